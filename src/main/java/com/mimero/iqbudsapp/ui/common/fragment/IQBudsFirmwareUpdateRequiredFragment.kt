/*
 * Shows a screen asking for a firmware update. Its update button calls back to a listener found
 * when the fragment attaches, and each resume logs a screen view under the name given in the
 * tracking argument. Because the constructor takes an AnalyticsTracker, the fragment has to be
 * created through a FragmentFactory to survive recreation.
 */
package com.mimero.iqbudsapp.ui.common.fragment

import android.content.Context
import android.os.Bundle
import android.widget.Button
import androidx.fragment.app.Fragment
import app.analytics.AnalyticsTracker
import app.resources2.ViewIds
import com.mimero.iqbudsapp.R

class IQBudsFirmwareUpdateRequiredFragment(
    private val analytics: AnalyticsTracker
): Fragment(R.layout.fragment_iq_buds_firmware_update_required) {
    companion object FirmwareUpdateRequiredFragmentCompanion {

    }

    interface FirmwareUpdateListener {
        fun onUpdateClicked()
    }

    private var listener: FirmwareUpdateListener? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The listener is read at click time, so a click after detach does nothing.
        requireView().findViewById<Button>(ViewIds.updateButton).setOnClickListener {
            listener?.onUpdateClicked()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The listener is the host context, the parent fragment or the parent's parent
        listener = if (context is FirmwareUpdateListener) {
            context
        } else {
            val fragmentParent = parentFragment
            val parentParentFragment = fragmentParent?.parentFragment
            (fragmentParent as? FirmwareUpdateListener)
                ?: (parentParentFragment as? FirmwareUpdateListener)
        }
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    override fun onResume() {
        super.onResume()

        // No screen view is logged when the tracking argument is absent.
        arguments?.getString("tracking")?.let {
            analytics.logScreen(
                activity = requireActivity(),
                fragment = this,
                screenName = it)
        }
    }
}
