/*
 * Renews the signed-in member's token through the REST API. It reads the stored member and sends
 * the request. On a response with data, it saves the returned member with the local password and
 * reloads it into App.
 */
package com.norrevik.posmobile.bussiness;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.model.DmMemberIpos;
import com.norrevik.posmobile.paser.RestMember;
import com.norrevik.posmobile.restful.WSRestFull;
import com.norrevik.posmobile.service.MyFirebaseInstanceIDService;
import com.norrevik.posmobile.util.Log;

public class AutoLoginBussiness {
    private static String TAG = AutoLoginBussiness.class.getSimpleName();

    public static void autoLogin(final Context context) {
        DmMemberIpos memberIpos = App.getInstance().getMemberIpos();
        final String username = memberIpos.getUsername();
        final String token = memberIpos.getToken();
        final String pass = memberIpos.getPassword();
        // Without a stored token nothing is sent. Username and password are not checked here.
        if (token == null || "".equals(token)) {
            Log.i(TAG, "No password ");
            return;
        } else {
            Log.i(TAG, "havepass");
        }
        // Runs before the renewal request, whatever its outcome.
        MyFirebaseInstanceIDService.checkUpdateOnSerrver(context);
        WSRestFull api = new WSRestFull(context);
        api.getRenewToken(username, token, memberIpos.getPosparent(),
                new Response.Listener<RestMember>() {
                    @Override
                    public void onResponse(RestMember member) {
                        Log.i(TAG, "Login Auto Renew " + member);
                        if (member.getData() != null) {
                            // The stored password is copied onto the returned member before
                            // saving, then App reloads its member from the saved data.
                            member.getData().setPassword(pass);
                            member.getData().saveData(context);
                            member.getData().checkData(context);
                            App.getInstance().initMemberIpos();
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Errors are ignored, so the previously stored member stays in place.
                    @Override
                    public void onErrorResponse(VolleyError err) {
                    }
                }
        );
    }
}
