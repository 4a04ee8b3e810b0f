/*
 * Displays one purchase order in a recycler list and forwards taps to the owner. The static
 * newInstance inflates the row and passes the OnItemPORecycle listener to the constructor. The
 * constructor wires click and long-click handlers that hand the currently bound order to that
 * listener. setData formats the date, time and employee, colours a status badge and labels the
 * order type, and changeBackGround lets the owner highlight a selected row.
 */
package com.norrevik.posmobile.holder;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.model.MgPurchaseOrder;
import com.norrevik.posmobile.util.DateTimeUtil;

public class HistoryPurchaseOrderHolder extends AbsRecyleHolder {

    private TextView lblTime;
    private TextView lblDate;
    private TextView lblStatus;
    private TextView lblPoType;
    private TextView lblEmployee;
    private OnItemPORecycle mOnItemPORecycle;
    private MgPurchaseOrder mgPurchaseOrder;

    public HistoryPurchaseOrderHolder(Context context, View view, OnItemPORecycle onItemPORecycle) {
        super(context, view);
        // The listener is called without a null check, so callers must supply one.
        mOnItemPORecycle = onItemPORecycle;
        findViewd(getConvertView());
    }

    public static HistoryPurchaseOrderHolder newInstance(Context context, LayoutInflater inflater, OnItemPORecycle onItemPORecycle){
        View view = inflater.inflate(getItemLayout(), null);
        return new HistoryPurchaseOrderHolder(context, view, onItemPORecycle);
    }

    private void findViewd(View view) {
        lblTime = view.findViewById(R.id.time);
        lblDate = view.findViewById(R.id.date);
        lblStatus = view.findViewById(R.id.status);
        lblPoType = view.findViewById(R.id.po_type);
        lblEmployee = view.findViewById(R.id.nhanvien);
        getConvertView().setTag(this);
        // Both handlers read mgPurchaseOrder when tapped, so a tap before setElement passes null
        // to the listener.
        getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemPORecycle.onItemClick(mgPurchaseOrder);
            }
        });
        getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mOnItemPORecycle.onLongItemCLick(mgPurchaseOrder);
                // Returning true consumes the long-press, so no normal click is delivered when the
                // finger lifts.
                return true;
            }
        });
    }

    @Override
    public void setElement(Object object) {
        setData((MgPurchaseOrder) object);
    }

    private void setData(MgPurchaseOrder object) {
        mgPurchaseOrder = object;
        lblDate.setText(DateTimeUtil.formatTimeMonthDate(mContext, mgPurchaseOrder.getDateCreated()));
        lblEmployee.setText(mgPurchaseOrder.getEmployeeName());
        // Date and time come from the same created timestamp through two different formatters. The
        // time text carries a trailing dash separator.
        lblTime.setText(DateTimeUtil.genDateTimeByhourMinue(mContext, mgPurchaseOrder.getDateCreated()) + "   - ");
        // Any status other than PO_STATUS_DONE, not just a pending one, shows the wait label on a
        // red badge.
        if (mgPurchaseOrder.getPoStatus() == MgPurchaseOrder.PO_STATUS_DONE) {
            lblStatus.setText(R.string.done);
            lblStatus.setBackgroundColor(mResources.getColor(R.color.text_blue));
        } else {
            lblStatus.setText(R.string.wait);
            lblStatus.setBackgroundColor(mResources.getColor(R.color.text_red));
        }
        // Likewise, every type other than POTYPE_ALWAY gets the bat_thuong label.
        if (mgPurchaseOrder.getPoType() == MgPurchaseOrder.POTYPE_ALWAY) {
            lblPoType.setText(R.string.thuong_xuyen);
        } else {
            lblPoType.setText(R.string.bat_thuong);
        }


    }

    public void changeBackGround(boolean hasFocus) {
        if (hasFocus) {
            getConvertView().setBackgroundColor(mResources.getColor(R.color.umano_clip_list_pressed));
        } else {
            getConvertView().setBackgroundColor(Color.WHITE);
        }
    }

    private static int getItemLayout(){
        return R.layout.adapter_history_po;
    }


    /**
     * Implemented by the list owner; onLongItemCLick receives the same bound order as onItemClick.
     */
    public interface OnItemPORecycle {
        void onItemClick(MgPurchaseOrder mgPurchaseOrder);

        void onLongItemCLick(MgPurchaseOrder mgPurchaseOrder);
    }
}
