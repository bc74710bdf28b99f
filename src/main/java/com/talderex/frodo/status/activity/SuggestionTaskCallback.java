/*
 * Merges a task's list of draft suggestions into the adapter, or brings up the keyboard when there
 * is nothing to show. On success it marks the drafts as loaded. With hasSuggestionData set, it
 * prepends up to 10 drafts and removes listed entries they duplicate; otherwise it appends up to
 * 10 drafts. Both success and failure mark the first two items as exposed and track them once at
 * least two items are listed.
 */
package com.talderex.frodo.status.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.status.model.StatusPostSuggestionItem;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.UIUtils;
import com.mcxiaoke.next.task.SimpleTaskCallback;

import java.util.ArrayList;
import java.util.List;

class SuggestionTaskCallback extends SimpleTaskCallback {
    final StatusEditActivity activity;

    SuggestionTaskCallback(StatusEditActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onTaskSuccess(Object data, Bundle earlierCallbackData) {
        // A null result becomes an empty list, so the loops below always have a list to iterate.
        List<StatusPostSuggestionItem> drafts = data == null ? new ArrayList<StatusPostSuggestionItem>() : (List<StatusPostSuggestionItem>) data;
        if (AppContext.isDebug()) {
            Log.d("d_request ", " onTaskSuccess = true");
        }

        // Set before the finishing check, so the flag changes even when no UI work follows;
        // onTaskFailure sets it only after that check.
        activity.setDraftSuggestionsLoaded(true);
        if (activity.isFinishing()) {
            return;
        }

        // No drafts and an empty adapter: the soft keyboard opens after 200 ms instead of the
        // list.
        if ((drafts == null || drafts.size() == 0) && activity.postSuggestionAdapter.getCount() == 0) {
            activity.mAutoCompleteText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Utils.showSoftInput2(activity.mAutoCompleteText);
                }
            }, 200);
        } else {
            // With hasSuggestionData set, drafts are merged against the entries already in the
            // adapter.
            if (activity.hasSuggestionData) {
                List<StatusPostSuggestionItem> needAddList = new ArrayList<>();
                for (StatusPostSuggestionItem drafItem : drafts) {
                    for (StatusPostSuggestionItem item : activity.postSuggestionAdapter.getAllItems()) {
                        // A draft that matches a listed entry by id and type takes that entry's
                        // display fields, and the entry is queued for removal so the draft takes
                        // its place.
                        if (TextUtils.equals(drafItem.id, item.id) && TextUtils.equals(drafItem.type, item.type)) {
                            drafItem.subtitle = item.subtitle;
                            drafItem.postType = item.postType;
                            drafItem.contentType = item.contentType;
                            drafItem.title = item.title;
                            drafItem.icon = item.icon;
                            drafItem.reason = item.reason;
                            drafItem.galleryTopicSubjectId = item.galleryTopicSubjectId;
                            drafItem.galleryTopicSubjectType = item.galleryTopicSubjectType;
                            needAddList.add(item);
                        }
                    }
                }

                // 添加的是草稿
                if (needAddList.size() > 0) {
                    // Removal happens after the scan, so the adapter's list is not changed while
                    // it is being iterated.
                    for (StatusPostSuggestionItem add : needAddList) {
                        activity.postSuggestionAdapter.remove(add);
                    }
                }

                if (drafts.size() > 0) {
                    // Up to 10 drafts go to the top in their given order, e.g. 14 drafts prepend
                    // only their first 10; matched entries were removed even when their draft
                    // falls beyond those 10.
                    List<StatusPostSuggestionItem> topicDraftItems = drafts.subList(0, Math.min(10, drafts.size()));
                    activity.postSuggestionAdapter.prependAll(0, topicDraftItems);
                }

                if (activity.postSuggestionAdapter.getCount() == 0) {
                    activity.mAutoCompleteText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Utils.showSoftInput2(activity.mAutoCompleteText);
                        }
                    }, 200);
                } else {
                    // Peeks at half the screen height using integer division, e.g. 1920 px gives
                    // 960 px.
                    activity.bottomSheetBehavior.setPeekHeight(UIUtils.getScreenHeight((Context) activity) / 2);
                }
                // Caps at 30 entries after prepending: 10 drafts on top of 25 listed entries gives
                // 35, and the last 5 are dropped.
                if (activity.postSuggestionAdapter.getCount() > 30) {
                    activity.postSuggestionAdapter.removeRange(30, activity.postSuggestionAdapter.getCount());
                }
            } else if (drafts.size() > 0) {
                activity.postSuggestionAdapter.addAll(drafts.subList(0, Math.min(10, drafts.size())));
            }
            if (activity.postSuggestionAdapter.getCount() > 0) {
                activity.mRecyclerView.scrollToPosition(0);
            }
            // Exposure is recorded here only when at least two items are listed; then exactly the
            // first two are marked and tracked, so a single item is not tracked here.
            if (activity.postSuggestionAdapter.getCount() > 1) {
                for (int i = 0; i < Math.min(2, activity.postSuggestionAdapter.getCount()); i++) {
                    StatusPostSuggestionItem item = activity.postSuggestionAdapter.getItem(i);
                    item.exposed = true;
                    activity.trackSuggestionExposed(i, item);
                }
            }
        }
    }

    @Override
    public void onTaskFailure(Throwable error, Bundle earlierCallbackData) {
        if (AppContext.isDebug()) {
            Log.d("d_request ", " onTaskFailure = true");
        }

        if (activity.isFinishing()) {
            return;
        }

        // A failure still counts as drafts loaded, but only when the activity is not finishing.
        activity.setDraftSuggestionsLoaded(true);
        // On failure the view changes only when hasSuggestionData is set: an empty adapter brings
        // up the keyboard, and otherwise the sheet peeks at half height.
        if (activity.hasSuggestionData && activity.postSuggestionAdapter.getCount() == 0) {
            activity.mAutoCompleteText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Utils.showSoftInput2(activity.mAutoCompleteText);
                }
            }, 200);
        } else if (activity.hasSuggestionData && activity.postSuggestionAdapter.getCount() > 0) {
            activity.bottomSheetBehavior.setPeekHeight(UIUtils.getScreenHeight((Context) activity) / 2);
        }
        if (activity.postSuggestionAdapter.getCount() > 1) {
            for (int i = 0; i < Math.min(2, activity.postSuggestionAdapter.getCount()); i++) {
                StatusPostSuggestionItem item = activity.postSuggestionAdapter.getItem(i);
                item.exposed = true;
                activity.trackSuggestionExposed(i, item);
            }
        }
    }
}
