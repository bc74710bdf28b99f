/*
 * Shows one channel's home feed as a paged list. It keeps the channel id across recreation and
 * requests pages of 20 items, filtered by the selected nav tab, through SubjectApi. Successful
 * responses go to updateItems: the first one builds the adapter from the returned tabs, and each
 * one replaces or appends items and advances offset. Tab clicks arrive back here because the
 * fragment is handed to the adapter as its listener; they reset the list and reload from zero.
 * Failures show a full-screen or footer error, and each item shown on screen is reported to
 * Tracker.
 */
package com.talderex.frodo.subject.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.fragment.BaseTabFragment;
import com.talderex.frodo.baseproject.util.ExposeHelper;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.LoadingLottieView;
import com.talderex.frodo.baseproject.view.NavTabsView;
import com.talderex.frodo.baseproject.view.newrecylview.EndlessRecyclerView;
import com.talderex.frodo.fangorns.model.NavTab;
import com.talderex.frodo.group.view.ObservableEndlessRecyclerView;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.model.elessar.ElessarHomeItem;
import com.talderex.frodo.subject.model.elessar.ElessarHomeItems;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;

import java.util.List;

import org.json.JSONObject;

public class ChannelHomeFragment extends BaseTabFragment implements EmptyView.OnRefreshListener, NavTabsView.OnClickNavTabInterface {
    @BindView(android.R.id.list)
    public ObservableEndlessRecyclerView mListView;
    /**
     * Stays null until the first successful response, so onClickNavTab and onScreenSizeChanged
     * check it before use.
     */
    ChannelHomeAdapter adapter;
    @BindView(R.id.empty_view)
    EmptyView mEmptyView;
    @BindView(R.id.loading_lottie)
    LoadingLottieView mLoadingLottie;

    ExposeHelper exposeHelper;
    String channelId;
    /**
     * Count of items loaded for the current tab; the next page starts here, and zero means nothing
     * is listed yet, which decides how errors are shown.
     */
    int offset;
    /**
     * Null until a tab is clicked; responses are dropped unless their tab matches this value.
     */
    private String tabId;

    /**
     * The channel id goes under "id", the key onCreate reads back.
     */
    public static ChannelHomeFragment newInstance(String channelId) {
        ChannelHomeFragment fragment = new ChannelHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", channelId);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh start reads the id from the arguments, and recreation reads it from the saved
        // state; tabId and offset are not saved.
        if (savedInstanceState == null) {
            channelId = getArguments().getString("id");
        } else {
            channelId = savedInstanceState.getString("id");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
        outstate.putString("id", channelId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_channel_home, container, false);
    }

    @Override
    public final void onViewShown(View view) {
        ButterKnife.bind(this, view);
        mListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mEmptyView.setRefreshListener(this);
        mListView.addItemDecoration(new ChannelHomeSpace(UIUtils.dip2px(getActivity(), 5)));
        // The load-more callback reads the offset field when it fires, so each call continues from
        // the last page applied.
        mListView.onLoadMoreListener = new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(EndlessRecyclerView view) {
                loadItems(offset);
            }
        };

        // Both the list and the empty view stay hidden behind the loading animation until the
        // first response or error.
        mListView.setVisibility(View.GONE);
        mEmptyView.setVisibility(View.GONE);
        mLoadingLottie.showDefaultLoading();
        loadItems(0);
    }

    @Override
    public void onRefreshClick() {
        loadItems(0);
    }

    @Override
    public void onClickNavTab(NavTab navTab) {
        if (adapter == null) {
            return;
        }
        this.tabId = navTab.id;
        // With offset back at zero, a failure for the new tab shows the full-screen error rather
        // than a footer one.
        this.offset = 0;
        ChannelHomeAdapter adapter = this.adapter;
        adapter.selectedTab = tabId;
        // Turning off per-change notification lets clear and add end in a single
        // notifyDataSetChanged.
        adapter.notifyOnChange = false;
        adapter.clear();
        // placeholder item shown while the selected tab loads
        ElessarHomeItem item = new ElessarHomeItem();
        item.layout = 6;
        adapter.add(item);
        adapter.notifyDataSetChanged();
        adapter.notifyOnChange = true;
        // Clears any load-more in progress, so an older page cannot be added to the new tab's
        // list.
        mListView.setLoading(false);
        loadItems(0);
    }

    @Override
    public final void onTabVisible() {
    }

