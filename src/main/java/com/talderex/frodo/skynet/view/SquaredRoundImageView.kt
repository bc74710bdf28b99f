package com.talderex.frodo.skynet.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.makeramen.roundedimageview.RoundedImageView

class SquaredRoundImageView : RoundedImageView {

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * When the width is exact and the height is not, the height follows the width to make a
     * square, capped by an AT_MOST limit. For example, width 300 with AT_MOST 200 measures
     * 300x200.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = View.MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = View.MeasureSpec.getMode(heightMeasureSpec)

        if (widthMode == View.MeasureSpec.EXACTLY && heightMode != View.MeasureSpec.EXACTLY) {
            val w = View.MeasureSpec.getSize(widthMeasureSpec)
            var h: Int

            h = when (heightMode) {
                View.MeasureSpec.AT_MOST -> Math.min(w, View.MeasureSpec.getSize(heightMeasureSpec))

                View.MeasureSpec.UNSPECIFIED -> w

                else -> w
            }

            setMeasuredDimension(w, h)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

}
