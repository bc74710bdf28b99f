/*
 * Draws an icon chosen by rate, with up to three centred text lines (top, middle mark and bottom),
 * all laid out in a fixed 180-unit square and rotated together. setMarkData picks the icon and
 * text colour, stores the texts and measures their bounds once. onSizeChanged derives a scale that
 * can only shrink the square. onDraw scales, centres and offsets the canvas, then rotates about
 * the square's centre before drawing. setTranslation changes only the extra offset and redraws.
 */
package com.talderex.frodo.baseproject.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import com.talderex.frodo.baseproject.R

class SubjectMarkView @JvmOverloads constructor(ctx: Context, set: AttributeSet? = null, i: Int = 0) : View(ctx, set, i) {

    private var markDrawable: Drawable? = null

    private var topText: String? = null
    private var bottomText: String? = null
    private var markText: String? = null

    /**
     * Side of the design square in canvas units before scaling; the icon bounds and every text
     * position are expressed in these units.
     */
    private val baseSize = 180

    private val topBounds = Rect()
    private val bottomBounds = Rect()
    private val markBounds = Rect()

    private var scale = 1.0f

    /**
     * Six icons indexed directly by rate, so rate must be 0 to 5; the opaque set below is used
     * instead when opaque is true.
     */
    private val doneRateIcons = intArrayOf(
            R.drawable.ic_mark_done_rate0, R.drawable.ic_mark_done_rate1,
            R.drawable.ic_mark_done_rate2, R.drawable.ic_mark_done_rate3,
            R.drawable.ic_mark_done_rate4, R.drawable.ic_mark_done_rate5)
    private val opaqueDoneRateIcons = intArrayOf(
            R.drawable.ic_opaque_mark_done_rate0, R.drawable.ic_opaque_mark_done_rate1,
            R.drawable.ic_opaque_mark_done_rate2, R.drawable.ic_opaque_mark_done_rate3,
            R.drawable.ic_opaque_mark_done_rate4, R.drawable.ic_opaque_mark_done_rate5)

    private val rotation: Float
    private val textColor: Int
    private val opaqueTextColor: Int
    private val markTextSize: Float
    private val infoTextSize: Float
    private var translateX: Float
    private var translateY: Float

    private val markTextPaint: Paint
    private val infoTextPaint: Paint
    private val markFontMetrics: Paint.FontMetrics
    private val infoFontMetrics: Paint.FontMetrics

