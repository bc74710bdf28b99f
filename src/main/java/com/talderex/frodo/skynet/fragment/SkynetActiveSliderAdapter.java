/*
 * Binds a list of video cards. Each card gets a cover, a title in a color the caller supplies, an
 * info line, a collapsible intro and a rating view. Colors are parsed once in the constructor and
 * reused on every bind. Each bind also sends a rating request whose response arrives later through
 * RatingRanksListener. bindRating applies it only if the holder still shows the same video, which
 * is why onBindViewHolder records boundVideo first.
 */
package com.talderex.frodo.skynet.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.util.ViewHelper;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.baseproject.view.spantext.AutoLinkTextView;
import com.talderex.frodo.fangorns.topic.InfoFragment;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.skynet.model.SkynetVideo;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.fragment.legacy.DataUtils;
import com.talderex.frodo.subject.model.RatingRanks;
import com.talderex.frodo.subject.util.Utils;
import com.talderex.frodo.subject.view.SubjectRatingAllView;
import com.talderex.frodo.utils.AppContext;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;

import java.util.List;

public class SkynetActiveSliderAdapter extends RecyclerArrayAdapter {
    /**
     * Parsed title color. It stays 0 when the hex is empty or cannot be parsed, and its red, green
     * and blue parts feed the info color.
     */
    private int titleColor;
    private int red;
    private int green;
    private int blue;
    /**
     * Kept as passed in, without any added '#'. onBindViewHolder only tests it for emptiness to
     * choose between the rounded custom background and the default drawable.
     */
    private String cardBackgroundColorHex;
    private int cardBackgroundColor;
    /**
     * One adapter-wide flag written by each successful rating response, so it holds whatever the
     * last response to arrive said, not a value for any one card.
     */
    boolean isFollowing;
    int screenWidth;

