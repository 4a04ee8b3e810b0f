package com.norrevik.posmobile.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.google.gson.Gson;
import com.norrevik.posmobile.R;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.app.Constants;
import com.norrevik.posmobile.fragment.BluetoohPrintFragment;
import com.norrevik.posmobile.model.DmBluetoohDevice;
import com.norrevik.posmobile.service.BluetoothService;
import com.norrevik.posmobile.util.Log;
import com.norrevik.posmobile.util.ToastUtil;

/**
 * Printer picker opened from the settings. It lists Bluetooth devices and connects the one tapped
 * through the app's BluetoothService; the device is remembered under KEY_PRINTER_ADD, the key the
 * auto reconnect reads.
 */
public class PrintManagerActivity extends BaseActivity {

    private ProgressDialog dialog;
    private PrinterBroadCast mBroadCast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_homebar);
        setupToolbar();
        initRegisterBroadCast();
        // Opened from the settings without a sale.
        executeFragmentTransaction(BluetoohPrintFragment.newInstance(null), R.id.content, false, false);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_print_manager);
    }

    /**
     * Called by a device row. Saves the device as the printer to reconnect to, then connects it;
     * the result arrives with the printer state broadcast.
     */
    public void runConnectBluetooth(DmBluetoohDevice dmBluetoohDevice) {
        Log.d(TAG, "Connect " + dmBluetoohDevice.getName() + "/ " + dmBluetoohDevice.getMacAdd());
        config.putString(Constants.KEY_PRINTER_ADD, new Gson().toJson(dmBluetoohDevice));
        BluetoothService bluetoothService = App.getInstance().getmBluetoothService();
        // A new choice starts the reconnect back-off from the beginning.
        App.getInstance().getAutoConnectPrinterBusiness().resetCountEror();
        dialog = ProgressDialog.show(this, "", getString(R.string.loading), true, true);
        bluetoothService.connect(dmBluetoohDevice);
    }

    /**
     * Once the connect started by runConnectBluetooth ends: connected closes the screen, a failure
     * asks to check the printer. State changes while no connect is waited for are ignored.
     */
    private void onPrinterStateChange() {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        BluetoothService bluetoothService = App.getInstance().getmBluetoothService();
        if (bluetoothService.isConnecting()) {
            return;
        }
        dialog.dismiss();
        if (bluetoothService.isConnected()) {
            ToastUtil.makeText(this, getString(R.string.connect_printer) + " " + bluetoothService.getmDmBluetoohDevice().getName());
            finish();
        } else {
            ToastUtil.makeText(this, R.string.kiemtra_printer);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initRegisterBroadCast() {
        mBroadCast = new PrinterBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.ACTION_SETTING_CONNECT_PRINTER);
        registerReceiver(mBroadCast, filter);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mBroadCast);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    private class PrinterBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            onPrinterStateChange();
        }
    }
}
