/*
 * An empty abstract base over the raw RecyclerView.Adapter type that adds no members.
 */
package com.norrevik.posmobile.adapter;

import android.support.v7.widget.RecyclerView;

public abstract class BaseRecycleAdapter extends RecyclerView.Adapter {
}
