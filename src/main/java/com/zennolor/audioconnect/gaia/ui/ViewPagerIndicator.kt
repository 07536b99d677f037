/*
 * Builds a centred horizontal row of dot buttons, one per page. setCount rebuilds the row with
 * every dot off, and setCurrentPosition turns on only the dot at the given index. The
 * pager_indicator drawable's enabled state therefore marks the current page. setCount must come
 * first, because setCurrentPosition walks only mCount children.
 */
package com.zennolor.audioconnect.gaia.ui

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout

import com.zennolor.audioconnect.R

class ViewPagerIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    /**
     * Matches the child count only as long as setCount is the only code that adds views.
     */
    private var mCount = 0

    fun setCount(count: Int) {
        mCount = count
        removeAllViews()
        for (i: Int in 0 until count) {
            addView(Indicator(context))
        }
        // -1 matches no index, so a fresh row has every dot disabled.
        setCurrentPosition(-1)
    }

    /**
     * For example, count 3 and position 1 enable only the middle dot. Any position outside 0 until
     * mCount leaves all dots disabled.
     */
    fun setCurrentPosition(position: Int) {
        (0 until mCount).forEach {
            // The cast assumes every child is an Indicator created by setCount.
            val indicator = getChildAt(it) as Indicator
            indicator.isEnabled = (it == position)
        }
    }

    inner class Indicator : Button {

        constructor(context: Context) : super(context) {
            init()
        }

        constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
            init()
        }

        private fun init() {
            val sizeIndicator = resources.getDimensionPixelSize(R.dimen.size_indicator)
            val marginIndicator = resources.getDimensionPixelSize(R.dimen.margin_indicator)

            val params = LayoutParams(sizeIndicator, sizeIndicator).apply {
                leftMargin = marginIndicator
                rightMargin = marginIndicator
            }
            layoutParams = params
            setBackgroundResource(R.drawable.pager_indicator)
            isFocusable = false
            isClickable = false
            // A dot is not focusable or clickable, so it is purely visual and starts in the off
            // state.
            isEnabled = false
        }
    }
}
