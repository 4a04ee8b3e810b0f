/*
 * Shows sale detail lines in a list view through ExChangelHolder rows. Each new holder gets the
 * CartBussiness instance and the dialog click callback passed to the constructor. Recycled row
 * views give back their holder through the view tag, and the holder is then bound to the line at
 * that position. Row ids are the positions.
 */
package com.norrevik.posmobile.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norrevik.posmobile.abs.OnItemClickDialogContext;
import com.norrevik.posmobile.bussiness.CartBussiness;
import com.norrevik.posmobile.holder.ExChangelHolder;
import com.norrevik.posmobile.model.DmSaleDetail;

import java.util.ArrayList;

public class ExChangeGiftAdapter extends BaseAdapter {
	private CartBussiness mCartBussiness;
	private ArrayList<DmSaleDetail> data;
	private LayoutInflater inflater;
	private Activity mActivity;
	private OnItemClickDialogContext mOnItemClickDialogContext;

	public ExChangeGiftAdapter(Activity context, ArrayList<DmSaleDetail> array, CartBussiness mCartBussiness,
			OnItemClickDialogContext mOnItemClickDialogContext) {
		this.mOnItemClickDialogContext = mOnItemClickDialogContext;
		mActivity = context;
		this.mCartBussiness = mCartBussiness;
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
		ExChangelHolder holder;
		if (convertView == null) {
			// Holders are made only for new views, and each one receives the same CartBussiness
			// and callback references given to the adapter's constructor.
			holder = new ExChangelHolder(mActivity, mCartBussiness, mOnItemClickDialogContext);
			holder.iniHolder(position, convertView, parent, inflater);
			convertView = holder.getConvertView();
		} else {
			holder = (ExChangelHolder) convertView.getTag();
		}
		holder.setElement(data.get(position));
		return convertView;
	}

}
