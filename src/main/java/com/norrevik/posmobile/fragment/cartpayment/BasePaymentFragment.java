/*
 * Shared base for the cart payment screens. On attach it takes the cart business from the host
 * CartandPayActivity, builds a REST client and reads the POS record from the App instance.
 * Subclasses use it to move to the summary or add-more screens, picking tablet or phone variants,
 * and always pass totalAmount and remainingAmount along. It loads the POS config lazily and ties
 * EditTexts either to the custom number pad or to the system keyboard. checkReaminAmout records
 * one method's amount and chooses the next screen.
 */
package com.norrevik.posmobile.fragment.cartpayment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norrevik.posmobile.R;
import com.norrevik.posmobile.activities.CartandPayActivity;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.bussiness.CartBussiness;
import com.norrevik.posmobile.customview.NumberKeyBoardView;
import com.norrevik.posmobile.fragment.BaseFragment;
import com.norrevik.posmobile.fragment.cartpayment.tablet.AddMoreTabletPaymentFragment;
import com.norrevik.posmobile.fragment.cartpayment.tablet.PaymentTabletSummaryFragment;
import com.norrevik.posmobile.model.DmPaymentMethold;
import com.norrevik.posmobile.model.DmPos;
import com.norrevik.posmobile.model.PosConfig;
import com.norrevik.posmobile.paser.RestPosConfig;
import com.norrevik.posmobile.restful.WSRestFull;
import com.norrevik.posmobile.util.Log;
import com.norrevik.posmobile.util.ToastUtil;
import com.norrevik.posmobile.util.Utilities;

public class BasePaymentFragment extends BaseFragment {

    protected Toolbar toolbar;
    protected CartBussiness mCartBussiness;

    protected WSRestFull rest;
    protected ProgressDialog dialog;

    protected View mBottom;

    protected View mbtnPay;
    protected View mbtnCancel;

    protected double totalAmount;
    protected double remainingAmount;
    protected double maxAmount;
    protected double paymentAmount = 0;
    protected PosConfig posConfig = null;


    protected NumberKeyBoardView mNumberKeyBoardView;
    protected DmPos mDmPos;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mCartBussiness = getCartActivy().getmCartBussiness();
        rest = new WSRestFull(mActivity);
        mDmPos = App.getInstance().getmDmPos();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The host must be a CartandPayActivity; any other activity makes this cast throw
     * ClassCastException.
     */
    public CartandPayActivity getCartActivy () {
        return (CartandPayActivity) mActivity;
    }

    /**
     * Returns true while no config is loaded and starts an asynchronous fetch, so the caller
     * should stop and let the user retry. It returns false once the callback has stored a config.
     */
    protected boolean reLoadPostConfig () {
        if (posConfig == null) {
            checkPosConfig();
            ToastUtil.makeText(mActivity, R.string.load_posconfig);
            return true;
        }
        return false;
    }

    protected void checkPosConfig() {
        rest.checkPosConfig(new Response.Listener<RestPosConfig>() {
            @Override
            public void onResponse(RestPosConfig restPosConfig) {
                // A response without data, or an error, leaves posConfig null, so the next
                // reLoadPostConfig call fetches again.
                if (restPosConfig.getData() != null) {
                    posConfig = restPosConfig.getData().getPosConfig();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    protected void summaryPayment () {
        PaymentSummaryFragment fragment;
        // The tablet variant is chosen from the App flag. Both variants get the same two amounts,
        // and the back stack entry lets Back return to the calling screen.
        if (App.getInstance().isTablet())
            fragment = PaymentTabletSummaryFragment.newInstance(totalAmount, remainingAmount);
        else
            fragment = PaymentSummaryFragment.newInstance(totalAmount, remainingAmount);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    protected void addMorePayment () {
        AddMorePaymentFragment fragment;
        if (App.getInstance().isTablet())
            fragment = AddMoreTabletPaymentFragment.newInstance(totalAmount, remainingAmount);
        else
            fragment = AddMorePaymentFragment.newInstance(totalAmount, remainingAmount);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }


    /**
     * The field gets focus listeners for the on-screen number pad: focus shows the pad, and losing
     * focus hides it.
     */
    protected void setListenerForNumberpadEditText (final EditText edt) {
        edt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d(TAG, "Has focus " + v + "/ " + hasFocus);
                if (hasFocus) {
                    mNumberKeyBoardView.setShow();
                    // The key callback is replaced on each focus gain, so the shared pad always
                    // writes into the field focused last.
                    mNumberKeyBoardView.setmOnCallNumber(new NumberKeyBoardView.OnCallNumber() {
                        @Override
                        public void OnCallNumberKeyboard(int key) {
                            mNumberKeyBoardView.processKeyNumber(edt, key);
                        }
                    });
                    // The soft keyboard is hidden both at once and again in a posted runnable, so
                    // it stays hidden after the focus change has finished.
                    edt.post(new Runnable() {
                        @Override
                        public void run() {
                            Utilities.hideKeyboard(edt, mActivity);
                        }
                    });
                    Utilities.hideKeyboard(edt, mActivity);
                } else {
                    mNumberKeyBoardView.setHide();
                }
            }
        });
        // TYPE_NULL keeps the system keyboard from becoming the input method, so digits come only
        // from the number pad.
        edt.setInputType(InputType.TYPE_NULL);
        edt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                    // This runs for every touch event, including down, move and up. Each time it
                    // posts a call that hides the keyboard and shows the pad again.
                    edt.post(new Runnable() {
                        @Override
                        public void run() {
                            Utilities.hideKeyboard(edt, mActivity);
                            edt.setFocusable(true);
                            mNumberKeyBoardView.setShow();
                        }
                    });
                // Returning false lets the EditText still handle the touch itself, so it gains
                // focus and the focus listener above fires.
                return false;
            }
        });
    }

    /**
     * For text fields the system keyboard opens after the focus change and the number pad is
     * hidden. mNumberKeyBoardView must already be set.
     */
    protected void setListenerForKeyboardEditText (final EditText edt) {
        edt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    edt.post(new Runnable() {
                        @Override
                        public void run() {
                            Utilities.showKeyboard(edt, mActivity);
                        }
                    });
                    mNumberKeyBoardView.setHide();
                }
            }
        });
    }


    /**
     * mSumRemainingAmount is what stays due after this payment. With one-method pay and nothing
     * left, the full remaining amount is recorded; for example remaining 40 and sum -10 records
     * 40, sets remainingAmount to 10 and opens the summary.
     */
    protected void checkReaminAmout(DmPaymentMethold dm, double mSumRemainingAmount) {
        if (mSumRemainingAmount <= 0 && mCartBussiness.isOneMetholdPay()) {
            mCartBussiness.addPaymentMethod(dm, remainingAmount);
            remainingAmount = - mSumRemainingAmount;
            summaryPayment();
        } else {
            // In split payment, a positive sum records the entered paymentAmount, so remaining 40
            // and payment 25 records 25 and leaves 15. Otherwise only the amount still due is
            // recorded.
            if (mSumRemainingAmount > 0) {
                mCartBussiness.addPaymentMethod(dm, paymentAmount);
            } else {
                mCartBussiness.addPaymentMethod(dm, remainingAmount);
            }

            // In both split cases the add-more screen opens with the new remainder, which may be
            // zero or negative.
            remainingAmount = mSumRemainingAmount;
            addMorePayment();
        }
    }

}
