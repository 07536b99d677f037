/*
 * Runs the multi-screen earpiece wearing test: it places the first explanation fragment, then
 * passes every exchange between those fragments and the DeviceMmi obtained from DeviceManager. A
 * measurement starts with sendMeasureWearingTest, which registers a measure listener and arms a
 * 10-second fail-safe. The device's response either moves the retry fragment to its measuring view
 * or ends the test with a dialog, and the second score indication feeds left and right scores into
 * the shared WearingTestManager. A repeating 30-second duringWearingTest loop and a
 * stop-indication listener run alongside. The failure paths detach the device listeners, stop that
 * loop and show one error dialog whose button calls finishWearingTest.
 */
package com.zennolor.audioconnect.zui.view.wearingtest;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zennolor.audioconnect.MyApplication;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.zui.view.MainActivityZui;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.manager.WearingTestManager;
import com.zennolor.audioconnect.receiver.BluetoothStateReceiver;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.ui.manager.InitializationManager;
import com.zennolor.audioconnect.util.BluetoothDeviceInfo;
import com.zennolor.audioconnect.util.MyLogger;
import com.zennolor.audioconnect.zui.view.RegisterCustomerInfoActivityZui;

/**
 * Also acts as the A2DP listener for BluetoothStateReceiver, but registers itself only when
 * launched from initial setup (see onResume).
 */
public class WearingTestBaseActivityZui extends BaseActivity implements BluetoothStateReceiver.BluetoothA2dpListener {

    /**
     * Delay between the device's reply to one duringWearingTest command and sending the next:
     * 30000 ms gives one command about every 30 seconds while replies keep arriving.
     */
    private final int DURING_WEARING_TEST_INTERVAL_MSEC = 30000;
    /**
     * How long sendMeasureWearingTest waits for a measure response before the fail-safe runnable
     * ends the test: 10000 ms, i.e. 10 seconds.
     */
    private final int MEASURE_FAIL_SAFE_TIME = 10000;

    /**
     * Counts score indications for the current measurement. sendMeasureWearingTest resets it to 0
     * so the first indication is skipped and the second one is used.
     */
    private int countOfMeasureIndication;
    /**
     * Each handler and its runnable are set together and nulled together, so a non-null pair means
     * a delayed task may still be pending. The measure pair is the fail-safe; the during pair is
     * the repeating duringWearingTest send.
     */
    private Handler measureHandler, duringHandler;
    private Runnable measureRunnable, duringRunnable;
    /**
     * The one error dialog allowed at a time. It is non-null while shown, which makes the
     * show*Dialog methods refuse to show a second dialog.
     */
    private Dialog errorDialog;
    private DeviceMmi deviceMmi;
    /**
     * Created in onCreate and handed out through getWearingTestManager; OnIndication feeds
     * measured scores into it and reads the optimal earpiece sizes back.
     */
    private WearingTestManager wearingTestManager;

    /**
     * Device address from the DEVICE_ADDRESS extra, passed on to the next activity, used to select
     * the device in moveToMain and passed to the reconnect call in btA2dpOff.
     */
    private String address;
    /**
     * True when launched with the initialization-setting flag. It decides whether the up button is
     * enabled, whether A2DP events are listened to, and where finishWearingTest goes.
     */
    private boolean isFromInitSetting;
    private float textSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreate:");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wearing_test_base_zui);

