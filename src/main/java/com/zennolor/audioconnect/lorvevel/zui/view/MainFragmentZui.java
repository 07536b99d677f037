/*
 * Drives the home screen for one connected headphone: left/right or single battery, the charging
 * cradle, the active codec, a broadcast banner, a column of tappable feature cards, and inline
 * renaming of the device. onCreate builds an ordered queue of startup prompts (log consent,
 * firmware, assistant choice, usage balloon), and dispDialogTask shows only its head; each
 * prompt's completion observer removes its entry and calls dispDialogTask again. onResume rebuilds
 * every view and subscribes to DeviceMmi LiveData values, and each observer rewrites its card text
 * through setTextHomeKeyValue. Consent, daily upload, firmware, turn-off and trouble-report flows
 * run through more LiveData observers and helper dialogs.
 */
package com.zennolor.audioconnect.lorvevel.zui.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.MainThread;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import com.zennolor.audioconnect.MyApplication;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.AmbientModeSetting;
import com.zennolor.audioconnect.lorvevel.data.DeviceFotaConstants;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.data.HomeKeyData;
import com.zennolor.audioconnect.lorvevel.data.OutsideCtrl;
import com.zennolor.audioconnect.lorvevel.data.RegisteredDevice;
import com.zennolor.audioconnect.lorvevel.data.SpatialAudio;
import com.zennolor.audioconnect.lorvevel.data.VoiceLanguage;
import com.zennolor.audioconnect.lorvevel.ui.view.settings.FirmwareUpdateDialogFragment;
import com.zennolor.audioconnect.lorvevel.ui.view.settings.FirmwareWarningDialogFragment;
import com.zennolor.audioconnect.lorvevel.ui.view.settings.LogAcceptDialogFragment;
import com.zennolor.audioconnect.lorvevel.ui.view.settings.VoiceAssistantDialogFragment;
import com.zennolor.audioconnect.lorvevel.zui.view.settings.KeyCustomizeActivityZui;
import com.zennolor.audioconnect.lorvevel.zui.view.settings.SettingBaseActivityZui;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.data.DesignResources;
import com.zennolor.audioconnect.manager.DataUploadManager;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.FotaManager;
import com.zennolor.audioconnect.manager.HomeKeyCustomizeManager;
import com.zennolor.audioconnect.manager.InformationListManager;
import com.zennolor.audioconnect.manager.NotificationManager;
import com.zennolor.audioconnect.manager.TroubleInfoManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.ui.view.InformationListItem;
import com.zennolor.audioconnect.ui.view.TroubleSelectActivity;
import com.zennolor.audioconnect.util.AppUpdateCheck;
import com.zennolor.audioconnect.util.BackKeyInterceptEditText;
import com.zennolor.audioconnect.util.BluetoothDeviceInfo;
import com.zennolor.audioconnect.util.CommonUtil;
import com.zennolor.audioconnect.util.LogStorage;
import com.zennolor.audioconnect.util.LogStorageListener;
import com.zennolor.audioconnect.util.MyLogger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * The fragment is also the click handler for the fixed buttons and the generated cards, and the
 * LogStorage listener for trouble-content replies. Its activity must be a MainActivityZui, because
 * most methods cast getActivity() without checking the type.
 */
public class MainFragmentZui extends MainBaseFragmentZui implements View.OnClickListener, LogStorageListener {

    private static final float LOW_RESOLUTION_ASPECT_RATIO = 16f / 9f;

    /**
     * Battery widgets. The L and R pairs belong to the two-earbud layout and the Ovh pair to the
     * single-unit layout; onResume looks up only the pair that matches the current model.
     */
    private ImageView imageViewBatteryL, imageViewBatteryR, imageViewBatteryOvh;
    private TextView textViewBatteryL, textViewBatteryR,textViewBatteryOvh;
    private TextView textCradleBattery;
    private ImageView turnOffIcon, cradleBatteryIcon;
    private boolean allDataAcquired;
    /**
     * Right-earbud state as returned by checkBatteryState: 2 means no reading yet, 1 at or above
     * the firmware battery threshold, 0 below it, and -1 no value reported. It starts at 2, so the
     * first reading of a side never counts as a change of band.
     */
    private int batteryStateRight = 2;
    /**
     * Left-earbud counterpart of batteryStateRight. The single-unit layout also stores its result
     * here, and checkBatteryState returns 2 for that headphone type, so for those models the value
     * stays 2.
     */
    private int batteryStateLeft = 2;
    private VoiceAssistantDialogFragment voiceAssistantDialogFragment;
    private BaseActivity baseActivity;
    /**
     * Per-card title views, one slot for each of the 18 home key positions. onResume puts a fresh
     * view in every slot before the cards are built, so the setters called later in onResume find
     * a view in each slot.
     */
    private TextView[] textViews = new TextView[18];
    /**
     * Per-card background images. createConstraintLayout inserts each one at index 0, so it is
     * drawn behind the rest of the card.
     */
    private ImageView[] backgrounds = new ImageView[18];
    /**
     * Per-card views handed to createConstraintLayout as its battery_cradle_text argument.
     */
    private TextView[] percentViews = new TextView[18];
    /**
     * Codec icon slots. The codec observer fills the first and hides the second.
     */
    private ImageView codecImage1, codecImage2;
    /**
     * Cradle area, made visible only from unit version 3 on. Clicks on it are routed to the cradle
     * battery screen in onClick.
     */
    private RelativeLayout earphoneTwsCradle;
    private AlertDialog troubleDialog;
    private AlertDialog alertDialog;
    private AlertDialog turnOffDialog;
    private ProgressDialog connectingDialog;
    /**
     * Card value text, the second line of a two-line card. setTextAndContentDescription writes
     * each setting's current state here by card index, and createConstraintLayout places it as
     * battery_l_text.
     */
    private TextView[] textViewLine = new TextView[18];
    /**
     * Card percent text shown beside the value. It only receives new text while it is made
     * visible, so a hidden slot keeps whatever text it had before.
     */
    private TextView[] percentViewLine = new TextView[18];
    /**
     * Assistant button. Its enabled flag, set near the end of onResume, decides whether the codec
     * observer may show it.
     */
    private ImageView buttonAlexa;
    /**
     * Set by checkBatteryState the first time a single-unit headphone reports a level at or above
     * the threshold. It is private and nothing in this class clears it, so that notice fires only
     * once per fragment instance.
     */
    private boolean isBatteryViewOvh;
    /**
     * Transparent overlay shown while the nickname is being edited. A tap on it outside the field
     * cancels editing.
     */
    private View blockerView;
    /**
     * Name shown while not editing. cancelNicknameEditing restores it and finishEditing replaces
     * it.
     */
    private String currentNickName;
    private BackKeyInterceptEditText editTextNickName;
    /**
     * The nickname field's original background. It is captured before display mode turns the field
     * transparent, and it is reapplied when editing starts.
     */
    private Drawable nickNameEditBackground;
    /**
     * Pending settings destination, set in moveFromFunctionKey when the partner earbud is absent.
     * The two-earbud battery observers read it once both sides report a level, then clear it.
     */
    private String pushkey;
    /**
     * Single-unit flag used by checkBatteryState. It is set once a below-threshold reading has
     * forced a notification, and only the first at-or-above reading clears it.
     */
    private boolean isFirstFwUpdateLowBattery;

    /**
     * LiveData references taken from DeviceMmi in onResume. The observers registered there render
     * each value into the battery widgets or into one card's value text.
     */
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
    /**
     * Checks for an app update in appVersionCheck. onDestroy closes any update dialog it has
     * opened.
     */
    private AppUpdateCheck appUpdateCheck;
    private MutableLiveData<String> fwVersion;
    private MutableLiveData<Boolean> isCharging;
    private MutableLiveData<Boolean> isResponseTurnOffSuccess;

    /**
     * Last solo-connection toast. It is kept so that a new tap cancels it instead of queuing
     * another toast.
     */
    private Toast soloConnectionToast;
    /**
     * Firmware dialogs and their manager. createFotaManager makes a new FotaManager each time the
     * Firmware queue entry reaches the head.
     */
    private FirmwareUpdateDialogFragment firmwareUpdateDialogFragment;
    private FotaManager fotaManager;
    private FirmwareWarningDialogFragment firmwareWarningDialogFragment;

    /**
     * Home key cards in display order, copied from HomeKeyCustomizeManager with the stored
     * visibility applied. Card index i, the 18-slot view arrays and cards[i] all refer to item i.
     */
    private List<HomeKeyData> itemList;

    /**
     * Broadcast source name parsed from scan-source packets. While it is empty, getTextBroadcast
     * uses a default string.
     */
    private String pba_source_name = "";
    private MutableLiveData<Boolean> isBroadcast;

    /**
     * Subgroup count taken from the select-source packet, and the playing subgroup index taken
     * from the play packet. The index is read only when the count is above 1.
     */
    private byte subgroup_num = 0;
    private byte subgroup_idx = 0;
    /**
     * Text that replaces the codec icon with a help link when the codec is reported as unknown or
     * invalid.
     */
    private TextView linkText;
    private View rootView;
    private TextView textDebugArea;
 	 /**
 	  * DeviceMmi taken from DeviceManager in onCreate. Some helpers use this field while others
 	  * read the activity's DeviceMmi again, so both must refer to the same device.
 	  */
 	 private DeviceMmi deviceMmi;

    /**
     * Generated view id of each card, indexed like itemList. onClick compares the tapped view's id
     * against it, and slots that were never filled stay 0.
     */
    private final int[] cards = new int[18];
    /**
     * Three lines listing up to three connected source devices. They are placed inside a layout-4
     * card and filled by the deviceConnectedList observer.
     */
    private final TextView[] connectedDeviceViews = new TextView[3];
 int connect_toggle = 1;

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
  	 * Evaluates to 18, the same size as the per-card view arrays.
  	 */
  	private final int KEY_FUNCTION_NUM = KEY_FUNCTION18 + 1;
    /**
     * Kinds of startup prompt. initDispViewQueue adds them in this declaration order, each subject
     * to its own condition.
     */
    public enum DispViewType {
        LogAccept,
        Firmware,
        AssistantSelect,
        Balloon
    };
    /**
     * Prompts still to show. Only the head is on screen; its entry stays in the list until that
     * prompt's completion observer removes it, after which dispDialogTask shows the next one.
     */
    private List<DispViewType> dispViewQueue = new ArrayList<DispViewType>();
    /**
     * Consent dialog currently open, cleared when either answer arrives.
     */
    private DialogFragment logDialog = null;

    /**
     * Set when the app update check reports a newer version. dispDialogTask shows the update
     * notice only once the prompt queue has emptied.
     */
    private boolean isAppUpdate = false;
    /**
     * Makes sure the firmware update dialog is built only once per fragment instance, even if a
     * low-battery value is delivered again.
     */
    private boolean hasShownFwUpdateDialog = false;
    /**
     * Waiting dialog shown while a setting needs the partner earbud. Its dismiss listener clears
     * isMoveFlg.
     */
    private AlertDialog deviceTakingDialog = null;
    private AlertDialog auracastErrorDialog = null;

  	private final int KEY_FUNCTION1 = 0;
    private final int KEY_FUNCTION2 = 1;
    private final int KEY_FUNCTION3 = 2;
    private final int KEY_FUNCTION4 = 3;
    /**
     * True while a card tap waits for both earbuds to report a battery level before opening the
     * setting named by pushkey.
     */
    private boolean isMoveFlg = false;
    /**
     * Set by gotoTroubleInfo so that a cancelled trouble screen opened from a card returns without
     * showing the thanks toast.
     */
    private boolean isTroubleFromHomeKey = false;

