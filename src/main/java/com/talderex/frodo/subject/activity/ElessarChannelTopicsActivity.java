/*
 * Shows a paged list of the topics linked to one subject, with that subject's featured (applied)
 * topics kept at the top. onCreate reads the subject id from the intent or saved state, and
 * loadChannel fetches the subject. bindSubject then sets the title and starts two requests at
 * once: the first page of topics and the featured topics. Scrolling triggers loadTopics for
 * further pages, offset by loadedCount. The featuredTopics field is shared between the two request
 * callbacks and bus events, so featured items appear once and first, whichever response arrives
 * first. Loading, list and error states are switched by showing only one of the footer, the list
 * or the empty view.
 */
package com.talderex.frodo.subject.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.newrecylview.EndlessRecyclerView;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.baseproject.widget.DividerItemDecorationWithPadding;
import com.talderex.frodo.fangorns.topic.model.GalleryTopic;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.model.elessar.ElessarBaseSubject;
import com.talderex.frodo.subject.model.elessar.ElessarChannel;
import com.talderex.frodo.subject.model.elessar.ElessarChannelTopics;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书影音专题关联话题
 */
public class ElessarChannelTopicsActivity extends BaseActivity implements EmptyView.OnRefreshListener {

    @BindView(R.id.footer)
    FooterView mFooter;

    @BindView(R.id.empty_view)
    EmptyView mEmptyView;

    @BindView(R.id.list)
    EndlessRecyclerView mChannelsList;

    /**
     * Restored from the intent extra "total" or saved state and saved again, defaulting to 0.
     */
    private int total;
    private String subjectId;
    /**
     * Offset for the next page request. It is 0 until a page succeeds, and that marks the next
     * success as the first load.
     */
    private int loadedCount = 0;
    /**
     * Assigned only in loadChannel's success callback. bindSubject, loadTopics and
     * loadFeaturedTopics all read subject.id, so they must run after it is set.
     */
    private ElessarBaseSubject subject;
    private ChannelAdapter adapter;
    /**
     * Holds the featured topics so that a first-page load can re-add them after clearing the
     * adapter.
     */
    private ElessarChannelTopics featuredTopics;

    /**
     * Does nothing for an empty id. Otherwise it passes the id, the nav type and the page uri as
     * extras.
     */
    public static void start(Activity context, String id, String type, String pageUri) {
        if (TextUtils.isEmpty(id)) {
            return;
        }

        Intent intent = new Intent(context, ElessarChannelTopicsActivity.class);
        intent.putExtra("select_nav", type);
        intent.putExtra("subject_id", id);
        intent.putExtra("page_uri", pageUri);
        context.startActivity(intent);
    }

    /**
     * Wired to the view with id gallery by ElessarChannelTopicsActivity_ViewBinding. It opens the
     * gallery explore uri.
     */
    @OnClick
    void onBottomClick(View view) {
        Utils.openUri("douban://talderex.com/gallery/explore");
    }

    /**
     * Turns GalleryTopic items into rows that open the topic's uri when tapped.
     */
    static class ChannelAdapter extends RecyclerArrayAdapter<GalleryTopic, RecyclerView.ViewHolder> {

        private final String subjectId;

        public ChannelAdapter(Context context, String id) {
            super(context);
            subjectId = id;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_channel_topic, parent, false);
            return new ChannelViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            final ChannelViewHolder viewHolder = (ChannelViewHolder) holder;
            final GalleryTopic topic = getItem(position);

