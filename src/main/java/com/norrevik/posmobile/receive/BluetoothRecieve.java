/*
 * Logs Bluetooth adapter state changes and link events as broadcasts arrive, and reports each ACL
 * disconnect to analytics as a printer connection error. It keeps no state, so each broadcast is
 * handled on its own.
 */
package com.norrevik.posmobile.receive;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norrevik.posmobile.app.FoodBookTracker;
import com.norrevik.posmobile.app.GA;
import com.norrevik.posmobile.util.Log;

public class BluetoothRecieve extends BroadcastReceiver {
    private static final String TAG = BluetoothRecieve.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {

        final String action = intent.getAction();
        Log.d(TAG, "onReceive " + action);
        // A switch on a String throws NullPointerException if the intent carries no action.
        switch (action) {
        case BluetoothAdapter.ACTION_STATE_CHANGED:
            // A missing EXTRA_STATE yields -1, which matches no case; STATE_TURNING_ON also
            // matches none and logs nothing.
            final int blueToothState = intent.getIntExtra(
                    BluetoothAdapter.EXTRA_STATE, -1);
            switch (blueToothState) {
            case BluetoothAdapter.STATE_TURNING_OFF:
                Log.d(TAG, "Bluetooth is turning off");
                break;

            case BluetoothAdapter.STATE_ON:
                Log.d(TAG, "Bluetooth is on");
                break;
            case BluetoothAdapter.STATE_OFF:
                Log.d(TAG, "Bluetooth is off");
                break;
            }
            break;
        case BluetoothDevice.ACTION_ACL_CONNECTED:
            break;
        case BluetoothDevice.ACTION_ACL_DISCONNECTED:
            // The analytics label is the printer error constant, a space, then the raw action
            // string.
            FoodBookTracker.sendPrinterLogGa(GA.PRINTER_CONNECT_ERROR + " "
                    + BluetoothDevice.ACTION_ACL_DISCONNECTED);
            Log.d(TAG, "Bluetooth is disconnected ");
            break;


        }

    }
}
