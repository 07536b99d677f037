/*
 * Runs a BLE scan and keeps only results whose service data has the key
 * Constants.BLE_SERVICE_UUID_GOOGLE_FASTPAIR, holding one ScanResult per device address. The
 * builder-style setters configure service UUID filters and a timeout, and should be called before
 * startScan. startScan begins the scan and arms a timer. stopScan then ends it, either when the
 * timer fires or when the caller invokes it, and hands the collected list to the listener. The
 * scanning flag and the list are guarded by this instance's lock, which the platform scan callback
 * also takes. That way results that arrive after a stop are dropped.
 */
package com.zennolor.audioconnect.gaia.bluetooth

import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.ParcelUuid
import android.util.Log

import com.zennolor.audioconnect.gaia.data.Constants
import com.zennolor.audioconnect.gaia.util.BluetoothHelper
import com.zennolor.audioconnect.util.MyLogger

import java.util.Timer
import java.util.TimerTask
import java.util.UUID

class BluetoothLeManager {
    companion object {
        const val TAG = " BluetoothLe"
        /**
         * Delay in milliseconds, used only when a timer exists but time is null.
         */
        const val SCANNING_PERIOD = 3000L// ミリ秒
    }

    private var servicesUUIDs: List<UUID>? = null
    private var deviceNameFilters: List<String>? = null
    private var listener: BluetoothLeScanListener? = null
    var scanning = false
    private var scanner: BluetoothLeScanner? = null
    private var scannedDeviceList: MutableList<ScanResult>? = null
    private var timer: Timer? = null
    /**
     * Timeout in milliseconds from setTimeout; while it is null, no timer exists and only an
     * explicit stopScan ends the scan.
     */
    private var time: Long? = null

    fun setServiceUUIDs(uuids: List<UUID>): BluetoothLeManager {
        this.servicesUUIDs = uuids
        return this
    }

    fun setDeviceNameFilters(nameFilters: List<String>): BluetoothLeManager {
        this.deviceNameFilters = nameFilters
        return this
    }

    /**
     * The scan stops on its own only if this was called, because the timer is created only when
     * a timeout is set.
     */
    fun setTimeout(time: Long): BluetoothLeManager {
        this.time = time
        this.timer = Timer()
        return this
    }

    @Synchronized
    fun startScan(context: Context, listener: BluetoothLeScanListener): Boolean {
        Log.d(TAG, "startScan")
        if (scanning) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, ".. already doing")
            return false
        }

        val adapter = BluetoothHelper.getAdapter(context)
        if (adapter == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "Disabled BT")
            return false
        }

        scanner = adapter.bluetoothLeScanner
        if (scanner == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "Scanner unavailable")
            return false
        }

        this.listener = listener
        // A fresh list per scan, so the list handed to the previous onScanCompleted is not touched
        // by this one.
        scannedDeviceList = mutableListOf()
        scanning = true
        Log.d(TAG, "Scanning")
        // One filter per configured service UUID; with no UUIDs set, the list is empty and results
        // are not narrowed by service.
        val scanFilters = mutableListOf<ScanFilter>()
        servicesUUIDs?.let {
            for (uuid in it) {
                scanFilters.add(ScanFilter.Builder().setServiceUuid(ParcelUuid(uuid)).build())
            }
        }
        val scanSettings = ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
            .build()
        scanner?.startScan(scanFilters, scanSettings, scanCallback)
        // A cancelled java.util.Timer cannot schedule new tasks, so each scan after a previous
        // stop or failure needs a new Timer.
        if (time != null) {
            timer?.cancel()
            timer = Timer()
        }
        timer?.let {
            val task = object : TimerTask() {
                // Runs on the timer thread; stopScan takes the instance lock, so this cannot
                // interleave with the scan callback.
                override fun run() {
                    stopScan()
                }
            }
            it.schedule(task, time ?: SCANNING_PERIOD)
        }

        return true
    }

    @Synchronized
    fun stopScan(): Boolean {
        Log.d(TAG, "stopScan")
        synchronized(this) {
            if (scanning) {
                timer?.cancel()
                scanner?.stopScan(scanCallback)
                scanning = false
                // Hands over the live list, not a copy; once scanning is false, the callback no
                // longer adds to it.
                listener?.onScanCompleted(scannedDeviceList!!)
            } else {
                Log.d(TAG, "not scanning: ")
            }
        }
        // Reads the flag after the body runs, so this returns false both after stopping a scan and
        // when none was running.
        return scanning
    }

    // スキャン処理のコールバック
    private val scanCallback: ScanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            Log.d(TAG, "onScanResult")
            super.onScanResult(callbackType, result)
            synchronized(this@BluetoothLeManager) {
                // Results that the platform delivers after stopScan or onScanFailed are discarded.
                if (!scanning) {
                    return
                }
                val device = result.device
                val scanRecord = result.scanRecord ?: return
                val name = scanRecord.deviceName
                val rssi = result.rssi //signal strength
                Log.d(
                    TAG,
                    name + "(RSSI: " + rssi + ", address: " + device.address + ", UUIDs: " + scanRecord.serviceUuids + ", ServiceData: " + scanRecord.serviceData + ")"
                )
                if(!scanRecord.serviceData.containsKey(ParcelUuid(Constants.BLE_SERVICE_UUID_GOOGLE_FASTPAIR))){
                    // Googleファストペアに対応し、ペアリングモードになっているものだけを選択
                    Log.d(TAG, "Not in pairing mode")
                    return
                }
                val deviceList = scannedDeviceList
                deviceList?.let {
                    if (!it.isEmpty()) {
                        // すでに見つかっている場合、rssiが大きい方を採用する
                        val list = mutableListOf<ScanResult>().apply { addAll(it) }
                        var isEqual = false
                        for (i in 0 until list.size) {
                            if (device.address == list[i].device.address) {
                                if (list[i].rssi < result.rssi) {
                                    it[i] = result // すでにあるのを上書き
                                }
                                isEqual = true
                                break
                            }
                        }
                        if (!isEqual) {
                            // ないっぽい
                            it.add(result)
                        }
                    } else {
                        // サービスデータ受信が初回
                        it.add(result)
                    }
                }
                // Fires for every accepted result, including repeats of a known address that did
                // not replace the stored entry.
                listener?.onDeviceFound(result)
            }
        }

        override fun onScanFailed(errorCode: Int) {
            Log.d(TAG, "onScanFailed")
            super.onScanFailed(errorCode)
            synchronized(this@BluetoothLeManager) {
                // onScanCompleted is not called on failure. The pending timeout is cancelled.
                timer?.cancel()
                // Clearing the flag lets startScan run again, even though stopScan's completion
                // callback never fires for this scan.
                scanning = false
                listener?.onScanFailed(errorCode)
            }
        }
    }

    /**
     * All callbacks are invoked while holding the manager's lock, from the platform callback
     * thread or the timer thread.
     */
    interface BluetoothLeScanListener {
        fun onDeviceFound(device: ScanResult)
        fun onScanCompleted(devices: List<ScanResult>)
        fun onScanFailed(errorCode: Int)
    }
}
