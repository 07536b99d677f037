/*
 * Checks whether Bluetooth and location are switched on and permitted, choosing the required
 * permissions by the running SDK level. A single lazily created instance bound to the application
 * context is used, and its constructor fills the static isDeviceGpsSupport flag once;
 * isLocationEnabled reads that flag. isGetLocationData and permissionCheck combine the single
 * checks. forcedBackToCheckPermissionByLocation returns the user to the check screen, and
 * showUnSupportGpsDeviceDialog tells the user that GPS is unavailable.
 */
package com.zennolor.audioconnect.manager;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.zennolor.audioconnect.MyApplication;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.ui.view.CheckPermissionActivity;
import com.zennolor.audioconnect.util.MyLogger;

public class PermissionManager {
    /**
     * Request codes, each with its own value, so a request result can be matched to the request
     * that caused it.
     */
    public static final int REQUEST_ENABLEBLUETOOTH = 1;
    private static final int REQUEST_ENABLE_LOCATIONSERVICE = 2;
    public static final int REQUEST_ENABLE_LOCATION_PERMISSION = 3;
    public static final int REQUEST_ENABLE_BACKGROUND_LOCATION_PERMISSION = 4;
    public static final int REQUEST_ENABLE_BLUETOOTH_PERMISSION = 5;
    public static final int REQUEST_ENABLE_NOTIFICATION_PERMISSION = 6;

    private static PermissionManager Inst = null;
    public static PermissionManager getInstance(){
        if (Inst == null) {
            Inst = new PermissionManager();
        }
        return Inst;
    }
    private Context mContext;
    private DataStore dataStore = null;
    /**
     * Null until the first instance is built, then true when some activity can handle the location
     * source settings action.
     */
    public static Boolean isDeviceGpsSupport = null;
    private PermissionManager() {
        mContext = MyApplication.getAppContext();
        dataStore = new DataStore(mContext);
        setIsDeviceGpsSupportFlag();
    }

    private void setIsDeviceGpsSupportFlag() {
        // Computed only once per process, because the field is static and is only set while it is
        // still null.
        if (null == isDeviceGpsSupport) {
            final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                isDeviceGpsSupport = intent.resolveActivity(mContext.getPackageManager()) != null;
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                        "PermissionManager setIsDeviceGpsSupportFlag: this device GPS support is " + isDeviceGpsSupport);
        }
    }
    public boolean isBluetoothEnabled() {
        android.bluetooth.BluetoothManager manager =
                (android.bluetooth.BluetoothManager) mContext
                        .getSystemService(Context.BLUETOOTH_SERVICE);
        // A null adapter means the device has no Bluetooth, which is reported as disabled.
        BluetoothAdapter adapter = manager.getAdapter();
        if (adapter == null) {
            return false;
        }
        return adapter.isEnabled();
    }
    public boolean isBluetoothPermission() {
        if (Build.VERSION_CODES.S > android.os.Build.VERSION.SDK_INT) {
            // no need bluetooth permission by android 11 (api level 30) or less
            return true;
        }

        // On Android 12 and later, both the connect and the scan permission must be granted.
        return (PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_CONNECT))
                && (PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_SCAN));
    }

    public boolean isLocationEnabled() {
        // The constructor has already set the flag by the time an instance exists. Devices with no
        // location settings screen pass this check, and elsewhere either the GPS or the network
        // provider is enough.
        if(isDeviceGpsSupport){
            android.location.LocationManager manager =
                    (android.location.LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            return manager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)
                    || manager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
        }
        return true;
    }

    public boolean isLocationPermission(){
        if ( Build.VERSION_CODES.S <= android.os.Build.VERSION.SDK_INT) {
            // need ACCESS_COARSE_LOCATION permission by android 12 (api level 31)
            return PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION);
        } else {
            // need ACCESS_COARSE_LOCATION and ACCESS_FINE_LOCATION permission by android 11 (api level 30) or less
            return (PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION))
                    && (PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION));
        }
    }

    public boolean isBackgroundLocationPermission() {
        if (Build.VERSION_CODES.Q > android.os.Build.VERSION.SDK_INT) {
            // no background location permission by android 9 (api level 28) or less;
            // the location permission covers the background too
            return isLocationPermission();
        }
        return PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    /**
     * Requires location services to be on, then foreground location, then background location,
     * checked in that order; the first failure returns false.
     */
    public boolean isGetLocationData() {
        if (!isLocationEnabled()) {
            return false;
        }

        if (!isLocationPermission()) {
            return false;
        }

        if (!isBackgroundLocationPermission()) {
            return false;
        }

        return true;
    }

    /**
     * The permissions the older screens need: Bluetooth and location.
     */
    public boolean permissionCheck() {
        return isBluetoothPermission() && isLocationPermission();
    }

    /**
     * Sends the app back to the permission check screen, as its only task, and closes the calling
     * screen.
     */
    public void forcedBackToCheckPermissionByLocation(Activity activity) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "PermissionManager forcedBackToCheckPermissionByLocation:");
        // Started from the application context rather than the activity, which is why
        // FLAG_ACTIVITY_NEW_TASK is set.
        Intent intent = new Intent(mContext, CheckPermissionActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(intent);
        if (activity != null) {
            activity.finish();
        }
    }

    public static void showUnSupportGpsDeviceDialog(Context context) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                "PermissionManager showUnSupportGpsDeviceDialog:");
        // The dialog cannot be dismissed by the back key or by an outside touch; only the OK
        // button closes it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
        // The two message strings are shown on separate lines.
        String message = context.getString(R.string.alert_un_support_gps_message_1) + "\n" + context.getString(R.string.alert_un_support_gps_message_2);
        builder.setMessage(message)
                .setPositiveButton(R.string.button_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }).setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
}
