/*
 * Shows a titled flow of toggleable tags: selectedTags records which tags are chosen, and
 * unselectedTags supplies the rest. Attributes for item colour, background and centring are read
 * before the layout is inflated and bound, so centring can be applied to the container in the
 * constructor. Tags appear only after the view passed to setTagsViewFoldListener is clicked. That
 * click rebuilds the container with selected tags first, then unselected ones, then an optional
 * new-tag button. Clicking a tag flips its membership in selectedTags, and adding is refused with
 * a dialog once maxSelectCount tags are selected.
 */
package com.talderex.frodo.baseproject.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.transition.ChangeBounds;
import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.flowlayout.DouFlowLayout;
import com.talderex.frodo.fangorns.model.Tag;
import com.talderex.frodo.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class TagsChannelView extends LinearLayout {

    /**
     * Package-private so code in this package can fill them. Tag clicks change only selectedTags;
     * unselectedTags is read only when the tags are rebuilt.
     */
    final List<Tag> selectedTags = new ArrayList<>();
    final List<Tag> unselectedTags = new ArrayList<>();
    @BindView(R.id.recommend_tag_title)
    TextView mRecommendTagTitle;
    @BindView(R.id.recommend_tags_container)
    DouFlowLayout mRecommendTagsContainer;
    @BindView(R.id.collpse)
    ImageView mCollpse;
    /**
     * Caps selection. maxTagsCount separately caps how many children addTag lets into the
     * container.
     */
    int maxSelectCount = 30;
    boolean showNewTagButton = true;
    private OnTagsChangedListener onTagsChangedListener;
    private int itemTextColor;
    private int itemBackground;
    private boolean unclickable = false;
    private boolean centerTags;
    private int maxTagsCount = Integer.MAX_VALUE;
    View.OnClickListener onClickNewTagListener;

    public TagsChannelView(Context context) {
        this(context, null, 0);
    }

    public TagsChannelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagsChannelView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Must run before the centring check below, which reads centerTags.
        readAttributes(context, attrs);

        LayoutInflater.from(getContext()).inflate(R.layout.view_wish_and_collection_tags, this, true);
        // Fills the three @BindView fields, which are null before this line.
        ButterKnife.bind(this, this);
        setOrientation(VERTICAL);

        if (centerTags) {
            LinearLayout.LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mRecommendTagsContainer.setLayoutParams(params);
            mRecommendTagsContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        }
    }

    static final int defaultTextColorRes = R.color.rating_tag_item_green;
    static final int defaultBackgroundRes = R.drawable.bg_tag_channel_selector;

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.WishAndCollectionTagsView);
        if (attributes == null) {
            return;
        }
        try {
            // Stored as resource ids, not resolved colours or drawables; updateTagView resolves
            // them each time a tag is styled. The finally block recycles the array even if reading
            // throws.
            itemTextColor = attributes.getResourceId(R.styleable.WishAndCollectionTagsView_item_text_color, defaultTextColorRes);
            itemBackground = attributes.getResourceId(R.styleable.WishAndCollectionTagsView_item_background, defaultBackgroundRes);
            centerTags = attributes.getBoolean(R.styleable.WishAndCollectionTagsView_center_tags, false);
        } finally {
            attributes.recycle();
        }
    }

    public void setMaxSelectTagCount(int count) {
        maxSelectCount = count;
    }

    public void setMaxTagsCount(int count) {
        maxTagsCount = count;
    }

    public void setTitle(int resId) {
        mRecommendTagTitle.setText(resId);
    }

    public void setTagsViewFoldListener(View view) {
        // Each click clears the container and rebuilds it, so repeated clicks do not duplicate
        // tags. The collapse arrow is hidden once expanded.
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mCollpse.setVisibility(View.GONE);
                mRecommendTagsContainer.removeAllViews();
                // Selected tags go first, so unselected ones are dropped first when maxTagsCount
                // is reached. With a limit of 5, three selected and four unselected tags show as
                // all three selected plus two unselected.
                for (Tag tag : selectedTags) {
                    addTag(tag, true, true);
                }
                for (Tag tag : unselectedTags) {
                    addTag(tag, false, true);
                }
                // The button is added directly, not through addTag's limit check, so it appears
                // even when the tags have filled the limit.
                if (showNewTagButton) {
                    ImageView view = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.item_tag_new, mRecommendTagsContainer, false);
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same limit as a tag click: the outside listener is called only while
                            // more tags can still be selected.
                            if (selectedTags.size() >= maxSelectCount) {
                                new AlertDialog.Builder(getContext()).setMessage(getResources().getString(R.string.toast_tag_size_too_much, maxSelectCount)).
                                        setPositiveButton(R.string.notification_centre_discard_ok_button, null).show();
                                return;
                            }

                            if (onClickNewTagListener != null) {
                                onClickNewTagListener.onClick(view);
                            }
                        }
                    });
                    mRecommendTagsContainer.addView(view);
                }
            }
        });
    }

    public void setTagUnClickable(boolean unclickable) {
        // Checked only in tag clicks; the new-tag button still responds.
        this.unclickable = unclickable;
    }

    public void setTitleColor(int color) {
        mRecommendTagTitle.setTextColor(color);
    }

    /**
     * Takes a colour (or colour state list) resource id, as the item_text_color attribute does.
     */
    public void setItemTextColor(int color) {
        // Stored only; tag views already built keep their colour until they are toggled or
        // rebuilt.
        itemTextColor = color;
    }

    public void setItemBackgroundResource(int resource) {
        // Like the text colour, this applies to tag views styled after the call.
        itemBackground = resource;
    }

    public void setTitleSize(int size) {
        mRecommendTagTitle.setTextSize(size);
    }

    public void setOnTagsChangedListener(OnTagsChangedListener listener) {
        onTagsChangedListener = listener;
    }

    public void setOnClickNewTagListener(OnClickListener listener) {
        onClickNewTagListener = listener;
    }

    public List<Tag> getSelectedTags() {
        // Returns the live list, so changes made by callers alter the selection this view checks.
        return selectedTags;
    }

    /**
     * Joins each selected tag's getTitle() with commas and no trailing comma: titles a, b and c
     * give "a,b,c", and an empty selection gives "".
     */
    public String getSelectedTagsString() {
        List<Tag> list = getSelectedTags();
        if (list != null) {
            StringBuilder sb = new StringBuilder();
            int total = list.size();
            for (int i = 0; i < total; i++) {
                sb.append(list.get(i).getTitle());
                if (i != total - 1) {
                    sb.append(",");
                }
            }

            return sb.toString();
        }
        return "";
    }

    private FrameLayout createTagView(final Tag tag, boolean selected) {
        final FrameLayout tagView = (FrameLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.item_tag_channel, mRecommendTagsContainer, false);

        LinearLayout container = (LinearLayout) tagView.findViewById(R.id.tag_container);
        TextView title = (TextView) tagView.findViewById(R.id.title);

        // Width is the measured name width capped at 80dp, plus the title's right margin, 14dp and
        // the frame's horizontal padding. At density 2, a 120px name with an 8px margin and 10px
        // padding on each side gives 8 + 120 + 28 + 20 = 176px.
        int titleLength = (int) title.getPaint().measureText(tag.name, 0, tag.name.length());
        titleLength = Math.min(titleLength, UIUtils.dp2px(getContext(), 80));

        ViewGroup.MarginLayoutParams titleLayoutParams = (ViewGroup.MarginLayoutParams) title.getLayoutParams();
        int rightMargin = titleLayoutParams.rightMargin;
        int width = rightMargin + titleLength + UIUtils.dp2px(getContext(), 14) + tagView.getPaddingLeft() + tagView.getPaddingRight();
        // Not null because the view was inflated against the container with attachToRoot false,
        // which gives it the container's params.
        ViewGroup.LayoutParams layoutParams = tagView.getLayoutParams();
        layoutParams.width = width;
        tagView.setLayoutParams(layoutParams);

        updateTagView(tag, selected, tagView);

        // Stored on the view so the click handler reads the tag back from v.
        tagView.setTag(tag);
        tagView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (unclickable) {
                    return;
                }

                // Animates bounds inside the tag while the done icon appears or disappears.
                TransitionManager.beginDelayedTransition(container, new ChangeBounds());
                Tag tag = (Tag) v.getTag();
                // Membership uses Tag's equals. Deselecting is always allowed; only adding checks
                // the limit.
                if (selectedTags.contains(tag)) {
                    updateTagView(tag, false, tagView);
                    selectedTags.remove(tag);
                } else {
                    if (selectedTags.size() >= maxSelectCount) {
                        new AlertDialog.Builder(getContext()).setMessage(getResources().getString(R.string.toast_tag_size_too_much, maxSelectCount)).
                                setPositiveButton(R.string.notification_centre_discard_ok_button, null).show();
                        return;
                    }
                    updateTagView(tag, true, tagView);
                    selectedTags.add(tag);
                }
            }
        });
        return tagView;
    }

    /**
     * Sets text, colour and background on every call, so a toggle also picks up any item colour or
     * background set since the view was built.
     */
    private void updateTagView(Tag tag, boolean selected, FrameLayout tagView) {
        ImageView icon = (ImageView) tagView.findViewById(R.id.icon);
        TextView title = (TextView) tagView.findViewById(R.id.title);
        title.setText(tag.name);
        title.setTextColor(getContext().getResources().getColorStateList(itemTextColor));
        tagView.setBackgroundResource(itemBackground);
        // The selected look comes from the background's activated state (the default one is a
        // selector) plus the done icon.
        tagView.setActivated(selected);
        // The done icon is the second cue of selection besides the activated background.
        if (selected) {
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(R.drawable.ic_done_xs_green100);
        } else {
            icon.setVisibility(View.GONE);
        }
    }

    View addTag(Tag tag, boolean selected, boolean animate) {
        // Returns null and adds nothing once the container already holds maxTagsCount children;
        // otherwise returns the new tag view.
        if (mRecommendTagsContainer.getChildCount() >= maxTagsCount) {
            return null;
        } else {
            FrameLayout view = createTagView(tag, selected);
            mRecommendTagsContainer.addView(view);
            return view;
        }
    }

    public interface OnTagsChangedListener {

    }
}
