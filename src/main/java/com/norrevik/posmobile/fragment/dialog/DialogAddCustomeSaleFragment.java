/*
 * Form for adding a free-form sale line with a name, a price and a quantity. The name is typed on
 * the system keyboard, while price and quantity use the in-dialog number pad through the base
 * class's focus listeners. Each edit re-runs the matching field check and updates its error label;
 * save checks all three fields, then either builds a DmSaleDetail for the callback and dismisses,
 * or marks every invalid field. The base class's keyboard detection calls showKeyboard, which
 * hides the number pad whenever the soft keyboard opens.
 */
package com.norrevik.posmobile.fragment.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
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
import com.norrevik.posmobile.model.DmSaleDetail;
import com.norrevik.posmobile.util.FormatNumberUtil;
import com.norrevik.posmobile.util.Utilities;

public class DialogAddCustomeSaleFragment extends BaseDialogFragment {
    private OnAddCustomeSale mOnAddCustomeSale;
    private EditText mPrice;
    private EditText mName;
    private EditText mQuantity;
    /**
     * Starting quantity written into the field before any watcher is attached, so the form opens
     * without an error on quantity.
     */
    private static final double QUANTITY_DEFAULT = 1;
    private final static long TIME_500 = 50;
    private TextInputLayout mWrapperName, mWrapperPrice, mWrapperQuantity;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (AppCompatActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTheme();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(getItemLayout(), null);
        // The number pad must exist before initView, because the focus listeners set up there use
        // it.
        mNumberKeyBoardView = new NumberKeyBoardView(view.findViewById(R.id.number_keyboard));
        mWrapperName = (TextInputLayout) view.findViewById(R.id.input_layout_name);
        mWrapperQuantity = (TextInputLayout) view.findViewById(R.id.input_layout_quantity);
        mWrapperPrice = (TextInputLayout) view.findViewById(R.id.input_layout_price);
        mPrice = (EditText) view.findViewById(R.id.price);
        mName = (EditText) view.findViewById(R.id.name);
        mQuantity = (EditText) view.findViewById(R.id.quantity);
        mSave = (ImageView) view.findViewById(R.id.page_header_more);
        mClose = view.findViewById(R.id.page_header_close);
        mTitle = (TextView) view.findViewById(R.id.page_header_text);
        initView();
        // Registers the base layout listener that detects the soft keyboard and drives the
        // showKeyboard override.
        checkKeyboardHeight(view);
        return view;
    }

