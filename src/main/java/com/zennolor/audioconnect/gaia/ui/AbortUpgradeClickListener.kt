/*
 * Forwards a click on the view it is attached to into DeviceInfoFragment.abortUpgrade.
 */
package com.zennolor.audioconnect.gaia.ui

import android.view.View

internal class AbortUpgradeClickListener(private val fragment: DeviceInfoFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.abortUpgrade()
    }
}
