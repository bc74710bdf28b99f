/*
 * Extends Toolbar so the title can be shown in a centered view instead of the toolbar's standard
 * title. initViews builds a RelativeLayout that holds a single-line title TextView and a hidden
 * arrow below it, and adds it to the toolbar centered. The centerTitleEnabled flag decides whether
 * setTitle writes to that view or to the native title, and whether getTitle reads from it.
 * setCenterTitleEnabled reads the current title before flipping the flag, so the text follows the
 * mode change. Text appearance and color are applied to both titles so they match whichever one is
 * showing.
 */
package com.talderex.frodo.baseproject.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.talderex.frodo.baseproject.R;

public class TitleCenterToolbar extends Toolbar {

    public RelativeLayout titleContainer;
    public TextView titleView;
    /** The same view as titleView. */
    public TextView titleText;

    public ImageView arrowView;
    private boolean centerTitleEnabled = false;

    public TitleCenterToolbar(Context context) {
        super(context);
        // initViews must run before anything touches titleView, including the title appearance
        // calls below.
        initViews();
    }

    public TitleCenterToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        // Reads the same Toolbar styleable that the superclass reads. A missing attribute yields
        // resource id 0.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Toolbar, 0, 0);
        int titleTextAppearance = a.getResourceId(R.styleable.Toolbar_titleTextAppearance, 0);
        int subTitleTextAppearance = a.getResourceId(R.styleable.Toolbar_subtitleTextAppearance, 0);

        titleView.setTextAppearance(context, titleTextAppearance);
        // The overridden setTitleTextAppearance applies the appearance to the native title and
        // also to titleView.
        setTitleTextAppearance(context, titleTextAppearance);
        setSubtitleTextAppearance(context, subTitleTextAppearance);
        a.recycle();
    }

    private void initViews() {
        titleContainer = new RelativeLayout(getContext());
        // Width wraps the title and height fills the toolbar. CENTER gravity keeps the block
        // centered in the toolbar.
        Toolbar.LayoutParams rootParams = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rootParams.gravity = Gravity.CENTER;
        titleView = new TextView(getContext());
        titleText = titleView;
        // The id lets the arrow's BELOW rule refer to this view.
        titleView.setId(R.id.base_ui_title_center_tool_bar_title);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleView.setSingleLine();
        // A long title keeps its start and end and loses its middle, so it stays on one line.
        titleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        titleContainer.addView(titleView, params);

        // Hidden expand arrow placed below the centered title
        arrowView = new ImageView(getContext());
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The arrow starts GONE and only setFilterVisible shows it.
        arrowView.setVisibility(View.GONE);
        arrowView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        arrowView.setImageResource(R.drawable.ic_expand_more_xs_white100);
        iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        iconParams.addRule(RelativeLayout.BELOW, R.id.base_ui_title_center_tool_bar_title);
        titleContainer.addView(arrowView, iconParams);
        addView(titleContainer, rootParams);
    }

    @Override
    public void setTitle(CharSequence title) {
        // When centered, the text goes to the custom title view instead of the toolbar's own title
        if (centerTitleEnabled) {
            // The native title is cleared so the text doesn't show twice.
            super.setTitle("");
            titleView.setText(title);
        } else {
            super.setTitle(title);
            // titleView is still null while the superclass constructor runs, because initViews is
            // called only after it. This guard keeps a setTitle call made during that time from
            // failing.
            if (titleView != null) {
                titleView.setText("");
            }
        }
    }

    @Override
    public final void setTitleTextAppearance(Context context, int resId) {
        super.setTitleTextAppearance(context, resId);
        titleView.setTextAppearance(context, resId);
    }

    @Override
    public void setTitleTextColor(int color) {
        super.setTitleTextColor(color);
        titleView.setTextColor(color);
    }

    @Override
    public CharSequence getTitle() {
        // In centered mode the native title was set to "", so the text is read from titleView.
        return centerTitleEnabled ? titleView.getText() : super.getTitle();
    }

    public final void setCenterTitleEnabled(boolean enabled) {
        // The flag is set after reading, so getTitle looks at the view for the current mode. If that
        // is empty, titleView's text is used instead, and setTitle then routes the result to the
        // right view.
        String title = "";
        // If centered mode is off and the native title is "Inbox", title becomes "Inbox". After
        // the flag turns true, setTitle puts "Inbox" in titleView and clears the native title.
        Boolean titleCustomLabelExist = (getTitle() != null);
        if (titleCustomLabelExist) {
            title = getTitle().toString();
        }
        if (TextUtils.isEmpty(title) && titleView.getText() != null) {
            title = titleView.getText().toString();
        }
        centerTitleEnabled = enabled;
        setTitle(title);
    }

    /**
     * Same as setCenterTitleEnabled, as are the next two methods.
     */
    public final void enableCenterTitle(boolean enabled) {
        setCenterTitleEnabled(enabled);
    }

    public final void enableTitleCenter(boolean enabled) {
        setCenterTitleEnabled(enabled);
    }

    public final void setTitleViewEnabled(boolean enabled) {
        setCenterTitleEnabled(enabled);
    }

    /** Shows or hides the centered title. */
    public final void setTitleVisible(boolean visible) {
        // Hiding the container also hides the arrow, since the arrow is inside it.
        titleContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Shows or hides the expand arrow under the centered title. */
    public final void setFilterVisible(boolean visible) {
        arrowView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void inflateToolbarMenu(int menuResId) {
        // Clearing first means inflating again replaces the items instead of adding to them.
        getMenu().clear();
        inflateMenu(menuResId);
    }
}
