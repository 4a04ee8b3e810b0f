/*
 * Shows the payment methods stored on the device as a two-column grid, together with the amount
 * the sale still owes, and sends a tapped method to a handler chosen by its payment type and id.
 * Cash-style methods open a cash entry screen at once. The other handlers first ask the server for
 * the charge state of the current sale's transaction. On success, the paid amount is booked into
 * the cart business object, and the flow moves to the summary or back to choose another method.
 * Other states open a method-specific entry screen or show a toast. totalAmount and
 * remainingAmount come from newInstance, while the sale and the cart business object are read from
 * the host activity in onAttach.
 */
package com.norrevik.posmobile.fragment.cartpayment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norrevik.posmobile.R;
import com.norrevik.posmobile.activities.CartandPayActivity;
import com.norrevik.posmobile.adapter.PaymentMetholdAdapter;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.app.PaymentBy;
import com.norrevik.posmobile.customview.ItemOffsetDecoration;
import com.norrevik.posmobile.database.DmPaymentMetholdDataSource;
import com.norrevik.posmobile.holder.PayMetholdHolder;
import com.norrevik.posmobile.model.ChargeRespone;
import com.norrevik.posmobile.model.DmPaymentMethold;
import com.norrevik.posmobile.model.DmSale;
import com.norrevik.posmobile.paser.RestChargeCheckResult;
import com.norrevik.posmobile.util.FormatNumberUtil;
import com.norrevik.posmobile.util.Log;
import com.norrevik.posmobile.util.ToastUtil;

import java.util.ArrayList;

/**
 * Payment-method picker; the inherited fields used here (mActivity, toolbar, dialog, rest, mDmPos,
 * posConfig, totalAmount, remainingAmount) are read or assigned but never declared in this class.
 */
public class PaymentMetholdFragment extends BasePaymentFragment {

