/*
 * Shows the OrderInfo lines of an order in a list view, with one FoodbookDetailHolder per row
 * view. A holder is created and its view inflated only when no recycled view is offered; otherwise
 * the holder is read back from the view's tag. In both cases the holder is bound to the entry at
 * that position, and row ids are the positions.
 */
package com.norrevik.posmobile.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norrevik.posmobile.holder.FoodbookDetailHolder;
import com.norrevik.posmobile.model.OrderInfo;

import java.util.ArrayList;

public class FoodbookDetailAdapter extends BaseAdapter {
	private ArrayList<OrderInfo> data;
	private LayoutInflater inflater;
	private Activity mActivity;

	public FoodbookDetailAdapter(Activity context, ArrayList<OrderInfo> array) {
		mActivity = context;
		data = array;
		inflater = (LayoutInflater) mActivity.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FoodbookDetailHolder holder;
		if (convertView == null) {
			holder = new FoodbookDetailHolder(mActivity);
			holder.iniHolder(position, convertView, parent, inflater);
			convertView = holder.getConvertView();
		} else {
			holder = (FoodbookDetailHolder) convertView.getTag();
		}
		holder.setElement(data.get(position));

		return convertView;
	}
}
