/*
 * Inflates one context menu row in iniHolder and keeps its title view; setElement then writes an
 * ItemContextMenu's title into that view, so iniHolder must run first.
 */
package com.norrevik.posmobile.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.model.ItemContextMenu;

/**
 * One row of a context menu, showing the entry's title.
 */
public class ContextMenuHolder extends AbsHolder {
    private TextView mTitle;

    public ContextMenuHolder(Context context) {
        super(context);
    }

    @Override
    public void iniHolder(int position, View convertView, ViewGroup parent, LayoutInflater inflater) {
        convertView = inflater.inflate(getItemLayout(), null);
        mTitle = convertView.findViewById(R.id.name);
        setConvertView(convertView);
        // The tag lets an adapter get this holder back from a reused row.
        convertView.setTag(this);
    }

    @Override
    public void setElement(Object object) {
        // Any object other than an ItemContextMenu throws ClassCastException here.
        setElement((ItemContextMenu) object);
    }

    public void setElement(ItemContextMenu item) {
        mTitle.setText(item.getTitle());
    }

    @Override
    protected int getItemLayout() {
        return R.layout.adapter_context_menu;
    }
}
