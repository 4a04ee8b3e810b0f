/*
 * Lets the user spend the sale customer's membership points on gift items and add them to the
 * cart. The first list shows every gift item from the local item store. Tapping one adds a
 * matching exchange-gift sale line to the second list, or raises the quantity of an existing line,
 * and every change recomputes the points used and the points left. Points left are the customer's
 * membership points minus those already exchanged on the current sale, with the customer looked up
 * by the sale's phone number. Save checks the balance, pushes the lines into the CartBussiness,
 * broadcasts refreshes for the cart and item list and closes.
 */
package com.norrevik.posmobile.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.abs.OnItemClickDialogContext;
import com.norrevik.posmobile.adapter.ExChangeGiftAdapter;
import com.norrevik.posmobile.adapter.ItemExChangeAdapter;
import com.norrevik.posmobile.app.Constants;
import com.norrevik.posmobile.bussiness.CartBussiness;
import com.norrevik.posmobile.database.DmCustomerDataSource;
import com.norrevik.posmobile.database.DmItemDataSource;
import com.norrevik.posmobile.dialog.fragment.DialogContextFragment;
import com.norrevik.posmobile.fragment.order.OrderTaFragment;
import com.norrevik.posmobile.model.DmCustomer;
import com.norrevik.posmobile.model.DmItem;
import com.norrevik.posmobile.model.DmSaleDetail;
import com.norrevik.posmobile.util.ToastUtil;

import java.util.ArrayList;

public class DialogChangeGiftFragment extends BaseDialogFragment {

    /**
     * Called from onDismiss, so it runs after a save, after close or after any other dismissal.
     */
    public interface OnDissmis {
        void onDissmis();
    }

