/*
 * Lets the user choose which of three sound modes (noise, ambient and off) the device's outside
 * toggle will cycle through, and writes that choice to the connected device. On each resume it
 * gets the device handle, binds the three checkboxes and the save button, loads their states from
 * the device, and snapshots them twice: once as the saved baseline and once as the live state.
 * Checkbox changes refresh the live snapshot and the header image. Both the save button and the
 * back key require at least two checked modes before anything is sent. Back with unsaved changes
 * asks whether to save or discard; back with an invalid selection offers to leave without saving
 * or to stay, and every exit goes through the host activity's finishByOutsideFragment.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.util.MyLogger;

import java.util.Arrays;
import java.util.List;

public class SettingOutsideFragmentZui extends Fragment {

    private DeviceMmi deviceMmi;
    private AppCompatActivity activity;
    private CheckBox checkNoise;
    private CheckBox checkAmbient;
    private CheckBox checkOff;
    private ImageView imageHeader;
    /**
     * Checkbox states captured when the screen was loaded or last saved, in UI order Noise,
     * Ambient, Off. The list starts all false until onResume fills it.
     */
    private List<Boolean> oldCheckState = Arrays.asList(false, false, false);
    /**
     * Current checkbox states, in the same UI order as oldCheckState. backPreviewTask compares the
     * two lists to detect unsaved changes, and isValidateCheckState and sendSetting read only this
     * list.
     */
    private List<Boolean> newCheckState = Arrays.asList(false, false, false);

    /**
     * Maps each mode between two orderings. The device's boolean array is ordered Off, Noise,
     * Ambient, while both state lists are ordered Noise, Ambient, Off. For example, Off sits at
     * device index 0 but at list index 2.
     */
    private enum OutsideToggleIndex {
        Off,
        Noise,
        Ambient;

        /**
         * Position of this mode in the boolean array read from and written to DeviceMmi.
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
         * Position of this mode in oldCheckState and newCheckState.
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

    public static Fragment getInstance() {
        return new SettingOutsideFragmentZui();
    }

    @Override
    public void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " " +
                "onStart:");
        super.onStart();
    }

    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " " +
                "onResume:");

        super.onResume();

        // パーミッションチェック
        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " " +
                    "onResume: Bluetooth Permission was denied.");
            // Without Bluetooth permission the screen is left unbound: no device values are
            // loaded, no listeners are attached, and the state lists keep their previous contents.
            return;
        }

        initValue();

        // Everything below needs the device handle. With no device, the checkboxes keep their
        // layout defaults and the buttons have no listeners.
        if (null != deviceMmi) {
            initActionBar();
            // initControls must run first because it looks up the views the later steps use. Its
            // listener is attached before initCheck, so the setChecked calls there already update
            // newCheckState and the image through that listener.
            initControls();
            initVisible();
            initCheck();
            // Both snapshots are taken from the freshly loaded checkboxes, so old and new start
            // equal and a back press before any change exits directly.
            saveOldCheckState();
            saveNewCheckState();
            changeHeaderImage();
        }
    }

    @Override
    public void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " " +
                "onPause:");
        super.onPause();
    }

    @Override
    public void onStop() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " " +
                "onStop:");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " " +
                "onDestroy:");
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " " +
                "onCreateView:");

        // バックキー処理
        setOnBackPressedCallBack();

        return inflater.inflate(R.layout.fragment_setting_outside_zui, container, false);
    }

    private void initValue() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " " +
                "initValue:");
        // Cached for view lookups and dialog construction; views are found through the activity
        // rather than through the fragment's own view.
        activity = (AppCompatActivity) getActivity();
        // May be null when no device is available, which onResume checks before using it.
        deviceMmi = DeviceManager.getInstance().getDeviceMmi();
    }

    private void initActionBar() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " " +
                "initActionBar:");
        // Assumes the host activity is a SettingBaseActivityZui; the cast throws for any other
        // non-null host.
        SettingBaseActivityZui settingActivity = (SettingBaseActivityZui) getActivity();
        if (null != settingActivity) {
            settingActivity.setActionbar(R.string.title_outside_toggle);
        }
    }

    private void initControls() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " " +
                "initControls:");
        imageHeader = activity.findViewById(R.id.image_outside_header);

        checkNoise = activity.findViewById(R.id.checkOutsideNoise);
        checkAmbient = activity.findViewById(R.id.checkOutsideAmbient);
        checkOff = activity.findViewById(R.id.checkOutsideOff);

        // One listener serves all three checkboxes: any change re-reads all three boxes into
        // newCheckState and re-picks the header image.
        CheckBox.OnCheckedChangeListener listener = new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " " +
                        "onCheckedChanged:");
                saveNewCheckState();
                changeHeaderImage();
            }
        };
        checkNoise.setOnCheckedChangeListener(listener);
        checkAmbient.setOnCheckedChangeListener(listener);
        checkOff.setOnCheckedChangeListener(listener);

        Button settingButton = activity.findViewById(R.id.buttonOutsideSetting);
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A selection of fewer than two modes blocks sending and only shows an error, so
                // the user stays on the screen with the selection intact.
                if (isValidateCheckState()) {
                    sendSetting();
                } else {
                    showCheckStateErrorDialog();
                }
            }
        });
    }

    private void initVisible() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " " +
                "initVisible:");
        LinearLayout ambientLayout = activity.findViewById(R.id.view_outside_ambient);
        View ambientEtcLine = activity.findViewById(R.id.view_outside_line2);
        // Shown unconditionally, so the ambient row and its separator are visible whatever the
        // layout's initial visibility is.
        ambientLayout.setVisibility(View.VISIBLE);
        ambientEtcLine.setVisibility(View.VISIBLE);
    }

    private void initCheck() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " " +
                "initCheck:");

        // The array is indexed in device order, so each checkbox reads its slot through
        // getLibIndex; for example, the Noise box reads status[1].
        boolean[] status = deviceMmi.getOutsideToggleSettingBooleanArray();
        checkOff.setChecked(status[OutsideToggleIndex.Off.getLibIndex()]);
        checkNoise.setChecked(status[OutsideToggleIndex.Noise.getLibIndex()]);
        checkAmbient.setChecked(status[OutsideToggleIndex.Ambient.getLibIndex()]);
    }

    private void saveOldCheckState() {
        // The order of this list defines the UI order that getUIIndex relies on: Noise at 0,
        // Ambient at 1, Off at 2.
        oldCheckState = Arrays.asList(checkNoise.isChecked(), checkAmbient.isChecked(), checkOff.isChecked());
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " " +
                "saveOldCheckState: oldCheckState = " + oldCheckState);
    }

    private void saveNewCheckState() {
        // Builds a new list on each call, so a list already held in oldCheckState is never altered
        // by later checkbox changes.
        newCheckState = Arrays.asList(checkNoise.isChecked(), checkAmbient.isChecked(), checkOff.isChecked());
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " " +
                "saveOldCheckState: newCheckState = " + newCheckState);
    }

    private void changeHeaderImage() {
        // Lists are compared by value in UI order. Each of the four branches covers a selection of
        // at least two modes; for example, Noise and Off checked gives [true, false, true] and
        // mode_13. A selection of zero or one mode falls through to the last branch, and the
        // previous image stays.
        if (newCheckState.equals(Arrays.asList(true, true, true))) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " " +
                    "changeHeaderImage: set image is all check.");
            imageHeader.setImageResource(R.drawable.mode_123);

        } else if (newCheckState.equals(Arrays.asList(true, true, false))) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " " +
                    "changeHeaderImage: set image is noise and ambient check.");
            imageHeader.setImageResource(R.drawable.mode_12);

        } else if (newCheckState.equals(Arrays.asList(true, false, true))) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " " +
                    "changeHeaderImage: set image is noise and off check.");
            imageHeader.setImageResource(R.drawable.mode_13);

        } else if (newCheckState.equals(Arrays.asList(false, true, true))) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " " +
                    "changeHeaderImage: set image is ambient and off check.");
            imageHeader.setImageResource(R.drawable.mode_23);

        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " " +
                    "changeHeaderImage: no change image.");
        }
    }

    private void backPreviewTask() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " " +
                "backPreviewTask:");

        // Runs for every back press while the callback is registered. With unchanged checks it
        // leaves at once; with changes it either offers to save a valid selection or warns that an
        // invalid one cannot be saved.
        if (isCheckStatusDiff()) {
            // チェックが変更されている場合
            if (isValidateCheckState()) {
                // 設定妥当の場合
                showChangeConfirmDialog();
            } else {
                // 設定不正の場合
                showBackErrorDialog();
            }
        } else {
            // チェックが変更されていない場合
            ((SettingBaseActivityZui) getActivity()).finishByOutsideFragment();
        }
    }

    private boolean isCheckStatusDiff() {
        // Uses List.equals, so only element values and their order matter. After a successful
        // send, showCompleteDialog re-snapshots oldCheckState, and this then returns false.
        boolean result = !oldCheckState.equals(newCheckState);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " " +
                "isCheckStatusDiff: return " + result + ".");
        return result;
    }

    private boolean isValidateCheckState() {
        boolean result = false;
        int count = 0;
        // Counts the checked modes in newCheckState. For example, [true, false, true] gives 2 and
        // passes, while [false, true, false] gives 1 and fails.
        for (Boolean checkState : newCheckState) {
            count += checkState ? 1 : 0;
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " " +
                "isCheckStatusDiff: count is " + count + ".");
        if (count >= 2) result = true;
        return result;
    }

    private void sendSetting() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " " +
                "sendSetting:");
        // Reorders newCheckState from UI order into device order Off, Noise, Ambient: Off takes
        // list element 2, Noise element 0 and Ambient element 1. For newCheckState [true, false,
        // true] this yields {true, true, false}.
        boolean[] enableCheck = new boolean[]{
                newCheckState.get(OutsideToggleIndex.Off.getUIIndex()),
                newCheckState.get(OutsideToggleIndex.Noise.getUIIndex()),
                newCheckState.get(OutsideToggleIndex.Ambient.getUIIndex())
        };
        // The boolean result of setOutsideToggleSettingLib alone decides which dialog appears, and
        // both dialogs leave the screen when OK is tapped.
        if (deviceMmi.setOutsideToggleSettingLib(enableCheck)) {
            showCompleteDialog();
        } else {
            showFailedDialog();
        }
    }

    /**
     * 画面遷移しFragmentを破棄します。
     */
    private void popBackStack() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " " +
                "popBackStack:");
        // 現在のfragment削除
        if (null != getFragmentManager()) {
            getFragmentManager().popBackStack();
        }
    }

    private void showCheckStateErrorDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " " +
                "showCheckStateErrorDialog:");
        // OK has no handler, so the dialog only closes and the selection stays for editing. As
        // with every dialog here, setCancelable(false) means only the buttons can close it.
        new AlertDialog.Builder(activity, R.style.AlertDialogStyle)
                .setMessage(getStringResource(R.string.outside_toggle_dialog_check_error))
                .setPositiveButton(
                        getStringResource(R.string.button_ok),
                        null)
                .setCancelable(false)
                .show();
    }

    private void showBackErrorDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " " +
                "showBackErrorDialog:");
        // OK leaves without sending the invalid selection; Cancel returns to the screen with the
        // changes still in place.
        new AlertDialog.Builder(activity, R.style.AlertDialogStyle)
                .setMessage(getStringResource(R.string.outside_toggle_dialog_back_error))
                .setPositiveButton(
                        getStringResource(R.string.button_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((SettingBaseActivityZui) getActivity()).finishByOutsideFragment();
                            }
                        })
                .setNegativeButton(
                        getStringResource(R.string.button_cancel),
                        null)
                .setCancelable(false)
                .show();
    }

    private void showChangeConfirmDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " " +
                "showChangeConfirmDialog:");
        // Save sends the selection and then shows the complete or failed dialog. The other button
        // leaves without sending anything.
        new AlertDialog.Builder(activity, R.style.AlertDialogStyle)
                .setMessage(getStringResource(R.string.outside_toggle_dialog_back_confirm))
                .setPositiveButton(
                        getStringResource(R.string.outside_toggle_dialog_button_save),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sendSetting();
                            }
                        })
                .setNegativeButton(
                        getStringResource(R.string.outside_toggle_dialog_button_unSave),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((SettingBaseActivityZui) getActivity()).finishByOutsideFragment();
                            }
                        })
                .setCancelable(false)
                .show();
    }

    private void showCompleteDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " " +
                "showCompleteDialog:");
        new AlertDialog.Builder(activity, R.style.AlertDialogStyle)
                .setMessage(getStringResource(R.string.outside_toggle_dialog_complete))
                .setPositiveButton(
                        getStringResource(R.string.button_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((SettingBaseActivityZui) getActivity()).finishByOutsideFragment();
                            }
                        })
                .setCancelable(false)
                .show();
        // Runs right after the dialog is shown, not when OK is tapped, so oldCheckState already
        // matches the sent selection while the dialog is open.
        saveOldCheckState();
    }

    private void showFailedDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " " +
                "showFailedDialog:");
        // Even after a failed send, OK leaves the screen and the unsent selection is dropped.
        new AlertDialog.Builder(activity, R.style.AlertDialogStyle)
                .setMessage(getStringResource(R.string.outside_toggle_dialog_error))
                .setPositiveButton(
                        getStringResource(R.string.button_ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((SettingBaseActivityZui) getActivity()).finishByOutsideFragment();
                            }
                        })
                .setCancelable(false)
                .show();
    }


    /**
     * 指定するリソースIDの文字列を取得します。<br>
     * リソースが存在しない場合は<b>空文字</b>を返します。<br>
     *
     * @param id リソースID
     * @return 文字列
     */
    private String getStringResource(int id) {
        return getStringResource(id, "");
    }

    /**
     * 指定するリソースIDの文字列を取得します。<br>
     * リソースが存在しない場合は<b>default</b>を返します。<br>
     *
     * @param id       リソースID
     * @param default_ 未定義時の文字列
     * @return 文字列
     */
    private String getStringResource(int id, String default_) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " "
                + "getStringResource: id = " + id + ", default = " + default_);

        // Stays default_ when the fragment has no context, for example when it is detached, as
        // well as when the id has no string.
        String result = default_;
        Context context = getContext();
        if (null != context) {
            try {
                result = context.getString(id);
            } catch (Resources.NotFoundException e) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " "
                        + "getStringResource: string resource is not found!");
            }
        }
        return result;
    }

    /**
     * バックキー反応処理設定します
     */
    private void setOnBackPressedCallBack() {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " " +
                "setOnBackPressedCallBack:");

        if (null != getActivity()) {
            // Registered with this fragment as the lifecycle owner, so the dispatcher routes back
            // presses to the callback only while the fragment is started and removes it when the
            // fragment is destroyed. Because the callback is enabled, it consumes every back
            // press, so the screen closes only through backPreviewTask's paths.
            getActivity().getOnBackPressedDispatcher().addCallback(
                    this, new OnBackPressedCallback(true) {
                        @Override
                        public void handleOnBackPressed() {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "SettingOutsideFragmentZui handleOnBackPressed:");
                            backPreviewTask();
                        }
                    });
        }
    }


}
