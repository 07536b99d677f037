/*
 * Shows an example reference screen for key operations and adapts it to the device that
 * DeviceManager currently holds. onCreate inflates the layout and styles the action bar. Each
 * onResume reads the device again, shows or hides the long-press volume section, shows either the
 * outside-control section or the left/right long-press section, and swaps the tap labels for
 * models with physical keys. The other lifecycle callbacks only log and delegate, and the up
 * button goes through the back-press dispatcher.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.MyLogger;

public class KeyCustomizeReferenceExampleActivityZui extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreate:");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_key_customize_reference_example_zui);

        // This runs before the permission check, so the title bar is styled even when onCreate
        // returns early.
        setActionBar();

        // The early return only skips the null-device log below; onResume still runs and reads the
        // device on its own.
        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreate: Bluetooth Permission was denied.");
            return;
        }

        // A null device is only logged here; onResume leaves every view unchanged in that case, so
        // the layout's defaults stay.
        if (DeviceManager.getInstance().getDeviceMmi() == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onViewCreated: deviceMmi was null.");
        }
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

        // The device is read on every resume, so the sections follow the current device each time
        // the screen returns to the foreground.
        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        if (deviceMmi != null) {
            // This value feeds the physical-key check further down; hasOutsideCtrl fetches the
            // same value again.
            DeviceMmiConstants deviceMmiConstants = deviceMmi.getModelId().getValue();

            LinearLayout longPressVolumeLayout = findViewById(R.id.long_press_volume);
            LinearLayout linearLayoutOutsideCtrl = findViewById(R.id.linearLayoutOutsideCtrl);
            LinearLayout longPressLr = findViewById(R.id.longPressLR);

            // Long press volume settings
            if (Constants.UnitVersion.VERSION4.getValue() <= deviceMmi.getUnitVersion().getValue()) {
                // The section shows when the reported unit version is at least VERSION4's value;
                // an equal value shows it, and a lower one sets GONE, which also frees its layout
                // space.
                longPressVolumeLayout.setVisibility(View.VISIBLE);
            } else {
                longPressVolumeLayout.setVisibility(View.GONE);
            }

            // Long press of earphone
            if (!Constants.hasOutsideCtrl(deviceMmi.getModelId().getValue())) {
                // Both branches leave exactly one of the two long-press sections visible.
                linearLayoutOutsideCtrl.setVisibility(View.GONE);
                longPressLr.setVisibility(View.VISIBLE);
            } else {
                longPressLr.setVisibility(View.GONE);
                linearLayoutOutsideCtrl.setVisibility(View.VISIBLE);
            }

            // Change method name (touch ⇔ button)
            TextView outSideCtrlSingleTapTextView = findViewById(R.id.text_outside_ctrl_single_tap);
            TextView commonOperationSingleTapTextView = findViewById(R.id.text_common_operation_single_tap);
            TextView commonOperationDoubleTapTextView = findViewById(R.id.text_common_operation_double_tap);
            TextView commonOperationTripleTapTextView = findViewById(R.id.text_common_operation_triple_tap);
            TextView misoperationPreventionSingleTapTextView = findViewById(R.id.text_misoperation_prevention_single_tap);
            // There is no else branch, so once these labels are replaced they stay replaced for
            // the life of this activity instance, even if a later resume finds a model without
            // physical keys.
            if (Constants.hasPhysicalKey(deviceMmiConstants)) {
                outSideCtrlSingleTapTextView.setText(R.string.id_00978);
                commonOperationSingleTapTextView.setText(R.string.id_00978);
                commonOperationDoubleTapTextView.setText(R.string.id_00808_r);
                commonOperationTripleTapTextView.setText(R.string.id_00809_r);
                misoperationPreventionSingleTapTextView.setText(R.string.id_00978);
            }
        }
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

    private void setActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // With DISPLAY_SHOW_CUSTOM as the only option, the custom view replaces the default
            // title; the home-as-up call below turns the up arrow back on.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.xml.custom_actionbar);

            // The title view is looked up only after setCustomView has attached the custom bar; an
            // earlier lookup would find no view.
            TextView title = findViewById(R.id.tvTitle);
            title.setText(R.string.id_02828);
            // The one-argument setTextSize takes scaled pixels (sp).
            title.setTextSize(18);
            title.setTextColor(ContextCompat.getColor(this, R.color.ZuiTitleTextColor));

            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ZuiBackground)));

            // ActionBarの影を消す
            actionBar.setElevation(0);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        boolean result;
        // The home id belongs to the up arrow enabled in setActionBar. Going through the
        // dispatcher lets any registered back callbacks run before the default finish, and
        // returning true marks the item as handled.
        if (android.R.id.home == item.getItemId()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onOptionsItemSelected MenuItem: home");
            getOnBackPressedDispatcher().onBackPressed();

            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

}
