/*
 * Binds the model list from SelectModelActivity to row_select_model rows and reports a tapped row
 * back to the activity. Each ItemViewHolder keeps the model and headphone type of the row it
 * currently shows. The click listener set in onBindViewHolder reads those values from the holder
 * at tap time. The window ignores touches while onModelSelected runs.
 */
package com.zennolor.audioconnect.ui.view.pairing;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.data.Constants;

import java.util.ArrayList;

/**
 * Adapter class for RecyclerView of Model Select Screen
 *
 */
public class SelectModelAdapter extends RecyclerView.Adapter<SelectModelAdapter.ItemViewHolder> {

    /**
     * The list is held by reference and is not copied here; a null list shows as zero rows in
     * getItemCount.
     */
    private ArrayList<SelectModelAdapterData> mData;
    /**
     * Typed as SelectModelActivity rather than Listener, because the click handler needs the
     * activity's window as well as onModelSelected.
     */
    private SelectModelActivity baseActivity;

    public SelectModelAdapter(ArrayList<SelectModelAdapterData> data,
                              SelectModelActivity activity) {
        baseActivity = activity;
        this.mData = data;
    }


    @Override
    @NonNull
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.row_select_model, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, int position) {
        // Set Data
        holder.model = mData.get(holder.getAdapterPosition()).getModel();
        holder.headPhoneType = mData.get(holder.getAdapterPosition()).getHeadPhoneType();
        holder.imageSelectModel.setImageResource(mData.get(holder.getAdapterPosition()).getResourceModelIcon());
        holder.textViewModelName.setText(mData.get(holder.getAdapterPosition()).getResourceModelName());

        holder.buttonSelectModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignore touches while handling the selection
                baseActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

                if (baseActivity != null) {
                    baseActivity.onModelSelected(holder.model, holder.headPhoneType);
                }

                baseActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (mData == null) {
            return 0;
        }
        return mData.size();
    }

    /**
     * RecyclerView holder class
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * These fields are rewritten on every bind, so when the listener reads them they describe
         * the item the row currently shows.
         */
        public Constants.DeviceModel model;
        public Constants.HeadPhoneType headPhoneType;
        public ImageView imageSelectModel;
        public TextView textViewModelName;
        public LinearLayout buttonSelectModel;

        public ItemViewHolder(View itemView) {
            super(itemView);

            imageSelectModel = itemView.findViewById(R.id.button_image_select_model);
            textViewModelName = itemView.findViewById(R.id.button_text_select_model);
            buttonSelectModel = itemView.findViewById(R.id.row_select_model);
        }
    }

    /**
     * Implemented by SelectModelActivity; the callback receives the tapped row's model and its
     * headphone type.
     */
    interface Listener {
        void onModelSelected(Constants.DeviceModel model, Constants.HeadPhoneType headPhoneType);
    }
}
