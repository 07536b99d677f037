/*
 * Lets the user pick the device's music/video buffer mode (auto, music or video) with three radio
 * buttons, and shows notes that depend on the LE Audio and codec settings. Call order matters.
 * onActivityCreated reads device state for the notes, onStart finds the radio buttons, and
 * onResume attaches their click handlers and calls refresh, which observes the buffer setting and
 * checks the matching button. Choosing a different mode sets isChanging and asks for confirmation.
 * On OK, a reconnecting indicator is shown and the setting is sent; when reconnection is reported,
 * isChanging is cleared and refresh runs again. The persisted mode-changing flag in DataStore is
 * reset on creation and checked on destroy, where a set flag clears the manager's DeviceMmi.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.ui.manager.ChangingIndicatorManager;
import com.zennolor.audioconnect.util.MyLogger;

public class LiveStreamModeFragmentZui extends Fragment{
    private DeviceMmi deviceMmi;
    /**
     * True from a mode tap until Cancel or a reported reconnection; the click handlers ignore taps
     * while it is true, so a second change cannot start.
     */
    private boolean isChanging = false;
    /**
     * Confirmation dialog, kept so onDestroy can dismiss it.
     */
    private AlertDialog dialog;
    /**
     * Integer mode code from the device, compared against the MUSIC_VIDEO_BUFFER_* constants.
     */
    private MutableLiveData<Integer> musicVideoSetting;
    private MutableLiveData<DeviceMmiConstants> a2dpOptionCodec;
    private BaseActivity baseActivity;
    private DataStore dataStore;

    private RadioButton radioButtonAuto;
    private RadioButton radioButtonPlayMusic;
    private RadioButton radioButtonVideoStream;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView:");
        View root = inflater.inflate(R.layout.fragment_live_stream_mode_zui, container, false);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onActivityCreated:");
        super.onActivityCreated(savedInstanceState);
        dataStore = new DataStore(getContext());
        // The mode-changing flag starts false for this screen; onDestroy acts only if it is true
        // by then.
        dataStore.setModeChanging(false);
        baseActivity = (BaseActivity) getActivity();

        // Without Bluetooth permission no device state is read, so every note keeps its layout
        // default.
        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onActivityCreated: Bluetooth Permission was denied.");
            return;
        }

        deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        if (deviceMmi != null) {
            musicVideoSetting = deviceMmi.getMusicVideoBufferSetting();
            a2dpOptionCodec = deviceMmi.getA2dpOptionCodec();
            DeviceMmiConstants codecValue = a2dpOptionCodec.getValue();
            Integer leAudioSetting = deviceMmi.getLeAudioSetting().getValue();
            TextView textViewEffectiveCase = getActivity().findViewById(R.id.textViewEffectiveCase);
            TextView textViewAutoCase = getActivity().findViewById(R.id.TextAuto3);
            TextView textViewPlayVideo = getActivity().findViewById(R.id.TextPlayVideo5);

            // On TWS models the LE Audio note and the two LDAC-priority labels are set
            // independently, so both can show together.
            if (Constants.isTws(deviceMmi.getModelId().getValue())){
                if (DeviceMmiConstants.LE_AUDIO_SETTING_ON.getInt() == leAudioSetting) {
                    textViewEffectiveCase.setText(getString(R.string.id_02743));
                    textViewEffectiveCase.setVisibility(View.VISIBLE);
                }
                if (DeviceMmiConstants.A2DP_CODEC_MODE_LDAC_PRIORITY.equals(codecValue)){
                    textViewAutoCase.setVisibility(View.VISIBLE);
                    textViewPlayVideo.setVisibility(View.VISIBLE);
                }

            } else {
                // Non-TWS models show one note chosen by priority. LE Audio on with LDAC priority
                // gives id_02743_a, LE Audio alone gives id_02743, LDAC priority alone gives
                // id_02218, and neither leaves the note as laid out.
                if (DeviceMmiConstants.LE_AUDIO_SETTING_ON.getInt() == leAudioSetting && DeviceMmiConstants.A2DP_CODEC_MODE_LDAC_PRIORITY.equals(codecValue)) {
                    textViewEffectiveCase.setText(getString(R.string.id_02743_a));
                    textViewEffectiveCase.setVisibility(View.VISIBLE);
                } else if (DeviceMmiConstants.LE_AUDIO_SETTING_ON.getInt() == leAudioSetting) {
                    textViewEffectiveCase.setText(getString(R.string.id_02743));
                    textViewEffectiveCase.setVisibility(View.VISIBLE);
                } else if (DeviceMmiConstants.A2DP_CODEC_MODE_LDAC_PRIORITY.equals(codecValue)) {
                    textViewEffectiveCase.setText(getString(R.string.id_02218));
                    textViewEffectiveCase.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStart:");
        super.onStart();
        // The buttons are looked up here because onResume dereferences them right after.
        getViewItem();
    }

    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume:");
        super.onResume();
        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume: Bluetooth Permission was denied.");
            return;
        }

        //Click
        radioButtonAuto.setOnClickListener(v -> {
            // A tap is ignored while a change is in progress, while the value is unknown, or when
            // the mode is already selected. The Integer is unboxed, so the comparison is by value:
            // if the device reports the AUTO code, tapping Auto does nothing.
            if (!isChanging && musicVideoSetting != null && musicVideoSetting.getValue() != null
                    && musicVideoSetting.getValue() != DeviceMmiConstants.MUSIC_VIDEO_BUFFER_AUTO.getInt()) {
                onClickSettingMusicVideoBuffer(DeviceMmiConstants.MUSIC_VIDEO_BUFFER_AUTO);
            }
        });
        radioButtonPlayMusic.setOnClickListener(v -> {
            if (!isChanging && musicVideoSetting != null && musicVideoSetting.getValue() != null
                    && musicVideoSetting.getValue() != DeviceMmiConstants.MUSIC_VIDEO_BUFFER_MUSIC.getInt()) {
                onClickSettingMusicVideoBuffer(DeviceMmiConstants.MUSIC_VIDEO_BUFFER_MUSIC);
            }
        });
        radioButtonVideoStream.setOnClickListener(v -> {
            if (!isChanging && musicVideoSetting != null && musicVideoSetting.getValue() != null
                    && musicVideoSetting.getValue() != DeviceMmiConstants.MUSIC_VIDEO_BUFFER_VIDEO.getInt()) {
                onClickSettingMusicVideoBuffer(DeviceMmiConstants.MUSIC_VIDEO_BUFFER_VIDEO);
            }
        });

        // The observer is attached after the handlers, so the selection reflects the device value.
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

        // Any confirmation dialog still open is closed so it does not outlive the fragment.
        if (dialog != null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"LiveStreamModeFragmentZui onDestroy: dialog killed");
            dialog.dismiss();
            dialog = null;
        }

        // dataStore is still null here if onActivityCreated never ran.
        if (dataStore == null) {
            dataStore = new DataStore(getContext());
        }

        // The flag is reset first in every case. The manager's DeviceMmi is then cleared, but only
        // with Bluetooth permission.
        if (dataStore.isModeChanging()) {
            dataStore.setModeChanging(false);
            if (!PermissionManager.getInstance().isBluetoothPermission()) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onDestroy: Bluetooth Permission was denied.");
                return;
            }
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"LiveStreamModeFragmentZui onDestroy : action of connecting mode change was executed, but this app task killed, so cleared deviceMmi instance.");
            DeviceManager.getInstance().clearDeviceMmi();
        }
    }

    /**
     * リフレッシュ処理
     *
     * <p>
     * DeviceManagerからDeviceMmiを取得し、Music/Video Buffer設定を監視する。
     * </p>
     */
    private void refresh() {
        // The DeviceMmi is fetched again rather than reused because the manager may hold a new
        // instance after reconnection. The observer is bound to the view lifecycle, so it stops
        // when the view is destroyed, and null values are skipped.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "LiveStreamModeFragmentZui refresh(): ");

        deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        if (deviceMmi == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "LiveStreamModeFragmentZui refresh(): deviceMmi was null.");
            return;
        }

        musicVideoSetting = deviceMmi.getMusicVideoBufferSetting();
        musicVideoSetting.observe(getViewLifecycleOwner(),value->{
            if(value != null){
                updateMusicVideoBufferChecks(value);
            }
        });
    }

    private void getViewItem() {
        // The buttons are found through the activity's view tree. If the fragment has no activity,
        // the fields keep their previous values.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "LiveStreamModeFragmentZui getViewItem(): ");
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            radioButtonAuto = activity.findViewById(R.id.radioButtonAuto);
            radioButtonPlayMusic = activity.findViewById(R.id.radioButtonPlayMusic);
            radioButtonVideoStream = activity.findViewById(R.id.radioButtonVideoStream);
        }
    }

    /**
     * Music/Video Buffer 設定処理
     *
     * @param constants 選択したMusic/Video Buffer 構成
     */
    private void onClickSettingMusicVideoBuffer(DeviceMmiConstants constants) {
        // Set before the dialog appears so that further taps are ignored until Cancel or
        // reconnection.
        isChanging = true;
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "LiveStreamModeFragmentZui onClickSettingMusicVideoBuffer(): " + constants);
        showChangeModeInfoDialog(constants);
    }

    /**
     * モード変更情報ダイアログ表示
     */
    private void showChangeModeInfoDialog(DeviceMmiConstants constants) {
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
            builder.setMessage(getString(R.string.id_01472));

            // OK leaves isChanging set; it is cleared only when reconnection is reported.
            builder.setPositiveButton(R.string.button_ok, (dialogInterface, i) -> {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "LiveStreamModeFragmentZui showChangeModeInfoDialog(): change");
                showChangingDialog(constants);
            });

            // Tapping a radio button has already checked it. Cancel therefore clears the flag and
            // re-checks the button that matches the device value.
            builder.setNegativeButton(R.string.button_cancel, (dialogInterface, i) -> {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "LiveStreamModeFragmentZui showChangeModeInfoDialog(): canceled");
                isChanging = false;
                if (musicVideoSetting != null && musicVideoSetting.getValue()!=null) {
                    updateMusicVideoBufferChecks(musicVideoSetting.getValue());
                }
            });
            builder.setCancelable(false);
            // Stored in the field so onDestroy can dismiss it.
            dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * 接続中ダイアログ表示
     */
    private void showChangingDialog(DeviceMmiConstants constants) {
        // The indicator is shown before the setting is sent, so it is visible during the
        // reconnection the change triggers. When isReConnected becomes true, the flag is cleared
        // and refresh re-reads the device.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "LiveStreamModeFragmentZui showChangingDialog(): ");
        if (getActivity() != null) {
            // 接続中ダイアログを表示
            ChangingIndicatorManager changingIndicatorManager = new ChangingIndicatorManager(baseActivity, getContext());
            changingIndicatorManager.showChangingDialog(getActivity(), false, false);
            changingIndicatorManager.isReConnected.observe(getViewLifecycleOwner(), isConnected -> {
                if (isConnected != null && isConnected.equals(true)) {
                    isChanging = false;
                    refresh(); // 再表示
                }
            });
            // Sent through the DeviceMmi most recently stored in the field by onActivityCreated or
            // refresh.
            deviceMmi.setMusicVideoBufferSettingLib(constants);
        }
    }

    /**
     * Music Video Bufferトグル更新
     *
     * @param settingInt 現在のMusic/Video Buffer設定
     */
    private void updateMusicVideoBufferChecks(Integer settingInt) {
        // Maps the mode code to its button; checking one RadioButton in the group unchecks the
        // others. An unrecognised code clears the group so that no mode appears selected.
        if (getActivity() != null) {
            if (DeviceMmiConstants.MUSIC_VIDEO_BUFFER_AUTO.getInt() == settingInt) {
                RadioButton openOption = getActivity().findViewById(R.id.radioButtonAuto);
                openOption.setChecked(true);
            } else if (DeviceMmiConstants.MUSIC_VIDEO_BUFFER_MUSIC.getInt() == settingInt) {
                RadioButton hdOption = getActivity().findViewById(R.id.radioButtonPlayMusic);
                hdOption.setChecked(true);
            } else if (DeviceMmiConstants.MUSIC_VIDEO_BUFFER_VIDEO.getInt() == settingInt){
                RadioButton otherOption = getActivity().findViewById(R.id.radioButtonVideoStream);
                otherOption.setChecked(true);
            } else {
                RadioGroup radioGroupMode = getActivity().findViewById(R.id.radioGroupMode);
                radioGroupMode.clearCheck();
            }
        }
    }

    /**
     * Returns a new instance on each call.
     */
    public static Fragment getInstance() {
        return new LiveStreamModeFragmentZui();
    }
}