    private ListView mListView;
    private ItemExChangeAdapter mItemAdapter;
    private ArrayList<DmItem> mDatas;
    private OnDissmis mOnDissmis;
    private DmItemDataSource mDmItemDataSource;
    private View mClose, mSave;
    private ListView mListView2;
    private ArrayList<DmSaleDetail> mListDmSaleDetails;
    private ExChangeGiftAdapter mSaleDetailAdapter;
    private TextView currentPoint, pointUse;
    private DmCustomerDataSource mDmCustomerDataSource;
    private CartBussiness mCartBussiness;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both data sources are shared instances obtained with the activity once the fragment is
        // attached, before any view code uses them.
        mDmItemDataSource = DmItemDataSource.getInstance(mActivity);
        mDmCustomerDataSource = DmCustomerDataSource.getInstance(mActivity);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // request a window without the title
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Fills the screen and resizes with the soft keyboard, so both lists stay reachable while
        // editing.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_change_gift, null);
        mSave = view.findViewById(R.id.save);
        mClose = view.findViewById(R.id.close);
        mListView = (ListView) view.findViewById(android.R.id.list);
        mListView2 = (ListView) view.findViewById(R.id.listview);
        currentPoint = (TextView) view.findViewById(R.id.current_point);
        pointUse = (TextView) view.findViewById(R.id.point_use);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cart arrives only as a plain field set by newInstance, so a fragment recreated by
        // the system has none and closes.
        if (mCartBussiness == null) {
            dismiss();
            return;
        }
        // The order matters: initAdapter creates the lists and adapters that loadData fills and
        // that the click handlers use.
        initAdapter();
        loadData();
        initDataView();
    }

    private void initDataView() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DmItem mDmItem = mDatas.get(position);
                // Lines are keyed by item id, so a second tap on the same gift raises the quantity
                // of the existing line instead of adding a row.
                DmSaleDetail mDmSaleDetail = findSaleDetail(mDmItem);
                if (mDmSaleDetail == null) {
                    mDmSaleDetail = mCartBussiness.getSaleDetailFromItem(mDmItem);
                    mDmSaleDetail.setIsExChangeGift(1);
                    // A new line is flagged as an exchange gift, given discount 1 and the
                    // gift-change name. setDiscountAmountByRate then derives its discount amount
                    // from that setting.
                    mDmSaleDetail.setDiscount(1);
                    mDmSaleDetail.setDiscountName(mActivity.getString(R.string.change_gift));
                    mListDmSaleDetails.add(mDmSaleDetail);

                }
                mDmSaleDetail.setQuantity(mDmSaleDetail.getQuantity() + 1);
                mDmSaleDetail.setDiscountAmountByRate();
                mDmSaleDetail.validAmount();
                mSaleDetailAdapter.notifyDataSetChanged();
                processPointChangeGift();
            }
        });
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSaveExChangeGift();
            }
        });
    }

    /**
     * Uses a strict comparison. With 500 membership points, 100 already exchanged and 400
     * selected, 400 > 400 is false and the save is refused. A customer not found by phone also
     * fails the check.
     */
    private boolean checkPoint() {
        double point = 0;
        for (DmSaleDetail sd : mListDmSaleDetails) {
            point += sd.getPoint();
        }
        DmCustomer mDmCustomer = mDmCustomerDataSource.getMediaFromId(mCartBussiness.getmDmSale().getCustomerPhone());
        return mDmCustomer != null && mDmCustomer.getMemberShipPoint() - mCartBussiness.getmDmSale().getExchangedGiftPoint() > point;
    }

    private void onSaveExChangeGift() {
        if(!checkPoint()){
            ToastUtil.makeText(mActivity, R.string.check_point);
            return;
        }
        // Each line is added to the cart before processExChangeGiftPoint runs. The two broadcasts
        // then tell the cart and the order item list to refresh.
        for (DmSaleDetail sd : mListDmSaleDetails) {
            mCartBussiness.addcustomeSale(sd);
        }
        mCartBussiness.processExChangeGiftPoint();
        Intent mIntent = new Intent();
        mIntent.setAction("ACTION_CART_UPDATE");
        mActivity.sendBroadcast(mIntent);

        Intent mIntent2 = new Intent();
        mIntent2.setAction(Constants.ACTION_REFRESH_LIST_ITEM);
        mIntent2.putExtra("KEY_ACTION", OrderTaFragment.LOAD_UPDATE_VIEW);
        mActivity.sendBroadcast(mIntent2);
        dismiss();

    }

    /**
     * Linear search by item id; returns null while the gift has not been selected yet.
     */
    private DmSaleDetail findSaleDetail(DmItem pItem) {
        for (DmSaleDetail sd : mListDmSaleDetails) {
            if (sd.getItemid().equals(pItem.getItemid())) return sd;
        }
        return null;
    }

    private void initAdapter() {
        mDatas = new ArrayList<>();
        mListDmSaleDetails = new ArrayList<>();
        mItemAdapter = new ItemExChangeAdapter(mActivity, mDatas, DmItem.ORDER_OFFLINE);
        mListView.setAdapter(mItemAdapter);
        mItemAdapter.notifyDataSetChanged();

        mSaleDetailAdapter = new ExChangeGiftAdapter(mActivity, mListDmSaleDetails, mCartBussiness, new OnItemClickDialogContext() {
            @Override
            public void OnItemClick(int position, int action) {
                if (action == DialogContextFragment.ACTION_DELETE) {
                    // Removes the first line whose quantity has dropped to zero. The break is
                    // required, because continuing a for-each after removing from the list would
                    // throw ConcurrentModificationException.
                    for (DmSaleDetail sd : mListDmSaleDetails) {
                        if (sd.getQuantity() == 0) {
                            mListDmSaleDetails.remove(sd);
                            break;
                        }
                    }
                    mSaleDetailAdapter.notifyDataSetChanged();
                    processPointChangeGift();
                }else if(action == DialogContextFragment.ACTION_EDIT){
                    processPointChangeGift();
                }
            }
        });
        mListView2.setAdapter(mSaleDetailAdapter);
        mSaleDetailAdapter.notifyDataSetChanged();
    }

    /**
     * Sums the points of all selected lines and shows the total as points used, truncated to a
     * whole number. The points left are the customer's points minus those already exchanged, minus
     * the selection. With 500 points, 100 exchanged and 150 selected, it shows 150 used and 250
     * left.
     */
    private void processPointChangeGift() {
        double point = 0;
        for (DmSaleDetail sd : mListDmSaleDetails) {
            point += sd.getPoint();
        }
        pointUse.setText("" + (long) point);
        DmCustomer mDmCustomer = mDmCustomerDataSource.getMediaFromId(mCartBussiness.getmDmSale().getCustomerPhone());
        if (mDmCustomer != null) {
            mDmCustomer.setMemberShipPoint(mDmCustomer.getMemberShipPoint() - mCartBussiness.getmDmSale().getExchangedGiftPoint());
            currentPoint.setText("" + (long) (mDmCustomer.getMemberShipPoint() - point));
            // Warns when the selection exceeds the remaining balance. The reduced balance is only
            // set on the customer object here and is not passed back to the data source.
            if (mDmCustomer.getMemberShipPoint() < point){
                ToastUtil.makeText(mActivity, R.string.check_point);
            }
        }

    }

    /**
     * Before any gift is selected, the final call shows zero used and the customer's whole
     * remaining balance.
     */
    protected void loadData() {
        mDatas.clear();
        ArrayList<DmItem> mList = mDmItemDataSource.getAllItemIsGift();
        if (mList != null) {
            mDatas.addAll(mList);
            mItemAdapter.notifyDataSetChanged();
        }
        processPointChangeGift();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDissmis != null) {
            mOnDissmis.onDissmis();
        }
    }

    /**
     * Cart and listener are plain fields, not arguments, so they do not survive a system
     * recreation of the fragment.
     */
    public static DialogChangeGiftFragment newInstance(CartBussiness cartBussiness, OnDissmis listener) {
        DialogChangeGiftFragment fragment = new DialogChangeGiftFragment();
        fragment.mCartBussiness = cartBussiness;
        fragment.mOnDissmis = listener;
        return fragment;
    }

}
