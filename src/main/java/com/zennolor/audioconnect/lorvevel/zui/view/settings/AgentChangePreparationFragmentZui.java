/*
 * Shows a three-step preparation screen whose texts and earbud images depend on which side
 * deviceMmi reports as agent. onViewCreated fetches deviceMmi from DeviceManager, binds the views,
 * registers the firmware and battery observers and the back callback, and then sets
 * setIsAgentChangingForSingleFota(true); onDestroy undoes that mark and the stored mode-changing
 * flag. The firmware observer reveals Next once both sides report real versions. A negative
 * battery reading hides Next and, on the agent side, opens a reconnect indicator that detaches the
 * battery observers until reconnection. Next either reports completion through the listener and
 * leaves, or shows an error dialog.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.zennolor.audioconnect.MyApplication;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceFotaConstants;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.ui.manager.ChangingIndicatorManager;
import com.zennolor.audioconnect.util.MyLogger;

public class AgentChangePreparationFragmentZui extends Fragment {

    /**
     * Receives completeAgentChange when Next passes its checks. It is assigned only through
     * setAgentChangeListener and is called without a null check, so it must be set before the user
     * can tap Next.
     */
    private DeviceInfoFragmentZui.AgentChangeListener agentChangeListener = null;
    /**
     * Non-null only while a reconnect indicator is open. showIndicator uses it as a guard so that
     * only one indicator and one isReConnected observer exist at a time.
     */
    private ChangingIndicatorManager indicatorManager = null;
    private TextView textViewAgentChangeStep1;
    private TextView textViewAgentChangeStep2;
    private TextView textViewAgentChangeStep3;
    private ImageView imageViewAgentChangeStep1;
    private ImageView imageViewAgentChangeStep2;
    private Button buttonNext;
    /**
     * Fetched in onViewCreated. It stays null when that method returns early, and in that case no
     * views, observers or back callback are set up.
     */
    private DeviceMmi deviceMmi;

    /**
     * Platform line separator; two in a row put a blank line between the error dialog's two
     * messages.
     */
    private final String NEW_LINE_CHARACTER = System.getProperty("line.separator");
    /**
     * Version string treated as not yet known: both the Next check and the firmware observer
     * reject it on either side.
     */
    private final String DEFAULT_FW_VERSION ="00.00";

    /**
     * Create new instance of AgentChangePreparationFragment.
     *
     * @return new instance of AgentChangePreparationFragment
     */
    public static Fragment getInstance() {
        return new AgentChangePreparationFragmentZui();
    }

    public void setAgentChangeListener(DeviceInfoFragmentZui.AgentChangeListener agentChangeListener) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setAgentChangeListener:");
        this.agentChangeListener = agentChangeListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreate:");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView:");
        return inflater.inflate(R.layout.fragment_agent_change_preparation_zui, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onViewCreated:");
        super.onViewCreated(view, savedInstanceState);

        // Without Bluetooth permission nothing is initialised and the agent-changing mark is never
        // set.
        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() +
                    " onViewCreated: Bluetooth Permission was denied.");
            return;
        }

        deviceMmi = DeviceManager.getInstance().getDeviceMmi();

        // A null device leaves the screen inert. No back callback is added either, so back presses
        // go to whatever other handler the activity has.
        if (deviceMmi == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() +
                    " onViewCreated: deviceMmi was null.");
            return;
        }

        // initView must come before the observer registrations because the observers touch
        // buttonNext, which initView assigns.
        initActionBar();
        initView();
        setFwVersionObserver();
        setBatteryObserver();
        setOnBackPressedCallBack();
        // Set last, after every early return, so the mark is raised only when the full setup ran;
        // onDestroy lowers it again.
        deviceMmi.setIsAgentChangingForSingleFota(true);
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
        // The DataStore is built on the application context, so this works even when the fragment
        // no longer has an activity.
        DataStore dataStore = new DataStore(MyApplication.getAppContext());

        // Clears the mode-changing flag on every destroy, including the paths where onViewCreated
        // returned early.
        if (dataStore.isModeChanging()) {
            dataStore.setModeChanging(false);
        }

        // deviceMmi stays null when onViewCreated returned early
        if (deviceMmi != null) {
            deviceMmi.setIsAgentChangingForSingleFota(false);
        }
    }

    private void initActionBar() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initActionBar:");
        // Only a SettingBaseActivityZui host gets this title; any other host keeps its current
        // action bar.
        if (getActivity() instanceof SettingBaseActivityZui) {
            ((SettingBaseActivityZui) getActivity()).setActionbar(R.string.pref_title_agent_change_preparation);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() +
                    " initActionBar: Activity was not SettingBaseActivityZui");
        }
    }

    private void initView() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initView:");

        // Views are looked up through the activity, which works because the fragment's layout is
        // attached by now. With no activity, no view fields are assigned and the three init calls
        // are skipped.
        if (getActivity() != null) {
            textViewAgentChangeStep1 = getActivity().findViewById(R.id.textViewAgentChangeStep1);
            textViewAgentChangeStep2 = getActivity().findViewById(R.id.textViewAgentChangeStep2);
            textViewAgentChangeStep3 = getActivity().findViewById(R.id.textViewAgentChangeStep3);
            imageViewAgentChangeStep1 = getActivity().findViewById(R.id.imageViewAgentChangeStep1);
            imageViewAgentChangeStep2 = getActivity().findViewById(R.id.imageViewAgentChangeStep2);
            buttonNext = getActivity().findViewById(R.id.buttonNext);

            initTextView();
            initImageView();
            initButton();

        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() +
                    " initView: activity was null");
        }
    }

    private void initTextView() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initTextView:");
        String step1Message = getString(R.string.id_02153);

        // Step 1 ends with one of two texts, chosen by which side is the agent; steps 2 and 3 are
        // fixed joins of two strings.
        if (deviceMmi.isAgentRightDevice()) {
            step1Message += getString(R.string.id_02157);
        } else {
            step1Message += getString(R.string.id_02156);
        }

        textViewAgentChangeStep1.setText(step1Message);

        String step2Message = getString(R.string.id_02154);
        step2Message += getString(R.string.id_02158);
        textViewAgentChangeStep2.setText(step2Message);

        String step3Message = getString(R.string.id_02155);
        step3Message += getString(R.string.id_02159);
        textViewAgentChangeStep3.setText(step3Message);
    }

    private void initImageView() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initImageView:");

        // With no model id value, both images keep whatever the layout sets.
        if (deviceMmi.getModelId().getValue() != null) {
            Constants.ModelType modelType = Constants.getModelType(deviceMmi.getModelId().getValue());
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() +
                    " initImageView: modelType was " + modelType);
            Constants.SpecList specList = Constants.getSpecList(modelType);

            // Example: with the agent on the right, the step 1 name is "ill_earphone_r_in_" plus
            // AddName7 of the spec list, and the step 2 name is "ill_earphone_r_out_" plus the
            // same suffix.
            String earphoneSide = (deviceMmi.isAgentRightDevice()) ? "r" : "l";

            String specImageStr = "ill_earphone_" + earphoneSide + "_in_" + specList.getAddName7();
            int resourceId = Constants.getDrawableResId(specImageStr);
            // A resource id of 0 means no drawable has that name. The "in" image then retries with
            // AddName5; the "out" image below has no such fallback.
            if (resourceId == 0) {
                specImageStr = "ill_earphone_" + earphoneSide + "_in_" + specList.getAddName5();
                resourceId = Constants.getDrawableResId(specImageStr);
            }

            // If neither name resolves, the step 1 image is left unchanged; the same applies to
            // step 2 below.
            if (resourceId != 0) {
                imageViewAgentChangeStep1.setImageResource(resourceId);
            }

            specImageStr = "ill_earphone_" + earphoneSide + "_out_" + specList.getAddName7();
            resourceId = Constants.getDrawableResId(specImageStr);
            if (resourceId != 0) {
                imageViewAgentChangeStep2.setImageResource(resourceId);
            }
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() +
                    " initImageView: modelId was null");
        }


    }

    private void initButton() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initButton:");
        // INVISIBLE keeps the button's layout space. Only the firmware observer makes it visible;
        // a battery drop or the dialog's positive choice hides it again.
        buttonNext.setVisibility(View.INVISIBLE);
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A version of "00.00" on either side fails at once. Otherwise the result depends
                // on DeviceFotaConstants.isAgentFwVersionLow, a static call that takes nothing
                // from this screen. A true result reports completion and leaves; a false result
                // shows the same error dialog.
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AgentChangePreparationFragmentZui buttonNext onClick:");
                // 合否判定
                if (DEFAULT_FW_VERSION.equals(deviceMmi.getLeftFwVersion()) ||
                        DEFAULT_FW_VERSION.equals(deviceMmi.getRightFwVersion())) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AgentChangePreparationFragmentZui buttonNext onClick: fwVersion was default value");
                    showErrorDialog();
                } else {
                    if (DeviceFotaConstants.isAgentFwVersionLow()) {
                        agentChangeListener.completeAgentChange();
                        if (getActivity() != null) {
                            // Leaving goes through the back dispatcher instead of popping
                            // directly, so it is handled by the enabled callbacks, such as the one
                            // added in setOnBackPressedCallBack.
                            getActivity().getOnBackPressedDispatcher().onBackPressed();
                        }
                    } else {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AgentChangePreparationFragmentZui buttonNext onClick: agent fwVersion was high");
                        showErrorDialog();
                    }
                }
            }
        });
    }

    private void setFwVersionObserver() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setFwVersionObserver:");
        // Observed with the fragment as owner, so the observer is removed automatically when the
        // fragment is destroyed.
        deviceMmi.getFwVersion().observe(this, new Observer<String>() {
            // Per-observer flag that drops the first onChanged, which for LiveData is normally the
            // value already held when observation starts. The button therefore appears only after
            // a later firmware update.
            private boolean isCreateObserveRun = true;

            @Override
            public void onChanged(String s) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                        "AgentChangePreparationFragmentZui FwVersionObserver onChanged: fwVersion was" + s);

                if (isCreateObserveRun) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                            "AgentChangePreparationFragmentZui FwVersionObserver onChanged: isCreateObserverRun was true.");
                    isCreateObserveRun = false;
                    return;
                }

                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                        "AgentChangePreparationFragmentZui FwVersionObserver onChanged: LeftFwVersion was " + deviceMmi.getLeftFwVersion() +
                                ", RightFwVersion was " + deviceMmi.getRightFwVersion());
                // The check reads the stored left and right versions, not the delivered value s.
                // It only ever shows the button; hiding is left to the battery observers and the
                // dialog.
                if (deviceMmi.isPartnerExist() &&
                        !DEFAULT_FW_VERSION.equals(deviceMmi.getLeftFwVersion()) &&
                        !DEFAULT_FW_VERSION.equals(deviceMmi.getRightFwVersion())) {
                    buttonNext.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void setBatteryObserver() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setBatteryObserver:");
        // Captured once per registration. The reconnect path in showIndicator calls this method
        // again, so a changed agent side is picked up then.
        boolean isAgentRight = deviceMmi.isAgentRightDevice();

        // A negative value hides Next, and opens the indicator only when the left side is the
        // agent. Example: agent on the right and left reports -1, so the button is hidden and no
        // indicator opens. Null and non-negative values are ignored.
        deviceMmi.getBattery(DeviceMmiConstants.DEVICE_LEFT).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AgentChangePreparationFragmentZui leftBattery onChanged: integer was " + integer);
                if (integer != null) {
                    if (integer < 0) {
                        if (buttonNext.getVisibility() == View.VISIBLE) {
                            buttonNext.setVisibility(View.INVISIBLE);
                        }

                        if (!isAgentRight) {
                            showIndicator();
                        }
                    }
                }
            }
        });

        // Mirror of the left observer: a negative right value hides Next and opens the indicator
        // only when the agent is on the right.
        deviceMmi.getBattery(DeviceMmiConstants.DEVICE_RIGHT).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AgentChangePreparationFragmentZui rightBattery onChanged: integer was " + integer);
                if (integer != null) {
                    if (integer < 0) {
                        if (buttonNext.getVisibility() == View.VISIBLE) {
                            buttonNext.setVisibility(View.INVISIBLE);
                        }

                        if (isAgentRight) {
                            showIndicator();
                        }
                    }
                }
            }
        });
    }

    /**
     * removeObservers(this) drops every observer this fragment registered on both battery LiveData
     * objects. This lets setBatteryObserver later add a fresh pair without duplicates.
     */
    private void removeBatteryObserver() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " removeBatteryObserver:");
        deviceMmi.getBattery(DeviceMmiConstants.DEVICE_LEFT).removeObservers(this);

        deviceMmi.getBattery(DeviceMmiConstants.DEVICE_RIGHT).removeObservers(this);
    }

    private void showErrorDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " showErrorDialog:");
        if (getContext() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogStyle);
            String errorMessage = getString(R.string.id_02163) + NEW_LINE_CHARACTER + NEW_LINE_CHARACTER +
                    getString(R.string.id_02164);
            builder.setMessage(errorMessage);
            // The negative choice leaves the screen through the back dispatcher.
            builder.setNegativeButton(R.string.id_02165, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AgentChangePreparationFragmentZui showErrorDialog NegativeButton onClick:");
                    if (getActivity() != null) {
                        getActivity().getOnBackPressedDispatcher().onBackPressed();
                    }
                }
            });

            // The positive choice stays on the screen with Next hidden, so it reappears only on a
            // later firmware update with valid versions.
            builder.setPositiveButton(R.string.id_02166, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AgentChangePreparationFragmentZui showErrorDialog PositiveButton onClick:");
                    buttonNext.setVisibility(View.INVISIBLE);
                }
            });

            builder.show();
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() +
                    " showErrorDialog: Context was null");
        }

    }

    private void showIndicator() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " showIndicator:");
        if (getActivity() instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) getActivity();
            // Only the first agent-side drop opens an indicator. The battery observers are removed
            // first, so further negative readings cannot stack dialogs while it is open.
            if (indicatorManager == null) {
                removeBatteryObserver();
                indicatorManager = new ChangingIndicatorManager(baseActivity, getContext());
                // 再接続時のコールバック
                indicatorManager.isReConnected.observe(baseActivity, new Observer<Boolean>() {
                    @Override
                    public void onChanged(Boolean aBoolean) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AgentChangePreparationFragmentZui showIndicator onChanged: aBoolean was " + aBoolean);
                        // On reconnect, the battery observers are registered again, the
                        // isReConnected observer is removed and the manager is cleared, so a later
                        // drop can open a new indicator. The removal is explicit because that
                        // observer is tied to the activity's lifecycle, not the fragment's.
                        if (aBoolean != null && aBoolean) {
                            setBatteryObserver();
                            indicatorManager.isReConnected.removeObservers(baseActivity);
                            indicatorManager = null;
                        }
                    }
                });

                indicatorManager.showChangingDialog(baseActivity, false, false, getString(R.string.id_00573), true);
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() +
                        " showIndicator: indicatorManager was not null");
            }
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() +
                " showIndicator: getActivity was not BaseActivity");
        }
    }

    private void setOnBackPressedCallBack() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setOnBackPressedCallBack:");
        if (getActivity() != null) {
            // Registered with the fragment as lifecycle owner, so the callback is active only
            // while the fragment is at least started and is removed when it is destroyed.
            getActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true
            ) {
                @Override
                public void handleOnBackPressed() {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AgentChangePreparationFragmentZui handleOnBackPressed:");
                    if (getFragmentManager() != null) {
                        // Pops the fragment back stack in place of the activity's default back
                        // behaviour while this screen is active.
                        getFragmentManager().popBackStack();
                    } else {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AgentChangePreparationFragmentZui handleOnBackPressed: FragmentManager was null");
                    }
                }
            });
        }
    }
}
