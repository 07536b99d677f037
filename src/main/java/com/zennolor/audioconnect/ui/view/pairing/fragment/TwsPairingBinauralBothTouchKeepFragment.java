/*
 * Shows the pairing step in which the user keeps touching both earbuds, with a Heard It button and
 * an underlined link to another way of operating. The guidance text is built once, in
 * onViewCreated. Its opening string depends on whether Constants reports a physical key for the
 * model held by the host PairingGuidanceActivity, and a five-minute note and two further strings
 * follow it. Heard It hands control to the activity's startPairingSequence. The link pushes
 * TwsPairingBinauralPutInTheCase2Fragment onto the back stack. Unlike the OVH pages, nothing here
 * is refreshed on resume.
 */
package com.zennolor.audioconnect.ui.view.pairing.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.ui.view.pairing.PairingGuidanceActivity;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * Both Touch KEEP Pairing Guidance
 */
public class TwsPairingBinauralBothTouchKeepFragment extends Fragment implements View.OnClickListener {
    // Instance of activity pairing guide active form
    private PairingGuidanceActivity baseActivity = null;

    // Text Guidance View
    private TextView textGuidance = null;
    // Another Operation Method link
    private TextView textLink = null;

    /**
     * Get instance
     * @return  Instance of fragment
     */
    public static Fragment getInstance() {
        return new TwsPairingBinauralBothTouchKeepFragment();
    }

    // Fragment lifecycle
    @Override
    public void onAttach(@NonNull Context context) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onAttach:");
        super.onAttach(context);
        if (context instanceof PairingGuidanceActivity) {
            // Only a PairingGuidanceActivity host is stored. Both onViewCreated and onClick depend
            // on it.
            baseActivity = (PairingGuidanceActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView:");
        return inflater.inflate(R.layout.fragment_pairing_guidance_tws_binaural_both_touch_keep, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onViewCreated:");
        super.onViewCreated(view, savedInstanceState);
        // Heard it Button
        Button button = view.findViewById(R.id.buttonHeardIt);
        textGuidance = view.findViewById(R.id.textGuidance);
        // Another Operation Method
        textLink = view.findViewById(R.id.textLink);
        // Both the button and the link share this fragment's onClick, which tells them apart by
        // view id.
        button.setOnClickListener(this);
        // Another Operation Method link
        textLink.setOnClickListener(this);

        StringBuilder builder = new StringBuilder();
        // Reads the model through baseActivity. This relies on onAttach, which always runs before
        // onViewCreated, having stored a PairingGuidanceActivity host.
        if (Constants.hasPhysicalKey(baseActivity.getSelectedDeviceModel().getModelName())) {
            // Guidance for models with a physical key
            builder.append(getString(R.string.id_02612_r));
        } else {
            builder.append(getString(R.string.text_pairing_guidance_binaural_both_touch_keep));
        }
        // 5分
        builder.append("\n").append(getString(R.string.text_pairing_guidance_binaural_five_minutes)).append("\n")
                .append(getString(R.string.id_02614) + getString(R.string.id_03136));
        // The final text is the opening string, a line break, the five-minute note, a line break,
        // then id_02614 and id_03136 with no separator between them.
        textGuidance.setText(builder);

        // The link string is looked up twice: once for the text and once for the span end. The
        // underline therefore covers its full length, using flag 0.
        SpannableString content = new SpannableString(getString(R.string.text_pairing_guidance_binaural_another_operation_method));
        // Text Underline
        content.setSpan(new UnderlineSpan(), 0, getString(R.string.text_pairing_guidance_binaural_another_operation_method).length(), 0);
        // Another Operation Method link
        textLink.setText(content);
    }

    @Override
    public void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onStart:");
        super.onStart();
    }

    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onResume:");
        // Nothing is refreshed here. The text set in onViewCreated stays until the view is
        // recreated, for example after a return through Back.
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
    // Fragment lifecycle

    // View.OnClickListener
    /**
     * Click callback
     * @param   view    button view
     */
    @Override
    public void onClick(View view) {
        // If baseActivity is null, nothing to do.
        if (null == baseActivity) {
            // Without a PairingGuidanceActivity host there is no window to block and no pairing to
            // start, so the click is ignored.
            return;
        }

        // Window touches are blocked for the duration of this handler and re-enabled at its end.
        baseActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        int id = view.getId();
        if (id == R.id.buttonHeardIt) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Start pairing");
            baseActivity.startPairingSequence();
        } else if (id == R.id.textLink) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "Transition to TwsPairingBinauralPutInTheCaseFragment");
            // The put-in-the-case page is added to the back stack, so Back from it returns to this
            // step.
            FragmentManager fragmentManager = getFragmentManager();
            // When the fragment has no manager, the transition is skipped, and the click only
            // toggles the touch block.
            if (fragmentManager != null) {
                // Move to TwsPairingBinauralPutInTheCase2Fragment
                fragmentManager.beginTransaction()
                        .addToBackStack(null)
                        .replace(R.id.fragmentContainer, TwsPairingBinauralPutInTheCase2Fragment.getInstance())
                        .commit();
            }
        }
        // Re-enables touches in the same call, whichever branch ran.
        baseActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
    // View.OnClickListener
}
