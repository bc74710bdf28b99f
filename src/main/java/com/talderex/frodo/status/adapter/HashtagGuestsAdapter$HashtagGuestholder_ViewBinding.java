/*
 * Copies the three guest-row views out of a bound item view into a HashtagGuestholder's fields,
 * and clears those fields again on unbind. Each lookup by id fails right away if the view is
 * missing or is of another class, so the layout must carry all three ids.
 */
package com.talderex.frodo.status.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talderex.frodo.baseproject.view.VipFlagAvatarView;
import com.talderex.frodo.status.R;

public class HashtagGuestsAdapter$HashtagGuestholder_ViewBinding implements Unbinder {
    private HashtagGuestsAdapter.HashtagGuestholder target;

    public HashtagGuestsAdapter$HashtagGuestholder_ViewBinding(HashtagGuestsAdapter.HashtagGuestholder target, View source) {
        this.target = target;

        target.guestAvatar = Utils.findRequiredViewAsType(source, R.id.guest_avatar, "field 'guestAvatar'", VipFlagAvatarView.class);
        target.guestName = Utils.findRequiredViewAsType(source, R.id.guest_name, "field 'guestName'", TextView.class);
        target.guestInto = Utils.findRequiredViewAsType(source, R.id.guest_intro, "field 'guestInto'", TextView.class);
    }

    @Override
    public void unbind() {
        HashtagGuestsAdapter.HashtagGuestholder target = this.target;
        // A second unbind call throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.guestAvatar = null;
        target.guestName = null;
        target.guestInto = null;
    }
}
