/*
 * Edits a service fee held in a Discount, either as a percentage rate or as a currency amount.
 * newInstance stores the fee, the order total, the discount and the callback directly on the
 * fragment. onCreateView then binds the views, initView attaches listeners, and initData fills the
 * fields. A rate is stored as a fraction and shown multiplied by 100. Switching the radio buttons
 * converts the shown value against totalAmount minus discountAmount, and saving writes the fields
 * back into the same Discount before handing it to the callback.
 */
package com.norrevik.posmobile.fragment.dialog;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.app.ValueType;
import com.norrevik.posmobile.customview.NumberKeyBoardView;
import com.norrevik.posmobile.customview.NumberTextWatcher;
import com.norrevik.posmobile.model.Discount;
import com.norrevik.posmobile.util.FormatNumberUtil;
import com.norrevik.posmobile.util.Utilities;

public class DialogAddServiceFeeFragment extends BaseDialogFragment {


    public interface OnAddServiceFee {
        void onAddServiceFee(Discount serviceFee);
    }

    private EditText mName, mValue;
    private RadioGroup mRadioGroup;
    private RadioButton mRBRate, mRBAmount;
    private OnAddServiceFee mOnAddServiceFee;
    /**
     * The caller's object, mutated in place on radio switches and on save, so the caller sees the
     * changes even without the callback.
     */
    private Discount mServiceFee;
    /**
     * Set only through newInstance; the rate and amount conversions use the difference of the two.
     */
    private double totalAmount, discountAmount = 0;
    private TextInputLayout inputServiceFee;


    @Override
    protected void hidenKeyboard() {

    }

    /**
     * The arguments go into plain fields rather than a Bundle, so the dialog must be created
     * through this factory before it is shown.
     */
    public static DialogAddServiceFeeFragment newInstance(Discount serviceFee, double totalAmount, double discountAmount, OnAddServiceFee onAddServiceFee) {
        DialogAddServiceFeeFragment frm = new DialogAddServiceFeeFragment();
        frm.mOnAddServiceFee = onAddServiceFee;
        frm.mServiceFee = serviceFee;
        frm.totalAmount = totalAmount;
        frm.discountAmount = discountAmount;
        return frm;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTheme();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getItemLayout(), null);
        mNumberKeyBoardView = new NumberKeyBoardView(view.findViewById(R.id.number_keyboard));
        mName = (EditText) view.findViewById(R.id.input_service_fee_name);
        mValue = (EditText) view.findViewById(R.id.input_service_fee_value);
        mSave = (ImageView) view.findViewById(R.id.page_header_more);
        mClose = view.findViewById(R.id.page_header_close);
        mTitle = (TextView) view.findViewById(R.id.page_header_text);
        mRadioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
        mRBRate = (RadioButton) view.findViewById(R.id.type_rate);
        mRBAmount = (RadioButton) view.findViewById(R.id.type_amount);
        inputServiceFee = (TextInputLayout) view.findViewById(R.id.input_layout_service_fee);
        mRBAmount.setText(FormatNumberUtil.getSymbolCurrentcy());
        // initView must run before initData: the radio check in initData relies on the listeners
        // attached here.
        initView();
        initData();

