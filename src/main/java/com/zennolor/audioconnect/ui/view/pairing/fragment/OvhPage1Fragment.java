/*
 * Shows the first page of the OVH pairing guide inside PairingGuidanceActivity. The page has a
 * guidance text built from three string resources, an image supplied by the host activity when it
 * has one, and a Next button that replaces this page with OvhPage2Fragment. The host activity is
 * captured in onAttach and is the only source of the image. If the fragment sits in any other
 * activity, the text still appears, but the image is skipped and the Next button does nothing. The
 * text and image are rebuilt in refreshView on every onResume, after onViewCreated has found the
 * views they are written to.
 */
package com.zennolor.audioconnect.ui.view.pairing.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.ui.view.pairing.PairingGuidanceActivity;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * OVH pairing guide 1st screen
 */
public class OvhPage1Fragment extends Fragment implements View .OnClickListener{
    // region Variables
    // Activity where the instance is displayed
    private PairingGuidanceActivity baseActivity = null;
    // ImageGuidance
    private ImageView imageGuidance = null;
    // TextGuidance
    private TextView textGuidance = null;
    // endregion Variables

    /**
     * Get instance.
     * @return  Instance
     */
    public static Fragment getInstance() {
        // Returns a new instance on each call. The fragment takes no arguments, so everything it
        // shows comes from string resources and the host activity.
        return new OvhPage1Fragment();
    }

    // region Fragment lifecycle
    @Override
    public void onAttach(@NonNull Context context) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onAttach:");
        super.onAttach(context);
        // Only a PairingGuidanceActivity host is kept. Any other context leaves baseActivity null,
        // and that later disables both the image lookup and the click handling.
        if (context instanceof PairingGuidanceActivity) {
            baseActivity = (PairingGuidanceActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView:");
        return inflater.inflate(R.layout.fragment_pairing_guidance_ovh_page1, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onViewCreated:");
        super.onViewCreated(view, savedInstanceState);
        // Next button
        Button buttonPageNext = view.findViewById(R.id.buttonNext);
        buttonPageNext.setOnClickListener(this);
        // Image guidance display layout
        imageGuidance = view.findViewById(R.id.imageGuidance);
        // Text guidance display layout
        textGuidance = view.findViewById(R.id.textGuidance);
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
        // Runs on every resume, including a return from page 2 through Back. By then onViewCreated
        // has bound fresh views for refreshView to fill.
        refreshView();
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
    // endregion Fragment lifecycle

    // region View.OnClickListener
    @Override
    public void onClick(View view) {
        // Without a PairingGuidanceActivity host there is no window to block and no flow to drive,
        // so the click is ignored.
        if (null == baseActivity) {
            return;
        }

        // Touches on the whole window are blocked while the handler runs and are re-enabled at its
        // end, within the same call.
        baseActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        if (view.getId() == R.id.buttonNext) {
            FragmentManager fragmentManager = getFragmentManager();
            // The replacement is added to the back stack, so Back on page 2 pops it and returns to
            // this page instead of leaving the guide.
            fragmentManager.beginTransaction()
                    .addToBackStack(null)
                    .replace(R.id.fragmentContainer, OvhPage2Fragment.getInstance())
                    .commit();
        }
        baseActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
    // endregion View.OnClickListener
    /**
     * Update screen
     */
    private void refreshView() {
        StringBuilder builder = new StringBuilder();
        // The first string is followed by a blank line. The second and third strings are joined
        // with no separator between them.
        builder.append(getString(R.string.text_pairing_guidance_ovh_page1_1) + "\n\n")
                .append(getString(R.string.text_pairing_guidance_ovh_page1_2))
                .append(getString(R.string.text_pairing_guidance_ovh_page1_3));
        textGuidance.setText(builder);

        // Display image if available
        if (null == baseActivity) {
            return;
        }
        // The host activity resolves the image from this prefix. A result of 0 means no match, so
        // the layout's own image is left in place.
        int rawResId = baseActivity.getPairingDrawableResId("pairing_3_");
        if (rawResId != 0) {
            imageGuidance.setImageResource(rawResId);
        }
    }
}
