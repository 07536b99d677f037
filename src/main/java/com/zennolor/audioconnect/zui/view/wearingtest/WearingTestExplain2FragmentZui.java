/*
 * Shows the second explanation screen and starts the wearing test on the connected device. The
 * description and the animation both depend on the device model. Pressing Next registers a status
 * listener, sends the start command and arms a 10-second fail-safe timer. The first of three
 * outcomes wins: a success status moves to WearingTestSelectEarpieceFragmentZui, a failure status
 * shows an error dialog, and the timer firing shows a cancel dialog. Each outcome resets
 * isCommandSent and detaches the listener, so the test can be retried. isCommandSent, the handler,
 * the timer runnable and the single dialog field are shared between the click handler, the
 * listener, the timer and onDestroy.
 */
package com.zennolor.audioconnect.zui.view.wearingtest;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.airbnb.lottie.LottieAnimationView;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.util.MyLogger;

public class WearingTestExplain2FragmentZui extends Fragment {

    /**
     * Platform line separator used to join the description and error message lines.
     */
    private final String NEW_LINE_CHARACTER = System.getProperty("line.separator");

    private LottieAnimationView imageFitting;
    private TextView textDescription1;
    private TextView textDescription2;
    private Button buttonNext;
    private Handler handler;
    private Runnable runnable;
    private WearingTestBaseActivityZui wearingTestBaseActivityZui;
    /**
     * Device captured once in onViewCreated; the command, the listener and the fail-safe all use
     * this instance, while setText and refreshView fetch the device again.
     */
    private DeviceMmi deviceMmi;

    /**
     * True from the moment the command is sent until a status arrives, the fail-safe fires or the
     * fragment is destroyed; while true, Next presses are ignored.
     */
    private boolean isCommandSent = false;

    /**
     * Fail-safe delay: 10000 ms, that is 10 seconds, to wait for a start status.
     */
    private final int FAIL_SAFE_TIME = 10000; // [msec]
    /**
     * Holds whichever dialog was shown last, error or cancel, so dismissStartErrorDialog closes
     * either one.
     */
    private Dialog StartErrorDialog;

    public static Fragment getInstance() {
        return new WearingTestExplain2FragmentZui();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView:");
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.fragment_wearing_test_explain2_zui, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onViewCreated:");
        super.onViewCreated(view, savedInstanceState);

        // 起動中にBluetooth権限が取り消された場合は表示しない
        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onViewCreated: Bluetooth Permission was denied.");
            return;
        }

        deviceMmi = DeviceManager.getInstance().getDeviceMmi();

        // Main-looper handler: it runs the fail-safe timer and queues the listener's UI work onto
        // the main thread.
        handler = new Handler(Looper.getMainLooper());

        if (getActivity() instanceof WearingTestBaseActivityZui) {
            wearingTestBaseActivityZui = (WearingTestBaseActivityZui) getActivity();
            // Unlike the first screen, the second argument here is always true.
            wearingTestBaseActivityZui.setActionbar(R.string.id_02501, true);
            initView();
            setText();
            setListener();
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
        // Runs on every resume, so the model animation is reloaded and restarted each time the
        // screen comes back.
        refreshView();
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
        // Teardown order matters: clearFailSafe needs the handler to remove the pending timer, so
        // the handler is nulled last.
        dismissStartErrorDialog();
        clearFailSafe();
        // The listener is detached here only while a command is outstanding; the callback and the
        // fail-safe detach it themselves.
        if (isCommandSent && deviceMmi != null) {
            deviceMmi.setStartWearingTestListener(null);
            isCommandSent = false;
        }
        handler = null;
    }

    private void initView() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initView:");

