package com.zennolor.audioconnect.lorvevel.data.trouble;

/**
 * The answer page of one model for a trouble guide question.
 */
public class LinkModel {
    public String modelCode;
    public String csUri;
}
