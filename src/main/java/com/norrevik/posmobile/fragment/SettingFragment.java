/*
 * Settings screen that binds each switch to a boolean in pref, writing the value whenever the
 * switch changes, and shows whether a printer is connected. The printer switches form a hierarchy:
 * the main printer switch shows or hides the order, multi and alert rows and unchecks them when
 * turned off, and the print-order switch does the same for the multi-orders row. A receiver
 * registered in onActivityCreated re-runs initView when "ACTION_SETTING_CONNECT_PRINTER" is
 * broadcast, and onDestroy unregisters it. Flipping the tablet-layout switch opens a dialog that
 * can restart the app from SplashActivity.
 */
package com.norrevik.posmobile.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.activities.PrintManagerActivity;
import com.norrevik.posmobile.activities.SplashActivity;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.app.FoodBookTracker;
import com.norrevik.posmobile.app.GA;
import com.norrevik.posmobile.dialog.DialogYesNo;
import com.norrevik.posmobile.model.DmBluetoohDevice;
import com.norrevik.posmobile.util.Log;
import com.norrevik.posmobile.util.Utilities;

public class SettingFragment extends BaseFragment {
    private TextView mConnectPrint;
    private DmBluetoohDevice mDmBluetoohDevice;
    private SwitchCompat mSwitchTablet, mSwitchExpand;
    private View mViewTabletUi;
    private SettingBroadCast mBroadCast;
    private SwitchCompat mSwitchPrinter;
    private View mViewPrinOrder, mViewPrintMulti, mViewPrinMultiOrder;
    private SwitchCompat mSwitchPrintMulti, mSwitchPrintOrder, mSwitchAlertPrinter,mSwitchPrintMultiOrders;
    private View mViewPrintAlert;

    @Override
    protected int getItemLayout() {
        return R.layout.fragment_setting;
    }

