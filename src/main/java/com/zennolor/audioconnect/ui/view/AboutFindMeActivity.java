/*
 * Activity for a static information screen with a custom action-bar title, holding the device
 * address passed in the "DEVICE_ADDRESS" extra. In onResume it registers itself with
 * BluetoothStateReceiver as the A2DP listener. A connect event goes to the connected view through
 * BaseActivity. A disconnect of the device being connected either reconnects the previously
 * connected device or returns to device selection, depending on the stored view state.
 */
package com.zennolor.audioconnect.ui.view;

import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import android.view.MenuItem;
import android.widget.TextView;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.receiver.BluetoothStateReceiver;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.ui.manager.ViewState;
import com.zennolor.audioconnect.util.MyLogger;

public class AboutFindMeActivity extends BaseActivity implements BluetoothStateReceiver.BluetoothA2dpListener {

    // TextView instance
    TextView textView;

    String bdAddress;

    /**
     * Called when init this activity  initialization
     *
     * @param savedInstanceState save instance(not use)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreate:");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_find_me);
        // getStringExtra returns null when the extra is missing, and that value is passed
        // unchanged to reconnectPreviousConnectedDevice.
        bdAddress=getIntent().getStringExtra("DEVICE_ADDRESS");

        ActionBar actionBar = getSupportActionBar();
        // setDisplayOptions replaces every display flag with DISPLAY_SHOW_CUSTOM, so the Up arrow
        // appears only because setDisplayHomeAsUpEnabled adds it back later.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.xml.custom_actionbar);

        /* Set the title for the Action Bar */
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.id_00609);
        tvTitle.setTextSize(18);
        actionBar.setDisplayHomeAsUpEnabled(true);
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
        // Registering on every resume makes this activity the A2DP listener whenever it returns to
        // the foreground, under the key of its class's simple name.
        BluetoothStateReceiver.setBtA2dpListener(this, AboutFindMeActivity.class.getSimpleName());
    }

    @Override
    public void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onPause:");
        super.onPause();
    }

    @Override
    public void onStop() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName() +" onStop:");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName() + " onDestroy:");
        super.onDestroy();
    }

    /**
     * Opens parent view when up button is selected
     *
     * @param item Instance of selected menu item
     * @return boolean can close if true
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnVal;
        switch (item.getItemId()) {
            case android.R.id.home:
                //Respond to the action bar's Up/Home button
                super.onBackPressed();
                returnVal = true;
                break;
            default:
                returnVal = super.onOptionsItemSelected(item);
                break;
        }
        return returnVal;
    }

    /**
     * implements BluetoothStateReceiver.BluetoothA2dpListener
     * @param dev Connected device
     */
    @Override
    public void btA2dpOn(BluetoothDevice dev) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"AboutFindMeActivity btA2dpOn:");
        super.moveToConnectedView(dev);
    }

    /**
     * implements BluetoothStateReceiver.BluetoothA2dpListener
     * @param dev Disconnected device
     */
    @Override
    public void btA2dpOff(BluetoothDevice dev) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"AboutFindMeActivity btA2dpOff:");

        // Only a disconnect of the device being connected causes navigation, and other disconnects
        // are just logged.
        if (super.isDisconnectConnectingDevice(dev)) {
            DataStore dataStore = new DataStore(this);
            int mViewState = dataStore.getViewState();
            // View states are compared by numeric id. An id equal to STATE_INIT_SETTING's
            // reconnects with a debug log, a smaller id still reconnects but logs a warning, and a
            // larger id goes back to device selection.
            if (mViewState <= ViewState.ViewStateEnum.STATE_INIT_SETTING.getId()) {
                if (mViewState < ViewState.ViewStateEnum.STATE_INIT_SETTING.getId()) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING,"AboutFindMeActivity btA2dpOff: viewState was unexpected value"
                            + ", but executed reconnectPreviousConnectedDevice for fail safe.");
                } else {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"AboutFindMeActivity btA2dpOff: executed reconnectPreviousConnectedDevice.");
                }
                // Passes both the disconnected device's address and the address received in the
                // launching intent, which may be null.
                super.reconnectPreviousConnectedDevice(dev.getAddress(), bdAddress, this);
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"AboutFindMeActivity btA2dpOff: executed reviewSelectDevice.");
                super.reviewSelectDevice();
            }
        } else {
            // Do nothing
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"AboutFindMeActivity btA2dpOff: no execute.");
        }
    }
}
