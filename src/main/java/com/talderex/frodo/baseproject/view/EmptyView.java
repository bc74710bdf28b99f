/*
 * Shows a placeholder over a screen in one of two panels. The empty panel has an image, a title, a
 * subtitle and action texts; the error panel has an image, a message and a retry button. Each
 * panel is inflated from a view stub on first use and gets a one-shot layout listener that pushes
 * its content down by a third of the free height. The mode field tracks what is shown: showEmpty,
 * showError and hide return early when the mode already matches, and a retry click switches the
 * mode to LOADING before calling the refresh listener. Listeners are held through weak references,
 * so callers must keep them alive themselves.
 */
package com.talderex.frodo.baseproject.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.util.Utils;

import java.lang.ref.WeakReference;

import pl.droidsonroids.gif.GifImageView;

public class EmptyView extends FrameLayout implements View.OnClickListener{

    /**
     * Held weakly so this view does not keep the listener's owner alive. If that owner is
     * collected, retry clicks do nothing.
     */
    private WeakReference<OnRefreshListener> refreshListener;

    /**
     * NONE means hidden. LOADING is set only by a retry click on the error panel and is replaced
     * by the next showEmpty, showError or hide.
     */
    public enum Mode {
        EMPTY,
        ERROR,
        LOADING,
        NONE,
    }

    @BindView(R.id.header_container)
    LinearLayout mHeaderContainer;

    @BindView(R.id.empty_viewStub)
    ViewStub mEmptyViewStub;

    @BindView(R.id.error_viewStub)
    ViewStub mErrorViewStub;

    /**
     * Null until showEmpty first inflates the empty stub; emptyViewHolder is created in the same
     * step.
     */
    View emptyView;

    EmptyViewHolder emptyViewHolder;

    /**
     * Null until showError first inflates the error stub; errorViewHolder is created with it.
     */
    public View errorView;

    ErrorViewHolder errorViewHolder;

    /**
     * Zero means no image was given, and showEmpty then uses the default empty drawable.
     */
    public int imageResId = 0;

    /**
     * The texts are only stored here. They reach the screen on the next showEmpty call that gets
     * past its early return, so changing them while the empty panel is already shown has no
     * visible effect.
     */
    public CharSequence title;
    private String subTitle;
    private String actionTitle;

    private WeakReference<OnEmptyActionListener> emptyActionListener;

    private WeakReference<Object> subActionListener;

    private String subActionTitle;

    /**
     * Starts as NONE in the constructor, before any attributes are read.
     */
    public Mode mode;
    private int emptyTextColor;

