/*
 * Fills a compact search-result row with a keyword-highlighted title, a subtitle, an optional type
 * label and a cover image, and opens the item's uri when tapped. bindItem runs the base binding
 * first and then sets the views. The click listener opens the uri, marks the item clicked,
 * restyles the title and reports the click. The clicked flag is stored on the item rather than the
 * holder, so a reused holder takes its title color from whichever item it is bound to.
 */
package com.talderex.frodo.search.holder;

import android.text.TextUtils;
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
import com.talderex.frodo.search.util.Utils;

public class SimpleSearchResultHolder extends SearchResultBaseHolder<BaseSearchItem> {
    @BindView(R.id.cover)
    ImageView cover;

    @BindView(R.id.type)
    TextView type;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.subtitle)
    TextView subtitle;

    private static final int layoutId = R.layout.list_item_new_search_result_simple;

    private SimpleSearchResultHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public final void bindItem(final BaseSearchItem item, int position) {
        super.bindItem(item, position);
        title.setText(Utils.highlightKeyword(context, item.title));
        subtitle.setText(item.cardSubtitle);

        // An empty or null typeName hides the label with GONE so it takes no space. The explicit
        // VISIBLE is needed because a reused row may have been hidden by an earlier item.
        if (!TextUtils.isEmpty(item.typeName)) {
            type.setText(item.typeName);
            type.setVisibility(View.VISIBLE);
        } else {
            type.setVisibility(View.GONE);
        }
        ImageLoaderManager.load(item.coverUrl).into(cover, null);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.talderex.frodo.baseproject.util.Utils.openUri(item.uri);
                // Setting the flag before applyTextColor lets the title switch to its clicked
                // style at once, without waiting for a rebind.
                item.itemClicked = true;
                applyTextColor(title,item.itemClicked);
                trackClick(item);
            }
        });
        // This runs on every bind so a reused row does not keep the previous item's clicked color.
        applyTextColor(title,item.itemClicked);
    }

    public static SimpleSearchResultHolder create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new SimpleSearchResultHolder(inflater.inflate(layoutId, parent, false));
    }
}
