package com.zennolor.audioconnect.lorvevel.zui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.HomeKeyData;
import com.zennolor.audioconnect.lorvevel.ui.view.settings.FirmwareUpdateDialogFragment;
import com.zennolor.audioconnect.lorvevel.ui.view.settings.FirmwareWarningDialogFragment;
import com.zennolor.audioconnect.lorvevel.ui.view.settings.VoiceAssistantDialogFragment;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.FotaManager;
import com.zennolor.audioconnect.manager.HomeKeyCustomizeManager;
import com.zennolor.audioconnect.manager.TroubleInfoManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.ui.view.TroubleSelectActivity;
import com.zennolor.audioconnect.util.AppUpdateCheck;
import com.zennolor.audioconnect.util.LogStorage;
import com.zennolor.audioconnect.util.LogStorageListener;
import com.zennolor.audioconnect.util.MyLogger;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * <dl>
 * <dt>MainFragmentZui</dt>
 * <dd>Description: Main screen</dd>
 * </dl>
 */
public class MainFragmentZui extends MainBaseFragmentZui implements View.OnClickListener, LogStorageListener {
    /**
     * Types of views queued for display
     */
    public enum DispViewType {
        LogAccept,
        Firmware,
        AssistantSelect,
        Balloon
    }

    /**
     * FOTA Manager Class
     */
    private FotaManager fotaManager;

    /**
     * Firmware Update Dialog Fragment
     */
    private FirmwareUpdateDialogFragment firmwareUpdateDialogFragment;

    /**
     * Firmware Warning Dialog Fragment
     */
    private FirmwareWarningDialogFragment firmwareWarningDialogFragment;

    /**
     * Base Activity
     */
    private BaseActivity baseActivity;

    /**
     * AppUpdateCheck
     */
    private AppUpdateCheck appUpdateCheck;

    /**
     * Whether the firmware update dialog has already been shown
     */
    private boolean hasShownFwUpdateDialog;

    /**
     * Turn off dialog
     */
    private AlertDialog turnOffDialog;

    /**
     * Result of Device service notification
     */
    private MutableLiveData<Boolean> isResponseTurnOffSuccess;

    /**
     * Turn off icon
     */
    private ImageView turnOffIcon;

    /**
     * Flag to judge AppUpdate
     */
    private boolean isAppUpdate;

    /**
     * Array of background views
     */
    private ImageView[] backgrounds = new ImageView[18];

    /**
     * Trouble Info dialog
     */
    private AlertDialog troubleDialog;

    /**
     * Trouble view flag
     */
    private boolean isTroubleFromHomeKey;

    /**
     * DeviceMmi
     */
    private DeviceMmi deviceMmi;

    /**
     * List of Dialogs to display
     */
    private List<DispViewType> dispViewQueue;

    /**
     * Item List of customize instance for Home key
     */
    private List<HomeKeyData> itemList;

    /**
     * Voice Assistant dialog
     */
    private VoiceAssistantDialogFragment voiceAssistantDialogFragment;

    /*Observation of Firmware Update Dialog*/
    /**
     * Observe taps of update start button
     */
    private Observer<Boolean> updateTaped;

    /**
     * Observe taps of later button
     */
    private Observer<Boolean> laterTaped;

    /**
     * Observe taps of OK button
     */
    private Observer<Boolean> okTaped;

    /**
     * Observe taps of OK button on Firmware update warning dialog
     */
    private Observer<Boolean> waringOkTaped;

    /**
     * Observe low battery
     */
    private Observer<Boolean> isBatteryLow;

    /**
     * Observe completion of firmware update
     */
    private Observer<Boolean> isComplete;

    /**
     * Observe error of firmware update
     */
    private Observer<Boolean> isError;

