/*
 * Shows a full-screen dialog for entering or picking the customer attached to a sale, then stores
 * that customer and copies its details onto the sale. At attach time all stored customers are
 * loaded, and the sale's customer email selects the starting record, which fills the form. Typing
 * in the first name, last name or phone field, or picking a birthday, filters a suggestion list.
 * Tapping a suggestion replaces the record being edited. Save checks the names, copies the fields
 * back into that record, inserts or updates it by phone number, writes it onto the sale, logs it
 * for syncing and closes the dialog, which then notifies the caller's callback.
 */
package com.norrevik.posmobile.fragment.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.adapter.SugestionCustomerAdapter;
import com.norrevik.posmobile.customview.ItemOffsetDecoration;
import com.norrevik.posmobile.customview.NumberKeyBoardView;
import com.norrevik.posmobile.database.DmCustomerDataSource;
import com.norrevik.posmobile.database.DmDataLogDataSource;
import com.norrevik.posmobile.holder.SuggestionCustomerHolder;
import com.norrevik.posmobile.model.DmCustomer;
import com.norrevik.posmobile.model.DmSale;
import com.norrevik.posmobile.util.DateTimeUtil;
import com.norrevik.posmobile.util.Log;
import com.norrevik.posmobile.util.Utilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DialogAddCustomerFragment extends BaseDialogFragment {
    /**
     * Sale whose customer fields are read at attach and overwritten on save; set only through
     * newInstance.
     */
    private DmSale mDmSale;
    private OnDissmis mOnDissmis;
    private View mSave;
    private EditText mFirstName, mLastname, mPhone, mAddress;
    private TextView mBirthday;
    private ArrayList<DmCustomer> mData, mSuggestionData;
    /**
     * Customer record being edited: the stored match for the sale's email, a fresh blank
     * DmCustomer, or the suggestion last tapped. Save writes into this same object before it goes
     * to the database.
     */
    private DmCustomer mCustommer;
    /**
     * Birthday picked in this dialog, formatted as "yyyy-MM-dd HH:mm:ss". It stays null until the
     * date picker reports a date, and save reads it for both the customer and the sale.
     */
    private String mGetUserBirthday = null;
    private DmCustomerDataSource mDmCustomerDataSource;
    private DmDataLogDataSource mDmDataLogDataSource;
    private SugestionCustomerAdapter mAdapter;
    private CardView mCardView;
    private RecyclerView mRecyclerView;
    private View mWrapRecyclerView, mClose;
    private TextInputLayout mWrapFistName, mWrapLastname;

    /**
     * Builds the dialog with the sale and the dismissal callback. onAttach dereferences mDmSale,
     * so a fragment created without a sale fails there; the callback may be null.
     */
    public static DialogAddCustomerFragment newInstance(DmSale mDmSale, OnDissmis onDissmis) {
        DialogAddCustomerFragment dialogFragment = new DialogAddCustomerFragment();
        dialogFragment.mDmSale = mDmSale;
        dialogFragment.mOnDissmis = onDissmis;
        return dialogFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mDmCustomerDataSource = DmCustomerDataSource.getInstance(mActivity);
        mDmDataLogDataSource = DmDataLogDataSource.getInstance(mActivity);
        // A null result from the data source becomes an empty list, so the suggestion adapter and
        // the email and phone loops can rely on mData being non-null.
        if (mDmCustomerDataSource.getAllFromDb() != null) {
            mData = mDmCustomerDataSource.getAllFromDb();
        } else mData = new ArrayList<>();

        Log.d(TAG, "DATA_SIZE " + mData.size());
        Log.d(TAG, "EMAIL " + mDmSale.getCustomerEmail() + "/ " + mDmSale.getCustomerLastName());
        // With no email on the sale, the form starts blank. With an email, getCustomerByEmail
        // still returns a blank customer when no stored record matches.
        if (mDmSale.getCustomerEmail() != null)
            mCustommer = getCustomerByEmail(mDmSale.getCustomerEmail());
        else mCustommer = new DmCustomer();
        Log.d(TAG, "Customer " + mCustommer.getLastName());
        mSuggestionData = new ArrayList<>();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature must be requested before the dialog's content is set, which happens
        // after this method returns. The window fills the screen over a translucent background,
        // and adjust-resize shrinks the layout when the soft keyboard opens so the fields stay
        // reachable.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.translucent_dark)));
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_add_customer, null);
        mSave = view.findViewById(R.id.save);
        mClose = view.findViewById(R.id.close);
        // Wraps the on-screen number pad that the phone field uses instead of the system keyboard.
        mNumberKeyBoardView = new NumberKeyBoardView(view.findViewById(R.id.number_keyboard));
        mFirstName = view.findViewById(R.id.input_first_name);
        mLastname = view.findViewById(R.id.input_last_name);
        mWrapFistName = view.findViewById(R.id.wrapt_firstname);
        mWrapLastname = view.findViewById(R.id.wrapt_lastname);
        mPhone = view.findViewById(R.id.input_phone_number);
        mBirthday = view.findViewById(R.id.input_birthday);
        mAddress = view.findViewById(R.id.input_address);
        mWrapRecyclerView = view.findViewById(R.id.wrap_recycler);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mCardView = view.findViewById(R.id.cardView);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Vertical list of suggestions with a margin between items.
        ItemOffsetDecoration itemOffsetDecoration = new ItemOffsetDecoration(mActivity, R.dimen.standard_margin_2);
        mRecyclerView.addItemDecoration(itemOffsetDecoration);
        mRecyclerView.setLayoutManager(mLayoutManager);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView runs first so the adapter and text watchers exist before initData fills the
        // fields from mCustommer.
        initView();
        initData();
    }

    /**
     * Order matters: the fields are copied into mCustommer before the phone lookup and database
     * write, so both see the current input. The sale and the sync log then get that same record,
     * and dismissing last triggers onDismiss and the caller's callback. When validation fails,
     * nothing is stored and the dialog stays open.
     */
    private void saveCustomer() {
        if (validateName()) {
            getCustomerFromEditText();
            addCustomerToDatabase();
            setCustomerToSale();
            syncCustomerData();
            dismiss();
        }
    }

    /**
     * Accepts the input when either trimmed name has text, so "Ann" with an empty last name
     * passes. Only when both are empty (spaces alone count as empty) do both wrappers show the
     * same error and false is returned.
     */
    private boolean validateName() {
        String firstName = mFirstName.getText().toString().trim();
        String lastName = mLastname.getText().toString().trim();

        if (firstName.length() == 0 && lastName.length() == 0) {
            if (firstName.length() == 0) {
                mWrapFistName.setError(getString(R.string.err_f_l_name));
            } else {
                mWrapFistName.setErrorEnabled(false);
            }

            if (lastName.length() == 0) {
                mWrapLastname.setError(getString(R.string.err_f_l_name));
            } else {
                mWrapLastname.setErrorEnabled(false);
            }
            return false;
        } else {
            return true;
        }
    }

    private void initView() {
        setListenerForKeyboardEditText(mFirstName);
        setListenerForKeyboardEditText(mLastname);
        setListenerForNumberpadEditText(mPhone);
        // Tapping a suggestion makes that stored customer the record being edited, refills the
        // form from it and hides the list. A later save then writes into that record.
        mAdapter = new SugestionCustomerAdapter(mActivity, mData, new SuggestionCustomerHolder.OnItemRecyle() {
            @Override
            public void onItemClick(DmCustomer dmCustomer) {
                mCustommer = dmCustomer;
                setCustomerIfExist();
                invisibleSuggestionView();
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCustomer();
            }
        });

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        addTextChangeListenerForSearch();
    }

    private void initData() {
        // Showing the keyboard is posted to the field's queue so it runs after the view is
        // attached and laid out; the suggestion list starts hidden.
        setCustomerIfExist();
        mFirstName.post(new Runnable() {
            @Override
            public void run() {
                Utilities.showKeyboard(mFirstName, mActivity);
            }
        });
        invisibleSuggestionView();
    }

    private void setCustomerIfExist() {
        // Only non-null values are written, so a blank customer leaves every field as it is.
        // Birthday also skips empty strings, since it is passed through a date formatter.
        if (mCustommer.getFirstName() != null) {
            mFirstName.setText(mCustommer.getFirstName());
        }

        if (mCustommer.getLastName() != null) {
            mLastname.setText(mCustommer.getLastName());
        }

        if (mCustommer.getPhone() != null) {
            mPhone.setText(mCustommer.getPhone());
        }

        if (mCustommer.getBirthday() != null && !mCustommer.getBirthday().equals("")) {
            mBirthday.setText(DateTimeUtil.formatTimeDateMonthYear(mActivity, mCustommer.getBirthday()));
        }

        if (mCustommer.getAddress() != null) {
            mAddress.setText(mCustommer.getAddress());
        }

    }

    private void visibleSuggestionView() {
        mWrapRecyclerView.setVisibility(View.VISIBLE);
    }

    private void invisibleSuggestionView() {
        mWrapRecyclerView.setVisibility(View.GONE);
    }

    @Override
    protected void setListenerForNumberpadEditText(EditText edt) {
        edt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Posted so the hide request runs after the focus change has finished, when
                    // the system keyboard may already be opening.
                    edt.post(new Runnable() {
                        @Override
                        public void run() {
                            Utilities.hideKeyboard(edt, mActivity);
                        }
                    });
                    mNumberKeyBoardView.setShow();
                    // The listener is replaced on every focus gain, so key presses always target
                    // the field that currently has focus.
                    mNumberKeyBoardView.setmOnCallNumber(new NumberKeyBoardView.OnCallNumber() {
                        @Override
                        public void OnCallNumberKeyboard(int number) {
                            mNumberKeyBoardView.processPhoneKeyNumber(edt, number);
                        }
                    });
                } else {
                    mNumberKeyBoardView.setHide();
                }
            }
        });

        // The cursor is hidden because input comes from the pad rather than from typing into the
        // field.
        edt.setCursorVisible(false);
        edt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                edt.post(new Runnable() {
                    @Override
                    public void run() {
                        Utilities.hideKeyboard(edt, mActivity);
                        edt.setFocusable(true);
                        mNumberKeyBoardView.setShow();
                    }
                });
                // Returning false leaves the touch to normal handling, so the field still takes
                // focus and the focus listener above also runs.
                return false;
            }
        });


    }

    // Each search field filters the suggestions one second after the last keystroke
    private void addTextChangeListenerForSearch() {
        mBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showBirthdayPicker();
            }
        });

        mFirstName.addTextChangedListener(new TextWatcher() {
            // Each watcher has its own handler and pending runnable, so the three fields debounce
            // independently.
            private Handler handler = new Handler();
            private Runnable runnable;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Cancelling the pending search before posting a new one means only the last
                // keystroke's search runs. Typing "A", "An", "Ann" half a second apart filters
                // once, for "Ann", one second after the final key.
                handler.removeCallbacks(runnable);
                runnable = () -> {
                    filterCustomer(s.toString(), SearchBy.SEARCH_BY_FIRST_NAME);
                };
                handler.postDelayed(runnable, 1000);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mLastname.addTextChangedListener(new TextWatcher() {
            private Handler handler = new Handler();
            private Runnable runnable;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same one-second debounce as the first name, tagged as a last-name search.
                handler.removeCallbacks(runnable);
                runnable = () -> {
                    filterCustomer(s.toString(), SearchBy.SEARCH_BY_LAST_NAME);
                };
                handler.postDelayed(runnable, 1000);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mPhone.addTextChangedListener(new TextWatcher() {
            private Handler handler = new Handler();
            private Runnable runnable;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same one-second debounce, tagged as a phone search.
                handler.removeCallbacks(runnable);
                runnable = () -> {
                    filterCustomer(s.toString(), SearchBy.SEARCH_BY_PHONE);
                };
                handler.postDelayed(runnable, 1000);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Names the field that triggered a search; passed along with the text to filterCustomer.
     */
    enum SearchBy {
        SEARCH_BY_BIRTHDAY, SEARCH_BY_FIRST_NAME, SEARCH_BY_LAST_NAME, SEARCH_BY_PHONE
    }

    /**
     * Hides the list for empty text; otherwise it hands the text to the adapter's filter, which
     * decides what matches, and shows the list. The guard skips calls that arrive before initView
     * has built the adapter.
     */
    private void filterCustomer(String text, SearchBy searchBy) {

        if (mAdapter == null) {
            return;
        }

        if ("".equals(text)) {
            invisibleSuggestionView();
            return;
        }
        mAdapter.getFilter().filter(text);

        visibleSuggestionView();
    }

    private void getCustomerFromEditText() {
        // Empty fields become empty strings rather than null, so a customer saved with no phone
        // has phone "".
        String firstName = TextUtils.isEmpty(mFirstName.getText()) ? "" : mFirstName.getText().toString();
        String lastName = TextUtils.isEmpty(mLastname.getText()) ? "" : mLastname.getText().toString();
        String mobile = TextUtils.isEmpty(mPhone.getText()) ? "" : mPhone.getText().toString();
        // The displayed text only decides whether a birthday is set. The stored value is
        // mGetUserBirthday, which is null unless the picker was used in this dialog.
        String birthday = TextUtils.isEmpty(mBirthday.getText()) ? null : mGetUserBirthday;
        String address = TextUtils.isEmpty(mAddress.getText()) ? "" : mAddress.getText().toString();
        mCustommer.setFirstName(firstName);
        mCustommer.setLastName(lastName);
        mCustommer.setBirthday(birthday);
        mCustommer.setPhone(mobile);
        mCustommer.setAddress(address);
    }

    /**
     * Matching is by phone number only. Any stored customer with the same phone string makes this
     * an update of mCustommer; otherwise it is inserted as new. Two customers both saved with an
     * empty phone match each other.
     */
    private void addCustomerToDatabase() {
        if (isPhoneExistOnData()) {
            updateDatabase();
        } else {
            addNewCustomer();
        }
    }

    /**
     * Scans every stored customer and keeps the last one whose email equals the given one. An
     * empty email never matches, and with no match a new blank customer is returned.
     */
    private DmCustomer getCustomerByEmail(String email) {
        DmCustomer customer = new DmCustomer();
        Log.d(TAG, "Customer start " + customer.getLastName());

        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getEmail().equals(email) && !email.equals("")) {
                customer = mData.get(i);
            }
        }
        Log.d(TAG, "Customer final " + customer.getLastName());
        return customer;
    }

    /**
     * Stops at the first stored customer with an equal phone. equals is called on the edited
     * customer's phone, which getCustomerFromEditText has already made non-null.
     */
    private boolean isPhoneExistOnData() {
        if (mData.size() == 0) return false;

        for (int i = 0; i < mData.size(); i++) {
            if (mCustommer.getPhone().equals(mData.get(i).getPhone())) {
                return true;
            }
        }
        return false;
    }

    private void updateDatabase() {
        mDmCustomerDataSource.update(mCustommer);
    }

    private void addNewCustomer() {
        mDmCustomerDataSource.insert(mCustommer);
    }

    /**
     * The sale takes mGetUserBirthday rather than the customer's birthday field. Both hold the
     * same value whenever the birthday field shows text.
     */
    private void setCustomerToSale() {
        mDmSale.setCustomerFirstName(mCustommer.getFirstName());
        mDmSale.setCustomerLastName(mCustommer.getLastName());
        mDmSale.setCustomeBirthday(mGetUserBirthday);
        mDmSale.setCustomerPhone(mCustommer.getPhone());
        mDmSale.setCustomerAddress(mCustommer.getAddress());
    }

    /**
     * Writes the saved customer into the data log, then starts the sync service through Utilities.
     */
    private void syncCustomerData() {
        android.util.Log.i(TAG, "syncCustomerData:1 " + mGetUserBirthday);
        android.util.Log.i(TAG, "syncCustomerData:2 " + mCustommer.getBirthday());
        mDmDataLogDataSource.insertLogCustomer(mCustommer);
        Utilities.getStartServiceToSyn(mActivity);
    }

    /**
     * The chosen date becomes mGetUserBirthday, is shown in the birthday field and is used as a
     * suggestion search, like the text fields but without a delay. The picker opens on today's
     * date.
     */
    private void showBirthdayPicker() {
        // calender class's instance and get current date , month and year from calender
        final Calendar c = Calendar.getInstance();

        // date picker dialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(mActivity,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // The time is zeroed and the picked date set on a fresh calendar. The
                        // picker's month is zero-based like Calendar.MONTH, so 5 March 1990
                        // arrives as monthOfYear 2 and formats as "1990-03-05 00:00:00"; the
                        // pattern drops milliseconds.
                        SimpleDateFormat dtf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Calendar dateCalendar = Calendar.getInstance();
                        dateCalendar.set(Calendar.HOUR_OF_DAY, 0);
                        dateCalendar.set(Calendar.MINUTE, 0);
                        dateCalendar.set(Calendar.SECOND, 0);

                        dateCalendar.set(Calendar.YEAR, year);
                        dateCalendar.set(Calendar.MONTH, monthOfYear);
                        dateCalendar.set(Calendar.DATE, dayOfMonth);
                        Date date = dateCalendar.getTime();
                        mGetUserBirthday = dtf.format(date);

                        android.util.Log.i(TAG, "getCalender: " + mGetUserBirthday);
                        android.util.Log.i("DateTime_Format: ", dateCalendar.getTime().toString() + "date time format^^^^^^^^^^^^^^^^^^^&&*^&*^&*&^*&^*^&*^&*^&*^&*^&*^");

                        long miliis1 = dateCalendar.getTimeInMillis();
                        long miliis2 = System.currentTimeMillis();

                        mBirthday.setText(DateTimeUtil.formatTimeDateMonthYear(mActivity, mGetUserBirthday));
                        filterCustomer(mGetUserBirthday, SearchBy.SEARCH_BY_BIRTHDAY);
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
        // Dates after the current moment cannot be chosen, so a picked birthday is never in the
        // future.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    public interface OnDissmis {
        void onDissmis();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The callback runs after the base dismissal and only when one was supplied. It fires on
        // every dismissal, so the caller hears of both save and close.
        super.onDismiss(dialog);
        if (mOnDissmis != null) {
            mOnDissmis.onDissmis();
        }
    }

    @Override
    public void onDestroy() {
        // Hides the soft keyboard for both name fields before the fragment is torn down, since
        // either may still hold it open.
        Utilities.hideKeyboard(mLastname, mActivity);
        Utilities.hideKeyboard(mFirstName, mActivity);
        super.onDestroy();
    }
}
