/*
 * A spacer row whose height comes from the bound SearchDividerItem, given in dp and converted to
 * pixels. It has no bound child views, and its bindItem does not call the base version, so it
 * sends no exposure event.
 */
package com.talderex.frodo.search.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talderex.frodo.search.R;
import com.talderex.frodo.search.model.BaseSearchItem;
import com.talderex.frodo.search.model.SearchDividerItem;
import com.talderex.frodo.utils.UIUtils;

public class SearchResultDividerHolder extends SearchResultBaseHolder {

    private static final int layoutRes = R.layout.list_item_new_search_result_divider;

    public static SearchResultDividerHolder create(ViewGroup parent){
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new SearchResultDividerHolder(layoutInflater.inflate(layoutRes, parent, false));
    }

    private SearchResultDividerHolder(View itemView) {
        super(itemView);
    }

    @Override
    public final void bindItem(final BaseSearchItem baseItem, int index) {
        SearchDividerItem sdi = (SearchDividerItem) baseItem;
        if (baseItem instanceof SearchDividerItem) {
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            // Params normally exist on a view inflated against a parent. The fallback creates
            // full-width params so the height can still be set.
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            // UIUtils.dp2px converts the item's dp value to pixels for this context.
            lp.height = UIUtils.dp2px(context, sdi.dividerHeightDp);
            // Setting the params back makes the view request a new layout; changing lp.height
            // alone would not.
            itemView.setLayoutParams(lp);
        }
    }

}
