/*
 * Lists past sales in a list view with HistorySaleHolder rows and can mark one chosen sale with a
 * different background. The click callback is passed to a holder only when that holder is created,
 * so it should be set before rows are first drawn. chooseSale only stores the sale, and the
 * marking happens in getView, so a new choice shows on rows drawn after that call.
 */
package com.norrevik.posmobile.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrevik.posmobile.holder.HistorySaleHolder;
import com.norrevik.posmobile.model.DmSale;

import java.util.ArrayList;

public class HistoryOrderAdapter extends BaseCustomAdapter {
	private ArrayList<DmSale> data;
	private LayoutInflater inflater;
	private Activity mActivity;
	private HistorySaleHolder.OnItemClickRecycle onItemClickRecycle;
	private DmSale mDmSale;

	public HistoryOrderAdapter(Activity context, ArrayList<DmSale> array) {
		super(context);
		mActivity = context;
		data = array;
		inflater = (LayoutInflater) mActivity.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);
	}

	public void setOnItemClickRecycle(HistorySaleHolder.OnItemClickRecycle onItemClickRecycle) {
		this.onItemClickRecycle = onItemClickRecycle;
	}

	public void chooseSale(DmSale item) {
		this.mDmSale = item;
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
		HistorySaleHolder holder;
		if (convertView == null) {
			holder = new HistorySaleHolder(mActivity, onItemClickRecycle);
			holder.iniHolder(position, convertView, parent, inflater);
			convertView = holder.getConvertView();
		} else {
			holder = (HistorySaleHolder) convertView.getTag();
		}

		DmSale dmSale = data.get(position);
		// With no sale chosen, this code leaves the row's background as it is.
		if (mDmSale != null) {
			if (mDmSale.getId() == dmSale.getId()) {
				holder.changeBackGround(true);
			} else {
				holder.changeBackGround(false);
			}
		}
		holder.setElement(data.get(position));

		return convertView;
	}
}
