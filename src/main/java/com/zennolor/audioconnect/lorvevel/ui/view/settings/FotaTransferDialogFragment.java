/*
 * Shows a dialog that cannot be dismissed while a firmware, voice-language or voice-trigger
 * transfer to a Bluetooth audio device is shown in progress, then waits for the device to apply
 * the update and reconnect. The caller sets the DeviceMmi, the transfer type and the isUpdateEnd
 * LiveData before showing it. During the transfer phase, setProgress scales a 0–100 count onto the
 * lower part of the bar and re-arms a stall fail-safe. createCheckFotaUpdate then switches to the
 * update phase: it starts a self-posted one-second run() tick that fills the rest of the bar and
 * shows elapsed time, and it registers an A2DP listener. When the device reconnects, LiveData
 * observers on a fresh DeviceMmi wait for its data and then post true to isUpdateEnd; if the tick
 * count runs out first, the host activity is sent back to device selection.
 */
package com.zennolor.audioconnect.lorvevel.ui.view.settings;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.zennolor.audioconnect.MyApplication;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.zui.view.MainActivityZui;
import com.zennolor.audioconnect.lorvevel.zui.view.SelectDeviceActivityZui;
import com.zennolor.audioconnect.lorvevel.zui.view.settings.SettingBaseActivityZui;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.GPSManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.receiver.BluetoothStateReceiver;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.ui.view.InformationListActivity;
import com.zennolor.audioconnect.util.BluetoothDeviceInfo;
import com.zennolor.audioconnect.util.CommonUtil;
import com.zennolor.audioconnect.util.MyLifecycleHandler;
import com.zennolor.audioconnect.util.MyLogger;
import com.zennolor.audioconnect.zui.view.WelcomeActivityZui;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

/**
 * Implements Runnable so that the fragment itself is the task posted on handler for each
 * one-second tick of the update phase.
 */
public class FotaTransferDialogFragment extends DialogFragment implements Runnable {
	/**
	 * Built in onCreateDialog and set to null in onDestroy, which is why the progress paths check
	 * it before drawing.
	 */
	private Dialog dialog = null;

	private MyApplication myApp;
	private DataStore dataStore;
	/**
	 * Stays null through the transfer phase and is assigned by setBtA2dpListener. onDestroy treats
	 * a non-null value as meaning the update phase had begun.
	 */
	private BluetoothStateReceiver.BluetoothA2dpListener btA2dpListener;
	/**
	 * Supplied by the caller through setIsUpdateEnd. checkTheUpdateEnd posts true to it on
	 * success, so it must be set before the device reconnects.
	 */
	private MutableLiveData<Boolean> isUpdateEnd;
	private DeviceMmi deviceMmi;

	/**
	 * Stall fail-safe. setProgress re-arms it on every visible change, so it fires only after
	 * FOTA_TRANSFER_FAIL_SAFE_TIME passes with no change.
	 */
	private Handler fotaTransferFailSafeHandler;
	private Runnable fotaTransferFailSafeRunnable;
	private MyLifecycleHandler myLifecycleHandler;

	/**
	 * Second-stage fail-safe, armed only by setCancelFotaFailSafe after the stall fail-safe has
	 * requested a cancel.
	 */
	private Handler fotaCancelFailSafeHandler;
	private Runnable fotaCancelFailSafeRunnable;

	/**
	 * Share of the bar given to the transfer phase. The update-phase tick fills the rest, so for
	 * firmware the transfer covers 0–90 and the tick covers 90–100.
	 */
	private static final int VOICE_TRANSFER_THRESHOLD = 80;
	private static final int FIRMWARE_TRANSFER_THRESHOLD = 90;
	private static final int PROGRESS_MAX_VALUE = 100;

	/**
	 * Picked in onActivityCreated from transferType and left at 0 for NONE. setProgress,
	 * createCheckFotaUpdate and getIsUpdating all scale or compare against it.
	 */
	private int TRANSFER_THRESHOLD;

	private Constants.TransferType transferType;

	private TextView dialogTitle;
	private TextView progressText;
	private ProgressBar progressBar;
	private TextView progressMessageText;
	private TextView timerText;
	/**
	 * Number of ticks per one-percent step in the update phase, computed by createCheckFotaUpdate.
	 */
	private int progressUpdateSec = 0;
	private int progressVal = 0;
	private int lastProgressVal = 0;
	private Handler handler;
	private Runnable runnable;
	/**
	 * Zero means the transfer phase. A non-zero value, the timeout in seconds, makes setProgress
	 * ignore input and turns a second createCheckFotaUpdate call into a no-op.
	 */
	private int maxLoops = 0;
	private int loopCnt = 0;
	/**
	 * Set when the update phase starts. run() subtracts it from the current time to draw the
	 * elapsed timer.
	 */
	private long startTime;


	//  Standby after FOTA process cancellation time(ms)
	private static final int FOTA_CANCEL_FAIL_SAFE_TIME = 5000;
	/**
	 * 180000 ms, that is three minutes without a visible progress change.
	 */
	private static final int FOTA_TRANSFER_FAIL_SAFE_TIME = 180000;

