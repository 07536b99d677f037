package com.zennolor.audioconnect.lorvevel.zui.view;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import com.zennolor.audioconnect.MyApplication;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.AmbientModeSetting;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.data.HomeKeyData;
import com.zennolor.audioconnect.lorvevel.data.OutsideCtrl;
import com.zennolor.audioconnect.lorvevel.data.RegisteredDevice;
import com.zennolor.audioconnect.lorvevel.data.SpatialAudio;
import com.zennolor.audioconnect.lorvevel.data.VoiceLanguage;
import com.zennolor.audioconnect.lorvevel.ui.view.settings.FirmwareUpdateDialogFragment;
import com.zennolor.audioconnect.lorvevel.ui.view.settings.FirmwareWarningDialogFragment;
import com.zennolor.audioconnect.lorvevel.ui.view.settings.VoiceAssistantDialogFragment;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DataUploadManager;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.FotaManager;
import com.zennolor.audioconnect.manager.InformationListManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.AppUpdateCheck;
import com.zennolor.audioconnect.util.BackKeyInterceptEditText;
import com.zennolor.audioconnect.util.LogStorageListener;
import com.zennolor.audioconnect.util.MyLogger;
import java.util.ArrayList;
import java.util.List;

/**
 * Home screen fragment. Dialogs that must not overlap are held in dispViewQueue, and each handler
 * that closes one removes its entry and then calls dispDialogTask so the next entry can show.
 */
public class MainFragmentZui extends MainBaseFragmentZui implements View.OnClickListener, LogStorageListener {

    /**
     * 16 / 9 evaluates to about 1.778. The f suffixes make this float division, not integer
     * division, which would give 1.
     */
    private static final float LOW_RESOLUTION_ASPECT_RATIO = 16f / 9f;

    private ImageView imageViewBatteryL, imageViewBatteryR, imageViewBatteryOvh;
    private TextView textViewBatteryL, textViewBatteryR,textViewBatteryOvh;
    private TextView textCradleBattery;
    private ImageView turnOffIcon, cradleBatteryIcon;
    private boolean allDataAcquired;
    private int batteryStateRight = 2;
    private int batteryStateLeft = 2;
    private VoiceAssistantDialogFragment voiceAssistantDialogFragment;
    private BaseActivity baseActivity;
    /**
     * These view arrays and cards are sized with the literal 18, which equals KEY_FUNCTION_NUM. If
     * the number of key functions changes, every such array must change with it.
     */
    private TextView[] textViews = new TextView[18];
    private ImageView[] backgrounds = new ImageView[18];
    private TextView[] percentViews = new TextView[18];
    private ImageView codecImage1, codecImage2;
    private RelativeLayout earphoneTwsCradle;
    private AlertDialog troubleDialog;
    private AlertDialog alertDialog;
    private AlertDialog turnOffDialog;
    private ProgressDialog connectingDialog;
    private TextView[] textViewLine = new TextView[18];
    private TextView[] percentViewLine = new TextView[18];
    private ImageView buttonAlexa;
    private boolean isBatteryViewOvh;
    private View blockerView;
    private String currentNickName;
    private BackKeyInterceptEditText editTextNickName;
    private Drawable nickNameEditBackground;
    private String pushkey;
    private boolean isFirstFwUpdateLowBattery;

    private MutableLiveData<Integer> batteryLeft;
    private MutableLiveData<Integer> batteryRight;
    private MutableLiveData<Integer> cradleBattery;
    private MutableLiveData<Integer> connectCodec;
    private MutableLiveData<OutsideCtrl> outsideCtrl;
    private MutableLiveData<byte[]> leaudioSelectSource;
    private MutableLiveData<byte[]> leaudioScanSource;
    private MutableLiveData<byte[]> leaudioPlayBis;
    private MutableLiveData<ArrayList<RegisteredDevice>> deviceConnectedList;
    private MutableLiveData<VoiceLanguage> voiceLanguage;
    private MutableLiveData<AmbientModeSetting> ambientModeSetting;
    private MutableLiveData<DeviceMmiConstants> adaptiveANC;
    private MutableLiveData<SpatialAudio> dolbyAtmosSetting;
    private MutableLiveData<Integer> multiPointSetting;
    private MutableLiveData<Integer> musicVideoBufferSetting;
    private MutableLiveData<DeviceMmiConstants> soundMode;
    private MutableLiveData<DeviceMmiConstants> a2dpOptionCodec;
    private MutableLiveData<Integer> leakagePreventionSetting;
    private MutableLiveData<Integer> noiseReduction;
    private MutableLiveData<Integer> leAudioSetting;
    private AppUpdateCheck appUpdateCheck;
    private MutableLiveData<String> fwVersion;
    private MutableLiveData<Boolean> isCharging;
    private MutableLiveData<Boolean> isResponseTurnOffSuccess;

