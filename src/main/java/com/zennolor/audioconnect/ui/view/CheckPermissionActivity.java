/*
 * Walks the user through three prerequisites (Bluetooth on, location service on, location
 * permission granted) and moves on to the next startup screen once the required ones hold. Each
 * lifecycle resume, Bluetooth or GPS power callback, and settings or permission result funnels
 * into refresh(). refresh() re-reads the live state from PermissionManager, mirrors it onto the
 * checkboxes, and either hands off to StartupViewManager or redraws the list. Touching an
 * unchecked box sends the user to the matching system screen or permission dialog. The stored view
 * state is reset to STATE_PERMISSION_NG on creation and whenever GPS goes off; moveToNextView only
 * proceeds while the stored state is at or below that value.
 */
package com.zennolor.audioconnect.ui.view;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import androidx.core.app.ActivityCompat;
import androidx.appcompat.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.receiver.BluetoothStateReceiver;
import com.zennolor.audioconnect.receiver.LocationStateReceiver;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.ui.manager.StartupViewManager;
import com.zennolor.audioconnect.ui.manager.ViewState;
import com.zennolor.audioconnect.util.MyLogger;

public class CheckPermissionActivity extends BaseActivity implements BluetoothStateReceiver.BluetoothPowerListener, LocationStateReceiver.GPSPowerListener {

    /**
     * Request code matched in onActivityResult to recognise the return from the system
     * Bluetooth-enable prompt.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    /**
     * Request code matched in onRequestPermissionsResult for the location permission request made
     * from the notice dialog.
     */
    private static final int REQUEST_PERMISSION = 3;

    private ImageView buttonAboutPermission;
    private CheckBox checkBoxBlueToothOn;
    private CheckBox checkBoxLocationOn;
    private CheckBox checkBoxLocationAllow;
    private View view_line1;
    private View view_line2;
    /**
     * True when Bluetooth is the only missing item (location on and permitted); then only
     * Bluetooth is required to continue.
     */
    private boolean btOnly = false;
    private boolean startup = false;
    /**
     * Blocks a second launch of the info screen from repeated taps; cleared again in onResume.
     */
    private boolean isInfoOpen = false;
    private PermissionManager permissionManager = PermissionManager.getInstance();
    /**
     * Kept so onDestroy can dismiss the notice dialog and its window does not outlive the
     * activity.
     */
    private AlertDialog dialog;
    private DataStore dataStore;

    /**
     * Stays null until moveToNextView first hands off, so the fail-safe calls in refresh and
     * moveToNextView are skipped before that.
     */
    private StartupViewManager startupViewManager = null;

