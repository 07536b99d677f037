/*
 * Moves the user between screens based on the device connection and Bluetooth state held in
 * DeviceModel and DisconnectBlockIntentService. The watcher methods first check the current state
 * and navigate at once if it already calls for it; otherwise they subscribe through the caller's
 * CompositeDisposable, so a later change triggers the move and the caller controls how long the
 * subscription lasts. Routing goes through gotoMain, which picks setup or main from the device
 * identity, and gotoSelectConnection, which picks the device list or the permission screen. Most
 * goto methods finish the calling activity, while the show methods leave it on the back stack. A
 * true clearTask replaces the target intent's flags so it starts in a fresh task.
 */
package com.zennolor.audioconnect.gaia.util

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP
import android.net.Uri
import android.os.Handler
import android.util.Log

import com.zennolor.audioconnect.R
import com.zennolor.audioconnect.lorvevel.ui.view.SelectDeviceActivity
import com.zennolor.audioconnect.gaia.data.DeviceIdentity
import com.zennolor.audioconnect.gaia.data.DeviceModel
import com.zennolor.audioconnect.gaia.data.ModelId
import com.zennolor.audioconnect.gaia.service.DisconnectBlockIntentService
import com.zennolor.audioconnect.gaia.ui.AgreementActivity
import com.zennolor.audioconnect.gaia.ui.DeviceConnectionActivity
import com.zennolor.audioconnect.gaia.ui.DevicePairingActivity
import com.zennolor.audioconnect.gaia.ui.EnableBluetoothActivity
import com.zennolor.audioconnect.gaia.ui.LicenceActivity
import com.zennolor.audioconnect.gaia.ui.MainActivity
import com.zennolor.audioconnect.gaia.ui.SettingsActivity
import com.zennolor.audioconnect.gaia.ui.SetupActivity
import com.zennolor.audioconnect.manager.PermissionManager
import com.zennolor.audioconnect.ui.manager.BaseActivity
import com.zennolor.audioconnect.ui.view.CheckPermissionActivity

import io.reactivex.disposables.CompositeDisposable

object TransitionHelper {
    private var TAG = "Transition"

    /**
     * If the connection is already valid this navigates at once, but it still registers the
     * observer, so a later switch to a valid connection also leads to main.
     */
    fun enterMainWhenConnected(activity: Activity, disposables: CompositeDisposable) {
        if (DeviceModel.validConnection) gotoMain(activity, true)
        enterMainAfterConnected(activity, disposables)
    }

    fun enterMainAfterConnected(activity: Activity, disposables: CompositeDisposable) {
        DeviceModel.observeValidConnectionEnabled(disposables) {
            // While setConnectionMode is true, a valid connection does not cause any navigation.
            if(!DeviceModel.setConnectionMode) {
                Log.d(TAG, "enterMainAfterConnected")
                // The connect timer is shared static state on BaseActivity; it is cancelled and
                // cleared before leaving, so it does not keep running after the screen changes and
                // other code sees that no timer is pending.
                if(BaseActivity.baristaConnectTimer != null){
                    BaseActivity.baristaConnectTimer?.cancel()
                    BaseActivity.baristaConnectTimer = null
                    Log.d(TAG, "enterMainAfterConnected (BaseActivity.baristaConnectTimer=null)")
                }
                // clearTask is true here, so main or setup replaces the whole task instead of
                // stacking on top of it.
                gotoMain(activity, true)
            }
        }
    }

    /**
     * Leaves at once only when there is no valid connection and no disconnection block. In that
     * case no observer is registered, because gotoSelectConnection always returns true.
     */
    fun exitWhenDisconnected(
        activity: Activity,
        disposables: CompositeDisposable,
        clearTask: Boolean = false
    ) {
        val validConnection = DeviceModel.validConnection
        val blockingDisconnection = DisconnectBlockIntentService.blockingDisconnection

        Log.d(TAG, "exitWhenDisconnected validConnection $validConnection, blockingDisconnection $blockingDisconnection")

        // For example, with valid=false and blocking=false the user goes straight to select
        // connection. With valid=false and blocking=true the user stays, and only a later
        // disconnection event can move them.
        if (!validConnection && !blockingDisconnection) {
            if (gotoSelectConnection(activity, clearTask)) {
                Log.d(TAG, "exitWhenDisconnected (Disconnection)")
                return
            }
        }
        exitAfterDisconnected(activity, disposables, clearTask)
    }

