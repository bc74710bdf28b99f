/*
 * Lists a user's event interests under two tabs, "attend" and "mark", loading each tab a page at a
 * time from SubjectApi. setupToolBar picks the starting tab from getSavedTab or the toolbar's
 * default. loadPage saves the tab to preferences and sends the matching request. The shared page
 * listener turns each LegacySubject into an Interest, updates the toolbar count and decides
 * whether more pages remain. A tab click logs a tracking event and reloads from page 0.
 */
package com.talderex.frodo.subject.fragment.wishmanage;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.talderex.frodo.baseproject.adapter.BaseArrayAdapter;
import com.talderex.frodo.baseproject.view.NavTabsView;
import com.talderex.frodo.fangorns.model.NavTab;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.adapter.RatedInterestAdapter;
import com.talderex.frodo.subject.adapter.WishInterestAdapter;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.model.SubjectList;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.util.PrefUtils;
import com.talderex.frodo.utils.Tracker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EventListManageFragment extends BaseFilterableListFragment<Interest> implements NavTabsView.OnClickNavTabInterface {

    /**
     * Only "attend" and "mark" lead to a request in loadPage; any other value loads nothing.
     */
    String currentTab;

    public static EventListManageFragment newInstance(String userId, String subjectType, String subjectBehavior) {
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        args.putString("com.talderex.frodo.SUBJECT_TYPE", subjectType);
        args.putString("key_subject_behavior", subjectBehavior);
        EventListManageFragment fragment = new EventListManageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final BaseArrayAdapter<Interest> createAdapter() {
        // "attend" gets the rated adapter; every other value, null included, gets the wish
        // adapter.
        if (TextUtils.equals(currentTab, "attend"))
            return new RatedInterestAdapter(getContext(), userId);
        else return new WishInterestAdapter(getContext(), userId);
    }

    @Override
    public final void setupToolBar() {
        toolBar.initTabs(subjectType, this);
        // A non-empty saved tab wins and is pushed to the toolbar; otherwise the toolbar's own
        // selection is adopted.
        String savedTab = getSavedTab();
        if (!TextUtils.isEmpty(savedTab)) {
            currentTab = savedTab;
            toolBar.setTab(savedTab);
        } else currentTab = toolBar.getMarkBy();
    }

    @Override
    protected final void loadPage(final int page, final String sortBy) {
        // The tab is stored per subject type before each request, so getSavedTab restores it next
        // time.
        PrefUtils.setMyWishTabFilterMarkBy(getActivity(), subjectType, currentTab);
        if (TextUtils.equals(currentTab, "attend")) {
            // hasMore stays false until the page listener finds that more items remain.
            hasMore = false;
            HttpRequest request = SubjectApi.getAttendItems(userId, page, 20,
                    sortBy, createPageListener(page), new ErrorListener() {
                        @Override
                        public boolean onError(FrodoError error) {
                            // The original page and sort are passed on, so the footer retry
                            // repeats exactly this request.
                            handleError(page, sortBy, error);
                            return true;
                        }
                    });
            request.body = this;
            addRequest(request);
        } else if (TextUtils.equals(currentTab, "mark")) {
            hasMore = false;
            HttpRequest request = SubjectApi.getWishItems(userId, page, 20, subjectType, false,
                    sortBy, createPageListener(page), new ErrorListener() {
                        @Override
                        public boolean onError(FrodoError error) {
                            handleError(page, sortBy, error);
                            return true;
                        }
                    });
            request.body = this;
            addRequest(request);
        }
    }

    @Override
    public void onClickNavTab(NavTab tab) {
        // If building the JSON or sending the event throws, a plain page-view event is logged
        // instead.
        try {
            JSONObject jo = new JSONObject();
            jo.put("filter", tab.name);
            Tracker.trackEvent(getActivity(), "click_mark_filter", jo.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Tracker.trackPageView(getActivity(), "click_mark_filter");
        }

        // Reloading from page 0 also stores the new tab through loadPage.
        currentTab = tab.id;
        loadData(0);
    }

    private Listener<SubjectList<LegacySubject>> createPageListener(final int page) {
        return new Listener<SubjectList<LegacySubject>>() {
            @Override
            public void onSuccess(SubjectList<LegacySubject> subjectSubjectList) {
                SubjectList<LegacySubject> userWishList = subjectSubjectList;
                // Responses that arrive after the fragment is detached are dropped.
                if (!isAdded()) {
                    return;
                }

                if (toolBar != null) {
                    // The title is the tab name plus a space, with the total count as the
                    // subtitle.
                    toolBar.setTitleWithSubtitle(toolBar.getTabName(currentTab) + " ", String.valueOf(userWishList.total));
                }

                mSwipe.setRefreshing(false);
                footerView.hide();
                if (page == 0) {
                    // Page 0 replaces the list; later pages append to it.
                    adapter.clear();
                }

                adapter.addAll(toInterests(userWishList.subjects));
                // The next request offset is start plus count; for example, start 20 with count 20
                // makes the next call ask from 40.
                EventListManageFragment.this.page = userWishList.start + userWishList.count;
                // More remains when the adapter holds fewer than total, or when items came back
                // but total is 0. With total 45, pages of 20 and 20 give 40 < 45, so hasMore is
                // set; a final page of 5 gives 45, and the end footer shows.
                if ((userWishList.subjects.size() > 0 && userWishList.total == 0) || adapter.getCount() < userWishList.total) {
                    footerView.hide();
                    mEmptyView.hide();
                    hasMore = true;
                } else {
                    // An empty result shows the empty view rather than the end footer.
                    if (adapter.getCount() == 0) {
                        mEmptyView.showEmpty();
                        endFooterView.setVisibility(View.GONE);
                    } else {
                        mEmptyView.hide();
                        endFooterView.setVisibility(View.VISIBLE);
                    }
                    footerView.hide();
                    hasMore = false;
                }
            }
        };
    }

    /**
     * Order is kept. Each subject's existing Interest is reused and modified in place, or a new
     * one is made, and it is linked back to its subject.
     */
    public static ArrayList<Interest> toInterests(List<LegacySubject> list) {
        ArrayList<Interest> interests = new ArrayList<>();
        for (LegacySubject subject : list) {
            Interest interest = subject.interest;
            if (interest == null) {
                interest = new Interest();
            }
            interest.subject = subject;
            interests.add(interest);
        }
        return interests;
    }

    @Override
    protected final boolean isAutoLoad() {
        return false;
    }
}
