/*
 * Shows results for one keyword in two lists: matching groups and matching topics. onCreate reads
 * the keyword and registers on the event bus. onViewCreated gives each list a header with a title
 * and a "more" link, a hidden FooterView and an adapter. onActivityCreated then sends both
 * searches, and each search drives its own footer and "more" link through progress, empty, error
 * with retry, or filled. Bus events can remove a visible topic or flip its locked flag, and
 * onDestroy unregisters from the bus to end those events.
 */
package com.talderex.frodo.group.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.adapter.BaseArrayAdapter;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.fangorns.model.Group;
import com.talderex.frodo.fangorns.model.Groups;
import com.talderex.frodo.group.GroupApi;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.activity.GroupDetailActivity;
import com.talderex.frodo.group.activity.MoreSearchResultActivity;
import com.talderex.frodo.group.activity.SearchResultGroupsActivity;
import com.talderex.frodo.group.adapter.SearchTopicResultAdapter;
import com.talderex.frodo.group.model.GroupTopic;
import com.talderex.frodo.group.model.GroupTopics;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Tracker;

public class GroupSearchResultFragment extends BaseFragment {

    @BindView(R.id.search_group_list)
    public ListView mSearchGroupList;
    @BindView(R.id.search_topic_list)
    public ListView mSearchTopicList;

    /**
     * Assigned in onViewCreated and then shown or hidden by the search callbacks, so those
     * callbacks require the views to exist first.
     */
    TextView groupMoreView;
    TextView topicMoreView;

    String keyword;

    private GroupResultAdapter groupAdapter;
    private SearchTopicResultAdapter topicAdapter;

    private FooterView groupFooter;
    private FooterView topicFooter;

