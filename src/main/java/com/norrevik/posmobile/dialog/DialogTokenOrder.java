/*
 * Asks for an order token, looks it up on the server and hands the matching order to the subclass.
 * OK calls checkTokenOrder, which shows a cancelable progress spinner and sends the trimmed field
 * text through WSRestFull. A reply carrying an order goes to loadTokenOrderSucc, which calls
 * setActionYes and closes the dialog. A reply without one, or a network failure, shows a toast and
 * leaves the dialog open for another try. Cancel calls setActionNo and closes; the soft keyboard
 * opens when the dialog shows and hides when it is dismissed.
 */
package com.norrevik.posmobile.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norrevik.posmobile.R;
import com.norrevik.posmobile.model.DmOrderPos;
import com.norrevik.posmobile.paser.RestOrderToken;
import com.norrevik.posmobile.restful.WSRestFull;
import com.norrevik.posmobile.util.ToastUtil;

/**
 * Abstract so callers decide what to do with a found order or with a cancel.
 */
public abstract class DialogTokenOrder extends Dialog implements
        View.OnClickListener {
    private EditText mContent;
    private TextView btnCancel;
    private TextView btnOk;
    private TextView tvHeader;
    private ProgressDialog dialog;

    public DialogTokenOrder(Context context, boolean cancelable,
                            OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input_voucher);
        init();
    }

    public DialogTokenOrder(Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input_voucher);
        init();

    }

    public DialogTokenOrder(Context context) {
        super(context, R.style.style_dialog2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_input_voucher);
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void init() {

        tvHeader = (TextView) findViewById(R.id.lbl_dialog_header);
        mContent = (EditText) findViewById(R.id.add_sale);
        tvHeader.setText(R.string.title_token_order);
        btnCancel = (TextView) findViewById(R.id.btn_cancel);
        btnOk = (TextView) findViewById(R.id.btn_ok);
        btnCancel.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        setCanceledOnTouchOutside(true);
        // The keyboard is requested only once the window is shown, since showSoftInput needs the
        // field attached to a visible window.
        setOnShowListener(new OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mContent, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // Hides the keyboard using the field's window token on every dismissal, whether from OK,
        // Cancel or a touch outside.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mContent.getWindowToken(), 0);

            }
        });
        // Phone input type opens a dial-style keypad with digits and a few symbols.
        mContent.setInputType(InputType.TYPE_CLASS_PHONE);
    }


    private void checkTokenOrder() {

        WSRestFull wsRestFull = new WSRestFull(getContext());
        // The last argument makes the spinner cancelable while the request is pending; the field
        // keeps only the latest spinner, and both callbacks dismiss that one.
        dialog = ProgressDialog.show(getContext(), "", getContext()
                .getString(R.string.loading), true, true);
        // An empty field is sent as an empty string, because no check is made before the request.
        wsRestFull.getTokenOrder(mContent.getText().toString().trim(), new Response.Listener<RestOrderToken>() {
            @Override
            public void onResponse(RestOrderToken restOrderToken) {
                dialog.dismiss();
                // When the reply carries no order, the message from its error part is shown and
                // the dialog stays open.
                if (restOrderToken.getData() != null) {
                    loadTokenOrderSucc(restOrderToken.getData());
                } else {
                    ToastUtil.makeText(getContext(), restOrderToken.getError().getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, such as a timeout or no connection, ends in the same generic
                // network-error toast.
                dialog.dismiss();
                ToastUtil.makeText(getContext(), R.string.error_network);
            }
        });
    }

    /**
     * setActionYes runs before dismiss, so the subclass receives the order while this dialog is
     * still showing; a null order only produces a toast.
     */
    private void loadTokenOrderSucc(DmOrderPos data) {
        if (data != null) {
            setActionYes(data);
            dismiss();
        }else {
            ToastUtil.makeText(getContext(), R.string.error_network);
        }
    }

    @Override
    public void onClick(View v) {
        // OK does not close the dialog itself; it closes only after a token resolves to an order.
        switch (v.getId()) {
            case R.id.btn_cancel:
                setActionNo();
                dismiss();
                break;
            case R.id.btn_ok:
                checkTokenOrder();
                break;
        }
    }

    /**
     * Receives the order the server returned for the entered token.
     */
    public abstract void setActionYes(DmOrderPos data);

    /**
     * Called only from the Cancel button, just before the dialog closes; closing by touching
     * outside does not call it.
     */
    public abstract void setActionNo();
}
