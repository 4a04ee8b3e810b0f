/*
 * Fills one sale row inside a card from a DmSale. iniHolder inflates the layout, caches the views,
 * tags the row with this holder and wires a click that passes the bound sale to an optional
 * listener. It must come before setElement, which writes the total, table, id, time and employee.
 * Refunded sales are struck through and the icon follows the sale type. changeBackGround tints the
 * card to highlight a row.
 */
package com.norrevik.posmobile.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.model.DmSale;
import com.norrevik.posmobile.util.DateTimeUtil;
import com.norrevik.posmobile.util.FormatNumberUtil;

public class HistorySaleHolder extends AbsHolder {
    private TextView lblPrice;
    private TextView lblContent;
    private TextView lblTime;
    private ImageView mImageView;
    private DmSale mDmSale;
    private CardView mCardView;
    private TextView lblCount;
    private OnItemClickRecycle mOnItemClickRecycle;
    private TextView lblEmployeeName;

    public HistorySaleHolder(Context context, OnItemClickRecycle onItemClickRecycle) {
        super(context);
        mOnItemClickRecycle = onItemClickRecycle;
    }

    @Override
    public void iniHolder(int pos, View convertView, ViewGroup parent, LayoutInflater mInflater) {
        @SuppressLint("InflateParams") View view = mInflater.inflate(getItemLayout(), null);
        lblPrice = view.findViewById(R.id.price);
        lblContent = view.findViewById(R.id.content);
        lblTime = view.findViewById(R.id.time);
        mImageView = view.findViewById(R.id.icon);
        lblCount = view.findViewById(R.id.count);
        lblEmployeeName = view.findViewById(R.id.employname);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null, in which case clicks do nothing; otherwise it receives
                // whichever sale was bound last.
                if (mOnItemClickRecycle != null) {
                    mOnItemClickRecycle.onItemClick(mDmSale);
                }
            }
        });
        // The layout's root view has to be a CardView or this cast throws; changeBackGround
        // depends on it.
        mCardView = (CardView) view;
        setConvertView(view);
        view.setTag(this);
    }

    @Override
    public void setElement(Object object) {
        setData((DmSale) object);
    }

    private void setData(DmSale sale) {
        mDmSale = sale;
        lblPrice.setText(FormatNumberUtil.formatCurrency(mDmSale.getTotalAmount()));
        String table = mDmSale.getTableName();
        // For FOODBOOK sales the foodbook order id is appended to the table name, so table T5 with
        // order id 123 shows "T5 (#123)".
        if (mDmSale.getSaleType().equals("FOODBOOK")) {
            table = table + " (#" + mDmSale.getFoodbookorderid() + ")";
        }
        lblContent.setText(table);
        lblCount.setText("#" + sale.getId());
        lblTime.setText(DateTimeUtil.formatTimeDateMonthYearHourMinute(mDmSale.getTranDate()));
        lblEmployeeName.setText(mDmSale.getEmployeeName());
        // Only an isRefunded value of exactly 1 strikes the row through.
        if (mDmSale.getIsRefunded() == 1) {
            setCrossLine(true);
        } else {
            setCrossLine(false);
        }
        setIconImage();
    }

    /**
     * Tints through setCardBackgroundColor on the card, using the pressed-list colour when focused
     * and white otherwise.
     */
    public void changeBackGround(boolean hasFocus) {
        if (hasFocus) {
            mCardView.setCardBackgroundColor(mResources.getColor(R.color.umano_clip_list_pressed));
        } else {
            mCardView.setCardBackgroundColor(Color.WHITE);
        }
    }

    private void setCrossLine(boolean hasCross) {
        if (hasCross) {
            lblContent.setPaintFlags(lblContent.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            lblPrice.setPaintFlags(lblPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            lblTime.setPaintFlags(lblTime.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            lblCount.setPaintFlags(lblCount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        } else {
            // Assigning LINEAR_TEXT_FLAG replaces all paint flags, which removes a strike-through
            // left on a reused row. The employee name is never struck.
            lblContent.setPaintFlags(Paint.LINEAR_TEXT_FLAG);
            lblPrice.setPaintFlags(Paint.LINEAR_TEXT_FLAG);
            lblTime.setPaintFlags(Paint.LINEAR_TEXT_FLAG);
            lblCount.setPaintFlags(Paint.LINEAR_TEXT_FLAG);
        }
    }

    private void setIconImage() {
        // Sale types other than OTS, TA and FOODBOOK leave whatever icon the image view already
        // shows.
        if (mDmSale.getSaleType().equals("OTS")) {
            mImageView.setImageResource(R.drawable.tabbar_order_restauran);
        } else if (mDmSale.getSaleType().equals("TA")) {
            mImageView.setImageResource(R.drawable.tabbar_order_delivery);
        } else if (mDmSale.getSaleType().equals("FOODBOOK")) {
            mImageView.setImageResource(R.drawable.tabbar_order_foodbook);
        }
    }

    @Override
    protected int getItemLayout() {
        return R.layout.adapter_history_sale;
    }

    public interface OnItemClickRecycle {
        void onItemClick(DmSale sale);
    }
}
