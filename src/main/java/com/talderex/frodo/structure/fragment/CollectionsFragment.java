/*
 * Shows a paged list of collection items fetched from ContentApi for the path of the fragment's
 * uri. It also reacts to bus events for the same uri by scrolling to the top, inserting a new list
 * at the top, or removing an item. requestData drives paging using offset and canLoadMore.
 * canLoadMore also acts as an in-flight guard: it is cleared before each request and set again
 * only when more data is expected or after an error. The bus is registered in onCreate and
 * unregistered in onDestroy, so events arrive for the whole fragment lifetime.
 */
package com.talderex.frodo.structure.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.talderex.frodo.fangorns.model.doulist.DouList;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.structure.ContentApi;
import com.talderex.frodo.structure.adapter.CollectionsAdapter;
import com.talderex.frodo.structure.model.CollectionItem;
import com.talderex.frodo.structure.model.CollectionItems;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.TimeUtils;
import com.talderex.frodo.utils.UIUtils;

public class CollectionsFragment extends BaseTabFragment {

    @BindView(R.id.list)
    EndlessRecyclerView mListView;
    CollectionsAdapter adapter;
    @BindView(R.id.loading_lottie)
    LoadingLottieView mLoadingLottie;

    private String uri;

    /**
     * Running count of items already requested, advanced by each response's count field; 0 means
     * the next request is the first page.
     */
    int offset = 0;
    boolean canLoadMore = true;

    public static CollectionsFragment newInstance(String uri) {
    	CollectionsFragment fragment = new CollectionsFragment();
        Bundle arg = new Bundle();
        arg.putString("uri", uri);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            uri = getArguments().getString("uri");
        }
        BusProvider.getBus().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_content_collections, container, false);
    }

    @Override
    public final void onViewShown(View root) {
        // Views, adapter and load-more listener are created here rather than in onCreateView, and
        // the first request starts immediately.
        ButterKnife.bind(this, root);
        adapter = new CollectionsAdapter(getActivity());
        mListView.setAdapter(adapter);
        mListView.setLoadThreshold(BaseListFragment.loadThreshold);
        mListView.loadMoreListener = new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(EndlessRecyclerView contentLoadRecyclerView) {
                // Scroll-triggered loads are dropped while a request is pending or after the end
                // was reached.
                if (canLoadMore) {
                    requestData();
                }
            }
        };
        mListView.setFooterViewBackgroundColor(getResources().getColor(R.color.background));
        mListView.setFocusable(false);
        ((SimpleItemAnimator)mListView.getItemAnimator()).setSupportsChangeAnimations(false);
        requestData();
    }

    public void onEventMainThread(BusProvider.BusEvent event) {
        if (event == null || adapter == null) {
            return;
        }
        // Only events whose uri matches this fragment's uri are applied. Each branch after an
        // insert or remove refreshes the footer through onActionClick.
        if (event.type == 1097) {
            if (Utils.isSameUri(event.extras.getString("uri"), uri)) {
                mListView.stopScroll();
                ((LinearLayoutManager) mListView.getLayoutManager()).scrollToPosition(0);
            }
        } else if (event.type == 1101) {
            if (Utils.isSameUri(event.extras.getString("uri"), uri)) {
                DouList douList = event.extras.getParcelable("doulist");
                if (douList != null) {
                    CollectionItem item = new CollectionItem();
                    item.time = TimeUtils.formatNow();
                    item.doulist = douList;
                    adapter.insert(0, item);
                    onActionClick();
                }
            }
        } else if (event.type == 1104) {
            if (Utils.isSameUri(event.extras.getString("uri"), uri)) {
                CollectionItem data = event.extras.getParcelable("collection");
                if (data != null) {
                    // A removed item that arrives without a time gets the current time before
                    // adapter.remove is called.
                    if (TextUtils.isEmpty(data.time)) {
                        data.time = TimeUtils.formatNow();
                    }
                    adapter.remove(data);
                    onActionClick();
                }
            }
        }
    }

    private void onActionClick() {
        // After an insert or remove, a non-empty list restores load-more and zero top padding. An
        // empty list shows the empty message with 16dp of top padding.
        if (adapter.getItemCount() > 0) {
            mListView.setLoadMoreEnabled(canLoadMore, true);
            mListView.setPadding(mListView.getPaddingLeft(), 0, mListView.getPaddingRight(), mListView.getPaddingBottom());
        } else {
            mListView.showFooterText(R.string.empty_collection_list, null);
            mListView.setPadding(mListView.getPaddingLeft(), UIUtils.dip2px(getActivity(), 16), mListView.getPaddingRight(), mListView.getPaddingBottom());
        }
    }

    @Override
    public void onDestroy() {
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }

    private String getUriPath() {
        return Uri.parse(uri).getPath();
    }

    private void requestData() {
        // Returns at once if a request is already running or paging has ended.
        if (!canLoadMore) return;
        if (offset == 0) {
            adapter.clear2();
            mLoadingLottie.showDefaultLoading();
        } else {
            mListView.showFooterLoading();
        }
        // Cleared before submitting, so overlapping scroll callbacks cannot issue a duplicate
        // request.
        canLoadMore = false;
        HttpRequest.Builder<CollectionItems> builder = ContentApi.getCollections(getUriPath(), offset, 20);
        builder.listener = new Listener<CollectionItems>() {
            @Override
            public void onSuccess(CollectionItems items) {
                // Responses that arrive after the fragment is detached are ignored.
                if (!isAdded()) return;
                mLoadingLottie.hideLoading();

                offset += items.count;
                if (items.items != null) {
                    adapter.addAll2(items.items);
                }
                // Fewer than 10 items ends paging even though 20 were requested, so a page of 15
                // allows another load and a page of 9 does not.
                if (items.items == null || items.items.isEmpty() || items.items.size() < 10) {
                    if (adapter.getDataCount() == 0) {
                        // An empty list with a positive total means items exist but none were
                        // returned, so the private-list message is shown instead of the plain
                        // empty message.
                        if (items.total > 0) {
                            mListView.showFooterText(R.string.private_doulist_unvisible, null);
                            mListView.setPadding(mListView.getPaddingLeft(), UIUtils.dip2px(getActivity(), 16), mListView.getPaddingRight(), mListView.getPaddingBottom());
                        } else {
                            mListView.showFooterText(R.string.empty_collection_list, null);
                            mListView.setPadding(mListView.getPaddingLeft(), UIUtils.dip2px(getActivity(), 16), mListView.getPaddingRight(), mListView.getPaddingBottom());
                        }
                    } else {
                        // The private indicator is turned on when the server total exceeds the
                        // rows shown.
                        adapter.setShowPrivate(items.total > adapter.getItemCount());

                        mListView.showFooterEnd();
                    }
                    canLoadMore = false;
                } else {
                    mListView.hideFooter();
                    canLoadMore = true;
                }
                mListView.setLoadMoreEnabled(canLoadMore, adapter.getDataCount() > 0);
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // Re-enabling canLoadMore lets both the retry footer and later scrolls call
                // requestData again; returning true marks the error as handled.
                mLoadingLottie.hideLoading();
                canLoadMore = true;
                mListView.showFooterText(ErrorMessageHelper.getErrorMessage(error), new FooterView.CallBack() {
                    @Override
                    public void callBack(View v) {
                        requestData();
                    }
                });
                return true;
            }
        };
        // Ties the request to this fragment's lifecycle.
        builder.lifecycleOwner = this;
        builder.submit();
    }

	@Override
	public final void onTabVisible() {
		
	}
}
