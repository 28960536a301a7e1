package com.mimero.iqbudsapp.ui.common.customview

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.animation.AccelerateInterpolator
import com.mimero.iqbudsapp.R
import app.ui.extensions.dpToPxRounded
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * Slider drawn as a 270-degree arc starting at 135 degrees, so the gap sits at the bottom; the
 * pointer can follow the raw angle or snap to whole values.
 */
class CircularSlider(context: Context, attrs: AttributeSet) : ArcSliderView(context, attrs) {

    private var progressThickness = 0f
    private var enabledArcColor = 0
    private var disabledArcColor = 0
    private val progressPaint = Paint()
    private val helpPointerPaint = Paint()

    var snapPointer = false

    private var animator: ValueAnimator? = null
    private var currentAngle = 0f

    init {
        setupAttributes(attrs)
        initPaints()
        onEnabledStateChanged()
    }

    /**
     * Maps the sweep angle back to an integer value, e.g. min 0, max 10, angle 135 gives 5.
     */
    private val angleToValue: Int
        get() = (angle * (max - min) / 270f + min).roundToInt()

    private fun isNearlyEqual(a: Float, b: Float): Boolean {
        val epsilon = 0.000001f
        return abs(a - b) < epsilon
    }

    override fun drawCustom(canvas: Canvas?) {
        if (canvas == null) return

        if (snapPointer) {
            // Converts the rounded value back to an angle so the pointer lands on a whole step,
            // e.g. min 0, max 10, value 5 gives 135 degrees.
            val snapAngle = (270f / (max - min) * (angleToValue - min)).toDouble()
            // A zero sweep would leave a stray cap dot from the round stroke, so the progress arc
            // is skipped at the start position.
            if (!isNearlyEqual(angle, 0f)) {
                canvas.drawArc(arcBounds, 135f, snapAngle.toFloat(), false, progressPaint)
            }
            val x: Double =
                (centerPoint.x + radius * cos((135 + snapAngle) * Math.PI / 180)).toDouble()
            val y: Double =
                (centerPoint.y + radius * sin((135 + snapAngle) * Math.PI / 180)).toDouble()
            // The help pointer is drawn before the real pointer so the real one stays on top.
            if (showHelp) {
                drawHelpPointer(canvas)
            }
            canvas.drawPoint(x.toFloat(), y.toFloat(), pointerPaint)
        } else {
            if (!isNearlyEqual(angle, 0f)) {
                canvas.drawArc(arcBounds, 135f, angle, false, progressPaint)
            }
            val x = centerPoint.x + radius * cos((135 + angle) * Math.PI / 180)
            val y = centerPoint.y + radius * sin((135 + angle) * Math.PI / 180)
            if (showHelp) {
                drawHelpPointer(canvas)
            }
            canvas.drawPoint(x.toFloat(), y.toFloat(), pointerPaint)
        }
    }

    override fun onEnabledStateChanged() {
        backArcPaint.color = backArcColor
        progressPaint.color = if (isEnabled) enabledArcColor else disabledArcColor
        pointerPaint.color = if (isEnabled) pointerColor else pointerDisabledColor
        helpPointerPaint.color = pointerColor
    }

    override fun showHelpView() {
        // Cancels any running animation first so repeated calls never stack animators.
        hideHelpView()
        currentAngle = angle
        val valueAnimationRange: Int = max - min

        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 1500L
            addUpdateListener { animation: ValueAnimator ->
                val value: Any? = animation.animatedValue
                if (value is Float) {
                    val temp: Float = valueAnimationRange * value
                    // The help pointer fades out over each cycle, from alpha 255 down to 0.
                    helpPointerPaint.alpha = ((1f - value) * 255).toInt()

                    // Moves the help pointer from the current angle towards the 270-degree end as
                    // the fraction grows.
                    currentAngle = angle + temp * (270f - angle) / max
                    // Near the top of the range there is little room to sweep forward, so the help
                    // angle also shrinks towards zero.
                    if (currentPosition > valueAnimationRange * 0.8) {
                        currentAngle *= 1 - value
                    }
                    invalidate()
                }
            }
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            interpolator = AccelerateInterpolator()
            start()
        }
    }

    override fun hideHelpView() {
        animator?.removeAllUpdateListeners()
        animator?.cancel()
        animator = null
    }

    override fun setupAttributes(attrs: AttributeSet?) {
        attrs?.let {
            val typedArray = context.theme.obtainStyledAttributes(it, R.styleable.CircularSlider, 0, 0)
            try {
                backArcColor = typedArray.getColor(0, Color.BLACK)
                enabledArcColor = typedArray.getColor(2, Color.RED)
                disabledArcColor = typedArray.getColor(3, Color.GRAY)

                pointerColor = typedArray.getColor(16, Color.CYAN)
                pointerDisabledColor = typedArray.getColor(17, Color.GRAY)

                titleTextColor = typedArray.getColor(21, Color.GRAY)
                minTextColor = typedArray.getColor(14, Color.GRAY)
                maxTextColor = typedArray.getColor(9, Color.GRAY)

                backArcThickness = typedArray.getDimension(1, 12f)
                progressThickness = typedArray.getDimension(4, 16f)
                pointerSize = typedArray.getDimension(18, 20f)

                titleTextSize = typedArray.getDimension(22, dpToPxRounded(14f))
                minTextSize = typedArray.getDimension(15, dpToPxRounded(14f))
                maxTextSize = typedArray.getDimension(10, dpToPxRounded(14f))

                isTitleTextBold = typedArray.getBoolean(20, false)
                minTextBold = typedArray.getBoolean(13, false)
                maxTextBold = typedArray.getBoolean(8, false)

                titleText = typedArray.getString(19)
                minText = typedArray.getString(12)
                maxText = typedArray.getString(7)

                // A positive dimension caps the view height; zero or an absent value leaves the
                // height unlimited.
                val ratio: Float = typedArray.getDimension(6, 0f)
                if (ratio > 0f) {
                    maxHeight = ratio.roundToInt()
                }
            } finally {
                // Recycled in finally so the typed array is returned even if reading an attribute
                // throws.
                typedArray.recycle()
            }
        }
    }

    private fun drawHelpPointer(canvas: Canvas?) {
        if (canvas != null) {
            val x = (centerPoint.x + radius * cos((135 + currentAngle) * Math.PI / 180)).toFloat()
            val y = (centerPoint.y + radius * sin((135 + currentAngle) * Math.PI / 180)).toFloat()
            canvas.drawPoint(x, y, helpPointerPaint)
        }
    }

    fun initPaints() {
        setupPaint(backArcPaint, backArcThickness)
        setupPaint(progressPaint, progressThickness)
        setupPaint(pointerPaint, pointerSize)
        setupPaint(helpPointerPaint, pointerSize)
        // Only the main pointer gets a shadow; the help pointer shares its size but stays flat.
        pointerPaint.setShadowLayer(dpToPxRounded(2f), 0f, dpToPxRounded(1f), Color.GRAY)

        setupTextPaint(titleTextPaint, titleTextColor, titleTextSize, isTitleTextBold)
        setupTextPaint(minTextPaint, minTextColor, minTextSize, minTextBold, Paint.Align.RIGHT)
        setupTextPaint(maxTextPaint, maxTextColor, maxTextSize, maxTextBold, Paint.Align.LEFT)
    }

    companion object
}
