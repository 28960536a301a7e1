package com.mimero.iqbudsapp.ui.permission.fragment

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import callbacks.ActivityListener
import com.mimero.iqbudsapp.R

/**
 * Explains why the permission given in the `permission` argument is needed and asks for it on
 * Continue. Granted or refused, the host activity is told the same way and goes on; the answer
 * itself is the system's to keep.
 */
class PermissionFragment : Fragment(R.layout.fragment_permission) {

    private val permission: String
        get() = requireArguments().getString(ARG_PERMISSION, Manifest.permission.ACCESS_FINE_LOCATION)

    /**
     * Registered as a property so it happens while the fragment is created, before it starts, as
     * the result API requires.
     */
    private val permissionRequest = registerForActivityResult(ActivityResultContracts.RequestPermission()) {
        onPermissionAnswered()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The splash graph passes only the permission, so the location text is the default.
        val description = arguments?.getInt(ARG_DESCRIPTION, 0)?.takeIf { it != 0 }
            ?: R.string.permission_location_description
        view.findViewById<TextView>(R.id.permissionDescription).setText(description)
        view.findViewById<Button>(R.id.permissionButton).setOnClickListener {
            permissionRequest.launch(permission)
        }
    }

    private fun onPermissionAnswered() {
        // A host that is not an ActivityListener gets no answer.
        val listener = activity as? ActivityListener ?: return
        // The phone-state permission is reported through its own call; every other permission goes
        // through onPermissionDenied, granted or not.
        if (permission == Manifest.permission.READ_PHONE_STATE) {
            listener.onPhonePermissionDenied()
        } else {
            listener.onPermissionDenied()
        }
    }

    companion object {
        private const val ARG_PERMISSION = "permission"
        private const val ARG_DESCRIPTION = "descriptionResource"

        /**
         * A descriptionResource of 0 shows the location text.
         */
        fun newInstance(permission: String, @StringRes descriptionResource: Int): PermissionFragment {
            return PermissionFragment().apply {
                arguments = bundleOf(ARG_PERMISSION to permission, ARG_DESCRIPTION to descriptionResource)
            }
        }
    }
}
