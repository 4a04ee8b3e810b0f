/*
 * Backs a ListView of inbox messages with the view-holder pattern. New rows are inflated by
 * InboxHolder. Recycled rows get their holder back from the view's tag, and every row is then
 * bound to its DmInbox.
 */
package com.norrevik.posmobile.adapter;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norrevik.posmobile.holder.InboxHolder;
import com.norrevik.posmobile.model.DmInbox;

import java.util.ArrayList;

public class InboxAdapter extends BaseAdapter {
    private AppCompatActivity mActivity;
    private ArrayList<DmInbox> data;

    private LayoutInflater inflater;

    public InboxAdapter(AppCompatActivity mActivity, ArrayList<DmInbox> data) {
        this.mActivity = mActivity;
        this.data = data;
        inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids shift when messages are inserted or removed.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InboxHolder holder = null;
        // When a row is new, InboxHolder inflates it. Recycled rows are read back from getTag,
        // which must hold the InboxHolder for the cast to succeed.
        if (convertView == null) {
            holder = new InboxHolder(mActivity);
            holder.iniHolder(position, convertView, parent, inflater);
            convertView = holder.getConvertView();
        } else {
            holder = (InboxHolder) convertView.getTag();
        }
        // Runs on both paths so a recycled row never keeps the previous message.
        holder.setElement(data.get(position));
        return convertView;
    }

}
