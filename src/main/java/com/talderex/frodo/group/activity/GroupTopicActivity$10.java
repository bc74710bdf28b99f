/*
 * Keeps the checkbox from staying checked when the topic data carries the ad-author flag, and
 * shows a hint instead.
 */
package com.talderex.frodo.group.activity;

import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.talderex.frodo.group.R;
import com.talderex.frodo.group.fragment.HintDialog;
import com.talderex.frodo.group.model.GroupTopic;
import com.talderex.frodo.utils.Res;

class GroupTopicActivity$10 implements CompoundButton.OnCheckedChangeListener {
    final GroupTopicActivity activity;
    final CheckBox checkBox;

    GroupTopicActivity$10(GroupTopicActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if ((isChecked) && (this.activity.data.isDoubanAdAuthor)) {
            HintDialog.show(this.activity, Res.getStringById(R.string.ad_topic_banned_hint));
            // toggle unchecks the box, which fires this listener again with isChecked false. The
            // condition then fails, so no second hint or toggle follows.
            this.checkBox.toggle();
        }
    }
}
