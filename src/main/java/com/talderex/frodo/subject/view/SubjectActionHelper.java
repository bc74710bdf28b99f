/*
 * Builds the panel of personal actions on a subject page: mark, doing and rating buttons, a
 * summary of the user's own rating and comment, and a stack of tappable rows. createActionLayout
 * picks a layout class from the subject type string, and bind then draws default buttons, fetches
 * the logged-in user's interest and redraws when it arrives. Interest updates from the event bus,
 * accepted while the view is attached, go through setInterest, which keeps the stored interest and
 * subject.interest in step before redrawing. Each subclass fills tagContainer in updateTags with
 * rows built through TagActionItemHolder.
 */
package com.talderex.frodo.subject.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import androidx.appcompat.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.activity.WebActivity;
import com.talderex.frodo.baseproject.util.ViewHelper;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.SubjectFeatureSwitch;
import com.talderex.frodo.subject.activity.EventTimeByWeekActivity;
import com.talderex.frodo.subject.activity.EventTimesActivity;
import com.talderex.frodo.subject.activity.LegacySubjectActivity;
import com.talderex.frodo.subject.activity.MapActivity;
import com.talderex.frodo.subject.activity.MovieTicketWebActivity;
import com.talderex.frodo.subject.activity.RatingActivity;
import com.talderex.frodo.subject.activity.RatingCardShareActivity;
import com.talderex.frodo.subject.model.ArkReadBook;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.model.MarketBook;
import com.talderex.frodo.subject.model.OnlineResource;
import com.talderex.frodo.subject.model.game.Game;
import com.talderex.frodo.subject.model.subject.App;
import com.talderex.frodo.subject.model.subject.Book;
import com.talderex.frodo.subject.model.subject.Drama;
import com.talderex.frodo.subject.model.subject.Event;
import com.talderex.frodo.subject.model.subject.EventOwner;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.model.subject.Movie;
import com.talderex.frodo.subject.model.subject.Music;
import com.talderex.frodo.subject.model.subject.Subject;
import com.talderex.frodo.subject.util.GeoUtils;
import com.talderex.frodo.subject.util.MarkHelper;
import com.talderex.frodo.subject.util.SubjectActionUtils;
import com.talderex.frodo.subject.util.Utils;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.TimeUtils;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;

import org.json.JSONObject;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state of its own; it is a factory plus the action layout classes for each subject type.
 */
public class SubjectActionHelper {

    /**
     * Matches type exactly against eight known strings; any other value, including null since
     * TextUtils.equals treats null as unequal to a string, falls through to the plain
     * LegacySubjectActionLayout, which draws the buttons but adds no rows.
     */
    public static View createActionLayout(Context context, String type) {
        if (TextUtils.equals("movie", type)) {
            return new MovieActionLayout(context);
        } else if (TextUtils.equals("tv", type)) {
            return new TvActionLayout(context);
        } else if (TextUtils.equals("book", type)) {
            return new BookActionLayout(context);
        } else if (TextUtils.equals("music", type)) {
            return new MusicActionLayout(context);
        } else if (TextUtils.equals("event", type)) {
            return new EventActionLayout(context);
        } else if (TextUtils.equals("drama", type)) {
            return new DramaActionLayout(context);
        } else if (TextUtils.equals("app", type)) {
            return new AppActionLayout(context);
        } else if (TextUtils.equals("game", type)) {
            return new GameActionLayout(context);
        } else {
            return new LegacySubjectActionLayout<>(context);
        }
    }

    /**
     * Base view: a vertical LinearLayout that inflates the shared action markup into itself and
     * owns the frame for tag rows. It holds the subject and interest that subclasses read, but
     * loading and drawing them is left to LegacySubjectActionLayout.
     */
    public static class ActionLayout<T extends Subject> extends LinearLayout {

        /**
         * Kept apart from getContext(); the layouts cast it to Activity to start screens, so the
         * view must be created with an Activity context for those taps to work.
         */
        Context context;
        @BindView(R.id.direct_action_layout)
        protected LinearLayout mDirectActionLayout;
        @BindView(R.id.interest_divider)
        View interestDivider;
        @BindView(R.id.user_rating_area)
        protected LinearLayout mUserRatingArea;
        @BindView(R.id.button_rating)
        protected FrameLayout mRatingButton;
        @BindView(R.id.text_rating)
        protected TextView mRatingText;
        @BindView(R.id.subject_ratingBar)
        RatingBar mRatingBar;

        @BindView(R.id.button_doing)
        protected FrameLayout mButtonDoing;
        @BindView(R.id.button_doing_text)
        protected TextView mButtonDoingText;

        @BindView(R.id.button_wish)
        protected FrameLayout mWishButton;
        @BindView(R.id.button_wish_text)
        protected TextView mButtonWishText;

        @BindView(R.id.action_reason_layout)
        LinearLayout mActionReasonLayout;
        @BindView(R.id.action_user_layout)
        LinearLayout mActionUserLayout;
        @BindView(R.id.share)
        TextView mActionShare;
        @BindView(R.id.action_user_avatar)
        ImageView mActionUserAvatar;
        @BindView(R.id.action_hint)
        TextView mActionHint;
        @BindView(R.id.action_ratingBar)
        RatingBar mActionRatingBar;
        @BindView(R.id.rated_time)
        TextView mRatedTime;
        @BindView(R.id.action_reason)
        TextView mActionReason;

        @BindView(R.id.tag_action_layout)
        FrameLayout mTagActionLayout;

        /**
         * Set by bind and null until then, which is why several updateTags overrides check it
         * first.
         */
        T subject;
        /**
         * The logged-in user's mark for this subject; assigned only through setInterest and still
         * null while loading or when logged out.
         */
        Interest interest;
        /**
         * Parent of every tag row; it sits inside mTagActionLayout, and subclasses clear and
         * refill it in updateTags.
         */
        ViewGroup tagContainer;


        public ActionLayout(Context context) {
            super(context);

            this.context = context;
            // attachToRoot is true, so the inflated children land directly in this layout; binding
            // must follow the inflation and come before any use of mTagActionLayout below.
            View view = LayoutInflater.from(getContext()).inflate(
                    R.layout.view_base_subject_direct_action, this, true);
            ButterKnife.bind(this, view);

            setOrientation(VERTICAL);

            // Inflated with no parent, so it carries no layout params of its own; the frame
            // supplies its defaults when the container is added.
            tagContainer = (ViewGroup) LayoutInflater.from(context).inflate
                    (R.layout.view_subject_tag_action, null);
            if (tagContainer != null) {
                mTagActionLayout.addView(tagContainer);
            }
            // Full width and content height, so the panel spans its parent and grows with the rows
            // it holds.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            setLayoutParams(params);
        }

        /**
         * Hook for type-specific rows; the default adds nothing, so tagContainer stays empty and
         * bind hides the frame.
         */
        protected void updateTags() {
        }

        /**
         * Wraps one row inflated from view_subject_tag_action_item; the public fields let every
         * layout class set icon, title, end text, arrow, stars and avatar directly.
         */
        public static class TagActionItemHolder {
            @BindView(R.id.item_layout)
            public RelativeLayout mContentLayout;
            @BindView(R.id.item_icon)
            public ImageView mIcon;
            @BindView(R.id.item_title)
            public TextView mTitle;
            @BindView(R.id.item_endText)
            public TextView mEndText;
            @BindView(R.id.item_arrow)
            public ImageView mRightArrow;
            @BindView(R.id.subject_tag_rating_bar)
            public RatingBar subjectRatingBar;
            @BindView(R.id.avatar)
            public ImageView mAvatar;

