/*
 * Runs a demo step built around a DemoCircularSlider found under ViewIds.w, whose curve comes from
 * sincCurve. onViewCreated sets the slider's range from integer resources, its minimum position
 * and its listeners, and starts it with state changes turned off. Pointer moves and state changes
 * go to the host's SincListener, and each call fills only one of the two optional arguments. When
 * the slider reports its minimum position, enableSlider moves step to NINE, turns state changes on
 * and shows the button under ViewIds.Y1. That button then calls onFinished.
 */
package app.demo

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import app.analytics.AnalyticsReporter
import app.analytics.AnalyticsScreen
import app.resources2.ViewIds
import app.ui.base.BaseFragment
import com.mimero.iqbudsapp.R
import com.mimero.iqbudsapp.view.DemoCircularSlider
import kotlin.math.sin

class DemoSincFragment : BaseFragment() {

    interface SincListener {
        fun onFinished()
        fun onSincChanged(enabled: Boolean? = null, position: Int? = null)
    }

    companion object {
        fun newInstance() = DemoSincFragment()
    }

    private var listener: SincListener? = null

    override fun getLayoutResId() = R.layout.fragment_demo_sinc

    enum class SincStep { EIGHT, NINE }

    private var step: SincStep = SincStep.EIGHT

    // Negated sinc curve, scaled for the slider track
    private fun sincCurve(x: Float): Float {
        // Example: x = 0.1 gives normalized 2.5 and sin 2.5 ≈ 0.598, so sinc ≈ -0.239 and the
        // result ≈ -0.399. The 25.0 factor makes the arithmetic run in Double, and the result is
        // narrowed to Float on return.
        val normalized = x * 25.0
        val sinc = (-sin(normalized) / normalized)
        return sinc.toFloat() * 10 / 6
    }

    private fun initRange() {
        // Resets step to EIGHT each time the view is created, so a recreated view starts again
        // before the minimum position is reached.
        step = SincStep.EIGHT

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as? SincListener)?.let { listener = it }
    }

    override fun onResume() {
        super.onResume()

        AnalyticsReporter.logScreenViewEnum(activity,
            this,
            AnalyticsScreen.DEMO_SINC)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initRange()

        this.view?.findViewById<DemoCircularSlider>(ViewIds.w)?.let {
            it.min = resources.getInteger(R.integer.location_settings_sinc_min_value)
        }

        this.view?.findViewById<DemoCircularSlider>(ViewIds.w)?.let {
            it.max = resources.getInteger(R.integer.location_settings_sinc_max_value)
        }

        this.view?.findViewById<DemoCircularSlider>(ViewIds.w)?.let {
            it.minPosition = 0.85f
        }

        this.view?.findViewById<DemoCircularSlider>(ViewIds.w)?.let {
            it.function = { x -> sincCurve(x) }
        }
        this.view?.findViewById<DemoCircularSlider>(ViewIds.w)?.let {
            it.onPointerChangeListener = { x -> onPointerChanged(x) }
        }
        this.view?.findViewById<DemoCircularSlider>(ViewIds.w)?.let {
            it.onMinPositionReachedListener =  object: DemoCircularSlider.MinPositionListener {
                override fun onMinPositionReached() {
                    this@DemoSincFragment.enableSlider()
                }
            }
        }

        this.view?.findViewById<DemoCircularSlider>(ViewIds.w)?.let {
            it.stateListener = { enabled -> onStateChanged(enabled) }
        }
        this.view?.findViewById<DemoCircularSlider>(ViewIds.w)?.let {
            // The slider starts with state changes off, and enableSlider is the only place that
            // turns them back on.
            it.setEnableStateChange(false)
        }
        this.view?.findViewById<Button>(ViewIds.Y1)
            ?.setOnClickListener { onButtonClicked(it) }
    }

    private fun onPointerChanged(x: Int) {
        // The named argument leaves enabled at its null default, so the host can tell a position
        // update from a state update.
        listener?.onSincChanged(position = x)
    }

    private fun enableSlider() {
        step = SincStep.NINE
        view?.findViewById<DemoCircularSlider>(ViewIds.w)?.let {
            it.setEnableStateChange(true)
        }
        view?.findViewById<Button>(ViewIds.Y1)
            ?.setVisibility(View.VISIBLE)
    }

    private fun onStateChanged(enabled: Boolean) {
        // Here position stays null, which is the mirror of onPointerChanged.
        listener?.onSincChanged(enabled = enabled)
    }

    private fun onButtonClicked(view: View) {
        listener?.onFinished()
    }
}
