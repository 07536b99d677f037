/*
 * Shows the second page of the OVH pairing guide: a guidance text, an underlined retry link and,
 * when the host activity finds one, a model-specific Lottie touch animation. The Next button hands
 * control back to PairingGuidanceActivity to start the pairing sequence. The retry link instead
 * empties the fragment back stack and puts a fresh OvhPage1Fragment in the container, so the guide
 * starts over. The text, link and animation are rebuilt in refreshView on each onResume. On each
 * onPause, the Glide request tied to the animation view is cleared, and so is Glide's memory
 * cache.
 */
package com.zennolor.audioconnect.ui.view.pairing.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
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

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.ui.view.pairing.PairingGuidanceActivity;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * OVH pairing guide 2nd screen
 */
public class OvhPage2Fragment extends Fragment implements View .OnClickListener{
    // region Variables
    // Activity where the instance is displayed
    private PairingGuidanceActivity baseActivity = null;
    // imageView guidance
    private LottieAnimationView imageGuidance = null;
    // textView guidance
    private TextView textGuidance = null;
    // textView Link
    private TextView textLink = null;
    // endregion Variables

    /**
     * Get instance.
     * @return  Instance
     */
    public static Fragment getInstance() {
        return new OvhPage2Fragment();
    }

    // region Fragment lifecycle
    @Override
    public void onAttach(@NonNull Context context) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onAttach:");
        super.onAttach(context);
        if (context instanceof PairingGuidanceActivity) {
            // Only a PairingGuidanceActivity host is stored. Otherwise baseActivity stays null:
            // clicks are ignored and the animation lookup is skipped.
            baseActivity = (PairingGuidanceActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView:");
        return inflater.inflate(R.layout.fragment_pairing_guidance_ovh_page2, container, false);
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
        // textView guidance
        textGuidance = view.findViewById(R.id.textGuidance);
        // textView Link
        textLink = view.findViewById(R.id.textLink);
        // The retry text shares the Next button's onClick, which tells the two apart by view id.
        textLink.setOnClickListener(this);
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
        // The animation is set and played again each time the page returns to the foreground,
        // because refreshView runs on every resume.
        refreshView();
    }

    @Override
    public void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onPause:");
        super.onPause();
        // Uses the application context from the host activity. It clears any Glide request bound
        // to the guidance view, then empties Glide's memory cache.
        Glide.with(baseActivity.getApplicationContext()).clear(imageGuidance);
        Glide.get(baseActivity.getApplicationContext()).clearMemory();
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
        if (null == baseActivity) {
            return;
        }

        baseActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // The manager is fetched before the id check, but only the retry branch uses it.
        FragmentManager fragmentManager = getFragmentManager();
        int id = view.getId();
        // Next does not open another page here. The host activity takes over through
        // startPairingSequence.
        if (id == R.id.buttonNext) {
            // Start the pairing sequence
            baseActivity.startPairingSequence();
        } else if (id == R.id.textLink) {
            // Clear Fragment back stack
            baseActivity.clearFragmentBackStack();
            // Move to OVH Pairing Guidance Page1
            fragmentManager.beginTransaction()
                    .replace(R.id.fragmentContainer, OvhPage1Fragment.getInstance())
                    .commit();
        }
        // Re-enables touches in the same call that blocked them, after either branch has run.
        baseActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }
    // endregion View.OnClickListener
    /**
     * Update screen
     */
    private void refreshView() {
        StringBuilder builder = new StringBuilder();
        // The two strings are joined with no separator between them.
        builder.append(getString(R.string.text_pairing_guidance_ovh_page2_1)).append(getString(R.string.id_01309));
        textGuidance.setText(builder);

        String retryString = getString(R.string.button_pairing_guidance_retry);
        // The underline covers the whole retry text, from index 0 to its length. For example, a
        // five-character string gets a span from 0 to 5. With INCLUSIVE_INCLUSIVE, text inserted
        // at either end would also be underlined.
        SpannableString content = new SpannableString(retryString);
        // Text Underline
        content.setSpan(new UnderlineSpan(), 0, retryString.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // Show retry link
        textLink.setText(content);

        // Display image if available
        if (null == baseActivity) {
            return;
        }
        // anime_pairing_touch_
        int rawResId = baseActivity.getPairingRawResId("anime_pairing_touch_");
        // A 0 result means no animation matched the prefix, and the view keeps what the layout
        // gave it.
        if (rawResId != 0) {
            imageGuidance.setAnimation(rawResId);
            imageGuidance.playAnimation();
        }
    }
}
