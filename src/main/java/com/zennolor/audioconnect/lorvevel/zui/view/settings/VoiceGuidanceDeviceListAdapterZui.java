package com.zennolor.audioconnect.lorvevel.zui.view.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.VPConnectedSetting;

import java.util.List;

/**
 * Shows one row per connected-device announce setting, labelled by device name or, when that is
 * empty, by BD address.
 */
public class VoiceGuidanceDeviceListAdapterZui extends ArrayAdapter<VPConnectedSetting> {

   /* layout resource */
   private int resource;

   /* list items */
   private final List<VPConnectedSetting> items;

   /* layout inflater instance */
   private LayoutInflater layoutInflater;

   /**
    * Constructor
    *
    * @param context  : Context
    * @param resource : xml
    * @param items    : items
    */
   public VoiceGuidanceDeviceListAdapterZui(Context context, int resource, List<VPConnectedSetting> items) {

      super(context, resource, items);

      this.resource = resource;
      this.items = items;

      // instantiation layout inflater
      layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

   }

   @NonNull
   @Override
   public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

      // instantiation view
      View view = null;

      // A recycled row is reused as it is; only its text is rewritten below.
      if (convertView == null) {

         // create new view
         view = layoutInflater.inflate(resource, null);

      } else {

         // reuse recycled view
         view = convertView;

      }

      // get item
      VPConnectedSetting item = items.get(position);

      // get view
      TextView text1View = view.findViewById(R.id.itemName);

      // variable check
      if(item.getDeviceName().isEmpty()){

      	// bd address
	      text1View.setText(item.getBdAddress());

      }else{

      	// device name
	      text1View.setText(item.getDeviceName());

      }

      return view;

   }

}
