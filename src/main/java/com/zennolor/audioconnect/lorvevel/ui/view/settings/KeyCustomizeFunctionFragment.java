/*
 * Shows a screen where the user picks which function one touch gesture (the target) on one ear
 * triggers, built from two arguments: a target name and an ear value. When the host activity is
 * ready, it resolves the selected device; if there is none, it sends the user to device selection
 * instead. Otherwise it sets the ear and gesture header images, picks the LiveData that holds the
 * current choice, and builds one selectable row per available function. Tapping a row's image or
 * text posts that row's index into the LiveData and pops this fragment, which restores the host's
 * title and the controls hidden on resume. While resumed, it also watches the selected ear's
 * battery value and pops itself when that value turns negative.
 */
package com.zennolor.audioconnect.lorvevel.ui.view.settings;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.ui.view.SelectDeviceActivity;
import com.zennolor.audioconnect.data.Constants.HeadPhoneType;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.KeyCustomizeManager;
import com.zennolor.audioconnect.manager.KeyCustomizeManager.CustomizeFunctionTarget;
import com.zennolor.audioconnect.manager.KeyCustomizeManager.GeneralOperationPress;
import com.zennolor.audioconnect.manager.KeyCustomizeManager.GeneralOperationSingleTap;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.CommonUtil;
import com.zennolor.audioconnect.util.MyLogger;

import java.util.List;

import static com.zennolor.audioconnect.manager.KeyCustomizeManager.NEW_LINE_CHARACTER;

public class KeyCustomizeFunctionFragment extends Fragment {

    /**
     * Bundle keys: getInstance writes both arguments under them and onCreate reads them back.
     */
    private static final String ARGS_SELECT_TARGET = "ARGS_SELECT_TARGET";
    private static final String ARGS_SELECT_EAR = "ARGS_SELECT_EAR";
    /**
     * Compared by string equality with the toString of each CustomizeFunctionTarget constant. It
     * stays null when no arguments were set, and then no branch in the set-up methods matches.
     */
    private String argsSelectTarget = null;
    /**
     * Compared with Ear.LEFT and Ear.RIGHT getVal. It stays 0 when no arguments were set, and
     * Bundle.getInt also yields 0 for a missing key.
     */
    private int argsSelectEar = 0;

    private DeviceMmi deviceMmi;
    private KeyCustomizeManager keyCustomizeManager;
    /**
     * Holds the function index currently assigned to the selected target and ear. setMultiLiveData
     * picks it, setFunctionLayout reads it to highlight the active row, and row clicks post new
     * indexes into it. Because rows read it while being built, it must be chosen before
     * createFunctionLayout runs.
     */
    private MutableLiveData<Integer> selectTargetEarFunc;
    /**
     * Fetched again from the manager on every onResume. Only the one matching argsSelectEar is
     * observed, and a negative value is taken as the signal to leave this screen.
     */
    private MutableLiveData<Integer> batteryL;
    private MutableLiveData<Integer> batteryR;


    /**
     * Stores both values in the fragment's arguments rather than in fields, so onCreate can read
     * them back whenever the fragment is recreated from its arguments.
     */
    public static Fragment getInstance(String selectTarget, int selectEar) {
        KeyCustomizeFunctionFragment fragment = new KeyCustomizeFunctionFragment();
        Bundle args = new Bundle();
        args.putString(ARGS_SELECT_TARGET, selectTarget);
        args.putInt(ARGS_SELECT_EAR, selectEar);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The bundle is absent only if the fragment was created without getInstance; the fields
        // then keep their defaults of null and 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            argsSelectTarget = bundle.getString(ARGS_SELECT_TARGET);
            argsSelectEar = bundle.getInt(ARGS_SELECT_EAR);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView:");

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_key_customize_function, container, false);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // An empty address means no device is currently selected, so there is nothing to
        // customize.
        String selectBdAddress = DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress();
        if ("".equals(selectBdAddress)) {
            BaseActivity activity = (BaseActivity) getActivity();
            if (activity != null) {
                Intent intent = new Intent(activity, SelectDeviceActivity.class);
                // NEW_TASK is set on the intent, and the host is then finished so that back does
                // not return to a screen with no device.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivityAssumedAsync(intent, activity);
                activity.finish();
            }
            // Returning here leaves deviceMmi and keyCustomizeManager null. onResume checks the
            // manager for exactly this case before touching any battery data.
            return;
        }

        // deviceMmi must be set before the calls below, because setEarImage and
        // setShowKeyCustomizeItem read its headphone type. The manager is built from the same
        // device.
        deviceMmi = DeviceManager.getInstance().getDeviceMmi(selectBdAddress);
        keyCustomizeManager = KeyCustomizeManager.getInstance((BaseActivity) getActivity(), deviceMmi);

