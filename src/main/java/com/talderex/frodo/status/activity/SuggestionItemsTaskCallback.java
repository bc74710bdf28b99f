/*
 * Receives the result of loading stored suggestions. On success the data is cast to a list of
 * StatusPostSuggestionItem and appended to the adapter. onSuggestionsLoadFinished is called after
 * both success and failure, so the activity is told either way.
 */
package com.talderex.frodo.status.activity;

import android.os.Bundle;

import com.talderex.frodo.status.model.StatusPostSuggestionItem;
import com.mcxiaoke.next.task.SimpleTaskCallback;

import java.util.ArrayList;

class SuggestionItemsTaskCallback extends SimpleTaskCallback {
    final StatusEditActivity activity;

    SuggestionItemsTaskCallback(StatusEditActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onTaskSuccess(Object data, Bundle earlierCallbackData) {
        ArrayList<StatusPostSuggestionItem> localSuggestions = (ArrayList<StatusPostSuggestionItem>) data;
        activity.postSuggestionAdapter.addAll(localSuggestions);
        activity.onSuggestionsLoadFinished();
    }

    @Override
    public void onTaskFailure(Throwable error, Bundle earlierCallbackData) {
        activity.onSuggestionsLoadFinished();
    }
}
