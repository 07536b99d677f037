/*
 * Runs the timed measuring step of the wearing test. With Bluetooth permission and a
 * WearingTestBaseActivityZui host, onViewCreated binds the views, sets the description, sizes the
 * custom progress bar once layout finishes, and starts a main-thread timer that adds one to the
 * bar each second. The step limit is 10, or 11 when the connected model maps to EAH_AZ100. When
 * the bar reaches the limit, the results and optimal earpiece sizes held by the activity's
 * WearingTestManager choose the next screen: device selection again, the change-earpiece screen,
 * or the result screen. Back presses do nothing while this screen is started.
 */
package com.zennolor.audioconnect.zui.view.wearingtest;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.data.WearingTestResult;
import com.zennolor.audioconnect.lorvevel.ui.WearingTestProgressBar;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.manager.WearingTestManager;
import com.zennolor.audioconnect.util.MyLogger;

public class WearingTestMeasuringFragmentZui extends Fragment {
    /**
     * Used to put the two description strings on separate lines with the platform line separator.
     */
    private final String NEW_LINE_CHARACTER = System.getProperty("line.separator");
    /**
     * Step limits for the progress bar. With the 1000 ms interval below and a bar starting at 0,
     * ticks at 1 s through 10 s raise it to 10, and the tick at 11 s completes the measurement.
     */
    private final float MAX_PROGRESS_TWS3 = 10f; // TWS3系の設定値
    private final float MAX_PROGRESS_TWS4 = 11f; // TWS4系の設定値(EAH-AZ100のみ)
    private final int PROGRESS_INTERVAL_MSEC = 1000;
    /**
     * Kept as fields so cancelMeasuring can remove the pending tick from the same handler.
     */
    private Handler handler;
    private Runnable runnable;
    private WearingTestBaseActivityZui wearingTestBaseActivityZui;
    private WearingTestManager wearingTestManager;
    private TextView textDescription;
    private ImageView imageProgressBarBase;
    private WearingTestProgressBar progressBar;

    public static Fragment getInstance() {
        return new WearingTestMeasuringFragmentZui();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView:");
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_wearing_test_measuring_zui, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onViewCreated:");
        super.onViewCreated(view, savedInstanceState);
        // Without Bluetooth permission nothing is bound, no timer starts and no back callback is
        // registered, so the screen stays static.
        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onViewCreated: Bluetooth Permission was denied.");
            return;
        }

