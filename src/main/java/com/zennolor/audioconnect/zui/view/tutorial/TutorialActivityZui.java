/*
 * Shows a swipeable tutorial for one device model, read from the launching intent, with pages
 * built by the inner pager adapter. onCreate reads the model, the key of the page to open first
 * and the usage-guide flag. It then has the adapter fill its page list before the pager and the
 * title read it, since an unfilled list has no pages. The custom action bar title follows the
 * current page through the page-change listener and through the Next button, and each path looks
 * up the page title by fragment and resizes it. In usage-guide mode a dot row and a Next button
 * are shown and refreshed on every page change; the button finishes the activity after the last
 * page.
 */
package com.zennolor.audioconnect.zui.view.tutorial;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.zui.view.settings.AboutLeAudioFragmentZui;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.MyLogger;

import java.util.ArrayList;
import java.util.List;

public class TutorialActivityZui extends BaseActivity {

    /**
     * Text view inside the custom action bar view; its text and size are rewritten whenever the
     * shown page changes.
     */
    private TextView titleTextView;
    /**
     * Owns the ordered page list; created in onCreate and read by every helper that maps between
     * positions, keys, fragments and titles.
     */
    private TutorialViewPagerAdapter adapter;
    /**
     * Set once from the intent; when false, the guide layout is hidden and refreshLayoutUsageGuide
     * returns at once.
     */
    private boolean isUsageGuide;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreate");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tutorial_zui);

