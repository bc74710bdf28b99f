/*
 * Binds the trailing-tile holder by finding its layout and its total text view by id in the item
 * view, and throws if either is missing or of another class.
 */
package com.talderex.frodo.subject.view.celebrity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.subject.R;

public class BaseHeaderView$MorePhotoHolder_ViewBinding implements Unbinder {
   private BaseHeaderView.MorePhotoHolder target;

   public BaseHeaderView$MorePhotoHolder_ViewBinding(BaseHeaderView.MorePhotoHolder target, View view) {
      this.target = target;
      target.morePhotoLayout = Utils.findRequiredViewAsType(view, R.id.more_photo_layout, "field 'morePhotoLayout'", LinearLayout.class);
      target.total = Utils.findRequiredViewAsType(view, R.id.total, "field 'total'", TextView.class);
   }

   /**
    * Nulls the holder's views and the stored target, so calling it again finds the target null and
    * throws.
    */
   @Override
   public void unbind() {
      BaseHeaderView.MorePhotoHolder target = this.target;
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.morePhotoLayout = null;
         target.total = null;
      }
   }
}
