/*
 * Hosts the status page toolbar inside an AppBarLayout, with a centered title and a menu whose
 * search-user item opens the user-search page and shows a badge when the server reports new
 * recommended users. The three views are bound when inflation finishes. Attaching to a window
 * registers the wrapper as the parent's offset listener and sets up the toolbar and menu, and
 * detaching removes that listener. As the app bar collapses, the toolbar layout is shifted down by
 * the scrolled distance until that distance reaches the send-status view's height.
 */
package com.talderex.frodo.status.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.talderex.frodo.fangorns.model.User;
import com.talderex.frodo.network.HttpRequest;
import com.talderex.frodo.network.Listener;
import com.talderex.frodo.status.R;
import com.talderex.frodo.status.StatusApi;
import com.talderex.frodo.status.model.NewRecommendUser;
import com.talderex.frodo.uri.UriDispatcher;
import com.talderex.frodo.utils.Tracker;
import com.talderex.frodo.utils.UIUtils;
import com.google.android.material.appbar.AppBarLayout;

import org.json.JSONObject;

public class StatusToolbarWrapper extends FrameLayout implements AppBarLayout.OnOffsetChangedListener {

    @BindView(R.id.toolbar_layout)
    View mToolbarLayout;
    @BindView(R.id.toolbar)
    TitleCenterToolbar mToolbar;
    @BindView(R.id.send_status_view)
    SendStatusView mSendStatusView;

    /**
     * Gives the send-status view full parent width, a fixed height of 55 dp converted to pixels
     * for this screen, and the given top margin in pixels.
     */
    public void setStatusViewMargin(int topMargin) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                UIUtils.dip2px(getContext(), 55));
        layoutParams.topMargin = topMargin;
        mSendStatusView.setLayoutParams(layoutParams);
    }

    public final void bindUser(User user) {
        mSendStatusView.bindUser(user);
    }

    public final void unbindUser(User user) {
        mSendStatusView.bindUser(user);
    }

    public StatusToolbarWrapper(Context context) {
        super(context);
    }

    public StatusToolbarWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    /**
     * Both guards return early while the toolbar is unbound or has no menu, so a call before
     * onFinishInflate does nothing.
     */
    public final void initSearchUserItem() {
        if (mToolbar == null) {
            return;
        }

        if (mToolbar.getMenu() == null) {
            return;
        }

        mToolbar.getMenu().findItem(R.id.chat_list);
        final MenuItem searchUser = mToolbar.getMenu().findItem(R.id.search_user);
        // When the menu has no search item, neither the badge request nor the click handler is set
        // up.
        if (searchUser != null) {
            loadNewRecommendBadge(searchUser);
            searchUser.getActionView().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Casts the context to Activity, so the wrapper must sit in an Activity
                    // context for this click to work.
                    UriDispatcher.open((Activity) getContext(), "douban://talderex.com/status/search_user");
                    JSONObject jObj = new JSONObject();
                    try {
                        jObj.put("source", "guangbo_title");
                        Tracker.trackEvent(getContext(), "click_guangbo_find", jObj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Asks the server whether new recommended users exist; on success it shows or hides the
     * new_notification view inside the item's action view.
     */
    private void loadNewRecommendBadge(final MenuItem searchUser) {
        Listener<NewRecommendUser> listener = new Listener<NewRecommendUser>() {
            @Override
            public void onSuccess(NewRecommendUser user) {
                View badge = searchUser.getActionView().findViewById(R.id.new_notification);
                if (user.hasNewRecs) {
                    badge.setVisibility(VISIBLE);
                } else {
                    badge.setVisibility(GONE);
                }
            }
        };

        HttpRequest.Builder builder = StatusApi.hasNewRecommendedUsers();
        builder.listener = listener;
        builder.submit();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Requires the direct parent to be an AppBarLayout, since the cast is unchecked here.
        AppBarLayout mAppBarLayout = (AppBarLayout) getParent();
        mAppBarLayout.addOnOffsetChangedListener(this);
        mToolbar.setCenterTitleEnabled(true);
        mToolbar.setTitle(R.string.title_status);
        mToolbar.setNavigationIcon(R.drawable.transparent);
        // Inflating only into an empty menu keeps repeated attaches from adding the items twice or
        // re-sending the badge request.
        if (mToolbar.getMenu().size() == 0) {
            mToolbar.inflateMenu(R.menu.menu_status_notification);
            initSearchUserItem();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the listener on detach keeps the app bar from calling back into a view that has
        // left the window.
        if (getParent() instanceof AppBarLayout) {
            ((AppBarLayout) getParent()).removeOnOffsetChangedListener(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this, this);
    }

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // verticalOffset is 0 when expanded and goes negative while collapsing; with a 150 px
        // send-status view, -60 moves the toolbar layout down 60 px, while -150 or beyond skips
        // the update and keeps the last translation.
        int translationY = mSendStatusView.getHeight();
        int offset = Math.abs(verticalOffset);

        if (offset < translationY) {
            mToolbarLayout.setTranslationY(offset);
        }
    }
}
