/*
 * Adjusts the floating view that the drag-sort list shows while a row is dragged. The superclass
 * builds the view, and for card rows the drag-and-drop icon is hidden in that copy.
 */
package com.talderex.newrichedit;

import android.view.View;
import android.widget.ImageView;

import com.talderex.newrichedit.type.RichEditItemType;
import com.talderex.richeditview.R;
import com.talderex.richeditview.RichEditController;
import com.talderex.richeditview.dslv.DragSortListView;

class NewRichEditController extends RichEditController {

    public NewRichEditController(int dragHandleId, int dragInitMode, int removeMode,
            DragSortListView dslv, int flingHandleId) {
        super(dragHandleId, dragInitMode, removeMode, dslv, flingHandleId);
    }

    @Override
    public View onCreateFloatView(int position) {
        View view = super.onCreateFloatView(position);
        // The type comes from the list's input adapter at the dragged position. The null check
        // leaves layouts that have no drag icon unchanged.
        if (mDslv.getInputAdapter().getItemViewType(position) == RichEditItemType.CARD.value()) {
            ImageView dragIcon = (ImageView) view.findViewById(R.id.rd__ic_drag_and_drop);
            if (dragIcon != null) {
                dragIcon.setVisibility(View.GONE);
            }
        }
        return view;
    }
}
