/*
 * Plays a subject's trailer at the top of a structured content page, with a social bar and
 * comment, reaction, reshare and collection tabs below it. The static launchers turn an incoming
 * link into a trailer uri and also keep the raw link. loadTrailer later reads the raw link's path
 * to pick a vendor fragment by subject type. The movie vendor fragment gets this activity as its
 * trailerUpdateListener, and onTrailerUpdate rebinds data, uri, the social bar and the tab pagers.
 * Touch dispatch and orientation changes toggle appBarDragging, which keeps the base's drag flag
 * and a drag callback on the AppBarLayout in step. The 221dp video height is shared by the toolbar
 * minimum height, the overlay top margin and the touch hit test.
 */
package com.talderex.frodo.subject.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.talderex.frodo.baseproject.util.StatusbarUtil;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.structure.activity.ContentStructureActivity;
import com.talderex.frodo.structure.activity.NativeHeaderContentStructureActivity;
import com.talderex.frodo.structure.comment.StructCommentsFragment;
import com.talderex.frodo.structure.fragment.CollectionsFragment;
import com.talderex.frodo.structure.fragment.ReactionsFragment;
import com.talderex.frodo.structure.fragment.ResharesFragment;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.fragment.vendor.BaseSubjectVendorFragment;
import com.talderex.frodo.subject.fragment.vendor.BookSubjectVendorFragment;
import com.talderex.frodo.subject.fragment.vendor.MovieSubjectVendorFragment;
import com.talderex.frodo.subject.fragment.vendor.MusicSubjectVendorFragment;
import com.talderex.frodo.subject.fragment.vendor.TVSubjectVendorFragment;
import com.talderex.frodo.subject.model.subject.MovieTrailer;
import com.talderex.frodo.utils.PaintUtils;
import com.talderex.frodo.utils.UIUtils;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

