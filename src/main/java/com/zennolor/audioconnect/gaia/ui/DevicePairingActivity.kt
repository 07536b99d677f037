/*
 * Guides the user from an intro screen through a BLE scan, a device choice, classic Bluetooth
 * bonding and profile connection, swapping fragments in one container. onClickStartSearchButton
 * starts the scan, onScanCompleted hands the results to DeviceSelectFragment, and that fragment's
 * pairing button calls back into onClickPairingButton. pairDevice either connects at once or
 * starts bonding, and the bond callbacks route to connectDevice. connectDevice shows a blocking
 * dialog, arms a 30-second timeout on handler and subscribes A2DP, GAIA and sync observers into
 * disposables. Each observer ends in checkGAIAConnection, which moves to the main screen once
 * DeviceModel.validConnection holds.
 */
package com.zennolor.audioconnect.gaia.ui

import android.app.AlertDialog
import android.bluetooth.BluetoothDevice
import android.bluetooth.le.ScanResult
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import com.zennolor.audioconnect.R
import com.zennolor.audioconnect.gaia.bluetooth.BluetoothLeManager
import com.zennolor.audioconnect.gaia.bluetooth.BluetoothLeManager.BluetoothLeScanListener
import com.zennolor.audioconnect.gaia.bluetooth.ClassicBluetoothBonder
import com.zennolor.audioconnect.gaia.bluetooth.ClassicBluetoothBonder.ClassicBluetoothBondListener
import com.zennolor.audioconnect.gaia.data.Constants
import com.zennolor.audioconnect.gaia.data.DeviceIdentity
import com.zennolor.audioconnect.gaia.data.DeviceModel
import com.zennolor.audioconnect.gaia.util.BluetoothHelper
import com.zennolor.audioconnect.gaia.util.TransitionHelper
import com.zennolor.audioconnect.util.MyLogger
import io.reactivex.disposables.CompositeDisposable
import jp.melvalia.lib.baristacore.BaristaAPI

class DevicePairingActivity : PermissionsActivity(), BluetoothLeScanListener, ClassicBluetoothBondListener {

    companion object {
        private const val TAG = "Pairing"

        @JvmStatic
        fun createIntent(context: Context): Intent {
            return Intent(context, DevicePairingActivity::class.java)
        }
    }

    /**
     * Both dialogs are kept so onPause and the failure paths can close them; each new attempt
     * overwrites the reference.
     */
    private var dialogConnecting: AlertDialog? = null
    private var dialogPairing: AlertDialog? = null

    /**
     * Shared by the TransitionHelper subscriptions made in onResume and the observers made in
     * connectDevice, so one clear() ends all of them while the composite stays usable for later
     * additions.
     */
    private val disposables = CompositeDisposable()
    private val bleManager = BluetoothLeManager()

    // 接続タイムアウト処理用
    private var handler: Handler = Handler()

