/*
 * Shows the device's noise cancelling mode as four radio buttons and sends the user's choice to
 * DeviceModel. On each resume it sets up the action bar, subscribes to the configured mode so the
 * buttons follow device updates, applies the current value, and only then attaches the
 * checked-change listener that calls DeviceModel.setNoiseCancellingMode. The subscription is held
 * in disposables and cleared in onPause, so device updates only touch the view while the fragment
 * is resumed.
 */
package com.zennolor.audioconnect.gaia.ui

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.zennolor.audioconnect.R
import com.zennolor.audioconnect.gaia.data.DeviceModel
import com.zennolor.audioconnect.gaia.data.NoiseCancelling
import io.reactivex.disposables.CompositeDisposable

/**
 * Fragment to set the Noise Cancelling mode
 *
 */
class NoiseCancellingFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_noise_cancelling, container, false)
        return root
    }

    // subscriptions held while resumed, cleared in onPause
    private val disposables = CompositeDisposable()

    /**
     * refresh runs before observe so that, on the first resume, the initial updateChecks happens
     * before any listener is attached and does not send the mode back to the device.
     */
    override fun onResume() {
        super.onResume()
        setToolbar()
        refresh()
        observe()
    }

    override fun onPause() {
        super.onPause()

        disposables.clear()
    }

    private fun setToolbar() {
        (activity as? AppCompatActivity)?.let { activity ->
            activity.supportActionBar?.let { actionBar ->

                actionBar.show()
                // Only the custom view is shown, so the title comes from tvTitle inside that view
                // rather than from the action bar's own title.
                actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
                actionBar.setCustomView(R.xml.custom_actionbar)

                this.activity?.findViewById<TextView>(R.id.tvTitle)?.apply {
                    setText(R.string.title_noise_cancelling)
                }?.run {
                    // run only executes when tvTitle was found; the value is in sp, the unit that
                    // TextView.textSize uses.
                    textSize = 18f
                }

                // Converts 4dp to pixels for the current screen, for example 8px at a density of
                // 2.0.
                actionBar.setElevation(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics))
                actionBar.setDisplayHomeAsUpEnabled(true)
                actionBar.setHomeButtonEnabled(true)
            }
        }
    }

    private fun observe() {

        val group = view!!.findViewById<RadioGroup>(R.id.radioGroupNoiseCancelling)
        group.setOnCheckedChangeListener(object: RadioGroup.OnCheckedChangeListener{
            override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                // Buttons are tested in the order High, Medium, Low, Off and mapped to MODE_A,
                // MODE_B, MODE_C and OFF; when no button is checked, as after clearCheck, UNSET is
                // passed on.
                val mode =
                    if (view!!.findViewById<RadioButton>(R.id.radioButtonNoiseCancellingHigh).isChecked) {
                        NoiseCancelling.MODE_A
                    } else if (view!!.findViewById<RadioButton>(R.id.radioButtonNoiseCancellingMedium).isChecked) {
                        NoiseCancelling.MODE_B
                    } else if (view!!.findViewById<RadioButton>(R.id.radioButtonNoiseCancellingLow).isChecked) {
                        NoiseCancelling.MODE_C
                    } else if (view!!.findViewById<RadioButton>(R.id.radioButtonNoiseCancellingOff).isChecked) {
                        NoiseCancelling.OFF
                    } else {
                        NoiseCancelling.UNSET
                    }

                DeviceModel.setNoiseCancellingMode(mode)
            }
        })
    }

    private fun refresh() {

        val mode = DeviceModel.configuration.noiseCancellingMode

        // Later values reach updateChecks through this observer until onPause clears disposables.
        mode.observe(disposables) { newValue ->
            updateChecks(newValue)
        }

        updateChecks(mode.value)
    }

    private fun updateChecks(mode: NoiseCancelling) {
        // Checking one button makes the RadioGroup uncheck the others, so each branch only sets a
        // single button; any mode outside the four known ones, such as UNSET, leaves no button
        // checked.
        when (mode) {
            NoiseCancelling.MODE_A -> {
                val highButton = view!!.findViewById<RadioButton>(R.id.radioButtonNoiseCancellingHigh)
                highButton?.let {
                    it.isChecked = true
                }
            }


            NoiseCancelling.MODE_B -> {
                val mediumButton = view!!.findViewById<RadioButton>(R.id.radioButtonNoiseCancellingMedium)
                mediumButton?.let {
                    it.isChecked = true
                }
            }
            NoiseCancelling.MODE_C -> {
                val lowButton = view!!.findViewById<RadioButton>(R.id.radioButtonNoiseCancellingLow)
                lowButton?.let {
                    it.isChecked = true
                }
            }
            NoiseCancelling.OFF -> {
                val offButton = view!!.findViewById<RadioButton>(R.id.radioButtonNoiseCancellingOff)
                offButton?.let {
                    it.isChecked = true
                }
            }
            else -> {
                val group = view!!.findViewById<RadioGroup>(R.id.radioGroupNoiseCancelling)
                group?.let {
                    it.clearCheck()
                }
            }
        }
    }

    companion object {

        private const val TAG = "NoiseCancellingFragment"

        @JvmStatic
        fun getInstance() = NoiseCancellingFragment()
    }
}
