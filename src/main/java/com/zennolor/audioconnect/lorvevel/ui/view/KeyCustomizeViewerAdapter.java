/*
 * Builds the device settings tabs from the headphone type passed to the constructor. For TWS there
 * are two titled tabs: general operation and phone. Any other type gets one tab with an empty
 * title. getCount is the length of the title array, so the pager only asks getItem and
 * getPageTitle for positions the array holds.
 */
package com.zennolor.audioconnect.lorvevel.ui.view;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.ui.view.settings.KeyCustomizeGeneralOperationFragment;
import com.zennolor.audioconnect.lorvevel.ui.view.settings.KeyCustomizeOvhFragment;
import com.zennolor.audioconnect.lorvevel.ui.view.settings.KeyCustomizePhoneFragment;
import com.zennolor.audioconnect.data.Constants;

/**
 * デバイス設定画面の ViewPager のfragmentを保持するadapter。
 */
public class KeyCustomizeViewerAdapter extends FragmentPagerAdapter {
  private CharSequence[] tabTitles;
  private Context context;
  private Constants.HeadPhoneType headPhoneType;

  public KeyCustomizeViewerAdapter(FragmentManager fm, Context context, Constants.HeadPhoneType headPhoneType) {
    super(fm);
    this.context = context;
    this.headPhoneType = headPhoneType;
    // The type is compared with TWS.equals(...), so a null headPhoneType falls through to the
    // single-tab branch.
    if (Constants.HeadPhoneType.TWS.equals(this.headPhoneType)) {
      tabTitles =
          new CharSequence[]{this.context.getResources().getString(R.string.tab_title_general_operation), this.context.getResources().getString(R.string.tab_title_phone)};
    } else {
      // There is one tab, so getItem is only asked for position 0, which gives the OVH fragment.
      tabTitles = new CharSequence[]{""};
    }
  }

  @Override
  public CharSequence getPageTitle(int position) {
    // Position must be below getCount(); the pager keeps to this because both use the same array.
    return tabTitles[position];
  }

  /**
   * ページに表示する fragment を返す。
   *
   * @param position 0 : 一般操作タブ, 1: 電話タブ
   * @return fragment
   */
  @Override
  public Fragment getItem(int position) {
    Fragment fragment;
    switch (position) {
      case 0:
        // This check must match the constructor's, so the fragment fits the tab count and titles.
        if (Constants.HeadPhoneType.TWS.equals(this.headPhoneType)) {
          fragment = new KeyCustomizeGeneralOperationFragment();
        } else {
          // OVHの場合は電話タブを表示しない
          fragment = new KeyCustomizeOvhFragment();
        }
        break;
      case 1:
        fragment = new KeyCustomizePhoneFragment();
        break;
      // Positions above 1 are never asked for, because getCount is at most 2.
      default:
        fragment = null;
    }
    return fragment;
  }

  /**
   * タブ数を取得する。
   *
   * @return タブ数
   */
  @Override
  public int getCount() {
    return tabTitles.length;
  }
}
