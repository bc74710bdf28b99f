/*
 * Shows a subject's forum topics in a tab, with "newest" and "hot" sort tabs and, for subjects
 * that have episodes, an episode filter. onCreate takes the episode from the arguments or from the
 * URI's "episode" query parameter. onViewCreated loads the forum to learn the subject, its related
 * groups and whether it has episodes, then fetches hot episodes to mark in the filter. loadData
 * creates a ForumTopicsFetcher once and asks it for pages; onTopicsFetched puts a related-groups
 * entry into the first page, moves startPos on and updates the toolbar. Bus events reload the list
 * after a topic is published, or remove a deleted topic from the visible rows.
 */
package com.talderex.frodo.subject.structure.forum;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.toolbar.filter.FrodoListFilterFragment;
import com.talderex.frodo.baseproject.toolbar.filter.items.TagFilter;
import com.talderex.frodo.baseproject.toolbar.filter.items.TagsFilter;
import com.talderex.frodo.baseproject.toolbar.filter.items.TagsTypeFilter;
import com.talderex.frodo.baseproject.toolbar.filter.views.TagsFilterView;
import com.talderex.frodo.baseproject.toolbox.FeatureManager;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.fangorns.model.FSUgcDefaultSorts;
import com.talderex.frodo.fangorns.model.NavTab;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.model.EpisodeList;
import com.talderex.frodo.subject.model.Forum;
import com.talderex.frodo.subject.model.ForumSubject;
import com.talderex.frodo.subject.model.GroupLite;
import com.talderex.frodo.subject.model.SubjectEpisode;
import com.talderex.frodo.subject.model.SubjectForumTopic;
import com.talderex.frodo.subject.structure.UGCBaseFragment;
import com.talderex.frodo.subject.util.SubjectMockUtils;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumTopicsTabFragment extends UGCBaseFragment<SubjectForumTopic>
        implements ForumTopicsFetcher.ForumTopicsFetchListener {

    /**
     * Index 0 is the "newest" tab and index 1 the "hot" tab; getNavTabs and getOrderBy both index
     * into this array.
     */
    private static String[] sortKeys = new String[] {"time", "hot"};
    TagsFilter episodeFilter;
    List<SubjectEpisode> episodes;
    /**
     * 0 means all episodes; a positive value selects one episode.
     */
    private int episodeNumber = 0;
    boolean hasEpisodes = false;
    /**
     * Filled from the forum response and null until it arrives.
     */
    ForumSubject subject2;
    public List<GroupLite> relatedGroups;
    private ForumTopicsFetcher fetcher;
    private String tagId;
    private boolean fromSubject;

    /**
     * hasGroups is stored under the key "boolean", is read back as fromSubject and is passed to
     * the fetcher as needSubject.
     */
    public static ForumTopicsTabFragment newInstance(String uri, int color, int bgColor, boolean hasGroups, String tagId) {
        ForumTopicsTabFragment fragment = new ForumTopicsTabFragment();
        Bundle args = new Bundle();
        args.putString("uri", uri);
        args.putInt("color", color);
        args.putInt("bg_color", bgColor);
        args.putBoolean("boolean", hasGroups);
        args.putString("forum_topic_tag_id", tagId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance never sets "integer", so the value usually falls back to the URI, e.g.
        // "?episode=12" gives 12, while an empty or non-digit value keeps 0.
        episodeNumber = getArguments().getInt("integer", 0);
        if (episodeNumber == 0) {
            Uri u = Uri.parse(uri);
            String episode = u.getQueryParameter("episode");
            if (!TextUtils.isEmpty(episode) && TextUtils.isDigitsOnly(episode)) {
                episodeNumber = Integer.valueOf(episode);
            }
        }

        tagId = getArguments().getString("forum_topic_tag_id");
        fromSubject = getArguments().getBoolean("boolean", false);
    }

    @Override
    public final RecyclerArrayAdapter<SubjectForumTopic, ? extends RecyclerView.ViewHolder> createAdapter() {
        // Each call builds a fresh adapter for the current subject.
        return new ForumTopicsAdapter(getContext(), subject);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The error listener below returns false and does nothing else, so a failed forum request
        // leaves subject2, relatedGroups and hasEpisodes unset.
        HttpRequest.Builder builder = SubjectApi.getForum(Uri.parse(uri).getPath());
        builder.listener = new Listener<Forum>() {
            @Override
            public void onSuccess(Forum forum) {
                if (!isAdded()) {
                    return;
                }
                // The fetcher receives subject2 and relatedGroups only when it is created, so a
                // fetcher built before this response holds their earlier values.
                subject2 = forum.subject;
                relatedGroups = forum.relatedGroups;
                hasEpisodes = subject2 != null && subject2.hasEpisodes();
                if (hasEpisodes) {
                    toolBar.setFilter(getEpisodeLabel(), () -> showEpisodeFilter());
                    HttpRequest.Builder episodesBuilder = SubjectApi.getHotEpisodes(subject2.id);
                    episodesBuilder.listener = new Listener<EpisodeList>() {
                        @Override
                        public void onSuccess(EpisodeList episodeList) {
                            if (!isAdded()) {
                                return;
                            }
                            if (episodeList != null && episodeList.episodes != null) {
                                episodes = episodeList.episodes;
                                // The hot icons are added here if the filter already exists;
                                // otherwise showEpisodeFilter adds them when it builds the filter,
                                // so the two calls can finish in either order.
                                if (episodeFilter != null) {
                                    markEpisodeTags();
                                }
                            }
                        }
                    };
                    episodesBuilder.submit();
                }
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                return false;
            }
        };
        builder.tag = this;
        builder.submit();
    }

    @Override
    public final List<NavTab> getNavTabs() {
        List<NavTab> tabs = new ArrayList<>(2);
        tabs.add(new NavTab(sortKeys[0], getContext().getResources().getString(R.string.sort_type_newest)));
        tabs.add(new NavTab(sortKeys[1], getContext().getResources().getString(R.string.tab_subject_hot)));
        return tabs;
    }

    @Override
    public final String getOrderBy() {
        // The feature switch maps "hot" to "hot" and "latest" to "time"; a missing or other value
        // gives "time".
        FSUgcDefaultSorts ugcDefaultSorts = FeatureManager.getInstance().getFeatureSwitch().ugcDefaultSorts;
        if (ugcDefaultSorts != null && ugcDefaultSorts.subject != null && !TextUtils.isEmpty(ugcDefaultSorts.subject.topic)) {
            if (TextUtils.equals(ugcDefaultSorts.subject.topic, "hot")) {
                return sortKeys[1];
            } else if (TextUtils.equals(ugcDefaultSorts.subject.topic, "latest")) {
                return sortKeys[0];
            }
        }
        return sortKeys[0];
    }

    private void showEpisodeFilter() {
        // The filter is built once and then reused, so its checked item comes from episodeNumber
        // at the moment it is built. Item names are "0" for all, then 1 to episodesCount, e.g. 3
        // episodes give 0, 1, 2 and 3.
        if (episodeFilter == null) {
            Context activity = getActivity();
            int episodesCnt = subject2.episodesCount;
            TagsFilter filter = new TagsFilter();
            filter.types = new ArrayList<>();

            TagsTypeFilter typeFilter = new TagsTypeFilter();
            typeFilter.type = Res.getStringById(com.talderex.frodo.group.R.string.title_select_group_tag_full);
            typeFilter.items = new ArrayList<>();
            typeFilter.viewType = 0;

            TagFilter allItem = new TagFilter();
            allItem.type = 0;
            allItem.title = activity.getString(com.talderex.frodo.group.R.string.subject_group_tag_select_all);
            allItem.name = String.valueOf(0);
            if (episodeNumber == 0) {
                allItem.checked = true;
            }
            typeFilter.items.add(allItem);

            for (int i = 1; i <= episodesCnt; i++) {
                TagFilter item = new TagFilter();
                item.type = 0;
                item.title = String.valueOf(i);
                item.name = String.valueOf(i);
                if (episodeNumber == i) {
                    item.checked = true;
                }
                typeFilter.items.add(item);
            }
            filter.types.add(typeFilter);
            episodeFilter = filter;
            markEpisodeTags();
        }

        // Only checking an item acts: the filter closes and the item's name is parsed as an int
        // for selectEpisode, and any exception is swallowed.
        FrodoListFilterFragment.showFilterWithListener(getActivity().getSupportFragmentManager(), episodeFilter, 2,
                false, null, new TagsFilterView.OnClickTagItemListener() {
                    @Override
                    public final void onTagItemClick(TagFilter tagFilter, boolean isChecked) {
                        if (isChecked) {
                            FrodoListFilterFragment.dismissFilter(getActivity().getSupportFragmentManager());
                            try {
                                selectEpisode(Integer.parseInt(tagFilter.name));
                            } catch (Exception ignore) {
                            }
                        }
                    }
                });
    }

    /**
     * Episode 5 fills the format string with 5; 0 gives the "all" label.
     */
    final String getEpisodeLabel() {
        String label;
        if (episodeNumber == 0) {
            label = getString(R.string.subject_forum_all_select);
        } else {
            label = getString(R.string.forum_editor_episode_other, episodeNumber);
        }
        return label;
    }

    /**
     * episodeFilter must be non-null here; both callers see to that. An item gets the hot icon
     * when its name equals the number of a hot episode.
     */
    final void markEpisodeTags() {
        if (episodes != null) {
            Set<String> s = new HashSet<>();
            for (SubjectEpisode ep : episodes) {
                s.add(String.valueOf(ep.number));
            }
            for (TagFilter filter : episodeFilter.types.get(0).items) {
                if (s.contains(filter.name)) {
                    filter.rightIcon = R.drawable.ic_episode_hot;
                }
            }
        }
    }

    @Override
    public final void loadData(int startPos, int requestLength, boolean refresh) {
        // Nothing is fetched until the base class has a subject.
        if (subject == null) {
            return;
        }
        // The fetcher is created once, with its own new adapter from createAdapter and with
        // subject2 and relatedGroups as they are at this moment.
        if (fetcher == null) {
            fetcher = new ForumTopicsFetcher(getContext(), uri,
                    (ForumTopicsAdapter) createAdapter(), subject2, relatedGroups, fromSubject, tagId);
            fetcher.listener = this;
        }
        fetcher.fetchTopics(startPos, episodeNumber, reviewOrder.orderBy);
    }

    /**
     * Choosing the current episode again only refreshes the label. Another episode resets startPos
     * to 0, clears the list and fetches again, which requires loadData to have created the fetcher
     * already.
     */
    public final void selectEpisode(int episode) {
        if (episodeNumber != episode) {
            episodeNumber = episode;
            startPos = 0;
            adapter.clear2();
            fetcher.fetchTopics(startPos, episodeNumber, reviewOrder.orderBy);
        }
        toolBar.setFilterText(getEpisodeLabel());
    }

    @Override
    public final void onTopicsFetched(List<SubjectForumTopic> topics, int total,
                                      List<GroupLite> relatedGroups, boolean fetchEnded) {
        // A null list is ignored, so startPos and the toolbar stay as they are.
        if (topics != null) {
            // reviewOrder.total holds the server count.
            reviewOrder.total = total;
            if (startPos == 0) {
                if (relatedGroups != null && relatedGroups.size() > 0) {
                    SubjectForumTopic topic = new SubjectForumTopic();
                    topic.relatedGroups = relatedGroups;
                    // On the first page the related-groups entry is inserted at index 5, or
                    // appended when the page has 5 or fewer topics. Example: 30 topics become 31
                    // items, and loadedEnd = 0 + 31 - 1 = 30.
                    if (topics.size() <= 5) {
                        topics.add(topic);
                    } else {
                        topics.add(5, topic);
                    }
                    // The placeholder is no server topic, so neither total nor the offset of
                    // the next page counts it.
                    loadedEnd = startPos + topics.size() - 1;
                } else {
                    loadedEnd = startPos + topics.size();
                }
            } else {
                loadedEnd = startPos + topics.size();
            }
            // The second argument becomes true once loadedEnd reaches the server total, e.g. with
            // total 45, 30 after the first page and 45 after a second page of 15.
            showList(topics, loadedEnd >= total, true, true);
            if (hasEpisodes) {
                toolBar.setFilterText(getEpisodeLabel());
                toolBar.setFilterVisible(true);
            } else {
                toolBar.setFilterVisible(false);
            }

            // The title is set only when the server reports topics.
            if (total > 0) {
                toolBar.setTitle(getResources().getString(R.string.ugc_review_count, getString(R.string.title_forum)));
            }

            // The next request starts at loadedEnd, which counts only server topics.
            startPos = loadedEnd;
        }
    }

    @Override
    public final boolean onFetchError(FrodoError error) {
        // The error is shown in the list footer, and true is returned to the fetcher.
        String errorMsg = ErrorMessageHelper.getErrorMessage(error);
        showFooter(errorMsg, true);
        return true;
    }

    @Override
    public final void onEmptyHintClick() {
        // A logged-out user is sent to log in, and nothing is tracked or opened.
        if (!FrodoAccountManager.getInstance().isLogin()) {
            LoginUtils.login(getActivity(), "subject");
            return;
        }

        // add track
        if (subject2 != null) {
            try {
                JSONObject o = new JSONObject();
                o.put("item_type", subject2.type);
                o.put("subject_id", subject2.id);
                o.put("source", "all");
                Tracker.trackEvent(getContext(), "click_create_forum_topic", o.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            JSONObject o = new JSONObject();
            o.put("type", "forum_topic");
            o.put("source", "subject_publisher");
            Tracker.trackEvent(getActivity(), "click_activity_publish", o.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With an episode selected, the editor opens set to that episode; otherwise it gets 0 and
        // false.
        if (episodeNumber > 0) {
            SubjectMockUtils.openForumTopicEditor(getActivity(), subject2, episodeNumber, true);
        } else {
            SubjectMockUtils.openForumTopicEditor(getActivity(), subject2, 0, false);
        }
    }

    @Override
    public void onEventMainThread(BusProvider.BusEvent event) {
        if (event == null) {
            return;
        }
        // Type 1062 reloads from offset 0 only for a "forum_topic" edit, only once the fetcher
        // exists and only under the "time" sort.
        if (event.type == 1062) {
            String topic = event.extras.getString("rich_edit_type");
            if (TextUtils.equals(topic, "forum_topic") && fetcher != null && TextUtils.equals(reviewOrder.orderBy, "time")) {
                startPos = 0;
                adapter.clear2();
                fetcher.fetchTopics(startPos, episodeNumber, reviewOrder.orderBy);
            }
        } else if (event.type == 5130) {
            // Type 5130 carries the id of the topic to remove; an empty id does nothing.
            String topicId = event.extras.getString("forum_topic_id");
            if (!TextUtils.isEmpty(topicId)) {
                // Only items from index findFirstVisibleItemPosition() through
                // findLastVisibleItemPosition() inclusive are searched, and only the first topic
                // with a matching id is removed.
                LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                int first = layoutManager.findFirstVisibleItemPosition();
                int last = layoutManager.findLastVisibleItemPosition();
                for (int i = first; i <= last; i++) {
                    SubjectForumTopic topic = adapter.getItem(i);
                    if (TextUtils.equals(topic.id, topicId)) {
                        adapter.remove(topic);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    @Override
    public final String getTabTitle() {
        return getString(R.string.title_forum);
    }

    @Override
    public final RecyclerView.ItemDecoration createItemDecoration() {
        // No item decoration is used for this list.
        return null;
    }

}
