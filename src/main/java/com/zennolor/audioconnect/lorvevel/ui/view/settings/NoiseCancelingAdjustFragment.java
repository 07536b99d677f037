/*
 * Lets the user drag a noise-canceling adjust seek bar, sends each move to the connected device as
 * a temporary value, and then either commits the value in execute mode or restores what was in
 * effect before the screen opened. The host passes the previous outside-control state, the
 * adaptive ANC flag and the adjust level through the public setters before showing the fragment.
 * onActivityCreated wires the views, the seek bar and back handling, and onResume observes the
 * device's outside-control LiveData so that leaving noise-canceling mode closes the screen. The
 * flags isChanging, isAfterExcute and isPushNotSave decide which dialog the decide and back
 * actions show, and what onDestroy rolls back.
 */
package com.zennolor.audioconnect.lorvevel.ui.view.settings;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.data.OutsideCtrl;
import com.zennolor.audioconnect.lorvevel.ui.NoiseCancelingAdjustSeekBar;
import com.zennolor.audioconnect.lorvevel.zui.view.settings.SettingBaseActivityZui;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.ui.manager.ChangingIndicatorManager;
import com.zennolor.audioconnect.util.MyLogger;
import com.zennolor.audioconnect.zui.view.tutorial.RightFitFragmentZui;
import com.zennolor.audioconnect.zui.view.tutorial.RightFitOvhFragmentZui;

public class NoiseCancelingAdjustFragment extends Fragment {
    private NoiseCancelingAdjustSeekBar noiseCancelingAdjustSeekBar;
    private Button decideButton;
    private Button cancelButton;
    private TextView footerText;
    /**
     * Set to true by the first seek bar move through changedSeekBarProgress, and cleared only by
     * successChanging. While true, decide asks for confirmation, back shows the save dialog,
     * rollback rewrites the adjust level, and the first layout restores progress instead of the
     * previous level.
     */
    private boolean isChanging = false;
    /**
     * Set only in successChanging. Once true, onDestroy keeps the current outside control and
     * adaptive ANC state instead of restoring the previous values.
     */
    private boolean isAfterExcute = false;
    private boolean isBackToPrevious = false;
    /**
     * Nothing in this class sets it back to false. After the save dialog's negative button sets
     * it, every later back press skips the save dialog and navigates away.
     */
    private boolean isPushNotSave = false; // 保存しない操作が行われたか
    /**
     * The device's LiveData as fetched in the latest onResume. Its observers are removed before
     * the field is replaced, so repeated resumes never stack observers.
     */
    private MutableLiveData<OutsideCtrl> outsideCtrl;
    /**
     * Snapshot that rollbackOutsideCtrl writes back to the device. The outside-control observer
     * overwrites only its mode, so a mode the user switched to elsewhere survives rollback while
     * both levels stay as captured.
     */
    private OutsideCtrl previousOutsideCtrl;
    private BaseActivity baseActivity;
    private DeviceMmi deviceMmi;
    /**
     * When true, adaptive ANC is switched back on by decide without a change, by execute and by
     * rollback. When false, none of these paths touch adaptive ANC.
     */
    private boolean previousAdaptiveANC;

    private AlertDialog saveNoticeDialog;
    private AlertDialog changeNoticeDialog;
    /**
     * Chooses how the screen is left: popping the back stack or finishing the settings activity.
     * When true, the confirmation dialogs also leave out their extra trailing line.
     */
    private boolean isTransitionByAbouyNoiseCanceling = false;
    /**
     * Last seek bar level received. executeNoiseCancelingAdjust sends it when the user confirms,
     * and the first layout restores it while a change is pending.
     */
    private float progress = 0;
    /**
     * Minimum gap between two temporary writes to the device. Pending writes are posted on
     * seekBarThrottleHandler, and seekBarLastExecutedTime records when the last one actually ran.
     */
    private static final int THROTTLE_INTERVAL_MS = 500;
    private final Handler seekBarThrottleHandler = new Handler();
    private Runnable seekBarThrottleRunnable;
    private long seekBarLastExecutedTime = 0L;
    /**
     * Device address captured in onActivityCreated. rollBackPreviousParam compares it with the
     * current device so that old values are only written back to the same device.
     */
    private String bdAddress = "";
    /**
     * Level in effect before this screen opened, as given to setPreviousNoiseCancelingAdjust. The
     * seek bar starts from it, and rollbackNoiseCancelingAdjust restores it.
     */
    private int previousNoiseCancelingAdjust = DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_0.getInt();

