/*
 * Error callback for deleting an item from a DouListActivity. It reports the error as handled only
 * while that activity is finishing, and returns false otherwise.
 */
package com.talderex.movie.activity;

import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;

class DeleteDouListItemErrorListener implements ErrorListener {
    final DouListActivity activity;

    DeleteDouListItemErrorListener(DouListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(FrodoError error) {
        if (activity.isFinishing()) {
            return true;
        }
        return false;
    }
}
