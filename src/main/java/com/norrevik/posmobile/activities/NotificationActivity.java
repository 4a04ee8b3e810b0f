package com.norrevik.posmobile.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.model.DmPush;
import com.norrevik.posmobile.util.Log;
import com.norrevik.posmobile.util.Utilities;

/**
 * Opened from a push notification with the DmPush in "KEY_DATA". An online order push (type 100)
 * goes to the main screen's Foodbook page; any other push shows its message here.
 */
public class NotificationActivity extends BaseActivity {

    /**
     * Push type of a new online order; the main screen opens its Foodbook page for "TYPE" 100.
     */
    private static final int PUSH_TYPE_ORDER = 100;

    private DmPush mDmPush;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDmPush = (DmPush) getIntent().getSerializableExtra("KEY_DATA");
        Log.d(TAG, "Push " + mDmPush);
        if (mDmPush == null) {
            finish();
            return;
        }
        if (mDmPush.getPush_type() == PUSH_TYPE_ORDER) {
            openOrderFoodbook();
            return;
        }
        setContentView(R.layout.activity_notification);
        setupToolbar();
        TextView message = (TextView) findViewById(R.id.title);
        message.setText(mDmPush.getTitle());
    }

    /**
     * Restarts the main screen on top of the task so it reads the new "TYPE" extra.
     */
    private void openOrderFoodbook() {
        Intent intent = Utilities.getMainActivty(this);
        intent.putExtra("TYPE", PUSH_TYPE_ORDER);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.thongbao);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