            viewHolder.title.setText(topic.name);
            // A public topic shows its card subtitle. A non-public one shows why it is not public
            // instead.
            if (topic.isPublic) {
                viewHolder.subTitle.setText(topic.cardSubtitle);
            } else {
                viewHolder.subTitle.setText(topic.unpublicReason);
            }

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.openUri(topic.uri);
                    // The click is tracked only when the topic has a name. A JSON failure is
                    // printed and the event is skipped, but navigation has already happened.
                    if (!TextUtils.isEmpty(topic.name)) {
                        try {
                            JSONObject object = new JSONObject();
                            object.put("gallery_topic_id", topic.name);
                            object.put("click_related_gallery_topic", topic.id);
                            Tracker.trackEvent(viewHolder.itemView.getContext(),
                                    "click_related_gallery_topic",
                                    object.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    static class ChannelViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title)
        TextView title;

        @BindView(R.id.sub_title)
        TextView subTitle;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh launch reads the intent. A recreated activity reads what onSaveInstanceState
        // stored under the same keys.
        if (savedInstanceState == null) {
            final Intent intent = getIntent();
            total = intent.getIntExtra("total", 0);
            subjectId = intent.getStringExtra("subject_id");
        } else {
            total = savedInstanceState.getInt("total", 0);
            subjectId = savedInstanceState.getString("subject_id");
        }

        setContentViewLayoutResource(R.layout.activity_channel_topics);
        ButterKnife.bind(this);
        mEmptyView.setRefreshListener(this);
        mChannelsList.setLayoutManager(new LinearLayoutManager(this));
        // On a fresh instance subject is still null here, so the adapter gets subjectId, and the
        // check below goes to loadChannel unless the id is empty.
        adapter = new ChannelAdapter(this, subject != null ? subject.id : subjectId);
        mChannelsList.setAdapter(adapter);

        mChannelsList.addItemDecoration(
                new DividerItemDecorationWithPadding(this, UIUtils.dp2px(this, 20f), 0));
        mChannelsList.setLoadMoreThreshold(10);
        // Each load-more callback requests the next page at the current loadedCount offset.
        mChannelsList.onLoadMoreListener = new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(EndlessRecyclerView view) {
                loadTopics();
            }
        };
        if (subject != null) {
            bindSubject();
        } else if (TextUtils.isEmpty(subjectId)) {
            finish();
            return;
        } else {
            loadChannel(subjectId);
        }

        // Registered here and unregistered in onDestroy so that onEventMainThread receives events.
        BusProvider.getBus().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getBus().unregister(this);
    }

    public void onEventMainThread(BusProvider.BusEvent busEvent) {
        // Handles only this event type, and only when it carries a topic for the subject shown
        // here.
        if (busEvent.type == 10290) {
            Bundle bundle = busEvent.extras;
            String id = bundle.getString("id");
            GalleryTopic topic = bundle.getParcelable("gallery_topic");
            if (subject != null && TextUtils.equals(id, subject.id) && topic != null) {
                if (featuredTopics == null) {
                    featuredTopics = new ElessarChannelTopics();
                }
                // The topic is added to featuredTopics as well as the adapter, so a later
                // first-page load that rebuilds the list from featuredTopics still keeps it on
                // top.
                featuredTopics.items.add(0, topic);
                adapter.insert(0, topic);
            }
        }
    }

    private void loadChannel(String id) {
        showLoading();

        Listener<ElessarChannel> listener = new Listener<ElessarChannel>() {
            @Override
            public void onSuccess(ElessarChannel subject) {
                // Ignores responses that arrive after the activity started finishing, so no views
                // are touched.
                if (isFinishing()) {
                    return;
                }

                ElessarChannelTopicsActivity.this.subject = subject;
                bindSubject();
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                if (isFinishing()) {
                    return true;
                }

                // On failure the list and footer are hidden and the error message is shown in the
                // empty view. The refresh button there calls loadChannel again through
                // onRefreshClick.
                String message = ErrorMessageHelper.getErrorMessage(error);
                mChannelsList.setVisibility(View.GONE);
                mFooter.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
                mEmptyView.showError(message);
                return true;
            }
        };
        HttpRequest.Builder builder = SubjectApi.getElessarChannel(id);
        builder.listener = listener;
        builder.errorListener = errorListener;
        // Every request here is tagged with this activity, the same object that loadTopics passes
        // to FrodoApi's cancel.
        builder.tag = this;
        builder.submit();
    }

