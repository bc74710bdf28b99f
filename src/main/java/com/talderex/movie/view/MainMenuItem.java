/*
 * A custom menu-item view with an icon and a notification-count badge. It is attached to a
 * MenuItem as that item's action view. Child views are bound once inflation finishes, so the
 * setters need an inflated instance. fromMenuItem returns the view and records the MenuItem it
 * belongs to, so click handlers can read it back later.
 */
package com.talderex.movie.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talderex.movie.R;

public class MainMenuItem extends RelativeLayout {
    @BindView(R.id.notification_count)
    public TextView mNotificationCount;
    @BindView(R.id.icon)
    ImageView mIcon;

    private MenuItem menuItem;

    public MainMenuItem(Context context) {
        super(context);
    }

    public MainMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns null for a null item or an item with no action view. The cast throws
     * ClassCastException if the action view is some other type. On success it stores the item as a
     * back-reference that getMenuItem returns.
     */
    public static MainMenuItem fromMenuItem(MenuItem item) {
        if (item == null) {
            return null;
        }

        MainMenuItem menuItem = (MainMenuItem) item.getActionView();
        if (menuItem != null) {
            menuItem.menuItem = item;
        }
        return menuItem;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding waits until the children exist; the view is both the target and the view
        // searched, so mIcon and mNotificationCount stay null until this runs.
        ButterKnife.bind(this, this);
    }

    public void setIcon(int iconResId) {
        mIcon.setImageResource(iconResId);
    }

    public void setNotificationText(String text) {
        // The badge is forced visible on every call, even for an empty string; no method here
        // hides it.
        mNotificationCount.setVisibility(VISIBLE);
        mNotificationCount.setText(text);
    }

    public MenuItem getMenuItem() {
        return menuItem;
    }
}
