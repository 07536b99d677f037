/*
 * Settings screen with two radio buttons that choose the selected device's ambient mode,
 * transparent or attention. onResume sets up a custom action bar and looks up the buttons. When a
 * device is selected, it observes the device's ambient-mode setting to check the matching button.
 * A click sends the new setting to the device and locks both buttons until the next observed value
 * unlocks them. onPause removes the observer, so each resume registers a new one.
 */
package com.zennolor.audioconnect.lorvevel.ui.view.settings;

import androidx.lifecycle.Observer;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.AmbientModeSetting;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * アンビエントモードに関する設定画面です。
 */
public class AmbientModeFragment extends Fragment {

    /** トランスペアレントモードのラジオボタン */
    private RadioButton radioButtonTransparent;

    /** アテンションモードのラジオボタン */
    private RadioButton radioButtonAttention;

    /** デバイス固有のMMI制御 */
    private DeviceMmi deviceMmi;

    /**
     * Returns a new instance with no arguments each time.
     */
    public static Fragment getInstance() {
        return new AmbientModeFragment();
    }

    /**
     * フラグメントのビュー作成時に呼ばれます。
     * @param inflater ビューのインスタンス作成
     * @param container 親ビュー
     * @param savedInstanceState 保存された状態
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName() + " onCreateView:");
        // Inflated with attachToRoot false; the fragment manager adds the view to the container.
        return inflater.inflate(R.layout.fragment_ambient_mode, container,false);
    }


    @Override
    public void onStart(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName() + " onStart:");
        super.onStart();
    }

    /**
     * The suppression covers getActivity(), getSupportActionBar() and getContext(), which are all
     * assumed non-null here; the host must be an AppCompatActivity that has an action bar.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName() + " onResume:");
        super.onResume();

        AppCompatActivity appCompatActivity = ((AppCompatActivity)getActivity());
        ActionBar actionBar = appCompatActivity.getSupportActionBar();

        // setDisplayOptions replaces every display flag, so the standard title is hidden and
        // home-as-up is turned back on further down.
        actionBar.setDisplayOptions( ActionBar.DISPLAY_SHOW_CUSTOM );
        actionBar.setCustomView(R.xml.custom_actionbar);
        TextView actionBarTextView = appCompatActivity.findViewById(R.id.tvTitle);
        actionBarTextView.setText(R.string.pref_title_ambient_mode);
        // Converts 4dp to pixels for the current screen, for example 8px at a density of 2.0.
        actionBar.setElevation(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getContext().getResources().getDisplayMetrics()));
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        TextView transparentTextView = appCompatActivity.findViewById(R.id.textViewTransparent);
        // The text is the description, a line break, two strings joined directly, and a trailing
        // line break.
        transparentTextView.setText(getString(R.string.description_of_transparent)
                + "\n" + getString(R.string.id_00988) + getString(R.string.id_01490) + "\n");

        // The buttons are found through the activity, which works because the fragment's view is
        // attached by the time onResume runs.
        this.radioButtonTransparent = appCompatActivity.findViewById(R.id.radioButtonTransparent);
        this.radioButtonAttention = appCompatActivity.findViewById(R.id.radioButtonAttention);
        // With no selected device address, returns before any observer or click listener is set,
        // so deviceMmi may stay null.
        if (DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress().equals("")) {
            return;
        }

        this.deviceMmi = DeviceManager.getInstance().getDeviceMmi(DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress());
        // A new active observer gets the current value when one exists, so the checked button
        // matches the device after every resume.
        this.deviceMmi.getAmbientModeSetting().observe(this, new Observer<AmbientModeSetting>() {
            @Override
            public void onChanged(@Nullable AmbientModeSetting ambientModeSetting) {
                // Unlocks both buttons on every value. Any mode other than transparent checks the
                // attention button.
                clickable();
                if (ambientModeSetting.getAmbientMode() == DeviceMmiConstants.AMBIENT_MODE_TRANSPARENT) {
                    radioButtonTransparent.setChecked(true);
                } else {
                    radioButtonAttention.setChecked(true);
                }
            }
        });

        this.radioButtonTransparent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Transparent is always sent with the music-play option, and attention with the
                // music-stop option.
                deviceMmi.setAmbientModeSetting(DeviceMmiConstants.AMBIENT_MODE_TRANSPARENT, DeviceMmiConstants.AMBIENT_FOR_MUSIC_MODE_PLAY);
                // Locks both buttons until the observer reports the new setting, so a second
                // choice cannot be sent while the first is pending.
                notClickable();
            }
        });

        this.radioButtonAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deviceMmi.setAmbientModeSetting(DeviceMmiConstants.AMBIENT_MODE_ATTENTION, DeviceMmiConstants.AMBIENT_FOR_MUSIC_MODE_STOP);
                notClickable();
            }
        });
    }

    /**
     * フラグメントの一時停止時に呼ばれます。
     */
    @Override
    public void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName() + " onPause:");
        // deviceMmi is null when no device was selected on the first resume.
        if (this.deviceMmi != null) {
            this.deviceMmi.getAmbientModeSetting().removeObservers(this);
        }
        super.onPause();
    }

    @Override
    public void onStop(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName() + " onStop:");
        super.onStop();
    }

    @Override
    public void onDestroy(){
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,getClass().getSimpleName() + " onDestroy:");
        super.onDestroy();
    }

    private void notClickable(){
        this.radioButtonTransparent.setClickable(false);
        this.radioButtonAttention.setClickable(false);
    }

    private void clickable(){
        this.radioButtonTransparent.setClickable(true);
        this.radioButtonAttention.setClickable(true);
    }
}
