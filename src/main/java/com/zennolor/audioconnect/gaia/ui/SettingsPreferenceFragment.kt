/*
 * Builds the settings screen from a preference XML resource and connects each entry's summary to
 * observable device state and its click to a screen transition. On each resume it restyles the
 * action bar and reruns refresh. In refresh, subscriptions go into one CompositeDisposable, which
 * onPause clears, so every resume subscribes again from scratch. The connection-mode summary is
 * fed by three sources: option codecs, source codec info and stream codec info. Three helper
 * overloads turn these into a codec mode and an LDAC mode, and one formatter joins the two into
 * text. If the device identity or its Bluetooth device cannot be resolved, refresh returns early
 * and the later entries get no listeners in that pass.
 */
package com.zennolor.audioconnect.gaia.ui

import android.os.Bundle
import androidx.preference.SwitchPreference
import androidx.fragment.app.Fragment
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import android.util.Log
import android.util.TypedValue
import android.widget.TextView

import com.zennolor.audioconnect.R
import com.zennolor.audioconnect.gaia.bluetooth.BluetoothA2dpConfig
import com.zennolor.audioconnect.gaia.data.A2DPOptionCodecs
import com.zennolor.audioconnect.gaia.data.AutoPowerOffMode
import com.zennolor.audioconnect.gaia.data.AutoPowerOffMode.MODE_1
import com.zennolor.audioconnect.gaia.data.AutoPowerOffMode.MODE_2
import com.zennolor.audioconnect.gaia.data.AutoPowerOffTime
import com.zennolor.audioconnect.gaia.data.AutoPowerOffTime.MINUTE_10
import com.zennolor.audioconnect.gaia.data.AutoPowerOffTime.MINUTE_30
import com.zennolor.audioconnect.gaia.data.AutoPowerOffTime.MINUTE_5
import com.zennolor.audioconnect.gaia.data.AutoPowerOffTime.MINUTE_60
import com.zennolor.audioconnect.gaia.data.CodecInfo
import com.zennolor.audioconnect.gaia.data.CodecInfo.CodecType
import com.zennolor.audioconnect.gaia.data.ConnectionMode
import com.zennolor.audioconnect.gaia.data.ConnectionMode.CONNECTIVITY
import com.zennolor.audioconnect.gaia.data.ConnectionMode.SOUND_QUALITY
import com.zennolor.audioconnect.gaia.data.DeviceIdentity
import com.zennolor.audioconnect.gaia.data.DeviceModel
import com.zennolor.audioconnect.gaia.data.ModelId
import com.zennolor.audioconnect.gaia.data.SourceDeviceInfo
import com.zennolor.audioconnect.gaia.util.TransitionHelper

import io.reactivex.disposables.CompositeDisposable

/**
 * Settings screen hosted in a container whose id is fragment_settings_container, which child
 * screens replace through gotoNextFragment.
 */
class SettingsPreferenceFragment : PreferenceFragmentCompat() {

