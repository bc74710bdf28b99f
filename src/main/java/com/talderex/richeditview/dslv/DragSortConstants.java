/*
 * Integer codes in two groups: removal modes (0, 1) and drag-start triggers (0, 1, 2); the same
 * number appears in both groups.
 */
package com.talderex.richeditview.dslv;

class DragSortConstants {
	public static final int FLING_REMOVE = 1;
	public static final int CLICK_REMOVE = 0;
	public static final int ON_LONG_PRESS = 2;
	public static final int ON_DRAG = 1;
	public static final int ON_DOWN = 0;
}