    /**
     * Reloads the notice list and resizes the notice card when a language value with a server info
     * map arrives. A null value or a null map is only logged. onResume removes and re-adds this
     * same instance, so it stays registered once.
     */
    private final Observer<VoiceLanguage> informationVoiceLanguageObserver = voiceLanguage -> {
        if (voiceLanguage == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainFragmentZui informationVoiceLanguageObserver onChanged: voiceLanguage was null.");
            return;
        }

        if (voiceLanguage.getServerInfoMap() == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainFragmentZui informationVoiceLanguageObserver onChanged: serverInfoMap was null.");
            return;
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainFragmentZui informationVoiceLanguageObserver onChanged: serverInfoMap updated.");
        InformationListManager.getInstance().getInformationFromApp(MyApplication.getAppContext());
        refreshInformationButton();
    };
    /**
     * Consent given: unregister both consent observers, store the answer, subscribe to upload
     * results and try an upload now, then remove LogAccept and move on to the next prompt.
     * startDataUpload still returns early if today's upload is done or the data is not complete
     * yet.
     */
    private final Observer<Boolean> acceptTaped = aBoolean -> {
        if (aBoolean != null && aBoolean) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "acceptTaped():");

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
     * Consent refused: the same teardown as acceptTaped, but it stores false and starts no upload.
     * The queue advances the same way.
     */
    private final Observer<Boolean> doNotAcceptTaped = aBoolean -> {
        if (aBoolean != null && aBoolean) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "doNotAcceptTaped():");

            setLogAcceptDialogObserver(false);
            ((MainActivityZui) getActivity()).mDataStore.setLogAgreed(false);
            logDialog = null;
            removeDispViewQueueAt(DispViewType.LogAccept);
            dispDialogTask();
        }
    };
    /**
     * Retry point for the upload. When the manager reports that all asynchronous data has arrived,
     * startDataUpload runs again and applies its own checks.
     */
    private final Observer<Boolean> allAsyncDataReceived = aBoolean -> {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainFragmentZui allAsyncDataReceived(): " + "aBoolean = " + aBoolean + ".");

        if (aBoolean != null && aBoolean) {
            startDataUpload();
        }
    };
    private final Observer<Boolean> allQualityInfoDataReceived = aBoolean -> {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainFragmentZui allQualityInfoDataReceived(): " + "aBoolean = " + aBoolean + ".");

        if (aBoolean != null && aBoolean) {
            if (getActivity() instanceof MainActivityZui) {
                MainActivityZui activity = (MainActivityZui) getActivity();

                if (activity != null) {
                    DeviceMmi deviceMmi = activity.getDeviceMmi();

                    if (deviceMmi != null) {
                        Constants.UnitVersion unitVersion = deviceMmi.getUnitVersion();
                        if (Constants.UnitVersion.VERSION2.getValue() <= unitVersion.getValue()) {
                            boolean isLogAgreed = new DataStore(getContext()).isLogAgreed().booleanValue();
                        }
                    }
                }
            }
        }
    };
    /**
     * After a successful upload, records today's upload for the device address so that
     * startDataUpload skips further uploads today. It then resets the stored mode-change counter
     * whose value went into the upload.
     */
    private Observer<Boolean> completeLogUpload = aBoolean -> {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainFragmentZui completeLogUpload(): aBoolean = " + aBoolean + ".");

        if (aBoolean != null && aBoolean) {
            MainActivityZui activity = (MainActivityZui) getActivity();
            DeviceMmi deviceMmi = activity.getDeviceMmi();
            DataUploadManager dataUploadManager = deviceMmi.getDataUploadManager();
            if (dataUploadManager != null) {
                // Record today's upload for the connected device.
                dataUploadManager.setTodayUploaded(DeviceManager.getInstance().getDeviceMmiBDAddress());
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainFragmentZui completeLogUpload(notification: Notification): DataUploadManager is null.");
            }

            //アップロードが成功したら、ModeChangeMemoryの内容をリセット
            MainActivityZui mainZui = (MainActivityZui) getActivity();
            mainZui.mDataStore.resetNumberOfModeChange();
        }
    };
    /**
     * An upload failure is only logged; nothing here retries it.
     */
    private Observer<Boolean> failedLogUpload = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean aBoolean) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainFragmentZui failedLogUpload(): " + "aBoolean = " + aBoolean + ".");

            if (aBoolean != null && aBoolean) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainFragmentZui failedLogUpload():");
            }
        }
    };
    /**
     * Reacts to the first non-null low-battery result from FotaManager, true and false alike. It
     * opens the update dialog, which decides what to show, and then unregisters itself so that
     * later results are ignored.
     */
    private Observer<Boolean> isBatteryLow = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean aBoolean) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "isBatteryLow(): aBoolean = " + aBoolean);

            if (aBoolean != null) {
                showFwUpdateDialog();
                fotaManager.getIsLowBattery().removeObserver(isBatteryLow);
            }
        }
    };

    /**
     * Firmware flow finished: remove the Firmware entry and show the next prompt.
     */
    private Observer<Boolean> isComplete = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean aBoolean) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "isComplete(): aBoolean = " + aBoolean);

            if (aBoolean != null && aBoolean) {
                removeDispViewQueueAt(DispViewType.Firmware);
                dispDialogTask();
            }
        }
    };

    /**
     * A firmware error ends the Firmware prompt the same way completion does.
     */
    private Observer<Boolean> isError = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean aBoolean) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "isError(): aBoolean = " + aBoolean);

            if (aBoolean != null && aBoolean) {
                removeDispViewQueueAt(DispViewType.Firmware);
                dispDialogTask();
            }
        }
    };

    /**
     * Update tapped. If the device battery is low or only one earbud is in use, a warning is shown
     * whose OK ends the Firmware prompt. Otherwise the update screen is started, and the Firmware
     * entry stays in the queue.
     */
    private Observer<Boolean> updateTaped = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean aBoolean) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "updateTaped(): aBoolean = " + aBoolean);
            if (aBoolean != null && aBoolean) {
                //２．バッテリーレベル警告を行う
                if (fotaManager.getIsLowBattery().getValue() || fotaManager.getIsSingleUse().getValue()) {
                    fotaManager.createFwWarningDialog();
                    firmwareWarningDialogFragment = fotaManager.getFirmwareWarningDialogFragment();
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
     * Postponing the update ends the Firmware prompt and advances the queue.
     */
    private Observer<Boolean> laterTaped = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean aBoolean) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "laterTaped(): aBoolean = " + aBoolean);
            if (aBoolean != null && aBoolean) {
                removeDispViewQueueAt(DispViewType.Firmware);
                dispDialogTask();
            }
        }
    };

    /**
     * OK on the update dialog opens a fresh warning dialog and observes its OK button. Unlike
     * updateTaped, it does not rebuild the update bundle first.
     */
    private Observer<Boolean> okTaped = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean aBoolean) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "okTaped(): aBoolean = " + aBoolean);
            if (aBoolean != null && aBoolean) {
                //2.ケーブル接続の警告を行う
                fotaManager.createFwWarningDialog(); //新規にFW警告ダイアログを生成
                firmwareWarningDialogFragment = fotaManager.getFirmwareWarningDialogFragment();
                setFirmwareWarningDialogObserver(true);
                fotaManager.showFwWaringDialog();
            }
        }
    };
    /**
     * Warning acknowledged: ends the Firmware prompt and advances the queue.
     */
    private Observer<Boolean> waringOkTaped = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean aBoolean) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "waringOkTaped(): aBoolean = " + aBoolean);
            if (aBoolean != null && aBoolean) {
                removeDispViewQueueAt(DispViewType.Firmware);
                dispDialogTask();
            }
        }
    };

    /**
     * Caches the activity. If a device is connected, it builds the prompt queue and starts the app
     * update check. While data acquisition is still explicitly incomplete, it waits for the medium
     * data set and then calls afterGetMediumData once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName()+" onCreate()");
        baseActivity = (BaseActivity) getActivity();
        // Without a DeviceMmi the queue stays empty; onResume then sends the user to device
        // selection.
        if (((MainActivityZui) getActivity()).getDeviceMmi() == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName()+" onCreate: deviceMmi was null.");
            return;
        }
        ((MainActivityZui) getActivity()).getDeviceMmi().getBatteryLib();

        // This must run before any dispDialogTask call, because dispDialogTask only reads the
        // queue.
        initDispViewQueue(); //キューの初期化

        appVersionCheck();

        // Boolean.FALSE.equals treats a null flag as not incomplete, so no observer is added while
        // the value is unknown.
        deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        if (Boolean.FALSE.equals(deviceMmi.getDataAcquisitionManager().getAllDataAcquired().getValue())) {
            // MediumData の取得完了後に afterGetMediumData を呼び出す
            deviceMmi.getDataAcquisitionManager().getMediumDataAcquired().observe(this, aBoolean -> {

                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainFragmentZui getMediumDataAcquired observer onChanged : aBoolean " + aBoolean);
                // In test mode the follow-up also runs on a false value. The observers are removed
                // after the first run, so afterGetMediumData is called once.
                if ((aBoolean) || (Constants.isTestMode())) { //テストモード時も実行
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainFragmentZui MediumDataAcquired is true");
                    deviceMmi.afterGetMediumData();

                    deviceMmi.getDataAcquisitionManager().getMediumDataAcquired().removeObservers(this);
                }
            });
        }
    }

    /**
     * Closes every dialog and toast this fragment may still hold, and stops log storage callbacks
     * to it.
     */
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
        LogStorage.getInstance().removeListener(this);
    }



    /**
     * Keeps the inflated root; every later findViewById in this class searches it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main_zui, container, false);
        return rootView;
    }

    /**
     * Checks the connected device again, then rebuilds the whole screen: nickname field, battery
     * and cradle widgets, the card list, and one observer per device setting. It ends by showing
     * the head of the prompt queue and handling any pending trouble-report launch recorded in
     * TroubleInfoManager.
     */
    @Override
    public void onResume() {
        super.onResume();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume:");
        // A missing DeviceMmi, a missing model id, or a model that is neither two-earbud nor
        // single-unit sends the user back to device selection.
        boolean isNeedSelectDevice = false;
        DeviceMmiConstants modelId = null;

        // get model id from deviceMmi
        if(((MainActivityZui) getActivity()).getDeviceMmi() == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume: deviceMmi was null.");
            isNeedSelectDevice = true;
        } else if (((MainActivityZui) getActivity()).getDeviceMmi().getModelId() != null){
            modelId = ((MainActivityZui) getActivity()).getDeviceMmi().getModelId().getValue();
            if (!Constants.isTws(modelId) && !Constants.isOverHead(modelId)) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume: modelId(getValue) was abnormal.");
                isNeedSelectDevice = true;
            }
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume: modelId was null.");
            isNeedSelectDevice = true;
        }

        // jump to SelectDeviceActivityZui
        if (isNeedSelectDevice){
            // The stale device is cleared first. The flags start device selection as a new task
            // and clear the current one, so this screen is not kept behind it.
            DeviceManager.getInstance().clearDeviceMmi();
            Intent intent = new Intent(getContext(), SelectDeviceActivityZui.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            baseActivity.startActivityAssumedAsync(intent, baseActivity);
            return;
        }

        // While the activity shows its connection dialog, view setup is skipped for this resume.
        if (((MainActivityZui)getActivity()).isShowConnectionDialog()){
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume: connecting dialog was show.");
            return;
        }

        textDebugArea = rootView.findViewById(R.id.text_debug_area);

        // Fresh placeholder views fill all 18 slots. Cards built in an earlier resume are
        // discarded when mainLayout is cleared below.
        for (int i = 0; i < textViews.length; i++) {
            // Create a non-null TextView at the initial stage.
            textViews[i] = new TextView(getContext());
            backgrounds[i] = new ImageView(getContext());
            percentViews[i] = new TextView(getContext());
            textViewLine[i] = new TextView(getContext());
            percentViewLine[i] = new TextView(getContext());
        }
        connectedDeviceViews[0] = new TextView(getContext());
        connectedDeviceViews[1] = new TextView(getContext());
        connectedDeviceViews[2] = new TextView(getContext());

        editTextNickName =
                rootView.findViewById(R.id.editNickName);
        blockerView = rootView.findViewById(R.id.blockerView);


        // Nickname storage is keyed by the connected device's address.
        DataStore dataStore = new DataStore(requireContext());
        String unitName = ((MainActivityZui) requireActivity()).getConnectingDevice().getAddress();

        String dispName = dataStore.getNickname(unitName);
        // A device without a stored nickname shows a fixed placeholder text.
        if (dispName == null) {
            dispName = "タップして編集";
        }
        currentNickName = dispName;

        // The background must be captured before applyNicknameDisplayMode replaces it with a
        // transparent color. Swapping these two lines would save the transparent background
        // instead.
        nickNameEditBackground = editTextNickName.getBackground();
        applyNicknameDisplayMode(dispName);

        // Back pressed while the keyboard is open cancels editing and consumes the key.
        editTextNickName.setOnBackKeyPreImeListener(() -> {
            cancelNicknameEditing();
            return true;
        });

        editTextNickName.setOnClickListener(
                v -> startNicknameEditing());
        // Keeps the IME action in step with the text: DONE only when the trimmed text is
        // non-empty, NONE otherwise. restartInput makes the open keyboard pick up the changed
        // option.
        editTextNickName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int imeOptions;
                if (s != null && s.toString().trim().length() > 0) {
                    imeOptions = EditorInfo.IME_ACTION_DONE;
                } else {
                    imeOptions = EditorInfo.IME_ACTION_NONE;
                }
                if (editTextNickName.getImeOptions() != imeOptions) {
                    editTextNickName.setImeOptions(imeOptions);

                    InputMethodManager inputMethodManager = (InputMethodManager) editTextNickName.getContext()
                            .getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null) {
                        inputMethodManager.restartInput(editTextNickName);
                    }
                }
            }
        });
        // Commits the name on the IME DONE action or on an Enter key-down. Any other action falls
        // through to default handling.
        editTextNickName.setOnEditorActionListener((v, actionId, event) -> {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    getClass().getSimpleName() + " setOnEditorActionListener");
            boolean isImeOpt;
            boolean isEnterKeyDown;
            if (actionId != EditorInfo.IME_ACTION_DONE) {
                isImeOpt = false;
            } else {
                isImeOpt = true;
            }
            if (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                isEnterKeyDown = true;
            } else {
                isEnterKeyDown = false;
            }

            // Returning false for other actions or for an empty field leaves the keyboard open and
            // saves nothing.
            if (!(isImeOpt || isEnterKeyDown)) {
                return false;
            } else if (editTextNickName.getText().toString().isEmpty()) {
                // Empty EditView setting forbidden
                return false;
            } else {
                // Length check
                if (!CommonUtil.isCheckStrLen(editTextNickName.getText().toString(),
                        Constants.InputItems.DEVICE_NAME.getMaxLength()) && isNameLimit()) {
                    // Reached only when the length check fails and the model is subject to the
                    // limit. The field stays in edit mode so the user can shorten the name.
                    createDeviceNameAlertDialog(R.string.device_nick_name_length_error);
                    return true;
                }
                // Saves the name and leaves edit mode. The overlay is hidden separately, because
                // finishEditing does not touch it.
                finishEditing(editTextNickName, dataStore, unitName);
                blockerView.setVisibility(View.GONE);
                return true;
            }
        });

        rootView.findViewById(R.id.deviceSelectButton).setOnClickListener(this);

        rootView.findViewById(R.id.informationCard).setOnClickListener(this);

        rootView.findViewById(R.id.turnOffButton).setOnClickListener(this);

        // Repeats the earlier null check before the DeviceMmi lookups below.
        if(((MainActivityZui) getActivity()).getDeviceMmi() == null) {
            return;
        }
        final DeviceMmi deviceMmi = ((MainActivityZui) getActivity()).getDeviceMmi();
        earphoneTwsCradle = rootView.findViewById(R.id.earphoneTwsCradle);

        ImageView batteryInfoIcon = rootView.findViewById(R.id.battery_info);

        // From unit version 3 the cradle widget is shown, and the battery info icon opens the
        // cradle battery screen.
        if (isDisplayCradleBattery(deviceMmi.getUnitVersion())) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume: tws cradle was visible.");

            cradleBatteryIcon = rootView.findViewById(R.id.cradleBatteryIcon);
            textCradleBattery = rootView.findViewById(R.id.textCradleBattery);

            earphoneTwsCradle.setVisibility(View.VISIBLE);

            batteryInfoIcon.setOnClickListener(this);
            batteryInfoIcon.setVisibility(View.VISIBLE);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume: tws cradle was gone.");

            earphoneTwsCradle.setVisibility(View.GONE);
            batteryInfoIcon.setVisibility(View.INVISIBLE);
        }

        // Observers from an earlier resume are dropped before the references are replaced, so each
        // battery side has a single observer from this fragment.
        if (batteryRight != null) { batteryRight.removeObservers(this); }
        if (batteryLeft != null) { batteryLeft.removeObservers(this); }
        batteryRight = deviceMmi.getBattery(DeviceMmiConstants.DEVICE_RIGHT);
        batteryLeft = deviceMmi.getBattery(DeviceMmiConstants.DEVICE_LEFT);

        connectCodec = deviceMmi.getCodecInfo();
        outsideCtrl = deviceMmi.getOutsideCtrl();
        dolbyAtmosSetting = deviceMmi.getSpatialAudio();
        adaptiveANC = deviceMmi.getAdaptiveAnc();
        soundMode = deviceMmi.getSoundMode();
        fwVersion = deviceMmi.getFwVersion();
        cradleBattery = deviceMmi.getCradleBattery();
        isBroadcast = deviceMmi.isBroadcastStatus();
        isCharging = deviceMmi.isChargingStatus();
        leakagePreventionSetting = deviceMmi.getLeakagePrevention();
        leAudioSetting = deviceMmi.getLeAudioSetting();
        multiPointSetting = deviceMmi.getMultiPointSetting();
        a2dpOptionCodec = deviceMmi.getA2dpOptionCodec();
        musicVideoBufferSetting = deviceMmi.getMusicVideoBufferSetting();
        ambientModeSetting = deviceMmi.getAmbientModeSetting();
        noiseReduction = deviceMmi.getNoiseReduction();
        voiceLanguage = deviceMmi.getLang();
        deviceConnectedList = deviceMmi.getDeviceConnectedList();

        // Removing before observing keeps exactly one registration of the shared observer field
        // across resumes.
        if (voiceLanguage != null) {
            voiceLanguage.removeObserver(informationVoiceLanguageObserver);
            voiceLanguage.observe(this, informationVoiceLanguageObserver);
        }

        // modelId is non-null here, because a null id already returned above.
        if(Constants.isTws(modelId)){
            ConstraintLayout earphoneTws = rootView.findViewById(R.id.earphoneTws);
            earphoneTws.setVisibility(View.VISIBLE);
            LinearLayout earphoneOvh = rootView.findViewById(R.id.earphoneOvh);
            earphoneOvh.setVisibility(View.GONE);

            imageViewBatteryL = rootView.findViewById(R.id.battery_l_image);
            imageViewBatteryR = rootView.findViewById(R.id.battery_r_image);
            textViewBatteryL = rootView.findViewById(R.id.battery_l_text);
            textViewBatteryR = rootView.findViewById(R.id.battery_r_text);

            // Left earbud: shows the level and accessibility text, then updates its threshold
            // state. checkBatteryState may ask DeviceMmi to reload the firmware notice.
            batteryLeft.observe(this,
                    integer -> {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainFragmentZui batteryLeft onChanged" +
                                " " + "integer = " + integer);
                        StringBuilder batteryDesc = new StringBuilder();
                        batteryDesc.append(getString(R.string.id_02719)).append(",");
                        batteryDesc.append(getString(R.string.id_02680)).append(",");
                        refreshBattery(integer, imageViewBatteryL, textViewBatteryL, batteryDesc);
                        batteryStateLeft = checkBatteryState(integer, batteryStateLeft, 1);
                        // Pending navigation and dismissal of the talking dialog wait until
                        // neither side reports -1. Like the right-side observer, this one
                        // navigates only when isMoveFlg is set.
                        if (-1 != batteryStateRight && -1 != batteryStateLeft) {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainFragmentZui batteryRight onChanged " + "batteryStateRight & batteryStateLeft are not -1");
                            if (isMoveFlg) {
                                // Navigation runs before dismissDeviceTalkingDialog, because the
                                // dialog's dismiss listener also clears isMoveFlg.
                                if (pushkey == "voice_guidance") {
                                    startSettingActivity(R.string.pref_key_voice_guidance_customize_zui);
                                } else if (pushkey == "dolby_atmos") {
                                    startSettingActivity(R.string.pref_dolby_atmos_zui);
                                } else if (pushkey == "introduce_dolby_atmos") {
                                    startSettingActivity(R.string.pref_introduce_dolby_atmos_zui, 1);
                                } else if (pushkey == "volume_balance") {
                                    startSettingActivity(R.string.pref_key_volume_balance_zui);
                                }
                                isMoveFlg = false;
                                pushkey = null;
                            }
                            dismissDeviceTalkingDialog();
                        }
                    }
            );

            // Right earbud: the same rendering and state update as the left side, with the
            // right-side description string.
            batteryRight.observe(this,
                    integer -> {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainFragmentZui batteryRight onChanged" + " " + "integer = " + integer);
                        StringBuilder batteryDesc = new StringBuilder();
                        batteryDesc.append(getString(R.string.id_02719)).append(",");
                        batteryDesc.append(getString(R.string.id_02681)).append(",");
                        refreshBattery(integer, imageViewBatteryR, textViewBatteryR, batteryDesc);
                        batteryStateRight = checkBatteryState(integer, batteryStateRight, 2);
                        // Unlike the left observer, this one clears pushkey and isMoveFlg whenever
                        // both sides have a level, whether or not a move was pending.
                        if (-1 != batteryStateRight && -1 != batteryStateLeft) {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainFragmentZui batteryRight onChanged " + "batteryStateRight & batteryStateLeft are not -1");
                            if (isMoveFlg) {
                                if (pushkey == "voice_guidance") {
                                    startSettingActivity(R.string.pref_key_voice_guidance_customize_zui);
                                } else if (pushkey == "dolby_atmos") {
                                    startSettingActivity(R.string.pref_dolby_atmos_zui);
                                } else if (pushkey == "introduce_dolby_atmos") {
                                    startSettingActivity(R.string.pref_introduce_dolby_atmos_zui, 1);
                                } else if (pushkey == "volume_balance") {
                                    startSettingActivity(R.string.pref_key_volume_balance_zui);
                                }
                            }
                            isMoveFlg = false;
                            pushkey = null;
                            dismissDeviceTalkingDialog();
                        }
                    }
            );
        } else {
            ConstraintLayout earphoneTws = rootView.findViewById(R.id.earphoneTws);
            earphoneTws.setVisibility(View.GONE);
            LinearLayout earphoneOvh = rootView.findViewById(R.id.earphoneOvh);
            earphoneOvh.setVisibility(View.VISIBLE);

            imageViewBatteryOvh = rootView.findViewById(R.id.battery_ovh_image);
            textViewBatteryOvh = rootView.findViewById(R.id.battery_ovh_text);

            // Single-unit layout: only the left value is rendered, into the single battery widget,
            // and the description has no side prefix.
            batteryLeft.observe(this,
                    integer -> {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainFragmentZui batteryLeft onChanged" +
                                " " + "integer = " + integer);
                        StringBuilder batteryDesc = new StringBuilder();
                        refreshBattery(integer, imageViewBatteryOvh, textViewBatteryOvh, batteryDesc);
                        batteryStateLeft = checkBatteryState(integer, batteryStateLeft, 1);
                    }
            );
        }

        codecImage1 = rootView.findViewById(R.id.codec1);
        codecImage2 = rootView.findViewById(R.id.codec2);
        linkText = rootView.findViewById(R.id.linkText);
        buttonAlexa = rootView.findViewById(R.id.alexaButton);
        turnOffIcon = rootView.findViewById(R.id.turnOffButton);

        // Section heights scale with the screen height. On a 2400 px display the codec row gets
        // 120 px, the two-earbud area 480 px and the single-unit area 672 px.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int windowHeight = displayMetrics.heightPixels;

        ConstraintLayout codecIconConstraint = rootView.findViewById(R.id.codecIcon);
        ViewGroup.LayoutParams params = codecIconConstraint.getLayoutParams();
        params.height = (int)((double) windowHeight * 0.05);
        codecIconConstraint.setLayoutParams(params);

        ConstraintLayout earphoneTwsConstraint = rootView.findViewById(R.id.earphoneTws);
        params = earphoneTwsConstraint.getLayoutParams();
        params.height = (int)((double) windowHeight * 0.2);
        earphoneTwsConstraint.setLayoutParams(params);

        LinearLayout earphoneOvhLinear = rootView.findViewById(R.id.earphoneOvh);
        params = earphoneOvhLinear.getLayoutParams();
        params.height = (int)((double) windowHeight * 0.28);
        earphoneOvhLinear.setLayoutParams(params);

        // The notice card starts with the default background; refreshInformationButton may switch
        // it to a taller one.
        CardView eyeCatchCard = rootView.findViewById(R.id.informationCard);
        eyeCatchCard.setBackgroundResource(R.drawable.btn_home_eye_catch);

        // Loads itemList and writes its default texts. It must run after the placeholder views
        // exist and before the card loop reads itemList.
        setHomeCustomizeKey(deviceMmi);

        LinearLayout mainLayout = rootView.findViewById(R.id.main_layout);
        // Rebuilds the card column from scratch and adds a card only for items marked as
        // displayed. Index i stays the itemList index, so cards[i] and the view arrays line up
        // even when items are skipped.
        mainLayout.removeAllViews();
        for (int i = 0; i < itemList.size(); i++) {
            if (itemList.get(i).getitemdisplay() == true) {
                //CardView
                CardView cardView = new CardView(getContext());
                LinearLayout.LayoutParams cardViewParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                // Margins, radius and elevation here are raw pixels, not dp.
                cardViewParams.setMargins(48, 8, 48, 8);
                cardView.setLayoutParams(cardViewParams);
                cardView.setRadius(12);
                cardView.setCardElevation(0);
                cardView.setClickable(true);
                cardView.setUseCompatPadding(false);
                cardView.setPreventCornerOverlap(false);
                // createConstraintLayout stores the generated id in cards[i], and onClick matches
                // against it.
                int id = View.generateViewId();
                cardView.setId(id);

                ImageView keyIcon = new ImageView(getContext());
                //layout
                createConstraintLayout(
                        cardView,
                        i,
                        textViews[i],
                        percentViews[i],
                        textViewLine[i],
                        percentViewLine[i],
                        backgrounds[i],
                        id,
                        keyIcon,
                        connectedDeviceViews
                );

                mainLayout.addView(cardView);
                cardView.setOnClickListener(this);
            }
        }

        // Whether the turn-off icon is shown depends on unit version and model.
        showTurnOffIcon();

        // Codec row. An LE audio connection shows the LE codec icon. Otherwise the current codec
        // and A2DP option pick the icon, and an unknown or invalid codec replaces it with a help
        // link. Each update first resets the link, icon and assistant button to their normal
        // state.
        connectCodec.observe(this,
                integer -> {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] MainFragmentZui [Observer] connectCodec.observe() [value] codec:" + integer);
                    DeviceMmi deviceMmi1 = ((MainActivityZui) getActivity()).getDeviceMmi();
                    Integer audioCodec = deviceMmi1.getAudioCodec().getValue();
                    DeviceMmiConstants a2dpOption = deviceMmi1.getA2dpOptionCodec().getValue();
                    linkText.setVisibility(View.GONE);
                    codecImage1.setVisibility(View.VISIBLE);
                    buttonAlexa.setVisibility(buttonAlexa.isEnabled() ? View.VISIBLE : View.GONE);
                    if (deviceMmi1.getLeAudioConnected()) {
                        codecImage1.setImageDrawable(getActivity().getDrawable(R.drawable.icon_codec_lc3));
                        codecImage2.setVisibility(View.GONE);
                    } else {
                        // The priority-mode icon needs both the matching codec and the priority
                        // option. The same codec under another option falls through to the
                        // fallback mapping in the last branch.
                        if (null != audioCodec && audioCodec == DeviceMmiConstants.CODEC_TYPE_LDAC.getInt() && a2dpOption == DeviceMmiConstants.A2DP_CODEC_MODE_LDAC_PRIORITY) {
                            codecImage1.setImageDrawable(getActivity().getDrawable(R.drawable.icon_codec_ldac));
                        } else if (null != audioCodec && audioCodec == DeviceMmiConstants.CODEC_TYPE_USB_Audio.getInt()) {
                            codecImage1.setImageDrawable(getActivity().getDrawable(R.drawable.icon_codec_usb_audio));
                        } else if (null != audioCodec && audioCodec == DeviceMmiConstants.CODEC_TYPE_Analog_Audio.getInt()) {
                            codecImage1.setImageDrawable(getActivity().getDrawable(R.drawable.icon_codec_analog));
                        } else if (null != audioCodec && audioCodec == DeviceMmiConstants.CODEC_TYPE_UNKNOWN_INVALID.getInt()) {
                            // Unknown or invalid codec: the icon and assistant button are hidden,
                            // the earbud images go back to full opacity, and the whole link text
                            // opens a help page in the browser.
                            codecImage1.setVisibility(View.GONE);
                            buttonAlexa.setVisibility(View.GONE);
                            setEarphoneImageAlpha(false);
                            linkText.setVisibility(View.VISIBLE);
                            setClickableLink(linkText, getString(R.string.id_03109), getString(R.string.id_03109),
                                    v -> {
                                        String urlWeb = getString(R.string.url_web_no_music_connection);
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlWeb));
                                        v.getContext().startActivity(intent);
                                    });
                        } else {
                            // The fallback mapping uses the raw observed codec value, not
                            // audioCodec.
                            codecImage1.setImageDrawable(getActivity().getDrawable(getCodecImageExceptLDAC(integer)));
                        }
                        codecImage2.setVisibility(View.GONE);
                    }
                }
        );

        // Changes to ambient or noise-cancel mode redraw the outside-control card together with
        // the current adaptive ANC value.
        outsideCtrl.observe(this,
                item -> {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] MainFragmentZui [Observer] outsideCtrl.observe() " +
                            "[value] mode:" + item.getNowMode().name() + " noiseCancelLevel:" + item.getNoiseCancelLevel()
                            + " ambientLevel:" + item.getAmbientLevel());
                    DeviceMmiConstants adaptiveAnc = null;
                    if(deviceMmi.getAdaptiveAnc() != null) {
                        adaptiveAnc = deviceMmi.getAdaptiveAnc().getValue();
                    }
                    setOutsideCtrlString(item, adaptiveAnc);
                }
        );

        // The spatial-audio card text exists from unit version 4. Any mode other than off shows
        // the on text.
        if (Constants.UnitVersion.VERSION4.getValue() <= deviceMmi.getUnitVersion().getValue()) {
            dolbyAtmosSetting.observe(this,
                    item -> {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] MainFragmentZui [Observer] spatialAudio.observe() "
                                + "[value] spatialAudio:" + item.getSpatialAudio()
                                + ", headTracking: " + item.getHeadTracking());
                        int key = HomeKeyCustomizeManager.HomeKeyMapping.KEY_MAPPING_DOLBY_ATMOS.getValue();
                        if (item.getSpatialAudio() == DeviceMmiConstants.SPATIAL_AUDIO_MODE_OFF) {
                            setTextHomeKeyValue(deviceMmi, key, R.string.dolby_off, View.GONE, "");
                        } else {
                            setTextHomeKeyValue(deviceMmi, key, R.string.dolby_on, View.GONE, "");
                        }
                    }
            );
        }

        // For models with adaptive ANC, a change here redraws the same outside-control card using
        // the current outside-control value, so both observers end in setOutsideCtrlString.
        if (Constants.gethasAdaptiveAnc(modelId)) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] MainFragmentZui [Observer] gethasAdaptiveAnc.observe() " + "set");
            adaptiveANC.observe(this,
                    item -> {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] MainFragmentZui [Observer] adaptiveANC.observe() "
                                + "[value] adaptiveANC:" + item);
                        OutsideCtrl ctrl = null;
                        if(deviceMmi.getOutsideCtrl() != null && deviceMmi.getOutsideCtrl().getValue() != null) {
                            ctrl = deviceMmi.getOutsideCtrl().getValue();
                        }
                        setOutsideCtrlString(ctrl,item);
                    }
            );
        }
        // The leakage-prevention card shows on or off after a colon. The sound-mode card is
        // redrawn as well, because active prevention replaces its text.
        if (Constants.hasLeakagePrevention(modelId)) {
            leakagePreventionSetting.observe(this,
                    item -> {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] MainFragmentZui [Observer] leakagePrevention.observe() "
                                + "[value] leakagePrevention:" + item);
                        int key = HomeKeyCustomizeManager.HomeKeyMapping.KEY_MAPPING_LEAKAGE_PREVENTION.getValue();
                        if (item == DeviceMmiConstants.LEAKAGE_PREVENTION_SETTING_ON.getInt()) {
                            String leakagePreventionOn = getResources().getString(R.string.colon) +
                                    getActivity().getResources().getString(R.string.id_01454);
                            setTextHomeKeyValue(deviceMmi, key, R.string.id_03047, View.VISIBLE, leakagePreventionOn);
                        } else {
                            String leakagePreventionOff = getResources().getString(R.string.colon) +
                                    getActivity().getResources().getString(R.string.id_01455);
                            setTextHomeKeyValue(deviceMmi, key, R.string.id_03047, View.VISIBLE, leakagePreventionOff);
                        }
                        updateSoundModeDisplay(deviceMmi, soundMode.getValue(), item);
                    }
            );
        }

        // Sound-mode card. For models without leakage prevention no prevention value is passed, so
        // the plain mode name is shown.
        soundMode.observe(this,
                item -> {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] MainFragmentZui [Observer] soundMode.observe() "
                            + "[value] mode: " + item.name());
                    if (Constants.hasLeakagePrevention(deviceMmi.getModelId().getValue())) {
                        updateSoundModeDisplay(deviceMmi, item, leakagePreventionSetting.getValue());
                    } else {
                        updateSoundModeDisplay(deviceMmi, item, null);
                    }
                }
        );

        // The firmware version arrives once known; null and empty values are ignored. The activity
        // flag lets DeviceManager check the version only once, and later values are only logged.
        fwVersion.observe(this,
                item -> {
                    if (null == item) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainFragmentZui " + "fwVersion observer onChanged:" + " " +
                                "received fwVersion was null.");
                        return;
                    }
                    if (item.isEmpty()) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainFragmentZui " + "fwVersion observer onChanged:" + " " +
                                "received fwVersion was empty.");
                        return;
                    }

                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainFragmentZui " + "fwVersion observer onChanged:" + " " +
                            "received fwVersion was " + item);
                    if (!(getActivity() instanceof MainActivityZui))
                        return;
                    MainActivityZui activity = (MainActivityZui) getActivity();
                    if (activity.getShouldShownFwUpNotify()) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainFragmentZui " + "fwVersion observer onChanged:" + " " +
                                "Firmware update notification has already been not shown.");

                        // The DEVICE_UPDATED extra of the launching intent is passed along with
                        // the address, version and model.
                        DeviceManager.getInstance().confirmLorvevelFwVersion(
                                activity.getDeviceMmi().getBDAddress(),
                                item,
                                activity.getIntent().getBooleanExtra("DEVICE_UPDATED", false),
                                activity.getDeviceMmi().getModelId().getValue(),
                                false);
                        activity.setShouldShownFwUpNotify(false);
                    } else {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainFragmentZui " + "fwVersion observer onChanged:" + "Firmware update " +
                                "notification has already been shown.");
                    }
                }
        );

        // Cradle battery. A null value, or one outside the CRADLE_BATTERY_0 to CRADLE_BATTERY_100
        // range, shows -- and the no-value description. The icon still comes from the raw value
        // whenever it is non-null.
        if (isDisplayCradleBattery(deviceMmi.getUnitVersion())) {
            cradleBattery.observe(this,
                    integer -> {
                        int imageRes;
                        StringBuilder batteryPercentText = new StringBuilder();
                        StringBuilder batteryDesc = new StringBuilder();
                        batteryDesc.append(getString(R.string.id_02720)).append(",");
                        if (null == integer) {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainFragmentZui cradleBattery observer onChanged: " + "received cradleBattery was null.");
                            imageRes = R.drawable.battery_off;
                            batteryPercentText.append("--");
                            batteryDesc.append(getString(R.string.id_02705));
                        } else {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainFragmentZui cradleBattery observer onChanged: " + "received cradleBattery was " + integer);
                            imageRes = com.zennolor.audioconnect.data.DesignResources.getBatteryIconCradle(integer);

                            if (DeviceMmiConstants.CRADLE_BATTERY_0.getInt() <= integer && integer <= DeviceMmiConstants.CRADLE_BATTERY_100.getInt()) {
                                batteryPercentText.append(integer).append("%");
                                batteryDesc.append(batteryPercentText);
                            } else {
                                batteryPercentText.append("--");
                                batteryDesc.append(getString(R.string.id_02705));
                            }
                        }
                        cradleBatteryIcon.setImageResource(imageRes);
                        textCradleBattery.setText(batteryPercentText.toString());
                        textCradleBattery.setContentDescription(batteryDesc.toString());
                    }
            );
        }

        // Broadcast banner for models that support LE audio. While broadcasting it shows the
        // source text and dims the earbud images to 20%; otherwise it hides the banner and
        // restores full opacity.
        TextView broadcastText = rootView.findViewById(R.id.text_broadcast);
        LinearLayout broadcastConstraint = rootView.findViewById(R.id.Linear_broadcast);
        if (Constants.isLeaSupportModel(deviceMmi.getModelId().getValue())) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainFragmentZui isBroadcast observer");
            isBroadcast.observe(this,
                    item -> {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainFragmentZui isBroadcast observer onChanged : aBoolean " + item);
                        if (item) {
                            broadcastText.setText(getTextBroadcast());
                            broadcastConstraint.setVisibility(View.VISIBLE);
                            setEarphoneImageAlpha(true);
                        } else {
                            broadcastConstraint.setVisibility(View.GONE);
                            setEarphoneImageAlpha(false);
                        }
                    }
            );
        }

        if(Constants.isLeaSupportModel(deviceMmi.getModelId().getValue())) {
            // Asks the device for its current broadcast-stream state, then listens for the three
            // indication packets.
            deviceMmi.leaudioGetBisStateToLib();

            leaudioScanSource = deviceMmi.getLeaudioScanSource();
            // Clearing the stored packet before observing stops LiveData from replaying a packet
            // kept from an earlier registration.
            leaudioScanSource.setValue(null);
            leaudioScanSource.observe(this, item -> {
                // Only packets whose second byte equals this fixed code are parsed.
                if(item != null && item[1] == 0x5D) {
                    eventReceiveScanSourceInd(item);
                }
            });
            leaudioSelectSource = deviceMmi.getLeaudioSelectSource();
            leaudioSelectSource.setValue(null);
            leaudioSelectSource.observe(this, item -> {
                if(item != null && item[1] == 0x5D) {
                    eventReceiveSelectSourceInd(item);
                }
            });
            leaudioPlayBis = deviceMmi.getLeaudioPlayBis();
            leaudioPlayBis.setValue(null);
            // A play indication updates the subgroup index and shows the banner at once, with the
            // refreshed source text.
            leaudioPlayBis.observe(this, item -> {
                if(item != null && item[1] == 0x5D) {
                    eventReceivePlayBisInd(item);
                    broadcastText.setText(getTextBroadcast());
                    broadcastConstraint.setVisibility(View.VISIBLE);
                    setEarphoneImageAlpha(true);
                }
            });
        }

        // Only unit version 5 single-unit headphones: whenever the charging state changes, the
        // battery icon is redrawn from the last left value together with that state.
        if((Constants.UnitVersion.VERSION5.equals(deviceMmi.getUnitVersion()) && !Constants.isTws(modelId))){
            //If you are charging over ear earphones, display battery charging icon
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainFragmentZui isCharging observer");
            isCharging.observe(this, item -> {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainFragmentZui isCharging observer onChanged :" + " aBoolean " + item);
                        imageViewBatteryOvh = rootView.findViewById(R.id.battery_ovh_image);
                        int batteryIcon = com.zennolor.audioconnect.data.DesignResources.getBatteryIcon(batteryLeft.getValue(), item);
                        imageViewBatteryOvh.setImageResource(batteryIcon);
                    }
            );
        }

        // Each of the observers below sets one card's value text from a setting value. A null
        // value leaves the card unchanged.
        leAudioSetting.observe(this,
                item -> {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] MainFragmentZui [Observer] leAudioSetting.observe() " + "[value] LeAudio:" + item);
                    if (item != null) {
                        int key = HomeKeyCustomizeManager.HomeKeyMapping.KEY_MAPPING_LE_AUDIO.getValue();
                        if (DeviceMmiConstants.LE_AUDIO_SETTING_ON.getInt() == item) {
                            setTextHomeKeyValue(deviceMmi, key, R.string.id_02798, View.GONE, "");
                        } else {
                            setTextHomeKeyValue(deviceMmi, key, R.string.id_02799, View.GONE, "");
                        }
                    }
                }
        );

        // Multipoint: off and on each have their own text, and any other value shows a third text.
        multiPointSetting.observe(this,
                item -> {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] MainFragmentZui [Observer] multiPointSetting.observe() " + "[value] MultiPoint:" + item);
                    if (item != null) {
                        int key = HomeKeyCustomizeManager.HomeKeyMapping.KEY_MAPPING_MULTI_POINT.getValue();
                        if (DeviceMmiConstants.MULTI_POINT_OFF.getInt() == item) {
                            setTextHomeKeyValue(deviceMmi, key, R.string.id_02655_a, View.GONE, "");
                        } else if (DeviceMmiConstants.MULTI_POINT_ON.getInt() == item) {
                            setTextHomeKeyValue(deviceMmi, key, R.string.id_02656, View.GONE, "");
                        } else {
                            setTextHomeKeyValue(deviceMmi, key, R.string.id_02657, View.GONE, "");
                        }
                    }
                }
        );

        // Before unit version 5 the value drives the connection-mode card, with an extra visible
        // note for the priority mode. From version 5 it drives a separate on/off card, and other
        // values leave that card unchanged.
        a2dpOptionCodec.observe(this,
                item -> {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] MainFragmentZui [Observer] a2dpOptionCodec.observe() " + "[value] A2dpOption:" + item);
                    if (deviceMmi.getUnitVersion().getValue() < Constants.UnitVersion.VERSION5.getValue()) {
                        int key = HomeKeyCustomizeManager.HomeKeyMapping.KEY_MAPPING_CONNECTION_MODE.getValue();
                        switch (item) {
                            case A2DP_CODEC_MODE_SOUND_QUALITY_PRIORITY:
                                setTextHomeKeyValue(deviceMmi, key, R.string.id_00010, View.GONE, "");
                                break;
                            case A2DP_CODEC_MODE_LDAC_PRIORITY: {
                                String ldacOn = getResources().getString(R.string.id_02014) +
                                        getActivity().getResources().getString(R.string.id_02994);
                                setTextHomeKeyValue(deviceMmi, key, R.string.id_00010, View.VISIBLE, ldacOn);
                                break;
                            }
                            case A2DP_CODEC_MODE_CONNECTION_PRIORITY:
                            case A2DP_CODEC_MODE_CONNECTION_PRIORITY_SETTING_ONLY_LDAC:
                                setTextHomeKeyValue(deviceMmi, key, R.string.id_00011, View.GONE, "");
                                break;
                            default:
                                break;
                        }
                    } else {
                        int key = HomeKeyCustomizeManager.HomeKeyMapping.KEY_MAPPING_CONNECTION_LDAC.getValue();
                        switch (item) {
                            case A2DP_CODEC_MODE_SOUND_QUALITY_PRIORITY:
                                setTextHomeKeyValue(deviceMmi, key, R.string.id_01455, View.GONE, "");
                                break;
                            case A2DP_CODEC_MODE_LDAC_PRIORITY:
                                setTextHomeKeyValue(deviceMmi, key, R.string.id_01454, View.GONE, "");
                                break;
                            default:
                                break;
                        }
                    }
                }
        );

        // Buffer setting: auto, music, and any other value each map to their own text.
        musicVideoBufferSetting.observe(this,
                item -> {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] MainFragmentZui [Observer] musicVideoBufferSetting.observe() " + "[value] MusicVideoBuffer:" + item);
                    if (item != null) {
                        int key = HomeKeyCustomizeManager.HomeKeyMapping.KEY_MAPPING_LIVE_MODE.getValue();
                        if (DeviceMmiConstants.MUSIC_VIDEO_BUFFER_AUTO.getInt() == item) {
                            setTextHomeKeyValue(deviceMmi, key, R.string.id_02200, View.GONE, "");
                        } else if (DeviceMmiConstants.MUSIC_VIDEO_BUFFER_MUSIC.getInt() == item) {
                            setTextHomeKeyValue(deviceMmi, key, R.string.id_02203, View.GONE, "");
                        } else {
                            setTextHomeKeyValue(deviceMmi, key, R.string.id_02206, View.GONE, "");
                        }
                    }
                }
        );

        // Reads the current value of ambientModeSetting rather than the delivered item. Only the
        // transparent mode gets its own text.
        ambientModeSetting.observe(this,
                item -> {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] MainFragmentZui [Observer] ambientModeSetting.observe() " + "[value] ambientModeSetting:" + ambientModeSetting.getValue().getAmbientMode());
                    if (ambientModeSetting.getValue().getAmbientMode() != null) {
                        int key = HomeKeyCustomizeManager.HomeKeyMapping.KEY_MAPPING_AMBIENT_MODE.getValue();
                        if (DeviceMmiConstants.AMBIENT_MODE_TRANSPARENT == ambientModeSetting.getValue().getAmbientMode()) {
                            setTextHomeKeyValue(deviceMmi, key, R.string.id_00874, View.GONE, "");
                        } else {
                            setTextHomeKeyValue(deviceMmi, key, R.string.id_00876, View.GONE, "");
                        }
                    }
                }
        );

        // On models with the voice-focus feature this card text is left unchanged.
        noiseReduction.observe(this,
                item -> {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] MainFragmentZui [Observer] noiseReduction.observe() " + "[value] NoiseReduction:" + item);
                    if (item != null && !Constants.hasVoiceFocusAI(deviceMmi.getModelId().getValue())) {
                        int key = HomeKeyCustomizeManager.HomeKeyMapping.KEY_MAPPING_NOISE_REDUCTION.getValue();
                        if (DeviceMmiConstants.NOISE_REDUCTION_NORMAL.getInt() == item) {
                            setTextHomeKeyValue(deviceMmi, key, R.string.id_01434, View.GONE, "");
                        } else {
                            setTextHomeKeyValue(deviceMmi, key, R.string.id_01435, View.GONE, "");
                        }
                    }
                }
        );

        // Connected-device lines. Up to three entries each show a device name. USB or analog
        // input, or demo mode on either earbud, replaces every shown line with a fixed text. Lines
        // beyond the list are cleared and hidden.
        if (deviceConnectedList != null) {
            deviceConnectedList.observe(this,
                    item -> {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] MainFragmentZui [Observer] deviceConnectedList.observe() " + "[value] DeviceConnectedList:" + item);
                        List<RegisteredDevice> top3;
                        if (item == null) {
                            top3 = Collections.emptyList();
                        } else {
                            // Copies the first min(3, size) entries; for a list of five, only
                            // entries 0 to 2 are shown.
                            top3 = new ArrayList<>(item.subList(0, Math.min(3, item.size())));
                        }
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] MainFragmentZui [Observer] deviceConnectedList.observe() " + "[value] top3:" + top3);
                        for (int i = 0; i < 3; i++) {
                            // Codec and demo mode are read again for each line, so all three lines
                            // use the values current at this update.
                            Integer audioCodec = deviceMmi.getAudioCodec().getValue();
                            DeviceMmiConstants demoMode = deviceMmi.getDemoMode(DeviceMmiConstants.DEVICE_LEFT).getValue();
                            DeviceMmiConstants demoMode2 = deviceMmi.getDemoMode(DeviceMmiConstants.DEVICE_RIGHT).getValue();
                            if (i < top3.size()) {
                                String text;
                                if (null != audioCodec && audioCodec == DeviceMmiConstants.CODEC_TYPE_USB_Audio.getInt()) {
                                    text = getString(R.string.id_03125);
                                } else if (null != audioCodec && audioCodec == DeviceMmiConstants.CODEC_TYPE_Analog_Audio.getInt()) {
                                    text = getString(R.string.id_03126);
                                } else if (demoMode == DeviceMmiConstants.DEMO_MODE_ON || demoMode == DeviceMmiConstants.DEMO_MODE_EXHIBIT
                                        || demoMode2 == DeviceMmiConstants.DEMO_MODE_ON || demoMode2 == DeviceMmiConstants.DEMO_MODE_EXHIBIT) {
                                    // Demo mode numbers the lines instead of naming devices: index
                                    // 0 gets the suffix 01 and index 2 gets 03.
                                    text = getString(R.string.id_02738) + String.format("%02d", i + 1);
                                } else {
                                    text = top3.get(i).getDeviceName();
                                }
                                connectedDeviceViews[i].setText(text);
                                connectedDeviceViews[i].setVisibility(View.VISIBLE);
                            } else {
                                connectedDeviceViews[i].setText("");
                                connectedDeviceViews[i].setVisibility(View.GONE);
                            }
                        }
                    }
            );
        }

        // The assistant button is enabled only for the assistant constant tested here with voice
        // trigger on. The codec observer reads this enabled flag when it resets the row.
        if (DeviceMmiConstants.ASSISTANT_AMAZON_ALEXA.equals(((MainActivityZui) getActivity()).getDeviceMmi().getAssistant().getValue())
                && DeviceMmiConstants.VOICE_TRIGGER_ON.equals(((MainActivityZui) getActivity()).getDeviceMmi().getVoiceTriggerEnableSetting().getValue())) {
            buttonAlexa.setEnabled(true);
            buttonAlexa.setVisibility(View.VISIBLE);
        } else {
            buttonAlexa.setEnabled(false);
            buttonAlexa.setVisibility(View.GONE);
        }

        // Earbud images are chosen from the model and the stored color.
        setEarphone();

        // Shows the head of the prompt queue, if there is one.
        dispDialogTask();

        // With consent stored, subscribe to upload results. The upload itself starts when all data
        // is reported as received.
        if (dataStore.isLogAgreed()) {
            setDataUpload();
        }

        DeviceMmiConstants val = deviceMmi.getModelId().getValue();
        // Stores the firmware version and model name on the base activity.
        baseActivity.deviceVersion = deviceMmi.getFwVersion().getValue();
        Constants.DeviceModel listData = Constants.getDeviceModel(val);
        if (listData != null) {
            baseActivity.deviceModelName = getString(listData.getResourceId());
        }

        deviceMmi.getBDAddress();

        // Reloads notices and resizes the notice card.
        InformationListManager.getInstance().getInformationFromApp(MyApplication.getAppContext());

        refreshInformationButton();

        // A pending trouble-report launch is handled once: each branch resets the boot type to
        // NONE before showing anything, so a later resume does not repeat it.
        if (TroubleInfoManager.BootType.TROUBLE_SELECT.equals(TroubleInfoManager.getInstance().getBootType())) {

            String contentPath = TroubleInfoManager.getInstance().getContentPath();
            TroubleInfoManager.getInstance().setBootType(TroubleInfoManager.BootType.NONE);
            if (null == contentPath || contentPath.isEmpty()) {
                return;
            }

            // The confirm dialog offers three answers plus cancel. Each reports a code to
            // startLogUploadTrouble: 1, 2, 0, and 0 for cancel.
            baseActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    troubleDialog = TroubleInfoManager.getInstance().showOkomariConfirmDialog(getActivity(),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // First answer: report code 1, then offer an app review when
                                    // both the FAQ review flag and the stored review preference
                                    // are set; otherwise show the thanks toast.
                                    baseActivity.startLogUploadTrouble(1);
                                    dialog.dismiss();
                                    if (TroubleInfoManager.getInstance().getReviewFAQFlag()) {
                                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainFragmentZui: getReviewFAQFlag:true");
                                        DataStore dataStore = new DataStore(baseActivity);
                                        if (dataStore.getEvaluationInduction()) {
                                            troubleDialog = TroubleInfoManager.getInstance().showEvaluationInductionDialog(baseActivity,
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            TroubleInfoManager.getInstance().appReviewFlow(baseActivity);
                                                        }
                                                    }, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            troubleDialog = TroubleInfoManager.getInstance().showThanksToast(baseActivity);
                                                        }
                                                    });
                                        } else {
                                            TroubleInfoManager.getInstance().showThanksToast(baseActivity);
                                        }
                                    } else {
                                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainFragmentZui: getReviewFAQFlag:false");
                                        troubleDialog = TroubleInfoManager.getInstance().showThanksToast(baseActivity);
                                    }
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Second answer: report code 2, then fetch the trouble
                                    // content. This fragment becomes the log storage listener, a
                                    // progress dialog and timer start, and the reply arrives in
                                    // onResponse.
                                    baseActivity.startLogUploadTrouble(2);
                                    TroubleInfoManager.getInstance().initializeLogStorage();
                                    LogStorage.getInstance().setListener(MainFragmentZui.this);
                                    baseActivity.mProgressDialog = new AlertDialog.Builder(
                                            baseActivity, R.style.ProgressDialogStyle).setView(R.layout.dialog_info_get).setCancelable(false).create();
                                    baseActivity.mProgressDialog.show();
                                    baseActivity.infoGetTimer(MainFragmentZui.this);
                                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName()+" onCreate: logstorage_requestPreSignedURL:" + contentPath);
                                    LogStorage.getInstance().logstorage_requestPreSignedURL(LogStorage.REQUEST_CODE.REQUEST_OKOMARIGOTO, contentPath);
                                    dialog.dismiss();
                                }
                            },
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The third answer and cancel both report code 0 and show the
                                    // thanks toast.
                                    baseActivity.startLogUploadTrouble(0);
                                    dialog.dismiss();
                                    troubleDialog = TroubleInfoManager.getInstance().showThanksToast(baseActivity);
                                }
                            },
                            new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    baseActivity.startLogUploadTrouble(0);
                                    dialog.dismiss();
                                    troubleDialog = TroubleInfoManager.getInstance().showThanksToast(baseActivity);
                                }
                            }
                    );
                }
            });
        } else if (TroubleInfoManager.BootType.CONFIRM_SOLVED.equals(TroubleInfoManager.getInstance().getBootType())) {

            // Solved-confirmation launch: reset log storage, remove the reminder notification,
            // then ask whether the problem was solved.
            TroubleInfoManager.getInstance().initializeLogStorage();

            NotificationManager manager = new NotificationManager();
            manager.deleteNotification(Constants.NotificationId.OKOMARI_CONFIRM_SOLVE_NOTIFICATION_ID.getNotificationId());

            TroubleInfoManager.getInstance().setBootType(TroubleInfoManager.BootType.NONE);

            troubleDialog = TroubleInfoManager.getInstance().showConfirmSolvedDialog(baseActivity,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Solved: report true and show the thanks toast when the stored toast
                            // preference allows it.
                            baseActivity.startLogUploadResolve(true);
                            dialog.dismiss();
                            DataStore dataStore = new DataStore(baseActivity);
                            if (dataStore.getToastDisplay()) {
                                troubleDialog = TroubleInfoManager.getInstance().showThanksToast(baseActivity);
                            }
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Not solved: report false and show an apology dialog that offers the
                            // support page.
                            baseActivity.startLogUploadResolve(false);
                            dialog.dismiss();
                            troubleDialog = TroubleInfoManager.getInstance().showApologyDialog(baseActivity,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // An empty support address skips the browser. If no
                                            // app can open the page, a message dialog appears
                                            // instead, and its OK shows the thanks toast when
                                            // allowed.
                                            String supportUriStr = TroubleInfoManager.getInstance().getSupportUri();
                                            if (null != supportUriStr && !"".equals(supportUriStr)) {
                                                Uri uri = Uri.parse(supportUriStr);
                                                Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);

                                                try {
                                                    startActivity(webIntent);
                                                } catch (ActivityNotFoundException e) {
                                                    new AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle).setMessage(R.string.text_no_browser).setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                            DataStore dataStore = new DataStore(baseActivity);
                                                            if (dataStore.getToastDisplay()) {
                                                                troubleDialog = TroubleInfoManager.getInstance().showThanksToast(baseActivity);
                                                            }
                                                        }
                                                    }).setCancelable(false).show();
                                                }
                                            }
                                            dialog.dismiss();
                                        }
                                    },
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            DataStore dataStore = new DataStore(baseActivity);
                                            if (dataStore.getToastDisplay()) {
                                                troubleDialog = TroubleInfoManager.getInstance().showThanksToast(baseActivity);
                                            }
                                        }
                                    });
                        }
                    }
            );
        } else if (TroubleInfoManager.BootType.NOTICE.equals(TroubleInfoManager.getInstance().getBootType())) {

            // Notice launch: the content path is turned into a page address and opened in the
            // browser, with a message dialog if no app can open it.
            String contentPath = TroubleInfoManager.getInstance().getInfoUrl(TroubleInfoManager.getInstance().getContentPath());
            TroubleInfoManager.getInstance().setBootType(TroubleInfoManager.BootType.NONE);
            if (null == contentPath || "".equals(contentPath)) {
                return;
            }

            Uri uri = Uri.parse(contentPath);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                troubleDialog = new AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle).setMessage(R.string.text_no_browser).setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(false).show();
            }
        }
    }

    /**
     * Closes the base activity's progress dialog whenever the screen pauses.
     */
    @Override
    public void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onPause:");
        super.onPause();
        baseActivity.progressDialogClose();
    }

    /**
     * Handles the fixed buttons and the cards. The base class sees the click first and may consume
     * it; then the fixed ids are checked, and finally the tapped view is matched against cards[]
     * to open that card's destination.
     */
    @Override
    public void onClick(View v) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "onClick View was " + v.getId());

        if (super.onClickItem(v.getId())) { return;}

        if (getActivity() == null) { return; }
        DeviceMmi deviceMmi = ((MainActivityZui) getActivity()).getDeviceMmi();
        Integer codec = deviceMmi.getAudioCodec().getValue();
        // Identity map: card slot i corresponds to itemList index i.
        int[] itemMap = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17};

        if (R.id.deviceSelectButton == v.getId()) {
            // During a solo connection, device selection and notices are blocked with a toast.
            if (deviceMmi.getSoloConnected()) { showSoloConnectionToast(); }
            else { ((MainActivityZui) getActivity()).moveToSelectDevice(); }
        } else if (R.id.informationCard == v.getId()) {
            if (deviceMmi.getSoloConnected())   { showSoloConnectionToast(); }
            else                                { showInformationDialog(); }
        } else if (R.id.alexaButton == v.getId()) {
            ((MainActivityZui) getActivity()).moveToAssistant();
        } else if ((R.id.earphoneTwsCradle == v.getId()) || (R.id.battery_info == v.getId())) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "earphoneTwsCradle or battery_info Passed through.");
            ((MainActivityZui) getActivity()).moveToBatteryLevelOfTheChargingCradle();
        } else if (R.id.turnOffButton == v.getId()) {
            showTurnOffDialog();
        }
        for (int i = 0; (i < cards.length) && (i < itemMap.length); i++) {
            if (cards[i] == v.getId()) {
                // With LE audio connected every card opens. Otherwise a card that cannot be used
                // under the current codec shows the toast instead; for example, with USB audio
                // active, an item whose usbAudio flag is false shows the toast.
                if (deviceMmi.getLeAudioConnected() || !shouldShowToast(codec, itemList, itemMap[i])) {
                    moveFromFunctionKey(itemList.get(itemMap[i]).getKeyMapValue());
                } else {
                    showSoloConnectionToast();
                }
                break;
            }
        }
    }

    /**
     * Cancels any earlier toast first, so repeated taps show a single toast.
     */
    private void showSoloConnectionToast() {
        dismissSoloConnectionToast();
        soloConnectionToast = Toast.makeText(getActivity(),
                R.string.id_03122, Toast.LENGTH_SHORT);
        soloConnectionToast.show();
    }

    private void dismissSoloConnectionToast() {
        if (soloConnectionToast != null) {
            soloConnectionToast.cancel();
            soloConnectionToast = null;
        }
    }

    /**
     * Two model types show outside-control modes without a percentage; every other model type
     * shows one.
     */
    private boolean needOutsidePercent() {
        Constants.ModelType modelType = Constants.getModelType(
                ((MainActivityZui) getActivity()).getDeviceMmi().getModelId().getValue());
        boolean result;
        switch (modelType) {
            case EAH_AZ40:
            case EAH_AZ40M2:
                result = false;
                break;
            default:
                result = true;
                break;
        }
        return result;
    }

    /**
     * Shows the notice card when the model has unread notices, and sizes it from the first notice
     * and the screen shape. With no notices it hides the card and the divider.
     */
    private void refreshInformationButton() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " refreshInformationButton:");

        if (DeviceManager.getInstance().getDeviceMmi() == null ||
                DeviceManager.getInstance().getDeviceMmi().getModelId() == null ||
                DeviceManager.getInstance().getDeviceMmi().getModelId().getValue() == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " refreshInformationButton: modelId was null");
            return;
        }
        Constants.DeviceModel deviceModel = Constants.getDeviceModel(
                DeviceManager.getInstance().getDeviceMmi().getModelId().getValue());
        if (deviceModel != null) {
            String modelString = getString(deviceModel.getResourceId());

            int noticeCount = InformationListManager.getInstance().getNoticeCount(
                    getContext(), InformationListManager.getInstance().TRAN_ID_MAIN, modelString);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    getClass().getSimpleName() + " refreshInformationButton " + noticeCount);
            TextView informationText = rootView.findViewById(R.id.informationText);
            TextView informationUpdateText = rootView.findViewById(R.id.informationUpdateText);
            CardView informationCard = rootView.findViewById(R.id.informationCard);
            View divider = rootView.findViewById(R.id.divider);

            int visibility;
            int height = 0;
            // Height is a fraction of the display height. Firmware or voice-guidance notices use
            // 0.15 on low-aspect screens and 0.11 otherwise, which is 264 px on a 2400 px display;
            // all others use 0.11 or 0.08, which is 192 px on 2400 px.
            if (noticeCount > 0) {
                visibility = View.VISIBLE;
                ArrayList<InformationListItem> informationList = InformationListManager.getInstance().getNoticeList(
                        getContext(), InformationListManager.getInstance().TRAN_ID_MAIN, modelString);
                DisplayMetrics metrics = new DisplayMetrics();
                requireActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int displayHeight = metrics.heightPixels;
                // Only the first notice in the list decides the layout.
                InformationListItem item = informationList.get(0);
                int acqSrc = item.getInfoAcqSrc();
                int noticeId = item.getNoticeId();

                // Notices generated by the app itself
                if (acqSrc == InformationListManager.getInstance().INFO_ACQ_APP) {
                    switch (InformationListManager.NoticeIdFromApp.valueOf(noticeId)) {
                        case VOICE_GUIDANCE:
                        case FW_UPDATE:
                            if (isLowResolutionModel()) {
                                height = (int) (displayHeight * 0.15);
                            } else {
                                height = (int) (displayHeight * 0.11);
                            }
                            // These two notices show the update line and the taller background.
                            // The default branch hides the line but keeps whatever background the
                            // card already has.
                            informationUpdateText.setVisibility(View.VISIBLE);
                            informationCard.setBackgroundResource(R.drawable.btn_home_eye_catch_366x100);
                            break;
                        default:
                            if (isLowResolutionModel()) {
                                height = (int) (displayHeight * 0.11);
                            } else {
                                height = (int) (displayHeight * 0.08);
                            }
                            informationUpdateText.setVisibility(View.GONE);
                            break;
                    }
                } else {
                    // Server notices use the same size as app notices without update text.
                    if (isLowResolutionModel()) {
                        height = (int) (displayHeight * 0.11);
                    } else {
                        height = (int) (displayHeight * 0.08);
                    }
                }
            } else {
                // With no notices the card and divider end up GONE, while the label stays
                // INVISIBLE.
                visibility = View.INVISIBLE;
            }
            informationText.setVisibility(visibility);
            informationCard.setVisibility(visibility);
            divider.setVisibility(visibility);

            if (visibility == View.VISIBLE) {
                ViewGroup.LayoutParams params = informationCard.getLayoutParams();
                params.height = height;
                informationCard.setLayoutParams(params);
            } else {
                informationCard.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens notices for the connected model: a single notice opens directly, several open the
     * list, and none does nothing.
     */
    private void showInformationDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() +
                " showInformationDialog");

        Constants.DeviceModel deviceModel = Constants.getDeviceModel(
                DeviceManager.getInstance().getDeviceMmi().getModelId().getValue());
        if (deviceModel != null) {
            String modelString = getString(deviceModel.getResourceId());

            int noticeCount = InformationListManager.getInstance().getNoticeCount(
                    getContext(), InformationListManager.getInstance().TRAN_ID_MAIN, modelString);

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() +
                    " noticeCount:" + noticeCount);

            if (noticeCount == 0) { return; }

            if (1 == noticeCount) {
                ArrayList<InformationListItem> informationList = InformationListManager.getInstance().getNoticeList(
                        getContext(), InformationListManager.getInstance().TRAN_ID_MAIN, modelString);
                InformationListItem item = informationList.get(0);

                int acqSrc = item.getInfoAcqSrc();
                int noticeId = item.getNoticeId();
                // 0: notice from the server, 1: notice from the app
                if (acqSrc == InformationListManager.getInstance().INFO_ACQ_SERVER) {
                    // A server notice is marked read only when showInformationFromServer reports
                    // that it was shown.
                    boolean flg = InformationListManager.getInstance().showInformationFromServer(baseActivity,
                            item.getInfoUrl());
                    if (flg) {
                        InformationListManager.getInstance().setNoticeRead(modelString,
                                acqSrc, noticeId);
                    }
                } else if (acqSrc == InformationListManager.getInstance().INFO_ACQ_APP) {
                    switch (InformationListManager.NoticeIdFromApp.valueOf(noticeId)) {
                        case FIND_ME:
                            InformationListManager.getInstance().showFindMe(modelString, noticeId,
                                    true, baseActivity);
                            break;
                        case FW_UPDATE:
                            InformationListManager.getInstance().showFwUpdate(baseActivity);
                            break;
                        case VOICE_GUIDANCE:
                            InformationListManager.getInstance().showVoiceAssistUpdate(baseActivity);
                            break;
                        case APP_UPDATE:
                            InformationListManager.getInstance().showAppUpdate(baseActivity);
                            break;
                        default:
                            break;
                    }
                }
            } else {
                InformationListManager.getInstance().showInformationList(baseActivity,
                        modelString, 1);
            }
        }
    }

    /**
     * Writes a battery level into an icon, a percentage text and an accessibility description. -1
     * means no value: the off icon, --, and the no-value text appended to batteryStr.
     */
    private void refreshBattery(Integer battery, ImageView batteryIcon, TextView batteryInfo, StringBuilder batteryStr) {

        StringBuilder sb = new StringBuilder();
        int batteryIconDrawableId;
        if (Integer.valueOf(-1).equals(battery)) {
            batteryIconDrawableId = R.drawable.battery_off;
            sb.append("--");
            batteryStr.append(getString(R.string.id_02705));
        } else {
            // From unit version 5 the icon also reflects the charging state.
            batteryIconDrawableId = Constants.UnitVersion.VERSION5.getValue() <=
                    deviceMmi.getUnitVersion().getValue() ?
                    DesignResources.getBatteryIcon(battery, isCharging.getValue()) :
                    DesignResources.getBatteryIcon(battery);

            // Models whose main battery is rounded show levels above 90 as 100. The icon was
            // already chosen from the raw value, so a reading of 93 shows the icon for 93 next to
            // the text 100%.
            if (getActivity() instanceof MainActivityZui) {
                DeviceMmi deviceMmi = ((MainActivityZui) getActivity()).getDeviceMmi();

                boolean isUseSemicircleAsBattery = false;
                boolean isModelId = (deviceMmi != null) && (deviceMmi.getModelId() != null);
                boolean isFwVersion = (deviceMmi != null) && (deviceMmi.getFwVersion() != null);
                if (isModelId && isFwVersion) {
                    if (Constants.isMainBatteryRound(deviceMmi.getModelId().getValue(),
                            deviceMmi.getFwVersion().getValue())) {
                        isUseSemicircleAsBattery = true;
                    } else {
                        isUseSemicircleAsBattery = false;
                    }
                } else {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                            "[class] MainFragmentZui refreshBattery: deviceMmi has null value");
                }
                // Models that round the main battery show values above 90% as 100%
                if ((isUseSemicircleAsBattery) && (battery > 90)) { battery = 100; }
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                        "[class] MainFragmentZui refreshBattery: getActivity was not MainActivityZui");
            }
            sb.append(battery);
            sb.append("%");
            batteryStr.append(sb);
        }

        batteryIcon.setImageResource(batteryIconDrawableId);
        batteryInfo.setText(sb.toString());
        batteryInfo.setContentDescription(batteryStr.toString());
    }

    /**
     * Sorts a battery reading against the firmware-update threshold and tells DeviceMmi whether to
     * force a reload of the firmware notice. It returns the new state for the caller to store: -1
     * no value, 0 below, 1 at or above, and 2 for other headphone types or when no device is
     * available.
     */
    private int checkBatteryState(Integer battery, int batteryState, int leftOrRight) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "[class] MainFragmentZui checkBatteryState: battery = " + battery +
                        ", batteryState = " + batteryState + ", leftOrRight = " + leftOrRight + ".");
        int newBatteryState = 2;
        boolean notificationOfForceUpdateFlag = false;

        MainActivityZui activity = (MainActivityZui) getActivity();

        if (activity != null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    "[class] MainFragmentZui checkBatteryState: deviceMmi was not null.");
            DeviceMmi deviceMmi = activity.getDeviceMmi();

            if (deviceMmi != null) {
                int batteryThreshold = DeviceFotaConstants.getBatteryThresholdApp(
                        deviceMmi.getModelId().getValue(), Constants.TransferType.FIRMWARE);

                // Two-earbud rule: a change of band since the last reading forces the reload. So
                // does the case where this side already has a state while the other side has not
                // reported yet.
                boolean connected = Constants.HeadPhoneType.TWS.equals(deviceMmi.getHeadPhoneType());
                if (connected) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                            "[class] MainFragmentZui checkBatteryState: connected was TWS.");
                    if (leftOrRight == 1) {
                        if ((batteryStateLeft != 2) &&
                                (batteryStateRight == 2)) {
                            notificationOfForceUpdateFlag = true;
                        } else {
                            notificationOfForceUpdateFlag = false;
                        }
                    } else if (leftOrRight == 2) {
                        if ((batteryStateLeft == 2) &&
                                (batteryStateRight != 2)) {
                            notificationOfForceUpdateFlag = true;
                        } else {
                            notificationOfForceUpdateFlag = false;
                        }
                    }

                    // Trace with a threshold of 30: state 1 and a reading of 20 give state 0,
                    // forced; another 20 stays 0, not forced; then -1 gives -1, forced. Leaving
                    // state 2 is never forced by this part.
                    if (battery.equals(Integer.valueOf(-1))) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] MainFragmentZui checkBatteryState: battery was -1.");
                        if ((batteryState != -1) &&
                                (batteryState != 2)) {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] MainFragmentZui checkBatteryState: battery was -1, set batteryStateChanged true.");
                            notificationOfForceUpdateFlag = true;
                        }
                        newBatteryState = -1;
                    } else {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] MainFragmentZui checkBatteryState: battery was not -1.");
                        if (battery >= batteryThreshold) {
                            if ((batteryState != 1) &&
                                    (batteryState != 2)) {
                                notificationOfForceUpdateFlag = true;
                            }
                            newBatteryState = 1;
                        } else {
                            if ((batteryState != 0) &&
                                    (batteryState != 2)) {
                                notificationOfForceUpdateFlag = true;
                            }
                            newBatteryState = 0;
                        }
                    }
                } else if (Constants.HeadPhoneType.OVH.equals(deviceMmi.getHeadPhoneType())) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                            "[class] MainFragmentZui checkBatteryState: connected was OVH.");
                    // Single-unit rule: the first below-threshold reading forces the reload once,
                    // and the first at-or-above reading forces it once and re-arms the low flag.
                    // Later high readings re-arm nothing, so readings 50, 20, 50, 20 with a
                    // threshold of 30 give force, force, skip, skip.
                    if (battery < batteryThreshold) {
                        if (!isFirstFwUpdateLowBattery) {
                            notificationOfForceUpdateFlag = true;
                            isFirstFwUpdateLowBattery = true;
                        }
                    } else if (!isBatteryViewOvh) {
                        notificationOfForceUpdateFlag = true;
                        isBatteryViewOvh = true;
                        isFirstFwUpdateLowBattery = false;
                    }
                }

                // The firmware notification is not reloaded while a transfer is in progress.
                if (!(Constants.FirmwareStateEnum.FIRM_STATE_TRANSFERRING.getId()).
                        equals(activity.mDataStore.getFirmwareState(deviceMmi.getBDAddress()))) {
                    // Outside a transfer the notice is reloaded on every reading; the flag only
                    // says whether the reload is forced.
                    deviceMmi.reloadFwNotification(notificationOfForceUpdateFlag);
                }
            }
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    "[class] MainFragmentZui checkBatteryState: deviceMmi was null.");
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "[class] MainFragmentZui checkBatteryState: return batteryState was " + newBatteryState + ".");

        return newBatteryState;
    }

    /**
     * Loads the earbud artwork for the model and the stored color. The cradle image is kept as it
     * is when the design has none (resource 0).
     */
    private void setEarphone() {
        final Constants.DeviceColor deviceColor = new DataStore(getContext()).getColor(
                ((MainActivityZui) getActivity()).getConnectingDevice().getAddress());
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "[class] MainFragmentZui setEarphone: modelId was " +
                        (String.valueOf(((MainActivityZui) getActivity()).getDeviceMmi().getModelId().getValue())) + ".");
        DeviceMmiConstants modelId = ((MainActivityZui) getActivity()).getDeviceMmi().getModelId().getValue();
        DesignResources.PartsLeftRightCradle parts = DesignResources.getPartsMainModelDesignLRC(Constants.getModelType(modelId), deviceColor);

        if (Constants.isTws(modelId)) {
            ((ImageView) rootView.findViewById(R.id.earphoneImageL)).setImageResource(parts.left);
            ((ImageView) rootView.findViewById(R.id.earphoneImageR)).setImageResource(parts.right);
            if (parts.cradle != 0) {
                ((ImageView) rootView.findViewById(R.id.cradleImage)).setImageResource(parts.cradle);
            }
        } else {
            ((ImageView) rootView.findViewById(R.id.earphoneImageOvh)).setImageResource(parts.left);
        }
    }

    /**
     * Builds the startup prompt queue in display order. Each type is added at most once, and this
     * runs only from onCreate.
     */
    private void initDispViewQueue() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "[class] MainFragmentZui initDispViewQueue:");
        DeviceMmi deviceMmi = ((MainActivityZui) getActivity()).getDeviceMmi();

        // Log consent is queued when the privacy policy was accepted, either no consent answer is
        // stored yet or a newer consent dialog is due, and the region-specific check is false.
        if (((MainActivityZui) getActivity()).mDataStore.isPrivacyPolicyAgreed() &&
                (!((MainActivityZui) getActivity()).mDataStore.hasLogAgreedKey() ||
                        ((MainActivityZui) getActivity()).mDataStore.isShowLatestLogAgreeDialog()) &&
                !Constants.isSupportForChinaSpecific(getContext())) {
            appendDispViewQueue(DispViewType.LogAccept);
        }

        // The firmware promotion is queued when it has not yet been shown for the selected device
        // and the device has a non-blank promotion text.
        if (!((MainActivityZui) getActivity()).mDataStore.isShowedFwPromoteDialog(
                DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress())) {
            if (!CommonUtil.isEmptyTrim(deviceMmi.getPromoteString())) {
                appendDispViewQueue(DispViewType.Firmware);
            }
        }

        DeviceMmiConstants modelId = deviceMmi.getModelId().getValue();
        Integer inLeAudioSetting = deviceMmi.getLeAudioSetting().getValue();

        if (modelId != null) {
            List<DeviceMmiConstants> assistantList = Constants.getVoiceAssistantList(modelId);
            // A null LE audio setting counts as off.
            boolean isLeAudioSettingOFF = !((inLeAudioSetting != null) &&
                    (DeviceMmiConstants.LE_AUDIO_SETTING_ON.getInt() == inLeAudioSetting));

            // The assistant choice is queued only when the launch intent asks for it, the model
            // supports the tested assistant, and LE audio is off. showVoiceAssistantDialog clears
            // the extra afterwards.
            if (getActivity().getIntent().getBooleanExtra(
                    "SHOW_VOICE_ASSISTANT_DIALOG",
                    false) && assistantList.contains(DeviceMmiConstants.ASSISTANT_AMAZON_ALEXA) && isLeAudioSettingOFF) {
                appendDispViewQueue(DispViewType.AssistantSelect);
            }
        }

        // Usage balloon for supported models, until it has been shown once.
        if (Constants.isUsageGuide(deviceMmi.getModelId().getValue())) {
            if (!((MainActivityZui) getActivity()).mDataStore.isMainBalloonDisplayed()) {
                appendDispViewQueue(DispViewType.Balloon);
            }
        }
    }

    /**
     * Shows the head prompt without removing it. Completion observers remove their entry and call
     * this again, which walks through the queue. When the queue is empty, a pending app update
     * notice is shown once, and only while the activity is not finishing.
     */
    public void dispDialogTask() {
        if (!dispViewQueue.isEmpty()) {
            switch (dispViewQueue.get(0)) {
                case LogAccept:
                    showLogAcceptDialog();
                    break;
                case Firmware:
                    // The Firmware prompt starts by creating a FotaManager. Its low-battery result
                    // then opens the update dialog through isBatteryLow.
                    createFotaManager();
                    break;
                case AssistantSelect:
                    showVoiceAssistantDialog();
                    break;
                case Balloon:
                    ((MainActivityZui) getActivity()).showMainBalloon();
                    break;
            }
        } else {
            if (isAppUpdate && ((MainActivityZui) getActivity()).getShouldShownAppUpdateDialog()) {
                ((MainActivityZui) getActivity()).setShouldShownAppUpdateDialog(false);
                if (baseActivity != null && !baseActivity.isFinishing()) {
                    InformationListManager.getInstance().showAppUpdate(baseActivity);
                }
            }
        }
    }

    /**
     * Queue order is the order of these calls.
     */
    private void appendDispViewQueue(DispViewType type) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "[class] MainFragmentZui appendDispViewQueue: dispViewQueue add " + type);
        dispViewQueue.add(type);
    }

    private void removeDispViewQueueAt(DispViewType type) {
        // Removes the first matching entry. A type that is not in the queue is ignored, so a
        // repeated completion does no harm.
        int index = dispViewQueue.indexOf(type);

        if (index != -1) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    "[class] MainFragmentZui removeDispViewQueueAt: dispViewQueue remove " +
                            type + " at " + index);
            dispViewQueue.remove(index);
        }
    }

    private void showLogAcceptDialog() {
        // The observers are attached before the dialog is shown, so no answer can be missed.
        setLogAcceptDialogObserver(true);
        logDialog = new LogAcceptDialogFragment();
        logDialog.show(getActivity().getSupportFragmentManager(), "");
    }



    /**
     * Register the Observer
     */
    private void setLogAcceptDialogObserver(boolean doSet) {
        // Both consent answers are published through LogAcceptDialogFragment.Notification, so this
        // fragment observes them there rather than on the dialog instance.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"setLogAcceptDialogObserver(): set value is " + doSet + ".");
        if (doSet) {
            LogAcceptDialogFragment.Notification.acceptTaped.getNotify().observe(this,acceptTaped);
            LogAcceptDialogFragment.Notification.doNotAcceptTaped.getNotify().observe(this,doNotAcceptTaped);
        } else {
            LogAcceptDialogFragment.Notification.acceptTaped.getNotify().removeObserver(acceptTaped);
            LogAcceptDialogFragment.Notification.doNotAcceptTaped.getNotify().removeObserver(doNotAcceptTaped);
        }
    }

    /**
     * Register the data upload observers.
     */
    private void setDataUpload () {
        setDataUploadNotification(true);
    }

    @MainThread
    private void setDataUploadNotification (boolean isSet) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"MainFragmentZui setDataUploadNotification: argument was " + isSet + ".");
        // The observers are tied to this fragment's lifecycle and stop when it is destroyed.
        DataUploadManager dataUploadManager = ((MainActivityZui)getActivity()).getDeviceMmi().getDataUploadManager();
        if (isSet) {
            dataUploadManager.getAllAsyncDataReceived().observe(this, allAsyncDataReceived);
            dataUploadManager.getCompleteLogUpload().observe(this,completeLogUpload);
            dataUploadManager.getFailedLogUpload().observe(this,failedLogUpload);
        } else {
            dataUploadManager.getAllAsyncDataReceived().removeObserver(allAsyncDataReceived);
            dataUploadManager.getCompleteLogUpload().removeObserver(completeLogUpload);
            dataUploadManager.getFailedLogUpload().removeObserver(failedLogUpload);
        }
    }

    /**
     * Start Data upload
     */
    @SuppressWarnings("all") // allow null pointer warning
    private void startDataUpload () {
        // Uploads at most once a day per device, and only after all device data has arrived. Each
        // failed check just returns, and a later allAsyncDataReceived event tries again.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainFragmentZui startDataUpload():");
        DataUploadManager dataUploadManager = ((MainActivityZui)getActivity()).getDeviceMmi().getDataUploadManager();
        //If exist
        if (dataUploadManager == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainFragmentZui startDataUpload(): DataUploadManager is null.");
            return;
        }
        //If it is already sent today
        if (dataUploadManager.isTodayUploaded(DeviceManager.getInstance().getDeviceMmiBDAddress())) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainFragmentZui startDataUpload(): today is sent.");
            return;
        }
        //If you have not received the data communication yet
        if (!dataUploadManager.isAllDataReceivedNotifySent()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainFragmentZui startDataUpload(): not yet received.");
            return;
        }
        dataUploadManager.startDataUpload(makeUploadJSONString());
    }

    /**
     * Fills DataUploadManager with device settings, counters and phone info, then returns its
     * JSON. Values are added cumulatively by unit version (2, 3, 4, 5). Any NullPointerException,
     * including one from requireNonNull, discards everything and returns an empty string.
     */
    @SuppressWarnings("all") // allow null pointer warning
    private  String makeUploadJSONString () {
        String jsonString = "";
        try {
            if (getActivity() instanceof MainActivityZui) {
                MainActivityZui activity = (MainActivityZui) getActivity();
                DeviceMmi deviceMmi = activity.getDeviceMmi();

                if (deviceMmi != null) {
                    final DataStore dataStore = activity.mDataStore;
                    DataUploadManager dataUploadManager = deviceMmi.getDataUploadManager();

                    Constants.DeviceColor color = dataStore.getColor(
                            activity.getConnectingDevice().getAddress());

                    // Model name
                    DeviceMmiConstants modelIdDevice = Constants.convertModelIDtoConstants(Integer.parseInt(dataStore.getmodelID(activity.getConnectingDevice().getAddress())));

                    // The model name comes from the model id stored for the device address,
                    // converted back to a constant.
                    dataUploadManager.setUploadDate();
                    dataUploadManager.setFormatVersion(deviceMmi.getUnitVersion());
                    dataUploadManager.setDeviceVersion(deviceMmi.getFwVersion().getValue());
                    // Models flagged by isNeedRedLawActionModel send a rounded device id instead
                    // of the full address.
                    if (Constants.isNeedRedLawActionModel(deviceMmi.getModelId().getValue())) {
                        dataUploadManager.setRoundedDeviceID(DeviceManager.getInstance().getDeviceMmiBDAddress());
                    } else {
                        dataUploadManager.setDeviceID(DeviceManager.getInstance().getDeviceMmiBDAddress());
                    }
                    // The language is then taken from the agent earbud: the right one when
                    // isAgentRightDevice is true, the left one otherwise.
                    dataUploadManager.setColor(color);
                    // When the right earbud is the agent, use the language of the right earbud
                    if (deviceMmi.isAgentRightDevice()) {
                        dataUploadManager.setLanguage(deviceMmi.getLang().getValue().getRight().getLanguage());
                    } else {
                        dataUploadManager.setLanguage(deviceMmi.getLang().getValue().getLeft().getLanguage());
                    }
                    dataUploadManager.setAutoPowerOff(deviceMmi.getAutoPwroff().getValue());
                    dataUploadManager.setModelName(getString(Constants.getDeviceModel(modelIdDevice).getResourceId()));
                    dataUploadManager.setConnectionMode(deviceMmi.getA2dpOptionCodec().getValue());
                    dataUploadManager.setVoiceAssistant(deviceMmi.getAssistant().getValue());
                    dataUploadManager.setNoiseCancellingLevel(getJsonOutputNoiseCancellingLevel());
                    dataUploadManager.setAmbientSoundLevel(deviceMmi.getOutsideCtrl().getValue().getAmbientLevel());
                    dataUploadManager.setSoundMode(deviceMmi.getSoundMode().getValue());
                    dataUploadManager.setAmbientSoundControl(deviceMmi.getOutsideCtrl().getValue().getNowMode());

                    // Before version 4 a single custom equalizer is sent; from version 4, three
                    // custom sets are sent further down.
                    if (deviceMmi.getUnitVersion().getValue() < Constants.UnitVersion.VERSION4.getValue()) {
                        dataUploadManager.setEqualizer(deviceMmi.getPeqGain(DeviceMmiConstants.SOUNDE_MODE_CUSTOM).getValue());
                    }

                    // Battery is sent as the pair [left, right].
                    dataUploadManager.setBattery(new int[]{deviceMmi.getBattery(DeviceMmiConstants.DEVICE_LEFT).getValue(),deviceMmi.getBattery(DeviceMmiConstants.DEVICE_RIGHT).getValue()});
                    dataUploadManager.setAppVersion(dataUploadManager.getAppVersion());
                    dataUploadManager.setRegisteredEarphonesUnits(countConnectionDeviceCount());
                    dataUploadManager.setPhoneOsVersion(dataUploadManager.getSystemOsVersion());
                    dataUploadManager.setFindHeadphones(dataStore.isSerachEnabled());
                    dataUploadManager.setPhoneModelNumber(dataUploadManager.getSystemModelNumber());
                    dataUploadManager.setDeviceToken(dataStore.getDeviceToken());
                    dataUploadManager.setPhoneLanguage(dataUploadManager.getPhoneLanguage());
                    dataUploadManager.setPhoneRegion(dataUploadManager.getPhoneRegion());
                    dataUploadManager.setKeyEnable(deviceMmi.getKeyEnableSetting().getValue());
                    dataUploadManager.setLedFlash(deviceMmi.getLedFlashSetting().getValue());

                    dataUploadManager.setOutsideToggle(deviceMmi.getOutsideToggleSettingBooleanArray());

                    dataUploadManager.setKeyMapMusicFeatures(
                            deviceMmi.getMusicFeaturesLeft().getValue(),
                            deviceMmi.getMusicFeaturesRight().getValue());
                    dataUploadManager.setKeyMapIncomingCall(
                            deviceMmi.getIncomingCallLeft().getValue(),
                            deviceMmi.getIncomingCallRight().getValue());
                    dataUploadManager.setKeyMapTalking(
                            deviceMmi.getTalkingLeft().getValue(),
                            deviceMmi.getTalkingRight().getValue());

                    //Compare the right and left firmware versions
                    if (deviceMmi.getRightFwVersion().equals("00.00") || deviceMmi.getLeftFwVersion().equals("00.00")) {
                        // If either side reports 00.00, the pair is marked incomplete before any
                        // equality check.
                        dataUploadManager.setVersionDifferent("incomplete");
                    } else if (deviceMmi.getRightFwVersion().equals(deviceMmi.getLeftFwVersion())) {
                        dataUploadManager.setVersionDifferent("same");
                    } else {
                        dataUploadManager.setVersionDifferent("different");
                    }

                    dataUploadManager.setNumberOfModeChange(dataStore.getNumberOfModeChange());

                    final Constants.UnitVersion hwVersion = deviceMmi.getUnitVersion();
                    // The night-mode bits of the UI configuration are sent as they are.
                    dataUploadManager.setDarkTheme(getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
                    dataUploadManager.setWidgetUsages();
                    // 1 when the OS allows notifications for the app, 0 otherwise.
                    dataUploadManager.setAllowOsPushNotice(NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()?1:0);

                    // Version 2 adds the ambient, multipoint, voice, codec, noise and buffer
                    // settings.
                    if (Constants.UnitVersion.VERSION2.getValue() <= hwVersion.getValue()) {
                        dataUploadManager.setAmbientMode(deviceMmi.getAmbientModeSetting().getValue());
                        dataUploadManager.setMultiPoint(deviceMmi.getMultiPointSetting().getValue());
                        dataUploadManager.setJustMyVoice(deviceMmi.getJustMyVoice().getValue());
                        dataUploadManager.setLdac(deviceMmi.getA2dpOptionCodec().getValue());
                        dataUploadManager.setNoiseCancellingAdjust(deviceMmi.getNoiseCancelingAdjust().getValue());
                        dataUploadManager.setNoiseReduction(deviceMmi.getNoiseReduction().getValue());
                        dataUploadManager.setIsUsedJmv(dataStore.getIsUsedJmv());
                        dataUploadManager.setWearingSetting(deviceMmi.getWearingDetection().getValue());
                        dataUploadManager.setMusicVideoBuffer(deviceMmi.getMusicVideoBufferSetting().getValue());
                    }

                    // Version 3 adds usage counters, voice prompt settings and the optional
                    // feature blocks guarded by the has* checks.
                    if (Constants.UnitVersion.VERSION3.getValue() <= hwVersion.getValue()) {
                        if (Constants.hasWearingDetection(deviceMmi.getModelId().getValue())) {
                            dataUploadManager.setWearingSetting(deviceMmi.getWearingDetection().getValue());
                        }
                        dataUploadManager.setUsageTime(deviceMmi.getUsageTime().getValue());
                        dataUploadManager.setCountOfPowerOff(dataStore.getNumberOfTurnOffByApp());
                        dataUploadManager.setCountOfInitialize(dataStore.getNumberOfInitializeHeadphoneByApp());
                        dataUploadManager.setVPVolume(deviceMmi.getVPVolume().getValue());
                        dataUploadManager.setVPOutsideCtrl(deviceMmi.getVPOutsideCtrl().getValue());
                        dataUploadManager.setVPConnectedSettings(deviceMmi.getVPConnectedSettings().getValue());
                        dataUploadManager.setCountOfDeviceCare(dataStore.getNumberOfPushForCare(deviceMmi.getBDAddress()));

                        if (deviceMmi.hasWearingTest()) {
                            dataUploadManager.setWearingTestResults(dataStore.getWearingTestResultLeft(deviceMmi.getBDAddress()),
                                    dataStore.getWearingTestResultRight(deviceMmi.getBDAddress()),
                                    dataStore.getWearingTestExecute(deviceMmi.getBDAddress()));
                        }
                        if (deviceMmi.hasChargeError()) {
                            dataUploadManager.setCountOfCradeleCare(dataStore.getNumberOfPushForChargeError(deviceMmi.getBDAddress()));
                            dataUploadManager.setCountOfTotalChargeError(deviceMmi.getChargeError().getValue());
                        }
                        if (deviceMmi.hasMultiPointBehavior()) {
                            dataUploadManager.setMultiPointBehavior(deviceMmi.getSwitchWhilePlay().getValue(),deviceMmi.getRingtoneWhileTalk().getValue());
                        }
                        if (deviceMmi.hasLeAudio()) {
                            dataUploadManager.setLeAudioSetting(deviceMmi.getLeAudioSetting().getValue());
                        }
                        if (deviceMmi.hasSafeMaxVolAvailable()) {
                            MutableLiveData<Integer> safeMaxVolVar = deviceMmi.getSafeMaxVol();
                            int safeMaxVol;
                            if (safeMaxVolVar == null) {
                                safeMaxVol = 0;
                            } else {
                                safeMaxVol = safeMaxVolVar.getValue();
                            }
                            // For example, 1200 is sent as 1000, and a missing value is sent as 0.
                            if (safeMaxVol > 1000) { //Values above 1000 are clamped to 1000
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainFragmentZui makeUploadJSONString: safeMaxVol was above 1000, so modify 1000");
                                safeMaxVol = 1000;
                            }
                            dataUploadManager.setSafeMaxVol(safeMaxVol);
                        }
                        if (deviceMmi.hasChangeMeshAvailable()) {
                            MutableLiveData<Integer> meshTypeRightVar = deviceMmi.getMeshTypeRight();
                            int meshTypeRight;
                            if (meshTypeRightVar == null) {
                                meshTypeRight = 0;
                            } else {
                                meshTypeRight = meshTypeRightVar.getValue();
                            }
                            // A mesh type of -1 is sent as 0, and so is a missing value.
                            if (meshTypeRight == -1) {
                                meshTypeRight = 0;
                            }
                            MutableLiveData<Integer> meshTypeLeftVar = deviceMmi.getMeshTypeLeft();
                            int meshTypeLeft;
                            if (meshTypeLeftVar == null) {
                                meshTypeLeft = 0;
                            } else {
                                meshTypeLeft = meshTypeLeftVar.getValue();
                            }
                            if (meshTypeLeft == -1) {
                                meshTypeLeft = 0;
                            }
                            MutableLiveData<DeviceMmiConstants> changeMeshBoardRightVar = deviceMmi.getChangeMeshBoardRight();
                            int changeMeshBoardRight;
                            if (changeMeshBoardRightVar == null) {
                                changeMeshBoardRight = 0;
                            } else {
                                changeMeshBoardRight = changeMeshBoardRightVar.getValue().getInt();
                            }
                            MutableLiveData<DeviceMmiConstants> changeMeshBoardLeftVar = deviceMmi.getChangeMeshBoardLeft();
                            int changeMeshBoardLeft;
                            if (changeMeshBoardLeftVar == null) {
                                changeMeshBoardLeft = 0;
                            } else {
                                changeMeshBoardLeft = changeMeshBoardLeftVar.getValue().getInt();
                            }
                            dataUploadManager.setMeshTypeAndBoardInfo(meshTypeRight, meshTypeLeft,changeMeshBoardRight,changeMeshBoardLeft);
                        }
                        String [] homeKeyItem = dataStore.getHomeKeyCustomize(deviceMmi.getBDAddress());
                        List<Integer> homeKeyList = new ArrayList<Integer>();
                        // The home key list is sent only when the first stored customize entry is
                        // non-empty. It holds the key map values of the displayed cards in display
                        // order.
                        if (!homeKeyItem[0].isEmpty()) {
                            for (int i = 0; i < itemList.size(); i++) {
                                if (itemList.get(i).getitemdisplay()) {
                                    homeKeyList.add(itemList.get(i).getKeyMapValue());
                                }
                            }
                        }
                        dataUploadManager.setHomeKeyCustomize(homeKeyList);
                    }
                    // Version 4 adds cradle firmware, adaptive ANC, spatial audio, play counts,
                    // three custom equalizers and broadcast counters.
                    if (Constants.UnitVersion.VERSION4.getValue() <= hwVersion.getValue()) {
                        dataUploadManager.setCradleVersion(deviceMmi.getCradleFwVersion().getValue());
                        dataUploadManager.setAdaptiveAnc(deviceMmi.getAdaptiveAnc().getValue());
                        dataUploadManager.setDolbyAtmos(deviceMmi.getSpatialAudio().getValue().getSpatialAudio(),deviceMmi.getSpatialAudio().getValue().getHeadTracking());
                        dataUploadManager.setDolbyPlayCount(deviceMmi.getDolbyPlayCount().getValue().getDolbyOff(), deviceMmi.getDolbyPlayCount().getValue().getTrackingOff(), deviceMmi.getDolbyPlayCount().getValue().getTrackingOn());
                        // Each equalizer array is fixed at 8 entries: 10 bands are cut to the
                        // first 8, and 5 bands are padded with three 0.0 values.
                        float[] peqCustomGain = Arrays.copyOf(deviceMmi.getPeqGain(DeviceMmiConstants.SOUNDE_MODE_CUSTOM).getValue(),8);
                        float[] peqCustomGain2 = Arrays.copyOf(deviceMmi.getPeqGain(DeviceMmiConstants.SOUNDE_MODE_CUSTOM2).getValue(),8);
                        float[] peqCustomGain3 = Arrays.copyOf(deviceMmi.getPeqGain(DeviceMmiConstants.SOUNDE_MODE_CUSTOM3).getValue(),8);
                        dataUploadManager.setEqualizerCustom(peqCustomGain,peqCustomGain2,peqCustomGain3);
                        dataUploadManager.setUsageGuide(dataStore.getUsageGuideNumberOfUses());
                        dataUploadManager.setCountOfAuracast(DataStore.TYPE_AURACAST_CONNECT, dataStore.getNumberOfAuracast(DataStore.TYPE_AURACAST_CONNECT));
                        dataUploadManager.setCountOfAuracast(DataStore.TYPE_AURACAST_DISCONNECT, dataStore.getNumberOfAuracast(DataStore.TYPE_AURACAST_DISCONNECT));
                        dataUploadManager.setCountOfAuracast(DataStore.TYPE_AURACAST_SUB_CONNECT, dataStore.getNumberOfAuracast(DataStore.TYPE_AURACAST_SUB_CONNECT));
                        dataUploadManager.setCountOfAuracast(DataStore.TYPE_AURACAST_SUB_CHANGE, dataStore.getNumberOfAuracast(DataStore.TYPE_AURACAST_SUB_CHANGE));
                    }
                    // Version 5 values are required: a null here throws, and the whole result
                    // becomes empty.
                    if (Constants.UnitVersion.VERSION5.getValue() <= hwVersion.getValue()) {
                        dataUploadManager.setVpBatteryLow(Objects.requireNonNull(deviceMmi.getVpBatteryLow().getValue()));
                        dataUploadManager.setVolumeBalance(Objects.requireNonNull(deviceMmi.getVolumeBalance().getValue()));
                        dataUploadManager.setLogInfoMusicAgent(Objects.requireNonNull(deviceMmi.getLogInfoMusicAgent().getValue()));
                        dataUploadManager.setLogInfoCallAgent(Objects.requireNonNull(deviceMmi.getLogInfoCallAgent().getValue()));
                        dataUploadManager.setLogInfo(Objects.requireNonNull(deviceMmi.getLogInfo().getValue()));
                        dataUploadManager.setLeakagePrevention(deviceMmi.getLeakagePrevention().getValue());
                        dataUploadManager.setCountOfDevlist(DataStore.TYPE_DEVLIST_CONNECT,  dataStore.getNumberOfDevlist(DataStore.TYPE_DEVLIST_CONNECT));
                        dataUploadManager.setCountOfDevlist(DataStore.TYPE_DEVLIST_DISCONNECT, dataStore.getNumberOfDevlist(DataStore.TYPE_DEVLIST_DISCONNECT));
                        dataUploadManager.setCountOfPairingStart(DataStore.TYPE_PAIRING_SHOWED_HOWTO,  dataStore.getNumberOfPairingStart(DataStore.TYPE_PAIRING_SHOWED_HOWTO));
                        dataUploadManager.setCountOfPairingStart(DataStore.TYPE_PAIRING_START,  dataStore.getNumberOfPairingStart(DataStore.TYPE_PAIRING_START));
                        dataUploadManager.setCountOfCustomQrcode(DataStore.TYPE_CUSTOM_QRCODE_FROM_CAMERA,  dataStore.getNumberOfCustomQrcode(DataStore.TYPE_CUSTOM_QRCODE_FROM_CAMERA));
                        dataUploadManager.setCountOfCustomQrcode(DataStore.TYPE_CUSTOM_QRCODE_FROM_IMAGE,  dataStore.getNumberOfCustomQrcode(DataStore.TYPE_CUSTOM_QRCODE_FROM_IMAGE));
                        dataUploadManager.setCountOfCustomQrcode(DataStore.TYPE_CUSTOM_QRCODE_SHARE,  dataStore.getNumberOfCustomQrcode(DataStore.TYPE_CUSTOM_QRCODE_SHARE));
                        dataUploadManager.setNcButtonCount(deviceMmi.getNcButtonCount().getValue().getNcButtonPush(),deviceMmi.getNcButtonCount().getValue().getNcButtonLongPress());
                    }
                    jsonString = dataUploadManager.getJSONString(deviceMmi);
                }
            }
        } catch (NullPointerException e) {
            // A partly filled upload is discarded, and the empty result goes on to
            // startDataUpload.
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainFragmentZui makeUploadJSONString():" + e.getLocalizedMessage());
        }
        return jsonString;
    }

    /**
     * Returns 0 for the two model types without a level, or when the value is missing; otherwise
     * the current noise-cancel level.
     */
    private int getJsonOutputNoiseCancellingLevel() {
        MainActivityZui activity = (MainActivityZui) getActivity();
        DeviceMmi deviceMmi = activity.getDeviceMmi();
        int noiseCancellingLevelVal = 0;
        if (deviceMmi.getModelId().getValue() != null) {
            switch (Constants.getModelType(deviceMmi.getModelId().getValue())) {
                case EAH_AZ40:
                case EAH_AZ40M2:
                    break;
                default:
                    if (deviceMmi.getOutsideCtrl().getValue() != null && deviceMmi.getOutsideCtrl().getValue().getNoiseCancelLevel() != null) {
                        noiseCancellingLevelVal = deviceMmi.getOutsideCtrl().getValue().getNoiseCancelLevel();
                    } else {
                        noiseCancellingLevelVal = 0;
                    }
                    break;
            }
        }
        return noiseCancellingLevelVal;

    }

    /**
     * Counts paired devices whose Bluetooth name maps to a known model, iterating over a copy of
     * the paired list.
     */
    private int countConnectionDeviceCount() {
        int count = 0;
        // get the device that have already registered
        List<BluetoothDeviceInfo> devices = new ArrayList<>(DeviceManager.getInstance().getPairingBluetoothDevices());
        // count devices, excepting not registered devices
        for (BluetoothDeviceInfo device : devices){
            String deviceName = device.getBluetoothDevice().getName();
            if (Constants.getDeviceModelTech(deviceName) != null) count++;
        }
        return count;
    }

    /**
     * Checks the app version
     */
    private void appVersionCheck() {
        // Starts the app update check. A positive result sets isAppUpdate and, if no prompts are
        // queued, shows the notice at once; otherwise dispDialogTask shows it when the queue
        // empties.
        appUpdateCheck = new AppUpdateCheck((MainActivityZui) getActivity());
        appUpdateCheck.getIsAppUpdate().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean result) {
                if (result != null) {
                    if (result) {
                        isAppUpdate = true;
                        if (dispViewQueue.isEmpty()) {
                            dispDialogTask();
                        }
                    }
                }
            }
        });
        // If today's check already happened and a cached latest version exists, that version is
        // compared locally; otherwise the version file is fetched.
        boolean isToday = DeviceManager.getInstance().todayAlreadyAccessed(null, false);
        if (isToday) {
            String appLatestVersion = ((MainActivityZui) getActivity()).mDataStore.getAppLatestVersion();
            if (!appLatestVersion.isEmpty()) {
                appUpdateCheck.versionCheck(appLatestVersion, true);
            } else {
                appUpdateCheck.execute(Constants.getAppXmlUrl());
            }
        } else {
            appUpdateCheck.execute(Constants.getAppXmlUrl());
        }
    }

    /**
     * Create FOTA Manager Class
     */
    private void createFotaManager() {
        // A new manager is made for each Firmware prompt, and its observers are attached at once.
        DeviceMmi deviceMmi = (((MainActivityZui) getActivity()).getDeviceMmi());
        fotaManager = new FotaManager((MainActivityZui) getActivity(), deviceMmi, Constants.TransferType.FIRMWARE);
        setFotaManagerObserver(true);
    }

    /**
     * Set/unset Firmware update observer
     * @param inValue Switch between true/false
     */
    private void setFotaManagerObserver(boolean inValue) {
        // Does nothing until createFotaManager has run.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "setFotaManagerObserver(): set value is " + inValue + ".");
        if (fotaManager != null) {
            if (inValue) {
                fotaManager.getIsLowBattery().observe(this, isBatteryLow);
                fotaManager.getIsComplete().observe(this, isComplete);
                fotaManager.getIsError().observe(this, isError);
            } else {
                fotaManager.getIsLowBattery().removeObserver(isBatteryLow);
                fotaManager.getIsComplete().removeObserver(isComplete);
                fotaManager.getIsError().removeObserver(isError);
            }
        }
    }

    /**
     * Starts the display of the firmware update dialog
     */
    private void showFwUpdateDialog() {
        // Builds and shows the update dialog once per fragment. Its observers are attached before
        // it is shown.
        if (!hasShownFwUpdateDialog) {
            // Create dialog for firmware update
            hasShownFwUpdateDialog = true;
            fotaManager.createFwUpdateDialog();
            firmwareUpdateDialogFragment = fotaManager.getFirmwareUpdateDialogFragment();

            setFirmwareUpdateDialogObserver(true);
            fotaManager.createFirmwareUpdateDialogBundle();
            fotaManager.showFwUpdateDialog();
        }
    }

    /**
     * Set/unset firmware update dialog observer
     * @param inValue Switch between true/false
     */
    private void setFirmwareUpdateDialogObserver(boolean inValue) {
        // Attaches or removes the three button observers; does nothing while no dialog exists.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "setFirmwareUpdateDialogObserver(): set value is " + inValue + ".");
        if (firmwareUpdateDialogFragment != null) {
            if (inValue) {
                firmwareUpdateDialogFragment.getUpdateTaped().observe(this, updateTaped);
                firmwareUpdateDialogFragment.getLaterTaped().observe(this, laterTaped);
                firmwareUpdateDialogFragment.getOkTaped().observe(this, okTaped);
            } else {
                firmwareUpdateDialogFragment.getUpdateTaped().removeObserver(updateTaped);
                firmwareUpdateDialogFragment.getLaterTaped().removeObserver(laterTaped);
                firmwareUpdateDialogFragment.getOkTaped().removeObserver(okTaped);
            }
        }
    }

    /**
     * Set/unset firmware Warning dialog observer
     * @param inValue Switch between true/false
     */
    private void setFirmwareWarningDialogObserver(boolean inValue) {
        // Only the warning's OK is observed, and it ends the Firmware prompt.
        if (firmwareWarningDialogFragment != null) {
            if (inValue) {
                firmwareWarningDialogFragment.getWarningOkTap().observe(this, waringOkTaped);
            } else {
                firmwareWarningDialogFragment.getWarningOkTap().removeObserver(waringOkTaped);
            }
        }
    }

    /**
     * Show the Dialog of Voice Assistant
     */
    private void showVoiceAssistantDialog() {
        // Shows the assistant choice once; a second call while it exists does nothing. When the
        // dialog reports its destruction, the AssistantSelect entry is removed, the launch extra
        // is cleared so the prompt is not queued again, and the queue advances.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] MainFragmentZui showVoiceAssistantDialog:");
        if (voiceAssistantDialogFragment == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] MainFragmentZui showVoiceAssistantDialog: voiceAssistantDialogFragment was null");
            DeviceMmi deviceMmi = (((MainActivityZui) getActivity()).getDeviceMmi());
            // Create a dialog and display the data of the device to be connected
            voiceAssistantDialogFragment = VoiceAssistantDialogFragment.newInstance();
            // Delivery of the device instance
            voiceAssistantDialogFragment.setDeviceMmi(deviceMmi);
            voiceAssistantDialogFragment.show(getActivity().getSupportFragmentManager(), "");

            voiceAssistantDialogFragment.getOnDestroy().observe(this, isOnDestroy -> {
                if (isOnDestroy != null && isOnDestroy) {
                    removeDispViewQueueAt(DispViewType.AssistantSelect);
                    getActivity().getIntent().putExtra("SHOW_VOICE_ASSISTANT_DIALOG", false);
                    dismissVoiceAssistantDialog();
                    dispDialogTask();
                }
            });
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] MainFragmentZui showVoiceAssistantDialog: voiceAssistantDialogFragment was not null");
        }
    }

    /**
     * Dismiss the dialog of Voice Assistant
     */
    private void dismissVoiceAssistantDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] MainFragmentZui dismissVoiceAssistantDialog:");
        // Dismisses the dialog only if it is visible, but always drops the reference, so
        // showVoiceAssistantDialog can create a new one.
        if (voiceAssistantDialogFragment != null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] MainFragmentZui dismissVoiceAssistantDialog: voiceAssistantDialogFragment was not null");
            if (voiceAssistantDialogFragment.isVisible()) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] MainFragmentZui dismissVoiceAssistantDialog: voiceAssistantDialogFragment was visible");
                voiceAssistantDialogFragment.dismiss();
            }
            voiceAssistantDialogFragment = null;
        }
    }

    /**
     * Receives the pre-signed URL reply for the trouble content. An empty stored path means the
     * reply was already handled, so it is ignored; otherwise the path is cleared first, so a
     * duplicate reply is ignored too.
     */
    @Override
    public void onResponse(LogStorage.REQUEST_CODE requestcode, int resultCode, String jsonResponse) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResponse:" + requestcode.toString() + ":" + resultCode);
        if (requestcode == LogStorage.REQUEST_CODE.REQUEST_OKOMARIGOTO) {
            if (TroubleInfoManager.getInstance().getContentPath().equals("")) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResponse:getContentPath");
            } else {
                TroubleInfoManager.getInstance().setContentPath("");
                try {
                    // Parsed content is stored in TroubleInfoManager; a parse failure stores null.
                    String json = TroubleInfoManager.getInstance().getHttp(jsonResponse);
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResponse:" + json);
                    TroubleInfoManager.getInstance().setContentData(TroubleInfoManager.getInstance().parseOkomariContentsModel(json, baseActivity));
                } catch (Exception e) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResponse:failed parseSignedURLModel");
                    TroubleInfoManager.getInstance().setContentData(null);
                }

                // Cancel running timer
                boolean isTimeOut = baseActivity.releaseInfoGetTimer();
                // When releaseInfoGetTimer returns false, the parsed content data is cleared
                // again.
                if (!isTimeOut) {
                    // Erase only content information
                    TroubleInfoManager.getInstance().setContentData(null);
                }

                baseActivity.progressDialogClose();
                // The trouble screen receives the raw reply, firmware version, model name, token
                // and model list, and returns through onActivityResult. The listener is removed
                // after the launch.
                Intent intent = new Intent(baseActivity, TroubleSelectActivity.class);
                intent.putExtra("trouble_content", jsonResponse);
                intent.putExtra("VERSION", ((MainActivityZui) getActivity()).getDeviceMmi().getFwVersion().getValue());
                Constants.DeviceModel model = Constants.getDeviceModel(((MainActivityZui) getActivity()).getDeviceMmi().getModelId().getValue());
                if (model != null) {
                    intent.putExtra("MODELID", getString(model.getResourceId()));
                }

                DataStore dataStore = new DataStore(baseActivity);
                intent.putExtra("TOKEN", dataStore.getDeviceToken());
                intent.putStringArrayListExtra("MODELLIST", baseActivity.modelList);
                intent.putExtra("toast_display", true);

                startActivityForResult(intent, TroubleInfoManager.REQUEST_OKOMARISELECT);
                LogStorage.getInstance().removeListener(this);
            }
        }
    }

    /**
     * Cancelling the trouble screen shows the thanks toast, except for a screen opened from a
     * card, where it only resets that flag.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == TroubleInfoManager.REQUEST_OKOMARISELECT) {
            if (resultCode == Activity.RESULT_CANCELED) { // Not this time
                if (isTroubleFromHomeKey == true) {
                    isTroubleFromHomeKey = false;
                } else {
                    troubleDialog = TroubleInfoManager.getInstance().showThanksToast(baseActivity);
                }
            }
        }
    }

    /**
     * Sets 30dp side margins and FIT_XY scaling on the first four backgrounds
     * when the screen aspect ratio is 16:9 or less.
     */
    private void adjustLayoutForLowResolutionModel() {
        if (isLowResolutionModel()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "adjust Layout For Low Resolution Model");
            // The margins are 30 dp in pixels: at density 2.75, 30 × 2.75 gives 82 px. The casts
            // need the layout params set by createConstraintLayout, so slots 0 to 3 must already
            // hold built cards.
            DisplayMetrics metrics = getResources().getDisplayMetrics();

            ConstraintLayout.LayoutParams params0 = (ConstraintLayout.LayoutParams) backgrounds[0].getLayoutParams();
            params0.leftMargin = (int) (30 * metrics.density);
            params0.rightMargin = (int) (30 * metrics.density);
            backgrounds[0].setLayoutParams(params0);
            backgrounds[0].setScaleType(ImageView.ScaleType.FIT_XY);
            ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams) backgrounds[1].getLayoutParams();
            params1.leftMargin = (int) (30 * metrics.density);
            params1.rightMargin = (int) (30 * metrics.density);
            backgrounds[1].setLayoutParams(params1);
            backgrounds[1].setScaleType(ImageView.ScaleType.FIT_XY);
            ConstraintLayout.LayoutParams params2 = (ConstraintLayout.LayoutParams) backgrounds[2].getLayoutParams();
            params2.leftMargin = (int) (30 * metrics.density);
            params2.rightMargin = (int) (30 * metrics.density);
            backgrounds[2].setLayoutParams(params2);
            backgrounds[2].setScaleType(ImageView.ScaleType.FIT_XY);
            ConstraintLayout.LayoutParams params3 = (ConstraintLayout.LayoutParams) backgrounds[3].getLayoutParams();
            params3.leftMargin = (int) (30 * metrics.density);
            params3.rightMargin = (int) (30 * metrics.density);
            backgrounds[3].setLayoutParams(params3);
            backgrounds[3].setScaleType(ImageView.ScaleType.FIT_XY);
        }
    }

    /**
     * Checks the screen aspect ratio (height / width)
     * @return Returns true if the aspect ratio is 16:9 or less, false otherwise.
     */
    private boolean isLowResolutionModel() {
        // The ratio is height divided by width. From API 30 the current window bounds are used,
        // before that the real display size. Examples: 1280×800 gives 1.6, true; 2400×1080 gives
        // 2.22, false; any landscape size gives a ratio below 1, so true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics windowMetrics = getActivity().getWindowManager().getCurrentWindowMetrics();
            float aspectRatio = (float) windowMetrics.getBounds().height() / windowMetrics.getBounds().width();
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "isLowResolutionModel (api30) aspect ratio is " + aspectRatio);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "isLowResolutionModel (api30) result is " + (aspectRatio <= 16.0f / 9));
            if (aspectRatio <= 16.0f / 9) {
                return true;
            }
        } else {
            @SuppressWarnings("deprecation") Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            // Returns true if the aspect ratio <= 16:9
            float aspectRatio = (float) point.y / point.x;
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "isLowResolutionModel aspect ratio is " + aspectRatio);
            if (aspectRatio <= 16.0f / 9) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns an instance of VoiceAssistantDialogFragment.
     * @return instance of VoiceAssistantDialogFragment
     */
    public VoiceAssistantDialogFragment getVoiceAssistantDialogFragment() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getVoiceAssistantDialogFragment:");
        return voiceAssistantDialogFragment;
    }

    /**
     * Closes the update dialog only if the checker reports it as showing.
     */
    private void dismissAppUpdateDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " dismissAppUpdateDialog:");
        if (appUpdateCheck != null) {
            boolean isShow = appUpdateCheck.isShowAppUpdateDialog();
            if (isShow) {
                appUpdateCheck.dismissAppUpdateDialog();
            }
        }
    }

    /**
     * Display the dialog asking for confirmation of power off
     */
    private void showTurnOffDialog() {
        // Builds the power-off confirmation from two fixed parts plus an ending that depends on
        // whether the model has a physical key. Confirm registers the response observer first and
        // then sends the request, so the reply cannot arrive before anything is listening.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] MainActivityZui showTurnOffDialog:");
        StringBuilder msgText = new StringBuilder();
        msgText.append(getString(R.string.main_dialog_headphone_power_off));
        msgText.append("\n\n");
        msgText.append(getString(R.string.id_00988));
        if (Constants.hasPhysicalKey(deviceMmi.getModelId().getValue())) {
            msgText.append(getString(R.string.id_02542_r));
        } else {
            msgText.append(getString(R.string.main_dialog_headphone_power_off_2));
        }
        turnOffDialog = new AlertDialog.Builder(Objects.requireNonNull(getActivity()), R.style.AlertDialogStyle).setMessage(msgText).setNegativeButton(R.string.okomari_select_button_cancel, null).setPositiveButton(R.string.dialog_turn_off_the_power, (dialog, which) -> {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] MainActivityZui showTurnOffDialog: When the headphone body is turned off, the screen transitions to SelectDeviceActivityZui.");
            setTurnOffObserver();
            // Send a turn-off request to the device.
            ((MainActivityZui) Objects.requireNonNull(getActivity())).getDeviceMmi().requestToTurnOffTheHeadphone();
        }).create();
        turnOffDialog.setCanceledOnTouchOutside(false);
        turnOffDialog.show();
    }

    /*
     * Set for Turn off observer.
     */
    private void setTurnOffObserver() {
        // Watches the turn-off response once. A false response shows an in-use error. After any
        // non-null response it posts null and removes itself, so a later registration does not
        // receive the old response; a null value is skipped.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] MainActivityZui setTurnOffObserver:");
        // A reference to the value (boolean) is obtained from the turned off notification result.
        isResponseTurnOffSuccess = (((MainActivityZui) Objects.requireNonNull(getActivity())).getDeviceMmi()).getIsResponseTurnOffSuccess();
        if (isResponseTurnOffSuccess != null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] MainActivityZui setTurnOffObserver: isResponseTurnOffSuccess.getValue() = " + isResponseTurnOffSuccess.getValue());
            // Set up an observer
            isResponseTurnOffSuccess.observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean isSuccess) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] MainActivityZui [method] setTurnOffObserver isResponseTurnOffSuccess.observe onChanged:");
                    // Null values (such as the posted reset) are ignored.
                    if (isSuccess != null) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] MainActivityZui [method] setTurnOffObserver isResponseTurnOffSuccess.observe onChanged: isSuccess = " + isSuccess);
                        // The return value of isSuccess was false.
                        if (!isSuccess) {
                            // If not turned off, an error dialog will be displayed.
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] MainActivityZui [method] setTurnOffObserver isResponseTurnOffSuccess.observe onChanged: Since the power could not be turned off, an error dialog is displayed.");
                            StringBuilder sb = new StringBuilder();
                            sb.append(getString(R.string.dialog_headphone_in_use_error));
                            sb.append("\n");
                            sb.append(getString(R.string.dialog_headphone_in_use_error2));
                            turnOffDialog = new AlertDialog.Builder(Objects.requireNonNull(getActivity()), R.style.AlertDialogStyle).setMessage(sb).setPositiveButton(R.string.button_ok, null).create();
                            turnOffDialog.setCanceledOnTouchOutside(false);
                            turnOffDialog.show();
                        }
                        // Post null so that the observer does not respond.
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] MainActivityZui [method] setTurnOffObserver isResponseTurnOffSuccess.observe onChanged: Post null");
                        isResponseTurnOffSuccess.postValue(null);

                        // Remove observers
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] MainActivityZui [method] setTurnOffObserver isResponseTurnOffSuccess.observe onChanged: Observer removal.");
                        isResponseTurnOffSuccess.removeObserver(this);
                    }
                }
            });
        }
    }

    /**
     * Shows/Hides Power off Icon.
     */
    private void showTurnOffIcon() {
        // The icon is shown from unit version 3, on models that support it.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] MainActivityZui showTurnOffIcon:");
        // To confirm UnitVersion
        DeviceMmi deviceMmi = (((MainActivityZui) Objects.requireNonNull(getActivity())).getDeviceMmi());

        if (Constants.UnitVersion.VERSION3.getValue() <= deviceMmi.getUnitVersion().getValue() && Constants.hasTurnOffIcon(deviceMmi.getModelId().getValue())) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] MainActivityZui setPowerOffIcon: Display the showTurnOffIcon.");
            turnOffIcon.setVisibility(View.VISIBLE);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] MainActivityZui setPowerOffIcon: Do not display the showTurnOffIcon.");
            turnOffIcon.setVisibility(View.GONE);
        }
    }

    /*
     * Dismiss Turn off dialog.
     */
    private void dismissTurnOffDialog() {
        // Dismisses the dialog and drops the reference so it is not dismissed twice.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] MainActivityZui dismissTurnOffDialog:");
        if (turnOffDialog != null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] MainActivityZui dismissTurnOffDialog: turnOffDialog was not null.");
            turnOffDialog.dismiss();
            turnOffDialog = null;
        }
    }

    /*
     * Dismiss Trouble Info dialog.
     */
    private void dismissTroubleDialog() {
        // The trouble dialog is dismissed only while it is still showing; the reference is dropped
        // either way.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] MainActivityZui dismissTroubleDialog:");
        if (troubleDialog != null) {
            if (troubleDialog.isShowing()) {
                troubleDialog.dismiss();
            }
            troubleDialog = null;
        }
    }

    /**
     * Check if the charging case battery display is enabled.
     */
    private boolean isDisplayCradleBattery(Constants.UnitVersion unitVersion) {
        // The cradle display starts at unit version 3.
        if (Constants.UnitVersion.VERSION3.getValue() <= unitVersion.getValue()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Set HomeKey customization.
     */
    private void setHomeCustomizeKey(DeviceMmi deviceMmi) {
        // Loads the card list for models with home key customization; other models return without
        // changing itemList. Stored visibility flags are applied by index up to the shorter list,
        // extra items keep their defaults, and each slot's value line gets its default text.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setHomeCustomizeKey:");
        boolean hasHomeKeyCustomize = Constants.hasHomeKeyCustomize(deviceMmi.getModelId().getValue());
        if (!hasHomeKeyCustomize) {
            return;
        }

        HomeKeyCustomizeManager mManager = HomeKeyCustomizeManager.getInstance(baseActivity, deviceMmi);

        itemList = new ArrayList<>(mManager.getHomeKeyCustomizeList());

        //Get Display state
        List<Boolean> busyStateList = new DataStore(getContext()).getHomeKeyDisplayState(deviceMmi.getBDAddress());

        for (int i = 0; i < itemList.size(); i++) {
            if (i >= busyStateList.size()) {
                break;
            }
            itemList.get(i).setitemdisplay(busyStateList.get(i));
        }
        //Set the text information for each item.
        for (int i = 0; i < itemList.size(); i++) {
            setTextAndContentDescription(i, itemList.get(i).getTextStringId(), View.GONE, "");
        }
        mManager.destroy();
    }

    /**home key 表示更新
     * @param deviceMmi DeviceMmi
     * @param keyMapValue int
     * @param string int
     * @param visible int
     * @param percent String
     * */
    private void setTextHomeKeyValue(DeviceMmi deviceMmi, int keyMapValue, int string, int visible, String percent) {
        // Updates every card whose key map value matches. A key that is not present leaves all
        // cards unchanged.
        DeviceMmiConstants devMmiConst = deviceMmi.getModelId().getValue();
        for (int num = 0; num < itemList.size(); num++) {
            // 表示変更するHome Keyを変更
            if(keyMapValue == itemList.get(num).getKeyMapValue()) {
                setTextAndContentDescription(num, string, visible, percent);
            }
        }
    }


    /**
     * String variant, used where the text is composed at run time.
     */
    private void setTextHomeKeyString(DeviceMmi deviceMmi, int keyMapValue, String string, int visible, String percent) {
        DeviceMmiConstants devMmiConst = deviceMmi.getModelId().getValue();
        for (int num = 0; num < itemList.size(); num++) {
            // 表示変更するHome Keyを変更
            if(keyMapValue == itemList.get(num).getKeyMapValue()) {
                setTextAndContentDescription(num, string, visible, percent);
            }
        }
    }

    /** Home Key項目変更 */
    private void setTextAndContentDescription(int num, int string, int percentView, String percentStr) {
        // Writes value text and percent visibility into a card slot; indices outside 0 to 17 are
        // ignored. Percent text is written only while the percent is shown, so a hidden percent
        // keeps its old text.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName()
                + " setTextAndContentDescription id num:" + num + " percentView:"
                + percentView + " percentStr:" + percentStr);
        if (num >= 0 && num < textViewLine.length) {
            textViewLine[num].setText(string);
            if (View.GONE != percentView) {
                percentViewLine[num].setText(percentStr);
            }
            percentViewLine[num].setVisibility(percentView);
        }
    }

    private void setTextAndContentDescription(int num, String string, int percentView, String percentStr) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName()
                + " setTextAndContentDescription string num:" + num + " percentView:"
                + percentView + " percentStr:" + percentStr);
        if (num >= 0 && num < textViewLine.length) {
            textViewLine[num].setText(string);

            if (View.GONE != percentView) {
                percentViewLine[num].setText(percentStr);
            }

            percentViewLine[num].setVisibility(percentView);
        }
    }



    /** HomeKey押下時の遷移
     * @param key HomeKey のkeymap値*/
    public void moveFromFunctionKey(int key) {
        // Routes a card tap by key map value. Settings that need both earbuds wait when the
        // partner is absent: isMoveFlg and pushkey are set, a waiting dialog opens, and the
        // two-earbud battery observers finish the navigation.
        DeviceMmi deviceMmi = ((MainActivityZui) Objects.requireNonNull(getActivity())).getDeviceMmi();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName()
                + " moveFromFunctionKey key:" + key);

        switch (HomeKeyCustomizeManager.HomeKeyMapping.valueOf(key)) {
            case KEY_MAPPING_VOICE_GUIDANCE_CUSTOM:
                if (deviceMmi.isPartnerExist()) {
                    startSettingActivity(R.string.pref_key_voice_guidance_customize_zui);
                } else {
                    isMoveFlg = true;
                    pushkey = "voice_guidance";
                    createDeviceTakingDialog();
                }
                break;

            case KEY_MAPPING_AMBIENT_MODE:
                startSettingActivity(R.string.pref_key_ambient_mode_zui);
                break;

            case KEY_MAPPING_NOISE_REDUCTION:
                startSettingActivity(R.string.pref_key_noise_zui);
                break;

            case KEY_MAPPING_SOUND_MODE:
                // Sound-mode settings are blocked with a notice while leakage prevention is on.
                if (Constants.hasLeakagePrevention(deviceMmi.getModelId().getValue())
                        && deviceMmi.getLeakagePrevention().getValue() != null
                        && deviceMmi.getLeakagePrevention().getValue() == DeviceMmiConstants.LEAKAGE_PREVENTION_SETTING_ON.getInt()) {
                    ((MainActivityZui) getActivity()).showWhileLeakagePrevention();
                } else {
                 ((MainActivityZui) getActivity()).selectTab(MainActivityZui.TAB_SOUND_MODE);
                }
                break;

            case KEY_MAPPING_CHECK_VOICE:
            case KEY_MAPPING_JUST_MY_VOICE:
            case KEY_MAPPING_VOICE_FOCUS_AI_DEMO:
                //JustMyVoiceFragmentZuiへ
                ((MainActivityZui) getActivity()).moveToJustMyVoice();

                break;

            case KEY_MAPPING_BUTTON_CUSTOMIZE:
            case KEY_MAPPING_KEY_CUSTOMIZE:
                gotoKeyCustomize();
                break;
            case KEY_MAPPING_FIND_HEADPHONE:
                ((MainActivityZui) getActivity()).moveToFindMe(((MainActivityZui) getActivity()).getConnectingDevice());
                break;

            case KEY_MAPPING_VOICE_FOCUS_AI_SETTING:
                startSettingActivity(R.string.pref_key_voice_focus_ai_zui);
                break;

            // Opening these screens also counts as having seen the usage balloon.
            case KEY_MAPPING_USAGE_GUIDE:
                startSettingActivity(R.string.pref_key_usage_guide_zui);
                setCloseMainBalloonDisplayed();
                break;

            case KEY_MAPPING_HOME_CUSTOMIZE:
                startSettingActivity(R.string.pref_key_home_key_customize_zui);
                setCloseMainBalloonDisplayed();
                break;

            case KEY_MAPPING_VOLUME_BALANCE:
                if (deviceMmi.isPartnerExist()) {
                    startSettingActivity(R.string.pref_key_volume_balance_zui);
                } else {
                    isMoveFlg = true;
                    pushkey = "volume_balance";
                    createDeviceTakingDialog();
                }
                break;

            case KEY_MAPPING_AURACAST:
                // Broadcast settings need LE audio on; otherwise an error dialog appears.
                if (deviceMmi.getLeAudioSetting() != null &&
                        deviceMmi.getLeAudioSetting().getValue() != null &&
                        deviceMmi.getLeAudioSetting().getValue() == DeviceMmiConstants.LE_AUDIO_SETTING_ON.getInt()) {
                    startSettingActivity(R.string.pref_key_auracast_zui);
                } else {
                    showAuracastErrorDialog();
                }
                break;

            case KEY_MAPPING_MANUAL:
                if (deviceMmi.getModelId().getValue() != null) {
                    Uri manualUrl = Uri.parse(getString(Constants
                            .getManualID(deviceMmi.getModelId().getValue())));
                    gotoHelpWeb(manualUrl);
                }
                break;

            case KEY_MAPPING_HELP_WEB:
                // Resetting the boot type keeps onResume from replaying an earlier pending launch.
                TroubleInfoManager.getInstance().setBootType(TroubleInfoManager.BootType.NONE);
                gotoTroubleInfo();
                break;

            case KEY_MAPPING_LE_AUDIO:
                startSettingActivity(R.string.pref_key_le_audio_setting);
                break;
            case KEY_MAPPING_MULTI_POINT:
                startSettingActivity(R.string.pref_key_multi_point_custom_zui);
                break;
            case KEY_MAPPING_LIVE_MODE:
                startSettingActivity(R.string.pref_key_live_stream_mode_zui);
                break;
            case KEY_MAPPING_OUTSIDE_CTRL:
                ((MainActivityZui) getActivity()).selectTab(MainActivityZui.TAB_OUTSIDE_CONTROL);
                break;
            case KEY_MAPPING_CONNECTION_LDAC:
                startSettingActivity(R.string.pref_key_connection_ldac_zui);
                break;
            case KEY_MAPPING_CONNECTION_MODE:
                startSettingActivity(R.string.pref_key_connection_mode_zui);
                break;
            case KEY_MAPPING_DEVICE_CONNECTION:
                startSettingActivity(R.string.pref_key_connected_list_zui);
                break;
            case KEY_MAPPING_DOLBY_ATMOS:
                // The first visit opens the introduction (previous-screen value 1) and later
                // visits open the settings. Without the partner, the same choice is stored in
                // pushkey.
                DataStore mDataStore = new DataStore(MyApplication.getAppContext());
                if (deviceMmi.isPartnerExist()) {
                    if (!mDataStore.isIntroduceDolbyAtmosDialogDisplayed()) {
                        startSettingActivity(R.string.pref_introduce_dolby_atmos_zui, 1);
                    } else {
                        startSettingActivity(R.string.pref_dolby_atmos_zui);
                    }
                } else {
                    isMoveFlg = true;
                    if (!mDataStore.isIntroduceDolbyAtmosDialogDisplayed()) {
                        pushkey = "introduce_dolby_atmos";
                    } else {
                        pushkey = "dolby_atmos";
                    }
                    createDeviceTakingDialog();
                }
                break;
            case KEY_MAPPING_LEAKAGE_PREVENTION:
                startSettingActivity(R.string.pref_key_leakage_prevention_zui);
                break;
            default:
                break;
        }
    }

    /**
     * Closes the balloon and opens the settings screen at the given preference key.
     */
    private void startSettingActivity(int preferenceKeyResId) {
        if (getActivity() instanceof MainActivityZui) {
            ((MainActivityZui) getActivity()).closeMainBalloon();
        }
        Intent intent = new Intent(baseActivity, SettingBaseActivityZui.class);
        intent.putExtra("PREFERENCE_KEY", preferenceKeyResId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        baseActivity.startActivityAssumedAsync(intent, baseActivity);
    }

    /**
     * Variant that also passes PREVIOUS_SCREEN_TO_DOLBY and, for the help page key, the device
     * address from the activity intent. It returns false only when baseActivity is null.
     */
    private boolean startSettingActivity(int preferenceKeyResId, int prevScreen) {
        if (getActivity() instanceof MainActivityZui) {
            ((MainActivityZui) getActivity()).closeMainBalloon();
        }
        Intent intent = new Intent(getContext(), SettingBaseActivityZui.class);
        intent.putExtra("PREFERENCE_KEY", preferenceKeyResId);
        intent.putExtra("PREVIOUS_SCREEN_TO_DOLBY", prevScreen);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (preferenceKeyResId == R.string.pref_key_help_web_zui) {
            intent.putExtra("DEVICE_ADDRESS", baseActivity.getIntent().getStringExtra("DEVICE_ADDRESS"));
        }
        if (baseActivity != null) {
            baseActivity.startActivityAssumedAsync(intent, baseActivity);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "SettingsPreferenceFragmentZui SettingBaseActivityZui start failed");
            return false;
        }
        return true;
    }

    /**
     * Opens key customization, flagged as launched from the home screen.
     */
    private void gotoKeyCustomize() {
        Intent intent = new Intent(baseActivity, KeyCustomizeActivityZui.class);
        intent.putExtra("ACTION.SELECT.DEVICE.ACTIVITY.FROM.HOME", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        baseActivity.startActivityAssumedAsync(intent, baseActivity);
    }

    /**
     * Opens the URL in a browser; if there is none, a message dialog appears.
     */
    private void gotoHelpWeb(Uri helpUrl) {
        try {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName()
                    + " gotoHelpWeb");
            Intent intent = new Intent(Intent.ACTION_VIEW, helpUrl);
            baseActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName()
                    + " gotoHelpWeb ActivityNotFoundException");
            AlertDialog.Builder builder
                    = new AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle);
            builder.setMessage(R.string.text_no_browser);
            builder.setPositiveButton(R.string.button_ok, (dialog, which) -> dialog.dismiss())
                    .setCancelable(false).show();
        }
    }

    /**
     * Starts the trouble content download from a card. The fixed path is stored before the
     * request, because onResponse ignores replies while the stored path is empty.
     */
    private void gotoTroubleInfo() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName()
                + " gotoTroubleInfo:");
        isTroubleFromHomeKey = true;
        baseActivity.startLogUploadTrouble(3);
        TroubleInfoManager.getInstance().initializeLogStorage();
        LogStorage.getInstance().setListener(this);
        baseActivity.mProgressDialog = new AlertDialog.Builder(baseActivity, R.style.ProgressDialogStyle)
                .setView(R.layout.dialog_info_get)
                .setCancelable(false)
                .create();
        baseActivity.mProgressDialog.show();
        baseActivity.infoGetTimer(this);
        TroubleInfoManager.getInstance().setContentPath("okomarigoto_contents/okomarigoto_list_ver2.json");
        LogStorage.getInstance().logstorage_requestPreSignedURL(LogStorage.REQUEST_CODE.REQUEST_OKOMARIGOTO,
                "okomarigoto_contents/okomarigoto_list_ver2.json");
    }

    /**
     * Non-cancelable waiting dialog. Closing it by its button or through
     * dismissDeviceTalkingDialog clears isMoveFlg through the dismiss listener.
     */
    private void createDeviceTakingDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName()
                + " createDeviceTakingDialog:");
        if (getActivity() != null) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity(), R.style.AlertDialogStyle);
            dialogBuilder.setMessage(R.string.id_00983);
            dialogBuilder.setNegativeButton(R.string.id_00023, (dialog, which) -> dismissDeviceTalkingDialog());
            dialogBuilder.setCancelable(false);
            dialogBuilder.setOnDismissListener(dialog -> isMoveFlg = false);
            deviceTakingDialog = dialogBuilder.create();
            deviceTakingDialog.show();
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName()
                    + " createDeviceTakingDialog: activity was null");
        }
    }

    private void dismissDeviceTalkingDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName()
                + " dismissDeviceTalkingDialog:");
        if (deviceTakingDialog != null) {
            deviceTakingDialog.dismiss();
            deviceTakingDialog = null;
        }
    }

    /**
     * Non-cancelable error dialog; its button clears the stored reference.
     */
    private void showAuracastErrorDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName()
                + " showAuracastErrorDialog:");
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle);
        dialogBuilder.setMessage(getString(R.string.id_03014));
        dialogBuilder.setCancelable(false);
        dialogBuilder.setPositiveButton(R.string.id_00022,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dismissAuracastErrorDialog();
                    }
                });
        auracastErrorDialog = dialogBuilder.create();
        auracastErrorDialog.show();
    }

    private void dismissAuracastErrorDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName()
                + " dismissAuracastErrorDialog:");
        if (auracastErrorDialog != null) {
            auracastErrorDialog.dismiss();
            auracastErrorDialog = null;
        }
    }

    /**
     * Closes the balloon, removes the Balloon prompt without advancing the queue, and stores that
     * the balloon was shown.
     */
    public void setCloseMainBalloonDisplayed() {
        DataStore mDataStore = ((MainActivityZui) getActivity()).mDataStore;

        ((MainActivityZui) getActivity()).closeMainBalloon();
        removeDispViewQueueAt(DispViewType.Balloon);
        if (!mDataStore.isMainBalloonDisplayed()) {
            mDataStore.setMainBalloonDisplayed(true);
        }
    }

    /**LDAC以外のコーデックイメージ取得
     * @param value コーデックモード値
     * */
    private int getCodecImageExceptLDAC(Integer value) {
        // Both SBC modes map to the SBC icon and the AAC mode to the AAC icon; any other value
        // shows the no-connection icon.
        int image = R.drawable.icon_codec_no_connection;
        if (value == DeviceMmiConstants.A2DP_CODEC_MODE_SOUND_QUALITY_PRIORITY_HIGH_RATE_SBC.getInt()) {
            image = R.drawable.icon_codec_sbc;
        } else if (value == DeviceMmiConstants.A2DP_CODEC_MODE_CONNECTION_PRIORITY_LOW_RATE_SBC.getInt()) {
            image = R.drawable.icon_codec_sbc;
        } else if (value == DeviceMmiConstants.A2DP_CODEC_MODE_SOUND_QUALITY_PRIORITY_AAC.getInt()) {
            image = R.drawable.icon_codec_aac;
        }
        return image;
    }

    /**Homekey OutSide表示
     * @param outsidectrl OutSide Data
     * @param adaptiveANC AdaptiveAnc Data
     * */
    private void setOutsideCtrlString(OutsideCtrl outsidectrl, DeviceMmiConstants adaptiveANC) {
        // Redraws the outside-control card. Null control data leaves it unchanged, and a null
        // adaptive value counts as off.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setOutsideCtrlString:");
        DeviceMmi deviceMmi  = ((MainActivityZui)getActivity()).getDeviceMmi();
        String statusStr = "";
        if (outsidectrl == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, getClass().getSimpleName()
                    + " setOutsideCtrlString: outsideCtrlLiveData is null.");
            return;
        }
        if (adaptiveANC == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName()
                    + " setOutsideCtrlString: adaptiveAncLiveData is null.");
        }
        StringBuilder percent = new StringBuilder();
        MutableLiveData<AmbientModeSetting>ambientmodesetting = deviceMmi.getAmbientModeSetting();

        int visible = View.GONE;
        int outsideKey = HomeKeyCustomizeManager.HomeKeyMapping.KEY_MAPPING_OUTSIDE_CTRL.getValue();
        switch (outsidectrl.getNowMode()) {
            // Ambient mode: the percent is shown only in transparent ambient mode on models with
            // percentages; for example, level 40 gives the colon text followed by 40%.
            case OUTSIDE_CTRL_AMBIENT:
                if (ambientmodesetting.getValue().getAmbientMode()
                        == DeviceMmiConstants.AMBIENT_MODE_TRANSPARENT) {
                    if (needOutsidePercent()) {
                        percent.append(getResources().getString(R.string.colon));
                        percent.append(outsidectrl.getAmbientLevel());
                        percent.append("%");
                        visible = View.VISIBLE;
                    }
                }
                setTextHomeKeyValue(deviceMmi, outsideKey, R.string.text_ambient, visible, percent.toString());
                return;
            // Noise cancel: with adaptive ANC on, the title shows the adaptive status and the
            // percent is hidden; otherwise the level is shown as a percent. Models without
            // percentages show only the title.
            case OUTSIDE_CTRL_NOISE_CANSELLING:
                if (needOutsidePercent()) {
                    percent.append(getResources().getString(R.string.colon));
                    if (Constants.gethasAdaptiveAnc(deviceMmi.getModelId().getValue())
                            && adaptiveANC != null && adaptiveANC == DeviceMmiConstants.ADAPTIVE_ANC_ON) {
                        statusStr = (getActivity().getResources().getString(R.string.text_noisecancel) + " : " + getString(R.string.id_02898));
                        setTextHomeKeyString(deviceMmi, outsideKey,statusStr, View.GONE,percent.toString());
                    } else {
                        percent.append(outsidectrl.getNoiseCancelLevel());
                        percent.append("%");
                        visible = View.VISIBLE;
                        setTextHomeKeyValue(deviceMmi, outsideKey, R.string.text_noisecancel, visible, percent.toString());
                    }
                } else {
                    setTextHomeKeyValue(deviceMmi, outsideKey, R.string.text_noisecancel, visible, percent.toString());
                }
                return;
            // Any other mode shows the off text.
            default:
                setTextHomeKeyValue(deviceMmi, outsideKey, R.string.text_outside_off, visible, "");
                return;
        }
    }

    /**
     * Redraws the sound-mode card. Active leakage prevention overrides the mode name, and a null
     * mode leaves the card unchanged.
     */
    private void updateSoundModeDisplay(DeviceMmi deviceMmi, DeviceMmiConstants value, Integer prevention) {
        if (deviceMmi == null || value == null) {
            return;
        }
        int key = HomeKeyCustomizeManager.HomeKeyMapping.KEY_MAPPING_SOUND_MODE.getValue();
        if (prevention != null &&
                prevention == DeviceMmiConstants.LEAKAGE_PREVENTION_SETTING_ON.getInt()) {
            setTextHomeKeyValue(deviceMmi, key, R.string.id_03058, View.GONE, "");
        } else {
            switch (value) {
                case SOUNDE_MODE_SUPER_BASS_ENHANCER:
                    setTextHomeKeyValue(deviceMmi, key, R.string.id_02564, View.GONE, "");
                    break;
                case SOUNDE_MODE_BASS_ENHANCER:
                    setTextHomeKeyValue(deviceMmi, key, R.string.text_bass_enhance, View.GONE, "");
                    break;
                case SOUNDE_MODE_CLEAR_VOICE:
                    setTextHomeKeyValue(deviceMmi, key, R.string.text_clear_voice, View.GONE, "");
                    break;
                case SOUNDE_MODE_CUSTOM:
                    // Models with three custom equalizers give the first custom slot a different
                    // name.
                    if (Constants.isSoundModeEqualizerCount3(deviceMmi.getModelId().getValue())) {
                        setTextHomeKeyValue(deviceMmi, key, R.string.id_02840, View.GONE, "");
                    } else {
                        setTextHomeKeyValue(deviceMmi, key, R.string.text_custom_zui, View.GONE, "");
                    }
                    break;
                // Unlisted modes show the direct-in text on models that have it, and the off text
                // otherwise.
                default:
                    if (getActivity() != null && ((MainActivityZui) getActivity()).getDeviceMmi() != null
                            && Constants.hasDirectInSoundMode(((MainActivityZui) getActivity()).getDeviceMmi().getModelId().getValue())) {
                        setTextHomeKeyValue(deviceMmi, key, R.string.id_02560, View.GONE, "");
                    } else {
                        setTextHomeKeyValue(deviceMmi, key, R.string.text_soundmode_off, View.GONE, "");
                    }
                    break;
                case SOUNDE_MODE_BASS_ENHANCER2:
                    setTextHomeKeyValue(deviceMmi, key, R.string.text_sound_treble, View.GONE, "");
                    break;
                case SOUNDE_MODE_CUSTOM2:
                    setTextHomeKeyValue(deviceMmi, key, R.string.id_02841, View.GONE, "");
                    break;
                case SOUNDE_MODE_CUSTOM3:
                    setTextHomeKeyValue(deviceMmi, key, R.string.id_02842, View.GONE, "");
                    break;
                case SOUNDE_MODE_CLEAR_VOICE2:
                    setTextHomeKeyValue(deviceMmi, key, R.string.text_sound_dynamic, View.GONE, "");
                    break;
            }
        }

    }


    /**
     * デバイス接続中のローディングダイアログを表示する
     */
    public void showConnectingDialog() {
        // Shows a non-cancelable spinner unless the activity is already destroyed. Any exception
        // is logged and swallowed.
        printLog("ChangingIndicatorManager showConnectingDialog(): Called form " + getActivity().getLocalClassName());
        try {
            if (!isActivityDestroyed()) {
                connectingDialog = new android.app.ProgressDialog(getActivity(), R.style.ProgressDialogStyle);
                connectingDialog.setMessage(getActivity().getString(R.string.id_00573));
                connectingDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
                connectingDialog.setCancelable(false);
                connectingDialog.show();
            }
        } catch (Exception e) {
            printLog("ChangingIndicatorManager showConnectingDialog(): throw Exception\n"
                    + e.getLocalizedMessage());
        }
    }

    /**
     * デバイス接続中のローディングダイアログの表示状態を取得する
     */
    public boolean isShowConnectingDialog() {
        // True only while a dialog has been created and is still on screen.
        return connectingDialog != null && connectingDialog.isShowing();
    }

    private boolean isActivityDestroyed() {
        printLog("ChangingIndicatorManager isActivityDestroyed():");

        if (getActivity().isDestroyed()) {
            printLog("ChangingIndicatorManager showConnectingDialog(): "
                    + getActivity().getLocalClassName() + "is destroyed.");
            return true;
        }
        return false;
    }

    /**
     * ローディングダイアログを非表示とする
     */
    public void dismissConnectingDialog() {
        // Dismisses the spinner while the activity is alive; the reference is kept.
        printLog(
                "ChangingIndicatorManager dismissConnectingDialog(): Called form " + getActivity()
                        .getLocalClassName());
        if (!isActivityDestroyed()) {
            if (connectingDialog != null) {
                connectingDialog.dismiss();
            }
        }
    }

    private void printLog(String log) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, log);
    }

    // ソフトウェアキーボードを閉じ、入力された名前を表示・保存する
    private void finishEditing(BackKeyInterceptEditText editText, DataStore DataStore, String editTextTag) {
        // Hides the keyboard, updates currentNickName, returns the field to display mode, and
        // saves the name under the device address passed as editTextTag.
        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        ((MainActivityZui) getActivity()).showMainBalloonIme(View.VISIBLE);
        String text = editText.getText().toString();
        currentNickName = text;
        applyNicknameDisplayMode(text);
        DataStore.setNickname(editTextTag, text);
    }


    // <CloseEditMode 修正可能状態の終了>
    // 編集中でない場合は false を返し、編集中ならキャンセルして true を返す
    public boolean cancelNicknameEditingIfNeeded() {
        // Returns whether a cancel happened, so a caller can treat back as consumed.
        if (!isNicknameEditing()) return false;
        cancelNicknameEditing();
        return true;
    }

    // <IsEditMode 修正可能かどうかを判定>
    // ・editTextNickName が null なら編集中でない
    // ・focusableInTouchMode が true なら編集中
    private boolean isNicknameEditing() {
        // focusableInTouchMode marks edit mode: startNicknameEditing sets it and
        // applyNicknameDisplayMode clears it.
        if (editTextNickName == null) return false;
        return editTextNickName.isFocusableInTouchMode();
    }

    // <StartEditMode 修正可能状態を開始>
    // すでに編集中の場合は何もしない
    // 編集開始時に現在の名前（currentNickName）を内部保持し、IMEを直接開く
    private void startNicknameEditing() {
        if (editTextNickName == null) return;
        if (isNicknameEditing()) return;  // すでに編集中

        // <編集前の名前を保存>
        // 編集中にキャンセルされたら、この値に戻す
        currentNickName = editTextNickName.getText().toString();

        // <EditText を編集可能なテキスト入力状態にする（showSoftInputOnFocus=true）>
        editTextNickName.setFocusable(true);
        editTextNickName.setFocusableInTouchMode(true);
        editTextNickName.setCursorVisible(true);
        editTextNickName.setLongClickable(true);
        editTextNickName.setShowSoftInputOnFocus(true);
        editTextNickName.setSingleLine(true);
        editTextNickName.setEllipsize(null);                            // 編集中は短縮表示を無効
        editTextNickName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        editTextNickName.setImeOptions(EditorInfo.IME_ACTION_NONE);

        // <編集用の背景を設定>
        if (nickNameEditBackground != null) {
            editTextNickName.setBackground(nickNameEditBackground);
        }

        // The field takes focus first, then the cursor moves to the end of the current text.
        editTextNickName.requestFocus();

        // <カーソルを文末に置く>
        editTextNickName.setSelection(editTextNickName.getText().length());

        // <ソフトウェアキーボードを表示>
        WindowInsetsControllerCompat insetsController = new WindowInsetsControllerCompat(
                requireActivity().getWindow(),
                rootView
        );
        insetsController.show(WindowInsetsCompat.Type.ime());

        ((MainActivityZui) getActivity()).showMainBalloonIme(View.VISIBLE);

        // 上位レイヤーの透明View（blockerView）を次のUI処理タイミングで表示し、EditText外のタッチで編集をキャンセルする
        blockerView.post(() -> blockerView.setVisibility(View.VISIBLE));

        // Overlay touch rules. A DOWN inside the field returns false, so the overlay does not take
        // the gesture. A DOWN outside is consumed, which routes the matching UP here, where the
        // keyboard is hidden and editing is cancelled.
        blockerView.setOnTouchListener((v, event) -> {
            Rect editTextRect = new Rect();
            editTextNickName.getGlobalVisibleRect(editTextRect);
            boolean insideEditText = editTextRect.contains((int) event.getRawX(), (int) event.getRawY());

            int action = event.getAction();

            if (action == MotionEvent.ACTION_DOWN) {
                return !insideEditText;

            } else if (action == MotionEvent.ACTION_UP) {
                if (insideEditText) return false;

                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                IBinder token = editTextNickName.getWindowToken();
                if (imm != null && token != null) {
                    imm.hideSoftInputFromWindow(token, 0);
                }

                cancelNicknameEditing();

                // <アクセシビリティ対応>
                v.performClick();
                return true;

            } else if (action == MotionEvent.ACTION_CANCEL) {
                return true;
            }

            return !insideEditText;
        });
    }


    // <CancelEditMode 修正可能状態を中断（キャンセル）>
    // ・編集内容を破棄して、元の名前に戻す
    // ・読み取り専用表示に切り替える
    private void cancelNicknameEditing() {
        // Discards the typed text by reapplying currentNickName, then removes the overlay and its
        // touch handler.
        if (editTextNickName == null) return;

        // <ソフトウェアキーボードを非表示にする>
        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editTextNickName.getWindowToken(), 0);
        }

        // <元の名前に戻す（currentNickName 値を設定）>
        applyNicknameDisplayMode(currentNickName);

        // 透明Viewの存在チェック
        if (blockerView != null) {
            blockerView.setOnTouchListener(null);
            blockerView.setVisibility(View.GONE);
        }

        ((MainActivityZui) getActivity()).showMainBalloonIme(View.VISIBLE);
    }


    // <ViewMode 読み取り専用状態の設定>
    // ・編集不可、フォーカスなし、キーボード表示不可、末尾を省略表示
    // ・背景を透明化してカードとの境界線を消す
    private void applyNicknameDisplayMode(String nickName) {
        // Display mode: not focusable, no cursor, no keyboard, TYPE_NULL input, ellipsized at the
        // end, and a transparent background.
        if (editTextNickName == null) return;

        // <表示するテキストを設定（NickName 文字列をそのまま表示）>
        editTextNickName.setText(nickName);

        // <EditText を非編集状態にする（誤入力・不正カーソル操作防止）>
        editTextNickName.clearFocus();
        editTextNickName.setFocusable(false);
        editTextNickName.setFocusableInTouchMode(false);
        editTextNickName.setCursorVisible(false);
        editTextNickName.setLongClickable(false);
        editTextNickName.setShowSoftInputOnFocus(false);
        editTextNickName.setSingleLine(true);
        editTextNickName.setEllipsize(TextUtils.TruncateAt.END);
        editTextNickName.setInputType(InputType.TYPE_NULL);
        editTextNickName.setImeOptions(EditorInfo.IME_ACTION_NONE);

        editTextNickName.setBackgroundColor(Color.TRANSPARENT); // ← 明示的に透明に

    }


    //#region <特定モデルで新しいデバイス名を許可するかを決定>
    private boolean isNameLimit() {
        // The three listed model constants have no length limit; all other models, and an unknown
        // model, do.
        DeviceMmiConstants modelName = DeviceManager.getInstance().getDeviceMmi().getModelId().getValue();

        if (modelName != null) {
            switch (modelName) {
                case MODEL_NAME_EAH_AZ70W:
                case MODEL_NAME_EAH_AZ70WE:
                case MODEL_NAME_EAH_AZ70WPP:
                    return false;
                default:
                    // その他モデルも true
                    return true;
            }
        }
        // フォールバック
        return true;
    }
    //#endregion


    private void createDeviceNameAlertDialog(final int resId) {
        // Plain OK dialog; it does nothing if the fragment is detached from its activity.
        FragmentActivity activity = getActivity();
        if (activity == null) return;

        alertDialog = new AlertDialog.Builder(
                activity, R.style.AlertDialogStyle)
                .setMessage(resId)
                .setCancelable(false)
                .setPositiveButton(R.string.button_ok, null)
                .show();
    }


    private void createConstraintLayout(CardView cardView,
                                        int homeDetailPageIndex,
                                        TextView titleTextView,
                                        TextView battery_cradle_text,
                                        TextView battery_l_text,
                                        TextView battery_r_text,
                                        ImageView battery_svg,
                                        int cardId,
                                        ImageView arrowRightIcon,
                                        TextView[] art_info_text) {
        // Builds one card's content from the item's gettextLine value: 2 puts the value and
        // percent text side by side under the title, 4 stacks the three connected-device lines
        // under the title, and anything else centers the title alone. Disabled items are dimmed to
        // 30% with a gray background, and the card id is stored in cards[].
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"MainFragmentZui createConstraintLayout index:" + homeDetailPageIndex + " cardId:" + cardId);

        int battery_text = itemList.get(homeDetailPageIndex).gettextLine();
        Integer audioCodecType = deviceMmi.getAudioCodec().getValue();
        int colorTint = ContextCompat.getColor(requireContext(), R.color.zui_letter_color_717071);

        //#region <ConstraintLayout を作成>
        ConstraintLayout constraintLayout = new ConstraintLayout(getContext());
        constraintLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        //#endregion

        //#region <arrowRightIcon を ConstraintLayout に追加>
        arrowRightIcon.setId(View.generateViewId());
        arrowRightIcon.setImageResource(R.drawable.ic_arrow_r_16px); // 矢印アイコンを設定
        // Arrow size and margins are raw pixels.
        ConstraintLayout.LayoutParams arrowRightIconParams = new ConstraintLayout.LayoutParams(50, 50); // Adjust the width and height
        arrowRightIconParams.setMargins(0, 10, 10, 0);  // left, top, right, bottom
        arrowRightIcon.setLayoutParams(arrowRightIconParams);  // Apply the layout parameters

        constraintLayout.addView(arrowRightIcon);
        //#endregion

        //#region <battery_svg を ConstraintLayout の最背面に追加>
        battery_svg.setId(View.generateViewId());
        // LayoutParams for battery_svg
        ConstraintLayout.LayoutParams batterySvgParams = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
        );
        battery_svg.setLayoutParams(batterySvgParams); // Apply the layout parameters
        // Index 0 puts the background image behind every other child.
        constraintLayout.addView(battery_svg, 0);
        //#endregion

        //#region <titleTextView を ConstraintLayout に追加>
        titleTextView.setSingleLine(false); // Allow multiple lines
        titleTextView.setHorizontallyScrolling(false); // Disable horizontal scrolling
        titleTextView.setMaxLines(3); // Allow up to 3 lines for text wrapping

        titleTextView.setId(View.generateViewId()); // Assign a unique ID to the title TextView
        int textStringId = itemList.get(homeDetailPageIndex).getTextStringId();
        titleTextView.setText(textStringId); // Set the text for the titleTextView

        // Create LayoutParams for titleTextView and set width to 0dp (MATCH_CONSTRAINT)
        ConstraintLayout.LayoutParams titleTextViewParams = new ConstraintLayout.LayoutParams(
                0,  // Width set to 0dp for MATCH_CONSTRAINT
                ConstraintLayout.LayoutParams.WRAP_CONTENT // Height to wrap content
        );

        // Align titleTextView from the start of the parent container
        titleTextViewParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID; // Start of the parent
        // Width 0 lets the title stretch from the parent start to the arrow's start.
        titleTextViewParams.endToStart = arrowRightIcon.getId();   // Constrain to the left of arrowRightIcon

        // Set the layout parameters for the titleTextView
        titleTextView.setLayoutParams(titleTextViewParams);

        titleTextView.setTextSize(14); // Set the text size

        constraintLayout.addView(titleTextView); // Add the titleTextView to the ConstraintLayout
        //#endregion

        switch (battery_text) {
            //#region <battery_text = 2の場合>
            case 2: {
                // <battery_l_text の設定>
                battery_l_text.setId(View.generateViewId());
                int textId = itemList.get(homeDetailPageIndex).getTextStringId();
                battery_l_text.setText(textId);
                battery_l_text.setTextSize(14);
                battery_l_text.setTextColor(colorTint);
                battery_l_text.setSingleLine(false);
                battery_l_text.setHorizontallyScrolling(false);
                battery_l_text.setMaxLines(3);
                ConstraintLayout.LayoutParams infoTextViewParams = new ConstraintLayout.LayoutParams(
                        0,  // Width set to 0dp for MATCH_CONSTRAINT
                        ConstraintLayout.LayoutParams.WRAP_CONTENT // Height to wrap content
                );

                infoTextViewParams.matchConstraintDefaultWidth = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_WRAP;

                battery_l_text.setLayoutParams(infoTextViewParams);
                battery_r_text.setId(View.generateViewId());
                battery_r_text.setTextSize(14);
                battery_r_text.setTextColor(colorTint);
                battery_r_text.setLayoutParams(new ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.WRAP_CONTENT,
                        ConstraintLayout.LayoutParams.WRAP_CONTENT)

                );
                // <battery_l_text, battery_r_text を ConstraintLayout に追加>
                constraintLayout.addView(battery_l_text);
                constraintLayout.addView(battery_r_text);

                // Cloning reads the ids and params just added; the constraints then go through the
                // set and applyTo.
                ConstraintSet constraintSet1 = new ConstraintSet();
                constraintSet1.clone(constraintLayout);
                constraintSet1.connect(titleTextView.getId(), ConstraintLayout.LayoutParams.TOP, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintLayout.LayoutParams.TOP, 50);
                constraintSet1.connect(titleTextView.getId(), ConstraintLayout.LayoutParams.START, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintLayout.LayoutParams.START, 50);
                constraintSet1.connect(arrowRightIcon.getId(), ConstraintLayout.LayoutParams.TOP, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintLayout.LayoutParams.TOP);
                constraintSet1.connect(arrowRightIcon.getId(), ConstraintLayout.LayoutParams.BOTTOM, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintLayout.LayoutParams.BOTTOM);
                constraintSet1.setVerticalBias(arrowRightIcon.getId(), 0.5f);
                constraintSet1.connect(arrowRightIcon.getId(), ConstraintLayout.LayoutParams.END, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintLayout.LayoutParams.END, 50);

                // battery_l_text と battery_r_text を横に並べる
                constraintSet1.connect(battery_l_text.getId(), ConstraintLayout.LayoutParams.END, battery_r_text.getId(), ConstraintLayout.LayoutParams.START, 4);
                constraintSet1.connect(battery_r_text.getId(), ConstraintLayout.LayoutParams.START, battery_l_text.getId(), ConstraintLayout.LayoutParams.END);
                constraintSet1.connect(battery_l_text.getId(), ConstraintLayout.LayoutParams.TOP, titleTextView.getId(), ConstraintLayout.LayoutParams.BOTTOM, 8);
                constraintSet1.connect(battery_r_text.getId(), ConstraintLayout.LayoutParams.TOP, battery_l_text.getId(), ConstraintLayout.LayoutParams.TOP);
                constraintSet1.connect(battery_r_text.getId(), ConstraintLayout.LayoutParams.BOTTOM, battery_l_text.getId(), ConstraintLayout.LayoutParams.BOTTOM);
                constraintSet1.clear(battery_l_text.getId(), ConstraintLayout.LayoutParams.START);
                constraintSet1.clear(battery_l_text.getId(), ConstraintLayout.LayoutParams.END);
                constraintSet1.clear(battery_l_text.getId(), ConstraintLayout.LayoutParams.LEFT);
                constraintSet1.clear(battery_l_text.getId(), ConstraintLayout.LayoutParams.RIGHT);
                constraintSet1.clear(battery_r_text.getId(), ConstraintLayout.LayoutParams.START);
                constraintSet1.clear(battery_r_text.getId(), ConstraintLayout.LayoutParams.END);
                constraintSet1.clear(battery_r_text.getId(), ConstraintLayout.LayoutParams.LEFT);
                constraintSet1.clear(battery_r_text.getId(), ConstraintLayout.LayoutParams.RIGHT);

                // 矢印アイコンが配置済みなら、その左端までをチェーンの範囲とする
                boolean chainPropertyVisible = arrowRightIcon.getParent() == constraintLayout && arrowRightIcon.getId() != -1;
                // The arrow was added above with a generated id, so the chain ends at the arrow's
                // left edge, and the packed pair centers in the space to its left.
                int startId = chainPropertyVisible ? arrowRightIcon.getId() : ConstraintSet.PARENT_ID;
                int startSide = chainPropertyVisible ? ConstraintSet.LEFT : ConstraintSet.RIGHT;
                constraintSet1.createHorizontalChain(
                        ConstraintSet.PARENT_ID, ConstraintSet.LEFT,
                        startId, startSide,
                        new int[]{battery_l_text.getId(), battery_r_text.getId()},
                        null, ConstraintSet.CHAIN_PACKED
                );

                // <横スペース>
                constraintSet1.setHorizontalBias(battery_l_text.getId(), 0.5f);
                // 100 px outer margins on the pair and 50 px down to the bottom.
                constraintSet1.setMargin(battery_l_text.getId(), ConstraintSet.LEFT, 100);
                constraintSet1.setMargin(battery_r_text.getId(), ConstraintSet.RIGHT, 100);
                constraintSet1.connect(battery_l_text.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 50);
                constraintSet1.applyTo(constraintLayout);

                // <constraintLayout を cardView に追加>
                cardView.addView(constraintLayout);
                // The card is grayed when LE audio is off and the current codec cannot use this
                // item.
                if (!noConnectionCheck(audioCodecType, homeDetailPageIndex)) {
                    cardView.setBackgroundResource(R.drawable.btn_home_366x100);
                } else {
                    titleTextView.setAlpha(0.3f);
                    battery_l_text.setAlpha(0.3f);
                    battery_r_text.setAlpha(0.3f);
                    // <灰色のボタン>
                    cardView.setBackgroundResource(R.drawable.btn_home_366x100_d);
                }
                break;
            }
            //#endregion

            //#region <battery_text = 4の場合>
            case 4:
                // Bottom padding of 16 dp and a minimum height of 60 dp, both converted by dp().
                int paddingBottom = dp(16);
                constraintLayout.setPadding(constraintLayout.getPaddingLeft(), constraintLayout.getPaddingTop(), constraintLayout.getPaddingRight(), paddingBottom);
                constraintLayout.setMinHeight(dp(60));
                // <art_info_text の設定>
                for (int i = 0; i < 3; i++) {
                    // The same three connectedDeviceViews objects are placed into this card.
                    art_info_text[i].setId(View.generateViewId());
                    art_info_text[i].setTextSize(14);
                    art_info_text[i].setTextColor(colorTint);
                    art_info_text[i].setSingleLine(true);
                    art_info_text[i].setEllipsize(TextUtils.TruncateAt.END);

                    ConstraintLayout.LayoutParams infoTextViewParams = new ConstraintLayout.LayoutParams(
                            ConstraintLayout.LayoutParams.WRAP_CONTENT,
                            ConstraintLayout.LayoutParams.WRAP_CONTENT
                    );
                    art_info_text[i].setLayoutParams(infoTextViewParams);

                    constraintLayout.addView(art_info_text[i]);
                }
                ConstraintSet infoTextSet = new ConstraintSet();

                infoTextSet.clone(constraintLayout);

                // titleTextView の位置と arrowRightIcon の縦のセンタリングを設定
                infoTextSet.connect(titleTextView.getId(), ConstraintLayout.LayoutParams.TOP, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintLayout.LayoutParams.TOP, 50);
                infoTextSet.connect(titleTextView.getId(), ConstraintLayout.LayoutParams.START, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintLayout.LayoutParams.START, 50);
                infoTextSet.connect(arrowRightIcon.getId(), ConstraintLayout.LayoutParams.TOP, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintLayout.LayoutParams.TOP);
                infoTextSet.connect(arrowRightIcon.getId(), ConstraintLayout.LayoutParams.BOTTOM, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintLayout.LayoutParams.BOTTOM);
                infoTextSet.setVerticalBias(arrowRightIcon.getId(), 0.5f);
                infoTextSet.connect(arrowRightIcon.getId(), ConstraintLayout.LayoutParams.END, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintLayout.LayoutParams.END, 50);

                // art_info_text を titleTextView の下に縦に並べる
                infoTextSet.connect(art_info_text[0].getId(), ConstraintLayout.LayoutParams.TOP, titleTextView.getId(), ConstraintLayout.LayoutParams.BOTTOM, 8);
                infoTextSet.connect(art_info_text[0].getId(), ConstraintLayout.LayoutParams.START, titleTextView.getId(), ConstraintLayout.LayoutParams.START);
                infoTextSet.connect(art_info_text[0].getId(), ConstraintLayout.LayoutParams.END, titleTextView.getId(), ConstraintLayout.LayoutParams.END);

                infoTextSet.connect(art_info_text[1].getId(), ConstraintLayout.LayoutParams.TOP, art_info_text[0].getId(), ConstraintLayout.LayoutParams.BOTTOM, 8);
                infoTextSet.connect(art_info_text[1].getId(), ConstraintLayout.LayoutParams.START, art_info_text[0].getId(), ConstraintLayout.LayoutParams.START);
                infoTextSet.connect(art_info_text[1].getId(), ConstraintLayout.LayoutParams.END, titleTextView.getId(), ConstraintLayout.LayoutParams.END);

                infoTextSet.connect(art_info_text[2].getId(), ConstraintLayout.LayoutParams.TOP, art_info_text[1].getId(), ConstraintLayout.LayoutParams.BOTTOM, 8);
                infoTextSet.connect(art_info_text[2].getId(), ConstraintLayout.LayoutParams.START, art_info_text[1].getId(), ConstraintLayout.LayoutParams.START);
                infoTextSet.connect(art_info_text[2].getId(), ConstraintLayout.LayoutParams.END, titleTextView.getId(), ConstraintLayout.LayoutParams.END);

                // Each line spans the title's width, with centered, ellipsized text.
                for (int i = 0; i < 3; i++) {
                    infoTextSet.constrainWidth(art_info_text[i].getId(), ConstraintLayout.LayoutParams.MATCH_CONSTRAINT);
                    infoTextSet.setHorizontalBias(art_info_text[i].getId(), 0.5f);
                    art_info_text[i].setGravity(Gravity.CENTER_HORIZONTAL);
                }
                infoTextSet.applyTo(constraintLayout);

                // <constraintLayout を cardView に追加>
                cardView.addView(constraintLayout);
                if (!noConnectionCheck(audioCodecType, homeDetailPageIndex)) {
                    cardView.setBackgroundResource(R.drawable.btn_home_366x100);
                } else {
                    titleTextView.setAlpha(0.3f);
                    art_info_text[0].setAlpha(0.3f);
                    art_info_text[1].setAlpha(0.3f);
                    art_info_text[2].setAlpha(0.3f);
                    // <灰色のボタン>
                    cardView.setBackgroundResource(R.drawable.btn_home_366x100_d);
                }
                break;
            //#endregion

            //#region <defaultの場合>
            default:
                // <arrowRightIcon と titleTextView の縦のセンタリングを設定>
                ConstraintSet arrowIconSet = new ConstraintSet();
                // Title-only card: title and arrow are both centered vertically, with 50 px
                // margins.
                arrowIconSet.clone(constraintLayout);

                arrowIconSet.connect(titleTextView.getId(), ConstraintLayout.LayoutParams.TOP, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintLayout.LayoutParams.TOP, 50);
                arrowIconSet.connect(titleTextView.getId(), ConstraintLayout.LayoutParams.BOTTOM, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintLayout.LayoutParams.BOTTOM, 50);
                arrowIconSet.setVerticalBias(titleTextView.getId(), 0.5f);
                arrowIconSet.connect(titleTextView.getId(), ConstraintLayout.LayoutParams.START, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintLayout.LayoutParams.START, 50);

                arrowIconSet.connect(arrowRightIcon.getId(), ConstraintLayout.LayoutParams.TOP, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintLayout.LayoutParams.TOP);
                arrowIconSet.connect(arrowRightIcon.getId(), ConstraintLayout.LayoutParams.BOTTOM, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintLayout.LayoutParams.BOTTOM);
                arrowIconSet.setVerticalBias(arrowRightIcon.getId(), 0.5f);
                arrowIconSet.connect(arrowRightIcon.getId(), ConstraintLayout.LayoutParams.END, ConstraintLayout.LayoutParams.PARENT_ID, ConstraintLayout.LayoutParams.END, 50);

                arrowIconSet.applyTo(constraintLayout); // Apply the constraints to the layout

                // <constraintLayout を cardView に追加>
                cardView.addView(constraintLayout);

                // Enabled title-only cards use the shorter background; a disabled one uses the
                // same gray background as the other layouts.
                if (!noConnectionCheck(audioCodecType, homeDetailPageIndex)) {
                    cardView.setBackgroundResource(R.drawable.btn_home_366x60);
                } else {
                    titleTextView.setAlpha(0.3f);
                    // <灰色のボタン>
                    cardView.setBackgroundResource(R.drawable.btn_home_366x100_d);
                }

                break;
            //#endregion
        }

        // A slot outside the array bounds stores no id, so onClick cannot match it.
        if (homeDetailPageIndex >= 0 && homeDetailPageIndex < cards.length)
            cards[homeDetailPageIndex] = cardId;

    }

    // LE Audio 未接続で、現在のコーデックではこの項目を使えない場合に true
    private boolean noConnectionCheck(Integer audioCodecType, int index) {
        // Never grays an item while LE audio is connected.
        return !deviceMmi.getLeAudioConnected() && shouldShowToast(audioCodecType, itemList, index);
    }

    //#region <ShowToastメッセージを表示するかどうかを判断>
    private boolean shouldShowToast(Integer audioCodecType, List<HomeKeyData> itemList, int index) {
        // Decides whether an item cannot be used under the current codec. For unknown, USB and
        // analog codecs it is the negation of the item's matching flag; any other codec, or no
        // codec value, allows the item.
        if (audioCodecType == null) {
            // コーデックタイプがnullの場合、トーストを表示しない
            return false;
        }

        if (audioCodecType == DeviceMmiConstants.CODEC_TYPE_UNKNOWN_INVALID.getInt()) {
            // コーデックタイプが不明な場合、noConnectionフィールドの値も考慮
            return !itemList.get(index).getnoConnection();
        }
        if (audioCodecType == DeviceMmiConstants.CODEC_TYPE_USB_Audio.getInt()) {
            // コーデックタイプがUSBオーディオの場合、usbAudioフィールドの値も考慮
            return !itemList.get(index).getusbAudio();
        }
        if (audioCodecType == DeviceMmiConstants.CODEC_TYPE_Analog_Audio.getInt()) {
            // コーデックタイプがアナログオーディオの場合、analogAudioフィールドの値も考慮
            return !itemList.get(index).getanalogAudio();
        }
        // その他のコーデックタイプの場合、トーストを表示しない
        return false;
    }
    //#endregion

    //#region <指定されたTextViewにクリック可能なリンクを設定>
    private void setClickableLink(TextView tv, String Message_Text, String LinkText, View.OnClickListener listener) {
        // Makes LinkText inside Message_Text clickable, underlined and in the text's own color,
        // with no tap highlight. If LinkText does not occur, the plain text is set instead.
        SpannableString spannableString = new SpannableString(Message_Text);
        int linkStart = Message_Text.indexOf(LinkText);

        if (linkStart < 0) {
            tv.setText(Message_Text);
            return;
        }

        int linkEnd = linkStart + LinkText.length();
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
                ds.setColor(tv.getCurrentTextColor());
            }
        };

        spannableString.setSpan(clickableSpan, linkStart, linkEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spannableString);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setHighlightColor(Color.TRANSPARENT);
    }
    //#endregion

    //#region <dp to px変換>
    private int dp(final int dp) {
        // Rounds to the nearest pixel: 16 dp at density 3.0 gives 48 px, and 60 dp at 2.625 gives
        // 158 px.
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
    //#endregion

    //#region <イヤホンイメージの透明度を変更>
    private void setEarphoneImageAlpha(boolean flag) {
        // Dims all four earbud and cradle images to 20%, or restores them. Both layouts' images
        // are set, whichever one is visible.
        if (flag) {
            rootView.findViewById(R.id.earphoneImageOvh).setAlpha(0.2f);
            rootView.findViewById(R.id.earphoneImageL).setAlpha(0.2f);
            rootView.findViewById(R.id.earphoneImageR).setAlpha(0.2f);
            rootView.findViewById(R.id.cradleImage).setAlpha(0.2f);
        } else {
            rootView.findViewById(R.id.earphoneImageOvh).setAlpha(1.0f);
            rootView.findViewById(R.id.earphoneImageL).setAlpha(1.0f);
            rootView.findViewById(R.id.earphoneImageR).setAlpha(1.0f);
            rootView.findViewById(R.id.cradleImage).setAlpha(1.0f);
        }
    }
    //#endregion

    //#region <ブロードキャストに関するテキストを取得>
    private String getTextBroadcast() {
        // Returns the source line plus a fixed second line. With no name the default text is used;
        // with one subgroup or fewer, the quoted name; with several, the quoted name, a separator
        // text and the subgroup index.
        String text = getString(R.string.id_02779);
        if ((pba_source_name != "")) {
            if (subgroup_num <= 1) {
                text = "\"" + pba_source_name + "\"";
            } else {
                text = "\"" + pba_source_name + getString(R.string.id_02014) + (int) subgroup_idx + "\"";
            }
        }
        text += "\n" + getString(R.string.id_02780);
        return text;
    }
    //#endregion

    //#region <スキャン・ソース・インジケータを受信したときの処理>
    private void eventReceiveScanSourceInd(byte[] Packetdata) {
        // <インジケータが0のとき、処理を続行>
        if (Packetdata[6] == 0) {
            // Status byte 6 must be 0, and the packet must extend past byte 17, where the
            // length-type-data entries start.
            if (Packetdata.length <= 17) {
                return;
            }

            // 長さ・タイプ・データの並びを順に読み、ソース名を取り出す
            for (int i = 17; i < Packetdata.length; i += (Packetdata[i] & 0xFF) + 1) {
                // For the entry at i, byte i is the length L covering type and data, byte i+1 is
                // the type, and bytes i+2 to i+L are the name; the next entry starts at i+L+1. For
                // example, L = 4 at 17 gives a 3-byte name at 19 to 21 and the next entry at 22.
                // An entry running past the end stops the loop, and L = 0 skips one byte.
                int broadcast_name_len = Packetdata[i] & 0xFF;
                if (i + broadcast_name_len >= Packetdata.length) {
                    break;
                }
                if (broadcast_name_len == 0) {
                    continue;
                }
                byte ActiveByte = 9;
                byte PassiveByte = 8;
                byte Broadcast_name_type = Packetdata[i + 1];
                byte Broadcast_name_type_active = 0x30;

                // Type 0x30 always overwrites the name. Types 9 and 8 only fill it while no name
                // is stored, so a later 0x30 entry still wins.
                if (Broadcast_name_type == Broadcast_name_type_active) {
                    pba_source_name = getPacketdata_string(i + 2, broadcast_name_len - 1, Packetdata);
                }
                if (pba_source_name == "" && (Broadcast_name_type == ActiveByte || Broadcast_name_type == PassiveByte))
                    pba_source_name = getPacketdata_string(i + 2, broadcast_name_len - 1, Packetdata);
            }
        }
    }
    //#endregion

    //#region <ソース選択インジケータを受信したときの処理>
    private void eventReceiveSelectSourceInd(byte[] Packetdata) {
        // <インジケータが0のとき、処理を続行>
        if (Packetdata[6] == 0) {
            // The packet needs more than 15 bytes; byte 7 is the subgroup count.
            if (Packetdata.length <= 15)
                return;
            subgroup_num = Packetdata[7];//subgroup_num          #1byte
        }
    }
    //#endregion

    //#region <BIS再生インジケーションを受信したときの処理>
    private void eventReceivePlayBisInd(byte[] Packetdata) {
        // <インジケータが0のとき、処理を続行>
        if (Packetdata[6] == 0) {
            // Byte 7 is the playing subgroup index, read only when there is more than one
            // subgroup.
            if (Packetdata.length <= 7)
                return;
            if (subgroup_num > 1) {
                subgroup_idx = Packetdata[7];//subgroup_idx          #1byte
            }
        }
    }
    //#endregion

    //#region <パケットデータを文字列として取得>
    private String getPacketdata_string(int start, int length, byte[] mPacketdata) {
        // Returns an empty string for a null array, a negative start, a non-positive length, or a
        // range past the end. The subtraction form avoids overflowing start + length. Example:
        // array length 10, start 8, length 3 gives 8 > 7, so the result is empty.
        if (mPacketdata == null || start < 0 || length <= 0 || start > mPacketdata.length - length) {
            return "";
        }
        byte[] data = new byte[length];
        System.arraycopy(mPacketdata, start, data, 0, data.length);
        // The bytes are decoded as UTF-8.
        return new String(data, StandardCharsets.UTF_8);
    }
    //#endregion
}
