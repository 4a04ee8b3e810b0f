package com.norrevik.posmobile.customview;

import android.graphics.Color;
import android.view.View;

import com.norrevik.posmobile.R;

/**
 * Drives a load-more footer (layout view_load_more, or any view holding R.id.loading and
 * R.id.lbl_load_more): a spinner while a page loads, and a retry text when it failed.
 */
public class ControlLoadMore {
    private View mRoot;
    private View mLoading;
    private View mRetry;

    public ControlLoadMore(View view) {
        mRoot = view;
        mLoading = view.findViewById(R.id.loading);
        mRetry = view.findViewById(R.id.lbl_load_more);
    }

    /**
     * Shows the footer. true shows the spinner, false shows the retry text instead; the caller
     * sets what a tap does with setOnClick.
     */
    public void showLoading(boolean isLoading) {
        mRoot.setVisibility(View.VISIBLE);
        if (isLoading) {
            mLoading.setVisibility(View.VISIBLE);
            mRetry.setVisibility(View.GONE);
        } else {
            mLoading.setVisibility(View.GONE);
            mRetry.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the spinner only; the footer itself stays.
     */
    public void hidenLoading() {
        mLoading.setVisibility(View.GONE);
    }

    /**
     * true removes the whole footer from the layout, false shows it again.
     */
    public void setHiden(boolean isHiden) {
        mRoot.setVisibility(isHiden ? View.GONE : View.VISIBLE);
    }

    /**
     * Used when there is nothing more to load: the footer keeps its place but shows nothing.
     */
    public void visiableLoadMore() {
        mRoot.setVisibility(View.INVISIBLE);
    }

    /**
     * A null listener removes the tap action.
     */
    public void setOnClick(View.OnClickListener onClickListener) {
        mRoot.setOnClickListener(onClickListener);
    }

    public void setBackGroundWhite() {
        mRoot.setBackgroundColor(Color.WHITE);
    }
}
