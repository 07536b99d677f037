/*
 * Runs the app's device-selection, pairing and registration screens under Robolectric, with
 * LorvevelHeadset objects bonded through the shadow Bluetooth adapter. agreedUser prepares the
 * state every test starts from (permissions, Bluetooth and GPS on, agreements stored), and
 * restoreGpsSupport puts back the static GPS flag it overrides. Tests move through screens with
 * clicks and host.runUntil. They feed system events by hand (the companion-device chooser result,
 * bond and A2DP state broadcasts) and read results from DataStore, DeviceManager and the started
 * intents. StartupViewManager.getNextViewFromStartPairing is also called directly by reflection to
 * check its choice for zero, one and two connected headsets.
 */
package com.zennolor.audioconnect.ui.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.companion.CompanionDeviceManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennolor.audioconnect.AppHost;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.lorvevel.zui.view.MainActivityZui;
import com.zennolor.audioconnect.lorvevel.zui.view.SelectDeviceActivityZui;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.ui.view.pairing.BluetoothGuidanceActivity;
import com.zennolor.audioconnect.ui.view.pairing.PairingGuidanceActivity;
import com.zennolor.audioconnect.ui.view.pairing.SelectModelActivity;
import com.zennolor.audioconnect.ui.view.pairing.SelectModelAdapter;
import com.zennolor.audioconnect.ui.view.pairing.SelectPairingTypeActivity;
import com.zennolor.audioconnect.zui.view.FittingActivityZui;
import com.zennolor.audioconnect.zui.view.PowerOnActivityZui;
import com.zennolor.audioconnect.zui.view.WelcomeActivityZui;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import standin.LorvevelHeadset;

/** Device selection, pairing a new headset and registering it (start-up steps 5 to 9). */
@RunWith(RobolectricTestRunner.class)
public class DeviceSelectionTest
{
    /**
     * Gives access to the app, its launch, its foreground activity and the main looper that all
     * waits run.
     */
    private final AppHost host = new AppHost();
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Proxy returned for A2DP; tests make a headset connected by adding it here.
     */
    private BluetoothA2dp a2dp;
    private DataStore store;
    /**
     * Read when JUnit builds the test instance, before agreedUser overwrites the static, so
     * restoreGpsSupport can put the process-wide value back.
     */
    private final Boolean gpsSupport = PermissionManager.isDeviceGpsSupport;

