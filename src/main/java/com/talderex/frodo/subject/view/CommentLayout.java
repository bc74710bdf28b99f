/*
 * Builds the comments section of a subject page: up to five short comments (interests), up to five
 * reviews, and a guide header, each with a button to write a new one. setSubject is the entry
 * point. Its first call starts the network loads and wires the buttons, and the loads' listeners
 * fill interests_items and reviews_items through addInterestViews and addReviewViews. While
 * attached to a window the layout is registered on the bus, and onEventMainThread reacts to event
 * ids by reloading reviews, re-checking whether the user may post, or rebuilding the interest rows
 * in place. The fields interestList and postReviewValid keep the latest server replies for those
 * handlers and click listeners.
 */
package com.talderex.frodo.subject.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.TrackUtils;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.certification.BindingPhoneDialogFragment;
import com.talderex.frodo.baseproject.util.ViewHelper;
import com.talderex.frodo.baseproject.view.spantext.AutoLinkTextView;
import com.talderex.frodo.fangorns.model.BaseFeedableItem;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.ErrorMessageHelper;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.activity.LegacySubjectActivity;
import com.talderex.frodo.subject.activity.RatingActivity;
import com.talderex.frodo.subject.activity.SubjectReviewsActivity;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.model.InterestList;
import com.talderex.frodo.subject.model.Review;
import com.talderex.frodo.subject.model.ReviewList;
import com.talderex.frodo.subject.model.subject.Book;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.model.subject.Movie;
import com.talderex.frodo.subject.model.subject.PostReviewValid;
import com.talderex.frodo.subject.model.subject.Subject;
import com.talderex.frodo.subject.util.SubjectMockUtils;
import com.talderex.frodo.subject.util.Utils;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.TimeUtils;
import com.talderex.frodo.utils.Tracker;
import com.talderex.magicbutton.BaseMagicButton;
import com.talderex.magicbutton.ShakeEmitButton;
import com.squareup.picasso.RequestCreator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inflates its own content, so callers only add it to a hierarchy and then call setSubject.
 */
public class CommentLayout extends FrameLayout {

    @BindView(R.id.title_interest)
    TextView titleInterest;
    /**
     * Receives interest rows, an optional see-all link and a padding view; the 5124/5123 handler
     * keeps child 0 and removes the rest before rebuilding.
     */
    @BindView(R.id.interests_items)
    LinearLayout interests_items;
    @BindView(R.id.empty_interest)
    TextView emptyInterest;
    @BindView(R.id.new_interest_button)
    TextView newInterestButton;
    @BindView(R.id.title_interest_hint)
    TextView titleInterestHint;

    @BindView(R.id.title_review)
    TextView titleReview;
    /**
     * loadReviews keeps the first two children and removes everything after them, so the rows
     * added by addReviewViews start at index 2.
     */
    @BindView(R.id.reviews_items)
    LinearLayout reviews_items;
    @BindView(R.id.empty_review)
    TextView emptyReview;
    @BindView(R.id.new_review_button)
    TextView newReviewButton;

    @BindView(R.id.guide_items)
    protected LinearLayout guide_items;
    @BindView(R.id.title_guide)
    TextView titleGuide;
    @BindView(R.id.empty_guide)
    protected TextView emptyGuide;
    @BindView(R.id.new_guide_button)
    TextView newGuideButton;

    /**
     * Must be set through setSubject before any loader or click handler runs; request paths are
     * built from subject.uri and many branches test subject.type.
     */
    protected Subject subject;
    /**
     * Latest canPostReview reply. It stays null when the user is logged out or the reply has not
     * arrived, and the write-review row then skips its refusal check.
     */
    private PostReviewValid postReviewValid;
    /**
     * Makes setSubject start requests and attach listeners only on its first call, so repeated
     * calls don't add duplicate rows or requests.
     */
    private boolean initialized = false;
    /**
     * Status filter passed to getInterestList. setSubject changes it to "mark" for unreleased
     * movies or TV after loadInterests has already been called in that pass, so the new value is
     * used by later calls such as the error retry.
     */
    String interestStatus = "done";
    private ReviewList reviewList;
    /**
     * Last interest list from the server, null until the first success. The 5126 and 5124/5123 bus
     * handlers read it, and the vote callbacks update its items in place.
     */
    private InterestList interestList;

