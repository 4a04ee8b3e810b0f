/*
 * Shows a searchable, category-filterable list of sellable items and builds a cart from taps on
 * them. On activity creation it fills mDatas from the item and combo tables and copies a filtered
 * view into mDatasResult, which the adapter displays. Taps either add an item to the CartBussiness
 * or, for combo items, open a combo dialog, and each cart change made here ends with
 * validPriceAndQuantity refreshing the counter and total. A receiver on the application context
 * reacts to refresh broadcasts carrying an int "KEY_ACTION" extra and is unregistered in
 * onDestroy. mTypeOrder and mDmSale must be set before onCreate, because the cart and the adapter
 * read them then.
 */
package com.norrevik.posmobile.fragment.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.norrevik.posmobile.R;
import com.norrevik.posmobile.abs.OnItemQuerySearchFragment;
import com.norrevik.posmobile.activities.CartandPayActivity;
import com.norrevik.posmobile.adapter.ItemAdapter;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.app.Constants;
import com.norrevik.posmobile.bussiness.CartBussiness;
import com.norrevik.posmobile.database.DmComboItemDataSource;
import com.norrevik.posmobile.database.DmCustomerDataSource;
import com.norrevik.posmobile.database.DmDataLogDataSource;
import com.norrevik.posmobile.database.DmItemDataSource;
import com.norrevik.posmobile.fragment.LoadMoreFragment;
import com.norrevik.posmobile.fragment.dialog.DialogAddComboFragment;
import com.norrevik.posmobile.fragment.dialog.DialogAddCustomeSaleFragment;
import com.norrevik.posmobile.fragment.dialog.DialogItemDetail;
import com.norrevik.posmobile.holder.ItemRecycleHolder;
import com.norrevik.posmobile.model.DmComboItem;
import com.norrevik.posmobile.model.DmItem;
import com.norrevik.posmobile.model.DmItemType;
import com.norrevik.posmobile.model.DmOrderPos;
import com.norrevik.posmobile.model.DmSale;
import com.norrevik.posmobile.model.DmSaleDetail;
import com.norrevik.posmobile.model.OrderInfo;
import com.norrevik.posmobile.util.ConverUtil;
import com.norrevik.posmobile.util.FormatNumberUtil;
import com.norrevik.posmobile.util.Log;
import com.norrevik.posmobile.util.ToastUtil;
import com.norrevik.posmobile.util.Utilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OrderTaFragment extends LoadMoreFragment implements OnItemQuerySearchFragment {
    /**
     * Action codes read from the "KEY_ACTION" extra in onRecieveBroad; LOAD_DM_ITEM is the default
     * when the extra is missing, and any code without its own branch leads to a full reload.
     */
    public static final int LOAD_DM_ITEM = 1;
    public static final int LOAD_UPDATE_VIEW = 2;
    public static final int LOAD_ORDER_TA_RESET = 4;
    public static final int LOAD_ORDER_OTS_FINISH = 6;
    public static final int LOAD_RESET_CHANGE_ORDER = 7;

    protected TextView mCart;
    protected TextView mCounterTextView;
    protected DmComboItemDataSource mDmComboItemDataSource;
    protected View mControlerCart;
    protected ItemAdapter mItemAdapter;
    protected View mCustomeSaleView;
    protected SwipeLayout mSwipeLayout;

    protected DmItemDataSource mDmItemDataSource;
    protected CartBussiness mCartBussiness;
    /**
     * Default order type; the subclass factory overrides it before onCreate reads it.
     */
    protected int mTypeOrder = DmItem.ORDER_ONLINE;
    /**
     * Passed to the CartBussiness constructor in onCreate; this class's factory leaves it null.
     */
    protected DmSale mDmSale;
    protected ListItemInOrderTaBroadcast mBroadCast;
    /**
     * mDatas holds every loaded item, while mDatasResult is the adapter's backing list, rebuilt in
     * place with clear and add so the adapter keeps the same reference; mDataCombo holds combo
     * rows matched by item id.
     */
    protected ArrayList<DmItem> mDatas = new ArrayList<>();
    protected ArrayList<DmItem> mDatasResult = new ArrayList<>();
    protected ArrayList<DmComboItem> mDataCombo = new ArrayList<>();

    private DialogAddCustomeSaleFragment mDialogAddCustomeSaleFragment;
    private ItemRecycleHolder.OnItemClickRycle mOnItemClickRycle;
    private DmDataLogDataSource mDmDataLogDataSource;
    private DmCustomerDataSource mDmCustomerDataSource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // A retained fragment is not recreated on configuration change, so the cart and the loaded
        // lists survive rotation.
        setRetainInstance(true);
        mDmItemDataSource = DmItemDataSource.getInstance(mActivity);
        mDmCustomerDataSource = DmCustomerDataSource.getInstance(mActivity);
        mDmDataLogDataSource = DmDataLogDataSource.getInstance(mActivity);
        mDmComboItemDataSource = DmComboItemDataSource.getInstance(mActivity);
        // Built here so the cart exists before any view callback or validPriceAndQuantity call
        // reads it.
        mCartBussiness = new CartBussiness(mDmSale, mTypeOrder);
        isRefresh = false;
        Log.d(TAG, "Acttach " + mCartBussiness.getmListDetail());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mCart = (TextView) view.findViewById(R.id.cart);
        mCounterTextView = (TextView) view.findViewById(R.id.count_cart);
        mCustomeSaleView = inflater.inflate(R.layout.holder_custom_sale, null);
        mControlerCart = view.findViewById(R.id.controlcart);
        // The header takes list position 0, which is why every click handler subtracts one from
        // the position to index mDatasResult.
        mListView.addHeaderView(mCustomeSaleView);
        mSwipeLayout = (SwipeLayout) view.findViewById(R.id.swipe);
        return view;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initAdapter();
        // The adapter must exist first: loadData calls notifyDataSetChanged on it, and getSearch
        // returns early while it is null.
        loadData();
        initDataView();
        initRegisterBroadCast();
        validPriceAndQuantity();
    }

    private void initAdapter() {
        mItemAdapter = new ItemAdapter(mActivity, mDatasResult, mTypeOrder);
        mListView.setAdapter(mItemAdapter);
        mItemAdapter.notifyDataSetChanged();
    }

    protected void initDataView() {
        // Handed to DialogItemDetail on a long press, so a choice made in the detail dialog
        // follows the same combo-or-add path as a plain tap.
        mOnItemClickRycle = new ItemRecycleHolder.OnItemClickRycle() {
            @Override
            public void onItemChoice(DmItem dmItem) {
                // Special type 1 marks a combo item; its options are the combo rows whose item id
                // equals this item's id, and with none found a toast is shown and nothing is
                // added.
                if (dmItem.getSpecialType() == 1) {
                    ArrayList<DmComboItem> data = new ArrayList<>();
                    //Lay danh sach combo trong bang Combo va hien thi
                    for (DmComboItem comboItem : mDataCombo) {

                        if (comboItem.getItemId().equals(dmItem.getItemid())) {
                            data.add(comboItem);
                        }
                    }
                    if (data.size() == 0) {
                        ToastUtil.makeText(mActivity, R.string.combo_no_item);
                        return;
                    }

                    showComboDialogFragment(dmItem, data);


                } else {
                    mCartBussiness.addOrderGroup(dmItem);
                    validPriceAndQuantity();
                }
            }

            @Override
            public void onItemLongChoice(DmItem dmItem) {


            }
        };
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //position 0 la header custom sale
                if (position == 0) return;
                // Shifted by the header, so for example position 3 reads the item at index 2.
                DmItem dmItem = mDatasResult.get(position - 1);

                if (dmItem.getSpecialType() == 1) {
                    ArrayList<DmComboItem> data = new ArrayList<>();
                    //Lay danh sach combo trong bang Combo va hien thi
                    for (DmComboItem comboItem : mDataCombo) {

                        if (comboItem.getItemId().equals(dmItem.getItemid())) {
                            data.add(comboItem);
                        }
                    }
                    if (data.size() == 0) {
                        ToastUtil.makeText(mActivity, R.string.combo_no_item);
                        return;
                    }

                    showComboDialogFragment(dmItem, data);


                } else {
                    mCartBussiness.addOrderGroup(dmItem);
                    validPriceAndQuantity();
                }
            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The header is not consumed on a long press; any other row opens the detail
                // dialog and consumes the event.
                if (position == 0) return false;
                DmItem dmItem = mDatasResult.get(position - 1);
                onLongClickItem(dmItem);
                return true;
            }
        });
        mCustomeSaleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //khong cho lên một vài giảm giá khi mà mã giảm giá chưa hết
                if (mCartBussiness.isHaveVoucher()) {
                    ToastUtil.makeText(App.getInstance(), R.string.dang_su_dung_voucher);
                    return;
                }
                // Dismisses a still-attached earlier dialog so two discount dialogs never stack.
                if (mDialogAddCustomeSaleFragment != null && mDialogAddCustomeSaleFragment.isAdded()) {
                    mDialogAddCustomeSaleFragment.dismiss();
                }
                mDialogAddCustomeSaleFragment = DialogAddCustomeSaleFragment.newInstance(new DialogAddCustomeSaleFragment.OnAddCustomeSale() {
                    @Override
                    public void onAddCutomeSale(DmSaleDetail detail) {
                        addCustomeSale(detail);

                    }
                });

                mDialogAddCustomeSaleFragment.show(mActivity.getSupportFragmentManager(), TAG);
            }
        });
        mControlerCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "CLICK CONTROL CART " + mCartBussiness.toString());
                // The checkout screen opens only when the cart has an order; the sale goes in the
                // "KEY_DATA" extra and the order type in "TYPE".
                if (mCartBussiness.isHaveOrder()) {
                    Intent intent = new Intent(mActivity, CartandPayActivity.class);
                    intent.putExtra("TYPE", mTypeOrder);
                    intent.putExtra("KEY_DATA", mCartBussiness.getmDmSale());
                    startActivity(intent);
                }
            }
        });
        setupSwipeLayoutForControllerCart();
    }

    /**
     * Every option's sub-item list is filled before the dialog opens; the dialog gets the cart
     * itself, and its dismiss callback refreshes the totals.
     */
    private void showComboDialogFragment(DmItem dmItem, ArrayList<DmComboItem> data) {
        DmSaleDetail saleDetail = mCartBussiness.getSaleDetailFromItem(dmItem);
        for (DmComboItem dmComboItem : data) {
            dmComboItem.setComboSubItem(genListSubComboItem(dmComboItem));
        }
        DialogAddComboFragment.newInstance(saleDetail, mCartBussiness, data, new DialogAddComboFragment.OnDissmis() {
            @Override
            public void onDissmis() {
                validPriceAndQuantity();
            }
        }).show(mActivity.getSupportFragmentManager(), TAG);
    }

    /**
     * The combo row stores its part ids as one comma-separated string; ids are compared exactly,
     * untrimmed, so for "A,B,X" with no item X only details for A and B are returned.
     */
    private ArrayList<DmSaleDetail> genListSubComboItem(DmComboItem dmComboItem) {
        ArrayList<DmSaleDetail> details = new ArrayList<>();
        String comboList = dmComboItem.getComboItemIdList();
        Log.i(TAG, "=========COMBO_LIST_ID============" + comboList);
        List<String> idItems = Arrays.asList(comboList.split(","));
        for (String idItem : idItems) {
            DmItem dmItem = findItemById(idItem);
            if (dmItem == null) continue;
            details.add(mCartBussiness.getSaleDetailComboItem(dmComboItem, dmItem));
        }
        Log.i(TAG, "=========genListSubComboItem============" + details.size());
        return details;
    }

    /**
     * Searches the full mDatas list rather than the filtered one, so combo parts are found even
     * when a search hides them; the first match wins, and null is returned when nothing matches.
     */
    private DmItem findItemById(String idItem) {
        if (mDatas == null) {
            return null;
        }

        for (DmItem item : mDatas) {
            if (item.getItemid().equals(idItem)) {
                return item;
            }
        }
        return null;
    }

    private void onLongClickItem(final DmItem item) {
        DialogItemDetail.newInstance(item, mTypeOrder, mOnItemClickRycle).show(mActivity.getSupportFragmentManager(), TAG);
    }

    private void setupSwipeLayoutForControllerCart() {
        mSwipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        // Dragging from the right edge reveals the view tagged "Bottom3", which holds the trash
        // button that empties the cart.
        mSwipeLayout.addDrag(SwipeLayout.DragEdge.Right, mSwipeLayout.findViewWithTag("Bottom3"));
        mSwipeLayout.setClickToClose(true);
        View delete = mSwipeLayout.findViewById(R.id.trash);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearCart();
                mItemAdapter.notifyDataSetChanged();
                validPriceAndQuantity();
            }
        });
    }

    protected void clearCart() {
        mCartBussiness.clearCart();
        validPriceAndQuantity();

    }

    protected void addCustomeSale(DmSaleDetail detail) {
        mCartBussiness.addcustomeSale(detail);
        validPriceAndQuantity();
    }

    /**
     * An empty cart shows "0" and a formatted zero; otherwise the count and total are read from
     * the cart.
     */
    protected void validPriceAndQuantity() {
        if (!mCartBussiness.isHaveOrder()) {
            mCounterTextView.setText("0");
            mCart.setText(FormatNumberUtil.formatCurrency(0.0));
        } else {
            mCounterTextView.setText(FormatNumberUtil.getStringFromDecimalNumber(mCartBussiness.getCountItem()));
            mCart.setText(FormatNumberUtil.formatCurrency(mCartBussiness.getCartPrice()));
        }
    }

    @Override
    public void filterItemByCategory(DmItemType dmItemType) {
        // Before the adapter exists the filter is ignored and the lists are left untouched.
        if (mItemAdapter == null) return;
        mDatasResult.clear();
        // The id "ALL" copies every item. Other ids compare keys after Utilities.convert and
        // lowercasing, so a category id "Drinks" keeps items whose converted type id is "drinks";
        // an empty category key keeps every item.
        if (dmItemType.getItemTypeId().equals("ALL")) {
            mDatasResult.addAll(mDatas);

        } else
            for (DmItem item : mDatas) {
                String itemTypeIdKey = Utilities.convert(item.getItemTypeId()).toLowerCase();
                String categoryIdKey = Utilities.convert(dmItemType.getItemTypeId()).toLowerCase();
                Log.d(TAG, "FILTER " + itemTypeIdKey + "/ " + categoryIdKey);
                if (("").equals(categoryIdKey)) {
                    mDatasResult.add(item);
                } else if (itemTypeIdKey.equals(categoryIdKey)) {
                    mDatasResult.add(item);
                }
            }
        mItemAdapter.notifyDataSetChanged();
    }

    @Override
    public void onOrderToken(DmOrderPos dmOrderPos) {
        for (OrderInfo orderInfo : dmOrderPos.getmOrder()) {
            mCartBussiness.addcustomeSale(ConverUtil.convertToSaldeTail(orderInfo));
        }

        if (dmOrderPos.getmUserPos() != null && mCartBussiness.getmDmSale().getDmCustomer() == null) {
            if (dmOrderPos.getmUserPos().getMemberName().length() > 0) {
                mCartBussiness.getmDmSale().setCustomerFirstName(dmOrderPos.getmUserPos().getMemberName());
            }
            if (dmOrderPos.getmUserPos().getPhonenumber().length() > 0) {
                mCartBussiness.getmDmSale().setCustomerPhone(dmOrderPos.getmUserPos().getPhonenumber());
            }
            mDmDataLogDataSource.insertLogCustomer(mCartBussiness.getmDmSale().getDmCustomer());
            mDmCustomerDataSource.insertNew(mCartBussiness.getmDmSale().getDmCustomer());
            Utilities.getStartServiceToSyn(mActivity);
            mCartBussiness.updateSale();
        }
        validPriceAndQuantity();
    }

    @Override
    public CartBussiness getCartBussiness() {
        return mCartBussiness;
    }

    @Override
    public void getSearch(String mCurFilter) {
        Log.d(TAG, "Query Search " + mCurFilter + " " + mItemAdapter + " " + mListView);
        if (mItemAdapter == null) return;
        mDatasResult.clear();
        for (DmItem item : mDatas) {
            String itemNameKey = Utilities.convert(item.getItemName()).toLowerCase();
            String value = Utilities.convert(mCurFilter).toLowerCase();

            if (("").equals(value)) {
                mDatasResult.add(item);
            } else if (itemNameKey.contains(value)) {
                mDatasResult.add(item);
            }
        }
        mItemAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreateCustomeSale() {

    }

    @Override
    public void onQueryClearCart() {

    }

    /**
     * Reloads items and combo rows from the database, then calls getSearch with an empty query,
     * which resets mDatasResult to the full list and drops any active search or category filter.
     */
    protected void loadData() {
        mDatas.clear();
        ArrayList<DmItem> data = mDmItemDataSource.getAllFromDbNotMaterial();
        showListView(true);
        if (data != null) {
            mDatas.addAll(data);
            mItemAdapter.notifyDataSetChanged();
        }
        mDataCombo.clear();
        ArrayList<DmComboItem> dataCombo = mDmComboItemDataSource.getAllFromDb();
        if (dataCombo != null) {
            mDataCombo.addAll(dataCombo);
        }

        getSearch("");
    }

    @Override
    protected int getItemLayout() {
        return R.layout.fragment_alow_take_away;
    }

    protected void initRegisterBroadCast() {
        // Skips registration when a receiver already exists, so a retained instance whose activity
        // is recreated does not register twice.
        if (mBroadCast != null) return;
        mBroadCast = new ListItemInOrderTaBroadcast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.ACTION_REFRESH_LIST_ITEM);
        // From API 33 the receiver is registered as not exported, so only broadcasts from this app
        // reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mActivity.getApplicationContext().registerReceiver(mBroadCast, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mActivity.getApplicationContext().registerReceiver(mBroadCast, intentFilter);
        }
    }

    private void unRegisterBroadCast() {
        Log.i(TAG, "UNRegister broad cast");
        // The receiver sits on the application context and would outlive the screen, so it must be
        // removed when the fragment is destroyed.
        mActivity.getApplicationContext().unregisterReceiver(mBroadCast);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterBroadCast();
    }

    /**
     * LOAD_UPDATE_VIEW reloads the cart from the database, LOAD_RESET_CHANGE_ORDER clears printer
     * and customer order state without touching totals, LOAD_ORDER_TA_RESET empties the cart, and
     * any other code, LOAD_ORDER_OTS_FINISH included, reloads the item list.
     */
    protected void onRecieveBroad(Context context, Intent intent) {
        int action = intent.getIntExtra("KEY_ACTION", LOAD_DM_ITEM);
        Log.i(TAG, "Run broadcast " + action + mCartBussiness.getmDmSale().getTranid());
        if (action == LOAD_UPDATE_VIEW) {
            mCartBussiness.loadDataFromDb();
            validPriceAndQuantity();
        } else if (action == LOAD_RESET_CHANGE_ORDER) {
            mCartBussiness.clearPrinterOderCustomer();

        } else if (action == LOAD_ORDER_TA_RESET) {
            mCartBussiness.clearCart();

            validPriceAndQuantity();

        } else {
            loadData();
        }
    }


    /**
     * Non-static so it can call the overridable onRecieveBroad, letting a subclass change how each
     * action is handled.
     */
    public class ListItemInOrderTaBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            onRecieveBroad(context, intent);
        }
    }

    /**
     * Creates the online take-away variant, whose mDmSale stays null.
     */
    public static OrderTaFragment newInstance() {
        OrderTaFragment fragment = new OrderTaFragment();
        fragment.mTypeOrder = DmItem.ORDER_ONLINE;
        return fragment;
    }
}
