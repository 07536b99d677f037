/*
 * Shows the body-color choices for the connected model and records the one the user taps.
 * onViewCreated hides all five color buttons, and after the Bluetooth permission check it reads
 * the selected address, the model and the color stored for that address. Each color that Constants
 * lists for the model is passed to initRadioButton. That method shows the color's button and wires
 * a click to DeviceManager.setDeviceColor. It checks the button when it matches the stored color
 * or, for certain models with no stored color, when the color is black.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.util.MyLogger;

public class BodyColorFragmentZui extends Fragment {

    /**
     * Set in onViewCreated and read by every color button's click listener when it fires.
     */
    private String address;
    /**
     * Must be assigned before the color loop runs, because initRadioButton reads it for the
     * default used when no color is stored.
     */
    private DeviceMmiConstants modelId;

    public static BodyColorFragmentZui newInstance() {
        return new BodyColorFragmentZui();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onCreate:");
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onCreateView:");
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_body_color_zui, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onViewCreated:");
        super.onViewCreated(view, savedInstanceState);

        // ラジオボタンを取得し、一旦すべて非表示にする
        final RadioButton radioButtonBodyColorBlack = view.findViewById(R.id.radioButtonBodyColorBlack);
        final RadioButton radioButtonBodyColorRoseGold = view.findViewById(R.id.radioButtonBodyColorRoseGold);
        final RadioButton radioButtonBodyColorSilver = view.findViewById(R.id.radioButtonBodyColorSilver);
        final RadioButton radioButtonBodyColorNavy = view.findViewById(R.id.radioButtonBodyColorNavy);
        final RadioButton radioButtonBodyColorModerateBlue = view.findViewById(R.id.radioButtonBodyColorModerateBlue);

        // Every button starts hidden, so colors the model does not offer stay hidden, and all of
        // them do when permission is denied.
        radioButtonBodyColorBlack.setVisibility(View.GONE);
        radioButtonBodyColorRoseGold.setVisibility(View.GONE);
        radioButtonBodyColorSilver.setVisibility(View.GONE);
        radioButtonBodyColorNavy.setVisibility(View.GONE);
        radioButtonBodyColorModerateBlue.setVisibility(View.GONE);

        // Bluetoothの利用可否チェック
        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onViewCreated(): Bluetooth Permission was denied.");
            return;
        }

        // DeviceMmiオブジェクト取得
        address = DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress();
        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();

        // 本体色
        final DataStore dataStore = new DataStore(this.getContext());
        modelId = deviceMmi.getModelId().getValue();
        // The UNSET value is treated in initRadioButton as no saved choice.
        final Constants.DeviceColor deviceColorSetting = dataStore.getColor(address);
        for (final Constants.DeviceColor deviceColor : Constants.getDeviceColors(modelId)) {
            // Colors without a case here are skipped, so their buttons stay hidden.
            switch (deviceColor) {
                case BLACK:
                    initRadioButton(radioButtonBodyColorBlack, Constants.DeviceColor.BLACK, deviceColorSetting);
                    break;
                case GOLD:
                    initRadioButton(radioButtonBodyColorRoseGold, Constants.DeviceColor.GOLD, deviceColorSetting);
                    break;
                case SILVER:
                    initRadioButton(radioButtonBodyColorSilver, Constants.DeviceColor.SILVER, deviceColorSetting);
                    break;
                case NAVY:
                    initRadioButton(radioButtonBodyColorNavy, Constants.DeviceColor.NAVY, deviceColorSetting);
                    break;
                case BLUE:
                    initRadioButton(radioButtonBodyColorModerateBlue, Constants.DeviceColor.BLUE, deviceColorSetting);
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onResume:");
        super.onResume();
    }

    /**
     * RadioButtonを初期化する。
     * @param radioButton ラジオボタン
     * @param color ラジオボタンの色
     * @param deviceColorSetting 保存している色
     */
    private void initRadioButton(@NonNull RadioButton radioButton, Constants.DeviceColor color, Constants.DeviceColor deviceColorSetting) {
        radioButton.setVisibility(View.VISIBLE);
        // The click saves this color through DeviceManager under the address read in
        // onViewCreated.
        radioButton.setOnClickListener(v -> DeviceManager.getInstance().setDeviceColor(address, color));
        // Matches by enum identity: with NAVY stored, only the navy button becomes checked.
        if (deviceColorSetting == color) {
            radioButton.setChecked(true);
        }
        // 未設定時は対象機種のみ黒をチェックする
        if (deviceColorSetting == Constants.DeviceColor.UNSET) {

            // For the listed model types an unset color checks the black button, so EAH_AZ60 with
            // no stored color shows black selected; other models show no selection.
            switch (Constants.getModelType(modelId)) {
                case EAH_AZ60:
                case EAH_AZ40:
                case EAH_AZ70:
                case EAH_A800:
                case EAH_AZ80:
                case EAH_AZ60M2:
                case EAH_AZ40M2:
                    if (color == Constants.DeviceColor.BLACK) {
                        radioButton.setChecked(true);
                    }
                    break;
                default:
            }
        }
    }
}