            /**
             * Binding happens here, so each holder must be built from a row that has all seven
             * ids, or construction throws.
             */
            public TagActionItemHolder(View v) {
                ButterKnife.bind(this, v);
            }
        }
    }

    /**
     * Adds loading and drawing of the user's interest on top of ActionLayout, plus event-bus
     * updates while attached. The type-specific layouts below extend this class and override
     * updateTags; the event layout also overrides updateDirectActions.
     */
    public static class LegacySubjectActionLayout<T extends LegacySubject> extends ActionLayout<LegacySubject> {

        /**
         * Set on the first bind so later binds skip redrawing and refetching; nothing in this
         * class resets it.
         */
        public boolean interestLoaded = false;

        public LegacySubjectActionLayout(Context context) {
            super(context);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // Registering on attach and unregistering on detach limits bus delivery to the time
            // the view is in a window, so onEventMainThread does not fire for a detached panel.
            BusProvider.getInstance().registerSticky(this);
        }

        @Override
        protected void onDetachedFromWindow() {
            BusProvider.getInstance().unregister(this);
            super.onDetachedFromWindow();
        }

        /**
         * Stores the subject on every call, but only the first call draws: a blacklisted subject
         * gets no direct actions, others get the default buttons and start the interest fetch.
         * Rows are built next, and the tag frame is shown only if updateTags left a child in
         * tagContainer; rows added later by asynchronous loads show the frame themselves.
         */
        public final void bind(LegacySubject subject) {
            this.subject = subject;

            if (!interestLoaded) {
                interestLoaded = true;
                if (subject.inBlackList) {
                    mDirectActionLayout.setVisibility(GONE);
                } else {
                    updateDirectActions();
                }
                updateTags();
                if (tagContainer.getChildCount() != 0) {
                    mTagActionLayout.setVisibility(VISIBLE);
                } else {
                    mTagActionLayout.setVisibility(GONE);
                }
            }
        }

        /**
         * Draws the no-interest state at once by passing null, then asks the server for the real
         * interest, which arrives later through setInterest. For an event type the rating button
         * is hidden and the wish button shown before that default is applied.
         */
        protected void updateDirectActions() {
            mDirectActionLayout.setVisibility(VISIBLE);
            mActionReasonLayout.setVisibility(GONE);
            if (!isNotEventSubject()) {
                mRatingButton.setVisibility(GONE);
                mWishButton.setVisibility(VISIBLE);
            }
            updateActionState(null);

            loadInterest();
        }

        private boolean isNotEventSubject() {
            // Decides by the type string rather than by class, the same string createActionLayout
            // uses to choose EventActionLayout.
            return !TextUtils.equals("event", subject.type);
        }

        /**
         * Redraws the buttons and summary for one interest status. With null: buttons shown with
         * the plain wish label in the yellow style, summary hidden. With attend: the whole button
         * block and divider disappear. With done: the rating area is hidden and the summary shown.
         * With mark or doing: the matching button turns gray with its added label, and the summary
         * shows as well, except for events.
         */
        private void updateActionState(final Interest interest) {
            // Event rows depend on the attend status; setInterest stores the interest field before
            // calling here, so the rebuilt rows read the same value as this parameter.
            if (subject instanceof Event) {
                updateTags();
            }
            if (interest != null && TextUtils.equals(interest.status, "attend")) {
                interestDivider.setVisibility(GONE);
                mDirectActionLayout.setVisibility(GONE);
            } else {
                mDirectActionLayout.setVisibility(VISIBLE);
                interestDivider.setVisibility(VISIBLE);

                if (interest != null && TextUtils.equals(interest.status, "done")) {
                    mUserRatingArea.setVisibility(GONE);
                } else {
                    mUserRatingArea.setVisibility(VISIBLE);

                    if (interest != null && TextUtils.equals("mark", interest.status)) {
                        mButtonWishText.setText(Utils.getWishAddedLabelResId(subject));
                        mButtonWishText.setTextColor(getResources().getColorStateList(R.color
                                .hollow_gray_text));
                        mWishButton.setBackgroundResource(R.drawable.btn_hollow_gray);
                    } else {
                        mButtonWishText.setText(Utils.getWishLabelResId(subject));
                        mButtonWishText.setTextColor(getResources().getColorStateList(R.color
                                .hollow_yellow_text));
                        mWishButton.setBackgroundResource(R.drawable.btn_hollow_yellow);
                    }

                    // Captures this call's interest; the tap opens the rating screen in mode 0
                    // when logged in, or the login flow tagged add_wishList otherwise.
                    mWishButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (subject instanceof Event) {
                                SubjectActionUtils.trackMark(context, subject, null);
                            } else {
                                SubjectActionUtils.trackMark(context, subject, null);
                            }
                            if (FrodoAccountManager.getInstance().isLogin()) {
                                RatingActivity.start((Activity) context, subject, interest, 0);
                            } else {
                                LoginUtils.login(context, "add_wishList");
                            }
                        }
                    });

