package com.norrevik.posmobile.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

/**
 * Base for the ListView adapters that keep their own data. It holds the context and supplies
 * getItem and getItemId for adapters that do not need them.
 */
public abstract class BaseCustomAdapter extends BaseAdapter {
    protected Context mContext;

    public BaseCustomAdapter(Context context) {
        mContext = context;
    }

    /**
     * No data is held here, so adapters that hand out rows override this.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * The position is used as the id.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
}
