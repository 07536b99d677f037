/*
 * Drives a home-screen widget that shows the battery levels of the device tracked by
 * `DeviceManager`, read through the `WidgetUpdateManager` singleton. `onUpdate` redraws every
 * widget id through `updateAppWidget`. That method shows the disconnected panel when there is no
 * `DeviceMmi`. It leaves the widget as it is while `isAllDataAcquired()` is false. Otherwise it
 * passes the left, right and cradle levels and the charging flag to a renderer that picks the TWS
 * layout or the single-headphone layout. `onDisabled` stops the device service only when the
 * manager reports the widget is no longer displayed.
 */
package com.zennolor.audioconnect.zui;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.zennolor.audioconnect.MyApplication;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.data.DesignResources;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.WidgetUpdateManager;
import com.zennolor.audioconnect.util.MyLogger;

public class WidgetBatteryStatus extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onUpdate:");
        // Each widget instance is rebuilt separately, all from the same manager state.
        for (int appWidgetId : appWidgetIds) {
            updateAppWidget(context, appWidgetManager, appWidgetId);
        }
    }

    @Override
    public void onEnabled(Context context) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onEnabled:");
        super.onEnabled(context);
    }

    @Override
    public void onDisabled(Context context) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onDisabled:");

        // The manager is fetched with the `DeviceMmi` that `DeviceManager` currently holds.
        WidgetUpdateManager mgr = WidgetUpdateManager.getInstance(context, DeviceManager.getInstance().getDeviceMmi());
        if(!mgr.isDisplayWidget()) {
            // If the WidgetBatteryStatus is displaying on Home screen, the corresponding service is kept.
            mgr.stopServiceConnectedDeviceManager();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onReceive action:" + intent.getAction());
        super.onReceive(context, intent);
    }

    public void updateAppWidget(Context context, AppWidgetManager appWidgetManager,int appWidgetId) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " updateAppWidget:");
        // A fresh `RemoteViews` is built on every call, so each displayed state must set its own
        // visibilities. The disconnected and battery paths each set all three panels.
        WidgetUpdateManager mgr = WidgetUpdateManager.getInstance(context, DeviceManager.getInstance().getDeviceMmi());
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout_battery_status);

        DeviceMmi deviceMmi = mgr.getDeviceMmi();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " updateAppWidget: deviceMmi " + deviceMmi);
        if (deviceMmi == null) {
            displayWidgetDisconnect(views);
        } else {
            // Returning here skips `updateAppWidget`, so the widget keeps whatever it last showed
            // and no click target is reapplied.
            if (!mgr.isAllDataAcquired()) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " updateAppWidget: NOT UPDATE");
                return;
            }

            // Each level is null when its holder is missing. The `Integer` values go on to
            // `refreshBattery`, which shows "--" for null.
            Integer batteryL = mgr.getBatteryL() != null ? mgr.getBatteryL().getValue() : null;
            Integer batteryR = mgr.getBatteryR() != null ? mgr.getBatteryR().getValue() : null;
            Integer batteryC = mgr.getBatteryC() != null ? mgr.getBatteryC().getValue() : null;
            // Charging is true only when the holder exists and its value is exactly `TRUE`; a null
            // value counts as false.
            boolean isCharging = mgr.getIsCharging() != null && Boolean.TRUE.equals(mgr.getIsCharging().getValue());
            displayWidgetBatteryStatus(views, deviceMmi, batteryL, batteryR, batteryC, isCharging);
        }

        // The click target on the background is attached on both the disconnected and the
        // connected paths.
        mgr.setStartAppButton(context, views, R.id.backgroundBatteryStatus);
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    private void displayWidgetDisconnect(RemoteViews views) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " displayWidgetDisconnect() ");
        views.setViewVisibility(R.id.batteryInformation, View.GONE);
        views.setViewVisibility(R.id.batteryInformationOvh, View.GONE);
        views.setViewVisibility(R.id.disconnectBatteryStatus, View.VISIBLE);
    }

    private void displayWidgetBatteryStatus(RemoteViews views, DeviceMmi deviceMmi,
                                            Integer batteryL, Integer batteryR, Integer batteryC, boolean isCharging) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName()
                + " displayWidgetDisconnect() batteryL:" + batteryL + " batteryR:" + batteryR + " batteryC:" + batteryC);

        String bdAddress = DeviceManager.getInstance().getDeviceMmiBDAddress();
        DeviceMmiConstants modelId = deviceMmi.getModelId().getValue();

        // Returning here leaves the new `RemoteViews` without any of the visibility or image
        // settings below, yet the caller still pushes it to the widget.
        if(bdAddress == null || modelId == null) {
            return;
        }

        String stBatteryL = refreshBattery(deviceMmi, batteryL);
        String stBatteryR = refreshBattery(deviceMmi, batteryR);

        DataStore dataStore = new DataStore(MyApplication.getAppContext());
        // The stored colour for this address, together with the model type, chooses the image set
        // for the left, right and cradle parts.
        Constants.DeviceColor color = dataStore.getColor(bdAddress);
        DesignResources.PartsLeftRightCradle partsLeftRightCradle =
                DesignResources.getPartsMainModelDesignLRC(
                        Constants.getModelType(modelId), color);

        // TWS models show separate left and right earphones, each with its own icon and text, plus
        // an optional cradle. Other models show one headphone image using the left value.
        if (Constants.isTws(modelId)) {
            views.setImageViewResource(R.id.earphoneImageL, partsLeftRightCradle.left);
            views.setImageViewResource(R.id.earphoneImageR, partsLeftRightCradle.right);
            views.setImageViewResource(R.id.batteryImageL, DesignResources.getBatteryIcon(batteryL, isCharging));
            views.setImageViewResource(R.id.batteryImageR, DesignResources.getBatteryIcon(batteryR, isCharging));
            views.setTextViewText(R.id.battery_l_text, stBatteryL);
            views.setTextViewText(R.id.battery_r_text, stBatteryR);

            // A cradle resource of 0 means the model has no cradle image, so the cradle layout is
            // hidden.
            if (partsLeftRightCradle.cradle != 0) {
                // A value of 255 shows "--" and any other value shows as a percentage, for example
                // 80 gives "80%".
                String stBatteryC = batteryC.intValue() != 255 ? batteryC + "%" : "--";
                views.setImageViewResource(R.id.earphoneImageC, partsLeftRightCradle.cradle);
                views.setImageViewResource(R.id.batteryImageC, DesignResources.getBatteryIconCradle(batteryC));
                views.setTextViewText(R.id.battery_c_text, stBatteryC);

                views.setViewVisibility(R.id.layoutCradle, View.VISIBLE);
            } else {
                views.setViewVisibility(R.id.layoutCradle, View.GONE);
            }

            views.setViewVisibility(R.id.batteryInformation, View.VISIBLE);
            views.setViewVisibility(R.id.batteryInformationOvh, View.GONE);
        } else {
            // headphoneImage
            views.setImageViewResource(R.id.headphoneImage, partsLeftRightCradle.left);
            views.setImageViewResource(R.id.batteryImage, DesignResources.getBatteryIcon(batteryL, isCharging));
            views.setTextViewText(R.id.battery_text, stBatteryL);

            views.setViewVisibility(R.id.batteryInformation, View.GONE);
            views.setViewVisibility(R.id.batteryInformationOvh, View.VISIBLE);
        }
        // Hidden on both branches, so a reconnect after the disconnected state clears that panel.
        views.setViewVisibility(R.id.disconnectBatteryStatus, View.GONE);

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName()
                + " displayWidgetBatteryStatus() stBatteryL:" + stBatteryL + " stBatteryR:" + stBatteryR);
    }


    /**
     * Turns a level into display text. Null or -1 give "--", and any other value gets a "%"
     * suffix. When `Constants.isMainBatteryRound` accepts the model ID and firmware version, any
     * value above 90 is shown as 100. For example, 93 gives "100%", while 90 gives "90%". The
     * rounding is applied to every value passed in, including the right earphone's.
     */
    private String refreshBattery(DeviceMmi deviceMmi, Integer currentValue) {
        if (currentValue == null) {
            return "--";
        }
        if (currentValue.equals(Integer.valueOf(-1))) {
            return "--";
        }

        // Unboxing is safe here because null has already returned.
        int mainBattery = currentValue;
        // Round battery level 100%
        if (deviceMmi != null && deviceMmi.getModelId() != null
                &&deviceMmi.getFwVersion() != null
                && Constants.isMainBatteryRound(deviceMmi.getModelId().getValue(), deviceMmi.getFwVersion().getValue())
                && mainBattery > 90) {
            mainBattery = 100;
        }
        return mainBattery +  "%";
    }
}