    protected RecyclerView mRecyclerView;
    protected PaymentMetholdAdapter mAdapter;
    /**
     * Starts empty and is replaced in onAttach by the list read from the data source; that same
     * list instance is what initView hands to the adapter and what checAutoSumary inspects.
     */
    protected ArrayList<DmPaymentMethold> mData = new ArrayList<>();
    /**
     * The host activity's sale; only its transaction id is used, as the key for every charge-state
     * query below.
     */
    protected DmSale mSale;
    protected TextView mCartPrice;
    protected DmPaymentMetholdDataSource mDmPaymentMetholdDataSource;
    /**
     * Column count for the grid built in onCreateView.
     */
    protected int mNumberCol = 2;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // getCartActivy casts mActivity to CartandPayActivity, so a host of any other type throws
        // ClassCastException here.
        mCartBussiness = getCartActivy().getmCartBussiness();
        mDmPaymentMetholdDataSource = DmPaymentMetholdDataSource.getInstance(mActivity);
        // Reloaded on every attach, so a retained instance picks up the current list when it is
        // attached to a new activity.
        mData = mDmPaymentMetholdDataSource.getAllFromDb();
        mSale = getCartActivy().getmDmSale();
    }

    @Override
    protected int getItemLayout() {
        return R.layout.fragment_select_payment_method;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // With a retained instance, the fragment object and its amounts survive configuration
        // changes, and onDestroy is not called for those changes.
        setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root layout's own layout parameters are not
        // applied against a container.
        View view = inflater.inflate(getItemLayout(), null);

        toolbar = view.findViewById(R.id.toolbar);
        mCartPrice = view.findViewById(R.id.cart_price);
        mRecyclerView = view.findViewById(R.id.listRecyle);
        // mNumberCol is 2, so the methods are laid out two per row.
        GridLayoutManager layoutManager = new GridLayoutManager(mActivity, mNumberCol);
        mRecyclerView.setLayoutManager(layoutManager);
        // Adds spacing around each grid cell, using the standard_margin_6 dimension.
        ItemOffsetDecoration itemOffsetDecoration = new ItemOffsetDecoration(mActivity, R.dimen.standard_margin_6);
        mRecyclerView.addItemDecoration(itemOffsetDecoration);
        mRecyclerView.setLayoutManager(layoutManager);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The order of these calls matters. initView needs the RecyclerView from onCreateView, and
        // initData needs mCartPrice. checAutoSumary comes last because it may replace this
        // fragment straight away.
        super.onActivityCreated(savedInstanceState);
        setupToolbar();
        initView();
        checkPosConfig();
        initData();
        checAutoSumary();
    }

    /**
     * Skips the picker only when exactly one method exists and its id is "COD". The activity flag
     * is switched from DEFAULT to AUTOSTART before navigating. When the back stack returns here
     * and onActivityCreated runs again, the flag is no longer DEFAULT, so the jump does not
     * repeat.
     */
    private void checAutoSumary() {
        if( mData.size() == 1) {
           DmPaymentMethold paymentMethold =  mData.get(0);
           if( paymentMethold.getId().equals("COD")) {
               if( getCartActivy().getmAutoSumary() == CartandPayActivity.DEFAULT) {
                   getCartActivy().setmAutoSumary(CartandPayActivity.AUTOSTART);
                   paymentByCash(paymentMethold);
               }
           }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) arrow enabled in setupToolbar triggers onBackPress. The item is then still
        // passed to super, and super's result is returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPress();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public CartandPayActivity getCartActivy() {
        return (CartandPayActivity) mActivity;
    }

    protected void initView() {
        // The click handler first refuses a method the cart already holds. It then dispatches on
        // payment type, with two ids taking precedence inside their type. For example, type
        // PAY_TYPE1 with id "MOMO" goes to paymentByMomo, while PAY_TYPE1 with any other id goes
        // to paymentByType1. Unrecognised types fall through to the cash screen.
        mAdapter = new PaymentMetholdAdapter(mActivity, mData, new PayMetholdHolder.OnItemRecyle() {
            @Override
            public void onItemClick(DmPaymentMethold paymentMethold) {
                Log.d(TAG, "Click Item " + paymentMethold.getDescription());
                if (mCartBussiness.isExistsPayment(paymentMethold)) {
                    ToastUtil.makeText(mActivity, R.string.payment_exist);
                    return;
                }
                switch (paymentMethold.getPaymentType()) {
                    case PaymentBy.PAY_TYPEDEFAULT:
                        paymentByCash(paymentMethold);
                        break;
                    case PaymentBy.PAY_TYPE1:
                        if (paymentMethold.getId().equals("MOMO")) {
                            paymentByMomo(paymentMethold);
                        } else {
                            paymentByType1(paymentMethold);
                        }
                        break;
                    case PaymentBy.PAY_TYPE2:
                        if (paymentMethold.getId().equals("MOCA")) {
                            paymentByMoca(paymentMethold);
                        } else {
                            paymentByType2(paymentMethold);
                        }
                        break;
                    case PaymentBy.PAY_TYPE3:
                        paymentByType3(paymentMethold);
                        break;
                    default:
                        paymentByCash(paymentMethold);
                        break;
                }
            }
        });

        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Passes the current total and the amount still owed to the cash screen. The replace is added
     * to the back stack so that Back returns to this list.
     */
    protected void paymentByCash(DmPaymentMethold paymentMethold) {
        PaymentByCashFragment newFragment = PaymentByCashFragment.newInstance(totalAmount, remainingAmount, paymentMethold);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content, newFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Shows a cancelable indeterminate progress dialog, then queries the charge state with
     * merchant, parent and POS ids plus the method id and the transaction id as a string. Both the
     * success and error listeners dismiss the shared dialog field.
     */
    protected void paymentByType2(DmPaymentMethold paymentMethold) {
        dialog = ProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true, true);
        String merchantID = mDmPos.getMerchantId();
        String posParent = mDmPos.getPosParent();
        String posId = "" + mDmPos.getId();

        final DmPaymentMethold payItem = paymentMethold;
        rest.chargeCheckResultV2(merchantID, posParent, posId, payItem.getId(), mSale.getTranid() + "", new Response.Listener<RestChargeCheckResult>() {
            @Override
            public void onResponse(RestChargeCheckResult response) {
                // A response without data shows the server's error message and books nothing.
                if (response.getData() != null) {
                    ChargeRespone chargeRespone = response.getData();
                    switch (chargeRespone.getStates()) {
                        case "SUCCESS":
                            // hien thi thong bao thanh toan thanh cong
                            String msg = mActivity.getString(R.string.payment_scc_type).replace("#name", payItem.getName());
                            ToastUtil.makeText(mActivity, msg);
                            // The booked value is the paid amount plus the paid discount. For
                            // example, 90000 paid with a 10000 discount counts as 100000 against
                            // the amount owed.
                            checkRemainingAmount(payItem, chargeRespone.getPaidAmount() + chargeRespone.getPaidDiscount());
                            break;
                        // FAIL and NOT_EXIST both mean no usable charge exists yet, so the
                        // type-two entry screen opens to collect the payment.
                        case "FAIL":
                            toPaymentTypeTwoFragment(payItem);
                            break;
                        case "NOT_EXIST":
                            toPaymentTypeTwoFragment(payItem);
                            break;
                        // PENDING and any unrecognised state only show a "processing" toast and
                        // leave the user on this list.
                        case "PENDING":
                            ToastUtil.makeText(mActivity, getResources().getString(R.string.processing_please_wait));
                            break;
                        default:
                            ToastUtil.makeText(mActivity, getResources().getString(R.string.processing_please_wait));
                            break;
                    }
                } else {
                    ToastUtil.makeText(mActivity, response.getError().getMessage());
                }

                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.makeText(mActivity, R.string.error_network);
                dialog.dismiss();
            }
        });
    }

    /**
     * Same query and success booking as paymentByType2. The difference is that PENDING also opens
     * the type-three entry screen, and only unrecognised states stay here with a toast.
     */
    private void paymentByType3(DmPaymentMethold paymentMethold) {
        dialog = ProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true, true);
        String merchantID = mDmPos.getMerchantId();
        String posParent = mDmPos.getPosParent();
        String posId = "" + mDmPos.getId();

        final DmPaymentMethold payItem = paymentMethold;
        rest.chargeCheckResultV2(merchantID, posParent, posId, payItem.getId(), mSale.getTranid() + "", new Response.Listener<RestChargeCheckResult>() {
            @Override
            public void onResponse(RestChargeCheckResult response) {
                if (response.getData() != null) {
                    ChargeRespone chargeRespone = response.getData();
                    switch (chargeRespone.getStates()) {
                        case "SUCCESS":
                            // hien thi thong bao thanh toan thanh cong
                            String msg = mActivity.getString(R.string.payment_scc_type).replace("#name", payItem.getName());
                            ToastUtil.makeText(mActivity, msg);
                            checkRemainingAmount(payItem, chargeRespone.getPaidAmount() + chargeRespone.getPaidDiscount());
                            break;
                        case "FAIL":
                            toPaymentByTypeThree(payItem);
                            break;
                        case "NOT_EXIST":
                            toPaymentByTypeThree(payItem);
                            break;
                        case "PENDING":
                            toPaymentByTypeThree(payItem);
                            break;
                        default:
                            ToastUtil.makeText(mActivity, getResources().getString(R.string.processing_please_wait));
                            break;
                    }
                } else {
                    ToastUtil.makeText(mActivity, response.getError().getMessage());
                }

                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.makeText(mActivity, R.string.error_network);
                dialog.dismiss();
            }
        });
    }

    /**
     * When reLoadPostConfig returns true, no dialog is shown and no request is sent.
     */
    protected void paymentByMoca(DmPaymentMethold paymentMethold) {
        if (reLoadPostConfig()) {
            return;
        }

        dialog = ProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true, true);

        final DmPaymentMethold payItem = paymentMethold;
        // Uses the shorter charge query with only the method id and the transaction id, without
        // the merchant and POS ids.
        rest.chargeCheckResult(payItem.getId(), mSale.getTranid() + "", new Response.Listener<RestChargeCheckResult>() {
            @Override
            public void onResponse(RestChargeCheckResult response) {
                if (response.getData() != null) {
                    ChargeRespone chargeRespone = response.getData();
                    switch (chargeRespone.getStates()) {
                        case "SUCCESS":
                            // hien thi thong bao thanh toan thanh cong
                            ToastUtil.makeText(mActivity, mActivity.getString(R.string.moca_payment_scc));
                            // The booked amount is the MoCA info's total amount alone, with no
                            // discount added, unlike the typed handlers.
                            checkRemainingAmount(payItem, chargeRespone.getChargeMocaInfo().getTotalAmount());
                            break;
                        case "FAIL":
                            toPaymentMocaFragment(payItem);
                            break;
                        case "NOT_EXIST":
                            toPaymentMocaFragment(payItem);
                            break;
                        case "PENDING":
                            ToastUtil.makeText(mActivity, getResources().getString(R.string.processing_please_wait));
                            break;
                        default:
                            ToastUtil.makeText(mActivity, getResources().getString(R.string.processing_please_wait));
                            break;
                    }
                } else {
                    ToastUtil.makeText(mActivity, response.getError().getMessage());
                }

                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.makeText(mActivity, R.string.error_network);
                dialog.dismiss();
            }
        });

    }

    /**
     * Books at most what is still owed. With remainingAmount 100000, a payment of 120000 gives
     * remainingAfter -20000, so 100000 is recorded and remainingAmount becomes 20000 before the summary. A
     * payment of 30000 gives remainingAfter 70000, so 30000 is recorded and the method list is shown again.
     */
    protected void checkRemainingAmount(DmPaymentMethold paymentMethold, double payment) {
        double remainingAfter = remainingAmount - payment;
        // Zero counts as fully paid. With remainingAmount 100000 and a payment of 100000,
        // remainingAfter is 0, so 100000 is recorded and remainingAmount becomes 0 before the
        // summary.
        if (remainingAfter <= 0) {
            setPaymentMethod(paymentMethold, remainingAmount);
            remainingAmount = -remainingAfter;
            // Thanh toan xong - Quay lai man hinh summary
            summaryPayment();
        } else {
            setPaymentMethod(paymentMethold, payment);
            // Chua du so tien -  Quay lai man hinh ds phuong thuc tt
            remainingAmount = remainingAfter;
            addMorePayment();
        }
    }

    /**
     * Every amount booked from this screen goes through here into the cart business object.
     * Because the method is protected, a subclass can change how amounts are recorded.
     */
    protected void setPaymentMethod(DmPaymentMethold paymentMethold, double amount) {
        mCartBussiness.addPaymentMethod(paymentMethold, amount);
    }

    /**
     * Unlike the cash screen, each of these entry screens also receives posConfig along with the
     * total and the amount owed, and each is pushed onto the back stack.
     */
    protected void toPaymentMocaFragment(DmPaymentMethold paymentMethold) {
        PaymentByMocaFragment newFragment = PaymentByMocaFragment.newInstance(totalAmount, remainingAmount, paymentMethold, posConfig);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content, newFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    protected void toPaymentTypeTwoFragment(DmPaymentMethold paymentMethold) {
        PaymentByTypeTwoFragment newFragment = PaymentByTypeTwoFragment.newInstance(totalAmount, remainingAmount, paymentMethold, posConfig);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content, newFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    protected void toPaymentByTypeThree(DmPaymentMethold paymentMethold) {
        PaymentByTypeTrustPayFragment newFragment = PaymentByTypeTrustPayFragment.newInstance(totalAmount, remainingAmount, paymentMethold, posConfig);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content, newFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Same flow as paymentByType2, but FAIL and NOT_EXIST open the type-one entry screen.
     */
    protected void paymentByType1(DmPaymentMethold paymentMethold) {
        dialog = ProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true, true);
        String merchantID = mDmPos.getMerchantId();
        String posParent = mDmPos.getPosParent();
        String posId = "" + mDmPos.getId();

        final DmPaymentMethold payItem = paymentMethold;
        rest.chargeCheckResultV2(merchantID, posParent, posId, payItem.getId(), mSale.getTranid() + "", new Response.Listener<RestChargeCheckResult>() {
            @Override
            public void onResponse(RestChargeCheckResult response) {
                if (response.getData() != null) {
                    ChargeRespone chargeRespone = response.getData();
                    switch (chargeRespone.getStates()) {
                        case "SUCCESS":
                            // hien thi thong bao thanh toan thanh cong
                            String msg = mActivity.getString(R.string.payment_scc_type).replace("#name", payItem.getName());
                            ToastUtil.makeText(mActivity, msg);
                            checkRemainingAmount(payItem, chargeRespone.getPaidAmount() + chargeRespone.getPaidDiscount());
                            break;
                        case "FAIL":
                            toPaymentTypeOneFragment(payItem);
                            break;
                        case "NOT_EXIST":
                            toPaymentTypeOneFragment(payItem);
                            break;
                        case "PENDING":
                            // PENDING only informs the user and leaves the list in place.
                            ToastUtil.makeText(mActivity, R.string.processing_please_wait);
                            break;
                        default:
                            ToastUtil.makeText(mActivity, R.string.processing_please_wait);
                            break;
                    }
                } else {
                    ToastUtil.makeText(mActivity, response.getError().getMessage());
                }

                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.makeText(mActivity, R.string.error_network);
                dialog.dismiss();
            }
        });
    }

    /**
     * Same gate and short query as paymentByMoca, with the MoMo entry screen as the fallback.
     */
    protected void paymentByMomo(DmPaymentMethold paymentMethold) {
        if (reLoadPostConfig()) {
            return;
        }
        dialog = ProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true, true);

        final DmPaymentMethold payItem = paymentMethold;
        rest.chargeCheckResult(payItem.getId(), mSale.getTranid() + "", new Response.Listener<RestChargeCheckResult>() {
            @Override
            public void onResponse(RestChargeCheckResult response) {
                if (response.getData() != null) {
                    ChargeRespone chargeRespone = response.getData();
                    switch (chargeRespone.getStates()) {
                        case "SUCCESS":
                            // hien thi thong bao thanh toan thanh cong
                            ToastUtil.makeText(mActivity, R.string.momo_payment_scc);
                            // longValue drops any fractional part of the MoMo amount before it is
                            // widened back to double. For example, 150000.75 would be booked as
                            // 150000.
                            checkRemainingAmount(payItem, chargeRespone.getChargeMomoInfo().getAmount().longValue());
                            break;
                        case "FAIL":
                            toPaymentMomoFragment(payItem);
                            break;
                        case "NOT_EXIST":
                            toPaymentMomoFragment(payItem);
                            break;
                        case "PENDING":
                            ToastUtil.makeText(mActivity, R.string.processing_please_wait);
                            break;
                        default:
                            ToastUtil.makeText(mActivity, R.string.processing_please_wait);
                            break;
                    }
                } else {
                    ToastUtil.makeText(mActivity, response.getError().getMessage());
                }

                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.makeText(mActivity, R.string.error_network);
                dialog.dismiss();
            }
        });
    }

    /**
     * Opens the MoMo entry screen with the current amounts and posConfig; Back returns here.
     */
    protected void toPaymentMomoFragment(DmPaymentMethold paymentMethold) {
        PaymentByMomoFragment newFragment = PaymentByMomoFragment.newInstance(totalAmount, remainingAmount, paymentMethold, posConfig);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content, newFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Opens the type-one entry screen with the current amounts and posConfig; Back returns here.
     */
    protected void toPaymentTypeOneFragment(DmPaymentMethold paymentMethold) {
        PaymentByTypeOneFragment newFragment = PaymentByTypeOneFragment.newInstance(totalAmount, remainingAmount, paymentMethold, posConfig);

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content, newFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    protected void initData() {
        // The price label shows the amount still owed, not the sale total, so after a partial
        // payment it shows the smaller remainder.
        mCartPrice.setText(FormatNumberUtil.formatCurrency(remainingAmount));
        Log.d(TAG, "Remain total " + remainingAmount + "/ " + totalAmount + "/ " + this);
    }

    protected void setupToolbar() {
        // Makes the inflated toolbar the action bar and enables the up arrow that
        // onOptionsItemSelected handles.
        mActivity.setSupportActionBar(toolbar);
        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onDestroy() {
        // Cancels requests queued under the tag "TAG_CHECK_CHARGE" before teardown, so that their
        // listeners do not touch a destroyed fragment.
        App.getInstance().cancelPendingRequests("TAG_CHECK_CHARGE");
        super.onDestroy();
    }

    /**
     * The amounts are assigned directly on the new instance rather than through an argument
     * Bundle. initData and every handler then read them.
     */
    public static PaymentMetholdFragment newInstance(double totalAmount, double remainingAmount) {
        PaymentMetholdFragment fragment = new PaymentMetholdFragment();
        fragment.totalAmount = totalAmount;
        fragment.remainingAmount = remainingAmount;
        Log.d("PaymentMetholdFragment", "Remain total New " + remainingAmount + "/ " + totalAmount + "/ " + fragment);
        return fragment;
    }
}
