/*
 * Collapsing header for an AppBarLayout. It shifts its toolbar frame against the scroll offset and
 * shows a toolbar title once the bar has scrolled at least one toolbar height. Fields are bound in
 * onFinishInflate. On attach it registers for offset changes with an AppBarLayout parent and,
 * after the first layout pass, records heights and sets its minimum height. onOffsetChanged uses
 * those heights to switch the title with slide animations. Two listener classes fill the subtitle,
 * either from a fetched guide word or from a default string formatted with the channel name.
 */
package com.talderex.frodo.subject.view.elessar;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.network.ErrorListener;
import com.talderex.frodo.network.FrodoError;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.model.elessar.ElessarChannelUsersGuideWord;
import com.talderex.frodo.utils.LogUtils;
import com.google.android.material.appbar.AppBarLayout;

import java.lang.reflect.Field;

public class ChannelTopUsersToolBarLayout extends FrameLayout implements AppBarLayout.OnOffsetChangedListener {

    @BindView(R.id.toolbar)
    public Toolbar mToolBar;

    @BindView(R.id.header_title)
    public TextView titleView;

    @BindView(R.id.header_subtitle)
    public TextView subtitleView;

    @BindView(R.id.toolbar_frame)
    View mToolBarFrame;

    @BindView(R.id.header_overlay)
    View mOverlay;

    @BindView(R.id.header_title_view)
    View mTitleView;


    /**
     * True while the toolbar shows the collapsed title; it stops the fade-in and fade-out from
     * replaying on every offset change.
     */
    private boolean titleShown;

    public ChannelTopUsersToolBarLayout(Context context) {
        this(context, null);
    }

    public ChannelTopUsersToolBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChannelTopUsersToolBarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    @TargetApi(16)
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Only an AppBarLayout parent receives this registration; under any other parent,
        // onOffsetChanged is not triggered by it.
        ViewParent parent = getParent();
        if (parent instanceof AppBarLayout) {
            ((AppBarLayout) parent).addOnOffsetChangedListener(this);
        }

        // Sizes are read after a global layout pass, because measured heights are zero before
        // measuring. The listener removes itself, so this runs once per attach.
        mToolBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                measuredHeight = getMeasuredHeight();
                titlePaddingTop = mTitleView.getPaddingTop();
                toolbarHeight = mToolBar.getMeasuredHeight();
                LogUtils.verbose("ChannelTopUsersToolBarLayout", "onGlobalLayout " + measuredHeight + " " + toolbarHeight + " " + getPaddingTop());

                // Gives the collapsed bar a floor of top padding plus toolbar height, for example
                // 24 + 56 = 80 pixels.
                setMinimumHeight(getPaddingTop() + toolbarHeight);
                // removeOnGlobalLayoutListener was added in API 16; the other branch uses the
                // older, deprecated spelling of the same call.
                if (Utils.isJellyBeanOrLater()) {
                    mToolBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mToolBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the listener added on attach, so the AppBarLayout stops notifying this view once
        // it has left the window.
        ViewParent parent = getParent();
        if (parent instanceof AppBarLayout) {
            ((AppBarLayout) parent).removeOnOffsetChangedListener(this);
        }

        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The @BindView fields stay null until this runs after child inflation, and
        // onAttachedToWindow depends on mToolBar already being set.
        ButterKnife.bind(this, this);
    }

    // Reads the toolbar's private title view through reflection.
    private TextView getToolbarTitleView() {
        if (mToolBar == null) {
            return null;
        }

        try {
            // Any lookup, access or cast failure is swallowed and null is returned. Callers then
            // set the title without animating it.
            Field title = Toolbar.class.getDeclaredField("b");
            title.setAccessible(true);
            return (TextView) title.get(mToolBar);
        } catch (Exception e) {
            // do nothing
        }

        return null;
    }

