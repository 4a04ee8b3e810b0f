/*
 * Edits a Discount in a dialog, letting the user switch between a fixed amount and a percentage of
 * the order total, with the shown value converted on each switch. newInstance supplies the
 * discount and the total, initData copies the discount's type and value into mType and mTypeValue,
 * and notifiChangeValue renders them. The radio buttons convert the shown value, and a text
 * watcher caps input at the total or at 100. Save writes the fields back into the same Discount
 * object before handing it to the listener, and keys from the custom number pad are routed into
 * the value field.
 */
package com.norrevik.posmobile.fragment.dialog;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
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

public class DialogAddDiscountFragment extends BaseDialogFragment {

    /**
     * Order total: the cap for amount discounts and the base for converting between an amount and
     * a rate.
     */
    private double totalAmount;

    public static interface OnAddDiscount {
        public void onAddDiscount(Discount discount);
    }

    private RadioGroup mRadioGroup;
    private EditText mName;
    private EditText mValue;
    private RadioButton mRBRate;
    private RadioButton mRBAmount;
    private OnAddDiscount mOnAddDiscount;
    private Discount mDiscount;
    private String current = "";
    private TextInputLayout inputDiscount;
    /**
     * Type as last rendered; the conversion methods compare against it so they act only on a real
     * change of type.
     */
    private int mType;
    /**
     * Value in stored form: an amount, or a rate as a fraction such as 0.25 for 25%.
     */
    private double mTypeValue;

    /**
     * Arguments are written straight into fields; discount must be non-null because initData reads
     * it and Save changes it.
     */
    public static DialogAddDiscountFragment newInstance(Discount discount, final double totalAmount, OnAddDiscount mListener) {
        DialogAddDiscountFragment fragment = new DialogAddDiscountFragment();
        fragment.mOnAddDiscount = mListener;
        fragment.mDiscount = discount;
        fragment.totalAmount = totalAmount;
        return fragment;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTheme();
    }

    @Override protected void showKeyboard() {
        mNumberKeyBoardView.setHide();
    }

    @Override protected void hidenKeyboard() {
    }

