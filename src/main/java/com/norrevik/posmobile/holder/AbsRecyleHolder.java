package com.norrevik.posmobile.holder;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norrevik.posmobile.app.App;
import com.norrevik.posmobile.bussiness.ImageLoaderBussiness;

/**
 * Base for RecyclerView holders. The row view is passed in already inflated; setElement binds
 * one item to it.
 */
public abstract class AbsRecyleHolder extends RecyclerView.ViewHolder {
    protected String TAG = getClass().getSimpleName();
    protected Context mContext;
    protected ImageLoaderBussiness mImageloader;
    protected Resources mResources;

    public AbsRecyleHolder(Context context, View view) {
        super(view);
        mContext = context;
        mImageloader = App.getInstance().getImageLoader();
        mResources = context.getResources();
    }

    /**
     * The row view given to the constructor.
     */
    public View getConvertView() {
        return itemView;
    }

    public abstract void setElement(Object object);
}
