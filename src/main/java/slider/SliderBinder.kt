package slider

import android.widget.TextView
import com.mimero.iqbudsapp.ui.common.customview.BaseSwitchView

/**
 * Wires a switch slider and its value label to a page: the switch reports a toggle, every step of
 * the pointer a value change, and the release the value selected. The label is dimmed while the
 * switch is off.
 */
class SliderBinder(
    slider: BaseSwitchView?,
    private val label: TextView?,
    private val listener: Listener
) : BaseSwitchView.SwitchListener {

    interface Listener {
        fun onToggled(enabled: Boolean)
        fun onValueSelected(value: Int)
        fun onValueChanged(value: Int)
    }

    /**
     * A null slider leaves the binder unattached, so no callbacks ever arrive.
     */
    init {
        slider?.listener = this
    }

    override fun onChecked(isChecked: Boolean) {
        label?.isEnabled = isChecked
        listener.onToggled(isChecked)
    }

    /**
     * Grabbing the pointer reports nothing; only moves and the release are passed on.
     */
    override fun onStartTracking() {
    }

    override fun onProgressChanged(position: Int) {
        listener.onValueChanged(position)
    }

    /**
     * The release reports the final position as the selected value.
     */
    override fun onStopTracking(position: Int) {
        listener.onValueSelected(position)
    }
}
