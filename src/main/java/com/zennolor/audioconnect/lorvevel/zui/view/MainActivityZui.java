package com.zennolor.audioconnect.lorvevel.zui.view;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.ui.view.settings.AssistantFromMainActivity;
import com.zennolor.audioconnect.lorvevel.ui.view.settings.VoiceAssistantDialogFragment;
import com.zennolor.audioconnect.lorvevel.zui.view.settings.SettingBaseActivityZui;
import com.zennolor.audioconnect.lorvevel.zui.view.settings.SettingsPreferenceBaseFragmentZui;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.NotificationManager;
import com.zennolor.audioconnect.manager.TroubleApiGateway;
import com.zennolor.audioconnect.manager.TroubleInfoManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.ui.manager.ViewState;
import com.zennolor.audioconnect.ui.view.trial.ExplainJustMyVoiceActivity;
import com.zennolor.audioconnect.ui.view.trial.ExplainJustMyVoiceOvhActivity;
import com.zennolor.audioconnect.ui.view.trial.JustMyVoiceAccessibilityActivity;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * Home screen of the connected headset. A tab bar switches the container between home
 * (MainFragmentZui), outside control, sound mode (or leakage prevention while that is on) and the
 * settings list. Notification and flow extras (DEVICE_ADDRESS, EXTRA_NEW_FIRMWARE,
 * EXTRA_NEW_VOICE_LANGUAGE, EXTRA_MAINTENANCE, EXTRA_CHARGE_CLEANING, EXTRA_CHARGE_ERROR,
 * SHOW_BROWSER_ERROR_DIALOG) are handled on resume and then cleared; DEVICE_UPDATED and
 * SHOW_VOICE_ASSISTANT_DIALOG are read by MainFragmentZui.
 */
