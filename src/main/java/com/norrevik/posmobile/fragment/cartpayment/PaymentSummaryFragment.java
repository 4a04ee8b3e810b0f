/*
 * Final step of the cart-and-pay flow. It shows the paid total and the change due that were handed
 * to newInstance, takes a note and, on phones, lets the user attach a customer. Tapping the check
 * menu item completes the sale: it stamps the sale with time, staff, POS and shift, writes it to
 * the data log, deducts exchanged gift points, broadcasts list refreshes and starts sync. It then
 * prints the bill and, for take-away, kitchen orders, as the printer preferences decide, before
 * finishing the activity. Printing runs as a chain, checkPrinter to printerBill to
 * checkFinalTaorOts to printerTA, and some steps wait on dialogs before going on.
 */
package com.norrevik.posmobile.fragment.cartpayment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.activities.CartandPayActivity;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.app.Constants;
import com.norrevik.posmobile.app.FoodBookTracker;
import com.norrevik.posmobile.bussiness.PrintBussiness;
import com.norrevik.posmobile.customview.ItemUserView;
import com.norrevik.posmobile.database.DmCustomerDataSource;
import com.norrevik.posmobile.database.DmDataLogDataSource;
import com.norrevik.posmobile.database.DmSaleDataSource;
import com.norrevik.posmobile.dialog.DialogYesNo;
import com.norrevik.posmobile.fragment.order.OrderTaFragment;
import com.norrevik.posmobile.model.DmCustomer;
import com.norrevik.posmobile.model.DmItem;
import com.norrevik.posmobile.model.DmMemberIpos;
import com.norrevik.posmobile.model.DmPosParent;
import com.norrevik.posmobile.model.DmSale;
import com.norrevik.posmobile.model.DmSaleDetail;
import com.norrevik.posmobile.util.DateTimeUtil;
import com.norrevik.posmobile.util.FormatNumberUtil;
import com.norrevik.posmobile.util.Log;
import com.norrevik.posmobile.util.ToastUtil;
import com.norrevik.posmobile.util.Utilities;

import java.util.Date;

public class PaymentSummaryFragment extends BasePaymentFragment {

    /**
     * Set only by newInstance. initData shows both amounts, and every exePrintBill call passes
     * changeDueAmount so it appears on the printed bill.
     */
    protected double totalPaidAmount;
    protected double changeDueAmount;

    protected TextView mChangeDue;
    protected TextView mTotalPaid;
    protected EditText mNote;

    protected DmSaleDataSource mDmSaleDataSource;
    protected DmDataLogDataSource mDmDataLogDataSource;
    protected DmMemberIpos memberIpos;

    /**
     * Read when the fragment object is constructed. notePoint uses its exchange point value as the
     * money-per-point rate.
     */
    DmPosParent dmPosParent = App.getInstance().getDmPosParent();

    /**
     * Guards the check action against a second submission. It stays true after a successful
     * payment, because that path ends by finishing the activity.
     */
    protected boolean isEndOrder = false;

    private View mCreateCustomer;
    private ItemUserView mItemUserView;
    private DmCustomerDataSource mDmCustomerDataSource;

