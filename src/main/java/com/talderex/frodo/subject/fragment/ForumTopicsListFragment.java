/*
 * Shows a paged list of forum topics for one subject, fetched 30 at a time from the subject's URI
 * path and filtered by episode, sort type and topic tag. onCreate reads the fragment arguments
 * written by newInstance, and onActivityCreated wires up the adapter, pull-to-refresh, endless
 * scrolling and, for TV subjects, an episode picker before it loads the first page. Every reload
 * goes through loadTopics, which keeps the shared offset field as the paging cursor, clears the
 * list when starting from zero, and removes topics already shown before appending. Event-bus
 * messages reload the list after a topic is edited or mark a visible topic as read, and
 * long-pressing a row lets the user report or delete it.
 */
package com.talderex.frodo.subject.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.util.CommentUIUtils;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.SwipeRefreshLayout;
import com.talderex.frodo.baseproject.view.newrecylview.EndlessRecyclerView;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.SubjectFeatureSwitch;
import com.talderex.frodo.subject.activity.ForumTopicActivity;
import com.talderex.frodo.subject.model.EpisodeList;
import com.talderex.frodo.subject.model.ForumTopicVisitResult;
import com.talderex.frodo.subject.model.SubjectEpisode;
import com.talderex.frodo.subject.model.SubjectForumTopic;
import com.talderex.frodo.subject.model.SubjectForumTopics;
import com.talderex.frodo.subject.model.ForumSubject;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.model.subject.Movie;
import com.talderex.frodo.subject.util.PrefUtils;
import com.talderex.frodo.subject.util.SubjectMockUtils;
import com.talderex.frodo.subject.util.Utils;
import com.talderex.frodo.subject.view.EpisodeSelectView;
import com.talderex.frodo.subject.view.ForumTopicViewHolder;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Tracker;
import com.mcxiaoke.next.task.SimpleTaskCallback;
import com.mcxiaoke.next.task.TaskBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements the episode-change callback so that the EpisodeSelectView can drive reloads. It
 * registers itself on the event bus in onActivityCreated and unregisters in onDestroy.
 */
public class ForumTopicsListFragment extends BaseFragment implements EpisodeSelectView.OnChangeEpisodeListener {

    /**
     * Optional tag filter read from the arguments and passed unchanged to every topic request.
     */
    private String topicTagId;
    @BindView(R.id.empty_container)
    LinearLayout mEmptyContainer;
    @BindView(R.id.footer_info)
    TextView mFooterInfo;
    @BindView(R.id.new_topic)
    TextView mNewTopic;

    /**
     * Held weakly so that this fragment does not keep the listener alive. It stays null until
     * setOnDataChangedListener receives a non-null value.
     */
    WeakReference<OnDataChangedListener> dataChangedListener;


    @BindView(R.id.episode_select_view)
    EpisodeSelectView mEpisodeSelectView;
    @BindView(R.id.recycler_view)
    EndlessRecyclerView mRecyclerView;
    @BindView(R.id.swipe)
    SwipeRefreshLayout mSwipe;

    /**
     * When true, the request asks for topics without recording a visit, the first page skips the
     * visit-marking call, and the episode picker is never enabled.
     */
    boolean disableVisit;
    protected ForumTopicAdapter adapter;

    /**
     * Paging cursor. loadTopics resets it to its start argument, and a successful page with topics
     * adds that page's size to it. The load-more listener reads it to request the next page.
     */
    protected int offset = 0;
    /**
     * -1 is the value when the arguments carry none. It is sent with each request and handed to
     * every row binding.
     */
    int selectedEpisode = -1;
    String sortType;
    ForumSubject subject;
    /**
     * Opaque index passed back through OnDataChangedListener. onCreate overwrites the initial 0
     * with the argument, or with -1 when the argument is absent.
     */
    int position = 0;
    /**
     * Updated only when hasEpisodes is true. In every other case the listener keeps receiving 0.
     */
    int total;
    /**
     * Decides whether the episode picker and the hot-episode request are set up in
     * onActivityCreated.
     */
    boolean hasEpisodes = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflates the layout and binds the ButterKnife views. The bound views are first used in
        // onActivityCreated, which runs after this method.
        View rootView = inflater.inflate(R.layout.fragment_forum_topics_list, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keys here must match the ones written in newInstance. Missing values fall back to
        // -1, null or false.
        subject = getArguments().getParcelable("com.talderex.frodo.SUBJECT");
        selectedEpisode = getArguments().getInt("integer", -1);
        sortType = getArguments().getString("sort_type");
        topicTagId = getArguments().getString("forum_topic_tag_id");
        disableVisit = getArguments().getBoolean("boolean", false);
        position = getArguments().getInt("pos", -1);
        // Without a subject the host activity is finished, and hasEpisodes stays false.
        if (subject == null) {
            getActivity().finish();
        } else {
            // The episode picker is used only for subjects whose type equals "tv" and only when
            // visits are enabled.
            hasEpisodes = !disableVisit && TextUtils.equals(subject.type, "tv");
        }
    }