        textDescription1 = requireView().findViewById(R.id.textDescription1);
        textDescription2 = requireView().findViewById(R.id.textDescription2);
        buttonNext = requireView().findViewById(R.id.buttonNext);
        imageFitting = requireView().findViewById(R.id.imageFitting);
    }

    private void setText() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setText:");

        // Base text is id_02506, a blank line, id_02507 and a line break; the model-specific text
        // is appended only when a model id is known.
        String strDescription = getString(R.string.id_02506) + NEW_LINE_CHARACTER + NEW_LINE_CHARACTER +
                getString(R.string.id_02507) + NEW_LINE_CHARACTER;

        // 機種ごとに説明文を切り替える
        DeviceMmi DeviceMmi = DeviceManager.getInstance().getDeviceMmi();
        if (DeviceMmi != null
                && DeviceMmi.getModelId() != null && DeviceMmi.getModelId().getValue() != null) {
            Constants.ModelType modelType = Constants.getModelType(DeviceMmi.getModelId().getValue());

            // EAH_AZ100 gets two strings appended, while every other model type gets id_02666.
            switch (modelType) {
                case EAH_AZ100:
                    strDescription = strDescription + getString(R.string.id_02961) + getString(R.string.id_02962);
                    break;

                default:
                    strDescription = strDescription + getString(R.string.id_02666);
                    break;
            }
        }

        textDescription1.setText(strDescription);
        textDescription2.setText(R.string.id_02543);
    }

    private void setListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setListener:");

        buttonNext.setOnClickListener(view -> {
            // Guards against a second command and a second timer while one is pending.
            if (!isCommandSent) {
                startWearingTest();
            }
        });
    }

    private void startWearingTest() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " startWearingTest:");

        // The flag is set before the listener is registered and the command is sent, so no second
        // press can get in between.
        isCommandSent = true;
        deviceMmi.setStartWearingTestListener(status -> {
            // The listener removes itself, resets the flag and cancels the timer first, so a late
            // fail-safe cannot also show the cancel dialog.
            deviceMmi.setStartWearingTestListener(null);
            isCommandSent = false;
            clearFailSafe(); // 正常動作中
            if (DeviceMmiConstants.STATUS_SUCCESS.getInt() == status) {
                // On success the host's stop-listener flag is set before navigation is queued on
                // the main handler.
                wearingTestBaseActivityZui.setStopWearingTestListener(true);
                handler.post(this::moveToSelectEarpieceView);
            } else {
                boolean isPartnerMissing = false;
                // Only WEARING_TEST_STATUS_PARTNER_NOT_EXIST selects the partner message; any
                // other non-success status gets the generic message.
                if (DeviceMmiConstants.WEARING_TEST_STATUS_PARTNER_NOT_EXIST.getInt() == status) {
                    isPartnerMissing = true;
                }
                // Copied into a final local because isPartnerMissing is reassigned and cannot be
                // captured by the lambda.
                final boolean showPartnerMissingMessegeFlag = isPartnerMissing;
                handler.post(() -> showErrorDialog(showPartnerMissingMessegeFlag));
            }
        });
        deviceMmi.startWearingTest();
        // The timer is armed only after the command has been sent.
        createFailSafe();
    }

    private void showErrorDialog(final boolean isPartnerMissing) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " showStartErrorDialog:");

        AlertDialog.Builder builder = new AlertDialog.Builder(wearingTestBaseActivityZui, R.style.AlertDialogStyle);

        // Not cancelable, so only the OK button closes the dialog; afterwards the user stays here
        // and can press Next again.
        builder.setCancelable(false);
        String messege;
        if (isPartnerMissing) {
            messege = getString(R.string.id_02553);
        } else {
            messege = getString(R.string.id_02552) + NEW_LINE_CHARACTER +
                    getString(R.string.id_01469);
        }

        builder.setMessage(messege);
        builder.setPositiveButton(R.string.id_00022, (DialogInterface dialog, int which) -> {
            dismissStartErrorDialog();
        });
        StartErrorDialog = builder.create();
        StartErrorDialog.show();
    }

    private void showCancelTestDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " showCancelTestDialog:");
        // Shown by the fail-safe when no status arrives in time; it shares the dialog field and
        // the OK handling with the error dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(wearingTestBaseActivityZui, R.style.AlertDialogStyle);
        builder.setCancelable(false);
        String messege;
        messege = getString(R.string.id_02713) + "\n" + getString(R.string.id_02572);

        builder.setMessage(messege);
        builder.setPositiveButton(R.string.id_00022, (DialogInterface dialog, int which) -> {
            dismissStartErrorDialog();
        });
        StartErrorDialog = builder.create();
        StartErrorDialog.show();
    }

    private void dismissStartErrorDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " dismissStartErrorDialog:");

        // The null check makes repeated calls a no-op, for example OK followed later by onDestroy.
        if (StartErrorDialog != null) {
            StartErrorDialog.dismiss();
            StartErrorDialog = null;
        }
    }


    private void moveToSelectEarpieceView() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " moveSelectEarpieceView:");

        // The host activity is told the test is running and its delayed action is started before
        // this screen is replaced.
        wearingTestBaseActivityZui.setDuringWearingTestListener(true);
        wearingTestBaseActivityZui.duringWearingTestPostDelay();
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            // Added to the back stack under its own name, so Back from the earpiece screen returns
            // here.
            fragmentManager.beginTransaction().addToBackStack("WearingTestExplain2FragmentZui").replace(R.id.fragment_wearing_test_container, WearingTestSelectEarpieceFragmentZui.getInstance()).commit();
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName() + " moveSelectEarpieceView: fragmentManager was null");
        }
    }

    private void createFailSafe() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " createFailSafe:");
        // Fires if no status arrives within FAIL_SAFE_TIME: it detaches the listener, clears the
        // flag so Next works again, and shows the cancel dialog.
        runnable = () -> {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "WearingTestExplain2FragmentZui fail safe fired:");
            deviceMmi.setStartWearingTestListener(null);
            isCommandSent = false;
            showCancelTestDialog();
        };
        this.handler.postDelayed(runnable, FAIL_SAFE_TIME);
    }

    private void clearFailSafe() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " clearFailSafe:");
        // A no-op when no timer is pending or the handler is already gone; clearing runnable keeps
        // a second call from removing anything.
        if (this.handler != null && this.runnable != null) {
            this.handler.removeCallbacks(this.runnable);
            this.runnable = null;
        }
    }

    private void refreshView() {

        // 機種に応じたアニメーションを再生する
        DeviceMmi DeviceMmi = DeviceManager.getInstance().getDeviceMmi();
        if (DeviceMmi != null
                && DeviceMmi.getModelId() != null && DeviceMmi.getModelId().getValue() != null) {
            Constants.ModelType modelType = Constants.getModelType(DeviceMmi.getModelId().getValue());
            String modelName = Constants.getSpecList(modelType).getAddName();
            // Tries the raw resource anime_pairing_common_1_ followed by the model's add-name and
            // falls back to anime_pairing_common_1_az when that lookup returns 0.
            int animId = Constants.getRawResId("anime_pairing_common_1_" + modelName);
            if (animId == 0) {
                animId = Constants.getRawResId("anime_pairing_common_1_az");
            }
            // Nothing plays if neither lookup matched, or if imageFitting is null because
            // onViewCreated returned early.
            if (animId != 0 && imageFitting != null) {
                imageFitting.setAnimation(animId);
                imageFitting.playAnimation();
            }
        }
    }
}
