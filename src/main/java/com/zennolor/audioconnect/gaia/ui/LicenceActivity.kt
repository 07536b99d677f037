/*
 * Hosts LicenceFragment under an action bar titled with the licence string and no up button. At
 * resume, and only while a device connection is valid, it hands its disposables to
 * TransitionHelper.exitAfterDisconnected. onPause clears them, so that watch lasts only while the
 * activity is in the foreground.
 */
package com.zennolor.audioconnect.gaia.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

import com.zennolor.audioconnect.R
import com.zennolor.audioconnect.gaia.data.DeviceModel
import com.zennolor.audioconnect.gaia.util.TransitionHelper

import io.reactivex.disposables.CompositeDisposable

class LicenceActivity : AppCompatActivity() {

    companion object {
        const val TAG = "Agreement"

        @JvmStatic
        fun createIntent(context: Context): Intent =
                Intent(context, LicenceActivity::class.java)
    }

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_licence)
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(false)
            it.setTitle(R.string.title_license_info)
        }
        // This runs on every onCreate, so a recreated activity replaces the restored fragment with
        // a new one.
        supportFragmentManager.beginTransaction().replace(R.id.fragment_licence_container,
                LicenceFragment()).commit()
    }

    override fun onResume() {
        super.onResume()
        if (DeviceModel.validConnection) {
            TransitionHelper.exitAfterDisconnected(this, disposables)
        }
    }

    override fun onPause() {
        super.onPause()
        disposables.clear()
    }

}
