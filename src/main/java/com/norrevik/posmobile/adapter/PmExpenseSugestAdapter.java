/*
 * Supplies expense suggestions to an Android list widget and shows only the expenses whose
 * description matches the text typed so far. The adapter keeps two lists: the full list it was
 * built with, and a separate shown list. Every count and row comes from the shown list, which
 * starts empty, so nothing appears until a filter run publishes results. Each getFilter call makes
 * a new CustomerFilter over the full list. Its match step builds a fresh list, and its publish
 * step refills the shown list and tells the view to redraw.
 */
package com.norrevik.posmobile.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.norrevik.posmobile.holder.PmExpenseSugestHolder;
import com.norrevik.posmobile.model.PmExpense;

import java.util.ArrayList;
import java.util.List;

public class PmExpenseSugestAdapter extends ArrayAdapter<PmExpense> {
    private final List<PmExpense> mlist;
    private Activity mActivity;
    /**
     * Rows actually displayed. In the shown code, only the filter's publish step changes this
     * list.
     */
    private List<PmExpense> filteredData = new ArrayList<>();
    private PmExpenseSugestHolder.OnPmExpenseClick mPmExpenseClick;
    private LayoutInflater inflater;

    public PmExpenseSugestAdapter(Activity mActivity, int resource, List<PmExpense> mlist, PmExpenseSugestHolder.OnPmExpenseClick mPmExpenseClick) {
        super(mActivity, resource, mlist);
        this.mlist = mlist;
        this.inflater = mActivity.getLayoutInflater();
        this.mActivity = mActivity;
        this.mPmExpenseClick = mPmExpenseClick;
    }

    @Override
    public int getCount() {
        return filteredData.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PmExpenseSugestHolder holder = null;
        // A recycled row is read back through its tag, so the holder's row view must carry the
        // holder as its tag or the cast below fails.
        if (convertView == null) {
            holder = new PmExpenseSugestHolder(mActivity, mPmExpenseClick);
            holder.iniHolder(position, convertView, parent, inflater);
            convertView = holder.getConvertView();
        } else {
            holder = (PmExpenseSugestHolder) convertView.getTag();
        }
        holder.setElement(filteredData.get(position));
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new CustomerFilter(this, mlist);
    }

    class CustomerFilter extends Filter {
        PmExpenseSugestAdapter adapter;
        List<PmExpense> originalList;
        List<PmExpense> filteredList;

        public CustomerFilter(PmExpenseSugestAdapter adapter, List<PmExpense> originalList) {
            this.adapter = adapter;
            this.originalList = originalList;
            this.filteredList = new ArrayList<>();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            final List<PmExpense> filteredList = new ArrayList<>();
            final FilterResults results = new FilterResults();
            // A null or empty query copies the whole list, so clearing the text shows every
            // expense again.
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(originalList);
            } else {
                // The query is lowercased and trimmed, while descriptions are only lowercased. For
                // example, typing " Tax " becomes "tax", which matches the description "Income
                // tax" because "income tax" contains "tax".
                final String filterPattern = constraint.toString().toLowerCase().trim();
                for (final PmExpense expense : originalList) {
                    if (expense.getDescription().toLowerCase().contains(filterPattern)) {
                        filteredList.add(expense);
                    }
                }
            }
            results.values = filteredList;
            results.count = filteredList.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The list is cleared and refilled in place, so it stays the same object that getCount
            // and getView read.
            adapter.filteredData.clear();
            adapter.filteredData.addAll((List) results.values);
            adapter.notifyDataSetChanged();
        }
    }
}
