/*
 * Shows a movie subject page. It supplies a MovieTvAdapter and item decoration to the base subject
 * activity. In onRatingsLoaded it wires the ad header's tap paths and an image target, then
 * requests a movie ad. When the ad has both a logo and an image, the loaded image becomes the
 * pull-to-refresh header and the ad header is revealed. Taps on the header and pulls on the
 * refresh header open a MovieAdFragment tagged "subject_ad_" plus the uri, which onBackPressed
 * removes first. tabsPrepared gates tap handling and the reveal, and quickMark carries a bus
 * event's outcome to onResume.
 */
package com.talderex.frodo.subject.structure.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.talderex.frodo.baseproject.TrackUtils;
import com.talderex.frodo.baseproject.fragment.BaseFragment;
import com.talderex.frodo.baseproject.util.AdUtils;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.fragment.MarkMovieFragment;
import com.talderex.frodo.subject.fragment.MovieAdFragment;
import com.talderex.frodo.subject.model.CelebrityList;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.model.QuickMark;
import com.talderex.frodo.subject.model.RatingRanks;
import com.talderex.frodo.subject.model.SubjectItemData;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.model.subject.Movie;
import com.talderex.frodo.subject.model.subject.MovieAd;
import com.talderex.frodo.subject.structure.SubjectInfoAdapter;
import com.talderex.frodo.subject.structure.SubjectInfoContainer;
import com.talderex.frodo.subject.structure.scrennshot.SubjectScreenShotFragment;
import com.talderex.frodo.subject.structure.viewholder.ActionHolder;
import com.talderex.frodo.subject.structure.viewholder.ThemeViewHolder;
import com.talderex.frodo.subject.view.MovieAdHeader;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.UIUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.picasso.Target;

import java.util.List;

public class MovieActivity extends BaseSubjectActivity<LegacySubject> {

    /**
     * Reused by the overlay touch listener for the ad header's window bounds, so no Rect is
     * allocated on each touch.
     */
    private Rect adHeaderRect = new Rect();
    /**
     * Scratch array for getLocationInWindow, filled first with the ad header's window position and
     * then with the overlay's.
     */
    private int[] touchLocation = new int[2];
    /**
     * The loaded ad, handed by field to every MovieAdFragment opened here; saved under "movie_ad"
     * and restored in onCreate.
     */
    MovieAd movieAd;
    /**
     * Starts true and is cleared on the first delayed reveal, so the logo monitor urls are sent at
     * most once for this activity instance.
     */
    private boolean logoMonitorPending = true;
    /**
     * Receives the ad image from ImageLoaderManager; the field keeps a strong reference to it for
     * the length of the load.
     */
    Target imageTarget;
    /**
     * Refresh header inflated from layout_movie_ad the first time the ad image loads, then reused
     * by every later setup.
     */
    private MovieAdHeader adHeader;
    /**
     * The loaded ad image; it is copied into adHeader's image view only when that header is first
     * created.
     */
    private Bitmap posterBitmap;
    /**
     * Loaded on the first reveal and reused by later reveals.
     */
    private Animation adInAnimation;
    /**
     * Set by onEventMainThread from the movie's interest; onResume reads it and resets it before
     * requesting the quick-mark intro.
     */
    private boolean quickMark;
    
    @Override
    protected final RecyclerView.ItemDecoration createItemDecoration() {
        // Spacing of 20dp, converted to pixels for the current display density.
        return new MovieTvItemDecoration(UIUtils.dp2px(this, 20.0F));
    }

    @Override
    public final SubjectInfoAdapter createAdapter(RecyclerView recyclerView, LegacySubject subject,
                                                  String uri, RatingRanks ratingRanks, int itemWidth,
                                                  int leftMargin, int rightMargin) {
        // The subject must be a Movie here; any other LegacySubject makes this cast throw
        // ClassCastException.
        Movie movie = (Movie) subject;
        return new MovieTvAdapter(this, recyclerView, movie, uri, ratingRanks, itemWidth,
                leftMargin, rightMargin);
    }

    @Override
    public final Fragment createScreenShotFragment() {
        TrackUtils.trackEvent(this, "screenshot", new Pair<>("item_type", ((Movie) data).type));
        // indexOfViewType gives a negative index when no item of view type 6 is in the list;
        // celebrityList then stays null and is passed as null.
        int index = infoAdapter.indexOfViewType(6);
        CelebrityList celebrityList = null;
        if (index >= 0) {
            SubjectItemData item = (SubjectItemData) infoAdapter.getItem(index);
            celebrityList = (CelebrityList) item.data;
        }

        return SubjectScreenShotFragment.newInstance(data, ratingRanks,
                celebrityList, null);
    }