    /**
     * Holds every observer registered in refresh; clear() disposes them and leaves the container
     * reusable, unlike dispose().
     */
    private val disposables = CompositeDisposable()

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Every key that refresh looks up must exist in this resource, because those lookups are
        // force-unwrapped with !! and throw if a key is missing.
        addPreferencesFromResource(R.xml.pref_gaia)
        setHasOptionsMenu(true)
    }

    override fun onResume() {
        super.onResume()
        ((activity as? AppCompatActivity)?.let { appCompatActivity ->
            appCompatActivity.supportActionBar?.let { actionbar ->
                actionbar.displayOptions = ActionBar.DISPLAY_SHOW_CUSTOM
                // The title view is looked up through the activity afterwards, so it is found only
                // if this custom view contains tvTitle; the null-safe calls skip styling
                // otherwise.
                actionbar.setCustomView(R.xml.custom_actionbar)
                val tvTitle: TextView? = activity?.findViewById(R.id.tvTitle)
                tvTitle?.setText(R.string.title_setting)
                tvTitle?.setTextSize(18f)
                // Converts 4dp to pixels for the current density, e.g. 8px at density 2.0.
                val elevation = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics
                )
                actionbar.setElevation(elevation)
                actionbar.setDisplayHomeAsUpEnabled(false)
            }
        })
        // Runs on every resume because onPause has cleared the previous subscriptions.
        refresh()
    }

    override fun onPause() {
        super.onPause()
        // Stops all summary updates while paused and prevents duplicate observers from piling up
        // across resume cycles.
        disposables.clear()
    }

    private fun refresh() {
        // The listener's Boolean return tells the framework whether the click was handled;
        // gotoWebOnlineManual returns false for models without a manual path.
        findPreference<Preference>(getString(R.string.pref_key_online_manual))!!
            .apply {
                isIconSpaceReserved = false
                onPreferenceClickListener = Preference.OnPreferenceClickListener {
                    return@OnPreferenceClickListener gotoWebOnlineManual()
                }
            }

        findPreference<Preference>(getString(R.string.pref_key_device_name))!!
            .apply {
                isIconSpaceReserved = false
                // Read once per refresh, not observed, so a nickname change shows only after the
                // next resume; a null identity or nickname leaves the summary empty.
                summary = DeviceIdentity.identity?.nickName
                onPreferenceClickListener = Preference.OnPreferenceClickListener {
                    return@OnPreferenceClickListener gotoNextFragment(DeviceNameFragment.getInstance())
                }
            }

        val connectionMode = findPreference<Preference>(getString(R.string.pref_key_connection_mode))!!
        connectionMode.apply {
            isIconSpaceReserved = false

            // Both this observer and the codecInfo observer below rewrite the same summary through
            // different overloads, so the last emission decides the text.
            DeviceModel.configuration.optionCodec.observe(disposables) {
                summary = updateConnectionModeSummary(it)
            }
            ConnectionMode.getCodecMode(DeviceModel.configuration.optionCodec.value)
            SourceDeviceInfo.codecInfo.observe(disposables) {
                summary = updateConnectionModeSummary(it)
            }
        }
        // The remaining preferences are only set up while the device is reachable
        val device = DeviceIdentity.identity
            ?.getBluetoothDevice(this.activity!!.applicationContext) ?: return
        // Reads the current A2DP codec from the resolved device and stores it in
        // SourceDeviceInfo.codecInfo, the value the observer above and the LDAC helpers read.
        SourceDeviceInfo.codecInfo.update(BluetoothA2dpConfig.getCodecInfo(device))
        ConnectionMode.getLDACMode(SourceDeviceInfo.codecInfo.value)

        // Third writer of the connection-mode summary; it uses updateLDACModeEnabled, which takes
        // the LDAC mode from source codec info whenever the stream codec is LDAC.
        DeviceModel.dynamicInfo.streamCodecInfo.observe(disposables) {
            connectionMode.summary = updateLDACModeEnabled(it)
        }
        // Issued after streamCodecInfo is observed, so any value it produces there reaches the
        // summary.
        DeviceModel.updateAudioCodec()
        val lastDeviceIdentity = DeviceIdentity.identity
        // Resolves the device a second time and returns early on null, then rereads its codec info
        // after updateAudioCodec.
        val lastDevice = lastDeviceIdentity
            ?.getBluetoothDevice(this.activity!!.applicationContext) ?: return
        SourceDeviceInfo.codecInfo.update(BluetoothA2dpConfig.getCodecInfo(lastDevice))

        connectionMode.apply {
            // Set only after the device resolves, so the entry is not clickable into
            // ConnectionModeFragment while the device is unavailable.
            onPreferenceClickListener = Preference.OnPreferenceClickListener {
                return@OnPreferenceClickListener gotoNextFragment(
                    ConnectionModeFragment.getInstance()
                )
            }
        }

        findPreference<Preference>(getString(R.string.pref_key_noise_cancelling))!!
            .apply {
                isIconSpaceReserved = false
                DeviceModel.configuration.noiseCancellingMode.firstCheckObserve(disposables) {
                    // Localized through the value's own toString(context).
                    summary = it.toString(context)
                }
                onPreferenceClickListener = Preference.OnPreferenceClickListener {
                    return@OnPreferenceClickListener gotoNextFragment(
                        NoiseCancellingFragment.getInstance()
                    )
                }
            }

        (findPreference<Preference>(getString(R.string.pref_key_voice_through)) as SwitchPreference)
            .apply {
                isIconSpaceReserved = false
                DeviceModel.configuration.ambientEnhancerFunction.firstCheckObserve(disposables) {
                    // Keeps the switch in step with the device's ambient enhancer state.
                    isChecked = it
                }
                onPreferenceClickListener = Preference.OnPreferenceClickListener {
                    // Preference.performClick toggles a SwitchPreference before calling this
                    // listener, so isChecked already holds the new state that gets sent.
                    return@OnPreferenceClickListener updateVoiceThroughState(this)
                }
            }

        findPreference<Preference>(getString(R.string.pref_key_auto_power_off))!!
            .apply {
                isIconSpaceReserved = false
                DeviceModel.configuration.autoPowerOffMode.firstCheckObserve(disposables) {
                    // The mode/time pair is mapped to text by updateAutoPowerOffSummary.
                    summary = updateAutoPowerOffSummary(it)
                }
                onPreferenceClickListener = Preference.OnPreferenceClickListener {
                    return@OnPreferenceClickListener gotoNextFragment(
                        AutoPowerOffFragment.getInstance()
                    )
                }
            }

        findPreference<Preference>(getString(R.string.pref_key_voice_language))!!
            .apply {
                isIconSpaceReserved = false
                DeviceModel.configuration.audioPromptLanguage.firstCheckObserve(disposables) {
                    summary = it.toString(context)
                }
                onPreferenceClickListener = Preference.OnPreferenceClickListener {
                    return@OnPreferenceClickListener gotoNextFragment(
                        VoiceLanguageFragment.getInstance()
                    )
                }
            }

        findPreference<Preference>(getString(R.string.pref_key_device_info))!!
            .apply {
                isIconSpaceReserved = false
                onPreferenceClickListener = Preference.OnPreferenceClickListener {
                    return@OnPreferenceClickListener gotoNextFragment(
                        DeviceInfoFragment.instance
                    )
                }
            }

        findPreference<Preference>(getString(R.string.pref_key_app_info))!!
            .apply {
                isIconSpaceReserved = false
                onPreferenceClickListener = Preference.OnPreferenceClickListener {
                    return@OnPreferenceClickListener gotoNextFragment(
                        AppInfoFragment.getInstance()
                    )
                }
            }
    }

    /**
     * Replaces the settings container with fade animations for enter, exit and both pop
     * directions, and adds the transaction to the back stack so Back returns here; yields true
     * once committed, or false when fragmentManager is null.
     */
    private fun gotoNextFragment(fragment: Fragment) =
        fragmentManager?.let {
            it.beginTransaction()
                .setCustomAnimations(
                    android.R.animator.fade_in,
                    android.R.animator.fade_out,
                    android.R.animator.fade_in,
                    android.R.animator.fade_out
                )
                .addToBackStack(null)
                .replace(R.id.fragment_settings_container, fragment)
                .commit()
            true
        } ?: false

    /**
     * Appends a model-specific path to the base manual URL; only the two RP_HD610N model ids open
     * a web page, and any other id returns false without navigating.
     */
    private fun gotoWebOnlineManual(): Boolean {
        val url = StringBuilder(getString(R.string.url_web_manual))
        return when (DeviceModel.staticInfo.modelId.value) {
            ModelId.RP_HD610N_F,
            ModelId.RP_HD610N_J -> {
                url.append("rp_hd610n/")
                TransitionHelper.showWebActivity(activity!!, url.toString())
                true
            }
            else -> {
                false
            }
        }
    }

    companion object {

        /**
         * Tag for the Log.d traces of the summary helpers.
         */
        private const val TAG = "SettingsPreference"
    }

    /**
     * False only when the codec is SBC and the option codecs resolve to SOUND_QUALITY; any other
     * codec type, or another codec mode, gives true.
     */
    private fun isConnectionModeEnabled(codec: CodecInfo) : Boolean {
        val optionCodecs = DeviceModel.configuration.optionCodec.value
        return codec.type != CodecType.CODEC_TYPE_SBC ||
                ConnectionMode.getCodecMode(optionCodecs) != SOUND_QUALITY
    }

    /**
     * Pushes the switch's new state to the device and returns true so the click counts as handled.
     */
    internal fun updateVoiceThroughState(voiceThrough: SwitchPreference): Boolean {
        DeviceModel.setAmbientEnhancerSetting(voiceThrough.isChecked)
        return true
    }

    /**
     * MODE_1 maps to one string whatever the time; MODE_2 picks a string by minutes, e.g. (MODE_2,
     * MINUTE_30) gives auto_power_off_mode2_time30; any other combination uses R.string.empty.
     */
    internal fun updateAutoPowerOffSummary(autoPowerOffStatus: Pair<AutoPowerOffMode, AutoPowerOffTime>): String {
        val resourceIdString = when (autoPowerOffStatus.first) {
            MODE_1 -> R.string.id_00031
            MODE_2 -> when (autoPowerOffStatus.second) {
                MINUTE_5 -> R.string.auto_power_off_mode2_time5
                MINUTE_10 -> R.string.auto_power_off_mode2_time10
                MINUTE_30 -> R.string.auto_power_off_mode2_time30
                MINUTE_60 -> R.string.auto_power_off_mode2_time60
                else -> R.string.empty
            }
            else -> R.string.empty
        }
        // Returns an empty string when the fragment is detached.
        return activity?.getString(resourceIdString) ?: ""
    }

    /**
     * Used when option codecs change: the codec mode comes from the new list and the LDAC mode
     * from the current source codec info.
     */
    private fun updateConnectionModeSummary(optionCodecs: List<A2DPOptionCodecs>) : String {
        Log.d(TAG, "updateConnectionModeSummary A2DP")
        return updateConnectionModeSummary( /* codecMode*/
            ConnectionMode.getCodecMode(optionCodecs),
            ConnectionMode.getLDACMode(SourceDeviceInfo.codecInfo.value))
    }

    /**
     * Used when source codec info changes; when the codec is LDAC but its LDAC mode resolves to
     * NONE, the pair is forced to SOUND_QUALITY codec mode and CONNECTIVITY LDAC mode.
     */
    private fun updateConnectionModeSummary(connectionMode: CodecInfo): String {
        Log.d(TAG, "updateConnectionModeSummary LDAC")
        var codecMode = ConnectionMode.getCodecMode(DeviceModel.configuration.optionCodec.value)
        var ldacMode = ConnectionMode.getLDACMode(connectionMode)
        if (connectionMode.type == CodecType.CODEC_TYPE_LDAC &&
            ConnectionMode.getLDACMode(connectionMode) == ConnectionMode.NONE
        ) {
            Log.d(TAG, "LDAC enabled but NONE then set CONNECTIVITY")
            codecMode =  SOUND_QUALITY
            ldacMode = ConnectionMode.CONNECTIVITY
        }
        return updateConnectionModeSummary(codecMode, ldacMode)
    }

    /**
     * Used for stream codec changes. For an LDAC stream, the LDAC mode comes from
     * SourceDeviceInfo.codecInfo rather than from the argument, and NONE is shown as CONNECTIVITY.
     * For other streams, the argument's own LDAC mode is kept. The codec mode always comes from
     * the configured option codecs.
     */
    internal fun updateLDACModeEnabled(connectionMode: CodecInfo): String {
        Log.d(TAG, "updateConnectionModeSummary LDAC")
        var codecMode = ConnectionMode.getCodecMode(DeviceModel.configuration.optionCodec.value)
        var ldacMode = ConnectionMode.getLDACMode(connectionMode)
        if (connectionMode.type == CodecType.CODEC_TYPE_LDAC) {
            Log.d(TAG, "LDAC enabled")
            when (ConnectionMode.getLDACMode(SourceDeviceInfo.codecInfo.value)) {
                SOUND_QUALITY -> {
                    Log.d(TAG, "LDAC enabled and SOUND_QUALITY")
                    ldacMode = SOUND_QUALITY
                }
                CONNECTIVITY -> {
                    Log.d(TAG, "LDAC enabled and CONNECTIVITY")
                    ldacMode = ConnectionMode.CONNECTIVITY
                }
                ConnectionMode.NONE -> {
                    Log.d(TAG, "LDAC enabled but NONE then set CONNECTIVITY")
                    ldacMode = ConnectionMode.CONNECTIVITY
                }
            }
        } else {
            Log.d(TAG, "LDAC DISABLED")
        }
           return updateConnectionModeSummary(codecMode, ldacMode)
    }

    /**
     * Maps each mode to its title string; with no attached activity both parts are empty, so the
     * whole summary is empty.
     */
    private fun updateConnectionModeSummary(codecMode: ConnectionMode,
                                            ldacMode: ConnectionMode): String {
        val codecModeSummary = activity?.let {
            when (codecMode) {
                CONNECTIVITY -> {
                    Log.d(TAG, "NORMAL CONNECTIVITY")
                    it.applicationContext.getString(R.string.pref_title_connection_mode_mode_connection)
                }
                SOUND_QUALITY -> {
                    Log.d(TAG, "NORMAL SOUND_QUALITY")
                    it.applicationContext.getString(R.string.pref_title_connection_mode_mode_sound)
                }
                ConnectionMode.NONE -> {
                    Log.d(TAG, "NORMAL NONE")
                    it.applicationContext.getString(R.string.empty)
                }
            }
        } ?: ""

        val ldacModeSummary = activity?.let {
            when (ldacMode) {
                CONNECTIVITY -> {
                    Log.d(TAG, "LDAC CONNECTIVITY")
                    it.applicationContext.getString(R.string.pref_title_connection_mode_ldac_connection)
                }
                SOUND_QUALITY -> {
                    Log.d(TAG, "LDAC SOUND_QUALITY")
                    it.applicationContext.getString(R.string.pref_title_connection_mode_ldac_sound)
                }

                ConnectionMode.NONE  -> {
                    Log.d(TAG, "LDAC NONE")
                    it.applicationContext.getString(R.string.empty)
                }

             }
        } ?: ""

        // Joins the non-blank parts: both present gives "codec / LDAC", e.g. the sound-quality
        // title, then " / ", then the LDAC connectivity title; one part alone is returned as is;
        // neither gives an empty string.
        val summary = when {
            codecModeSummary.isNotBlank() && ldacModeSummary.isNotBlank() -> {
                "$codecModeSummary / $ldacModeSummary"
            }
            codecModeSummary.isNotBlank() -> {
                codecModeSummary
            }
            ldacModeSummary.isNotBlank() -> {
                ldacModeSummary
            }
            else -> ""
        }
        return summary
    }
}
