/*
 * Supplies the subject search screen with its strings, row views and network fetches through
 * SearchBottomPresenter. doFetchQuery asks RichEditorApi.fetchSuggest for pages of 20, and the
 * base screen then creates and binds rows: FuzzyViewHolder for a suggested query, SearchViewHolder
 * for a result. A result row highlights query matches, appends a boxed type name to the title,
 * shows an optional coloured label, and on click returns the subject as the activity result. The
 * context must be a SearchSubjectActivity, since both holders cast to it; fetching with an empty
 * query is turned off.
 */
package com.talderex.frodo.fangorns.newrichedit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ReplacementSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.activity.SearchBottomPresenter;
import com.talderex.frodo.fangorns.newrichedit.model.SearchSubject;
import com.talderex.frodo.fangorns.richedit.R;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

class SubjectPresenter implements SearchBottomPresenter<SearchSubject> {

    private Context context;
    /**
     * Read once here and passed to every TypeSpan as the colour of its box and text.
     */
    private int typeBgColor;

    public SubjectPresenter(Context context) {
        this.context = context;
        this.typeBgColor = context.getResources().getColor(R.color.douban_gray_28_percent);
    }

    @Override
    public String getSearchTitle() {
        return context.getString(R.string.re_add_subject);
    }

    @Override
    public String getSearchHint() {
        return context.getString(R.string.re_add_subject_hint);
    }

    @Override
    public String getSearchEmpty() {
        return context.getString(R.string.subject_search_result_empty);
    }

