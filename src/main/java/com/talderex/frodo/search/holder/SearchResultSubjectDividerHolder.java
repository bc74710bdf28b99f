/*
 * Shows a divider row that heads a group of search results, with the group's type name as its
 * title and a "more" view that can be tapped. Binding casts the item to BaseSearchMoreItem, sets
 * the title from typeName and puts a click listener on the more view. On a tap, the listener first
 * sends a tracking event built from the item's query and type. It then opens
 * NewSearchResultListActivity for that same type, type name and query. The create method inflates
 * the divider layout against the parent.
 */
package com.talderex.frodo.search.holder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.search.R;
import com.talderex.frodo.search.activity.NewSearchResultListActivity;
import com.talderex.frodo.search.model.BaseSearchItem;
import com.talderex.frodo.search.model.BaseSearchMoreItem;
import com.talderex.frodo.utils.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultSubjectDividerHolder extends SearchResultBaseHolder {
    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.more)
    TextView more;
    private static final int layoutId = R.layout.list_item_new_search_result_subject_divider;

    private SearchResultSubjectDividerHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public final void bindItem(BaseSearchItem item, int position) {
        // The adapter must route only BaseSearchMoreItem instances to this holder, because any
        // other item type fails at this cast with a ClassCastException.
        final BaseSearchMoreItem moreItem = (BaseSearchMoreItem) item;
        if (moreItem instanceof BaseSearchMoreItem) {
            title.setText(moreItem.typeName);
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A JSONException while building the tracking payload is only printed, so a
                    // tracking failure never stops the activity launch that follows.
                    try {
                        JSONObject object = new JSONObject();
                        object.put("keyword", moreItem.query);
                        object.put("type", moreItem.type);
                        Tracker.trackEvent(context,"click_search_more_subject",object.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The context must be an Activity, since it is cast for the launch. The
                    // listener uses the item captured when this bind ran, and each rebind replaces
                    // the listener.
                    NewSearchResultListActivity.start((Activity) context, moreItem.type, moreItem.typeName, moreItem.query);
                }
            });
        }
    }

    public static SearchResultSubjectDividerHolder create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Passing parent with attachToRoot set to false gives the root view the parent's layout
        // params without adding it to the parent.
        return new SearchResultSubjectDividerHolder(inflater.inflate(layoutId, parent, false));
    }
}
