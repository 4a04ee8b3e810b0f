/*
 * Turns order data into sale records: OrderInfo lines become DmSaleDetail rows, and a
 * DmOrderFoodbook order becomes a DmSale of type FOODBOOK marked complete. The sale takes the
 * current member, POS currency and shift from App. convertOrderFoodBookSale builds its lines with
 * convertToSaldeTail and stamps the transaction time with DateTimeUtil.formatDate. App must
 * already hold a member, a POS and a shift with its DmShift, because their getters are chained
 * without null checks. A separate long hash of strings sits alongside.
 */
package com.norrevik.posmobile.util;

import android.content.Context;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.database.DmPaymentMetholdDataSource;
import com.norrevik.posmobile.model.DmMemberIpos;
import com.norrevik.posmobile.model.DmOrderFoodbook;
import com.norrevik.posmobile.model.DmPayment;
import com.norrevik.posmobile.model.DmPaymentMethold;
import com.norrevik.posmobile.model.DmSale;
import com.norrevik.posmobile.model.DmSaleDetail;
import com.norrevik.posmobile.model.OrderInfo;

import java.util.ArrayList;
import java.util.Date;

public class ConverUtil {

    public static DmSaleDetail convertToSaldeTail(OrderInfo mOrderInfo) {
        // Copies item id, discount, quantity, price, name and note field by field; no totals are
        // computed here.
        DmSaleDetail saleDetail = new DmSaleDetail();
        saleDetail.setItemid(mOrderInfo.getmItem_Id());
        saleDetail.setDiscountAmount(mOrderInfo.getDiscountAmount());
        saleDetail.setQuantity(mOrderInfo.getQuantity());
        saleDetail.setPrice(mOrderInfo.getPirce());
        saleDetail.setItemName(mOrderInfo.getItemName());
        saleDetail.setNoteDetail(mOrderInfo.getmNote());
        return saleDetail;
    }

    /**
     * A polynomial hash with multiplier 31, accumulated in a long. This is the recurrence
     * String.hashCode uses in an int, so the two agree only until the int would overflow. For
     * "ab": 0*31+97 = 97, then 97*31+98 = 3105. An empty key returns 0, and a null key throws at
     * key.length().
     */
    public static long hashCode(String key) {
        long hashCode = 0;
        int N;
        N = 31;
        int length = key.length();
        if(length == 0){
            return 0;
        }
        for (int i = 0; i < length; i++){
            // With Log.LOG false nothing is logged, but the message string is still built for
            // every character.
            Log.d("HASH", "Item "+ (int)key.charAt(i)+ " / " + key.charAt(i) + "/ "+hashCode );
            hashCode = (hashCode * N + key.charAt(i));
        }
        return hashCode;
    }

    public static DmSale convertOrderFoodBookSale(Context context, DmOrderFoodbook mDmOrderFoodbook) {
        DmPaymentMetholdDataSource dsMethold = DmPaymentMetholdDataSource.getInstance(context);
        DmSale msale = new DmSale();
        msale.setSaleType("FOODBOOK");
        // The table name is the don_hang_tu string with every "?" replaced by the order's user id.
        msale.setTableName(context.getString(R.string.don_hang_tu).replace("?",mDmOrderFoodbook.getUserId()));
        msale.setCustomerPhone(mDmOrderFoodbook.getUserPhone());
        msale.setCustomerFirstName(mDmOrderFoodbook.getUsername());
        msale.setCustomerAddress(mDmOrderFoodbook.getToAddress());
        msale.setCurrency(App.getInstance().getmDmPos().getCurrency());
        msale.setEmployeeName(App.getInstance().getMemberIpos().getUsername());
        msale.setEmployeeId(App.getInstance().getMemberIpos().getId());
        msale.setFoodbookorderid(mDmOrderFoodbook.getFoodbookCode());
        msale.setSourceFbid(mDmOrderFoodbook.getSourceFbid());
        // One Date supplies both the formatted transaction date and the end hour and minute, so
        // they cannot disagree across a minute boundary.
        Date c = new Date();
        msale.setTranDate(DateTimeUtil.formatDate(c));
        msale.setEndHour(c.getHours());
        msale.setEndMinute(c.getMinutes());
        DmMemberIpos mMemberIpos = App.getInstance().getMemberIpos();
        msale.setPosID(mMemberIpos.getPosID());
        msale.setEmployeeName(mMemberIpos.getUsername());
        msale.setEmployeeId(mMemberIpos.getId());
        msale.setShiftId(App.getInstance().getmShiftBussiness().getDmShift().getShifId());
        msale.setVoucherAmount(mDmOrderFoodbook.getDisCountVoucher());
        if (mDmOrderFoodbook.getmDmVoucherLog() != null) {
            msale.setVoucherName(mDmOrderFoodbook.getmDmVoucherLog().getVoucherCampaignName());
            msale.setVoucherCode(mDmOrderFoodbook.getmDmVoucherLog().getVoucherCode());
        }

        // A single payment covers getAllAndShipPrice, using the method matched by the order's
        // foodbook payment id.
        DmPaymentMethold mDmPaymentMethold = dsMethold.getMetholByFoodbookID(mDmOrderFoodbook.getFoodbookIDPayment());
        DmPayment payment = new DmPayment(mDmPaymentMethold, mDmOrderFoodbook.getAllAndShipPrice());
        msale.getSalePayment().add(payment);
        // The ship fee is set only for a positive real ship price; zero or a negative value leaves
        // the sale's own field untouched.
        if (mDmOrderFoodbook.getShipPriceReal() > 0) {
            msale.setShipFeeAmount(mDmOrderFoodbook.getShipPriceReal());
        }
        ArrayList<DmSaleDetail> mListDetail = new ArrayList<>();
        for (OrderInfo mOrderInfo : mDmOrderFoodbook.getmOrderInfos()) {
            mListDetail.add(ConverUtil.convertToSaldeTail(mOrderInfo));
        }
        msale.setmListDetail(mListDetail);
        // Runs after the payment and the detail list are attached, so it works on the filled sale
        // before the status is set to complete.
        msale.validTotalAmount();
        msale.setStatus(DmSale.STATE_COMPLETE);
        return msale;
    }
}
