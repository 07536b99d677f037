/*
 * Provides a test-mode screen where a model is picked from a spinner, with the choice stored in
 * DataStore. Pressing Next looks for a paired Bluetooth device whose name maps to that model and
 * stores its address. It then builds a test-mode DeviceMmi carrying a per-model byte array and
 * opens SettingBaseActivityZui with the test-mode preference key. onActivityCreated creates the
 * data store, caches the activity, styles the action bar and clears chip-set sessions. Every
 * onResume rebuilds the spinner and the Next handler through refresh.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.BluetoothDeviceInfo;
import com.zennolor.audioconnect.util.MyLogger;

import java.util.ArrayList;
import java.util.List;

public class TestModeDetailSettingZui extends Fragment {
    private BaseActivity baseActivity;
    private DataStore dataStore;
    private DeviceMmi deviceMmi;
    private AlertDialog dialog;

    /**
     * Array order sets the spinner positions, and each text must exactly match a case in
     * initDeviceData. For the address lookup to succeed, it must also equal a model name returned
     * by Constants.getDeviceModelTech.
     */
    String[] spinnerItems = {
            "EAH-AZ70W",
            "EAH-AZ40",
            "EAH-AZ60",
            "EAH-A800",
            "Technics EAH-AZ40M2",
            "Technics EAH-AZ60M2",
            "Technics EAH-AZ80",
            "Technics EAH-AZ100",
            "Technics EAH-A1000",
    };

    public static Fragment getInstance() {
        return new TestModeDetailSettingZui();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onCreateView:");
        return inflater.inflate(R.layout.fragment_test_mode_detail_setting_zui, container, false);
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onActivityCreated:");
        super.onActivityCreated(savedInstanceState);
        // Created here because refresh in onResume, which follows, reads the saved model from it.
        dataStore = new DataStore(this.getContext());

        baseActivity = (BaseActivity) getActivity();

        setActionBar();
        // Runs on each activity creation, before any device is chosen on this screen.
        DeviceManager.getInstance().clearAllChipSetSession();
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

        // Because refresh runs on every resume, the adapter and listeners are recreated each time
        // and the saved model is selected again.
        refresh();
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
    private void  refresh() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "TestModeDetailSettingZui refresh(): ");
        initView();
        initViewDisableItem();
    }

    // ActionBarの設定.
    private void setActionBar() {
        ActionBar actionBar = baseActivity.getSupportActionBar();
        if (actionBar != null) {
            // Passing only DISPLAY_SHOW_CUSTOM turns off the other display options, leaving just
            // the custom title view.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.xml.custom_actionbar);

            // The title view comes from the custom action bar layout set just above, so it is
            // looked up on the activity.
            TextView tvTitle = baseActivity.findViewById(R.id.tvTitle);
            tvTitle.setText("UI Test");
            tvTitle.setTextSize(18.0f);
            // Colours need a context, so they are applied only while the fragment is attached; the
            // title and size are set regardless.
            if(getContext() != null){
                tvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
                actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.ZuiBackground)));
            }
            actionBar.setElevation(0);
        }
    }

    private void initView() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "TestModeDetailSettingZui initView(): ");

        ArrayAdapter<String> adapter = new ArrayAdapter<>(baseActivity, android.R.layout.simple_spinner_item, spinnerItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        Spinner spinner = baseActivity.findViewById(R.id.spinner);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new SpinnerSelectedListener());
        // Making the spinner non-focusable flags the coming selection as programmatic. The first
        // onItemSelected call only turns focus back on and returns, so restoring the saved model
        // does not overwrite it. For example, with a saved model at index 3, setSelection(3) fires
        // a callback that returns early, and later user picks are stored.
        spinner.setFocusable(false);

        // If the saved model matches no entry, the spinner stays at position 0. That position is
        // not stored, because the first callback is ignored, so an empty saved model still leads
        // Next to the "select a model" dialog.
        for (int i = 0; i < spinnerItems.length; i++) {
            if (spinnerItems[i].equals(dataStore.getTestModel())) {
                spinner.setSelection(i);
                break;
            }
        }

        baseActivity.findViewById(R.id.Button_Next).setOnClickListener(v -> {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "TestModeDetailSettingZui onClick: tapped button_START.");

            // Cleared first so that the emptiness check below can tell whether any paired device
            // matched.
            dataStore.setTestBDaddress("");
            if (!dataStore.getTestModel().isEmpty()) {
                // Iterates over a copy of the paired list, and the first device whose name maps to
                // the selected model wins.
                List<BluetoothDeviceInfo> pairedDeviceList = new ArrayList<>(DeviceManager.getInstance().getPairingBluetoothDevices());
                for ( BluetoothDeviceInfo info : pairedDeviceList) {
                    // Names that Constants does not recognise give null and are skipped.
                    Constants.DeviceModel deviceModelTech = Constants.getDeviceModelTech(info.getBluetoothDevice().getName());
                    if ( deviceModelTech != null && deviceModelTech.getModelName().equals(dataStore.getTestModel()) ) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "TestModeDetailSettingZui device NickName " + info.getNickName() );
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "TestModeDetailSettingZui device getAddress " + info.getBluetoothDevice().getAddress());
                        dataStore.setTestBDaddress(info.getBluetoothDevice().getAddress());
                        break;
                    }
                }
                if (dataStore.getTestBDaddress().isEmpty()) {
                    // Shows an error asking for the model to be registered on the phone, and
                    // nothing is started.
                    showNoticeDialog("error!\n 該当モデルをスマホに登録してください。（登録情報さえあればOKです）");
                    return;
                }
                // Must run before the activity starts so that the DeviceMmi it fetches already
                // carries the test-mode bytes.
                initDeviceData();
                Intent intent = new Intent(baseActivity, SettingBaseActivityZui.class);
                intent.putExtra("PREFERENCE_KEY", R.string.pref_key_test_mode_zui);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The test-setting counter in DataStore is reset each time a test session is
                // launched.
                dataStore.resetNumberOfTestSetting();
                baseActivity.startActivityAssumedAsync(intent, baseActivity);
            } else {
                showNoticeDialog("モデルを選択してください！");
            }
        });
    }

    private void initViewDisableItem() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "TestModeDetailSettingZui initViewDisableItem(): ");
    }

    private void initDeviceData() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "TestModeDetailSettingZui initDeviceData(): ");

        // The test-mode instance is created first so that the getDeviceMmi call that follows
        // returns a DeviceMmi to configure.
        DeviceManager.getInstance().createInstanceTestMode();
        deviceMmi = DeviceManager.getInstance().getDeviceMmi("");
        // Six bytes are allocated; some cases fill the first five and others all six, and any byte
        // a case does not set stays at the Java default.
        byte[] testModeArr = new byte[6];

        // The string switch needs an exact, case-sensitive match with the spinner text saved in
        // DataStore.
        switch (dataStore.getTestModel()) {
            case "EAH-AZ70W":
                testModeArr[0] = 0x10
                ;
                testModeArr[1] = 0x00;
                testModeArr[2] = 0x00;
                testModeArr[3] = 0x3F;
                testModeArr[4] = 0x00;
                break;
            case "EAH-AZ40":
                testModeArr[0] = (byte) 0x60;
                testModeArr[1] = (byte) 0x00;
                testModeArr[2] = (byte) 0x03;
                testModeArr[3] = (byte) 0xB4;
                testModeArr[4] = (byte) 0x00;
                break;
            case "Technics EAH-AZ40M2":
                testModeArr[0] = (byte) 0x90;
                testModeArr[1] = (byte) 0x00;
                testModeArr[2] = (byte) 0x03;
                testModeArr[3] = (byte) 0xBA;
                testModeArr[4] = (byte) 0x01;
                break;
            case "EAH-AZ60":
                testModeArr[0] = (byte) 0x50;
                testModeArr[1] = (byte) 0x00;
                testModeArr[2] = (byte) 0x03;
                testModeArr[3] = (byte) 0xFF;
                testModeArr[4] = (byte) 0x01;
                break;
            case "Technics EAH-AZ60M2":
                testModeArr[0] = (byte) 0x80;
                testModeArr[1] = (byte) 0x00;
                testModeArr[2] = (byte) 0x03;
                testModeArr[3] = (byte) 0xFB;
                testModeArr[4] = (byte) 0x7D;
                testModeArr[5] = (byte) 0x01;
                break;
            case "EAH-A800":
                testModeArr[0] = (byte) 0x41;
                testModeArr[1] = (byte) 0x00;
                testModeArr[2] = (byte) 0x03;
                testModeArr[3] = (byte) 0xBF;
                testModeArr[4] = (byte) 0x01;
                break;
            case "Technics EAH-AZ80":
                testModeArr[0] = (byte) 0x70;
                testModeArr[1] = (byte) 0x00;
                testModeArr[2] = (byte) 0x03;
                testModeArr[3] = (byte) 0xFB;
                testModeArr[4] = (byte) 0x01;
                break;
            case "Technics EAH-AZ100":
                testModeArr[0] = (byte) 0xA0;
                testModeArr[1] = (byte) 0x00;
                testModeArr[2] = (byte) 0x00;
                testModeArr[3] = (byte) 0xFA;
                testModeArr[4] = (byte) 0xF1;
                testModeArr[5] = (byte) 0x01;
                break;

            case "Technics EAH-A1000":
                testModeArr[0] = (byte) 0xC0;
                testModeArr[1] = (byte) 0x00;
                testModeArr[2] = (byte) 0x00;
                testModeArr[3] = (byte) 0x82;
                testModeArr[4] = (byte) 0xE1;
                testModeArr[5] = (byte) 0x00;
                break;
        }
        // Whatever the switch left in the array is handed to the DeviceMmi as its test mode.
        deviceMmi.setTestMode(testModeArr);
    }

    /**
     * An inner class rather than a static one, because it writes to the enclosing fragment's
     * dataStore.
     */
    public class SpinnerSelectedListener implements
            android.widget.AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                   long id) {
            Spinner spinner = (Spinner) parent;
            // This is the other half of the focus flag set in initView, and it swallows only the
            // first selection after a rebuild.
            if (!spinner.isFocusable()) {
                spinner.setFocusable(true);
                return;
            }
            dataStore.setTestModel(spinner.getSelectedItem().toString());
        }

        // 処理しない
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Each call replaces the dialog field. Since the dialog cannot be cancelled, only the OK
     * button closes it.
     */
    private void showNoticeDialog(String noticeString) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "TestModeDetailSettingZui showNoticeDialog");
        AlertDialog.Builder builder;

        builder = new AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle);
        builder.setMessage(noticeString);
        builder.setPositiveButton(R.string.button_ok, (dialog, which) -> {
            dialog.dismiss();
        });
        builder.setCancelable(false);
        dialog = builder.create();
        dialog.show();
    }
}
