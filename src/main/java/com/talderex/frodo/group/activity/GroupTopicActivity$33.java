/*
 * Undoes any check on the checkbox when the activity's topic data carries the ad-author flag, and
 * first shows a hint dialog. The listener holds both the activity and the checkbox it is attached
 * to.
 */
package com.talderex.frodo.group.activity;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.talderex.frodo.group.R;
import com.talderex.frodo.group.fragment.HintDialog;
import com.talderex.frodo.group.model.GroupTopic;
import com.talderex.frodo.utils.Res;

class GroupTopicActivity$33 implements CompoundButton.OnCheckedChangeListener {
    final GroupTopicActivity activity;
    final CheckBox checkBox;

    GroupTopicActivity$33(GroupTopicActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked && this.activity.data.isDoubanAdAuthor) {
            HintDialog.show(this.activity, Res.getStringById(R.string.ad_topic_banned_hint));
            // Toggling back to unchecked fires this listener again with isChecked false, so the
            // first condition keeps it from looping.
            this.checkBox.toggle();
        }
    }
}
