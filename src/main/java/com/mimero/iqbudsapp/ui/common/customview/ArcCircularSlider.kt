/*
 * Draws a 270-degree arc slider that starts at 135 degrees and is split into max - min + 1 equal
 * segments, with the pointer filling one segment. init reads the styled attributes first, then
 * sets up the paints and colours from the enabled state; paints depend on the sizes and colours
 * that setupAttributes fills in. showHelpView starts an endlessly repeating animator that moves a
 * fading copy of the pointer segment along the arc. drawCustom draws that copy while showHelp is
 * set, and hideHelpView stops the animation.
 */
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
import kotlin.math.roundToInt

class ArcCircularSlider(context: Context, attributeSet: AttributeSet) :
    ArcSliderView(context, attributeSet) {

    /**
     * Holds the running help animation so hideHelpView can stop it; null when none is running.
     */
    private var animator: ValueAnimator? = null

    /**
     * Start angle of the pulse segment, written by the help animator and read by drawHelpPulse.
     */
    private var arcStartAngle = 0f

    private val pulsePaint = Paint()

    private var disabledBackArcColor: Int = 0

    init {
        setupAttributes(attributeSet)
        initPaints()
        onEnabledStateChanged()
    }

    private fun drawHelpPulse(canvas: Canvas?) {
        canvas?.let {
            // Uses the pointer's segment width, so the pulse has the same size as the pointer.
            val arcSweepAngle = 270 / (max - min + 1f)
            canvas.drawArc(arcBounds, arcStartAngle, arcSweepAngle, false, pulsePaint)
        }
    }

    override fun drawCustom(canvas: Canvas?) {
        canvas?.let {

            if (showHelp) {
                drawHelpPulse(canvas)
            }

            // Example: min 0 and max 20 give 21 segments of 270 / 21, about 12.86 degrees each.
            val arcSweepAngle = 270 / (max - min + 1f)

            val startAngle = 135f

            val sweepAngle = currentPosition * arcSweepAngle

            // With currentPosition 5 and 12.86-degree segments, the pointer starts at 135 + 64.3 =
            // 199.3 degrees and spans one segment.
            canvas.drawArc(arcBounds, startAngle + sweepAngle, arcSweepAngle, false, pointerPaint)
        }
    }

    override fun onEnabledStateChanged() {
        backArcPaint.color = if (isEnabled) backArcColor else disabledBackArcColor
        pointerPaint.color = if (isEnabled) pointerColor else pointerDisabledColor
        // The pulse always uses the enabled pointer colour, whether or not the view is enabled.
        pulsePaint.color = pointerColor
    }

    override fun showHelpView() {
        // Stops any earlier animator so only one pulse animation runs at a time.
        hideHelpView()

        val positionCount = max - min
        val arcSweepAngle = 270 / (positionCount + 1f)

        animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 1500
            addUpdateListener { valueAnimator ->
                valueAnimator.animatedValue?.let { value ->
                    if (value is Float) {
                        // Alpha fades from 255 at the start of each cycle to 0 at the end; at
                        // value 0.5 it is 127.
                        pulsePaint.alpha = (255 * (1f - value)).toInt()
                        // Above 80 percent of positionCount, the pulse slides from the pointer
                        // back toward the arc start. Otherwise it slides from the pointer toward
                        // the last segment. Example: positionCount 20 and currentPosition 5 at
                        // value 0.5 give 135 + 64.3 + 15 × 12.86 × 0.5, about 295.7 degrees.
                        arcStartAngle = if (currentPosition > positionCount.times(0.8)) {
                            135f + (currentPosition * arcSweepAngle * (1f - value))
                        } else {
                            135f + (currentPosition * arcSweepAngle) + ((positionCount - currentPosition) * arcSweepAngle * value)
                        }
                        invalidate()
                    }
                }
            }
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            interpolator = AccelerateInterpolator()
            start()
        }
    }

    override fun hideHelpView() {
        // Listeners are removed before cancelling, so no further update can change the pulse or
        // invalidate the view.
        animator?.removeAllUpdateListeners()
        animator?.cancel()
        animator = null
    }

    fun initPaints() {
        setupPaint(backArcPaint, backArcThickness)
        setupPaint(pointerPaint, pointerSize)
        // The shadow offsets are converted from dp so they look the same at every screen density.
        pointerPaint.setShadowLayer(dpToPxRounded(2f), 0f, dpToPxRounded(1f), Color.GRAY)
        setupPaint(pulsePaint, pointerSize)
        setupTextPaint(titleTextPaint, titleTextColor, titleTextSize, isTitleTextBold)
        // Min text is right-aligned and max text left-aligned, so each sits against its own end of
        // the arc.
        setupTextPaint(minTextPaint, minTextColor, minTextSize, minTextBold, Paint.Align.RIGHT)
        setupTextPaint(maxTextPaint, maxTextColor, maxTextSize, maxTextBold, Paint.Align.LEFT)
    }

    override fun setupAttributes(attributeSet: AttributeSet?) {
        attributeSet?.let {
            val typed = context.theme.obtainStyledAttributes(
                it, R.styleable.ArcCircularSlider, 0, 0
            )
            try {
                // colors
                backArcColor = typed.getColor(0, Color.BLACK)
                disabledBackArcColor = typed.getColor(1, Color.GRAY)
                pointerColor = typed.getColor(14, Color.CYAN)
                pointerDisabledColor = typed.getColor(15, Color.GRAY)
                titleTextColor = typed.getColor(19, Color.GRAY)
                minTextColor = typed.getColor(12, Color.GRAY)
                maxTextColor = typed.getColor(7, Color.GRAY)

                // sizes (from dimensions)
                backArcThickness = typed.getDimension(2, 12f)
                pointerSize = typed.getDimension(16, 20f)
                titleTextSize = typed.getDimension(20, dpToPxRounded(14f))
                minTextSize = typed.getDimension(13, dpToPxRounded(14f))
                maxTextSize = typed.getDimension(8, dpToPxRounded(14f))

                // values
                min = typed.getInt(9, 0)
                max = typed.getInt(3, 20)

                isTitleTextBold = typed.getBoolean(18, false)
                minTextBold = typed.getBoolean(11, false)
                maxTextBold = typed.getBoolean(6, false)

                titleText = typed.getString(17)
                minText = typed.getString(10)
                maxText = typed.getString(5)

                val sliderHeight = typed.getDimension(4, 0f)
                // A missing or zero height attribute leaves maxHeight at whatever the base view
                // already holds.
                if (sliderHeight > 0) {
                    maxHeight = sliderHeight.roundToInt()
                }
            } finally {
                // Recycled in finally, so the typed array is returned even if reading an attribute
                // throws.
                typed.recycle()
            }
        }
    }
}
