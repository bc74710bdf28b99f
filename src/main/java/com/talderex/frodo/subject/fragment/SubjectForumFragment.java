/*
 * Shows a subject's forum screen: a header with title, counts, avatars and cover, a tab strip over
 * a pager of topic lists and inner tabs, and a filter bar with a sort toggle and an episode
 * picker. onCreate reads the arguments written by newInstance, and onViewCreated builds the pager
 * adapter, picks the starting tab, creates per-tab ForumTabState entries and fills the header. The
 * tabStates map is shared state keyed by pager position. The sort toggle, bus events and the list
 * fragments' OnDataChangedListener callbacks all write into it, and updateFilterBar redraws from
 * it. Bus registration in onCreate is paired with unregistration in onDestroy.
 */
package com.talderex.frodo.subject.fragment;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.rexxar.view.FrodoRexxarFragment;
import com.talderex.frodo.baseproject.share.ShareDialog;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.HackViewPager;
import com.talderex.frodo.baseproject.view.RoundedRectSwitchTab;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectFeatureSwitch;
import com.talderex.frodo.subject.model.Forum;
import com.talderex.frodo.subject.model.ForumSubject;
import com.talderex.frodo.subject.model.ForumTabState;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.model.subject.Movie;
import com.talderex.frodo.subject.util.SubjectMockUtils;
import com.talderex.frodo.subject.view.EpisodeSelectView;
import com.talderex.frodo.subject.view.ForumHeaderView;
import com.talderex.frodo.subject.view.FrodoTabLayout;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pager positions follow one layout everywhere in this class: 0 is all topics, 1 is the hot tab
 * only when forum.eliteCount > 0, and the inner tabs follow in list order.
 */
public class SubjectForumFragment extends BaseFragment {
    @BindView(R.id.filter_clone)
    FrameLayout mFilterClone;

    @BindView(R.id.forum_header_view)
    ForumHeaderView mHeaderView;

    @BindView(R.id.switch_type)
    FrodoTabLayout mSwitchType;

    @BindView(R.id.switch_sort)
    RoundedRectSwitchTab mSwitchSort;

    @BindView(R.id.total_count)
    TextView mTotalCountTv;

    @BindView(R.id.last_episode_info)
    TextView mLastEpsiodeInfo;

    @BindView(R.id.view_pager)
    HackViewPager mViewPager;
    @BindView(R.id.select_episode)
    TextView mEpisodeTv;

    /**
     * True while the episode picker inside the current list fragment is open; it is flipped only
     * by the episode label's click listener.
     */
    boolean episodeSelectShown = false;

    private Forum forum;
    private int initialEpisode;

    private TopicsPagerAdapter pagerAdapter;

    /**
     * Index of the page in view and the key used for tabStates. It is set by the initial tab
     * choice and by onPageSelected, and the click listeners read it at click time.
     */
    int currentTab = 0;
    private ForumSubject subject;

    /**
     * Per-page filter state keyed by pager position. getItem and updateFilterBar read entries
     * without a null check, so every position needs an entry before those run, and the loop at the
     * end of onViewCreated provides that.
     */
    private HashMap<Integer, ForumTabState> tabStates = new HashMap<>();

    /**
     * The episode is stored under the key "integer", and the tab name is stored only when
     * non-empty, so onViewCreated reads null for an absent tab.
     */
    public static SubjectForumFragment newInstance(Forum forum, int initialEpisode, String tab) {
        SubjectForumFragment fragment = new SubjectForumFragment();
        Bundle args = new Bundle();
        args.putParcelable("forum", forum);
        args.putInt("integer", initialEpisode);
        if (!TextUtils.isEmpty(tab)) {
            args.putString("tab", tab);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            forum = getArguments().getParcelable("forum");
            initialEpisode = getArguments().getInt("integer");
        }

        // Without a forum and its subject nothing on this screen can be built, so the host
        // activity is closed and options-menu and bus setup are skipped.
        if (forum == null || forum.subject == null) {
            getActivity().finish();
            return;
        }
        subject = forum.subject;

        setHasOptionsMenu(true);

        // Needed so onEventMainThread receives bus events; onDestroy unregisters.
        BusProvider.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_subject_forum, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);

