/*
 * Checks the rules of the gaia data classes without any device link: how the optional codec bit
 * flags convert to lists, how a codec list or an LDAC quality picks a ConnectionMode, how
 * DeviceIdentity derives an alias from a name and compares by address, and how a device is stored
 * when its name is null.
 */
package com.zennolor.audioconnect.gaia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.zennolor.audioconnect.gaia.data.A2DPOptionCodecs;
import com.zennolor.audioconnect.gaia.data.CodecInfo;
import com.zennolor.audioconnect.gaia.data.ConnectionMode;
import com.zennolor.audioconnect.gaia.data.Constants;
import com.zennolor.audioconnect.gaia.data.DataStore;
import com.zennolor.audioconnect.gaia.data.DeviceIdentity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rules of the gaia data that the main and settings screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class GaiaRulesTest
{
    @Test
    public void optionCodecsRoundTripThroughTheirFlags()
    {
        // The priority list for sound quality covers all four low bits (0x0F), so these two
        // conversions invert each other.
        assertEquals(0x0F, A2DPOptionCodecs.Companion.toFlags(A2DPOptionCodecs.Companion.getPrioritySoundQuality()));
        assertEquals(Arrays.asList(A2DPOptionCodecs.AAC, A2DPOptionCodecs.LDAC), A2DPOptionCodecs.Companion.toList(0x09));
        // 0x30 sets only bits above the low four, so no codec matches and the list is empty rather
        // than an error.
        assertEquals(Collections.emptyList(), A2DPOptionCodecs.Companion.toList(0x30));
    }

    @Test
    public void connectionModeFollowsTheOptionCodecsAndTheLdacQuality()
    {
        List<A2DPOptionCodecs> aacOnly = Collections.singletonList(A2DPOptionCodecs.AAC);
        assertEquals(ConnectionMode.CONNECTIVITY, ConnectionMode.Companion.getCodecMode(aacOnly));
        // The same codecs in another order are the same mode
        assertEquals(ConnectionMode.SOUND_QUALITY, ConnectionMode.Companion.getCodecMode(A2DPOptionCodecs.Companion.toList(0x0F)));
        // 0x09 yields AAC and LDAC, a set that matches neither mode's list, so the result is NONE.
        assertEquals(ConnectionMode.NONE, ConnectionMode.Companion.getCodecMode(A2DPOptionCodecs.Companion.toList(0x09)));

        assertEquals(ConnectionMode.SOUND_QUALITY, ConnectionMode.Companion.getLDACMode(
                new CodecInfo(CodecInfo.CodecType.CODEC_TYPE_LDAC, CodecInfo.LDACPlaybackQuality.LDAC_OPTIMIZED_AUDIO)));
        assertEquals(ConnectionMode.CONNECTIVITY, ConnectionMode.Companion.getLDACMode(
                new CodecInfo(CodecInfo.CodecType.CODEC_TYPE_LDAC, CodecInfo.LDACPlaybackQuality.LDAC_BEST_EFFORT)));
        // The default LDAC quality maps to neither mode.
        assertEquals(ConnectionMode.NONE, ConnectionMode.Companion.getLDACMode(
                new CodecInfo(CodecInfo.CodecType.CODEC_TYPE_LDAC, CodecInfo.LDACPlaybackQuality.LDAC_DEFAULT)));
        // A quality only counts for LDAC
        assertEquals(ConnectionMode.NONE, ConnectionMode.Companion.getLDACMode(
                new CodecInfo(CodecInfo.CodecType.CODEC_TYPE_AAC, CodecInfo.LDACPlaybackQuality.LDAC_OPTIMIZED_AUDIO)));
    }

    @Test
    public void deviceIdentityIsTheAddressAndLeNamesAreTheClassicModel()
    {
        // Each known name must lose only a leading "LE-" in its alias; any other name keeps its
        // text.
        List<String> names = Constants.INSTANCE.getBT_DEVICE_NAMES();
        for (String name : names)
        {
            String alias = DeviceIdentity.Companion.getAliasName(name);
            assertEquals(name, alias, name.startsWith("LE-") ? name.substring(3) : name);
        }
        // The first and third known names must stay apart after the prefix is removed.
        assertNotEquals(DeviceIdentity.Companion.getAliasName(names.get(0)), DeviceIdentity.Companion.getAliasName(names.get(2)));
        // A name outside the known list comes back unchanged.
        assertEquals("Other name", DeviceIdentity.Companion.getAliasName("Other name"));

        DeviceIdentity a = new DeviceIdentity();
        a.setAddress("02:00:00:00:00:01");
        a.setNickName("One");
        DeviceIdentity b = new DeviceIdentity();
        b.setAddress("02:00:00:00:00:01");
        b.setSetupDone(true);
        // Equality rests on the address alone: a differing nickname and setup flag do not matter.
        assertEquals(a, b);
        b.setAddress("02:00:00:00:00:02");
        assertNotEquals(a, b);
    }

    @Test
    public void aDeviceWhoseNameIsNotYetKnownIsStoredWithAnEmptyName()
    {
        Application app = RuntimeEnvironment.getApplication();
        // The permission must be granted before the device's name is read.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothManager bluetooth = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothDevice device = bluetooth.getAdapter().getRemoteDevice("02:00:00:00:00:03");
        // A remote device built only from an address has no name yet.
        assertNull(device.getName());

        // initWith writes the device into the DataStore singleton, and it must then be retrievable
        // by its address with an empty original name instead of null.
        DeviceIdentity.Companion.initWith(device);
        DeviceIdentity stored = DataStore.Companion.getInstance().retrieveDevice("02:00:00:00:00:03");
        assertNotNull(stored);
        assertEquals("", stored.getOriginalName());
    }
}
