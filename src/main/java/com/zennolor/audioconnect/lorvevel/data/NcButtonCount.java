/*
 * Holds two counters for NC/ANC button short presses and long presses. Both start at zero. setAll
 * replaces both values at once and stores whatever it is given, including null.
 */
package com.zennolor.audioconnect.lorvevel.data;

/**
 * NC/ANCボタン押下回数
 */
public class NcButtonCount {
    private Integer ncButtonPush;
    private Integer ncButtonLongPress;

    /**
     * コンストラクタ
     */
    public NcButtonCount() {
        ncButtonPush = 0;
        ncButtonLongPress = 0;
    }

    /**
     * NC/ANCボタン短押し回数
     *
     * @return ncButtonPush
     */
    public Integer getNcButtonPush(){
        return ncButtonPush;
    }
    /**
     * NC/ANCボタン長押し回数
     *
     * @return ncButtonLongPress
     */
    public Integer getNcButtonLongPress(){
        return ncButtonLongPress;
    }

    /**
     * Airohaログ用設定
     *
     * @param ncButtonPush NC/ANCボタン短押し回数
     * @param ncButtonLongPress NC/ANCボタン長押し回数
     */
    public void setAll(Integer ncButtonPush, Integer ncButtonLongPress){
        this.ncButtonPush = ncButtonPush;
        this.ncButtonLongPress = ncButtonLongPress;
    }
}
