/*
 * Shows a static information screen. onCreateView inflates the layout. Once the activity exists,
 * onActivityCreated fills the layout's text views with labels, each made by joining two string
 * resources. When Bluetooth permission is missing, the filling is skipped and the layout's own
 * text stays in place.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.manager.PermissionManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * Fragment class for showing AboutLeAudio Screen。
 */
public class AboutLeAudioFragmentZui extends Fragment {

    /**
     * Host activity, captured in onActivityCreated. initText looks up every view through it, so it
     * must be assigned before initText runs.
     */
    private BaseActivity baseActivity;
    private DeviceMmiConstants modelId = DeviceMmiConstants.MODEL_NAME_UNSET;

    /**
     * Create instance of AboutLeAudioFragmentZui
     *
     * @return instance of AboutLeAudioFragmentZui as Fragment
     */
    public static Fragment getInstance() {
        return new AboutLeAudioFragmentZui();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView:");
        return inflater.inflate(R.layout.fragment_about_le_audio_zui,container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onActivityCreated:");
        super.onActivityCreated(savedInstanceState);

        // This is a direct cast, so a host that is not a BaseActivity throws ClassCastException
        // here.
        baseActivity = (BaseActivity) getActivity();

        // Without permission the method returns before any text is set, so the screen keeps
        // whatever the inflated layout holds.
        if (!PermissionManager.getInstance().isBluetoothPermission()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() +
                    " onActivityCreated: Bluetooth Permission was denied.");
            return;
        }

        // getViewItem and initImage only write a debug log; initText does all of the view work.
        getViewItem();
        initText();
        initImage();
    }

    public void setModelId(DeviceMmiConstants modelId) {
        this.modelId = modelId;
    }

    @Override
    public void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStart:");
        super.onStart();
    }

    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume:");
        super.onResume();
    }

    @Override
    public void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onPause:");
        super.onPause();
    }

    @Override
    public void onStop() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStop:");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onDestroy:");
        super.onDestroy();
    }

    private void getViewItem() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " getViewItem:");
    }

    private void initText() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initText:");
        // Views are found through the activity rather than the fragment's root. This works because
        // by onActivityCreated the inflated layout is attached to the activity's hierarchy. An id
        // that is not found gives null, and setText then throws NullPointerException.
        TextView textLeAudio = baseActivity.findViewById(R.id.text_audio_sharing);
        // Each label is two resource strings joined with no separator, so any spacing between them
        // must be inside the resources.
        textLeAudio.setText(getString(R.string.id_02782) + getString(R.string.id_00988_a));
        TextView textAuracast = baseActivity.findViewById(R.id.text_auracast);
        textAuracast.setText(getString(R.string.id_03015) + getString(R.string.id_00988_a));

        // Le Audio Note.
        TextView textLeAudioNote = baseActivity.findViewById(R.id.text_LEA_Note);
        textLeAudioNote.setText(getString(R.string.id_00988) + getString(R.string.id_02746_a));

        // Auracast Note
        TextView textAuracastNote = baseActivity.findViewById(R.id.textAuracastNote);
        textAuracastNote.setText(getString(R.string.id_03035) + getString(R.string.id_02750_a));

        //codec descriptions.
        SpannableString spannableString = new SpannableString(getString(R.string.id_02752));
        // The underline runs from index 0 to the full string length, so the whole codec text is
        // underlined.
        spannableString.setSpan(
                new UnderlineSpan(),0,
                getString(R.string.id_02752).length(),0
        );

        TextView textLeAudioCodec = baseActivity.findViewById(R.id.text_codec_le_audio);
        // The same SpannableString instance is set on both codec views, so both show identical
        // underlined text.
        textLeAudioCodec.setText(spannableString);

        TextView textCAudioCodec = baseActivity.findViewById(R.id.text_codec_classic_audio);
        textCAudioCodec.setText(spannableString);
    }

    private void initImage() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " initImage:");
    }
}
