/*
 * Its view is a single Button built in code, and its click hands control to the hosting
 * DevicePairingActivity.
 */
package com.zennolor.audioconnect.gaia.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment

import com.zennolor.audioconnect.R

/**
 * First page of the pairing flow: one button that starts the device search.
 */
class PairingIntroFragment : Fragment() {

    companion object {
        fun getInstance(): PairingIntroFragment {
            return PairingIntroFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return Button(requireContext()).apply {
            setText(R.string.label_search_device)
            // The fragment must be hosted by DevicePairingActivity, since the click casts its
            // activity to that type.
            setOnClickListener { (activity as DevicePairingActivity).onClickStartSearchButton() }
        }
    }
}