    @Override
    protected void onCreate(Bundle bundle) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreate:");
        super.onCreate(bundle);
        setContentView(R.layout.activity_check_permission);
        checkBoxBlueToothOn = findViewById(R.id.checkBoxBluetoothOn);
        checkBoxLocationOn = findViewById(R.id.checkBoxLocationOn);
        checkBoxLocationAllow = findViewById(R.id.checkBoxLocationAllow);
        buttonAboutPermission = findViewById(R.id.buttonAboutPermission);
        view_line1 = findViewById(R.id.line1);
        view_line2 = findViewById(R.id.line2);
        buttonAboutPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isInfoOpen) return;
                isInfoOpen = true;
                Intent intent = new Intent(CheckPermissionActivity.this, AboutPermissionActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityAssumedAsync(intent, CheckPermissionActivity.this);
            }
        });

        checkBoxBlueToothOn.setOnTouchListener(bluetoothOnTouchListener);
        checkBoxLocationOn.setOnTouchListener(locationServiceOnClickListener);
        checkBoxLocationAllow.setOnTouchListener(locationPermissonOnTouchListener);

        dataStore = new DataStore(this);

        // Done before any refresh, so the view-state gate in moveToNextView passes for this
        // screen.
        setViewStatePermissionNG();

        // Computed once here and cleared only by GPSPowerOff. When only Bluetooth is missing and
        // the activity was not started with START_UP, the enable prompt opens at once.
        btOnly = isBtOnly();
        startup = getIntent().getBooleanExtra("START_UP", false);
        if (btOnly && !startup) {
            requestBluetoothEnable();
        }
    }

    @Override
    public void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStart:");
        super.onStart();
    }

    @Override
    protected void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume:");
        super.onResume();
        isInfoOpen = false;
        // Registers this activity with the receivers' static listener slots, so power changes
        // arrive while it is in front.
        BluetoothStateReceiver.setBtPowerListener(this);
        LocationStateReceiver.setGPSPowerListener(this);
        // Re-checks everything on each return, e.g. after the user comes back from the location or
        // app-details settings.
        refresh();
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
        if(dialog != null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "onDestroy: dialog killed");
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * isAllGranted also updates every checkbox, so each call resyncs the UI. If the requirements
     * are still unmet, any pending fail-safe from an earlier hand-off is removed before the list
     * is redrawn.
     */
    private void refresh() {
        if (isAllGranted()) {
            moveToNextView();
        }
        else {
            if (startupViewManager != null) {
                startupViewManager.removeFailSafe();
            }
            refreshView();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkBoxLocationAllow.isChecked();
                    refresh();
                } else {
                    // Reached on denial when the system will no longer explain the request. The
                    // first such denial only records that the dialog was shown; a later one opens
                    // the app-details settings so the user can grant the permission by hand.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)){
                        if(dataStore.isLocationPermissionShowed()) {
                            //Open App detail view.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:"+getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                        dataStore.setLocationPermissionShowed(true);
                    }
                }
                return;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelling the Bluetooth prompt changes nothing here; the box stays unchecked until a
        // power callback or resume.
        if(requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_OK) {
            changeCheckBoxStatus(checkBoxBlueToothOn, true);
            refresh();
        }
    }

    /**
     * A satisfied item is shown checked, disabled and greyed so it can't be toggled back; an
     * unsatisfied one is re-enabled with normal text.
     */
    private void changeCheckBoxStatus(CheckBox checkBox, boolean isOn){
        if (isOn) {
            checkBox.setChecked(true);
            checkBox.setEnabled(false);
            checkBox.setTextColor(getResources().getColor(R.color.TWS_Checkbox_Disabled));
        } else {
            checkBox.setChecked(false);
            checkBox.setEnabled(true);
            checkBox.setTextColor(getResources().getColor(R.color.TWSTextColor));
        }
    }

    private void requestBluetoothEnable() {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
    }

    private void moveToLocationService() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivityAssumedAsync(intent, this);
    }

    /**
     * In Bluetooth-only mode just the Bluetooth state decides, e.g. BT on with location off still
     * counts as done; otherwise all three must be true.
     */
    private boolean isAllGranted() {
        boolean bleState = permissionManager.isBluetoothEnabled();
        boolean locationServiceState = permissionManager.isLocationEnabled();
        boolean locationPermState = permissionManager.isLocationPermission();
        updateAllCheckBox(bleState, locationServiceState, locationPermState);
        boolean retVal = btOnly ? bleState :
                bleState &&
                        locationServiceState &&
                        locationPermState;
        return retVal;
    }

    private void updateAllCheckBox(boolean bleState, boolean locationServiceState, boolean locationPermState) {
        changeCheckBoxStatus(checkBoxBlueToothOn, bleState);
        changeCheckBoxStatus(checkBoxLocationOn, locationServiceState);
        changeCheckBoxStatus(checkBoxLocationAllow, locationPermState);
    }

    private void moveToNextView() {
        // Continues only if the stored view state is still at or before STATE_PERMISSION_NG. Any
        // later state is logged as an error and only restarts an existing fail-safe timer, so this
        // screen does not start the next view twice.
        if (dataStore.getViewState() <= ViewState.ViewStateEnum.STATE_PERMISSION_NG.getId()) {
            startupViewManager = new StartupViewManager();
            final Intent intent = getIntent();
            // Passes on whether the launch came from a firmware push so the next screen can be
            // chosen accordingly.
            startupViewManager.SetLaunchByFwPushFlag(intent.getBooleanExtra("LaunchByFwPush", false));
            startupViewManager.showNextViewFromCheckPermission(this);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "CheckPermission moveToNextView ViewState error. Now ViewState is : " + dataStore.getViewState());
            if (startupViewManager != null) {
                startupViewManager.resetFailSafeTimer();
            }
        }
    }

    private void refreshView() {
        boolean isBtOnly = isBtOnly();

        //check box
        if(isBtOnly == false) {
            checkBoxLocationAllow.setVisibility(View.VISIBLE);
            view_line2.setVisibility(View.VISIBLE);
        }
        // Devices without GPS support drop the location-service row and its divider.
        checkBoxLocationOn.setVisibility(PermissionManager.isDeviceGpsSupport ? View.VISIBLE : View.GONE);
        view_line1.setVisibility(PermissionManager.isDeviceGpsSupport ? View.VISIBLE : View.GONE);
    }

    /**
     * True only for the exact case Bluetooth off, location on and location permitted.
     */
    private boolean isBtOnly() {
        boolean bleState = permissionManager.isBluetoothEnabled();
        boolean locationServiceState = permissionManager.isLocationEnabled();
        boolean locationPermState = permissionManager.isLocationPermission();
        return bleState == false &&
                locationServiceState == true &&
                locationPermState == true;
    }


