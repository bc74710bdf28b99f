package com.talderex.frodo.group.view;

import android.view.View;

import com.talderex.frodo.fangorns.model.Group;

/**
 * Click handler that forwards join taps to the view's listener, passing the whole Group as the
 * tag.
 */
public class BaseGroupView$4 implements View.OnClickListener {

    final BaseGroupView val$groupView;
    final Group val$group;

    public BaseGroupView$4(BaseGroupView argBaseGroupView, Group paramGroup) {
        val$groupView = argBaseGroupView;
        val$group = paramGroup;
    }

    @Override
    public void onClick(View view) {
        // The listener is read at click time. Taps do nothing when none is set or when the group
        // reports membership.
        if ((val$groupView.joinButtonListener != null) && (!val$group.isGroupMember())) {
            val$groupView.joinButtonListener.onJoinButtonClick(val$group);
        }
    }
}
