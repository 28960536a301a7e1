/*
 * Builds its rows from TapTouchActionsViewModel for the bud named by the left argument, and keeps
 * openIndex as the only record of which function list is showing. refresh rebuilds every row and
 * resets openIndex; onActionClicked, closeFunctions and setControlsVisible change openIndex
 * together with option visibility and the listener calls. closeFunctions is the only place that
 * calls onPageReleased.
 */
package pages

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.raltatia.TapTouchActionsViewModel
import com.mimero.iqbudsapp.R
import dagger.android.support.AndroidSupportInjection

/**
 * One bud's Tap-Touch page: a row per touch action (single tap, double tap, press and hold) with
 * the function it has. Tapping a row opens the list of functions that action can take (one list
 * open at a time) and tells the host, which stops its pager and scrolls to the row; picking a
 * function sends it to the buds and closes the list.
 */
class TapTouchPageFragment : Fragment(R.layout.fragment_tap_touch_page) {

    /**
     * onPageDragged receives the index of the row whose list opened, not a pixel offset.
     */
    interface TapTouchPagerListener {
        fun onPageDragged(offset: Int)
        fun onPageReleased()
    }

    /**
     * A plain field so the injector can set it; onAttach injects before onViewCreated dereferences
     * it with !!.
     */
    @JvmField
    var viewModelFactory: ViewModelProvider.Factory? = null

    var listener: TapTouchPagerListener? = null

    private var viewModel: TapTouchActionsViewModel? = null
    /**
     * -1 means no list is open; otherwise it is a child index in the rows layout, valid until the
     * next refresh.
     */
    private var openIndex = -1
    /**
     * Remembered so rows built by a later refresh get the visibility last asked for, even when it
     * was set before the view existed.
     */
    private var controlsVisible = true

    /**
     * Falls back to the left bud when there are no arguments or no key.
     */
    private val isLeft: Boolean get() = arguments?.getBoolean(ARG_LEFT, true) ?: true

    override fun onAttach(context: Context) {
        // Injection comes before super.onAttach, as dagger-android expects for fragments.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to this fragment, so each page gets its own view model instance.
        viewModel = ViewModelProvider(this, viewModelFactory!!).get(TapTouchActionsViewModel::class.java)
        refresh()
    }

    /**
     * Builds the rows again from the actions the buds hold.
     */
    fun refresh() {
        // Does nothing when called before the view exists or before onViewCreated has set the view
        // model.
        val rows = view?.findViewById<LinearLayout>(R.id.tapTouchPageActions) ?: return
        val actions = viewModel?.getAction(isLeft) ?: return
        // Reset because the old rows, with any open list, are removed next.
        openIndex = -1
        rows.removeAllViews()
        val inflater = LayoutInflater.from(rows.context)
        actions.forEachIndexed { index, action ->
            val row = inflater.inflate(R.layout.item_tap_touch_action, rows, false)
            row.findViewById<ImageView>(R.id.tapTouchActionIcon).setImageDrawable(action.icon)
            row.findViewById<TextView>(R.id.tapTouchActionName).text = action.name
            val functionText = row.findViewById<TextView>(R.id.tapTouchActionFunction)
            functionText.text = action.functionName
            val options = row.findViewById<RadioGroup>(R.id.tapTouchFunctionOptions)
            action.functions.forEach { function ->
                val option = RadioButton(rows.context)
                option.text = function.name
                option.id = View.generateViewId()
                // The option whose name equals the current function name starts checked; with no
                // match, none is.
                option.isChecked = function.name == action.functionName
                option.setOnClickListener {
                    // The current function is read from the row's text, so after one pick a second
                    // pick passes the name shown by the first as previous. Picking the function
                    // already shown skips the view model call but still closes the list.
                    val previous = functionText.text.toString()
                    if (previous != function.name) {
                        viewModel?.setTapTouchFunction(isLeft, index, previous, function.name)
                        functionText.text = function.name
                    }
                    closeFunctions()
                }
                options.addView(option)
            }
            // index is captured per row and matches the row's child position, which showOptions
            // uses.
            row.findViewById<View>(R.id.tapTouchActionRow).setOnClickListener { onActionClicked(index) }
            rows.addView(row)
        }
        // Applies the remembered visibility to the new rows.
        setControlsVisible(controlsVisible)
    }

    private fun onActionClicked(index: Int) {
        // Tapping the open row again closes it.
        if (openIndex == index) {
            closeFunctions()
            return
        }
        // With openIndex at -1 this does nothing, because showOptions ignores out-of-range
        // indexes.
        showOptions(openIndex, false)
        openIndex = index
        showOptions(index, true)
        // The host gets the row index, e.g. 2 for the third row.
        listener?.onPageDragged(index)
    }

    private fun showOptions(index: Int, visible: Boolean) {
        val rows = view?.findViewById<LinearLayout>(R.id.tapTouchPageActions) ?: return
        // Out-of-range indexes, including -1, are ignored.
        if (index in 0 until rows.childCount) {
            rows.getChildAt(index).findViewById<View>(R.id.tapTouchFunctionOptions).visibility =
                    if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Closes the open function list, if any, and gives paging back to the host.
     */
    fun closeFunctions() {
        if (openIndex < 0) {
            return
        }
        showOptions(openIndex, false)
        openIndex = -1
        listener?.onPageReleased()
    }

    fun setControlsVisible(visible: Boolean) {
        controlsVisible = visible
        // INVISIBLE rather than GONE keeps the rows' space in the layout.
        view?.findViewById<View>(R.id.tapTouchPageActions)?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        // Hiding also closes any open list, which hands paging back to the host.
        if (!visible) {
            closeFunctions()
        }
    }

    companion object {
        private const val ARG_LEFT = "left"

        /**
         * The side is stored in the arguments so it survives the fragment being recreated.
         */
        fun newInstance(isLeft: Boolean) = TapTouchPageFragment().apply {
            arguments = Bundle().apply { putBoolean(ARG_LEFT, isLeft) }
        }
    }
}
