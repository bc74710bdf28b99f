/*
 * Callbacks through which a gesture detector reports drags and pinch scaling.
 */
package com.talderex.frodo.fangorns.crop;

public interface OnCropGestureListener {
    void onDrag(float dx, float dy);
    void onScale(float scaleFactor, float focusX, float focusY);
}
