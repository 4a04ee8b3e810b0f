/*
 * Lists DmOrderFoodbook orders in a list view and marks one chosen order with a different
 * background. chooseFoodbookOrder only stores the order, and the marking happens in getView. A new
 * choice therefore shows only after the rows are drawn again, for example after
 * notifyDataSetChanged.
 */
package com.norrevik.posmobile.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norrevik.posmobile.holder.FoodbookOrderHolder;
import com.norrevik.posmobile.model.DmOrderFoodbook;

import java.util.ArrayList;

public class FoodbookAdapter extends BaseAdapter {
	private ArrayList<DmOrderFoodbook> data;
	private LayoutInflater inflater;
	private Activity mActivity;
	/**
	 * The chosen order; rows are matched to it by id, so a different object with an equal id still
	 * counts as chosen. Null means no order is chosen.
	 */
	private DmOrderFoodbook mDmOrderFoodbook = null;

	public FoodbookAdapter(Activity context, ArrayList<DmOrderFoodbook> array) {
		mActivity = context;
		data = array;
		inflater = (LayoutInflater) mActivity.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);
	}

	public void chooseFoodbookOrder(DmOrderFoodbook item) {
		mDmOrderFoodbook = item;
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
		FoodbookOrderHolder holder;
		if (convertView == null) {
			holder = new FoodbookOrderHolder(mActivity);
			holder.iniHolder(position, convertView, parent, inflater);
			convertView = holder.getConvertView();
		} else {
			holder = (FoodbookOrderHolder) convertView.getTag();
		}
		DmOrderFoodbook item = data.get(position);
		// Each branch below sets the background, so a recycled view does not keep the chosen look
		// of the row it showed before.
		holder.setElement(item);
		// The row is shown as chosen only when the chosen order and this row both have ids, and rows
		// match through equals. Otherwise the row is shown as not chosen.
		if (mDmOrderFoodbook != null && mDmOrderFoodbook.getId() != null && item.getId() != null) {
			if (mDmOrderFoodbook.getId().equals(item.getId())) {
				holder.changeBackGround(true);
			} else {
				holder.changeBackGround(false);
			}
		} else {
			holder.changeBackGround(false);
		}
		return convertView;
	}
}
