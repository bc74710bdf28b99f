/*
 * A toolbar header showing a subject's round cover, its title and a rating line. ButterKnife binds
 * the child views in onFinishInflate, so bindSubject may be called only after inflation.
 * bindSubject sets the title and loads the cover, then fills the rating row. The row is hidden for
 * blacklisted subjects, shows participant text for events, and otherwise shows stars with a
 * one-decimal grade or the subject's reason for having no rating.
 */
package com.talderex.frodo.subject.structure;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.fangorns.model.Rating;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.subject.Event;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.util.Utils;
import com.talderex.frodo.utils.UIUtils;

import java.math.BigDecimal;

public class SubjectToolbarOverlay extends RelativeLayout {

    @BindView(R.id.cover)
    CircleImageView cover;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.subject_rating)
    RatingBar ratingBar;

    @BindView(R.id.rating_grade)
    TextView subTitle;

    @BindView(R.id.rating_container)
    View ratingContainer;

    public SubjectToolbarOverlay(Context context) {
        super(context);
    }

    public SubjectToolbarOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The @BindView fields are assigned only here; before this, bindSubject would dereference
        // null views.
        ButterKnife.bind(this);
    }

    public final void bindSubject(LegacySubject subject) {
        title.setText(subject.title);
        // Titles longer than 12 characters switch to 13sp so they fit.
        if (subject.title != null && subject.title.length() > 12) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        }
        if (TextUtils.equals(subject.type, "music") ||
                TextUtils.equals(subject.type, "app") ||
                TextUtils.equals(subject.type, "game")) {
            // Only the width changes, to 30dp; the height stays as set in the layout.
            ViewGroup.LayoutParams lp = cover.getLayoutParams();
            if (lp != null) {
                lp.width = UIUtils.dpToPx(getContext(), 30);
                cover.setLayoutParams(lp);
            }
        }
        // The type's default cover serves as both placeholder and error image, so a missing or
        // failing URL still shows something.
        int defaultCover = Utils.getDefaultCoverResId(subject.type);
        ImageLoaderManager.load(subject.getCoverUrl())
                .placeholder(defaultCover)
                .error(defaultCover)
                .into(cover, null);

        // Blacklisted subjects hide the whole rating row and skip the event and rating branches.
        if (subject.inBlackList) {
            ratingContainer.setVisibility(GONE);
            return;
        }
        if (subject instanceof Event) {
            ratingContainer.setVisibility(VISIBLE);
            Event event = (Event) subject;
            ratingBar.setVisibility(GONE);
            StringBuilder builder = new StringBuilder();
            // A count of zero or less shows the empty-intro string instead; the join-event text is
            // appended in either case.
            if (event.participantCount > 0) {
                builder.append(getContext().getResources().getString(R.string.people_count, event.participantCount));
            } else {
                builder.append(getContext().getResources().getString(R.string.celebrity_intro_empty));
            }

            builder.append(getContext().getResources().getString(R.string.title_join_event));
            subTitle.setText(builder.toString());
        } else {
            ratingContainer.setVisibility(VISIBLE);
            Rating rating = subject.rating;
            // A missing rating, or one whose value is not above zero, hides the stars and shows
            // nullRatingReason in place of the grade.
            if (rating == null || !(rating.value > 0)) {
                ratingBar.setVisibility(View.GONE);
                subTitle.setText(subject.nullRatingReason);
            } else {
                Utils.bindRating(ratingBar, rating);
                // BigDecimal takes the value's decimal form, so 8.25 rounds to 8.3 and 7.15 to
                // 7.2.
                BigDecimal v = new BigDecimal(String.valueOf(rating.value)).setScale(1, BigDecimal.ROUND_HALF_UP);
                subTitle.setText(v.toString());
            }
        }
    }
}
