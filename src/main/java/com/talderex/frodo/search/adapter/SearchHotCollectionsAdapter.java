/*
 * Renders hot search collections, one row per SearchCollection. The title line is an optional
 * colored type name and a " · " separator, followed by the collection title. When the collection
 * has a target, the row also shows its cover, its title and a label with a rounded background in
 * the label's color. A click opens the collection uri and records a click_subject event with the
 * collection source and the target's id and type, or empty strings when there is no target. Colors
 * arrive as text, with or without a leading '#'.
 */
package com.talderex.frodo.search.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.TrackUtils;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.baseproject.view.colortextview.SubtitleTextView;
import com.talderex.frodo.baseproject.view.newrecylview.RecyclerArrayAdapter;
import com.talderex.frodo.baseproject.view.spantext.CustomTextSpan;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.search.R;
import com.talderex.frodo.search.model.SearchCollection;
import com.talderex.frodo.search.model.SearchTarget;

public class SearchHotCollectionsAdapter extends RecyclerArrayAdapter {
    public SearchHotCollectionsAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_search_collection, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        // The adapter is raw-typed, so items are cast here and the list must hold SearchCollection
        // objects.
        final SearchCollection collection = (SearchCollection) getItem(position);
        if (collection != null) {
            String title = collection.title;
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // The separator is appended only together with a type name, so a collection without
            // one shows just its title.
            if (!TextUtils.isEmpty(collection.titleName)) {
                builder.append(collection.titleName);
                builder.append(" · ");
                try {
                    String typeColor = collection.typeColor;
                    if (!TextUtils.isEmpty(typeColor)) {
                        if (!typeColor.contains("#")){
                            typeColor = "#" + typeColor;
                        }
                        int collectionLabelColor = Color.parseColor(typeColor);
                        // The span covers only indices 0 to titleName.length(). For a type name
                        // "Film" the color applies to characters 0 to 3, not to the " · " after
                        // them.
                        builder.setSpan(new CustomTextSpan(context, collectionLabelColor, 15), 0,
                                collection.titleName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            builder.append(title);
            itemViewHolder.collectionTitle.setText(builder);
            // A new listener is set per bind so it captures this row's collection.
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Utils.openUriWithFallback(context, collection.uri);
                    TrackUtils.trackEvent(context, "click_subject", Pair.create("source",
                            "search_active_page_collection"), Pair.create("collection", collection.source),
                            Pair.create("item_id", collection.target != null ? collection.target.id : ""),
                            Pair.create("item_type", collection.target != null ? collection.target.type : ""));
                }
            });

            if (collection.target != null) {
                SearchTarget target = collection.target;
                ImageLoaderManager.load(target.coverUrl).into(itemViewHolder.cover, null);
                itemViewHolder.title.setText(target.title);
                // Reset first because holders are recycled; without it, a row with no label color
                // would keep the previous row's drawable.
                itemViewHolder.label.setBackground(null);
                if (target.label != null) {
                    try {
                        String labelColor = target.label.bgColor;
                        if (TextUtils.isEmpty(labelColor)) {
                            // This return ends the whole bind. Nothing follows the label block, so
                            // its only effect is that no background is set.
                            return;
                        }
                        if (!labelColor.contains("#")){
                            labelColor = "#" + labelColor;
                        }
                        GradientDrawable drawable = new GradientDrawable();
                        drawable.setColor(Color.parseColor(labelColor));
                        // GradientDrawable takes the corner radius in pixels.
                        drawable.setCornerRadius(8);
                        itemViewHolder.label.setBackground(drawable);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.collection_title)
        TextView collectionTitle;

        @BindView(R.id.cover)
        CircleImageView cover;

        @BindView(R.id.label)
        TextView label;

        @BindView(R.id.title)
        SubtitleTextView title;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
