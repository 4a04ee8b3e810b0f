/*
 * Change-password form. It checks the three fields locally, then sends the old and new passwords
 * through WSRestFull with Volley callbacks. A progress dialog covers the request and is dismissed
 * in both the success and error callbacks. On success the fields are cleared and the cached
 * member's password is updated and saved; otherwise the server's error or a network message is
 * shown as a toast.
 */
package com.norrevik.posmobile.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norrevik.posmobile.R;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.model.DmMemberIpos;
import com.norrevik.posmobile.paser.RestString;
import com.norrevik.posmobile.restful.WSRestFull;
import com.norrevik.posmobile.util.ToastUtil;

public class ChangePassFragment extends BaseFragment {
    private View mSubmit;
    private EditText mPassOld, mPassNew, mPassNew2;
    private ProgressDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mPassOld = (EditText) view.findViewById(R.id.password_old);
        mPassNew = (EditText) view.findViewById(R.id.password_new);
        mPassNew2 = (EditText) view.findViewById(R.id.password_new2);
        mSubmit = view.findViewById(R.id.submit_button);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getChangePass();
            }
        });
    }

    /**
     * Checks run in order: any empty field shows valid_pass, then a mismatch shows valid_pass2.
     * For example "a", "b", "c" fails on the mismatch, and only when both pass is the request
     * sent.
     */
    private void getChangePass() {
        WSRestFull wsRestFull = new WSRestFull(mActivity);
        // Declared final because the success listener captures passNew.
        final String passOld = mPassOld.getText().toString();
        final String passNew = mPassNew.getText().toString();
        String passnew2 = mPassNew2.getText().toString();
        // Only exactly empty text is rejected; a field holding spaces counts as filled.
        if (passOld.equals("") || passNew.equals("") || passnew2.equals("")) {
            ToastUtil.makeText(mActivity, R.string.valid_pass);
            return;
        }

        if (!passNew.equals(passnew2)) {
            ToastUtil.makeText(mActivity, R.string.valid_pass2);
            return;
        }
        dialog=ProgressDialog.show(mActivity,"",mActivity.getString(R.string.loading),true,true);
        wsRestFull.getChangePassword(passOld, passNew, new Response.Listener<RestString>() {
            @Override
            public void onResponse(RestString response) {

                // The local member password is updated and saved only after the server confirms,
                // so the stored credentials follow the server.
                if (response.isSuccess()) {
                    mPassOld.setText("");
                    mPassNew.setText("");
                    mPassNew2.setText("");
                    DmMemberIpos memberIpos=App.getInstance().getMemberIpos();
                    memberIpos.setPassword(passNew);
                    memberIpos.saveData(mActivity);
                    ToastUtil.makeText(mActivity, R.string.change_pass_succ);

                } else {
                    // Shows the server's own error message from the response.
                    ToastUtil.makeText(mActivity, response.getError().getMessage());
                }
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            // Transport failures, as opposed to a rejected change, get the generic network error.
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.dismiss();
                ToastUtil.makeText(mActivity, R.string.error_network);
            }
        });
    }

    public static ChangePassFragment newInstance() {
        return new ChangePassFragment();
    }

    @Override
    protected int getItemLayout() {
        return R.layout.fragment_change_password;
    }
}