                    // The doing button appears only for types MarkHelper supports; when the status
                    // is already doing, its label wraps the doing label in the title_mark_action
                    // format and turns gray.
                    if (MarkHelper.isSupportedType(subject)) {
                        mButtonDoing.setVisibility(VISIBLE);
                        if (interest != null && TextUtils.equals("doing", interest.status)) {
                            mButtonDoingText.setText(Res.getFormattedString(R.string.title_mark_action,
                                    Res.getString(Utils.getDoingLabelResId(subject))));
                            mButtonDoingText.setTextColor(getResources().getColorStateList(R.color
                                    .hollow_gray_text));
                            mButtonDoing.setBackgroundResource(R.drawable.btn_hollow_gray);
                        } else {
                            mButtonDoingText.setText(Utils.getDoingLabelResId(subject));
                            mButtonDoingText.setTextColor(getResources().getColorStateList(R.color
                                    .hollow_yellow_text));
                            mButtonDoing.setBackgroundResource(R.drawable.btn_hollow_yellow);
                        }
                        mButtonDoing.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openRating(1);
                            }
                        });
                    } else {
                        mButtonDoing.setVisibility(GONE);
                    }

                    mRatingText.setText(Utils.getRatingLabelResId(subject));
                    // Events open rating mode 3 and other subjects mode 2, the same mode
                    // openMyReview uses for a done status.
                    mRatingButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (subject instanceof Event) {
                                openRating(3);
                            } else {
                                openRating(2);
                            }
                        }
                    });
                }

                // Summary block: shown for done, doing and mark, never for events, whose attend
                // status hides the whole button block instead.
                if (interest != null && (TextUtils.equals("done", interest.status) ||
                        TextUtils.equals("doing", interest.status) ||
                        TextUtils.equals("mark", interest.status)) && isNotEventSubject()) {
                    mActionReasonLayout.setVisibility(VISIBLE);

                    // Stars appear only for a positive rating; a null rating or a value of 0 hides
                    // the bar.
                    if (interest.rating != null && interest.rating.value > 0) {
                        mActionRatingBar.setVisibility(VISIBLE);
                        Utils.bindRating(mActionRatingBar, interest.rating);
                    } else {
                        mActionRatingBar.setVisibility(GONE);
                    }
                    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT);
                    // done also hides the rating area above, so the summary gets no top margin;
                    // doing and mark keep a 12dp gap under the visible buttons.
                    if (TextUtils.equals("done", interest.status)) {
                        params.topMargin = 0;
                    } else {
                        params.topMargin = UIUtils.dp2px(context, 12);
                    }
                    mActionReasonLayout.setLayoutParams(params);
                    mRatedTime.setText(TimeUtils.getReadableTime(interest.createTime));
                    if (!TextUtils.isEmpty(interest.comment)) {
                        mActionReason.setVisibility(VISIBLE);
                        // A non-empty comment is shown inside curly quotes; an empty or null one
                        // hides the view and clears any text left from an earlier status.
                        mActionReason.setText("“" + interest.comment + "”");
                    } else {
                        mActionReason.setVisibility(GONE);
                        mActionReason.setText("");
                    }

                    // Tapping the avatar row or the comment reopens the rating screen in the mode
                    // that matches the current status.
                    mActionUserLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openMyReview();
                        }
                    });

                    mActionReason.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openMyReview();
                        }
                    });

                    mActionShare.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (subject != null) {
                                // Reads subject.interest, which setInterest keeps equal to the
                                // interest drawn here.
                                RatingCardShareActivity.start(getContext(), subject.interest, subject);
                            }
                        }
                    });

                    // Avatar of the logged-in user, resized to avatar_subject_list and
                    // center-cropped; with no user the image view keeps whatever it showed before.
                    User user = FrodoAccountManager.getInstance().getUser();
                    if (user != null) {
                        ImageLoaderManager.loadAvatar(user.avatar, user.gender)
                                .resizeDimen(R.dimen.avatar_subject_list, R.dimen.avatar_subject_list)
                                .centerCrop().into(mActionUserAvatar, null);
                    }
                    // The hint names the status: done uses the rating label, doing the doing
                    // label, and mark, the only other status that reaches here, the wish label.
                    if (TextUtils.equals("done", interest.status)) {
                        mActionHint.setText(Res.getFormattedString(R.string.subject_aciton_hint,
                                Res.getString(Utils.getRatingLabelResId(subject))));
                    } else if (TextUtils.equals("doing", interest.status)) {
                        mActionHint.setText(Res.getFormattedString(R.string.subject_aciton_hint,
                                Res.getString(Utils.getDoingLabelResId(subject))));
                    } else {
                        mActionHint.setText(Res.getFormattedString(R.string.subject_aciton_hint,
                                Res.getString(Utils.getWishLabelResId(subject))));
                    }
                } else {
                    mActionReasonLayout.setVisibility(GONE);
                }
            }

        }

        /**
         * Fetches only when logged in, so logged-out users keep the no-interest buttons. The
         * request uses only the path part of subject.uri.
         */
        private void loadInterest() {
            if (FrodoAccountManager.getInstance().isLogin()) {
                HttpRequest.Builder builder = SubjectApi.getInterest(Uri.parse(subject.uri)
                        .getPath());
                builder.listener = new Listener() {
                    @Override
                    public void onSuccess(Object o) {
                        Interest interest = (Interest) o;
                        // Applies the reply only while the context is an Activity that is not
                        // finishing, so a late reply after the screen closes changes nothing.
                        if (context != null && context instanceof Activity && !((Activity) context)
                                .isFinishing()) {
                            setInterest(interest);
                        }
                    }
                };
                builder.errorListener = new ErrorListener() {
                    @Override
                    public boolean onError(FrodoError error) {
                        // On error the default buttons stay in place; nothing is retried.
                        return false;
                    }
                };
                builder.tag = this;
                builder.submit();
            }
        }

        /**
         * status is the rating screen mode as the callers here use it: 0 mark, 1 doing, 2 done, 3
         * event attend. Tracking runs first: events always log an attend tap, others log doing for
         * 1 and done for 2 and nothing for other values. Logged-out users go to login tagged
         * subject_rating instead of the rating screen, and a null subject makes the call do
         * nothing.
         */
        final void openRating(int status) {
            if (subject != null) {
                if (subject instanceof Event) {
                    SubjectActionUtils.trackEventAttend(context, subject);
                } else {
                    if (status == 1) {
                        SubjectActionUtils.trackDoing(context, subject, null);
                    } else if (status == 2) {
                        SubjectActionUtils.trackDone(context, subject, null);
                    }
                }
                if (FrodoAccountManager.getInstance().isLogin()) {
                    // Casts context to Activity, so a layout built with another kind of context
                    // throws here.
                    RatingActivity.start((Activity) context, subject, interest, status);
                } else {
                    LoginUtils.login(context, "subject_rating");
                }
            }
        }

        /**
         * Maps subject.interest.status to a rating mode: done to 2, doing to 1, anything else to
         * 0. It reads subject.interest without a null check; its callers are click listeners
         * attached only when a done, doing or mark interest is drawn.
         */
        final void openMyReview() {
            if (subject != null) {
                Tracker.track(context, "click_my_review");
                if (TextUtils.equals(subject.interest.status, "done")) {
                    RatingActivity.start((Activity) context, subject, interest, 2);
                } else if (TextUtils.equals(subject.interest.status, "doing")) {
                    RatingActivity.start((Activity) context, subject, interest, 1);
                } else {
                    RatingActivity.start((Activity) context, subject, interest, 0);
                }
            }
        }


        /**
         * The single place the interest changes: the field and subject.interest are updated
         * together before the redraw, and the event rows rebuilt during that redraw rely on this
         * order.
         */
        protected final void setInterest(Interest interest) {
            this.interest = interest;
            subject.interest = interest;
            updateActionState(interest);
        }

        /**
         * Receives bus events on the main thread while attached. Ids 5123, 5124 and 5126 carry an
         * interest parcel and are handled alike: it is applied only if its subject id matches this
         * subject. Id 1027 refetches from the server; other ids and null events are ignored.
         */
        public void onEventMainThread(BusProvider.BusEvent event) {
            if (event != null) {
                if (event.eventId == 5123) {
                    Interest interest = (Interest) event.data.getParcelable("interest");
                    if (interest != null && interest.subject != null && TextUtils.equals(subject
                            .id, interest.subject.id)) {
                        setInterest(interest);
                    }
                } else if (event.eventId == 5124) {
                    Interest interest = (Interest) event.data.getParcelable("interest");
                    if (interest != null && interest.subject != null && TextUtils.equals(subject
                            .id, interest.subject.id)) {
                        setInterest(interest);
                    }
                } else if (event.eventId == 5126) {
                    Interest interest = (Interest) event.data.getParcelable("interest");
                    if (interest != null && interest.subject != null && TextUtils.equals(subject
                            .id, interest.subject.id)) {
                        setInterest(interest);
                    }
                } else if (event.eventId == 1027) {
                    loadInterest();
                }
            }
        }

    }

    /**
     * Book rows: a reading row when the book has ebooks, then either a debut row or a vendor row,
     * plus a price row built once two parallel price requests have both returned.
     */
    public static class BookActionLayout extends LegacySubjectActionLayout<Book> {

        /**
         * hasEbooks decides where the price row is inserted; marketBook and arkReadBooks each hold
         * one request's reply and stay null until it arrives; vendorHolder lets the price
         * callbacks retitle the vendor row.
         */
        private boolean hasEbooks = false;
        private MarketBook marketBook;
        private ArrayList<ArkReadBook> arkReadBooks;
        private TagActionItemHolder vendorHolder;

        public BookActionLayout(Context context) {
            super(context);
        }

        @Override
        protected final void updateTags() {
            if (subject != null) {
                // Clears rows from any earlier call so they are not duplicated.
                tagContainer.removeAllViews();

                Book book = (Book) subject;

                // A null or empty list counts as no ebooks.
                hasEbooks = book.ebooks != null && !book.ebooks.isEmpty();
                if (hasEbooks) {
                    RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate
                            (R.layout.view_subject_tag_action_item, tagContainer, false);
                    final TagActionItemHolder holder = new TagActionItemHolder(layout);
                    holder.mIcon.setImageResource(R.drawable.ic_vendor_douban_read);
                    holder.mTitle.setText(R.string.ebook_vendor_title);
                    holder.mEndText.setVisibility(VISIBLE);
                    holder.mEndText.setText(R.string.douban_read_title);
                    // Only the first ebook is linked.
                    final OnlineResource resource = book.ebooks.get(0);
                    layout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // JSONObject.put declares JSONException, hence the try; a failure only
                            // prints the trace and the link still opens.
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("subject_id", subject.id);
                                Tracker.trackWithValue(context, "click_book_preview", jsonObject
                                        .toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Prefers readerUri, falls back to readerUrl, and does nothing when
                            // both are empty.
                            if (!TextUtils.isEmpty(resource.readerUri)) {
                                com.talderex.frodo.baseproject.util.Utils.openUri(resource.readerUri);
                            } else if (!TextUtils.isEmpty(resource.readerUrl)) {
                                com.talderex.frodo.baseproject.util.Utils.openUri(resource.readerUrl);
                            }
                        }
                    });
                    tagContainer.addView(layout);
                    tagContainer.addView(ViewHelper.createDivider(context));
                }

                // With vendors and a debut URL the row links to the debut page and no price data
                // is fetched; with vendors and no debut URL the vendor row shows the count, opens
                // vendorUrl, and prices are fetched; with no vendors only the prices are fetched.
                if (subject.vendorCnt > 0) {

                    RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate
                            (R.layout.view_subject_tag_action_item, tagContainer, false);
                    vendorHolder = new TagActionItemHolder(layout);

                    //DEBUT
                    if (!TextUtils.isEmpty(((Book) subject).debutUrl)) {
                        vendorHolder.mIcon.setImageResource(R.drawable.ic_vendor_douban);
                        vendorHolder.mTitle.setText(R.string.book_douban_debut);
                        vendorHolder.mContentLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SubjectActionUtils.trackOnlineConsume(context, "book", null);
                                SubjectActionUtils.trackBookPurchase(context, subject.id, "debut");
                                com.talderex.frodo.baseproject.util.Utils.openUri(((Book) subject).debutUrl);
                            }
                        });
                        tagContainer.addView(layout);
                        tagContainer.addView(ViewHelper.createDivider(context));
                    } else {
                        vendorHolder.mIcon.setImageResource(R.drawable.ic_vendor_others);
                        vendorHolder.mTitle.setText(R.string.book_vendor_entrance_title_ebook);
                        if (subject.vendorCnt > 0) {
                            vendorHolder.mEndText.setVisibility(VISIBLE);
                            vendorHolder.mEndText.setText(Res.getFormattedString(R.string.book_vendor_count, subject
                                    .vendorCnt));
                        } else {
                            vendorHolder.mEndText.setVisibility(GONE);
                        }
                        vendorHolder.mContentLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Tracker.trackWithValue(context, "click_subject_vendor_info", subject.id
                                        + "_book_ebook");
                                WebActivity.open(context, subject.vendorUrl, false);
                            }
                        });
                        tagContainer.addView(layout);
                        tagContainer.addView(ViewHelper.createDivider(context));
                        // Comes after vendorHolder is assigned, since the price callbacks retitle
                        // that row when they add the price row.
                        loadMarketData(subject.id);
                    }

                } else {
                    loadMarketData(subject.id);
                }
            }
        }

        /**
         * Starts two requests at once; each callback stores its reply and returns until the other
         * has arrived, so whichever finishes second builds the price row. If either request fails
         * its field stays null and no price row appears. Both callbacks run the same body after
         * storing their own reply.
         */
        private void loadMarketData(String subjectId) {
            HttpRequest.Builder builder = SubjectApi.fetchMarketBook(subjectId);
            builder.listener = new Listener() {
                @Override
                public void onSuccess(Object o) {
                    MarketBook marketBook = (MarketBook) o;
                    // Ignored once the hosting Activity is finishing.
                    if (context != null && context instanceof Activity && !((Activity) context)
                            .isFinishing()) {
                        BookActionLayout.this.marketBook = marketBook;
                        if (BookActionLayout.this.marketBook == null || BookActionLayout.this
                                .arkReadBooks == null) {
                            return;
                        }
                        // A row is added when either source has an offer; both empty adds nothing.
                        if (!BookActionLayout.this.marketBook.isEmpty() || BookActionLayout.this
                                .arkReadBooks.size() > 0) {
                            // Null when there were no vendors; otherwise the vendor row is
                            // relabeled book_vendor_other next to the new price row.
                            if (vendorHolder != null) {
                                vendorHolder.mTitle.setText(R.string.book_vendor_other);
                            }

                            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context)
                                    .inflate
                                    (R.layout.view_subject_tag_action_item, tagContainer, false);
                            TagActionItemHolder holder = new TagActionItemHolder(layout);
                            holder.mIcon.setImageResource(R.drawable.ic_vendor_douban);
                            holder.mEndText.setVisibility(VISIBLE);
                            StringBuilder builder = new StringBuilder();
                            builder.append(Res.getString(R.string.rmb));
                            // Starts at Integer.MAX_VALUE so the first real offer replaces it.
                            // Reading-app prices are in hundredths: currentPrice 1999 gives 19.99.
                            // The first market entry's promotePrice is parsed as decimal text and
                            // wins when lower, so "18.5" beats 19.99 and the row shows 18.5.
                            double promotePrice = Integer.MAX_VALUE;
                            for (ArkReadBook arkReadBook: arkReadBooks) {
                                if (arkReadBook.currentPrice / 100d < promotePrice) {
                                    promotePrice = arkReadBook.currentPrice / 100d;
                                }
                            }
                            if (!marketBook.isEmpty()) {
                                double marketPrice = Double.valueOf(marketBook.data.get(0)
                                        .promotePrice);
                                if (marketPrice < promotePrice) {
                                    promotePrice = marketPrice;
                                }
                            }
                            // At most two decimals in the default locale; 18.5 prints as 18.5 and
                            // 20.0 as 20, and large values may get grouping separators.
                            NumberFormat formatter = NumberFormat.getNumberInstance();
                            formatter.setMaximumFractionDigits(2);
                            builder.append(formatter.format(promotePrice));
                            // The from suffix marks more than one offer: two or more reading-app
                            // offers, or a market offer plus exactly one reading-app offer. A
                            // single offer from either source gets no suffix.
                            if (arkReadBooks.size() > 1 || (!marketBook.isEmpty() &&
                                    arkReadBooks.size() == 1)) {
                                builder.append(Res.getString(R.string.book_price_from));
                            }
                            SpannableString spannableString = new SpannableString(builder
                                    .toString());
                            // Colors the whole price text, currency prefix included.
                            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor
                                            (R.color.subject_movie_buy_ticket)), 0,
                                    spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                            holder.mEndText.setText(spannableString);

                            // Title by source: both sources, market only, or reading-app offers
                            // only. Each opens vendorUrl; only the combined case is tracked.
                            if (!marketBook.isEmpty() && arkReadBooks.size() > 0) {
                                holder.mTitle.setText(R.string.book_vendor_douban);
                                holder.mContentLayout.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Tracker.trackWithValue(context, "click_subject_vendor_info", subject
                                                .id + "_book_douban");
                                        WebActivity.open(context, subject.vendorUrl, false);
                                    }
                                });
                            } else if (!marketBook.isEmpty()) {
                                holder.mTitle.setText(R.string.book_vendor_entrance_title_paper_book);
                                holder.mContentLayout.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        WebActivity.open(context, subject.vendorUrl, false);
                                    }
                                });
                            } else {
                                holder.mTitle.setText(R.string.book_vendor_entrance_title_ark_read);
                                holder.mContentLayout.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        WebActivity.open(context, subject.vendorUrl, false);
                                    }
                                });
                            }
                            // With an ebook row, children 0 and 1 are that row and its divider, so
                            // the price row goes at index 2; otherwise it goes at the top. The
                            // divider is inserted first and the row then at the same index, which
                            // places the row above its divider.
                            if (hasEbooks) {
                                tagContainer.addView(ViewHelper.createDivider(context), 2);
                                tagContainer.addView(layout, 2);
                            } else {
                                tagContainer.addView(ViewHelper.createDivider(context), 0);
                                tagContainer.addView(layout, 0);
                            }
                        }
                        // bind may have hidden the frame while the container was empty; this shows
                        // it once rows exist.
                        if (tagContainer.getChildCount() > 0) {
                            mTagActionLayout.setVisibility(VISIBLE);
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

            HttpRequest.Builder arkReadBuilder = SubjectApi.fetchArkReadBooks(subjectId);
            // Mirror of the market callback: it stores the reading-app list and builds the price
            // row only if the market reply is already in.
            arkReadBuilder.listener = new Listener() {
                @Override
                public void onSuccess(Object o) {
                    ArrayList<ArkReadBook> arkReadBooks = (ArrayList<ArkReadBook>) o;
                    if (context != null && context instanceof Activity && !((Activity) context)
                            .isFinishing()) {
                        BookActionLayout.this.arkReadBooks = arkReadBooks;
                        if (BookActionLayout.this.marketBook == null || BookActionLayout.this
                                .arkReadBooks == null) {
                            return;
                        }
                        if (!BookActionLayout.this.marketBook.isEmpty() || BookActionLayout.this
                                .arkReadBooks.size() > 0) {
                            if (vendorHolder != null) {
                                vendorHolder.mTitle.setText(R.string.book_vendor_other);
                            }
                            RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context)
                                    .inflate
                                    (R.layout.view_subject_tag_action_item, tagContainer, false);
                            TagActionItemHolder holder = new TagActionItemHolder(layout);
                            holder.mIcon.setImageResource(R.drawable.ic_vendor_douban);
                            holder.mEndText.setVisibility(VISIBLE);
                            StringBuilder builder = new StringBuilder();
                            builder.append(Res.getString(R.string.rmb));
                            double promotePrice = Integer.MAX_VALUE;
                            for (ArkReadBook arkReadBook: arkReadBooks) {
                                if (arkReadBook.currentPrice / 100d < promotePrice) {
                                    promotePrice = arkReadBook.currentPrice / 100d;
                                }
                            }
                            if (!marketBook.isEmpty()) {
                                double marketPrice = Double.valueOf(marketBook.data.get(0)
                                        .promotePrice);
                                if (marketPrice < promotePrice) {
                                    promotePrice = marketPrice;
                                }
                            }
                            NumberFormat formatter = NumberFormat.getNumberInstance();
                            formatter.setMaximumFractionDigits(2);
                            builder.append(formatter.format(promotePrice));
                            if (arkReadBooks.size() > 1 || (!marketBook.isEmpty() &&
                                    arkReadBooks.size() == 1)) {
                                builder.append(Res.getString(R.string.book_price_from));
                            }
                            SpannableString spannableString = new SpannableString(builder
                                    .toString());
                            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor
                                            (R.color.subject_movie_buy_ticket)), 0,
                                    spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                            holder.mEndText.setText(spannableString);

                            if (!marketBook.isEmpty() && arkReadBooks.size() > 0) {
                                holder.mTitle.setText(R.string.book_vendor_douban);
                                holder.mContentLayout.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Tracker.trackWithValue(context, "click_subject_vendor_info", subject
                                                .id + "_book_douban");
                                        WebActivity.open(context, subject.vendorUrl, false);
                                    }
                                });
                            } else if (!marketBook.isEmpty()) {
                                holder.mTitle.setText(R.string.book_vendor_entrance_title_paper_book);
                                holder.mContentLayout.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        WebActivity.open(context, subject.vendorUrl, false);
                                    }
                                });
                            } else {
                                holder.mTitle.setText(R.string.book_vendor_entrance_title_ark_read);
                                holder.mContentLayout.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        WebActivity.open(context, subject.vendorUrl, false);
                                    }
                                });
                            }
                            if (hasEbooks) {
                                tagContainer.addView(ViewHelper.createDivider(context), 2);
                                tagContainer.addView(layout, 2);
                            } else {
                                tagContainer.addView(ViewHelper.createDivider(context), 0);
                                tagContainer.addView(layout, 0);
                            }
                        }
                        if (tagContainer.getChildCount() > 0) {
                            mTagActionLayout.setVisibility(VISIBLE);
                        }
                    }
                }
            };

            arkReadBuilder.errorListener = new ErrorListener() {
                @Override
                public boolean onError(FrodoError error) {
                    return true;
                }
            };
            arkReadBuilder.tag = this;
            arkReadBuilder.submit();

        }
    }


    /**
     * Movie rows: the shared movie rows from SubjectActionUtils, then a ticket row when the movie
     * has a ticket URL.
     */
    public static class MovieActionLayout extends LegacySubjectActionLayout<Movie> {

        public MovieActionLayout(Context context) {
            super(context);
        }

        @Override
        protected final void updateTags() {
            if (subject != null) {
                final Movie movie = (Movie) subject;
                // Cleared first so repeated calls replace the rows rather than append them.
                this.tagContainer.removeAllViews();
                SubjectActionUtils.addMovieTags(context, tagContainer, "movie", movie);
                if (!TextUtils.isEmpty(movie.ticketUrl)) {
                    RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate
                            (R.layout.view_subject_tag_action_item, tagContainer, false);
                    TagActionItemHolder holder = new TagActionItemHolder(layout);
                    holder.mIcon.setImageResource(R.drawable.ic_subject_movie_tickets);
                    holder.mTitle.setText(R.string.subject_buy_ticket);
                    // The ticket color is applied either way, but the price text only when
                    // ticketPriceInfo is non-empty.
                    holder.mEndText.setTextColor(Res.getColor(R
                            .color.subject_movie_buy_ticket));
                    if (!TextUtils.isEmpty(movie.ticketPriceInfo)) {
                        holder.mEndText.setText(movie.ticketPriceInfo);
                    }
                    holder.mRightArrow.setVisibility(VISIBLE);
                    holder.mContentLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Tracker.track(context, "enter_movie_cinema");
                            MovieTicketWebActivity.start(((Activity) context), movie.ticketUrl, false);
                        }
                    });
                    tagContainer.addView(layout);
                    View divider = ViewHelper.createDivider(context);
                    divider.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
                            .WRAP_CONTENT));
                    tagContainer.addView(divider);
                }
            }
        }
    }

    /**
     * Same shared rows as movies, requested with the tv type and without a ticket row.
     */
    public static class TvActionLayout extends LegacySubjectActionLayout<Movie> {

        public TvActionLayout(Context context) {
            super(context);
        }

        @Override
        protected final void updateTags() {
            if (subject != null) {
                this.tagContainer.removeAllViews();
                SubjectActionUtils.addMovieTags(context, tagContainer, "tv", (Movie) subject);
            }
        }
    }

    /**
     * Music rows are added to tagContainer, and the frame is forced visible.
     */
    public static class MusicActionLayout extends LegacySubjectActionLayout<Music> {

        public MusicActionLayout(Context context) {
            super(context);
        }

        @Override
        protected final void updateTags() {
            if (subject != null) {
                mTagActionLayout.setVisibility(VISIBLE);
                this.tagContainer.removeAllViews();
                // Cleared first so repeated calls replace the rows rather than append them.
                SubjectActionUtils.addMusicTags(context, tagContainer, (Music) subject);
            }
        }

    }

    /**
     * Event buttons depend on whether the event can be attended, and its rows cover the user's
     * attendance, times, place, price, contacts and a related drama.
     */
    public static class EventActionLayout extends LegacySubjectActionLayout<Event> {

        public EventActionLayout(Context context) {
            super(context);
        }

        @Override
        protected final void updateDirectActions() {
            // The base call runs first: for an event type it hides the rating button, draws the
            // no-interest state and starts the interest fetch; the branches below then adjust the
            // buttons.
            super.updateDirectActions();
            // Not attendable: the wish button alone. Attendable: wish and rating buttons side by
            // side, each weight 1 and 40dp tall, with the rating stars hidden.
            if (!((Event) subject).canAttend()) {
                mWishButton.setVisibility(VISIBLE);
            } else {
                mRatingBar.setVisibility(GONE);
                // both buttons share one params object, so each ends up with both margins
                LayoutParams params = new LayoutParams(0, UIUtils.dp2px(context, 40), 1.0f);
                mWishButton.setVisibility(VISIBLE);
                params.rightMargin = UIUtils.dp2px(context, 5);
                mWishButton.setLayoutParams(params);
                mRatingButton.setVisibility(VISIBLE);
                params.leftMargin = UIUtils.dp2px(context, 5);
                mRatingButton.setLayoutParams(params);
            }
        }

        /**
         * Rebuilds rows in a fixed order, each followed by an indented divider: joined (only when
         * attending), time, location (only with geo), price, owner contact rows when the feature
         * switch is on, and the related drama. updateActionState calls this again for events after
         * each interest change.
         */
        @Override
        protected final void updateTags() {
            if (subject != null) {
                tagContainer.removeAllViews();

                // Reads the interest field, which is null before the fetch returns or when logged
                // out, so the joined row appears only after an attend interest arrives.
                boolean attend = interest != null && interest.status != null &&
                        interest.status.equals("attend");

                if (attend) {
                    RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate
                            (R.layout.view_subject_tag_action_item, tagContainer, false);
                    TagActionItemHolder holder = new TagActionItemHolder(layout);
                    holder.mIcon.setImageResource(R.drawable.ic_joined_event);
                    holder.mTitle.setText(R.string.event_joined_title);
                    holder.mRightArrow.setVisibility(VISIBLE);
                    holder.mEndText.setText(interest.attendTime);
                    holder.mContentLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Mode 3 reopens the attendance screen for this event.
                            RatingActivity.start((Activity) context, subject, interest, 3);
                        }
                    });
                    tagContainer.addView(layout);
                    addDivider();
                }

                {
                    RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate
                            (R.layout.view_subject_tag_action_item, tagContainer, false);
                    TagActionItemHolder holder = new TagActionItemHolder(layout);
                    holder.mIcon.setImageResource(R.drawable.ic_subject_event_time);
                    holder.mTitle.setText(R.string.subject_event_time);
                    // With more than one time, the begin time goes into the
                    // subject_event_time_format string; with one time or a null list it is shown
                    // alone.
                    if (((Event) subject).availableTimes != null && ((Event) subject).availableTimes.size() > 1) {
                        holder.mEndText.setText(Res.getFormattedString(R.string.subject_event_time_format,
                                TimeUtils.formatTime(((Event) subject).beginTime, TimeUtils.eventTimeFormat)));
                    } else {
                        holder.mEndText.setText(TimeUtils.formatTime(((Event) subject)
                                .beginTime, TimeUtils.eventTimeFormat));
                    }
                    holder.mRightArrow.setVisibility(VISIBLE);
                    holder.mContentLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // More than seven times open the week view, otherwise the plain list;
                            // a null list is passed to the list screen as null.
                            if (((Event) subject).availableTimes != null && ((Event) subject).availableTimes.size() > 7) {
                                EventTimeByWeekActivity.start((Activity) context, (Event) subject);
                            } else {
                                EventTimesActivity.start((Activity) context, subject.title, ((Event) subject).availableTimes);
                            }
                            SubjectActionUtils.trackEventTime(context);
                        }
                    });
                    tagContainer.addView(layout);
                    addDivider();
                }

                if (((Event) subject).geo != null) {
                    RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate
                            (R.layout.view_subject_tag_action_item, tagContainer, false);
                    TagActionItemHolder holder = new TagActionItemHolder(layout);
                    holder.mIcon.setImageResource(R.drawable.ic_event_location);
                    holder.mTitle.setText(R.string.map_location);
                    holder.mRightArrow.setVisibility(VISIBLE);
                    if (!TextUtils.isEmpty(((Event) subject).address)) {
                        holder.mEndText.setText(((Event) subject).address);
                    }
                    holder.mContentLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Tracker.track(v.getContext(), "click_address");
                            // Converts the stored WGS-84 coordinates with GeoUtils before building
                            // the geo: URI; the pair's second element is written first, matching
                            // the latitude-then-longitude order of geo: URIs. The address is
                            // URL-encoded into q, and an empty address gives an empty q.
                            Pair latLngBD = GeoUtils.wgs84ToGcj02(((Event) subject).geo.longitude,
                                    ((Event) subject).geo.latitude);
                            Intent locationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse
                                    (String.format("geo:%1$s,%2$s?q=%3$s", latLngBD.second,
                                            latLngBD.first, URLEncoder.encode(TextUtils.isEmpty(((Event) subject).address)
                                                    ? "" : ((Event) subject).address))));
                            // Looks for any app that can open the geo: intent; when none is found,
                            // the in-app MapActivity opens with the title, address and raw geo, so
                            // startActivity is never called on an unhandled intent.
                            List<ResolveInfo> list = context.getPackageManager()
                                    .queryIntentActivities(locationIntent, PackageManager
                                            .MATCH_DEFAULT_ONLY);
                            if (list != null && !list.isEmpty()) {
                                context.startActivity(locationIntent);
                            } else {
                                MapActivity.start(context, subject.title, ((Event) subject).address,
                                        ((Event) subject).geo);
                            }
                        }
                    });
                    tagContainer.addView(layout);
                    addDivider();
                }

                RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate
                        (R.layout.view_subject_tag_action_item, tagContainer, false);
                TagActionItemHolder holder = new TagActionItemHolder(layout);

                holder.mIcon.setImageResource(R.drawable.ic_subject_event_ticket_buy);
                holder.mTitle.setText(R.string.subject_event_buy_ticket);
                // Price row: no price shows the free text; a ticket URL shows the display price in
                // the ticket color under the buy title; otherwise the raw price under the price
                // title. The arrow is made INVISIBLE rather than GONE in the non-buy cases, so the
                // end text keeps its place.
                if (TextUtils.isEmpty(((Event) subject).price)) {
                    holder.mTitle.setText(R.string.subject_event_price);
                    holder.mEndText.setText(R.string.subject_event_free);
                    holder.mRightArrow.setVisibility(INVISIBLE);
                } else if (((Event) subject).ticket != null && !TextUtils.isEmpty(((Event) subject).ticket.url)) {
                    holder.mEndText.setText(((Event) subject).ticket.displayPrice);
                    holder.mEndText.setTextColor(Res.getColor(R.color
                            .subject_movie_buy_ticket));
                } else {
                    holder.mTitle.setText(R.string.subject_event_price);
                    holder.mEndText.setText(((Event) subject).price);
                    holder.mRightArrow.setVisibility(INVISIBLE);
                }
                // A label of type 0 overrides whichever title was chosen above.
                if (((Event) subject).label != null && ((Event) subject).label.type == 0) {
                    holder.mTitle.setText(R.string.official_ticket);
                }
                holder.mContentLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tap opens the ticket URL only when one exists, but the fare tap is
                        // tracked in every case.
                        if (((Event) subject).ticket != null && !TextUtils.isEmpty(((Event) subject).ticket.url)) {
                            WebActivity.open(context, ((Event) subject).ticket.url, false);
                        }
                        SubjectActionUtils.trackEventFare(context);
                    }
                });
                tagContainer.addView(layout);
                addDivider();

                final EventOwner owner = ((Event) subject).owner;
                // Owner rows appear only with the feature switch on and an owner present: a
                // hotline row for site owners that have a hotline, and a contact row when
                // publisherType is not 0.
                if (SubjectFeatureSwitch.isEventContactEnabled() && owner != null) {
                    if (TextUtils.equals(owner.type, "site") && owner.hasHotline()) {
                        RelativeLayout hotlineLayout = (RelativeLayout) LayoutInflater.from(context)
                                .inflate(R.layout.view_subject_tag_action_item, tagContainer, false);
                        TagActionItemHolder hotlineHolder = new TagActionItemHolder(hotlineLayout);
                        hotlineHolder.mTitle.setText(R.string.subject_event_contact_site);
                        hotlineHolder.mIcon.setImageResource(R.drawable.ic_event_call);
                        hotlineHolder.mEndText.setText(owner.hotline);
                        hotlineLayout.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog shows the formatted number; confirming opens the
                                // dialer with it through ACTION_DIAL, which does not place the
                                // call.
                                String message = Utils.formatPhoneNumber(owner.hotline);
                                AlertDialog alertDialog = new AlertDialog.Builder(context)
                                        .setMessage(message)
                                        .setCancelable(false).setPositiveButton(R.string.sure, new
                                                DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog,
                                                                        int which) {
                                                        String telUri = "tel:" + Utils.formatPhoneNumber(owner
                                                                .hotline);
                                                        Uri uri = Uri.parse(telUri);
                                                        Intent it = new Intent(Intent
                                                                .ACTION_DIAL, uri);
                                                        context.startActivity(it);
                                                    }
                                                }).setNegativeButton(R.string.cancel, null)
                                        .create();
                                alertDialog.show();
                                // getButton returns null until the dialog is shown, so the button
                                // colors are set after show.
                                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor
                                        (getResources().getColor(R.color.douban_green));
                                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor
                                        (getResources().getColor(R.color.douban_green));
                            }
                        });
                        tagContainer.addView(hotlineLayout);
                        addDivider();
                    }
                    RelativeLayout contactLayout = (RelativeLayout) LayoutInflater.from(context).inflate
                            (R.layout.view_subject_tag_action_item, tagContainer, false);
                    TagActionItemHolder contactHolder = new TagActionItemHolder(contactLayout);

                    // With publisherType 0 the contact row inflated above is never added.
                    boolean isOthersOwner = ((Event) subject).publisherType != 0;

                    if (isOthersOwner) {
                        // The title is the contact prefix, present only without a hotline,
                        // followed by the role for types 1, 2 or 3; type 2 without a hotline, for
                        // example, gives the contact text then the ticket seller text. Other
                        // non-zero types get the prefix alone, or an empty title when a hotline
                        // exists.
                        StringBuilder titleSb = new StringBuilder("");
                        if (!owner.hasHotline()) {
                            titleSb.append(Res.getString(R.string.subject_event_contact));
                        }
                        if (((Event) subject).publisherType == 1) {
                            titleSb.append(Res.getString(R.string.subject_event_sponsor));
                        } else if (((Event) subject).publisherType == 2) {
                            titleSb.append(Res.getString(R.string.subject_event_ticket_seller));
                        } else if (((Event) subject).publisherType == 3) {
                            titleSb.append(Res.getString(R.string.subject_event_site_renter));
                        }
                        final User contactUser = ((Event) subject).getContactUser();
                        contactHolder.mTitle.setText(titleSb.toString());
                        contactHolder.mIcon.setImageResource(R.drawable.ic_event_message);
                        contactHolder.mEndText.setText(contactUser.name);
                        contactHolder.mAvatar.setVisibility(VISIBLE);
                        if (!TextUtils.isEmpty(contactUser.avatar)) {
                            ImageLoaderManager.load(contactUser.avatar).into(contactHolder.mAvatar, null);
                        }

                        // With a hotline the contact row is display only: no arrow and no tap.
                        // Without one, a tap opens a chat with the contact user, prefilled with a
                        // hint naming that user and the event.
                        if (owner.hasHotline()) {
                            contactHolder.mRightArrow.setVisibility(GONE);
                            contactLayout.setOnClickListener(null);
                        } else {
                            contactHolder.mRightArrow.setVisibility(VISIBLE);
                            contactLayout.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    SubjectActionUtils.contactEventHost(context, subject.id);
                                    String hint = Res.getFormattedString(R.string.msg_chat_with_event_owner, contactUser.name, subject.title);
                                    // The user id goes into the path, and appendQueryParameter
                                    // URL-encodes the hint.
                                    Uri.Builder b = Uri.parse(String.format("douban://talderex.com/user/%1$s/chat", contactUser.id)).buildUpon();
                                    b.appendQueryParameter("hint_message", hint);
                                    com.talderex.frodo.baseproject.util.Utils.openUri(b.toString());
                                }
                            });
                        }
                        tagContainer.addView(contactLayout);
                        addDivider();
                    }
                }

                final Drama drama = ((Event) subject).relatedDrama;
                if (drama != null) {
                    RelativeLayout dramaLayout = (RelativeLayout) LayoutInflater.from(context)
                            .inflate(R.layout.view_subject_tag_action_item, tagContainer, false);
                    TagActionItemHolder dramaHolder = new TagActionItemHolder(dramaLayout);

                    dramaHolder.mTitle.setText(R.string.event_drama_action_title);
                    dramaHolder.mIcon.setImageResource(R.drawable.ic_event_action_related_drama);
                    // A positive rating shows stars and the value rounded half up to one decimal;
                    // otherwise nullRatingReason takes the score's place.
                    if (drama.rating != null && drama.rating.value > 0) {
                        dramaHolder.subjectRatingBar.setVisibility(VISIBLE);
                        Utils.bindRating(dramaHolder.subjectRatingBar, drama.rating);
                        // Building from String.valueOf rounds the printed digits: 6.35 gives 6.4,
                        // whereas rounding its binary value, which sits just below 6.35, would
                        // give 6.3.
                        BigDecimal value = new BigDecimal(String.valueOf(drama.rating.value))
                                .setScale(1, BigDecimal.ROUND_HALF_UP);
                        dramaHolder.mEndText.setText(value.toString());
                    } else {
                        dramaHolder.subjectRatingBar.setVisibility(View.GONE);
                        dramaHolder.mEndText.setText(drama.nullRatingReason);
                    }

                    dramaLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LegacySubjectActivity.start((Activity) context, drama.uri);
                            SubjectActionUtils.trackEventRelatedDrama(context, drama.id);
                        }
                    });
                    tagContainer.addView(dramaLayout);
                    addDivider();
                }
            }
        }

        /**
         * Dividers between event rows are full width but padded 20dp on the left, so their line
         * starts indented.
         */
        private void addDivider() {
            View divider = ViewHelper.createDivider(context);
            divider.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
                    .WRAP_CONTENT));
            divider.setPadding(UIUtils.dp2px(getContext(), 20), 0, 0, 0);
            tagContainer.addView(divider);
        }

    }

    public static class DramaActionLayout extends LegacySubjectActionLayout<Drama> {

        public DramaActionLayout(Context context) {
            super(context);
        }

        @Override
        protected final void updateTags() {
            if (subject == null) {

            }
        }
    }

    public static class GameActionLayout extends LegacySubjectActionLayout<Game> {

        public GameActionLayout(Context context) {
            super(context);
        }

        /**
         * Leaves tagContainer empty, so bind hides the tag frame for games.
         */
        @Override
        protected final void updateTags() {
            tagContainer.removeAllViews();
        }
    }

    /**
     * App rows: one download row when the app has a download URL; the tap either opens a link or
     * shows a dialog, depending on platform and SDK level.
     */
    public static class AppActionLayout extends LegacySubjectActionLayout<App> {

        /**
         * Set from relatedDownloadUrl on each non-Android tap and read by that dialog's confirm
         * button.
         */
        boolean hasRelatedDownload = false;

        public AppActionLayout(Context context) {
            super(context);
        }

        @Override
        protected final void updateTags() {
            if (subject != null) {
                mTagActionLayout.setVisibility(VISIBLE);
                tagContainer.removeAllViews();

                if (subject != null && !TextUtils.isEmpty(((App) subject).downloadUrl)) {
                    RelativeLayout layout = (RelativeLayout) LayoutInflater.from(context).inflate
                            (R.layout.view_subject_tag_action_item, tagContainer, false);
                    TagActionItemHolder holder = new TagActionItemHolder(layout);
                    holder.mIcon.setImageResource(R.drawable.ic_download);
                    holder.mTitle.setText(R.string.download_app);
                    // An empty size, or "0 B" in any letter case, shows a single space instead.
                    if (!TextUtils.isEmpty(((App) subject).fileSize) && !((App) subject).fileSize.equalsIgnoreCase
                            ("0 B")) {
                        holder.mEndText.setText(((App) subject).fileSize);
                    } else {
                        holder.mEndText.setText(" ");
                    }
                    holder.mRightArrow.setVisibility(VISIBLE);
                    holder.mContentLayout.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SubjectActionUtils.trackAppDownload(context, ((App) subject).platform);
                            // Android apps open downloadUrl directly when this device meets
                            // minSdkVersion; otherwise a dialog offers relatedDownloadUrl, or
                            // downloadUrl when there is none. Other platforms get relatedDownloadUrl
                            // if set, or else an in-app search for the title.
                            if (!TextUtils.isEmpty(((App) subject).platform) && ((App) subject).platform
                                    .equalsIgnoreCase("Android")) {
                                // Defaults to compatible: an empty or non-numeric minSdkVersion
                                // leaves this true, and only a parsed level above the device's
                                // SDK_INT turns it false.
                                boolean isHigherThanMiniSdk = true;
                                if (!TextUtils.isEmpty(((App) subject).minSdkVersion)) {
                                    try {
                                        int api = Integer.parseInt(((App) subject).minSdkVersion);
                                        if (Build.VERSION.SDK_INT < api) {
                                            isHigherThanMiniSdk = false;
                                        }

                                    } catch (NumberFormatException e) {
                                    }
                                }
                                if (isHigherThanMiniSdk) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW,
                                            Uri.parse(((App) subject).downloadUrl));
                                    context.startActivity(intent);
                                } else {
                                    if (subject != null) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder
                                                (context);
                                        builder.setTitle(R.string
                                                .download_app_dailog_title);
                                        StringBuilder messageBuilder = new StringBuilder();
                                        messageBuilder.append(Res.getString(R.string
                                                .download_app_dailog_message_lower_than_mini_sdk));
                                        // The related file size line is added only when that size
                                        // is non-empty and not "0 B".
                                        if (!TextUtils.isEmpty(((App) subject).relatedFileSize)
                                                && !((App) subject).relatedFileSize.equalsIgnoreCase("0 B")) {
                                            messageBuilder.append("\n");
                                            messageBuilder.append(String.format(Res.getString(R.string
                                                            .download_app_size),
                                                    ((App) subject).relatedFileSize));
                                        }
                                        builder.setMessage(messageBuilder.toString());
                                        builder.setCancelable(false)
                                                .setPositiveButton(R.string.sure, new
                                                        DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick
                                                                    (DialogInterface dialog, int
                                                                            which) {
                                                                String url = TextUtils.isEmpty(((App) subject).relatedDownloadUrl)
                                                                        ? ((App) subject).downloadUrl : ((App) subject).relatedDownloadUrl;
                                                                Intent intent = new Intent(Intent
                                                                        .ACTION_VIEW, Uri.parse(url));
                                                                context.startActivity(intent);
                                                            }
                                                        }).setNegativeButton(R.string.cancel, new
                                                DialogInterface
                                                        .OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        });
                                        AlertDialog dialog = builder.create();
                                        dialog.show();
                                        // Recolored after show, since getButton returns null
                                        // before the dialog is shown.
                                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor
                                                (getResources().getColor(R.color.douban_green));
                                        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor
                                                (getResources().getColor(R.color.douban_green));
                                    }
                                }
                            } else {
                                if (subject != null) {
                                    // Recomputed on every tap, so the message and the confirm
                                    // action of this dialog agree.
                                    hasRelatedDownload = !TextUtils.isEmpty(((App) subject).relatedDownloadUrl);
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    builder.setTitle(R.string.download_app_dailog_title);
                                    StringBuilder messageBuilder = new StringBuilder();
                                    if (hasRelatedDownload) {
                                        messageBuilder.append(Res.getString(R.string
                                                .download_app_dailog_message_not_android));
                                        if (!TextUtils.isEmpty(((App) subject).relatedFileSize) && !((App) subject)
                                                .relatedFileSize.equalsIgnoreCase("0 B")) {
                                            messageBuilder.append("\n");
                                            messageBuilder.append(String.format(Res.getString(R.string
                                                            .download_app_size),
                                                    ((App) subject).relatedFileSize));
                                        }
                                    } else {
                                        // Without a related download, the message names the title
                                        // to search for, and confirming opens the in-app search
                                        // with q set to the title and t set to all.
                                        messageBuilder.append(String.format(Res.getString(R.string
                                                        .download_app_dailog_message_need_search),
                                                subject.title));
                                    }
                                    builder.setMessage(messageBuilder.toString());
                                    builder.setCancelable(false)
                                            .setPositiveButton(R.string.sure, new
                                                    DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface
                                                                                    dialog, int
                                                                                    which) {
                                                            if (hasRelatedDownload) {
                                                                Intent intent = new Intent
                                                                        (Intent.ACTION_VIEW, Uri
                                                                                .parse(((App) subject).relatedDownloadUrl));
                                                                context.startActivity(intent);
                                                            } else {
                                                                Uri.Builder b = Uri.parse
                                                                        ("douban://talderex.com/search")
                                                                        .buildUpon();
                                                                b.appendQueryParameter("q", subject.title);
                                                                b.appendQueryParameter("t", "all");
                                                                com.talderex.frodo.baseproject.util.Utils.openUri(b.toString());
                                                            }
                                                        }
                                                    }).setNegativeButton(R.string.cancel, new
                                            DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    });
                                    AlertDialog dialog = builder.create();
                                    dialog.show();
                                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor
                                            (getResources().getColor(R.color.douban_green));
                                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor
                                            (getResources().getColor(R.color.douban_green));
                                }
                            }
                        }
                    });
                    // The divider gets full-width params before it is added, as in the movie
                    // ticket row.
                    tagContainer.addView(layout);
                    View divider = ViewHelper.createDivider(context);
                    divider.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
                            .WRAP_CONTENT));
                    tagContainer.addView(divider);
                }

            }
        }
    }
}