    /**
     * Checks the app version
     */
    private void appVersionCheck() {
        appUpdateCheck = new AppUpdateCheck((MainActivityZui) getActivity());
        // Only a true result flags an app update; null and false are ignored. The dialog task is
        // started here only when the queue is empty, so a dialog that is already queued is not
        // pre-empted.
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
        // If the app was already accessed today and a latest version is cached, the version is
        // compared locally without a download. Otherwise the version XML is fetched.
        boolean isToday = DeviceManager.getInstance().todayAlreadyAccessed(null, false);
        if (isToday) {
            String appLatestVersion = ((MainActivityZui) getActivity()).mDataStore.getAppLatestVersion();
            // With no cached version string, the remote check runs even on a same-day access.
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
        DeviceMmi deviceMmi = (((MainActivityZui) getActivity()).getDeviceMmi());
        fotaManager = new FotaManager((MainActivityZui) getActivity(), deviceMmi, Constants.TransferType.FIRMWARE);
        setFotaManagerObserver(true);
    }

    /**
     * Set/unset Firmware update observer
     * @param inValue Switch between true/false
     */
    private void setFotaManagerObserver(boolean inValue) {
        MyLogger.getInstance().debugLog(10, "setFotaManagerObserver(): set value is " + inValue + ".");
        // With no FotaManager this is a no-op. Removal needs the same Observer instances that were
        // added, so those fields must not be reassigned between set and unset.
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
        // The flag is set before the dialog is built, so this fragment instance shows the update
        // dialog at most once, even if the steps below fail.
        if (!hasShownFwUpdateDialog) {
            // Create dialog for firmware update
            hasShownFwUpdateDialog = true;
            fotaManager.createFwUpdateDialog();
            // This must come after createFwUpdateDialog(), because the observers below attach to
            // the fragment this call returns.
            firmwareUpdateDialogFragment = fotaManager.getFirmwareUpdateDialogFragment();

            // Tap observers are attached before the dialog is shown, so no tap can arrive without
            // an observer.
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
        MyLogger.getInstance().debugLog(10, "setFirmwareUpdateDialogObserver(): set value is " + inValue + ".");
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
        MyLogger.getInstance().debugLog(10, "[class] MainFragmentZui showVoiceAssistantDialog:");
        // The non-null reference guards against showing a second dialog. It is cleared only in
        // dismissVoiceAssistantDialog(), which allows the dialog to be shown again.
        if (voiceAssistantDialogFragment == null) {
            MyLogger.getInstance().debugLog(10, "[class] MainFragmentZui showVoiceAssistantDialog: voiceAssistantDialogFragment was null");
            DeviceMmi deviceMmi = (((MainActivityZui) getActivity()).getDeviceMmi());
            // Create a dialog and display the data of the device to be connected
            voiceAssistantDialogFragment = VoiceAssistantDialogFragment.newInstance();
            // Delivery of the device instance
            voiceAssistantDialogFragment.setDeviceMmi(deviceMmi);
            voiceAssistantDialogFragment.show(getActivity().getSupportFragmentManager(), "");

            // On destroy, the order matters. The entry leaves the queue, the intent extra is
            // cleared so the activity intent no longer asks for this dialog, and the reference is
            // dropped. Only then does the queue advance to the next dialog.
            voiceAssistantDialogFragment.getOnDestroy().observe(this, isOnDestroy -> {
                if (isOnDestroy != null && isOnDestroy) {
                    removeDispViewQueueAt(DispViewType.AssistantSelect);
                    getActivity().getIntent().putExtra("SHOW_VOICE_ASSISTANT_DIALOG", false);
                    dismissVoiceAssistantDialog();
                    dispDialogTask();
                }
            });
        } else {
            MyLogger.getInstance().debugLog(10, "[class] MainFragmentZui showVoiceAssistantDialog: voiceAssistantDialogFragment was not null");
        }
    }

    /**
     * Dismiss the dialog of Voice Assistant
     */
    private void dismissVoiceAssistantDialog() {
        MyLogger.getInstance().debugLog(10, "[class] MainFragmentZui dismissVoiceAssistantDialog:");
        if (voiceAssistantDialogFragment != null) {
            MyLogger.getInstance().debugLog(10, "[class] MainFragmentZui dismissVoiceAssistantDialog: voiceAssistantDialogFragment was not null");
            if (voiceAssistantDialogFragment.isVisible()) {
                MyLogger.getInstance().debugLog(10, "[class] MainFragmentZui dismissVoiceAssistantDialog: voiceAssistantDialogFragment was visible");
                voiceAssistantDialogFragment.dismiss();
            }
            // The reference is cleared even when the dialog was not visible, so the next call
            // creates a fresh one.
            voiceAssistantDialogFragment = null;
        }
    }

    @Override
    public void onResponse(LogStorage.REQUEST_CODE requestcode, int resultCode, String jsonResponse) {
        MyLogger.getInstance().debugLog(10, getClass().getSimpleName() + " onResponse:" + requestcode.toString() + ":" + resultCode);
        // Only the trouble-info request code is handled; other responses are only logged.
        if (requestcode == LogStorage.REQUEST_CODE.REQUEST_OKOMARIGOTO) {
            // When the content path is empty, the response is only logged and no screen is opened.
            if (TroubleInfoManager.getInstance().getContentPath().equals("")) {
                MyLogger.getInstance().debugLog(10, getClass().getSimpleName() + " onResponse:getContentPath");
            } else {
                // The path is cleared before parsing, so a repeated response for the same request
                // takes the logging-only branch above.
                TroubleInfoManager.getInstance().setContentPath("");
                // A fetch or parse failure leaves the content data null, but the trouble screen is
                // still opened below.
                try {
                    String json = TroubleInfoManager.getInstance().getHttp(jsonResponse);
                    MyLogger.getInstance().debugLog(10, getClass().getSimpleName() + " onResponse:" + json);
                    TroubleInfoManager.getInstance().setContentData(TroubleInfoManager.getInstance().parseOkomariContentsModel(json, baseActivity));
                } catch (Exception e) {
                    MyLogger.getInstance().debugLog(10, getClass().getSimpleName() + " onResponse:failed parseSignedURLModel");
                    TroubleInfoManager.getInstance().setContentData(null);
                }

                // Cancel running timer
                boolean isTimeOut = baseActivity.releaseInfoGetTimer();
                // When releaseInfoGetTimer() returns false, the content data is dropped even if
                // parsing succeeded.
                if (!isTimeOut) {
                    // Erase only content information
                    TroubleInfoManager.getInstance().setContentData(null);
                }

                baseActivity.progressDialogClose();
                Intent intent = new Intent(baseActivity, TroubleSelectActivity.class);
                intent.putExtra("trouble_content", jsonResponse);
                intent.putExtra("VERSION", ((MainActivityZui) getActivity()).getDeviceMmi().getFwVersion().getValue());
                Constants.DeviceModel model = Constants.getDeviceModel(((MainActivityZui) getActivity()).getDeviceMmi().getModelId().getValue());
                // For an unknown model ID the MODELID extra is omitted rather than set to null.
                if (model != null) {
                    intent.putExtra("MODELID", getString(model.getResourceId()));
                }

                DataStore dataStore = new DataStore(baseActivity);
                intent.putExtra("TOKEN", dataStore.getDeviceToken());
                intent.putStringArrayListExtra("MODELLIST", baseActivity.modelList);
                intent.putExtra("toast_display", true);

                // Request code 100 must match the check in onActivityResult(). The listener is
                // removed only after the screen is launched, and only on this path.
                startActivityForResult(intent, 100);
                LogStorage.getInstance().removeListener(this);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a cancelled result from the trouble screen is handled here.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_CANCELED) { // Not this time
                // When the trouble screen was opened from the home key, the flag is reset and no
                // thanks toast is shown. Otherwise a toast is shown and kept so
                // dismissTroubleDialog() can close it.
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
            MyLogger.getInstance().debugLog(10, "adjust Layout For Low Resolution Model");
            DisplayMetrics metrics = getResources().getDisplayMetrics();

            // The same margins and scaling are applied to backgrounds 0 to 3 only; the other
            // fourteen are left as laid out. The margin is 30 dp converted to pixels and
            // truncated, e.g. density 2.625 gives 78.75, so 78 px.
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
        // On API 30 and later the current window bounds are used. Older versions use the display's
        // real size, so the two paths can differ in multi-window mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics windowMetrics = getActivity().getWindowManager().getCurrentWindowMetrics();
            // The ratio is height over width. For example 1920x1080 gives 1.777…, equal to 16/9 as
            // a float, so it counts as low resolution. 2340x1080 gives about 2.17, so it does not.
            // Any landscape size gives a ratio below 1 and returns true.
            float aspectRatio = (float) windowMetrics.getBounds().height() / windowMetrics.getBounds().width();
            MyLogger.getInstance().debugLog(10, "isLowResolutionModel (api30) aspect ratio is " + aspectRatio);
            MyLogger.getInstance().debugLog(10, "isLowResolutionModel (api30) result is " + (aspectRatio <= 16.0f / 9));
            if (aspectRatio <= 16.0f / 9) {
                return true;
            }
        } else {
            @SuppressWarnings("deprecation") Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            // Returns true if the aspect ratio <= 16:9
            float aspectRatio = (float) point.y / point.x;
            MyLogger.getInstance().debugLog(10, "isLowResolutionModel aspect ratio is " + aspectRatio);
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
        MyLogger.getInstance().debugLog(10, getClass().getSimpleName() + " getVoiceAssistantDialogFragment:");
        return voiceAssistantDialogFragment;
    }

    private void dismissAppUpdateDialog() {
        MyLogger.getInstance().debugLog(10, getClass().getSimpleName() + " dismissAppUpdateDialog:");
        // The app update dialog is dismissed only if a check exists and reports its dialog as
        // showing.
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
        MyLogger.getInstance().debugLog(10, "[class] MainActivityZui showTurnOffDialog:");
        StringBuilder msgText = new StringBuilder();
        msgText.append(getString(R.string.main_dialog_headphone_power_off));
        msgText.append("\n\n");
        msgText.append(getString(R.string.id_00988));
        // The second half of the message depends on whether the model has a physical key.
        if (Constants.hasPhysicalKey(deviceMmi.getModelId().getValue())) {
            msgText.append(getString(R.string.id_02542_r));
        } else {
            msgText.append(getString(R.string.main_dialog_headphone_power_off_2));
        }
        // The negative button has no listener, so it only closes the dialog. The positive button
        // registers the result observer before sending the request, so the response cannot arrive
        // unobserved.
        turnOffDialog = new AlertDialog.Builder(Objects.requireNonNull(getActivity()), R.style.AlertDialogStyle).setMessage(msgText).setNegativeButton(R.string.okomari_select_button_cancel, null).setPositiveButton(R.string.dialog_turn_off_the_power, (dialog, which) -> {
            MyLogger.getInstance().debugLog(10, "[class] MainActivityZui showTurnOffDialog: When the headphone body is turned off, the screen transitions to SelectDeviceActivityZui.");
            setTurnOffObserver();
            // Send a turn-off request to the device.
            ((MainActivityZui) Objects.requireNonNull(getActivity())).getDeviceMmi().requestToTurnOffTheHeadphone();
        }).create();
        // The dialog can only be closed by its buttons, not by tapping outside.
        turnOffDialog.setCanceledOnTouchOutside(false);
        turnOffDialog.show();
    }

    /*
     * Set for Turn off observer.
     */
    private void setTurnOffObserver() {
        MyLogger.getInstance().debugLog(10, "[class] MainActivityZui setTurnOffObserver:");
        // A reference to the value (boolean) is obtained from the turned off notification result.
        isResponseTurnOffSuccess = (((MainActivityZui) Objects.requireNonNull(getActivity())).getDeviceMmi()).getIsResponseTurnOffSuccess();
        if (isResponseTurnOffSuccess != null) {
            MyLogger.getInstance().debugLog(10, "[class] MainActivityZui setTurnOffObserver: isResponseTurnOffSuccess.getValue() = " + isResponseTurnOffSuccess.getValue());
            // Set up an observer
            isResponseTurnOffSuccess.observe(this, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean isSuccess) {
                    MyLogger.getInstance().debugLog(10, "[class] MainActivityZui [method] setTurnOffObserver isResponseTurnOffSuccess.observe onChanged:");
                    // Null values (such as the posted reset) are ignored.
                    if (isSuccess != null) {
                        MyLogger.getInstance().debugLog(10, "[class] MainActivityZui [method] setTurnOffObserver isResponseTurnOffSuccess.observe onChanged: isSuccess = " + isSuccess);
                        // The return value of isSuccess was false.
                        if (!isSuccess) {
                            // If not turned off, an error dialog will be displayed.
                            MyLogger.getInstance().debugLog(10, "[class] MainActivityZui [method] setTurnOffObserver isResponseTurnOffSuccess.observe onChanged: Since the power could not be turned off, an error dialog is displayed.");
                            StringBuilder sb = new StringBuilder();
                            sb.append(getString(R.string.dialog_headphone_in_use_error));
                            sb.append("\n");
                            sb.append(getString(R.string.dialog_headphone_in_use_error2));
                            // The error dialog reuses the turnOffDialog field, so
                            // dismissTurnOffDialog() also closes it.
                            turnOffDialog = new AlertDialog.Builder(Objects.requireNonNull(getActivity()), R.style.AlertDialogStyle).setMessage(sb).setPositiveButton(R.string.button_ok, null).create();
                            turnOffDialog.setCanceledOnTouchOutside(false);
                            turnOffDialog.show();
                        }
                        // Post null so that the observer does not respond.
                        MyLogger.getInstance().debugLog(10, "[class] MainActivityZui [method] setTurnOffObserver isResponseTurnOffSuccess.observe onChanged: Post null");
                        // LiveData delivers its current value to newly added observers. Resetting
                        // it to null keeps the next confirmation from reacting to this stale
                        // result. postValue() is asynchronous, and the removal below takes effect
                        // at once.
                        isResponseTurnOffSuccess.postValue(null);

                        // Remove observers
                        MyLogger.getInstance().debugLog(10, "[class] MainActivityZui [method] setTurnOffObserver isResponseTurnOffSuccess.observe onChanged: Observer removal.");
                        // Inside the anonymous class, this refers to the Observer itself, not the
                        // fragment.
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
        MyLogger.getInstance().debugLog(10, "[class] MainActivityZui showTurnOffIcon:");
        // To confirm UnitVersion
        DeviceMmi deviceMmi = (((MainActivityZui) Objects.requireNonNull(getActivity())).getDeviceMmi());

        // Both conditions must hold: unit version at least VERSION3, and a model that supports the
        // turn-off icon. Otherwise the icon takes no layout space.
        if (Constants.UnitVersion.VERSION3.getValue() <= deviceMmi.getUnitVersion().getValue() && Constants.hasTurnOffIcon(deviceMmi.getModelId().getValue())) {
            MyLogger.getInstance().debugLog(10, "[class] MainActivityZui setPowerOffIcon: Display the showTurnOffIcon.");
            turnOffIcon.setVisibility(View.VISIBLE);
        } else {
            MyLogger.getInstance().debugLog(10, "[class] MainActivityZui setPowerOffIcon: Do not display the showTurnOffIcon.");
            turnOffIcon.setVisibility(View.GONE);
        }
    }

    /*
     * Dismiss Turn off dialog.
     */
    private void dismissTurnOffDialog() {
        MyLogger.getInstance().debugLog(10, "[class] MainActivityZui dismissTurnOffDialog:");
        if (turnOffDialog != null) {
            MyLogger.getInstance().debugLog(10, "[class] MainActivityZui dismissTurnOffDialog: turnOffDialog was not null.");
            turnOffDialog.dismiss();
            turnOffDialog = null;
        }
    }

    /*
     * Dismiss Trouble Info dialog.
     */
    private void dismissTroubleDialog() {
        MyLogger.getInstance().debugLog(10, "[class] MainActivityZui dismissTroubleDialog:");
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
        // This uses the same VERSION3 threshold as the turn-off icon check.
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
        MyLogger.getInstance().debugLog(10, getClass().getSimpleName() + " setHomeCustomizeKey:");
        boolean hasHomeKeyCustomize = Constants.hasHomeKeyCustomize(deviceMmi.getModelId().getValue());
        // For models without home key customization, itemList is left as it was, which may be
        // null.
        if (!hasHomeKeyCustomize) {
            return;
        }

        HomeKeyCustomizeManager mManager = HomeKeyCustomizeManager.getInstance(baseActivity, deviceMmi);

        // This is a new list, but its items are the same HomeKeyData objects the manager returns.
        itemList = new ArrayList<>(mManager.getHomeKeyCustomizeList());

        //Get Display state
        List<Boolean> busyStateList = new DataStore(getContext()).getHomeKeyDisplayState(deviceMmi.getBDAddress());

        // If fewer display states are stored than there are items, the remaining items keep their
        // current display state. Extra stored states are ignored.
        for (int i = 0; i < itemList.size(); i++) {
            if (i >= busyStateList.size()) {
                break;
            }
            itemList.get(i).setitemdisplay(busyStateList.get(i));
        }
        //Set the text information for each item.
        for (int i = 0; i < itemList.size(); i++) {
            // Every item gets its text, with its view set to GONE and an empty string, whatever
            // its stored display state.
            setTextAndContentDescription(i, itemList.get(i).getTextStringId(), View.GONE, "");
        }
        // The manager is destroyed only after its list has been copied into itemList.
        mManager.destroy();
    }
}
