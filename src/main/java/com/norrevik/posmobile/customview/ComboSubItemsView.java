/*
 * Stores the root view handed to its constructor and then calls initView on it.
 */
package com.norrevik.posmobile.customview;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.norrevik.posmobile.bussiness.CartBussiness;
import com.norrevik.posmobile.model.DmCustomer;

public class ComboSubItemsView {
    private String TAG = ComboSubItemsView.class.getName();
    private View mRoot;

    public ComboSubItemsView(AppCompatActivity activity, View root, DmCustomer dmCustomer, CartBussiness cartBussiness) {

        this.mRoot = root;
        initView();
    }

    private void initView() {
    }

}
