/*
 * Activity screen that customizes its parent trial screen through overridden hooks. It supplies
 * its own layout. The title, description, options menu and check-your-voice label depend on
 * whether Constants.hasCheckVoice accepts the connected device's model id. An illustration
 * switches with playback state. For the first-run tutorial it measures the just-my-voice button
 * and then the record button once each after layout, stores their bounds relative to the
 * full-screen root, and returns them from overridden getters. showTutorial runs only after those
 * measurements, while the timer-selector hooks are stubbed.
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

public class VoiceFocusAiAPI33Activity extends JustMyVoiceAPI33Activity implements View.OnClickListener {

    /**
     * Never assigned in this class, so getPositionTimerSelector always returns null, matching the
     * empty SetSelectTimer override.
     */
    private FocusView.FocusPosition positionTimerSelector = null;
    /**
     * Created up front so the getters never return null, but these objects hold only what a fresh
     * FocusPosition holds until the layout listeners in getTutorialItemSize fill them in.
     */
    private FocusView.FocusPosition positionRecordButton = new FocusView.FocusPosition();
    private FocusView.FocusPosition positionJustMyVoice = new FocusView.FocusPosition();

    @Override
    protected void setContentView() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] VoiceFocusAiAPI33Activity [method] setContentView");
        setContentView(R.layout.activity_voice_focus_ai);
    }

    @Override
    protected void setOtherSetting() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] VoiceFocusAiAPI33Activity [method] setOtherSetting");
        TextView text = findViewById(R.id.description_how_to_use);
        // The description is one of two model-dependent strings, then a newline, then a shared
        // second paragraph.
        StringBuilder sb = new StringBuilder();
        if (Constants.hasCheckVoice(deviceMmi.getModelId().getValue())) {
            sb.append(getString(R.string.id_01442));
        } else {
            sb.append(getString(R.string.id_02668));
        }
        sb.append("\n").append(getString(R.string.id_01447_a));
        text.setText(sb);
        // The same model check hides the check-your-voice label; INVISIBLE keeps its space in the
        // layout, unlike GONE.
        if (Constants.hasCheckVoice(deviceMmi.getModelId().getValue())) {
            TextView checkText = findViewById(R.id.text_checkYourVoice);
            checkText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void setImageSetting(boolean play) {
        ImageView imageView = findViewById(R.id.imageFocusAi);
        // true shows the active illustration, false the off variant.
        if (play == true) {
            imageView.setImageResource(R.drawable.ill_voice_focus_1);
        }else{
            imageView.setImageResource(R.drawable.ill_voice_focus_1_off);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // tvTitle must already be findable when super.onCreate returns, otherwise title is null
        // here.
        TextView title = findViewById(R.id.tvTitle);
        if (Constants.hasCheckVoice(deviceMmi.getModelId().getValue())) {
            title.setText(R.string.id_02189);
        } else {
            title.setText(R.string.id_02917);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Models accepted by hasCheckVoice get no information menu; returning true still lets the
        // options menu be displayed.
        if (!Constants.hasCheckVoice(deviceMmi.getModelId().getValue())) {
            getMenuInflater().inflate(R.menu.menu_infomation, menu);
        }
        return true;
    }

    @Override
    protected int setInitDelayTime() {
        // The parent reads this value; its unit and use are not set here.
        return 2000;
    }

    @Override
    protected void onStart()
    {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] VoiceFocusAiAPI33Activity [method] onStart");
        super.onStart();
    }

    @Override
    protected void onResume()
    {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] VoiceFocusAiAPI33Activity [method] onResume");
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] VoiceFocusAiAPI33Activity [method] onPause");
        super.onPause();
    }

    /**
     * Left empty so no timer selector is configured, which is why positionTimerSelector stays
     * null.
     */
    @Override
    protected void SetSelectTimer() {
        //Do nothing
    }

    @Override
    protected void timerSelectorChange(int timer) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] VoiceFocusAiAPI33Activity [method] timerSelectorChange");
        // The selected timer value is ignored; only the mask is refreshed.
        setMask();
    }

    @Override
    protected void getTutorialItemSize() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] VoiceFocusAiAPI33Activity [method] getTutorialItemSize");
        // Measurement and the tutorial happen only while it has not been displayed yet, and never
        // while TalkBack is on.
        if (isTutorialDisplayed == false && !isTalkBackEnable ) {
            final LinearLayout base = (LinearLayout) findViewById(R.id.full_screen);
            // The listener fires after a layout pass, when getLocationInWindow, getWidth and
            // getHeight report laid-out values.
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
                            // Converts window coordinates to coordinates relative to the
                            // full_screen root, e.g. a button at window (120, 900) under a root at
                            // (0, 80) is stored as (120, 820).
                            left -= locat[0];
                            top -= locat[1];
                            positionJustMyVoice.setPosition(left, top, findViewById(R.id.justMyVoiceButton).getWidth(), findViewById(R.id.justMyVoiceButton).getHeight());
                            // Removing itself makes this a one-shot measurement; otherwise every
                            // later layout pass would re-measure and attach yet another
                            // record-button listener.
                            findViewById(R.id.justMyVoiceButton).getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            // The record button is measured only after the first button, so both
                            // positions are set by the time showTutorial runs.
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
                                            // In test mode the separate listener below calls
                                            // showTutorial, so this chain does not call it as
                                            // well.
                                            if (!Constants.isTestMode())
                                                showTutorial();
                                        }
                                    }
                            );
                        }
                    }
            );
            // Test mode measures the record button without waiting for the just-my-voice button
            // and shows the tutorial right after; the chain above still runs and writes the same
            // record-button bounds again.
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
        // The same field object is returned each time, so a caller holding it sees the values
        // written by later layout measurements.
        return positionRecordButton;
    }

    @Override
    public FocusView.FocusPosition getPositionJustMyVoice() {
        return positionJustMyVoice;
    }

}
