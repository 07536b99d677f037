package com.zennolor.audioconnect.ui.view.pairing;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * Pairing type selection screen
 */
public class SelectPairingTypeActivity extends BaseActivity implements View.OnClickListener {
    // region variables
    private ImageView imageFirst = null;
    private ImageView imageSecond = null;

    /**
     * Model passed in the "MODEL" extra. It may be null, and it is forwarded unchanged to
     * PairingGuidanceActivity in moveToNext.
     */
    private Constants.DeviceModel selectedDeviceModel = null;
    /**
     * Not used on this screen. It is only passed through to the next screen as "FROM_SELECT".
     */
    private boolean fromSelect = false;
    // endregion variables

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreate:");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_pairing_type);

        // Get action bar
        ActionBar actionBar = getSupportActionBar();
        // Apply custom view
        actionBar.setDisplayOptions(androidx.appcompat.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.xml.custom_actionbar);
        // Set up the Up button.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setElevation(0);
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ZuiBackground)));
        // View for the title part
        TextView textViewTitle = findViewById(R.id.tvTitle);
        textViewTitle.setText(R.string.title_pairing_type_selection);
        textViewTitle.setTextColor(ContextCompat.getColor(this, R.color.ZuiTitleTextColor));

        // Button for first time pairing
        findViewById(R.id.buttonFirst).setOnClickListener(this);
        // Button for new device pairing
        findViewById(R.id.buttonSecond).setOnClickListener(this);

        imageFirst = findViewById(R.id.imageFirst);
        imageSecond = findViewById(R.id.imageSecond);

        // Fetch and save the passed model
        selectedDeviceModel = (Constants.DeviceModel) getIntent().getSerializableExtra("MODEL");
        // Defaults to false when the caller did not supply the extra.
        fromSelect = getIntent().getBooleanExtra("FROM_SELECT", false);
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

        // Images are re-applied every time the screen returns to the foreground, not only on first
        // creation.
        refreshView();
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
    public boolean onOptionsItemSelected(MenuItem item) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onOptionsItemSelected:");
        switch (item.getItemId()) {
            case android.R.id.home:
                // The Up arrow goes through the back dispatcher, so it behaves exactly like the
                // system back button.
                getOnBackPressedDispatcher().onBackPressed();
                break;
            default:
                break;
        }
        // Falls through to super even after handling the Up arrow, so the result comes from the
        // base class.
        return super.onOptionsItemSelected(item);
    }

    // region view.OnClickListener

    /**
     * Called when button is pressed.
     * @param   view    pressed button
     */
    @Override
    public void onClick(View view) {
        // Touches are ignored while the next screen is being launched, so a quick second tap
        // cannot start another transition. The flag is cleared after moveToNext returns, whichever
        // button was pressed.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        int id = view.getId();
        if (id == R.id.buttonFirst) {
            moveToNext(true);
        } else if (id == R.id.buttonSecond) {
            moveToNext(false);
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
    // endregion view.OnClickListener

    /**
     * Reflect the first time pairing and new device image on the screen.
     */
    private void refreshView() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "refreshView.");

        // Without a model the images defined in the layout stay as they are.
        if (null == selectedDeviceModel) {
            return;
        }

        switch (selectedDeviceModel) {
            case EAH_AZ70W:
                // The image to be applied changes depending on the model
                imageFirst.setImageResource(R.drawable.first_time_az70);
                imageSecond.setImageResource(R.drawable.new_device_android_az70);
                break;
            case EAH_AZ60:
                // The image to be applied changes depending on the model
                imageFirst.setImageResource(R.drawable.first_time_az60);
                imageSecond.setImageResource(R.drawable.new_device_android_az60);
                break;
            case EAH_AZ40:
                // The image to be applied changes depending on the model
                imageFirst.setImageResource(R.drawable.first_time_az40);
                imageSecond.setImageResource(R.drawable.new_device_android_az40);
                break;

            // Any model other than these three shows the AZ70 images.
            default:
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Unexpected model");
                // Fall back to the az70 images
                imageFirst.setImageResource(R.drawable.first_time_az70);
                imageSecond.setImageResource(R.drawable.new_device_android_az70);
                break;
        }
    }

    /**
     * Proceed to next screen after pairing type selection.
     * @param   isFirstInstancePairingSelected  Selected pairing type
     */
    private void moveToNext(boolean isFirstInstancePairingSelected) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + "moveToNext");
        // Forwarding destination instance
        Intent intent = new Intent(this, PairingGuidanceActivity.class);
        // Transfer the device model
        intent.putExtra("MODEL", selectedDeviceModel);
        // Select either first time or new device
        intent.putExtra("PAIRING_TYPE_IS_FIRST", isFirstInstancePairingSelected);
        // Carries the caller's origin flag forward unchanged.
        intent.putExtra("FROM_SELECT", fromSelect);
        // setFlags replaces all flags on this intent with FLAG_ACTIVITY_NEW_TASK alone.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityAssumedAsync(intent, this);
    }
}
