/*
 * Read-only access that item holders get in bindData to the adapter's entity map, image loader and
 * hint, and to its listeners for text limits, links, block edits, drags, focus, deletion and
 * content edits.
 */
package com.talderex.newrichedit;

import com.talderex.newrichedit.model.Entity;
import com.talderex.richeditview.ImageLoader;
import com.talderex.richeditview.OnDragItemListener;

import java.util.HashMap;

public interface RichEditItemInterface {

    HashMap<String, Entity> getEntityMap();
    ImageLoader getImageLoader();
    OnLimitTextEditListener getLimitTextEditListener();
    OnClickLinkListener getClickLinkListener();
    RichEditRecyclerView.BlockEditInterface getBlockEditInterface();
    OnDragItemListener getDragItemListener();
    OnRichFocusChangeListener getRichFocusChangeListener();
    String getHint();
    OnDeleteItemListener getDeleteItemListener();
    OnContentEditListener getContentEditorInterface();

}
