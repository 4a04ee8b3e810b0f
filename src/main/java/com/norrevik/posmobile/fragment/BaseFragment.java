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
