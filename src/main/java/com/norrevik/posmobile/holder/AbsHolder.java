package com.norrevik.posmobile.holder;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.bussiness.ImageLoaderBussiness;

/**
 * Base for ListView row holders. iniHolder inflates the row, finds its views and stores the row
 * with setConvertView (and as the view's tag); setElement binds one item to it.
 */
public abstract class AbsHolder {
    protected String TAG = getClass().getSimpleName();
    protected Context mContext;
    protected ImageLoaderBussiness mImageloader;
    protected Resources mResources;
    private View mConvertView;

    public AbsHolder(Context context) {
        mContext = context;
        mImageloader = App.getInstance().getImageLoader();
        mResources = context.getResources();
    }

    public View getConvertView() {
        return mConvertView;
    }

    public void setConvertView(View convertView) {
        mConvertView = convertView;
    }

    /**
     * Row layout inflated by iniHolder.
     */
    protected abstract int getItemLayout();

    public abstract void iniHolder(int position, View convertView, ViewGroup parent, LayoutInflater inflater);

    public abstract void setElement(Object object);
}