    @Override
    protected final void onInterestChanged(Interest interest) {
        // Only a "mark" status refreshes the action holder; every other status leaves the list as
        // it is.
        if ("mark".equals(interest.status)) {
            // The instanceof check also rejects a null holder, so nothing is refreshed when
            // getViewHolderAt(3) returns no ActionHolder.
            ThemeViewHolder viewHolder = infoAdapter.getViewHolderAt(3);
            if (viewHolder instanceof ActionHolder) {
                ActionHolder holder = (ActionHolder) viewHolder;
                holder.refreshPreReleaseStates();
                holder.updateIcons();
            }
        }
    }

    @Override
    public final int getEmptyViewResId() {
        return com.talderex.frodo.baseproject.R.drawable.ic_new_empty_view_movie;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ad is passed to MovieAdFragment by field, not by argument, so on recreation it is
        // read back from the bundle and assigned to every restored MovieAdFragment.
        if (savedInstanceState != null) {
            movieAd = savedInstanceState.getParcelable("movie_ad");

            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof MovieAdFragment) {
                        ((MovieAdFragment) fragment).ad = movieAd;
                    }
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back under the same key in onCreate.
        outState.putParcelable("movie_ad", movieAd);
    }

    @Override
    public final void onRatingsLoaded(RatingRanks ratingRanks) {
        // Each call installs fresh listeners and a new image target, and submits a new ad request.
        super.onRatingsLoaded(ratingRanks);
        View overlay = findViewById(R.id.header_toolbar_layout_overlay);
        if (overlay != null) {
            // The overlay sits above the ad header, so taps inside the header's bounds are handled here
            overlay.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(final View view, MotionEvent event) {
                    // Returning false lets the touch reach the views below until an ad image has
                    // loaded.
                    if (!tabsPrepared) return false;
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        final FrameLayout adHeader = infoContainer.getAdHeader();
                        if (adHeader.getVisibility() == View.VISIBLE) {
                            // Both rectangles are in window coordinates. getX and getY are
                            // relative to the overlay, so the overlay's window origin is added.
                            // Example: overlay at (0, 50) and a touch at (100, 30) give (100, 80).
                            // That point falls inside a header whose top is 60 and height is 200
                            // (60 to 260).
                            adHeader.getLocationInWindow(touchLocation);
                            adHeaderRect.left = touchLocation[0];
                            adHeaderRect.right = touchLocation[0] + adHeader.getWidth();
                            adHeaderRect.top = touchLocation[1];
                            adHeaderRect.bottom = touchLocation[1] + adHeader.getHeight();
                            view.getLocationInWindow(touchLocation);
                            int x = (int) (event.getX() + touchLocation[0]);
                            int y = (int) (event.getY() + touchLocation[1]);
                            if (adHeaderRect.contains(x, y)) {
                                try {
                                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                                    // An ad fragment already shown for this uri is removed in the
                                    // same transaction that adds the new one, so a repeated tap
                                    // replaces it instead of stacking a second one.
                                    BaseFragment prev = (BaseFragment) getSupportFragmentManager().
                                            findFragmentByTag("subject_ad_" + uri);
                                    if (prev != null) {
                                        // setCustomAnimations applies to the operations added
                                        // after it, so the remove fades out while the add below
                                        // fades in.
                                        ft.setCustomAnimations(R.anim.keep, R.anim.fade_out);
                                        ft.remove(prev);
                                    }

                                    ft.setCustomAnimations(R.anim.fade_in, R.anim.keep);
                                    MovieAdFragment newFragment = MovieAdFragment.newInstance(uri);
                                    newFragment.ad = movieAd;
                                    // Added over android.R.id.content, covering the whole activity
                                    // content.
                                    ft.add(android.R.id.content, newFragment, "subject_ad_" + uri).commit();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Consuming ACTION_DOWN keeps the tap from reaching views under
                                // the overlay.
                                return true;
                            }
                        }
                    }
                    return false;
                }
            });
        }

        // Clicks on the header view itself open the same fragment through AdHeaderClickForwarder.
        infoContainer.mAdHeader.setOnClickListener(new SubjectInfoContainer.AdHeaderClickForwarder(infoContainer, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    BaseFragment prev = (BaseFragment) getSupportFragmentManager().
                            findFragmentByTag("subject_ad_" + uri);
                    if (prev != null) {
                        ft.setCustomAnimations(R.anim.keep, R.anim.fade_out);
                        ft.remove(prev);
                    }

                    ft.setCustomAnimations(R.anim.fade_in, R.anim.keep);
                    MovieAdFragment newFragment = MovieAdFragment.newInstance(uri);
                    newFragment.ad = movieAd;
                    ft.add(android.R.id.content, newFragment, "subject_ad_" + uri).commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));

        imageTarget = new Target() {
            @Override
            public final void onBitmapLoaded(Bitmap bitmap, com.squareup.picasso.Picasso.LoadedFrom from) {
                // The load can finish after the activity has started finishing; then nothing is
                // changed.
                if (isFinishing()) {
                    return;
                }
                // Setting tabsPrepared here enables the overlay's tap handling and the reveal
                // below.
                tabsPrepared = true;
                posterBitmap = bitmap;

                // At the top of the list, the header is revealed with an animation after 500 ms
                // and the refresh header is installed when the animation ends. Otherwise the
                // header's visibility is left unchanged and only the refresh header is installed,
                // at once.
                if (infoContainer.getLayoutManager().findFirstVisibleItemPosition() == 0) {
                    // The Handler posts on the looper of the thread that delivered the bitmap.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isFinishing()) {
                                return;
                            }
                            // tabsPrepared can be cleared during the 500 ms, for example by a
                            // later request that fails; then the header is neither animated nor
                            // shown.
                            if (tabsPrepared) {
                                if (adInAnimation == null) {
                                    adInAnimation = AnimationUtils.loadAnimation(MovieActivity.this,
                                            R.anim.movie_ad_in);
                                }
                                // The old listener is detached before the restart, and the new one
                                // is attached after it, so only this reveal's end sets up the
                                // refresh header.
                                adInAnimation.setAnimationListener(null);
                                infoContainer.mAdHeader.clearAnimation();
                                infoContainer.mAdHeader.startAnimation(adInAnimation);
                                infoContainer.mAdHeader.setVisibility(View.VISIBLE);
                            }
                            if (logoMonitorPending) {
                                logoMonitorPending = false;
                                // Either the ad or its monitor urls may be missing; the flag is
                                // still cleared, so no later reveal sends them.
                                if (movieAd != null && movieAd.logoMonitorUrls != null) {
                                    AdUtils.sendTrackUrls(movieAd.logoMonitorUrls);
                                }
                            }

                            // adInAnimation is still null only if no reveal has run with
                            // tabsPrepared set; in that case no refresh header is installed from
                            // this path.
                            if (adInAnimation != null) {
                                adInAnimation.setAnimationListener(
                                        new Animation.AnimationListener() {
                                            @Override
                                            public void onAnimationStart(Animation animation) {

                                            }

                                            @Override
                                            public void onAnimationEnd(Animation animation) {
                                                // Pull-to-refresh is enabled only once an ad image
                                                // exists, because the pull is what shows the ad
                                                // header.
                                                mPullRefreshContainer.setEnableRefresh(true);
                                                mPullRefreshContainer.setNestedScrollingEnabled(false);
                                                if (adHeader == null) {
                                                    // Inflated without attaching, because
                                                    // setRefreshHeader places the header in the refresh
                                                    // container itself.
                                                    adHeader = (MovieAdHeader) LayoutInflater.from(MovieActivity.this).inflate(R.layout.layout_movie_ad, mPullRefreshContainer, false);
                                                    mPullRefreshContainer.setRefreshHeader(adHeader);
                                                    adHeader.pullListener = new MovieAdHeader.MovieAdPullListener() {
                                                        @Override
                                                        public void onPulled() {
                                                            // A pull can complete while the activity is
                                                            // finishing; then no fragment is opened.
                                                            if (isFinishing()) {
                                                                return;
                                                            }
                                                            try {
                                                                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                                                                BaseFragment prev = (BaseFragment) getSupportFragmentManager().findFragmentByTag("subject_ad_" + uri);
                                                                if (prev != null) {
                                                                    ft.setCustomAnimations(R.anim.keep, R.anim.fade_out);
                                                                    ft.remove(prev);
                                                                }

                                                                ft.setCustomAnimations(R.anim.fade_in, R.anim.keep);
                                                                MovieAdFragment newFragment = MovieAdFragment.newInstance(uri);
                                                                newFragment.ad = movieAd;
                                                                ft.add(android.R.id.content, newFragment, "subject_ad_" + uri).commit();
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    };
                                                    adHeader.imageView.setImageBitmap(posterBitmap);
                                                }
                                                mPullRefreshContainer.setOnRefreshListener(new OnRefreshListener() {
                                                    @Override
                                                    public void onRefresh(RefreshLayout refreshLayout) {
                                                        // The refresh reloads nothing and closes after 200
                                                        // ms; the pull only serves to show the ad header.
                                                        refreshLayout.finishRefresh(200);
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onAnimationRepeat(Animation animation) {

                                            }
                                        });
                            }
                        }
                    }, 500);
                } else {
                    // Same setup as the animation-end path, done immediately and without revealing
                    // the ad header.
                    mPullRefreshContainer.setEnableRefresh(true);
                    mPullRefreshContainer.setNestedScrollingEnabled(false);
                    if (adHeader == null) {
                        adHeader = (MovieAdHeader) LayoutInflater.from(MovieActivity.this).inflate(R.layout.layout_movie_ad, mPullRefreshContainer, false);
                        mPullRefreshContainer.setRefreshHeader(adHeader);
                        adHeader.pullListener = new MovieAdHeader.MovieAdPullListener() {
                            @Override
                            public void onPulled() {
                                if (isFinishing()) {
                                    return;
                                }
                                try {
                                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                                    BaseFragment prev = (BaseFragment) getSupportFragmentManager().findFragmentByTag("subject_ad_" + uri);
                                    if (prev != null) {
                                        ft.setCustomAnimations(R.anim.keep, R.anim.fade_out);
                                        ft.remove(prev);
                                    }

                                    ft.setCustomAnimations(R.anim.fade_in, R.anim.keep);
                                    MovieAdFragment newFragment = MovieAdFragment.newInstance(uri);
                                    newFragment.ad = movieAd;
                                    ft.add(android.R.id.content, newFragment, "subject_ad_" + uri).commit();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        adHeader.imageView.setImageBitmap(posterBitmap);
                    }
                    mPullRefreshContainer.setOnRefreshListener(new OnRefreshListener() {
                        @Override
                        public void onRefresh(RefreshLayout refreshLayout) {
                            refreshLayout.finishRefresh(200);
                        }
                    });
                }
            }

            @Override
            public final void onBitmapFailed(Exception e, Drawable drawable) {
            }

            @Override
            public final void onPrepareLoad(Drawable drawable) {

            }
        };
        int screenWidth = UIUtils.screenWidth((Context) this);
        int screenHeight = UIUtils.screenHeight(this);
        // The request carries only the path part of the uri, plus the screen width and height.
        HttpRequest.Builder builder = SubjectApi.getMovieAds(Uri.parse(uri).getPath(), screenWidth, screenHeight);
        builder.listener = new Listener<MovieAd>() {
            @Override
            public void onSuccess(MovieAd movieAd) {
                if (isFinishing()) {
                    return;
                }
                // Qualified with MovieActivity.this because the parameter shadows the field.
                MovieActivity.this.movieAd = movieAd;
                // Both a logo and an image are required. Otherwise tabsPrepared is cleared, so the
                // overlay ignores taps and no reveal happens.
                if (!TextUtils.isEmpty(MovieActivity.this.movieAd.logo) &&
                        !TextUtils.isEmpty(MovieActivity.this.movieAd.image)) {
                    ImageLoaderManager.load(MovieActivity.this.movieAd.logo).into(infoContainer.getAdLogo(), null);
                    ImageLoaderManager.load(MovieActivity.this.movieAd.image).into(imageTarget);
                } else {
                    tabsPrepared = false;
                }
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                // A failed request likewise clears tabsPrepared, keeping the ad paths inactive.
                tabsPrepared = false;
                return true;
            }
        };
        builder.submit();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open ad fragment, with the fade-out set before the remove, and
        // consumes the press. Only when none is attached does the default back run.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.keep, R.anim.fade_out);
        BaseFragment prev = (BaseFragment) getSupportFragmentManager().findFragmentByTag("subject_ad_" + uri);
        if (prev != null) {
            ft.remove(prev).commit();
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onEventMainThread(BusProvider.BusEvent busEvent) {
        super.onEventMainThread(busEvent);
        // Only events of type 5124 are handled, and their extras are read without a null check.
        if (busEvent != null && busEvent.type == 5124) {
            Bundle b = busEvent.extras;

            Interest i = b.getParcelable("interest");
            if (i == null) {
                return;
            }
            // The event's interest is only checked for presence. quickMark is read from the movie
            // held in data, and only when that movie's interest status is "done".
            if (TextUtils.equals(((Movie) data).interest.status, "done")) {
                quickMark = ((Movie) data).interest.quickMark;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the package name equals the one compared against, the flag stays set and no request
        // is made. Otherwise it is reset first, so later resumes do not repeat the request.
        if (quickMark && !getPackageName().equals("com.talderex.movie")) {
            quickMark = false;
            HttpRequest.Builder builder = SubjectApi.getQuickMarkIntro(((Movie) data).id);
            builder.listener = new Listener<QuickMark>() {
                @Override
                public void onSuccess(QuickMark quickMark) {
                    if (!isFinishing()) {
                        // A null response shows nothing.
                        if (quickMark != null) {
                            MarkMovieFragment.show(MovieActivity.this,
                                    quickMark, ((Movie) data).id);
                        }
                    }
                }
            };
            builder.submit();
        }
    }
}
