/*
 * Callable wrapper that runs StatusEditActivity.loadSuggestionItems for the activity and returns
 * its result as the task result.
 */
package com.talderex.frodo.status.activity;

import java.util.concurrent.Callable;

class SuggestionItemsTask implements Callable {
    final StatusEditActivity activity;

    SuggestionItemsTask(StatusEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object call() {
        return StatusEditActivity.loadSuggestionItems(activity);
    }
}
