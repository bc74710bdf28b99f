/*
 * Shows selected and recommended tag chips in a flow layout and lets the user toggle them or
 * create new ones through an input dialog. setTags copies both lists, drops recommended names that
 * are already selected, measures how many chips fit on one line and calls layoutTags. layoutTags
 * shows either every chip plus a create button, or only the first maxVisibleTags chips plus an
 * expand button. The expand button calls refreshTags to show everything with the create button and
 * a collapse icon, and collapseTags returns to the folded layout. selectedTags is the shared
 * state: chip clicks and the dialog add or remove names and report each change to
 * OnTagsChangedListener.
 */
package com.talderex.frodo.baseproject.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.floatwindow.Toaster;
import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.baseproject.view.flowlayout.DouFlowLayout;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class WishAndCollectionTagsView extends LinearLayout {

    /**
     * Defaults for when the XML leaves item_text_color, item_background or create_tag_text unset;
     * all are resource ids, not resolved values.
     */
    static final int defaultTextColor = R.color.rating_tag_item_green;
    static final int defaultItemBackground = R.drawable.rating_tag_item_green;
    static final int defaultCreateTagText = R.string.add_tag_button_text;

    @BindView(R.id.recommend_tags_container)
    DouFlowLayout mRecommendTagsContainer;

    @BindView(R.id.recommend_tag_title)
    TextView mRecommendTagTitle;

    @BindView(R.id.collpse)
    ImageView mCollpse;

    /**
     * Number of chips shown while folded; setTags replaces it with the measured first-line count
     * whenever that count is positive.
     */
    public int maxVisibleTags = 3;
    /**
     * itemTextColor holds a color state list resource id; it and itemBackground only affect chips
     * created after they change.
     */
    private int itemTextColor;
    private int itemBackground;
    private int createTagText;
    private boolean centerTags;


    final List<String> selectedTags = new ArrayList<>();
    private final List<String> recommendedTags = new ArrayList<>();

    OnTagsChangedListener tagsChangedListener;
    /**
     * maxSelectTagCount caps selectedTags on the click and dialog paths, while maxTagsCount caps
     * child views of the container, expand and create buttons included.
     */
    private int maxSelectTagCount = 30;
    int tagNameMaxCharacterLength = 20;
    private boolean allowEmptyRecommended = true;
    private boolean tagUnclickable = false;
    /**
     * A tag name must consist entirely of middle dots, characters in the two listed ideograph
     * ranges, or word characters; spaces and other punctuation fail matches().
     */
    Pattern tagPattern = Pattern.compile("(·|[\u4e00-\u9fa5\uf900-\ufa2d]|\\w)+");

    private int maxTagsCount = Integer.MAX_VALUE;

    public WishAndCollectionTagsView(Context context) {
        this(context, null);
    }

    public WishAndCollectionTagsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WishAndCollectionTagsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read before inflating so that centerTags is known when the container is
        // set up.
        readStyleAttributes(context, attrs);

        LayoutInflater.from(getContext()).inflate(R.layout.view_wish_and_collection_tags, this, true);
        ButterKnife.bind(this, this);

        setOrientation(VERTICAL);
        if (centerTags) {
            LayoutParams llp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mRecommendTagsContainer.setLayoutParams(llp);
            mRecommendTagsContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        }
    }

    private void readStyleAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.WishAndCollectionTagsView);

        if (attributes == null) {
            return;
        }


        // The finally block recycles the TypedArray even if a lookup throws.
        try {
            itemTextColor = attributes.getResourceId(R.styleable.WishAndCollectionTagsView_item_text_color, defaultTextColor);
            itemBackground = attributes.getResourceId(R.styleable.WishAndCollectionTagsView_item_background, defaultItemBackground);
            createTagText = attributes.getResourceId(R.styleable.WishAndCollectionTagsView_create_tag_text, defaultCreateTagText);
            centerTags = attributes.getBoolean(R.styleable.WishAndCollectionTagsView_center_tags, false);
        } finally {
            attributes.recycle();
        }
    }

    public void setMaxSelectTagCount(int maxCount) {
        maxSelectTagCount = maxCount;
    }

    public void setTagNameMaxCharacterLength(int maxLength) {
        tagNameMaxCharacterLength = maxLength;
    }

    public void setMaxTagsCount(int count) {
        maxTagsCount = count;
    }

    public final void setTags(List<String> selectedTags, List<String> recommendedTags) {
        // Proceeds when empty recommendations are allowed or the list is non-empty; otherwise the
        // whole view is hidden and the stored lists stay as they were. Null lists are treated as
        // empty.
        if (allowEmptyRecommended || !(recommendedTags == null || recommendedTags.size() == 0)) {
            this.selectedTags.clear();
            if (selectedTags != null) {
                this.selectedTags.addAll(selectedTags);
            }

            this.recommendedTags.clear();
            if (recommendedTags != null) {
                this.recommendedTags.addAll(recommendedTags);
            }

            setVisibility(VISIBLE);
            // The default title is applied only when no title text has been set yet.
            if (TextUtils.isEmpty(mRecommendTagTitle.getText().toString())) {
                setTitle(R.string.people_add_tags);
            }

            // Removing selected names first keeps any name from showing twice, and the first-line
            // count below then measures the deduplicated lists.
            this.recommendedTags.removeAll(this.selectedTags);
            mRecommendTagsContainer.removeAllViews();

            // A result of 0 or less keeps the previous maxVisibleTags (3 by default).
            int maxCountToShow = getFirstLineTagsCount();
            if (maxCountToShow > 0) {
                maxVisibleTags = maxCountToShow;
            }

            layoutTags();
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * The parameter shadows the field, so the collapse action is wired to whatever view the caller
     * passes.
     */
    public void setTagsViewFoldListener(View mCollpse) {
        mCollpse.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                collapseTags();
            }
        });
    }

    private void layoutTags() {
        // Folded case: selected tags take the first slots and recommended tags fill the rest. With
        // maxVisibleTags 3, two selected and five recommended, the view shows both selected chips,
        // the first recommended chip, then the expand button.
        if (selectedTags.size() + recommendedTags.size() > maxVisibleTags) {
            int i = 0;
            for (i = 0; (i < selectedTags.size()) && (i < maxVisibleTags); i++) {
                addTagView(selectedTags.get(i), true, true);
            }

            // i carries over from the first loop, so this loop only fills the slots that remain.
            for (int j = 0; (i < maxVisibleTags) && (j < recommendedTags.size()); j++, i++) {
                addTagView(recommendedTags.get(j), false, true);
            }

            addExpandButton();
        } else {
            addSelectedTags();
            addRecommendedTags();
            addCreateTagButton();
        }
    }

    public void setTitle(int titleRes) {
        mRecommendTagTitle.setText(titleRes);
    }

    public final void hideTitle() {
        mRecommendTagTitle.setVisibility(View.GONE);
    }

    /**
     * Simulates one line of screen width minus 48dp, with selected tags placed first and each
     * chip's horizontal margins, taken from a create-tag chip, added. At the first chip that
     * overflows, it returns that chip's index if the expand button still fits after the chips
     * already placed, otherwise one less. With a 1000px line, 400px chips and a 150px button, the
     * third chip overflows at 1200 while 800 + 150 fits, so it returns 2; with a 250px button it
     * returns 1. If every chip fits, it returns the total count.
     */
    private int getFirstLineTagsCount() {
        TextView textView = (TextView) LayoutInflater.from(getContext())
                .inflate(R.layout.item_tag, mRecommendTagsContainer, false);
        textView.setText(createTagText);
        measureViewWidth(textView);

        // Inflating with the container as parent yields DouFlowLayout.LayoutParams, which this
        // cast and the margin read depend on.
        DouFlowLayout.LayoutParams params
                = (DouFlowLayout.LayoutParams) textView.getLayoutParams();
        int deltaWidth = params.leftMargin + params.rightMargin;
        ImageView imageView = (ImageView) LayoutInflater.from(getContext())
                .inflate(R.layout.item_tag_to_expand, mRecommendTagsContainer, false);
        // The expand button's width is taken without margins.
        int imageViewWidth = measureViewWidth(imageView) + 0;
        int totalWidth = 0;
        int lineWidth = UIUtils.getScreenWidth(getContext())
                - UIUtils.dpToPx(getContext(), 48.0F);

        for (int i = 0; i < selectedTags.size(); ++i) {
            textView = (TextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.item_tag, mRecommendTagsContainer, false);
            textView.setText(selectedTags.get(i));
            int tagWidth = measureViewWidth(textView) + deltaWidth;
            if (totalWidth + tagWidth > lineWidth) {
                // check whether the expand button still fits after the tags that fit
                if (totalWidth + imageViewWidth <= lineWidth) {
                    return i;
                } else {
                    return i - 1;
                }
            }
            totalWidth += tagWidth;
        }

        for (int i = 0; i < recommendedTags.size(); ++i) {
            textView = (TextView) LayoutInflater.from(getContext())
                    .inflate(R.layout.item_tag, mRecommendTagsContainer, false);
            textView.setText(recommendedTags.get(i));
            int tagWidth = measureViewWidth(textView) + deltaWidth;
            if (totalWidth + tagWidth > lineWidth) {
                if (totalWidth + imageViewWidth <= lineWidth) {
                    // The index continues after the selected tags so that the count covers both
                    // lists.
                    return selectedTags.size() + i;
                } else {
                    return selectedTags.size() + i - 1;
                }
            }
            totalWidth += tagWidth;
        }

        return selectedTags.size() + recommendedTags.size();
    }

    private static int measureViewWidth(View view) {
        // A very large AT_MOST bound lets the view report its natural wrap width; (1 << 29) - 1
        // fits within the size bits of a MeasureSpec.
        view.measure(MeasureSpec.makeMeasureSpec((1 << 29) - 1,
                        MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec((1 << 29) - 1,
                        MeasureSpec.AT_MOST));
        return view.getMeasuredWidth();
    }

    private void addCreateTagButton() {
        if (!allowEmptyRecommended) {
            return;
        }

        TextView textView = (TextView) LayoutInflater.from(getContext())
                .inflate(R.layout.item_tag, mRecommendTagsContainer, false);
        textView.setTextColor(getResources().getColorStateList(itemTextColor));
        textView.setBackgroundResource(itemBackground);
        textView.setText(createTagText);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection limit is checked before the dialog opens and is not checked again
                // on confirm.
                if (selectedTags.size() >= maxSelectTagCount) {
                    Toaster.showAltText(getContext(), getResources().
                                    getString(R.string.toast_tag_size_too_much, maxSelectTagCount),
                            getContext());
                    return;
                }

                final SimpleInputDialog inputDialog = new SimpleInputDialog(getContext(),
                        Res.getStringById(R.string.create_tag_dialog_title),
                        getContext().getString(R.string.toast_tag_name_too_long,
                                tagNameMaxCharacterLength / 2, tagNameMaxCharacterLength));
                inputDialog.listener = new SimpleInputDialog.InputDialogListener() {
                    @Override
                    public final void onCancel(Dialog dlg) {
                        dlg.dismiss();
                    }

                    @Override
                    public final void onConfirm(Dialog dlg, EditText et) {
                        // Validation runs in order: empty after trim, then length by
                        // UIUtils.getCharacterLength against tagNameMaxCharacterLength, then
                        // tagPattern; each failure shows a toast and leaves the dialog open.
                        String tagName = et.getText().toString().trim();
                        if (TextUtils.isEmpty(tagName)) {
                            Toaster.showAltTextRes(getContext(),
                                    R.string.toast_tag_name_can_not_empty, getContext());
                            return;
                        }

                        if (UIUtils.getCharacterLength(tagName) > tagNameMaxCharacterLength) {
                            Toaster.showAltText(getContext(),
                                    getContext().getString(R.string.toast_tag_name_too_long,
                                            tagNameMaxCharacterLength / 2, tagNameMaxCharacterLength),
                                    getContext());
                            return;
                        }


                        if (!tagPattern.matcher(tagName).matches()) {
                            Toaster.showAltTextRes(getContext(), R.string.toast_tag_name_invalid, getContext());
                            return;
                        }

                        // A name that is already selected just closes the dialog. If a chip with
                        // that name exists, found through its view tag, it is activated in place;
                        // otherwise a new chip is inserted before the last child, the create
                        // button.
                        if (!selectedTags.contains(tagName)) {
                            TextView tagView = (TextView) mRecommendTagsContainer
                                    .findViewWithTag(tagName);
                            if (tagView != null) {
                                tagView.setActivated(true);
                                selectedTags.add(tagName);
                            } else {
                                addTagView(tagName, true, false);
                                selectedTags.add(tagName);
                            }

                            if (tagsChangedListener != null) {
                                tagsChangedListener.onTagChanged(true, tagName);
                            }
                        }
                        dlg.dismiss();
                    }
                };
                inputDialog.show();
            }
        });
        mRecommendTagsContainer.addView(textView);
    }

    private void addSelectedTags() {
        for (String tag : selectedTags) {
            addTagView(tag, true, true);
        }
    }

    private void addRecommendedTags() {
        for (String tag : recommendedTags) {
            addTagView(tag, false, true);
        }
    }

    private void addExpandButton() {
        ImageView expand = (ImageView) LayoutInflater.from(getContext()).inflate(R.layout.item_tag_to_expand, mRecommendTagsContainer, false);
        expand.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard, then shows every chip together with the create button and
                // the collapse icon.
                Utils.hideSoftInput(v);
                refreshTags(true, true, true);
            }
        });
        mRecommendTagsContainer.addView(expand);
    }

    private void addTagView(final String tag, boolean selected, boolean addLast) {
        DouFlowLayout parent = mRecommendTagsContainer;
        // Counts every child of the container, buttons included; once the cap is reached, further
        // chips are skipped without notice.
        if (parent.getChildCount() >= maxTagsCount) {
            return;
        }
        final TextView tagView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_tag, parent, false);
        tagView.setTextColor(getResources().getColorStateList(itemTextColor));
        tagView.setBackgroundResource(itemBackground);
        tagView.setActivated(selected);
        tagView.setText(tag);
        // The name doubles as the view tag so that the create dialog's findViewWithTag can locate
        // this chip.
        tagView.setTag(tag);
        tagView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A selected chip is deactivated and removed; an unselected one is activated and
                // added unless maxSelectTagCount has been reached. The listener gets true on add
                // and false on remove.
                if (tagUnclickable) return;
                String tagName = (String) view.getTag();
                if (selectedTags.contains(tagName)) {
                    tagView.setActivated(false);
                    selectedTags.remove(tagName);
                    if (tagsChangedListener != null) {
                        tagsChangedListener.onTagChanged(false, tagName);
                    }
                } else {
                    if (selectedTags.size() >= maxSelectTagCount) {
                        Toaster.showAltText(getContext(), getResources().
                                        getString(R.string.toast_tag_size_too_much, maxSelectTagCount),
                                getContext());
                        return;
                    }

                    tagView.setActivated(true);
                    selectedTags.add(tagName);
                    if (tagsChangedListener != null) {
                        tagsChangedListener.onTagChanged(true, tagName);
                    }
                }
            }
        });

        if (addLast) {
            parent.addView(tagView);
        } else {
            // Inserts just before the current last child.
            parent.addView(tagView, mRecommendTagsContainer.getChildCount() - 1);
        }
    }

    public void setTagUnClickable(boolean unClickable) {
        tagUnclickable = unClickable;
    }

    private void setDialogFeature(Dialog d) {
        Window window = d.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        // 80 << 1 is 160, so the dialog is screen width minus 160dp wide, centred, with
        // wrap-content height.
        int width = UIUtils.getScreenWidth(getContext()) - UIUtils.dpToPx(getContext(), 80 << 1);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = width;
        window.setAttributes(params);
    }

    public List<String> getSelectedTags() {
        // Returns the live list, so changes made by the caller alter what the view treats as
        // selected.
        return selectedTags;
    }

    public String getSelectedTagsString() {
        List<String> tags = getSelectedTags();
        // Joins with commas: ["a", "b"] gives "a,b" and an empty list gives "".
        return tags != null ? TextUtils.join(",", tags) : "";
    }

    public interface OnTagsChangedListener {
        void onTagChanged(boolean selected, String tag);
    }

    public void setTitleColor(int color) {
        mRecommendTagTitle.setTextColor(color);
    }

    public void setItemTextColor(int textColor) {
        itemTextColor = textColor;
    }

    public void setItemBackgroundResource(int background) {
        itemBackground = background;
    }

    public void setTitleSize(int size) {
        mRecommendTagTitle.setTextSize(size);
    }

    public final void collapseTags() {
        // Rebuilds the folded layout with the current maxVisibleTags. Selected names are stripped
        // from the recommendations again because chips may have been selected since the last
        // layout; a chip deselected since then is in neither list and is not rebuilt.
        mCollpse.setVisibility(View.GONE);
        this.mRecommendTagsContainer.removeAllViews();
        recommendedTags.removeAll(selectedTags);
        layoutTags();
    }

    /**
     * Selected chips are always added first. The first flag adds the recommended chips, the second
     * adds the create button, and the third shows the collapse icon only when the total exceeds
     * maxVisibleTags.
     */
    public final void refreshTags(boolean addExpandButton, boolean addCreateTagButton, boolean addCollapseButton) {
        mRecommendTagsContainer.removeAllViews();

        addSelectedTags();

        if (selectedTags.size() > 0) {
            // To avoid displaying recommended tags duplicated with selected tags.
            recommendedTags.removeAll(selectedTags);
        }

        if (addExpandButton) {
            addRecommendedTags();
        }

        if (addCreateTagButton) {
            addCreateTagButton();
        }

        if (addCollapseButton && (selectedTags.size() + recommendedTags.size() > maxVisibleTags)) {
            mCollpse.setVisibility(View.VISIBLE);
            mCollpse.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.hideSoftInput(v);
                    collapseTags();
                }
            });
        }
    }

    public void setOnTagsChangedListener(OnTagsChangedListener listener) {
        this.tagsChangedListener = listener;
    }
}
