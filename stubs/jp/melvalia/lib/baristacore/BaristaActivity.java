// Stand-in for the device library's activity base class, written from the app's SplashActivity:
// on creation it reconnects the device the subclass names.
package jp.melvalia.lib.baristacore;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;

public class BaristaActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BluetoothDevice device = restoreDeviceToConnect();
        if (device != null) {
            Barista.connectGAIA(this, device);
        }
    }

    /**
     * The device to reconnect at start, or null for none.
     */
    public BluetoothDevice restoreDeviceToConnect() {
        return null;
    }
}