    /** A user who went through the start-up screens: agreed, permissions granted, Bluetooth on. */
    @Before
    public void agreedUser()
    {
        // Drops the DeviceManager singleton so each test's app builds a new one.
        ReflectionHelpers.setStaticField(DeviceManager.class, "Inst", null);
        shadowOf(host.app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.POST_NOTIFICATIONS);
        shadowOf(adapter).setEnabled(true);
        a2dp = Shadow.newInstanceOf(BluetoothA2dp.class);
        // Installed before launch so every A2DP query the app makes sees the devices a test adds.
        shadowOf(adapter).setProfileProxy(BluetoothProfile.A2DP, a2dp);
        // This phone has location settings (computed once per process) with GPS on.
        PermissionManager.isDeviceGpsSupport = true;
        // GPS enabled as well, so location checks that depend on the provider also pass.
        shadowOf((LocationManager) host.app().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        store = new DataStore(host.app());
        // These three flags let launch skip the notification, EULA and privacy screens and go
        // straight to device selection.
        store.setNotificationPermissionShowed(true);
        store.setEulaAgreed(true);
        store.setPrivacyPolicyAgree(true);
    }

    @After
    public void restoreGpsSupport()
    {
        PermissionManager.isDeviceGpsSupport = gpsSupport;
    }

    /** A headset of the app's tables (its earpieces hold their default voice guidance). */
    private LorvevelHeadset headset(Constants.HeadPhoneType type, String address)
    {
        return LorvevelHeadset.of(Constants.UnitVersion.VERSION2, type, address);
    }

    /**
     * Nickname plus model id is what the later tests rely on to make the app treat an address as
     * registered, e.g. Welcome turning into the main screen.
     */
    private void register(LorvevelHeadset headset, String nickname)
    {
        store.setNickname(headset.address, nickname);
        // Model id comes from the app's table entry matched by the headset's name.
        store.setmodelID(headset.address, Constants.getDeviceModelLorvevel(headset.name).getModelId().getInt());
    }

    @Test
    public void modelListPairingTypeAndGuidanceLeadToBondingTheHeadset()
    {
        host.launch();
        Activity models = host.runUntil(SelectModelActivity.class, 5000);
        RecyclerView list = models.findViewById(R.id.rView);
        // A RecyclerView makes its child rows only during layout, so it is measured and laid out
        // tall (1080 by 10000) to create enough rows for the scan below.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10000);
        // A true wireless model without binaural pairing: its pairing type is chosen next.
        SelectModelAdapter.ItemViewHolder row = null;
        // Stops at the first match. If no row is a TWS model without binaural pairing, row stays
        // null and the click below throws.
        for (int i = 0; i < list.getChildCount() && row == null; i++)
        {
            SelectModelAdapter.ItemViewHolder h = (SelectModelAdapter.ItemViewHolder) list.getChildViewHolder(list.getChildAt(i));
            if (h.headPhoneType == Constants.HeadPhoneType.TWS && !Constants.hasBinauralPairing(h.model.getModelName()))
            {
                row = h;
            }
        }
        row.buttonSelectModel.performClick();
        // buttonFirst is the pairing type taken here, which leads to PairingGuidanceActivity.
        host.runUntil(SelectPairingTypeActivity.class, 2000).findViewById(R.id.buttonFirst).performClick();
        Activity guidance = host.runUntil(PairingGuidanceActivity.class, 2000);
        guidance.findViewById(R.id.buttonNext).performClick();
        host.run(200);
        // Guidance is paged: two Next presses, each given 200 ms to settle, reach the step that
        // asks the companion device manager to search.
        guidance.findViewById(R.id.buttonNext).performClick();
        host.run(200);

        // The system finds the headset and the user picks it in the chooser.
        LorvevelHeadset headset = new LorvevelHeadset("00:11:22:33:44:10", row.model.getModelName());
        CompanionDeviceManager cdm = (CompanionDeviceManager) host.app().getSystemService(Context.COMPANION_DEVICE_SERVICE);
        assertNotNull(shadowOf(cdm).getLastAssociationRequest());
        // Reports a found device with an IntentSender made from a placeholder PendingIntent. The
        // app launches it as the chooser, and the request is read back on the next line.
        shadowOf(cdm).getLastAssociationCallback().onDeviceFound(PendingIntent.getActivity(host.app(), 0,
                new Intent("chooser"), PendingIntent.FLAG_IMMUTABLE).getIntentSender());
        ShadowActivity.IntentSenderRequest chooser = shadowOf(guidance).getLastIntentSenderRequest();
        BluetoothDevice device = adapter.getRemoteDevice(headset.address);
        shadowOf(device).setName(headset.name);
        // The chooser's result is delivered with its own request code and carries the picked
        // device in EXTRA_DEVICE.
        shadowOf(guidance).callOnActivityResult(chooser.requestCode, Activity.RESULT_OK,
                new Intent().putExtra(CompanionDeviceManager.EXTRA_DEVICE, device));
        host.run(300);
        // The bond the app asked for is made and announced.
        headset.bond();
        host.app().sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));