    /**
     * Packs every constructor value into the arguments Bundle so that onCreate can restore them
     * after the fragment is recreated.
     */
    public static ForumTopicsListFragment newInstance(ForumSubject subject,
                                                      int selectedEpisode, String sortType, boolean disableVisit, String topicTagId, int position) {
        ForumTopicsListFragment fragment = new ForumTopicsListFragment();
        Bundle args = new Bundle();
        args.putParcelable("com.talderex.frodo.SUBJECT", subject);
        args.putInt("integer", selectedEpisode);
        args.putBoolean("boolean", disableVisit);
        args.putString("sort_type", sortType);
        args.putString("forum_topic_tag_id", topicTagId);
        args.putInt("pos", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration lets onEventMainThread receive events. It is paired with the unregister
        // call in onDestroy.
        BusProvider.getInstance().register(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ForumTopicAdapter(getContext());
        mRecyclerView.setAdapter(adapter);
        // Scrolling to the end asks for the page that starts at the current offset, so the offset
        // must already have been advanced by the previous page.
        mRecyclerView.onLoadMoreListener = new EndlessRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(EndlessRecyclerView loadMoreView) {
                mRecyclerView.showLoading();
                loadTopics(offset);
            }
        };

        mEmptyContainer.setVisibility(View.GONE);
        // The feature switch decides both the empty-state text and whether the new-topic button
        // appears.
        if (SubjectFeatureSwitch.canCreateForumTopic()) {
            mFooterInfo.setText(R.string.subject_forum_topic_empty_info);
            mNewTopic.setVisibility(View.VISIBLE);
            mNewTopic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Users who are not logged in are sent to login instead of the editor. The
                    // editor opens for the currently selected episode.
                    if (!FrodoAccountManager.getInstance().isLogin()) {
                        LoginUtils.login(getContext(), "forum");
                    } else {
                        SubjectMockUtils.openForumTopicEditor(getActivity(), subject, selectedEpisode, false);
                    }
                }
            });
        } else {
            mNewTopic.setVisibility(View.GONE);
            mFooterInfo.setText(R.string.subject_episode_info_no_topics);
        }

        // Pull-to-refresh always reloads from offset 0, which clears the adapter once the response
        // arrives.
        mSwipe.setOnRefreshListener(new androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTopics(0);
            }
        });

        // Registers this fragment as the picker's listener and fills the picker's range list from
        // the subject's episode count.
        if (hasEpisodes) {
            mEpisodeSelectView.setOnEpisodeChangeListener(this);

            {
                int episodesCount = subject.episodesCount;
                mEpisodeSelectView.selectedEpisode = selectedEpisode;
                mEpisodeSelectView.rangeAdapter.clear();
                // Subjects with 50 or fewer episodes get one range covering all of them. Longer
                // series get an extra first entry with bounds 0 and -1, followed by fixed-size
                // ranges.
                mEpisodeSelectView.singleSelectMode = episodesCount <= 50;
                if (mEpisodeSelectView.singleSelectMode) {
                    // With 30 episodes this adds a single range from 1 to 30. With 0 episodes the
                    // range runs from 1 to 0.
                    mEpisodeSelectView.rangeAdapter.add(new EpisodeSelectView.Range(true, 1, episodesCount));
                } else {
                    // Long series are split into ranges of 50 episodes
                    mEpisodeSelectView.rangeAdapter.add(new EpisodeSelectView.Range(true, 0, -1));
                    int end;
                    // The next range begins one after the previous end. For 120 episodes this adds
                    // 1–50, 51–100 and 101–120, because the last end is clamped to the episode
                    // count.
                    for (int begin = 1; begin <= episodesCount; begin = end + 1) {
                        end = Math.min(begin + 50 - 1, episodesCount);
                        mEpisodeSelectView.rangeAdapter.add(new EpisodeSelectView.Range(false, begin, end));
                    }
                }
            }
            // Fetches the hot episodes without blocking the topic load. Only their episode numbers
            // are copied into the picker's hotEpisodes.
            HttpRequest.Builder builder = SubjectApi.getHotEpisodes(subject.id);
            builder.listener = new Listener<EpisodeList>() {
                @Override
                public void onSuccess(EpisodeList episodeList) {
                    // Ignores responses that arrive after the fragment is detached, and responses
                    // that carry no episode list.
                    if (!isAdded() || episodeList == null || episodeList.episodes == null) {
                        return;
                    }

                    mEpisodeSelectView.hotEpisodes.clear();
                    for (SubjectEpisode episode : episodeList.episodes) {
                        mEpisodeSelectView.hotEpisodes.add(episode.number);
                    }

                }
            };
            builder.submit();
        }
        mRecyclerView.showLoading();
        loadTopics(0);
    }

    /**
     * A null listener is ignored, so the previously set listener stays in place.
     */
    public final void setOnDataChangedListener(OnDataChangedListener listener) {
        if (listener != null) {
            dataChangedListener = new WeakReference<>(listener);
        }
    }

    /**
     * Needs the views to be bound, because it touches mSwipe directly before reloading from the
     * first page.
     */
    public final void setSortType(String sort) {
        sortType = sort;
        mSwipe.setRefreshing(true);
        loadTopics(0);
    }

    /**
     * Reloads only when the episode actually changes. The first row is rebound and the picker is
     * hidden in either case.
     */
    @Override
    public final void onChangeEpisode(int episode) {
        if (selectedEpisode != episode) {
            selectedEpisode = episode;
            mSwipe.setRefreshing(true);
            loadTopics(0);
        }

        // Rebinding row 0 lets its holder pick up the new selectedEpisode, since onBindViewHolder
        // passes that value along.
        if (adapter.getCount() > 0) {
            adapter.notifyItemChanged(0);
        }

        mEpisodeSelectView.setVisibility(View.GONE);
    }

    /**
     * Loads one page of 30 topics starting at start. A start of 0 replaces the list; any other
     * value appends to it.
     */
    protected final void loadTopics(final int start) {
        // The offset is set before the request is sent, so a failed request leaves it at start and
        // the retry footer asks for the same page again.
        offset = start;
        if (subject == null) {
            getActivity().finish();
        } else {
            // Uses only the path part of the subject URI and sends the current episode, sort and
            // tag values as they are at call time.
            HttpRequest.Builder builder = SubjectApi.getForumTopics(Uri.parse(subject.uri)
                    .getPath(), start, 30, selectedEpisode, disableVisit,
                    sortType, topicTagId);
            builder.listener = new Listener<SubjectForumTopics>() {
                        @Override
                        public void onSuccess(final SubjectForumTopics subjectForumTopics) {
                            // The response may arrive after the fragment is detached, and touching
                            // the views at that point would fail.
                            if (!ForumTopicsListFragment.this.isAdded()) {
                                return;
                            }

                            mSwipe.setRefreshing(false);
                            mRecyclerView.hideLoading();
                            // Only a first-page load clears the adapter and, for logged-in users
                            // with visits enabled, reports a forum visit.
                            if (start == 0) {
                                adapter.clear();
                                if (!disableVisit) {
                                    if (subject != null && FrodoAccountManager.getInstance().isLogin()) {
                                        // The token is the current time in whole seconds. For
                                        // example, 1700000000123 ms becomes "1700000000".
                                        String token = String.valueOf(System.currentTimeMillis() / 1000L);
                                        HttpRequest.Builder visitBuilder = SubjectApi.markForumTopicVisit(Uri.parse(subject.uri)
                                                .getPath(), token, "");
                                        visitBuilder.listener = new Listener<ForumTopicVisitResult>() {
                                                    @Override
                                                    public void onSuccess(ForumTopicVisitResult
                                                                                  forumTopicVisitResult) {
                                                        if (!ForumTopicsListFragment.this.isAdded()) {
                                                            return;
                                                        }

                                                        // A successful visit is announced on the bus as
                                                        // event type 5153 with no data.
                                                        if (forumTopicVisitResult.success) {
                                                            BusProvider.getInstance()
                                                                    .post(new BusProvider
                                                                            .BusEvent(
                                                                            5153,
                                                                            null));
                                                        }
                                                        // Records in preferences that the forum was visited.
                                                        // The flag is written only once.
                                                        if (!PrefUtils.hasVisitedForum(getContext())) {
                                                            PrefUtils.setVisitedForum(getContext(), true);
                                                        }
                                                    }
                                                };
                                        // Tags the visit request with this fragment.
                                        visitBuilder.tag = ForumTopicsListFragment.this;
                                        visitBuilder.submit();
                                    }
                                }
                            }

                            // Stays 0 when the response is null, which shows the empty container
                            // and disables load-more further down.
                            int totalInside = 0;
                            if (subjectForumTopics != null) {
                                totalInside = subjectForumTopics.total;
                                // The total is kept only for episode-enabled subjects, and the
                                // first row is rebound so it can show the new count. Any exception
                                // from that notify is caught and printed.
                                if (hasEpisodes) {
                                    total = totalInside;
                                    if (adapter.getCount() > 0) {
                                        try {
                                            adapter.notifyItemChanged(0);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                            }

                            // Read IDs are loaded on a background task. Logged-out users get an
                            // empty list, so every topic is marked unread.
                            if (subjectForumTopics != null && subjectForumTopics.topics != null
                                    && !subjectForumTopics.topics.isEmpty()) {

                                TaskBuilder
                                        .create(new Callable() {
                                            @Override
                                            public Object call() {
                                                ArrayList readIds = new ArrayList();
                                                if (FrodoAccountManager.getInstance().isLogin()) {
                                                    readIds = Utils.loadViewedTopicIds(getContext(),
                                                            FrodoAccountManager.getInstance().getUserId());
                                                }
                                                return readIds;
                                            }
                                        }, new SimpleTaskCallback() {
                                            @Override
                                            public void onTaskSuccess(Object result, Bundle
                                                    extras) {
                                                if (!ForumTopicsListFragment.this.isAdded()) {
                                                    return;
                                                }

                                                // Duplicates are filtered against the adapter
                                                // contents as they are when the task finishes, not
                                                // when the response arrived.
                                                ArrayList readIds = (ArrayList) result;
                                                ArrayList<SubjectForumTopic> list = ForumTopicsListFragment
                                                        .excludeExisting(adapter.getAllItems(),
                                                                (ArrayList<SubjectForumTopic>) subjectForumTopics
                                                                        .topics);
                                                if (list != null && list.size() > 0) {
                                                    Iterator iterator = list.iterator();
                                                    while (iterator
                                                            .hasNext()) {
                                                        SubjectForumTopic topic = (SubjectForumTopic) iterator.next();
                                                        // Each new topic's read flag is set from the loaded
                                                        // ID list, so stale flags from the server object are
                                                        // overwritten.
                                                        if (readIds.contains(topic.id)) {
                                                            topic.read = true;
                                                        } else {
                                                            topic.read = false;
                                                        }
                                                    }

                                                    adapter.addAll(list);
                                                }

                                            }

                                            @Override
                                            public void onTaskFailure(Throwable error, Bundle
                                                    extras) {

                                            }
                                        }, "BaseFragment").start();
                                        // The offset moves by the raw page size straight away,
                                        // before the task runs and including duplicates that get
                                        // filtered out. For example, start 30 with 30 topics gives
                                        // an offset of 60.
                                        offset += subjectForumTopics.topics.size();
                            }

                            // Load-more stays on while offset is below the server total. With a
                            // total of 75, pages of 30, 30 and 15 move the offset to 30, 60 and
                            // 75, and the third page turns it off.
                            mRecyclerView.setLoadMoreEnabled(totalInside > 0 && offset < totalInside);
                            // The empty container depends on the server total rather than on the
                            // adapter count.
                            if (totalInside == 0) {
                                mEmptyContainer.setVisibility(View.VISIBLE);
                            } else {
                                mEmptyContainer.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                            }

                            // Reports position, total, episode and sort to the listener if it is
                            // still reachable.
                            if (dataChangedListener != null && dataChangedListener.get() != null) {
                                dataChangedListener.get().onDataChanged(position, total,
                                        selectedEpisode, sortType);
                            }

                        }
                    };
            // On error, a retry footer reloads the same start. Returning true in every case marks
            // the error as handled here.
            builder.errorListener = new ErrorListener() {
                        @Override
                        public boolean onError(FrodoError error) {
                            if (ForumTopicsListFragment.this.isAdded()) {
                                mSwipe.setRefreshing(false);
                                mRecyclerView.showError(getString(R.string.error_click_to_retry,
                                        ErrorMessageHelper.getErrorMessage(error)),
                                        new FooterView.CallBack() {
                                            @Override
                                            public void callBack(View v) {
                                                mRecyclerView.showLoading();
                                                loadTopics(start);
                                            }
                                        });
                            }

                            return true;
                        }
                    };
            builder.submit();
        }
    }

    /**
     * Drops topics already shown; only the last 100 shown topics are compared.
     */
    public static final ArrayList<SubjectForumTopic> excludeExisting(List<SubjectForumTopic> existing, ArrayList<SubjectForumTopic> topics) {
        // Returns the incoming list itself, not a copy, when either list is null or empty.
        // Matching uses SubjectForumTopic.contains, that is, equals.
        if (existing != null && existing.size() != 0) {
            if (topics != null && topics.size() != 0) {
                List<SubjectForumTopic> existingE = null;
                int size = existing.size();
                // With 250 existing items, only indices 150 to 249 are compared. That window is a
                // subList view backed by the adapter's list. Smaller lists are copied instead.
                if (size >= 100) {
                    existingE = existing.subList(size - 100, size);
                } else {
                    existingE = new ArrayList();
                    existingE.addAll(existing);
                }

                ArrayList<SubjectForumTopic> result = new ArrayList();
                Iterator iterator = topics.iterator();

                while (iterator.hasNext()) {
                    SubjectForumTopic newTopic = (SubjectForumTopic) iterator.next();
                    if (!existingE.contains(newTopic)) {
                        result.add(newTopic);
                    }
                }

                return result;
            } else {
                return topics;
            }
        } else {
            return topics;
        }
    }

    /**
     * Dispatches the bus events this fragment cares about: 1062 reloads the list, and 5157 marks a
     * visible topic as read.
     */
    public void onEventMainThread(BusProvider.BusEvent event) {
        if (event == null) {
            return;
        }

        if (event.type == 1062) {
            // A reload happens only when the edited item's rich_edit_type is "forum_topic". This
            // branch reads event.data without checking it for null.
            String type = event.data.getString("rich_edit_type");
            if (TextUtils.equals(type, "forum_topic")) {
                loadTopics(0);
            }
        } else if (event.type == 5157) {
            String id = event.data.getString("id");
            // Only rows currently on screen are searched. An empty or missing id skips the search
            // entirely.
            if (!TextUtils.isEmpty(id)) {
                LinearLayoutManager stagFlay = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                int firstVisiblePosi = stagFlay.findFirstVisibleItemPosition();
                int lastVisiblePosi = stagFlay.findLastVisibleItemPosition();
                // Math.max turns a first position of -1 into 0. When nothing is visible the last
                // position is -1, so the loop does not run.
                for (int i = Math.max(firstVisiblePosi, 0); i <= lastVisiblePosi; i++) {
                    SubjectForumTopic topic = adapter.getItem(i);
                    // The first row with a matching id is marked read and the whole list is
                    // redrawn, then the search stops.
                    if (TextUtils.equals(topic.id, id)) {
                        topic.read = true;
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before calling super so that no bus events reach a destroyed fragment.
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Adapter for a single row type. Each row is a ForumTopicViewHolder bound with the fragment's
     * current selectedEpisode.
     */
    class ForumTopicAdapter extends RecyclerArrayAdapter {

        /**
         * Fixed to 2 in the constructor and returned for every position.
         */
        final int viewType;

        /**
         * Returns the same item as getItem, typed as Object.
         */
        public final Object getItemAt(int i) {
            return this.getItem(i);
        }

        public ForumTopicAdapter(Context context) {
            super(context);
            this.viewType = 2;
        }

        public final SubjectForumTopic getItem(int position) {
            return (SubjectForumTopic) super.getItem(position);
        }

        public int getItemViewType(int position) {
            return viewType;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewHolder, int viewType) {
            return new ForumTopicViewHolder(viewHolder);
        }

        /**
         * Binds the topic, then sets a tap handler that opens the topic screen and a long-press
         * handler that offers the topic menu.
         */
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final SubjectForumTopic topic = getItem(position);
            ((ForumTopicViewHolder) holder).bind(topic, selectedEpisode);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ForumTopicActivity.start(getActivity(), topic);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    // The menu array depends on Utils.canDeleteTopic. Index 0 reports the topic
                    // and index 1 asks for delete confirmation. Other indexes do nothing.
                    int menuRes = R.array.group_topic_comment;
                    if (Utils.canDeleteTopic(topic)) {
                        menuRes = R.array.group_topic_comment_can_delete;
                    }

                    (new AlertDialog.Builder(getActivity()))
                            .setItems(menuRes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    switch (which) {
                                        case 0:
                                            // Tracks a report click, then opens the report dialog
                                            // for the topic URI.
                                            Tracker.trackEvent(getActivity(),
                                                    "click_report", (String) null);
                                            CommentUIUtils.showReportDialog(getActivity(),
                                                    topic.uri);
                                            break;
                                        case 1:
                                            (new AlertDialog.Builder(getActivity()))
                                                    .setTitle(R.string
                                                            .dialog_title_delete_group_comment)
                                                    .setMessage(R.string
                                                            .dialog_content_delete_group_comment)
                                                    .setPositiveButton(R.string.delete,
                                                            new DialogInterface.OnClickListener() {
                                                                public void onClick
                                                                        (DialogInterface dialog,
                                                                         int which) {
                                                                    // Deletes the topic through the path of its URI once
                                                                    // the user confirms.
                                                                    HttpRequest.Builder deleteBuilder = SubjectApi.removeItem(Uri.parse(topic.uri)
                                                                            .getPath());
                                                                    deleteBuilder.listener = new Listener<Object>() {
                                                                                public void onSuccess
                                                                                        (Object response) {
                                                                                    if (!isAdded()) {
                                                                                        return;
                                                                                    }

                                                                                    // Removes the first adapter row whose URI matches
                                                                                    // the deleted topic.
                                                                                    for (int i = 0; i < adapter.getCount(); i++) {
                                                                                        SubjectForumTopic listTopic = adapter.getItem(i);
                                                                                        if (listTopic != null && TextUtils.equals(listTopic.uri, topic.uri)) {
                                                                                            adapter.remove(listTopic);
                                                                                            break;
                                                                                        }
                                                                                    }

                                                                                    // After a successful delete the host activity is
                                                                                    // finished.
                                                                                    getActivity()
                                                                                            .finish();
                                                                                }
                                                                            };
                                                                    deleteBuilder.errorListener = new ErrorListener() {
                                                                                public boolean
                                                                                onError(FrodoError error) {
                                                                                    // Both branches return true. A toast with the error
                                                                                    // message is shown only while the fragment is
                                                                                    // attached.
                                                                                    if (!isAdded()) {
                                                                                        return true;
                                                                                    } else {
                                                                                        Toast.makeText(getActivity(),
                                                                                                ErrorMessageHelper
                                                                                                        .getErrorMessage(error),
                                                                                                Toast.LENGTH_SHORT).show();
                                                                                        return true;
                                                                                    }
                                                                                }
                                                                            };
                                                                    deleteBuilder.submit();
                                                                }
                                                            })
                                                    .setNegativeButton(R.string.cancel, null)
                                                    .create().show();
                                            break;
                                        default:
                                    }

                                }
                            }).create().show();
                    return true;
                }
            });
        }
    }

    /**
     * Callback that loadTopics calls after each successful page.
     */
    public interface OnDataChangedListener {
        void onDataChanged(int position, int total, int selectedEpisode, String sortType);
    }

}
