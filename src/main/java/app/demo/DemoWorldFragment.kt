/*
 * Runs a guided demo of a circular volume slider through steps TWO to SEVEN and reports slider
 * on/off state and volume to a host that implements WorldListener. Steps advance from slider
 * callbacks (minimum reached, state toggled) and from the next button. Each advance to THREE–SIX,
 * and to SEVEN from the toggle, sets locked and hides the description. The card's layout
 * transition listener then swaps in the next step's title and text once the description has
 * disappeared, and clears locked once it reappears. The volume and sliderOn fields are pushed back
 * into the slider in onStart.
 */
package app.demo

import android.animation.Animator
import android.animation.LayoutTransition
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.analytics.AnalyticsReporter
import app.analytics.AnalyticsScreen
import app.ui.base.BaseFragment
import app.util.AnimationEndListener
import com.mimero.iqbudsapp.R
import com.mimero.iqbudsapp.view.DemoCircularSlider
import java.util.Locale

class DemoWorldFragment : BaseFragment() {

    /**
     * In the shown calls, onWorldChanged carries only the value that changed and leaves the other
     * null: pointer moves pass volume, toggles pass sliderOn, and a commit passes both.
     */
    interface WorldListener {
        fun onWorldChanged(sliderOn: Boolean? = null, volume: Int? = null)
        fun onVolumeCommitted()
    }

    companion object Factory {
        fun newInstance() = DemoWorldFragment()
    }

    enum class DemoStep { TWO, THREE, FOUR, FIVE, SIX, SEVEN }

    private var listener: WorldListener? = null
    /**
     * Tracks press/release edges so the volume label fades in once per press and out once per
     * release, not on every repeated callback.
     */
    private var pointerActive = false
    /**
     * Last raw percent from the pointer listener, re-applied to the slider in onStart and raised
     * to at least 14 on commit.
     */
    private var volume = 0
    /**
     * True while a description transition is running; next-button clicks are ignored until the
     * APPEARING transition ends.
     */
    private var locked = false
    private var step = DemoStep.TWO
    private var sliderOn = true