    // for Fragment Instance
    public static Fragment getInstance() {
        // Returns a fresh instance with default fields. The caller must use the setters before
        // showing it, otherwise the previous-state fields keep their defaults.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "NoiseCancelingAdjustFragment getInstance: called.");
        return new NoiseCancelingAdjustFragment();
    }

    public void setPreviousOutsideCtrl(OutsideCtrl previousOutsideCtrl) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setPreviousOutsideCtrl: called.");
        // Holds its own OutsideCtrl instance, so when the observer later calls setAll on it, the
        // caller's object is left unchanged.
        this.previousOutsideCtrl = new OutsideCtrl();
        this.previousOutsideCtrl.setAll(previousOutsideCtrl.getNowMode(), previousOutsideCtrl.getNoiseCancelLevel(), previousOutsideCtrl.getAmbientLevel());
    }

    public void setPreviousAdaptiveANC(boolean adaptiveANC) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setPreviousAdaptiveANC: called." + adaptiveANC);
        this.previousAdaptiveANC = adaptiveANC;
    }

    public void setPreviousNoiseCancelingAdjust(int noiseCancelingAdjust) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setPreviousNoiseCancelingAdjust: called argument was " + noiseCancelingAdjust);
        // The DEFAULT constant is mapped to LEVEL_0, so the seek bar position and the rollback
        // always get a concrete level. Any other value is stored as given.
        if (noiseCancelingAdjust == DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_DEFAULT.getInt()) {
            previousNoiseCancelingAdjust = DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_0.getInt();
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setPreviousNoiseCancelingAdjust: noiseCancelingAdjust was default value. set is" + DeviceMmiConstants.NOISE_CANCELING_ADJUST_LEVEL_0.getInt());
        } else {
            previousNoiseCancelingAdjust = noiseCancelingAdjust;
        }
    }

    public void setTransitionByAboutNoiseCanceling(boolean isTransitionByAbouyNoiseCanceling) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setTransitionByAboutNoiseCanceling: called argument was " + isTransitionByAbouyNoiseCanceling);
        this.isTransitionByAbouyNoiseCanceling = isTransitionByAbouyNoiseCanceling;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView:");
        // The cast expects a BaseActivity host. deviceMmi is cached only here and is used by the
        // dialogs, decide, rightFit navigation and adaptive ANC rollback; the other methods fetch
        // it again from DeviceManager.
        baseActivity = (BaseActivity) getActivity();
        deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        return inflater.inflate(R.layout.fragment_noisecanceling_adjust, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onActivityCreated:");
        super.onActivityCreated(savedInstanceState);
        // Without Bluetooth permission nothing below runs. The layout is shown, but the buttons
        // have no listeners and back presses are not intercepted.
        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onActivityCreated: Bluetooth Permission was denied.");
            return;
        }

        // Order matters here. initViewObject sets the seek bar and footer fields that initSeekBar
        // and initText dereference, and bdAddress is captured before any change can reach the
        // device.
        setBdAddress();
        initViewObject();
        initSeekBar();
        initText();
        setOnBackPressedCallBack();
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
        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume: Bluetooth Permission was denied.");
            return;
        }
        // The title is set again on every resume because gotoRightFit changes it. Returning from
        // rightFit therefore restores this screen's title.
        ActionBar bar = baseActivity.getSupportActionBar();
        if (bar != null) {
            bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            bar.setCustomView(R.xml.custom_actionbar);
            bar.setElevation(0.0F);
            bar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(baseActivity, R.color.ZuiBackground)));
            TextView tvTitle = baseActivity.findViewById(R.id.tvTitle);
            tvTitle.setText(getString(R.string.id_02663));
            tvTitle.setTextColor(ContextCompat.getColor(baseActivity, R.color.ZuiTitleTextColor));
            tvTitle.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setHomeButtonEnabled(true);
        }

        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        {
            // Detaches the observer registered by an earlier resume before fetching the LiveData
            // again.
            if (outsideCtrl != null) {
                outsideCtrl.removeObservers(NoiseCancelingAdjustFragment.this);
            }
            if (deviceMmi != null) {
                outsideCtrl = deviceMmi.getOutsideCtrl();
                outsideCtrl.observe(NoiseCancelingAdjustFragment.this, new Observer<OutsideCtrl>() {
                    // LiveData hands its current value to a newly started observer. This flag
                    // swallows that first delivery, so only later changes of outside control
                    // react.
                    private boolean isCreateObserveRun = true;

                    @Override
                    public void onChanged(OutsideCtrl outsidectrl) {
                        if (isCreateObserveRun) {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "NoiseCancelingAdjustFragment outsideCtrl observer fired: isCreateObserverRun was true.");
                            isCreateObserveRun = false;
                            return;
                        }
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "NoiseCancelingAdjustFragment outsideCtrl observer fired:");
                        if (outsidectrl != null) {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "NoiseCancelingAdjustFragment outsideCtrl observer fired: outsideCtrl not null.");
                            // Any mode other than noise canceling ends this screen. The new mode
                            // is recorded first, so the rollback in onDestroy keeps it instead of
                            // reverting it.
                            if (outsidectrl.getNowMode().getInt() != DeviceMmiConstants.OUTSIDE_CTRL_NOISE_CANSELLING.getInt()) {
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "NoiseCancelingAdjustFragment outsideCtrl observer fired: nowMode is not noiseCanceling. nowMode is " + outsidectrl.getNowMode());
                                previousOutsideCtrl.setAll(outsidectrl.getNowMode(), previousOutsideCtrl.getNoiseCancelLevel(), previousOutsideCtrl.getAmbientLevel());
                                dismissDialog(); //現在表示しているDialogを削除する
                                if (isTransitionByAbouyNoiseCanceling) {
                                    if (getFragmentManager() != null) {
                                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "NoiseCancelingAdjustFragment outsideCtrl observer fired: Return to the aboutNoiseCancelingFragment.");
                                        getFragmentManager().popBackStack();
                                    } else {
                                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "NoiseCancelingAdjustFragment outsideCtrl observer fired: getFragmentManager() was null.");
                                    }
                                } else {
                                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "NoiseCancelingAdjustFragment outsideCtrl observer fired: Return to the MainActivityZui.");
                                    FragmentActivity activity = getActivity();
                                    if (activity instanceof SettingBaseActivityZui) {
                                        ((SettingBaseActivityZui) activity).finishByNoiseCancelingAdjustFragment();
                                    } else {
                                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "NoiseCancelingAdjustFragment outsideCtrl observer fired: activity was null or not SettingBaseActivityZui.");
                                    }
                                }
                            } else {
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "NoiseCancelingAdjustFragment outsideCtrl observer fired: outsideCtrl was noise canceling.");
                            }
                        } else {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "NoiseCancelingAdjustFragment outsideCtrl observer fired: outsideCtrl was null.");
                        }
                    }
                });
            }
        }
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
        // Cancels a throttled temporary write that has not run yet, so it cannot reach the device
        // after teardown.
        seekBarThrottleHandler.removeCallbacks(seekBarThrottleRunnable);

        Activity activity = getActivity();
        // When the activity is recreated for a configuration change, the rollback is skipped and
        // only open dialogs are closed.
        if (activity != null && activity.isChangingConfigurations()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onDestroy: skip rollback for configuration change.");
            dismissDialog();
            super.onDestroy();
            return;
        }

        // Runs while the mode-changing flag is still set. rollBackPreviousParam returns early in
        // that case, and the flag is only cleared further down.
        rollBackPreviousParam();

        Context context = getContext();
        if (context == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, getClass().getSimpleName() + " onDestroy: context was null.");
            super.onDestroy();
            return;
        }

        DataStore dataStore = new DataStore(context);
        // A flag still set at destroy means a mode change was underway when the screen went away.
        // The flag is cleared, and with permission the cached deviceMmi is discarded.
        if (dataStore.isModeChanging()) {
            dismissDialog();
            dataStore.setModeChanging(false);
            // ローディング中に強制的にこのアプリのタスクをKillさせた場合は、現在のdeviceMmiを破棄する。
            if (PermissionManager.getInstance().isBluetoothPermission()) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onDestroy : action of mode change was executed, but this app task killed, so cleared deviceMmi instance.");
                DeviceManager.getInstance().clearDeviceMmi();
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onDestroy: Bluetooth Permission was denied.");
            }
        }

        super.onDestroy();
    }

    private void setBdAddress() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setBdAddress: called.");
        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        if (deviceMmi != null) {
            // If there is no device, bdAddress keeps its initial value and an error is logged.
            bdAddress = deviceMmi.getBDAddress();
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName() + " setBdAddress: deviceMmi was null.");
        }
    }

    private void initViewObject() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initViewObject: called.");
        Activity activity = getActivity();
        if (activity != null) {
            // Views are found through the activity, not the fragment's own view. This works
            // because onActivityCreated runs after the inflated layout is attached.
            noiseCancelingAdjustSeekBar = activity.findViewById(R.id.noise_canceling_adjust_seekBar);
            decideButton = activity.findViewById(R.id.noiseCancelingAdjust_decideButton);
            cancelButton = activity.findViewById(R.id.noiseCancelingAdjust_cancelButton);
            footerText = activity.findViewById(R.id.noiseCancelingAdjust_footer_text);

            // EAH_A800の場合はrightFitへの記載と画面遷移は不要
            if (deviceMmi != null && Constants.getModelType(deviceMmi.getModelId().getValue()) == Constants.ModelType.EAH_A800) {
                LinearLayout layout = activity.findViewById(R.id.noiseCancelingAdjust_rightfit_layout);
                layout.setVisibility(View.GONE);
            } else {
                TextView textLink = activity.findViewById(R.id.noiseCancelingAdjust_rightfit_link);
                // Underlines the rightFit link and opens the matching rightFit screen on tap.
                textLink.setPaintFlags(textLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                textLink.setOnClickListener(textView -> gotoRightFit());
            }
            setDecideButtonOnClickListener(decideButton);
            setCancelButtonOnClickListener(cancelButton);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName() + " initViewObject: getActivity was null.");
        }
    }

    private void initSeekBar() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initSeekBar: called.");
        Activity activity = getActivity();
        if (activity == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName() + " initSeekBar: getActivity was null.");
            return;
        }
        // Seekbar描画後にサイズを取得する
        activity.findViewById(R.id.noise_canceling_adjust_seekBar_image).getViewTreeObserver().
                addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Activity activity = getActivity();
                        if (activity != null) {
                            // The listener removes itself on its first call, so sizing and level
                            // setup happen once per registration. With an image of 400 by 200
                            // pixels, setLineSize receives 400 and 192 (200 times 0.96,
                            // truncated).
                            activity.findViewById(R.id.noise_canceling_adjust_seekBar_image).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            int width2 = activity.findViewById(R.id.noise_canceling_adjust_seekBar_image).getWidth();
                            int height2 = (int) (activity.findViewById(R.id.noise_canceling_adjust_seekBar_image).getHeight() * 0.96);
                            noiseCancelingAdjustSeekBar.setLineSize(width2, height2);
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "NoiseCancelingAdjustFragment initSeekBar: width2 = " + width2 + ", height2 = " + height2);
                            DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
                            if (deviceMmi != null) {
                                Constants.NoiseCancelingAdjustEnum maxLevel = Constants.getNoiseCancelingAdjustMaxLevel(deviceMmi.getModelId().getValue(), deviceMmi.isAncCustomize());
                                Constants.NoiseCancelingAdjustEnum minLevel = Constants.getNoiseCancelingAdjustMinLevel(deviceMmi.getModelId().getValue(), deviceMmi.isAncCustomize());
                                // The level range depends on the model id and on whether ANC
                                // customize is on. Without a device, the range set by
                                // setLevelRange is skipped.
                                noiseCancelingAdjustSeekBar.setLevelRange(maxLevel.getProgress(), minLevel.getProgress());
                            } else {
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "NoiseCancelingAdjustFragment initSeekBar: deviceMmi was null");
                            }
                            // Shows the pending progress if the user already moved the bar.
                            // Otherwise it shows the previous level, converted to a progress
                            // value.
                            if (isChanging) {
                                noiseCancelingAdjustSeekBar.setLevel(progress);
                            } else {
                                noiseCancelingAdjustSeekBar.setLevel(Constants.NoiseCancelingAdjustEnum.convertNoiseCancelingAdjustValueToProgress(previousNoiseCancelingAdjust));
                            }
                            // Models whose default is not at the center get a different track
                            // background.
                            if (deviceMmi != null && !Constants.isNoiseCancelingAdjustDefaultCenter(deviceMmi.getModelId().getValue(), deviceMmi.isAncCustomize())) {
                                activity.findViewById(R.id.noise_canceling_adjust_seekBar_area).setBackgroundResource(R.drawable.trak_scale_nc_optimisation_a1000);
                            }
                        } else {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "NoiseCancelingAdjustFragment initSeekBar onGlobalLayout: getActivity was null.");
                        }
                    }
                });
        // The listener is attached right away, before the deferred sizing callback runs.
        setSeekbarChangeListener();
    }

    private void initText() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initText: called.");
        // The footer is a common sentence plus a sentence chosen by headphone type: one for TWS
        // and another for every other type. If there is no device, the footer text is left as it
        // is.
        String text1 = this.getString(R.string.id_00988);
        String textFooter;
        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        if (deviceMmi != null) {
            if (Constants.HeadPhoneType.TWS.equals(deviceMmi.getHeadPhoneType())) {
                textFooter = text1 + this.getString(R.string.id_01514);
            } else {
                textFooter = text1 + this.getString(R.string.id_01515);
            }
            footerText.setText(textFooter);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initText: deviceMmi was null. returned");
            return;
        }
    }

    private void gotoRightFit() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " gotoRightFit: called.");
        // Replaces this fragment in the settings container and adds the change to the back stack.
        // This fragment is kept rather than destroyed, so onDestroy and its rollback do not run
        // while rightFit is shown. If there is no device, the title is changed but no screen
        // opens.
        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            TextView tvTitle = baseActivity.findViewById(R.id.tvTitle);
            tvTitle.setText(this.getString(R.string.id_00740)); //rightFit

            DeviceMmi deviceMmi = NoiseCancelingAdjustFragment.this.deviceMmi;
            if (deviceMmi != null) {
                // TWSかどうかでrightFitの画面を切り替える
                if (Constants.isTws(deviceMmi.getModelId().getValue())) {
                    RightFitFragmentZui fragment = new RightFitFragmentZui();
                    fragment.setModelId(deviceMmi.getModelId().getValue());
                    manager.beginTransaction().replace(R.id.fragment_settings_container, fragment).addToBackStack(null).commit();
                } else {
                    Fragment fragment = new RightFitOvhFragmentZui();
                    manager.beginTransaction().replace(R.id.fragment_settings_container, fragment).addToBackStack(null).commit();
                }
            }
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName() + " gotoRightFit: fragmentManager was null.");
        }
    }

    /**
     * Restores the values captured before opening, unless the change was committed. It gives up on
     * each of these: no context, a mode change in progress, no Bluetooth permission, no device, a
     * device with a different address, or a unit version below VERSION2.
     */
    private void rollBackPreviousParam() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " rollBackPreviousParam: called.");
        Context context = getContext();
        if (context == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, getClass().getSimpleName() + " rollBackPreviousParam: context was null.");
            return;
        }

        DataStore dataStore = new DataStore(context);
        if (dataStore.isModeChanging()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " rollBackPreviousParam: called: isModeChanging was true.");
            return;
        } else {
            if (!PermissionManager.getInstance().isBluetoothPermission()) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " rollBackPreviousParam: called: Bluetooth Permission was denied.");
                return;
            }
            DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
            if (deviceMmi != null) {
                //deviceMmiのbdAddressと一致しているか
                if (bdAddress.equals(deviceMmi.getBDAddress())) {
                    // Only devices reporting VERSION2 or later are rolled back.
                    if (Constants.UnitVersion.VERSION2.getValue() <= deviceMmi.getUnitVersion().getValue()) {
                        // 保存せずに戻ってきた状態なので、現在保持しているものを前回の値に復元
                        if (isChanging) {
                            rollbackNoiseCancelingAdjust();
                        } else {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " rollBackPreviousParam: not changing mode, so not rollback noiseCancelingAdjust.");
                        }
                        // Execute処理が完了している場合は、rollbackOutsideCtrlは行わない
                        if (!isAfterExcute) {
                            rollbackOutsideCtrl();
                            rollbackAdaptiveANC();
                        } else {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " rollBackPreviousParam: already commit noiseCancelingAdjust, so not rollback outsideCtrl.");
                        }
                    } else {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName() + " rollBackPreviousParam: unitVersion was 2.");
                    }
                } else {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName() + " rollBackPreviousParam: current deviceMmi bdAddress was not equal to init bdAddress.");
                }
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName() + " rollBackPreviousParam: deviceMmi was null.");
            }
        }
    }

    private void setDecideButtonOnClickListener(Button button) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setDecideButtonOnClickListener: called");
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setDecideButtonOnClickListener: decideButton was clicked.");
                    tapDecideButton();
                }
            });
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName() + " setDecideButtonOnClickListener: decideButton was null, so not set onClickListener.");
        }
    }

    private void setCancelButtonOnClickListener(Button button) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setCancelButtonOnClickListener: called");
        if (button != null) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel leaves without asking. The values are restored later, in onDestroy.
                    BackPreviousDisplay();
                }
            });
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName() + " setCancelButtonOnClickListener: cancelButton was null, so not set onClickListener.");
        }
    }

    private void switchChangingMode(boolean isChanging) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " switchChangingMode: called, argument isChanging was " + isChanging);
        // The only writer of isChanging.
        this.isChanging = isChanging;
    }

    /**
     * Always stores the level. Only when isChanging is true does it mark the change pending and
     * schedule a throttled temporary write: a pending write is cancelled and the newest level is
     * sent 500 ms after the last write. For example, with the last write at t=1000, a move at
     * t=1200 is posted for t=1500; another move at t=1300 cancels it and reposts for t=1500 with
     * the newer level. The first move ever runs immediately, because the elapsed time since 0 is
     * far beyond 500.
     */
    public void changedSeekBarProgress(float progress, boolean isChanging) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " changedSeekBarProgress: called, argument progress was " + progress);
        this.progress = progress;
        if (isChanging) {
            switchChangingMode(true);
            seekBarThrottleHandler.removeCallbacks(seekBarThrottleRunnable);
            long elapsed = System.currentTimeMillis() - seekBarLastExecutedTime;
            long delay = elapsed >= THROTTLE_INTERVAL_MS ? 0 : THROTTLE_INTERVAL_MS - elapsed;
            seekBarThrottleRunnable = new Runnable() {
                @Override
                public void run() {
                    seekBarLastExecutedTime = System.currentTimeMillis();
                    // The runnable sends the level passed to this call, which is captured when the
                    // runnable is created, not read from the field when it runs.
                    temporaryNoiseCancelingAdjust(progress);
                }
            };
            seekBarThrottleHandler.postDelayed(seekBarThrottleRunnable, delay);
        }
    }

    private void tapDecideButton() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " tapDecideButton: called.");
        // A pending change needs confirmation before it is committed. Without one, adaptive ANC is
        // turned back on if it was on before, and successChanging ends the screen with
        // isAfterExcute set, so outside control is not rolled back.
        if (isChanging) {
            showChangeNoticeDialog();
        } else {
            if (previousAdaptiveANC) {
                deviceMmi.setAdaptiveAncToLib(DeviceMmiConstants.ADAPTIVE_ANC_ON);
            }
            successChanging();
        }
    }

    private void showChangeNoticeDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " showChangeNoticeDialog: called.");
        FragmentActivity activity = getActivity();
        if (activity != null) {
            AlertDialog.Builder alert = new AlertDialog.Builder(activity, R.style.AlertDialogStyle);
            String message = getString(R.string.id_01472);
            // The extra line is added only when the screen was not opened from the about screen.
            // Models with adaptive ANC get a different line.
            if (!isTransitionByAbouyNoiseCanceling) {
                if (Constants.gethasAdaptiveAnc(deviceMmi.getModelId().getValue())) {
                    message = message + "\n" + getString(R.string.id_01516_a);
                } else {
                    message = message + "\n" + getString(R.string.id_01516);
                }
            }
            alert.setMessage(message);
            alert.setPositiveButton(R.string.id_00022, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The progress indicator is shown and its reconnect observer registered before
                    // the execute write is sent. successChanging runs when that observer reports
                    // true.
                    showChangingDialog();
                    executeNoiseCancelingAdjust(progress);
                }
            });
            // The negative button only closes the dialog. The screen stays open and the temporary
            // level stays on the device.
            alert.setNegativeButton(R.string.id_00023, null);
            // Not cancelable, so the dialog closes only through one of its buttons or through
            // dismissDialog.
            alert.setCancelable(false);
            changeNoticeDialog = alert.create();
            changeNoticeDialog.show();
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName() + " showChangeNoticeDialog: getActivity was null, so not show change notice dialog.");
        }
    }

    private void showSaveNoticeDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " showSaveNoticeDialog: called.");
        FragmentActivity activity = getActivity();
        if (activity != null) {
            AlertDialog.Builder alert = new AlertDialog.Builder(activity, R.style.AlertDialogStyle);
            // Used on back presses while a change is pending. It offers the choice between
            // committing the level and leaving without saving.
            String message = getString(R.string.id_00841) + "\n" + getString(R.string.id_01472) + "\n";
            if (!isTransitionByAbouyNoiseCanceling) {
                if (Constants.gethasAdaptiveAnc(deviceMmi.getModelId().getValue())) {
                    message = message + getString(R.string.id_01516_a);
                } else {
                    message = message + getString(R.string.id_01516);
                }
            }
            alert.setMessage(message);
            alert.setPositiveButton(R.string.id_00706, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    showChangingDialog();
                    executeNoiseCancelingAdjust(progress);
                }
            });
            alert.setNegativeButton(R.string.id_00707, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The flag is set before dispatching back again, so the back callback takes
                    // the navigate-away branch instead of reopening this dialog. onDestroy then
                    // rolls back.
                    isPushNotSave = true;
                    if (baseActivity != null) {
                        baseActivity.getOnBackPressedDispatcher().onBackPressed();
                    }
                }
            });
            alert.setCancelable(false);
            saveNoticeDialog = alert.create();
            saveNoticeDialog.show();
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName() + " showSaveNoticeDialog: getActivity was null, so not show change notice dialog.");
        }
    }

    private void rollbackOutsideCtrl() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " rollbackOutsideCtrl: called.");
        // If the previous state was never supplied, nothing is written.
        if (previousOutsideCtrl == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, getClass().getSimpleName() + " rollbackOutsideCtrl: previousOutsideCtrl was null.");
            return;
        }
        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        if (deviceMmi != null) {
            deviceMmi.setOutsideCtrl(previousOutsideCtrl.getNowMode(), previousOutsideCtrl.getNoiseCancelLevel(), previousOutsideCtrl.getAmbientLevel());
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName() + " rollbackOutsideCtrl: deviceMmi was null.");
        }
    }

    private void rollbackAdaptiveANC() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " rollbackAdaptiveANC: called.");
        if (deviceMmi != null) {
            // When the previous state was off, the current adaptive ANC state is left as it is.
            if (previousAdaptiveANC) {
                // 前回がオンの場合はANCの状態に関わらず、オンに戻す
                deviceMmi.setAdaptiveAncToLib(DeviceMmiConstants.ADAPTIVE_ANC_ON);
            }
        }
    }

    private void rollbackNoiseCancelingAdjust() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " rollbackNoiseCancelingAdjust: called.");
        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        if (deviceMmi != null) {
            // The previous level is written in TEMPORARY mode, the same mode the seek bar uses, so
            // only the temporary value is undone.
            deviceMmi.setNoiseCancelingAdjustToLib(Constants.NoiseCancelingAdjustEnum.convertNoiseCancelingAdjustValueToDeviceMmiConstants(previousNoiseCancelingAdjust), DeviceMmiConstants.NOISE_CANCELING_ADJUST_MODE_TEMPORARY);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName() + " rollbackNoiseCancelingAdjust: deviceMmi was null.");
        }
    }

    /**
     * Commits the level: adaptive ANC is turned back on first if it was on before, then the level
     * converted from progress is written in EXECUTE mode. Nothing is sent when there is no device.
     */
    private void executeNoiseCancelingAdjust(float progress) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " executeNoiseCancelingAdjust: called, argument progress was " + progress);
        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        if (deviceMmi != null) {
            if (previousAdaptiveANC) {
                deviceMmi.setAdaptiveAncToLib(DeviceMmiConstants.ADAPTIVE_ANC_ON);
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName() + " executeNoiseCancelingAdjust: deviceMmi was null.");
            }
            deviceMmi.setNoiseCancelingAdjustToLib(Constants.NoiseCancelingAdjustEnum.convertProgressToNoiseCancelingAdjust(progress), DeviceMmiConstants.NOISE_CANCELING_ADJUST_MODE_EXECUTE);
        }
    }

    private void temporaryNoiseCancelingAdjust(float progress) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " temporaryNoiseCancelingAdjust: called, argument progress was " + progress);
        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        if (deviceMmi != null) {
            // Converts the float progress to an adjust constant and writes it in TEMPORARY mode.
            deviceMmi.setNoiseCancelingAdjustToLib(Constants.NoiseCancelingAdjustEnum.convertProgressToNoiseCancelingAdjust(progress), DeviceMmiConstants.NOISE_CANCELING_ADJUST_MODE_TEMPORARY);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName() + " temporaryNoiseCancelingAdjust: deviceMmi was null.");
        }
    }

    private void showChangingDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " showChangingDialog: called.");
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseActivity) {
            BaseActivity base = (BaseActivity) activity;
            // A new indicator manager is created on each call, and it is observed with the
            // activity as lifecycle owner. The observer therefore stays active as long as the
            // activity, not this fragment.
            ChangingIndicatorManager indicatorManager = new ChangingIndicatorManager(base, getContext());
            indicatorManager.showChangingDialog((BaseActivity) activity, false, false, getString(R.string.id_00700), false);
            indicatorManager.isReConnected.observe(base, new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean aBoolean) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " showChangingDialog indicatorManager observer: fired, argument boolean was " + aBoolean);
                    if (aBoolean != null && aBoolean) {
                        successChanging();
                    }
                }
            });
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName() + " showChangingDialog: activity was null.");
        }
    }

    /**
     * Clears isChanging and sets isAfterExcute, so onDestroy neither reverts the level nor the
     * outside control. It then always finishes through the settings activity, whether or not the
     * screen was opened from the about screen.
     */
    private void successChanging() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " successChanging: called.");
        switchChangingMode(false);
        isAfterExcute = true; //executeが完了して、observerが反応したかどうかを判定するフラグをon
        FragmentActivity activity = getActivity();
        if (activity instanceof SettingBaseActivityZui) {
            ((SettingBaseActivityZui) activity).finishByNoiseCancelingAdjustFragment();
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, getClass().getSimpleName() + " successChanging: activity was null or not SettingBaseActivityZui.");
        }
    }

    private void setSeekbarChangeListener() {
        // Every level reported by the seek bar is forwarded with isChanging true, so any drag
        // marks a change as pending and schedules a temporary write.
        noiseCancelingAdjustSeekBar.setOnLevelChangedListener(
                new NoiseCancelingAdjustSeekBar.OnLevelChangedListener() {
                    @Override
                    public void onChanged(float level) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " seekBar onChanged: level = " + level);
                        changedSeekBarProgress(level, true);
                    }
                });

    }

    /**
     * Closes only dialogs that were created and are still showing. It is called when the screen
     * closes because of a mode change, during onDestroy after a configuration change, and when a
     * mode change was in progress at destroy.
     */
    private void dismissDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "NoiseCancelingAdjustFragment dismissDialog: called.");
        if (saveNoticeDialog != null && saveNoticeDialog.isShowing()) {
            saveNoticeDialog.dismiss();
        }
        if (changeNoticeDialog != null && changeNoticeDialog.isShowing()) {
            changeNoticeDialog.dismiss();
        }
    }

    /**
     * With the about-screen origin it pops the back stack; with no fragment manager nothing
     * happens. Otherwise it asks SettingBaseActivityZui to finish, and a different host only gets
     * a warning in the log.
     */
    private void BackPreviousDisplay() {
        if (isTransitionByAbouyNoiseCanceling) {
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " BackPreviousDisplay : Return to the AboutNoiseCancelingFragment.");
                fragmentManager.popBackStack();
            }
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " BackPreviousDisplay : Return to the MainActivityZui.");
            FragmentActivity activity = getActivity();
            if (activity instanceof SettingBaseActivityZui) {
                ((SettingBaseActivityZui) activity).finishByNoiseCancelingAdjustFragment();
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, getClass().getSimpleName() + " BackPreviousDisplay: activity was null or not SettingBaseActivityZui.");
            }
        }
    }

    private void setOnBackPressedCallBack() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setOnBackPressedCallBack:");
        if (baseActivity != null) {
            // Registered with this fragment as lifecycle owner, so it intercepts back presses only
            // while the fragment is started. This includes the back press dispatched by the save
            // dialog's negative button.
            baseActivity.getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    // The save dialog appears only when a change is pending and the user has not
                    // already chosen not to save. Every other back press leaves directly.
                    if (isChanging && !isPushNotSave) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "NoiseCancelingAdjustFragment handleOnBackPressed: isChanging was true and isPushNotSave was false, so show saveNoticeDialog.");
                        showSaveNoticeDialog();
                    } else {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "NoiseCancelingAdjustFragment handleOnBackPressed: isChanging was false or isPushNotSave was true, so not show saveNoticeDialog and back to previous activity or fragment.");
                        BackPreviousDisplay();
                    }
                }
            });
        }
    }
}
