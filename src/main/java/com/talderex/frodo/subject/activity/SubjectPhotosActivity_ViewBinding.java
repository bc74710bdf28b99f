package com.talderex.frodo.subject.activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.widget.TitleCenterToolbar;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.view.SubjectPhotosTabView;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

/**
 * Binds six views of SubjectPhotosActivity by id. Each id must exist in the inflated layout with
 * the given type. mProgressBar is bound as a FooterView.
 */
public class SubjectPhotosActivity_ViewBinding implements Unbinder {
  private SubjectPhotosActivity target;

  public SubjectPhotosActivity_ViewBinding(SubjectPhotosActivity target, View source) {
    this.target = target;

    target.mBottomSheetContainer = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_container, "field 'mBottomSheetContainer'", FrameLayout.class);
    target.mSubjectToolbar = Utils.findRequiredViewAsType(source, R.id.subject_toolbar, "field 'mSubjectToolbar'", TitleCenterToolbar.class);
    target.mSubjectPhotosTabView = Utils.findRequiredViewAsType(source, R.id.photos_tab, "field 'mSubjectPhotosTabView'", SubjectPhotosTabView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", FooterView.class);
    target.mSmoothProgressBar = Utils.findRequiredViewAsType(source, R.id.smooth_progress_bar, "field 'mSmoothProgressBar'", SmoothProgressBar.class);
  }

  @Override
  public void unbind() {
    SubjectPhotosActivity target = this.target;
    // unbind is valid once. It nulls every bound field so the activity keeps no view references
    // afterwards; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBottomSheetContainer = null;
    target.mSubjectToolbar = null;
    target.mSubjectPhotosTabView = null;
    target.mRecyclerView = null;
    target.mProgressBar = null;
    target.mSmoothProgressBar = null;
  }
}
