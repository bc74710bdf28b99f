/*
 * Shows one tab of a paged TV update list, 30 items per request, with a filter header for tag and
 * sort, plus an extra header for logged-in users on tab 0. The arguments read in onCreate choose
 * the request, the empty text and which filters show. loadData fills the adapter and paging state
 * from each response. The filter header is attached only after the first successful load. Bus
 * events update the interest on matching items that are already loaded.
 */
package com.talderex.frodo.subject.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.adapter.BaseArrayAdapter;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.adapter.CommonTvUpdatesAdapter;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.model.TvUpdate;
import com.talderex.frodo.subject.model.TvUpdateList;
import com.talderex.frodo.subject.view.TvUpdatesFilterHeader;
import com.talderex.frodo.subject.view.TvUpdatesMineHeader;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.TimeUtils;
import com.talderex.frodo.utils.UIUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * mFilterHeaderAdded keeps the filter header from being added to the list more than once across
 * loads. mTabIndex 0 requests without a date; any other tab requests the date of one weekday.
 */
public class TvUpdatesListFragment extends BaseContentListFragment<TvUpdate> {
    private boolean mFilterHeaderAdded = false;
    private boolean mShowUpdates = false;
    private TvUpdatesFilterHeader mFilterHeader;
    private int mTabIndex;
    private TvUpdatesMineHeader mMineHeader;

    public static TvUpdatesListFragment newInstance(int tabIndex, boolean show) {
        TvUpdatesListFragment fragment = new TvUpdatesListFragment();
        Bundle args = new Bundle();
        args.putInt("key_tab_index", tabIndex);
        args.putBoolean("show", show);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is used without a null check, so the fragment must be created through
        // newInstance or given these arguments in another way.
        mTabIndex = getArguments().getInt("key_tab_index");
        mShowUpdates = getArguments().getBoolean("show", false);
        // Registration lets onEventMainThread receive bus events until onDestroy unregisters it.
        BusProvider.getBus().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getBus().unregister(this);
    }

    @Override
    protected final void setupViews() {
        super.setupViews();
        // Only the top padding changes, to 40dp; the other three sides keep their current values.
        mLoadingView.setPadding(mLoadingView.getPaddingLeft(), UIUtils.dpToPx(getActivity(), 40F),
                mLoadingView.getPaddingRight(), mLoadingView.getPaddingBottom());
        mEmptyView.setEmptyText(mShowUpdates ? R.string.empty_show_updates : R.string.empty_tv_updates);
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        mFilterHeader = new TvUpdatesFilterHeader(this);
        // The mine header exists only when tab 0 is showing and an account was logged in at this
        // point; otherwise mMineHeader stays null.
        if (shouldShowMineHeader()) {
            mMineHeader = new TvUpdatesMineHeader(getContext(), mShowUpdates);
            mListView.addHeaderView(mMineHeader);
            mMineHeader.loadUpdates(this);
        }
        // Date tabs hide the title and sort controls; the tag filter stays unless mShowUpdates is
        // set.
        if (mTabIndex != 0) {
            mFilterHeader.mTitle.setVisibility(View.GONE);
            mFilterHeader.mSortFilter.setVisibility(View.GONE);
        }
        if (mShowUpdates) {
            mFilterHeader.mTagFilter.setVisibility(View.GONE);
        }
    }

    private boolean shouldShowMineHeader() {
        return mTabIndex == 0 && FrodoAccountManager.getInstance().isLogin();
    }

    @Override
    protected final BaseArrayAdapter<TvUpdate> createAdapter() {
        return new CommonTvUpdatesAdapter(getActivity(), mTabIndex);
    }

    @Override
    protected final void reload() {
        loadData(0);
        // The null check is needed because login may have happened after setupViews, when no mine
        // header was created.
        if (shouldShowMineHeader() && mMineHeader != null) {
            mMineHeader.loadUpdates(this);
        }
    }

