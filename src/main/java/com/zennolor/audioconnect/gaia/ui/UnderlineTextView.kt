/*
 * TextView that always draws its text underlined; each of the three constructors calls init to add
 * the flag.
 */
package com.zennolor.audioconnect.gaia.ui

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.TextView

class UnderlineTextView : TextView {

    constructor(context: Context) : super(context, null) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {
        // The OR keeps any paint flags already set from XML attributes or styles.
        paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
    }
}
