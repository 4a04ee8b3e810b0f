/*
 * Detail screen for one foodbook order. It sets up the toolbar with an up arrow and hands the
 * order to FoodbookOrderBussiness, which is built on the inflated view in onCreateView and filled
 * in onActivityCreated.
 */
package com.norrevik.posmobile.fragment.order;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.bussiness.FoodbookOrderBussiness;
import com.norrevik.posmobile.fragment.BaseFragment;
import com.norrevik.posmobile.model.DmOrderFoodbook;

public class FoodbookOrderDetaillFragment extends BaseFragment {
	protected Toolbar toolbar;
	private AppCompatActivity mActivity;
	private DmOrderFoodbook mDmOrderFoodbook;
	private FoodbookOrderBussiness mFoodbookOrderBussiness;

	/**
	 * The host must be an AppCompatActivity, because setupToolbar needs its support action bar.
	 */
	@Override public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (AppCompatActivity) activity;
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Retaining the instance keeps mDmOrderFoodbook across configuration changes; the order
		// lives in a field, not in the arguments.
		setRetainInstance(true);
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(getItemLayout(), null);
		toolbar = (Toolbar) view.findViewById(R.id.toolbar);
		mFoodbookOrderBussiness = new FoodbookOrderBussiness(mActivity, view);
		return view;
	}

	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// data null finish
		if (mDmOrderFoodbook == null) {
			mActivity.finish();
			return;
		}
		setupToolbar();
		mFoodbookOrderBussiness.onCreate(mDmOrderFoodbook);
	}

	private void setupToolbar() {
		mActivity.setSupportActionBar(toolbar);
		mActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	public static FoodbookOrderDetaillFragment newInstance(DmOrderFoodbook dm) {
		FoodbookOrderDetaillFragment fragment = new FoodbookOrderDetaillFragment();
		fragment.mDmOrderFoodbook = dm;
		return fragment;
	}

	@Override protected int getItemLayout() {
		return R.layout.fragment_history_orderdetail;
	}
}
