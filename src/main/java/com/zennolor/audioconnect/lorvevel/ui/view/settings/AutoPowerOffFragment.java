/*
 * Shows a device's auto power-off setting and lets the user choose either off or on with a 5, 10,
 * 30 or 60 minute timeout. onCreateView only inflates the layout, and onResume does the real work.
 * It sets up the action bar, checks the location permission, looks up the views and, when a device
 * address is selected, gets that device's DeviceMmi. It then observes the DeviceMmi's AutoPowerOff
 * value to check the matching radio button, and each button's click sends the chosen mode and
 * minutes back through setAutoPwrOff. onPause removes the observer, so each resume registers
 * exactly one.
 */
package com.zennolor.audioconnect.lorvevel.ui.view.settings;

import androidx.lifecycle.Observer;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.AutoPowerOff;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.util.MyLogger;

public class AutoPowerOffFragment extends Fragment {

    private TextView textViewAutoPowerOffDescription1;
    private TextView textViewAutoPowerOffDescription2;

    private RadioGroup radioGroupTimeout;
    private RadioButton radioButtonMode1;
    private RadioButton radioButtonTimeout5;
    private RadioButton radioButtonTimeout10;
    private RadioButton radioButtonTimeout30;
    private RadioButton radioButtonTimeout60;

    /**
     * Set only in onResume, after both the permission check and the selected-address check pass;
     * until then it is null.
     */
    private DeviceMmi deviceMmi;

