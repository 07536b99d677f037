/*
 * Runs the connection-mode settings screen, where the user picks between a sound-quality codec
 * mode and a connection-priority codec mode on the selected headset, plus an LDAC toggle on models
 * that support it. onActivityCreated checks Bluetooth permission and the selected device, then
 * captures the shared deviceMmi, LDAC support, the codec LiveData and the multipoint type. onStart
 * binds the views from the host activity, and onResume attaches the click and toggle listeners and
 * calls refresh, which re-observes the codec LiveData and lays out the controls. A tap on a radio
 * button or the toggle passes the partner check, then a confirm dialog chosen by
 * showChangeModeInfoDialog, then showChangingDialog, which writes the new mode and waits for a
 * reconnect before refreshing and perhaps showing a follow-up dialog. The isChanging flag blocks
 * new requests while one is pending, and isShowDIA013 carries the dialog choice through to the
 * reconnect handler.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.zui.view.SelectDeviceActivityZui;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.ui.manager.ChangingIndicatorManager;
import com.zennolor.audioconnect.util.MyLogger;

public class ConnectionModeFragmentZui extends Fragment {

    /**
     * Each constant selects a message body in getChangeModeInfoMessage. DIA074 is also the
     * fallback when no other case applies.
     */
    private enum ConfirmDialogType {
        DIA074, DIA075, DIA106, DIA108, DIA140
    }

    /**
     * Opacity levels used by initViewDisableItem: 1.0 draws the LDAC controls fully, and 0.3 dims
     * them while a connection-priority mode is active.
     */
    private final static float ALPHA_ENABLE = 1.0f;
    private final static float ALPHA_DISABLE = 0.3f;

    /**
     * These view fields stay null until getViewItem runs in onStart. They are found on the host
     * activity, not through the fragment's own inflated view.
     */
    private RadioButton radioButtonCodecSound;
    private RadioButton radioButtonCodecConnection;
    private SwitchCompat toggleSwitchLdac;
    private TextView ldacDescription;
    private TextView ldacOnDescription;
    private TextView codecConnectionDescription;
    private View viewGroupSmooth;
    private TextView CodecModeDescription;
    private TextView textViewLEADescription;

    /**
     * Set in onActivityCreated before the permission check, so it is available to
     * startSettingActivity and the follow-up dialogs even when the rest of setup returned early.
     */
    private BaseActivity baseActivity;
    /**
     * Holds the most recently built confirm or follow-up dialog. Each show method overwrites it,
     * so onDestroy can only dismiss the latest one.
     */
    private AlertDialog dialog;
    private DataStore dataStore;

    /**
     * The device's current codec mode. It is replaced in refresh whenever deviceMmi is read again,
     * and every layout decision reads its current value.
     */
    private MutableLiveData<DeviceMmiConstants> a2dpOptionCodec;
    /**
     * Filled in refresh; read by initViewDisableItem, showChangeModeInfoDialog and
     * showDialogAfterSetting, each of which treats a null value as unknown.
     */
    private MutableLiveData<Integer> multiPointSetting;
    /**
     * Derived from the model id in onActivityCreated; it stays null if deviceMmi was missing at
     * that point.
     */
    private Constants.MultiPointTypeEnum multiPointType;

    /**
     * True from the moment a change is requested until it is cancelled, acknowledged in the
     * device-taking dialog, or ends in a reconnect. Every listener returns at once while it is
     * set.
     */
    private boolean isChanging = false;
    private boolean hasLdac = false;
    private boolean hasSmooth = false;
    /**
     * False only when LDAC priority is requested on a model with a multipoint type other than
     * NONE. It is passed to the changing indicator, and after a reconnect a false value triggers
     * showDialogAfterSetting and is then reset to true.
     */
    private Boolean isShowDIA013;

    /**
     * Shown instead of any change flow when deviceMmi reports no partner. Kept separately from
     * dialog so both can be dismissed in onDestroy.
     */
    private AlertDialog deviceTakingDialog = null;

    private DeviceMmi deviceMmi;

    public static Fragment getInstance() {
        return new ConnectionModeFragmentZui();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching to the container; the fragment manager attaches
        // it, which is what lets getViewItem later find these views through the activity.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView:" );
        return inflater.inflate(R.layout.fragment_connection_mode_zui, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onActivityCreated:" );
        super.onActivityCreated(savedInstanceState);

        // The stored mode-changing flag is reset at creation, so only a change started during this
        // fragment's life is seen by onDestroy.
        dataStore = new DataStore(getContext());
        dataStore.setModeChanging(false);

        baseActivity = (BaseActivity) getActivity();
        isShowDIA013 = true;

        // Without Bluetooth permission setup stops here, leaving deviceMmi, a2dpOptionCodec and
        // multiPointType unset; refresh then returns early for the same reason.
        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onActivityCreated: Bluetooth Permission was denied.");
            return;
        }
        // When no device address is selected, the device selection screen is started in a new task
        // and the host activity is closed, so nothing below runs.
        if ("".equals(DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress())) {
            Intent intent = new Intent(baseActivity, SelectDeviceActivityZui.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            baseActivity.startActivityAssumedAsync(intent, baseActivity);
            baseActivity.finish();
            return;
        }
        // deviceMmi must be read before isHasLdac, which takes the model id from it; with a null
        // deviceMmi hasLdac keeps its default of false.
        deviceMmi = DeviceManager.getInstance().getDeviceMmi();

        isHasLdac();
        isHasSmooth();

        // If deviceMmi is null here, a2dpOptionCodec stays null until refresh finds a device
        // instance.
        if (deviceMmi != null) {
            a2dpOptionCodec = deviceMmi.getA2dpOptionCodec();
            multiPointType = Constants.getMultiPointType(deviceMmi.getModelId().getValue());
        }

    }

    @Override
    public void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStart:" );
        super.onStart();
        // Views are bound in onStart because onResume dereferences radioButtonCodecSound and the
        // other fields straight away.
        getViewItem();
    }

    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume:" );
        super.onResume();

        // Both radio buttons share one rule: ignore the tap while a change is pending or no device
        // exists, and show the device-taking dialog when deviceMmi reports no partner.
        radioButtonCodecSound.setOnClickListener(v -> {
            if (isChanging || deviceMmi == null) {
                return;
            }
            if (deviceMmi.isPartnerExist()) {
                onClickConnectionModeSound();
            } else {
                createDeviceTakingDialog();
            }
        });
        radioButtonCodecConnection.setOnClickListener(v -> {
            if (isChanging || deviceMmi == null) {
                return;
            }
            if (deviceMmi.isPartnerExist()) {
                onClickConnectionModeConnection();
            } else {
                createDeviceTakingDialog();
            }
        });
        // isHasSmooth always sets hasSmooth to false, so this group is always hidden.
        if (hasSmooth) {
            viewGroupSmooth.setVisibility(View.VISIBLE);
        } else {
            viewGroupSmooth.setVisibility(View.GONE);
        }

        // refresh rebinds deviceMmi, the codec observer and the multipoint setting before the LDAC
        // listener below reads them.
        refresh();

        if (hasLdac) {
            // Any change of the toggle's checked state runs this listener, including setChecked
            // calls from updateCodecChecks; callers that revert the toggle keep isChanging true
            // until afterwards so the revert is ignored here.
            toggleSwitchLdac.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChanging) {
                    return;
                }
                // Set before the partner check, so on the no-partner path the flag stays true
                // until the device-taking dialog's OK button clears it.
                isChanging = true;
                if (deviceMmi.isPartnerExist()) {
                    // The new checked state picks the target: checked requests LDAC priority,
                    // unchecked requests sound-quality priority. The toggle is only enabled in the
                    // two sound modes, so these are the only targets from this path.
                    DeviceMmiConstants codecMode = DeviceMmiConstants.A2DP_CODEC_MODE_LDAC_PRIORITY;
                    if (!toggleSwitchLdac.isChecked()) {
                        codecMode = DeviceMmiConstants.A2DP_CODEC_MODE_SOUND_QUALITY_PRIORITY;
                    }
                    showChangeModeInfoDialog(codecMode);
                } else {
                    createDeviceTakingDialog();
                }
            });
        }
    }

    @Override
    public void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onPause:" );
        super.onPause();

    }

    @Override
    public void onStop() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStop:" );
        super.onStop();
    }

    @Override
    public void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onDestroy:" );
        super.onDestroy();

        // Both dialogs are dismissed so none stays attached to the activity being destroyed.
        if (dialog != null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ConnectionModeFragment onDestroy: dialog killed");
            dialog.dismiss();
            dialog = null;
        }
        dismissDeviceTalkingDialog();

        // A mode change still marked as running when the fragment goes away clears the flag and,
        // if Bluetooth permission is still granted, drops the shared deviceMmi through
        // clearDeviceMmi.
        if (dataStore.isModeChanging()) {
            dataStore.setModeChanging(false);
            if (!PermissionManager.getInstance().isBluetoothPermission()) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onDestroy: Bluetooth Permission was denied.");
                return;
            }
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ConnectionModeFragment onDestroy : action of connecting mode change was executed, but this app task killed, so cleared deviceMmi instance.");
            DeviceManager.getInstance().clearDeviceMmi();
        }
    }

    private void refresh() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ConnectionModeFragment refresh(): ");

        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " refresh(): Bluetooth Permission was denied.");
            return;
        }
        // The address is only used in the log line below.
        String selectedLBluetoothAddress = DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress();
        // deviceMmi is read again on every refresh, so after a reconnect the fragment works with
        // whatever instance DeviceManager now holds.
        deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        if (deviceMmi == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ConnectionModeFragment refresh(): deviceMmi is null " +
                    "BDAddress = " + (selectedLBluetoothAddress.isEmpty() ? "Empty" : selectedLBluetoothAddress));

            return;
        }

        // The previous LiveData may belong to an earlier deviceMmi; its observers are tied to the
        // view lifecycle owner and are dropped before the new one is observed.
        if (a2dpOptionCodec != null) {
            a2dpOptionCodec.removeObservers(getViewLifecycleOwner());
        }
        a2dpOptionCodec = deviceMmi.getA2dpOptionCodec();
        // Earlier observers are removed above, so only one observer is registered at a time.
        a2dpOptionCodec.observe(getViewLifecycleOwner(), deviceMmiConstants -> {
            // A null codec value is ignored, so the radio buttons keep their last state until a
            // mode is known.
            if (deviceMmiConstants != null) {
                updateCodecChecks(deviceMmiConstants);
            }
        });
        multiPointSetting = deviceMmi.getMultiPointSetting();

        // Texts are set first, then visibility, then enabled state and opacity; the last two read
        // the codec value from the LiveData just bound above.
        initText();

        initViewShowItem();
        initViewDisableItem();
    }

    /**
     * Function to judge whether LDAC codec is supported
     */
    private void isHasLdac() {
        // hasLdac is only written when the model id and its value are both present; otherwise it
        // keeps its earlier value.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ConnectionModeFragment isHasLdac(): ");
        if (deviceMmi != null && deviceMmi.getModelId() != null && deviceMmi.getModelId().getValue() != null) {
            hasLdac = Constants.hasCodecLDAC(deviceMmi.getModelId().getValue());
        }
    }

    /**
     * Function to judge whether Smooth is supported
     */
    private void isHasSmooth() {
        // The flag is forced to false here, which makes onResume hide the smooth group on every
        // model.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ConnectionModeFragment isHasSmooth(): ");
        hasSmooth = false;
    }

    /**
     * Function that acquires each View object and sets it to a member variable
     */
    private void getViewItem() {
        // If the host activity is gone, the fields keep their previous values, which are null on a
        // first start.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ConnectionModeFragment getViewItem(): ");
        AppCompatActivity connectionModeFragment = (AppCompatActivity) getActivity();
        if (connectionModeFragment != null) {
            radioButtonCodecSound = connectionModeFragment.findViewById(R.id.radioButtonCodecSound);
            radioButtonCodecConnection = connectionModeFragment.findViewById(R.id.radioButtonCodecConnection);
            toggleSwitchLdac = connectionModeFragment.findViewById(R.id.toggleSwitchLdac);
            ldacDescription = connectionModeFragment.findViewById(R.id.ldacDescription);
            ldacOnDescription = connectionModeFragment.findViewById(R.id.ldacOnDescription);
            codecConnectionDescription = connectionModeFragment.findViewById(R.id.codecConnectionDescription);
            viewGroupSmooth = connectionModeFragment.findViewById(R.id.viewGroupSmooth);
            CodecModeDescription = connectionModeFragment.findViewById(R.id.CodecModeDescription);
            textViewLEADescription = connectionModeFragment.findViewById(R.id.textViewLEADescription);
        }
    }

    /**
     * Function that sets the item to display to VISIBLE
     */
    private void initViewShowItem() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ConnectionModeFragment initViewShowItem(): ");
        // On LDAC models the toggle and its description are shown and the LDAC-on note is hidden,
        // then shown again only when the current mode includes LDAC (LDAC priority or connection
        // priority with LDAC only).
        if (hasLdac) {
            // device has LDAC
            toggleSwitchLdac.setVisibility(View.VISIBLE);
            ldacDescription.setVisibility(View.VISIBLE);
            ldacOnDescription.setVisibility(View.GONE); //Initial display should be hidden

            DeviceMmiConstants codecOption = a2dpOptionCodec.getValue();

            if (DeviceMmiConstants.A2DP_CODEC_MODE_LDAC_PRIORITY.equals(codecOption)
                || DeviceMmiConstants.A2DP_CODEC_MODE_CONNECTION_PRIORITY_SETTING_ONLY_LDAC.equals(codecOption)) {
                // codec option with LDAC
                CodecModeDescription.setText(R.string.id_02225);
                // Example: codec value A2DP_CODEC_MODE_CONNECTION_PRIORITY_SETTING_ONLY_LDAC sets
                // the LDAC description text and shows the note even though the connection radio
                // button is the one checked.
                ldacOnDescription.setVisibility(View.VISIBLE);
            }

        } else {
            // devices that does not has LDAC
            toggleSwitchLdac.setVisibility(View.GONE);
            ldacDescription.setVisibility(View.GONE);
            ldacOnDescription.setVisibility(View.GONE);
        }

        // The LE audio note is only ever made visible here, when the setting is known and equals
        // LE_AUDIO_SETTING_ON; this method never hides it.
        if (null != deviceMmi.getLeAudioSetting().getValue()) {
            if (DeviceMmiConstants.LE_AUDIO_SETTING_ON.getInt() == deviceMmi.getLeAudioSetting().getValue()) {
                textViewLEADescription.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Function to set the description of the codec switch item
     */
    private void initText() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ConnectionModeFragment initViewShowItem(): ");
        // The LDAC description is the two strings joined with no separator between them.
        String HiRes = getString(R.string.id_00988);
        String monoVideoBuffer = getString(R.string.id_01475);
        String highSpecifications = HiRes + monoVideoBuffer;

        ldacDescription.setText(highSpecifications);
        codecConnectionDescription.setText(R.string.id_01476);
    }

    /**
     * Function that disable the item by changing the opacity
     */
    private void initViewDisableItem() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ConnectionModeFragment initViewDisableItem(): ");
        // Only LDAC models change state here; the connection-priority modes disable and dim the
        // LDAC controls, while the sound modes restore full opacity.
        if (hasLdac) {
            DeviceMmiConstants codecOption = a2dpOptionCodec.getValue();

            if (DeviceMmiConstants.A2DP_CODEC_MODE_CONNECTION_PRIORITY.equals(codecOption)
                || DeviceMmiConstants.A2DP_CODEC_MODE_CONNECTION_PRIORITY_SETTING_ONLY_LDAC.equals(codecOption)) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ConnectionModeFragment initViewDisableItem(): " +
                        "connection priority");
                // codec option is CONNECTION_PRIORITY
                toggleSwitchLdac.setEnabled(false);
                ldacDescription.setEnabled(false);

                toggleSwitchLdac.setAlpha(ALPHA_DISABLE);
                ldacDescription.setAlpha(ALPHA_DISABLE);
                ldacOnDescription.setAlpha(ALPHA_DISABLE);
                // Copying the toggle's text colours keeps the description's colour in step with
                // the toggle's state.
                ldacDescription.setTextColor(toggleSwitchLdac.getTextColors());

            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ConnectionModeFragment initViewDisableItem(): " +
                        "sound quality priority");
                // codec option is SOUND_PRIORITY or LDAC_PRIORITY
                toggleSwitchLdac.setAlpha(ALPHA_ENABLE);
                ldacDescription.setAlpha(ALPHA_ENABLE);
                ldacOnDescription.setAlpha(ALPHA_ENABLE);

                // The LDAC-on note gets the id_02222 text only when multipoint is known to be off
                // and the music/video buffer setting is known and not the video value. Example:
                // multipoint off and buffer unknown leaves the note's text unchanged.
                if (multiPointSetting.getValue() != null
                        && DeviceMmiConstants.MULTI_POINT_OFF.getInt() == multiPointSetting.getValue()) {

                    MutableLiveData<Integer> videoBuffer = deviceMmi.getMusicVideoBufferSetting();

                    if (videoBuffer.getValue() != null &&
                            videoBuffer.getValue() != DeviceMmiConstants.MUSIC_VIDEO_BUFFER_VIDEO.getInt()) {
                        ldacOnDescription.setText(R.string.id_02222);
                    }

                }
            }

        }
    }

    /**
     * Function to set items related to codec switching
     */
    private void onClickConnectionModeSound() {
        // Codec values are enum constants, so == compares identity. Tapping sound while a sound
        // mode is already set does nothing; a null value matches neither case and goes on to
        // request a change.
        if (a2dpOptionCodec.getValue() == DeviceMmiConstants.A2DP_CODEC_MODE_SOUND_QUALITY_PRIORITY
            || a2dpOptionCodec.getValue() == DeviceMmiConstants.A2DP_CODEC_MODE_LDAC_PRIORITY) {
            return;
        }

        // Set before the dialog so further taps are ignored until the dialog's cancel button, the
        // device-taking OK or a reconnect clears it.
        isChanging = true;

        // The toggle decides which sound mode is requested. Example: the current mode is
        // connection priority with LDAC only and the toggle is checked, so LDAC priority is
        // requested.
        DeviceMmiConstants codecMode = DeviceMmiConstants.A2DP_CODEC_MODE_SOUND_QUALITY_PRIORITY;
        if (hasLdac && toggleSwitchLdac.isChecked()) {
            codecMode = DeviceMmiConstants.A2DP_CODEC_MODE_LDAC_PRIORITY;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ConnectionModeFragment onClickConnectionModeSound(): " + codecMode);
        showChangeModeInfoDialog(codecMode);

    }

    /**
     * Function to set items related to codec switching
     */
    private void onClickConnectionModeConnection() {
        //Cancel operation if already there is a connection-priority setting
        if (deviceMmi.getA2dpOptionCodec().getValue() == DeviceMmiConstants.A2DP_CODEC_MODE_CONNECTION_PRIORITY
                || a2dpOptionCodec.getValue() == DeviceMmiConstants.A2DP_CODEC_MODE_CONNECTION_PRIORITY_SETTING_ONLY_LDAC) {
            // The check reads the codec from deviceMmi and from the field; after refresh both
            // refer to the same LiveData.
            return;
        }

        isChanging = true;

        // Mirrors the sound path: a checked toggle on an LDAC model asks for connection priority
        // with LDAC only, otherwise plain connection priority.
        DeviceMmiConstants codecMode = DeviceMmiConstants.A2DP_CODEC_MODE_CONNECTION_PRIORITY;
        if (hasLdac && toggleSwitchLdac.isChecked()) {
            codecMode = DeviceMmiConstants.A2DP_CODEC_MODE_CONNECTION_PRIORITY_SETTING_ONLY_LDAC;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ConnectionModeFragment onClickConnectionModeConnection(): " + codecMode);
        showChangeModeInfoDialog(codecMode);
    }


    /**
     * Picks a confirm message for the requested mode, shows it as a non-cancelable dialog, and on
     * OK hands the mode to showChangingDialog. Example: LDAC model, multipoint type not NONE, LDAC
     * and multipoint can coexist, LDAC priority requested, multipoint set to triple gives DIA108
     * and clears isShowDIA013; the same case with another known multipoint value gives DIA106.
     * Without coexistence, LDAC priority with multipoint on gives DIA075, otherwise DIA074. Any
     * mode other than LDAC priority gives DIA074 and keeps isShowDIA013 true.
     */
    private void showChangeModeInfoDialog(DeviceMmiConstants newCodecMode) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ConnectionModeFragment showChangeModeInfoDialog(): " + newCodecMode);

        // Reset on every call, so only the current request decides whether the follow-up dialog
        // appears after reconnect.
        isShowDIA013 = true;
        ConfirmDialogType dialogType = null;

        if (getActivity() != null) {
            AlertDialog.Builder changeModeInfoDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ConnectionModeFragment showChangeModeInfoDialog(): " + "hasLdac was" + hasLdac);
            if (hasLdac) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ConnectionModeFragment showChangeModeInfoDialog(): " + "LDAC compatible model.");
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ConnectionModeFragment showChangeModeInfoDialog(): " + "MultiPointType was " + multiPointType);
                if (multiPointType != Constants.MultiPointTypeEnum.NONE) {
                    //There is multipoint
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ConnectionModeFragment showChangeModeInfoDialog(): " + "isCoexistLDACandMultiAvailable was " + deviceMmi.isCoexistLDACandMultiAvailable());
                    if (deviceMmi.isCoexistLDACandMultiAvailable()) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ConnectionModeFragment showChangeModeInfoDialog(): " +
                                "change optionCodecs was " + newCodecMode);
                        //If LDAC can be used with multipoint
                        if (newCodecMode == DeviceMmiConstants.A2DP_CODEC_MODE_LDAC_PRIORITY) {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ConnectionModeFragment showChangeModeInfoDialog(): " +
                                    "change optionCodecs was A2DP_CODEC_MODE_LDAC_PRIORITY.");
                            // DIA106, 108
                            isShowDIA013 = false;
                            // With an unknown multipoint setting no type is chosen here and the
                            // DIA074 fallback applies, yet isShowDIA013 stays false.
                            if (multiPointSetting.getValue() != null) {
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ConnectionModeFragment showChangeModeInfoDialog(): " +
                                        "multiPointSetting was " + multiPointSetting.getValue());
                                if (DeviceMmiConstants.MULTI_POINT_TRIPLE.getInt() == multiPointSetting.getValue()) {
                                    // DIA108
                                    dialogType = ConfirmDialogType.DIA108;
                                } else {
                                    // DIA106
                                    dialogType = ConfirmDialogType.DIA106;
                                }
                            }
                        } else {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ConnectionModeFragment showChangeModeInfoDialog(): " +
                                    "change optionCodecs was not A2DP_CODEC_MODE_LDAC_PRIORITY.");
                            dialogType = ConfirmDialogType.DIA074;
                        }
                    } else {
                        //If LDAC cannot be used with multipoint
                        if (newCodecMode == DeviceMmiConstants.A2DP_CODEC_MODE_LDAC_PRIORITY) {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ConnectionModeFragment showChangeModeInfoDialog(): " +
                                    "change optionCodecs was A2DP_CODEC_MODE_LDAC_PRIORITY.");
                            // DIA074, 075
                            isShowDIA013 = false;
                            if (multiPointSetting.getValue() != null
                                && DeviceMmiConstants.MULTI_POINT_ON.getInt() == multiPointSetting.getValue()) {
                                // DIA075
                                dialogType = ConfirmDialogType.DIA075;
                            } else {
                                dialogType = ConfirmDialogType.DIA074;
                            }
                        } else {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ConnectionModeFragment showChangeModeInfoDialog(): " +
                                    "change optionCodecs was not A2DP_CODEC_MODE_LDAC_PRIORITY.");
                            dialogType = ConfirmDialogType.DIA074;
                        }
                    }
                }

                // This check runs for every LDAC model, whatever the multipoint branch chose, so a
                // unit at version 4 or later with Dolby Atmos and spatial audio on replaces the
                // earlier choice with DIA140 when LDAC priority is requested.
                if (Constants.UnitVersion.VERSION4.getValue() <= deviceMmi.getUnitVersion().getValue() && newCodecMode == DeviceMmiConstants.A2DP_CODEC_MODE_LDAC_PRIORITY) {
                    DeviceMmiConstants spatialAudioMode = deviceMmi.getSpatialAudio().getValue().getSpatialAudio();
                    if (Constants.hasDolbyAtmos(deviceMmi.getModelId().getValue())
                        && spatialAudioMode == DeviceMmiConstants.SPATIAL_AUDIO_MODE_ON) {
                        // DIA140
                        dialogType = ConfirmDialogType.DIA140;
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ConnectionModeFragment showChangeModeInfoDialog(): " +
                                "dialogType was null, DIA140");
                    }
                }
            }
            // Reached for models without LDAC, for multipoint type NONE, and for an unknown
            // multipoint setting in the coexist branch.
            if (dialogType == null) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ConnectionModeFragment showChangeModeInfoDialog(): " +
                        "dialogType was null, DIA074");
                dialogType = ConfirmDialogType.DIA074;
            }

            changeModeInfoDialog.setMessage(getChangeModeInfoMessage(dialogType));

            DeviceMmiConstants finalCodecMode = newCodecMode;
            changeModeInfoDialog.setPositiveButton(R.string.button_ok, (dialog, which) -> {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ConnectionModeFragment showChangeModeInfoDialog(): change");
                // The partner is checked again because it may have gone away while the dialog was
                // open; isChanging stays true on both paths until reconnect or the device-taking
                // OK.
                if (deviceMmi.isPartnerExist()) {
                    showChangingDialog(finalCodecMode);
                } else {
                    createDeviceTakingDialog();
                }
            });

            changeModeInfoDialog.setNegativeButton(R.string.button_cancel, (dialog, which) -> {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ConnectionModeFragment showChangeModeInfoDialog(): " +
                        "canceled");
                // The radio buttons and toggle are put back to the device's current mode before
                // isChanging is cleared, so the toggle listener ignores the revert.
                if (a2dpOptionCodec != null && a2dpOptionCodec.getValue() != null) {
                    updateCodecChecks(a2dpOptionCodec.getValue());
                }
                isChanging = false;
            });
            // Not cancelable, so one of the two buttons always runs and decides what happens to
            // isChanging.
            changeModeInfoDialog.setCancelable(false);
            dialog = changeModeInfoDialog.create();
            dialog.show();

        }
    }

    /**
     * All four message variants are built before the switch, and one is returned. liveStreamMode
     * is the shared tail of the DIA106, DIA108 and DIA140 texts; DIA075 uses its own three-part
     * text, and DIA074 or any other value uses the single id_01472 string.
     */
    private String getChangeModeInfoMessage(ConfirmDialogType dialogType) {

        String message;
        String readAudioBuffering
                = getString(R.string.id_02174) + getString(R.string.id_01473) + "\n\n"
                + getString(R.string.id_02174) + getString(R.string.id_02175) + "\n\n"
                + getString(R.string.id_00988) + getString(R.string.id_01472);

        String liveStreamMode = getString(R.string.id_02221) + "\n\n"
                + getString(R.string.id_00988) + getString(R.string.id_01472);

        String rebootApp = getString(R.string.id_02667) + "\n\n" +
                liveStreamMode;

        String spatializerInfo = getString(R.string.id_02893) + "\n\n" +
                liveStreamMode;

        switch (dialogType) {
            case DIA075:
                // show DIA075
                message = readAudioBuffering;
                break;
            case DIA106:
                message = liveStreamMode;
                break;
            case DIA108:
                message = rebootApp;
                break;
            case DIA140:
                message = spatializerInfo;
                break;
            case DIA074:
            default:
                message = getString(R.string.id_01472);
                break;
        }
        return message;
    }

    /**
     * Shows the changing indicator, waits for its reconnect report and then writes the new mode to
     * deviceMmi. Nothing happens if the fragment is no longer attached to an activity.
     */
    private void showChangingDialog(DeviceMmiConstants newCodecMode) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ConnectionModeFragmentZui showChangingDialog(): ");
        if (getActivity() != null) {
            ChangingIndicatorManager changingIndicatorManager = new ChangingIndicatorManager(baseActivity, getContext());
            // The second argument tells the indicator whether DIA013 belongs in its flow; it is
            // false exactly when a follow-up dialog is planned below.
            changingIndicatorManager.showChangingDialog(getActivity(), isShowDIA013, false);
            changingIndicatorManager.isReConnected.observe(getViewLifecycleOwner(), isReConnected -> {
                // Only an explicit true counts as reconnected; null or false leaves isChanging
                // set.
                if (isReConnected != null && isReConnected.equals(true)) {
                    isChanging = false;
                    // refresh runs first so showDialogAfterSetting reads the multipoint setting
                    // from the LiveData it has just rebound.
                    refresh();
                    if (!isShowDIA013) {
                        showDialogAfterSetting();
                        isShowDIA013 = true;
                    }
                }
            });

            // The write happens after the observer is registered, with the new mode captured when
            // the confirm dialog was built.
            deviceMmi.setA2dpOptionCodec(newCodecMode);
        }
    }

    /**
     * Chooses a follow-up dialog after an LDAC change on a model with a multipoint type other than
     * NONE. Without coexistence DIA118 is shown. With coexistence on OVH headphones, multipoint
     * off gives DIA118, on gives DIA115, and other values show nothing. On other headphones the
     * buffer setting also counts: multipoint off with video buffer gives DIA116, off otherwise
     * DIA118, any other multipoint value with video buffer DIA117, otherwise DIA115.
     */
    private void showDialogAfterSetting() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ConnectionModeFragmentZui showDialogAfterSetting(): ");
        if (hasLdac && multiPointType != Constants.MultiPointTypeEnum.NONE) {
            // An unknown multipoint setting shows no dialog at all.
            if (multiPointSetting.getValue() == null) {
                return;
            }
            if (!deviceMmi.isCoexistLDACandMultiAvailable()) {
                showDIA118();
            } else {
                if (Constants.HeadPhoneType.OVH.equals(deviceMmi.getHeadPhoneType())) {
                    if (DeviceMmiConstants.MULTI_POINT_OFF.getInt() == multiPointSetting.getValue()) {
                        // multi-point OFF
                        showDIA118();
                    } else if (DeviceMmiConstants.MULTI_POINT_ON.getInt() == multiPointSetting.getValue()) {
                        // multi-point ON
                        showDIA115();
                    }
                } else {
                    MutableLiveData<Integer> videoBuffer = deviceMmi.getMusicVideoBufferSetting();
                    // An unknown buffer setting on non-OVH headphones also shows no dialog.
                    if (videoBuffer.getValue() == null) {
                        return;
                    }
                    if (DeviceMmiConstants.MULTI_POINT_OFF.getInt() == multiPointSetting.getValue()) {
                        // multi-point OFF
                        if (videoBuffer.getValue() == DeviceMmiConstants.MUSIC_VIDEO_BUFFER_VIDEO.getInt()) {
                            showDIA116();
                        } else {
                            // DIA_118
                            showDIA118();
                        }
                    } else {
                        //multi-point ON
                        if (videoBuffer.getValue() == DeviceMmiConstants.MUSIC_VIDEO_BUFFER_VIDEO.getInt()) {
                            // DIA_117
                            showDIA117();
                        } else {
                            // DIA_115
                            showDIA115();
                        }
                    }
                }
            }

        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ConnectionModeFragmentZui showDialogAfterSetting(): " +
                    "return. The reason was " + hasLdac + "," + multiPointType);
        }
    }

    /**
     * The message joins several string resources with blank lines. The positive button opens the
     * settings screen at the custom multipoint preference; the negative button only closes the
     * dialog.
     */
    private void showDIA115() {
        AlertDialog.Builder dia115 = new AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle);

        String message = getString(R.string.id_00574) + "\n\n"
                + getString(R.string.id_02238) + "\n\n"
                + getString(R.string.id_02696) + "\n"
                + getString(R.string.id_02174) + getString(R.string.id_01004) + getString(R.string.id_02014) + getString(R.string.id_02697) + "\n\n"
                + getString(R.string.id_02698);
        dia115.setMessage(message);

        dia115.setPositiveButton(R.string.id_02699, (dialog, which) -> {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ConnectionModeFragmentZui showDIA115(): To setting");
            startSettingActivity(R.string.pref_key_multi_point_custom_zui);
        });

        dia115.setNegativeButton(R.string.id_01325, (dialog, which) -> {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ConnectionModeFragmentZui showDIA115(): Later");
            dialog.cancel();
        });

        dia115.setCancelable(false);
        dialog = dia115.create();
        dialog.show();
    }

    /**
     * Built like DIA115, but its positive button opens the settings screen at the live stream mode
     * preference.
     */
    private void showDIA116() {
        AlertDialog.Builder dia116 = new AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle);

        String message = getString(R.string.id_00574) + "\n\n"
                + getString(R.string.id_02238) + "\n\n"
                + getString(R.string.id_02696) + "\n"
                + getString(R.string.id_02174) + getString(R.string.id_02198) + getString(R.string.id_02014) + getString(R.string.id_02700) + "\n\n"
                + getString(R.string.id_02701);

        dia116.setMessage(message);

        dia116.setPositiveButton(R.string.id_02699, (dialog, which) -> {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ConnectionModeFragmentZui showDIA116(): To setting");
            startSettingActivity(R.string.pref_key_live_stream_mode_zui);
        });

        dia116.setNegativeButton(R.string.id_01325, (dialog, which) -> {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ConnectionModeFragmentZui showDIA116(): Later");
            dialog.cancel();
        });

        dia116.setCancelable(false);
        dialog = dia116.create();
        dialog.show();
    }

    /**
     * The message is HTML: BR tags break lines and two lines sit in red font tags, parsed in
     * compact mode into styled text. Its positive button closes the host activity instead of
     * opening a settings screen.
     */
    private void showDIA117() {
        AlertDialog.Builder dia117 = new AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle);

        String message = getString(R.string.id_00574) + "<BR><BR>"
                + getString(R.string.id_02238) + "<BR><BR>"
                + getString(R.string.id_02696) + "<BR>" + "<font color=\"red\">" + getString(R.string.id_02174) + getString(R.string.id_01004) + getString(R.string.id_02014) + getString(R.string.id_02697) + "</font>" + "<BR>"
                + "<font color=\"red\">" + getString(R.string.id_02174) + getString(R.string.id_02198) + getString(R.string.id_02014) + getString(R.string.id_02700) + "</font>" + "<BR><BR>"
                + getString(R.string.id_02702);
        Spanned messageSpanned = HtmlCompat.fromHtml(message, HtmlCompat.FROM_HTML_MODE_COMPACT);
        dia117.setMessage(messageSpanned);

        dia117.setPositiveButton(R.string.id_02699, (dialog, which) -> {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ConnectionModeFragmentZui showDIA117(): To setting");
            baseActivity.finish();
        });

        dia117.setNegativeButton(R.string.id_01325, (dialog, which) -> {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ConnectionModeFragmentZui showDIA117(): Later");
            dialog.cancel();
        });

        dia117.setCancelable(false);
        dialog = dia117.create();
        dialog.show();
    }

    /**
     * A plain notice with a single button that closes it.
     */
    private void showDIA118() {
        AlertDialog.Builder dia118 = new AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle);

        String message = getString(R.string.id_00574) + "\n\n" + getString(R.string.id_02222);
        dia118.setMessage(message);

        dia118.setPositiveButton(R.string.id_00022, (dialog, which) -> {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ConnectionModeFragmentZui showDIA118(): OK");
            dialog.cancel();
        });

        dia118.setCancelable(false);
        dialog = dia118.create();
        dialog.show();
    }


    /**
     * The preference key travels as the int resource id under PREFERENCE_KEY, not as the resolved
     * string. If no host activity was captured, only an error is logged.
     */
    private void startSettingActivity(int preferenceKey) {
        Intent intent = new Intent(getContext(), SettingBaseActivityZui.class);
        intent.putExtra("PREFERENCE_KEY", preferenceKey);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (baseActivity == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "ConnectionModeFragmentZui SettingBaseActivityZui start failed");
        } else {
            baseActivity.startActivityAssumedAsync(intent, baseActivity);
        }
    }

    // Updates the radio buttons and the LDAC toggle to match the codec mode reported by the device
    private void updateCodecChecks(DeviceMmiConstants option) {
        // Nothing is updated once the fragment has lost its activity, which can happen when an
        // observer or dialog callback fires late.
        if (getActivity() != null) {
            // The codec description text depends only on LDAC support, not on the mode passed in.
            if (hasLdac) {
                CodecModeDescription.setText(R.string.id_02225);
            } else {
                CodecModeDescription.setText(R.string.id_02224);
            }

            // Both sound modes check the sound button and enable the toggle; both connection modes
            // check the connection button and disable it. The toggle is checked only when the mode
            // includes LDAC. Example: A2DP_CODEC_MODE_CONNECTION_PRIORITY_SETTING_ONLY_LDAC gives
            // a checked but disabled toggle.
            switch (option) {
                case A2DP_CODEC_MODE_LDAC_PRIORITY:
                    RadioButton codecRadioButton1 = getActivity().findViewById(R.id.radioButtonCodecSound);
                    codecRadioButton1.setChecked(true);
                    if (hasLdac) {
                        toggleSwitchLdac.setEnabled(true);
                        toggleSwitchLdac.setChecked(true);
                        ldacDescription.setEnabled(true);
                        ldacDescription.setTextColor(toggleSwitchLdac.getTextColors());
                    }
                    break;

                case A2DP_CODEC_MODE_SOUND_QUALITY_PRIORITY:
                    RadioButton codecRadioButton2 = getActivity().findViewById(R.id.radioButtonCodecSound);
                    codecRadioButton2.setChecked(true);
                    if (hasLdac) {
                        toggleSwitchLdac.setEnabled(true);
                        toggleSwitchLdac.setChecked(false);
                        ldacDescription.setEnabled(true);
                        ldacDescription.setTextColor(toggleSwitchLdac.getTextColors());
                    }
                    break;

                case A2DP_CODEC_MODE_CONNECTION_PRIORITY_SETTING_ONLY_LDAC:
                    RadioButton codecRadioButton3 = getActivity().findViewById(R.id.radioButtonCodecConnection);
                    codecRadioButton3.setChecked(true);
                    if (hasLdac) {
                        toggleSwitchLdac.setEnabled(false);
                        toggleSwitchLdac.setChecked(true);
                        ldacDescription.setEnabled(false);
                        ldacDescription.setTextColor(toggleSwitchLdac.getTextColors());
                    }
                    break;

                case A2DP_CODEC_MODE_CONNECTION_PRIORITY:
                    RadioButton codecRadioButton4 = getActivity().findViewById(R.id.radioButtonCodecConnection);
                    codecRadioButton4.setChecked(true);
                    if (hasLdac) {
                        toggleSwitchLdac.setEnabled(false);
                        toggleSwitchLdac.setChecked(false);
                        ldacDescription.setEnabled(false);
                        ldacDescription.setTextColor(toggleSwitchLdac.getTextColors());
                    }
                    break;
                default:
                    // Any other value clears both radio buttons and leaves the toggle off and
                    // disabled.
                    RadioGroup codecRadioGroup = getActivity().findViewById(R.id.radioGroupCodecMode);
                    codecRadioGroup.clearCheck();
                    if (hasLdac) {
                        toggleSwitchLdac.setEnabled(false);
                        toggleSwitchLdac.setChecked(false);
                        ldacDescription.setEnabled(false);
                        ldacDescription.setTextColor(toggleSwitchLdac.getTextColors());
                    }
                    break;
            }
        }
    }

    /**
     * Create DeviceTaking dialog
     */
    private void createDeviceTakingDialog() {
        // Used whenever deviceMmi reports no partner; its OK button is the only way the pending
        // request ends.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " createDeviceTakingDialog:" );
        if (getActivity() != null) {
            AlertDialog.Builder deviceTaking = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
            deviceTaking.setMessage(R.string.id_00983);

            deviceTaking.setPositiveButton(R.string.id_00022, (dialog, which) -> {
                // The UI is reset to the device's current mode before isChanging is cleared, for
                // the same reason as the confirm dialog's cancel button.
                if (a2dpOptionCodec != null && a2dpOptionCodec.getValue() != null) {
                    updateCodecChecks(a2dpOptionCodec.getValue());
                }
                isChanging = false;
                dismissDeviceTalkingDialog();
            });
            deviceTaking.setCancelable(false);
            // Each call overwrites the stored reference, so only the newest device-taking dialog
            // is dismissed later.
            deviceTakingDialog = deviceTaking.create();
            deviceTakingDialog.show();
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " createDeviceTakingDialog: activity was null" );
        }
    }

    /**
     * dismiss(hide) device taking dialog if exist on the top window screen
     */
    private void dismissDeviceTalkingDialog() {
        // Called from the OK button and from onDestroy; nulling the field makes a second call do
        // nothing.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " dismissDeviceTalkingDialog:" );
        if (deviceTakingDialog != null) {
            deviceTakingDialog.dismiss();
            deviceTakingDialog = null;
        }
    }

}
