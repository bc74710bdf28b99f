/*
 * Draws a horizontal timeline of up to three dated marks (wish, doing, done) over month or year
 * segments, with a tinted bar, a gradient strip between the marks and a label under each mark.
 * setData parses and merges the dates and picks colors by category. layoutLines runs from setData
 * once the view has a size, and from onSizeChanged, and turns the marks into pixel geometry held
 * in fields. onDraw only reads that geometry. animateLastLine and the two nested listener classes
 * reveal the gradient by moving clipRect.right, and layoutLines creates clipRect only when there
 * are at least two mark positions.
 */
package com.talderex.frodo.subject.structure.mine;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.talderex.frodo.baseproject.util.Utils;
import com.talderex.frodo.subject.R;
import com.talderex.frodo.utils.TimeUtils;
import com.talderex.frodo.utils.UIUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class MineTimeLineView extends View {

    /**
     * While true, onDraw skips the dot whose x equals touchPoint.x exactly; reset and the reveal
     * listener's end and cancel callbacks clear it.
     */
    boolean dragging = false;

    // data
    List<Mark> marks;
    /**
     * One segment per month or year shown, left to right; rebuilt by each layoutLines call that
     * finds a positive segment count.
     */
    List<LineFrag> fragments;
    /**
     * One label per segment, plus a trailing right-aligned year label when both ends share a year
     * or lie more than five years apart.
     */
    List<LineText> topLabels;
    /**
     * One label per entry of markPositions, in the same order.
     */
    List<LineText> bottomLabels;
    /**
     * Pixel centers of the marks on the line, in marks order; a mark whose day lies in no
     * segment's range gets no entry. The listener is handed this same list.
     */
    List<PointF> markPositions;

    /**
     * Only "done" is tested: it ends the timeline at the last mark and shapes the bar; any other
     * value ends the timeline at the current time.
     */
    String status;
    /**
     * "book" and "music" pick their own palettes and anything else the default one; the value is
     * also passed to Utils to look up the state texts of the bottom labels.
     */
    String category;

    /**
     * Compared to mark x values by exact float equality in onDraw.
     */
    PointF touchPoint;

    // colors
    int gridColor;
    int lightTextColor;
    int activeTextColor;
    int labelColor;
    /**
     * Set per category in setData: fillColor paints the bar, startColor and endColor are the
     * gradient ends, and startColor also fills every dot that is drawn.
     */
    int fillColor;
    int startColor;
    int endColor;
    int shadowColor;

    // dimensions (px)
    int verticalPadding;
    int textPadding;
    int overlapGap;
    int horizontalMargin;
    int lineThickness;
    int fragGap;
    int cornerRadius;
    int dotRadius;
    int activeDotRadius;
    int strokeWidth;
    int gradientHeight;
    /**
     * Computed in init as two textPaddings plus textHeight plus lineThickness, so the bar spans
     * the top labels with textPadding above and below them and reaches down to the line.
     */
    int barHeight;

    // text related attributes (px, except that textHeight and smallTextHeight are the descent
    // minus ascent of the respective text)
    float textSize;
    TextPaint textPaint;
    int textHeight;
    float smallTextSize;
    TextPaint labelPaint;
    int smallTextHeight;

    Paint linePaint;
    Paint strokePaint;
    Paint fillPaint;
    Paint dotPaint;

    // drawing state
    RectF barBounds;
    Path path;
    GradientDrawable gradient;
    Rect clipRect;
    /**
     * Where animateLastLine starts: set by the host to the second-to-last mark, with clipRect cut
     * back to it.
     */
    PointF animStartPoint;
    OnMarkPosChanged listener;

    /**
     * Used for bottom labels only when the timeline covers at most six months of one year;
     * otherwise TimeUtils.dateFormat is used. Static, so all instances share one formatter.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd", Locale.CHINA);

    public MineTimeLineView(Context context) {
        super(context);
        init(context);
    }

    public MineTimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setOnMarkPosChanged(OnMarkPosChanged listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Only an UNSPECIFIED height is replaced; EXACTLY and AT_MOST keep the size set by
        // super.onMeasure.
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // From here on heightMeasureSpec holds a plain pixel size, not a spec.
        heightMeasureSpec = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode == MeasureSpec.UNSPECIFIED) {
            // Stacks, top to bottom, the label row with its two textPaddings, the line, and the
            // bottom label row with a verticalPadding above and below, then adds the view's own
            // vertical padding.
            heightMeasureSpec = textPadding * 2 + textHeight + verticalPadding * 2 +
                    smallTextHeight + lineThickness;
            heightMeasureSpec += getPaddingTop() + getPaddingBottom();
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(),
                            widthMeasureSpec),
                    heightMeasureSpec);
        }
    }

    private void init(Context context) {
        // All sizes are converted once from dp or sp to pixels, so they follow the density at
        // construction time.
        verticalPadding = UIUtils.dpToPx(context, 6);
        textPadding = UIUtils.dpToPx(context, 8);
        overlapGap = UIUtils.dpToPx(context, 2);
        horizontalMargin = UIUtils.dpToPx(context, 3);
        lineThickness = UIUtils.dpToPx(context, 1);
        fragGap = UIUtils.dpToPx(context, 5);
        cornerRadius = UIUtils.dpToPx(context, 4);
        // Integer division halves the pixel diameter, so an odd diameter rounds the radius down.
        // The last mark uses the larger activeDotRadius, both for overlap spacing and for the bar
        // around a single done mark.
        dotRadius = UIUtils.dpToPx(context, 7) / 2;
        activeDotRadius = UIUtils.dpToPx(context, 12) / 2;
        strokeWidth = UIUtils.dpToPx(context, 1.5f);
        gradientHeight = UIUtils.dpToPx(context, 2);
        textSize = UIUtils.spToPx(context, 11);
        smallTextSize = UIUtils.spToPx(context, 9);

        lightTextColor = getResources().getColor(R.color.black_transparent_25);
        activeTextColor = getResources().getColor(R.color.black_transparent_50);
        labelColor = getResources().getColor(R.color.black_transparent_50);
        gridColor = getResources().getColor(R.color.black_transparent_8);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // ascent is negative, so descent minus ascent is the full text height, rounded to whole
        // pixels.
        textHeight = Math.round(fm.descent - fm.ascent);
        barHeight = textPadding * 2 + textHeight + lineThickness;

        labelPaint = new TextPaint();
        labelPaint.setAntiAlias(true);
        labelPaint.setTextSize(smallTextSize);
        labelPaint.setColor(labelColor);
        fm = labelPaint.getFontMetrics();
        smallTextHeight = Math.round(fm.descent - fm.ascent);

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);

        dotPaint = new Paint();
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
    }

    /**
     * Each non-empty string is parsed with TimeUtils.dateTimeFormat; empty or null ones give no
     * mark. If no date is left, marks stays null and onDraw draws nothing.
     */
    public final void setData(String category, String status, String wish, String doing, String done) {
        Date wishDate = null, doingDate = null, doneDate = null;
        if (!TextUtils.isEmpty(wish)) {
            wishDate = TimeUtils.parseDate(wish, TimeUtils.dateTimeFormat);
        }
        if (!TextUtils.isEmpty(doing)) {
            doingDate = TimeUtils.parseDate(doing, TimeUtils.dateTimeFormat);
        }
        if (!TextUtils.isEmpty(done)) {
            doneDate = TimeUtils.parseDate(done, TimeUtils.dateTimeFormat);
        }
        this.category = category;
        this.status = status;

        // Drops the previous marks, so a call with no dates clears the timeline.
        if (marks != null) {
            marks.clear();
            marks = null;
        }
        if (wishDate != null || doingDate != null || doneDate != null) {
            marks = new ArrayList<>(3);
            if (wishDate != null) {
                marks.add(createMark(wishDate, Mark.TYPE_WISH));
            }
            if (doingDate != null) {
                marks.add(createMark(doingDate, Mark.TYPE_DOING));
            }
            if (doneDate != null) {
                marks.add(createMark(doneDate, Mark.TYPE_DONE));
            }

            // Sorts ascending by day. Because createMark truncates times to midnight, marks on one
            // day compare equal and end up adjacent.
            Collections.sort(marks, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return ((Mark)lhs).time.compareTo(((Mark)rhs).time);
                }
            });

            // combine if days are the same
            Mark last = null;
            // Equal days are adjacent after the sort, so one pass suffices: the later mark's flags
            // are ORed into the kept one and the later mark is removed. Example: wish and doing on
            // the same day leave one mark with flags 2|4 = 6, whose bottom label names both
            // states.
            for (Iterator<Mark> iter = marks.iterator(); iter.hasNext(); ) {
                Mark mark = iter.next();
                if (last != null && last.time.compareTo(mark.time) == 0) {
                    last.flags |= mark.flags;
                    iter.remove();
                } else {
                    last = mark;
                }
            }
        }

        // Colors are chosen here rather than in layoutLines, so they are in place even before the
        // view has a size.
        if (TextUtils.equals(category, "book")) {
            fillColor = Color.rgb(0xf0, 0xfb, 0xea);
            startColor = Color.rgb(0x8d, 0xd8, 0x99);
            endColor = Color.rgb(0x3b, 0xa9, 0x4d);
            shadowColor = Color.argb(0x66, 0x3b, 0xa9, 0x4d);
        } else if (TextUtils.equals(category, "music")) {
            fillColor = Color.rgb(0xff, 0xf7, 0xf4);
            startColor = Color.rgb(0xff, 0xb6, 0x9b);
            endColor = Color.rgb(0xff, 0x66, 0x2d);
            shadowColor = Color.argb(0x66, 0xff, 0x66, 0x2d);
        } else {
            fillColor = Color.rgb(0xef, 0xf7, 0xff);
            startColor = Color.rgb(0x88, 0xc1, 0xfc);
            endColor = Color.rgb(0x23, 0x84, 0xe8);
            shadowColor = Color.argb(0x66, 0x23, 0x84, 0xe8);
        }

        // Before the first layout the size is zero; onSizeChanged then runs layoutLines, so the
        // data is laid out in either case.
        if (getWidth() > 0 && getHeight() > 0) {
            layoutLines(getPaddingLeft(), getHeight() - getPaddingBottom(),
                    getWidth() - getPaddingLeft() - getPaddingRight());
        }
        invalidate();
    }

    /**
     * Mutates and returns the same Calendar, truncated to local midnight.
     */
    private static Calendar clearTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Keeps only the day. The time of day is cleared so same-day marks can be merged and matched
     * to segment ranges by millisecond comparison.
     */
    private Mark createMark(Date date, int type) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        clearTime(calendar);

        Mark mark = new Mark();
        mark.time = calendar;
        mark.flags = type;
        return mark;
    }

    // e.g., 2013.2 --> 2013.3
    private Calendar[] getRange(boolean strictlyYear, Calendar calendar) {
        // Returns a half-open range [start, end). Months run from the 1st to the next 1st. With
        // strictlyYear the range is one calendar year.
        Calendar cal = Calendar.getInstance();
        if (strictlyYear) {
            cal.set(calendar.get(Calendar.YEAR), Calendar.JANUARY, 1);
        } else {
            cal.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
        }
        // Calendar.set(year, month, day) keeps the current time of day from getInstance, so it is
        // cleared here.
        cal = clearTime(cal);

        // The end is the start moved on by one month or one year. For a February day the month
        // range is February 1 up to March 1; with strictlyYear it is January 1 of that year up to
        // January 1 of the next.
        Calendar next = Calendar.getInstance();
        next.setTime(cal.getTime());
        if (strictlyYear) {
            next.add(Calendar.YEAR, 1);
        } else {
            next.add(Calendar.MONTH, 1);
        }
        next = clearTime(next);
        return new Calendar[]{ cal, next };
    }

    /**
     * Builds all drawing state from marks for the content box whose left edge, bottom edge and
     * width are given. With no marks, or with an end in an earlier year or month than the first
     * mark, the segment count stays at or below zero and nothing is laid out.
     */
    private void layoutLines(int left, int bottom, int width) {
        if (marks == null || marks.size() == 0) {
            return;
        }

        // prepare fragments
        Calendar wish = Calendar.getInstance();
        // Start of the timeline: the earliest mark's day.
        wish.setTime(marks.get(0).time.getTime());
        // End of the timeline: the last mark when status is "done", otherwise the current time,
        // which can fall before the first mark.
        Calendar done = Calendar.getInstance();
        if (TextUtils.equals("done", this.status)) {
            done.setTime(marks.get(marks.size()-1).time.getTime());
        }

        int wishYear = wish.get(Calendar.YEAR);
        int wishMonth = wish.get(Calendar.MONTH);
        int doneYear = done.get(Calendar.YEAR);
        int doneMonth = done.get(Calendar.MONTH);

        int fragCount = 0;
        boolean fragIsYear = false;
        boolean isYearWide = false;
        // bottom label dates include the year
        boolean labelWithYear = false;
        // Chooses the segments. In the same year there is one per month when the months are at
        // most five apart (months 2 to 5 give 4 segments); otherwise the start moves back one
        // year, giving the previous year and the end year. With a later end year, more than five
        // years give one wide segment. A one-year gap with at most five months between (November
        // to February: 1+12-10 = 3, so 4 segments) gives months. Otherwise there is one segment
        // per year.
        if (doneYear == wishYear) {
            int months = doneMonth - wishMonth;
            if (months <= 5) { // use month tab
                fragCount = months + 1;
            } else {
                // set start at last year start
                wish.set(Calendar.YEAR, done.get(Calendar.YEAR) - 1);
                fragCount = 2;
                fragIsYear = true;
                labelWithYear = true;
            }
        } else if (doneYear > wishYear) {
            int years = doneYear - wishYear;
            if (years > 5) { // use YearHeader
                fragCount = 1;
                fragIsYear = true;
                isYearWide = true;
            } else {
                if (years == 1 && (doneMonth + 12 - wishMonth) <= 5) {
                    fragIsYear = false;
                } else {
                    fragIsYear = true;
                }
                fragCount = fragIsYear ? years + 1 : doneMonth + 12 - wishMonth + 1;
            }
            labelWithYear = true;
        }

        if (fragCount > 0) {
            fragments = new ArrayList<>(fragCount);
            topLabels = new ArrayList<>(fragCount + 1);

            // Integer division: with width 300, fragGap 10 and 4 segments, each is (300 - 30) / 4
            // = 67 px wide, leaving 2 px unused at the right.
            int eachWidth = (width - fragGap * (fragCount-1)) / fragCount;
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            float descent = fm.descent;
            float topPadding = verticalPadding * 2 + smallTextHeight;
            // Vertical center of the line. It sits above the bottom edge by half the line
            // thickness plus the bottom label row with its two verticalPaddings.
            float y = bottom - lineThickness / 2.0f - topPadding;

            int pos = left;

            // calculate frag and topLabel pos
            for (int i = 0; i < fragCount; i++) {
                PointF start = new PointF(),
                        end = new PointF();
                start.x = pos;
                start.y = y;
                end.x = start.x + eachWidth;
                end.y = y;
                pos += fragGap + eachWidth;

                LineFrag frag = new LineFrag();
                frag.start = start;
                frag.end = end;
                fragments.add(frag);

                LineText topLabel = new LineText();
                PointF pointF = new PointF();
                // inset the first and the last text by the margin
                pointF.x = (i == 0 || i == (fragCount - 1)) ? (start.x + horizontalMargin) : start.x;
                // Baseline that puts the text's descent textPadding above the line's top edge.
                pointF.y = y - lineThickness/2.0f - textPadding - descent;
                topLabel.position = pointF;

                // Tests the original years, not the shifted wish, so the same-year case with more
                // than five months still takes the year branch here.
                if (doneYear == wishYear) {
                    // e.g., 2013.2 --> 2013.9
                    if ((doneMonth - wishMonth) > 5) { // use Year header
                        frag.range = getRange(true, wish);
                        frag.isYear = true;
                        topLabel.text = String.valueOf(wish.get(Calendar.YEAR));
                        wish.add(Calendar.YEAR, 1);
                    } else {
                        if (i == fragCount-1) {
                            // The last month label gets the month suffix and the others show only
                            // the number; Calendar months are zero-based, hence the +1.
                            topLabel.text = String.valueOf(wish.get(Calendar.MONTH)+1) + "月";
                        } else {
                            topLabel.text = String.valueOf(wish.get(Calendar.MONTH) + 1);
                        }
                        frag.range = getRange(false, wish);
                        frag.isYear = false;
                        wish.add(Calendar.MONTH, 1);
                    }
                    // Only the last segment's label is highlighted.
                    topLabel.highlighted = (i == fragCount - 1);
                } else if (fragIsYear){
                    // e.g., 2011.2 --> 2013.9
                    frag.range = getRange(true, wish);
                    if (isYearWide) {
                        // The wide segment runs through the end year.
                        frag.range[1].set(Calendar.YEAR, doneYear + 1);
                    }
                    frag.isYear = true;
                    topLabel.text = String.valueOf(wish.get(Calendar.YEAR));
                    wish.add(Calendar.YEAR, 1);
                    // With a single wide segment (i == 0) no segment label is highlighted; the
                    // trailing year label is highlighted instead.
                    topLabel.highlighted = (i != 0 && i == fragCount-1);
                } else {
                    if (i == fragCount-1) {
                        topLabel.text = String.valueOf(wish.get(Calendar.MONTH)+1) + "月";
                    } else {
                        topLabel.text = String.valueOf(wish.get(Calendar.MONTH) + 1);
                    }
                    frag.range = getRange(false, wish);
                    frag.isYear = false;
                    wish.add(Calendar.MONTH, 1);
                    topLabel.highlighted = (i == fragCount-1);
                }
                topLabels.add(topLabel);
            }
            // append trailing text if necessary
            if (doneYear == wishYear || (doneYear - wishYear) > 5) {
                LineText topLabel = new LineText();
                topLabel.highlighted = (doneYear - wishYear) > 5;
                topLabel.text = String.valueOf(done.get(Calendar.YEAR));
                PointF pointF = new PointF();
                float textWidth = textPaint.measureText(topLabel.text);
                pointF.x = left + width - horizontalMargin - textWidth;
                pointF.y = y - lineThickness / 2.0f - textPadding - descent;
                topLabel.position = pointF;
                topLabels.add(topLabel);
            }

            // get pos of marks
            markPositions = new ArrayList<>(marks.size());
            for (Mark mark : marks) {
                long time = mark.time.getTimeInMillis();
                for (LineFrag frag : fragments) {
                    long start = frag.range[0].getTimeInMillis();
                    long end = frag.range[1].getTimeInMillis();
                    // Ranges are half-open, so a day on a boundary belongs to the later segment;
                    // the first matching segment wins.
                    if (time >= start && time < end) {
                        PointF pointF = new PointF();
                        pointF.y = y;
                        // Dividing by the range length less one day maps the range's last day onto
                        // the segment's end. Example: in a 30-day month, day 1 sits at the start
                        // and day 30, 29 days in, at 29/29 of the width, which is the end.
                        pointF.x = frag.start.x + (float)(time - start) / (end - start - 86400000L) * (frag.end.x - frag.start.x);
                        markPositions.add(pointF);
                        // Stops at the first segment that holds the day, so each mark gets at most
                        // one position.
                        break;
                    }
                }
            }

            // adjust overlaps if necessary
            if (markPositions.size() > 1) {
                // Each dot becomes a box widened by half of overlapGap on both sides, with the
                // last mark sized by activeDotRadius. Once the boxes are separated, neighboring
                // dots keep about overlapGap between them.
                RectF[] rects = new RectF[markPositions.size()];
                int overlapUnilateral = overlapGap / 2;
                int idx = 0;

                //noinspection Duplicates
                for (PointF pointF : markPositions) {
                    RectF rectF = new RectF();
                    float r = idx == markPositions.size()-1 ? activeDotRadius : dotRadius;
                    rectF.left = pointF.x - r - overlapUnilateral;
                    rectF.right = pointF.x + r + overlapUnilateral;
                    rectF.top = pointF.y - r;
                    rectF.bottom = pointF.y + r;
                    rects[idx] = rectF;
                    idx++;
                }

                // Runs once per segment: within each segment dot centers are kept inside it and
                // overlapping dots are pushed apart. Only each box's center x is then copied back.
                for (LineFrag frag : fragments) {
                    adjustRects(rects, true, frag.start, frag.end);
                }

                // update rects back
                idx = 0;
                for (PointF pointF : markPositions) {
                    pointF.x = rects[idx].centerX();
                    idx++;
                }
            }

            // Prepare bottom texts
            bottomLabels = new ArrayList<>();
            // descent now holds the label font's ascent height (the negated ascent), the distance
            // from the baseline up to the top of the text.
            descent = -labelPaint.getFontMetrics().ascent;
            int labelIdx = 0;
            for (PointF pointF : markPositions) {
                LineText bottomLabel = new LineText();
                StringBuilder textSb = new StringBuilder();
                Mark mark = marks.get(labelIdx);
                // Dates carry the year when the timeline crosses a year or uses year segments;
                // otherwise the short MM-dd format is used.
                if (labelWithYear) {
                    textSb.append(TimeUtils.dateFormat.format(mark.time.getTime()));
                } else {
                    textSb.append(dateFormat.format(mark.time.getTime()));
                }

                StringBuilder additionSb = new StringBuilder();
                // State texts come in wish, doing, done order joined by "、", so a merged mark
                // lists every state it carries.
                if ((mark.flags & Mark.TYPE_WISH) != 0) {
                    additionSb.append(getContext().getString(Utils.getWishStringRes(category)));
                }
                if ((mark.flags & Mark.TYPE_DOING) != 0) {
                    if (additionSb.length() > 0) {
                        additionSb.append("、");
                    }
                    additionSb.append(getContext().getString(Utils.getDoingStringRes(category)));
                }
                if ((mark.flags & Mark.TYPE_DONE) != 0) {
                    if (additionSb.length() > 0) {
                        additionSb.append("、");
                    }
                    additionSb.append(getContext().getString(Utils.getRatedTitleRes(category)));
                }

                bottomLabel.text = textSb.append(additionSb).toString();
                // The measured width drives both the centering below and the overlap boxes.
                bottomLabel.width = labelPaint.measureText(bottomLabel.text);

                // center text according to its pos
                PointF point = new PointF();
                point.y = y + lineThickness / 2.0f + descent + verticalPadding;
                // Centered horizontally under its dot.
                point.x = pointF.x - bottomLabel.width / 2f;
                bottomLabel.position = point;
                bottomLabels.add(bottomLabel);
                labelIdx++;
            }

            // adjust overlaps
            if (bottomLabels.size() > 0) {
                RectF[] rectFs = new RectF[bottomLabels.size()];
                int overlapUnilateral = overlapGap / 2;
                int idx = 0;
                //noinspection Duplicates
                for (LineText lineText : bottomLabels) {
                    PointF point = lineText.position;
                    RectF rectF = new RectF();
                    rectF.left = point.x;
                    rectF.right = rectF.left + lineText.width;
                    rectF.top = point.y;
                    rectF.bottom = rectF.top + descent;
                    rectF.inset(-overlapUnilateral, -overlapUnilateral);
                    rectFs[idx] = rectF;
                    idx++;
                }

                // Labels may spread past the line as far as the outer dot edges. With
                // checkIntersect false, clampRect keeps each whole label inside these bounds
                // rather than just its center.
                final PointF start = new PointF();
                start.x = Math.min(fragments.get(0).start.x, markPositions.get(0).x - dotRadius);
                start.y = fragments.get(0).start.y;

                PointF end = new PointF();
                end.x = Math.max(fragments.get(fragments.size()-1).end.x,
                        markPositions.get(markPositions.size()-1).x + dotRadius);
                end.y = fragments.get(fragments.size()-1).end.y;

                adjustRects(rectFs, false, start, end);

                // update rects into bottomLabels
                idx = 0;
                for (LineText lineText : bottomLabels) {
                    // Adds back the half gap the boxes were widened by, leaving the text's own
                    // left edge.
                    lineText.position.x = rectFs[idx].left + overlapUnilateral;
                    idx++;
                }
            }

            // create the wish, done bar
            if (markPositions.size() > 0) {
                // The bar's bottom is the line's bottom edge. For "done", a single mark gets a bar
                // as wide as the active dot and several marks get a bar from the first to the last
                // mark. Any other status runs the bar from the first mark to the end of the last
                // segment.
                float r = cornerRadius;
                path = new Path();
                barBounds = new RectF();

                barBounds.bottom = y + lineThickness/2.0f;
                barBounds.top = barBounds.bottom - barHeight;
                if (TextUtils.equals(status, "done")) {
                    if (markPositions.size() == 1) {
                        barBounds.left = markPositions.get(0).x - activeDotRadius;
                        barBounds.right = markPositions.get(0).x + activeDotRadius;
                    } else {
                        barBounds.left = markPositions.get(0).x;
                        barBounds.right = markPositions.get(markPositions.size() - 1).x;
                    }
                } else {
                    barBounds.left = markPositions.get(0).x;
                    barBounds.right = fragments.get(fragments.size()-1).end.x;
                }

                // Eight radii, an x and a y per corner, in Path order top-left, top-right,
                // bottom-right, bottom-left.
                float[] radii = new float[]{
                        r, r, r, r, // top corners rounded
                        0, 0, 0, 0  // bottom corners square
                };
                path.addRoundRect(barBounds, radii, Path.Direction.CCW);
            }

            // The gradient is built only for two or more marks. The strip runs from the first to
            // the last mark and is gradientHeight tall, halved by integer division, around the
            // line. setBounds copies the rectangle, so later changes to clipRect change only what
            // is clipped.
            if (markPositions.size() > 1) {
                gradient = new GradientDrawable();
                gradient.setShape(GradientDrawable.RECTANGLE);
                int[] colors = new int[]{startColor, endColor};
                gradient.setColors(colors);

                PointF start = markPositions.get(0);
                PointF end = markPositions.get(markPositions.size() - 1);

                // The float coordinates are truncated to whole pixels.
                clipRect = new Rect((int) start.x, (int) (start.y - gradientHeight/2), (int)end.x, (int)(end.y + gradientHeight/2));
                gradient.setBounds(clipRect);
            }

            // Called after every layout that builds segments, including each size change.
            if (listener != null) {
                listener.onPositionsChanged(markPositions);
            }
        }
    }

    /**
     * Separates boxes along x in two passes. Forward, each box that overlaps the one before is
     * pushed right by the overlap width; backward, each box that overlaps the one after is pushed
     * left. A pair is handled only when both boxes reach into the start–end span, and the current
     * box is clamped first. Example: [10,24] and [20,34] overlap by 4, so the second moves to
     * [24,38]; edges that only touch are not an overlap. Needs a non-empty array.
     */
    private void adjustRects(RectF[] rects, boolean checkIntersect, PointF start, PointF end) {
        RectF pushingRect = rects[0];
        // The first box has no predecessor, so it is only clamped.
        if (isInRange(pushingRect, start, end)) {
            clampRect(pushingRect, checkIntersect, start, end);
        }
        RectF overlap = new RectF();
        int idx = 1;
        while (idx < rects.length) {
            RectF rectF = rects[idx];
            boolean inRange = isInRange(pushingRect, start, end);
            boolean rectInRange = isInRange(rectF, start, end);
            if (inRange && rectInRange) {
                clampRect(rectF, checkIntersect, start, end);
                if (overlap.setIntersect(pushingRect, rectF)) {
                    rectF.offset(overlap.width(), 0);
                }
            }
            pushingRect = rectF;
            idx++;
        }

        // The backward pass can undo part of the forward push, pulling boxes left when the right
        // end is crowded.
        pushingRect = rects[rects.length-1];
        idx = rects.length-2;
        while (idx >= 0) {
            RectF rectF = rects[idx];
            boolean inRange = isInRange(pushingRect, start, end);
            boolean rectInRange = isInRange(rectF, start, end);
            if (inRange && rectInRange) {
                clampRect(rectF, checkIntersect, start, end);
                if (overlap.setIntersect(pushingRect, rectF)) {
                    rectF.offset(-overlap.width(), 0);
                }
            }
            pushingRect = rectF;
            idx--;
        }
    }

    /**
     * With checkIntersect the center is clamped into [start.x, end.x]; otherwise both edges are.
     * For a box wider than the span the left-edge check runs last, so the box ends flush with
     * start.x.
     */
    private static void clampRect(RectF rectF, boolean checkIntersect, PointF start, PointF end) {
        float exceed;
        if (checkIntersect) {
            float center = rectF.centerX();
            if (center > end.x) {
                rectF.offset(end.x - center, 0);
            }
            if (center < start.x) {
                rectF.offset(start.x - center, 0);
            }
        } else {
            if (rectF.right > end.x) {
                exceed = end.x - rectF.right;
                rectF.offset(exceed, 0);
            }
            if (rectF.left < start.x) {
                exceed = start.x - rectF.left;
                rectF.offset(exceed, 0);
            }
        }
    }

    /**
     * Open test: a box that only touches an end of the span counts as outside.
     */
    private static boolean isInRange(RectF rectF, PointF start, PointF end) {
        return rectF.left < end.x && rectF.right > start.x;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing order matters: bar fill first, then the grid line and top labels over it, then
        // the gradient strip, the dots and the bottom labels.
        super.onDraw(canvas);

        // Without marks the layout state may be missing or left from earlier data, so nothing is
        // drawn.
        if (marks == null || marks.size() == 0) {
            return;
        }

        // draw the bar
        if (barBounds != null && path != null) {
            fillPaint.setColor(fillColor);
            canvas.drawPath(path, fillPaint);
        }

        if (fragments != null) {
            linePaint.setColor(gridColor);
            linePaint.setStrokeWidth(lineThickness);
            for (LineFrag lineFrag : fragments) {
                canvas.drawLine(lineFrag.start.x, lineFrag.start.y, lineFrag.end.x, lineFrag.end.y, linePaint);
            }
        }

        if (topLabels != null) {
            for (LineText lineText : topLabels) {
                if (lineText.highlighted) {
                    textPaint.setColor(activeTextColor);
                } else {
                    textPaint.setColor(lightTextColor);
                }
                canvas.drawText(lineText.text, lineText.position.x, lineText.position.y, textPaint);
            }
        }

        // draw gradient
        if (markPositions != null && markPositions.size() > 1 && gradient != null && clipRect != null) {
            // The clip narrows the gradient to clipRect, which the reveal animations shrink;
            // restore keeps the clip off the dots and labels drawn after it.
            canvas.save();
            canvas.clipRect(clipRect);
            gradient.draw(canvas);
            canvas.restore();
        }

        // draw circle
        if (markPositions != null) {
            int size = markPositions.size();
            for (int i = 0; i < size; i++) {
                PointF point = markPositions.get(i);
                // The last mark gets no dot here.
                if (i != size-1) {
                    // hide circle when dragging
                    if (dragging && touchPoint != null && touchPoint.x == point.x) {
                        continue;
                    }
                    dotPaint.setColor(startColor);
                    canvas.drawCircle(point.x, point.y, dotRadius, dotPaint);
                }
            }
        }

        if (bottomLabels != null) {
            for (LineText lineText : bottomLabels) {
                canvas.drawText(lineText.text, lineText.position.x, lineText.position.y, labelPaint);
            }
        }
    }

    /**
     * Moves clipRect's right edge from animStartPoint to the last mark, so the last segment of the
     * gradient is drawn in. The listener gets each x as well. Without a start point or a gradient
     * strip nothing runs.
     */
    public final void animateLastLine(ValueAnimator.AnimatorUpdateListener updateListener) {
        if (animStartPoint == null || clipRect == null || markPositions == null || markPositions.isEmpty()) {
            return;
        }
        PointF end = markPositions.get(markPositions.size() - 1);
        // Animates from the start point's x to the last mark's x over the platform's medium
        // animation time.
        ValueAnimator animator = ValueAnimator.ofFloat(animStartPoint.x, end.x);
        animator.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofFloat yields boxed Float values, truncated here to whole pixels. clipRect is
                // changed in place, so the next onDraw clips to the new edge.
                clipRect.right = (int) (float) (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        if (updateListener != null) {
            animator.addUpdateListener(updateListener);
        }
        animator.start();
    }

    /**
     * Clears the drag state so every dot except the last is drawn again.
     */
    public final void reset() {
        dragging = false;
        touchPoint = null;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Lays out in the content box inside the padding, the same box setData uses.
        if (w > 0 && h > 0) {
            layoutLines(getPaddingLeft(), h - getPaddingBottom(), w - getPaddingLeft() - getPaddingRight());
        }
    }

    /**
     * The day of one timeline state. Each type is a distinct bit, so same-day marks can be merged
     * by OR.
     */
    static class Mark {
        static final int TYPE_WISH = 1 << 1;
        static final int TYPE_DOING = 1 << 2;
        static final int TYPE_DONE = 1 << 3;
        Calendar time;
        int flags;
    }

    /**
     * position is the drawText origin, the left x and the baseline y. width is measured only for
     * bottom labels.
     */
    static class LineText {
        PointF position;
        String text;
        float width;
        boolean highlighted;
    }

    /**
     * One segment of the line; range is the half-open [start, end) span of days it covers, as
     * built by getRange.
     */
    static class LineFrag {
        PointF start;
        PointF end;
        Calendar[] range;
        boolean isYear;
    }

    /**
     * Receives the mark positions after each layout that builds segments.
     */
    public interface OnMarkPosChanged {
        void onPositionsChanged(List<PointF> marks);
    }

    /**
     * Drives a reveal. On start clipRect.right jumps to point.x. On end all listeners are removed
     * from the given animator and dragging is cleared. A cancel only clears dragging. It reads
     * view.clipRect, so it depends on layoutLines having built the gradient strip.
     */
    static class RevealAnimatorListener implements Animator.AnimatorListener {

        final MineTimeLineView view;

        final PointF point;

        final ValueAnimator valueAnimator;

        RevealAnimatorListener(MineTimeLineView view, PointF point, ValueAnimator valueAnimator) {
            this.view = view;
            this.point = point;
            this.valueAnimator = valueAnimator;
        }

        public void onAnimationStart(Animator animator) {
            view.clipRect.right = (int) point.x;
            view.invalidate();
        }

        public void onAnimationEnd(Animator animator) {
            valueAnimator.removeAllUpdateListeners();
            valueAnimator.removeAllListeners();
            view.dragging = false;
        }

        public void onAnimationCancel(Animator animator) {
            view.dragging = false;
        }

        public void onAnimationRepeat(Animator animator) {
        }
    }

    /**
     * On each frame, sets clipRect.right to the animator's Float value truncated to pixels and
     * redraws; the animator must yield Float values, as ofFloat does.
     */
    static class ClipUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        final MineTimeLineView view;

        ClipUpdateListener(MineTimeLineView view) {
            this.view = view;
        }

        public void onAnimationUpdate(ValueAnimator animator) {
            float animatedX = (Float) animator.getAnimatedValue();
            view.clipRect.right = (int) animatedX;
            view.invalidate();
        }
    }
}
