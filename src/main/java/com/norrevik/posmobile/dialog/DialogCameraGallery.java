/*
 * Offers three buttons: camera, gallery and cancel. It reports the first two through abstract
 * callbacks that subclasses implement. The buttons are wired in onCreate, so they are found only
 * when the dialog is first shown. The Context-only constructor is the only one that sets the
 * layout holding those buttons. Every button closes the dialog after its action.
 */
package com.norrevik.posmobile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.norrevik.posmobile.R;

public abstract class DialogCameraGallery extends Dialog implements View.OnClickListener {


    public DialogCameraGallery(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setCanceledOnTouchOutside(false);
        setCancelable(true);

    }

    public DialogCameraGallery(Context context, int theme) {
        super(context, theme);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    /**
     * The layout is set here, but the buttons are wired later, in onCreate. Touches outside the
     * dialog are ignored, while the back key still cancels it.
     */
    public DialogCameraGallery(Context context) {
        super(context, R.style.style_dialog2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_camera_gallary);
        setCanceledOnTouchOutside(false);
        setCancelable(true);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, when the content view from the constructor is in place.
        init();
    }

    private void init() {
        setCancelable(true);
        Button btlCamera = (Button) findViewById(R.id.dialogx__line1);
        Button btlGallery = (Button) findViewById(R.id.dialogx__line2);
        Button btlCancel = (Button) findViewById(R.id.dialogx__line4);
        btlCamera.setOnClickListener(this);
        btlGallery.setOnClickListener(this);
        btlCancel.setOnClickListener(this);
    }

    public abstract void onOpenCamera();

    public abstract void onOpenGallary();

    @Override
    public void onClick(View v) {
        // The callback runs before dismiss, so a subclass can start the camera or gallery while
        // the dialog is still attached. Cancel only dismisses.
        switch (v.getId()) {
            case R.id.dialogx__line1:
                onOpenCamera();
                dismiss();
                break;
            case R.id.dialogx__line2:
                onOpenGallary();
                dismiss();
                break;
            case R.id.dialogx__line4:
                dismiss();
                break;
            default:
                break;
        }
    }


}
