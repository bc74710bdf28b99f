/*
 * Builds the row view for one short review (an Interest) of a subject and wires its vote, avatar
 * and overflow-menu actions. createItemView inflates a row, binds an InterestViewHolder to it, and
 * fills in the name, rating, platforms, time and comment. It then attaches click listeners that
 * call SubjectApi and Tracker. Each listener captures the Interest and the holder, so server
 * results are written back to both the model and the row. The vote icon follows holder.voted
 * through updateVote and setVoteBackground, which pick drawables from the subject's color scheme.
 * exposedIds is shared by all rows, so an interest's exposure event is sent only once per layout
 * instance.
 */
package com.talderex.frodo.subject.structure.view;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.TrackUtils;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.account.LoginUtils;
import com.talderex.frodo.baseproject.share.ShareDialog;
import com.talderex.frodo.baseproject.util.CommentUIUtils;
import com.talderex.frodo.baseproject.util.ViewHelper;
import com.talderex.frodo.baseproject.view.spantext.AutoLinkTextView;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.activity.SubjectInterestsActivity;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.model.subject.Movie;
import com.talderex.frodo.subject.structure.LabelSpan;
import com.talderex.frodo.subject.structure.SubjectInfoUtils;
import com.talderex.frodo.subject.util.Utils;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.TimeUtils;
import com.talderex.frodo.utils.Tracker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InterestLayout extends CommInterestLayout {

    // ids of interests whose exposure has already been tracked
    private List<String> exposedIds = new ArrayList<>();

    /**
     * data must be an Interest. A fresh view and holder are made on every call, so no state from a
     * previous row is carried over.
     */
    @Override
    protected final View createItemView(Context context, Object data, final LegacySubject subject, final int position) {
        final Interest interest = (Interest) data;
        View view = LayoutInflater.from(context).inflate(R.layout.item_interest_detail, this, false);
        final InterestViewHolder holder = new InterestViewHolder(view);

        // A one-element array gives the click listener below a final slot it can write a new
        // animator listener into on every click.
        final Animator.AnimatorListener[] listeners = new Animator.AnimatorListener[1];
        // Runs before any binding, so the exposure event is sent even for rows whose controls end
        // up hidden.
        trackExposure(interest.id, position);
        holder.itemView.setTag(interest);

        String title = interest.user.name;
        // A 25-character name becomes its first 20 characters plus "...", which is 23 characters
        // in all. Names of 20 characters or fewer are shown as they are.
        if (interest.user.name != null && interest.user.name.length() > 20) {
            title = interest.user.name.substring(0, 20) + "...";
        }
        if (interest.user.followed) {
            holder.name.setText(LabelSpan.buildLabeledText(this.getContext(), title,
                    this.getContext().getString(R.string.subject_follow_flag)));
        } else {
            holder.name.setText(title);
        }

        // A rating value below 1 (for example 0) counts as no rating, and the bar is hidden.
        if (interest.rating == null || interest.rating.value < 1) {
            holder.ratingBar.setVisibility(View.GONE);
        } else {
            Utils.bindRating(holder.ratingBar, interest.rating);
        }
        // For unreleased movie and tv subjects the rating is hidden even when one exists. This
        // check uses the layout's own subject field and casts it to Movie whenever the type string
        // is movie or tv.
        if ((TextUtils.equals(this.subject.type, "movie") || TextUtils.equals(this.subject.type, "tv")) && !((Movie) this.subject).isReleased) {
            holder.ratingBar.setVisibility(View.GONE);
        }

        // The info text is set only when platforms exist. Otherwise it keeps whatever the layout
        // defines.
        if (interest.platforms != null && interest.platforms.size() > 0) {
            holder.info.setText(com.talderex.frodo.subject.util.Utils.joinPlatformNames(interest.platforms));
        }

        holder.time.setText(TimeUtils.formatMonthDay(interest.createTime));
        holder.content.setText(interest.comment);

        // Ellipsizing needs the TextView's Layout, which exists only after a layout pass, so it
        // runs once inside this callback and not right away.
        ViewHelper.addOneShotLayoutListener(holder.content, true, new ViewHelper.LayoutListener() {
            @Override
            public void onLayout() {
                final TextView textView = holder.content;
                // The full comment is captured here so the click can restore it after the text has
                // been shortened on screen.
                final String oldText = interest.comment;
                // collapse long comments to 4 lines; a click shows the full text
                if (textView.getLayout() != null && com.talderex.frodo.baseproject.util.Utils.ellipsizeLastLine(textView, 4,
                        true, SubjectInfoUtils.getThemeColor(
                                InterestLayout.this.getContext(), R.attr.info_header_subtitle_color), null)) {
                    // The expand click is attached only when ellipsizeLastLine reports that it cut
                    // the text to four lines. Short comments get no click handler.
                    textView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            textView.setText(oldText);
                        }
                    });
                }
            }
        });

        if (TextUtils.isEmpty(interest.comment)) {
            holder.content.setVisibility(View.GONE);
        } else {
            holder.content.setVisibility(View.VISIBLE);
        }

        ImageLoaderManager
                .loadAvatar(interest.user.avatar, interest.user.gender)
                .resizeDimen(R.dimen.avatar_review, R.dimen.avatar_review)
                .centerCrop()
                .into(holder.avatar, null);

        // The avatar opens the user's URI and records an avatar click with place "comment".
        holder.avatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (interest.user == null)
                    return;
                com.talderex.frodo.baseproject.util.Utils.openUri(interest.user.uri);
                String place = "comment";
                TrackUtils.trackAvatarClick(view.getContext(), place, interest.user.id);
            }
        });

        // Seeds the holder's vote state from the model. updateVote and the vote callbacks read and
        // change it afterwards.
        holder.voted = interest.isVoted;

        // Drama subjects hide all three vote views and get no vote click handler at all.
        if (TextUtils.equals(this.subject.type, "drama")) {
            holder.voteTextView.setVisibility(View.GONE);
            holder.voteImg.setVisibility(View.GONE);
            holder.voteCount.setVisibility(View.GONE);
        } else {
            // Without a comment the vote views are hidden, but the count, icon and click handler
            // below are still set. The Lottie view stays hidden until an animation plays.
            if (TextUtils.isEmpty(interest.comment)) {
                holder.voteTextView.setVisibility(View.GONE);
                holder.voteImg.setVisibility(View.GONE);
                holder.voteCount.setVisibility(View.GONE);
            } else {
                holder.voteTextView.setVisibility(View.GONE);
                holder.voteImg.setVisibility(View.VISIBLE);
                holder.voteCount.setVisibility(View.VISIBLE);
            }
            updateVote(subject, holder, interest.voteCount);
            // A dark color scheme picks the white animation. Otherwise, including a null subject
            // or scheme, the gray one is used.
            if (subject != null && subject.colorScheme != null && subject.colorScheme.isDark) {
                holder.voteTextView.setAnimation("vote_for_short_commentary_white.json");
            } else {
                holder.voteTextView.setAnimation("vote_for_short_commentary_gray.json");
            }
            holder.voteImg.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A fresh listener on each click; at the end of the animation it removes
                    // itself.
                    final boolean loggedIn = FrodoAccountManager.getInstance().isLogin();
                    // Login state is captured once per click, so the end-of-animation step and the
                    // request branch agree even if the login state changes meanwhile. The listener
                    // swaps the static icon for the animation while it plays.
                    listeners[0] = new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            holder.voteImg.setVisibility(View.INVISIBLE);
                            holder.voteTextView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            holder.voteTextView.setVisibility(View.GONE);
                            // For a logged-in user the voted icon is shown as soon as the
                            // animation ends, without waiting for the server reply.
                            if (loggedIn) {
                                setVoteBackground(subject, holder);
                            }
                            holder.voteImg.setVisibility(View.VISIBLE);
                            // Removing itself keeps listeners from piling up on the shared
                            // animation view across repeated clicks.
                            holder.voteTextView.removeAnimatorListener(this);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    };
                    holder.voteTextView.addAnimatorListener(listeners[0]);
                    // The animation plays before the login check, so a logged-out user sees it
                    // once and is then sent to login with no request made.
                    holder.voteTextView.playAnimation();

                    if (!loggedIn) {
                        LoginUtils.login(getContext(), "subject");
                        return;
                    }

                    // The request is addressed by the path part of the subject's URI plus the
                    // interest id.
                    HttpRequest voteRequest = SubjectApi.voteInterest(Uri.parse(InterestLayout.this.subject.uri).getPath(), interest.id,
                            new Listener<Interest>() {
                                @Override
                                public void onSuccess(Interest result) {
                                    // A null result leaves the holder, model and count unchanged,
                                    // and no click event is tracked.
                                    if (result == null) {
                                        return;
                                    }

                                    try {
                                        JSONObject jsonObj = new JSONObject();
                                        jsonObj.put("subject_id", InterestLayout.this.subject.id);
                                        jsonObj.put("comment_id", interest.id);
                                        jsonObj.put("pos", position);
                                        Tracker.trackEvent(getContext(), "click_vote_short_review", jsonObj.toString());
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // The server's vote state and count replace both the holder
                                    // and model values. The icon is not redrawn here; it keeps
                                    // what the animation end set.
                                    holder.voted = result.isVoted;
                                    interest.isVoted = result.isVoted;
                                    interest.voteCount = result.voteCount;
                                    holder.voteCount.setText(com.talderex.frodo.baseproject.util.Utils.formatCount(interest.voteCount));
                                }
                            },
                            new ErrorListener() {
                                @Override
                                public boolean onError(FrodoError error) {
                                    // 1026: the comment has already been voted
                                    if (error.apiError != null && error.apiError.code == 1026) {
                                        // Returning true marks the error as handled after showing
                                        // the already-voted toast.
                                        Toaster.showError(getContext(), Res.getStringById(R.string.vote_has_voted), getContext());
                                        return true;
                                    } else {
                                        // Any other error redraws the icon and count from
                                        // holder.voted and the model's count, which undoes the
                                        // icon set at animation end. Returning false leaves the
                                        // error unhandled by this listener.
                                        updateVote(subject, holder, interest.voteCount);
                                        return false;
                                    }
                                }
                            });
                    voteRequest.tag = InterestLayout.this;
                    FrodoApi.getInstance().submit(voteRequest);
                }
            });
        }
        // The overflow menu is hidden for the current user's own comments, and any old click
        // handler is dropped.
        if (com.talderex.frodo.baseproject.util.Utils.isCurrentUser(interest.user)) {
            holder.menu.setVisibility(View.GONE);
            holder.menu.setOnClickListener(null);
        } else {
            holder.menu.setVisibility(View.VISIBLE);
            holder.menu.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Attaches the subject to the interest before the menu is built, ahead of any
                    // report or share action on it.
                    interest.subject = subject;
                    String irrelevant = "";
                    // Only movie and tv subjects get an irrelevant-comment label. Other types
                    // leave the string as initialised above.
                    if (subject.type.equalsIgnoreCase("movie")) {
                        irrelevant = Res.getStringById(R.string.comment_rrelevant_movie);
                    } else if (subject.type.equalsIgnoreCase("tv")) {
                        irrelevant = Res.getStringById(R.string.comment_rrelevant_tv);
                    }
                    PopupMenu menu = CommentUIUtils.createCommentMenu(getContext(), holder.menu, interest.canReport(),
                            false, false, false, true, false, irrelevant, false);
                    menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(final MenuItem item) {
                                final Context context = getContext();
                                if (item.getItemId() == R.id.do_report) {
                                    // A logged-out report sends the user to login and returns
                                    // false. A logged-in one opens the report dialog only when the
                                    // context is a FragmentActivity.
                                    if (!FrodoAccountManager.getInstance().isLogin()) {
                                        LoginUtils.login(context,
                                                "subject");
                                        return false;
                                    }
                                    if (context instanceof FragmentActivity) {
                                        CommentUIUtils.showReportDialog((FragmentActivity) context, interest.getReportUri());
                                    }
                                    return true;
                                } else if (item.getItemId() == R.id.do_share) {
                                    // Share casts the context to Activity with no type check.
                                    ShareDialog.showSimple((Activity) context, interest, null, null);
                                    return true;
                                } else if (item.getItemId() == R.id.comment_irrelevant) {
                                    // This branch returns true whether or not the user is logged
                                    // in. The request is sent only when logged in with a non-empty
                                    // interest id, and the tracking event fires only in that case.
                                    if (FrodoAccountManager.getInstance().isLogin()) {
                                        String interestId = interest.id;
                                        if (!TextUtils.isEmpty(interestId)) {
                                            HttpRequest.Builder builder = SubjectApi.markCommentIrrelevant(interestId);
                                            builder.listener = new Listener() {
                                                @Override
                                                public void onSuccess(Object o) {
                                                    // The success toast is skipped when the activity is
                                                    // finishing by the time the reply arrives.
                                                    if (!((Activity) context).isFinishing()) {
                                                        Toaster.showSuccess(context, Res.getStringById(R.string.comment_rrelevant_success_toast), AppContext.getApp());
                                                    }
                                                }
                                            };
                                            builder.submit();
                                            Tracker.track(getContext(), "irrelevant_comments");
                                        }
                                        return true;
                                    } else {
                                        LoginUtils.login(getContext(), "subject");
                                        return true;
                                    }
                                }
                                // Menu items other than report, share and irrelevant are not
                                // handled here.
                                return false;
                            }
                        }
                    );
                    menu.show();
                }
            });
        }
        return view;
    }

    public InterestLayout(Context context) {
        super(context);
    }

    @Override
    protected final void onViewMore(LegacySubject subject) {
        TrackUtils.trackEvent(getContext(), "click_more_short_reviews", new Pair<String, String>("item_type", subject.type));
        if (subject instanceof Movie && !((Movie)subject).isReleased) {
            SubjectInterestsActivity.startBySubjectWithFlag((Activity) getContext(), subject, 0, false);
        } else {
            SubjectInterestsActivity.startBySubject((Activity) getContext(), subject, 0);
        }
    }

    /**
     * Picks the voted icon: gray for a non-dark color scheme, white for a dark scheme, a null
     * scheme or a null subject. For example, a subject whose colorScheme is null gets the white
     * icon.
     */
    private static void setVoteBackground(LegacySubject subject, InterestViewHolder holder) {
        if (subject != null) {
            if (subject.colorScheme != null && !subject.colorScheme.isDark) {
                holder.voteImg.setBackgroundResource(R.drawable.ic_vote_gray_50);
            } else {
                holder.voteImg.setBackgroundResource(R.drawable.ic_vote_white_50);
            }
        } else {
            holder.voteImg.setBackgroundResource(R.drawable.ic_vote_white_50);
        }
    }

    private void trackExposure(String interestId, int position) {
        // Entries are found by a linear contains over the list.
        if (exposedIds.contains(interestId)) {
            return;
        }
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("subject_id", subject.id);
            jsonObj.put("comment_id", interestId);
            jsonObj.put("pos", position);
            Tracker.trackEvent(getContext(), "vote_short_review_exposed", jsonObj.toString());
            // The id is recorded only after the event is sent, so a JSONException leaves it
            // untracked and it is tried again the next time this row is built.
            exposedIds.add(interestId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Redraws the vote icon from holder.voted and shows voteCount through formatCount. A null
     * holder makes the call a no-op.
     */
    final void updateVote(LegacySubject subject, InterestViewHolder holder, int voteCount) {
        if (holder == null) {
            return;
        }
        if (holder.voted) {
            setVoteBackground(subject, holder);
        } else {
            // When not voted, the small icon is used regardless of color scheme.
            holder.voteImg.setBackgroundResource(R.drawable.ic_vote_small);
        }
        holder.voteCount.setText(com.talderex.frodo.baseproject.util.Utils.formatCount(voteCount));
    }

    /**
     * Holds one row's child views, which InterestLayout$InterestViewHolder_ViewBinding fills,
     * together with that row's local vote state.
     */
    public static class InterestViewHolder {
        @BindView(R.id.avatar)
        ImageView avatar;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.rating_bar)
        RatingBar ratingBar;
        @BindView(R.id.interest_content)
        AutoLinkTextView content;
        @BindView(R.id.vote_text_view)
        LottieAnimationView voteTextView;
        @BindView(R.id.ic_vote_img)
        ImageView voteImg;
        @BindView(R.id.vote_count)
        TextView voteCount;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.overflow_menu)
        ImageView menu;
        @BindView(R.id.extra_info)
        TextView info;
        /**
         * The row's current vote state. It starts from the model and is then set from server
         * results; it decides which icon updateVote shows.
         */
        boolean voted = false;

        public View itemView;

        InterestViewHolder(View view) {
            itemView = view;
            // Binding happens in the constructor, so every annotated field is set before
            // createItemView touches the holder.
            ButterKnife.bind(this, view);
        }
    }
}
