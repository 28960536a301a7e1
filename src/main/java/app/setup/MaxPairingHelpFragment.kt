/*
 * Shows one page of pairing help with a page number, a text and an image, all passed in through
 * fragment arguments. newInstance packs the page number and the help item's text and image
 * resource ids into a Bundle. onActivityCreated reads them back once the view exists and fills the
 * matching views.
 */
package app.setup

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.fragment.app.Fragment
import com.mimero.iqbudsapp.R
import pairinghelp.PairingHelpItem
import app.resources2.ViewIds

class MaxPairingHelpFragment : Fragment(R.layout.fragment_setup_max_pairing_help) {
    companion object {
        fun newInstance(pageNumber: Int, maxPairingHelp: PairingHelpItem) = MaxPairingHelpFragment().apply {
            arguments = Bundle().apply {
                putInt("page_number", pageNumber)
                putInt("image_id", maxPairingHelp.imageId)
                putInt("text_id", maxPairingHelp.textId)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        arguments?.getInt("page_number")?.let { pageNumber ->
            view?.findViewById<TextView>(ViewIds.PAGE_NUMBER)?.text = pageNumber.toString()
        }
        arguments?.getInt("text_id")?.let { textId ->
            if (textId != 0) view?.findViewById<TextView>(ViewIds.TEXT)?.text = getString(textId)
        }
        arguments?.getInt("image_id")?.let { imageId ->
            if (imageId != 0) {
                val image = AppCompatResources.getDrawable(requireContext(), imageId)
                view?.findViewById<ImageView>(ViewIds.IMAGE)?.setImageDrawable(image)
            }
        }
    }
}
