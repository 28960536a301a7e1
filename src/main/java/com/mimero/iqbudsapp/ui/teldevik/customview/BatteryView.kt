/*
 * Draws a charge-level bar as a filled rectangle over the view's image. At construction it reads
 * three colours and an optional image from styled attributes. Setting level picks the fill colour
 * from thresholds and requests a redraw. onDraw scales a rectangle from the drawable's bounds to
 * the view height and fills it from the bottom up in proportion to level.
 */
package com.mimero.iqbudsapp.ui.teldevik.customview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import app.resources2.AttributeIds

class BatteryView(
    context: Context,
    attrs: AttributeSet
) : ImageView(context, attrs) {

    /**
     * Starts at 100 with the high colour. Values outside 0 to 100, and unchanged values, are
     * ignored. For example, 75 gives the high colour, 35 the medium colour and 10 the low colour.
     */
    var level: Int = 100
        set(value) {
            if (field != value && value in 0..100) {
                field = value
                paint.color = when {
                    level >= 50 -> highColor
                    level >= 20 -> mediumColor
                    else -> lowColor
                }
                invalidate()
            }
        }

    private var highColor: Int = Color.BLACK
    private var mediumColor: Int = Color.GREEN
    private var lowColor: Int = Color.RED

    private val paint = Paint()
    private var drawable: Drawable? = null

    init {
        val styles = context.obtainStyledAttributes(attrs, AttributeIds.BatteryView, 0, 0)
        // Attribute indexes: 0 high colour, 1 low colour, 2 medium colour, 3 image source
        if (styles.hasValue(3)) {
            drawable = styles.getDrawable(3)
            setImageDrawable(drawable)
        }
        highColor = styles.getColor(0, Color.BLACK)
        mediumColor = styles.getColor(2, Color.GREEN)
        lowColor = styles.getColor(1, Color.RED)

        // The paint is fully opaque, and its starting colour matches the initial level of 100.
        paint.alpha = 255
        paint.color = highColor
        paint.style = Paint.Style.FILL

        styles.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The current image is read through getDrawable(), so nothing is drawn while the view has
        // no image.
        getDrawable()?.let {
            val bounds = it.bounds
            val cx = measuredWidth / 2f
            val cy = measuredHeight / 2f

            // Conversion happens before the division, so the ratio keeps its fraction: a 100px view
            // over an 80px drawable gives 1.25.
            val ratio = measuredHeight.toFloat() / bounds.height()
            // When the bounds start at 0, exactCenterX and exactCenterY are half the drawable's
            // width and height, so these give half-extents around the view centre.
            val width = bounds.exactCenterX() * ratio
            val height = bounds.exactCenterY() * ratio

            val left = cx - width
            val right = cx + width

            // Example with a 100x100 view and bounds 0,0,40,80: the ratio is 1.25, the half-width
            // 25 and the half-height 50, so left is 25, right 75, and border is rint(7.5), which
            // is 8.
            val border = Math.rint((width * 0.3f).toDouble()).toFloat()

            // Continuing that example, top is 16 and bottom is 92.
            val top = cy - height + (2 * border)
            val bottom = cy + height - border

            // Level 100 fills from the top, and level 0 leaves an empty bar. Level 50 in the
            // example puts batteryTop at 54.
            val batteryTop = top + ((bottom - top) * (1 - (level.toFloat() / 100)))

            canvas.drawRect(left + border, batteryTop, right - border, bottom, paint)
        }
    }
}