    override fun getLayoutResId(): Int = R.layout.fragment_demo_world

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the host does not implement WorldListener, the listener stays null and every report
        // is skipped.
        if (context is WorldListener) this.listener = context
    }

    override fun onResume() {
        super.onResume()
        AnalyticsReporter.logScreenViewEnum(requireActivity(), this, AnalyticsScreen.DEMO_WORLD)
    }

    override fun onStart() {
        super.onStart()

        view?.findViewById<DemoCircularSlider>(R.id.demo_slider)?.run {
            setState(sliderOn)
            setPosition(volume)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before any step change hides the description, because the transition listener
        // is what restores the text and clears locked.
        setupLayoutTransitions()

        this.view?.findViewById<DemoCircularSlider>(R.id.demo_slider)?.run {
            // The host is told the new percent before the field is updated.
            setOnPointerChangeListener { percent ->
                listener?.onWorldChanged(volume = percent)
                volume = percent
            }

            setOnMinPositionReachedListener {
                // Only in step TWO does dragging to the minimum move the demo on; later hits are
                // ignored.
                if (step == DemoStep.TWO) {
                    advanceToThree()
                }
            }
        }

        this.view?.findViewById<DemoCircularSlider>(R.id.demo_slider)?.run {
            setOnPointerActiveListener {
                // On press, fade the label in. The end callback fades it out only if the pointer
                // was already released mid-fade, because the release branch below acts only when
                // alpha has reached 1.
                if (it && !pointerActive) {
                    pointerActive = true
                    this@DemoWorldFragment.view?.findViewById<TextView>(R.id.textVolume)
                        ?.animate()
                        ?.alpha(1f)
                        ?.setDuration(200)
                        ?.setStartDelay(0)
                        ?.setListener(object : AnimationEndListener() {
                            override fun onAnimationEnd(animation: Animator) {
                                this@DemoWorldFragment.view?.findViewById<TextView>(R.id.textVolume)?.run {
                                    if (alpha == 1f) {
                                        if (!pointerActive) {
                                            animate()
                                                .alpha(0f)
                                                .setDuration(200)
                                                .setStartDelay(500)
                                                .start()
                                        }
                                    }
                                }
                            }
                        })
                        ?.start()
                }
                // On release, a fully shown label fades out after 500 ms. A label still fading in
                // is handled by the fade-in's end callback instead.
                if (!it && pointerActive) {
                    pointerActive = false
                    this@DemoWorldFragment.view?.findViewById<TextView>(R.id.textVolume)?.run {
                        if (alpha == 1f) {
                            animate()
                                .alpha(0f)
                                .setDuration(200)
                                .setStartDelay(500)
                                .start()
                        }
                    }
                }
            }
            // Toggling is possible only after setEnableStateChange(true), which happens in FIVE to
            // SEVEN. A toggle in FIVE goes to SIX, in SIX goes to SEVEN, and is otherwise only
            // recorded and reported.
            setStateListener {
                if (step == DemoStep.FIVE) advanceToSix()
                else if (step == DemoStep.SIX) advanceToSeven()

                sliderOn = it
                listener?.onWorldChanged(sliderOn = it)
            }

            setOnPointerNormalizedChangeListener {
                this@DemoWorldFragment.view?.findViewById<TextView>(R.id.textVolume)?.run {
                    // Zero shows "N"; other values get an explicit sign, e.g. 3 becomes "+3" and
                    // -2 stays "-2".
                    if (it == 0) {
                        text = "N"
                    } else {
                        text = String.format(Locale.US, "%+d", it)
                    }
                }
            }
            // Raw and normalized ranges come from integer resources, so the label's signed value
            // follows the normalized bounds.
            setMin(this@DemoWorldFragment.resources.getInteger(R.integer.world_volume_min_value))
            setMax(this@DemoWorldFragment.resources.getInteger(R.integer.world_volume_max_value))
            setNormalizedMin(this@DemoWorldFragment.resources.getInteger(R.integer.world_volume_normalized_min_value))
            setNormalizedMax(this@DemoWorldFragment.resources.getInteger(R.integer.world_volume_normalized_max_value))
            setSnapPointerPosition(true)
        }

        this.view?.findViewById<Button>(R.id.button_next)?.setOnClickListener {
            if (!locked) {
                // THREE goes to FOUR and FOUR goes to FIVE; any other step commits. The button is
                // hidden in TWO and from FIVE until SEVEN shows it again.
                when (step) {
                    DemoStep.THREE -> advanceToFour()
                    DemoStep.FOUR -> advanceToFive()
                    else -> commitVolume()
                }
            }
        }

        // When the view is recreated in SEVEN, no transition will run to re-enable toggling, so it
        // is enabled here and the next button is shown directly. In any other step the demo
        // restarts at TWO.
        if (step == DemoStep.SEVEN) {
            advanceToSeven(false)
            this.view?.findViewById<DemoCircularSlider>(R.id.demo_slider)!!.setEnableStateChange(true)
            this.view?.findViewById<DemoCircularSlider>(R.id.demo_slider)!!.refreshState()
        } else {
            advanceToTwo()
            this.view?.findViewById<DemoCircularSlider>(R.id.demo_slider)!!.setEnableStateChange(false)
        }
    }

    /**
     * The toggle path locks, and the DISAPPEARING handler then calls showNextButton. The restore
     * path (false) shows the button at once.
     */
    private fun advanceToSeven(lockSlider: Boolean = true) {
        step = DemoStep.SEVEN
        if (lockSlider) {
            lock()
        } else {
            showNextButton()
        }
    }

    private fun advanceToSix() {
        step = DemoStep.SIX
        lock() // Will unlock after view flips via listener.
    }

    private fun advanceToFive() {
        step = DemoStep.FIVE
        // In FIVE, progress comes from toggling the slider, so the button is removed.
        view?.findViewById<Button>(R.id.button_next)?.visibility = View.GONE
        lock() // Will unlock after view flips via listener.
    }

    private fun advanceToFour() {
        step = DemoStep.FOUR
        lock() // Will unlock after view flips via listener.
    }

    private fun advanceToThree() {
        step = DemoStep.THREE
        lock() // Will unlock after view flips via listener.
    }

    private fun advanceToTwo() {
        step = DemoStep.TWO
        view?.findViewById<Button>(R.id.button_next)!!.visibility = View.GONE
    }

    /**
     * Pushes the final state to the host, then signals the commit.
     */
    private fun commitVolume() {
        // Raise the volume to the minimum before committing.
        if (volume < 14) volume = 14
        // The host always receives sliderOn = true here, whatever the toggle showed.
        this.sliderOn = true
        listener?.onWorldChanged(sliderOn = true, volume = volume)
        listener?.onVolumeCommitted()
    }

    private fun showNextButton() {
        view?.findViewById<TextView>(R.id.textDescription)?.text =
            getString(R.string.demo_step_seven_text)
        view?.findViewById<TextView>(R.id.textTitle)?.text =
            getString(R.string.demo_step_seven)
        view?.findViewById<Button>(R.id.button_next)?.text =
            getString(R.string.demo_world_next)
        view?.findViewById<Button>(R.id.button_next)?.visibility = View.VISIBLE
    }

    /**
     * Hiding the description with GONE starts the card's DISAPPEARING transition, whose end shows
     * the next text and leads to the APPEARING end that unlocks.
     */
    private fun lock() {
        locked = true
        view?.findViewById<DemoCircularSlider>(R.id.demo_slider)?.setEnableStateChange(false)
        view?.findViewById<TextView>(R.id.textDescription)?.visibility = View.GONE
    }

    private fun setupLayoutTransitions() {
        // Each block does nothing if the card has no LayoutTransition.
        view?.findViewById<CardView>(R.id.textLayout)?.layoutTransition?.run {
            // Animates the card resizing when the text length changes.
            enableTransitionType(LayoutTransition.CHANGING)
        }
        view?.findViewById<CardView>(R.id.textLayout)?.layoutTransition?.run {
            setDuration(300L)
        }
        view?.findViewById<CardView>(R.id.textLayout)?.layoutTransition?.run {
            addTransitionListener(object : LayoutTransition.TransitionListener {
                override fun startTransition(
                    transition: LayoutTransition?,
                    container: ViewGroup?,
                    view: View?,
                    transitionType: Int
                ) {
                }

                override fun endTransition(
                    transition: LayoutTransition?,
                    container: ViewGroup?,
                    view: View?,
                    transitionType: Int
                ) {
                    // Non-TextView children are ignored.
                    if (view is TextView) {
                        when (transitionType) {
                            LayoutTransition.APPEARING -> {
                                // Unlocks the next button once the new text has finished
                                // appearing.
                                locked = false

                                // The state toggle is enabled only in FIVE, SIX and SEVEN, so
                                // earlier steps cannot flip the slider.
                                if (step == DemoStep.FIVE || step == DemoStep.SIX || step == DemoStep.SEVEN) {
                                    this@DemoWorldFragment.view?.findViewById<DemoCircularSlider>(
                                        R.id.demo_slider
                                    )
                                        ?.setEnableStateChange(true)
                                }
                            }
                            // After the old text has vanished, set the current step's text, then
                            // make it visible again, which starts the APPEARING transition.
                            LayoutTransition.DISAPPEARING -> {
                                when (step) {
                                    DemoStep.THREE -> {
                                        view.text = getString(R.string.demo_step_three_text)
                                        this@DemoWorldFragment.view?.findViewById<TextView>(R.id.textTitle)?.text =
                                            getString(R.string.demo_step_three)
                                        // THREE is left via the next button, so the button appears
                                        // here.
                                        this@DemoWorldFragment.view?.findViewById<Button>(R.id.button_next)?.visibility =
                                            View.VISIBLE
                                    }
                                    DemoStep.FOUR -> {
                                        view.text = getString(R.string.demo_step_four_text)
                                        this@DemoWorldFragment.view?.findViewById<TextView>(R.id.textTitle)?.text =
                                            getString(R.string.demo_step_four)
                                    }
                                    DemoStep.FIVE -> {
                                        view.text = getString(R.string.demo_step_five_text)
                                        this@DemoWorldFragment.view?.findViewById<TextView>(R.id.textTitle)?.text =
                                            getString(R.string.demo_step_five)
                                    }
                                    DemoStep.SIX -> {
                                        view.text = getString(R.string.demo_step_six_text)
                                        this@DemoWorldFragment.view?.findViewById<TextView>(R.id.textTitle)?.text =
                                            getString(R.string.demo_step_six)
                                    }
                                    DemoStep.SEVEN -> {
                                        // Sets the step seven title and text and a next label;
                                        // clicking then commits the volume.
                                        showNextButton()
                                    }
                                    else -> {
                                        // no-op;
                                    }
                                }
                                view.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            })
        }
    }
}
