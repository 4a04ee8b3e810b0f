/*
 * Shows DmComboItem entries in a list view and reuses row views. When no recycled view is offered,
 * a new ComboItemHolder builds one; otherwise the holder is read back from the view's tag. Either
 * way, the holder is then bound to the item at that position.
 */
package com.norrevik.posmobile.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrevik.posmobile.holder.ComboItemHolder;
import com.norrevik.posmobile.model.DmComboItem;

import java.util.ArrayList;

public class ComboGroupAdapter extends BaseCustomAdapter {
	private ArrayList<DmComboItem> data;
	private LayoutInflater inflater;
	private Activity mActivity;

	public ComboGroupAdapter(Activity context, ArrayList<DmComboItem> array) {
		super(context);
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
		ComboItemHolder holder;
		if (convertView == null) {
			holder = new ComboItemHolder(mActivity);
			holder.iniHolder(position, convertView, parent, inflater);
			convertView = holder.getConvertView();
		}
		else {
			// The cast requires the tag of every recycled view to be a ComboItemHolder.
			holder = (ComboItemHolder) convertView.getTag();
		}
		holder.setElement(data.get(position));
		return convertView;
	}
}
