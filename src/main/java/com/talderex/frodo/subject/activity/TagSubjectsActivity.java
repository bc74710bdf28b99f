/*
 * Shows a paged list of movie or TV, book, or music subjects for a set of tags, with a tag header,
 * a sort and filter panel, and an overlay tag picker. onCreate reads the subject type and selected
 * tags, either from the uri extra (matched against a tag-uri pattern, tags taken from its
 * comma-separated q parameter) or from intent extras, then builds the headers and footers and
 * starts the first load. Each change of tags, sort or filters resets the page offset through
 * reload and calls loadSubjects. loadSubjects sends one request with the current tags, sort,
 * checked filters and score range. The response appends rows and, on a first page, rebuilds the
 * headers and filter panel; scrolling to the end loads the next page, and a generation counter
 * drops responses from superseded requests.
 */
package com.talderex.frodo.subject.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.adapter.BaseArrayAdapter;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.SwipeRefreshLayout;
import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.model.MovieMusicTag;
import com.talderex.frodo.subject.model.TagSubjectFilter;
import com.talderex.frodo.subject.model.subject.Book;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.model.subject.Movie;
import com.talderex.frodo.subject.model.subject.Music;
import com.talderex.frodo.subject.model.subject.Subject;
import com.talderex.frodo.subject.model.subjectcollection.TagSubjects;
import com.talderex.frodo.subject.util.Utils;
import com.talderex.frodo.subject.view.BookTagsHeaderView;
import com.talderex.frodo.subject.view.MovieTagsHeaderView;
import com.talderex.frodo.subject.view.SubjectOverlayTags;
import com.talderex.frodo.subject.view.SubjectTagsFilterIndicator;
import com.talderex.frodo.subject.view.SubjectTagsFilterView;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.NetworkUtils;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;
import com.squareup.picasso.RequestCreator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class TagSubjectsActivity extends BaseActivity implements
        BookTagsHeaderView.OnSelectedTagsChangeListener,
        MovieTagsHeaderView.OnSelectedTagsChangeListener, SubjectOverlayTags.OnResponseListener,
        SubjectTagsFilterIndicator.OnIndicatorClickListener, SubjectTagsFilterView.OnFilterClickListener {

    @BindView(R.id.list)
    ListView mListView;

    @BindView(R.id.overlay)
    FrameLayout mOverlay;

    @BindView(R.id.overlay_tags_layout)
    SubjectOverlayTags mOverlayTagsLayout;

    @BindView(R.id.layer)
    View mLayer;

    @BindView(R.id.overlay_filter)
    SubjectTagsFilterView mOverlayFilter;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mRefreshLayout;

    @BindView(R.id.toolbar)
    public TitleCenterToolbar mToolBar;

    @BindView(R.id.progress_bar)
    FooterView mProgressBar;

    SubjectsAdapter adapter;
    BookTagsHeaderView bookTagsHeader;
    MovieTagsHeaderView movieTagsHeader;
    SubjectTagsFilterIndicator filterIndicator;
    /**
     * Spacer inside the last footer. It is shown whenever the dimming layer is opened for the
     * filter panel and hidden when the layer closes.
     */
    View hackHeightView;
    String subjectType;
    String uri;
    /**
     * Position of the last row on screen, recomputed in onScroll. Positions count the header views
     * added in onCreate. It is compared with the adapter count to detect that the end was reached.
     */
    int lastVisibleItem;
    /**
     * Tags sent with each request, joined with commas. The header and picker callbacks replace the
     * whole list rather than editing it.
     */
    ArrayList<String> selectedTags = new ArrayList<>();
    /**
     * Used for books only: the related tags from the last first-page response, minus the selected
     * ones.
     */
    ArrayList<String> unselectedTags = new ArrayList<>();
    /**
     * Null until the first page arrives, when the server's first sort is taken. It is sent by
     * name, or as an empty string while null.
     */
    TagSubjectFilter selectedSort;
    FooterView loadMoreFooter;
    private com.talderex.frodo.baseproject.view.EmptyView emptyView;
    /**
     * True while the overlay tag picker is open; in that state onBackPressed closes the picker
     * instead of leaving.
     */
    boolean tagOverlayShown = false;
    boolean filterSelected = false;
    /**
     * True until the first response has been applied to the filter panel; it is passed to the
     * panel on each setFilter call.
     */
    boolean firstLoad = true;
    boolean showRatingFilter = true;
    /**
     * Offset of the next page. reload resets it to 0 and each response adds its count, so a value
     * of 0 when a response arrives marks a first page.
     */
    int pageOffset = 0;
    /**
     * Counts requests sent. A response whose request is no longer the latest is ignored.
     */
    int loadGeneration = 0;
    /**
     * Cleared when a request is sent. Only a response with rows, or an error, sets it again, so
     * reaching the end cannot start a second page load while one is pending.
     */
    boolean hasMore = true;
    /**
     * Set by the first page that arrives. From then on the refresh layout stays visible at the
     * start of later loads.
     */
    boolean listRefreshed = false;
    /**
     * Tag groups from the first response that carried any. They are used only to number selected
     * tags in trackTagClick.
     */
    ArrayList<MovieMusicTag> tagList = new ArrayList<>();
    ArrayList<TagSubjectFilter> filters = new ArrayList<>();
    /**
     * While false, scrolling does not hide the dimming layer. It is cleared when the filter panel
     * opens and set again when the panel reports the layer closed.
     */
    boolean canHideLayer = true;
    /**
     * Rating range sent with each request. It stays 0 to 10 until the filter panel reports another
     * range.
     */
    int scoreMin = 0;
    int scoreMax = 10;

    /**
     * Puts the uri in both the uri and page_uri extras. With a non-null intent, that intent is
     * started first and this screen on top of it, so pressing back from here returns to it.
     */
    public static void launch(Activity activity, String uri, Intent intent) {
        if (intent == null) {
            Intent tagSubjectsIntent = new Intent(activity, TagSubjectsActivity.class);
            tagSubjectsIntent.putExtra("uri", uri);
            tagSubjectsIntent.putExtra("page_uri", uri);
            activity.startActivity(tagSubjectsIntent);
        } else {
            Intent tagSubjectsIntent = new Intent(activity, TagSubjectsActivity.class);
            tagSubjectsIntent.putExtra("uri", uri);
            tagSubjectsIntent.putExtra("page_uri", uri);
            activity.startActivities(new Intent[]{intent, tagSubjectsIntent});
        }
    }

    @Override
    public String getSpareActivityUri() {
        return uri;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tag_subjects);
        ButterKnife.bind(this);
        // The uri extra takes precedence. The tag list and subject type extras are read only when
        // the uri is null or empty.
        uri = getIntent().getStringExtra("uri");

        if (!TextUtils.isEmpty(uri)) {
            // Matches only the four subject types, with an optional trailing slash and query. For
            // example, a matching uri with path /book/tag and q=fiction,history gives subjectType
            // book and the tags fiction and history.
            Pattern pattern = Pattern.compile(
                    "douban://talderex.com/(tv|movie|book|music)/tag[/]?(\\?.*)?");
            Matcher matcher = pattern.matcher(uri);
            if (matcher.matches()) {
                subjectType = matcher.group(1);
                Uri uri1 = Uri.parse(uri);
                String tags =  uri1.getQueryParameter("q");
                if (tags != null) {
                    // Splits on commas without trimming, so an empty q yields a single empty tag.
                    String[] tagArr = tags.split(",");
                    for (String tag : tagArr) {
                        selectedTags.add(tag);
                    }
                }
            }
        } else {
            // The extra is null when absent, which is why the empty-list fallback below is needed.
            selectedTags = getIntent().getStringArrayListExtra("key_tag_list");
            subjectType = getIntent().getStringExtra("com.talderex.frodo.SUBJECT_TYPE");
            if (selectedTags == null) {
                selectedTags = new ArrayList<>();
            }
        }

        setSupportActionBar(mToolBar);
        mToolBar.enableTitleCenter(true);

        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setDisplayShowHomeEnabled(true);
            actionbar.setDisplayShowTitleEnabled(true);
            actionbar.setDisplayUseLogoEnabled(false);
            actionbar.setTitle("");
        }
        mToolBar.setNavigationIcon(R.drawable.ic_bar_back_green);

        // Movie and TV share one title. Any other type keeps the empty title set above.
        if (subjectType.equals("movie") || subjectType.equals("tv")) {
            actionbar.setTitle(R.string.title_tag_subject_movie);
        } else if (subjectType.equals("music")) {
            actionbar.setTitle(R.string.title_tag_subject_music);
        } else if (subjectType.equals("book")) {
            actionbar.setTitle(R.string.title_tag_subject_book);
        }

        adapter = new SubjectsAdapter(this);

        // Books get a header with a selected-tag row and a pool of related tags; every other type
        // gets the grouped movie-style header. Exactly one of the two header fields is set, and
        // later code picks between them by the same type test.
        if (TextUtils.equals(subjectType, "book")) {
            bookTagsHeader = new BookTagsHeaderView(this);
            bookTagsHeader.setOnSelectedTagsChangeListener(this);
            mListView.addHeaderView(bookTagsHeader);
        } else {
            movieTagsHeader = new MovieTagsHeaderView(this);
            movieTagsHeader.setOnSelectedTagsChangeListener(this);
            mListView.addHeaderView(movieTagsHeader);
        }

        // The indicator is the second header, so list position 1 is its row; onIndicatorClick
        // scrolls to that position.
        filterIndicator = new SubjectTagsFilterIndicator(this);
        filterIndicator.setOnIndicatorClickListener(this);
        mListView.addHeaderView(filterIndicator);

        emptyView = new EmptyView(this);
        // The empty-state text names the subject kind. An unrecognised type gets an empty title.
        emptyView.title = subjectType.equals("movie") || subjectType.equals("tv") ?
                Res.formatString(R.string.error_empty_subject_tags_content, Res.getString(R.string.title_movie_or_tv)) :
                subjectType.equals("book") ?
                        Res.formatString(R.string.error_empty_subject_tags_content, Res.getString(R.string.title_book)) :
                        subjectType.equals("music") ?
                                Res.formatString(R.string.error_empty_subject_tags_content, Res.getString(R.string
                                        .title_music_album)) : "";
        emptyView.hide();
        // Moves the empty view's first child 25 dp down. The cast expects that child's layout
        // params to be FrameLayout params.
        if (emptyView.getChildCount() > 0) {
            View childView = emptyView.getChildAt(0);
            FrameLayout.LayoutParams params =
                    (FrameLayout.LayoutParams) childView.getLayoutParams();
            params.topMargin = UIUtils.dp2px(this, 25);
            childView.setLayoutParams(params);
        }
        // Footers are added in this order: empty view, load-more footer, spacer footer.
        mListView.addFooterView(emptyView);

        loadMoreFooter = new FooterView(this);
        loadMoreFooter.hide();
        mListView.addFooterView(loadMoreFooter);

        View hackerHeightFooter = LayoutInflater.from(this).inflate(
                R.layout.view_subject_tag_hack_footer, mListView, false);
        hackHeightView = hackerHeightFooter.findViewById(R.id.hack_height);
        mListView.addFooterView(hackerHeightFooter);

        mListView.setAdapter(adapter);
        // Pull-to-refresh is switched off. The layout is only shown or hidden around loads.
        mRefreshLayout.setEnabled(false);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // When scrolling stops with the last row on screen, the next page is requested,
                // but only if the previous response had rows.
                if (scrollState == SCROLL_STATE_IDLE && lastVisibleItem >= adapter.getCount() - 1) {
                    if (hasMore) {
                        loadMoreFooter.showProgress();
                        loadSubjects(true);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int
                    visibleItemCount, int totalItemCount) {
                lastVisibleItem = firstVisibleItem + visibleItemCount - 1;

                // The overlay appears once the top header has scrolled away. The dimming layer is
                // hidden too, unless the filter panel is holding it open.
                if (firstVisibleItem > 0) {
                    mOverlay.setVisibility(View.VISIBLE);
                    if (canHideLayer) {
                        mLayer.setVisibility(View.GONE);
                    }
                } else {
                    mOverlay.setVisibility(View.GONE);
                }
            }
        });

        mOverlayFilter.setOnFilterClickListener(this);

        // Tapping the dimming layer collapses the filter panels and removes the spacer without
        // changing any filter.
        mLayer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hackHeightView.setVisibility(View.GONE);
                mOverlayFilter.resetPanels();
                mLayer.setVisibility(View.GONE);
            }
        });

        mOverlayTagsLayout.setOnResponseListener(this);

        // First load. selectedSort is still null at this point, so no sort is sent.
        loadSubjects(false);

        // Registered once the screen is built, and unregistered in onDestroy.
        BusProvider.getInstance().register(this);
    }

    /**
     * Callback from the filter panel. When changed is set, it tracks sort and filter changes,
     * stores the new sort, filters and score range, updates the indicator and reloads from offset
     * 0. Separately, showLayer opens or closes the dimming layer and the spacer.
     */
    @Override
    public final void onFilterChanged(TagSubjectFilter selectedSort,
                                      ArrayList<TagSubjectFilter> checkedFilters,
                                      boolean changed,
                                      boolean filterSelected,
                                      int scoreMin,
                                      int scoreMax,
                                      boolean showLayer) {
        this.filterSelected = filterSelected;
        if (changed) {
            // Compared by reference, so the rank event fires only when a different sort object is
            // passed in.
            if (selectedSort != this.selectedSort) {
                String sort = selectedSort.name;
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("item_type", subjectType);
                    // Sort names T, S and R are tracked as hot, best and new; any other name sends
                    // no rate value.
                    if (TextUtils.equals("T", sort)) {
                        jsonObject.put("rate", "hot");
                    } else if (TextUtils.equals("S", sort)) {
                        jsonObject.put("rate", "best");
                    } else if (TextUtils.equals("R", sort)) {
                        jsonObject.put("rate", "new");
                    }
                    Tracker.trackEvent(this, "click_subject_tag_rank", jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Compares the comma-joined checked names before the stored list is replaced. For
            // example, checked playable against nothing checked gives "playable" versus "" and
            // tracks a filter click. A change of score range alone is not tracked.
            if (!TextUtils.equals(joinCheckedFilterNames(checkedFilters),
                    joinCheckedFilterNames(filters))) {
                trackFilterClick(checkedFilters, scoreMin, scoreMax);
            }
            this.selectedSort = selectedSort;
            this.filters = checkedFilters;
            filterIndicator.setFilterText(selectedSort.text, this.filterSelected);
            this.scoreMin = scoreMin;
            this.scoreMax = scoreMax;
            reload();
        }

        if (showLayer) {
            // The layer opens only from GONE. A repeated showLayer therefore keeps canHideLayer
            // false without toggling anything again.
            if (mLayer.getVisibility() == View.GONE) {
                mLayer.setVisibility(View.VISIBLE);
                canHideLayer = false;
                hackHeightView.setVisibility(View.VISIBLE);
            }
        } else {
            canHideLayer = true;
            mLayer.setVisibility(View.GONE);
            hackHeightView.setVisibility(View.GONE);
        }
    }

    /**
     * Records the score range, plus yes or no for the playable and uncollect filters from their
     * checked state. A filter missing from the list leaves its key out of the event.
     */
    private void trackFilterClick(ArrayList<TagSubjectFilter> checkedFilters, int scoreMin, int
            scoreMax) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("item_type", subjectType);
            jsonObject.put("score_min", scoreMin);
            jsonObject.put("score_max", scoreMax);

            for (TagSubjectFilter filter : checkedFilters) {
                if (TextUtils.equals("playable", filter.name)) {
                    jsonObject.put("can_view", filter.checked ? "yes" : "no");
                }
                if (TextUtils.equals("uncollect", filter.name)) {
                    jsonObject.put("not_seen", filter.checked ? "yes" : "no");
                }
            }

            Tracker.trackEvent(this, "click_subject_tag_filter", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the filter panel over the list. It pins the dimming layer, passes the current sort and
     * filters with no sort list, and, if the list is at its top, jumps to position 1, the
     * indicator header.
     */
    @Override
    public final void onIndicatorClick(boolean expanded) {
        canHideLayer = false;
        mOverlay.setVisibility(View.VISIBLE);
        mLayer.setVisibility(View.VISIBLE);
        mOverlayFilter.setFilter(selectedSort, null, filters, true, expanded, firstLoad,
                showRatingFilter);
        hackHeightView.setVisibility(View.VISIBLE);
        if (mListView.getFirstVisiblePosition() <= 0) {
            mListView.setSelection(1);
        }
    }

    public void onEvent(BusProvider.BusEvent event) {
        int what = event.what;
        // Event 5139 opens the overlay tag picker
        if (what == 5139) {
            Bundle args = event.data;
            boolean isNavBar = args.getBoolean("boolean");
            int source = args.getInt("integer");
            // Only the flagged case opens the picker, and it hides the back icon until
            // onTagsChanged or onBackPressed restores it.
            if (isNavBar) {
                mToolBar.setNavigationIcon(null);
                mOverlayTagsLayout.showTags(selectedTags);
                tagOverlayShown = true;
            }
        }
    }

    /**
     * Joins the names of checked filters with commas, in list order. For example, playable
     * (checked), uncollect (unchecked) and x (checked) give "playable,x". An empty list, or one
     * with nothing checked, gives an empty string.
     */
    private static String joinCheckedFilterNames(ArrayList<TagSubjectFilter> filters) {
        String names = "";
        ArrayList<String> checkedFilters = new ArrayList<>();
        for (TagSubjectFilter filter : filters) {
            if (filter.checked) {
                if (TextUtils.isEmpty(names)) {
                    names = filter.name;
                } else {
                    names = names + "," + filter.name;
                }
            }
        }
        return names;
    }

    /**
     * Back first closes an open tag picker and restores the back icon; only when no picker is open
     * does it leave the screen.
     */
    @Override
    public void onBackPressed() {
        if (tagOverlayShown) {
            mOverlayTagsLayout.hideTags();
            mToolBar.setNavigationIcon(R.drawable.ic_bar_back_green);
            tagOverlayShown = false;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public final void onSelectedTagsChanged(ArrayList<String> selectedTags) {
        // Copies the header's list, so later edits inside the header do not change the tags used
        // for requests.
        this.selectedTags = new ArrayList<>(selectedTags);
        if (TextUtils.equals(subjectType, "book")) {
            // For books, removing the last tag opens the picker instead of loading an untagged
            // list. Other types always reload and track the click.
            if (this.selectedTags.size() == 0) {
                mToolBar.setNavigationIcon(null);
                mOverlayTagsLayout.showTags(this.selectedTags);
                tagOverlayShown = true;
            } else {
                reload();
            }
        } else {
            reload();
            trackTagClick();
        }
    }

    /**
     * Reports each selected tag as tagN_id, where N is one plus the index of the first tag group
     * whose data contains the tag. Swallowed JSON errors mean no event is sent.
     */
    private void trackTagClick() {
        try {
            ArrayList<Integer> addedTagIndex = new ArrayList<>();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("item_type", subjectType);

            // Example: groups [A,B] and [C] with selected tags B and Z give tag1_id B and tag4_id
            // Z, and the loop below sets tag2_id and tag3_id to all.
            for (String tag : selectedTags) {
                boolean tagFound = false;

                for (MovieMusicTag item : tagList) {
                    if (item != null && item.data != null && item.data.contains(tag)) {
                        tagFound = true;

                        int index = tagList.indexOf(item);
                        jsonObject.put("tag" + (index + 1) + "_id", tag);
                        addedTagIndex.add(index + 1);
                        break;
                    }
                }

                // Tags not found in any group are reported as the fourth group
                if (!tagFound) {
                    jsonObject.put("tag4_id", tag);
                    addedTagIndex.add(4);
                }

            }

            for (int i = 1; i <= 4; i++) {
                if (!addedTagIndex.contains(i)) {
                    jsonObject.put("tag" + i + "_id", "all");
                }
            }

            Tracker.trackEvent(this, "click_subject_tag", jsonObject.toString());
        } catch (JSONException e) {
        }
    }

    /**
     * Called when the tag picker closes. With refresh set, the picker's own list object becomes
     * the selected tags and the list restarts from offset 0.
     */
    @Override
    public final void onTagsChanged(ArrayList<String> tags, boolean refresh) {
        mToolBar.setNavigationIcon(R.drawable.ic_bar_back_green);
        if (refresh) {
            selectedTags = tags;
            reload();
        }
        tagOverlayShown = false;
    }

    /**
     * Full reloads go through here. Offset 0 makes the response handler clear the adapter and
     * rebuild the headers and filter panel.
     */
    private void reload() {
        pageOffset = 0;
        loadSubjects(false);
    }

    /**
     * Sends one page request. loadMore only adds tracking; a first page shows the central progress
     * bar instead. With no network it shows an error and leaves hasMore and the offset unchanged.
     */
    private void loadSubjects(boolean loadMore) {
        // Until a first page has arrived, the list area is hidden during loads so that only the
        // progress bar shows.
        if (!listRefreshed) {
            mRefreshLayout.setVisibility(View.GONE);
        }

        if (!loadMore) {
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.showLoading();
        } else {
            try {
                JSONObject jsonObjectLoadMoreTag = new JSONObject();
                jsonObjectLoadMoreTag.put("type", subjectType);
                Tracker.trackEvent(this, "find_subject_load_more", jsonObjectLoadMoreTag.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (NetworkUtils.isNetworkUnavailable(this)) {
            mProgressBar.hide();
            Toaster.showError(this, R.string.error_network, this);
        } else {
            hasMore = false;
            emptyView.hide();
            // For example, a reload while a page load is pending raises the counter from 3 to 4,
            // so the page response compares 3 with 4 and is dropped.
            final int generation = ++loadGeneration;
            // Requests a page of 20 from pageOffset for the path /subjectType, with the tags
            // joined by commas.
            HttpRequest req = SubjectApi.getTagSubjects("/" + subjectType, TextUtils.join(",",
                    selectedTags), pageOffset, 20,
                    this.selectedSort == null ? "" : selectedSort.name,
                    joinCheckedFilterNames(filters), false, scoreMin, scoreMax,
                    new Listener<TagSubjects>() {
                        @Override
                        public void onSuccess(TagSubjects tagSubjects) {
                            if (generation != loadGeneration) {
                                return;
                            }
                            mProgressBar.setVisibility(View.GONE);
                            loadMoreFooter.hide();

                            showRatingFilter = tagSubjects.showRatingFilter;

                            // pageOffset is still 0 only for the first response after a reload or
                            // the initial load, so this block runs once per load sequence.
                            if (pageOffset == 0) {
                                listRefreshed = true;
                                mRefreshLayout.setVisibility(View.VISIBLE);
                                adapter.clear();
                                if (TextUtils.equals(subjectType, "book")) {
                                    // Related tags minus the selected ones become the pool for
                                    // both the book header and the picker. The selected list
                                    // itself is shared by reference with both views.
                                    ArrayList<String> tags = tagSubjects.relatedTags;
                                    ArrayList<String> filterTags = new ArrayList<>();
                                    for (String tag : tags) {
                                        if (!selectedTags.contains(tag)) {
                                            filterTags.add(tag);
                                        }
                                    }
                                    unselectedTags = filterTags;
                                    BookTagsHeaderView bookTagsHeaderView = bookTagsHeader;
                                    ArrayList<String> selectedTags1 = selectedTags;
                                    ArrayList<String> unselectedTags1 = unselectedTags;
                                    bookTagsHeaderView.selectedTags = selectedTags1;
                                    bookTagsHeaderView.allTags = unselectedTags1;
                                    bookTagsHeaderView.refreshSelectedTags();
                                    bookTagsHeaderView.mAllTagsContainer.setTags(unselectedTags1);

                                    SubjectOverlayTags subjectOverlayTags = mOverlayTagsLayout;
                                    ArrayList<String> selectedTags2 = selectedTags;
                                    ArrayList<String> unselectedTags2 = unselectedTags;
                                    subjectOverlayTags.allTags = unselectedTags2;
                                    subjectOverlayTags.tags = selectedTags2;
                                    subjectOverlayTags.mOverlayTagsContainer.showingAll = true;
                                    subjectOverlayTags.mOverlayTagsContainer.setTags(unselectedTags2);
                                } else {
                                    movieTagsHeader.bindTags(subjectType,
                                            selectedTags, tagSubjects.tags);
                                }
                                // A sort the user chose survives reloads; only while none is set
                                // is the server's first sort taken.
                                if (selectedSort == null) {
                                    selectedSort = tagSubjects.sorts.get(0);
                                }
                                // Filters from the response, including their checked state,
                                // replace the local list on every first page.
                                filters = tagSubjects.filters;
                                filterIndicator.setFilterText(selectedSort.text, filterSelected);
                                mOverlayFilter.setFilter(selectedSort, tagSubjects.sorts, filters,
                                        false, true, firstLoad, showRatingFilter);
                                firstLoad = false;
                            }

                            // tagList is taken from the first response that carries tags and then
                            // kept, so trackTagClick's group numbering stays fixed.
                            if (tagList.size() == 0 && tagSubjects != null && tagSubjects.tags !=
                                    null && tagSubjects.tags.size() != 0) {
                                tagList = tagSubjects.tags;
                            }

                            // Advances by the response's count; for example, a count of 20 moves
                            // the next request from offset 0 to offset 20.
                            pageOffset += tagSubjects.count;
                            if (tagSubjects != null && tagSubjects.data != null && tagSubjects
                                    .data.size() > 0) {
                                adapter.addAll(tagSubjects.data);
                                hasMore = true;
                            } else {
                                // No rows while the list is empty shows the empty view. Either way
                                // paging stops until the next reload, which does not check
                                // hasMore.
                                if (adapter.getCount() == 0) {
                                    loadMoreFooter.hide();
                                    emptyView.showEmpty();
                                } else {
                                    loadMoreFooter.hide();
                                }
                                hasMore = false;
                            }
                        }
                    }, new ErrorListener() {
                        @Override
                        public boolean onError(FrodoError error) {
                            if (generation != loadGeneration) {
                                return true;
                            }
                            // Errors allow paging again, and since pageOffset was not advanced,
                            // the next scroll to the end retries the same offset.
                            hasMore = true;
                            mProgressBar.hide();
                            loadMoreFooter.hide();
                            mRefreshLayout.setVisibility(View.VISIBLE);
                            // false lets the default error handler show the error's own message.
                            return false;
                        }
                    });
            req.tag = this;
            addRequest(req);
        }
    }

    @Override
    public void onDestroy() {
        BusProvider.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Binds subject rows. Each item is cast to Subject and LegacySubject, and then to Movie, Book
     * or Music according to this screen's subjectType rather than the item's own type.
     */
    class SubjectsAdapter extends BaseArrayAdapter {

        public SubjectsAdapter(Context context) {
            super(context);
        }

        @Override
        public final View createItemView(Object object, LayoutInflater inflater,
                            int position, View convertView, ViewGroup parent) {
            // A null item returns the row view it was given unchanged, which may itself be null.
            Subject sub = (Subject) object;
            if (sub == null) {
                return convertView;
            }

            // A new row gets a ViewHolder stored as its tag; a recycled row reuses the holder from
            // its tag.
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext2()).inflate(
                        R.layout.item_list_subject, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            if (holder == null || sub == null) {
                return convertView;
            }

            holder.movieAttendance.setVisibility(View.GONE);

            ViewGroup.LayoutParams layoutParams = holder.cover.getLayoutParams();
            // Music covers are made square by copying the width into the height, and the rating
            // row gets 2 dp margins above and below.
            if (sub.type.equals("music")) {
                layoutParams.height = layoutParams.width;
                holder.cover.setLayoutParams(layoutParams);

                LinearLayout.LayoutParams linearLayoutParams =
                        (LinearLayout.LayoutParams) holder.ratingLayout.getLayoutParams();
                linearLayoutParams.bottomMargin = UIUtils.dp2px(getContext2(), 2);
                linearLayoutParams.topMargin = UIUtils.dp2px(getContext2(), 2);
                holder.ratingLayout.setLayoutParams(linearLayoutParams);
            }

            final Subject subject = sub;
            holder.title.setText(subject.title);

            // With a rating: more than 10 votes shows the bar and the value rounded half up to one
            // decimal (7.85 becomes 7.9); 10 or fewer shows an empty bar and a not-enough-ratings
            // text. Without a rating, the bar is hidden.
            if (((LegacySubject) subject).rating != null) {
                holder.ratingBar.setVisibility(View.VISIBLE);
                if (((LegacySubject) subject).rating.count > 10) {
                    Utils.bindRating(holder.ratingBar, ((LegacySubject) subject).rating);
                    BigDecimal b = new BigDecimal(String.valueOf(((LegacySubject) subject).rating.value)).setScale
                            (1, BigDecimal.ROUND_HALF_UP);
                    holder.textRating.setText(b.toString());
                } else {
                    holder.ratingBar.setRating(0);
                    holder.textRating.setText(R.string.subject_rating_count_not_enough);
                }
            } else {
                holder.textRating.setText(R.string.rating_zero);
                holder.ratingBar.setVisibility(View.GONE);
            }
            // Loads the normal-size picture cropped to the cover without fading. No picture clears
            // the image, so a recycled row shows no cover.
            if (((LegacySubject) subject).picture != null) {
                RequestCreator creator = ImageLoaderManager.load(
                        ((LegacySubject) subject).picture.normal);
                creator.noFade();
                creator.fit().centerCrop().into(holder.cover, null);
            } else {
                holder.cover.setImageDrawable(null);
            }

            holder.onlineTicket.setVisibility(View.GONE);

            // The second and third lines show director and actors for movies and TV, author then
            // press/publication for books, and only the signer for music, where the third line is
            // hidden.
            if (subjectType.equals("movie") || subjectType.equals("tv")) {
                holder.movieDirector.setText(getString(R.string.showing_movie_director,
                        ((Movie) subject).getDirectorStr()));
                holder.movieActors.setText(getString(R.string.showing_movie_actors,
                        ((Movie) subject).getActorStr()));
            } else if (subjectType.equals("book")) {
                holder.movieDirector.setText(((Book) subject).getAuthorString());
                holder.movieActors.setText(((Book) subject).getPress() + "/" + ((Book) subject)
                        .getPubStr());
            } else if (subjectType.equals("music")) {
                holder.movieDirector.setText(((Music) subject).getSigner());
                holder.movieActors.setVisibility(View.GONE);
            }

            // A row click tracks the subject id and then opens the subject's uri.
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        JSONObject jsonObjectSubjectClick = new JSONObject();
                        jsonObjectSubjectClick.put("item_type", subjectType);
                        jsonObjectSubjectClick.put("subject_id", subject.id);
                        Tracker.trackEvent(TagSubjectsActivity.this, "click_subject_tag_result",
                                jsonObjectSubjectClick.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    com.talderex.frodo.baseproject.util.Utils.openUri(subject.uri);
                }
            });
            return convertView;
        }
    }

    /**
     * Holds one row's child views, which ButterKnife.bind fills from the row view in the
     * constructor.
     */
    static class ViewHolder {
        @BindView(R.id.image)
        ImageView cover;

        @BindView(R.id.title)
        TextView title;

        @BindView(R.id.rating_layout)
        View ratingLayout;

        @BindView(R.id.rating_bar)
        RatingBar ratingBar;

        @BindView(R.id.text_rating)
        TextView textRating;

        @BindView(R.id.movie_director)
        TextView movieDirector;

        @BindView(R.id.movie_actors)
        TextView movieActors;

        @BindView(R.id.movie_attendance)
        TextView movieAttendance;

        @BindView(R.id.online_ticket)
        TextView onlineTicket;

        @BindView(R.id.item_layout)
        RelativeLayout itemLayout;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
