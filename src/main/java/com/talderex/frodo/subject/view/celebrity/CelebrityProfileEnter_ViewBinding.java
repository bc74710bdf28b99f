/*
 * Finds the card's entry layout, avatar, name and follower views by id and assigns them to its
 * fields, throwing if any view is absent or of another class; unbind reverses this once.
 */
package com.talderex.frodo.subject.view.celebrity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.VipFlagAvatarView;
import com.talderex.frodo.subject.R;

public class CelebrityProfileEnter_ViewBinding implements Unbinder {
   private CelebrityProfileEnter target;

   public CelebrityProfileEnter_ViewBinding(CelebrityProfileEnter target, View view) {
      this.target = target;
      target.mProfileEntryLayout = Utils.findRequiredViewAsType(view, R.id.profile_entry_layout, "field 'mProfileEntryLayout'", RelativeLayout.class);
      target.mUserAvatar = Utils.findRequiredViewAsType(view, R.id.user_avatar, "field 'mUserAvatar'", VipFlagAvatarView.class);
      target.mUserName = Utils.findRequiredViewAsType(view, R.id.user_name, "field 'mUserName'", TextView.class);
      target.mUserFollowers = Utils.findRequiredViewAsType(view, R.id.user_followers, "field 'mUserFollowers'", TextView.class);
   }

   /**
    * After the first call both the fields and the stored target are null, so a repeat call throws
    * IllegalStateException and the card's views can no longer be used.
    */
   @Override
   public void unbind() {
      CelebrityProfileEnter target = this.target;
      if(target == null) {
         throw new IllegalStateException("Bindings already cleared.");
      } else {
         this.target = null;
         target.mProfileEntryLayout = null;
         target.mUserAvatar = null;
         target.mUserName = null;
         target.mUserFollowers = null;
      }
   }
}