        // The text size, the manager and all navigation come from this host. initView must run
        // before setText and initProgressBar, because both use the bound view fields.
        if (getActivity() instanceof WearingTestBaseActivityZui) {
            wearingTestBaseActivityZui = (WearingTestBaseActivityZui) getActivity();
            wearingTestBaseActivityZui.setActionbar(R.string.id_02524, false);
            wearingTestManager = wearingTestBaseActivityZui.getWearingTestManager();
            initView();
            setText();
            initProgressBar();
            startMeasuring();
            // The callback is enabled and tied to this fragment's lifecycle, so it takes every
            // back press while the fragment is started and is dropped when the fragment is
            // destroyed.
            OnBackPressedCallback callback = new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    // 装着安定度推定中は何もしない
                }
            };
            wearingTestBaseActivityZui.getOnBackPressedDispatcher().addCallback(this, callback);
        }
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
    }

    private void initView() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initView:");
        // requireView succeeds here because this runs from onViewCreated, after onCreateView has
        // returned the inflated layout.
        textDescription = requireView().findViewById(R.id.textDescription);
        imageProgressBarBase = requireView().findViewById(R.id.imageProgressBarBase);
        progressBar = requireView().findViewById(R.id.progressBar);
    }

    private void setText() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setText:");
        String description = getString(R.string.id_02525) + NEW_LINE_CHARACTER + getString(R.string.id_02526);
        textDescription.setText(description);
        // The text size follows the host activity's setting rather than the layout.
        textDescription.setTextSize(wearingTestBaseActivityZui.getTextSize());
    }

    private void initProgressBar() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initProgressBar:");
        // Viewのサイズを取得するためにViewが作られ切ってから実行するよう制御
        imageProgressBarBase.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    final float maxProgress;
                    imageProgressBarBase.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();

                    // デフォルトはTWS3系の値にする
                    float progressLimit = MAX_PROGRESS_TWS3;
                    // If the device, its model id or the id's value is missing, the TWS3 default
                    // of 10 is kept.
                    if (deviceMmi != null && deviceMmi.getModelId() != null && deviceMmi.getModelId().getValue() != null) {
                        switch (Constants.getModelType(deviceMmi.getModelId().getValue())) {
                            case EAH_AZ100:
                                progressLimit = MAX_PROGRESS_TWS4;
                                break;
                            default:
                                break;
                        }
                    }
                    maxProgress = progressLimit;
                    // Height is passed before width, matching the order of setViewSize's
                    // parameters.
                    progressBar.setViewSize(imageProgressBarBase.getHeight(), imageProgressBarBase.getWidth());
                    progressBar.setMaxProgress(maxProgress);
                }
            }
        );
    }

    /**
     * Repeats initProgressBar's choice of limit. The bar's drawn maximum comes from there and the
     * stop point from here, so the two choices must stay the same.
     */
    private void startMeasuring() {
        final float maxProgress;
        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();

        // デフォルトはTWS3系の値にする
        float progressLimit = MAX_PROGRESS_TWS3;
        if (deviceMmi != null && deviceMmi.getModelId() != null && deviceMmi.getModelId().getValue() != null) {
            switch (Constants.getModelType(deviceMmi.getModelId().getValue())) {
                case EAH_AZ100:
                    progressLimit = MAX_PROGRESS_TWS4;
                    break;
                default:
                    break;
            }
        }
        maxProgress = progressLimit;

        // The main looper makes every tick run on the UI thread, so the bar can be updated
        // directly.
        handler = new Handler(Looper.getMainLooper());
        runnable = new Runnable() {
            public void run() {
                float progress = progressBar.getProgress();
                // Example with a limit of 10: a progress of 9 becomes 10 and another tick is
                // queued. On the next tick 10 is not below 10, so no further tick is queued and
                // completeMeasuring runs.
                if (progress < maxProgress) {
                    progressBar.setProgress(progress + 1);
                    handler.postDelayed(this, PROGRESS_INTERVAL_MSEC);
                } else {
                    completeMeasuring();
                }
            }
        };
        // The first tick comes one interval after start, not immediately.
        handler.postDelayed(runnable, PROGRESS_INTERVAL_MSEC);
    }

    /**
     * Chooses the next screen. If both side results are null, the device-selection review runs.
     * Otherwise, a null optimal size on either side leads to the change-earpiece screen, and two
     * non-null sizes lead to the result screen.
     */
    private void completeMeasuring() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " completeMeasuring:");
        WearingTestResult resultLeft = wearingTestManager.getResultLeft();
        WearingTestResult resultRight = wearingTestManager.getResultRight();
        if (resultLeft == null && resultRight == null) {
            wearingTestBaseActivityZui.reviewSelectDevice();
            return;
        }

        WearingTestManager.EarpieceSize optimalEarpieceSizeLeft = wearingTestManager.getOptimalEarpieceSizeLeft();
        WearingTestManager.EarpieceSize optimalEarpieceSizeRight = wearingTestManager.getOptimalEarpieceSizeRight();
        if (optimalEarpieceSizeLeft == null || optimalEarpieceSizeRight == null) {
            moveToChangeEarpieceView();
        } else {
            moveToResultView();
        }
    }

    /**
     * Removes only the queued tick, so the bar keeps its current value and completeMeasuring is
     * not reached.
     */
    public void cancelMeasuring() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " cancelMeasuring:");
        handler.removeCallbacks(runnable);
    }

    private void moveToChangeEarpieceView() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " moveToChangeEarpieceView:");
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            // The transaction is recorded on the back stack under this name. The result screen's
            // retry later pops past this entry.
            fragmentManager.beginTransaction()
                    .addToBackStack("WearingTestMeasuringFragmentZui")
                    .replace(R.id.fragment_wearing_test_container, WearingTestChangeEarpieceFragmentZui.getInstance())
                    .commit();
        } else {
            // In this case no screen change happens and the timer has already stopped, so the
            // screen stays on a full bar.
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName() + " moveToChangeEarpieceView: fragmentManager was null");
        }
    }

    private void moveToResultView() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " moveToResultView:");
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            fragmentManager.beginTransaction()
                    .addToBackStack("WearingTestMeasuringFragmentZui")
                    .replace(R.id.fragment_wearing_test_container, WearingTestResultFragmentZui.getInstance())
                    .commit();
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName() + " moveToResultView: fragmentManager was null");
        }
    }
}
