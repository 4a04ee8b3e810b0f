/*
 * Login screen that puts a LoginFragment into R.id.content and runs the permission helper at
 * startup, forwarding permission results to it. currenttab tracks which tab is shown so Back can
 * return to the login tab before leaving. It also holds a session code and phone number that
 * fragments set and read through the accessors.
 */
package com.norrevik.posmobile.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.bussiness.PermissionBussiness;
import com.norrevik.posmobile.fragment.LoginFragment;
import com.norrevik.posmobile.util.Log;
import com.norrevik.posmobile.util.Utilities;

public class LoginActivity extends BaseActivity {

    private LoginFragment login;
    /**
     * Tab identifiers compared against currenttab; tabRegister and tabGetSMS share the value 3, so
     * they cannot be told apart.
     */
    private int tabLogin = 2;
    private int tabRegister = 3;
    private int tabGetSMS = 3;
    private int tabChangePass = 4;
    private int currenttab = tabLogin;
    private String mSessionCode;
    private String mPhoneNumber;
    private PermissionBussiness mPermissionBussiness;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The orientation is locked to landscape on tablets before super.onCreate, so the window
        // starts in that orientation.
        if (App.getInstance().isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_no_homebar);
        changeLoginFragment();
        mPermissionBussiness = new PermissionBussiness(this);
        // The permission helper is created after the content is set, and its result callback is
        // forwarded in onRequestPermissionsResult.
        mPermissionBussiness.run();
    }

    public void changeLoginFragment() {
        if (login == null) {
            // The fragment is created once and reused on each return to the login tab.
            login = new LoginFragment();
        }
        // Hides the soft keyboard before swapping fragments, with no specific view given.
        Utilities.hideKeyboard(null, this);
        executeFragmentTransaction(login, R.id.content, false, false);
        currenttab = tabLogin;
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "Current Tab " + currenttab);
        // Back from any other tab returns to login; only on the login tab does the activity's
        // normal back behaviour run.
        if (currenttab != tabLogin) {
            changeLoginFragment();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are passed on to the helper that made the request.
        mPermissionBussiness.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void setmSessionCode(String mSessionCode) {
        this.mSessionCode = mSessionCode;
    }

    public String getmSessionCode() {
        return mSessionCode;
    }

    public void setmPhoneNumber(String mPhoneNumber) {
        this.mPhoneNumber = mPhoneNumber;
    }

    public String getmPhoneNumber() {
        return mPhoneNumber;
    }
}
