/*
 * Collects a named expense for the current shift and posts it to the server; on success it passes
 * the expense to the caller and stores it locally. Names autocomplete from expenses already in the
 * local store, and picking one fills both name and price. Per-field watchers show or clear
 * validation errors as the user types, and Save checks both fields before sending. getPmExpense
 * builds each expense from the current fields plus the shift, device and member held by the App
 * singleton.
 */
package com.norrevik.posmobile.fragment.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norrevik.posmobile.R;
import com.norrevik.posmobile.adapter.PmExpenseSugestAdapter;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.app.Constants;
import com.norrevik.posmobile.bussiness.ShiftBussiness;
import com.norrevik.posmobile.customview.NumberKeyBoardView;
import com.norrevik.posmobile.customview.NumberTextWatcher;
import com.norrevik.posmobile.database.DmExPenseDataSource;
import com.norrevik.posmobile.holder.PmExpenseSugestHolder;
import com.norrevik.posmobile.model.DmMemberIpos;
import com.norrevik.posmobile.model.PmDevicePos;
import com.norrevik.posmobile.model.PmExpense;
import com.norrevik.posmobile.paser.RestPmExpense;
import com.norrevik.posmobile.restful.WSRestFull;
import com.norrevik.posmobile.util.DateTimeUtil;
import com.norrevik.posmobile.util.FormatNumberUtil;
import com.norrevik.posmobile.util.ToastUtil;
import com.norrevik.posmobile.util.Utilities;

import java.util.ArrayList;

public class DialogAddExpenseFragment extends BaseDialogFragment {

    public interface OnAddExpense {
        void onExpense(PmExpense expense);
    }

