/*
 * Binds one item row for a purchase-order screen, showing its name and image. When the item is
 * already in the order, the row also shows an alert marker and the quantity to add. The caller
 * supplies a tap listener and the order map keyed by item id. The holder keeps the map reference,
 * so each bind reads the map's current contents. A tap passes the item bound last to onItemChoice.
 */
package com.norrevik.posmobile.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrevik.posmobile.R;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.model.DmItem;
import com.norrevik.posmobile.model.MgPurchaseOrderItem;

import java.util.Map;

public class POItemRecycleHolder extends AbsRecyleHolder {
    private TextView mName, mStockQuantity;
    private View mNotQuantity;
    private SimpleDraweeView mImage;
    private View mAlertAdjustView;
    private DmItem mDmItem;
    private OnItemClickRycle mOnItemClickRycle;
    /**
     * Keyed by the item id string and looked up on each setData call. Entries added after this
     * holder was created therefore show on the next bind.
     */
    private Map<String, MgPurchaseOrderItem> mgPurchaseOrderItemMap;


    public POItemRecycleHolder(Context context, View convertView, OnItemClickRycle mOnItemClickRycle, Map<String, MgPurchaseOrderItem> mgPurchaseOrderItemMap) {
        super(context, convertView);
        this.mOnItemClickRycle = mOnItemClickRycle;
        this.mgPurchaseOrderItemMap = mgPurchaseOrderItemMap;
        findViewd(getConvertView());
    }


    public static POItemRecycleHolder newInstance(Context context, LayoutInflater inflater, OnItemClickRycle mOnItemClickRycle, Map<String, MgPurchaseOrderItem> mgPurchaseOrderItemMap) {
        View cnView = inflater.inflate(getItemLayout(), null);
        return new POItemRecycleHolder(context, cnView, mOnItemClickRycle, mgPurchaseOrderItemMap);
    }

    private static int getItemLayout() {
        if (App.getInstance().isTablet()) {
            return R.layout.adapter_item_tablet;

        }
        return R.layout.adapter_input_item;
    }


    private void findViewd(View view) {
        mName = view.findViewById(R.id.name);
        mStockQuantity = view.findViewById(R.id.stockquantity);
        mNotQuantity = view.findViewById(R.id.not_quantity);
        mImage = view.findViewById(R.id.image);
        // alert_adjust must exist in both the tablet and the phone layouts chosen in
        // getItemLayout.
        mAlertAdjustView = view.findViewById(R.id.alert_adjust);
        getConvertView().setTag(this);
        getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickRycle.onItemChoice(mDmItem);

            }
        });

    }

    @Override
    public void setElement(Object object) {
        setData((DmItem) object);
    }

    private void setData(DmItem dmItem) {
        mDmItem = dmItem;
        mName.setText(mDmItem.getItemName());
        mImageloader.setImageFresco(mDmItem.getItemImage(), mImage);

        // Looked up by getItemid. An item with no entry gets the alert hidden and an empty
        // quantity text, which also clears a recycled row.
        MgPurchaseOrderItem mMgPurchaseOrderItem = mgPurchaseOrderItemMap.get(mDmItem.getItemid());
        if (mMgPurchaseOrderItem != null) {
            mAlertAdjustView.setVisibility(View.VISIBLE);
            // The text is the nhap_them string, a colon, then the ordered quantity. A quantity of
            // 4 ends in ": 4".
            mStockQuantity.setText(mResources.getString(R.string.nhap_them) + ": " + mMgPurchaseOrderItem.getQuantity());

        } else {
            mAlertAdjustView.setVisibility(View.GONE);
            mStockQuantity.setText("");

        }
    }


    public interface OnItemClickRycle {
        void onItemLongChoice(DmItem dmItem);

        void onItemChoice(DmItem dmItem);
    }
}
