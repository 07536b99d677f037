/*
 * Hosts the settings list as a child fragment and shows or hides a firmware update button beside
 * it. When the activity is created, it reads the device-model constants from the "deviceModel"
 * argument and passes them to a new SettingsPreferenceFragmentZui, unless a child tagged
 * "settings" already exists. On each resume it gets the current device and shows the update button
 * only when the firmware state is FIRM_STATE_DO_TRANSFER; otherwise it hides the button and
 * changes the list's layout weight. A single toast is kept, so a repeated tap or destruction of
 * the fragment can cancel the one still showing.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.zui.view.MainActivityZui;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.MyLogger;

public class SettingsPreferenceBaseFragmentZui extends Fragment {

	private Toast soloConnectionToast;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_setting_base_zui, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		//各機種ごとの定数の設定
		DeviceMmiConstants deviceMmiConstants = null;
		//バンドルから定数クラスを取り出す
		if(null != getArguments()){
			// API 33 and later use the typed getSerializable overload; older versions use the
			// untyped one and cast the result.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				 deviceMmiConstants = getArguments().getSerializable("deviceModel", DeviceMmiConstants.class);
			}
			else {
				//noinspection deprecation
				deviceMmiConstants = (DeviceMmiConstants) getArguments().getSerializable("deviceModel");
			}
		}

		// A child tagged "settings" already exists when the fragment manager has restored one from
		// saved state, so adding another would stack two lists in the container.
		if (getChildFragmentManager().findFragmentByTag("settings") != null) {
			return;
		}

		SettingsPreferenceFragmentZui fragment = new SettingsPreferenceFragmentZui();

		//定数クラスをセットする
		Bundle args = new Bundle();
		// When the fragment was given no arguments, deviceMmiConstants is still null here, and
		// that null is passed on to the child.
		args.putSerializable("deviceModel", deviceMmiConstants);
		fragment.setArguments(args);

		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.add(R.id.setting_base_container_zui, fragment, "settings");
		fragmentTransaction.commit();
	}

	@Override
	public void onResume() {
		super.onResume();
    	// パーミッションチェック
		if (!PermissionManager.getInstance().isBluetoothPermission()) {
			MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " " +
					"onResume: Bluetooth Permission was denied.");
			return;
		}

		BaseActivity baseActivity = (BaseActivity) getActivity();

		final DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
		// Looked up through the activity, so its current layout must contain btn_update. The cast
		// assumes a BaseActivity host.
		Button updateButton = baseActivity.findViewById(R.id.btn_update);

		if (deviceMmi != null) {

			// A missing state or state value is handled like any non-transfer state: the button is
			// hidden.
			if(deviceMmi.getFwState() != null && deviceMmi.getFwState().getValue() != null){
				Constants.FirmwareStateEnum firmwareState = Constants.getState(deviceMmi.getFwState().getValue());
				if (Constants.FirmwareStateEnum.FIRM_STATE_DO_TRANSFER.equals(firmwareState)) {

					MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName()
							+ " onResume: update button visualization, firmwareState was FIRM_STATE_DO_TRANSFER");
					updateButton.setVisibility(View.VISIBLE);
					// Set on every resume that finds the transfer state, replacing the previous
					// listener.
					updateButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {

							// リアルタイムで最新のCodec状態を取得
							Integer codec = deviceMmi.getAudioCodec().getValue();

							// solo接続中でないかチェック
							if (deviceMmi.getSoloConnected()) {
								// While a solo connection is active, the tap only shows the toast
								// and does not navigate.
								showSoloConnectionToast();
								return;
							}

							// Requires the host to be a MainActivityZui at the moment of the tap.
							MainActivityZui mainActivity = (MainActivityZui) getActivity();

							// 画面遷移
							mainActivity.moveToDeviceInfo(true);
						}
					});
				} else {
					MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName()
							+ " onResume: update button invisible, firmwareState was not FIRM_STATE_DO_TRANSFER");
					updateButton.setVisibility(View.GONE);

					// 更新ボタンを表示しない場合は設定一覧の幅を広げる
					LinearLayout settingsContainer = baseActivity.findViewById(R.id.setting_base_container_zui);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)settingsContainer.getLayoutParams();
					// The new weight takes effect because the modified params are set back on the
					// container.
					params.weight = (float)0.9;
					settingsContainer.setLayoutParams(params);
				}
			} else {
				MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " " +
						"onResume: update button invisible.");
				updateButton.setVisibility(View.GONE);

				// 更新ボタンを表示しない場合は設定一覧の幅を広げる
				LinearLayout settingsContainer = baseActivity.findViewById(R.id.setting_base_container_zui);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)settingsContainer.getLayoutParams();
				params.weight = (float)0.9;
				settingsContainer.setLayoutParams(params);
			}
		} else {
			MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " " +
					"onResume: deviceMmi was null.");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels a toast that is still showing so it does not outlive the fragment.
		dismissSoloConnectionToast();
	}

	private void showSoloConnectionToast() {
		// Cancelling the previous toast first keeps at most one on screen, so rapid taps do not
		// queue several.
		dismissSoloConnectionToast();
		soloConnectionToast = Toast.makeText(this.getActivity(), R.string.id_03122, Toast.LENGTH_SHORT);
		soloConnectionToast.show();
	}

	private void dismissSoloConnectionToast() {
		if (null != soloConnectionToast) {
			soloConnectionToast.cancel();
			soloConnectionToast = null;
		}
	}
}
