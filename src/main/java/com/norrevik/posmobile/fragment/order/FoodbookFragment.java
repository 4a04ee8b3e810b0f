/*
 * Shows the foodbook orders fetched from the server and keeps the list current by polling.
 * onActivityCreated starts the loop through mRunAutoLoad: reload() fetches once and posts itself
 * again after the sync time from DmSetting. An ACTION_REFRESH_FOODBOOK broadcast runs the same
 * path and restarts that timer. Both network outcomes end in loadSuccTimeLine, which decides on an
 * alert sound, replaces mDatas, toggles the empty message and updates the foodbook count on
 * MainActivity. Subclasses change the behaviour through onItemChoose and onLoadSuccFromFoodboo.
 */
package com.norrevik.posmobile.fragment.order;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norrevik.posmobile.R;
import com.norrevik.posmobile.activities.FoodbookDetailActivity;
import com.norrevik.posmobile.activities.MainActivity;
import com.norrevik.posmobile.adapter.FoodbookAdapter;
import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.app.Constants;
import com.norrevik.posmobile.app.FoodBookTracker;
import com.norrevik.posmobile.fragment.LoadMoreFragment;
import com.norrevik.posmobile.model.DmMemberIpos;
import com.norrevik.posmobile.model.DmOrderFoodbook;
import com.norrevik.posmobile.model.DmPos;
import com.norrevik.posmobile.model.DmSetting;
import com.norrevik.posmobile.paser.RestAllOrderFoodbook;
import com.norrevik.posmobile.restful.WSRestFull;
import com.norrevik.posmobile.util.Log;

import java.util.ArrayList;

public class FoodbookFragment extends LoadMoreFragment {
	protected FoodbookAdapter mAdapter;
	protected ArrayList<DmOrderFoodbook> mDatas = new ArrayList<>();
	protected TextView mNoCoupon;
	private FoodbookBroadcast mBroadCast;
	private DmPos mDmPos;
	private DmMemberIpos memberIpos;
	private DmSetting mDmSetting;

