/*
 * Builds a settings screen that shows product details for the connected audio device and packs
 * many device settings into a hexadecimal status code. onCreatePreferences inflates the rows and,
 * when a DeviceMmi is available, initView binds them, refresh fills them, and setObserver
 * registers LiveData observers that call refresh again when the firmware version, a battery level,
 * the connected-device list or a demo mode changes. refresh first zeroes the seven status bytes
 * and the two usage-time fields. It then has a series of feature-gated helpers add bit values to
 * them, and only then formats them through createStatusCode. The same screen holds demo-mode
 * controls, a board and mesh dialog opened by repeated taps on the status code row, and
 * copyToClipboard for the shown values.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.bluetooth.BluetoothDevice;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.zennolor.audioconnect.MyApplication;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.AmbientModeSetting;
import com.zennolor.audioconnect.lorvevel.data.AutoPowerOff;
import com.zennolor.audioconnect.lorvevel.data.DeviceFotaConstants;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.data.SpatialAudio;
import com.zennolor.audioconnect.lorvevel.data.UsageTime;
import com.zennolor.audioconnect.lorvevel.data.WearingDetection;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.util.CommonUtil;
import com.zennolor.audioconnect.util.MyLogger;
import com.zennolor.audioconnect.util.UuidMaker;

import java.util.List;

/**
 * Display product information.
 */
public class ProductInquiriesFragmentZui extends PreferenceFragmentCompat {

    /**
     * number of clicks to display mesh and board info dialog
     */
    private static final int GO_MESH_SETTINGS_COUNT = 7;

    /**
     * Used to join multi-line summaries and the clipboard text; the board and mesh dialog message
     * uses a literal "\n" instead.
     */
    private static final String NEW_LINE_CHARACTER = System.getProperty("line.separator"); // platform line separator

    /**
     * Source of every value on the screen. It stays null until onCreatePreferences obtains it, and
     * refresh, the helpers and copyToClipboard all use it without a null check.
     */
    private DeviceMmi deviceMmi;

    /**
     * Rows bound by key in initView. refresh writes their summaries, and copyToClipboard reads
     * their titles and summaries back.
     */
    private Preference prefModel;
    private Preference prefPhoneModel;
    private Preference prefOSVersion;
    private Preference prefAppVersion;
    private Preference prefFwVersion;
    private Preference prefConnectionDevices;
    private Preference prefBDAddress;
    private Preference prefAppUuid;
    private Preference prefStatusCode;

    /**
     * Custom preferences for the demo-mode controls. refresh shows or hides each one on every run,
     * so their visibility always follows the latest demo-mode state.
     */
    private RepairButtonPreferenceZui prefRepairButton;
    private SwitchPreference switchExhibition;
    private EndDemoButtonPreferenceZui prefEndDemoButton;

    /**
     * Power byte, the first of seven status bytes that createStatusCode prints in field order as
     * two hex digits each. Helpers add distinct bit values, so each sum works as a bit set. Here
     * the upper nibble holds the auto power off timer: 0x10, 0x20, 0x30 or 0x40 for 5, 10, 30 or
     * 60 minutes.
     */
    byte statusCodePowerRelated = 0;
    /**
     * Bluetooth connection byte: bits 7-6 hold the connection mode (0x40, 0x80, 0xC0), bits 5-4
     * the buffer mode (0x10 music, 0x20 video), bits 3-2 multipoint (0x04 on, 0x08 triple), and
     * 0x02 LE Audio on. Example: quality priority 0x80 + video 0x20 + multipoint on 0x04 + LE
     * Audio 0x02 = 0xA6. This is stored as the byte -90, yet %02X still prints A6, because the
     * formatter treats a negative Byte as unsigned.
     */
    byte statusCodeBTConnectionRelated = 0;
    /**
     * Sound byte: 0x80 for just-my-voice on, 0x40 for ambient attention mode, and the raw voice
     * guidance volume added into the low bits by getVPVolumeToString.
     */
    byte statusCodeSoundRelated = 0;
    /**
     * Others byte: 0x01 wearing detection, 0x02 music stop on removal, 0x04 music replay, 0x08
     * touch sensor accepted, 0x20 log agreement, 0x40 right side in demo or exhibit mode, and 0x80
     * left side in demo or exhibit mode.
     */
    byte statusCodeOthers = 0;
    /**
     * Second others byte: 0x01 and 0x02 for the two multipoint behaviour flags, bits 3-2 for right
     * board info (0x04, 0x08, 0x0C), bits 5-4 for left board info (0x10, 0x20, 0x30), and 0x40 and
     * 0x80 for a new mesh type on the right and left.
     */
    byte statusCodeOthers2 = 0;
    /**
     * Second sound byte: 0x01, 0x02 and 0x04 for the three outside toggle entries, 0x08 spatial
     * audio, 0x10 head tracking, 0x20 adaptive ANC and 0x80 maintenance reminder.
     */
    byte statusCodeSoundRelated2 = 0;
    /**
     * Third others byte: 0x80 when the left side is in exhibit mode and 0x40 when the right side
     * is. It is only set for unit version 3 or later.
     */
    byte statusCodeOthers3 = 0;
    /**
     * Per-side usage time, copied by setUsageTime and appended to the status code as six hex
     * digits each, only for unit version 3 or later.
     */
    Integer usageTimeLeft = 0;
    Integer usageTimeRight = 0;

    /**
     * Counts taps on the status code row. refresh never resets it, so taps add up across refreshes
     * until the count reaches GO_MESH_SETTINGS_COUNT, which sets it back to 0.
     */
    private int statusCodeTapCount = 0;

    /**
     * Kept public and argument-free so the framework can recreate the fragment from saved state;
     * newInstance only wraps it.
     */
    public ProductInquiriesFragmentZui(){
    }

    /**
     * Create ProductInquiriesFragmentZui instance.
     * @return ProductInquiriesFragmentZui instance
     */
    public static ProductInquiriesFragmentZui newInstance() {
        return new ProductInquiriesFragmentZui();
    }

    /**
     * The lifecycle overrides only log and delegate to the superclass. The screen's work happens
     * in onCreatePreferences and in the LiveData callbacks.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreate:");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreatePreferences(@Nullable Bundle savedInstanceState, @Nullable String rootKey) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreatePreferences:");
        // Rows must be inflated before initView looks them up by key.
        addPreferencesFromResource(R.xml.pref_product_inquiries_zui);

        // check permission
        if( !PermissionManager.getInstance().isBluetoothPermission() ){
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName()
                    + " onCreatePreferences: Bluetooth Permission was denied.");
            // Without Bluetooth permission the method stops after inflating, so no row is bound,
            // filled or observed, and deviceMmi stays null.
            return;
        }
        this.deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        // With no DeviceMmi the rows keep their resource defaults and nothing is observed.
        if( this.deviceMmi != null ) {
            if (Constants.hasVoiceGuidanceCustomize(deviceMmi.getModelId().getValue())) {
                // Requested only for models with voice guidance customization, the same condition
                // under which refresh fills the connected-devices row and setObserver watches that
                // list.
                deviceMmi.getConnectedDevicesLib();
            }
            // Order matters: initView binds the fields refresh writes to, refresh fills the screen
            // once, and the observers registered afterwards rerun refresh on later changes.
            initView();
            refresh();
            setObserver();
        }
    }

    @Override
    public void onStart(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStart:");
        super.onStart();
    }

    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume:");
        super.onResume();
    }

    @Override
    public void onPause(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onPause:");

        super.onPause();
    }

    @Override
    public void onStop(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStop:");

        super.onStop();
    }

    @Override
    public void onDestroy(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onDestroy:");

        super.onDestroy();
    }

    /**
     * Initialize view.
     */
    private void initView() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initView:");