        // Not connected yet: the start-up flow goes on to the device list, which holds it.
        Activity next = host.runUntil(SelectDeviceActivityZui.class, 3000);
        assertTrue(String.valueOf(next), next instanceof SelectDeviceActivityZui);
        assertTrue(AppHost.visibleTexts(next).contains(headset.name));
    }

    @Test
    public void bluetoothGuidanceWithoutAModelStaysWhenItsManualLinkIsTapped()
    {
        // As the test mode opens it for a headset name that names no model: no model is passed.
        host.app().startActivity(new Intent(host.app(), BluetoothGuidanceActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        Activity guidance = host.runUntil(BluetoothGuidanceActivity.class, 2000);
        assertTrue(String.valueOf(guidance), guidance instanceof BluetoothGuidanceActivity);
        guidance.findViewById(R.id.textLink).performClick();
        host.run(200);
        // Still the front activity after the tap: the link opened nothing over it.
        assertEquals(guidance, host.front());
    }

    @Test
    public void deviceListShowsBothHeadsetsAndATapConnectsTheRegisteredOne()
    {
        // Both bonded, only mine registered; other is expected in the list under its Bluetooth
        // name.
        LorvevelHeadset mine = headset(Constants.HeadPhoneType.TWS, "00:11:22:33:44:11");
        LorvevelHeadset other = headset(Constants.HeadPhoneType.OVH, "00:11:22:33:44:12");
        BluetoothDevice mineDevice = mine.bond();
        other.bond();
        register(mine, "My headphones");

        host.launch();
        Activity select = host.runUntil(SelectDeviceActivityZui.class, 5000);
        List<String> texts = AppHost.visibleTexts(select);
        assertTrue(texts.toString(), texts.contains("My headphones") && texts.contains(other.name));

        ExpandableListView list = select.findViewById(R.id.selectDeviceListZui);
        // Builds each group's view until its deviceName reads the registered nickname, since group
        // order is the adapter's.
        int group = 0;
        while (!"My headphones".equals(((TextView) list.getExpandableListAdapter()
                .getGroupView(group, false, null, list).findViewById(R.id.deviceName)).getText().toString()))
        {
            group++;
        }
        list.expandGroup(group);
        host.run(100);
        // Flat position of the group's first child; subtracting the first visible position turns
        // it into the child view index to click.
        int home = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0));
        list.performItemClick(list.getChildAt(home - list.getFirstVisiblePosition()), home, 0);

        // Asked to switch it on, the user does; the phone connects it.
        host.runUntil(PowerOnActivityZui.class, 2000).findViewById(R.id.button_poweron_next).performClick();
        // The phone links the headset only after the power-on step, then the app must move on to
        // the main screen.
        host.run(1500);
        shadowOf(a2dp).addDevice(mineDevice, BluetoothProfile.STATE_CONNECTED);
        Activity main = host.runUntil(MainActivityZui.class, 15000);
        assertTrue(String.valueOf(main), main instanceof MainActivityZui);
        assertEquals(mine.address, DeviceManager.getInstance().getDeviceMmiBDAddress());
        // Only the tapped headset was sent commands, and the other bonded one none.
        assertTrue(mine.receivedIds().size() > 0 && other.receivedIds().isEmpty());
        // The connection waited for all its data, both earpieces' voice guidance with it.
        assertNotNull(DeviceManager.getInstance().getDeviceMmi().getLang().getValue().getRight());
    }

    @Test
    public void newHeadsetIsRegisteredThroughWelcomeAndFittingToTheMainScreen()
    {
        LorvevelHeadset headset = headset(Constants.HeadPhoneType.TWS, "00:11:22:33:44:13");
        // Bonded and already connected but not registered, so launch starts the add-new flow at
        // Welcome.
        shadowOf(a2dp).addDevice(headset.bond(), BluetoothProfile.STATE_CONNECTED);

        host.launch();
        Activity welcome = host.runUntil(WelcomeActivityZui.class, 8000);
        EditText nickname = welcome.findViewById(R.id.editTextDeviceNickName);
        // Clears whatever nickname the screen pre-filled, to test the empty case.
        nickname.setText("");
        welcome.findViewById(R.id.buttonNext).performClick();
        host.run(200);
        // An empty nickname is refused: nothing stored, the screen stays.
        assertEquals("", store.getNickname(headset.address));
        assertTrue(host.front() instanceof WelcomeActivityZui);

        nickname.setText("Travel buds");
        welcome.findViewById(R.id.buttonNext).performClick();
        host.runUntil(FittingActivityZui.class, 2000).findViewById(R.id.buttonInitialSettingNext).performClick();
        Activity main = host.runUntil(MainActivityZui.class, 5000);
        assertTrue(String.valueOf(main), main instanceof MainActivityZui);
        assertEquals("Travel buds", store.getNickname(headset.address));
        // The main screen is opened for this headset's address.
        assertEquals(headset.address, main.getIntent().getStringExtra("DEVICE_ADDRESS"));
    }

    @Test
    public void overHeadHeadsetIsRegisteredThroughWelcomeAndFittingToTheMainScreen()
    {
        LorvevelHeadset headset = headset(Constants.HeadPhoneType.OVH, "00:11:22:33:44:17");
        shadowOf(a2dp).addDevice(headset.bond(), BluetoothProfile.STATE_CONNECTED);
        // A phone outside the countries where the app offers customer registration.
        shadowOf((TelephonyManager) host.app().getSystemService(Context.TELEPHONY_SERVICE)).setNetworkCountryIso("gb");

        host.launch();
        Activity welcome = host.runUntil(WelcomeActivityZui.class, 8000);
        ((EditText) welcome.findViewById(R.id.editTextDeviceNickName)).setText("Studio");
        welcome.findViewById(R.id.buttonNext).performClick();
        host.runUntil(FittingActivityZui.class, 2000).findViewById(R.id.buttonInitialSettingNext).performClick();
        Activity main = host.runUntil(MainActivityZui.class, 5000);
        assertTrue(String.valueOf(main), main instanceof MainActivityZui);
    }

    private Intent nextViewFromStartPairing()
    {
        // Creates the singleton, then idles the main looper so work it posts finishes before the
        // private method reads connection state.
        DeviceManager.getInstance();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextViewFromStartPairing is private, so it is called by reflection on a new
        // StartupViewManager.
        return ReflectionHelpers.callInstanceMethod(new StartupViewManager(), "getNextViewFromStartPairing");
    }

    @Test
    public void nextViewFromStartPairingFollowsTheOneConnectedHeadset()
    {
        LorvevelHeadset first = headset(Constants.HeadPhoneType.TWS, "00:11:22:33:44:14");
        LorvevelHeadset second = headset(Constants.HeadPhoneType.OVH, "00:11:22:33:44:15");
        BluetoothDevice firstDevice = first.bond();
        BluetoothDevice secondDevice = second.bond();
        // None connected: the device list, marked as opened at start-up.
        Intent next = nextViewFromStartPairing();
        assertEquals(SelectDeviceActivityZui.class.getName(), next.getComponent().getClassName());
        // The device list intent is flagged as opened at start-up by EXTRA_KEY_FROM_STARTUP.
        assertNotNull(next.getStringExtra(StartupViewManager.EXTRA_KEY_FROM_STARTUP));

        // One connected and new: the add-new flow for it; once registered: the main screen.
        shadowOf(a2dp).addDevice(firstDevice, BluetoothProfile.STATE_CONNECTED);
        next = nextViewFromStartPairing();
        assertEquals(WelcomeActivityZui.class.getName(), next.getComponent().getClassName());
        assertEquals(first.address, next.getStringExtra("DEVICE_ADDRESS"));
        // Same connected headset, now registered: the choice changes from Welcome to the main
        // screen.
        register(first, "Mine");
        next = nextViewFromStartPairing();
        assertEquals(MainActivityZui.class.getName(), next.getComponent().getClassName());
        assertEquals(first.address, next.getStringExtra("DEVICE_ADDRESS"));

        // Two connected: the user chooses in the device list.
        shadowOf(a2dp).addDevice(secondDevice, BluetoothProfile.STATE_CONNECTED);
        // With two connected, even though one is registered, the choice goes back to the device
        // list.
        assertEquals(SelectDeviceActivityZui.class.getName(), nextViewFromStartPairing().getComponent().getClassName());
    }

    @Test
    public void startUpWithTheOneConnectedHeadsetRegisteredButNotLorvevelOpensTheDeviceList()
    {
        // A registered headset of the app's other (gaia) family, connected when the app starts.
        Constants.DeviceModel model = Constants.DeviceModelListGaia().get(0);
        LorvevelHeadset other = new LorvevelHeadset("00:11:22:33:44:18", model.getModelName());
        shadowOf(a2dp).addDevice(other.bond(), BluetoothProfile.STATE_CONNECTED);
        store.setNickname(other.address, "Other");
        store.setmodelID(other.address, model.getModelId().getInt());

        host.launch();
        Activity next = host.runUntil(SelectDeviceActivityZui.class, 5000);
        assertTrue(String.valueOf(next), next instanceof SelectDeviceActivityZui);
    }

    @Test
    public void addNewFlowStartsAtTheWelcomeScreenAsANewTask()
    {
        Intent intent = new AddNewViewManager().getFirstAddNewView("00:11:22:33:44:16", null, false);
        assertEquals(WelcomeActivityZui.class.getName(), intent.getComponent().getClassName());
        assertEquals("00:11:22:33:44:16", intent.getStringExtra("DEVICE_ADDRESS"));
        // The flags must be exactly these two, so the add-new flow replaces the task rather than
        // stacking on it.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.getFlags());

        BaseActivity front = (BaseActivity) host.launch();
        // Starting the prepared intent from a launched BaseActivity starts that same intent, with
        // no change.
        new AddNewViewManager().moveToFirstAddNewView(front, intent, 0);
        assertEquals(intent, shadowOf(host.app()).getNextStartedActivity());
    }
}
