/*
 * Base activity that works out which of the app's declared permissions are still missing at
 * runtime and asks for them. onCreate builds the list from the package's own requested
 * permissions, and each onResume rechecks it and stores the outcome in passed for subclasses. The
 * first check that finds anything missing starts a single request, optionally behind an
 * explanatory dialog. The outcome of that request is not read in onRequestPermissionsResult; it is
 * picked up by the next check in onResume.
 */
package com.zennolor.audioconnect.gaia.ui

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.zennolor.audioconnect.R

/**
 * Base activity that checks and requests the permissions declared by the app.
 *
 */
abstract class PermissionsActivity : AppCompatActivity() {

    private lateinit var permissions: List<String>

    private var permissionsRequested = false

    /**
     * True when every listed permission is granted; false until the first onResume.
     */
    protected var passed = false

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>,
                                            grantResults: IntArray) {
        // Only results with other request codes reach the superclass.
        if (requestCode != ACTION_REQUEST_PERMISSIONS)
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()

        // check permissions on every resume
        passed = checkPermissions()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the lookup throws, or the package requests no permissions, the list stays empty and
        // every check passes.
        var packageInfoArray : Array<String> = emptyArray()
        try {
            val packageInfo = this.packageManager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS)
            packageInfoArray = packageInfo.requestedPermissions
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val requested = ArrayList<String>()
        for (permission in packageInfoArray.iterator()) {
            // FOREGROUND_SERVICE is left out, so it is never checked or requested here.
            if (permission != Manifest.permission.FOREGROUND_SERVICE) {
                requested.add(permission)
            }
        }
        permissions = requested
    }

    private fun checkPermissions(): Boolean {
        var result = true

        // Below Android 6.0 permissions are granted at install, so the result stays true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val needed : MutableList<String> = ArrayList()
            var rationale = false
            for (i in permissions.indices) {
                val permission = permissions[i]
                if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    needed.add(permission)
                    // Example: with CAMERA granted and RECORD_AUDIO previously denied, needed is
                    // [RECORD_AUDIO] and rationale follows shouldShowRequestPermissionRationale
                    // for it, so the dialog appears if that returns true; the method then returns
                    // false.
                    rationale = rationale || ActivityCompat.shouldShowRequestPermissionRationale(this, permission)
                }
            }
            if (needed.size > 0 && !permissionsRequested) {
                // Asked once per activity instance; later resumes only check the outcome.
                permissionsRequested = true
                requestPermissions(needed.toTypedArray<String>(), rationale)
            }

            result = needed.size == 0
        }

        return result
    }

    /**
     * Requests the given permissions with an optional prior rationale dialog.
     *
     * @param permissions an array of `String` permissions to request.
     * @param rationale `true` to display an informative dialog before
     * requesting the permissions.
     */
    private fun requestPermissions(permissions: Array<String>,
                                   rationale: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (rationale) {
                val builder = AlertDialog.Builder(this)
                builder.setTitle(R.string.alert_permissions_title)
                builder.setMessage(R.string.alert_permissions_message)
                // The dialog cannot be dismissed, so the only way out is OK, which always goes on
                // to the system request.
                builder.setCancelable(false)
                builder.setPositiveButton(android.R.string.ok,
                        object : DialogInterface.OnClickListener {
                            override fun onClick(di: DialogInterface, i: Int) {
                                ActivityCompat.requestPermissions(this@PermissionsActivity, permissions, ACTION_REQUEST_PERMISSIONS)
                            }
                        })
                builder.show()
            } else {
                ActivityCompat.requestPermissions(this, permissions, ACTION_REQUEST_PERMISSIONS)
            }
        }
    }

    companion object {
        // request code for the runtime permission request
        const val ACTION_REQUEST_PERMISSIONS = 102
    }
}
