/*
 * Lists the paired Bluetooth devices whose names are in Constants.BT_DEVICE_NAMES and runs a
 * connection attempt to the one the user picks, moving to the main screen once
 * DeviceModel.validConnection is true. onResume refills the list and subscribes to A2DP, GAIA and
 * sync-completed events, and each of these re-runs checkGAIAConnection. onPause drops those
 * subscriptions and the dialog. Picking a device starts the profile connection or the GAIA check,
 * shows a connecting dialog and schedules a 30-second timeout. checkGAIAConnection cancels both
 * the dialog and the timeout once the connection is valid.
 */
package com.zennolor.audioconnect.gaia.ui

import android.app.AlertDialog
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.util.Log

import com.zennolor.audioconnect.R
import com.zennolor.audioconnect.gaia.data.Constants
import com.zennolor.audioconnect.gaia.data.DeviceModel
import com.zennolor.audioconnect.gaia.util.TransitionHelper
import com.zennolor.audioconnect.util.MyLogger

import io.reactivex.disposables.CompositeDisposable

import jp.melvalia.lib.baristacore.BaristaAPI


import kotlin.jvm.JvmStatic

class DeviceConnectionActivity : AppCompatActivity(), PairedDeviceListViewAdapter.Listener {

    companion object {
        private const val TAG = "DeviceConnection"
        @JvmStatic
        fun createIntent(context: Context): Intent = Intent(context, DeviceConnectionActivity::class.java)
    }

    private lateinit var adapter: PairedDeviceListViewAdapter
    /**
     * Runs the connection timeout; onDestroy and a successful checkGAIAConnection both remove
     * every pending callback from it.
     */
    private val handler = Handler()
    /**
     * The one visible dialog, connecting or failure; each show cancels the previous one first, so
     * at most one is up.
     */
    private var dialog: AlertDialog? = null
    /**
     * Set in onResume and cleared in onPause and onDestroy; the dialogs and the delayed transition check
     * it before touching the UI.
     */
    private var active = false
    private val disposables = CompositeDisposable()
    private var connecting: Boolean = false
    /**
     * Looked up on each access rather than cached, so it is only usable after setContentView in
     * onCreate.
     */
    private val deviceList get() = findViewById<RecyclerView>(R.id.deviceList)
    private val textViewHowToUseGuide get() = findViewById<View>(R.id.textViewHowToUseGuide)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_connection)
        adapter = PairedDeviceListViewAdapter().apply { listener = this@DeviceConnectionActivity }
        deviceList.setHasFixedSize(true)
        deviceList.adapter = this.adapter
        deviceList.layoutManager = LinearLayoutManager(this)

        textViewHowToUseGuide.setOnClickListener {
            TransitionHelper.showWebGuideLinkByLocale(this)
        }
    }

    override fun onResume() {
        super.onResume()
        active = true
        // Rebuilt on every resume, so pairings made while away from this screen show up on return.
        adapter.updateDeviceList(
            BaristaAPI.Bluetooth().pairedDevices.filter { dev ->
                Constants.BT_DEVICE_NAMES.contains(dev.name)
            }
        )
        // These subscriptions all go into disposables, which onPause clears, so they live only
        // while the activity is resumed.
        TransitionHelper.enterMainWhenConnected(this, disposables)
        TransitionHelper.exitWhenBluetoothDisabled(this, disposables)

        // Each event pushes the check one step further: A2DP up leads to a GAIA connect, GAIA up
        // leads to updateAll, and a finished sync gives the check another chance to see
        // validConnection.
        DeviceModel.connectionState.observeA2dpConnection(disposables) {
            if (it.connected) checkGAIAConnection()
        }
        DeviceModel.connectionState.observeGaiaConnection(disposables) {
            if (it.connected) checkGAIAConnection()
        }
        DeviceModel.staticInfo.observeSyncCompleted(disposables) {
            checkGAIAConnection()
        }
    }

    override fun onPause() {
        // clear, unlike dispose, leaves the CompositeDisposable able to accept the subscriptions
        // added by the next onResume.
        disposables.clear()
        dialog?.cancel()
        connecting = false
        active = false
        super.onPause()
    }

    override fun onDestroy() {
        active = false
        // A null token removes every callback, including a pending timeout, so it cannot fire
        // after destruction.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onDeviceSelected(device: BluetoothDevice) {
        Log.d(TAG, "デバイス選択: ${device.name}(${device.address})")
        // An already valid connection skips the attempt and goes straight to main.
        if (DeviceModel.validConnection) {
            TransitionHelper.gotoMain(this, true)
        } else {
            // A device that already carries A2DP only lacks GAIA, so the profile connect is
            // skipped.
            if (BaristaAPI.Bluetooth().connectedA2dpDevice == device) {
                checkGAIAConnection()
            } else {
                BaristaAPI.Bluetooth().connectBasicProfiles(device, 10000)
            }
            // onPause does not remove this callback, so it can run while paused; the active checks
            // here and in showFailureDialog keep it off the UI then. Otherwise it makes one last
            // check and shows the failure dialog.
            handler.postDelayed({
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "Connection Timeout")
                if (DeviceModel.validConnection) {
                    if (active) TransitionHelper.gotoMain(this, true)
                } else {
                    checkGAIAConnection()
                    showFailureDialog()
                }
            }, 30 * 1000)
            connecting = true
            // Returns early without a dialog if the activity is not resumed.
            showConnectingDialog()
        }
    }

    private fun checkGAIAConnection() {
        if (DeviceModel.validConnection) {
            // The timeout is removed too, so the failure dialog cannot appear after moving to
            // main.
            dialog?.cancel()
            handler.removeCallbacksAndMessages(null)
            TransitionHelper.gotoMain(this, true)
        } else {
            // Comparing with true treats a null value as a closed session.
            if (DeviceModel.connectionState.isGAIASessionOpened().value == true) {
                DeviceModel.updateAll()
            } else {
                // With no connected A2DP device nothing happens; the A2DP observer re-runs this
                // check once one connects.
                BaristaAPI.Bluetooth().getConnectedA2dpDevice()?.let {
                    BaristaAPI.Gaia().connect(it)
                }
            }
        }
    }

    private fun showConnectingDialog() {
        // Keeps dialogs from being shown on an activity that is no longer resumed.
        if (!active) return
        dialog?.cancel()
        dialog = AlertDialog.Builder(this).setView(R.layout.dialog_connecting).setCancelable(false).show()
    }

    private fun showFailureDialog() {
        if (!active) return
        dialog?.cancel()
        // Not cancelable, so OK, which goes to connection selection, is the only way out.
        dialog = AlertDialog.Builder(this).setMessage(R.string.label_failed_connecting)
            .setCancelable(false).setPositiveButton(android.R.string.ok) { _, _ ->
                TransitionHelper.gotoSelectConnection(this)
            }.show()
    }
}
