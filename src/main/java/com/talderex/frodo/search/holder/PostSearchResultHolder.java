/*
 * Shows one post-type search result row. It inflates the post layout, binds six child views by ID,
 * fills the title and module name with keyword highlighting, hides the module label or the cover
 * frame when their strings are empty, and opens the item's URI on click. A click also marks the
 * item as clicked, which switches the title to the clicked color. Because that mark is kept on the
 * item, a later rebind of the same item keeps the color. Exposure reporting comes from the base
 * bindItem, which runs before any view is filled.
 */
package com.talderex.frodo.search.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.search.R;
import com.talderex.frodo.search.model.BaseSearchItem;
import com.talderex.frodo.search.model.SearchPostItem;
import com.talderex.frodo.search.util.Utils;

public class PostSearchResultHolder extends SearchResultBaseHolder {

    private static final int layoutRes = R.layout.list_item_new_search_result_post;

    /**
     * attachToRoot is false so the RecyclerView attaches the row itself, while the parent still
     * supplies the context and layout params.
     */
    public static PostSearchResultHolder create(ViewGroup parent){
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new PostSearchResultHolder(layoutInflater.inflate(layoutRes, parent, false));
    }

    @BindView(R.id.mod_name)
    TextView modName;

    @BindView(R.id.cover)
    CircleImageView cover;

    @BindView(R.id.image_layout)
    FrameLayout imageLayout;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.abstract_str)
    TextView abstractStr;

    @BindView(R.id.card_title)
    TextView cardTitle;

    private PostSearchResultHolder(View itemView) {
        super(itemView);
        // Fills the @BindView fields. Without it every view field stays null and bindItem fails on
        // first use.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public final void bindItem(final BaseSearchItem baseItem, int index) {
        // The adapter must route only SearchPostItem here; any other item type throws
        // ClassCastException on this cast.
        final SearchPostItem item = (SearchPostItem) baseItem;
        // The base version reports the exposure event at most once per item before this row's
        // views are filled.
        super.bindItem(item, index);
        title.setText(Utils.highlightKeyword(context, item.title));
        if (TextUtils.isEmpty(item.modName)) {
            modName.setVisibility(View.GONE);
        } else {
            modName.setVisibility(View.VISIBLE);
            modName.setText(Utils.highlightKeyword(context, item.modName));
        }
        cardTitle.setText(item.cardSubtitle);
        abstractStr.setText(item.abstractStr);

        // For a null or empty URL the whole cover frame is hidden, so a recycled row does not keep
        // showing a previous item's frame.
        if (!TextUtils.isEmpty(item.coverUrl)) {
            imageLayout.setVisibility(View.VISIBLE);
            ImageLoaderManager.load(item.coverUrl).into(cover, null);
        } else {
            imageLayout.setVisibility(View.GONE);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.talderex.frodo.baseproject.util.Utils.openUri(item.uri);
                // The flag is stored on the model, not the holder, so the clicked color survives
                // scrolling and holder recycling.
                item.itemClicked = true;
                applyTextColor(title, item.itemClicked);
                trackClick(item);
            }
        });

        // Runs on every bind, so a recycled title view gets the color of its current item instead
        // of the previous one's.
        applyTextColor(title, item.itemClicked);
    }
}
