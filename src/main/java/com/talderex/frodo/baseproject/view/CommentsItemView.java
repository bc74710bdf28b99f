/*
 * Renders one comment as a vertical row. bindComment fills it from a RefAtComment: author header,
 * body text, first photo, vote controls and a quoted comment. setCommentClickListeners routes taps
 * on the avatar, name, menu, vote, reply and whole row to a CommentItemClickInterface. Views are
 * injected by ButterKnife when inflation finishes, so both methods must run after that. The body
 * and the quote each switch among deleted, folded and normal states, with tap handlers that unfold
 * content in place. Two values persist across binds: a cached line-width count used for the
 * quote's overflow test, and whether the vote animation has been loaded.
 */
package com.talderex.frodo.baseproject.view;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.image.ImageActivity;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.spantext.AuthorClickableSpan;
import com.talderex.frodo.baseproject.view.spantext.AutoLinkTextView;
import com.talderex.frodo.fangorns.model.Comment;
import com.talderex.frodo.fangorns.model.PhotoBrowserItem;
import com.talderex.frodo.fangorns.model.RefAtComment;
import com.talderex.frodo.fangorns.model.SizedPhoto;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.structure.activity.StructureActivity;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.TimeUtils;
import com.talderex.frodo.utils.UIUtils;

public class CommentsItemView extends LinearLayout {

    @BindView(R.id.animate_flag)
    public View mAnimateFlag;

    @BindView(R.id.author_flag)
    public TextView mAuthorFlag;

    @BindView(R.id.author_icon)
    public VipFlagAvatarView mAuthorIcon;

    @BindView(R.id.author_name)
    public TextView mAuthorName;

    @BindView(R.id.comments_content)
    public AutoLinkTextView mCommentContent;

    @BindView(R.id.comment_image)
    public CircleImageView mCommentImage;

    @BindView(R.id.time)
    public TextView mCreateTime;

    @BindView(R.id.divider)
    public View mDivider;

    @BindView(R.id.fold_content_flag)
    public TextView mFoldContentFlag;

    @BindView(R.id.fold_ref_comment_flag)
    public TextView mFoldRefCommentFlag;

    @BindView(R.id.overflow_menu)
    public ImageView mOverFlowMenu;

    @BindView(R.id.ref_comment_content)
    public AutoLinkTextView mRefCommentContent;

    @BindView(R.id.show_more_content_arrow_down)
    public ImageView mRefCommentContentArrowDown;

    @BindView(R.id.show_more_content_arrow_up)
    public ImageView mRefCommentContentArrowUp;

    @BindView(R.id.ref_comment_content_layout)
    public RelativeLayout mRefCommentContentLayout;

    @BindView(R.id.reply)
    public ImageView mReply;

    @BindView(R.id.unfriendly_header_arrow)
    public ImageView mUnfriendlyHeaderArrow;

    @BindView(R.id.unfriendly_header_layout)
    public LinearLayout mUnfriendlyHeaderLayout;

    @BindView(R.id.vote)
    public ImageView mVote;

    @BindView(R.id.vote_count)
    public TextView mVoteCount;
    /**
     * Shown in place of the vote icon and count whenever bindComment hides them, and hidden when
     * they are shown.
     */
    @BindView(R.id.space)
    public View mVoteSpace;

    /**
     * Lottie view that plays over the vote icon; it is visible only while a vote animation runs,
     * and its composition is set lazily on the first vote tap.
     */
    @BindView(R.id.vote_anim)
    public LottieAnimationView voteAnim;

    /**
     * Number of characters of a fixed sample that fit on one line of the quote; 0 means not yet
     * measured, and once set it is reused for every later bind of this view.
     */
    protected int breakTextCount = 0;
    private boolean pendingAnimation = false;
    /**
     * Slot 0 holds the listener from the latest vote click. onAnimationEnd removes the listener it
     * belongs to, so listeners do not pile up on voteAnim across clicks.
     */
    final Animator.AnimatorListener[] voteAnimListeners = {null};