    ///////////////////////////////////////////////////////////////////////////////////////////
    // region Activity Lifecycles
    ///////////////////////////////////////////////////////////////////////////////////////////

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_pairing)

        // Runs whatever savedInstanceState holds, so a recreated activity also starts again at the
        // intro.
        supportFragmentManager.beginTransaction()
                .replace(R.id.container_device_pairing, PairingIntroFragment.getInstance())
                .commit()
    }

    override fun onResume() {
        super.onResume()
        // Added on every resume and cleared in onPause, so these subscriptions live only while the
        // activity is resumed.
        TransitionHelper.enterMainWhenConnected(this, disposables)
        TransitionHelper.exitWhenBluetoothDisabled(this, disposables)
    }

    override fun onPause() {
        // Leaving the screen abandons any scan or connection in progress, but a posted 30-second
        // timeout stays on handler until it fires or onDestroy removes it.
        bleManager.stopScan()
        disposables.clear()
        dialogPairing?.cancel()
        dialogConnecting?.cancel()
        super.onPause()
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
    // endregion

    ///////////////////////////////////////////////////////////////////////////////////////////
    // region BLE スキャン
    ///////////////////////////////////////////////////////////////////////////////////////////

    override fun onDeviceFound(result: ScanResult) {
        // Single results are only logged; the screen acts on the whole list in onScanCompleted.
        Log.d(TAG, "デバイス発見")
    }

    override fun onScanCompleted(scanResults: List<ScanResult>) {
        Log.d(TAG, "スキャン完了: ${scanResults.size}")
        bleManager.stopScan()
        // Skips the fragment transaction once the activity is finishing.
        if (isFinishing) return
        // An empty result list returns to the intro with no message.
        if (scanResults.isEmpty()) {
            // スキャン結果なし
            returnIntro()
            return
        }

        val f = DeviceSelectFragment.getInstance()
        f.arguments = Bundle().apply {
            // ScanResult is Parcelable, so the list travels in the Bundle under "scanResults", the
            // key DeviceSelectFragment reads back.
            putParcelableArrayList("scanResults", ArrayList(scanResults))
        }
        supportFragmentManager.beginTransaction()
                .replace(R.id.container_device_pairing, f)
                .commit()
    }

    /**
     * errorCode is not used and the screen is not changed here.
     */
    override fun onScanFailed(errorCode: Int) {
        // スキャン失敗
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "スキャン失敗")
    }
    // endregion

    ///////////////////////////////////////////////////////////////////////////////////////////
    // region Bonding  ＆ Connection
    ///////////////////////////////////////////////////////////////////////////////////////////

    override fun onDeviceBonded(device: BluetoothDevice) {
        Log.d(TAG, "ペアリング成功")
        dialogPairing?.dismiss()
        connectDevice(device)
    }

    /**
     * A failed bond is still treated as success when the device shows up among the paired devices.
     */
    override fun onDeviceBondFailed(foundDevice: BluetoothDevice) {
        Log.d(TAG, "ペアリング失敗")
        dialogPairing?.dismiss()

        if (foundDevice !in BluetoothHelper.getPairedDevices()) {
            // ペアリング失敗
            showParingFailure()
        } else {
            // pairedDevices に含まれていれば接続を試みる
            connectDevice(foundDevice)
        }
    }
    // endregion

    ///////////////////////////////////////////////////////////////////////////////////////////
    // region Actions
    ///////////////////////////////////////////////////////////////////////////////////////////

    fun onClickStartSearchButton() {
        // On API 23 and later the search does not start while location is off;
        // checkLocationEnabled shows its own alert in that case.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !checkLocationEnabled()) {
            return
        }
        supportFragmentManager.beginTransaction()
                .replace(R.id.container_device_pairing, DeviceSearchFragment.getInstance())
                .commit()
        // The scan is filtered to the vendor service UUID and reports back through this activity's
        // listener callbacks.
        bleManager.setTimeout(10 * 1000)
                .setServiceUUIDs(arrayListOf(Constants.BLE_SERVICE_UUID_VENDOR))
                .startScan(applicationContext, this)
    }

    /**
     * 選択された機器のペアリング処理
     */
    fun onClickPairingButton(device: BluetoothDevice) {
        // Records the chosen device before any bonding or connection starts.
        DeviceIdentity.initWith(device)
        pairDevice(device)
    }
    // endregion

    ///////////////////////////////////////////////////////////////////////////////////////////
    // region Private
    ///////////////////////////////////////////////////////////////////////////////////////////

    private fun pairDevice(device: BluetoothDevice) {
        if (device in BluetoothHelper.getPairedDevices()) {
            // 初めからペアリング済み → 接続へ
            Log.d(TAG, "ペアリング済み->接続")
            connectDevice(device)
            return
        }

        // The return value only says whether bonding started; the outcome arrives later through
        // onDeviceBonded or onDeviceBondFailed. If it did not start, the failure is only logged,
        // no dialog opens and the selection screen stays.
        val successStarting = ClassicBluetoothBonder(applicationContext).createBond(device, this)
        if (successStarting) {
            Log.d(TAG, "ペアリング開始")
            // Not cancelable, so it closes only through the bond callbacks, the failure dialogs or
            // onPause.
            dialogPairing = AlertDialog.Builder(this)
                    .setView(R.layout.dialog_pairing)
                    .setCancelable(false)
                    .create()
                    .apply { show() }
        } else {
            // ペアリング開始失敗
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "ペアリング開始失敗")
        }
    }

    private fun connectDevice(device: BluetoothDevice) {
        Log.d(TAG, "接続開始")

        // 選択した機器がすでに A2DP 接続済みなら GAIA の状態を確認する
        if (device in BluetoothHelper.getConnectedA2dpDevices()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "すでにA2DP接続済み")
            checkGAIAConnection()
            // Returns before the timeout and dialog only when the connection is already valid;
            // otherwise the full connection flow runs even though A2DP is up.
            if (DeviceModel.validConnection) return
        }

        // 接続タイムアウト (30秒)
        handler.postDelayed({
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "Connection Timeout")
            if (DeviceModel.validConnection) {
                TransitionHelper.gotoMain(this, true)
            } else {
                if (DeviceModel.connectionState.isGAIASessionOpened().value == true) {
                    Log.d(TAG, "Time out but GAIA is connected.")
                    checkGAIAConnection()
                } else {
                    Log.d(TAG, "Time out. A2DP is connected, but GAIA is NOT connected.")
                    showConnectionFailure()
                }
            }
        }, 1000 * 30)

        dialogConnecting = AlertDialog.Builder(this)
                .setView(R.layout.dialog_connecting)
                .setCancelable(false)
                .create()
        dialogConnecting?.apply { show() }

        // Results of this request are seen only through the observers below.
        BaristaAPI.Bluetooth().connectBasicProfiles(device)

        // A2DP 接続完了すれば GAIA を接続してみる
        DeviceModel.connectionState.observeA2dpConnection(disposables) {
            // A disconnected state is ignored here; if nothing connects, the timeout reports the
            // failure.
            if (!it.connected) {
                Log.d(TAG, "A2DP接続失敗")
                return@observeA2dpConnection
            }
            Log.d(TAG, "observeA2dpConnection CONNECTED")
            // Opens GAIA only when no session is open yet; otherwise it re-checks the existing
            // one.
            if (DeviceModel.connectionState.isGAIASessionOpened().value == true) {
                checkGAIAConnection()
            } else {
                BaristaAPI.Gaia().connect(device)
            }
        }

        // GAIA が接続されたかどうかを監視
        DeviceModel.connectionState.observeGaiaConnection(disposables) {
            if (!it.connected) {
                Log.d(TAG, "GAIA接続失敗")
                return@observeGaiaConnection
            }
            Log.d(TAG, "observeGaiaConnection CONNECTED")
            checkGAIAConnection()
        }

        // GAIA の Sync が終わったかどうかを監視
        DeviceModel.staticInfo.observeSyncCompleted(disposables) { checkGAIAConnection() }
    }

    /**
     * When the connection is valid, it cancels the timeout and goes to main. When only the session
     * is open, it calls DeviceModel.updateAll, and the sync observer re-enters this method.
     * Otherwise it does nothing.
     */
    private fun checkGAIAConnection() {
        if (DeviceModel.validConnection) {
            handler.removeCallbacksAndMessages(null) // 接続完了したのでタイムアウト処理不要
            TransitionHelper.gotoMain(this, true)
        } else if (DeviceModel.connectionState.isGAIASessionOpened().value == true) {
            DeviceModel.updateAll()
        }

    }

    /**
     * Closes both progress dialogs, then offers only OK, which returns to the intro.
     */
    private fun showParingFailure() {
        dialogConnecting?.dismiss()
        dialogPairing?.dismiss()

        AlertDialog.Builder(this)
                .setTitle(R.string.label_failed_pairing)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok) { _, _ -> returnIntro() }
                .show()
    }

    private fun showConnectionFailure() {
        dialogConnecting?.dismiss()
        dialogPairing?.dismiss()

        AlertDialog.Builder(this)
                .setMessage(R.string.label_failed_connecting)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok) { _, _ -> returnIntro() }
                .show()

        // 接続状態の監視を止める
        disposables.clear()
    }

    private fun returnIntro() {
        supportFragmentManager.beginTransaction()
                .replace(R.id.container_device_pairing, PairingIntroFragment.getInstance())
                .commit()
    }

    /**
     * Location counts as enabled if either the GPS or the network provider is on. An exception
     * while checking is logged and treated as disabled. The OK button does nothing, so the user
     * must tap search again after enabling location.
     */
    private fun checkLocationEnabled(): Boolean {
        val locationManager = applicationContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        var locationEnabled = false

        try {
            locationEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                    locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        } catch (e: Exception) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, e.localizedMessage)
        }
        if (!locationEnabled) {
            androidx.appcompat.app.AlertDialog.Builder(this).apply {
                setCancelable(false)
                setMessage(R.string.alert_location_message)
                setPositiveButton(R.string.button_ok) { _, _ -> }
            }.show()
            return false
        }

        return true
    }
    // endregion
}
