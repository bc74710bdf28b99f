/*
 * Binds the activity's pager, select bar, tick, index text and finish button fields to views found
 * by id in the given source view, failing if a required view is missing or of the wrong type.
 * unbind clears the same fields again.
 */
package com.talderex.frodo.baseproject.gallery;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class GalleryDetailActivity_ViewBinding implements Unbinder {
    private GalleryDetailActivity target;

    /**
     * Each lookup passes the field's description, so an error message names the binding that
     * failed.
     */
    public GalleryDetailActivity_ViewBinding(GalleryDetailActivity target, View source) {
        this.target = target;

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'",
                ViewPager.class);
        target.mSelectLayout = Utils.findRequiredView(source, R.id.select_layout, "field 'mSelectLayout'");
        target.itemSelectLayout = Utils.findRequiredViewAsType(source, R.id.item_select_layout, "field 'itemSelectLayout'", FrameLayout.class);
        target.itemSelectText = Utils.findRequiredView(source, R.id.item_select_text, "field 'itemSelectText'");
        target.mUnselect = Utils.findRequiredViewAsType(source, R.id.unselect, "field 'mUnselect'",
                ImageView.class);
        target.mSelectIndex = Utils.findRequiredViewAsType(source, R.id.text, "field 'mSelectIndex'",
                TextView.class);
        target.finishedBtn = Utils.findRequiredViewAsType(source, R.id.finished_btn, "field 'finishedBtn'",
                TextView.class);
    }

    @Override
    public void unbind() {
        GalleryDetailActivity target = this.target;
        // target is nulled on the first call, so a second unbind throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
        target.mSelectLayout = null;
        target.itemSelectLayout = null;
        target.itemSelectText = null;
        target.mUnselect = null;
        target.mSelectIndex = null;
        target.finishedBtn = null;
    }
}
