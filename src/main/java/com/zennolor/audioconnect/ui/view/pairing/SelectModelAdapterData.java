/*
 * Holds one row's model, its headphone type, and the drawable and string resource IDs for its icon
 * and name. SelectModelActivity builds it and SelectModelAdapter reads it when binding a row, with
 * no setters after construction.
 */
package com.zennolor.audioconnect.ui.view.pairing;

import com.zennolor.audioconnect.data.Constants;

/**
 * Data class for RecyclerView of Model Select Screen
 *
 */
public class SelectModelAdapterData {
    private Constants.DeviceModel model;
    private Constants.HeadPhoneType headPhoneType;
    /**
     * These resource IDs are resolved before construction, so binding only passes them to
     * setImageResource and setText.
     */
    private int resourceModelIcon;
    private int resourceModelName;

    public SelectModelAdapterData(Constants.DeviceModel model,
                                  Constants.HeadPhoneType headPhoneType,
                                  int resourceModelIcon,
                                  int resourceModelName) {
        this.model = model;
        this.headPhoneType = headPhoneType;
        this.resourceModelIcon = resourceModelIcon;
        this.resourceModelName = resourceModelName;
    }

    public Constants.DeviceModel getModel() {
        return this.model;
    }

    public Constants.HeadPhoneType getHeadPhoneType() {
        return this.headPhoneType;
    }

    public int getResourceModelIcon() {
        return this.resourceModelIcon;
    }

    public int getResourceModelName() {
        return this.resourceModelName;
    }
}
