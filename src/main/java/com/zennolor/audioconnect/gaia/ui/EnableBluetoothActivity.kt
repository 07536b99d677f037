/*
 * Shows a prompt to turn Bluetooth on and leaves for the next screen once the adapter is enabled,
 * whether it already is at resume or turns on later through the connection-state observer. The
 * button asks the default adapter to enable and shows a progress dialog that cannot be cancelled.
 * gotoNext picks the next screen from the paired devices and connection validity, or waits
 * SEARCH_DURATION before going to main. onPause drops the subscription, any pending delayed
 * transition and the dialog, so nothing fires after the activity leaves the foreground.
 */
package com.zennolor.audioconnect.gaia.ui

import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import android.view.View
import android.widget.Button

import com.zennolor.audioconnect.R
import com.zennolor.audioconnect.gaia.data.DeviceModel
import com.zennolor.audioconnect.gaia.util.BluetoothHelper
import com.zennolor.audioconnect.gaia.util.TransitionHelper

import io.reactivex.disposables.CompositeDisposable

class EnableBluetoothActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "EnableBluetooth"

        /**
         * Wait in milliseconds before gotoNextLater goes to main without a valid connection: 5000
         * ms is 5 seconds.
         */
        private const val SEARCH_DURATION = 5000L

        @JvmStatic
        fun createIntent(context: Context): Intent =
                Intent(context, EnableBluetoothActivity::class.java)
    }

    /**
     * Holds the Bluetooth-enabled subscription made on each resume; cleared in onPause so only one
     * is live at a time.
     */
    private val disposables = CompositeDisposable()

    /**
     * Stays null until the button is first tapped, so the cancel in onPause and the delayed
     * dismiss do nothing before then.
     */
    private var dialogTurningOn: AlertDialog? = null

    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_enable_bluetooth)

        findViewById<Button>(R.id.buttonTurnOnBluetooth).setOnClickListener {
            turnOnBluetooth()
        }
        findViewById<View>(R.id.textViewHowToUseGuide).setOnClickListener {
            TransitionHelper.showWebGuideLinkByLocale(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // Covers Bluetooth that is already on at resume; the observer below reacts when it turns
        // on later.
        if (BluetoothHelper.isEnabled()) {
            gotoNext()
        }
        DeviceModel.connectionState.observeBluetoothEnabled(disposables) { enabled ->
            if (enabled) {
                gotoNext()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        disposables.clear()
        handler.removeCallbacksAndMessages(null)
        dialogTurningOn?.cancel()
    }

    private fun turnOnBluetooth() {
        // Not cancellable, so it stays up until onPause cancels it or the delayed transition
        // dismisses it.
        dialogTurningOn = AlertDialog.Builder(this)
                .setView(R.layout.dialog_turn_on_bluetooth).setCancelable(false).create()

        val btAdapter = BluetoothAdapter.getDefaultAdapter()
        // getDefaultAdapter returns null on hardware without Bluetooth; then only the dialog is
        // shown.
        btAdapter?.let {
            btAdapter.enable()
        }
        dialogTurningOn?.show()
    }

    /**
     * With no paired devices, go to connection selection; with paired devices and a valid
     * connection, go to main; otherwise wait.
     */
    private fun gotoNext() {
        if (BluetoothHelper.getPairedDevices().isEmpty()) {
            TransitionHelper.gotoSelectConnection(this)
        } else if (DeviceModel.validConnection) {
            TransitionHelper.gotoMain(this)
        } else {
            gotoNextLater()
        }
    }

    private fun gotoNextLater() {
        // Clearing first keeps a single pending transition when gotoNext runs twice, once from the
        // resume check and once from the observer.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            dialogTurningOn?.dismiss()
            TransitionHelper.gotoMain(this)
        }, SEARCH_DURATION)
    }

}
