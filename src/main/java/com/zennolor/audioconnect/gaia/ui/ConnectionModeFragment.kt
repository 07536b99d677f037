/*
 * Builds the settings screen where the user chooses between the sound-quality and connectivity
 * connection modes and toggles the LDAC playback quality checkbox. Each resume sets up the action
 * bar and click listeners, then subscribes to three device observables whose callbacks redraw the
 * radio group and checkbox. Each pause clears those subscriptions, so updates reach the views only
 * between resume and pause. Mode clicks write A2DP option codecs through DeviceModel. Checkbox
 * clicks write the LDAC quality straight to the Bluetooth device.
 */
package com.zennolor.audioconnect.gaia.ui

import android.os.Build
import android.os.Bundle
import com.google.android.material.snackbar.Snackbar
import androidx.fragment.app.Fragment
import androidx.core.content.ContextCompat
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import com.zennolor.audioconnect.R
import com.zennolor.audioconnect.gaia.bluetooth.BluetoothA2dpConfig
import com.zennolor.audioconnect.gaia.data.A2DPOptionCodecs
import com.zennolor.audioconnect.gaia.data.CodecInfo
import com.zennolor.audioconnect.gaia.data.ConnectionMode
import com.zennolor.audioconnect.gaia.data.DeviceIdentity
import com.zennolor.audioconnect.gaia.data.DeviceModel
import com.zennolor.audioconnect.gaia.data.SourceDeviceInfo
import com.zennolor.audioconnect.gaia.service.DisconnectBlockIntentService

import io.reactivex.disposables.CompositeDisposable

class ConnectionModeFragment : Fragment() {

    companion object {

        private const val TAG = "ConnectionMode"

        @JvmStatic
        fun getInstance() = ConnectionModeFragment()
    }

