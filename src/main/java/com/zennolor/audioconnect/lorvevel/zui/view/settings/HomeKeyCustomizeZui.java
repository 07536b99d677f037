/*
 * Hosts the home-item customization screen. It loads the device's items from
 * HomeKeyCustomizeManager, applies the display flags saved for that device, and hands both lists
 * to HomeKeyCustomizeAdapterZui in a vertical RecyclerView. An ItemTouchHelper callback defined
 * here allows dragging rows up or down, swaps them through the adapter during the drag, and saves
 * the order and flags only once the drag ends. Setup needs both the host activity and a known
 * device; without either, no adapter is set and no manager is created.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.HomeKeyData;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.HomeKeyCustomizeManager;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.MyLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * HomeKeyCustomize
 */
public class HomeKeyCustomizeZui extends Fragment {

    //---------------------------------------------
    // variable
    //---------------------------------------------
    private HomeKeyCustomizeAdapterZui adapter;
    private BaseActivity baseActivity;
    private DataStore dataStore;
    /**
     * Created in onActivityCreated and released in onDestroy; stays null when setup is skipped.
     */
    private HomeKeyCustomizeManager homeKeyCustomizeManager;
    private DeviceMmi deviceMmi;


    //---------------------------------------------
    // Constructor
    //---------------------------------------------
    public static Fragment getInstance() {
        return new HomeKeyCustomizeZui();
    }

    public HomeKeyCustomizeZui() {
    }

    //---------------------------------------------
    // override
    //---------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,this.getClass().getSimpleName() + " onCreateView:");
        // Only inflates the layout; the list is wired later in onActivityCreated.
        View view = inflater.inflate(R.layout.fragment_home_key_customize_zui, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,this.getClass().getSimpleName() + " onActivityCreated:");
        super.onActivityCreated(savedInstanceState);

        baseActivity = (BaseActivity) getActivity();
        deviceMmi = DeviceManager.getInstance().getDeviceMmi();

        if (baseActivity != null && deviceMmi != null) {

            dataStore = new DataStore(baseActivity);

            // Looked up through the activity, not this fragment's view, so the first view with
            // this id in the activity is used.
            RecyclerView recyclerView = baseActivity.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));


            // 表示アイテムリスト
            List<Integer> stringItems = new ArrayList<>();


            homeKeyCustomizeManager = HomeKeyCustomizeManager.getInstance(baseActivity, deviceMmi);

            // stringItems and homeitemList are built from the same manager list in the same order,
            // which gives the adapter its index-to-index pairing.
            for (HomeKeyData item : homeKeyCustomizeManager.getHomeKeyCustomizeList()) {
                stringItems.add(item.getTextStringId());
            }

            // ホームリスト
            List<HomeKeyData> homeitemList = new ArrayList<>(homeKeyCustomizeManager.getHomeKeyCustomizeList());
            // 保存済みのitem表示状態を読み込み
            List<Boolean> savedDisplayStates = dataStore.getHomeKeyDisplayState(deviceMmi.getBDAddress());
            // 読み込んだ状態をhomeitemListに適用
            for (int i = 0; i < homeitemList.size() && i < savedDisplayStates.size(); i++) {
                // Only indexes present in both lists are set: with 5 items and 3 saved flags,
                // items 0 to 2 take the saved flags and items 3 and 4 keep their own. The
                // ArrayList copy above copies references, so this changes the HomeKeyData objects
                // themselves.
                HomeKeyData item = homeitemList.get(i);
                item.setitemdisplay(savedDisplayStates.get(i));
            }


            int numItemsToShow = stringItems.size();

            ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
                // Set when a drag starts, so the save on returning to idle runs only after a real
                // drag.
                private boolean isDragging = false;

                @Override
                public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    // Up and down dragging only; swipe flags are 0, so ItemTouchHelper starts no
                    // swipes.
                    return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
                }

                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                    // adapter is read when the callback fires, after it is assigned below, since
                    // moves only come from drags on rows of the attached adapter.
                    int fromPosition = source.getAdapterPosition();
                    int toPosition = target.getAdapterPosition();

                    // Either position can be NO_POSITION while rows update; returning false then
                    // rejects the move.
                    if (fromPosition != RecyclerView.NO_POSITION && toPosition != RecyclerView.NO_POSITION) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,this.getClass().getSimpleName() + "HomeKeyCustomizeZui onMove fromPosition:" + fromPosition + " toPosition:" + toPosition);
                        adapter.notifyItemChanged(fromPosition);
                        adapter.notifyItemChanged(toPosition);
                        adapter.onItemMove(fromPosition, toPosition);
                        return true;
                    } else {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,this.getClass().getSimpleName() + "HomeKeyCustomizeZui onMove return false. fromPosition:" + fromPosition + " toPosition:" + toPosition);

                        return false;
                    }
                }

                @Override
                public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                    super.onSelectedChanged(viewHolder, actionState);
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,this.getClass().getSimpleName() + "HomeKeyCustomizeZui onSelectedChanged actionState:" + actionState);
                    if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                        isDragging = true;
                    } else if (actionState == ItemTouchHelper.ACTION_STATE_IDLE && isDragging) {
                        isDragging = false;

                        // Builds the order to save: for each row in the current order, the label's
                        // string ID is mapped back to its HomeKeyMapping value and stored as text.
                        String item[] = new String[adapter.getItemCount()];
                        for(int i=0; i< adapter.getItemCount(); i++){

                            item[i] = String.valueOf(HomeKeyCustomizeManager.HomeKeyMapping.getValueFromStringID(adapter.getItemList().get(i)));
                        }

                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + "HomeKeyCustomizeZui onSelectedChanged actionState item:" + Arrays.toString(item) );
                        // Order and flags are saved under the device's BD address; homeitemList is
                        // the same list the adapter swaps, so it already holds the dragged order.
                        dataStore.setHomeKeyCustomize(deviceMmi.getBDAddress(), item);
                        dataStore.setHomeKeyDisplayState(deviceMmi.getBDAddress(), homeitemList);
                        // メイン画面の案内ふきだしを表示する
                        dataStore.setMainBalloonDisplayed(true);
                        // Posting defers the full rebind until this callback returns, so every
                        // row, including which one hides its divider as last, is bound again for
                        // the new order.
                        recyclerView.post(() -> adapter.notifyDataSetChanged());
                    }
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

                }
            });
            // The helper is built before the adapter because the adapter needs it to start drags
            // from the menu handle.
            itemTouchHelper.attachToRecyclerView(recyclerView);
            adapter = new HomeKeyCustomizeAdapterZui(stringItems, numItemsToShow, itemTouchHelper, homeitemList, dataStore, deviceMmi);
            recyclerView.setAdapter(adapter);
        }
    }


    @Override
    public void onStart() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,this.getClass().getSimpleName() + " onStart:");
        super.onStart();

    }


    @Override
    public void onResume() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,this.getClass().getSimpleName() + " onResume:");
        super.onResume();
    }

    @Override
    public void onPause() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,this.getClass().getSimpleName() + " onPause:");
        super.onPause();

    }

    @Override
    public void onStop() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,this.getClass().getSimpleName() + " onStop:");
        super.onStop();

    }


    @Override
    public void onDestroy() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, this.getClass().getSimpleName() + " onDestroy:");
        super.onDestroy();
        if (homeKeyCustomizeManager != null) {
            // Releases the manager only when onActivityCreated created it.
            homeKeyCustomizeManager.destroy();
        }

    }

}
