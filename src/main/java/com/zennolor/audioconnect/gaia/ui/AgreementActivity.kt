package com.zennolor.audioconnect.gaia.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import com.zennolor.audioconnect.R
import com.zennolor.audioconnect.gaia.data.DataStore
import com.zennolor.audioconnect.gaia.util.BluetoothHelper
import com.zennolor.audioconnect.gaia.util.TransitionHelper

/**
 * The Activity which shows a user the license of this app.
 *
 * After reading a license, a user can enter this app's main part by pressing "Start" button.
 */
class AgreementActivity : AppCompatActivity()
{
    companion object
    {
        /**
         * The tag of this class.
         */
        @JvmField
        val TAG = "Agreement"

        /**
         * Create an Intent object which is used to start this class.
         *
         * @param context A context to start this Activity.
         */
        @JvmStatic
        fun createIntent( context: Context ) : Intent
        {
            return Intent( context, AgreementActivity::class.java )
        }
    }

    override fun onCreate( savedInstanceState: Bundle? )
    {
        super.onCreate( savedInstanceState )
        setContentView( R.layout.activity_agreement )
        var checkbox = this.findViewById<CheckBox>( R.id.checkboxLicenseAgreement )
        // Set before the listener is attached, so restoring the stored agreement does not run the
        // listener.
        checkbox.isChecked = DataStore.getInstance().licenseAgreed
        // Ticking only enables or disables Start. The agreement is stored only when Start is
        // pressed.
        checkbox.setOnCheckedChangeListener{ _, isChecked ->
            val button: Button = this.findViewById( R.id.buttonStart )
            button.isEnabled = isChecked
        }

        // Tapping the licence text shows the licence screen
        val licence: View = this.findViewById( R.id.textViewLicence )
        licence.setOnClickListener {
            TransitionHelper.showLicenceActivity( this )
        }
    }

    override fun onResume()
    {
        super.onResume()
        val button = this.findViewById<Button>( R.id.buttonStart )
        val checkbox: CheckBox = this.findViewById( R.id.checkboxLicenseAgreement )
        // The listener fires only on later changes, so the initial enabled state comes from the
        // checkbox here, on every resume.
        button.isEnabled = checkbox.isChecked
        button.setOnClickListener {
            this.onClickStartButton()
        }
    }

    /**
     * Process after dealing with pressing `Start` Button.
     */
    private fun onClickStartButton()
    {
        // The agreement is recorded before either navigation branch runs.
        DataStore.getInstance().licenseAgreed = true
        // When Bluetooth is off, the user is sent to enable it first instead of going to
        // connection selection.
        if( !BluetoothHelper.isEnabled() )
            TransitionHelper.gotoEnableBluetoothActivity( this )
        else
            TransitionHelper.gotoSelectConnection( this )
    }
}
