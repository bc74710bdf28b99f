package com.talderex.frodo.baseproject.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.account.FrodoAccountManager;
import com.talderex.frodo.baseproject.login.LoginActivity;
import com.talderex.frodo.baseproject.notification.FrodoNotificationManager;
import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.utils.BusProvider;
import com.talderex.frodo.utils.LogUtils;
import com.tencent.bugly.crashreport.CrashReport;

/**
 * One icon slot shows share normally and mail while new unread counts have just arrived or when
 * forceShowMail is set. A badge shows the sum of chat and notice counts.
 */
public class ShareMenuView extends FrameLayout {
    private ShareMenuViewClickListener clickListener;

    @BindView(R.id.ic_share)
    public ImageView share;
    @BindView(R.id.ic_mail)
    public ImageView mail;
    @BindView(R.id.ic_notification)
    TextView notification;
    public Handler handler;
    boolean hidePending;

    private int chatCount;
    private int noticeCount;
    private int totalCount;
    private boolean visible;
    private boolean forceShowMail;

    public ShareMenuView(Context context) {
        this(context, null);
    }

    public ShareMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShareMenuView, defStyleAttr, 0);
        forceShowMail = a.getBoolean(R.styleable.ShareMenuView_forceShowMail, false);
        LayoutInflater.from(context).inflate(R.layout.view_acitivy_share, this, true);
        // Binding must come before updateCounts, which touches share, mail and notification.
        ButterKnife.bind(this, this);
        updateCounts(FrodoNotificationManager.getInstance().getChatCount(), FrodoNotificationManager.getInstance().getNotificationCount());

        setOnClickListener(v -> {
            // The visible icon decides the action: mail leads to login or the notifications page,
            // share goes to the listener.
            if (mail.getVisibility() == View.VISIBLE) {
                if (!FrodoAccountManager.getInstance().isLogin()) {
                    LoginActivity.start(ShareMenuView.this.getContext(), "notification");
                } else {
                    // Clicking mail ends the temporary mail display at once and cancels the
                    // delayed revert.
                    hidePending = false;
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                    updateCounts(chatCount, noticeCount);

                    try {
                        openNotifications();
                    } catch (Exception e) {
                        LogUtils.errorWithException("ShareMenuView", e);
                        CrashReport.postCatchedException(e);
                    }
                }
            } else {
                if (clickListener != null) {
                    clickListener.onClickShare();
                }
            }
        });
    }

    public void setShareMenuClickListener(ShareMenuViewClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setForceShowMail(boolean forceShowMail) {
        this.forceShowMail = forceShowMail;
        updateCounts(FrodoNotificationManager.getInstance().getChatCount(), FrodoNotificationManager.getInstance().getNotificationCount());

    }

    public final void updateCounts(int chatCount, int noticeCount) {
        this.chatCount = chatCount;
        this.noticeCount = noticeCount;
        this.totalCount = this.chatCount + this.noticeCount;

        // Exactly one of share and mail is visible; hidePending or forceShowMail selects mail.
        share.setVisibility(hidePending || forceShowMail ? GONE : VISIBLE);
        mail.setVisibility(hidePending || forceShowMail ? VISIBLE : GONE);
        notification.setVisibility(totalCount > 0 ? VISIBLE : GONE);
        notification.setText(String.valueOf(totalCount));
    }

    public void onEventMainThread(BusProvider.BusEvent busEvent) {
        if (busEvent == null) {
            return;
        }

        // notification counts were updated
        if (busEvent.type == 1126) {
            LogUtils.debug("ShareMenuView", "get event BUS_EVENT_UPDATE_FRODO_NOTIFICATION, isVisible=" + visible);
            // Events are handled only while the window is visible; onWindowVisibilityChanged
            // rereads the counts when it becomes visible again.
            if (visible) {
                int chatCount = FrodoNotificationManager.getInstance().getChatCount();
                int noticeCount = FrodoNotificationManager.getInstance().getNotificationCount();
                int totalCount = chatCount + noticeCount;

                if (!forceShowMail) {
                    if (totalCount > 0) {
                        // New unread counts show the mail icon for 3 seconds, and each further
                        // event restarts the timer.
                        hidePending = true;
                        if (handler == null) {
                            handler = new Handler();
                        }
                        handler.removeCallbacksAndMessages(null);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The runnable shows the counts captured when it was posted, not
                                // counts read at run time.
                                hidePending = false;
                                updateCounts(chatCount, noticeCount);
                            }
                        }, 3000);
                    } else if (chatCount == 0) {
                        hidePending = false;
                        if (handler != null) {
                            handler.removeCallbacksAndMessages(null);
                        }
                    }
                }

                updateCounts(chatCount, noticeCount);
            }
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        visible = visibility == VISIBLE;
        if (visible) {
            updateCounts(FrodoNotificationManager.getInstance().getChatCount(),
                    FrodoNotificationManager.getInstance().getNotificationCount());

            // The guard keeps a repeated VISIBLE from registering twice. Hidden windows
            // unregister, so updates are missed until the next VISIBLE rereads the counts.
            if (!BusProvider.getBus().isRegistered(this)) {
                BusProvider.getBus().register(this);
            }
        } else {
            BusProvider.getBus().unregister(this);
        }
    }

    public static void openNotifications() {
        int chatCount = FrodoNotificationManager.getInstance().getChatCount();
        int noticeCount = FrodoNotificationManager.getInstance().getNotificationCount();

        // Opens the chat tab only when there are chats and no notices. Every other case, including
        // both zero, opens the notice tab.
        if (chatCount > 0 && noticeCount == 0) {
            Utils.openUri("douban://talderex.com/mine/notifications#chat");
        } else {
            Utils.openUri("douban://talderex.com/mine/notifications#notice");
        }
    }

    public final void setIconTheme(boolean isLightColorScheme) {
        if (isLightColorScheme) {
            share.setImageResource(R.drawable.ic_more_black90);
            mail.setImageResource(R.drawable.ic_mail_black90);
        } else {
            share.setImageResource(R.drawable.ic_more_white);
            mail.setImageResource(R.drawable.ic_mail_white100);
        }
    }


    /** Dark icons, for a light bar behind them. */
    public final void setDarkIcon(boolean dark) {
        setIconTheme(dark);
    }

    public final void setLightMode(boolean lightColorScheme) {
        setIconTheme(lightColorScheme);
    }

    /** With the toolbar title shown the bar is light, so the icons turn dark. */
    public final void setShowToolbarTitle(boolean showTitle) {
        setIconTheme(showTitle);
    }

    public interface ShareMenuViewClickListener {
        void onClickShare();
    }

}
