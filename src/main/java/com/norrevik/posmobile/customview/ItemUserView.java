/*
 * Fills in the customer area of a sale screen inside a given root view. It shows either a customer
 * card (name, phone or email, birthday, points, amount spent) or the add-customer and check-in
 * controls when there is no customer. The constructor finds the views, binds the given customer
 * with setInfo, then attaches click handlers. The cart's sale is the shared state. Check-in writes
 * the customer's phone, name, source id, starting points and an optional rate discount into it,
 * then logs and stores the customer locally and starts the sync service. setInfo can also change
 * the customer's point balance and the sale's starting points.
 */
package com.norrevik.posmobile.customview;

import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.app.ValueType;
import com.norrevik.posmobile.bussiness.CartBussiness;
import com.norrevik.posmobile.database.DmCustomerDataSource;
import com.norrevik.posmobile.database.DmDataLogDataSource;
import com.norrevik.posmobile.dialog.DialogCheckIn;
import com.norrevik.posmobile.dialog.DialogYesNo;
import com.norrevik.posmobile.fragment.dialog.DialogChangeGiftFragment;
import com.norrevik.posmobile.fragment.dialog.DialogChangeGiftOnPhoneFragment;
import com.norrevik.posmobile.model.Discount;
import com.norrevik.posmobile.model.DmCustomer;
import com.norrevik.posmobile.model.DmUserPos;
import com.norrevik.posmobile.restful.WSRestFull;
import com.norrevik.posmobile.util.FormatNumberUtil;
import com.norrevik.posmobile.util.Log;
import com.norrevik.posmobile.util.ToastUtil;
import com.norrevik.posmobile.util.Utilities;

public class ItemUserView {
    private View mRoot;
    private ImageView mAddRemoveImageView;
    private TextView mName;
    private View mCurrentUser;
    private View madCustUser;
    private TextView mNameCustomer;
    private TextView mBirthDayCustomer;
    private TextView mAmountCustomer;
    private TextView mEmailCustomer;
    private TextView mPoint;
    private View mCheckIn;
    private View mExChange;
    /**
     * Customer shown on the card; null means no customer, and the remove icon then does nothing.
     */
    private DmCustomer mDmCustomer;
    private String TAG = ItemUserView.class.getName();
    private AppCompatActivity mActivity;
    private CartBussiness mCartBussiness;
    private DmCustomerDataSource mDmCustomerDataSource;
    private DmDataLogDataSource mDmDataLogDataSource;
    /**
     * Set only by setHidenCheckIn; setInfo(null) reads it so the check-in control does not come
     * back.
     */
    private boolean mHidencheckin = false;

    public ItemUserView(final AppCompatActivity mActivity, View root, DmCustomer mDmCustomer, final CartBussiness mCartBussiness) {
        mDmCustomerDataSource = DmCustomerDataSource.getInstance(App.getInstance());
        mDmDataLogDataSource = DmDataLogDataSource.getInstance(App.getInstance());
        mRoot = root;
        this.mCartBussiness = mCartBussiness;
        this.mActivity = mActivity;
        mAddRemoveImageView = (ImageView) mRoot.findViewById(R.id.action_customer);
        mName = (TextView) mRoot.findViewById(R.id.name);
        mCurrentUser = mRoot.findViewById(R.id.current_customer);
        madCustUser = mRoot.findViewById(R.id.adcustomer);
        mNameCustomer = (TextView) mRoot.findViewById(R.id.customer_name);
        mBirthDayCustomer = (TextView) mRoot.findViewById(R.id.customer_birthday);
        mAmountCustomer = (TextView) mRoot.findViewById(R.id.customer_amount);
        mEmailCustomer = (TextView) mRoot.findViewById(R.id.customer_email);
        mCheckIn = mRoot.findViewById(R.id.check_in_usser);
        mExChange = mRoot.findViewById(R.id.change_gift);
        mPoint = (TextView) mRoot.findViewById(R.id.point);
        // The first bind runs before the click handlers are attached; setInfo does not use them.
        setInfo(mDmCustomer);
        initView();
    }

