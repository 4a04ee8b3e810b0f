package com.norrevik.posmobile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrevik.posmobile.R;

/**
 * Abstract confirm dialog with a header, a message and OK and cancel buttons. Neither button
 * dismisses the dialog; setActionYes and setActionNo must do so if needed.
 */
public abstract class DialogYesNo extends Dialog implements View.OnClickListener {

    TextView btnOk;
    TextView btnCancel;
    TextView tvContent;
    TextView tvHeader;

    public DialogYesNo(Context context) {
        super(context, R.style.style_dialog2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_yes_no);
        init();
    }

    /**
     * Hides cancel and centers OK with horizontal padding. Call this after construction, once init
     * has found the buttons.
     */
    public void setOneButton() {
        btnCancel.setVisibility(View.GONE);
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

    /**
     * Runs from the constructor, so getHeader() and getMessage() are called before the subclass's
     * own constructor body and field initializers have run. Anonymous subclasses that read the
     * enclosing fragment or activity are fine.
     */
    private void init() {
        tvHeader = (TextView) findViewById(R.id.lbl_dialog_header);
        tvContent = (TextView) findViewById(R.id.lbl_dialog_text);
        // A null header keeps the layout's own text.
        if (getHeader() != null) {
            tvHeader.setText(getHeader());
        }
        tvContent.setText(getMessage());
        btnCancel = (TextView) findViewById(R.id.btn_cancel);
        btnOk = (TextView) findViewById(R.id.btn_ok);
        btnCancel.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok:
                setActionYes();
                break;
            case R.id.btn_cancel:
                setActionNo();
                break;
            default:
                break;
        }
    }

    public abstract void setActionYes();

    public abstract void setActionNo();

    /**
     * Takes a string resource id, not literal text.
     */
    public void setNameButtonYes(int id) {
        btnOk.setText(id);
    }
}
