/*
 * Section header for a grouped block of results. It shows the block's type name and a "more" view.
 * A click on "more" logs an event with the query and type, then opens NewSearchResultListActivity
 * for that type and query. The bound item must be a BaseSearchMoreItem, and bindItem does not call
 * the base version, so no exposure event is sent.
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

public class SearchResultGroupDividerHolder extends SearchResultBaseHolder {

    private static final int layoutRes = R.layout.list_item_new_search_result_subject_divider;

    public static SearchResultGroupDividerHolder create(ViewGroup parent){
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new SearchResultGroupDividerHolder(layoutInflater.inflate(layoutRes, parent, false));
    }

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.more)
    TextView more;

    private SearchResultGroupDividerHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public final void bindItem(BaseSearchItem item, int index) {
        // Only a BaseSearchMoreItem is accepted; any other item type throws ClassCastException on
        // this cast.
        final BaseSearchMoreItem moreItem = (BaseSearchMoreItem) item;
        if (item instanceof BaseSearchItem) {
            title.setText(moreItem.typeName);

            // The listener is re-created on each bind so it captures the current item's type and
            // query.
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("keyword", moreItem.query);
                        json.put("type", moreItem.type);
                        // Tracking runs before navigation. A JSON failure is only logged, so the
                        // list screen opens either way.
                        Tracker.trackEvent(context, "click_search_more_subject", json.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The row's context must be an Activity; otherwise this cast throws inside the
                    // click handler.
                    NewSearchResultListActivity.start((Activity) context, moreItem.type, moreItem.typeName, moreItem.query);
                }
            });
        }
    }

}
