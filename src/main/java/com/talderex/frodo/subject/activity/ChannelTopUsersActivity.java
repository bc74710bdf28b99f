/*
 * Shows a channel's recommended users. A header layout is tinted with the channel color and filled
 * by a guide-word request, above a FrodoRexxarFragment that loads the channel's users page. The id
 * and name extras are required and the color is optional. While the activity lives, it listens on
 * the event bus for user follow-status events and passes each user, as JSON, to the page's
 * Rexxar.Partial.setUser script.
 */
package com.talderex.frodo.subject.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.activity.BaseActivity;
import com.talderex.frodo.baseproject.rexxar.view.FrodoRexxarFragment;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.SubjectApi;
import com.talderex.frodo.subject.view.elessar.ChannelTopUsersToolBarLayout;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.LogUtils;
import com.talderex.frodo.utils.PaintUtils;
import com.talderex.rexxar.utils.GsonHelper;
import com.google.android.material.appbar.AppBarLayout;

public class ChannelTopUsersActivity extends BaseActivity {

    @BindView(R.id.header_toolbar_layout)
    ChannelTopUsersToolBarLayout mHeaderLayout;
    @BindView(R.id.appbar)
    AppBarLayout mAppBar;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    private FrodoRexxarFragment rexxarFragment;
    private String id, channelName;
    /**
     * Theme color from the extras, used for both the header and the status bar.
     */
    private int channelBgColor;

    public static void start(Activity activity, String id, String name, int color) {
        Intent intent = new Intent(activity, ChannelTopUsersActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        intent.putExtra("channel_bg_color", color);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        id = getIntent().getStringExtra("id");
        channelName = getIntent().getStringExtra("name");
        // Falls back to a color resource when the caller passes no color.
        channelBgColor = getIntent().getIntExtra("channel_bg_color", getResources().getColor(R.color.douban_blue));

        super.onCreate(savedInstanceState);
        // The request and the page both need the id and the name; without either, the activity
        // closes before any layout is set.
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(channelName)) {
            finish();
            return;
        }

        setContentViewLayoutResource(R.layout.activity_channel_top_users);
        ButterKnife.bind(this);
        hideSupportActionBar();

        // header data is requested here and delivered to the header layout
        HttpRequest.Builder builder = SubjectApi.getChannelUsersGuideWord(id, channelName);
        builder.listener = new ChannelTopUsersToolBarLayout.GuideWordListener(mHeaderLayout, channelName);
        builder.errorListener = new ChannelTopUsersToolBarLayout.GuideWordErrorListener(mHeaderLayout, channelName);
        // The request is tagged with the header layout rather than with the activity.
        builder.tag = mHeaderLayout;
        builder.submit();

        mHeaderLayout.setThemeColor(channelBgColor);

        // The status bar is left alone below Lollipop, colored through PaintUtils with a darker
        // factor on Lollipop, and set directly from Marshmallow on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                PaintUtils.setStatusBarColor3(this, channelBgColor, getResources().getColor(R.color.color_darker_factor));
            } else {
                getWindow().setStatusBarColor(channelBgColor);
            }
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator((Drawable) null);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setElevation(0.0F);
        }

        mToolbar.setTitleTextColor(Color.WHITE);
        mToolbar.setTitle("");
        mToolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_white));
        mShadowDivider.setVisibility(View.GONE);
        // The toolbar from the layout becomes the support action bar, after the default bar was
        // hidden above.
        setSupportActionBar(mToolbar);
        statusBarDarkMode();

        // The channel id fills the %1$s slot, and the page is loaded in a fragment built by
        // newSwipeInstance.
        String uri = String.format("douban://partial.talderex.com/channel/%1$s/recommend_users/_content", id);
        rexxarFragment = FrodoRexxarFragment.newSwipeInstance(uri);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.web_fragment, rexxarFragment)
                .commit();

        // Registered at the end of onCreate and unregistered in onDestroy, so events arrive only
        // while the activity exists.
        BusProvider.getBus().register(this);
    }

    @Override
    public void onDestroy() {
        BusProvider.getBus().unregister(this);
        super.onDestroy();
    }

    public void onEventMainThread(BusProvider.BusEvent busEvent) {
        // Events of any other type are ignored.
        if (busEvent == null) return;
        // user follow status updated
        if (busEvent.type == 1059) {
            User user = busEvent.extras.getParcelable("user");
            LogUtils.debug("ChannelTopUsersActivity", "onEventMainThread BUS_EVENT_USER_FOLLOW_STATUS_UPDATED " + user);

            // The script runs only while the fragment is attached, with the user serialized to
            // JSON by Gson.
            if (rexxarFragment != null && rexxarFragment.isAdded()) {
                String userJson = GsonHelper.getGson().toJson(user);
                rexxarFragment.rexxarView.evaluateScript("Rexxar.Partial.setUser", userJson);
            }
        }
    }
}
