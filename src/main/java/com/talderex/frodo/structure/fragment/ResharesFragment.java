/*
 * Shows a paged list of reshares for the content named by the "uri" argument, fetched from
 * ContentApi 20 at a time into a ResharesAdapter. onViewShown binds the views, builds the adapter,
 * wires the endless-scroll listener and starts the first load. loadData then keeps canLoadMore
 * false while a request is running. It sets the flag back to true after an error or after a page
 * long enough to suggest more. offset grows by each response's count, and offset 0 decides between
 * a full reload with the loading animation and an appended page with the footer spinner. Bus
 * events, received from onCreate until onDestroy, can scroll the list to the top or put a new
 * reshare at its head.
 */
package com.talderex.frodo.structure.fragment;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.fragment.BaseListFragment;
import com.talderex.frodo.baseproject.fragment.BaseTabFragment;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.LoadingLottieView;
import com.talderex.frodo.baseproject.view.newrecylview.EndlessRecyclerView;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.structure.ContentApi;
import com.talderex.frodo.structure.adapter.ResharesAdapter;
import com.talderex.frodo.structure.model.ReshareItem;
import com.talderex.frodo.structure.model.ReshareItems;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.UIUtils;
import com.mcxiaoke.next.task.SimpleTaskCallback;
import com.mcxiaoke.next.task.TaskBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ResharesFragment extends BaseTabFragment {

    @BindView(R.id.list)
    EndlessRecyclerView mListView;
    @BindView(R.id.loading_lottie)
    LoadingLottieView mLoadingLottie;

    /**
     * Server offset of the next page. While it is 0, loadData clears the adapter before fetching.
     */
    int offset = 0;
    /**
     * Gate for loadData. It is false while a request is running and after the last page, so scroll
     * callbacks start neither parallel nor extra requests.
     */
    boolean canLoadMore = true;
    ResharesAdapter adapter;
    /**
     * Checked by the bus handler. When false, reshares announced by events are not inserted.
     */
    public boolean canInsert = true;
    /**
     * Chooses which of the two texts getEmptyText returns.
     */
    public boolean isOwner;
    /**
     * Copied from each response. It chooses the empty-state text and the white background used for
     * an empty list.
     */
    boolean hideStrange;
    private String uri;
    /**
     * Kept so that a setHidden call made before the adapter exists still reaches it when
     * onViewShown builds it. It also blocks inserts from bus events.
     */
    private boolean hidden = false;

    /**
     * Stores the uri in the arguments under "uri", where onCreate reads it back. Arguments are
     * restored when the fragment is recreated.
     */
    public static ResharesFragment newInstance(String uri) {
        ResharesFragment resharesFragment = new ResharesFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uri", uri);
        resharesFragment.setArguments(bundle);
        return resharesFragment;
    }

    public ResharesFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            uri = getArguments().getString("uri");
        }
        // The bus can deliver events before onViewShown has run, so the handler checks mListView
        // and adapter for null.
        BusProvider.getBus().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_content_reshares, container, false);
    }

    @Override
    public final void onViewShown(View view) {
        // adapter and the bound views stay null until this runs, and loadData uses both, so it
        // must not run earlier.
        ButterKnife.bind(this, view);
        adapter = new ResharesAdapter(getActivity());
        // Applies a hidden flag that setHidden may have recorded before the adapter existed.
        adapter.setShowDisableReshare(hidden);
        mListView.setAdapter(adapter);
        mListView.setLoadThreshold(BaseListFragment.loadThreshold);
        mListView.onLoadMoreListener = new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public final void onLoadMore(EndlessRecyclerView view) {
                // While a request is running canLoadMore is false, so a scroll that reaches the
                // threshold does nothing.
                if (canLoadMore) {
                    loadData();
                }
            }
        };
        mListView.setFooterViewBackgroundColor(getResources().getColor(R.color.background));
        mListView.setFocusable(false);
        ((SimpleItemAnimator) mListView.getItemAnimator()).setSupportsChangeAnimations(false);
        // First page: offset is still 0 here, so the list is cleared and the full-screen loading
        // animation is shown.
        loadData();
    }

    @Override
    public final void onTabVisible() {

    }

    /**
     * Safe to call at any point in the lifecycle. The flag is stored, and it is forwarded only
     * once the adapter exists.
     */
    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
        if (adapter != null) {
            adapter.setShowDisableReshare(hidden);
        }
    }

    public void onEventMainThread(BusProvider.BusEvent event) {
        if (event == null) {
            return;
        }
        // For this event type with a matching uri, any fling is stopped and the list jumps to its
        // first row.
        if (event.type == 1097) {
            String scrollUri = event.extras.getString("uri");
            if (Utils.isSameUri(scrollUri, uri) && mListView != null) {
                mListView.stopScroll();
                LinearLayoutManager layoutManager = (LinearLayoutManager) mListView.getLayoutManager();
                layoutManager.scrollToPosition(0);
            }
        } else if (event.type == 1099) {
            if (event.extras == null) {
                return;
            }
            if(hidden) {
                return;
            }
            String rawUri = event.extras.getString("raw_uri");
            if (Utils.isSameUri(rawUri, uri)) {
                ReshareItem item = event.extras.getParcelable("reshare_item");
                if (item == null) {
                    return;
                }
                if (canInsert && adapter != null) {
                    // Raises the adapter's total by one to count the new item, then puts the item
                    // at the top.
                    adapter.setMaxCount(adapter.maxCount + 1);
                    adapter.insert(0, item);
                    // Once there are rows, the 16dp top padding that the empty-state message adds
                    // is removed and the load-more state is restored.
                    if (adapter.getItemCount() > 0) {
                        mListView.setLoadMore(canLoadMore, true);
                        mListView.setPadding(mListView.getPaddingLeft(), 0,
                                mListView.getPaddingRight(), mListView.getPaddingBottom());
                    } else {
                        mListView.showFooterMessage(hideStrange ? getEmptyText() : Res.getStringById(R.string.empty_reshare_list), null);
                        mListView.setPadding(mListView.getPaddingLeft(), UIUtils.dpToPx(getActivity(), 16.0f),
                                mListView.getPaddingRight(), mListView.getPaddingBottom());
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }

    private String onActionClick() {
        return Uri.parse(uri).getPath();
    }

    private void loadData() {
        if (!canLoadMore) {
            return;
        }
        // A first page replaces the list and uses the full-screen animation. Later pages keep the
        // rows and show the footer spinner.
        if (offset == 0) {
            adapter.clear2();
            mLoadingLottie.showDefaultLoading();
        } else {
            mListView.showLoading();
        }
        // Cleared before submitting, so any further loadData call returns at once until the
        // success or error listener decides.
        canLoadMore = false;
        HttpRequest.Builder<ReshareItems> builder = ContentApi.getReshares(onActionClick(), offset, 20);
        builder.listener = new Listener<ReshareItems>() {
            @Override
            public void onSuccess(ReshareItems items) {
                // The response may arrive after the fragment is detached. In that case the UI is
                // left untouched.
                if (isAdded()) {
                    hideStrange = items.hideStrange;
                    // The owner or normal text becomes a header only when hideStrange is set and
                    // the page has items. Otherwise the header is emptied.
                    if (hideStrange && items.items != null && items.items.size() > 0) {
                        adapter.headerText = getEmptyText();
                    } else {
                        adapter.headerText = "";
                    }
                    mLoadingLottie.hideLoading();
                    // Advances by the count the server reports, not by the list size. For example,
                    // offset 20 plus count 20 makes the next request start at 40.
                    offset += items.count;
                    adapter.setMaxCount(items.total);
                    if (items.items != null) {
                        // When rows already exist, the new page is filtered on a background task
                        // against recent rows. A first page is added directly.
                        if (adapter.getDataCount() > 0) {
                            TaskBuilder.create(new Callable<List<ReshareItem>>() {
                                @Override
                                public List<ReshareItem> call() {
                                    // Drop new items that are already among the last loaded ones
                                    List<ReshareItem> old = adapter.getData();
                                    if (old != null && old.size() > 0) {
                                        // For example, with 25 loaded rows start is 15, so new
                                        // items are compared against rows 15 to 24 only.
                                        int start = Math.max(old.size() - 10, 0);
                                        List<ReshareItem> lastTen = old.subList(start, old.size());
                                        if (lastTen.size() > 0) {
                                            List<ReshareItem> data = new ArrayList<>();
                                            for (ReshareItem element : items.items) {
                                                if(!lastTen.contains(element)){
                                                    data.add(element);
                                                }
                                            }
                                            return data;
                                        }
                                    }
                                    // With no loaded rows the task yields null, and the success
                                    // callback then adds nothing.
                                    return null;
                                }
                            }, new SimpleTaskCallback<List<ReshareItem>>(){
                                @Override
                                public void onTaskSuccess(List<ReshareItem> data, Bundle bundle) {
                                    super.onTaskSuccess(data, bundle);
                                    if(data != null && data.size() > 0) {
                                        adapter.addAll2(data);
                                    }
                                }

                                @Override
                                public void onTaskFailure(Throwable error, Bundle bundle) {
                                    super.onTaskFailure(error, bundle);
                                    // If filtering throws, the whole page is added unfiltered.
                                    adapter.addAll2(items.items);
                                }
                            }, AppContext.getApplication()).start();
                        } else {
                            adapter.addAll2(items.items);
                        }
                    }
                    // An empty or missing page, or one with fewer than 10 items, ends paging. A
                    // page of 8 stops it, while a page of 15 keeps it going.
                    boolean noMore = items.items == null || items.items.isEmpty()
                            || items.items.size() < 10;
                    if (noMore) {
                        if (adapter.getDataCount() == 0) {
                            mListView.showFooterMessage(hideStrange ? getEmptyText() : Res.getStringById(R.string.empty_reshare_list), null);
                            mListView.setPadding(mListView.getPaddingLeft(), UIUtils.dpToPx(getActivity(), 16.0f),
                                    mListView.getPaddingRight(), mListView.getPaddingBottom());
                            // With hideStrange, the empty message is drawn on a white list with a
                            // transparent footer.
                            if(hideStrange){
                                mListView.setFooterViewBackgroundColor(Color.TRANSPARENT);
                                mListView.setBackgroundColor(Color.WHITE);
                            }
                        } else {
                            mListView.showNoMore();
                        }
                        canLoadMore = false;
                    } else {
                        mListView.hideFooter();
                        canLoadMore = true;
                    }
                    // Load-more is enabled on the list only when it both may load and already
                    // shows rows.
                    mListView.setLoadMore(canLoadMore, adapter.getDataCount() > 0);
                }
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // Reopens the gate, so the footer's retry or a later scroll can run loadData
                // again. offset is unchanged, so the same page is requested.
                canLoadMore = true;
                mLoadingLottie.hideLoading();
                mListView.showFooterMessage(ErrorMessageHelper.getErrorMessage(error), new FooterView.CallBack() {
                    @Override
                    public void callBack(View v) {
                        loadData();
                    }
                });
                return true;
            }
        };
        builder.tag = this;
        builder.submit();
    }

    /**
     * The owner text or the normal text. It serves as the header above a non-empty list and as the
     * footer message of an empty one, when hideStrange is set.
     */
    final String getEmptyText() {
        if (isOwner) {
            return Res.getStringById(R.string.reshare_friend_owner);
        } else {
            return Res.getStringById(R.string.reshare_friend_normal);
        }
    }
}
