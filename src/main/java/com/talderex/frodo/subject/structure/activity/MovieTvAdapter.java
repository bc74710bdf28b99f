/*
 * Builds the movie subject list. fillItems picks which view types appear, and in what order, from
 * the movie's fields. createThemeViewHolder builds a WebViewHolder for types 100 and 101 from
 * movieWebviewInfo and leaves every other type to SubjectInfoAdapter. Each WebViewHolder appends
 * the theme's colors to its page url as query parameters and loads the result into a
 * MovieIntroWebview sized to the given height.
 */
package com.talderex.frodo.subject.structure.activity;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectFeatureSwitch;
import com.talderex.frodo.subject.model.RatingRanks;
import com.talderex.frodo.subject.model.SubjectItemData;
import com.talderex.frodo.subject.model.subject.LegacySubject;
import com.talderex.frodo.subject.model.subject.Movie;
import com.talderex.frodo.subject.structure.SubjectInfoAdapter;
import com.talderex.frodo.subject.structure.SubjectInfoUtils;
import com.talderex.frodo.subject.structure.viewholder.ThemeViewHolder;
import com.talderex.frodo.subject.util.SubjectUtils;
import com.talderex.frodo.subject.view.MovieIntroWebview;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;
import java.util.Locale;

class MovieTvAdapter extends SubjectInfoAdapter {
    public MovieTvAdapter(Context context, RecyclerView view,
                          LegacySubject subject, String uri, RatingRanks ratings, int itemWidth,
                          int leftMargin, int rightMargin) {
        super(context, view, subject, uri, ratings, itemWidth, leftMargin, rightMargin);
    }

    /**
     * Holds the page url, the height passed to loadContent and the background color sent to the
     * page.
     */
    public static class WebViewHolder extends ThemeViewHolder {
        @BindView(R.id.bottom_webview) MovieIntroWebview webview;
        private int webViewHeight;
        private String url;
        private int bgColor;

        public WebViewHolder(View v, int itemWidth, LegacySubject subject,
                             int webViewHeight, String url, int bgColor) {
            super(v, itemWidth, subject);
            ButterKnife.bind(this, v);
            this.webViewHeight = webViewHeight;
            this.url = url;
            this.bgColor = bgColor;
        }

        @Override
        public final void bindData(SubjectItemData data) {
            // Theme colors are resolved from the holder's context at bind time, so each bind
            // reflects the current theme.
            int ratingBgColor = SubjectInfoUtils.getThemeColor(context, R.attr.info_bg_rating_color);
            int titleColor = SubjectInfoUtils.getThemeColor(context, R.attr.info_header_title_color);
            int subtitleColor = SubjectInfoUtils.getThemeColor(context, R.attr.info_header_subtitle_color);
            // Colors are passed to the page as css rgba() values
            Uri uri = Uri.parse(url).buildUpon()
                    .appendQueryParameter("bg_color", cssRgba(bgColor))
                    .appendQueryParameter("inner_bg_color", cssRgba(ratingBgColor))
                    .appendQueryParameter("title_color", cssRgba(titleColor))
                    .appendQueryParameter("desc_color", cssRgba(subtitleColor))
                    .build();
            String strUri = uri.toString();
            try {
                // Decoding undoes that percent-encoding, so loadContent receives the rgba values
                // as plain text. If decoding throws, the encoded string is loaded instead.
                String decodeUri = URLDecoder.decode(strUri, "UTF-8");
                webview.loadContent(webViewHeight, decodeUri);
            } catch (UnsupportedEncodingException e){
                webview.loadContent(webViewHeight, strUri);
            }
        }

        /**
         * Formats a color as css rgba() text, with a point as the decimal separator in any locale.
         */
        private static String cssRgba(int color) {
            // Example: opaque red 0xFFFF0000 gives "rgba(255,0,0,1.00)". An alpha of 0x80 (128)
            // gives 128/255, printed as 0.50.
            return String.format(Locale.US, "rgba(%1$d,%2$d,%3$d,%4$.2f)",
                    Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color)/255f);
        }
    }

    @Override
    public final void fillItems(LegacySubject subject, List<SubjectItemData> subjectItems) {
        Movie movie = (Movie) subject;
        // The order of the adds is the display order; type 2 is always first.
        subjectItems.add(new SubjectItemData(2));
        // Types 100 and 101 are added only with a non-empty url, and createThemeViewHolder reads
        // movieWebviewInfo for them without a null check.
        if (movie.movieWebviewInfo != null && !TextUtils.isEmpty(movie.movieWebviewInfo.topWebViewUrl)) {
            subjectItems.add(new SubjectItemData(100));
        }
        // Any one of these conditions is enough to add the item.
        if (!TextUtils.isEmpty(movie.ticketUrl) || movie.webisode != null || movie.vendorCnt > 0
                || !TextUtils.isEmpty(movie.prePlayableDate) || SubjectUtils.isReleased(movie)) {
            subjectItems.add(new SubjectItemData(3));
        }

        // Reads tags from the adapter's own subject field rather than the parameter.
        if (this.subject.tags != null && this.subject.tags.size() > 0) {
            subjectItems.add(new SubjectItemData(4));
        }

        if (!TextUtils.isEmpty(subject.intro)) {
            subjectItems.add(new SubjectItemData(5));
        }

        subjectItems.add(new SubjectItemData(6));
        if (SubjectFeatureSwitch.isModuleEnabled()) {
            subjectItems.add(new SubjectItemData(13));
        }

        subjectItems.add(new SubjectItemData(7));

        // A blacklisted subject drops type 19 and the trailing 12, 11 and 23.
        if (!this.subject.inBlackList) {
            subjectItems.add(new SubjectItemData(19));
        }

        subjectItems.add(new SubjectItemData(8));
        if (movie.movieWebviewInfo != null && !TextUtils.isEmpty(movie.movieWebviewInfo.bottomWebViewUrl)) {
            subjectItems.add(new SubjectItemData(101));
        }

        if (!this.subject.inBlackList) {
            subjectItems.add(new SubjectItemData(12));
            subjectItems.add(new SubjectItemData(11));
            subjectItems.add(new SubjectItemData(23));
        }
    }

    @Override
    public final ThemeViewHolder createThemeViewHolder(ViewGroup parent, int viewType) {
        Movie movie = (Movie) subject;
        switch (viewType) {
            case 100: {
                View top = inflateView(R.layout.layout_moive_top_intro_webview, parent);
                return new WebViewHolder(top, itemWidth, movie, movie.movieWebviewInfo.topWebViewHeight,
                        movie.movieWebviewInfo.topWebViewUrl, rightMargin);
            }
            case 101: {
                View bottom = inflateView(R.layout.layout_movie_bottom_intro_webview, parent);
                // The bottom page is given a height of 0.
                return new WebViewHolder(bottom, itemWidth, movie, 0,
                        movie.movieWebviewInfo.bottomWebViewUrl, rightMargin);
            }
        }
        return super.createThemeViewHolder(parent, viewType);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type, including the base adapter's, is created through createThemeViewHolder.
        return createThemeViewHolder(parent, viewType);
    }
}
