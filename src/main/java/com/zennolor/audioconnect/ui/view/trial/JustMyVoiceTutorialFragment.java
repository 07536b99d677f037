/*
 * Shows a tutorial overlay that highlights the Just My Voice button, the timer selector and the
 * record button, each with a description box and a guide line. onActivityCreated takes the
 * positions the host activity measured. On the fragment's first layout it re-measures any target
 * view that is already laid out, places each description above its target, computes the guide line
 * end points, and then makes the FocusView visible. onDraw feeds FocusView one pending highlight
 * or line per draw callback and clears it after use. Tapping the overlay pops the back stack to
 * close it.
 */
package com.zennolor.audioconnect.ui.view.trial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.ui.view.custom.FocusView;
import com.zennolor.audioconnect.util.MyLogger;

/**
 * Just My Voice チュートリアル画面のフラグメント
 */
public class JustMyVoiceTutorialFragment extends Fragment implements FocusView.OnDrawListener
{
	/**
	 * Gap between a description box and the control it points at; SPACE_MORE works out to 40.
	 */
	private static final float SPACE = 20.0f;
	private static final float SPACE_MORE = SPACE * 2.0f;

	private View rootView;
	private FocusView focusView;
	private FocusView.FocusPosition positionTimerSelector;
	private FocusView.FocusPosition positionJustMyVoice;
	private FocusView.FocusPosition positionRecordButton;
	private FocusView.LinePosition lineJustMyVoice;
	private FocusView.LinePosition lineTimerSelector;
	private FocusView.LinePosition linetionRecordButton;
	
	/**
	 * The three guide lines start allocated so that onDraw has line objects to consume; the layout
	 * listener sets their end points.
	 */
	public JustMyVoiceTutorialFragment()
	{
		lineJustMyVoice = new FocusView.LinePosition();
		lineTimerSelector = new FocusView.LinePosition();
		linetionRecordButton = new FocusView.LinePosition();
	}
	
