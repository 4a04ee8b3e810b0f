/*
 * Filters a customer list by a keyword and shows the matches through ArrayAdapter. Each getFilter
 * call makes a new CustomerFilter over the full list. performFiltering builds a new list of
 * matches, and publishResults copies it into filteredCustomers and notifies the view; getCount and
 * getView read only from filteredCustomers. Rows are CustomerHolder objects, reused through the
 * row view's tag and given the click listener.
 */
package com.norrevik.posmobile.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.norrevik.posmobile.holder.CustomerHolder;
import com.norrevik.posmobile.model.DmCustomer;
import com.norrevik.posmobile.util.Utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows customers filtered by a keyword. getCount and getView read filteredCustomers, not the list
 * given to ArrayAdapter, so nothing shows until a filter has published results.
 */
public class CustomerAdapter extends ArrayAdapter<DmCustomer> {

    private LayoutInflater inflater;
    /**
     * Filled only by publishResults, which clears and refills it in place, so the list object
     * itself is never replaced.
     */
    private List<DmCustomer> filteredCustomers = new ArrayList<>();
    /**
     * The unfiltered list given to ArrayAdapter; every filter run searches it, and nothing here
     * changes it.
     */
    private final List<DmCustomer> mlist;
    private Activity mActivity;
    private CustomerHolder.OnCustomerClick mOnCustomerClick;

    public CustomerAdapter(Activity context, int resource, List<DmCustomer> objects, CustomerHolder.OnCustomerClick mOnCustomerClick) {
        super(context, resource, objects);
        this.mlist = objects;
        inflater = context.getLayoutInflater();
        this.mActivity = context;
        this.mOnCustomerClick = mOnCustomerClick;
    }

    @Override
    public int getCount() {
        return filteredCustomers.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CustomerHolder holder;
        if (convertView == null) {
            holder = new CustomerHolder(mActivity, mOnCustomerClick);
            holder.iniHolder(position, convertView, parent, inflater);
            convertView = holder.getConvertView();
        } else {
            holder = (CustomerHolder) convertView.getTag();
        }
        holder.setElement(filteredCustomers.get(position));
        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Each call returns a new filter bound to this adapter and the full list.
        return new CustomerFilter(this, mlist);
    }

    class CustomerFilter extends Filter {

        CustomerAdapter adapter;
        List<DmCustomer> originalList;
        List<DmCustomer> filteredList;

        public CustomerFilter(CustomerAdapter adapter, List<DmCustomer> originalList) {
            this.adapter = adapter;
            this.originalList = originalList;
            this.filteredList = new ArrayList<>();
        }

        /**
         * Filter by keyword.
         *
         * @param charSequence   : input keyword
         */
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // A new result list is made for each run, so a run never changes the list of an
            // earlier run that may still be being published.
            filteredList = new ArrayList<>();
            final FilterResults results = new FilterResults();

            // A null or empty keyword matches every customer.
            if (charSequence == null || charSequence.length() == 0) {
                filteredList.addAll(originalList);
            } else {
                // Example: " AN " becomes "an", and because each field is also lowercased, it
                // matches a first name such as "Anna".
                final String filterPattern = charSequence.toString().toLowerCase().trim();

                // Because of the else-if chain, a customer is added at most once, at the first
                // field that matches. The fields are checked as first name, last name, email,
                // phone, and then phone against the keyword rewritten by
                // Utilities.fixPhoneNumbTo84. Matches keep the order of the original list.
                for (final DmCustomer item : originalList) {
                    if (item.getFirstName().toLowerCase().contains(filterPattern)) {
                        filteredList.add(item);
                    } else if (item.getLastName().toLowerCase().contains(filterPattern)) {
                        filteredList.add(item);
                    } else if (item.getLastName().toLowerCase().contains(filterPattern)) {
                        filteredList.add(item);
                    } else if (item.getEmail().toLowerCase().contains(filterPattern)) {
                        filteredList.add(item);
                    } else if (item.getPhone().toLowerCase().contains(filterPattern)) {
                        filteredList.add(item);
                    } else if (item.getPhone().toLowerCase().contains(Utilities.fixPhoneNumbTo84(filterPattern))) {
                        filteredList.add(item);
                    }
                }

            }
            results.values = filteredList;
            results.count = filteredList.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Filter calls this on the UI thread; the shared list is refilled in place before the
            // view is notified, so getCount and getView see the same contents.
            adapter.filteredCustomers.clear();
            adapter.filteredCustomers.addAll((List) filterResults.values);
            adapter.notifyDataSetChanged();
        }
    }

}
