package com.zennolor.audioconnect.lorvevel.zui.view;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.MutableLiveData;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceFotaConstants;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.data.HomeKeyData;
import com.zennolor.audioconnect.lorvevel.ui.view.settings.LogAcceptDialogFragment;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.data.DesignResources;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.InformationListManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.ui.view.InformationListItem;
import com.zennolor.audioconnect.util.CommonUtil;
import com.zennolor.audioconnect.util.LogStorageListener;
import com.zennolor.audioconnect.util.MyLogger;
import java.util.ArrayList;
import java.util.List;

public class MainFragmentZui extends MainBaseFragmentZui implements View.OnClickListener, LogStorageListener {
    private View rootView;

    private Toast soloConnectionToast;

    /**
     * 2 means no battery state is known yet for this side. checkBatteryState treats it as having
     * no earlier state.
     */
    private int batteryStateRight = 2;
    private int batteryStateLeft = 2;
    private boolean isAppUpdate;

    private boolean isBatteryViewOvh;

    private final int[] cards = new int[18];

    private BaseActivity baseActivity;
    private DeviceMmi deviceMmi;
    private DialogFragment logDialog;

    private List<DispViewType> dispViewQueue;

    public enum DispViewType { LogAccept, Firmware, AssistantSelect, Balloon }
    private boolean isFirstFwUpdateLowBattery;

    private List<HomeKeyData> itemList;

    private MutableLiveData<Boolean> isCharging;

    @Override
    public void onPause() {
        MyLogger.getInstance().debugLog(10, getClass().getSimpleName() + " onPause:");
        super.onPause();
        // Any progress dialog is closed when the fragment pauses.
        baseActivity.progressDialogClose();
    }

    @Override
    public void onClick(View v) {
        MyLogger.getInstance().debugLog(10,
                "onClick View was " + v.getId());

        // The base class gets the first chance at the click; if it consumes it, none of the checks
        // below run.
        if (super.onClickItem(v.getId())) { return;}

        if (getActivity() == null) { return; }
        DeviceMmi deviceMmi = ((MainActivityZui) getActivity()).getDeviceMmi();
        Integer codec = deviceMmi.getAudioCodec().getValue();
        int[] itemMap = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17};

