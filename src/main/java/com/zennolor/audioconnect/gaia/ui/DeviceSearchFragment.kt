/*
 * Builds its view in code rather than from a layout: a vertical LinearLayout with a spinning
 * ProgressBar above the search label.
 */
package com.zennolor.audioconnect.gaia.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment

import com.zennolor.audioconnect.R

/**
 * Shown while the scan runs; DevicePairingActivity replaces it when the scan completes.
 */
class DeviceSearchFragment : Fragment() {

    companion object {
        /**
         * Returns a new fragment on each call; it takes no arguments.
         */
        fun getInstance(): DeviceSearchFragment {
            return DeviceSearchFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // inflater and container are not used; requireContext throws if the fragment is not
        // attached.
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            addView(ProgressBar(context))
            addView(TextView(context).apply { setText(R.string.label_search_device) })
        }
    }
}
