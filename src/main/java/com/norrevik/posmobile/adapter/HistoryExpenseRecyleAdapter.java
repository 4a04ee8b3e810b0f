/*
 * Shows PmExpense entries in a RecyclerView with a single view type. Holders come from
 * HistoryExpenseRecycleHolder.newInstance, and each bind passes the expense at that position.
 */
package com.norrevik.posmobile.adapter;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.norrevik.posmobile.holder.HistoryExpenseRecycleHolder;
import com.norrevik.posmobile.model.PmExpense;

import java.util.ArrayList;

public class HistoryExpenseRecyleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity mActivity;
    private ArrayList<PmExpense> data;
    private LayoutInflater inflater;

    public HistoryExpenseRecyleAdapter(Activity context, ArrayList<PmExpense> array) {
        mActivity = context;
        data = array;
        inflater = (LayoutInflater) mActivity.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The cast requires the Activity given to the constructor to be an AppCompatActivity; any
        // other Activity causes a ClassCastException when the first row is created.
        return HistoryExpenseRecycleHolder.newInstance((AppCompatActivity) mActivity, inflater);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ((HistoryExpenseRecycleHolder) viewHolder).setElement(data.get(i));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

}
