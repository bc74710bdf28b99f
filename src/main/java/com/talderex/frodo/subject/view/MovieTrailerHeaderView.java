/*
 * A header view that lists a movie's trailers as inflated rows, above a subject card and an
 * optional vendor entry. Each row carries its MovieTrailer as its tag. Tapping a row stores that
 * trailer as selectedTrailer, restyles every row through refreshSelection, and posts the choice to
 * the selection listener on the main looper. ExpandClickListener replaces the container's last
 * child with the remaining trailers from the trailers list. AnchorPositionCheck reports a scroll
 * amount when an anchor view extends past the bottom of the display.
 */
package com.talderex.frodo.subject.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.status.InterestInfo;
import com.talderex.frodo.baseproject.status.StatusCard;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.fangorns.model.SizedImage;
import com.talderex.frodo.fangorns.template.StatusReshareCardView;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.skynet.fragment.VendorsDialogFragment;
import com.talderex.frodo.skynet.model.SkynetVideo;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.model.subject.Movie;
import com.talderex.frodo.subject.model.subject.MovieTrailer;
import com.talderex.frodo.utils.Res;

import java.util.ArrayList;
import java.util.List;

public class MovieTrailerHeaderView extends LinearLayout {

    @BindView(R.id.trailers_title)
    public TextView mTrailersTitle;
    @BindView(R.id.trailers_count)
    public TextView mTrailersCount;
    @BindView(R.id.trailer_content_container)
    public LinearLayout mTrailersLayout;
    @BindView(R.id.vendor_entry)
    LinearLayout mVendorEntryContainer;
    @BindView(R.id.vendor_entry_content)
    RelativeLayout mVendorEntryView;
    @BindView(R.id.subject_card)
    StatusReshareCardView subjectCard;
    @BindView(R.id.vendor_count)
    TextView mVendorCount;
    /**
     * Starts empty and is filled by callers. ExpandClickListener reads it by index.
     */
    public List<MovieTrailer> trailers;
    public MovieTrailer selectedTrailer;
    private TrailerSelectedListener trailerSelectedListener;
    /**
     * Bound to the main looper, so listener calls run on the UI thread after the click handler has
     * returned.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Package-private so AnchorPositionCheck can read it. It stays null until setTrailerCallback
     * is called.
     */
    TrailerPositionCallback trailerPositionCallback;

    public void setTrailerSelectedListener(TrailerSelectedListener listener) {
        trailerSelectedListener = listener;
    }

    public MovieTrailerHeaderView(Context context) {
        super(context);
        // Attaching to this makes the layout's children direct children of this view, and the
        // binding below needs them present.
        LayoutInflater.from(getContext()).inflate(R.layout.view_header_movie_trailers, this, true);
        ButterKnife.bind(this, this);

        trailers = new ArrayList<>();
    }

    public void setTrailerCallback(TrailerPositionCallback callback) {
        trailerPositionCallback = callback;
    }

