/*
 * Shows the Start Alexa By Voice screen, which offers a Later button and a Start button for the
 * Bluetooth device currently selected in DeviceManager. onActivityCreated has to run initValue
 * first, because it fills baseActivity, deviceMmi and assistant, and the action bar, button
 * lookups and click handlers all use those fields. Later opens an AlexaSetupDialogFragment,
 * passing it the device and whether the current assistant differs from Alexa. Start replaces the
 * settings container with StartAlexaByVoiceSettingFragment on the back stack. onDestroy dismisses
 * any dialog this screen opened.
 */
package com.zennolor.audioconnect.lorvevel.ui.view.settings;

import androidx.lifecycle.MutableLiveData;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.app.ActionBar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * Start Alexa By Voice画面
 */
public class StartAlexaByVoiceFragment extends Fragment {

    /**
     * Holds the most recent dialog opened by Later; onDestroy dismisses it and sets it back to
     * null.
     */
    private AlexaSetupDialogFragment alexaSetupDialogFragment;
    private BaseActivity             baseActivity;

    private Button                        buttonLater;
    private Button                        buttonStart;
    /**
     * Taken from the selected device's address in initValue and handed unchanged to each setup
     * dialog.
     */
    private DeviceMmi                     deviceMmi;
    /**
     * Live assistant value of the selected device; it is read only when Later is clicked, so the
     * dialog sees the value current at that moment.
     */
    private MutableLiveData<DeviceMmiConstants> assistant;

    /**
     * Start Alexa By Voice画面を生成
     *
     * @return StartAlexaByVoiceFragment
     */
    public static Fragment getInstance() {
        StartAlexaByVoiceFragment startAlexaByVoiceFragment = new StartAlexaByVoiceFragment();
        return startAlexaByVoiceFragment;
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

        // Only when the UI improvement flag is off and location permission is missing is the
        // activity handed to PermissionManager's location handler; this runs on every resume, so a
        // permission revoked elsewhere is caught on return.
        if (!Constants.isUiImprovement() && !PermissionManager.getInstance().isLocationPermission()) {
            PermissionManager.getInstance().forcedBackToCheckPermissionByLocation(baseActivity);
        }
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
        // super.onDestroy runs before the dialog is dismissed, so the dialog reference is cleared
        // only after the fragment itself is torn down.
        super.onDestroy();

        // Alexa Setup ダイアログを非表示
        dismissAmazonAlexaSetupDialog();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView:");
        return inflater.inflate(R.layout.fragment_start_alexa_by_voice, container, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onActivityCreated:");
        super.onActivityCreated(savedInstanceState);

        // 変数を初期化
        initValue();

        // ActionBarを設定
        setActionBar();

        // [後で] ボタンを初期化
        buttonLater = baseActivity.findViewById(R.id.buttonLater);
        // [設定] ボタンを初期化
        buttonStart = baseActivity.findViewById(com.zennolor.audioconnect.R.id.buttonStart);

        // [後で] ボタンOnClickListenerをセット
        setButtonLaterOnClickListener();

        // [設定] ボタンOnClickListenerをセット
        setButtonStartOnClickListener();
    }

    /**
     * 変数を初期化
     */
    private void initValue() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initValue:");
        baseActivity = (BaseActivity)getActivity();
        // The device is resolved once, at creation; if the selection changes later, this screen
        // keeps the earlier device.
        deviceMmi = DeviceManager.getInstance().getDeviceMmi(DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress());
        assistant = deviceMmi.getAssistant();
    }

    /**
     * ActionBarを設定
     */
    private void setActionBar() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setActionBar:");
        ActionBar actionBar = baseActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionBar.setCustomView(R.xml.custom_actionbar);
            TextView title = baseActivity.findViewById(R.id.tvTitle);
            title.setText(R.string.id_00769);

            Context context = getContext();
            if (context != null) {
                // Converts 4 dp to pixels for the current screen, e.g. 8 px at density 2.0 or 12
                // px at density 3.0.
                final float elevation = TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 4,
                        context.getResources().getDisplayMetrics());
                actionBar.setElevation(elevation);
            }
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    /**
     * [後で] ボタンOnClickListenerをセット
     */
    private void setButtonLaterOnClickListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setButtonLaterOnClickListener:");
        buttonLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Alexa Setup ダイアログを表示
                showAmazonAlexaSetupDialog();
            }
        });
    }

    /**
     * [設定] ボタンOnClickListenerをセット
     */
    private void setButtonStartOnClickListener() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " setButtonStartOnClickListener:");
        buttonStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start Alexa By Voice設定画面を生成
                FragmentManager fragmentManager = getFragmentManager();
                if (fragmentManager != null) {
                    // The same fade pair is used for enter, exit, pop-enter and pop-exit, and
                    // addToBackStack lets Back return to this screen; when the fragment has no
                    // manager the click does nothing.
                    fragmentManager.beginTransaction()
                            .setCustomAnimations(
                                android.R.animator.fade_in, android.R.animator.fade_out,
                                android.R.animator.fade_in, android.R.animator.fade_out)
                            .addToBackStack(null)
                            .replace(R.id.fragment_settings_container,
                                StartAlexaByVoiceSettingFragment.getInstance())
                            .commit();
                }
            }
        });
    }

    /**
     * Alexa Setup ダイアログを表示
     */
    private void showAmazonAlexaSetupDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " showAmazonAlexaSetupDialog:");
        // ダイアログの生成
        alexaSetupDialogFragment = AlexaSetupDialogFragment.newInstance();
        alexaSetupDialogFragment.setDeviceMmi(deviceMmi);
        // True unless the device already uses Alexa; the voice-trigger change flag is always false
        // from this screen.
        alexaSetupDialogFragment.setIsChangeAssistant(isCheckAssistantChange());
        alexaSetupDialogFragment.setIsChangeVoiceTriggerOnOff(false);
        // Shown on the activity's fragment manager with an empty tag, so it does not depend on
        // this fragment's own manager.
        alexaSetupDialogFragment.show(baseActivity.getSupportFragmentManager(),"");
    }

    /**
     * Alexa Setup ダイアログを非表示
     */
    private void dismissAmazonAlexaSetupDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " dismissAmazonAlexaSetupDialog:");
        if (alexaSetupDialogFragment != null) {
            if (alexaSetupDialogFragment.isVisible()) {
                // onDismiss is called directly with the dialog only when it is visible; a hidden
                // or already closed dialog is just forgotten.
                alexaSetupDialogFragment.onDismiss(alexaSetupDialogFragment.getDialog());
            }
            alexaSetupDialogFragment = null;
        }
    }

    /**
     * Assistant切り替えがされるかチェック
     * @return Assistant切り替え(true: Assistant切り替え、false: 現在と同じAssistant)
     */
    private boolean isCheckAssistantChange() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " isCheckAssistantChange:");
        boolean result = true;
        // The constant is the receiver of equals, so a null assistant value gives false and the
        // method returns true. Any value other than Alexa, null included, counts as a change.
        if (DeviceMmiConstants.ASSISTANT_AMAZON_ALEXA.equals(assistant.getValue())) {
            result = false;
        }
        return result;
    }

}
