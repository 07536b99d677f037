/*
 * Brings the app to the foreground when it receives the tech connect notice action; any other
 * action is ignored. It looks for one of the app's own tasks whose top activity is in this package
 * and moves that task to the front. If none is found, it starts SplashActivity as a launcher entry
 * in a new task.
 */
package com.zennolor.audioconnect.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zennolor.audioconnect.MyApplication;
import com.zennolor.audioconnect.ui.view.SplashActivity;

import java.util.List;

public class ConnectNoticeReceiver extends BroadcastReceiver {

	public final static String ACTION_TECH_CONNECT_NOTICE = "ACTION_TECH_CONNECT_NOTICE";
	public final static String ACTION_PANA_CONNECT_NOTICE = "ACTION_PANA_CONNECT_NOTICE";
	/**
	 * Taken from the application at construction and used instead of the context passed to
	 * onReceive.
	 */
	private Context mContext;

	public ConnectNoticeReceiver() {
		mContext = MyApplication.getAppContext();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION_TECH_CONNECT_NOTICE.equals(intent.getAction())) {
			moveTaskToFront();
		}
	}

	private void moveTaskToFront() {
		int mTaskId = getMyAppId();
		if (mTaskId >= 0) {
			final ActivityManager mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
			// MOVE_TASK_WITH_HOME places the home screen behind the task, so leaving it returns
			// home.
			mActivityManager.moveTaskToFront(mTaskId, ActivityManager.MOVE_TASK_WITH_HOME);
		}else{
			Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
			notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			notificationIntent.setClassName(mContext.getApplicationContext().getPackageName(),	SplashActivity.class.getName());
	
			// NEW_TASK is needed because the application context is not an activity.
			notificationIntent.setFlags(	Intent.FLAG_ACTIVITY_NEW_TASK	| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			mContext.startActivity(notificationIntent);

		}
	}

	/**
	 * Returns the id of the first matching task, or -1 when no task's top activity belongs to this
	 * package.
	 */
	private int getMyAppId() {

		final ActivityManager mActivityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.AppTask> partDetailList = mActivityManager.getAppTasks();
		ComponentName component=null;
		String packageName=null;

		for (int i = 0; i < partDetailList.size(); i++) {
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	        	ActivityManager.AppTask t = partDetailList.get(i);
	            component = t.getTaskInfo().topActivity;
			} else {
				// Before M, the top activity comes from the first i+1 running tasks, using entry
				// i, or null if fewer are returned.
				List<ActivityManager.RunningTaskInfo> executingActivities = mActivityManager.getRunningTasks(i + 1);
	            component = executingActivities.size() > i ? executingActivities.get(i).topActivity : null;
			}

	        if (component == null) {
	            continue;
	        }
	        packageName = component.getPackageName();
	        if (packageName.equals(mContext.getPackageName()) == true) {
	            ActivityManager.AppTask t = partDetailList.get(i);
	            // The id always comes from the AppTask at the same index, even when the component
	            // was found through getRunningTasks.
	            return t.getTaskInfo().id;
            }
        }

		return -1;
	}}
