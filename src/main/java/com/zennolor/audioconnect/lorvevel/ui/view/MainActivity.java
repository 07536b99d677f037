/*
 * Runs the main screen for one connected Bluetooth audio device. It looks up the device session
 * from the launching intent and binds LiveData observers that redraw the battery, codec,
 * ambient-control and sound-mode indicators. Taps on those controls open the settings,
 * ambient-control, sound-mode and assistant screens. onCreate finds the views, may hand off to the
 * redesigned screen, checks the device through setChipset, and builds a queue of one-time dialogs;
 * dispDialogTask shows the head of that queue, and each dialog's completion callback removes its
 * own entry and moves the queue on. onResume checks the device again, rebinds observers through
 * refresh, wires the log-upload observers and acts on any pending trouble-support launch type. The
 * media volume slider is driven by raw touch handling on a mask view and on two step buttons.
 */
package com.zennolor.audioconnect.lorvevel.ui.view;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.appcompat.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceFotaConstants;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.data.OutsideCtrl;
import com.zennolor.audioconnect.lorvevel.ui.view.custom.FocusView;
import com.zennolor.audioconnect.lorvevel.ui.view.settings.AssistantFromMainActivity;
import com.zennolor.audioconnect.lorvevel.ui.view.settings.FirmwareUpdateDialogFragment;
import com.zennolor.audioconnect.lorvevel.ui.view.settings.FirmwareWarningDialogFragment;
import com.zennolor.audioconnect.lorvevel.ui.view.settings.LogAcceptDialogFragment;
import com.zennolor.audioconnect.lorvevel.ui.view.settings.OutsideControlActivity;
import com.zennolor.audioconnect.lorvevel.ui.view.settings.SettingsActivity;
import com.zennolor.audioconnect.lorvevel.ui.view.settings.SoundModeActivity;
import com.zennolor.audioconnect.lorvevel.ui.view.settings.VoiceAssistantDialogFragment;
import com.zennolor.audioconnect.lorvevel.zui.view.MainActivityZui;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DataUploadManager;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.FotaManager;
import com.zennolor.audioconnect.manager.InformationListManager;
import com.zennolor.audioconnect.manager.NotificationManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.manager.QualityInfoUploadManager;
import com.zennolor.audioconnect.manager.TroubleApiGateway;
import com.zennolor.audioconnect.manager.TroubleAwsManager;
import com.zennolor.audioconnect.manager.TroubleInfoManager;
import com.zennolor.audioconnect.ui.VolumeSeekBar;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.ui.manager.ViewState;
import com.zennolor.audioconnect.ui.view.InformationListItem;
import com.zennolor.audioconnect.ui.view.TroubleSelectActivity;
import com.zennolor.audioconnect.util.AppUpdateCheck;
import com.zennolor.audioconnect.util.BluetoothDeviceInfo;
import com.zennolor.audioconnect.util.CommonUtil;
import com.zennolor.audioconnect.util.LogStorage;
import com.zennolor.audioconnect.util.LogStorageListener;
import com.zennolor.audioconnect.util.MyLogger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MainActivity extends BaseActivity
        implements View.OnTouchListener, VoiceAssistantDialogFragment.VoiceAssistantDialogListener,
        LogStorageListener {
    /**
     * Remote device built from the resolved BD address in setChipset. refresh and setObserver read
     * its address for intents, stored nickname, model id and color, so setChipset must succeed
     * before either runs.
     */
    private BluetoothDevice connectingDevice;
    private Constants.DeviceColor deviceColor;
    private DeviceMmiConstants deviceModel;
    private DeviceMmi deviceMmi;
    /**
     * Six LiveData handles taken from deviceMmi in setObserver. They are kept as fields so the
     * next setObserver call can strip this activity's old observers from them before it fetches
     * and observes the current ones.
     */
    private MutableLiveData<Integer> connectCodec;
    private MutableLiveData<OutsideCtrl> outsideCtrl;
    private MutableLiveData<DeviceMmiConstants> soundMode;
    private MutableLiveData<Integer> batteryRight;
    private MutableLiveData<Integer> batteryLeft;
    private MutableLiveData<String> fwVersion;

    private ImageButton mBtnAlexa;
    private Button buttonIncrease;
    private Button buttonDecrease;
    private ImageButton mBtnSettings;
    private VolumeSeekBar seekBarVolome;
    private View seekBarMask;
    /**
     * True between an ACTION_DOWN that landed within the thumb hit zone of the mask and the
     * matching ACTION_UP or ACTION_CANCEL. Only while it is true do ACTION_MOVE events drag the
     * slider.
     */
    private boolean isTouchSeekBar = false;
    private BluetoothManager mBluetoothManager;
    private DataStore dataStore;
    /**
     * Guard against opening several screens from quick repeated taps. Each navigation click
     * handler sets it and returns early if it is already set. Only refresh clears it, and refresh
     * runs on each onResume and after a reconnect.
     */
    private boolean isOpening = false;

    // Main UI
    private ImageView imageViewOutsideControl;
    private ImageView imageViewSoundMode;
    private ImageView modelImage;
    private ImageView codecImage;
    private TextView textViewNickname;
    private ImageView imageViewBatteryOvh;
    private ImageView imageViewBatteryR;
    private ImageView imageViewBatteryL;

    /**
     * Last percentage drawn for each earbud, or -1 when no reading has been drawn yet or the last
     * reading was -1. The battery observers divide it by 10 to get the previous image rank.
     */
    private int batteryLevelRight = -1;
    private int batteryLevelLeft = -1;

    // バッテリー状態
    // -1 : 取得失敗
    // 0 : 閾値未満
    // 1 : 閾値以上
    // 2 : 充電中その他系
    private int batteryStateRight = 2;
    private int batteryStateLeft = 2;

    private FrameLayout frameAlexaGuide;
    private ImageButton buttonAlexaGuide;
    private ImageView imageAlexaGuide;
    private LinearLayout dialogAlexaGuide;
    private TextView textAlexaGuide1;
    private TextView textAlexaGuide2;
    private Button buttonAlexaOK;

    /**
     * The log-consent dialog being shown. Both consent observers set it back to null once the user
     * answers.
     */
    private DialogFragment logDialog = null;

    /**
     * Set by the app-update observer. dispDialogTask shows the update dialog only when the dialog
     * queue is empty, and clears this flag when it does, so the update dialog comes after all
     * queued dialogs and appears once.
     */
    private boolean isAppUpdate;
    private AppUpdateCheck appUpdateCheck;

    /**
     * Window positions of the settings, ambient-control and sound-mode buttons, measured relative
     * to layout_button_list. They are filled in on the first layout pass and read through the
     * public getters.
     */
    private FocusView.FocusPosition positionSettings = new FocusView.FocusPosition();
    private FocusView.FocusPosition positionOutsideControl = new FocusView.FocusPosition();
    private FocusView.FocusPosition positionSoundMode = new FocusView.FocusPosition();

    /**
     * Non-null while an assistant-selection dialog exists. While it is visible, setChipset skips
     * its connection checks.
     */
    private VoiceAssistantDialogFragment voiceAssistantDialogFragment;

    private ImageButton buttonFwPromote;

    /**
     * Lifecycle order matters here: findViews, then setting the view state, then a possible
     * redirect, then setChipset, and only after that the dialog queue, the version check and the
     * firmware state reset. The later steps all read deviceMmi, which only setChipset assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName()+" onCreate:");
        super.onCreate(savedInstanceState);

        // A firmware-update notification is removed as soon as this screen is created, whichever
        // way it was opened.
        NotificationManager notificationManager = new NotificationManager();
        notificationManager.deleteNotification(Constants.NotificationId.FW_UPDATE_NOTIFICATION_ID.getNotificationId());

        setContentView(R.layout.activity_main);

        // UIのIDを取得
        mBtnSettings = findViewById(com.zennolor.audioconnect.R.id.buttonSettings);
        mBtnAlexa = findViewById(R.id.buttonAlexa);
        buttonIncrease = (Button) findViewById(com.zennolor.audioconnect.R.id.buttonIncrease);
        buttonDecrease = (Button) findViewById(com.zennolor.audioconnect.R.id.buttonDecrease);
        imageViewOutsideControl = (ImageView) findViewById(R.id.imageViewOutsideControl);
        imageViewSoundMode = (ImageView) findViewById(R.id.imageViewSoundMode);
        modelImage = (ImageView) findViewById(com.zennolor.audioconnect.R.id.imageViewModelGraphics);
        codecImage = (ImageView) findViewById(com.zennolor.audioconnect.R.id.imageViewCodec);
        textViewNickname = (TextView) findViewById(com.zennolor.audioconnect.R.id.textViewNickName);
        imageViewBatteryOvh = (ImageView) findViewById(com.zennolor.audioconnect.R.id.batteryPieChart);
        imageViewBatteryL = (ImageView) findViewById(R.id.batteryPieChartL);
        imageViewBatteryR = (ImageView) findViewById(R.id.batteryPieChartR);
        seekBarVolome = (VolumeSeekBar) findViewById(R.id.seekBarVolume);
        frameAlexaGuide = (FrameLayout) findViewById(R.id.frameAlexaGuide);
        buttonAlexaGuide = (ImageButton) findViewById(R.id.buttonAlexaGuide);
        imageAlexaGuide = (ImageView) findViewById(R.id.imageAlexaGuide);
        dialogAlexaGuide = (LinearLayout) findViewById(R.id.dialogAlexaGuide);
        textAlexaGuide1 = (TextView) findViewById(R.id.textAlexaGuide1);
        textAlexaGuide2 = (TextView) findViewById(R.id.textAlexaGuide2);
        buttonAlexaOK = (Button) findViewById(R.id.buttonAlexaOK);
        buttonFwPromote = (ImageButton) findViewById(R.id.buttonFwPromote);

        // The view state is recorded before the redirect check, so it is stored even when this
        // activity finishes straight away to open the redesigned screen.
        dataStore = new DataStore(this);
        // アプリ画面状態設定
        dataStore.setViewState(ViewState.ViewStateEnum.STATE_CONNECT_DEVICE);

        // UI改善対象なら新画面へ遷移
        if (Constants.isUiImprovement() && !getIntent().getBooleanExtra("OLD_MAIN",false)) {
            // Forwards the target address and the DEVICE_UPDATED flag to the redesigned screen and
            // clears the task. The finish and return stop this activity before it touches any
            // Bluetooth or device state. Launching with OLD_MAIN set to true keeps this screen.
            Intent intent = new Intent(this, MainActivityZui.class);
            String deviceAddress =getIntent().getStringExtra("DEVICE_ADDRESS");
            intent.putExtra("DEVICE_ADDRESS", deviceAddress);
            intent.putExtra("DEVICE_UPDATED", getIntent().getBooleanExtra("DEVICE_UPDATED", false));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivityAssumedAsync(intent, this);
            finish();
            return;
        }

        // When no device session can be resolved, onCreate stops here. setChipset has then either
        // started the device-selection screen or sent the user to the permission check, so nothing
        // further is set up.
        if (!setChipset()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    getClass().getSimpleName() + " onCreate: setChipset error");
            return;
        }

        // The dialog queue is filled before appVersionCheck, because the app-update observer reads
        // the queue to decide whether it may show its dialog right away.
        initDispViewQueue();
        appVersionCheck();

        dataStore.setModeChanging(false);


        // If the stored firmware state is any of the transferring, do-update or updating states,
        // it is moved to the latest state. The voice-guidance state is reset to do-transfer, and
        // the current update device is cleared with an empty string.
        if(Constants.FirmwareStateEnum.FIRM_STATE_TRANSFERRING.getId().
                equals(deviceMmi.getFwState().getValue()) ||
                Constants.FirmwareStateEnum.FIRM_STATE_DO_UPDATE.getId().
                        equals(deviceMmi.getFwState().getValue()) ||
                Constants.FirmwareStateEnum.FIRM_STATE_UPDATING.getId().
                        equals(deviceMmi.getFwState().getValue())) {
            deviceMmi.setFwState(Constants.FirmwareStateEnum.FIRM_STATE_LATEST.getId());
        }
        deviceMmi.setVoiceState(Constants.FirmwareStateEnum.FIRM_STATE_DO_TRANSFER.getId());
        dataStore.setCurrentUpdateDevice("");

        // 音量調整
        seekBarMask = findViewById(R.id.seekBarVolumeMask);
        // The mask and both step buttons share onTouch. onTouch tells them apart by view id.
        seekBarMask.setOnTouchListener(this);
        buttonDecrease.setOnTouchListener(this);
        buttonIncrease.setOnTouchListener(this);

        // Starts showing the dialog queue. Tutorial models first wait for layout so the focus
        // positions exist; other models start at once. If getModelId returns null, the queue is
        // not started here.
        if (deviceMmi.getModelId() != null) {
            if (Constants.hasTutorial(deviceMmi.getModelId().getValue())) {
                LinearLayout buttonList = (LinearLayout) findViewById(R.id.layout_button_list);
                // The listener runs on the first layout pass, once the views have real window
                // positions. It then removes itself, so the positions are measured once and the
                // queue is started once.
                buttonList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Each button's window location minus the list's window location gives a
                        // position relative to the list. For example, a list at (0, 900) and a
                        // settings button at (40, 960) store (40, 60) with the button's width and
                        // height.
                        int[] listLoc = new int[2];
                        buttonList.getLocationInWindow(listLoc);
                        int buttonListX = listLoc[0];
                        int buttonListY = listLoc[1];

                        int[] loc = new int[2];
                        mBtnSettings.getLocationInWindow(loc);
                        positionSettings.setPosition(loc[0] - buttonListX, loc[1] - buttonListY, mBtnSettings.getWidth(), mBtnSettings.getHeight());

                        imageViewOutsideControl.getLocationInWindow(loc);
                        positionOutsideControl.setPosition(loc[0] - buttonListX, loc[1] - buttonListY, imageViewOutsideControl.getWidth(), imageViewOutsideControl.getHeight());

                        imageViewSoundMode.getLocationInWindow(loc);
                        positionSoundMode.setPosition(loc[0] - buttonListX, loc[1] - buttonListY, imageViewSoundMode.getWidth(), imageViewSoundMode.getHeight());

                        buttonList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        dispDialogTask();
                    }
                });
            } else {
                dispDialogTask();
            }
        }

        // UnitVersion情報の取得
        Constants.UnitVersion version = deviceMmi.getUnitVersion();

        if (Constants.UnitVersion.VERSION2.equals(version)) {
        }
        // Chooses between the single overhead battery icon and the left and right earbud icons
        // before any battery observer draws into them.
        initBatteryImageVisible();

    }

    /**
     * Consumes every touch on the mask and the two buttons by returning true. On DOWN it either
     * starts a slider drag or makes a one-step change. On MOVE it maps the finger x to a progress
     * value. UP and CANCEL end the drag.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int viewId = v.getId();
        int getTouchPointX = (int)event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if(isTouchVolumeChangeObject(v.getId())) {
                    seekBarVolome.setTouchSeek(true);
                }
                // For the step buttons, isTouchSeekBar returns false because their ids are not the
                // mask id, so a DOWN on a button always leads to touchVolumeButton.
                isTouchSeekBar = isTouchSeekBar(viewId, getTouchPointX);
                if(!isTouchSeekBar) {
                    touchVolumeButton(viewId);
                }
                break;
            // calcSeekValue returns -1 when the finger is outside the track, and setSeekValue
            // ignores -1, so dragging past either end leaves the last in-range value.
            case MotionEvent.ACTION_MOVE:
                if (isTouchSeekBar) {
                    int calcedValue = calcSeekValue(viewId, getTouchPointX);
                    setSeekValue(viewId, calcedValue);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ending the gesture clears both the drag flag and the slider's touch-seek mode
                // set on DOWN, whichever view got the event.
                isTouchSeekBar = false;
                seekBarVolome.setTouchSeek(false);
                break;
            default:
                break;
        }
        // Returning true keeps the rest of the gesture coming to this listener, which lets
        // ACTION_MOVE and ACTION_UP arrive after the DOWN.
        return true;

    }

    /**
     * Decides whether a DOWN on the mask grabs the thumb. The hit zone is the thumb's bounds
     * widened by one thumb width on each side. Any other view id gives false.
     */
    private boolean isTouchSeekBar(int viewId, int getTouchPointX) {
        SeekBar SeekBar = null;
        if (viewId == R.id.seekBarVolumeMask) SeekBar = seekBarVolome;

        if (SeekBar == null) return false;

        // 対象のseekbarに対して左右方向の当たり判定を持つ
        float width = SeekBar.getThumb().getBounds().width();
        // Example: thumb bounds left 100 and right 140 give width 40, so x values from 60 to 180
        // inclusive count as a hit.
        float left = SeekBar.getThumb().getBounds().left - width;
        float right = SeekBar.getThumb().getBounds().right + width;

        if (left <= getTouchPointX && right >= getTouchPointX) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Maps a tap on the decrease or increase button to a step of -1 or +1 on the volume slider.
     * Other ids do nothing.
     */
    private void touchVolumeButton(int viewId) {
        if(viewId == com.zennolor.audioconnect.R.id.buttonDecrease) {
            setSeekVolumeStep(R.id.seekBarVolumeMask,-1);
        }else if(viewId == com.zennolor.audioconnect.R.id.buttonIncrease) {
            setSeekVolumeStep(R.id.seekBarVolumeMask,1);
        }
    }

    /**
     * True for the mask and both step buttons. On DOWN these put the slider into touch-seek mode
     * until UP or CANCEL.
     */
    private boolean isTouchVolumeChangeObject(int viewId) {
        return viewId == R.id.seekBarVolumeMask || viewId == com.zennolor.audioconnect.R.id.buttonDecrease
                || viewId == com.zennolor.audioconnect.R.id.buttonIncrease;
    }

    /**
     * Turns a finger x into a progress value by dividing the padded track into getMax equal steps
     * and rounding to the nearest one. It returns -1 for views other than the mask and for x
     * outside the track.
     */
    private int calcSeekValue(int viewId, int touchPointX) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] MainActivity calcSeekValue: argument x was " + touchPointX);
        SeekBar SeekBar = null;
        if (viewId == R.id.seekBarVolumeMask) SeekBar = seekBarVolome;

        if (SeekBar == null) return -1;

        int seekBarWidth = SeekBar.getWidth();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] MainActivity calcSeekValue: seekBar width was " + seekBarWidth);

        int paddingLeft = SeekBar.getPaddingLeft();
        int paddingRight = SeekBar.getPaddingRight();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] MainActivity calcSeekValue: seekBar paddingLeft was " + paddingLeft);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] MainActivity calcSeekValue: seekBar paddingRight was " + paddingRight);

        // Accepted x values run from paddingLeft up to the full width plus paddingLeft. Anything
        // outside that range returns -1 before any division is done.
        if (!(paddingLeft <= touchPointX && seekBarWidth + paddingLeft >= touchPointX)) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] MainActivity calcSeekValue: tap x point was out of seekBar, so canceled calc.");
            return -1;
        }

        // Example: width 600, left and right padding 20 and max 15 give a step of 560 / 15 ≈ 37.33
        // px. x = 300 gives 280 / 37.33 = 7.5, which rounds to 8. x = 615 gives about 15.9, which
        // rounds to 16; setSeekValue then drops that value because it is above the max.
        float oneMarginDiff = (float)(seekBarWidth - paddingLeft - paddingRight) / (float)SeekBar.getMax();
        int roundedValue = Math.round((touchPointX - paddingLeft) / oneMarginDiff);

        return roundedValue;
    }

    /**
     * Applies a value from calcSeekValue only when it lies within 0 and getMax, so -1 and rounded
     * values past the end are ignored.
     */
    private void setSeekValue(int viewId, int setValue) {
        SeekBar SeekBar = null;
        if (viewId == R.id.seekBarVolumeMask) SeekBar = seekBarVolome;

        if (SeekBar == null) return;

        if (setValue >= 0 && setValue <= SeekBar.getMax()) {
            SeekBar.setProgress(setValue);
        }
    }

    /**
     * Only steps of exactly +1 or -1 are applied. A step that would take the progress above getMax
     * is skipped, so pressing increase at the max does nothing.
     */
    private void setSeekVolumeStep(int viewId, int setValue) {
        SeekBar SeekBar = null;
        if (viewId == R.id.seekBarVolumeMask) SeekBar = seekBarVolome;

        if (SeekBar == null) return;

        if (setValue == 1 || setValue == -1) {
            if(SeekBar.getProgress() + setValue <= SeekBar.getMax()){
                SeekBar.setProgress(SeekBar.getProgress() + setValue);
            }
        }
    }

    @Override
    public void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName()+" onStart:");
        super.onStart();
    }

    /**
     * onResume rebuilds all device-bound state each time: it checks the device again, asks for
     * battery data, rebinds the observers and click handlers, re-registers the upload observers
     * and then acts on any pending trouble-support launch type.
     */
    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName()+" onResume:");
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName()+" DeviceToken:"+dataStore.getDeviceToken());

        super.onResume();
        // setChipset runs again here because the Bluetooth link or the selected device may have
        // changed while the activity was in the background. On failure, nothing below is run.
        if (!setChipset()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    getClass().getSimpleName() + " onResume: setChipset error");
            return;
        }

        deviceMmi.getBatteryLib();
        refresh();

        //Log収集
        if(dataStore.isLogAgreed()) {
            // Upload observers are only registered once the user has agreed to log collection.
            // Observing again with the same observer and owner is ignored by LiveData, so repeated
            // resumes do not stack them.
            setDataUpload();
        }

        // The quality-info observer acts only on a true value, and then only for VERSION2 units.
        QualityInfoUploadManager.Notification.allAsyncDataReceived.getNotify().observe(this, allQualityInfoDataReceived);

        // The firmware version and display model name are stored before the trouble flows below,
        // which can start log uploads for this device.
        deviceVersion = deviceMmi.getFwVersion().getValue();
        deviceModelName = getString(Constants.getDeviceModel(deviceModel).getResourceId());
        String bdAddress = deviceMmi.getBDAddress();
        // Asks the trouble-support gateway for the notice list for this model's display name.
        TroubleApiGateway.getInstance().apiGatewayNoticeList(deviceModelName);

        // Each launch type below sets the boot type back to NONE before it acts, so a pending
        // launch type is handled by a single resume.
        if(TroubleInfoManager.BootType.TROUBLE_SELECT
                .equals(TroubleInfoManager.getInstance().getBootType())) {
            final String path = TroubleInfoManager.getInstance().getContentPath();
            // The path is read before the reset. The dialog is only shown when the path is
            // non-empty.
            TroubleInfoManager.getInstance().setBootType(TroubleInfoManager.BootType.NONE);
            if (path != null && !path.isEmpty()) {
                // Three choices and a cancel. Solved reports 1 and may ask for a store review.
                // Unsolved reports 2 and starts a signed-URL request for the content path, whose
                // reply arrives in onResponse. The third button and cancel both report 0 and show
                // the thanks toast.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // おこまり確認ダイアログを表示
                        TroubleInfoManager.getInstance().showOkomariConfirmDialog(MainActivity.this,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // 解消通知
                                        startLogUploadTrouble(1);
                                        dialog.dismiss();
                                        // The review prompt appears only when both the review-FAQ
                                        // flag and the evaluation-induction setting are on.
                                        // Otherwise the user just sees the thanks toast.
                                        if(TroubleInfoManager.getInstance().getReviewFAQFlag()){
                                            if(dataStore.getEvaluationInduction()){
                                                TroubleInfoManager.getInstance().showEvaluationInductionDialog(
                                                        MainActivity.this,
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                TroubleInfoManager.getInstance().appReviewFlow(MainActivity.this);
                                                            }
                                                        },
                                                        new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                TroubleInfoManager.getInstance().showThanksToast(MainActivity.this);
                                                            }
                                                        });
                                            } else {
                                                TroubleInfoManager.getInstance().showThanksToast(MainActivity.this);
                                            }
                                        } else {
                                            TroubleInfoManager.getInstance().showThanksToast(MainActivity.this);    }
                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // 未解消通知
                                        startLogUploadTrouble(2);
                                        // This activity becomes the LogStorage listener before the
                                        // request is sent, so onResponse gets the reply.
                                        // onResponse removes the listener again when it is done.
                                        TroubleInfoManager.getInstance().initializeLogStorage();
                                        LogStorage.getInstance().setListener(MainActivity.this);
                                        // A non-cancelable progress dialog with a timer covers the
                                        // wait. onResponse closes it, and onPause also closes it
                                        // through progressDialogClose.
                                        mProgressDialog = new AlertDialog.Builder(
                                                MainActivity.this)
                                                .setView(R.layout.dialog_info_get)
                                                .setCancelable(false)
                                                .create();

                                        mProgressDialog.show();
                                        infoGetTimer(MainActivity.this);

                                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                                                getClass().getSimpleName() + " onCreate: logstorage_requestPreSignedURL:" + path);
                                        // The reply is matched in onResponse by the
                                        // REQUEST_OKOMARIGOTO code given here.
                                        LogStorage.getInstance().
                                                logstorage_requestPreSignedURL(LogStorage.REQUEST_CODE.REQUEST_OKOMARIGOTO,
                                                        path);
                                        dialog.dismiss();
                                    }
                                },
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startLogUploadTrouble(0);
                                        dialog.dismiss();
                                        TroubleInfoManager.getInstance().showThanksToast(MainActivity.this);
                                    }
                                },
                                new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        startLogUploadTrouble(0);
                                        dialog.dismiss();
                                        TroubleInfoManager.getInstance().showThanksToast(MainActivity.this);
                                    }
                                });
                    }
                });
            }
        } else if(TroubleInfoManager.BootType.CONFIRM_SOLVED
                .equals(TroubleInfoManager.getInstance().getBootType())) {
            // A solve-confirmation launch resets log storage and removes its notification before
            // the yes/no dialog, so the notification is gone whatever the user answers.
            TroubleInfoManager.getInstance().initializeLogStorage();
            NotificationManager notificationManager = new NotificationManager();
            notificationManager.deleteNotification(Constants.NotificationId.OKOMARI_CONFIRM_SOLVE_NOTIFICATION_ID.getNotificationId());
            TroubleInfoManager.getInstance().setBootType(TroubleInfoManager.BootType.NONE);
            TroubleInfoManager.getInstance().showConfirmSolvedDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Yes reports the issue as solved. The thanks toast is shown only if the
                    // toast-display setting is on.
                    startLogUploadResolve(true);
                    dialog.dismiss();
                    if(dataStore.getToastDisplay()) {
                        TroubleInfoManager.getInstance().showThanksToast(MainActivity.this);
                    }
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // No reports it as unsolved and opens an apology dialog. Its first button
                    // opens the support URI in a browser when one is set; its second just closes.
                    startLogUploadResolve(false);
                    dialog.dismiss();
                    TroubleInfoManager.getInstance().showApologyDialog(MainActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String uri = TroubleInfoManager.getInstance().getSupportUri();
                            if (uri != null && !"".equals(uri)) {
                                // 遷移先URLを取得
                                Uri parseUri = Uri.parse(uri);
                                Intent intenturl = new Intent(Intent.ACTION_VIEW, parseUri);
                                // If no app can handle ACTION_VIEW, a non-cancelable no-browser
                                // message is shown in place of the page. Its OK button shows the
                                // same optional thanks toast.
                                try {
                                    startActivity(intenturl);  // 遷移
                                } catch (ActivityNotFoundException e) {
                                    // ブラウザが無い場合はダイアログを表示
                                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                                    AlertDialog connectionErrorDialog = builder
                                            .setMessage(R.string.text_no_browser) // フレーズ
                                            .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    if(dataStore.getToastDisplay()) {
                                                        TroubleInfoManager.getInstance().showThanksToast(MainActivity.this);
                                                    }
                                                }
                                            })
                                            .setCancelable(false)
                                            .show();
                                }
                            }
                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if(dataStore.getToastDisplay()) {
                                TroubleInfoManager.getInstance().showThanksToast(MainActivity.this);
                            }
                        }
                    });
                }
            });
        } else if(TroubleInfoManager.BootType.NOTICE
                .equals(TroubleInfoManager.getInstance().getBootType())) {
            String path = TroubleInfoManager.getInstance().getContentPath();
            // The stored content path is turned into a full info URL. An empty or null result
            // opens nothing.
            path = TroubleAwsManager.getInstance().getInfoUrl(path);
            TroubleInfoManager.getInstance().setBootType(TroubleInfoManager.BootType.NONE);
            if(path != null && !"".equals(path)) {
                // 遷移先URLを取得
                Uri uri = Uri.parse(path);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Same fallback as the support link: with no browser installed, only a dismissible
                // message is shown.
                try {
                    startActivity(intent);  // 遷移
                } catch (ActivityNotFoundException e) {
                    // ブラウザが無い場合はダイアログを表示
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    AlertDialog connectionErrorDialog = builder
                    .setMessage(R.string.text_no_browser) // フレーズ
                    .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(false)
                    .show();
                }
            }
        }
    }

    @Override
    public void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName()+" onPause:");
        super.onPause();

        // Closing the progress dialog here means an info request still waiting when the user
        // leaves does not keep a dialog on a window in the background.
        progressDialogClose();
    }

    @Override
    public void onStop() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName()+" onStop:");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName()+" onDestroy:");
        super.onDestroy();

        // Dismissing here also clears voiceAssistantDialogFragment, so a visible dialog reference
        // does not outlive the activity.
        dismissVoiceAssistantDialog();
    }

    /**
     * Removes every observer that this activity owns from each given LiveData. Null entries are
     * skipped, which covers the first setObserver call, when the fields are still null.
     */
    private void removeOwnObservers(MutableLiveData<?>... liveDatas) {
        for (MutableLiveData<?> liveData : liveDatas) {
            if (liveData != null) {
                liveData.removeObservers(this);
            }
        }
    }

    /**
     * Rebinds every device indicator. It drops this activity's observers from the previous
     * LiveData handles, fetches the current handles from deviceMmi, sets the model image and Alexa
     * button, and then observes battery, codec, ambient control, sound mode and firmware version.
     */
    private void setObserver(){
        // Without this removal, each refresh on resume or reconnect would add another set of
        // observers, and every change would repaint and notify several times.
        removeOwnObservers(connectCodec, outsideCtrl, soundMode, batteryRight, batteryLeft, fwVersion);
        // The stored model id is parsed with Integer.parseInt, which throws NumberFormatException
        // if the stored value is not a decimal integer.
        deviceModel = Constants.convertModelIDtoConstants(Integer.parseInt(dataStore.getmodelID(connectingDevice.getAddress())));
        deviceColor = dataStore.getColor(connectingDevice.getAddress());
        connectCodec = deviceMmi.getCodecInfo();// Codec
        outsideCtrl = deviceMmi.getOutsideCtrl();// NoiseCansel
        soundMode = deviceMmi.getSoundMode();// SoundMode
        batteryRight = deviceMmi.getBattery(DeviceMmiConstants.DEVICE_RIGHT);
        batteryLeft = deviceMmi.getBattery(DeviceMmiConstants.DEVICE_LEFT);
        fwVersion = deviceMmi.getFwVersion();// FW

        // 機種画像
        setModelImage(deviceModel, deviceColor);

        // Alexaボタンの表示
        setShowAlexa(deviceModel);

        // 低バッテリー閾値の取得
        DeviceMmiConstants model = null;
        if ((deviceMmi != null) && (deviceMmi.getModelId() != null)) {
            model = deviceMmi.getModelId().getValue();
        }
        // The low-battery threshold is computed once here and captured by the earbud observers, so
        // it follows the model known at bind time.
        int batteryThreshold = DeviceFotaConstants.getBatteryThresholdApp(
                model,
                Constants.TransferType.FIRMWARE);

        // Earbud models get separate right and left observers that draw ten-step images and track
        // a state per side. Other models route only the left value into updateBatteryFotOvh.
        if (Constants.isTws(deviceMmi.getModelId().getValue())) {
            // ヘッドフォンが左右ある場合の処理

            batteryRight.observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(Integer level) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                            "[class] MainActivity" +
                                    " [Observer] " +
                                    "batteryRight.observe() " +
                                    "[value] "+
                                    "level:" + level);

                    // isBatteryOver asks reloadFwNotification to reconsider its firmware prompt.
                    // It becomes true when this side's state moves between the failure,
                    // below-threshold and at-or-above states, or when the left side has a non-2
                    // state while the right side is still 2.
                    boolean isBatteryOver = false;
                    int batteryImageRes = R.drawable.bar_battery_r_0;

                    if (batteryStateLeft != 2 && (
                            batteryStateRight == 2)) {
                        isBatteryOver = true;
                    }
                    // -1 means the reading failed. The side moves to state -1 and shows the empty
                    // image. Moving there from state 0 or 1 counts as a change; moving from 2 or
                    // from -1 does not.
                    if(level.equals(-1)){
                        if(batteryStateRight != -1 && batteryStateRight != 2) {
                            isBatteryOver = true;
                        }
                        batteryStateRight = -1;
                        imageViewBatteryR.setImageDrawable(getDrawable(R.drawable.bar_battery_r_0));
                        batteryLevelRight = level;
                    } else {
                        // A reading of exactly 10 becomes 9, so it falls in rank 0 and draws the
                        // r_10 image, not r_20.
                        if(level == 10) {
                            level = level -1;
                        }
                        // Ranks are tens of percent: 38 is rank 3 and 41 is rank 4. A rise of
                        // exactly one rank from a real earlier reading returns early, so neither
                        // the image nor batteryLevelRight changes. With 38 stored, a later 41 is
                        // skipped again, while 52 (two ranks up) is drawn.
                        int previousBatteryRank = batteryLevelRight / 10;
                        int newBatteryRank = level / 10;

                        // Below the threshold is state 0 and at or above it is state 1. A change
                        // between 0, 1 and -1 marks isBatteryOver. Starting from state 2, the
                        // initial value, is not counted as a change.
                        if (level < batteryThreshold) {
                            if (batteryStateRight != 0 && batteryStateRight != 2) {
                                isBatteryOver = true;
                            }
                            batteryStateRight = 0;
                        } else {
                            if (batteryStateRight != 1 && batteryStateRight != 2) {
                                isBatteryOver = true;
                            }
                            batteryStateRight = 1;
                        }
                        // バッテリー残量が1ランク上がった場合はバッテリー画像を更新しない
                        if (newBatteryRank - previousBatteryRank == 1 && batteryLevelRight != -1) {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] MainActivity [Observer] batteryRight.observe() : battery 1rank up so do not update battery image");
                            return;
                        }
                        // Rank n selects the (n+1)×10 image. For example, 45 is rank 4 and draws
                        // r_50; 95 and 100 draw r_100. Readings of 110 or more fall to the default
                        // empty image.
                        switch (level / 10) {
                            case 0:
                                imageViewBatteryR.setImageDrawable(getDrawable(R.drawable.bar_battery_r_10));
                                break;
                            case 1:
                                imageViewBatteryR.setImageDrawable(getDrawable(R.drawable.bar_battery_r_20));
                                break;
                            case 2:
                                imageViewBatteryR.setImageDrawable(getDrawable(R.drawable.bar_battery_r_30));
                                break;
                            case 3:
                                imageViewBatteryR.setImageDrawable(getDrawable(R.drawable.bar_battery_r_40));
                                break;
                            case 4:
                                imageViewBatteryR.setImageDrawable(getDrawable(R.drawable.bar_battery_r_50));
                                break;
                            case 5:
                                imageViewBatteryR.setImageDrawable(getDrawable(R.drawable.bar_battery_r_60));
                                break;
                            case 6:
                                imageViewBatteryR.setImageDrawable(getDrawable(R.drawable.bar_battery_r_70));
                                break;
                            case 7:
                                imageViewBatteryR.setImageDrawable(getDrawable(R.drawable.bar_battery_r_80));
                                break;
                            case 8:
                                imageViewBatteryR.setImageDrawable(getDrawable(R.drawable.bar_battery_r_90));
                                break;
                            case 9:
                            case 10:
                                imageViewBatteryR.setImageDrawable(getDrawable(R.drawable.bar_battery_r_100));
                                break;
                            default:
                                imageViewBatteryR.setImageDrawable(getDrawable(batteryImageRes));
                                break;
                        }
                        // The level is stored only after the image is drawn. The early return
                        // above therefore keeps the older level as the base for the next rank
                        // comparison.
                        batteryLevelRight = level;
                    }
                    // When the screen was opened for a new or updatable firmware, the side goes
                    // back to state 2 and no notification reload is done. During a firmware
                    // transfer the reload is skipped too.
                    if(getIntent().getBooleanExtra("EXTRA_NEW_FIRMWARE", false) || getIntent().getBooleanExtra("EXTRA_FIRMWARE_UPDATABLE", false)) {
                        batteryStateRight = 2;
                    } else {
                        if (Constants.FirmwareStateEnum.FIRM_STATE_TRANSFERRING.getId().equals(dataStore.getFirmwareState(deviceMmi.getBDAddress()))) {
                            return;
                        }
                        deviceMmi.reloadFwNotification(isBatteryOver);
                    }
                }
            });
            batteryLeft.observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(Integer level) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                            "[class] MainActivity" +
                                    " [Observer] " +
                                    "batteryLeft.observe() " +
                                    "[value] "+
                                    "level:" + level);

                    // The left observer follows the same flow as the right one. Its initial
                    // isBatteryOver test is mirrored: it is set when the left side is still 2
                    // while the right side is not.
                    boolean isBatteryOver = false;
                    int batteryImageRes = R.drawable.bar_battery_l_0;

                    if (batteryStateLeft == 2 && (
                            batteryStateRight != 2)) {
                        isBatteryOver = true;
                    }
                    // Failed reading for the left earbud: it moves to state -1 and draws the empty
                    // left image. Only a move from state 0 or 1 counts as a change.
                    if(level.equals(-1)){
                        if(batteryStateLeft != -1 && batteryStateLeft != 2) {
                            isBatteryOver = true;
                        }
                        batteryStateLeft = -1;
                        imageViewBatteryL.setImageDrawable(getDrawable(R.drawable.bar_battery_l_0));
                        batteryLevelLeft = level;
                    } else {
                        if(level == 10) {
                            level = level -1;
                        }
                        // The same one-rank-rise skip as on the right side applies, compared
                        // against batteryLevelLeft. A skipped reading leaves the stored level and
                        // the image as they were.
                        int previousBatteryRank = batteryLevelLeft / 10;
                        int newBatteryRank = level / 10;

                        if (level < batteryThreshold) {
                            if (batteryStateLeft != 0 && batteryStateLeft != 2) {
                                isBatteryOver = true;
                            }
                            batteryStateLeft = 0;
                        } else {
                            if (batteryStateLeft != 1 && batteryStateLeft != 2) {
                                isBatteryOver = true;
                            }
                            batteryStateLeft = 1;
                        }
                        // バッテリー残量が1ランク上がった場合はバッテリー画像を更新しない
                        if (newBatteryRank - previousBatteryRank == 1 && batteryLevelLeft != -1) {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] MainActivity [Observer] batteryLeft.observe() : battery 1rank up so do not update battery image");
                            return;
                        }
                        // The same rank-to-image table as on the right side, using the left
                        // drawables. Rank 9 and rank 10 both draw the full image.
                        switch (level / 10) {
                            case 0:
                                imageViewBatteryL.setImageDrawable(getDrawable(R.drawable.bar_battery_l_10));
                                break;
                            case 1:
                                imageViewBatteryL.setImageDrawable(getDrawable(R.drawable.bar_battery_l_20));
                                break;
                            case 2:
                                imageViewBatteryL.setImageDrawable(getDrawable(R.drawable.bar_battery_l_30));
                                break;
                            case 3:
                                imageViewBatteryL.setImageDrawable(getDrawable(R.drawable.bar_battery_l_40));
                                break;
                            case 4:
                                imageViewBatteryL.setImageDrawable(getDrawable(R.drawable.bar_battery_l_50));
                                break;
                            case 5:
                                imageViewBatteryL.setImageDrawable(getDrawable(R.drawable.bar_battery_l_60));
                                break;
                            case 6:
                                imageViewBatteryL.setImageDrawable(getDrawable(R.drawable.bar_battery_l_70));
                                break;
                            case 7:
                                imageViewBatteryL.setImageDrawable(getDrawable(R.drawable.bar_battery_l_80));
                                break;
                            case 8:
                                imageViewBatteryL.setImageDrawable(getDrawable(R.drawable.bar_battery_l_90));
                                break;
                            case 9:
                            case 10:
                                imageViewBatteryL.setImageDrawable(getDrawable(R.drawable.bar_battery_l_100));
                                break;
                            default:
                                imageViewBatteryL.setImageDrawable(getDrawable(batteryImageRes));
                                break;
                        }
                        batteryLevelLeft = level;
                    }
                    // Left-side firmware handling matches the right side: opened for firmware
                    // means state 2 and no reload; during a transfer there is no reload either.
                    if(getIntent().getBooleanExtra("EXTRA_NEW_FIRMWARE", false) || getIntent().getBooleanExtra("EXTRA_FIRMWARE_UPDATABLE", false)) {
                        batteryStateLeft = 2;
                    } else {
                        if (Constants.FirmwareStateEnum.FIRM_STATE_TRANSFERRING.getId().equals(dataStore.getFirmwareState(deviceMmi.getBDAddress()))) {
                            return;
                        }
                        deviceMmi.reloadFwNotification(isBatteryOver);
                    }
                }
            });
        } else {
            // Headphones with one housing report their battery through the left LiveData, so only
            // that value is observed here.
            batteryLeft.observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(Integer level) {
                    updateBatteryFotOvh(level);
                }
            });
        }

        // Codec
        connectCodec.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer codecId) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                        "[class] MainActivity" +
                                " [Observer] " +
                                "connectCodec.observe() " +
                                "[value] "+
                                "codec:"+codecId);

                // LDAC is shown only when the audio codec is LDAC and the A2DP option is
                // LDAC-priority. In every other case the icon is picked by comparing the observed
                // codec id with the SBC high-rate, SBC low-rate and AAC mode ids.
                Integer audioCodec = deviceMmi.getAudioCodec().getValue();
                DeviceMmiConstants a2dpOption = deviceMmi.getA2dpOptionCodec().getValue();
                // The audio codec null check avoids unboxing a null value. Any codec id that
                // matches none of the modes shows the disabled-A2DP icon.
                if (audioCodec != null && audioCodec == DeviceMmiConstants.CODEC_TYPE_LDAC.getInt() &&
                        a2dpOption == DeviceMmiConstants.A2DP_CODEC_MODE_LDAC_PRIORITY) {
                    codecImage.setImageDrawable(getDrawable(R.drawable.icon_codec_ldac));
                } else if(codecId == DeviceMmiConstants.A2DP_CODEC_MODE_SOUND_QUALITY_PRIORITY_HIGH_RATE_SBC.getInt()) {
                    codecImage.setImageDrawable(getDrawable(R.drawable.icon_codec_sbc));
                } else if(codecId == DeviceMmiConstants.A2DP_CODEC_MODE_CONNECTION_PRIORITY_LOW_RATE_SBC.getInt()) {
                    codecImage.setImageDrawable(getDrawable(R.drawable.icon_codec_sbc_arrow));
                } else if(codecId == DeviceMmiConstants.A2DP_CODEC_MODE_SOUND_QUALITY_PRIORITY_AAC.getInt()) {
                    codecImage.setImageDrawable(getDrawable(R.drawable.icon_codec_aac));
                } else {
                    codecImage.setImageDrawable(getDrawable(R.drawable.icon_codec_a2dp_dis));
                }
            }
        });
        // OutsideCtrl
        outsideCtrl.observe(this, new Observer<OutsideCtrl>() {
            @Override
            public void onChanged(OutsideCtrl outsideCtrl) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                        "[class] MainActivity" +
                                " [Observer] " +
                                "outsideCtrl.observe() " +
                                "[value] "+
                                "mode:" + outsideCtrl.getNowMode().name() +
                                " noiseCancelLevel:" + outsideCtrl.getNoiseCancelLevel() +
                                " ambientLevel:" + outsideCtrl.getAmbientLevel());

                // Ambient and noise-cancelling modes each have an icon. Any other mode shows the
                // off icon.
                switch (outsideCtrl.getNowMode()) {
                    case OUTSIDE_CTRL_AMBIENT:
                        imageViewOutsideControl.setImageDrawable(getDrawable(R.drawable.button_ambient));
                        break;
                    case OUTSIDE_CTRL_NOISE_CANSELLING:
                        imageViewOutsideControl.setImageDrawable(getDrawable(R.drawable.button_noisecalcelling));
                        break;
                    default:
                        imageViewOutsideControl.setImageDrawable(getDrawable(R.drawable.button_off));
                        break;
                }
            }
        });
        // SoundMode
        soundMode.observe(this, new Observer<DeviceMmiConstants>() {
            @Override
            public void onChanged(DeviceMmiConstants mode) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                        "[class] MainActivity" +
                                " [Observer] " +
                                "soundMode.observe() " +
                                "[value] "+
                                "mode: " + mode.name());

                // Both clear-voice variants share one icon, and so do both bass-enhancer variants.
                // Custom has its own icon, and every other mode shows off.
                switch (mode) {
                    case SOUNDE_MODE_CLEAR_VOICE:
                    case SOUNDE_MODE_CLEAR_VOICE2:
                        imageViewSoundMode.setImageDrawable(getDrawable(R.drawable.button_clearvoice));
                        break;
                    case SOUNDE_MODE_BASS_ENHANCER:
                    case SOUNDE_MODE_BASS_ENHANCER2:
                        imageViewSoundMode.setImageDrawable(getDrawable(R.drawable.button_bassenhanser));
                        break;
                    case SOUNDE_MODE_CUSTOM:
                        imageViewSoundMode.setImageDrawable(getDrawable(R.drawable.button_custom));
                        break;
                    default:
                        imageViewSoundMode.setImageDrawable(getDrawable(R.drawable.button_off));
                        break;
                }
            }
        });

        // FW
        fwVersion.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String value) {
                // Null and empty versions are ignored, so the check below only runs with a real
                // version string.
                if(value == null) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"MainActivity fwVersion observer onChanged: received fwVersion was null.");
                    return;
                }
                if(value.isEmpty()){
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"MainActivity fwVersion observer onChanged: received fwVersion was empty.");
                    return;
                }
                // FWバージョンの確認
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"MainActivity fwVersion observer onChanged: received fwVersion was " + value);

                // Each non-empty version is passed to DeviceManager with the device address, the
                // DEVICE_UPDATED extra and the model id, and the final argument is false.
                DeviceManager.getInstance().confirmLorvevelFwVersion(
                        deviceMmi.getBDAddress(),
                        value,
                        getIntent().getBooleanExtra("DEVICE_UPDATED", false),
                        deviceMmi.getModelId().getValue(),
                        false
                );
            }
        });

    }

    /**
     * The main image depends on both model and color, which setObserver reads from DataStore
     * before calling this.
     */
    private void setModelImage(DeviceMmiConstants modelId, Constants.DeviceColor color){
        modelImage.setImageDrawable(getDrawable(Constants.getMainDeviceImageID(modelId,color)));
    }

    /**
     * The Alexa button is shown and enabled only when the model's assistant list includes Alexa
     * and the unit is VERSION1. Otherwise it is hidden with GONE, so it takes no layout space.
     */
    private void setShowAlexa(DeviceMmiConstants deviceModelRaw) {
        List<DeviceMmiConstants> listAssist = Constants.getVoiceAssistantList(deviceModelRaw);
        if(listAssist.contains(DeviceMmiConstants.ASSISTANT_AMAZON_ALEXA)
                && Constants.UnitVersion.VERSION1.equals(deviceMmi.getUnitVersion())) {
            mBtnAlexa.setEnabled(true);
            mBtnAlexa.setVisibility(View.VISIBLE);
        } else {
            mBtnAlexa.setEnabled(false);
            mBtnAlexa.setVisibility(View.GONE);
        }
    }

    /**
     * Rebinds all observers and then rebuilds the click handlers, nickname, volume slider,
     * voice-trigger badge and notice button. It also acts once on the firmware and maintenance
     * launch extras, and clears them so later refreshes skip them.
     */
    private void refresh() {
        setObserver();

        // Clearing the guard here makes the navigation buttons usable again after coming back from
        // a screen that one of them opened.
        isOpening = false;
        // 設定画面遷移(詳細)
        mBtnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOpening) return;
                isOpening = true;
                Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                intent.putExtra("DEVICE_ADDRESS", connectingDevice.getAddress());
                intent.putExtra("EXTRA_NEW_FIRMWARE", getIntent().getBooleanExtra("EXTRA_NEW_FIRMWARE", false));
                intent.putExtra("EXTRA_FIRMWARE_UPDATABLE", getIntent().getBooleanExtra("EXTRA_FIRMWARE_UPDATABLE", false));
                intent.putExtra("EXEC_FOTA", getIntent().getBooleanExtra("EXEC_FOTA", false));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityAssumedAsync(intent, MainActivity.this);
            }
        });

        // A launch for a new or updatable firmware removes its notification and programmatically
        // taps settings. This forwards EXEC_FOTA to the settings screen. The extras are then set
        // to false on this activity's intent so the next resume does not open settings again.
        if (getIntent().getBooleanExtra("EXTRA_NEW_FIRMWARE", false) || getIntent().getBooleanExtra("EXTRA_FIRMWARE_UPDATABLE", false)) {
            final NotificationManager notificationManager = new NotificationManager();
            notificationManager.deleteNotification(Constants.NotificationId.NEW_FW_NOTIFICATION_ID.getNotificationId());
            mBtnSettings.performClick();
            getIntent().putExtra("EXTRA_NEW_FIRMWARE", false);
            getIntent().putExtra("EXTRA_FIRMWARE_UPDATABLE", false);
        }

        // メンテナンス通知から起動された場合はメンテナンスページへ遷移
        if (getIntent().getBooleanExtra("EXTRA_MAINTENANCE", false)) {
            getIntent().putExtra("EXTRA_MAINTENANCE", false);
            final NotificationManager notificationManager = new NotificationManager();
            notificationManager.deleteNotification(Constants.NotificationId.MAINTENANCE_NOTIFICATION_ID.getNotificationId());

            // A maintenance launch clears its flag and notification, then hands a no-browser
            // dialog to gotoMaintenanceWebPage. Dismissing that dialog finishes this activity.
            DeviceMmiConstants modelRaw = deviceMmi.getModelId().getValue();
            AlertDialog alertDialog = new AlertDialog.Builder(this)
                    .setMessage(R.string.text_no_browser)
                    .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            finish();
                        }
                    })
                    .setCancelable(false)
                    .create();
            gotoMaintenanceWebPage(modelRaw, alertDialog);
        }

        // The name falls back in order: stored nickname, the device alias read by reflection, the
        // Bluetooth name, and finally the address. Each fallback is tried only when the previous
        // one gave null or an empty string.
        String name = dataStore.getNickname(connectingDevice.getAddress());// ニックネーム
        if(name == null || name.isEmpty()) {
            // getAlias is called by reflection. Any failure, such as a missing method or a
            // security error, is caught and printed, and the chain goes on to getName.
            try {
                Method method = BluetoothDevice.class.getMethod("getAlias");
                name = (String) method.invoke(connectingDevice);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(name == null || name.isEmpty()) {
            name = connectingDevice.getName();
        }

        if(name == null || name.isEmpty()) {
            name = connectingDevice.getAddress();
        }
        textViewNickname.setText(name);

        imageViewOutsideControl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOpening) return;
                isOpening = true;
                // The ambient-control screen gets an integer mode: 2 for ambient, 1 for noise
                // cancelling, 0 for anything else. This matches the icon choice in the outsideCtrl
                // observer.
                Integer modeType = -1;
                switch (outsideCtrl.getValue().getNowMode()) {
                    case OUTSIDE_CTRL_AMBIENT:
                        modeType = 2;
                        break;
                    case OUTSIDE_CTRL_NOISE_CANSELLING:
                        modeType = 1;
                        break;
                    default:
                        modeType = 0;
                        break;
                }
                Intent intent = new Intent(MainActivity.this, OutsideControlActivity.class);
                intent.putExtra("DEVICE_ADDRESS", connectingDevice.getAddress());
                intent.putExtra("OUTSIDECTRL", modeType);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityAssumedAsync(intent, MainActivity.this);
            }
        });
        imageViewSoundMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOpening) return;
                isOpening = true;
                // The current sound-mode value is passed as the SOUNDMODE extra so the sound-mode
                // screen starts with it.
                Intent intent = new Intent(MainActivity.this, SoundModeActivity.class);
                intent.putExtra("DEVICE_ADDRESS", connectingDevice.getAddress());
                intent.putExtra("SOUNDMODE", soundMode.getValue());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityAssumedAsync(intent, MainActivity.this);
            }
        });

        mBtnAlexa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isOpening) return;
                isOpening = true;
                // Opens the assistant screen already set to Alexa.
                Intent intent = new Intent(MainActivity.this,
                        AssistantFromMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("SETTING_ASSISTANT",
                        DeviceMmiConstants.ASSISTANT_AMAZON_ALEXA);
                startActivityAssumedAsync(intent, MainActivity.this);
            }
        });

        // メディア音量を取得
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The slider range and position are taken from the music stream volume each time, so
        // changes made outside the app show up on every resume.
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        seekBarVolome.setMax(maxVolume);
        seekBarVolome.setProgress(currentVolume);
        ImageView imageView = findViewById(R.id.imageVoiceTrigger);

        // The voice-trigger badge is visible only when the assistant is Alexa and the
        // voice-trigger setting is on.
        if (deviceMmi.getAssistant().getValue() == DeviceMmiConstants.ASSISTANT_AMAZON_ALEXA &&
                deviceMmi.getVoiceTriggerEnableSetting().getValue() == DeviceMmiConstants.VOICE_TRIGGER_ON) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
        // The notice button's image is set for the locale first, then its visibility is set from
        // the current notice count.
        setImageToButtonFwPromote();
        refreshButtonFwPromote();
        buttonFwPromote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInformationDialog();
            }
        });
    }

    /**
     * Turns the main controls on or off together. setAlexaGuideVisible uses it to block them while
     * the guide overlay is up.
     */
    private void setObjectEnable(boolean isEnabled) {
        mBtnSettings.setEnabled(isEnabled);
        imageViewOutsideControl.setEnabled(isEnabled);
        imageViewSoundMode.setEnabled(isEnabled);
        buttonDecrease.setEnabled(isEnabled);
        buttonIncrease.setEnabled(isEnabled);
        mBtnAlexa.setEnabled(isEnabled);
        seekBarVolome.setEnabled(isEnabled);
    }

    /**
     * Resolves the target address, checks permissions in the old UI, and confirms that the device
     * is connected and matches the session held by DeviceManager. It assigns connectingDevice and
     * deviceMmi, and returns false when onCreate and onResume should stop.
     */
    private boolean setChipset() {
        mBluetoothManager = (BluetoothManager)getApplicationContext().getSystemService(BLUETOOTH_SERVICE);
        // The DEVICE_ADDRESS extra comes first. A null or empty extra falls back to the address
        // selected in DeviceManager.
        String address = getIntent().getStringExtra("DEVICE_ADDRESS");
        String bdAddress;
        if (address != null && !address.isEmpty()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainActivity setChipset: address was " + address + " .");
            bdAddress = address;
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainActivity setChipset: bdAddress gotten from DEVICE_ADDRESS intent was null or empty, so got bdAddress from DeviceManager.getSelectBluetoothDeviceBDAddress().");
            bdAddress = DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress();
        }
        // Permissions are checked here only when the redesigned UI is off. On failure the user is
        // sent back to the permission check by location.
        if (!Constants.isUiImprovement() && !PermissionManager.getInstance().permissionCheck()) {
            // パーミッションチェック
            PermissionManager.getInstance().forcedBackToCheckPermissionByLocation(this);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainActivity setChipset permissionCheck error");
            return false;
        }

        // getRemoteDevice throws IllegalArgumentException when the address is not a valid
        // Bluetooth address string.
        connectingDevice = mBluetoothManager.getAdapter().getRemoteDevice(bdAddress);

        // While the assistant dialog is visible, the connection and session checks are skipped,
        // and deviceMmi keeps its current value.
        if (voiceAssistantDialogFragment != null && voiceAssistantDialogFragment.isVisible()) {
            // NOP
        } else {
            DeviceManager deviceManager = DeviceManager.getInstance();
            // Not connected: the device-selection screen is opened in a new cleared task and the
            // device session is cleared before returning false.
            if(!deviceManager.isBTConnected(connectingDevice)){
                // 選択された端末と接続していない場合、エラー
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainActivity setChipset BT error");
                Intent intent = new Intent(this, SelectDeviceActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivityAssumedAsync(intent, this);
                DeviceManager.getInstance().clearDeviceMmi();
                return false;
            }
            // The DeviceManager session must exist and hold the same BD address as the one
            // resolved above. Otherwise the caller stops without redirecting.
            deviceMmi = deviceManager.getDeviceMmi();
            if (deviceMmi == null) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "MainActivity setChipset: deviceMmi was nill.");
                return false;
            }
            if (!deviceMmi.getBDAddress().equals(bdAddress)) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "MainActivity setChipset: deviceMmi has BDAddress '" + deviceMmi.getBDAddress() + "' not equal intent has BDAddress '" + bdAddress + "' .");
                return false;
            }
        }
        return true;
    }

    /**
     * Shows the Alexa guide overlay once. A stored flag makes later calls return right away. While
     * the overlay is up, the main controls are disabled, and the OK button hides it, enables the
     * controls again and saves the flag.
     */
    private void setAlexaGuideVisible() {
        if(dataStore.isAlexaGuideShowed()) {
            return;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] MainActivity [Method] setAlexaGuideVisible");
        setObjectEnable(false);
        setAlexaGuide(true);
        buttonAlexaOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setAlexaGuide(false);
                setObjectEnable(true);
                dataStore.setAlexaGuideShowed(true);
            }
        });
    }

    /**
     * All seven overlay views switch between VISIBLE and GONE together.
     */
    private void setAlexaGuide(boolean isDisp) {
        int dispInt;
        if(isDisp) {
            dispInt = View.VISIBLE;
        } else {
            dispInt = View.GONE;
        }
        frameAlexaGuide.setVisibility(dispInt);
        buttonAlexaGuide.setVisibility(dispInt);
        imageAlexaGuide.setVisibility(dispInt);
        dialogAlexaGuide.setVisibility(dispInt);
        textAlexaGuide1.setVisibility(dispInt);
        textAlexaGuide2.setVisibility(dispInt);
        buttonAlexaOK.setVisibility(dispInt);
    }

    /**
     * Sets isAppUpdate when an app update is found, and shows the dialog at once only if the
     * dialog queue is already empty; otherwise dispDialogTask shows it after the last queued
     * dialog.
     */
    private void appVersionCheck() {
        appUpdateCheck = new AppUpdateCheck(this);
        appUpdateCheck.getIsAppUpdate().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean value) {
                if(value != null && value) {
                    isAppUpdate = true;
                    if(dispViewQueue.isEmpty()) {
                        dispDialogTask();
                    }
                }
            }
        });

        // If DeviceManager reports today as already accessed and a latest version is cached, the
        // cached value is checked and no network fetch is made. Otherwise the version file is
        // downloaded from the app XML URL.
        boolean isAccessed = DeviceManager.getInstance().todayAlreadyAccessed(null, false);
        if(isAccessed) {
            // The cached version must not be null, because isEmpty is called on it directly.
            String version = dataStore.getAppLatestVersion();
            if(!version.isEmpty()) {
                appUpdateCheck.versionCheck(version, true);
                return;
            }
        }
        appUpdateCheck.execute(Constants.getAppXmlUrl());
    }

    /**
     * Eleven icon steps. Index gives 0 to 10 in declaration order, and that number selects from
     * mBatteryOvhImages.
     */
    private enum BatteryLevel {
        Per0,
        Per10,
        Per20,
        Per30,
        Per40,
        Per50,
        Per60,
        Per70,
        Per80,
        Per90,
        Per100,

        ;

        int Index() {
            switch (this) {
                case Per0:   return 0;
                case Per10:  return 1;
                case Per20:  return 2;
                case Per30:  return 3;
                case Per40:  return 4;
                case Per50:  return 5;
                case Per60:  return 6;
                case Per70:  return 7;
                case Per80:  return 8;
                case Per90:  return 9;
                case Per100: return 10;
            }
            // This return is needed because Java requires one after a switch without a default,
            // even when every constant has a case.
            return -1;
        }
    }

    /**
     * 充電池アイコン初期化
     */
    private void initBatteryImageVisible() {
        // Earbud models show the left and right icons and hide the overhead icon; other models do
        // the opposite. When the model is still null, visibility is left as the layout set it.
        DeviceMmiConstants model = deviceMmi.getModelId().getValue();
        if (model != null) {
            boolean isEarbud = Constants.isTws(model);
            imageViewBatteryOvh.setVisibility(isEarbud ? View.GONE : View.VISIBLE);
            imageViewBatteryL.setVisibility(isEarbud ? View.VISIBLE : View.GONE);
            imageViewBatteryR.setVisibility(isEarbud ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * バッテリーイメージ更新（バッテリーアイコン）
     */
    private int batteryResIndexOvh = -1;
    /**
     * Set once a below-threshold reading has triggered a notification, so further low readings do
     * not trigger it again. An at-or-above reading on the very first draw clears it.
     */
    private boolean isFirstFwUpdateLowBattery = false;

    /**
     * Draws the overhead battery icon and decides whether to ask for a firmware-notification
     * reload. Null returns straight away. -1 draws the empty icon at index 0. Other levels are put
     * into one of ten bands.
     */
    private void updateBatteryFotOvh (Integer level) {
        if (level == null) {
            MyLogger.getInstance().debugLog
                    (10, "[class] MainActivity updateBatteryFotOvh() : battery was null.");
            return;
        }

        // Index 0 is also kept for levels outside 0 to 100, such as 101 or -5, because no band
        // matches them.
        int batteryState = BatteryLevel.Per0.Index();
        boolean isBatteryOver = false;
        if (level != -1) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] MainActivity [Observer] updateBatteryFotOvh() : battery was " + level + ".");

            // 低バッテリー閾値の取得
            final DeviceMmiConstants model =
                ((deviceMmi != null) && (deviceMmi.getModelId() != null)) ? deviceMmi.getModelId().getValue() : null;
            final int batteryThreshold = DeviceFotaConstants.getBatteryThresholdApp(model, Constants.TransferType.FIRMWARE);
            // Bands: 0–10 gives index 1, 11–19 gives 2, 20–29 gives 3, up to 80–89 giving 9 and
            // 90–100 giving 10. For example, 35 gives index 4 (the 30% image) and 95 gives index
            // 10.
            if (isBetween(level, 0, 10)) {
                batteryState = BatteryLevel.Per10.Index();
            } else if (isBetween(level, 11, 19)) {
                batteryState = BatteryLevel.Per20.Index();
            } else if (isBetween(level, 20, 29)) {
                batteryState = BatteryLevel.Per30.Index();
            } else if (isBetween(level, 30, 39)) {
                batteryState = BatteryLevel.Per40.Index();
            } else if (isBetween(level, 40, 49)) {
                batteryState = BatteryLevel.Per50.Index();
            } else if (isBetween(level, 50, 59)) {
                batteryState = BatteryLevel.Per60.Index();
            } else if (isBetween(level, 60, 69)) {
                batteryState = BatteryLevel.Per70.Index();
            } else if (isBetween(level, 70, 79)) {
                batteryState = BatteryLevel.Per80.Index();
            } else if (isBetween(level, 80, 89)) {
                batteryState = BatteryLevel.Per90.Index();
            } else if (isBetween(level, 90, 100)) {
                batteryState = BatteryLevel.Per100.Index();
            }

            // バッテリー残量が1ランク上がった場合はバッテリー画像を更新しない
            if ((batteryResIndexOvh != -1) && (batteryResIndexOvh == (batteryState-1))) {
                // A rise of exactly one index from a real earlier draw returns early, so the icon
                // and batteryResIndexOvh do not change. For example, with 4 stored, a reading of
                // 41 (index 5) is skipped, and 52 (index 6) is drawn.
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] MainActivity [Observer] updateBatteryFotOvh() : battery 1rank up so do not update battery image");
                return;
            }

            // The first low reading marks isBatteryOver and sets the latch. On the first draw
            // ever, with batteryResIndexOvh at -1, an at-or-above reading also marks isBatteryOver
            // and clears the latch.
            if (level < batteryThreshold) {
                if (!isFirstFwUpdateLowBattery) {
                    // バッテリー低下が未検知の場合はバッテリー低下を通知する。
                    isBatteryOver = true;
                    isFirstFwUpdateLowBattery = true;
                }
            } else if (batteryResIndexOvh == -1) {
                // 初回取得時は通知し、バッテリー低下未検知に戻す。
                isBatteryOver = true;
                isFirstFwUpdateLowBattery = false;
            }
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] MainActivity [Observer] updateBatteryFotOvh() : battery was -1.");
        }

        // The new index is saved after drawing. A -1 reading stores 0, so the next real reading is
        // compared against 0.
        imageViewBatteryOvh.setImageDrawable(getDrawable(mBatteryOvhImages.get(batteryState)));
        batteryResIndexOvh = batteryState;

        // Screens opened for new or updatable firmware skip the reload, and so do active
        // transfers. Otherwise reloadFwNotification is called with the decision made above.
        if(getIntent().getBooleanExtra("EXTRA_NEW_FIRMWARE", false) || getIntent().getBooleanExtra("EXTRA_FIRMWARE_UPDATABLE", false)) {
            return;
        } else {
            if (Constants.FirmwareStateEnum.FIRM_STATE_TRANSFERRING.getId().equals(dataStore.getFirmwareState(deviceMmi.getBDAddress()))) {
                return;
            }
            deviceMmi.reloadFwNotification(isBatteryOver);
        }
    }

    /**
     * Both ends are inclusive. The Integer is unboxed, which is safe here because the caller
     * returns on null first.
     */
    private boolean isBetween(Integer value, int min, int max) {
        return ((value >= min) && (value <= max));
    }

    /**
     * Overhead icons in BatteryLevel order. The index from updateBatteryFotOvh selects an entry
     * directly, so this list needs exactly eleven entries in that order.
     */
    private List<Integer> mBatteryOvhImages = new ArrayList<Integer>(
            Arrays.asList(
                    R.drawable.bar_battery_overhead_0,
                    R.drawable.bar_battery_overhead_10,
                    R.drawable.bar_battery_overhead_20,
                    R.drawable.bar_battery_overhead_30,
                    R.drawable.bar_battery_overhead_40,
                    R.drawable.bar_battery_overhead_50,
                    R.drawable.bar_battery_overhead_60,
                    R.drawable.bar_battery_overhead_70,
                    R.drawable.bar_battery_overhead_80,
                    R.drawable.bar_battery_overhead_90,
                    R.drawable.bar_battery_overhead_100
            )
    );

    /**
     * 音声アシスタント選択ダイアログを表示
     */
    private void showVoiceAssistantDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] MainActivity showVoiceAssistantDialog:");
        // The fragment gets the current deviceMmi. Its destroy signal removes AssistantSelect from
        // the queue and moves on to the next dialog.
        voiceAssistantDialogFragment = VoiceAssistantDialogFragment.newInstance();
        voiceAssistantDialogFragment.setDeviceMmi(deviceMmi);
        voiceAssistantDialogFragment.show(getSupportFragmentManager(), "");
        // Observed with this activity as owner, so the observer goes away with the activity and a
        // true value is only handled while the activity is started.
        voiceAssistantDialogFragment.getOnDestroy().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (aBoolean != null && aBoolean) {
                    removeDispViewQueueAt(DispViewType.AssistantSelect);
                    dispDialogTask();
                }
            }
        });
    }

    /**
     * After the assistant dialog reconnects, the session for the currently selected address is
     * fetched again and refresh rebinds every observer to it. A false value changes nothing.
     */
    @Override
    public void onVoiceAssistantDialogByReConnected(boolean isReConnected) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] MainActivity onVoiceAssistantDialogByReConnected : isReConnected = "+isReConnected);
        if(isReConnected) {
            String currentAddress = DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress();
            deviceMmi = DeviceManager.getInstance().getDeviceMmi(currentAddress);
            refresh();
        }
    }

    /**
     * アシスタント選択ダイアログを削除
     */
    private void dismissVoiceAssistantDialog() {
        // Clears the field even when the dialog is not visible, which turns setChipset's
        // connection checks back on.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] MainActivity dismissVoiceAssistantDialog:");
        if (voiceAssistantDialogFragment != null) {
            if (voiceAssistantDialogFragment.isVisible()) {
                voiceAssistantDialogFragment.dismiss();
            }
            voiceAssistantDialogFragment = null;
        }
    }

    /**
     * Data upload
     */
    private Observer<Boolean> allAsyncDataReceived = new Observer<Boolean>() {
        // Starts a log upload once the upload manager reports that all async data has arrived.
        // startDataUpload still checks the once-a-day rule and the received flag.
        @Override
        public void onChanged(@Nullable Boolean aBoolean) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainActivity allAsyncDataReceived(): aBoolean = " + aBoolean + ".");
            if (aBoolean != null && aBoolean) startDataUpload();
        }
    };

    /**
     * Quality info is uploaded as String data only for VERSION2 units. Other units ignore the
     * signal.
     */
    private Observer<Boolean> allQualityInfoDataReceived = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean aBoolean) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "ViewController allQualityInfoDataReceived(): aBoolean = " + aBoolean + ".");
            if (aBoolean != null && aBoolean){
                Constants.UnitVersion unitVersion = deviceMmi.getUnitVersion();
                    if(Constants.UnitVersion.VERSION2.equals(unitVersion)) {
                        deviceMmi.getQualityInfoUploadManager().startDataUpload(QualityInfoUploadManager.DataType.String);
                    }
                }
            }
    };

    /**
     * Marks today as uploaded for the current device so later startDataUpload calls the same day
     * stop early. If the upload manager is missing, this is only logged.
     */
    private Observer<Boolean> completeLogUpload = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean aBoolean) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainActivity completeLogUpload(): aBoolean = " + aBoolean + ".");
            if (aBoolean != null && aBoolean) {
                DataUploadManager dataUploadManager = deviceMmi.getDataUploadManager();
                if (dataUploadManager != null) {
                    dataUploadManager.setTodayUploaded(DeviceManager.getInstance().getDeviceMmiBDAddress());
                } else {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainActivity completeLogUpload(notification: Notification): DataUploadManager is null.");
                }
            }
        }
    };

    /**
     * Failed uploads are only logged, and the today-uploaded mark is not set.
     */
    private Observer<Boolean> failedLogUpload = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean aBoolean) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainActivity failedLogUpload(): aBoolean = " + aBoolean + ".");
            if (aBoolean != null && aBoolean) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainActivity failedLogUpload():");
            }
        }
    };

    private void setDataUpload() {
        setDataUploadNotification(true);
    }

    /**
     * true adds the three upload observers and false removes them. All three use the same handler
     * instances, so removal finds exactly the observers that were added.
     */
    private void setDataUploadNotification(boolean isAddObserver) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainActivity setDataUploadNotification: argument was " + isAddObserver + ".");
        DataUploadManager dataUploadManager = deviceMmi.getDataUploadManager();
        if(isAddObserver) {
            dataUploadManager.getAllAsyncDataReceived().observe(this, allAsyncDataReceived);
            dataUploadManager.getCompleteLogUpload().observe(this, this.completeLogUpload);
            dataUploadManager.getFailedLogUpload().observe(this, this.failedLogUpload);
        }else {
            dataUploadManager.getAllAsyncDataReceived().removeObserver(allAsyncDataReceived);
            dataUploadManager.getCompleteLogUpload().removeObserver(this.completeLogUpload);
            dataUploadManager.getFailedLogUpload().removeObserver(this.failedLogUpload);
        }
    }

    /**
     * Consent given: the consent observers are detached first so the fragment's signal is handled
     * once, agreement is saved, upload observers are set, an upload is attempted, and the queue
     * moves past LogAccept.
     */
    private Observer<Boolean> acceptTaped = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean aBoolean) {
            if (aBoolean != null && aBoolean) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "acceptTaped():");
                setLogAcceptDialogObserver(false);
                dataStore.setLogAgreed(true);
                logDialog = null;
                setDataUpload();
                startDataUpload();
                removeDispViewQueueAt(DispViewType.LogAccept);
                dispDialogTask();
            }
        }
    };

    /**
     * Consent refused: the same detach and queue advance as accepting, but agreement is saved as
     * false and nothing is uploaded.
     */
    private Observer<Boolean> doNotAcceptTaped = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean aBoolean) {
            if (aBoolean!=null && aBoolean) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "doNotAcceptTaped():");
                setLogAcceptDialogObserver(false);
                dataStore.setLogAgreed(false);
                logDialog = null;
                removeDispViewQueueAt(DispViewType.LogAccept);
                dispDialogTask();
            }
        }
    };

    /**
     * Uploads only when the upload manager exists, nothing has been sent today for this device,
     * and the all-data-received notification has been sent. The first failing check returns.
     */
    private void startDataUpload() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainActivity startDataUpload():");
        DataUploadManager dataUploadManager = deviceMmi.getDataUploadManager();
        if (dataUploadManager == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainActivity startDataUpload(): DataUploadManager is null.");
            return;
        }
        if (dataUploadManager.isTodayUploaded(DeviceManager.getInstance().getDeviceMmiBDAddress())) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainActivity startDataUpload(): today is sent.");
            return;
        }
        if (!dataUploadManager.isAllDataReceivedNotifySent()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainActivity startDataUpload(): not yet received.");
            return;
        }

        // The JSON is built just before sending, so it holds the device state at this moment.
        dataUploadManager.startDataUpload(makeUploadJSONString());
    }

    /**
     * Copies device, app and phone details into the upload manager and serializes them. A
     * NullPointerException on any field, such as an empty LiveData value being unboxed, is logged,
     * and "" is returned.
     */
    private String makeUploadJSONString() {
        String jsonString = "";
        try{
            DataUploadManager dataUploadManager = deviceMmi.getDataUploadManager();
            dataUploadManager.setUploadDate();
            dataUploadManager.setDeviceVersion(deviceMmi.getFwVersion().getValue());
            dataUploadManager.setDeviceID(DeviceManager.getInstance().getDeviceMmiBDAddress());
            dataUploadManager.setColor(deviceColor);

            //stereo
            if(deviceMmi.isAgentRightDevice()) {
                // Language is read from whichever earbud acts as the agent: the right one when
                // isAgentRightDevice is true, otherwise the left.
                dataUploadManager.setLanguage(deviceMmi.getLang().getValue().getRight().getLanguage());
            }else{
                dataUploadManager.setLanguage(deviceMmi.getLang().getValue().getLeft().getLanguage());
            }

            dataUploadManager.setAutoPowerOff(deviceMmi.getAutoPwroff().getValue());
            dataUploadManager.setModelName(getString(Constants.getDeviceModel(deviceModel).getResourceId()));
            dataUploadManager.setConnectionMode(deviceMmi.getA2dpOptionCodec().getValue());
            dataUploadManager.setVoiceAssistant(deviceMmi.getAssistant().getValue());
            dataUploadManager.setNoiseCancellingLevel(getJsonOutputNoiseCancellingLevel());
            dataUploadManager.setAmbientSoundLevel(deviceMmi.getOutsideCtrl().getValue().getAmbientLevel());

            dataUploadManager.setSoundMode(deviceMmi.getSoundMode().getValue());
            dataUploadManager.setAmbientSoundControl(deviceMmi.getOutsideCtrl().getValue().getNowMode());
            dataUploadManager.setEqualizer(deviceMmi.getPeqGain(DeviceMmiConstants.SOUNDE_MODE_CUSTOM).getValue());
            // The battery array is ordered left then right. A null value in either LiveData throws
            // while unboxing and ends in the catch below.
            dataUploadManager.setBattery(new int[]{deviceMmi.getBattery(DeviceMmiConstants.DEVICE_LEFT).getValue(), deviceMmi.getBattery(DeviceMmiConstants.DEVICE_RIGHT).getValue()});

            dataUploadManager.setAppVersion(dataUploadManager.getAppVersion());
            // The count comes from paired devices whose names map to a known model.
            dataUploadManager.setRegisteredEarphonesUnits(countConnectionDeviceCount());
            dataUploadManager.setPhoneOsVersion(dataUploadManager.getSystemOsVersion());
            dataUploadManager.setFindHeadphones(new DataStore(getApplicationContext()).isSerachEnabled());
            dataUploadManager.setPhoneModelNumber(dataUploadManager.getSystemModelNumber());
            dataUploadManager.setDeviceToken(new DataStore(getApplicationContext()).getDeviceToken());

            dataUploadManager.setPhoneLanguage(dataUploadManager.getPhoneLanguage());
            dataUploadManager.setPhoneRegion(dataUploadManager.getPhoneRegion());

            jsonString = dataUploadManager.getJSONString(deviceMmi);
        }catch (NullPointerException e) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainActivity makeUploadJSONString():" + e.getLocalizedMessage());
        }
        // Returns "" when building failed, and that string is what goes to startDataUpload.
        return jsonString;
    }

    /**
     * Iterates over a copy of the paired-device list, counting entries whose Bluetooth name is
     * recognised as a supported model.
     */
    private int countConnectionDeviceCount() {
        int count = 0;
        ArrayList<BluetoothDeviceInfo> deviceInfoList = new ArrayList<BluetoothDeviceInfo>(DeviceManager.getInstance().getPairingBluetoothDevices());
        for(BluetoothDeviceInfo item: deviceInfoList){
            if(Constants.getDeviceModelTech(item.getBluetoothDevice().getName()) != null){
                count++;
            }
        }
        return count;
    }

    /**
     * The two model types in the first case always report 0. Other models report the current
     * noise-cancelling level, or 0 when the model, the ambient-control value or its level is
     * missing.
     */
    private int getJsonOutputNoiseCancellingLevel() {
        if (deviceMmi.getModelId().getValue() != null) {
            switch (Constants.getModelType(deviceMmi.getModelId().getValue())) {
                case RZ_S30:
                case EAH_AZ40: {
                    return 0;
                }
                default: {
                    if (deviceMmi.getOutsideCtrl().getValue() != null) {
                        if (deviceMmi.getOutsideCtrl().getValue().getNoiseCancelLevel() != null) {
                            return deviceMmi.getOutsideCtrl().getValue().getNoiseCancelLevel();
                        }
                    }
                    return 0;
                }
            }
        } else {
            return 0;
        }
    }

    private void showLogAcceptDialog() {
        // Observers are attached before the fragment is shown so an early tap is not missed.
        setLogAcceptDialogObserver(true);
        logDialog = new LogAcceptDialogFragment();
        logDialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Adds or removes the accept and decline observers on the dialog's shared notifications. Each
     * answer handler removes both, so one answer is handled once.
     */
    private void setLogAcceptDialogObserver(boolean isAddObserver) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "setLogAcceptDialogObserver(): set value is " + isAddObserver + ".");
        if (isAddObserver) {
            LogAcceptDialogFragment.Notification.acceptTaped.getNotify().observe(this, acceptTaped);
            LogAcceptDialogFragment.Notification.doNotAcceptTaped.getNotify().observe(this, doNotAcceptTaped);
        }  else {
            LogAcceptDialogFragment.Notification.acceptTaped.getNotify().removeObserver(acceptTaped);
            LogAcceptDialogFragment.Notification.doNotAcceptTaped.getNotify().removeObserver(doNotAcceptTaped);
        }
    }

    /**
     * The tutorial fragment replaces the full-screen container and goes on the back stack, and the
     * container is brought to the front so it covers the main UI. When the fragment is destroyed,
     * Tutorial is removed and the next queued dialog is shown.
     */
    private void showMainTutorial() {
        MainGuideFragment fragment = new MainGuideFragment();
        getSupportFragmentManager().beginTransaction()
                .addToBackStack(null)
                .replace(R.id.main_full, fragment, "mainTutorial")
                .commit();
        FrameLayout mainFull = findViewById(R.id.main_full);
        mainFull.bringToFront();
        fragment.getOnDestroy().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                if (aBoolean != null && aBoolean) {
                    removeDispViewQueueAt(DispViewType.Tutorial);
                    dispDialogTask();
                }
            }
        });
    }

    /**
     * Kinds of one-time startup dialogs. Their display order comes from the order in which
     * initDispViewQueue appends them, not from the order declared here.
     */
    private enum DispViewType {
        LogAccept,
        Firmware,
        AssistantSelect,
        Tutorial,
        ;
    }

    /**
     * Pending startup dialogs, with the head being the one shown now. An entry is removed only
     * when that dialog's own completion callback fires.
     */
    private List<DispViewType> dispViewQueue = new ArrayList<>();

    /**
     * Appends, in order: log consent (no saved answer, or a newer consent version to show),
     * firmware promotion (not yet shown for this address and a non-blank promote text), assistant
     * selection (requested by intent and Alexa supported), and the tutorial (model has one and it
     * has not been shown).
     */
    private void initDispViewQueue() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] MainActivity initDispViewQueue:");
        if(!dataStore.hasLogAgreedKey() || dataStore.isShowLatestLogAgreeDialog()) {
            appendDispViewQueue(DispViewType.LogAccept);
        }
        if(!dataStore.isShowedFwPromoteDialog(DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress()) &&
                !CommonUtil.isEmptyTrim(deviceMmi.getPromoteString())) {
            appendDispViewQueue(DispViewType.Firmware);
        }
        if (deviceMmi.getModelId().getValue() != null) {
            List<DeviceMmiConstants> listAssist = Constants.getVoiceAssistantList(deviceMmi.getModelId().getValue());
            if(getIntent().getBooleanExtra("SHOW_VOICE_ASSISTANT_DIALOG",false)
                    && listAssist.contains(DeviceMmiConstants.ASSISTANT_AMAZON_ALEXA)) {
                appendDispViewQueue(DispViewType.AssistantSelect);
            }
        }
        // This line dereferences getModelId without the null check used just above, so deviceMmi
        // must provide a model id LiveData.
        if (Constants.hasTutorial(deviceMmi.getModelId().getValue()) && !dataStore.isMainTutorialDisplayed()) {
            appendDispViewQueue(DispViewType.Tutorial);
        }
    }

    private void appendDispViewQueue(DispViewType dispViewType) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] MainActivity appendDispViewQueue: dispViewQueue add "+ dispViewType);
        dispViewQueue.add(dispViewType);
    }

    /**
     * Removes the first matching entry, and does nothing when the type is not queued. That makes
     * repeated completion signals harmless, for example an error after a completion.
     */
    private void removeDispViewQueueAt(DispViewType dispViewType) {
        int indexOf = dispViewQueue.indexOf(dispViewType);
        if(indexOf != -1) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] MainActivity removeDispViewQueueAt: dispViewQueue remove "+ dispViewType + " at " + indexOf);
            dispViewQueue.remove(indexOf);
        }
    }

    /**
     * Shows the head of the queue without removing it. The dialog's completion callback removes it
     * and calls this again. When the queue is empty, a pending app update is shown once.
     */
    private void dispDialogTask() {
        if(!dispViewQueue.isEmpty()) {
            // Firmware does not show a dialog directly. It creates a FotaManager, whose
            // low-battery result then opens the update dialog.
            DispViewType taskProc = dispViewQueue.get(0);
            switch (taskProc) {
                case LogAccept:
                    showLogAcceptDialog();
                    break;
                case Firmware:
                    createFotaManager();
                    break;
                case AssistantSelect:
                    showVoiceAssistantDialog();
                    break;
                case Tutorial:
                    showMainTutorial();
                    break;
                default:
                    break;
            }
        } else if(isAppUpdate) {
            // The flag is cleared before showing, so a later call with an empty queue does not
            // show the update dialog a second time.
            isAppUpdate = false;
            appUpdateCheck.showAppUpdateDialog(this);
        }
    }

    /**
     * The three getters return the positions measured on the first layout pass. Before that pass
     * they hold freshly constructed FocusPosition objects.
     */
    public FocusView.FocusPosition getPositionSettings() {
        return positionSettings;
    }

    public FocusView.FocusPosition getPositionOutsideControl() {
        return positionOutsideControl;
    }

    public FocusView.FocusPosition getPositionSoundMode() {
        return positionSoundMode;
    }

    /**
     * Replaced on each createFotaManager call. The firmware observers below all use the current
     * instance.
     */
    private FotaManager fotaManager;

    /**
     * Used both by the firmware entry in the queue and by the firmware notice in
     * showInformationDialog. Both share the same observers, and those observers remove Firmware
     * from the queue.
     */
    private void createFotaManager() {
        fotaManager = new FotaManager(this, deviceMmi, Constants.TransferType.FIRMWARE);
        setFotaManagerObserver(true);
    }

    /**
     * Does nothing when no manager exists. Otherwise it adds or removes the low-battery, complete
     * and error observers on it.
     */
    private void setFotaManagerObserver(boolean setObserver) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "setFotaManagerObserver(): set value is " + setObserver + ".");
        if (fotaManager == null) return;
        if (setObserver) {
            fotaManager.getIsLowBattery().observe(this, isBatteryLow);
            fotaManager.getIsComplete().observe(this, isComplete);
            fotaManager.getIsError().observe(this, isError);
        } else {
            fotaManager.getIsLowBattery().removeObserver(isBatteryLow);
            fotaManager.getIsComplete().removeObserver(isComplete);
            fotaManager.getIsError().removeObserver(isError);
        }
    }

    /**
     * Reacts to the first non-null battery result, true or false, by opening the update dialog. It
     * then detaches itself so later battery updates do not open the dialog again.
     */
    private Observer<Boolean> isBatteryLow = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean aBoolean) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "isBatteryLow(): aBoolean = " + aBoolean);
            if (aBoolean != null) {
                // Fragment表示
                showFwUpdateDialog();
                fotaManager.getIsLowBattery().removeObserver(this);
            }
        }
    };

    /**
     * A true completion takes Firmware off the queue and shows the next dialog.
     */
    private Observer<Boolean> isComplete = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean aBoolean) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "isBatteryLow(): aBoolean = " + aBoolean);
            if (aBoolean != null && aBoolean) {
                removeDispViewQueueAt(DispViewType.Firmware);
                dispDialogTask();
            }
        }
    };

    /**
     * An error ends the firmware step the same way as completion, so the queue is not left waiting
     * on a failed check.
     */
    private Observer<Boolean> isError = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean aBoolean) {
            if (aBoolean != null && aBoolean) {
                removeDispViewQueueAt(DispViewType.Firmware);
                dispDialogTask();
            }
        }
    };

    /**
     * Order: create the dialog, keep the fragment, attach tap observers, build its bundle, then
     * show. The observers must be attached before show so no tap goes unhandled.
     */
    private void showFwUpdateDialog() {
        fotaManager.createFwUpdateDialog();
        firmwareUpdateDialogFragment = fotaManager.getFirmwareUpdateDialogFragment();
        setFirmwareUpdateDialogObserver(true);
        fotaManager.createFirmwareUpdateDialogBundle();
        fotaManager.showFwUpdateDialog();
    }

    /**
     * The two firmware dialogs are kept so their tap LiveData can be observed.
     */
    private FirmwareUpdateDialogFragment firmwareUpdateDialogFragment;
    private FirmwareWarningDialogFragment firmwareWarningDialogFragment;

    /**
     * Does nothing when the fragment is null. Otherwise it adds or removes the update, later and
     * OK tap observers together.
     */
    private void setFirmwareUpdateDialogObserver(boolean setObserver) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "setFirmwareUpdateDialogObserver(): set value is " + setObserver + ".");
        if (firmwareUpdateDialogFragment == null) return;
        if (setObserver) {
            firmwareUpdateDialogFragment.getUpdateTaped().observe(this, updateTaped);
            firmwareUpdateDialogFragment.getLaterTaped().observe(this, laterTaped);
            firmwareUpdateDialogFragment.getOkTaped().observe(this, okTaped);
        } else {
            firmwareUpdateDialogFragment.getUpdateTaped().removeObserver(updateTaped);
            firmwareUpdateDialogFragment.getLaterTaped().removeObserver(laterTaped);
            firmwareUpdateDialogFragment.getOkTaped().removeObserver(okTaped);
        }
    }

    /**
     * Same pattern for the warning dialog, which has a single OK signal.
     */
    private void setFirmwareWarningDialogObserver(boolean setObserver) {
        if (firmwareWarningDialogFragment == null) return;
        if (setObserver) {
            firmwareWarningDialogFragment.getWarningOkTap().observe(this, waringOkTaped);
        } else {
            firmwareWarningDialogFragment.getWarningOkTap().removeObserver(waringOkTaped);
        }
    }

    /**
     * Update tapped: with enough battery and not single use, all notifications are cancelled and
     * this screen is launched again with EXTRA_NEW_FIRMWARE and EXEC_FOTA. refresh then taps
     * settings and forwards EXEC_FOTA. Otherwise the warning dialog is shown.
     */
    private Observer<Boolean> updateTaped = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean aBoolean) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "updateTaped(): aBoolean = " + aBoolean);
            if (aBoolean != null && aBoolean) {
                // Both Boolean values are unboxed here, so FotaManager must have set them before
                // the update button can be tapped.
                if (!fotaManager.getIsLowBattery().getValue() && !fotaManager.getIsSingleUse().getValue()) {
                    // 通知をすべてキャンセルする
                    NotificationManager notificationManager = new NotificationManager();
                    notificationManager.cancelAllNotification();
                    // FOTA実行指定でMainActivityへ遷移
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    // The target is set by package and class name with CLEAR_TOP, so an existing
                    // instance of this screen in the task is reused and the activities above it
                    // are cleared.
                    intent.setClassName(getApplicationContext().getPackageName(), MainActivity.class.getName());
                    intent.putExtra("EXTRA_NEW_FIRMWARE", true);
                    intent.putExtra("EXEC_FOTA", true);
                    intent.putExtra("DEVICE_ADDRESS", connectingDevice.getAddress());
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivityAssumedAsync(intent, MainActivity.this);
                } else {
                    // The warning path builds a bundle before showing, which the OK path below
                    // does not do.
                    fotaManager.createFwWarningDialog();
                    firmwareWarningDialogFragment = fotaManager.getFirmwareWarningDialogFragment();
                    setFirmwareWarningDialogObserver(true);
                    fotaManager.createFirmwareUpdateDialogBundle();
                    fotaManager.showFwWaringDialog();
                }
            }
        }
    };

    /**
     * Postponing the update ends the firmware step in the queue.
     */
    private Observer<Boolean> laterTaped = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean aBoolean) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "laterTaped(): aBoolean = " + aBoolean);
            if (aBoolean != null && aBoolean) {
                removeDispViewQueueAt(DispViewType.Firmware);
                dispDialogTask();
            }
        }
    };

    /**
     * OK shows the warning dialog, and only that dialog's own OK moves the queue on.
     */
    private Observer<Boolean> okTaped = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean aBoolean) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "okTaped(): aBoolean = " + aBoolean);
            if (aBoolean != null && aBoolean) {
                fotaManager.createFwWarningDialog();
                firmwareWarningDialogFragment = fotaManager.getFirmwareWarningDialogFragment();
                setFirmwareWarningDialogObserver(true);
                fotaManager.showFwWaringDialog();
            }
        }
    };

    /**
     * Acknowledging the warning ends the firmware step and shows the next queued dialog.
     */
    private Observer<Boolean> waringOkTaped = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean aBoolean) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "waringOkTaped(): aBoolean = " + aBoolean);
            if (aBoolean != null && aBoolean) {
                removeDispViewQueueAt(DispViewType.Firmware);
                dispDialogTask();
            }
        }
    };

    /**
     * Picks the notice button artwork from the default locale. German, Russian, Polish and
     * Japanese each have their own image. Canadian French, Spanish and Italian share the frca
     * image. Other French and every other language use English.
     */
    private void setImageToButtonFwPromote() {
        String country = Locale.getDefault().getCountry();
        String lang = Locale.getDefault().getLanguage();
        switch (lang) {
            case "de":
                // Deutsch
                buttonFwPromote.setBackgroundResource(R.drawable.button_note_de);
                break;
            case "fr":
                // Only the CA country code selects the frca image for French. French in any other
                // country, for example FR, gets the English image.
                if (country.equals("CA")) {
                    // Français Canada
                    buttonFwPromote.setBackgroundResource(R.drawable.button_note_frca);
                } else {
                    // その他フランス語は英語
                    buttonFwPromote.setBackgroundResource(R.drawable.button_note_en);
                }
                break;
            case "es":
            case "it":
                buttonFwPromote.setBackgroundResource(R.drawable.button_note_frca);
                break;
            case "ru":
                // Русский
                buttonFwPromote.setBackgroundResource(R.drawable.button_note_ru);
                break;
            case "pl":
                // Polski
                buttonFwPromote.setBackgroundResource(R.drawable.button_note_pl);
                break;
            case "ja":
                // 日本語用画像
                buttonFwPromote.setBackgroundResource(R.drawable.button_note_jp);
                break;
            default:
                buttonFwPromote.setBackgroundResource(R.drawable.button_note_en);
                break;
        }
    }

    /**
     * Handles only the reply to the unsolved-issue signed-URL request. An empty content path means
     * it was already handled, so a duplicate reply returns early. The path is cleared before
     * parsing so later replies hit that check.
     */
    @Override
    public void onResponse(LogStorage.REQUEST_CODE reqcode, int rescode, String response){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName()+" onResponse:"+reqcode.toString()+":"+rescode);
        if(LogStorage.REQUEST_CODE.REQUEST_OKOMARIGOTO.equals(reqcode)) {
            // getContentPath must not be null here, because equals is called on it directly.
            if(TroubleInfoManager.getInstance().getContentPath().equals("")){
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName()+" onResponse:getContentPath");
                return;
            }
            TroubleInfoManager.getInstance().setContentPath("");
            try {
                // A failure to fetch or parse the contents, or a timer that was already released
                // (releaseInfoGetTimer returning false), leaves the content data null. The select
                // screen is still opened.
                String http = TroubleInfoManager.getInstance().getHttp(response);
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName()+" onResponse:"+http);
                TroubleInfoManager.getInstance().setContentData(TroubleInfoManager.getInstance().parseOkomariContentsModel(http,this));
            }catch(Exception e){
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName()+" onResponse:failed parseSignedURLModel");
                TroubleInfoManager.getInstance().setContentData(null);
            }
            if(!releaseInfoGetTimer()){
                TroubleInfoManager.getInstance().setContentData(null);
            }

            progressDialogClose();

            // おこまり画面へ設問内容を渡して遷移
            Intent intent = new Intent(this, TroubleSelectActivity.class);
            // The raw response, firmware version, model name, token and model list go to the
            // trouble-select screen, started for a result so a cancel can show the thanks toast.
            intent.putExtra("trouble_content",response);
            intent.putExtra("VERSION",deviceMmi.getFwVersion().getValue());
            intent.putExtra("MODELID",getString(Constants.getDeviceModel(deviceModel).getResourceId()));
            intent.putExtra("TOKEN",dataStore.getDeviceToken());
            intent.putStringArrayListExtra("MODELLIST", modelList);
            intent.putExtra("toast_display", true);
            startActivityForResult(intent, TroubleInfoManager.REQUEST_OKOMARISELECT);

            // オブザーバを削除
            LogStorage.getInstance().removeListener(this);
        }
    }

    /**
     * Only a cancel from the trouble-select screen is handled: it shows the thanks toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == TroubleInfoManager.REQUEST_OKOMARISELECT && resultCode == RESULT_CANCELED) {
            TroubleInfoManager.getInstance().showThanksToast(this);
        }
    }

    /**
     * Loads the notices generated in the app and counts the main-screen notices for this model's
     * display name. The button is shown when there is at least one notice; otherwise it is
     * INVISIBLE, which keeps its layout space.
     */
    private void refreshButtonFwPromote() {
        InformationListManager.getInstance().getInformationFromApp(this);
        DeviceManager deviceManager = DeviceManager.getInstance();
        DeviceMmiConstants deviceMmiConstants = deviceManager.getDeviceMmi().getModelId().getValue();
        String device_name_in = getString(Constants.getDeviceModel(deviceMmiConstants).getResourceId());

        InformationListManager informationListManager = InformationListManager.getInstance();
        int noticeCount = informationListManager.getNoticeCount(
                this,
                InformationListManager.getInstance().TRAN_ID_MAIN,
                device_name_in
        );
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName() + " refreshButtonFwPromote " + noticeCount);

        int visibility = noticeCount > 0 ? View.VISIBLE : View.INVISIBLE;
        buttonFwPromote.setVisibility(visibility);
    }

    /**
     * Recounts the notices when tapped. With no notices it does nothing. With exactly one notice
     * it acts on that notice directly. With more than one it opens the list.
     */
    private void showInformationDialog() {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName() + " showInformationDialog");

        DeviceManager deviceManager = DeviceManager.getInstance();
        DeviceMmiConstants deviceMmiConstants = deviceManager.getDeviceMmi().getModelId().getValue();
        String device_name_in = getString(Constants.getDeviceModel(deviceMmiConstants).getResourceId());

        InformationListManager informationListManager = InformationListManager.getInstance();
        int noticeCount = informationListManager.getNoticeCount(
                this,
                InformationListManager.getInstance().TRAN_ID_MAIN,
                device_name_in
        );
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName() + " noticeCount:" + noticeCount);

        if (noticeCount == 0) {
            return;
        }
        if (1 == noticeCount) {
            InformationListManager manager = InformationListManager.getInstance();
            List<InformationListItem> informationList = manager.getNoticeList(
                    this,
                    InformationListManager.getInstance().TRAN_ID_MAIN,
                    device_name_in
            );
            InformationListItem listItem = informationList.get(0);

            // Server notices open their URL and are marked read only when
            // showInformationFromServer returns true. App notices go to a handler for their notice
            // id.
            int infoAcqSrc = listItem.getInfoAcqSrc();
            int noticeId = listItem.getNoticeId();
            InformationListManager informationListManager1 = InformationListManager.getInstance();
            // 0: サーバーから取得したお知らせ
            if (infoAcqSrc == InformationListManager.getInstance().INFO_ACQ_SERVER) {
                boolean readFlg = informationListManager1.showInformationFromServer(this, listItem.getInfoUrl());
                if (readFlg) {
                    informationListManager.setNoticeRead(device_name_in, infoAcqSrc, noticeId);
                }
            } else {
                // 1: アプリ内で生成したお知らせ
                if (infoAcqSrc == InformationListManager.getInstance().INFO_ACQ_APP) {
                    InformationListManager.NoticeIdFromApp noticeIdFromApp =
                            InformationListManager.NoticeIdFromApp.valueOf(noticeId);
                    // A firmware-update notice starts the same FotaManager flow as the queued
                    // firmware dialog. Find-me, app-update and voice-guidance notices each have
                    // their own screen. Other ids do nothing.
                    switch (noticeIdFromApp){
                        case FW_UPDATE:
                            createFotaManager();
                            break;
                        case FIND_ME:
                            informationListManager.showFindMe(device_name_in, noticeId, true, MainActivity.this);
                            break;
                        case APP_UPDATE:
                            informationListManager.showAppUpdate(MainActivity.this);
                            break;
                        case VOICE_GUIDANCE:
                            informationListManager.showVoiceAssistUpdate(MainActivity.this);
                            break;
                    }
                }
            }
        } else {
            // With more than one notice, the full list is opened for this model, and the last
            // argument is 1.
            InformationListManager.getInstance().showInformationList(this,
                    device_name_in,
                    1);
        }
    }

}
