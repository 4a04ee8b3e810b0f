/*
 * Asks for a table name. It then either renames an existing DmSale or creates and stores a new
 * "OTS" sale, then opens that sale's detail screen. A sale passed to the constructor selects
 * rename mode, and null selects create mode. Both paths go through DmSaleDataSource and then call
 * setActionYes, while Cancel calls setActionNo. Subclasses decide what those callbacks do,
 * including dismissing. An empty name only shows a toast and leaves the dialog open.
 */
package com.norrevik.posmobile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.activities.SaleDetailOfflineActivity;
import com.norrevik.posmobile.activities.tablet.SaleDetailOfflineTabletActivity;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.database.DmSaleDataSource;
import com.norrevik.posmobile.model.DmSale;
import com.norrevik.posmobile.util.ToastUtil;

import java.util.Date;

public abstract class DialogAddEditSale extends Dialog implements View.OnClickListener {

    private TextView tvHeader;
    private EditText mContent;

    private TextView btnCancel, btnOk;
    private DmSale mDmSale;

    private DmSaleDataSource mDmSaleDataSource;


    public DialogAddEditSale(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    public DialogAddEditSale(Context context, int theme) {
        super(context, theme);
        init();
    }


    /**
     * Order matters here. requestWindowFeature must come before setContentView, and mDmSale must
     * be set before init() because init reads it to choose the header and the initial text.
     */
    public DialogAddEditSale(Context context, DmSale mDmSale) {
        super(context, R.style.style_dialog2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.mDmSale = mDmSale;
        setContentView(R.layout.dialog_add_sale);
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Returns the text untrimmed, so a name made only of spaces does not count as empty in the
     * checks below.
     */
    public String getTicketName() {
        return mContent.getText().toString();
    }


    private void init() {
        mDmSaleDataSource = DmSaleDataSource.getInstance(getContext());
        tvHeader = (TextView) findViewById(R.id.lbl_dialog_header);
        mContent = (EditText) findViewById(R.id.add_sale);
        btnCancel = (TextView) findViewById(R.id.btn_cancel);
        btnOk = (TextView) findViewById(R.id.btn_ok);

        btnCancel.setOnClickListener(this);
        btnOk.setOnClickListener(this);

        // A fresh sale name is typed straight away, so the keyboard is requested on show and
        // hidden on dismiss using the field's window token.
        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        setCanceledOnTouchOutside(true);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(mContent, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mContent.getWindowToken(), 0);
            }
        });


        if (mDmSale != null) {
            tvHeader.setText(R.string.sua_ten_ban);
        }
        // The default text is the name_table resource with every "#" removed; a value "T#" would
        // become "T". The cursor goes to the end so typing appends a number.
        String content = getContext().getString(R.string.name_table).replace("#", "");
        mContent.setText(content);
        mContent.setSelection(mContent.length(), mContent.length());
        // In rename mode the default is replaced by the sale's current name, and all of it is
        // selected so the first keystroke overwrites it.
        if (mDmSale != null) {
            mContent.setText(mDmSale.getTableName());
            mContent.setSelection(0, mContent.length());
        }
    }



    @Override
    public void onClick(View v) {
        // OK chooses create or update by whether a sale was passed to the constructor.
        switch (v.getId()) {
            case R.id.btn_ok:
                if (mDmSale == null) {
                    checkSaveNewOrderOTS();
                } else {
                    checkSaveUpdateData();
                }
                break;
            case R.id.btn_cancel:
                setActionNo();
                break;
            default:
                break;
        }
    }

    private void checkSaveUpdateData() {
        if (getTicketName().equals("")) {
            ToastUtil.makeText(getContext(), R.string.no_name_table);
        } else {
            // The passed-in DmSale object itself is changed before update, so the caller's
            // reference sees the new name too.
            mDmSale.setTableName(getTicketName());
            mDmSaleDataSource.update(mDmSale);
            setActionYes();
        }
    }

    private void checkSaveNewOrderOTS() {
        if (getTicketName().equals("")) {
            ToastUtil.makeText(getContext(), R.string.no_name_table);
        } else {
            // The new sale is kept in a local, not in the field, which stays null, so getmDmSale()
            // returns null after a create.
            DmSale newSale = new DmSale();
            // Requires App to hold a current POS, a logged-in member and a shift business with a
            // shift; if any of these is null, a NullPointerException stops the save before insert.
            newSale.setCurrency(App.getInstance().getmDmPos().getCurrency());
            newSale.setEmployeeName(App.getInstance().getMemberIpos().getUsername());
            newSale.setEmployeeId(App.getInstance().getMemberIpos().getId());
            newSale.setSaleType("OTS");
            // Start and end are both set to the current hour and minute, so a new sale begins with
            // zero length.
            Date date = new Date();
            newSale.setStartHour(date.getHours());
            newSale.setStartMinute(date.getMinutes());
            newSale.setEndHour(date.getHours());
            newSale.setEndMinute(date.getMinutes());
            newSale.setTableName(getTicketName());
            newSale.setShiftId(App.getInstance().getmShiftBussiness().getDmShift().getShifId());

            // The insert happens before setActionYes and before the activity starts, so the detail
            // screen opens on a sale that is already stored.
            mDmSaleDataSource.insert(newSale);

            setActionYes();

            if (App.getInstance().isTablet()) {
                Intent mIntent = new Intent(getContext(), SaleDetailOfflineTabletActivity.class);
                // Passing a DmSale through putExtra compiles only because DmSale is Serializable
                // or Parcelable. The receiving activity reads it under the key "KEY_DATA".
                mIntent.putExtra("KEY_DATA", newSale);
                getContext().startActivity(mIntent);
            } else {
                Intent mIntent = new Intent(getContext(), SaleDetailOfflineActivity.class);
                mIntent.putExtra("KEY_DATA", newSale);
                getContext().startActivity(mIntent);
            }

        }
    }


    /**
     * Called after a successful save or rename. Neither path calls dismiss here, so the subclass
     * must close the dialog if needed.
     */
    public abstract void setActionYes();

    public abstract void setActionNo();

    public DmSale getmDmSale() {
        return mDmSale;
    }
}