        final ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            // Replaces all display options with the custom view alone, so the default title is not
            // drawn; the up arrow is turned back on two lines later.
            actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            actionbar.setCustomView(R.xml.custom_actionbar);
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.ZuiBackground, getTheme())));
            actionbar.setElevation(0);

            // The title view is looked up after the custom view is set; this generic heading shows
            // only until the start page's title replaces it further down in onCreate.
            titleTextView = findViewById(R.id.tvTitle);
            titleTextView.setText(R.string.pref_title_hints_for_use);
            titleTextView.setTextColor(getResources().getColor(R.color.ZuiTitleTextColor, getTheme()));
            titleTextView.setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        }

        final Intent intent = getIntent();
        // SELECT_PAGE is compared with each page's index key, which comes from a string resource;
        // an unmatched key opens the first page.
        String selectPage = intent.getStringExtra("SELECT_PAGE");
        // The model object stored in the extras decides which page set setModel builds.
        DeviceMmiConstants mmiConstants = (DeviceMmiConstants) intent.getExtras().get("MODEL_ID");
        isUsageGuide = intent.getBooleanExtra("IS_USAGE_GUIDE", false);

        ViewPager viewPager = findViewById(R.id.viewPager);
        adapter = new TutorialViewPagerAdapter(getSupportFragmentManager());
        // Must run before setAdapter and getPageNum, because the page list starts empty and both
        // read it.
        adapter.setModel(mmiConstants);
        viewPager.setAdapter(adapter);
        // The start page is selected before the listener is attached, so onPageSelected does not
        // fire for it and the title is set by hand after the listener.
        viewPager.setCurrentItem(getPageNum(selectPage));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(final int state) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(final int position) {
                // getItem returns the fragment instance stored in the page list, so the title
                // lookup by that instance finds its entry.
                final Fragment fragment = adapter.getItem(position);
                final String pageTitle = getPageTitle(fragment);
                titleTextView.setText(pageTitle);
                titleResize(pageTitle);
                // Keeps the dots and the Next label in step with swipes as well as with button
                // taps; does nothing outside usage-guide mode.
                refreshLayoutUsageGuide();
            }
        });
        // Same title update as onPageSelected, for the page chosen at launch.
        final String pageTitle = getPageTitle(adapter.getItem(getPageNum(selectPage)));
        titleTextView.setText(pageTitle);
        titleResize(pageTitle);

        // Called last so the dots and the button label see the pager already on its start page.
        displayNextButton(isUsageGuide);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Adjusts the title text size to the title length, with separate steps for Japanese.
     *
     * @param title The localized title
     */
    private void titleResize(final String title) {
        // Sizes step down by character count. For Japanese, over 18 characters gives 14sp, 15 to
        // 18 gives 16sp, and up to 14 gives 18sp. For other languages, over 30 characters gives
        // 16sp and anything shorter gives 18sp. A null language takes the non-Japanese steps. For
        // example, a 20-character title stays at 18sp in English but drops to 14sp in Japanese.
        if (Constants.getLang() != null && Constants.getLang().equals("ja")) {
            if (title.length() > 18) {
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else if (title.length() > 14) {
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            } else {
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
        } else {
            if (title.length() > 30) {
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            } else {
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            // The up arrow acts like the system back action; the event is still passed to the
            // superclass afterwards.
            getOnBackPressedDispatcher().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_space, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // The first item of the inflated menu is disabled each time the menu is prepared, so it
        // never reacts to taps.
        menu.getItem(0).setEnabled(false);
        return super.onPrepareOptionsMenu(menu);
    }

    private int getPageNum(final String pageIndexKey) {
        // Unmatched keys give 0, so the pager falls back to the first page.
        return (adapter.getPageNum(pageIndexKey));
    }

    private String getPageTitle(final Fragment fragment) {
        return adapter.getPageTitle(fragment);
    }

    /**
     * Show or hide the Next button area.
     *
     * @param isUsageGuide true if shown as usage guide
     */
    private void displayNextButton(final Boolean isUsageGuide) {
        if (isUsageGuide) {
            findViewById(R.id.layoutForUsageGuide).setVisibility(View.VISIBLE);
            // One dot is drawn per page, with the current page marked active, and the button
            // label matches the current page.
            refreshLayoutUsageGuide();
            final Button buttonNext = findViewById(R.id.buttonNext);
            // Each tap moves one page forward; the listener is attached only in usage-guide mode,
            // and otherwise the whole area is hidden.
            buttonNext.setOnClickListener(v -> showNextScreen());
        } else {
            // GONE rather than INVISIBLE, so the hidden guide area takes no layout space.
            findViewById(R.id.layoutForUsageGuide).setVisibility(View.GONE);
        }
    }

    /**
     * Proceed to the next screen, or finish after the last one.
     */
    private void showNextScreen() {
        final ViewPager viewPager = findViewById(R.id.viewPager);
        // Example: with 4 pages and the pager on position 3, nextPosition is 4, which is not below
        // getCount, so the activity finishes instead of moving on.
        final int nextPosition = viewPager.getCurrentItem() + 1;
        if (nextPosition < adapter.getCount()) {
            // Changing the item also reaches the page-change listener registered in onCreate; the
            // title, its size and the guide layout are then set here directly for the new position
            // as well.
            viewPager.setCurrentItem(nextPosition);
            final String pageTitle = getPageTitle(adapter.getItem(nextPosition));
            titleTextView.setText(pageTitle);
            titleResize(pageTitle);
            refreshLayoutUsageGuide();
        } else {
            finish();
        }
    }

    /**
     * Update Layout for Usage Guide
     */
    private void refreshLayoutUsageGuide() {
        if (!isUsageGuide) {
            return;
        }

        final ViewPager viewPager = findViewById(R.id.viewPager);
        final int currentPage = viewPager.getCurrentItem();

        updateDotIndicator(currentPage, adapter.getCount());

        final Button buttonNext = findViewById(R.id.buttonNext);
        // The last position, count minus one, gets its own button label, since a tap there ends
        // the tutorial instead of paging on.
        if (currentPage == adapter.getCount() - 1) {
            buttonNext.setText(R.string.id_01486);
        } else {
            buttonNext.setText(R.string.id_00069);
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "TutorialActivity refreshLayoutUsageGuide currentPage : "
                + currentPage + " adapter.getCount() : " + adapter.getCount());
    }

    /**
     * Update dot indicator.
     *
     * @param currentPage current page index (0-based)
     * @param totalPages total page count
     */
    private void updateDotIndicator(final int currentPage, final int totalPages) {
        final LinearLayout dotIndicator = findViewById(R.id.dotIndicator);
        // The dots are rebuilt from scratch on each call, so the row holds exactly totalPages
        // views and no old highlight remains.
        dotIndicator.removeAllViews();

        // Sizes are given in dp and converted to pixels for this screen. On a display density of
        // 2.0, a dot is 20px and the gap is 32px, so four pages span 4*20 + 3*32 = 176px.
        final int dotSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        final int dotMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        final int colorActive = getResources().getColor(R.color.dot_indicator_active, getTheme());
        final int colorInactive = getResources().getColor(R.color.dot_indicator_inactive, getTheme());

        for (int i = 0; i < totalPages; i++) {
            final View dot = new View(this);
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
            if (i > 0) {
                // Only dots after the first get a left margin, so the gaps sit between dots and
                // not before the row.
                params.leftMargin = dotMargin;
            }
            dot.setLayoutParams(params);
            final GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            // Only the dot at currentPage gets the active color; every other dot is drawn
            // inactive.
            drawable.setColor(i == currentPage ? colorActive : colorInactive);
            dot.setBackground(drawable);
            dotIndicator.addView(dot);
        }
    }

    /**
     * Inner, non-static class, so it can read the activity's resources for index keys and titles.
     * Entries are kept in display order, and each entry's pageNum equals its list position.
     * getPageNum relies on that, since its result is used directly as a pager position. getItem
     * always hands out the instances built in setModel.
     */
    class TutorialViewPagerAdapter extends FragmentPagerAdapter {

        private final List<PageInfo> pageInfoList;

        public TutorialViewPagerAdapter(final FragmentManager fm) {
            super(fm);
            // Empty until setModel adds pages; a model type outside the switch leaves it empty.
            pageInfoList = new ArrayList<>();
        }

        public void setModel(final DeviceMmiConstants mmiConstants) {
            // The model type derived from the constants selects one of four page builders; six
            // model types share the second builder.
            switch (Constants.getModelType(mmiConstants)) {
                case EAH_AZ70:
                    setPageInfoEarPhone1st(mmiConstants);
                    break;
                case EAH_AZ40:
                case EAH_AZ60:
                case EAH_AZ40M2:
                case EAH_AZ60M2:
                case EAH_AZ80:
                case EAH_AZ100:
                    setPageInfoEarPhone2nd(mmiConstants);
                    break;
                case EAH_A800:
                    setPageInfoOverHead2nd(mmiConstants);
                    break;
                case EAH_A1000:
                    setPageInfoOverHead5th(mmiConstants);
                    break;
                default:
                    break;
            }
        }

        /**
         * Three fixed pages, numbered 0 to 2, each handed the model through setModelId. Each title
         * joins two strings with one space, and each index key is the string SELECT_PAGE is
         * matched against.
         */
        private void setPageInfoEarPhone1st(final DeviceMmiConstants mmiConstants) {
            RightFitFragmentZui fragment = new RightFitFragmentZui();
            fragment.setModelId(mmiConstants);
            pageInfoList.add(new PageInfo(0, fragment,
                    getResources().getString(R.string.pref_key_right_fit_1),
                    getResources().getString(R.string.id_02059) + " " + getResources().getString(R.string.id_00740)));

            MainOperationsFragmentZui fragment1 = new MainOperationsFragmentZui();
            fragment1.setModelId(mmiConstants);
            pageInfoList.add(new PageInfo(1, fragment1,
                    getResources().getString(R.string.pref_key_main_operations_2),
                    getResources().getString(R.string.id_02060) + " " + getResources().getString(R.string.id_02068)));

            AboutOutsideControlFragmentZui fragment2 = new AboutOutsideControlFragmentZui();
            fragment2.setModelId(mmiConstants);
            pageInfoList.add(new PageInfo(2, fragment2,
                    getResources().getString(R.string.pref_key_about_outside_control_3),
                    getResources().getString(R.string.id_02061) + " " + getResources().getString(R.string.id_02069)));
        }

        private void setPageInfoEarPhone2nd(final DeviceMmiConstants mmiConstants) {
            // The device MMI decides whether the LE Audio page is added; without one it is not.
            DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();

            RightFitFragmentZui fragment = new RightFitFragmentZui();
            fragment.setModelId(mmiConstants);
            pageInfoList.add(new PageInfo(0, fragment,
                    getResources().getString(R.string.pref_key_right_fit_1),
                    getResources().getString(R.string.id_02059) + " " + getResources().getString(R.string.id_00740)));

            MainOperationsFragmentZui fragment1 = new MainOperationsFragmentZui();
            fragment1.setModelId(mmiConstants);
            pageInfoList.add(new PageInfo(1, fragment1,
                    getResources().getString(R.string.pref_key_main_operations_2),
                    getResources().getString(R.string.id_02060) + " " + getResources().getString(R.string.id_02068)));

            // With outside control, the outside-control, LED and multipoint pages sit at 2 to 4
            // and LE Audio at 5, for 5 or 6 pages. Without it, LED and multipoint move down to 2
            // and 3 and LE Audio to 4, for 4 or 5 pages. The shifted pages use differently
            // numbered index keys and title strings, so keys and titles stay in step with the page
            // order.
            if (Constants.hasOutsideCtrl(mmiConstants)) {
                AboutOutsideControlFragmentZui fragment2 = new AboutOutsideControlFragmentZui();
                fragment2.setModelId(mmiConstants);
                pageInfoList.add(new PageInfo(2, fragment2,
                        getResources().getString(R.string.pref_key_about_outside_control_3),
                        getResources().getString(R.string.id_02061) + " " + getResources().getString(R.string.id_02069)));

                MeaningOfLedFragmentZui fragment3 = new MeaningOfLedFragmentZui();
                fragment3.setModelId(mmiConstants);
                pageInfoList.add(new PageInfo(3, fragment3,
                        getResources().getString(R.string.pref_key_meaning_of_led_4),
                        getResources().getString(R.string.id_02062) + " " + getResources().getString(R.string.id_02070)));

                MultipointConnectionFragmentZui fragment4 = new MultipointConnectionFragmentZui();
                fragment4.setModelId(mmiConstants);
                pageInfoList.add(new PageInfo(4, fragment4,
                        getResources().getString(R.string.pref_key_multipoint_connection_5),
                        getResources().getString(R.string.id_02063) + " " + getResources().getString(R.string.id_02071)));

                // The LE Audio page is added only when a device MMI exists and reports LE Audio.
                if (deviceMmi != null && deviceMmi.hasLeAudio()) {
                    AboutLeAudioFragmentZui fragment5 = new AboutLeAudioFragmentZui();
                    fragment5.setModelId(mmiConstants);
                    pageInfoList.add(new PageInfo(5, fragment5,
                            getResources().getString(R.string.pref_key_about_le_audio_6),
                            getResources().getString(R.string.id_02064) + " " + getResources().getString(R.string.id_02742)));
                }
            } else {
                MeaningOfLedFragmentZui fragment3 = new MeaningOfLedFragmentZui();
                fragment3.setModelId(mmiConstants);
                pageInfoList.add(new PageInfo(2, fragment3,
                        getResources().getString(R.string.pref_key_meaning_of_led_3),
                        getResources().getString(R.string.id_02061) + " " + getResources().getString(R.string.id_02070)));

                MultipointConnectionFragmentZui fragment4 = new MultipointConnectionFragmentZui();
                fragment4.setModelId(mmiConstants);
                pageInfoList.add(new PageInfo(3, fragment4,
                        getResources().getString(R.string.pref_key_multipoint_connection_4_w_line),
                        getResources().getString(R.string.id_02062) + " " + getResources().getString(R.string.id_02071)));

                if (deviceMmi != null && deviceMmi.hasLeAudio()) {
                    AboutLeAudioFragmentZui fragment5 = new AboutLeAudioFragmentZui();
                    fragment5.setModelId(mmiConstants);
                    pageInfoList.add(new PageInfo(4, fragment5,
                            getResources().getString(R.string.pref_key_about_le_audio_5),
                            getResources().getString(R.string.id_02063) + " " + getResources().getString(R.string.id_02742)));
                }
            }
        }

        /**
         * Four fixed pages; the first two fragments are not given the model, unlike the
         * outside-control and multipoint pages.
         */
        private void setPageInfoOverHead2nd(final DeviceMmiConstants mmiConstants) {
            pageInfoList.add(new PageInfo(0, new MultiFunctionKeyFragmentZui(),
                    getResources().getString(R.string.pref_key_multi_function_key_1),
                    getResources().getString(R.string.id_02059) + " " + getResources().getString(R.string.id_02072)));

            pageInfoList.add(new PageInfo(1, new TouchSensorFragmentZui(),
                    getResources().getString(R.string.pref_key_touch_sensor_2),
                    getResources().getString(R.string.id_02060) + " " + getResources().getString(R.string.id_02073)));

            AboutOutsideControlFragmentZui fragment4 = new AboutOutsideControlFragmentZui();
            fragment4.setModelId(mmiConstants);
            pageInfoList.add(new PageInfo(2, fragment4,
                    getResources().getString(R.string.pref_key_about_outside_control_3),
                    getResources().getString(R.string.id_02061) + " " + getResources().getString(R.string.id_02069)));

            MultipointConnectionFragmentZui fragment2 = new MultipointConnectionFragmentZui();
            fragment2.setModelId(mmiConstants);
            pageInfoList.add(new PageInfo(3, fragment2,
                    getResources().getString(R.string.pref_key_multipoint_connection_4),
                    getResources().getString(R.string.id_02062) + " " + getResources().getString(R.string.id_02071)));
        }

        /**
         * Seven fixed pages, 0 to 6, with the LE Audio page always included, unlike the second
         * earphone builder.
         */
        private void setPageInfoOverHead5th(final DeviceMmiConstants mmiConstants) {
            pageInfoList.add(new PageInfo(0, new RightFitOvhFragmentZui(),
                    getResources().getString(R.string.pref_key_right_fit_1),
                    getResources().getString(R.string.id_02059) + " " + getResources().getString(R.string.id_00740)));

            pageInfoList.add(new PageInfo(1, new ControlKeyFragmentZui(),
                    getResources().getString(R.string.pref_key_control_key_2),
                    getResources().getString(R.string.id_02060) + " " + getResources().getString(R.string.id_03100)));

            pageInfoList.add(new PageInfo(2, new NoiseCancelingKeyFragmentZui(),
                    getResources().getString(R.string.pref_key_noise_canceling_key_3),
                    getResources().getString(R.string.id_02061) + " " + getResources().getString(R.string.id_03107)));

            AboutOutsideControlFragmentZui fragment5 = new AboutOutsideControlFragmentZui();
            fragment5.setModelId(mmiConstants);
            pageInfoList.add(new PageInfo(3, fragment5,
                    getResources().getString(R.string.pref_key_about_outside_control_4),
                    getResources().getString(R.string.id_02062) + " " + getResources().getString(R.string.id_02069)));

            MultipointConnectionFragmentZui fragment2 = new MultipointConnectionFragmentZui();
            fragment2.setModelId(mmiConstants);
            pageInfoList.add(new PageInfo(4, fragment2,
                    getResources().getString(R.string.pref_key_multipoint_connection_5),
                    getResources().getString(R.string.id_02063) + " " + getResources().getString(R.string.id_02071)));

            AboutLeAudioFragmentZui fragment3 = new AboutLeAudioFragmentZui();
            fragment3.setModelId(mmiConstants);
            pageInfoList.add(new PageInfo(5, fragment3,
                    getResources().getString(R.string.pref_key_about_le_audio_6),
                    getResources().getString(R.string.id_02064) + " " + getResources().getString(R.string.id_02742)));

            pageInfoList.add(new PageInfo(6, new UsbConnectionFragmentZui(),
                    getResources().getString(R.string.pref_key_usb_connection_7),
                    getResources().getString(R.string.id_02065) + " " + getResources().getString(R.string.id_03110)));
        }

        @Override
        public Fragment getItem(final int position) {
            // Positions map straight to list indices; the fragments returned are the ones created
            // in setModel, not new instances.
            return pageInfoList.get(position).pageFragment;
        }

        @Override
        public int getCount() {
            return pageInfoList.size();
        }

        private String getPageTitle(final Fragment targetFragment) {
            // Matching uses Fragment.equals, which compares identity, so only the exact instance
            // from the list matches; with no match the empty string is returned.
            String pageTitle = "";
            for (PageInfo pageInfo : pageInfoList) {
                if (targetFragment.equals(pageInfo.pageFragment)) {
                    pageTitle = pageInfo.pageTitle;
                }
            }
            return pageTitle;
        }

        private int getPageNum(final String targetPageIndexKey) {
            // Returns the stored pageNum of the entry whose index key equals the request. For
            // example, with the second earphone builder and no outside control, the key text of
            // pref_key_meaning_of_led_3 gives 2.
            int pageIndex = 0;
            for (PageInfo pageInfo : pageInfoList) {
                if (targetPageIndexKey.equals(pageInfo.pageIndexKey)) {
                    pageIndex = pageInfo.pageNum;
                }
            }
            return pageIndex;
        }

        /**
         * One tutorial page: its pager position, its fragment, the key that SELECT_PAGE is matched
         * against, and its action bar title.
         */
        class PageInfo {
            int pageNum;
            Fragment pageFragment;
            String pageIndexKey;
            String pageTitle;

            public PageInfo(final int pageNum, final Fragment pageFragment, final String pageIndexKey, final String pageTitle) {
                this.pageNum = pageNum;
                this.pageFragment = pageFragment;
                this.pageIndexKey = pageIndexKey;
                this.pageTitle = pageTitle;
            }
        }
    }
}
