/*
 * Shows the first demo screen from R.layout.fragment_demo_intro and logs it as a DEMO_INTRO screen
 * view on every resume. A click on the button found under ViewIds.Y1 is passed to the hosting
 * context through IntroListener.onContinue.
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

class DemoIntroFragment : BaseFragment() {

    interface IntroListener {
        fun onContinue()
    }

    companion object {
        fun newInstance() = DemoIntroFragment()
    }

    /**
     * This is set only in onAttach, and only when the context implements IntroListener. Otherwise
     * it stays null and the button click does nothing.
     */
    private var listener: IntroListener? = null

    override fun getLayoutResId() = R.layout.fragment_demo_intro

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as? IntroListener)?.let { listener = it }
    }

    override fun onResume() {
        super.onResume()

        AnalyticsReporter.logScreenViewEnum(activity,
            this,
            AnalyticsScreen.DEMO_INTRO)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.view?.findViewById<Button>(ViewIds.Y1)
            ?.setOnClickListener { notifyContinueClicked(it) }
    }

    private fun notifyContinueClicked(view: View) {
        listener?.onContinue()
    }
}
