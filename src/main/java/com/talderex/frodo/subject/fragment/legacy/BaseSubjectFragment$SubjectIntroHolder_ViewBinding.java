/*
 * Connects a BaseSubjectFragment.SubjectIntroHolder to the four views of the intro row, and lets
 * go of them again through ButterKnife's Unbinder contract. Lookups throw when an id is missing or
 * has the wrong class. unbind nulls the fields and the target, so a second unbind throws.
 */
package com.talderex.frodo.subject.fragment.legacy;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.view.MonitoringTextView;

public class BaseSubjectFragment$SubjectIntroHolder_ViewBinding implements Unbinder {
  private BaseSubjectFragment.SubjectIntroHolder target;

  @UiThread
  public BaseSubjectFragment$SubjectIntroHolder_ViewBinding(BaseSubjectFragment.SubjectIntroHolder target,
      View source) {
    this.target = target;

    target.mBriefLayout = Utils.findRequiredViewAsType(source, R.id.brief_layout, "field 'mBriefLayout'", RelativeLayout.class);
    target.mBriefTitle = Utils.findRequiredViewAsType(source, R.id.brief_title, "field 'mBriefTitle'", TextView.class);
    // brief_content must be a MonitoringTextView, because the holder calls its setCopyrightInfo.
    target.mBriefContent = Utils.findRequiredViewAsType(source, R.id.brief_content, "field 'mBriefContent'", MonitoringTextView.class);
    target.mBriefReport = Utils.findRequiredViewAsType(source, R.id.brief_report, "field 'mBriefReport'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseSubjectFragment.SubjectIntroHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Forgotten first, so a repeated unbind reaches the exception above.
    this.target = null;

    target.mBriefLayout = null;
    target.mBriefTitle = null;
    target.mBriefContent = null;
    target.mBriefReport = null;
  }
}
