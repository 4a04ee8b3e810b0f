/*
 * Confirmation dialog with a message, an optional header and three actions: OK, Cancel and print.
 * The header and message come from getHeader and getMessage, which init reads once while the
 * dialog is being constructed. Because of that, they run before a subclass's own constructor body
 * and should not depend on state that body sets. Clicks only call setActionYes, setActionNo or
 * setActionPrint, and the dialog never dismisses itself, so closing is up to the subclass.
 * setOneButton and the button-name setters change the buttons after construction.
 */
package com.norrevik.posmobile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrevik.posmobile.R;

public abstract class DialogPrintPay extends Dialog implements View.OnClickListener {

    TextView btnOk;
    TextView btnCancel;
    TextView tvContent;
    TextView btnPrintPay;
    TextView tvHeader;

    public DialogPrintPay(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    public DialogPrintPay(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    public DialogPrintPay(Context context) {
        super(context, R.style.style_dialog2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_pay_print);
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Hides Cancel and centres OK on its own. OK gets fresh wrap-content LinearLayout params with
     * centre gravity, plus horizontal padding the size of the action_bar_height_40 dimension,
     * which gives the button its width.
     */
    public void setOneButton() {
        btnCancel.setVisibility(View.GONE);
        // The MarginLayoutParams copy-constructor carries the wrap-content width and height into
        // the LinearLayout params, which then take the centre gravity.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                (ViewGroup.MarginLayoutParams) new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
        layoutParams.gravity = Gravity.CENTER;
        btnOk.setLayoutParams(layoutParams);
        btnOk.setGravity(Gravity.CENTER);
        int padding = getContext().getResources().getDimensionPixelSize(R.dimen.action_bar_height_40);
        btnOk.setPadding(padding, 0, padding, 0);
    }

    public abstract String getMessage();

    public abstract String getHeader();

    private void init() {
        tvHeader = (TextView) findViewById(R.id.lbl_dialog_header);
        tvContent = (TextView) findViewById(R.id.lbl_dialog_text);
        btnPrintPay = (TextView) findViewById(R.id.print_pay);
        // A null header leaves whatever text the layout gives the header view.
        if (getHeader() != null) {
            tvHeader.setText(getHeader());
        }
        tvContent.setText(getMessage());
        btnCancel = (TextView) findViewById(R.id.btn_cancel);
        btnOk = (TextView) findViewById(R.id.btn_ok);
        btnCancel.setOnClickListener(this);
        btnPrintPay.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        setCanceledOnTouchOutside(true);
    }

    /**
     * None of the branches dismisses the dialog. Each only calls the matching abstract action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                setActionYes();
                break;
            case R.id.btn_cancel:
                setActionNo();
                break;
            case R.id.print_pay:
                setActionPrint();
                break;
            default:
                break;
        }
    }

    public abstract void setActionYes();

    public abstract void setActionNo();

    public abstract void setActionPrint();

    /**
     * Takes a string resource id, not literal text.
     */
    public void setNameButtonYes(int id) {
        btnOk.setText(id);
    }

    public void setNameButtonNo(int id) {
        btnCancel.setText(id);
    }
}
