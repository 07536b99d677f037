/*
 * Shows a dialog that explains the outside-sound control modes, with content adapted to the device
 * model. The model must be passed to setModel before showing, and it is saved in instance state so
 * a recreated dialog keeps it. Models without a noise canceler get a two-mode title, a hidden
 * noise item and a different off description. Creating the dialog marks the explanation as
 * displayed in DataStore, and the OK button dismisses it.
 */
package com.zennolor.audioconnect.lorvevel.ui.view.settings;

import android.app.Dialog;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.util.MyLogger;

public class OutsideControlExplainDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Stays unset until setModel is called or a saved value is restored.
     */
    private DeviceMmiConstants modelId = DeviceMmiConstants.MODEL_NAME_UNSET;

    public void setModel(DeviceMmiConstants model) {
        modelId = model;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved because a recreated fragment, for example after rotation, does not get setModel
        // called again.
        outState.putSerializable("modelId", modelId);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog( MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateDialog:");
        // A saved value overrides only when present; otherwise the value passed to setModel stays.
        if (savedInstanceState != null && savedInstanceState.getSerializable("modelId") != null) {
            modelId = (DeviceMmiConstants) savedInstanceState.getSerializable("modelId");
        }

        // The theme is set on the activity before the builder is created from it.
        getContext().setTheme(R.style.AlertDialogStyle);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater factory = (LayoutInflater) getActivity().getSystemService(getActivity().LAYOUT_INFLATER_SERVICE);
        final View alertDialogView = factory.inflate(R.layout.dialog_expalin_of_outcontrol, null);

        builder.setView(alertDialogView);

        View buttonOK = alertDialogView.findViewById(R.id.buttonOK);
        buttonOK.setOnClickListener(this);

        if (! Constants.hasNoiseCanceler(modelId)) {
            TextView title = alertDialogView.findViewById(R.id.title);
            title.setText(R.string.dialog_title_of_outside_control_2mode);
            alertDialogView.findViewById(R.id.item_noise).setVisibility(View.GONE);
            TextView summarOff = alertDialogView.findViewById(R.id.summary_off);
            summarOff.setText(R.string.description_of_ambient_off);
        }

        // Recorded whenever the dialog is built, including recreation, before the user presses OK.
        DataStore dataStore = new DataStore(getActivity());
        dataStore.setOutsideControlExplainDisplayed(true);
        return builder.create();
    }

    @Override
    public void onClick(View v) {
        // OK is the only view with this listener, so any click closes the dialog.
        dismiss();
    }
}
