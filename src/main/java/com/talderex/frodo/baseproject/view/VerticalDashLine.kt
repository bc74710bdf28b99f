/*
 * Draws one dashed vertical line centred between the left and right padding, running from the top
 * padding down to the bottom padding. Colour, width and dash pattern are read from attributes once
 * into a shared paint, and onDraw rebuilds a reused path on each pass.
 */
package com.talderex.frodo.baseproject.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

import com.talderex.frodo.baseproject.R

class VerticalDashLine @JvmOverloads constructor(ctx: Context, set: AttributeSet? = null, i: Int = 0) : View(ctx, set, i) {

    private val lineSize: Float
    private val dashSize: Float
    private val strokeColor: Int
    private val strokeWidth: Float
    private val paint: Paint
    private val path: Path

    init {
        val array = context.obtainStyledAttributes(set, R.styleable.VerticalDashLine, i, 0)
        // Unset defaults are raw pixels, not dp: 6 px dashes, 10 px gaps and a 4 px stroke.
        lineSize = array.getDimension(R.styleable.VerticalDashLine_line_size, 6f)
        dashSize = array.getDimension(R.styleable.VerticalDashLine_dash_size, 10f)
        strokeColor = array.getColor(R.styleable.VerticalDashLine_stroke_color, Color.rgb(216, 216, 216))
        strokeWidth = array.getDimension(R.styleable.VerticalDashLine_stroke_width, 4f)

        paint = Paint().apply {
            style = Paint.Style.STROKE
            strokeWidth = this@VerticalDashLine.strokeWidth
            color = this@VerticalDashLine.strokeColor
            isAntiAlias = true
            // The pattern alternates on and off lengths, starting with a drawn segment at phase 0.
            pathEffect = DashPathEffect(floatArrayOf(lineSize, dashSize), 0f)
        }
        path = Path()
    }

    override fun onDraw(canvas: Canvas) {
        if (width <= 0 || height <= 0) {
            return
        }

        // With width 20, no padding and a 4px stroke, cx = 20 / 2 = 10.
        val cx = paddingLeft + (width - paddingLeft - paddingRight) / 2f
        val sy = paddingTop.toFloat()
        val ey = (height - paddingBottom).toFloat()
        // The path is a field reused across draws, so it must be cleared; otherwise each frame
        // would add another segment.
        path.reset()
        path.moveTo(cx, sy)
        path.lineTo(cx, ey)
        canvas.drawPath(path, paint)
    }
}
