/*
 * Connects UserSearchResultHolder's view fields to the views of an inflated row and later releases
 * them. The constructor looks up each id in source, fails if a view is missing or of the wrong
 * type, and stores each match in its field. unbind nulls every field and the stored target, so the
 * holder stops referencing its views.
 */
package com.talderex.frodo.search.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.search.R;

public class UserSearchResultHolder_ViewBinding implements Unbinder {
    private UserSearchResultHolder target;

    public UserSearchResultHolder_ViewBinding(UserSearchResultHolder target, View source) {
        this.target = target;

        target.mAvatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'mAvatar'", ImageView.class);
        target.mTypeName = Utils.findRequiredViewAsType(source, R.id.type_name, "field 'mTypeName'", TextView.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.name, "field 'mName'", TextView.class);
        target.mDesc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'mDesc'", TextView.class);
        target.mLocation = Utils.findRequiredViewAsType(source, R.id.location, "field 'mLocation'", TextView.class);
        target.mFollow = Utils.findRequiredViewAsType(source, R.id.follow, "field 'mFollow'", TextView.class);
    }

    @Override
    public void unbind() {
        UserSearchResultHolder target = this.target;
        // A second unbind throws, because target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mAvatar = null;
        target.mTypeName = null;
        target.mName = null;
        target.mDesc = null;
        target.mLocation = null;
        target.mFollow = null;
    }
}
