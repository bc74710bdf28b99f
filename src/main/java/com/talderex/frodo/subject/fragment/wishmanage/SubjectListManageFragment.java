/*
 * Shows a paged list of one user's marked subjects for a single subject type, with toolbar tabs
 * that pick a mark status and a filter dialog of tags and a playable switch. setupToolBar fixes
 * the starting status, loadData fetches the two tag lists that later fill the dialog, and loadPage
 * fetches 20 interests at a time using status, sortBy, filterEnabled and filterSwitch. Selecting a
 * tab or submitting the dialog resets paging and reloads. Bus events keep the visible rows in step
 * with marks changed elsewhere, and a dismissible push-permission tip can be added as a list
 * header on the movie mark tab.
 */
package com.talderex.frodo.subject.fragment.wishmanage;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.NotificationManagerCompat;

import com.talderex.frodo.baseproject.adapter.BaseArrayAdapter;
import com.talderex.frodo.baseproject.toolbar.filter.FrodoListFilterFragment;
import com.talderex.frodo.baseproject.toolbar.filter.items.BaseFilter;
import com.talderex.frodo.baseproject.toolbar.filter.items.SwitchFilter;
import com.talderex.frodo.baseproject.toolbar.filter.items.TagFilter;
import com.talderex.frodo.baseproject.toolbar.filter.items.TagsFilter;
import com.talderex.frodo.baseproject.toolbar.filter.items.TagsTypeFilter;
import com.talderex.frodo.baseproject.view.NavTabsView;
import com.talderex.frodo.fangorns.model.NavTab;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.adapter.RatedInterestAdapter;
import com.talderex.frodo.subject.model.AllTags;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.model.InterestList;
import com.talderex.frodo.subject.model.TagEntity;
import com.talderex.frodo.subject.model.TagsEntity;
import com.talderex.frodo.subject.model.subject.Subject;
import com.talderex.frodo.subject.util.PrefUtils;
import com.talderex.frodo.subject.view.PushOpenTipView;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SubjectListManageFragment extends BaseFilterableListFragment<Interest> implements NavTabsView.OnClickNavTabInterface, PushOpenTipView.OnActionListener {

    /**
     * Localized "all" tag label; when it is the selected sort, loadPage sends an empty tag so the
     * server returns everything.
     */
    private String allTagsLabel;
    /**
     * Current tab id such as "mark", "done" or "doing"; it drives both request types, the toolbar
     * title and which bus events keep or drop rows.
     */
    String status;
    // 默认没有开启推送
    private boolean hasNotificationPermission = false;
    /**
     * Created only in addPushTip; loadPage and onAction remove it from the list headers.
     */
    PushOpenTipView pushTipView;

    /**
     * Packs the user id, subject type and behavior into the argument bundle under fixed keys.
     */
    public static SubjectListManageFragment newInstance(String userId, String subjectType, String subjectBehavior) {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", userId);
        bundle.putString("com.talderex.frodo.SUBJECT_TYPE", subjectType);
        bundle.putString("key_subject_behavior", subjectBehavior);
        SubjectListManageFragment fragment = new SubjectListManageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // sortBy starts as the "all" label, so the tag dialog initially checks the "all" entry and
        // loadPage requests no tag.
        allTagsLabel = getContext().getString(R.string.tags_all);
        sortBy = allTagsLabel;
        // Registration is paired with the unregister in onDestroy so onEventMainThread stops
        // receiving events after the fragment is destroyed.
        BusProvider.getInstance().register(this);
    }

    @Override
    public BaseArrayAdapter<Interest> createAdapter() {
        return new RatedInterestAdapter(getActivity(), userId);
    }

    /**
     * Automatic loading is turned off only for the "event" subject type.
     */
    @Override
    protected boolean isAutoLoad() {
        return !TextUtils.equals(subjectType, "event");
    }

    private boolean isMovieOrTv() {
        return TextUtils.equals(subjectType, "movie") || TextUtils.equals(subjectType, "tv");
    }

    /**
     * Returns null for a null or empty list so showFilterDialog can leave that section out of the
     * dialog.
     */
    private TagsTypeFilter buildTagsFilter(List<TagEntity> tagEntities, String title) {
        if (tagEntities == null || tagEntities.size() == 0) {
            return null;
        }

        TagsTypeFilter tagsTypeFilter = new TagsTypeFilter();
        tagsTypeFilter.viewType = 1;
        tagsTypeFilter.type = title;
        // 电影和电视剧的标签栏展开到6行
        if (TextUtils.equals(subjectType, "movie") || TextUtils.equals(subjectType, "tv")) {
            tagsTypeFilter.collpseLines = 6;
        } else {
            tagsTypeFilter.collpseLines = 2;
        }
        tagsTypeFilter.items = new ArrayList<>();

        for (TagEntity tag : tagEntities) {
            TagFilter tagFilter = new TagFilter();
            tagFilter.title = tag.name;
            tagFilter.name = tag.name;
            // The subtitle shows the tag's count; for the leading "all" entry this is the total
            // tags count set in loadData.
            tagFilter.subTitle = String.valueOf(tag.count);
            // This is an exact match, so only the tag whose name equals sortBy starts checked.
            // Since sortBy starts as the "all" label, the prepended "all" entry is
            // checked by default.
            if (TextUtils.equals(tagFilter.title, sortBy)) {
                tagFilter.checked = true;
            }
            tagFilter.type = 0;
            tagsTypeFilter.items.add(tagFilter);
        }

        return tagsTypeFilter;
    }

    /**
     * Same as buildTagsFilter but for the user's own tag names, which have no counts and always
     * collapse to 2 lines.
     */
    private TagsTypeFilter buildMineTagsFilter(List<String> strings, String title) {
        if (strings == null || strings.size() == 0) {
            return null;
        }

        TagsTypeFilter tagsTypeFilter = new TagsTypeFilter();
        tagsTypeFilter.viewType = 1;
        tagsTypeFilter.type = title;
        tagsTypeFilter.collpseLines = 2;
        tagsTypeFilter.items = new ArrayList<>();

        for (String string : strings) {
            TagFilter tagFilter = new TagFilter();
            tagFilter.title = string;
            tagFilter.name = string;
            if (TextUtils.equals(tagFilter.title, sortBy)) {
                tagFilter.checked = true;
            }
            tagFilter.type = 0;
            tagsTypeFilter.items.add(tagFilter);
        }

        return tagsTypeFilter;
    }

    @Override
    protected void setupToolBar() {
        super.setupToolBar();
        toolBar.initTabs(subjectType, this);
        // A saved tab takes priority, so a restored screen reopens on the last status; otherwise
        // the toolbar's own mark-by value is used.
        String tab = getSavedTab();
        if (!TextUtils.isEmpty(tab)) {
            status = tab;
            toolBar.setTab(status);
        } else {
            status = toolBar.getMarkBy();
        }
    }

    /**
     * Runs after each tag request succeeds, so it can be reached several times; the hasMoreLayout
     * check keeps the filter button from being installed twice.
     */
    @Override
    public void setupHeader() {
        // Movie and TV always get the button because they have the playable switch even with no
        // tags.
        if (isMovieOrTv() || (tagEntities != null && tagEntities.size() > 0) || (tagNames != null && tagNames.size() > 0)) {
            if (toolBar.hasMoreLayout()) {
                return;
            }
            toolBar.setMoreLayout(this::showFilterDialog);
        }
    }

    /**
     * Builds the dialog afresh from the current tag lists each time, checking whichever tag
     * matches sortBy.
     */
    private void showFilterDialog() {
        ArrayList<BaseFilter> filters = new ArrayList<>();
        if (isMovieOrTv()) {
            // The switch is created once and reused, so its value persists between dialog openings
            // and is read by loadPage.
            if (filterSwitch == null) {
                filterSwitch = new SwitchFilter(getString(R.string.subject_can_online_play),
                        getString(R.string.rv_toolbar_playable_switch_desc), false);
            }
            filters.add(filterSwitch);
        }

        TagsTypeFilter tagFilter = buildTagsFilter(tagEntities, getString(R.string.filter_tags_search));
        TagsTypeFilter customTagFilter = buildMineTagsFilter(tagNames, getString(R.string.mine_tags));
        // The tags section is added only when at least one of the two lists is non-empty.
        if (tagFilter != null || customTagFilter != null) {
            TagsFilter tagsFilter = new TagsFilter();
            tagsFilter.types = new ArrayList<>();
            if (tagFilter != null) {
                tagsFilter.types.add(tagFilter);
            }

            if (customTagFilter != null) {
                tagsFilter.types.add(customTagFilter);
            }
            filters.add(tagsFilter);
        }

        FrodoListFilterFragment.showFilters(getChildFragmentManager(), filters, 1, true, (baseFilters, submit) -> {
            if (submit) {
                // selected records whether a non-default tag filter is active, which decides the
                // toolbar icon.
                boolean selected = false;
                TagsFilter fakeTagsFilter = null;
                for (BaseFilter baseFilter : baseFilters) {
                    if (baseFilter instanceof TagsFilter) {
                        fakeTagsFilter = (TagsFilter) baseFilter;
                        break;
                    }
                }

                if (fakeTagsFilter != null) {
                    // The break only leaves the inner loop, so each type group's first checked tag
                    // is applied in turn and a checked tag in a later group overwrites sortBy and
                    // filterEnabled set by an earlier one.
                    for (TagsTypeFilter tagsTypeFilterTmp : fakeTagsFilter.types) {
                        for (TagFilter tmp : tagsTypeFilterTmp.items) {
                            if (tmp.checked) {
                                sortBy = tmp.title;
                                // filterEnabled becomes true only when the checked tag sits in the
                                // group whose title equals this fixed label; it is passed to
                                // getUserInterests.
                                filterEnabled = TextUtils.equals(tagsTypeFilterTmp.type, "\u6211\u7684\u6807\u7b7e");
                                break;
                            }
                        }
                    }

                    // A custom-tag selection counts as active even if its title matches the "all"
                    // label.
                    if (!TextUtils.equals(sortBy, allTagsLabel) || filterEnabled) {
                        selected = true;
                    }
                }
                // The filter icon is lit when a tag filter is active or the playable switch is on;
                // both off restores the plain icon.
                if (selected || (filterSwitch != null && filterSwitch.value)) {
                    toolBar.setMoreDrawable(com.talderex.frodo.baseproject.R.drawable.ic_filter_on_s);
                } else {
                    toolBar.setMoreDrawable(com.talderex.frodo.baseproject.R.drawable.ic_filter_s_black90);
                }
                // Reloading from 0 runs on every submit, even when nothing changed.
                mLoadingLottie.showSubjectLoading();
                loadData(0);
                Tracker.track(getContext(), "click_playable_filter");
            }
        });
    }

    /**
     * Fetches the tag lists for the current tab in parallel; each response replaces its own list
     * and calls setupHeader.
     */
    @Override
    protected void loadData(String userId, String subjectType) {
        // Maps tab ids to the status the tag endpoints use: "mark" becomes "wish", "done" and
        // "doing" keep matching values, and any other tab falls back to "collect".
        String status = "collect";
        if (TextUtils.equals(this.status, "mark")) {
            status = "wish";
        } else if (TextUtils.equals(this.status, "done")) {
            status = "collect";
        } else if (TextUtils.equals(this.status, "doing")) {
            status = "doing";
        }

        HttpRequest req = SubjectApi.getCollectionTags(userId, status, subjectType,
                new Listener<AllTags>() {
                    @Override
                    public void onSuccess(AllTags allTags) {
                        if (!isAdded()) {
                            return;
                        }
                        // Cleared before refilling, so an empty or null response leaves no stale
                        // tags from the previous tab; on error the lists keep their old contents.
                        tagNames.clear();
                        if (allTags != null && allTags.tags != null &&allTags .tags.size() > 0) {
                            tagNames.addAll(allTags.tags);
                        }
                        setupHeader();
                    }
                },
                new ErrorListener() {
                    @Override
                    public boolean onError(FrodoError error) {
                        return true;
                    }
                });
        req.body = this;
        addRequest(req);

        req = SubjectApi.getSubjectTags(userId, status, subjectType,
                new Listener<TagsEntity>() {
                    @Override
                    public void onSuccess(TagsEntity tagsEntity) {
                        if (!isAdded()) {
                            return;
                        }
                        tagEntities.clear();
                        if (tagsEntity != null && tagsEntity.tags != null && tagsEntity.tags.size() > 0) {
                            // A synthetic "all" entry carrying the overall tag count is prepended
                            // only when real tags exist, so an empty response yields an empty list
                            // and no tags section.
                            TagEntity tagEntity = new TagEntity(Res.getStringById(R.string.tags_all), tagsEntity.tagsCount);
                            tagEntities.add(tagEntity);
                            tagEntities.addAll(tagsEntity.tags);
                        }
                        setupHeader();
                    }
                },
                new ErrorListener() {
                    @Override
                    public boolean onError(FrodoError error) {
                        return true;
                    }
                });
        req.body = this;
        addRequest(req);
    }

    /**
     * A start of 0 means a fresh load that clears the rows and footers first; later starts append.
     * hasMore is false while a request is in flight.
     */
    @Override
    protected void loadPage(int start, final String sort) {
        hasMore = false;
        if (start == 0) {
            adapter.clear();
            endFooterView.setVisibility(View.GONE);
            footerView.hide();
            mLoadingLottie.showSubjectLoading();
        }

        // Any earlier push tip is removed before reloading; addPushTip may add a new one when the
        // first page arrives.
        if (mListView.getHeaderViewsCount() > 0 && pushTipView != null) {
            mListView.removeHeaderView(pushTipView);
        }

        // Saves the current status per subject type so the tab can be restored later.
        PrefUtils.setMyWishTabFilterMarkBy(getActivity(), subjectType, status);

        // Requests 20 items from start. Example: sort equal to the "all" label sends "", any other
        // tag title is sent as is, and a missing switch sends false.
        HttpRequest.Builder<InterestList> builder = SubjectApi.getUserInterests(
                userId, subjectType, status, (filterSwitch == null ? false : filterSwitch.value),
                allTagsLabel.equals(sort) ? "" : sort, start, 20, filterEnabled);
        builder.listener = new Listener<InterestList>() {
            @Override
            public void onSuccess(InterestList collectionList) {
                if (!isAdded()) {
                    return;
                }
                mSwipe.setRefreshing(false);
                mLoadingLottie.hideLoading();
                adapter.addAll(collectionList.interests);
                if (toolBar != null) {
                    toolBar.setTitleWithSubtitle(toolBar.getTabName(status) + " ", String.valueOf(collectionList.total));
                }
                // The next page starts after the items returned. Example: start 20 with count 20
                // gives page 40.
                page = collectionList.start + collectionList.count;
                // More pages remain while fewer rows are shown than total; a non-empty page with
                // total 0 is also treated as having more. Example: total 45 with 40 rows keeps
                // loading, and 45 rows ends with the end footer shown.
                if ((collectionList.interests.size() > 0 && collectionList.total == 0) ||
                        adapter.getCount() < collectionList.total) {
                    mEmptyView.hide();
                    footerView.hide();
                    hasMore = true;
                } else {
                    // With nothing left to load, an empty adapter shows the empty view; otherwise
                    // the end footer is shown.
                    if (adapter.getCount() == 0) {
                        mEmptyView.showEmpty();
                        endFooterView.setVisibility(View.GONE);
                    } else {
                        mEmptyView.hide();
                        endFooterView.setVisibility(View.VISIBLE);
                    }
                    footerView.hide();
                    hasMore = false;
                }
                // The tip is considered only after a fresh first page of movies on the mark tab.
                if (start == 0 && TextUtils.equals(subjectType, "movie") && TextUtils.equals(status, "mark")) {
                   addPushTip();
                }
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                return handleError(start, sort, error);
            }
        };
        builder.body = this;
        builder.submit();
    }

    /**
     * Shows the tip only when notifications are off, the tip was never dismissed or was last
     * dismissed at least 30 days ago, and the device runs Lollipop or newer.
     */
    void addPushTip() {
        NotificationManagerCompat manager = NotificationManagerCompat.from(getActivity());
        hasNotificationPermission = manager.areNotificationsEnabled();

        // 30 * 24 * 60 * 60 is 2,592,000 as an int and the final 1000L makes the product the long
        // 2,592,000,000, which would not fit in an int.
        long lastTime = PrefUtils.getMyWishPushTipTime(getContext());
        // 未开启推送时，最多每30天提示一次
        if (!hasNotificationPermission &&
                (lastTime == 0 || (System.currentTimeMillis() - lastTime) >= 30 * 24 * 60 * 60 * 1000L) &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            pushTipView =  new PushOpenTipView(getActivity());
            pushTipView.setOnActionListener(this);
            // The header is added 700 ms later on the list's message queue rather than during the
            // success callback.
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mListView.addHeaderView(pushTipView);
                }
            }, 700);
        }
    }

    @Override
    public void onAction() {
        mListView.removeHeaderView(pushTipView);
        PrefUtils.setMyWishPushTipTime(getContext(), System.currentTimeMillis());
    }

    /**
     * Reacts to three bus event types, each carrying an "interest" extra; events for other subject
     * types are ignored, except that a movie list also accepts TV subjects.
     */
    public void onEventMainThread(BusProvider.BusEvent event) {
        if (event.type == 5124 ||
                event.type == 5123 ||
                event.type == 5126) {
            Interest interest = event.extras.getParcelable("interest");
            if (interest != null && interest.subject != null) {
                Subject subject = interest.subject;
                if (!TextUtils.equals(subject.type, subjectType) && !(TextUtils.equals(subjectType, "movie") && TextUtils.equals(subject.type, "tv"))) {
                    return;
                }

                // Finds the row with the same subject id; -1 means the subject is not shown.
                int index = -1;
                for (Interest interest1 : adapter.getItems()) {
                    if (interest1.subject != null && TextUtils.equals(interest1.subject.id, subject.id)) {
                        index = adapter.indexOf(interest1);
                        break;
                    }
                }

                // If the interest's new status matches the current tab, the row is replaced in
                // place or inserted at the top; otherwise any existing row is removed.
                if (TextUtils.equals(interest.status, status)) {
                    if (index >= 0) {
                        adapter.set(index, interest);
                    } else {
                        adapter.insert(0, interest);
                    }
                } else {
                    if (index >= 0) {
                        adapter.removeAt(index);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before the superclass teardown so no events arrive during or after
        // destruction.
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClickNavTab(NavTab navTab) {
        // If building the JSON parameters fails, the click is still tracked without parameters.
        try {
            JSONObject object = new JSONObject();
            object.put("filter", navTab.name);
            Tracker.trackWithParams(getActivity(), "click_mark_filter", object.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Tracker.track(getActivity(), "click_mark_filter");
        }

        // Switching tabs reloads page 0 with an empty sort, so the list is fetched without a tag,
        // and then refetches the tags for the new status.
        status = navTab.id;
        loadPage(0, "");
        loadData(userId, subjectType);
    }
}
