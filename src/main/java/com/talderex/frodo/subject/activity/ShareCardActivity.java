/*
 * Builds a share card for a subject, an interest, a subject's interest list, a review or a web
 * page, then lets the user save it as a JPEG or pass it to a share target. onCreate gets its data
 * from Intent extras, saved state or a network fetch, and calls setupViews only once that data is
 * present. setupViews styles the header and buttons, creates a ShareCardView and calls
 * setupScreener, which picks an AbstractScreener for shareType; the screener hands its card views
 * back through layoutCards. Subject and interest-list cards wait for several requests whose
 * callbacks store results in fields and call applySubjectScreener or applyRatings, which go on
 * only when every piece they need is set. Saving and sharing render the card to a bitmap on a
 * background task, and touches on the card slide the bottom share widget away and back through
 * posted runnables guarded by the animation flags.
 */
package com.talderex.frodo.subject.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.view.MotionEventCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.TrackUtils;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.screenshot.GetScreenShotInterface;
import com.talderex.frodo.baseproject.screenshot.ScreenShareData;
import com.talderex.frodo.baseproject.screenshot.ScreenShotUtils;
import com.talderex.frodo.baseproject.screenshot.ShareCardCoverView;
import com.talderex.frodo.baseproject.screenshot.ShareCardView;
import com.talderex.frodo.baseproject.screenshot.WebScreenShotInterface;
import com.talderex.frodo.baseproject.screenshot.screener.AbstractScreener;
import com.talderex.frodo.baseproject.screenshot.screener.RexxarScreener;
import com.talderex.frodo.baseproject.screenshot.screener.WebScreener;
import com.talderex.frodo.baseproject.share.ShareDialog;
import com.talderex.frodo.baseproject.share.ShareUtils;
import com.talderex.frodo.baseproject.util.BitmapUtils;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.fangorns.model.Photo;
import com.talderex.frodo.fangorns.model.PhotoList;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.fangorns.model.WrapperShareData;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.fragment.legacy.DataUtils;
import com.talderex.frodo.subject.model.CelebrityList;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.model.InterestList;
import com.talderex.frodo.subject.model.RatingRanks;
import com.talderex.frodo.subject.model.Review;
import com.talderex.frodo.subject.model.ShareInterestList;
import com.talderex.frodo.subject.model.author.BookAuthors;
import com.talderex.frodo.subject.model.game.Game;
import com.talderex.frodo.subject.model.subject.Book;
import com.talderex.frodo.subject.model.subject.Drama;
import com.talderex.frodo.subject.model.subject.Event;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.model.subject.Movie;
import com.talderex.frodo.subject.model.subject.Music;
import com.talderex.frodo.subject.model.subject.Subject;
import com.talderex.frodo.subject.structure.SubjectInfoUtils;
import com.talderex.frodo.subject.structure.scrennshot.screener.ReviewScreener;
import com.talderex.frodo.subject.structure.scrennshot.screener.SubjectInterestScreener;
import com.talderex.frodo.subject.structure.scrennshot.screener.SubjectInterestsScreener;
import com.talderex.frodo.subject.structure.scrennshot.screener.SubjectScreener;
import com.talderex.frodo.subject.util.ReviewUtils;
import com.talderex.frodo.subject.util.StatusBarCompat;
import com.talderex.frodo.subject.util.SubjectUtils;
import com.talderex.frodo.subject.util.Utils;
import com.talderex.frodo.subject.view.ShadowDrawable;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.Blur;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.UIUtils;
import com.mcxiaoke.next.task.SimpleTaskCallback;
import com.mcxiaoke.next.task.TaskBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Acts as the screener's GetScreenShotInterface, receiving finished card views in layoutCards, and
 * as the card's TouchInterceptor, turning touches into share-widget animations in onTouch.
 */
public class ShareCardActivity extends BaseActivity implements GetScreenShotInterface, ShareCardView.TouchInterceptor {

    /**
     * Created in setupViews, so it stays null while onCreate is still fetching data; onDestroy
     * checks for null for that reason, and the click handlers only run after setupViews has
     * assigned it.
     */
    ShareCardView shareCardView;
    /**
     * These four are filled from Intent extras or from fetch callbacks. onSaveInstanceState stores
     * none of them, so after recreation they come back only by fetching again from shareUri.
     */
    Interest interest;
    LegacySubject subject;
    Review review;
    InterestList interestList;
    /**
     * Chooses every branch in this class; an empty value makes onCreate finish the activity at
     * once.
     */
    String shareType;
    CelebrityList celebrityList;
    BookAuthors bookAuthors;
    /**
     * Address of the shared item. Its path drives the fetches and the extra requests, the web
     * screeners load it directly, and it is also sent with tracking and with getSpareActivityUri.
     */
    String shareUri;
    /**
     * Set once in setupScreener to the screener matching shareType; applyRatings and
     * applySubjectScreener cast it to the concrete class that the same type selected.
     */
    AbstractScreener screener;
    /**
     * Only source of data for ScreenShotUtils.rexxarType and ScreenShotUtils.webviewType cards; it
     * is also what doShare shares for those types and what onSaveInstanceState keeps.
     */
    WrapperShareData shareData;
    /**
     * Blurred, tinted cover used as backdrop for the interest poster; stays null for other types
     * and until the blur task finishes, and is recycled in onDestroy.
     */
    Bitmap blurredBitmap;
    /**
     * Null until loadRatings succeeds; applyRatings and applySubjectScreener treat null as "not
     * arrived yet".
     */
    RatingRanks ratingRanks;
    /**
     * When either flag is set the screen shows a single target button and hides the save/share
     * pair, the photo strip and the anonymity switch.
     */
    boolean shareToWeibo = false;
    boolean shareToWechat = false;
    /**
     * photosLoaded and anonymousSettingsShown gate the share-widget animation: with neither true
     * there is nothing below the card to reveal, so touches do not move the widget.
     */
    boolean photosLoaded = false;
    boolean anonymousSettingsShown = false;
    /**
     * Flags set for the 300 ms slide-away and slide-back animations and for a pending
     * hideRunnable; animateShareWidget starts nothing while any of them is true.
     */
    boolean photosContainerAnimating = false;
    boolean shareWidgetAnimating = false;
    boolean hideScheduled = false;
    /**
     * Cached result of the last shareCard render. Toggling the anonymity switch or picking another
     * cover clears it so the next share renders again.
     */
    File savedImageFile = null;
    /**
     * Times of the last two delayed touch records, used to tell whether touches came less than
     * 1000 ms apart.
     */
    long lastTapTime;
    long previousTapTime;
    /**
     * Distance the share widget slides; 0 means not measured yet, and it is measured once after
     * layout.
     */
    int shareWidgetOffset = 0;
    /**
     * Tint painted over the blurred backdrop; setupViews sets it before the blur load starts, so
     * the blur callback always sees the final value.
     */
    int overlayColor = Color.TRANSPARENT;
    /**
     * Black at alpha 51 (255 × 0.2), painted after overlayColor to darken the backdrop a little
     * more.
     */
    final int dimColor = Color.argb((int) (255 * 0.2f), 0, 0, 0);

    @BindView(R.id.place_holder)
    ImageView mPlaceHolder;
    @BindView(R.id.photos)
    HorizontalScrollView mPhotos;
    @BindView(R.id.photos_container)
    LinearLayout mPhotosContainer;
    @BindView(R.id.photos_content)
    LinearLayout mPhotosContent;
    @BindView(R.id.share_main_content)
    FrameLayout mMainContent;
    @BindView(R.id.progress)
    ProgressBar mProgressBar;
    @BindView(R.id.share_to_weibo)
    FrameLayout mShareToWeibo;
    @BindView(R.id.share_to_wechat)
    FrameLayout mShareToWechat;
    @BindView(R.id.share_widget)
    LinearLayout mShareWidget;
    @BindView(R.id.to_save)
    FrameLayout mToSave;
    @BindView(R.id.to_share)
    FrameLayout mToShare;
    @BindView(R.id.to_share_and_save)
    LinearLayout mToShareAndSave;
    @BindView(R.id.annoymous_settings)
    LinearLayout mAnnoymousSettings;
    @BindView(R.id.check_box)
    SwitchCompat mSwitch;
    @BindView(R.id.header)
    FrameLayout mHeader;
    @BindView(R.id.header_gradient)
    View mHeaderGradient;
    @BindView(R.id.close)
    ImageView mHeaderClose;
    @BindView(R.id.header_title)
    TextView mHeaderTitle;
    @BindView(R.id.blur_background)
    ImageView mBlurBackground;

