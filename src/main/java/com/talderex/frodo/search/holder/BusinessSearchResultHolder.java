/*
 * Shows one business search result in a reused list row: a circular cover with an optional episode
 * mark, a highlighted title, a subtitle, a type name, a price line and an optional source link.
 * create inflates the row layout and the private constructor binds the fields with ButterKnife.
 * bindItem runs on each reuse and sets both branches of every optional part, so no text or
 * visibility carries over from the previous item. The title color follows the item's clicked flag,
 * which the row click sets. Two classes named Utils are used: the imported one for keyword
 * highlighting, and the fully qualified one for opening uris.
 */
package com.talderex.frodo.search.holder;

import android.annotation.SuppressLint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.view.CircleImageView;
import com.talderex.frodo.image.ImageLoaderManager;
import com.talderex.frodo.search.R;
import com.talderex.frodo.search.model.BaseSearchItem;
import com.talderex.frodo.search.model.SearchBusinessItem;
import com.talderex.frodo.search.util.Utils;

public class BusinessSearchResultHolder extends SearchResultBaseHolder {

    @BindView(R.id.cover)
    CircleImageView cover;

    @BindView(R.id.cover_mark)
    TextView coverMark;

    @BindView(R.id.type)
    TextView type;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.subtitle)
    TextView subtitle;

    @BindView(R.id.price)
    TextView price;

    @BindView(R.id.from_layout)
    LinearLayout fromLayout;

    @BindView(R.id.from_source)
    TextView fromSource;

    private static final int layoutId;

    static {
        layoutId = R.layout.list_item_new_search_result_business;
    }

    private BusinessSearchResultHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public static BusinessSearchResultHolder create(ViewGroup container) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        return new BusinessSearchResultHolder(inflater.inflate(layoutId, container, false));
    }

    @Override
    @SuppressLint({"DefaultLocale"})
    public final void bindItem(BaseSearchItem baseItem, int position) {
        // The item must be a SearchBusinessItem or the cast fails.
        final SearchBusinessItem businessItem = (SearchBusinessItem) baseItem;
        super.bindItem(businessItem, position);
        // This Utils is the search module's helper; the title text goes through highlightKeyword
        // before display.
        title.setText(Utils.highlightKeyword(context, businessItem.title));
        // An empty or null cardSubtitle falls back to abstractStr.
        if(!TextUtils.isEmpty(businessItem.cardSubtitle)) {
            subtitle.setText(businessItem.cardSubtitle);
        } else {
            subtitle.setText(businessItem.abstractStr);
        }
        type.setText(businessItem.typeName);
        // An empty or null price shows the no-price hint instead of a label and value.
        if (TextUtils.isEmpty(businessItem.price)) {
            price.setText(R.string.hint_no_price);
        } else {
            String priceText = String.format("%1$s", businessItem.price);
            SpannableStringBuilder priceInfo = new SpannableStringBuilder(priceText);
            ForegroundColorSpan valueSpan = new ForegroundColorSpan(resources.getColor(R.color.douban_red));
            // The color span covers only the price text, and with SPAN_EXCLUSIVE_EXCLUSIVE the
            // label inserted at index 0 stays outside it: label "Price" and price "30" give
            // "Price：30" with only "30" in red.
            priceInfo.setSpan(valueSpan, 0, priceInfo.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceInfo.insert(0, businessItem.priceLabel + "：");
            price.setText(priceInfo);
        }
        // nEpisodes 12 gives "12期"; zero or a negative count hides the mark.
        if(businessItem.nEpisodes > 0) {
            coverMark.setText(String.format("%1$d期", businessItem.nEpisodes));
            coverMark.setVisibility(View.VISIBLE);
        } else {
            coverMark.setVisibility(View.GONE);
        }

        ImageLoaderManager.load(businessItem.coverUrl).into(cover, null);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                com.talderex.frodo.baseproject.util.Utils.openUri(businessItem.uri);
                businessItem.itemClicked = true;
                applyTextColor(title, businessItem.itemClicked);
                trackClick(businessItem);
            }
        });

        // Applied on bind so that a recycled row shows this item's clicked color.
        applyTextColor(title, businessItem.itemClicked);

        // A null source hides the whole from row; otherwise the row is shown, labelled, and opens
        // the source's uri through the fallback variant with context.
        if (businessItem.source != null) {
            fromLayout.setVisibility(View.VISIBLE);
            fromSource.setText(businessItem.source.label);
            fromLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    com.talderex.frodo.baseproject.util.Utils.openUriWithFallback(context, businessItem.source.uri);
                }
            });
        } else {
            fromLayout.setVisibility(View.GONE);
        }
    }
}