        // Without Bluetooth permission the activity keeps its layout but gets no fragment,
        // DeviceMmi or manager. The listener setters below check deviceMmi for null, so
        // onDestroy's cleanup still runs through.
        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreate: Bluetooth Permission was denied.");
            return;
        }

        // Without a DeviceMmi the test cannot talk to the device, so the user is sent back to
        // device selection before any fragment is placed.
        deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        if(deviceMmi == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreate: deviceMmi is null.");
            gotoSelectDevice();
            return;
        }
        // Uses replace, so the container holds only this fragment. moveToMeasuringView and
        // cancelMeasuring later inspect the first fragment the manager lists.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        WearingTestExplain1FragmentZui initialFragment = new WearingTestExplain1FragmentZui();
        fragmentTransaction.replace(R.id.fragment_wearing_test_container, initialFragment);
        fragmentTransaction.commit();
        wearingTestManager = new WearingTestManager();

        Intent intent = getIntent();
        // A missing flag defaults to false and a missing address to null. The up arrow is enabled
        // only when the test was not started from initial setup.
        isFromInitSetting = intent.getBooleanExtra(InitializationManager.FROM_INIT_SETTING, false);
        address = intent.getStringExtra("DEVICE_ADDRESS");
        setActionbar(R.string.id_02501, !isFromInitSetting);
    }

    @Override
    protected void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStart:");
        super.onStart();
    }

    @Override
    protected void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume:");
        super.onResume();

        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume: Bluetooth Permission was denied.");
            return;
        }

        // The A2DP listener is set only in the initial-setup flow, so btA2dpOn and btA2dpOff react
        // to connection changes only there. The call repeats on every resume.
        if (isFromInitSetting) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume: isFromInitSetting was true");
            BluetoothStateReceiver.setBtA2dpListener(this, "WearingTestBaseActivityZui");
        }
    }

    @Override
    protected void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onPause:");
        super.onPause();
    }

    @Override
    protected void onStop() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStop:");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onDestroy:");
        super.onDestroy();

        // Teardown order: close any dialog, cancel the fail-safe and the duringWearingTest loop,
        // then detach the stop and measure listeners so the device object no longer holds
        // callbacks into this activity.
        dismissErrorDialog();
        clearFailSafe();
        cancelDuringWearingTest();
        setStopWearingTestListener(false);
        setMeasureWearingTestListener(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the inflated menu be displayed.
        getMenuInflater().inflate(R.menu.menu_space, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onOptionsItemSelected");
        if(item.getItemId() == android.R.id.home)    //ツールバーの戻るボタンの処理
        {
            // Sends the up arrow through the back dispatcher so it acts like the system back
            // action; the superclass still receives the item afterwards.
            getOnBackPressedDispatcher().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Replaces the default action bar content with a custom title view in the app's title color.
     * The enable flag drives both the up arrow and the home button. Nothing happens if the theme
     * provides no action bar.
     */
    public void setActionbar(int title, boolean enable) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.xml.custom_actionbar);
            TextView textView = findViewById(R.id.tvTitle);
            textView.setText(title);
            textView.setTextColor(ContextCompat.getColor(this, R.color.ZuiTitleTextColor));
            textView.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            actionBar.setElevation(0);
            actionBar.setDisplayHomeAsUpEnabled(enable);
            actionBar.setHomeButtonEnabled(enable);
            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ZuiBackground)));
        }
    }

    public boolean isFromInitSetting() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " isFromInitSetting: return was " + isFromInitSetting);
        return isFromInitSetting;
    }
    public WearingTestManager getWearingTestManager() { return wearingTestManager; }
    /**
     * Tells the device to stop the test. The error-response path and the fail-safe call it after
     * detaching listeners. It does nothing if onCreate found no DeviceMmi.
     */
    public void sendStopWearingTest() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " sendStopWearingTest:");
        if(deviceMmi != null) {
            deviceMmi.stopWearingTest();
        }
    }

    /**
     * With true, installs a callback for a stop indication from the device. The callback detaches
     * both listeners and the during loop at once, then cancels the measuring fragment and shows
     * the cancel dialog on the main thread. With false, clears the callback.
     */
    public void setStopWearingTestListener(boolean enable) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setStopWearingTestListener: enable was " + enable);
        if(enable) {
            if(deviceMmi != null) {
                deviceMmi.setStopWearingTestListener(new DeviceMmi.StopWearingTestListener() {
                    @Override
                    public void OnIndication() {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "WearingTestBaseActivityZui StopWearingTestListener OnIndication:");
                        setStopWearingTestListener(false);
                        setMeasureWearingTestListener(false);
                        cancelDuringWearingTest();

                        // UI work is posted to the main looper because this callback may arrive on
                        // whatever thread DeviceMmi uses for delivery.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                cancelMeasuring();
                                showCancelTestDialog();
                            }
                        });
                    }
                });
            }
        } else {
            if(deviceMmi != null) {
                deviceMmi.setStopWearingTestListener(null);
            }
        }
    }

    /**
     * Starts one measurement. The counter reset and the listener registration come before the
     * command, so an indication that arrives right away is still counted. The fail-safe is armed
     * before sending, so a device that never answers still ends the test after 10 seconds. Expects
     * onCreate to have set deviceMmi.
     */
    public void sendMeasureWearingTest() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " sendMeasureWearingTest:");
        countOfMeasureIndication = 0;
        setMeasureWearingTestListener(true);
        createFailSafe();
        deviceMmi.measureWearingTest();
    }

    /**
     * Registers the measurement callbacks: OnResponse answers the measure command and OnIndication
     * carries scores. Passing false detaches them, and both callbacks call it with false when they
     * end the measurement.
     */
    private void setMeasureWearingTestListener(boolean enable) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setMeasureWearingTestListener: enable was " + enable);
        if(enable) {
            if(deviceMmi != null) {
                deviceMmi.setMeasureWearingTestListener(new DeviceMmi.MeasureWearingTestListener() {
                    @Override
                    public void OnResponse(int status) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "WearingTestBaseActivityZui MeasureWearingTestListener OnResponse: status was " + status);
                        // Any response, success or error, means the device answered, so the
                        // 10-second fail-safe is cancelled first.
                        clearFailSafe();
                        // On success the retry screen switches to its measuring view. The listener
                        // stays registered so it can receive the score indications.
                        if(DeviceMmiConstants.STATUS_SUCCESS.getInt() == status) {
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    moveToMeasuringView();
                                }
                            });
                        } else {
                            // On an error status the measurement is abandoned: listeners and the
                            // during loop are torn down and a stop command is sent before a dialog
                            // is chosen by status.
                            setStopWearingTestListener(false);
                            setMeasureWearingTestListener(false);
                            cancelDuringWearingTest();
                            sendStopWearingTest();
                            // A missing partner earpiece gets its own dialog, and any other error
                            // status gets the generic cancel dialog. Confirming either one calls
                            // finishWearingTest.
                            if(DeviceMmiConstants.WEARING_TEST_STATUS_PARTNER_NOT_EXIST.getInt() == status) {
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showPartnerLostDialog();
                                    }
                                });
                            } else {
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showCancelTestDialog();
                                    }
                                });
                            }

                        }
                    }

                    @Override
                    public void OnIndication(int status, int scoreR, int scoreL) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "WearingTestBaseActivityZui MeasureWearingTestListener OnIndication: status was " + status);
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "WearingTestBaseActivityZui MeasureWearingTestListener OnIndication: leftScore  was " + scoreL);
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "WearingTestBaseActivityZui MeasureWearingTestListener OnIndication: rightScore was " + scoreR);
                        // The first indication after sendMeasureWearingTest is only counted and
                        // dropped; the second is taken as the result. Example: indications A then
                        // B arrive. A raises the counter from 0 to 1. B is processed and detaches
                        // the listener, so later indications find no listener installed.
                        if(countOfMeasureIndication == 0) {
                            countOfMeasureIndication++;
                        } else {
                            setMeasureWearingTestListener(false);
                            // Scores are recorded before the optimal sizes are read, so the two
                            // getters below see this measurement.
                            wearingTestManager.measureResultLeft(scoreL);
                            wearingTestManager.measureResultRight(scoreR);

                            WearingTestManager.EarpieceSize optimalEarpieceSizeLeft = wearingTestManager.getOptimalEarpieceSizeLeft();
                            WearingTestManager.EarpieceSize optimalEarpieceSizeRight = wearingTestManager.getOptimalEarpieceSizeRight();
                            // If the right score is the not-measured value and no left optimum is
                            // known, the manager gets setFailForOptimalSize(false). The mirror
                            // case, with the left score not measured and no right optimum, passes
                            // true. Both conditions can hold, and then both calls run in this
                            // order.
                            if((DeviceMmiConstants.WEARING_TEST_SCORE_NOT_MEASURED.getInt() == scoreR) && (optimalEarpieceSizeLeft == null)) {
                                wearingTestManager.setFailForOptimalSize(false);
                            }
                            if((DeviceMmiConstants.WEARING_TEST_SCORE_NOT_MEASURED.getInt() == scoreL) && (optimalEarpieceSizeRight == null)) {
                                wearingTestManager.setFailForOptimalSize(true);
                            }
                            // The manager is asked to check whether the optimal size should change
                            // only when both sides have a real optimum, neither null nor FAIL.
                            if((optimalEarpieceSizeLeft != null) && (optimalEarpieceSizeLeft != WearingTestManager.EarpieceSize.FAIL)
                                    && (optimalEarpieceSizeRight != null) && (optimalEarpieceSizeRight != WearingTestManager.EarpieceSize.FAIL)) {
                                wearingTestManager.checkIfChangeOptimalSize();
                            }
                        }
                    }
                });
            }
        } else {
            if(deviceMmi != null) {
                deviceMmi.setMeasureWearingTestListener(null);
            }
        }
    }

    /**
     * Acts only when the first listed fragment is the retry screen; with any other fragment the
     * success response has no visible effect.
     */
    private void moveToMeasuringView() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " moveToMeasuringView:");
        FragmentManager fragmentManager = getSupportFragmentManager();
        if(fragmentManager.getFragments().get(0) instanceof WearingTestWearingRetryFragmentZui) {
            ((WearingTestWearingRetryFragmentZui) fragmentManager.getFragments().get(0)).moveToMeasuringView();
        }
    }

    /**
     * Only the measuring screen is told to cancel. If another fragment is first, nothing happens
     * here and the caller's dialog still appears.
     */
    private void cancelMeasuring() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " cancelMeasuring:");
        FragmentManager fragmentManager = getSupportFragmentManager();
        if(fragmentManager.getFragments().get(0) instanceof WearingTestMeasuringFragmentZui) {
            ((WearingTestMeasuringFragmentZui) fragmentManager.getFragments().get(0)).cancelMeasuring();
        }
    }

    /**
     * Exit point after the test or after an error dialog. From initial setup it clears the task
     * and starts customer-info registration when supported, otherwise the main screen. From
     * anywhere else it just finishes this activity and returns to the screen that launched it.
     */
    public void finishWearingTest() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " finishWearingTest:");
        if(isFromInitSetting) {
            if (isSupportRegisterCustomerInfo()) {
                final Intent intent = new Intent(this, RegisterCustomerInfoActivityZui.class);
                intent.putExtra("DEVICE_ADDRESS", address);
                intent.putExtra("SHOW_BROWSER_ERROR_DIALOG", false);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivityAssumedAsync(intent, this);
            } else {
                moveToMain();
            }
        } else {
            finish();
        }
    }

    /**
     * The dialog cannot be cancelled, so its button is the only way out; it closes the dialog and
     * finishes the test. If errorDialog is already set, the new dialog is built but never shown,
     * so at most one error dialog is on screen.
     */
    private void showPartnerLostDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " showPartnerLostDialog:");
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builder.setCancelable(false);
        builder.setMessage(R.string.id_02553);
        builder.setPositiveButton(R.string.id_00022, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissErrorDialog();
                finishWearingTest();
            }
        });
        if(errorDialog == null) {
            errorDialog = builder.create();
            errorDialog.show();
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName() + " showPartnerLostDialog: errorDialog already displayed");
        }
    }

    /**
     * Keeps the same single-dialog rule as showPartnerLostDialog; the message joins two strings
     * with a newline.
     */
    private void showCancelTestDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " showCancelTestDialog:");
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        builder.setCancelable(false);
        builder.setMessage(getString(R.string.id_02713) + "\n" + getString(R.string.id_02572));
        builder.setPositiveButton(R.string.id_00022, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissErrorDialog();
                finishWearingTest();
            }
        });
        if(errorDialog == null) {
            errorDialog = builder.create();
            errorDialog.show();
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, getClass().getSimpleName() + " showCancelTestDialog: errorDialog already displayed");
        }
    }

    /**
     * Nulling the field after dismissing lets the next show*Dialog call display a dialog again.
     */
    private void dismissErrorDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " dismissErrorDialog:");
        if (errorDialog != null) {
            errorDialog.dismiss();
            errorDialog = null;
        }
    }

    /**
     * Records the device at address as the selected device before starting the main screen. The
     * main screen opens with the voice assistant dialog flag and a cleared task, so back does not
     * return to this test.
     */
    private void moveToMain() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " moveToNext:");
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        DeviceManager.getInstance().setSelectBluetoothDevice(new BluetoothDeviceInfo(btAdapter.getRemoteDevice(address), true));
        Intent intent = new Intent(this, MainActivityZui.class);
        intent.putExtra("DEVICE_ADDRESS", address);
        intent.putExtra("SHOW_VOICE_ASSISTANT_DIALOG", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivityAssumedAsync(intent, this);
    }

    /**
     * Schedules one duringWearingTest command 30 seconds out on the main looper. The device's
     * reply (see setDuringWearingTestListener) calls this method again, so while replies arrive
     * the command repeats every 30 seconds. Each call overwrites the handler and runnable fields
     * with new ones.
     */
    public void duringWearingTestPostDelay() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " duringWearingTestPostDelay:");
        duringHandler = new Handler(Looper.getMainLooper());
        duringRunnable = new Runnable() {
            @Override
            public void run() {
                deviceMmi.duringWearingTest();
            }
        };
        duringHandler.postDelayed(duringRunnable, DURING_WEARING_TEST_INTERVAL_MSEC);
    }

    /**
     * Stops the loop from both ends: it removes the pending send, if any, and detaches the reply
     * listener so a reply still in flight cannot schedule another. When nothing is scheduled it
     * only detaches the listener.
     */
    public void cancelDuringWearingTest() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " cancelDuringWearingTest:");
        if((duringHandler != null) && (duringRunnable)!= null) {
            duringHandler.removeCallbacks(duringRunnable);
            duringRunnable = null;
            duringHandler = null;
        }
        setDuringWearingTestListener(false);
    }

    /**
     * The reply callback re-arms duringWearingTestPostDelay. Enabling it sends nothing by itself;
     * the first duringWearingTestPostDelay call starts the cycle.
     */
    public void setDuringWearingTestListener(boolean enable) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setDuringWearingTestListener:");
        if(enable) {
            if(deviceMmi != null) {
                deviceMmi.setDuringWearingTestListener(new DeviceMmi.DuringWearingTestListener() {
                    @Override
                    public void OnResponse() {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "WearingTestBaseActivityZui DuringWearingTestListener OnResponse:");
                        duringWearingTestPostDelay();
                    }
                });
            }
        } else {
            if(deviceMmi != null) {
                deviceMmi.setDuringWearingTestListener(null);
            }
        }
    }

    /**
     * Arms the 10-second timeout for a measure response. The runnable runs on the main looper, so
     * unlike the device callbacks it handles fragments and dialogs directly. It does the same
     * teardown as an error response, then cancels the measuring screen and shows the cancel
     * dialog.
     */
    private void createFailSafe() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " createFailSafe:");
        measureHandler = new Handler(Looper.getMainLooper());
        measureRunnable = new Runnable() {
            @Override
            public void run() {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "WearingTestBaseActivityZui fail safe fired:");
                setStopWearingTestListener(false);
                setMeasureWearingTestListener(false);
                cancelDuringWearingTest();
                sendStopWearingTest();
                cancelMeasuring();
                showCancelTestDialog();

            }
        };
        measureHandler.postDelayed(measureRunnable, MEASURE_FAIL_SAFE_TIME);
    }

    /**
     * Does nothing when no timeout was created. Removing a runnable that has already run has no
     * effect, and the fields are cleared either way.
     */
    private void clearFailSafe() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " clearFailSafe:");
        if((measureHandler != null) && (measureRunnable)!= null) {
            measureHandler.removeCallbacks(measureRunnable);
            measureRunnable = null;
            measureHandler = null;
        }
    }

    /**
     * Stores a value for getTextSize; this class keeps it but does not apply it to any view.
     */
    public void setTextSize(float textSize) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setTextSize: textSize was " + textSize);
        this.textSize = textSize;
    }

    public float getTextSize() { return textSize; }

    @Override
    public void btA2dpOn(BluetoothDevice device) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FittingActivityZui btA2dpOn:");
        super.moveToConnectedView(device);
    }

    @Override
    public void btA2dpOff(BluetoothDevice device) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "WearingTestBaseActivityZui btA2dpOff:");

        if (super.isDisconnectConnectingDevice(device)) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "WearingTestBaseActivityZui btA2dpOff: executed reconnectPreviousConnectedDevice.");
            super.reconnectPreviousConnectedDevice(device.getAddress(), address, this);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "WearingTestBaseActivityZui btA2dpOff: no execute.");
        }
    }

    /**
     * Runs four checks in order and returns false at the first one that fails: supported model,
     * supported country, privacy policy agreed, TalkBack off. The model comes from DeviceManager's
     * current DeviceMmi, not from the field.
     */
    private boolean isSupportRegisterCustomerInfo() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "WearingTestBaseActivityZui isSupportRegisterCustomerInfo:");

        DeviceMmiConstants Model = DeviceManager.getInstance().getDeviceMmi().getModelId().getValue();
        if (!Constants.isRegisterCustomerInfoModel(Model)) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "isSupportRegisterCustomerInfo: Not support model, return false");
            return false;
        }
        if (!Constants.isRegisterCustomerInfoCountry()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "isSupportRegisterCustomerInfo: Not support country, return false");
            return false;
        }
        DataStore dataStore = new DataStore(MyApplication.getAppContext());
        if (!dataStore.isPrivacyPolicyAgreed()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "isSupportRegisterCustomerInfo: Privacy Policy is not agreed, return false");
            return false;
        }
        if (Constants.isTalkBackEnable(this)) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "isSupportRegisterCustomerInfo: talkBack was enable, return false");
            return false;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "isSupportRegisterCustomerInfo: return true");
        return true;
    }

    /**
     * Runs when no DeviceMmi is available at creation; hands off to the base class's
     * connection-failed route to device selection.
     */
    private void gotoSelectDevice() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " gotoSelectDevice:");
        super.gotoSelectDeviceConnectionFailed();
    }

}
