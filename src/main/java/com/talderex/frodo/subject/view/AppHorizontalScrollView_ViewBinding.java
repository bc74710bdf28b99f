/*
 * Butterknife binding for AppHorizontalScrollView. The constructor finds the title and recycler
 * views in source and fails if either is missing or of the wrong type. unbind clears both fields
 * again.
 */
package com.talderex.frodo.subject.view;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class AppHorizontalScrollView_ViewBinding implements Unbinder {
  private AppHorizontalScrollView target;

  @UiThread
  public AppHorizontalScrollView_ViewBinding(AppHorizontalScrollView target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mSubjectRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mSubjectRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppHorizontalScrollView target = this.target;
    // A second unbind throws, because the first one sets target to null before it clears the view
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mSubjectRecyclerView = null;
  }
}
