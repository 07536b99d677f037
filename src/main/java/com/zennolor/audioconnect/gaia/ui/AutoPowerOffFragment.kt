/*
 * Shows a radio-button screen for the headset's auto power off setting and keeps it in step with
 * the device value in both directions. On each resume it styles the action bar, checks the button
 * that matches the current (mode, time) pair, and subscribes to later changes of that pair. It
 * then sets click listeners that send a new (mode, time) pair to DeviceModel. The subscription is
 * held in disposables and dropped in onPause, so it exists only while the screen is resumed.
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
import com.zennolor.audioconnect.gaia.data.AutoPowerOffMode
import com.zennolor.audioconnect.gaia.data.AutoPowerOffTime
import com.zennolor.audioconnect.gaia.data.DeviceModel
import com.zennolor.audioconnect.gaia.util.TypedValueHelper
import io.reactivex.disposables.CompositeDisposable
import kotlin.Pair

/**
 * Screen to set auto power off mode of a HPD.
 *
 */
class AutoPowerOffFragment : Fragment()
{
    /**
     *  the tag of this class.
     */
    companion object
    {
        // The setter is private, so only code inside this class can reassign TAG.
        var TAG = "AutoPowerOffFragment"
            private set
        /**
         * Create an AutoPowerOffFragment instance for access of the value.
         *
         * @return an [AutoPowerOffFragment] instance.
         */
        @JvmStatic
        fun getInstance() : AutoPowerOffFragment
            {
                // Each call returns a new fragment instance.
                return AutoPowerOffFragment()
            }
    }

    /**
     * A [CompositeDisposable] which manages disposables of observed values.
     *
     * @see [CompositeDisposable]
     */
    private val disposables = CompositeDisposable()

    /**
     * @inheritDoc
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        val v = inflater.inflate(R.layout.fragment_gaia_auto_power_off, container, false)
        return v
    }

    /**
     * @inheritDoc
     */
    override fun onResume()
    {
        super.onResume()

        // These three steps run on every resume. Anything refresh subscribes to is undone by the
        // clear in onPause, so each resume starts from a fresh subscription.
        this.setToolbar()
        this.refresh()
        this.observe()
    }

    /**
     * @inheritDoc
     */
    override fun onPause()
    {
        super.onPause()

        // Clearing ends the autoPowerOffMode subscription made in refresh, so the next resume does
        // not stack a second one and no callback reaches the view after pause. Unlike dispose,
        // clear leaves the container usable for the next onResume.
        this.disposables.clear()
    }

