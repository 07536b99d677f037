/*
 * Lets the user view and change the nickname of the Bluetooth device selected in DeviceManager.
 * Almost all setup happens in onResume: after the permission and address checks, it fills the
 * field and attaches the click, editor and text listeners. The text starts as the first non-empty
 * value from the stored nickname, the system alias read through reflection, the device name, and
 * finally the address. The keyboard Done action and the menu Done item both save in the same way:
 * for models that have the length limit, a name over the maximum shows an error dialog, and
 * otherwise the name is stored through DeviceManager and the service notification is updated. The
 * menu item is shown only while the field holds text, and it must exist before any listener runs,
 * because each listener calls it.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.NotificationManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.util.CommonUtil;
import com.zennolor.audioconnect.util.MyLogger;

import java.lang.reflect.Method;

public class DeviceNameFragmentZui extends Fragment {

    /**
     * Returns a new fragment on each call; no instance is shared.
     */
    public static Fragment getInstance() {
        return new DeviceNameFragmentZui();
    }

    private DataStore dataStore;
    private BluetoothManager mBluetoothManager;
    /**
     * Resolved from the selected address in onResume; both save paths read its address.
     */
    private BluetoothDevice connectingDevice;

    /**
     * The name resolved on each resume; it is written to the field only on the first resume of a
     * view.
     */
    private String alias = null;
    private String address;

    private EditText editTextNickname;
    /** The watcher added on the last resume, removed before the next one is added. */
    private TextWatcher nicknameWatcher;

    private AlertDialog alertDialog;

    /**
     * Stays null until onCreateOptionsMenu runs; the click, editor and text listeners all call
     * setVisible on it.
     */
    private MenuItem doneItem = null;

    /**
     * Set once the field shows the stored name for the current view, so a later resume keeps an
     * unsaved edit.
     */
    private boolean isNicknameShown = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onCreateView:");
        // Without this, onCreateOptionsMenu is never called and doneItem stays null.
        setHasOptionsMenu(true);
        // A new view starts unfilled, so the next resume loads the stored name into the field
        // again.
        isNicknameShown = false;
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_settings_device_name_zui, container, false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_device_name_actions, menu);
        // Hidden at first; it appears once the text changes or the non-empty field is clicked.
        this.doneItem = menu.findItem(R.id.fragment_device_name_menu_done).setVisible(false);
    }

    @Override
    public void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onStart:");
        super.onStart();
    }

    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onResume:");
        super.onResume();

        // Returning here skips every listener, so the field stays empty and the Done item never
        // appears.
        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onViewCreated(): Bluetooth Permission was denied.");
            return;
        }
        // Runs on every resume. The field is filled from saved data only on the first resume of
        // the view, so unsaved edits are kept.
        dataStore = new DataStore(getContext());
        // The views are looked up through the activity rather than through this fragment's view.
        editTextNickname = getActivity().findViewById(R.id.editTextDeviceNickName);
        TextView textViewInputRestrictionDescriptionLabel = getActivity().findViewById(R.id.textViewInputRestrictionDescriptionLabel);
        mBluetoothManager = (BluetoothManager) getActivity().getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
        address = DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress();
        // An empty address means no device is selected; setup stops before any listener is
        // attached.
        if (address.equals("")) {
            // no device selected
            return;
        }
        connectingDevice = mBluetoothManager.getAdapter().getRemoteDevice(address);

        // get the nickname for the device's BDAddress from the data store
        alias = dataStore.getNickname(address);

        // do this if nickname is not saved
        if (alias == null || alias.isEmpty()) {
            try {
                // Any failure, from a missing method to a failed call, is caught, and the name
                // lookup then moves on to the device name. For example, with no stored nickname, a
                // null alias and the name "X", the field shows "X"; if the name is also null, it
                // shows the address.
                Method method = BluetoothDevice.class.getMethod("getAlias");
                alias = (String) method.invoke(connectingDevice);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (alias == null || alias.isEmpty()) {
            alias = connectingDevice.getName();
        }
        if (alias == null || alias.isEmpty()) {
            alias = connectingDevice.getAddress();
        }
        // set device nickname in edit text
        if (!isNicknameShown) {
            editTextNickname.setText(alias);
            isNicknameShown = true;
        }
        // setOnClickListener replaces the previous listener, so repeating this on every resume
        // leaves exactly one listener, unlike the text watcher below.
        editTextNickname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doneItem.setVisible(!editTextNickname.getText().toString().isEmpty());
                showKeyboard(view);
            }
        });

        //display description
        String descriptionText = getString(R.string.id_02001);
        // The extra restriction line appears only for models that have the length limit.
        if (isNameLimit()) {
            descriptionText += "\n" + getString(R.string.id_00909);
        }
        textViewInputRestrictionDescriptionLabel.setText(descriptionText);

        editTextNickname.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    // An empty name is never saved; the keyboard is shown again instead.
                    if (!v.getText().toString().isEmpty()) {
                        if (!CommonUtil.isCheckStrLen(editTextNickname.getText().toString(), Constants.InputItems.DEVICE_NAME.getMaxLength())
                                && isNameLimit()) {
                            createDeviceNameAlertDialog(R.string.device_nick_name_length_error);
                            // After a length error, doneItem keeps its current visibility so the
                            // user can fix the name and retry.
                            return true;
                        }
                        hideKeyboard();
                        DeviceManager deviceManager = DeviceManager.getInstance();
                        deviceManager.setDeviceNickname(connectingDevice.getAddress(), editTextNickname.getText().toString());
                        NotificationManager tempNotificationManager = new NotificationManager();
                        tempNotificationManager.changeDispServiceNotification(address, editTextNickname.getText().toString(), true, null);
                    } else {
                        showKeyboard(v);
                    }
                    // Reached after a save or an empty submit, so the Done item is hidden in both
                    // cases.
                    doneItem.setVisible(false);
                }
                // Returning true consumes every editor action, including ones other than Done.
                return true;
            }
        });

        // addTextChangedListener adds to a list, so the watcher from the last resume must be
        // removed first or each resume would stack another one.
        if (nicknameWatcher != null) {
            editTextNickname.removeTextChangedListener(nicknameWatcher);
        }
        nicknameWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The Done item is visible exactly while the field holds text.
                doneItem.setVisible(!editable.toString().isEmpty());
            }

        };
        editTextNickname.addTextChangedListener(nicknameWatcher);
    }

    @Override
    public void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onPause:");
        hideKeyboard();
        super.onPause();
    }

    @Override
    public void onStop() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onStop:");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onDestroy:");
        super.onDestroy();
        if (alertDialog != null) {
            // Dismissed here so the dialog does not outlive the fragment. Its listener, which
            // shows the keyboard, would run after the fragment has left its activity.
            alertDialog.setOnDismissListener(null);
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        final int itemId = item.getItemId();
        // Home pops the back stack; the call still falls through to the superclass and returns its
        // result.
        if (itemId == android.R.id.home) {
            getActivity().getSupportFragmentManager().popBackStack();
        } else if (itemId == R.id.fragment_device_name_menu_done) {
            onClickDone();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Matches the keyboard Done path, except that empty text does nothing here instead of
     * reopening the keyboard.
     */
    private void onClickDone() {
        if (!editTextNickname.getText().toString().isEmpty()) {
            if (!CommonUtil.isCheckStrLen(editTextNickname.getText().toString(), Constants.InputItems.DEVICE_NAME.getMaxLength())
                    && isNameLimit()) {
                createDeviceNameAlertDialog(R.string.device_nick_name_length_error);
            } else {
                hideKeyboard();
                DeviceManager deviceManager = DeviceManager.getInstance();
                deviceManager.setDeviceNickname(connectingDevice.getAddress(), editTextNickname.getText().toString());
                NotificationManager notificationManager = new NotificationManager();
                notificationManager.changeDispServiceNotification(connectingDevice.getAddress(), editTextNickname.getText().toString(), true, null);
                doneItem.setVisible(false);
            }

        }
    }

    /**
     * show keyboard.
     *
     * @param v view.
     */
    private void showKeyboard(View v) {
        // Focus is turned back on here because hideKeyboard turns it off.
        if (editTextNickname != null) {
            editTextNickname.setFocusable(true);
            editTextNickname.setFocusableInTouchMode(true);
            editTextNickname.requestFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(v, 0);
        }

    }

    /**
     * hide keyboard.
     */
    private void hideKeyboard() {
        if (editTextNickname != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            // Uses the fragment's view token, so getView must not be null when this runs.
            imm.hideSoftInputFromWindow(getView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            // Making the field unfocusable keeps it from taking focus again until a click calls
            // showKeyboard.
            editTextNickname.setFocusable(false);
            editTextNickname.setFocusableInTouchMode(false);
            editTextNickname.clearFocus();
        }
    }

    /**
     * create device name length check error dialog.
     */
    private void createDeviceNameAlertDialog(int restrictionCharacter) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Kept in the field so onDestroy can dismiss it; the dialog cannot be cancelled, and
            // OK dismisses it, which in turn reopens the keyboard.
            alertDialog = new AlertDialog.Builder(activity, R.style.AlertDialogStyle)
                    .setMessage(restrictionCharacter)
                    .setCancelable(false)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            showKeyboard(editTextNickname);
                        }
                    })
                    .setPositiveButton(R.string.button_ok, null)
                    .show();
        }
    }

    /**
     * Determine if it is a model name limit
     *
     * @return isNameLimitFlag
     */
    private boolean isNameLimit() {
        // Returns true, meaning the length limit applies, for every model except the three listed
        // in the switch; a null model also gives true.
        DeviceMmiConstants deviceModelName = DeviceManager.getInstance().getDeviceMmi().getModelId().getValue();
        boolean isNameLimitFlag = true;
        if (deviceModelName != null) {
            switch (deviceModelName) {
                case MODEL_NAME_EAH_AZ70W:
                case MODEL_NAME_EAH_AZ70WE:
                case MODEL_NAME_EAH_AZ70WPP:
                    isNameLimitFlag = false;
                    break;
            }
        }
        return isNameLimitFlag;
    }


}
