/*
 * Shows one expense in a recycler list and lets the user void it. setData writes the amount,
 * description, date and employee, and strikes the text through when the expense is not active. A
 * long press opens a context dialog titled with the description, with this holder as its callback.
 * Choosing delete sends the expense id through refundSale behind a progress dialog. A successful
 * reply marks the expense inactive and rebinds it, so setElement must have run before any long
 * press.
 */
package com.norrevik.posmobile.holder;

import android.app.ProgressDialog;
import android.graphics.Paint;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norrevik.posmobile.R;
import com.norrevik.posmobile.abs.OnItemClickDialogContext;
import com.norrevik.posmobile.database.DmDataLogDataSource;
import com.norrevik.posmobile.dialog.fragment.DialogContextFragment;
import com.norrevik.posmobile.model.PmExpense;
import com.norrevik.posmobile.paser.RestString;
import com.norrevik.posmobile.restful.WSRestFull;
import com.norrevik.posmobile.util.DateTimeUtil;
import com.norrevik.posmobile.util.FormatNumberUtil;
import com.norrevik.posmobile.util.ToastUtil;

public class HistoryExpenseRecycleHolder extends AbsRecyleHolder implements OnItemClickDialogContext {
    private TextView lblPrice;
    private TextView lblContent;
    private TextView lblTime;
    private ImageView mImageView;
    private AppCompatActivity mAppCompatActivity;
    private PmExpense mPmExpense;
    private TextView lblEmployeeName;
    private DmDataLogDataSource mDmDataLogDataSource;
    private ProgressDialog dialog;

    public HistoryExpenseRecycleHolder(AppCompatActivity context, View view) {
        super(context, view);
        mAppCompatActivity = context;
        mDmDataLogDataSource = DmDataLogDataSource.getInstance(mAppCompatActivity);
        findViewd(getConvertView());
    }

    public static HistoryExpenseRecycleHolder newInstance(AppCompatActivity context, LayoutInflater inflater) {
        View view = inflater.inflate(getItemLayout(), null);
        return new HistoryExpenseRecycleHolder(context, view);
    }

    private void findViewd(View view) {
        lblPrice = view.findViewById(R.id.price);
        lblContent = view.findViewById(R.id.content);
        lblTime = view.findViewById(R.id.time);
        mImageView = view.findViewById(R.id.icon);
        lblEmployeeName = view.findViewById(R.id.employname);
        getConvertView().setTag(this);
        // The listener reads mPmExpense at press time, so it always uses the expense from the
        // latest bind rather than the one present when the view was created.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                DialogContextFragment dialogContextFragment = new DialogContextFragment(true, false);
                dialogContextFragment.setTitle(mPmExpense.getDescription());
                dialogContextFragment.setmItemClick(HistoryExpenseRecycleHolder.this);
                dialogContextFragment.show(mAppCompatActivity.getSupportFragmentManager(), "context");
                return true;
            }
        });
    }

    @Override
    public void setElement(Object object) {
        setData((PmExpense) object);
    }

    private void setData(PmExpense expense) {
        mPmExpense = expense;
        lblPrice.setText(FormatNumberUtil.formatCurrency(expense.getAmount()));
        lblContent.setText(expense.getDescription());
        lblTime.setText(DateTimeUtil.formatTimeDateMonthYearHourMinute(expense.getTranDate()));
        lblEmployeeName.setText(mPmExpense.getEmployeeName());
        // Only an active value of exactly 1 shows plain text; 0 or any other value is drawn struck
        // through.
        if (mPmExpense.getActive() == 1) {
            setCrossLine(false);
        } else {
            setCrossLine(true);
        }

    }

    /**
     * The employee name is left out of the strike-through.
     */
    private void setCrossLine(boolean hasCross) {
        if (hasCross) {
            lblContent.setPaintFlags(lblContent.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            lblPrice.setPaintFlags(lblPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            lblTime.setPaintFlags(lblTime.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        } else {
            // Assigning LINEAR_TEXT_FLAG replaces the whole flag set rather than clearing one bit.
            // That is what removes a strike-through left by an earlier bind of a reused row.
            lblContent.setPaintFlags(Paint.LINEAR_TEXT_FLAG);
            lblPrice.setPaintFlags(Paint.LINEAR_TEXT_FLAG);
            lblTime.setPaintFlags(Paint.LINEAR_TEXT_FLAG);
        }
    }

    private static int getItemLayout() {
        return R.layout.adapter_history_expense;
    }

    @Override
    public void OnItemClick(int pos, int code) {
        // Only the delete action is handled; any other code from the dialog is ignored.
        switch (code) {
            case DialogContextFragment.ACTION_DELETE:
                refundExpense();
                break;
        }
    }

    private void refundExpense() {
        WSRestFull ws = new WSRestFull(mAppCompatActivity);
        // The dialog is kept in a field so both response callbacks can dismiss it. The final true
        // makes it cancelable, but cancelling only closes the spinner, since the request has no
        // link to it.
        dialog = ProgressDialog.show(mAppCompatActivity, "",
                mAppCompatActivity.getString(R.string.loading), true, true);
        ws.refundSale(mPmExpense.getId(), new Response.Listener<RestString>() {
            @Override
            public void onResponse(RestString response) {
                // On success the change is applied locally by setting active to 0 and rebinding,
                // which redraws this row struck through. On a server-side failure, the error
                // message from the response is shown instead.
                if (response.isSuccess()) {
                    mPmExpense.setActive(0);
                    setData(mPmExpense);
                }else {
                    ToastUtil.makeText(mAppCompatActivity,response.getError().getMessage());
                }
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or transport failures dismiss the dialog first and then show a generic
                // network error.
                dialog.dismiss();
                ToastUtil.makeText(mAppCompatActivity,R.string.error_network);
            }
        });
    }
}