    /**
     * Takes no arguments, so the fragment has nothing to restore beyond what onResume reads from
     * the managers.
     */
    public static Fragment getInstance(){
        return new AutoPowerOffFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView:");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_auto_power_off, container, false);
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

        // The host must be an AppCompatActivity, or this cast throws a ClassCastException.
        AppCompatActivity activity = (AppCompatActivity) getActivity();

        final ActionBar actionBar = activity.getSupportActionBar();
        //noinspection ConstantConditions
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.xml.custom_actionbar);
        // The title view is searched from the activity rather than the fragment view because it
        // belongs to the custom action bar view set just above.
        TextView textViewTitle = activity.findViewById(R.id.tvTitle);
        textViewTitle.setText(R.string.title_auto_power_off);
        textViewTitle.setTextSize(18);
        // Converts 4dp to pixels with the display density; for example, a density of 2.0 gives an
        // elevation of 8 pixels.
        actionBar.setElevation(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getContext().getResources().getDisplayMetrics()));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // Without location permission, control goes to PermissionManager and returns before any
        // views are bound or any observer or listener is registered.
        if(!PermissionManager.getInstance().isLocationPermission()){
            PermissionManager.getInstance().forcedBackToCheckPermissionByLocation(activity);
            return;
        }

        // The views are looked up through the activity, which finds them once the fragment's
        // inflated layout is attached to the activity's hierarchy at resume time.
        radioButtonMode1 = activity.findViewById(com.zennolor.audioconnect.R.id.radioButtonAutoPowerOffMode1);
        radioButtonTimeout5 = activity.findViewById(com.zennolor.audioconnect.R.id.radioButtonAutoPowerOffTime5min);
        radioButtonTimeout10 = activity.findViewById(com.zennolor.audioconnect.R.id.radioButtonAutoPowerOffTime10min);
        radioButtonTimeout30 = activity.findViewById(com.zennolor.audioconnect.R.id.radioButtonAutoPowerOffTime30min);
        radioButtonTimeout60 = activity.findViewById(com.zennolor.audioconnect.R.id.radioButtonAutoPowerOffTime60min);
        radioGroupTimeout = activity.findViewById(com.zennolor.audioconnect.R.id.radioGroupAutoPowerOffMode);
        textViewAutoPowerOffDescription1 = (TextView) activity.findViewById(R.id.textViewAutoPowerOffDescription1);
        textViewAutoPowerOffDescription2 = (TextView) activity.findViewById(R.id.textViewAutoPowerOffDescription2);
        // An empty address means no device is selected. The views are bound, but no observer or
        // click listener is attached, so the buttons keep their layout state.
        if(DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress().equals("")){
            return;
        }

        String summaryJa = getString(R.string.auto_power_off_mode1_summary);
        String summaryEn = getString(R.string.auto_power_off_mode1_summary_en);
        // The mode 1 button shows both summary strings, joined on two lines.
        String summary = summaryJa + "\n" + summaryEn;
        radioButtonMode1.setText(summary);

        deviceMmi = DeviceManager.getInstance().getDeviceMmi(DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress());
        // OVH headphones get the plain first description only. Every other type gets the TWS
        // description, plus text for the second description view.
        if(Constants.HeadPhoneType.OVH.equals(deviceMmi.getHeadPhoneType())) {
            textViewAutoPowerOffDescription1.setText(getString(R.string.auto_power_off_mode_description1));
        } else {
            textViewAutoPowerOffDescription1.setText(getString(R.string.auto_power_off_mode_description1_tws));
            textViewAutoPowerOffDescription2.setText(R.string.id_00638);
        }
        // The fragment is the lifecycle owner. If the LiveData already holds a value, it is
        // delivered as soon as the observer is active, so the buttons show the device state right
        // away.
        deviceMmi.getAutoPwroff().observe(AutoPowerOffFragment.this, new Observer<AutoPowerOff>() {
            @Override
            public void onChanged(AutoPowerOff autoPowerOff) {
                // Mode OFF checks the mode 1 button whatever the minutes are. Mode ON picks a
                // button by minutes; for example, ON with 30 minutes checks the 30-minute button.
                // An unknown mode or minute value clears the group's selection.
                switch (autoPowerOff.getNowMode()){
                    case AUTO_PWR_OFF_MODE_OFF:
                        radioButtonMode1.setChecked(true);
                        break;
                    case AUTO_PWR_OFF_MODE_ON:
                        switch(autoPowerOff.getMinutes()){
                            case AUTO_PWR_OFF_5MiNUTES:
                                radioButtonTimeout5.setChecked(true);
                                break;
                            case AUTO_PWR_OFF_10MiNUTES:
                                radioButtonTimeout10.setChecked(true);
                                break;
                            case AUTO_PWR_OFF_30MiNUTES:
                                radioButtonTimeout30.setChecked(true);
                                break;
                            case AUTO_PWR_OFF_60MiNUTES:
                                radioButtonTimeout60.setChecked(true);
                                break;
                            default:
                                radioGroupTimeout.clearCheck();
                                break;
                        }
                        break;
                    default:
                        radioGroupTimeout.clearCheck();
                        break;
                }
            }
        });

        // Clicking a button checks it at once. The observer then brings the selection back in line
        // with whatever AutoPowerOff value deviceMmi publishes afterwards.
        radioButtonMode1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turning the feature off still passes a minutes argument, fixed here at the
                // 5-minute constant.
                deviceMmi.setAutoPwrOff(DeviceMmiConstants.AUTO_PWR_OFF_MODE_OFF
                        , DeviceMmiConstants.AUTO_PWR_OFF_5MiNUTES);
            }
        });

        // Each timeout button sends mode ON together with its own minute constant. Calling
        // setOnClickListener again on a later resume replaces the earlier listener rather than
        // adding another.
        radioButtonTimeout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deviceMmi.setAutoPwrOff(DeviceMmiConstants.AUTO_PWR_OFF_MODE_ON
                        , DeviceMmiConstants.AUTO_PWR_OFF_5MiNUTES);
            }
        });

        radioButtonTimeout10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deviceMmi.setAutoPwrOff(DeviceMmiConstants.AUTO_PWR_OFF_MODE_ON
                        , DeviceMmiConstants.AUTO_PWR_OFF_10MiNUTES);
            }
        });

        radioButtonTimeout30.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deviceMmi.setAutoPwrOff(DeviceMmiConstants.AUTO_PWR_OFF_MODE_ON
                        , DeviceMmiConstants.AUTO_PWR_OFF_30MiNUTES);
            }
        });

        radioButtonTimeout60.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deviceMmi.setAutoPwrOff(DeviceMmiConstants.AUTO_PWR_OFF_MODE_ON
                        , DeviceMmiConstants.AUTO_PWR_OFF_60MiNUTES);
            }
        });
    }

    @Override
    public void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onPause:");
        // Guards the path where onResume returned early and deviceMmi was never set.
        if (deviceMmi != null) {
            // Removing all of this fragment's observers balances the observe call made on every
            // resume; without it, each pause and resume cycle would add another observer.
            deviceMmi.getAutoPwroff().removeObservers(AutoPowerOffFragment.this);
        }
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
}