    public static GroupSearchResultFragment newInstance(String keyword) {
        GroupSearchResultFragment fragment = new GroupSearchResultFragment();

        Bundle bundle = new Bundle();
        bundle.putString("search_keyword", keyword);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            keyword = getArguments().getString("search_keyword");
        }
        // Paired with the unregister in onDestroy. Events handled between these two calls touch
        // mSearchTopicList, so they assume the view has been bound.
        BusProvider.getBus().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View rootView;
        rootView = layoutInflater.inflate(R.layout.fragment_group_search_result, viewGroup, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        groupFooter = new FooterView(getActivity());
        groupFooter.hide();

        View v = LayoutInflater.from(getActivity()).inflate(R.layout.view_group_search_result_header, mSearchGroupList, false);
        ((TextView)v.findViewById(R.id.title)).setText(R.string.title_search_group);
        groupMoreView = (TextView) v.findViewById(R.id.more);
        groupMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.trackPageView(getActivity(), "group_search_result_group_more");

                // Sets the host activity's result to RESULT_OK before the more-results screen
                // opens.
                getActivity().setResult(Activity.RESULT_OK);

                MoreSearchResultActivity.launch(getActivity(), keyword, "group");
            }
        });
        mSearchGroupList.addHeaderView(v);
        // The header goes in before the footer and the adapter, so position 0 is the header and
        // the footer comes after the last group.
        mSearchGroupList.addFooterView(groupFooter);
        groupAdapter = new GroupResultAdapter(getActivity(), this);
        mSearchGroupList.setAdapter(groupAdapter);

        topicFooter = new FooterView(getActivity());
        topicFooter.hide();

        v = LayoutInflater.from(getActivity()).inflate(R.layout.view_group_search_result_header, mSearchTopicList, false);
        ((TextView)v.findViewById(R.id.title)).setText(R.string.title_search_topic);
        topicMoreView = (TextView) v.findViewById(R.id.more);
        topicMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.trackPageView(getActivity(), "group_search_result_topic_more");
                getActivity().setResult(Activity.RESULT_OK);
                MoreSearchResultActivity.launch(getActivity(), keyword, "topic");
            }
        });
        mSearchTopicList.addHeaderView(v);
        mSearchTopicList.addFooterView(topicFooter);
        // This fragment is passed into the topic adapter as well, the same way the group adapter
        // receives it as its image loader tag.
        topicAdapter = new SearchTopicResultAdapter(getActivity(), false, this);
        mSearchTopicList.setAdapter(topicAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated has created the footers and adapters that searchGroups and
        // searchTopics use right away.
        searchGroups();
        searchTopics();
    }

    public void onEventMainThread(BusProvider.BusEvent event) {
        if (event == null) return;

        // Only two event types are handled, and both need a group_topic_id in the extras. Any
        // other type, a null event or null extras does nothing.
        if (event.type == 4109) {
            Bundle data = event.extras;
            if (data != null) {
                String groupTopicId = data.getString("group_topic_id");

                // Subtracting the header count turns list positions into adapter indexes. With the
                // header at position 0 on screen, the first index is -1, and the loop skips it.
                int firstVisiblePosition = mSearchTopicList.getFirstVisiblePosition() - mSearchTopicList.getHeaderViewsCount();
                int lastVisiblePosition = mSearchTopicList.getLastVisiblePosition() - mSearchTopicList.getHeaderViewsCount();
                // Only rows on screen are searched, so a matching topic scrolled out of view stays
                // in the adapter. The count bound stops at the footer: with 5 topics and the
                // footer visible at position 6, the last index is 5, which is not below 5.
                for (int i = firstVisiblePosition; i <= lastVisiblePosition && i < topicAdapter.getCount(); i++) {
                    if (i < 0) continue;

                    GroupTopic topic = (GroupTopic) topicAdapter.getItem(i);
                    if (topic.id.equals(groupTopicId)) {
                        // Removes only the first match and stops there.
                        topicAdapter.removeAt(i);
                        break;
                    }
                }
            }
        } else if (event.type == 4104) {
            Bundle data = event.extras;
            if (data != null) {
                String groupTopicId = data.getString("group_topic_id");

                int firstVisiblePosition = mSearchTopicList.getFirstVisiblePosition() - mSearchTopicList.getHeaderViewsCount();
                int lastVisiblePosition = mSearchTopicList.getLastVisiblePosition() - mSearchTopicList.getHeaderViewsCount();
                for (int i = firstVisiblePosition; i <= lastVisiblePosition && i < topicAdapter.getCount(); i++) {
                    if (i < 0) continue;

                    GroupTopic topic = (GroupTopic) topicAdapter.getItem(i);
                    if (topic.id.equals(groupTopicId)) {
                        // Flips the lock flag on the first visible match. A second event with the
                        // same id flips it back.
                        topic.isLocked = !topic.isLocked;
                        break;
                    }
                }
            }
        }
    }

    private void searchGroups(){
        groupFooter.showProgress();
        // Shows progress first, so a retry from the error footer also replaces the error text with
        // the spinner.
        HttpRequest.Builder searchGroupRequestBuilder = GroupApi.searchGroups(keyword, 0, 5);
        searchGroupRequestBuilder.listener = new Listener() {
            @Override
            public void onSuccess(Object result) {
                Groups groups = (Groups) result;
                if (isAdded()) {
                    // An empty or missing result shows the empty text. The "more" link is hidden
                    // only when no group rows exist yet.
                    if (groups == null || groups.groups == null || groups.groups.size() == 0) {
                        groupFooter.showText(R.string.empty_search_result, null);

                        if (groupAdapter.getCount() == 0) {
                            groupMoreView.setVisibility(View.GONE);
                        }
                    } else {
                        // Results are appended to whatever is already in the adapter.
                        groupAdapter.addAll(groups.groups);
                        groupFooter.hide();
                        groupMoreView.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        searchGroupRequestBuilder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // After detach the error is still returned as handled, without touching views that
                // may be gone.
                if (!isAdded()){
                    return true;
                }
                // The footer's callback runs searchGroups again, with the same keyword and
                // arguments.
                groupFooter.showText(R.string.error_search_result, new FooterView.CallBack() {
                    @Override
                    public void callBack(View footerView) {
                        searchGroups();
                    }
                });
                return true;
            }
        };
        // The request is tagged with the host activity, the same tag used for the topic search
        // below.
        searchGroupRequestBuilder.tag = getActivity();

        HttpRequest searchGroupHttpRequest = searchGroupRequestBuilder.build();
        FrodoApi.getInstance().submit(searchGroupHttpRequest);
    }

    private void searchTopics(){
        topicFooter.showProgress();
        HttpRequest.Builder createGroupRequestBuilder = GroupApi.searchGroupTopics(keyword, "relevance", 0, 5);
        createGroupRequestBuilder.listener = new Listener() {
            @Override
            public void onSuccess(Object result) {
                GroupTopics topics = (GroupTopics) result;
                if (isAdded()) {
                    if (topics == null || topics.groupTopics == null || topics.groupTopics.size() == 0) {
                        topicFooter.showText(R.string.empty_search_result, null);

                        if (topicAdapter.getCount() == 0) {
                            topicMoreView.setVisibility(View.GONE);
                        }
                    } else {
                        topicAdapter.addAll(topics.groupTopics);
                        topicFooter.hide();
                        topicMoreView.setVisibility(View.VISIBLE);
                    }
                }
            }
        };
        createGroupRequestBuilder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                if (!isAdded()){
                    return true;
                }
                topicFooter.showText(R.string.error_search_result, new FooterView.CallBack() {
                    @Override
                    public void callBack(View footerView) {
                        searchTopics();
                    }
                });
                return true;
            }
        };
        createGroupRequestBuilder.tag = getActivity();

        HttpRequest createGroupHttpRequest = createGroupRequestBuilder.build();
        FrodoApi.getInstance().submit(createGroupHttpRequest);
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, balancing the registration in onCreate so a
        // destroyed fragment stops receiving bus events.
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }

    /**
     * An inner class, so it can reach the fragment. Its context comes from BaseArrayAdapter and is
     * cast to Activity when a row is clicked.
     */
    public class GroupResultAdapter extends BaseArrayAdapter {

        /**
         * Passed to ImageLoaderManager as the tag for every avatar load this adapter starts. The
         * fragment supplies the fragment itself.
         */
        private Object loaderTag;
        public GroupResultAdapter(Context context, Object tag) {
            super(context);
            this.loaderTag = tag;
        }

        @Override
        public final View createItemView(Object item, LayoutInflater inflater, int position, View convertView, ViewGroup parent) {
            final Group group = (Group) item;
            GroupResultViewHolder vh;
            // A recycled row reuses the holder stored in its tag. Only a new row is inflated and
            // bound.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_list_group_search_result, parent, false);
                vh = new GroupResultViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (GroupResultViewHolder) convertView.getTag();
            }

            vh.title.setText(group.name);
            ImageLoaderManager.load(group.avatar)
                    .tag(loaderTag)
                    .fit()
                    .centerCrop()
                    .into(vh.image, null);

            String count;
            // Counts above 9999 are shown in units of ten thousand by integer division. For
            // example, 23456 becomes "2" in the ten_thousand_member_group string, while 9999 stays
            // "9999" in member_group.
            if(group.memberCount > 9999){
                count = String.valueOf(group.memberCount/10000);
                vh.memberCount.setText(context.getString(R.string.ten_thousand_member_group, count));
            } else {
                count = String.valueOf(group.memberCount);
                vh.memberCount.setText(context.getString(R.string.member_group, count));
            }

            // The intro is hidden when the abstract is null or empty, and shown again when a
            // reused row gets a group that has one.
            if(!TextUtils.isEmpty(group.descAbstract)) {
                vh.intro.setVisibility(View.VISIBLE);
                vh.intro.setText(group.descAbstract);
            } else {
                vh.intro.setVisibility(View.GONE);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The tracked event name depends on whether the adapter's context is a
                    // SearchResultGroupsActivity. Either way the group detail screen opens next.
                    if (context instanceof  SearchResultGroupsActivity) {
                        Tracker.trackPageView(context, "click_group_from_tag");
                    } else {
                        Tracker.trackPageView(context, "group_search_result_group");
                    }
                    GroupDetailActivity.start((Activity)context, group);
                }
            });
            return convertView;
        }

        public class GroupResultViewHolder{
            @BindView(R.id.icon)
            ImageView image;

            @BindView(R.id.title)
            TextView title;

            @BindView(R.id.member_count)
            TextView memberCount;

            @BindView(R.id.intro)
            TextView intro;
            public GroupResultViewHolder(View v) {
                ButterKnife.bind(this, v);
            }
        }

    }

}
