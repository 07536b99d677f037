/*
 * Takes a password for the broadcast whose name arrives in the arguments and passes it to the
 * device layer. onCreateView reads that name and blanks the host title. onResume first checks
 * Bluetooth permission, then shows the name, wires the password field and keeps a menu done item
 * visible only while the field holds text. The menu done item and the keyboard done key both go to
 * onClickDone, which hands a non-empty password to leaudioSetCodeToLib and pops the back stack. If
 * no password was submitted by the time the fragment is destroyed, onDestroy sends RESULT_OK with
 * an empty Intent to the target fragment.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.util.MyLogger;

public class AuracastPasswordFragmentZui extends Fragment {

    /**
     * Looked up from the activity in each onResume, and read by onClickDone when a password is
     * submitted.
     */
    private EditText editTextPassword;
    /**
     * Kept so that onResume can detach the previous watcher before it adds a new one.
     */
    private TextWatcher passwordWatcher = null;

    /**
     * Null until onCreateOptionsMenu runs; the listeners below call it directly.
     */
    private MenuItem doneItem = null;
    /**
     * Name shown above the field; it stays null when no arguments were supplied.
     */
    private String auracastName;
    /**
     * Set only after a non-empty password was handed over; onDestroy checks it to decide whether
     * to send the fallback result.
     */
    private boolean clickedDone = false;

    public static Fragment getInstance(){
        return new AuracastPasswordFragmentZui();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,this.getClass().getSimpleName() + " onCreateView:");
        setHasOptionsMenu(true);
        Bundle args = getArguments();
        if (args != null) {
            // The key must match the one the opening screen puts in the arguments bundle.
            auracastName = args.getString("auracastSelectedName");
        }
        SettingBaseActivityZui settingBaseActivity = (SettingBaseActivityZui) getActivity();
        if(settingBaseActivity != null) {
            // The shared title view in the host activity is blanked while this screen is shown.
            TextView tv=settingBaseActivity.findViewById(R.id.tvTitle);
            tv.setText("");
        }
        return inflater.inflate(R.layout.fragment_auracast_password_zui, container, false);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_device_name_actions, menu);
        // The item starts hidden and becomes visible only once the password field holds text.
        doneItem = menu.findItem(R.id.fragment_device_name_menu_done).setVisible(false);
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

        // Bluetoothの利用可否チェック
        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,this.getClass().getSimpleName() + " onViewCreated(): Bluetooth Permission was denied.");
            return;
        }

        // showKeyboard does nothing while editTextPassword is null, which is the case on the first
        // resume because the field is looked up further down.
        showKeyboard(editTextPassword);

        final TextView textAuracastName = getActivity().findViewById(R.id.textAuracastName);
        textAuracastName.setText(auracastName);

        // The field is looked up on every resume, so the listeners below are attached again each
        // time the fragment returns to the foreground.
        editTextPassword = getActivity().findViewById(R.id.editTextPassword);
        // editTextPasswordをタップ
        editTextPassword.setOnClickListener(new View.OnClickListener() {
            // A tap recomputes the done item from the current text, so "abc" shows it and "" hides
            // it, and then raises the keyboard.
            @Override
            public void onClick(View v) {
                // 「完了」の表示、非表示
                doneItem.setVisible(!editTextPassword.getText().toString().isEmpty());
                showKeyboard(v);
            }
        });
        // キーボードの完了キー押下時の処理
        editTextPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the done key is handled, and returning true consumes every editor action,
                // including the default handling of done.
                if (actionId == EditorInfo.IME_ACTION_DONE){
                    if (!v.getText().toString().isEmpty()) {
                        onClickDone();
                    } else {
                        // With empty text the screen stays open, the keyboard stays up and the
                        // done item is hidden.
                        showKeyboard(v);
                        doneItem.setVisible(false);
                    }
                }
                return true;
            }
        });
        // テキスト変更時の処理
        if (passwordWatcher != null) {
            // Without removing the previous watcher, each resume would stack another watcher on
            // the same field.
            editTextPassword.removeTextChangedListener(passwordWatcher);
        }
        passwordWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // s には変更後の文字列が入ります。
                // テキストが空の場合は「完了」を表示しない
                doneItem.setVisible(!s.toString().isEmpty());
            }
        };
        // afterTextChanged keeps the done item in step with every edit, so an empty field never
        // offers done.
        editTextPassword.addTextChangedListener(passwordWatcher);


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
        // When the user leaves without submitting, the target fragment is still called back with
        // RESULT_OK and an empty Intent. After a submission clickedDone is true and no result is
        // sent here.
        if (!clickedDone) {
            Intent data = new Intent();
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
        }
        super.onDestroy();
    }

    // Action Bar / Up Button ---
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            // The done item and the keyboard done key share onClickDone; the Up button only pops
            // the back stack and submits nothing.
            case R.id.fragment_device_name_menu_done:
                onClickDone();
                break;
            case android.R.id.home:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void onClickDone() {

        String password = editTextPassword.getText().toString();
        // An empty password leaves the screen open and sends nothing.
        if (password.isEmpty()){
            //画面を閉じない。
        } else {
            DeviceManager.getInstance().getDeviceMmi().leaudioSetCodeToLib(password);
            // popBackStack is asynchronous, so clickedDone is set before this fragment's onDestroy
            // can run, and the fallback result is suppressed.
            getActivity().getSupportFragmentManager().popBackStack();
            clickedDone = true ;
        }
    }

    private void showKeyboard(View v){
        // フォーカスを有効にする。
        if (editTextPassword != null) {
            // Focus is enabled and requested on the password field whatever view was passed; only
            // showSoftInput uses v.
            editTextPassword.setFocusable(true);
            editTextPassword.setFocusableInTouchMode(true);
            // タップしたViewにフォーカスを合わせる。
            editTextPassword.requestFocus();
            // キーボードを表示する。
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(v, 0);
        }
    }
}
