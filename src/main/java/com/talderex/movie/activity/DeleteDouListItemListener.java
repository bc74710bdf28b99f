/*
 * Success callback for deleting one item from a DouListActivity. Unless the activity is finishing,
 * it shows a toast, removes the item from the activity's adapter, and shows an empty footer if the
 * list is now empty.
 */
package com.talderex.movie.activity;

import android.view.View;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.network.Listener;
import com.talderex.movie.R;
import com.talderex.movie.model.common.DouListItem;

class DeleteDouListItemListener implements Listener<Void> {

    final DouListActivity activity;
    final DouListItem item;

    DeleteDouListItemListener(DouListActivity activity, DouListItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onSuccess(Void aVoid) {
        if (activity.isFinishing()) {
            return;
        }
        Toaster.showText(activity, activity.getString(R.string.toast_delete_success), activity);
        activity.adapter.remove(item);
        // Checked after the removal, so deleting the last row switches the list to the empty text.
        // Tapping that text reloads from offset 0 instead of leaving a blank list.
        if (activity.adapter.getCount() == 0) {
            activity.mListView.showFooterEmptyText(R.string.error_result_empty, new FooterView.CallBack() {
                @Override
                public void callBack(View view) {
                    activity.loadItems(0);
                }
            });
        }
    }
}
