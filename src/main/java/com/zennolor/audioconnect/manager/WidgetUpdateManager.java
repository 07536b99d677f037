/*
 * Holds one shared set of device display values (left, right and cradle battery, charging, sound
 * mode, leakage prevention) as LiveData, taken from a DeviceMmi or filled with placeholders when
 * there is none, and pushes them to the battery and sound mode home screen widgets.
 * updateAllWidget is the entry point. It swaps in the device's LiveData and rebuilds the sound
 * mode list for the unit version. Only if at least one widget of either kind is placed does it
 * redraw both kinds on the main thread. The current sound page and the page list are kept here
 * through their setters, so they last across redraws of the singleton. Helper methods wire widget
 * buttons to PendingIntents and stop the connected device service.
 */
package com.zennolor.audioconnect.manager;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.ui.view.SplashActivity;
import com.zennolor.audioconnect.util.MyLogger;
import com.zennolor.audioconnect.zui.WidgetBatteryStatus;
import com.zennolor.audioconnect.zui.WidgetSoundMode;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Widgetを更新するクラス
 */
public class WidgetUpdateManager {
    /**
     * ログ出力に使用するタグ
     */
    private static final String TAG = "WidgetUpdateManager";

    /**
     * コンテキスト
     */
    private final Context mContext;

    /**
     * インスタンス
     */
    private static WidgetUpdateManager instance;

    /**
     * 情報を表示するのに必要なDeviceMmi
     */
    private DeviceMmi deviceMmi;

    /**
     * 情報を表示するのに必要なDeviceBattery Left
     */
    private MutableLiveData<Integer> batteryL;

    /**
     * 情報を表示するのに必要なDeviceBattery Right
     */
    private MutableLiveData<Integer> batteryR;

    /**
     * 情報を表示するのに必要なDeviceBattery Cradle
     */
    private MutableLiveData<Integer> batteryC = new MutableLiveData<>();

    /**
     * 情報を表示するのに必要なPower Charging Status
     */
    private MutableLiveData<Boolean> isCharging;

    /**
     * 情報を表示するのに必要なSound Mode Status
     */
    private MutableLiveData<DeviceMmiConstants> soundMode;

    /**
     * 情報を表示するのに必要なLeakage Prevention Status
     */
    private MutableLiveData<Integer> leakagePrevention;

    /**
     * 表示に必要な Sound Modeの情報を保持する変数
     */
    private final List<WidgetSoundMode.SoundModeMapping> soundDataList;

    /**
     * Sound Modeが画面に表示されているページのインデックス
     */
    private int currentPage;

    /**
     * Sound Modeが画面に表示されているページのリソースを保持するリスト
     */
    private List<SoundModeResources> soundPages;


    /**
     * コンストラクタ
     * @param context コンテキスト
     * @param deviceMmi デバイス情報
     */
    public WidgetUpdateManager(@NonNull Context context,  DeviceMmi deviceMmi) {
        // The application context is kept, so the long-lived singleton does not hold on to an
        // Activity that a caller passed in.
        this.mContext = context.getApplicationContext();
        this.deviceMmi = deviceMmi;
        soundDataList = new LinkedList<>();
        soundPages = new LinkedList<>();
        // With a device, each field points at the device's own LiveData object, so values posted
        // there are seen here without copying. The constructor does not build soundDataList, which
        // stays empty until updateAllWidget runs with a non-null device.
        if (this.deviceMmi != null) {
            batteryL = this.deviceMmi.getBattery(DeviceMmiConstants.DEVICE_LEFT);
            batteryR = this.deviceMmi.getBattery(DeviceMmiConstants.DEVICE_RIGHT);
            batteryC = this.deviceMmi.getCradleBattery();
            isCharging = this.deviceMmi.isChargingStatus();
            soundMode = this.deviceMmi.getSoundMode();
            leakagePrevention = this.deviceMmi.getLeakagePrevention();
        } else {
            // Without a device, every LiveData gets a placeholder value: -1, false or
            // SOUNDE_MODE_UNSET.
            initVariable();
        }

    }