        // Order matters: setMultiLiveData has to pick selectTargetEarFunc before
        // createFunctionLayout builds rows that read its value.
        setEarImage();

        setTapOrPress();

        setMultiLiveData();

        createFunctionLayout();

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

        // The manager is null when onActivityCreated redirected to device selection; skipping here
        // avoids observing battery data that was never fetched.
        if (keyCustomizeManager == null) {
            return;
        }

        // Re-fetched on each resume so that setBatteryObserver always works on the manager's
        // current holders.
        batteryL = keyCustomizeManager.getBatteryL();
        batteryR = keyCustomizeManager.getBatteryR();

        AppCompatActivity compatActivity = (AppCompatActivity) getActivity();
        if (compatActivity != null) {
            ActionBar supportActionBar = compatActivity.getSupportActionBar();
            if (supportActionBar != null) {
                // Shows only the custom view, replacing the standard title. The title TextView is
                // then looked up through the activity because the custom view lives in the action
                // bar, not in this fragment's layout.
                supportActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                supportActionBar.setCustomView(R.xml.custom_actionbar);

                TextView tvTitle = compatActivity.findViewById(R.id.tvTitle);
                tvTitle.setText(R.string.id_00816);
                // setTextSize with a bare float is in scaled pixels, so the title is 18sp.
                tvTitle.setTextSize(18.0f);

                Context context = getContext();
                if (context != null) {
                    // Converts 4dp to pixels for the current screen; on a display with density 2.0
                    // this gives 8 pixels of elevation.
                    supportActionBar.setElevation(
                            TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    4.0f, context.getResources().getDisplayMetrics()));
                }

                supportActionBar.setDisplayHomeAsUpEnabled(true);
                supportActionBar.setHomeButtonEnabled(true);
            }

