/*
 * Fills the ceremony toolbar layout's toolbar, header view and title container fields by looking
 * each one up by id in the given view. Each lookup throws when its view is missing or of another
 * type. unbind() nulls the three fields and the target, and once target is null any further call
 * throws IllegalStateException.
 */
package com.talderex.frodo.subject.view.celebrity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class CeremonyHeaderToolBarLayout_ViewBinding implements Unbinder {
   private CeremonyHeaderToolBarLayout target;

   public CeremonyHeaderToolBarLayout_ViewBinding(CeremonyHeaderToolBarLayout target, View source) {
      this.target = target;

      target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
      target.mHeaderView = Utils.findRequiredViewAsType(source, R.id.header_view, "field 'mHeaderView'", CeremonyHeaderView.class);
      target.mTitleContainer = Utils.findRequiredViewAsType(source, R.id.title_container, "field 'mTitleContainer'", FrameLayout.class);
   }

   @Override
   public void unbind() {
      CeremonyHeaderToolBarLayout target = this.target;
      if (target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         // Cleared first, so a second unbind reaches the throwing branch.
         this.target = null;
         target.mToolBar = null;
         target.mHeaderView = null;
         target.mTitleContainer = null;
      }
   }
}
