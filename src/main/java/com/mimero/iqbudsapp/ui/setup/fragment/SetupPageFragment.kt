/*
 * Shows one setup page, filled entirely from the argument bundle that newInstance builds.
 * onActivityCreated reads each entry and acts only on the ones present: the title, message, main
 * image, a pulsing overlay and an optional button, with two flags that swap the main image for a
 * secondary image and a battery container. A button click is passed to the parent fragment
 * captured in onAttach, along with the buds type parsed from its stored string. onResume logs a
 * screen view only when the bundle holds a tracking string.
 */
package com.mimero.iqbudsapp.ui.setup.fragment

import android.animation.ObjectAnimator
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import app.di.component.Titled
import app.analytics.AnalyticsTracker
import app.resources2.ViewIds
import app.ui.extensions.setupNavigation
import com.mimero.iqbudsapp.R
import com.mimero.iqbudsapp.model.settings.BudsType
import javax.inject.Inject
import androidx.appcompat.content.res.AppCompatResources as DrawableLoader

class SetupPageFragment : Fragment(R.layout.fragment_setup_page), Titled {

    @Inject
    lateinit var analytics: AnalyticsTracker

    /**
     * Holds the parent fragment only if it implements OnButtonClickListener; it is set in onAttach
     * and cleared in onDetach, so clicks under any other parent are dropped.
     */
    private var listener: OnButtonClickListener? = null

    /**
     * The button is identified by its label's string resource id, so implementers choose the
     * action from which label the page was given.
     */
    interface OnButtonClickListener {
        fun onButtonClick(buttonLabel: Int, budsType: BudsType)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setupNavigation(this, R.id.setupNavHostFragment)

        val args = arguments
        // Bundle.getInt returns 0 for a missing key, so an absent id and a null bundle both skip
        // this step and leave the layout's default.
        val titleId = args?.getInt(ARGUMENT_TITLE_ID) ?: 0
        if (titleId != 0) {
            view?.findViewById<TextView>(ViewIds.setup_page_title)?.text =
                getString(titleId)
        }
        val messageId = args?.getInt(ARGUMENT_MESSAGE_ID) ?: 0
        if (messageId != 0) {
            // getText keeps any styling in the resource, whereas the title uses getString and gets
            // plain text.
            view?.findViewById<TextView>(ViewIds.setup_page_message)?.text =
                getText(messageId)
        }
        val imageId = args?.getInt(ARGUMENT_IMAGE_ID) ?: 0
        if (imageId != 0) {
            val drawable = DrawableLoader
                .getDrawable(requireContext(), imageId)
            view?.findViewById<ImageView>(ViewIds.setup_page_image)?.setImageDrawable(drawable)
        }
        val imageOverlayId = args?.getInt(ARGUMENT_IMAGE_OVERLAY_ID) ?: 0
        if (imageOverlayId != 0) {
            val drawable = DrawableLoader
                .getDrawable(requireContext(), imageOverlayId)
            view?.findViewById<ImageView>(ViewIds.setup_page_image_overlay)?.apply {
                visibility = View.VISIBLE
                setImageDrawable(drawable)
                // Fade the overlay in and out endlessly
                ObjectAnimator.ofFloat(this, "alpha", 1f, 0f).apply {
                    // With REVERSE, each 1000 ms pass flips direction, so alpha goes from 1 to 0
                    // over one second and back to 1 over the next.
                    duration = 1000
                    repeatCount = ObjectAnimator.INFINITE
                    repeatMode = ObjectAnimator.REVERSE
                    start()
                }
            }
        }
        val buttonId = args?.getInt(ARGUMENT_BUTTON_ID) ?: 0
        // The button is shown and wired only when both a label id and a buds type were supplied;
        // with a label but no buds type, the button is left untouched and has no click handler.
        if (buttonId != 0) {
            args?.getString(ARGUMENT_BUDS_TYPE)?.let { budsType ->
                view?.findViewById<Button>(ViewIds.setup_page_button)?.apply {
                    // apply returns the button, so the visibility change below lands on the same
                    // view whose text was just set.
                    text = getString(buttonId)
                }?.visibility = View.VISIBLE
                view?.findViewById<Button>(ViewIds.setup_page_button)?.setOnClickListener {
                    // The raw string is passed on and converted to a BudsType only at click time,
                    // in notifyButtonClicked.
                    notifyButtonClicked(budsType, buttonId)
                }
            }
        }
        // These lookups use !!, so the layout must contain every view named here. INVISIBLE hides
        // the main image but keeps its space in the layout.
        if (args?.getBoolean(ARGUMENT_SHOW_BATTERY) == true) {
            view?.findViewById<ImageView>(ViewIds.setup_page_image)!!.visibility = View.INVISIBLE
            view?.findViewById<ConstraintLayout>(ViewIds.setup_page_battery_container)!!.visibility =
                View.VISIBLE
            view?.findViewById<ImageView>(ViewIds.setup_page_secondary_image)!!.visibility =
                View.VISIBLE
        }
        if (args?.getBoolean(ARGUMENT_SECONDARY_IMAGE) == true) {
            view?.findViewById<ImageView>(ViewIds.setup_page_image)!!.visibility = View.INVISIBLE
            view?.findViewById<ImageView>(ViewIds.setup_page_secondary_image)!!.visibility =
                View.VISIBLE
            // Reuses the main image id, so the same drawable moves to the secondary view while the
            // main one is hidden. requireArguments cannot throw here, because the check above was
            // true only with a non-null bundle.
            val secondaryImageId = requireArguments().getInt(ARGUMENT_IMAGE_ID)
            val drawable = DrawableLoader
                .getDrawable(requireContext(), secondaryImageId)
            view?.findViewById<ImageView>(ViewIds.setup_page_secondary_image)
                ?.setImageDrawable(drawable)
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val parent = parentFragment
        // Only the parent fragment is checked, not the activity; SetupPagerFragment implements
        // this interface.
        if (parent is OnButtonClickListener) {
            listener = parent
        }
    }

