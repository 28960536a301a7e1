/*
 * Static marketing page that only inflates its layout. MarketingPagerAdapter shows it at position
 * 0.
 */
package ui.marketing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.mimero.iqbudsapp.R

class IntroFragment : Fragment() {

    /**
     * attachToRoot is false because the fragment manager attaches the returned view.
     */
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_iq_stream_marketing_intro, container, false)

    companion object {
        fun newInstance() = IntroFragment()
    }
}