    /**
     * Last offset seen; repeated callbacks with the same value are ignored.
     */
    private int scrollOffset;
    private int measuredHeight;
    private int titlePaddingTop;
    private int toolbarHeight;
    @Override
    public final void onOffsetChanged(AppBarLayout layout, int offset) {
        if (scrollOffset == offset) {
            return;
        }
        scrollOffset = offset;
        // AppBarLayout reports zero or negative offsets as it collapses, so 0 - offset moves the
        // frame down by the same amount the bar scrolls up.
        mToolBarFrame.setTranslationY(0 - offset);

        int absOffset = Math.abs(offset);
        float alpha = 1.0f;
        if (absOffset != 0) {
            int maxOffset = getMaxOffset();
            // Alpha falls linearly with the scrolled fraction, minus 0.2, and is clamped at 0. For
            // example, offset -150 with a total range of 300 gives 1 - 0.5 - 0.2 = 0.3.
            alpha = Math.max(0, (1.0f - absOffset * 1.0f / maxOffset) - 0.2f);
        }
        LogUtils.verbose("ChannelTopUsersToolBarLayout", "onOffsetUpdate " + offset + " " + toolbarHeight + " "
                + measuredHeight + " " + alpha + " " + getMaxOffset());
        // Crossing one toolbar height switches the title. With toolbarHeight 56, offset -56 shows
        // it and -55 hides it again.
        if (absOffset >= toolbarHeight) {
            if (!titleShown) {
                titleShown = true;

                final TextView title = getToolbarTitleView();

                // If no title view was reachable, the title text is still set, just without the
                // slide_fade_in animation.
                mToolBar.setTitle(R.string.channel_top_users_title);

                if (title != null) {
                    title.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.slide_fade_in));
                }
            }
        } else {
            if (titleShown) {
                titleShown = false;

                final TextView title = getToolbarTitleView();
                if (title != null) {
                    // The text is cleared only when the fade-out ends, so the old title stays
                    // visible while it slides away. Without a title view it is cleared at once.
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_fade_out);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            mToolBar.setTitle("");
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    title.startAnimation(animation);
                } else {
                    mToolBar.setTitle("");
                }
            }
        }
    }

    private int getMaxOffset() {
        // Needs an AppBarLayout parent; it is called only from onOffsetChanged, whose registration
        // requires that parent.
        return ((AppBarLayout) getParent()).getTotalScrollRange();
    }

    /**
     * The frame and this layout take the same color, so the translated toolbar frame and the area
     * behind it match.
     */
    public void setThemeColor(int color) {
        mToolBarFrame.setBackgroundColor(color);
        setBackgroundColor(color);
    }

    public static class GuideWordErrorListener implements ErrorListener {

        @Override
        public boolean onError(FrodoError error) {
            // On error, the subtitle becomes the channel_top_users_subtitle string formatted with
            // the channel name, and true is returned to the caller.
            layout.subtitleView.setText(
                    layout.getResources().getString(R.string.channel_top_users_subtitle, subtitle));
            return true;
        }

        final ChannelTopUsersToolBarLayout layout;
        final String subtitle;

        public GuideWordErrorListener(ChannelTopUsersToolBarLayout layout, String channelName) {
            this.layout = layout;
            subtitle = channelName;
        }
    }

    public static class GuideWordListener implements Listener {

        @Override
        public void onSuccess(Object result) {
            ElessarChannelUsersGuideWord guideWord = (ElessarChannelUsersGuideWord) result;
            // A null result or empty text falls back to the same formatted default that the error
            // listener uses.
            if (guideWord != null && !TextUtils.isEmpty(guideWord.text)) {
                layout.subtitleView.setText(guideWord.text);
            } else {
                layout.subtitleView.setText(
                        layout.getResources().getString(R.string.channel_top_users_subtitle, subtitle));
            }
        }

        final ChannelTopUsersToolBarLayout layout;
        final String subtitle;

        public GuideWordListener(ChannelTopUsersToolBarLayout layout, String channelName) {
            this.layout = layout;
            subtitle = channelName;
        }
    }
}
