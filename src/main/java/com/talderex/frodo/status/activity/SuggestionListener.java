/*
 * Handles a successful suggestion response. After the footer, loading flag and load-more state are
 * reset, an empty response only brings up the keyboard when nothing is listed. Otherwise the whole
 * response is saved in the background through saveSuggestionItems, and its first 30 items are
 * merged into the adapter or replace its contents. Load-more is switched off at the end.
 */
package com.talderex.frodo.status.activity;

import android.content.Context;
import android.text.TextUtils;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.status.model.StatusPostSuggestionItem;
import com.talderex.frodo.status.model.StatusPostSuggestionItems;
import com.talderex.frodo.utils.UIUtils;
import com.mcxiaoke.next.task.TaskBuilder;

import java.util.List;
import java.util.concurrent.Callable;

class SuggestionListener implements Listener {
    final StatusEditActivity activity;

    SuggestionListener(StatusEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object data) {
        StatusPostSuggestionItems items = (StatusPostSuggestionItems) data;
        // Checked after the cast but before any view is touched, so a finishing activity gets no
        // UI updates.
        if (activity.isFinishing()) {
            return;
        }
        activity.mRecyclerView.setFooterLoading(false);
        activity.setSuggestionsLoading(true);
        activity.resetLoadMoreState();
        if (items.items == null || items.items.size() == 0) {
            if (activity.suggestionsExposable && activity.postSuggestionAdapter.getCount() == 0) {
                activity.mAutoCompleteText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Utils.showSoftInput2(activity.mAutoCompleteText);
                    }
                }, 200);
            }
            return;
        }
        // The save is a separate task with no callback, so the update below does not wait for it;
        // it stores all items, not only the first 30.
        TaskBuilder.create(new Callable<Object>() {
            @Override
            public Object call() {
                StatusEditActivity.saveSuggestionItems(activity, items);
                return null;
            }
        }, null, activity).start();
        // Caps the response at 30 items, e.g. 45 items keeps positions 0–29.
        List<StatusPostSuggestionItem> postItems = items.items.subList(0, Math.min(30, items.items.size()));
        // Merge path: an incoming item that matches an existing entry by both id and type
        // refreshes that entry's display fields in place.
        if (activity.suggestionsExposable && activity.postSuggestionAdapter.getCount() > 0) {
            for (StatusPostSuggestionItem item : postItems) {
                boolean find = false;
                for (StatusPostSuggestionItem statusPostSuggestionItem : activity.postSuggestionAdapter.getAllItems()) {
                    if (TextUtils.equals(statusPostSuggestionItem.id, item.id) && TextUtils.equals(statusPostSuggestionItem.type, item.type)) {
                        statusPostSuggestionItem.subtitle = item.subtitle;
                        statusPostSuggestionItem.postType = item.postType;
                        statusPostSuggestionItem.contentType = item.contentType;
                        statusPostSuggestionItem.icon = item.icon;
                        statusPostSuggestionItem.title = item.title;
                        statusPostSuggestionItem.reason = item.reason;
                        statusPostSuggestionItem.galleryTopicSubjectId = item.galleryTopicSubjectId;
                        statusPostSuggestionItem.galleryTopicSubjectType = item.galleryTopicSubjectType;
                        find = true;
                    }
                }
                // An item is appended only when no existing entry had the same id and type; every
                // matching entry was updated, not just the first.
                if (!find) {
                    activity.postSuggestionAdapter.add(item);
                }
            }
            activity.bottomSheetBehavior.setPeekHeight(UIUtils.getScreenHeight((Context) activity) / 2);
            // Trims the merged list back to 30 entries: 12 existing plus 25 unmatched new ones
            // gives 37, and positions 30–36 are removed.
            if (activity.postSuggestionAdapter.getCount() > 30) {
                activity.postSuggestionAdapter.removeRange(30, activity.postSuggestionAdapter.getCount());
            }
        } else {
            // Without exposable suggestions or existing entries, the adapter is replaced wholesale
            // by the capped response.
            activity.postSuggestionAdapter.clear();
            activity.postSuggestionAdapter.addAll(postItems);
        }
        if (activity.postSuggestionAdapter.getCount() > 0) {
            activity.mRecyclerView.scrollToPosition(0);
        }
        // Load-more is disabled after every non-empty response, whichever branch filled the
        // adapter.
        activity.mRecyclerView.loadMoreEnabled = false;
    }
}
