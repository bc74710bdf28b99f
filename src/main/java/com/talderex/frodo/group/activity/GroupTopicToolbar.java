package com.talderex.frodo.group.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.talderex.frodo.baseproject.share.ShareDialog;
import com.talderex.frodo.fangorns.model.IShareToolbar;

/**
 * Toolbar entry for a share dialog. The constructor resolves an icon and an optional title and tip
 * from resource ids, and the IShareToolbar getters return them. The tip colour comes from a
 * highlight flag, and a click on the entry runs the stored listener.
 */
public class GroupTopicToolbar implements IShareToolbar {
    Context context;
    Drawable icon;
    View.OnClickListener listener;
    String title;
    String tip;
    boolean tipHighlighted;

    public GroupTopicToolbar(Context context, int resId, int title, int tip, boolean highlighted, View.OnClickListener listener) {
        this.context = context;
        // A resource id of 0 or less leaves the title null; the same rule applies to the tip.
        if (title > 0) {
            this.title = context.getResources().getString(title);
        }
        if (tip > 0) {
            this.tip = context.getResources().getString(tip);
        }
        this.tipHighlighted = highlighted;
        this.listener = listener;
        // The icon id is resolved with no check, so it must be a valid drawable resource.
        this.icon = context.getResources().getDrawable(resId);
    }

    /**
     * The action runs when the toolbar entry is clicked.
     */
    public GroupTopicToolbar(Context context, int resId, int title, int tip, boolean highlighted, final Runnable action) {
        // The lambda adapts the Runnable to a click listener and ignores the view it receives.
        this(context, resId, title, tip, highlighted, v -> action.run());
    }

    @Override
    public Drawable getToolbarDrawable() {
        return this.icon;
    }

    @Override
    public String getToolbarTitle() {
        return this.title;
    }

    @Override
    public String getToolbarTip() {
        return this.tip;
    }

    @Override
    public int getToolbarTipColor() {
        if (this.tipHighlighted) {
            return ShareDialog.colorGreen;
        }
        return ShareDialog.colorRed;
    }

    @Override
    public void onClickToolbar() {
        if (this.listener != null) {
            // The click is forwarded with a null view, so listeners passed here must not read it;
            // the Runnable adapter never does.
            this.listener.onClick(null);
        }
    }
}
