/*
 * Builds the screen that picks which of three modes (noise, ambient, off) the outside toggle
 * cycles through, reading the current setting from the selected device's DeviceMmi and writing it
 * back with setOutsideToggleSettingLib. Every onResume rebuilds the screen in a fixed order: fetch
 * the activity and DeviceMmi, set up the action bar, bind views and listeners, hide the ambient
 * row on some models, load the device state, then snapshot it as both old and new state and pick
 * the header image. Each check box change refreshes newCheckState and the image. Save and back
 * both require at least two checked boxes. Back compares old against new to decide between
 * leaving, asking to save, or warning that the selection is invalid. The UI lists hold modes in
 * the order noise, ambient, off, while the library array uses off, noise, ambient;
 * OutsideToggleIndex maps between the two.
 */
package com.zennolor.audioconnect.lorvevel.ui.view.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.util.MyLogger;
import com.zennolor.audioconnect.util.OnBackKeyPressedListener;

import java.util.Arrays;
import java.util.List;

/**
 * Implements OnBackKeyPressedListener so that a back press delivered to this fragment runs
 * backPreviewTask and can ask about unsaved changes, instead of leaving at once.
 */
public class SettingOutsideFragment extends Fragment implements OnBackKeyPressedListener {
    /**
     * new check state
     */
    private List<Boolean> newCheckState;
    /**
     * old check state
     */
    private List<Boolean> oldCheckState;
    /**
     * header image
     */
    private ImageView imageHeader;
    /**
     * check box of noise
     */
    private CheckBox checkNoise;
    /**
     * check box of ambient
     */
    private CheckBox checkAmbient;
    /**
     * check box of off
     */
    private CheckBox checkOff;

    /**
     * AppCompatActivity of parent activity
     */
    private AppCompatActivity activity;
    /**
     * connect Device Mmi
     */
    private DeviceMmi deviceMmi;

    public SettingOutsideFragment() {
        super();
        // Both lists start as three false values in UI order (noise, ambient, off), and
        // Arrays.asList makes them fixed-size; onResume replaces both before they are ever
        // compared.
        oldCheckState = Arrays.asList(new Boolean[]{false, false, false});
        newCheckState = Arrays.asList(new Boolean[]{false, false, false});
    }

    /**
     * Returns a new fragment on every call; no instance is cached.
     */
    public static Fragment getInstance() {
        return new SettingOutsideFragment();
    }