	private boolean isTwsSingleMode = false;

	private static final int TIME_OUT_OBSERVE_MILLI_SECONDS = 1000;
	/**
	 * Voice-language transfers start the bar at 1 rather than 0, and setProgress keeps that
	 * offset.
	 */
	private static final int VOICE_LANGUAGE_PROGRESS_START_VALUE = 1;

	//	Timer display format
	private static final String TIMER_FORMAT = "%02d:%02d:%02d";
	// Newline character
	private static final String NEW_LINE_CHARACTER = System.getProperty("line.separator");
	// Percentage
	private static final String PERCENTAGE_STR_VAL = "%";

	/**
	 * The handler is bound to the main looper, so each run() tick and its view updates happen on
	 * the UI thread. transferType stays NONE until setTransferType is called.
	 */
	public FotaTransferDialogFragment() {
		super();

		this.dialog = null;
		this.handler = new Handler(Looper.getMainLooper());
		this.transferType = Constants.TransferType.NONE;

		this.myApp = (MyApplication)MyApplication.getAppContext();
	}

	/**
	 * Returns a bare instance. setDeviceMmi, setTransferType and setIsUpdateEnd must follow before
	 * the dialog is shown, because onActivityCreated reads deviceMmi and transferType.
	 */
	public static FotaTransferDialogFragment newInstance() {

		FotaTransferDialogFragment f = new FotaTransferDialogFragment();
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateDialog:");

		// The host is cast to BaseActivity, so it must be one. With no activity attached, the
		// method returns a null dialog.
		BaseActivity activity = (BaseActivity) getActivity();
		if (activity != null) {
			dialog = new Dialog(activity);
		}
		// Outside test mode, back presses and outside touches cannot close the dialog
		// mid-transfer.
		if (!Constants.isTestMode()) {
			setCancelable(false);
		}

		return dialog;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onActivityCreated:");
		super.onActivityCreated(savedInstanceState);

		// The layout and every view reference are set up here. setProgress and
		// createCheckFotaUpdate draw into these views, so they rely on this method having run.
		dialog.setContentView(R.layout.fragment_fota_transfer_dialog);

		dataStore = new DataStore(getActivity());

		myLifecycleHandler = myApp.getMyLifecycleHandler();

		Window dialogWin = dialog.getWindow();
		if (dialogWin != null) {
			// Sizes the window to 90% of the screen in each direction. For example, a 1080×2340
			// display gives 972×2106 after intValue truncation.
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
			BigDecimal displayWidth = new BigDecimal(displayMetrics.widthPixels);
			BigDecimal displayHeight = new BigDecimal(displayMetrics.heightPixels);
			BigDecimal widthRatio = new BigDecimal(0.9);
			BigDecimal heightRatio = new BigDecimal(0.9);
			params.width = displayWidth.multiply(widthRatio).intValue();
			params.height = displayHeight.multiply(heightRatio).intValue();
			dialogWin.setAttributes(params);
		}
		dialogTitle = (TextView) dialog.findViewById(R.id.dialogTitle);
		progressText = (TextView) dialog.findViewById(R.id.progressText);
		progressBar = (ProgressBar) dialog.findViewById(R.id.progressBar);
		progressMessageText = (TextView) dialog.findViewById(R.id.fotaInformationText);
		timerText = (TextView) dialog.findViewById(R.id.timerText);

		progressBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(),R.color.progress_bar_color)));

		setDialogTitle();
		setTransferMessage();
		progressBar.setMax(PROGRESS_MAX_VALUE);


		// Chooses the scale for the transfer phase. VOICE_LANGUAGE also seeds both progress values
		// with 1, so that the first setProgress result of 1 is not counted as a change.
		if(Constants.TransferType.FIRMWARE.equals(transferType)) {
			TRANSFER_THRESHOLD = FIRMWARE_TRANSFER_THRESHOLD;
		} else if(Constants.TransferType.VOICE_LANGUAGE.equals(transferType)) {
			TRANSFER_THRESHOLD = VOICE_TRANSFER_THRESHOLD;
			progressVal = VOICE_LANGUAGE_PROGRESS_START_VALUE;
			lastProgressVal = VOICE_LANGUAGE_PROGRESS_START_VALUE;
		} else if(Constants.TransferType.VOICE_TRIGGER.equals(transferType)) {
			TRANSFER_THRESHOLD = VOICE_TRANSFER_THRESHOLD;
		}
		// Draws the starting value: 0, or 1 for a voice-language transfer.
		setProgressView();
	}

	@Override
	public void onStart() {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStart:");
		super.onStart();
	}

	@Override
	public void onResume() {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume:");
		super.onResume();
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

		// Setting the dialog to null makes the progress paths skip drawing if a callback arrives
		// late.
		if(dialog != null) {
			dialog = null;
		}
		if(getActivity() instanceof WelcomeActivityZui) {
			((WelcomeActivityZui) getActivity()).setActionBar();
		}

		// Cancels both fail-safes so that neither fires after the fragment is gone, when
		// getActivity would return null.
		if(fotaTransferFailSafeHandler != null) {
			MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] FotaTransferDialogFragment [method] ] onDestroy() fotaTransferFailSafeHandler stop");
			fotaTransferFailSafeHandler.removeCallbacks(fotaTransferFailSafeRunnable);
			fotaTransferFailSafeHandler = null;
			fotaTransferFailSafeRunnable = null;
		}

		if(fotaCancelFailSafeHandler != null) {
			MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] FotaTransferDialogFragment [method] ] onDestroy() fotaCancelFailSafeHandler stop");
			fotaCancelFailSafeHandler.removeCallbacks(fotaCancelFailSafeRunnable);
			fotaCancelFailSafeHandler = null;
			fotaCancelFailSafeRunnable = null;
 		}

		// Stops the one-second tick. The handler is also set to null, so no tick can be posted
		// afterwards.
		if(runnable != null) {
			handler.removeCallbacks(runnable);
			runnable = null;
			handler = null;
		}

		// Runs only after the update phase began. If a current update device is still recorded,
		// meaning no completion path cleared it, the DeviceMmi is cleared (when Bluetooth
		// permission is held) and location updates are stopped.
		if(btA2dpListener != null) {
			btA2dpListener = null;
			if(!dataStore.getCurrentUpdateDevice().isEmpty()) {
				if (PermissionManager.getInstance().isBluetoothPermission()) {
					DeviceManager.getInstance().clearDeviceMmi();
				} else {
					MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] FotaTransferDialogFragment [method] ] onDestroy(): Bluetooth Permission was denied.");
				}
				GPSManager.getInstance().stopLocationUpdate();
			}
		}
		// Always clears the recorded update device and its partner, so a later screen does not see
		// a stale update in progress.
		if(dataStore != null) {
			dataStore.setCurrentUpdateDevice("");
			dataStore.setCurrentUpdateDevicePartner("");
		}
	}

	public void setDeviceMmi(DeviceMmi deviceMmi) {
		this.deviceMmi = deviceMmi;
	}

	public void setTransferType(Constants.TransferType type) {
		transferType = type;
	}

	public void setIsUpdateEnd(MutableLiveData<Boolean> isUpdateEnd) {
		this.isUpdateEnd = isUpdateEnd;
	}

	/**
	 * FIRMWARE and the two voice types each have a title; NONE leaves the title null.
	 */
	private void setDialogTitle() {
		String title = null;
		switch(transferType) {
			case FIRMWARE:
				title = getString(R.string.pref_dialog_messege_device_info_firmware_transfer_title);
				break;
			case VOICE_LANGUAGE:
			case VOICE_TRIGGER:
				title = getString(R.string.voice_language_transfer_dialog_title);
				break;
		}
		dialogTitle.setText(title);
	}

	/**
	 * Builds the transfer-phase text as paragraphs separated by blank lines. The first paragraph
	 * has an OVH variant, and an extra paragraph is added when the model's multipoint type is not
	 * NONE. Reads deviceMmi, so it must have been set.
	 */
	private void setTransferMessage() {
		StringBuilder sb = new StringBuilder();
		switch(transferType) {
			case FIRMWARE:
				if(Constants.HeadPhoneType.OVH.equals(deviceMmi.getHeadPhoneType())) {
					sb.append(getString(R.string.id_01406));
				} else {
					sb.append(getString(R.string.pref_dialog_message_device_info_firmware_transfer_info_message_1));
				}
				sb.append(NEW_LINE_CHARACTER);
				sb.append(NEW_LINE_CHARACTER);
				sb.append(getString(R.string.pref_dialog_message_device_info_message_1));
				if(Constants.MultiPointTypeEnum.NONE != Constants.getMultiPointType(deviceMmi.getModelId().getValue())) {
					sb.append(NEW_LINE_CHARACTER);
					sb.append(NEW_LINE_CHARACTER);
					sb.append(getString(R.string.id_02707));
				}
				sb.append(NEW_LINE_CHARACTER);
				sb.append(NEW_LINE_CHARACTER);
				sb.append(getString(R.string.pref_dialog_message_device_info_firmware_transfer_info_message_2));
				break;
			case VOICE_LANGUAGE:
			case VOICE_TRIGGER:
				if(Constants.HeadPhoneType.OVH.equals(deviceMmi.getHeadPhoneType())) {
					sb.append(getString(R.string.id_01005));
				} else {
					sb.append(getString(R.string.voice_language_transfer_info_message_1));
				}
				sb.append(NEW_LINE_CHARACTER);
				sb.append(NEW_LINE_CHARACTER);
				sb.append(getString(R.string.voice_language_transfer_info_message_2));
				if(Constants.MultiPointTypeEnum.NONE != Constants.getMultiPointType(deviceMmi.getModelId().getValue())) {
					sb.append(NEW_LINE_CHARACTER);
					sb.append(NEW_LINE_CHARACTER);
					sb.append(getString(R.string.id_02707));
				}
				sb.append(NEW_LINE_CHARACTER);
				sb.append(NEW_LINE_CHARACTER);
				sb.append(getString(R.string.voice_language_transfer_info_message_4));
				break;
		}
		progressMessageText.setText(sb.toString());
	}

	/**
	 * Replaces the message for the update phase. For firmware, the second paragraph depends on
	 * whether the unit version is VERSION1.
	 */
	private void setUpdateMessage() {
		StringBuilder sb = new StringBuilder();
		switch(transferType) {
			case FIRMWARE:
				sb.append(getString(R.string.pref_dialog_message_device_info_firmware_transfer_info_message_3));
				sb.append(NEW_LINE_CHARACTER);
				sb.append(NEW_LINE_CHARACTER);
				if(Constants.UnitVersion.VERSION1.equals(deviceMmi.getUnitVersion())) {
					sb.append(getString(R.string.id_00731));
				} else {
					sb.append(getString(R.string.id_01404));
				}
				break;
			case VOICE_LANGUAGE:
			case VOICE_TRIGGER:
				sb.append(getString(R.string.voice_language_update_info_message_1));
				break;
		}
		progressMessageText.setText(sb.toString());

	}

	/**
	 * Sets the update-phase timeout in seconds, which becomes maxLoops, the number of one-second
	 * ticks. The default is 180; units at VERSION2 or later use 120 for firmware and 60 for the
	 * voice types.
	 */
	private int getTimeoutSec() {
		int sec = 3 * 60;
		if(Constants.UnitVersion.VERSION2.getValue() <= deviceMmi.getUnitVersion().getValue()) {
			switch(transferType) {
				case FIRMWARE:
					sec = 2 * 60;
					break;
				case VOICE_LANGUAGE:
				case VOICE_TRIGGER:
					sec = 1 * 60;
					break;
			}
		}
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] FotaTransferDialogFragment [method] getTimeoutSec return " + sec);
		return sec;
	}

	/**
	 * Active only in the transfer phase. currentCnt is scaled by THRESHOLD/100 and rounded
	 * HALF_EVEN to an integer. For example, firmware 50 gives 45 and firmware 1 gives 0.9, rounded
	 * to 1; voice language 50 gives 39.5, rounded to 40, plus 1 makes 41, and 100 gives 80.
	 */
	public void setProgress(int currentCnt) {
		if (maxLoops == 0) {
			if(Constants.TransferType.VOICE_LANGUAGE == transferType) {
				progressVal = new BigDecimal(currentCnt).multiply(new BigDecimal(TRANSFER_THRESHOLD - 1)).divide(new BigDecimal(100), RoundingMode.HALF_EVEN).intValue() + 1;
			} else {
				progressVal = new BigDecimal(currentCnt).multiply(new BigDecimal(TRANSFER_THRESHOLD)).divide(new BigDecimal(100), RoundingMode.HALF_EVEN).intValue();
			}
			// Only a change in the scaled value redraws the bar and re-arms the stall fail-safe.
			// Repeated counts that round to the same percent leave the timer running.
			if (progressVal != lastProgressVal) {
				MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] FotaTransferDialogFragment [method] setProgress: progressVal != lastProgressVal.");
				setProgressView();

				// Removes the previous fail-safe before creating a new one, so only one stall
				// timer is pending at a time.
				if(null != fotaTransferFailSafeHandler){
					MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] FotaTransferDialogFragment [method] setProgress fotaTransferFailSafeHandler stop");
					fotaTransferFailSafeHandler.removeCallbacks(fotaTransferFailSafeRunnable);
					fotaTransferFailSafeHandler = null;
					fotaTransferFailSafeRunnable = null;
				}

				fotaTransferFailSafeHandler = new Handler(Looper.getMainLooper());
				// When the transfer stalls, this arms the cancel fail-safe before asking the
				// device to cancel the dual FOTA. Moving to device selection therefore happens 5 s
				// later whatever the cancel request does.
				fotaTransferFailSafeRunnable = new Runnable() {
					@Override
					public void run() {
						MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] FotaTransferDialogFragment [method] fotaTransferFailSafeRunnable fotaTransferFailSafeHandler run()");

						if(btA2dpListener != null) {
							btA2dpListener = null;
						}
						setCancelFotaFailSafe();
						deviceMmi.cancelDualFota();
					}
				};
				MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] FotaTransferDialogFragment [method] setProgress fotaTransferFailSafeHandler start");

				fotaTransferFailSafeHandler.postDelayed(fotaTransferFailSafeRunnable, FOTA_TRANSFER_FAIL_SAFE_TIME);

			} else {
				MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] FotaTransferDialogFragment [method] setProgress: progressVal = lastProgressVal.");
			}

			// Recorded even when unchanged, so the next call compares against the latest scaled
			// value.
			lastProgressVal = progressVal;
		}
	}

	private void setProgressView() {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " progressVal:" + progressVal);
		progressText.setText(progressVal + PERCENTAGE_STR_VAL);
		progressBar.setProgress(progressVal);
	}

	/**
	 * Switches from the transfer phase to the update phase. With the maxLoops guard, only the
	 * first call acts. progressUpdateSec is the timeout divided by the remaining percent: firmware
	 * 120/10 = 12 s per step, voice 60/20 = 3, and the default firmware timeout 180/10 = 18.
	 */
	public void createCheckFotaUpdate() {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " createCheckFotaUpdate()");

		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " maxLoops:" + maxLoops);
		if (maxLoops == 0) {
			// The transfer is over, so the stall fail-safe is removed; it would otherwise cancel
			// an update that is already being applied.
			if(null != fotaTransferFailSafeHandler){
				MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] FotaTransferDialogFragment [method] ] createCheckFotaUpdate() fotaTransferFailSafeHandler stop");
				fotaTransferFailSafeHandler.removeCallbacks(fotaTransferFailSafeRunnable);
				fotaTransferFailSafeHandler = null;
				fotaTransferFailSafeRunnable = null;
			}

			loopCnt = 0;
			int timeoutSec = this.getTimeoutSec();
			maxLoops = timeoutSec;
			progressUpdateSec = (new BigDecimal(maxLoops)).divide(new BigDecimal(PROGRESS_MAX_VALUE - TRANSFER_THRESHOLD), RoundingMode.HALF_EVEN).intValue();
			MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " progressUpdateSec:" + progressUpdateSec);
			startTime = System.currentTimeMillis();
			setBtA2dpListener();
			// Schedules the first tick one second from now. run() re-posts itself after that.
			handler.postDelayed(this, TIME_OUT_OBSERVE_MILLI_SECONDS);

			// The bar jumps to the threshold. The layout then gives the information panel weight
			// 0.4, shows the timer row and hides the bottom spacer.
			if (dialog != null) {
				progressVal = TRANSFER_THRESHOLD;
				setProgressView();
				setUpdateMessage();
				LinearLayout informationPanel = (LinearLayout) dialog.findViewById(R.id.informationPanel);
				LinearLayout.LayoutParams informationPanelParams = (LinearLayout.LayoutParams) informationPanel.getLayoutParams();
				informationPanelParams.weight = 0.4f;
				informationPanel.setLayoutParams(informationPanelParams);
				LinearLayout timerTextPanel = (LinearLayout) dialog.findViewById(R.id.timerTextPanel);
				timerTextPanel.setVisibility(View.VISIBLE);
				LinearLayout bottomBlankPanel = (LinearLayout) dialog.findViewById(R.id.bottomBlankPanel);
				bottomBlankPanel.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Each tick increments loopCnt. Once the count passes maxLoops, for example tick 121 with a
	 * 120 s timeout, the update is treated as timed out: nothing is re-posted and the host
	 * activity is sent to device selection. Otherwise the tick advances the bar and timer and
	 * schedules the next tick.
	 */
	public void run() {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " run()");
		loopCnt++;
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " loopCnt:" + loopCnt);
		if (maxLoops < loopCnt) {
			MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " LoopMax");
			// Clears the recorded device before navigating, so onDestroy and the A2DP listener no
			// longer match this update.
			dataStore.setCurrentUpdateDevice("");
			dataStore.setCurrentUpdateDevicePartner("");

			// Each supported host type has its own selection call; only the settings host uses the
			// delayed variant. Other hosts get no navigation.
			if (getActivity() instanceof SettingBaseActivityZui) {
				SettingBaseActivityZui activity = (SettingBaseActivityZui) getActivity();
				if (null != activity) {
					activity.reviewSelectDeviceDelay();
				} else {
					MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, getClass().getSimpleName() + " SettingBaseActivityZui is null");
				}
			} else if (getActivity() instanceof WelcomeActivityZui) {
				WelcomeActivityZui activity = (WelcomeActivityZui) getActivity();
				if (null != activity) {
					activity.reviewSelectDevice();
				} else {
					MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, getClass().getSimpleName() + " WelcomeActivityZui is null");
				}
			} else if (getActivity() instanceof MainActivityZui) {
				MainActivityZui activity = (MainActivityZui) getActivity();
				if (null != activity) {
					activity.reviewSelectDevice();
				} else {
					MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, getClass().getSimpleName() + " MainActivityZui is null");
				}
			} else if (getActivity() instanceof InformationListActivity) {
				InformationListActivity activity = (InformationListActivity) getActivity();
				if (null != activity) {
					activity.reviewSelectDevice();
				} else {
					MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, getClass().getSimpleName() + " InformationListActivity is null");
				}
			} else if (getActivity() instanceof AssistantFromMainActivity) {
				AssistantFromMainActivity activity = (AssistantFromMainActivity) getActivity();
				if (null != activity) {
					activity.reviewSelectDevice();
				} else {
					MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, getClass().getSimpleName() + " AssistantFromMainActivity is null");
				}
			}
		} else if (dialog != null) {
			// Steps one percent on every progressUpdateSec-th tick and stops at 100. For firmware
			// with 120 s, ticks 12, 24, …, 120 move the bar from 90 to 100.
			if(progressVal < PROGRESS_MAX_VALUE) {
				MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " (this.progressUpdateSec < this.loopCnt):" + (progressUpdateSec < loopCnt));
				MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " (this.loopCnt % this.progressUpdateSec):" + (loopCnt % progressUpdateSec));
				if (loopCnt % progressUpdateSec == 0) {
					progressVal++;
					MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " progressVal:" + progressVal);
					setProgressView();
				}
			}

			// Stops re-posting once the fragment is being removed. This ends the loop without
			// waiting for onDestroy.
			if (!isRemoving()) {
				long currentTime = System.currentTimeMillis();
				long elapsedTime = currentTime - startTime;
				long elapsedSecond = elapsedTime / 1000;
				// Hours wrap at 24, and minutes and seconds come from the remainders. For example,
				// 3725 s shows as 01:02:05.
				timerText.setText(String.format(Locale.getDefault(), TIMER_FORMAT, ((elapsedSecond%(24*3600))/3600),((elapsedSecond%3600)/60),(elapsedSecond%60)));
				handler.postDelayed(this, TIME_OUT_OBSERVE_MILLI_SECONDS);
			}
		}
	}

	/**
	 * Registers a single listener with BluetoothStateReceiver, keyed by this class's simple name.
	 * Later calls do nothing while btA2dpListener is set.
	 */
	private void setBtA2dpListener() {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setBtA2dpListener()");
		if(btA2dpListener == null) {
			MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setBtA2dpListener() btA2dpListener is null");
			btA2dpListener = new BluetoothStateReceiver.BluetoothA2dpListener() {
				// Captures the host at registration time. When getActivityCnt() reports 0, events
				// are forwarded to this captured host's own A2DP handlers instead of being handled
				// here.
				private Activity activity = getActivity();
				private DataStore dataStore = new DataStore(MyApplication.getAppContext());
				@Override
				public void btA2dpOn(BluetoothDevice btDevice) {
					MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FotaTransferDialogFragment btA2dpOn:");

					if(myLifecycleHandler.getActivityCnt() == 0) {
						if (activity instanceof WelcomeActivityZui) {
							((WelcomeActivityZui)activity).btA2dpOnProcess(btDevice);
						} else if (activity instanceof BaseActivity) {
							((BaseActivity)activity).btA2dpOnProcess(btDevice);
						}
					} else {
						// Acts only on connections from the recorded update device or its partner.
						// Other devices are ignored.
						String address = btDevice.getAddress();

						if (address != null && !"".equals(address)) {
							if (btDevice.getAddress().equals(dataStore.getCurrentUpdateDevice())||btDevice.getAddress().equals(dataStore.getCurrentUpdateDevicePartner())) {
								// For firmware, the recorded device is cleared first. A settings
								// host in TWS single mode, or the welcome host, waits for device
								// data through setObserver. A settings host otherwise fills the
								// bar and moves to the connected view, and the main and
								// information-list hosts go straight to the connected view.
								if (Constants.TransferType.FIRMWARE.equals(transferType)) {
									dataStore.setCurrentUpdateDevice("");
									dataStore.setCurrentUpdateDevicePartner("");
									FragmentActivity activity = getActivity();
									if (activity instanceof SettingBaseActivityZui) {
										SettingBaseActivityZui selectDeviceActivity = (SettingBaseActivityZui) getActivity();
										if(isTwsSingleMode) {
											setObserver(btDevice);
										} else {
											if (dialog != null) {
												progressVal = PROGRESS_MAX_VALUE;
												setProgressView();
											}
											selectDeviceActivity.moveToConnectedView(btDevice);
										}
									} else if (activity instanceof WelcomeActivityZui) {
										setObserver(btDevice);
									} else if (activity instanceof MainActivityZui) {
										((MainActivityZui) getActivity()).moveToConnectedView(btDevice);
									} else if (activity instanceof InformationListActivity) {
										((InformationListActivity) getActivity()).moveToConnectedView(btDevice);
									} else {
										MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "SettingsActivity is null");
									}
								} else {
									// For voice transfers, a new DeviceMmi is built for the
									// address. Only settings and assistant hosts then wait for its
									// data through setObserver.
									reCreateDeviceMmi(btDevice.getAddress());
									FragmentActivity activity = getActivity();
									if (activity instanceof SettingBaseActivityZui) {
										setObserver(btDevice);
									} else if (activity instanceof AssistantFromMainActivity) {
										setObserver(btDevice);
									}
								}
							}
						}
					}
				}

				@Override
				public void btA2dpOff(BluetoothDevice btDevice) {
					MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FotaTransferDialogFragment btA2dpOff:");

					if(myLifecycleHandler.getActivityCnt() == 0) {
						if (activity instanceof WelcomeActivityZui) {
							((WelcomeActivityZui)activity).btA2dpOffProcess(btDevice);
						} else if (activity instanceof BaseActivity) {
							((BaseActivity)activity).btA2dpOffProcess(btDevice);
						}
					} else {
						if (btDevice != null) {
							String address = btDevice.getAddress();
							if (!CommonUtil.isEmptyTrim(address)) {
								// Only a firmware update whose bar has already reached 100 reacts
								// to a matching disconnect, by returning to device selection after
								// a delay.
								if (Constants.TransferType.FIRMWARE.equals(transferType) && (address.equals(dataStore.getCurrentUpdateDevice())||address.equals(dataStore.getCurrentUpdateDevicePartner()))) {
									if(progressVal == PROGRESS_MAX_VALUE) {
										BaseActivity baseActivity = (BaseActivity) getActivity();
										if(baseActivity != null) {
											MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "FotaTransferDialogFragment go to SelectDevice");
											baseActivity.reviewSelectDeviceDelay();
										} else {
											MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "FotaTransferDialogFragment SettingsActivity is null");
										}
									}
								}
							}
						}
					}
				}

			};
			BluetoothStateReceiver.setBtA2dpListener(btA2dpListener, getClass().getSimpleName());
		}
	}

	/**
	 * Clears every chipset session before fetching the DeviceMmi, so the field holds one built for
	 * the reconnected address.
	 */
	private void reCreateDeviceMmi(String bdAddress) {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " reCreateDeviceMmi()");
		DeviceManager.getInstance().clearAllChipSetSession();
		deviceMmi = DeviceManager.getInstance().getDeviceMmi(bdAddress);
	}

	private void setMaxProgress() {
		if(dialog != null) {
			progressVal = PROGRESS_MAX_VALUE;
			setProgressView();
		}
	}

	/**
	 * Five seconds after a cancel is requested, this drops any pending stall fail-safe, clears the
	 * recorded device, resets the after-firmware-update flag and routes the host through its
	 * cancel-fail-safe selection. If the activity is already gone, it only logs.
	 */
	private void setCancelFotaFailSafe() {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setCancelFotaFailSafe()");

		fotaCancelFailSafeHandler = new Handler(Looper.getMainLooper());
		fotaCancelFailSafeRunnable = new Runnable() {
			@Override
			public void run() {
				MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setCancelFotaFailSafe(): fotaCancelFailSafeRunnable run.");

				if(null != fotaTransferFailSafeHandler && null != fotaTransferFailSafeRunnable) {
					MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setCancelFotaFailSafe(): fotaTransferFailSafeHandler removeCallback.");
					fotaTransferFailSafeHandler.removeCallbacks(fotaTransferFailSafeRunnable);
					fotaTransferFailSafeHandler = null;
					fotaTransferFailSafeRunnable = null;
				}
				BaseActivity activity = (BaseActivity)getActivity();
				if(null != activity) {
					dataStore.setCurrentUpdateDevice("");
					dataStore.setCurrentUpdateDevicePartner("");
					DeviceManager.getInstance().setIsAfterFirmwareUpdate(false);
					MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, getClass().getSimpleName() + " setCancelFotaFailSafe(): go to selectDevice for cancelFota fail safe.");
					activity.reviewSelectDeviceCancelFOtaFailSafe();
				} else {
					MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, getClass().getSimpleName() + " setCancelFotaFailSafe(): getActivity was null.");
				}
			}
		};

		fotaCancelFailSafeHandler.postDelayed(fotaCancelFailSafeRunnable, FOTA_CANCEL_FAIL_SAFE_TIME);
	}

	/**
	 * Takes effect only for TWS headphones; for other types the flag stays false. Reads deviceMmi,
	 * so that must be set first.
	 */
	public void setIsTwsSingleMode(boolean isSingleMode) {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setIsTwsSingleMode: isSingleMode = " + isSingleMode);
		if (Constants.HeadPhoneType.TWS.equals(deviceMmi.getHeadPhoneType())) {
			this.isTwsSingleMode = isSingleMode;
		}
	}

	public boolean getIsTwsSingleMode() {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getIsTwsSingleMode: returned " + isTwsSingleMode);
		return isTwsSingleMode;
	}

	/**
	 * True once the bar has moved past the threshold. createCheckFotaUpdate sets the bar exactly
	 * to the threshold, so for firmware this stays false until the first tick step reaches 91.
	 */
	public boolean getIsUpdating() {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getIsUpdating: returned " + (TRANSFER_THRESHOLD < progressVal));
		return (TRANSFER_THRESHOLD < progressVal);
	}

	/**
	 * Fetches a fresh DeviceMmi for the address and attaches two observers bound to this
	 * fragment's lifecycle. The local deviceMmi shadows the field and leaves it unchanged.
	 */
	private void setObserver(BluetoothDevice btDevice) {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setObserver: argument bdAddress was " + btDevice.getAddress());
		DeviceManager.getInstance().clearAllChipSetSession();
		DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi(btDevice.getAddress());
		if (deviceMmi != null) {
			MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setObserver: success create deviceMmi.");

			// When medium data is complete, the all-data observer is attached before
			// afterGetMediumData is called, so a completion it triggers is not missed. The
			// observer then removes itself.
			deviceMmi.getDataAcquisitionManager().getMediumDataAcquired().observe(this, new Observer<Boolean>() {
				@Override
				public void onChanged(Boolean isCompleted) {
					MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FotaTransferDialogFragment setObserver: getMediumDataAcquired onChanged to " + isCompleted);
					if (isCompleted != null && isCompleted) {
						setAllDataAcquiredObserver(deviceMmi, btDevice);
						deviceMmi.afterGetMediumData();
						deviceMmi.getDataAcquisitionManager().getMediumDataAcquired().removeObserver(this);
					}
				}
			});

			// Any non-null value runs the completion check once and removes the observer. The
			// check itself decides whether both conditions are met.
			deviceMmi.getIsGetFwUpdatePromote().observe(this, new Observer<Boolean>() {
				@Override
				public void onChanged(Boolean isCompleted) {
					if (isCompleted != null) {
						checkTheUpdateEnd(deviceMmi, btDevice);
						deviceMmi.getIsGetFwUpdatePromote().removeObserver(this);
					}
				}
			});
		} else {
			MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, getClass().getSimpleName() + " setObserver: failed to create deviceMmi.");
		}
	}

	private void setAllDataAcquiredObserver(DeviceMmi deviceMmi, BluetoothDevice btDevice) {
		// Fires the completion check once all data is acquired, then removes itself.
		deviceMmi.getDataAcquisitionManager().getAllDataAcquired().observe(this, new Observer<Boolean>() {
			@Override
			public void onChanged(Boolean isCompleted) {
				MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FotaTransferDialogFragment setAllDataAcquiredObserver: getAllDataAcquired onChanged to " + isCompleted);
				if (isCompleted != null && isCompleted) {
					checkTheUpdateEnd(deviceMmi, btDevice);
					deviceMmi.getDataAcquisitionManager().getAllDataAcquired().removeObserver(this);
				}
			}
		});
	}

	/**
	 * Both observers call this method, and it proceeds only when both values are non-null and all
	 * data is acquired, so whichever observer fires last completes the update. A null model ID
	 * clears the DeviceMmi and stops there.
	 */
	private void checkTheUpdateEnd(DeviceMmi deviceMmi, BluetoothDevice btDevice) {
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " checkGotoMain:");
		Boolean isGetFwUpdtePromote = deviceMmi.getIsGetFwUpdatePromote().getValue();
		Boolean isAllDataAcquired = deviceMmi.getDataAcquisitionManager().getAllDataAcquired().getValue();

		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " checkGotoMain: isGetFwUpdatePromote was " + isGetFwUpdtePromote + ", allDataAcquired was " + isAllDataAcquired);
		if (isGetFwUpdtePromote != null && isAllDataAcquired != null) {
			if (isAllDataAcquired.booleanValue()) {
				DeviceMmiConstants modelId = deviceMmi.getModelId().getValue();
				if (modelId == null) {
					MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "FotaTransferDialogFragment setAllDataAcquiredObserver: modelId was null, so remove observer.");
					DeviceManager.getInstance().clearDeviceMmi();
					return;
				}
				DeviceManager.getInstance().setSelectBluetoothDevice(new BluetoothDeviceInfo(btDevice, true));
				MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"FotaTransferDialogFragment setAllDataAcquiredObserver: check all completed, so progress changed to max, and close dialog.");
				if (dialog != null) {
					progressVal = PROGRESS_MAX_VALUE;
					setProgressView();
				}
				if (getActivity() instanceof BaseActivity) {
					BaseActivity activity = (BaseActivity) getActivity();
					String currentDeviceMmiBdAddress = deviceMmi.getBDAddress();
					// If DeviceManager's current DeviceMmi belongs to a different address than the
					// device that reconnected, this clears it and restarts the task at device
					// selection instead of reporting success.
					if (!btDevice.getAddress().equals(currentDeviceMmiBdAddress)) {
						MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING,"FotaTransferDialogFragment setAllDataAcquiredObserver: A2DPon device address was not equal to currentDeviceMmiBdAddress " + currentDeviceMmiBdAddress + ", so remove observer.");
						DeviceManager.getInstance().clearDeviceMmi();
						Intent intent = new Intent(activity, SelectDeviceActivityZui.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						activity.startActivityAssumedAsync(intent, activity);
						return;
					}
					// Guards against dataStore being null, which would happen if onActivityCreated
					// never created it.
					if(dataStore == null) {
						dataStore = new DataStore(activity);
					}
					dataStore.setCurrentUpdateDevice("");
					dataStore.setCurrentUpdateDevicePartner("");
					// Uses postValue because this path may run off the main thread; observers
					// receive the value on the main thread.
					isUpdateEnd.postValue(true);
				}
			}
		}
	}
}