    protected int getItemLayout() {
        return R.layout.popup_add_discount;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getItemLayout(), null);
        mNumberKeyBoardView = new NumberKeyBoardView(view.findViewById(R.id.number_keyboard));
        mName = (EditText) view.findViewById(R.id.input_discount_name);
        mValue = (EditText) view.findViewById(R.id.input_discount_value);
        mSave = (ImageView) view.findViewById(R.id.page_header_more);
        mClose = view.findViewById(R.id.page_header_close);
        mTitle = (TextView) view.findViewById(R.id.page_header_text);
        mRadioGroup = (RadioGroup) view.findViewById(R.id.radio_group);
        mRBRate = (RadioButton) view.findViewById(R.id.type_rate);
        mRBAmount = (RadioButton) view.findViewById(R.id.type_amount);
        inputDiscount = (TextInputLayout) view.findViewById(R.id.input_layout_discount);
        mRBAmount.setText(FormatNumberUtil.getSymbolCurrentcy());
        initView();
        initData();
        checkKeyboardHeight(view);
        return view;
    }

    private void initView() {
        setListenerForKeyboardEditText(mName);
        setListenerForNumberpadEditText(mValue);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();
            }
        });

        mSave.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (mOnAddDiscount != null) {
                    // The discount is updated only when a listener exists; without one, Save just
                    // closes the dialog.
                    getDiscountFromView();
                    mOnAddDiscount.onAddDiscount(mDiscount);
                }
                dismiss();
            }
        });
        mRBRate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setTypeDiscountRate();
                }
            }
        });

        mRBAmount.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    setTypeDiscountAmount();
                }
            }
        });

        mValue.addTextChangedListener(new NumberTextWatcher(mValue));
        // Runs after the NumberTextWatcher added above and clamps the parsed value: with amount
        // type and a total of 200, typing 250 becomes 200; with rate type, 120 becomes 100. The
        // setText call re-enters this watcher, but the new value equals the cap, so the loop ends
        // there.
        mValue.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override public void afterTextChanged(Editable s) {
                double value = FormatNumberUtil.getDecimalNumberFromString(s.toString());
                if (mType == ValueType.TYPE_AMOUNT) {
                    if (value > totalAmount)
                        mValue.setText(FormatNumberUtil.getStringFromDecimalNumber(totalAmount));
                } else {
                    if (value > 100)
                        mValue.setText(FormatNumberUtil.getStringFromDecimalNumber(100));
                }
            }
        });
    }

    /**
     * Converts the shown amount to a rate fraction: 50 against a total of 200 gives 0.25. Does
     * nothing when the type is already rate, which keeps the radio check in initData from
     * converting the loaded value.
     */
    private void setTypeDiscountRate() {
        if (mType == ValueType.TYPE_AMOUNT) {
            double value = 0;
            // Text that fails to parse is treated as 0.
            try {
                value = FormatNumberUtil.getDecimalNumberFromString(mValue.getText().toString());
            } catch (
                    Exception e) {
            }
            value = value / totalAmount;
            mTypeValue = value;
            mType = ValueType.TYPE_RATE;
            notifiChangeValue();
        }
    }

    /**
     * Converts the shown percentage back to an amount: 25 with a total of 200 gives 25 * 200 / 100
     * = 50. Like the rate conversion, it acts only when leaving rate type.
     */
    private void setTypeDiscountAmount() {
        if (mType == ValueType.TYPE_RATE) {
            double value = 0;
            try {
                value = FormatNumberUtil.getDecimalNumberFromString(mValue.getText().toString());
            } catch (
                    Exception e) {
            }
            value = value * totalAmount / 100;
            mTypeValue = value;
            mType = ValueType.TYPE_AMOUNT;
            notifiChangeValue();
        }
    }

    // Type 1 is a fixed amount; type 0 is a rate stored as a fraction and shown as a percentage
    private void notifiChangeValue() {
        if (mType == ValueType.TYPE_AMOUNT) {
            inputDiscount.setHint(getResources().getString(R.string.so_tien) + " (" + FormatNumberUtil.getSymbolCurrentcy() + ")");
            mValue.setText(FormatNumberUtil.getStringFromDecimalNumber(mTypeValue));
        } else {
            // The rate hint reuses the amount label and changes only the suffix.
            inputDiscount.setHint(getResources().getString(R.string.so_tien) + " (%)");
            mValue.setText(FormatNumberUtil.getStringFromDecimalNumber(mTypeValue * 100));
        }
    }

    private void initData() {
        if (mDiscount.getName() != null)
            mName.setText(mDiscount.getName());
        else mName.setText("");
        // mType must be set before the radio check below. Checking fires the listeners, and
        // because the type already matches, the conversion methods leave mTypeValue alone.
        mType = mDiscount.getType();
        mTypeValue = mDiscount.getValue();
        if (mDiscount.getType() == ValueType.TYPE_AMOUNT)
            mRadioGroup.check(R.id.type_amount);
        else mRadioGroup.check(R.id.type_rate);
        notifiChangeValue();
    }

    /**
     * Reads the radio buttons rather than mType. The rate field shows a percentage, so 25 is
     * stored as 0.25. The name is taken as typed, even when blank, and every change lands on the
     * Discount instance passed to newInstance.
     */
    private void getDiscountFromView() {
        double lastValue = FormatNumberUtil.getDecimalNumberFromString(mValue.getText().toString());
        if (mRBRate.isChecked()) {
            mDiscount.setType(ValueType.TYPE_RATE);
            mDiscount.setValue(lastValue / 100);
        } else {
            mDiscount.setType(ValueType.TYPE_AMOUNT);
            mDiscount.setValue(lastValue);
        }
        mDiscount.setName(mName.getText().toString());
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mNumberKeyBoardView.setmOnCallNumber(new NumberKeyBoardView.OnCallNumber() {
            @Override public void OnCallNumberKeyboard(int key) {
                // Keys are applied only while the value field is focusable; the name field never
                // receives them.
                if (mValue.isFocusable()) {
                    mNumberKeyBoardView.processKeyNumber(mValue, key);
                }
            }
        });
        mTitle.setText(R.string.chiet_khau);
        // Posted so the hide runs after the current layout pass, once the views are attached.
        mValue.post(new Runnable() {
            @Override public void run() {
                Utilities.hideKeyboard(mName,mActivity);
            }
        });
    }
}