    fun exitAfterDisconnected(activity: Activity, disposables: CompositeDisposable, clearTask: Boolean = false) {
        DeviceModel.observeValidConnectionDisabled(disposables) {
            Log.d(TAG, "exitAfterDisconnected (Disconnection)")
            // Re-check after 1 second; go to SelectConnection only if still disconnected
            Handler().postDelayed({
                if(DeviceModel.validConnection == false) {
                    Log.d(TAG, "exitAfterDisconnected (Disconnection) -> POSTDELAYED after 1000ms")
                    // The activity captured when subscribing is used one second later, so it may
                    // be a different screen state than when the event fired.
                    gotoSelectConnection(activity, clearTask)
                }else {
                    Log.d(TAG, "exitAfterDisconnected (Disconnection) -> NOT EXECUTED after 1000ms")
                }
            }, 1000)
        }
    }

    fun exitWhenBluetoothDisabled(
        activity: Activity,
        disposables: CompositeDisposable,
        clearTask: Boolean = false
    ) {
        // If Bluetooth is already off, this leaves at once and returns without subscribing.
        // Otherwise only a change to disabled moves the user.
        if (!BluetoothHelper.isEnabled()) {
            Log.d(TAG, "exitWhenBluetoothDisabled (Already)")
            gotoEnableBluetoothActivity(activity, clearTask)
            return
        }

        DeviceModel.connectionState.observeBluetoothEnabled(disposables) { enabled ->
            if (!enabled) {
                Log.d(TAG, "exitWhenBluetoothDisabled (Change)")
                gotoEnableBluetoothActivity(activity, clearTask)
            }
        }
    }

    // - Next Step ----------------------------------------------------------------------------------
    fun gotoAgreementActivity(activity: Activity) {
        Log.d(TAG, "gotoAgreementActivity from ${activity.localClassName}")
        // Starts the agreement screen and finishes the caller, so back does not return here.
        activity.startActivity(AgreementActivity.createIntent(activity))
        activity.finish()
    }

    fun gotoEnableBluetoothActivity(activity: Activity, clearTask: Boolean = false) {
        Log.d(TAG, "gotoEnableBluetoothActivity from ${activity.localClassName}")
        val target: Intent = EnableBluetoothActivity.createIntent(activity)
        // Assigning flags replaces any flags createIntent set. FLAG_ACTIVITY_CLEAR_TASK only takes
        // effect together with FLAG_ACTIVITY_NEW_TASK.
        if (clearTask) { target.flags = FLAG_ACTIVITY_CLEAR_TASK or FLAG_ACTIVITY_NEW_TASK }
        activity.startActivity(target)
        activity.finish()
    }

    fun gotoSelectConnectionActivity(activity: Activity, clearTask: Boolean = false) {
        Log.d(TAG, "gotoSelectConnectionActivity from ${activity.localClassName}")
        // Unlike the other goto methods, this one does not finish the caller. The permission check
        // decides between the device list and the permission screen.
        if (PermissionManager.getInstance().permissionCheck()) {
            val target: Intent =
                Intent(activity, SelectDeviceActivity::class.java)
            if (clearTask) {
                target.flags = FLAG_ACTIVITY_CLEAR_TASK or FLAG_ACTIVITY_NEW_TASK
            }
            activity.startActivity(target)
        } else {
            val target: Intent =
                Intent(activity, CheckPermissionActivity::class.java)
            if (clearTask) {
                // The permission screen uses single-top plus clear-top instead of clear-task. An
                // existing CheckPermissionActivity in the task is reused and the activities above
                // it are removed, rather than the whole task being wiped.
                target.flags =
                    FLAG_ACTIVITY_SINGLE_TOP or FLAG_ACTIVITY_CLEAR_TOP or FLAG_ACTIVITY_NEW_TASK
            }
            activity.startActivity(target)
        }
    }

