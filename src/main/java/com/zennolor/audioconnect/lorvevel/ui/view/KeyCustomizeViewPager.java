/*
 * A ViewPager whose swiping can be switched off with setSwipePager. While the flag is false, both
 * touch callbacks return false without calling the ViewPager code, so the pager neither handles
 * nor intercepts touches and page changes come only from code.
 */
package com.zennolor.audioconnect.lorvevel.ui.view;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * デバイス設定画面でのViewPager。<br>
 * スワイプ操作を無効化する設定を追加する。
 */
public class KeyCustomizeViewPager extends ViewPager {
  /**
   * Starts true, so the pager swipes normally until setSwipePager(false) is called.
   */
  private boolean isSwipePager = true;

  public KeyCustomizeViewPager(Context context) {
    super(context);
  }

  public KeyCustomizeViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    if (isSwipePager) {
      return super.onTouchEvent(ev);
    }
    return false;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // Returning false here stops the pager from taking the gesture away from its child views.
    if (isSwipePager) {
      return super.onInterceptTouchEvent(ev);
    }
    return false;
  }

  /**
   * スワイプ操作を無効化する場合に設定。
   * @param swipePager 残す場合はtrue
   */
  public void setSwipePager(boolean swipePager) {
    isSwipePager = swipePager;
  }
}
