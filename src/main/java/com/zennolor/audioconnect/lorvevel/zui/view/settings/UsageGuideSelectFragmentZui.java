/*
 * Shows a usage guide menu in the settings container with tutorial, recommendation and
 * pairing-with-another-phone buttons, all served by one onClick that branches on view id.
 * onViewCreated attaches the listeners and hides the pairing entry for models that cannot pair
 * with another smartphone. It also resets the usage guide count in DataStore. The pairing button
 * shows a toast when the device is solo-connected and otherwise pushes
 * PairingWithOtherDeviceFragmentZui. The recommend button pushes UsageGuideRecommendFragmentZui,
 * and the tutorial button launches TutorialActivityZui. The toast is kept in a field so it can be
 * replaced and cancelled on destroy.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.MyLogger;
import com.zennolor.audioconnect.zui.view.tutorial.TutorialActivityZui;

import java.io.Serializable;
import java.util.Objects;

/**
 * Implementing the listener on the fragment lets a single onClick dispatch all three buttons by
 * id.
 */
public class UsageGuideSelectFragmentZui extends Fragment implements View.OnClickListener {

    private BaseActivity baseActivity;
    /**
     * Holds the current toast so that at most one is shown and onDestroy can cancel it.
     */
    private Toast soloConnectionToast;

    public static UsageGuideSelectFragmentZui newInstance() {
        return new UsageGuideSelectFragmentZui();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,this.getClass().getSimpleName() + " onCreate:");
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,this.getClass().getSimpleName() + " onCreateView:");
        return inflater.inflate(R.layout.fragment_usage_guide_select_zui, container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,this.getClass().getSimpleName() + " onViewCreated:");
        super.onViewCreated(view, savedInstanceState);

        // Cached for intents and for DataStore; the cast requires a BaseActivity host.
        baseActivity = (BaseActivity) getActivity();

        // 【ICONボタン】
        ImageButton buttonTurorial =  view.findViewById(R.id.buttonTurorial);
        ImageButton buttonRecommend =  view.findViewById(R.id.buttonRecommend);
        buttonTurorial.setOnClickListener(this);
        buttonRecommend.setOnClickListener(this);

        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        if (deviceMmi != null){
            // 他機器とペアリング可能な機体だった時
            if (Constants.hasPairingWithOtherSmartphone(deviceMmi.getModelId().getValue())) {
                Button ButtonPairingStart = view.findViewById(R.id.buttonPairingStart);
                ButtonPairingStart.setOnClickListener(this);

            }else{
                // Pairing with other smartphone ボタン非表示
                FrameLayout frameLayoutParingStart = view.findViewById(R.id.frameLayoutParingStart);
                frameLayoutParingStart.setVisibility(View.GONE);
            }
        }

        // Usage Guide回数リセット
        DataStore dataStore = new DataStore(baseActivity);
        // Runs on every view creation, including when the user comes back from a pushed screen and
        // the view is rebuilt.
        dataStore.setUsageGuideNumberOfUses(DataStore.USAGE_GUIDE);
    }

    @Override
    public void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,this.getClass().getSimpleName() + " onStart:");
        super.onStart();
    }

    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,this.getClass().getSimpleName() + " onResume:");
        super.onResume();

        ((SettingBaseActivityZui)Objects.requireNonNull(getActivity())).setActionbar(R.string.id_02807);

    }

    @Override
    public void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,this.getClass().getSimpleName() + " onPause:");
        super.onPause();
    }

    @Override
    public void onStop() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,this.getClass().getSimpleName() + " onStop:");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,this.getClass().getSimpleName() + " onDestroy:");
        super.onDestroy();

        dismissSoloConnectionToast();
    }

    // 他機器とペアリング不可の時のメッセージ表示
    private void showSoloConnectionToast(){
        // Cancelling the previous toast first keeps repeated taps from queueing several messages.
        dismissSoloConnectionToast();

        soloConnectionToast = Toast.makeText(getActivity(), R.string.id_03122, Toast.LENGTH_SHORT);
        soloConnectionToast.show();
    }

    private void dismissSoloConnectionToast(){
        if(soloConnectionToast != null){
            soloConnectionToast.cancel();
            // Nulling the field means a second call, from onDestroy for example, does nothing.
            soloConnectionToast = null;
        }
    }

    @Override
    public void onClick(View v) {
        // The device is fetched again on each click so that every branch sees the current
        // connection.
        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        if(R.id.buttonTurorial == v.getId()){
            // TutorialActivityへ遷移
            if (deviceMmi != null){
                Intent intent = new Intent(baseActivity, TutorialActivityZui.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The model id is cast to Serializable to pick the putExtra overload for it; the
                // page is passed as the string "0" along with the usage guide flag.
                intent.putExtra("MODEL_ID", (Serializable) deviceMmi.getModelId().getValue());
                intent.putExtra("SELECT_PAGE", "0");
                intent.putExtra("IS_USAGE_GUIDE", true);
                baseActivity.startActivityAssumedAsync(intent, baseActivity);
            }

        } else if(R.id.buttonPairingStart == v.getId()){
            // Only a present and solo-connected device blocks navigation; a null device falls
            // through to the pairing screen.
            if (deviceMmi != null && deviceMmi.getSoloConnected()){ // 他機器とペアリング不可
                showSoloConnectionToast();

            }else {
                FragmentManager fragmentManager = getFragmentManager();
                if (fragmentManager != null) {
                    // Adding to the back stack lets back navigation return to this menu.
                    fragmentManager.beginTransaction()
                            .replace(R.id.fragment_settings_container, PairingWithOtherDeviceFragmentZui.getInstance())
                            .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out, android.R.animator.fade_in, android.R.animator.fade_out)
                            .addToBackStack(null)
                            .commit();
                }
            }

        } else if (R.id.buttonRecommend == v.getId()){
            // Null when detached, in which case the tap is ignored, the same as in the pairing
            // branch.
            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null) {
                fragmentManager.beginTransaction()
                        .replace(R.id.fragment_settings_container, UsageGuideRecommendFragmentZui.getInstance())
                        .setCustomAnimations(android.R.animator.fade_in, android.R.animator.fade_out, android.R.animator.fade_in, android.R.animator.fade_out)
                        .addToBackStack(null)
                        .commit();
            }
        }
    }
}
