package com.zennolor.audioconnect.ui.view;

/**
 * One notice of the information list, as InformationListManager reads it from the stored JSON.
 * infoAcqSrc: 0 = server notice (opened by infoUrl), 1 = app notice. readFlag: 0 = unread, 1 = read.
 */
public class InformationListItem {
    private int noticeId;
    private int infoAcqSrc;
    private int readFlag;
    private String noticeTitle;
    private String infoUrl;

    public int getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(int noticeId) {
        this.noticeId = noticeId;
    }

    public int getInfoAcqSrc() {
        return infoAcqSrc;
    }

    public void setInfoAcqSrc(int infoAcqSrc) {
        this.infoAcqSrc = infoAcqSrc;
    }

    public int getReadFlag() {
        return readFlag;
    }

    public void setReadFlag(int readFlag) {
        this.readFlag = readFlag;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }

    public String getInfoUrl() {
        return infoUrl;
    }

    public void setInfoUrl(String infoUrl) {
        this.infoUrl = infoUrl;
    }
}
