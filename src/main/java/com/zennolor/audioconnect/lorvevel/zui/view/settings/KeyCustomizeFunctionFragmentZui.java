/*
 * Lets the user pick the function for one key gesture, given as target and ear arguments, and
 * stores the pick as an index in a LiveData shared through KeyCustomizeManager. After permission
 * and device checks, onActivityCreated labels the gesture, chooses that LiveData, then builds one
 * row per offered function plus an optional explanation; rows read the LiveData, so this order is
 * fixed. Choosing a row posts its index and pops this fragment, restoring the host's action bar
 * and the areas hidden in onResume. Slider rows send volume changes straight to the device, and a
 * negative battery reading also closes the screen.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.ui.KeyCustomizeVolumeSeekBar;
import com.zennolor.audioconnect.lorvevel.zui.view.SelectDeviceActivityZui;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.KeyCustomizeManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.CommonUtil;
import com.zennolor.audioconnect.util.MyLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Most views it touches are looked up on the host activity rather than in its own inflated layout,
 * so it requires a host that is a BaseActivity with a support action bar and, on the hiding path,
 * a KeyCustomizeActivityZui; those casts throw ClassCastException for any other host.
 */
public class KeyCustomizeFunctionFragmentZui extends Fragment {

    /**
     * Bundle keys written by getInstance and read back in onCreate; both sides must use these same
     * constants.
     */
    private static final String ARGS_SELECT_TARGET = "ARGS_SELECT_TARGET";
    private static final String ARGS_SELECT_EAR = "ARGS_SELECT_EAR";

    /**
     * Gesture target as a CustomizeFunctionTarget name, compared with toString() of that enum
     * throughout; null matches no branch, so the label, slot and rows are then left unset.
     */
    private String argsSelectTarget = null;
    /**
     * Ear value compared with KeyCustomizeManager.Ear LEFT and RIGHT getVal(); 0 is only the
     * fallback when no arguments exist.
     */
    private int argsSelectEar = 0;

    private DeviceMmi deviceMmi;
    private DeviceMmiConstants modelId;
    private KeyCustomizeManager keyCustomizeManager;
    /**
     * Every function button built by setFunctionLayout, kept so a tap that opens a slider can
     * first reset all buttons to the unselected background; entries are only added, never removed.
     */
    private final ArrayList<LinearLayout> tmpFunctionLayoutArray = new ArrayList<>();
    /**
     * LiveData holding the function index for the chosen target and ear, picked in
     * setMultiLiveData; rows compare their index with its value to mark the current setting, and
     * choosing a row posts the new index into it.
     */
    private MutableLiveData<Integer> selectTargetEarFunc;
    /**
     * Notice dialog shown before a slider opens; held so the battery observer and onDestroy can
     * dismiss it.
     */
    private AlertDialog alertDialogBeforeShowSeekBar = null;
    /**
     * Confirmation dialog for the entry whose notice list is exactly R.string.id_02939; held so
     * onDestroy can dismiss it.
     */
    private AlertDialog alertDialogVoiceFocusAI = null;

    /**
     * Platform line separator used to join notice strings and parts of the long-press explanation.
     */
    private final String NEW_LINE_CHARACTER =
            System.getProperty("line.separator");

    /**
     * Battery LiveData for each ear, fetched in onResume; only the one matching argsSelectEar is
     * observed.
     */
    private MutableLiveData<Integer> batteryL;
    private MutableLiveData<Integer> batteryR;

    /**
     * The public no-argument constructor lets the framework re-create the fragment; target and ear
     * must travel through getInstance and the arguments Bundle instead.
     */
    public KeyCustomizeFunctionFragmentZui() {
    }

