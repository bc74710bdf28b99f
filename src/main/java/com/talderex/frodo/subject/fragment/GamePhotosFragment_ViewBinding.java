/*
 * Finds the fragment's grid view and progress bar in the inflated layout and stores them on the
 * fragment. unbind clears both fields.
 */
package com.talderex.frodo.subject.fragment;

import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public class GamePhotosFragment_ViewBinding implements Unbinder {
  private GamePhotosFragment target;

  public GamePhotosFragment_ViewBinding(GamePhotosFragment target, View source) {
    this.target = target;

    target.mGridView = Utils.findRequiredViewAsType(source, R.id.grid_view, "field 'mGridView'", GridView.class);
    target.mSmoothProgressBar = Utils.findRequiredViewAsType(source, R.id.smooth_progress_bar, "field 'mSmoothProgressBar'", SmoothProgressBar.class);
  }

  @Override
  public void unbind() {
    GamePhotosFragment target = this.target;
    // The target is dropped before the fields are cleared, so a second unbind finds it null and
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGridView = null;
    target.mSmoothProgressBar = null;
  }
}
