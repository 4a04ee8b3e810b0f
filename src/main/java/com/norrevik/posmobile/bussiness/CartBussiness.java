/*
 * Keeps one sale and its line items in memory, mirrors them to the database through the data
 * sources, and tracks a separate map of quantity changes that are printed as an order ticket. The
 * constructor loads or creates the sale, fills the detail list and merge map from stored rows,
 * then loads the pending change map for that sale. Each add, edit or remove updates the list, the
 * map, the stored detail rows and, when the printer preference is on, the change map. Discount and
 * service changes recompute amounts on the sale, save it and broadcast refresh intents. Printing
 * builds a copy of the sale from the non-zero change rows, prints one or two copies and then
 * clears the change map.
 */
package com.norrevik.posmobile.bussiness;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.norrevik.posmobile.R;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.app.Constants;
import com.norrevik.posmobile.app.ValueType;
import com.norrevik.posmobile.database.DmChangerOrderDataSource;
import com.norrevik.posmobile.database.DmCustomerDataSource;
import com.norrevik.posmobile.database.DmItemTypeDataSource;
import com.norrevik.posmobile.database.DmSaleDataSource;
import com.norrevik.posmobile.database.DmSaleDetailDataSource;
import com.norrevik.posmobile.dialog.DialogYesNo;
import com.norrevik.posmobile.fragment.order.OrderTaFragment;
import com.norrevik.posmobile.model.Discount;
import com.norrevik.posmobile.model.DmComboItem;
import com.norrevik.posmobile.model.DmItem;
import com.norrevik.posmobile.model.DmItemType;
import com.norrevik.posmobile.model.DmPayment;
import com.norrevik.posmobile.model.DmPaymentMethold;
import com.norrevik.posmobile.model.DmSale;
import com.norrevik.posmobile.model.DmSaleDetail;
import com.norrevik.posmobile.model.DmShift;
import com.norrevik.posmobile.model.ShipFee;
import com.norrevik.posmobile.util.DateTimeUtil;
import com.norrevik.posmobile.util.Log;
import com.norrevik.posmobile.util.SharedPref;
import com.norrevik.posmobile.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Holds cart state for a single sale; every method assumes mDmSale is non-null, which the
 * constructor and clearCart ensure through initSale.
 */
public class CartBussiness {
    protected String TAG = getClass().getName();
    /**
     * Keyed by item id and holds only details that are neither exchange gifts nor part of a combo,
     * so adding the same item again can find and grow its existing line.
     */
    protected HashMap<String, DmSaleDetail> mMapOrder = new HashMap<>();
    /**
     * Every detail in the cart, combo and gift lines included; the same list object is handed to
     * the sale in loadDataFromDb, so changes here show on the sale's detail list.
     */
    private ArrayList<DmSaleDetail> mListDetail = new ArrayList<>();
    private DmSale mDmSale;
    private DmSaleDataSource mDmSaleDataSource;
    private DmSaleDetailDataSource mDmSaleDetailDataSource;
    private DmCustomerDataSource mDmCustomerDataSource;
    private SharedPref pref;

    // change ORDER
    private static final int CHANGEORDER_PRINTER_DEL = 1;
    private static final int CHANGEORDER_PRINTER_EDIT = 2;
    private DmChangerOrderDataSource mDmChangerOrderDataSource;
    private DmItemTypeDataSource mDmItemTypeDataSource;

    /**
     * Picks the price passed to getPrice, whether clearCart deletes the whole sale or only its
     * details, and whether notifyChangeCart sends the extra ACTION_REFRESH_ORDER_OST broadcast.
     */
    protected int mTypeOrder = DmItem.ORDER_ONLINE;
    /**
     * Pending printable changes keyed by item id concatenated with combo id; each quantity is a
     * delta since the last print, negative for removals, and insertion order is kept for the
     * printed list.
     */
    protected LinkedHashMap<String, DmSaleDetail> mMapChangeItem = new LinkedHashMap<>();

    /**
     * initSale must run before loadChangeOder because the change map is loaded by the sale's
     * tranid.
     */
    public CartBussiness(DmSale dmSale, int mTypeOrder) {
        this.mDmSale = dmSale;
        this.mTypeOrder = mTypeOrder;
        pref = new SharedPref(App.getInstance());
        mDmChangerOrderDataSource = DmChangerOrderDataSource.getInstance(App.getInstance());
        mDmSaleDataSource = DmSaleDataSource.getInstance(App.getInstance());
        mDmItemTypeDataSource = DmItemTypeDataSource.getInstance(App.getInstance());
        mDmSaleDetailDataSource = DmSaleDetailDataSource.getInstance(App.getInstance());
        mDmCustomerDataSource = DmCustomerDataSource.getInstance(App.getInstance());
        initSale();
        loadChangeOder();
    }

