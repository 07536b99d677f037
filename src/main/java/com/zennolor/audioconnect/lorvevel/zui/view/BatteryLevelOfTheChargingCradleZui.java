/*
 * Shows a guidance illustration for the charging case battery level, picking the image that
 * matches the connected model. The screen closes when the OK button is tapped or up is pressed.
 * initView is called once from onCreate after the layout is set; it styles the action bar, reads
 * the device snapshot into deviceMmi and wires the button to this activity's onClick. The other
 * lifecycle overrides only log and defer to the superclass.
 */
package com.zennolor.audioconnect.lorvevel.zui.view;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.MyLogger;

public class BatteryLevelOfTheChargingCradleZui extends BaseActivity
        implements View.OnClickListener {

    /**
     * Set in initView and null when no device is known; within this class it is only used inside
     * initView.
     */
    DeviceMmi deviceMmi;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreate:");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_battery_level_of_the_charging_cradle);
        // Must follow setContentView, since initView looks up views from that layout.
        initView();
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

    @Override
    public void onClick(View v) {
        // Only the OK button is handled; clicks from any other view are ignored.
        if (v.getId() == R.id.cradleButtonOk){
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items other than home return false without consulting the superclass, so this activity
        // never consumes them.
        boolean ret = false;
        if (item.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
            ret = true;
        }
        return ret;
    }

    private void initView() {
        ImageView imageGuidance = findViewById(R.id.imageGuidance);
        Button buttonOk = findViewById(R.id.cradleButtonOk);
        ActionBar actionBar = getSupportActionBar();
        // Styling and the title are applied only when the activity has an action bar; without one
        // the screen still works but shows no title.
        if (actionBar != null)
        {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.xml.custom_actionbar);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setBackgroundDrawable(new ColorDrawable((ContextCompat.getColor(this,R.color.ZuiBackground))));
            actionBar.setElevation(0);

            TextView textView = (TextView) findViewById(R.id.tvTitle);
            textView.setText(R.string.id_02802);
            textView.setTextColor(ContextCompat.getColor(this,R.color.ZuiTitleTextColor));

        }
        deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        // Each link down to the model value is checked, so with no device or an unknown model the
        // layout's default image remains.
        if (deviceMmi != null && deviceMmi.getModelId() != null && deviceMmi.getModelId().getValue() != null) {
            Constants.ModelType modelType = Constants.getModelType(deviceMmi.getModelId().getValue());
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "modelType = " + modelType);
            // The drawable name is the fixed prefix plus the model's getAddName7 suffix, so suffix
            // s looks up ill_case_battery_s. A returned id of 0 is treated as no such drawable and
            // leaves the default image.
            int drawableId = Constants.getDrawableResId("ill_case_battery_" + Constants.getSpecList(modelType).getAddName7());
            if (drawableId != 0) {
                imageGuidance.setImageResource(drawableId);
            }
        }
        buttonOk.setOnClickListener(this);
    }
}
