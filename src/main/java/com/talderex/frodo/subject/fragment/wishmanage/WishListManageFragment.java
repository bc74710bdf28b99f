/*
 * Lists the user's wished-for subjects of one type by fetching interests in the "mark" state 30 at
 * a time, with tags taken from the "wish" state. loadTags rebuilds tagList behind defaultTag.
 * loadPage appends each page to a WishInterestAdapter and updates the header count, nextStart and
 * canLoadMore from the response, the same way the done list does.
 */
package com.talderex.frodo.subject.fragment.wishmanage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.talderex.frodo.baseproject.adapter.BaseArrayAdapter;
import com.talderex.frodo.baseproject.util.StringUtils;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.adapter.WishInterestAdapter;
import com.talderex.frodo.subject.model.AllTags;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.model.InterestList;

public class WishListManageFragment extends BaseFilterableListFragment<Interest> {

    public static WishListManageFragment newInstance(String userId, String type) {
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        args.putString("com.talderex.frodo.SUBJECT_TYPE", type);
        WishListManageFragment fragment = new WishListManageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected final BaseArrayAdapter<Interest> createAdapter() {
        return new WishInterestAdapter(getActivity());
    }

    @Override
    protected final boolean isFilterEnabled() {
        // Tag filtering is turned off only for "event".
        return !TextUtils.equals(subjectType, "event");
    }

    @Override
    protected final void loadTags(String userId, String subjectType) {
        HttpRequest r = SubjectApi.fetchUserTags(userId, "wish", subjectType,
                new Listener<AllTags>() {
                    @Override
                    public void onSuccess(AllTags allTags) {
                        // tagList is cleared before the isAdded check, so a detached fragment is
                        // left with an empty tag list, without even defaultTag.
                        tagList.clear();
                        if (isAdded()) {
                            tagList.add(defaultTag);
                            if (allTags != null && allTags.tags != null) {
                                tagList.addAll(allTags.tags);
                            }
                        }
                    }
                }, new ErrorListener() {
                    // Failures are ignored, keeping the previous tag list.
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
        // Cleared for the length of the request; the success handler decides whether it becomes
        // true again.
        canLoadMore = false;
        HttpRequest.Builder<InterestList> request = SubjectApi.fetchUserInterests(userId, subjectType, "mark", tag, start, 30);
        request.listener = new Listener<InterestList>() {
            @Override
            public void onSuccess(InterestList userInterests) {
                if (isAdded()) {
                    mSwipe.setRefreshing(false);
                    // Only the first page replaces existing rows.
                    if (start == 0) {
                        adapter.clear();
                    }

                    headerTitle.setText(userInterests.total + " " + StringUtils.getTypeUnitText(getContext(), subjectType));
                    adapter.addAll(userInterests.interests);
                    // The next page's offset is the server's start plus count, e.g. 0 and 30 give
                    // 30.
                    nextStart = userInterests.start + userInterests.count;
                    // Loading continues while fewer rows are shown than total, or while rows
                    // arrive with a total of 0; e.g. total 45 stops after the second page, at 45
                    // rows.
                    if (userInterests.interests.size() > 0 && userInterests.total == 0 || adapter.getCount() < userInterests.total) {
                        // load more
                        footerView.hide();
                        mEmptyView.hide();
                        canLoadMore = true;
                    } else {
                        // Final page: an empty result shows the empty view, otherwise the header
                        // is made visible; the footer is hidden either way.
                        if (adapter.getCount() == 0) {
                            footerView.hide();
                            mEmptyView.showEmpty();
                        } else {
                            footerView.hide();
                            headerLayout.setVisibility(View.VISIBLE);
                        }
                        canLoadMore = false;
                    }
                }
            }
        };
        request.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // handleError receives this page's start and tag, and its boolean result is
                // returned to the request.
                return handleError(start, tag, error);
            }
        };
        request.tag = this;
        request.submit();
    }
}
