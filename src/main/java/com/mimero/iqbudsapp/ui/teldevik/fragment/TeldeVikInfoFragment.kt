/*
 * Displays the connected buds' type and per-side values through a data-binding layout.
 * onCreateView inflates the binding. onActivityCreated builds the view model and routes each of
 * its six LiveData streams, tied to the view lifecycle, to a binding setter. When the connection
 * stream reports false, the fragment navigates up.
 */
package com.mimero.iqbudsapp.ui.teldevik.fragment

import app.analytics.AnalyticsTracker
import app.analytics.AnalyticsScreen
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.Navigation
import app.ui.binding.TeldeVikInfoBinding
import com.mimero.iqbudsapp.R
import com.mimero.iqbudsapp.model.settings.BudsType
import app.ui.extensions.setToolbarTitle
import app.teldevik.viewmodel.DeviceInfoViewModel
import java.util.Locale

class TeldeVikInfoFragment (
    private val viewModelFactory: ViewModelProvider.Factory,
    private val analytics: AnalyticsTracker
) : Fragment() {

    /**
     * Null until onCreateView runs, and each binding method skips its work while it is null.
     */
    private var binding: TeldeVikInfoBinding? = null

    private var navController: NavController? = null

    private lateinit var viewModel: DeviceInfoViewModel

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Observers registered with viewLifecycleOwner receive values only once the view is
        // started, which happens after navController is assigned below.
        viewModel = ViewModelProvider(this, viewModelFactory)[DeviceInfoViewModel::class.java]
        with(viewModel) {
            deviceType.observe(viewLifecycleOwner, ::updateVersion)
            leftFirmwareVersion.observe(viewLifecycleOwner, ::bindFirstField)
            rightFirmwareVersion.observe(viewLifecycleOwner, ::bindSecondField)
            leftSerialNumber.observe(viewLifecycleOwner, ::bindThirdField)
            rightSerialNumber.observe(viewLifecycleOwner, ::bindFourthField)
            connected.observe(viewLifecycleOwner, ::navigateBackIfFalse)
        }

        // Looked up from the activity's nav host and held for navigateBackIfFalse.
        navController = Navigation.findNavController(requireActivity(), R.id.teldeVikNavHostFragment)
        setToolbarTitle(R.string.about_iqbuds_info)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_my_buds_info,
            container, false
        )
        return binding?.root
    }

    override fun onResume() {
        super.onResume()
        analytics.logScreenEnum(requireActivity(), this, AnalyticsScreen.INFO_IQBUDS_INFO)
    }

    private fun updateVersion(value: BudsType?) {
        // A null type yields an empty string.
        var budVersion = value?.versionName() ?: ""
        binding?.let {
            // Inside this branch value is a non-null enum constant, so value.value can be read.
            // Upper-casing with Locale.ENGLISH keeps the result the same whatever the device
            // locale; for example, a value of boost is appended as " BOOST".
            if (value == BudsType.BOOST || value == BudsType.MAX) {
                budVersion = "$budVersion ${value.value.uppercase(Locale.ENGLISH)}"
            }
            it.setLeftFirmwareVersion(budVersion)
        }
    }

    private fun bindFirstField(value: String?) {
        binding?.let {
            it.setLeftSerialNumber(value)
        }
    }

    private fun bindSecondField(value: String?) {
        binding?.let {
            it.setRightFirmwareVersion(value)
        }
    }

    private fun bindThirdField(value: String?) {
        binding?.let {
            it.setRightSerialNumber(value)
        }
    }

    private fun bindFourthField(value: String?) {
        binding?.let {
            it.setRightDivider(value)
        }
    }

    /**
     * True does nothing. False navigates up, unless navController has not been set, in which case
     * nothing happens.
     */
    private fun navigateBackIfFalse(connected: Boolean) {
        if (!connected) {
            navController?.navigateUp()
        }
    }
}
