/*
 * Hosts the settings fragments under a custom action bar and decides at creation whether to show a
 * settings fragment or send the user to SelectDeviceActivity. Back presses from both the hardware
 * key and the action-bar Up button are first offered to a fragment tagged "backHandlingFragment"
 * that implements OnBackKeyPressedListener. When no such fragment exists, they fall back to normal
 * back behavior or to popping the fragment back stack.
 */
package com.zennolor.audioconnect.lorvevel.ui.view.settings;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.ActionBar;
import android.view.MenuItem;
import android.widget.TextView;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.ui.view.SelectDeviceActivity;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.MyLogger;
import com.zennolor.audioconnect.util.OnBackKeyPressedListener;

public class SettingsActivity extends BaseActivity {

    private String deviceAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onCreate:");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.xml.custom_actionbar);
        TextView text = (TextView) findViewById(R.id.tvTitle);
        text.setText(R.string.title_setting);

        actionBar.setDisplayHomeAsUpEnabled(true);
        // Only the first creation with a selected device adds a fragment. Restored fragments stay
        // while a device is selected; an empty selected address leaves for SelectDeviceActivity.
        if (getSupportFragmentManager().getFragments().size() == 0 && !DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress().equals("")) {
            // The SHORTCUT_TO_AMBIENT_SETTING extra, defaulting to false, opens
            // AmbientModeFragment directly instead of the preference list. replace keeps only one
            // fragment in the container.
            if (getIntent().getBooleanExtra("SHORTCUT_TO_AMBIENT_SETTING", false)) {
                // add ambient fragment
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_settings_container, new AmbientModeFragment())
                        .commit();
            } else {
                // add preference fragment
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_settings_container, new SettingsPreferenceFragment())
                        .commit();
            }
        } else if (getSupportFragmentManager().getFragments().size() == 0 || DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress().equals("")) {
            // otherwise go back to SelectDeviceActivity
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"SettingsActivity onCreate getSupportFragmentManager().getFragments().size() : " + getSupportFragmentManager().getFragments().size());
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"SettingsActivity onCreate SelectBluetoothDeviceBDAddress : " + DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress());
            Intent intent = new Intent(this, SelectDeviceActivity.class);
            // BACK_FROM_SELECT is passed through unchanged, defaulting to false when this activity
            // was started without it.
            intent.putExtra("BACK_FROM_SELECT", getIntent().getBooleanExtra("BACK_FROM_SELECT", false));
            // NEW_TASK with CLEAR_TASK removes the existing task's activities, so
            // SelectDeviceActivity becomes the root, and finish ends this instance as well.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivityAssumedAsync(intent, this);
            finish();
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onOptionsItemSelected:");
        int itemId = item.getItemId();
        boolean result;
        switch (itemId) {
            case android.R.id.home:
                // With an empty back stack, Up behaves like Back through BaseActivity's
                // onBackPressed and bypasses hasBackHandling. Otherwise a tagged back-handling
                // fragment gets the event, and only without one is the stack popped.
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    super.onBackPressed();
                } else if (!hasBackHandling()) {
                    getSupportFragmentManager().popBackStack();
                }
                // The Up event is reported as handled in every case, so it does not reach the
                // default menu handling.
                result = true;

                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public void moveToConnectedView(BluetoothDevice pairDevice) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " moveToConnectedView:");
        // Only adds a log line; the behavior is BaseActivity's.
        super.moveToConnectedView(pairDevice);
    }

    @Override
    public void reviewSelectDeviceDelay(){
        super.reviewSelectDeviceDelay();
    }

    /**
     * Over ride onBackPressed when hasBackHandling is true
     */
    @Override
    public void onBackPressed() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onBackPressed:");
        // The default back action runs only when no tagged fragment took the event.
        if (!hasBackHandling()) {
            super.onBackPressed();
        }
    }

    /**
     * check fragment ask back handling
     *
     * @return handle the back pressed event or not.
     */
    private boolean hasBackHandling() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " hasBackHandling:");
        // instanceof is false for null, so a missing tag or a fragment without the interface
        // returns false. The check itself runs the fragment's handler, so it must be called only
        // once per back event.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("backHandlingFragment");
        boolean result = false;
        if (fragment instanceof OnBackKeyPressedListener) {
            result = true;
            ((OnBackKeyPressedListener) fragment).onBackPressed();
        }
        return result;
    }
}
