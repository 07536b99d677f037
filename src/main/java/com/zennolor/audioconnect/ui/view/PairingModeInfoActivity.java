/*
 * Shows a pairing-mode help screen where two tab rows choose which animated guide Glide plays in
 * one image view and which instruction text appears, and a button hands off to
 * StartPairingActivity. The outer row (tab_tws, tab_ovh) switches between draw_anime and
 * drawOvhAnime, while the inner detail row (tab_az70, tab_az60_az40) changes only draw_anime and
 * is hidden while tab_ovh is shown. tab_selected records the last tab picked in either row so
 * onResume can reload the matching animation after onStop cleared it. A pairing listener
 * registered with BluetoothStateReceiver during onCreate watches for a device becoming bonded and,
 * unless the screen was opened with FROM_SELECT, moves on through StartupViewManager.
 */
package com.zennolor.audioconnect.ui.view;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import com.google.android.material.tabs.TabLayout;
import androidx.appcompat.app.ActionBar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.ui.view.MainActivity;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.receiver.BluetoothStateReceiver;
import com.zennolor.audioconnect.ui.manager.AddNewViewManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.ui.manager.StartupViewManager;
import com.zennolor.audioconnect.util.BluetoothDeviceInfo;
import com.zennolor.audioconnect.util.MyLogger;

import java.util.Set;

/**
 * ペアリングモード確認画面を表示するクラス
 */
public class PairingModeInfoActivity extends BaseActivity {

    private ImageView image_view_pair_info;
    private TextView text_view_pair_info0;
    private TextView text_view_pair_info;
    private TextView text_view_pair_info2;
    private TabLayout tabs_pairing_info;
    private Button buttonPairing;
    /**
     * Set on the first pairing-button tap so that repeated taps before finish() start only one
     * StartPairingActivity; onResume sets it back to false.
     */
    private boolean isNext = false;
    private BluetoothManager manager;
    private BluetoothAdapter adapter;
    private DataStore dataStore;
    private TabLayout tabs_pairing_info_detail;
    private TabLayout.Tab tab_tws;
    private TabLayout.Tab tab_ovh;
    /**
     * Raw resource ids of the animations for the TWS side and the overhead side; draw_anime is
     * rewritten by the detail tabs and by onResume, while drawOvhAnime changes only during
     * onCreate.
     */
    private int draw_anime, drawOvhAnime;
    /**
     * Can hold a tab from either row, so onResume compares it against all four tab fields.
     */
    private TabLayout.Tab tab_selected;
    private TabLayout.Tab tab_az70;
    private TabLayout.Tab tab_az60_az40;
    /**
     * Taken from the FROM_SELECT extra, forwarded to StartPairingActivity, and when true it stops
     * the pairing listener from navigating.
     */
    private boolean fromSelect = false;
    private BluetoothStateReceiver.BluetoothPairingListener pairingListener = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onCreate:");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pairing_mode_info_activity);
        dataStore = new DataStore(PairingModeInfoActivity.this);

