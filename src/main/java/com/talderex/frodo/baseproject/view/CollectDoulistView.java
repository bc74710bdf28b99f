/*
 * Shows a scrollable panel of doulists that an object, given by ownerId and ownerType, can be
 * added to, fetched twenty at a time while the user is logged in. Tapping a row without a check
 * mark sends a collect request; tapping a checked row first asks for confirmation in a dialog,
 * then sends an uncollect request. Each success posts a bus event carrying a Bundle with the uri,
 * the doulist and the server's result, then logs a choose_doulist tracking event. The caller sets
 * uri, ownerId and ownerType before calling loadDoulists(0). The footer shows progress from
 * construction until the first page is handled, and again during collect and uncollect requests.
 */
package com.talderex.frodo.baseproject.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.activity.SetDoulistNameActivity;
import com.talderex.frodo.baseproject.view.newrecylview.EndlessRecyclerView;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.fangorns.model.doulist.DouList;
import com.talderex.frodo.fangorns.model.doulist.DouListItem;
import com.talderex.frodo.fangorns.model.doulist.DouLists;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.structure.model.CollectionItem;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.TimeUtils;
import com.talderex.frodo.utils.Tracker;

import org.json.JSONException;
import org.json.JSONObject;

public class CollectDoulistView extends FrameLayout {

    /**
     * Offset of the next page, recomputed from start plus count of each response. It starts at 0,
     * and LoadMoreListener passes it back into loadDoulists.
     */
    int nextStart;
    public CreateListAdapter adapter;

    @BindView(R.id.create_doulist)
    public TextView mCreateDoulist;
    @BindView(R.id.cancel)
    public TextView mCancel;
    @BindView(android.R.id.list)
    public EndlessRecyclerView mListView;
    @BindView(R.id.footer_view)
    public FooterView mFooter;
    /**
     * Set by the caller before loading. uri goes into the event bundles and into the
     * create-doulist screen, while ownerId and ownerType name the object in the list, collect and
     * uncollect requests.
     */
    public String uri;
    public String ownerId;
    public String ownerType;

    /**
     * Used to build the removal dialog and for the BaseActivity casts in tracking, so it must be
     * an activity of that type.
     */
    Context context;

    /**
     * Delegates with no attributes and default style 0.
     */
    public CollectDoulistView(Context context) {
        this(context, null, 0);
    }