public class MainActivityZui extends BaseActivity
        implements VoiceAssistantDialogFragment.VoiceAssistantDialogListener {
    public static final int TAB_HOME = 0;
    public static final int TAB_OUTSIDE_CONTROL = 1;
    public static final int TAB_SOUND_MODE = 2;
    public static final int TAB_SETTINGS = 3;
    private static final String STATE_CURRENT_TAB = "CURRENT_TAB";

    public DataStore mDataStore;
    private BluetoothDevice connectingDevice;
    private DeviceMmi deviceMmi;

    private TabLayout tabLayout;
    private int currentTab = -1;
    /** Set only while the home tab is shown. */
    private MainFragmentZui mainFragment;
    /** Set only while the sound mode tab is shown. */
    private SoundModeFragmentZui soundModeFragment;

    private View mainBalloon;
    private boolean isMainBalloonShown = false;
    /** Window positions of the outside control buttons, by view id, for the guide. */
    private final SparseArray<Rect> guideOutsideControl = new SparseArray<>();

    /** The app update dialog is offered at most once per activity. */
    private boolean shouldShownAppUpdateDialog = true;
    /** The firmware version check runs at most once per activity. */
    private boolean shouldShownFwUpNotify = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreate:");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_zui);

        mDataStore = new DataStore(this);
        // アプリ画面状態設定
        mDataStore.setViewState(ViewState.ViewStateEnum.STATE_CONNECT_DEVICE);

        if (!setChipset()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreate: setChipset error");
            return;
        }
        // The models the server offers the trouble guide for (the help page reads them).
        TroubleInfoManager.getInstance().getTroubleContentAllow(mDataStore);

        mainBalloon = findViewById(R.id.mainBalloonZui);
        findViewById(R.id.closeMainBalloonZui).setOnClickListener(v -> {
            if (mainFragment != null) {
                mainFragment.setCloseMainBalloonDisplayed();
            } else {
                closeMainBalloon();
            }
        });

        tabLayout = findViewById(R.id.mainTabLayoutZui);
        addTab(R.string.title_home_zui, R.drawable.ic_tab_bar_home_24px_sel);
        addTab(R.string.title_outsidectrl, R.drawable.ic_tab_bar_noise_24px_sel);
        addTab(R.string.title_soundmode, R.drawable.ic_tab_bar_sound_24px_sel);
        addTab(R.string.title_setting_zui, R.drawable.ic_tab_bar_settings_24px_sel);

        if (savedInstanceState != null) {
            // The FragmentManager has restored the shown fragment; only the references and the
            // listener are set again.
            currentTab = savedInstanceState.getInt(STATE_CURRENT_TAB, TAB_HOME);
            setCurrentFragment(getSupportFragmentManager().findFragmentById(R.id.main_fragment_container_zui));
            tabLayout.selectTab(tabLayout.getTabAt(currentTab));
        } else {
            selectTab(TAB_HOME);
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                onClickTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Notifications reach an existing instance; their extras are handled on resume.
        setIntent(intent);
    }

    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume:");
        super.onResume();
        if (isFinishing() || !setChipset()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume: setChipset error");
            return;
        }
        TroubleApiGateway.getInstance().apiGatewayNoticeList(getString(Constants.getDeviceModel(Constants.convertModelIDtoConstants(
                Integer.parseInt(mDataStore.getmodelID(connectingDevice.getAddress())))).getResourceId()));
        handleIntentExtras();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_CURRENT_TAB, currentTab);
    }

    @Override
    public void onBackPressed() {
        // Back first ends a nickname edit on the home tab.
        if (mainFragment != null && mainFragment.cancelNicknameEditingIfNeeded()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onDestroy:");
        if (mainFragment != null && mainFragment.isShowConnectingDialog()) {
            mainFragment.dismissConnectingDialog();
        }
        super.onDestroy();
    }

    /**
     * While another device takes over, the home tab shows its connecting dialog until the
     * connected view replaces this screen.
     */
    @Override
    public void moveToConnectedView(BluetoothDevice device) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainActivityZui moveToConnectedView: called.");
        if (mainFragment != null && !mainFragment.isShowConnectingDialog()) {
            mainFragment.showConnectingDialog();
        }
        super.moveToConnectedView(device);
    }

    @Override
    public void onVoiceAssistantDialogByReConnected(boolean isReConnected) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] MainActivityZui onVoiceAssistantDialogByReConnected : isReConnected = " + isReConnected);
        if (isReConnected) {
            deviceMmi = DeviceManager.getInstance().getDeviceMmi(DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress());
        }
    }

    //************************* Device **********************//

    /**
     * Resolves the device from DEVICE_ADDRESS, else from the selected device. Without a
     * connection it returns to device selection in a cleared task; a DeviceMmi of another address
     * leaves deviceMmi null, which sends MainFragmentZui to device selection.
     */
    private boolean setChipset() {
        String address = getIntent().getStringExtra("DEVICE_ADDRESS");
        if (address == null || address.isEmpty()) {
            address = DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress();
        }
        BluetoothManager bluetoothManager = (BluetoothManager) getApplicationContext().getSystemService(BLUETOOTH_SERVICE);
        if (address != null && !address.isEmpty()) {
            connectingDevice = bluetoothManager.getAdapter().getRemoteDevice(address);
        }

        // While the voice assistant dialog is up, the connection may drop and come back; the
        // checks are left to the dialog's reconnection callback.
        VoiceAssistantDialogFragment voiceAssistantDialog =
                mainFragment != null ? mainFragment.getVoiceAssistantDialogFragment() : null;
        if (voiceAssistantDialog != null && voiceAssistantDialog.isVisible()) {
            return true;
        }
        if (connectingDevice == null || !DeviceManager.getInstance().isBTConnected(connectingDevice)) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainActivityZui setChipset BT error");
            DeviceManager.getInstance().clearDeviceMmi();
            Intent intent = new Intent(this, SelectDeviceActivityZui.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivityAssumedAsync(intent, this);
            finish();
            return false;
        }
        deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        if (deviceMmi != null && !connectingDevice.getAddress().equals(deviceMmi.getBDAddress())) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "MainActivityZui setChipset: deviceMmi has BDAddress '" + deviceMmi.getBDAddress() + "' not equal '" + connectingDevice.getAddress() + "' .");
            deviceMmi = null;
        }
        return true;
    }

    public DeviceMmi getDeviceMmi() {
        return deviceMmi;
    }

    public BluetoothDevice getConnectingDevice() {
        return connectingDevice;
    }

    /**
     * Notification extras are acted on once and then cleared, so a later resume does not repeat
     * them.
     */
    private void handleIntentExtras() {
        Intent intent = getIntent();
        if (intent.getBooleanExtra("EXTRA_NEW_FIRMWARE", false)) {
            intent.putExtra("EXTRA_NEW_FIRMWARE", false);
            newFwUpdate();
        } else if (intent.getBooleanExtra("EXTRA_NEW_VOICE_LANGUAGE", false)) {
            intent.putExtra("EXTRA_NEW_VOICE_LANGUAGE", false);
            startSettingActivity(R.string.pref_key_voice_language_zui, null);
        } else if (intent.getBooleanExtra("EXTRA_MAINTENANCE", false)) {
            intent.putExtra("EXTRA_MAINTENANCE", false);
            new NotificationManager().deleteNotification(Constants.NotificationId.MAINTENANCE_NOTIFICATION_ID.getNotificationId());
            gotoWebPageFromNotification(false);
        } else if (intent.getBooleanExtra("EXTRA_CHARGE_CLEANING", false)) {
            intent.putExtra("EXTRA_CHARGE_CLEANING", false);
            new NotificationManager().deleteNotification(Constants.NotificationId.CHARGE_CLEANING_NOTIFICATION_ID.getNotificationId());
            gotoWebPageFromNotification(true);
        } else if (intent.getBooleanExtra("EXTRA_CHARGE_ERROR", false)) {
            intent.putExtra("EXTRA_CHARGE_ERROR", false);
            new NotificationManager().deleteNotification(Constants.NotificationId.CHARGE_ERROR_NOTIFICATION_ID.getNotificationId());
            gotoWebPageFromNotification(true);
        }
        if (intent.getBooleanExtra("SHOW_BROWSER_ERROR_DIALOG", false)) {
            intent.putExtra("SHOW_BROWSER_ERROR_DIALOG", false);
            createNoBrowserDialog().show();
        }
    }

    /**
     * Opens the maintenance page, or the charge cleaning page for charging notices; the
     * no-browser dialog is shown when no browser can open it.
     */
    private void gotoWebPageFromNotification(boolean chargeCleaning) {
        if (deviceMmi == null || deviceMmi.getModelId().getValue() == null) {
            return;
        }
        DeviceMmiConstants modelId = deviceMmi.getModelId().getValue();
        if (chargeCleaning) {
            gotoChargeCleaningWebPage(modelId, createNoBrowserDialog());
        } else {
            gotoMaintenanceWebPage(modelId, createNoBrowserDialog());
        }
    }

    private AlertDialog createNoBrowserDialog() {
        return new AlertDialog.Builder(this, R.style.AlertDialogStyle)
                .setMessage(R.string.text_no_browser)
                .setPositiveButton(R.string.button_ok, null)
                .setCancelable(false)
                .create();
    }

    //************************* Tabs **********************//

    private void addTab(int textId, int iconId) {
        tabLayout.addTab(tabLayout.newTab().setText(textId).setIcon(iconId), false);
    }

    /**
     * A tap on the sound mode tab shows leakage prevention instead while that is on. Leaving the
     * sound mode tab with unsaved custom gains first asks to save; the tab then changes from the
     * dialog, so the tab bar stays on sound mode meanwhile.
     */
    private void onClickTab(int position) {
        if (position == currentTab) {
            return;
        }
        if (mainFragment != null) {
            mainFragment.cancelNicknameEditingIfNeeded();
        }
        if (soundModeFragment != null && soundModeFragment.selectTabInCustom(position)) {
            tabLayout.selectTab(tabLayout.getTabAt(currentTab));
            return;
        }
        if (position == TAB_SOUND_MODE && isLeakagePreventionOn()) {
            showWhileLeakagePrevention();
            return;
        }
        selectTab(position);
    }

    private boolean isLeakagePreventionOn() {
        return deviceMmi != null && deviceMmi.getModelId().getValue() != null
                && Constants.hasLeakagePrevention(deviceMmi.getModelId().getValue())
                && deviceMmi.getLeakagePrevention().getValue() != null
                && deviceMmi.getLeakagePrevention().getValue() == DeviceMmiConstants.LEAKAGE_PREVENTION_SETTING_ON.getInt();
    }

    /**
     * 1 = outside control, 2 = sound mode; 0 = home, 3 = settings.
     */
    public void selectTab(int position) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainActivityZui selectTab: " + position);
        Fragment fragment;
        switch (position) {
            case TAB_OUTSIDE_CONTROL:
                fragment = OutsideControlFragmentZui.newInstance(null, null);
                break;
            case TAB_SOUND_MODE:
                fragment = SoundModeFragmentZui.newInstance(null, null);
                break;
            case TAB_SETTINGS:
                fragment = new SettingsPreferenceBaseFragmentZui();
                Bundle args = new Bundle();
                args.putSerializable("deviceModel", deviceMmi != null ? deviceMmi.getModelId().getValue() : null);
                fragment.setArguments(args);
                break;
            default:
                position = TAB_HOME;
                fragment = new MainFragmentZui();
                break;
        }
        showTabFragment(position, fragment);
    }

    /**
     * Shows the leakage prevention switch in place of the sound modes, under the sound mode tab.
     */
    public void showWhileLeakagePrevention() {
        showTabFragment(TAB_SOUND_MODE, LeakagePreventionFragmentZui.newInstance());
    }

    public void moveToHome() {
        selectTab(TAB_HOME);
    }

    private void showTabFragment(int position, Fragment fragment) {
        closeMainBalloon();
        currentTab = position;
        setCurrentFragment(fragment);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_fragment_container_zui, fragment)
                .commitAllowingStateLoss();
        if (tabLayout.getSelectedTabPosition() != position) {
            tabLayout.selectTab(tabLayout.getTabAt(position));
        }
    }

    private void setCurrentFragment(Fragment fragment) {
        mainFragment = fragment instanceof MainFragmentZui ? (MainFragmentZui) fragment : null;
        soundModeFragment = fragment instanceof SoundModeFragmentZui ? (SoundModeFragmentZui) fragment : null;
        if (fragment instanceof MainBaseFragmentZui) {
            // A click during a nickname edit only ends the edit.
            ((MainBaseFragmentZui) fragment).setListener(id -> mainFragment != null && mainFragment.cancelNicknameEditingIfNeeded());
        }
    }

    //************************* Balloon / guide **********************//

    public void showMainBalloon() {
        isMainBalloonShown = true;
        mainBalloon.setVisibility(View.VISIBLE);
    }

    /**
     * Hides or shows again (View visibility value) a balloon that is up, e.g. while the keyboard
     * is open.
     */
    public void showMainBalloonIme(int visibility) {
        if (isMainBalloonShown) {
            mainBalloon.setVisibility(visibility);
        }
    }

    public void closeMainBalloon() {
        isMainBalloonShown = false;
        if (mainBalloon != null) {
            mainBalloon.setVisibility(View.GONE);
        }
    }

    public void setGuideOutsideControl(int viewId, int x, int y, int w, int h) {
        guideOutsideControl.put(viewId, new Rect(x, y, x + w, y + h));
    }

    //************************* Flags **********************//

    public boolean getShouldShownAppUpdateDialog() {
        return shouldShownAppUpdateDialog;
    }

    public void setShouldShownAppUpdateDialog(boolean shouldShown) {
        shouldShownAppUpdateDialog = shouldShown;
    }

    public boolean getShouldShownFwUpNotify() {
        return shouldShownFwUpNotify;
    }

    public void setShouldShownFwUpNotify(boolean shouldShown) {
        shouldShownFwUpNotify = shouldShown;
    }

    public boolean isShowConnectionDialog() {
        return mainFragment != null && mainFragment.isShowConnectingDialog();
    }

    //************************* Navigation **********************//

    /**
     * New firmware (notification, notice list): opens the device info screen, which starts the
     * update.
     */
    public void newFwUpdate() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainActivityZui newFwUpdate:");
        new NotificationManager().deleteNotification(Constants.NotificationId.NEW_FW_NOTIFICATION_ID.getNotificationId());
        moveToDeviceInfo(true);
    }

    public void moveToDeviceInfo(boolean execFota) {
        Intent intent = new Intent();
        intent.putExtra("EXEC_FOTA", execFota);
        startSettingActivity(R.string.pref_key_device_info_zui, intent);
    }

    public void moveToAmbientModeSetting() {
        startSettingActivity(R.string.pref_key_ambient_mode_zui, null);
    }

    public void moveToCustomShareQRcode() {
        startSettingActivity(R.string.pref_key_custom_share_zui, null);
    }

    /**
     * Starts SettingBaseActivityZui on the page of the preference key, with the extras of base.
     */
    private void startSettingActivity(int preferenceKeyResId, Intent base) {
        closeMainBalloon();
        Intent intent = base != null ? base : new Intent();
        intent.setClass(this, SettingBaseActivityZui.class);
        intent.putExtra("PREFERENCE_KEY", preferenceKeyResId);
        intent.putExtra("DEVICE_ADDRESS", getIntent().getStringExtra("DEVICE_ADDRESS"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityAssumedAsync(intent, this);
    }

    public void moveToSelectDevice() {
        closeMainBalloon();
        Intent intent = new Intent(this, SelectDeviceActivityZui.class);
        intent.putExtra(SelectDeviceActivityZui.ACTION_FROM_HOME, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityAssumedAsync(intent, this);
    }

    public void moveToAssistant() {
        closeMainBalloon();
        Intent intent = new Intent(this, AssistantFromMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("SETTING_ASSISTANT", DeviceMmiConstants.ASSISTANT_AMAZON_ALEXA);
        startActivityAssumedAsync(intent, this);
    }

    public void moveToBatteryLevelOfTheChargingCradle() {
        closeMainBalloon();
        Intent intent = new Intent(this, BatteryLevelOfTheChargingCradleZui.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityAssumedAsync(intent, this);
    }

    /**
     * The voice check starts from its explanation screen (overhead or TWS), or from the
     * accessibility variant under TalkBack. It needs a call (HFP) connection.
     */
    public void moveToJustMyVoice() {
        closeMainBalloon();
        Intent intent;
        if (Constants.isTalkBackEnable(this)) {
            intent = new Intent(this, JustMyVoiceAccessibilityActivity.class);
        } else if (!DeviceManager.getInstance().isHfpConnection()) {
            new AlertDialog.Builder(this, R.style.AlertDialogStyle)
                    .setMessage(R.string.id_02173)
                    .setPositiveButton(R.string.button_ok, null)
                    .show();
            return;
        } else if (deviceMmi != null && Constants.isOverHead(deviceMmi.getModelId().getValue())) {
            intent = new Intent(this, ExplainJustMyVoiceOvhActivity.class);
        } else {
            intent = new Intent(this, ExplainJustMyVoiceActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityAssumedAsync(intent, this);
    }
}
