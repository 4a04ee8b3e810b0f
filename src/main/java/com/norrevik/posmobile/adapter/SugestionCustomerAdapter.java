/*
 * Supplies customer suggestions to a RecyclerView and narrows them by typed text, matched against
 * first name, last name and phone. The adapter keeps the full list and a current list, and the
 * current list starts as that same object. Counts and binding read the current list. Each
 * getFilter call returns a new Filter whose match step builds a result from the full list. Its
 * publish step swaps the current list for that result and redraws.
 */
package com.norrevik.posmobile.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.norrevik.posmobile.holder.AbsRecyleHolder;
import com.norrevik.posmobile.holder.SuggestionCustomerHolder;
import com.norrevik.posmobile.model.DmCustomer;
import com.norrevik.posmobile.util.Utilities;

import java.util.ArrayList;

public class SugestionCustomerAdapter extends BaseRecycleAdapter implements Filterable {
    private final Activity mActivity;
    private ArrayList<DmCustomer> data;
    private LayoutInflater inflater;
    private ArrayList<DmCustomer> dataFilter=new ArrayList<>();
    private SuggestionCustomerHolder.OnItemRecyle mOnItemRecyle;

    public SugestionCustomerAdapter(Activity mActivity, ArrayList<DmCustomer> data, SuggestionCustomerHolder.OnItemRecyle mOnItemRecyle) {
        this.mActivity = mActivity;
        this.data = data;
        // The initial empty list is replaced here. Until the first publish, the current list is
        // the caller's own list object.
        this.dataFilter=data;
        this.mOnItemRecyle = mOnItemRecyle;
        this.inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return SuggestionCustomerHolder.newInstance(mActivity, inflater, mOnItemRecyle);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((AbsRecyleHolder) holder).setElement(dataFilter.get(position));
    }

    @Override
    public int getItemCount() {
        return dataFilter.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            // Filter runs this step on a worker thread, then passes its results to publishResults
            // on the main thread.
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();
                ArrayList<DmCustomer> result;
                // An empty query returns the full list itself rather than a copy, so after
                // clearing the text the current list is again the caller's list.
                if (charString.isEmpty()) {
                    result = data;
                } else {
                    ArrayList<DmCustomer> filteredList = new ArrayList<>();
                    for (DmCustomer row : data) {
                        // Names and phone are lowercased, and the query is lowercased but not
                        // trimmed. For example, "an" matches a first name "Anna" because "anna"
                        // contains "an".
                        String name=row.getFirstName().toLowerCase();
                        String lasName=row.getLastName().toLowerCase();
                        // The phone is compared in the form returned by
                        // Utilities.fixPhoneNumbTo84, not as stored, so the query must match that
                        // output.
                        String phone=Utilities.fixPhoneNumbTo84(row.getPhone().toLowerCase());
                        if (name.contains(charString.toLowerCase()) || lasName.contains(charString.toLowerCase())||phone.contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }
                    result = filteredList;
                }
                // Only values is set here. count keeps its default, and publishResults never reads
                // it.
                FilterResults filterResults = new FilterResults();
                filterResults.values = result;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swapping the reference rather than copying leaves the full list untouched for
                // the next filter run. getItemCount and onBindViewHolder then read the new list.
                dataFilter = (ArrayList<DmCustomer>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
