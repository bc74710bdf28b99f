/*
 * Base for search result rows. It caches the row's Context, Resources and an inflater at
 * construction, reports a one-time exposure event per item in bindItem, and gives subclasses click
 * tracking and clicked/unclicked title colors. Subclasses that want exposure reporting must call
 * super.bindItem; overrides that skip it never report. Both events read the current query from a
 * static field on NewSearchActivity. They pick the tab fields according to which activity hosts
 * the row.
 */
package com.talderex.frodo.search.holder;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.search.R;
import com.talderex.frodo.search.activity.NewSearchActivity;
import com.talderex.frodo.search.activity.NewSearchResultListActivity;
import com.talderex.frodo.search.model.BaseSearchItem;
import com.talderex.frodo.utils.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SearchResultBaseHolder<T extends BaseSearchItem> extends RecyclerView.ViewHolder {

    /**
     * Taken from the row view, so it is the hosting activity whenever the row is inflated from the
     * activity's own views. The instanceof checks below depend on that.
     */
    protected Context context;

    protected Resources resources;

    protected LayoutInflater inflater;

    /**
     * Read only in bindItem; disableExposure is the only other place that changes it.
     */
    protected boolean exposureEnabled = true;

    private SearchResultBaseHolder(View itemView, boolean trackExposure) {
        super(itemView);
        context = itemView.getContext();
        resources = itemView.getResources();
        inflater = LayoutInflater.from(context);
        exposureEnabled = true;
    }

    public SearchResultBaseHolder(View itemView) {
        this(itemView, true);
    }

    /**
     * Passing true stops later exposure reports from this holder, and false turns them back on.
     * The setting belongs to the holder, so a recycled holder keeps the last value set.
     */
    public final void disableExposure(boolean disable) {
        this.exposureEnabled = !disable;
    }

    protected final void applyTextColor(TextView textView, boolean isClicked) {
        // Example: isClicked true picks common_info_color, and false picks common_title_color_new.
        int c = resources.getColor(isClicked ? R.color.common_info_color : R.color.common_title_color_new);
        textView.setTextColor(c);
    }

    /**
     * The host decides the tab fields. NewSearchActivity adds both tab and sub_tab,
     * NewSearchResultListActivity adds only sub_tab, and any other context adds neither.
     */
    protected final void trackClick(BaseSearchItem item) {
        try {
            JSONObject json = new JSONObject();
            json.put("uri", item.uri);
            json.put("pos", item.subPosition);
            json.put("item_type", item.targetType);
            json.put("module_type", item.moduleType);
            json.put("keyword", NewSearchActivity.lastQueryText);
            if (context instanceof NewSearchActivity) {
                json.put("tab", ((NewSearchActivity)context).entryName);
                json.put("sub_tab", ((NewSearchActivity) context).getTabSourceName());
            } else if (context instanceof NewSearchResultListActivity) {
                json.put("sub_tab", ((NewSearchResultListActivity) context).type);
            }
            Tracker.trackEvent(context, "click_search_item", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void bindItem(T item, int index) {
        // explored lives on the model, so the once-only rule holds across scrolling and holder
        // recycling.
        if (exposureEnabled && !item.explored) {
            // 曝光上报，每个 item 只报一次
            try {
                JSONObject json = new JSONObject();
                json.put("uri", item.uri);
                json.put("pos", item.subPosition);
                json.put("module_type", item.moduleType);
                json.put("keyword", NewSearchActivity.lastQueryText);
                // Unlike trackClick, tab here comes from the static referEntry rather than from
                // the hosting activity.
                json.put("tab", NewSearchActivity.referEntry);

                if (context instanceof NewSearchActivity) {
                    json.put("sub_tab", ((NewSearchActivity)context).getTabSourceName());
                } else if (context instanceof NewSearchResultListActivity) {
                    json.put("sub_tab", ((NewSearchResultListActivity) context).type);
                }
                Tracker.trackEvent(context, "search_result_item_exposed", json.toString());
                // Set only after trackEvent returns. If building the JSON throws, explored stays
                // false and a later bind tries again.
                item.explored = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
