package com.talderex.frodo.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.adapter.BaseArrayAdapter;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.db.GroupSearchHistory;
import com.talderex.frodo.group.db.SearchHistoryDB;
import com.talderex.frodo.utils.AppContext;

/**
 * List adapter for saved group-search keywords, each row showing the keyword and a delete icon.
 * Deleting removes the entry from SearchHistoryDB by id and from the adapter's own item list, then
 * refreshes the list.
 */
public class SearchHistoryAdapter extends BaseArrayAdapter {

    public SearchHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public final View createItemView(Object object, LayoutInflater inflater, int position, View convertView, ViewGroup parent) {
        final GroupSearchHistory history = (GroupSearchHistory) object;
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_history_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textView.setText(history.keyword);
        // The keyword is also kept as the text view's tag, alongside its text.
        holder.textView.setTag(history.keyword);
        // Reset on every bind so a recycled row deletes the history entry it currently shows.
        holder.delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The database row is deleted first and unconditionally; the list only redraws
                // when the entry was still in items, so a repeated tap does not refresh twice.
                SearchHistoryDB.getInstance(AppContext.getApplication()).deleteById(history.id);
                if (items.remove(history)) {
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }

    public static class ViewHolder {
        @BindView(R.id.text)
        TextView textView;
        @BindView(R.id.delete_history)
        ImageView delete;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
