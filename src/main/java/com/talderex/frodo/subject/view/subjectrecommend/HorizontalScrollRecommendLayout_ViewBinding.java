/*
 * Fills the layout's title, list and loading footer fields from the inflated view by id, throwing
 * if any is missing or has the wrong type, and clears them on unbind.
 */
package com.talderex.frodo.subject.view.subjectrecommend;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.subject.R;

public class HorizontalScrollRecommendLayout_ViewBinding implements Unbinder {
  private HorizontalScrollRecommendLayout target;

  @UiThread
  public HorizontalScrollRecommendLayout_ViewBinding(HorizontalScrollRecommendLayout target,
      View source) {
    this.target = target;

    target.mRecommendTitle = Utils.findRequiredViewAsType(source, R.id.recommend_title, "field 'mRecommendTitle'", TextView.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", RecyclerView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", FooterView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HorizontalScrollRecommendLayout target = this.target;
    // Unbinding twice throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecommendTitle = null;
    target.mListView = null;
    target.mLoadingView = null;
  }
}