        // The hot tab exists only when the forum has elite topics. The adapter copies the inner
        // tab list.
        pagerAdapter = new TopicsPagerAdapter(getChildFragmentManager(), forum.eliteCount > 0 ? true : false, forum.getInnerTabs());
        mViewPager.setAnimateSwitch(false);
        mViewPager.setPagingEnabled(false);
        mViewPager.setAdapter(pagerAdapter);
        mSwitchType.setupWithViewPager(mViewPager);

        if (pagerAdapter.getCount() > 0) {
            mSwitchType.setSelectedTabIndicatorColor(Res.getColor(R.color.douban_gray));
        } else {
            mSwitchType.setSelectedTabIndicatorColor(Res.getColor(R.color.transparent));
        }
        pagerAdapter.notifyDataSetChanged();

        // Reaches the tab views through the tab layout's first child. Each tab gets a 20dp left
        // margin and the last also gets 20dp on the right, so the strip has equal outer spacing.
        for (int i = 0; i < mSwitchType.getTabCount(); i++) {
            View tab = ((ViewGroup) mSwitchType.getChildAt(0)).getChildAt(i);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
            if (i < mSwitchType.getTabCount() - 1) {
                layoutParams.setMargins(UIUtils.dip2px(getContext(), 20), 0, 0, 0);
            } else {
                layoutParams.setMargins(UIUtils.dip2px(getContext(), 20), 0,
                        UIUtils.dip2px(getContext(), 20), 0);
            }
            tab.setPadding(0, 0, 0, 0);
            tab.requestLayout();
        }

        // Maps the requested tab name to a pager index. "all" gives 0, and "hot" gives 1 only when
        // the hot tab exists, otherwise -1 and no change. Any other name is looked up in innerTabs
        // through Forum.InnerTab equality. For example, with a hot tab and inner tabs [a, b], "b"
        // gives 1 + 2 = 3, and an unmatched name falls back to 0.
        String tab = getArguments().getString("tab");
        if (!TextUtils.isEmpty(tab)) {
            int index = -1;
            if (TextUtils.equals(tab, "all")) {
                index = 0;
            } else if (TextUtils.equals(tab, "hot")) {
                if (forum.eliteCount > 0) {
                    index = 1;
                }
            } else if (forum.innerTabs != null && !forum.innerTabs.isEmpty()) {
                Forum.InnerTab innerTab = new Forum.InnerTab(tab, "", "");
                index = forum.innerTabs.indexOf(innerTab);
                // Inner tabs come after the "all" tab and, if present, the hot tab
                if (index >= 0) {
                    if (forum.eliteCount > 0) {
                        index += 2;
                    } else {
                        index += 1;
                    }
                } else {
                    index = 0;
                }
            }

            // The bounds check drops -1 and anything past the last page, leaving the default tab
            // 0.
            if (index >= 0 && index < pagerAdapter.getCount()) {
                currentTab = index;
                mViewPager.setCurrentItem(currentTab);
            }
        }

        // The initial episode is attached only to the chosen starting tab. Other positions get
        // default states in the loop at the end of this method.
        ForumTabState initialState = new ForumTabState();
        initialState.mEpisode = initialEpisode;
        tabStates.put(currentTab, initialState);

        // Every page switch, from a tab tap or setCurrentItem, moves currentTab and redraws the
        // filter bar for the new page's state.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentTab = position;
                updateFilterBar();

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // If the pages are not instantiated yet, getFragmentAt returns null, so the bar stays
        // hidden until onPageSelected or onDataChanged calls this again.
        updateFilterBar();

