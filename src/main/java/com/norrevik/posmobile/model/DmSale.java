/*
 * Models one point-of-sale order for both Gson (via the SerializedName keys) and Java
 * serialization. It holds header data, customer details, an extra discount, a service charge, a
 * ship fee, a voucher, DmSaleDetail lines and DmPayment entries. totalAmount is not kept in step
 * with the lines. validTotalAmount recomputes each line, sums them, subtracts the discount and
 * voucher, adds the service charge, clamps at zero and then adds the ship fee, so run it or
 * getProcessAmount after any change before trusting getTotalAmount. Gift points are summed lazily
 * from flagged lines.
 */
package com.norrevik.posmobile.model;

import com.google.gson.annotations.SerializedName;
import com.norrevik.posmobile.R;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.util.DateTimeUtil;
import com.norrevik.posmobile.util.FormatNumberUtil;
import com.norrevik.posmobile.util.Log;
import com.norrevik.posmobile.util.TextUtil;
import com.norrevik.posmobile.util.Utilities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class DmSale implements Serializable {
    @SerializedName("id")
    private long id = -1;
    @SerializedName("tran_id")
    private long tranid = -1;
    @SerializedName("start_date")
    private String startDate = "";
    @SerializedName("tran_date")
    private String tranDate = "";
    /**
     * Placeholder text until setTranno is called; nothing here derives it.
     */
    @SerializedName("tran_no")
    private String tranno = "tranno";
    @SerializedName("table_name")
    private String tableName;
    @SerializedName("shift_id")
    private long shiftId;

    //chiet khau
    @SerializedName("discount_extra_name")
    private String discountExtraName;
    /**
     * Used as a rate of the line subtotal when positive, e.g. 0.1 takes 10%; when 0,
     * discountExtraAmount is applied as a fixed amount instead.
     */
    @SerializedName("discount_extra")
    private double discountExtra = 0;
    /**
     * Always stored through FormatNumberUtil.round; getProcessDiscount overwrites it whenever
     * discountExtra is positive.
     */
    @SerializedName("discount_extra_amount")
    private double discountExtraAmount = 0;

    //phi dich vu
    @SerializedName("service_charge_name")
    private String serviceChargeName;
    /**
     * Used as a rate of the line subtotal after the extra discount when positive; when 0,
     * serviceChargeAmount is added as a fixed amount.
     */
    @SerializedName("service_charge")
    private double serviceCharge = 0;
    @SerializedName("service_charge_amount")
    private double serviceChargeAmount = 0;

    //phi giao hang
    @SerializedName("ship_fee_name")
    private String shipFeeName;
    /**
     * 0 and -1 are special in convertShippFee (free and contact labels), while getShipFeeAmount
     * reports any negative value as 0, so -1 adds nothing to the total.
     */
    @SerializedName("ship_fee_amount")
    private double shipFeeAmount = 0;

    //giam gia
    @SerializedName("voucher_code")
    private String voucherCode = "";
    @SerializedName("voucher_name")
    private String voucherName = "";
    /**
     * Fixed amount subtracted before the total is clamped at zero; the setter rounds it.
     */
    @SerializedName("voucher_amount")
    private double voucherAmount = 0;

    @SerializedName("total_amount")
    private double totalAmount = 0;
    @SerializedName("customer_id")
    private String customerId;
    @SerializedName("customer_first_name")
    private String customerFirstName = "";
    @SerializedName("customer_last_name")
    private String customerLastName = "";
    @SerializedName("customer_email")
    private String customeEmail = "";
    @SerializedName("customer_phone")
    private String customerPhone = "";
    @SerializedName("customer_address")
    private String customerAddress = "";
    @SerializedName("customer_birthday")
    private String customeBirthday = null;
    /**
     * The setter takes a boxed Double, so passing null throws NullPointerException on unboxing.
     */
    private double customerPointStart = 0;
    @SerializedName("sale_note")
    private String saleNote = "";
    /**
     * Defaults to TA; TA, OTS and FOODBOOK below are the named values for this field.
     */
    @SerializedName("sale_type")
    private String saleType = "TA";
    /**
     * Lines whose amounts validTotalAmount and getProcessServiceCharge recompute in place; the
     * getter returns this list itself, so changes made through it change the sale.
     */
    @SerializedName("sale_detail")
    private ArrayList<DmSaleDetail> mListDetail = new ArrayList<>();
    @SerializedName("sale_payment")
    private ArrayList<DmPayment> salePayment = new ArrayList<>();
    @SerializedName("currency")
    private String currency;
    @SerializedName("employee_id")
    private long employeeId;
    @SerializedName("employee_name")
    private String employeeName;
    @SerializedName("foodbook_order_id")
    private String foodbookorderid = "";
    @SerializedName("is_refunded")
    private int isRefunded = 0;
    /**
     * 0 doubles as "not computed": getExchangedGiftPoint recalculates from the lines whenever it
     * reads 0.
     */
    @SerializedName("exchanged_gift_point")
    private double exchangedGiftPoint = 0;

    @SerializedName("source_fb_id")
    private String sourceFbid;



    /**
     * Starts as STATE_NON_COMPLETE; the STATE_ constants are the values defined for it here.
     */
    private int status = STATE_NON_COMPLETE;


    @SerializedName("pos_id")
    private long posID;
    @SerializedName("start_hour")
    private int startHour;
    @SerializedName("start_minute")
    private int startMinute;


    @SerializedName("end_hour")
    private int endHour;
    @SerializedName("end_minute")
    private int endMinute;

    public final static String FOODBOOK = "FOODBOOK";
    public final static String TA = "TA";
    public final static String OTS = "OTS";
    public final static int STATE_NON_COMPLETE = 0;
    public final static int STATE_COMPLETE = 1;

    /**
     * Negative stored values such as the -1 contact marker are reported as 0, so totals never
     * subtract a ship fee.
     */
    public double getShipFeeAmount() {
        if (shipFeeAmount < 0) {
            return 0;
        }
        return shipFeeAmount;
    }

    /**
     * Reads the raw field, so -1 gets the contact text even though getShipFeeAmount reports 0; any
     * other value, other negatives included, is formatted as currency.
     */
    public String convertShippFee() {
        if (shipFeeAmount == 0) {
            return App.getInstance().getString(R.string.mien_phi);
        } else if (shipFeeAmount == -1) {
            return App.getInstance().getString(R.string.ship_lien_he);
        } else {
            return FormatNumberUtil.formatCurrency(shipFeeAmount);
        }
    }

    /**
     * Replaces a null with "" in the field itself, so isHaveVoucher and other callers can call
     * String methods on the result.
     */
    public String getVoucherName() {
        if (voucherName == null) {
            voucherName = "";
        }
        return voucherName;
    }

    /**
     * Stored after Utilities.removeAllSymbol, like the other free-text setters that call it.
     */
    public void setVoucherName(String voucherName) {
        this.voucherName = Utilities.removeAllSymbol(voucherName);
    }

    public String getVoucherCode() {
        if (voucherCode == null) {
            voucherCode = "";
        }
        return voucherCode;
    }

    public void setVoucherCode(String voucherCode) {
        this.voucherCode = Utilities.removeAllSymbol(voucherCode);
    }

    public double getVoucherAmount() {
        return voucherAmount;
    }

    public void setVoucherAmount(double voucherAmount) {
        this.voucherAmount = FormatNumberUtil.round(voucherAmount);
    }

    public double getCustomerPointStart() {
        return customerPointStart;
    }

    /**
     * Unboxes the argument, so a null Double fails here rather than storing zero.
     */
    public void setCustomerPointStart(Double customerPointStart) {
        this.customerPointStart = customerPointStart;
    }

    public String getCustomeBirthday() {
        return customeBirthday;
    }

    public void setCustomeBirthday(String customeBirthday) {
        this.customeBirthday = customeBirthday;
    }

    public void setShipFeeAmount(double shipFeeAmount) {
        this.shipFeeAmount = shipFeeAmount;
    }

    public String getShipFeeName() {
        return shipFeeName;
    }

    public void setShipFeeName(String shipFeeName) {
        this.shipFeeName = Utilities.removeAllSymbol(shipFeeName);
    }

    /**
     * Copies the order id, dates, table, note, total, service charge, ship fee, discount, customer
     * name, email, phone and id, and the FOODBOOK order id. Voucher fields, lines, payments, id
     * and status keep their field initial values, because the no-arg constructor is not run. A
     * null argument throws NullPointerException.
     */
    public DmSale(DmSale oldDmsale) {
        tranid = oldDmsale.getTranid();
        saleNote = oldDmsale.getSaleNote();
        tableName = oldDmsale.getTableName();
        startDate = oldDmsale.getStartDate();
        tranDate = oldDmsale.getTranDate();
        totalAmount = oldDmsale.getTotalAmount();
        serviceChargeAmount = oldDmsale.getServiceChargeAmount();
        serviceCharge = oldDmsale.getServiceCharge();
        serviceChargeName = oldDmsale.getServiceChargeName();

        // Going through the getter turns a -1 contact fee into 0 in the copy, so the copy's
        // convertShippFee shows the free label.
        shipFeeAmount = oldDmsale.getShipFeeAmount();
        shipFeeName = oldDmsale.getShipFeeName();

        // The rounding getter means the copy holds the rounded discount amount.
        discountExtraAmount = oldDmsale.getDiscountExtraAmount();
        discountExtra = oldDmsale.getDiscountExtra();
        discountExtraName = oldDmsale.getDiscountExtraName();

        customerLastName = oldDmsale.getCustomerLastName();
        customerFirstName = oldDmsale.getCustomerFirstName();
        customeEmail = oldDmsale.getCustomerEmail();
        customerPhone = oldDmsale.getCustomerPhone();
        customerId = oldDmsale.getCustomerId();
        foodbookorderid = oldDmsale.getFoodbookorderid();
    }

    public long getPosID() {
        return posID;
    }

    public void setPosID(long posID) {
        this.posID = posID;
    }

    public String getSaleType() {
        return saleType;
    }

    public void setSaleType(String saleType) {
        this.saleType = saleType;
    }

    public long getTranid() {
        return tranid;
    }

    public void setTranid(long tranid) {
        this.tranid = tranid;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getTranno() {
        return tranno;
    }

    public void setTranno(String tranno) {
        this.tranno = tranno;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = Utilities.removeAllSymbol(tableName);
    }

    public String getDiscountExtraName() {
        return discountExtraName;
    }

    public void setDiscountExtraName(String discountExtraName) {
        this.discountExtraName = Utilities.removeAllSymbol(discountExtraName);
    }

    public String getServiceChargeName() {
        return serviceChargeName;
    }

    public void setServiceChargeName(String serviceChargeName) {
        this.serviceChargeName = Utilities.removeAllSymbol(serviceChargeName);
    }

    public double getServiceCharge() {
        return serviceCharge;
    }

    public void setServiceCharge(double serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    public double getServiceChargeAmount() {
        return serviceChargeAmount;
    }

    public void setServiceChargeAmount(double serviceChargeAmount) {
        this.serviceChargeAmount = FormatNumberUtil.round(serviceChargeAmount);
    }

    public int getStartHour() {
        return startHour;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public void setStartMinute(int startMinute) {
        this.startMinute = startMinute;
    }

    public int getEndHour() {
        return endHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public int getEndMinute() {
        return endMinute;
    }

    public void setEndMinute(int endMinute) {
        this.endMinute = endMinute;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getCustomerFirstName() {
        return customerFirstName;
    }

    public void setCustomerFirstName(String customerFirstName) {
        this.customerFirstName = Utilities.removeAllSymbol(customerFirstName);
    }

    public String getCustomerLastName() {
        return customerLastName;
    }

    /**
     * Joins the two names with one space; a null part is rendered as the text "null" by string
     * concatenation.
     */
    public String getCustomerName() {
        return customerFirstName + " " + customerLastName;
    }

    public void setCustomerLastName(String customerLastName) {
        this.customerLastName = Utilities.removeAllSymbol(customerLastName);
    }

    public String getCustomerEmail() {
        return this.customeEmail;
    }

    /**
     * Normalises a null address to "" in the field before returning.
     */
    public String getCustomerAddress() {
        if (customerAddress == null) {
            customerAddress = "";
        }
        return customerAddress;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = Utilities.removeAllSymbol(customerAddress);
    }

    public void setCustomerEmail(String customerEmail) {
        this.customeEmail = Utilities.removeAllSymbol(customerEmail);
    }

    public String getSaleNote() {
        return saleNote;
    }

    public void setSaleNote(String saleNote) {
        this.saleNote = Utilities.removeAllSymbol(saleNote);
    }

    public String getFoodbookorderid() {
        return foodbookorderid;
    }

    public void setFoodbookorderid(String foodbookorderid) {
        this.foodbookorderid = foodbookorderid;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(long employeeId) {
        this.employeeId = employeeId;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = Utilities.removeAllSymbol(employeeName);
    }

    public double getDiscountExtra() {
        return discountExtra;
    }

    public void setDiscountExtra(double discountExtra) {
        this.discountExtra = discountExtra;
    }

    /**
     * Rounds again on read, so values set directly by the copy constructor or deserialisation also
     * come back rounded.
     */
    public double getDiscountExtraAmount() {
        return FormatNumberUtil.round(discountExtraAmount);
    }

    public void setDiscountExtraAmount(double discountExtraAmount) {
        this.discountExtraAmount = FormatNumberUtil.round(discountExtraAmount);
    }

    public long getShiftId() {
        return shiftId;
    }

    public void setShiftId(long shiftId) {
        this.shiftId = shiftId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTranDate() {
        return tranDate;
    }

    public void setTranDate(String tranDate) {
        this.tranDate = tranDate;
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<DmSaleDetail> getmListDetail() {
        return mListDetail;
    }

    public void setmListDetail(ArrayList<DmSaleDetail> mListDetail) {
        this.mListDetail = mListDetail;
    }

    public String getCustomerPhone() {
        return customerPhone;
    }

    public void setCustomerPhone(String customerPhone) {
        this.customerPhone = customerPhone;
    }

    public ArrayList<DmPayment> getSalePayment() {
        return salePayment;
    }

    public void setSalePayment(ArrayList<DmPayment> salePayment) {
        this.salePayment = salePayment;
    }

    /**
     * tranid joins the POS device id and the current millis as decimal digits, e.g. id 7 and
     * millis 1000 give 71000. Long.parseLong throws NumberFormatException past 19 digits, so a
     * 13-digit millis value leaves room for at most a 6-digit id. Requires App's device POS to be
     * available. One Date feeds both dates, so they start equal.
     */
    public DmSale() {
        tranid = Long.parseLong(App.getInstance().getmPmDevicePos().getId() + "" + System.currentTimeMillis());
        Date date = new Date();
        this.startDate = DateTimeUtil.formatDate(date);
        this.tranDate = DateTimeUtil.formatDate(date);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getIsRefunded() {
        return isRefunded;
    }

    public void setIsRefunded(int isRefunded) {
        this.isRefunded = isRefunded;
    }

    /**
     * A stored 0 triggers processPoint, so a sale with no gift lines rescans on every call and
     * stays 0; any nonzero value, including one from the setter, is returned without checking the
     * lines.
     */
    public double getExchangedGiftPoint() {
        if (exchangedGiftPoint == 0) {
            processPoint();
        }
        Log.d("TAG", "EX CHANGE POINT " + exchangedGiftPoint);
        return exchangedGiftPoint;
    }

    public void setExchangedGiftPoint(double exchangedGiftPoint) {
        this.exchangedGiftPoint = exchangedGiftPoint;
    }

    public String getSourceFbid() {
        return sourceFbid;
    }

    public void setSourceFbid(String sourceFbid) {
        this.sourceFbid = sourceFbid;
    }

    public String getCustomeEmail() {
        return customeEmail;
    }

    public void setCustomeEmail(String customeEmail) {
        this.customeEmail = customeEmail;
    }

    /**
     * Called only from validTotalAmount, while totalAmount still holds the line subtotal, so a
     * rate of 0.1 on a subtotal of 150 stores and returns 15. With a rate of 0 the stored amount
     * is returned unchanged.
     */
    private double getProcessDiscount() {
        if (discountExtra > 0) {
            setDiscountExtraAmount(discountExtra * totalAmount);
            return discountExtraAmount;
        }
        return  discountExtraAmount;
    }

    /**
     * Example: lines of 100 and 50 give 150. A discount rate of 0.1 takes 15, and a voucher of 20
     * is subtracted. A service charge of 0.05 on (150 - 15) adds about 6.75 before rounding. That
     * gives 121.75, and a ship fee of 10 brings it to 131.75.
     */
    public void validTotalAmount() {
        totalAmount = 0;
        // Each line recomputes its amount first, so stale stored line amounts are never summed.
        for (DmSaleDetail mSaleDetail : mListDetail) {
            mSaleDetail.validAmount();
            totalAmount += mSaleDetail.getAmount();
        }
        // Java evaluates left to right. The subtotal is read before getProcessDiscount runs, and
        // discountExtraAmount is refreshed before getProcessServiceCharge uses it. Reordering
        // these terms changes the result.
        totalAmount = totalAmount - getProcessDiscount() - getVoucherAmount() + getProcessServiceCharge();
        // The clamp comes before the ship fee, so a voucher larger than the goods still leaves the
        // ship fee payable.
        if (totalAmount < 0) {
            totalAmount = 0;
        }
        totalAmount += getShipFeeAmount();
    }
    /**
     * Recomputes and stores totalAmount before returning it, so it has the same side effects as
     * validTotalAmount.
     */
    public double getProcessAmount() {
        validTotalAmount();
        return totalAmount;
    }

    /**
     * Rebuilds the subtotal itself, because totalAmount is mid-calculation when this runs.
     * Example: subtotal 150 and a rounded discount of 15 with a rate of 0.05 store round(6.75). A
     * rate of 0 returns the stored fixed amount.
     */
    private double getProcessServiceCharge() {
        if (serviceCharge > 0) {
            double tamTinh = 0;
            for (DmSaleDetail mSaleDetail : mListDetail) {
                mSaleDetail.validAmount();
                tamTinh += mSaleDetail.getAmount();
            }
            setServiceChargeAmount((tamTinh - getDiscountExtraAmount()) * serviceCharge);
            return serviceChargeAmount;
        }
        return serviceChargeAmount;
    }

    /**
     * Overwrites order id, dates, note, table, total, service charge, ship fee, discount,
     * customer, voucher and FOODBOOK id from another sale; lines, payments, id and status stay as
     * they are. A null argument leaves this sale unchanged.
     */
    public void upDateData(DmSale mDmSale) {
        if(mDmSale == null) return;
        tranid = mDmSale.getTranid();
        tableName = mDmSale.getTableName();
        totalAmount = mDmSale.getTotalAmount();
        startDate = mDmSale.getStartDate();
        tranDate = mDmSale.getTranDate();
        saleNote = mDmSale.getSaleNote();

        totalAmount = mDmSale.getTotalAmount();
        serviceChargeAmount = mDmSale.getServiceChargeAmount();
        serviceCharge = mDmSale.getServiceCharge();
        serviceChargeName = mDmSale.getServiceChargeName();

        // As in the copy constructor, the getters clamp a negative ship fee to 0 and round the
        // discount amount.
        shipFeeAmount = mDmSale.getShipFeeAmount();
        shipFeeName = mDmSale.getShipFeeName();

        discountExtraAmount = mDmSale.getDiscountExtraAmount();
        discountExtra = mDmSale.getDiscountExtra();
        discountExtraName = mDmSale.getDiscountExtraName();

        customerLastName = mDmSale.getCustomerLastName();
        customerFirstName = mDmSale.getCustomerFirstName();
        customeEmail = mDmSale.getCustomerEmail();
        customerPhone = mDmSale.getCustomerPhone();
        customerId = mDmSale.getCustomerId();

        voucherAmount = mDmSale.getVoucherAmount();
        voucherCode = mDmSale.getVoucherCode();
        voucherName = mDmSale.getVoucherName();

        foodbookorderid = mDmSale.getFoodbookorderid();
    }

    /**
     * getVoucherCode maps null to "", so this is true exactly when the code is non-empty.
     */
    public boolean isHaveVoucher() {
       if(getVoucherCode().equals("")){
           return false;
       }
       return  true;
    }

    /**
     * Returns null only when first name, last name and phone all fail TextUtil.isHaveValue; an
     * email alone does not produce a customer.
     */
    public DmCustomer getDmCustomer() {
        if (!TextUtil.isHaveValue(customerFirstName) && !TextUtil.isHaveValue(customerLastName) && !TextUtil.isHaveValue(customerPhone)) {
            return null;
        }

        DmCustomer mDmCustomer = new DmCustomer();
        mDmCustomer.setFirstName(customerFirstName);
        mDmCustomer.setLastName(customerLastName);
        mDmCustomer.setPhone(customerPhone);
        mDmCustomer.setEmail(customeEmail);
        return mDmCustomer;
    }

    /**
     * Resets before summing, so repeated calls do not accumulate. Only lines flagged 1 count, each
     * as point times quantity, e.g. gifts of 50 x 2 and 30 x 1 give 130.
     */
    public void processPoint(){
        exchangedGiftPoint = 0;
        for (DmSaleDetail mSaleDetail : mListDetail) {
            if(mSaleDetail.getIsExChangeGift() == 1){
                Log.d("TAG", "EXCHANGE POINT " + exchangedGiftPoint + "/ "  + mSaleDetail.getPoint() + "/ "+ mSaleDetail.getQuantity() );
                exchangedGiftPoint +=  mSaleDetail.getPoint();
            }
        }
    }

}
