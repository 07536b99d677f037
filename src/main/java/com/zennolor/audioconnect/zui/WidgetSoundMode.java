/*
 * Drives a home-screen widget that lays the connected device's sound modes out in pages of three,
 * with left/right arrows to move between pages and three buttons to pick a mode. Shared state
 * lives in the WidgetUpdateManager instance: the device, its current sound mode, the list of pages
 * and the current page index. updateAppWidget rebuilds the pages from the manager's mode list,
 * then shows either a notice or the current page, and finally binds the buttons. Button taps come
 * back as broadcasts to onReceive. Arrow taps move the stored page and redraw every instance of
 * this widget. Mode taps send the chosen setting to the device.
 */
package com.zennolor.audioconnect.zui;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.zennolor.audioconnect.MyApplication;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.WidgetUpdateManager;
import com.zennolor.audioconnect.util.MyLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * ウィジェットサウンドモード.
 */
public class WidgetSoundMode extends AppWidgetProvider {

    private static final String TAG = "WidgetSoundMode";

    /**
     * Broadcast actions that registerButton attaches to the five widget buttons and that onReceive
     * matches to tell the taps apart; a change to one string must stay in step in both places.
     */
    public static final String BUTTON_SOUND_MODE1 = "com.zennolor.audioconnect.zui.BUTTON_SOUND_MODE1";
    public static final String BUTTON_SOUND_MODE2 = "com.zennolor.audioconnect.zui.BUTTON_SOUND_MODE2";
    public static final String BUTTON_SOUND_MODE3 = "com.zennolor.audioconnect.zui.BUTTON_SOUND_MODE3";
    public static final String BUTTON_SOUND_LEFT = "com.zennolor.audioconnect.zui.BUTTON_SOUND_LEFT";
    public static final String BUTTON_SOUND_RIGHT = "com.zennolor.audioconnect.zui.BUTTON_SOUND_RIGHT";

    /**
     * Master table of every sound mode the widget can show, pairing each with its label, its
     * device setting and its normal and selected icons. Several entries share a settingId:
     * SOUND_OFF and SOUND_DIRECT both use SOUNDE_MODE_UNSET, and SOUND_CUSTOM and SOUND_CUSTOM1
     * both use SOUNDE_MODE_CUSTOM. The highlight check in displayWidgetSoundMode compares only
     * settingId, so entries that share one light up together when both are on screen.
     */
    public enum SoundModeMapping {
        SOUND_OFF                   (0,     R.string.id_02147,      DeviceMmiConstants.SOUNDE_MODE_UNSET,                R.drawable.ic_normal_regular_42px,        R.drawable.ic_normal_select_42px),
        SOUND_DIRECT                (1,     R.string.id_02560,      DeviceMmiConstants.SOUNDE_MODE_UNSET,                R.drawable.ic_direct_regular_42px,        R.drawable.ic_direct_select_42px),
        SOUND_BASS                  (2,     R.string.id_01492,      DeviceMmiConstants.SOUNDE_MODE_BASS_ENHANCER,        R.drawable.ic_bass_regular_42px,          R.drawable.ic_bass_select_42px),
        SOUND_SUPER_BASS            (3,     R.string.id_02564,      DeviceMmiConstants.SOUNDE_MODE_SUPER_BASS_ENHANCER,  R.drawable.ic_superbass_regular_42px,     R.drawable.ic_superbass_select_42px),
        SOUND_CLEAR                 (4,     R.string.id_01495,      DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE,          R.drawable.ic_vocals_regular_42px,        R.drawable.ic_vocals_select_42px),
        SOUND_TREBLE                (5,     R.string.id_01497,      DeviceMmiConstants.SOUNDE_MODE_BASS_ENHANCER2,       R.drawable.ic_treble_42px,                R.drawable.ic_treble_select_42px),
        SOUND_DYNAMIC               (6,     R.string.id_01499,      DeviceMmiConstants.SOUNDE_MODE_CLEAR_VOICE2,         R.drawable.ic_dynamic_42px,               R.drawable.ic_dynamic_select_42px),
        SOUND_CUSTOM                (7,     R.string.id_02017,      DeviceMmiConstants.SOUNDE_MODE_CUSTOM,               R.drawable.ic_custom_regular_42px,        R.drawable.ic_custom_select_42px),
        SOUND_CUSTOM1               (8,     R.string.id_02840,      DeviceMmiConstants.SOUNDE_MODE_CUSTOM,               R.drawable.ic_custom_regular_42px,        R.drawable.ic_custom_select_42px),
        SOUND_CUSTOM2               (9,     R.string.id_02841,      DeviceMmiConstants.SOUNDE_MODE_CUSTOM2,              R.drawable.ic_custom_regular_42px,        R.drawable.ic_custom_select_42px),
        SOUND_CUSTOM3               (10,    R.string.id_02842,      DeviceMmiConstants.SOUNDE_MODE_CUSTOM3,              R.drawable.ic_custom_regular_42px,        R.drawable.ic_custom_select_42px),
        /**
         * Fallback that valueOf(int) returns for an unknown number. Its text id of 0 is not a
         * string resource, so it should not reach a page that is drawn.
         */
        SOUND_MAPPING_MAX           (255,   0,                      DeviceMmiConstants.SOUNDE_MODE_UNSET,                R.drawable.ic_normal_regular_42px,        R.drawable.ic_normal_select_42px);