        // findPreference returns null for a key missing from the XML. refresh and copyToClipboard
        // use these fields without null checks, so every key here must exist in the inflated
        // resource, and each field's type must match that row's class.
        this.prefModel = findPreference(getString(R.string.pref_key_product_inquiries_model));
        this.prefPhoneModel = findPreference(getString(R.string.pref_key_product_inquiries_phone_model));
        this.prefOSVersion = findPreference(getString(R.string.pref_key_product_inquiries_os_version));
        this.prefAppVersion = findPreference(getString(R.string.pref_key_product_inquiries_app_version));
        this.prefFwVersion = findPreference(getString(R.string.pref_key_product_inquiries_fw_version));
        this.prefConnectionDevices = findPreference(getString(R.string.pref_key_product_inquiries_connection_devices));
        this.prefBDAddress = findPreference(getString(R.string.pref_key_product_inquiries_bd_address));
        this.prefStatusCode = findPreference(getString(R.string.pref_key_product_inquiries_status_code));
        this.prefAppUuid = findPreference(getString(R.string.pref_key_product_inquiries_app_uuid));
        this.prefRepairButton = findPreference(getString(R.string.pref_key_product_inquiries_repair_button));
        this.switchExhibition = findPreference(getString(R.string.pref_key_product_inquiries_exhibit_switch));
        this.prefEndDemoButton = findPreference(getString(R.string.pref_key_product_inquiries_end_demo_button));
    }

    /**
     * Refresh display.
     */
    private void refresh() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " refresh:");
        // Model and unit version are read once for the maintenance and usage-time steps near the
        // end; the other feature checks read the model again from its LiveData.
        DeviceMmiConstants modelId = this.deviceMmi.getModelId().getValue();
        Constants.UnitVersion unitVersion = this.deviceMmi.getUnitVersion();

        // Every status field must be zeroed first. refresh runs again from each observer callback,
        // and the helpers only ever add to these fields, so without the reset old and new bits
        // would be summed into wrong values.
        statusCodePowerRelated = 0;
        statusCodeBTConnectionRelated = 0;
        statusCodeSoundRelated = 0;
        statusCodeOthers = 0;
        statusCodeOthers2 = 0;
        statusCodeSoundRelated2 = 0;
        statusCodeOthers3 = 0;
        usageTimeLeft = 0;
        usageTimeRight = 0;

        this.prefModel.setSummary(getDeviceModelToString());
        this.prefPhoneModel.setSummary(Build.MODEL);
        this.prefOSVersion.setSummary(Build.VERSION.RELEASE);
        this.prefAppVersion.setSummary("5.0.1");
        this.prefFwVersion.setSummary(getFwVersionToString());
        // When the model lacks voice guidance customization the connected-devices row is hidden,
        // which also leaves it out of copyToClipboard.
        if (this.deviceMmi != null) {
            if (Constants.hasVoiceGuidanceCustomize(deviceMmi.getModelId().getValue())) {
                this.prefConnectionDevices.setSummary(getConnectedDeviceToString());
            } else {
                this.prefConnectionDevices.setVisible(false);
            }
        }
        // These helpers are called for the bits they add to the status bytes. Each also builds a
        // display string, but only the status code built at the end of refresh reaches a row.
        getAutoPowerOffToString();
        getConnectionModeToString();
        if (this.deviceMmi.hasLeAudio()) {
            setLeAudioSetting();
        }
        if (this.deviceMmi.isMusicVideoBufferSettingAvailable()) {
            getLiveStreamModeToString();
        }
        // Multipoint bits are gathered only for models whose multipoint type is not NONE.
        if (Constants.getMultiPointType(this.deviceMmi.getModelId().getValue()) != Constants.MultiPointTypeEnum.NONE) {
            getMultipointToString();
        }
        // Ambient mode bits are skipped for unit version 1 devices.
        if (!Constants.UnitVersion.VERSION1.equals(this.deviceMmi.getUnitVersion())) {
            getAmbientModeToString();
        }
        if (Constants.hasJustMyVoice(deviceMmi.getModelId().getValue())) {
            getJustMyVoiceToString();
        }
        if (Constants.hasWearingDetection(deviceMmi.getModelId().getValue())) {
            setWearingDetectionText();
        }
        if (Constants.hasVoiceGuidanceCustomize(deviceMmi.getModelId().getValue())) {
            getVPVolumeToString();
        }

        if (this.deviceMmi.hasMultiPointBehavior()) {
            setMultiPointBehaviorSetting();
        }

        getLogAgreedToString();

        // The BD address defaults to the DeviceMmi value. When LE Audio is connected and the left
        // device status is false, the summary is instead taken from the paired BluetoothDevice
        // found for that same address, so such a device must be found.
        prefBDAddress.setSummary(this.deviceMmi.getBDAddress());
        if (this.deviceMmi.getLeAudioConnected() && !this.deviceMmi.isLeftDeviceStatus().getValue()) {
            BluetoothDevice device = DeviceManager.getInstance().getPairBluetoothDevice(this.deviceMmi.getBDAddress());
            prefBDAddress.setSummary(device.getAddress());
        }
        // Models needing the red-law action show the EULA UUID row. Other models hide that row and
        // switch the status code row to the summary layout.
        if (Constants.isNeedRedLawActionModel(this.deviceMmi.getModelId().getValue())) {
            prefAppUuid.setSummary(new UuidMaker().getEulaAgreeUuid());
        } else {
            prefStatusCode.setLayoutResource(R.layout.preference_list_summary_zui);
            prefAppUuid.setVisible(false);
        }

        // repair button
        if (this.isShowRepairButton()) {
            // The button is shown only when isShowRepairButton finds the two sides in different
            // demo modes. A new click listener is installed on each refresh.
            prefRepairButton.setVisible(true);
            prefRepairButton.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ProductInquiriesFragmentZui repairButton onClick:");
                    // Demo modes are read at click time, not captured from the refresh that
                    // installed the listener.
                    DeviceMmiConstants demoModeLeft = deviceMmi.getDemoMode(DeviceMmiConstants.DEVICE_LEFT).getValue();
                    DeviceMmiConstants demoModeRight = deviceMmi.getDemoMode(DeviceMmiConstants.DEVICE_RIGHT).getValue();
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ProductInquiriesFragmentZui repairButton onClick: demoModeLeft was " + demoModeLeft);
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ProductInquiriesFragmentZui repairButton onClick: demoModeRight was " + demoModeRight);
                    // The handler acts only with a partner present and both sides known. It
                    // targets the right side when that side is in DEMO_MODE_ON, otherwise the
                    // left. Example: left off and right on turns off DEVICE_RIGHT. The toast
                    // appears in every case, even when nothing is sent.
                    if( deviceMmi.isPartnerExist() && demoModeLeft != null && demoModeRight != null ){
                        DeviceMmiConstants targetSide = DeviceMmiConstants.DEVICE_LEFT;
                        if( demoModeRight == DeviceMmiConstants.DEMO_MODE_ON ){
                            targetSide = DeviceMmiConstants.DEVICE_RIGHT;
                        }
                        // turn off demo mode on the side that has it on
                        deviceMmi.setDemoModeLib(targetSide, DeviceMmiConstants.DEMO_MODE_OFF);
                    }
                    Toast.makeText(getActivity(), R.string.id_00701, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            prefRepairButton.setVisible(false);
        }

        // exhibition
        if (this.isShowExhibitionMode()) {
            // With exhibition controls visible, the row that stays shown above them gets the lined
            // layout: the UUID row for red-law models, otherwise the status code row.
            if (Constants.isNeedRedLawActionModel(this.deviceMmi.getModelId().getValue())) {
                prefAppUuid.setLayoutResource(R.layout.preference_list_summary_w_line_zui);
            } else {
                prefStatusCode.setLayoutResource(R.layout.preference_list_summary_w_line_zui);
            }
            switchExhibition.setVisible(true);
            switchExhibition.setIconSpaceReserved(false);
            // The initial switch state comes from isExhibitionSwitchOn: both sides in exhibit mode
            // for TWS models, or just the left side otherwise.
            switchExhibition.setChecked(this.isExhibitionSwitchOn());
            switchExhibition.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // isChecked still holds the state from before the change, so a checked switch
                    // means exhibition is being turned off, and both sides return to DEMO_MODE_ON.
                    // An unchecked switch sends DEMO_MODE_EXHIBIT. Returning true lets the switch
                    // take its new value.
                    if( switchExhibition.isChecked() ){
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ProductInquiriesFragmentZui exhibitSwitch onChange: Exhibition ON->OFF");
                        deviceMmi.setDemoModeLib(DeviceMmiConstants.DEVICE_BOTH ,DeviceMmiConstants.DEMO_MODE_ON);
                    } else {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ProductInquiriesFragmentZui exhibitSwitch onChange: Exhibition OFF->ON");
                        deviceMmi.setDemoModeLib(DeviceMmiConstants.DEVICE_BOTH ,DeviceMmiConstants.DEMO_MODE_EXHIBIT);
                    }
                    Toast.makeText(getActivity(), R.string.id_00701, Toast.LENGTH_LONG).show();
                    return true;
                }
            });
        } else {
            switchExhibition.setVisible(false);
        }

        // end demo button
        if (this.isShowExhibitionMode()) {
            // The button shares the exhibition condition, so it is shown or hidden together with
            // the switch. A tap sets both sides to DEMO_MODE_OFF and shows the same toast.
            prefEndDemoButton.setVisible(true);
            prefEndDemoButton.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ProductInquiriesFragmentZui tapEndDemoButton:");
                    deviceMmi.setDemoModeLib(DeviceMmiConstants.DEVICE_BOTH, DeviceMmiConstants.DEMO_MODE_OFF);
                    Toast.makeText(getActivity(), R.string.id_00701, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            prefEndDemoButton.setVisible(false);
        }

        // Demo-mode bits must be added before createStatusCode formats the bytes below.
        setStatusCodeDemoMode();

        // Each remaining feature gate adds its bits only when the device or model reports support
        // for that feature.
        if (this.deviceMmi.hasChangeMeshAvailable()) {
            setMeshSetting();
        }
        if (this.deviceMmi.isOutsideToggleSettingAvailable()) {
            setOutsideToggleSetting();
        }

        if (Constants.hasDolbyAtmos(deviceMmi.getModelId().getValue())) {
            setSpatialAudio();
        }
        if (Constants.gethasAdaptiveAnc(deviceMmi.getModelId().getValue())) {
            setAdaptiveANC();
        }
        // Maintenance reminder bits apply only to TWS models and use the model id read at the top
        // of refresh.
        if (Constants.isTws(modelId)) {
            setMaintenanceSetting(modelId);
        }

        // Usage time is read only for unit version 3 or later, the same condition createStatusCode
        // uses to append it.
        if (Constants.UnitVersion.VERSION3.getValue() <= unitVersion.getValue()) {
            setUsageTime();
        }
        // Every contributor has run by this point, so the summary reflects the values just read.
        prefStatusCode.setSummary(this.createStatusCode());

        Constants.ModelType modelType = Constants.getModelType(deviceMmi.getModelId().getValue());
        // For the model type checked here, the row is tappable only when both firmware versions
        // match or either reads "00.00"; every other model keeps it unselectable, and an
        // unselectable row does not receive clicks. So the tap counter below can only advance for
        // that model type.
        if (Constants.ModelType.EAH_AZ80 == modelType) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ProductInquiriesFragmentZui prefStatusCode this.deviceMmi.getLeftFwVersion():" + this.deviceMmi.getLeftFwVersion());
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ProductInquiriesFragmentZui prefStatusCode this.deviceMmi.getRightFwVersion():" + this.deviceMmi.getRightFwVersion());
            if (this.deviceMmi.getLeftFwVersion().equals(this.deviceMmi.getRightFwVersion())) {
                prefStatusCode.setSelectable(true);
            } else if (this.deviceMmi.getLeftFwVersion().equals("00.00") || this.deviceMmi.getRightFwVersion().equals("00.00")) {
                prefStatusCode.setSelectable(true);
            } else {
                prefStatusCode.setSelectable(false);
            }
        } else {
            prefStatusCode.setSelectable(false);
        }
        // Each refresh replaces the previous listener; the count lives in a field, so taps
        // accumulate anyway. Example: on the seventh tap the count returns to 0 and the dialog
        // opens. Returning false reports the click as not consumed.
        prefStatusCode.setOnPreferenceClickListener(preference -> {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ProductInquiriesFragmentZui prefStatusCode onClick:");
            statusCodeTapCount++;
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ProductInquiriesFragmentZui prefStatusCode onClick: statusCodeTapCount is " + statusCodeTapCount);
            if (statusCodeTapCount == GO_MESH_SETTINGS_COUNT) {
                statusCodeTapCount = 0;
                showBoardAndMeshTypeDialog();
            }
            return false;
        });
    }

    /**
     * DeviceMmiConstants to model name
     * @return Device Model Name
     */
    private String getDeviceModelToString() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getDeviceModelToString:");

        String deviceModelName = "";
        // An unknown model yields an empty string, which refresh shows as the model row's summary.
        Constants.DeviceModel deviceModel = Constants.getDeviceModel(deviceMmi.getModelId().getValue());
        if (deviceModel != null) {
            deviceModelName = getString(deviceModel.getResourceId());
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getDeviceModelToString: deviceModel was null");
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getDeviceModelToString: return " + deviceModelName);
        return deviceModelName;
    }

    /**
     * Firmware Version String
     * @return FW Version String
     */
    private String getFwVersionToString() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getFwVersionToString:");

        String fwVersionString;
        // Overhead headphones, unit version 1 devices, single units without a partner, and pairs
        // whose left and right versions match all show the single firmware version. Only a
        // partnered pair with differing versions is split into two lines.
        if (Constants.HeadPhoneType.OVH.equals(deviceMmi.getHeadPhoneType())) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getFwVersionToString: headphone type was OVH");
            fwVersionString = deviceMmi.getFwVersion().getValue();
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getFwVersionToString: headphone type was TWS");
            if (Constants.UnitVersion.VERSION1.equals(this.deviceMmi.getUnitVersion())) {
                fwVersionString = deviceMmi.getFwVersion().getValue();
            } else {
                if (deviceMmi.isPartnerExist()) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getFwVersionToString: partner was exist");
                    if (DeviceFotaConstants.isLRFwVersionEqual()) {
                        fwVersionString = deviceMmi.getFwVersion().getValue();
                    } else {
                        // Example with differing versions and the agent on the right: the left
                        // label, separator string and left version come first, then a line
                        // separator, then the right label, separator and right version followed by
                        // the agent marker after a space.
                        String rightString = getString(R.string.id_00612) + getString(R.string.id_02014) + deviceMmi.getRightFwVersion();
                        String leftString = getString(R.string.id_00613) + getString(R.string.id_02014) + deviceMmi.getLeftFwVersion();
                        if (deviceMmi.isAgentRightDevice()) {
                            rightString = rightString + " " + getString(R.string.id_02160);
                        } else {
                            leftString = leftString + " " + getString(R.string.id_02160);
                        }
                        fwVersionString = leftString + NEW_LINE_CHARACTER + rightString;
                    }
                } else {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getFwVersionToString: partner was not exist");
                    fwVersionString = deviceMmi.getFwVersion().getValue();
                }
            }
        }

        // For any unit version other than VERSION1, the agent's voice language data version is
        // appended on its own line after the firmware text.
        if (!Constants.UnitVersion.VERSION1.equals(this.deviceMmi.getUnitVersion())) {

            fwVersionString = fwVersionString + NEW_LINE_CHARACTER
                    + CommonUtil.nullToBlank(this.deviceMmi.getAgentVoiceLanguageData().getVersion());
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getFwVersionToString: return " + fwVersionString);
        return fwVersionString;
    }

    /**
     * Connected device(s) String
     * @return Connected device(s) String
     */
    private String getConnectedDeviceToString() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getConnectedDeviceToString:");
        List<String> connectedDevices = deviceMmi.getConnectedDevices().getValue();
        StringBuilder connecteDeviceString = new StringBuilder();
        // Checks run in priority order: USB audio, analog audio, then the unknown or invalid codec
        // unless LE Audio is connected, then the device-name list, and finally a fallback string
        // when the list is null or empty. A null codec value goes straight to the list.
        Integer valueUSBAnalog = deviceMmi.getAudioCodec().getValue();
        if (valueUSBAnalog != null && valueUSBAnalog == DeviceMmiConstants.CODEC_TYPE_USB_Audio.getInt()) {
            connecteDeviceString.append(getString(R.string.id_03125));
        } else if (valueUSBAnalog != null && valueUSBAnalog == DeviceMmiConstants.CODEC_TYPE_Analog_Audio.getInt()) {
            connecteDeviceString.append(getString(R.string.id_03126));
        } else if (valueUSBAnalog != null && valueUSBAnalog == DeviceMmiConstants.CODEC_TYPE_UNKNOWN_INVALID.getInt()
                && !deviceMmi.getLeAudioConnected()) {
            connecteDeviceString.append(getString(R.string.id_03109));
        } else if (connectedDevices != null && connectedDevices.size() > 0) {
            // Names are joined by line separators with none after the last. Example: [A, B] gives
            // "A", a separator, then "B".
            for (int i = 0; i < connectedDevices.size(); i++) {
                String deviceName = connectedDevices.get(i);
                connecteDeviceString.append(deviceName);
                if (i < connectedDevices.size() - 1) {
                    connecteDeviceString.append(NEW_LINE_CHARACTER);
                }
            }
        } else {
            connecteDeviceString.append(getString(R.string.id_02597));
        }
        String returnString = connecteDeviceString.toString();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getConnectedDeviceToString: return was " + returnString);
        return returnString;
    }

    /**
     * Get Auto Power Off needed String
     * @return Auto Power Off String
     */
    private String getAutoPowerOffToString() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getAutoPowerOffToString:");

        // The default text stays, and the power byte stays 0, when the value is null, the mode is
        // not ON, or the minutes match none of the cases.
        String autoPowerOffString = getString(R.string.id_00710);
        if (deviceMmi.getAutoPwroff().getValue() != null) {
            AutoPowerOff autoPowerOff = deviceMmi.getAutoPwroff().getValue();
            if (DeviceMmiConstants.AUTO_PWR_OFF_MODE_ON.equals(autoPowerOff.getNowMode())) {
                // AutoPowerOff Mode is ON
                switch (autoPowerOff.getMinutes()) {
                    case AUTO_PWR_OFF_5MiNUTES:
                        autoPowerOffString = getString(R.string.id_00032);
                        statusCodePowerRelated += 0x10;
                        break;
                    case AUTO_PWR_OFF_10MiNUTES:
                        autoPowerOffString = getString(R.string.id_00033);
                        statusCodePowerRelated += 0x20;
                        break;
                    case AUTO_PWR_OFF_30MiNUTES:
                        autoPowerOffString = getString(R.string.id_00034);
                        statusCodePowerRelated += 0x30;
                        break;
                    case AUTO_PWR_OFF_60MiNUTES:
                        autoPowerOffString = getString(R.string.id_00035);
                        statusCodePowerRelated += 0x40;
                        break;
                    default:
                        break;
                }
            }
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getAutoPowerOffToString: autoPowerOff was null");
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getAutoPowerOffToString: return " + autoPowerOffString);
        return autoPowerOffString;
    }

    /**
     * Get Connection Mode
     * @return Connection Mode
     */
    private String getConnectionModeToString() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getConnectionModeToString:");

        String connectionModeString = getString(R.string.id_00011);
        if (deviceMmi.getA2dpOptionCodec().getValue() != null) {
            DeviceMmiConstants a2dpOptionCodec = deviceMmi.getA2dpOptionCodec().getValue();
            // The two connection-priority cases share text but differ in bits: plain connection
            // priority adds nothing, while the setting-only variant adds 0x40. The two
            // quality-priority cases share the other text and add 0x80 or 0xC0, filling bits 7-6.
            switch (a2dpOptionCodec) {
                case A2DP_CODEC_MODE_CONNECTION_PRIORITY:
                    connectionModeString = getString(R.string.id_00011);
                    break;

                case A2DP_CODEC_MODE_CONNECTION_PRIORITY_SETTING_ONLY_LDAC:
                    connectionModeString = getString(R.string.id_00011);
                    statusCodeBTConnectionRelated += 0x40;
                    break;

                case A2DP_CODEC_MODE_SOUND_QUALITY_PRIORITY:
                    connectionModeString = getString(R.string.id_00010);
                    statusCodeBTConnectionRelated += 0x80;
                    break;

                case A2DP_CODEC_MODE_LDAC_PRIORITY:
                    connectionModeString = getString(R.string.id_00010);
                    statusCodeBTConnectionRelated += 0xC0;
                    break;

                default:
                    break;
            }
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getConnectionModeToString: a2dpOptionCodec was null");
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getConnectionModeToString: return " + connectionModeString);
        return connectionModeString;
    }


    /**
     * Get live stream mode string.
     * @return Live stream mode string.
     */
    private String getLiveStreamModeToString() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getLiveStreamModeToString:");

        String liveStreamModeString = getString(R.string.id_02200);
        if (deviceMmi.getMusicVideoBufferSetting().getValue() != null) {
            Integer musicVideoBuffer = deviceMmi.getMusicVideoBufferSetting().getValue();
            // musicVideoBuffer is unboxed for each comparison. Auto adds no bits, music adds 0x10,
            // video adds 0x20, and any other value keeps the auto text.
            if (DeviceMmiConstants.MUSIC_VIDEO_BUFFER_AUTO.getInt() == musicVideoBuffer) {
                liveStreamModeString = getString(R.string.id_02200);
            } else if (DeviceMmiConstants.MUSIC_VIDEO_BUFFER_MUSIC.getInt() == musicVideoBuffer) {
                liveStreamModeString = getString(R.string.id_02203);
                statusCodeBTConnectionRelated += 0x10;
            } else if (DeviceMmiConstants.MUSIC_VIDEO_BUFFER_VIDEO.getInt() == musicVideoBuffer) {
                liveStreamModeString = getString(R.string.id_02206);
                statusCodeBTConnectionRelated += 0x20;
            }
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getLiveStreamModeToString: musicVideoBuffer was null");
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getLiveStreamModeToString: return " + liveStreamModeString);
        return liveStreamModeString;
    }

    /**
     * Multipoint to String
     * @return Multipoint ON/OFF to String
     */
    private String getMultipointToString() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getMultipointToString:");

        String getMultipointString = "";
        // Returns an empty string when the model has no multipoint type. With a setting present,
        // values other than ON and TRIPLE keep the default text; ON adds 0x04 and TRIPLE adds
        // 0x08.
        if (Constants.getMultiPointType(deviceMmi.getModelId().getValue()) != null) {
            if (deviceMmi.getMultiPointSetting().getValue() != null) {
                getMultipointString = getString(R.string.id_02655);
                if (DeviceMmiConstants.MULTI_POINT_ON.getInt() == deviceMmi.getMultiPointSetting().getValue()) {
                    getMultipointString = getString(R.string.id_02656);
                    statusCodeBTConnectionRelated += 0x04;
                } else if (DeviceMmiConstants.MULTI_POINT_TRIPLE.getInt() == deviceMmi.getMultiPointSetting().getValue()) {
                    getMultipointString = getString(R.string.id_02657);
                    statusCodeBTConnectionRelated += 0x08;
                }
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getMultipointToString: MultiPointSetting was null");
            }
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getMultipointToString:  " + getMultipointString);
        return getMultipointString;
    }

    /**
     * LeAudio Setting On/Off for status code.
     */
    private void setLeAudioSetting() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setLeAudioSetting:");

        // Adds 0x02 only when the setting is present and equals the ON value; a missing setting
        // only logs.
        if (deviceMmi.getLeAudioSetting().getValue() != null) {
            if (DeviceMmiConstants.LE_AUDIO_SETTING_ON.getInt() == deviceMmi.getLeAudioSetting().getValue()) {
                statusCodeBTConnectionRelated += 0x02;
            }
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setLeAudioSetting: getLeAudioSetting was null");
        }
    }

    /**
     * Get Ambient mode to string
     * @return Ambient mode
     */
    private String getAmbientModeToString() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getAmbientModeToString:");

        String ambientModeToString = getString(R.string.id_00874);
        // Only attention mode changes the text and adds 0x40. A null setting or any other mode
        // keeps the default.
        if (this.deviceMmi.getAmbientModeSetting().getValue() != null) {
            AmbientModeSetting ambientModeSetting = this.deviceMmi.getAmbientModeSetting().getValue();
            if (DeviceMmiConstants.AMBIENT_MODE_ATTENTION.equals(ambientModeSetting.getAmbientMode())) {
                ambientModeToString = getString(R.string.id_00876);
                statusCodeSoundRelated += 0x40;
            }
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getAmbientModeToString: ambientModeSetting was null");
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getAmbientModeToString: return " + ambientModeToString);
        return ambientModeToString;
    }

    /**
     * Get Just my Voice String
     * @return Just my Voice String
     */
    private String getJustMyVoiceToString() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getJustMyVoiceToString:");

        String justMyVoiceToString = getString(R.string.id_00028);
        // Only the ON constant changes the text and adds 0x80 to the sound byte. Null or any other
        // value keeps the default text.
        if (deviceMmi.getJustMyVoice().getValue() != null) {
            if (DeviceMmiConstants.JUST_MY_VOICE_ON.equals(deviceMmi.getJustMyVoice().getValue())) {
                justMyVoiceToString = getString(R.string.id_02235);
                statusCodeSoundRelated += 0x80;
            }
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getJustMyVoiceToString: JustMyVoice was null");
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getJustMyVoiceToString: return " + justMyVoiceToString);
        return justMyVoiceToString;
    }

    /**
     * Set Wearing Detection String
     */
    private void setWearingDetectionText() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setWearingDetectionText:");

        WearingDetection wearingDetection = this.deviceMmi.getWearingDetection().getValue();
        // Stops early when the wearing detection value or the model is missing, leaving bits 0x01
        // to 0x08 of the others byte clear.
        if (wearingDetection == null || this.deviceMmi.getModelId().getValue() == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setWearingDetectionText: wearingDetection or modelId was null");
            return;
        }
        Constants.ModelType modelType = Constants.getModelType(deviceMmi.getModelId().getValue());
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setWearingDetectionText: modelType was " + modelType);
        // The model type checked here skips the music replay flag (0x04), while all other models
        // include it. The music mode and touch sensor bits are gathered for every model. Example:
        // detection on and touch accepted gives 0x01 + 0x08 = 0x09.
        if (Constants.ModelType.EAH_A800.equals(modelType)) {
            getWearingDetectionToString(wearingDetection.getWearingDetection());
        } else {
            getWearingDetectionMusicReplayToString(wearingDetection.getMusicReplay());
            getWearingDetectionToString(wearingDetection.getWearingDetection());
        }
        getWearingDetectionMusicModeToString(wearingDetection.getMusicMode());
        getWearingDetectionTouchSensorToString(wearingDetection.getTouchSensor());
    }

    /**
     * Get Wearing Detection String
     * @param wearingDetection Wearing Detection Type
     * @return Wearing Detection String
     */
    private String getWearingDetectionToString(DeviceMmiConstants wearingDetection) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getWearingDetectionToString: wearingDetection was " + wearingDetection);

        String wearingDetectionToString = getString(R.string.id_00028);
        // equals is called on the constant, so a null argument simply takes the default text. Only
        // the ON value adds 0x01.
        if (DeviceMmiConstants.WEARING_DETECTION_ON.equals(wearingDetection)) {
            wearingDetectionToString = getString(R.string.id_02235);
            statusCodeOthers += 0x01;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getWearingDetectionToString: return was " + wearingDetectionToString);
        return wearingDetectionToString;
    }

    /**
     * Get MUSIC Stops While Removed Ear
     * @param musicMode Music Mode
     * @return MUSIC Stops While Removed Ear String
     */
    private String getWearingDetectionMusicModeToString(DeviceMmiConstants musicMode) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getWearingDetectionMusicModeToString: musicMode was " + musicMode);

        String musicModeToString = getString(R.string.id_00028);
        // Only the stop value adds 0x02; null or any other music mode keeps the default text.
        if (DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_STOP.equals(musicMode)) {
            musicModeToString = getString(R.string.id_02235);
            statusCodeOthers += 0x02;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getWearingDetectionMusicModeToString: return was " + musicModeToString);
        return musicModeToString;
    }

    /**
     * Get MUSIC Play After Re-Using
     * @param musicReplay Music Replay
     * @return MUSIC Play After Re-Using String
     */
    private String getWearingDetectionMusicReplayToString(DeviceMmiConstants musicReplay) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getWearingDetectionMusicReplayToString: musicReplay was " + musicReplay);

        String musicReplayToString = getString(R.string.id_00028);
        // Only the replay-on value adds 0x04; null or any other value keeps the default text.
        if (DeviceMmiConstants.WEARING_DETECTION_FOR_MUSIC_MODE_REPLAY_ON.equals(musicReplay)) {
            musicReplayToString = getString(R.string.id_02235);
            statusCodeOthers += 0x04;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getWearingDetectionMusicReplayToString: return was " + musicReplayToString);
        return musicReplayToString;
    }

    /**
     * Get Touch Sensor Accepted String
     * @param touchSensor Touch Sensor
     * @return Touch Sensor Accepted String
     */
    private String getWearingDetectionTouchSensorToString(DeviceMmiConstants touchSensor) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getWearingDetectionTouchSensorToString: touchSensor was " + touchSensor);

        String touchSensorToString = getString(R.string.id_00868);
        // Only the accepted value adds 0x08 and switches to the accepted text.
        if (DeviceMmiConstants.WEARING_DETECTION_FOR_TOUCH_SENSOR_ACCEPTED.equals(touchSensor)) {
            touchSensorToString = getString(R.string.id_00870);
            statusCodeOthers += 0x08;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getWearingDetectionTouchSensorToString: return was " + touchSensorToString);
        return touchSensorToString;
    }


    /**
     * Get Voice Guidance Volume String
     * @return Voice Guidance Volume number
     */
    private String getVPVolumeToString() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getVPVolumeToString:");

        Integer vpVolumeToString = 0;
        // Null or non-positive volumes count as 0 and add nothing to the sound byte.
        if (deviceMmi.getVPVolume().getValue() != null && deviceMmi.getVPVolume().getValue() > 0) {
            vpVolumeToString = deviceMmi.getVPVolume().getValue();
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getVPVolumeToString: vpVolume was null");
        }
        // byteValue keeps only the low eight bits of the Integer, which are added straight into
        // the sound byte. Example: volume 5 with just-my-voice on gives 0x80 + 0x05 = 0x85.
        this.statusCodeSoundRelated += vpVolumeToString.byteValue();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getVPVolumeToString: return " + vpVolumeToString);
        return vpVolumeToString.toString();
    }

    /**
     * Get Log Agreed String
     * @return Log Agreed String
     */
    private String getLogAgreedToString() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getLogAgreedToString:");

        String logAgreedToString = getString(R.string.id_00028);
        // Reads the stored consent through a new DataStore on the fragment's context. Agreement
        // switches the text and sets 0x20 in the others byte.
        DataStore dataStore = new DataStore(getContext());
        // Log Agreed Setting
        if (dataStore.isLogAgreed()) {
            logAgreedToString = getString(R.string.id_02235);
            statusCodeOthers += 0x20;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getLogAgreedToString: return " + logAgreedToString);
        return logAgreedToString;
    }

    /**
     * Multi Point Behavior Setting On/Off for status code.
     */
    private void setMultiPointBehaviorSetting() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setMultiPointBehaviorSetting:");

        if(deviceMmi.getSwitchWhilePlay().getValue() != null) {
            if (DeviceMmiConstants.MULTI_POINT_BEHAVIOR_PLAYING_ON.getInt() == deviceMmi.getSwitchWhilePlay().getValue()) {
                // The explicit cast is needed because byte plus int yields an int. The compound +=
                // used elsewhere performs the same narrowing implicitly.
                statusCodeOthers2 = (byte) (statusCodeOthers2 + 0x01);
            }
        }else{
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName()
                    + " setMultiPointBehaviorSetting: getSwitchWhilePlay was null");
        }

        if(deviceMmi.getRingtoneWhileTalk().getValue() != null) {
            if (DeviceMmiConstants.MULTI_POINT_BEHAVIOR_TALKING_ON.getInt() == deviceMmi.getRingtoneWhileTalk().getValue()) {
                statusCodeOthers2 = (byte) (statusCodeOthers2 + 0x02);
            }
        }else{
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName()
                    + " setMultiPointBehaviorSetting: getRingtoneWhileTalk was null");
        }
    }

    /**
     * Set Mesh Infomation
     */
    private void setMeshSetting() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setMeshSetting:");

        // The right board uses bits 3-2 and the left board bits 5-4: MP1, MP2 and MP3 put 1, 2 or
        // 3 in that field. Example: right MP2 and left MP3 give 0x08 + 0x30 = 0x38. Any other
        // board value adds nothing.
        if(deviceMmi.getChangeMeshBoardRight().getValue() != null) {
            if (DeviceMmiConstants.BOARD_INFO_MP1.getInt() == deviceMmi.getChangeMeshBoardRight().getValue().getInt()) {
                statusCodeOthers2 = (byte) (statusCodeOthers2 + 0x04);
            } else if (DeviceMmiConstants.BOARD_INFO_MP2.getInt() == deviceMmi.getChangeMeshBoardRight().getValue().getInt()) {
                statusCodeOthers2 = (byte) (statusCodeOthers2 + 0x08);
            } else if (DeviceMmiConstants.BOARD_INFO_MP3.getInt() == deviceMmi.getChangeMeshBoardRight().getValue().getInt()) {
                statusCodeOthers2 = (byte) (statusCodeOthers2 + 0x0C);
            }
        }else{
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName()
                    + " setMeshSetting: getChangeMeshBoardRight was null");
        }

        if(deviceMmi.getChangeMeshBoardLeft().getValue() != null) {
            if (DeviceMmiConstants.BOARD_INFO_MP1.getInt() == deviceMmi.getChangeMeshBoardLeft().getValue().getInt()) {
                statusCodeOthers2 = (byte) (statusCodeOthers2 + 0x10);
            } else if (DeviceMmiConstants.BOARD_INFO_MP2.getInt() == deviceMmi.getChangeMeshBoardLeft().getValue().getInt()) {
                statusCodeOthers2 = (byte) (statusCodeOthers2 + 0x20);
            } else if (DeviceMmiConstants.BOARD_INFO_MP3.getInt() == deviceMmi.getChangeMeshBoardLeft().getValue().getInt()) {
                statusCodeOthers2 = (byte) (statusCodeOthers2 + 0x30);
            }
        }else{
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName()
                    + " setMeshSetting: getChangeMeshBoardLeft was null");
        }

        // A new mesh type adds 0x40 for the right side and 0x80 for the left. Example: 0x38 from
        // above with both meshes new gives 0xF8.
        if(deviceMmi.getMeshTypeRight().getValue() != null) {
            if (DeviceMmiConstants.MESH_TYPE_NEW.getInt() == deviceMmi.getMeshTypeRight().getValue()) {
                statusCodeOthers2 = (byte) (statusCodeOthers2 + 0x40);
            }
        }else{
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName()
                    + " setMeshSetting: getMeshTypeRight was null");
        }

        if(deviceMmi.getMeshTypeLeft().getValue() != null) {
            if (DeviceMmiConstants.MESH_TYPE_NEW.getInt() == deviceMmi.getMeshTypeLeft().getValue()) {
                statusCodeOthers2 = (byte) (statusCodeOthers2 + 0x80);
            }
        }else{
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName()
                    + " setMeshSetting: getMeshTypeLeft was null");
        }
    }

    /**
     * setOutside Toggle Setting Status Code
     */
    private void setOutsideToggleSetting() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setOutsideToggleSetting:");

        // The array must hold at least three entries, because the log line reads indices 0 to 2
        // before the availability check.
        boolean[] outsideToggleSettingArray = deviceMmi.getOutsideToggleSettingBooleanArray();

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() +
                " setOutsideToggleSetting: value array is " +
                outsideToggleSettingArray[0] + outsideToggleSettingArray[1] + outsideToggleSettingArray[2]);

        // Entries 0, 1 and 2 set 0x01, 0x02 and 0x04 in the second sound byte. Example: true,
        // false, true gives 0x05.
        if (deviceMmi.isOutsideToggleSettingAvailable()) {
            if (outsideToggleSettingArray[0]) {
                statusCodeSoundRelated2 += 0x01;
            }

            if (outsideToggleSettingArray[1]) {
                statusCodeSoundRelated2 += 0x02;
            }

            if (outsideToggleSettingArray[2]) {
                statusCodeSoundRelated2 += 0x04;
            }
        }
    }

    /**
     * Set Spatial Audio
     */
    private void setSpatialAudio() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setSpatialAudio:");

        SpatialAudio spatialAudio = deviceMmi.getSpatialAudio().getValue();

        // A missing value logs a warning and leaves 0x08 and 0x10 clear.
        if (spatialAudio == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, getClass().getSimpleName() + " setSpatialAudio: spatialAudio is null.");
            return;
        }
        // spatial Audio
        DeviceMmiConstants nowSpatialAudio = spatialAudio.getSpatialAudio();
        // head tracking
        DeviceMmiConstants nowHeadTracking = spatialAudio.getHeadTracking();

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setSpatialAudio: nowSpatialAudio is " + nowSpatialAudio);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setSpatialAudio: nowHeadTracking is " + nowHeadTracking);

        // Enum identity comparison is enough here; spatial audio and head tracking add 0x08 and
        // 0x10 independently.
        if (nowSpatialAudio == DeviceMmiConstants.SPATIAL_AUDIO_MODE_ON) {
            // Spatial Audio
            statusCodeSoundRelated2 += 0x08;
        }

        if (nowHeadTracking == DeviceMmiConstants.SPATIAL_AUDIO_HEAD_TRACKING_MODE_ON) {
            // Head Tracking
            statusCodeSoundRelated2 += 0x10;
        }

    }

    /**
     * Set Adaptive Anc Status
     */
    private void setAdaptiveANC() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setAdaptiveANC:");

        // adaptive anc
        DeviceMmiConstants adaptiveAnc = deviceMmi.getAdaptiveAnc().getValue();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setAdaptiveANC: nowAdaptiveAnc is " + adaptiveAnc);
        // A null value compares unequal, so an unknown adaptive ANC state adds nothing.
        if (adaptiveAnc == DeviceMmiConstants.ADAPTIVE_ANC_ON) {
            statusCodeSoundRelated2 += 0x20;
        }
    }

    /**
     * Set Maintenance Reminder
     * @param modelId Model Id for saving check
     */
    private void setMaintenanceSetting(DeviceMmiConstants modelId) {
        // Maintenance Reminder
        DataStore dataStore = new DataStore(MyApplication.getAppContext());
        // The reminder flag is read from storage per model id through the application context, not
        // from the device. When it is on, 0x80 is added to the second sound byte.
        boolean nowSetting = dataStore.isMaintenanceReminder(modelId);
        if (nowSetting) {
            statusCodeSoundRelated2 += 0x80;
        }

    }

    /**
     * Set Usage Time to status code.
     * usage time is divided into left or right.
     */
    private void setUsageTime() {
        UsageTime usageTime = deviceMmi.getUsageTime().getValue();
        // A missing UsageTime, side or value keeps the 0 that refresh set, which prints as 000000.
        if (usageTime == null) {
            return;
        }
        if (usageTime.getRight() != null) {
            UsageTime.UsageTimeData usageTimeRight = usageTime.getRight();
            if (usageTimeRight.getUsageTime() != null) {
                // The local variable shares the field's name, so the this. prefix is what makes
                // the assignment reach the field.
                this.usageTimeRight = usageTimeRight.getUsageTime();
            }
        }
        if (usageTime.getLeft() != null) {
            UsageTime.UsageTimeData usageTimeLeft = usageTime.getLeft();
            if (usageTimeLeft.getUsageTime() != null) {
                this.usageTimeLeft = usageTimeLeft.getUsageTime();
            }
        }
    }


    /**
     * Create status code displayed on the menu.
     * @return status code
     */
    private String createStatusCode() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " createStatusCode:");
        // Separators come from string resources, so the exact characters depend on the resource
        // values.
        String hyphen = getString(R.string.hyphen);
        String underBar = getString(R.string.underBar);

        // Byte value is displayed as two digits in Hexadecimal
        String statusCode = String.format("%02X", statusCodePowerRelated) + hyphen +
                String.format("%02X", statusCodeBTConnectionRelated) + hyphen +
                String.format("%02X", statusCodeSoundRelated) + hyphen +
                String.format("%02X", statusCodeOthers) + hyphen +
                String.format("%02X", statusCodeOthers2) + hyphen +
                String.format("%02X", statusCodeSoundRelated2) + hyphen +
                String.format("%02X", statusCodeOthers3);
        // For version 3 or later, the left and then the right usage time follow, each after the
        // underBar resource. Example: a left value of 300 prints 00012C. %06X only pads, so a
        // value above 0xFFFFFF prints more than six digits.
        if (Constants.UnitVersion.VERSION3.getValue() <= deviceMmi.getUnitVersion().getValue()) {
            // Usage time of left and right, six hexadecimal digits each
            statusCode = statusCode + underBar +
                    String.format("%06X", usageTimeLeft) + underBar +
                    String.format("%06X", usageTimeRight);
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " createStatusCode: return " + statusCode);
        return statusCode;
    }

    /**
     * Add demo and exhibit mode of each side to the status code
     * for unit version 3 or later.
     */
    private void setStatusCodeDemoMode() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setStatusCodeDemoMode:");

        // ON and EXHIBIT both set the side's bit in the others byte (left 0x80, right 0x40).
        // EXHIBIT also sets the same bit in the third others byte, so the two bytes together tell
        // the modes apart. Example: left exhibit and right on give 0xC0 in the others byte and
        // 0x80 in the third.
        if (Constants.UnitVersion.VERSION3.getValue() <= deviceMmi.getUnitVersion().getValue()) {
            DeviceMmiConstants demoModeLeft = deviceMmi.getDemoMode(DeviceMmiConstants.DEVICE_LEFT).getValue();
            DeviceMmiConstants demoModeRight = deviceMmi.getDemoMode(DeviceMmiConstants.DEVICE_RIGHT).getValue();
            if (demoModeLeft == DeviceMmiConstants.DEMO_MODE_ON) {
                statusCodeOthers += 0x80;
            }
            if (demoModeLeft == DeviceMmiConstants.DEMO_MODE_EXHIBIT) {
                statusCodeOthers += 0x80;
                statusCodeOthers3 += 0x80;
            }
            if (demoModeRight == DeviceMmiConstants.DEMO_MODE_ON) {
                statusCodeOthers += 0x40;
            }
            if (demoModeRight == DeviceMmiConstants.DEMO_MODE_EXHIBIT) {
                statusCodeOthers += 0x40;
                statusCodeOthers3 += 0x40;
            }
        }
    }

    /**
     * check it need to show repair button display.
     * need check exhibit mode not set
     * @return conditions of repair button is true.
     */
    private boolean isShowRepairButton() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " isShowRepairButton:");

        boolean isShow = false;
        // Shown only for models without exhibition mode at unit version 3 or later, with a partner
        // present and both demo modes known and different. Example: left ON and right OFF shows
        // the button, while equal modes or any null value hide it.
        if (!Constants.hasExhibitionMode(deviceMmi.getModelId().getValue())
                && Constants.UnitVersion.VERSION3.getValue() <= deviceMmi.getUnitVersion().getValue()) {
            DeviceMmiConstants demoModeLeft = deviceMmi.getDemoMode(DeviceMmiConstants.DEVICE_LEFT).getValue();
            DeviceMmiConstants demoModeRight = deviceMmi.getDemoMode(DeviceMmiConstants.DEVICE_RIGHT).getValue();
            if( demoModeLeft != null && demoModeRight != null ){
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " isShowRepairButton: demoModeLeft  = " + demoModeLeft);
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " isShowRepairButton: demoModeRight = " + demoModeRight);
                // left and right demo modes differ
                if( deviceMmi.isPartnerExist() && !demoModeLeft.equals(demoModeRight) ){
                    isShow = true;
                }
            }
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " isShowRepairButton: return was " + isShow);
        return isShow;
    }

    /**
     * Check need display exhibition mode to app.
     * @return if Exhibition Mode is true.
     */
    private boolean isShowExhibitionMode() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " isShowExhibitionMode:");

        boolean isShow = false;
        // True when the model supports exhibition mode, a partner exists and at least one side is
        // in ON or EXHIBIT. This one result gates both the switch and the end-demo button.
        if (Constants.hasExhibitionMode(deviceMmi.getModelId().getValue())  && deviceMmi.isPartnerExist()) {
            DeviceMmiConstants demoModeLeft = deviceMmi.getDemoMode(DeviceMmiConstants.DEVICE_LEFT).getValue();
            DeviceMmiConstants demoModeRight = deviceMmi.getDemoMode(DeviceMmiConstants.DEVICE_RIGHT).getValue();
            if (demoModeLeft == DeviceMmiConstants.DEMO_MODE_ON || demoModeLeft == DeviceMmiConstants.DEMO_MODE_EXHIBIT
                    || demoModeRight == DeviceMmiConstants.DEMO_MODE_ON || demoModeRight == DeviceMmiConstants.DEMO_MODE_EXHIBIT) {
                isShow = true;
            }
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " isShowExhibitionMode: return was " + isShow);
        return isShow;
    }

    /**
     * Exhibition switch On or Off
     * @return Whether switch is on
     */
    private boolean isExhibitionSwitchOn() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " isExhibitionSwitchOn:");

        boolean isExhibitionSwitchOn = false;
        if (Constants.hasExhibitionMode(deviceMmi.getModelId().getValue())) {
            DeviceMmiConstants demoModeLeft = deviceMmi.getDemoMode(DeviceMmiConstants.DEVICE_LEFT).getValue();
            DeviceMmiConstants demoModeRight = deviceMmi.getDemoMode(DeviceMmiConstants.DEVICE_RIGHT).getValue();
            // TWS models need both sides in exhibit mode; other models check only the left value.
            if (Constants.isTws(deviceMmi.getModelId().getValue())) {
                if (demoModeLeft == DeviceMmiConstants.DEMO_MODE_EXHIBIT && demoModeRight == DeviceMmiConstants.DEMO_MODE_EXHIBIT) {
                    isExhibitionSwitchOn = true;
                }
            } else {
                if (demoModeLeft == DeviceMmiConstants.DEMO_MODE_EXHIBIT) {
                    isExhibitionSwitchOn = true;
                }
            }
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " isExhibitionSwitchOn: return was " + isExhibitionSwitchOn);
        return isExhibitionSwitchOn;
    }

    /**
     * Copy strings displayed on the screen to the clipboard.
     */
    public void copyToClipboard() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " copyToClipboard:");
        // Builds title and summary pairs in a fixed order, each separated by line separators. The
        // status code summary gets no trailing separator; a separator is added before the UUID
        // pair only when that pair follows. The rows must already be bound by initView.
        String data = "";
        data += prefModel.getTitle();
        data += NEW_LINE_CHARACTER;
        data += prefModel.getSummary();
        data += NEW_LINE_CHARACTER;
        data += prefPhoneModel.getTitle();
        data += NEW_LINE_CHARACTER;
        data += prefPhoneModel.getSummary();
        data += NEW_LINE_CHARACTER;
        data += prefOSVersion.getTitle();
        data += NEW_LINE_CHARACTER;
        data += prefOSVersion.getSummary();
        data += NEW_LINE_CHARACTER;
        data += prefAppVersion.getTitle();
        data += NEW_LINE_CHARACTER;
        data += prefAppVersion.getSummary();
        data += NEW_LINE_CHARACTER;
        data += prefFwVersion.getTitle();
        data += NEW_LINE_CHARACTER;
        data += prefFwVersion.getSummary();
        data += NEW_LINE_CHARACTER;
        data += prefBDAddress.getTitle();
        data += NEW_LINE_CHARACTER;
        data += prefBDAddress.getSummary();
        data += NEW_LINE_CHARACTER;
        // The hidden connected-devices row is left out, matching what the screen shows.
        if (prefConnectionDevices.isVisible()) {
            data += prefConnectionDevices.getTitle();
            data += NEW_LINE_CHARACTER;
            data += prefConnectionDevices.getSummary();
            data += NEW_LINE_CHARACTER;
        }
        data += prefStatusCode.getTitle();
        data += NEW_LINE_CHARACTER;
        data += prefStatusCode.getSummary();

        // The UUID pair is included under the same red-law condition that makes its row visible in
        // refresh.
        if (Constants.isNeedRedLawActionModel(deviceMmi.getModelId().getValue())) {
            data += NEW_LINE_CHARACTER;
            data += prefAppUuid.getTitle();
            data += NEW_LINE_CHARACTER;
            data += prefAppUuid.getSummary();
        }

        // Without a context nothing is copied, only logged. The clip carries an empty label.
        if (getContext() != null) {
            ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setPrimaryClip(ClipData.newPlainText("", data));
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " copyToClipboard: Context was null");
        }
    }

    /**
     * Set Observer.
     */
    private void setObserver() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setObserver:");

        // The fragment is the lifecycle owner, so LiveData stops delivering once it is destroyed
        // and delivers the latest value when it becomes active again, which can trigger refresh. A
        // null firmware version is ignored.
        this.deviceMmi.getFwVersion().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String fwVersion) {
                if (fwVersion != null) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ProductInquiriesFragmentZui fwGet:");
                    refresh();
                }
            }
        });

        deviceMmi.getBattery(DeviceMmiConstants.DEVICE_LEFT).observe(this,new Observer<Integer>() {
            @Override
            public void onChanged(Integer battery) {
                // Only a negative battery level, which the log treats as that side disconnecting,
                // triggers refresh; ordinary level changes do not.
                if(battery != null && battery < 0){
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ProductInquiriesFragmentZui disconnected left device:");
                    refresh();
                }
            }
        });
        deviceMmi.getBattery(DeviceMmiConstants.DEVICE_RIGHT).observe(this,new Observer<Integer>() {
            @Override
            public void onChanged(Integer battery) {
                if(battery != null && battery < 0){
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ProductInquiriesFragmentZui disconnected right device:");
                    refresh();
                }
            }
        });

        // Registered under the same condition as the connected-devices row. A null or empty list
        // is ignored, so the row keeps its previous text.
        if (Constants.hasVoiceGuidanceCustomize(deviceMmi.getModelId().getValue())) {
            deviceMmi.getConnectedDevices().observe(this,new Observer<List<String>>() {
                @Override
                public void onChanged(List<String> connectedDevices) {
                    if(connectedDevices != null && connectedDevices.size() > 0){
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ProductInquiriesFragmentZui ConnectedDevices changed:");
                        refresh();
                    }
                }
            });
        }

        // Demo-mode observers refresh on every change, including null, so the controls and status
        // bits follow the device. The unit-version condition matches setStatusCodeDemoMode.
        if (Constants.UnitVersion.VERSION3.getValue() <= deviceMmi.getUnitVersion().getValue()) {
            // demo mode.
            deviceMmi.getDemoMode(DeviceMmiConstants.DEVICE_LEFT).observe(this,new Observer<DeviceMmiConstants>() {
                @Override
                public void onChanged(DeviceMmiConstants demoMode) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ProductInquiriesFragmentZui left device demoMode changed:");
                    refresh();
                }
            });
            deviceMmi.getDemoMode(DeviceMmiConstants.DEVICE_RIGHT).observe(this,new Observer<DeviceMmiConstants>() {
                @Override
                public void onChanged(DeviceMmiConstants demoMode) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ProductInquiriesFragmentZui right device demoMode changed:");
                    refresh();
                }
            });
        }
    }

    /**
     * Show board and mesh type dialog.
     */
    private void showBoardAndMeshTypeDialog(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " showBoardAndMeshTypeDialog(): ");
        FragmentActivity activity = getActivity();
        // When the fragment is detached, only a warning is logged. The message is a heading
        // string, a newline and the text from getMeshAndBoardInfoString.
        if (activity != null) {
            String boardAndMeshTypeInfoMessage = getString(R.string.id_02870) + "\n" + getMeshAndBoardInfoString();
            // The empty title, a positive button with no listener that only dismisses, and
            // setCancelable(false) leave that button as the only way to close the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AlertDialogStyle)
                    .setTitle("")
                    .setMessage(boardAndMeshTypeInfoMessage)
                    .setPositiveButton(R.string.id_00022, null)
                    .setCancelable(false);
            AlertDialog dialog = builder.show();
            // The message view exists only after show(), which is why centering follows it.
            // findViewById may return null, which is checked.
            TextView message = dialog.findViewById(android.R.id.message);
            if (message != null) {
                message.setGravity(Gravity.CENTER);
            }
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, getClass().getSimpleName() + " showBoardAndMeshTypeDialog(): activity is null.");
        }
    }

    /**
     * Get board and mesh type string.
     * @return board and mesh type string to display.
     */
    private String getMeshAndBoardInfoString(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getMeshString(): ");
        String boardAndMeshInfo = "";
        // Left part: nothing when the board value is null. For BOARD_INFO_NONE, the text depends
        // on whether the left firmware version equals "00.00". Otherwise the board text is
        // followed by the mesh text when the mesh type is known.
        if (deviceMmi.getChangeMeshBoardLeft().getValue() != null) {
            int boardInfoLeft = deviceMmi.getChangeMeshBoardLeft().getValue().getInt();
            if (DeviceMmiConstants.BOARD_INFO_NONE.getInt() == boardInfoLeft){
                // Mesh not available.
                if (this.deviceMmi.getLeftFwVersion().equals("00.00")){
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getMeshString() : boardLeft is BOARD_INFO_NONE.");
                    boardAndMeshInfo += getString(R.string.id_02877);
                } else {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getMeshString(): mesh not available.");
                    boardAndMeshInfo += "0A";
                }
            } else {
                // set left BoardInfo
                boardAndMeshInfo += getBoardInfoString(boardInfoLeft);
                // set left meshType
                if (deviceMmi.getMeshTypeLeft().getValue() != null) {
                    boardAndMeshInfo += getMeshInfoString(deviceMmi.getMeshTypeLeft().getValue());
                }
            }
        }

        // set right
        boardAndMeshInfo += getString(R.string.id_02874) + "  ";
        // The right part always follows the separator string and two spaces appended just above,
        // even when the left part is empty, and uses the same rules with the right values.
        // Example: left MP2 with a new mesh gives the MP2 text and the new-mesh text, then the
        // separator, then the right part.
        if (deviceMmi.getChangeMeshBoardRight().getValue() != null) {
            int boardInfoRight = deviceMmi.getChangeMeshBoardRight().getValue().getInt();
            if (DeviceMmiConstants.BOARD_INFO_NONE.getInt() == boardInfoRight){
                // Mesh not available.
                if (this.deviceMmi.getRightFwVersion().equals("00.00")){
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getMeshString() : boardRight is BOARD_INFO_NONE.");
                    boardAndMeshInfo += getString(R.string.id_02877);
                } else {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getMeshString(): mesh not available.");
                    boardAndMeshInfo += "0A";
                }
            } else {
                // set right BoardInfo
                boardAndMeshInfo += getBoardInfoString(boardInfoRight);
                // set right meshType
                if (deviceMmi.getMeshTypeRight().getValue() != null) {
                    boardAndMeshInfo += getMeshInfoString(deviceMmi.getMeshTypeRight().getValue());
                }
            }
        }
        return boardAndMeshInfo;
    }

    /**
     * Get board info string.
     * @param boardInfo board info that retrieved from device.
     * @return String to display
     */
    private String getBoardInfoString(int boardInfo){
        // Unmatched values give an empty string. BOARD_INFO_NONE never reaches here, because the
        // caller handles it first.
        String boardInfoString = "";
        if( DeviceMmiConstants.BOARD_INFO_MP1.getInt() == boardInfo) {
            boardInfoString = getString(R.string.id_02871);
        } else if( DeviceMmiConstants.BOARD_INFO_MP2.getInt() == boardInfo) {
            boardInfoString = getString(R.string.id_02872);
        } else if( DeviceMmiConstants.BOARD_INFO_MP3.getInt() == boardInfo) {
            boardInfoString = getString(R.string.id_02873);
        }
        return boardInfoString;
    }

    /**
     * Get mesh info string.
     * @param meshInfo mesh info that retrieved from device.
     * @return String to display
     */
    private String getMeshInfoString(int meshInfo){
        // Mesh values other than OLD and NEW give an empty string, so nothing is appended after
        // the board text.
        String meshInfoString = "";
        if (DeviceMmiConstants.MESH_TYPE_OLD.getInt() == meshInfo){
            meshInfoString = getString(R.string.id_02875);
        } else if (DeviceMmiConstants.MESH_TYPE_NEW.getInt() == meshInfo){
            meshInfoString = getString(R.string.id_02876);
        }
        return meshInfoString;
    }
}
