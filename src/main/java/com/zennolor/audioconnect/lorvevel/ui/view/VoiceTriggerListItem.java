package com.zennolor.audioconnect.lorvevel.ui.view;

import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;

/**
 * One row of the voice trigger language list: the language constant and its display title.
 */
public class VoiceTriggerListItem {
    private DeviceMmiConstants language;
    private String title;

    public DeviceMmiConstants getLanguage() {
        return language;
    }

    public void setLanguage(DeviceMmiConstants language) {
        this.language = language;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
