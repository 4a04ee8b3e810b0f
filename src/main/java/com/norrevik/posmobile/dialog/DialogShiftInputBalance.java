/*
 * Collects a cash amount from a built-in number pad and, on OK, records a new shift for the
 * current device and member. Construction inflates the layout and runs init, which wires the
 * views, the data sources and the pad. It also pre-fills the amount with "0" and fills in the
 * current time and the employee name. Pressing OK runs createShift, which builds a DmShift from
 * the app-wide device and member objects plus the typed amount, stores it, logs it and starts the
 * sync service. Control then passes to the subclass through setActionYes.
 */
package com.norrevik.posmobile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.customview.NumberKeyBoardView;
import com.norrevik.posmobile.customview.NumberTextWatcher;
import com.norrevik.posmobile.database.DmDataLogDataSource;
import com.norrevik.posmobile.database.DmShiftDataSource;
import com.norrevik.posmobile.model.DmMemberIpos;
import com.norrevik.posmobile.model.DmShift;
import com.norrevik.posmobile.model.PmDevicePos;
import com.norrevik.posmobile.util.DateTimeUtil;
import com.norrevik.posmobile.util.FormatNumberUtil;
import com.norrevik.posmobile.util.Utilities;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Abstract so each caller decides what happens after the shift is saved; the dialog itself never
 * closes on OK.
 */
public abstract class DialogShiftInputBalance extends Dialog implements
        View.OnClickListener {
    private EditText mContent;
    private TextView mCurrency;
    private TextView btnOk;
    private TextView tvHeader;
    private DmDataLogDataSource mDmDataLogDataSource;
    private DmShiftDataSource mDmShiftDataSource;
    private TextView mNhanvien;
    private TextView mGiomo;
    private NumberKeyBoardView mNumberKeyBoardView;
    public DialogShiftInputBalance(Context context, boolean cancelable,
                                   OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        // The no-title feature has to be requested before setContentView, because window features
        // cannot change once content is set; each constructor keeps this order and calls init last
        // so findViewById finds the inflated views.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input_shift_balance);
        init();
    }

    public DialogShiftInputBalance(Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input_shift_balance);
        init();

    }

    /**
     * Only this constructor stretches the window to fill the screen; the other two keep the size
     * their theme gives.
     */
    public DialogShiftInputBalance(Context context) {
        super(context, R.style.style_dialog2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input_shift_balance);
        getWindow().setLayout(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns the amount text exactly as shown, before any conversion to a number.
     */
    public String getTicketName() {
        return mContent.getText().toString();
    }


    private void init() {
        mDmDataLogDataSource = DmDataLogDataSource.getInstance(getContext());
        mDmShiftDataSource = DmShiftDataSource.getInstance(getContext());
        tvHeader = (TextView) findViewById(R.id.lbl_dialog_header);
        mContent = (EditText) findViewById(R.id.add_sale);
        mCurrency = (TextView) findViewById(R.id.currency);
        tvHeader.setText(R.string.tao_ca_lv_moi);
        btnOk = (TextView) findViewById(R.id.btn_ok);
        mNhanvien = (TextView) findViewById(R.id.nhanvien);
        mGiomo = (TextView) findViewById(R.id.gio_mo);
        mNumberKeyBoardView = new NumberKeyBoardView(findViewById(R.id.number_keyboard));
        btnOk.setOnClickListener(this);
        // The watcher is attached before the field is set to "0" below, so it also receives that
        // initial value.
        mContent.addTextChangedListener(new NumberTextWatcher(mContent));
        mCurrency.setText(FormatNumberUtil.getSymbolCurrentcy());
        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        setCanceledOnTouchOutside(true);
        mContent.setText("0");

        int padding = getContext().getResources().getDimensionPixelSize(R.dimen.standard_margin);
        int paddingRight = getContext().getResources().getDimensionPixelSize(R.dimen.standard_margin_double_25);
        mContent.setPadding(padding, padding, paddingRight, padding);

        // Routes pad keys into the amount field and stops the system keyboard from opening for it.
        setListenerForNumberpadEditText(mContent);
        mGiomo.setText(DateTimeUtil.formatTimeDateMonthYearHourMinute());

        // The label shows the device's employee name, while createShift stores the member's
        // username, so the two values come from different objects.
        mNhanvien.setText(App.getInstance().getmPmDevicePos().getEmployeeName());
    }

    @Override
    public void onClick(View v) {
        // OK saves the shift first and then calls setActionYes; nothing here dismisses the dialog,
        // so closing it is left to the subclass.
        switch (v.getId()) {
            case R.id.btn_ok:
                createShift();
                setActionYes();
                break;
            default:
                break;
        }
    }

    /**
     * Builds the shift from the app-wide member (username, id, POS id) and device (id), then
     * persists it.
     */
    private void createShift() {
        DmShift dmShift = new DmShift();
        PmDevicePos pmDevicePos = App.getInstance().getmPmDevicePos();
        DmMemberIpos loginInfo = App.getInstance().getMemberIpos();
        DmMemberIpos dmMemberIpos = App.getInstance().getMemberIpos();
        dmShift.setEmployeeName(dmMemberIpos.getUsername());
        dmShift.setEmployeeId(dmMemberIpos.getId());
        // One Date instance feeds the date string, the hour and the minute, so all three describe
        // the same moment even if the clock rolls over between the calls.
        Date date = new Date();
        dmShift.setDateStart(DateTimeUtil.formatDate(date));
        dmShift.setHourStart(date.getHours());
        dmShift.setMinuteStart(date.getMinutes());
        dmShift.setPosID(loginInfo.getPosID());
        dmShift.setDevicePosId(pmDevicePos.getId());
        // The field text is trimmed and converted back to a number by FormatNumberUtil before it
        // becomes the shift balance.
        double money = FormatNumberUtil.getDecimalNumberFromString(mContent.getText().toString().trim());
        dmShift.setBalance(money);
        // The shift row and its log entry are both written before the sync service is started.
        mDmShiftDataSource.insert(dmShift);
        mDmDataLogDataSource.insertLogShift(dmShift);
        Utilities.getStartServiceToSyn(App.getInstance());
    }

    /**
     * Called right after createShift returns, from the click handler on the UI thread.
     */
    public abstract void setActionYes();

    /**
     * Each key from the pad calls processKeyNumber on the given field; with the input type set to
     * TYPE_NULL the system soft keyboard stays closed and the pad supplies the input.
     */
    protected void setListenerForNumberpadEditText(final EditText editText) {
        mNumberKeyBoardView.setmOnCallNumber(new NumberKeyBoardView.OnCallNumber() {

            @Override
            public void OnCallNumberKeyboard(int value) {
                mNumberKeyBoardView.processKeyNumber(editText, value);
            }
        });

        editText.setInputType(InputType.TYPE_NULL);//Block keyboard native
    }
}
