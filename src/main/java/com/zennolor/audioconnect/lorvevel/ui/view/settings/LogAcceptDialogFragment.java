/*
 * Shows a full-screen, dimmed, non-titled dialog about log collection and reports which button the
 * user tapped. The stored privacy-policy agreement decides which layout is shown: agree and
 * disagree buttons when it is agreed, otherwise a single OK button. Each tap posts true to one of
 * three LiveData values held by the Notification enum and dismisses the dialog, so callers observe
 * those values instead of holding a reference to the dialog. Those values are shared by every
 * instance, and the constructor resets all of them to false. Outside test mode the dialog cannot
 * be cancelled, so a button tap is the only way out.
 */
package com.zennolor.audioconnect.lorvevel.ui.view.settings;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.WindowCompat;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.MutableLiveData;

import com.zennolor.audioconnect.MyApplication;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.util.MyLogger;

public class LogAcceptDialogFragment extends DialogFragment {
    /**
     * Runs on every construction, including when the framework recreates the fragment on restore,
     * so observers see false again each time.
     */
    public LogAcceptDialogFragment() {
        initNotification();
    }
    /**
     * Each constant's LiveData is created once, when the enum is initialised, and is shared by all
     * dialog instances and all observers.
     */
    public enum Notification {
        acceptTaped(new MutableLiveData<>()),
        doNotAcceptTaped(new MutableLiveData<>()),
        nextButtonTaped(new MutableLiveData<>());

        private MutableLiveData<Boolean> notify;
        Notification(MutableLiveData<Boolean> notify) {
            this.notify = notify;
        }
        public MutableLiveData<Boolean> getNotify() {
            return this.notify;
        }
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateDialog:");

        Dialog dialog = new Dialog(getActivity());

        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // From API 30, WindowCompat lets content draw behind the system bars;
        // FLAG_LAYOUT_NO_LIMITS gives the same edge-to-edge layout on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowCompat.setDecorFitsSystemWindows(dialog.getWindow(), false);
        } else {
            dialog.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            );
        }
        dialog.setContentView(R.layout.fragment_log_accept_dialog);
        // Called after setContentView so the window fills the screen instead of wrapping its
        // content.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // An alpha of 0xb3 is 179 out of 255, about 70% opaque black over the screen behind.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(0xb3, 0, 0, 0)));

        // The agreement flag is read only when the dialog is created, so a later change shows only
        // in a newly created dialog.
        DataStore dataStore = new DataStore(MyApplication.getAppContext());
        if (dataStore.isPrivacyPolicyAgreed())
        {
            dialog.findViewById(R.id.layout_log_agree).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.layout_log_ok).setVisibility(View.GONE);

            // Agree button
            dialog.findViewById(R.id.btn_log_agree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onClick: tapped btn_log_agree.");
                    // postValue hands the update to the main thread; if several posts happen
                    // before it runs, only the last one is delivered.
                    Notification.acceptTaped.getNotify().postValue(true);
                    dismiss();
                }
            });

            // do not agree button
            dialog.findViewById(R.id.btn_log_disagree).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onClick: tapped btn_log_disagree.");
                    Notification.doNotAcceptTaped.getNotify().postValue(true);
                    dismiss();
                }
            });
        }
        else
        {
            dialog.findViewById(R.id.layout_log_agree).setVisibility(View.GONE);
            dialog.findViewById(R.id.layout_log_ok).setVisibility(View.VISIBLE);

            // OK button
            dialog.findViewById(R.id.btn_log_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onClick: tapped btn_log_ok.");
                    Notification.nextButtonTaped.getNotify().postValue(true);
                    dismiss();
                }
            });
        }

        // Blocks both the back key and touches outside the dialog. In test mode it stays
        // cancelable, and a cancel posts no notification.
        if(!Constants.isTestMode()) this.setCancelable(false);

        return dialog;
    }

    /**
     * setValue must run on the main thread, so this dialog has to be constructed there.
     */
    private void initNotification() {
        Notification.acceptTaped.getNotify().setValue(false);
        Notification.doNotAcceptTaped.getNotify().setValue(false);
        Notification.nextButtonTaped.getNotify().setValue(false);
    }
}
