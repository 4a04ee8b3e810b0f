/*
 * Shows one DmBluetoohDevice as a row with its name and MAC address, and a tap hands that device
 * to PrintManagerActivity.runConnectBluetooth. The last-connected printer is read once per holder
 * from SharedPref as JSON and is used only to label the matching row. A device whose MAC matches
 * the connected printer of the app's Bluetooth service gets a connected suffix, which takes
 * priority over the last-connect suffix.
 */
package com.norrevik.posmobile.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norrevik.posmobile.R;
import com.norrevik.posmobile.activities.PrintManagerActivity;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.model.DmBluetoohDevice;
import com.norrevik.posmobile.util.SharedPref;

public class BluetoohDeviceStickyHolder extends AbsRecyleHolder {

    private TextView mName, mMac;
    private DmBluetoohDevice mDmBluetoohDevice, mLastConnect = null;
    private PrintManagerActivity managerlActivity;

    public BluetoohDeviceStickyHolder(PrintManagerActivity context, View convertView) {
        super(context, convertView);
        this.managerlActivity = context;
        // Reads the saved printer JSON under KEY_PRINTER_ADD; a parse failure is caught and leaves
        // mLastConnect null, so no row gets the last-connect label.
        SharedPref spref = new SharedPref(managerlActivity);
        String json = spref.getString("KEY_PRINTER_ADD", "");
        try {
            mLastConnect = new Gson().fromJson(json, DmBluetoohDevice.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        findViewd(getConvertView());

    }

    public static BluetoohDeviceStickyHolder newInstance(PrintManagerActivity context, LayoutInflater inflater) {
        View view = inflater.inflate(getItemLayout(), null);
        return new BluetoohDeviceStickyHolder(context, view);
    }

    private static int getItemLayout() {

        return R.layout.adapter_bluetooth_device;

    }

    private void findViewd(View convertView) {
        mName = (TextView) convertView.findViewById(R.id.name);
        mMac = (TextView) convertView.findViewById(R.id.mac_add);
        getConvertView().setTag(this);
        getConvertView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                managerlActivity.runConnectBluetooth(mDmBluetoohDevice);

            }
        });

    }


    @Override
    public void setElement(Object object) {
        setData((DmBluetoohDevice) object);
    }

    private void setData(DmBluetoohDevice dmBluetoohDevice) {
        mDmBluetoohDevice = dmBluetoohDevice;
        // The name is reset on every bind, so a reused row drops a suffix left from an earlier
        // device.
        mName.setText(mDmBluetoohDevice.getName());

        mMac.setText(mDmBluetoohDevice.getMacAdd());


        // The connected check comes first, so a device that is both connected and last-connected
        // shows only the connected label. While connected, the service's device is dereferenced
        // for its MAC.
        if (App.getInstance().getmBluetoothService().isConnected() && mDmBluetoohDevice.getMacAdd().equals(App.getInstance().getmBluetoothService().getmDmBluetoohDevice().getMacAdd()))
            mName.setText(mDmBluetoohDevice.getName() + " (" + managerlActivity.getString(R.string.connect_printer) + ")");
        else if (mLastConnect != null && mLastConnect.getMacAdd().equals(mDmBluetoohDevice.getMacAdd()))
            mName.setText(mDmBluetoohDevice.getName() + " (" + managerlActivity.getString(R.string.last_connect) + ")");

    }

}