public class MovieTrailerActivity extends NativeHeaderContentStructureActivity<MovieTrailer>
        implements MovieSubjectVendorFragment.OnTrailerUpdateInterface {
    /**
     * Chosen in loadTrailer from the raw link's type segment. Touch, offset and back handling all
     * check it for null before use.
     */
    private BaseSubjectVendorFragment vendorFragment;

    /**
     * Mirrors the last state applied by setDragEnabled, so a repeated enable or disable returns
     * early. It becomes true on a down touch over the video area or on turning to landscape.
     */
    private boolean appBarDragging;

    /**
     * Social bar actions for the trailer; only reshare is overridden, opening a reshare link built
     * from the activity's current data.
     */
    protected class MovieTrailerSocialActionAdapter extends ContentStructureActivity<MovieTrailer>.BaseSocialActionAdapter {
        private MovieTrailer trailer;

        public MovieTrailerSocialActionAdapter(MovieTrailer trailer) {
            super();
            this.trailer = trailer;
        }

        @Override
        public final boolean interceptReshare() {
            // The query values are read from the activity's data and uri at click time, and uri
            // fills both uri and card_uri.
            Uri.Builder builder = Uri.parse("douban://talderex.com/reshare")
                    .buildUpon()
                    .appendQueryParameter("id", MovieTrailerActivity.this.data.id)
                    .appendQueryParameter("title", MovieTrailerActivity.this.data.title)
                    .appendQueryParameter("uri", MovieTrailerActivity.this.uri)
                    .appendQueryParameter("card_uri", MovieTrailerActivity.this.uri)
                    .appendQueryParameter("desc", MovieTrailerActivity.this.data.desc)
                    .appendQueryParameter("type", "trailer")
                    .appendQueryParameter("image_url", MovieTrailerActivity.this.data.coverUrl);
            Utils.openUriWithFallback(MovieTrailerActivity.this, builder.toString());
            return true;
        }
    }

    @Override
    public final void onDataLoaded(MovieTrailer data) {
        loadTrailer(data);
    }

    @Override
    public final void bindData(MovieTrailer data) {
        loadTrailer(data);
    }

    /**
     * Every launcher first turns HTML-escaped ampersands back into plain ones. A link already
     * under the trailer prefix is kept as the trailer uri; any other link is reduced to the prefix
     * plus its trailer_id parameter. For example, a link with path /movie/123 and trailer_id=45
     * gives the prefix followed by 45. If trailer_id is absent, the text null is appended. raw_uri
     * keeps the link as received, and loadTrailer parses it.
     */
    public static void launch(Activity activity, String uri) {
        Intent i = new Intent(activity, MovieTrailerActivity.class);

        uri = uri.replaceAll("&amp;", "&");
        String trailerUri = uri;
        if (!uri.startsWith("douban://talderex.com/trailer/")) {
            trailerUri = "douban://talderex.com/trailer/" + Uri.parse(uri).getQueryParameter("trailer_id");
        }
        i.putExtra("uri", trailerUri);
        i.putExtra("raw_uri", uri);

        i.putExtra("page_uri", uri);
        activity.startActivity(i);
    }

    /**
     * Same as launch, plus the caller's type stored under the type extra.
     */
    public static void launchWithType(Activity activity, String uri, String type) {
        Intent i = new Intent(activity, MovieTrailerActivity.class);

        uri = uri.replaceAll("&amp;", "&");
        String trailerUri = uri;
        if (!uri.startsWith("douban://talderex.com/trailer/")) {
            trailerUri = "douban://talderex.com/trailer/" + Uri.parse(uri).getQueryParameter("trailer_id");
        }
        i.putExtra("uri", trailerUri);
        i.putExtra("raw_uri", uri);

        i.putExtra("page_uri", uri);
        i.putExtra("type", type);
        activity.startActivity(i);
    }

    /**
     * A given firstIntent is reused with its extras and retargeted at this activity. A given
     * finalIntent is started together with it via startActivities; the trailer goes on top, so
     * back returns to finalIntent's screen. The type here is stored under ugc_type, not type.
     */
    public static void launchWithIntents(Activity act, String uri, String type, Intent firstIntent, Intent finalIntent) {
        uri = uri.replaceAll("&amp;", "&");

        Intent i;
        if (firstIntent == null) {
            i = new Intent(act, MovieTrailerActivity.class);
        } else {
            i = firstIntent.setClass(act, MovieTrailerActivity.class);
        }

        String trailerUri = uri;
        if (!uri.startsWith("douban://talderex.com/trailer/")) {
            trailerUri = "douban://talderex.com/trailer/" + Uri.parse(uri).getQueryParameter("trailer_id");
        }

        i.putExtra("uri", trailerUri);
        i.putExtra("raw_uri", uri);
        i.putExtra("ugc_type", type);

        i.putExtra("page_uri", uri);

        if (finalIntent == null) {
            act.startActivity(i);
        } else {
            act.startActivities(new Intent[]{finalIntent, i});
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyTransparentToolbar();
        // The status bar is colored black, and the dark status bar mode is cleared, so light icons
        // show over the video.
        PaintUtils.setStatusBarColor3(this, Color.BLACK,
                ContextCompat.getColor(this, R.color.color_darker_factor));


        StatusbarUtil.clearStatusBarDark(this);
        // Keeps the header at least the 221dp video area plus the toolbar tall.
        mStructureToolBarLayout.setFixedMinHeight(UIUtils.dip2px(this, 221.0f) + mStructureToolBarLayout.getToolbarHeight());
        // The bottom sheet overlay is made transparent and its click listener is dropped.
        bottomSheetOverlay.setBackgroundColor(getResources().getColor(R.color.transparent));
        bottomSheetOverlay.setOnClickListener(null);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) overlayContainerWrapper.getLayoutParams();
        // Layout params may not exist yet, so match-parent params are made. The 221dp top margin
        // starts the overlay just below the video.
        if (lp == null) {
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        lp.topMargin = UIUtils.dip2px(this, 221.0f);
        overlayContainerWrapper.setLayoutParams(lp);
    }

    /**
     * Nothing is requested here: the page is built with null data, and trailer data arrives later
     * through onDataLoaded, bindData or onTrailerUpdate.
     */
    @Override
    public final void fetchContent() {
        loadTrailer(null);
    }

    /**
     * Shared by fetchContent, onDataLoaded and bindData. It binds data through the base, refreshes
     * the social bar, installs the video header, then picks a vendor fragment. The raw link must
     * have at least two path segments: segment 0 is the subject type and segment 1 its id. For
     * example, path /tv/88 with trailer_id=7 builds TVSubjectVendorFragment for id 88 and trailer
     * 7. Book and music vendors take no arguments.
     */
    private void loadTrailer(MovieTrailer trailer) {
        // This calls the base bindData directly, because this class's own bindData would call
        // loadTrailer again without end.
        super.bindData(trailer);
        onFullScreenEntered();

        String uri = getIntent().getStringExtra("raw_uri");
        setOverlayHeaderView(LayoutInflater.from(this).inflate(R.layout.view_movie_video_header, null));
        Uri parsedUri = Uri.parse(uri);
        String id = parsedUri.getPathSegments().get(1);
        String type = parsedUri.getPathSegments().get(0);
        String trailerId = parsedUri.getQueryParameter("trailer_id");
        if (type.equalsIgnoreCase("movie")) {
            vendorFragment = MovieSubjectVendorFragment.newInstance(id, trailerId, null);
        } else if (type.equalsIgnoreCase("book")) {
            vendorFragment = BookSubjectVendorFragment.newInstance();
        } else if (type.equalsIgnoreCase("tv")) {
            vendorFragment = TVSubjectVendorFragment.newInstanceWithTrailer(id, trailerId, null);
        } else if (type.equalsIgnoreCase("music")) {
            vendorFragment = MusicSubjectVendorFragment.newInstance();
        }

        // With no vendor fragment to show, the screen is closed rather than left empty.
        if (vendorFragment == null) {
            finish();
            return;
        }

        // Replace rather than add: each run creates a new fragment, and the old one must leave the
        // container.
        getSupportFragmentManager().beginTransaction().
                replace(R.id.fragment_container_v, vendorFragment).commit();
        // Only the movie vendor is given this activity as its trailer listener.
        if (vendorFragment instanceof MovieSubjectVendorFragment) {
            MovieSubjectVendorFragment f = (MovieSubjectVendorFragment) vendorFragment;
            f.trailerUpdateListener = this;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        boolean b = super.onCreateOptionsMenu(menu);
        // The base menu's share item is hidden; the rest of its menu is kept.
        if (shareMenuItem != null) {
            shareMenuItem.setVisible(false);
        }
        return b;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // a touch above the bottom of the video container enables the drag callback
            boolean isVideoClick = false;
            if (ev != null) {
                if (vendorFragment != null) {
                    float y = ev.getRawY();
                    int screenH;
                    // If the container is null, its bottom edge is estimated as the status bar
                    // height plus 221dp. For example, a 24px status bar plus 663px (221dp at
                    // density 3) gives 687, so a down at rawY 500 counts as a video touch.
                    if (vendorFragment.mTopContainer == null) {
                        screenH = UIUtils.getStatusBarHeight(vendorFragment.getActivity())
                                + UIUtils.dip2px(vendorFragment.getContext(), 221.0f);
                    } else {
                        int[] topPos = new int[2];
                        // Screen coordinates are used so they compare with getRawY.
                        vendorFragment.mTopContainer.getLocationOnScreen(topPos);
                        screenH = topPos[1] + vendorFragment.mTopContainer.getHeight();
                    }
                    if (y <= screenH) {
                        isVideoClick = true;
                    }
                }
            }
            if (isVideoClick) {
                setDragEnabled(true);
                return super.dispatchTouchEvent(ev);
            }
        }
        // Drag mode ends on cancel, or on an up after it was enabled. A down outside the video
        // area leaves the state unchanged.
        if (ev.getAction() == MotionEvent.ACTION_CANCEL
                || (ev.getAction() == MotionEvent.ACTION_UP && appBarDragging)) {
            setDragEnabled(false);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Stores the state in appBarDragging and the base's appBarBehavior.dragEnabled, then sets or
     * clears the drag callback. Before the app bar is laid out, the callback change waits for the
     * next global layout. The listener removes itself first, so it runs once. Same-state calls
     * return early, which also stops these listeners from piling up.
     */
    private void setDragEnabled(boolean enabled) {
        if (mAppBarLayout == null) {
            return;
        }
        if (enabled == appBarDragging) {
            return;
        }
        if (enabled) {
            appBarDragging = true;
            appBarBehavior.dragEnabled = true;
            if (ViewCompat.isLaidOut(mAppBarLayout)) {
                setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                    @Override
                    public boolean canDrag(AppBarLayout appBarLayout) {
                        // blocks dragging of the app bar
                        return false;
                    }
                });
            } else {
                mAppBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // removeOnGlobalLayoutListener exists only from API 16; older
                                // versions need the deprecated name.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    mAppBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                } else {
                                    //noinspection deprecation
                                    mAppBarLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                                setDragCallback(new AppBarLayout.Behavior.DragCallback() {
                                    @Override
                                    public boolean canDrag(AppBarLayout appBarLayout) {
                                        // blocks dragging of the app bar
                                        return false;
                                    }
                                });
                            }
                        });
            }
        } else {
            appBarDragging = false;
            appBarBehavior.dragEnabled = false;
            if (ViewCompat.isLaidOut(mAppBarLayout)) {
                // A null callback hands drag decisions back to the behavior's default.
                setDragCallback(null);
            } else {
                mAppBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    mAppBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                } else {
                                    //noinspection deprecation
                                    mAppBarLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                                setDragCallback(null);
                            }
                        });
            }
        }
    }

    /**
     * Reaches the AppBarLayout.Behavior through the CoordinatorLayout params. It returns quietly
     * if the bar, params or behavior is missing, so a call made before the behavior is attached
     * has no effect.
     */
    private void setDragCallback(AppBarLayout.Behavior.DragCallback callback) {
        if (mAppBarLayout == null) {
            return;
        }
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) mAppBarLayout.getLayoutParams();
        if (lp == null) {
            return;
        }
        AppBarLayout.Behavior b = (AppBarLayout.Behavior) lp.getBehavior();
        if (b == null) {
            return;
        }
        b.setDragCallback(callback);
    }

    /**
     * Binds the social bar to the current uri and data: the reshare handler, the reaction state
     * (any reactionType above 0 shows as checked), the four counts and the collected flag. With
     * null data the bar is left as it was.
     */
    private void onFullScreenEntered() {
        if (data != null) {
            socialBar.setUri(uri);
            socialBar.setOnActionListener(new MovieTrailerSocialActionAdapter(data));
            socialBar.setReactChecked(data.reactionType > 0);

            updateSocialCounts(data.commentsNum, data.reactionsCount, data.resharesCount, data.collectionsCount, data.isCollected);
        }
    }

    /**
     * Android calls this only when the activity handles orientation changes itself instead of
     * being recreated. Landscape hides the bottom bars, header toolbar, tab pager and overlay,
     * stretches the header to screen height and turns drag mode on. Portrait restores the views,
     * the 221dp-plus-toolbar minimum height and drag mode off.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mBottomFixLayout.setVisibility(View.GONE);
            mStructureToolBarLayout.mHeaderToolbarLayout.setVisibility(View.GONE);
            mBottomStripWrapper.setVisibility(View.GONE);
            mBottomViewPagerLayout.setVisibility(View.GONE);
            overlayContainerWrapper.setVisibility(View.GONE);
            // 直接全屏
            mStructureToolBarLayout.setFixedMinHeight(UIUtils.getScreenHeight(this));
            setDragEnabled(true);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mBottomFixLayout.setVisibility(View.VISIBLE);
            mStructureToolBarLayout.mHeaderToolbarLayout.setVisibility(View.VISIBLE);
            mBottomStripWrapper.setVisibility(View.VISIBLE);
            mBottomViewPagerLayout.setVisibility(View.VISIBLE);
            overlayContainerWrapper.setVisibility(View.VISIBLE);
            mStructureToolBarLayout.setFixedMinHeight(UIUtils.dip2px(this, 221.0f)
                    + mStructureToolBarLayout.getToolbarHeight());
            setDragEnabled(false);
        }
    }

    @Override
    public final boolean shouldHideScrollDivider() {
        return true;
    }

    @Override
    public final void updateHeaderMargin() {
    }

    @Override
    public final void updateStatusBar() {
    }

    @Override
    public final void onOffsetUpdated(int verticalOffset, int scrollingRange) {
        super.onOffsetUpdated(verticalOffset, scrollingRange);
        if (vendorFragment != null) {
            // The top container moves by the vertical offset passed in, so the video follows the
            // header; an offset of -120 shifts it 120px up.
            float translationY = verticalOffset;
            if (vendorFragment.mTopContainer != null) {
                vendorFragment.mTopContainer.setTranslationY(translationY);
            }
        }
    }

    @Override
    public final void onSheetStateChanged(View bottomSheet, int newState) {
        super.onSheetStateChanged(bottomSheet, newState);
    }

    @Override
    public final int getSheetAnchorOffset() {
        return 0;
    }

    @Override
    public final IShareable getShareable() {
        return data;
    }

    @Override
    public final boolean isShareEnabled() {
        return data != null;
    }

    @Override
    public String getSpareActivityUri() {
        return uri;
    }

    @Override
    public final void onTrailerUpdate(MovieTrailer trailer) {
        data = trailer;
        if (data != null) {
            this.uri = "douban://talderex.com/trailer/" + data.id;
        }
        onFullScreenEntered();
        invalidateOptionsMenu();

        // Two separate lists of the same four tabs are built, one passed as the web view set and
        // one as the list set. A fragment instance can be attached only once, so no instance is
        // shared between them.
        List<Fragment> webViewFragments = new ArrayList<Fragment>();
        StructCommentsFragment webViewCommentsFragment = StructCommentsFragment.newInstance(uri, 0, true);
        // Comment item clicks are routed to this activity.
        webViewCommentsFragment.setItemClickListener(this);
        webViewFragments.add(webViewCommentsFragment);
        webViewFragments.add(ReactionsFragment.newInstance(uri));
        webViewFragments.add(ResharesFragment.newInstance(uri));
        webViewFragments.add(CollectionsFragment.newInstance(uri));

        List<Fragment> listFragments = new ArrayList<Fragment>();
        StructCommentsFragment listCommentsFragment = StructCommentsFragment.newInstance(uri, 0, true);
        listCommentsFragment.setItemClickListener(this);
        listFragments.add(listCommentsFragment);
        listFragments.add(ReactionsFragment.newInstance(uri));
        listFragments.add(ResharesFragment.newInstance(uri));
        listFragments.add(CollectionsFragment.newInstance(uri));
        pagerStatusHelper.setupPagers(this, getSupportFragmentManager(), getTabTitles(), webViewFragments, listFragments);
    }

    @Override
    public void onBackPressed() {
        boolean consumed = false;
        if (vendorFragment != null && vendorFragment instanceof MovieSubjectVendorFragment) {
            consumed = ((MovieSubjectVendorFragment) vendorFragment).handleBackPressed();
        }
        if (consumed) {
            return;
        }
        super.onBackPressed();
    }
}