    /**
     * Restyles every tagged child of the container. Untagged children are skipped, so rows that
     * are not trailers can share the container.
     */
    public void refreshSelection() {
        int count = mTrailersLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = mTrailersLayout.getChildAt(i);
            Object tag = view.getTag();
            if (tag == null) {
                continue;
            }

            // Any tag found here is assumed to be a MovieTrailer, as set by createTrailerView.
            MovieTrailer trailer = (MovieTrailer) tag;
            FrameLayout coverLayout = view.findViewById(R.id.cover_container);
            TextView textView = (TextView) view.findViewById(R.id.name);
            TextView labelView = (TextView) view.findViewById(R.id.label);
            // The selected row gets a tinted background, a mask behind the cover, a bold title and
            // up to 3 label lines. Every other row is reset to no backgrounds, a normal title and
            // 2 lines.
            if (trailer.equals(selectedTrailer)) {
                view.setBackgroundColor(Color.rgb(255, 247, 234));
                coverLayout.setBackgroundResource(R.drawable.bg_movie_trailer_mask);
                textView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                labelView.setMaxLines(3);
            } else {
                view.setBackgroundDrawable(null);
                coverLayout.setBackgroundDrawable(null);
                textView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                labelView.setMaxLines(2);
            }
        }
    }

    public final void showVendors(final SkynetVideo video) {
        // With no video or no vendors the method returns without touching visibility, so the
        // vendor entry keeps whatever state it already had.
        if (video == null || video.vendors == null || video.vendors.isEmpty()) {
            return;
        }
        mVendorEntryContainer.setVisibility(VISIBLE);
        mVendorEntryView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The context is cast to AppCompatActivity, so this view must be created with such
                // an activity.
                VendorsDialogFragment.show((AppCompatActivity) getContext(), video);
            }
        });
        mVendorCount.setText(Res.getFormattedString(R.string.tv_vendor_count, video.vendors.size()));
    }

    public void setSubjectInfo(final LegacySubject subject) {
        // A null subject hides the card entirely.
        if (subject == null) {
            subjectCard.setVisibility(GONE);
            return;
        }

        subjectCard.setVisibility(VISIBLE);

        StatusCard card = new StatusCard();
        card.cardType = "normal";

        card.title = subject.title;
        card.rating = subject.rating;
        card.nullRatingReason = subject.nullRatingReason;

        // Only a Movie subject gets the card bound and the click handler set. For any other
        // subject type the card is only made visible here.
        if (subject instanceof Movie) {
            Movie movie = (Movie) subject;
            card.subTitle = movie.cardSubtitle;

            SizedImage sizedImage = new SizedImage();
            SizedImage.ImageItem item = new SizedImage.ImageItem();
            // Each level is null-checked. If any is missing, item.url is left unset and the card
            // is bound without a cover url.
            if (movie.cover != null && movie.cover.image != null && movie.cover.image.normal != null) {
                item.url = movie.cover.image.normal.url;
            }
            sizedImage.normal = item;
            card.sizedImage = sizedImage;

            InterestInfo interestInfo = new InterestInfo();
            // The interest fields are copied only when the movie has an interest. Otherwise an
            // empty InterestInfo is passed.
            if (movie.interest != null) {
                interestInfo.status = movie.interest.status;
                interestInfo.createTime = movie.interest.createTime;
                interestInfo.rating = movie.interest.rating;
                interestInfo.subjectType = subject.type;
                interestInfo.subjectId = subject.id;
            }
            card.interestInfo = interestInfo;
            subjectCard.bindCard(card, false, getContext());
            // The setOnClickListener call below makes the view clickable again, as the platform
            // does for any view given a click listener.
            subjectCard.setClickable(false);
            subjectCard.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getContext() instanceof BaseActivity) {
                        String referUri = ((BaseActivity) getContext()).getReferUri();
                        if (!TextUtils.isEmpty(referUri)) {
                            // Rebuilds the referrer's host and path under the fixed scheme in the
                            // string, which drops any query. If that matches the subject uri,
                            // finishing returns to the page that opened this one instead of
                            // opening the subject again.
                            if (Utils.isSameUri("douban://" + Uri.parse(referUri).getHost() + Uri.parse(referUri).getPath(), subject.uri)) {
                                ((BaseActivity)getContext()).finish();
                                return;
                            }
                        }
                    }
                    // Reached when the context is not a BaseActivity, the referrer is empty, or
                    // the uris differ.
                    Utils.openUri(getContext(), subject.uri);
                }
            });
        }
    }

    /**
     * Inflated with attach set to false; the caller adds the returned row to the container.
     * showDivider shows the row's divider or removes it from layout.
     */
    public View createTrailerView(MovieTrailer trailer, boolean showDivider) {
        View trailerView = LayoutInflater.from(getContext()).inflate(
                R.layout.item_list_movie_trailer, this, false);
        TextView nameView = (TextView) trailerView.findViewById(R.id.name);
        TextView timeView = (TextView) trailerView.findViewById(R.id.time);
        ImageView coverView = (ImageView) trailerView.findViewById(R.id.cover);
        View dividerView = trailerView.findViewById(R.id.divider);
        TextView labelView = (TextView) trailerView.findViewById(R.id.label);
        dividerView.setVisibility(showDivider ? View.VISIBLE : View.GONE);
        // An empty cover url loads nothing. Otherwise the placeholder color shows until the image
        // arrives.
        if (!TextUtils.isEmpty(trailer.coverUrl)) {
            ImageLoaderManager.load(trailer.coverUrl)
                    .placeholder(R.color.movie_vendor_trailer_background)
                    .into(coverView, null);
        }
        nameView.setText(trailer.title);
        timeView.setText(trailer.runtime);
        // The tag lets the click handler and refreshSelection recover the trailer from the row
        // itself.
        trailerView.setTag(trailer);
        trailerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MovieTrailer trailer = (MovieTrailer) v.getTag();
                selectedTrailer = trailer;
                refreshSelection();
                if (trailerSelectedListener != null) {
                    // The listener call is posted rather than made directly, so it runs on a later
                    // main-loop turn after the restyle. The listener receives selectedTrailer as
                    // it stands when the post runs.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            trailerSelectedListener.onTrailerSelected(selectedTrailer);
                        }
                    });
                }
            }
        });
        labelView.setText(trailer.desc);
        return trailerView;
    }

    public interface TrailerSelectedListener {
        void onTrailerSelected(MovieTrailer trailer);
    }

    public interface TrailerPositionCallback {
        void onPositionChanged(int translateY);
    }

    /**
     * Posted runnable that checks whether the anchor's bottom edge on screen lies below the
     * display height. For example, with a display height of 1920, an anchor at screen y 1800 with
     * height 200 reaches 2000, which is past 1920. In that case the callback gets the negated
     * anchor top as the amount to translate.
     */
    public static class AnchorPositionCheck implements Runnable {
        final MovieTrailerHeaderView headerView;
        final View anchor;

        public AnchorPositionCheck(MovieTrailerHeaderView headerView, View anchor) {
            this.headerView = headerView;
            this.anchor = anchor;
        }

        @Override
        public void run() {
            Point size = new Point();
            ((WindowManager) this.headerView.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
            int[] loc = new int[2];
            this.anchor.getLocationOnScreen(loc);
            // Nothing is reported while the anchor fits on screen or when no position callback is
            // set.
            if (loc[1] + this.anchor.getHeight() > size.y && this.headerView.trailerPositionCallback != null) {
                this.headerView.trailerPositionCallback.onPositionChanged(this.anchor.getTop() * -1);
            }
        }
    }

    /**
     * Expands the trailer list from startIndex, the first trailer not yet shown as a row.
     */
    public static class ExpandClickListener implements View.OnClickListener {
        final MovieTrailerHeaderView headerView;
        final int startIndex;

        public ExpandClickListener(MovieTrailerHeaderView headerView, int startIndex) {
            this.headerView = headerView;
            this.startIndex = startIndex;
        }

        @Override
        public void onClick(View v) {
            // Removes the container's current last child and assumes the container is not empty.
            this.headerView.mTrailersLayout.removeViews(this.headerView.mTrailersLayout.getChildCount() - 1, 1);
            // The row that is now last needs its divider shown, because more rows follow it.
            // findViewById returns null if that child has no divider.
            View rightDivider = this.headerView.mTrailersLayout.getChildAt(this.headerView.mTrailersLayout.getChildCount() - 1).findViewById(R.id.divider);
            if (rightDivider != null) {
                rightDivider.setVisibility(View.VISIBLE);
            }
            for (int i = this.startIndex; i < this.headerView.trailers.size(); i++) {
                // Every added row except the final trailer gets a divider. With 5 trailers and
                // startIndex 3, index 3 gets a divider and index 4 does not.
                this.headerView.mTrailersLayout.addView(this.headerView.createTrailerView(this.headerView.trailers.get(i), i != this.headerView.trailers.size() - 1));
            }
        }
    }
}
