/*
 * Popup that offers two purchase-order choices and forwards the user's pick to poAlway or poAny.
 * Only the no-argument constructor removes the title and sets the popup_purchase_order layout
 * before init. init finds the views, hides the header save icon and wires the clicks. Each choice
 * calls its callback and then dismisses, while the close button dismisses without calling either.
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

public abstract class DialogPopPurchaseOrder extends Dialog {
    private TextView mTitle;

    private View mClose, mSave, mPoAlways, mPoAny;

    public DialogPopPurchaseOrder(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    public DialogPopPurchaseOrder(Context context, int themeResId) {
        super(context, themeResId);
        init();
    }

    public DialogPopPurchaseOrder(Context context) {
        super(context, R.style.style_dialog2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_purchase_order);
        init();
    }

    private void findView() {
        mSave = findViewById(R.id.page_header_more);
        mClose = findViewById(R.id.page_header_close);
        mTitle = (TextView) findViewById(R.id.page_header_text);
        // INVISIBLE hides the save icon but keeps its space in the header.
        mSave.setVisibility(View.INVISIBLE);
        mPoAlways = findViewById(R.id.type_awlay);
        mPoAny = findViewById(R.id.type_any);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void init() {
        findView();
        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        setCanceledOnTouchOutside(true);
        // Closing makes no choice, so neither abstract method runs.
        mClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mPoAny.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The callback runs before dismiss, while the dialog is still showing.
                poAny();
                dismiss();
            }
        });

        mPoAlways.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                poAlway();
                dismiss();
            }
        });

    }

    public abstract void poAlway();

    public abstract void poAny();

}
