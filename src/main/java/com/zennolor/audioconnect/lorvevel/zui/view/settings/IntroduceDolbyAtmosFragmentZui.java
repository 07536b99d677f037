/*
 * Shows an introduction screen whose Next button saves a checkbox state and opens the settings
 * activity at one preference. onCreate reads an int under "PREVIOUS_SCREEN_TO_DOLBY" from the
 * arguments, and onCreateView shows the title space and Next button only when that value is 1.
 * onActivityCreated keeps the host as a BaseActivity. The Next handler later uses it to start
 * SettingBaseActivityZui and then finishes the host.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.zennolor.audioconnect.MyApplication;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.zui.view.MainBaseFragmentZui;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.MyLogger;

public class IntroduceDolbyAtmosFragmentZui extends MainBaseFragmentZui implements View.OnClickListener
 {
    private View rootView;
    private FrameLayout dolby_tracking_onButton;
    private FrameLayout dolby_tracking_offButton;
    private Button nextButton;
    private CheckBox never_print;
    private BaseActivity baseActivity;
    private DeviceMmi deviceMmi;
    private int previous_scrren_flag = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getInt gives 0 when the key is absent, which keeps the title space and Next button
        // hidden. The arguments bundle itself is expected to be supplied.
        Bundle bundle = getArguments();
        previous_scrren_flag = bundle.getInt("PREVIOUS_SCREEN_TO_DOLBY");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView:");

        rootView = inflater.inflate(R.layout.fragment_introduce_dolby_atmos_fragment_zui, container, false);

        rootView.findViewById(R.id.dolby_tracking);


        // Both views start hidden, so any flag value other than 1 leaves them out of view.
        rootView.findViewById(R.id.Space_title).setVisibility(View.INVISIBLE);
        rootView.findViewById(R.id.buttonNext).setVisibility(View.INVISIBLE);

        if(previous_scrren_flag == 1) {
            rootView.findViewById(R.id.Space_title).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.buttonNext).setVisibility(View.VISIBLE);
            // The flag is cleared after use. onCreate does not rerun when this instance inflates
            // its view again, so a second inflation hides both views.
            previous_scrren_flag = 0;
        }


        nextButton = rootView.findViewById(R.id.buttonNext);
        nextButton.setOnClickListener(this);

        never_print = rootView.findViewById(R.id.never_print_checkbox);
        // Checkbox clicks reach onClick but fall to the default branch. Its checked state is read
        // only when Next is pressed.
        never_print.setOnClickListener(this);

        // DeviceMmiを取得
        deviceMmi = DeviceManager.getInstance().getDeviceMmi();

        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        baseActivity = (BaseActivity) getActivity();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // nextボタン押下時
            case R.id.buttonNext:
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "onClick");

                DataStore dataStore = new DataStore(MyApplication.getAppContext());
                // Stores true when the checkbox is checked at the moment Next is pressed,
                // otherwise false.
                dataStore.setIntroduceDolbyAtmosDialogDisplayed(never_print.isChecked());

                startSettingActivity(R.string.pref_dolby_atmos_zui);
                break;

            default:
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * 停止時の処理
     */
    @Override
    public void onStop() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                getClass().getSimpleName() + "onStop");
        super.onStop();
    }

    /**
     * type is a string resource id, passed as an int extra under "PREFERENCE_KEY". baseActivity
     * must already be set by onActivityCreated. The host activity is finished right after the
     * start is requested.
     */
    private void startSettingActivity(int type) {
        // 設定画面を開く
        Intent intent = new Intent(baseActivity, SettingBaseActivityZui.class);
        intent.putExtra("PREFERENCE_KEY", type);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        baseActivity.startActivityAssumedAsync(intent, baseActivity);
        getActivity().finish();
    }

}