	/**
	 * Runs reload(), so each run both fetches and schedules the next run; onActivityCreated and
	 * the broadcast receiver call it directly to fetch at once.
	 */
	private Runnable mRunAutoLoad = new Runnable() {
		@Override public void run() {
			reload();
		}
	};

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// get no coupon
		mNoCoupon = (TextView) view.findViewById(R.id.no_order);
		return view;
	}

	@Override public void onAttach(Activity activity) {
		super.onAttach(activity);
		mDmPos = App.getInstance().getmDmPos();
		memberIpos = App.getInstance().getMemberIpos();
		mDmSetting = DmSetting.loadData(mActivity);
	}

	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// set adapter
		mAdapter = new FoodbookAdapter(mActivity, mDatas);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				onItemChoose(mDatas.get(position));
			}
		});
		mRunAutoLoad.run();
		// The receiver stays registered until onDestroy, so it can fire after onDestroyView; its
		// onReceive checks getView() for that case.
		initRegisterBroadCast();
	}

	protected void onItemChoose(DmOrderFoodbook dmOrderFoodbook) {
		Intent intent = new Intent(mActivity, FoodbookDetailActivity.class);
		// Hands the whole order object to FoodbookDetailActivity under KEY_DATA; the tablet
		// subclass overrides this hook to show the order in place instead.
		intent.putExtra("KEY_DATA", dmOrderFoodbook);
		startActivity(intent);
	}



	@Override public void onRefresh() {
		super.onRefresh();
		loadData();
	}

	@Override protected void onloadRetry() {
		super.onloadRetry();
		loadData();
	}

	private void loadData() {
		WSRestFull restAdapter = new WSRestFull(mActivity);
		restAdapter.getOrderFoodbook(new Response.Listener<RestAllOrderFoodbook>() {
			@Override public void onResponse(RestAllOrderFoodbook response) {
				Log.d(TAG, "Response= " + response);
				// Success and failure both land in loadSuccTimeLine; failure passes null, which
				// shows the network error and leaves mDatas holding the previous list.
				loadSuccTimeLine(response.getData());

			}
		}, new Response.ErrorListener() {
			@Override public void onErrorResponse(VolleyError error) {
				Log.d(TAG, "Error " + error.getMessage());
				// show error
				loadSuccTimeLine(null);
			}
		});
	}

	private void loadSuccTimeLine(ArrayList<DmOrderFoodbook> response) {
		if (mNoCoupon == null) {
			// destroy
			return;
		}
		if (response == null) {
			// show error
			mNoCoupon.setVisibility(View.GONE);
			showErrorNetWork(true);
		} else {
			// Must run before mDatas.clear(), because it compares the first order of the previous
			// list with the first order of the new one.
			checkNewOrder(response);
			mDatas.clear();
			showListView(true);
			mDatas.addAll(response);

			mAdapter.notifyDataSetChanged();
			if (mDatas.size() == 0) {
				mNoCoupon.setText(R.string.no_order);
				mNoCoupon.setVisibility(View.VISIBLE);
			} else {
				mNoCoupon.setText(R.string.no_order);
				mNoCoupon.setVisibility(View.GONE);
			}

			// The hook receives the first order, and only when the new list is not empty.
			if(mDatas.size()>0){
				onLoadSuccFromFoodboo(mDatas.get(0));
			}
		}
		// count order tablet
		countOrderTableFoodbook();
		Log.d(TAG, "Data size " + mDatas.size() + "/ " + mListView.getVisibility());
		mSwipeRefreshLayout.setRefreshing(false);
	}

	protected  void onLoadSuccFromFoodboo(DmOrderFoodbook dmOrderFoodbook){

	}

	/**
	 * Plays the alert sound when the first order's id has changed since the last load and at least
	 * one order in the new list is WAIT_CONFIRM. Example: previous first id 10, new first id 11,
	 * one order waiting for confirmation, so the sound plays. On the first load mDatas is empty,
	 * so nothing plays. Exceptions such as a null id are printed and ignored.
	 */
	private void checkNewOrder(ArrayList<DmOrderFoodbook> response) {
		try {
			if (mDatas.size() > 0 && response.size() > 0) {
				DmOrderFoodbook oldOrder = mDatas.get(0);
				DmOrderFoodbook newOrder = response.get(0);
				if (!oldOrder.getId().equals(newOrder.getId())) {
					if (checkAllConfirm(response)) {
						App.getInstance().getmSoundPoolManager().playSound(R.raw.sound_03_cuckooc_clock);
					}
				}
			} else if (mDatas.size() > 0 && mDatas.size() != response.size()) {
				if (checkAllConfirm(response)) {
					App.getInstance().getmSoundPoolManager().playSound(R.raw.sound_03_cuckooc_clock);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean checkAllConfirm(ArrayList<DmOrderFoodbook> response) {
		for (DmOrderFoodbook dmOrderFoodbook : response) {
			if (dmOrderFoodbook.getStatus().equals("WAIT_CONFIRM")) {
				return true;
			}
		}
		return false;
	}

	public static FoodbookFragment newInstance() {
		return new FoodbookFragment();
	}

	private void initRegisterBroadCast() {
		// Unregisters any earlier receiver first, so a repeated onActivityCreated does not leave
		// two receivers that each trigger reloads.
		if (mBroadCast != null) {
			unRegisterBroadCast();
		}
		mBroadCast = new FoodbookBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.ACTION_REFRESH_FOODBOOK);
		mActivity.registerReceiver(mBroadCast, filter);
	}

	private void unRegisterBroadCast() {
		Log.i(TAG, "UNRegister broad cast");
		// Exceptions from unregistering, such as a receiver that is not registered, are printed
		// and ignored.
		try {
			mActivity.unregisterReceiver(mBroadCast);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override public void onDestroy() {
		super.onDestroy();
		unRegisterBroadCast();
	}

	/**
	 * Counts the orders in the four listed statuses and sends that number to MainActivity; the
	 * host must be a MainActivity because of the cast. Example: statuses WAIT_CONFIRM, FAILED and
	 * one other give 2. A non-empty list with none of these statuses gives "!", and an empty list
	 * gives 0. After a failed load mDatas still holds the previous list, so the count reflects
	 * that list.
	 */
	public void countOrderTableFoodbook() {

		mDmPos.getIsAhamoveActive();
		int count = 0;
		for (DmOrderFoodbook order : mDatas) {
			if (order.getStatus().equals("WAIT_CONFIRM") ||
					order.getStatus().equals("AHA_CANCELLED") ||
					order.getStatus().equals("FAILED") ||
					order.getStatus().equals("RES_DELIVERY")) {
				count++;
			}
		}
		MainActivity mActivity = (MainActivity) this.mActivity;
		if (count == 0 && mDatas.size() > 0) {
			mActivity.setCountOrderFoodbook("!");
		} else {
			mActivity.setCountOrderFoodbook("" + count);
		}
	}

	public class FoodbookBroadcast extends BroadcastReceiver {

		@Override public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "FoodbookBroadcast ");
			String subjec = intent.getStringExtra("KEY_SUBJECT");
			FoodBookTracker.sendEvent("FOODBOOK", "AUTO_LOAD", subjec == null ? "LOAD_LOCAL" : subjec, 0L);
			// onDestroyView cancels polling, but the receiver lives until onDestroy, so a
			// broadcast that arrives without a view is ignored rather than restarting the loop.
			if (getView() == null) {
				return;
			}
			mRunAutoLoad.run();
		}
	}

	private void reload() {
		loadData();
		// Removing first leaves a single pending run even when a broadcast triggers a reload
		// mid-interval. getSyncTime is taken as seconds, so a value of 30 gives a 30000 ms delay.
		mHandel.removeCallbacks(mRunAutoLoad);
		mHandel.postDelayed(mRunAutoLoad, mDmSetting.getSyncTime() * 1000L);
	}

	@Override public void onDestroyView() {
		super.onDestroyView();
		Log.d(TAG, "Destroy view");
		mHandel.removeCallbacks(mRunAutoLoad);
	}

	@Override protected int getItemLayout() {
		return R.layout.fragment_foodbook;
	}
}
