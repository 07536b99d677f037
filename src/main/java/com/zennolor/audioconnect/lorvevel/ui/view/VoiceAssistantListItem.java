package com.zennolor.audioconnect.lorvevel.ui.view;

/**
 * One row of the voice assistant list: its title and an optional icon (null for a text-only row).
 */
public class VoiceAssistantListItem {
    private String title;
    private Integer imageResourceId;

    public VoiceAssistantListItem(String title, Integer imageResourceId) {
        this.title = title;
        this.imageResourceId = imageResourceId;
    }

    public String getTitle() {
        return title;
    }

    public Integer getImageResourceId() {
        return imageResourceId;
    }
}
