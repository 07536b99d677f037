/*
 * Holds one trouble entry: its troubleId plus one public TroubleLocateInfoModel field for each
 * locale code listed below.
 */
package com.zennolor.audioconnect.lorvevel.data.trouble;

public class TroubleContentsModel {
    public String troubleId;
    /**
     * Each locale field is named by its locale code and is null until something assigns it, since
     * none has an initializer.
     */
    public TroubleLocateInfoModel ja_JP;
    public TroubleLocateInfoModel en_US;
    public TroubleLocateInfoModel fr_FR;
    public TroubleLocateInfoModel it_IT;
    public TroubleLocateInfoModel uk_UA;
    public TroubleLocateInfoModel fr_CA;
    public TroubleLocateInfoModel es_ES;
    public TroubleLocateInfoModel de_DE;
    public TroubleLocateInfoModel ru_RU;
    public TroubleLocateInfoModel zh_TW;
    public TroubleLocateInfoModel pl_PL;
    public TroubleLocateInfoModel zh_CN;
}
