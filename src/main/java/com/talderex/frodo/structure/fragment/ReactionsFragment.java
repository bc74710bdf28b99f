/*
 * A tab fragment that lists the reactions to the content named by its "uri" argument, fetched 20
 * at a time from an offset. onViewShown binds the views, sets up the adapter and starts
 * loadReacts; the list's load-more listener calls loadReacts again, and the request callbacks
 * advance offset, decide whether more pages exist and update the footer. Bus events for a matching
 * uri scroll to the top or insert or remove a single reaction locally. The fragment registers on
 * the bus in onCreate and unregisters in onDestroy.
 */
package com.talderex.frodo.structure.fragment;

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
import com.talderex.frodo.structure.adapter.ReactionsAdapter;
import com.talderex.frodo.structure.model.React;
import com.talderex.frodo.structure.model.ReactsItems;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.UIUtils;

public class ReactionsFragment extends BaseTabFragment {
    ReactionsAdapter adapter;
    @BindView(R.id.list)
    EndlessRecyclerView mListView;
    @BindView(R.id.loading_lottie)
    LoadingLottieView mLoadingLottie;
    private String uri;
    /**
     * Count of reactions already fetched, advanced by the server's count; 0 marks the first page,
     * which clears the adapter and shows the full-page loader.
     */
    int offset = 0;
    /**
     * Also serves as the in-flight guard: loadReacts clears it when it sends a request, and
     * success or error sets it again.
     */
    boolean hasMore = true;

    public static ReactionsFragment newInstance(String uri) {
        ReactionsFragment fragment = new ReactionsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uri", uri);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        if(this.getArguments() != null) {
            this.uri = this.getArguments().getString("uri");
        }

