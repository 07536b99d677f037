/*
 * Activity screen that adapts its parent trial screen through overridden hooks: a dedicated
 * layout, plus title, description, options menu and check-your-voice label chosen by whether
 * Constants.hasCheckVoice accepts the connected model id. A play flag switches between two
 * illustrations. For the tutorial it waits for layout, records the just-my-voice button and then
 * the record button relative to the full-screen root in shared fields, and only then calls
 * showTutorial. Timer-selector hooks are stubbed.
 */
package com.zennolor.audioconnect.ui.view.trial;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.ui.view.custom.FocusView;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.util.MyLogger;

public class VoiceFocusAiActivity extends JustMyVoiceActivity implements View.OnClickListener {

    /**
     * Only ever null here, so the timer-selector getter has nothing to report.
     */
    private FocusView.FocusPosition positionTimerSelector = null;
    /**
     * Mutable bounds written by the layout listeners below; until they run, these objects keep
     * their freshly constructed state.
     */
    private FocusView.FocusPosition positionRecordButton = new FocusView.FocusPosition();
    private FocusView.FocusPosition positionJustMyVoice = new FocusView.FocusPosition();

    @Override
    protected void setContentView() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] VoiceFocusAiActivity [method] setContentView");
        setContentView(R.layout.activity_voice_focus_ai);
    }

    @Override
    protected void setOtherSetting() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] VoiceFocusAiActivity [method] setOtherSetting");
        TextView text = findViewById(R.id.description_how_to_use);
        StringBuilder sb = new StringBuilder();
        // First line of the description depends on the model; the second, shared line follows
        // after a newline.
        if (Constants.hasCheckVoice(deviceMmi.getModelId().getValue())) {
            sb.append(getString(R.string.id_01442));
        } else {
            sb.append(getString(R.string.id_02668));
        }
        sb.append("\n").append(getString(R.string.id_01447_a));
        text.setText(sb);
        // For models accepted by hasCheckVoice the label is hidden but still occupies its space,
        // since INVISIBLE is used rather than GONE.
        if (Constants.hasCheckVoice(deviceMmi.getModelId().getValue())) {
            TextView checkText = findViewById(R.id.text_checkYourVoice);
            checkText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void setImageSetting(boolean play) {
        ImageView imageView = findViewById(R.id.imageFocusAi);
        // Picks the active illustration while playing and the off variant otherwise.
        if (play == true) {
            imageView.setImageResource(R.drawable.ill_voice_focus_1);
        }else{
            imageView.setImageResource(R.drawable.ill_voice_focus_1_off);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the layout being set during super.onCreate; otherwise findViewById gives null.
        TextView title = findViewById(R.id.tvTitle);
        if (Constants.hasCheckVoice(deviceMmi.getModelId().getValue())) {
            title.setText(R.string.id_02189);
        } else {
            title.setText(R.string.id_02917);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The information menu is inflated only for models that hasCheckVoice rejects.
        if (!Constants.hasCheckVoice(deviceMmi.getModelId().getValue())) {
            getMenuInflater().inflate(R.menu.menu_infomation, menu);
        }
        return true;
    }

    @Override
    protected int setInitDelayTime() {
        return 2000;
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    /**
     * No timer selector is set up on this screen.
     */
    @Override
    protected void SetSelectTimer() {
        //Do nothing
    }

    @Override
    protected void timerSelectorChange(int timer) {
        // The timer argument is unused; the mask is redrawn regardless.
        setMask();
    }


    @Override
    protected void getTutorialItemSize() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] VoiceFocusAiActivity [method] getTutorialItemSize");
        // Skipped once the tutorial has been displayed or when TalkBack is enabled.
        if (isTutorialDisplayed == false && !isTalkBackEnable ) {
            final LinearLayout base = (LinearLayout) findViewById(R.id.full_screen);
            // Waiting for a global layout ensures positions and sizes are measured rather than
            // read before layout.
            ViewTreeObserver observer = findViewById(R.id.justMyVoiceButton).getViewTreeObserver();
            observer.addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            int[] locat = new int[2];
                            findViewById(R.id.justMyVoiceButton).getLocationInWindow(locat);
                            int left = locat[0];
                            int top = locat[1];
                            base.getLocationInWindow(locat);
                            // Subtracting the root's window origin yields root-relative
                            // coordinates: a button at (40, 600) in a root at (0, 72) becomes (40,
                            // 528).
                            left -= locat[0];
                            top -= locat[1];
                            positionJustMyVoice.setPosition(left, top, findViewById(R.id.justMyVoiceButton).getWidth(), findViewById(R.id.justMyVoiceButton).getHeight());
                            // One-shot: without removal each relayout would repeat the measurement
                            // and register more record-button listeners.
                            findViewById(R.id.justMyVoiceButton).getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            // Chaining after the first measurement guarantees both buttons are
                            // measured before showTutorial.
                            ViewTreeObserver observer2 = mButtonRecord.getViewTreeObserver();
                            observer2.addOnGlobalLayoutListener(
                                    new ViewTreeObserver.OnGlobalLayoutListener() {
                                        @Override
                                        public void onGlobalLayout() {
                                            int[] locat2 = new int[2];
                                            mButtonRecord.getLocationInWindow(locat2);
                                            int left2 = locat2[0];
                                            int top2 = locat2[1];
                                            base.getLocationInWindow(locat2);
                                            left2 -= locat2[0];
                                            top2 -= locat2[1];
                                            positionRecordButton.setPosition(left2, top2, mButtonRecord.getWidth(), mButtonRecord.getHeight());
                                            mButtonRecord.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                            // Skipped in test mode because the independent
                                            // listener below shows the tutorial there.
                                            if (!Constants.isTestMode())
                                                showTutorial();
                                        }
                                    }
                            );
                        }
                    }
            );
            // In test mode showTutorial fires as soon as the record button is laid out, even if
            // the just-my-voice position has not been filled yet.
            if (Constants.isTestMode()) {
                ViewTreeObserver observerOnly = mButtonRecord.getViewTreeObserver();
                observerOnly.addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                int[] locat = new int[2];
                                mButtonRecord.getLocationInWindow(locat);
                                int left = locat[0];
                                int top = locat[1];
                                base.getLocationInWindow(locat);
                                left -= locat[0];
                                top -= locat[1];
                                positionRecordButton.setPosition(left, top, mButtonRecord.getWidth(), mButtonRecord.getHeight());
                                mButtonRecord.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                showTutorial();
                            }
                        });
            }
        }
    }

    @Override
    public FocusView.FocusPosition getPositionTimerSelector() {
        return positionTimerSelector;
    }

    @Override
    public FocusView.FocusPosition getPositionRecordButton() {
        // Returns the live field, so later measurements are visible through an earlier returned
        // reference.
        return positionRecordButton;
    }

    @Override
    public FocusView.FocusPosition getPositionJustMyVoice() {
        return positionJustMyVoice;
    }

}