    /**
     * Inflates the layout into this frame and binds the fields before touching mListView or
     * mFooter, since they stay null until ButterKnife.bind runs.
     */
    public CollectDoulistView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_collected_doulist, this, true);
        ButterKnife.bind(this, this);
        this.context = context;

        adapter = new CreateListAdapter(context);
        mListView.setAdapter(adapter);
        nextStart = 0;
        mFooter.showProgress();
    }

    /**
     * Requests one page of 20 doulists from offset start; when the user is not logged in, nothing
     * is sent. The success handler appends rows and decides whether more pages exist. The error
     * path leaves nextStart unchanged, so a later load-more asks for the same offset.
     */
    public void loadDoulists(int start) {
        if (FrodoAccountManager.getInstance().isLogin()) {
        HttpRequest request = BaseApi.getAvailableDouLists(ownerId, ownerType, start, 20,
                null, new Listener<DouLists>() {
                    @Override
                    public void onSuccess(DouLists douLists) {

                        mListView.finishLoading();
                        // For example, start 0, count 20 and total 45 give nextStart 20, so more
                        // can load; start 40 and count 5 give 45, and 45 <= 45 ends paging. A null
                        // list counts as zero items.
                        nextStart = douLists.start + douLists.count;
                        int count = douLists.douLists != null ? douLists.douLists.size() : 0;
                        boolean ended = douLists.total <= nextStart;
                        if (douLists.douLists != null && count > 0) {
                            adapter.addAll2(douLists.douLists);
                        } else {
                            // An empty page with no rows yet shows the empty text. An empty page
                            // after earlier rows stops paging whenever total is positive, even if
                            // total says more items remain.
                            if (0 == adapter.getDataCount()) {
                                showEmptyView();
                            } else if (douLists.total > 0) {
                                ended = true;
                            }
                        }
                        mListView.setCanLoadMore(!ended);
                        mFooter.hide();
                    }
                }, new ErrorListener() {
                    @Override
                    public boolean onError(FrodoError error) {
                        // A failure shows the empty text only when nothing is listed yet.
                        mListView.finishLoading();
                        if (0 == adapter.getDataCount()) {
                            showEmptyView();
                        } else {
                            mFooter.hide();
                        }
                        return false;
                    }
                });
        request.body = this;
        FrodoApi.getInstance().submit(request);
    }
    }

    /**
     * Adds the owner object to doulist and shows progress until the reply. On success it posts bus
     * event 1101 with uri, doulist_id, doulist and the returned item, hides the footer, then
     * tracks an add action. On error it only hides the footer.
     */
    public final void collectDoulist(final DouList doulist) {
        mFooter.showProgress();
        HttpRequest request = BaseApi.collectDouListItem(doulist.id, ownerId, ownerType, false,
                new Listener<DouListItem>() {
                    @Override
                    public void onSuccess(DouListItem douListItem) {
                        Bundle bundle = new Bundle();
                        bundle.putString("uri", uri);
                        bundle.putString("doulist_id", doulist.id);
                        bundle.putParcelable("doulist", doulist);
                        bundle.putParcelable("doulist_item", douListItem);
                        BusProvider.getBus().post(new BusProvider.BusEvent(
                                1101, bundle));
                        mFooter.hide();
                        try {
                            JSONObject jsonObject = new JSONObject();
                            // Both casts assume context is a BaseActivity. Any other context
                            // throws ClassCastException, which the JSONException catch does not
                            // handle, and this happens after the event has already been posted.
                            jsonObject.put("refer_uri", ((BaseActivity) context).getReferUri());
                            jsonObject.put("uri", ((BaseActivity) context).getActivityUri());
                            // is_my_doulist is true only when the doulist's title equals
                            // this fixed literal.
                            jsonObject.put("is_my_doulist", TextUtils.equals("\u6211\u7684\u6536\u85cf", doulist.title));
                            jsonObject.put("action", "add");
                            Tracker.trackEvent(getContext(), "choose_doulist",
                                    jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new ErrorListener() {
                    @Override
                    public boolean onError(FrodoError error) {
                        mFooter.hide();
                        return false;
                    }
                });
        request.body = this;
        FrodoApi.getInstance().submit(request);
    }

    private void showEmptyView() {
        mFooter.showText(R.string.empty_owned_doulist, null);
    }

    /**
     * Adapter over the fetched DouList items. It reads and flips each item's flags, and its row
     * clicks call back into the enclosing view's requests and footer.
     */
    public class CreateListAdapter extends RecyclerArrayAdapter<DouList, RecyclerView.ViewHolder> {
        /** The doulist just created from this panel (set by CreateDouListDialogFragment). */
        public DouList doulist;


        public CreateListAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = this.inflater.inflate(R.layout.item_doulist, parent, false);
            return new DoulistsViewHolder(view);
        }

        /**
         * Binds a row. The check image is visible for a collected doulist; otherwise it is
         * invisible and still takes its space. The click listener reads list.isCollected at click
         * time rather than the value captured when binding.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            DoulistsViewHolder viewHolder = (DoulistsViewHolder)holder;
            final DouList list = getItem(position);

            FrodoAccountManager.getInstance().getUserId();
            viewHolder.doulistItem.bindDouList(list);
            final boolean isCollected = list.isCollected;
            ImageView check = viewHolder.check;
            RelativeLayout doulistItemLayout = viewHolder.doulistItemLayout;
            if (isCollected) {
                check.setVisibility(View.VISIBLE);
            } else {
                check.setVisibility(View.INVISIBLE);
            }

            viewHolder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A collected doulist needs a yes in the dialog before the uncollect request
                    // is sent; choosing no does nothing.
                    if (list.isCollected) {
                        new AlertDialog.Builder(context)
                                .setMessage(R.string.doulist_remove_hint_title)
                                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mFooter.showProgress();
                                        HttpRequest request = BaseApi.uncollectDouListItem(list.id,
                                                ownerId, ownerType, false,
                                                new Listener<CollectionItem>() {
                                                    @Override
                                                    public void onSuccess(CollectionItem item) {
                                                        Bundle bundle = new Bundle();
                                                        bundle.putString("uri", uri);
                                                        bundle.putString("doulist_id", list.id);
                                                        bundle.putParcelable("doulist", list);
                                                        // The returned item gets the doulist and the current
                                                        // time from TimeUtils.formatNow before it goes into
                                                        // the bundle of bus event 1104, so listeners receive
                                                        // both with the collection.
                                                        item.doulist = list;
                                                        item.time = TimeUtils.formatNow();
                                                        bundle.putParcelable("collection", item);
                                                        BusProvider.getBus().post(new BusProvider.BusEvent(
                                                                1104, bundle));
                                                        try {
                                                            JSONObject jsonObject = new JSONObject();
                                                            jsonObject.put("refer_uri", ((BaseActivity) CollectDoulistView.this.context).getReferUri());
                                                            jsonObject.put("uri", ((BaseActivity) CollectDoulistView.this.context).getActivityUri());
                                                            jsonObject.put("is_my_doulist", TextUtils.equals("\u6211\u7684\u6536\u85cf", list.title));
                                                            jsonObject.put("action", "delete");
                                                            Tracker.trackEvent(CollectDoulistView.this.getContext(), "choose_doulist",
                                                                    jsonObject.toString());
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                        mFooter.hide();
                                                    }
                                                }, new ErrorListener() {
                                                    @Override
                                                    public boolean onError(FrodoError error) {
                                                        mFooter.hide();
                                                        return false;
                                                    }
                                                });
                                        request.body = CollectDoulistView.this;
                                        FrodoApi.getInstance().submit(request);
                                    }
                                }
                        ).setNegativeButton(R.string.no, null)
                                .create().show();
                    } else {
                        // Flips isChecked, then collects; isCollected is left as it was.
                        list.isChecked = !list.isChecked;
                        collectDoulist(list);
                    }
                }
            });

        }

        /**
         * Holds one row's views, bound by id when the holder is created.
         */
        public class DoulistsViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.doulist_item_layout)
            RelativeLayout doulistItemLayout;

            @BindView(R.id.doulist_item)
            CommonDouListItemSmall doulistItem;

            @BindView(R.id.check)
            ImageView check;

            public DoulistsViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    /**
     * Whenever the list asks for more, requests the page at the given view's current nextStart.
     */
    public static class LoadMoreListener implements EndlessRecyclerView.OnLoadMoreListener {
        final CollectDoulistView collectView;

        public LoadMoreListener(CollectDoulistView collectView) {
            this.collectView = collectView;
        }

        @Override
        public final void onLoadMore(EndlessRecyclerView view) {
            this.collectView.loadDoulists(this.collectView.nextStart);
        }
    }

    /**
     * Opens SetDoulistNameActivity with the view's uri. The view's context must be an Activity, or
     * the cast throws.
     */
    public static class CreateDoulistClickListener implements View.OnClickListener {
        final CollectDoulistView collectView;

        public CreateDoulistClickListener(CollectDoulistView collectView) {
            this.collectView = collectView;
        }

        @Override
        public void onClick(View view) {
            SetDoulistNameActivity.startWithUri((Activity)this.collectView.getContext(), this.collectView.uri, false);
        }
    }

    /**
     * Posts bus event 1122 with no payload and does not change the view itself.
     */
    public static class CancelClickListener implements View.OnClickListener {
        final CollectDoulistView collectView;

        public CancelClickListener(CollectDoulistView collectView) {
            this.collectView = collectView;
        }

        @Override
        public void onClick(View view) {
            BusProvider.getBus().post(new BusProvider.BusEvent(1122, null));
        }
    }
}
