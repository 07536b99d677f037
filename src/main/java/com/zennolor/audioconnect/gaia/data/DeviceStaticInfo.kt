/*
 * Keeps the connected device's identifying and firmware values in observable Variables. From these
 * values it decides whether sync is complete and whether the firmware is current.
 * observeSyncCompleted notifies callers on the main thread once all four sync-relevant values are
 * known. reset returns every value to its default.
 */
package com.zennolor.audioconnect.gaia.data

import android.bluetooth.BluetoothDevice
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class DeviceStaticInfo {
    val deviceAddress = Variable("")
    val deviceName = Variable("")
    val productId = Variable(0)
    val applicationVersion = Variable(FirmwareVersion.NONE)
    val buildNumber = Variable(0L)
    val modelId = Variable(ModelId.UNKNOWN)
    val latestVersion = Variable(FirmwareVersion.NONE)

    private var isSyncCompleted = false
    private var isLatestVersion = false

    fun setLatestVersion(value: Boolean) {
        isLatestVersion = value
    }

    fun isLatestVersion(): Boolean {
        // True only when the firmware version is known and equals the latest one; if both are
        // still NONE, the result is false.
        return applicationVersion.value != FirmwareVersion.NONE && latestVersion.value == applicationVersion.value
    }

    fun setSyncCompleted(value: Boolean) {
        isSyncCompleted = value
    }

    fun isSyncCompleted(): Boolean {
        // Requires address and name to contain non-whitespace text, and version and model to have
        // left their unknown defaults; productId and buildNumber play no part.
        return deviceAddress.value.isNotBlank() && deviceName.value.isNotBlank() &&
                applicationVersion.value != FirmwareVersion.NONE &&
                modelId.value != ModelId.UNKNOWN
    }

    fun reset() {
        deviceAddress.reset()
        deviceName.reset()
        productId.reset()
        applicationVersion.reset()
        buildNumber.reset()
        modelId.reset()
        latestVersion.reset()
    }

    fun setDevice(device: BluetoothDevice) {
        // Only devices whose name appears in Constants.BT_DEVICE_NAMES are recorded; for any other
        // device, the stored address and name stay as they were.
        if(Constants.BT_DEVICE_NAMES.contains(device.name)) {
            DeviceModel.staticInfo.deviceAddress.update(device.address)
            DeviceModel.staticInfo.deviceName.update(device.name)
        }
    }

    // Emits whenever one of the sync-relevant values changes and all of them are set.
    fun observeSyncCompleted(disposables: CompositeDisposable, onNext: (Unit) -> Unit) {
        disposables.add(
            Observable.combineLatest(
                arrayOf<ObservableSource<out Any>>(
                    deviceAddress.asObservable(),
                    deviceName.asObservable(),
                    applicationVersion.asObservable(),
                    modelId.asObservable()
                )
            ) {}
                .observeOn(AndroidSchedulers.mainThread())
                .filter { isSyncCompleted() }
                .subscribe { onNext(it) }
        )
    }
}
