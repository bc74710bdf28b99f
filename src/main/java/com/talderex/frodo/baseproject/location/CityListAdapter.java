/*
 * List adapter for FullLocation rows grouped under sticky letter headers, with a name filter.
 * updateLocations merges new locations into the current items and sorts them: entries whose letter
 * starts with A–Z come before all others, and each group is in alphabetical order. getHeaderId
 * maps an item's first letter to an index in PinyinHelper.INDEX_LETTERS, and getHeaderView turns
 * that index back into the header text. CityFilter searches a snapshot taken on its first run and
 * publishes the sorted matches as the adapter's items. Row taps go to the listener given to
 * setOnClickLocationItem.
 */
package com.talderex.frodo.baseproject.location;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.adapter.BaseArrayAdapter;
import com.talderex.frodo.baseproject.location.model.FullLocation;
import com.talderex.frodo.utils.pinyin.PinyinHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class CityListAdapter extends BaseArrayAdapter<FullLocation> implements
        StickyListHeadersAdapter{
    protected OnClickLocationItem clickListener;
    protected CityFilter filter2;
    /**
     * Matches one ASCII letter; the sort tests the first character of each letter field with it.
     */
    Pattern letterPattern = Pattern.compile("[a-zA-Z]");

    public CityListAdapter(Context context) {
        super(context);
    }

    /**
     * New locations are added to the existing ones, not swapped in for them; the combined list is
     * sorted, then replaces the contents. Duplicates are kept.
     */
    public final void updateLocations(List<FullLocation> locations) {
        List<FullLocation> allLocations = new ArrayList<>();
        allLocations.addAll(getItems());
        allLocations.addAll(locations);
        sortLocations(allLocations);
        this.clear();
        this.addAll(allLocations);
    }

    public final void setOnClickLocationItem(OnClickLocationItem listener) {
        clickListener = listener;
    }

    @Override
    public View createItemView(FullLocation item, LayoutInflater inflater, int position,
            View convertView, ViewGroup parent) {
        return bindItemView(item, position, convertView, parent);
    }

    public View bindItemView(final FullLocation location, int position, View convertView,
            ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_city, parent, false);
        }

        // The cast requires the row layout's root to be a TextView.
        TextView txtLocation = (TextView) convertView;
        txtLocation.setText(location.name);
        // A fresh listener is set on every bind, so a recycled row always reports the location it
        // now shows.
        txtLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onLocationClick(location);
                }
            }
        });
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.location_header, parent, false);
        }
        TextView textView = (TextView) convertView;
        int index = (int) getHeaderId(position);
        textView.setText(PinyinHelper.INDEX_LETTERS[index]);
        return textView;
    }

    @Override
    public long getHeaderId(int position) {
        // The letter must be non-null and non-empty, because its first character is taken.
        FullLocation location = getItem(position);
        String letter = location.letter;
        int i = 0;
        for (; i< PinyinHelper.INDEX_LETTERS.length; i++) {
            if (PinyinHelper.INDEX_LETTERS[i].equalsIgnoreCase(letter.substring(0, 1))) {
                return i;
            }
        }
        // With no match the loop ends with i equal to the array length, and the last index is
        // returned, so every unknown first letter shares the final header; with N entries, a
        // letter starting with a digit gets header N-1.
        if (i == PinyinHelper.INDEX_LETTERS.length) {
            return i - 1;
        } else {
            return i;
        }
    }

    private void sortLocations(List<FullLocation> locations) {
        Collections.sort(locations, new Comparator<Object>() {
            @Override
            public int compare(Object first, Object second) {
                FullLocation city = (FullLocation) first;
                FullLocation city2 = (FullLocation) second;
                String s2 = city2.letter.toLowerCase();
                String s1 = city.letter.toLowerCase();

                // Here matcher tests the second item and matcher2 tests the first.
                Matcher matcher = letterPattern.matcher(s2.substring(0, 1));
                Matcher matcher2 = letterPattern.matcher(s1.substring(0, 1));
                // A letter-first item sorts before a non-letter-first one, so comparing "b…" with
                // "#…" returns -1. If both or neither start with a letter, lowercase string order
                // decides.
                if (matcher2.matches()) {
                    if (!matcher.matches()) {
                        return -1;
                    }
                } else {
                    if (matcher.matches()) {
                        return 1;
                    }
                }

                return s1.compareTo(s2);
            }
        });
    }

    @Override
    public Filter getFilter() {
        // The filter is created once and reused, so its snapshot is kept across queries.
        if (filter2 == null) {
            filter2 = new CityFilter();
        }
        return filter2;
    }

    class CityFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // The first run copies the current items into filteredItems under the lock. Later runs
            // search that same copy, not the items it published.
            if (filteredItems == null) {
                synchronized (lock) {
                    filteredItems = new ArrayList<>(items);
                }
            }

            // A null or empty query returns a copy of the whole snapshot, which restores the
            // unfiltered list.
            if (prefix == null || prefix.length() == 0) {
                ArrayList<FullLocation> list;
                synchronized (lock) {
                    list = new ArrayList<>(filteredItems);
                }
                results.values = list;
                results.count = list.size();
            } else {
                String prefixString = prefix.toString().toLowerCase();

                ArrayList<FullLocation> values;
                // Each location is cloned under the lock, so matching and the published list work
                // on copies.
                synchronized (lock) {
                    values = new ArrayList<>();
                    for (FullLocation location : filteredItems) {
                        values.add(location.clone());
                    }
                }

                final int count = values.size();
                ArrayList<FullLocation> newValues = new ArrayList<>();

                for (int i = 0; i < count; i++) {
                    final FullLocation value = values.get(i);
                    final String valueText = value.name.toLowerCase();

                    // A location with no children matches on its own name. A location with
                    // children is never added itself; only its matching children are. For example,
                    // the query "ba" against a parent with children "Bay" and "Oak" yields just
                    // "Bay".
                    if (value.children == null || value.children.size() == 0) {
                        if (valueText.contains(prefixString)) {
                            newValues.add(value);
                        }
                    } else {
                        for (FullLocation child : value.children) {
                            String childText = child.name.toLowerCase();
                            if (childText.contains(prefixString)) {
                                newValues.add(child);
                            }
                        }

                    }
                }
                // The matches are sorted again because children from different parents arrive
                // mixed together.
                sortLocations(newValues);

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The result list becomes the adapter's items; a zero count invalidates the list
            // instead of reporting a change.
            items = (ArrayList<FullLocation>) results.values;
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
