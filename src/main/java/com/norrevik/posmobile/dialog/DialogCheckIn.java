/*
 * Looks up a member by the phone number typed into the dialog, shows that member's visit history
 * and discount, and passes the chosen member to a subclass. Pressing btn_ok runs lookUpCheckIn,
 * which sends the number to the REST service. A returned member goes to loadInfoUser, which fills
 * the info panel, stores the member in mDmUserPos and starts a second request whose result fills
 * mTongTien. The header's save icon hands mDmUserPos to setActionYes only after a lookup has
 * succeeded, and the close icon calls setActionNo. Both paths dismiss the dialog, and dismissing
 * hides the soft keyboard.
 */
package com.norrevik.posmobile.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.math.BigDecimal;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norrevik.posmobile.R;
import com.norrevik.posmobile.database.DmSaleDataSource;
import com.norrevik.posmobile.model.DmCustomer;
import com.norrevik.posmobile.model.DmSale;
import com.norrevik.posmobile.model.DmUserPos;
import com.norrevik.posmobile.paser.RestUserToken;
import com.norrevik.posmobile.restful.WSRestFull;
import com.norrevik.posmobile.util.DateTimeUtil;
import com.norrevik.posmobile.util.FormatNumberUtil;
import com.norrevik.posmobile.util.ToastUtil;
import com.norrevik.posmobile.util.Utilities;

/**
 * Subclasses decide what confirming or closing means by implementing setActionYes and setActionNo.
 * Both are called just before the dialog dismisses itself.
 */
public abstract class DialogCheckIn extends Dialog implements View.OnClickListener {
    /**
     * Only the DmSale constructor sets this, so it is null for the other two. It is exposed
     * through getmDmSale and not read anywhere else in this class.
     */
    private DmSale mDmSale;

    private TextView btnOk;

    private TextView tvHeader;

    private EditText mContent;

    private DmSaleDataSource mDmSaleDataSource;

    private View mInfoUser;

    private TextView mdatdau, mdatganhat, mtongso, mTongTien, mCustomerName, mAddress, mPhone,
            mMongayday,
            msohuy;

    protected ImageView mSave;

    protected View mClose;

    /**
     * Stays null until a lookup returns a member, and the save icon checks it before confirming. A
     * failed lookup does not clear it, so a member from an earlier successful lookup remains
     * selectable.
     */
    private DmUserPos mDmUserPos;

    /**
     * The progress dialog opened by lookUpCheckIn. Both the success and the error callbacks
     * dismiss it.
     */
    private ProgressDialog dialog;

    private TextView mDiscountCheckinTextView;

    /**
     * init() looks views up with findViewById, so a layout must already be set when it runs. Each
     * constructor sets one.
     */
    public DialogCheckIn(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        setContentView(R.layout.dialog_token_checkin);
        init();
    }