    /**
     * Set toolbar for this screen.
     */
    private fun setToolbar()
    {
        val activity = activity as? AppCompatActivity
        activity?.let {
            it.supportActionBar?.let { actionBar ->
                actionBar.elevation = TypedValueHelper.floatValue(context!!, 4f)
                actionBar.show()
                actionBar.displayOptions = ActionBar.DISPLAY_SHOW_CUSTOM
                actionBar.setCustomView(R.xml.custom_actionbar)
                val title: TextView? = this.activity?.findViewById(R.id.tvTitle)
                title?.setText(R.string.title_auto_power_off)
                title?.textSize = 18f
                actionBar.elevation = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics)
                actionBar.setDisplayHomeAsUpEnabled(true)
                actionBar.setHomeButtonEnabled(true)
            }
        }
    }

    /**
     * Register functions that are called when RadioButton is clicked.
     */
    private fun observe()
    {
        // The Mode 1 button always sends MINUTE_5 together with MODE_1. updateChecks ignores the
        // time when the mode is MODE_1, so Mode 1 stays checked whatever time comes back with it.
        this.view!!.findViewById<RadioButton>( R.id.radioButtonAutoPowerOffMode1 )?.setOnClickListener {
            DeviceModel.setAutoPowerOffMode( AutoPowerOffMode.MODE_1, AutoPowerOffTime.MINUTE_5 )
        }
        // The four timed buttons each send MODE_2 with their own time. setOnClickListener replaces
        // a view's earlier listener, so calling observe on every resume does not add duplicate
        // listeners.
        this.view!!.findViewById<RadioButton>( R.id.radioButtonAutoPowerOffTime5min )?.setOnClickListener {
            DeviceModel.setAutoPowerOffMode( AutoPowerOffMode.MODE_2, AutoPowerOffTime.MINUTE_5 )
        }
        this.view!!.findViewById<RadioButton>( R.id.radioButtonAutoPowerOffTime10min )?.setOnClickListener {
            DeviceModel.setAutoPowerOffMode( AutoPowerOffMode.MODE_2, AutoPowerOffTime.MINUTE_10 )
        }
        this.view!!.findViewById<RadioButton>( R.id.radioButtonAutoPowerOffTime30min )?.setOnClickListener {
            DeviceModel.setAutoPowerOffMode( AutoPowerOffMode.MODE_2, AutoPowerOffTime.MINUTE_30 )
        }
        this.view!!.findViewById<RadioButton>( R.id.radioButtonAutoPowerOffTime60min )?.setOnClickListener {
            DeviceModel.setAutoPowerOffMode( AutoPowerOffMode.MODE_2, AutoPowerOffTime.MINUTE_60 )
        }
    }

    /**
     * It check the current radio button.
     */
    private fun refresh()
    {
        val autoPowerOffMode = DeviceModel.configuration.autoPowerOffMode
        // The lambda re-checks the matching button on each later change of the value. The direct
        // call below applies the value already held, so the screen is correct before any change
        // arrives.
        autoPowerOffMode.observe( this.disposables ) {
            updateChecks(it)
        }
        updateChecks(autoPowerOffMode.value)
    }

    /**
     * Update check for radio button.
     *
     * @param mode a target to check.
     */
    private fun updateChecks( mode: Pair<AutoPowerOffMode, AutoPowerOffTime> )
    {
        // Example: Pair(MODE_2, MINUTE_30) checks the 30 min button, and Pair(MODE_1, MINUTE_60)
        // checks the Mode 1 button. Any other mode, or MODE_2 with a time other than 5, 10, 30 or
        // 60 minutes, clears the whole group so that no button appears selected.
        when( mode.first )
        {
            AutoPowerOffMode.MODE_1 -> {
                // view!! assumes the view still exists when this runs. The clear in onPause ends
                // the subscription before the fragment leaves the resumed state, so change
                // callbacks do not run on a paused screen.
                this.view!!.findViewById<RadioButton>( R.id.radioButtonAutoPowerOffMode1 )?.let {
                    it.isChecked = true
                }
            }
            AutoPowerOffMode.MODE_2 -> {
                when( mode.second )
                {
                    AutoPowerOffTime.MINUTE_5 -> {
                        this.view!!.findViewById<RadioButton>( R.id.radioButtonAutoPowerOffTime5min )?.let {
                            it.isChecked = true
                        }
                    }
                    AutoPowerOffTime.MINUTE_10 -> {
                        this.view!!.findViewById<RadioButton>( R.id.radioButtonAutoPowerOffTime10min )?.let {
                            it.isChecked = true
                        }
                    }
                    AutoPowerOffTime.MINUTE_30 -> {
                        this.view!!.findViewById<RadioButton>( R.id.radioButtonAutoPowerOffTime30min )?.let {
                            it.isChecked = true
                        }
                    }
                    AutoPowerOffTime.MINUTE_60 -> {
                        this.view!!.findViewById<RadioButton>( R.id.radioButtonAutoPowerOffTime60min )?.let {
                            it.isChecked = true
                        }
                    }
                    else -> {
                        this.view!!.findViewById<RadioGroup>(R.id.radioGroupAutoPowerOffMode)?.let {
                            it.clearCheck()
                        }
                    }
                }
            }
            else -> {
                this.view!!.findViewById<RadioGroup>(R.id.radioGroupAutoPowerOffMode)?.let {
                    it.clearCheck()
                }
            }
        }
    }
}
