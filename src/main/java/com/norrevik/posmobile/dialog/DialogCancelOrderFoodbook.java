/*
 * Asks for a reason before cancelling an order. OK trims the typed text and passes it to
 * setActionYes when it is not empty; an empty reason only shows a toast. Cancel calls setActionNo.
 * Neither button dismisses the dialog, so the subclass's callbacks must close it. The keyboard is
 * shown when the dialog opens and hidden when it closes.
 */
package com.norrevik.posmobile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.util.ToastUtil;

public abstract class DialogCancelOrderFoodbook extends Dialog implements View.OnClickListener {

    private TextView tvHeader;
    private EditText mContent;
    private TextView btnCancel, btnOk;

    public DialogCancelOrderFoodbook(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    public DialogCancelOrderFoodbook(Context context, int theme) {
        super(context, theme);
        init();
    }


    /**
     * The title feature is requested before setContentView, and init() runs after it because it
     * looks up the views in that layout.
     */
    public DialogCancelOrderFoodbook(Context context) {
        super(context, R.style.style_dialog2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_cancel_order_foodbook);
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    private void init() {
        tvHeader = (TextView) findViewById(R.id.lbl_dialog_header);
        mContent = (EditText) findViewById(R.id.reason);
        btnCancel = (TextView) findViewById(R.id.btn_cancel);
        btnOk = (TextView) findViewById(R.id.btn_ok);
        btnCancel.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        // A slide animation is set on the window, and tapping outside closes the dialog without
        // calling either callback.
        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        setCanceledOnTouchOutside(true);
        // Shows the keyboard for the reason field on show. The dismiss listener hides it using the
        // field's window token, which keeps it from staying open after the dialog closes.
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
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                // Trimming means "  late " is passed on as "late", and a reason of only spaces
                // becomes "" and is rejected.
                String reason = mContent.getText().toString().trim();
                if(reason.equals("")){
                    ToastUtil.makeText(getContext(), R.string.ban_phai_dienlydo);
                }else {
                    // The dialog stays open after this call unless the subclass dismisses it.
                    setActionYes(reason);
                }
                break;
            case R.id.btn_cancel:
                setActionNo();
                break;
            default:
                break;
        }
    }



    /**
     * Receives the trimmed reason, which is never empty.
     */
    public abstract void setActionYes(String reason);

    public abstract void setActionNo();

}
