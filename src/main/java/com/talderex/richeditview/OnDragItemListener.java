/*
 * Callbacks for an item drag: one when it starts, with the touched view holder and point, and one
 * when it ends, with the positions and items involved.
 */
package com.talderex.richeditview;

import androidx.recyclerview.widget.RecyclerView;

import com.talderex.richeditview.model.RichEditMoveItemData;

public interface OnDragItemListener {

    void onEndDrag(int startDragSrcPosition, int startDragDestPosition,
            int endDragPosition, RichEditMoveItemData startDragItem,
            RichEditMoveItemData endDragItem);

    void onStartDrag(RecyclerView.ViewHolder host, float x, float y);

}