        mHeaderView.setVisibility(View.VISIBLE);
        mHeaderView.subject = forum.subject;
        if (mHeaderView.subject != null) {
            mHeaderView.subjectType = mHeaderView.subject.type;
            mHeaderView.mTitle.setText(mHeaderView.subject.title);
            // The principle entry is shown and clickable only for movie and tv subjects.
            if (!TextUtils.equals(mHeaderView.subjectType, "movie") && !TextUtils.equals(mHeaderView.subjectType, "tv")) {
                mHeaderView.mPrinciple.setVisibility(View.GONE);
                mHeaderView.mPrinciple.setOnClickListener(null);
            } else {
                mHeaderView.mPrinciple.setVisibility(View.VISIBLE);
                mHeaderView.mPrinciple.setOnClickListener(new ForumHeaderView.PrincipleClickListener(mHeaderView));
            }
            // When both counts are positive, the combined string receives participantCount then
            // topicCount, in that order. Otherwise the topic-only string is used.
            if (forum.topicCount > 0) {
                if (forum.topicCount > 0 && forum.participantCount > 0) {
                    mHeaderView.mCount.setText(mHeaderView.getContext()
                            .getString(R.string.forum_topic_and_participant_count, forum.participantCount,
                                    forum.topicCount));
                } else if (forum.topicCount > 0) {
                    mHeaderView.mCount.setText(mHeaderView.getContext()
                            .getString(R.string.forum_topic_count, forum.topicCount));
                } else if (forum.participantCount > 0) {
                    mHeaderView.mCount.setText(mHeaderView.getContext()
                            .getString(R.string.forum_participant_count, forum.participantCount));
                }
                // Each avatar's left margin is the child count before it was added times 14dp. On
                // an empty layout, four avatars sit at 0, 14, 28 and 42dp and overlap.
                if (forum.participants != null && forum.participants.size() > 0) {
                    // Show up to four overlapping participant avatars
                    int avatarCount = Math.min(4, forum.participants.size());
                    for (int i = 0; i < avatarCount; i++) {
                        String avatar = forum.participants.get(i).avatar;
                        int childCount = mHeaderView.mAvatarLayout.getChildCount();
                        CircleImageView avatarView = (CircleImageView) LayoutInflater.from(mHeaderView.getContext())
                                .inflate(R.layout.view_forum_circle_avatar, mHeaderView.mAvatarLayout, false);
                        mHeaderView.mAvatarLayout.addView(avatarView);
                        FrameLayout.LayoutParams avatarParams = (FrameLayout.LayoutParams) avatarView.getLayoutParams();
                        avatarParams.leftMargin = UIUtils.dip2px(mHeaderView.getContext(), childCount * 14);
                        avatarView.setLayoutParams(avatarParams);
                        ImageLoaderManager.load(avatar).tag(mHeaderView).into(avatarView, null);
                    }
                }
            }
            // The cover is loaded only when a normal-size URL exists. For music, game and app
            // subjects, the cover and the view beside it are made as wide as the cover is tall.
            if (mHeaderView.subject.picture != null && !TextUtils.isEmpty(mHeaderView.subject.picture.normal)) {
                // Square covers for these subject types
                if (TextUtils.equals(mHeaderView.subject.type, "music") || TextUtils.equals(mHeaderView.subject.type, "game")
                        || TextUtils.equals(mHeaderView.subject.type, "app")) {
                    int height = mHeaderView.mSubjectCover.getLayoutParams().height;
                    mHeaderView.mSubjectCover.getLayoutParams().width = height;
                    mHeaderView.mSubjectMore.getLayoutParams().width = height;
                }
                ImageLoaderManager.load(mHeaderView.subject.picture.normal).tag(mHeaderView).into(mHeaderView.mSubjectCover, null);
            }
            mHeaderView.mSubjectLayout.setOnClickListener(new ForumHeaderView.SubjectClickListener(mHeaderView));
        }

