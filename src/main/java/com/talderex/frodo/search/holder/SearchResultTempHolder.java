/*
 * Fills a generic search-result row for any BaseSearchItem with its type name, title and cover
 * image. The create method inflates the row layout. The constructor binds the view fields, and
 * bindItem then writes the item's fields into them. No click listener is set, and the base
 * bindItem is not called.
 */
package com.talderex.frodo.search.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.search.R;
import com.talderex.frodo.search.model.BaseSearchItem;

public class SearchResultTempHolder extends SearchResultBaseHolder<BaseSearchItem> {
    @BindView(R.id.cover)
    ImageView cover;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.card_title)
    TextView cardTitle;

    @BindView(R.id.type)
    TextView type;

    private static final int layoutId = R.layout.list_item_search_suggestion_temp;

    private SearchResultTempHolder(View itemView) {
        super(itemView);
        // Binding in the constructor fills the annotated view fields once per holder, so they are
        // ready before any bindItem call uses them.
        ButterKnife.bind(this, itemView);
    }

    @Override
    public final void bindItem(BaseSearchItem item, int position) {
        // The item fields are written as they are, with no empty check, so a null typeName or
        // title simply shows as empty text.
        type.setText(item.typeName);
        title.setText(item.title);
        cardTitle.setText("【临时ViewHolder，请替换】");
        ImageLoaderManager.load(item.coverUrl).into(cover, null);
    }

    public static SearchResultTempHolder create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new SearchResultTempHolder(inflater.inflate(layoutId, parent, false));
    }
}
