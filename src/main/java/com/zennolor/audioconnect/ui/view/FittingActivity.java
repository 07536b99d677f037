package com.zennolor.audioconnect.ui.view;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.ui.view.tutorial.RightFitFragment;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * Fitting guide of the older screens (initial setup bubble, device info): shows the tutorial's
 * right-fit page for the connected model. Up and Back close it.
 */
public class FittingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreate:");
        super.onCreate(savedInstanceState);

        ActionBar bar = getSupportActionBar();
        bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        bar.setCustomView(R.xml.custom_actionbar);
        bar.setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.pref_tutorial_right_fit_1);

        if (savedInstanceState == null) {
            RightFitFragment rightFitFragment = new RightFitFragment();
            DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
            // Without a DeviceMmi or model the page shows its default (unset model) guide.
            if (deviceMmi != null && deviceMmi.getModelId().getValue() != null) {
                rightFitFragment.setModelId(deviceMmi.getModelId().getValue());
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, rightFitFragment).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
