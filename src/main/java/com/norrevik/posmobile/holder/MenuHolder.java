/*
 * Shows one menu entry as a title and an icon, and lets the list highlight the selected entry
 * through activeText. setElement must run before activeText, because activeText compares against
 * the bound menu model.
 */
package com.norrevik.posmobile.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.model.MenuModel;

public class MenuHolder extends AbsHolder {

    private TextView mName;
    private ImageView mImage;
    private MenuModel menuModel;

    public MenuHolder(Context mContext) {
        super(mContext);
    }

    @Override
    public void iniHolder(int p, View convertView, ViewGroup parent, LayoutInflater mLayoutInflater) {
        // A new row is inflated on every call, and its views are kept for setData.
        convertView = mLayoutInflater.inflate(getItemLayout(), null);
        mName = convertView.findViewById(R.id.name);
        mImage = convertView.findViewById(R.id.image);
        setConvertView(convertView);
        convertView.setTag(this);
    }

    @Override
    public void setElement(Object o) {
        setData((MenuModel) o);
    }

    private void setData(MenuModel
                                 menuModel) {
        this.menuModel = menuModel;
        mName.setText(this.menuModel.getmTitle());
        mImage.setImageResource(this.menuModel.getmResImage());
    }

    public void activeText(int id) {
        // A matching id turns the title white and any other id turns it gray_5. Calling this on
        // every row with the selected id therefore also resets the rows that are not selected.
        if (id == menuModel.getId()) {
            mName.setTextColor(mResources.getColor(R.color.white));
        } else {
            mName.setTextColor(mResources.getColor(R.color.gray_5));
        }
    }

    @Override
    protected int getItemLayout() {
        return R.layout.adapter_menu;
    }
}
