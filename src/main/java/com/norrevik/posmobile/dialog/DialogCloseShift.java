/*
 * Popup that offers shift-closing choices and forwards the user's pick to abstract callbacks. Each
 * constructor removes the title, sets the popup_close_shift layout and then calls init, which
 * finds the views and wires the clicks. The header save icon and the close-and-start-new-shift
 * option are both hidden, so only close-and-logout and the close button can be used. Choosing an
 * option calls its callback and then dismisses, while the close button dismisses without calling
 * either.
 */
package com.norrevik.posmobile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norrevik.posmobile.R;

public abstract class DialogCloseShift extends Dialog {
    private TextView mTitle;

    private View mClose, mSave, mCloseShifAndLogout, mCloseShifAndNew;

    public DialogCloseShift(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_close_shift);
        init();
    }

    public DialogCloseShift(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_close_shift);
        init();
    }

    public DialogCloseShift(Context context) {
        super(context, R.style.style_dialog2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_close_shift);
        init();
    }

    private void findView() {
        mSave = findViewById(R.id.page_header_more);
        mClose = findViewById(R.id.page_header_close);
        mTitle = (TextView) findViewById(R.id.page_header_text);
        // INVISIBLE still reserves the icon's space in the header, which GONE would not.
        mSave.setVisibility(View.INVISIBLE);
        mCloseShifAndLogout = findViewById(R.id.close_shift_logout);
        mCloseShifAndNew = findViewById(R.id.close_shift_new_shift);
        // With the option GONE, the closeAndNew listener set up in init cannot be reached from
        // this layout.
        mCloseShifAndNew.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void init() {
        findView();
        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        setCanceledOnTouchOutside(true);
        // Closing dismisses without calling either callback, so the shift stays as it is.
        mClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mCloseShifAndNew.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                closeAndNew();
                dismiss();
            }
        });
        mCloseShifAndLogout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The callback runs first, and the dialog is dismissed afterwards.
                closeAndLogout();
                dismiss();
            }
        });
    }

    public abstract void closeAndNew();

    public abstract void closeAndLogout();

}