View.OnTouchListener bluetoothOnTouchListener = new View.OnTouchListener() {
    @Override
    public boolean onTouch(View v, MotionEvent event){
        // Only the finger-up event acts. Returning true on it consumes the release, so the
        // checkbox does not toggle itself; its state instead follows refresh.
        if(event.getAction() != MotionEvent.ACTION_UP) {
            // Discard events other than "finger leaves"
            return false;
        }
        // if checkbox is clicked, dont do anything.
        if(checkBoxBlueToothOn.isChecked()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Bluetooth checkbox is Clicked. But checkbox is already clicked.");
            return false;
        }
        if(permissionManager.isBluetoothEnabled() == false) {
            requestBluetoothEnable();
        }
        return true;
    }
};

View.OnTouchListener locationServiceOnClickListener = new View.OnTouchListener() {
    @Override
    public boolean onTouch(View v, MotionEvent event){
        if(event.getAction() != MotionEvent.ACTION_UP) {
            // Discard events other than "finger leaves"
            return false;
        }
        // if checkbox is clicked, dont do anything.
        if(checkBoxLocationOn.isChecked()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Location service checkbox is Clicked. But checkbox is already clicked.");
            return false;
        }
        // Location is switched on by the user in system settings; the result comes back through
        // GPSPowerOn and onResume.
        if(permissionManager.isLocationEnabled() == false) {
            moveToLocationService();
        }
        return true;
    }
};

View.OnTouchListener locationPermissonOnTouchListener = new View.OnTouchListener() {
    @Override
    public boolean onTouch(View v, MotionEvent event){
        if(event.getAction() != MotionEvent.ACTION_UP) {
            // Discard events other than "finger leaves"
            return false;
        }
        // if checkbox is clicked, dont do anything.
        if(checkBoxLocationAllow.isChecked()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Location permission checkbox is Clicked. But checkbox is already clicked.");
            return false;
        }
        // After the dialog has been shown once, the app-details settings are opened instead of
        // asking again.
        if(dataStore.isLocationPermissionShowed()) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:"+getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        else {
            //Show permission dialog.
            showNoticeDialog();
        }
        return true;
    }
};

@Override
public void btPowerOn() {
    checkBoxBlueToothOn.setChecked(true);
    refresh();
}

@Override
public void btPowerOff() {
    checkBoxBlueToothOn.setChecked(false);
    refresh();
}

@Override
public void GPSPowerOn() {
    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "CheckPermissionActivity GPSPowerOn:");
    checkBoxLocationOn.setChecked(true);
    refresh();
}

@Override
public void GPSPowerOff() {
    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "CheckPermissionActivity GPSPowerOff:");
    checkBoxLocationOn.setChecked(false);
    // Losing location leaves more than Bluetooth missing, so the full three-item check applies
    // from here on. The view state is reset so a later hand-off is allowed again.
    if (btOnly) {
        btOnly = false;
    }
    setViewStatePermissionNG();
    refresh();
}

private void setViewStatePermissionNG() {
    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "CheckPermissionActivity setViewStatePermissionNG:");
    dataStore.setViewState(ViewState.ViewStateEnum.STATE_PERMISSION_NG);
}

private void showNoticeDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AlertDialogStyle);
    builder.setMessage(R.string.location_permission_info);
    builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface d, int i) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "NoticeDialog onClick:OK");
            // From Android Q the background location permission is requested together with fine
            // and coarse; before that only the two foreground permissions are requested.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ActivityCompat.requestPermissions(
                        CheckPermissionActivity.this,
                        new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                        REQUEST_PERMISSION);
            } else {
                ActivityCompat.requestPermissions(
                        CheckPermissionActivity.this,
                        new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION},
                        REQUEST_PERMISSION);
            }
        }
    });
    builder.setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface d, int which) {
        }
    });
    // Not cancelable, so only OK or Cancel closes it; Cancel simply dismisses with no request.
    builder.setCancelable(false);
    dialog = builder.create();
    dialog.show();
}

}
