/*
 * Lists the user's subjects of one type marked as done, paging 30 at a time from the server with
 * an optional tag filter. It supplies the base list fragment's hooks: a RatedInterestAdapter, a
 * filter switch that depends on subject type, and the two load methods. loadTags fills tagList
 * from the user's "collect" tags. loadPage appends each page of interests to the adapter and
 * updates the header count, nextStart and canLoadMore from the response. DoingListManageFragment
 * extends this class and replaces both non-final load methods.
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
import com.talderex.frodo.subject.adapter.RatedInterestAdapter;
import com.talderex.frodo.subject.model.AllTags;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.model.InterestList;

public class DoneListManageFragment extends BaseFilterableListFragment<Interest> {

    public static DoneListManageFragment newInstance(String userId, String subjectType) {
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        args.putString("com.talderex.frodo.SUBJECT_TYPE", subjectType);
        DoneListManageFragment fragment = new DoneListManageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected final BaseArrayAdapter<Interest> createAdapter() {
        return new RatedInterestAdapter(getActivity());
    }

    /**
     * Tag filtering is off only for the "event" subject type.
     */
    @Override
    protected final boolean isFilterEnabled() {
        return !TextUtils.equals(subjectType, "event");
    }

    @Override
    protected void loadTags(String userId, String subjectType) {
        // Tags come from the "collect" state while loadPage asks for "done"; the request is tagged
        // with this fragment and handed to addRequest.
        HttpRequest r = SubjectApi.fetchUserTags(userId, "collect", subjectType,
                new Listener<AllTags>() {
                    @Override
                    public void onSuccess(AllTags allTags) {
                        // Results that arrive after the fragment is detached are dropped;
                        // defaultTag is re-added first on each success, so the list is rebuilt
                        // rather than appended to.
                        if (isAdded()) {
                            tagList.clear();
                            tagList.add(defaultTag);
                            if (allTags != null && allTags.tags != null) {
                                tagList.addAll(allTags.tags);
                            }
                        }
                    }
                }, new ErrorListener() {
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
    protected void loadPage(final int start, String tag) {
        // Reset before each request; only a response showing that more rows remain sets it true
        // again, and failures go to handleError with the same start and tag.
        canLoadMore = false;
        HttpRequest.Builder<InterestList> request = SubjectApi.fetchUserInterests(userId, subjectType, "done", tag, start, 30);
        request.listener = new Listener<InterestList>() {
            @Override
            public void onSuccess(InterestList userInterests) {
                if (isAdded()) {
                    mSwipe.setRefreshing(false);
                    // Only the first page replaces the rows; any later start appends to them.
                    if (start == 0) {
                        adapter.clear();
                    }

                    headerTitle.setText(userInterests.total + " " + StringUtils.getTypeUnitText(getContext(), subjectType));
                    adapter.addAll(userInterests.interests);
                    // The next offset comes from the server's own start and count rather than from
                    // the adapter size, e.g. start 30 and count 30 give 60.
                    nextStart = userInterests.start + userInterests.count;
                    if (userInterests.interests.size() > 0 && userInterests.total == 0 || adapter.getCount() < userInterests.total) {
                        // load more
                        mEmptyView.hide();
                        footerView.hide();
                        canLoadMore = true;
                    } else {
                        // No more pages: an empty adapter shows the empty view, otherwise the
                        // header with the total is made visible.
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
