/*
 * Looks up the fragment's list, loading animation, footer and thin progress bar in its root view
 * and stores them into its fields, then nulls those fields on unbind. findRequiredViewAsType
 * throws when an id is absent or the view has another type, so a layout lacking any of these views
 * fails at bind time rather than at first use.
 */
package com.talderex.frodo.subject.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.LoadingLottieView;
import com.talderex.frodo.subject.R;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public class PhotosGridFragment_ViewBinding implements Unbinder {
  private PhotosGridFragment target;

  public PhotosGridFragment_ViewBinding(PhotosGridFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.mLoadingLottie = Utils.findRequiredViewAsType(source, R.id.loading_lottie, "field 'mLoadingLottie'", LoadingLottieView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", FooterView.class);
    target.smoothProgressBar = Utils.findRequiredViewAsType(source, R.id.smooth_progress_bar, "field 'smoothProgressBar'", SmoothProgressBar.class);
  }

  @Override
  public void unbind() {
    PhotosGridFragment target = this.target;
    // Unbind works once: the target reference is dropped first, so a second call finds null and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.mLoadingLottie = null;
    target.progressBar = null;
    target.smoothProgressBar = null;
  }
}