    public static SettingFragment newInstance() {
        return new SettingFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        mSwitchExpand = (SwitchCompat) v.findViewById(R.id.switch_sale_group);
        mSwitchPrinter = (SwitchCompat) v.findViewById(R.id.switch_printer);
        mConnectPrint = (TextView) v.findViewById(R.id.acces_print);
        mViewTabletUi = v.findViewById(R.id.tablet);
        mViewPrinOrder = v.findViewById(R.id.view_print_order);
        mSwitchTablet = (SwitchCompat) v.findViewById(R.id.switch_tablet);
        mSwitchAlertPrinter = (SwitchCompat) v.findViewById(R.id.switch_alert_printer);
        mSwitchPrintOrder = (SwitchCompat) v.findViewById(R.id.switch_print_order);
        mSwitchPrintMulti = (SwitchCompat) v.findViewById(R.id.switch_print_multil);
        mSwitchPrintMultiOrders = (SwitchCompat) v.findViewById(R.id.switch_print_order_multi);
        mViewPrintMulti = v.findViewById(R.id.view_print_multil);
        mViewPrintAlert = v.findViewById(R.id.view_aler_print);
        mViewPrinMultiOrder = v.findViewById(R.id.view_print_order_multi);
        mConnectPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, PrintManagerActivity.class);
                startActivity(intent);
            }
        });
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utilities.startCheckConnectPrinter(mActivity);
        initRegisterBroadCast();
        initView();
    }

    private void initView() {
        // The device can be null. In that case the connected label shows no device name.
        mDmBluetoohDevice = App.getInstance().getmBluetoothService().getmDmBluetoohDevice();
        if (!App.getInstance().isConnectPrinter()) {
            mConnectPrint.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mConnectPrint.setText(R.string.no_connect_printer);
        } else {
            mConnectPrint.setCompoundDrawablePadding(10);
            mConnectPrint.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_printer_gray, 0, 0, 0);
            String dv = mActivity.getString(R.string.connect_printer);
            if (mDmBluetoohDevice != null) {
                dv = dv + " " + mDmBluetoohDevice.getName();
            }
            mConnectPrint.setText(dv);
        }

        // The group-expand setting defaults to on when nothing is stored. Unlike the printer
        // switches, its value is set before the listener is attached, so loading it writes nothing
        // back.
        boolean isExpaned = pref.getBoolean("KEY_SWITC_EXPAND", true);
        mSwitchExpand.setChecked(isExpaned);
        mSwitchExpand.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                pref.putBoolean("KEY_SWITC_EXPAND", isChecked);
            }
        });

        boolean isTablet = pref.getBoolean("KEYUI_PHONE", false);
        mSwitchTablet.setChecked(isTablet);

        // On non-tablet resources the tablet row is hidden, but its switch is still loaded and
        // bound.
        if (!getResources().getBoolean(R.bool.is_tablet)) {
            mViewTabletUi.setVisibility(View.GONE);
        }

        mSwitchTablet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The restart dialog is shown, but the new value is stored right away whatever the
                // user answers.
                checkChangeTablet();
                pref.putBoolean("KEYUI_PHONE", isChecked);
            }
        });

        initPrinterOrder();
        initPrinterMulti();
        initPrinterAlert();
        initPrinterMultiOrders();
        boolean isPrinter = pref.getBoolean("KEY_SWITC_PRINTER", false);
        // The listener is attached before setChecked below. When the stored value differs from the
        // switch's current state, the callback runs and sets the dependent rows' visibility; if
        // nothing changes, CompoundButton fires no callback.
        mSwitchPrinter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                pref.putBoolean("KEY_SWITC_PRINTER", isChecked);
                if (isChecked) {
                    mViewPrinOrder.setVisibility(View.VISIBLE);
                    mViewPrintMulti.setVisibility(View.VISIBLE);
                    mViewPrintAlert.setVisibility(View.VISIBLE);

                } else {
                    // Unchecking the child switches fires their own listeners, which store false
                    // for each of them and log it.
                    mSwitchPrintOrder.setChecked(isChecked);
                    mSwitchPrintMulti.setChecked(isChecked);
                    mSwitchAlertPrinter.setChecked(isChecked);
                    mViewPrintAlert.setVisibility(View.GONE);
                    mViewPrintMulti.setVisibility(View.GONE);
                    mViewPrinOrder.setVisibility(View.GONE);
                }
                FoodBookTracker.sendPrinterLogGa(GA.IS_PRINTER + " " + isChecked);
            }
        });

        // The current state is logged on every initView run, including each re-run caused by a
        // broadcast.
        FoodBookTracker.sendPrinterLogGa(GA.IS_PRINTER + " " + isPrinter);
        mSwitchPrinter.setChecked(isPrinter);
    }

    private void initPrinterMulti() {
        // Stored value defaults to off. The listener is attached first, so a restored value that
        // changes the switch is written back and logged.
        boolean isPrinterMulti = pref.getBoolean("KEY_MULTI_PRINTER", false);
        mSwitchPrintMulti.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                pref.putBoolean("KEY_MULTI_PRINTER", isChecked);
                FoodBookTracker.sendPrinterLogGa(GA.IS_MULTIL_PRINTER + " " + isChecked);
            }
        });
        FoodBookTracker.sendPrinterLogGa(GA.IS_MULTIL_PRINTER + " " + isPrinterMulti);
        mSwitchPrintMulti.setChecked(isPrinterMulti);
    }

    private void initPrinterAlert() {
        // Same pattern as the multi-printer switch: default off, listener first, then the stored
        // state is applied.
        boolean isAlterPrinter = pref.getBoolean("KEY_ALERT_PRINTER", false);
        mSwitchAlertPrinter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                pref.putBoolean("KEY_ALERT_PRINTER", isChecked);
                FoodBookTracker.sendPrinterLogGa(GA.IS_PRINTER_ALERT + " " + isChecked);
            }
        });
        FoodBookTracker.sendPrinterLogGa(GA.IS_PRINTER_ALERT + " " + isAlterPrinter);
        mSwitchAlertPrinter.setChecked(isAlterPrinter);
    }

    private void initPrinterOrder() {
        boolean isPrint = pref.getBoolean("KEY_PRINT_ORDER", false);
        // Sets the multi-orders row's visibility directly from the stored value, because the
        // listener below only runs when setChecked actually changes the state.
        if (isPrint) {
            mViewPrinMultiOrder.setVisibility(View.VISIBLE);
        }else  {
            mSwitchPrintMultiOrders.setChecked(false);
            mViewPrinMultiOrder.setVisibility(View.GONE);
        }
        mSwitchPrintOrder.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mViewPrinMultiOrder.setVisibility(View.VISIBLE);
                } else {
                    // Turning off order printing also unchecks multi-order printing. Once its
                    // listener exists, that stores false for it as well.
                    mSwitchPrintMultiOrders.setChecked(isChecked);
                    mViewPrinMultiOrder.setVisibility(View.GONE);
                }
                pref.putBoolean("KEY_PRINT_ORDER", isChecked);
                FoodBookTracker.sendPrinterLogGa(GA.IS_PRINT_ORDER + " " + isChecked);
            }
        });
        FoodBookTracker.sendPrinterLogGa(GA.IS_PRINT_ORDER + " " + isPrint);
        mSwitchPrintOrder.setChecked(isPrint);
    }

    private void initPrinterMultiOrders() {
        // Default off. This is called after initPrinterOrder, so on the first run the switch ends
        // up showing its own stored value whatever that method set before.
        boolean isMultiOrders = pref.getBoolean("KEY_PRINT_MULTI_ORDERS", false);
        mSwitchPrintMultiOrders.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                pref.putBoolean("KEY_PRINT_MULTI_ORDERS", isChecked);
                FoodBookTracker.sendPrinterLogGa("IS_MULTIL_ORDERS" + " " + isChecked);
            }
        });
        FoodBookTracker.sendPrinterLogGa("IS_MULTIL_ORDERS" + " " + isMultiOrders);
        mSwitchPrintMultiOrders.setChecked(isMultiOrders);
    }


    private void checkChangeTablet() {
        DialogYesNo dialogYesNo = new DialogYesNo(mActivity) {
            @Override
            public String getHeader() {
                return mActivity.getString(R.string.thongbao);
            }

            @Override
            public String getMessage() {
                return mActivity.getString(R.string.reset_giao_dien);
            }

            @Override
            public void setActionYes() {
                // Yes starts SplashActivity and finishes the host activity, so the screen is
                // rebuilt from scratch.
                Intent intent = new Intent(mActivity, SplashActivity.class);
                startActivity(intent);
                mActivity.finish();
                dismiss();
            }

            @Override
            public void setActionNo() {
                dismiss();
            }
        };
        dialogYesNo.setOneButton();
        // The dialog cannot be dismissed by tapping outside it or pressing back, so the user has
        // to press a button.
        dialogYesNo.setCancelable(false);
        dialogYesNo.show();
    }

    /***
     * Listens for printer connection changes to refresh the view
     */
    protected void initRegisterBroadCast() {
        // Unregistering any earlier receiver first means repeated calls never leave two receivers
        // delivering the same broadcast.
        if (mBroadCast != null) {
            mActivity.unregisterReceiver(mBroadCast);
        }
        mBroadCast = new SettingBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_SETTING_CONNECT_PRINTER");
        mActivity.registerReceiver(mBroadCast, filter);
    }


    /**
     * Precondition: initRegisterBroadCast has run. Unregistering a receiver that was never
     * registered throws IllegalArgumentException.
     */
    private void unRegisterBroadCast() {
        Log.i(TAG, "UNRegister broad cast");
        mActivity.unregisterReceiver(mBroadCast);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterBroadCast();
    }


    /**
     * Delivered on the main thread, so initView can safely touch the views. It refreshes the
     * printer label and re-reads every switch from pref.
     */
    public class SettingBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            initView();
        }
    }
}
