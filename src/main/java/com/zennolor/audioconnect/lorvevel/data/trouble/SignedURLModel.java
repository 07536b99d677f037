package com.zennolor.audioconnect.lorvevel.data.trouble;

/**
 * One pre-signed URL per locale-named entry. Any field left unassigned is null.
 */
public class SignedURLModel {
    public String ja_JP;
    public String en_US;
    public String fr_FR;
    public String it_IT;
    public String uk_UA;
    public String fr_CA;
    public String es_ES;
    public String de_DE;
    public String ru_RU;
    public String zh_TW;
    public String pl_PL;
    public String zh_CN;
}