        BusProvider.getBus().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle args) {
        return inflater.inflate(R.layout.fragment_content_likes, container, false);
    }

    @Override
    public final void onViewShown(View view) {
        // Views are bound here rather than in onCreateView, so mListView and the adapter stay null
        // until the tab is first shown; the bus handlers check for that.
        ButterKnife.bind(this, view);
        this.adapter = new ReactionsAdapter(this.getActivity());
        this.mListView.setAdapter(this.adapter);
        this.mListView.setThreshold(BaseListFragment.loadThreshold);
        this.mListView.loadMoreListener = new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(EndlessRecyclerView recyclerView) {
                if(ReactionsFragment.this.hasMore) {
                    ReactionsFragment.this.loadReacts();
                }

            }
        };
        this.mListView.setFooterViewBackgroundColor(this.getResources().getColor(R.color.background));
        this.mListView.setFocusable(false);
        ((SimpleItemAnimator)this.mListView.getItemAnimator()).setSupportsChangeAnimations(false);
        this.loadReacts();
    }

    @Override
    public final void onTabVisible() {

    }

    public void onEventMainThread(BusProvider.BusEvent event) {
        if(event == null) return;
        // For type 1097 and a matching uri, stops any fling and jumps back to the first row.
        if(event.type == 1097) {
            if(Utils.isSameUri(event.extras.getString("uri"), this.uri) && this.mListView != null) {
                this.mListView.stopScroll();
                ((LinearLayoutManager)this.mListView.getLayoutManager()).scrollToPosition(0);
            }
        } else if(event.type == 1098) {
            if(event.extras == null) {
                return;
            }

            // A reaction carried in the event is inserted at the top, or removed for type 1100,
            // and the footer and padding are then recomputed.
            if(Utils.isSameUri(event.extras.getString("uri"), this.uri)) {
                React react = event.extras.getParcelable("react");
                if(react != null && this.adapter != null) {
                    this.adapter.insert(0, react);
                    this.onActionClick();
                }
            }
        } else if(event.type == 1100) {
            if(event.extras == null) {
                return;
            }

            if(Utils.isSameUri(event.extras.getString("uri"), this.uri)) {
                React react = event.extras.getParcelable("react");
                if(react != null && this.adapter != null) {
                    this.adapter.remove(react);
                    this.onActionClick();
                }
            }
        }

    }

    /**
     * After a local insert or remove, a non-empty list restores the load-more footer with no top
     * padding, and an empty list shows the empty text with 16dp of top padding.
     */
    private void onActionClick() {
        if(this.adapter.getItemCount() > 0) {
            this.mListView.setLoadMoreState(this.hasMore, true);
            this.mListView.setPadding(this.mListView.getPaddingLeft(), 0, this.mListView.getPaddingRight(), this.mListView.getPaddingBottom());
        } else {
            this.mListView.showFooterText(R.string.empty_likers_list, null);
            this.mListView.setPadding(this.mListView.getPaddingLeft(), UIUtils.dip2px(this.getActivity(), 16.0F), this.mListView.getPaddingRight(), this.mListView.getPaddingBottom());
        }

    }

    @Override
    public void onDestroy() {
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }

    private String getUriPath() {
        Uri uri = Uri.parse(this.uri);
        return uri.getPath();
    }

    private void loadReacts() {
        // Returns at once while a request is in flight or after the last page.
        if(!this.hasMore) return;
        if(this.offset == 0) {
            this.adapter.clear();
            mLoadingLottie.showDefaultLoading();
        } else {
            this.mListView.showFooterLoading();
        }

        // Cleared before sending so that scroll-triggered calls are ignored until this request
        // finishes.
        this.hasMore = false;
        HttpRequest.Builder<ReactsItems> builder = ContentApi.getReactions(this.getUriPath(), this.offset, 20);
        builder.listener = new Listener<ReactsItems>() {
            @Override
            public void onSuccess(ReactsItems reactItems) {
                // Responses that arrive after the fragment is detached are dropped.
                if(ReactionsFragment.this.isAdded()) {
                    mLoadingLottie.hideLoading();
                    ReactionsFragment.this.offset = ReactionsFragment.this.offset + reactItems.count;
                    if(reactItems.items != null) {
                        ReactionsFragment.this.adapter.addAll(reactItems.items);
                    }

                    // The end is reached when items is null or empty or holds fewer than 10
                    // entries: 12 items means more may follow, 9 means the end.
                    boolean reachEnd = !(reactItems.items != null && !reactItems.items.isEmpty() && reactItems.items.size() >= 10);
                    if(reachEnd) {
                        if(ReactionsFragment.this.adapter.getCount() == 0) {
                            ReactionsFragment.this.mListView.showFooterText(R.string.empty_likers_list, null);
                            ReactionsFragment.this.mListView.setPadding(ReactionsFragment.this.mListView.getPaddingLeft(), UIUtils.dip2px(ReactionsFragment.this.getActivity(), 16.0F), ReactionsFragment.this.mListView.getPaddingRight(), ReactionsFragment.this.mListView.getPaddingBottom());
                        } else {
                            ReactionsFragment.this.mListView.showFooterEnd();
                        }

                        ReactionsFragment.this.hasMore = false;
                    } else {
                        ReactionsFragment.this.mListView.hideFooter();
                        ReactionsFragment.this.hasMore = true;
                    }

                    ReactionsFragment.this.mListView.setLoadMoreState(ReactionsFragment.this.hasMore, ReactionsFragment.this.adapter.getCount() > 0);
                }

            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // Setting hasMore again with offset unchanged lets the footer retry, or a later
                // scroll, request the same page.
                ReactionsFragment.this.hasMore = true;
                mLoadingLottie.hideLoading();
                ReactionsFragment.this.mListView.showFooterError(ErrorMessageHelper.getErrorMessage(error), new FooterView.CallBack() {
                    @Override
                    public void callBack(View v) {
                        ReactionsFragment.this.loadReacts();
                    }
                });
                return true;
            }
        };
        builder.tag = this;
        builder.submit();
    }
}
