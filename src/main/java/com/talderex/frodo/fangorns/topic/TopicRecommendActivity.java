/*
 * Bottom-sheet screen listing topics related to one topic id, read from the intent or from saved
 * state. inflateBottomSheetContent inflates the layout and binds the views that onCreate then
 * configures. loadTopics shows a progress footer and requests related topics. On success it fills
 * the adapter or shows an empty message. On error it shows the message with a retry that calls
 * loadTopics again. The adapter puts a title row at position 0 ahead of the topic rows.
 */
package com.talderex.frodo.fangorns.topic;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.activity.BaseBottomSheetActivity;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.newrecylview.DividerItemDecoration;
import com.talderex.frodo.baseproject.view.newrecylview.EndlessRecyclerView;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.fangorns.topic.model.GalleryTopic;
import com.talderex.frodo.fangorns.topic.model.GalleryTopics;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.UIUtils;

public class TopicRecommendActivity extends BaseBottomSheetActivity implements EmptyView.OnRefreshListener {

    @BindView(R.id.close)
    ImageView mClose;
    @BindView(R.id.recycler_view)
    EndlessRecyclerView mRecyclerView;
    @BindView(R.id.empty_view)
    EmptyView mEmpty;
    @BindView(R.id.footer)
    FooterView mFooter;
    @BindView(R.id.gallery)
    TextView mExploreGalleryTopics;

    private String topicId;

    private ItemAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh start reads the id from the intent; a recreated activity reads it from the
        // bundle written in onSaveInstanceState, so the same topic is reloaded.
        if (savedInstanceState == null) {
            topicId = getIntent().getStringExtra("id");
        } else {
            topicId = savedInstanceState.getString("id");
        }
        if (getSupportActionBar() != null) {
            hideSupportActionBar();
        }

        hideDivider();

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The divider skips counts of one at the start and the end; the start one lines up with
        // the title row the adapter puts at position 0.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getResources().getDrawable(R.drawable.divider_line));
        itemDecoration.setSkipStartCount(1);
        itemDecoration.setSkipEndCount(1);
        itemDecoration.setLeftPadding(UIUtils.dip2px(this, 20));
        mRecyclerView.addItemDecoration(itemDecoration);
        // Only one request is made in loadTopics, so paging is turned off and no further page is
        // fetched.
        mRecyclerView.enableLoadMore(false);
        mRecyclerView.setNestedScrollingEnabled(true);
        // The adapter is created here but set on the list only once a non-empty result arrives.
        adapter = new ItemAdapter(this);

        loadTopics();

        mExploreGalleryTopics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.openUri("douban://talderex.com/gallery/explore");
            }
        });

        // Both scroll callbacks are empty.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });
    }

    private void loadTopics() {
        // Hides the list and the empty view and shows the footer spinner until a response arrives.
        showLoading();

        // Requests the related topics of topicId with the arguments 0 and 10.
        HttpRequest.Builder<GalleryTopics> builder = TopicApi.getRelatedTopics(topicId, 0, 10);
        builder.listener = new Listener<GalleryTopics>() {
            @Override
            public void onSuccess(GalleryTopics galleryTopics) {
                // The response can arrive after the activity started finishing; returning early
                // keeps the callback from changing its views.
                if (isFinishing()) return;
                mFooter.setVisibility(View.GONE);
                mEmpty.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);

                // A null or empty item list falls through to the empty state, with the
                // topic-recommend empty title.
                if(galleryTopics.items != null && galleryTopics.items.size() > 0) {
                    // Topics are appended to the adapter's data, and the title row is added
                    // through getItemCount rather than stored.
                    adapter.addAll2(galleryTopics.items);
                    mRecyclerView.setAdapter(adapter);
                } else {
                    mFooter.setVisibility(View.GONE);
                    mEmpty.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.GONE);
                    mEmpty.setTitle(R.string.topic_recommend_empty);
                    mEmpty.showEmpty();
                }
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError frodoError) {
                // Returns true in both branches, including when the activity is finishing.
                if (isFinishing()) return true;
                mFooter.setVisibility(View.GONE);
                mEmpty.setVisibility(View.VISIBLE);
                mRecyclerView.setVisibility(View.GONE);
                mEmpty.showError(ErrorMessageHelper.getErrorMessage(frodoError));
                // Registers this activity as the empty view's refresh listener, so its retry
                // reaches onRefreshClick and runs loadTopics again.
                mEmpty.setRefreshListener(TopicRecommendActivity.this);
                return true;
            }
        };
        HttpRequest request = builder.build();
        FrodoApi.getInstance().submit(request);
    }

    private void showLoading() {
        mFooter.setVisibility(View.VISIBLE);
        mFooter.showProgress();
        mRecyclerView.setVisibility(View.GONE);
        mEmpty.setVisibility(View.GONE);
    }

    @Override
    public void onRefreshClick() {
        // Retries use the same path as the first load, including the loading state.
        loadTopics();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("id", topicId);
    }

    @Override
    public final void inflateBottomSheetContent(LayoutInflater inflater, ViewGroup parent) {
        // The layout is attached straight into the sheet's parent; ButterKnife.bind(this) then
        // finds the views in the activity and fills the @BindView fields.
        LayoutInflater.from(this).inflate(R.layout.activity_recommend_topic, parent, true);
        ButterKnife.bind(this);
    }

    static class ItemAdapter extends RecyclerArrayAdapter<GalleryTopic, RecyclerView.ViewHolder> {

        public ItemAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            // View type 0 is the title row, which gets its own static layout and holder.
            if (viewType == 0) {
                view = LayoutInflater.from(context).inflate(R.layout.item_topic_recommend_title, parent, false);
                return new TitleViewHolder(view);
            }
            view = LayoutInflater.from(context).inflate(R.layout.item_topic_hint, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only topic rows are bound; position minus one maps a list row to a data index, so
            // row 1 shows item 0.
            if (getItemViewType(position) == 1) {
                GalleryTopic topic = getItem(position - 1);
                ItemViewHolder viewHolder = (ItemViewHolder) holder;
                viewHolder.title.setText(topic.name);
                // The subtitle is cleared and hidden when empty, so a recycled holder never keeps
                // the text of an earlier topic.
                if (TextUtils.isEmpty(topic.cardSubtitle)) {
                    viewHolder.subTitle.setText(null);
                    viewHolder.subTitle.setVisibility(View.GONE);
                } else {
                    viewHolder.subTitle.setText(topic.cardSubtitle);
                    viewHolder.subTitle.setVisibility(View.VISIBLE);
                }
                // The click listener is set on every bind, so a recycled row opens the uri of the
                // topic it now shows.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TopicsActivity.startTopic(viewHolder.itemView.getContext(), topic.uri);
                    }
                });
            }
        }

        // one extra row for the title at position 0
        @Override
        public int getItemCount() {
            // For 3 topics the list shows 4 rows: the title at 0 and topics at 1 to 3.
            return super.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is always the title, which is why onBindViewHolder subtracts one for the
            // data index.
            if (position == 0) {
                return 0;
            }
            return 1;
        }
    }

    /**
     * Holds no fields, since the title row's content comes from its layout alone.
     */
    static class TitleViewHolder extends RecyclerView.ViewHolder {
        public TitleViewHolder(View itemView) {
            super(itemView);
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.sub_title)
        TextView subTitle;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // Binds this holder's @BindView fields from its own item view rather than from the
            // activity.
            ButterKnife.bind(this, itemView);
        }
    }

}