    /**
     * Uses the given sale, otherwise the stored sale from getSaleOrderTA, otherwise builds and
     * inserts a new one stamped with the current employee, shift and time; either way
     * loadDataFromDb then refreshes it from its stored row.
     */
    public void initSale() {
        // init Sale
        if (mDmSale == null) {
            mDmSale = mDmSaleDataSource.getSaleOrderTA();
        }

        if (mDmSale == null) {
            mDmSale = new DmSale();
            mDmSale.setTableName(App.getInstance().getString(R.string.ban_hang_nhanh));
            mDmSale.setSaleType("TA");
            mDmSale.setCurrency(App.getInstance().getmDmPos().getCurrency());
            mDmSale.setEmployeeName(App.getInstance().getMemberIpos().getUsername());
            mDmSale.setEmployeeId(App.getInstance().getMemberIpos().getId());
            Date d = new Date();
            mDmSale.setStartHour(d.getHours());
            mDmSale.setStartMinute(d.getMinutes());
            mDmSale.setEndHour(d.getHours());
            mDmSale.setEndMinute(d.getMinutes());
            DmShift shift = App.getInstance().getmShiftBussiness().getDmShift();
            if (shift != null) {
                mDmSale.setShiftId(shift.getShifId());
            }
            mDmSaleDataSource.insert(mDmSale);
        }
        loadDataFromDb();
    }

    /**
     * Both collections are cleared before refilling, so calling this again does not duplicate
     * lines; the list overload of addMapAndList fills the map regardless of the expand preference.
     */
    public void loadDataFromDb() {
        DmSale dmSale = mDmSaleDataSource.getSaleById(mDmSale.getTranid());
        mDmSale.upDateData(dmSale);


        mMapOrder.clear();
        mListDetail.clear();
        addMapAndList(mDmSaleDetailDataSource.getAllPosFromDbBySaleId(mDmSale.getTranid()));
        mDmSale.setmListDetail(mListDetail);
    }

    /**
     * Only the start date and time are reset; the end hour and minute keep their earlier values.
     */
    public void updateTime() {
        Date d = new Date();
        mDmSale.setStartDate(DateTimeUtil.formatDate(d));
        mDmSale.setStartHour(d.getHours());
        mDmSale.setStartMinute(d.getMinutes());
    }

    /**
     * Serialises the whole sale to JSON for the log on every call.
     */
    public DmSale getmDmSale() {
        Log.i(TAG, new Gson().toJson(mDmSale));

        return mDmSale;
    }

    /**
     * Saves the sale and sends only the list-refresh broadcast, not the ACTION_CART_UPDATE one
     * that notifyChangeCart also sends.
     */
    public void updateSale() {
        mDmSaleDataSource.update(mDmSale);
        Intent intent = new Intent();
        intent.setAction(Constants.ACTION_REFRESH_LIST_ITEM);
        intent.putExtra("KEY_ACTION", OrderTaFragment.LOAD_UPDATE_VIEW);
        App.getInstance().sendBroadcast(intent);
    }

    public void setmDmSale(DmSale mDmSale) {
        this.mDmSale = mDmSale;
    }

    public ArrayList<DmSaleDetail> getmListDetail() {
        return mListDetail;
    }

    /**
     * For ORDER_ONLINE the sale row is deleted and mDmSale set to null, so initSale fetches or
     * creates another sale and the change map is reloaded for its tranid. Otherwise the sale is
     * kept and only its details go; each one is first written to the change map as a deletion,
     * which must happen before deleteFromFrkey because the deletion reads stored quantities.
     */
    public void clearCart() {
        if (mTypeOrder == DmItem.ORDER_ONLINE) {
            mDmSaleDataSource.deletefromID(mDmSale.getTranid());
            mListDetail.clear();
            mMapOrder.clear();
            mDmSale = null;
            initSale();
            loadChangeOder();
        } else {
            for ( DmSaleDetail saleDetail : mListDetail) {
                editUpdateChangeOrder(saleDetail, CHANGEORDER_PRINTER_DEL);
            }
            mDmSaleDetailDataSource.deleteFromFrkey(mDmSale.getTranid());
            mMapOrder.clear();
            mListDetail.clear();
        }

    }

    public void delSale() {
        mDmSaleDataSource.deletefromID(mDmSale.getTranid());
    }

    /**
     * Calls validTotalAmount on the sale before reading the total.
     */
    public double getCartPrice() {
        mDmSale.validTotalAmount();
        return mDmSale.getTotalAmount();
    }

