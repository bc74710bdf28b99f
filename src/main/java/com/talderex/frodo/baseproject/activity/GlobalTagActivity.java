/*
 * Shows a tag page whose tag name and title come from a page_uri extra, with a header above a
 * content fragment built from the tag name. onCreate parses the uri, colours the toolbar and
 * status bar, adds the fragment only on a fresh start and registers for offset updates.
 * onOffsetChanged then shows the title in the toolbar once the offset reaches 28 dp and clears it
 * below that.
 */
package com.talderex.frodo.baseproject.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.rexxar.view.FrodoRexxarFragment;
import com.talderex.frodo.baseproject.view.GlobalTagHeaderView;
import com.talderex.frodo.baseproject.view.GlobalTagToolBarLayout;
import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.talderex.frodo.utils.PaintUtils;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.UIUtils;
import com.google.android.material.appbar.AppBarLayout;

import java.lang.ref.WeakReference;

public class GlobalTagActivity extends ShareableActivity implements GlobalTagToolBarLayout.OffsetUpdateCallback {

    @BindView(R.id.appbar)
    AppBarLayout mAppbar;
    @BindView(R.id.content_layout)
    LinearLayout mContentLayout;
    @BindView(R.id.header_toolbar_layout)
    GlobalTagToolBarLayout mToolBarLayout;
    @BindView(R.id.toolbar)
    TitleCenterToolbar mTitleCenterToolbar;
    @BindView(R.id.header_view)
    GlobalTagHeaderView mHeaderView;
    private String pageUri;
    private String tagName;
    int themeColor;

    private String title;
    private int titleThreshold = 0;

    public static void start(Context context, String uri, Intent fromIntent) {
        // Without fromIntent, only this activity starts, in a new task. With fromIntent, both
        // start as a stack with fromIntent underneath, so going back reaches it; fromIntent also
        // gets NEW_TASK when the context is not an activity.
        if (fromIntent == null) {
            Intent intent = new Intent(context, GlobalTagActivity.class);
            intent.putExtra("page_uri", uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, GlobalTagActivity.class);
            intent.putExtra("page_uri", uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (!(context instanceof Activity)) {
                fromIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivities(new Intent[] { fromIntent, intent });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewLayoutResource(R.layout.activity_global_tag);
        ButterKnife.bind(this);
        hideSupportActionBar();

        pageUri = getIntent().getStringExtra("page_uri");
        // A missing or empty page_uri closes the screen at once, and the return skips every step
        // that needs the uri.
        if (TextUtils.isEmpty(pageUri)) {
            finish();
            return;
        }

        themeColor = getResources().getColor(R.color.douban_green);
        // For example, a page_uri whose path ends in /tag/books?title=Books gives tagName "books"
        // and title "Books". A uri without a title parameter leaves title null.
        tagName = Uri.parse(pageUri).getLastPathSegment();
        title = Uri.parse(pageUri).getQueryParameter("title");
        // 标题只设置一次
        if (!mHeaderView.selected) {
            mHeaderView.mTitle.setText(title);
            mHeaderView.selected = true;
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setIcon((Drawable) null);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setElevation(0.0f);
        }

        Drawable defaultDrawable = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_white);
        mTitleCenterToolbar.setNavigationIcon(defaultDrawable);
        mTitleCenterToolbar.setBackgroundDrawable(new ColorDrawable(themeColor));
        mTitleCenterToolbar.setCenterTitleEnabled(false);
        mTitleCenterToolbar.setClickable(true);
        mShadowDivider.setVisibility(View.GONE);
        setSupportActionBar(mTitleCenterToolbar);

        mToolBarLayout.setThemeColor(themeColor);

        // API 21 and 22 colour the status bar through PaintUtils with the darker factor, API 23
        // and later set the theme colour directly, and older versions keep their default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            PaintUtils.setStatusBarColor3(this, themeColor,
                    getResources().getColor(R.color.color_darker_factor));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(themeColor);
        }

        // Only on a fresh start: after recreation the fragment manager restores the existing
        // fragment, and replacing it again would throw away its state.
        if (savedInstanceState == null) {
            String tagUri = "douban://partial.talderex.com/global_tag/" + tagName;
            FrodoRexxarFragment rexxarFragment = FrodoRexxarFragment.newSwipeInstance(tagUri);
            getSupportFragmentManager().beginTransaction().replace(R.id.content_fragment, rexxarFragment).commit();
        }

        // Held through a WeakReference, so the toolbar layout does not keep this activity alive.
        mToolBarLayout.offsetCallback = new WeakReference<GlobalTagToolBarLayout.OffsetUpdateCallback>(this);
        // Set last, so offset calls that arrive while the threshold is still 0 are ignored by the
        // first check in onOffsetChanged.
        titleThreshold = UIUtils.dip2px(this, 28);
    }

    @Override
    public final void onOffsetChanged(int offset) {
        // Example at 3x density, where 28 dp is 84 px: offset 90 shows the title in white, and
        // offset 50 clears it.
        if (mHeaderView == null || titleThreshold == 0) {
            return;
        }
        if (offset >= titleThreshold) {
            if (!TextUtils.isEmpty(title)) {
                mTitleCenterToolbar.setTitle(title);
            }
            mTitleCenterToolbar.setTitleTextColor(Res.getColor(R.color.white));
        }

        if (offset < titleThreshold) {
            mTitleCenterToolbar.setTitle("");
        }
    }
}
