/*
 * Binds AuthorDetailFragment's views for ButterKnife. The constructor looks up each required view
 * by id in source, casts it and stores it in the matching fragment field. It also routes clicks on
 * collection_container to onCollectionClick. unbind reverses this by clearing every field and the
 * click listener, and it may run only once.
 */
package com.talderex.frodo.subject.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.FooterView;
import com.talderex.frodo.baseproject.view.ShadowLayout;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.subject.view.celebrity.CelebrityProfileEnter;

public class AuthorDetailFragment_ViewBinding implements Unbinder {
  /**
   * Cleared on unbind, so a null value marks the binding as already released.
   */
  private AuthorDetailFragment target;

  /**
   * Held so unbind can detach the click listener set in the constructor.
   */
  private View clickView;

  public AuthorDetailFragment_ViewBinding(final AuthorDetailFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted text names the field in that error message.
    target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
    target.mBrief = Utils.findRequiredViewAsType(source, R.id.brief, "field 'mBrief'", TextView.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'mIcon'", ImageView.class);
    target.mCollectionButton = Utils.findRequiredViewAsType(source, R.id.collection_button, "field 'mCollectionButton'", TextView.class);
    target.mCollectionCount = Utils.findRequiredViewAsType(source, R.id.collection_count, "field 'mCollectionCount'", TextView.class);
    target.mCollectionLayout = Utils.findRequiredViewAsType(source, R.id.collection_layout, "field 'mCollectionLayout'", LinearLayout.class);
    // The collection container is looked up once and used both for the field and for the click
    // handler.
    View view = Utils.findRequiredView(source, R.id.collection_container, "field 'mCollectionContainer' and method 'onCollectionClick'");
    target.mCollectionContainer = Utils.castView(view, R.id.collection_container, "field 'mCollectionContainer'", ShadowLayout.class);
    clickView = view;
    // The debouncing listener filters rapid repeat clicks before calling onCollectionClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public final void doClick(View v) {
        target.onCollectionClick();
      }
    });
    target.mIntro = Utils.findRequiredViewAsType(source, R.id.intro, "field 'mIntro'", TextView.class);
    target.mVerifyUserTitle = Utils.findRequiredViewAsType(source, R.id.verify_user_title, "field 'mVerifyUserTitle'", TextView.class);
    target.mVerifyUser = Utils.findRequiredViewAsType(source, R.id.verify_user, "field 'mVerifyUser'", CelebrityProfileEnter.class);
    target.mWorksList = Utils.findRequiredViewAsType(source, R.id.works_list, "field 'mWorksList'", RecyclerView.class);
    target.mWorksContainer = Utils.findRequiredViewAsType(source, R.id.works_container, "field 'mWorksContainer'", LinearLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", NestedScrollView.class);
    target.mAllWorks = Utils.findRequiredViewAsType(source, R.id.all_works, "field 'mAllWorks'", TextView.class);
    target.mFooterView = Utils.findRequiredViewAsType(source, R.id.footer_view, "field 'mFooterView'", FooterView.class);
    // The intro container is stored as a plain View, so no cast is needed.
    target.mIntroContainer = Utils.findRequiredView(source, R.id.intro_container, "field 'mIntroContainer'");
  }

  @Override
  public void unbind() {
    AuthorDetailFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAvatar = null;
    target.mName = null;
    target.mBrief = null;
    target.mIcon = null;
    target.mCollectionButton = null;
    target.mCollectionCount = null;
    target.mCollectionLayout = null;
    target.mCollectionContainer = null;
    target.mIntro = null;
    target.mVerifyUserTitle = null;
    target.mVerifyUser = null;
    target.mWorksList = null;
    target.mWorksContainer = null;
    target.mScrollView = null;
    target.mAllWorks = null;
    target.mFooterView = null;
    target.mIntroContainer = null;

    // Detaching the listener drops the view's reference to the fragment.
    clickView.setOnClickListener(null);
    clickView = null;
  }
}
