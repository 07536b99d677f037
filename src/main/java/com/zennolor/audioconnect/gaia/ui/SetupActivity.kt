/*
 * Runs a step-by-step setup wizard whose list of page fragments depends on the connected model.
 * Only two model ids have page lists, and any other id throws in onCreate. onCreate stores the
 * initial-setting view state, shows page 0 and registers GPS and Bluetooth power listeners that
 * relaunch CheckPermissionActivity. Next moves pageIndex forward and commits that page onto the
 * back stack, while Back and Up move it back and pop, so pageIndex and the stack move together.
 * Moving from page 1 to page 2 saves the device color. Moving past the last page marks setup as
 * done and goes to main.
 */
package com.zennolor.audioconnect.gaia.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.appcompat.app.AppCompatActivity
import android.view.MenuItem
import android.widget.Button

import com.zennolor.audioconnect.MyApplication
import com.zennolor.audioconnect.R
import com.zennolor.audioconnect.data.Constants
import com.zennolor.audioconnect.data.DataStore
import com.zennolor.audioconnect.gaia.data.DeviceIdentity
import com.zennolor.audioconnect.gaia.data.DeviceModel
import com.zennolor.audioconnect.gaia.data.ModelColor
import com.zennolor.audioconnect.gaia.data.ModelId
import com.zennolor.audioconnect.gaia.util.TransitionHelper
import com.zennolor.audioconnect.manager.DeviceManager
import com.zennolor.audioconnect.receiver.BluetoothStateReceiver
import com.zennolor.audioconnect.receiver.LocationStateReceiver
import com.zennolor.audioconnect.ui.manager.ViewState
import com.zennolor.audioconnect.ui.view.CheckPermissionActivity

import io.reactivex.disposables.CompositeDisposable

import kotlin.jvm.JvmStatic

class SetupActivity : AppCompatActivity() {
    val myApp =
        MyApplication.getAppContext() as MyApplication

    private var disposables = CompositeDisposable()
    /**
     * Index into pageFragments of the page on screen. Each forward step adds one back-stack entry
     * and each backward step removes one, keeping this index in step with the stack.
     */
    private var pageIndex = 0
    private lateinit var pageFragments: Array<Fragment>
    private var connectingAddress = ""
    private lateinit var btPowerListener : BluetoothStateReceiver.BluetoothPowerListener
    private lateinit var gpsPowerListener : LocationStateReceiver.GPSPowerListener

    companion object {
        private val TAG = "Setup"

        @JvmStatic
        fun createIntent(context: Context): Intent = Intent(context, SetupActivity::class.java)

        /**
         * True only for the two models that have page lists in onCreate; the !! requires the model
         * id to be set before this is read.
         */
        val startCondition: Boolean
            get() = when (DeviceModel.staticInfo.modelId.value!!) {
                ModelId.RP_HD610N_J, ModelId.RP_HD610N_F -> true
                else -> false
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setup)

        // Records the initial-setting state in DataStore before any page is shown.
        DataStore(applicationContext).setViewState(ViewState.ViewStateEnum.STATE_INIT_SETTING)

        // The F model has an extra ModelColorFragment at index 2, so the same index shows
        // different pages per model. For example, index 3 is AutoPowerOff for F but VoiceLanguage
        // for J.
        pageFragments = when (DeviceModel.staticInfo.modelId.value!!) {
            ModelId.RP_HD610N_J -> arrayOf(
                SetupIntroFragment.getInstance(),
                DeviceNameFragment.getInstance(),
                AutoPowerOffFragment.getInstance(),
                VoiceLanguageFragment.getInstance()
            )
            ModelId.RP_HD610N_F -> arrayOf(
                SetupIntroFragment.getInstance(),
                DeviceNameFragment.getInstance(),
                ModelColorFragment.getInstance(),
                AutoPowerOffFragment.getInstance(),
                VoiceLanguageFragment.getInstance()
            )
            else-> { throw Error("Invalid ModelID: " + DeviceModel.staticInfo.modelId.value!!)  }
        }

        // Shows page 0 and also puts it on the back stack, like every later page.
        commitFragment()

        findViewById<Button>(R.id.buttonNext).setOnClickListener {
            gotoNextFragment()
        }

        setGPSOffListener()
        setBluetoothPowerListener()

        // Fixed at creation and passed on every resume, so the check compares against the device
        // that started setup.
        this.connectingAddress = DeviceModel.staticInfo.deviceAddress.value!!
    }