    /**
     * All three constructors end in initView, so the child views are bound whichever way the
     * layout is created.
     */
    public CommentLayout(Context context) {
        super(context);
        initView();
    }

    public CommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CommentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_subject_interests_and_guides_and_reviews, this, true);
        ButterKnife.bind(this, this);
    }

    /**
     * Stores the subject on every call but runs the setup only once: requests first, then titles
     * and click listeners. Listeners read CommentLayout.this.subject when they fire, so they see
     * the most recently set subject.
     */
    public void setSubject(Subject subject) {
        this.subject = subject;
        if (!initialized) {
            initialized = true;
            // Runs only for a logged-in user; its reply decides whether newReviewButton stays
            // visible.
            loadPostReviewValid();

            // Also starts the review load and, when logged in, the user's own reviews.
            loadInterests();

            titleInterest.setText(R.string.title_interest);
            newInterestButton.setText(R.string.subject_tab_comment_new_interest);
            newInterestButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    trackCreateShortReview();
                    if (!FrodoAccountManager.getInstance().isLogin()) {
                        LoginUtils.login(getContext(), "comment");
                    } else {
                        // Only an unreleased movie or TV title opens RatingActivity with last
                        // argument 0; released titles and every other type fall through to the
                        // call with 2. This requires an Activity context, a LegacySubject, and a
                        // Movie for the movie and tv types.
                        if (TextUtils.equals(CommentLayout.this.subject.type, "movie")
                                || TextUtils.equals(CommentLayout.this.subject.type, "tv")) {
                            if (!((Movie) CommentLayout.this.subject).isReleased) {
                                RatingActivity.start((Activity) getContext(), (LegacySubject) CommentLayout.this.subject, ((LegacySubject) CommentLayout.this.subject).interest, 0);
                                return;
                            }
                        }

                        RatingActivity.start((Activity) getContext(), (LegacySubject) CommentLayout.this.subject, ((LegacySubject) CommentLayout.this.subject).interest, 2);
                    }
                }
            });

            // Title and button share the type-specific label; for a book the button text is
            // subject_write_review formatted with the title_review_book string.
            titleReview.setText(Res.getString(getReviewTitleResId()));
            newReviewButton.setText(Res.formatString(R.string.subject_write_review, Res.getString(getReviewTitleResId())));
            newReviewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackPublishReview();
                    // Checks run in order: login first, then phone verification, then the editor.
                    // The phone dialog needs the context to be a LegacySubjectActivity.
                    if (!FrodoAccountManager.getInstance().isLogin()) {
                        LoginUtils.login(getContext(), "review");
                    } else if (!FrodoAccountManager.getInstance().getUser().isPhoneVerified) {
                        BindingPhoneDialogFragment.show((LegacySubjectActivity) getContext());
                    } else {
                        SubjectMockUtils.openTopicEditor((Activity) getContext(), CommentLayout.this.subject, "review", "subject_page");
                    }
                }
            });

            titleGuide.setText(R.string.title_review_game_guide);
            newGuideButton.setText(R.string.new_game_guide);
            newGuideButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guides check only the login and skip the phone-verification step that
                    // reviews use.
                    if (!FrodoAccountManager.getInstance().isLogin()) {
                        LoginUtils.login(getContext(), "review");
                    } else {
                        SubjectMockUtils.openTopicEditor((BaseActivity) getContext(), CommentLayout.this.subject, "guide", "subject_page");
                    }
                }
            });

            // A released title keeps the default header and hides the hint. An unreleased one
            // switches the header to the wish filter and shows a hint whose text depends on movie
            // or tv.
            if (TextUtils.equals(subject.type, "movie") || TextUtils.equals(subject.type, "tv")) {
                Movie movie = (Movie) subject;
                if (movie.isReleased) {
                    titleInterestHint.setVisibility(GONE);
                    titleInterest.setText(R.string.title_interest);
                } else {
                    interestStatus = "mark";
                    titleInterestHint.setVisibility(VISIBLE);
                    titleInterest.setText(R.string.subject_interests_filter_wish);
                    if (TextUtils.equals(subject.type, "movie")) {
                        titleInterestHint.setText(R.string.subject_movie_not_released);
                    } else {
                        titleInterestHint.setText(R.string.subject_tv_not_released);
                    }
                }
            }
        }
    }

    /**
     * Maps subject.type to a title string resource. Unknown types fall to the same title_review_tv
     * as "tv", so "drama" gives title_review_tv. Requires subject to be non-null.
     */
    protected int getReviewTitleResId() {
        return TextUtils.equals("movie", subject.type) ?
                R.string.title_review_movie : TextUtils.equals("book", subject.type) ?
                R.string.title_review_book : TextUtils.equals("music", subject.type) ?
                R.string.title_review_music : TextUtils.equals("app", subject.type) ?
                R.string.title_review_app : TextUtils.equals("game", subject.type) ?
                R.string.title_review_game_review : TextUtils.equals("tv", subject.type) ?
                R.string.title_review_tv : R.string.title_review_tv;
    }

    /**
     * Shows a loading message, then requests the first 20 interests with the current status filter
     * and the parameter following=1. It goes on to load reviews and, for a logged-in user, the
     * user's own reviews.
     */
    private void loadInterests() {
        emptyInterest.setVisibility(VISIBLE);
        emptyInterest.setText(R.string.subject_interest_review_loading);
        final String subjectPath = Uri.parse(subject.uri).getPath();
        Listener<InterestList> listener = new Listener<InterestList>() {
            @Override
            public void onSuccess(InterestList result) {
                CommentLayout.this.interestList = result;
                // Draws rows only for a non-empty result. addInterestViews appends and never
                // clears, so the rows appear below whatever interests_items already holds.
                if (result.interests.size() > 0) {
                    emptyInterest.setVisibility(GONE);
                    addInterestViews(result);
                    ViewHelper.show(interests_items);
                } else {
                    emptyInterest.setVisibility(VISIBLE);
                    emptyInterest.setText(R.string.subject_interest_empty_info);
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                ViewHelper.show(emptyInterest);
                emptyInterest.setText(ErrorMessageHelper.getErrorMessage(error));
                // Tapping the error text retries the whole loadInterests, which also re-requests
                // the reviews.
                emptyInterest.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadInterests();
                        ViewHelper.hide(emptyInterest);
                    }
                });
                return true;
            }
        };
        // Asks for 20 at offset 0, but addInterestViews draws at most five and uses result.total
        // for the see-all link.
        HttpRequest.Builder<InterestList> builder = SubjectApi.getInterestList(subjectPath, 0, 20, interestStatus, listener, errorListener);
        builder.param("following", "1");
        builder.tag = this;
        FrodoApi.getInstance().addRequest(builder.build());

        // Passes the full uri; loadReviews reduces it to its path itself.
        loadReviews(CommentLayout.this.subject.uri);

        if (FrodoAccountManager.getInstance().isLogin()) {
            final HttpRequest request = SubjectApi.getMyReviews(Uri.parse(subject.uri).getPath(), 0,
                    1, "review", new Listener<ReviewList>() {
                        @Override
                        public void onSuccess(ReviewList result) {
                            if (result.reviews.size() > 0) {
                                result.reviews.get(0);
                            }
                            doNothing();
                        }
                    }, new ErrorListener() {
                        @Override
                        public boolean onError(FrodoError error) {
                            return true;
                        }
                    });
            request.tag = this;
            FrodoApi.getInstance().addRequest(request);
        }
    }

    /**
     * Removes rows from earlier loads, shows a loading message and requests five reviews. Example:
     * 2 kept children plus 5 rows, a link and padding make 9 children, so 7 views are removed
     * starting at index 2.
     */
    protected final void loadReviews(final String path) {
        int childCount = reviews_items.getChildCount();
        // Two or fewer children means nothing has been added yet, so there is nothing to remove.
        if (childCount > 2) {
            reviews_items.removeViews(2, childCount - 2);
        }

        emptyReview.setVisibility(VISIBLE);
        emptyReview.setText(R.string.subject_interest_review_loading);

        Listener<ReviewList> listener = new Listener<ReviewList>() {
            @Override
            public void onSuccess(ReviewList result) {
                CommentLayout.this.reviewList = result;
                // The rows and the empty message exclude each other, and reviews_items is shown in
                // both cases.
                if (result.reviews.size() > 0) {
                    emptyReview.setVisibility(GONE);
                    addReviewViews(result);
                } else {
                    emptyReview.setVisibility(VISIBLE);
                    // The empty message names the subject type through Utils.getTypeName.
                    final String typeName = Utils.getTypeName(subject.type);
                    emptyReview.setText(Res.formatString(R.string.subject_review_empty_info, typeName));
                }
                ViewHelper.show(reviews_items);
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public boolean onError(FrodoError error) {
                ViewHelper.show(emptyReview);
                emptyReview.setText(Res.formatString(R.string.error_click_to_retry, ErrorMessageHelper.getErrorMessage(error)));
                // The retry reuses the same path, and loadReviews first removes any stale rows.
                emptyReview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadReviews(path);
                        ViewHelper.hide(emptyReview);
                    }
                });
                return true;
            }
        };

        // Books send sort "0"; every other type sends null.
        String sort = TextUtils.equals(subject.type, "book") ? "0" : null;
        // Count 5 matches the five rows that addReviewViews draws at most.
        HttpRequest.Builder<ReviewList> builder = SubjectApi.getReviews(Uri.parse(path).getPath(), "review", sort,
                0, 5, listener, errorListener);
        builder.tag = this;
        FrodoApi.getInstance().addRequest(builder.build());
    }

    /**
     * Pushes holder.voted and the given count into the vote button and ignores a null holder.
     * Callers pass the Interest's count, so a redraw after a failed vote restores the last known
     * state.
     */
    private static void updateVoteState(final InterestViewHolder holder, int voteCount) {
        if (holder != null) {
            holder.voteTextView.setVoted(holder.voted);
            holder.voteTextView.setVotedCount(voteCount);
        }
    }

    protected static void doNothing() {
    }

    /**
     * Appends up to five rows, then a see-all link when result.total is larger than the rows
     * shown, then a padding view; callers must remove old rows first. Example: 3 interests with
     * total 12 give 3 rows, a link formatted with 12, and padding.
     */
    protected final void addInterestViews(InterestList result) {
        LinearLayout interestsItems = interests_items;
        int max = 5;
        int s = Math.min(result.interests.size(), max);
        for (int i = 0; i < s; i++) {
            View convertView = View.inflate(getContext(), R.layout.item_interest_subject_detail, null);
            final InterestViewHolder holder = new InterestViewHolder(convertView);
            final Interest item = result.interests.get(i);

            holder.name.setText(item.user.name);
            // A missing rating or a value below 1 hides the bar, so 0 hides it and 1 or more binds
            // it. Unreleased movie or TV subjects hide it in every case.
            if (item.rating != null && !(item.rating.value < 1)) {
                Utils.bindRating(holder.ratingBar, item.rating);
            } else {
                holder.ratingBar.setVisibility(GONE);
            }
            if (TextUtils.equals(subject.type, "movie") || TextUtils.equals(subject.type, "tv")) {
                Movie movie = (Movie) subject;
                if (!movie.isReleased) {
                    holder.ratingBar.setVisibility(GONE);
                }
            }

            // Each row is freshly inflated, so only the followed case needs to change the layout's
            // default visibility.
            if (item.user.followed) {
                holder.followFlag.setVisibility(VISIBLE);
            }
            // The Interest is stored as the row tag; the 5126 handler finds the current user's row
            // by this tag.
            convertView.setTag(item);

            // Platform info is set only when the list is non-empty; otherwise the layout's text
            // stays.
            if (item.platforms != null && item.platforms.size() > 0) {
                holder.info.setText(Utils.joinPlatformNames(item.platforms));
            }
            holder.time.setText(TimeUtils.formatTime(item.createTime));
            holder.content.setText(item.comment);

            ImageLoaderManager.loadAvatar(item.user.avatar, item.user.gender)
                    .resizeDimen(R.dimen.avatar_review, R.dimen.avatar_review)
                    .centerCrop().into(holder.avatar, null);
            holder.avatar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    {
                        // Opens the author's page and records the avatar click with the author's
                        // id.
                        if (item.user != null) {
                            com.talderex.frodo.baseproject.util.Utils.openUri(item.user.uri);
                            TrackUtils.trackAvatarClick(v.getContext(), "comment", item.user.id);
                        }
                    }
                }
            });

            // holder.voted starts from item.isVoted and changes only when the server answers.
            holder.voted = item.isVoted;
            // Drama subjects hide the vote button; every other type shows it with the current
            // count and listens for taps.
            if (TextUtils.equals(subject.type, "drama")) {
                holder.voteTextView.setVisibility(View.GONE);
            } else {
                holder.voteTextView.setVisibility(View.VISIBLE);
                updateVoteState(holder, item.voteCount);
                holder.voteTextView.setOnVoteListener(new BaseMagicButton.OnVoteListener() {
                    @Override
                    public void onVote() {
                        // A logged-out tap sends the user to login and calls cancelVote on the
                        // button instead of sending a request.
                        if (!FrodoAccountManager.getInstance().isLogin()) {
                            LoginUtils.login(getContext(), "vote");
                            holder.voteTextView.cancelVote();
                        } else {
                            Tracker.trackEvent(getContext(), "click_vote_short_review");
                            // On success the server's isVoted and voteCount are copied into both
                            // the holder and the Interest. The Interest is the same object held in
                            // interestList, so a later rebuild from that list shows them.
                            HttpRequest request = SubjectApi.voteInterest(Uri.parse(subject.uri).getPath(), item.id, new Listener<Interest>() {
                                @Override
                                public void onSuccess(Interest interest) {
                                    if (interest != null) {
                                        holder.voted = interest.isVoted;
                                        item.isVoted = interest.isVoted;
                                        item.voteCount = interest.voteCount;
                                    }
                                }
                            }, new ErrorListener() {
                                @Override
                                public boolean onError(FrodoError error) {
                                    // An API error with code 1026 shows the vote_has_voted toast
                                    // and returns true. Any other error redraws the button from
                                    // the item's unchanged vote flag and count and returns false.
                                    boolean toggled = true;
                                    if (error.apiError != null && error.apiError.code == 1026) {
                                        Toaster.showInfo(getContext(), Res.getString(R.string.vote_has_voted), getContext());
                                    } else {
                                        toggled = false;
                                        updateVoteState(holder, item.voteCount);
                                    }
                                    return toggled;
                                }
                            });
                            // Here this is the anonymous vote listener, not the layout, so this
                            // request carries a different tag from the loaders.
                            request.tag = this;
                            FrodoApi.getInstance().addRequest(request);
                        }
                    }

                    /**
                     * A short review's vote cannot be taken back, so this is answered like a
                     * second vote.
                     */
                    @Override
                    public void onUnvote() {
                        onAlreadyVoted();
                    }

                    // Shows the already-voted toast and calls cancelVote on the button; onUnvote
                    // is answered the same way.
                    @Override
                    public void onAlreadyVoted() {
                        Toaster.showInfo(getContext(), Res.getString(R.string.vote_has_voted), this);
                        holder.voteTextView.cancelVote();
                    }
                });
            }

            interestsItems.addView(convertView);
        }
        // The link appears only when the server reports more interests than the rows drawn; it
        // opens the subject's /interests page.
        if (result.total > s) {
            TextView linkAll = (TextView) LayoutInflater.from(
                    getContext()).inflate(R.layout.view_item_text,
                    interestsItems, false);
            linkAll.setText(Res.formatString(R.string.interests_all, result.total));
            linkAll.setBackgroundResource(R.drawable.bg_subject_detail_item);
            interestsItems.addView(linkAll);
            linkAll.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    com.talderex.frodo.baseproject.util.Utils.openUri(subject.uri + "/interests");
                    Tracker.trackEvent(getContext(), "click_more_short_reviews");
                }
            });
        }
        // Padding is always appended last, after the rows and the optional link.
        View padding = ViewHelper.createPaddingView(getContext());
        padding.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        interestsItems.addView(padding);
    }

    @SuppressLint("InflateParams")
    protected final void addReviewViews(ReviewList result) {
        LinearLayout reviewsItems = reviews_items;
        int s = Math.min(result.reviews.size(), 5);
        for (int i = 0; i < s; i++) {
            View convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_review_subject_detail, null);
            final ReviewViewHolder holder = new ReviewViewHolder(convertView);
            final Review review = result.reviews.get(i);

            holder.name.setText(review.user.name);
            if (review.rating != null && !(review.rating.value < 1)) {
                Utils.bindRating(holder.ratingBar, review.rating);
            } else {
                holder.ratingBar.setVisibility(GONE);
            }
            holder.title.setText(review.title);
            // Shows the abstract with its whitespace collapsed by Utils.collapseWhitespace.
            holder.content.setText(Utils.collapseWhitespace(review.abstractString));
            convertView.setTag(review.id);
            convertView.setTag(R.integer.tag_review_viewholder, holder);
            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Tracker.trackEvent(getContext(), "click_review");
                    // Opens the review with show_header_subject_info=false added to its uri.
                    com.talderex.frodo.baseproject.util.Utils.openUri(review.uri + "?show_header_subject_info=false");
                }
            });

            // The press line is shown only for a review of a Book other than this page's subject
            // with at least one press entry; any null, matching id, non-Book or empty press case
            // hides it.
            if (review.subject == null || subject == null || TextUtils.equals(review.subject.id, subject.id)
                    || !(review.subject instanceof Book) || ((Book) review.subject).press == null || ((Book) review.subject).press.size() <= 0) {
                holder.pressLayout.setVisibility(GONE);
            } else {
                holder.pressLayout.setVisibility(VISIBLE);
                String year = "";
                Book book = (Book) review.subject;
                if (book.pubdate != null && book.pubdate.size() > 0) {
                    String pubdate = book.pubdate.get(0);
                    // The year is the first four characters of the first pubdate, or the whole
                    // string when it is shorter: seven characters give their first four, two
                    // characters stay as they are.
                    year = pubdate.substring(0, Math.min(pubdate.length(), 4));
                }
                // An empty year shows the press name alone; otherwise book_version is formatted
                // with the press name and the year.
                if (TextUtils.isEmpty(year)) {
                    holder.press.setText(((Book) review.subject).press.get(0));
                } else {
                    String pressText = Res.formatString(R.string.book_version, ((Book) review.subject).press.get(0), year);
                    holder.press.setText(pressText);
                }
            }

            // The cover is shown only for a non-empty url, loaded without fade over a transparent
            // placeholder.
            if (!TextUtils.isEmpty(review.coverUrl)) {
                RequestCreator creator = ImageLoaderManager.load(review.coverUrl).placeholder(R.drawable.transparent);
                creator.noFade();
                creator.centerCrop().into(holder.cover, null);
                holder.cover.setVisibility(VISIBLE);
            } else {
                holder.cover.setVisibility(GONE);
            }

            // Formats useful votes against all votes: 8 useful and 2 useless give 8 and 10.
            holder.usefulInfo.setText(Res.formatString(R.string.subject_use_info, review.usefulCount, review.usefulCount + review.uselessCount));
            reviewsItems.addView(convertView);
        }

        // More reviews than shown gives a link to the full list; otherwise a prompt to write a
        // review is added in its place.
        if (result.total > s) {
            TextView linkAll = (TextView) LayoutInflater.from(
                    getContext()).inflate(R.layout.view_item_text,
                    reviewsItems, false);
            linkAll.setText(Res.formatString(R.string.reviews_all_reviews, result.total, Res.getString(getReviewTitleResId())));
            linkAll.setBackgroundResource(R.drawable.bg_subject_detail_item);
            reviewsItems.addView(linkAll);
            linkAll.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.trackEventWithValue(getContext(), "click_load_more_reviews", subject.type);
                    SubjectReviewsActivity.start((Activity) getContext(), subject.uri, null);
                }
            });
        } else {
            addWriteReviewItem(Res.getString(R.string.review_count_is_not_enough), reviewsItems);
        }
        View padding = ViewHelper.createPaddingView(getContext());
        padding.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        reviewsItems.addView(padding);
    }

    /**
     * A null label adds nothing. Otherwise it appends a gray row reading the label, a space and
     * the write_review text, and colors only from label.length() to the end; a 10-character label
     * colors from index 10, the space included.
     */
    protected final void addWriteReviewItem(String label, ViewGroup parent) {
        if (label != null) {
            TextView writeReview = (TextView) LayoutInflater.from(
                    getContext()).inflate(R.layout.view_item_text,
                    parent, false);
            writeReview.setTextColor(Res.getColor(R.color.text_gray));
            String text = label + " " + Res.getString(R.string.write_review);

            SpannableString ss = new SpannableString(text);
            ss.setSpan(new ForegroundColorSpan(Res.getColor(
                    R.color.douban_green)), label.length(),
                    text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            writeReview.setText(ss);
            parent.addView(writeReview);
            writeReview.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks run in order: login, then a server refusal that has a message, then
                    // phone verification, then the editor. A refusal without a message falls
                    // through to the later checks.
                    if (!FrodoAccountManager.getInstance().isLogin()) {
                        LoginUtils.login(getContext(), "review");
                    } else if (postReviewValid != null && !postReviewValid.valid
                            && !TextUtils.isEmpty(postReviewValid.msg)) {
                        Toaster.showInfo(getContext(), postReviewValid.msg, this);
                    } else if (!FrodoAccountManager.getInstance().getUser().isPhoneVerified) {
                        BindingPhoneDialogFragment.show((LegacySubjectActivity) getContext());
                    } else {
                        SubjectMockUtils.openTopicEditor((Activity) getContext(), subject, "review", "subject_page");
                    }
                }
            });
        }
    }

    /**
     * Runs only when logged in. The reply is stored and shows or hides newReviewButton, and
     * loadPostReviewValid is called again after bus events that may change the answer.
     */
    private void loadPostReviewValid() {
        if (FrodoAccountManager.getInstance().isLogin()) {
            HttpRequest.Builder<PostReviewValid> builder = SubjectApi.canPostReview(Uri.parse(subject.uri).getPath());
            builder.listener = new Listener<PostReviewValid>() {
                @Override
                public void onSuccess(PostReviewValid postReviewValid) {
                    // Drops the reply when the context is not an Activity or the activity is
                    // finishing, so neither state nor views change after leaving the page.
                    if (!(getContext() instanceof Activity) || ((Activity) getContext()).isFinishing()) {
                        return;
                    }
                    CommentLayout.this.postReviewValid = postReviewValid;
                    if (CommentLayout.this.postReviewValid.valid) {
                        newReviewButton.setVisibility(View.VISIBLE);
                    } else {
                        newReviewButton.setVisibility(View.GONE);
                    }
                }
            };
            builder.submit();
        }
    }

    /**
     * Registration is paired with window attachment, so bus events reach this layout only while it
     * is attached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        BusProvider.getInstance().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Branches on event.eventId, and each branch reads its own keys from event.data. Ids that
     * match no branch are ignored.
     */
    public void onEventMainThread(BusProvider.BusEvent event) {
        if (event.eventId == 1071) {
            Review review = event.data.getParcelable("review");
            if (review != null) {
                View convertView = reviews_items.findViewWithTag(review.id);
                if (convertView != null) {
                    convertView.getTag(R.integer.tag_review_viewholder);
                }
            }
        } else if (event.eventId == 1062) {
            // Acts only on a Review for this subject with rtype "review", when the subject is a
            // LegacySubject that has an interest. It then copies the rating's max, value and count
            // into the subject, reloads the reviews and re-checks whether the user may post.
            BaseFeedableItem result = event.data.getParcelable("rich_edit_result");
            if (result == null || !(result instanceof Review)) {
                return;
            }
            Review review = (Review) result;
            if (subject instanceof LegacySubject) {
                LegacySubject legacySubject = (LegacySubject) subject;
                if (legacySubject.interest != null && TextUtils.equals(review.subject.id, subject.id) && TextUtils.equals(review.rtype, "review")) {
                    if (review.rating != null) {
                        ((LegacySubject) subject).rating.max = review.rating.max;
                        ((LegacySubject) subject).rating.value = review.rating.value;
                        ((LegacySubject) subject).rating.count = review.rating.count;
                    }
                    loadReviews(subject.uri);
                    loadPostReviewValid();
                }
            }
        } else if (event.eventId == 1072) {
            // A matching subject id and the "review" type trigger the same reload and permission
            // re-check.
            String id = event.data.getString("com.talderex.frodo.SUBJECT_ID");
            String type = event.data.getString("review_type");
            if (TextUtils.equals(id, subject.id) && TextUtils.equals(type, "review")) {
                loadReviews(subject.uri);
                loadPostReviewValid();
            }
        } else if (event.eventId == 5126) {
            // Removes at most one row: the first whose tag is an Interest by the current user.
            // Rows without an Interest tag, such as the link, are skipped.
            int i = 0;
            LinearLayout interestsItems = interests_items;
            View childAt;
            int childCount = interestsItems.getChildCount();

            //获取当前用户
            String me = FrodoAccountManager.getInstance().getUserId();
            for (i = 0; i < childCount; i++) {
                childAt = interestsItems.getChildAt(i);
                Object tag = childAt.getTag();
                Interest interest;
                if (tag != null
                        && tag instanceof Interest
                        && TextUtils.equals(me, (interest = (Interest) tag).user.id)) {
                    interestsItems.removeView(childAt);
                    break;
                }
            }

            // interestList itself is left unchanged; when it held exactly one interest, the empty
            // message is shown again.
            if (interestList != null) {
                if (interestList.interests.size() == 1) {
                    emptyInterest.setVisibility(VISIBLE);
                    emptyInterest.setText(R.string.subject_interest_empty_info);
                }
            }
        } else if (event.eventId == 1027) {
            loadPostReviewValid();
        } else if (event.eventId == 5124 || event.eventId == 5123) {
            // Only a done interest with a non-empty comment is inserted, and only while the stored
            // list has fewer than five entries. The current user is set as its author, any entry
            // with the same id is removed, and the new one goes to the front: with [a, b, c] and b
            // edited, the list becomes [b', a, c].
            Interest interest = event.data.getParcelable("interest");
            if (interest != null && TextUtils.equals(interest.status, "done") && !TextUtils.isEmpty(interest.comment)) {
                interest.user = FrodoAccountManager.getInstance().getUser();
                if (interestList != null && interestList.interests.size() < 5) {
                    int pos = -1;
                    for (Interest item : this.interestList.interests) {
                        if (item != null && TextUtils.equals(item.id, interest.id)) {
                            pos = interestList.interests.indexOf(item);
                            break;
                        }
                    }

                    if (pos != -1) {
                        interestList.interests.remove(pos);
                    }
                    interestList.interests.add(0, interest);
                    int childCount = interests_items.getChildCount();
                    // Keeps child 0 and removes the rest before addInterestViews redraws the whole
                    // list.
                    if (childCount > 1) {
                        interests_items.removeViews(1, childCount - 1);
                    }
                    addInterestViews(interestList);
                    ViewHelper.show(interests_items);

                    emptyInterest.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Views of one review row, bound in the constructor through ButterKnife.bind and the
     * CommentLayout$ReviewViewHolder_ViewBinding class.
     */
    public static class ReviewViewHolder {
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.rating_bar)
        RatingBar ratingBar;
        @BindView(R.id.interest_content)
        TextView content;
        @BindView(R.id.review_cover)
        ImageView cover;
        @BindView(R.id.useful_info)
        TextView usefulInfo;
        @BindView(R.id.press_layout)
        LinearLayout pressLayout;
        @BindView(R.id.press)
        TextView press;

        ReviewViewHolder(View convertView) {
            ButterKnife.bind(this, convertView);
        }
    }

    /**
     * Views of one interest row. voted is the holder's own copy of the vote state, which
     * updateVoteState pushes into voteTextView.
     */
    public static class InterestViewHolder {
        @BindView(R.id.avatar)
        ImageView avatar;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.rating_bar)
        RatingBar ratingBar;
        @BindView(R.id.follow_flag)
        TextView followFlag;
        @BindView(R.id.info)
        TextView info;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.content)
        AutoLinkTextView content;
        @BindView(R.id.vote_text_view)
        ShakeEmitButton voteTextView;
        boolean voted = false;

        InterestViewHolder(View convertView) {
            ButterKnife.bind(this, convertView);
        }
    }

    /**
     * Sends click_create_short_review with a JSON value of item_type and subject_id. A
     * JSONException is printed and the event is not sent.
     */
    final void trackCreateShortReview() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("item_type", subject.type);
            jsonObject.put("subject_id", subject.id);
            Tracker.trackEventWithValue(getContext(), "click_create_short_review", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike trackCreateShortReview, this puts the id under item_id and adds the fixed source
     * "subject".
     */
    final void trackPublishReview() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("item_type", subject.type);
            jsonObject.put("item_id", subject.id);
            jsonObject.put("source", "subject");
            Tracker.trackEventWithValue(getContext(), "click_publish_review", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