    fun gotoDeviceConnectionActivity(activity: Activity) {
        Log.d(TAG, "gotoDeviceConnectionActivity from ${activity.localClassName}")
        activity.startActivity(DeviceConnectionActivity.createIntent(activity))
        activity.finish()
    }

    fun gotoDevicePairingActivity(activity: Activity, clearTask: Boolean = false) {
        Log.d(TAG, "gotoDevicePairingActivity from ${activity.localClassName}")
        val target: Intent = DevicePairingActivity.createIntent(activity)
        if (clearTask) { target.flags = FLAG_ACTIVITY_CLEAR_TASK or FLAG_ACTIVITY_NEW_TASK }
        activity.startActivity(target)
        activity.finish()
    }

    fun gotoSetupActivity(activity: Activity, clearTask: Boolean = false) {
        Log.d(TAG, "gotoSetupActivity from ${activity.localClassName}")
        val target: Intent = SetupActivity.createIntent(activity)
        if (clearTask) { target.flags = FLAG_ACTIVITY_CLEAR_TASK or FLAG_ACTIVITY_NEW_TASK }
        activity.startActivity(target)
        activity.finish()
    }

    fun gotoMainActivity(activity: Activity, clearTask: Boolean = false) {
        Log.d(TAG, "gotoMainActivity from ${activity.localClassName}")
        val target: Intent = MainActivity.createIntent(activity)
        if (clearTask) {
            target.flags =
                FLAG_ACTIVITY_CLEAR_TASK or FLAG_ACTIVITY_NEW_TASK
        }
        activity.startActivity(target)
        activity.finish()
    }

    // - Exit ----------------------------------------------------------------------------------
    fun gotoSelectConnection(activity: Activity, clearTask: Boolean = false): Boolean {
        // Always returns true after delegating. exitWhenDisconnected treats the result as a signal
        // that navigation happened.
        Log.d(TAG, "gotoSelectConnection from ${activity.localClassName}")
        gotoSelectConnectionActivity(activity, clearTask)
        return true
    }

    // - Main ----------------------------------------------------------------------------------
    fun gotoMain(activity: Activity, clearTask: Boolean = false) {
        Log.d(TAG, "gotoMain from ${activity.localClassName}")
        val validConnection = DeviceModel.validConnection
        // Only a valid connection leads to main or setup. Listeners are detached from a
        // BaseActivity first, so that screen stops reacting while it is being replaced.
        if (validConnection) {
            if (activity is BaseActivity) { activity.removeListener() }
            DeviceModel.setDeviceNickNameIfNeeded()
            // A null identity or a setupDone value that is not true sends the user to setup.
            if (DeviceIdentity.identity?.setupDone == true) {
                gotoMainActivity(activity, clearTask)
            } else {
                gotoSetupActivity(activity, clearTask)
            }
        } else {
            Log.d(TAG, "gotoSelectConnection because not valid connection.")
            // This fallback always passes clearTask=false and ignores the caller's value.
            gotoSelectConnection(activity, false)
        }
    }

    // - Show ----------------------------------------------------------------------------------
    fun showDevicePairingActivity(activity: Activity) {
        // The show methods start the target without finishing the caller, so back returns to the
        // current screen.
        activity.startActivity(DevicePairingActivity.createIntent(activity))
    }

    fun showLicenceActivity(activity: Activity) {
        activity.startActivity(LicenceActivity.createIntent(activity))
    }

    fun showDeviceConnectionActivity(activity: Activity) {
        activity.startActivity(DeviceConnectionActivity.createIntent(activity))
    }

