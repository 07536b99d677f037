/*
 * Shows the find-me screen: a switch stored in DataStore, plus a list of paired Bluetooth devices
 * whose names map to a search technique. Turning the switch on shows the list, displays a caution
 * dialog and starts GPS location updates; turning it off hides the list and stops them. Devices
 * without GPS support get an explanatory dialog and the switch forced off. A receiver registered
 * in onCreate and removed in onDestroy refreshes the adapter on each GPS update broadcast. The
 * isNext flag guards against reentry from the info button and the switch, and is cleared on resume
 * and when each switch action finishes.
 */
package com.zennolor.audioconnect.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.GPSManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.ui.FindDeviceAdapter;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.BluetoothDeviceInfo;
import com.zennolor.audioconnect.util.MyLogger;

import java.util.ArrayList;

public class FindMeActivity extends BaseActivity {
    private ArrayList<BluetoothDeviceInfo> mDataset = new ArrayList<BluetoothDeviceInfo>();
    private FindDeviceAdapter mAdapter;
    private RecyclerView mRecyclerView = null;
    /**
     * Created once with the activity and reused by the RecyclerView on every resume.
     */
    private LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
    private ImageView buttonInfo;
    private View findDeviceList;
    private Switch switchFindMe;
    private DataStore dataStore;
    private DeviceManager deviceManager;
    /**
     * Set when a navigation or switch action begins; cleared in onResume, on caution-dialog
     * dismiss, on switch-off and after the unsupported-GPS dialog.
     */
    public boolean isNext = false;

    @Override
    protected void onCreate(Bundle bundle) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreate:");
        super.onCreate(bundle);

        setContentView(R.layout.activity_find_me);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.xml.custom_actionbar);
        TextView title = findViewById(R.id.tvTitle);
        title.setText(R.string.id_00605);
        actionBar.setDisplayHomeAsUpEnabled(true);

        dataStore = new DataStore(this);
        deviceManager = DeviceManager.getInstance();

        buttonInfo = findViewById(R.id.buttonFindMeInfo);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isNext) return;
                isNext = true;

                Intent intent = new Intent(FindMeActivity.this, AboutFindMeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityAssumedAsync(intent, FindMeActivity.this);
            }
        });

        findDeviceList = findViewById(R.id.find_device_list);
        switchFindMe = findViewById(R.id.switch_find_device);

        IntentFilter filter = new IntentFilter();
        // Same action string that gpsReceiver checks, so only GPS-update broadcasts reach it.
        filter.addAction("audioconnect.manager.GPSManager.GPS_UPDATE_LORVEVEL_ACTION");
        this.registerReceiver(gpsReceiver, filter);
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

        //Set find device switch
        switchFindMe.setChecked(dataStore.isSerachEnabled());
        isNext = false;
        if(switchFindMe.isChecked()){
            findDeviceList.setVisibility(View.VISIBLE);
        }else{
            findDeviceList.setVisibility(View.INVISIBLE);
        }
        // A new listener is installed on every resume, replacing the previous one.
        switchFindMe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if(isNext) return;
                // While the caution dialog is open, isNext stays true until it is dismissed, so
                // further flips are ignored until then.
                isNext = true;

                //Caution alert
                if (PermissionManager.isDeviceGpsSupport) {
                    dataStore.setSerachEnabled(checked);
                    if (checked) {
                        findDeviceList.setVisibility(View.VISIBLE);
                        new AlertDialog.Builder(FindMeActivity.this, R.style.AlertDialogStyle)
                                .setMessage(R.string.label_find_caution)
                                .setCancelable(false)
                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialogInterface) {
                                        isNext = false;
                                    }
                                })
                                .setPositiveButton(R.string.button_ok, null)
                                .show();
                        GPSManager.getInstance().startLocationUpdates();
                    } else {
                        findDeviceList.setVisibility(View.INVISIBLE);
                        isNext = false;
                        GPSManager.getInstance().stopLocationUpdate();
                    }
                }
                else{
                    // This programmatic uncheck calls the listener again, but isNext is still
                    // true, so that call returns at once. The flag is only cleared afterwards.
                    switchFindMe.setChecked(false);
                    PermissionManager.showUnSupportGpsDeviceDialog(FindMeActivity.this);
                    isNext = false;
                }
            }
        });

        //Set device list
        ArrayList<BluetoothDeviceInfo> devices = new ArrayList<>(DeviceManager.getInstance().getPairingBluetoothDevices());
        // Rebuilt on every resume, so pairings made while away appear. Only devices whose name
        // gives a non-null search technique are kept.
        mDataset = new ArrayList<>();
        for(BluetoothDeviceInfo info:devices){
            String deviceName = info.getBluetoothDevice().getName();
            if(Constants.getDeviceModelSearchTech(deviceName) != null){
                mDataset.add(info);
            }
        }

        // With no matching device, the RecyclerView is left untouched, mAdapter keeps its previous
        // value and the label is hidden.
        if(mDataset.size() != 0){
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,DividerItemDecoration.VERTICAL);
            dividerItemDecoration.setDrawable(this.getDrawable(R.drawable.list_devide_line));

            mAdapter = new FindDeviceAdapter(mDataset, FindMeActivity.this);
            mRecyclerView = findViewById(R.id.rFindView);
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.setLayoutManager(mLayoutManager);
            mRecyclerView.setAdapter(mAdapter);
            // onResume runs on every return, so this check keeps the divider from being added
            // again each time.
            if (mRecyclerView.getItemDecorationCount() == 0) {
                mRecyclerView.addItemDecoration(dividerItemDecoration);
            }
            mAdapter.notifyDataSetChanged();
            findViewById(R.id.find_device_label).setVisibility(View.VISIBLE);
        }
        else{
            findViewById(R.id.find_device_label).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onPause:");
        if(mAdapter != null) {
            // Closes any dialog the adapter has open before the activity leaves the foreground.
            mAdapter.closeAlertDialog();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStop:");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onDestroy:");
        super.onDestroy();
        // Pairs with the registration in onCreate.
        this.unregisterReceiver(gpsReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean retVal;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                retVal = true;
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }
        return retVal;
    }

    BroadcastReceiver gpsReceiver  = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("audioconnect.manager.GPSManager.GPS_UPDATE_LORVEVEL_ACTION".equals(intent.getAction())){
                // mAdapter is null until a resume finds at least one matching device, so early
                // broadcasts are ignored.
                if(mAdapter != null) {
                    mAdapter.updateDeviceList();
                }
            }
        }
    };
}
