/*
 * Tracks activity lifecycle events to tell whether the app is visible, and defers screen changes
 * requested while it is not. The counters move only as these callbacks are delivered: created and
 * destroyed feed activityCnt, started and stopped feed numForeground, and resumed and paused set
 * isMostForeground. startActivityOnAsync launches an intent at once when an activity is started;
 * otherwise it stores the intent in the shared static triedToMoveIntent and updates the DataStore
 * view state to match its target. moveToCalledActivityOnBackground later launches that stored
 * intent and clears it. When a destroy brings activityCnt to zero, the fail safe is removed and
 * DataStore outputs its data.
 */
package com.zennolor.audioconnect.util;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zennolor.audioconnect.MyApplication;
import com.zennolor.audioconnect.lorvevel.zui.view.MainActivityZui;
import com.zennolor.audioconnect.lorvevel.zui.view.SelectDeviceActivityZui;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.ui.manager.StartupViewManager;
import com.zennolor.audioconnect.ui.manager.ViewState;
import com.zennolor.audioconnect.zui.view.WelcomeActivityZui;

public class MyLifecycleHandler extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Count of created minus destroyed activities; reaching zero in onActivityDestroyed triggers
     * the cleanup there.
     */
    private int activityCnt = 0;
    /**
     * Count of started minus stopped activities. When switching from activity A to B, B starts
     * before A stops, so the count goes 1, then 2, then 1, and isAppOnDisplay stays true
     * throughout.
     */
    private int numForeground = 0;
    /**
     * True only between a resume and the next pause. During that same A-to-B switch, A pauses
     * before B resumes, so isAppForeground briefly returns false.
     */
    private boolean isMostForeground = false;
    /**
     * Static, so every instance of this class sees the same pending intent; only the latest one is
     * kept.
     */
    private static Intent triedToMoveIntent = null;
    /**
     * Read during construction, so the application context must already be available when this
     * object is built; DataStore is built from it immediately after.
     */
    private Context mContext = MyApplication.getAppContext();
    private DataStore dataStore = new DataStore(mContext);
    /**
     * Most recently resumed activity; it changes only on the next resume, so getTopActivity may
     * return an activity that has since paused.
     */
    private Activity mActivity;
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityCnt++;
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "MyLifecycleHandler onActivityCreated: activityCnt changed to " + activityCnt);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MyLifecycleHandler onActivityCreated:");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MyLifecycleHandler onActivitySaveInstanceState:");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        numForeground++;
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "MyLifecycleHandler onActivityStarted: numForeground changed to " + numForeground);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        isMostForeground = true;
        mActivity = activity;
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MyLifecycleHandler onActivityResumed:");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        isMostForeground = false;
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MyLifecycleHandler onActivityPaused:");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        numForeground--;
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "MyLifecycleHandler onActivityStopped: numForeground changed to " + numForeground);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityCnt--;
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "MyLifecycleHandler onActivityDestroyed: activityCnt changed to " + activityCnt);

        // Zero means every created activity has been destroyed; a new StartupViewManager removes
        // the fail safe, then DataStore outputs all its logged data.
        if (activityCnt == 0) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    "MyLifecycleHandler onActivityDestroyed: tried to remove fail safe.");
            StartupViewManager startupViewManager = new StartupViewManager();
            startupViewManager.removeFailSafe();
            dataStore.outputLogAllData();
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MyLifecycleHandler onActivityDestroyed:");
    }

    public boolean isAppForeground(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "MyLifecycleHandler isAppForeground: this app was " + isMostForeground);

        return isMostForeground;
    }

    public boolean isAppOnDisplay(){
        // Any activity that has started but not stopped counts as on display, even if it is not
        // resumed.
        if(numForeground >= 1){
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    "MyLifecycleHandler isAppOnDisplay: this app was foreground.");

            return true;
        }else{
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    "MyLifecycleHandler isAppOnDisplay: this app was background.");

            return false;
        }

    }

    public void setTriedToMoveIntent(Intent triedToMoveNextIntent) {
        triedToMoveIntent = triedToMoveNextIntent;
    }

    public Intent getTriedToMoveIntent() {
        return triedToMoveIntent;
    }

    public void clearMyLifecycleHandlerState(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "MyLifecycleHandler clearMyLifecycleHandlerState: was called.");

        setTriedToMoveIntent(null);
    }

    public boolean moveToCalledActivityOnBackground() {
        if(triedToMoveIntent == null){
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    "MyLifecycleHandler moveToCalledActivityOnBackground: triedToMoveIntent was null, so could not move to activity called on this app background.");

            return false;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                        "MyLifecycleHandler moveToCalledActivityOnBackground: this app became foreground, so "
                + triedToMoveIntent + " stacked on background was launched.");

        // setFlags replaces any flags already set on the intent. NEW_TASK is needed because the
        // launch goes through the application context, not an activity, and CLEAR_TASK combined
        // with it makes the target the root of a fresh task.
        triedToMoveIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(triedToMoveIntent);
        // Clearing the intent afterwards means a second call returns false instead of relaunching
        // the same intent.
        clearMyLifecycleHandlerState();
        return true;
    }

    public void startActivityOnAsync(Intent nextIntent, Activity activity){
        // Both a started activity and a non-null launcher are required; otherwise the intent is
        // stored, replacing any earlier pending one, until moveToCalledActivityOnBackground runs.
        if(numForeground > 0 && activity != null){
            activity.startActivity(nextIntent);
        }else{
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    "MyLifecycleHandler startActivityOnAsync: this app was not foreground, so " + nextIntent
                            + " was stacked until this app will become foreground.");

            setTriedToMoveIntent(nextIntent);
            // Updates the view state now, so the stored state already matches the screen the app
            // will open once it returns to the foreground.
            changeViewStateInForeground();
        }
    }

    private void changeViewStateInForeground() {
        if (triedToMoveIntent != null) {
            // Only explicit intents carry a component; an intent without one leaves the view state
            // unchanged. Example: an intent aimed at MainActivityZui sets STATE_CONNECT_DEVICE.
            ComponentName componentName = triedToMoveIntent.getComponent();
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    "MyLifecycleHandler changeViewStateInForeground: component of intent was :" + componentName);
            if (componentName != null) {
                String activityName = componentName.getClassName();
                if (SelectDeviceActivityZui.class.getName().equals(activityName)) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                            "MyLifecycleHandler changeViewStateInForeground: componentName of intent was :" + activityName
                                    + " , so ViewState changed to STATE_SELECT_DEVICE.");

                    dataStore.setViewState(ViewState.ViewStateEnum.STATE_SELECT_DEVICE);
                } else if (MainActivityZui.class.getName().equals(activityName)) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                            "MyLifecycleHandler changeViewStateInForeground: componentName of intent was :" + activityName
                                    + " , so ViewState changed to STATE_CONNECT_DEVICE.");

                    dataStore.setViewState(ViewState.ViewStateEnum.STATE_CONNECT_DEVICE);
                } else if (WelcomeActivityZui.class.getName().equals(activityName)) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                            "MyLifecycleHandler changeViewStateInForeground: componentName of intent was :" + activityName
                                    + " , so ViewState changed to STATE_INIT_SETTING.");

                    dataStore.setViewState(ViewState.ViewStateEnum.STATE_INIT_SETTING);
                } else {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                            "MyLifecycleHandler changeViewStateInForeground: componentName of intent was :" + activityName
                                    + " , so need not to change to new ViewState.");
                }
            }
        }
    }

    public String getBDAddressInIntent() {
        if(triedToMoveIntent == null){
            return null;
        }
        // Returns null either when nothing is pending or when the pending intent has no
        // DEVICE_ADDRESS extra.
        return triedToMoveIntent.getStringExtra("DEVICE_ADDRESS");
    }

    public int getActivityCnt(){

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "MyLifecycleHandler getActivityCnt: return was " + activityCnt);

        return activityCnt;
    }

    public Activity getTopActivity() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "MyLifecycleHandler getTopActivity: return was " + mActivity);

        return mActivity;
    }
}
