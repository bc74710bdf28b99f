package com.talderex.richeditview.dslv;

import android.graphics.Point;
import android.view.View;

/**
 * Makes the floating view that follows the finger while a DragSortListView item is dragged.
 */
public interface FloatViewManager {

    View onCreateFloatView(int position);

    void onDragFloatView(View floatView, Point floatPoint, Point touchPoint);

    void onDestroyFloatView(View floatView);
}
