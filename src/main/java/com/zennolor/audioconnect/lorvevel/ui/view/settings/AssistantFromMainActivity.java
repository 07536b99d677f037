/*
 * Hosts a settings screen that shows AssistantFragmentZui in a fragment container, but only when
 * the intent extra holds the Alexa assistant value. Fragments are shown through a back-stack
 * transaction that the isShowing flag guards, and each resume resets that flag. The system back
 * key and the action-bar up arrow both go through one dispatcher callback. That callback pops the
 * back stack until one entry remains and finishes the activity after that. setActionbar puts a
 * given title string into a custom action-bar layout.
 */
package com.zennolor.audioconnect.lorvevel.ui.view.settings;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.zui.view.settings.AssistantFragmentZui;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.MyLogger;

public class AssistantFromMainActivity extends BaseActivity {

    /**
     * Set true when gotoNextFragment commits a transaction. While it is true, later calls return
     * false and do not touch the fragment manager. onCreate runs before onResume, so the flag set
     * by the first fragment is cleared when the activity first resumes.
     */
    private boolean isShowing = false;

    public static final String SETTING_ASSISTANT = "SETTING_ASSISTANT";

    /**
     * Activity起動時初回のみ呼び出し
     * @param savedInstanceState If the activity is being re-initialized after
     *     previously being shut down then this Bundle contains the data it most
     *     recently supplied in {@link #onSaveInstanceState}.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        
        MyLogger.getInstance().debugLog(
                MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + " onCreate:");
        super.onCreate(savedInstanceState);
        // This is null when the extra is missing. The equals check below is called on the
        // constant, so a null value just shows no fragment.
        DeviceMmiConstants assistant = (DeviceMmiConstants) getIntent()
                .getSerializableExtra(SETTING_ASSISTANT);
        setContentView(R.layout.activity_preference_base_zui);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

         // On recreation the fragment manager restores the earlier fragments and back stack by
         // itself. The fragment is therefore added only on a fresh start, and any assistant other
         // than Alexa leaves the container empty.
         if (savedInstanceState == null
                 && DeviceMmiConstants.ASSISTANT_AMAZON_ALEXA.equals(assistant)) {
             gotoNextFragment(AssistantFragmentZui.getInstance());
        }

        setOnBackPressedCallBack();
    }

    @Override
    public void onStart() {
        
        MyLogger.getInstance().debugLog(
                MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + " onStart:");
        super.onStart();
    }

    @Override
    public void onResume() {
        
        MyLogger.getInstance().debugLog(
                MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + " onResume:");
        super.onResume();
        isShowing = false;
    }

    @Override
    public void onPause() {
        
        MyLogger.getInstance().debugLog(
                MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + " onPause:");
        super.onPause();
    }

    @Override
    public void onStop() {
        
        MyLogger.getInstance().debugLog(
                MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + " onStop:");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        
        MyLogger.getInstance().debugLog(
                MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + " onDestroy:");
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {

        getMenuInflater().inflate(R.menu.menu_space, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull final MenuItem item) {

        boolean ret;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Sends the up arrow through the same dispatcher as the system back key, so the
                // callback registered in setOnBackPressedCallBack decides whether to pop or
                // finish.
                getOnBackPressedDispatcher().onBackPressed();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }

    private boolean gotoNextFragment(Fragment fragment) {

        if (isShowing) {
            // すでにPreferenceFragmentが表示されている場合は処理を行わない
            return false;
        }

        isShowing = true;

        MyLogger.getInstance().debugLog(
                MyLogger.ERRLEVEL_DEBUG,
                "gotoNextFragment: " + fragment);
        MyLogger.getInstance().debugLog(
                MyLogger.ERRLEVEL_DEBUG,
                "gotoNextFragment: " + isShowing);

        // The four fades cover enter, exit, and the pair used when this entry is popped. Because
        // the transaction goes on the back stack, the first fragment already makes the entry count
        // 1.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(
                        android.R.animator.fade_in,
                        android.R.animator.fade_out,
                        android.R.animator.fade_in,
                        android.R.animator.fade_out)
                .addToBackStack(null)
                .replace(R.id.fragment_settings_container, fragment).commit();

        return true;
    }
    
    /**
     * Set Title and Upper Left Back Button.
     * @param titleId Title string id （R.string.***）
     */
    public void setActionbar(int titleId) {

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            // Setting the display options to a single flag clears all the others, including
            // home-as-up, which is why the up arrow is enabled again below.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
                actionBar.setCustomView(R.xml.custom_actionbar);
            // findViewById searches the whole window, which now includes the custom view, so
            // tvTitle must exist in that layout or setText throws a NullPointerException.
            TextView title = findViewById(R.id.tvTitle);
            title.setText(titleId);
            title.setTextColor(ContextCompat.getColor(this, R.color.ZuiTitleTextColor));
            title.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
            actionBar.setElevation(0);

            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);

            actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ZuiBackground)));
        }
    }

    private void setOnBackPressedCallBack() {

        MyLogger.getInstance().debugLog(
                MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + " setOnBackPressedCallBack:");

        // Registering with this activity as lifecycle owner keeps the callback active only while
        // the activity is started and removes it on destroy. Because it is enabled, it replaces
        // the default back handling.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {

                MyLogger.getInstance().debugLog(
                        MyLogger.ERRLEVEL_DEBUG,
                        "AssistantFromMainActivity handleOnBackPressed:");

                // Example: with only AssistantFragmentZui on the stack the count is 1, so back
                // finishes the activity instead of popping to an empty container. With two entries
                // it pops back to the first.
                if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
                    finish();
                } else {
                    getSupportFragmentManager().popBackStack();
                }
            }
        });
    }

}