    private Toast soloConnectionToast;
    private FirmwareUpdateDialogFragment firmwareUpdateDialogFragment;
    private FotaManager fotaManager;
    private FirmwareWarningDialogFragment firmwareWarningDialogFragment;

    private List<HomeKeyData> itemList;

    private String pba_source_name = "";
    private MutableLiveData<Boolean> isBroadcast;

    private byte subgroup_num = 0;
    private byte subgroup_idx = 0;
    private TextView linkText;
    private View rootView;
    private TextView textDebugArea;
 	 private DeviceMmi deviceMmi;

    /**
     * One int per key-function slot, indexed 0..17.
     */
    private final int[] cards = new int[18];
    /**
     * Room for exactly three connected-device labels.
     */
    private final TextView[] connectedDeviceViews = new TextView[3];
 int connect_toggle = 1;

  	/**
  	 * Key-function constants are zero-based array indexes, so KEY_FUNCTION5 is slot 4. Slots 0..3
  	 * are declared further down as KEY_FUNCTION1..4.
  	 */
  	private final int KEY_FUNCTION5 = 4;
    private final int KEY_FUNCTION6 = 5;
    private final int KEY_FUNCTION7 = 6;
    private final int KEY_FUNCTION8 = 7;
    private final int KEY_FUNCTION9 = 8;
    private final int KEY_FUNCTION10 = 9;
    private final int KEY_FUNCTION11 = 10;
    private final int KEY_FUNCTION12 = 11;
    private final int KEY_FUNCTION13 = 12;
    private final int KEY_FUNCTION14 = 13;
    private final int KEY_FUNCTION15 = 14;
    private final int KEY_FUNCTION16 = 15;
    private final int KEY_FUNCTION17 = 16;
    private final int KEY_FUNCTION18 = 17;


  	/**
  	 * 17 + 1 = 18 slots, covering indexes 0 through 17.
  	 */
  	private final int KEY_FUNCTION_NUM = KEY_FUNCTION18 + 1;
    /**
     * Kinds of entry that can wait in dispViewQueue. Removal is done by type through
     * removeDispViewQueueAt.
     */
    public enum DispViewType {
        LogAccept,
        Firmware,
        AssistantSelect,
        Balloon
    };
    private List<DispViewType> dispViewQueue = new ArrayList<DispViewType>();
    private DialogFragment logDialog = null;

    private boolean isAppUpdate = false;
    private boolean hasShownFwUpdateDialog = false;
    private AlertDialog deviceTakingDialog = null;
    private AlertDialog auracastErrorDialog = null;

  	/**
  	 * Together with KEY_FUNCTION5..18, these fill every index from 0 to 17 with no gaps.
  	 */
  	private final int KEY_FUNCTION1 = 0;
    private final int KEY_FUNCTION2 = 1;
    private final int KEY_FUNCTION3 = 2;
    private final int KEY_FUNCTION4 = 3;
    private boolean isMoveFlg = false;
    private boolean isTroubleFromHomeKey = false;

