/*
 * Builds the shared screen frame: a root layout holding a toolbar, a shadow divider and a content
 * container that subclasses fill. onCreate runs init, which reads the theme to pick the overlay or
 * normal layout, binds the views, installs the toolbar as the support action bar and styles the
 * status bar. The updateTheme hook runs inside init before that layout exists.
 * setContentViewLayoutResource and setContentViewLayoutView need the container, so subclasses must
 * call super.onCreate first. Further helpers show or hide the toolbar and divider, switch the
 * status bar mode, shake the content and report screen size changes through onScreenSizeChanged.
 */
package com.talderex.frodo.baseproject.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.util.StatusbarUtil;
import com.talderex.frodo.utils.BuildUtils;
import com.talderex.frodo.utils.PaintUtils;
import com.talderex.frodo.utils.UIUtils;
import com.talderex.frodo.utils.Utils;

import java.lang.reflect.Field;

/**
 * 此Activity 是能够呈现Frodo App 的Activity, 包含 ActionBar、ContentContainer以及主题切换
 */
public abstract class BaseUIActivity extends AppCompatActivity {

    /**
     * Simple name of the runtime subclass, so each screen gets its own tag value.
     */
    public final String TAG = getClass().getSimpleName();
    protected FrameLayout mRootContainer;
    protected FrameLayout mContentContainer;
    protected View mShadowDivider;
    protected Dialog mDialog;
    /**
     * 页面的 uri，由 getActivityUri 返回
     */
    public String mPageUri;
    public Toolbar mToolBar;
    /**
     * Overwritten in parseOverlay from the theme's actionBarShadow attribute, and decides whether
     * the divider starts visible.
     */
    protected boolean mActionBarShadow = true;
    /**
     * Baseline for checkScreenSizeChanged; set at the end of init and updated in place whenever a
     * size change is reported.
     */
    private Configuration mCurrentConfiguration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    @Override
    public void onDestroy() {
        // Stops any running animation on the content, such as a shake, before the activity is torn
        // down.
        mContentContainer.clearAnimation();
        super.onDestroy();
    }

    private void init() {
        if (Utils.useSplitActionBar()) {
            getWindow().setUiOptions(ActivityInfo.UIOPTION_SPLIT_ACTION_BAR_WHEN_NARROW);
        }
        forceShowActionBarOverflowMenu();
        updateTheme();
        parseOverlay();
        initToolBarListener();
        // mToolBar is only assigned inside parseOverlay, so every toolbar step must come after it.
        mToolBar.setContentInsetsAbsolute(0, 0);
        // A new Configuration is built from the current one so the stored baseline keeps the
        // values from creation time.
        mCurrentConfiguration = new Configuration(getResources().getConfiguration());
    }

    private void forceShowActionBarOverflowMenu() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            // Reflection sets ViewConfiguration's sHasPermanentMenuKey to false on this config, so
            // the action bar treats the device as having no menu key and shows its overflow
            // button. Any failure, for example a missing field, is swallowed and leaves behavior
            // unchanged.
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 允许ToolBar悬浮于内容上方
     */
    @SuppressLint("ResourceType")
    private void parseOverlay() {
        // Index 0 is windowActionBarOverlay and index 1 is actionBarShadow, in array order. Their
        // defaults are false and true, and the array is recycled right after reading.
        TypedArray a = getTheme().obtainStyledAttributes(new int[]{
                android.R.attr.windowActionBarOverlay, R.attr.actionBarShadow});
        boolean isOverlay = a.getBoolean(0, false);
        mActionBarShadow = a.getBoolean(1, true);
        a.recycle();
        if (isOverlay) {
            setContentView(R.layout.base_ui_activity_overlay);
        } else {
            setContentView(R.layout.base_ui_activity);
        }
        // android.R.id.content is the framework frame that setContentView has just filled.
        mRootContainer = findViewById(android.R.id.content);
        mContentContainer = findViewById(R.id.content_container);
        mToolBar = findViewById(R.id.tool_bar);
        mShadowDivider = findViewById(R.id.shadow_divider);

        if (mActionBarShadow) {
            mShadowDivider.setVisibility(View.VISIBLE);
        } else {
            mShadowDivider.setVisibility(View.GONE);
        }

        setSupportActionBar(mToolBar);
        styleStatusBar();
    }