        /**
         * The numeric key that valueOf(int) searches by. Each constant has a distinct value here,
         * so the first match is the only match.
         */
        private final int value;                                    /** 対応値   */
        private final int textId;                                   /** 表示文字列   */
        private final DeviceMmiConstants settingId;         /** 設定値   */
        private final int resourceId;                               /** 画像   */
        private final int selectedResourceId;                       /** 画像選択時   */

        /**
         * コンストラクタ.
         * @param value の値
         * @param textId の値
         * @param settingId の値
         * @param resourceId の値
         * @param selectedResourceId の値
         */
        SoundModeMapping(final int value, final int textId,
                         final DeviceMmiConstants settingId, int resourceId, int selectedResourceId) {
            this.value = value;
            this.textId = textId;
            this.settingId = settingId;
            this.resourceId = resourceId;
            this.selectedResourceId = selectedResourceId;
        }

        /**
         * value の値を取得する.
         * @return value
         */
        public int getValue() {
            return value;
        }

        /**
         * textId の値を取得する.
         * @return textId
         */
        public int getTextId() {
            return textId;
        }

        /**
         * settingId の値を取得する.
         * @return settingId
         */
        public DeviceMmiConstants getSettingId() {
            return settingId;
        }

        /**
         * resourceId の値を取得する.
         * @return resourceId
         */
        public int getResourceId() {
            return resourceId;
        }

        /**
         * selectedResourceId の値を取得する.
         * @return selectedResourceId
         */
        public int getSelectedResourceId() {
            return selectedResourceId;
        }

        /**
         * サウンドモードを取得する.
         *
         * @param i 数値
         * @return enum
         */
        public static SoundModeMapping valueOf(int i) {
            // A linear search over all constants, which overloads the built-in valueOf(String)
            // rather than replacing it. For example, valueOf(4) returns SOUND_CLEAR, while
            // valueOf(11) or any negative number falls through to SOUND_MAPPING_MAX instead of
            // throwing.
            for (SoundModeMapping s: SoundModeMapping.values()) {
                if (s.getValue() == i) {
                    return s;
                }
            }
            return SOUND_MAPPING_MAX;
        }
    }

