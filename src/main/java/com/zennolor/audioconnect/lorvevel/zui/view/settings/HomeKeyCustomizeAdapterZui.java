/*
 * Binds a reorderable list of home-screen items, each row showing a label and a show/hide toggle.
 * Two parallel lists are kept aligned by row position: label string IDs and HomeKeyData display
 * flags. Tapping the eye icon flips the item's flag and saves all flags for the device at once.
 * Pressing the menu handle starts a drag through the ItemTouchHelper supplied by the fragment,
 * whose callback calls onItemMove to swap both lists in step.
 */
package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.HomeKeyData;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.util.MyLogger;

import java.util.Collections;
import java.util.List;

/**
 * HomeKeyCustomizeAdapter
 */
public class HomeKeyCustomizeAdapterZui extends RecyclerView.Adapter<HomeKeyCustomizeAdapterZui.ViewHolder> {

    //---------------------------------------------
    // variable
    //---------------------------------------------
    private final List<Integer> itemList;  // リスト

    private final int homeDispNum;


    /**
     * Drag controller owned by the fragment; the adapter only calls startDrag on it.
     */
    private ItemTouchHelper itemTouchHelper;

    /**
     * Parallel to itemList: entry i holds the display flag for the row labelled by itemList entry
     * i, so both must keep the same length and order.
     */
    private final List<HomeKeyData> homeitemList;
    private DataStore dataStore;
    private DeviceMmi deviceMmi;


    //---------------------------------------------
    // Constructor
    //---------------------------------------------
    public HomeKeyCustomizeAdapterZui(List<Integer> items, int numItemsToShow, ItemTouchHelper itemTouchHelper, List<HomeKeyData> homeitemList , DataStore dataStore, DeviceMmi deviceMmi) {
        this.itemList = items;
        this.homeDispNum = numItemsToShow;
        this.itemTouchHelper = itemTouchHelper;
        this.homeitemList = homeitemList;
        this.dataStore = dataStore;
        this.deviceMmi = deviceMmi;


    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_home_key_customize_zui, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,this.getClass().getSimpleName() + " onBindViewHolder position:" + position);

        // itemList holds string resource IDs, so setText resolves the label from resources.
        final int stringId = itemList.get(position);
        holder.textView.setText(stringId);

        // 画面表示するリストの場合
        boolean itemDisplay = homeitemList.get(position).getitemdisplay();
        // Hidden items stay in the list but are dimmed to 30 percent alpha.
        holder.textView.setAlpha(itemDisplay ? 1.0f : 0.3f);
        holder.imageView.setImageResource(itemDisplay ? R.drawable.ic_show : R.drawable.ic_hide);
        // クリックリスナー設定
        holder.imageView.setOnClickListener(v -> {
            // 現在のアイテムの位置を取得
            int currentPosition = holder.getBindingAdapterPosition();
            // The bound position can be stale after a drag, so the live adapter position is read
            // at click time; NO_POSITION means the row is no longer bound to an item.
            if (currentPosition == RecyclerView.NO_POSITION) return; // 無効な位置の場合はリターン

            // リストの現在の状態に基づいて動作を決定
            boolean currentItemdisplay = homeitemList.get(currentPosition).getitemdisplay();

            // リストの状態を反転
            homeitemList.get(currentPosition).setitemdisplay(!currentItemdisplay);

            // 文字の透明度と画像を更新
            holder.textView.setAlpha(!currentItemdisplay ? 1.0f : 0.3f);
            holder.imageView.setImageResource(!currentItemdisplay ? R.drawable.ic_show : R.drawable.ic_hide);

            // 現在の位置のアイテムを更新
            notifyItemChanged(currentPosition);

            // Saves the flags of every item under the device's BD address, not just the one
            // toggled.
            dataStore.setHomeKeyDisplayState(deviceMmi.getBDAddress(), homeitemList);

            // メイン画面の案内ふきだしを表示する
            dataStore.setMainBalloonDisplayed(true);
        });
        // "ThinLine" (細い線)
        // 最後のアイテムでは細い線を非表示にする
        if (position == itemList.size() - 1) {
            // Whether the divider shows depends on position, which is why the fragment rebinds all
            // rows once a drag ends.
            holder.lineThin.setVisibility(View.GONE);
        } else {
            holder.lineThin.setVisibility(View.VISIBLE);
        }




        // メニューボタンのタッチリスナーを設定
        holder.imageMenu.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // メニューボタンが押されたときのみドラッグを開始
                itemTouchHelper.startDrag(holder);
                // Returning true consumes the press on the handle; any other action returns false.
                return true;
            }
            return false;
        });
    }


    @Override
    public int getItemCount() {

        return itemList.size();
    }

    public List<Integer> getItemList() {
        // Returns the live list rather than a copy, so the fragment reads the dragged order from
        // it when a drag ends.
        return itemList;
    }

    //---------------------------------------------
    // protected
    //---------------------------------------------
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public ImageView imageView;
        public View lineThin;
        public ImageView imageMenu;

        public ViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text_function_name);
            imageView = itemView.findViewById(R.id.button_image_display);
            lineThin = itemView.findViewById(R.id.line_thin);
            imageMenu = itemView.findViewById(R.id.button_image_menu);
        }
    }

    //---------------------------------------------
    // public
    //---------------------------------------------

    /**
     * アイテムの移動
     * @param fromPosition
     * @param toPosition
     */
    public void onItemMove(int fromPosition, int toPosition) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,this.getClass().getSimpleName() + " onItemMove fromPosition:" + fromPosition + " toPosition:" + toPosition);
        // Swaps the entries in both lists so labels and flags stay paired; for example, moving row
        // 2 to row 3 in [A, B, C, D] gives [A, B, D, C].
        Collections.swap(itemList, fromPosition, toPosition);
        Collections.swap(homeitemList, fromPosition, toPosition);

        notifyItemMoved(fromPosition, toPosition);
    }

}
