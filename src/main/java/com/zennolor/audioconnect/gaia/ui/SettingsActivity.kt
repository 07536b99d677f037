/*
 * Hosts the settings preference fragment while a device stays connected. In onCreate it registers
 * GPS and Bluetooth power listeners; when either power source turns off, they relaunch
 * CheckPermissionActivity as the root of a new task. onCreate also records the address of the
 * device connected at that moment. Each onResume passes that address and the shared disposables to
 * the transition helpers, so the screen can leave on disconnect or on an invalid connection.
 * onPause clears the subscriptions so they are registered again on the next resume.
 */
package com.zennolor.audioconnect.gaia.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import android.view.MenuItem

import com.zennolor.audioconnect.MyApplication
import com.zennolor.audioconnect.R
import com.zennolor.audioconnect.gaia.data.DeviceModel
import com.zennolor.audioconnect.gaia.util.TransitionHelper
import com.zennolor.audioconnect.receiver.BluetoothStateReceiver
import com.zennolor.audioconnect.receiver.LocationStateReceiver
import com.zennolor.audioconnect.ui.view.CheckPermissionActivity

import io.reactivex.disposables.CompositeDisposable

import kotlin.jvm.JvmStatic

class SettingsActivity : AppCompatActivity()
{
    /**
     * Subscriptions made in onResume; cleared in onPause and refilled on each resume.
     */
    private val disposables = CompositeDisposable()
    val myApp =
        MyApplication.getAppContext() as MyApplication
    /**
     * Captured once in onCreate and checked on every resume, so it always names the device
     * connected when the screen was created, not a later one.
     */
    private var connectingAddress = ""
    /**
     * Both listeners are assigned in onCreate by the set...Listener methods before anything reads
     * them; keeping them as fields keeps the listener objects referenced by the activity.
     */
    private lateinit var btPowerListener : BluetoothStateReceiver.BluetoothPowerListener
    private lateinit var gpsPowerListener : LocationStateReceiver.GPSPowerListener

    companion object
    {
        private val TAG = "SettingsActivity"

        @JvmStatic
        fun createIntent(context: Context): Intent = Intent(context, SettingsActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gaia_settings)
        setGPSOffListener()//GPSOFF監視開始
        setBluetoothPowerListener()

        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(false)
            setTitle(R.string.title_setting)
        }
        // The !! requires the device address to be known before this screen opens; a null would
        // throw here. The fragment is added with replace and no back-stack entry.
        this.connectingAddress = DeviceModel.staticInfo.deviceAddress.value!!
        supportFragmentManager.beginTransaction().replace(R.id.fragment_settings_container,
            SettingsPreferenceFragment()).commit()
    }

    override fun onResume()
    {
        super.onResume()

        // Registered again on every resume because onPause clears disposables; the
        // invalid-connection check takes no disposables argument.
        TransitionHelper.exitWhenDisconnected(this, disposables, true)
        TransitionHelper.exitWhenConnectionInvalid(this, this.connectingAddress, true)
    }

    override fun onPause()
    {
        super.onPause()
        disposables.clear()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, including a return from the background, so the lifecycle handler is
        // told each time this activity becomes visible.
        this.myApp.getMyLifecycleHandler().moveToCalledActivityOnBackground()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean
    {
        return when {
            // Up pops the fragment back stack instead of finishing the activity, and returning
            // true stops the default handling.
            item.itemId == android.R.id.home -> {
                supportFragmentManager.popBackStack()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * GPSOff通知を監視する
     */
    private fun setGPSOffListener(){
        // When GPS turns off, NEW_TASK together with CLEAR_TASK removes the activities in the
        // current task and makes CheckPermissionActivity the root. The launch goes through the
        // lifecycle handler's startActivityOnAsync instead of startActivity. GPS turning on
        // triggers nothing.
        this.gpsPowerListener = object : LocationStateReceiver.GPSPowerListener{
            override fun GPSPowerOff() {
                val backStartIntent = Intent(this@SettingsActivity, CheckPermissionActivity::class.java)

                backStartIntent.setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK)

                myApp.getMyLifecycleHandler()
                    .startActivityOnAsync(backStartIntent, this@SettingsActivity)
            }

            override fun GPSPowerOn() {

            }
        }
        LocationStateReceiver.setGPSPowerListener(this.gpsPowerListener)
    }

    private fun setBluetoothPowerListener(){
        // Bluetooth turning off takes the same path as GPS turning off, relaunching
        // CheckPermissionActivity in a cleared task through the lifecycle handler; Bluetooth
        // turning on is ignored.
        this.btPowerListener = object : BluetoothStateReceiver.BluetoothPowerListener{
            override fun btPowerOff() {
                val backStartIntent = Intent(this@SettingsActivity, CheckPermissionActivity::class.java)

                backStartIntent.setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK)

                myApp.getMyLifecycleHandler()
                    .startActivityOnAsync(backStartIntent, this@SettingsActivity)
            }

            override fun btPowerOn() {

            }
        }
        BluetoothStateReceiver.setBtPowerListener(this.btPowerListener)
    }
}
