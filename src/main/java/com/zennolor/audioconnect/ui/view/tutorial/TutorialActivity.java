/*
 * Shows a swipeable set of tutorial pages for the headphone model passed in the launching intent,
 * with the action bar title following the page on screen. onCreate reads the page key and the
 * model, has the inner adapter build its list of PageInfo entries for that model, then opens the
 * pager on the page whose key matches and sets the title from that entry. A page change listener
 * keeps the title text and its font size in step as the user swipes. The adapter's pageInfoList is
 * the shared state: setModel must fill it before the pager gets the adapter and before any key or
 * title lookup, because those lookups scan the list.
 */
package com.zennolor.audioconnect.ui.view.tutorial;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.ActionBar;
import android.util.TypedValue;
import android.view.MenuItem;
import android.widget.TextView;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.MyLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * チュートリアルActivity
 */
public class TutorialActivity extends BaseActivity {

    /**
     * Kept as a field so the page listener and the lookup helpers read the same page list that
     * onCreate built.
     */
    private TutorialViewPagerAdapter adapter;
    /**
     * Title view inside the custom action bar; it is rewritten on every page change.
     */
    private TextView titleTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);

        // ActionBarの有効化
        final ActionBar actionBar = getSupportActionBar();
        // Only the custom view is shown, so the layout's own title view takes the place of the
        // default action bar title.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.xml.custom_actionbar);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The white bar background applies only when Constants.isUiImprovement() returns true;
        // otherwise the theme's background stays.
        if(Constants.isUiImprovement()){
            actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.TechnicsWhite)));
        }

        // The general hints title is only a first value; the page title set further down replaces
        // it.
        titleTextView = (TextView) findViewById(R.id.tvTitle);
        titleTextView.setText(R.string.pref_title_hints_for_use);

        /* Intentからデータをもらう*/
        Intent intent = getIntent();
        // The key is matched against the pageIndexKey values of the pages; a missing extra gives
        // null, and getPageNum then throws a NullPointerException because every model's page list
        // is non-empty.
        String pageNumKey = intent.getStringExtra("SELECT_PAGE");
        // MODEL_ID must hold a DeviceMmiConstants value; if it is null, the switch in setModel
        // throws a NullPointerException.
        DeviceMmiConstants modelId = (DeviceMmiConstants) intent.getExtras().get("MODEL_ID");

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        adapter = new TutorialViewPagerAdapter(getSupportFragmentManager());
        // setModel runs before setAdapter so that getCount already reports the full page count
        // when the pager attaches.
        adapter.setModel(modelId);
        viewPager.setAdapter(adapter);
        // A key with no matching page gives 0, so the pager opens on the first page.
        viewPager.setCurrentItem(getPageNum(pageNumKey));

        // The listener is added only after setCurrentItem, so the first selection does not reach
        // it; that is why the title for the starting page is set by hand below.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // getItem returns the same fragment instance that is stored in the list, which
                // lets getPageTitle find it by equals.
                Fragment fragment = adapter.getItem(position);
                if (fragment != null) {
                    String title = getPageTitle(fragment);
                    titleTextView.setText(title);
                    titleResize(title);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

        });
        // The starting page's title is set here, with the same lookup the listener uses.
        Fragment fragment = adapter.getItem(getPageNum(pageNumKey));
        if (fragment != null) {
            String title = getPageTitle(fragment);
            titleTextView.setText(title);
            titleResize(title);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // フラグメントが残っている場合はActivityを終了する
        if (getSupportFragmentManager().getFragments().size() != 0) {
            // Any fragment already held by the fragment manager when the activity resumes makes it
            // log the count and finish instead of showing the tutorial.
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "TutorialActivity onCreate getSupportFragmentManager().getFragments().size() : " + getSupportFragmentManager().getFragments().size());
            finish();
        }
    }

    /**
     * タイトルのフォントサイズを調整する
     *
     * @param title 表示するタイトル
     */
    private void titleResize(String title) {

        // ロケール取得
        String language = Constants.getLang();

        // ロケール設定
        if (language != null && language.equals("ja")) {
            // Japanese titles shrink in three steps: over 18 characters gives 14sp, 15 to 18 gives
            // 16sp, and up to 14 gives 18sp. For example, a 16-character title gets 16sp.
            if(title.length()>18){
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14); // サイズ変更
            }else if (title.length() > 14) {
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16); // サイズ変更
            }else{
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18); // サイズ変更
            }
        } else {
            // For other languages, or when the language is null, only titles over 30 characters
            // shrink to 16sp. A 25-character title stays at 18sp.
            if (title.length() > 30) {
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16); // サイズ変更
            }else{
                titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18); // サイズ変更
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every menu item, not only the Up arrow, runs the back action before the call is passed
        // to the superclass.
        onBackPressed();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * キーに対応するページ番号を返す
     */
    private int getPageNum(String pageNumKey) {
        // The result is valid only once the adapter's setModel has filled its page list.
        return adapter.getPageNum(pageNumKey);
    }

    /**
     * フラグメントに対応するタイトルを返す
     */
    private String getPageTitle(Fragment fragment) {
        return adapter.getPageTitle(fragment);
    }

    /**
     * チュートリアルViewPagerのアダプタークラス
     */
    class TutorialViewPagerAdapter extends FragmentPagerAdapter {

        /** 各タブの情報リスト */
        private List<PageInfo> pageInfoList = new ArrayList<PageInfo>();

        public TutorialViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Each call appends to pageInfoList. A second call would add duplicate pages whose page
         * numbers no longer match their positions.
         */
        public void setModel(DeviceMmiConstants modelId) {

            // モデルに応じたページ情報を設定
            switch (modelId) {
                // The four models in this group get the three-page first-generation set with noise
                // cancelling off.
                case MODEL_NAME_RZ_S300WE:
                case MODEL_NAME_RZ_S300WPP:
                case MODEL_NAME_RZ_S300WGE:
                case MODEL_NAME_RZ_S30W:
                    setPageInfoEarPhone1st(modelId, false);
                    break;

                case MODEL_NAME_RZ_S50W:
                case MODEL_NAME_RZ_S500WE:
                case MODEL_NAME_RZ_S500WPP:
                case MODEL_NAME_RZ_S500WGE:
                case MODEL_NAME_EAH_AZ70W:
                case MODEL_NAME_EAH_AZ70WE:
                case MODEL_NAME_EAH_AZ70WPP:

                    // These models get the same three pages, with noise cancelling on for the
                    // outside-control page.
                    setPageInfoEarPhone1st(modelId, true);
                    break;

                case MODEL_NAME_EAH_AZ40:
                case MODEL_NAME_EAH_AZ40E:
                case MODEL_NAME_EAH_AZ40G:
                case MODEL_NAME_EAH_AZ40P:
                    // Models in the second-generation group get five pages; this group has noise
                    // cancelling off.
                    setPageInfoEarPhone2nd(modelId, false);
                    break;
                case MODEL_NAME_EAH_AZ60:
                case MODEL_NAME_EAH_AZ60E:
                case MODEL_NAME_EAH_AZ60G:
                case MODEL_NAME_EAH_AZ60P:
                    // Same five pages as above, with noise cancelling on.
                    setPageInfoEarPhone2nd(modelId, true);
                    break;

                // Any model not listed above, including values added to the enum later, falls back
                // to the over-head page set.
                default:
                    setPageInfoOverHead(modelId);
                    break;
            }
        }

        /**
         * イヤフォン1stモデル用のタブ情報を設定する
         *
         * @param isNC ノイズキャンセリングのON/OFF
         */
        private void setPageInfoEarPhone1st(DeviceMmiConstants modelId, boolean isNC) {

            // Builds three pages at positions 0 to 2. Each pageNum equals the page's index in the
            // list, because getPageNum's result goes straight to setCurrentItem.
            RightFitFragment rightFitFragment = new RightFitFragment();
            rightFitFragment.setModelId(modelId);
            pageInfoList.add(new PageInfo(0, rightFitFragment, getResources().getString(
                    R.string.pref_key_right_fit_1), getResources().getString(R.string.pref_tutorial_right_fit_1)));
            MainOperationsFragment mainOperationsFragment = new MainOperationsFragment();
            mainOperationsFragment.setModelId(modelId);
            pageInfoList.add(new PageInfo(1, mainOperationsFragment, getResources().getString(
                    R.string.pref_key_main_operations_2), getResources().getString(R.string.pref_tutorial_main_operations_2)));
            AboutOutsideControlFragment aboutOutsideControlFragment = new AboutOutsideControlFragment();
            aboutOutsideControlFragment.setNoiseCanceler(isNC);
            aboutOutsideControlFragment.setOverHead(false);
            pageInfoList.add(new PageInfo(2, aboutOutsideControlFragment, getResources().getString(
                    R.string.pref_key_about_outside_control_3), getResources().getString(R.string.pref_tutorial_about_out_control_3)));
        }

        /**
         * イヤフォン2ndモデル用のタブ情報を設定する
         *
         * @param isNC ノイズキャンセリングのON/OFF
         */
        private void setPageInfoEarPhone2nd(DeviceMmiConstants modelId, boolean isNC) {

            // Builds the same first three pages as the first-generation set, then adds the LED
            // page and the multipoint page at positions 3 and 4. The multipoint page uses the _5
            // key and title resources.
            RightFitFragment rightFitFragment = new RightFitFragment();
            rightFitFragment.setModelId(modelId);
            pageInfoList.add(new PageInfo(0, rightFitFragment, getResources().getString(
                    R.string.pref_key_right_fit_1), getResources().getString(R.string.pref_tutorial_right_fit_1)));
            MainOperationsFragment mainOperationsFragment = new MainOperationsFragment();
            mainOperationsFragment.setModelId(modelId);
            pageInfoList.add(new PageInfo(1, mainOperationsFragment, getResources().getString(
                    R.string.pref_key_main_operations_2), getResources().getString(R.string.pref_tutorial_main_operations_2)));
            AboutOutsideControlFragment aboutOutsideControlFragment = new AboutOutsideControlFragment();
            aboutOutsideControlFragment.setNoiseCanceler(isNC);
            aboutOutsideControlFragment.setOverHead(false);
            pageInfoList.add(new PageInfo(2, aboutOutsideControlFragment, getResources().getString(
                    R.string.pref_key_about_outside_control_3), getResources().getString(R.string.pref_tutorial_about_out_control_3)));
            pageInfoList.add(new PageInfo(3, new MeaningOfLedFragment(), getResources().getString(
                    R.string.pref_key_meaning_of_led_4), getResources().getString(R.string.pref_tutorial_meaning_of_led_4)));
            MultipointConnectionFragment multipointConnectionFragment = new MultipointConnectionFragment();
            multipointConnectionFragment.setModelId(modelId);
            pageInfoList.add(new PageInfo(4, multipointConnectionFragment, getResources().getString(
                    R.string.pref_key_multipoint_connection_5), getResources().getString(R.string.pref_tutorial_multipoint_connection_5)));
        }

        /**
         * オーバーヘッドモデル用のタブ情報を設定する
         */
        private void setPageInfoOverHead(DeviceMmiConstants modelId) {

            // Builds four pages. The outside-control page here always has noise cancelling on and
            // the over-head flag set, and the multipoint page sits at position 3 with the _4 key
            // and title resources.
            pageInfoList.add(new PageInfo(0, new MultiFunctionKeyFragment(), getResources().getString(
                    R.string.pref_key_multi_function_key_1), getResources().getString(R.string.pref_tutorial_multi_function_key_1)));
            pageInfoList.add(new PageInfo(1, new TouchSensorFragment(), getResources().getString(
                    R.string.pref_key_touch_sensor_2), getResources().getString(R.string.pref_tutorial_touch_sensor_2)));
            AboutOutsideControlFragment aboutOutsideControlFragment = new AboutOutsideControlFragment();
            aboutOutsideControlFragment.setNoiseCanceler(true);
            aboutOutsideControlFragment.setOverHead(true);
            pageInfoList.add(new PageInfo(2, aboutOutsideControlFragment, getResources().getString(
                    R.string.pref_key_about_outside_control_3), getResources().getString(R.string.pref_tutorial_about_out_control_3)));

            MultipointConnectionFragment multipointConnectionFragment = new MultipointConnectionFragment();
            multipointConnectionFragment.setModelId(modelId);
            pageInfoList.add(new PageInfo(3, multipointConnectionFragment, getResources().getString(
                    R.string.pref_key_multipoint_connection_4), getResources().getString(R.string.pref_tutorial_multipoint_connection_4)));
        }

        /**
         * Returns the fragment built in setModel instead of creating a new one. A position at or
         * past the list size makes ArrayList.get throw IndexOutOfBoundsException.
         */
        @Override
        public Fragment getItem(int position) {
            // 指定位置の情報を元にフラグメントを設定
            return pageInfoList.get(position).pageFragment;
        }

        @Override
        public int getCount() {
            // 扱うページの数を返す
            return pageInfoList.size();
        }

        /**
         * フラグメント毎にViewPagerのタイトルを返す
         *
         * @param fragment ViewPagerに設定されたフラグメント
         * @return 指定フラグメントに対するViewPagerのタイトル
         */
        private String getPageTitle(Fragment fragment) {
            // Stays empty when no entry holds the given fragment. When several entries match, the
            // last match wins because the loop does not stop early.
            String title = "";

            for (PageInfo pageInfo : pageInfoList) {
                if (fragment.equals(pageInfo.pageFragment)) {
                    title = pageInfo.pageTitle;
                }
            }
            return title;
        }

        /**
         * 選択した項目のページ番号を返す
         *
         * @param pageNumKey ページを特定するキー
         * @return 該当するページ番号（該当なしの場合は0）
         */
        private int getPageNum(String pageNumKey) {
            // Falls back to 0 when no entry matches. For example, the key for the LED page gives 3
            // on a second-generation model but 0 on an over-head model, which has no such page.
            int pageNum = 0;

            for (PageInfo pageInfo : pageInfoList) {
                if (pageNumKey.equals(pageInfo.pageIndexKey)) {
                    pageNum = pageInfo.pageNum;
                }
            }
            return pageNum;
        }

        /**
         * ページの情報を保持するクラス
         */
        class PageInfo {
            /** フラグメント番号 */
            int pageNum = 0;
            /** ページに表示するフラグメント */
            Fragment pageFragment;
            /** ページを特定するキー */
            String pageIndexKey;
            /** ViewPagerのタイトル*/
            String pageTitle;

            /**
             * pageNum must equal the entry's index in pageInfoList, because getPageNum's result is
             * used as a pager position.
             */
            public PageInfo(int pageNum, Fragment pageFragment, String pageIndexKey, String pageTitle) {
                this.pageNum = pageNum;
                this.pageFragment = pageFragment;
                this.pageIndexKey = pageIndexKey;
                this.pageTitle = pageTitle;
            }
        }
    }
}