    /**
     * call when start self
     */
    @Override
    public void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onStart:");
        super.onStart();
    }

    /**
     * call when resume self
     */
    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onResume:");
        super.onResume();
        // initValue must run first because every later step dereferences activity or deviceMmi.
        // initControls must come before initCheck, since setChecked fires the change listeners
        // registered there. Those listeners call changeHeaderImage, which needs imageHeader to be
        // set.
        initValue();
        initActionBar();
        initControls();
        initVisible();
        initCheck();
        // Old and new are taken from the same check box values, so a back press with no edits
        // finds no difference and leaves without a dialog.
        saveOldCheckState();
        saveNewCheckState();
        changeHeaderImage();
        // The permission check runs after the screen is built, so PermissionManager receives an
        // activity whose views are already set up.
        if (!PermissionManager.getInstance().isLocationPermission()) {
            PermissionManager.getInstance().forcedBackToCheckPermissionByLocation(activity);
        }
    }

    /**
     * call when pause self
     */
    @Override
    public void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onPause:");
        super.onPause();
    }

    /**
     * call when stop self
     */
    @Override
    public void onStop() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onStop:");
        super.onStop();
    }

    /**
     * call when destroy self
     */
    @Override
    public void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onDestroy:");
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onCreateView:");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_setting_outside, container, false);
    }

    @Override
    public void onBackPressed() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onBackPressed:");
        backPreviewTask();
    }

    /**
     * initial value
     */
    private void initValue() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " initValue:");
        // The host must be an AppCompatActivity, or this cast throws ClassCastException.
        // Re-reading on each resume picks up the DeviceMmi of whichever device address is selected
        // at that moment.
        activity = (AppCompatActivity) getActivity();
        deviceMmi = DeviceManager.getInstance().getDeviceMmi(
                DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress());
    }

    /**
     * initialize ActionBar
     */
    private void initActionBar() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " initActionBar:");
        ActionBar actionBar = activity.getSupportActionBar();
        // DISPLAY_SHOW_CUSTOM shows only the custom view, and tvTitle can be found only after
        // setCustomView has inflated it into the activity's window.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.xml.custom_actionbar);
        TextView text = (TextView) activity.findViewById(R.id.tvTitle);
        text.setText(R.string.title_outside_toggle);
        text.setTextSize(16.0F);
        // Converts 4 dp to pixels for the current screen; for example, a density of 2.0 gives an
        // elevation of 8 px.
        actionBar.setElevation(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, this.getContext().getResources().getDisplayMetrics()));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }

    /**
     * initialize controls
     */
    private void initControls() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " initControls:");
        // get header image
        imageHeader = (ImageView) activity.findViewById(R.id.image_outside_header);
        // setup checkbox
        checkNoise = (CheckBox) activity.findViewById(R.id.checkOutsideNoise);
        checkAmbient = (CheckBox) activity.findViewById(R.id.checkOutsideAmbient);
        checkOff = (CheckBox) activity.findViewById(R.id.checkOutsideOff);
        // One listener serves all three boxes and re-reads every box, so it does not matter which
        // box fired; it fires for programmatic setChecked calls as well as taps.
        CompoundButton.OnCheckedChangeListener changeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onCheckedChanged:");
                saveNewCheckState();
                changeHeaderImage();
            }
        };
        checkNoise.setOnCheckedChangeListener(changeListener);
        checkAmbient.setOnCheckedChangeListener(changeListener);
        checkOff.setOnCheckedChangeListener(changeListener);

        // get save button
        Button saveButton = (Button) activity.findViewById(R.id.buttonOutsideSetting);
        // set save button listener
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // check state error
                if (!isValidateCheckState()) {
                    showCheckStateErrorDialog();
                } else {
                    sendSetting();
                }
            }
        });
    }

    /**
     * hide the ambient row when the connected device is a low model.
     */
    private void initVisible() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " initVisible:");
        // Rows are visible unless the model id matches one of the four listed models.
        int showState = View.VISIBLE;

        // check model id is valid
        if (null != deviceMmi.getModelId().getValue()) {
            // check device is low model or not.
            switch (deviceMmi.getModelId().getValue()) {
                case MODEL_NAME_RZ_S30W:
                case MODEL_NAME_RZ_S300WE:
                case MODEL_NAME_RZ_S300WPP:
                case MODEL_NAME_RZ_S300WGE:
                    showState = View.GONE;
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " initVisible: connection device is low model.");
                    break;
                default:
                    break;
            }
        }

        // set visible view_outside_ambient and view_outside_line2
        LinearLayout layout = (LinearLayout) activity.findViewById(R.id.view_outside_ambient);
        View view = activity.findViewById(R.id.view_outside_line2);
        layout.setVisibility(showState);
        view.setVisibility(showState);
    }

    /**
     * check check box value from libmmi
     */
    private void initCheck() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " initCheck:");
        // get check status from libmmi
        boolean[] oldOutsideToggleSettingBooleanArray = deviceMmi.getOutsideToggleSettingBooleanArray();
        // check box value
        checkOff.setChecked(oldOutsideToggleSettingBooleanArray[OutsideToggleIndex.Off.getLibIndex()]);
        checkNoise.setChecked(oldOutsideToggleSettingBooleanArray[OutsideToggleIndex.Noise.getLibIndex()]);
        checkAmbient.setChecked(oldOutsideToggleSettingBooleanArray[OutsideToggleIndex.Ambient.getLibIndex()]);
    }

    /**
     * save old state when start
     */
    private void saveOldCheckState() {
        // Records the state in UI order (noise, ambient, off) as the baseline that back presses
        // compare against; it is also refreshed after a successful save.
        oldCheckState = Arrays.asList(new Boolean[]{checkNoise.isChecked(), checkAmbient.isChecked(), checkOff.isChecked()});
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " saveOldCheckState: oldCheckState = " + oldCheckState);
    }

    /**
     * save new state when change check status
     */
    private void saveNewCheckState() {
        // Same UI order as oldCheckState, so the two lists can be compared element by element.
        newCheckState = Arrays.asList(new Boolean[]{checkNoise.isChecked(), checkAmbient.isChecked(), checkOff.isChecked()});
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " saveOldCheckState: newCheckState = " + newCheckState);
    }

    /**
     * change header image
     */
    private void changeHeaderImage() {
        // Matches the UI-order list against the four patterns that have two or more boxes checked.
        // For example, noise and off checked gives [true, false, true] and shows mode_13. Any
        // state with fewer than two boxes checked matches nothing and leaves the previous image in
        // place.
        if (newCheckState.equals(Arrays.asList(new Boolean[]{true, true, true}))) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " changeHeaderImage: set image is all check.");
            imageHeader.setImageResource(R.drawable.mode_123);
        } else if (newCheckState.equals(Arrays.asList(new Boolean[]{true, true, false}))) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " changeHeaderImage: set image is noise and ambient check.");
            imageHeader.setImageResource(R.drawable.mode_12);
        } else if (newCheckState.equals(Arrays.asList(new Boolean[]{true, false, true}))) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " changeHeaderImage: set image is noise and off check.");
            imageHeader.setImageResource(R.drawable.mode_13);
        } else if (newCheckState.equals(Arrays.asList(new Boolean[]{false, true, true}))) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " changeHeaderImage: set image is ambient and off check.");
            imageHeader.setImageResource(R.drawable.mode_23);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " changeHeaderImage: no change image.");
        }
    }

    /**
     * back Preview by state
     */
    private void backPreviewTask() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " backPreviewTask:");
        // No change pops immediately; a valid change asks whether to save; an invalid change warns
        // before leaving without saving.
        if (!isCheckStatusDiff()) {
            // old and new state are not diff, no alert dialog.
            popBackStack();
        } else {
            // old and new state are diff, need confirm user.
            // validate inputState, show different dialog.
            if (isValidateCheckState()) {
                // inputState is valid, show confirm dialog.
                showChangeConfirmDialog();
            } else {
                // inputState is invalid, show Error dialog.
                showBackErrorDialog();
            }
        }
    }

    /**
     * check old and new state diff or not
     *
     * @return old and new state diff or not
     */
    private boolean isCheckStatusDiff() {
        // List.equals compares the three Boolean values pairwise, so any single flipped box counts
        // as a difference.
        boolean result = !(oldCheckState.equals(newCheckState));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " isCheckStatusDiff: return " + result + ".");
        return result;
    }

    /**
     * validate input check state
     *
     * @return input state is valid or not
     */
    private boolean isValidateCheckState() {
        // Valid means at least two of the three boxes are checked. For example, [true, false,
        // false] counts 1 and returns false, while [false, true, true] counts 2 and returns true.
        boolean result = false;
        int count = 0;
        for (boolean boxState : newCheckState) {
            count += (boxState) ? 1 : 0;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " isCheckStatusDiff: count is " + count + ".");
        if (count >= 2) {
            result = true;
        }
        return result;
    }

    /**
     * send setting to libmmi
     */
    private void sendSetting() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " sendSetting:");

        // set value from newCheckState to inputStateBuffer by "OutsideToggleIndex" map.
        boolean[] inputStateBuffer = {newCheckState.get(OutsideToggleIndex.Off.getUIIndex()),
                newCheckState.get(OutsideToggleIndex.Noise.getUIIndex()),
                newCheckState.get(OutsideToggleIndex.Ambient.getUIIndex())};

        // The boolean result from the library alone decides between the complete and failed
        // dialogs; both dialogs leave the screen when OK is tapped.
        if (deviceMmi.setOutsideToggleSettingLib(inputStateBuffer)) {
            // send state success, show complete dialog
            showCompleteDialog();
        } else {
            // send state failed, show failed dialog
            showFailedDialog();
        }
    }

    /**
     * back previews by back stack
     */
    private void popBackStack() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " popBackStack:");
        // getFragmentManager returns null once the fragment is detached, in which case nothing is
        // popped.
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * show check status error dialog
     */
    private void showCheckStateErrorDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " showCheckStateErrorDialog:");
        // The OK button has no listener and only closes the dialog. Because it cannot be
        // cancelled, the user must tap OK, and the screen stays open for correction.
        new AlertDialog.Builder(activity)
                .setMessage(getStringResource(R.string.outside_toggle_dialog_check_error))
                .setPositiveButton(getStringResource(R.string.button_ok), null)
                .setCancelable(false)
                .show();
    }

    /**
     * show back error dialog
     */
    private void showBackErrorDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " showBackErrorDialog:");
        // OK leaves the screen and discards the invalid edits; Cancel only closes the dialog and
        // keeps the user here.
        new AlertDialog.Builder(activity)
                .setMessage(getStringResource(R.string.outside_toggle_dialog_back_error))
                .setPositiveButton(getStringResource(R.string.button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        popBackStack();
                    }
                })
                .setNegativeButton(getStringResource(R.string.button_cancel), null)
                .setCancelable(false)
                .show();
    }

    /**
     * show change confirm dialog
     */
    private void showChangeConfirmDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " showChangeConfirmDialog:");
        // Save routes through sendSetting, which then shows the complete or failed dialog; Don't
        // Save pops the screen and leaves the device setting unchanged.
        new AlertDialog.Builder(activity)
                .setMessage(getStringResource(R.string.outside_toggle_dialog_back_confirm))
                .setPositiveButton(getStringResource(R.string.outside_toggle_dialog_button_save), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendSetting();
                    }
                })
                .setNegativeButton(getStringResource(R.string.outside_toggle_dialog_button_unSave), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        popBackStack();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * show complete dialog
     */
    private void showCompleteDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " showCompleteDialog:");
        new AlertDialog.Builder(activity)
                .setMessage(getStringResource(R.string.outside_toggle_dialog_complete))
                .setPositiveButton(getStringResource(R.string.button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        popBackStack();
                    }
                })
                .setCancelable(false)
                .show();
        // save new check state to old
        saveOldCheckState();
    }

    /**
     * show failed dialog
     */
    private void showFailedDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " showFailedDialog:");
        // OK leaves the screen even though nothing was stored, and oldCheckState is not updated.
        new AlertDialog.Builder(activity)
                .setMessage(getStringResource(R.string.outside_toggle_dialog_error))
                .setPositiveButton(getStringResource(R.string.button_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        popBackStack();
                    }
                })
                .setCancelable(false)
                .show();
    }

    private String getStringResource(int id) {
        // Falls back to an empty string when the string cannot be resolved.
        return getStringResource(id, "");
    }

    private String getStringResource(int id, String defaultValue) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " getStringResource: id = " + id + ", default = " + defaultValue);
        String value;
        // getContext is null when the fragment is not attached; a missing resource id throws
        // NotFoundException. Both cases return defaultValue.
        Context context = getContext();
        if (context != null) {
            try {
                value = context.getString(id);
            } catch (Resources.NotFoundException e) {
                value = defaultValue;
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " getStringResource: string resource is not found!");
            }
        } else {
            value = defaultValue;
        }
        return value;
    }

    /**
     * Each constant is one toggle mode, and it knows its position in two orderings: the device
     * library's boolean array and the fragment's UI state lists.
     */
    private enum OutsideToggleIndex {
        Off,
        Noise,
        Ambient,
        ;

        /**
         * Library order is off 0, noise 1, ambient 2; no current constant reaches the default
         * branch.
         */
        int getLibIndex() {
            switch (this) {
                case Off:
                    return 0;
                case Noise:
                    return 1;
                case Ambient:
                    return 2;
                default:
                    return -1;
            }
        }

        /**
         * UI order is noise 0, ambient 1, off 2, matching how saveOldCheckState and
         * saveNewCheckState build their lists; no current constant reaches the default branch.
         */
        int getUIIndex() {
            switch (this) {
                case Off:
                    return 2;
                case Noise:
                    return 0;
                case Ambient:
                    return 1;
                default:
                    return -1;
            }
        }
    }
}
