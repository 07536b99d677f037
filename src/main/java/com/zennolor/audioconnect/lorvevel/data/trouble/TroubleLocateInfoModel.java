package com.zennolor.audioconnect.lorvevel.data.trouble;

import java.util.List;

/**
 * The trouble guide in one language: its title, the questions and the support site.
 */
public class TroubleLocateInfoModel {
    public String title;
    public List<ContentModel> content;
    public String supportUri;
}