        // Existing entries are kept, so the starting tab's initial episode survives while every
        // other position gets a fresh state.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            if (!tabStates.containsKey(i)) {
                ForumTabState forumTabState = new ForumTabState();
                tabStates.put(i, forumTabState);
            }
        }
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Handles only bus events with id 5156 that carry a data bundle. A tab name takes priority
     * over an episode.
     */
    public void onEventMainThread(BusProvider.BusEvent be) {
        if (be.id == 5156) {
            Bundle data = be.data;
            if (data == null) {
                return;
            }
            String subjectId = data.getString("com.talderex.frodo.SUBJECT_ID");
            String selectTab = data.getString("forum_tab");
            String episodeStr = data.getString("forum_tab_episode");

            // Events for other subjects, or with no subject id, are ignored.
            if (TextUtils.isEmpty(subjectId) || !TextUtils.equals(subjectId, forum.subject.id)) {
                return;
            }

            // Only inner tab names are resolved here. An unmatched name gives 0, and with no inner
            // tabs the index stays -1 and nothing changes. currentTab itself is updated by
            // onPageSelected when the page actually changes.
            if (!TextUtils.isEmpty(selectTab)) {
                int index = -1;
                if (forum.innerTabs != null && !forum.innerTabs.isEmpty()) {
                    Forum.InnerTab innerTab = new Forum.InnerTab(selectTab, "", "");
                    index = forum.innerTabs.indexOf(innerTab);
                    if (index >= 0) {
                        if (forum.eliteCount > 0) {
                            index += 2;
                        } else {
                            index += 1;
                        }
                    } else {
                        index = 0;
                    }
                }

                if (index >= 0 && index < pagerAdapter.getCount()) {
                    mViewPager.setCurrentItem(index);
                }
            } else if (!TextUtils.isEmpty(episodeStr)) {
                tabStates.get(0).mEpisode = Integer.valueOf(episodeStr);
                tabStates.get(0).mSortType = "time";
                if (currentTab != 0) {
                    mViewPager.setCurrentItem(0);
                } else {
                    Fragment listFragment = pagerAdapter.getFragmentAt(0);
                    if (listFragment != null && listFragment instanceof ForumTopicsListFragment) {
                        ForumTopicsListFragment fragment = ((ForumTopicsListFragment) listFragment);
                        fragment.onChangeEpisode(tabStates.get(0).mEpisode);
                    }
                }
            }
        }
    }

    /**
     * Hides the whole bar on the hot tab or on pages that are not topic lists. Otherwise it binds
     * the sort toggle to the current tab, and for tv subjects it shows the episode label, the
     * topic count and the last-episode line.
     */
    final void updateFilterBar() {
        boolean topabitCondition = forum.eliteCount > 0 && currentTab == 1;
        if (topabitCondition || !pagerAdapter.isTopicsListPage(currentTab)) {
            mFilterClone.setVisibility(View.GONE);
            return;
        }
        mFilterClone.setVisibility(View.VISIBLE);

        if (pagerAdapter.isTopicsListPage(currentTab)) {
            mSwitchSort.setVisibility(View.VISIBLE);
            // The listener is reinstalled on every redraw and resolves the fragment from
            // currentTab at click time. Index 0 means "time" and 1 means "hot", and the choice is
            // saved in tabStates before being passed to the list.
            mSwitchSort.setOnTabClickListener(new RoundedRectSwitchTab.OnTabClickListener() {
                @Override
                public final void onTabClick(int index) {
                    Fragment fragment = pagerAdapter.getFragmentAt(currentTab);
                    if (fragment instanceof ForumTopicsListFragment) {
                        String sortType = index == 0 ? "time" : "hot";
                        tabStates.get(currentTab).mSortType = sortType;
                        ((ForumTopicsListFragment) fragment).setSortType(sortType);
                    }
                }
            });

            mSwitchSort.setTab0Text(Res.getString(R.string.sort_type_newest));
            mSwitchSort.setTab1Text(Res.getString(R.string.sort_type_hottest));
            int paddingH = UIUtils.dip2px(getContext(), 10);
            int paddingV = UIUtils.dip2px(getContext(), 4);
            mSwitchSort.getTab0().setPadding(paddingH, paddingV, paddingH, paddingV);
            mSwitchSort.getTab1().setPadding(paddingH, paddingV, paddingH, paddingV);

            // Only "time" selects the newest tab, so any other stored value, including null, shows
            // hottest as selected.
            if (tabStates.get(currentTab) != null) {
                if (TextUtils.equals(tabStates.get(currentTab).mSortType, "time")) {
                    mSwitchSort.selectTab(0);
                } else {
                    mSwitchSort.selectTab(1);
                }
            }
        } else {
            mSwitchSort.setVisibility(View.GONE);
        }

        // Episode controls apply only to tv subjects on topic-list pages, and the two views are
        // hidden otherwise.
        boolean episodeCondition = TextUtils.equals(subject.type, "tv")
                && pagerAdapter.isTopicsListPage(currentTab);
        if (!episodeCondition) {
            mEpisodeTv.setVisibility(View.GONE);
            mTotalCountTv.setVisibility(View.GONE);
            return;
        }

        // The picker lives inside the list fragment, so without a live list fragment the controls
        // are left as they were.
        final Fragment fragment = pagerAdapter.getFragmentAt(currentTab);
        if (!(fragment instanceof ForumTopicsListFragment)) {
            return;
        }

        mEpisodeTv.setVisibility(View.VISIBLE);
        mTotalCountTv.setVisibility(View.VISIBLE);
        // Toggles the list fragment's episode picker and flips the arrow on the label to match.
        mEpisodeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (episodeSelectShown) {
                    episodeSelectShown = false;
                    ((ForumTopicsListFragment) fragment).mEpisodeSelectView.setVisibility(View.GONE);
                    setEpisodeArrow(false);
                } else {
                    episodeSelectShown = true;
                    EpisodeSelectView episodeSelectView = ((ForumTopicsListFragment) fragment).mEpisodeSelectView;
                    // Each range after the first covers 50 episodes
                    if (episodeSelectView.singleSelectMode) {
                        episodeSelectView.selectedRangePosition = 0;
                    } else if (episodeSelectView.selectedEpisode <= 0) {
                        episodeSelectView.selectedRangePosition = 1;
                    } else {
                        // Worked values: episode 50 gives 49 / 50 + 1 = 1, episode 51 gives 2,
                        // episode 101 gives 3. Single-select mode uses range 0, and no episode (0
                        // or less) uses range 1.
                        episodeSelectView.selectedRangePosition = (episodeSelectView.selectedEpisode - 1) / 50 + 1;
                    }
                    episodeSelectView.rangeAdapter.notifyDataSetChanged();
                    // The range at selectedRangePosition is taken from the adapter, so that
                    // position must exist there.
                    episodeSelectView.selectRange(
                            (EpisodeSelectView.Range) episodeSelectView.rangeAdapter.getItem(episodeSelectView.selectedRangePosition));
                    episodeSelectView.setVisibility(View.VISIBLE);
                    setEpisodeArrow(true);
                }
            }
        });

        // An episode of 0 or less means all episodes and uses the "all" label. Otherwise the label
        // shows the episode number.
        if (tabStates.get(currentTab).mEpisode <= 0) {
            mEpisodeTv.setText(Res.getString(R.string.subject_forum_all_select, tabStates.get(currentTab).mEpisode));
        } else {
            mEpisodeTv.setText(Res.getString(R.string.subject_forum_simple_episode_select1, tabStates.get(currentTab).mEpisode));
        }
        setEpisodeArrow(false);

        // The total is shown only when a specific episode is chosen and a positive count has been
        // reported.
        if (tabStates.get(currentTab).mTotalTopicsCount > 0 && tabStates.get(currentTab).mEpisode > 0) {
            mTotalCountTv.setText(Res.getString(R.string.subject_episode_info, tabStates.get(currentTab).mTotalTopicsCount));
            mTotalCountTv.setVisibility(View.VISIBLE);
        } else {
            mTotalCountTv.setVisibility(View.GONE);
        }

        // The last-episode line needs a positive episode number and the subject's own flag to be
        // set.
        if (forum.getLastEpisodeNumber() > 0
                && subject.isShowEpisodeUpdateInfo()) {
            mLastEpsiodeInfo.setVisibility(View.VISIBLE);
            mLastEpsiodeInfo.setText(Res.getString(R.string.episode_info_title, forum.getLastEpisodeNumber()));
        } else {
            mLastEpsiodeInfo.setVisibility(View.GONE);
        }
    }

    private void setEpisodeArrow(boolean up) {
        if (up) {
            mEpisodeTv.setCompoundDrawablesWithIntrinsicBounds(null, null, Res.getDrawable(R.drawable.ic_episode_black_up), null);
        } else {
            mEpisodeTv.setCompoundDrawablesWithIntrinsicBounds(null, null, Res.getDrawable(R.drawable.ic_episode_black_down), null);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.activity_subject_forum, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The publish item's visibility follows the feature switch, and its label uses the event
        // wording for event subjects.
        MenuItem publishMenuItem = menu.findItem(R.id.post_topic);
        if (menu != null) {
            publishMenuItem.setVisible(SubjectFeatureSwitch.isPostTopicEnabled());
            TextView publishLink = (TextView) publishMenuItem.getActionView().findViewById(R.id.publish_topic);
            if (subject != null && TextUtils.equals("event", subject.type)) {
                publishLink.setText(R.string.write_event_forum_topic);
            } else {
                publishLink.setText(R.string.menu_post_topic);
            }

            publishLink.setTextColor(Res.getColor(R.color.green));
            publishLink.setBackgroundResource(R.drawable.btn_hollow_green_normal);
            publishLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logged-out users are sent to login instead of the editor.
                    if (!FrodoAccountManager.getInstance().isLogin()) {
                        LoginUtils.login(getActivity(), "group");
                    } else {
                        if (subject != null) {
                            // Tracks the click with the subject type and id. A JSONException while
                            // building the payload is printed and does not stop the editor from
                            // opening.
                            try {
                                JSONObject ue = new JSONObject();
                                ue.put("item_type", subject.type);
                                ue.put("subject_id", subject.id);
                                ue.put("source", "all");
                                Tracker.track(getContext(), "click_create_forum_topic", ue.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The editor starts on the current tab's episode when one is chosen, and
                        // with 0 otherwise.
                        ForumTabState tabState = tabStates.get(currentTab);
                        if (tabState.mEpisode > 0) {
                            SubjectMockUtils.openForumTopicEditor(getActivity(),
                                    subject, tabStates.get(currentTab).mEpisode, false);
                        } else {
                            SubjectMockUtils.openForumTopicEditor(getActivity(),
                                    subject, 0, false);
                        }
                    }
                }
            });
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share) {
            ShareDialog.showSimple(getActivity(), forum, forum, forum);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds one page per tab using the position layout above, and also receives list data
     * callbacks to keep tabStates and the filter bar in sync.
     */
    class TopicsPagerAdapter extends FragmentStatePagerAdapter
            implements ForumTopicsListFragment.OnDataChangedListener {
        private boolean hasEliteTab;
        private List<Forum.InnerTab> innerTabs;

        /**
         * Weak references let getFragmentAt find live pages without keeping destroyed ones alive.
         * An entry is replaced whenever its position is instantiated again.
         */
        private HashMap<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

        public TopicsPagerAdapter(FragmentManager fm, boolean hasEliteTab, List<Forum.InnerTab> innerTabs) {
            super(fm);
            this.hasEliteTab = hasEliteTab;
            // A null or empty list leaves innerTabs null, and getCount then adds no inner pages.
            if (innerTabs != null && !innerTabs.isEmpty()) {
                this.innerTabs = new ArrayList<>();
                this.innerTabs.addAll(innerTabs);
            }
        }

        /**
         * Returns null for a position never instantiated or whose fragment has been collected, so
         * callers treat null as "not a list page".
         */
        public final Fragment getFragmentAt(int position) {
            if (fragmentRefs.get(position) != null && fragmentRefs.get(position).get() != null) {
                return fragmentRefs.get(position).get();
            }
            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Super may hand back a restored fragment instead of calling getItem, so the reference
            // is recorded here rather than in getItem.
            Fragment f = (Fragment) super.instantiateItem(container, position);
            fragmentRefs.put(position, new WeakReference<>(f));
            return f;
        }

        @Override
        public final void onDataChanged(int page, int totalCount, int episode, String sortType) {
            if (page == currentTab && tabStates.get(page) != null) {
                tabStates.get(page).mTotalTopicsCount = totalCount;
                tabStates.get(page).mEpisode = episode;
                tabStates.get(page).mSortType = sortType;
            }
            updateFilterBar();
        }

        public final boolean isTopicsListPage(int position) {
            Fragment fragment = getFragmentAt(position);
            if (fragment instanceof ForumTopicsListFragment) {
                return true;
            }
            return false;
        }

        /**
         * Position 0 is the all-topics list built from tab 0's state, and position 1 is the elite
         * list (episode -1, no sort) or the first inner tab. An inner tab with a content URI
         * becomes a web page, one with a tag id becomes a tagged list, and one with neither yields
         * null.
         */
        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                Fragment fragment = ForumTopicsListFragment.newInstance(subject,
                        tabStates.get(0).mEpisode, tabStates.get(0).mSortType, false, null, position);
                ((ForumTopicsListFragment) fragment).setOnDataChangedListener(this);
                return fragment;
            } else if (position == 1) {
                if (hasEliteTab) {
                    Fragment fragment = ForumTopicsListFragment.newInstance(subject, -1, null, true,
                            null, position);
                    ((ForumTopicsListFragment) fragment).setOnDataChangedListener(this);
                    return fragment;

                } else {
                    String contentUri = innerTabs.get(0).contentUri;
                    String tagId = innerTabs.get(0).tagId;
                    if (!TextUtils.isEmpty(contentUri)) {
                        return FrodoRexxarFragment.newInstance(contentUri);
                    } else if (!TextUtils.isEmpty(tagId)) {
                        Fragment fragment = ForumTopicsListFragment.newInstance(subject,
                                tabStates.get(1).mEpisode, tabStates.get(1).mSortType, false, tagId, position);
                        ((ForumTopicsListFragment) fragment).setOnDataChangedListener(this);
                        return fragment;
                    }
                }
            } else {
                // Converts the pager position to an inner tab index. For example, with a hot tab,
                // position 3 maps to innerTabs index 1, and without one it maps to index 2.
                int index = position - (hasEliteTab ? 2 : 1);
                String contentUri = innerTabs.get(index).contentUri;
                String tagId = innerTabs.get(index).tagId;
                if (!TextUtils.isEmpty(contentUri)) {
                    return FrodoRexxarFragment.newInstance(contentUri);
                } else if (!TextUtils.isEmpty(tagId)) {
                    Fragment fragment = ForumTopicsListFragment.newInstance(subject, tabStates.get(position).mEpisode,
                            tabStates.get(position).mSortType, false, tagId, position);
                    ((ForumTopicsListFragment) fragment).setOnDataChangedListener(this);
                    return fragment;
                }
            }

            return null;
        }

        @Override
        public int getCount() {
            // One all-topics page, plus one for the hot tab, plus one per inner tab. For example,
            // a hot tab and two inner tabs give 4 pages.
            int count = 1;
            if (hasEliteTab) {
                count += 1;
            }
            if (innerTabs != null && !innerTabs.isEmpty()) {
                count += innerTabs.size();
            }
            return count;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title;
            if (position == 0) {
                title = "全部话题";
            } else if (position == 1) {
                title = hasEliteTab ? "热门区" : innerTabs.get(0).title;
            } else {
                int index = position - (hasEliteTab ? 2 : 1);
                title = innerTabs.get(index).title;
            }
            return title;
        }
    }
}