    private void initView() {
        mCheckIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCheckIn();
            }
        });
        mAddRemoveImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A customer cannot be removed while the sale holds an exchanged gift; a toast
                // explains this and nothing changes.
                if (mCartBussiness.isHaveExChangeGift()) {
                    ToastUtil.makeText(mActivity, R.string.remove_cus_exchangegift);
                    return;
                }
                if (mDmCustomer != null) {
                    new DialogYesNo(mActivity) {
                        @Override
                        public String getMessage() {
                            return mActivity.getString(R.string.remove_customer);
                        }

                        @Override
                        public void setActionYes() {
                            // The customer is removed from the cart first, then setInfo(null)
                            // switches the area to the add-customer controls.
                            mCartBussiness.removeCustomer();
                            setInfo(null);
                            dismiss();
                        }

                        @Override
                        public void setActionNo() {
                            dismiss();
                        }

                        @Override
                        public String getHeader() {
                            return null;
                        }
                    }.show();
                }
            }
        });
        mExChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tablets and phones use different gift-exchange dialogs. Only the phone dialog's
                // dismiss callback rebinds the card from the sale's customer; the tablet callback
                // is empty.
                if (App.getInstance().isTablet()) {
                    DialogChangeGiftFragment.newInstance(mCartBussiness, new DialogChangeGiftFragment.OnDissmis() {
                        @Override
                        public void onDissmis() {

                        }
                    }).show(mActivity.getSupportFragmentManager(), TAG);
                } else {
                    DialogChangeGiftOnPhoneFragment.newInstance(mCartBussiness, new DialogChangeGiftOnPhoneFragment.OnDissmis() {
                        @Override
                        public void onDissmis() {
                            setInfo(mCartBussiness.getmDmSale().getDmCustomer());
                        }
                    }).show(mActivity.getSupportFragmentManager(), TAG);
                }

            }
        });
    }

    /**
     * Hides check-in for good: the view goes away, its listener is cleared and the flag stops
     * later setInfo(null) calls from showing it again.
     */
    public void setHidenCheckIn() {
        mHidencheckin = true;
        mCheckIn.setVisibility(View.GONE);
        mCheckIn.setOnClickListener(null);
    }

    /**
     * Opens the check-in dialog on the current sale; Yes passes the chosen DmUserPos to setCheckIn
     * and No does nothing.
     */
    private void getCheckIn() {
        new DialogCheckIn(mRoot.getContext(), mCartBussiness.getmDmSale()) {
            @Override
            public void setActionYes(DmUserPos dmUserPos) {
                setCheckIn(dmUserPos);
            }

            @Override
            public void setActionNo() {
            }
        }.show();
    }

    private void setCheckIn(DmUserPos mDmUserPos) {
        // The source id is filled only when the sale has none, so an existing value is kept.
        if (TextUtils.isEmpty(mCartBussiness.getmDmSale().getSourceFbid())) {
            mCartBussiness.getmDmSale().setSourceFbid(mDmUserPos.getSourceFbid());
        }
        mCartBussiness.getmDmSale().setCustomerPhone(mDmUserPos.getPhonenumber());
        mCartBussiness.getmDmSale().setCustomerFirstName(mDmUserPos.getMemberName());
        // The starting points come from the sale's DmCustomer, so that customer must already be
        // set when check-in runs.
        mCartBussiness.getmDmSale().setCustomerPointStart(mCartBussiness.getmDmSale().getDmCustomer().getMemberShipPoint());
        mCartBussiness.updateSale();
        // The user's discount is always built as a rate type. It reaches the cart only when its
        // value is above 0, so a value of 0 leaves the cart's discount untouched.
        Discount mDiscount = new Discount();
        mDiscount.setName(mDmUserPos.getDiscountName());
        mDiscount.setValue(mDmUserPos.getDiscountValue());
        mDiscount.setType(ValueType.TYPE_RATE);
        if (mDiscount.getValue() > 0) {
            mCartBussiness.onDiscountChange(mDiscount);
        }
        // The card is refreshed from the sale's customer before that same customer is logged,
        // stored and queued for sync.
        setInfo(mCartBussiness.getmDmSale().getDmCustomer());
        //lưu log
        mDmDataLogDataSource.insertLogCustomer(mCartBussiness.getmDmSale().getDmCustomer());
        mDmCustomerDataSource.insertNew(mCartBussiness.getmDmSale().getDmCustomer());
        Utilities.getStartServiceToSyn(mRoot.getContext());
    }

    /**
     * With a non-null customer, the phone number is preferred over the email in the contact field.
     * A non-empty phone also starts the remote lookup of amount spent. getPhone and getBirthday
     * are read with length(), so they must not be null.
     */
    public void setInfo(DmCustomer mDmCustomer) {
        this.mDmCustomer = mDmCustomer;
        if (mDmCustomer != null) {
            mCurrentUser.setVisibility(View.VISIBLE);
            madCustUser.setVisibility(View.GONE);
            mCheckIn.setVisibility(View.GONE);
            mNameCustomer.setText(mDmCustomer.getFirstName() + " " + mDmCustomer.getLastName());
            if (mDmCustomer.getPhone().length() > 0) {
                mEmailCustomer.setText(mDmCustomer.getPhone());
                getCustomerV2(mDmCustomer.getPhone());
            } else {
                mEmailCustomer.setText(mDmCustomer.getEmail());
            }
            if (mDmCustomer.getBirthday().length() > 0) {
                mBirthDayCustomer.setText(mDmCustomer.getBirthday());
                mBirthDayCustomer.setVisibility(View.VISIBLE);
            } else {
                mBirthDayCustomer.setVisibility(View.GONE);
            }
            // With zero points, the stored record for this phone is used, minus points already
            // exchanged in this sale. For example, 500 stored and 200 exchanged gives 300. Without
            // a record the balance stays 0.
            if (mDmCustomer.getMemberShipPoint() == 0) {
                DmCustomer mDmCustomerMedia = mDmCustomerDataSource.getMediaFromId(mDmCustomer.getPhone());
                if (mDmCustomerMedia != null) {
                    mDmCustomer.setMemberShipPoint(mDmCustomerMedia.getMemberShipPoint() - mCartBussiness.getmDmSale().getExchangedGiftPoint());
                }
            }
            // The cast to long drops any fraction of the points before display.
            mPoint.setText(mActivity.getString(R.string.diemso) + ": " + (long) mDmCustomer.getMemberShipPoint() + "");
            // A positive balance also becomes the sale's starting points and shows the points and
            // exchange controls. Zero or less hides both.
            if (mDmCustomer.getMemberShipPoint() > 0) {
                mCartBussiness.getmDmSale().setCustomerPointStart(mDmCustomer.getMemberShipPoint());
                mPoint.setVisibility(View.VISIBLE);
                mExChange.setVisibility(View.VISIBLE);
            } else {
                mPoint.setVisibility(View.GONE);
                mExChange.setVisibility(View.GONE);
            }
        } else {
            if (mHidencheckin) {
                mCheckIn.setVisibility(View.GONE);
            } else {
                mCheckIn.setVisibility(View.VISIBLE);
            }
            mCurrentUser.setVisibility(View.GONE);
            madCustUser.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The request is asynchronous. On success its data goes to showAmountSpent; on error the error
     * is logged and null hides the amount line.
     */
    private void getCustomerV2(String phone) {
        new WSRestFull(mActivity).getCustomerDetailV2(phone, response -> {
            showAmountSpent(response.getData());
        }, error -> {
            Log.d(TAG, "get AllData error " + error.getMessage());
            showAmountSpent(null);
        });
    }

    /**
     * The amount line is shown only when both the model and its extra member info are present.
     */
    private void showAmountSpent(DmCustomer model) {
        if (model == null) {
            mAmountCustomer.setVisibility(View.GONE);
        } else {
            if (model.getMemberExtraInfo() != null) {
                mAmountCustomer.setText("Tiền đã tiêu: " +
                        FormatNumberUtil.formatCurrency(model.getMemberExtraInfo().getTotalAmount()));
                mAmountCustomer.setVisibility(View.VISIBLE);
            } else {
                mAmountCustomer.setVisibility(View.GONE);
            }
        }
    }
}
