package slider

import android.widget.TextView
import com.mimero.iqbudsapp.ui.common.customview.BaseSwitchView

/**
 * Wires the EQ preset slider and its label to the EQ page: the switch turns EQ on or off, and the
 * pointer's release selects the preset at its position. The label is dimmed while EQ is off.
 */
class WorldEqSliderBinder(
    slider: BaseSwitchView?,
    private val label: TextView?,
    private val listener: Listener
) : BaseSwitchView.SwitchListener {

    interface Listener {
        fun onSwitchToggled(isEqEnabled: Boolean)
        fun onPresetSelected(index: Int)
        fun onPositionSelected(position: Int)
    }

    init {
        slider?.listener = this
    }

    override fun onChecked(isChecked: Boolean) {
        // The label follows the switch before the listener hears of the change.
        label?.isEnabled = isChecked
        listener.onSwitchToggled(isChecked)
    }

    override fun onStartTracking() {
    }

    override fun onProgressChanged(position: Int) {
    }

    /**
     * Only the release selects; the same position goes out first as a position, then as a preset
     * index.
     */
    override fun onStopTracking(position: Int) {
        listener.onPositionSelected(position)
        listener.onPresetSelected(position)
    }
}
