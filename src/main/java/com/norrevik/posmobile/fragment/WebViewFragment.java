/*
 * Loads one URL into a WebView and shows the loading bar from the start to the end of each page
 * load. newInstance puts the URL in both a field and the arguments; onActivityCreated uses the
 * field, falls back to the arguments, and loads the URL after the client is set. The WebView is
 * destroyed along with the view.
 */
package com.norrevik.posmobile.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.norrevik.posmobile.R;

/**
 * Shows one web page, e.g. an inbox message link. Links opened from the page stay in this view.
 */
public class WebViewFragment extends BaseFragment {
    private static final String ARG_URL = "url";
    private String mUrl;
    private WebView mWebView;
    private ProgressBar mProgressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mWebView = (WebView) view.findViewById(R.id.webview);
        mProgressBar = (ProgressBar) view.findViewById(R.id.loading);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Enabled before any load, so the first page already runs its scripts.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Set before loadUrl below, so the bar already shows when the first page starts.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
            }
        });
        // A fragment rebuilt by the system through the empty constructor has no mUrl, but its
        // arguments still hold the URL.
        if (mUrl == null && getArguments() != null) {
            mUrl = getArguments().getString(ARG_URL);
        }
        // A null url (no "KEY_DATA" given to the activity) leaves the view blank.
        if (mUrl != null) {
            mWebView.loadUrl(mUrl);
        }
    }

    @Override
    public void onDestroyView() {
        // Destroyed before super; the next onCreateView finds a new WebView, and onActivityCreated
        // sets it up again.
        mWebView.destroy();
        super.onDestroyView();
    }

    @Override
    protected int getItemLayout() {
        return R.layout.fragment_webview;
    }

    public static WebViewFragment newInstance(String url) {
        WebViewFragment fragment = new WebViewFragment();
        // Kept in the arguments as well, so it survives recreation.
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        fragment.mUrl = url;
        return fragment;
    }
}