    /**
     * Inflates the layout into this view and binds the header and both stubs before reading
     * attributes, so the stubs exist for the first show call. Attributes supply the image, title,
     * subtitle and action text; any that are absent stay 0 or null.
     */
    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.view_empty, this, true);
        ButterKnife.bind(this, this);

        mode = Mode.NONE;
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.EmptyView);
            imageResId = typedArray.getResourceId(R.styleable.EmptyView_img_src, 0);
            title = typedArray.getString(R.styleable.EmptyView_empty_title);
            subTitle = typedArray.getString(R.styleable.EmptyView_empty_subTitle);
            actionTitle = typedArray.getString(R.styleable.EmptyView_empty_actionTitle);
            typedArray.recycle();
        }
    }

    public EmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyView(Context context) {
        this(context, null);
    }

    /**
     * One click handler serves three views, told apart by id: the action and sub-action texts of
     * the empty panel and the retry button of the error panel.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action) {
            if (emptyActionListener != null && emptyActionListener.get() != null) {
                emptyActionListener.get().onActionClick();
            }
        } else if (v.getId() == R.id.sub_action) {
            if (subActionListener != null && subActionListener.get() != null) {
                subActionListener.get();
            }
        } else if (v.getId() == R.id.error_action) {
            // The retry branch runs only while a refresh listener is set and still alive;
            // otherwise the click is ignored and the mode stays ERROR.
            if (refreshListener != null && refreshListener.get() != null) {
                try {
                    // Setting the progress drawable is wrapped in a catch, so a failure to load it
                    // still lets the refresh go ahead.
                    errorViewHolder.refreshImg.setImageResource(R.drawable.progress_view);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                errorViewHolder.refreshImg.setVisibility(VISIBLE);
                errorViewHolder.errorActionText.setVisibility(GONE);
                // Replacing the listener with one that does nothing swallows further taps while
                // the refresh runs. showError sets this view back as the listener.
                errorViewHolder.errorAction.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                // The mode is changed before onRefreshClick runs, so a showError or showEmpty
                // called from inside that callback sees LOADING and is not skipped by its early
                // return.
                mode = Mode.LOADING;
                errorViewHolder.errorActionText.setVisibility(GONE);
                refreshListener.get().onRefreshClick();
            }
        }
    }

    public interface OnEmptyActionListener {
        void onActionClick();
    }

    public interface OnRefreshListener {
        void onRefreshClick();
    }

    /**
     * The setters only store values and return this, so calls can be chained before showEmpty.
     */
    public final EmptyView setTitle(int resId) {
        this.title = getResources().getString(resId);
        return this;
    }

    public final EmptyView setTitle(CharSequence text) {
        this.title = text;
        return this;
    }

    public final EmptyView setSubTitle(int resId) {
        subTitle = getResources().getString(resId);
        return this;
    }

    public final EmptyView setSubTitle(String text) {
        subTitle = text;
        return this;
    }

    /**
     * A null listener is still wrapped here, which leaves clicks on the action doing nothing.
     */
    public final EmptyView setActionTitle(String title, OnEmptyActionListener onEmptyActionListener) {
        actionTitle = title;
        emptyActionListener = new WeakReference<>(onEmptyActionListener);
        return this;
    }

    public final EmptyView setActionTitle(String title) {
        actionTitle = title;
        return this;
    }

    /**
     * Shows the empty state with the given title; a non-null listener is called by the action.
     */
    public final void showEmpty(int titleResId, OnEmptyActionListener onEmptyActionListener) {
        // A null listener keeps whatever listener was set earlier, unlike setActionTitle with a
        // listener, which always replaces it.
        setTitle(titleResId);
        if (onEmptyActionListener != null) {
            emptyActionListener = new WeakReference<>(onEmptyActionListener);
        }
        showEmpty();
    }

    /**
     * Returns at once while the empty panel is already shown, so texts set in the meantime appear
     * only after a hide or showError.
     */
    public final void showEmpty() {
        if (mode == Mode.EMPTY) {
            return;
        }

        // A stub can be inflated only once. Nulling it marks the panel as created, so later calls
        // reuse emptyView and the existing holder.
        if (mEmptyViewStub != null) {
            emptyView = mEmptyViewStub.inflate();
            mEmptyViewStub = null;
            emptyViewHolder = new EmptyViewHolder(emptyView);

            // top margin to place the content near the middle
            emptyViewHolder.mEmptyContent.getViewTreeObserver().addOnGlobalLayoutListener
                    (new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Example: a 900 px container holding 300 px of content leaves 600 px free,
                    // which gives a top margin of 198 px. The listener removes itself after the
                    // first layout, so the margin is computed once, and later text changes do not
                    // move the content.
                    double marginTop = emptyViewHolder.mEmptyContainer.getMeasuredHeight() - emptyViewHolder.mEmptyContent.getMeasuredHeight();
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.setMargins(0, (int) (0.33 * marginTop), 0, 0);
                    lp.gravity = Gravity.CENTER_HORIZONTAL;
                    emptyViewHolder.mEmptyContent.setLayoutParams(lp);
                    // The listener-removal method was renamed at Jelly Bean; the older name is
                    // used below that level.
                    if (Utils.isJellyBeanOrLater()) {
                        emptyViewHolder.mEmptyContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        emptyViewHolder.mEmptyContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
        }

        // A null or empty text hides its view rather than leaving blank space.
        if (!TextUtils.isEmpty(title)) {
            emptyViewHolder.title.setVisibility(VISIBLE);
            emptyViewHolder.title.setText(title);
        } else {
            emptyViewHolder.title.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(subTitle)) {
            emptyViewHolder.subTitle.setText(subTitle);
            emptyViewHolder.subTitle.setVisibility(VISIBLE);
        } else {
            emptyViewHolder.subTitle.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(actionTitle)) {
            emptyViewHolder.actionText.setVisibility(VISIBLE);
            emptyViewHolder.actionText.setText(actionTitle);
        } else {
            emptyViewHolder.actionText.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(subActionTitle)) {
            emptyViewHolder.subActionText.setText(subActionTitle);
            emptyViewHolder.subActionText.setVisibility(VISIBLE);
        } else {
            emptyViewHolder.subActionText.setVisibility(GONE);
        }

        // Listeners are reattached on every show; onClick then checks the weak listeners at the
        // moment of the click.
        emptyViewHolder.actionText.setOnClickListener(this);
        emptyViewHolder.subActionText.setOnClickListener(this);

        if (imageResId != 0) {
            emptyViewHolder.image.setImageResource(imageResId);
        } else {
            emptyViewHolder.image.setImageResource(R.drawable.ic_new_empty_view_default);
        }

        // Shows this panel and hides the error panel if it exists, dropping that panel's image
        // drawable to free it.
        emptyView.setVisibility(VISIBLE);
        if (errorView != null) {
            errorView.setVisibility(GONE);
            errorViewHolder.image.setImageDrawable(null);
        }

        // Makes the whole view visible again, because hide leaves it GONE.
        setVisibility(VISIBLE);
        mode = Mode.EMPTY;
    }

    public final void showError(String text) {
        if (mode == Mode.ERROR) {
            return;
        }

        // The first call inflates the error stub and builds its holder; the stub is nulled so that
        // later calls reuse errorView.
        if (mErrorViewStub != null) {
            errorView = mErrorViewStub.inflate();
            errorViewHolder = new ErrorViewHolder(errorView);

            mErrorViewStub = null;

            errorViewHolder.mErrorContent.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The top margin works as in the empty panel: a third of the container
                            // height minus the content height, set once on the first layout.
                            double marginTop = errorViewHolder.mErrorContainer.getMeasuredHeight()
                                    - errorViewHolder.mErrorContent.getMeasuredHeight();
                            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                            lp.setMargins(0, (int) (0.33 * marginTop), 0, 0);
                            lp.gravity = Gravity.CENTER_HORIZONTAL;
                            errorViewHolder.mErrorContent.setLayoutParams(lp);
                            if (Utils.isJellyBeanOrLater()) {
                                errorViewHolder.mErrorContent.getViewTreeObserver()
                                        .removeOnGlobalLayoutListener(this);
                            } else {
                                errorViewHolder.mErrorContent.getViewTreeObserver()
                                        .removeGlobalOnLayoutListener(this);
                            }
                        }
                    });
        }

        // A null or empty text keeps whatever message the error title already shows.
        if (!TextUtils.isEmpty(text)) {
            errorViewHolder.errorTitle.setText(text);
        }
        // Resets the retry button from the loading look that a retry click leaves behind, and
        // makes this view its click listener again.
        errorViewHolder.image.setImageResource(R.drawable.ic_new_empty_view_error);
        errorViewHolder.refreshImg.setVisibility(GONE);
        errorViewHolder.errorActionText.setVisibility(VISIBLE);
        errorViewHolder.errorAction.setOnClickListener(this);

        // Shows the error panel and hides the empty panel if it exists, clearing that panel's
        // image.
        errorView.setVisibility(VISIBLE);
        if (emptyView != null) {
            emptyView.setVisibility(GONE);
            emptyViewHolder.image.setImageDrawable(null);
        }

        setVisibility(VISIBLE);

        mode = Mode.ERROR;
    }

    /**
     * Clears the image drawables of both panels and stops any animation on the progress image,
     * then hides the whole view. Each panel keeps its own visibility, ready for the next show
     * call.
     */
    public final void hide() {
        if (mode == Mode.NONE) {
            return;
        }

        if (emptyViewHolder != null) {
            emptyViewHolder.image.setImageDrawable(null);
        }
        if (errorViewHolder != null) {
            errorViewHolder.image.setImageDrawable(null);
            errorViewHolder.refreshImg.clearAnimation();
        }

        setVisibility(GONE);

        mode = Mode.NONE;
    }

    public void setEmptyTextColor(int color) {
        emptyTextColor = color;
    }

    /**
     * Holds the error panel's views, which ButterKnife fills from the inflated stub.
     */
    static final class ErrorViewHolder {
        @BindView(R.id.error_container)
        FrameLayout mErrorContainer;

        @BindView(R.id.error_content)
        FrameLayout mErrorContent;

        @BindView(R.id.error_img)
        ImageView image;

        @BindView(R.id.refresh_img)
        GifImageView refreshImg;

        @BindView(R.id.error_title)
        TextView errorTitle;

        @BindView(R.id.error_action)
        FrameLayout errorAction;

        @BindView(R.id.error_action_text)
        TextView errorActionText;

        public ErrorViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holds the empty panel's views, which ButterKnife fills from the inflated stub.
     */
    static final class EmptyViewHolder {
        @BindView(R.id.empty_container)
        FrameLayout mEmptyContainer;

        @BindView(R.id.empty_content)
        LinearLayout mEmptyContent;

        @BindView(R.id.img)
        ImageView image;

        @BindView(R.id.title)
        TextView title;

        @BindView(R.id.sub_title)
        TextView subTitle;

        @BindView(R.id.action)
        TextView actionText;

        @BindView(R.id.sub_action)
        TextView subActionText;

        public EmptyViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
            // Lets links in the title text respond to taps.
            title.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    public final boolean isError() {
        return mode == Mode.ERROR;
    }

    public final boolean isLoading() {
        return mode == Mode.LOADING;
    }

    /**
     * Replaces any earlier refresh listener; the new one is held weakly.
     */
    public final EmptyView setRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = new WeakReference<>(refreshListener);
        return this;
    }

    /**
     * An alias of setRefreshListener.
     */
    public final EmptyView setOnRefreshListener(OnRefreshListener refreshListener) {
        return setRefreshListener(refreshListener);
    }

    /**
     * setEmptyText and setEmptyHint both only set the title.
     */
    public final EmptyView setEmptyText(int resId) {
        return setTitle(resId);
    }

    public final EmptyView setEmptyHint(int resId) {
        return setTitle(resId);
    }

    /**
     * Always shows the empty panel, never the error panel.
     */
    public final void show() {
        showEmpty();
    }

    /** True while the empty or the error panel is shown. */
    public final boolean isShowing() {
        // Requires both a mode other than NONE and a visible view. LOADING also counts as showing.
        return mode != null && mode != Mode.NONE && getVisibility() == VISIBLE;
    }
}