    init {
        val array = context.obtainStyledAttributes(set, R.styleable.SubjectMarkView, i, 0)
        // Defaults apply when an attribute is absent: a 15-degree counter-clockwise tilt, grey
        // text, 10sp and 7sp text sizes, and an 8dp horizontal shift.
        rotation = array.getFloat(R.styleable.SubjectMarkView_rotation, -15f)
        textColor = array.getColor(R.styleable.SubjectMarkView_text_color, Color.rgb(192, 192, 192))
        opaqueTextColor = array.getColor(R.styleable.SubjectMarkView_opaque_text_color, Color.rgb(73, 73, 73))
        markTextSize = array.getDimension(R.styleable.SubjectMarkView_mark_text_size,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10f, ctx.resources.displayMetrics))
        infoTextSize = array.getDimension(R.styleable.SubjectMarkView_info_text_size,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 7f, ctx.resources.displayMetrics))
        translateX = array.getDimension(R.styleable.SubjectMarkView_translate_x,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, ctx.resources.displayMetrics))
        translateY = array.getDimension(R.styleable.SubjectMarkView_translate_y,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, ctx.resources.displayMetrics))
        array.recycle()

        markTextPaint = TextPaint().apply {
            textSize = markTextSize
            flags = Paint.ANTI_ALIAS_FLAG
        }
        // Metrics are read once here; onDraw uses their descent to raise each baseline.
        markFontMetrics = markTextPaint.fontMetrics

        infoTextPaint = TextPaint().apply {
            textSize = infoTextSize
            flags = Paint.ANTI_ALIAS_FLAG
        }
        infoFontMetrics = infoTextPaint.fontMetrics
    }

    fun setTranslation(x: Float, y: Float) {
        this.translateX = x
        this.translateY = y
        invalidate()
    }

    fun setMarkData(opaque: Boolean, rate: Int, topText: String?,
                    bottomText: String?, markText: String?) {
        assert(rate in 0..5)
        // An index outside 0..5 throws here even when assertions are disabled.
        val iconResId = if (opaque) opaqueDoneRateIcons[rate] else doneRateIcons[rate]
        markTextPaint.color = if (opaque) opaqueTextColor else this.textColor
        infoTextPaint.color = if (opaque) opaqueTextColor else this.textColor

        markDrawable = context.resources.getDrawable(iconResId)
        this.topText = topText
        // Bounds are measured here rather than in onDraw; when a text is empty its old bounds
        // remain, but onDraw then skips that text.
        if (!TextUtils.isEmpty(topText)) infoTextPaint.getTextBounds(topText, 0, topText!!.length, topBounds)
        this.bottomText = bottomText
        if (!TextUtils.isEmpty(bottomText)) infoTextPaint.getTextBounds(bottomText, 0, bottomText!!.length, bottomBounds)
        this.markText = markText
        if (!TextUtils.isEmpty(markText)) markTextPaint.getTextBounds(markText, 0, markText!!.length, markBounds)
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w <= 0 || h <= 0) return
        // Fits the 180 square into the smaller side and never enlarges it: a 360x90 view gives
        // min(2.0, 0.5) = 0.5, and a 400x400 view gives 2.2, which is capped to 1.
        scale = minOf(w.toFloat() / baseSize, h.toFloat() / baseSize)
        scale = if (scale > 1.0f) 1.0f else scale
    }

    override fun onDraw(canvas: Canvas) {
        if (markDrawable == null || width <= 0 || height <= 0) {
            return
        }

        // Leftover space per side in pixels, clamped at 0: width 200 at scale 0.5 gives (200 - 90)
        // / 2 = 55.
        var moveX = ((width - baseSize * scale) / 2f).let { if (it < 0) 0f else it }
        var moveY = ((height - baseSize * scale) / 2f).let { if (it < 0f) 0f else it }
        // Divided by scale because translate runs after canvas.scale and is multiplied back: 55 /
        // 0.5 = 110 units lands 55 pixels in, plus translateX in the same scaled units.
        moveX = moveX / scale + translateX
        moveY = moveY / scale + translateY
        canvas.run {
            save()
            scale(scale, scale)
            translate(moveX, moveY)

            save()
            // Everything up to the inner restore, the icon and all three texts, turns about the
            // square's centre (90, 90).
            rotate(rotation, baseSize.toFloat() / 2f, baseSize.toFloat() / 2f)
            markDrawable?.setBounds(0, 0, baseSize, baseSize)
            markDrawable?.draw(this)

            // draw top text
            val tx = (baseSize.toFloat() - topBounds.width()) / 2f
            // Subtracting the descent, which is positive, lifts the baseline so that descenders
            // end at y = 55.
            val ty = 55f - infoFontMetrics.descent
            if (!TextUtils.isEmpty(topText)) drawText(topText!!, tx, ty, infoTextPaint)

            // draw middle mark text
            val mx = (baseSize.toFloat() - markBounds.width()) / 2f
            // Evaluates to 103.5 before the descent is taken off.
            val mY = (180f * 115f / 200f) - markFontMetrics.descent
            if (!TextUtils.isEmpty(markText)) drawText(markText!!, mx, mY, markTextPaint)

            // draw bottom text
            val bx = (baseSize.toFloat() - bottomBounds.width()) / 2f
            // Evaluates to 149 before the descent is taken off.
            val by = (180f * 149f / 180f) - infoFontMetrics.descent
            if (!TextUtils.isEmpty(bottomText)) drawText(bottomText!!, bx, by, infoTextPaint)
            // Pops the rotation; the next restore pops the scale and translation, so the save and
            // restore calls stay paired.
            restore()

            restore()
        }
    }
}
