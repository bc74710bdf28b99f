/*
 * Lists forum topics from fetchUserForums for one subject type, 15 per page, with tag filtering
 * turned off. loadPage appends each page to a ForumTopicListAdapter and sets nextStart and
 * canLoadMore the same way the interest lists do. The fragment listens on the event bus from
 * onCreate until onDestroy. On one event id it drops a matching topic from the rows currently on
 * screen.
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
import com.talderex.frodo.subject.adapter.ForumTopicListAdapter;
import com.talderex.frodo.subject.model.Forum;
import com.talderex.frodo.subject.model.ForumTopicList;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Res;

public class ForumManageTabFragment extends BaseFilterableListFragment {

    public static ForumManageTabFragment newInstance(String userId, String subjectType) {
        Bundle args = new Bundle();
        args.putString("user_id", userId);
        args.putString("com.talderex.frodo.SUBJECT_TYPE", subjectType);
        ForumManageTabFragment fragment = new ForumManageTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected final BaseArrayAdapter<Forum> createAdapter() {
        return new ForumTopicListAdapter(getActivity());
    }

    @Override
    protected final boolean isFilterEnabled() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and unregistered in onDestroy, so bus events can arrive
        // for the whole fragment lifetime.
        BusProvider.getInstance().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected final void loadPage(final int start, String tag) {
        canLoadMore = false;
        // No userId or tag is sent here; the tag parameter is still passed to handleError on
        // failure.
        HttpRequest.Builder<ForumTopicList> request = SubjectApi.fetchUserForums(subjectType, start, 15);
        request.listener = new Listener<ForumTopicList>() {
            @Override
            public void onSuccess(ForumTopicList userForums) {
                if (isAdded()) {
                    mSwipe.setRefreshing(false);
                    if (start == 0) {
                        adapter.clear();
                    }

                    // The header is a fixed title, not a count, even though total still drives
                    // paging.
                    headerTitle.setText(Res.getString(R.string.user_forum_list_title));
                    adapter.addAll(userForums.items);
                    nextStart = userForums.start + userForums.count;
                    // Same test as the interest lists: more pages while fewer rows are shown than
                    // total, or while rows keep coming with a total of 0.
                    if (userForums.items.size() > 0 && userForums.total == 0 || adapter.getCount() < userForums.total) {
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

    @Override
    protected final int getEmptyTitleResId() {
        return R.string.empty_content_title;
    }

    public void onEventMainThread(BusProvider.BusEvent busEvent) {
        // Only event 5154 with a data bundle is handled; the bundle's "id" names the forum to
        // remove.
        if (busEvent == null || busEvent.eventId != 5154 || busEvent.data == null) {
            return;
        }

        String forumId = busEvent.data.getString("id");
        // List positions include header rows, so they are shifted into adapter indexes. Example:
        // with one header, first visible 0 and last visible 5 give indexes 0 to 4; the max keeps
        // the start from going negative.
        int pos = Math.max(mListView.getFirstVisiblePosition() - mListView.getHeaderViewsCount(), 0);
        int last = mListView.getLastVisiblePosition() - mListView.getHeaderViewsCount();
        // Only rows on screen are searched and only the first match is removed; a topic scrolled
        // out of view stays in the adapter.
        while(pos <= last) {
            Forum existFeed = (Forum) adapter.getItem(pos);
            if (existFeed != null && TextUtils.equals(existFeed.id, forumId)) {
                adapter.removeAt(pos);
                return;
            }
            pos++;
        }
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }
}
