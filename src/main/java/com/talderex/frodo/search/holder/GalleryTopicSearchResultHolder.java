/*
 * Renders a gallery topic search result into a list row: a keyword-highlighted title, the card
 * subtitle and an optional abstract. Tapping the row opens the item's uri, marks the item clicked,
 * recolors the title and tracks the click. Any BaseSearchItem is accepted, with no cast.
 */
package com.talderex.frodo.search.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.search.R;
import com.talderex.frodo.search.model.BaseSearchItem;
import com.talderex.frodo.search.util.Utils;

public class GalleryTopicSearchResultHolder extends SearchResultBaseHolder<BaseSearchItem> {

    private static final int layoutRes = R.layout.list_item_new_search_result_gallery_topic;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.card_title)
    TextView cardTitle;

    @BindView(R.id.abstract_str)
    TextView abstractStr;

    public static GalleryTopicSearchResultHolder create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView = inflater.inflate(layoutRes, parent, false);
        return new GalleryTopicSearchResultHolder(itemView);
    }

    /**
     * Views are bound here, so bindItem may only run after construction.
     */
    private GalleryTopicSearchResultHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public final void bindItem(final BaseSearchItem item, int position) {
        super.bindItem(item, position);
        title.setText(Utils.highlightKeyword(this.context, item.title));
        // Set without a visibility check, so the view keeps the layout's visibility even when the
        // subtitle is empty.
        cardTitle.setText(item.cardSubtitle);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.talderex.frodo.baseproject.util.Utils.openUri(item.uri);
                item.itemClicked = true;
                applyTextColor(title, item.itemClicked);
                trackClick(item);
            }
        });
        // Both branches set visibility so a reused row does not keep the previous item's abstract.
        if (!TextUtils.isEmpty(item.abstractStr)) {
            abstractStr.setVisibility(View.VISIBLE);
            abstractStr.setText(item.abstractStr);
        } else {
            abstractStr.setVisibility(View.GONE);
        }
        // Applied on each bind so the title color matches this item's clicked flag, not the
        // previous item's.
        applyTextColor(title, item.itemClicked);
    }
}
