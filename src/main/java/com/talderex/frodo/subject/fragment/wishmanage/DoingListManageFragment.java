/*
 * Shows the user's subjects of one type in the "doing" state by reusing the done-list screen and
 * changing only the state it asks the server for. loadTags refills the shared tagList with
 * defaultTag followed by the user's "doing" tags. loadPage fetches 30 interests at a time from
 * offset start, filtered by the chosen tag, and appends them to the inherited adapter. The
 * RatedInterestAdapter and the rule that turns filtering off for "event" therefore come from
 * DoneListManageFragment unchanged.
 */
package com.talderex.frodo.subject.fragment.wishmanage;

import android.os.Bundle;
import android.view.View;

import com.talderex.frodo.baseproject.util.StringUtils;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.model.AllTags;
import com.talderex.frodo.subject.model.InterestList;

public class DoingListManageFragment extends DoneListManageFragment {

    /**
     * Named newInstance2 because the inherited static newInstance would build a
     * DoneListManageFragment; the argument keys are the same ones that factory writes.
     */
    public static DoingListManageFragment newInstance2(String userId, String subjectType) {
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        args.putString("com.talderex.frodo.SUBJECT_TYPE", subjectType);
        DoingListManageFragment fragment = new DoingListManageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected final void loadTags(String userId, String subjectType) {
        HttpRequest r = SubjectApi.fetchUserTags(userId, "doing", subjectType,
                new Listener<AllTags>() {
                    @Override
                    public void onSuccess(AllTags allTags) {
                        // Skips the update once the fragment is detached; defaultTag always goes
                        // first, so the unfiltered choice exists even when the response has no
                        // tags.
                        if (isAdded()) {
                            tagList.clear();
                            tagList.add(defaultTag);
                            if (allTags != null && allTags.tags != null) {
                                tagList.addAll(allTags.tags);
                            }
                        }
                    }
                }, new ErrorListener() {
            // A failed tag fetch is swallowed, leaving tagList with whatever it held before.
            @Override
            public boolean onError(FrodoError error) {
                // do nothing
                return true;
            }
        });
        r.tag = this;
        addRequest(r);
    }

    @Override
    protected final void loadPage(final int start, String tag) {
        // Cleared before the request; only a successful response that finds more rows sets it back
        // to true.
        canLoadMore = false;
        HttpRequest.Builder<InterestList> request = SubjectApi.fetchUserInterests(userId, subjectType, "doing", tag, start, 30);
        request.listener = new Listener<InterestList>() {
            @Override
            public void onSuccess(InterestList userInterests) {
                if (isAdded()) {
                    mSwipe.setRefreshing(false);
                    if (start == 0) {
                        adapter.clear();
                    }

                    headerTitle.setText(userInterests.total + " " + StringUtils.getTypeUnitText(getContext(), subjectType));
                    adapter.addAll(userInterests.interests);
                    nextStart = userInterests.start + userInterests.count;
                    // Parsed as (rows came back with total 0) or (fewer rows shown than total).
                    // Example: with total 75, pages of 30 give nextStart 30 and then 60 with more
                    // to load; the third page brings 75 rows, 75 < 75 fails, and loading stops.
                    if (userInterests.interests.size() > 0 && userInterests.total == 0 || adapter.getCount() < userInterests.total) {
                        // load more
                        mEmptyView.hide();
                        footerView.hide();
                        canLoadMore = true;
                    } else {
                        if (adapter.getCount() == 0) {
                            mEmptyView.showEmpty();
                        } else {
                            mEmptyView.hide();
                            headerLayout.setVisibility(View.VISIBLE);
                        }
                        footerView.hide();
                        canLoadMore = false;
                    }
                }
            }
        };
        request.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                return handleError(start, tag, error);
            }
        };
        request.tag = this;
        request.submit();
    }
}
