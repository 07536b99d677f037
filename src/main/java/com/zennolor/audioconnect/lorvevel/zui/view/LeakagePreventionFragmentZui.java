/*
 * Shows a switch for the device's leakage-prevention setting and keeps it in step with the value
 * held by DeviceMmi in both directions. DeviceMmi is fetched when the view is created. Then
 * onResume goes on only if it exists, an activity is attached and Bluetooth permission is granted.
 * It styles the action bar under SettingBaseActivityZui, sets the switch from the observed value
 * and sends user toggles back. The isChanging flag is shared by the observer and the switch
 * listener so that switch changes made by code are not sent to the device.
 */
package com.zennolor.audioconnect.lorvevel.zui.view;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.zui.view.settings.SettingBaseActivityZui;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.MyLogger;

/**
 *
 * @classname  LeakagePreventionFragmentZui.java
 *
 */
public class LeakagePreventionFragmentZui extends MainBaseFragmentZui {
    private static final String TAG = "LeakagePreventionFragmentZui";
    private View rootView;
    private SwitchCompat toggleSwitchLeakagePrevention;
    private DeviceMmi deviceMmi;
    /**
     * True while the observer sets the switch, and also from a user toggle until the device
     * reports its next value; switch changes are not sent while it is true.
     */
    private boolean isChanging = false;

    public static LeakagePreventionFragmentZui newInstance() {
        return new LeakagePreventionFragmentZui();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onCreate:");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onCreateView:");
        rootView = inflater.inflate(R.layout.fragment_leakage_prevention_zui, container, false);
        // May be null, and then onResume returns before the switch is bound.
        deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onStart:");
    }

    @Override
    public void onResume() {
        super.onResume();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onResume:");
        BaseActivity activity = (BaseActivity) getActivity();
        if (deviceMmi == null || activity == null) {
            return;
        }
        // Without Bluetooth permission the switch is neither bound to the device value nor given a
        // listener on this resume.
        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            // BluetoothPermissionが許可されていない場合は処理終了
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " refresh(): Bluetooth Permission was denied.");
            return;
        }
        // Only under SettingBaseActivityZui does the action bar show the screen title, so the
        // layout's own title row is hidden there and stays visible in other hosts.
        if (getActivity() instanceof SettingBaseActivityZui) {
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                actionBar.setCustomView(R.xml.custom_actionbar);
                actionBar.setElevation(0);
                actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.ZuiBackground)));

                TextView titleText = activity.findViewById(R.id.tvTitle);
                titleText.setText(getString(R.string.id_03047));
                titleText.setTextColor(ContextCompat.getColor(activity, R.color.ZuiTitleTextColor));
                titleText.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
            }

            LinearLayout titleMain = rootView.findViewById(R.id.main_title_leakage_prevention);
            titleMain.setVisibility(View.GONE);
        }


        toggleSwitchLeakagePrevention = rootView.findViewById(R.id.toggleSwitchLeakagePrevention);

        // The switch follows the value reported by the device. Only the ON constant checks it, and
        // any other non-null value unchecks it. Clearing isChanging after the switch is updated
        // lets the next user toggle be sent.
        deviceMmi.getLeakagePrevention().observe(getViewLifecycleOwner(), (isLeakagePrevention) -> {
            if (isLeakagePrevention != null) {
                // Set before setChecked because setChecked calls the change listener right away
                // when the state changes, and the listener must see the flag so it sends nothing.
                isChanging = true;
                toggleSwitchLeakagePrevention.setChecked(isLeakagePrevention == DeviceMmiConstants.LEAKAGE_PREVENTION_SETTING_ON.getInt());
                isChanging = false;
            }
        });

        toggleSwitchLeakagePrevention.setOnCheckedChangeListener((toggleSwitchLeakagePrevention, isChecked) -> {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, TAG + " onResume　setOnCheckedChangeListener:");
            // The flag stays true after sending, so more taps only move the switch until the
            // observer delivers a value; e.g. a tap to ON sends ON, and when the device reports ON
            // the observer re-checks the switch and clears the flag.
            if (!isChanging) {
                isChanging = true;
                deviceMmi.setLeakagePreventionLib(isChecked ? DeviceMmiConstants.LEAKAGE_PREVENTION_SETTING_ON : DeviceMmiConstants.LEAKAGE_PREVENTION_SETTING_OFF);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onPause:");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onDestroy:");
    }
}
