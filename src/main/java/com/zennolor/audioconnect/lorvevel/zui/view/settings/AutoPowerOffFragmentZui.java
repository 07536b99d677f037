/*
 * Shows the connected device's auto power-off setting and sends the user's choice back to it.
 * onResume looks up the views, then stops early if Bluetooth permission is missing or no device
 * address is selected. Otherwise it fits the descriptions to the model and headphone type, hides
 * the 60-minute option on newer unit versions and observes the device's auto power-off LiveData.
 * Each observed value checks the matching radio button and shows or hides the warning and the
 * second description. Clicking a button calls setAutoPwrOff on the DeviceMmi with a mode and a
 * timeout.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.AutoPowerOff;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.util.MyLogger;

public class AutoPowerOffFragmentZui extends Fragment {
    private RadioButton radioButtonMode1;
    private RadioButton radioButtonTimeout5;
    private RadioButton radioButtonTimeout10;
    private RadioButton radioButtonTimeout30;
    private RadioButton radioButtonTimeout60;
    /**
     * clearCheck on this group is how the observer leaves no option selected.
     */
    private RadioGroup radioGroupTimeout;
    /**
     * Made visible in onResume for models that have both USB and analog audio; nothing here hides
     * it again.
     */
    private TextView textViewAutoPowerOffDescriptionForUsb;
    private TextView textViewAutoPowerOffDescription2;
    /**
     * Given the attention text only for TWS headphones; its visibility follows the observed mode.
     */
    private TextView textViewAutoPowerOffWarningText1;
    /**
     * Assigned in onResume once the permission and address checks pass; the click listeners read
     * it when tapped.
     */
    private DeviceMmi deviceMmi;

    public static Fragment getInstance() {
        return new AutoPowerOffFragmentZui();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onCreateView:");

        return inflater.inflate(R.layout.fragment_auto_power_off_zui, container, false);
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

        // ビューの取得
        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity();
        // The views are looked up on every resume, before the checks below, so these fields are
        // set even when the method returns early.
        radioButtonMode1 = appCompatActivity.findViewById(R.id.radioButtonAutoPowerOffMode1);
        radioButtonTimeout5 = appCompatActivity.findViewById(R.id.radioButtonAutoPowerOffTime5min);
        radioButtonTimeout10 = appCompatActivity.findViewById(R.id.radioButtonAutoPowerOffTime10min);
        radioButtonTimeout30 = appCompatActivity.findViewById(R.id.radioButtonAutoPowerOffTime30min);
        radioButtonTimeout60 = appCompatActivity.findViewById(R.id.radioButtonAutoPowerOffTime60min);
        radioGroupTimeout = appCompatActivity.findViewById(R.id.radioGroupAutoPowerOffMode);
        final TextView textViewAutoPowerOffDescription1 = appCompatActivity.findViewById(R.id.textViewAutoPowerOffDescription1);
        textViewAutoPowerOffDescriptionForUsb = appCompatActivity.findViewById(R.id.textViewAutoPowerOffDescriptionForUsb);
        textViewAutoPowerOffDescription2 = appCompatActivity.findViewById(R.id.textViewAutoPowerOffDescription2);
        textViewAutoPowerOffWarningText1 = appCompatActivity.findViewById(R.id.textViewAutoPowerOffWarningText1);

        // Bluetoothの利用可否チェック
        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            // With permission denied nothing is bound on this pass: no texts, no observer and no
            // click listeners.
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onResume(): Bluetooth Permission was denied.");
            return;
        }
        // 未接続なら処理なし
        final String address = DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress();
        // An empty address means no device is selected; the screen keeps its inflated state, and
        // no listeners or observer are added on this pass.
        if (address.equals("")) {
            return;
        }

        // Mode 1の説明の連結
        String descriptionModeText = getString(R.string.auto_power_off_mode1_summary) + "\n" + getString(R.string.auto_power_off_no_power_off);
        // The first option's label joins two strings with a newline, putting its summary above the
        // note about not powering off.
        radioButtonMode1.setText(descriptionModeText);

        // DeviceMmiオブジェクト取得
        deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        // Read once here; the description choices and feature checks below all use this model
        // value.
        final DeviceMmiConstants modelId = deviceMmi.getModelId().getValue();

        // 自動電源OFFの説明1設定
        textViewAutoPowerOffDescription1.setText(getString(R.string.auto_power_off_description1));

        // TWS型の場合のみ2つ目以降の説明を出す
        if (Constants.HeadPhoneType.TWS.equals(deviceMmi.getHeadPhoneType())) {
            // For headphones that are not TWS, neither the warning nor the second description gets
            // text here.
            textViewAutoPowerOffWarningText1.setText(R.string.auto_power_off_attention);

            // The checks run in order, so a model with both an LED and a physical key gets the LED
            // text.
            if (Constants.hasLED(modelId)) {
                // LEDがある機種の説明文
                textViewAutoPowerOffDescription2.setText(R.string.auto_power_off_description2_with_led);

            } else if (Constants.hasPhysicalKey(modelId)) {
                // 物理キーがある機種の説明文
                textViewAutoPowerOffDescription2.setText(R.string.id_02542_r);

            } else {
                // LEDも物理キーもない機種の説明文
                textViewAutoPowerOffDescription2.setText(R.string.auto_power_off_description2_no_led);
            }
        }

        // USBとアナログの両方がある場合のみ追加の説明を表示
        if (Constants.hasUsbAudio(modelId) && Constants.hasAnalogAudio(modelId)) {
            // This only makes the text visible; nothing in this method hides it again.
            textViewAutoPowerOffDescriptionForUsb.setVisibility(View.VISIBLE);
        }

        // VERSION5以上の場合には、60分を非表示にする。
        if (Constants.UnitVersion.VERSION5.getValue() <= deviceMmi.getUnitVersion().getValue()) {
            radioButtonTimeout60.setVisibility(View.GONE);
        }

        LiveData<AutoPowerOff> autoPwroffLiveData = deviceMmi.getAutoPwroff();
        // onResume runs on every return to the foreground; removing this fragment's observers
        // first leaves exactly one observer attached.
        autoPwroffLiveData.removeObservers(this);
        // The fragment itself is the lifecycle owner, so updates arrive only while it is at least
        // started and stop when it is destroyed.
        autoPwroffLiveData.observe(this, new Observer<AutoPowerOff>() {
            @Override
            public void onChanged(AutoPowerOff autoPwroff) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " AutoPowerOff onChanged:");

                switch (autoPwroff.getNowMode()) {
                    case AUTO_PWR_OFF_MODE_OFF:
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AUTO_PWR_OFF_MODE_OFF");
                        radioButtonMode1.setChecked(true);
                        // INVISIBLE rather than GONE keeps the space of the hidden texts, so the
                        // layout does not shift when the mode changes.
                        textViewAutoPowerOffWarningText1.setVisibility(View.INVISIBLE);
                        textViewAutoPowerOffDescription2.setVisibility(View.INVISIBLE);
                        break;
                    case AUTO_PWR_OFF_MODE_ON:
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AUTO_PWR_OFF_MODE_ON");
                        // Each known timeout checks its own button and shows both the warning and
                        // the second description; a 30-minute value, for example, checks
                        // radioButtonTimeout30.
                        final DeviceMmiConstants minutes = autoPwroff.getMinutes();
                        switch (minutes) {
                            case AUTO_PWR_OFF_60MiNUTES:
                                radioButtonTimeout60.setChecked(true);
                                textViewAutoPowerOffWarningText1.setVisibility(View.VISIBLE);
                                textViewAutoPowerOffDescription2.setVisibility(View.VISIBLE);
                                break;
                            case AUTO_PWR_OFF_30MiNUTES:
                                radioButtonTimeout30.setChecked(true);
                                textViewAutoPowerOffWarningText1.setVisibility(View.VISIBLE);
                                textViewAutoPowerOffDescription2.setVisibility(View.VISIBLE);
                                break;
                            case AUTO_PWR_OFF_10MiNUTES:
                                radioButtonTimeout10.setChecked(true);
                                textViewAutoPowerOffWarningText1.setVisibility(View.VISIBLE);
                                textViewAutoPowerOffDescription2.setVisibility(View.VISIBLE);
                                break;
                            case AUTO_PWR_OFF_5MiNUTES:
                                radioButtonTimeout5.setChecked(true);
                                textViewAutoPowerOffWarningText1.setVisibility(View.VISIBLE);
                                textViewAutoPowerOffDescription2.setVisibility(View.VISIBLE);
                                break;
                            default:
                                // An unrecognised timeout while the mode is on clears every check
                                // and hides the warning, but still shows the second description.
                                radioGroupTimeout.clearCheck();
                                textViewAutoPowerOffWarningText1.setVisibility(View.INVISIBLE);
                                textViewAutoPowerOffDescription2.setVisibility(View.VISIBLE);
                                break;
                        }
                        break;
                    default:
                        // Any other mode clears the checks and hides the warning; the second
                        // description keeps whatever visibility it had.
                        radioGroupTimeout.clearCheck();
                        textViewAutoPowerOffWarningText1.setVisibility(View.INVISIBLE);
                        break;
                }
            }
        });


        // Turning auto power-off off still passes a timeout, AUTO_PWR_OFF_5MiNUTES, as the second
        // argument.
        radioButtonMode1.setOnClickListener(v -> deviceMmi.setAutoPwrOff(DeviceMmiConstants.AUTO_PWR_OFF_MODE_OFF, DeviceMmiConstants.AUTO_PWR_OFF_5MiNUTES));
        // Each timeout button turns the mode on with its own timeout; the lambdas read deviceMmi
        // at click time.
        radioButtonTimeout5.setOnClickListener(v -> deviceMmi.setAutoPwrOff(DeviceMmiConstants.AUTO_PWR_OFF_MODE_ON, DeviceMmiConstants.AUTO_PWR_OFF_5MiNUTES));
        radioButtonTimeout10.setOnClickListener(v -> deviceMmi.setAutoPwrOff(DeviceMmiConstants.AUTO_PWR_OFF_MODE_ON, DeviceMmiConstants.AUTO_PWR_OFF_10MiNUTES));
        radioButtonTimeout30.setOnClickListener(v -> deviceMmi.setAutoPwrOff(DeviceMmiConstants.AUTO_PWR_OFF_MODE_ON, DeviceMmiConstants.AUTO_PWR_OFF_30MiNUTES));
        radioButtonTimeout60.setOnClickListener(v -> deviceMmi.setAutoPwrOff(DeviceMmiConstants.AUTO_PWR_OFF_MODE_ON, DeviceMmiConstants.AUTO_PWR_OFF_60MiNUTES));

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
    }
}