    public SkynetActiveSliderAdapter(Context context, String titleColorHex, String cardBackgroundColorHex) {
        super(context);
        screenWidth = UIUtils.getScreenWidth(context);
        this.cardBackgroundColorHex = cardBackgroundColorHex;
        if (!TextUtils.isEmpty(titleColorHex)) {
            // A missing '#' is prepended, so 'ff3366' becomes '#ff3366' and parses to red 255,
            // green 51, blue 102.
            if (!titleColorHex.contains("#")) {
                titleColorHex = "#" + titleColorHex;
            }

            // Color.parseColor throws IllegalArgumentException on a color it does not know. The
            // trace is printed and all four color fields stay 0.
            try {
                titleColor = Color.parseColor(titleColorHex);
                red = Color.red(titleColor);
                green = Color.green(titleColor);
                blue = Color.blue(titleColor);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(cardBackgroundColorHex)) {
            try {
                if (!cardBackgroundColorHex.contains("#")) {
                    cardBackgroundColorHex = "#" + cardBackgroundColorHex;
                }
                // If parsing fails here, cardBackgroundColor stays 0 while the field still holds
                // the non-empty text, so onBindViewHolder still takes the gradient branch with
                // color 0.
                cardBackgroundColor = Color.parseColor(cardBackgroundColorHex);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MovieListHolder(LayoutInflater.from(context).inflate(R.layout.item_skynet_active_card, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MovieListHolder movieListHolder = (MovieListHolder) holder;
        super.onBindViewHolder(movieListHolder, position);

        SkynetVideo video = (SkynetVideo) getItem(movieListHolder.getAdapterPosition());
        // Recorded before the early return, so a late rating response for the video this holder
        // showed before is dropped by bindRating.
        movieListHolder.boundVideo = video;
        // Returning here leaves every view but the cleared cover as a recycled holder last showed
        // it. No rating request is sent.
        if (video == null || video.picture == null) {
            movieListHolder.cover.setImageDrawable(null);
            return;
        }

        ViewGroup.LayoutParams params = movieListHolder.cardView.getLayoutParams();
        // Each card is 90% of the screen width, for example 972 px on a 1080 px screen.
        params.width = (int) (screenWidth * 0.9f);
        movieListHolder.cardView.setLayoutParams(params);

        // Secondary text uses the title color at 60% opacity.
        int infoColor = Color.argb(153, red, green, blue);

        // With a year, the title and the formatted year are drawn in two colors. Without one, the
        // plain title takes the full title color.
        if (!TextUtils.isEmpty(video.year)) {
            Utils.setTwoColorTextOnPreDraw(movieListHolder.title, null,
                    video.title, Res.getFormattedString(R.string.movie_release_year, video.year), titleColor, infoColor);
        } else {
            movieListHolder.title.setText(video.title);
            movieListHolder.title.setTextColor(titleColor);
        }
        movieListHolder.intro.setTextColor(infoColor);
        movieListHolder.briefContent.setTextColor(infoColor);
        movieListHolder.briefTitle.setTextColor(infoColor);
        // The large picture is preferred and the normal one is the fallback. If both are empty,
        // the cover is cleared.
        if (!TextUtils.isEmpty(video.picture.large)) {
            ImageLoaderManager.load(video.picture.large).into(movieListHolder.cover, null);
        } else if (!TextUtils.isEmpty(video.picture.normal)){
            ImageLoaderManager.load(video.picture.normal).into(movieListHolder.cover, null);
        } else {
            movieListHolder.cover.setImageDrawable(null);
        }

        if (!TextUtils.isEmpty(cardBackgroundColorHex)) {
            // A new drawable is built on every bind: 32 px corners filled with the parsed
            // background color.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setCornerRadius(32.0f);
            gradientDrawable.setColor(cardBackgroundColor);
            movieListHolder.subjectInfoLayout.setBackground(gradientDrawable);
        } else {
            movieListHolder.subjectInfoLayout.setBackgroundResource(R.drawable.round_dark_red);
        }

        // A new listener on every bind captures this video, so a recycled cover opens the item it
        // now shows.
        movieListHolder.cover.setOnClickListener(new CoverClickListener(this, video));

        if (!TextUtils.isEmpty(video.uri)) {
            // Only the path of the video URI goes into the rating-ranks request. Its scheme, host
            // and query are not used.
            Uri uri = Uri.parse(video.uri);
            String url = uri.getPath();
            HttpRequest.Builder builder = SubjectApi.getRatingRanks(url);
            builder.listener = new RatingRanksListener(this, movieListHolder, video);
            // The error handler does nothing with the error, so on failure the rating view keeps
            // what it showed before.
            builder.errorListener = new RatingRanksErrorListener(this);
            builder.tag = this;
            builder.submit();
        }

        bindInfo(movieListHolder, video);
    }

    /**
     * Applies a rating response to a holder. The identity check compares the holder's current
     * video with the one the request was made for, and the response is ignored if the holder has
     * since been bound to another item. The rating value is always updated. The ranks are set and
     * the view shown only when DataUtils.shouldShowRating allows it for the item's type and
     * blacklist flag.
     */
    public static void bindRating(MovieListHolder holder, SkynetVideo item, RatingRanks ranks) {
        if (holder.boundVideo != item) {
            return;
        }
        holder.rating.updateRating(1, item, "skynet_event");
        boolean display = DataUtils.shouldShowRating(item.type, item.inBlackList);
        if (display) {
            holder.rating.setVisibility(View.VISIBLE);
            holder.rating.updateRanks(ranks, item, true);
        } else {
            holder.rating.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the info line and the intro. A card subtitle wins. Otherwise the genres are joined by
     * ' / ' and the first duration is added: genres [Drama, Crime] with durations [142 min] give
     * 'Drama / Crime / 142 min'. With no genres and no duration the text is empty.
     */
    private void bindInfo(MovieListHolder holder, final SkynetVideo card) {
        if (!TextUtils.isEmpty(card.cardSubtitle)) {
            holder.intro.setText(card.cardSubtitle);
        } else {
            List<String> genres = card.genres;
            StringBuilder infoStr = new StringBuilder();
            if (genres != null && genres.size() > 0) {
                for (int i = 0; i < genres.size(); i++) {
                    String g = genres.get(i);
                    infoStr.append(g);
                    if (i != genres.size() - 1) {
                        infoStr.append(" / ");
                    }
                }
            }

            // Only the first duration is ever shown. A null or empty list, or an empty first
            // entry, skips the duration.
            boolean durationEmpty = card.durations == null || card.durations.size() <= 0
                    || TextUtils.isEmpty(card.durations.get(0));
            if (!durationEmpty) {
                if (infoStr.length() > 0) {
                    infoStr.append(" / ");
                }
                infoStr.append(card.durations.get(0));
            }
            holder.intro.setText(infoStr.toString());
        }

        // The full intro, with whitespace collapsed, is set and shown first. The one-shot layout
        // listener then checks how many lines it took.
        if (!TextUtils.isEmpty(card.intro)) {
            holder.briefContent.setStyleText(com.talderex.frodo.baseproject.util.Utils.collapseWhitespace(card.intro));
            holder.briefContent.setVisibility(View.VISIBLE);
            ViewHelper.addOneShotLayoutListener(holder.briefContent, true, new IntroLayoutListener(this, holder, card));
        } else {
            holder.briefContent.setVisibility(View.GONE);
        }
    }

    /**
     * The generated binding fills the views. boundVideo is set on every bind and read by
     * bindRating.
     */
    static class MovieListHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.card_view)
        RelativeLayout cardView;
        @BindView(R.id.subject_info_layout)
        LinearLayout subjectInfoLayout;
        @BindView(R.id.cover)
        ImageView cover;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.intro)
        TextView intro;
        @BindView(R.id.rating)
        SubjectRatingAllView rating;
        @BindView(R.id.brief_title)
        TextView briefTitle;
        @BindView(R.id.content_intro_text)
        AutoLinkTextView briefContent;
        @BindView(R.id.arrow)
        ImageView arrow;
        SkynetVideo boundVideo;

        public MovieListHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    static class CoverClickListener implements View.OnClickListener {

        final SkynetActiveSliderAdapter adapter;
        final SkynetVideo video;

        CoverClickListener(SkynetActiveSliderAdapter adapter, SkynetVideo video) {
            this.adapter = adapter;
            this.video = video;
        }

        @Override
        public void onClick(View v) {
            // video.uri is preferred over getUrl(), and either one gets an
            // event_source=skynet_event query parameter before it is opened. If both are empty
            // nothing opens, but the click is still tracked.
            if (!TextUtils.isEmpty(video.uri)) {
                String openUrl = Uri.parse(video.uri).buildUpon().appendQueryParameter("event_source", "skynet_event").toString();
                com.talderex.frodo.baseproject.util.Utils.openUriWithFallback(adapter.context, openUrl);
            } else if (!TextUtils.isEmpty(video.getUrl())) {
                String openUrl = Uri.parse(video.getUrl()).buildUpon().appendQueryParameter("event_source", "skynet_event").toString();
                com.talderex.frodo.baseproject.util.Utils.openUriWithFallback(adapter.context, openUrl);
            }
            Tracker.trackPageView(AppContext.getApplication(),"click_skynet_event_cover");
        }
    }

    static class IntroLayoutListener implements ViewHelper.LayoutListener {

        final SkynetActiveSliderAdapter adapter;
        final SkynetActiveSliderAdapter.MovieListHolder holder;
        final SkynetVideo video;

        IntroLayoutListener(SkynetActiveSliderAdapter adapter, SkynetActiveSliderAdapter.MovieListHolder holder, SkynetVideo video) {
            super();
            this.adapter = adapter;
            this.holder = holder;
            this.video = video;
        }

        @Override
        public final void onLayout() {
            if (this.holder.briefContent.getLineCount() > 3) {
                int markerColor = this.adapter.context.getResources().getColor(R.color.skynet_event_color_40);
                if (com.talderex.frodo.baseproject.util.Utils.ellipsizeLastLine(this.holder.briefContent, 3, true, markerColor, null)) {
                    this.holder.briefContent.setOnClickListener(new IntroClickListener(this));
                }
            } else {
                this.holder.briefContent.setStyleText(com.talderex.frodo.baseproject.util.Utils.collapseWhitespace(this.video.intro));
                this.holder.briefContent.setMaxLines(Integer.MAX_VALUE);
                this.holder.briefContent.setSelectableText(true);
            }
        }

        static class IntroClickListener implements View.OnClickListener {

            final IntroLayoutListener layoutListener;

            IntroClickListener(IntroLayoutListener layoutListener) {
                this.layoutListener = layoutListener;
            }

            @Override
            public void onClick(View v) {
                // The adapter's context is cast to BaseActivity, so the adapter must be created
                // with such an activity for this tap to work.
                InfoFragment.show((BaseActivity) this.layoutListener.adapter.context, Res.getStringById(R.string.title_intro), this.layoutListener.video.intro);
                Tracker.trackPageView(AppContext.getApplication(),"click_skynet_event_intro");
            }
        }
    }

    static class RatingRanksErrorListener implements ErrorListener {

        final SkynetActiveSliderAdapter adapter;

        RatingRanksErrorListener(SkynetActiveSliderAdapter adapter) {
            super();
            this.adapter = adapter;
        }

        @Override
        public boolean onError(FrodoError error) {
            return true;
        }

    }

    static class RatingRanksListener implements Listener {

        final SkynetActiveSliderAdapter adapter;
        final SkynetActiveSliderAdapter.MovieListHolder holder;
        final SkynetVideo video;

        RatingRanksListener(SkynetActiveSliderAdapter adapter, SkynetActiveSliderAdapter.MovieListHolder holder, SkynetVideo video) {
            super();
            this.adapter = adapter;
            this.holder = holder;
            this.video = video;
        }

        @Override
        public void onSuccess(Object result) {
            RatingRanks ranks = (RatingRanks) result;
            if (ranks != null) {
                ranks.fromSkynet = true;
                if (ranks.following != null) {
                    adapter.isFollowing = true;
                } else {
                    adapter.isFollowing = false;
                }
                SkynetActiveSliderAdapter.bindRating(this.holder, this.video, ranks);
            }
        }
    }
}
