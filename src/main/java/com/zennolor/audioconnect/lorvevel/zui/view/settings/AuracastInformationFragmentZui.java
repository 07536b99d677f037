/*
 * Static information page: onViewCreated builds an about text from four string resources and
 * places it in the about_auracast TextView, and onStart sets the action bar title when the host is
 * SettingBaseActivityZui. The remaining lifecycle methods only log and call through to the
 * superclass.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.util.MyLogger;

public class AuracastInformationFragmentZui extends Fragment {

    private TextView aboutAuracast;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView");
        return inflater.inflate(R.layout.fragment_auracast_information_zui, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onViewCreated");
        super.onViewCreated(view, savedInstanceState);

        // Strings 03037 and 03038 are joined on one line, then 03039 and 03040 each start a new
        // line; with A, B, C, D the result reads "AB", "C", "D" on three lines.
        String aboutText =
                getString(R.string.id_03037) +
                getString(R.string.id_03038) + "\n" +
                getString(R.string.id_03039) +
                "\n" +
                getString(R.string.id_03040);

        // Looked up in this fragment's own view, so it is available as soon as onCreateView has
        // returned.
        this.aboutAuracast = view.findViewById(R.id.about_auracast);
        this.aboutAuracast.setText(aboutText);
    }

    @Override
    public void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStart:");
        super.onStart();

        // The instanceof check also fails when there is no activity, so other or missing hosts
        // simply keep their current title.
        if (getActivity() instanceof SettingBaseActivityZui) {
            ((SettingBaseActivityZui) getActivity()).setActionbar(R.string.id_03036);
        }
    }

    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume:");
        super.onResume();
    }

    @Override
    public void onStop() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStop:");
        super.onStop();
    }
}
