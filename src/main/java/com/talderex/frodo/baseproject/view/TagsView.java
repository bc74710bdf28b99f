/*
 * Lays out a flow of tag chips, each opening its tag's link when clicked. setTagsEntry stores the
 * list and either renders all of it or, when fold_tags is set, only what fits on the first line.
 * In that case an expand arrow is added, and clicking it renders the rest. The fit is estimated by
 * inflating and measuring each chip off-screen against the screen width minus the measure padding
 * attributes.
 */
package com.talderex.frodo.baseproject.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.flowlayout.DouFlowLayout;
import com.talderex.frodo.fangorns.model.Tag;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.UIUtils;

import java.util.List;

public class TagsView extends LinearLayout {
    public static int TYPE_NORMAL = 1;
    public static int TYPE_WHITE = 2;
    public static int TYPE_GREEN = 0;
    public static int TYPE_TOPIC = 3;

    /**
     * Pixel offsets from the measure_padding attributes, 20px by default, used only to estimate
     * the first line's width.
     */
    private final int paddingLeft;
    private final int paddingRight;
    private boolean foldTags = false;

    List<Tag> tags;
    @BindView(R.id.tags_container)
    DouFlowLayout mTagsContainer;
    /**
     * Private and only ever assigned TYPE_NORMAL in this class, so chips get the normal look.
     */
    private int entryType = TYPE_NORMAL;

    public TagsView(Context context) {
        this(context, null);
    }

    public TagsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TagsView);
        paddingLeft = typedArray.getDimensionPixelOffset(R.styleable.TagsView_measure_padding_left, 20);
        paddingRight = typedArray.getDimensionPixelOffset(R.styleable.TagsView_measure_padding_right, 20);
        foldTags = typedArray.getBoolean(R.styleable.TagsView_fold_tags, false);
        typedArray.recycle();
        LayoutInflater.from(context).inflate(R.layout.view_tags_entry_common_view, this, true);
        ButterKnife.bind(this, this);
    }

    public void setTagsEntry(List<Tag> tags) {
        entryType = TYPE_NORMAL;

        // Null or empty input leaves the current tags and chips as they were.
        if (tags == null || tags.size() == 0) {
            return;
        }

        this.tags = tags;

        if (foldTags) {
            // The arrow's click renders every tag; renderTags clears the container first, which
            // also removes the arrow.
            int maxTagCount = getFirstLineTagsCount();
            renderTags(Math.min(this.tags.size(), maxTagCount));

            if (this.tags.size() > maxTagCount) {
                ImageView view = (ImageView) LayoutInflater.from(getContext())
                        .inflate(R.layout.item_tag_expand_arrow, mTagsContainer, false);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        renderTags(TagsView.this.tags.size());
                    }
                });
                mTagsContainer.addView(view);
            }
        } else {
            renderTags(this.tags.size());
        }
    }

    private void renderTags(int size) {
        // Clears first, so each call replaces the chips instead of appending to them.
        mTagsContainer.removeAllViews();
        for (int i = 0; i < size; i++) {
            addTagView(tags.get(i));
        }
    }

    private int getFirstLineTagsCount() {

        ImageView view = (ImageView) LayoutInflater.from(getContext())
                .inflate(R.layout.item_tag_expand_arrow, mTagsContainer, false);

        view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int drawableWidth = view.getMeasuredWidth();
        // Arrow width plus 14dp is the room the arrow needs at the end of the line.
        drawableWidth += UIUtils.dp2px(getContext(), 14);

        int containerWidth = UIUtils.getScreenWidth(getContext()) - paddingLeft - paddingRight;

        int lineWidth = 0;
        // 10dp is added before every chip, the first one included, as spacing.
        int margin = UIUtils.dp2px(getContext(),10f);
        int index = 0;
        int res = getRes();
        while (index < tags.size()) {
            TextView tagView = (TextView) LayoutInflater.from(getContext())
                    .inflate(res, mTagsContainer, false);

            tagView.setText(tags.get(index).name);
            // A very large AT_MOST bound lets each chip measure at its natural width.
            tagView.measure(MeasureSpec.makeMeasureSpec((1 << 29) - 1, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec((1 << 29) - 1, MeasureSpec.AT_MOST));

            int tagWidth = tagView.getMeasuredWidth();
            int newLineWidth = lineWidth + margin + tagWidth;
            // Example: a 600px line, 20px margin and chips of 200, 200 and 250px give line widths
            // of 220 and 440, then 690, which overflows. A 60px arrow fits after 440, so 2 is
            // returned; a 180px arrow would not fit, and 1 is returned.
            if (newLineWidth > containerWidth) {
                // the expand arrow must still fit after the tags already on the line
                if (lineWidth + drawableWidth > containerWidth) {
                    return index - 1;
                } else {
                    return index;
                }
            }
            lineWidth = newLineWidth;
            index ++;
        }
        // Every tag fits, so no arrow is needed.
        return tags.size();
    }

    private void addTagView(final Tag tag) {
        if (tag == null) {
            return;
        }
        TextView tagView = (TextView) LayoutInflater.from(getContext())
                .inflate(getRes(), mTagsContainer, false);
        if (entryType == TYPE_GREEN) {
            tagView.setTextColor(Res.getColor(R.color.douban_green));
            tagView.setBackgroundResource(R.drawable.bg_channel_entry_normal_green);
            tagView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_forward_xs_green100, 0);
        } else if (entryType == TYPE_NORMAL) {
            tagView.setTextColor(Res.getColor(R.color.black_transparent_70));
            tagView.setBackgroundResource(R.drawable.bg_channel_entry_normal);
            tagView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_forward_xs_black50, 0);
        } else if (entryType == TYPE_WHITE) {
            tagView.setTextColor(Res.getColor(R.color.black_transparent_70));
            tagView.setBackgroundResource(R.drawable.bg_channel_entry_white);
            tagView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_forward_xs_black50, 0);
        } else if (entryType == TYPE_TOPIC) {
            tagView.setTextColor(Res.getColor(R.color.black_transparent_70));
            tagView.setBackgroundResource(R.drawable.bg_channel_topic);
            tagView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_forward_xs_black50, 0);
        }

        tagView.setText(tag.name);
        tagView.setTag(tag);
        tagView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prefers tag.uri, falls back to tag.url, and passes an empty string when both are
                // empty.
                String uri = "";
                if (!TextUtils.isEmpty(tag.uri)) {
                    uri = tag.uri;
                } else if (!TextUtils.isEmpty(tag.url)) {
                    uri = tag.url;
                }
                // Links with this prefix get the tag name appended as a title query parameter,
                // encoded by Uri.Builder.
                if(uri.startsWith("douban://talderex.com/global_tag")){
                    uri = Uri.parse(uri).buildUpon().appendQueryParameter("title",tag.name).build().toString();
                }
                Utils.openUri(uri);
            }
        });
        mTagsContainer.addView(tagView);
    }

    private int getRes() {
        return R.layout.item_channel_tag;
    }
}
