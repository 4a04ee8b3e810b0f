/*
 * Aggregated sales report in JSON form, with scalar totals for amount, order count, VAT,
 * discounts, service charge, shipping and vouchers. It also holds lists of payments, sale-type
 * filters, sold items, expenses, purchases and adjustments. The list getters create and keep an
 * empty list when the field is null, so callers may add to the returned list and have the
 * additions stored. getAmountExpense and getTotalQuantitySaleItem read the fields directly and
 * return 0 for a null list instead of allocating one.
 */
package com.norrevik.posmobile.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class DmSummaryReport implements Serializable {

    @SerializedName("total_amount")
    private double totalAmount = 0;
    @SerializedName("total_count")
    private int totalCount = 0;
    /**
     * None of the six list fields has an initializer, so each stays null after Gson parsing when
     * its key is absent; read them through the getters.
     */
    @SerializedName("cash_filter")
    private ArrayList<DmPayment> mDmPayments;
    @SerializedName("sale_type_filter")
    private ArrayList<DmSaleFilter> saleFilters;
    @SerializedName("report_items")
    private ArrayList<DmSaleItem> reportItem;
    @SerializedName("pm_expense")
    private ArrayList<PmExpense> pmExpenses;
    @SerializedName("pm_purchase")
    private ArrayList<PmPurchase> pmPurchases;
    @SerializedName("pm_adjustment")
    private ArrayList<PmAdjustment> pmAdjustments;
    /**
     * The amount totals default to 0 and are plain stored values, and nothing in this class
     * derives them from the lists.
     */
    @SerializedName("total_vat_tax_amount")
    private double totalVatTaxAmount = 0;
    @SerializedName("total_discount_amount")
    private double totalDiscountAmount = 0;
    @SerializedName("total_discount_extra_amount")
    private double totalDiscountExtraAmount = 0;
    @SerializedName("total_service_charge_amount")
    private double totalServiceChargeAmount = 0;
    @SerializedName("total_ship_fee_amount")
    private double totalShipAmount = 0;
    @SerializedName("total_voucher_amount")
    private double totalVoucherAmount = 0;


    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public ArrayList<DmPayment> getmDmPayments() {
        // The new list is stored in the field rather than returned as a temporary, so items the
        // caller adds are kept and later serialized.
        if (mDmPayments == null) {
            mDmPayments = new ArrayList<>();
        }
        return mDmPayments;
    }

    /**
     * Passing null is allowed, and the next get call replaces it with an empty list.
     */
    public void setmDmPayments(ArrayList<DmPayment> mDmPayments) {
        this.mDmPayments = mDmPayments;
    }

    public ArrayList<DmSaleFilter> getSaleFilters() {
        if (saleFilters == null) {
            saleFilters = new ArrayList<>();
        }
        return saleFilters;
    }

    public void setSaleFilters(ArrayList<DmSaleFilter> saleFilters) {
        this.saleFilters = saleFilters;
    }

    public ArrayList<DmSaleItem> getReportItem() {
        if (reportItem == null) {
            reportItem = new ArrayList<>();
        }
        return reportItem;
    }

    public void setReportItem(ArrayList<DmSaleItem> reportItem) {
        this.reportItem = reportItem;
    }

    public ArrayList<PmExpense> getPmExpenses() {
        if (pmExpenses == null) {
            pmExpenses = new ArrayList<>();
        }
        return pmExpenses;
    }

    public void setPmExpenses(ArrayList<PmExpense> pmExpenses) {
        this.pmExpenses = pmExpenses;
    }

    public ArrayList<PmPurchase> getPmPurchases() {
        if (pmPurchases == null) {
            pmPurchases = new ArrayList<>();
        }
        return pmPurchases;
    }

    public void setPmPurchases(ArrayList<PmPurchase> pmPurchases) {
        this.pmPurchases = pmPurchases;
    }

    public ArrayList<PmAdjustment> getPmAdjustments() {
        if (pmAdjustments == null) {
            pmAdjustments = new ArrayList<>();
        }
        return pmAdjustments;
    }

    public void setPmAdjustments(ArrayList<PmAdjustment> pmAdjustments) {
        this.pmAdjustments = pmAdjustments;
    }

    /**
     * Sums the amounts of expenses whose active flag equals exactly 1 and skips any other value.
     * For expenses of 10 (active 1), 5 (active 0) and 3 (active 1) the result is 13. A null list
     * returns 0 without being created, unlike getPmExpenses.
     */
    public double getAmountExpense(){
        if(pmExpenses == null){
            return 0;
        }
        double amount = 0;
        for(PmExpense mExpense  : pmExpenses){
            if(mExpense.getActive() == 1){
                amount += mExpense.getAmount();
            }
        }
        return amount;
    }

    public double getTotalVatTaxAmount() {
        return totalVatTaxAmount;
    }

    public void setTotalVatTaxAmount(double totalVatTaxAmount) {
        this.totalVatTaxAmount = totalVatTaxAmount;
    }

    public double getTotalDiscountAmount() {
        return totalDiscountAmount;
    }

    public void setTotalDiscountAmount(double totalDiscountAmount) {
        this.totalDiscountAmount = totalDiscountAmount;
    }

    public double getTotalDiscountExtraAmount() {
        return totalDiscountExtraAmount;
    }

    public void setTotalDiscountExtraAmount(double totalDiscountExtraAmount) {
        this.totalDiscountExtraAmount = totalDiscountExtraAmount;
    }

    public double getTotalServiceChargeAmount() {
        return totalServiceChargeAmount;
    }

    public void setTotalServiceChargeAmount(double totalServiceChargeAmount) {
        this.totalServiceChargeAmount = totalServiceChargeAmount;
    }

    public double getTotalShipAmount() {
        return totalShipAmount;
    }

    public void setTotalShipAmount(double totalShipAmount) {
        this.totalShipAmount = totalShipAmount;
    }

    public double getTotalVoucherAmount() {
        return totalVoucherAmount;
    }

    public void setTotalVoucherAmount(double totalVoucherAmount) {
        this.totalVoucherAmount = totalVoucherAmount;
    }

    /**
     * Adds every report item's count into a double total, so items with counts 2, 1 and 3 give
     * 6.0. A null list yields 0 and is not allocated.
     */
    public double getTotalQuantitySaleItem(){
        if(reportItem == null){
            return 0;
        }
        double total = 0;
        for(DmSaleItem saleItem : reportItem){
            total+=saleItem.getCount();
        }
        return total;
    }

    /**
     * Prints only the total amount, total count and three of the lists. Expenses, purchases,
     * adjustments and the VAT, discount, service charge, ship and voucher totals do not appear.
     */
    @Override
    public String toString() {
        return "DmSummaryReport{" +
                "totalAmount=" + totalAmount +
                ", totalCount=" + totalCount +
                ", mDmPayments=" + mDmPayments +
                ", saleFilters=" + saleFilters +
                ", reportItem=" + reportItem +
                '}';
    }
}
