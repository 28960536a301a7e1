/*
 * Shows the volume demo screen from R.layout.fragment_demo_volume and logs it under
 * AnalyticsScreen.DEMO_PICK_TRACK on every resume. A click on the button found under ViewIds.Y1 is
 * passed to the host through VolumeListener.onVolumeContinue.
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

class DemoVolumeFragment : BaseFragment() {

    interface VolumeListener {
        fun onVolumeContinue()
    }

    companion object {
        fun newInstance() = DemoVolumeFragment()
    }

    /**
     * This is filled in onAttach only when the context implements VolumeListener. If it does not,
     * the field stays null and the click is ignored.
     */
    private var listener: VolumeListener? = null

    override fun getLayoutResId() = R.layout.fragment_demo_volume

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as? VolumeListener)?.let { listener = it }
    }

    override fun onResume() {
        super.onResume()

        AnalyticsReporter.logScreenViewEnum(activity,
            this,
            AnalyticsScreen.DEMO_PICK_TRACK)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.view?.findViewById<Button>(ViewIds.Y1)
            ?.setOnClickListener { notifyVolumeClicked(it) }
    }

    private fun notifyVolumeClicked(view: View) {
        listener?.onVolumeContinue()
    }
}
