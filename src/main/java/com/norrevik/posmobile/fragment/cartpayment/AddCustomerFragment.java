/*
 * Lets the user attach a customer to the current sale: it fills a form from the customer already
 * on the sale, suggests stored customers while names or phone are typed, and on save writes the
 * customer to the local database and to the sale. onAttach loads every stored customer into mData
 * and picks mCustommer by the sale's email. onCreateView binds the views, then onActivityCreated
 * wires listeners in initView before initData fills the fields. Each text change runs
 * filterCustomer, which rebuilds mSuggestionData in place for the shared suggestion adapter.
 * Saving runs validateName, copies the form into mCustommer, inserts or updates by phone, updates
 * the sale, logs the change for sync and leaves the screen.
 */
package com.norrevik.posmobile.fragment.cartpayment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.activities.CartandPayActivity;
import com.norrevik.posmobile.adapter.CustomerAdapter;
import com.norrevik.posmobile.adapter.SugestionCustomerAdapter;
import com.norrevik.posmobile.bussiness.CartBussiness;
import com.norrevik.posmobile.customview.ItemOffsetDecoration;
import com.norrevik.posmobile.customview.NumberKeyBoardView;
import com.norrevik.posmobile.database.DmCustomerDataSource;
import com.norrevik.posmobile.database.DmDataLogDataSource;
import com.norrevik.posmobile.fragment.BaseFragment;
import com.norrevik.posmobile.holder.SuggestionCustomerHolder;
import com.norrevik.posmobile.model.DmCustomer;
import com.norrevik.posmobile.model.DmSale;
import com.norrevik.posmobile.util.DateTimeUtil;
import com.norrevik.posmobile.util.Utilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class AddCustomerFragment extends BaseFragment {
    private AutoCompleteTextView mLastname, mFirstName, mPhone;
    private TextInputLayout mWrapLastname, mWrapFistName;
    private TextView mBirthday;
    /**
     * Backing list handed to the suggestion adapter; filterCustomer clears and refills this same
     * instance, so it must not be replaced by a new list.
     */
    private ArrayList<DmCustomer> mSuggestionData;
    private NumberKeyBoardView mNumberKeyBoardView;
    private CustomerAdapter mCustomerAdapter;
    private DmCustomerDataSource mDmCustomerDataSource;
    /**
     * Every stored customer, loaded once in onAttach; suggestions and the email and phone lookups
     * all search this list, and it is not reloaded after a save.
     */
    private ArrayList<DmCustomer> mData;
    /**
     * Customer being edited. When found by email it is the very object held in mData, so the
     * setters in getCustomerFromEditText also change that list entry.
     */
    private DmCustomer mCustommer;
    private EditText mAddress;

    private Toolbar toolbar;
    private CartBussiness mCartBussiness;
    /**
     * Picked date as yyyy-MM-dd HH:mm:ss; it stays empty until the date picker is used, which lets
     * getCustomerFromEditText tell a new pick from the stored birthday.
     */
    private String mGetUserBirthday = "";


    private SugestionCustomerAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private View mWrapRecyclerView;
    private DmDataLogDataSource mDmDataLogDataSource;
    /**
     * Field that filterCustomer matches a suggestion query against.
     */
    enum SearchBy {
        SEARCH_BY_BIRTHDAY,
        SEARCH_BY_FIRST_NAME,
        SEARCH_BY_LAST_NAME,
        SEARCH_BY_PHONE
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Needs the host to be CartandPayActivity, since the cast in getCartActivy throws
        // ClassCastException otherwise; the sale read below comes from this business object.
        mCartBussiness = getCartActivy().getmCartBussiness();

        mDmCustomerDataSource = DmCustomerDataSource.getInstance(mActivity);
        mDmDataLogDataSource = DmDataLogDataSource.getInstance(mActivity);
        // A null result from the data source is replaced by an empty list, so later loops over
        // mData need no null checks.
        if (mDmCustomerDataSource.getAllFromDb() != null
        )
            mData = mDmCustomerDataSource.getAllFromDb();
        else
            mData = new ArrayList<>();
        DmSale sale = mCartBussiness.getmDmSale();
        // Must run after mData is set. A sale with a non-empty customer email reopens that
        // customer; if no stored customer has that email, getCustomerByEmail returns a blank one,
        // the same as the else branch.
        if (sale.getCustomerEmail() != null
                && !"".equals(sale.getCustomerEmail())) {
            mCustommer
                    = getCustomerByEmail(sale.getCustomerEmail());
        } else {
            mCustommer = new DmCustomer();
        }
        mSuggestionData = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The options menu supplies the save check mark handled in onOptionsItemSelected. The
        // instance is retained across configuration changes, so fields not reassigned in onAttach,
        // such as mGetUserBirthday, keep their values.
        setHasOptionsMenu(true);
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_customer, null);
        toolbar = view.findViewById(R.id.toolbar);
        // The number pad wraps an included layout and stands in for the system keyboard on the
        // phone field.
        mNumberKeyBoardView = new NumberKeyBoardView(view.findViewById(R.id.number_keyboard));
        mFirstName = view.findViewById(R.id.input_first_name);
        mLastname = view.findViewById(R.id.input_last_name);
        mWrapFistName = view.findViewById(R.id.wrapt_firstname);
        mWrapLastname = view.findViewById(R.id.wrapt_lastname);
        mPhone = view.findViewById(R.id.input_phone_number);
        mBirthday = view.findViewById(R.id.input_birthday);
        mAddress = view.findViewById(R.id.input_address);
        mWrapRecyclerView = view.findViewById(R.id.wrap_recycler);
        //recycler view
        mRecyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        ItemOffsetDecoration itemDecoration =
                new ItemOffsetDecoration(mActivity,
                        R.dimen.standard_margin_2
                );
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        return view;
    }

    public CartandPayActivity getCartActivy() {
        return ((CartandPayActivity) mActivity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initView attaches the search watchers before initData fills the fields,
        // so filling fires filterCustomer, and initData hides the list again at its end.
        setupToolbar();
        initView();
        initData();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_payment_flow, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes back without saving; the check item saves and, when validation passes,
        // also leaves the screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPress();
        } else if (item.getItemId() == R.id.check) { // save button is pressed
            saveCustomer();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * getCustomerFromEditText must run before addCustomerToDatabase, because the insert-or-update
     * choice compares the phone just read from the form. A failed validation leaves mCustommer,
     * the database and the sale untouched.
     */
    private void saveCustomer() {
        if (validateName()) {
            getCustomerFromEditText();
            addCustomerToDatabase();
            setCustomerToSale();
            syncCustomerData();
            backToPaymentSummaryFragment();
        }
    }

    private boolean validateName() {
        String fName = mFirstName.getText().toString().trim();
        String lName = mLastname.getText().toString().trim();
        // Validation fails only when both names are blank after trimming, so a name of spaces
        // counts as blank. For example, first "  " with last "Lee" passes, while both empty sets
        // the error on both wrappers and blocks the save.
        if (fName.length() == 0 && lName.length() == 0) {
            if (fName.length() == 0)
                mWrapFistName.setError(getString(R.string.err_f_l_name));
            else
                mWrapFistName.setErrorEnabled(false);
            if (lName.length() == 0)
                mWrapLastname.setError(getString(R.string.err_f_l_name));
            else
                mWrapLastname.setErrorEnabled(false);
            return false;
        }
        return true;
    }

    private void initView() {
        setListenerForKeyboardEditText(mFirstName);
        setListenerForKeyboardEditText(mLastname);
        setListenerForNumberpadEditText(mPhone);
        if (mDmCustomerDataSource.getAllFromDb() == null)
            new ArrayList<>();
        // Tapping a suggestion makes that stored object the one being edited and copies its
        // non-null fields into the form. Filling fires the watchers, which show the list again, so
        // it is hidden afterwards.
        mAdapter = new SugestionCustomerAdapter(mActivity,
                mSuggestionData,
                new SuggestionCustomerHolder.OnItemRecyle() {
                    @Override
                    public void onItemClick(DmCustomer customer) {
                        mCustommer = customer;
                        setCustomerIfExist();
                        invisibleSuggestionView();
                        mFirstName.dismissDropDown();
                    }
                });

        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        addTextChangeListenerForSearch();

        mNumberKeyBoardView.showHideKey(true);
        //move focus to the next field on IME "next"
        mFirstName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    mLastname.requestFocus();
                }
                // Returning true consumes every editor action, not only next, so the default
                // handling never runs for these two fields.
                return true;
            }
        });
        mLastname.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    mPhone.requestFocus();
                }
                return true;
            }
        });

        mBirthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBirthdayPicker();
            }
        });
    }

    private void initData() {
        setCustomerIfExist();
        // post runs the keyboard request on a later turn of the message queue, after the current
        // setup work has finished.
        mFirstName.post(() -> Utilities.showKeyboard(mFirstName, mActivity));
        invisibleSuggestionView();
    }

    /**
     * Null fields are skipped, so such a field keeps whatever text it already had; for example,
     * picking a suggestion whose phone is null leaves the typed phone in place. Birthday also
     * skips an empty string and is shown through DateTimeUtil rather than as the raw stored value.
     */
    private void setCustomerIfExist() {
        if (mCustommer.getFirstName() != null)
            mFirstName.setText(mCustommer.getFirstName());
        if (mCustommer.getLastName() != null)
            mLastname.setText(mCustommer.getLastName());
        if (mCustommer.getPhone() != null)
            mPhone.setText(mCustommer.getPhone());
        if (mCustommer.getBirthday() != null && !mCustommer.getBirthday().equals(""))
            mBirthday.setText(DateTimeUtil.formatTimeDateMonthYear(mActivity, mCustommer.getBirthday()));
         if (mCustommer.getAddress() != null)
            mAddress.setText(mCustommer.getAddress());
    }

    private void visibleSuggestionView() {
        mWrapRecyclerView.setVisibility(View.VISIBLE);
    }

    private void invisibleSuggestionView() {
        // GONE rather than INVISIBLE, so the hidden list takes no layout space.
        mWrapRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Phone entry uses the on-screen number pad instead of the system keyboard. Each time the
     * field gains focus, the pad's callback is pointed at this field, so keys feed
     * processPhoneKeyNumber for it; losing focus hides the pad.
     */
    private void setListenerForNumberpadEditText(EditText edt) {
        edt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    edt.post(() -> Utilities.hideKeyboard(edt, mActivity));
                    mNumberKeyBoardView.setShow();
                    mNumberKeyBoardView.setmOnCallNumber(new NumberKeyBoardView.OnCallNumber() {
                        @Override
                        public void OnCallNumberKeyboard(int key) {
                            mNumberKeyBoardView.processPhoneKeyNumber(edt, key);
                        }
                    });
                } else {
                    mNumberKeyBoardView.setHide();
                }

            }
        });
        // The cursor stays hidden because text arrives only through the number pad.
        edt.setCursorVisible(false);
        edt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                edt.post(() -> {
                    Utilities.hideKeyboard(edt, mActivity);
                    edt.setFocusable(true);
                    mNumberKeyBoardView.setShow();
                });
                // Returning false lets the view's normal touch handling, including taking focus,
                // still run; the posted block runs afterwards to hide the system keyboard and show
                // the pad.
                return false;
            }
        });
    }

    /**
     * Name fields use the system keyboard, so gaining focus shows it and hides the number pad;
     * losing focus does nothing here.
     */
    private void setListenerForKeyboardEditText(EditText editText) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    editText.post(() -> {
                        Utilities.showKeyboard(editText, mActivity);
                    });
                    mNumberKeyBoardView.setHide();
                }
            }
        });
    }

    /**
     * Each field filters by its own value only, so typing a phone ignores names already entered.
     * setText calls from setCustomerIfExist also fire these watchers.
     */
    private void addTextChangeListenerForSearch() {
        mFirstName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterCustomer(s.toString(), SearchBy.SEARCH_BY_FIRST_NAME);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mLastname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterCustomer(s.toString(), SearchBy.SEARCH_BY_LAST_NAME);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                filterCustomer(s.toString(), SearchBy.SEARCH_BY_PHONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Rebuilds suggestions from scratch on every call, and returns early if initView has not yet
     * created the adapter. An empty query clears the list and hides it. Otherwise a customer
     * matches when the chosen field, after Utilities.convert and lowercasing on both sides,
     * contains the query anywhere, so a match can start in the middle of the field.
     */
    private void filterCustomer(String query, SearchBy mode) {
        if (mAdapter == null) return;
        mSuggestionData.clear();
        if ("".equals(query)) {
            invisibleSuggestionView();
            return;
        }
        for (DmCustomer dmCustomer : mData) {
            String search = Utilities.convert(query).toLowerCase();
            String compare;
            switch (mode) {
                case SEARCH_BY_FIRST_NAME:
                    compare = Utilities.convert(dmCustomer.getFirstName()).toLowerCase();
                    break;
                case SEARCH_BY_LAST_NAME:
                    compare = Utilities.convert(dmCustomer.getLastName()).toLowerCase();
                    break;
                case SEARCH_BY_PHONE:
                    compare = Utilities.convert(dmCustomer.getPhone()).toLowerCase();
                    break;
                case SEARCH_BY_BIRTHDAY:
                    // Birthday is the only field with a null guard here; a missing birthday
                    // becomes "" and so never contains a non-empty query.
                    compare = dmCustomer.getBirthday() == null ? ""
                            : Utilities.convert(dmCustomer.getBirthday()).toLowerCase();
                    break;
                // Any mode without its own case is compared against the customer's email.
                default:
                    compare = Utilities.convert(dmCustomer.getEmail()).toLowerCase();
                    break;
            }
            // Phone mode gets a second chance: if the plain substring test fails, the query
            // rewritten by Utilities.fixPhoneNumbTo84 is tried against the stored phone.
            if (compare.contains(search)) {
                mSuggestionData.add(dmCustomer);
            } else if (mode.equals(SearchBy.SEARCH_BY_PHONE) &&
                    compare.contains(
                            Utilities.fixPhoneNumbTo84(search)
                    )) {
                mSuggestionData.add(dmCustomer);
            }
        }
        // The panel is shown even when nothing matched, so an unmatched query leaves an empty
        // suggestion list visible.
        mAdapter.notifyDataSetChanged();
        visibleSuggestionView();
    }


    private void setupToolbar() {
        // The fragment's own toolbar becomes the activity's action bar, so its up arrow arrives as
        // android.R.id.home in onOptionsItemSelected.
        mActivity.setSupportActionBar(toolbar);
        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void getCustomerFromEditText() {
        // Blank fields become "" rather than null, so mCustommer's phone is never null when
        // isPhoneExistOnData compares it. Names are stored untrimmed, even though validateName
        // trims them for its check.
        String firstName = TextUtils.isEmpty(mFirstName.getText()) ? "" : mFirstName.getText().toString();
        String lastName = TextUtils.isEmpty(mLastname.getText()) ? "" : mLastname.getText().toString();
        String phone = TextUtils.isEmpty(mPhone.getText()) ? "" : mPhone.getText().toString();
        // Birthday is null when the field is blank. Otherwise it is mGetUserBirthday when the date
        // picker was used in this fragment, else the birthday already stored on the customer.
        String birthday = TextUtils.isEmpty(mBirthday.getText()) ? null
                : (TextUtils.isEmpty(mGetUserBirthday) ? mCustommer.getBirthday() : mGetUserBirthday);
        String address = TextUtils.isEmpty(mAddress.getText()) ? "" : mAddress.getText().toString();
        mCustommer.setFirstName(firstName);
        mCustommer.setLastName(lastName);
        mCustommer.setBirthday(birthday);
        mCustommer.setPhone(phone);
        mCustommer.setAddress(address);
    }

    private void addCustomerToDatabase() {
        // A stored customer with the same phone takes the update path, otherwise a new row is
        // inserted. Since a blank phone is stored as "", a customer saved with no phone takes the
        // update path whenever any stored customer also has phone "".
        if (isPhoneExistOnData()) {
            updateDatabase();
        } else {
            addNewCustomer();
        }
    }

    /**
     * Scans the whole list without stopping, so with duplicate emails the last match wins; no
     * match returns a fresh empty customer.
     */
    private DmCustomer getCustomerByEmail(String email) {
        DmCustomer customer = new DmCustomer();
        for (int c = 0; c < mData.size(); c++) {
            if (email.equals(mData.get(c).getEmail())) {
                customer = mData.get(c);
            }
        }
        return customer;
    }

    /**
     * Exact string match on phone, so numbers that differ only in formatting, such as spaces,
     * count as different.
     */
    private boolean isPhoneExistOnData() {
        if (mData.size() == 0) {
            return false;
        }

        for (int i = 0; i < mData.size(); i++) {
            Log.i(TAG, "isPhoneExistOnData customer: " + mCustommer.getPhone());
            Log.i(TAG, "isPhoneExistOnData mData: " + mData.get(i).getPhone());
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
     * Copies the saved customer onto the sale and persists it through updateSale; the sale's
     * customer email is not changed here.
     */
    private void setCustomerToSale() {
        DmSale sale = mCartBussiness.getmDmSale();
        sale.setCustomerFirstName(mCustommer.getFirstName());
        sale.setCustomerLastName(mCustommer.getLastName());
        // The sale's birthday comes from mCustommer, and is "" when the customer has none.
        sale.setCustomeBirthday(mCustommer.getBirthday() == null ? "" : mCustommer.getBirthday());
        sale.setCustomerPhone(mCustommer.getPhone());
        sale.setCustomerAddress(mCustommer.getAddress());
        mCartBussiness.updateSale();
    }

    /**
     * Logs the customer through the data-log source, then asks Utilities to start the sync
     * service.
     */
    private void syncCustomerData() {
        mDmDataLogDataSource.insertLogCustomer(mCustommer);
        Utilities.getStartServiceToSyn(mActivity);
    }

    private void showBirthdayPicker() {
        Calendar calendar = Calendar.getInstance();
        // The dialog opens on today, and setMaxDate blocks future dates. In the callback the time
        // is zeroed before the date is set, so picking 14 May 1990 (month 4, zero-based in both
        // DatePicker and Calendar) gives "1990-05-14 00:00:00"; the pattern drops milliseconds.
        // The picked string is then used as a birthday query, matching stored birthdays that
        // contain it.
        DatePickerDialog datePickerDialog = new DatePickerDialog(mActivity, (view, year, month, dayOfMonth) -> {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(year, month, dayOfMonth);
            mGetUserBirthday = sdf.format(c.getTime());
            Log.i(TAG, "getCalender: " + mGetUserBirthday);
            Log.i("DateTime_Format: ", c.getTime().toString() + "date time format^^^^^^^^^^^^^^^^^^^&&*^&*^&*&^*&^*^&*^&*^&*^&*^&*^");
            long dateInString = c.getTimeInMillis();
            long currentTIme = System.currentTimeMillis();
            mBirthday.setText(DateTimeUtil.formatTimeDateMonthYear(mActivity, mGetUserBirthday));
            filterCustomer(mGetUserBirthday,SearchBy.SEARCH_BY_BIRTHDAY);
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        DatePicker datePicker = datePickerDialog.getDatePicker();
        datePicker.setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }

    private void backToPaymentSummaryFragment() {
        // Leaves this screen through the activity's own back handling, the same route the save
        // path ends on.
        mActivity.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the system keyboard as the fragment is destroyed, so it does not stay open after
        // this screen closes.
        Utilities.hideKeyboard(mLastname, mActivity);
    }

    /**
     * Takes no arguments; all state comes from the host's cart business in onAttach.
     */
    public static AddCustomerFragment newInstance() {
        return new AddCustomerFragment();
    }


}
