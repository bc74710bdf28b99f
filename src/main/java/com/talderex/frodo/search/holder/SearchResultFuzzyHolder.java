/*
 * Header row for a fuzzy-matched query. It shows a localized prefix followed by the item's title
 * in a highlight color. Tapping the text reruns the search with that title, but only when the host
 * is NewSearchActivity. bindItem does not call the base version, so no exposure event is sent.
 */
package com.talderex.frodo.search.holder;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.search.R;
import com.talderex.frodo.search.activity.NewSearchActivity;
import com.talderex.frodo.search.model.BaseSearchItem;

public class SearchResultFuzzyHolder extends SearchResultBaseHolder<BaseSearchItem> {

    private static final int layoutRes = R.layout.item_list_new_search_result_fuzzy_header;

    @BindView(R.id.title)
    TextView textView;

    public static SearchResultFuzzyHolder create(ViewGroup parent){
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        return new SearchResultFuzzyHolder(layoutInflater.inflate(layoutRes, parent, false));
    }

    private SearchResultFuzzyHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    @Override
    public final void bindItem(final BaseSearchItem item, int index) {

        SpannableStringBuilder sb = new SpannableStringBuilder(item.title);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(resources.getColor(R.color.douban_green));
        // The leading space separates the prefix from the title and is colored together with the
        // title.
        sb.insert(0, " ");

        // Order matters. The span covers only the space and the title, then the prefix is inserted
        // at 0. Because the span is exclusive at its start, the insertion shifts it right and the
        // prefix stays uncolored. Example: title "abc" gives " abc" spanned 0..4, and a
        // 6-character prefix then moves the span to 6..10.
        sb.setSpan(colorSpan, 0, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.insert(0, resources.getString(R.string.title_search_fuzzy));
        textView.setText(sb);

        // The listener is replaced on every bind so it captures the current item's title.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any other host ignores the tap.
                if (context != null && context instanceof NewSearchActivity) {
                    ((NewSearchActivity) context).applyQuery(item.title);

                }
            }
        });
    }
}
