/*
 * Loads related lists for a subject from the API and feeds them into a
 * HorizontalScrollDouListLayout. loadPage requests one page; on success it stores uri and count,
 * binds the lists into the layout's rows, hides unused rows, refreshes the header and swaps the
 * loading footer for the content. When the response has no lists, it hides the whole layout
 * instead. On error it shows the footer with a retry message, and tapping the footer reloads the
 * same page. The getters and openUri hand the stored state back to the layout.
 */
package com.talderex.frodo.subject.view.doulist;

import android.net.Uri;
import android.view.View;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.fangorns.model.doulist.DouList;
import com.talderex.frodo.fangorns.model.doulist.DouLists;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;

import java.util.List;

public class SubjectReleativeDouListPresenter implements RelativeDouListPresenter {

    protected HorizontalScrollDouListLayout layout;
    protected String url;
    protected String uri;
    protected int count;

    /**
     * The presenter does not call setPresenter itself, so the given layout must be linked to it
     * separately before its rows and header update as expected.
     */
    public SubjectReleativeDouListPresenter(String url, HorizontalScrollDouListLayout layout) {
        this.url = url;
        this.layout = layout;
    }

    @Override
    public final void loadPage(final int page) {
        // Only the path of url is sent, without scheme, host or query, and each page asks for 3
        // lists.
        HttpRequest request = SubjectApi.getRelatedDouLists(Uri.parse(url).getPath(), page, 3,
                new Listener<DouLists>() {
                    @Override
                    public void onSuccess(DouLists douListse) {
                        uri = douListse.uri;
                        // count feeds getCount, while the header below is refreshed with total
                        // instead.
                        count = douListse.count;
                        HorizontalScrollDouListLayout target = layout;
                        if (douListse.douLists != null && douListse.douLists.size() > 0) {
                            target.setVisibility(View.VISIBLE);
                            List<DouList> douLists = douListse.douLists;
                            int size = douLists.size();
                            // The layout's last child is never used as a slot.
                            int slotCount = target.mCreateDouListsLayout.getChildCount() - 1;
                            // at most three items are shown once the layout has a presenter
                            int limit;
                            // With a presenter set, 5 lists and 4 children give slotCount 3 and
                            // limit 3, so rows 0 to 2 are bound; with 1 list, row 0 is bound and
                            // rows 1 and 2 are hidden.
                            if (target.presenter != null) {
                                limit = 3;
                            } else {
                                limit = slotCount;
                            }
                            int i;
                            for (i = 0; i < limit && i < slotCount && i < size; i++) {
                                target.bindDouList(i, douLists.get(i));
                            }
                            // Rows between the number of lists and the limit are hidden; rows
                            // hidden this way are not made visible again when a later load binds
                            // them.
                            for (; i < limit && i < slotCount; i++) {
                                View child = target.mCreateDouListsLayout.getChildAt(i);
                                if (child != null) {
                                    child.setVisibility(View.GONE);
                                }
                            }
                            target.updateHeader(douListse.total, douListse.uri);
                            // INVISIBLE keeps the footer's space in the layout while the content
                            // container is shown.
                            target.mLoadingView.setVisibility(View.INVISIBLE);
                            target.mViewContainer.setVisibility(View.VISIBLE);
                        } else {
                            // A null or empty list hides the whole section, header included.
                            target.setVisibility(View.GONE);
                        }
                    }
                }, new ErrorListener() {
                    @Override
                    public boolean onError(FrodoError error) {
                        final HorizontalScrollDouListLayout target = layout;
                        ErrorMessageHelper.getErrorMessage(error);
                        // The content is hidden and the footer shows the error text in place of
                        // the rows.
                        target.mViewContainer.setVisibility(View.INVISIBLE);
                        target.mLoadingView.setVisibility(View.VISIBLE);
                        target.mLoadingView.showText(target.getContext().getString(R.string.error_click_to_retry,
                                ErrorMessageHelper.getErrorMessage(error)), new FooterView.CallBack() {
                            @Override
                            public void callBack(View view) {
                                // Retry reloads the page that failed and switches the footer back
                                // to its progress state.
                                target.loadPage(page);
                                target.mLoadingView.showProgress();
                            }
                        });
                        return true;
                    }
                });
        request.tag = this;
        FrodoApi.getInstance().addRequest(request);
    }

    @Override
    public final int getCount() {
        return count;
    }

    @Override
    public final void openUri() {
        // Opens whatever uri the last successful load stored, which is null before any load
        // succeeds.
        Utils.openUri(uri);
    }

    @Override
    public final String getTitle() {
        // The title is a fixed string resource, not taken from the response.
        return layout.getContext().getString(R.string.photo_doulist_title);
    }

    @Override
    public final String getUri() {
        return uri;
    }
}
