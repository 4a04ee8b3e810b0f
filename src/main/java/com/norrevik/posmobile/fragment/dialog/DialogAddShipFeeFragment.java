/*
 * Edits a ShipFee's name and currency value in a dialog that follows the same create, initView,
 * initData sequence as the other fee dialogs. Every edit of the value re-validates it and shows or
 * clears an error on the input layout. Save refuses to close while the value is invalid. Otherwise
 * save copies the name and value back into the passed ShipFee and hands it to the callback.
 * totalAmount is stored by newInstance but not read in this class.
 */
package com.norrevik.posmobile.fragment.dialog;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.app.Constants;
import com.norrevik.posmobile.customview.NumberKeyBoardView;
import com.norrevik.posmobile.customview.NumberTextWatcher;
import com.norrevik.posmobile.model.ShipFee;
import com.norrevik.posmobile.util.FormatNumberUtil;
import com.norrevik.posmobile.util.Log;
import com.norrevik.posmobile.util.Utilities;

public class DialogAddShipFeeFragment extends BaseDialogFragment {


    public interface OnAddShipFee{
        void OnAddShipFee(ShipFee shipFee);
    }
    private EditText mName, mValue;
    private OnAddShipFee mOnAddShipFee;
    /**
     * The caller's object; it is mutated by getShipFeeFromView only when saving with a callback
     * set.
     */
    private ShipFee mShipFee;
    private double totalAmount;
    private TextInputLayout inputShipFee;
    
    @Override
    protected void hidenKeyboard() {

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
        mName = (EditText) view.findViewById(R.id.input_ship_fee_name);
        mValue = (EditText) view.findViewById(R.id.input_ship_fee_value);
        mSave = (ImageView) view.findViewById(R.id.page_header_more);
        mClose = view.findViewById(R.id.page_header_close);
        mTitle = (TextView) view.findViewById(R.id.page_header_text);
        inputShipFee = (TextInputLayout)view.findViewById(R.id.input_layout_ship_fee);
        initView();
        initData();
        checkKeyboardHeight(view);
        return view;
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
                // An invalid value keeps the dialog open and shows the error; nothing is written
                // to the fee.
                if(!validateShipFee()){
                    setTextErrorForShipFee();
                    return;
                }
                if(mOnAddShipFee!=null){
                    getShipFeeFromView();
                    mOnAddShipFee.OnAddShipFee(mShipFee);
                }
                dismiss();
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
                // Validating on every edit means the error appears or clears while typing,
                // including on the initial text set by notifiChangeValue.
                setTextErrorForShipFee();
            }
        });
    }
    private void notifiChangeValue() {
        inputShipFee.setHint(getResources().getString(R.string.so_tien) + " (" + FormatNumberUtil.getSymbolCurrentcy() + ")");
        Log.d("TAG VALUE",mShipFee.getValue()+"");
        // Setting the text fires the validation watcher, so a stored value outside the allowed
        // range is flagged as soon as the dialog opens.
        mValue.setText(FormatNumberUtil.getStringFromDecimalNumber(mShipFee.getValue()));
    }
    /**
     * Accepts any non-empty value from 0 up to and including Constants.MAX_AMOUNT; blank or
     * whitespace-only text is invalid. Example: "0" passes, while a value above MAX_AMOUNT fails.
     */
    private boolean validateShipFee() {
        String shipFeeText = mValue.getText().toString().trim();
        if (shipFeeText.length() == 0) {
            return false;
        } else {
           double shipFeeValue = FormatNumberUtil.getDecimalNumberFromString(shipFeeText);
           if(shipFeeValue<0||shipFeeValue>Constants.MAX_AMOUNT){
              return false;
           }
           else {
               return true;
           }

        }
    }
    private void setTextErrorForShipFee(){
        if (!validateShipFee()) {
            inputShipFee.setError(getString(R.string.err_msg_price));
        } else {
            // Disabling the error both clears the message and removes the space reserved for it.
            inputShipFee.setErrorEnabled(false);
        }
    }
    private void initData() {
        // Only a null name falls back to the default label; an empty string is kept as is.
        if (mShipFee.getName()!=null) {
            mName.setText(mShipFee.getName());
        } else {
            mName.setText(R.string.phi_van_chuyen);
        }
        notifiChangeValue();
    }

    private void getShipFeeFromView() {
        // The fee is overwritten with whatever the field parses to; the save handler has already
        // validated it.
        mShipFee.setValue(FormatNumberUtil.getDecimalNumberFromString(mValue.getText().toString()));
        mShipFee.setName(mName.getText().toString());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mNumberKeyBoardView.setmOnCallNumber(new NumberKeyBoardView.OnCallNumber() {
            @Override
            public void OnCallNumberKeyboard(int key) {
                if (mValue.isFocusable()) {
                    mNumberKeyBoardView.processKeyNumber(mValue, key);
                }
            }
        });
        mTitle.setText(R.string.phi_van_chuyen);
        mValue.post(new Runnable() {
            @Override
            public void run() {
                Utilities.hideKeyboard(mName, mActivity);
            }
        });
        Log.d("TAG VALUE ", "Ship FEE " + mShipFee.getValue());
    }
    @Override
    protected void showKeyboard(){
        mNumberKeyBoardView.setHide();
    }

    /**
     * As with the service fee dialog, the arguments live in plain fields, so instances must come
     * from this factory.
     */
    public static DialogAddShipFeeFragment newInstance(ShipFee shipFee,double totalAmount,  OnAddShipFee onAddShipFee) {
        DialogAddShipFeeFragment frm = new DialogAddShipFeeFragment();
        frm.mOnAddShipFee = onAddShipFee;
        frm.mShipFee = shipFee;
        frm.totalAmount =totalAmount;
        return frm;
    }

    protected int getItemLayout() {
        return R.layout.popup_add_ship_fee;
    }

}