    private void initView() {
        mQuantity.setText(FormatNumberUtil.getStringFromDecimalNumber(QUANTITY_DEFAULT));
        setListenerForKeyboardEditText(mName);
        setListenerForNumberpadEditText(mPrice);
        setListenerForNumberpadEditText(mQuantity);
        // Price and quantity each get two watchers: the number formatter added here, and the error
        // checker added in addTextWatcherToCheckErrorInput.
        mQuantity.addTextChangedListener(new NumberTextWatcher(mQuantity));
        mPrice.addTextChangedListener(new NumberTextWatcher(mPrice));
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkToActiveSaveSale();
            }
        });
        addTextWatcherToCheckErrorInput();
    }

    private void addTextWatcherToCheckErrorInput() {
        mName.addTextChangedListener(new CustomSaleTextWatcher(mName));
        mPrice.addTextChangedListener(new CustomSaleTextWatcher(mPrice));
        mQuantity.addTextChangedListener(new CustomSaleTextWatcher(mQuantity));
    }

    private class CustomSaleTextWatcher implements TextWatcher {
        private View view;

        private CustomSaleTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        /**
         * Dispatches on the watched view's id to the matching error updater; any other id is
         * ignored.
         */
        public void afterTextChanged(Editable s) {
            int id = view.getId();
            if (id != R.id.name) {
                if (id != R.id.price) {
                    if (id == R.id.quantity) {
                        setTextErrorForQuantity();
                    }
                } else {
                    setTextErrorForPrice();
                }
            } else {
                setTextErrorForName();
            }
        }
    }

    private DmSaleDetail getSaleDetail() {
        DmSaleDetail mSaleDetail = new DmSaleDetail();
        // A name that is only whitespace falls back to the default custom-sale label; any other
        // name is stored untrimmed, so " Tea " keeps its spaces.
        if (mName.getText().toString().trim().length() > 0) {
            mSaleDetail.setItemName(mName.getText().toString());
        } else {
            mSaleDetail.setItemName(getResources().getString(R.string.custom_sale));
        }
        String priceStr = mPrice.getText().toString();
        // An empty price or quantity becomes 0, though the save path only gets here after both
        // fields have passed validation.
        if ("".equals(priceStr)) {
            mSaleDetail.setPrice(0);
        } else {
            mSaleDetail.setPrice(FormatNumberUtil.getDecimalNumberFromString(priceStr));
        }
        String quantityStr = mQuantity.getText().toString();
        if ("".equals(quantityStr)) {
            mSaleDetail.setQuantity(0);
        } else {
            mSaleDetail.setQuantity(FormatNumberUtil.getDecimalNumberFromString(quantityStr));
        }
        // The current time in milliseconds, as a string, serves as the item id for this ad-hoc
        // line.
        mSaleDetail.setItemid(System.currentTimeMillis() + "");
        mSaleDetail.setSaleDetailType(1);
        return mSaleDetail;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starting key callback: digits go to quantity if it is focusable, otherwise to price. The
        // base focus listener replaces this callback with one bound to the focused field whenever
        // price or quantity gains focus.
        mNumberKeyBoardView.setmOnCallNumber(new NumberKeyBoardView.OnCallNumber() {
            @Override
            public void OnCallNumberKeyboard(int number) {
                if (mQuantity.isFocusable()) {
                    mNumberKeyBoardView.processKeyNumber(mQuantity, number);
                } else if (mPrice.isFocusable()) {
                    mNumberKeyBoardView.processKeyNumber(mPrice, number);
                }
            }
        });
        mTitle.setText(R.string.create_cus_sale);
        // Posted so the soft keyboard opens once the name field is attached, making the name the
        // first input.
        mName.post(new Runnable() {
            @Override
            public void run() {
                Utilities.showKeyboard(mName, mActivity);
            }
        });
    }

    public static DialogAddCustomeSaleFragment newInstance(OnAddCustomeSale mOnAddCustomeSale) {
        DialogAddCustomeSaleFragment mAddCustomeSaleFragment = new DialogAddCustomeSaleFragment();
        mAddCustomeSaleFragment.mOnAddCustomeSale = mOnAddCustomeSale;
        return mAddCustomeSaleFragment;
    }

    private void checkToActiveSaveSale() {
        // The && stops at the first failing check, so the else branch calls all three updaters to
        // mark every invalid field at once.
        if (validateName()&&validatePrice()&&validateQuantity()) {
            if (mOnAddCustomeSale != null) {
                mOnAddCustomeSale.onAddCutomeSale(getSaleDetail());
            }
            // Dismisses after a valid save even when no callback was supplied.
            dismiss();
        }  else {
            setTextErrorForName();
            setTextErrorForPrice();
            setTextErrorForQuantity();
            }
    }

    public interface OnAddCustomeSale {
        void onAddCutomeSale(DmSaleDetail mSaleDetail);
    }

    @Override
    protected void showKeyboard() {
        mNumberKeyBoardView.setHide();
    }

    @Override
    protected void hidenKeyboard() {
    }

    protected int getItemLayout() {
        return R.layout.popup_custom_sale;
    }

    private boolean validateName() {
        if (mName.getText().toString().trim().length() == 0) {
            return false;
        }
        return true;
    }

    private void setTextErrorForName() {
        if (!validateName()) {
            mWrapperName.setError(getString(R.string.err_msg_name));
        } else {
            mWrapperName.setErrorEnabled(false);
        }
    }

    /**
     * Zero is allowed; for example "0" passes, while a value above MAX_AMOUNT fails. Blank or
     * whitespace-only text fails before any parsing.
     */
    private boolean validatePrice() {
        String priceStr = mPrice.getText().toString().trim();
        if (priceStr.length() == 0) {
            return false;
        }
        double price = FormatNumberUtil.getDecimalNumberFromString(priceStr);
        if(price < 0||price > Constants.MAX_AMOUNT) return false;
        return true;
    }

    private void setTextErrorForPrice() {
        if (!validatePrice()) {
            mWrapperPrice.setError(getString(R.string.err_msg_price));
        } else {
            mWrapperPrice.setErrorEnabled(false);
        }
    }

    /**
     * The text is not trimmed here. The value must be above zero and at most MAX_QUANTITY, so "0"
     * fails while MAX_QUANTITY itself passes.
     */
    private boolean validateQuantity() {
        String quantity = mQuantity.getText().toString();
        if (quantity.length() == 0) {
            return false;
        }
        double quantityValue = FormatNumberUtil.getDecimalNumberFromString(quantity);
        if (quantityValue <= 0) {
            return false;
        } else if (quantityValue > Constants.MAX_QUANTITY) {
            return false;
        }
        return true;
    }

    private void setTextErrorForQuantity() {
        if (!validateQuantity()) {
            mWrapperQuantity.setError(getString(R.string.err_msg_quantity));
        } else {
            // Disabling the error clears both the message and the space reserved for it under the
            // field.
            mWrapperQuantity.setErrorEnabled(false);
        }
    }

}