    /**
     * Applies a percentage discount stored as a fraction: subtotal 200 with discountExtra 0.1
     * gives an amount of 20. When the rate is 0 the existing amount is left alone, so a fixed
     * discount survives recalculation.
     */
    public void calculateDiscountAmount() {
        double sub = getTotalSaleDetailAmount();

        if (mDmSale.getDiscountExtra() > 0) {
            double mdis = sub * mDmSale.getDiscountExtra();
            mDmSale.setDiscountExtraAmount(mdis);
        }
    }

    /**
     * A fixed amount zeroes the rate so later recalculation keeps it; a rate stores both the rate
     * and rate × subtotal. Service charge is recomputed afterwards because it is based on the
     * subtotal minus the discount.
     */
    public void onDiscountChange(Discount discount) {
        double sub = getTotalSaleDetailAmount();

        if (discount.getType() == ValueType.TYPE_AMOUNT) {
            mDmSale.setDiscountExtraAmount(discount.getValue());
            mDmSale.setDiscountExtra(0);
        } else {
            mDmSale.setDiscountExtra(discount.getValue());
            double mdis = discount.getValue() * sub;
            mDmSale.setDiscountExtraAmount(mdis);
        }
        mDmSale.setDiscountExtraName(discount.getName());
        calculateServiceCharge();
        mDmSaleDataSource.update(mDmSale);
        notifyChangeCart();
    }

    /**
     * Example: subtotal 200, discount amount 20 and service rate 0.05 give (200 − 20) × 0.05 = 9.
     * A rate of 0 leaves a fixed service amount untouched.
     */
    private void calculateServiceCharge() {
        calculateDiscountAmount();
        double sub = getTotalSaleDetailAmount();

        if (mDmSale.getServiceCharge() > 0) {
            double msv = (sub - mDmSale.getDiscountExtraAmount()) * mDmSale.getServiceCharge();
            mDmSale.setServiceChargeAmount(msv);
        }
        Log.d(TAG, "Service " + mDmSale.getServiceCharge() + "/ " + mDmSale.getServiceChargeAmount());
    }

    /**
     * A fixed amount zeroes the rate; for a rate, the amount is left to calculateServiceCharge to
     * derive.
     */
    public void onServiceFeeChange(Discount discount) {
        if (discount.getType() == ValueType.TYPE_AMOUNT) {
            mDmSale.setServiceChargeAmount(discount.getValue());
            mDmSale.setServiceCharge(0);
        } else {
            mDmSale.setServiceCharge(discount.getValue());
        }
        mDmSale.setServiceChargeName(discount.getName());
        calculateServiceCharge();
        mDmSaleDataSource.update(mDmSale);
        notifyChangeCart();
    }

    /**
     * Stores the ship fee as given with no recalculation of other amounts.
     */
    public void onShipFeeChange(ShipFee shipFee) {
        mDmSale.setShipFeeAmount(shipFee.getValue());
        mDmSale.setShipFeeName(shipFee.getName());
        mDmSaleDataSource.update(mDmSale);
        notifyChangeCart();
    }

    /**
     * Recomputes discount and service amounts from the current lines and saves the sale, without
     * sending any broadcast.
     */
    public void onSaleDetailsChange() {
        calculateDiscountAmount();
        calculateServiceCharge();
        mDmSaleDataSource.update(mDmSale);
    }

    /**
     * The change map is updated before the row is saved because the EDIT path compares the new
     * quantity with the stored one; stored 2, now 5, nothing pending gives a pending change of 3.
     */
    public void onUpdateSalDetail(DmSaleDetail saleDetail) {
        editUpdateChangeOrder(saleDetail, CHANGEORDER_PRINTER_EDIT);
        mDmSaleDetailDataSource.update(saleDetail);
    }


    /**
     * Sum of getAllPrice over all lines; an empty cart gives 0.
     */
    public double getTotalSaleDetailAmount() {
        double sub = 0;
        for (DmSaleDetail dm : mListDetail) {
            sub += dm.getAllPrice();
        }
        return sub;
    }


    /**
     * The deletion is recorded while the row is still stored. The map entry is removed only when
     * it is this same object, since another detail with the same item id may own that key.
     */
    public void remove(DmSaleDetail dmSaleDetail) {
        editUpdateChangeOrder(dmSaleDetail, CHANGEORDER_PRINTER_DEL);
        mListDetail.remove(dmSaleDetail);
        if (mMapOrder.get(dmSaleDetail.getItemid()) == dmSaleDetail) {
            mMapOrder.remove(dmSaleDetail.getItemid());
        }
        mDmSaleDetailDataSource.deletefromID(dmSaleDetail.getTranIdDetail());
    }

