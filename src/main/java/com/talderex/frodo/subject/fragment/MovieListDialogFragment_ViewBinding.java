/*
 * Binds MovieListDialogFragment's card container, subtitle and animation view from source, and
 * unbind drops those references. A second unbind throws.
 */
package com.talderex.frodo.subject.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.talderex.frodo.subject.R;

public class MovieListDialogFragment_ViewBinding implements Unbinder {
  private MovieListDialogFragment target;

  public MovieListDialogFragment_ViewBinding(MovieListDialogFragment target, View source) {
    this.target = target;

    // Each id must resolve under source to the stated class, which is a LottieAnimationView for
    // the animation, or the lookup throws.
    target.mCardContent = Utils.findRequiredViewAsType(source, R.id.card_content, "field 'mCardContent'", FrameLayout.class);
    target.mMovielistDialogSubtitle = Utils.findRequiredViewAsType(source, R.id.movie_list_dialog_subtitle, "field 'mMovielistDialogSubtitle'", TextView.class);
    target.mAnimationView = Utils.findRequiredViewAsType(source, R.id.animation_view, "field 'mAnimationView'", LottieAnimationView.class);
  }

  @Override
  public void unbind() {
    MovieListDialogFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields is what makes any repeated unbind throw.
    this.target = null;

    target.mCardContent = null;
    target.mMovielistDialogSubtitle = null;
    target.mAnimationView = null;
  }
}
