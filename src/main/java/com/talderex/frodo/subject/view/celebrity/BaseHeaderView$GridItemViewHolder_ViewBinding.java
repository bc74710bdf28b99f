/*
 * Binds a photo tile holder by finding its shadow layout and image view by id in the item view.
 * findRequiredViewAsType throws if either view is missing or is of another class.
 */
package com.talderex.frodo.subject.view.celebrity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.ShadowLayout;
import com.talderex.frodo.subject.R;

public class BaseHeaderView$GridItemViewHolder_ViewBinding implements Unbinder {
   private BaseHeaderView.GridItemViewHolder target;

   public BaseHeaderView$GridItemViewHolder_ViewBinding(BaseHeaderView.GridItemViewHolder target, View view) {
      this.target = target;
      target.mImageLayout = Utils.findRequiredViewAsType(view, R.id.image_layout, "field 'mImageLayout'", ShadowLayout.class);
      target.image = Utils.findRequiredViewAsType(view, R.id.image, "field 'image'", ImageView.class);
   }

   /**
    * Runs only once: it clears the holder's fields and its own target, so a second call throws
    * IllegalStateException.
    */
   @Override
   public void unbind() {
      BaseHeaderView.GridItemViewHolder target = this.target;
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.mImageLayout = null;
         target.image = null;
      }
   }
}
