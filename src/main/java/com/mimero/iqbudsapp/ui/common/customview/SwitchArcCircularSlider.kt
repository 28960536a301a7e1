package com.mimero.iqbudsapp.ui.common.customview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.mimero.iqbudsapp.R

class SwitchArcCircularSlider(context: Context, attrs: AttributeSet) : BaseSwitchView(context, attrs) {

    init {
        // If the inflater service is missing nothing is inflated and the lookups below return
        // null.
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater
        layoutInflater?.inflate(R.layout.widget_arc_switch_circular_slider, this, true)

        circularSlider = findViewById(R.id.circularSlider)
        switch = findViewById(R.id.circularSliderSwitch)
        switchStateTextView = findViewById(R.id.circularSliderSwitchTextView)
    }
}