    private void loadItems(final int offset) {
        // The tab is captured now so updateItems can tell whether the user has switched tabs
        // before the response arrives.
        final String navId = tabId;
        HttpRequest.Builder builder = SubjectApi.getHomeItems(channelId, navId, offset, 20);
        builder.listener = new Listener<ElessarHomeItems>() {
            @Override
            public void onSuccess(ElessarHomeItems homeItems) {
                if (isAdded()) { // activity maybe null.
                    updateItems(ChannelHomeFragment.this, navId, homeItems, homeItems.total, offset);
                }
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                if (!isAdded()) {
                    return true;
                }
                showLoadError(ChannelHomeFragment.this, ErrorMessageHelper.getErrorMessage(error));
                return true;
            }
        };
        builder.submit();
    }

    @Override
    public void onScreenSizeChanged(Configuration configuration) {
        super.onScreenSizeChanged(configuration);
        if (adapter != null) {
            adapter.dispatchConfigurationChanged(configuration);
        }
    }

    /**
     * Chooses the error display from the fragment's current offset: at zero the list is hidden and
     * the empty view shows the message with its refresh action, otherwise the list stays and its
     * footer offers a retry.
     */
    private static void showLoadError(ChannelHomeFragment fragment, String message) {
        fragment.mLoadingLottie.hideLoading();
        if (fragment.offset == 0) {
            fragment.mListView.setVisibility(View.GONE);
            fragment.mEmptyView.setVisibility(View.VISIBLE);
            fragment.mEmptyView.showError(message);
        } else {
            fragment.mListView.setVisibility(View.VISIBLE);
            fragment.mListView.showFooterError(message, new FooterView.CallBack() {
                @Override
                public void callBack(View view) {
                    // The retry reads offset when tapped, so it asks for the page that failed.
                    fragment.loadItems(fragment.offset);
                }
            });
            fragment.mEmptyView.setVisibility(View.GONE);
        }

    }

    private static void updateItems(
            final ChannelHomeFragment fragment,
            String navId,
            ElessarHomeItems items,
            int total,
            int offset) {
        // TextUtils.equals treats two nulls as equal, so the first load, sent before any tab is
        // chosen, passes this check.
        if (!TextUtils.equals(fragment.tabId, navId)) {
            return;
        }
        fragment.mListView.setVisibility(View.VISIBLE);
        fragment.mListView.setLoading(false);
        fragment.mEmptyView.setVisibility(View.GONE);
        fragment.mLoadingLottie.hideLoading();
        // The first response creates the adapter from the returned tabs and default tab, then
        // starts exposure tracking on the list.
        if (fragment.adapter == null) {
            fragment.tabId = navId;
            fragment.adapter = new ChannelHomeAdapter(fragment.getActivity(), items.navs, fragment.channelId, items.defaultNav, fragment);
            fragment.mListView.setAdapter(fragment.adapter);
            fragment.exposeHelper = new ExposeHelper(fragment.mListView, fragment.adapter, 1);
            fragment.exposeHelper.exposeCallback = new ExposeHelper.OnExposeCallback() {
                @Override
                public boolean shouldExpose(int position) {
                    ElessarHomeItem item = fragment.adapter.getItem(position);
                    trackExposure(fragment, position, item);
                    // Returns true after each tracking call.
                    return true;
                }
            };
            fragment.exposeHelper.startListening();
        }
        // A zero offset means a first page or a tab switch, so the placeholder or old items are
        // replaced and not appended.
        if (offset == 0) {
            ChannelHomeAdapter adapter = fragment.adapter;
            List<ElessarHomeItem> newItems = items.items;
            adapter.notifyOnChange = false;
            adapter.clear();
            adapter.addAll(newItems);
            adapter.notifyDataSetChanged();
            adapter.notifyOnChange = true;
        } else {
            fragment.adapter.addAll(items.items);
        }
        // Example: a request at offset 20 that returns 20 items of a total of 45 sets offset to
        // 40, and 40 < 45 keeps load-more enabled; the next page, with 5 items, makes offset 45
        // and turns it off.
        fragment.offset = offset + items.items.size();
        fragment.mListView.setHasMore(fragment.offset < total);
    }

    /**
     * Layout 5 is logged as module "banner" and layout 4 as "gallery_topic" under a module event
     * with no position; every other layout is logged as a feed event that carries its list
     * position.
     */
    private static void trackExposure(final ChannelHomeFragment fragment, int position, ElessarHomeItem item) {
        JSONObject data = new JSONObject();
        try {
            if (item.layout == 5 || item.layout == 4) {
                if (item.layout == 5) {
                    data.put("module", "banner");
                } else {
                    data.put("module", "gallery_topic");
                }

                data.put("channel_id", fragment.channelId);
                data.put("uri", item.uri);
                Tracker.trackEvent(AppContext.getApplication(), "channel_module_infeed_exposed", data.toString());
            } else {
                data.put("pos", position);
                data.put("channel_id", fragment.channelId);
                data.put("uri", item.uri);
                Tracker.trackEvent(AppContext.getApplication(), "channel_feed_exposed", data.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
