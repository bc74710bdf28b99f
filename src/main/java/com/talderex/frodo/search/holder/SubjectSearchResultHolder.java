/*
 * Renders a subject search result with a cover sized by link kind, a title with an optional play
 * or read icon and year, an abstract, a card subtitle, a type label and an optional label next to
 * the title. The constructor sets a maximum title width from the screen width, and each bind
 * narrows it when the label is shown. One title-styling branch is chosen by checking hasLinewatch,
 * then year, then hasEbook. A tap opens the subject uri with event_source=search appended, marks
 * the item clicked, restyles the title and reports the click.
 */
package com.talderex.frodo.search.holder;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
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
import com.talderex.frodo.search.model.SearchSubjectItem;
import com.talderex.frodo.search.util.Utils;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.UIUtils;

public class SubjectSearchResultHolder extends SearchResultBaseHolder {
    @BindView(R.id.cover)
    CircleImageView cover;

    @BindView(R.id.title_container)
    LinearLayout titleContainer;

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.card_title)
    TextView cardTitle;

    @BindView(R.id.type)
    TextView type;

    @BindView(R.id.ark_read_label)
    TextView arkReadLabel;

    @BindView(R.id.abstract_str)
    TextView abstractStr;

    private static final int layoutId = R.layout.list_item_new_search_result_subject;
    /**
     * This value is computed once per holder in px. For example, on a 1080px-wide screen at
     * density 3 it is 1080 - 267 = 813px.
     */
    int maxTitleWidth;

    private SubjectSearchResultHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        // Screen width less 89dp
        maxTitleWidth = UIUtils.getScreenWidth(context) - UIUtils.dip2px(context, 89.0F);
    }

    @Override
    public final void bindItem(BaseSearchItem object, int position) {
        // The adapter must pass only SearchSubjectItem instances here, because any other type
        // fails at this cast.
        final SearchSubjectItem subjectItem = (SearchSubjectItem) object;
        super.bindItem(subjectItem, position);

        // Both flags must be true for the label to show. The title then loses 42dp more, for
        // example 813 - 126 = 687px at density 3.
        if (subjectItem.isEbook && subjectItem.isOriginColumn) {
            arkReadLabel.setVisibility(View.VISIBLE);
            arkReadLabel.setText(R.string.douban_read_original);
            // Leave room for the label beside the title
            title.setMaxWidth(maxTitleWidth - UIUtils.dip2px(context, 42.0F));
        } else {
            arkReadLabel.setVisibility(View.GONE);
            // The full width must be restored here, because a reused holder may still carry the
            // narrowed width from an item that showed the label.
            title.setMaxWidth(maxTitleWidth);
        }

        Drawable drawable;
        // The branch order sets the priority: playable with a year, playable alone, year alone,
        // e-book, and finally a plain highlighted title. So an item with both hasLinewatch and
        // hasEbook shows only the play icon, and one with a year and hasEbook shows the year
        // without the read icon.
        if (subjectItem.hasLinewatch && !TextUtils.isEmpty(subjectItem.year)) {
            drawable = Res.getDrawable(R.drawable.ic_playable_list_s_mgt80);
            Utils.setTextWithIcon(context, title, drawable, subjectItem.title,
                    Res.getFormattedString(R.string.movie_release_year, subjectItem.year),
                    Res.getColor(R.color.common_title_color_new),
                    Res.getColor(R.color.common_info_color));
        } else if (subjectItem.hasLinewatch) {
            drawable = Res.getDrawable(R.drawable.ic_playable_list_s_mgt80);
            Utils.setTextWithIcon(context, title, drawable, subjectItem.title, "",
                    Res.getColor(R.color.common_title_color_new),
                    Res.getColor(R.color.common_info_color));
        } else if (!TextUtils.isEmpty(subjectItem.year)) {
            Utils.setTextWithIcon(context, title, null, subjectItem.title,
                    Res.getFormattedString(R.string.movie_release_year, subjectItem.year),
                    Res.getColor(R.color.common_title_color_new),
                    Res.getColor(R.color.common_info_color));
        } else if (subjectItem.hasEbook) {
            drawable = Res.getDrawable(R.drawable.ic_readable_list_s_teal80);
            Utils.setTextWithIcon(context, title, drawable, subjectItem.title, "",
                    Res.getColor(R.color.common_title_color_new),
                    Res.getColor(R.color.common_info_color));
        } else {
            // Only this fallback calls highlightKeyword on the title; the other branches pass the
            // raw title to setTextWithIcon.
            title.setText(Utils.highlightKeyword(context, subjectItem.title));
        }

        // An empty or null abstract hides the view. VISIBLE is set explicitly for rows reused
        // after an item that hid it.
        if (TextUtils.isEmpty(subjectItem.abstractStr)) {
            abstractStr.setVisibility(View.GONE);
        } else {
            abstractStr.setVisibility(View.VISIBLE);
            abstractStr.setText(Utils.highlightKeyword(context, subjectItem.abstractStr));
        }

        cardTitle.setText(subjectItem.cardSubtitle);

        // Music and app links get a square cover that uses the music width for both sides, and all
        // other links use separate width and height dimensions. The uri must be non-null here,
        // since startsWith is called on it.
        if (subjectItem.uri.startsWith("douban://talderex.com/music") || subjectItem.uri.startsWith("douban://talderex.com/app")) {
            // The float dimensions are cast to int, which drops any fraction of a pixel.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    (int) Res.getDimension(R.dimen.subject_search_suggestion_music_width),
                    (int) Res.getDimension(R.dimen.subject_search_suggestion_music_width));
            cover.setLayoutParams(lp);
        } else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    (int) Res.getDimension(R.dimen.subject_search_suggestion_width),
                    (int) Res.getDimension(R.dimen.subject_search_suggestion_height));
            cover.setLayoutParams(lp);
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // buildUpon keeps the existing path and query and adds the parameter, so a uri
                // ending in ?id=1 ends in ?id=1&event_source=search. The stored subjectItem.uri
                // itself stays unchanged.
                String uri = Uri.parse(subjectItem.uri)
                        .buildUpon()
                        .appendQueryParameter("event_source", "search")
                        .toString();
                com.talderex.frodo.baseproject.util.Utils.openUri(uri);
                subjectItem.itemClicked = true;
                applyTextColor(title,subjectItem.itemClicked);
                trackClick(subjectItem);
            }
        });

        // This runs on each bind so the clicked color follows the bound item rather than the
        // reused row.
        applyTextColor(title,subjectItem.itemClicked);
        ImageLoaderManager.load(subjectItem.coverUrl).into(cover, null);
        type.setText(subjectItem.typeName);
    }

    public static SubjectSearchResultHolder create(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new SubjectSearchResultHolder(inflater.inflate(layoutId, parent, false));
    }
}
