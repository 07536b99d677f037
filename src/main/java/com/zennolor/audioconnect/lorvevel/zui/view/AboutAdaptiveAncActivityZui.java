/*
 * Shows an explanatory screen about adaptive noise cancelling. onCreate styles the action bar with
 * a custom title view, then fills the body text from string resources. It adds a model-specific
 * paragraph only when the connected device maps to one particular model type. The home button is
 * routed to the back dispatcher, so going up behaves like pressing back.
 */
package com.zennolor.audioconnect.lorvevel.zui.view;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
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

public class AboutAdaptiveAncActivityZui extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreate:");

        setContentView(R.layout.activity_about_adaptive_anc_zui);

        final ActionBar actionBar = getSupportActionBar();
        // Showing only the custom view drops the default title, which is why the title text is set
        // on tvTitle below.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.xml.custom_actionbar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setElevation(0);
        actionBar.setBackgroundDrawable(new ColorDrawable(
                ContextCompat.getColor(this, R.color.ZuiBackground)));

        TextView textView = findViewById(R.id.tvTitle);
        textView.setText(R.string.id_02929);
        textView.setTextSize(17);
        // Uniform auto-sizing lets the title text scale to fit its bounds.
        textView.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        textView.setTextColor(ContextCompat.getColor(this, R.color.ZuiTitleTextColor));

        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        TextView adaptiveAncOnTextView = findViewById(R.id.adaptive_anc_on);

        // Every model shows this base text: two resource lines joined by a newline.
        String adaptiveAncOnNeckbandText = getString(R.string.id_02902)
                + '\n'
                + getString(R.string.id_02903);
        // Each link from deviceMmi down to the model value is null-checked. With no connected
        // device or an unknown model, the extra paragraph is skipped and only the base text
        // appears.
        if ((deviceMmi != null) && (deviceMmi.getModelId() != null)) {
            DeviceMmiConstants modelId = deviceMmi.getModelId().getValue();
            if ((modelId != null) && (Constants.ModelType.EAH_A1000 == Constants.getModelType(modelId))) {
                // For the matching model type, a blank line separates the base text from two
                // further lines, giving four lines of content in all.
                adaptiveAncOnNeckbandText += "\n\n"
                        + getString(R.string.id_03188)
                        + '\n'
                        + getString(R.string.id_03189);
            }
        }
        adaptiveAncOnTextView.setText(adaptiveAncOnNeckbandText);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_space, menu);
        // Returning true makes the menu_space items appear in the action bar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName()
                + " onOptionsItemSelected:");

        boolean result;
        if (item.getItemId() == android.R.id.home) {
            // Dispatching back rather than calling finish lets any registered back callbacks run
            // first.
            getOnBackPressedDispatcher().onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
