package com.talderex.newrichedit;

import com.talderex.newrichedit.model.Entity;

/**
 * Asked to delete an image or card item (the listener confirms and deletes it).
 */
public interface OnDeleteItemListener {

    void deleteBlock(SelectItem selectItem, Entity entity);
}