    /**
     * Ignores a null language or a null server map. Only a populated map reloads the information
     * list and refreshes its button.
     */
    private final Observer<VoiceLanguage> informationVoiceLanguageObserver = voiceLanguage -> {
        if (voiceLanguage == null) {
            MyLogger.getInstance().debugLog(10, "MainFragmentZui informationVoiceLanguageObserver onChanged: voiceLanguage was null.");
            return;
        }

        if (voiceLanguage.getServerInfoMap() == null) {
            MyLogger.getInstance().debugLog(10, "MainFragmentZui informationVoiceLanguageObserver onChanged: serverInfoMap was null.");
            return;
        }

        MyLogger.getInstance().debugLog(10, "MainFragmentZui informationVoiceLanguageObserver onChanged: serverInfoMap updated.");
        InformationListManager.getInstance().getInformationFromApp(MyApplication.getAppContext());
        refreshInformationButton();
    };
    /**
     * A null or false value is ignored. The dialog observers are detached first so a repeated
     * emission cannot run this twice. Consent is stored before the upload is configured and
     * started.
     */
    private final Observer<Boolean> acceptTaped = aBoolean -> {
        if (aBoolean != null && aBoolean) {
            MyLogger.getInstance().debugLog(10, "acceptTaped():");

            setLogAcceptDialogObserver(false);
            ((MainActivityZui) getActivity()).mDataStore.setLogAgreed(true);
            logDialog = null;
            setDataUpload();
            startDataUpload();
            removeDispViewQueueAt(DispViewType.LogAccept);
            dispDialogTask();
        }
    };
    /**
     * The decline path stores false and never starts an upload, but it still releases the
     * LogAccept queue slot.
     */
    private final Observer<Boolean> doNotAcceptTaped = aBoolean -> {
        if (aBoolean != null && aBoolean) {
            MyLogger.getInstance().debugLog(10, "doNotAcceptTaped():");

            setLogAcceptDialogObserver(false);
            ((MainActivityZui) getActivity()).mDataStore.setLogAgreed(false);
            logDialog = null;
            removeDispViewQueueAt(DispViewType.LogAccept);
            dispDialogTask();
        }
    };
    /**
     * Upload starts only on an explicit true. A null or false value just logs.
     */
    private final Observer<Boolean> allAsyncDataReceived = aBoolean -> {
        MyLogger.getInstance().debugLog(10, "MainFragmentZui allAsyncDataReceived(): " + "aBoolean = " + aBoolean + ".");

        if (aBoolean != null && aBoolean) {
            startDataUpload();
        }
    };
    private final Observer<Boolean> allQualityInfoDataReceived = aBoolean -> {
        MyLogger.getInstance().debugLog(10, "MainFragmentZui allQualityInfoDataReceived(): " + "aBoolean = " + aBoolean + ".");

        if (aBoolean != null && aBoolean) {
            if (getActivity() instanceof MainActivityZui) {
                MainActivityZui activity = (MainActivityZui) getActivity();

                if (activity != null) {
                    DeviceMmi deviceMmi = activity.getDeviceMmi();

                    if (deviceMmi != null) {
                        Constants.UnitVersion unitVersion = deviceMmi.getUnitVersion();
                        // The check compares numeric values, so any unit version at or above
                        // VERSION2 passes.
                        if (Constants.UnitVersion.VERSION2.getValue() <= unitVersion.getValue()) {
                            boolean isLogAgreed = new DataStore(getContext()).isLogAgreed().booleanValue();
                        }
                    }
                }
            }
        }
    };
    /**
     * On a successful upload, it marks today as uploaded for the connected device's address, then
     * clears the stored mode-change count.
     */
    private Observer<Boolean> completeLogUpload = aBoolean -> {
        MyLogger.getInstance().debugLog(10, "MainFragmentZui completeLogUpload(): aBoolean = " + aBoolean + ".");

        if (aBoolean != null && aBoolean) {
            MainActivityZui activity = (MainActivityZui) getActivity();
            DeviceMmi deviceMmi = activity.getDeviceMmi();
            DataUploadManager dataUploadManager = deviceMmi.getDataUploadManager();
            // If there is no manager, the day is not marked, but the mode-change count below is
            // still reset.
            if (dataUploadManager != null) {
                // Record today's upload for the connected device.
                dataUploadManager.setTodayUploaded(DeviceManager.getInstance().getDeviceMmiBDAddress());
            } else {
                MyLogger.getInstance().debugLog(10, "MainFragmentZui completeLogUpload(notification: Notification): DataUploadManager is null.");
            }

            //アップロードが成功したら、ModeChangeMemoryの内容をリセット
            MainActivityZui mainZui = (MainActivityZui) getActivity();
            mainZui.mDataStore.resetNumberOfModeChange();
        }
    };
    private Observer<Boolean> failedLogUpload = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean aBoolean) {
            MyLogger.getInstance().debugLog(10, "MainFragmentZui failedLogUpload(): " + "aBoolean = " + aBoolean + ".");

            if (aBoolean != null && aBoolean) {
                MyLogger.getInstance().debugLog(10, "MainFragmentZui failedLogUpload():");
            }
        }
    };
    /**
     * Acts as a one-shot. The first non-null value, true or false, shows the firmware update
     * dialog. The observer then removes itself so later battery changes do not show it again.
     */
    private Observer<Boolean> isBatteryLow = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean aBoolean) {
            MyLogger.getInstance().debugLog(10, "isBatteryLow(): aBoolean = " + aBoolean);

            if (aBoolean != null) {
                showFwUpdateDialog();
                fotaManager.getIsLowBattery().removeObserver(isBatteryLow);
            }
        }
    };

    /**
     * Completion and error are handled alike: the Firmware entry is released and the next queued
     * dialog is shown.
     */
    private Observer<Boolean> isComplete = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean aBoolean) {
            MyLogger.getInstance().debugLog(10, "isComplete(): aBoolean = " + aBoolean);

            if (aBoolean != null && aBoolean) {
                removeDispViewQueueAt(DispViewType.Firmware);
                dispDialogTask();
            }
        }
    };

    private Observer<Boolean> isError = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean aBoolean) {
            MyLogger.getInstance().debugLog(10, "isError(): aBoolean = " + aBoolean);

            if (aBoolean != null && aBoolean) {
                removeDispViewQueueAt(DispViewType.Firmware);
                dispDialogTask();
            }
        }
    };

    /**
     * Low battery or single-earbud use diverts to the warning dialog. Otherwise the update
     * activity is started directly.
     */
    private Observer<Boolean> updateTaped = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean aBoolean) {
            MyLogger.getInstance().debugLog(10, "updateTaped(): aBoolean = " + aBoolean);
            if (aBoolean != null && aBoolean) {
                //２．バッテリーレベル警告を行う
                if (fotaManager.getIsLowBattery().getValue() || fotaManager.getIsSingleUse().getValue()) {
                    fotaManager.createFwWarningDialog();
                    firmwareWarningDialogFragment = fotaManager.getFirmwareWarningDialogFragment();
                    // Observers are bound to the newly created warning fragment before it is
                    // shown.
                    setFirmwareWarningDialogObserver(true);
                    fotaManager.createFirmwareUpdateDialogBundle();
                    fotaManager.showFwWaringDialog();
                } else {
                    //アップデートアクティビティの起動
                    ((MainActivityZui) getActivity()).newFwUpdate();
                }
            }
        }
    };

    /**
     * Postponing the update ends the Firmware flow for now and lets the queue continue.
     */
    private Observer<Boolean> laterTaped = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean aBoolean) {
            MyLogger.getInstance().debugLog(10, "laterTaped(): aBoolean = " + aBoolean);
            if (aBoolean != null && aBoolean) {
                removeDispViewQueueAt(DispViewType.Firmware);
                dispDialogTask();
            }
        }
    };

    private Observer<Boolean> okTaped = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean aBoolean) {
            MyLogger.getInstance().debugLog(10, "okTaped(): aBoolean = " + aBoolean);
            if (aBoolean != null && aBoolean) {
                //2.ケーブル接続の警告を行う
                fotaManager.createFwWarningDialog(); //新規にFW警告ダイアログを生成
                // createFwWarningDialog creates a new fragment. The reference must therefore be
                // fetched again, and observers rebound, or they would stay on the old instance.
                firmwareWarningDialogFragment = fotaManager.getFirmwareWarningDialogFragment();
                setFirmwareWarningDialogObserver(true);
                fotaManager.showFwWaringDialog();
            }
        }
    };
    /**
     * Acknowledging the final warning closes the Firmware entry and advances the queue.
     */
    private Observer<Boolean> waringOkTaped = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean aBoolean) {
            MyLogger.getInstance().debugLog(10, "waringOkTaped(): aBoolean = " + aBoolean);
            if (aBoolean != null && aBoolean) {
                removeDispViewQueueAt(DispViewType.Firmware);
                dispDialogTask();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyLogger.getInstance().debugLog(10, this.getClass().getSimpleName()+" onCreate()");
        baseActivity = (BaseActivity) getActivity();
        if (((MainActivityZui) getActivity()).getDeviceMmi() == null) {
            MyLogger.getInstance().debugLog(10, this.getClass().getSimpleName()+" onCreate: deviceMmi was null.");
            return;
        }
        ((MainActivityZui) getActivity()).getDeviceMmi().getBatteryLib();

        initDispViewQueue(); //キューの初期化

        appVersionCheck();

        deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        // Boolean.FALSE.equals makes a null value skip registration. The observer is added only
        // when acquisition is explicitly unfinished.
        if (Boolean.FALSE.equals(deviceMmi.getDataAcquisitionManager().getAllDataAcquired().getValue())) {
            // MediumData の取得完了後に afterGetMediumData を呼び出す
            deviceMmi.getDataAcquisitionManager().getMediumDataAcquired().observe(this, aBoolean -> {

                MyLogger.getInstance().debugLog(10, "MainFragmentZui getMediumDataAcquired observer onChanged : aBoolean " + aBoolean);
                // In test mode, afterGetMediumData runs even when the value is false.
                if ((aBoolean) || (Constants.isTestMode())) { //テストモード時も実行
                    MyLogger.getInstance().debugLog(10, "MainFragmentZui MediumDataAcquired is true");
                    deviceMmi.afterGetMediumData();

                    // Removing the observers after the first run makes afterGetMediumData run once
                    // per registration. This removes every observer this fragment owns on that
                    // LiveData.
                    deviceMmi.getDataAcquisitionManager().getMediumDataAcquired().removeObservers(this);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissSoloConnectionToast();
        dismissVoiceAssistantDialog();
        dismissAppUpdateDialog();
        dismissTurnOffDialog();
        dismissTroubleDialog();
        dismissDeviceTalkingDialog();
        dismissAuracastErrorDialog();
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself. The view is also kept in rootView.
        rootView = inflater.inflate(R.layout.fragment_main_zui, container, false);
        return rootView;
    }

}
