/*
 * Shows the setup introduction layout and, on every resume, puts the host activity's support
 * action bar into custom-view mode with an empty title and no up or home button. The elevation is
 * whatever TypedValueHelper.floatValue returns for 0.
 */
package com.zennolor.audioconnect.gaia.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.zennolor.audioconnect.R
import com.zennolor.audioconnect.gaia.util.TypedValueHelper

class SetupIntroFragment : Fragment() {

    companion object {
        fun getInstance(): SetupIntroFragment {
            return SetupIntroFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_setup_intro, container, false)
    }

    override fun onResume() {
        super.onResume()
        // The safe cast gives null when the host is not an AppCompatActivity, and then none of the
        // action bar setup below runs.
        val actionBar = (activity as? AppCompatActivity)?.supportActionBar
        actionBar?.let {
            // context is non-null while the fragment is resumed, so the assertion holds here.
            val ctx = context!!
            it.elevation = TypedValueHelper.floatValue(ctx, 0f)
            it.show()
            it.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
            it.setCustomView(R.xml.custom_actionbar)
            // This inner it is the activity and shadows the action bar. The title view is found
            // only after setCustomView has inflated it into the bar.
            activity?.let {
                val subtitle = it.findViewById<TextView>(R.id.tvTitle)
                subtitle?.setText(R.string.empty)
                subtitle?.setTextSize(18f)
            }
            // The intro is a top-level step, so neither up nor home navigation is offered.
            it.setDisplayHomeAsUpEnabled(false)
            it.setHomeButtonEnabled(false)
        }
    }
}
