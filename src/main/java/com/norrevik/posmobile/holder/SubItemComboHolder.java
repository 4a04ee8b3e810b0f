/*
 * Shows one choosable sub-item inside a combo. Each tap adds one to its quantity, a clear button
 * resets it to zero, and the highlight overlay, quantity label and clear button follow whether the
 * quantity is above zero. Taps are refused with a toast whenever the DmComboItem given at
 * construction reports validCombo as true. After each change the parent ComboItemHolder's title is
 * refreshed, if a parent was given. iniHolder must run before setElement, which binds the
 * DmSaleDetail whose quantity these clicks change in place.
 */
package com.norrevik.posmobile.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norrevik.posmobile.R;
import com.norrevik.posmobile.model.DmComboItem;
import com.norrevik.posmobile.model.DmSaleDetail;
import com.norrevik.posmobile.util.FormatNumberUtil;
import com.norrevik.posmobile.util.Log;
import com.norrevik.posmobile.util.ToastUtil;

public class SubItemComboHolder extends AbsHolder {

    /**
     * The quantity is changed directly on this bound object, so anyone holding the same
     * DmSaleDetail sees the new count.
     */
    private DmSaleDetail mItemMenuFood;
    private SimpleDraweeView image, mOveChoose;
    private TextView lblPrice, lblName, lblQuantity;
    private DmComboItem comboItem;
    private ComboItemHolder parentHolder;

    public SubItemComboHolder(Context context, DmComboItem combo, ComboItemHolder parent) {
        super(context);
        comboItem = combo;
        parentHolder = parent;
    }


    @Override
    public void iniHolder(int index, View convertView, ViewGroup parentView, LayoutInflater inflater) {
        View mView = inflater.inflate(getItemLayout(), null);
        mOveChoose = mView.findViewById(R.id.overimage);
        image = mView.findViewById(R.id.image);
        lblName = (TextView) mView.findViewById(R.id.name);
        lblQuantity = (TextView) mView.findViewById(R.id.quantity);
        lblPrice = (TextView) mView.findViewById(R.id.price);
        mClearQuantity = mView.findViewById(R.id.clear);
        setConvertView(mView);
        getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG,"VALID_COMBO======"+ comboItem.getComboItemIdList()+"/"+comboItem.validCombo());
                // The check runs before the increment, so a tap made while validCombo is true
                // leaves the quantity unchanged.
                if (comboItem.validCombo()) {
                    ToastUtil.makeText(mContext, R.string.combo_sub_full);
                    return;
                }
                // A quantity of 0 becomes 1, which shows the overlay, the quantity label and the
                // clear button through setChoose.
                mItemMenuFood.setQuantity(mItemMenuFood.getQuantity() + 1);
                if (mItemMenuFood.getQuantity() > 0)
                    setChoose();
                else
                    setUnChoose();
                lblQuantity.setText(FormatNumberUtil.fmt(mItemMenuFood.getQuantity()));

                // With no parent holder, the combo title is simply not refreshed.
                if (parentHolder != null) {
                    parentHolder.setTitle();
                }
            }
        });
        mClearQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing skips the validCombo check, since it only lowers the count, and it sets
                // the quantity to 0 whatever it was before.
                mItemMenuFood.setQuantity(0);
                setUnChoose();
                if (parentHolder != null) {
                    parentHolder.setTitle();
                }

            }
        });
        mView.setTag(this);
    }

    private View mClearQuantity;


    @Override
    public void setElement(Object item) {
        setData((DmSaleDetail) item);
    }

    /**
     * Binding chooses setChoose or setUnChoose from the stored quantity, and both of those call
     * the listener, so every bind also notifies any listener. The price text is set but kept
     * hidden.
     */
    private void setData(DmSaleDetail item) {
        mItemMenuFood = item;
        lblName.setText(mItemMenuFood.getItemName());
        lblPrice.setText(FormatNumberUtil.formatCurrency(mItemMenuFood.getPrice()));
        lblPrice.setVisibility(View.GONE);
        Log.i(TAG, "====IMAGE=========" + image);
        mImageloader.setImageFresco(item.getImage(), image);
        lblQuantity.setText(FormatNumberUtil.fmt(mItemMenuFood.getQuantity()));
        if (mItemMenuFood.getQuantity() > 0)
            setChoose();
        else
            setUnChoose();
    }

    private void setPlaceHolder() {
        mOveChoose.getHierarchy().setPlaceholderImage(R.drawable.icon_choose_quantity);
    }

    public void setChoose() {
        mOveChoose.setVisibility(View.VISIBLE);
        lblName.setSelected(true);
        // The name is marked selected so a marquee can scroll it; a chosen item's name scrolls,
        // while an unchosen one is cut off with an ellipsis.
        lblName.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        if (mListner != null) mListner.onChoose(mItemMenuFood);
        lblQuantity.setVisibility(View.VISIBLE);
        mClearQuantity.setVisibility(View.VISIBLE);
    }

    public void setUnChoose() {
        mOveChoose.setVisibility(View.GONE);
        lblQuantity.setVisibility(View.GONE);
        lblName.setSelected(true);
        lblName.setEllipsize(TextUtils.TruncateAt.END);
        // The listener gets the same call for unchoosing as for choosing, so it has to read the
        // item's quantity to tell which one happened.
        if (mListner != null) mListner.onChoose(mItemMenuFood);
        mClearQuantity.setVisibility(View.GONE);

    }

    @Override
    protected int getItemLayout() {
        return R.layout.adapter_menu_sub_item_combo;
    }

    private OnChooseSubItemFood mListner;

    /**
     * An optional listener; while it is null, choose and unchoose only update the views.
     */
    public void setListner(OnChooseSubItemFood listner) {
        mListner = listner;
    }

    public interface OnChooseSubItemFood {
        void onChoose(DmSaleDetail item);
    }
}
