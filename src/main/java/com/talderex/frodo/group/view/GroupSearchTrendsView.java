/*
 * Rebuilds a vertical list of tappable rows from search trend words. setTrends discards the
 * previous rows and inflates one TextView per word. Each row's click handler reads the current
 * listener at tap time, so the listener may be set before or after the rows.
 */
package com.talderex.frodo.group.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talderex.frodo.group.R;
import com.talderex.frodo.search.model.SearchTrendWord;

import java.util.List;

/**
 * The hot search words of group search, one row each; a tap searches the word.
 */
public class GroupSearchTrendsView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(String keyword);
    }

    OnItemClickListener listener;

    public GroupSearchTrendsView(Context context) {
        super(context);
        // Both constructors force vertical orientation, so rows stack whatever the XML says.
        setOrientation(VERTICAL);
    }

    public GroupSearchTrendsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setTrends(List<SearchTrendWord> words) {
        // Clearing first makes each call replace the rows; a null list leaves the view empty.
        removeAllViews();
        if (words == null) {
            return;
        }
        for (final SearchTrendWord word : words) {
            TextView view = (TextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.item_group_search_trend_word, this, false);
            view.setText(word.name);
            view.setOnClickListener(v -> {
                if (listener != null) {
                    // Passes the word's name, the same text the row shows.
                    listener.onItemClick(word.name);
                }
            });
            addView(view);
        }
    }
}