    /**
     * インスタンスを作成するメソッド
     * @param context コンテキスト
     * @param deviceMmi デバイス情報
     * @return {@link WidgetUpdateManager} インスタンス
     */
    @NonNull
    public static WidgetUpdateManager getInstance(@NonNull Context context, DeviceMmi deviceMmi) {
        // Only the first call creates the instance. Later calls return it and ignore both
        // arguments, so a newer DeviceMmi has to be handed over through updateAllWidget instead.
        if (instance == null) {
            instance = new WidgetUpdateManager(context.getApplicationContext(), deviceMmi);
        }
        return instance;
    }

    /**
     * インスタンス変数を初期化する
     */
    private void initVariable() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " initVariable.");
        batteryL = new MutableLiveData<>();
        batteryR = new MutableLiveData<>();
        batteryC = new MutableLiveData<>();
        isCharging = new MutableLiveData<>();
        soundMode = new MutableLiveData<>();
        leakagePrevention = new MutableLiveData<>();

        // postValue applies the value on the main thread later, so getValue still returns null
        // right after this. isAllDataAcquired treats null and -1 alike as not acquired.
        batteryL.postValue(-1);
        batteryR.postValue(-1);
        batteryC.postValue(-1);
        isCharging.postValue(false);
        soundMode.postValue(DeviceMmiConstants.SOUNDE_MODE_UNSET);
        leakagePrevention.postValue(-1);

        // The sound list and page index are reset here, but soundPages is left as it was.
        soundDataList.clear();
        currentPage = 0;
    }

    /**
     * 表示してあるWidgetを更新するメソッド
     * @param deviceMmi MMI
     * @param fromDeviceManager デバイス管理からのイベントかどうか
     */
    public void updateAllWidget(@Nullable DeviceMmi deviceMmi, boolean fromDeviceManager) {
        // The LiveData references are replaced, not refilled. A caller holding objects from
        // earlier getter calls keeps the old ones and must call the getters again to see the new
        // device's values.
        this.deviceMmi = deviceMmi;
        if (this.deviceMmi != null) {
            batteryL = this.deviceMmi.getBattery(DeviceMmiConstants.DEVICE_LEFT);
            batteryR = this.deviceMmi.getBattery(DeviceMmiConstants.DEVICE_RIGHT);
            batteryC = this.deviceMmi.getCradleBattery();
            isCharging = this.deviceMmi.isChargingStatus();
            soundMode = this.deviceMmi.getSoundMode();
            leakagePrevention = this.deviceMmi.getLeakagePrevention();

            createSoundModeList();

        } else {
            initVariable();
        }
        // When no widget is placed, nothing is drawn, but the fields above have already been
        // updated for later reads through the getters.
        if (!isDisplayWidget()) {
            return;
        }

        // The device's values are posted to the main thread (LiveData.postValue, just before this
        // call): the widgets are drawn after them, so they show the new values.
        new Handler(Looper.getMainLooper()).post(() -> {
            updateBatteryWidget();
            updateSoundWidget(fromDeviceManager);
        });
    }

    /**
     * BatteryWidgetを更新する
     */
    private void updateBatteryWidget() {
        // Looks up every placed battery widget by its provider class. With no ids the loop does
        // nothing.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);
        ComponentName widgetBattery = new ComponentName(mContext, WidgetBatteryStatus.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(widgetBattery);

        // One WidgetBatteryStatus object redraws each id in turn.
        WidgetBatteryStatus widgetBatteryStatus = new WidgetBatteryStatus();
        for (int appWidgetId : appWidgetIds) {
                widgetBatteryStatus.updateAppWidget(mContext, appWidgetManager, appWidgetId);
        }
    }

    /**
     * WidgetSoundModeを更新する
     * @param fromDeviceManager デバイス管理からのイベントかどうか
     */
    private void updateSoundWidget(boolean fromDeviceManager) {
        // Same pattern as the battery update, for the sound mode provider class.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);
        ComponentName widgetSoundMode = new ComponentName(mContext, WidgetSoundMode.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(widgetSoundMode);

        WidgetSoundMode widgetSoundModeView = new WidgetSoundMode();
        for (int appWidgetId : appWidgetIds) {
            // fromDeviceManager is passed unchanged to every sound widget redraw, so all placed
            // widgets get the same flag.
            widgetSoundModeView.updateAppWidget(mContext, appWidgetManager, appWidgetId, fromDeviceManager);
        }
    }

    /**
     * 表示するSoundModeリストを作成する
     */
    private void createSoundModeList() {
        // The list is cleared first, so repeated updates rebuild it instead of appending duplicate
        // entries.
        soundDataList.clear();

        // init Sound Mode List Version
        if (Constants.UnitVersion.VERSION1.equals(deviceMmi.getUnitVersion())) {
            for (WidgetSoundMode.SoundMode4_Item item : WidgetSoundMode.SoundMode4_Item.values()) {
                soundDataList.add(item.getMappingValue());
            }
        } else if (Constants.UnitVersion.VERSION2.equals(deviceMmi.getUnitVersion())) {
            for (WidgetSoundMode.SoundMode6_Item item : WidgetSoundMode.SoundMode6_Item.values()) {
                soundDataList.add(item.getMappingValue());
            }
        } else if (Constants.UnitVersion.VERSION3.equals(deviceMmi.getUnitVersion())) {
            for (WidgetSoundMode.SoundMode7_Item item : WidgetSoundMode.SoundMode7_Item.values()) {
                soundDataList.add(item.getMappingValue());
            }
        }else if (Constants.UnitVersion.VERSION4.getValue() <= deviceMmi.getUnitVersion().getValue()) {
            for (WidgetSoundMode.SoundMode9_Item item : WidgetSoundMode.SoundMode9_Item.values()) {
                soundDataList.add(item.getMappingValue());
            }
        }
    }

    /**
     * 表示に必要なDeviceMMIを取得する
     * @return deviceMmi 表示に必要なデバイス情報
     */
    public DeviceMmi getDeviceMmi() {
        return deviceMmi;
    }

    /**
     * デバイスのバッテリー情報を取得できたかどうかを判定する
     * @return 左右いずれかのバッテリー情報を取得できた場合：　True ／ どちらも取得できなかった場合：　 False
     */
    public boolean isAllDataAcquired() {
        // The values start as null, so a missing LiveData or a LiveData with no value yet counts
        // the same as -1.
        Integer lBattery = null;
        Integer rBattery = null;
        if (batteryL != null) {
            lBattery = batteryL.getValue();
        }
        if (batteryR != null) {
            rBattery = batteryR.getValue();
        }
        // True when either side has a real reading. For example, L = -1 and R = 80 gives true.
        // Both -1, or both still null right after initVariable posts its placeholders, gives
        // false.
        return ((lBattery != null && lBattery != -1) || (rBattery != null && rBattery != -1));
    }

    public MutableLiveData<Integer> getBatteryL() {
        return batteryL;
    }

    public MutableLiveData<Integer> getBatteryR() {
        return batteryR;
    }

    public MutableLiveData<Integer> getBatteryC() {
        return batteryC;
    }

    public MutableLiveData<Boolean> getIsCharging() {
        return isCharging;
    }

    public MutableLiveData<DeviceMmiConstants> getSoundMode() {
        return soundMode;
    }

    public MutableLiveData<Integer> getLeakagePrevention() {
        return leakagePrevention;
    }

    public List<WidgetSoundMode.SoundModeMapping> getSoundDataList() {
        return soundDataList;
    }

    public int getCurrentSoundPage() {
        return currentPage;
    }

    public void setCurrentSoundPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public List<SoundModeResources> getSoundPages() {
        return soundPages;
    }

    public void setSoundPages(List<SoundModeResources> soundPages) {
        this.soundPages = soundPages;
    }

    /**
     * Returns the index of the first page in soundPages whose slots hold a mapping with the given
     * setting id, or -1 if no page does. An empty page list also gives -1. For example, with pages
     * [A,B,C] and [D,E,null] and the setting of E, the result is 1.
     */
    public int getSoundPagesForMode(DeviceMmiConstants setting) {
        for (int i = 0; i < this.soundPages.size(); i++) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    TAG + " getSoundPagesForMode"
                            + " i : " + i
                            + " setting : " + setting
                            + " this.soundPages.size():" + this.soundPages.size());
            SoundModeResources display = this.soundPages.get(i);
            // Null slots are skipped, so pages with fewer than three modes can still be searched.
            // Setting ids are compared by identity, which works because they are enum constants.
            List<WidgetSoundMode.SoundModeMapping> soundModes = new ArrayList<>();
            if (display.getSoundMode1() != null) {
                soundModes.add(display.getSoundMode1());
            }
            if (display.getSoundMode2() != null) {
                soundModes.add(display.getSoundMode2());
            }
            if (display.getSoundMode3() != null) {
                soundModes.add(display.getSoundMode3());
            }

            for (WidgetSoundMode.SoundModeMapping soundMode : soundModes) {
                if (soundMode.getSettingId() == setting) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 起動ボタンのインテントを設定する
     */
    public void setStartAppButton(Context context, RemoteViews views, int id) {
        int pendingIntentFlag;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntentFlag = PendingIntent.FLAG_MUTABLE;
        } else {
            pendingIntentFlag = PendingIntent.FLAG_IMMUTABLE;
        }
        Intent launchMainAppIntent = new Intent(context.getApplicationContext(), SplashActivity.class);
        // Together these flags bring an existing SplashActivity task to the front, clearing the
        // activities above it, instead of stacking a new copy.
        launchMainAppIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 and the same intent for every call mean all start buttons share one
        // PendingIntent, and each of them opens the same activity.
        PendingIntent launchMainAppPendingIntent =
                PendingIntent.getActivity(context.getApplicationContext(), 0, launchMainAppIntent, pendingIntentFlag);
        views.setOnClickPendingIntent(id, launchMainAppPendingIntent);
    }

    /**
     * SoundModeボタンのインテントを設定する
     */
    public void setButtonSoundMode(Context context, RemoteViews views, int requestCode, String action, int id) {
        int pendingIntentFlag;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntentFlag = PendingIntent.FLAG_MUTABLE;
        } else {
            pendingIntentFlag = PendingIntent.FLAG_IMMUTABLE;
        }

        // The click is delivered as a broadcast to WidgetSoundMode carrying the given action.
        // PendingIntents whose intents and request codes match are treated by Android as the same
        // one, so each button needs its own action or requestCode to stay distinct.
        Intent intent = new Intent(context.getApplicationContext(), WidgetSoundMode.class);
        intent.setAction(action);
        PendingIntent soundModePendingIntent =
                PendingIntent.getBroadcast(context.getApplicationContext(),
                        requestCode,
                        intent,
                        pendingIntentFlag
                );
        views.setOnClickPendingIntent(id, soundModePendingIntent);
    }

    /**
     * バッテリー確認ウィジェットが表示されているかを返す
     * @return true：バッテリー確認ウィジェットが存在する false：バッテリー確認ウィジェットが無い
     */
    public boolean isDisplayBatteryWidget() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(mContext, WidgetBatteryStatus.class));
        // A widget counts as displayed when at least one instance of its provider is placed on a
        // home screen.
        boolean result = appWidgetIds.length > 0;
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " isDisplayBatteryWidget result : " + result + " appWidgetIds.length : " + appWidgetIds.length);
        return result;
    }

    /**
     * サウンドモードウィジェットが表示されているかを返す
     * @return true：サウンドモードウィジェットが存在する false：サウンドモードウィジェットが無い
     */
    public boolean isDisplaySoundWidget() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(mContext, WidgetSoundMode.class));
        boolean result = appWidgetIds.length > 0;
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " isDisplaySoundWidget result : " + result + " appWidgetIds.length : " + appWidgetIds.length);
        return result;
    }

    /**
     * ウィジェットが表示されているかを返す
     * @return true：ウィジェットが存在する false：ウィジェットが無い
     */
    public boolean isDisplayWidget() {
        // The check short-circuits: when a battery widget exists, the sound widget query and its
        // log line are skipped.
        boolean result = isDisplayBatteryWidget() || isDisplaySoundWidget();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " isDisplayWidget result : " + result);
        return result;
    }

    /**
     * ServiceConnectedDeviceManager を停止する
     */
    public void stopServiceConnectedDeviceManager() {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Running services are scanned for an exact class name match. Integer.MAX_VALUE places no
        // limit on how many entries are returned.
        List<ActivityManager.RunningServiceInfo> runningServices = activityManager.getRunningServices(Integer.MAX_VALUE);

        for (ActivityManager.RunningServiceInfo runningServiceInfo : runningServices) {
            if (ServiceConnectedDeviceManager.class.getName().equals(runningServiceInfo.service.getClassName())) {
                isRunning = true;
                break;
            }
        }

        // 起動している場合のみ停止指示を出す。
        if (isRunning) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " stopServiceConnectedDeviceManager : stop ServiceConnectedDeviceManager.");
            // The stop request names the service class explicitly through the application context.
            Intent intent = new Intent(mContext.getApplicationContext(), ServiceConnectedDeviceManager.class);
            mContext.stopService(intent);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " stopServiceConnectedDeviceManager : ServiceConnectedDeviceManager was not running.");
        }
    }

    /**
     * Sound Modeが画面に表示されているページのリソースを保持クラス
     */
    public static class SoundModeResources {
        /**
         * The three mode slots shown on one widget page. Any slot may be null when a page holds
         * fewer modes.
         */
        public final WidgetSoundMode.SoundModeMapping soundMode1;
        public final WidgetSoundMode.SoundModeMapping soundMode2;
        public final WidgetSoundMode.SoundModeMapping soundMode3;

        public SoundModeResources(WidgetSoundMode.SoundModeMapping soundMode1, WidgetSoundMode.SoundModeMapping soundMode2, WidgetSoundMode.SoundModeMapping soundMode3) {
            this.soundMode1 = soundMode1;
            this.soundMode2 = soundMode2;
            this.soundMode3 = soundMode3;
        }

        public WidgetSoundMode.SoundModeMapping getSoundMode1() {
            return soundMode1;
        }

        public WidgetSoundMode.SoundModeMapping getSoundMode2() {
            return soundMode2;
        }

        public WidgetSoundMode.SoundModeMapping getSoundMode3() {
            return soundMode3;
        }

        /**
         * Positions 0 to 2 map to the three slots. Any other position falls back to slot 1; for
         * example, position 5 returns soundMode1.
         */
        public WidgetSoundMode.SoundModeMapping getSoundMode(int position) {
            switch (position) {
                case 0:
                    return getSoundMode1();
                case 1:
                    return getSoundMode2();
                case 2:
                    return getSoundMode3();
                default:
                    return getSoundMode1();
            }
        }

        @NonNull
        @Override
        public String toString() {
            // The label in this string differs from the class name, so log searches should use
            // "SoundModeDisplayResources".
            return "SoundModeDisplayResources{" +
                    "soundMode1=" + soundMode1 +
                    ", soundMode2=" + soundMode2 +
                    ", soundMode3=" + soundMode3 +
                    '}';
        }
    }

}
