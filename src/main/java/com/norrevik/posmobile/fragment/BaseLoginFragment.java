/*
 * Inflates the subclass's layout, takes the header close view from it, makes that view act as a
 * back press and exposes the host activity as a LoginActivity.
 */
package com.norrevik.posmobile.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.activities.LoginActivity;

public class BaseLoginFragment extends BaseFragment {
    protected View mClose;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the layout's root gets no layout params from the
        // container.
        View result = inflater.inflate(getItemLayout(), null);
        mClose = result.findViewById(R.id.page_header_close);
        return result;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener is attached here rather than in onCreateView, but it relies on mClose
        // having been found there first.
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.onBackPressed();
            }
        });
    }
    /**
     * Throws ClassCastException if the fragment is hosted by any activity other than
     * LoginActivity.
     */
    public LoginActivity getLoginActivity(){
        return (LoginActivity)mActivity;
    }
}
