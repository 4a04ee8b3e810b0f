/*
 * Shows one inbox message in a list row: sender, title, creation time and an icon for its type. A
 * tap opens the message link in WebViewActivity or shows the message in a detail dialog. iniHolder
 * must run before setElement, because it creates the views that setData fills. The click handler
 * acts on the message that was bound last.
 */
package com.norrevik.posmobile.holder;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.activities.WebViewActivity;
import com.norrevik.posmobile.fragment.dialog.DialogInboxDetailFragment;
import com.norrevik.posmobile.model.DmInbox;
import com.norrevik.posmobile.util.DateTimeUtil;

public class InboxHolder extends AbsHolder {

    private TextView mName;
    private TextView mDatetime;
    private TextView mFromname;
    private ImageView mImage;
    private DmInbox mDmInbox;
    /**
     * Kept as an AppCompatActivity because the detail dialog is shown through its support fragment
     * manager.
     */
    private AppCompatActivity mActivity;

    public InboxHolder(AppCompatActivity activity) {
        super(activity);
        mActivity = activity;
    }

    @Override
    public void iniHolder(int p, View convertView, ViewGroup parent, LayoutInflater mLayoutInflater) {
        // The passed convertView is ignored. A new row is always inflated and then registered
        // through setConvertView.
        convertView = mLayoutInflater.inflate(getItemLayout(), null);
        mName = convertView.findViewById(R.id.name);
        mImage = convertView.findViewById(R.id.index);
        mDatetime = convertView.findViewById(R.id.datetime);
        mFromname = convertView.findViewById(R.id.from_name);

        setConvertView(convertView);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on a message whose type is neither link nor content does nothing.
                if (mDmInbox.getInboxType() == DmInbox.TYPE_LINK) {//Gọi WebViewActivity
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    intent.putExtra("KEY_DATA", mDmInbox.getInboxUrl());
                    mContext.startActivity(intent);
                } else if (mDmInbox.getInboxType() == DmInbox.TYPE_CONTENT) {
                    DialogInboxDetailFragment.newInstance(mDmInbox).show(mActivity.getSupportFragmentManager(), TAG);
                }
            }
        });
        convertView.setTag(this);
    }

    @Override
    public void setElement(Object o) {
        setData((DmInbox) o);
    }

    private void setData(DmInbox dmInbox) {
        mDmInbox = dmInbox;

        // The sender label is the from string, a space, then the manager name.
        mFromname.setText(mResources.getString(R.string.from) + " " + mDmInbox.getManagerName());
        mName.setText(mDmInbox.getInboxTitle());
        mDatetime.setText(DateTimeUtil.formatTimeDateMonthYearHourMinute(mDmInbox.getCreatedAt()));
        // The icon is set only for the content and link types. Any other type leaves the ImageView
        // as it was, including on a reused row.
        if (mDmInbox.getInboxType() == DmInbox.TYPE_CONTENT) {
            mImage.setImageResource(R.drawable.icon_notification_text);
        } else if (mDmInbox.getInboxType() == DmInbox.TYPE_LINK) {
            mImage.setImageResource(R.drawable.icon_notification_link);
        }
    }

    @Override
    protected int getItemLayout() {
        return R.layout.adapter_inbox;
    }
}
