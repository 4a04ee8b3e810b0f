/*
 * Binds a DmOrderFoodbook to a list row. The row shows the order code with the total including
 * shipping, a sender line, the update time, a status label and an icon. setData is the single
 * path: it resets the icon, maps the status key to a label through converByKey and picks its
 * colour. It then decides whether a scheduled-delivery line appears, which also swaps the icon.
 * iniHolder must run before setElement because it assigns the views, and changeBackGround lets the
 * caller highlight the row once it exists.
 */
package com.norrevik.posmobile.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.model.DmOrderFoodbook;
import com.norrevik.posmobile.util.DateTimeUtil;
import com.norrevik.posmobile.util.FormatNumberUtil;
import com.norrevik.posmobile.util.Log;

import java.util.Calendar;

public class FoodbookOrderHolder extends AbsHolder {
    private TextView lblPrice;
    private TextView lblContent;
    private TextView lblTime;
    private ImageView mImageView;
    private TextView lblStatus;
    private TextView lblLastDelivery;

    private DmOrderFoodbook mDmOrderFoodbook;

    public FoodbookOrderHolder(Context context) {
        super(context);
    }

    @Override
    public void iniHolder(int pos, View convertView, ViewGroup parent, LayoutInflater mInflater) {
        @SuppressLint("InflateParams") View view = mInflater.inflate(getItemLayout(), null);
        lblPrice = view.findViewById(R.id.price);
        lblContent = view.findViewById(R.id.content);
        lblTime = view.findViewById(R.id.time);
        mImageView = view.findViewById(R.id.icon);
        lblStatus = view.findViewById(R.id.status);
        lblLastDelivery = view.findViewById(R.id.last_deliver);
        setConvertView(view);
        view.setTag(this);
    }

    @Override
    public void setElement(Object object) {
        setData((DmOrderFoodbook) object);
    }

    private void setData(DmOrderFoodbook dmOrderFoodbook) {
        mDmOrderFoodbook = dmOrderFoodbook;
        lblPrice.setText(mDmOrderFoodbook.getFoodbookCode() + " - " + FormatNumberUtil.formatCurrency(mDmOrderFoodbook.getAllAndShipPrice()));

        // String.replace swaps every "?" in the resource text for the user id, not only the first
        // one.
        String content = mContext.getString(R.string.don_hang_tu).replace("?", mDmOrderFoodbook.getUserId());


        lblContent.setText(content);
        lblTime.setText(DateTimeUtil.genDateTimeByhourMinue(mContext, mDmOrderFoodbook.getUpdatedAt()));

        // The default icon is set on every bind. A row switched to the delivery icon by an earlier
        // bind therefore goes back to it when the new order has no scheduled delivery.
        setIconImage();
        lblStatus.setText(converByKey(mDmOrderFoodbook.getStatus()));
        // Status colours: COMPLETED and CONFIRMED are blue, CANCELLED and FAILED are grey, and
        // every other key, including unknown ones, is red.
        if (mDmOrderFoodbook.getStatus().equals("COMPLETED") || mDmOrderFoodbook.getStatus().equals("CONFIRMED")) {
            lblStatus.setTextColor(mResources.getColor(R.color.text_blue));

        } else if (mDmOrderFoodbook.getStatus().equals("CANCELLED")) {
            lblStatus.setTextColor(mResources.getColor(R.color.gray_1));
        } else if (mDmOrderFoodbook.getStatus().equals("FAILED")) {
            lblStatus.setTextColor(mResources.getColor(R.color.gray_1));
        } else {
            lblStatus.setTextColor(mResources.getColor(R.color.red));
        }

        // The delivery line shows only when booking info exists and its people count is exactly
        // -1. A missing booking, a positive count or any other value at or below zero hides it.
        if (mDmOrderFoodbook.getmDmBookingInfo() != null) {
            if (mDmOrderFoodbook.getmDmBookingInfo().getNumpeople() <= 0) {
                if(mDmOrderFoodbook.getmDmBookingInfo().getNumpeople() == - 1){
                    lblLastDelivery.setVisibility(View.VISIBLE);
                    String giaosau = mResources.getString(R.string.giaosau);
                    Calendar calendar = Calendar.getInstance();
                    // The time of day comes from the booking's hour and minute, not from the
                    // parsed date. A booking date with hour 18 and minute 30 yields that day at
                    // 18:30, with seconds and milliseconds kept from the parsed value.
                    calendar.setTime(DateTimeUtil.paserDate(mDmOrderFoodbook.getmDmBookingInfo().getBookDate()));
                    calendar.set(Calendar.HOUR_OF_DAY,mDmOrderFoodbook.getmDmBookingInfo().getHour());
                    calendar.set(Calendar.MINUTE,mDmOrderFoodbook.getmDmBookingInfo().getMinute());
                    giaosau = giaosau + " " +  DateTimeUtil.formatTimeDateMonthYearHourMinute(calendar.getTime());
                    lblLastDelivery.setText(giaosau);
                    setLastDeliveryImage();
                }else {
                    lblLastDelivery.setVisibility(View.GONE);
                }
            } else {
                lblLastDelivery.setVisibility(View.GONE);
            }
        } else {
            lblLastDelivery.setVisibility(View.GONE);
        }


    }

    /**
     * Uses the pressed-list colour for the focused row and plain white otherwise. It acts on the
     * convert view, so iniHolder must have run.
     */
    public void changeBackGround(boolean hasFocus) {
        if (hasFocus) {
            getConvertView().setBackgroundColor(mResources.getColor(R.color.umano_clip_list_pressed));
        } else {
            getConvertView().setBackgroundColor(Color.WHITE);
        }
    }

    private void setIconImage() {
        mImageView.setImageResource(R.drawable.tabbar_order_foodbook);
    }

    private void setLastDeliveryImage(){
        mImageView.setImageResource(R.drawable.icon_last_delivery);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.adapter_foodbook_order;
    }

    /**
     * Maps a status key to its display string and logs each lookup. Keys are matched exactly and
     * case-sensitively, IN PROCESS and ASSIGNING share one label, and any unmatched key falls to
     * the final else resource.
     */
    private String converByKey(String key) {
        Log.d("TAG", "KEY STATUS " + key);
        if (key.equals("COMPLETED")) {
            return mContext.getString(R.string.da_hoan_thanh);
        } else if (key.equals("IN PROCESS")) {
            return mContext.getString(R.string.dang_van_chuyen);
        } else if (key.equals("WAIT_CONFIRM")) {
            return mContext.getString(R.string.cho_xac_nhan);
        } else if (key.equals("CONFIRMED")) {
            return mContext.getString(R.string.da_xac_nhan);
        } else if (key.equals("ACCEPTED")) {
            return mContext.getString(R.string.da_nhan_don_hang);
        } else if (key.equals("FAILED")) {
            return mContext.getString(R.string.don_hang_fail);
        }else if (key.equals("CANCELLED")) {
            return mContext.getString(R.string.don_hang_da_huy);
        }else if (key.equals("RES_DELIVERY")) {
            return mContext.getString(R.string.ko_tim_ahmove_driver);
        }else if (key.equals("ASSIGNING")) {
            return mContext.getString(R.string.dang_van_chuyen);
        }else {
            return mContext.getString(R.string.dang_xu_ly);
        }

    }
}
