/*
 * Shows a screen for choosing between a paired device and pairing a new one, with a link to a
 * usage guide, and moves on to the main screen once a GAIA connection is usable. Each onResume
 * registers its screen-switch watchers and connection observers in a shared CompositeDisposable,
 * and onPause clears them. On resume it refreshes device data if a GAIA session is already open,
 * or else starts a GAIA connect to the connected A2DP device if there is one. The observers repeat
 * that attempt when A2DP connects later.
 */
package com.zennolor.audioconnect.gaia.ui

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.Button

import com.zennolor.audioconnect.R
import com.zennolor.audioconnect.gaia.data.DeviceModel
import com.zennolor.audioconnect.gaia.util.TransitionHelper

import io.reactivex.disposables.CompositeDisposable

import jp.melvalia.lib.baristacore.BaristaAPI

import kotlin.jvm.JvmStatic

class SelectConnectionActivity: AppCompatActivity()
{
    /**
     * Holds every subscription made in onResume, so the observers are live only while the screen
     * is in the foreground and are created again on each resume.
     */
    private val disposables = CompositeDisposable()

    companion object
    {
        private val TAG = "SelectConnection"

        @JvmStatic
        fun createIntent(context: Context): Intent = Intent(context, SelectConnectionActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_connection)

        findViewById<Button>(R.id.buttonConnectWithPaired).setOnClickListener {
            TransitionHelper.showDeviceConnectionActivity(this)
        }
        findViewById<Button>(R.id.buttonPairWithNew).setOnClickListener {
            TransitionHelper.showDevicePairingActivity(this)
        }
        findViewById<View>(R.id.textViewHowToUseGuide).setOnClickListener {
            TransitionHelper.showWebGuideLinkByLocale(this)
        }
    }

    override fun onResume()
    {
        super.onResume()

        // Switch Screen
        TransitionHelper.enterMainWhenConnected(this, disposables)
        TransitionHelper.exitWhenBluetoothDisabled(this, disposables)

        // Read once here for the first attempt; the A2DP observer below reads it again because the
        // connected device can change later.
        val device: BluetoothDevice? = BaristaAPI.Bluetooth().getConnectedA2dpDevice()

        // The !! requires the session-state value to be set before this screen resumes, because a
        // null would throw here. A null device means no connect is tried until the A2DP observer
        // fires.
        if (DeviceModel.connectionState.isGAIASessionOpened().value!!)
        {
            DeviceModel.updateAll()
        }
        else
        {
            if (device != null)
            {
                /*Connect GAIA*/
                BaristaAPI.Gaia().connect(device)
            }
        }


        // Connection
        Log.d(TAG,"setObserveConnection")

        DeviceModel.connectionState.observeA2dpConnection(disposables) {
            Log.d(TAG,"A2DP CONNECTION")
            if (!it.connected)
            {
                Log.d(TAG,"A2DP接続失敗")
            }else{
                BaristaAPI.Bluetooth().getConnectedA2dpDevice()?.let {

                    // Skips a second connect when the connection is already valid or a session is
                    // already open.
                    if (!DeviceModel.validConnection && !DeviceModel.connectionState.isGAIASessionOpened().value!!)
                    BaristaAPI.Gaia().connect(it)
                }
            }
        }

        DeviceModel.connectionState.observeGaiaConnection(disposables) {
            Log.d(TAG,"GAIA CONNECTION")
            if (!it.connected)
            {
                Log.d(TAG,"GAIA接続失敗")
            }else {
                // A valid connection goes straight to main. Otherwise, with a session open, the
                // code only calls updateAll, and the sync-completed observer below is the other
                // path to main.
                if (DeviceModel.validConnection)
                {
                    TransitionHelper.gotoMain(this,true)
                }
                else if (DeviceModel.connectionState.isGAIASessionOpened().value!!)
                {
                    DeviceModel.updateAll()
                }
            }
        }
        DeviceModel.staticInfo.observeSyncCompleted(disposables)
        {
            Log.d(TAG,"SYNC")
            TransitionHelper.gotoMain(this,true)
        }
    }

    override fun onPause()
    {
        // clear rather than dispose keeps the CompositeDisposable usable, so the next onResume can
        // add to it again.
        disposables.clear()
        super.onPause()
    }
}
