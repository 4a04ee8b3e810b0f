package com.norrevik.posmobile.dialog;

import android.content.Context;
import android.view.View;

/**
 * Abstract confirm dialog with a header, a message and OK and cancel buttons: DialogPrintPay with
 * its print button hidden. Neither button dismisses the dialog; setActionYes and setActionNo must
 * do so if needed.
 */
public abstract class DialogYesNo extends DialogPrintPay {

    public DialogYesNo(Context context) {
        super(context);
        btnPrintPay.setVisibility(View.GONE);
    }

    @Override
    public void setActionPrint() {
    }
}
