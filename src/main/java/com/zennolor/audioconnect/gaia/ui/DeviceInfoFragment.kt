/*
 * Shows the device's model ID, model color and firmware version, and reflects the firmware upgrade
 * state in a status line and an upgrade button. onCreateView sets up the action bar and inflates
 * the layout. onResume calls refresh, which reads current values from DeviceModel and subscribes
 * to their changes, all into one CompositeDisposable that onPause clears. Upgrade events from
 * DeviceModel.upgradeState reach updateUpgradeState, updateUpgradable and updateTransferProgress,
 * which all write the same status TextView, so the latest call decides the text. The upgrade
 * button starts UpgradeStartIntentService, and the color dialog stores the choice both in
 * DeviceModel and in DeviceManager.
 */
package com.zennolor.audioconnect.gaia.ui

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import com.zennolor.audioconnect.R
import com.zennolor.audioconnect.data.Constants
import com.zennolor.audioconnect.gaia.data.DeviceModel
import com.zennolor.audioconnect.gaia.data.FirmwareVersion
import com.zennolor.audioconnect.gaia.data.ModelColor
import com.zennolor.audioconnect.gaia.data.ModelId
import com.zennolor.audioconnect.gaia.data.UpgradeState
import com.zennolor.audioconnect.gaia.service.UpgradeStartIntentService
import com.zennolor.audioconnect.manager.DeviceManager
import com.zennolor.audioconnect.util.MyLogger

import io.reactivex.disposables.CompositeDisposable

import java.text.DecimalFormat

import jp.melvalia.lib.baristacore.BaristaAPI

class DeviceInfoFragment : Fragment() {

