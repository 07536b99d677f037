/*
 * Hosts a two-page tab screen: a ViewPager2 whose pages the inner adapter creates, and a TabLayout
 * linked to it by a TabLayoutMediator that sets each tab's icon and text by position. Swiping is
 * turned off, so the page changes only when a tab is selected. A task posted to the UI thread
 * later resizes each tab's icon to 32dp square. The options menu gets an information item, and
 * choosing it swaps in the information fragment with a back-stack entry.
 */
package com.zennolor.audioconnect.lorvevel.zui.view;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.util.MyLogger;

/**
 *
 * @classname  CustomShareTabViewFragment.java
 * @brief Customフォルダ下メインTaB画面用Fragmentクラス
 *
 */
public class CustomShareTabViewFragment extends Fragment {
    private ViewPager2 viewPager;
    private ViewPagerAdapter adapter;
    private TabLayout tabLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " onCreateView");

        View view =  inflater.inflate(R.layout.fragment_custom_share_tab_view, container, false);

        viewPager = view.findViewById(R.id.viewPager);
        tabLayout = view.findViewById(R.id.tabLayout);
        // Without this the framework does not call this fragment's options-menu methods, so the
        // information item would never be added.
        setHasOptionsMenu(true);

        // The adapter is bound to this fragment's child FragmentManager and view lifecycle, so the
        // page fragments go away together with this fragment's view.
        adapter = new ViewPagerAdapter(requireActivity());
        viewPager.setAdapter(adapter);
        viewPager.setUserInputEnabled(false); // スワイプを無効化

        // Position 0 gets the scan icon and text, and any other position gets the code icon and
        // text, matching the pages createFragment returns.
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> {
            if (position == 0) {
                tab.setIcon(R.drawable.selector_tab_scan);
                tab.setText(R.string.id_03062);
            } else {
                tab.setIcon(R.drawable.selector_tab_code);
                tab.setText(R.string.id_03063);
            }
        }).attach();

        int baseIconSizeDp = 32;
        // Converts dp to pixels by screen density and truncates the result, e.g. 32dp is 64px at
        // density 2.0 and 84px at 2.625.
        int iconSizePx = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                (float) baseIconSizeDp,
                getResources().getDisplayMetrics()
        );


        // Posted so the loop runs after onCreateView returns, on the tab views the mediator has
        // already created; it assumes the TabLayout's first child is the strip holding one
        // ViewGroup per tab.
        tabLayout.post(() -> {


            ViewGroup tabStrip = (ViewGroup) tabLayout.getChildAt(0);
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                ViewGroup tabView = (ViewGroup) tabStrip.getChildAt(i);
                for (int j = 0; j < tabView.getChildCount(); j++) {
                    View childView = tabView.getChildAt(j);
                    if (childView instanceof ImageView) {
                        ImageView icon = (ImageView) childView;


                        // 1. LayoutParams の幅／高さを強制的に変更
                        ViewGroup.LayoutParams lp = icon.getLayoutParams();
                        lp.width = iconSizePx;
                        lp.height = iconSizePx;
                        icon.setLayoutParams(lp);

                        // 2. 内部 Padding をゼロにクリア
                        icon.setPadding(0, 0, 0, 0);

                        // 3. ScaleType を FIT_CENTER にしてアスペクト比保持しつつ中央配置
                        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);


                        // Only the first ImageView in each tab is resized; the inner loop stops
                        // there and moves on to the next tab.
                        break;
                    }
                }
            }
        });


        // Jumps straight to the tapped tab's page with no scroll animation, and repeats the jump
        // on reselection so the pager stays on that tab's page.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {}

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition(), false);
            }
        });

        return view;
    }

    @Override
    public void onDestroyView() {
        // Detaches the adapter from the pager before the superclass tears down the view it belongs
        // to.
        viewPager.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // フラグメントではスーパークラスのオプションメニューメソッドを呼び出す
        super.onCreateOptionsMenu(menu, inflater);

        // すでに追加されているかもしれないアイテムを重複して追加しないようにチェック
        MenuItem existingItem = menu.findItem(R.id.item_infomation);
        // Inflates only when the item is not already in the menu, so it never appears twice.
        if (existingItem == null) {
            // 新しいメニューを追加
            inflater.inflate(R.menu.menu_infomation, menu);
        }

        // メニューアイテムの表示状態を設定
        MenuItem infoItem = menu.findItem(R.id.item_infomation);
        if (infoItem != null) {
            infoItem.setVisible(true);
        }
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
        // フラグメントではスーパークラスのオプションメニバーメソッドを呼び出す
        super.onPrepareOptionsMenu(menu);

        // 特定のメニューアイテムの表示状態をここで保持または変更できる
        MenuItem infoItem = menu.findItem(R.id.item_infomation);
        if (infoItem != null) {
            infoItem.setVisible(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays false for every item except information, so other items are left for other
        // handlers.
        boolean ret = false;
        int id = item.getItemId();

        // 選択されたメニューアイテムのIDに基づいて操作を実行
        if (R.id.item_infomation == id) {
            // メニューアイテム「Information」が選択された場合の処理
            gotoCustomShareInformationFragment();
            ret = true;
        }
        return ret;
    }


    /**
     * Uses the FragmentManager that holds this fragment, not the child manager, to replace
     * fragment_settings_container; the back-stack entry lets Back return to this tab screen, with
     * fades both ways.
     */
    private void gotoCustomShareInformationFragment() {
        FragmentManager fm = getFragmentManager();
        CustomShareInformationFragment ssf = new CustomShareInformationFragment();
        fm.beginTransaction()
                .setCustomAnimations(
                        android.R.animator.fade_in, // Enter animation
                        android.R.animator.fade_out, // Exit animation
                        android.R.animator.fade_in, // Enter animation (for back stack operations)
                        android.R.animator.fade_out // Exit animation (for back stack operations)
                )
                .replace(R.id.fragment_settings_container, ssf)
                .addToBackStack(null)
                .commit();
    }


    /**
     * Inner class so its constructor can reach this fragment's child FragmentManager and view
     * lifecycle; getViewLifecycleOwner throws unless the fragment's view exists, so it can only be
     * built once onCreateView is under way.
     */
    public class ViewPagerAdapter extends FragmentStateAdapter {
        public ViewPagerAdapter(FragmentActivity fragmentActivity) {
            super(CustomShareTabViewFragment.this.getChildFragmentManager(),
                    CustomShareTabViewFragment.this.getViewLifecycleOwner().getLifecycle());
        }

        @Override
        public Fragment createFragment(int position) {
            // Positions other than 0 and 1 also yield the scan page, but getItemCount keeps the
            // pager to those two.
            switch (position) {
                case 0:
                    return new CustomShareScanQRcodeFragment();
                case 1:
                    return new CustomShareMakeQRcodeFragment();
                default:
                    return new CustomShareScanQRcodeFragment();
            }
        }

        @Override
        public int getItemCount() {
            return 2;
        }
    }
}
