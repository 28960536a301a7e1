/*
 * Hosts the three-page marketing ViewPager and its circle indicator, and plays an intro video over
 * the pager until a preference records that it was watched. isVideoPrepared and videoPosition link
 * the video callbacks to onPause and onResume, so playback resumes where it stopped. isValid steps
 * the pager back one page at a time. Dismissal from LinkFragment is forwarded to the hosting
 * activity when that activity implements PagerListener.
 */
package ui.marketing

import android.content.Context
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.viewpager.widget.ViewPager
import app.nav.TeldeVikHost
import app.nav.Navigable
import app.nav.SimpleFragment
import app.nav.Validatable
import app.resources2.ViewIds
import app.util.PreferenceStore
import com.mimero.iqbudsapp.R
import com.yqritc.scalablevideoview.ScalableVideoView
import me.relex.circleindicator.CircleIndicator
import ui.marketing.adapter.MarketingPagerAdapter

class PagerFragment : SimpleFragment(), TeldeVikHost, Navigable, Validatable,
        LinkFragment.DismissListener {

    /**
     * Set only in onAttach, and only when the context implements PagerListener. Otherwise
     * dismissal is dropped.
     */
    private var listener: PagerListener? = null

    interface PagerListener {
        fun onDismiss()
    }

    override fun getLayoutId() = R.layout.fragment_iq_stream_marketing_pager

    private var adapter: MarketingPagerAdapter? = null

    /**
     * True from the prepare callback until playback completes. It gates the pause and resume
     * handling.
     */
    private var isVideoPrepared = false

    /**
     * Playback position in milliseconds, saved in onPause and sought back to in onResume.
     */
    private var videoPosition = 0

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (context is PagerListener) {
            listener = context
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Uses childFragmentManager so the page fragments are nested inside this fragment.
        adapter = MarketingPagerAdapter(childFragmentManager)

        val pager = this.view?.findViewById<ViewPager>(ViewIds.viewPager)?.apply {
            adapter = this@PagerFragment.adapter
        }

        pager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // currentFragment is the fragment that the adapter's getItem created most recently.
            // When that is the LinkFragment, this fragment becomes its dismiss listener.
            override fun onPageSelected(position: Int) {
                val fragment = adapter?.currentFragment
                if (fragment is LinkFragment) {
                    fragment.listener = this@PagerFragment
                }
            }
        })

        // The indicator is bound to the same pager, which is looked up by id again.
        val indicator = this.view?.findViewById<CircleIndicator>(ViewIds.pageIndicator)
        indicator?.setViewPager(this.view?.findViewById(ViewIds.viewPager))

        val ctx = context
        // A null context also plays the video, because the viewed preference cannot be read
        // without one.
        if (ctx == null || !PreferenceStore.getIsDalmeTecMarketingVideoViewed(ctx)) {
            setupVideo()
        }
    }

    /**
     * The overlay becomes visible first. Preparation is asynchronous, and playback starts in the
     * prepared callback.
     */
    private fun setupVideo() {
        val overlay = view?.findViewById<RelativeLayout>(ViewIds.videoOverlay)
        overlay?.visibility = View.VISIBLE

        val videoView = view?.findViewById<ScalableVideoView>(ViewIds.videoView)
        videoView?.setRawData(R.raw.dalmetec)
        videoView?.prepare { onVideoPrepared(it) }
        videoView?.setOnCompletionListener { onVideoCompleted(it) }
    }

    private fun onVideoPrepared(player: MediaPlayer?) {
        view?.findViewById<ScalableVideoView>(ViewIds.videoView)?.start()
        // Set only after start(), so onPause and onResume ignore the video until it is actually
        // playing.
        isVideoPrepared = true
    }

    /**
     * Marks the video as viewed so that later view creations skip setupVideo. It then stops
     * playback and fades the overlay to alpha 0 over 300 ms.
     */
    private fun onVideoCompleted(player: MediaPlayer?) {
        isVideoPrepared = false
        context?.let { PreferenceStore.setIsDalmeTecMarketingVideoViewed(it, true) }
        view?.findViewById<ScalableVideoView>(ViewIds.videoView)?.stop()
        view?.findViewById<RelativeLayout>(ViewIds.videoOverlay)?.animate()?.alpha(0f)
                ?.setDuration(300)?.start()
    }

    /**
     * Example: with currentItem 2 the pager moves to 1 and true is returned. On page 0, or with no
     * view, false is returned and nothing changes.
     */
    override fun isValid(): Boolean {
        val pos = view?.findViewById<ViewPager>(ViewIds.viewPager)?.currentItem ?: 0
        return if (pos > 0) {
            view?.findViewById<ViewPager>(ViewIds.viewPager)?.currentItem = pos - 1
            true
        } else {
            false
        }
    }

    /**
     * The position is saved before pause() and before super.onPause, while the view still holds
     * the live player.
     */
    override fun onPause() {
        if (isVideoPrepared) {
            val videoView = view?.findViewById<ScalableVideoView>(ViewIds.videoView)
            videoPosition = videoView?.currentPosition ?: 0
            videoView?.pause()
        }
        super.onPause()
    }

    /**
     * Seeks to the saved position before restarting, so playback continues rather than starting
     * over.
     */
    override fun onResume() {
        super.onResume()

        if (isVideoPrepared) {
            val videoView = view?.findViewById<ScalableVideoView>(ViewIds.videoView)
            videoView?.seekTo(videoPosition)
            videoView?.start()
        }
    }

    /**
     * Called by LinkFragment and passed to the activity's listener, if there is one.
     */
    override fun onDismiss() {
        listener?.onDismiss()
    }

    companion object {
        private val TAG = PagerFragment::class.java.simpleName

        @JvmStatic
        fun getCompanionTag() = TAG

        @JvmStatic
        fun newInstance() = PagerFragment()
    }
}