    /**
     * Holds every subscription made in refresh; because onPause clears it, each resume starts a
     * fresh set instead of stacking duplicate observers.
     */
    private val disposables = CompositeDisposable()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Show the custom action bar with the device info title
        (activity as? AppCompatActivity)?.supportActionBar?.run {
            show()
            // Assigning only DISPLAY_SHOW_CUSTOM turns off the other display flags, so the custom
            // view set below takes the place of the default title.
            displayOptions = ActionBar.DISPLAY_SHOW_CUSTOM
            setCustomView(R.xml.custom_actionbar)
            // The title view is looked up through the activity only after setCustomView has put
            // the custom layout into the action bar.
            activity?.findViewById<TextView>(R.id.tvTitle)?.run {
                setText(R.string.title_device_info)
                setTextSize(18f)
            }
            // Converts 4dp to pixels for the current screen density, e.g. 8px at a density of 2.0.
            elevation = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics)
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
        }
        return inflater.inflate(R.layout.fragment_gaia_device_info, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Subscriptions are rebuilt on every resume because onPause dropped the previous ones.
        refresh()
    }

    override fun onPause() {
        super.onPause()
        disposables.clear()
    }

    /**
     * Rebinds every field and listener, and uses view!! throughout, so it must only run while the
     * fragment's view exists, as it does from onResume until onPause.
     */
    private fun refresh() {
        DeviceModel.staticInfo.modelId.firstCheckObserve(disposables) { modelId: ModelId ->
            if (activity != null)
                view!!.findViewById<TextView>(R.id.textViewModelId)?.text = modelId.toString(activity!!.applicationContext)
        }
        view!!.findViewById<TextView>(R.id.textViewModelColor)?.let {textview ->

            DeviceModel.configuration.modelColor.run {
                observe(disposables) {
                    value: ModelColor ->
                    if (activity != null)
                        view!!.findViewById<TextView>(R.id.textViewModelColor)?.text = value.toString(activity!!.applicationContext)
                }
                // Fills the text from the current value here, so the field is set even before any
                // change reaches the observer above.
                textview.text = value.toString(requireContext())
            }
        }
        // setOnClickListener replaces any earlier listener, so calling refresh on each resume does
        // not stack click handlers.
        view!!.findViewById<Button>(R.id.buttonModelColor)?.setOnClickListener {
            showModelColorDialog()
        }
        // RP-HD610Nは製品色なし
        when (DeviceModel.staticInfo.modelId.value) {
            ModelId.RP_HD610N_J -> {
                view!!.findViewById<View>(R.id.divider2)?.visibility = View.GONE
                view!!.findViewById<LinearLayout>(R.id.viewGroupModelColor)?.visibility = View.GONE
            }
            else -> {
                view!!.findViewById<View>(R.id.divider2)?.visibility = View.VISIBLE
                view!!.findViewById<LinearLayout>(R.id.viewGroupModelColor)?.visibility = View.VISIBLE
            }
        }
        DeviceModel.staticInfo.applicationVersion.firstCheckObserve(disposables) { applicationVersion: FirmwareVersion ->
            view!!.findViewById<TextView>(R.id.textViewFirmwareVersion)?.text = applicationVersion.toString()
        }
        DeviceModel.upgradeState.let { upgradeState ->
            upgradeState.observeFinish(disposables) { updateUpgradeComplete() }
            upgradeState.observeRequestConfirmation(disposables) { ota -> askForConfirmation(ota) }
            upgradeState.observeError(disposables) { (error, returnCode) -> manageError(error, returnCode) }
            upgradeState.observeUpgradable(disposables) { upgradable -> view!!.findViewById<TextView>(R.id.textViewFirmwareVersionStatus)?.text = updateUpgradable(upgradable) }
            upgradeState.state.firstCheckObserve(disposables) { it ->
                updateUpgradeState(it)
            }
            upgradeState.progress.firstCheckObserve(disposables) {
                updateTransferProgress(percentage = it.first, remainingTime = it.second)
            }
        }
        view!!.findViewById<Button>(R.id.buttonUpgrade)?.setOnClickListener {
            startUpgrade()
        }
    }

    private fun showModelColorDialog() {
        // The dialog lists colors in this order, so the indexes it reports are positions in this
        // array.
        val modelColors = arrayOf(ModelColor.UNSET, ModelColor.K_BLACK, ModelColor.T_BROWN)
        val idx = modelColors.indexOf(DeviceModel.configuration.modelColor.value)
        // If the stored color is not one of these three, idx is -1: the dialog opens with nothing
        // checked, and OK without a choice saves UNSET at index 0.
        var nowSelectedColor = if (idx < 0) modelColors.indexOf(
            ModelColor.UNSET
        ) else idx
        AlertDialog.Builder(activity!!)
            .setTitle(R.string.label_model_color)
            .setSingleChoiceItems(
                modelColors.map {
                    it.toString(activity!!.applicationContext)
                }.toTypedArray(),
                idx
            ) { _, which ->
                nowSelectedColor = which
            }
            .setPositiveButton(getString(R.string.button_ok)) { _, _ ->
                DeviceModel.setModelColor(modelColors[nowSelectedColor])
                // Mirrors the chosen color into DeviceManager under the device address; any color
                // other than K_BLACK or T_BROWN maps to DeviceColor.UNSET.
                when (modelColors[nowSelectedColor])  {
                    ModelColor.K_BLACK -> {
                        DeviceManager.getInstance().setDeviceColor(DeviceModel.staticInfo.deviceAddress.value as String?, Constants.DeviceColor.BLACK)
                    }
                    ModelColor.T_BROWN -> {
                        DeviceManager.getInstance().setDeviceColor(DeviceModel.staticInfo.deviceAddress.value as String?, Constants.DeviceColor.BROWN)
                    }
                    else -> {
                        DeviceManager.getInstance().setDeviceColor(DeviceModel.staticInfo.deviceAddress.value as String?, Constants.DeviceColor.UNSET)
                    }
                }
            }
            .setNegativeButton(getString(R.string.button_cancel), null)
            .show()
    }

    /**
     * Maps an upgrade state to the status text: TRANSFER_COMPLETE defers to updateUpgradable,
     * which also shows or hides the upgrade button; COMMIT and IN_PROGRESS show the not-latest
     * text; every other state shows the is-latest text.
     */
    private fun updateUpgradeState(value: UpgradeState) {
        Log.d(TAG, "updateUpgradeState " + value.name)
        view!!.findViewById<TextView>(R.id.textViewFirmwareVersionStatus)?.setText(
            when (value) {
                UpgradeState.TRANSFER_COMPLETE -> updateUpgradable(DeviceModel.upgradable)
                UpgradeState.COMMIT,
                UpgradeState.IN_PROGRESS -> getString(R.string.pref_message_device_info_firmware_version_not_latest)
                else -> getString(R.string.pref_message_device_info_firmware_version_is_latest)
            }
        )
    }

    /**
     * Allows to abort the active upgrade procedure.
     */
    internal fun abortUpgrade() {
        BaristaAPI.Upgrade().abortUpgrade()
    }

    private fun startUpgrade() {
        // requireContext throws IllegalStateException if the fragment is no longer attached when
        // the button is clicked.
        UpgradeStartIntentService.startActionStartUpgrade(requireContext())
    }

    private fun askForConfirmation(confirm: Int) {
        Log.d(TAG, "askForConfirmation " + confirm)
    }

    /**
     * Returns the status text and, as a side effect, shows the upgrade button when value is true
     * and hides it otherwise.
     */
    private fun updateUpgradable(value: Boolean) : String {
        return if (value) {
            view!!.findViewById<Button>(R.id.buttonUpgrade)?.visibility = View.VISIBLE
            getString(R.string.pref_message_device_info_firmware_version_not_latest_2)
        } else {
            view!!.findViewById<Button>(R.id.buttonUpgrade)?.visibility = View.GONE
            getString(R.string.pref_message_device_info_firmware_version_not_latest_please_charge)
        }
    }

    private fun updateTransferProgress(percentage: Double, remainingTime: Long) {
        // Writes progress only during DATA_TRANSFER and only when it is above zero, so a zero
        // report or an event in any other state leaves the current status text alone.
        if (DeviceModel.upgradeState.state.value == UpgradeState.DATA_TRANSFER && percentage > 0) {
            view!!.findViewById<TextView>(R.id.textViewFirmwareVersionStatus)?.run {
                setText(getText(R.string.pref_message_device_info_firmware_version_not_latest))
                append("\n")
                append(getText(R.string.pref_message_device_info_firmware_transfer_in_progress))

                // Always two fraction digits in the default locale, e.g. 42.5 becomes "42.50 %"
                // where the decimal mark is a dot.
                val df = DecimalFormat()
                df.maximumFractionDigits = 2
                df.minimumFractionDigits = 2
                val sPercentage = "" + df.format(percentage) + " %"
                append(" $sPercentage")
            }
        }
    }

    private fun updateUpgradeComplete() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "updateUpgradeComplete(finish)")
        // Passing NONE lands in the else branch of updateUpgradeState, so the status reads as up
        // to date.
        updateUpgradeState(UpgradeState.NONE)
    }

    private fun manageError(error: Int, returnCode: Int) {
    }

    private fun showError(title: String) {
        AlertDialog.Builder(this.activity as Context)
            .setTitle(title)
            .setPositiveButton(
                R.string.button_ok
            ) { _, _ -> }
            .setCancelable(false)
            .show()
    }

    /**
     * Turns a duration in milliseconds into a coarse label, rounding down in coarser steps as it
     * grows: 47000 gives "45s" (5 s steps under a minute), and 200000 gives "3min20s" (10 s steps
     * under 10 minutes).
     */
    private fun getStringForTime(time: Long): String {
        val delta = time / 1000
        val MARGIN_S = 5
        val MARGIN_M = 10
        if (delta < 60) { // < 60s
            return (delta - delta % MARGIN_S).toString() + "s"
        }
        var delta_m = delta / 60
        val delta_s = delta - delta_m * 60
        if (delta_m < MARGIN_M) {
            val delta_rounded = delta_s - delta_s % MARGIN_M
            return if (delta_rounded == 0L) delta_m.toString() + "min" else delta_m.toString() + "min" + delta_rounded + "s"
        }
        // From 10 minutes up the seconds are dropped, and 30 or more round the minute up: 754000
        // ms is 12 min 34 s, giving "13min".
        if (delta_s >= 30) {
            delta_m++
        }
        if (delta_m < 60) {
            return delta_m.toString() + "min"
        }
        // Under 12 hours the minutes go in steps of 5: 7500000 ms is 125 min, giving "2h5min".
        var delta_h = delta_m / 60
        val delta_h_m = delta_m - delta_h * 60
        if (delta_h < 12) {
            val delta_h_m_rounded = delta_h_m - delta_h_m % 5
            return if (delta_h_m_rounded == 0L) delta_h.toString() + "h" else delta_h.toString() + "h" +
                    delta_h_m_rounded + "min"
        }
        // From 12 hours up to 24 the minutes go in steps of 30: 50000000 ms is 13 h 53 min, giving
        // "13h30min".
        val delta_h_m_rounded = delta_h_m - delta_h_m % 30
        if (delta_h < 24) {
            return delta_h.toString() + "h" + delta_h_m_rounded + "min"
        }
        // At 24 hours and over only hours remain, rounded up when more than 30 minutes are left:
        // 100000000 ms is 27 h 47 min, giving "28h".
        if (delta_h_m > 30) {
            delta_h++
        }
        return delta_h.toString() + "h"
    }

    companion object {
        /**
         * Each read builds a new fragment instead of returning a shared one.
         */
        val instance: DeviceInfoFragment
            get() = DeviceInfoFragment()

        private const val TAG = "OTAU"
    }
}
