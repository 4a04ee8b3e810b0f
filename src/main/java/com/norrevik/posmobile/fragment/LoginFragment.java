/*
 * Login screen. It fills the phone and store fields from the values stored in pref, and on submit
 * it checks the password and sends the credentials through WSRestFull.getLogin. A successful reply
 * saves the member together with the entered password, sets up the app member, opens the data sync
 * screen and closes this activity. A failed reply shows either a toast or, for one error code, a
 * dialog that offers to call support. Login requests still pending are cancelled when the fragment
 * is destroyed.
 */
package com.norrevik.posmobile.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norrevik.posmobile.R;
import com.norrevik.posmobile.activities.ScreenSyncDataActivty;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.dialog.DialogYesNo;
import com.norrevik.posmobile.paser.RestMember;
import com.norrevik.posmobile.restful.AbsRestful;
import com.norrevik.posmobile.restful.WSRestFull;
import com.norrevik.posmobile.service.MyFirebaseInstanceIDService;
import com.norrevik.posmobile.util.ToastUtil;
import com.norrevik.posmobile.util.Utilities;

public class LoginFragment extends BaseLoginFragment  {

    private EditText mMailPhone;
    private EditText mPass;
    private View mFoget;
    private View mReg;
    private TextView mSubmit;
    private View mContent;
    private View mbottom;

    private EditText mPosparent;

    private ScrollView mScrollView;
    /**
     * Screen height in pixels, read in onActivityCreated before the layout listener that uses it
     * is added.
     */
    private int heightScreen = 0;
    private ImageView mLogo;

    private ProgressDialog dialog;
    private Handler mHandel = new Handler();
    private View content_page;


    @Override
    protected int getItemLayout() {
        return R.layout.login_page_v2;

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        mMailPhone = (EditText) v.findViewById(R.id.login_phonenumber);
        mPass = (EditText) v.findViewById(R.id.login_password);
        mSubmit = (TextView) v.findViewById(R.id.submit_button);
        mReg = v.findViewById(R.id.dang_ky);
        mFoget = v.findViewById(R.id.forget_pass);
        mbottom = v.findViewById(R.id.bottom);
        mScrollView = (ScrollView) v.findViewById(R.id.scrollview);
        mContent = v.findViewById(R.id.content);
        content_page = v.findViewById(R.id.content_page);
        mPosparent = (EditText) v.findViewById(R.id.posparent);
        mLogo = (ImageView) v.findViewById(R.id.image);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // These values are written by getLogin before the request is sent, so they reflect the
        // last attempt, even a failed one.
        String phone = pref.getString("KEY_PHONE", "");
        String store = pref.getString("KEY_PARENT", "");

        mMailPhone.setText(phone);
        mPosparent.setText(store);

        Log.d(TAG, "Padding " + mMailPhone.getPaddingRight());
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getLogin();
            }
        });

        mReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mFoget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The display height must be known before changeMinHeight registers its listener.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        heightScreen = displayMetrics.heightPixels;
        changeMinHeight();
    }

    private void checkLogin(String phone, String parent) {
    }

    private void changeMinHeight() {
        // The listener is never removed, so it fires on every layout pass, for example when the
        // keyboard opens. Each time it scrolls toward the bottom, and the ScrollView clamps the
        // offset of heightScreen to its scroll range. bottomIp is only logged.
        mbottom.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int locationBoot = (int) mbottom.getY();

                int bottomIp = heightScreen - locationBoot;

                mScrollView.scrollTo(0, heightScreen);
                Log.i("TAG", "HEIGH CHANGE " + (bottomIp) + "/ " + mContent.getHeight() + "/ " + locationBoot);

            }
        });
    }


    private void getLogin() {
        final String mailPhone = mMailPhone.getText().toString().trim();
        final String pass = mPass.getText().toString().trim();
        final String posParent = mPosparent.getText().toString().trim();

        // Only the password is required; an empty phone or store still goes to the server.
        if ("".equals(pass)) {
            ToastUtil.makeText(mActivity, R.string.valid_pass);
            return;
        }

        // The dialog can be cancelled, and both response paths dismiss it.
        dialog = ProgressDialog.show(mActivity, "", mActivity.getString(R.string.loading), true, true);

        pref.putString("KEY_PHONE", mailPhone);
        pref.putString("KEY_PARENT", posParent);
        WSRestFull wsRestFull = new WSRestFull(mActivity);
        wsRestFull.getLogin(mailPhone, pass, posParent, new Response.Listener<RestMember>() {
            @Override
            public void onResponse(RestMember response) {
                // A non-null value from getData(true) counts as success.
                if (response.getData(true) != null) {

                    // The password is set before saveData, so the saved member record carries it.
                    response.getData().setPassword(pass);
                    response.getData().saveData(mActivity);
                    Log.i("Login sucess", "Login id " + response.getData());
                    response.getData().checkData(mActivity);
                    App.getInstance().initMemberIpos();
                    Intent i = new Intent(mActivity, ScreenSyncDataActivty.class);

                    Utilities.hideKeyboard(null, mActivity);

                    startActivity(i);
                    MyFirebaseInstanceIDService.updatePushOnserver(App.getInstance());
                    // Finishing the activity after starting the sync screen keeps Back from
                    // returning to login.
                    mActivity.finish();

                } else {

                    // 1601: offer to call support
                    if (response.getError().getCode() == 1601) {
                        showDialogCall(response.getError().getMessage());
                    } else {
                        ToastUtil.makeText(mActivity, response.getError().getMessage());
                    }

                }
                // Runs after both the success and the error branch, so the spinner closes in
                // either case.
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                dialog.dismiss();
                ToastUtil.makeText(mActivity, R.string.error_network);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Cancels requests under the login tag, so a response arriving after the fragment is gone
        // does not run these callbacks.
        App.getInstance().cancelPendingRequests(AbsRestful.TAG_LOGIN);
        super.onDestroy();
    }

    /**
     * Yes dials the fixed support number through Utilities.callPhone and No only closes; both
     * buttons dismiss the dialog.
     */
    private void showDialogCall(final String text) {
        DialogYesNo dialogYesNo = new DialogYesNo(mActivity) {

            @Override
            public String getHeader() {
                return mActivity.getString(R.string.thongbao);
            }

            @Override
            public String getMessage() {
                return text;
            }

            @Override
            public void setActionYes() {
                Utilities.callPhone(mActivity, "84000000000");
                dismiss();
            }

            @Override
            public void setActionNo() {
                dismiss();
            }
        };
        dialogYesNo.setNameButtonYes(R.string.btn_goi);
        dialogYesNo.show();
    }

}
