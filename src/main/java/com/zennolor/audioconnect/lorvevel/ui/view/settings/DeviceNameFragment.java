/*
 * Lets the user rename the Bluetooth device currently selected in DeviceManager. onResume sets up
 * the custom action bar and checks location permission. It then fills the text field with the
 * first non-empty value of: the stored nickname, the device's getAlias called by reflection, its
 * name, and finally its address. The Done menu item starts hidden and is shown while the field
 * holds text. The keyboard Done action and the Done menu item run the same length check, then save
 * the nickname through DeviceManager and update the service notification. showKeyboard and
 * hideKeyboard also switch the field's focusability, so the field stays inert until it is tapped.
 */
package com.zennolor.audioconnect.lorvevel.ui.view.settings;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.NotificationManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.util.CommonUtil;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * Device nickname setting
 */
public class DeviceNameFragment extends Fragment {

	private BluetoothManager mBluetoothManager;
	/**
	 * Display name resolved on each resume from the fallback chain; only the first resume of a
	 * view writes it into the field.
	 */
	private String alias = null;
	private BluetoothDevice connectingDevice;
	private EditText editTextNickname;
	/**
	 * Bluetooth address of the selected device; an empty string means no device is selected.
	 */
	private String address;
	/**
	 * Null until onCreateOptionsMenu has run.
	 */
	private MenuItem doneItem = null;
	private DataStore dataStore;
	/**
	 * Set once the field shows the stored name for the current view, so a later resume keeps an
	 * unsaved edit.
	 */
	private boolean isNicknameShown = false;
	/** The watcher added on the last resume, removed before the next one is added. */
	private TextWatcher nicknameWatcher;