	/**
	 * このフラグメントの View を生成して返します。
	 * @param inflater インフレータ
	 * @param container コンテナ
	 * @param savedInstanceState 状態保存
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceTutorialFragment [method] onCreateView");
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.fragment_just_my_voice_tutorial, container, false);
		
		focusView = rootView.findViewById(R.id.guide_all);
		// Each FocusView draw callback comes back to onDraw, which supplies one pending item.
		focusView.setOnDrawListner(this);
		
		focusView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Tapping anywhere on the overlay closes the tutorial by popping the back stack.
				getFragmentManager().popBackStack();
			}
		});
		
		return rootView;
	}

	/**
	 * アクティビティ生成後、各項目の位置を取得して説明とガイド線を配置します。
	 * @param savedInstanceState 状態保存
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceTutorialFragment [method] onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		
		// Starting positions come from whichever of the two host activity types is attached; for
		// any other host all three stay null unless resolveFocusPosition finds the views.
		if (getActivity() instanceof JustMyVoiceActivity)
		{
			JustMyVoiceActivity activity = (JustMyVoiceActivity) getActivity();
			positionTimerSelector = activity.getPositionTimerSelector();
			positionJustMyVoice = activity.getPositionJustMyVoice();
			positionRecordButton = activity.getPositionRecordButton();
		}
		else if (getActivity() instanceof JustMyVoiceAPI33Activity)
		{
			JustMyVoiceAPI33Activity activity = (JustMyVoiceAPI33Activity) getActivity();
			positionTimerSelector = activity.getPositionTimerSelector();
			positionJustMyVoice = activity.getPositionJustMyVoice();
			positionRecordButton = activity.getPositionRecordButton();
		}

		final LinearLayout base = rootView.findViewById(R.id.full_screen);
		base.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			@Override
			public void onGlobalLayout()
			{
				// Removed first so the placement runs only once, on the first layout of the
				// tutorial view.
				base.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				
				// Each position is re-measured from the activity's live view when it is laid out;
				// otherwise the activity's stored value is kept.
				positionTimerSelector = resolveFocusPosition(base, R.id.timer_selector, positionTimerSelector);
				positionJustMyVoice = resolveFocusPosition(base, R.id.justMyVoiceButton, positionJustMyVoice);
				positionRecordButton = resolveFocusPosition(base, R.id.recordStartStop, positionRecordButton);

				// Every guide line ends at the same x, two thirds of the way across the Just My
				// Voice button: xpos 100 and width 300 give 300.
				int lineX = (int)(positionJustMyVoice.xpos + positionJustMyVoice.width / 3 * 2);
				
				LinearLayout timerDescription = rootView.findViewById(R.id.description_of_delay_timer);
				// With no timer selector position, the timer description is hidden and its line
				// end points are left unset.
				if (positionTimerSelector == null)
				{
					timerDescription.setVisibility(View.INVISIBLE);
				}
				else
				{
					// Each description is moved so its bottom sits SPACE_MORE above its target: a
					// target at ypos 600 with a box height of 120 gives y = 440, and the line runs
					// from the box's bottom centre (y 560) to (lineX, 600).
					timerDescription.setY(positionTimerSelector.ypos - timerDescription.getHeight() - SPACE_MORE);
					lineTimerSelector.setPosition((int) (timerDescription.getX() + timerDescription.getWidth() / 2), (int) (timerDescription.getY() + timerDescription.getHeight()), lineX, (int) positionTimerSelector.ypos);
				}
				
				LinearLayout justMyVoiceDescription = rootView.findViewById(R.id.description_of_just_my_voice);
				justMyVoiceDescription.setY(positionJustMyVoice.ypos - justMyVoiceDescription.getHeight() - SPACE_MORE);
				lineJustMyVoice.setPosition((int) (justMyVoiceDescription.getX() + justMyVoiceDescription.getWidth() / 2), (int) (justMyVoiceDescription.getY() + justMyVoiceDescription.getHeight()), lineX, (int) positionJustMyVoice.ypos);
				
				LinearLayout buttonDescription = rootView.findViewById(R.id.description_of_record_button);
				buttonDescription.setY(positionRecordButton.ypos - buttonDescription.getHeight() - SPACE_MORE);
				linetionRecordButton.setPosition((int) (buttonDescription.getX() + buttonDescription.getWidth() / 2), (int) (buttonDescription.getY() + buttonDescription.getHeight()), lineX, (int) positionRecordButton.ypos);

				FocusView allView = rootView.findViewById(R.id.guide_all);
				// Made visible only after every box is placed, so the overlay does not appear with
				// the boxes at their layout positions.
				allView.setVisibility(View.VISIBLE);
			}
		});
	}
	
	private FocusView.FocusPosition resolveFocusPosition(View baseView, int id, FocusView.FocusPosition position)
	{
		// Once detached from the activity, the stored position is kept.
		if (getActivity() == null)
		{
			return position;
		}

		View targetView = getActivity().findViewById(id);
		// A missing view, or one not yet laid out, has no usable size or location, so the fallback
		// is returned.
		if (targetView == null || !targetView.isLaidOut())
		{
			return position;
		}

		int[] baseLocation = new int[2];
		int[] targetLocation = new int[2];
		// Both locations are in screen coordinates, so their difference is the target's offset
		// inside baseView.
		baseView.getLocationOnScreen(baseLocation);
		targetView.getLocationOnScreen(targetLocation);

		// A new object is returned rather than changing the one passed in, so the activity's
		// stored position is left untouched.
		FocusView.FocusPosition result = new FocusView.FocusPosition();
		result.setPosition(
				targetLocation[0] - baseLocation[0],
				targetLocation[1] - baseLocation[1],
				targetView.getWidth(),
				targetView.getHeight());
		return result;
	}
	
	/**
	 * フォーカスビュー更新インターフェースを実装
	 */
	@Override
    public void onDraw()
	{
		MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] JustMyVoiceTutorialFragment [method] onDraw");
		// Highlights come first (Just My Voice, then timer selector, then record button), then
		// guide lines (timer, Just My Voice, record); clearing each field after use makes the next
		// call move on, and once all are null the method does nothing.
		if (positionJustMyVoice != null)
		{
			focusView.setFocusPoint(positionJustMyVoice.xpos, positionJustMyVoice.ypos, positionJustMyVoice.width, positionJustMyVoice.height, FocusView.FocusType.SQUARE);
			positionJustMyVoice = null; // 使用済リングを解放
		}
		else if (positionTimerSelector != null)
		{
			focusView.setFocusPoint(positionTimerSelector.xpos, positionTimerSelector.ypos, positionTimerSelector.width, positionTimerSelector.height, FocusView.FocusType.SQUARE);
			positionTimerSelector = null; // 使用済リングを解放
		}
		else if (positionRecordButton != null)
		{
			focusView.setFocusPoint(positionRecordButton.xpos, positionRecordButton.ypos, positionRecordButton.width, positionRecordButton.height, FocusView.FocusType.SQUARE);
			positionRecordButton = null; // 使用済リングを解放
		}
		else if (lineTimerSelector != null)
		{
			focusView.setLine(lineTimerSelector.startX, lineTimerSelector.startY, lineTimerSelector.stopX, lineTimerSelector.stopY);
			lineTimerSelector = null; // 使用済リングを解放
		}
		else if (lineJustMyVoice != null)
		{
			focusView.setLine(lineJustMyVoice.startX, lineJustMyVoice.startY, lineJustMyVoice.stopX, lineJustMyVoice.stopY);
			lineJustMyVoice = null; // 使用済リングを解放
		}
		else if (linetionRecordButton != null)
		{
			focusView.setLine(linetionRecordButton.startX, linetionRecordButton.startY, linetionRecordButton.stopX, linetionRecordButton.stopY);
			linetionRecordButton = null; // 使用済リングを解放
		}
	}
}