        if (R.id.deviceSelectButton == v.getId()) {
            if (deviceMmi.getSoloConnected()) { showSoloConnectionToast(); }
            else { ((MainActivityZui) getActivity()).moveToSelectDevice(); }
        } else if (R.id.informationCard == v.getId()) {
            if (deviceMmi.getSoloConnected())   { showSoloConnectionToast(); }
            else                                { showInformationDialog(); }
        } else if (R.id.alexaButton == v.getId()) {
            ((MainActivityZui) getActivity()).moveToAssistant();
        } else if ((R.id.earphoneTwsCradle == v.getId()) || (R.id.battery_info == v.getId())) {
            MyLogger.getInstance().debugLog(10, "earphoneTwsCradle or battery_info Passed through.");
            ((MainActivityZui) getActivity()).moveToBatteryLevelOfTheChargingCradle();
        } else if (R.id.turnOffButton == v.getId()) {
            showTurnOffDialog();
        }
        // Card i maps to itemList entry itemMap[i], which is currently the same index. The loop is
        // bounded by both arrays, so a shorter map cannot overrun.
        for (int i = 0; (i < cards.length) && (i < itemMap.length); i++) {
            if (cards[i] == v.getId()) {
                // With LE Audio connected the function key always runs; otherwise shouldShowToast
                // decides between running it and the toast.
                if (deviceMmi.getLeAudioConnected() || !shouldShowToast(codec, itemList, itemMap[i])) {
                    moveFromFunctionKey(itemList.get(itemMap[i]).getKeyMapValue());
                } else {
                    showSoloConnectionToast();
                }
                break;
            }
        }
    }

    private void showSoloConnectionToast() {
        // The previous toast is cancelled first so repeated taps do not queue several toasts.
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
     * Only EAH_AZ40 and EAH_AZ40M2 return false; every other model type returns true.
     */
    private boolean needOutsidePercent() {
        Constants.ModelType modelType = Constants.getModelType(
                (DeviceMmiConstants) ((MainActivityZui) getActivity()).getDeviceMmi().getModelId().getValue());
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

    private void refreshInformationButton() {
        MyLogger.getInstance().debugLog(10, getClass().getSimpleName() + " refreshInformationButton:");

        // Without a model id the notice list cannot be looked up, so the button is left as it is.
        if (DeviceManager.getInstance().getDeviceMmi() == null ||
                DeviceManager.getInstance().getDeviceMmi().getModelId() == null ||
                DeviceManager.getInstance().getDeviceMmi().getModelId().getValue() == null) {
            MyLogger.getInstance().debugLog(10, getClass().getSimpleName() + " refreshInformationButton: modelId was null");
            return;
        }
        Constants.DeviceModel deviceModel = Constants.getDeviceModel((DeviceMmiConstants)
                DeviceManager.getInstance().getDeviceMmi().getModelId().getValue());
        if (deviceModel != null) {
            String modelString = getString(deviceModel.getResourceId());

            int noticeCount = InformationListManager.getInstance().getNoticeCount(
                    getContext(), 1, modelString);
            MyLogger.getInstance().debugLog(10,
                    getClass().getSimpleName() + " refreshInformationButton " + noticeCount);
            TextView informationText = rootView.findViewById(R.id.informationText);
            TextView informationUpdateText = rootView.findViewById(R.id.informationUpdateText);
            CardView informationCard = rootView.findViewById(R.id.informationCard);
            View divider = rootView.findViewById(R.id.divider);

            int visibility;
            int height = 0;
            if (noticeCount > 0) {
                visibility = View.VISIBLE;
                ArrayList<InformationListItem> informationList = InformationListManager.getInstance().getNoticeList(
                        getContext(), 1, modelString);
                DisplayMetrics metrics = new DisplayMetrics();
                requireActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
                int displayHeight = metrics.heightPixels;
                // Only the newest notice (index 0) decides the card size and whether the update
                // text is shown.
                InformationListItem item = informationList.get(0);
                int acqSrc = item.getInfoAcqSrc();
                int noticeId = item.getNoticeId();

                // Notices generated by the app itself
                if (acqSrc == 1) {
                    switch (InformationListManager.NoticeIdFromApp.valueOf(noticeId)) {
                        case VOICE_GUIDANCE:
                        case FW_UPDATE:
                            if (isLowResolutionModel()) {
                                // The card height is a fraction of the screen height. Example: on
                                // a 2400px display, 0.11 gives 264px and 0.08 gives 192px.
                                // Low-resolution models get the larger fractions.
                                height = (int) (displayHeight * 0.15);
                            } else {
                                height = (int) (displayHeight * 0.11);
                            }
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
                }
            } else {
                // INVISIBLE is applied to all three views first. The card and divider are then
                // switched to GONE below, so only the text keeps its space.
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

    private void showInformationDialog() {
        MyLogger.getInstance().debugLog(10, getClass().getSimpleName() +
                " showInformationDialog");

        Constants.DeviceModel deviceModel = Constants.getDeviceModel((DeviceMmiConstants)
                DeviceManager.getInstance().getDeviceMmi().getModelId().getValue());
        if (deviceModel != null) {
            String modelString = getString(deviceModel.getResourceId());

            int noticeCount = InformationListManager.getInstance().getNoticeCount(
                    getContext(), 1, modelString);

            MyLogger.getInstance().debugLog(10, getClass().getSimpleName() +
                    " noticeCount:" + noticeCount);

            // With no notices, tapping the card does nothing.
            if (noticeCount == 0) { return; }

            // A single notice opens directly; two or more open the list instead.
            if (1 == noticeCount) {
                ArrayList<InformationListItem> informationList = InformationListManager.getInstance().getNoticeList(
                        getContext(), 1, modelString);
                InformationListItem item = informationList.get(0);

                int acqSrc = item.getInfoAcqSrc();
                int noticeId = item.getNoticeId();
                // 0: notice from the server, 1: notice from the app
                if (acqSrc == 0) {
                    boolean flg = InformationListManager.getInstance().showInformationFromServer(baseActivity,
                            item.getInfoUrl());
                    // A server notice is marked read only if it was actually shown.
                    if (flg) {
                        InformationListManager.getInstance().setNoticeRead(modelString,
                                acqSrc, noticeId);
                    }
                } else if (acqSrc == 1) {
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
     * -1 means no reading: the view shows "--" and the no-reading text. batteryStr is the caller's
     * builder; it is appended to here and used as the content description.
     */
    private void refreshBattery(Integer battery, ImageView batteryIcon, TextView batteryInfo, StringBuilder batteryStr) {

        StringBuilder sb = new StringBuilder();
        int batteryIconDrawableId;
        if (Integer.valueOf(-1).equals(battery)) {
            batteryIconDrawableId = R.drawable.battery_off;
            sb.append("--");
            batteryStr.append(getString(R.string.id_02705));
        } else {
            // Unit version 5 and later pick an icon that also reflects charging; older units use
            // the level alone.
            batteryIconDrawableId = Constants.UnitVersion.VERSION5.getValue() <=
                    deviceMmi.getUnitVersion().getValue() ?
                    DesignResources.getBatteryIcon(battery, isCharging.getValue()) :
                    DesignResources.getBatteryIcon(battery);

            if (getActivity() instanceof MainActivityZui) {
                DeviceMmi deviceMmi = ((MainActivityZui) getActivity()).getDeviceMmi();

                boolean isUseSemicircleAsBattery = false;
                boolean isModelId = (deviceMmi != null) && (deviceMmi.getModelId() != null);
                boolean isFwVersion = (deviceMmi != null) && (deviceMmi.getFwVersion() != null);
                if (isModelId && isFwVersion) {
                    if (Constants.isMainBatteryRound((DeviceMmiConstants) deviceMmi.getModelId().getValue(),
                            (String) deviceMmi.getFwVersion().getValue())) {
                        isUseSemicircleAsBattery = true;
                    } else {
                        isUseSemicircleAsBattery = false;
                    }
                } else {
                    MyLogger.getInstance().debugLog(10,
                            "[class] MainFragmentZui refreshBattery: deviceMmi has null value");
                }
                // Models that round the main battery show values above 90% as 100%
                if ((isUseSemicircleAsBattery) && (battery > 90)) { battery = 100; }
            } else {
                MyLogger.getInstance().debugLog(10,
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
     * Returns -1 for no reading, 0 below the firmware battery threshold, 1 at or above it, and 2
     * when no state could be decided (no activity, no DeviceMmi, or an OVH headset). A state of 2
     * counts as "not known yet", so a change away from 2 never raises the notification flag.
     * battery must not be null, since it is unboxed and compared.
     */
    private int checkBatteryState(Integer battery, int batteryState, int leftOrRight) {
        MyLogger.getInstance().debugLog(10,
                "[class] MainFragmentZui checkBatteryState: battery = " + battery +
                        ", batteryState = " + batteryState + ", leftOrRight = " + leftOrRight + ".");
        int newBatteryState = 2;
        boolean notificationOfForceUpdateFlag = false;

        MainActivityZui activity = (MainActivityZui) getActivity();

        if (activity != null) {
            MyLogger.getInstance().debugLog(10,
                    "[class] MainFragmentZui checkBatteryState: deviceMmi was not null.");
            DeviceMmi deviceMmi = activity.getDeviceMmi();

            if (deviceMmi != null) {
                int batteryThreshold = DeviceFotaConstants.getBatteryThresholdApp(
                        (DeviceMmiConstants) deviceMmi.getModelId().getValue(), Constants.TransferType.FIRMWARE);

                boolean connected = Constants.HeadPhoneType.TWS.equals(deviceMmi.getHeadPhoneType());
                if (connected) {
                    MyLogger.getInstance().debugLog(10,
                            "[class] MainFragmentZui checkBatteryState: connected was TWS.");
                    // Raises the flag when the other side already has a state but this one is
                    // still 2. The later checks only ever set the flag to true, so they cannot
                    // undo this.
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

                    if (battery.equals(Integer.valueOf(-1))) {
                        MyLogger.getInstance().debugLog(10, "[class] MainFragmentZui checkBatteryState: battery was -1.");
                        // A known state dropping to "no reading" counts as a change, but -1 to -1
                        // and 2 to -1 do not.
                        if ((batteryState != -1) &&
                                (batteryState != 2)) {
                            MyLogger.getInstance().debugLog(10, "[class] MainFragmentZui checkBatteryState: battery was -1, set batteryStateChanged true.");
                            notificationOfForceUpdateFlag = true;
                        }
                        newBatteryState = -1;
                    } else {
                        MyLogger.getInstance().debugLog(10, "[class] MainFragmentZui checkBatteryState: battery was not -1.");
                        // Example with a threshold of 30: 30 gives state 1 and 29 gives state 0.
                        // Moving from 1 to 0 or from 0 to 1 raises the flag.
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
                    MyLogger.getInstance().debugLog(10,
                            "[class] MainFragmentZui checkBatteryState: connected was OVH.");
                    // The low-battery flag fires only once until isFirstFwUpdateLowBattery is
                    // cleared. The first reading at or above the threshold clears it while
                    // isBatteryViewOvh is false, so the low-battery notice can fire again after
                    // that.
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
                    deviceMmi.reloadFwNotification(notificationOfForceUpdateFlag);
                }
            }
        } else {
            MyLogger.getInstance().debugLog(10,
                    "[class] MainFragmentZui checkBatteryState: deviceMmi was null.");
        }
        MyLogger.getInstance().debugLog(10,
                "[class] MainFragmentZui checkBatteryState: return batteryState was " + newBatteryState + ".");

        return newBatteryState;
    }

    private void setEarphone() {
        final Constants.DeviceColor deviceColor = new DataStore(getContext()).getColor(
                ((MainActivityZui) getActivity()).getConnectingDevice().getAddress());
        MyLogger.getInstance().debugLog(10,
                "[class] MainFragmentZui setEarphone: modelId was " +
                        (String.valueOf(((MainActivityZui) getActivity()).getDeviceMmi().getModelId().getValue())) + ".");
        DeviceMmiConstants modelId = (DeviceMmiConstants) ((MainActivityZui) getActivity()).getDeviceMmi().getModelId().getValue();
        DesignResources.PartsLeftRightCradle parts = DesignResources.getPartsMainModelDesignLRC(Constants.getModelType(modelId), deviceColor);

        // TWS models set separate left and right images; the cradle image is set only when the
        // design has one (non-zero id).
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
     * Append order sets display priority, because dispDialogTask always shows the head of the
     * queue: LogAccept, Firmware, AssistantSelect, Balloon.
     */
    private void initDispViewQueue() {
        MyLogger.getInstance().debugLog(10,
                "[class] MainFragmentZui initDispViewQueue:");
        DeviceMmi deviceMmi = ((MainActivityZui) getActivity()).getDeviceMmi();

        // The log consent dialog is queued only after the privacy policy is agreed, when no log
        // answer is stored or a newer consent must be shown, and never for the China-specific
        // build.
        if (((MainActivityZui) getActivity()).mDataStore.isPrivacyPolicyAgreed() &&
                (!((MainActivityZui) getActivity()).mDataStore.hasLogAgreedKey() ||
                        ((MainActivityZui) getActivity()).mDataStore.isShowLatestLogAgreeDialog()) &&
                !Constants.isSupportForChinaSpecific(getContext())) {
            appendDispViewQueue(DispViewType.LogAccept);
        }

        // The firmware promotion is shown once per device address, and only when the device sent a
        // non-blank promotion text.
        if (!((MainActivityZui) getActivity()).mDataStore.isShowedFwPromoteDialog(
                DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress())) {
            if (!CommonUtil.isEmptyTrim(deviceMmi.getPromoteString())) {
                appendDispViewQueue(DispViewType.Firmware);
            }
        }

        DeviceMmiConstants modelId = (DeviceMmiConstants) deviceMmi.getModelId().getValue();
        Integer inLeAudioSetting = deviceMmi.getLeAudioSetting().getValue();

        if (modelId != null) {
            List<DeviceMmiConstants> assistantList = Constants.getVoiceAssistantList(modelId);
            // A null LE Audio setting counts as OFF.
            boolean isLeAudioSettingOFF = !((inLeAudioSetting != null) &&
                    (DeviceMmiConstants.LE_AUDIO_SETTING_ON.getInt() == inLeAudioSetting));

            // The assistant selection is queued only when the launching intent asks for it and the
            // model supports Alexa.
            if (getActivity().getIntent().getBooleanExtra(
                    "SHOW_VOICE_ASSISTANT_DIALOG",
                    false) && assistantList.contains(DeviceMmiConstants.ASSISTANT_AMAZON_ALEXA) && isLeAudioSettingOFF) {
                appendDispViewQueue(DispViewType.AssistantSelect);
            }
        }

        if (Constants.isUsageGuide((DeviceMmiConstants) deviceMmi.getModelId().getValue())) {
            if (!((MainActivityZui) getActivity()).mDataStore.isMainBalloonDisplayed()) {
                appendDispViewQueue(DispViewType.Balloon);
            }
        }
    }

    /**
     * Only the head entry is shown, and this method does not remove it from the queue. Calling it
     * again without a removal shows the same entry again.
     */
    public void dispDialogTask() {
        if (!dispViewQueue.isEmpty()) {
            switch (dispViewQueue.get(0)) {
                case LogAccept:
                    showLogAcceptDialog();
                    break;
                case Firmware:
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
            // The app update dialog comes only after the queue is empty. Its flag is cleared
            // before showing, so it appears at most once per request.
            if (isAppUpdate && ((MainActivityZui) getActivity()).getShouldShownAppUpdateDialog()) {
                ((MainActivityZui) getActivity()).setShouldShownAppUpdateDialog(false);
                if (baseActivity != null && !baseActivity.isFinishing()) {
                    InformationListManager.getInstance().showAppUpdate(baseActivity);
                }
            }
        }
    }

    private void appendDispViewQueue(DispViewType type) {
        MyLogger.getInstance().debugLog(10,
                "[class] MainFragmentZui appendDispViewQueue: dispViewQueue add " + type);
        dispViewQueue.add(type);
    }

    /**
     * Removes only the first entry of this type; a type that is not queued is ignored. The int
     * index selects List.remove(int), not remove(Object).
     */
    private void removeDispViewQueueAt(DispViewType type) {
        int index = dispViewQueue.indexOf(type);

        if (index != -1) {
            MyLogger.getInstance().debugLog(10,
                    "[class] MainFragmentZui removeDispViewQueueAt: dispViewQueue remove " +
                            type + " at " + index);
            dispViewQueue.remove(index);
        }
    }

    private void showLogAcceptDialog() {
        // The result observer is registered before the dialog is shown.
        setLogAcceptDialogObserver(true);
        logDialog = new LogAcceptDialogFragment();
        logDialog.show(getActivity().getSupportFragmentManager(), "");
    }
}
