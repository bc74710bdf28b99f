/*
 * Supplies the tag-specific parts of the bottom search screen: its title and hint, the row
 * layouts, how rows are bound, and the requests that fill the list. Both row types end the same
 * way. A tap posts a bus event with code 1094 carrying a Tag in the "tag" extra, then finishes the
 * activity. Tags typed by the user are checked for length and allowed characters first; tags from
 * search results are sent as they are. Requests go through the shared FrodoApi instance and are
 * tagged with this presenter.
 */
package com.talderex.frodo.baseproject.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.BaseApi;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.fangorns.model.Tag;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoApi;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.UIUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TagSearchPresenter implements SearchBottomPresenter {

    private TagSearchActivity activity;

    public TagSearchPresenter(TagSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public String getSearchTitle() {
        return activity.getString(R.string.add_tags);
    }

    @Override
    public String getSearchHint() {
        return activity.getString(R.string.add_tags_hint);
    }

    @Override
    public RecyclerView.ViewHolder createSearchSuggestHolder(ViewGroup parent) {
        View view = LayoutInflater.from(activity).inflate(
                R.layout.item_tag_search_suggestion, parent, false);
        return new SuggestViewHolder(activity, view);
    }

    @Override
    public RecyclerView.ViewHolder createSearchItemHolder(ViewGroup parent) {
        View view = LayoutInflater.from(activity).inflate(
                R.layout.item_tag_search, parent, false);
        return new SearchViewHolder(activity, view);
    }

    @Override
    public void bindSearchSuggest(RecyclerView.ViewHolder holder, final String text) {
        // The base screen is expected to pass in only holders created by
        // createSearchSuggestHolder; any other holder type fails this cast.
        final SuggestViewHolder suggestHolder = (SuggestViewHolder) holder;
        suggestHolder.text.setText(text);
        suggestHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks length first, so an overlong name shows only the length message, even if
                // it also has invalid characters. The message is formatted with 10 and 20.
                if (UIUtils.getTextLength(text) > 20) {
                    new AlertDialog.Builder(suggestHolder.activity)
                            .setMessage(suggestHolder.activity.getString(R.string.toast_tag_name_too_long, 10, 20))
                            .setPositiveButton(R.string.notification_centre_discard_ok_button, null)
                            .show();
                    return;
                }
                // The whole text must be one or more middle dots, CJK ideographs from the two
                // listed ranges, or word characters. For example, "sci_fi" passes because
                // underscore is a word character, while "sci-fi" fails on the hyphen.
                if (!suggestHolder.validNamePattern.matcher(text).matches()) {
                    new AlertDialog.Builder(suggestHolder.activity)
                            .setMessage(R.string.toast_tag_name_invalid)
                            .setPositiveButton(R.string.notification_centre_discard_ok_button, null)
                            .show();
                    return;
                }

                Bundle args = new Bundle();
                // Builds a new Tag from the raw typed text; the search-result path below sends the
                // fetched Tag object instead.
                args.putParcelable("tag", new Tag(text));
                BusProvider.BusEvent event = new BusProvider.BusEvent(1094, args);
                BusProvider.getBus().post(event);
                suggestHolder.activity.finish();
            }
        });
    }

    @Override
    public String getSearchEmpty() {
        // Returning null means no empty-state text is given for this search.
        return null;
    }

    @Override
    public void bindSearchItem(RecyclerView.ViewHolder holder, int position,
                               String query, String queryType, Pattern pattern, int color,
                               Object searchItem) {
        final Tag tag = (Tag) searchItem;
        final SearchViewHolder searchHolder = (SearchViewHolder) holder;
        // Always loads the icon into the row, since recycled rows would otherwise keep a previous
        // item's image.
        ImageLoaderManager.load(tag.icon).into(searchHolder.cover, null);
        searchHolder.title.setText(SearchViewHolder.highlightMatches(color, tag.name, pattern));
        // Hides the description line when it is null or empty, and shows it again otherwise,
        // because rows are reused.
        if (!TextUtils.isEmpty(tag.desc)) {
            searchHolder.info.setVisibility(View.VISIBLE);
            searchHolder.info.setText(tag.desc);
        } else {
            searchHolder.info.setVisibility(View.GONE);
        }
        searchHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                args.putParcelable("tag", tag);
                BusProvider.BusEvent event = new BusProvider.BusEvent(1094, args);
                BusProvider.getBus().post(event);
                searchHolder.activity.finish();
            }
        });
    }

    @Override
    public void doFetchEmpty(String type, int count, Listener l, ErrorListener el) {
        // Fetches the list shown before any query is typed, for the given type, with the first two
        // arguments set to null.
        HttpRequest.Builder builder = BaseApi.parseGlobalTags(null, null, type,
                l, el);
        builder.tag = this;
        HttpRequest request = builder.build();
        FrodoApi.getInstance().submit(request);
    }

    @Override
    public void doFetchQuery(String queryType, String query, int count, Listener l, ErrorListener el) {
        // Passes the query type, query text, count and a fixed 20 to the global tag search.
        HttpRequest.Builder builder = BaseApi.searchGlobalTags(queryType, query, count, 20,
                l, el);
        builder.tag = this;
        HttpRequest request = builder.build();
        FrodoApi.getInstance().submit(request);
    }

    @Override
    public boolean shouldFetchEmpty() {
        // True makes the base screen request the no-query list through doFetchEmpty.
        return true;
    }

    @Override
    public boolean showQueryType() {
        return false;
    }

    static class SearchViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image)
        ImageView cover;

        @BindView(R.id.title)
        TextView title;

        @BindView(R.id.info)
        TextView info;

        Activity activity;

        public SearchViewHolder(Activity activity, View view) {
            super(view);
            ButterKnife.bind(this, view);
            this.activity = activity;
        }

        /**
         * Returns the text unchanged when it is null or empty or has no match. Otherwise it colors
         * every match: with pattern "ta" and text "data tag", spans cover indices 2 to 4 and 5 to
         * 7. The pattern must not be null when the text is non-empty.
         */
        static CharSequence highlightMatches(int color, String text, Pattern pattern) {
            if (!TextUtils.isEmpty(text)) {
                Matcher m = pattern.matcher(text);
                if (m.find()) {
                    SpannableString spannable = new SpannableString(text);
                    // The first find already succeeded, so a do-while loop colors that match
                    // before it searches again.
                    do {
                        spannable.setSpan(new ForegroundColorSpan(color),
                                m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } while (m.find());
                    return spannable;
                }
            }
            return text;
        }
    }

    static class SuggestViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.text)
        TextView text;

        /**
         * Compiled once per holder and used by the suggestion click handler to check the name.
         */
        Pattern validNamePattern = Pattern.compile("(·|[\\u4e00-\\u9fa5\\uF900-\\uFA2D]|\\w)+");
        Activity activity;

        public SuggestViewHolder(Activity activity, View view) {
            super(view);
            ButterKnife.bind(this, view);
            this.activity = activity;
        }
    }
}