    /**
     * Entry point for web and rexxar cards, carrying the page address and a WrapperShareData.
     */
    public static void launchForShareable(Activity activity,
                                          String uri, WrapperShareData shareData,
                                          Intent targetIntent, Intent parentIntent) {
        // A given targetIntent is reused, keeping its extras and flags, with only its class
        // redirected to this activity.
        Intent intent = targetIntent == null ?
                new Intent(activity, ShareCardActivity.class) :
                targetIntent.setClass(activity, ShareCardActivity.class);
        intent.putExtra("page_uri", uri);
        intent.putExtra("shareable", shareData);
        // With a parentIntent, startActivities puts the parent below this card in the back stack,
        // so leaving the card lands on the parent.
        if (parentIntent == null) {
            activity.startActivity(intent);
        } else {
            activity.startActivities(new Intent[]{parentIntent, intent});
        }
    }

    /**
     * Strips the review and its subject before parcelling so the Intent stays smaller. The passed
     * review object itself is changed: its subject is trimmed and videos, topic and photos are set
     * to null.
     */
    public static void launchForReview(Context context, String shareType,
                                       Review review, LegacySubject subject,
                                       boolean shareToWeibo, boolean shareToWechat) {
        Intent intent = new Intent(context, ShareCardActivity.class);
        review.subject = stripSubjectData(review.subject);
        review.videos = null;
        review.topic = null;
        review.photos = null;
        intent.putExtra("review", review);
        intent.putExtra("com.talderex.frodo.SUBJECT", stripSubjectData(subject));
        intent.putExtra("share_type", shareType);
        intent.putExtra("to_weibo", shareToWeibo);
        intent.putExtra("to_wechat", shareToWechat);

        // Slides the card in from the bottom while the calling screen keeps its place.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.slide_in_from_bottom, R.anim.keep);
        ActivityCompat.startActivity(context, intent, options.toBundle());
    }

