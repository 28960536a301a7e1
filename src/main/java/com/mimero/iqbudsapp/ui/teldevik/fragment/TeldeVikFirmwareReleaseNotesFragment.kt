/*
 * Shows firmware release notes for the buds and links to the user manual page. When the view is
 * created it builds the view model with viewModelFactory and observes the connection state. Each
 * snapshot fills a header with its version and a body with its release notes. The button opens the
 * web view destination with the user manual arguments. A screen event is logged on each resume.
 */
package com.mimero.iqbudsapp.ui.teldevik.fragment

import app.analytics.AnalyticsReporter
import app.analytics.AnalyticsScreen
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import com.mimero.iqbudsapp.R
import com.mimero.iqbudsapp.ui.common.fragment.WebViewFragment
import app.di.component.Titled
import app.ui.extensions.setToolbarTitle
import app.model.BudsSnapshot
import app.teldevik.viewmodel.BudsStatusViewModel
import app.resources2.ViewIds

class TeldeVikFirmwareReleaseNotesFragment : Fragment(), Titled {

    /**
     * Public and lateinit, so it must be assigned before onViewCreated runs; otherwise the view
     * model creation throws.
     */
    lateinit var viewModelFactory: ViewModelProvider.Factory
    private lateinit var viewModel: BudsStatusViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View =
        inflater.inflate(R.layout.fragment_firmware_release_notes, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Navigation.findNavController(requireActivity(), R.id.teldeVikNavHostFragment)

        viewModel = ViewModelProvider(this, viewModelFactory)[BudsStatusViewModel::class.java]

        // The observer is tied to the fragment's own lifecycle. Each emission rewrites both text
        // views, and a null snapshot leaves the notes text null.
        viewModel.connectionState().observe(this, ::bindReleaseNotes)

        view?.findViewById<Button>(ViewIds.userManualButton)?.setOnClickListener(::onReleaseNotesClicked)

        setToolbarTitle(R.string.firmware_release_notes_title)
    }

    private fun onReleaseNotesClicked(view: View) {
        val navController = NavHostFragment.findNavController(this)
        // Returns without doing anything when the controller has no current destination.
        val id = navController.currentDestination?.id ?: return

        // The action is defined from this destination, so it is only fired while this fragment is
        // current. A second tap after navigating finds a different destination and is ignored.
        if (id == R.id.teldeVikFirmwareReleaseNotesFragment) {
            val resource = R.id.action_teldeVikFirmwareReleaseNotesFragment_to_teldeVikWebViewFragment
            navController.navigate(resource, WebViewFragment.userManualArgs)
        }
    }

    private fun bindReleaseNotes(state: BudsSnapshot?) {
        // The header text is the localized header string, a space, and then the snapshot's
        // version.
        view?.findViewById<TextView>(ViewIds.releaseNotesHeaderText)?.text =
            "${getString(R.string.firmware_release_notes_header)} ${state?.version}"
        view?.findViewById<TextView>(ViewIds.releaseNotesText)?.text = state?.releaseNotes
    }

    override fun onResume() {
        super.onResume()
        AnalyticsReporter.logScreenViewEnum(requireActivity(), this, AnalyticsScreen.INFO_FIRMWARE_UPDATE)
    }
}