    /**
     * A six-entry list that maps a position (0 to 5) onto the master table. Unlike SoundMode7_Item
     * and SoundMode9_Item, it starts with SOUND_OFF rather than SOUND_DIRECT.
     */
    public enum SoundMode6_Item {
        OFF(0, SoundModeMapping.SOUND_OFF),
        BASS(1, SoundModeMapping.SOUND_BASS),
        CLEAR(2, SoundModeMapping.SOUND_CLEAR),
        TREBLE(3, SoundModeMapping.SOUND_TREBLE),
        DYNAMIC(4, SoundModeMapping.SOUND_DYNAMIC),
        CUSTOM(5, SoundModeMapping.SOUND_CUSTOM);

        final int index;
        final SoundModeMapping value;

        SoundMode6_Item(int index, SoundModeMapping value) {
            this.index = index;
            this.value = value;
        }

        public int getIndex() {
            return index;
        }

        public SoundModeMapping getMappingValue() {
            return value;
        }
    }


    /**
     * A four-entry variant of the position list (OFF, BASS, CLEAR, CUSTOM). Each index equals the
     * constant's ordinal.
     */
    public enum SoundMode4_Item {
        OFF(0, SoundModeMapping.SOUND_OFF),
        BASS(1, SoundModeMapping.SOUND_BASS),
        CLEAR(2, SoundModeMapping.SOUND_CLEAR),
        CUSTOM(3, SoundModeMapping.SOUND_CUSTOM);

        final int index;
        final SoundModeMapping value;

        SoundMode4_Item(int index, SoundModeMapping value) {
            this.index = index;
            this.value = value;
        }

        public int getIndex() {
            return index;
        }

        public SoundModeMapping getMappingValue() {
            return value;
        }
    }

    /**
     * A seven-entry variant that adds SUPER_BASS and starts from SOUND_DIRECT instead of
     * SOUND_OFF.
     */
    public enum SoundMode7_Item {
        DIRECT(0, SoundModeMapping.SOUND_DIRECT),
        BASS(1,SoundModeMapping.SOUND_BASS),
        SUPER_BASS(2, SoundModeMapping.SOUND_SUPER_BASS),
        CLEAR(3, SoundModeMapping.SOUND_CLEAR),
        TREBLE(4,SoundModeMapping.SOUND_TREBLE),
        DYNAMIC(5,SoundModeMapping.SOUND_DYNAMIC),
        CUSTOM(6,SoundModeMapping.SOUND_CUSTOM);

        final int index;
        final SoundModeMapping value;

        SoundMode7_Item(int index, SoundModeMapping value) {
            this.index = index;
            this.value = value;
        }

        public int getIndex() {
            return index;
        }

        public SoundModeMapping getMappingValue() {
            return value;
        }
    }

    /**
     * A nine-entry variant that replaces the single CUSTOM entry with CUSTOM1 to CUSTOM3. These
     * map to three different device settings.
     */
    public enum SoundMode9_Item {
        DIRECT(0, SoundModeMapping.SOUND_DIRECT),
        BASS(1, SoundModeMapping.SOUND_BASS),
        SUPER_BASS(2, SoundModeMapping.SOUND_SUPER_BASS),
        CLEAR(3, SoundModeMapping.SOUND_CLEAR),
        TREBLE(4, SoundModeMapping.SOUND_TREBLE),
        DYNAMIC(5, SoundModeMapping.SOUND_DYNAMIC),
        CUSTOM1(6, SoundModeMapping.SOUND_CUSTOM1),
        CUSTOM2(7, SoundModeMapping.SOUND_CUSTOM2),
        CUSTOM3(8, SoundModeMapping.SOUND_CUSTOM3);

        final int index;
        final SoundModeMapping value;

        SoundMode9_Item(int index, SoundModeMapping value) {
            this.index = index;
            this.value = value;
        }

        public int getIndex() {
            return index;
        }

        public SoundModeMapping getMappingValue() {
            return value;
        }
    }

    /**
     * Direction codes passed to setSoundModeNextPage. Any other value leaves the page unchanged.
     */
    public final int clickLeft = 0;
    public final int clickRight = 1;
    /**
     * The number of mode slots per page. It must match the three mode buttons in the layout and
     * the three slots of SoundModeResources.
     */
    public final int DATA_PER_PAGE = 3;

