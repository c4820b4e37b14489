/*
 * Backs an auto-complete dropdown with a list of strings that callers replace as a whole through
 * setData. Count and items are read from that list rather than from the superclass's own storage.
 * The filter returns the list unchanged for any non-null constraint, so the dropdown shows
 * whatever setData last stored.
 */
package com.talmevan.weatherapp.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

public class AutoSuggestAdapter extends ArrayAdapter<String> implements Filterable {

	private List<String> mlistData = new ArrayList<String>();
	
	public AutoSuggestAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
	}

	/**
	 * Copies the elements into the adapter's own list, so later changes to the caller's list don't
	 * reach the adapter; it does not notify observers itself.
	 */
	public void setData(List<String> mlistData) {
		this.mlistData.clear();
		this.mlistData.addAll(mlistData);
	}

	@Override
	public int getCount() {
		return mlistData.size();
	}

	@Override
	public String getItem(int position) {
		return mlistData.get(position);
	}

	public String getObject(int position) {
		return mlistData.get(position);
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();
				if (constraint != null) {
					// The suggestions are supplied through setData; hand them over unfiltered
					filterResults.values = mlistData;
					filterResults.count = mlistData.size();
				}
				return filterResults;
			}

			@Override
			protected void publishResults(CharSequence contraint,
					FilterResults results) {
				// A null constraint leaves count at 0, so the views are invalidated even when the
				// list holds entries.
				if (results != null && results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		};
	}

}
