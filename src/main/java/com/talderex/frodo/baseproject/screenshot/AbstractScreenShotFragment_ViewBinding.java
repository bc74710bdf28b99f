/*
 * Connects the screenshot fragment's nine view fields to views found by id in the inflated layout.
 * The constructor looks each one up as required and with the expected type. unbind clears every
 * field and throws if it is called a second time.
 */
package com.talderex.frodo.baseproject.screenshot;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.FooterView;

public class AbstractScreenShotFragment_ViewBinding implements Unbinder {
    private AbstractScreenShotFragment target;

    /**
     * Each lookup names its field in the message used when the view is missing or has the wrong
     * type.
     */
    public AbstractScreenShotFragment_ViewBinding(AbstractScreenShotFragment target, View source) {
        this.target = target;

        target.mParent = Utils.findRequiredViewAsType(source, R.id.percentRelativeLayout, "field 'mParent'", ConstraintLayout.class);
        target.mBackground = Utils.findRequiredViewAsType(source, R.id.background, "field 'mBackground'", LinearLayout.class);
        target.mShare = Utils.findRequiredView(source, R.id.share, "field 'mShare'");
        target.mSave = Utils.findRequiredView(source, R.id.save, "field 'mSave'");
        target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
        target.title = Utils.findRequiredView(source, R.id.title, "field 'title'");
        target.cardFrame = Utils.findRequiredViewAsType(source, R.id.card_frame, "field 'cardFrame'", FrameLayout.class);
        target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", FooterView.class);
        target.placeHolder = Utils.findRequiredViewAsType(source, R.id.place_holder, "field 'placeHolder'", ImageView.class);
    }

    @Override
    public void unbind() {
        AbstractScreenShotFragment target = this.target;
        // The target is cleared first, so a repeated unbind is detected rather than silently
        // nulling fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mParent = null;
        target.mBackground = null;
        target.mShare = null;
        target.mSave = null;
        target.divider = null;
        target.title = null;
        target.cardFrame = null;
        target.loading = null;
        target.placeHolder = null;
    }
}