    public DialogCheckIn(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_token_checkin);
        init();
    }

    /**
     * requestWindowFeature has to run before setContentView, because Android rejects window
     * features once content has been added. The window then spans the full width and is only as
     * tall as its content.
     */
    public DialogCheckIn(Context context, DmSale dmSale) {
        super(context, R.style.style_dialog2);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDmSale = dmSale;
        getWindow().setLayout(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        setContentView(R.layout.dialog_token_checkin);
        init();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void init() {
        mDmSaleDataSource = DmSaleDataSource.getInstance(getContext());
        // The info panel stays hidden until loadInfoUser has data to put in it.
        findViewById(R.id.view_shiper).setVisibility(View.GONE);
        mInfoUser = findViewById(R.id.info_user);
        mInfoUser.setVisibility(View.GONE);

        mDiscountCheckinTextView = (TextView) findViewById(R.id.discount_checkin);

        mdatdau = (TextView) findViewById(R.id.lan_batdau);
        mdatganhat = (TextView) findViewById(R.id.datgannhat);
        mtongso = (TextView) findViewById(R.id.tongsodat);
        msohuy = (TextView) findViewById(R.id.solanhuy);
        mMongayday = (TextView) findViewById(R.id.monangd);
        mTongTien = (TextView) findViewById(R.id.tongtien);


        mPhone = (TextView) findViewById(R.id.phone);
        mCustomerName = (TextView) findViewById(R.id.customer_name);
        mAddress = (TextView) findViewById(R.id.address);


        mSave = (ImageView) findViewById(R.id.page_header_more);
        mClose = findViewById(R.id.page_header_close);
        tvHeader = (TextView) findViewById(R.id.page_header_text);

        mContent = (EditText) findViewById(R.id.add_sale);
        // The lookup key is a phone number, so the phone keypad is shown.
        mContent.setInputType(InputType.TYPE_CLASS_PHONE);
        tvHeader.setText(R.string.title_checkin);
        btnOk = (TextView) findViewById(R.id.btn_ok);


        btnOk.setOnClickListener(this);
        getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
        setCanceledOnTouchOutside(true);
        // Opening the keyboard when the dialog shows lets the user type the number straight away.
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                InputMethodManager mgr = (InputMethodManager)
                        getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                mgr.showSoftInput(mContent, InputMethodManager.SHOW_IMPLICIT);
            }
        });

        // Hides the keyboard on every dismissal, whichever button caused it, so it does not stay
        // open over the screen underneath.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                InputMethodManager mgr = (InputMethodManager)
                        getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(mContent.getWindowToken(), 0);
            }
        });
        mClose.setOnClickListener(this);
        mSave.setOnClickListener(this);
    }

    /**
     * Shows a cancellable, indeterminate progress dialog, then queries the server. A reply without
     * data shows the server's own error message, and a transport failure shows the generic network
     * error.
     */
    private void lookUpCheckIn() {
        WSRestFull wsRestFull = new WSRestFull(getContext());
        dialog = ProgressDialog.show(getContext(), "",
                getContext().getString(R.string.loading), true, true);
        // The number is trimmed, so leading or trailing spaces do not change the lookup.
        wsRestFull.getCheckIn(mContent.getText().toString().trim(),
                new Response.Listener<RestUserToken>() {
                    @Override
                    public void onResponse(RestUserToken response) {
                        dialog.dismiss();
                        if (response.getData() != null) {
                            loadInfoUser(response.getData());
                        } else {
                            ToastUtil.makeText(getContext(), response.getError().getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        ToastUtil.makeText(getContext(), R.string.error_network);
                    }
                });
    }

    /**
     * A null member is reported as a network error, and nothing on screen changes.
     */
    private void loadInfoUser(DmUserPos dmUserPos) {
        if (dmUserPos != null) {
            ((InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mContent.getWindowToken(), 0);
            mCustomerName.setText(dmUserPos.getMemberName());
            mPhone.setText(dmUserPos.getPhonenumber());
            Utilities.setUnderLine(mPhone, dmUserPos.getPhonenumber());
            mAddress.setVisibility(View.GONE);
            mdatdau.setText(DateTimeUtil.formatTimeDateMonthYearHourMinute(dmUserPos.getMemberExtraInfo().getEatfirstDate()));
            mdatganhat.setText(DateTimeUtil.formatTimeDateMonthYearHourMinute(dmUserPos.getMemberExtraInfo().getEatlastdate()));
            // Concatenating with an empty string turns the count into text, so setText treats it
            // as text and not as a resource id.
            mtongso.setText(dmUserPos.getMemberExtraInfo().getEatCount() + "");
            msohuy.setText(dmUserPos.getMemberExtraInfo().getEatCountFail() + "");
            mMongayday.setText(dmUserPos.getMemberExtraInfo().getLastSaleDesc());
            mInfoUser.setVisibility(View.VISIBLE);
            // Only a positive discount is shown, and zero hides the label. For example, a discount
            // named Gold with value 0.15 appears as "Gold(↓ 15%)".
            if (dmUserPos.getDiscountValue() > 0) {
                mDiscountCheckinTextView.setVisibility(View.VISIBLE);
                // The discount arrives as a fraction. 0.15 shows as 15%, and intValue truncates,
                // so 0.125 shows as 12%.
                int percent = new BigDecimal(String.valueOf(dmUserPos.getDiscountValue())).movePointRight(2).intValue();
                mDiscountCheckinTextView.setText(dmUserPos.getDiscountName() + "(\u2193 " + percent + "%)");
            } else {
                mDiscountCheckinTextView.setVisibility(View.GONE);
            }

            mDmUserPos = dmUserPos;
            // The total-spent lookup uses the checked-in member's phone number.
            getCustomerV2(dmUserPos.getPhonenumber());
        } else {
            ToastUtil.makeText(getContext(), R.string.error_network);
        }
    }

    private void getCustomerV2(final String phone) {
        new WSRestFull(getContext()).getCustomerDetailV2(phone,
                response -> showTotalSpent(response.getData()),
                error -> {
                    ToastUtil.makeText(getContext(), R.string.error_network);
                    // On failure the total is cleared, so no earlier customer's figure remains.
                    mTongTien.setText("");
                    showTotalSpent(null);
                });
    }

    /**
     * Writes the formatted total only when both the customer and its extra info are present. In
     * every other case mTongTien keeps its current text, so the null call after a failure changes
     * nothing further.
     */
    private void showTotalSpent(DmCustomer dmCustomer) {
        if (dmCustomer != null && dmCustomer.getMemberExtraInfo() != null) {
            mTongTien.setText(FormatNumberUtil.formatCurrency(dmCustomer.getMemberExtraInfo().getTotalAmount()));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.page_header_close:
                // The subclass callback runs before dismiss, while the dialog is still showing.
                setActionNo();
                dismiss();
                break;
            case R.id.page_header_more:
                // Without a looked-up member, saving only shows a toast and the dialog stays open.
                if (mDmUserPos != null) {
                    setActionYes(mDmUserPos);
                    dismiss();
                } else {
                    ToastUtil.makeText(getContext(), R.string.not_user_pos);
                }
                break;
            case R.id.btn_ok:
                lookUpCheckIn();
                break;
            default:
                break;
        }
    }

    public DmSale getmDmSale() {
        return mDmSale;
    }

    public abstract void setActionYes(DmUserPos dmUserPos);

    public abstract void setActionNo();
}
