/*
 * Butter Knife binding for IntroHolder. The constructor looks up each of the five annotated views
 * by id in the item view and assigns it to the holder's field, failing when a view is missing or
 * has another type. unbind nulls all five fields again.
 */
package com.talderex.frodo.subject.structure.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.view.MonitoringTextView;

public class IntroHolder_ViewBinding implements Unbinder {
    private IntroHolder target;

    public IntroHolder_ViewBinding(IntroHolder target, View source) {
        this.target = target;

        target.mBriefTitle = Utils.findRequiredViewAsType(source, R.id.brief_title, "field 'mBriefTitle'", TextView.class);
        target.mBriefContent = Utils.findRequiredViewAsType(source, R.id.brief_content, "field 'mBriefContent'", MonitoringTextView.class);
        target.mBriefReport = Utils.findRequiredViewAsType(source, R.id.brief_report, "field 'mBriefReport'", TextView.class);
        target.mArrow = Utils.findRequiredViewAsType(source, R.id.arrow, "field 'mArrow'", ImageView.class);
        target.mBriefContainer = Utils.findRequiredViewAsType(source, R.id.title_container, "field 'mBriefContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        IntroHolder target = this.target;
        // Unbinding works once: the target reference is cleared first, so a second call throws
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBriefTitle = null;
        target.mBriefContent = null;
        target.mBriefReport = null;
        target.mArrow = null;
        target.mBriefContainer = null;
    }
}