    fun showSettingsActivity(activity: Activity) {
        activity.startActivity(SettingsActivity.createIntent(activity))
    }

    fun showWebGuideLinkByModelId(activity: Activity) {
        // Uses the same global guide URL resource as showWebGuideLinkByLocale; the model id is not
        // read.
        val url = activity.getString(R.string.url_app_info_guide_global)
        showWebActivity(activity, url)
    }

    fun showWebGuideLinkByLocale(activity: Activity) {
        val url = activity.getString(R.string.url_app_info_guide_global)
        showWebActivity(activity, url)
    }

    fun showWebActivity(activity: Activity, url: String) {
        val webpage: Uri = Uri.parse(url)
        val target: Intent = Intent(Intent.ACTION_VIEW, webpage)
        // An ACTION_VIEW intent with no handler for the URI throws ActivityNotFoundException. That
        // case shows a dialog that cannot be cancelled and is dismissed only by its OK button.
        try {
            activity.startActivity(target)
        } catch (e: ActivityNotFoundException) {
            Log.d(TAG, "TransitionHelper showWebActivity ActivityNotFoundException ")
            AlertDialog.Builder(activity)
                .setMessage(R.string.text_no_browser)
                .setPositiveButton(R.string.button_ok) { dialog, _ -> dialog.dismiss() }
                .setCancelable(false)
                .show()
        }
    }

    fun showGoogleAssistant(activity: Activity): Boolean {
        val packageName = "com.google.android.apps.googleassistant"
        val clusName = "com.google.android.apps.googleassistant.AssistantActivity"
        val launchIntent = Intent(Intent.ACTION_MAIN)
        launchIntent.action = Intent.CATEGORY_LAUNCHER
        // The explicit component set by setClassName picks the target. FLAG_ACTIVITY_NEW_TASK
        // makes it run in its own task, and true is returned whenever startActivity returns.
        launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        launchIntent.setClassName(packageName, clusName)
        activity.startActivity(launchIntent)
        return true
    }

    fun showGooglePlayStore(activity: Activity, packageName: String) {
        // The market scheme with an id query opens the store's details page for the given package
        // name.
        val uri = "market://details?id=$packageName"
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
        activity.startActivity(intent)
    }

    /**
     * clearTask defaults to true here, unlike the other exit methods. There are three outcomes:
     * stay quiet, check the model id, or go to select connection.
     */
    fun exitWhenConnectionInvalid(activity: Activity, address: String, clearTask: Boolean = true) {
        val validConnection = DeviceModel.validConnection
        val blockingDisconnection = DisconnectBlockIntentService.blockingDisconnection

        Log.d(TAG, "TransitionHelper exitWhenConnectionInvalid validConnection $validConnection, blockingDisconnection $blockingDisconnection")

        // With no valid connection and no disconnection block, the device counts as already
        // disconnected and nothing happens. Some other path is expected to handle that case.
        if (!validConnection && !blockingDisconnection) {
            Log.d(TAG, "TransitionHelper exitWhenConnectionInvalid $address was already disconnected.")
            return
        } else if (address == DeviceModel.staticInfo.deviceAddress.value && address.isNotEmpty()) {
            if(DeviceModel.staticInfo.modelId.value == ModelId.UNKNOWN){
                Log.d(TAG, "TransitionHelper exitWhenConnectionInvalid gotoSelectConnection modelId is ModelId.UNKNOWN")
                gotoSelectConnection(activity, clearTask)
            }else{
                Log.d(TAG, "TransitionHelper exitWhenConnectionInvalid OK. ")
            }
            return
        }

        Log.d(TAG, "TransitionHelper exitWhenConnectionInvalid gotoSelectConnection address is ${DeviceModel.staticInfo.deviceAddress.value}")
        // This is reached when the address differs from the stored one, or is empty, while the
        // connection is valid or blocked.
        gotoSelectConnection(activity, clearTask)
    }
}
