/*
 * Builds the group home header, which has three parts: a horizontal, snapping list of recommended
 * group categories, a pager with the user's own groups and TV groups, and a pending-join-request
 * badge. The constructor wires views and listeners and then starts four asynchronous requests;
 * refresh() starts the same four again. The responses land in shared fields. updateGroupsView()
 * waits until both joined-group lists have answered, then sizes the pager and replaces its
 * adapter. Bus events arrive only while the view is attached, and they either select a group on
 * every pager page or reload the user's own groups. Pager pages are tagged "page" plus their
 * position, so other methods can find them again.
 */
package com.talderex.frodo.group.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.astuetz.PagerSlidingTabStrip;
import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.HackViewPager;
import com.talderex.frodo.baseproject.view.RoundishImageView;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.fangorns.bezier.BezierView;
import com.talderex.frodo.fangorns.bezier.IOverScrollDecor;
import com.talderex.frodo.fangorns.bezier.IOverScrollStateListener;
import com.talderex.frodo.fangorns.bezier.IOverScrollUpdateListener;
import com.talderex.frodo.fangorns.bezier.OverScrollDecoratorHelper;
import com.talderex.frodo.fangorns.model.Group;
import com.talderex.frodo.fangorns.model.Groups;
import com.talderex.frodo.group.GroupApi;
import com.talderex.frodo.group.R;
import com.talderex.frodo.group.activity.CategoryGroupsActivity;
import com.talderex.frodo.group.activity.GroupRequestsAdminActivity;
import com.talderex.frodo.group.activity.GroupsManageActivity;
import com.talderex.frodo.group.model.GroupRequestStatus;
import com.talderex.frodo.group.model.RecGroupCategories;
import com.talderex.frodo.group.model.RecGroupCategory;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinedGroupsHeader extends LinearLayout {
    @BindView(R.id.list)
    RecyclerView mListview;
    @BindView(R.id.rec_groups_layout)
    RelativeLayout recGroupsLayout;
    @BindView(R.id.admin_my_group_layout)
    RelativeLayout mAdminMyGroupLayout;
    @BindView(R.id.admin_my_groups)
    TextView mAdminMyGroups;
    @BindView(R.id.view_pager)
    HackViewPager mViewPager;
    @BindView(R.id.tab_layout)
    PagerSlidingTabStrip mTabLayout;
    @BindView(R.id.header_layout)
    public LinearLayout headerLayout;
    @BindView(R.id.request_layout)
    LinearLayout mRequestLayout;
    @BindView(R.id.request_count)
    TextView mRequestCount;
    /**
     * Its width follows the pull distance past the end of the recommendation list. Its canLoadMore
     * flag decides whether releasing the pull opens the category screen.
     */
    @BindView(R.id.rec_groups_bezier_view)
    BezierView recGroupsZezierView;

    /**
     * Last successfully loaded lists. A response that is null or has a null groups list never
     * overwrites them, so old data stays on screen after a bad reply.
     */
    private Groups myGroups;
    private Groups tvGroups;
    /**
     * Both flags must be true before updateGroupsView builds anything. loadJoinedGroups clears the
     * matching flag before each request and sets it again on success or error.
     */
    public boolean myGroupsLoaded;
    public boolean tvGroupsLoaded;
    /**
     * Set once the request-count request has answered, with success or error.
     */
    public boolean requestCountLoaded;
    /**
     * Stored here and handed to each new GroupPageAdapter. That adapter calls it when it builds a
     * page for the user's own groups.
     */
    private OnGroupLoadCompleteListener loadCompleteListener;
    RecGroupAdapter recGroupAdapter;
    /**
     * -1 means the next recommendation response replaces the whole list. A value of 0 or more
     * means only that card's groups are replaced, after its change button was tapped.
     */
    private int exchangePosition = -1;
    /**
     * Weak, so this header does not keep the callback's owner alive. It is read when each scroll
     * state change happens, and the same reference object is passed on to pager pages.
     */
    private WeakReference<ScrollCallback> scrollCallbackRef;
    private IOverScrollDecor overScrollDecor;

    public JoinedGroupsHeader(Context context) {
        super(context);

        setOrientation(LinearLayout.VERTICAL);
        // The layout is inflated into this LinearLayout itself, so ButterKnife.bind(this, this)
        // can find every @BindView id among its children. Any view access before the bind would
        // hit null fields.
        LayoutInflater.from(getContext()).inflate(R.layout.view_joined_group_header, this, true);
        ButterKnife.bind(this, this);
        recGroupAdapter = new RecGroupAdapter(getContext());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // Cards run left to right. LinearSnapHelper then settles the nearest card in place after a
        // fling.
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        this.mListview.setLayoutManager(linearLayoutManager);

        LinearSnapHelper snapHelper = new LinearSnapHelper();
        snapHelper.attachToRecyclerView(mListview);
        // The adapter is attached before loadRecGroups starts, so the response's clear2/addAll2
        // calls fill the list that is already shown.
        this.mListview.setAdapter(this.recGroupAdapter);
        this.mListview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Each event checks both the reference and its referent, because the callback may
                // never have been set or may already have been collected.
                if (scrollCallbackRef != null && scrollCallbackRef.get() != null) {
                    scrollCallbackRef.get().onScrollStateChanged2(newState);
                }
            }
        });
        loadRecGroups();

        // Adds pull-past-the-edge behaviour to the recommendation list. The returned decor is what
        // the update and state listeners hang on.
        overScrollDecor = OverScrollDecoratorHelper.setUpOverScroll(mListview, 1);
        overScrollDecor.setOverScrollUpdateListener(new IOverScrollUpdateListener() {
            @Override
            public final void onOverScrollUpdate(float offset) {
                // Only negative offsets resize the pull view. For example, an offset of -120 sets
                // its width to 120 px. Positive offsets leave the width as it was.
                if (offset < 0) {
                    recGroupsZezierView.getLayoutParams().width = (int) -offset;
                    recGroupsZezierView.requestLayout();
                }
            }
        });
        recGroupsZezierView.setBackgroundColor(Res.getColor(R.color.bg_rec_group_pull));
        recGroupsZezierView.setMoreText(Res.getStringById(R.string.pull_more_group));
        overScrollDecor.setOverScrollStateListener(new IOverScrollStateListener() {
            @Override
            public final void onOverScrollStateChange(int oldState, int newState) {
                // released after pulling past the end far enough to open the category list
                if (newState == 3) {
                    if (oldState == 2) {
                        // Even after a full pull, nothing is tracked or opened unless the bezier
                        // view reports canLoadMore.
                        if (recGroupsZezierView.canLoadMore) {
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("type", "more");
                                Tracker.trackEvent(getContext(), "click_discover_group",
                                        jsonObject.toString());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The cast needs this view's context to be an Activity. Any other
                            // context throws ClassCastException here, as it does in the two click
                            // listeners below.
                            CategoryGroupsActivity.start((Activity) getContext());
                        }
                    }
                }
            }
        });

        this.mRequestLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupRequestsAdminActivity.start((Activity) JoinedGroupsHeader.this.getContext());
            }
        });
        // Until this answers, the request badge keeps whatever visibility the layout gave it.
        loadRequestCount();
        this.mAdminMyGroups.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                GroupsManageActivity.launch((Activity) JoinedGroupsHeader.this.getContext());
            }
        });

        // Both joined-group requests start together. Each clears its own loaded flag first, so the
        // pager is built only after the second of the two answers.
        loadJoinedGroups(true);
        loadJoinedGroups(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is tied to the attached window, and onDetachedFromWindow undoes it. While
        // detached, bus events do not reach onEventMainThread.
        BusProvider.getBus().register(this);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // When the header becomes visible again, the current pager page scrolls back to its
        // selected group. This happens only once updateGroupsView has installed an adapter.
        if (visibility == VISIBLE) {
            if (mViewPager.getAdapter() != null) {
                // The tag matches the one createPage sets. A page that has not been built yet
                // gives null and is skipped.
                View view = mViewPager.findViewWithTag("page" + mViewPager.getCurrentItem());
                if (view instanceof JoinedGroupsBezierView) {
                    ((JoinedGroupsBezierView) view).scrollToSelected();
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        BusProvider.getBus().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * A null callback is ignored and the old one kept. The adapter keeps the reference object it
     * got when it was built, so a new callback reaches pager pages only after the next
     * updateGroupsView.
     */
    public void setScrollCallback(ScrollCallback callback) {
        if (callback != null) {
            scrollCallbackRef = new WeakReference<>(callback);
        }
    }

    /**
     * Used only by the next GroupPageAdapter. An adapter that already exists keeps the listener it
     * was built with.
     */
    public void setOnGroupLoadComplete(OnGroupLoadCompleteListener listener) {
        loadCompleteListener = listener;
    }

    public void onEventMainThread(BusProvider.BusEvent busEvent) {
        if (busEvent != null) {
            // Type 1084 carries a group_id extra. Every built page is asked to select that group,
            // and an empty id does nothing.
            if (busEvent.type == 1084) {
                String groupId = busEvent.extras.getString("group_id");
                if (!TextUtils.isEmpty(groupId)
                        && mViewPager.getAdapter() != null) {
                    int count = mViewPager.getAdapter().getCount();
                    for (int i = 0; i < count; i++) {
                        View view = mViewPager.findViewWithTag("page" + i);
                        if (view instanceof JoinedGroupsBezierView) {
                            ((JoinedGroupsBezierView) view).selectGroup(groupId);
                        }
                    }
                }
            } else if (busEvent.type == 1083 || busEvent.type == 1085
                    || busEvent.type == 1096 || busEvent.type == 1095) {
                // These event types reload only the user's own groups. tvGroupsLoaded stays true,
                // so the view is rebuilt as soon as this one list answers.
                loadJoinedGroups(true);
            }
        }
    }

    /**
     * Starts all four requests in the same order as the constructor. The views update whenever
     * each answer arrives.
     */
    public final void refresh() {
        loadRecGroups();
        loadJoinedGroups(true);
        loadJoinedGroups(false);
        loadRequestCount();
    }

    public final void loadRequestCount() {
        HttpRequest.Builder<GroupRequestStatus> builder = GroupApi.getRequestStatus();
        builder.listener = new Listener<GroupRequestStatus>() {
            @Override
            public void onSuccess(GroupRequestStatus status) {
                // Set on success, including a null body, so callers can tell the request has
                // answered.
                requestCountLoaded = true;
                // With a null status the badge keeps its current state. A count of 0 or less hides
                // it, and for example 3 shows "3".
                if (status != null) {
                    if(status.requestCount > 0) {
                        mRequestLayout.setVisibility(View.VISIBLE);
                        mRequestCount.setText(String.valueOf(status.requestCount));
                    } else {
                        mRequestLayout.setVisibility(View.GONE);
                    }
                }
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // An error also counts as answered. It leaves the badge unchanged, shows no
                // message, and returns false, unlike the joined-groups error handler, which
                // returns true.
                requestCountLoaded = true;
                return false;
            }
        };
        HttpRequest httpRequest = builder.build();
        FrodoApi.getInstance().submit(httpRequest);
    }

    /**
     * Runs after each joined-group answer, but does nothing until both lists have answered.
     */
    public void updateGroupsView() {
        if (!myGroupsLoaded || !tvGroupsLoaded) {
            return;
        }
        // When neither stored list reports a positive total, the whole pager section is hidden and
        // the old adapter is left in place.
        if (!hasGroups(this.myGroups) && !hasGroups(this.tvGroups)) {
            this.mAdminMyGroupLayout.setVisibility(GONE);
            return;
        }
        this.mAdminMyGroupLayout.setVisibility(VISIBLE);
        // Sizing follows the list that page 0 shows. One of the two lists has groups at this
        // point, so fGroups is never null. Only lists with a non-null groups field are ever
        // stored, so fGroups.groups is non-null too.
        Groups fGroups = hasGroups(this.myGroups) ? this.myGroups : this.tvGroups;
        int ivHeight;
        // A page list of 1 to 3 groups gets fixed 60dp cards. Longer lists share the screen width,
        // as worked out below.
        if (fGroups.groups.size() < 4) {
            ivHeight = UIUtils.dip2px(getContext(), 60.0f);
        } else {
            // The card size is two ninths of the screen width minus 92dp of margins, capped at
            // 80dp. If dip2px scales by 3, a 1080 px screen gives (1080 - 276) * 2 / 9 = 178 px,
            // which is under the 240 px cap, so 178 is used.
            ivHeight = Math.min((UIUtils.getScreenWidth(getContext()) - UIUtils.dip2px(getContext(), 46.0f + 46.0f)) * 2 / 9, UIUtils.dip2px(getContext(), 80.0f));
        }

        // Pager height is the card plus 16dp above and below, 11dp, and 26sp of text. If both dp
        // and sp scale by 3, a 178 px card gives 178 + 96 + 33 + 78 = 385 px.
        int headerHeight = ivHeight + UIUtils.dip2px((getContext()), 16.0f) * 2 + UIUtils.dip2px(getContext(), 11.0f) +
                UIUtils.sp2px(getContext(), 26.0f);
        ViewGroup.LayoutParams layoutParams = mViewPager.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = headerHeight;
            mViewPager.requestLayout();
        }

        // A new adapter is made on every rebuild, so old pages are thrown away and built again
        // with the new card height.
        GroupPageAdapter adapter = new GroupPageAdapter(getContext(), loadCompleteListener, ivHeight, scrollCallbackRef);
        this.mViewPager.setAdapter(adapter);
        // Swiping is turned off, so pages change only through the tab strip.
        this.mViewPager.setPagingEnabled(false);

        // Groups are handed over after setAdapter. setGroups then calls notifyDataSetChanged,
        // which makes getCount and the pages reflect both lists.
        adapter.setGroups(this.myGroups, this.tvGroups);
        // The indicator shows only when both lists have groups. With a single page the tab strip
        // keeps its title but draws no underline.
        if (adapter.getCount() == 2) {
            mTabLayout.setIndicatorHeight(UIUtils.dip2px(getContext(), 2.0f));
        } else {
            mTabLayout.setIndicatorHeight(0);
        }

        this.mTabLayout.setViewPager(mViewPager);
    }

    /**
     * Tests the reported total, not the size of the list, so a list with total 0 counts as empty
     * whatever its contents.
     */
    private static boolean hasGroups(Groups groups) {
        return groups != null && groups.total > 0;
    }

    public void loadJoinedGroups(boolean myGroups) {
        String userId = FrodoAccountManager.getInstance().getUserId();
        // Without a signed-in user id, the loaded flag is not cleared and no request is made, so
        // the pager stays as it is.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // The flag is cleared before sending, so updateGroupsView cannot build from a
        // half-finished pair while this request is out.
        if (myGroups) {
            myGroupsLoaded = false;
        } else {
            tvGroupsLoaded = false;
        }
        // The boolean chooses which of the two joined lists to fetch, which decides where the
        // answer is stored.
        HttpRequest.Builder<Groups> builder = GroupApi.getJoinedGroups(userId, myGroups, 0, -1, "home");
        builder.listener = new Listener<Groups>() {
            @Override
            public void onSuccess(Groups groups) {
                if (getContext() == null) {
                    return;
                }
                // The flag is set before the payload is checked. A null response still counts as
                // answered and keeps the previously stored list.
                if (myGroups) {
                    myGroupsLoaded = true;
                } else {
                    tvGroupsLoaded = true;
                }
                if (groups == null || groups.groups == null) {
                    updateGroupsView();
                    return;
                }
                if (myGroups) {
                    JoinedGroupsHeader.this.myGroups = groups;
                } else {
                    JoinedGroupsHeader.this.tvGroups = groups;
                }
                updateGroupsView();
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                if (getContext() == null) {
                    return true;
                }
                // An error marks this list answered and keeps the previously stored list.
                if (myGroups) {
                    myGroupsLoaded = true;
                } else {
                    tvGroupsLoaded = true;
                }
                updateGroupsView();
                // Only API errors show their message as a toast. Other failures still update the
                // view with the old list, but show nothing.
                if (error.isApiError()) {
                    Toaster.showAltText(getContext(), error.apiError.message, this);
                }
                return true;
            }
        };
        HttpRequest httpRequest = builder.build();
        FrodoApi.getInstance().submit(httpRequest);
    }

    private void loadRecGroups() {
        HttpRequest.Builder<RecGroupCategories> builder = GroupApi.getMixedRecGroupCategories();
        builder.listener = new Listener<RecGroupCategories>() {
            @Override
            public void onSuccess(RecGroupCategories categories) {
                // A null response or null category list changes nothing, and exchangePosition is
                // not reset in that case.
                if (categories != null && categories.categories != null) {
                    recGroupsLayout.setVisibility(VISIBLE);
                    if (exchangePosition >= 0) {
                        // The position must be valid in both the current adapter and the new
                        // response. Otherwise only the position is reset and the card keeps its
                        // groups.
                        if (exchangePosition < recGroupAdapter.getDataCount()
                                && exchangePosition < categories.categories.size()) {
                            // The new groups are matched by category name, not by position. For
                            // card 2 named X, the response is searched for X.
                            String name = recGroupAdapter.getItem(exchangePosition).name;
                            // The card's list is cleared in place before the search. If no
                            // category in the response has the same name, the card is left with no
                            // groups and all three group rows hide on rebind.
                            recGroupAdapter.getItem(exchangePosition).groups.clear();
                            for (RecGroupCategory category : categories.categories) {
                                if (TextUtils.equals(category.name, name)) {
                                    recGroupAdapter.getItem(exchangePosition).groups.addAll(category.groups);
                                    break;
                                }
                            }
                            // The full rebind also resets any card whose change button is still
                            // hidden, which stops its loading animation.
                            recGroupAdapter.notifyDataSetChanged();
                        }
                        exchangePosition = -1;
                    } else {
                        // A normal load replaces every card with the categories in the response,
                        // in the order they arrive.
                        recGroupAdapter.clear2();
                        recGroupAdapter.addAll2(categories.categories);
                    }
                }
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // Only API errors show a toast. The returned false differs from the true returned
                // by the joined-groups error handler.
                if (error.isApiError()) {
                    Toaster.showAltText(getContext(), error.apiError.message, this);
                }
                return false;
            }
        };
        builder.body = getContext();
        HttpRequest httpRequest = builder.build();
        FrodoApi.getInstance().submit(httpRequest);
    }

    /**
     * Called by the pager adapter each time it builds a page for the user's own groups. With the
     * adapter rebuilt on every update, that can happen more than once.
     */
    public interface OnGroupLoadCompleteListener {
        void onLoadComplete();
    }

    /**
     * Receives the recommendation list's scroll states. The same reference is also handed to the
     * pager pages.
     */
    public interface ScrollCallback {
        void onScrollStateChanged2(int state);
    }

    /**
     * Holds up to two pages. Page 0 shows the user's own groups when their total is positive, and
     * the TV groups otherwise. Page 1 exists only when both totals are positive, and it always
     * shows the TV groups.
     */
    static class GroupPageAdapter extends PagerAdapter {
        Context context;
        Groups myGroups;
        Groups tvGroups;
        int cardHeight;
        OnGroupLoadCompleteListener loadCompleteListener;
        WeakReference<ScrollCallback> scrollCallbackRef;

        public GroupPageAdapter(Context context, OnGroupLoadCompleteListener listener, int cardHeight, WeakReference<ScrollCallback> scrollCallbackRef) {
            super();
            loadCompleteListener = listener;
            this.cardHeight = cardHeight;
            this.context = context;
            this.scrollCallbackRef = scrollCallbackRef;
        }

        @Override
        public final int getCount() {
            // The count is 0, 1 or 2. For example, own total 5 with TV total 0 gives a single page
            // of own groups.
            if (!hasGroups(myGroups) && !hasGroups(tvGroups)) {
                return 0;
            }

            if (hasGroups(myGroups) && hasGroups(tvGroups)) {
                return 2;
            }

            return 1;
        }

        private static boolean hasGroups(Groups groups) {
            return groups != null && groups.total > 0;
        }

        @Override
        public final boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            if (position == 0) {
                if (hasGroups(myGroups)) {
                    return this.createPage(myGroups, container, position);
                } else {
                    return this.createPage(tvGroups, container, position);
                }
            } else {
                // Position 1 occurs only when both lists are present, so it always gets the TV
                // groups.
                return this.createPage(tvGroups, container, position);
            }
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            // The first title follows the same test as page 0, so it matches the list shown there.
            if (hasGroups(myGroups) && position == 0) {
                return this.context.getString(R.string.title_my_groups);
            } else {
                return this.context.getString(R.string.title_my_tv_groups);
            }
        }

        /**
         * Builds and adds the view, then tags it "page" plus its position, so the header can find
         * it by findViewWithTag.
         */
        private JoinedGroupsBezierView createPage(Groups groups, ViewGroup container, int position) {
            JoinedGroupsBezierView view = new JoinedGroupsBezierView(context);
            // The boolean tells the page whether it is showing the user's own list. It compares by
            // reference with the stored own-groups object.
            view.bind(groups, groups == this.myGroups, this.cardHeight, scrollCallbackRef);
            container.addView(view);
            view.setTag("page" + position);
            // The listener fires only for the own-groups page, once each time that page is built.
            if (groups == this.myGroups && this.loadCompleteListener != null) {
                this.loadCompleteListener.onLoadComplete();
            }
            return view;
        }

        /**
         * Both lists are stored before notifyDataSetChanged, so the pager recounts pages from the
         * new pair.
         */
        public final void setGroups(Groups myGroups, Groups tvGroups) {
            this.myGroups = myGroups;
            this.tvGroups = tvGroups;
            if (excludedGroup != null && myGroups != null && myGroups.groups != null) {
                myGroups.groups.remove(excludedGroup);
            }
            this.notifyDataSetChanged();
        }

        Group excludedGroup;
    }

    /**
     * A non-static inner class, because its change button writes the header's exchangePosition and
     * calls loadRecGroups.
     */
    public class RecGroupAdapter extends RecyclerArrayAdapter<RecGroupCategory, RecyclerView.ViewHolder> {
        public RecGroupAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Each card is inflated without attaching, and the RecyclerView attaches it later. The
            // holder binds its views in its own constructor.
            return new JoinedGroupsHeader.ViewHolder(LayoutInflater.from(this.context).inflate(R.layout.item_list_rec_group, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
            // The base adapter's binding runs first. The card's own views are filled after it.
            super.onBindViewHolder(viewHolder, position);
            final RecGroupCategory category = this.getItem(position);
            ImageLoaderManager.load(category.image).into(((JoinedGroupsHeader.ViewHolder)viewHolder).background, null);
            ((JoinedGroupsHeader.ViewHolder)viewHolder).title.setText(category.name);

            ((JoinedGroupsHeader.ViewHolder)viewHolder).changeLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("type", "exchange");
                        Tracker.trackEvent(JoinedGroupsHeader.this.getContext(), "click_discover_group",
                                jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Gives NO_POSITION (-1) if the holder is not bound to a position right now.
                    // In that case the request below reloads every card instead of one.
                    exchangePosition = viewHolder.getAdapterPosition();
                    // The request starts before the spinner shows. The spinner is hidden again
                    // only when the card is rebound.
                    loadRecGroups();
                    ((JoinedGroupsHeader.ViewHolder)viewHolder).change.setVisibility(GONE);
                    ((JoinedGroupsHeader.ViewHolder)viewHolder).changeLoading.setVisibility(VISIBLE);
                    // The animation is loaded from the assets folder on each tap. It loops until a
                    // rebind cancels it.
                    LottieComposition.Factory.fromAssetFileName(RecGroupAdapter.this.context, "change_rec_groups_loading.json", new OnCompositionLoadedListener() {
                        @Override
                        public void onCompositionLoaded(LottieComposition composition) {
                            ((JoinedGroupsHeader.ViewHolder)viewHolder).changeLoading.setComposition(composition);
                            ((JoinedGroupsHeader.ViewHolder)viewHolder).changeLoading.loop(true);
                            ((JoinedGroupsHeader.ViewHolder)viewHolder).changeLoading.playAnimation();
                        }
                    });
                }
            });

            // Rebound or recycled cards may still show the loading state from an earlier tap. This
            // puts the change label back and stops the animation.
            if (((JoinedGroupsHeader.ViewHolder)viewHolder).change.getVisibility() == GONE) {
                ((JoinedGroupsHeader.ViewHolder)viewHolder).change.setVisibility(VISIBLE);
                ((JoinedGroupsHeader.ViewHolder)viewHolder).changeLoading.cancelAnimation();
                ((JoinedGroupsHeader.ViewHolder)viewHolder).changeLoading.setVisibility(GONE);
            }

            // Each card shows at most three groups. With none, all three rows hide. With 2 groups,
            // rows 1 and 2 show and row 3 hides in the third block below.
            if (category.groups != null && category.groups.size() > 0) {
                ((JoinedGroupsHeader.ViewHolder)viewHolder).group1.setVisibility(VISIBLE);
                ((JoinedGroupsHeader.ViewHolder)viewHolder).name1.setText(category.groups.get(0).name);
                ImageLoaderManager.load(category.groups.get(0).avatar).into(((JoinedGroupsHeader.ViewHolder)viewHolder).image1, null);
                ((JoinedGroupsHeader.ViewHolder)viewHolder).count1.setText(Res
                        .getFormattedString(R.string.rec_group_card_group_member_count, category.groups.get(0).memberCount));
                ((JoinedGroupsHeader.ViewHolder)viewHolder).group1.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            // The group id goes into the tracking payload only when it is
                            // non-empty. The type key is always sent.
                            if (!TextUtils.isEmpty(category.groups.get(0).id)) {
                                jsonObject.put("group_id", category.groups.get(0).id);
                            }
                            jsonObject.put("type", "group");
                            Tracker.trackEvent(JoinedGroupsHeader.this.getContext(), "click_discover_group",
                                    jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The list is read again when the row is tapped, not when it is bound, so
                        // the tap sees the category's list as it is at that moment.
                        Utils.openUri(category.groups.get(0).uri);
                    }
                });
                // Sticky groups get the hot icon at the end of the name. The else branch clears
                // it, because recycled rows may still carry it.
                if (category.groups.get(0).isSticky) {
                    ((JoinedGroupsHeader.ViewHolder)viewHolder).name1.setCompoundDrawablesWithIntrinsicBounds(
                            0,0, R.drawable.ic_rec_item_group_hot, 0);
                } else {
                    ((JoinedGroupsHeader.ViewHolder)viewHolder).name1.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            } else {
                ((JoinedGroupsHeader.ViewHolder)viewHolder).group1.setVisibility(GONE);
                ((JoinedGroupsHeader.ViewHolder)viewHolder).group2.setVisibility(GONE);
                ((JoinedGroupsHeader.ViewHolder)viewHolder).group3.setVisibility(GONE);
            }

            // The second row needs at least two groups. A null list hides it too.
            if (category.groups != null && category.groups.size() >= 2) {
                ((JoinedGroupsHeader.ViewHolder)viewHolder).group2.setVisibility(VISIBLE);
                ((JoinedGroupsHeader.ViewHolder)viewHolder).name2.setText(category.groups.get(1).name);
                ImageLoaderManager.load(category.groups.get(1).avatar).into(((JoinedGroupsHeader.ViewHolder)viewHolder).image2, null);
                ((JoinedGroupsHeader.ViewHolder)viewHolder).count2.setText(Res
                        .getFormattedString(R.string.rec_group_card_group_member_count, category.groups.get(1).memberCount));
                ((JoinedGroupsHeader.ViewHolder)viewHolder).group2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            if (!TextUtils.isEmpty(category.groups.get(1).id)) {
                                jsonObject.put("group_id", category.groups.get(1).id);
                            }
                            jsonObject.put("type", "group");
                            Tracker.trackEvent(JoinedGroupsHeader.this.getContext(), "click_discover_group",
                                    jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Utils.openUri(category.groups.get(1).uri);
                    }
                });
                if (category.groups.get(1).isSticky) {
                    ((JoinedGroupsHeader.ViewHolder)viewHolder).name2.setCompoundDrawablesWithIntrinsicBounds(
                            0,0, R.drawable.ic_rec_item_group_hot, 0);
                } else {
                    ((JoinedGroupsHeader.ViewHolder)viewHolder).name2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            } else {
                ((JoinedGroupsHeader.ViewHolder)viewHolder).group2.setVisibility(GONE);
            }

            // The third row needs at least three groups, and otherwise hides itself.
            if (category.groups != null && category.groups.size() >= 3) {
                ((JoinedGroupsHeader.ViewHolder)viewHolder).group3.setVisibility(VISIBLE);
                ((JoinedGroupsHeader.ViewHolder)viewHolder).name3.setText(category.groups.get(2).name);
                ImageLoaderManager.load(category.groups.get(2).avatar).into(((JoinedGroupsHeader.ViewHolder)viewHolder).image3, null);
                ((JoinedGroupsHeader.ViewHolder)viewHolder).count3.setText(Res
                        .getFormattedString(R.string.rec_group_card_group_member_count, category.groups.get(2).memberCount));
                ((JoinedGroupsHeader.ViewHolder)viewHolder).group3.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            if (!TextUtils.isEmpty(category.groups.get(2).id)) {
                                jsonObject.put("group_id", category.groups.get(2).id);
                            }
                            jsonObject.put("type", "group");
                            Tracker.trackEvent(JoinedGroupsHeader.this.getContext(), "click_discover_group",
                                    jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Utils.openUri(category.groups.get(2).uri);
                    }
                });
                // The icon is reset on each bind for the same recycling reason as in the first
                // row.
                if (category.groups.get(2).isSticky) {
                    ((JoinedGroupsHeader.ViewHolder)viewHolder).name3.setCompoundDrawablesWithIntrinsicBounds(
                            0,0, R.drawable.ic_rec_item_group_hot, 0);
                } else {
                    ((JoinedGroupsHeader.ViewHolder)viewHolder).name3.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            } else {
                ((JoinedGroupsHeader.ViewHolder)viewHolder).group3.setVisibility(GONE);
            }
        }
    }

    /**
     * Holds the views of one recommended-category card: a header with a change button and loading
     * animation, and three group rows, each with an avatar, name and member count.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.change_layout)
        public FrameLayout changeLayout;
        @BindView(R.id.default_background)
        public RoundishImageView background;
        @BindView(R.id.title)
        public TextView title;
        @BindView(R.id.change)
        public TextView change;
        /**
         * This field is not public, unlike the others. The header and the binding class can still
         * reach it because they are in the same package.
         */
        @BindView(R.id.change_loading)
        LottieAnimationView changeLoading;

        @BindView(R.id.group1)
        public RelativeLayout group1;
        @BindView(R.id.image1)
        public CircleImageView image1;
        @BindView(R.id.name1)
        public TextView name1;
        @BindView(R.id.count1)
        public TextView count1;

        @BindView(R.id.group2)
        public RelativeLayout group2;
        @BindView(R.id.image2)
        public CircleImageView image2;
        @BindView(R.id.name2)
        public TextView name2;
        @BindView(R.id.count2)
        public TextView count2;

        @BindView(R.id.group3)
        public RelativeLayout group3;
        @BindView(R.id.image3)
        public CircleImageView image3;
        @BindView(R.id.name3)
        public TextView name3;
        @BindView(R.id.count3)
        public TextView count3;

        public ViewHolder(View view) {
            super(view);
            // Filling the fields here means every @BindView field is set before onBindViewHolder
            // first touches them.
            ButterKnife.bind(this, view);
        }
    }
}
