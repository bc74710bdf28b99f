/*
 * Adds a header row at position 0 that shows a result count and title, and shifts every real item
 * down one row. Subclasses supply item row views through createItemView(inflater, parent) and
 * bindItemView. An empty list reports zero rows, so no header appears without items.
 */
package com.talderex.frodo.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talderex.frodo.baseproject.adapter.BaseArrayAdapter;
import com.talderex.frodo.search.R;

public abstract class BaseSearchAdapter<T> extends BaseArrayAdapter<T> {

    public BaseSearchAdapter(Context context) {
        super(context);
    }

    @Override
    public final View createItemView(T item, LayoutInflater inflater, int position, View convertView, ViewGroup parent) {
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is view type 0 (the header). Every other position is type 1 (an item), which
        // matches the two types reported by getViewTypeCount.
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        // For example, 5 items give 6 rows. An empty list stays at 0 rather than showing a lone
        // header.
        return count == 0 ? 0 : count + 1;
    }

    @Override
    public T getItem(int position) {
        // The header row has no data, so it maps to null. Row 3 maps to underlying item 2.
        return getItemViewType(position) == 0 ? null : super.getItem(position - 1);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            LayoutInflater inflater = this.inflater;
            int count = getTotalCount();
            TextView textView;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_search_total, parent, false);
                // The TextView is kept in the view's tag so a recycled header can skip the
                // findViewById lookup. ListView only hands back a convertView of the same view
                // type, so the tag here always holds that TextView.
                textView = (TextView) convertView.findViewById(android.R.id.text1);
                convertView.setTag(textView);
            } else {
                textView = (TextView) convertView.getTag();
            }
            // The header text formats whatever getTotalCount and getResultTitle return. With
            // neither overridden, it shows 0 and the default title.
            textView.setText(context.getString(R.string.search_result_total, count, getResultTitle()));
        } else {
            T item = getItem(position);
            if (convertView == null) {
                // The subclass builds a new row only when there is nothing to recycle.
                // bindItemView then fills every item row, new or reused.
                convertView = createItemView(this.inflater, parent);
            }
            bindItemView(item, convertView);
        }
        return convertView;
    }

    public int getTotalCount() {
        return 0;
    }

    public String getResultTitle() {
        return context.getString(R.string.title_result);
    }

    public abstract View createItemView(LayoutInflater inflater, ViewGroup parent);
    public abstract void bindItemView(T item, View view);
}
