/*
 * Lists an open sale as a recycler row showing its table name and the time derived from its start
 * date. A tap opens the offline sale-detail screen, choosing the tablet or the phone activity from
 * App.isTablet and passing the bound sale under "KEY_DATA". A long press opens a dialog for
 * editing the sale and redraws the row when the user confirms. Both listeners read dmSale when the
 * gesture happens, so they act on the sale bound most recently through setElement.
 */
package com.norrevik.posmobile.holder;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.activities.SaleDetailOfflineActivity;
import com.norrevik.posmobile.activities.tablet.SaleDetailOfflineTabletActivity;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.dialog.DialogAddEditSale;
import com.norrevik.posmobile.model.DmItem;
import com.norrevik.posmobile.model.DmSale;
import com.norrevik.posmobile.util.DateTimeUtil;

public class SaleOrderRecyleHolder extends AbsRecyleHolder {

    private TextView mName, mTime;
    private DmSale dmSale;
    private int mTypeOrder = DmItem.ORDER_OFFLINE;

    public SaleOrderRecyleHolder(Context context, View convertView, int typeOrder) {
        super(context, convertView);
        mTypeOrder = typeOrder;
        findViewd(convertView);
    }

    public static SaleOrderRecyleHolder newInstance(Context context, LayoutInflater inflater, int typeOrder) {
        View view = inflater.inflate(getItemLayout(), null);
        return new SaleOrderRecyleHolder(context, view, typeOrder);
    }

    private void findViewd(View view) {
        mName = (TextView) view.findViewById(R.id.name);
        mTime = (TextView) view.findViewById(R.id.time);
        // The holder is stored as the view's tag so code that holds only the view can get it back.
        view.setTag(this);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (App.getInstance().isTablet()){
                    Intent intent = new Intent(mContext, SaleDetailOfflineTabletActivity.class);
                    // The sale itself is placed in the Intent, so the detail screen receives it
                    // under "KEY_DATA" instead of looking it up.
                    intent.putExtra("KEY_DATA", dmSale);
                    mContext.startActivity(intent);
                }else {
                    Intent intent = new Intent(mContext, SaleDetailOfflineActivity.class);
                    intent.putExtra("KEY_DATA", dmSale);
                    mContext.startActivity(intent);
                }

            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                changeNameTable();
                // Returning true consumes the long press, so the tap handler does not also open
                // the detail screen.
                return true;
            }
        });

    }

    @Override
    public void setElement(Object item) {
        setData((DmSale) item);
    }

    private void setData(DmSale sale) {
        dmSale = sale;
        mName.setText(dmSale.getTableName());
        // DateTimeUtil.caculateTime turns the sale's start date into the text shown in the time
        // view.
        mTime.setText(DateTimeUtil.caculateTime(mContext, dmSale.getStartDate()));
    }

    private void changeNameTable() {
        // An anonymous subclass supplies the dialog's buttons: confirming rebinds this row from
        // the same dmSale so its edited fields show and then closes the dialog, while cancelling
        // only closes it.
        new DialogAddEditSale(mContext, dmSale) {
            @Override
            public void setActionYes() {
                setData(dmSale);
                dismiss();
            }

            @Override
            public void setActionNo() {
                dismiss();
            }
        }.show();
    }

    protected static int getItemLayout() {
        return R.layout.adapter_ordersale;
    }


}
