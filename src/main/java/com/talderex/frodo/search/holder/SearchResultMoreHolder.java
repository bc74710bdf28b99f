/*
 * "Show more" row. It shows the item's title, or the layout's own text when that title is empty.
 * On click it uses a listener set on the SearchMoreItem if there is one, and otherwise opens the
 * item's URI. bindItem does not call the base version, so no exposure event is sent.
 */
package com.talderex.frodo.search.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.search.R;
import com.talderex.frodo.search.model.BaseSearchItem;
import com.talderex.frodo.search.model.SearchMoreItem;

public class SearchResultMoreHolder extends SearchResultBaseHolder {

    private static final int layoutRes = R.layout.list_item_new_search_result_more;

    public static SearchResultMoreHolder create(ViewGroup parent){
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new SearchResultMoreHolder(layoutInflater.inflate(layoutRes, parent, false));
    }

    @BindView(R.id.text)
    TextView textView;

    /**
     * Fixed for the life of the holder, so every later empty-title bind restores the same text.
     */
    private final CharSequence defaultText;

    private SearchResultMoreHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        // Read right after binding and before any bindItem overwrites the view, so it holds the
        // text the layout was inflated with.
        defaultText = textView.getText();
    }

    @Override
    public final void bindItem(BaseSearchItem item, int index) {
        // Only a SearchMoreItem is accepted; any other item type throws ClassCastException on this
        // cast.
        final SearchMoreItem moreItem = (SearchMoreItem) item;
        // An empty title shows the text the layout was inflated with.
        if (!TextUtils.isEmpty(moreItem.title)) {
            textView.setText(moreItem.title);
        } else {
            textView.setText(defaultText);
        }
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener takes over the click entirely; the URI, opened through the
                // baseproject Utils, is used only when none is set.
                if (moreItem.getListener() != null) {
                    moreItem.getListener().onClick(v);
                } else {
                    Utils.openUri(moreItem.uri);
                }
            }
        });
    }
}
