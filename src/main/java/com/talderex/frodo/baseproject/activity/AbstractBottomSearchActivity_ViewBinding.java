/*
 * Binds the search activity's view fields to the views found by ID in the given root view, and
 * clears them again on unbind. The constructor fills each of the twelve fields; unbind nulls the
 * same fields and can run only once per binding.
 */
package com.talderex.frodo.baseproject.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;
import com.talderex.frodo.baseproject.view.EmptyView;
import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.newrecylview.EndlessRecyclerView;

public class AbstractBottomSearchActivity_ViewBinding implements Unbinder {
  private AbstractBottomSearchActivity target;

  /**
   * Each lookup uses ButterKnife's required-view helper, which fails with an error naming the
   * field when the ID is missing or the view has another type, so the layout must hold all twelve
   * views.
   */
  public AbstractBottomSearchActivity_ViewBinding(AbstractBottomSearchActivity target,
      View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
    target.mBottomSheetContainer = Utils.findRequiredViewAsType(source, R.id.bottom_sheet_container, "field 'mBottomSheetContainer'", RelativeLayout.class);
    target.mClose = Utils.findRequiredViewAsType(source, R.id.close, "field 'mClose'", ImageView.class);
    target.mQuery = Utils.findRequiredViewAsType(source, R.id.edit_text, "field 'mQuery'", EditText.class);
    target.mSearchList = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mSearchList'", EndlessRecyclerView.class);
    target.mEmptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'mEmptyView'", EmptyView.class);
    target.mFooter = Utils.findRequiredViewAsType(source, R.id.footer, "field 'mFooter'", FooterView.class);
    target.mTypeContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mTypeContainer'", LinearLayout.class);
    target.mAll = Utils.findRequiredViewAsType(source, R.id.all, "field 'mAll'", TextView.class);
    target.mMovie = Utils.findRequiredViewAsType(source, R.id.movie, "field 'mMovie'", TextView.class);
    target.mBook = Utils.findRequiredViewAsType(source, R.id.book, "field 'mBook'", TextView.class);
    target.mMusic = Utils.findRequiredViewAsType(source, R.id.music, "field 'mMusic'", TextView.class);
  }

  @Override
  public void unbind() {
    AbstractBottomSearchActivity target = this.target;
    // The target is cleared on the first call, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be released while the activity object is still referenced.
    target.mTitle = null;
    target.mBottomSheetContainer = null;
    target.mClose = null;
    target.mQuery = null;
    target.mSearchList = null;
    target.mEmptyView = null;
    target.mFooter = null;
    target.mTypeContainer = null;
    target.mAll = null;
    target.mMovie = null;
    target.mBook = null;
    target.mMusic = null;
  }
}
