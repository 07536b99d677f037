// Stand-in for the device library's entry points, written from their callers in this app.
package jp.melvalia.lib.baristacore;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import jp.melvalia.lib.baristacore.service.BluetoothLink;

public final class Barista {

    private Barista() {
    }

    /**
     * Starts the app's BaristaService and opens the GAIA link to the device.
     */
    public static void connectGAIA(Context context, BluetoothDevice device) {
        BluetoothLink link = BluetoothLink.getInstance();
        link.startBaristaService();
        link.connectGaia(device);
    }

    /**
     * Closes the GAIA link and stops the app's BaristaService.
     */
    public static void stop(Context context) {
        BluetoothLink link = BluetoothLink.getInstance();
        link.disconnectGaia();
        link.stopBaristaService();
    }
}
