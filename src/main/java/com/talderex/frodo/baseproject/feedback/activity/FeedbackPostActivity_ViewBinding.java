/*
 * Copies nine view references from an inflated layout into a FeedbackPostActivity's fields and
 * later clears them. The constructor does every lookup at once against the source view, so the
 * activity's fields are usable as soon as it returns. unbind reverses this by setting the same
 * fields to null. One binding instance covers one bind/unbind cycle, because unbind drops its
 * target and refuses to run twice.
 */
package com.talderex.frodo.baseproject.feedback.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.feedback.FeedbackUploadPhotosView;
import com.talderex.frodo.baseproject.view.DrawableCenterTextView;

public class FeedbackPostActivity_ViewBinding implements Unbinder {
    private FeedbackPostActivity target;

    public FeedbackPostActivity_ViewBinding(FeedbackPostActivity target, View source) {
        this.target = target;

        // Each lookup finds the view by id under source and casts it to the given class. The
        // quoted field name only feeds the error ButterKnife raises when the view is missing or
        // has another type.
        target.mCategory = Utils.findRequiredViewAsType(source, R.id.category, "field 'mCategory'", TextView.class);
        target.mSuggestion = Utils.findRequiredViewAsType(source, R.id.suggestion, "field 'mSuggestion'", DrawableCenterTextView.class);
        target.mHelp = Utils.findRequiredViewAsType(source, R.id.help, "field 'mHelp'", DrawableCenterTextView.class);
        target.mComplain = Utils.findRequiredViewAsType(source, R.id.complain, "field 'mComplain'", DrawableCenterTextView.class);
        target.mPhotosView = Utils.findRequiredViewAsType(source, R.id.image_adder, "field 'mPhotosView'", FeedbackUploadPhotosView.class);
        target.mContentDetail = Utils.findRequiredViewAsType(source, R.id.content_detail, "field 'mContentDetail'", EditText.class);
        target.mContactInformation = Utils.findRequiredViewAsType(source, R.id.contact_information, "field 'mContactInformation'", EditText.class);
        target.mSubmit = Utils.findRequiredViewAsType(source, R.id.submit, "field 'mSubmit'", TextView.class);
        target.mFixedReportContent = Utils.findRequiredViewAsType(source, R.id.fixed_report_content, "field 'mFixedReportContent'", TextView.class);
    }

    @Override
    public void unbind() {
        FeedbackPostActivity target = this.target;
        // A second unbind throws instead of passing silently, so the caller must not unbind the
        // same binding twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCategory = null;
        target.mSuggestion = null;
        target.mHelp = null;
        target.mComplain = null;
        target.mPhotosView = null;
        target.mContentDetail = null;
        target.mContactInformation = null;
        target.mSubmit = null;
        target.mFixedReportContent = null;
    }
}
