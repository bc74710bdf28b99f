/*
 * A web-view URI widget that lets page scripts drive the hosting MovieListActivity. handle parses
 * the URI and switches on its path. A data picker request stores the callback and opens a picker
 * with the comma-split items. Other paths pass an interest count, store an extra reference string,
 * or replace the collection's model from JSON. The activity is reached by casting the web view's
 * context, so each action takes effect only when that context is a MovieListActivity.
 */
package com.talderex.frodo.subject.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.talderex.frodo.fangorns.model.doulist.SkynetModel;
import com.talderex.frodo.subject.activity.DataPickerActivity;
import com.talderex.frodo.subject.activity.MovieListActivity;
import com.talderex.frodo.utils.GsonHelper;
import com.talderex.rexxar.view.RexxarWidget;

import java.util.ArrayList;

public class MovieListWidget implements RexxarWidget {

    /**
     * Returns true for each of the four recognised paths even when the context is not a
     * MovieListActivity, so the URI counts as consumed; any other path returns false so other
     * handlers can try it.
     */
    @Override
    public final boolean handle(WebView view, String uri) {
        // Null or empty URIs are refused before parsing.
        if (TextUtils.isEmpty(uri)) {
            return false;
        }
        Uri parsedUri =  Uri.parse(uri);
        if (TextUtils.equals(parsedUri.getPath(), "/dataPicker")) {
            String callback = parsedUri.getQueryParameter("callback");
            String items = parsedUri.getQueryParameter("items");
            String selectedIndex = parsedUri.getQueryParameter("selected_index");
            String title = parsedUri.getQueryParameter("title");
            Context context = view.getContext();
            if (context instanceof MovieListActivity) {
                MovieListActivity activity = (MovieListActivity) context;
                // The callback is kept on the activity so the picker result can be sent back to
                // the page later.
                activity.subjectUri = callback;
                // Null items are treated as empty, and TextUtils.split returns an empty array for
                // empty text; "a,b,c" gives three entries.
                String[] itemArray = TextUtils.split(items == null ? "" : items, ",");
                ArrayList<String> strArrayList = new ArrayList<>();
                for (String item: itemArray) {
                    strArrayList.add(item);
                }
                // selected_index is an integer string; a missing or non-numeric value selects the
                // first item, as the picker does for an absent index.
                int index;
                try {
                    index = Integer.valueOf(selectedIndex);
                } catch (NumberFormatException e) {
                    index = 0;
                }
                DataPickerActivity.start(activity, strArrayList, index, title);
            }
            return true;
        }
        // The counts are forwarded as the raw query strings and can be null when the parameters
        // are absent.
        if (TextUtils.equals(parsedUri.getPath(), "/partial/updateInterestCount")) {
            String doneCount = parsedUri.getQueryParameter("doneCount");
            String total = parsedUri.getQueryParameter("total");
            Context context = view.getContext();
            if (context instanceof MovieListActivity) {
                MovieListActivity activity = (MovieListActivity) context;
                activity.updateCupProgress(doneCount, total);
            }
            return true;
        }
        if (TextUtils.equals(parsedUri.getPath(), "/partial/updateExtra")) {
            String extra = parsedUri.getQueryParameter("extra");
            Context context = view.getContext();
            if (context instanceof MovieListActivity) {
                MovieListActivity activity = (MovieListActivity) context;
                // The value is stored as given; a missing parameter sets referUri to null.
                activity.referUri = extra;
            }
            return true;
        }
        // The model arrives as JSON in the query; Gson returns null for a null string, so a
        // missing parameter leaves the current model and entry untouched.
        if (TextUtils.equals(parsedUri.getPath(), "/partial/updateSkynetModel")) {
            Context context = view.getContext();
            if (context instanceof MovieListActivity) {
                MovieListActivity activity = (MovieListActivity) context;
                String modelJson = parsedUri.getQueryParameter("skynetModel");
                SkynetModel skynetModel = GsonHelper.getGson().fromJson(modelJson, SkynetModel.class);
                if (skynetModel != null) {
                    // The model is assigned before showSkynetEntry is called, because the entry is
                    // redrawn from the collection that holds it.
                    activity.subjectCollection.skynetModel = skynetModel;
                    activity.showSkynetEntry(activity.subjectCollection);
                }
            }
            return true;
        }
        // Any path not listed here is left for other widgets.
        return false;
    }
}