            // Hides the host's switch area, tab and bottom area while this picker is shown.
            // gotoBackKeyCustomizeActivity shows them again on the way out.
            setShowKeyCustomizeItem(false);
        }

        // Runs on every resume, so a fresh observer replaces any from an earlier resume.
        setBatteryObserver();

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

    /**
     * Observes only the battery holder that matches argsSelectEar. If the ear value is neither
     * left nor right, nothing is observed. Any negative value pops this fragment; null values and
     * values of zero or more are only logged.
     */
    private void setBatteryObserver() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setBatteryObserver:");

        if (KeyCustomizeManager.Ear.LEFT.getVal() == argsSelectEar) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setBatteryObserver batteryL:");

            // Clears observers owned by this fragment first, so repeated onResume calls never
            // stack several observers that would each pop the back stack.
            batteryL.removeObservers(this);
            batteryL.observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer val) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeFunctionFragment batteryL observe onChanged:");

                    if (val != null) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeFunctionFragment batteryL observe onChanged integer:" + val);

                        // A negative level, for example -1, triggers the same exit path as a row
                        // click.
                        if (val < 0) {
                            gotoBackKeyCustomizeActivity();
                        }
                    }
                }
            });
        } else if (KeyCustomizeManager.Ear.RIGHT.getVal() == argsSelectEar) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setBatteryObserver batteryR:");

            batteryR.removeObservers(this);
            batteryR.observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer val) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeFunctionFragment batteryR observe onChanged:");

                    if (val != null) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "KeyCustomizeFunctionFragment batteryR observe onChanged integer:" + val);

                        if (val < 0) {
                            gotoBackKeyCustomizeActivity();
                        }
                    }
                }
            });
        }
    }

    /**
     * For TWS headphones it shows the L or R badge for the selected ear; for other headphone types
     * it hides the badge. Under TWS, an ear value matching neither side keeps the layout's image
     * but still makes it visible.
     */
    private void setEarImage() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setEarImage:");

        FragmentActivity activity = getActivity();
        if (activity != null) {
            ImageView rightLeft = activity.findViewById(R.id.rightLeft);
            if (rightLeft != null) {

                // deviceMmi is set in onActivityCreated before this runs, so its headphone type is
                // available here.
                if (HeadPhoneType.TWS.equals(deviceMmi.getHeadPhoneType())) {
                    if (KeyCustomizeManager.Ear.LEFT.getVal() == argsSelectEar) {
                        rightLeft.setImageResource(R.drawable.parts_text_l);
                    } else if (KeyCustomizeManager.Ear.RIGHT.getVal() == argsSelectEar) {
                        rightLeft.setImageResource(R.drawable.parts_text_r);
                    }

                    rightLeft.setVisibility(View.VISIBLE);

                } else {
                    rightLeft.setVisibility(View.GONE);

                }
            }
        }
    }

    /**
     * Maps the target to one of four gesture pictures and captions: single tap, double tap, triple
     * tap or long press. The OVH and talking variants share the pictures of the matching general
     * gesture. A target that matches none leaves the views as the layout defined them.
     */
    private void setTapOrPress() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setTapOrPress:");

        FragmentActivity activity = getActivity();
        if (activity != null) {
            ImageView tapImage = activity.findViewById(R.id.tapImage);
            TextView tapText = activity.findViewById(R.id.tapText);

            if (tapImage != null && tapText != null) {
                if (CustomizeFunctionTarget.GENERAL_OPERATION_SINGLE_TAP.toString().equals(argsSelectTarget)
                        || CustomizeFunctionTarget.INCOMING_CALL_SINGLE_TAP.toString().equals(argsSelectTarget)) {

                    tapImage.setImageResource(R.drawable.parts_single_tap);
                    tapText.setText(R.string.id_00807);

                } else if (CustomizeFunctionTarget.GENERAL_OPERATION_DOUBLE_TAP.toString().equals(argsSelectTarget)
                        || CustomizeFunctionTarget.TALKING_DOUBLE_TAP.toString().equals(argsSelectTarget)
                        || CustomizeFunctionTarget.OVH_DOUBLE_TAP.toString().equals(argsSelectTarget)) {

                    tapImage.setImageResource(R.drawable.parts_double_tap);
                    tapText.setText(R.string.id_00808);

                } else if (CustomizeFunctionTarget.GENERAL_OPERATION_TRIPLE_TAP.toString().equals(argsSelectTarget)
                        || CustomizeFunctionTarget.TALKING_TRIPLE_TAP.toString().equals(argsSelectTarget)
                        || CustomizeFunctionTarget.OVH_TRIPLE_TAP.toString().equals(argsSelectTarget)) {

                    tapImage.setImageResource(R.drawable.parts_triple_tap);
                    tapText.setText(R.string.id_00809);

                } else if (CustomizeFunctionTarget.GENERAL_OPERATION_LONG_PRESS.toString().equals(argsSelectTarget)
                        || CustomizeFunctionTarget.INCOMING_CALL_LONG_PRESS.toString().equals(argsSelectTarget)
                        || CustomizeFunctionTarget.TALKING_LONG_PRESS.toString().equals(argsSelectTarget)) {

                    tapImage.setImageResource(R.drawable.parts_long_press);
                    tapText.setText(R.string.id_00810);

                }
            }
        }
    }

    /**
     * Chooses which manager holder stores the current function for the target and ear. For every
     * target except the two OVH ones, the left or right holder is picked by argsSelectEar. If
     * nothing matches, selectTargetEarFunc stays null.
     */
    private void setMultiLiveData() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setMultiLiveData:");

        if (CustomizeFunctionTarget.GENERAL_OPERATION_SINGLE_TAP.toString().equals(argsSelectTarget)) {

            if (KeyCustomizeManager.Ear.LEFT.getVal() == argsSelectEar) {
                selectTargetEarFunc = keyCustomizeManager.getSingleTapLeft();
            } else if (KeyCustomizeManager.Ear.RIGHT.getVal() == argsSelectEar) {
                selectTargetEarFunc = keyCustomizeManager.getSingleTapRight();
            }

        } else if (CustomizeFunctionTarget.GENERAL_OPERATION_DOUBLE_TAP.toString().equals(argsSelectTarget)) {

            if (KeyCustomizeManager.Ear.LEFT.getVal() == argsSelectEar) {
                selectTargetEarFunc = keyCustomizeManager.getDoubleTapLeft();
            } else if (KeyCustomizeManager.Ear.RIGHT.getVal() == argsSelectEar) {
                selectTargetEarFunc = keyCustomizeManager.getDoubleTapRight();
            }

        } else if (CustomizeFunctionTarget.GENERAL_OPERATION_TRIPLE_TAP.toString().equals(argsSelectTarget)) {

            if (KeyCustomizeManager.Ear.LEFT.getVal() == argsSelectEar) {
                selectTargetEarFunc = keyCustomizeManager.getTripleTapLeft();
            } else if (KeyCustomizeManager.Ear.RIGHT.getVal() == argsSelectEar) {
                selectTargetEarFunc = keyCustomizeManager.getTripleTapRight();
            }

        } else if (CustomizeFunctionTarget.GENERAL_OPERATION_LONG_PRESS.toString().equals(argsSelectTarget)) {

            if (KeyCustomizeManager.Ear.LEFT.getVal() == argsSelectEar) {
                selectTargetEarFunc = keyCustomizeManager.getLongPressLeft();
            } else if (KeyCustomizeManager.Ear.RIGHT.getVal() == argsSelectEar) {
                selectTargetEarFunc = keyCustomizeManager.getLongPressRight();
            }

        } else if (CustomizeFunctionTarget.INCOMING_CALL_SINGLE_TAP.toString().equals(argsSelectTarget)) {

            if (KeyCustomizeManager.Ear.LEFT.getVal() == argsSelectEar) {
                selectTargetEarFunc = keyCustomizeManager.getIncomingCallSingleTapLeft();
            } else if (KeyCustomizeManager.Ear.RIGHT.getVal() == argsSelectEar) {
                selectTargetEarFunc = keyCustomizeManager.getIncomingCallSingleTapRight();
            }

        } else if (CustomizeFunctionTarget.INCOMING_CALL_LONG_PRESS.toString().equals(argsSelectTarget)) {

            if (KeyCustomizeManager.Ear.LEFT.getVal() == argsSelectEar) {
                selectTargetEarFunc = keyCustomizeManager.getIncomingCallLongPressLeft();
            } else if (KeyCustomizeManager.Ear.RIGHT.getVal() == argsSelectEar) {
                selectTargetEarFunc = keyCustomizeManager.getIncomingCallLongPressRight();
            }

        } else if (CustomizeFunctionTarget.TALKING_DOUBLE_TAP.toString().equals(argsSelectTarget)) {

            if (KeyCustomizeManager.Ear.LEFT.getVal() == argsSelectEar) {
                selectTargetEarFunc = keyCustomizeManager.getTalkingDoubleTapLeft();
            } else if (KeyCustomizeManager.Ear.RIGHT.getVal() == argsSelectEar) {
                selectTargetEarFunc = keyCustomizeManager.getTalkingDoubleTapRight();
            }

        } else if (CustomizeFunctionTarget.TALKING_TRIPLE_TAP.toString().equals(argsSelectTarget)) {

            if (KeyCustomizeManager.Ear.LEFT.getVal() == argsSelectEar) {
                selectTargetEarFunc = keyCustomizeManager.getTalkingTripleTapLeft();
            } else if (KeyCustomizeManager.Ear.RIGHT.getVal() == argsSelectEar) {
                selectTargetEarFunc = keyCustomizeManager.getTalkingTripleTapRight();
            }

        } else if (CustomizeFunctionTarget.TALKING_LONG_PRESS.toString().equals(argsSelectTarget)) {

            if (KeyCustomizeManager.Ear.LEFT.getVal() == argsSelectEar) {
                selectTargetEarFunc = keyCustomizeManager.getTalkingLongPressLeft();
            } else if (KeyCustomizeManager.Ear.RIGHT.getVal() == argsSelectEar) {
                selectTargetEarFunc = keyCustomizeManager.getTalkingLongPressRight();
            }

        } else if (CustomizeFunctionTarget.OVH_DOUBLE_TAP.toString().equals(argsSelectTarget)) {

            // The OVH targets ignore argsSelectEar and always use the left double- and triple-tap
            // holders that the general-operation targets also use for the left ear.
            selectTargetEarFunc = keyCustomizeManager.getDoubleTapLeft();

        } else if (CustomizeFunctionTarget.OVH_TRIPLE_TAP.toString().equals(argsSelectTarget)) {

            selectTargetEarFunc = keyCustomizeManager.getTripleTapLeft();

        }
    }

    /**
     * Fills the header row, adds one row per function from the manager's list for the target,
     * removes the trailing divider, and builds an explanation note. The header row and the rows
     * are set here, and the bottom area is shown or hidden at the end depending on whether any
     * note text was built.
     */
    private void createFunctionLayout() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The views are looked up through the activity, so they must already exist in the
            // hierarchy when onActivityCreated calls this.
            LinearLayout phoneFuncLayout = activity.findViewById(R.id.phoneFuncLayout);
            ImageView phoneFuncImage = activity.findViewById(R.id.phoneFuncImage);
            TextView phoneFuncText = activity.findViewById(R.id.phoneFuncText);
            LinearLayout functionLayout = activity.findViewById(R.id.functionLayout);
            TextView keyCustomizeExplanation = activity.findViewById(R.id.keyCustomizeExplanation);
            LinearLayout functionBottomArea = activity.findViewById(R.id.functionBottomArea);

            // Stays empty for the incoming-call and talking targets, which makes the bottom area
            // hidden at the end.
            String explanation = "";

            if (CustomizeFunctionTarget.GENERAL_OPERATION_SINGLE_TAP.toString().equals(argsSelectTarget)) {

                phoneFuncLayout.setVisibility(View.VISIBLE);
                // General-operation targets show only a caption, so any icon is cleared.
                phoneFuncImage.setImageDrawable(null);
                phoneFuncText.setText(R.string.tab_title_general_operation);

                List<KeyCustomizeManager.GeneralOperationSingleTap> list = keyCustomizeManager.getGeneralOperationSingleTapList();
                for (KeyCustomizeManager.GeneralOperationSingleTap single : list) {
                    setFunctionLayout(functionLayout,
                            single.getIndex(),
                            single.getImageResourceId(),
                            single.getTextStringId(),
                            null);
                }

                // drop the divider line after the last row
                functionLayout.removeViewAt(functionLayout.getChildCount() - 1);

                // The note is shown only when the function list offers the ANC mode-switching
                // entry.
                List<GeneralOperationSingleTap> generalOperationSingleTapList = keyCustomizeManager.getGeneralOperationSingleTapList();
                if (generalOperationSingleTapList.contains(GeneralOperationSingleTap.EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC)) {
                    explanation = getString(R.string.id_00827);
                }

            } else if (CustomizeFunctionTarget.GENERAL_OPERATION_DOUBLE_TAP.toString().equals(argsSelectTarget)) {

                phoneFuncLayout.setVisibility(View.VISIBLE);
                phoneFuncImage.setImageDrawable(null);
                phoneFuncText.setText(R.string.tab_title_general_operation);

                List<KeyCustomizeManager.GeneralOperationDoubleTap> list = keyCustomizeManager.getGeneralOperationDoubleTapList();
                for (KeyCustomizeManager.GeneralOperationDoubleTap single : list) {
                    setFunctionLayout(functionLayout,
                            single.getIndex(),
                            single.getImageResourceId(),
                            single.getTextStringId(),
                            null);
                }

                // Each setFunctionLayout call appends two children, a row and then a divider. When
                // the list is non-empty, the last child is therefore always a divider, and
                // removing it leaves no line under the final row.
                functionLayout.removeViewAt(functionLayout.getChildCount() - 1);

                // As in the single-tap case, whether the note appears depends on the single-tap
                // list, not on the list shown here.
                List<GeneralOperationSingleTap> generalOperationSingleTapList = keyCustomizeManager.getGeneralOperationSingleTapList();
                if (generalOperationSingleTapList.contains(GeneralOperationSingleTap.EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC)) {
                    explanation = getString(R.string.id_00827);
                }

            } else if (CustomizeFunctionTarget.GENERAL_OPERATION_TRIPLE_TAP.toString().equals(argsSelectTarget)) {

                phoneFuncLayout.setVisibility(View.VISIBLE);
                phoneFuncImage.setImageDrawable(null);
                phoneFuncText.setText(R.string.tab_title_general_operation);

                List<KeyCustomizeManager.GeneralOperationTripleTap> list = keyCustomizeManager.getGeneralOperationTripleTapList();
                for (KeyCustomizeManager.GeneralOperationTripleTap single : list) {
                    setFunctionLayout(functionLayout,
                            single.getIndex(),
                            single.getImageResourceId(),
                            single.getTextStringId(),
                            null);
                }

                functionLayout.removeViewAt(functionLayout.getChildCount() - 1);

                List<GeneralOperationSingleTap> generalOperationSingleTapList = keyCustomizeManager.getGeneralOperationSingleTapList();
                if (generalOperationSingleTapList.contains(GeneralOperationSingleTap.EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC)) {
                    explanation = getString(R.string.id_00827);
                }

            } else if (CustomizeFunctionTarget.GENERAL_OPERATION_LONG_PRESS.toString().equals(argsSelectTarget)) {

                phoneFuncLayout.setVisibility(View.VISIBLE);
                phoneFuncImage.setImageDrawable(null);
                phoneFuncText.setText(R.string.tab_title_general_operation);

                List<KeyCustomizeManager.GeneralOperationPress> list = keyCustomizeManager.getGeneralOperationPressList();
                for (KeyCustomizeManager.GeneralOperationPress single : list) {
                    // Only long-press entries pass a second string id, which setFunctionLayout
                    // appends to the first to form the row text.
                    setFunctionLayout(functionLayout,
                            single.getIndex(),
                            single.getImageResourceId(),
                            single.getTextStringId(),
                            single.getTextStringId2());
                }

                functionLayout.removeViewAt(functionLayout.getChildCount() - 1);

                // Builds up to two paragraphs. First is the ANC note, with the plain ANC entry
                // taking precedence over the no-power-off one. Second is the power-off note. For a
                // list with both the ANC and POWER_OFF_ANC entries, the result is id_00993 +
                // id_00831 + two NEW_LINE_CHARACTERs + id_00994 + id_00832.
                List<GeneralOperationPress> generalOperationPressList = keyCustomizeManager.getGeneralOperationPressList();
                if (generalOperationPressList.contains(GeneralOperationPress.EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC)) {
                    explanation = getString(R.string.id_00993) + getString(R.string.id_00831);
                } else if (generalOperationPressList.contains(GeneralOperationPress.EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC_NO_POWER_OFF)) {
                    explanation = getString(R.string.id_00988) + getString(R.string.id_00831);
                }
                if (generalOperationPressList.contains(GeneralOperationPress.POWER_OFF_ANC) ||
                        generalOperationPressList.contains(GeneralOperationPress.POWER_OFF_NO_ANC)) {
                    // The blank-line separator is added only when a first paragraph exists. A list
                    // with only POWER_OFF_NO_ANC therefore yields just id_00988 + id_00832, with
                    // no leading line breaks.
                    if (!CommonUtil.isEmptyTrim(explanation)) {
                        explanation = explanation + NEW_LINE_CHARACTER;
                        explanation = explanation + NEW_LINE_CHARACTER;
                    }
                    // If both power-off entries are present, POWER_OFF_ANC wins and the no-ANC
                    // text is not added.
                    if (generalOperationPressList.contains(GeneralOperationPress.POWER_OFF_ANC)) {
                        explanation = explanation + getString(R.string.id_00994);
                        explanation = explanation + getString(R.string.id_00832);
                    } else if (generalOperationPressList.contains(GeneralOperationPress.POWER_OFF_NO_ANC)) {
                        explanation = explanation + getString(R.string.id_00988) + getString(R.string.id_00832);
                    }
                }

            } else if (CustomizeFunctionTarget.INCOMING_CALL_SINGLE_TAP.toString().equals(argsSelectTarget)) {

                phoneFuncLayout.setVisibility(View.VISIBLE);
                // Phone-state targets show an icon and caption for the call state the gesture
                // applies to.
                phoneFuncImage.setImageResource(R.drawable.icon_item_incoming_call);
                phoneFuncText.setText(R.string.phone_row_title_incoming_call);

                List<KeyCustomizeManager.IncomingCallSingleTap> list = keyCustomizeManager.getIncomingCallSingleTapList();
                for (KeyCustomizeManager.IncomingCallSingleTap single : list) {
                    setFunctionLayout(functionLayout,
                            single.getIndex(),
                            single.getImageResourceId(),
                            single.getTextStringId(),
                            null);
                }

                functionLayout.removeViewAt(functionLayout.getChildCount() - 1);

            } else if (CustomizeFunctionTarget.INCOMING_CALL_LONG_PRESS.toString().equals(argsSelectTarget)) {

                phoneFuncLayout.setVisibility(View.VISIBLE);
                phoneFuncImage.setImageResource(R.drawable.icon_item_incoming_call);
                phoneFuncText.setText(R.string.phone_row_title_incoming_call);

                List<KeyCustomizeManager.IncomingCallLongPress> list = keyCustomizeManager.getIncomingCallLongPressList();
                for (KeyCustomizeManager.IncomingCallLongPress single : list) {
                    setFunctionLayout(functionLayout,
                            single.getIndex(),
                            single.getImageResourceId(),
                            single.getTextStringId(),
                            null);
                }

                functionLayout.removeViewAt(functionLayout.getChildCount() - 1);

            } else if (CustomizeFunctionTarget.TALKING_DOUBLE_TAP.toString().equals(argsSelectTarget)) {

                phoneFuncLayout.setVisibility(View.VISIBLE);
                phoneFuncImage.setImageResource(R.drawable.icon_item_talking);
                phoneFuncText.setText(R.string.phone_row_title_talking);

                List<KeyCustomizeManager.TalkingDoubleTap> list = keyCustomizeManager.getTalkingDoubleTapList();
                for (KeyCustomizeManager.TalkingDoubleTap single : list) {
                    setFunctionLayout(functionLayout,
                            single.getIndex(),
                            single.getImageResourceId(),
                            single.getTextStringId(),
                            null);
                }

                functionLayout.removeViewAt(functionLayout.getChildCount() - 1);

            } else if (CustomizeFunctionTarget.TALKING_TRIPLE_TAP.toString().equals(argsSelectTarget)) {

                phoneFuncLayout.setVisibility(View.VISIBLE);
                phoneFuncImage.setImageResource(R.drawable.icon_item_talking);
                phoneFuncText.setText(R.string.phone_row_title_talking);

                List<KeyCustomizeManager.TalkingTripleTap> list = keyCustomizeManager.getTalkingTripleTapList();
                for (KeyCustomizeManager.TalkingTripleTap single : list) {
                    setFunctionLayout(functionLayout,
                            single.getIndex(),
                            single.getImageResourceId(),
                            single.getTextStringId(),
                            null);
                }

                functionLayout.removeViewAt(functionLayout.getChildCount() - 1);

            } else if (CustomizeFunctionTarget.TALKING_LONG_PRESS.toString().equals(argsSelectTarget)) {

                phoneFuncLayout.setVisibility(View.VISIBLE);
                phoneFuncImage.setImageResource(R.drawable.icon_item_talking);
                phoneFuncText.setText(R.string.phone_row_title_talking);

                List<KeyCustomizeManager.TalkingLongPress> list = keyCustomizeManager.getTalkingLongPressList();
                for (KeyCustomizeManager.TalkingLongPress single : list) {
                    setFunctionLayout(functionLayout,
                            single.getIndex(),
                            single.getImageResourceId(),
                            single.getTextStringId(),
                            null);
                }

                functionLayout.removeViewAt(functionLayout.getChildCount() - 1);

            } else if (CustomizeFunctionTarget.OVH_DOUBLE_TAP.toString().equals(argsSelectTarget)) {

                phoneFuncLayout.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE, so the header row keeps its height while showing
                // neither icon nor caption.
                phoneFuncImage.setVisibility(View.INVISIBLE);
                phoneFuncText.setVisibility(View.INVISIBLE);

                List<KeyCustomizeManager.OvhDoubleTap> list = keyCustomizeManager.getOvhDoubleTapList();
                for (KeyCustomizeManager.OvhDoubleTap single : list) {
                    setFunctionLayout(functionLayout,
                            single.getIndex(),
                            single.getImageResourceId(),
                            single.getTextStringId(),
                            null);
                }

                functionLayout.removeViewAt(functionLayout.getChildCount() - 1);

                // The OVH targets always show this note, whatever their lists contain.
                explanation = getString(R.string.id_00827);

            } else if (CustomizeFunctionTarget.OVH_TRIPLE_TAP.toString().equals(argsSelectTarget)) {

                phoneFuncLayout.setVisibility(View.VISIBLE);
                phoneFuncImage.setVisibility(View.INVISIBLE);
                phoneFuncText.setVisibility(View.INVISIBLE);

                List<KeyCustomizeManager.OvhTripleTap> list = keyCustomizeManager.getOvhTripleTapList();
                for (KeyCustomizeManager.OvhTripleTap single : list) {
                    setFunctionLayout(functionLayout,
                            single.getIndex(),
                            single.getImageResourceId(),
                            single.getTextStringId(),
                            null);
                }

                functionLayout.removeViewAt(functionLayout.getChildCount() - 1);

                explanation = getString(R.string.id_00827);

            }

            // Any non-empty note shows the bottom area; an empty note hides it completely so it
            // takes no space.
            if (explanation.length() > 0) {
                functionBottomArea.setVisibility(View.VISIBLE);
                keyCustomizeExplanation.setText(explanation);
            } else {
                functionBottomArea.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Appends a row to the layout, followed by a divider line. The row has horizontal weights 0.06
     * margin, 0.2 image cell, 0.02 gap, 0.66 text and 0.06 margin, which add up to the weight sum
     * of 1. The index is the value posted to selectTargetEarFunc when the row is clicked and is
     * compared with its current value for highlighting. textStringId2 may be null.
     */
    private void setFunctionLayout(final LinearLayout layout, final int index,
                                   int imageResId, int textStringId, Integer textStringId2) {
        FragmentActivity activity = getActivity();
        Context context = getContext();

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = 10;
        layoutParams.bottomMargin = 10;
        linearLayout.setLayoutParams(layoutParams);
        // With a weight sum of 1, each child's weight is directly its fraction of the row width;
        // for example, the text gets 66% of the width.
        linearLayout.setWeightSum(1);

        View v1 = new View(context);
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.06f);
        linearLayout.addView(v1, lp1);

        LinearLayout linearLayout1 = new LinearLayout(context);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.2f);
        lp2.gravity = Gravity.CENTER;
        linearLayout1.setLayoutParams(lp2);
        linearLayout1.setGravity(Gravity.CENTER);
        linearLayout1.setWeightSum(1);

        // The background is set only when the holder already has a value. Otherwise the cell is
        // left without a background, so no row appears selected.
        if (selectTargetEarFunc.getValue() != null && activity != null) {
            // The Integer value is unboxed and compared numerically. The row whose index equals
            // the stored value, for example 2 with value 2, gets the "on" background; every other
            // row gets the base one.
            if (index != selectTargetEarFunc.getValue()) {
                linearLayout1.setBackground(
                        activity.getDrawable(R.drawable.btn_touch_sensor_customize_select_base));
            } else {
                linearLayout1.setBackground(
                        activity.getDrawable(R.drawable.btn_touch_sensor_customize_select_base_on));
            }
        }

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(imageResId);
        // Inside the cell, which has a weight sum of 1, the image takes 80% of the cell's width
        // and is scaled to fit it.
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.8f);
        lp3.topMargin = 5;
        lp3.bottomMargin = 5;
        imageView.setLayoutParams(lp3);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setAdjustViewBounds(true);

        linearLayout1.addView(imageView);
        linearLayout.addView(linearLayout1);

        // Both the image and the text react to clicks, so tapping either one selects this row.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // postValue hands the index to the main thread asynchronously, so the holder
                // updates after the back-stack pop is requested.
                selectTargetEarFunc.postValue(index);
                gotoBackKeyCustomizeActivity();
            }
        });

        View v2 = new View(context);
        LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.02f);
        linearLayout.addView(v2, lp4);

        TextView textView = new TextView(context);
        LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 0.66f);
        lp5.gravity = Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(lp5);
        // With a second id, the two strings are joined with no separator; for example, the
        // long-press rows show both parts as one text.
        String text = getString(textStringId);
        if (textStringId2 != null) {
            text = text + getString(textStringId2);
        }
        textView.setText(text);
        linearLayout.addView(textView);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectTargetEarFunc.postValue(index);
                gotoBackKeyCustomizeActivity();
            }
        });

        View v3 = new View(context);
        LinearLayout.LayoutParams lp6 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.06f);
        linearLayout.addView(v3, lp6);

        // The row is added before its divider. createFunctionLayout's removal of the last child
        // depends on this order.
        layout.addView(linearLayout);

        // divider line below the row
        LinearLayout linearLayoutLine = new LinearLayout(context);
        linearLayoutLine.setOrientation(LinearLayout.HORIZONTAL);
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearLayoutLine.setLayoutParams(layoutParams);

        View v4 = new View(context);
        LinearLayout.LayoutParams lp7 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.06f);
        linearLayoutLine.addView(v4, lp7);

        View vLine = new View(context);
        vLine.setBackgroundColor(getResources().getColor(android.R.color.black));
        // The line is 1 pixel high and 88% wide, centered by the two 6% spacers on either side.
        LinearLayout.LayoutParams lp8 = new LinearLayout.LayoutParams(0, 1, 0.88f);
        linearLayoutLine.addView(vLine, lp8);

        View v5 = new View(context);
        LinearLayout.LayoutParams lp9 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 0.06f);
        linearLayoutLine.addView(v5, lp9);

        layout.addView(linearLayoutLine);
    }

    /**
     * The common exit used by row clicks and the negative-battery observer. It pops this fragment
     * and puts back the host's title and controls that onResume changed.
     */
    private void gotoBackKeyCustomizeActivity() {
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            // popBackStack is asynchronous, so the host restoration below runs before the fragment
            // is actually removed.
            fm.popBackStack();

            setKeyCustomizeActivityActionBar();
            // Undoes the hiding done in onResume.
            setShowKeyCustomizeItem(true);
        }
    }

    /**
     * Restores the same action bar set-up as onResume, but with the key-customize title, so the
     * host screen looks as it did before this picker opened.
     */
    private void setKeyCustomizeActivityActionBar() {
        AppCompatActivity compatActivity = (AppCompatActivity) getActivity();
        if (compatActivity != null) {
            ActionBar supportActionBar = compatActivity.getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                supportActionBar.setCustomView(R.xml.custom_actionbar);

                TextView tvTitle = compatActivity.findViewById(R.id.tvTitle);
                tvTitle.setText(R.string.title_key_customize);
                tvTitle.setTextSize(18.0f);
                // Uses getResources without a context check, so it relies on the fragment still
                // being attached when the exit path runs.
                supportActionBar.setElevation(
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                4.0f, getResources().getDisplayMetrics()));
                supportActionBar.setDisplayHomeAsUpEnabled(true);
                supportActionBar.setHomeButtonEnabled(true);
            }
        }
    }

    /**
     * Shows or hides the host's switch area and bottom area together; the tab is changed only for
     * TWS headphones. Views the host does not contain are skipped.
     */
    private void setShowKeyCustomizeItem(boolean show) {
        AppCompatActivity compatActivity = (AppCompatActivity) getActivity();
        if (compatActivity != null) {
            int visibility = View.GONE;
            if (show) {
                visibility = View.VISIBLE;
            }

            FrameLayout keyCustomizeSwitchArea = compatActivity.findViewById(R.id.keyCustomizeSwitchArea);
            if (keyCustomizeSwitchArea != null) {
                keyCustomizeSwitchArea.setVisibility(visibility);
            }

            // Reads deviceMmi, so this method relies on onActivityCreated having resolved the
            // device first.
            if (HeadPhoneType.TWS.equals(deviceMmi.getHeadPhoneType())) {
                LinearLayout keyCustomizeTab = compatActivity.findViewById(R.id.keyCustomizeTab);
                if (keyCustomizeTab != null) {
                    keyCustomizeTab.setVisibility(visibility);
                }
            }

            // The bottom area always follows the same visibility as the switch area, whatever the
            // headphone type.
            LinearLayout bottomArea = compatActivity.findViewById(R.id.bottomArea);
            if (bottomArea != null) {
                bottomArea.setVisibility(visibility);
            }
        }
    }
}