    /**
     * Same extras as launchForReview but with an interest; only the subject is stripped and the
     * interest is passed as given.
     */
    public static void launchForInterest(Context context, String shareType,
                                         Interest interest, LegacySubject subject,
                                         boolean shareToWeibo, boolean shareToWechat) {
        Intent intent = new Intent(context, ShareCardActivity.class);
        intent.putExtra("interest", interest);
        intent.putExtra("com.talderex.frodo.SUBJECT", stripSubjectData(subject));
        intent.putExtra("share_type", shareType);
        intent.putExtra("to_weibo", shareToWeibo);
        intent.putExtra("to_wechat", shareToWechat);

        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.slide_in_from_bottom, R.anim.keep);
        ActivityCompat.startActivity(context, intent, options.toBundle());
    }

    /**
     * Data comes from one of three places: a shareable extra (web and rexxar), the legacy extras
     * from launchForReview or launchForInterest, or saved state after recreation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewLayoutResource(R.layout.activity_share_card);
        ButterKnife.bind(this);
        StatusBarCompat.setStatusBarStyle(this, true);
        hideToolBar();

        if (savedInstanceState == null) {
            shareData = getIntent().getParcelableExtra("shareable");
            if (shareData != null) {
                shareUri = shareData.getScreenShotUri();
                shareType = shareData.getScreenShotType();
                Uri uri = null;
                // Query flags on mPageUri can turn on single-target mode; only the exact value
                // "true" counts.
                if (!TextUtils.isEmpty(mPageUri)) {
                    uri = Uri.parse(mPageUri);
                }
                if (uri != null) {
                    String toWeibo = uri.getQueryParameter("to_weibo");
                    String toWechat = uri.getQueryParameter("to_wechat");
                    if (!TextUtils.isEmpty(toWeibo) && TextUtils.equals(toWeibo, "true")) {
                        shareToWeibo = true;
                    }
                    if (!TextUtils.isEmpty(toWechat) && TextUtils.equals(toWechat, "true")) {
                        shareToWechat = true;
                    }
                }
            } else {
                // Legacy path. shareUri is taken from the object matching shareType, so a missing
                // object leaves it null, and onCreate finishes later if there is nothing else to
                // build from.
                interest = getIntent().getParcelableExtra("interest");
                subject = getIntent().getParcelableExtra("com.talderex.frodo.SUBJECT");
                review = getIntent().getParcelableExtra("review");
                shareType = getIntent().getStringExtra("share_type");
                shareToWeibo = getIntent().getBooleanExtra("to_weibo", false);
                shareToWechat = getIntent().getBooleanExtra("to_wechat", false);

                if (TextUtils.equals(shareType, ScreenShotUtils.interestType)) {
                    if (interest != null) {
                        shareUri = interest.uri;
                    }
                } else if (TextUtils.equals(shareType, ScreenShotUtils.subjectType)) {
                    if (subject != null) {
                        shareUri = subject.uri;
                    }
                } else if (TextUtils.equals(shareType, ScreenShotUtils.reviewType)) {
                    if (review != null) {
                        shareUri = review.uri;
                    }
                }
            }
        } else {
            // Only shareable, share_uri and share_type are restored, so for non-web types the code
            // below finds no subject and refetches from shareUri.
            shareData = savedInstanceState.getParcelable("shareable");
            if (shareData == null) {
                shareUri = savedInstanceState.getString("share_uri");
                shareType = savedInstanceState.getString("share_type");
            } else {
                shareUri = shareData.getScreenShotUri();
                shareType = shareData.getScreenShotType();
            }
        }

        if (TextUtils.isEmpty(shareType)) {
            finish();
            return;
        }

        // Every subject kind collapses into ScreenShotUtils.subjectType, so later checks compare against
        // that one value instead of each kind name.
        if (TextUtils.equals(shareType, "movie")
                || TextUtils.equals(shareType, "tv")
                || TextUtils.equals(shareType, "music")
                || TextUtils.equals(shareType, "book")
                || TextUtils.equals(shareType, "app")
                || TextUtils.equals(shareType, "game")
                || TextUtils.equals(shareType, "drama")) {
            shareType = ScreenShotUtils.subjectType;
        }

        boolean hasInterestOrReviewData = (subject != null && (review != null || interest != null));
        // shareData alone is enough only for ScreenShotUtils.rexxarType and ScreenShotUtils.webviewType. Every other
        // type needs a subject plus a review or interest, or else a shareUri to fetch them from.
        boolean hasLegacyData = shareData != null &&
                (TextUtils.equals(ScreenShotUtils.rexxarType, shareType) ||
                        TextUtils.equals(ScreenShotUtils.webviewType, shareType));
        // When neither kind of data is present the code fetches by type. Each fetch shows the
        // progress bar, calls setupViews only from its success callback, and onCreate returns
        // right after submitting.
        if (!hasInterestOrReviewData && !hasLegacyData) {
            if (TextUtils.isEmpty(shareUri)) {
                finish();
                return;
            } else {
                // Interest-list cards are built from the subject itself, so the trailing segment
                // is dropped; for example /movie/123/interests becomes /movie/123 and the subject
                // fetch below handles it.
                if (TextUtils.equals(shareType, ScreenShotUtils.interestsType)) {
                    shareUri = shareUri.replace("/interests", "");
                }
                if (TextUtils.equals(shareType, ScreenShotUtils.reviewType)) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    // Only the path of shareUri goes to the API. On success the review's embedded
                    // subject becomes this.subject, cast to LegacySubject.
                    HttpRequest<Review> request = SubjectApi.getReview(
                            Uri.parse(shareUri).getPath(), new Listener<Review>() {
                                @Override
                                public void onSuccess(Review review) {
                                    // Callbacks can arrive after the user closed the screen; the
                                    // isFinishing check stops them touching views or calling
                                    // setupViews then.
                                    if (!isFinishing()) {
                                        mProgressBar.setVisibility(View.GONE);
                                        if (review != null) {
                                            if (review.subject != null) {
                                                subject = (LegacySubject) review.subject;
                                                ShareCardActivity.this.review = review;
                                            } else {
                                                return;
                                            }
                                            if (subject == null) {
                                                Toaster.showAltTextRes(AppContext.getContext(), R.string.get_subject_info_failed, AppContext.getContext());
                                                finish();
                                            } else {
                                                setupViews();
                                            }
                                        }
                                    }
                                }
                            }, new ErrorListener() {
                                @Override
                                public boolean onError(FrodoError error) {
                                    if (isFinishing()) {
                                        return true;
                                    }
                                    mProgressBar.setVisibility(View.GONE);
                                    Toaster.showAltTextRes(AppContext.getContext(), R.string.get_subject_info_failed, AppContext.getContext());
                                    finish();
                                    return false;
                                }
                            });
                    FrodoApi.getInstance().submit(request);
                    return;
                }
                if (TextUtils.equals(shareType, ScreenShotUtils.subjectType)
                        || TextUtils.equals(shareType, ScreenShotUtils.interestsType)) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    // Used for both subjectType and interestsType; the user's own interest travels
                    // inside the returned subject and is copied to this.interest.
                    HttpRequest.Builder<LegacySubject> builder = SubjectApi.getSubjectWithLocation(Uri.parse(shareUri).getPath());
                    builder.listener = new Listener<LegacySubject>() {
                        @Override
                        public void onSuccess(LegacySubject legacySubject) {
                            if (!isFinishing()) {
                                mProgressBar.setVisibility(View.GONE);
                                if (legacySubject != null) {
                                    interest = legacySubject.interest;
                                    subject = legacySubject;
                                    if (subject == null) {
                                        Toaster.showAltTextRes(AppContext.getContext(), R.string.get_subject_info_failed, AppContext.getContext());
                                        finish();
                                    } else {
                                        setupViews();
                                    }
                                }
                            }
                        }
                    };
                    builder.errorListener = new ErrorListener() {
                        @Override
                        public boolean onError(FrodoError error) {
                            if (isFinishing()) {
                                return true;
                            }
                            mProgressBar.setVisibility(View.GONE);
                            Toaster.showAltTextRes(AppContext.getContext(), R.string.get_subject_info_failed, AppContext.getContext());
                            finish();
                            return false;
                        }
                    };
                    builder.submit();
                    return;
                }
                if (TextUtils.equals(shareType, ScreenShotUtils.interestType)) {
                    mProgressBar.setVisibility(View.VISIBLE);
                    // The last path segment is the interest id and the first two segments form the
                    // prefix. For example /movie/123/interest/456 gives
                    // getInterestById("/movie/123", "456").
                    String uri = Uri.parse(shareUri).getLastPathSegment();
                    HttpRequest.Builder<Interest> builder = SubjectApi.getInterestById(
                            "/" + Uri.parse(shareUri).getPathSegments().get(0) + "/" +
                                    Uri.parse(shareUri).getPathSegments().get(1), uri);
                    builder.listener = new Listener<Interest>() {
                        @Override
                        public void onSuccess(Interest interest) {
                            if (!isFinishing()) {
                                mProgressBar.setVisibility(View.GONE);
                                if (interest != null) {
                                    // The subject is moved out of the interest and cleared on it,
                                    // so each object is held once.
                                    subject = interest.subject;
                                    interest.subject = null;
                                    ShareCardActivity.this.interest = interest;
                                    if (subject == null) {
                                        Toaster.showAltTextRes(AppContext.getContext(), R.string.get_subject_info_failed, AppContext.getContext());
                                        finish();
                                    } else {
                                        setupViews();
                                    }
                                }
                            }
                        }
                    };
                    builder.errorListener = new ErrorListener() {
                        @Override
                        public boolean onError(FrodoError error) {
                            if (isFinishing()) {
                                return true;
                            }
                            mProgressBar.setVisibility(View.GONE);
                            Toaster.showAltTextRes(AppContext.getContext(), R.string.get_subject_info_failed, AppContext.getContext());
                            finish();
                            return false;
                        }
                    };
                    builder.submit();
                    return;
                }
                // Any other type reaching this point returns without building a card.
                return;
            }
        } else {
            setupViews();
        }
    }

    /**
     * Encodes share_uri and share_type, the same two values onSaveInstanceState keeps, so onCreate
     * can rebuild the card from them; null values are left out of the query.
     */
    @Override
    public String getSpareActivityUri() {
        Uri.Builder builder = Uri.parse("douban://talderex.com/share_card").buildUpon();
        if (shareUri != null) {
            builder.appendQueryParameter("share_uri", shareUri);
        }
        if (shareType != null) {
            builder.appendQueryParameter("share_type", shareType);
        }
        return builder.toString();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("shareable", shareData);
        outState.putString("share_type", shareType);
        outState.putString("share_uri", shareUri);
    }

    /**
     * Changes the given object in place and returns it. Null passes through because no instanceof
     * check matches. The LegacySubject step and the kind-specific step are separate checks, so an
     * object matching both gets both trimmed; intro becomes an empty string rather than null.
     */
    private static Subject stripSubjectData(Subject subject) {
        if (subject instanceof LegacySubject) {
            LegacySubject legacySubject = (LegacySubject) subject;
            legacySubject.intro = "";
            legacySubject.ugcTabs = null;
            legacySubject.tags = null;
            legacySubject.honorInfos = null;
        }

        if (subject instanceof Movie) {
            Movie movie = (Movie) subject;
            movie.actors = null;
            movie.cover = null;
            movie.directors = null;
            movie.video = null;
            movie.trailer = null;
        } else if (subject instanceof Book) {
            Book book = (Book) subject;
            book.author = null;
            book.ebooks = null;
            book.bookSeries = null;
            book.catalog = null;
        } else if (subject instanceof Music) {
            Music music = (Music) subject;
            music.singer = null;
            music.songs = null;
        } else if (subject instanceof Event) {
            Event event = (Event) subject;
            event.availableTimesGroupByWeek = null;
            event.photos = null;
            event.content = null;
        } else if (subject instanceof Drama) {
            Drama drama = (Drama) subject;
            drama.writers = null;
        } else if (subject instanceof Game) {
            Game game = (Game) subject;
            game.publishers = null;
            game.aliases = null;
            game.genres = null;
            game.developers = null;
        }

        return subject;
    }

    /**
     * Scales each channel by 0.8 and drops alpha, since Color.rgb is opaque. Example: rgb(73, 73,
     * 73) becomes rgb(58, 58, 58), because 73 × 0.8 = 58.4 truncates to 58.
     */
    private static int darkenColor(int color) {
        float factor = 0.8f;
        int r = Color.red(color);
        int b = Color.blue(color);
        int g = Color.green(color);
        return Color.rgb((int) (r * factor), (int) (g * factor), (int) (b * factor));
    }

    /**
     * Runs once the data for shareType is present. The order matters: colours and header first,
     * then buttons, then the ShareCardView is created and added, and setupScreener comes last
     * because it needs that view.
     */
    final void setupViews() {
        // Fallback grey, used as is only in the branch without a subject, where it is darkened.
        int color = Color.rgb(73, 73, 73);
        int transparent;
        int semi;

        // Subject-based types colour the header from the subject's scheme. Web and rexxar cards
        // have no subject and take the else branch.
        if (subject != null) {
            if (subject.colorScheme != null) {
                if (subject.colorScheme.isDark) {
                    color = SubjectUtils.parseColor(subject.colorScheme.primaryColorDark);
                } else {
                    color = SubjectUtils.parseColor(subject.colorScheme.primaryColorLight);
                }
                color = darkenColor(color);
                // The same colour at alphas 0, 127 (255 × 0.5 truncated) and 204 (255 × 0.8), used
                // for the gradient ends and for the blur tint.
                transparent = Color.argb(0, Color.red(color), Color.green(color), Color.blue(color));
                semi = Color.argb((int) (255 * 0.5f), Color.red(color), Color.green(color), Color.blue(color));
                overlayColor = Color.argb((int) (255 * 0.8f), Color.red(color), Color.green(color), Color.blue(color));
            } else {
                color = SubjectInfoUtils.getBackgroundColor();
                transparent = SubjectInfoUtils.getBackgroundColorWithAlpha(0);
                semi = SubjectInfoUtils.getBackgroundColorWithAlpha((int) (255 * 0.5f));
                overlayColor = SubjectInfoUtils.getBackgroundColorWithAlpha((int) (255 * 0.8f));
            }

            // Only subject cards get the top-to-bottom fade from the solid colour through half
            // alpha to clear.
            if (ScreenShotUtils.subjectType.equals(shareType)) {
                int[] colors = {color, semi, transparent};
                GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
                mHeaderGradient.setBackground(gradientDrawable);
            }

            if (subject.picture != null && TextUtils.equals(shareType, ScreenShotUtils.interestType)) {
                // The blurred backdrop is loaded only for ScreenShotUtils.interestType. For every other type
                // blurredBitmap stays null, and the saved image gets no backdrop.
                ImageLoaderManager.load(subject.picture.large).into(blurTarget);
            }
            // Both get the solid colour at once; for interest cards the blur callback later
            // replaces the header background with a strip cut from the backdrop.
            mHeader.setBackgroundColor(color);
            mBlurBackground.setBackgroundColor(color);
        } else {
            // Without a subject, grey darkened to rgb(58, 58, 58) is used for the backdrop, header
            // and gradient, and the backdrop view is made visible.
            int dark = darkenColor(color);
            mBlurBackground.setVisibility(View.VISIBLE);
            mBlurBackground.setBackgroundColor(dark);
            mHeader.setBackgroundColor(dark);
            mHeaderGradient.setBackgroundColor(dark);
        }
        mHeaderClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Review and interest titles use Res.formatString with a type name, while subject titles
        // look up a string resource id for the subType.
        if (TextUtils.equals(shareType, ScreenShotUtils.reviewType) ||
                TextUtils.equals(shareType, ScreenShotUtils.interestsType) ||
                TextUtils.equals(shareType, ScreenShotUtils.interestType)) {
            if (subject != null) {
                mHeaderTitle.setText(Res.formatString(R.string.share_card_header_title, Utils.getTypeName(subject.subType)));
            }
        } else if (TextUtils.equals(shareType, ScreenShotUtils.subjectType)) {
            if (subject != null) {
                mHeaderTitle.setText(getString(R.string.share_card_header_title, getString(Utils.getTypeNameResId(subject.subType))));
            }
        } else if (TextUtils.equals(shareType, ScreenShotUtils.webviewType)
                || TextUtils.equals(shareType, ScreenShotUtils.rexxarType)) {
            // shareData is never null here: web and rexxar types reach setupViews only when
            // hasLegacyData held, or through saved state carrying shareData.
            mHeaderTitle.setText(shareData.getScreenShotTitle(this));
        }

        // Single-target mode. If both flags are set, the shareToWeibo button is the one shown.
        if (shareToWechat || shareToWeibo) {
            if (shareToWeibo) {
                mShareToWeibo.setVisibility(View.VISIBLE);
                mShareToWechat.setVisibility(View.GONE);
                mShareToWeibo.setOnClickListener(this::onShareWeiboClick);
            } else if (shareToWechat) {
                mShareToWeibo.setVisibility(View.GONE);
                mShareToWechat.setVisibility(View.VISIBLE);
                mShareToWechat.setOnClickListener(this::onShareWechatClick);
            }
            mToShareAndSave.setVisibility(View.GONE);
            mPhotosContainer.setVisibility(View.GONE);
            mAnnoymousSettings.setVisibility(View.GONE);
        } else {
            mShareToWeibo.setVisibility(View.GONE);
            mToShareAndSave.setVisibility(View.VISIBLE);
            // 设置保存和分享按钮的宽度
            int width = (UIUtils.getScreenWidth((Context) this) - UIUtils.dip2px(this, 52)) / 2;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, UIUtils.dip2px(this, 38));
            mToSave.setLayoutParams(params);
            params = new LinearLayout.LayoutParams(width, UIUtils.dip2px(this, 38));
            mToShare.setLayoutParams(params);

            mToShare.setOnClickListener(this::onShareClick);
            // Saving renders the same way as sharing but never fills savedImageFile.
            mToSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores taps while the card is capturing, so two renders do not overlap.
                    if (shareCardView.capturing) return;
                    String pageUri = shareUri;
                    // The tracked item_uri maps the partial-content host in shareUri to the main
                    // host and drops /_content; other addresses are sent unchanged.
                    if (!TextUtils.isEmpty(shareUri)
                            && shareUri.contains("partial.talderex.com")) {
                        pageUri = shareUri.replace("partial.talderex.com", "talderex.com");
                        pageUri = pageUri.replace("/_content", "");
                    }
                    TrackUtils.trackEvent(ShareCardActivity.this, "click_save_image",
                            new Pair<>("item_uri", pageUri));
                    // The placeholder covers the card's web content while the capture runs.
                    showPlaceHolder();

                    final ProgressDialog progressDialog = ProgressDialog.show(ShareCardActivity.this,
                            null, Res.getString(R.string.screen_shot_saving));
                    TaskBuilder<File> taskBuilder = TaskBuilder.create(new Callable<File>() {
                        @Override
                        public File call() throws IOException {
                            Bitmap bitmap;
                            if (TextUtils.equals(shareType, ScreenShotUtils.interestType)) {
                                // For ScreenShotUtils.interestType the poster is drawn by hand. The bitmap is
                                // as tall as the content plus the 90 dp header and 33 dp footer,
                                // but never shorter than the screen.
                                int headerHeight = UIUtils.dip2px(ShareCardActivity.this, 90);
                                int footerHeight = UIUtils.dip2px(ShareCardActivity.this, 33);
                                int paddingTop = shareCardView.getContentContainer().getPaddingTop();
                                int paddingBottom = shareCardView.getContentContainer().getPaddingBottom();
                                int contentWidth = shareCardView.getWidth();
                                int contentHeight = shareCardView.getContentHeight() -
                                        paddingTop - paddingBottom + footerHeight + headerHeight;
                                int screenWidth = UIUtils.getScreenWidth((Context) ShareCardActivity.this);
                                // Example at density 3 with zero padding: 1500 px of content gives
                                // 1500 + 99 + 270 = 1869 px, so on a 2340 px screen the bitmap is
                                // 2340 px tall.
                                int height = Math.max(contentHeight, UIUtils.getScreenHeight(ShareCardActivity.this));
                                bitmap = Bitmap.createBitmap(screenWidth, height, Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(bitmap);
                                // The backdrop is stretched on each axis separately to fill the
                                // whole bitmap, so its aspect ratio is not kept.
                                if (blurredBitmap != null) {
                                    float bx = bitmap.getWidth() / (float) blurredBitmap.getWidth();
                                    float by = bitmap.getHeight() / (float) blurredBitmap.getHeight();
                                    Matrix bm = new Matrix();
                                    bm.postScale(bx, by);
                                    canvas.drawBitmap(blurredBitmap, bm, null);
                                }
                                canvas.save();
                                int visibleContentHeight = shareCardView.getContentHeight()
                                        - paddingTop - paddingBottom;
                                // Content is centred vertically when there is room, but starts no
                                // higher than the header. With 1500 px of content in 2340 px this
                                // is max(270, 420) = 420; with 2500 px of content in 2869 px,
                                // max(270, 184) = 270.
                                int actualHeaderHeight = Math.max(headerHeight, (bitmap.getHeight() - visibleContentHeight) / 2);
                                canvas.translate((screenWidth - contentWidth) / 2, actualHeaderHeight - paddingTop);
                                shareCardView.getContentContainer().draw(canvas);
                                canvas.restore();

                                canvas.save();
                                Drawable douban = getResources().getDrawable(R.drawable.ic_poster_topbar_logo_white);
                                douban.setBounds(0, 0, douban.getIntrinsicWidth(), douban.getIntrinsicHeight());
                                // The logo is centred horizontally and drawn footerHeight pixels
                                // below the top edge.
                                canvas.translate((screenWidth - douban.getIntrinsicWidth()) / 2, footerHeight);
                                douban.draw(canvas);
                                canvas.restore();
                            } else {
                                // Every other type lets the card produce its own bitmap.
                                bitmap = shareCardView.getBitmap(true);
                            }
                            // The file name is the elapsed-realtime clock in milliseconds; a null
                            // bitmap yields a null file, which the callback reports as a failure.
                            if (bitmap != null) {
                                return BitmapUtils.saveBitmap(ShareCardActivity.this, bitmap,
                                        Bitmap.CompressFormat.JPEG, String.valueOf(SystemClock.elapsedRealtime()), "jpg");
                            } else {
                                return null;
                            }
                        }
                    });
                    taskBuilder.callback = new SimpleTaskCallback<File>() {
                        @Override
                        public void onTaskSuccess(File file, Bundle data) {
                            // The dialog and placeholder are only touched while the activity
                            // lives; the toasts go through the application context so they show
                            // either way.
                            if (!isFinishing()) {
                                progressDialog.dismiss();
                                hidePlaceHolder();
                            }
                            if (file != null) {
                                // Telling the media scanner about the JPEG makes it visible in
                                // gallery apps.
                                Utils.notifyMediaScanner(AppContext.getApplication(), file.getAbsolutePath(), "image/jpeg");
                                Toaster.showTextResInWindow(AppContext.getApplication(), R.string.screen_shot_save_success,
                                        com.talderex.frodo.baseproject.util.Utils.createDoneIconView(AppContext.getApplication()), null);
                            } else {
                                Toaster.showAltTextResInWindow(AppContext.getApplication(), R.string.screen_shot_save_failed, null, null);
                            }
                        }

                        @Override
                        public void onTaskFailure(Throwable e, Bundle data) {
                            if (!isFinishing()) {
                                progressDialog.dismiss();
                                hidePlaceHolder();
                            }
                            Toaster.showAltTextResInWindow(AppContext.getApplication(), R.string.screen_shot_save_failed, null, null);
                        }
                    };
                    taskBuilder.caller = this;
                    taskBuilder.start();
                }
            });

            // The photo strip exists only for movie or tv subjects with ScreenShotUtils.interestType or
            // ScreenShotUtils.reviewType. The larger bottom inset in setupScreener follows the same
            // condition.
            if (subject != null && (TextUtils.equals(subject.subType, "movie")
                    || TextUtils.equals(subject.subType, "tv"))
                    && (TextUtils.equals(shareType, ScreenShotUtils.interestType)
                    || TextUtils.equals(shareType, ScreenShotUtils.reviewType))) {
                loadPhotos();
            }

            // The anonymity switch appears only for review or interest cards written by the
            // signed-in user, matched by user id.
            if (TextUtils.equals(shareType, ScreenShotUtils.reviewType)
                    || TextUtils.equals(shareType, ScreenShotUtils.interestType)) {
                User me = FrodoAccountManager.getInstance().getUser();
                if (me != null && ((TextUtils.equals(shareType, ScreenShotUtils.reviewType)
                        && review.user != null && TextUtils.equals(me.id, review.user.id))
                        || (TextUtils.equals(shareType, ScreenShotUtils.interestType)
                        && interest.user != null && TextUtils.equals(me.id, interest.user.id)))) {
                    mAnnoymousSettings.setVisibility(View.VISIBLE);
                    anonymousSettingsShown = true;
                    mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // A toggle invalidates the cached file and lets the screener redraw
                            // the card with or without the user's identity.
                            savedImageFile = null;
                            screener.onVisibilityChanged(isChecked);
                        }
                    });
                } else {
                    mAnnoymousSettings.setVisibility(View.GONE);
                }
            } else {
                mAnnoymousSettings.setVisibility(View.GONE);
            }
        }

        // Every type except ScreenShotUtils.interestType is shrunk by 32 dp of width. Example: on a 1080 px
        // screen at density 3, the scale is (1080 − 96) / 1080 ≈ 0.911. The placeholder gets the
        // same matrix so it lines up with the scaled card.
        float scale = TextUtils.equals(shareType, ScreenShotUtils.interestType) ? 1.0f :
                (UIUtils.getScreenWidth((Context) this) - UIUtils.dip2px(this, 32)) / (float) UIUtils.getScreenWidth((Context) this);

        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        mPlaceHolder.setScaleType(ImageView.ScaleType.MATRIX);
        mPlaceHolder.setImageMatrix(matrix);
        int contentWidth = UIUtils.getScreenWidth((Context) this);

        // Pivot at top centre, so scaling keeps the top edge in place and shrinks the card evenly
        // from both sides.
        shareCardView = new ShareCardView(this);
        shareCardView.setTouchInterceptor(this);
        shareCardView.setPivotY(0);
        shareCardView.setPivotX(contentWidth / 2);
        shareCardView.setScaleY(scale);
        shareCardView.setScaleX(scale);

        FrameLayout.LayoutParams params;
        // Subject cards are widened by the 4 dp shadow padding on each side; on a 1080 px screen
        // at density 3 that is 1080 + 24 = 1104 px, and this widened width goes on to
        // setupScreener.
        if (TextUtils.equals(shareType, ScreenShotUtils.subjectType)) {
            contentWidth += UIUtils.dip2px(this, 4) * 2;
            params = new FrameLayout.LayoutParams(contentWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        } else {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        params.gravity = Gravity.CENTER_HORIZONTAL;

        // Interest cards are not scaled; 16 dp side margins inset them instead.
        if (TextUtils.equals(shareType, ScreenShotUtils.interestType)) {
            params.setMargins(UIUtils.dip2px(this, 16), 0, UIUtils.dip2px(this, 16), 0);
        }
        shareCardView.setLayoutParams(params);

        // Inserted at index 1, above the first child of mMainContent.
        mMainContent.addView(shareCardView, 1);
        setupScreener(contentWidth);
    }

    /**
     * Both single-target buttons run the same flow; which target is used is decided later from the
     * flags in doShare.
     */
    private void onShareWeiboClick(View view) {
        shareCard();
    }

    private void onShareWechatClick(View view) {
        shareCard();
    }

    /**
     * Interest, review, rexxar and web cards prepare content at once. Subject and interest-list
     * cards wait for the requests started here.
     */
    private void setupScreener(int contentWidth) {
        if (TextUtils.equals(shareType, ScreenShotUtils.interestType)) {
            screener = new SubjectInterestScreener(this, shareCardView, this, contentWidth, subject, interest);
            screener.setup();
            screener.prepareContent();
        } else if (TextUtils.equals(shareType, ScreenShotUtils.subjectType)) {
            screener = new SubjectScreener(this, shareCardView, subject, contentWidth, this);
            screener.setup();
            // When ratings are needed the content waits for loadRatings; otherwise
            // applySubjectScreener is tried right away and still waits for authors or celebrities
            // if the kind needs them.
            if (DataUtils.shouldShowRating(subject.type, subject.inBlackList)) {
                loadRatings(Uri.parse(subject.uri).getPath());
            } else {
                if (TextUtils.equals(shareType, ScreenShotUtils.interestsType)) {
                    applyRatings();
                } else if (TextUtils.equals(shareType, ScreenShotUtils.subjectType)) {
                    applySubjectScreener();
                }
            }
            // Books also need their authors and movies or tv their celebrities before
            // applySubjectScreener will prepare the card.
            if (TextUtils.equals(subject.type, "book")) {
                loadBookAuthors();
            } else if (TextUtils.equals(subject.type, "movie")
                    || TextUtils.equals(subject.type, "tv")) {
                loadCelebrities();
            }
        } else if (TextUtils.equals(shareType, ScreenShotUtils.interestsType)) {
            // Two requests run in parallel, and applyRatings goes on only after both the interest
            // list and the ratings have arrived, in either order.
            screener = new SubjectInterestsScreener(this, shareCardView, this, contentWidth, subject);
            screener.setup();
            loadInterests();
            loadRatings(Uri.parse(subject.uri).getPath());
        } else if (shareType.equals(ScreenShotUtils.reviewType)) {
            screener = new ReviewScreener(this, shareCardView, contentWidth, 0, review, null, this);
            screener.setup();
            screener.prepareContent();
        } else if (shareType.equals(ScreenShotUtils.rexxarType)) {
            screener = new RexxarScreener(this, shareCardView, shareUri, contentWidth, this);
            screener.setup();
            screener.prepareContent();
        } else if (shareType.equals(ScreenShotUtils.webviewType)) {
            screener = new WebScreener(this, shareCardView, shareUri, contentWidth, this);
            screener.setup();
            screener.prepareContent();
        }
        // The insets are reduced by the 4 dp shadow padding for ScreenShotUtils.subjectType, so the padded
        // edge still lines up with the visible range.
        int topInset = UIUtils.dip2px(this, 81);
        int bottomInset;
        if (subject != null && (TextUtils.equals(subject.subType, "movie") || TextUtils.equals(subject.subType, "tv"))
                && (TextUtils.equals(shareType, ScreenShotUtils.interestType)
                || TextUtils.equals(shareType, ScreenShotUtils.reviewType))) {
            // Movie and tv interest or review cards keep 250 dp free at the bottom for the photo
            // strip and switch, 108 dp otherwise; at density 3 that is 750 px versus 324 px.
            bottomInset = UIUtils.dip2px(this, 250);
        } else {
            bottomInset = UIUtils.dip2px(this, 108);
        }
        if (TextUtils.equals(shareType, ScreenShotUtils.subjectType)) {
            int padding = UIUtils.dip2px(this, 4);
            int shadowColor = getResources().getColor(R.color.black_transparent_28);
            int shadowRadius = UIUtils.dip2px(this, 8);
            ShadowDrawable shadow = new ShadowDrawable(shadowColor, padding, shadowRadius);
            shareCardView.mShareContainer.setPadding(padding, padding, padding, padding);
            shareCardView.mShareContainer.setBackground(shadow);

            topInset -= padding;
            bottomInset -= padding;

            getWindow().getDecorView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Tells the card which part of the screen stays uncovered by the header and bottom
        // controls.
        shareCardView.setVisibleRange(topInset, bottomInset);
    }

    /**
     * Normal mode share button; with both flags false, doShare opens the share dialog.
     */
    private void onShareClick(View view) {
        shareCard();
    }

    /**
     * Renders once and caches the file in savedImageFile, so repeated shares skip rendering until
     * a switch toggle or cover pick clears the cache.
     */
    private void shareCard() {
        if (shareCardView.capturing) {
            return;
        }
        if (savedImageFile == null) {
            // The flags are copied so the callback uses the values from the moment of the tap.
            final boolean toWeibo = shareToWeibo;
            final boolean toWechat = shareToWechat;
            showPlaceHolder();
            final ProgressDialog dialog = ProgressDialog.show(this, null,
                    Res.getString(R.string.progress_generate_card));
            TaskBuilder<File> taskBuilder = TaskBuilder.create(new Callable<File>() {
                @Override
                public File call() throws IOException {
                    Bitmap bitmap;
                    // Same poster drawing as the save button, so the shared image matches the
                    // saved one.
                    if (TextUtils.equals(shareType, ScreenShotUtils.interestType)) {
                        int headerHeight = UIUtils.dip2px(ShareCardActivity.this, 90);
                        int footerHeight = UIUtils.dip2px(ShareCardActivity.this, 33);
                        int paddingTop = shareCardView.getContentContainer().getPaddingTop();
                        int paddingBottom = shareCardView.getContentContainer().getPaddingBottom();
                        int contentWidth = shareCardView.getWidth();
                        int contentHeight = shareCardView.getContentHeight() -
                                paddingTop - paddingBottom + footerHeight + headerHeight;
                        int screenWidth = UIUtils.getScreenWidth((Context) ShareCardActivity.this);
                        int height = Math.max(contentHeight, UIUtils.getScreenHeight(ShareCardActivity.this));
                        bitmap = Bitmap.createBitmap(screenWidth, height, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        if (blurredBitmap != null) {
                            float bx = bitmap.getWidth() / (float) blurredBitmap.getWidth();
                            float by = bitmap.getHeight() / (float) blurredBitmap.getHeight();
                            Matrix bm = new Matrix();
                            bm.postScale(bx, by);
                            canvas.drawBitmap(blurredBitmap, bm, null);
                        }
                        canvas.save();
                        int visibleContentHeight = shareCardView.getContentHeight()
                                - paddingTop - paddingBottom;
                        int actualHeaderHeight = Math.max(headerHeight, (bitmap.getHeight() - visibleContentHeight) / 2);
                        canvas.translate((screenWidth - contentWidth) / 2, actualHeaderHeight - paddingTop);
                        shareCardView.getContentContainer().draw(canvas);
                        canvas.restore();

                        canvas.save();
                        Drawable douban = getResources().getDrawable(R.drawable.ic_poster_topbar_logo_white);
                        douban.setBounds(0, 0, douban.getIntrinsicWidth(), douban.getIntrinsicHeight());
                        canvas.translate((screenWidth - douban.getIntrinsicWidth()) / 2, footerHeight);
                        douban.draw(canvas);
                        canvas.restore();
                    } else {
                        bitmap = shareCardView.getBitmap(true);
                    }
                    if (bitmap != null) {
                        return BitmapUtils.saveBitmap(ShareCardActivity.this, bitmap,
                                Bitmap.CompressFormat.JPEG, String.valueOf(SystemClock.elapsedRealtime()), "jpg");
                    } else {
                        return null;
                    }
                }
            });

            taskBuilder.callback = new SimpleTaskCallback<File>() {
                @Override
                public void onTaskSuccess(File file, Bundle data) {
                    // The file is cached even if the activity is finishing, but sharing starts
                    // only while it is alive and the file exists.
                    super.onTaskSuccess(file, data);
                    savedImageFile = file;
                    if (!isFinishing()) {
                        hidePlaceHolder();
                        dialog.dismiss();
                        if (file != null) {
                            shareCurrent(toWeibo, toWechat);
                        }
                    }
                    // A null file means the render produced no bitmap; the failure toast shows
                    // even after finish.
                    if (file == null) {
                        Toaster.showAltTextResInWindow(AppContext.getApplication(), R.string.screen_shot_save_failed, null, null);
                    }
                }

                @Override
                public void onTaskFailure(Throwable e, Bundle data) {
                    if (!isFinishing()) {
                        hidePlaceHolder();
                        dialog.dismiss();
                    }
                    Toaster.showAltTextResInWindow(AppContext.getApplication(), R.string.screen_shot_save_failed, null, null);
                }
            };
            taskBuilder.caller = this;
            taskBuilder.start();
        } else {
            // Reuses the cached file without showing any progress.
            shareCurrent(shareToWeibo, shareToWechat);
        }
    }

    /**
     * Only acts when the card reports it is ready to capture. The web child's placeholder is
     * placed at its top offset, with its height scaled like the content; for example 2000 px at
     * scale 0.911 becomes 1822 px.
     */
    private void showPlaceHolder() {
        if (shareCardView.isCaptureReady()) {
            WebScreenShotInterface webChild = shareCardView.findWebChild();
            int top = webChild.getWebTop();
            Bitmap placeHolder = webChild.getPlaceHolderBitmap();
            mPlaceHolder.setImageBitmap(placeHolder);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mPlaceHolder.getLayoutParams();
            params.topMargin = top;
            int height = (int) (placeHolder.getHeight() * shareCardView.getContentContainer().getScaleY());
            params.height = height;
            mPlaceHolder.requestLayout();
            mPlaceHolder.setVisibility(View.VISIBLE);
        }
    }

    // Releases the placeholder bitmap shown while the card is being captured
    void hidePlaceHolder() {
        // The drawable is cleared right after recycling so the view never draws the recycled
        // bitmap; a non-bitmap drawable is only hidden.
        if (mPlaceHolder.getDrawable() instanceof BitmapDrawable) {
            ((BitmapDrawable) mPlaceHolder.getDrawable()).getBitmap().recycle();
            mPlaceHolder.setImageDrawable(null);
        }
        mPlaceHolder.setVisibility(View.GONE);
    }

    /**
     * Picks the object describing what is shared; interest-list cards wrap the subject in a
     * ShareInterestList. Types not listed here share nothing.
     */
    final void shareCurrent(boolean toWeibo, boolean toWechat) {
        if (TextUtils.equals(shareType, ScreenShotUtils.interestType)) {
            doShare(interest, toWeibo, toWechat);
        } else if (TextUtils.equals(shareType, ScreenShotUtils.subjectType)) {
            doShare(subject, toWeibo, toWechat);
        } else if (TextUtils.equals(shareType, ScreenShotUtils.interestsType)) {
            ShareInterestList shareInterestList = new ShareInterestList(subject);
            doShare(shareInterestList, toWeibo, toWechat);
        } else if (TextUtils.equals(shareType, ScreenShotUtils.reviewType)) {
            doShare(review, toWeibo, toWechat);
        } else if (TextUtils.equals(shareType, ScreenShotUtils.rexxarType)
                || TextUtils.equals(shareType, ScreenShotUtils.webviewType)) {
            doShare(shareData, toWeibo, toWechat);
        }
    }

    /**
     * WX_TIME_LINE wins when both flags are set; with neither set the share dialog lets the user
     * choose.
     */
    private void doShare(IShareable shareObj, boolean toWeibo, boolean toWechat) {
        ScreenShareData data = new ScreenShareData(this, savedImageFile, shareObj);
        if (toWechat) {
            ShareUtils.shareViaBuilder(this, null, IShareable.SharePlatform.WX_TIME_LINE, data);
            return;
        }
        if (toWeibo) {
            ShareUtils.shareViaBuilder(this, null, IShareable.SharePlatform.WEIBO, data);
            return;
        }
        ShareDialog.showSimple(this, data, null, null);
    }

    /**
     * Releases the screener and the bitmaps held by this activity and by the card; each is checked
     * first because onCreate may have finished before creating them.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (savedImageFile != null) {
            savedImageFile = null;
        }
        if (screener != null) {
            screener.release();
        }
        if (blurredBitmap != null) {
            blurredBitmap.recycle();
        }
        if (shareCardView != null) {
            shareCardView.recycleBitmap();
        }
    }

    /**
     * Join for interest-list cards: both loadInterests and loadRatings call this, and only the
     * call that finds both results prepares the content.
     */
    private void applyRatings() {
        if (interestList != null) {
            RatingRanks ratingRanks = this.ratingRanks;
            if (ratingRanks != null) {
                SubjectInterestsScreener screener = (SubjectInterestsScreener) this.screener;
                screener.setData(ratingRanks, interestList);
                screener.prepareContent();
            }
        }
    }

    private void applySubjectScreener() {
        // The theme is set before prepareContent, on every call, even when the content is not
        // applied yet. Without a colour scheme it is the light one, as on the subject page.
        if (subject.colorScheme == null || !subject.colorScheme.isDark) {
            setTheme(R.style.LightTheme);
        } else {
            setTheme(R.style.DarkTheme);
        }
        // Join for subject cards. For a movie whose ratings are shown, loadRatings and
        // loadCelebrities both call this, and whichever finishes second prepares the card.
        boolean shouldApply = false;
        if (TextUtils.equals(subject.type, "book")) {
            shouldApply = hasSubjectData() && bookAuthors != null;
        } else if (TextUtils.equals(subject.type, "movie")
                || TextUtils.equals(subject.type, "tv")) {
            shouldApply = hasSubjectData() && celebrityList != null;
        } else {
            shouldApply = hasSubjectData();
        }
        if (shouldApply) {
            SubjectScreener screener = (SubjectScreener) this.screener;
            screener.setExtras(ratingRanks, celebrityList, bookAuthors);
            screener.prepareContent();
        }
    }

    /**
     * True once ratings have arrived, or at once when the subject shows no rating.
     */
    private boolean hasSubjectData() {
        return ratingRanks != null || !DataUtils.shouldShowRating(subject.type, subject.inBlackList);
    }

    /**
     * Hands the screener's views to the card in reverse list order, then hides the card
     * decorations once every view is in.
     */
    @Override
    public final void layoutCards(List<View> subjectViews) {
        for (int i = subjectViews.size() - 1; i >= 0; i--) {
            shareCardView.addContentView(subjectViews.get(i));
        }
        screener.hideCardDecorations();
    }

    /**
     * A failed request is ignored and celebrityList stays null.
     */
    private void loadCelebrities() {
        HttpRequest request = SubjectApi.getCelebrities(Uri.parse(subject.uri).getPath(),
                new Listener<CelebrityList>() {
                    @Override
                    public void onSuccess(CelebrityList celebrityList) {
                        if (!isFinishing()) {
                            ShareCardActivity.this.celebrityList = celebrityList;
                            applySubjectScreener();
                        }
                    }
                },
                new ErrorListener() {
                    @Override
                    public boolean onError(FrodoError error) {
                        return true;
                    }
                });
        request.tag = this;
        addRequest(request);
    }

    /**
     * As with celebrities, a failure leaves bookAuthors null.
     */
    private void loadBookAuthors() {
        HttpRequest.Builder<BookAuthors> builder = SubjectApi.getBookAuthors(Uri.parse(subject.uri).getPath());
        builder.listener = new Listener<BookAuthors>() {
            @Override
            public void onSuccess(BookAuthors authors) {
                if (!isFinishing()) {
                    bookAuthors = authors;
                    applySubjectScreener();
                }
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                return true;
            }
        };
        builder.tag = this;
        builder.submit();
    }

    /**
     * Asks for the first 15 interests with status "done", sending an order_by=hot header, and
     * stores the list for applyRatings.
     */
    private void loadInterests() {
        HttpRequest.Builder<InterestList> builder = SubjectApi.getInterestList(Uri.parse(subject.uri).getPath(), 0,
                15, "done", new Listener<InterestList>() {
                    @Override
                    public void onSuccess(InterestList interestList) {
                        if (!isFinishing()) {
                            ShareCardActivity.this.interestList = interestList;
                            applyRatings();
                        }
                    }
                },
                new ErrorListener() {
                    @Override
                    public boolean onError(FrodoError error) {
                        return false;
                    }
                });
        builder.header("order_by", "hot");
        builder.tag = this;
        addRequest(builder.build());
    }

    /**
     * Routes the result by type to the matching join method and always returns true.
     */
    private boolean loadRatings(String subjectUri) {
        HttpRequest.Builder<RatingRanks> builder = SubjectApi.getRatingRanks(Uri.parse(subjectUri).getPath());
        builder.listener = new Listener<RatingRanks>() {
            @Override
            public void onSuccess(RatingRanks rank) {
                if (!isFinishing()) {
                    ratingRanks = rank;
                    if (TextUtils.equals(shareType, ScreenShotUtils.interestsType)) {
                        applyRatings();
                    } else if (TextUtils.equals(shareType, ScreenShotUtils.subjectType)) {
                        applySubjectScreener();
                    }
                }
            }
        };
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                return true;
            }
        };
        builder.tag = this;
        builder.submit();
        return true;
    }

    /**
     * Down, move and up all restart the same widget animation; other actions are ignored.
     */
    @Override
    public final void onTouch(MotionEvent ev) {
        int action = MotionEventCompat.getActionMasked(ev);

        switch(action) {
            case (MotionEvent.ACTION_DOWN):
                animateShareWidget();
                break;
            case (MotionEvent.ACTION_UP):
                animateShareWidget();
                break;
            case (MotionEvent.ACTION_MOVE):
                animateShareWidget();
                break;
            default:
                return;
        }
    }

    /**
     * Every touch schedules a delayed tap record that later queues hideRunnable. The widget slides
     * away only when there is something to reveal and no animation or hide is pending.
     */
    private void animateShareWidget() {
        mPhotosContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Touches within 1000 ms of the previous one cancel the queued hideRunnable, so
                // continued touching keeps the widget away and the restore runs 1000 ms after the
                // last touch.
                if (photosContainerAnimating || shareWidgetAnimating) return;
                previousTapTime = lastTapTime;
                lastTapTime = System.currentTimeMillis();
                if (lastTapTime - previousTapTime > 0
                        && lastTapTime - previousTapTime < 1000) {
                    mPhotosContainer.removeCallbacks(hideRunnable);
                    shareWidgetAnimating = false;
                }
                hideScheduled = true;
                mPhotosContainer.postDelayed(hideRunnable, 1000);
            }
        }, 300);

        if (!photosLoaded && !anonymousSettingsShown) return;
        if (photosContainerAnimating || shareWidgetAnimating || hideScheduled) return;
        photosContainerAnimating = true;

        mPhotosContainer.post(new Runnable() {
            @Override
            public void run() {
                // Measured lazily after layout as the photo strip height plus the switch height;
                // for example 300 px + 150 px gives a 450 px slide.
                if (shareWidgetOffset == 0) {
                    shareWidgetOffset = mPhotosContainer.getHeight() + mAnnoymousSettings.getHeight();
                }
                mPhotosContainer.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        photosContainerAnimating = false;
                        if (lastTapTime - previousTapTime > 0
                                && lastTapTime - previousTapTime < 1000) {
                            mPhotosContainer.removeCallbacks(hideRunnable);
                            shareWidgetAnimating = false;
                        }
                        hideScheduled = true;
                        mPhotosContainer.postDelayed(hideRunnable, 1000);
                    }
                }, 300);

                // fillAfter keeps the widget at its slid position after the 300 ms animation ends,
                // until hideRunnable animates it back.
                TranslateAnimation animation = new TranslateAnimation(
                        0, 0, 0, shareWidgetOffset);
                animation.setInterpolator(new AccelerateInterpolator());
                animation.setFillAfter(true);
                animation.setDuration(300);
                mShareWidget.startAnimation(animation);
            }
        });
    }

    /**
     * Held in a field because Picasso keeps only a weak reference to a Target; the load goes
     * through setupViews or a cover pick.
     */
    Target blurTarget = new com.squareup.picasso.Target() {
        @Override
        public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            if (isFinishing() || bitmap == null) {
                return;
            }

            TaskBuilder.create(new Callable<Bitmap>() {
                @Override
                public Bitmap call() {
                    // Blurring runs on a background task with radius 20, and the result is checked
                    // against isFinishing before use.
                    return Blur.blur(AppContext.getContext(), bitmap, 20);
                }
            }, new SimpleTaskCallback<Bitmap>() {
                @Override
                public void onTaskSuccess(Bitmap result, Bundle data) {

                    if (isFinishing() || result == null) {
                        return;
                    }
                    blurredBitmap = result;
                    // The blurred bitmap is tinted in place, first with the subject colour at
                    // alpha 204, then with the dim colour.
                    Canvas canvas = new Canvas(blurredBitmap);
                    canvas.drawColor(overlayColor);
                    canvas.drawColor(dimColor);
                    mBlurBackground.setImageBitmap(blurredBitmap);

                    // The header takes the top 73 dp of the backdrop view (219 px at density 3),
                    // so header and backdrop join without a seam.
                    Bitmap bmp = Bitmap.createBitmap(UIUtils.getScreenWidth((Context) ShareCardActivity.this),
                            UIUtils.dip2px(ShareCardActivity.this, 73), blurredBitmap.getConfig());
                    Canvas bitmapCanvas = new Canvas(bmp);
                    mBlurBackground.draw(bitmapCanvas);
                    mHeader.setBackground(new BitmapDrawable(bmp));
                }
            }, ShareCardActivity.this).start();
        }

        @Override
        public final void onBitmapFailed(Exception e, Drawable drawable) {
        }

        @Override
        public final void onPrepareLoad(Drawable drawable) {
        }
    };

    /**
     * Slides the widget from shareWidgetOffset back to 0 over 300 ms; the && binds first, so it
     * also stops when an animation is running.
     */
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideScheduled = false;
            if (!photosLoaded && !anonymousSettingsShown
                    || shareWidgetAnimating) return;

            shareWidgetAnimating = true;
            mPhotosContainer.post(new Runnable() {
                @Override
                public void run() {

                    TranslateAnimation animation = new TranslateAnimation(
                            0, 0, shareWidgetOffset, 0);
                    animation.setInterpolator(new AccelerateInterpolator());
                    animation.setFillAfter(true);
                    animation.setDuration(300);
                    mPhotosContainer.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            shareWidgetAnimating = false;
                        }
                    }, 300);
                    mShareWidget.startAnimation(animation);
                }
            });
        }
    };

    /**
     * Loads up to 30 photos of the subject into the strip shown under movie and tv cards.
     */
    private void loadPhotos() {
        HttpRequest.Builder<PhotoList> builder = SubjectApi.getPhotos(Uri.parse(subject.uri).getPath(), 0, 30);
        builder.listener = new Listener<PhotoList>() {
            @Override
            public void onSuccess(PhotoList photoList) {
                // Fewer than three photos leaves the strip hidden and photosLoaded false, so
                // touches do not slide the widget for it.
                if (photoList == null || photoList.photos == null || photoList.photos.size() < 3) {
                    photosLoaded = false;
                    return;
                }
                photosLoaded = true;
                mPhotosContainer.setVisibility(View.VISIBLE);
                final ArrayList<Photo> photos = photoList.photos;
                for (final Photo photo : photos) {
                    final View photoView = LayoutInflater.from(ShareCardActivity.this).inflate(R.layout.view_share_card_photo_item,
                            mPhotosContent, false);

                    // Only the first photo gets a 16 dp left margin and only the last a 10 dp
                    // right margin; the rest keep their inflated layout params.
                    if (photos.indexOf(photo) == 0) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(UIUtils.dip2px(ShareCardActivity.this, 16), 0, 0, 0);
                        photoView.setLayoutParams(params);
                    } else if (photos.indexOf(photo) == photos.size() - 1) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, 0, UIUtils.dip2px(ShareCardActivity.this, 10), 0);
                        photoView.setLayoutParams(params);
                    }

                    final CircleImageView view = (CircleImageView) photoView.findViewById(R.id.item);
                    final FrameLayout layout = (FrameLayout) photoView.findViewById(R.id.selected);
                    final TextView textView = (TextView) photoView.findViewById(R.id.number);
                    ImageLoaderManager.load(photo.image.normal.url).into(view, null);
                    // Labels are 1-based, so the first photo reads 1.
                    textView.setText(photos.indexOf(photo) + 1 + "");

                    // The marker starts on the photo matching the cover and always on the first,
                    // so two photos can start marked.
                    if (TextUtils.equals(photo.uri, subject.coverUrl) || photos.indexOf(photo) == 0) {
                        layout.setVisibility(View.VISIBLE);
                    } else {
                        layout.setVisibility(View.GONE);
                    }
                    photoView.setTag(photo);
                    photoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Moves the marker to the tapped photo, swaps the card cover and marks
                            // the card content dirty, so the next share renders anew.
                            final Photo photo = (Photo) v.getTag();
                            for (int i = 0; i < mPhotosContent.getChildCount(); i++) {
                                FrameLayout layout = (FrameLayout) mPhotosContent.getChildAt(i).findViewById(R.id.selected);
                                layout.setVisibility(View.GONE);
                            }
                            layout.setVisibility(View.VISIBLE);
                            TrackUtils.trackEvent(ShareCardActivity.this, "custom_cover");
                            savedImageFile = null;
                            shareCardView.contentDirty = true;
                            ShareCardCoverView coverView = shareCardView.mShareCover;
                            ImageLoaderManager.load(photo.image.large.url).into(coverView.mCover, null);

                            int[] location = new int[2];
                            shareCardView.mShareCover.getLocationInWindow(location);
                            // When more than half of the cover has scrolled above the window, the
                            // card scrolls back by that offset. Example: a 600 px cover at y =
                            // −400 is below −300, so scrollBy(0, −400).
                            if (location[1] < -shareCardView.mShareCover.getHeight() / 2) {
                                shareCardView.scrollBy(0, location[1]);
                            }
                            if (ScreenShotUtils.interestType.equals(shareType)) {
                                // For ScreenShotUtils.interestType the blurred backdrop is rebuilt from the
                                // picked photo.
                                ImageLoaderManager.load(photo.image.normal.url).into(blurTarget);
                            }
                            // 为了保证在cover切换之后能够向中间滚动，此处需要计算一下距离
                            int[] indexLocation = new int[2];
                            v.getLocationInWindow(indexLocation);
                            // Example on a 1080 px screen at density 3: the limit is 540 − 60 =
                            // 480 px, and a photo tapped at x = 700 scrolls the strip right by 700
                            // − 150 = 550 px.
                            if (indexLocation[0] > UIUtils.getScreenWidth((Context) ShareCardActivity.this) / 2 - UIUtils.dip2px(ShareCardActivity.this, 20)) {
                                final int left = indexLocation[0];
                                mPhotos.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mPhotos.smoothScrollBy(left - UIUtils.dip2px(ShareCardActivity.this, 50), 0);
                                    }
                                });
                            }
                        }
                    });
                    mPhotosContent.addView(photoView);
                }

            }
        };
        // A failed request leaves the strip hidden.
        builder.errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                return false;
            }
        };
        builder.submit();
    }
}
