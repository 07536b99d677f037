/*
 * Reacts to Bluetooth and GAIA lifecycle callbacks from the Barista service base class and mirrors
 * them into DeviceModel's connection-state subjects, the notifications and the log. An A2DP
 * connection decides whether to open a GAIA link: saved devices and devices whose name is in
 * Constants.BT_DEVICE_NAMES are connected, and others are stopped.
 * MyApplication.backgroundModeEnabled picks between Barista.connectGAIA/stop and the service's own
 * connectGaia/disconnect. When the GAIA session opens, DeviceModel is refreshed and subscribed for
 * updates, and a GAIA disconnect resets DeviceModel and stops the service.
 */
package com.zennolor.audioconnect.gaia.service

import android.app.Notification
import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothDevice
import android.os.Build

import com.zennolor.audioconnect.MyApplication
import com.zennolor.audioconnect.gaia.bluetooth.BluetoothA2dpConfig
import com.zennolor.audioconnect.gaia.data.Constants
import com.zennolor.audioconnect.gaia.data.DataStore
import com.zennolor.audioconnect.gaia.data.DeviceConnectionEvent
import com.zennolor.audioconnect.gaia.data.DeviceIdentity
import com.zennolor.audioconnect.gaia.data.DeviceModel
import com.zennolor.audioconnect.gaia.data.SourceDeviceInfo
import com.zennolor.audioconnect.gaia.util.NotificationHelper
import com.zennolor.audioconnect.manager.DeviceManager
import com.zennolor.audioconnect.util.MyLogger

import io.reactivex.disposables.CompositeDisposable

import jp.melvalia.lib.baristacore.Barista
import jp.melvalia.lib.baristacore.BaristaAPI
import jp.melvalia.lib.baristacore.BaristaService

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay

class DeviceListenerService : BaristaService() {
    companion object {
        private const val TAG = "DeviceListenerService"
    }

    /**
     * Holds the DeviceModel subscriptions made in onCreate and is cleared in onDestroy, so the
     * observers end with the service.
     */
    private val disposables = CompositeDisposable()

    override fun onCreate() {
        super.onCreate()
        // When a valid connection is reported, an upgrade check starts only if the device's
        // application version is already valid.
        DeviceModel.observeValidConnectionEnabled(disposables) {
            if (DeviceModel.staticInfo.applicationVersion.value.isValid()) {
                UpgradeCheckIntentService.startActionCheckUpgrade(this)
            }
        }
        // An upgradable value of true shows the upgrade-ready notification, and false shows the
        // battery-insufficient one.
        DeviceModel.upgradeState.observeUpgradable(disposables) {
            if (it) {
                NotificationHelper.UpgradeNotification(applicationContext).setUpgradeReady()
            } else {
                NotificationHelper.UpgradeNotification(applicationContext).setBatteryInsufficient()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
    }

    override fun onBluetoothDisabled() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "onBluetoothDisabled")

        DeviceModel.connectionState.bluetoothEnabledSubject.onNext(false)
        NotificationHelper.removeNotification(applicationContext, -1)
    }

    override fun onBluetoothEnabled() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "onBluetoothEnabled")

        DeviceModel.connectionState.bluetoothEnabledSubject.onNext(true)
    }

    override fun onBluetoothAudioAvailable(a2dp: BluetoothA2dp) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "onBluetoothAudioAvailable")

        // An A2DP device that is already connected when the profile becomes available takes the
        // same path as a new connection.
        BaristaAPI.Bluetooth().connectedA2dpDevice?.let {
            onBluetoothAudioConnected(it)
        }
    }

    override fun onBluetoothAudioConnected(device: BluetoothDevice) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "onBluetoothAudioConnected")

        if (DataStore.instance.isSavedDevice(device)) {
            if (MyApplication.backgroundModeEnabled) {
                Barista.connectGAIA(applicationContext, device)
            } else {
                connectGaia(device)
            }
        } else {
            // An unsaved device is connected only if its name is in the known list. Otherwise the
            // link is stopped and the method returns early, which also skips the codec update
            // below.
            if (!Constants.BT_DEVICE_NAMES.contains(device.name)) {
                if (MyApplication.backgroundModeEnabled) {
                    Barista.stop(applicationContext)
                } else {
                    disconnect()
                }
                return
            }
            // Unlike the saved-device branch, identity is set here before connecting, and
            // onGaiaConnected sets it again.
            DeviceIdentity.initWith(device)
            if (MyApplication.backgroundModeEnabled) {
                Barista.connectGAIA(applicationContext, device)
            } else {
                connectGaia(device)
            }
        }

        // Only if DeviceModel already reports a valid connection does the codec refresh start, and
        // the A2DP connected event is then emitted after a 100 ms delay on a GlobalScope
        // coroutine.
        if (DeviceModel.validConnection) {
            DeviceModel.updateAudioCodec().start()
            GlobalScope.async {
                delay(100)
                DeviceModel.connectionState.a2dpSubject.onNext(DeviceConnectionEvent(device, true))
            }
        }

        // Runs for every device that gets past the early return, whether or not the connection is
        // valid.
        SourceDeviceInfo.codecInfo.update(BluetoothA2dpConfig.getCodecInfo(device))
    }

    override fun onBluetoothAudioDisconnected(device: BluetoothDevice) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "onBluetoothAudioDisconnected")

        DeviceModel.connectionState.a2dpSubject
                .onNext(DeviceConnectionEvent(device, false))
        // In background mode no disconnect is issued here, and otherwise the service disconnects
        // directly.
        if (!MyApplication.backgroundModeEnabled) {
            disconnect()
        }
    }

    override fun onBluetoothHeadsetConnected(device: BluetoothDevice) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "onBluetoothHeadsetConnected")

        DeviceModel.connectionState.headsetSubject
                .onNext(DeviceConnectionEvent(device, true))

    }

    override fun onBluetoothHeadsetDisconnected(device: BluetoothDevice) {
        DeviceModel.connectionState.headsetSubject.onNext(DeviceConnectionEvent(device, false))
    }

    override fun onGaiaConnected(device: BluetoothDevice) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "onGaiaConnected")

        DeviceIdentity.initWith(device)
        DeviceModel.staticInfo.setDevice(device)
        DeviceModel.connectionState.gaiaSubject.onNext(DeviceConnectionEvent(device, true))

        NotificationHelper.setServiceNotification(applicationContext)
        // Below Android O, the DeviceManager notification is also updated with the device address
        // and name.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            DeviceManager.getInstance().changeDispServiceNotification(true, device.address, device.name, null)
        }
    }

    override fun onGaiaDisconnected(device: BluetoothDevice) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "onGaiaDisconnected")

        // DeviceModel is reset before the disconnect event and the session-closed update are
        // published.
        DeviceModel.reset()
        DeviceModel.connectionState.gaiaSubject.onNext(DeviceConnectionEvent(device, false))
        DeviceModel.connectionState.isGAIASessionOpened().update(false)

        NotificationHelper.setServiceNotification(applicationContext)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            DeviceManager.getInstance().changeDispServiceNotification(false, device.address, device.name, null)
        }

        // Stops the Barista service only after the model and notifications reflect the
        // disconnection.
        super.stop()
    }

    override fun onGaiaSessionOpened() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_INFO, "onGaiaSessionOpened")

        // Refreshes all model data first, then marks the session open, then registers for further
        // updates.
        DeviceModel.run {
            updateAll()
            connectionState.isGAIASessionOpened().update(true)
            subscribeUpdate()
        }
    }

    override fun getServiceNotification(): Notification {
        return NotificationHelper.getServiceNotification(applicationContext)
    }
}
