package com.mimero.iqbudsapp.ui.common.customview

import android.content.Context
import android.util.AttributeSet
import com.mimero.iqbudsapp.view.DirectionDialView
import com.mimero.iqbudsapp.view.DirectionDialView.Direction

class FocusView(context: Context, attrs: AttributeSet) : DirectionDialView(context, attrs) {

    var onCheckedChanged: ((Boolean) -> Unit)? = null

    private var pendingCheck = false

    init {
        setOnClickListener {
            // A click reads the dial's resulting direction; NORTH counts as checked.
            val isChecked = direction == Direction.NORTH
            super.setEnabled(isChecked)
            onCheckedChanged?.invoke(isChecked)
        }

        // State set before the size is known is held in pendingCheck and applied once the view
        // reports ready.
        setOnFocusViewReadyListener {
            if (pendingCheck) applyEnabledState(isEnabled)
        }
    }

    override fun loadDrawables() {
        super.loadDrawables()
        // The off drawable is fully transparent, so the OFF state shows nothing of it.
        offDrawable.alpha = 0
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        applyEnabledState(enabled)
    }

    private fun applyEnabledState(enabled: Boolean) {
        // Direction can only be set after the size has been reported; until then the request is
        // deferred.
        if (sizeReported) {
            direction = if (enabled) Direction.NORTH else Direction.OFF
            pendingCheck = false
        } else {
            pendingCheck = true
        }
    }
}
