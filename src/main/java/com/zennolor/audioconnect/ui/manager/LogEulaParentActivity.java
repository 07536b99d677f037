/*
 * Base activity holding a DataStore, with a non-cancelable consent dialog whose agree and disagree
 * buttons store the log-upload agreement as true or false.
 */
package com.zennolor.audioconnect.ui.manager;

import android.content.DialogInterface;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.data.DataStore;

public class LogEulaParentActivity extends BaseActivity {

    /**
     * Built with this activity as its context when the instance is constructed, before onCreate
     * runs.
     */
    private DataStore dataStore = new DataStore(this);

    /**
     * Called when init this activity  initialization
     *
     * @param savedInstanceState save instance(not use)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void logAgreeDialog() {
        // setCancelable(false) means the dialog closes only through a button, so exactly one of
        // the two values is written.
        new AlertDialog.Builder(this, R.style.AlertDialogStyle)
                .setTitle(R.string.title_request_to_customers)
                .setMessage(R.string.label_log_upload)
                .setPositiveButton(R.string.button_agree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dataStore.setLogAgreed(true);
                    }
                })
                .setNegativeButton(R.string.button_disagree, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dataStore.setLogAgreed(false);
                    }
                }).setCancelable(false)
                .show();
    }
}
