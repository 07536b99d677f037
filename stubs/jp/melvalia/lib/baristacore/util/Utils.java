// Stand-in for the device library's logging helper, written from its callers in this app.
package jp.melvalia.lib.baristacore.util;

import android.util.Log;

public final class Utils {

    private Utils() {
    }

    public static void LogDebug(String tag, String message) {
        Log.d(tag, message);
    }
}
