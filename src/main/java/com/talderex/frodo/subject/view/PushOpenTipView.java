/*
 * A tip bar that asks the user to turn on push notifications and logs its exposure and clicks as
 * tracker events. The constructor inflates the layout, binds the views, records a
 * system_dialog_exposed event with kind push, and wires two click paths. The open button records
 * an ok click and opens the app's notification settings when some activity can handle that intent.
 * The close area records a cancel click. Both paths then call notifyListener, which reaches the
 * OnActionListener only through a weak reference, so the host must keep its own strong reference
 * to the listener.
 */
package com.talderex.frodo.subject.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.frodo.subject.R;
import com.talderex.frodo.utils.Res;
import com.talderex.frodo.utils.Tracker;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class PushOpenTipView extends RelativeLayout {
    @BindView(R.id.tip_content)
    RelativeLayout mTipContent;

    @BindView(R.id.close_tip_layout)
    FrameLayout mCloseTipLayout;

    @BindView(R.id.push_tip_title)
    TextView mPushTipTitle;

    @BindView(R.id.close_tip)
    ImageView mCloseTip;

    @BindView(R.id.open_btn)
    TextView mOpenBtn;

    /**
     * Held weakly so this view does not keep the listener alive; once the listener is collected,
     * notifyListener does nothing.
     */
    private WeakReference<OnActionListener> listenerRef;

    public PushOpenTipView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.view_push_open_tip, this, true);

        ButterKnife.bind(this);
        JSONObject tipExposedItems = new JSONObject();
        try {
            tipExposedItems.put("kind", "push");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logged once for each constructed view, at construction time rather than when the view is
        // shown.
        Tracker.trackEvent(getContext(), "system_dialog_exposed", tipExposedItems.toString());
        mOpenBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent notificationSettingIntent = new Intent();
                notificationSettingIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                // The package name is put under the older app_package key and under
                // Settings.EXTRA_APP_PACKAGE's key, with the uid alongside, so the settings screen
                // can identify the app across Android versions.
                notificationSettingIntent.putExtra("app_package", getContext().getPackageName());
                notificationSettingIntent.putExtra("app_uid", getContext().getApplicationInfo().uid);
                notificationSettingIntent.putExtra("android.provider.extra.APP_PACKAGE", getContext().getPackageName());
                // When no activity resolves, no click is logged and nothing launches, but the
                // listener is still notified below.
                if (notificationSettingIntent.resolveActivity(getContext().getPackageManager()) != null) {
                    JSONObject tipClickedItems = new JSONObject();
                    try {
                        tipClickedItems.put("kind", "push");
                        tipClickedItems.put("type", "ok");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Tracker.trackEvent(getContext(), "system_dialog_clicked", tipClickedItems.toString());
                    getContext().startActivity(notificationSettingIntent);
                }
                notifyListener();
            }
        });
        Drawable drawable = Res.getDrawable(R.drawable.ic_close_s);
        // SRC_IN tints every opaque pixel of the close icon with the black25 color.
        drawable.setColorFilter(new PorterDuffColorFilter(Res.getColor(R.color.black25), PorterDuff.Mode.SRC_IN));
        mCloseTip.setImageDrawable(drawable);
        mCloseTipLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject tipClickedItems = new JSONObject();
                try {
                    tipClickedItems.put("kind", "push");
                    tipClickedItems.put("type", "cancel");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Tracker.trackEvent(getContext(), "system_dialog_clicked", tipClickedItems.toString());
                notifyListener();
            }
        });
    }

    public void setOnActionListener(OnActionListener listener){
        // A null listener is ignored and keeps any earlier registration, so this method cannot
        // clear the listener.
        if (listener != null) {
            listenerRef = new WeakReference<>(listener);
        }
    }

    public void setPushTipTitle(String pushTipTile) {
        mPushTipTitle.setText(pushTipTile);
    }

    public final void notifyListener(){
        // Does nothing when no listener was set or when it has already been collected.
        if (listenerRef != null && listenerRef.get() != null) {
            listenerRef.get().onAction();
        }
    }

    public interface OnActionListener{
        void onAction();
    }
}
