package com.norrevik.posmobile.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.activities.BaseActivity;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.bussiness.ImageLoaderBussiness;
import com.norrevik.posmobile.util.SharedPref;

/**
 * Base for the app's screens. It keeps the host activity, a handler, the shared image loader and
 * the preferences, and inflates the layout named by getItemLayout.
 */
public class BaseFragment extends Fragment {
    protected String TAG = getClass().getSimpleName();
    protected AppCompatActivity mActivity;
    protected Handler mHandler;
    protected ImageLoaderBussiness mImageLoader;
    protected SharedPref pref;
    private View mList;
    private View mLoading;
    private View mErrorView;
    private TextView mLblError;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be an AppCompatActivity, or this cast throws ClassCastException.
        mActivity = (AppCompatActivity) activity;
        mHandler = new Handler();
        mImageLoader = App.getInstance().getImageLoader();
        pref = new SharedPref(mActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getItemLayout(), null);
    }

    /**
     * Layout inflated by onCreateView. Subclasses that keep the default onCreateView must return
     * a real layout here.
     */
    protected int getItemLayout() {
        return 0;
    }

    /**
     * For list screens (BaseRecycleFragment, LoadMoreFragment): the list, and the layout's
     * optional loading view (R.id.loading) and tap-to-retry error view (R.id.view_error with its
     * text R.id.lbl_error), a missing one being skipped. The list starts hidden behind the loading
     * view until showListView(true).
     */
    protected void initListViews(View view, View list) {
        mList = list;
        mLoading = view.findViewById(R.id.loading);
        mErrorView = view.findViewById(R.id.view_error);
        mLblError = (TextView) view.findViewById(R.id.lbl_error);
        if (mErrorView != null) {
            mErrorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onloadRetry();
                }
            });
        }
        showloading();
    }

    /**
     * Called when the error view is tapped. The error is replaced by the loading view; subclasses
     * call super and then load again.
     */
    protected void onloadRetry() {
        showloading();
    }

    /**
     * Hides the list and the error view and shows the loading view.
     */
    protected void showloading() {
        mList.setVisibility(View.GONE);
        setVisible(mErrorView, false);
        setVisible(mLoading, true);
    }

    /**
     * Shows the network error message in place of the list.
     */
    protected void showErrorNetWork(boolean isShow) {
        showErrorNetWork(isShow, mActivity.getString(R.string.error_network));
    }

    /**
     * With isShow true the list and the loading view are hidden and the error view shows message.
     * With false only the error view is hidden.
     */
    protected void showErrorNetWork(boolean isShow, String message) {
        if (isShow) {
            mList.setVisibility(View.GONE);
            setVisible(mLoading, false);
            setVisible(mErrorView, true);
            if (mLblError != null) {
                mLblError.setText(message);
            }
        } else {
            setVisible(mErrorView, false);
        }
    }

    /**
     * With isShow true the list replaces the loading and error views; with false the list is
     * hidden.
     */
    protected void showListView(boolean isShow) {
        if (isShow) {
            mList.setVisibility(View.VISIBLE);
            setVisible(mLoading, false);
            setVisible(mErrorView, false);
        } else {
            mList.setVisibility(View.GONE);
        }
    }

    private static void setVisible(View view, boolean isVisible) {
        if (view != null) {
            view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Puts the fragment in R.id.content in place of this one, without adding to the back stack.
     */
    protected void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.content, fragment);
        transaction.commit();
    }

    /**
     * Called by activities that hand Back to their fragment (CartandPayActivity). The default is
     * the activity's own back handling, which pops the back stack or closes the screen; it goes
     * through superOnBackPress so it does not come back here.
     */
    public void onBackPress() {
        ((BaseActivity) mActivity).superOnBackPress();
    }
}