    override fun onDetach() {
        listener = null
        super.onDetach()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to the page logs the screen again.
        arguments?.getString(ARGUMENT_TRACKING)?.also { tracking ->
            analytics.logScreen(requireActivity(), this, tracking)
        }
    }

    private fun notifyButtonClicked(budsType: String, labelId: Int) {
        // A string that fromValue cannot map gives null, and then the click is silently ignored.
        BudsType.fromValue(budsType)?.let { budsType ->
            listener?.onButtonClick(labelId, budsType)
        }
    }

    companion object {

        private const val ARGUMENT_TITLE_ID = "title_id"
        private const val ARGUMENT_MESSAGE_ID = "message_id"
        private const val ARGUMENT_IMAGE_ID = "image_id"
        private const val ARGUMENT_IMAGE_OVERLAY_ID = "image_overlay_id"
        private const val ARGUMENT_BUTTON_ID = "button_id"
        private const val ARGUMENT_BUDS_TYPE = "buds_type"
        private const val ARGUMENT_SHOW_BATTERY = "show_battery"
        private const val ARGUMENT_SECONDARY_IMAGE = "secondary_image"
        private const val ARGUMENT_TRACKING = "tracking"

        /**
         * The title, message and image ids and both flags are always stored. The optional values
         * are stored only when non-null, so missing ones read back as 0 or null and their views
         * are skipped. For example, passing a buttonId without a budsType stores the label but
         * leaves the button untouched.
         */
        fun newInstance(
            titleId: Int,
            messageId: Int,
            imageId: Int,
            imageOverlayId: Int? = null,
            buttonId: Int? = null,
            budsType: BudsType? = null,
            showBattery: Boolean = false,
            secondaryImage: Boolean = false
        ) : SetupPageFragment {
            val arguments = Bundle().apply {
                putInt(ARGUMENT_TITLE_ID, titleId)
                putInt(ARGUMENT_MESSAGE_ID, messageId)
                putInt(ARGUMENT_IMAGE_ID, imageId)
                imageOverlayId?.let { putInt(ARGUMENT_IMAGE_OVERLAY_ID, it) }
                buttonId?.let { putInt(ARGUMENT_BUTTON_ID, it) }
                budsType?.let { putString(ARGUMENT_BUDS_TYPE, it.value) }
                putBoolean(ARGUMENT_SHOW_BATTERY, showBattery)
                putBoolean(ARGUMENT_SECONDARY_IMAGE, secondaryImage)
            }

            return SetupPageFragment().apply {
                setArguments(arguments)
            }
        }
    }
}
