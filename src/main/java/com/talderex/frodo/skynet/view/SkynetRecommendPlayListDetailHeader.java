/*
 * Builds and drives the header of a recommended-playlist screen: a horizontal card slider of
 * videos above a detail panel that always describes the active card. createView inflates the
 * layout, wires the slider adapter, the card layout manager and the snap helper, and attaches
 * every click handler. bindView and setData then feed videos into the adapter. Each time scrolling
 * settles, bindCurrentVideo reads the active position and refreshes the title, rating, genres,
 * vendor icons, intro, interest icons and background mask. The buttons act on the active video:
 * they mark or unmark interest, open the rating and vendor dialogs, and fetch similar videos,
 * which either open in a separate fragment or are spliced into the slider after the source card.
 * createView must run before any binding method, because those methods use the views and the
 * layoutManager that it assigns.
 */
package com.talderex.frodo.skynet.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindInt;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.view.newrecylview.HeaderFooterRecyclerAdapter;
import com.talderex.frodo.baseproject.view.spantext.AutoLinkTextView;
import com.talderex.frodo.fangorns.model.Rating;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.skynet.SkynetApi;
import com.talderex.frodo.skynet.SkynetSubjectClickInterface;
import com.talderex.frodo.skynet.fragment.SkynetRatingDialogFragment;
import com.talderex.frodo.skynet.fragment.SliderAdapter;
import com.talderex.frodo.skynet.fragment.VendorsDialogFragment;
import com.talderex.frodo.skynet.fragment.VideoRecommendationsFragment;
import com.talderex.frodo.skynet.model.SkynetPlayList;
import com.talderex.frodo.skynet.model.SkynetVideo;
import com.talderex.frodo.skynet.model.SkynetVideos;
import com.talderex.frodo.skynet.model.Vendor;
import com.talderex.frodo.skynet.widget.GradientView;
import com.talderex.frodo.skynet.widget.cardslider.CardSliderLayoutManager;
import com.talderex.frodo.skynet.widget.cardslider.CardSnapHelper;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.fragment.legacy.DataUtils;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.util.SubjectActionUtils;
import com.talderex.frodo.subject.util.Utils;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.TimeUtils;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class SkynetRecommendPlayListDetailHeader implements HeaderFooterRecyclerAdapter.IRecyclerItemView, SkynetSubjectClickInterface {

    /**
     * Set at the end of the first bindView call, so later calls return at once. Fresh data reaches
     * the views after that only through setData.
     */
    private boolean isBound = false;
    /**
     * True while a loadSimilarVideos request is in flight, so further taps are ignored until the
     * success or error callback resets it.
     */
    private boolean isRequesting = false;
    /**
     * Taken from the RecyclerView in createView. getActivePosition(0) on it is the source of every
     * "current card" index in this class, and -1 means no card is active.
     */
    CardSliderLayoutManager layoutManager;
    CardSnapHelper cardSnapHelper;
    @BindView(R.id.basic_info_layout)
    View mBasicInfoView;

    @BindView(R.id.recycler_view)
    public RecyclerView mMovieListRecyclerView;

    private SkynetVideos videos;
    private SkynetPlayList playList;

    @BindView(R.id.vendor_layout)
    LinearLayout mVendorLayout;

    @BindView(R.id.play_layout)
    LinearLayout mPlayLayout;

    @BindView(R.id.ic_collect)
    ImageView mAddView;

    @BindView(R.id.recommendation_video)
    ImageView mRecommendationsView;

    @BindView(R.id.ic_star)
    ImageView mStarView;

    @BindView(R.id.action_layout)
    FrameLayout mActionLayout;

    @BindView(R.id.name)
    TextView mName;

    @BindView(R.id.type_info)
    TextView mTypeInfo;

    @BindView(R.id.similar_name)
    TextView mSimilarName;

    @BindView(R.id.update_time)
    TextView mCreateAt;

    @BindView(R.id.subject_ratingBar)
    RatingBar mRatingBar;

    @BindView(R.id.rating_grade)
    TextView mRatingGrade;

    @BindView(R.id.intro)
    AutoLinkTextView mIntro;

    @BindView(R.id.card_bottom_mask)
    GradientView mCardBottomMask;

    @BindView(R.id.recommend_hint)
    TextView mRecommendHint;

    @BindInt(android.R.integer.config_shortAnimTime)
    int mAnimDuration;

    private Context context;

    /**
     * Grows by one id each time appendVideoId runs, with a comma separating the entries.
     */
    private StringBuilder videoIds = new StringBuilder();

    /**
     * When true, bindView keeps cards already in the adapter, and bindCurrentVideo skips view
     * tracking.
     */
    private boolean isUpdate;

    /**
     * Goes into the interest bus event and into the play-source tracking event. The exact value
     * "recommend" also lets bindSimilarInfo show the playlist update time.
     */
    String playListId;

    public SliderAdapter sliderAdapter;

    public SkynetRecommendPlayListDetailHeader(Context context, String playListId) {
        this.context = context;
        this.playListId = playListId;
    }

    /**
     * Before createView has run, sliderAdapter is null, so the arguments are only stored and the
     * first bindView applies them. Afterwards the videos are added to the existing adapter and the
     * detail panel is refreshed at once.
     */
    public final void setData(SkynetVideos videos, SkynetPlayList playList, boolean isUpdate) {
        this.videos = videos;
        this.playList = playList;
        this.isUpdate = isUpdate;

        if (sliderAdapter != null && videos != null) {
            sliderAdapter.addAll2(videos.videos);
            bindCurrentVideo();
        }
    }

    /**
     * Returns -1 before createView has built the adapter, which keeps "not created yet" apart from
     * an adapter with zero cards.
     */
    public final int getItemCount2() {
        return sliderAdapter == null ? -1 : sliderAdapter.getDataCount();
    }

    public final void clearAdapter() {
        if (sliderAdapter != null) {
            sliderAdapter.clear2();
        }
    }

    @Override
    public final View createView(ViewGroup parent) {
        // The views must be inflated and bound before the adapter, listeners and layoutManager are
        // set up, because all of them reference the bound fields.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.skynet_recommend_playlistdetail_header,
                parent, false);
        ButterKnife.bind(this, view);

        sliderAdapter = new SliderAdapter(context);
        sliderAdapter.clickListener = this;

        mMovieListRecyclerView.setAdapter(sliderAdapter);
        mMovieListRecyclerView.setHasFixedSize(true);
        // Hides the action buttons while the user drags and rebuilds the detail panel only once
        // the slider comes to rest, so the panel never shows a card that is passing by.
        mMovieListRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // At rest, the panel is bound to the snapped card and its id is recorded. The
                // action layout is then shown again after the drag had hidden it.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    bindCurrentVideo();
                    appendVideoId();
                    mActionLayout.setVisibility(View.VISIBLE);
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mActionLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A negative dx scrolls back toward earlier cards. If the active card is still the
                // last one, the end-of-list hint is hidden early rather than waiting for the next
                // idle state.
                if (dx < 0) {
                    int position = layoutManager.getActivePosition(0);
                    if (mRecommendHint.getVisibility() == View.VISIBLE && position == sliderAdapter.getDataCount() - 1) {
                        mRecommendHint.setVisibility(View.GONE);
                    }
                }
            }
        });

        // The cast requires the layout XML to give this RecyclerView a CardSliderLayoutManager;
        // any other manager throws ClassCastException here.
        layoutManager = (CardSliderLayoutManager) mMovieListRecyclerView.getLayoutManager();

        cardSnapHelper = new CardSnapHelper();
        // The snap helper settles each fling on a single card, which is what makes
        // getActivePosition point at a whole card.
        cardSnapHelper.attachToRecyclerView(mMovieListRecyclerView);

        mStarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must be an AppCompatActivity, or this cast fails on click. The
                // rating dialog gets the active video, or null if none is active.
                SkynetRatingDialogFragment.show((AppCompatActivity) context, getCurrentVideo(), playList, false, "");
                Tracker.trackPageView(AppContext.getApp(), "skynet_recommend");
            }
        });

        mAddView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both guards stop the click before login is checked, so a user who is logged out
                // is never sent to login for an empty slider.
                if (sliderAdapter == null) {
                    return;
                }
                final SkynetVideo video = getCurrentVideo();
                if (video == null) {
                    return;
                }

                if (!FrodoAccountManager.getInstance().isLogin()) {
                    LoginUtils.login(context, "subject");
                    return;
                }

                // The sub-type is preferred over the type when building the target. For example,
                // subType "tv" with id "123" gives "tv/123".
                String type = !TextUtils.isEmpty(video.subType) ? video.subType : video.type;
                String targetId = type + "/" + video.id;
                // The button works as a toggle: a video whose interest status is "mark" is
                // unmarked, and every other state, including no interest, is marked.
                if (video.interest != null && TextUtils.equals(video.interest.status, "mark")) {
                    HttpRequest.Builder builder = SubjectApi.unmarkInterest(targetId);
                    builder.listener = new Listener() {
                        @Override
                        public void onSuccess(Object o) {
                            // Clearing the interest makes bindInterestState fall into its null
                            // branch, which restores the plain add and star icons.
                            video.interest = null;
                            bindBackground(video);
                            Toaster.showTextRes(AppContext.getApp(), R.string.skynet_delete_success_toast, AppContext.getApp());
                        }
                    };
                    builder.errorListener = new ErrorListener() {
                        @Override
                        public boolean onError(FrodoError error) {
                            return false;
                        }
                    };
                    builder.submit();
                } else {
                    // The mark call's booleans and empty fields are passed as they are; only the
                    // target id varies per video.
                    HttpRequest.Builder builder = SubjectApi.markInterest(targetId, 0, 0, null, null,
                            null, false,
                            true, false);
                    builder.listener = new Listener() {
                        @Override
                        public void onSuccess(Object o) {
                            Interest interest = (Interest) o;
                            // The local state is updated only when the server answers with a
                            // "mark" status. Any other reply leaves the icons unchanged and posts
                            // no event.
                            if (interest != null && TextUtils.equals(interest.status, "mark")) {
                                video.interest = interest;
                                bindInterestState(video);
                                Toaster.showTextRes(AppContext.getApp(), R.string.skynet_add_success_toast, AppContext.getApp());

                                Bundle bundle = new Bundle();
                                bundle.putParcelable("skynet_video", video);
                                bundle.putParcelable("interest", video.interest);
                                if (!TextUtils.isEmpty(playListId)) {
                                    bundle.putString("key_playlist_id", playListId);
                                }
                                // Other screens subscribed to the bus receive the marked video,
                                // its interest and, when known, the playlist id under event code
                                // 5124.
                                BusProvider.BusEvent eventBus = new BusProvider.BusEvent(5124, bundle);
                                BusProvider.getBus().post(eventBus);

                                // Any exception from JSONObject.put or from tracking is printed
                                // and ignored, so a tracking failure never undoes the mark already
                                // applied above.
                                JSONObject object = new JSONObject();
                                try {
                                    object.put("subject_id", video.id);
                                    object.put("list_id", video.reqId);
                                    object.put("is_similar", !TextUtils.isEmpty(video.similarVideoName) ? "true" : "false");
                                    Tracker.trackEvent(AppContext.getApp(), "wish_recommend_subject", object.toString());
                                    SubjectActionUtils.trackMark(AppContext.getApp(), video, "skynet_recommend");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    };
                    builder.errorListener = new ErrorListener() {
                        @Override
                        public boolean onError(FrodoError error) {
                            return false;
                        }
                    };
                    builder.submit();
                }

            }
        });

        // Similar videos need an active card and a logged-in user. loadSimilarVideos then applies
        // its own checks on the uri, the type and any request in flight.
        mRecommendationsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sliderAdapter == null) {
                    return;
                }
                SkynetVideo video = getCurrentVideo();
                if (video == null) {
                    return;
                }
                if (!FrodoAccountManager.getInstance().isLogin()) {
                    LoginUtils.login(context, null);
                    return;
                }
                loadSimilarVideos(video, false);
                Tracker.trackPageView(AppContext.getApp(), "show_similar_subjects");
            }
        });

        mBasicInfoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SkynetVideo video = getCurrentVideo();
                int position = getCurrentPosition();
                if (video == null) {
                    return;
                }
                // The app uri is tried first and the web url second. If both are empty nothing
                // opens, but the click is still tracked.
                if (!TextUtils.isEmpty(video.uri)) {
                    com.talderex.frodo.baseproject.util.Utils.openUri(video.uri);
                } else if (!TextUtils.isEmpty(video.getUrl())) {
                    com.talderex.frodo.baseproject.util.Utils.openUri(video.getUrl());
                }
                trackVideoClick(video, position);
            }
        });

        mPlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SkynetVideo video = getCurrentVideo();
                if (video == null) {
                    return;
                }

                // Opens the vendor list for the active video. The tracking event that follows uses
                // this header's playListId, whereas marking uses the video's own reqId.
                VendorsDialogFragment.show((AppCompatActivity) context, video, true);

                JSONObject object = new JSONObject();
                try {
                    object.put("subject_id", video.id);
                    object.put("list_id", playListId);
                    object.put("is_similar", !TextUtils.isEmpty(video.similarVideoName) ? "true" : "false");
                    Tracker.trackEvent(AppContext.getApp(), "show_recommend_source_list", object.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return view;
    }

    @Override
    public final void bindView(View view) {
        // The isBound guard below makes repeated bind calls by the recycler adapter cheap and
        // keeps them from resetting the slider position.
        if (isBound) {
            return;
        }

        // Playlists without a background image switch the header text to gray colors, presumably
        // for contrast on a plain background. Playlists with an image keep the layout's colors.
        if (playList != null && !playList.hasBgImage()) {
            mCreateAt.setTextColor(Res.getColor(R.color.douban_gray_55_percent));
            mName.setTextColor(Res.getColor(R.color.douban_gray));
            mTypeInfo.setTextColor(Res.getColor(R.color.douban_gray_55_percent));
            mRatingGrade.setTextColor(Res.getColor(R.color.douban_gray_55_percent));
        }

        SkynetVideos videos = this.videos;
        // The adapter is refilled on a first load, or on an update that arrives while the adapter
        // is empty. An update that finds cards already present leaves them in place.
        if (sliderAdapter != null && (!isUpdate || sliderAdapter.getDataCount() <= 0) && videos != null
                && videos.videos != null && !videos.videos.isEmpty()) {

            sliderAdapter.clear2();
            if (sliderAdapter != null) {
                // After clearing, the layout manager's anchor and cached views are reset so the
                // refilled slider starts at the first card instead of an old position.
                if(sliderAdapter.getDataCount()==0 ) {
                    layoutManager.anchorPosition = 0;
                    layoutManager.viewCache.clear();
                }
                sliderAdapter.addAll2(videos.videos);
            }
            bindCurrentVideo();
            appendVideoId();
        }

        // This flag is set even when no videos were available, so a later bindView will not load
        // them; setData has to supply them.
        isBound = true;
    }

    final void bindCurrentVideo() {
        // -1 means the layout manager has no active card yet, for example before the first layout
        // pass, so nothing in the panel changes.
        int position = layoutManager.getActivePosition(0);
        if (position == -1) {
            return;
        }

        // The hint is shown only on the last card. With 8 cards, position 7 shows it and positions
        // 0 to 6 hide it.
        if (position == sliderAdapter.getDataCount() - 1) {
            mRecommendHint.setVisibility(View.VISIBLE);
        } else {
            mRecommendHint.setVisibility(View.GONE);
        }

        // This guards against an active position left over from data that has since shrunk, so
        // getItem is called only with a valid index.
        if (position >= sliderAdapter.getDataCount()) {
            return;
        }
        mActionLayout.setVisibility(View.VISIBLE);
        SkynetVideo video = (SkynetVideo) sliderAdapter.getItem(position);
        bindSimilarInfo(video);
        bindBackground(video);
        // When a year is present, the title and the formatted year are drawn in two colors, dark
        // for the title and faded for the year. Otherwise only the plain title is set.
        if (!TextUtils.isEmpty(video.year)) {
            String year = Res.getFormattedString(R.string
                    .movie_release_year, video.year);
            Utils.setTwoColorTextOnPreDraw(mName, null, video.title, year,
                    Res.getColor(R.color.douban_gray),
                    Res.getColor(R.color.douban_gray_55_percent));
        } else {
            mName.setText(video.title);
        }
        bindRating(video);
        bindVendors(video.vendors);
        bindTypeInfo(video);
        bindIntro(video);

        // View tracking is skipped when this header was filled by an update. trackVideoView also
        // suppresses repeats for each video object.
        if (!isUpdate) {
            trackVideoView(position);
        }
    }

    /**
     * Runs on every idle scroll, so it can add the same id more than once when the slider settles
     * on the same card again.
     */
    final void appendVideoId() {
        int position = layoutManager.getActivePosition(0);
        if (position == -1) {
            return;
        }
        if (position >= sliderAdapter.getDataCount()) {
            return;
        }
        SkynetVideo video = (SkynetVideo) sliderAdapter.getItem(position);
        // A comma goes first whenever the builder already has text or the active card is past the
        // first. Starting at position 0 gives "a", and a later idle at position 1 gives "a,b".
        if (position > 0 || videoIds.length() > 0) {
            videoIds.append(",");
        }
        videoIds.append(video.id);
    }

    /**
     * An empty or null vendor list leaves no icons shown. At most the first
     * three vendors are shown.
     */
    private void bindVendors(List<Vendor> vendors) {
        mVendorLayout.removeAllViews();
        if (vendors == null || vendors.size() == 0) {
            return;
        }

        // With five vendors, only indices 0 to 2 get icons. The views are removed first, so icons
        // from the previous card never remain.
        for (int i = 0; i < Math.min(vendors.size(), 3); i++) {
            addVendorIcon(vendors.get(i));
        }
    }

    private void addVendorIcon(Vendor vendor) {
        if (vendor == null) {
            return;
        }
        ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.item_vendor_simple,
                mVendorLayout, false);
        ImageLoaderManager.loadDefaultAvatar(vendor.icon).into(imageView, null);
        mVendorLayout.addView(imageView);
    }

    private void bindIntro(final SkynetVideo video) {
        if (TextUtils.isEmpty(video.blurb)) {
            mIntro.setVisibility(View.GONE);
        } else {
            mIntro.setVisibility(View.VISIBLE);
            mIntro.setStyleText(video.blurb);
            // The line count is known only after layout, so the decision to collapse waits for the
            // first global layout.
            mIntro.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself straight away so it runs once per bind. The
                    // method name depends on the API level, with the older spelling used before
                    // Jelly Bean.
                    if (com.talderex.frodo.baseproject.util.Utils.isJellyBeanOrLater()) {
                        mIntro.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        mIntro.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    mIntro.setStyleText(video.blurb);

                    // Intros longer than two lines are shortened to two lines ending in "..." and
                    // the "more" label. Shorter ones stay in full and lose the expand click.
                    if (mIntro.getLineCount() > 2) {

                        if (mIntro.getLineCount() >= 2) {
                            // Blank lines are collapsed and HTML stripped before measuring, so the
                            // line breaks read from the layout match the plain text that is cut.
                            String text = com.talderex.frodo.baseproject.util.Utils.collapseBlankLines(video.blurb);
                            text = com.talderex.frodo.baseproject.util.Utils.stripHtml(text);
                            mIntro.setText(text);
                            if (!TextUtils.isEmpty(text) && mIntro.getLayout() != null && mIntro.getLineCount() > 2) {
                                // Cut the second line so that it ends with "..." and the "more" hint
                                int lengthSmall = mIntro.getLayout().getLineStart(1);
                                String line2Text = text.substring(lengthSmall, mIntro.getLayout().getLineEnd(1));

                                String more = "..." + Res.getStringById(R.string.subject_tag_more);
                                int textWidth = measureTextWidth(line2Text + more, mIntro.getTextSize());
                                int screenWidth = UIUtils.getScreenWidth(context);
                                // The width budget is the screen width minus 66dp. On a 1080px
                                // screen at density 3, 66dp is 198px, which leaves 882px for the
                                // second line plus the suffix.
                                int expectWidth = screenWidth - UIUtils.dp2px(context, 66.0F);

                                // Drops one trailing character at a time, trimming spaces, and
                                // measures again until the second line plus "..." and the label
                                // fits inside the budget.
                                while (textWidth >= expectWidth) {
                                    line2Text = line2Text.substring(0, line2Text.length() - 1).trim();
                                    textWidth = measureTextWidth(line2Text + more, mIntro.getTextSize());
                                }

                                // The result is the untouched first line, the shortened second
                                // line and the suffix, all in one string that is then colored by
                                // spans.
                                String result = text.substring(0, lengthSmall) +
                                        line2Text.trim() + more;

                                SpannableString span = new SpannableString(result);
                                // All but the last two characters use the 40% black color. The
                                // final two characters, the tail of the label, get the lighter 20%
                                // color.
                                span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color
                                        .black_transparent_40)), 0, span.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color
                                        .black_transparent_20)), span.length() - 2, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                mIntro.setText(span);
                            }
                        }

                    } else {
                        mIntro.setStyleText(video.blurb);
                        mIntro.setOnClickListener(null);
                    }
                }
            });

            // Tapping expands the intro to the full styled blurb and lifts the line cap to 300,
            // then tracks the expand.
            mIntro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIntro.setStyleText(video.blurb);
                    mIntro.setMaxLines(300);

                    JSONObject object = new JSONObject();
                    try {
                        object.put("subject_id", video.id);
                        Tracker.trackEvent(AppContext.getApp(), "show_recomendation_detail", object.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Measures ink bounds with a new default Paint at the given size, not with the TextView's own
     * Paint. getTextBounds gives the tight glyph box rather than the advance width.
     */
    private static int measureTextWidth(String text, float textSize) {
        Rect rect = new Rect();

        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.width();
    }

    private void bindRating(SkynetVideo video) {
        Rating rating = video.rating;
        // A missing rating, or a value of 0 or less, shows five empty indicator stars and the "no
        // rating" text in place of a number.
        if (rating == null || rating.value <= 0) {
            mRatingBar.setNumStars(5);
            mRatingBar.setMax(5);
            mRatingBar.setIsIndicator(true);
            mRatingBar.setRating(0);
            mRatingGrade.setText(R.string.no_rating_value);
        } else {
            Utils.bindRating(mRatingBar, rating);

            // The BigDecimal is built from the decimal string form of the value, so rounding works
            // on the printed digits and not on binary noise.
            BigDecimal bigDecimal = new BigDecimal(String.valueOf(rating.value));
            // Mode 4 is ROUND_HALF_UP with one decimal place. 7.85 becomes "7.9" and 8 becomes
            // "8.0".
            bigDecimal = bigDecimal.setScale(1, 4);
            String text = bigDecimal.toString();
            mRatingGrade.setText(text);
            mRatingGrade.setVisibility(View.VISIBLE);
        }
    }

    private void bindTypeInfo(SkynetVideo video) {
        List<String> genres = video.genres;
        StringBuilder sb = new StringBuilder();
        // Genres are joined with a spaced backslash. ["Drama", "Crime"] gives "Drama \ Crime".
        if (genres != null && genres.size() > 0) {
            for (int i = 0; i < genres.size(); i++) {
                sb.append(genres.get(i));
                if (i != genres.size() - 1) {
                    sb.append(" \\ ");
                }
            }
        }
        // Only the first duration entry is appended, after another separator. Adding "120 min" to
        // the example gives "Drama \ Crime \ 120 min".
        if (hasDuration(video)) {
            sb.append(" \\ ");
            sb.append(video.durations.get(0));
        }

        mTypeInfo.setText(sb.toString());
    }

    private static boolean hasDuration(SkynetVideo video) {
        return video.durations != null && video.durations.size() > 0
                && !TextUtils.isEmpty(video.durations.get(0));
    }

    private void bindSimilarInfo(SkynetVideo video) {
        // A similar-video card names the video it was recommended from and hides the update time,
        // because the two share the slot above the title.
        if (!TextUtils.isEmpty(video.similarVideoName)) {
            mSimilarName.setVisibility(View.VISIBLE);
            mSimilarName.setText(Res.getFormattedString(R.string.skynet_similar_recommend,
                    video.similarVideoName));
            mCreateAt.setVisibility(View.GONE);
        } else {
            mSimilarName.setVisibility(View.GONE);
            // The update time shows only for the "recommend" playlist when it has an updatedAt
            // value. In every other case mCreateAt keeps whatever visibility it already had.
            if (playList != null && TextUtils.equals(playListId, "recommend") &&
                    !TextUtils.isEmpty(playList.updatedAt)) {
                Date date = TimeUtils.parseDate(playList.updatedAt, TimeUtils.dateTimeFormat);
                mCreateAt.setVisibility(View.VISIBLE);
                mCreateAt.setText(Res.getFormattedString(R.string.skynet_recommend_playlist_update_time_title,
                        TimeUtils.monthDayFormat.format(date)));
            }
        }
    }

    public final SkynetVideo getCurrentVideo() {
        int position = getCurrentPosition();
        // Returns null for -1 or any index past the adapter's size, so callers only have to check
        // for null.
        if (position >= 0 && position < sliderAdapter.getDataCount()) {
            return (SkynetVideo) sliderAdapter.getItem(position);
        } else {
            return null;
        }
    }

    public final int getCurrentPosition() {
        // Before createView has assigned layoutManager, this returns 0 rather than -1.
        return layoutManager != null ? layoutManager.getActivePosition(0) : 0;
    }

    @Override
    public final void onSubjectClick(int position) {
        if (sliderAdapter == null) {
            return;
        }
        // Tapping the active card opens it, tapping a card to its right scrolls to that card, and
        // tapping one to its left does nothing. With card 2 active, a tap on 2 opens it, 4 scrolls
        // and 1 is ignored.
        if (getCurrentPosition() == position) {
            SkynetVideo video = getCurrentVideo();
            if (!TextUtils.isEmpty(video.uri)) {
                // The query parameter event_source=skynet_recommend is added to whichever link is
                // used, app uri first and web url second.
                com.talderex.frodo.baseproject.util.Utils.openUri(Uri.parse(video.uri)
                        .buildUpon()
                        .appendQueryParameter("event_source", "skynet_recommend")
                        .toString());
            } else if (!TextUtils.isEmpty(video.getUrl())) {
                com.talderex.frodo.baseproject.util.Utils.openUri(Uri.parse(video.getUrl())
                        .buildUpon()
                        .appendQueryParameter("event_source", "skynet_recommend")
                        .toString());
            }
            trackVideoClick(video, position);
        } else if (position > getCurrentPosition()) {
            // The panel is rebound at once, while the smooth scroll is still running. The idle
            // callback binds again once the slider settles.
            mMovieListRecyclerView.smoothScrollToPosition(position);
            bindCurrentVideo();
        }

    }

    final void bindBackground(SkynetVideo video) {
        mActionLayout.setVisibility(View.VISIBLE);
        bindInterestState(video);

        // Without a header color, the mask keeps its previous gradient.
        if (!TextUtils.isEmpty(video.headerBgColor)) {

            String bgColor = video.headerBgColor;
            // Colors stored without a leading "#" get one, so "ff8800" and "#ff8800" both parse. A
            // malformed value makes parseColor throw, and the mask is then left as it was.
            if (!bgColor.contains("#")) {
                bgColor = "#" + video.headerBgColor;
            }

            try {
                int color = Color.parseColor(bgColor);
                int red = Color.red(color);
                int green = Color.green(color);
                int blue = Color.blue(color);
                // The gradient runs from the same RGB at alpha 0 to alpha 216 of 255, roughly 85%
                // opacity, so the card fades into the video's color.
                int startColor = Color.argb(0, red, green, blue);
                int endColor = Color.argb(216, red, green, blue);
                mCardBottomMask.setColorsAndRadius(startColor, endColor, 3, false, UIUtils.dp2px(context, 3.0F));

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    public final void bindInterestState(SkynetVideo video) {
        if (video == null) {
            return;
        }

        // Only null, "done", "mark" and "unmark" are handled. Any other status leaves both icons
        // exactly as the previous card set them.
        if (video.interest == null) {
            mStarView.setImageResource(R.drawable.ic_skynet_star);
            mAddView.setVisibility(View.VISIBLE);
            mAddView.setImageResource(R.drawable.ic_skynet_add);
        } else if (TextUtils.equals(video.interest.status, "done")) {
            mAddView.setVisibility(View.GONE);
            mStarView.setImageResource(R.drawable.ic_skynet_done);
        } else if (TextUtils.equals(video.interest.status, "mark")) {
            mAddView.setVisibility(View.VISIBLE);
            mAddView.setImageResource(R.drawable.ic_skynet_marked);
            mStarView.setImageResource(R.drawable.ic_skynet_star);
        } else if (TextUtils.equals(video.interest.status, "unmark")) {
            mAddView.setVisibility(View.VISIBLE);
            mAddView.setImageResource(R.drawable.ic_skynet_add);
            mStarView.setImageResource(R.drawable.ic_skynet_star);
        }
    }

    public final void loadSimilarVideos(final SkynetVideo video, final boolean isHidden) {
        // Requests go out only for videos with a uri whose type and blacklist flag allow similar
        // results. The uri's path becomes the request's subject path.
        if (TextUtils.isEmpty(video.uri) || !DataUtils.canShowSimilar(video.type, video.inBlackList)) {
            return;
        }

        // A request already in flight makes every further call return silently, including calls
        // with isHidden set.
        if (isRequesting) {
            return;
        }

        // A visible request shows a loading toast for up to 3000 ms. The success and error
        // callbacks hide it, and a hidden request shows nothing.
        if (!isHidden) {
            Toaster.showTextWithViews(AppContext.getApp(), Res.getStringById(R.string.skynet_processing_msg),
                    3000, com.talderex.frodo.baseproject.util.Utils.createLoadingView(AppContext.getApp()), null,
                    AppContext.getApp());
        }

        isRequesting = true;
        HttpRequest request = SkynetApi.getSkynetRecommendations(Uri.parse(video.uri).getPath(),
                true, isHidden,
                new Listener() {
                    @Override
                    public void onSuccess(Object o) {
                        ArrayList<SkynetVideo> videos = (ArrayList<SkynetVideo>) o;

                        // The result is dropped if the hosting activity is gone or finishing. In
                        // that branch isRequesting stays true.
                        if (context == null || ((context instanceof BaseActivity)
                                && ((BaseActivity) context).isFinishing())) {
                            return;
                        }
                        isRequesting = false;
                        if (isHidden) {
                            // In hidden mode, each returned video not already in the adapter is
                            // labelled with the source title and inserted after it, in the
                            // returned order. With the source at index 4, two new videos land at 5
                            // and 6.
                            if (videos != null && videos.size() != 0) {
                                int inserted = 0;
                                for (int i = 0; i < videos.size(); i++) {
                                    if (!sliderAdapter.getData().contains(videos.get(i))) {
                                        videos.get(i).similarVideoName = video.title;
                                        sliderAdapter.insert(sliderAdapter.indexOfData(video)
                                                + 1 + inserted, videos.get(i));
                                        inserted++;
                                    }
                                }
                            }
                        } else {
                            // In visible mode, the toast is replaced by a recommendations fragment
                            // that gets the list as it arrived. The context must be a BaseActivity
                            // for this cast.
                            Toaster.hide(AppContext.getApp());
                            VideoRecommendationsFragment fragment = VideoRecommendationsFragment.newInstance(video.title);
                            fragment.videos = videos;
                            fragment.showFrom((BaseActivity) context);
                        }

                    }
                },
                new ErrorListener() {
                    @Override
                    public boolean onError(FrodoError error) {
                        // Errors hide the toast and reset the flag, so the user can try again.
                        Toaster.hide(AppContext.getApp());
                        isRequesting = false;
                        return true;
                    }
                });
        request.body = this;
        FrodoApi.getInstance().submit(request);
    }

    /**
     * The event name depends on whether the card came from a similar-video insert. Both names
     * carry the id, the slider index and the algorithm JSON.
     */
    private static void trackVideoClick(SkynetVideo video, int position) {
        JSONObject object = new JSONObject();
        try {
            boolean similar = !TextUtils.isEmpty(video.similarVideoName);
            object.put("subject_id", video.id);
            object.put("index", position);
            object.put("alg_json", video.algJson);
            if (similar) {
                Tracker.trackEvent(AppContext.getApp(), "enter_pop_recommend_subject", object.toString());
            } else {
                Tracker.trackEvent(AppContext.getApp(), "enter_recommend_subject", object.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trackVideoView(int position) {
        // An index at or beyond the adapter's size is ignored, so a stale position cannot reach
        // getItem.
        if (position >= sliderAdapter.getDataCount()) {
            return;
        }
        SkynetVideo current = (SkynetVideo) sliderAdapter.getItem(position);
        // activeCardShowed is stored on the video object, so each object is reported at most once,
        // however often its card becomes active again.
        if (current == null || current.activeCardShowed) {
            return;
        }

        JSONObject object = new JSONObject();
        try {
            object.put("subject_id", current.id);
            object.put("alg_json", current.algJson);
            object.put("index", position);
            if (!TextUtils.isEmpty(current.similarVideoName)) {
                Tracker.trackEvent(AppContext.getApp(), "view_skn_pop_recommend_subject", object.toString());
            } else {
                Tracker.trackEvent(AppContext.getApp(), "view_skn_recommend_subject", object.toString());
            }
            // The flag is set only after trackEvent returns. If building the JSON throws, the view
            // can be reported again on a later pass.
            current.activeCardShowed = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
