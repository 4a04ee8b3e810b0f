/*
 * Backs a menu list for MainActivity with the view-holder pattern. Each row is bound to its
 * MenuModel, then told which view the activity currently shows. That lets the holder mark the
 * active entry.
 */
package com.norrevik.posmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrevik.posmobile.activities.MainActivity;
import com.norrevik.posmobile.holder.MenuHolder;
import com.norrevik.posmobile.model.MenuModel;

import java.util.ArrayList;

public class MenuAdapter extends BaseCustomAdapter {
  private ArrayList<MenuModel> mData;
  private LayoutInflater layoutInflater;
  private MainActivity mainActivity;

  public MenuAdapter(MainActivity mainActivity, ArrayList<MenuModel> mData) {
    super(mainActivity);
    this.mData = mData;
    this.mainActivity = mainActivity;
    layoutInflater = (LayoutInflater) mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  @Override
  public int getCount() {
    return mData.size();
  }

  @Override
  public View getView(int i, View convertView, ViewGroup viewGroup) {
    MenuHolder holder;
    if (convertView == null) {
      // mContext comes from BaseCustomAdapter, set to mainActivity by the super call.
      holder = new MenuHolder(mContext);
      holder.iniHolder(i, convertView, viewGroup, layoutInflater);
      convertView = holder.getConvertView();
    } else {
      // Recycled rows need the MenuHolder stored in their tag for this cast.
      holder = (MenuHolder) convertView.getTag();
    }
    holder.setElement(mData.get(i));
    // Read on every bind, so the active entry updates as soon as the list redraws after the
    // activity's current view changes.
    holder.activeText(mainActivity.getCurrentViewForCus());
    return convertView;
  }
}
