/*
 * Handles a failed suggestion request unless the activity is finishing. It stops the footer's
 * loading indicator and resets the loading and load-more state. With suggestions exposable and an
 * empty adapter, the soft keyboard opens after 200 ms; with items listed, the sheet peeks at half
 * the screen height.
 */
package com.talderex.frodo.status.activity;

import android.content.Context;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.utils.UIUtils;

class SuggestionErrorListener implements ErrorListener {
    final StatusEditActivity activity;

    SuggestionErrorListener(StatusEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(FrodoError error) {
        if (activity.isFinishing()) {
            return false;
        }

        activity.mRecyclerView.setFooterLoading(false);
        activity.setSuggestionsLoading(true);
        activity.resetLoadMoreState();
        if (activity.suggestionsExposable && activity.postSuggestionAdapter.getCount() == 0) {
            activity.mAutoCompleteText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Utils.showSoftInput2(activity.mAutoCompleteText);
                }
            }, 200);
        } else if (activity.suggestionsExposable && activity.postSuggestionAdapter.getCount() > 0) {
            activity.bottomSheetBehavior.setPeekHeight(UIUtils.getScreenHeight((Context) activity) / 2);
        }
        return false;
    }
}
