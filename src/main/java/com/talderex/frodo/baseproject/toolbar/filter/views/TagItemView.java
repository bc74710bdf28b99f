/*
 * Displays one TagFilter as a tappable chip with a title, a subtitle and a right icon, and tracks
 * whether its checked flag moved since binding. bindFilter fills the views and picks the look by
 * type. A click on a selectable type marks the filter checked and selects the chip, then calls the
 * listener set through setOnClickItemListener. isChanged compares the flag with its value at
 * binding, and the view also keeps the filter group it was bound with.
 */
package com.talderex.frodo.baseproject.toolbar.filter.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.toolbar.filter.BaseFilterInterface;
import com.talderex.frodo.baseproject.toolbar.filter.items.TagFilter;

public class TagItemView extends FrameLayout {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.sub_title)
    TextView subTitle;
    @BindView(R.id.icon)
    ImageView icon;

    /**
     * Told of every click on a bound view, with this view as the argument; when null, no one is
     * told.
     */
    private OnClickListener onClickItemListener;

    /**
     * Filter group passed to bindFilter, returned unchanged by getFilterParent.
     */
    private BaseFilterInterface filterParent;

    private TagFilter tagFilter;
    /**
     * On a click of a selectable type, true if the chip was not yet selected before that click,
     * false if it already was.
     */
    boolean toggled;
    /**
     * tagFilter.checked at binding time; isChanged measures against it.
     */
    private boolean initialChecked;

    View contentView;

    public TagItemView(Context context) {
        super(context);
        // With attachToRoot true, inflate returns this view, so contentView is the chip itself,
        // and its selected state drives the look.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.item_label_filter, this, true);
        ButterKnife.bind(this, this);
    }

    public BaseFilterInterface getFilterParent() {
        return filterParent;
    }

    /**
     * A null tagFilter returns at once, leaving any earlier filter, tag and click handler in
     * place.
     */
    public final void bindFilter(TagFilter tagFilter, BaseFilterInterface filterParent) {
        if (tagFilter == null) {
            return;
        }
        this.tagFilter = tagFilter;
        // The filter is also stored as the view tag, so holders of the view can reach it.
        this.setTag(this.tagFilter);
        this.filterParent = filterParent;
        initialChecked = tagFilter.checked;
        if (this.tagFilter != null) {
            if (TextUtils.isEmpty(this.tagFilter.title)) {
                title.setVisibility(GONE);
            } else {
                title.setVisibility(VISIBLE);
                title.setText(this.tagFilter.title);
            }
            if (TextUtils.isEmpty(this.tagFilter.subTitle)) {
                subTitle.setVisibility(GONE);
            } else {
                subTitle.setVisibility(VISIBLE);
                subTitle.setText(this.tagFilter.subTitle);
            }
            if (this.tagFilter.rightIcon > 0) {
                icon.setVisibility(VISIBLE);
                icon.setImageResource(this.tagFilter.rightIcon);
            } else {
                icon.setVisibility(GONE);
            }
            // types 0 and 3 are selectable tags, type 1 is shown as an "add" entry
            if (this.tagFilter.type == 0 || this.tagFilter.type == 3) {
                updateSelected(this.tagFilter.checked);
            } else if (this.tagFilter.type == 1) {
                // Type 1 is never selected and gets the green title with a leading add icon; types
                // other than 0, 1 and 3 keep whatever colors they had.
                contentView.setSelected(false);
                title.setTextColor(getContext().getResources().getColor(R.color.douban_green));
                title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_add_s_green100, 0, 0, 0);
            }
        }
        // The click handler is set only here, so a view that was never bound ignores clicks.
        this.setOnClickListener(this::onItemClick);
    }

    private void onItemClick(View view) {
        if (tagFilter.type == 0 || tagFilter.type == 3) {
            toggled = !contentView.isSelected();
            tagFilter.checked = true;
            updateSelected(true);
        }

        if (onClickItemListener != null) {
            onClickItemListener.onClick(TagItemView.this);
        }
    }

    /**
     * Example: bound with checked false and clicked once, checked becomes true and the result is
     * true; an unbound view gives false.
     */
    public final boolean isChanged() {
        if (tagFilter == null) {
            return false;
        }
        return tagFilter.checked != initialChecked;
    }

    public void setOnClickItemListener(OnClickListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    /**
     * -1 stands for no bound filter and matches none of the types handled above.
     */
    public int getType() {
        if (tagFilter == null) {
            return -1;
        }
        return tagFilter.type;
    }

    /**
     * Selected chips get a white title and a faded white subtitle. Unselected chips get the green
     * title for type 1, the common title color otherwise, and the info color for the subtitle.
     * That branch reads tagFilter.type, so a filter must be bound first.
     */
    public final void updateSelected(boolean contentViewSelected) {
        contentView.setSelected(contentViewSelected);
        if (contentViewSelected) {
            title.setTextColor(getContext().getResources().getColor(R.color.white));
            subTitle.setTextColor(getContext().getResources().getColor(R.color.white60));
        } else {
            if (tagFilter.type == 1) {
                title.setTextColor(getContext().getResources().getColor(R.color.douban_green));
            } else {
                title.setTextColor(getContext().getResources().getColor(R.color.common_title_color_new));
            }
            subTitle.setTextColor(getContext().getResources().getColor(R.color.common_info_color));
        }
    }
}
