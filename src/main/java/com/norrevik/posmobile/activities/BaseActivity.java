/*
 * Common base for the app's activities. onCreate applies the locale, goes full-screen on tablets
 * and keeps the screen on. It also creates the fragment manager, preferences, handler, font helper
 * and image-pick helper that subclasses reuse. A receiver for the logout action is registered in
 * onCreate and unregistered in onDestroy, so logOut can react to that broadcast at any time.
 * checkKeyboardHeight watches layout passes to detect the soft keyboard, stores its height and
 * calls the empty hooks showKeyboard and hidenKeyboard, which subclasses override. Foreground
 * visibility is reported to App in onResume and onPause.
 */
package com.norrevik.posmobile.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.app.Constants;
import com.norrevik.posmobile.app.FoodBookTracker;
import com.norrevik.posmobile.bussiness.FontBussiness;
import com.norrevik.posmobile.bussiness.PickImageBussiness;
import com.norrevik.posmobile.util.Log;
import com.norrevik.posmobile.util.SharedPref;

public class BaseActivity extends AppCompatActivity {
    /**
     * Built from the runtime class, so logs show the concrete subclass name rather than
     * BaseActivity.
     */
    protected String TAG = getClass().getSimpleName();
    protected int keyboardHeight;
    protected boolean isKeyBoard = false;
    protected boolean isKeyBoardVisible;
    protected SharedPref config;
    protected FragmentManager mFragmentManager;
    protected FragmentTransaction mFragmentTransaction;
    protected Handler mHandler;
    protected FontBussiness mFontBussiness;
    protected PickImageBussiness mPickImageBussiness;
    int previousHeightDiffrence = 0;
    private LogOutBroadCast mLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "OnCreate " + savedInstanceState);
        // Turns off the opening transition; finish() does the same for closing.
        overridePendingTransition(0, 0);
        App.getInstance().setLocale();
        // The window feature and fullscreen flags are set before super.onCreate and before any
        // content exists, because Android throws if a feature is requested after content has been
        // added.
        if (App.getInstance().isTablet()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mFragmentManager = getSupportFragmentManager();
        config = new SharedPref(this);
        mHandler = new Handler();
        mFontBussiness = App.getInstance().getFontBussiness();
        mPickImageBussiness = new PickImageBussiness(this);
        // Must stay paired with unRegisterLogoutBroadcast in onDestroy; unregistering a receiver
        // that was never registered throws IllegalArgumentException.
        registerLogoutBroadCast();
    }

    /**
     * Replaces whatever occupies container id. The four animation resources apply to enter, exit,
     * pop-enter and pop-exit in that order. With isBackStack set, the Back button restores the
     * previous fragment. commit() runs asynchronously, so the new fragment is not attached when
     * this returns.
     */
    protected void executeFragmentTransaction(Fragment newFragment, int id, boolean isBackStack, boolean isAnimation) {
        mFragmentTransaction = mFragmentManager.beginTransaction();
        if (isAnimation) {
            mFragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.slide_out_to_left, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
        }

        mFragmentTransaction.replace(id, newFragment);
        if (isBackStack) {
            mFragmentTransaction.addToBackStack(null);
        }
        mFragmentTransaction.commit();
    }

    /**
     * Expects KEY_SUBJECT, KEY_URL and KEY_TITLE in the bundle; a missing key puts a null extra
     * into the share intent.
     */
    public void shareAction(Bundle itemWeb) {
        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_SUBJECT, itemWeb.getString("KEY_SUBJECT"));
        i.putExtra(Intent.EXTRA_TEXT, itemWeb.getString("KEY_URL"));
        i.putExtra(Intent.EXTRA_TITLE, itemWeb.getString("KEY_TITLE"));
        startActivity(i);
    }

    public void actionShare() {
        Intent i = new Intent(android.content.Intent.ACTION_SEND);
        i.setType("text/plain");
        startActivity(i);
    }

    public void actionSendReport() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("message/rfc822");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        String email = "support@shop.example";
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        String title = "Send Mail";
        Intent chooser = Intent.createChooser(sendIntent, title);
        startActivity(chooser);
    }

    /**
     * Heights of 100 pixels or less count as no keyboard and are ignored; larger values replace
     * the field and are persisted under HEIGHT_KEY.
     */
    private void changeKeyboardHeight(int height) {

        if (height > 100) {
            keyboardHeight = height;
            config.putInt("HEIGHT_KEY", keyboardHeight);
        }
    }

    /**
     * Empty hooks that subclasses override; the base class does nothing here.
     */
    protected void showKeyboard() {


    }

    protected void initDataHomebar() {

    }

    protected void hidenKeyboard() {

    }

    protected void finviewHomeBar() {

    }

    /**
     * Each call adds another listener, so call it once per layout. Example: a root view 1920 tall
     * with a visible frame bottom of 1100 gives heightDiff 820. That is above 100, so 820 is saved
     * and showKeyboard runs, but only on the hidden-to-shown transition.
     */
    protected void checkKeyboardHeight(final View parentLayout) {

        parentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                parentLayout.getWindowVisibleDisplayFrame(r);
                int heightDiff = parentLayout.getRootView().getHeight() - (r.bottom);
                previousHeightDiffrence = heightDiff;
                if (heightDiff > 100) {
                    isKeyBoardVisible = true;
                    changeKeyboardHeight(heightDiff);
                    if (!isKeyBoard) {
                        isKeyBoard = true;
                        Log.i("Keyboard", " Keyboard show");
                        showKeyboard();
                    }

                } else {
                    // hidenKeyboard fires only on the shown-to-hidden transition, not on every
                    // layout pass without a keyboard.
                    if (isKeyBoard) {
                        isKeyBoard = false;
                        Log.i("Keyboard." + "", "Keyboard Off");
                        hidenKeyboard();

                    }
                    isKeyBoardVisible = false;
                }

            }
        });

    }

    /**
     * Acts only when the member token is null; with a token set, the broadcast is ignored. Main,
     * login and sync screens restart from SplashActivity, while any other screen just finishes, so
     * the stack unwinds back to one of those.
     */
    protected void logOut() {
        Log.i(TAG, "LogOut==");
        if (App.getInstance().getMemberIpos().getToken() == null) {
            if (this instanceof MainActivity || this instanceof LoginActivity || this instanceof ScreenSyncDataActivty) {
                startActivity(new Intent(this, SplashActivity.class));
                finish();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every result is forwarded to the image-pick helper, so pick results reach it whichever
        // subclass started the request.
        mPickImageBussiness.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegisterLogoutBroadcast();
        Log.d(TAG, "Ondes troy");

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the app as not in the foreground; onResume sets it back to true.
        App.setIsVisible(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        App.setIsVisible(true);
        FoodBookTracker.sendPosName();
    }

    @Override
    public void finish() {
        super.finish();
        // Suppresses the closing animation to match the one disabled in onCreate.
        overridePendingTransition(0, 0);
    }

    private class LogOutBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            logOut();
        }
    }

    private void registerLogoutBroadCast() {
        mLogout = new LogOutBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constants.ACTION_LOGOUT);
        registerReceiver(mLogout, intentFilter);
    }

    private void unRegisterLogoutBroadcast() {
        unregisterReceiver(mLogout);
    }

    public PickImageBussiness getmPickImageBussiness() {
        return mPickImageBussiness;
    }

    /**
     * Lets callers get the default back behaviour even when a subclass overrides onBackPressed.
     */
    public void superOnBackPress() {
        super.onBackPressed();
    }

}
