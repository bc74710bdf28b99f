/*
 * Shows a subject's photos as a three-column grid in a bottom sheet that slides up on open and
 * finishes the activity once collapsed. The subject comes from the intent, or is first fetched by
 * its subject_uri. loadPhotos then pages photos in: the first response fills the adapter with one
 * empty Photo per photo in the total and fixes where five sections begin, and later pages replace
 * their slice of placeholders. Scrolling fetches the page under the visible items and keeps both
 * tab views on the section on screen, while a tab tap jumps to its section. The loading flag and
 * requestedPages allow one request at a time and skip pages already fetched.
 */
package com.talderex.frodo.subject.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.TrackUtils;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.image.SociableImageActivity;
import com.talderex.frodo.baseproject.util.StatusBarCompat;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.talderex.frodo.fangorns.model.BaseFeedableItem;
import com.talderex.frodo.fangorns.model.Photo;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.image.LegacySubjectPhotoSocialPolicy;
import com.talderex.frodo.subject.model.SubjectPhotoList;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.view.SubjectPhotosTabView;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.HashMap;

public class SubjectPhotosActivity extends BaseActivity implements SubjectPhotosTabView.OnTabChangedListener {
    @BindView(R.id.progress_bar)
    FooterView mProgressBar;
    @BindView(R.id.bottom_sheet_container)
    FrameLayout mBottomSheetContainer;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.smooth_progress_bar)
    SmoothProgressBar mSmoothProgressBar;
    @BindView(R.id.photos_tab)
    SubjectPhotosTabView mSubjectPhotosTabView;
    @BindView(R.id.subject_toolbar)
    TitleCenterToolbar mSubjectToolbar;
    /**
     * Inflated with no parent and handed to PhotosAdapter as adapter position 0, so it scrolls
     * with the grid. Its height sets scrollThreshold, and its getTop decides whether the activity
     * tab bar shows.
     */
    View headerView;
    /**
     * Tab bar inside the header. Every selection is applied to both this and
     * mSubjectPhotosTabView, so the two always show the same tab.
     */
    SubjectPhotosTabView headerTabView;
    PhotosAdapter photosAdapter;
    GridLayoutManager gridLayoutManager;
    /**
     * Set false when a page request starts and true after an error. After a success it is true
     * only while start + count < total and the page was not empty. The scroll listener still
     * fetches while not at the bottom, even when this is false.
     */
    boolean hasMore = false;
    protected String subjectUri;
    protected BaseFeedableItem subjectItem;
    /**
     * Taken from data.total only in the response for position 0. It sets how many placeholders are
     * created and is handed to the photo viewer's policy.
     */
    private int totalCount = 0;
    /**
     * 点击切换看Tab之后，item位置的跳转；如果还没有获取到更近详细的数据，在切换Tab之后无法跳转。
     */
    int officialStartPosition = 0;
    /**
     * Section starts are filled in by the first page. Screenshot starts at official + officalCount
     * - 1, and each later start adds the previous section's count. Example: counts 10, 5, 20 and 3
     * give screenshot 9, working picture 14, news 34 and end 37. These map to tabs 2 to 5, with
     * tab 1 at officialStartPosition.
     */
    int screenShotStartPosition;
    int workingPictureStartPosition;
    int newsStartPosition;
    int endPosition;
    /**
     * Header height minus 44 dp, measured once just before the first draw. Until then it is 0, and
     * while it is 0 the activity tab bar is kept invisible.
     */
    int scrollThreshold = 0;
    /**
     * Becomes true once the first successful page adds the placeholders. Until then, scrolling
     * does not change the selected tab, and a load at position 0 empties the adapter first.
     */
    boolean placeholdersAdded = false;
    /**
     * Used both as the request count and as the page alignment, so every page start is a multiple
     * of it.
     */
    int pageSize = 50;
    /**
     * First visible item at the previous scroll event. A larger first visible item now means the
     * list moved down.
     */
    int lastScrollPosition = 0;
    private int itemWidth;
    protected BottomSheetBehavior bottomSheetBehavior;
    /**
     * True from the moment a photo request is sent until its response arrives. While it is true,
     * loadPhotos returns at once, so only one photo request runs at a time.
     */
    private boolean loading = false;
    /**
     * Keyed by page start position: true after a successful response, false after a failed one. A
     * failed page can therefore be requested again.
     */
    private HashMap<Integer, Boolean> requestedPages = new HashMap<>();

    @TargetApi(16)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarCompat.setStatusBarTranslucent(this, true);
        setContentViewLayoutResource(R.layout.activity_subject_photos);
        ButterKnife.bind(this);

        if (getSupportActionBar() != null) {
            hideSupportActionBar();
        }

        // Sets the toolbar's fixed height to its measured height plus its top padding. The
        // listener is then removed, so the padding is added on the first layout pass only rather
        // than again on each pass.
        mSubjectToolbar.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                    int height = mSubjectToolbar.getMeasuredHeight() + mSubjectToolbar.getPaddingTop();
                    ViewGroup.LayoutParams layoutParams = mSubjectToolbar.getLayoutParams();
                    layoutParams.height = height;
                    mSubjectToolbar.setLayoutParams(layoutParams);
                    // removeOnGlobalLayoutListener exists from API 16; older releases only offer
                    // removeGlobalOnLayoutListener.
                    if (Utils.hasJellyBean()) {
                        mSubjectToolbar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        mSubjectToolbar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });

        mSubjectPhotosTabView.setOnTabChangedListener(this);

        mSubjectToolbar.setNavigationIcon(R.drawable.ic_close_black90);
        mSubjectToolbar.setTitle(R.string.subject_photos_total);
        setSupportActionBar(mSubjectToolbar);

        // With a parcelable subject, loading can start at once. With only the uri, the subject is
        // fetched first (see the branch at the end of onCreate).
        subjectItem = getIntent().getParcelableExtra("com.talderex.frodo.SUBJECT");
        subjectUri = getIntent().getStringExtra("subject_uri");

        updateItemWidth();

        // Starts collapsed and is expanded 100 ms later, so the sheet slides up. Any later return
        // to collapsed, whether by dragging or through finish, ends the activity via the callback.
        bottomSheetBehavior = BottomSheetBehavior.from(mBottomSheetContainer);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public final void onSlide(View view, float v) {
            }

            @Override
            public final void onStateChanged(View view, int newState) {
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    finish();
                }
            }
        });

        mBottomSheetContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }, 100);

        headerView = LayoutInflater.from(this).inflate(R.layout.view_subject_photos_header, null);
        headerTabView = headerView.findViewById(R.id.header_photos_tab);
        headerTabView.setOnTabChangedListener(this);

        // Computes scrollThreshold from the header's laid-out height. Returning false cancels that
        // one drawing pass, and removing the listener makes this run once.
        mRecyclerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
            scrollThreshold = headerView.getHeight() - UIUtils.dip2px(SubjectPhotosActivity.this, 44);
            mRecyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
            return false;
            }
        });
        photosAdapter = new PhotosAdapter(this, TAG, headerView);
        mRecyclerView.setAdapter(photosAdapter);
        mRecyclerView.addItemDecoration(new MarginDecoration(this));
        gridLayoutManager = new GridLayoutManager(this, 3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        // Position 0 is the header (view type 0) and spans all three columns; every photo cell
        // takes one column.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public final int getSpanSize(int position) {
                int type = photosAdapter.getItemViewType(position);
                switch (type) {
                    case 0:
                        return 3;

                    case 1:
                    default:
                        return 1;
                }
            }
        });
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // These are adapter positions: 0 is the header, and photo data index n sits at
                // position n + 1.
                int firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = gridLayoutManager.findLastVisibleItemPosition();

                // Shows the activity tab bar once the header has moved more than scrollThreshold
                // off the top, or once the fourth adapter item is the first visible. Both cases
                // apply only after scrollThreshold has been measured.
                if ((Math.abs(headerView.getTop()) > scrollThreshold
                        || firstVisibleItem >= 3) && scrollThreshold > 0) {
                    mSubjectPhotosTabView.setVisibility(View.VISIBLE);
                } else {
                    mSubjectPhotosTabView.setVisibility(View.INVISIBLE);
                }

                boolean reachBottom = lastVisibleItem == photosAdapter.getDataCount() - 1;

                // Picks the page to fetch. When scrolling down it uses the last visible item's
                // page, otherwise the first visible item's page. Pages align to pageSize, so
                // position 137 gives page start 137 / 50 * 50 = 100.
                // Nothing is tried while a request runs; the event is tracked only when a page
                // request starts.
                if (!loading && (hasMore || !reachBottom)) {
                    if (firstVisibleItem > lastScrollPosition && lastVisibleItem < photosAdapter.getDataCount()) {
                        int position = lastVisibleItem / pageSize * pageSize;
                        loadPhotos(position);
                    } else {
                        int position = firstVisibleItem / pageSize * pageSize;
                        loadPhotos(position);
                    }
                    if (loading) {
                        Tracker.trackEvent(getBaseContext(), "hot_load_more", "main");
                    }
                }

                // Picks the tab of the last section whose start the last visible item has reached,
                // checking from the end backwards. Example: with starts 0, 9, 14, 34 and 37, a
                // last visible item of 20 selects tab 3.
                if (placeholdersAdded) {
                    if (lastVisibleItem >= endPosition) {
                        mSubjectPhotosTabView.selectTab(5);
                        headerTabView.selectTab(5);
                    } else if (lastVisibleItem >= newsStartPosition) {
                        mSubjectPhotosTabView.selectTab(4);
                        headerTabView.selectTab(4);
                    } else if (lastVisibleItem >= workingPictureStartPosition) {
                        mSubjectPhotosTabView.selectTab(3);
                        headerTabView.selectTab(3);
                    } else if (lastVisibleItem >= screenShotStartPosition) {
                        mSubjectPhotosTabView.selectTab(2);
                        headerTabView.selectTab(2);
                    } else if (lastVisibleItem >= officialStartPosition) {
                        mSubjectPhotosTabView.selectTab(1);
                        headerTabView.selectTab(1);
                    }
                }

                lastScrollPosition = firstVisibleItem;
            }

        });

        // There are three ways in. A parcelable subject loads page 0 directly, a uri alone fetches
        // the subject first, and neither closes the activity.
        if (subjectItem != null) {
            subjectUri = subjectItem.uri;
            photosAdapter.setSubject(subjectItem.type, subjectItem.id);
            loadPhotos(0);
        } else if (!TextUtils.isEmpty(subjectUri)) {
            fetchSubject();
        } else {
            finish();
        }
    }

    private void updateItemWidth() {
        // Splits the screen width, less UIUtils.dip2px(this, 4), into three square cells. Example:
        // a width of 1080 and a result of 12 give cells of 356.
        itemWidth = (UIUtils.getScreenWidth(this) - UIUtils.dip2px(this, 4)) / 3;
    }

    @Override
    public void finish() {
        if (bottomSheetBehavior != null) {
            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                super.finish();
                // Zero animations, so no window transition plays on exit.
                overridePendingTransition(0, 0);
            } else {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        }
    }

    @Override
    public final void onTabChanged(int position) {
        mSubjectPhotosTabView.selectTab(position);
        headerTabView.selectTab(position);

        int scrollPos = 0;
        if (position == 1) {
            scrollPos = officialStartPosition;
        } else if (position == 2) {
            scrollPos = screenShotStartPosition;
        } else if (position == 3) {
            scrollPos = workingPictureStartPosition;
        } else if (position == 4) {
            scrollPos = newsStartPosition;
        } else if (position == 5) {
            scrollPos = endPosition;
        }

        if (scrollPos < photosAdapter.getDataCount()) {
            mRecyclerView.scrollToPosition(scrollPos);
            // Loads the page that holds the section start. Example: a news start of 34 with
            // pageSize 50 loads page 0.
            int dataPos = scrollPos / pageSize * pageSize;
            loadPhotos(dataPos);
            // After 200 ms, re-checks the first visible position. Any position past the header
            // shows the activity tab bar, and the header itself being first hides it.
            mRecyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int pos = gridLayoutManager.findFirstVisibleItemPosition();
                    if (pos > 0 && mSubjectPhotosTabView.getVisibility() == View.INVISIBLE) {
                        mSubjectPhotosTabView.setVisibility(View.VISIBLE);
                    } else if (pos == 0 && mSubjectPhotosTabView.getVisibility() == View.VISIBLE) {
                        mSubjectPhotosTabView.setVisibility(View.INVISIBLE);
                    }
                }
            }, 200);
        }
    }

    private void fetchSubject() {
            // Requests the subject at the uri's path. On success, it stores the subject, uses that
            // subject's uri from then on, and loads page 0. On failure, the footer shows the error
            // with a tap-to-retry that calls this method again.
            HttpRequest request = BaseApi.getFeedableItems(Uri.parse(subjectUri).getPath(),
                    new Listener() {
                        public final void onSuccess(Object o) {
                            subjectItem = (BaseFeedableItem) o;
                            subjectUri = subjectItem.uri;
                            photosAdapter.setSubject(subjectItem.type, subjectItem.id);
                            loadPhotos(0);
                        }
                    }, new ErrorListener() {
                        public boolean onError(FrodoError error) {
                            mProgressBar.showError(getString(com.talderex.frodo.baseproject.R.string.error_click_to_retry,
                                            ErrorMessageHelper.getErrorMessage(error)),
                                    new FooterView.CallBack() {
                                        public final void callBack(View view) {
                                            mProgressBar.showProgress();
                                            fetchSubject();
                                        }
                                    });
                            return true;
                        }
                    });
            request.tag = this;
            addRequest(request);
    }

    private String getPhotosPath() {
        // The photo list lives under the subject's path: a path P gives P/photos.
        return Uri.parse(subjectUri).getPath() + "/photos";
    }

    /**
     * Fetches pageSize photos starting at position, unless a request is running, that page already
     * succeeded, or the adapter already holds images there. Callers pass a multiple of pageSize.
     */
    final void loadPhotos(final int position) {
        if (loading) {
            return;
        }

        final int pos = position;

        if (requestedPages.containsKey(pos) && requestedPages.get(pos)) {
            return;
        }

        // initial placeholders
        if (pos == 0 && !placeholdersAdded) {
            // Empties the adapter before the first load, so the placeholders added later start
            // from an empty list.
            photosAdapter.clear2();
        }

        // check if photo is not empty
        if (pos < photosAdapter.getDataCount() - 1) {
            Photo p1 = photosAdapter.getPhoto(pos);
            Photo p2 = photosAdapter.getPhoto(pos + 1);
            if (p1 != null && p2 != null && p1.image != null && p2.image != null) {
                return;
            }
        } else if (pos == photosAdapter.getDataCount() - 1) {
            Photo p = photosAdapter.getPhoto(pos);
            if (p != null && p.image != null) {
                return;
            }
        } else if (pos >= photosAdapter.getDataCount() && photosAdapter.getDataCount() > 0) {
            return;
        }

        // Marks the request as running before it is sent; hasMore stays false until the response
        // decides it.
        mSmoothProgressBar.setVisibility(View.VISIBLE);
        hasMore = false;
        loading = true;

            HttpRequest request = SubjectApi.getSubjectPhotos(getPhotosPath(), pos, pageSize,
                    new Listener() {
                        public final void onSuccess(Object o) {
                            SubjectPhotoList data = (SubjectPhotoList) o;

                            if (data != null) {
                                // Records the page as fetched and releases the loading lock.
                                requestedPages.put(pos, true);
                                loading = false;

                                boolean firstLoad = pos == 0;
                                boolean validData = data != null;
                                // Section boundaries and the total come from the first page only;
                                // later pages leave them unchanged.
                                if (firstLoad & validData) {
                                    screenShotStartPosition = officialStartPosition + data.officalCount - 1;
                                    workingPictureStartPosition = screenShotStartPosition + data.screenShotCount;
                                    newsStartPosition = workingPictureStartPosition + data.workingPictureCount;
                                    endPosition = newsStartPosition + data.newsCount;
                                    totalCount = data.total;
                                }
                                if (!placeholdersAdded) {
                                    // Fills the list with totalCount empty Photo objects, so the
                                    // grid has its full length and section starts can be scrolled
                                    // to before their photos arrive. Placeholders have no image,
                                    // so they bind as empty cells and ignore taps.
                                    ArrayList<Photo> placeholders = new ArrayList<>();
                                    for (int i = 0; i < totalCount; i++) {
                                        Photo p = new Photo();
                                        placeholders.add(p);
                                    }
                                    mSubjectToolbar.setTitle(
                                            getString(R.string.subject_photos_total_count, data.total));
                                    photosAdapter.addAll2(placeholders);
                                    placeholdersAdded = true;
                                }
                                // 逐个插入数据对象
                                for (int i = pos; i < pos + pageSize; i++) {
                                    if (i < photosAdapter.getDataCount()) {
                                        if (i - pos < data.photos.size()) {
                                            photosAdapter.data.remove(i);
                                            photosAdapter.notifyDataSetChanged();
                                            photosAdapter.insert(i, data.photos.get(i - pos));
                                        }
                                    }
                                }
                                photosAdapter.notifyDataSetChanged();
                                mSmoothProgressBar.setVisibility(View.GONE);
                                mProgressBar.hide();
                                // Example: start 50, count 50 and total 120 with photos returned
                                // give true; an empty page gives false whatever the numbers.
                                hasMore = data.start + data.count < data.total && data.photos.size() != 0;
                            }
                        }
                    }, new ErrorListener() {
                       public boolean onError(FrodoError frodoError) {
                            // Releases the lock and marks the page failed so it can be retried.
                            // hasMore becomes true so the scroll listener keeps trying. The error
                            // and retry button appear only while the list is empty; otherwise the
                            // footer is just hidden.
                            mSmoothProgressBar.setVisibility(View.GONE);
                            loading = false;
                            requestedPages.put(pos, false);
                            if (photosAdapter.getDataCount() == 0) {
                                mProgressBar.showError(getString(com.talderex.frodo.baseproject.R.string.error_click_to_retry,
                                                ErrorMessageHelper.getErrorMessage(frodoError)),
                                        new FooterView.CallBack() {
                                            public final void callBack(View view) {
                                                mProgressBar.showProgress();
                                                loadPhotos(pos);
                                            }
                                        });
                            } else {
                                mProgressBar.hide();
                            }
                            hasMore = true;
                            return true;
                        }
                    });
        request.tag = this;
        addRequest(request);
    }

    @Override
    public void onScreenSizeChanged(Configuration newConfig) {
        super.onScreenSizeChanged(newConfig);
        // Recomputes the cell width for the new screen; cells pick it up on their next bind.
        updateItemWidth();
        if (photosAdapter != null) {
            photosAdapter.dispatchConfigurationChanged(newConfig);
        }
    }

    /**
     * Gives photo cells a horizontal offset that depends on their column, plus a bottom gap of
     * photo_grid_item_space; the header (view type 0) gets no offsets.
     */
    public class MarginDecoration extends RecyclerView.ItemDecoration {
        private int spaceSize;
        private int offsetSize;

        public MarginDecoration(Context context) {
            spaceSize = context.getResources().getDimensionPixelSize(R.dimen.photo_grid_item_space);
            offsetSize = context.getResources().getDimensionPixelSize(R.dimen.photo_grid_item_space_offset1);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            final int index = parent.getChildAdapterPosition(view);
            int count = photosAdapter.getItemViewType(index);
            if (parent.getLayoutManager() instanceof GridLayoutManager && count == 1) {
                // Photos start at adapter position 1, so index - 1 gives the column. Position 1
                // gives 0 (left column, right offset only), 2 gives 1 (offsets on both sides), and
                // 3 gives 2 (right column, left offset only).
                int remainder = (index - 1) % 3;

                if (remainder == 0) {
                    outRect.set(0, 0, offsetSize, spaceSize);
                } else if (remainder == 1) {
                    outRect.set(offsetSize, 0, offsetSize, spaceSize);
                } else {
                    outRect.set(offsetSize, 0, 0, spaceSize);
                }
            }
        }
    }

    /**
     * Holds one grid cell. ButterKnife.bind fills photo and photoLayout, so both ids must exist in
     * item_list_subject_photo.
     */
    public static final class GridItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.photo)
        ImageView photo;
        @BindView(R.id.photo_layout)
        FrameLayout photoLayout;

        public GridItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Adapter whose position 0 is the header view and whose positions from 1 onward map to data
     * index position - 1. View type 0 is the header and type 1 a photo cell.
     */
    public class PhotosAdapter extends RecyclerArrayAdapter {
        String subjectType;
        String subjectId;
        Object tag;
        View headerView;

        @Override
        public final Object getItem(int position) {
            return this.getPhoto(position);
        }

        public PhotosAdapter(Context context, Object tag, View view) {
            super(context);
            this.tag = tag;
            this.headerView = view;
        }

        public final void setSubject(String type, String id) {
            subjectType = type;
            subjectId = id;
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            if (type == 0) {
                return new HeaderViewHolder(headerView);
            }
            LayoutInflater inflater = LayoutInflater.from(context);
            View itemView = inflater.inflate(R.layout.item_list_subject_photo, viewGroup, false);
            return new GridItemViewHolder(itemView);
        }

        public final Photo getPhoto(int position) {
            if (position == 0) {
                return null;
            }
            return (Photo) super.getItem(position - 1);
        }

        public int getItemCount() {
            // One more than the data count, for the header.
            return this.getDataCount() + 1;
        }

        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // pos is also captured by the click listener below to locate the tapped photo.
            int pos = viewHolder.getAdapterPosition();
            if (viewHolder instanceof GridItemViewHolder) {
                Photo photo = this.getPhoto(pos);
                // Forces a square cell of itemWidth on every bind, so a changed width applies as
                // cells are rebound.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemWidth, itemWidth);
                GridItemViewHolder vh = (GridItemViewHolder) viewHolder;
                vh.photoLayout.setLayoutParams(params);
                // Only photos that have an image load their small url; placeholders skip the image
                // load.
                if (photo.image != null) {
                    ImageLoaderManager.load(photo.image.small.url)
                            .into(vh.photo, null);
                }

                vh.photoLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Taps do nothing on placeholders or before the subject is known.
                        if (photo.image != null && subjectItem != null) {
                            TrackUtils.trackEvent(context, "click_check_movie_photo",
                                    new Pair<String, String>("item_type", subjectItem.type));
                            LegacySubject subject = new LegacySubject();
                            subject.uri = subjectItem.uri;
                            LegacySubjectPhotoSocialPolicy photoSocialPolicy = new LegacySubjectPhotoSocialPolicy(subject);
                            photoSocialPolicy.setTotalCount(totalCount);

                            // Above 20 items, the viewer gets at most 21 photos around the tapped
                            // one. Example: pos 50 with 100 items gives start 40 and end 60, so
                            // photos 40 to 60 are passed with index 9 and offset 40, which points
                            // at data index 49.
                            if (data.size() > 20) {
                                int previousStart = Math.max(0, pos - 10);
                                int previousEnd = Math.min(data.size() - 1, pos + 10);
                                ArrayList previousPhotos = new ArrayList<>();
                                previousPhotos.addAll(data.subList(previousStart, previousEnd + 1));
                                SociableImageActivity.launchPhotosAtIndex((Activity) context,
                                        previousPhotos, photoSocialPolicy, pos - previousStart - 1, previousStart);
                            } else {
                                // Smaller lists are passed whole; pos - 1 turns the adapter
                                // position into the data index.
                                SociableImageActivity.launchPhotos((Activity) context,
                                        (ArrayList) data, photoSocialPolicy, pos - 1);
                            }
                        }
                    }
                });
            } else if (viewHolder instanceof HeaderViewHolder) {
                // Makes the header span the full width at its natural height each time it is
                // bound.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                ((HeaderViewHolder) viewHolder).headerView.setLayoutParams(params);
            }

        }

        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            } else  {
                return 1;
            }
        }
    }

    public static final class HeaderViewHolder extends RecyclerView.ViewHolder {
        View headerView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            this.headerView = itemView;
        }
    }

    /**
     * Passes only the subject's uri, so when started this way the activity fetches the subject
     * itself. A null subject launches nothing.
     */
    public static void launch(Activity activity, BaseFeedableItem subjectItem) {
        if (subjectItem != null) {
            launchWithUri(activity, subjectItem.uri);
        }
    }

    private static void launchWithUri(Activity activity, String uri) {
        Intent intent = new Intent(activity, SubjectPhotosActivity.class);
        intent.putExtra("subject_uri", uri);
        intent.putExtra("page_uri", uri);
        // A custom animation with no enter or exit resources, so no window transition plays.
        ActivityCompat.startActivity(activity, intent,
                ActivityOptionsCompat.makeCustomAnimation(activity, 0, 0).toBundle());
    }

    /**
     * With an originIntent, both are started as one stack, with originIntent below and this
     * activity on top. Without one, it behaves like launchWithUri.
     */
    public static void launchWithIntent(Activity activity, String subjectUri, Intent originIntent) {
        if (originIntent == null) {
            launchWithUri(activity, subjectUri);
        } else {
            Intent intent = new Intent(activity, SubjectPhotosActivity.class);
            intent.putExtra("subject_uri", subjectUri);
            intent.putExtra("page_uri", subjectUri);
            activity.startActivities(new Intent[]{originIntent, intent});
        }
    }
}