    /**
     * Both constructors force vertical layout, so children stack top to bottom whether the view is
     * built in code or from XML.
     */
    public CommentsItemView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
    }


    public CommentsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Injects the @BindView fields; before this runs they are all null, so bindComment and
        // setCommentClickListeners must only be called on an inflated view.
        ButterKnife.bind(this, this);
    }

    /**
     * Installs fresh listeners for one row; each closure captures position and item, so this must
     * be called again whenever the view is bound to another item. A null listener is allowed:
     * every handler checks it at tap time and then does nothing.
     */
    public final <T extends Comment> void setCommentClickListeners(
            int position,
            T item,
            final CommentItemClickInterface<T> listener) {
        this.mAuthorIcon.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(position, item);
                }
            }
        });
        this.mAuthorName.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(position, item);
                }
            }
        });
        this.mOverFlowMenu.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemViewClick(position, item, CommentsItemView.this.mOverFlowMenu);
                }
            }
        });
        // A vote tap plays the Lottie vote animation and, 400 ms after playback begins, reports
        // the tap through onItemReply with the captured position and item.
        this.mVote.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {

                // A new listener is stored on each tap; it hides the static icon while the
                // animation runs, and at the end shows the icon again with the voted drawable and
                // removes itself from voteAnim.
                voteAnimListeners[0] = new Animator.AnimatorListener() {
                    public void onAnimationStart(Animator animator) {
                        Utils.vibrate2();
                        mVote.setVisibility(View.INVISIBLE);
                        voteAnim.setVisibility(View.VISIBLE);
                    }

                    public void onAnimationEnd(Animator animator) {
                        voteAnim.setVisibility(View.GONE);
                        mVote.setImageResource(R.drawable.ic_vote_gray_50);
                        mVote.setVisibility(View.VISIBLE);
                        voteAnim.removeAnimatorListener(this);
                    }

                    public void onAnimationCancel(Animator animator) {
                    }

                    public void onAnimationRepeat(Animator animator) {
                    }
                };

                // Once the composition has been loaded, later taps replay it directly;
                // cancelAnimation first stops any playback still running so the new one starts
                // from the beginning.
                if (compositionLoaded) {
                    voteAnim.cancelAnimation();
                    voteAnim.addAnimatorListener(voteAnimListeners[0]);
                    voteAnim.playAnimation();
                    voteAnim.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onItemReply(position, item);
                            }
                        }
                    }, 400);
                } else {
                    // On the first tap the animation JSON is read from assets asynchronously, and
                    // playback plus the delayed callback happen only once loading finishes. The
                    // listener added there is whatever slot 0 holds at that moment.
                    LottieComposition.Factory.fromAssetFileName(getContext(), "vote_for_short_commentary_gray.json",
                            new OnCompositionLoadedListener() {
                                @Override
                                public void onCompositionLoaded(LottieComposition lottieComposition) {
                                    compositionLoaded = true;
                                    voteAnim.setComposition(lottieComposition);
                                    voteAnim.cancelAnimation();
                                    voteAnim.addAnimatorListener(voteAnimListeners[0]);
                                    voteAnim.playAnimation();
                                    voteAnim.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (listener != null) {
                                                listener.onItemReply(position, item);
                                            }
                                        }
                                    }, 400);
                                }
                            });
                }
            }
        });
        this.mReply.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    // The listeners answer onItemDelete with a reply to the comment.
                    listener.onItemDelete(position, item);
                }
            }
        });
        // A tap on the row itself, including taps forwarded from the comment text, goes to
        // onItemLike.
        setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemLike(position, item);
                }
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
                if (listener != null) {
                    return listener.onItemLongClick(position, item);
                }
                // Returning false without a listener leaves the long press unconsumed.
                return false;
            }
        });
    }

    /**
     * False until the vote animation's composition has loaded once; every later vote tap on this
     * view reads it.
     */
    boolean compositionLoaded;

    /**
     * Binds every visible part of the row. bindAuthor runs first because it makes the overflow
     * menu visible, and the decision below must overwrite that. Each branch resets the visibility,
     * colours and padding it touches, since the same view may be rebound after showing another
     * state.
     */
    public final void bindComment(final RefAtComment comment, boolean showActionMenu, boolean showAuthorFlag, User attentionUser, boolean hideBottomDivider, Object glideTarget) {
        bindAuthor(comment, showAuthorFlag, attentionUser, hideBottomDivider, glideTarget);
        boolean showVoteEntrance = false;
        // Vote controls appear only when the hosting context is a StructureActivity whose
        // shouldInterceptBack returns true, and never for a folded comment; any other context
        // hides them.
        if (getContext() instanceof StructureActivity) {
            showVoteEntrance = ((StructureActivity) getContext()).shouldInterceptBack() && !comment.isFolded;
        }
        if (showVoteEntrance) {
            mVoteCount.setVisibility(View.VISIBLE);
            mVote.setVisibility(View.VISIBLE);
            mVoteCount.setText(String.valueOf(comment.voteCount));
            if (comment.isVoted) {
                mVote.setImageResource(R.drawable.ic_vote_gray_50);
            } else {
                mVote.setImageResource(R.drawable.ic_vote_small);
            }
            mVoteSpace.setVisibility(View.GONE);
        } else {
            mVote.setVisibility(View.GONE);
            voteAnim.setVisibility(View.GONE);
            mVoteCount.setVisibility(View.GONE);
            mVoteSpace.setVisibility(View.VISIBLE);
        }
        // The menu is hidden only for a comment that is deleted and has no replies: deleted with
        // totalReplies 2 keeps it, deleted with 0 hides it. showActionMenu false hides it in every
        // case.
        boolean showDel = !(comment.isDeleted && comment.totalReplies <= 0);
        if (showActionMenu && showDel) {
            mOverFlowMenu.setVisibility(View.VISIBLE);
        } else {
            mOverFlowMenu.setVisibility(View.GONE);
        }
        mCommentContent.enableTitleLinks();
        mFoldContentFlag.setVisibility(View.GONE);
        mCommentContent.setVisibility(View.VISIBLE);
        // Deleted comments show a placeholder string instead of the comment text, on a light gray
        // box with 10/8 dp padding and 13 sp text.
        if (comment.isDeleted) {
            mCommentContent.setBackgroundColor(Color.rgb(247, 247, 247));
            mCommentContent.setText(R.string.ref_comment_has_deleted);
            mCommentContent.setTextColor(getResources().getColor(R.color.douban_gray_55_percent));
            mCommentContent.setPadding(UIUtils.dp2px(getContext(), 10.0f),
                    UIUtils.dp2px(getContext(),  8.0f), UIUtils.dp2px(getContext(),  10.0f), UIUtils.dp2px(getContext(),  8.0f));
            mCommentContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
        } else if (comment.isFolded) {
            mCommentContent.setVisibility(View.GONE);
            mFoldContentFlag.setVisibility(View.VISIBLE);
            mFoldContentFlag.setBackgroundColor(Color.rgb(247, 247, 247));
            mFoldContentFlag.setText(R.string.ref_comment_has_folded_fold);
            mFoldContentFlag.setPadding(UIUtils.dp2px(getContext(), 15.0f),
                    UIUtils.dp2px(getContext(),  8.0f), UIUtils.dp2px(getContext(),  15.0f), UIUtils.dp2px(getContext(),  8.0f));

            // Unfolding shows the text and turns the flag into a plain caption. It re-shows the
            // quote if this comment has one, and if the quoted comment is folded too, it clicks
            // that flag so both open together.
            mFoldContentFlag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mCommentContent.setVisibility(View.VISIBLE);
                    mFoldContentFlag.setBackgroundColor(Color.TRANSPARENT);
                    mFoldContentFlag.setPadding(0, UIUtils.dp2px(getContext(),  8.0f), UIUtils.dp2px(getContext(),  10.0f), 0);
                    mFoldContentFlag.setText(R.string.ref_comment_has_folded_unfolod);
                    mFoldContentFlag.setTextColor(getResources().getColor(R.color.common_light_color));
                    if (comment.hasRef || (comment.refComment != null && comment.refComment.author != null)) {
                        mRefCommentContentLayout.setVisibility(View.VISIBLE);
                    }
                    if (comment.refComment != null && comment.refComment.isFolded) {
                        mRefCommentContentLayout.setVisibility(View.VISIBLE);
                        mFoldRefCommentFlag.performClick();
                    }
                }
            });
            // Resets the styling a deleted bind may have left on this text view before setting the
            // text.
            mCommentContent.setBackgroundColor(Color.TRANSPARENT);
            mCommentContent.setPadding(0, 0, 0, 0);
            mCommentContent.setTextColor(getResources().getColor(R.color.douban_gray));
            mCommentContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
            // Without entities the raw text is used; otherwise Utils.applyAtSpansToText adds the
            // mention spans.
            if (comment.entities == null || comment.entities.size() == 0) {
                mCommentContent.setStyleText(comment.text);
            } else {
                mCommentContent.setStyleText(Utils.applyAtSpansToText(comment.text, comment.entities));
            }
        } else {
            mCommentContent.setBackgroundColor(Color.TRANSPARENT);
            mCommentContent.setPadding(0, 0, 0, 0);
            mCommentContent.setTextColor(getResources().getColor(R.color.douban_gray));
            mCommentContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
            if (comment.entities == null || comment.entities.size() == 0) {
                mCommentContent.setStyleText(comment.text);
            } else {
                mCommentContent.setStyleText(Utils.applyAtSpansToText(comment.text, comment.entities));
            }

            // Sends taps on the body text to this view's own click listener, so tapping the text
            // acts like tapping the row.
            mCommentContent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    performClick();
                }
            });
        }
        // Only the first photo in the list is shown; a null or empty list hides both the image and
        // the animated marker.
        if (comment.photos == null || comment.photos.isEmpty()) {
            mCommentImage.setVisibility(View.GONE);
            mAnimateFlag.setVisibility(View.GONE);
        } else {
            mCommentImage.setVisibility(View.VISIBLE);
            final SizedPhoto photo = comment.photos.get(0);
            ImageLoaderManager.load(photo.images.normal.url).into(mCommentImage, null);
            mCommentImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The cast requires the view's context to be an Activity; any other context
                    // makes this tap throw.
                    ImageActivity.startWithItem((Activity) getContext(), PhotoBrowserItem.build(photo.images));
                }
            });

            if (photo.images.isAnimated) {
                mAnimateFlag.setVisibility(View.VISIBLE);
            } else {
                mAnimateFlag.setVisibility(View.GONE);
            }
        }

        // The quote block is used when the comment has its reference flag set or a quoted comment
        // with an author. A flagged reference whose quoted comment is missing still shows, with
        // the deleted placeholder from bindRefComment.
        if (!comment.hasRef && (comment.refComment == null || comment.refComment.author == null)) {
            mRefCommentContentLayout.setVisibility(View.GONE);
        } else {
            mRefCommentContentLayout.setVisibility(View.VISIBLE);
            bindRefComment(comment, showAuthorFlag, attentionUser);
            // a folded comment keeps its quote hidden until it is unfolded
            if (comment.isFolded) {
                mRefCommentContentLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Fills the header: name, avatar, verify badge, author tag, date and divider. With a null
     * author, the name and avatar keep whatever a previous bind set. When glideTarget is non-null
     * the avatar request is tagged with it; otherwise no tag is set.
     */
    private void bindAuthor(Comment comment, boolean showAuthorFlag, User attentionUser, boolean hideBottomDivider, Object glideTarget) {
        if (comment.author != null) {
            mAuthorName.setText(comment.author.name);
            if (glideTarget != null) {
                ImageLoaderManager.loadAvatarOrDefault(comment.author.avatar, comment.author.gender)
                        .fit()
                        .centerCrop()
                        .tag(glideTarget)
                        .into(mAuthorIcon, null);
            } else {
                ImageLoaderManager.loadAvatarOrDefault(comment.author.avatar, comment.author.gender)
                        .fit()
                        .centerCrop()
                        .into(mAuthorIcon, null);
            }
            mAuthorIcon.setVerifyType(comment.author.verifyType);
        }
        // The author tag shows only when requested and the comment's author equals attentionUser
        // according to User.equals.
        if (showAuthorFlag && comment.author != null && comment.author.equals(attentionUser)) {
            mAuthorFlag.setVisibility(View.VISIBLE);
        } else {
            mAuthorFlag.setVisibility(View.GONE);
        }
        mCreateTime.setText(TimeUtils.formatMonthDay(comment.createTime));
        mOverFlowMenu.setVisibility(View.VISIBLE);
        // The divider is GONE when hideBottomDivider is true.
        mDivider.setVisibility(hideBottomDivider ? View.GONE : View.VISIBLE);
    }

    /**
     * Binds the quote text and its expand/collapse and fold behaviour. s is a plain version of the
     * displayed text, the author name plus the text with newlines turned into spaces, used only to
     * estimate overflow.
     */
    private void bindRefComment(final RefAtComment comment, boolean showAuthorFlag, User attentionUser) {
        String s;
        Comment refComment = comment.refComment;
        // Without a quoted author the measure string stays empty, so the overflow test returns
        // false and no arrows are shown; the placeholder is set only when the reference flag is
        // on.
        if (refComment == null || refComment.author == null) {
            s = "";
            if (comment.hasRef) {
                String text = Res.getString(R.string.ref_comment_has_deleted);
                mRefCommentContent.setText(text);
            }
        } else {
            String authorName = refComment.author.name;
            String text = "";
            // An empty quoted text falls back to a photo caption when the quoted comment has
            // photos, and to the deleted placeholder otherwise.
            if (TextUtils.isEmpty(refComment.text)) {
                if (refComment.photos == null || refComment.photos.isEmpty()) {
                    text = Res.getString(R.string.ref_comment_has_deleted);
                } else {
                    text = Res.getString(R.string.ref_comment_photo);
                }
            } else {
                text = refComment.text;
            }
            s = authorName + " " + text.replace("\n", " ");

            mRefCommentContent.setStyleText(buildAuthorSpan(refComment.author, text, "others", showAuthorFlag, attentionUser));
        }

        mRefCommentContentArrowDown.setVisibility(View.VISIBLE);
        mRefCommentContentArrowUp.setVisibility(View.VISIBLE);
        // Each bind starts collapsed to three lines, so an expanded state from an earlier item is
        // not carried over.
        mRefCommentContent.setMaxLines(3);
        final boolean isOverFlow = isTextOverflow(mRefCommentContent, s);
        if (isOverFlow) {
            mRefCommentContentArrowDown.setVisibility(View.VISIBLE);
            mRefCommentContentArrowUp.setVisibility(View.GONE);
            // The down arrow's visibility is the toggle state. Visible means collapsed, so a tap
            // expands to 1000 lines and shows the up arrow, and the next tap collapses back to 3.
            mRefCommentContentLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mRefCommentContentArrowDown.getVisibility() == View.VISIBLE) {
                        mRefCommentContentArrowDown.setVisibility(View.GONE);
                        mRefCommentContentArrowUp.setVisibility(View.VISIBLE);
                        mRefCommentContent.setMaxLines(1000);
                    } else {
                        mRefCommentContentArrowDown.setVisibility(View.VISIBLE);
                        mRefCommentContentArrowUp.setVisibility(View.GONE);
                        mRefCommentContent.setMaxLines(3);
                    }
                }
            });

            // Taps on the quote text are forwarded to the layout so they toggle it too.
            mRefCommentContent.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mRefCommentContentLayout.performClick();
                }
            });
        } else {
            mRefCommentContentArrowDown.setVisibility(View.GONE);
            mRefCommentContentArrowUp.setVisibility(View.GONE);
            // Clears a toggle handler that an earlier overflowing bind may have installed.
            mRefCommentContentLayout.setOnClickListener(null);
        }

        mRefCommentContent.setVisibility(View.VISIBLE);
        mFoldRefCommentFlag.setVisibility(View.GONE);
        // A folded quote hides its text and arrows behind a flag. Tapping the flag shows the text,
        // and shows the down arrow only if the overflow test was true; the maxLines of 3 set above
        // still applies.
        if (refComment != null && refComment.isFolded) {
            mRefCommentContent.setVisibility(View.GONE);
            mRefCommentContentArrowDown.setVisibility(View.GONE);
            mRefCommentContentArrowUp.setVisibility(View.GONE);

            mFoldRefCommentFlag.setVisibility(View.VISIBLE);
            mFoldRefCommentFlag.setText(R.string.ref_comment_has_folded_fold);
            mFoldRefCommentFlag.setPadding(0, UIUtils.dp2px(getContext(),  3.0f), 0, UIUtils.dp2px(getContext(),  3.0f));
            mFoldRefCommentFlag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    mRefCommentContent.setVisibility(View.VISIBLE);
                    mFoldRefCommentFlag.setText(R.string.ref_comment_has_folded_unfolod);
                    mFoldRefCommentFlag.setTextColor(getResources().getColor(R.color.common_light_color));
                    mFoldRefCommentFlag.setPadding(0, UIUtils.dp2px(getContext(),  8.0f), 0, 0);
                    if (isOverFlow) {
                        mRefCommentContentArrowDown.setVisibility(View.VISIBLE);
                        mRefCommentContentArrowUp.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Builds the author name and a space, then an optional tag character and space, then the
     * comment text, with a clickable author span over the name. A null author or empty text
     * returns the text unchanged, with no span.
     */
    private static CharSequence buildAuthorSpan(User author, String commentText, String trackSource,
                                                boolean showAuthorFlag, User attentionUser) {
        if (author == null || TextUtils.isEmpty(commentText)) {
            return commentText;
        }
        SpannableStringBuilder result = new SpannableStringBuilder(author.name);
        result.append(" ");
        AuthorClickableSpan authorSpan = new AuthorClickableSpan(author,
                trackSource, AppContext.getApplication().getResources().getColor(R.color.douban_gray), true);
        result.setSpan(authorSpan, 0, author.name.length(), 33);

        if (showAuthorFlag && author.equals(attentionUser)) {
            result.append("x");
            result.append(" ");
            TagTextSpan authorFlagSpan = new TagTextSpan(AppContext.getApplication(),
                    Res.getColor(R.color.transparent), Res.getString(R.string.comment_author_flag));
            authorFlagSpan.setTextSize(UIUtils.dp2px(AppContext.getApplication(),  9f));
            authorFlagSpan.setTextColor(Res.getColor(R.color.douban_green));
            authorFlagSpan.setStrokeColor(Res.getColor(R.color.douban_green));
            authorFlagSpan.setCornerRadius(UIUtils.dp2px(AppContext.getApplication(),  2f));
            authorFlagSpan.setTagHeight(UIUtils.dp2px(AppContext.getApplication(),  14f));
            authorFlagSpan.updateWidth(UIUtils.dp2px(AppContext.getApplication(),  3f));
            // The tag span covers only the single "x" character placed after the name and its
            // space. For a 3-character name, "abc " ends at index 4, so the span runs from 4 to 5,
            // which are exactly name.length()+1 and name.length()+2.
            result.setSpan(authorFlagSpan, author.name.length() + 1, author.name.length() + 2, 33);
        }
        result.append(commentText);
        return result;
    }

    // Measures how many characters of a sample text fit on one line and treats the content as overflowing past three lines
    private boolean isTextOverflow(TextView contentView, String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }

        // Measured once per view and cached. The width is the screen width minus 78 dp, and at
        // most the first 99 characters of the sample are measured, so the count never exceeds 99.
        if (breakTextCount == 0) {
            String evaluateText = "朋友已走，刚升职的你举杯到凌晨还未够，用尽心机拉我手,缠在我颈背后，说你男友有事忙是借口，说到终于饮醉酒，情侣会走，刚失恋的你哭干眼泪前来自首,寂寞因此牵我手.除下了他手信后,何以你今天竟想找寻伴侣";
            breakTextCount = contentView.getPaint().breakText(evaluateText, 0, 99, true,
                    UIUtils.getScreenWidth(getContext()) - UIUtils.dp2px(getContext(),  78.0f), null);
        }

        // Compares character counts, not rendered lines: if 20 characters fit per line, content
        // longer than 60 characters counts as overflowing.
        return content.length() > breakTextCount * 3;
    }
}
