/*
 * Provides the shared drawing and touch logic for a 270° arc slider that maps an angle to an
 * integer position between min and max; subclasses supply attributes, the pointer drawing and the
 * help view. Touch events only record a point and invalidate the view, and onDraw then turns that
 * point into an angle, the angle into a position, and reports any change to the listener. The back
 * arc, title and min and max labels are drawn here, and drawCustom runs in between. onSizeChanged
 * must run before drawing or touch handling make sense, since it sets radius, centerPoint and
 * arcBounds, which both paths read.
 */
package com.mimero.iqbudsapp.ui.common.customview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

abstract class ArcSliderView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    internal abstract fun setupAttributes(attrs: AttributeSet?)

    abstract fun drawCustom(canvas: Canvas?)

    abstract fun onEnabledStateChanged()

    abstract fun showHelpView()

    abstract fun hideHelpView()

    /**
     * The start and stop callbacks fire only for gestures whose down point lies farther than 0.6
     * radius from the center. onProgressChanged fires from onDraw whenever the rounded position
     * changes.
     */
    interface OnArcSliderChangeListener {

        fun onStartTracking()

        /**
         * @param position between [ArcSliderView.min] and [ArcSliderView.max]
         */
        fun onProgressChanged(position: Int)

        /**
         * @param position between [ArcSliderView.min] and [ArcSliderView.max]
         */
        fun onStopTracking(position: Int)
    }

    companion object {
        const val DEFAULT_MAX = 20
        /**
         * This is the same span as the sweep drawn in onDraw and the upper clamp in updateAngle,
         * so angle 0..270 maps onto min..max.
         */
        const val DEFAULT_RANGE = 270
        /**
         * These two values bound the touch ring as fractions of radius. With radius 100, only
         * points between 60 and 140 px from the center move the pointer.
         */
        const val MIN_TOUCH_DISTANCE_MULTIPLIER = 0.6f
        const val MAX_TOUCH_DISTANCE_MULTIPLIER = 1.4f
    }

    var listener: OnArcSliderChangeListener? = null

    var min: Int = 0
    var max: Int = DEFAULT_MAX

    protected val centerPoint = PointF()
    protected val arcBounds = RectF(0f, 0f, 0f, 0f)
    protected val backArcPaint = Paint()
    protected val pointerPaint = Paint()
    protected val titleTextPaint = TextPaint()
    protected val minTextPaint = TextPaint()
    protected val maxTextPaint = TextPaint()

    protected var backArcColor = 0
    protected var backArcThickness = 0f

    internal var titleText: String? = null
    protected var titleTextSize = 0f
    protected var titleTextColor = 0
    var showHelp: Boolean =  false
        set(value) {
            // The guard skips repeated assignments, so the show and hide hooks run once per real
            // change.
            if (field != value){
                field = value
                if (field){
                    showHelpView()
                } else {
                    hideHelpView()
                }
                invalidate()
            }
        }

    protected var pointerSize = 0f
    protected var pointerColor = 0
    protected var pointerDisabledColor = 0
    /**
     * This cap is applied in onMeasure only when it is positive and smaller than the square size.
     */
    protected var maxHeight: Int? = null

    protected var currentPosition = 0
    /**
     * The angle is measured clockwise from the arc start at canvas angle 135°. Touch input keeps
     * it within 0..270 through updateAngle.
     */
    protected var angle = 0f // between 0 and 360

    /**
     * When this is null, updateAngle leaves the angle set by setPosition in place. When it is
     * non-null, the same PointF is reused for every move.
     */
    protected var currentTouchPoint: PointF? = null

    protected var radius = 0f
    private val touchDownPoint = PointF()

    internal var minText: String? = null
    internal var maxText: String? = null

    internal var minTextSize = 0f
        set(value) {
            field = value
            minTextPaint.textSize = value
        }
    protected var minTextColor = 0
    /**
     * Only true changes the typeface; setting false leaves the current typeface as it is.
     */
    internal var minTextBold = false
        set(value) {
            field = value
            if (value) {
                minTextPaint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            }
        }

    internal var maxTextSize = 0f
        set(value) {
            field = value
            maxTextPaint.textSize = value
        }
    protected var maxTextColor = 0
    internal var maxTextBold = false
        set(value) {
            field = value
            if (value) {
                maxTextPaint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
            }
        }

    protected var isTitleTextBold = false

    /**
     * @return a positive between 0f and 360f
     */
    private fun calculateAngle(origin: PointF, destination: PointF): Float {
        // atan2 runs on screen coordinates where y grows downward, so the result grows clockwise
        // like Canvas.drawArc angles: a point to the right gives 0 and a point straight below
        // gives 90.
        var angle = Math.toDegrees(
            Math.atan2(
                (destination.y - origin.y).toDouble(),
                (destination.x - origin.x).toDouble()
            )
        ).toFloat()
        // This maps atan2's -180..180 range onto 0..360.
        if (angle < 0) {
            angle += 360f
        }

        return angle
    }

    private fun updateAngle() {
        val oldAngle = angle
        // Subtracting 135 makes 0 the arc start. A touch to the right of center (0°) gives -135,
        // which is later wrapped to 225.
        currentTouchPoint?.let { angle = calculateAngle(centerPoint, it) - 135f }

        if (angle < 0) {
            // Up to 10° before the start snaps to 0, so a touch at canvas 130° gives -5 and then
            // 0; larger negatives wrap around by adding 360.
            angle = if (angle > -10) {
                0f
            } else {
                360 + angle
            }
        }

        // Up to 10° past the end snaps to 270. Anything farther lies in the open gap at the bottom
        // and keeps the previous angle: a touch straight below gives -45, then 315, then oldAngle.
        if (angle > 270) {
            angle = if (angle < 280) {
                270f
            } else {
                oldAngle
            }
        }
    }

    private fun distanceBetween(first: PointF, second: PointF): Float {
        return distanceToPoint(first, second.x, second.y)
    }

    private fun distanceToPoint(point: PointF, toX: Float, toY: Float): Float {
        return sqrt((point.x - toX).toDouble().pow(2.0) + (point.y - toY).toDouble().pow(2.0)).toFloat()
    }

    private fun getPointerPosition(): Int {
        // The range is scaled linearly and rounded. With min 0 and max 20, angle 135 gives 10 and
        // angle 270 gives 20.
        return ((angle * (max - min)) / DEFAULT_RANGE + min).roundToInt()
    }

    // This functions tries to set the text at a vertical position of the Arc instead of the center of View
    private fun computeTextCenterY(text: String, top: Float, bottom: Float): Float {
        val rect = Rect()
        titleTextPaint.getTextBounds(text, 0, text.length, rect)

        // The top argument cancels out, so the result is the bottom minus half the text height.
        // The height is always measured with titleTextPaint, even for the min and max labels.
        return top + (bottom - top) - (rect.height() / 2)
    }

    fun setupPaint(paint: Paint, strokeWidth: Float) {
        paint.isAntiAlias = true
        paint.strokeWidth = strokeWidth
        // Round caps give the ends of the stroked arc rounded tips.
        paint.strokeCap = Paint.Cap.ROUND
        paint.style = Paint.Style.STROKE
    }

    fun setupTextPaint(
        paint: TextPaint,
        textColor: Int,
        textSize: Float,
        textBold: Boolean,
        textAlign: Paint.Align = Paint.Align.CENTER
    ) {
        paint.isAntiAlias = true
        paint.color = textColor
        paint.textSize = textSize
        paint.textAlign = textAlign

        // As with the bold setters, false does not reset a typeface that was set earlier.
        if (textBold) {
            paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        }
    }

    private fun notifyStartTracking() {
        // Gating on the down point, not the current one, makes the whole gesture count or be
        // ignored together.
        if (distanceBetween(centerPoint, touchDownPoint) > MIN_TOUCH_DISTANCE_MULTIPLIER * radius) {
            listener?.onStartTracking()
        }
    }

    private fun notifyStopTracking() {
        // This reports the position from the latest onDraw. The point just stored by
        // handleTouchMove on ACTION_UP is only folded in at the next draw.
        if (distanceBetween(centerPoint, touchDownPoint) > MIN_TOUCH_DISTANCE_MULTIPLIER * radius) {
            listener?.onStopTracking(currentPosition)
        }
    }

    private fun handleTouchMove(x: Float, y: Float) {
        // With radius 100, a gesture that starts 50 px from center is ignored entirely. Once
        // started, moves to 150 px are dropped but the gesture stays active.
        if (distanceBetween(centerPoint, touchDownPoint) > MIN_TOUCH_DISTANCE_MULTIPLIER * radius) {
            val distanceToCenter = distanceToPoint(centerPoint, x, y)
            // Allowed slop to avoid drawing the angle if the touch is out of the Circular Slider
            if (distanceToCenter > MIN_TOUCH_DISTANCE_MULTIPLIER * radius &&
                distanceToCenter < MAX_TOUCH_DISTANCE_MULTIPLIER * radius
            ) {
                // The PointF is created on first use and mutated afterwards.
                currentTouchPoint = currentTouchPoint ?: PointF()
                currentTouchPoint?.set(x, y)
                // Any accepted drag hides the help view through the showHelp setter.
                showHelp = false
            }
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        canvas ?: return

        // The arc runs from 135° to 405° clockwise, leaving the 90° gap centered at the bottom.
        canvas.drawArc(arcBounds, 135f, 270f, false, backArcPaint)

        // This runs on every draw, so the angle follows the last accepted touch point even when
        // the view is invalidated for other reasons.
        updateAngle()

        val currentPositionFromAngle: Int = getPointerPosition()
        // The position is recomputed from the angle each frame, but listeners hear only real
        // changes.
        if (currentPosition != currentPositionFromAngle) {
            currentPosition = currentPositionFromAngle
            listener?.onProgressChanged(currentPosition)
        }

        // drawCustom runs after angle and currentPosition are updated, so subclasses draw the
        // current state.
        drawCustom(canvas)

        // sin(3π/4) ≈ 0.707, the y of the arc's two end points, which are level with each other.
        val bottomOfCircle =
            centerPoint.y + radius * sin(Math.PI * 3.0 / 4.0) // Bottom of unit circle

        // position texts on the bottom of the Custom Slider

        // title text view
        titleText?.let { text ->
            val titleTextYCoordinate =
                computeTextCenterY(text, bottomOfCircle.toFloat(), arcBounds.bottom)
            canvas.drawText(text, centerPoint.x, titleTextYCoordinate, titleTextPaint)
        }

        // minTextView
        minText?.let { text ->
            val minTextYCoordinate =
                computeTextCenterY(text, bottomOfCircle.toFloat(), arcBounds.bottom)
            // position the text at the left of the circle
            val minTextXCoordinate =
                centerPoint.x + radius * cos(
                    Math.PI * 3.0 / 4.0
                ) + backArcThickness // left of unit circle plus padding
            // If the label is wider than the computed x, x is raised to the text width. For
            // example, a 120 px label with x = 80 is drawn at 120.
            val textWidth = minTextPaint.measureText(text).toDouble()

            canvas.drawText(
                text,
                // if text is bigger than the string, we avoid cutting in the text
                (if (textWidth > minTextXCoordinate) textWidth else minTextXCoordinate).toFloat(),
                minTextYCoordinate,
                minTextPaint
            )
        }

        // maxTextView
        maxText?.let { text ->
            val maxTextYCoordinate =
                computeTextCenterY(text, bottomOfCircle.toFloat(), arcBounds.bottom)
            // Position text on the right of the circle
            val maxTextXCoordinate =
                centerPoint.x + radius * cos(
                    Math.PI * 9.0 / 4.0
                ) - backArcThickness // right of unit circle minus padding
            val textWidthMax = maxTextPaint.measureText(text).toDouble()

            // This mirrors the min label: if the label would reach past the right edge, x becomes
            // width minus the text width.
            canvas.drawText(
                text,
                // if text is bigger than the string, we avoid cutting in the text
                (if (textWidthMax > width - maxTextXCoordinate) width - textWidthMax else maxTextXCoordinate).toFloat(),
                maxTextYCoordinate,
                maxTextPaint
            )
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize: Int = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize: Int = MeasureSpec.getSize(heightMeasureSpec)

        // The view is kept square
        val chosenDimension: Int = min(widthSize, heightSize)

        // For example, a 400x600 spec gives 400. maxHeight 300 then yields 300, while maxHeight
        // 500 or 0 leaves 400.
        val limitedDimension: Int = maxHeight?.takeIf {
            it in 1 until chosenDimension
        } ?: chosenDimension

        setMeasuredDimension(limitedDimension, limitedDimension)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // The radius below is h/2 minus half the pointer, so a pointer centered on the arc stays
        // inside the view. For example, h 300 and pointer 20 give radius 140.
        super.onSizeChanged(w, h, oldw, oldh)

        // Set radius according to size changed
        radius = h / 2f - pointerSize / 2f

        // Set center point according to size changed
        centerPoint.set(w / 2f, h / 2f)

        // Base arc paint
        arcBounds.set(
            centerPoint.x - radius,
            centerPoint.y - radius,
            centerPoint.x + radius,
            centerPoint.y + radius
        )
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Null or disabled events still invalidate and return true, so the view consumes every
        // gesture.
        if (event != null && isEnabled) {
            val x = event.x
            val y = event.y

            // event.action is compared whole, so pointer actions with index bits match no branch.
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    touchDownPoint.set(x, y)
                    handleTouchMove(x, y)
                    // touchDownPoint is set before handleTouchMove and the start notification,
                    // because both check the distance from it.
                    notifyStartTracking()
                }
                MotionEvent.ACTION_MOVE -> {
                    handleTouchMove(x, y)
                }
                MotionEvent.ACTION_UP -> {
                    handleTouchMove(x, y)
                    notifyStopTracking()
                }
                MotionEvent.ACTION_CANCEL -> {
                    // A cancel moves nothing and only ends tracking with the last drawn position.
                    notifyStopTracking()
                }
            }
        }
        invalidate()

        return true
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // The subclass hook runs after the base state changes, so isEnabled already returns the
        // new value there.
        onEnabledStateChanged()
    }

    /**
     * @param target between [ArcSliderView.min] and [ArcSliderView.max]
     */
    fun setPosition(target: Int) {
        // Because currentPosition is set before the next draw, an in-range target maps back to
        // itself in onDraw, and onProgressChanged does not fire. Clearing the touch point keeps
        // updateAngle from overwriting the computed angle.
        if (currentPosition != target) {
            currentPosition = target
            currentTouchPoint = null
            // This is the inverse of getPointerPosition. With min 0 and max
            // 20, target 10 gives 135 degrees.
            angle = (currentPosition - min) * DEFAULT_RANGE.toFloat() / (max - min)
            invalidate()
        }
    }
}
