/*
 * Supplies the two pages of a key-customization pager and their titles. The titles are read from
 * string resources once, in the constructor. Each page fragment is chosen by its position and by
 * whether the headphone type is TWS.
 */
package com.zennolor.audioconnect.lorvevel.zui.view;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.zui.view.settings.KeyCustomizeGeneralOperationFragmentZui;
import com.zennolor.audioconnect.lorvevel.zui.view.settings.KeyCustomizeOvhFragmentZui;
import com.zennolor.audioconnect.lorvevel.zui.view.settings.KeyCustomizeOvhPhoneFragmentZui;
import com.zennolor.audioconnect.lorvevel.zui.view.settings.KeyCustomizePhoneFragmentZui;
import com.zennolor.audioconnect.data.Constants;

public class KeyCustomizeViewerAdapterZui extends FragmentPagerAdapter {
    private Context context;
    /**
     * Its length of two sets getCount, so getPageTitle and getItem are asked only for positions 0
     * and 1.
     */
    private CharSequence tabTitles[];
    private Constants.HeadPhoneType headPhoneType;

    public KeyCustomizeViewerAdapterZui(FragmentManager fm, Context context, Constants.HeadPhoneType type) {
        super(fm);
        this.context = context;
        headPhoneType = type;
        tabTitles = new CharSequence[] {context.getResources().getString(R.string.tab_title_general_operation),
                                        this.context.getResources().getString(R.string.tab_title_phone)};
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }

    @Override
    public Fragment getItem(int position) {
        switch (position){
            case 0:
                // TWS gets the general-operation page and any other type, null included, gets the
                // Ovh page, since TWS.equals(null) is false; position 1 follows the same rule for
                // the phone pages.
                return Constants.HeadPhoneType.TWS.equals(headPhoneType)? new KeyCustomizeGeneralOperationFragmentZui() : new KeyCustomizeOvhFragmentZui();
            case 1:
                return Constants.HeadPhoneType.TWS.equals(headPhoneType)? new KeyCustomizePhoneFragmentZui() : new KeyCustomizeOvhPhoneFragmentZui();
        }
        // Reached only for positions other than 0 and 1.
        return null;
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }
}
