/*
 * Builds a combo group view: a title with the group number, how many sub-items are selected and
 * the combo's total, followed by one SubItemComboHolder row for each sub-item. iniHolder must run
 * before setElement, because setData uses the inflater and container views that iniHolder stores.
 * Each sub-holder receives this holder and the combo.
 */
package com.norrevik.posmobile.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.model.DmComboItem;
import com.norrevik.posmobile.model.DmSaleDetail;
import com.norrevik.posmobile.util.FormatNumberUtil;

public class ComboItemHolder extends AbsHolder {

    private LinearLayout mContenttSub;
    private TextView lblTitle;
    private DmComboItem item;
    private int stt = 0;
    private LayoutInflater mInflater;

    public ComboItemHolder(Context context) {
        super(context);
    }


    @Override
    public void iniHolder(int index, View convertView, ViewGroup viewGroup, LayoutInflater inflater) {
        View _ConvertView = inflater.inflate(getItemLayout(), null);
        mInflater = inflater;
        lblTitle = _ConvertView.findViewById(R.id.group_name);
        mContenttSub = _ConvertView.findViewById(R.id.content_sub);
        // The group number is one-based, so index 0 is shown as group 1.
        stt = (index + 1);
        setConvertView(_ConvertView);
        _ConvertView.setTag(this);

    }

    /**
     * Sums the quantities of the sub-items as the selected count and truncates the combo quantity
     * to an int for the total. For example, sub quantities 1 and 2 with a combo quantity of 3.0
     * fill #select with 3 and #total with 3. With no item, both are 0.
     */
    public void setTitle() {
        double select = 0;
        double total = 0;
        if (item != null) {
            for (DmSaleDetail saleDetail : item.getComboSubItem()) {
                select = select + saleDetail.getQuantity();
            }
            total = item.getQuantity().intValue();
        }
        String msg = mContext.getString(R.string.group).replace("#stt", "" + stt).replace("#select", FormatNumberUtil.getStringFromDecimalNumber(select)).replace("#total", FormatNumberUtil.getStringFromDecimalNumber(total));
        lblTitle.setText(msg);

    }

    @Override
    public void setElement(Object object) {
        setData((DmComboItem) object);
    }

    private void setData(DmComboItem dmComboItem) {
        item = dmComboItem;
        // Clearing the container first keeps a rebind from adding duplicate sub-rows.
        mContenttSub.removeAllViews();
        setTitle();
        for (DmSaleDetail saleDetail : dmComboItem.getComboSubItem()) {
            SubItemComboHolder _SubItemComboHolder = new SubItemComboHolder(mContext, dmComboItem, this);
            // Each sub-row is a new holder inflated from scratch, with index 0 and no view to
            // reuse.
            _SubItemComboHolder.iniHolder(0, null, null, mInflater);
            _SubItemComboHolder.setElement(saleDetail);
            mContenttSub.addView(_SubItemComboHolder.getConvertView());

        }

    }

    @Override
    protected int getItemLayout() {
        return R.layout.adapter_combo_sub_list;
    }

}
