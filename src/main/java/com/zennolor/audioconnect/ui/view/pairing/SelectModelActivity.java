/*
 * Lists the selectable headphone models in a RecyclerView and forwards the user's choice to the
 * next pairing screen. onCreate reads the "FROM_SELECT" flag and sets up the action bar. Each
 * onResume calls refreshView, which builds a fresh list through createData and addSelectModelData
 * and attaches a new SelectModelAdapter. The adapter calls back into onModelSelected, which
 * chooses between PairingGuidanceActivity and SelectPairingTypeActivity and passes on the model
 * and the same flag.
 */
package com.zennolor.audioconnect.ui.view.pairing;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.MyLogger;

import java.util.ArrayList;

/**
 * Model Select Screen
 *
 */
public class SelectModelActivity extends BaseActivity implements SelectModelAdapter.Listener {

    /**
     * Created once in onCreate and reused by every refreshView call on the same RecyclerView.
     */
    private LinearLayoutManager mLayoutManager = null;

    /**
     * True when the launching Intent set FROM_SELECT. It controls the up arrow and is passed on
     * unchanged to the next screen.
     */
    private boolean fromSelect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreate:");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_model);

        mLayoutManager = new LinearLayoutManager(this);

        // Get parameter
        Intent intent = getIntent();
        fromSelect = intent.getBooleanExtra("FROM_SELECT", false);

        // Action Bar Setting
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.xml.custom_actionbar);
        // The up arrow appears only when fromSelect is true, so without the flag the action bar
        // offers no up navigation.
        actionBar.setDisplayHomeAsUpEnabled(fromSelect);
        actionBar.setElevation(0);
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ZuiBackground)));
        TextView tv = findViewById(R.id.tvTitle);
        tv.setText(R.string.title_model_selection_technics);
        tv.setTextColor(ContextCompat.getColor(this, R.color.ZuiTitleTextColor));
        // Uniform auto-sizing lets a long title shrink to fit the custom action bar.
        tv.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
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
        // The list is rebuilt on each resume, so the regional check in createData is made again
        // whenever the screen returns.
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

    /**
     * Refresh View.
     */
    private void refreshView() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "refreshView.");

        // Create Data for Adapter
        ArrayList<SelectModelAdapterData> list = createData();

        // Create Adapter
        SelectModelAdapter adapter = new SelectModelAdapter(list, this);

        // Reflect to View
        RecyclerView rView = findViewById(R.id.rView);
        // Each refresh creates a new adapter with a new list. setHasFixedSize tells RecyclerView
        // that changes to its items do not change its own size.
        rView.setHasFixedSize(true);
        rView.setLayoutManager(mLayoutManager);
        rView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Create Data for adapter.
     */
    private ArrayList<SelectModelAdapterData> createData() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "createData.");
        ArrayList<SelectModelAdapterData> list = new ArrayList<>();

        // Rows appear in the order of these calls. There are nine rows normally and eight when
        // Constants.isJapan is true, because EAH_A800E is added only outside Japan.
        addSelectModelData(list, Constants.DeviceModel.EAH_A1000);
        addSelectModelData(list, Constants.DeviceModel.EAH_AZ100);
        addSelectModelData(list, Constants.DeviceModel.EAH_AZ80);
        addSelectModelData(list, Constants.DeviceModel.EAH_AZ60M2);
        addSelectModelData(list, Constants.DeviceModel.EAH_AZ40M2);

        if (!Constants.isJapan(this))
            addSelectModelData(list, Constants.DeviceModel.EAH_A800E);

        addSelectModelData(list, Constants.DeviceModel.EAH_AZ60);
        addSelectModelData(list, Constants.DeviceModel.EAH_AZ40);
        addSelectModelData(list, Constants.DeviceModel.EAH_AZ70W);

        return list;
    }

    /**
     * Builds one row for the model: the headphone type comes from Constants, and the icon and name
     * resource IDs come from the two helpers below.
     */
    private void addSelectModelData(ArrayList<SelectModelAdapterData> list, Constants.DeviceModel model) {
        // Add Data
        list.add(new SelectModelAdapterData(
                model,
                Constants.getHeadPhoneType(model),
                getSelectModelDrawableResId(model),
                getSelectModelNameResId(model)
        ));
    }

    /**
     * Get product image ID to be displayed on selection screen.
     *
     * @param model       Model Constants
     * @return Resource Icon ID
     */
    private int getSelectModelDrawableResId(Constants.DeviceModel model) {
        // The drawable is looked up by name. The name is "top_select_" plus the spec list's add
        // name, so an add name of "x" gives the resource name "top_select_x".
        String resId = "top_select_" + Constants.getSpecList(Constants.getModelType(model.getModelId())).getAddName();
        return Constants.getDrawableResId(resId);
    }

    /**
     * Get product name string resource ID for selection screen.
     *
     * @param model       Model Constants
     * @return String resource Name ID
     */
    private int getSelectModelNameResId(Constants.DeviceModel model) {
        // This uses the same chain as the icon (model id to model type to spec list) and takes the
        // name resource ID directly from the spec list.
        return Constants.getSpecList(Constants.getModelType(model.getModelId())).getDeviceNameResId();
    }

    @Override
    public void onModelSelected(Constants.DeviceModel model, Constants.HeadPhoneType headPhoneType) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + "moveToNext");

        // create intent and parameter
        Intent intentToNext = new Intent(this, SelectPairingTypeActivity.class);

        // OVH headphone types, and any model whose name makes Constants.hasBinauralPairing return
        // true, go straight to PairingGuidanceActivity. Every other model keeps the default
        // target, SelectPairingTypeActivity.
        if (headPhoneType == Constants.HeadPhoneType.OVH) {
            intentToNext = new Intent(this, PairingGuidanceActivity.class);
        } else if (Constants.hasBinauralPairing(model.getModelName())) {
            intentToNext = new Intent(this, PairingGuidanceActivity.class);
        }

        // The model goes in as a Serializable under "MODEL", the same key
        // BluetoothGuidanceActivity reads, and the FROM_SELECT flag is passed on as received.
        intentToNext.putExtra("MODEL", model);
        intentToNext.putExtra("FROM_SELECT", fromSelect);
        // setFlags replaces any flags already on the intent with FLAG_ACTIVITY_NEW_TASK; the
        // launch itself goes through startActivityAssumedAsync from BaseActivity.
        intentToNext.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // start activity
        startActivityAssumedAsync(intentToNext, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean ret;
        switch (item.getItemId()) {
            // Home is consumed here and reported as handled; every other item is left to the
            // superclass.
            case android.R.id.home:
                getOnBackPressedDispatcher().onBackPressed();
                ret = true;
                break;

            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }
}
