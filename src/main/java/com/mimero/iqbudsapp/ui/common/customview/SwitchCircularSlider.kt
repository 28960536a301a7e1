package com.mimero.iqbudsapp.ui.common.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.mimero.iqbudsapp.R

class SwitchCircularSlider(context: Context, attrs: AttributeSet) : BaseSwitchView(context, attrs) {

    /**
     * Passes the setting on to the inner slider only when it is a CircularSlider; other slider
     * types ignore it.
     */
    var snapPointer = false
        set(snapPointer) {
            field = snapPointer
            val tempSlider = circularSlider
            if (tempSlider is CircularSlider) {
                tempSlider.snapPointer = snapPointer
            }
        }

    init {
        val layoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        layoutInflater.inflate(R.layout.widget_switch_circular_slider, this, true)

        // These lookups need the layout inflated first, because the views come from it.
        circularSlider = findViewById(R.id.circularSlider)
        switch = findViewById(R.id.circularSliderSwitch)
        multiSwitch = findViewById(R.id.circularSliderMultiSwitch)
        switchStateTextView = findViewById(R.id.circularSliderSwitchTextView)
        switchContainer = findViewById(R.id.circularSliderSwitchContainer)
    }
}
