/*
 * Binds one subject's header row. The constructor sets the top margin of the info block: in full
 * mode on Lollipop and later it adds the status-bar height, and in compact mode it sets a fixed
 * 20dp. bindData reads a source tag, passes it to the header view's subject and action bindings,
 * and in full mode adds click handlers and a one-time title measurement. That measurement goes
 * into the static SubjectInfoContainer.headerHeight, which every holder shares.
 */
package com.talderex.frodo.subject.structure.viewholder;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import butterknife.ButterKnife;

import com.talderex.frodo.subject.activity.SubjectRexxarActivity;
import com.talderex.frodo.subject.model.RatingRanks;
import com.talderex.frodo.subject.model.SubjectItemData;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.structure.SubjectInfoContainer;
import com.talderex.frodo.subject.structure.SubjectInfoUtils;
import com.talderex.frodo.subject.structure.view.HeaderView;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;

public class HeaderHolder extends ThemeViewHolder {
    HeaderView headerView;
    private int itemHeight;
    private int itemWidth;
    /**
     * Compact mode binds actions without the user's interest and skips every click handler and the
     * title measurement.
     */
    private boolean compact;
    /**
     * Stays 0 unless the full-mode Lollipop branch runs; it then holds the status-bar height in
     * pixels.
     */
    private int topInset = 0;
    private RatingRanks ratingRanks;
    private String sourceUrl;

    public HeaderHolder(View itemView, RatingRanks ratingRanks, int position, int width, int height,
                        LegacySubject subject, String sourceUrl, boolean compact) {
        super(itemView, position, subject);
        this.headerView = (HeaderView) itemView;
        this.ratingRanks = ratingRanks;
        ButterKnife.bind(this, itemView);
        itemWidth = width;
        itemHeight = height;
        this.sourceUrl = sourceUrl;
        this.compact = compact;
        // The full branch uses += and so keeps the layout's own margin, while the compact branch
        // replaces it. Below Lollipop in full mode, the margin is left unchanged.
        if (!compact && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Push the info block below the status bar
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) headerView.info.getLayoutParams();
            // The cast needs the item view's context to be an Activity, or construction throws
            // ClassCastException.
            topInset = UIUtils.getStatusBarHeight((Activity) itemView.getContext());
            params.topMargin += topInset;
            headerView.info.requestLayout();
        } else if (compact) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) headerView.info.getLayoutParams();
            params.topMargin = UIUtils.dp2px(context,20f);
            headerView.info.requestLayout();
        }
    }

    @Override
    public final void bindData(SubjectItemData item) {
        super.bindData(item);

        // Example: a sourceUrl with "?event_source=search" gives "search". An empty URL, or one
        // without that parameter, falls through to "subject".
        String from = null;
        if (!TextUtils.isEmpty(sourceUrl)) {
            Uri uri = Uri.parse(sourceUrl);
            from = uri.getQueryParameter("event_source");
        }
        if (from == null) {
            from = "subject";
        }

        headerView.bindSubject(subject, ratingRanks, compact, itemWidth, itemHeight, position, from);
        // Passing null instead of subject.interest binds the action buttons without the user's
        // current interest.
        if (compact) {
            headerView.bindActions(position, subject, null, from);
        } else {
            headerView.bindActions(position, subject, subject.interest, from);

            // setOnClickListener replaces the previous listener, so rebinding a recycled holder
            // leaves one handler per view.
            headerView.metaInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each listed type logs "<type>_intro" and opens that type's info page built
                    // from subject.id. Any other type, or a null type, makes the click do nothing.
                    if ("app".equals(subject.type)) {
                        Tracker.onEvent(itemView.getContext(), "click_subject_tag", "app_intro");
                        SubjectRexxarActivity.start((Activity) itemView.getContext(), String.format("douban://partial.talderex.com/app/%s/info/_content", subject.id));
                    } else if ("book".equals(subject.type)) {
                        SubjectRexxarActivity.start((Activity) itemView.getContext(), String.format("douban://partial.talderex.com/book/%s/info/_content", subject.id));
                        Tracker.onEvent(itemView.getContext(), "click_subject_tag", "book_intro");
                    } else if ("drama".equals(subject.type)) {
                        SubjectRexxarActivity.start((Activity) itemView.getContext(), String.format("douban://partial.talderex.com/drama/%s/info/_content", subject.id));
                        Tracker.onEvent(itemView.getContext(), "click_subject_tag", "drama_intro");
                    } else if ("game".equals(subject.type)) {
                        Tracker.onEvent(itemView.getContext(), "click_subject_tag", "game_intro");
                        SubjectRexxarActivity.start((Activity) itemView.getContext(), String.format("douban://partial.talderex.com/game/%s/info/_content", subject.id));
                    } else if ("movie".equals(subject.type)) {
                        Tracker.onEvent(itemView.getContext(), "click_subject_tag", "movie_intro");
                        SubjectRexxarActivity.start((Activity) itemView.getContext(), String.format("douban://partial.talderex.com/movie/%s/info/_content", subject.id));
                    } else if ("tv".equals(subject.type)) {
                        Tracker.onEvent(itemView.getContext(), "click_subject_tag", "tv_intro");
                        SubjectRexxarActivity.start((Activity) itemView.getContext(), String.format("douban://partial.talderex.com/tv/%s/info/_content", subject.id));
                    }
                }
            });

            headerView.cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cover tap hands the subject to the shared cover-image opener.
                    SubjectInfoUtils.openCoverImage(subject, context);
                }
            });

            // The listener is added on every full-mode bind but removes itself after its first
            // layout pass, so each bind takes one measurement.
            headerView.titleContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Title height plus 20dp; a 60px title on a 2x screen gives 100. The static
                    // field keeps whichever holder laid out last.
                    SubjectInfoContainer.headerHeight = headerView.title.getHeight() + UIUtils.dp2px(context, 20f);
                    // removeOnGlobalLayoutListener exists from API 16; older devices need the
                    // deprecated removeGlobalOnLayoutListener.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        headerView.titleContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        headerView.titleContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
        }
    }
}
