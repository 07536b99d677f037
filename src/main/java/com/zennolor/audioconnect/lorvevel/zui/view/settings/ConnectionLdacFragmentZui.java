/*
 * Settings screen that shows and changes the headset's A2DP codec option with one switch, choosing
 * between LDAC priority and sound-quality priority. onActivityCreated loads the device model from
 * DeviceManager, or sends the user to device selection when no device address is set. onStart
 * looks up the views, and onResume fills them through refresh() before it installs the switch
 * listener. A toggle opens a confirmation dialog whose text depends on the multipoint type, the
 * multipoint setting and the Dolby Atmos state; OK starts ChangingIndicatorManager and writes the
 * new codec, and a reconnect observer then refreshes the screen and may show a follow-up dialog.
 * The isChanging and isShowDIA013 flags and the shared dialog field carry state between these
 * callbacks, so views must be resolved before refresh touches them.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.text.HtmlCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.data.SpatialAudio;
import com.zennolor.audioconnect.lorvevel.zui.view.SelectDeviceActivityZui;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.ui.manager.ChangingIndicatorManager;
import com.zennolor.audioconnect.util.MyLogger;

public class ConnectionLdacFragmentZui extends Fragment {

    /**
     * Returns a new instance with no arguments; all device state is read later in the lifecycle
     * from DeviceManager.
     */
    public static Fragment getInstance() { return new ConnectionLdacFragmentZui(); }

    /**
     * Holds the persisted mode-changing flag; cleared in onActivityCreated and checked again in
     * onDestroy.
     */
    private DataStore dataStore;
    /**
     * Re-read from DeviceManager on every refresh, so the screen follows whatever instance
     * DeviceManager holds after a reconnect; null when no device model is available.
     */
    private DeviceMmi deviceMmi;
    /**
     * Codec option LiveData; its current value sets the switch and restores it when a change is
     * cancelled or the device is lost.
     */
    private MutableLiveData<DeviceMmiConstants> a2dpOptionCodec;
    /**
     * Multipoint setting LiveData, assigned only in refresh; its value is read directly when the
     * dialogs are chosen, not observed.
     */
    private MutableLiveData<Integer> multiPointSetting;

    /**
     * The switch and the three descriptions are found in the host activity's view tree by
     * getViewItem; they are null until onStart has run.
     */
    private SwitchCompat toggleSwitchLdac;
    private TextView ldacOnDescription;
    private TextView CodecModeDescription;
    private TextView textViewLEADescription;

    /**
     * Host activity; used to start other activities, to finish this screen and as the context for
     * the follow-up dialogs.
     */
    private BaseActivity baseActivity = null;
    /**
     * Last confirmation or follow-up dialog; each show method overwrites it, and onDestroy
     * dismisses whichever one it holds at that time.
     */
    private AlertDialog dialog;
    /**
     * True lets the changing indicator run with its own DIA013 and skips the follow-up dialog; the
     * LDAC-priority branches for multipoint devices set it false so showDialogAfterSetting runs
     * after reconnection.
     */
    private Boolean isShowDIA013;
    private Constants.MultiPointTypeEnum multiPointType;
    /**
     * Re-entry guard for the switch listener while a change dialog or a mode change is in
     * progress.
     */
    private boolean isChanging = false;
    /**
     * Device-lost dialog, kept apart from dialog so that either one can be dismissed on its own.
     */
    private AlertDialog deviceTakingDialog = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView:");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_connection_ldac_zui, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + " onActivityCreated:");
        // super runs first so getContext and getActivity below refer to the attached host.
        super.onActivityCreated(savedInstanceState);

        // Initialize DataStore
        dataStore = new DataStore(getContext());
        // Starts with the flag cleared, so the check in onDestroy only sees a change begun after
        // this point.
        dataStore.setModeChanging(false);
        this.baseActivity = (BaseActivity) getActivity();
        this.isShowDIA013 = true;
        // Without Bluetooth permission, setup stops here and deviceMmi, a2dpOptionCodec and
        // multiPointType stay unset.
        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    getClass().getSimpleName() + " onActivityCreated: Bluetooth Permission was denied.");
            return;
        }
        // An empty address means no device has been chosen; the screen opens device selection and
        // finishes its host instead of showing codec settings.
        if ("".equals(DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress())) {
            // Start SelectDeviceActivity
            Intent intent = new Intent(this.baseActivity, SelectDeviceActivityZui.class);
            // NEW_TASK is needed because the launch goes through startActivityAssumedAsync with
            // the activity passed separately.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.baseActivity.startActivityAssumedAsync(intent, this.baseActivity);
            this.baseActivity.finish();
            return;
        }

        // If DeviceManager has no model yet, the codec and multipoint fields stay null here and
        // refresh will also return early.
        this.deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        if (this.deviceMmi != null) {
            this.a2dpOptionCodec = this.deviceMmi.getA2dpOptionCodec();
            // The multipoint type is looked up from the model id and decides whether
            // showChangeModeInfoDialog takes its multipoint branches.
            this.multiPointType = Constants.getMultiPointType(this.deviceMmi.getModelId().getValue());
        }
    }

    @Override
    public void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStart:");
        super.onStart();
        // Views must be resolved before onResume, because refresh and the listener there
        // dereference them.
        getViewItem();
    }

    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume:");
        super.onResume();
        // refresh runs before the listener is set; setOnCheckedChangeListener then replaces any
        // listener left from an earlier resume, so one listener is active at a time.
        refresh();

        // Fires on user taps and also on programmatic setChecked calls that change the state, such
        // as those from updateCodecChecks.
        this.toggleSwitchLdac.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if (!this.isChanging && this.deviceMmi != null) {
                // Set before either dialog opens. Later toggles, including the revert done on
                // Cancel or on the device-lost OK button, are then ignored. It is cleared by
                // Cancel, by the device-lost OK button, or by the reconnect observer in
                // showChangingDialog.
                isChanging = true;
                // With a partner present the change goes through the confirmation dialog;
                // otherwise only the device-lost dialog is shown and no codec is written.
                if (this.deviceMmi.isPartnerExist()) {
                    // start change mode dialog
                    DeviceMmiConstants newMode = DeviceMmiConstants.A2DP_CODEC_MODE_LDAC_PRIORITY;
                    // The switch has already flipped when this runs, so its new state is the
                    // requested mode: checked asks for LDAC priority, unchecked for sound-quality
                    // priority.
                    if(toggleSwitchLdac.isChecked() == false) {
                        newMode = DeviceMmiConstants.A2DP_CODEC_MODE_SOUND_QUALITY_PRIORITY;
                    }
                    showChangeModeInfoDialog(newMode);
                } else { // device lost
                    // device cheking dialog
                    createDeviceTakingDialog();
                }
            }
        });
    }

    @Override
    public void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onPause:");
        super.onPause();
    }

    @Override
    public void onStop() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStop:");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onDestroy:");
        super.onDestroy();
        // Dismissing here keeps a dialog window from outliving the destroyed host activity.
        if (null != dialog) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    "ConnectionLdacFragment onDestroy: dialog killed");
            dialog.dismiss();
            dialog = null;
        }
        // The device-lost dialog is tracked in its own field and needs its own dismissal.
        dismissDeviceTalkingDialog();

        // In the case of killed while changing
        if(dataStore.isModeChanging()) {
            // The flag is cleared first, so it is reset even when the permission check below
            // returns early.
            dataStore.setModeChanging(false);
            // Without permission the method returns before DeviceManager's model is cleared.
            if (!PermissionManager.getInstance().isBluetoothPermission()) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                        getClass().getSimpleName() + " onDestroy: Bluetooth Permission was denied.");
                return;
            }
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    "ConnectionLdacFragment onDestroy : action of connecting mode change was executed, but this app task killed, so cleared deviceMmi instance.");
            // A mode change that was still in progress leaves the cached device model cleared
            // instead of reused.
            DeviceManager.getInstance().clearDeviceMmi();
        }
    }

    /**
     * Rebinds the screen to DeviceManager's current model: it swaps the codec observer, takes the
     * multipoint LiveData, then resets the view texts and visibility. It is called on resume and
     * again by the reconnect observer after a mode change.
     */
    private void refresh() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "ConnectionLdacFragment refresh(): ");

        // Both early returns leave the views with whatever they showed before.
        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    getClass().getSimpleName() + " refresh(): Bluetooth Permission was denied.");
            return;
        }

        final String bdAddress = DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress();
        this.deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        // A null model leaves the old codec observer and multiPointSetting in place.
        if (this.deviceMmi == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    "ConnectionLdacFragment refresh(): deviceMmi is null BDAddress = " + (bdAddress.isEmpty() ? "Empty" : bdAddress));
            return;
        }
        if (this.a2dpOptionCodec != null) {
            // Removes observers from the LiveData of the previous model, which may differ from the
            // one read next.
            this.a2dpOptionCodec.removeObservers(getViewLifecycleOwner());
        }
        // Bound to the view lifecycle. Earlier observers are removed above, so each refresh,
        // including the one after reconnection, leaves only one registered.
        this.a2dpOptionCodec = this.deviceMmi.getA2dpOptionCodec();
        // Bound to the view lifecycle. Earlier observers are removed above, so each refresh,
        // including the one after reconnection, leaves only one registered.
        this.a2dpOptionCodec.observe(getViewLifecycleOwner(), deviceMmiConstants -> {
            // A null codec value leaves the switch and the mode description as they are.
            if(deviceMmiConstants != null) {
                updateCodecChecks(deviceMmiConstants);
            }
        });
        this.multiPointSetting = this.deviceMmi.getMultiPointSetting();

        // Order matters: initViewShowItem resets visibility first, and initViewDisableItem may
        // then change the text of ldacOnDescription.
        initText();
        initViewShowItem();
        initViewDisableItem();
    }

    /**
     * Searches the host activity's view tree rather than this fragment's root view; if the
     * activity is null the fields keep their previous values.
     */
    private void getViewItem() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "ConnectionLdacFragment getViewItem(): ");
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if(activity != null) {
            this.toggleSwitchLdac = activity.findViewById(R.id.toggleSwitchLdac);
            this.ldacOnDescription = activity.findViewById(R.id.ldacOnDescription);
            this.CodecModeDescription = activity.findViewById(R.id.CodecModeDescription);
            this.textViewLEADescription = activity.findViewById(R.id.textViewLEADescription);
        }
    }

    /**
     * Resets the switch and both descriptions to their default visibility, then shows the extra
     * texts that apply to the current codec and LE Audio values.
     */
    private void initViewShowItem() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "ConnectionLdacFragment initViewShowItem(): ");
        this.toggleSwitchLdac.setVisibility(View.VISIBLE);
        this.ldacOnDescription.setVisibility(View.GONE);
        this.textViewLEADescription.setVisibility(View.GONE);

        // A null value fails the equals test below, so ldacOnDescription stays hidden and the mode
        // text is left to the codec observer.
        DeviceMmiConstants a2dpOptionCodecValue = this.a2dpOptionCodec.getValue();
        if (DeviceMmiConstants.A2DP_CODEC_MODE_LDAC_PRIORITY.equals(a2dpOptionCodecValue)) {
            this.CodecModeDescription.setText(R.string.id_02225);
            this.ldacOnDescription.setVisibility(View.VISIBLE);
        }
        // LE Audio description is shown only when the setting is known and equals
        // LE_AUDIO_SETTING_ON; a null value keeps it hidden.
        if(this.deviceMmi.getLeAudioSetting().getValue() != null) {
            if (DeviceMmiConstants.LE_AUDIO_SETTING_ON.getInt() == (int) this.deviceMmi.getLeAudioSetting().getValue()) {
                this.textViewLEADescription.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only logs; the texts are set by initViewShowItem, initViewDisableItem and updateCodecChecks.
     */
    private void initText() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "ConnectionLdacFragment initViewShowItem(): ");
    }

    /**
     * Replaces the LDAC description text with id_02222 when multipoint is off and the music/video
     * buffer is known and not set to video; every other case keeps the layout's text.
     */
    private void initViewDisableItem() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "ConnectionLdacFragment initViewDisableItem(): ");

        if (this.multiPointSetting.getValue() != null) {
            // The cast unboxes the Integer; the null check above keeps this from running on an
            // unset value.
            if (DeviceMmiConstants.MULTI_POINT_OFF.getInt() == (int) this.multiPointSetting.getValue()) {

                MutableLiveData<Integer> bufferMusicVideo = this.deviceMmi.getMusicVideoBufferSetting();
                if (bufferMusicVideo.getValue() != null) {
                    if (bufferMusicVideo.getValue() != DeviceMmiConstants.MUSIC_VIDEO_BUFFER_VIDEO.getInt()) {
                        this.ldacOnDescription.setText(R.string.id_02222);
                    }
                }
            }
        }
    }

    /**
     * Picks the confirmation message for the requested codec, then shows a non-cancelable
     * OK/Cancel dialog. For example, a multipoint device that supports LDAC with multipoint,
     * asking for LDAC priority with multipoint set to TRIPLE, gets DIA108; if the unit version is
     * at least VERSION4, the model has Dolby Atmos and spatial audio is on, DIA140 replaces it.
     * Any case left unassigned falls back to DIA074.
     */
    private void showChangeModeInfoDialog(final DeviceMmiConstants newOptionCodec) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"ConnectionLdacFragment showChangeModeInfoDialog(): " + newOptionCodec);
        // Reset on every call; only the LDAC-priority branches for multipoint devices turn it off.
        this.isShowDIA013 = true;
        ConfirmDialogType dialogType = null;    // confirmation messages

        if (getActivity() != null) {
            // OK/Cancel Dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);

            // get confirmation message type
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    "ConnectionLdacFragment showChangeModeInfoDialog(): MultiPointType was "+ multiPointType);
            // Devices whose type is NONE skip these branches and get DIA074 unless the Atmos check
            // below applies.
            if(multiPointType != Constants.MultiPointTypeEnum.NONE) { // multi point enable
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                        "ConnectionLdacFragment showChangeModeInfoDialog(): isCoexistLDACandMultiAvailable was "+
                                this.deviceMmi.isCoexistLDACandMultiAvailable());

                // This branch covers models where LDAC and multipoint cannot run together.
                if(this.deviceMmi.isCoexistLDACandMultiAvailable() == false) { // not available version
                    if(newOptionCodec == DeviceMmiConstants.A2DP_CODEC_MODE_LDAC_PRIORITY) { // after change optionCodecs, will be together.
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                                "ConnectionLdacFragment showChangeModeInfoDialog(): change optionCodecs was A2DP_CODEC_MODE_LDAC_PRIORITY.");
                        this.isShowDIA013 = false;

                        // Multipoint ON gives DIA075; OFF or an unknown value gives DIA074.
                        if(this.multiPointSetting.getValue() != null
                                && DeviceMmiConstants.MULTI_POINT_ON.getInt() == (int)this.multiPointSetting.getValue()) {
                            dialogType = ConfirmDialogType.DIA075;
                        }else { // Multi Point OFF or unknown
                            dialogType = ConfirmDialogType.DIA074;
                        }
                    } else { // after change optionCodecs, will be exclusive.
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                                "ConnectionLdacFragment showChangeModeInfoDialog(): change optionCodecs was not A2DP_CODEC_MODE_LDAC_PRIORITY.");
                        // Leaving LDAC priority on these models always uses DIA074.
                        dialogType = ConfirmDialogType.DIA074;
                    }
                } else {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                            "ConnectionLdacFragment showChangeModeInfoDialog(): change optionCodecs was "+ newOptionCodec);
                    // Models that allow LDAC and multipoint together: only the move to LDAC
                    // priority gets a specific message.
                    if(newOptionCodec != DeviceMmiConstants.A2DP_CODEC_MODE_LDAC_PRIORITY) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                                "ConnectionLdacFragment showChangeModeInfoDialog(): change optionCodecs was not A2DP_CODEC_MODE_LDAC_PRIORITY.");
                        dialogType = ConfirmDialogType.DIA074;
                    } else {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                                "ConnectionLdacFragment showChangeModeInfoDialog(): change optionCodecs was A2DP_CODEC_MODE_LDAC_PRIORITY.");
                        this.isShowDIA013 = false;
                        // With an unknown multipoint value dialogType stays null and falls back to
                        // DIA074 below, while isShowDIA013 stays false.
                        if(this.multiPointSetting.getValue() != null) {
                            if (DeviceMmiConstants.MULTI_POINT_TRIPLE.getInt() == (int) this.multiPointSetting.getValue()) {
                                dialogType = ConfirmDialogType.DIA108;
                            } else {
                                dialogType = ConfirmDialogType.DIA106;
                            }

                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                                    "ConnectionLdacFragment showChangeModeInfoDialog(): multiPointSetting was "+ String.valueOf(this.multiPointSetting.getValue()));
                        }
                    }
                }
            }

            // check the Dolby Atmos mode
            if (Constants.UnitVersion.VERSION4.getValue() <= deviceMmi.getUnitVersion().getValue()) {
                // The Atmos check runs after the multipoint choice and overrides it, even for
                // devices of type NONE, and leaves isShowDIA013 as it was.
                if (newOptionCodec == DeviceMmiConstants.A2DP_CODEC_MODE_LDAC_PRIORITY) {
                    DeviceMmiConstants atmosMode = deviceMmi.getSpatialAudio().getValue().getSpatialAudio();
                    if (Constants.hasDolbyAtmos(deviceMmi.getModelId().getValue()) == true) {
                        if(atmosMode == DeviceMmiConstants.SPATIAL_AUDIO_MODE_ON) {
                            dialogType = ConfirmDialogType.DIA140;
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                                    "ConnectionLdacFragment showChangeModeInfoDialog(): dialogType was null, DIA140");
                        }
                    }
                }
            }

            // Every path above that did not assign a type ends here, so the message builder always
            // gets a value.
            if(dialogType == null) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                        "ConnectionLdacFragment showChangeModeInfoDialog(): dialogType was null, DIA074");
                dialogType = ConfirmDialogType.DIA074;
            }

            builder.setMessage(getChangeModeInfoMessage(dialogType));
            // OK keeps isChanging set; it is cleared later by the reconnect observer or by the
            // device-lost dialog.
            builder.setPositiveButton(R.string.button_ok, (dialog, id) -> {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                        "ConnectionLdacFragment showChangeModeInfoDialog(): change");
                // The partner is checked again because it may have gone while the dialog was open.
                if (deviceMmi.isPartnerExist()) {
                    // change optionCodecs
                    showChangingDialog(newOptionCodec);
                } else { // device talking disappearance flag
                    createDeviceTakingDialog(); // device cheking dialog
                }
            });
            // Cancel puts the switch back to the codec's current value before clearing isChanging,
            // so the listener ignores that setChecked.
            builder.setNegativeButton(R.string.button_cancel, (dialog, which) -> {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                        "ConnectionLdacFragment showChangeModeInfoDialog(): canceled");
                if(this.a2dpOptionCodec != null) {
                    if (this.a2dpOptionCodec.getValue() != null) {
                        updateCodecChecks(a2dpOptionCodec.getValue());
                    }
                }
                this.isChanging = false;
            });
            // Only the two buttons close the dialog, and each of them either clears isChanging or
            // carries the change on.
            builder.setCancelable(false);
            dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Message types used by showChangeModeInfoDialog; getChangeModeInfoMessage turns each one into
     * text.
     */
    private enum ConfirmDialogType {
        DIA074,
        DIA075,
        DIA106,
        DIA108,
        DIA140,
    }

    /**
     * Builds the message by joining string resources with blank lines. For example, DIA106 gives
     * id_02221, a blank line, then id_00988 followed directly by id_01472; DIA074 has no case and
     * returns id_01472 alone.
     */
    private String getChangeModeInfoMessage(ConfirmDialogType confirmationType) {
        switch (confirmationType) {
            // id_02174 starts two separate paragraphs here, one joined to id_01473 and one to
            // id_02175.
            case DIA075:
                return getString(R.string.id_02174)
                        + getString(R.string.id_01473)
                        + "\n\n" + getString(R.string.id_02174)
                        + getString(R.string.id_02175)
                        + "\n\n" + getString(R.string.id_00988)
                        + getString (R.string.id_01472);
            case DIA106:
                return getString(R.string.id_02221)
                        + "\n\n" + getString(R.string.id_00988)
                        + getString (R.string.id_01472);
            case DIA108:
                return getString(R.string.id_02667)
                        + "\n\n" + getString(R.string.id_02221)
                        + "\n\n" + getString(R.string.id_00988)
                        + getString (R.string.id_01472);
            case DIA140:
                return getString(R.string.id_02893)
                        + "\n\n" + getString(R.string.id_02221)
                        + "\n\n" + getString(R.string.id_00988)
                        + getString (R.string.id_01472);
        }
        return getString (R.string.id_01472);
    }

    // Start changing activity
    private void showChangingDialog(final DeviceMmiConstants newOptionCodec) {
        // Starts the changing indicator, registers the reconnect observer, and then writes the new
        // codec to the device model.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "ConnectionLdacFragmentZui showChangingDialog(): ");

        if (getActivity() != null) {
            // A new manager is created per change, so each confirmed change adds one observer on
            // its own isReConnected LiveData.
            ChangingIndicatorManager indicatorManager = new ChangingIndicatorManager(baseActivity, getContext());
            // show change indicator
            indicatorManager.showChangingDialog(getActivity(), isShowDIA013, false);
            // Bound to the view lifecycle, so the observer is dropped when the view is destroyed.
            indicatorManager.isReConnected.observe(getViewLifecycleOwner(), aBoolean -> {
                if(aBoolean != null) {
                    if (aBoolean.equals(true)) {
                        // Clearing the guard before refresh lets later toggles start a new change.
                        isChanging = false;
                        // refresh re-reads the device model and moves the codec observer to it,
                        // which updates the switch.
                        refresh(); // refresh codec checks and items
                        if(!isShowDIA013) {
                            showDialogAfterSetting();
                            // Restores the default so the next change shows no follow-up unless
                            // its branch turns it off again.
                            isShowDIA013 = true;
                        }
                    }
                }
            });

            // change optionCodecs
            deviceMmi.setA2dpOptionCodec(newOptionCodec);
        }
    }

    /**
     * Alert dialog after setting
     */
    private void showDialogAfterSetting() {
        // Chooses a follow-up dialog from the LDAC and multipoint coexistence support, the
        // headphone type, the multipoint setting and the music/video buffer. For example, a
        // non-OVH device with multipoint ON and the buffer on video gets DIA117; with the buffer
        // on audio it gets DIA115.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "ConnectionLdacFragmentZui showDialogAfterSetting(): ");
        // Without a known multipoint value no follow-up dialog is shown.
        if(this.multiPointSetting.getValue() == null) {
            return;
        }

        // change dialog
        if(!this.deviceMmi.isCoexistLDACandMultiAvailable()) { // not available version
            // Models that cannot run both get the plain information dialog, whatever the other
            // settings are.
            showDIA118();
        } else {

            // Does OVH connect?
            if(Constants.HeadPhoneType.OVH.equals(deviceMmi.getHeadPhoneType())) { // OVH
                // For OVH devices only OFF and ON are handled; any other multipoint value shows
                // nothing.
                if (DeviceMmiConstants.MULTI_POINT_OFF.getInt() == (int) this.multiPointSetting.getValue()) {
                    showDIA118(); // DIA118
                } else if (DeviceMmiConstants.MULTI_POINT_ON.getInt() == (int) this.multiPointSetting.getValue()) {
                    showDIA115(); // DIA115
                }
            } else { // other headphone types
                MutableLiveData<Integer> bufferMusicVideo = this.deviceMmi.getMusicVideoBufferSetting();
                // Without a known buffer value non-OVH devices show nothing.
                if(bufferMusicVideo.getValue() == null) {
                    return;
                }
                // Any value other than MULTI_POINT_OFF, including TRIPLE, falls to the Multipoint
                // ON branch below.
                if (DeviceMmiConstants.MULTI_POINT_OFF.getInt() == (int) this.multiPointSetting.getValue()) { // Multipoint OFF
                    if(bufferMusicVideo.getValue() == DeviceMmiConstants.MUSIC_VIDEO_BUFFER_VIDEO.getInt()) {
                        showDIA116(); // DIA116
                    } else { // Audio
                        showDIA118(); // DIA118
                    }
                } else { // Multipoint ON
                    if(bufferMusicVideo.getValue() == DeviceMmiConstants.MUSIC_VIDEO_BUFFER_VIDEO.getInt()) {
                        showDIA117(); // DIA117
                    } else { // Audio
                        showDIA115(); // DIA115
                    }
                }
            }
        }
    }

    // Offers to open the multi-point setting
    private void showDIA115() {
        // Plain-text message; "To setting" opens the multipoint custom setting screen, and "Later"
        // closes the dialog only. The new dialog replaces the one held in the dialog field.
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle);
        StringBuilder sb = new StringBuilder(); // DIA115 message
        sb.append(getString(R.string.id_00574));
        sb.append("\n\n");
        sb.append(getString(R.string.id_02238));
        sb.append("\n\n");
        sb.append(getString(R.string.id_02696));
        sb.append("\n");
        sb.append(getString(R.string.id_02174));
        sb.append(getString(R.string.id_01004));
        sb.append(getString(R.string.id_02014));
        sb.append(getString(R.string.id_02697));
        sb.append("\n\n");
        sb.append(getString(R.string.id_02698));

        builder.setMessage(sb.toString());

        // To setting
        builder.setPositiveButton(R.string.id_02699, (dialog, id) -> {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    "ConnectionLdacFragmentZui showDIA115(): To setting");
            // Passes the preference key resource id, not the key string, to the settings activity.
            startSettingActivity(R.string.pref_key_multi_point_custom_zui);
        });
        // Later
        builder.setNegativeButton(R.string.id_01325, (dialog, which) -> {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    "ConnectionLdacFragmentZui showDIA115(): Later");
            dialog.cancel(); // without change my settings.
        });
        builder.setCancelable(false);
        dialog = builder.create();
        dialog.show();
    }

    // Offers to open the live stream mode setting
    private void showDIA116() {
        // Same layout as DIA115 with id_02198 and id_02700 instead of id_01004 and id_02697; "To
        // setting" opens the live stream mode setting.
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle);
        StringBuilder sb = new StringBuilder(); // DIA116 message
        sb.append(getString(R.string.id_00574));
        sb.append("\n\n");
        sb.append(getString(R.string.id_02238));
        sb.append("\n\n");
        sb.append(getString(R.string.id_02696));
        sb.append("\n");
        sb.append(getString(R.string.id_02174));
        sb.append(getString(R.string.id_02198));
        sb.append(getString(R.string.id_02014));
        sb.append(getString(R.string.id_02700));
        sb.append("\n\n");
        sb.append(getString(R.string.id_02701));
        builder.setMessage(sb.toString());

        // To setting
        builder.setPositiveButton(R.string.id_02699, (dialog, id) -> {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    "ConnectionLdacFragmentZui showDIA116(): To setting");
            startSettingActivity(R.string.pref_key_live_stream_mode_zui);
        });
        // Later
        builder.setNegativeButton(R.string.id_01325, (dialog, which) -> {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    "ConnectionLdacFragmentZui showDIA116(): Later");
            dialog.cancel(); // without change my settings.
        });

        builder.setCancelable(false);
        dialog = builder.create();
        dialog.show();
    }

    // HTML message highlighting both conflicting settings; "To setting" closes this screen
    private void showDIA117() {
        // Both conflicting settings are shown, each wrapped in a red font tag; the message is
        // built as HTML, so line breaks are written as BR tags, not newlines.
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle);
        StringBuilder sb = new StringBuilder(); // DIA117 message
        sb.append(getString(R.string.id_00574));
        sb.append("<BR><BR>");
        sb.append(getString(R.string.id_02238));
        sb.append("<BR><BR>");
        sb.append(getString(R.string.id_02696));
        sb.append("<BR><font color=\"red\">");
        sb.append(getString(R.string.id_02174));
        sb.append(getString(R.string.id_01004));
        sb.append(getString(R.string.id_02014));
        sb.append(getString(R.string.id_02697));
        sb.append("</font><BR><font color=\"red\">");
        sb.append(getString(R.string.id_02174));
        sb.append(getString(R.string.id_02198));
        sb.append(getString(R.string.id_02014));
        sb.append(getString(R.string.id_02700));
        sb.append("</font>");
        sb.append("<BR><BR>");
        sb.append(getString(R.string.id_02702));
        // Compact mode turns the BR tags into line breaks and applies the font colour when the
        // message is set.
        builder.setMessage(HtmlCompat.fromHtml(sb.toString(), HtmlCompat.FROM_HTML_MODE_COMPACT));

        // To setting
        builder.setPositiveButton(R.string.id_02699, (dialog, id) -> {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    "ConnectionLdacFragmentZui showDIA117(): To setting");
            // "To setting" here finishes the host activity instead of opening a settings screen.
            baseActivity.finish();
        });
        // Later
        builder.setNegativeButton(R.string.id_01325, (dialog, which) -> {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    "ConnectionLdacFragmentZui showDIA117(): Later");
            dialog.cancel(); // without change my settings.
        });

        builder.setCancelable(false);
        dialog = builder.create();
        dialog.show();
    }

    // Information dialog with an OK button only
    private void showDIA118() {
        // Message is id_00574 and id_02222 separated by a blank line, with a single OK button that
        // closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle);
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.id_00574));
        sb.append("\n\n");
        sb.append(getString(R.string.id_02222));
        builder.setMessage(sb.toString());

        // OK
        builder.setPositiveButton(R.string.id_00022, (dialog, id) -> {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    "ConnectionLdacFragmentZui showDIA118(): OK");
            dialog.cancel();
        });

        builder.setCancelable(false);
        dialog = builder.create();
        dialog.show();
    }

    /**
     *  activation of Activity of setting
     */
    private void startSettingActivity(int prefKey) {
        // Starts SettingBaseActivityZui with the preference resource id in the PREFERENCE_KEY
        // extra.
        Intent intent = new Intent(getContext(), SettingBaseActivityZui.class);
        intent.putExtra("PREFERENCE_KEY", prefKey);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Without a host activity, the intent is built but only an error is logged.
        if(this.baseActivity == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                    "ConnectionLdacFragmentZui SettingBaseActivityZui start failed");
        } else {
            this.baseActivity.startActivityAssumedAsync(intent, this.baseActivity);
        }
    }

    ////////////////////////////////////////////////////////////////////////

    /**
     * update the Codec check items
     *
     * @param deviceMmiConstants - value of A2DP codec option
     */
    private void updateCodecChecks(DeviceMmiConstants deviceMmiConstants) {
        // Does nothing when the fragment is detached. setChecked fires the switch listener when
        // the state really changes; that listener does nothing only while isChanging is true.
        if (null != getActivity()) {
            switch (deviceMmiConstants) {
                case A2DP_CODEC_MODE_LDAC_PRIORITY:
                    this.CodecModeDescription.setText(R.string.id_02225);
                    this.toggleSwitchLdac.setEnabled(true);
                    this.toggleSwitchLdac.setChecked(true);
                    break;

                case A2DP_CODEC_MODE_SOUND_QUALITY_PRIORITY:
                // Every value other than LDAC priority, including sound-quality priority, is shown
                // as the unchecked state.
                default:
                    this.CodecModeDescription.setText(R.string.id_02224);
                    this.toggleSwitchLdac.setEnabled(true);
                    this.toggleSwitchLdac.setChecked(false);
                    break;
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////

    /**
     * device lost dialog
     */
    private void createDeviceTakingDialog() {
        // Shows a non-cancelable device-lost message; its OK button is the only way to close it
        // apart from dismissDeviceTalkingDialog.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + " createDeviceTakingDialog:");
        if (null != getActivity()) {
            AlertDialog.Builder deviceTakingDialogBuilder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
            deviceTakingDialogBuilder.setMessage(R.string.id_00983);
            deviceTakingDialogBuilder.setPositiveButton(R.string.id_00022,
                    // if push OK button
                    (dialogInterface, i) -> {
                        // OK first restores the switch from the current codec value while
                        // isChanging is still true, so the listener ignores this setChecked.
                        if (this.a2dpOptionCodec != null) {
                            if (this.a2dpOptionCodec.getValue() != null) {
                                updateCodecChecks(this.a2dpOptionCodec.getValue());
                            }
                        }
                        // Clearing the guard after the switch is restored lets the next tap start
                        // a change.
                        this.isChanging = false;
                        // Clears the field as well, so onDestroy does not dismiss the same dialog
                        // a second time.
                        dismissDeviceTalkingDialog();
                    });

            deviceTakingDialogBuilder.setCancelable(false);

            this.deviceTakingDialog = deviceTakingDialogBuilder.create();
            this.deviceTakingDialog.show();
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    getClass().getSimpleName() + " createDeviceTakingDialog: activity was null");
        }
    }

    /**
     * remove device lost dialog
     */
    private void dismissDeviceTalkingDialog() {
        // Can be called repeatedly; after the first call the field is null and later calls only
        // log.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + " dismissDeviceTalkingDialog:");

        if (null != this.deviceTakingDialog) {
            this.deviceTakingDialog.dismiss();
            this.deviceTakingDialog = null;
        }
    }
}
