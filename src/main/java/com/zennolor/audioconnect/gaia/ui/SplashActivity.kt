/*
 * Acts as the launch screen and routes the user onward. A notification action extra is handled
 * first, then the user goes to the agreement screen if the licence is not agreed, or straight to
 * main if DeviceModel reports a valid connection. Otherwise the user waits two seconds before a
 * Bluetooth check picks the next screen. The class also tells its Barista base class which device
 * to reconnect by searching first connected A2DP devices, then paired devices, for one DataStore
 * has saved.
 */
package com.zennolor.audioconnect.gaia.ui

import android.bluetooth.BluetoothDevice
import android.os.Bundle
import android.os.Handler
import android.util.Log

import com.zennolor.audioconnect.gaia.data.DataStore
import com.zennolor.audioconnect.gaia.data.DeviceModel
import com.zennolor.audioconnect.gaia.util.BluetoothHelper
import com.zennolor.audioconnect.gaia.util.NotificationHelper
import com.zennolor.audioconnect.gaia.util.TransitionHelper

import jp.melvalia.lib.baristacore.BaristaAPI
import jp.melvalia.lib.baristacore.BaristaActivity

class SplashActivity : BaristaActivity() {

    companion object {
        private const val TAG = "Splash"
        private const val SPLASH_DURATION = 2000L // ms
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        Log.d(TAG, "extras: ${intent?.extras}")

        // Only the reset action value is acted on; a missing extra, key or other value does
        // nothing.
        intent?.extras?.apply {
            when (getString("com.zennolor.audioconnect.NotificationAction")) {
                "com.zennolor.audioconnect.NotificationAction.ResetNotification" -> resetNotification()
            }
        }

        // The licence check comes before any connection check, so an unaccepted licence always
        // leads to the agreement screen.
        if (!DataStore.getInstance().licenseAgreed) {
            TransitionHelper.gotoAgreementActivity(this)
        } else {
            if (DeviceModel.validConnection) {
                TransitionHelper.gotoMain(this)
            } else {
                // Handler() binds to the current (main) thread's looper, so the private
                // startActivity below runs on the UI thread 2000 ms later.
                Handler().postDelayed(::startActivity, SPLASH_DURATION)
            }
        }
    }

    /**
     * A private no-argument overload, distinct from the platform startActivity(Intent) methods.
     */
    private fun startActivity() {
        if (!BluetoothHelper.isEnabled()) {
            TransitionHelper.gotoEnableBluetoothActivity(this)
        } else {
            TransitionHelper.gotoMain(this)
        }
    }

    /**
     * Keeps the service notification in line with connection state: it is shown when the
     * connection is valid and removed otherwise.
     */
    private fun resetNotification() {
        if (DeviceModel.validConnection) {
            NotificationHelper.setServiceNotification(applicationContext)
        } else {
            NotificationHelper.removeServiceNotification(applicationContext)
        }
    }

    /**
     * Connected A2DP devices are searched before paired ones, so a saved device that is actively
     * connected wins over one that is only paired. The first saved match in each list is returned,
     * and null means no saved device was found.
     */
    override fun restoreDeviceToConnect(): BluetoothDevice? {
        BaristaAPI.Bluetooth().connectedA2dpDevices.forEach {
            if (DataStore.getInstance().isSavedDevice(it)) {
                return it
            }
        }
        BaristaAPI.Bluetooth().pairedDevices.forEach {
            if (DataStore.getInstance().isSavedDevice(it)) {
                return it
            }
        }
        return null
    }
}
