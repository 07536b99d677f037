/*
 * Shows a one-time overlay on the main screen that points out three controls: settings, outside
 * control and sound mode. onCreateView inflates the overlay, and a tap on it records that the
 * tutorial was seen and closes the fragment. onActivityCreated runs after onCreateView, so
 * rootView is already set. It copies the three FocusPosition values from MainActivity, and sizes
 * and places a description panel next to each one. Each FocusView draw callback then applies one
 * pending position and clears it. An observer of getOnDestroy gets true once the fragment is
 * destroyed.
 */
package com.zennolor.audioconnect.lorvevel.ui.view;

import androidx.lifecycle.MutableLiveData;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.ui.view.custom.FocusView;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;

/**
 * メイン画面のガイド表示クラス
 */
public class MainGuideFragment extends Fragment implements FocusView.OnDrawListener {
  /**
   * Set from onDestroy with postValue, so observers get true on the main thread after the
   * fragment's own teardown has run.
   */
  private MutableLiveData<Boolean> onDestroy = new MutableLiveData<>();
  FocusView focusView;
  /**
   * These three positions are queued for onDraw, which sets each one to null once it has been
   * applied.
   */
  FocusView.FocusPosition focusPositionSettings;
  FocusView.FocusPosition focusPositionOutsideControl;
  FocusView.FocusPosition focusPositionSoundMode;
  View rootView;
  private DeviceMmi deviceMmi;

  /**
   * Activityと紐づくViewのセット
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    rootView = inflater.inflate(R.layout.fragment_main_guide, container, false);
    focusView = rootView.findViewById(R.id.guide_all);
    // FocusView calls onDraw below when it draws, which passes the focus positions to it.
    focusView.setOnDrawListner(this);

    focusView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // A tap anywhere on the overlay saves the flag and pops the back stack, which dismisses
        // this guide.
        DataStore dataStore = new DataStore(getContext());
        dataStore.setMainTutorialDisplayed(true);
        getFragmentManager().popBackStack();
      }
    });
    return rootView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    MainActivity activity = (MainActivity) getActivity();
    if (activity != null) {
      focusPositionSettings = activity.getPositionSettings();
      focusPositionOutsideControl = activity.getPositionOutsideControl();
      focusPositionSoundMode = activity.getPositionSoundMode();

      FrameLayout descriptionOfSettings = rootView.findViewById(R.id.description_of_settings);
      ViewGroup.LayoutParams layoutParamsForDescriptionOfSettings = descriptionOfSettings.getLayoutParams();
      // The panel's width is the control's x position, so the panel fills the space to the left of
      // it.
      layoutParamsForDescriptionOfSettings.width = (int) focusPositionSettings.xpos;
      descriptionOfSettings.setLayoutParams(layoutParamsForDescriptionOfSettings);
      // Puts the panel's top at the control's vertical centre. For example, ypos 100 and height 40
      // give 120.
      descriptionOfSettings.setY(focusPositionSettings.ypos + focusPositionSettings.height / 2);

      FrameLayout descriptionOfOutsideControl = rootView.findViewById(R.id.description_of_outside_control);
      ViewGroup.LayoutParams layoutParamsForDescriptionOfOutsideControl = descriptionOfOutsideControl.getLayoutParams();
      layoutParamsForDescriptionOfOutsideControl.width = (int) focusPositionOutsideControl.xpos;
      descriptionOfOutsideControl.setLayoutParams(layoutParamsForDescriptionOfOutsideControl);
      descriptionOfOutsideControl.setY(focusPositionOutsideControl.ypos + focusPositionOutsideControl.height / 2);

      deviceMmi = DeviceManager.getInstance().getDeviceMmi(DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress());
      // The text is only swapped when a model ID is known and the model has no noise canceler.
      // Otherwise the default text from the layout stays.
      if (! (null == deviceMmi.getModelId())) {
        if (! Constants.hasNoiseCanceler(deviceMmi.getModelId().getValue())) {
          TextView textView = rootView.findViewById(R.id.description_of_outside_control_text);
          textView.setText(R.string.description_of_outside_control_low_model);
        }
      }

      FrameLayout descriptionOfEqualizer = rootView.findViewById(R.id.description_of_equalizer);
      ViewGroup.LayoutParams layoutParamsForDescriptionOfEqualizer = descriptionOfEqualizer.getLayoutParams();
      layoutParamsForDescriptionOfEqualizer.width = (int) focusPositionSoundMode.xpos;
      descriptionOfEqualizer.setLayoutParams(layoutParamsForDescriptionOfEqualizer);
      descriptionOfEqualizer.setY(focusPositionSoundMode.ypos + focusPositionSoundMode.height / 2);
    }

    // This runs even when no MainActivity is attached. The overlay is still shown, but no
    // positions or panel layouts are set.
    rootView.findViewById(R.id.guide_all).setVisibility(View.VISIBLE);
  }

  /**
   * Activityからの通知を受け取れるようフィールドに設定する。
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    onDestroy.postValue(true);
  }

  /**
   * FocusViewのonDrawイベントのオーバライド
   */
  @Override
  public void onDraw() {
    // Each draw applies only the first position still set, then clears it. So the first three
    // draws apply settings, then outside control, then sound mode, and later draws change nothing.
    // If the activity was null, all three are null and nothing is applied.
    if (focusPositionSettings != null) {
      focusView.setFocusPoint(focusPositionSettings.xpos, focusPositionSettings.ypos,
              focusPositionSettings.width, focusPositionSettings.height,
              FocusView.FocusType.CIRCLE);
      focusPositionSettings = null;
    } else if (focusPositionOutsideControl != null) {
      focusView.setFocusPoint(focusPositionOutsideControl.xpos, focusPositionOutsideControl.ypos,
              focusPositionOutsideControl.width, focusPositionOutsideControl.height,
              FocusView.FocusType.CIRCLE);
      focusPositionOutsideControl = null;
    } else if (focusPositionSoundMode != null) {
      focusView.setFocusPoint(focusPositionSoundMode.xpos, focusPositionSoundMode.ypos,
              focusPositionSoundMode.width, focusPositionSoundMode.height,
              FocusView.FocusType.CIRCLE);
      focusPositionSoundMode = null;
    }
  }

  /**
   * onDestroyイベントを保持するフィールドを提供する
   * @return onDestroyイベント
   */
  public MutableLiveData<Boolean> getOnDestroy() {
    // Returns the same instance every time, so an observer added before destruction still gets the
    // value posted from onDestroy.
    return onDestroy;
  }
}
