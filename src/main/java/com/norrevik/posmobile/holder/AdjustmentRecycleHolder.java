/*
 * Binds one DmItem into a list row for stock adjustment, showing its name, image and a stock line.
 * When the shared map holds a PmAdjustment with a nonzero change for the item's id, the stock line
 * shows the previous quantity, the new quantity and the signed change, and the adjusted marker is
 * shown. The map is read on every bind and every tap rather than copied, so entries the caller
 * adds later take effect without rebuilding the holder. A tap on an already adjusted row shows a
 * toast instead of calling onItemChoice.
 */
package com.norrevik.posmobile.holder;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrevik.posmobile.R;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.model.DmItem;
import com.norrevik.posmobile.model.PmAdjustment;
import com.norrevik.posmobile.util.Log;
import com.norrevik.posmobile.util.ToastUtil;

import java.util.Map;

public class AdjustmentRecycleHolder extends AbsRecyleHolder {

    private TextView mName, mStockQuantity;
    private View mNotQuantity, mAlertAdjustView;
    private DmItem mDmItem;
    private OnItemClickRycle mOnItemClickRycle;
    private SimpleDraweeView mImage;
    /**
     * Keyed by item id; this holder only reads it, and an entry whose change is zero is treated
     * the same as no entry.
     */
    private Map<String, PmAdjustment> mMap;

    public AdjustmentRecycleHolder(Context context, View convertView,
                                   OnItemClickRycle onItemClickRycle, final Map<String, PmAdjustment> mMap) {
        super(context, convertView);
        this.mMap = mMap;
        this.mOnItemClickRycle = onItemClickRycle;
        findViewd(getConvertView());
    }

    public static AdjustmentRecycleHolder newInstance(Context context,
                                                      LayoutInflater inflater, OnItemClickRycle onItemClickRycle, final Map<String, PmAdjustment> mMap) {
        View view = inflater.inflate(getItemLayout(), null);
        return new AdjustmentRecycleHolder(context, view, onItemClickRycle, mMap);
    }

    /**
     * Chosen from the App tablet flag each time a holder is created through newInstance.
     */
    private static int getItemLayout() {
        if (App.getInstance().isTablet()) {
            return R.layout.adapter_item_tablet;
        } else {
            return R.layout.adapter_input_item;
        }
    }

    private void findViewd(View convertView) {
        mName = (TextView) convertView.findViewById(R.id.name);
        mStockQuantity = (TextView) convertView.findViewById(R.id.stockquantity);
        mNotQuantity = convertView.findViewById(R.id.not_quantity);
        mImage = (SimpleDraweeView) convertView.findViewById(R.id.image);
        mAlertAdjustView = convertView.findViewById(R.id.alert_adjust);
        // Stores the holder on its own view so it can be fetched from that view later.
        getConvertView().setTag(this);
        getConvertView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The lookup uses the item from the most recent setData, so a tap needs setData to
                // have run first.
                PmAdjustment _PmAdjustment = mMap.get(mDmItem.getItemid());
                if (_PmAdjustment != null && _PmAdjustment.getChanged() != 0) {
                    ToastUtil.makeText(mContext, R.string.da_hieu_chinh);
                } else {
                    mOnItemClickRycle.onItemChoice(mDmItem);
                }

            }
        });

    }

    /**
     * Callbacks to the host; this holder only ever calls onItemChoice.
     */
    public interface OnItemClickRycle {
        public void onItemLongChoice(DmItem dmItem);

        public void onItemChoice(DmItem dmItem);
    }

    @Override
    public void setElement(Object object) {
        setData((DmItem) object);
    }

    private void setData(DmItem dmItem) {
        mDmItem = dmItem;
        mName.setText(mDmItem.getItemName());
        PmAdjustment _PmAdjustment = mMap.get(mDmItem.getItemid());
        String _strTon = mResources
                .getString(R.string.text_stock_quantity);
        // Only an entry with a nonzero change gets the three-part adjusted display.
        if (_PmAdjustment != null && _PmAdjustment.getChanged() != 0) {
            int _quan = (int) _PmAdjustment.getQuantity();
            int _change = (int) _PmAdjustment.getChanged();
            int _StockQuantity;
            // Works out the quantity before the change, whether or not the item's stock already
            // includes it. With quan 10 and change 3: stock 10 or 13 gives 10, while stock 15
            // gives 15 - 3 = 12.
            if (mDmItem.getStockQuantity() == _quan || mDmItem.getStockQuantity() == _quan + _change) {
                _StockQuantity = _quan;
            } else {
                _StockQuantity = mDmItem.getStockQuantity() - _change;
            }
            Log.d(TAG, "Quan " + _quan + " stock " + mDmItem.getStockQuantity() + " change " + _change);
            // The before value is captured as text before the change is added, so the line reads
            // before|after | change, for example 10|13 | +3.
            String _strQuan = _StockQuantity + "";
            _StockQuantity += _change;
            mAlertAdjustView.setVisibility(View.VISIBLE);
            // A positive change needs an explicit plus sign because an int prints only a minus
            // sign, for example +3 against -2.
            if (_PmAdjustment.getChanged() > 0) {
                _strTon = _strQuan + "|" + "<font color='#0A356A'>"
                        + _StockQuantity + "</font>"
                        + " | " + "<font size=\"20\" color='#B90E52' >"
                        + "<b>"
                        + "+"
                        + ((int)_PmAdjustment.getChanged())
                        + "</b>"
                        + "</font>";
            } else {
                _strTon = _strQuan + "|" + "<font color='#0A356A'>"
                        + _StockQuantity + "</font>"
                        + " | " + "<font size=\"20\" color='#B90E52'>"
                        + "<b>"
                        + ((int)_PmAdjustment.getChanged())
                        + "</b>"
                        + "</font>";
            }
            // Subtracting the change again gives the before value, so the out-of-stock marker
            // depends on the quantity before the change. Both branches use the gray colour.
            if (_StockQuantity - _change > 0) {
                mStockQuantity.setText(Html.fromHtml(_strTon));
                mStockQuantity.setTextColor(mResources.getColor(R.color.text_gray));
                mNotQuantity.setVisibility(View.GONE);
            } else {
                mStockQuantity.setTextColor(mResources.getColor(R.color.text_gray));

                mNotQuantity.setVisibility(View.VISIBLE);
                mStockQuantity.setText(Html.fromHtml(_strTon));
            }

        } else {
            mAlertAdjustView.setVisibility(View.GONE);
            // With no adjustment, the "?" in the stock template is replaced by the raw stock
            // quantity.
            if (mDmItem.getStockQuantity() > 0) {
                mStockQuantity.setText(Html.fromHtml(_strTon.replace("?", mDmItem.getStockQuantity() + "")));
                mStockQuantity.setTextColor(mResources.getColor(R.color.text_gray));
                mNotQuantity.setVisibility(View.GONE);
            } else {
                // Stock of zero or less switches to red text and shows the out-of-stock marker.
                mStockQuantity.setTextColor(mResources.getColor(R.color.text_red));
                mNotQuantity.setVisibility(View.VISIBLE);
                mStockQuantity.setText(Html.fromHtml(_strTon.replace("?", mDmItem.getStockQuantity() + "")));
            }
        }
        mImageloader.setImageFresco(mDmItem.getItemImage(), mImage);


    }

}
