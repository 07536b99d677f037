/*
 * Specialises the API 33 Just My Voice screen for a fixed delay: it uses its own layout, returns a
 * constant initial delay, leaves the timer selector unset, and measures the Just My Voice and
 * record buttons for the tutorial overlay. getTutorialItemSize chains two one-shot global layout
 * listeners, so the Just My Voice button is measured first and the record button second. Both
 * offsets are stored relative to the full_screen container, in fields that the tutorial fragment
 * reads back through the three getters. The timer selector position is never assigned here, so its
 * getter always returns null.
 */
package com.zennolor.audioconnect.ui.view.trial;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.ui.view.custom.FocusView;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.util.MyLogger;

public class JustMyVoiceFixDelayTimeAPI33Activity extends JustMyVoiceAPI33Activity implements View.OnClickListener
{
	/**
	 * Never assigned in this class, so getPositionTimerSelector always returns null.
	 */
	private FocusView.FocusPosition positionTimerSelector = null;
    /**
     * Created up front so the getter returns a non-null object even before layout; setPosition
     * fills it in once the record button is laid out.
     */
    private FocusView.FocusPosition positionRecordButton = new FocusView.FocusPosition();
    /**
     * Also allocated eagerly; filled by the first layout listener in getTutorialItemSize.
     */
    private FocusView.FocusPosition positionJustMyVoice = new FocusView.FocusPosition();
    
	/**
	 * Left empty, so this class sets up no timer selection.
	 */
	@Override
	protected void SetSelectTimer()
	{
	}
	
    @Override
    protected void setContentView()
    {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceFixDelayTimeAPI33Activity [method] setContentView");
        setContentView(R.layout.activity_just_my_voice_fix_delay_time);
    }
    
    @Override
    protected int setInitDelayTime()
    {
        // Always returns 2000, so the initial delay is fixed instead of taken from a selection.
        return 2000;
    }

    @Override
    protected void setOtherSetting() 
    {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceFixDelayTimeAPI33Activity [method] setOtherSetting");
        
        TextView howToUce = findViewById(R.id.description_how_to_use);
        // Joins two string resources with a line break to form the how-to-use text.
        howToUce.setText(getString(R.string.id_02668) + "\n" + getString(R.string.id_01447_a));
    }

    @Override
    protected void onStart()
    {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceFixDelayTimeAPI33Activity [method] onStart");
        super.onStart();
    }

    @Override
    protected void onResume()
    {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceFixDelayTimeAPI33Activity [method] onResume");
        super.onResume();
    }
    
    @Override
    protected void onPause()
    {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceFixDelayTimeAPI33Activity [method] onPause");
        super.onPause();
    }
    
    @Override
    protected void timerSelectorChange(int position)
    {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceFixDelayTimeAPI33Activity [method] timerSelectorChange");
        // The new position is ignored; only the mask is refreshed.
        setMask();
    }

    @Override
    protected void getTutorialItemSize() 
    {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceFixDelayTimeAPI33Activity [method] getTutorialItemSize");
        // Measures only when the tutorial has not been shown yet and TalkBack is off; otherwise no
        // positions are recorded and no tutorial is started from here.
        if (!isTutorialDisplayed && !isTalkBackEnable)
        {
            final LinearLayout base = findViewById(R.id.full_screen);
            findViewById(R.id.justMyVoiceButton).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    // Position is the difference of two window locations, so it is relative to
                    // full_screen: a button at (120, 400) in a container at (0, 80) gives (120,
                    // 320).
                    int images[] = new int[2];
                    findViewById(R.id.justMyVoiceButton).getLocationInWindow(images);
                    int images_x = images[0];
                    int images_y = images[1];
                    base.getLocationInWindow(images);
                    positionJustMyVoice.setPosition(images_x - images[0], images_y - images[1], findViewById(R.id.justMyVoiceButton).getWidth(), findViewById(R.id.justMyVoiceButton).getHeight());

                    // Removed after the first call, since global layout fires on every layout pass
                    // and would otherwise keep re-measuring.
                    findViewById(R.id.justMyVoiceButton).getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    // Registered only after the Just My Voice button is measured, so in normal
                    // mode showTutorial runs once both positions are stored.
                    mButtonRecord.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
                    {
                        @Override
                        public void onGlobalLayout()
                        {
                            int images[] = new int[2];
                            mButtonRecord.getLocationInWindow(images);
                            int images_x = images[0];
                            int images_y = images[1];
                            base.getLocationInWindow(images);
                            positionRecordButton.setPosition(images_x - images[0], images_y - images[1], mButtonRecord.getWidth(), mButtonRecord.getHeight());

                            mButtonRecord.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            // In test mode the separate listener below starts the tutorial
                            // instead, so this one only records the position.
                            if (!Constants.isTestMode())
                            {
                                showTutorial();
                            }
                        }
                    });
                    // Asks for another layout pass so the listener above is run.
                    mButtonRecord.requestLayout();
                }
            });

            if (Constants.isTestMode())
            {
                // In test mode the record button is also watched right away, and this listener
                // calls showTutorial after storing its position without waiting for the chained
                // listener.
                mButtonRecord.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
                {
                    @Override
                    public void onGlobalLayout()
                    {
                        int images[] = new int[2];
                        mButtonRecord.getLocationInWindow(images);
                        int images_x = images[0];
                        int images_y = images[1];
                        base.getLocationInWindow(images);
                        positionRecordButton.setPosition(images_x - images[0], images_y - images[1], mButtonRecord.getWidth(), mButtonRecord.getHeight());

                        mButtonRecord.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        showTutorial();
                    }
                });
            }
        }
    }
	
	@Override
	public FocusView.FocusPosition getPositionTimerSelector()
	{
		// Always null here; see the field.
		return positionTimerSelector;
	}
	
	@Override
	public FocusView.FocusPosition getPositionRecordButton()
	{
		return positionRecordButton;
	}
	
	@Override
	public FocusView.FocusPosition getPositionJustMyVoice()
	{
		return positionJustMyVoice;
	}
}