    /**
     * Stores target and ear in the arguments Bundle, which the framework keeps and restores when
     * it re-creates the fragment, unlike constructor parameters.
     */
    public static Fragment getInstance(String selectTarget, int selectEar) {
        KeyCustomizeFunctionFragmentZui fragment = new KeyCustomizeFunctionFragmentZui();
        Bundle args = new Bundle();
        args.putString(ARGS_SELECT_TARGET, selectTarget);
        args.putInt(ARGS_SELECT_EAR, selectEar);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are absent when the fragment was made with the plain constructor; the fields
        // then keep null and 0.
        Bundle args = this.getArguments();
        if (args != null) {
            argsSelectTarget = args.getString(ARGS_SELECT_TARGET);
            argsSelectEar = args.getInt(ARGS_SELECT_EAR);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to the container; the function rows are added later, in
        // onActivityCreated, to views found through the activity.
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onCreateView:");
        return inflater.inflate(R.layout.fragment_key_customize_function_zui, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onActivityCreated:");

        // Without Bluetooth permission nothing is set up, so deviceMmi and keyCustomizeManager
        // stay null and onResume skips reading battery sources.
        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onActivityCreated: Bluetooth Permission was denied.");
        } else {
            String bdAddress = DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress();
            // An empty address means no device is selected: the host starts the device selection
            // screen in a new task and finishes itself, and this fragment builds nothing.
            if ("".equals(bdAddress)) {
                BaseActivity activity = (BaseActivity) this.getActivity();
                if (activity != null) {

                    Intent selectDeviceActivity = new Intent(activity, SelectDeviceActivityZui.class);
                    selectDeviceActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivityAssumedAsync(selectDeviceActivity, activity);
                    activity.finish();
                }
            } else {
                // The model read here is reused by the gesture caption, the long-press explanation
                // and the restored action bar title, all of which assume deviceMmi and its model
                // LiveData are present.
                deviceMmi = DeviceManager.getInstance().getDeviceMmi();
                modelId = deviceMmi.getModelId().getValue();
                keyCustomizeManager = KeyCustomizeManager.getInstance((BaseActivity) this.getActivity(), deviceMmi);

                // In test mode the passed target is replaced by one taken from a stored counter,
                // and a tap on the function area commits index 1 directly.
                if (Constants.isTestMode()) {
                    argsSelectTarget = GetTestModeTarget();
                    SetTestMode();
                }

                // setMultiLiveData must run before createFunctionLayout, because each row built
                // there reads selectTargetEarFunc to decide whether it is the current setting.
                setEarImage();
                setTapOrPress();
                setMultiLiveData();
                createFunctionLayout();
            }
        }
    }

    @Override
    public void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onStart:");
        super.onStart();
    }

    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onResume:");
        super.onResume();

        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onResume: Bluetooth Permission was denied.");
        } else {

            // Battery sources are read again on every resume and the observer re-attached below;
            // when keyCustomizeManager was never set, the fields keep their previous values.
            if (keyCustomizeManager != null) {
                batteryL = keyCustomizeManager.getBatteryL();
                batteryR = keyCustomizeManager.getBatteryR();
            }

            final AppCompatActivity activity = (AppCompatActivity) this.getActivity();
            if (activity != null) {

                ActionBar supportActionBar = activity.getSupportActionBar();
                if (supportActionBar != null) {
                    // Installs the shared custom action bar view with this screen's title;
                    // setKeyCustomizeActivityActionBar puts the host's own title back when the
                    // screen is left.
                    supportActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                    supportActionBar.setCustomView(R.xml.custom_actionbar);

                    // tvTitle belongs to the custom view just set, so it is looked up only after
                    // setCustomView.
                    TextView tvTitle = activity.findViewById(R.id.tvTitle);
                    tvTitle.setText(R.string.id_00816);
                    tvTitle.setTextSize(18);
                    tvTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.ZuiTitleTextColor));

                    supportActionBar.setElevation(0.0f);
                    supportActionBar.setDisplayHomeAsUpEnabled(true);
                    supportActionBar.setHomeButtonEnabled(true);
                }

                // Hides the host's switch, tab, image, function and bottom areas so only this list
                // shows; gotoBackKeyCustomizeActivity shows them again.
                setShowKeyCustomizeItem(false);
            }

            setBatteryObserver();
        }
    }

    @Override
    public void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onPause:");
        super.onPause();
    }

    @Override
    public void onStop() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onStop:");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onDestroy:");
        super.onDestroy();
        // Closes the seek bar alert and the confirmation alert so they do not outlive the fragment.
        dismissAlertDialogBeforeShowSeekBar();
        if (alertDialogVoiceFocusAI != null) {
            alertDialogVoiceFocusAI.dismiss();
            alertDialogVoiceFocusAI = null;
        }
    }

    /**
     * Watches the battery level of the selected ear only. A null value is ignored and any value
     * below zero dismisses the notice dialog and leaves the screen. If argsSelectEar matches
     * neither ear, nothing is observed.
     */
    private void setBatteryObserver() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setBatteryObserver:");
        if (KeyCustomizeManager.Ear.LEFT.getVal() == argsSelectEar) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setBatteryObserver batteryL:");
            if (batteryL != null) {
                // Removing this fragment's earlier observers first leaves one observer after each
                // resume; otherwise every onResume would add another lambda and one negative
                // reading could call gotoBackKeyCustomizeActivity several times.
                batteryL.removeObservers(this);
                batteryL.observe(this, integer -> {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeFunctionFragmentZui batteryL observe onChanged:");
                    if(integer != null) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeFunctionFragmentZui batteryL observe onChanged integer:" + integer);
                        // Example: a reading of -1 dismisses any open notice and pops this screen;
                        // 0 or higher changes nothing.
                        if (integer < 0) {
                            dismissAlertDialogBeforeShowSeekBar();
                            gotoBackKeyCustomizeActivity();
                        }
                    }
                });
            }
        } else if (KeyCustomizeManager.Ear.RIGHT.getVal() == argsSelectEar) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setBatteryObserver batteryR:");
            if (batteryR != null) {
                // Same handling as for the left ear, applied to the right ear's battery source.
                batteryR.removeObservers(this);
                batteryR.observe(this, integer -> {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeFunctionFragmentZui batteryR observe onChanged:");
                    if(integer != null) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeFunctionFragmentZui batteryR observe onChanged integer:" + integer);
                        if (integer < 0) {
                            dismissAlertDialogBeforeShowSeekBar();
                            gotoBackKeyCustomizeActivity();
                        }
                    }
                });
            }
        }
    }

    /**
     * Shows an L or R marker only for the TWS headphone type, chosen by argsSelectEar; for other
     * types the marker is removed from layout with GONE.
     */
    private void setEarImage() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setEarImage:");
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            ImageView image = activity.findViewById(R.id.rightLeft);
            if (image != null) {
                if (Constants.HeadPhoneType.TWS.equals(deviceMmi.getHeadPhoneType())) {
                    if (KeyCustomizeManager.Ear.LEFT.getVal() == argsSelectEar) {
                        image.setImageResource(R.drawable.parts_text_l);
                    } else if (KeyCustomizeManager.Ear.RIGHT.getVal() == argsSelectEar) {
                        image.setImageResource(R.drawable.parts_text_r);
                    }
                    image.setVisibility(View.VISIBLE);
                } else {
                    image.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Sets the gesture icon and caption from the target group: single, double or triple tap, or
     * long press. Tap captions switch to the _r string variant when the model has a physical key,
     * long press uses one caption for every model, and a target outside these groups leaves both
     * views unchanged.
     */
    private void setTapOrPress() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setTapOrPress:");
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            ImageView tapImage = activity.findViewById(R.id.tapImage);
            TextView tapText = activity.findViewById(R.id.tapText);
            if (tapImage != null && tapText != null) {
                // The single-tap group holds only the general and incoming-call targets; the
                // talking and OVH targets have no single tap here.
                if (KeyCustomizeManager.CustomizeFunctionTarget.GENERAL_OPERATION_SINGLE_TAP.toString().equals(argsSelectTarget)
                        || KeyCustomizeManager.CustomizeFunctionTarget.INCOMING_CALL_SINGLE_TAP.toString().equals(argsSelectTarget)) {

                    tapImage.setImageResource(R.drawable.ic_single_tap);
                    if (Constants.hasPhysicalKey(modelId)) {
                        tapText.setText(R.string.id_00978);
                    } else {
                        tapText.setText(R.string.id_00807);
                    }
                } else if (KeyCustomizeManager.CustomizeFunctionTarget.GENERAL_OPERATION_DOUBLE_TAP.toString().equals(argsSelectTarget)
                        || KeyCustomizeManager.CustomizeFunctionTarget.TALKING_DOUBLE_TAP.toString().equals(argsSelectTarget)
                        || KeyCustomizeManager.CustomizeFunctionTarget.OVH_DOUBLE_TAP.toString().equals(argsSelectTarget)
                        || KeyCustomizeManager.CustomizeFunctionTarget.OVH_INCOMING_CALL_DOUBLE_TAP.toString().equals(argsSelectTarget)
                        || KeyCustomizeManager.CustomizeFunctionTarget.OVH_TALKING_DOUBLE_TAP.toString().equals(argsSelectTarget)) {
                    tapImage.setImageResource(R.drawable.ic_double_tap);
                    if (Constants.hasPhysicalKey(modelId)) {
                        tapText.setText(R.string.id_00808_r);
                    } else {
                        tapText.setText(R.string.id_00808);
                    }
                } else if (KeyCustomizeManager.CustomizeFunctionTarget.GENERAL_OPERATION_TRIPLE_TAP.toString().equals(argsSelectTarget)
                        || KeyCustomizeManager.CustomizeFunctionTarget.TALKING_TRIPLE_TAP.toString().equals(argsSelectTarget)
                        || KeyCustomizeManager.CustomizeFunctionTarget.OVH_TRIPLE_TAP.toString().equals(argsSelectTarget)
                        || KeyCustomizeManager.CustomizeFunctionTarget.OVH_INCOMING_CALL_TRIPLE_TAP.toString().equals(argsSelectTarget)
                        || KeyCustomizeManager.CustomizeFunctionTarget.OVH_TALKING_TRIPLE_TAP.toString().equals(argsSelectTarget)) {
                    tapImage.setImageResource(R.drawable.ic_triple_tap);
                    if (Constants.hasPhysicalKey(modelId)) {
                        tapText.setText(R.string.id_00809_r);
                    } else {
                        tapText.setText(R.string.id_00809);
                    }
                } else if (KeyCustomizeManager.CustomizeFunctionTarget.GENERAL_OPERATION_LONG_PRESS.toString().equals(argsSelectTarget)
                        || KeyCustomizeManager.CustomizeFunctionTarget.INCOMING_CALL_LONG_PRESS.toString().equals(argsSelectTarget)
                        || KeyCustomizeManager.CustomizeFunctionTarget.TALKING_LONG_PRESS.toString().equals(argsSelectTarget)
                        || KeyCustomizeManager.CustomizeFunctionTarget.OVH_INCOMING_CALL_LONG_PRESS.toString().equals(argsSelectTarget)
                        || KeyCustomizeManager.CustomizeFunctionTarget.OVH_TALKING_LONG_PRESS.toString().equals(argsSelectTarget)) {
                    tapImage.setImageResource(R.drawable.ic_long_press);
                    tapText.setText(R.string.id_00810);
                }
            }
        }
    }

    /**
     * Maps target and ear to the manager's LiveData for that slot. General, incoming-call and
     * talking targets choose the Left or Right getter by argsSelectEar, while every OVH target
     * uses a Left getter and ignores the ear. A target or ear that matches nothing leaves
     * selectTargetEarFunc as it was.
     */
    private void setMultiLiveData() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setMultiLiveData:");

        if (KeyCustomizeManager.CustomizeFunctionTarget.GENERAL_OPERATION_SINGLE_TAP.toString().equals(argsSelectTarget)) {
            if (KeyCustomizeManager.Ear.LEFT.getVal() == argsSelectEar) {
                selectTargetEarFunc = keyCustomizeManager.getSingleTapLeft();
            } else if (KeyCustomizeManager.Ear.RIGHT.getVal() == argsSelectEar) {
                selectTargetEarFunc = keyCustomizeManager.getSingleTapRight();
            }
        } else if (KeyCustomizeManager.CustomizeFunctionTarget.GENERAL_OPERATION_DOUBLE_TAP.toString().equals(argsSelectTarget)) {
            if (KeyCustomizeManager.Ear.LEFT.getVal() == argsSelectEar) {
                selectTargetEarFunc = keyCustomizeManager.getDoubleTapLeft();
            } else if (KeyCustomizeManager.Ear.RIGHT.getVal() == argsSelectEar) {
                selectTargetEarFunc = keyCustomizeManager.getDoubleTapRight();
            }
        } else if (KeyCustomizeManager.CustomizeFunctionTarget.GENERAL_OPERATION_TRIPLE_TAP.toString().equals(argsSelectTarget)) {
            if (KeyCustomizeManager.Ear.LEFT.getVal() == argsSelectEar) {
                selectTargetEarFunc = keyCustomizeManager.getTripleTapLeft();
            } else if (KeyCustomizeManager.Ear.RIGHT.getVal() == argsSelectEar) {
                selectTargetEarFunc = keyCustomizeManager.getTripleTapRight();
            }
        } else if (KeyCustomizeManager.CustomizeFunctionTarget.GENERAL_OPERATION_LONG_PRESS.toString().equals(argsSelectTarget)) {
            if (KeyCustomizeManager.Ear.LEFT.getVal() == argsSelectEar) {
                selectTargetEarFunc = keyCustomizeManager.getLongPressLeft();
            } else if (KeyCustomizeManager.Ear.RIGHT.getVal() == argsSelectEar) {
                selectTargetEarFunc = keyCustomizeManager.getLongPressRight();
            }
        } else if (KeyCustomizeManager.CustomizeFunctionTarget.INCOMING_CALL_SINGLE_TAP.toString().equals(argsSelectTarget)) {
            if (KeyCustomizeManager.Ear.LEFT.getVal() == argsSelectEar) {
                selectTargetEarFunc = keyCustomizeManager.getIncomingCallSingleTapLeft();
            } else if (KeyCustomizeManager.Ear.RIGHT.getVal() == argsSelectEar) {
                selectTargetEarFunc = keyCustomizeManager.getIncomingCallSingleTapRight();
            }
        } else if (KeyCustomizeManager.CustomizeFunctionTarget.INCOMING_CALL_LONG_PRESS.toString().equals(argsSelectTarget)) {
            if (KeyCustomizeManager.Ear.LEFT.getVal() == argsSelectEar) {
                selectTargetEarFunc = keyCustomizeManager.getIncomingCallLongPressLeft();
            } else if (KeyCustomizeManager.Ear.RIGHT.getVal() == argsSelectEar) {
                selectTargetEarFunc = keyCustomizeManager.getIncomingCallLongPressRight();
            }
        } else if (KeyCustomizeManager.CustomizeFunctionTarget.TALKING_DOUBLE_TAP.toString().equals(argsSelectTarget)) {
            if (KeyCustomizeManager.Ear.LEFT.getVal() == argsSelectEar) {
                selectTargetEarFunc = keyCustomizeManager.getTalkingDoubleTapLeft();
            } else if (KeyCustomizeManager.Ear.RIGHT.getVal() == argsSelectEar) {
                selectTargetEarFunc = keyCustomizeManager.getTalkingDoubleTapRight();
            }
        } else if (KeyCustomizeManager.CustomizeFunctionTarget.TALKING_TRIPLE_TAP.toString().equals(argsSelectTarget)) {
            if (KeyCustomizeManager.Ear.LEFT.getVal() == argsSelectEar) {
                selectTargetEarFunc = keyCustomizeManager.getTalkingTripleTapLeft();
            } else if (KeyCustomizeManager.Ear.RIGHT.getVal() == argsSelectEar) {
                selectTargetEarFunc = keyCustomizeManager.getTalkingTripleTapRight();
            }
        } else if (KeyCustomizeManager.CustomizeFunctionTarget.TALKING_LONG_PRESS.toString().equals(argsSelectTarget)) {
            if (KeyCustomizeManager.Ear.LEFT.getVal() == argsSelectEar) {
                selectTargetEarFunc = keyCustomizeManager.getTalkingLongPressLeft();
            } else if (KeyCustomizeManager.Ear.RIGHT.getVal() == argsSelectEar) {
                selectTargetEarFunc = keyCustomizeManager.getTalkingLongPressRight();
            }
        } else if (KeyCustomizeManager.CustomizeFunctionTarget.OVH_DOUBLE_TAP.toString().equals(argsSelectTarget)) {
            // OVH_DOUBLE_TAP and OVH_TRIPLE_TAP read the same sources as the general double and
            // triple tap on the left ear.
            selectTargetEarFunc = keyCustomizeManager.getDoubleTapLeft();
        } else if (KeyCustomizeManager.CustomizeFunctionTarget.OVH_TRIPLE_TAP.toString().equals(argsSelectTarget)) {
            selectTargetEarFunc = keyCustomizeManager.getTripleTapLeft();
        } else if (KeyCustomizeManager.CustomizeFunctionTarget.OVH_INCOMING_CALL_DOUBLE_TAP.toString().equals(argsSelectTarget)) {
            selectTargetEarFunc = keyCustomizeManager.getIncomingCallDoubleTapLeft();
        } else if (KeyCustomizeManager.CustomizeFunctionTarget.OVH_INCOMING_CALL_TRIPLE_TAP.toString().equals(argsSelectTarget)) {
            selectTargetEarFunc = keyCustomizeManager.getIncomingCallTripleTapLeft();
        } else if (KeyCustomizeManager.CustomizeFunctionTarget.OVH_INCOMING_CALL_LONG_PRESS.toString().equals(argsSelectTarget)) {
            selectTargetEarFunc = keyCustomizeManager.getIncomingCallLongPressLeft();
        } else if (KeyCustomizeManager.CustomizeFunctionTarget.OVH_TALKING_DOUBLE_TAP.toString().equals(argsSelectTarget)) {
            selectTargetEarFunc = keyCustomizeManager.getTalkingDoubleTapLeft();
        } else if (KeyCustomizeManager.CustomizeFunctionTarget.OVH_TALKING_TRIPLE_TAP.toString().equals(argsSelectTarget)) {
            selectTargetEarFunc = keyCustomizeManager.getTalkingTripleTapLeft();
        } else if (KeyCustomizeManager.CustomizeFunctionTarget.OVH_TALKING_LONG_PRESS.toString().equals(argsSelectTarget)) {
            selectTargetEarFunc = keyCustomizeManager.getTalkingLongPressLeft();
        }
    }

    /**
     * Fills the functionLayout container with one entry per function the manager lists for the
     * target, sets the heading row icon and title for the gesture group, and builds the
     * explanation shown in the bottom area. Every branch ends by removing the container's last
     * child, and the bottom area is shown only when the explanation ends non-empty.
     */
    private void createFunctionLayout() {
        FragmentActivity activity = this.getActivity();
        if (activity != null) {
            LinearLayout phoneFuncLayout = activity.findViewById(R.id.phoneFuncLayout);
            ImageView phoneFuncImage = activity.findViewById(R.id.phoneFuncImage);
            TextView phoneFuncText = activity.findViewById(R.id.phoneFuncText);
            LinearLayout functionLayout = activity.findViewById(R.id.functionLayout);

            TextView keyCustomizeExplanation = activity.findViewById(R.id.keyCustomizeExplanation);
            LinearLayout bottomArea = activity.findViewById(R.id.functionBottomArea);

            // Stays empty for targets that add no note, which removes the bottom area at the end.
            String explanation = "";
            if (KeyCustomizeManager.CustomizeFunctionTarget.GENERAL_OPERATION_SINGLE_TAP.toString().equals(argsSelectTarget)) {
                // General operation headings show the general title with no icon; incoming-call
                // and talking headings set their own icon and title.
                phoneFuncLayout.setVisibility(View.VISIBLE);
                phoneFuncImage.setImageDrawable(null);
                phoneFuncText.setText(R.string.tab_title_general_operation);

                for (KeyCustomizeManager.GeneralOperationSingleTap data : keyCustomizeManager.getGeneralOperationSingleTapList()) {
                    setFunctionLayout(functionLayout, data.getIndex(), data.getImageResourceId(), data.getTextStringId(), null, data.getIsExistSeekBar(), data.getSeekBarMax(), data.getSeekBarUnableAreaPercent(), data.getStringAlertDialogBeforeShowSeekBar());
                }
                // Each setFunctionLayout call appends two children, the entry and then a separator
                // row, so removing the last child drops the separator under the final entry.
                // Example: three functions add six children, and after removal the container ends
                // with the third entry.
                int count = functionLayout.getChildCount();
                functionLayout.removeViewAt(count - 1);

                // The note depends on whether the single-tap list offers
                // EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC; the general double and triple tap
                // branches below test that same single-tap list.
                List<KeyCustomizeManager.GeneralOperationSingleTap> singleTapList = keyCustomizeManager.getGeneralOperationSingleTapList();
                if (singleTapList.contains(KeyCustomizeManager.GeneralOperationSingleTap.EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC)) {
                    explanation = getString(R.string.id_00827);
                }
            } else if (KeyCustomizeManager.CustomizeFunctionTarget.GENERAL_OPERATION_DOUBLE_TAP.toString().equals(argsSelectTarget)) {
                phoneFuncLayout.setVisibility(View.VISIBLE);
                phoneFuncImage.setImageDrawable(null);
                phoneFuncText.setText(R.string.tab_title_general_operation);

                for (KeyCustomizeManager.GeneralOperationDoubleTap data : keyCustomizeManager.getGeneralOperationDoubleTapList()) {
                    setFunctionLayout(functionLayout, data.getIndex(), data.getImageResourceId(), data.getTextStringId(), null, data.getIsExistSeekBar(), data.getSeekBarMax(), data.getSeekBarUnableAreaPercent(), data.getStringAlertDialogBeforeShowSeekBar());
                }
                int count = functionLayout.getChildCount();
                functionLayout.removeViewAt(count - 1);

                List<KeyCustomizeManager.GeneralOperationSingleTap> singleTapList = keyCustomizeManager.getGeneralOperationSingleTapList();
                if (singleTapList.contains(KeyCustomizeManager.GeneralOperationSingleTap.EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC)) {
                    explanation = getString(R.string.id_00827);
                }
            } else if (KeyCustomizeManager.CustomizeFunctionTarget.GENERAL_OPERATION_TRIPLE_TAP.toString().equals(argsSelectTarget)) {
                phoneFuncLayout.setVisibility(View.VISIBLE);
                phoneFuncImage.setImageDrawable(null);
                phoneFuncText.setText(R.string.tab_title_general_operation);

                for (KeyCustomizeManager.GeneralOperationTripleTap data : keyCustomizeManager.getGeneralOperationTripleTapList()) {
                    setFunctionLayout(functionLayout, data.getIndex(), data.getImageResourceId(), data.getTextStringId(), null, data.getIsExistSeekBar(), data.getSeekBarMax(), data.getSeekBarUnableAreaPercent(), data.getStringAlertDialogBeforeShowSeekBar());
                }
                int count = functionLayout.getChildCount();
                functionLayout.removeViewAt(count - 1);

                List<KeyCustomizeManager.GeneralOperationSingleTap> singleTapList = keyCustomizeManager.getGeneralOperationSingleTapList();
                if (singleTapList.contains(KeyCustomizeManager.GeneralOperationSingleTap.EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC)) {
                    explanation = getString(R.string.id_00827);
                }
            } else if (KeyCustomizeManager.CustomizeFunctionTarget.GENERAL_OPERATION_LONG_PRESS.toString().equals(argsSelectTarget)) {
                phoneFuncLayout.setVisibility(View.VISIBLE);
                phoneFuncImage.setImageDrawable(null);
                phoneFuncText.setText(R.string.tab_title_general_operation);

                // Long-press entries pass getTextStringId2, so setFunctionLayout appends a second
                // string to each label.
                for (KeyCustomizeManager.GeneralOperationPress data : keyCustomizeManager.getGeneralOperationPressList()) {
                    setFunctionLayout(functionLayout, data.getIndex(), data.getImageResourceId(), data.getTextStringId(), data.getTextStringId2(), data.getIsExistSeekBar(), data.getSeekBarMax(), data.getSeekBarUnableAreaPercent(), data.getStringAlertDialogBeforeShowSeekBar());
                }
                int count = functionLayout.getChildCount();
                functionLayout.removeViewAt(count - 1);

                // Builds the long-press note in two parts. The first depends on which ANC
                // switching entry the list offers; the second is added when a power-off entry
                // exists, separated from the first by two line breaks only when the first part is
                // not blank.
                List<KeyCustomizeManager.GeneralOperationPress> longPressList = keyCustomizeManager.getGeneralOperationPressList();
                if (longPressList.contains(KeyCustomizeManager.GeneralOperationPress.EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC)) {
                    explanation = getString(R.string.id_00993) + getString(R.string.id_00831);
                } else if (longPressList.contains(KeyCustomizeManager.GeneralOperationPress.EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC_NO_POWER_OFF)) {
                    explanation = getString(R.string.id_00988) + getString(R.string.id_00831);
                }

                // Example: a list with EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC and POWER_OFF_ANC
                // on a model without outside control, LED or physical key yields id_00993 and
                // id_00831, two line breaks, then id_00988 and id_02541, a platform line separator
                // and id_02542.
                if (longPressList.contains(KeyCustomizeManager.GeneralOperationPress.POWER_OFF_ANC)
                        || longPressList.contains(KeyCustomizeManager.GeneralOperationPress.POWER_OFF_NO_ANC)) {
                    if (!CommonUtil.isEmptyTrim(explanation)) {
                        explanation += KeyCustomizeManager.NEW_LINE_CHARACTER;
                        explanation += KeyCustomizeManager.NEW_LINE_CHARACTER;
                    }
                    // POWER_OFF_ANC is tested before POWER_OFF_NO_ANC, so when both are listed
                    // only the ANC wording is added.
                    if (longPressList.contains(KeyCustomizeManager.GeneralOperationPress.POWER_OFF_ANC)) {
                        // Models with outside control start the power-off part with id_00994;
                        // others start it with id_00988.
                        if (Constants.hasOutsideCtrl(deviceMmi.getModelId().getValue())) {
                            explanation += getString(R.string.id_00994);
                        } else {
                            explanation += getString(R.string.id_00988);
                        }
                        // Models with an LED end with id_00832; others get id_02541 plus a further
                        // line whose wording switches to the _r variant on physical-key models.
                        if (Constants.hasLED(deviceMmi.getModelId().getValue())) {
                            explanation += getString(R.string.id_00832);
                        } else {
                            explanation += getString(R.string.id_02541);
                            if (Constants.hasPhysicalKey(modelId)) {
                                explanation = explanation + NEW_LINE_CHARACTER + getString(R.string.id_02542_r);
                            } else {
                                explanation = explanation + NEW_LINE_CHARACTER + getString(R.string.id_02542);
                            }
                        }
                    } else if (longPressList.contains(KeyCustomizeManager.GeneralOperationPress.POWER_OFF_NO_ANC)) {
                        // Without ANC the lead is always id_00988, followed by the same LED or
                        // no-LED ending as in the branch above.
                        if (Constants.hasLED(deviceMmi.getModelId().getValue())) {
                            explanation += getString(R.string.id_00988) + getString(R.string.id_00832);
                        } else {
                            explanation += getString(R.string.id_00988) + getString(R.string.id_02541);
                            if (Constants.hasPhysicalKey(modelId)) {
                                explanation = explanation + NEW_LINE_CHARACTER + getString(R.string.id_02542_r);
                            } else {
                                explanation = explanation + NEW_LINE_CHARACTER + getString(R.string.id_02542);
                            }
                        }
                    }
                }

            } else if (KeyCustomizeManager.CustomizeFunctionTarget.INCOMING_CALL_SINGLE_TAP.toString().equals(argsSelectTarget)) {
                // Incoming-call targets build their heading and entries but add no note, so the
                // bottom area is removed from layout.
                phoneFuncLayout.setVisibility(View.VISIBLE);
                phoneFuncImage.setImageResource(R.drawable.ic_item_talking);
                phoneFuncText.setText(R.string.phone_row_title_incoming_call);

                for (KeyCustomizeManager.IncomingCallSingleTap data : keyCustomizeManager.getIncomingCallSingleTapList()) {
                    setFunctionLayout(functionLayout, data.getIndex(), data.getImageResourceId(), data.getTextStringId(), null, data.getIsExistSeekBar(), data.getSeekBarMax(), data.getSeekBarUnableAreaPercent(), data.getStringAlertDialogBeforeShowSeekBar());
                }
                int count = functionLayout.getChildCount();
                functionLayout.removeViewAt(count - 1);

            } else if (KeyCustomizeManager.CustomizeFunctionTarget.INCOMING_CALL_LONG_PRESS.toString().equals(argsSelectTarget)) {
                phoneFuncLayout.setVisibility(View.VISIBLE);
                phoneFuncImage.setImageResource(R.drawable.ic_item_talking);
                phoneFuncText.setText(R.string.phone_row_title_incoming_call);

                for (KeyCustomizeManager.IncomingCallLongPress data : keyCustomizeManager.getIncomingCallLongPressList()) {
                    setFunctionLayout(functionLayout, data.getIndex(), data.getImageResourceId(), data.getTextStringId(), null, data.getIsExistSeekBar(), data.getSeekBarMax(), data.getSeekBarUnableAreaPercent(), data.getStringAlertDialogBeforeShowSeekBar());
                }
                int count = functionLayout.getChildCount();
                functionLayout.removeViewAt(count - 1);

            } else if (KeyCustomizeManager.CustomizeFunctionTarget.TALKING_DOUBLE_TAP.toString().equals(argsSelectTarget)) {
                phoneFuncLayout.setVisibility(View.VISIBLE);
                phoneFuncImage.setImageResource(R.drawable.ic_item_incoming_call);
                phoneFuncText.setText(R.string.phone_row_title_talking);

                for (KeyCustomizeManager.TalkingDoubleTap data : keyCustomizeManager.getTalkingDoubleTapList()) {
                    setFunctionLayout(functionLayout, data.getIndex(), data.getImageResourceId(), data.getTextStringId(), null, data.getIsExistSeekBar(), data.getSeekBarMax(), data.getSeekBarUnableAreaPercent(), data.getStringAlertDialogBeforeShowSeekBar());
                }
                int count = functionLayout.getChildCount();
                functionLayout.removeViewAt(count - 1);

                // Each talking target checks its own list for the ANC switching entry before
                // showing the shared note.
                List<KeyCustomizeManager.TalkingDoubleTap> singleTapList = keyCustomizeManager.getTalkingDoubleTapList();
                if (singleTapList.contains(KeyCustomizeManager.TalkingDoubleTap.EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC)) {
                    explanation = getString(R.string.id_00827);
                }
            } else if (KeyCustomizeManager.CustomizeFunctionTarget.TALKING_TRIPLE_TAP.toString().equals(argsSelectTarget)) {
                phoneFuncLayout.setVisibility(View.VISIBLE);
                phoneFuncImage.setImageResource(R.drawable.ic_item_incoming_call);
                phoneFuncText.setText(R.string.phone_row_title_talking);

                for (KeyCustomizeManager.TalkingTripleTap data : keyCustomizeManager.getTalkingTripleTapList()) {
                    setFunctionLayout(functionLayout, data.getIndex(), data.getImageResourceId(), data.getTextStringId(), null, data.getIsExistSeekBar(), data.getSeekBarMax(), data.getSeekBarUnableAreaPercent(), data.getStringAlertDialogBeforeShowSeekBar());
                }
                int count = functionLayout.getChildCount();
                functionLayout.removeViewAt(count - 1);

                List<KeyCustomizeManager.TalkingTripleTap> singleTapList = keyCustomizeManager.getTalkingTripleTapList();
                if (singleTapList.contains(KeyCustomizeManager.TalkingTripleTap.EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC)) {
                    explanation = getString(R.string.id_00827);
                }
            } else if (KeyCustomizeManager.CustomizeFunctionTarget.TALKING_LONG_PRESS.toString().equals(argsSelectTarget)) {
                phoneFuncLayout.setVisibility(View.VISIBLE);
                phoneFuncImage.setImageResource(R.drawable.ic_item_incoming_call);
                phoneFuncText.setText(R.string.phone_row_title_talking);

                for (KeyCustomizeManager.TalkingLongPress data : keyCustomizeManager.getTalkingLongPressList()) {
                    setFunctionLayout(functionLayout, data.getIndex(), data.getImageResourceId(), data.getTextStringId(), null, data.getIsExistSeekBar(), data.getSeekBarMax(), data.getSeekBarUnableAreaPercent(), data.getStringAlertDialogBeforeShowSeekBar());
                }
                int count = functionLayout.getChildCount();
                functionLayout.removeViewAt(count - 1);

                List<KeyCustomizeManager.TalkingLongPress> singleTapList = keyCustomizeManager.getTalkingLongPressList();
                if (singleTapList.contains(KeyCustomizeManager.TalkingLongPress.EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC)) {
                    explanation = getString(R.string.id_00827);
                }
            } else if (KeyCustomizeManager.CustomizeFunctionTarget.OVH_DOUBLE_TAP.toString().equals(argsSelectTarget)) {
                // The OVH double and triple tap heading hides the icon and, unless the device
                // offers the OVH phone setting, the title too; INVISIBLE keeps the heading's space
                // in the layout.
                phoneFuncLayout.setVisibility(View.VISIBLE);
                phoneFuncImage.setVisibility(View.INVISIBLE);

                if (deviceMmi.isKeyCustomizeOvhPhoneSettingAvailable()) {
                    phoneFuncText.setText(R.string.tab_title_general_operation);
                } else {
                    phoneFuncText.setVisibility(View.INVISIBLE);
                }

                for (KeyCustomizeManager.OvhDoubleTap data : keyCustomizeManager.getOvhDoubleTapList()) {
                    setFunctionLayout(functionLayout, data.getIndex(), data.getImageResourceId(), data.getTextStringId(), null, data.getIsExistSeekBar(), data.getSeekBarMax(), data.getSeekBarUnableAreaPercent(), data.getStringAlertDialogBeforeShowSeekBar());
                }
                int count = functionLayout.getChildCount();
                functionLayout.removeViewAt(count - 1);
                // These OVH targets always show the note without checking their list.
                explanation = getString(R.string.id_00827);
            } else if (KeyCustomizeManager.CustomizeFunctionTarget.OVH_TRIPLE_TAP.toString().equals(argsSelectTarget)) {
                phoneFuncLayout.setVisibility(View.VISIBLE);
                phoneFuncImage.setVisibility(View.INVISIBLE);

                if (deviceMmi.isKeyCustomizeOvhPhoneSettingAvailable()) {
                    phoneFuncText.setText(R.string.tab_title_general_operation);
                } else {
                    phoneFuncText.setVisibility(View.INVISIBLE);
                }

                for (KeyCustomizeManager.OvhTripleTap data : keyCustomizeManager.getOvhTripleTapList()) {
                    setFunctionLayout(functionLayout, data.getIndex(), data.getImageResourceId(), data.getTextStringId(), null, data.getIsExistSeekBar(), data.getSeekBarMax(), data.getSeekBarUnableAreaPercent(), data.getStringAlertDialogBeforeShowSeekBar());
                }
                int count = functionLayout.getChildCount();
                functionLayout.removeViewAt(count - 1);
                explanation = getString(R.string.id_00827);
            } else if (KeyCustomizeManager.CustomizeFunctionTarget.OVH_INCOMING_CALL_DOUBLE_TAP.toString().equals(argsSelectTarget)) {
                phoneFuncLayout.setVisibility(View.VISIBLE);
                phoneFuncImage.setImageResource(R.drawable.ic_item_talking);
                phoneFuncText.setText(R.string.phone_row_title_incoming_call);

                for (KeyCustomizeManager.OvhIncomingCallDoubleTap data : keyCustomizeManager.getOvhIncomingCallDoubleTapList()) {
                    // OVH incoming-call and talking double and triple tap entries pass a second
                    // label string; the OVH long press targets do not.
                    setFunctionLayout(functionLayout, data.getIndex(), data.getImageResourceId(), data.getTextStringId(), data.getTextStringId2(), data.getIsExistSeekBar(), data.getSeekBarMax(), data.getSeekBarUnableAreaPercent(), data.getStringAlertDialogBeforeShowSeekBar());
                }
                int count = functionLayout.getChildCount();
                functionLayout.removeViewAt(count - 1);
                explanation = getString(R.string.id_00827);
            } else if (KeyCustomizeManager.CustomizeFunctionTarget.OVH_INCOMING_CALL_TRIPLE_TAP.toString().equals(argsSelectTarget)) {
                phoneFuncLayout.setVisibility(View.VISIBLE);
                phoneFuncImage.setImageResource(R.drawable.ic_item_talking);
                phoneFuncText.setText(R.string.phone_row_title_incoming_call);

                for (KeyCustomizeManager.OvhIncomingCallTripleTap data : keyCustomizeManager.getOvhIncomingCallTripleTapList()) {
                    setFunctionLayout(functionLayout, data.getIndex(), data.getImageResourceId(), data.getTextStringId(), data.getTextStringId2(), data.getIsExistSeekBar(), data.getSeekBarMax(), data.getSeekBarUnableAreaPercent(), data.getStringAlertDialogBeforeShowSeekBar());
                }
                int count = functionLayout.getChildCount();
                functionLayout.removeViewAt(count - 1);
                explanation = getString(R.string.id_00827);
            } else if (KeyCustomizeManager.CustomizeFunctionTarget.OVH_INCOMING_CALL_LONG_PRESS.toString().equals(argsSelectTarget)) {
                // OVH incoming-call and talking long press targets add no note.
                phoneFuncLayout.setVisibility(View.VISIBLE);
                phoneFuncImage.setImageResource(R.drawable.ic_item_talking);
                phoneFuncText.setText(R.string.phone_row_title_incoming_call);

                for (KeyCustomizeManager.OvhIncomingCallLongPress data : keyCustomizeManager.getOvhIncomingCallLongPressList()) {
                    setFunctionLayout(functionLayout, data.getIndex(), data.getImageResourceId(), data.getTextStringId(), null, data.getIsExistSeekBar(), data.getSeekBarMax(), data.getSeekBarUnableAreaPercent(), data.getStringAlertDialogBeforeShowSeekBar());
                }
                int count = functionLayout.getChildCount();
                functionLayout.removeViewAt(count - 1);
            } else if (KeyCustomizeManager.CustomizeFunctionTarget.OVH_TALKING_DOUBLE_TAP.toString().equals(argsSelectTarget)) {
                phoneFuncLayout.setVisibility(View.VISIBLE);
                phoneFuncImage.setImageResource(R.drawable.ic_item_incoming_call);
                phoneFuncText.setText(R.string.phone_row_title_talking);

                for (KeyCustomizeManager.OvhTalkingDoubleTap data : keyCustomizeManager.getOvhTalkingDoubleTapList()) {
                    setFunctionLayout(functionLayout, data.getIndex(), data.getImageResourceId(), data.getTextStringId(), data.getTextStringId2(), data.getIsExistSeekBar(), data.getSeekBarMax(), data.getSeekBarUnableAreaPercent(), data.getStringAlertDialogBeforeShowSeekBar());
                }
                int count = functionLayout.getChildCount();
                functionLayout.removeViewAt(count - 1);
                explanation = getString(R.string.id_00827);
            } else if (KeyCustomizeManager.CustomizeFunctionTarget.OVH_TALKING_TRIPLE_TAP.toString().equals(argsSelectTarget)) {
                phoneFuncLayout.setVisibility(View.VISIBLE);
                phoneFuncImage.setImageResource(R.drawable.ic_item_incoming_call);
                phoneFuncText.setText(R.string.phone_row_title_talking);

                for (KeyCustomizeManager.OvhTalkingTripleTap data : keyCustomizeManager.getOvhTalkingTripleTapList()) {
                    setFunctionLayout(functionLayout, data.getIndex(), data.getImageResourceId(), data.getTextStringId(), data.getTextStringId2(), data.getIsExistSeekBar(), data.getSeekBarMax(), data.getSeekBarUnableAreaPercent(), data.getStringAlertDialogBeforeShowSeekBar());
                }
                int count = functionLayout.getChildCount();
                functionLayout.removeViewAt(count - 1);
                explanation = getString(R.string.id_00827);
            } else if (KeyCustomizeManager.CustomizeFunctionTarget.OVH_TALKING_LONG_PRESS.toString().equals(argsSelectTarget)) {
                phoneFuncLayout.setVisibility(View.VISIBLE);
                phoneFuncImage.setImageResource(R.drawable.ic_item_incoming_call);
                phoneFuncText.setText(R.string.phone_row_title_talking);

                for (KeyCustomizeManager.OvhTalkingLongPress data : keyCustomizeManager.getOvhTalkingLongPressList()) {
                    setFunctionLayout(functionLayout, data.getIndex(), data.getImageResourceId(), data.getTextStringId(), null, data.getIsExistSeekBar(), data.getSeekBarMax(), data.getSeekBarUnableAreaPercent(), data.getStringAlertDialogBeforeShowSeekBar());
                }
                int count = functionLayout.getChildCount();
                functionLayout.removeViewAt(count - 1);
            }

            // Any non-empty note is shown in the bottom area; otherwise the area is removed from
            // layout with GONE.
            if (explanation.length() > 0) {
                bottomArea.setVisibility(View.VISIBLE);
                keyCustomizeExplanation.setText(explanation);
            } else {
                bottomArea.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds one function entry and appends it, followed by a separator row, to functionParent.
     * The entry is a weighted horizontal row holding a selectable icon button, the label and, for
     * a slider entry that is not current, a drop-down arrow, with the slider block below when
     * isExistSeekBar is set. Listeners are bound so a tap either commits the index or, for a
     * non-current slider entry, first opens the slider.
     */
    private void setFunctionLayout(LinearLayout functionParent, int index,
                                   int imageResourceId,
                                   int textStringId,
                                   Integer textStringId2,
                                   boolean isExistSeekBar,
                                   int seekBarMax,
                                   int seekBarUnableAreaPercent,
                                   ArrayList<Integer> stringAlertDialogBeforeShowSeekBar) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setFunctionLayout: index is " + index);
        FragmentActivity activity = getActivity();
        Context context = getContext();

        // currentSetting is true only when the slot's LiveData holds this entry's index; with no
        // value yet no entry counts as current, so every slider entry gets the arrow and the
        // open-slider behavior.
        boolean currentSetting = false;
        if (selectTargetEarFunc.getValue() != null && activity != null) {
            currentSetting = (index == selectTargetEarFunc.getValue());
        }

        // Outer vertical container: the row goes first, then the optional slider block.
        LinearLayout setting = new LinearLayout(context);
        setting.setOrientation(LinearLayout.VERTICAL);
        setting.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));

        LinearLayout settingTop = new LinearLayout(context);
        settingTop.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams settingTopParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // Margins here are raw pixel values set on LayoutParams, not density-scaled.
        settingTopParams.topMargin = 10;
        settingTopParams.bottomMargin = 10;
        settingTop.setLayoutParams(settingTopParams);
        // Weights in this row add up to the 1.0 weight sum: 0.06 left margin, 0.20 button, 0.02
        // gap, the label, an optional 0.05 arrow and 0.06 right margin. The label takes 0.61 with
        // the arrow and 0.66 without it, so both layouts total exactly 1.00.
        settingTop.setWeightSum(1.0f);

        View functionLayoutMarginLeftWeight = new View(context);
        LinearLayout.LayoutParams functionLayoutMarginLeftParams = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT,
                0.06f
        );
        settingTop.addView(functionLayoutMarginLeftWeight, functionLayoutMarginLeftParams);

        LinearLayout functionLayout = new LinearLayout(context);
        LinearLayout.LayoutParams FunctionLayoutParams = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                0.20f
        );
        FunctionLayoutParams.gravity = Gravity.CENTER;
        functionLayout.setLayoutParams(FunctionLayoutParams);
        functionLayout.setGravity(Gravity.CENTER);
        functionLayout.setWeightSum(1.0f);

        // Background and selected state follow currentSetting; with no stored value the button
        // keeps its default background and selection.
        if (selectTargetEarFunc.getValue() != null && activity != null) {
            if (index != selectTargetEarFunc.getValue()) {
                functionLayout.setBackground(activity.getDrawable(R.drawable.btn_touch_sensor_customize_select_base));
                functionLayout.setSelected(false);
            } else {
                functionLayout.setBackground(activity.getDrawable(R.drawable.btn_touch_sensor_customize_select_base_on));
                functionLayout.setSelected(true);
            }
        }
        // Registered so an open-slider tap can clear the highlight on every button before
        // highlighting its own.
        tmpFunctionLayoutArray.add(functionLayout);

        ImageView functionImage = new ImageView(context);
        functionImage.setImageResource(imageResourceId);
        // The main label doubles as the icon's content description, so accessibility services read
        // the function name for the button.
        functionImage.setContentDescription(getString(textStringId));
        LinearLayout.LayoutParams functionImageParams = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                0.80f
        );
        functionImageParams.topMargin = 10;
        functionImageParams.bottomMargin = 10;
        functionImage.setLayoutParams(functionImageParams);
        functionImage.setScaleType(ImageView.ScaleType.FIT_XY);
        functionImage.setAdjustViewBounds(true);
        functionLayout.addView(functionImage);
        settingTop.addView(functionLayout);

        View functionLayoutMarginCenterWeight = new View(context);
        LinearLayout.LayoutParams functionLayoutMarginCenterParams = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT,
                0.02f
        );
        settingTop.addView(functionLayoutMarginCenterWeight, functionLayoutMarginCenterParams);

        TextView functionText = new TextView(context);
        LinearLayout.LayoutParams functionTextParams = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                isExistSeekBar && !currentSetting ? 0.61f : 0.66f
        );
        functionTextParams.gravity = Gravity.CENTER_VERTICAL;
        functionText.setLayoutParams(functionTextParams);

        if (getActivity() != null) {
            functionText.setTextColor(ContextCompat.getColor(getActivity(), R.color.zui_letter_color_45));
        }

        // The second string, when given, follows the first directly with no separator.
        String functionTextString = getString(textStringId);
        if (textStringId2 != null) {
            functionTextString += getString(textStringId2);
        }

        functionText.setText(functionTextString);
        settingTop.addView(functionText);

        // Created even when it is not added to the row, because listeners are set on it in both
        // branches below; only non-current slider entries place it in the row.
        LinearLayout dropDownArrowLayout = new LinearLayout(context);
        if (isExistSeekBar && !currentSetting) {
            LinearLayout.LayoutParams dropDownArrowLayoutParams = new LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    0.05f
            );
            dropDownArrowLayoutParams.gravity = Gravity.CENTER;
            dropDownArrowLayout.setLayoutParams(dropDownArrowLayoutParams);
            dropDownArrowLayout.setGravity(Gravity.CENTER);
            dropDownArrowLayout.setWeightSum(1.0f);

            ImageView dropDownArrow = new ImageView(context);
            dropDownArrow.setImageResource(R.drawable.ic_drop_down_16px);
            LinearLayout.LayoutParams dropDownArrowParams = new LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    0.80f
            );
            dropDownArrowParams.topMargin = 10;
            dropDownArrowParams.bottomMargin = 10;
            dropDownArrow.setLayoutParams(dropDownArrowParams);
            dropDownArrow.setScaleType(ImageView.ScaleType.FIT_XY);
            dropDownArrow.setAdjustViewBounds(true);
            dropDownArrowLayout.addView(dropDownArrow);

            settingTop.addView(dropDownArrowLayout);
        }

        View functionLayoutMarginRightWeight = new View(context);
        LinearLayout.LayoutParams functionLayoutMarginRightParams = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT,
                0.06f
        );
        settingTop.addView(functionLayoutMarginRightWeight, functionLayoutMarginRightParams);
        setting.addView(settingTop);

        // Stays null for entries without a slider. For slider entries the block starts visible
        // only on the current one; the others keep it GONE until their open-slider listener shows
        // it.
        LinearLayout seekBarLayout = null;
        if (isExistSeekBar) {
            // settingTop is passed so the slider's layout listeners can match their height to this
            // row.
            seekBarLayout = addSeekBarLinearLayout(context, seekBarMax, seekBarUnableAreaPercent, settingTop);
            if (currentSetting) {
                seekBarLayout.setVisibility(View.VISIBLE);
            } else {
                seekBarLayout.setVisibility(View.GONE);
            }
            setting.addView(seekBarLayout);
        }

        // The entry goes in before its separator, which createFunctionLayout relies on when it
        // removes the last child.
        functionParent.addView(setting);

        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.HORIZONTAL);
        bottom.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));

        View functionLeftWeight = new View(context);
        LinearLayout.LayoutParams functionLeftParams = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT,
                0.06f
        );
        bottom.addView(functionLeftWeight, functionLeftParams);

        View layoutSeparator = new View(context);
        // The separator is a 1-pixel line spanning 0.88 of the width between two 0.06 margins.
        layoutSeparator.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.lightGray));
        LinearLayout.LayoutParams layoutSeparatorParams = new LinearLayout.LayoutParams(
                0,
                1,
                0.88f
        );
        bottom.addView(layoutSeparator, layoutSeparatorParams);

        View functionRightWeight = new View(context);
        LinearLayout.LayoutParams functionRightParams = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT,
                0.06f
        );
        bottom.addView(functionRightWeight, functionRightParams);
        functionParent.addView(bottom);

        // A separate listener instance is created for each of the three views, and all three do
        // the same thing for this entry.
        if (isExistSeekBar && !currentSetting) {
            functionLayout.setOnClickListener(getOnclickListenerOpenSeekBar(context, index, selectTargetEarFunc, seekBarLayout, functionLayout, functionText, dropDownArrowLayout, stringAlertDialogBeforeShowSeekBar));
            functionText.setOnClickListener(getOnclickListenerOpenSeekBar(context, index, selectTargetEarFunc, seekBarLayout, functionLayout, functionText, dropDownArrowLayout, stringAlertDialogBeforeShowSeekBar));
            dropDownArrowLayout.setOnClickListener(getOnclickListenerOpenSeekBar(context, index, selectTargetEarFunc, seekBarLayout, functionLayout, functionText, dropDownArrowLayout, stringAlertDialogBeforeShowSeekBar));
        } else {
            functionLayout.setOnClickListener(getOnclickListenerCommitKeySetting(context, index, selectTargetEarFunc, stringAlertDialogBeforeShowSeekBar));
            functionText.setOnClickListener(getOnclickListenerCommitKeySetting(context, index, selectTargetEarFunc, stringAlertDialogBeforeShowSeekBar));
            dropDownArrowLayout.setOnClickListener(getOnclickListenerCommitKeySetting(context, index, selectTargetEarFunc, stringAlertDialogBeforeShowSeekBar));
        }
    }

    /**
     * Leaves this screen by popping the back stack, then restores the host's title and shows the
     * areas hidden in onResume. It runs after a commit, from either confirmation button, from the
     * test-mode tap and when the watched battery reading goes negative; with no FragmentManager
     * nothing happens.
     */
    private void gotoBackKeyCustomizeActivity() {
        FragmentManager fm = getFragmentManager();
        if (fm != null) {

            fm.popBackStack();

            setKeyCustomizeActivityActionBar();
            setShowKeyCustomizeItem(true);
        }
    }

    /**
     * Restores the host's custom action bar with the key-customize title, using the _r title on
     * models with a physical key.
     */
    private void setKeyCustomizeActivityActionBar() {
        AppCompatActivity activity = (AppCompatActivity) this.getActivity();
        if (activity != null) {

            ActionBar supportActionBar = activity.getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                supportActionBar.setCustomView(R.xml.custom_actionbar);

                TextView tvTitle = activity.findViewById(R.id.tvTitle);
                if(Constants.hasPhysicalKey(modelId)){
                    tvTitle.setText(R.string.id_00800_r);
                }else{
                    tvTitle.setText(R.string.title_key_customize);
                }
                tvTitle.setTextSize(18);
                tvTitle.setTextColor(ContextCompat.getColor(getActivity(), R.color.ZuiTitleTextColor));

                supportActionBar.setElevation(0.0f);
                supportActionBar.setDisplayHomeAsUpEnabled(true);
                supportActionBar.setHomeButtonEnabled(true);
            }
        }
    }

    /**
     * Shows or hides the host's key-customize areas together; views that are not found are
     * skipped. The tab changes only for the TWS type or when the manager reports the OVH phone
     * setting, so on other devices its visibility is left as it is.
     */
    private void setShowKeyCustomizeItem(boolean isVisible) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setShowKeyCustomizeItem: isVisible is " + isVisible);
        AppCompatActivity activity = (AppCompatActivity) this.getActivity();
        if (activity != null) {
            int visible = View.VISIBLE;
            if (!isVisible) {
                visible = View.GONE;
            }

            FrameLayout switchArea = activity.findViewById(R.id.keyCustomizeSwitchArea);
            if (switchArea != null) {
                switchArea.setVisibility(visible);
            }

            if (deviceMmi != null) {
                LinearLayout tab = activity.findViewById(R.id.keyCustomizeTab);

                if (Constants.HeadPhoneType.TWS.equals(deviceMmi.getHeadPhoneType())) {
                    if (tab != null) {
                        tab.setVisibility(visible);
                    }
                } else if (keyCustomizeManager.isKeyCustomizeOvhPhoneSettingAvailable) {
                    if (tab != null) {
                        tab.setVisibility(visible);
                    }
                }
            }

            LinearLayout imageArea = activity.findViewById(R.id.keyCustomizeImageArea);
            if (imageArea != null) {
                imageArea.setVisibility(visible);
            }

            LinearLayout keyFunctionArea = activity.findViewById(R.id.KeyFunctionArea);
            if (keyFunctionArea != null) {
                keyFunctionArea.setVisibility(visible);
            }

            LinearLayout bottomArea = activity.findViewById(R.id.bottomArea);
            if (bottomArea != null) {
                bottomArea.setVisibility(visible);
            }

            // Hiding also removes the host's information button; showing again does not add it
            // back here.
            if (!isVisible) {

                // Casts the host to KeyCustomizeActivityZui, so this hiding path requires that
                // host class.
                KeyCustomizeActivityZui keyCustomizeActivity = (KeyCustomizeActivityZui) this.getActivity();
                keyCustomizeActivity.removeInformationButton();
            }
        }
    }

    // Test mode: each call steps to the next target, using the counter kept in the data store
    private String GetTestModeTarget() {
        // Counter values 0 to 5 map to a fixed sequence of targets, and most paths advance the
        // counter. At 0 a non-TWS device gets OVH_DOUBLE_TAP without advancing, so it stays on
        // that target. Any other value resets the counter and returns the default general single
        // tap. Example: counter 3 returns INCOMING_CALL_LONG_PRESS and leaves the counter at 4.
        String testModeTarget = KeyCustomizeManager.CustomizeFunctionTarget.GENERAL_OPERATION_SINGLE_TAP.toString();
        DataStore dataStore = new DataStore(this.getContext());
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " GetTestModeTarget:" + dataStore.getNumberOfTestKeyCustomize());
        switch (dataStore.getNumberOfTestKeyCustomize()) {
            case 0:
                if (Constants.HeadPhoneType.TWS.equals(deviceMmi.getHeadPhoneType())) {
                    testModeTarget = KeyCustomizeManager.CustomizeFunctionTarget.GENERAL_OPERATION_SINGLE_TAP.toString();
                    dataStore.incrementNumberOfTestKeyCustomize();
                } else {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " GetTestModeTarget: OvH");
                    testModeTarget = KeyCustomizeManager.CustomizeFunctionTarget.OVH_DOUBLE_TAP.toString();
                }
                break;
            case 1:
                testModeTarget = KeyCustomizeManager.CustomizeFunctionTarget.GENERAL_OPERATION_LONG_PRESS.toString();
                dataStore.incrementNumberOfTestKeyCustomize();
                break;
            case 2:
                testModeTarget = KeyCustomizeManager.CustomizeFunctionTarget.INCOMING_CALL_SINGLE_TAP.toString();
                dataStore.incrementNumberOfTestKeyCustomize();
                break;
            case 3:
                testModeTarget = KeyCustomizeManager.CustomizeFunctionTarget.INCOMING_CALL_LONG_PRESS.toString();
                dataStore.incrementNumberOfTestKeyCustomize();
                break;
            case 4:
                testModeTarget = KeyCustomizeManager.CustomizeFunctionTarget.TALKING_DOUBLE_TAP.toString();
                dataStore.incrementNumberOfTestKeyCustomize();
                break;
            case 5:
                testModeTarget = KeyCustomizeManager.CustomizeFunctionTarget.TALKING_LONG_PRESS.toString();
                dataStore.incrementNumberOfTestKeyCustomize();
                break;
            default:
                dataStore.resetNumberOfTestKeyCustomize();
                break;
        }
        return testModeTarget;
    }

    private void SetTestMode() {
        // A tap anywhere on the host's functionArea posts index 1 for the slot and leaves the
        // screen, without going through the function entries.
        LinearLayout functionLayout = this.getActivity().findViewById(R.id.functionArea);

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " SetTestMode: ");

        functionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " SetTestMode: onClick: ");

                // postValue delivers on the main thread after this handler returns, so observers
                // see 1 only afterwards.
                selectTargetEarFunc.postValue(1);

                gotoBackKeyCustomizeActivity();
            }
        });
    }

    /**
     * Listener for the first tap on a slider entry that is not current. It shows the slider block
     * and, when a notice list exists, the notice dialog; moves the highlight to this entry; hides
     * the arrow; rebinds button, label and arrow to the commit listener so a second tap commits;
     * and posts the index at once.
     */
    private View.OnClickListener getOnclickListenerOpenSeekBar(Context context,
                                                               int index,
                                                               MutableLiveData<Integer> selectTargetEarFunc,
                                                               LinearLayout seekBarLayout,
                                                               LinearLayout functionLayout,
                                                               TextView textView,
                                                               LinearLayout dropDownArrowLayout,
                                                               ArrayList<Integer> stringAlertDialogBeforeShowSeekBar) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " getOnclickListenerOpenSeekBar: ");
        // The activity is captured when the listener is built, not when it is tapped; it supplies
        // the background drawables.
        FragmentActivity activity = getActivity();

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " getOnclickListenerOpenSeekBar: onClick");
                // seekBarLayout is null only for entries without a slider, and this listener is
                // attached only to slider entries, so the else branch just logs.
                if (seekBarLayout != null) {
                    seekBarLayout.setVisibility(View.VISIBLE);
                } else {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " getOnclickListenerOpenSeekBar: onClick seekBarLayout is null, so not set VISIBLE to seekBarLayout.");
                }

                // A null notice list opens the slider without any dialog.
                if (stringAlertDialogBeforeShowSeekBar != null) {
                    showAlertBeforeSettingSeekBar(context, stringAlertDialogBeforeShowSeekBar);
                } else {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " getOnclickListenerOpenSeekBar: stringAlertDialogBeforeShowSeekBar is null, so not display alert.");
                }

                // Resets every button built on this screen so only this entry stays highlighted;
                // slider blocks of other entries are not hidden here.
                for (LinearLayout layout : tmpFunctionLayoutArray) {
                    layout.setBackground(activity.getDrawable(R.drawable.btn_touch_sensor_customize_select_base));
                    layout.setSelected(false);
                }

                functionLayout.setBackground(activity.getDrawable(R.drawable.btn_touch_sensor_customize_select_base_on));
                functionLayout.setSelected(true);

                // INVISIBLE rather than GONE keeps the arrow's 0.05 weight slot, so the label does
                // not widen after the tap.
                dropDownArrowLayout.setVisibility(View.INVISIBLE);

                functionLayout.setOnClickListener(getOnclickListenerCommitKeySetting(context, index, selectTargetEarFunc, stringAlertDialogBeforeShowSeekBar));
                textView.setOnClickListener(getOnclickListenerCommitKeySetting(context, index, selectTargetEarFunc, stringAlertDialogBeforeShowSeekBar));
                dropDownArrowLayout.setOnClickListener(getOnclickListenerCommitKeySetting(context, index, selectTargetEarFunc, stringAlertDialogBeforeShowSeekBar));

                // Posting here, before the second tap, makes this index the stored setting as soon
                // as the slider opens.
                selectTargetEarFunc.postValue(index);
            }
        };
    }

    /**
     * Listener that commits the entry. When the notice list is exactly the single string
     * R.string.id_02939 it asks for confirmation first; any other list, or null, posts the index
     * and leaves at once.
     */
    private View.OnClickListener getOnclickListenerCommitKeySetting(Context context,
                                                                    int index,
                                                                    MutableLiveData<Integer> selectTargetEarFunc,
                                                                    ArrayList<Integer> stringAlertDialogBeforeShowSeekBar) {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " getOnclickListenerCommitKeySetting: ");

        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " getOnclickListenerCommitKeySetting: onClick:" + index);

                // ArrayList.equals compares element by element with the one-item list, so a list
                // with extra strings does not match.
                if(stringAlertDialogBeforeShowSeekBar != null && stringAlertDialogBeforeShowSeekBar.equals(Arrays.asList(new Integer[]{R.string.id_02939})))
                {

                    showAlertBeforeVoiceFocusAi(context, index);
                }else
                {
                    // The index reaches the shared LiveData through postValue, which delivers it
                    // on the main thread after this handler returns; the screen is then left.
                    selectTargetEarFunc.postValue(index);

                    gotoBackKeyCustomizeActivity();
                }
            }
        };
    }

    /**
     * Builds the slider block: a label row weighted 0.06, 0.88 and 0.06, then a slider row whose
     * weights 0.10 margin, 0.06 left icon, 0.68 slider, 0.06 right icon and 0.10 margin add up to
     * its 1.0 weight sum. The start level is the device's stored value clamped by
     * getSettingSeekBarValue.
     */
    private LinearLayout addSeekBarLinearLayout(Context context, int seekBarMax, int seekBarUnableAreaPercent, LinearLayout settingTop) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " addSeekBarLinearLayout: seekBarMax is " + seekBarMax + ", seekBarUnableAreaPercent is " + seekBarUnableAreaPercent);

        LinearLayout seekBar = new LinearLayout(context);
        seekBar.setOrientation(LinearLayout.VERTICAL);
        seekBar.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));

        LinearLayout seekBarTop = new LinearLayout(context);
        seekBarTop.setOrientation(LinearLayout.HORIZONTAL);
        seekBarTop.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));

        View seekBarMarginLeftWeight = new View(context);
        LinearLayout.LayoutParams seekBarMarginLeftParams = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT,
                0.06f
        );
        seekBarTop.addView(seekBarMarginLeftWeight, seekBarMarginLeftParams);

        TextView seekBarLabel = new TextView(context);
        seekBarLabel.setText(R.string.id_02784);
        seekBarLabel.setTextSize(13);
        seekBarLabel.setPadding(0, 10, 0, 10);
        LinearLayout.LayoutParams seekBarLabelParams = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                0.88f
        );
        seekBarTop.addView(seekBarLabel, seekBarLabelParams);

        View seekBarMarginRightWeight = new View(context);
        LinearLayout.LayoutParams seekBarMarginRightParams = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT,
                0.06f
        );
        seekBarTop.addView(seekBarMarginRightWeight, seekBarMarginRightParams);
        seekBar.addView(seekBarTop);

        LinearLayout seekBarRealSize = new LinearLayout(context);
        seekBarRealSize.setOrientation(LinearLayout.HORIZONTAL);
        seekBarRealSize.setGravity(Gravity.CENTER);
        seekBarRealSize.setPadding(0, 10, 0, 10);
        seekBarRealSize.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
        seekBarRealSize.setWeightSum(1.0f);

        View leftMarginWeight = new View(context);
        LinearLayout.LayoutParams leftMarginParams = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT,
                0.10f
        );
        seekBarRealSize.addView(leftMarginWeight, leftMarginParams);

        LinearLayout leftIconLayout = new LinearLayout(context);
        leftIconLayout.setLayoutParams(new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                0.06f
        ));

        ImageView seekBarIconLeftImage = new ImageView(context);
        LinearLayout.LayoutParams seekBarIconLeftImageParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // The left icon uses the middle volume drawable and the right icon the plus drawable,
        // flanking the slider.
        seekBarIconLeftImage.setBackgroundResource(R.drawable.ic_vol_plus_middle);
        seekBarIconLeftImage.setForegroundGravity(Gravity.CENTER_VERTICAL);
        seekBarIconLeftImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        seekBarIconLeftImage.setLayoutParams(seekBarIconLeftImageParams);
        leftIconLayout.addView(seekBarIconLeftImage);
        seekBarRealSize.addView(leftIconLayout);

        LinearLayout adjustSeekBarHorizontal = new LinearLayout(context);
        LinearLayout.LayoutParams adjustSeekBarHorizontalLayout = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                0.68f
        );
        adjustSeekBarHorizontal.setOrientation(LinearLayout.HORIZONTAL);
        adjustSeekBarHorizontal.setLayoutParams(adjustSeekBarHorizontalLayout);

        FrameLayout seekBarFrameLayout = new FrameLayout(context);
        seekBarFrameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL
        ));

        LinearLayout seekBarBackImageLayout = new LinearLayout(context);
        LinearLayout.LayoutParams seekBarBackImageLayoutParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
        seekBarBackImageLayout.setGravity(Gravity.CENTER);
        seekBarBackImageLayout.setLayoutParams(seekBarBackImageLayoutParams);

        ImageView seekBarBackImage = new ImageView(context);
        ViewGroup.LayoutParams seekBarLineImageLayout =
                new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
        seekBarBackImage.setImageResource(R.drawable.vol_bar_base);
        seekBarBackImage.setForegroundGravity(Gravity.CENTER);
        seekBarBackImage.setLayoutParams(seekBarLineImageLayout);
        seekBarBackImageLayout.addView(seekBarBackImage);

        // Added to the FrameLayout after the background bar, so it draws on top of it.
        KeyCustomizeVolumeSeekBar seekBarTargetImage = new KeyCustomizeVolumeSeekBar(context);
        seekBarTargetImage.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
        seekBarTargetImage.setForegroundGravity(Gravity.CENTER);
        // The unable-area percent is handed to the custom seek bar before any level is set.
        seekBarTargetImage.setSeekBarUnableAreaPercent(seekBarUnableAreaPercent);
        seekBarFrameLayout.addView(seekBarBackImageLayout);
        seekBarFrameLayout.addView(seekBarTargetImage);
        adjustSeekBarHorizontal.addView(seekBarFrameLayout);
        seekBarRealSize.addView(adjustSeekBarHorizontal);

        LinearLayout rightIconLayout = new LinearLayout(context);
        rightIconLayout.setLayoutParams(new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT,
                0.06f
        ));

        ImageView seekBarIconRightImage = new ImageView(context);
        LinearLayout.LayoutParams seekBarIconRightImageParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        seekBarIconRightImage.setBackgroundResource(R.drawable.ic_vol_plus);
        seekBarIconRightImage.setForegroundGravity(Gravity.CENTER_VERTICAL);
        seekBarIconRightImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        seekBarIconRightImage.setLayoutParams(seekBarIconRightImageParams);
        rightIconLayout.addView(seekBarIconRightImage);
        seekBarRealSize.addView(rightIconLayout);

        View rightMarginWeight = new View(context);
        LinearLayout.LayoutParams rightMarginParams = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.MATCH_PARENT,
                0.10f
        );
        seekBarRealSize.addView(rightMarginWeight, rightMarginParams);
        seekBar.addView(seekBarRealSize);

        // The initial level comes from getSettingSeekBarValue; initSeekBarUI sets the same value
        // again after registering its layout listeners.
        seekBarTargetImage.setLevel(getSettingSeekBarValue(seekBarMax, seekBarUnableAreaPercent));

        initSeekBarUI(seekBarFrameLayout, seekBarTargetImage, seekBarBackImage, settingTop, seekBarMax, seekBarUnableAreaPercent);

        return seekBar;
    }

    /**
     * Sizes the custom seek bar and its background bar once real layout sizes exist, then sets the
     * level and attaches the change listener. Both layout listeners rerun on every layout pass
     * until the frame has a non-zero height, and then each removes itself.
     */
    private void initSeekBarUI(final FrameLayout sliderFrameLayout, final KeyCustomizeVolumeSeekBar keyCustomizeVolumeSeekBar, final ImageView sliderBackImage, final LinearLayout linearLayout, int seekBarMax, int seekBarUnableAreaPercent) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " initSeekBarUI:");

        sliderFrameLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // The seek bar first takes the frame's measured size; once the frame has height,
                // its height is replaced by the entry row's height and the background bar is set
                // to 80 percent of the frame width. Example: a frame 500 px wide gives a 400 px
                // bar.
                FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                frameLayoutParams.width = sliderFrameLayout.getWidth();
                frameLayoutParams.height = sliderFrameLayout.getHeight();
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " initSeekBarUI: width1 = " + frameLayoutParams.width + ", height1 = " + frameLayoutParams.height);
                keyCustomizeVolumeSeekBar.setLayoutParams(frameLayoutParams);

                if (frameLayoutParams.height > 0) {

                    frameLayoutParams.height = linearLayout.getHeight();
                    keyCustomizeVolumeSeekBar.setLayoutParams(frameLayoutParams);

                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " initSeekBarUI: width2 = " + frameLayoutParams.width + ", height2 = " + frameLayoutParams.height);
                    LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );

                    linearLayoutParams.width = (int) (sliderFrameLayout.getWidth() * 0.80);
                    linearLayoutParams.height = linearLayout.getHeight();
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " initSeekBarUI: width3 = " + linearLayoutParams.width + ", height3 = " + linearLayoutParams.height);
                    sliderBackImage.setLayoutParams(linearLayoutParams);
                    sliderFrameLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        sliderFrameLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // The background bar's width is the base: the line length is 80 percent of it and
                // the outer width 125 percent. Example: a 400 px bar gives setLineSize(320,
                // height, 500).
                int width = sliderBackImage.getWidth();
                int outWidth = (int) (width * 1.25);
                int height = sliderBackImage.getHeight();
                keyCustomizeVolumeSeekBar.setLineSize((int) (width * 0.80), height, outWidth);

                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " initSeekBarUI: width4 = " + width + ", height4 = " + height);
                // The maximum level is applied on every pass, before the height check.
                keyCustomizeVolumeSeekBar.setMaxLevel(seekBarMax);

                // Once the frame has height, the line is sized again with the entry row's height
                // in place of the bar image's height.
                if (sliderFrameLayout.getHeight() > 0) {
                    height = linearLayout.getHeight();
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " initSeekBar: width5 = " + width + ", height5 = " + height);
                    keyCustomizeVolumeSeekBar.setLineSize((int) (width * 0.80), height, outWidth);
                    sliderFrameLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

        // The level is set before the change listener is attached, so this starting value does not
        // go through that listener to the device.
        keyCustomizeVolumeSeekBar.setLevel(getSettingSeekBarValue(seekBarMax, seekBarUnableAreaPercent));

        setSeekBarChangeListener(keyCustomizeVolumeSeekBar);
    }

    /**
     * Each level change from the slider goes to the device at once through setSafeMaxVolLib,
     * without waiting for the entry to be committed.
     */
    private void setSeekBarChangeListener(final KeyCustomizeVolumeSeekBar keyCustomizeVolumeSeekBar) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " setSeekBarChangeListener:");

        keyCustomizeVolumeSeekBar.setOnLevelChangedListener(new KeyCustomizeVolumeSeekBar.OnLevelChangedListener() {
            @Override
            public void onChanged(int level) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " seekBar onChanged: level = " + level);

                deviceMmi.setSafeMaxVolLib(level);
            }
        });
    }

    /**
     * Shows a non-cancelable notice built from the string list; its single button dismisses it and
     * clears the field. A second call replaces the field with the new dialog.
     */
    private void showAlertBeforeSettingSeekBar(Context context, ArrayList<Integer> stringAlertDialogBeforeShowSeekBar) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " showAlertBeforeSettingSeekBar:");
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
        builder.setMessage(getStringFromAlertDialogBeforeShowSeekBar(stringAlertDialogBeforeShowSeekBar));
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.id_00022, (dialog, which) -> dismissAlertDialogBeforeShowSeekBar());
        alertDialogBeforeShowSeekBar = builder.create();
        alertDialogBeforeShowSeekBar.show();
    }

    /**
     * Joins the strings for the given ids with the platform line separator between them and none
     * after the last. Example: ids for a, b and c give a, separator, b, separator, c; a null list
     * gives an empty string.
     */
    private String getStringFromAlertDialogBeforeShowSeekBar(ArrayList<Integer> stringAlertDialogBeforeShowSeekBar) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " stringAlertDialogBeforeShowSeekBar:");
        StringBuilder sb = new StringBuilder();
        if (stringAlertDialogBeforeShowSeekBar != null) {
            int count = 0;
            for (Integer strId : stringAlertDialogBeforeShowSeekBar) {
                sb.append(getResources().getString(strId));
                count++;
                // Comparing the running count with the size skips the separator after the last
                // element; an empty list gives an empty string.
                if (stringAlertDialogBeforeShowSeekBar.size() != count) {
                    sb.append(NEW_LINE_CHARACTER);
                }
            }
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " stringAlertDialogBeforeShowSeekBar: arg is null, so return empty string.");
        }
        String returnString = sb.toString();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " stringAlertDialogBeforeShowSeekBar: return string is: " + returnString);
        return returnString;
    }

    /**
     * Does nothing when no dialog is held; after dismissing it clears the field, so later calls
     * from the battery observer or onDestroy do not dismiss it again.
     */
    private void dismissAlertDialogBeforeShowSeekBar() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " dismissAlertDialogBeforeShowSeekBar:");
        if (alertDialogBeforeShowSeekBar != null) {
            alertDialogBeforeShowSeekBar.dismiss();
            alertDialogBeforeShowSeekBar = null;
        }
    }

    /**
     * Clamps the device's stored value into the range from seekBarUnableAreaPercent to seekBarMax;
     * a missing LiveData or a null value counts as 0 and so becomes the lower bound. Example: with
     * lower bound 20 and max 100, stored 10 gives 20, 150 gives 100 and 50 stays 50.
     */
    private int getSettingSeekBarValue(int seekBarMax, int seekBarUnableAreaPercent) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " getSettingSeekBarValue: args seekBarMax is " + seekBarMax + ", seekBarUnableAreaPercent is " + seekBarUnableAreaPercent);
        int setValue;

        MutableLiveData<Integer> mutableSafeMaxVol = deviceMmi.getSafeMaxVol();
        int safeMaxVol;
        if (mutableSafeMaxVol == null) {
            safeMaxVol = 0;
        } else {
            Integer safeMaxVolValue = mutableSafeMaxVol.getValue();
            safeMaxVol = safeMaxVolValue == null ? 0 : safeMaxVolValue;
        }

        if (safeMaxVol < seekBarUnableAreaPercent) {
            setValue = seekBarUnableAreaPercent;
        } else if (safeMaxVol > seekBarMax) {
            setValue = seekBarMax;
        } else {
            setValue = safeMaxVol;
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " getSettingSeekBarValue: return " + setValue);
        return setValue;
    }

    /**
     * Asks for confirmation before committing the entry with the id_02939 notice. The negative
     * button leaves without changing the stored index; the positive button posts the index through
     * the selectTargetEarFunc field and then leaves. The dialog is non-cancelable, so one of the
     * two buttons must be pressed.
     */
    private void showAlertBeforeVoiceFocusAi(Context context, int index) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " showAlertBeforeVoiceFocusAi:");

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);
        builder.setMessage(getString(R.string.id_02939));
        builder.setCancelable(false);
        builder.setNegativeButton(R.string.id_00023, (dialog, which) -> gotoBackKeyCustomizeActivity());
        builder.setPositiveButton(R.string.id_00022, (dialog, which) -> {
            selectTargetEarFunc.postValue(index);
            gotoBackKeyCustomizeActivity();
        });

        // Held in a field so onDestroy can dismiss it if the fragment goes away while it is open.
        alertDialogVoiceFocusAI = builder.create();
        alertDialogVoiceFocusAI.show();
    }
}
