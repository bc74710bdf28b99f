/*
 * Rebuilds the share sub menu each time it opens. onPrepareSubMenu clears it, adds two WeChat
 * entries when all four checks pass, then adds one entry per activity that handles ACTION_SEND
 * with the current data type. Screens configure the provider through the setters before the menu
 * opens. The WeChat entries are added only if the WeChat listener is set when the menu is
 * prepared, while the share listener is read when an entry is clicked.
 */
package com.talderex.movie.provider;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.actionbarsherlock.view.ActionProvider;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.talderex.movie.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.List;

/**
 * Share sub menu of the older screens: WeChat (friends and moments, when asked for and installed)
 * and the activities that take the share data type. The screen fills the share intent when an
 * activity is picked (OnShareLaterListener) and builds the WeChat message when WeChat is picked.
 */
public class BaseShareActionProvider extends ActionProvider {

    public interface OnShareLaterListener {
        void onShareClick(Intent intent);
    }

    public interface OnWechatListener {
        WXMediaMessage onWechatClick();

        WXMediaMessage onMomentsClick();
    }

    private final Context mContext;
    private final IWXAPI mWxApi;
    /**
     * When true, WeChat's own share activities are left out of the activity list, even if the two
     * WeChat entries are not added because the app or the listener is missing.
     */
    private boolean mHasWechat;
    /**
     * MIME type used both to find the activities and on the intent handed to the listener, so it
     * decides which apps are listed.
     */
    private String mShareDataType = "text/plain";
    private OnShareLaterListener mOnShareLaterListener;
    private OnWechatListener mOnWechatListener;

    public BaseShareActionProvider(Context context, IWXAPI wxApi) {
        super(context);
        mContext = context;
        mWxApi = wxApi;
    }

    public void setHasWechat(boolean hasWechat) {
        mHasWechat = hasWechat;
    }

    public void setShareDataType(String type) {
        mShareDataType = type;
    }

    public void setOnShareLaterListener(OnShareLaterListener listener) {
        mOnShareLaterListener = listener;
    }

    public void setOnWechatListener(OnWechatListener listener) {
        mOnWechatListener = listener;
    }

    @Override
    public View onCreateActionView() {
        // No action view: the item works only through its sub menu.
        return null;
    }

    @Override
    public boolean hasSubMenu() {
        return true;
    }

    @Override
    public void onPrepareSubMenu(SubMenu subMenu) {
        // Clearing first keeps entries from earlier openings from piling up.
        subMenu.clear();
        // isWXAppInstalled is checked on every opening, so installing or removing WeChat shows the
        // next time the menu opens.
        if (mHasWechat && mWxApi != null && mWxApi.isWXAppInstalled() && mOnWechatListener != null) {
            subMenu.add(Menu.NONE, Menu.NONE, Menu.NONE, R.string.share_target_weixin_main)
                    .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            return sendToWechat(mOnWechatListener.onWechatClick(), SendMessageToWX.Req.WXSceneSession);
                        }
                    });
            subMenu.add(Menu.NONE, Menu.NONE, Menu.NONE, R.string.share_target_weixin_timeline)
                    .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            return sendToWechat(mOnWechatListener.onMomentsClick(), SendMessageToWX.Req.WXSceneTimeline);
                        }
                    });
        }
        // This intent serves only the activity query; each click builds its own intent.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(mShareDataType);
        PackageManager pm = mContext.getPackageManager();
        List<ResolveInfo> infos = pm.queryIntentActivities(shareIntent, 0);
        for (final ResolveInfo info : infos) {
            // The match is by package name, so every WeChat activity that accepts this type is
            // dropped from the list.
            if (mHasWechat && "com.tencent.mm".equals(info.activityInfo.packageName)) {
                continue;
            }
            subMenu.add(Menu.NONE, Menu.NONE, Menu.NONE, info.loadLabel(pm))
                    .setIcon(info.loadIcon(pm))
                    .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // The intent names only the picked component and the type; the
                            // listener is left to fill in the content and use it. Without a
                            // listener the click is still reported as handled and nothing is sent.
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType(mShareDataType);
                            intent.setComponent(new ComponentName(info.activityInfo.packageName,
                                    info.activityInfo.name));
                            if (mOnShareLaterListener != null) {
                                mOnShareLaterListener.onShareClick(intent);
                            }
                            return true;
                        }
                    });
        }
    }

    private boolean sendToWechat(WXMediaMessage message, int scene) {
        // A null message from the screen stops the share, and false reports the click as not
        // handled.
        if (message == null) {
            return false;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds becomes the request's transaction id, which the WeChat
        // SDK returns with its response.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = message;
        req.scene = scene;
        // The result of sendReq becomes the click result.
        return mWxApi.sendReq(req);
    }
}