    private AutoCompleteTextView mName;
    private PmExpenseSugestAdapter mExpenseSugestAdapter;
    private EditText mPrice;
    private OnAddExpense mOnExpense;
    private static final long TIME_500 = 50;
    private static final double QUANTITY_DEFAULT = 1;
    private TextInputLayout mWrapperName;
    private TextInputLayout mWrapperPrice;
    private ProgressDialog dialog;
    /**
     * Local expense store, set in onAttach; initView can read it because a fragment is attached
     * before onCreateView runs.
     */
    private DmExPenseDataSource mDmExPenseDataSource;

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (AppCompatActivity) activity;
        mDmExPenseDataSource = DmExPenseDataSource.getInstance(mActivity);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTheme();
    }

    @Override
    protected void showKeyboard() {
        mNumberKeyBoardView.setHide();
    }

    @Override
    protected void hidenKeyboard() {
    }

    protected int getItemLayout() {
        return R.layout.popup_expense;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getItemLayout(), null);
        mNumberKeyBoardView = new NumberKeyBoardView(view.findViewById(R.id.number_keyboard));
        mWrapperName = (TextInputLayout) view.findViewById(R.id.input_layout_name);
        mWrapperPrice = (TextInputLayout) view.findViewById(R.id.input_layout_price);
        mPrice = (EditText) view.findViewById(R.id.price);
        mName = (AutoCompleteTextView) view.findViewById(R.id.name);
        mSave = (ImageView) view.findViewById(R.id.page_header_more);
        mClose = view.findViewById(R.id.page_header_close);
        mTitle = (TextView) view.findViewById(R.id.page_header_text);
        initView();
        checkKeyboardHeight(view);
        return view;
    }

    private void initView() {
        setListenerForKeyboardEditText(mName);
        setListenerForNumberpadEditText(mPrice);
        mPrice.addTextChangedListener(new NumberTextWatcher(mPrice));
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();
            }
        });

        mSave.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                checkToSaveExpense();
            }
        });
        // A null result is replaced with an empty list, so the adapter always gets a list.
        ArrayList<PmExpense> pmExpenses = mDmExPenseDataSource.getAllFromDb();
        if (pmExpenses == null) {
            pmExpenses = new ArrayList<>();
        }
        // Choosing a suggestion copies its description and amount into the fields and closes the
        // dropdown. The new text then runs through the formatting and validation watchers like
        // typed input.
        mExpenseSugestAdapter = new PmExpenseSugestAdapter(mActivity, R.layout.popup_expense, pmExpenses, new PmExpenseSugestHolder.OnPmExpenseClick() {
            @Override public void onItemClick(PmExpense pmExpense) {
                mName.setText(pmExpense.getDescription());
                mPrice.setText(FormatNumberUtil.getStringFromDecimalNumber(pmExpense.getAmount()));
                mName.dismissDropDown();
            }
        });
        mName.setAdapter(mExpenseSugestAdapter);
        // Suggestions start after the first typed character.
        mName.setThreshold(1);
        mExpenseSugestAdapter.notifyDataSetChanged();
        addTextWatcherToCheckErrorInput();
    }

    private void addTextWatcherToCheckErrorInput() {
        // One watcher class serves both fields and dispatches on the view id to rerun that field's
        // check, so an error clears as soon as the input becomes valid.
        mName.addTextChangedListener(new CustomSaleTextWatcher(mName));
        mPrice.addTextChangedListener(new CustomSaleTextWatcher(mPrice));
    }

    /**
     * Requires an open shift, a device and a logged-in member in App, as each is dereferenced. A
     * blank name falls back to a default description and an empty price to 0, though Save calls
     * this only after both fields pass validation.
     */
    private PmExpense getPmExpense() {
        ShiftBussiness shiftBussiness = App.getInstance().getmShiftBussiness();
        PmExpense expense = new PmExpense();
        PmDevicePos mPmDevicePos = App.getInstance().getmPmDevicePos();

        DmMemberIpos memberIpos = App.getInstance().getMemberIpos();
        expense.setActive(1);
        expense.setTranDate(DateTimeUtil.formatTime());
        expense.setShiftId(shiftBussiness.getDmShift().getShifId());
        expense.setEmployeeId(memberIpos.getId());
        expense.setEmployeeName(memberIpos.getUsername());
        expense.setPosId(mPmDevicePos.getPosId());
        expense.setPosParent(mPmDevicePos.getPosParent());

        if (mName.getText().toString().trim().length() > 0) {
            expense.setDescription(mName.getText().toString());
        } else {
            expense.setDescription(getResources().getString(R.string.chi_phi_trongca));
        }

        String sAmount = mPrice.getText().toString().trim();
        if ("".equals(sAmount)) {
            expense.setAmount(0);
        } else {
            expense.setAmount(FormatNumberUtil.getDecimalNumberFromString(sAmount));
        }
        return expense;
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mNumberKeyBoardView.setmOnCallNumber(new NumberKeyBoardView.OnCallNumber() {
            @Override public void OnCallNumberKeyboard(int key) {
                // Every number-pad key goes to the price field, whichever field has focus.
                mNumberKeyBoardView.processKeyNumber(mPrice, key);
            }
        });
        mTitle.setText(R.string.nhap_chi_phi);
        // Posted so the keyboard request runs after the current layout pass.
        mName.post(new Runnable() {
            @Override public void run() {
                Utilities.showKeyboard(mName, mActivity);
            }
        });

        mName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The Next action moves focus to price. Returning true consumes every editor
                // action, so the default handling never runs for the name field.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    mPrice.requestFocus();
                }
                return true;
            }
        });
    }

    /**
     * The listener is kept in a field and may be null; in that case a saved expense is only stored
     * locally.
     */
    public static DialogAddExpenseFragment newInstance(final OnAddExpense mOnExpense) {
        DialogAddExpenseFragment mCreateExpense = new DialogAddExpenseFragment();
        mCreateExpense.mOnExpense = mOnExpense;
        return mCreateExpense;
    }

    private class CustomSaleTextWatcher implements TextWatcher {

        private View view;

        private CustomSaleTextWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.name:
                    setTextErrorForName();
                    break;
                case R.id.price:
                    setTextErrorForPrice();
                    break;
            }
        }
    }


    /**
     * validatePrice is skipped when the name is invalid, so on failure both error setters run to
     * flag every bad field at once.
     */
    private void checkToSaveExpense() {
        if (validateName() && validatePrice()) {
            addExpense();
        } else {
            setTextErrorForName();
            setTextErrorForPrice();
        }
    }

    private void addExpense() {
        WSRestFull mWSRestFull = new WSRestFull(mActivity);
        // The progress dialog is indeterminate and can be cancelled by the user; both response
        // paths dismiss it.
        dialog = ProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true, true);
        // Each getPmExpense call builds a new PmExpense from the current fields with its own
        // transaction time. So the request, the callback and the stored row each get a separate
        // object, and their times can differ.
        mWSRestFull.addExpense(getPmExpense(), new Response.Listener<RestPmExpense>() {
            @Override public void onResponse(RestPmExpense response) {
                dialog.dismiss();
                // A response without data is a rejection and shows the message from its error.
                // Only a response with data closes this dialog, notifies the listener and then
                // inserts the expense locally, so it appears among later suggestions.
                if (response.getData() != null) {
                    dismiss();
                    if (mOnExpense != null) {
                        mOnExpense.onExpense(getPmExpense());
                    }
                    mDmExPenseDataSource.insert(getPmExpense());
                } else {
                    ToastUtil.makeText(mActivity, response.getError().getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                // A transport failure shows a generic network error and leaves the form open, so
                // the user can save again.
                ToastUtil.makeText(mActivity, R.string.error_network);
            }
        });
    }

    /**
     * A name of only whitespace counts as empty.
     */
    private boolean validateName() {
        return mName.getText().toString().trim().length() != 0;
    }

    private void setTextErrorForName() {
        if (!validateName()) {
            mWrapperName.setError(getString(R.string.err_msg_name));
        } else {
            mWrapperName.setErrorEnabled(false);
        }
    }

    /**
     * Empty text fails. Otherwise the parsed value must lie between 0 and Constants.MAX_AMOUNT
     * inclusive, so 0 passes and any negative value fails.
     */
    private boolean validatePrice() {
        String sPrice = mPrice.getText().toString().trim();
        if (sPrice.length() == 0) {
            return false;
        }
        double dPrice = FormatNumberUtil.getDecimalNumberFromString(sPrice);
        return !(dPrice < 0 || dPrice > Constants.MAX_AMOUNT);
    }

    private void setTextErrorForPrice() {
        if (!validatePrice()) {
            mWrapperPrice.setError(getString(R.string.err_msg_price));
        } else {
            // setErrorEnabled(false) removes the error text and the space reserved for it, rather
            // than just blanking the message.
            mWrapperPrice.setErrorEnabled(false);
        }
    }
}
