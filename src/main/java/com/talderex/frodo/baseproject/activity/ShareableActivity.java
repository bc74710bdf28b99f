/*
 * Base activity that gives subclasses a share action and screenshot handling. Subclasses supply
 * the shareable, report and add-to-doulist targets by overriding three getters that return null by
 * default. The share item shows only when sharing is enabled and a shareable exists, and showing
 * it also creates and registers a ScreenShotObserver when screenshots are enabled. When the
 * observer reports a screenshot, a web or Rexxar screenshot fragment is laid over the content, and
 * activity results are passed to the Tencent SDK for QQ sharing.
 */
package com.talderex.frodo.baseproject.activity;

import android.content.Intent;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.TrackUtils;
import com.talderex.frodo.baseproject.screenshot.RexxarWebScreenShotFragment;
import com.talderex.frodo.baseproject.screenshot.ScreenShotObserver;
import com.talderex.frodo.baseproject.screenshot.ScreenShotUtils;
import com.talderex.frodo.baseproject.share.ShareDialog;
import com.talderex.frodo.baseproject.view.ShareMenuView;
import com.talderex.frodo.fangorns.model.IAddDouListAble;
import com.talderex.frodo.fangorns.model.IReportAble;
import com.talderex.frodo.fangorns.model.IShareable;
import com.talderex.frodo.qqapi.QQHelper;
import com.tencent.tauth.Tencent;

public class ShareableActivity extends BaseActivity implements ScreenShotObserver.ScreenShotListener,
        ShareMenuView.ShareMenuViewClickListener {
    public ShareMenuView shareMenuView;
    public MenuItem shareMenuItem;
    /**
     * Created lazily in onPrepareOptionsMenu and kept afterwards; unregistering does not null it.
     */
    protected ScreenShotObserver screenShotObserver;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_shareable, menu);

        shareMenuItem = menu.findItem(R.id.share);
        shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        shareMenuView = (ShareMenuView) shareMenuItem.getActionView();
        shareMenuView.setShareMenuClickListener(this);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Called by the share menu view; passes the current targets, each of which may be null, to the
     * share dialog.
     */
    @Override
    public void onClickShare() {
        ShareDialog.showSimple(this, getShareable(), getAddDouList(), getReportable());
    }

    protected IShareable getShareable() {
        return null;
    }

    protected IReportAble getReportable() {
        return null;
    }

    protected IAddDouListAble getAddDouList() {
        return null;
    }

    /**
     * Registration here happens only when the observer is first created; once it exists, showing
     * the item again does not register it again, and that is left to onResume.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (shareMenuItem != null) {
            if (isShareEnabled() && getShareable() != null) {
                shareMenuItem.setVisible(true);
                if (isScreenShotEnabled() && screenShotObserver == null) {
                    screenShotObserver = new ScreenShotObserver(this, this);
                    screenShotObserver.register();
                }
            } else {
                shareMenuItem.setVisible(false);
                if (screenShotObserver != null) {
                    screenShotObserver.unregister();
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (screenShotObserver != null) {
            screenShotObserver.unregister();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isScreenShotEnabled() && screenShotObserver != null) {
            screenShotObserver.register();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending callbacks on the menu view's handler so none of them run after the
        // activity is destroyed.
        if (shareMenuView != null && shareMenuView.handler != null) {
            shareMenuView.handler.removeCallbacksAndMessages(null);
        }
        if (screenShotObserver != null) {
            screenShotObserver.unregister();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards results to the Tencent SDK only while a shareable exists, since the QQ listener
        // is built around it.
        if (isShareEnabled() && getShareable() != null
                && QQHelper.getTencent() != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, new QQHelper.BaseUiListener(getShareable()));
        }

    }

    protected boolean isShareEnabled() {
        return true;
    }

    /**
     * Permitted by default; a subclass may narrow it (StructureActivity asks this first).
     */
    protected boolean isScreenShotPermitted() {
        return true;
    }

    /**
     * Enabled by default exactly when the shareable has both a screenshot uri and a screenshot
     * type.
     */
    protected boolean isScreenShotEnabled() {
        return onFullScreenEntered();
    }

    @Override
    public final void onScreenShot() {
        // These checks also ensure getShareable() is non-null and has a type before
        // createScreenShotFragment uses them.
        if (isScreenShotEnabled() && isScreenShotPermitted() && onFullScreenEntered()) {
            showScreenShotFragment();
        }
    }

    protected void showScreenShotFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("screen_shot");
        // Does nothing while a tagged fragment is already added, so repeated screenshots still
        // show one overlay.
        if (fragment == null || !fragment.isAdded()) {
            fragment = createScreenShotFragment();
            if (fragment != null) {
                try {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    // A tagged fragment found here is not added; it is removed before the new one
                    // is added under the same tag.
                    Fragment previous = getSupportFragmentManager().findFragmentByTag("screen_shot");
                    if (previous != null) {
                        ft.setCustomAnimations(R.anim.keep, R.anim.fade_out);
                        ft.remove(previous);
                    }
                    ft.setCustomAnimations(R.anim.fade_in, R.anim.keep);
                    // Added over android.R.id.content and put on the back stack, so Back removes
                    // the overlay.
                    ft.add(android.R.id.content, fragment, "screen_shot")
                            .addToBackStack((String) null).commit();
                } catch (Exception e) {
                    // commit can throw IllegalStateException once the activity's state is saved;
                    // any exception is printed and no overlay is shown.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null for screenshot types other than webview and Rexxar, and then
     * showScreenShotFragment adds nothing; the event is tracked only when a fragment is made.
     */
    protected Fragment createScreenShotFragment() {
        Fragment fragment = null;
        IShareable item = getShareable();
        String type = item.getScreenShotType();
        if (type.equals(ScreenShotUtils.webviewType) || type.equals(ScreenShotUtils.rexxarType)) {
            TrackUtils.trackEvent(this, "screenshot", new Pair<>("item_type", item.getShareType()));
            fragment = RexxarWebScreenShotFragment.newInstance(getShareable());
        }
        return fragment;
    }

    private boolean onFullScreenEntered() {
        IShareable shareable = getShareable();
        if (shareable != null) {
            if (shareable.getScreenShotUri() != null && shareable.getScreenShotType() != null) {
                return true;
            }
        }
        return false;
    }
}
