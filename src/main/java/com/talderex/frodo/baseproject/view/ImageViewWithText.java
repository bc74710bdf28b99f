/*
 * Draws a list of strings over the image, each as one bulleted entry of at most two lines, inside
 * a box inset from the padding. setContent and onSizeChanged both reset drawnCount, size drawItems
 * to the list and call layoutContent. layoutContent places entries top to bottom through
 * layoutItem until space runs out, then shifts them down to center the block vertically. It also
 * builds a ". " marker Item to the left of each first line. onDraw paints the lines and then the
 * markers through drawItem, which clips each one to its bounds.
 */
package com.talderex.frodo.baseproject.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

import com.talderex.frodo.BaseProjectModuleApplication;
import com.talderex.frodo.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageViewWithText extends AppCompatImageView {

    /**
     * Copy of the list given to setContent; null when there is nothing to show.
     */
    private List<String> content;
    /**
     * One slot per string, but only the first drawnCount slots are filled; empty strings are
     * skipped and leave trailing slots null.
     */
    private DrawItem[] drawItems;
    /**
     * Marker for each drawn entry at the same index; a slot stays null when that entry has no
     * first line.
     */
    private Item[] items;
    private Paint paint;
    private int drawnCount;
    private int lineHeight;
    /**
     * Negative distance from the baseline to the top of the glyphs, so top - ascent turns a line's
     * top into its baseline.
     */
    private int ascent;
    /**
     * Width of the ". " marker, rounded to the nearest pixel; the text column is moved right by
     * this amount.
     */
    private int spaceWidth;
    private int ellipsisWidth;
    /**
     * Gap in pixels between the padding and the text box on every side; verticalGap separates
     * consecutive entries.
     */
    private int inset;
    private int verticalGap;

    public ImageViewWithText(Context context) {
        super(context);

        paint = new TextPaint();
        paint.setAntiAlias(true);
        // setTextSize takes pixels here, so the text is 24 px at any screen density.
        paint.setTextSize(24);
        paint.setTextAlign(Paint.Align.LEFT);

        paint.setColor(getResources().getColor(android.R.color.white));

        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        logDebug(metrics.toString());
        // Height of one text line including the font's leading; every line box uses it.
        lineHeight = metrics.descent - metrics.ascent + metrics.leading;
        ascent = metrics.ascent;
        spaceWidth = (int)(paint.measureText(". ") + .5f);
        ellipsisWidth = (int)(paint.measureText("...") + .5f);

        logDebug("font height:" + lineHeight);

        inset = UIUtils.dip2px(context, 12);
        verticalGap = UIUtils.dip2px(context, 9);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // drawItems is sized to the whole list so that it can hold an item for every string.
        if (content != null && content.size() > 0) {
            // start a fresh layout for the new size
            drawnCount = 0;
            drawItems = new DrawItem[content.size()];
            layoutContent(content, w, h);
        }
    }

    /**
     * Fills drawItems and items for a view of w by h pixels. Each entry gets a box from the
     * current yOff down to the bottom of the text area, and the next entry starts verticalGap
     * below the last line of the previous one.
     */
    private void layoutContent(List<String> strings, int w, int h) {
        int lp = getPaddingLeft();
        int rp = getPaddingRight();
        int bp = getPaddingBottom();
        int yOff = getPaddingTop() + inset;
        // The text column starts spaceWidth further right so the marker fits between the inset and
        // the text.
        int xOff = lp + inset + spaceWidth;
        int rectWidth = w - inset * 2 - lp - rp - spaceWidth;
        int rectHeight = h - inset * 2 - getPaddingTop() - bp;

        logDebug("width:" + w + ", height:" + h);

        // Before the view is measured w and h are 0, so nothing is placed; onSizeChanged runs the
        // layout again once the size is known.
        if (w <= 0 || h <= 0) {
            return;
        }

        // try draw by line
        Rect rect = new Rect();
        for (int i = 0; i < strings.size(); i++) {
            String string = strings.get(i);
            // Empty strings take neither a slot nor vertical space.
            if (TextUtils.isEmpty(string)) {
                continue;
            }

            DrawItem item = new DrawItem();
            rect.left = xOff;
            rect.right = xOff + rectWidth;
            rect.top = yOff;
            // The bottom is fixed at the text area bottom, so each box gets shorter as yOff moves
            // down.
            rect.bottom = getPaddingTop() + inset + rectHeight;


            // A false result means the entry did not fit completely; it is kept, possibly
            // ellipsized or with no lines, and no further strings are placed.
            if (!layoutItem(string, 0, string.length(), rect, item)) {
                drawItems[drawnCount] = item;
                drawnCount ++;
                break;
            }

            if (item.secondLine != null) {
                yOff = item.secondLine.bounds.bottom + verticalGap;
            } else if (item.firstLine != null) {
                yOff = item.firstLine.bounds.bottom + verticalGap;
            }

            drawItems[drawnCount] = item;
            drawnCount ++;
        }

        if (drawItems.length > 0 && drawnCount > 0) {
            this.items = new Item[drawnCount];
            int top = getPaddingTop() + inset;
            int bottom = top;
            for (int i = 0; i < this.drawnCount; i++) {
                DrawItem drawItem = drawItems[i];
                if (drawItem.firstLine != null) {
                    bottom = Math.max(bottom, drawItem.firstLine.bounds.bottom);
                }
                if (drawItem.secondLine != null) {
                    bottom = Math.max(bottom, drawItem.secondLine.bounds.bottom);
                }
            }
            int contentHeight = bottom - top;

            int deltaY = (rectHeight - contentHeight) / 2;

            for (int i = 0; i < this.drawnCount; i++) {
                DrawItem drawItem = drawItems[i];
                if (drawItem.firstLine != null) {
                    Item item = drawItem.firstLine;
                    item.bounds.offset(0, deltaY);

                    int centerY = (item.bounds.top + item.bounds.bottom) / 2;
                    // ascent is negative, so the marker's top sits |ascent| above the line's
                    // center; drawItem then puts the marker's baseline at top - ascent, which is
                    // that center.
                    int itemBaselineY = centerY + ascent;

                    // The marker is built from the already shifted bounds, so it is not offset
                    // again.
                    this.items[i] = createItem(". ", 0, 2,
                            item.bounds.left - spaceWidth,
                            itemBaselineY /*top*/,
                            spaceWidth,
                            lineHeight);
                }
                if (drawItem.secondLine != null) {
                    drawItem.secondLine.bounds.offset(0, deltaY);
                }
            }
        }

    }

    public void setContent(List<String> content) {
        // A null or empty list clears all layout state and redraws with no text.
        if (content == null || content.size() <= 0) {
            if (this.content != null) {
                this.content.clear();
            }
            this.content = null;
            drawnCount = 0;
            drawItems = null;
            items = null;
            invalidate();
            return;
        }

        if (this.content == null) {
            this.content = new ArrayList<>();
        }
        // The strings are copied into this view's own list, so later changes to the caller's list
        // are not seen.
        this.content.clear();
        this.content.addAll(content);

        drawnCount = 0;
        drawItems = new DrawItem[content.size()];
        // Uses the current size; if the view has no size yet, layoutContent returns early and the
        // layout happens in onSizeChanged.
        layoutContent(this.content, getWidth(), getHeight());

        invalidate();
    }

    /**
     * Lays out string in up to two lines of rect.width() pixels. Returns true when the text fit on
     * one line or got a second line; returns false when no character fit or no vertical room was
     * left, which makes layoutContent stop.
     */
    private boolean layoutItem(String string, int start, int end, Rect rect, DrawItem item) {
        Rect measureRect = new Rect();

        int maxWidth = rect.width();
        if (measureRect.height() > rect.height()) {
            return false;
        }

        // Number of leading characters that fit in maxWidth; 0 means even the first character is
        // too wide.
        int count = paint.breakText(string, 0, end, true, maxWidth, null);
        if (count == 0) {
            return false;
        } else {
            logDebug("first line count:" + count);

            item.firstLine = createItem(string, 0, count, rect.left, rect.top, maxWidth, lineHeight);

            // The whole string fits on one line. The box is still made two lines tall and marked
            // truncated, so drawItem centers the single line within that space.
            if (count == (end - 0)) {
                item.firstLine.bounds.bottom += lineHeight;
                item.firstLine.truncated = true;
                return true;
            } else {
                // y is the top of the second line, one lineHeight below rect.top.
                int y = rect.top + item.firstLine.bounds.height();
                // With no room for a second line, the first line is ellipsized and shown centered
                // in a box two lines tall.
                if (y + lineHeight > rect.bottom) {
                    item.firstLine.text = ellipsize(item.firstLine.text);
                    item.firstLine.bounds.bottom += lineHeight;
                    item.firstLine.truncated = true;
                    return false;
                } else {
                    count += 0;
                    int secondLineCount = 0;
                    // Measures from the end of the first line. secondLineCount is the number of characters
                    // on the second line.
                    secondLineCount = paint.breakText(string, count, end, true, maxWidth, null);
                    if (secondLineCount == 0) {
                        item.firstLine.bounds.bottom += lineHeight;
                        item.firstLine.truncated = true;
                        return false;
                    } else {
                        logDebug("second line count:" + secondLineCount);

                        item.secondLine = createItem(string, count, secondLineCount, rect.left, y, maxWidth, lineHeight);
                        // Text still left over after two lines is cut with an ellipsis on the
                        // second line.
                        if (secondLineCount < (end - count)) {
                            item.secondLine.text = ellipsize(item.secondLine.text);
                        }
                        return true;
                    }
                }
            }
        }
    }

    /**
     * Copies source[start, start + count) into a new Item whose box is width by height with its
     * top-left corner at (left, top); truncated stays false.
     */
    private Item createItem(String source, int start, int count, int left, int top, int width, int height) {
        Item item1 = new Item();
        item1.text = source.substring(start, start + count);
        item1.bounds.left = left;
        item1.bounds.top = top;
        item1.bounds.right = item1.bounds.left + width;
        item1.bounds.bottom = item1.bounds.top + height;
        return item1;
    }

    /**
     * Replaces the trailing characters that together fit in the width of "..." with "...", so the
     * line keeps about its width. Example: if the last 3 characters of "abcdefgh" fit, the result
     * is "abcde...".
     */
    private String ellipsize(String source) {
        int end = source.length();
        int count = paint.breakText(source, 0, end, false, ellipsisWidth, null);
        logDebug("replace text with dash, count:" + count);
        // At least one character is replaced even when none fits the width.
        if (count == 0) {
            count = 1;
        }
        // A string whose characters all fit in that width is returned unchanged.
        if (count > 0 && count < end) {
            StringBuilder sb = new StringBuilder(source.substring(0, end - count));
            sb.append("...");
            return sb.toString();
        }
        return source;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Lines are drawn first and markers after, so markers end up on top.
        if (drawItems != null && drawItems.length > 0 && drawnCount > 0) {
            for (int i = 0; i < drawItems.length && i < drawnCount; i++) {
                DrawItem item = drawItems[i];
                if (item.firstLine != null) {
                    drawItem(item.firstLine, canvas);
                }
                if (item.secondLine != null) {
                    drawItem(item.secondLine, canvas);
                }
            }
        }
        if (items != null && items.length > 0 && drawnCount > 0) {
            for (Item item : items) {
                if (item != null) {
                    drawItem(item, canvas);
                }
            }
        }
    }

    /**
     * Clipping to bounds keeps text wider than its box from spilling over; save and restore undo
     * the clip.
     */
    private void drawItem(Item item, Canvas canvas) {
        String string = item.text;
        Rect bounds = item.bounds;

        canvas.save();
        canvas.clipRect(bounds);

        if (item.truncated) {
            // Centers one line box inside bounds. For a box two lines tall with its top at 100,
            // the line's top is 100 + lineHeight / 2.
            int centerY = (bounds.top + bounds.bottom - lineHeight) / 2;
            int baselineY = centerY - ascent;
            canvas.drawText(string, bounds.left, baselineY, paint);
        } else {
            // The baseline sits one ascent below the box top, so the glyph tops touch it.
            int baselineY = bounds.top - ascent;
            canvas.drawText(string, bounds.left, baselineY, paint);
        }
        canvas.restore();
    }

    /**
     * One line of text and the box it is clipped to; truncated asks drawItem to center the line
     * vertically in that box.
     */
    class Item {
        String text;
        Rect bounds;
        boolean truncated;

        public Item() {
            bounds = new Rect();
            truncated = false;
        }
    }

    /**
     * One entry's lines; secondLine is null when the text fit on one line or was cut after the
     * first.
     */
    class DrawItem {
         Item firstLine;
         Item secondLine;
    }

    /**
     * Logs only when the application's debugMode flag is set.
     */
    private static void logDebug(String content) {
        if (BaseProjectModuleApplication.debugMode) {
            Log.d("ImageViewWithText", content);
        }
    }
}
