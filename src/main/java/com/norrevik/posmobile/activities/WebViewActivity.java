/*
 * Hosts a WebViewFragment built from the "KEY_DATA" string extra of the launching intent, placed
 * in the content container. The screen is locked to landscape on tablets, set before
 * super.onCreate.
 */
package com.norrevik.posmobile.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.fragment.WebViewFragment;

public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (App.getInstance().isTablet())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_no_homebar);
        WebViewFragment fragment = WebViewFragment.newInstance(getIntent().getStringExtra("KEY_DATA"));
        executeFragmentTransaction(fragment, R.id.content, false, false);
    }
}
