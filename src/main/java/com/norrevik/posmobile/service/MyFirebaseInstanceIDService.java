package com.norrevik.posmobile.service;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.norrevik.posmobile.app.Constants;
import com.norrevik.posmobile.paser.RestString;
import com.norrevik.posmobile.restful.WSRestFull;
import com.norrevik.posmobile.util.Log;
import com.norrevik.posmobile.util.SharedPref;

/**
 * Holds the Firebase push token. The last token read is kept under KEY_PUSH_TOKEN, and the token
 * the server last accepted under KEY_REGDEVICE.
 */
public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    @Override
    public void onTokenRefresh() {
        Log.d(TAG, "Refreshed token: " + getPushId(this));
        updatePushOnserver(this);
    }

    /**
     * Returns the current token, or the last stored one while Firebase has none, or "" when
     * there never was one. Every device request sends this, so a Firebase that is not set up must
     * not stop them.
     */
    public static String getPushId(Context context) {
        SharedPref pref = new SharedPref(context);
        String token = null;
        try {
            token = FirebaseInstanceId.getInstance().getToken();
        } catch (IllegalStateException e) {
            // No FirebaseApp in this process.
            Log.e(TAG, "Firebase not initialized " + e.getMessage());
        }
        if (token == null) {
            return pref.getString(Constants.KEY_PUSH_TOKEN, "");
        }
        pref.putString(Constants.KEY_PUSH_TOKEN, token);
        return token;
    }

    /**
     * Registers the token with the server for the logged-in member. A token the server accepts
     * is remembered so checkUpdateOnSerrver does not send it again.
     */
    public static void updatePushOnserver(Context context) {
        final String pushId = getPushId(context);
        if ("".equals(pushId)) {
            return;
        }
        final SharedPref pref = new SharedPref(context);
        WSRestFull api = new WSRestFull(context);
        api.getRegisterPush(new Response.Listener<RestString>() {
            @Override
            public void onResponse(RestString response) {
                Log.i(TAG, "Register push " + response);
                if (response.isSuccess()) {
                    pref.putString(Constants.KEY_REGDEVICE, pushId);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Register push error " + error.getMessage());
            }
        });
    }

    /**
     * Sends the token again only when it differs from the one the server last accepted.
     */
    public static void checkUpdateOnSerrver(Context context) {
        String pushId = getPushId(context);
        SharedPref pref = new SharedPref(context);
        if (!"".equals(pushId) && !pushId.equals(pref.getString(Constants.KEY_REGDEVICE, ""))) {
            updatePushOnserver(context);
        }
    }
}
