/*
 * Shows a subject's personal activity list in a RecyclerView: marks (interests), reviews, book
 * annotations and an item-count row, joined on a timeline by a left divider. getItemViewType reads
 * each MineAction's type and interest status, and onCreateViewHolder inflates one of three
 * holders. onBindViewHolder then hands the item's data to that holder, together with the
 * adapter-wide contentWidth, the subject, the tinted card background and whether the row is last.
 * updateSubject must run before any mark row is bound, because bindInterest reads the subject's
 * type. Each bind method except the count row's ends by measuring its content to size the left
 * divider.
 */
package com.talderex.frodo.subject.structure.mine;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.screenshot.ScreenShotUtils;
import com.talderex.frodo.baseproject.share.ShareDialog;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.fangorns.model.SizedImage;
import com.talderex.frodo.fangorns.model.SizedPhoto;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.activity.RatingActivity;
import com.talderex.frodo.subject.activity.ShareCardActivity;
import com.talderex.frodo.subject.model.Achievement;
import com.talderex.frodo.subject.model.BookAnnotation;
import com.talderex.frodo.subject.model.Interest;
import com.talderex.frodo.subject.model.Review;
import com.talderex.frodo.subject.model.mine.MineAction;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.newrichedit.BookAnnoEditorActivity;
import com.talderex.frodo.subject.newrichedit.ReviewEditorActivity;
import com.talderex.frodo.subject.structure.SubjectInfoUtils;
import com.talderex.frodo.subject.util.Utils;
import com.talderex.frodo.subject.view.ShadowDrawable;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.UIUtils;

import java.util.List;

public class MineUgcAdapter extends RecyclerArrayAdapter<MineAction, RecyclerView.ViewHolder> {

