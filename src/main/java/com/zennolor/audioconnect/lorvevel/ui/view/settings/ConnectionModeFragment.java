/*
 * Shows a settings screen where the user picks the selected Bluetooth device's codec mode:
 * sound-quality priority or connection priority, with an LDAC switch for models that support it.
 * onActivityCreated resolves the device model for the selected address and goes to
 * SelectDeviceActivity when no address is set. onStart finds the views, and onResume attaches
 * listeners and calls refresh. refresh observes the model's codec LiveData, so the radio buttons
 * and switch follow the device's reported mode. A user change passes a confirmation dialog and
 * then a changing indicator that writes the mode. The isChanging flag blocks further requests
 * until the user cancels or reconnection is reported.
 */
package com.zennolor.audioconnect.lorvevel.ui.view.settings;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.ui.view.SelectDeviceActivity;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.ui.manager.ChangingIndicatorManager;
import com.zennolor.audioconnect.util.MyLogger;

public class ConnectionModeFragment extends Fragment {
    /**
     * Model for the selected address, looked up again in refresh; null when DeviceManager returns
     * none, which the click listeners check before acting.
     */
    private DeviceMmi deviceMmi;
    /**
     * Current codec mode of the device; refresh observes it so each new value redraws the radio
     * buttons and switch through updateCodecChecks.
     */
    private MutableLiveData<DeviceMmiConstants> a2dpOptionCodec;
    /**
     * Not observed; its value is read only when the LDAC-priority confirmation message is built.
     */
    private MutableLiveData<Integer> multiPointSetting;
    private BaseActivity baseActivity;
    private DataStore dataStore;
    private RadioButton radioButtonCodecSound;
    private RadioButton radioButtonCodecConnection;
    private Switch toggleSwitchLdac;
    private TextView ldacDescription;
    private TextView codecConnectionDescription;
    /**
     * Set once in onActivityCreated; stays false when the model or its id is missing, which hides
     * the switch and skips registering its listener.
     */
    private boolean hasLdac = false;
    /**
     * Last confirmation dialog created, kept so onDestroy can dismiss it.
     */
    private AlertDialog dialog;

    /**
     * True from a change request until the user cancels or reconnection is reported; click and
     * switch handlers ignore input while it is set.
     */
    private boolean isChanging = false;

    public static Fragment getInstance() {
        return new ConnectionModeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView:");
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_connection_mode, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onActivityCreated:");
        super.onActivityCreated(savedInstanceState);
        this.dataStore = new DataStore(this.getContext());
        // Resets the persisted flag when the screen opens, so a value left from an earlier run
        // does not trigger the clearing in onDestroy.
        this.dataStore.setModeChanging(false);
        this.baseActivity = (BaseActivity) getActivity();
        // 端末未選択時のセレクト画面への遷移
        String selectBDAddress = DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress();
        // An empty address means no device has been chosen. The screen is replaced and the method
        // returns before deviceMmi is set, leaving it null.
        if ("".equals(selectBDAddress)) {
            Intent intent = new Intent(baseActivity, SelectDeviceActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            baseActivity.startActivityAssumedAsync(intent, baseActivity);
            baseActivity.finish();
            return;
        }

        deviceMmi = DeviceManager.getInstance().getDeviceMmi(selectBDAddress);

        // Must run after deviceMmi is assigned because it reads the model id from it.
        isHasLdac();
        if (deviceMmi != null) {
            // Keeping this reference lets the first refresh remove any earlier observers from the
            // same LiveData before observing again.
            a2dpOptionCodec = deviceMmi.getA2dpOptionCodec();
        }

    }

    @Override
    public void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStart:");
        super.onStart();
        // Views are looked up here, before onResume attaches listeners to them and fills them
        // through refresh.
        getViewItem();
    }

    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume:");
        super.onResume();
        final AppCompatActivity activity = ((AppCompatActivity) getActivity());
        if (activity != null) {
            if (activity.getSupportActionBar() != null) {
                ActionBar actionBar = activity.getSupportActionBar();
                // Replaces all display options with the custom view only; the title is then
                // written into that view's tvTitle.
                actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                // Set custom view
                actionBar.setCustomView(R.xml.custom_actionbar);
                // Show title
                TextView textView = activity.findViewById(R.id.tvTitle);
                textView.setText(R.string.title_setting_connection_mode);
                // Show back navigation
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
            }
        }

