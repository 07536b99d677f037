/*
 * Converts a dp length to pixels using the display metrics of the given context's resources.
 */
package com.zennolor.audioconnect.gaia.util

import android.content.Context
import android.util.TypedValue

object TypedValueHelper {

    fun floatValue(context: Context, dp: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            context.resources?.displayMetrics
        )
    }
}
