/*
 * Attaches the header's eight views, found by id in the inflated header, to its fields, and clears
 * them on unbind. Each lookup throws if its view is missing, and every typed lookup also throws if
 * the view is of another class. After unbind the fields are null, so header methods that use them
 * cannot run.
 */
package com.talderex.frodo.subject.view.celebrity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.ShadowLayout;
import com.talderex.frodo.subject.R;

public class BaseHeaderView_ViewBinding implements Unbinder {
   private BaseHeaderView target;

   public BaseHeaderView_ViewBinding(BaseHeaderView target, View view) {
      this.target = target;
      target.mBackground = Utils.findRequiredViewAsType(view, R.id.background, "field 'mBackground'", RelativeLayout.class);
      target.mHeaderGallery = Utils.findRequiredViewAsType(view, R.id.header_gallery, "field 'mHeaderGallery'", RecyclerView.class);
      target.mImageLayout = Utils.findRequiredViewAsType(view, R.id.image_layout, "field 'mImageLayout'", ShadowLayout.class);
      target.mHeaderImage = Utils.findRequiredViewAsType(view, R.id.header_image, "field 'mHeaderImage'", ImageView.class);
      target.mBackGroundImage = Utils.findRequiredViewAsType(view, R.id.background_image, "field 'mBackGroundImage'", ImageView.class);
      target.mMoreLayout = Utils.findRequiredViewAsType(view, R.id.more_layout, "field 'mMoreLayout'", LinearLayout.class);
      target.mMore = Utils.findRequiredViewAsType(view, R.id.more, "field 'mMore'", TextView.class);
      // Assigned as a plain View, so no type check applies to this one.
      target.mBottomView = Utils.findRequiredView(view, R.id.bottom_divider, "field 'mBottomView'");
   }

   @Override
   public void unbind() {
      BaseHeaderView target = this.target;
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         // Clearing the target first makes any second unbind hit the null check and throw.
         this.target = null;
         target.mBackground = null;
         target.mHeaderGallery = null;
         target.mImageLayout = null;
         target.mHeaderImage = null;
         target.mBackGroundImage = null;
         target.mMoreLayout = null;
         target.mMore = null;
         target.mBottomView = null;
      }
   }
}
