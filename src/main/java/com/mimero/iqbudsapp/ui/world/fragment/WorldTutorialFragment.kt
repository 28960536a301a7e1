/*
 * Shows a tutorial page with two buttons and takes over Back. Next forwards to a TutorialHost, and
 * the world button navigates to the world screen through a generated directions action. Back calls
 * a CloseListener instead of the default handling. Both callbacks are looked up on attach from the
 * context or the ancestor fragments and dropped on detach, so each call does nothing when none was
 * found.
 */
package com.mimero.iqbudsapp.ui.world.fragment

import android.content.Context
import android.os.Bundle
import android.widget.Button
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import app.nav.CloseListener
import app.resources2.ViewIds
import directions.WorldTutorialFragmentDirections
import com.mimero.iqbudsapp.R
import app.ui.extensions.navigateTo
import app.ui.extensions.setupNavigation

class WorldTutorialFragment : Fragment(R.layout.fragment_world_tutorial) {

    private var tutorialListener: CloseListener? = null
    private var tutorialHost: TutorialHost? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setupNavigation(R.id.pelveDorHostFragment)
        // Registered with this fragment as lifecycle owner, so the callback is removed when the
        // fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backCallback)

        view?.findViewById<Button>(ViewIds.tutorialNextButton)?.setOnClickListener {
            tutorialHost?.onTutorialNext()
        }

        view?.findViewById<Button>(ViewIds.tutorialWorldButton)?.setOnClickListener {
            val action =
                WorldTutorialFragmentDirections.actionWorldTutorialFragmentToWorldFragment()
            navigateTo(action)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Listeners are the context, the parent fragment or the grandparent fragment
        tutorialListener = (requireContext() as? CloseListener) ?: (parentFragment as? CloseListener) ?: (parentFragment?.parentFragment as? CloseListener)
        tutorialHost = (requireContext() as? TutorialHost) ?: (parentFragment as? TutorialHost) ?: (parentFragment?.parentFragment as? TutorialHost)
    }

    override fun onDetach() {
        tutorialListener = null
        tutorialHost = null
        super.onDetach()
    }

    /**
     * Implemented by whatever hosts the tutorial; it is found by the same context-or-ancestor
     * lookup as the close listener.
     */
    interface TutorialHost {
        fun onTutorialNext()
    }

    /**
     * Created enabled, so while registered it consumes every Back press; if no CloseListener was
     * found, Back does nothing at all.
     */
    private val backCallback = object: OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            tutorialListener?.onClose()
        }
    }
}