    @Override
    public RecyclerView.ViewHolder createSearchSuggestHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_tag_search_suggestion, parent, false);
        return new FuzzyViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder createSearchItemHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_subject_search, parent,
                false);
        // The cast throws unless this presenter was built with a SearchSubjectActivity.
        return new SearchViewHolder(view, (SearchSubjectActivity) context);
    }

    @Override
    public void bindSearchSuggest(RecyclerView.ViewHolder viewHolder, String suggest) {
        FuzzyViewHolder holder = (FuzzyViewHolder) viewHolder;
        holder.bind(suggest);
    }

    @Override
    public void bindSearchItem(RecyclerView.ViewHolder holder, int position, String query,
                               String queryType, Pattern pattern, int accentColor,
                               SearchSubject item) {
        SearchViewHolder viewHolder = (SearchViewHolder) holder;
        viewHolder.bind(position, query, queryType, pattern, item, accentColor, typeBgColor);
    }

    static class SearchViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.image)
        ImageView cover;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.info)
        TextView info;
        @BindView(R.id.label)
        TextView label;

        /**
         * The activity that receives the result and is finished when a row is clicked.
         */
        SearchSubjectActivity activity;

        public SearchViewHolder(View itemView, SearchSubjectActivity activity) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            this.activity = activity;
        }

        public void bind(int position, String query, String queryType, Pattern pattern,
                         SearchSubject item, int accentColor, int typeBgColor) {
            ImageLoaderManager.load(item.coverUrl).into(cover, null);

            String subjectType;
            // Movie and tv share one label; any other type outside music and book is shown as its
            // raw type string.
            if (TextUtils.equals(item.type, "movie") || TextUtils.equals(item.type, "tv")) {
                subjectType = itemView.getContext().getString(R.string.title_book_tv);
            } else if (TextUtils.equals(item.type, "music")) {
                subjectType = itemView.getContext().getString(R.string.title_music);
            } else if (TextUtils.equals(item.type, "book")) {
                subjectType = itemView.getContext().getString(R.string.title_book);
            } else {
                subjectType = item.type;
            }
            // The title gets both the match highlight and the type box after it; the info line
            // only gets the highlight.
            CharSequence highlightTitle = highlightQueryText(accentColor, item.title, pattern);
            highlightTitle = addSubjectType(itemView.getContext(), subjectType, highlightTitle, typeBgColor);
            title.setText(highlightTitle);

            info.setText(highlightQueryText(accentColor, item.info, pattern));

            // The label appears only with a non-empty title; bad or missing colours fall back to
            // white text on douban_yellow.
            if (item.label != null && !TextUtils.isEmpty(item.label.title)) {
                label.setVisibility(View.VISIBLE);
                label.setTextColor(parseColor(item.label.color,
                        itemView.getContext().getResources().getColor(R.color.white)));
                label.setBackgroundColor(parseColor(item.label.bgColor,
                        itemView.getContext().getResources().getColor(R.color.douban_yellow)));
                label.setText(item.label.title);
            } else {
                label.setVisibility(View.GONE);
            }

            // Holders are recycled, so the listener is set on every bind to capture this row's
            // position and item.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    trackClickSearchResult(position, query, queryType, item);
                    Intent intent = new Intent();
                    // The subject goes back under KEY_SEARCH_SUBJECT to the screen that started
                    // the search for a result.
                    intent.putExtra(SearchSubjectActivity.KEY_SEARCH_SUBJECT, item);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            });
        }

        /**
         * A null query type is recorded as "all"; a JSON error skips tracking but the click still
         * completes.
         */
        private void trackClickSearchResult(int position, String query, String type, SearchSubject item) {
            try {
                JSONObject js = new JSONObject();
                js.put("id", item.id);
                js.put("keyword", query);
                if (type == null) {
                    js.put("type", "all");
                } else {
                    js.put("type", type);
                }
                js.put("rank", position);
                js.put("uri", item.uri);
                Tracker.track(itemView.getContext(), "click_editor_search_result", js.toString());

            } catch (JSONException e) {
                //ignore
            }
        }

        /**
         * A missing '#' is added, e.g. "ff0000" becomes "#ff0000"; empty or unparsable input keeps
         * the default.
         */
        private int parseColor(String colorStr, int defaultColor) {
            int color = defaultColor;
            if (!TextUtils.isEmpty(colorStr)) {
                try {
                    if (!colorStr.startsWith("#")) {
                        color = Color.parseColor("#" + colorStr);
                    } else {
                        color = Color.parseColor(colorStr);
                    }
                } catch (Exception e) {
                    //ignore
                }
            }

            return color;
        }

        /**
         * Every match is coloured, e.g. pattern "ab" on "abcab" colours ranges 0-2 and 3-5; empty
         * text or no match returns the text unchanged.
         */
        private CharSequence highlightQueryText(int color, String text, Pattern pattern) {
            if (!TextUtils.isEmpty(text)) {
                Matcher matcher = pattern.matcher(text);
                if (matcher.find()) {
                    SpannableString span = new SpannableString(text);
                    do {
                        span.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } while (matcher.find());
                    return span;
                }
            }
            return text;
        }

        /**
         * Builds title + space + type name, with a TypeSpan over the whole type name so it is
         * drawn as a box.
         */
        private CharSequence addSubjectType(Context context, String typeName, CharSequence title, int bgColor) {
            SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
            stringBuilder.append(title);
            stringBuilder.append(" ");
            SpannableString typeText = new SpannableString(typeName);
            typeText.setSpan(new TypeSpan(context, bgColor), 0, typeName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.append(typeText);
            return stringBuilder;
        }

        /**
         * Draws its text at 11sp inside an outlined box with 4dp side padding and 2dp top and
         * bottom padding, lifted 2dp above the line's baseline.
         */
        static class TypeSpan extends ReplacementSpan {

            private final int bgColor;
            private final float textSize;
            private final int paddingX;
            private final int paddingY;
            private final int yDelta;
            /**
             * Set in getSize and read in draw, which relies on layout measuring the span before
             * drawing it.
             */
            private int width;

            public TypeSpan(Context context, int bgColor) {
                this.bgColor = bgColor;
                DisplayMetrics dm = new DisplayMetrics();
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                wm.getDefaultDisplay().getMetrics(dm);
                // 11sp converted to pixels with the display's metrics.
                this.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, dm);
                this.paddingX = UIUtils.dp2px(context, 4);
                this.paddingY = UIUtils.dp2px(context, 2);
                this.yDelta = UIUtils.dp2px(context, 2);
            }

            @Override
            public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
                // The text size is set before measuring so the width matches the smaller drawn
                // text; fm is left alone, so the line height follows the surrounding text.
                paint.setTextSize(textSize);
                // E.g. text measuring 30px with paddingX 8px gives a width of 30 + 16 = 46.
                width = (int) paint.measureText(text, start, end) + paddingX * 2;
                return width;
            }

            @Override
            public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top,
                             int y, int bottom, Paint paint) {
                // The same colour is used for the outline and the text.
                paint.setColor(bgColor);
                paint.setAntiAlias(true);
                paint.setTextSize(textSize);
                paint.setStyle(Paint.Style.STROKE);
                // Both box edges are the font's ascent and descent around the baseline, widened by
                // paddingY and shifted up by yDelta, so box and text rise together.
                canvas.drawRect(x, y + paint.ascent() - paddingY - yDelta, x + width,
                        y + paint.descent() + paddingY - yDelta, paint);
                paint.setStyle(Paint.Style.FILL);
                // Text starts paddingX inside the box on a baseline raised by yDelta, matching the
                // rectangle above.
                canvas.drawText(text, start, end, x + paddingX, y - yDelta, paint);
            }
        }
    }

    static class FuzzyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.text)
        TextView text;

        public FuzzyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Clicking a suggestion copies it into the search box through updateQuery, which needs the
         * row's context to be a SearchSubjectActivity.
         */
        public void bind(String suggest) {
            text.setText(suggest);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SearchSubjectActivity) itemView.getContext()).updateQuery(suggest);
                }
            });
        }
    }

    @Override
    public void doFetchQuery(String query, String queryType, int offset, Listener listener,
                             ErrorListener errorListener) {
        // Pages are 20 items long, starting at the offset the caller passes.
        HttpRequest.Builder builder = RichEditorApi.fetchSuggest(query, queryType,
                offset, 20);
        builder.tag = this;
        builder.listener = listener;
        builder.errorListener = errorListener;
        FrodoApi.getInstance().submit(builder.build());
    }

    @Override
    public void doFetchEmpty(String queryType, int offset, Listener listener,
                             ErrorListener errorListener) {
        // do nothing
    }

    /**
     * Returning false turns off fetching for an empty query, and doFetchEmpty above does nothing.
     */
    @Override
    public boolean shouldFetchEmpty() {
        return false;
    }

    @Override
    public boolean showQueryType() {
        return true;
    }
}