    private void bindSubject() {
        // Expects subject to be set. The topics and featured requests run in parallel, and both
        // arrival orders leave featured items first.
        getSupportActionBar().setTitle(getString(R.string.channel_topic_title,
                subject.title));
        loadTopics();
        loadFeaturedTopics();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("total", total);
        outState.putString("subject_id", subjectId);
    }

    @Override
    public void onRefreshClick() {
        // Retries whichever step failed: the topic page once the subject is known, otherwise the
        // subject itself.
        if (subject != null) {
            loadTopics();
        } else {
            loadChannel(subjectId);
        }
    }

    private void loadTopics() {
        // Cancels requests tagged with this activity before starting a new page, so an older page
        // response does not also append.
        FrodoApi.getInstance().cancel(this);
        showLoading();

        Listener<ElessarChannelTopics> listener = new Listener<ElessarChannelTopics>() {
            @Override
            public void onSuccess(ElessarChannelTopics topics) {
                if (isFinishing()) {
                    return;
                }

                // Must be read before loadedCount is increased below.
                final boolean isFirstLoad = loadedCount == 0;
                mChannelsList.setVisibility(View.VISIBLE);
                mFooter.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.GONE);
                mFooter.hideProgress();

                if (isFirstLoad) {
                    // Clearing first removes anything shown before the first page, such as
                    // featured items prepended by an earlier response. They are then re-added once
                    // from featuredTopics.
                    adapter.clear2();
                }

                if (isFirstLoad && featuredTopics != null && featuredTopics.items != null) {
                    adapter.addAll2(featuredTopics.items);
                }
                adapter.addAll2(topics.items);
                // The count is added before the comparison. With a total of 45 and pages of 20,
                // the value goes 20, 40, 45, so load-more stays enabled for 20 < 45 and 40 < 45
                // and stops at 45.
                loadedCount += topics.count;
                mChannelsList.loadMoreFinished(loadedCount < topics.total, false);

                invalidateOptionsMenu();
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                if (isFinishing()) {
                    return true;
                }

                String message = ErrorMessageHelper.getErrorMessage(error);
                mChannelsList.setVisibility(View.GONE);
                mFooter.setVisibility(View.GONE);
                mEmptyView.setVisibility(View.VISIBLE);
                mEmptyView.showError(message);
                return true;
            }
        };
        // Requests 20 topics starting at loadedCount.
        HttpRequest.Builder builder = SubjectApi.getChannelTopics(subject.id, null, loadedCount, 20);
        builder.listener = listener;
        builder.errorListener = errorListener;
        builder.tag = this;
        builder.submit();
    }

    private void loadFeaturedTopics() {

        Listener<ElessarChannelTopics> listener = new Listener<ElessarChannelTopics>() {
            @Override
            public void onSuccess(ElessarChannelTopics topics) {
                if (isFinishing()) {
                    return;
                }

                // Stored so that a first-page load arriving later re-adds these items after
                // clearing.
                featuredTopics = topics;

                if (featuredTopics != null && featuredTopics.items != null) {
                    // Puts the featured items at position 0, ahead of any topics already listed.
                    adapter.prependAll(0, featuredTopics.items);
                }
            }
        };

        HttpRequest.Builder builder = SubjectApi.getAppliedTopics(subject.id);
        builder.listener = listener;
        // Failures are swallowed without changing the UI, so the page shows only the regular
        // topics.
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                return true;
            }
        };
        builder.tag = this;
        builder.submit();
    }

    /**
     * Shows the footer progress and hides the list and the empty view until a callback switches
     * them back.
     */
    private void showLoading() {
        mChannelsList.setVisibility(View.GONE);
        mFooter.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        mFooter.showProgress();
    }
}
