package com.zennolor.audioconnect.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.zennolor.audioconnect.manager.GPSManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * Receives the location on/off broadcast (LocationManager.PROVIDERS_CHANGED_ACTION) and tells the
 * static listener, if one is set. Location updates stop when location goes off.
 */
public class LocationStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "LocationStateReceiver onReceive action is : " + intent.getAction());
        if (!LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction())) {
            return;
        }
        if (PermissionManager.getInstance().isLocationEnabled()) {
            if (gpsPowerListener != null) {
                gpsPowerListener.GPSPowerOn();
            }
        } else {
            GPSManager.getInstance().stopLocationUpdate();
            if (gpsPowerListener != null) {
                gpsPowerListener.GPSPowerOff();
            }
        }
    }

    /**
     * One listener, shared by all receiver instances. A later call replaces it, null clears it.
     */
    private static GPSPowerListener gpsPowerListener;
    public static void setGPSPowerListener(GPSPowerListener listener) {
        gpsPowerListener = listener;
    }
    public interface GPSPowerListener {
        void GPSPowerOn();
        void GPSPowerOff();
    }
}
