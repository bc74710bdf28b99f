/*
 * Shows the user's playlists, fetched with the "mine" filter, in a three-column grid that pages in
 * 20 items at a time. onViewCreated builds the grid, adapter, footer and scroll listener, then
 * requests offset 0. loadPlaylists sends each request, and its callbacks update the adapter, the
 * loading views and the shared paging state nextStart and hasMore. The scroll listener reads that
 * state to fetch the next page when the list comes to rest near its end, and the refresh button
 * reuses nextStart. The fragment stays registered on the event bus from onCreate until onDestroy.
 */
package com.talderex.frodo.skynet.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.LoadingLottieView;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.skynet.SkynetApi;
import com.talderex.frodo.skynet.model.SkynetPlayList;
import com.talderex.frodo.skynet.model.SkynetPlayLists;
import com.talderex.frodo.skynet.view.MarginDecoration;
import com.talderex.frodo.skynet.view.SkynetPlayListsFooter;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.utils.BusProvider;

public class MyPlaylistFragment extends BaseFragment implements EmptyView.OnRefreshListener {

    @BindView(R.id.list_view)
    RecyclerView mListView;
    @BindView(R.id.empty_view)
    EmptyView mEmptyView;
    @BindView(R.id.loading_lottie)
    LoadingLottieView mLoadingLottie;

    SkynetPlayListsAdapter adapter;
    /**
     * Offset of the next page to request, set after each success to the response's start plus
     * count.
     */
    int nextStart;
    /**
     * Set true only after a successful load that returned items, and cleared when a request starts
     * or fails, so the scroll listener never asks for a page while one is in flight.
     */
    boolean hasMore;
    /**
     * Last visible adapter position, refreshed on every scroll and checked once scrolling stops.
     */
    int lastVisibleItem;
    private SkynetPlayListsFooter footer;

    /**
     * Attaches an empty arguments bundle; no options are passed in.
     */
    public static MyPlaylistFragment newInstance() {
        MyPlaylistFragment fragment = new MyPlaylistFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BusProvider.getBus().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_skynet_my_playlist, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Only view type 0 takes a single column; every other type spans the full row
                if (adapter.getItemViewType(position) != 0) {
                    // Matches the span count of 3 given to the grid manager, so items of any
                    // non-zero type fill a whole row.
                    return 3;
                }
                return 1;
            }
        });
        mListView.setLayoutManager(layoutManager);
        Context context = getContext();
        footer = new SkynetPlayListsFooter(context);
        adapter = new SkynetPlayListsAdapter(getActivity(), "skynet_wish", "skynet_mine");
        // The footer is added before the adapter is attached; loadPlaylists shows and hides its
        // progress for every page after the first.
        adapter.addFooterView(footer);
        mListView.setAdapter(adapter);
        mListView.addItemDecoration(new MarginDecoration(getActivity().getResources().getDimensionPixelSize(R.dimen.subject_list_item_inner_margin)));
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when scrolling has stopped, the last visible position is within
                // two of the item count and hasMore is set; with 21 items, for example, the fetch
                // fires once position 19 or 20 is visible.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem >= adapter.getItemCount() - 2
                        && hasMore) {
                    loadPlaylists(nextStart);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = ((GridLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            }
        });

        nextStart = 0;
        // The first page uses the full-screen loading view rather than the footer.
        loadPlaylists(0);
    }

    /**
     * start is the offset to request; 0 means a fresh load whose response replaces the adapter's
     * items.
     */
    final void loadPlaylists(final int start) {
        hasMore = false;
        if (start == 0) {
            mLoadingLottie.showDefaultLoading();
        } else {
            footer.showProgress();
        }
        HttpRequest.Builder<SkynetPlayLists> builder = SkynetApi.getPlaylists(start, 20, false, "mine");
        builder.listener = new Listener<SkynetPlayLists>() {
            @Override
            public void onSuccess(SkynetPlayLists playLists) {
                // Callbacks can arrive after the fragment is detached; the view fields are left
                // untouched then.
                if (!isAdded()) {
                    return;
                }
                mLoadingLottie.hideLoading();
                footer.hideProgress();

                // Clearing happens in the callback, not when the request starts, so the old list
                // stays on screen until the first page replaces it.
                if (start == 0) {
                    adapter.clearItems();
                }

                adapter.addItems(playLists.data);
                // The next offset comes from the server's values: start 20 with count 20 gives 40.
                nextStart = playLists.start + playLists.count;
                // Stops paging when this response had no items and the adapter already holds at
                // least total items; an empty response with fewer than total items falls through
                // and leaves hasMore true.
                if ((playLists.data == null || playLists.data.size() <= 0)
                        && adapter.getContentCount() >= playLists.total) {
                    // The empty state is shown only when nothing at all has loaded.
                    if (adapter.getContentCount() == 0) {
                        mEmptyView.showEmpty();
                    } else {
                        mEmptyView.hide();
                    }
                    hasMore = false;
                    return;
                }

                if (playLists.data != null) {
                    for (SkynetPlayList playList : playLists.data) {
                        // The start colour stays 0, and the end colour stays 0 when bgColorLight
                        // is empty or cannot be parsed.
                        int startColor = 0;
                        int endColor = 0;
                        try {
                            if (!TextUtils.isEmpty(playList.bgColorLight)) {
                                endColor = Color.parseColor(playList.bgColorLight);
                                // Keeps the parsed RGB and sets alpha to 0xE5 (229 of 255, about
                                // 90% opaque); "#336699", for example, becomes 0xE5336699.
                                endColor = Color.argb(0xE5, Color.red(endColor), Color.green(endColor), Color.blue(endColor));
                            }
                        } catch (IllegalArgumentException ignore) {
                        }
                        playList.bgStartColor = startColor;
                        playList.bgEndColor = endColor;
                    }
                }

                // Reached only when the response carried items, so another page may be requested.
                hasMore = true;
                mEmptyView.hide();
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                if (!isAdded()) {
                    return true;
                }

                mLoadingLottie.hideLoading();
                footer.hideProgress();

                // Errors on any page, the first or a later one, are reported through the empty
                // view rather than the footer.
                mEmptyView.showError(ErrorMessageHelper.getErrorMessage(error));

                hasMore = false;

                // Returns true here, as on the detached path.
                return true;
            }
        };
        builder.body = this;
        builder.submit();
    }

    @Override
    public void onDestroy() {
        // Pairs with the register call in onCreate.
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onRefreshClick() {
        // Retries from nextStart, which stays 0 after a failed first load and so brings back the
        // full-screen loading view.
        loadPlaylists(nextStart);
    }

    @Override
    public void onScreenSizeChanged(Configuration config) {
        super.onScreenSizeChanged(config);
        if (adapter != null) {
            // The adapter is null until onViewCreated has run.
            adapter.onConfigurationChanged(config);
        }
    }

    /**
     * Bus callback: it returns early on null and takes no action for any event.
     */
    public void onEventMainThread(BusProvider.BusEvent be) {
        if (be == null) {
            return;
        }
    }

}