        // Permission Check
        if(!PermissionManager.getInstance().isLocationPermission()){
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"ConnectionModeFragment onResume: LocationPermission is invalid");
            PermissionManager.getInstance().forcedBackToCheckPermissionByLocation(activity);
            return;
        }

        // Ignored while a change is pending or when no device model is loaded.
        radioButtonCodecSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isChanging && deviceMmi != null) {
                    onClickConnectionModeSound();
                }
            }
        });


        radioButtonCodecConnection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isChanging && deviceMmi != null) {
                    onClickConnectionModeConnection();
                }
            }
        });
        // Registered only for LDAC models, since the switch is hidden otherwise.
        if (hasLdac) {
            toggleSwitchLdac.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // isPressed filters out setChecked calls made by updateCodecChecks, so only a
                    // user toggle starts a change.
                    if (toggleSwitchLdac.isPressed()) {
                        // Disabled at once; updateCodecChecks enables them again for the two
                        // sound-quality modes, whether after a cancel or a new codec value.
                        toggleSwitchLdac.setEnabled(false);
                        ldacDescription.setEnabled(false);
                        ldacDescription.setTextColor(toggleSwitchLdac.getTextColors());
                        if (!isChanging) {
                            //状態を変更中にする
                            isChanging = true;
                            // Turning the switch on requests LDAC priority, and turning it off
                            // requests sound-quality priority. The switch is enabled only in the
                            // sound-quality modes, so it never moves the device to connection
                            // priority.
                            DeviceMmiConstants modeType = DeviceMmiConstants.A2DP_CODEC_MODE_LDAC_PRIORITY;
                            if (!toggleSwitchLdac.isChecked()) {
                                modeType = DeviceMmiConstants.A2DP_CODEC_MODE_SOUND_QUALITY_PRIORITY;
                            }
                            showChangeModeInfoDialog(modeType);
                        }
                    }
                }
            });
        }
        // Runs last so texts, visibility and the codec observer are bound after the listeners are
        // in place.
        refresh();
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

        // 通信中のダイアログを閉じる
        if (this.dialog != null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ConnectionModeFragment onDestroy: dialog killed");
            this.dialog.dismiss();
            this.dialog = null;
        }

        if (this.dataStore.isModeChanging()) {
            // Destroyタイミングで接続モード変更データフラグが変更中にあるとき
            // 変更実行したが、このappタスクが用途キルされたと考えられるため変更実行結果を取得できない。
            // よって、deviceMmiデータをクリアすることで新しくインスタンス生成させ
            // 端末から現在の接続モードを再取得させる。
            this.dataStore.setModeChanging(false);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ConnectionModeFragment onDestroy : action of connecting mode change was executed, but this app task killed, so cleared deviceMmi instance.");
            DeviceManager.getInstance().clearDeviceMmi();
        }

    }

    /**
     * Refresh screen.
     */
    private void refresh() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ConnectionModeFragment refresh(): ");
        String selectBDAddress = DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress();
        // Fetched again on each call, so a refresh after reconnection binds to whatever instance
        // DeviceManager now holds for the address.
        deviceMmi = DeviceManager.getInstance().getDeviceMmi(selectBDAddress);
        if (deviceMmi != null) {
            // The observer of an earlier refresh is removed, so only one stays registered.
            if (a2dpOptionCodec != null) {
                a2dpOptionCodec.removeObservers(this.getViewLifecycleOwner());
            }
            a2dpOptionCodec = deviceMmi.getA2dpOptionCodec();
            // Tied to the view lifecycle, so updates stop once the view is destroyed. LiveData
            // also delivers the latest value on activation, which sets the initial checks. Null
            // values are skipped.
            a2dpOptionCodec.observe(this.getViewLifecycleOwner(), new Observer<DeviceMmiConstants>() {
                @Override
                public void onChanged(final DeviceMmiConstants deviceMmiConstants) {
                    if (deviceMmiConstants != null) {
                        updateCodecChecks(deviceMmiConstants);
                    }
                }
            });

            multiPointSetting = deviceMmi.getMultiPointSetting();

            // Text first, then visibility, then the initial disabled state, which relies on
            // hasLdac and the current codec value.
            initText();
            initViewShowItem();
            initViewDisableItem();

        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ConnectionModeFragment refresh(): deviceMmi is null " + "BDAddress = " + ((selectBDAddress.isEmpty()) ? "Empty" : selectBDAddress));
        }
    }

    /**
     * check LDAC Capability
     */
    private void isHasLdac() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ConnectionModeFragment isHasLdac(): ");
        // Each link is checked because the model id LiveData may not hold a value yet.
        if (deviceMmi != null
                && deviceMmi.getModelId() != null
                && deviceMmi.getModelId().getValue() != null) {
            hasLdac = Constants.hasCodecLDAC((deviceMmi.getModelId().getValue()));
        }
    }

    /**
     * To get view item.
     */
    private void getViewItem() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ConnectionModeFragment getViewItem(): ");
        AppCompatActivity activity = ((AppCompatActivity) getActivity());
        if (activity != null) {
            // Looked up through the activity's view tree; when the activity is null the fields
            // keep their earlier values.
            radioButtonCodecSound = activity.findViewById(com.zennolor.audioconnect.R.id.radioButtonCodecSound);
            radioButtonCodecConnection = activity.findViewById(com.zennolor.audioconnect.R.id.radioButtonCodecConnection);
            toggleSwitchLdac = activity.findViewById(R.id.toggleSwitchLdac);
            ldacDescription = activity.findViewById(R.id.ldacDescription);
            codecConnectionDescription = activity.findViewById(R.id.codecConnectionDescription);
        }
    }

    /**
     * To show view item.
     */
    private void initViewShowItem() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ConnectionModeFragment initViewShowItem(): ");
        // GONE also removes the switch and its description from the layout, not just from view.
        if (hasLdac) {
            toggleSwitchLdac.setVisibility(View.VISIBLE);
            ldacDescription.setVisibility(View.VISIBLE);
        } else {
            toggleSwitchLdac.setVisibility(View.GONE);
            ldacDescription.setVisibility(View.GONE);
        }
    }

    /**
     * To initialize text item
     */
    private void initText() {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ConnectionModeFragment initViewShowItem(): ");

        // Two string resources joined into one description.
        String whenMultipointIsON = getString(R.string.id_00988) + getString(R.string.id_01475);

        ldacDescription.setText(whenMultipointIsON);
        codecConnectionDescription.setText(R.string.id_01476);
    }

    /**
     * To Disable item set
     */
    private void initViewDisableItem() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ConnectionModeFragment initViewDisableItem(): ");
        // Only plain connection priority is disabled here. Other values are handled when the codec
        // observer calls updateCodecChecks.
        if (hasLdac) {
            DeviceMmiConstants deviceMmiConstants = a2dpOptionCodec.getValue();
            if (DeviceMmiConstants.A2DP_CODEC_MODE_CONNECTION_PRIORITY.equals(deviceMmiConstants)) {
                toggleSwitchLdac.setEnabled(false);
                ldacDescription.setEnabled(false);
                ldacDescription.setTextColor(toggleSwitchLdac.getTextColors());
            }
        }
    }

    /**
     * To change mode to sound quality priority
     */
    private void onClickConnectionModeSound() {

        // Enum constants are compared by identity. The request proceeds only when the device is in
        // neither sound-quality mode, including when the value is null. Example: the current mode
        // is CONNECTION_PRIORITY_SETTING_ONLY_LDAC and the switch is checked, so LDAC_PRIORITY is
        // requested.
        if ((a2dpOptionCodec.getValue() != DeviceMmiConstants.A2DP_CODEC_MODE_SOUND_QUALITY_PRIORITY)
                && (a2dpOptionCodec.getValue() != DeviceMmiConstants.A2DP_CODEC_MODE_LDAC_PRIORITY)) {

            isChanging = true;
            DeviceMmiConstants modeType = DeviceMmiConstants.A2DP_CODEC_MODE_SOUND_QUALITY_PRIORITY;
            if (hasLdac && toggleSwitchLdac.isChecked()) {
                modeType = DeviceMmiConstants.A2DP_CODEC_MODE_LDAC_PRIORITY;
            }
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ConnectionModeFragment onClickConnectionModeSound(): " + modeType);
            showChangeModeInfoDialog(modeType);
        }
    }

    /**
     * To change mode to connection priority
     */
    private void onClickConnectionModeConnection() {

        // Mirrors the sound handler. Example: from LDAC_PRIORITY with the switch checked,
        // CONNECTION_PRIORITY_SETTING_ONLY_LDAC is requested; from SOUND_QUALITY_PRIORITY with the
        // switch unchecked, CONNECTION_PRIORITY is requested.
        if ((deviceMmi.getA2dpOptionCodec().getValue() != DeviceMmiConstants.A2DP_CODEC_MODE_CONNECTION_PRIORITY)
                && (a2dpOptionCodec.getValue() != DeviceMmiConstants.A2DP_CODEC_MODE_CONNECTION_PRIORITY_SETTING_ONLY_LDAC)) {

            isChanging = true;
            DeviceMmiConstants modeType = DeviceMmiConstants.A2DP_CODEC_MODE_CONNECTION_PRIORITY;
            if (hasLdac && toggleSwitchLdac.isChecked()) {
                modeType = DeviceMmiConstants.A2DP_CODEC_MODE_CONNECTION_PRIORITY_SETTING_ONLY_LDAC;
            }
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ConnectionModeFragment onClickConnectionModeConnection(): " + modeType);
            showChangeModeInfoDialog(modeType);
        }
    }

    /**
     * Builds the confirmation for a requested mode. OK goes on to showChangingDialog. Cancel
     * clears isChanging and redraws from the current LiveData value, so a radio button or switch
     * the user moved returns to the device's actual mode.
     */
    private void showChangeModeInfoDialog(final DeviceMmiConstants optionCodecs) {
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            String messageId;

            String message1;

            String changeMessage = getString(R.string.id_01472);
            messageId = changeMessage;
            if (hasLdac) {
                // The brace-less if governs only the nested multipoint check. Any other mode, or a
                // non-LDAC model, keeps the default message.
                if (DeviceMmiConstants.A2DP_CODEC_MODE_LDAC_PRIORITY.equals(optionCodecs))
                    if ((multiPointSetting.getValue() != null)
                            && (DeviceMmiConstants.MULTI_POINT_ON.getInt() == multiPointSetting.getValue())) {
                        // Reached only for an LDAC model requesting LDAC priority while multipoint
                        // equals MULTI_POINT_ON. The null check comes first because the Integer is
                        // unboxed in the comparison.
                        message1 = getString(R.string.id_02174) + getString(R.string.id_01473) + "\n\n"
                                + getString(R.string.id_02174) + getString(R.string.id_02175) + "\n\n"
                                + getString(R.string.id_00988) + getString(R.string.id_01472);
                        messageId = message1;
                    }
            }

            builder.setMessage(messageId);
            builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ConnectionModeFragment showChangeModeInfoDialog(): change");
                    showChangingDialog(optionCodecs);
                }
            });
            builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int which) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ConnectionModeFragment showChangeModeInfoDialog(): canceled");
                    isChanging = false;
                    //ダイアログ操作によるデータ変更をキャンセル
                    if (a2dpOptionCodec != null && a2dpOptionCodec.getValue() != null) {
                        updateCodecChecks(a2dpOptionCodec.getValue());
                    }
                }
            });
            // Back and outside taps are disabled, so one of the two buttons must decide whether
            // isChanging is cleared or the change goes ahead.
            builder.setCancelable(false);
            dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * To show chang mode dialog
     *
     * @param modeType type deviceMmi  constants
     */
    private void showChangingDialog(DeviceMmiConstants modeType) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ConnectionModeFragment showChangingDialog(): ");
        if (getActivity() != null) {
            // A new indicator manager is created for each change, and its isReConnected LiveData
            // is observed with the view lifecycle.
            ChangingIndicatorManager changingIndicatorManager = new ChangingIndicatorManager(baseActivity, getContext());
            changingIndicatorManager.showChangingDialog(getActivity(), true, false);

            changingIndicatorManager.isReConnected.observe(this.getViewLifecycleOwner(), new Observer<Boolean>() {//自動接続完了を監視
                @Override
                public void onChanged(Boolean isReConnected) {
                    // Only a true value ends the change: isChanging is cleared and refresh rebinds
                    // to the device model. False or null values are ignored.
                    if (isReConnected != null && isReConnected.equals(true)) {
                        //状態を変更できるようにもどす
                        isChanging = false;

                        refresh();
                    }
                }
            });
            // The mode is written after the indicator is shown and its observer is attached.
            deviceMmi.setA2dpOptionCodec(modeType);
        }
    }

    /**
     * To check status set
     *
     * @param modeType type deviceMmi  constants
     */
    private void updateCodecChecks(final DeviceMmiConstants modeType) {
        // Skipped when the fragment is detached, since every case looks views up through the
        // activity.
        if (getActivity() != null) {
            // Sound-quality priority checks the sound radio and enables the switch unchecked. LDAC
            // priority does the same with the switch checked. The two connection modes check the
            // connection radio and disable the switch, unchecked or checked.
            switch (modeType) {
                case A2DP_CODEC_MODE_SOUND_QUALITY_PRIORITY:
                    ((RadioButton) getActivity().findViewById(com.zennolor.audioconnect.R.id.radioButtonCodecSound)).setChecked(true);
                    if (hasLdac) {
                        toggleSwitchLdac.setEnabled(true);
                        toggleSwitchLdac.setChecked(false);
                        ldacDescription.setEnabled(true);
                        // The description copies the switch's text colors so it matches the
                        // switch's enabled or disabled look.
                        ldacDescription.setTextColor(toggleSwitchLdac.getTextColors());
                    }
                    break;

                case A2DP_CODEC_MODE_LDAC_PRIORITY:
                    ((RadioButton) getActivity().findViewById(com.zennolor.audioconnect.R.id.radioButtonCodecSound)).setChecked(true);
                    if (hasLdac) {
                        toggleSwitchLdac.setEnabled(true);
                        toggleSwitchLdac.setChecked(true);
                        ldacDescription.setEnabled(true);
                        ldacDescription.setTextColor(toggleSwitchLdac.getTextColors());
                    }
                    break;

                case A2DP_CODEC_MODE_CONNECTION_PRIORITY:
                    ((RadioButton) getActivity().findViewById(com.zennolor.audioconnect.R.id.radioButtonCodecConnection)).setChecked(true);
                    if (hasLdac) {
                        toggleSwitchLdac.setEnabled(false);
                        toggleSwitchLdac.setChecked(false);
                        ldacDescription.setEnabled(false);
                        ldacDescription.setTextColor(toggleSwitchLdac.getTextColors());
                    }
                    break;

                case A2DP_CODEC_MODE_CONNECTION_PRIORITY_SETTING_ONLY_LDAC:
                    ((RadioButton) getActivity().findViewById(com.zennolor.audioconnect.R.id.radioButtonCodecConnection)).setChecked(true);
                    if (hasLdac) {
                        toggleSwitchLdac.setEnabled(false);
                        toggleSwitchLdac.setChecked(true);
                        ldacDescription.setEnabled(false);
                        ldacDescription.setTextColor(toggleSwitchLdac.getTextColors());
                    }
                    break;

                default:
                    ((RadioGroup) getActivity().findViewById(com.zennolor.audioconnect.R.id.radioGroupCodecMode)).clearCheck();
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


}
