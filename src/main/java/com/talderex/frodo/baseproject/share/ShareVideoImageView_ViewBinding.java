/*
 * ButterKnife view binding for ShareVideoImageView. The constructor looks up the five child views
 * by id in source and stores them in the view's package-visible fields. unbind clears those fields
 * and the stored target.
 */
package com.talderex.frodo.baseproject.share;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.R;

public class ShareVideoImageView_ViewBinding implements Unbinder {
   private ShareVideoImageView target;

   public ShareVideoImageView_ViewBinding(ShareVideoImageView target, View source) {
      this.target = target;

      // Each lookup is a required lookup, so a missing id or a view of another type fails here
      // instead of leaving a null field.
      target.authorName = Utils.findRequiredViewAsType(source, R.id.author_name, "field 'authorName'", TextView.class);
      target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
      target.coverImage = Utils.findRequiredViewAsType(source, R.id.cover_image, "field 'coverImage'", ImageView.class);
      target.topicName = Utils.findRequiredViewAsType(source, R.id.topic_name, "field 'topicName'", TextView.class);
      target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'bottomLayout'", RelativeLayout.class);
   }

   @Override
   public void unbind() {
      ShareVideoImageView target = this.target;
      // A second unbind throws. The target is set to null before the fields are cleared, which is
      // what lets a repeat call detect that the bindings are already cleared.
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.authorName = null;
         target.time = null;
         target.coverImage = null;
         target.topicName = null;
         target.bottomLayout = null;
      }
   }
}
