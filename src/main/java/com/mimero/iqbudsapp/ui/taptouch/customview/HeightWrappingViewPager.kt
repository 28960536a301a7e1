/*
 * A ViewPager whose swiping can be turned off and that sizes itself to its tallest child when the
 * parent does not fix its height. The pagingEnabled flag gates both touch handlers. onMeasure
 * measures each child with an unbounded height and turns the largest result into an EXACTLY height
 * spec.
 */
package com.mimero.iqbudsapp.ui.taptouch.customview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.viewpager.widget.ViewPager

class HeightWrappingViewPager(context: Context, attrs: AttributeSet) : ViewPager(context,attrs) {

    /**
     * When false, both touch handlers return false, so a swipe can neither start nor continue a
     * page change.
     */
    var pagingEnabled  = true

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return if (pagingEnabled)
            super.onInterceptTouchEvent(event)
        else
            false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (pagingEnabled)
            super.onTouchEvent(event)
        else
            false
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var heightMeasureSpec = heightMeasureSpec
        var height = 0
        var mode = View.MeasureSpec.getMode(heightMeasureSpec)
        // An EXACTLY height from the parent is passed on unchanged, with no child measuring.
        if (mode == View.MeasureSpec.AT_MOST || mode == View.MeasureSpec.UNSPECIFIED) {
            super.onMeasure(heightMeasureSpec, heightMeasureSpec)

            for (i in 0 until this.childCount) {
                val child = this.getChildAt(i)

                // Call measure on child view to retrieve measured height
                child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
                val h = child.measuredHeight

                if (h > height)
                    height = h
            }

            // Example: children measuring 120 px and 300 px give an EXACTLY spec of 300 px; with
            // no children the height is 0.
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