        checkKeyboardHeight(view);
        return view;
    }
    @Override
    protected void showKeyboard(){
        mNumberKeyBoardView.setHide();
    }

    private void initView() {
        setListenerForKeyboardEditText(mName);
        setListenerForNumberpadEditText(mValue);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback the dialog closes and the fee is left as it was.
                if(mOnAddServiceFee!=null){
                    getServiceFeeFromView();
                    mOnAddServiceFee.onAddServiceFee(mServiceFee);
                }
                dismiss();
            }
        });

        mRBRate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    setTypeRate();
                }
            }
        });
        mRBAmount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    setTypeAmount();
                }
            }
        });
        mValue.addTextChangedListener(new NumberTextWatcher(mValue));
        mValue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Both clamps test the stored type, not the radio, so setTypeRate and
                // setTypeAmount update the type before re-rendering. The capped text re-enters
                // this watcher, but it no longer exceeds the limit, so the loop stops. Example: in
                // rate mode typing 150 becomes 100.
                double value = FormatNumberUtil.getDecimalNumberFromString(editable.toString());
                if (mServiceFee.getType() == ValueType.TYPE_AMOUNT) {
                    // The amount cap is the full totalAmount, not the total minus the discount.
                    if (value > totalAmount) {
                        mValue.setText(FormatNumberUtil.getStringFromDecimalNumber(totalAmount));
                    }
                } else {
                    if (value > 100) {
                        mValue.setText(FormatNumberUtil.getStringFromDecimalNumber(100.0));
                    }
                }
            }
        });
    }

    /**
     * Converts the shown amount into a fraction of the discounted total. Example: total 200,
     * discount 50, shown 30 gives 30 / 150 = 0.2, which notifiChangeValue shows as 20. It does
     * nothing if the fee is already a rate, so re-checking the current type causes no conversion.
     */
    private void setTypeRate() {
        if (mServiceFee.getType() == ValueType.TYPE_AMOUNT) {
            double value = 0;
            try {
                // A parse failure leaves value at 0, so the converted fee becomes 0.
                value = FormatNumberUtil.getDecimalNumberFromString(mValue.getText().toString());
            } catch (Exception e) {
            }
            value = value / (totalAmount - discountAmount);
            mServiceFee.setValue(value);
            // The type must change before notifiChangeValue sets the text, because the watcher's
            // clamp reads it.
            mServiceFee.setType(ValueType.TYPE_RATE);
            notifiChangeValue();
        }
    }

    /**
     * The shown value here is a percentage, so it is scaled by the discounted total over 100 and
     * rounded. Example: total 200, discount 50, shown 20 gives 20 * 150 / 100 = 30. Setting the
     * type before re-rendering keeps the watcher from capping 30 at the rate limit of 100.
     */
    private void setTypeAmount() {
        if (mServiceFee.getType() == ValueType.TYPE_RATE) {
            double value = 0;
            try {
                value = FormatNumberUtil.getDecimalNumberFromString(mValue.getText().toString());
            } catch (Exception e) {
            }
            value = FormatNumberUtil.round(value * (totalAmount - discountAmount) / 100);
            mServiceFee.setValue(value);
            mServiceFee.setType(ValueType.TYPE_AMOUNT);
            notifiChangeValue();
        }
    }

    /**
     * Re-labels the hint with the currency symbol or a percent sign and writes the value in
     * display form. Writing the text triggers the clamp watcher.
     */
    private void notifiChangeValue() {
        if (mServiceFee.getType() == ValueType.TYPE_AMOUNT) {
            inputServiceFee.setHint(getResources().getString(R.string.so_tien) + " (" + FormatNumberUtil.getSymbolCurrentcy() + ")");
            mValue.setText(FormatNumberUtil.getStringFromDecimalNumber(mServiceFee.getValue()));
        } else {
            inputServiceFee.setHint(getResources().getString(R.string.so_tien) + " (%)");
            mValue.setText(FormatNumberUtil.getStringFromDecimalNumber(mServiceFee.getValue() * 100));
        }
    }

    private void initData() {
        if (!TextUtils.isEmpty(mServiceFee.getName())) {
            mName.setText(mServiceFee.getName());
        } else {
            mName.setText(R.string.phi_dich_vu);
        }
        // Checking the radio that matches the stored type fires its listener, but the type guard
        // in setTypeRate and setTypeAmount makes that a no-op. The value is therefore rendered
        // explicitly just below.
        if (mServiceFee.getType() == ValueType.TYPE_AMOUNT) {
            mRadioGroup.check(R.id.type_amount);
        } else {
            mRadioGroup.check(R.id.type_rate);
        }
        notifiChangeValue();
    }

    /**
     * Reads the mode from the radio rather than the stored type and turns a shown percentage back
     * into a fraction. Example: 15 becomes 0.15.
     */
    private void getServiceFeeFromView() {
        double value = FormatNumberUtil.getDecimalNumberFromString(mValue.getText().toString());
        if (mRBRate.isChecked()) {
            mServiceFee.setType(ValueType.TYPE_RATE);
            mServiceFee.setValue(value / 100);
        } else {
            mServiceFee.setType(ValueType.TYPE_AMOUNT);
            mServiceFee.setValue(value);
        }
        mServiceFee.setName(mName.getText().toString());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mNumberKeyBoardView.setmOnCallNumber(new NumberKeyBoardView.OnCallNumber() {
            @Override
            public void OnCallNumberKeyboard(int key) {
                // Key presses from the custom number pad go only to the value field, and only
                // while it is focusable.
                if (mValue.isFocusable()) {
                    mNumberKeyBoardView.processKeyNumber(mValue, key);
                }
            }
        });
        mTitle.setText(R.string.service_charge);
        // Posted so that hiding the system keyboard happens after the view is attached, rather
        // than during activity creation.
        mValue.post(new Runnable() {
            @Override
            public void run() {
                Utilities.hideKeyboard(mName, mActivity);
            }
        });
    }

    protected int getItemLayout() {
        return R.layout.popup_add_service_fee;
    }

}
