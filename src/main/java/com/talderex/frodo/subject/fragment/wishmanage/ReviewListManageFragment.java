/*
 * Lists the user's reviews for one subject type, 30 per page, with tag filtering turned off.
 * loadPage fills a ReviewAdapter and keeps reviewCount at the server total for the header. The
 * fragment listens on the event bus from setupViews until onDestroy. Event 1072 removes the review
 * for a given subject and adjusts reviewCount, nextStart, the header and which views show, so the
 * count and paging follow the local removal without a reload.
 */
package com.talderex.frodo.subject.fragment.wishmanage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.talderex.frodo.baseproject.adapter.BaseArrayAdapter;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.adapter.ReviewAdapter;
import com.talderex.frodo.subject.model.Review;
import com.talderex.frodo.subject.model.ReviewList;
import com.talderex.frodo.subject.util.Utils;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Res;

public class ReviewListManageFragment extends BaseFilterableListFragment<Review> {
    /**
     * Server total from the last page, decremented locally when a review is removed; shown in the
     * header.
     */
    private int reviewCount;

    public static ReviewListManageFragment newInstance(String userId, String type) {
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        args.putString("com.talderex.frodo.SUBJECT_TYPE", type);
        ReviewListManageFragment fragment = new ReviewListManageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected final void setupViews() {
        super.setupViews();
        // The subscription starts during view setup and is released in onDestroy; the empty view's
        // title is then built from empty_subject_reviews and the type's name from
        // Utils.getTypeName.
        BusProvider.getInstance().register(this);
        mEmptyView.title = getString(R.string.empty_subject_reviews, Utils.getTypeName(subjectType));
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    protected final boolean isFilterEnabled() {
        return false;
    }

    @Override
    protected final BaseArrayAdapter<Review> createAdapter() {
        return new ReviewAdapter(getActivity());
    }

    @Override
    protected final void loadPage(final int start, String tag) {
        canLoadMore = false;
        // Uses the callback form of the API and addRequest, unlike the interest lists' builder and
        // submit.
        HttpRequest r = SubjectApi.fetchUserReviews(userId, subjectType, start, 30,
                new Listener<ReviewList>() {
                    @Override
                    public void onSuccess(ReviewList reviewList) {
                        if (isAdded()) {
                            mSwipe.setRefreshing(false);
                            if (start == 0) {
                                adapter.clear();
                            }

                            reviewCount = reviewList.total;
                            headerTitle.setText(String.valueOf(reviewCount) + " " + Res.getString(R.string.unit_for_review));
                            adapter.addAll(reviewList.reviews);
                            nextStart = reviewList.start + reviewList.count;
                            // More pages while fewer rows are shown than total, or while rows
                            // arrive with a total of 0. Example: total 40 gives 30 rows and
                            // nextStart 30, then 40 rows, where loading stops.
                            if (reviewList.reviews.size() > 0 && reviewList.total == 0 || adapter.getCount() < reviewList.total) {
                                footerView.hide();
                                mEmptyView.hide();
                                canLoadMore = true;
                            } else {
                                // Header visibility is left unchanged in both branches, unlike the
                                // interest lists, which show the header when rows exist.
                                if (adapter.getCount() == 0) {
                                    footerView.showText(R.string.error_result_empty, null);
                                    footerView.hide();
                                    mEmptyView.showEmpty();
                                } else {
                                    footerView.hide();
                                }
                                canLoadMore = false;
                            }
                        }
                    }
                }, new ErrorListener() {
                    @Override
                    public boolean onError(FrodoError error) {
                        // handleError's result is ignored and the error is always reported back as
                        // true.
                        handleError(start, tag, error);
                        return true;
                    }
                }
        );
        r.tag = this;
        addRequest(r);
    }

    public void onEventMainThread(BusProvider.BusEvent busEvent) {
        // Only event 1072 is handled; its data carries the subject id under the SUBJECT_ID key.
        if (busEvent == null || busEvent.eventId != 1072) return;

        String subjectId = busEvent.data.getString("com.talderex.frodo.SUBJECT_ID");
        boolean exist = false;
        // Searches all loaded rows and removes at most one review, the first whose subject id
        // matches.
        for (Review data : adapter.getAllItems()) {
            if (data.subject != null && TextUtils.equals(data.subject.id, subjectId)) {
                adapter.remove(data);
                exist = true;
                break;
            }
        }
        if (exist) {
            // Both counters drop by one so the header and the next page offset follow the removed
            // row; e.g. 31 reviews with 30 loaded become 30, and nextStart goes from 30 to 29.
            reviewCount--;
            nextStart--;
            headerTitle.setText(String.valueOf(reviewCount) + " " + Res.getString(R.string.unit_for_review));

            // Removing the last row hides the header, footer and list and shows the empty view;
            // otherwise the header and list return to visible while the footer stays hidden.
            if (adapter.getCount() == 0) {
                mEmptyView.showEmpty();
                headerLayout.setVisibility(View.GONE);
                footerView.hide();
                mListView.setVisibility(View.GONE);
            } else {
                mEmptyView.hide();
                headerLayout.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.VISIBLE);
                footerView.hide();
            }
        }
    }
}
