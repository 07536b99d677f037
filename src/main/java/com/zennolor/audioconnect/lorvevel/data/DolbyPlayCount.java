package com.zennolor.audioconnect.lorvevel.data;

/**
 * Dolby再生回数
 */
public class DolbyPlayCount {
    private Integer dolbyOff;
    private Integer trackingOff;
    private Integer trackingOn;

    /**
     * コンストラクタ
     */
    public DolbyPlayCount() {

        // All counts start at 0, so the getters return 0 until setAll is called.
        dolbyOff = 0;
        trackingOff = 0;
        trackingOn = 0;
    }

    /**
     * DOLBY効果オフ再生回数
     *
     * @return dolbyOff
     */
    public Integer getDolbyOff(){
        return dolbyOff;
    }

    /**
     * Head Tracking OFF再生回数
     *
     * @return trackingOff
     */
    public Integer getTrackingOff(){
        return trackingOff;
    }

    /**
     * Head Tracking ON再生回数
     *
     * @return trackingOn
     */
    public Integer getTrackingOn(){
        return trackingOn;
    }

    /**
     * Airohaログ用設定
     *
     * @param dolbyOff Dolby効果オフ再生回数
     * @param trackingOff Head Tracking OFF再生回数
     * @param trackingOn Head Tracking ON再生回数
     */
    public void setAll(Integer dolbyOff, Integer trackingOff, Integer trackingOn){
        // Replaces all three counts at once; null values are stored and returned as given.
        this.dolbyOff = dolbyOff;
        this.trackingOff = trackingOff;
        this.trackingOn = trackingOn;
    }
}
