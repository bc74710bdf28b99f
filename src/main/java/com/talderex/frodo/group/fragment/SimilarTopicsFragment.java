/*
 * Shows a paged list of group topics that the server returns for the path of a topic URI given at
 * creation, 30 per request. loadData sends the request. Its callbacks fill the adapter, update
 * page and hasMore, and switch the footer between hidden, an empty message and a retry prompt.
 * Each callback checks isAdded, so a reply that arrives after the fragment is detached changes
 * nothing. The adapter reuses recycled rows through a ViewHolder stored as the row's tag, and a
 * tap on a row opens that topic.
 */
package com.talderex.frodo.group.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.adapter.BaseArrayAdapter;
import com.talderex.frodo.baseproject.fragment.BaseListFragment;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.ImageViewWithBorder;
import com.talderex.frodo.group.GroupApi;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.activity.GroupTopicActivity;
import com.talderex.frodo.group.model.GroupTopic;
import com.talderex.frodo.group.model.GroupTopics;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.TimeUtils;
import com.talderex.frodo.utils.Tracker;

public class SimilarTopicsFragment extends BaseListFragment<GroupTopic> {

    /**
     * Read from the "group_topic_uri" argument in onCreate. Only its path part is sent to the
     * server, so the fragment must be built through newInstance.
     */
    String topicUri;

    public static SimilarTopicsFragment newInstance(String uri) {
        SimilarTopicsFragment f = new SimilarTopicsFragment();
        Bundle args = new Bundle();
        args.putString("group_topic_uri", uri);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            topicUri = getArguments().getString("group_topic_uri");
        }
    }

    @Override
    public final BaseArrayAdapter<GroupTopic> createAdapter() {
        return new GroupTopicAdapter(getActivity());
    }

    @Override
    public final void loadData(final int start) {
        // A start of 0 resets page. The success callback reads page to decide whether to clear the
        // old rows before adding the new ones.
        if (start == 0) {
            page = 0;
        }
        // hasMore stays false while the request is in flight and becomes true only when a
        // non-empty page arrives.
        hasMore = false;

        HttpRequest.Builder builder = GroupApi.getTopicsByPath(Uri.parse(topicUri).getPath(), start, 30);
        builder.listener = new Listener() {
            @Override
            public void onSuccess(Object o) {
                GroupTopics groupTopics = (GroupTopics) o;
                if (isAdded()) {
                    stopRefreshing();
                    if (page == 0) {
                        adapter.clear();
                    }
                    if (groupTopics.groupTopics != null && groupTopics.groupTopics.size() > 0) {
                        adapter.addAll(groupTopics.groupTopics);
                        // The next offset is the server's start plus count. For example, a reply
                        // with start 30 and count 30 sets page to 60.
                        page = groupTopics.start + groupTopics.count;
                        footerView.hide();
                        hasMore = true;
                    } else {
                        // An empty reply ends paging. The empty message appears only when no rows
                        // were loaded at all; otherwise the footer is just hidden.
                        if (adapter.getCount() == 0) {
                            footerView.showText(R.string.empty_related_group_chats, null);
                        } else {
                            footerView.hide();
                        }
                        hasMore = false;
                    }
                }
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // When detached, it returns false and leaves the error unhandled. Otherwise the
                // footer shows the error text with a tap-to-retry.
                if (!isAdded()) return false;
                footerView.showText(getString(R.string.error_click_to_retry, error.errString),
                        new FooterView.CallBack() {
                            @Override
                            public void callBack(View view) {
                                // The retry repeats the same start offset and puts the footer back
                                // into its progress state.
                                loadData(start);
                                footerView.showProgress();
                            }
                        });
                return true;
            }
        };
        builder.tag = getActivity();
        HttpRequest request = builder.build();
        FrodoApi.getInstance().submit(request);
    }

    public class GroupTopicAdapter extends BaseArrayAdapter<GroupTopic> {

        public GroupTopicAdapter(Context context) {
            super(context);
        }

        @Override
        public final View createItemView(GroupTopic t, LayoutInflater inflater, int type, View convertView, ViewGroup parent) {

            final GroupTopic topic = t;

            ViewHolder holder;
            // Recycled rows already carry their ViewHolder as their tag, so only new rows are
            // inflated and bound.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_list_my_post_topics, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.commentCount.setText(Utils.formatCount(topic.commentsCount));
            holder.title.setText(topic.title);
            // Rows without a cover URL hide the whole image area. Otherwise the background and
            // zero padding are set on every bind, because a reused row may have been showing
            // another topic.
            if (TextUtils.isEmpty(topic.coverUrl)) {
                holder.topicImageLayout.setVisibility(View.GONE);
            } else {
                holder.topicImageLayout.setVisibility(View.VISIBLE);
                holder.topicImage.setBackgroundResource(R.drawable.ic_image_background);
                holder.topicImage.setPadding(0, 0, 0, 0);
                ImageLoaderManager.load(topic.coverUrl).tag("BaseFragment").centerCrop().fit().into(holder.topicImage, null);
            }
            holder.time.setText(TimeUtils.formatMonthDay(topic.updateTime));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // topic is the final copy of this row's item, so each tap opens the topic the
                    // row was bound with. The tap is then logged as a "click_my_topic" page view.
                    GroupTopicActivity.startFromTopic(getActivity(), topic);
                    Tracker.trackPageView(getActivity(), "click_my_topic");
                }
            });
            return convertView;
        }
    }

    /**
     * Views of one topic row. The constructor binds them through ButterKnife, which requires each
     * id to be present in the row layout.
     */
    public static class ViewHolder{

        @BindView(R.id.comment_icon)
        ImageView commentIcon;

        @BindView(R.id.comment_count)
        TextView commentCount;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.time)
        TextView time;

        @BindView(R.id.topic_image_layout)
        View topicImageLayout;
        @BindView(R.id.topic_image)
        ImageViewWithBorder topicImage;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