    /**
     * Holder for interest rows of view types 1 and 2. Its views and listeners are reset on every
     * bind because RecyclerView reuses it for different interests.
     */
    static class MarkHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.mark_title)
        TextView markTitle;

        @BindView(R.id.rating_bar)
        RatingBar ratingBar;

        @BindView(R.id.comment)
        TextView comment;

        @BindView(R.id.achievements)
        LinearLayout achievements;

        @BindView(R.id.divider)
        View divider;

        @BindView(R.id.mine_info_container)
        View infoContainer;

        @BindView(R.id.info)
        TextView info;

        @BindView(R.id.share_container)
        View shareContainer;

        @BindView(R.id.title)
        MineMarkTitle title;

        @BindView(R.id.comments_container)
        View container;

        @BindView(R.id.divider_left)
        View dividerLeft;

        /**
         * Becomes true once the "more" row is tapped. It is reset when the holder is bound to a
         * different interest.
         */
        private boolean expanded = false;

        /**
         * Interest last bound here, compared by reference. Binding the same object again keeps
         * expanded, while any other object, even one with equal contents, collapses the
         * achievements back to three.
         */
        private Interest boundItem;

        public MarkHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // The divider background is built once per holder; each bind changes only its height.
            dividerLeft.setBackground(new MineLeftDividerDrawable(UIUtils.dp2px(itemView.getContext(), 20),
                    UIUtils.dp2px(itemView.getContext(), 1.5f),
                    itemView.getContext().getResources().getColor(R.color.bg_mine_ugc_divider)));
            // Posted so the touch areas are widened after the first layout pass, when getHitRect
            // returns real bounds rather than an empty rect.
            itemView.post(new Runnable() {
                @Override
                public void run() {
                    expandTouchArea(title.edit);
                    expandTouchArea(shareContainer);
                }
            });
        }

        /**
         * background is the subject-tinted card used only for the latest finished interest.
         * amtSource is passed through to RatingActivity, and contentWidth and isLast size the left
         * divider at the end.
         */
        public final void bindInterest(Drawable background, final LegacySubject subject, final Interest item, final String amtSource, final int contentWidth, boolean isLast) {
            MineMarkTitle container = title;
            // The check icon colour follows the subject type: green for book, orange for music,
            // blue for any other type.
            if (TextUtils.equals(subject.type, "book")) {
                container.icon.setImageResource(R.drawable.ic_checked_s_green100);
            } else if (TextUtils.equals(subject.type, "music")) {
                container.icon.setImageResource(R.drawable.ic_checked_s_orange100);
            } else {
                container.icon.setImageResource(R.drawable.ic_checked_s_blue100);
            }

            // Wrap-content lets the check icon keep its drawable's own size, whereas feed rows fix
            // their title icon at 10dp.
            ViewGroup.LayoutParams layoutParams = container.icon.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            container.icon.requestLayout();

            container.subtitle.setText(MineUgcUtils.formatTimeAgo(item.createTime));
            container.edit.setImageResource(R.drawable.ic_compose_s_black25);
            // item.isEdit picks the edited wording; both strings are formatted with
            // item.getMarkStatusString().
            markTitle.setText(item.isEdit ?
                    Res.getFormattedString(R.string.mine_ugc_edit_mark_title, item.getMarkStatusString()) :
                    Res.getFormattedString(R.string.mine_ugc_mark_title, item.getMarkStatusString()));

            // A missing rating, or a value of 0 or less, hides the bar, so an unrated mark shows
            // no empty stars.
            boolean ratingValid = item.rating != null && item.rating.value > 0;
            if (ratingValid) {
                ratingBar.setVisibility(View.VISIBLE);
                Utils.bindRating(ratingBar, item.rating);
            } else {
                ratingBar.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(item.comment)) {
                comment.setVisibility(View.VISIBLE);
                comment.setText(item.comment);
            } else {
                comment.setVisibility(View.GONE);
            }

            // Only the vote count feeds the summary here; comments and reshares are passed as 0.
            // An empty result hides the info text.
            String status = SubjectInfoUtils.buildReviewSummary(
                    itemView.getContext(), 0, item.voteCount, 0);
            if (status.length() > 0) {
                info.setVisibility(View.VISIBLE);
                info.setText(status);
            } else {
                info.setVisibility(View.GONE);
            }

            // Only the latest interest gets the divider, info block, edit button and share action;
            // older ones show just their title, rating and comment.
            if (item.isLateset) {
                divider.setVisibility(View.VISIBLE);
                infoContainer.setVisibility(View.VISIBLE);
                title.edit.setVisibility(View.VISIBLE);
                shareContainer.setOnClickListener(v -> {
                    if (subject != null) {
                        ShareCardActivity.launchForInterest(itemView.getContext(),
                                ScreenShotUtils.interestType,
                                subject.interest, subject, false, false);
                    } else {
                        ShareCardActivity.launchForInterest(itemView.getContext(),
                                ScreenShotUtils.interestType,
                                item, item.subject, false, false);
                    }
                });
                // Status picks the RatingActivity mode: 0 for mark, 1 for doing, 2 for done. Any
                // other status makes the button do nothing. The cast requires the row's context to
                // be an Activity.
                title.edit.setOnClickListener(v -> {
                    if (TextUtils.equals(item.status, "mark")) {
                        RatingActivity.start((Activity) itemView.getContext(),
                                item.subject, item, 0, amtSource);
                    } else if (TextUtils.equals(item.status, "doing")) {
                        RatingActivity.start((Activity) itemView.getContext(),
                                item.subject, item, 1, amtSource);
                    } else if (TextUtils.equals(item.status, "done")) {
                        RatingActivity.start((Activity) itemView.getContext(),
                                item.subject, item, 2, amtSource);
                    }
                });
            } else {
                divider.setVisibility(View.GONE);
                infoContainer.setVisibility(View.GONE);
                title.edit.setVisibility(View.GONE);
            }

            // Achievements appear only for finished interests with a non-empty list. Old children
            // are removed first because a recycled holder still holds the previous item's views.
            if (TextUtils.equals(item.status, "done") && item.achievements != null && item.achievements.size() > 0) {
                achievements.removeAllViews();
                achievements.setVisibility(View.VISIBLE);
                if (boundItem != item) {
                    expanded = false;
                    boundItem = item;
                }
                // Collapsed rows show at most three. With five achievements, count is 3 and a more
                // row follows; with two, count is 2 and no more row is added.
                int count;
                if (expanded) {
                    count = item.achievements.size();
                } else {
                    count = Math.min(item.achievements.size(), 3);
                }

                int margin = UIUtils.dp2px(itemView.getContext(), 4);
                for (int i = 0; i < count; i++) {
                    Achievement achievement = item.achievements.get(i);
                    View itemView = createAchievementView(achievement, achievements);
                    ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                            ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                    // Every shown item except the last gets a 4dp bottom margin, so gaps fall only
                    // between items.
                    if (i == count - 1) {
                        achievements.addView(itemView, params);
                    } else {
                        params.bottomMargin = margin;
                        achievements.addView(itemView, params);
                    }
                }

                // The more row appears only when items were held back. It is indented 22dp and
                // spaced 4dp below the last shown item, and tapping it calls expandAchievements.
                if (item.achievements.size() > count) {
                    View moreView = LayoutInflater.from(itemView.getContext())
                            .inflate(R.layout.item_mine_ugc_achievement_more, achievements, false);
                    ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                            ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                    params.topMargin = margin;
                    params.leftMargin = UIUtils.dp2px(itemView.getContext(), 22);
                    achievements.addView(moreView, params);
                    moreView.setOnClickListener(v -> expandAchievements(moreView, item, margin, contentWidth, isLast, v));
                }
            } else {
                achievements.setVisibility(View.GONE);
            }

            // A finished latest interest gets the tinted card inside and a shadow around the row.
            // Other rows clear both, since a recycled holder may still carry them.
            if (TextUtils.equals(item.status, "done") && item.isLateset) {
                this.container.setBackground(background);
                itemView.setBackground(new ShadowDrawable(
                        itemView.getContext().getResources().getColor(R.color.black_transparent_4),
                        UIUtils.dp2px(itemView.getContext(), 2), UIUtils.dp2px(itemView.getContext(), 8)));
            } else {
                this.container.setBackground(null);
                itemView.setBackground(null);
            }

            // Let the left divider span the measured height of the item, or a fixed height for the last one
            ViewGroup contentContainer = (ViewGroup) dividerLeft.getParent();
            // Hiding the divider first keeps its height from a previous bind out of the parent's
            // measurement.
            dividerLeft.setVisibility(View.GONE);
            // Width is exact at contentWidth and height is unspecified, so the measured height is
            // the content's natural height. For example, 240px of content gives a 240px line,
            // while the last row gets a fixed 22dp stub instead.
            contentContainer.measure(View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            ViewGroup.LayoutParams dividerParams = dividerLeft.getLayoutParams();
            if (isLast) {
                dividerParams.height = UIUtils.dp2px(dividerLeft.getContext(), 22);
            } else {
                dividerParams.height = contentContainer.getMeasuredHeight();
            }
            dividerLeft.requestLayout();
            dividerLeft.setVisibility(View.VISIBLE);
        }

        /**
         * Called from the more row's listener. It sets expanded so a rebind of the same interest
         * shows every item, removes the more row, appends the items from index 3 on, and resizes
         * the divider to the taller content. Starting at 3 matches the collapsed count in
         * bindInterest.
         */
        private void expandAchievements(View moreItemView, Interest item, int margin, int contentWidth, boolean isLast, View v) {
            expanded = true;
            achievements.removeView(moreItemView);
            int count = item.achievements.size();
            for (int i = 3; i < count; i++) {
                Achievement achievement = item.achievements.get(i);
                View itemView = createAchievementView(achievement, achievements);
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                        ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                // New items use a top margin because the last collapsed item was added without a
                // bottom margin.
                params.topMargin = margin;
                achievements.addView(itemView, params);
            }
            ViewGroup contentContainer = (ViewGroup) dividerLeft.getParent();
            dividerLeft.setVisibility(View.GONE);
            contentContainer.measure(View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            ViewGroup.LayoutParams dividerParams = dividerLeft.getLayoutParams();
            if (isLast) {
                dividerParams.height = UIUtils.dp2px(dividerLeft.getContext(), 22);
            } else {
                dividerParams.height = contentContainer.getMeasuredHeight();
            }
            dividerLeft.requestLayout();
            dividerLeft.setVisibility(View.VISIBLE);
        }

        /**
         * Inflates one achievement row without attaching it, shows a placeholder background while
         * the icon loads, and sets the title text. The caller adds the row with its own margins.
         */
        private View createAchievementView(Achievement achievement, LinearLayout achievements) {
            View itemView = LayoutInflater.from(this.itemView.getContext())
                    .inflate(R.layout.item_mine_ugc_achievement, achievements, false);
            ImageView icon = itemView.findViewById(R.id.icon);
            TextView title = itemView.findViewById(R.id.title);

            icon.setBackgroundResource(R.drawable.ic_image_background);
            ImageLoaderManager.load(achievement.icon).tag(this.itemView.getContext()).into(icon, null);
            title.setText(achievement.title);
            return itemView;
        }
    }

    /**
     * Holder for view type 3, shared by reviews and book annotations. Both bind methods fill the
     * same views and differ only in icon colour, subtitle label, count source and edit target.
     */
    static class FeedHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.title_container)
        MineMarkTitle titleContainer;

        @BindView(R.id.feed_title)
        TextView feedTitle;

        @BindView(R.id.feed_content)
        TextView feedContent;

        @BindView(R.id.feed_icon)
        ImageView feedIcon;

        @BindView(R.id.divider)
        View divider;

        @BindView(R.id.info)
        TextView info;

        @BindView(R.id.divider_left)
        View dividerLeft;

        public FeedHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            dividerLeft.setBackground(new MineLeftDividerDrawable(UIUtils.dp2px(itemView.getContext(), 20),
                    UIUtils.dp2px(itemView.getContext(), 1.5f),
                    itemView.getContext().getResources().getColor(R.color.bg_mine_ugc_divider)));
            // Posted for the same reason as in MarkHolder: the edit button's hit rect is valid
            // only after layout.
            itemView.post(new Runnable() {
                @Override
                public void run() {
                    expandTouchArea(titleContainer.edit);
                }
            });
        }

        /**
         * Fills a feed row from a review. The title icon is a 10dp dot tinted by the review's
         * subject type: green for book, a fixed orange for music, blue otherwise.
         */
        public final void bindReview(final Review item, int contentWidth, boolean isLast) {
            final Context context = itemView.getContext();
            MineMarkTitle container = titleContainer;
            String type = item.subject.type;
            if (TextUtils.equals(type, "book")) {
                container.icon.setImageDrawable(container.createIconDrawable(container.getContext().getResources().getColor(R.color.douban_green)));
            } else if (TextUtils.equals(type, "music")) {
                container.icon.setImageDrawable(container.createIconDrawable(Color.rgb(255, 102, 45)));
            } else {
                container.icon.setImageDrawable(container.createIconDrawable(container.getContext().getResources().getColor(R.color.douban_blue)));
            }

            ViewGroup.LayoutParams layoutParams = container.icon.getLayoutParams();
            layoutParams.width = UIUtils.dp2px(container.getContext(), 10);
            layoutParams.height = UIUtils.dp2px(container.getContext(), 10);
            container.icon.requestLayout();

            container.edit.setImageResource(R.drawable.ic_more_s_black50);
            // The subtitle joins the type-specific review label and the time since creation in one
            // format string.
            String reviewTitle = Utils.getReviewTitle(type);
            container.subtitle.setText(container.getContext().getString(R.string.mine_ugc_feed_title,
                    reviewTitle, MineUgcUtils.formatTimeAgo(item.createTime)));
            feedTitle.setText(item.title);
            bindContent(context, item.abstractString, item.photos);
            // The review's useful count fills the middle slot of the summary.
            bindCounts(item.commentsCount, item.usefulCount, item.resharesCount);
            titleContainer.edit.setOnClickListener(v -> showReviewMenu(context, item, v));

            setUriClick(item.uri, context);

            ViewGroup contentContainer = (ViewGroup) dividerLeft.getParent();
            dividerLeft.setVisibility(View.GONE);
            contentContainer.measure(View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            ViewGroup.LayoutParams dividerParams = dividerLeft.getLayoutParams();
            if (isLast) {
                dividerParams.height = UIUtils.dp2px(dividerLeft.getContext(), 22);
            } else {
                dividerParams.height = contentContainer.getMeasuredHeight();
            }
            dividerLeft.requestLayout();
            dividerLeft.setVisibility(View.VISIBLE);
        }

        /**
         * Anchors a popup at the edit button. Edit reopens the review editor by id, and share
         * opens the share dialog with the review in all three roles. Returning true marks the
         * click as handled.
         */
        private void showReviewMenu(Context context, Review item, View v) {
            PopupMenu menu = new PopupMenu(context, titleContainer.edit);
            menu.inflate(R.menu.item_mine_ugc_feed);
            menu.setOnMenuItemClickListener(item1 -> {
                if (item1.getItemId() == R.id.edit) {
                    ReviewEditorActivity.launchFromEditId((Activity) context, item.id);
                } else if (item1.getItemId() == R.id.share) {
                    ShareDialog.showSimple((Activity) context, item, item, item);
                }
                return true;
            });
            menu.show();
        }

        /**
         * Same row as bindReview, but for a book annotation. The dot is always green, the label is
         * the book-annotation title, and likers take the useful-count slot.
         */
        public final void bindBookAnnotation(final BookAnnotation item, int contentWidth, boolean isLast) {
            final Context context = itemView.getContext();
            MineMarkTitle container = titleContainer;
            container.icon.setImageDrawable(container.createIconDrawable(container.getContext().getResources().getColor(R.color.douban_green)));

            ViewGroup.LayoutParams layoutParams = container.icon.getLayoutParams();
            layoutParams.width = UIUtils.dp2px(container.getContext(), 10);
            layoutParams.height = UIUtils.dp2px(container.getContext(), 10);
            container.icon.requestLayout();

            container.edit.setImageResource(R.drawable.ic_more_s_black50);
            String bookAnnotation = container.getContext().getString(R.string.book_annotation_title);
            container.subtitle.setText(container.getContext().getString(R.string.mine_ugc_feed_title,
                    bookAnnotation, MineUgcUtils.formatTimeAgo(item.createTime)));
            feedTitle.setText(item.title);
            bindContent(context, item.abstractString, item.photos);
            bindCounts(item.commentsCount, item.likersCount, item.resharesCount);
            titleContainer.edit.setOnClickListener(v -> showAnnotationMenu(context, item, v));

            setUriClick(item.uri, context);

            ViewGroup contentContainer = (ViewGroup) dividerLeft.getParent();
            dividerLeft.setVisibility(View.GONE);
            contentContainer.measure(View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            ViewGroup.LayoutParams dividerParams = dividerLeft.getLayoutParams();
            if (isLast) {
                dividerParams.height = UIUtils.dp2px(dividerLeft.getContext(), 22);
            } else {
                dividerParams.height = contentContainer.getMeasuredHeight();
            }
            dividerLeft.requestLayout();
            dividerLeft.setVisibility(View.VISIBLE);
        }

        /**
         * Edit opens the annotation editor instead of the review editor; otherwise this matches
         * showReviewMenu.
         */
        private void showAnnotationMenu(Context context, BookAnnotation item, View v) {
            PopupMenu menu = new PopupMenu(context, titleContainer.edit);
            menu.inflate(R.menu.item_mine_ugc_feed);
            menu.setOnMenuItemClickListener(item1 -> {
                if (item1.getItemId() == R.id.edit) {
                    BookAnnoEditorActivity.startEdit((Activity) context, item.id);
                } else if (item1.getItemId() == R.id.share) {
                    ShareDialog.showSimple((Activity) context, item, item, item);
                }
                return true;
            });
            menu.show();
        }

        /**
         * Only the first photo is shown; a null or empty list hides the thumbnail.
         */
        private void bindContent(Context context, String abstractString, List<SizedPhoto> photos) {
            feedContent.setText(abstractString);
            if (photos != null && photos.size() > 0) {
                feedIcon.setVisibility(View.VISIBLE);
                SizedPhoto photo = photos.get(0);
                feedIcon.setBackgroundResource(R.drawable.ic_image_background);
                ImageLoaderManager.load(getImageUrl(photo.images))
                        .tag(context).into(feedIcon, null);
            } else {
                feedIcon.setVisibility(View.GONE);
            }
        }

        /**
         * The divider and info text are shown or hidden together, depending on whether the summary
         * string is empty.
         */
        private void bindCounts(int commentsCount, int usefulCount, int resharesCount) {
            String status = SubjectInfoUtils.buildReviewSummary(
                    itemView.getContext(), commentsCount, usefulCount, resharesCount);
            if (status.length() > 0) {
                divider.setVisibility(View.VISIBLE);
                info.setVisibility(View.VISIBLE);
                info.setText(status);
            } else {
                divider.setVisibility(View.GONE);
                info.setVisibility(View.GONE);
            }
        }

        /**
         * Replaces any listener from a previous bind, so a recycled row always opens the current
         * item's uri.
         */
        private void setUriClick(String uri, Context context) {
            itemView.setOnClickListener(v -> openUri(context, uri, v));
        }

        private static void openUri(Context context, String uri, View v) {
            com.talderex.frodo.baseproject.util.Utils.openUriWithFallback(context, uri);
        }

        /**
         * Prefers the normal size, then large. With no images, or neither size, it returns an
         * empty string, which is then handed to the loader.
         */
        private static String getImageUrl(SizedImage images) {
            if (images != null) {
                if (images.normal != null) {
                    return images.normal.url;
                } else if (images.large != null) {
                    return images.large.url;
                }
            }
            return "";
        }
    }

    /**
     * Holder for view type 4. The adapter sets its count text directly in onBindViewHolder, and
     * its divider is never resized.
     */
    static class InsertCountHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.mark_subtitle)
        TextView title;

        @BindView(R.id.divider_left)
        View dividerLeft;

        public InsertCountHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            dividerLeft.setBackground(new MineLeftDividerDrawable(UIUtils.dp2px(itemView.getContext(), 20),
                    UIUtils.dp2px(itemView.getContext(), 1.5f),
                    itemView.getContext().getResources().getColor(R.color.bg_mine_ugc_divider)));
        }
    }

    /**
     * Width available to row content. It is fixed at construction and used by every bind to
     * measure rows for the divider height.
     */
    private int contentWidth;
    private LegacySubject subject;
    private Drawable background;

    public MineUgcAdapter(Context context) {
        super(context);
        // Screen width minus 10dp on each side; on a 360dp-wide screen that is 340dp, in pixels.
        contentWidth = UIUtils.getScreenWidth(context) - UIUtils.dp2px(this.context, 10) * 2;
    }

    /**
     * Stores the subject used by mark rows and builds their card background, tinted for book,
     * music or any other type. It does not notify the adapter, so rows already bound keep the old
     * background until they are rebound.
     */
    public final void updateSubject(LegacySubject subject) {
        this.subject = subject;
        if (TextUtils.equals(subject.type, "book")) {
            background = createBackground(context, Color.rgb(251, 253, 250));
        } else if (TextUtils.equals(subject.type, "music")) {
            background = createBackground(context, Color.rgb(255, 252, 250));
        } else {
            background = createBackground(context, Color.rgb(247, 251, 255));
        }
    }

    /**
     * A rounded rectangle with an 8dp radius on every corner, since the array holds an x and a y
     * radius for each of the four corners, plus a 0.5dp translucent black stroke.
     */
    private static Drawable createBackground(Context context, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setStroke(UIUtils.dp2px(context, 0.5f), context.getResources().getColor(R.color.black_transparent_12));
        int radius = UIUtils.dp2px(context, 8);
        drawable.setCornerRadii(new float[] {radius, radius, radius, radius, radius, radius, radius, radius});
        return drawable;
    }

    // Enlarges the touch area of the view by 8dp on each side through its parent
    private static void expandTouchArea(View view) {
        // getHitRect gives bounds in the parent's coordinates, which is what the parent's
        // TouchDelegate expects. A parent holds one delegate, so a later call for a sibling
        // replaces the earlier one.
        Rect rect = new Rect();
        view.getHitRect(rect);
        // A negative inset grows the rect, so a 24x24dp button becomes 40x40dp.
        int inset = -UIUtils.dp2px(view.getContext(), 8);
        rect.inset(inset, inset);
        TouchDelegate delegate = new TouchDelegate(rect, view);
        // When the parent is not a View, nothing is delegated.
        if (View.class.isInstance(view.getParent())) {
            ((View) view.getParent()).setTouchDelegate(delegate);
        }
    }

    /**
     * Maps items to view types. Interests in mark, doing or any unlisted state are 1, done
     * interests are 2, insert_count rows are 4, and every other type is 3. Keeping 1 and 2 apart
     * gives finished marks their own recycling pool, although both use MarkHolder.
     */
    @Override
    public int getItemViewType(int position) {
        String type = getItem(position).type;
        if ("interest".equals(type)) {
            Interest interest = (Interest) getItem(position).data;
            if (("mark".equals(interest.status) || "doing".equals(interest.status))) {
                return 1;
            } else if ("done".equals(interest.status)) {
                return 2;
            } else {
                return 1;
            }
        } else if ("insert_count".equals(type)) {
            return 4;
        } else {
            return 3;
        }
    }

    /**
     * Types 1 and 2 inflate the same mark layout; only the four types getItemViewType returns are
     * handled.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
            case 2:
                View markView = LayoutInflater.from(context).inflate(R.layout.item_mine_mark, parent, false);
                return new MarkHolder(markView);
            case 3:
                View feedView = LayoutInflater.from(context).inflate(R.layout.item_mine_feed, parent, false);
                return new FeedHolder(feedView);
            case 4:
                View countView = LayoutInflater.from(context).inflate(R.layout.item_mine_ugc_count, parent, false);
                return new InsertCountHolder(countView);
        }

        return null;
    }

    /**
     * isLast is true only for the final data item, such as position 9 of 10, which then gets the
     * short divider stub.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MineAction item = getItem(position);
        boolean isLast = position == getDataCount() - 1;
        // A feed row whose data is neither a Review nor a BookAnnotation is left unbound.
        if (holder instanceof FeedHolder) {
            if (item.data instanceof Review) {
                ((FeedHolder) holder).bindReview((Review) item.data, contentWidth, isLast);
            } else if (item.data instanceof BookAnnotation) {
                ((FeedHolder) holder).bindBookAnnotation((BookAnnotation) item.data, contentWidth, isLast);
            }
        } else if (holder instanceof MarkHolder) {
            ((MarkHolder) holder).bindInterest(background, subject, (Interest) item.data, "subject_mine", contentWidth, isLast);
        } else if (holder instanceof InsertCountHolder) {
            // insert_count data must be an Integer, which the cast unboxes for the formatted
            // count.
            int count = (int) item.data;
            ((InsertCountHolder) holder).title.setText(Res.getFormattedString(R.string.mine_ugc_count, count));
        }
    }
}