	/**
	 * Get instance.
	 * @return Fragment
	 */
	public static Fragment getInstance() {
		return new DeviceNameFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView:");
		// Needed so onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
		setHasOptionsMenu(true);

		View v =  inflater.inflate(R.layout.fragment_settings_device_name, container, false);
		// Reset for each new view, so a freshly inflated field gets the stored name while a plain
		// resume keeps the user's edit.
		isNicknameShown = false;
		return v;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.fragment_device_name_actions, menu);
		// Done starts hidden and appears only after the text changes or the field is tapped with
		// text in it.
		doneItem = menu.findItem(R.id.fragment_device_name_menu_done).setVisible(false);
	}

	@Override
	public void onStart(){
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStart:");
		super.onStart();

	}

	@Override
	public void onResume(){
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume:");
		super.onResume();
		AppCompatActivity activity = (AppCompatActivity)getActivity();
		ActionBar supportActionBar = activity.getSupportActionBar();
		supportActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		supportActionBar.setCustomView(R.xml.custom_actionbar);
		// Converts 4dp to pixels for the current density; at density 2.0 the elevation is 8px.
		supportActionBar.setElevation(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getContext().getResources().getDisplayMetrics()));
		// The title view belongs to the custom action bar view, so it is found through the
		// activity rather than the fragment view.
		TextView text = activity.findViewById(R.id.tvTitle);
		text.setText(R.string.pref_title_device_name);
		supportActionBar.setDisplayHomeAsUpEnabled(true);

		dataStore = new DataStore(getContext());

		// Without permission the method returns before the field is looked up, so no listener is
		// attached and editTextNickname may stay null.
		if(!PermissionManager.getInstance().isLocationPermission()) {
			PermissionManager.getInstance().forcedBackToCheckPermissionByLocation(this.getActivity());
			return;
		}

		editTextNickname = getActivity().findViewById(com.zennolor.audioconnect.R.id.editTextDeviceNickName);
		mBluetoothManager = (BluetoothManager) getActivity().getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);

		@SuppressWarnings("unused")
		Intent intent = getActivity().getIntent();

		address = DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress();
		// With no selected device the field is found but left unfilled, and no listener or watcher
		// is attached.
		if (address.equals("")) {
			return;
		}
		connectingDevice = mBluetoothManager.getAdapter().getRemoteDevice(address);

		// The fallback chain: if no nickname is stored and getAlias throws or returns empty,
		// getName is tried; if that is also null, the raw address string is shown.
		alias = dataStore.getNickname(address);
		if(alias == null|| alias.isEmpty()){
			try {
				alias = (String)BluetoothDevice.class
						.getMethod("getAlias")
						.invoke(connectingDevice);
			} catch (Exception e) {
				// Any reflection failure is only printed; alias stays null and the next fallback
				// runs.
				e.printStackTrace();
			}
		}
		if(alias == null|| alias.isEmpty()){
			alias =  connectingDevice.getName();
		}
		if(alias == null|| alias.isEmpty()){
			alias =  connectingDevice.getAddress();
		}
		if (!isNicknameShown) {
			editTextNickname.setText(alias);
			isNicknameShown = true;
		}

		// Tapping restores focusability, which hideKeyboard removed, and shows Done only if the
		// field already holds text.
		editTextNickname.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doneItem.setVisible(!editTextNickname.getText().toString().isEmpty());
				showKeyboard(v);
			}
		});

		// Returns true for every action, so the IME event is always consumed; only the Done action
		// does anything.
		editTextNickname.setOnEditorActionListener(new EditText.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {

				boolean hideDoneItem = false;


				if (actionId == EditorInfo.IME_ACTION_DONE) {

					if (!view.getText().toString().isEmpty()) {
						// Fails when the text exceeds the DEVICE_NAME maximum length; the error
						// dialog then leaves Done visible so the user can retry.
						if(!CommonUtil.isCheckStrLen(editTextNickname.getText().toString(),
								Constants.InputItems.DEVICE_NAME.getMaxLength())) {
							createDeviceNameAlertDialog(R.string.device_nick_name_length_error);
						} else {
							hideDoneItem = true;

							hideKeyboard();
							// The nickname is saved under the device address, and the notification
							// is updated to show the new name.
							DeviceManager.getInstance().setDeviceNickname(connectingDevice.getAddress(),
									editTextNickname.getText().toString());
							new NotificationManager().changeDispServiceNotification(connectingDevice.getAddress(),editTextNickname.getText().toString(),true, null);
						}
					} else {
						// With empty text, Done is hidden and the keyboard stays up so the user
						// keeps typing.
						hideDoneItem = true;
						showKeyboard(view);
					}

					if(hideDoneItem) {
						doneItem.setVisible(false);
					}
				}
				return true;
			}
		});

		// Text watchers accumulate on the EditText rather than replacing each other, unlike the
		// click and editor listeners above, so the old one must be removed.
		if (nicknameWatcher != null) {
			editTextNickname.removeTextChangedListener(nicknameWatcher);
		}
		nicknameWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Attached after setText, so filling in the stored name does not reveal Done; only
				// later edits do.
				doneItem.setVisible(!s.toString().isEmpty());
			}
		};
		editTextNickname.addTextChangedListener(nicknameWatcher);
	}

	@Override
	public void onPause(){
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onPause:");
		// Null when the first resume returned at the permission check, in which case there is no
		// keyboard to hide.
		if (editTextNickname != null) {
			hideKeyboard();
		}
		super.onPause();
	}

	@Override
	public void onStop(){
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStop:");
		super.onStop();
	}

    @Override
	public void onDestroy(){
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onDestroy:");
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:       // toolbar of back button
				// Returns to the previous settings screen.
				getActivity().getSupportFragmentManager().popBackStack();
				break;
			case R.id.fragment_device_name_menu_done:   // done button
				onClickDone();
				break;
            default:
                break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Same validation and save as the keyboard Done action, except that empty text does nothing
	 * here and Done keeps its visibility.
	 */
	private void onClickDone() {

		boolean isValidDeviceName = false;

		if (!editTextNickname.getText().toString().isEmpty()) {
			if(!CommonUtil.isCheckStrLen(editTextNickname.getText().toString(),
					Constants.InputItems.DEVICE_NAME.getMaxLength())) {
				createDeviceNameAlertDialog(R.string.device_nick_name_length_error);
			} else {
				isValidDeviceName = true;

				hideKeyboard();
				DeviceManager.getInstance().setDeviceNickname(connectingDevice.getAddress(),
						editTextNickname.getText().toString());
				new NotificationManager().changeDispServiceNotification(connectingDevice.getAddress(),editTextNickname.getText().toString(),true, null);
			}
		}

		if(isValidDeviceName) {
			doneItem.setVisible(false);
		}
	}


	private void showKeyboard(View view) {

		// Restores the focusability that hideKeyboard removed; the field must hold focus before
		// showSoftInput will open the keyboard.
		editTextNickname.setFocusable(true);
		editTextNickname.setFocusableInTouchMode(true);
		editTextNickname.requestFocus();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(view, 0);
	}

	private void hideKeyboard() {

		InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard using the fragment root's window token, then makes the field
		// unfocusable so it cannot take focus again until showKeyboard runs.
		inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		editTextNickname.setFocusable(false);
		editTextNickname.setFocusableInTouchMode(false);
		editTextNickname.clearFocus();
	}

	private void createDeviceNameAlertDialog(int id) {

		FragmentActivity act = getActivity();
		if(act != null) {
			// The dialog cannot be cancelled and closes only through OK; closing it reopens the
			// keyboard on the field so the name can be shortened. A detached fragment shows
			// nothing.
			new AlertDialog.Builder(act, R.style.AlertDialogStyle)
					.setMessage(id)
					.setCancelable(false)
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							showKeyboard(editTextNickname);
						}
					})
					.setPositiveButton(R.string.button_ok, null)
					.show();
		}
	}

}
