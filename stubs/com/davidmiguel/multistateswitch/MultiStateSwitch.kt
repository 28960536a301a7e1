// Stand-in for com.davidmiguel:multistateswitch (MultiStateSwitch), which Maven Central does not
// serve. It keeps the library's class and member names for the members the app calls: a row of
// labelled states drawn on a rounded track, one of them selected by touch or by selectState, with
// state listeners told of each selection.
package com.davidmiguel.multistateswitch

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View

open class MultiStateSwitch @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val states = mutableListOf<State>()
    private val stateListeners = mutableListOf<StateListener>()
    private var currentStateIndex = 0

    private val density = resources.displayMetrics.density
    /**
     * Colours and text size are fixed here, while the library lets an app style the switch, down
     * to single states through StateStyle.
     */
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0xE0, 0xE0, 0xE0) }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        textAlign = Paint.Align.CENTER
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, resources.displayMetrics)
    }
    private val rect = RectF()

    fun setTextTypeface(typeface: Typeface) {
        textPaint.typeface = typeface
        invalidate()
    }

    fun addStatesFromStrings(states: List<String>) {
        this.states.addAll(states.map { State(it) })
        requestLayout()
        invalidate()
    }

    fun addStateListener(stateListener: StateListener) {
        stateListeners.add(stateListener)
    }

    /**
     * Selects the state at [index]; listeners are told only when [notifyStateListeners] is true and
     * the state exists.
     */
    fun selectState(index: Int, notifyStateListeners: Boolean = true) {
        currentStateIndex = index
        invalidate()
        val state = states.getOrNull(index)
        if (notifyStateListeners && state != null) {
            stateListeners.forEach { it.onStateSelected(index, state) }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val minHeight = (40 * density).toInt()
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize(minHeight, heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = height / 2f
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(rect, radius, radius, trackPaint)
        if (states.isEmpty()) return

        val stateWidth = width.toFloat() / states.size
        val inset = 2 * density
        rect.set(
            currentStateIndex * stateWidth + inset, inset,
            (currentStateIndex + 1) * stateWidth - inset, height - inset
        )
        canvas.drawRoundRect(rect, radius, radius, thumbPaint)

        val textY = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2f
        textPaint.alpha = if (isEnabled) 255 else 128
        states.forEachIndexed { i, state ->
            canvas.drawText(state.text ?: "", (i + 0.5f) * stateWidth, textY, textPaint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled || states.isEmpty()) return false
        if (event.action == MotionEvent.ACTION_UP) {
            val index = (event.x / (width.toFloat() / states.size)).toInt().coerceIn(0, states.size - 1)
            if (index != currentStateIndex) {
                selectState(index)
            }
            performClick()
        }
        return true
    }

    override fun performClick(): Boolean = super.performClick()
}
