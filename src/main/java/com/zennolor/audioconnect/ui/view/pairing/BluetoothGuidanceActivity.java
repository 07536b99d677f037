/*
 * Shows a pairing guidance screen for the device model passed in the launching Intent under the
 * "MODEL" extra, and offers an underlined link that opens that model's web manual. onCreate sets
 * up the custom action bar, finds the views and reads the model. onResume calls refreshView, which
 * rebuilds the link text, the guidance text and image, and the caution text each time the screen
 * returns. A tap on the link goes through onClick to gotoWebManualLink, which asks
 * getWebManualLink for a URL chosen by model and by Constants.isJapan. If no app can open the
 * link, a dialog is shown instead, and onDestroy dismisses it.
 */
package com.zennolor.audioconnect.ui.view.pairing;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * Bluetooth Guidance Screen
 *
 */
public class BluetoothGuidanceActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These views are looked up once in onCreate and filled by refreshView; textLink is also the
     * only click target handled in onClick.
     */
    private TextView textGuidance;
    private TextView textLink;
    private ImageView imageGuidance;

    /**
     * Set only when starting the browser fails, and kept so onDestroy can dismiss a dialog that is
     * still showing.
     */
    private AlertDialog noBrowserDialog = null;
    /**
     * Read from the "MODEL" extra in onCreate and stays null when the extra is missing;
     * refreshView then leaves the guidance text and image unchanged, and onClick never opens the
     * manual.
     */
    private Constants.DeviceModel selectedDeviceModel = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreate:");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bluetooth_guidance);

        // Action Bar Setting
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        // setDisplayOptions replaces every display flag, so only the custom view is shown and the
        // default title is hidden; the title comes from tvTitle in the custom layout instead.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.xml.custom_actionbar);
        // This turns the up arrow back on after setDisplayOptions cleared it; a tap on the arrow
        // arrives in onOptionsItemSelected as android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setElevation(0);
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ZuiBackground)));
        // tvTitle belongs to the custom action bar view, so it can only be found after
        // setCustomView has inflated that view.
        TextView tv = findViewById(R.id.tvTitle);
        tv.setText(R.string.title_pairing_guidance);
        tv.setTextColor(ContextCompat.getColor(this, R.color.zui_letter_color_45));

        // Find Views
        textGuidance = findViewById(R.id.textGuidance);
        textLink = findViewById(R.id.textLink);
        imageGuidance = findViewById(R.id.imageGuidance);

        // Listener
        textLink.setOnClickListener(this);

        // get selected Product
        selectedDeviceModel = (Constants.DeviceModel) getIntent().getSerializableExtra("MODEL");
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
        // refreshView runs here rather than in onCreate, so it runs on every return to the screen
        // and always after selectedDeviceModel has been read.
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

        // Dismiss a no-browser dialog that is still showing so it does not outlive the activity,
        // then drop the reference.
        if (noBrowserDialog != null) {
            noBrowserDialog.dismiss();
            noBrowserDialog = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onOptionsItemSelected:");

        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow is sent through the back dispatcher, so it acts the same as a
                // system back press.
                getOnBackPressedDispatcher().onBackPressed();

                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Ignore touches while handling the click
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        // Open Web Manual View
        if (v.getId() == R.id.textLink && selectedDeviceModel != null) {
            // The manual opens only from the link and only when a model is known, because
            // getWebManualLink switches on selectedDeviceModel and a switch on a null enum throws
            // NullPointerException.
            gotoWebManualLink();
        }

        // The flag set at the start of onClick is cleared on both paths, whether or not the manual
        // was opened.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * Refresh View.
     */
    private void refreshView() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " refreshView.");

        String stringWeb = getString(R.string.select_device_select_goto_web_manual);
        SpannableString content = new SpannableString(stringWeb);
        // The whole string is underlined, from index 0 to its length, so it reads as a link; it is
        // rebuilt from the string resource on each refresh.
        content.setSpan(new UnderlineSpan(), 0, stringWeb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        textLink.setText(content);

        // Without a model, the guidance text and image keep whatever the layout defines.
        if (selectedDeviceModel != null) {
            // The model id is mapped to a model type and then to a spec list; that list's
            // peripheral name is placed in the middle of the guidance text.
            Constants.SpecList specList = Constants.getSpecList(Constants.getModelType(selectedDeviceModel.getModelId()));
            StringBuilder contentStr = new StringBuilder();

            // The text is assembled as: the first string and a newline, two strings joined
            // directly, the peripheral name and a newline, then the closing string. The image is
            // the same common drawable for every model.
            contentStr.append(getString(R.string.id_02868_a)).append("\n");
            contentStr.append(getString(R.string.id_03011)).append(getString(R.string.id_02014));
            imageGuidance.setImageResource(R.drawable.bluetooth_android_common);
            contentStr.append(specList.getPeripheralName()).append("\n");
            contentStr.append(getString(R.string.id_02644));
            textGuidance.setText(contentStr);
        }

        // The caution text is two string resources joined with no separator, and it is set whether
        // or not a model is known.
        String contentCaution = getString(R.string.id_00988);
        String caution = getString(R.string.text_bluetooth_caution);
        TextView textCaution = findViewById(R.id.textCaution);
        textCaution.setText(contentCaution + caution);
    }

    /**
     * Open Web Manual View
     */
    private void gotoWebManualLink() {
        String url = getWebManualLink();
        // Uri.parse wraps whatever URL string the manual resource holds; ACTION_VIEW leaves the
        // choice of app to the system.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            // When no installed app handles the link, startActivity throws
            // ActivityNotFoundException and a dialog with a single OK button is shown instead.
            // Setting it as not cancelable means back and outside taps do not close it.
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no browser error
            noBrowserDialog = new AlertDialog.Builder(this, R.style.AlertDialogStyle)
                    .setMessage(R.string.text_no_browser)
                    .setPositiveButton(R.string.button_ok, (dialog, which) -> dialog.dismiss())
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * Get Link of Web Manual
     *
     * @return Web Manual URL
     */
    private String getWebManualLink() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getWebManualLink.");
        // The regional check is made once and used by every case below.
        boolean isJapan = Constants.isJapan(this);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getWebManualLink: isJapan was " + isJapan);
        DeviceMmiConstants targetModel;
        // Each listed model uses its own id when isJapan is true and a separate id constant
        // otherwise; for example, EAH_AZ80 outside Japan resolves to MODEL_NAME_EAH_AZ80E. The
        // EAH_A800E case and the default use the model's own id in every region.
        switch (this.selectedDeviceModel) {

            case EAH_AZ100:
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getWebManualLink selectedDeviceModel : EAH_AZ100");
                targetModel = isJapan ? this.selectedDeviceModel.getModelId() : DeviceMmiConstants.MODEL_NAME_EAH_AZ100E;
                break;

            case EAH_AZ80:
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getWebManualLink selectedDeviceModel : EAH_AZ80");
                targetModel = isJapan ? this.selectedDeviceModel.getModelId() : DeviceMmiConstants.MODEL_NAME_EAH_AZ80E;
                break;

            case EAH_AZ70W:
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getWebManualLink selectedDeviceModel : EAH_AZ70W");
                targetModel = isJapan ? this.selectedDeviceModel.getModelId() : DeviceMmiConstants.MODEL_NAME_EAH_AZ70WE;
                break;

            case EAH_AZ60M2:
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getWebManualLink selectedDeviceModel : EAH_AZ60M2");
                targetModel = isJapan ? this.selectedDeviceModel.getModelId() : DeviceMmiConstants.MODEL_NAME_EAH_AZ60M2E;
                break;

            case EAH_AZ60:
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getWebManualLink selectedDeviceModel : EAH_AZ60");
                targetModel = isJapan ? this.selectedDeviceModel.getModelId() : DeviceMmiConstants.MODEL_NAME_EAH_AZ60E;
                break;

            case EAH_AZ40M2:
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getWebManualLink selectedDeviceModel : EAH_AZ40M2");
                targetModel = isJapan ? this.selectedDeviceModel.getModelId() : DeviceMmiConstants.MODEL_NAME_EAH_AZ40M2E;
                break;

            case EAH_AZ40:
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getWebManualLink selectedDeviceModel : EAH_AZ40");
                targetModel = isJapan ? this.selectedDeviceModel.getModelId() : DeviceMmiConstants.MODEL_NAME_EAH_AZ40E;
                break;

            case EAH_A1000:
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getWebManualLink selectedDeviceModel : EAH_A1000");
                targetModel = isJapan ? this.selectedDeviceModel.getModelId() : DeviceMmiConstants.MODEL_NAME_EAH_A1000E;
                break;

            case EAH_A800E:
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getWebManualLink selectedDeviceModel : EAH_A800");
                targetModel = this.selectedDeviceModel.getModelId();
                break;

            default:
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getWebManualLink selectedDeviceModel : Unexpected model");
                // A model with no case falls back to its own id, so a new model needs a case here
                // only if it has a separate regional manual id.
                targetModel = this.selectedDeviceModel.getModelId();
                break;
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getWebManualLink selectedDeviceModel : modelId was " + targetModel);
        // Constants.getManualID maps the chosen id to a string resource ID, and getString turns
        // that into the URL returned to gotoWebManualLink.
        String strManualLink = getString(Constants.getManualID(targetModel));
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getWebManualLink selectedDeviceModel : return was " + strManualLink);

        return strManualLink;
    }
}
