/*
 * Single-method callback that hands a GroupTopicTag to its implementer.
 */
package com.talderex.frodo.group.adapter;

import com.talderex.frodo.fangorns.model.GroupTopicTag;

public interface OnSelectGroupTopicTagInterface {
    void onSelectGroupTopicTag(GroupTopicTag tag);
}
