package com.norrevik.posmobile.bussiness;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.norrevik.posmobile.util.Log;
import com.norrevik.posmobile.util.Utilities;

import java.util.ArrayList;

/**
 * Asks once for the runtime permissions the app needs: the phone state for the device id, the
 * camera for product pictures, storage for the bug report screenshot, Bluetooth (location before
 * Android 12) for the printer and, from Android 13, notifications. The activity must pass its
 * onRequestPermissionsResult on to this class.
 */
public class PermissionBussiness {
    private static final String TAG = "PermissionBussiness";
    private static final int REQUEST_PERMISSIONS = 1001;
    private Activity mActivity;

    public PermissionBussiness(Context context) {
        mActivity = (Activity) context;
    }

    private ArrayList<String> getPermissions() {
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.READ_PHONE_STATE);
        permissions.add(Manifest.permission.CAMERA);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions.add(Manifest.permission.BLUETOOTH_CONNECT);
            permissions.add(Manifest.permission.BLUETOOTH_SCAN);
        } else {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.POST_NOTIFICATIONS);
        }
        return permissions;
    }

    /**
     * Requests only the permissions not granted yet; does nothing when all are granted.
     */
    public void run() {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : getPermissions()) {
            if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return;
        }
        ActivityCompat.requestPermissions(mActivity, missing.toArray(new String[missing.size()]), REQUEST_PERMISSIONS);
    }

    /**
     * A newly granted Bluetooth permission starts the printer connection at once, since the
     * attempt made at startup failed without it.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            Log.d(TAG, permissions[i] + " " + grantResults[i]);
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED
                    && Manifest.permission.BLUETOOTH_CONNECT.equals(permissions[i])) {
                Utilities.startCheckConnectPrinter(mActivity);
            }
        }
    }
}
