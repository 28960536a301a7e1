/*
 * A composite switch control that stores its on/off state in the view's own enabled flag and shows
 * it either as a two-state switch or as a multi-state selector next to an arc slider. Subclasses
 * assign the child views through the protected properties. Each setter re-runs refreshViews, so
 * the children mirror isEnabled, the chosen multi-state and switchType. Slider events arrive
 * through the ArcSliderView listener methods and are forwarded to listener. Switch toggles go
 * through checkedChangeListener, which only setEnabled attaches, so setEnabled must run once after
 * switch is assigned before toggles are reported.
 */
package com.mimero.iqbudsapp.ui.common.customview

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import logging.Logger
import app.resources2.AttributeIds
import app.ui.extensions.dpToPxRounded
import com.davidmiguel.multistateswitch.MultiStateSwitch

abstract class BaseSwitchView(
    context: Context,
    attrs: AttributeSet
) : ConstraintLayout(context, attrs), ArcSliderView.OnArcSliderChangeListener {
    /**
     * Reads false and drops writes while no circular slider has been assigned.
     */
    var showHelp: Boolean
        get() = circularSlider?.showHelp ?: false
        set(value) {
            circularSlider?.showHelp = value
        }

    var listener: SwitchListener? = null
    var multiStateSwitchListener: MultiStateSwitchListener? = null

    /**
     * Assigning a slider copies the XML-read settings into it and registers this view as its
     * change listener, which routes its tracking callbacks through onStartTracking,
     * onProgressChanged and onStopTracking.
     */
    protected var circularSlider: ArcSliderView? = null
        set(value) {
            field = value
            applyCircularSliderSettings()
            refreshViews()
        }

    private var states: List<MultiSwitchState>? = null
    /**
     * Index into states of the selected multi-state option; refreshViews looks up the description
     * text with it.
     */
    private var multiSwitchState = 0

    protected var multiSwitch: MultiStateSwitch? = null
        set(value) {
            // Each assigned selector gets a bold typeface and a state listener that records the
            // chosen position before notifying multiStateSwitchListener and refreshing the texts.
            field = value?.apply {
                setTextTypeface(Typeface.DEFAULT_BOLD)
                addStateListener { position, _ ->
                    multiSwitchState = position
                    multiStateSwitchListener?.onStateSelected(position)
                    refreshViews()
                }
            }
            refreshViews()
        }
    protected var switchStateTextView: TextView? = null
        set(value) {
            field = value
            refreshViews()
        }
    protected var switchContainer: ViewGroup? = null
        set(value) {
            field = value
            refreshViews()
        }
    protected var switch: Switch? = null
        set(value) {
            field = value
            refreshViews()
        }

    var switchType = SwitchType.STANDARD
        set(value) {
            // Only a real change refreshes; refreshViews also re-evaluates scaling, which depends
            // on the type.
            if (field != value) {
                field = value
                refreshViews()
            }
        }

    // XML Attributes
    private var onText: String? = null
    private var offText: String? = null
    private var titleText: String? = null
    private var min: Int = 0
    private var minText: String? = null
    private var minTextSize: Float = 0f
    private var minTextBold: Boolean = false
    private var max: Int = 0
    private var maxText: String? = null
    private var maxTextSize: Float = 0f
    private var maxTextBold: Boolean = false

    init {
        isHapticFeedbackEnabled = true

        // The indices below are positions in the AttributeIds.baseSwitchCircularSlider array.
        // Absent attributes fall back to min 0, max 20 and 14dp label text, and the typed array is
        // recycled in finally even if a read throws.
        val a = context.theme.obtainStyledAttributes(
            attrs,
            AttributeIds.baseSwitchCircularSlider,
            0, 0
        )

        try {
            onText = a.getString(9)
            offText = a.getString(8)
            titleText = a.getString(10)

            min = a.getInt(4, 0)
            minText = a.getString(5)
            minTextSize = a.getDimension(
                7,
                dpToPxRounded(14f)
            )
            minTextBold = a.getBoolean(6, false)

            max = a.getInt(0, 20)
            maxText = a.getString(1)
            maxTextSize = a.getDimension(
                3,
                dpToPxRounded(14f)
            )
            maxTextBold = a.getBoolean(2, false)
        } finally {
            a.recycle()
        }
    }

    override fun onStopTracking(progress: Int) {
        // Releasing the slider always switches the control on before the listener sees the final
        // progress.
        updateEnabled(true)
        listener?.onStopTracking(progress)
    }

    override fun onProgressChanged(progress: Int) {
        listener?.onProgressChanged(progress)
    }

    override fun onStartTracking() {
        listener?.onStartTracking()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateScale(width = w, height = h)
    }

    override fun setEnabled(isEnabled: Boolean) {
        Logger.log(TAG, "Set enabled $isEnabled Previous State ${this.isEnabled}")
        // Detaching the checked listener first stops refreshViews, which sets switch.isChecked,
        // from calling back into checkedChangeListener and reporting a toggle the user did not
        // make.
        if (this.isEnabled != isEnabled) {
            // Be sure the listener isn't invoked
            switch?.setOnCheckedChangeListener(null)
            updateEnabled(isEnabled)
        }

        // Reattached on every call, including when the state was unchanged; this is the only place
        // the listener is attached.
        switch?.setOnCheckedChangeListener(checkedChangeListener)
    }

    fun setPosition(position: Int) {
        circularSlider?.setPosition(position)
    }

    fun setMultiSwitchState(state: Int) {
        // A repeated state is ignored, so the selector is not re-selected at the same position.
        if (multiSwitchState != state) {
            multiSwitchState = state
            multiSwitch?.selectState(state, false)
            refreshViews()
        }
    }

    fun setMultiSwitchStates(states: List<MultiSwitchState>){
        this.states = states

        // Labels are added only if multiSwitch is already set, so assign it before calling this;
        // labelNumber is resolved as a string resource id.
        multiSwitch?.addStatesFromStrings(states.map { context.getString(it.labelNumber) })
    }

    private val checkedChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        updateEnabled(isChecked)
        listener?.onChecked(isChecked)
        performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
    }

    private fun updateEnabled(isEnabled: Boolean) {
        // super.setEnabled is called directly because the overridden setEnabled would also
        // re-touch the checked listener.
        if (this.isEnabled != isEnabled) {
            super.setEnabled(isEnabled)
            refreshViews()
        }
    }

    // Shrinks the switch container when the view is smaller than the full slider size
    private fun updateScale(width: Int, height: Int) {
        if (switchType == SwitchType.STANDARD) {
            switchContainer?.run {
                scaleX = 1f
                scaleY = 1f
            }
        } else {
            // Example at a density where 1dp is 1px: a 200x300 view gives 200 - 40 = 160 px, which
            // is below 240, so the container is scaled to 160 / 240 ≈ 0.67. A smaller side of 280
            // or more keeps scale 1.
            val minValueSize = dpToPxRounded(40f)
            val maxValueSize = dpToPxRounded(200f) + minValueSize
            val currentValueSize =
                (if (width > height) height else width).toFloat() - minValueSize
            // When the smaller side is 40dp or less, the previous scale is left as it was.
            if (currentValueSize > 0) {
                 if (currentValueSize < maxValueSize) {
                    val scale = currentValueSize / maxValueSize
                    switchContainer?.run {
                        scaleX = scale
                        scaleY = scale
                    }
                } else {
                     switchContainer?.run {
                         scaleX = 1f
                         scaleY = 1f
                     }
                 }
            }
        }
    }

    private fun applyCircularSliderSettings() {
        circularSlider?.apply {
            this.titleText = this@BaseSwitchView.titleText

            this.min = this@BaseSwitchView.min
            this.minText = this@BaseSwitchView.minText
            this.minTextSize = this@BaseSwitchView.minTextSize
            this.minTextBold = this@BaseSwitchView.minTextBold

            this.max = this@BaseSwitchView.max
            this.maxText = this@BaseSwitchView.maxText
            this.maxTextSize = this@BaseSwitchView.maxTextSize
            this.maxTextBold = this@BaseSwitchView.maxTextBold

            listener = this@BaseSwitchView

            invalidate()
        }
    }

    private fun refreshViews() {
        switch?.run {
            // The switch mirrors enabled, so checked means enabled and unchecked means disabled.
            isChecked = this@BaseSwitchView.isEnabled
        }

        circularSlider?.run {
            isEnabled = this@BaseSwitchView.isEnabled
        }

        if (switchType == SwitchType.STANDARD) {
            switch?.visibility = View.VISIBLE
            multiSwitch?.visibility = View.GONE
            switchStateTextView?.run {
                isEnabled  = this@BaseSwitchView.isEnabled
                text = if (this@BaseSwitchView.isEnabled) {
                    onText
                } else {
                    offText
                }
            }
        } else {
            multiSwitch?.visibility = View.VISIBLE
            switch?.visibility = View.GONE

            // Relies on setMultiSwitchStates having supplied a list that covers multiSwitchState;
            // with no list the state text is left unchanged.
            val state = states?.get(multiSwitchState)
            if (state != null) {
                switchStateTextView?.run {
                    text = context.getString(state.descriptionNumber)
                    isEnabled = state.enabled
                }
            }
        }

        // Scaling is recomputed here as well as in onSizeChanged because switchType may change
        // while the size does not.
        updateScale(width = width, height = height)
    }

    interface SwitchListener : ArcSliderView.OnArcSliderChangeListener {
        fun onChecked(isChecked: Boolean)
    }

    interface MultiStateSwitchListener {
        fun onStateSelected(position: Int)
    }

    enum class SwitchType {
        STANDARD,
        MULTI
    }

    companion object {
        private val TAG = BaseSwitchView::class.java.simpleName
    }

    /**
     * labelNumber and descriptionNumber are string resource ids; enabled sets the state text
     * view's enabled look for that option.
     */
    data class MultiSwitchState (
        val labelNumber: Int,
        val descriptionNumber: Int,
        val enabled: Boolean
    )
 }
