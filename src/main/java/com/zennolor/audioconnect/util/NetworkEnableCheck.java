package com.zennolor.audioconnect.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zennolor.audioconnect.MyApplication;

/**
 * Tells whether the phone has a network connection.
 */
public class NetworkEnableCheck {
    public static boolean isEnableNetwork() {
        ConnectivityManager cm = (ConnectivityManager) MyApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        boolean ret = info != null && info.isConnected();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "NetworkEnableCheck isEnableNetwork: " + ret);
        return ret;
    }
}