    /**
     * Holds every subscription made in refresh; onPause clears it, and the next onResume fills it
     * again.
     */
    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_gaia_connection_mode, container, false)
    }

    override fun onResume() {
        super.onResume()

        // Set ActionBar
        (activity as? AppCompatActivity)?.supportActionBar?.apply {
            show()
            setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM)
            // The title TextView is looked up on the activity rather than this fragment, because
            // it lives in the custom action bar view set just above.
            setCustomView(R.xml.custom_actionbar)

            activity?.findViewById<TextView>(R.id.tvTitle)?.apply {
                setText(R.string.title_setting_connection_mode)
                textSize = 18f
            }

            // Converts 4dp to pixels for the current screen density, so the shadow looks the same
            // size on every screen.
            elevation = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                4.0f,
                resources.displayMetrics
            )

            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
        }

        // Listeners are set again on every resume; each set replaces the earlier one, so a click
        // still runs its handler once.
        requireView().findViewById<RadioButton>(R.id.radioButtonCodecSound).setOnClickListener {
            onClickConnectionModeSound()
        }
        requireView().findViewById<RadioButton>(R.id.radioButtonCodecConnection).setOnClickListener {
            onClickConnectionModeConnection()
        }

        requireView().findViewById<CheckBox>(R.id.checkBoxLDACSound).setOnClickListener {
            onClickLDACModeSound()
        }

        // Refresh
        refresh()
    }

    override fun onPause() {
        super.onPause()

        // Dispose all
        disposables.clear()
    }

    /**
     * The subscriptions come before the two update calls, so the fresh values those calls produce
     * reach the views while this fragment is resumed.
     */
    private fun refresh() {
        // Subscribe Observable from DeviceModel
        DeviceModel.configuration.optionCodec.firstCheckObserve(disposables) {
            updateConnectionMode(it)
        }

        DeviceModel.dynamicInfo.streamCodecInfo.firstCheckObserve(disposables) {
            updateLDACEnabled(it)
        }

        SourceDeviceInfo.codecInfo.firstCheckObserve(disposables) {
            updateLDACConnectionMode(it)
        }
        DeviceModel.updateAudioCodec()
        // Reads the source phone's current A2DP codec for the known device and pushes it into
        // SourceDeviceInfo, which fires updateLDACConnectionMode. If there is no identity or no
        // device, this step is skipped.
        DeviceIdentity.identity?.getBluetoothDevice(activity!!.applicationContext)?.let {
            SourceDeviceInfo.codecInfo.update(BluetoothA2dpConfig.getCodecInfo(it))
        }
    }

    /**
     * The setConnectionMode flag is set on every click, even when nothing changes. The codec list
     * is compared by flags, so a list in another order but with the same codecs counts as
     * unchanged. optionCodec must already hold a value, or the !! throws.
     */
    private fun onClickConnectionModeSound() {
        DeviceModel.setConnectionMode = true

        if (A2DPOptionCodecs.toFlags(DeviceModel.configuration.optionCodec.value!!) != A2DPOptionCodecs.toFlags(A2DPOptionCodecs.prioritySoundQuality)) {
            val snackbar: Snackbar = Snackbar.make(activity!!.findViewById(android.R.id.content), R.string.message_setting_connection_mode, Snackbar.LENGTH_LONG)
            val snackBarView: View = snackbar.view
            snackBarView.setBackgroundColor(ContextCompat.getColor(snackbar.context, R.color.colorAccent))
            snackbar.show()

            // block disconnection while the codec changes
            DisconnectBlockIntentService.startActionSetBlockDisconnection(activity!!.applicationContext)
            // change codec
            DeviceModel.setA2DPOptionCodecs(A2DPOptionCodecs.prioritySoundQuality)
        }
    }

    /**
     * Mirrors onClickConnectionModeSound with the connectivity codec set, and follows the same
     * rule of acting only on a change plus the same block-then-write order.
     */
    private fun onClickConnectionModeConnection() {
        DeviceModel.setConnectionMode = true

        if (A2DPOptionCodecs.toFlags(DeviceModel.configuration.optionCodec.value!!) != A2DPOptionCodecs.toFlags(A2DPOptionCodecs.priorityConnectivity)) {
            val snackbar: Snackbar = Snackbar.make(activity!!.findViewById(android.R.id.content), R.string.message_setting_connection_mode, Snackbar.LENGTH_LONG)
            val snackBarView: View = snackbar.view
            snackBarView.setBackgroundColor(ContextCompat.getColor(snackbar.context, R.color.colorAccent))
            snackbar.show()

            // block disconnection while the codec changes
            DisconnectBlockIntentService.startActionSetBlockDisconnection(activity!!.applicationContext)
            // change codec
            DeviceModel.setA2DPOptionCodecs(A2DPOptionCodecs.priorityConnectivity)
        }
    }

    /**
     * By the time the click listener runs, the checkbox already holds its new state. Checked sends
     * LDAC_OPTIMIZED_AUDIO and unchecked sends LDAC_BEST_EFFORT. With no bonded device the click
     * changes the box but sends nothing.
     */
    private fun onClickLDACModeSound() {
        val device = DeviceIdentity.identity?.getBluetoothDevice(activity!!.applicationContext)
        if(device != null) {
            if (requireView().findViewById<CheckBox>(R.id.checkBoxLDACSound).isChecked) {
                BluetoothA2dpConfig.setLDACPlaybackQuality(CodecInfo.LDACPlaybackQuality.LDAC_OPTIMIZED_AUDIO, device)
            }
            else
            {
                BluetoothA2dpConfig.setLDACPlaybackQuality(CodecInfo.LDACPlaybackQuality.LDAC_BEST_EFFORT, device)
            }
        }
    }

    /**
     * ConnectionMode.getCodecMode turns the codec list into one of three modes. NONE clears both
     * radio buttons, so neither mode shows as selected.
     */
    private fun updateConnectionMode(optionCodecs: List<A2DPOptionCodecs>) {
        Log.d(TAG, "updateCodecChecks")

        when (ConnectionMode.getCodecMode(optionCodecs)) {
            ConnectionMode.SOUND_QUALITY -> {
                Log.d(TAG, "NORMAL SOUND_QUALITY")
                requireView().findViewById<RadioButton>(R.id.radioButtonCodecSound)?.isChecked = true
            }
            ConnectionMode.CONNECTIVITY -> {
                Log.d(TAG, "NORMAL CONNECTIVITY")
                requireView().findViewById<RadioButton>(R.id.radioButtonCodecConnection)?.isChecked = true
            }
            ConnectionMode.NONE -> {
                Log.d(TAG, "NONE")
                requireView().findViewById<RadioGroup>(R.id.radioGroupCodecMode)?.clearCheck()
            }
        }
    }

    /**
     * Called when the headset's streaming codec changes. This and updateLDACConnectionMode both
     * write the same checkbox, so whichever observer fires last decides what is shown.
     */
    private fun updateLDACEnabled(codecInfo: CodecInfo) {
        // Android 10対応：常に音質優先として表示し、変更不可にする。
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Log.d(TAG, "LDAC NONE because it's Android 10")
            requireView().findViewById<LinearLayout>(R.id.viewGroupLDACMode)?.alpha = 1.0f
            requireView().findViewById<CheckBox>(R.id.checkBoxLDACSound)?.isEnabled = false
            requireView().findViewById<CheckBox>(R.id.checkBoxLDACSound)?.isChecked = true
            requireView().findViewById<TextView>(R.id.textViewLDACAndroid10)?.text = getString(R.string.message_setting_ldac_android10_notes)
            return
        }else{
            requireView().findViewById<TextView>(R.id.textViewLDACAndroid10)?.text = ""
        }
        // The checked state comes from the source phone's codec info, not from the codecInfo
        // parameter. That value must be set, or the !! throws.
        if (codecInfo.type == CodecInfo.CodecType.CODEC_TYPE_LDAC) {
            Log.d(TAG, "LDAC enabled")
            requireView().findViewById<LinearLayout>(R.id.viewGroupLDACMode)?.alpha = 1.0f
            requireView().findViewById<CheckBox>(R.id.checkBoxLDACSound)?.isEnabled = true

            when (ConnectionMode.getLDACMode(SourceDeviceInfo.codecInfo.value!!)) {
                ConnectionMode.SOUND_QUALITY -> {
                    Log.d(TAG, "LDAC enabled and SOUND_QUALITY")
                    requireView().findViewById<CheckBox>(R.id.checkBoxLDACSound)?.isChecked = true
                }
                ConnectionMode.CONNECTIVITY -> {
                    Log.d(TAG, "LDAC enabled and CONNECTIVITY")
                    requireView().findViewById<CheckBox>(R.id.checkBoxLDACSound)?.isChecked = false
                }
                // An LDAC stream with no readable LDAC mode is shown unchecked, which means best
                // effort.
                ConnectionMode.NONE -> {
                    Log.d(TAG, "LDAC enabled but NONE then set SOUND_CONNECTIVITY")
                    requireView().findViewById<CheckBox>(R.id.checkBoxLDACSound)?.isChecked = false
                }
            }
        } else {
            // Dims the group to 30% opacity and disables it. The checked state is left as it was.
            Log.d(TAG, "LDAC DISABLED")
            requireView().findViewById<LinearLayout>(R.id.viewGroupLDACMode)?.alpha = 0.3f
            requireView().findViewById<CheckBox>(R.id.checkBoxLDACSound)?.isEnabled = false
        }
    }

    /**
     * Called when the source phone's codec info changes. Below API 29 it enables the checkbox
     * before picking a mode, and only the NONE branch may disable it again.
     */
    private fun updateLDACConnectionMode(codecInfo: CodecInfo) {
        // Android 10対応：常に音質優先として表示し、変更不可にする。
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Log.d(TAG, "LDAC NONE because it's Android 10")
            requireView().findViewById<LinearLayout>(R.id.viewGroupLDACMode)?.alpha = 1.0f
            requireView().findViewById<CheckBox>(R.id.checkBoxLDACSound)?.isEnabled = false
            requireView().findViewById<CheckBox>(R.id.checkBoxLDACSound)?.isChecked = true
            requireView().findViewById<TextView>(R.id.textViewLDACAndroid10)?.text = getString(R.string.message_setting_ldac_android10_notes)
            return
        }else{
            requireView().findViewById<TextView>(R.id.textViewLDACAndroid10)?.text = ""
        }
        requireView().findViewById<CheckBox>(R.id.checkBoxLDACSound)?.isEnabled = true

        when (ConnectionMode.getLDACMode(codecInfo)) {
            ConnectionMode.SOUND_QUALITY -> {
                Log.d(TAG, "LDAC SOUND_QUALITY")
                requireView().findViewById<CheckBox>(R.id.checkBoxLDACSound)?.isChecked = true
            }
            ConnectionMode.CONNECTIVITY -> {
                Log.d(TAG, "LDAC CONNECTIVITY")
                requireView().findViewById<CheckBox>(R.id.checkBoxLDACSound)?.isChecked = false
            }
            ConnectionMode.NONE -> {
                Log.d(TAG, "LDAC NONE")
                // The group is dimmed only when neither side reports LDAC. For example, the phone
                // reports SBC while the headset streams LDAC: the box stays enabled and is shown
                // unchecked. The headset's streamCodecInfo must hold a value here, or the !!
                // throws.
                if(codecInfo.type != CodecInfo.CodecType.CODEC_TYPE_LDAC && DeviceModel.dynamicInfo.streamCodecInfo.value!!.type != CodecInfo.CodecType.CODEC_TYPE_LDAC) {
                    Log.d(TAG, "LDAC DISABLED")
                    requireView().findViewById<LinearLayout>(R.id.viewGroupLDACMode)?.alpha = 0.3f
                    requireView().findViewById<CheckBox>(R.id.checkBoxLDACSound)?.isEnabled = false
                }else{
                    Log.d(TAG, "LDAC NONE but enabled")
                    requireView().findViewById<LinearLayout>(R.id.viewGroupLDACMode)?.alpha = 1.0f
                    requireView().findViewById<CheckBox>(R.id.checkBoxLDACSound)?.isEnabled = true
                    requireView().findViewById<CheckBox>(R.id.checkBoxLDACSound)?.isChecked = false
                }
            }
        }
    }
}
