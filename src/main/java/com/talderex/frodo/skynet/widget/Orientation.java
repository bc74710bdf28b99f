/*
 * Maps axis-neutral layout questions onto either the x or the y axis, so scrolling code can be
 * written once for both directions. Each enum constant builds its own Helper through createHelper.
 * HorizontalHelper answers with widths, x coordinates and horizontal child offsets; VerticalHelper
 * answers with heights, y coordinates and vertical offsets. Neither helper has fields, so a single
 * instance serves any number of calls. isScrollable reads the DiscreteScrollLayoutManager's
 * children, size and extraLayoutSpace.
 */
package com.talderex.frodo.skynet.widget;

import android.graphics.Point;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public enum Orientation {

    HORIZONTAL{
        @Override
        final Helper createHelper() {
            return new HorizontalHelper();
        }
    },
    VERTICAL{
        @Override
        final Helper createHelper() {
            return new VerticalHelper();
        }
    };

    /**
     * Returns a new helper on every call.
     */
    abstract Helper createHelper();

    /**
     * Interface defining orientation-specific methods
     */
    interface Helper {

        /**
         * Picks the main-axis value, width or height; getSizeValue returns the same value in both
         * helpers.
         */
        int getMeasuredValue(int width, int height);

        int getSizeValue(int width, int height);

        int getMainAxisValue(int x, int y);

        /**
         * True when the laid-out children leave a gap at the start or end of the viewport, widened
         * by extraLayoutSpace, and adapter items exist beyond that gap.
         */
        boolean isScrollable(DiscreteScrollLayoutManager lm);

        /**
         * getDirectionalDelta passes delta through only for horizontal, and getInverseDelta only
         * for vertical; the other helper returns 0, so a horizontal helper maps 30 to 30 and 0
         * respectively.
         */
        int getDirectionalDelta(int delta);

        void offsetChildren(int amount, RecyclerView.LayoutManager lm);

        /**
         * Signed offset from center along the main axis, negative before the center.
         */
        float getDistanceFromCenter(Point center, int x, int y);

        /**
         * Changes into in place by direction.applyTo(howMuch) on the main axis only.
         */
        void moveAlongDirection(Direction direction, int howMuch, Point into);

        /**
         * Writes point moved back by offset on the main axis into into, copying the cross-axis
         * coordinate unchanged.
         */
        void offsetPointBy(Point point, int offset, Point into);

        int getInverseDelta(int delta);

        /**
         * Checks whether a child centered at the point overlaps the parent widened by margin at
         * both ends; only the half size along the main axis is used.
         */
        boolean isInBounds(Point center, int halfWidth, int halfHeight, int parentSize, int margin);

        boolean isVertical();
        boolean isHorizontal();
    }

    /**
     * Scroll logic for horizontal orientation
     */
    static protected class HorizontalHelper implements Helper {

        @Override
        public final int getMeasuredValue(int width, int height) {
            return width;
        }

        @Override
        public final int getSizeValue(int width, int height) {
            return width;
        }

        @Override
        public final int getMainAxisValue(int x, int y) {
            return x;
        }

        /**
         * Example: width 1000 and extraLayoutSpace 200 give edges at -200 and 1200; a first child
         * at adapter position 3 whose left is at -100 leaves a gap before it, so the result is
         * true.
         */
        @Override
        public final boolean isScrollable(DiscreteScrollLayoutManager lm) {
            final View firstChild = lm.getChildAt(0);
            final View lastChild = lm.getLastChild();
            final int scroll = -lm.extraLayoutSpace;
            final int border = lm.getWidth() + lm.extraLayoutSpace;
            final boolean hasNotFirstChild = lm.getDecoratedLeft(firstChild) > scroll
                    && lm.getPosition(firstChild) > 0;
            final boolean hasNotLastChild = lm.getDecoratedRight(lastChild) < border
                    && lm.getPosition(lastChild) < lm.getItemCount() - 1;
            return hasNotFirstChild || hasNotLastChild;
        }

        @Override
        public final int getDirectionalDelta(int delta) {
            return delta;
        }

        @Override
        public final void offsetChildren(int amount, RecyclerView.LayoutManager lm) {
            lm.offsetChildrenHorizontal(amount);
        }

        @Override
        public final float getDistanceFromCenter(Point center, int x, int y) {
            return x - center.x;
        }

        @Override
        public final void moveAlongDirection(Direction direction, int howMuch,
                                             Point into) {
            into.set(into.x + direction.applyTo(howMuch), into.y);
        }

        @Override
        public final void offsetPointBy(Point point, int offset, Point into) {
            into.set(point.x - offset, point.y);
        }

        @Override
        public final int getInverseDelta(int delta) {
            return 0;
        }

        @Override
        public final boolean isVertical() {
            return false;
        }

        @Override
        public final boolean isHorizontal() {
            return true;
        }

        /**
         * Example: with parentSize 1000, margin 100 and halfWidth 150, x = -240 spans -390 to -90
         * and is in bounds, while x = -260 ends at -110, which is not past -100, so it is not.
         */
        @Override
        public final boolean isInBounds(Point point, int halfWidth, int halfHeight, int parentSize, int margin) {
            boolean hasOnLeft =   point.x - halfWidth < parentSize + margin;
            boolean hasOnRight = point.x + halfWidth > -margin;
            return hasOnLeft && hasOnRight;
        }
    }

    /**
     * Scroll logic for vertical orientation
     */
    static protected class VerticalHelper implements Helper {

        @Override
        public final boolean isVertical() {
            return true;
        }

        @Override
        public final boolean isHorizontal() {
            return false;
        }

        @Override
        public final int getMeasuredValue(int width, int height) {
            return height;
        }

        @Override
        public final int getSizeValue(int width, int height) {
            return height;
        }

        @Override
        public final int getMainAxisValue(int x, int y) {
            return y;
        }

        /**
         * Same test as the horizontal helper, using top, bottom and height.
         */
        @Override
        public final boolean isScrollable(DiscreteScrollLayoutManager lm) {
            final View firstChild = lm.getChildAt(0);
            final View lastChild = lm.getLastChild();
            final int scroll = -lm.extraLayoutSpace;
            final int border = lm.getHeight() + lm.extraLayoutSpace;
            final boolean hasNotFirstChild = lm.getDecoratedTop(firstChild) > scroll
                    && lm.getPosition(firstChild) > 0;
            final boolean hasNotLastChild = lm.getDecoratedBottom(lastChild) < border
                    && lm.getPosition(lastChild) < lm.getItemCount() - 1;
            return hasNotFirstChild || hasNotLastChild;
        }

        @Override
        public final int getDirectionalDelta(int delta) {
            return 0;
        }

        @Override
        public final void offsetChildren(int amount, RecyclerView.LayoutManager lm) {
            lm.offsetChildrenVertical(amount);
        }

        @Override
        public final float getDistanceFromCenter(Point center, int x, int y) {
            return y - center.y;
        }

        @Override
        public final void moveAlongDirection(Direction direction, int howMuch, Point into) {
            into.set(into.x, into.y + direction.applyTo(howMuch));
        }

        @Override
        public final void offsetPointBy(Point point, int offset, Point into) {
            into.set(point.x, point.y - offset);
        }

        @Override
        public final int getInverseDelta(int delta) {
            return delta;
        }

        /**
         * Vertical form of the horizontal check; halfWidth is ignored.
         */
        @Override
        public final boolean isInBounds(Point point, int halfWidth, int halfHeight, int parentSize, int margin) {
            boolean hasOnTop =   point.y - halfHeight < parentSize + margin;
            boolean hasOnBottom = point.y + halfHeight > -margin;
            return hasOnTop && hasOnBottom;
        }
    }
}