    /**
     * After a removal the index is not advanced, because the next element has shifted into
     * position i. Lines with an empty combo id are skipped. mMapOrder is untouched since combo
     * lines are never put in it.
     */
    public void removeCombo(String comboId) {
        int i = 0;
        while (i < mListDetail.size()) {
            DmSaleDetail detail = mListDetail.get(i);
            if (!TextUtils.isEmpty(detail.getComboId())) {
                if (detail.getComboId().equals(comboId)) {
                    editUpdateChangeOrder(detail, CHANGEORDER_PRINTER_DEL);
                    mListDetail.remove(detail);
                    mDmSaleDetailDataSource.deletefromID(detail.getTranIdDetail());
                    continue;
                }
            }
            i++;
        }
    }

    /**
     * Allows one payment per method id; a second add for the same method is ignored without
     * changing the amount.
     */
    public void addPaymentMethod(DmPaymentMethold dmPaymentMethold, double amount) {
        if (isExistsPayment(dmPaymentMethold)) {
            return;
        }
        DmPayment payment = new DmPayment(dmPaymentMethold, amount);
        mDmSale.getSalePayment().add(payment);
        Log.d(TAG, "Payment " + mDmSale.getSalePayment().size());
    }

    public boolean isExistsPayment(DmPaymentMethold dmPaymentMethold) {

        for (DmPayment method : mDmSale.getSalePayment()) {
            if (method.getPaymentMethodId().equals(dmPaymentMethold.getId())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true only when no payment has been added yet.
     */
    public boolean isOneMetholdPay() {
        Log.d(TAG, "methold pay " + mDmSale.getSalePayment().size());
        return mDmSale.getSalePayment().size() == 0;
    }

    /**
     * True when the payments sum to at least the stored total; unlike isPayValidPrice it does not
     * call validTotalAmount first.
     */
    public boolean isPayDone() {
        double paid = 0;
        for (DmPayment method : mDmSale.getSalePayment()) {
            paid += method.getAmount();
        }

        if (paid < mDmSale.getTotalAmount()) {
            return false;
        }
        return true;
    }

    public void clearAllPaymentMethod() {
        mDmSale.getSalePayment().clear();

        Log.d(TAG, "Payment CLEAR " + mDmSale.getSalePayment().size());
    }

    /**
     * Refused while a voucher is on the sale. With the expand preference on, an existing plain
     * line for the item is reused and its price refreshed; otherwise a new line starting at
     * quantity 0 is built, so every add gives a separate line.
     */
    public void addOrderGroup(DmItem dmItem) {
        if (isHaveVoucher()) {
            ToastUtil.makeText(App.getInstance(), R.string.dang_su_dung_voucher);
            return;
        }

        DmSaleDetail item = null;
        boolean isExpand = pref.getBoolean("KEY_SWITC_EXPAND", true);
        if (isExpand) {
            item = mMapOrder.get(dmItem.getItemid());
        }

        if (item == null) {
            item = getSaleDetailFromItem(dmItem); // add new itme to Cart
        } else {
            item.setPrice(dmItem.getPrice(mTypeOrder));
        }

        addMapAndList(item); // insert item into list
        // The increment comes after addMapAndList, which holds the same object, so the list and
        // map see the new quantity; checkChangeOrder then adds 1 to the pending change.
        item.setQuantity(item.getQuantity() + 1);
        checkChangeOrder(item);
        Log.d(TAG,"QUAN PRICE "+ item.getAllPrice() +"/ "+ dmItem.getTaPrice() +"/ "+ dmItem.getOtsPrice()+"/ "+item.getQuantity()
                +"/ "+ item.getVatTaxAmount() +"/ "+ item.getVatTaxRate() +"/ "+ item.getDiscountAmount());

        // insert sale detail
        if (item.getTranIdDetail() == -1) {
            insertSaleDetail(item);
        } else {
            updateSaleDetail(item);
        }
    }

    /**
     * The key returned by insert is a long and is narrowed to int before being set on the detail.
     */
    protected void insertSaleDetail(DmSaleDetail item) {
        long k = mDmSaleDetailDataSource.insert(item);
        Log.d(TAG, "Insert get key trandi " + k);
        item.setTranIdDetail((int) k);
    }

    protected void updateSaleDetail(DmSaleDetail item) {
        mDmSaleDetailDataSource.update(item);
    }

    /**
     * Adds without a duplicate check or the expand preference; when two plain lines share an item
     * id, the later one owns the map key.
     */
    protected void addMapAndList(ArrayList<DmSaleDetail> details) {
        mListDetail.addAll(details);

        for (DmSaleDetail detail : details) {
            if (detail.getIsExChangeGift() == 0 && TextUtils.isEmpty(detail.getComboId())) {
                mMapOrder.put(detail.getItemid(), detail);
            }
        }
    }

    /**
     * The map is only filled when the expand preference is on, and the list add is skipped when an
     * equal detail is already present, so calling this on a line already in the cart changes
     * nothing in the list.
     */
    public void addMapAndList(DmSaleDetail detail) {
        boolean isExpand = pref.getBoolean("KEY_SWITC_EXPAND", true);
        Log.i(TAG, "addMapAndList===========" + detail.getItemName() + "/" + detail.getComboId());
        if (isExpand) {
            if (detail.getIsExChangeGift() == 0 && TextUtils.isEmpty(detail.getComboId())) {
                Log.i(TAG, "addMapAndList===========PUT");
                mMapOrder.put(detail.getItemid(), detail);
            }
        }

        if(mListDetail.indexOf(detail) == -1){
            mListDetail.add(detail);
        }
    }

    /**
     * Refused while a voucher is on the sale. The change is recorded before the insert, so no
     * stored row exists, the old quantity counts as 0 and the full quantity becomes pending.
     */
    public void addcustomeSale(DmSaleDetail dmSaleDetail) {
        if (isHaveVoucher()) {
            ToastUtil.makeText(App.getInstance(), R.string.dang_su_dung_voucher);
            return;
        }

        dmSaleDetail.setTranID(mDmSale.getTranid());

        editUpdateChangeOrder(dmSaleDetail, CHANGEORDER_PRINTER_EDIT);
        addMapAndList(dmSaleDetail);
        insertSaleDetail(dmSaleDetail);
    }

    /**
     * All lines of one call share a combo id built from "CB" and the current time in milliseconds,
     * also written as the note; removeCombo later deletes them by that id.
     */
    public void addCombo(ArrayList<DmSaleDetail> dmSaleDetails) {
        if (isHaveVoucher()) {
            ToastUtil.makeText(App.getInstance(), R.string.dang_su_dung_voucher);
            return;
        }
        long timCombo = System.currentTimeMillis();
        String sCombo = "CB" + timCombo;

        for (DmSaleDetail dmSaleDetail : dmSaleDetails) {
            Log.i(TAG, "addCombo============" + dmSaleDetail.getItemName() + "/" + dmSaleDetail.getDiscount() + "/" + dmSaleDetail.getQuantity() + "/" + dmSaleDetail.getAllPrice());
            dmSaleDetail.setTranID(mDmSale.getTranid());
            dmSaleDetail.setComboId(sCombo);
            dmSaleDetail.setNoteDetail(sCombo);
            editUpdateChangeOrder(dmSaleDetail, CHANGEORDER_PRINTER_EDIT);
            addMapAndList(dmSaleDetail);
            insertSaleDetail(dmSaleDetail);
        }
    }

    /**
     * Sums line quantities as doubles rather than counting lines.
     */
    public double getCountItem() {
        double count = 0;

        for (DmSaleDetail saleDetail : mListDetail) {
            count += saleDetail.getQuantity();
        }
        return count;
    }

    @Override
    public String toString() {
        return " " + mDmSale.getTranid() + "/ " + mDmSale.getTableName() + "/ " + mListDetail;
    }

    public boolean isHaveOrder() {
        return mListDetail.size() > 0;
    }

    /**
     * Sends the list-refresh and ACTION_CART_UPDATE broadcasts, plus ACTION_REFRESH_ORDER_OST only
     * for ORDER_OFFLINE.
     */
    private void notifyChangeCart() {
        Intent intent = new Intent();
        intent.setAction(Constants.ACTION_REFRESH_LIST_ITEM);
        intent.putExtra("KEY_ACTION", OrderTaFragment.LOAD_UPDATE_VIEW);
        App.getInstance().sendBroadcast(intent);

        Intent intentCart = new Intent();
        intentCart.setAction("ACTION_CART_UPDATE");
        App.getInstance().sendBroadcast(intentCart);

        if (mTypeOrder == DmItem.ORDER_OFFLINE) {
            Intent intentOrder = new Intent();
            intentOrder.setAction(Constants.ACTION_REFRESH_ORDER_OST);
            App.getInstance().sendBroadcast(intentOrder);
        }
    }

    /**
     * Fields are set to empty strings, which the TextUtils.isEmpty checks in the point methods
     * treat as no customer.
     */
    public void removeCustomer() {
        mDmSale.setCustomerFirstName("");
        mDmSale.setCustomerLastName("");
        mDmSale.setCustomerPhone("");
        mDmSale.setCustomerEmail("");
        mDmSale.setCustomerId("");
        mDmSale.setCustomerAddress("");

        updateSale();

    }

    /**
     * Replaces the in-memory change map with whatever is stored for the current tranid.
     */
    public void loadChangeOder() {
        mMapChangeItem = mDmChangerOrderDataSource.getFromId(mDmSale.getTranid());
    }

    /**
     * Does nothing while the printer preference is off. An existing non-combo entry is incremented
     * by 1; otherwise, including when the existing entry has a combo id, a fresh entry with
     * quantity 1 is put under the key. The whole map is then saved.
     */
    private void checkChangeOrder(DmSaleDetail item) {
        boolean isPrint = pref.getBoolean("KEY_SWITC_PRINTER", false);
        if(!isPrint){
            return;
        }
        DmSaleDetail printerItem = mMapChangeItem.get(item.getItemid() + item.getComboId());
        if (printerItem != null && TextUtils.isEmpty(printerItem.getComboId())) {
            printerItem.setQuantity(printerItem.getQuantity() + 1);
        } else {
            printerItem = new DmSaleDetail();
            printerItem.setItemid(item.getItemid());
            printerItem.setItemTypeId(item.getItemTypeId());
            printerItem.setItemTypeName(getItemTypeName(item.getItemTypeId()));
            printerItem.setItemName(item.getItemName());
            printerItem.setPrice(item.getPrice());
            printerItem.setTranID(mDmSale.getTranid());
            printerItem.setQuantity(1);
            printerItem.setImage(item.getImage());
            printerItem.setVatTaxRate(item.getVatTaxRate());
            printerItem.setNoteDetail(item.getNoteDetail());
            mMapChangeItem.put(item.getItemid() + item.getComboId(), printerItem);
        }
        updatetoDatabaseChangeOrder();
    }

    /**
     * Does nothing while the printer preference is off. Both branches update or create the entry
     * under item id plus combo id and then save the map, so stored change rows always match
     * memory.
     */
    private void editUpdateChangeOrder(DmSaleDetail item, int action) {
        boolean isPrint = pref.getBoolean("KEY_SWITC_PRINTER", false);
        if(!isPrint){
            return;
        }
        if (action == CHANGEORDER_PRINTER_DEL) {
            DmSaleDetail storedDetail = mDmSaleDetailDataSource.getItemById(item.getTranIdDetail());
            DmSaleDetail printerItem = mMapChangeItem.get(item.getItemid() + item.getComboId());
            if (printerItem != null) {
                // When the passed line reports quantity 0 and a stored row exists, the stored
                // quantity is removed instead; a line of 3 with 3 pending leaves 0 pending.
                double luongDel = ((storedDetail != null) &&(item.getQuantity() == 0)) ? storedDetail.getQuantity() : item.getQuantity();
                printerItem.setQuantity(printerItem.getQuantity() - luongDel);
            } else {
                printerItem = new DmSaleDetail();
                printerItem.setItemid(item.getItemid());
                printerItem.setItemTypeId(item.getItemTypeId());
                printerItem.setItemTypeName(item.getItemTypeName());
                printerItem.setItemName(item.getItemName());
                printerItem.setPrice(item.getPrice());
                printerItem.setNoteDetail(item.getNoteDetail());
                printerItem.setTranID(mDmSale.getTranid());
                double luongDel = (storedDetail != null) &&(item.getQuantity() == 0) ? storedDetail.getQuantity() : item.getQuantity();
                // With no pending entry, a removal is kept as a negative quantity so the printed
                // ticket shows it as taken away.
                printerItem.setQuantity(-luongDel);
                printerItem.setImage(item.getImage());
                printerItem.setVatTaxRate(item.getVatTaxRate());
                mMapChangeItem.put(item.getItemid() + item.getComboId(), printerItem);
            }
        } else if (action == CHANGEORDER_PRINTER_EDIT) {
            DmSaleDetail storedDetail = mDmSaleDetailDataSource.getItemById(item.getTranIdDetail());
            DmSaleDetail printerItem = mMapChangeItem.get(item.getItemid() + item.getComboId());
            // New pending = new quantity − stored quantity + already pending: stored 2, pending 1,
            // new 4 gives 3. An entry with a combo id is replaced instead of adjusted.
            if (printerItem != null && TextUtils.isEmpty(printerItem.getComboId())) {
                // old value
                double old = storedDetail != null ? storedDetail.getQuantity() : 0;
                // pending change
                double current = printerItem.getQuantity();
                printerItem.setNoteDetail(item.getNoteDetail());
                printerItem.setQuantity((item.getQuantity() - old) + current);
            } else {
                printerItem = new DmSaleDetail();
                printerItem.setItemid(item.getItemid());
                printerItem.setItemTypeId(item.getItemTypeId());
                printerItem.setItemTypeName(item.getItemTypeName());
                printerItem.setItemName(item.getItemName());
                printerItem.setPrice(item.getPrice());
                printerItem.setTranID(mDmSale.getTranid());
                printerItem.setNoteDetail(item.getNoteDetail());
                // old value
                double old = storedDetail != null ? storedDetail.getQuantity() : 0;
                // pending change
                double current = printerItem.getQuantity();
                printerItem.setQuantity((item.getQuantity() - old) + current);
                printerItem.setImage(item.getImage());
                printerItem.setVatTaxRate(item.getVatTaxRate());
                Log.i(TAG, "MAP_PUT==============");
                mMapChangeItem.put(item.getItemid() + item.getComboId(), printerItem);
            }
        }
        updatetoDatabaseChangeOrder();
    }

    /**
     * A non-empty map is written in full, entries at quantity 0 included; an empty map removes the
     * stored rows for the sale.
     */
    private void updatetoDatabaseChangeOrder() {
        if (mMapChangeItem.size() > 0) {
            mDmChangerOrderDataSource.insert(mDmSale.getTranid(), mMapChangeItem);
        } else {
            mDmChangerOrderDataSource.deletefromID(mDmSale.getTranid());
        }
    }


    /**
     * Builds a copy of the sale and adds every change entry with a non-zero quantity to its detail
     * list, so removals print as negative lines.
     */
    private DmSale getPrinOrderCustomer(){
        DmSale sale = new DmSale(mDmSale);
        for(DmSaleDetail detail : mMapChangeItem.values()){
            Log.i(TAG, "getPrinOrderCustomer======" + detail.getItemName() + "/" + detail.getComboId() + "/" + detail.getQuantity());
            if(detail.getQuantity() != 0){
                sale.getmListDetail().add(detail);
            }
        }

        sale.validTotalAmount();
        return sale;
    }

    /**
     * Clears pending changes both in memory and in storage.
     */
    public void clearPrinterOderCustomer(){
        mMapChangeItem.clear();
        mDmChangerOrderDataSource.deletefromID(mDmSale.getTranid());
    }
    /**
     * The sale type on the copy is set from mTypeOrder. When the printer preference is off,
     * nothing is pending, or order printing is off, the pending changes are dropped and the
     * callback fires at once.
     */
    public void prinOrderCustomer(Context context, OnPrintOrder onPrintOrder) {
        boolean isPrint = pref.getBoolean("KEY_SWITC_PRINTER", false);
        boolean isPrintOrder = pref.getBoolean("KEY_PRINT_ORDER", false);
        if(isPrint) {
            DmSale changerSale = getPrinOrderCustomer();
            if (mTypeOrder == DmItem.ORDER_ONLINE) {
                changerSale.setSaleType("TA");
            } else if (mTypeOrder == DmItem.ORDER_OFFLINE) {
                changerSale.setSaleType("OTS");
            }
            if (changerSale.getmListDetail().size() > 0 && isPrintOrder) {
                printOrder(context, changerSale, onPrintOrder);
            } else { // rule not print order
                clearPrinterOderCustomer(); //remove data
                onPrintOrder.OnDone();
            }
        }else{
            clearPrinterOderCustomer(); //remove data
            onPrintOrder.OnDone();
        }
    }

    /**
     * With multiple orders and the alert on, printing goes through dialogPrinterMutilOrders; with
     * multiple orders and no alert, two labelled copies print at once; otherwise one unlabelled
     * copy prints. Each path clears the pending changes and fires OnDone once it finishes.
     */
    private void printOrder(Context mActivity, DmSale changerSale, OnPrintOrder onPrintOrder) {
        Log.i(TAG, "=========PRINT_ORDER_OTS");
        boolean isAlerPrinter = pref.getBoolean("KEY_ALERT_PRINTER", false);
        boolean isMultiOder = pref.getBoolean("KEY_PRINT_MULTI_ORDERS", false);
        Log.i(TAG, "================ALERT:"+isAlerPrinter +"/MULTI_ORDER: "+isMultiOder);
        if (isMultiOder) { // multi order
            if (isAlerPrinter) { // alert
                dialogPrinterMutilOrders(mActivity, changerSale, 0, onPrintOrder);
            } else { // not alert
                for(int i = 0; i < 2; i ++){
                    PrintBussiness.exePrintOrder(mActivity, changerSale, "(" + mActivity.getString(R.string.lien) + " " + (i + 1) + ")");
                }
                clearPrinterOderCustomer(); //remove data
                onPrintOrder.OnDone();
            }
        } else { // no multi order
            PrintBussiness.exePrintOrder(mActivity, changerSale, null);
            clearPrinterOderCustomer(); //remove data
            onPrintOrder.OnDone();
        }
    }


    /**
     * With count 0, copy 1 prints straight away and the method recurses with count 1 without
     * showing the dialog built here. With count 1 the dialog is shown; its one button prints copy
     * 2, clears the pending changes and calls OnDone. The No action is empty and the dialog cannot
     * be cancelled.
     */
    private void dialogPrinterMutilOrders(Context mActivity, DmSale dmSale, int count, OnPrintOrder mOnPrintOrder) {
        Log.i(TAG, "=======DIALOG_MULTL_ORDER=======" + count);
        DialogYesNo dialog = new DialogYesNo(mActivity) {
            @Override
            public String getHeader() {
                return mActivity.getString(R.string.thongbao);
            }

            @Override
            public String getMessage() {
                return mActivity.getString(R.string.xe_in_order);
            }

            @Override
            public void setActionYes() {
                PrintBussiness.exePrintOrder(mActivity, dmSale, "(" + mActivity.getString(R.string.lien) + " " + (count+1) + ")");
                dismiss();
                if (count < 1) {
                    dialogPrinterMutilOrders(mActivity, dmSale, count + 1, mOnPrintOrder);
                }else{
                    clearPrinterOderCustomer(); //remove data
                    mOnPrintOrder.OnDone();
                }

            }

            @Override
            public void setActionNo() {

            }
        };

        dialog.setCancelable(false);
        dialog.setOneButton();
        if (count == 0) {
            PrintBussiness.exePrintOrder(mActivity, dmSale, "(" + mActivity.getString(R.string.lien) + " " + (count + 1) + ")");
            if (count < 1) {
                dialogPrinterMutilOrders(mActivity, dmSale, count + 1,mOnPrintOrder);
            }
        } else {
            dialog.show();
        }
    }

    /**
     * True only when the payments sum to exactly the recomputed cart price; 100 paid against 100
     * passes, while 99 or 101 fails.
     */
    public boolean isPayValidPrice() {
        double paid = 0;
        for (DmPayment method : mDmSale.getSalePayment()) {
            paid += method.getAmount();
        }

        double total = getCartPrice();

        if (paid < total) {
            return false;
        }

        if (paid > total) {
            return false;
        }

        return true;
    }

    /**
     * Any non-empty voucher code blocks adding items, custom lines and combos.
     */
    public boolean isHaveVoucher() {
        return !mDmSale.getVoucherCode().equals("");
    }

    /**
     * Returns an empty name when the item type id is not found.
     */
    private String getItemTypeName(String itemTypeId) {
        DmItemType itemType = mDmItemTypeDataSource.getMediaFromId(itemTypeId);
        if (itemType == null) {
            return "";
        }
        return itemType.getItemTypeName();
    }

    /**
     * Quantity starts at 0 because addOrderGroup adds 1 after putting the line in the cart.
     */
    public DmSaleDetail getSaleDetailFromItem(DmItem dmItem) {
        DmSaleDetail item = new DmSaleDetail();
        item.setItemid(dmItem.getItemid());
        item.setItemTypeId(dmItem.getItemTypeId());
        item.setItemTypeName(getItemTypeName(dmItem.getItemTypeId()));
        item.setItemName(dmItem.getItemName());
        item.setPrice(dmItem.getPrice(mTypeOrder));
        item.setTranID(mDmSale.getTranid());
        item.setQuantity(0);
        item.setImage(dmItem.getItemImage());
        item.setVatTaxRate(dmItem.getVatTaxRate());
        item.setPoint(dmItem.getPoint());
        return item;
    }

    /**
     * Price, discount and VAT rate come from the combo entry for the current order type, while id,
     * name, image and points come from the item.
     */
    public DmSaleDetail getSaleDetailComboItem(DmComboItem comboItem ,DmItem dmItem) {
        DmSaleDetail item = new DmSaleDetail();
        item.setItemid(dmItem.getItemid());
        item.setItemTypeId(dmItem.getItemTypeId());
        item.setItemTypeName(getItemTypeName(dmItem.getItemTypeId()));
        item.setItemName(dmItem.getItemName());
        item.setPrice(comboItem.getPrice(mTypeOrder));
        item.setDiscount(comboItem.getDiscount(mTypeOrder));
        item.setTranID(mDmSale.getTranid());
        item.setQuantity(0);
        item.setImage(dmItem.getItemImage());
        item.setVatTaxRate(comboItem.getVatTaxRate());
        item.setPoint(dmItem.getPoint());
        return item;
    }

    /**
     * True when any line is marked as an exchange gift.
     */
    public boolean isHaveExChangeGift() {
        for (DmSaleDetail dm : mListDetail) {
            if (dm.getIsExChangeGift() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Points are processed only when the sale has a customer phone.
     */
    public void processExChangeGiftPoint() {
        if(!TextUtils.isEmpty(mDmSale.getCustomerPhone())) {
            mDmSale.processPoint();
        }
    }

    /**
     * Points are reprocessed only when a customer phone is set and the removed line is an exchange
     * gift.
     */
    public void processReturnPointIfDelSaleDetail(DmSaleDetail detail) {
        if(!TextUtils.isEmpty(mDmSale.getCustomerPhone())) {
            if (detail.getIsExChangeGift() == 1) {
                mDmSale.processPoint();
            }
        }
    }

    /**
     * Callback fired once order printing has finished or been skipped.
     */
    public interface OnPrintOrder{
        void OnDone();
    }

}
