/*
 * Robolectric shadow of BluetoothAdapter: a profile proxy that a test set stays in place when a
 * client closes it. On Android each getProfileProxy call gets a proxy of its own and closing it
 * ends only that one: the profile stays for the other clients and for later getProfileProxy
 * calls, and no other client's listener hears of it. Robolectric hands every client the one proxy
 * and, on a close, drops it for all and disconnects every listener. (The closing client is not
 * told either; the app's callers drop their proxy themselves.)
 * Registered in src/test/resources/robolectric.properties.
 */
package standin;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;

@Implements(BluetoothAdapter.class)
public class ShadowProfileProxyAdapter extends ShadowBluetoothAdapter
{
    @Implementation
    @Override
    protected void closeProfileProxy(int profile, BluetoothProfile proxy)
    {
        if (!hasActiveProfileProxy(profile))
        {
            super.closeProfileProxy(profile, proxy);
        }
    }
}
