/*
 * Collects an email address and a mailing-list opt-in from the register layout, gives both to the
 * registration view model on the button tap, then signals the listener found at attach time. The
 * view model comes from the injected factory in onActivityCreated, and the listener is cleared
 * again in onDetach.
 */
package com.mimero.iqbudsapp.ui.register.fragment

import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.ui.extensions.setToolbarTitle
import app.viewmodel.RegistrationViewModel
import com.mimero.iqbudsapp.R
import listener.Listener

/**
 * Registers the connected buds with the user's email, if given, and the mailing list choice, then
 * lets the setup host move on.
 */
class RegisterFragment(
    private val viewModelFactory: ViewModelProvider.Factory
) : Fragment(R.layout.fragment_register) {

    private lateinit var viewModel: RegistrationViewModel

    private var listener: Listener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The listener is looked for in order: the context, the parent fragment, then the
        // grandparent. The first that implements Listener wins; if none does, the tap still
        // registers but nothing moves on.
        listener = requireContext() as? Listener
            ?: parentFragment as? Listener
            ?: parentFragment?.parentFragment as? Listener
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProvider(this, viewModelFactory)[RegistrationViewModel::class.java]
        setToolbarTitle(R.string.setup_register_title)

        view?.findViewById<Button>(R.id.registerButton)?.setOnClickListener {
            // The email is the trimmed field text, so an empty field arrives as an empty string.
            // The opt-in is false unless the checkbox is found and checked.
            viewModel.register(
                view?.findViewById<EditText>(R.id.registerEmailEdit)?.text?.toString()?.trim(),
                view?.findViewById<CheckBox>(R.id.registerOptInCheck)?.isChecked == true
            )
            listener?.onEvent()
        }
    }
}