    /**
     * 设置状态栏样式
     */
    protected void styleStatusBar() {
        // The theme's actionBarStyle resource id picks the status bar colour on API 21 and 22.
        // When the attribute is missing, the fallback style given here is used.
        TypedArray a = getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarStyle});
        int resId = a.getResourceId(0, R.style.ActionBar_Frodo);
        a.recycle();
        // Only on API 21 and 22: the green action bar style gets a green status bar and every
        // other style a black one, both passed with the darker factor colour.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && (Build.VERSION.SDK_INT <
                Build.VERSION_CODES.M)) {
            if (resId == R.style.ActionBar_Frodo_Green) {
                PaintUtils.setStatusBarColor3(this, getResources().getColor(R.color.green),
                        getResources().getColor(R.color.color_darker_factor));
            } else {
                PaintUtils.setStatusBarColor3(this, getResources().getColor(R.color.black),
                        getResources().getColor(R.color.color_darker_factor));
            }
        }

        // On API 23 and later the current status bar colour picks the helper. Exactly white calls
        // statusBarLightMode, and any other colour calls statusBarDarkMode.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            if (getWindow().getStatusBarColor() == getResources().getColor(R.color.white)) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.white));
                statusBarLightMode();
            } else {
                statusBarDarkMode();
            }
        }
    }

    protected void updateTheme() {
    }


    private void initToolBarListener() {
        // Navigation icon taps go to onExit, which finishes by default. Other taps on the toolbar
        // go to the empty onClickActionBar hook.
        mToolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onExit();
            }
        });

        mToolBar.setClickable(true);
        mToolBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickActionBar();
            }
        });
    }

    /**
     * 状态栏透明
     *
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void setStatusBarTranslucent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Besides making the status bar translucent, this sets the toolbar's top margin to the
            // status bar height so the toolbar sits below it. The cast requires the toolbar's
            // layout params to be MarginLayoutParams.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams)
                    mToolBar.getLayoutParams();
            layoutParams.topMargin = UIUtils.getStatusBarHeight(this);
            mToolBar.setLayoutParams(layoutParams);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void statusBarLightMode() {
        StatusbarUtil.setStatusBarDark(this);
    }

    public void statusBarDarkMode() {
        StatusbarUtil.clearStatusBarDark(this);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Keeps the toolbar title in step with the activity title, since the toolbar is the
        // support action bar.
        mToolBar.setTitle(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home or up item calls this.finish(), so any subclass override of finish
                // applies here too.
                this.finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Override
    public boolean isFinishing() {
        // On API 17 and later a destroyed activity also counts as finishing, so callers that check
        // isFinishing skip destroyed screens as well.
        if (BuildUtils.hasJellyBeanMr1()) {
            return super.isFinishing() || super.isDestroyed();
        } else {
            return super.isFinishing();
        }
    }

    public int getDefaultActionBarSize() {
        TypedValue tv = new TypedValue();
        getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true);
        TypedArray a = getTheme().obtainStyledAttributes(tv.data, new int[]{
                android.R.attr.actionBarSize
        });

        // Returns -1 when the resolved attribute gives no dimension.
        int actionSize = a.getDimensionPixelSize(0, -1);
        a.recycle();
        return actionSize;
    }

    protected Toolbar getToolBar() {
        return mToolBar;
    }

    protected void setToolBarHeight(int heightDp) {
        ViewGroup.LayoutParams layoutParams = mToolBar.getLayoutParams();
        layoutParams.height = heightDp;
        mToolBar.setLayoutParams(layoutParams);
    }

    protected View setContentViewLayoutResource(int layoutResId) {
        // With attachToRoot true, inflate returns the container itself, not the root of the new
        // layout.
        return LayoutInflater.from(this).inflate(layoutResId, mContentContainer, true);
    }

    protected void setContentViewLayoutView(View child) {
        mContentContainer.addView(child);
    }

    public String getActivityUri() {
        return mPageUri;
    }

    protected void hideSupportActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    protected void showSupportActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
        }
    }

    protected void hideToolBar() {
        mToolBar.setVisibility(View.GONE);
    }

    public void onExit() {
        finish();
    }

    public void hideDivider() {
        mShadowDivider.setVisibility(View.GONE);
    }

    public void showDivider() {
        mShadowDivider.setVisibility(View.VISIBLE);
    }

    protected void onClickActionBar() {
    }

    /**
     * 内容区域水平抖动一次
     */
    public void shake() {
        // The shake moves the content 15 dp right over 200 ms, holds it for 100 ms, then bounces
        // it back over 200 ms, 500 ms in total.
        int distance = UIUtils.dip2px(this, 15);
        ObjectAnimator objectAnimatorForward = ObjectAnimator.ofFloat(mContentContainer,
                View.TRANSLATION_X, 0, distance);
        objectAnimatorForward.setDuration(200);
        objectAnimatorForward.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator objectAnimatorHold = ObjectAnimator.ofFloat(mContentContainer, View
                        .TRANSLATION_X,
                distance, distance);
        objectAnimatorHold.setDuration(100);

        ObjectAnimator objectAnimatorBack = ObjectAnimator.ofFloat(mContentContainer, View
                        .TRANSLATION_X,
                distance, 0);
        objectAnimatorBack.setDuration(200);
        objectAnimatorBack.setInterpolator(new BounceInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(objectAnimatorForward, objectAnimatorHold,
                objectAnimatorBack);
        // Both end and cancel reset the translation to 0, so an interrupted shake doesn't leave
        // the content shifted.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                mContentContainer.setTranslationX(0);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mContentContainer.setTranslationX(0);
            }
        });
        animatorSet.start();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only changes in width or height dp count. For example, rotating from 360x640 to 640x360
        // fires the hook, while a locale change is passed to super but neither calls
        // onScreenSizeChanged nor updates the baseline.
        if (checkScreenSizeChanged(newConfig)) {
            onScreenSizeChanged(newConfig);
            mCurrentConfiguration.setTo(newConfig);
        }
    }

    protected boolean checkScreenSizeChanged(Configuration newConfig) {
        // False when either configuration is null. Otherwise true if screenWidthDp or
        // screenHeightDp differ, for example a width going from 411 to 731.
        return mCurrentConfiguration != null && newConfig != null
                && (mCurrentConfiguration.screenWidthDp != newConfig.screenWidthDp
                || mCurrentConfiguration.screenHeightDp != newConfig.screenHeightDp);
    }

    protected void onScreenSizeChanged(Configuration newConfig) {
    }
}
