/*
 * Shows the last page of the second pairing guide: three lines of instruction, an underlined retry
 * link and an animation chosen by the host activity. The host is captured in onAttach, the views
 * are bound in onViewCreated, and refreshView fills them on every onResume, restarting the
 * animation each time. Next calls the host's startPairingSequence. The link clears the back stack
 * built by the two earlier pages and puts a new TwsPairingTypeSecondPage1Fragment into the
 * container with no back-stack entry, so the guide starts over and Back cannot reach the old
 * pages.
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
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.ui.view.pairing.PairingGuidanceActivity;
import com.zennolor.audioconnect.util.MyLogger;

public class TwsPairingTypeSecondPage3Fragment extends Fragment implements View.OnClickListener {

    /**
     * Host activity, set only for a PairingGuidanceActivity context; while it is null, both clicks
     * are ignored and no animation is loaded.
     */
    private PairingGuidanceActivity baseActivity;

    /**
     * Bound in onViewCreated and used in refreshView; onResume comes after view creation, so these
     * are set before use.
     */
    private LottieAnimationView imageGuidance;
    private TextView textGuidance;
    private TextView textLink;

    public static Fragment getInstance() {
        return new TwsPairingTypeSecondPage3Fragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName()+" onAttach:");
        super.onAttach(context);

        if ( context instanceof PairingGuidanceActivity ) {
            // Any other host is skipped without a cast error, leaving this null.
            this.baseActivity = ( PairingGuidanceActivity ) context;
        }
    }

    @Override
    public View onCreateView(
        @NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName()+" onCreateView:");
        return inflater.inflate(R.layout.fragment_pairing_guidance_tws_second_page3,
            container,
            false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName()+" onViewCreated:");
        super.onViewCreated(view, savedInstanceState);

        Button buttonPairingGuidanceNext = view.findViewById(R.id.buttonNext);

        this.textGuidance = view.findViewById(R.id.textGuidance);
        this.imageGuidance = view.findViewById(R.id.imageGuidance);
        this.textLink = view.findViewById(R.id.textLink);

        buttonPairingGuidanceNext.setOnClickListener(this);
        // One listener serves both Next and the link; onClick tells them apart by view id.
        this.textLink.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName()+" onStart:");
        super.onStart();
    }

    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName()+" onResume:");
        super.onResume();

        // Runs on every resume, so the text is rebuilt and the animation restarts whenever the
        // page comes back to the foreground.
        this.refreshView();
    }

    @Override
    public void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName()+" onPause:");
        super.onPause();
    }

    @Override
    public void onStop() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName()+" onStop:");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName()+" onDestroy:");
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        if ( this.baseActivity != null ) {

            // Makes the window ignore touches while the click is handled, so a second tap cannot
            // start another action; cleared at the end of this same call.
            this.baseActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

            FragmentManager manager = this.getFragmentManager();
            switch (view.getId()) {
                case R.id.buttonNext:
                    // Pairing is handed to the host; this page does no fragment transaction for
                    // this case.
                    this.baseActivity.startPairingSequence();
                    break;
                case R.id.textLink:
                    // Empties the stack first, so after the replace below, Back cannot return to
                    // the second or third page of this attempt.
                    this.baseActivity.clearFragmentBackStack();
                    // This replace is not added to the back stack, so the new first page becomes
                    // the bottom of the guide.
                    manager.beginTransaction()
                        .replace(R.id.fragmentContainer,
                            TwsPairingTypeSecondPage1Fragment.getInstance())
                        .commit();
                    break;
            }

            // Runs after either branch, and for an unmatched id too, so the window never stays
            // untouchable.
            this.baseActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    private void refreshView() {
        StringBuilder textGuidanceBuilder = new StringBuilder();
        textGuidanceBuilder.append(this.getString(R.string.text_pairing_guidance_second_page3_1));
        textGuidanceBuilder.append("\n");
        textGuidanceBuilder.append(this.getString(R.string.text_pairing_guidance_second_page3_2));
        // Three strings joined by two newlines give three lines, unless a string holds breaks of
        // its own.
        textGuidanceBuilder.append("\n");
        textGuidanceBuilder.append(this.getString(R.string.text_pairing_guidance_second_page3_3));
        this.textGuidance.setText(textGuidanceBuilder.toString());

        String linkText = this.getString(R.string.button_pairing_guidance_retry);
        SpannableString content = new SpannableString(linkText);
        // Underlines the whole link text from index 0 to its length; an 8-character text gets one
        // span over 0..8.
        content.setSpan(new UnderlineSpan(), 0, linkText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        this.textLink.setText(content);

        // Text and link are filled above this check, so they show even without the host; only the
        // animation needs it.
        if ( this.baseActivity == null ) {
            return;
        }

        // The host turns the prefix into a raw animation id; 0 is treated as none found, so
        // nothing is set or played.
        int resourceRawId = this.baseActivity.getPairingRawResId("anime_pairing_touch_");
        if ( resourceRawId != 0 ) {
            this.imageGuidance.setAnimation(resourceRawId);
            this.imageGuidance.playAnimation();
        }
    }
}
