/*
 * Shows one shift in a recycler row and opens that shift's detail screen when the row is tapped.
 * The constructor gets the shared shift business object from the App singleton, then looks up the
 * views and sets the click handler once. setElement rebinds the row for each shift, and the click
 * handler sends whichever shift was bound last. An open shift gets a badge: red when its id
 * matches the current shift held by the business object, blue otherwise. A closed shift shows its
 * end time and a start-to-end date range.
 */
package com.norrevik.posmobile.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.activities.HistoryOneShiftActivity;
import com.norrevik.posmobile.activities.tablet.HistoryOneShiftTabletActivity;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.bussiness.ShiftBussiness;
import com.norrevik.posmobile.model.DmShift;
import com.norrevik.posmobile.util.DateTimeUtil;
import com.norrevik.posmobile.util.FormatNumberUtil;

public class HistoryShiftRecycleHolder extends AbsRecyleHolder {

    private TextView lblHourMoca, lblHourDongca, lblDate, lblTotalOrder, lblTotalAmount;
    /**
     * Shift set by the latest setData call. The click handler sends this object, so a row must be
     * bound before it can be tapped.
     */
    private DmShift mDmShift;
    private ShiftBussiness mShiftBussiness;

    public HistoryShiftRecycleHolder(Context context, View convertView) {
        super(context, convertView);
        mShiftBussiness = App.getInstance().getmShiftBussiness();
        findViewd(getConvertView());
    }


    public static HistoryShiftRecycleHolder newInstance(Context context, LayoutInflater inflater) {
        View cnView = inflater.inflate(getItemLayout(), null);
        return new HistoryShiftRecycleHolder(context, cnView);
    }

    private void findViewd(View view) {
        lblHourMoca = view.findViewById(R.id.time_open);
        lblHourDongca = view.findViewById(R.id.time_end);
        lblDate = view.findViewById(R.id.date);
        lblTotalOrder = view.findViewById(R.id.number_order);
        lblTotalAmount = view.findViewById(R.id.total_amount);
        // The tag lets code that holds only the row view get this holder back.
        getConvertView().setTag(this);
        getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Tablets open a separate detail activity. Both activities receive the shift under
                // the "KEY_DATA" extra.
                if (App.getInstance().isTablet()) {
                    intent = new Intent(mContext, HistoryOneShiftTabletActivity.class);
                } else {
                    intent = new Intent(mContext, HistoryOneShiftActivity.class);
                }
                intent.putExtra("KEY_DATA", mDmShift);
                mContext.startActivity(intent);

            }
        });
    }

    @Override
    public void setElement(Object object) {
        setData((DmShift) object);
    }

    private void setData(DmShift dmShift) {
        this.mDmShift = dmShift;
        String date = DateTimeUtil.formatTimeMonthDate(mContext, mDmShift.getDateStart());
        // The start date is written first. The closed branch below overwrites it with a range.
        lblDate.setText(date);
        // The trailing dash makes this label read as the first half of a time range with
        // lblHourDongca.
        lblHourMoca.setText(DateTimeUtil.genDateTimeByhourMinue(mContext, mDmShift.getDateStart()) + "   - ");

        // A getIsClose value of 0 counts as open. Any other value takes the closed branch.
        if (mDmShift.getIsClose() == 0) {
            lblHourDongca.setText(mResources.getString(R.string.dang_mo));
            lblHourDongca.setTextColor(mResources.getColor(R.color.white));
            lblHourDongca.setPadding(10, 0, 10, 0);
            //đang mở trạng thái ca của mình
            if (mShiftBussiness.getDmShift() != null && mShiftBussiness.getDmShift().getShifId() == mDmShift.getShifId()) {
                lblHourDongca.setBackgroundColor(mResources.getColor(R.color.red));
                lblHourDongca.setText(R.string.ca_hientai);
            } else {
                lblHourDongca.setBackgroundColor(mResources.getColor(R.color.bg_blue));
            }


        } else {
            lblHourDongca.setText(DateTimeUtil.genDateTimeByhourMinue(mContext, mDmShift.getDateEnd()));
            String dateCaDongca = DateTimeUtil.formatTimeMonthDate(mContext, mDmShift.getDateEnd());
            // Both formatted dates are joined by " - ". A shift that starts and ends on the same
            // day shows the same date twice.
            lblDate.setText(date + " - " + dateCaDongca);
            // Background, padding and text colour are reset because a recycled row may still carry
            // the open-state badge styling.
            lblHourDongca.setBackgroundColor(Color.TRANSPARENT);
            lblHourDongca.setPadding(0, 0, 0, 0);
            lblHourDongca.setTextColor(mResources.getColor(R.color.text_gray));

        }
        lblTotalAmount.setText(FormatNumberUtil.formatCurrency(mDmShift.getAmount()));
        lblTotalOrder.setText(mDmShift.getNumberOrder() + " " + mResources.getString(R.string.donhang));

    }

    private static int getItemLayout() {
        return R.layout.adapter_history_shift;
    }
}