    /** onUpdate. @param context 外部枠 @param appWidgetManager 外部枠 @param appWidgetIds 外部枠 */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onUpdate:");

        // Each system-driven refresh passes isModeChange true, so the shown page jumps to the one
        // that holds the device's current mode.
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId, true);
        }
    }

    /** onEnabled. @param context 外部枠 */
    @Override
    public void onEnabled(Context context) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onEnabled:");
        super.onEnabled(context);
    }

    /** onDisabled. @param context 外部枠 */
    @Override
    public void onDisabled(Context context) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onDisabled:");

        // The service is stopped only when the manager reports that no widget of the app is still
        // displayed. This covers the case where another widget type still needs it.
        WidgetUpdateManager wUM = WidgetUpdateManager.getInstance(context, DeviceManager.getInstance().getDeviceMmi());
        if (!wUM.isDisplayWidget()) {
            wUM.stopServiceConnectedDeviceManager();
        }
    }

    /** onReceive. @param context 外部枠 @param intent 外部枠 */
    @Override
    public void onReceive(Context context, Intent intent) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onReceive action:" + intent.getAction());

        // The base class first turns the standard widget broadcasts (update, enable, disable) into
        // the callbacks above. The switch below then handles only this widget's own button
        // actions.
        super.onReceive(context, intent);

        // A broadcast without an action throws NullPointerException here rather than falling to
        // the default case.
        switch (Objects.requireNonNull(intent.getAction())) {
            case BUTTON_SOUND_LEFT:
                setSoundModeNextPage(context, clickLeft);
                break;
            case BUTTON_SOUND_RIGHT:
                setSoundModeNextPage(context, clickRight);
                break;
            case BUTTON_SOUND_MODE1:
                // The three mode buttons map to slot positions 0, 1 and 2 within the current page,
                // not to fixed modes.
                setSoundMode(0);
                break;
            case BUTTON_SOUND_MODE2:
                setSoundMode(1);
                break;
            case BUTTON_SOUND_MODE3:
                setSoundMode(2);
                break;
            default:
                break;
        }
    }

    /** アップデートウィジェット. */
    public void updateAppWidget(Context context, AppWidgetManager appWidgetManager,
                         int appWidgetId, boolean isModeChange) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " updateAppWidget modeChange:" + isModeChange);

        // A fresh RemoteViews is built on every update, so each state the widget shows must be set
        // again below. Nothing from the previous render carries over.
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_sound_mode);

        WidgetUpdateManager wUM = WidgetUpdateManager.getInstance(MyApplication.getAppContext(), DeviceManager.getInstance().getDeviceMmi());
        DeviceMmi device = wUM.getDeviceMmi();
        // With no connected device, only the notice is shown. The code then still falls through to
        // button binding and the push to the widget.
        if(device == null) {
            displayNotice(views, context.getString(R.string.id_03032));
        } else {
            // The device's current sound setting. It picks the highlighted slot and, on a mode
            // change, the page to show.
            DeviceMmiConstants setting = wUM.getSoundMode().getValue();

            // サウンドページを設定.
            setSoundPages(wUM);

            // 全データ未取得時には更新処理を行わない.
            if(!wUM.isAllDataAcquired()) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " updateAppWidget: NOT UPDATE");
                // Even when no view is pushed, the current page is kept in step with the mode. A
                // later update that shows the widget then opens on the right page.
                if(isModeChange) {
                    // モード変化時は現在のモード設定から表示ページを取得する.
                    wUM.setCurrentSoundPage(wUM.getSoundPagesForMode(setting));
                }
                // This returns before registerButton and appWidgetManager.updateAppWidget, so the
                // widget keeps its previous look until all data has arrived.
                return;
            }

            // 音漏れ防止機能を持つモデルの場合
            if (Constants.hasLeakagePrevention(device.getModelId().getValue())) {
                // 音漏れ防止がONの場合は通知を表示する.
                Integer leakage = wUM.getLeakagePrevention().getValue();
                // The leakage value may still be null. The null check comes first, which prevents
                // a NullPointerException when the Integer is unboxed for the comparison.
                if(leakage != null && leakage  == DeviceMmiConstants.LEAKAGE_PREVENTION_SETTING_ON.getInt()) {
                    displayNotice(views, context.getString(R.string.id_03044));
                } else {
                    displayWidgetSoundMode(views, context, setting, isModeChange);
                }
            } else {
                displayWidgetSoundMode(views, context, setting, isModeChange);
            }
        }

        // Buttons are bound after either layout branch, so the arrows, mode buttons and notice tap
        // work whichever view is visible.
        registerButton(context, views, appWidgetId);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    /** 画面を通知タイプで表示する.
     *
     * @param views 表示ビュー
     * @param msg 通知メッセージ
     */
    private void displayNotice(RemoteViews views, String msg) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " displayNotice() ");

        // This hides the mode area and shows the notice area; displayWidgetSoundMode does the
        // reverse. Only one of the two should be visible at a time.
        views.setViewVisibility(R.id.soundModeSetting, View.GONE);
        views.setTextViewText(R.id.text_notice, msg);
        views.setViewVisibility(R.id.deviceNotice, View.VISIBLE);
    }

    /** ボタンを登録する. */
    private void registerButton(Context context, RemoteViews views, int appWidgetId) {
        // Set up the click listener
        WidgetUpdateManager wUM = WidgetUpdateManager.getInstance(MyApplication.getAppContext(), DeviceManager.getInstance().getDeviceMmi());
        // The notice view opens the app, and each of the five buttons sends its own action string
        // for this widget id back to onReceive.
        wUM.setStartAppButton(context, views, R.id.notice);
        wUM.setButtonSoundMode(context, views, appWidgetId, BUTTON_SOUND_LEFT, R.id.icon_arrow_sound_left);
        wUM.setButtonSoundMode(context, views, appWidgetId, BUTTON_SOUND_RIGHT, R.id.icon_arrow_sound_right);
        wUM.setButtonSoundMode(context, views, appWidgetId, BUTTON_SOUND_MODE1, R.id.icon_sound_mode1);
        wUM.setButtonSoundMode(context, views, appWidgetId, BUTTON_SOUND_MODE2, R.id.icon_sound_mode2);
        wUM.setButtonSoundMode(context, views, appWidgetId, BUTTON_SOUND_MODE3, R.id.icon_sound_mode3);
    }

    /** リストを作成する. @param wUM 外部枠 */
    private void setSoundPages(WidgetUpdateManager wUM) {
        List<WidgetUpdateManager.SoundModeResources> list = new ArrayList<>();

        // サウンドモード：全データ.
        List<SoundModeMapping> mList = wUM.getSoundDataList();

        // 3データを1ページとする
        int pageCount =(int) Math.ceil(mList.size() / (double) DATA_PER_PAGE);
        // pageCount is the list size divided by three, rounded up. For example, 7 modes give
        // ceil(7 / 3.0) = 3 pages holding modes 0-2, 3-5 and 6. An empty list gives 0 pages and an
        // empty page list.
        for(int i = 0; i < pageCount; i++) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setSoundPages: list.size() " + mList.size() + " pageCount:" + pageCount + " i:" + i);
            // For every i below pageCount, i * 3 is below the size, so the first slot of each page
            // is always filled. Only the second and third slots can be null, and then only on the
            // last page.
            SoundModeMapping first = mList.get(i * DATA_PER_PAGE);
            SoundModeMapping second = null;
            SoundModeMapping third = null;
            if((i * DATA_PER_PAGE + 1) < mList.size()) {
                second = mList.get(i * DATA_PER_PAGE + 1);
            }
            if((i * DATA_PER_PAGE + 2) < mList.size()) {
                third = mList.get(i * DATA_PER_PAGE + 2);
            }
            WidgetUpdateManager.SoundModeResources soundPage = new WidgetUpdateManager.SoundModeResources(first, second, third);
            list.add(soundPage);
        }
        // The page list is rebuilt and replaced on every update, so it follows any change in the
        // manager's mode list. The stored current page index is not adjusted here.
        wUM.setSoundPages(list);
    }

    /** ウィジェットを表示する. @param views 外部枠 @param context 外部枠 @param isModeChange 外部枠 */
    private void displayWidgetSoundMode(RemoteViews views, Context context, DeviceMmiConstants savingSetting, boolean isModeChange) {
        WidgetUpdateManager wUM = WidgetUpdateManager.getInstance(MyApplication.getAppContext(), DeviceManager.getInstance().getDeviceMmi());
        List<WidgetUpdateManager.SoundModeResources> list = wUM.getSoundPages();

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " displayWidgetSoundMode setting:" + savingSetting + " getSoundPages(): " + wUM.getSoundPages());

        // 2. 選択ページを取得.
        int currentPage;
        // When isModeChange is true, the page that holds the device's current setting is shown and
        // stored. Otherwise the page the user reached with the arrows is kept.
        if (!isModeChange) {
            currentPage = wUM.getCurrentSoundPage();
        } else {
            currentPage = wUM.getSoundPagesForMode(savingSetting);
            wUM.setCurrentSoundPage(currentPage);
        }

        // This indexes the page list directly with the chosen page number, so that number must lie
        // between 0 and the last page.
        WidgetUpdateManager.SoundModeResources resources = wUM.getSoundPages().get(currentPage);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " displayWidgetSoundMode currentPage(): " + currentPage + " resources:" + resources);

        if(resources == null) {
            return;
        }

        // 3. ページ移送ボタンの設定.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " displayWidgetSoundMode list.size(): " + list.size() + " wUM.getCurrentSoundPage():" + wUM.getCurrentSoundPage());
        // The first page hides only the left arrow and the last page hides only the right one. The
        // first-page test is checked first, so a single page shows the right arrow.
        if(wUM.getCurrentSoundPage() == 0) {
            views.setViewVisibility(R.id.icon_arrow_sound_left, View.INVISIBLE);
            views.setViewVisibility(R.id.icon_arrow_sound_right, View.VISIBLE);
        } else if((list.size() - 1) == wUM.getCurrentSoundPage()) {
            views.setViewVisibility(R.id.icon_arrow_sound_left, View.VISIBLE);
            views.setViewVisibility(R.id.icon_arrow_sound_right, View.INVISIBLE);
        } else {
            views.setViewVisibility(R.id.icon_arrow_sound_left, View.VISIBLE);
            views.setViewVisibility(R.id.icon_arrow_sound_right, View.VISIBLE);
        }

        // 4. 対応モードのイメージ
        if (resources.getSoundMode1().settingId == savingSetting) {
            views.setImageViewResource(R.id.back_sound_mode1, R.drawable.base_selected_104px);
            views.setImageViewResource(R.id.image_sound_mode1, resources.getSoundMode1().getSelectedResourceId());
        } else {
            views.setImageViewResource(R.id.back_sound_mode1, R.drawable.base_unselected_104px);
            views.setImageViewResource(R.id.image_sound_mode1, resources.getSoundMode1().getResourceId());
        }
        views.setTextViewText(R.id.text_sound_mode1, context.getString(resources.getSoundMode1().getTextId()));

        // 5. 対応モードのイメージ
        if (resources.getSoundMode2() == null) {
            views.setViewVisibility(R.id.layout_sound_mode2, View.INVISIBLE);
        } else {
            views.setViewVisibility(R.id.layout_sound_mode2, View.VISIBLE);

            if (resources.getSoundMode2().settingId == savingSetting) {
                views.setImageViewResource(R.id.back_sound_mode2, R.drawable.base_selected_104px);
                views.setImageViewResource(R.id.image_sound_mode2, resources.getSoundMode2().getSelectedResourceId());
            } else {
                views.setImageViewResource(R.id.back_sound_mode2, R.drawable.base_unselected_104px);
                views.setImageViewResource(R.id.image_sound_mode2, resources.getSoundMode2().getResourceId());
            }
            views.setTextViewText(R.id.text_sound_mode2, context.getString(resources.getSoundMode2().getTextId()));
        }

        // 6. 対応モードのイメージ
        if (resources.getSoundMode3() == null) {
            views.setViewVisibility(R.id.layout_sound_mode3, View.INVISIBLE);
        } else {
            views.setViewVisibility(R.id.layout_sound_mode3, View.VISIBLE);
            if (resources.getSoundMode3().settingId == savingSetting) {
                views.setImageViewResource(R.id.back_sound_mode3, R.drawable.base_selected_104px);
                views.setImageViewResource(R.id.image_sound_mode3, resources.getSoundMode3().getSelectedResourceId());
            } else {
                views.setImageViewResource(R.id.back_sound_mode3, R.drawable.base_unselected_104px);
                views.setImageViewResource(R.id.image_sound_mode3, resources.getSoundMode3().getResourceId());
            }
            views.setTextViewText(R.id.text_sound_mode3, context.getString(resources.getSoundMode3().getTextId()));
        }
        // The mode area is turned on only after a page is fully drawn. The null-resources return
        // above leaves both areas as they were in the fresh views.
        views.setViewVisibility(R.id.soundModeSetting, View.VISIBLE);
        views.setViewVisibility(R.id.deviceNotice, View.GONE);
    }

    /** サウンドモード. @param position 外部枠 */
    public void setSoundMode(int position) {
        // The tap is ignored when no device is connected, so nothing is sent to a missing device.
        WidgetUpdateManager wUM = WidgetUpdateManager.getInstance(MyApplication.getAppContext(), DeviceManager.getInstance().getDeviceMmi());
        if(wUM.getDeviceMmi() == null) {
            return;
        }

        int currentPage = wUM.getCurrentSoundPage();
        DeviceMmi device = wUM.getDeviceMmi();

        // The slot is resolved against the page stored in the manager, which is the page last
        // drawn. A tap therefore sets the mode under the button the user saw.
        WidgetUpdateManager.SoundModeResources resources = wUM.getSoundPages().get(currentPage);
        DeviceMmiConstants setting = resources.getSoundMode(position).settingId;
        // Modes whose setting is null are not sent to the device. A tap on them only logs nothing
        // and returns.
        if(setting != null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " setSoundMode setting: " + setting);
            device.setSoundMode(setting);
        }
    }

    /**
     * 表示ページを遷移する.
     * @param click 0:左, 1:右
     */
    private void setSoundModeNextPage(Context context, int click) {
        WidgetUpdateManager wUM = WidgetUpdateManager.getInstance(MyApplication.getAppContext(), DeviceManager.getInstance().getDeviceMmi());
        // 1. インスタンス保持変数の選択ページを取得.
        int currentPage = wUM.getCurrentSoundPage();
        List<WidgetUpdateManager.SoundModeResources> list = wUM.getSoundPages();

        // The page index is clamped to the valid range, so a tap on the first or last page leaves
        // it unchanged. For example, with 3 pages and page 2 current, a right tap keeps page 2.
        if (click == clickLeft) {
            if (currentPage > 0) {
                wUM.setCurrentSoundPage(currentPage - 1);
            }
        } else if (clickRight == click) {
            if (currentPage < list.size() - 1) {
                wUM.setCurrentSoundPage(currentPage + 1);
            }
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setSoundModeNextPage() this.currentPage : " + currentPage + " list.size() :" + list.size());

        // 表示更新.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, WidgetSoundMode.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId, false);
        }
    }
}
