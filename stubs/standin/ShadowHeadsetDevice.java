/*
 * Robolectric shadow of BluetoothDevice for the headset stand-ins: each RFCOMM socket the app
 * opens gets its own piped streams, and a stand-in headset bonded at the device's address serves
 * it (Robolectric's own shadow hands every device one shared socket).
 * Registered in src/test/resources/robolectric.properties.
 */
package standin;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.UUID;

@Implements(BluetoothDevice.class)
public class ShadowHeadsetDevice extends ShadowBluetoothDevice
{
    @RealObject
    private BluetoothDevice device;

    @Implementation
    @Override
    protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid)
    {
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        LorvevelHeadset headset = LorvevelHeadset.at(device.getAddress());
        if (headset != null)
        {
            headset.serve(socket);
        }
        return socket;
    }

    @Implementation
    protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid)
    {
        return createRfcommSocketToServiceRecord(uuid);
    }
}