    @Override
    protected final void loadData(final int offset) {
        // hasMore is cleared before the request and set true again only when a response adds
        // items, so no further page is signalled while this request is pending or after it fails.
        hasMore = false;
        HttpRequest.Builder<TvUpdateList> builder;
        // Both branches take the tag and sort from the filter header, so changing them and
        // reloading from offset 0 changes the results.
        if (mTabIndex != 0) {
            builder = SubjectApi.getTvUpdates(mShowUpdates, getTargetDateString(),
                    mFilterHeader.getSelectTag(), mFilterHeader.getSelectSortType(), offset, 30);
        } else {
            builder = SubjectApi.getTvUpdates(mShowUpdates, null,
                    mFilterHeader.getSelectTag(), mFilterHeader.getSelectSortType(), offset, 30);
        }
        builder.listener = new Listener<TvUpdateList>() {
            @Override
            public void onSuccess(TvUpdateList tvUpdateList) {
                if (!isAdded()) {
                    return;
                }
                if (!mFilterHeaderAdded) {
                    mListView.addHeaderView(mFilterHeader);
                    mFilterHeaderAdded = true;
                }
                mSwipe.setRefreshing(false);
                showList();
                // Offset 0 means a first load or a reload, so the old items are replaced rather
                // than appended.
                if (offset == 0) {
                    adapter.clear();
                }

                mFilterHeader.mTotal.setText(String.valueOf(tvUpdateList.total)
                        + mFilterHeader.getResources().getString(R.string.unit_for_movie));
                // Tags are replaced only when the response has some, so an empty or missing tag
                // list keeps the previous choices.
                if (tvUpdateList.tags != null && tvUpdateList.tags.size() > 0) {
                    mFilterHeader.tags.clear();
                    mFilterHeader.tags.addAll(tvUpdateList.tags);
                }
                // For example, start 30 and count 30 make the next page begin at 60.
                nextOffset = tvUpdateList.start + tvUpdateList.count;
                if (tvUpdateList.tvs != null && tvUpdateList.tvs.size() > 0) {
                    adapter.addAll(tvUpdateList.tvs);
                    footerView.hide();
                    mEmptyView.hide();
                    hasMore = true;
                } else {
                    // With no items at all and the "all" tag selected, the whole list is hidden in
                    // favour of the empty view. With a narrower tag, only a footer message is
                    // shown, so the list and its filter header stay visible.
                    if (adapter.getCount() == 0) {
                        if (TextUtils.equals(mFilterHeader.getSelectTag(), TvUpdatesFilterHeader.TAG_ALL)) {
                            footerView.hide();
                            mListView.setVisibility(View.GONE);
                            mEmptyView.showEmpty();
                        } else {
                            footerView.showText(R.string.empty_tv_updates_by_tag, null);
                        }
                    } else {
                        footerView.hide();
                    }
                    hasMore = false;
                }
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                if (!isAdded()) {
                    return false;
                }
                hasMore = false;
                mSwipe.setRefreshing(false);
                // A failed first page clears the list and shows the error view. A failed later
                // page keeps the loaded items and offers a footer retry that requests the same
                // offset again.
                if (offset == 0) {
                    adapter.clear();
                    footerView.hide();
                    showError(ErrorMessageHelper.getErrorMessage(error));
                } else {
                    footerView.showText(getString(R.string.error_click_to_retry, ErrorMessageHelper.getErrorMessage(error)),
                            new FooterView.CallBack() {
                                @Override
                                public void callBack(View view) {
                                    footerView.showProgress();
                                    loadData(offset);
                                }
                            });
                }
                return false;
            }
        };

        builder.body = this;
        builder.submit();
    }

    /**
     * Both event types carry an Interest under "interest" and are handled the same way.
     */
    public void onEventMainThread(BusProvider.BusEvent event) {
        if (event.type == 5124) {
            final Interest interest = event.extras.getParcelable("interest");
            updateInterest(interest);
        } else if (event.type == 5126) {
            final Interest interest = event.extras.getParcelable("interest");
            updateInterest(interest);
        }
    }

    /**
     * Only the first loaded item whose id equals the subject id is updated. Items not yet loaded
     * are left alone.
     */
    private void updateInterest(Interest interest) {
        if (interest == null || interest.subject == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            TvUpdate update = adapter.getItem(i);
            if (TextUtils.equals(update.id, interest.subject.id)) {
                update.interest = interest;
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Unlike reload, this reloads only the first page of the list, not the mine header.
     */
    public final void refresh() {
        mSwipe.setRefreshing(true);
        loadData(0);
    }

    // Date of this tab's weekday in the current week, tab 1 being Monday
    private String getTargetDateString() {
        int todayDiff = mTabIndex - 1;

        Calendar calendar = Calendar.getInstance();
        // DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so this gives days since Monday.
        // Sunday gives -1, which is mapped to 6.
        int mondayDiff = calendar.get(Calendar.DAY_OF_WEEK) - 2;
        if (mondayDiff < 0) {
            mondayDiff = 6;
        }

        // For example, on a Wednesday mondayDiff is 2: tab 1 moves by -2 days to Monday, and tab 5
        // moves by +2 days to Friday. On a Sunday, tab 1 moves back 6 days.
        calendar.add(Calendar.DAY_OF_MONTH, todayDiff - mondayDiff);
        Date time = calendar.getTime();
        return TimeUtils.dateFormat.format(time);
    }
}