    override fun onResume() {
        super.onResume()
        TransitionHelper.exitWhenDisconnected(this, disposables)
        TransitionHelper.exitWhenConnectionInvalid(this, this.connectingAddress)
    }

    override fun onPause() {
        super.onPause()
        disposables.clear()
    }

    override fun onStart() {
        super.onStart()
        this.myApp.getMyLifecycleHandler().moveToCalledActivityOnBackground()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when {
            item.itemId == android.R.id.home -> {
                // On the first page Up is still consumed (true) but does nothing, so it cannot
                // leave the wizard.
                if (pageIndex > 0) {
                    --pageIndex
                    supportFragmentManager.popBackStack()
                }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        // Disable hardware Back button if current page is the first page
        if (pageIndex > 0) {
            // Decremented before the pop so pageIndex already names the page being returned to.
            --pageIndex
            super.onBackPressed()
        }
    }

    private fun commitFragment() {
        // Each page replaces the previous one in container_setup and adds one back-stack entry,
        // which the back and up handlers rely on when they pop.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container_setup, pageFragments[pageIndex])
            .setCustomAnimations(
                android.R.animator.fade_in, android.R.animator.fade_out,
                android.R.animator.fade_in, android.R.animator.fade_out)
            .addToBackStack(null)
            .commit()
    }

    private fun gotoNextFragment() {
        // Pre-increment; e.g. J has 4 pages, so Next on page 3 makes pageIndex 4, which fails 4 <
        // 4 and ends setup. pageIndex is left equal to the page count after that.
        if (++pageIndex < pageFragments.size) {
            // Runs on the step from page 1 to page 2 for both models, writing the current
            // modelColor for the connected address. For F this happens before the color page at
            // index 2 is shown.
            if (pageIndex == 2) {
                // Only K_BLACK and T_BROWN map to stored colors; every other value is stored as
                // UNSET.
                when (DeviceModel.configuration.modelColor.value!!) {
                    ModelColor.K_BLACK -> DeviceManager.getInstance()
                        .setDeviceColor(DeviceModel.staticInfo.deviceAddress.value!!, Constants.DeviceColor.BLACK)
                    ModelColor.T_BROWN -> DeviceManager.getInstance()
                        .setDeviceColor(DeviceModel.staticInfo.deviceAddress.value!!, Constants.DeviceColor.BROWN)
                    else -> DeviceManager.getInstance()
                        .setDeviceColor(DeviceModel.staticInfo.deviceAddress.value!!, Constants.DeviceColor.UNSET)
                }
            }
            commitFragment()

        } else {
            // The !! requires an identity to exist at this point. Setup is marked done before the
            // switch to main.
            DeviceIdentity.identity!!.updateSetupDone(true)
            TransitionHelper.gotoMain(this)
        }
    }

    /**
     * GPSOff通知を監視する
     */
    private fun setGPSOffListener(){
        // When GPS turns off, CheckPermissionActivity is started as the root of a cleared task
        // through the lifecycle handler; GPS turning on is ignored.
        this.gpsPowerListener = object : LocationStateReceiver.GPSPowerListener{
            override fun GPSPowerOff() {
                val backStartIntent = Intent(this@SetupActivity, CheckPermissionActivity::class.java)

                backStartIntent.setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK)

                myApp.getMyLifecycleHandler()
                    .startActivityOnAsync(backStartIntent, this@SetupActivity)
            }

            override fun GPSPowerOn() {

            }
        }
        LocationStateReceiver.setGPSPowerListener(this.gpsPowerListener)
    }

    private fun setBluetoothPowerListener(){
        // Bluetooth turning off follows the same relaunch path as GPS turning off; Bluetooth
        // turning on does nothing.
        this.btPowerListener = object : BluetoothStateReceiver.BluetoothPowerListener{
            override fun btPowerOff() {
                val backStartIntent = Intent(this@SetupActivity, CheckPermissionActivity::class.java)

                backStartIntent.setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_CLEAR_TASK)

                myApp.getMyLifecycleHandler()
                    .startActivityOnAsync(backStartIntent, this@SetupActivity)
            }

            override fun btPowerOn() {

            }
        }
        BluetoothStateReceiver.setBtPowerListener(this.btPowerListener)
    }
}