    /**
     * Runs before onCreateView and the pay methods, so the data sources and memberIpos are ready
     * when initView, checkPointCustomer and the insert calls use them.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mDmSaleDataSource = DmSaleDataSource.getInstance(mActivity);
        mDmCustomerDataSource = DmCustomerDataSource.getInstance(mActivity);
        mDmDataLogDataSource = DmDataLogDataSource.getInstance(mActivity);
        memberIpos = App.getInstance().getMemberIpos();
    }

    @Override
    public CartandPayActivity getCartActivy() {
        return (CartandPayActivity) mActivity;
    }

    public DmSale getDmSale() {
        return getCartActivy().getmDmSale();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setRetainInstance(true);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.fragment_payment_summary;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getItemLayout(), null);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        mTotalPaid = (TextView) view.findViewById(R.id.total_paid);
        mChangeDue = (TextView) view.findViewById(R.id.change_due);
        mNote = (EditText) view.findViewById(R.id.input_note);
        if (!App.getInstance().isTablet()) {
            mCreateCustomer = view.findViewById(R.id.cart_add_customer);
            mItemUserView = new ItemUserView(mActivity, mCreateCustomer, mCartBussiness.getmDmSale().getDmCustomer(), mCartBussiness);
            mItemUserView.setHidenCheckIn();
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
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
        int id = item.getItemId();
        if (id == android.R.id.home) {
            getCartActivy().setmAutoSumary(CartandPayActivity.AUTOSSTOP);
            onBackPress();
        } else if (id == R.id.check) {
            // A second tap on the check item is ignored while a payment is in progress. The flag
            // is reset when the price check or the sale log write fails, so the user can correct
            // the cart or try again.
            if (isEndOrder) {
                return true;
            }
            isEndOrder = true;
            if (getCartActivy().getmTypeOrder() == DmItem.ORDER_ONLINE) {
                payOrderTa();
            } else {
                payOrderOTS();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    protected void initView() {
        // Without permission the row is hidden, but its click listener is still attached.
        if (!App.getInstance().isTablet()) {
            if (!memberIpos.isHaveAddCustomerPermisson()) { //khong cho them khach hang
                mCreateCustomer.setVisibility(View.GONE);
            }
            mCreateCustomer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    displayAddUserFragment();
                }
            });
        }
    }

    protected void initData() {
        mTotalPaid.setText(FormatNumberUtil.formatCurrency(totalPaidAmount));
        mChangeDue.setText(FormatNumberUtil.formatCurrency(changeDueAmount));
    }

    protected void setupToolbar() {
        mActivity.setSupportActionBar(toolbar);
        mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utilities.hideKeyboard(mNote, mActivity);
    }

    protected void backToPaymentMethodFragment() {
        replaceFragment(PaymentMetholdFragment.newInstance(totalPaidAmount, totalPaidAmount));
    }

    /**
     * Returns early if the sale already has a customer, so at most one can be attached. The
     * add-customer screen goes on the back stack, so back returns here.
     */
    protected void displayAddUserFragment() {
        if(mCartBussiness.getmDmSale().getDmCustomer()!=null)
            return;
        AddCustomerFragment fragment = AddCustomerFragment.newInstance();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Take-away payment. The price check runs first and nothing is saved if it fails. The note is
     * the user's trimmed text plus the notePoint summary. The cart's detail list is copied onto
     * the sale before validTotalAmount. Tracking, point deduction, cart reset and printing happen
     * only after insertLogSale succeeds. On failure isEndOrder is cleared so the check can be
     * tapped again.
     */
    protected void payOrderTa() {
        if (!mCartBussiness.isPayValidPrice()) {
            isEndOrder = false;
            ToastUtil.makeText(mActivity, R.string.pay_cart_valid_price);
            return;
        }
        DmSale sale = mCartBussiness.getmDmSale();
        sale.setSaleNote(mNote.getText().toString().trim() + notePoint(sale));

        Date date = new Date();
        sale.setTranDate(DateTimeUtil.formatDate(date));
        sale.setEndHour(date.getHours());
        sale.setEndMinute(date.getMinutes());

        DmMemberIpos memberIpos = App.getInstance().getMemberIpos();
        sale.setPosID(memberIpos.getPosID());
        sale.setEmployeeName(memberIpos.getUsername());
        sale.setEmployeeId(memberIpos.getId());
        sale.setShiftId(App.getInstance().getmShiftBussiness().getDmShift().getShifId());
        sale.setmListDetail(mCartBussiness.getmListDetail());
        sale.validTotalAmount();
        sale.setFoodbookorderid(null);
        if (!mDmDataLogDataSource.insertLogSale(sale)) {
            isEndOrder = false;
            ToastUtil.makeText(mActivity, R.string.db_error);
            return;
        }
        FoodBookTracker.sendPayDone(sale.getTranid(), (long) sale.getTotalAmount());
        checkPointCustomer();
        clearCartOrderTA();
        checkPrinter(sale, true);
    }


    /**
     * With the print switch off, the activity finishes at once and neither the bill nor kitchen
     * orders are printed. Otherwise printerBill's chain is responsible for finishing the activity.
     */
    protected void checkPrinter(DmSale mDmSale, boolean isTakeAway) {
        boolean isPrinter = pref.getBoolean("KEY_SWITC_PRINTER", false);
        if (!isPrinter) {
            mActivity.finish();
        } else {
            Log.d(TAG, "Printer start");
            printerBill(isTakeAway, mDmSale);
            Log.d(TAG, "Printer finish");
        }
    }

    /**
     * With multi printing on, two copies are made, labelled with the lien text and 1 and 2. The
     * alert preference decides whether the second copy waits on a dialog. Without multi printing,
     * one copy with an empty label is printed.
     */
    private void printerBill(boolean isTakeAway, DmSale mDmSale) {
        if (pref.getBoolean("KEY_MULTI_PRINTER", false)) {
            if (pref.getBoolean("KEY_ALERT_PRINTER", false)) {
                dialogPrinterMutilBill(isTakeAway, mDmSale, 0);
            } else {
                for (int i = 0; i < 2; i++) {
                    String lien = mActivity.getString(R.string.lien) + " " + (i + 1);
                    PrintBussiness.exePrintBill(mActivity, mDmSale, "(" + lien + ")", changeDueAmount);
                }
                checkFinalTaorOts(isTakeAway, mDmSale);
            }
        } else {
            PrintBussiness.exePrintBill(mActivity, mDmSale, "", changeDueAmount);
            checkFinalTaorOts(isTakeAway, mDmSale);
        }
    }

    /**
     * Only take-away sales go on to kitchen order printing. OTS sales finish right after the bill.
     */
    private void checkFinalTaorOts(boolean isTakeAway, DmSale mDmSale) {
        if (isTakeAway) {
            printerTA(mDmSale);
        } else {
            mActivity.finish();
        }
    }

    /**
     * Count 0 prints copy 1 without showing a dialog and recurses with count 1. Count 1 shows a
     * non-cancelable single-button dialog whose button prints copy 2. Because 1 is not below 1, it
     * then continues to checkFinalTaorOts. Trace: count 0 prints copy 1, then count 1 opens the
     * dialog, then Yes prints copy 2 and checkFinalTaorOts runs.
     */
    private void dialogPrinterMutilBill(final boolean isTakeAway, final DmSale mDmSale, final int count) {
        DialogYesNo dialog = new DialogYesNo(mActivity) {
            @Override
            public String getHeader() {
                return mActivity.getString(R.string.thongbao);
            }

            @Override
            public String getMessage() {
                return mActivity.getString(R.string.xe_bill_in_order);
            }

            @Override
            public void setActionYes() {
                String lien = mActivity.getString(R.string.lien) + " " + (count + 1);
                PrintBussiness.exePrintBill(mActivity, mDmSale, "(" + lien + ")", changeDueAmount);
                if (count < 1) {
                    dialogPrinterMutilBill(isTakeAway, mDmSale, count + 1);
                } else {
                    checkFinalTaorOts(isTakeAway, mDmSale);
                }
                // Dismissed only after the next step is started, which may already have finished
                // the activity.
                dismiss();
            }

            @Override
            public void setActionNo() {
            }
        };
        dialog.setCancelable(false);
        dialog.setOneButton();

        if (count == 0) {
            String lien = mActivity.getString(R.string.lien) + " " + (count + 1);
            PrintBussiness.exePrintBill(mActivity, mDmSale, "(" + lien + ")", changeDueAmount);
            if (count < 1) {
                dialogPrinterMutilBill(isTakeAway, mDmSale, count + 1);
            } else {
                checkFinalTaorOts(isTakeAway, mDmSale);
            }
        } else {
            dialog.show();
        }
    }

    /**
     * Same two-copy pattern as dialogPrinterMutilBill, but for kitchen orders. Count 0 prints copy
     * 1 straight away, and the count 1 dialog prints copy 2 and then finishes the activity.
     */
    private void dialogPrinterMutilOrders(final DmSale mDmSale, final int count) {
        DialogYesNo dialog = new DialogYesNo(mActivity) {
            @Override
            public String getHeader() {
                return mActivity.getString(R.string.thongbao);
            }

            @Override
            public String getMessage() {
                return mActivity.getString(R.string.xe_in_order);
            }

            @Override
            public void setActionYes() {
                dismiss();
                String lien = mActivity.getString(R.string.lien) + " " + (count + 1);
                PrintBussiness.exePrintOrder(mActivity, mDmSale, "(" + lien + ")");
                if (count < 1) {
                    dialogPrinterMutilOrders(mDmSale, count + 1);
                } else {
                    mActivity.finish();
                }
            }

            @Override
            public void setActionNo() {
            }
        };

        dialog.setCancelable(false);
        dialog.setOneButton();

        // At count 0 the dialog built above is never shown. The first copy prints immediately.
        if (count == 0) {
            String lien = mActivity.getString(R.string.lien) + " " + (count + 1);
            PrintBussiness.exePrintOrder(mActivity, mDmSale, "(" + lien + ")");
            if (count < 1) {
                dialogPrinterMutilOrders(mDmSale, count + 1);
            }
        } else {
            dialog.show();
        }
    }

    /**
     * With order printing off, the activity simply finishes. With the alert on, nothing prints
     * until the dialog is confirmed; then multi orders run the dialogPrinterMutilOrders chain from
     * count 0, or one unlabelled order is printed and the activity finishes. With the alert off,
     * orders print directly, two labelled copies or one with a null label.
     */
    private void printerTA(final DmSale mDmSale) {
        boolean isAlertPrinter = pref.getBoolean("KEY_ALERT_PRINTER", false);
        final boolean isPrinter = pref.getBoolean("KEY_PRINT_ORDER", false);
        final boolean isMultiOrders = pref.getBoolean("KEY_PRINT_MULTI_ORDERS", false);
        if (!isPrinter) {
            mActivity.finish();
            return;
        }
        if (isAlertPrinter) {
            DialogYesNo dialog = new DialogYesNo(mActivity) {
                @Override
                public String getHeader() {
                    return mActivity.getString(R.string.thongbao);
                }

                @Override
                public String getMessage() {
                    return mActivity.getString(R.string.xe_in_order);
                }

                @Override
                public void setActionYes() {
                    // Dismissed before printing, because the multi-order chain may open its own
                    // dialog.
                    dismiss();
                    if (isMultiOrders) {
                        dialogPrinterMutilOrders(mDmSale, 0);
                    } else {
                        PrintBussiness.exePrintOrder(mActivity, mDmSale, null);
                        mActivity.finish();
                    }
                }

                @Override
                public void setActionNo() {
                }
            };

            dialog.setCancelable(false);
            dialog.setOneButton();
            dialog.show();

        } else {
            if (isMultiOrders) {
                for (int i = 0; i < 2; i++) {
                    String lien = mActivity.getString(R.string.lien) + " " + (i + 1);
                    PrintBussiness.exePrintOrder(mActivity, mDmSale, "(" + lien + ")");
                }
            } else {
                PrintBussiness.exePrintOrder(mActivity, mDmSale, null);
            }
            mActivity.finish();
        }
    }

    /**
     * Broadcasts the reset action so the take-away order list clears the finished cart, then
     * starts the sync service so the logged sale is uploaded.
     */
    protected void clearCartOrderTA() {
        Intent intent = new Intent();
        intent.setAction(Constants.ACTION_REFRESH_LIST_ITEM);
        intent.putExtra("KEY_ACTION", OrderTaFragment.LOAD_ORDER_TA_RESET);
        mActivity.sendBroadcast(intent);
        Utilities.getStartServiceToSyn(mActivity);
    }

    /**
     * OTS payment. It follows the same stamping and logging as payOrderTa, with three differences:
     * the sale is marked STATE_COMPLETE, the cart's detail list is not copied onto it, and it is
     * printed as not take-away. After a successful insert it broadcasts two refreshes, the OTS
     * order list and the item list with the finish action, before starting sync.
     */
    protected void payOrderOTS() {
        if (!mCartBussiness.isPayValidPrice()) {
            ToastUtil.makeText(mActivity, R.string.pay_cart_valid_price);
            // Reset so the user can fix the cart and tap check again.
            isEndOrder = false;
            return;
        }
        DmSale sale = mCartBussiness.getmDmSale();
        sale.setSaleNote(mNote.getText().toString().trim() + notePoint(sale));

        Date date = new Date();
        sale.setTranDate(DateTimeUtil.formatDate(date));
        sale.setEndHour(date.getHours());
        sale.setEndMinute(date.getMinutes());

        DmMemberIpos memberIpos = App.getInstance().getMemberIpos();
        sale.setPosID(memberIpos.getPosID());
        sale.setEmployeeName(memberIpos.getUsername());
        sale.setEmployeeId(memberIpos.getId());
        sale.setShiftId(App.getInstance().getmShiftBussiness().getDmShift().getShifId());
        sale.validTotalAmount();
        sale.setStatus(DmSale.STATE_COMPLETE);
        sale.setFoodbookorderid(null);
        if (!mDmDataLogDataSource.insertLogSale(sale)) {
            isEndOrder = false;
            ToastUtil.makeText(mActivity, R.string.db_error);
            return;
        }
        checkPointCustomer();
        FoodBookTracker.sendPayDone(sale.getTranid(), (long) sale.getTotalAmount());
        Intent intent = new Intent();
        intent.setAction(Constants.ACTION_REFRESH_ORDER_OST);
        mActivity.sendBroadcast(intent);
        Intent intent1 = new Intent();
        intent1.setAction(Constants.ACTION_REFRESH_LIST_ITEM);
        intent1.putExtra("KEY_ACTION", OrderTaFragment.LOAD_ORDER_OTS_FINISH);
        mActivity.sendBroadcast(intent1);
        Utilities.getStartServiceToSyn(mActivity);
        checkPrinter(sale, false);
    }

    /**
     * Finds the customer by the sale's phone and passes the negated exchanged gift points, so 50
     * exchanged points gives updatePoint -50. Nothing happens if the phone is empty or no local
     * customer record is found.
     */
    private void checkPointCustomer() {
        if (!TextUtils.isEmpty(mCartBussiness.getmDmSale().getCustomerPhone())) {
            DmCustomer mDmCustomer = mDmCustomerDataSource.getMediaFromId(mCartBussiness.getmDmSale().getCustomerPhone());
            if (mDmCustomer != null) {
                double pointDecrease = -mCartBussiness.getmDmSale().getExchangedGiftPoint();
                mDmCustomerDataSource.updatePoint(mDmCustomer, pointDecrease);
            }
        }
    }


    /**
     * Builds four note lines: starting points, spent points, earned points and balance. Returns an
     * empty string when the sale has no customer, so the note is then only the user's text.
     * Example: customerPointStart 100 and exchange details worth 20 and 30 give point_exchange 50.
     * The start line then shows 150 and the spent line shows -50. A total of 250000 with an
     * exchange point of 10000 earns 25. The balance is 150 - 50 + 25 = 125.
     */
    private String notePoint(DmSale mDmSale) {
        if (mDmSale.getDmCustomer() != null) {
            android.util.Log.i(TAG, "exePrintBill 1: " + mDmSale.getCustomerPointStart());
            double point_exchange = 0;
            for (DmSaleDetail mDetails : mDmSale.getmListDetail()) {
                if (mDetails.getIsExChangeGift() == 1) {
                    point_exchange += mDetails.getPoint();
                }
            }
            android.util.Log.i(TAG, "exePrintBill2: " + point_exchange);

            String point_start = mActivity.getString(R.string.print_point1) + " " + (int) (mDmSale.getCustomerPointStart() + point_exchange);
            String point_spent = "";
            // The minus sign is written by hand only for a positive amount. When no gift was
            // exchanged the line reads 0.
            if (point_exchange > 0) {
                point_spent = mActivity.getString(R.string.print_point2) + " -" + (int) (point_exchange);
            } else {
                point_spent = mActivity.getString(R.string.print_point2) + " " + (int) (point_exchange);
            }
            int moneyToPoint = 0;
            android.util.Log.i(TAG, "exePrintBill: " + dmPosParent.getExchangePoint());
            // The total is cast to int and divided as integers, so fractions of a point are
            // dropped. A rate of 0 falls back to Constants.DEFAULT_EXCHANGE_POINT, and a negative
            // rate leaves moneyToPoint at 0.
            if (dmPosParent.getExchangePoint().intValue() > 0) {
                moneyToPoint = (int) mDmSale.getTotalAmount() / dmPosParent.getExchangePoint().intValue();
            } else if (dmPosParent.getExchangePoint().intValue() == 0) {
                moneyToPoint = (int) mDmSale.getTotalAmount() / Constants.DEFAULT_EXCHANGE_POINT;
            }
            android.util.Log.i(TAG, "notePoint point da cong: " + moneyToPoint);

            String point_add = mActivity.getString(R.string.print_point3) + " " + moneyToPoint;
            // The exchanged points are added for the start line and subtracted again here, so the
            // balance works out to the stored start points plus the points earned.
            int pointFinish = (int) (mDmSale.getCustomerPointStart() + point_exchange) - (int) (point_exchange) + moneyToPoint;
            String point_balance = mActivity.getString(R.string.print_point4) + " " + (pointFinish);
            return "\n" + point_start + "\n" + point_spent + "\n" + point_add + "\n" + point_balance;
        }
        return "";
    }

    @Override
    public void onBackPress() {
        mCartBussiness.clearAllPaymentMethod();
        backToPaymentMethodFragment();
    }

    /**
     * The only place the two amounts are set. They are assigned to fields directly rather than
     * passed in an arguments bundle.
     */
    public static PaymentSummaryFragment newInstance(double totalPaidAmount, double changeDueAmount) {
        PaymentSummaryFragment fragment = new PaymentSummaryFragment();
        fragment.totalPaidAmount = totalPaidAmount;
        fragment.changeDueAmount = changeDueAmount;
        return fragment;
    }
}