        // Defaults to false when the extra is absent, in which case a detected bond leads into the
        // startup flow.
        fromSelect = getIntent().getBooleanExtra("FROM_SELECT", false);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "PairingModeInfoActivity onCreate : fromSelect is " + fromSelect);
        // The listener's callback reads adapter, which is only assigned a few lines below.
        setPairingListener();

        manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager.getAdapter();
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.xml.custom_actionbar);
        TextView title = (TextView) findViewById(R.id.tvTitle);
        title.setText(R.string.title_pairing_info);
        actionBar.setDisplayHomeAsUpEnabled(true);
        image_view_pair_info = (ImageView) findViewById(R.id.image_view_pair_info_anime);
        text_view_pair_info0 = (TextView) findViewById(R.id.text_view_pair_info0);
        text_view_pair_info = (TextView) findViewById(R.id.text_view_pair_info);
        text_view_pair_info2 = (TextView) findViewById(R.id.text_view_pair_info2);
        tabs_pairing_info = (TabLayout) findViewById(R.id.tabs_pairing_info);
        buttonPairing = (Button) findViewById(R.id.buttonPairing);
        tabs_pairing_info_detail = (TabLayout) findViewById(R.id.tabs_pairing_info_detail);
        tab_az70 = tabs_pairing_info_detail.newTab().setText(R.string.label_tab_az70);
        tab_az60_az40 = tabs_pairing_info_detail.newTab().setText(R.string.label_tab_az60_az40);
        tabs_pairing_info.setVisibility(View.VISIBLE);
        // Starting animations for the outer tabs; the else branch below swaps drawOvhAnime to
        // anime_pairing_a800 when the detail row is visible.
        draw_anime = R.raw.anime_pairing_tac_tws;
        drawOvhAnime = R.raw.anime_pairing_pac_head;
        tabs_pairing_info_detail.addTab(tab_az70);
        tabs_pairing_info_detail.addTab(tab_az60_az40);
        // Starts hidden; the outer tab listener changes its text but never its visibility.
        text_view_pair_info0.setVisibility(View.GONE);

        // Only the visibility depends on this check; the outer tabs are still created and added
        // below, so tab_tws and tab_ovh are never null.
        if (!Constants.isPairingTabValid(PairingModeInfoActivity.this)) {
            tabs_pairing_info.setVisibility(View.GONE);
        }

        tab_tws = tabs_pairing_info.newTab().setText(R.string.label_tab_tws);
        tab_ovh = tabs_pairing_info.newTab().setText(R.string.label_tab_ovh);

        // Adding to an empty TabLayout selects that first tab, but no listener is attached yet, so
        // the starting state is set up by hand below.
        tabs_pairing_info.addTab(tab_tws);
        tabs_pairing_info.addTab(tab_ovh);

        // Follows the detail row's visibility as the layout leaves it: if hidden, tab_tws is the
        // starting selection; otherwise tab_az70 is, and the overhead animation becomes
        // anime_pairing_a800.
        if (tabs_pairing_info_detail.getVisibility() == View.GONE) {
            tab_tws.select();
            tab_selected = tab_tws;
        } else {
            tab_az70.select();
            tab_selected = tab_az70;
            draw_anime = R.raw.anime_pairing_tac_tws;
            drawOvhAnime = R.raw.anime_pairing_a800;
        }

        // Both branches leave draw_anime as anime_pairing_tac_tws, so the first frame shown is
        // always the TWS animation.
        Glide.with(getApplicationContext()).load(draw_anime).into(image_view_pair_info);

        tabs_pairing_info.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // For tab_tws this value is replaced right away by tab_az70, so after any later
                // pick of tab_tws, tab_selected ends up on a detail tab.
                tab_selected = tab;
                if (tab == tab_tws) {
                    // Reshows a detail row that tab_ovh made INVISIBLE. Selecting tab_az70 while
                    // tab_az60_az40 is current also fires the detail listener, which loads the
                    // same animation.
                    tabs_pairing_info_detail.setVisibility(View.VISIBLE);
                    tab_az70.select();
                    tab_selected = tab_az70;
                    draw_anime = R.raw.anime_pairing_tac_tws;
                    text_view_pair_info0.setText(R.string.id_00533);
                    text_view_pair_info.setText(R.string.label_pairing_info_tws);
                    text_view_pair_info2.setVisibility(View.VISIBLE);
                    // Cancels the view's current load and empties Glide's memory cache before
                    // loading the new animation; the same three calls recur wherever the animation
                    // changes.
                    Glide.with(getApplicationContext()).clear(image_view_pair_info);
                    Glide.get(getApplicationContext()).clearMemory();
                    Glide.with(getApplicationContext()).load(draw_anime).into(image_view_pair_info);
                } else if (tab == tab_ovh) {
                    text_view_pair_info0.setText(R.string.id_00536);
                    text_view_pair_info.setText(R.string.label_pairing_info_ovh);
                    text_view_pair_info2.setVisibility(View.INVISIBLE);
                    Glide.with(getApplicationContext()).clear(image_view_pair_info);
                    Glide.get(getApplicationContext()).clearMemory();
                    Glide.with(getApplicationContext()).load(drawOvhAnime).into(image_view_pair_info);
                    // INVISIBLE keeps the detail row's space in the layout, and a row that starts
                    // out GONE stays GONE.
                    if (tabs_pairing_info_detail.getVisibility() != View.GONE) {
                        tabs_pairing_info_detail.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });

        buttonPairing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Guards against a second tap that arrives before finish() takes effect.
                if (isNext) return;
                isNext = true;
                Intent intent = new Intent(PairingModeInfoActivity.this, StartPairingActivity.class);
                intent.putExtra("FROM_SELECT", fromSelect);
                intent.putExtra("EXTRA_PAIR_FROM_INFO", true);
                // If StartPairingActivity is already on the back stack, CLEAR_TOP removes the
                // screens above it; finish() then takes this screen off the stack too.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                startActivity(intent);
                finish();
            }
        });

        // Changes only draw_anime; the texts and drawOvhAnime stay as the outer row left them.
        tabs_pairing_info_detail.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab_selected = tab;
                if (tab == tab_az70) {
                    draw_anime = R.raw.anime_pairing_tac_tws;
                } else if (tab == tab_az60_az40) {
                    draw_anime = R.raw.anime_pairing_az60;
                }
                Glide.with(getApplicationContext()).clear(image_view_pair_info);
                Glide.get(getApplicationContext()).clearMemory();
                Glide.with(getApplicationContext()).load(draw_anime).into(image_view_pair_info);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });

    }

    @Override
    public void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onStart:");
        super.onStart();
    }

    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onResume:");
        super.onResume();
        // Lets the button work again when the user comes back to this screen without it having
        // finished.
        isNext = false;

        // Reloads the animation cleared in onStop. tab_selected equals tab_tws only in the
        // starting state with the detail row hidden, because any later pick of tab_tws stores
        // tab_az70 instead.
        if (tab_selected == tab_tws) {
            text_view_pair_info.setText(R.string.label_pairing_info_tws);
            Glide.with(getApplicationContext()).clear(image_view_pair_info);
            Glide.get(getApplicationContext()).clearMemory();
            Glide.with(getApplicationContext()).load(draw_anime).into(image_view_pair_info);
        } else if (tab_selected == tab_ovh) {
            text_view_pair_info.setText(R.string.label_pairing_info_ovh);
            Glide.with(getApplicationContext()).clear(image_view_pair_info);
            Glide.get(getApplicationContext()).clearMemory();
            Glide.with(getApplicationContext()).load(drawOvhAnime).into(image_view_pair_info);
        } else if (tab_selected == tab_az70) {
            draw_anime = R.raw.anime_pairing_tac_tws;
            Glide.with(getApplicationContext()).clear(image_view_pair_info);
            Glide.get(getApplicationContext()).clearMemory();
            Glide.with(getApplicationContext()).load(draw_anime).into(image_view_pair_info);
        } else if (tab_selected == tab_az60_az40) {
            draw_anime = R.raw.anime_pairing_az60;
            Glide.with(getApplicationContext()).clear(image_view_pair_info);
            Glide.get(getApplicationContext()).clearMemory();
            Glide.with(getApplicationContext()).load(draw_anime).into(image_view_pair_info);
        }
    }

    @Override
    public void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onPause:");
        super.onPause();
        // A finishing screen drops its pairing registration here, before the screen that comes
        // to the front resumes and may register its own.
        if (isFinishing()) {
            BluetoothStateReceiver.setBtPairingListener(null);
        }
    }

    @Override
    protected void onStop() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onStop:");
        super.onStop();
        // Frees the animation and Glide's memory cache while the screen is not visible; onResume
        // loads them again.
        Glide.with(getApplicationContext()).clear(image_view_pair_info);
        Glide.get(getApplicationContext()).clearMemory();
    }

    @Override
    public void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onDestroy:");
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up arrow acts like Back instead of navigating to a parent screen.
                super.onBackPressed();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    private void setPairingListener() {
        pairingListener = new BluetoothStateReceiver.BluetoothPairingListener() {

            @Override
            public void btPairingOn(BluetoothDevice Device) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "StartPairingActivity btPairingOn Listen.");

                // Looks the device up again by address before checking the bonded set;
                // BluetoothDevice equality is by address, so contains is true only if that address
                // is bonded at this moment.
                BluetoothDevice bondedDevice = adapter.getRemoteDevice(Device.getAddress());
                Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();

                if (pairedDevices.contains(bondedDevice)) {
                    // With fromSelect true, no navigation happens here, but the field is still set
                    // to null.
                    if (!fromSelect) {
                        moveToNextViewFromStartup();
                    }
                    // Clears only this field; the receiver's registration is removed in onPause
                    // once the screen is finishing.
                    pairingListener = null;
                }

            }

            @Override
            public void btPairingOff(BluetoothDevice Device) {
            }
        };
        // Passes the listener to BluetoothStateReceiver through a static setter, and onPause
        // passes null to the same setter.
        BluetoothStateReceiver.setBtPairingListener(pairingListener);
    }

    private void moveToNextViewFromStartup() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "StartPairingActivity moveToNextViewFromStartup.");
        // Hands the choice of the next screen to StartupViewManager, using this activity as the
        // starting point.
        StartupViewManager startupViewManager = new StartupViewManager();
        startupViewManager.showNextViewFromStartPairing(this);
    }

    /**
     * Picks the next screen from the model that the device name maps to: Gaia-list models go
     * straight to moveToConnectedGaiaView, TWS-list models wait for the library's modelId before
     * navigating, and any other model is only logged.
     */
    private void moveToNextViewFromSelectDevice(BluetoothDevice bluetoothDevice) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "PairingModeInfoActivity moveToNextViewFromSelectDevice.");

        // An unknown or unmapped name gives null and ends the method without navigation.
        Constants.DeviceModel deviceModel = Constants.getDeviceModel(bluetoothDevice.getName());
        if (deviceModel == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "PairingModeInfoActivity moveToNextViewFromSelectDevice: deviceModel was null.");
            return;
        }

        // Membership is tested on string forms, so it is a substring search for the model's
        // toString inside the list's toString.
        if (Constants.DeviceModelListGaia().toString().contains(deviceModel.toString())) {

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "PairingModeInfoActivity moveToNextViewFromSelectDevice: chipset of connecting was gaia.");
            moveToConnectedGaiaView(this, bluetoothDevice);

        } else if (Constants.DeviceModelListTws().toString().contains(deviceModel.toString())) {

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "PairingModeInfoActivity moveToNextViewFromSelectDevice: chipset of connecting was lorvevel.");
            // Clears earlier chipset sessions before the device's DeviceMmi is looked up.
            DeviceManager.getInstance().clearAllChipSetSession();

            String bdAddress = bluetoothDevice.getAddress();
            DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi(bdAddress);
            // No DeviceMmi for this address means no observer is added and no screen change
            // follows.
            if (deviceMmi == null) {
                return;
            }

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "PairingModeInfoActivity moveToNextViewFromSelectDevice: deviceMmi was not null, so tried to connect lorvevel.");

            final MutableLiveData<DeviceMmiConstants> observerModelId = deviceMmi.getModelId();
            // Observing with this activity as owner means values arrive only while it is at least
            // started, the observer is dropped when the activity is destroyed, and a value already
            // set is delivered right after observe.
            observerModelId.observe(PairingModeInfoActivity.this, new Observer<DeviceMmiConstants>() {
                @Override
                public void onChanged(DeviceMmiConstants modelId) {

                    // Keeps the observer registered, so a later real model id still triggers
                    // navigation.
                    if (modelId == null || modelId == DeviceMmiConstants.MODEL_NAME_UNSET) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "PairingModeInfoActivity moveToNextViewFromSelectDevice: modelId observer detected onChanged, but receive modelId was null or UNSET.");
                        return;
                    }

                    // These two model ids end the flow: the observer is removed and the stored
                    // DeviceMmi is cleared.
                    if (modelId == DeviceMmiConstants.MODEL_NAME_RP_HD610N || modelId == DeviceMmiConstants.MODEL_NAME_RP_HD610N_J) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "PairingModeInfoActivity moveToNextViewFromSelectDevice: modelId observer detected onChanged, but MODEL_NAME_RP_HD610N or MODEL_NAME_RP_HD610N_J were Gaia model.");
                        observerModelId.removeObserver(this);
                        DeviceManager.getInstance().clearDeviceMmi();
                        return;
                    }

                    // 接続中のデバイスと異なるデバイスからの通知は無視する
                    String currentBdAddress = DeviceManager.getInstance().getDeviceMmiBDAddress();
                    // A value reported while a different address is the current DeviceMmi removes
                    // the observer without navigating.
                    if (!currentBdAddress.equals(bluetoothDevice.getAddress())) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "PairingModeInfoActivity moveToNextViewFromSelectDevice: modelId observer detected onChanged, but this device has been disconnected yet.");
                        observerModelId.removeObserver(this);
                        return;
                    }

                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "PairingModeInfoActivity moveToNextViewFromSelectDevice: modelId observer detected onChanged, modelId was " + modelId.getInt());

                    // Stores the selected device with the exploring-screen flag set to true for
                    // the screens that follow.
                    boolean showDeviceExploringScreen = true;
                    DeviceManager.getInstance().setSelectBluetoothDevice(new BluetoothDeviceInfo(bluetoothDevice, showDeviceExploringScreen));

                    String nickname = dataStore.getNickname(bdAddress);
                    // With no saved nickname, MainActivity starts in a fresh task holding the
                    // address; otherwise AddNewViewManager's first screen opens with the model id
                    // as an int.
                    if (nickname.isEmpty()) {
                        Intent intent = new Intent(PairingModeInfoActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("DEVICE_ADDRESS", bdAddress);
                        startActivityAssumedAsync(intent, PairingModeInfoActivity.this);
                    } else {
                        AddNewViewManager addNewViewManager = new AddNewViewManager();
                        Intent intent = addNewViewManager.getFirstAddNewView(bdAddress, null, false);
                        addNewViewManager.moveToFirstAddNewView(PairingModeInfoActivity.this, intent, modelId.getInt());
                    }

                    // Removed after navigating, so each successful path fires only once.
                    observerModelId.removeObserver(this);
                }
            });

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "PairingModeInfoActivity moveToNextViewFromSelectDevice: wait for observing modelId from library.");

        } else {

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "PairingModeInfoActivity moveToNextViewFromSelectDevice: modelId of connecting device was incorrect for this app.");

        }
    }

}
