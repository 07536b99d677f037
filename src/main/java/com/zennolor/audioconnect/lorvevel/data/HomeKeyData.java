package com.zennolor.audioconnect.lorvevel.data;

/**
 * HOMEキー押下状態
 */
public class HomeKeyData{
    /** キーマップ 位置 */
    private int keyMapValue = 0;
    /** テキストリソースID */
    private int textStringId = 0;
    /** テキスト表示 */
    private boolean itemdisplay = true;
    /** テキスト数 */
    private int textLine = 0;
    //接続なし
    private boolean noConnection = true;
    //USB有効
    private boolean usbAudio = true;
    //アナログ有効
    private boolean analogAudio = true;
    /**
     * キーマップ位置取得
     * @return キーマップ位置
     */
    public int getKeyMapValue() {
        // Int fields default to 0 and the display flags default to true until a setter is called.
        return keyMapValue;
    }

    /**
     * キーマップ位置セット
     * @param keyMapValue キーマップ位置
     */
    public void setKeyMapValue(int keyMapValue){
        // Stored without a range check.
        this.keyMapValue = keyMapValue;
    }

    /**
     * テキストリソースID取得
     * @return テキストリソースID
     */
    public int getTextStringId() {
        return textStringId;
    }

    /**
     * テキストリソースIDセット
     * @param textStringId テキストリソースID
     */
    public void setTextStringId(int textStringId){
        this.textStringId = textStringId;
    }

    /**
     * テキスト表示
     * @return    テキスト表示
     */
    public boolean getitemdisplay(){
        return  itemdisplay;
    }

    /**
     * テキスト表示セット
     * @param  itemdisplay テキスト表示
     */
    public void setitemdisplay(boolean itemdisplay) {
        this.itemdisplay = itemdisplay;
    }

    /**
     * テキスト数
     * @return    テキスト数
     */
    public int gettextLine(){
        return  textLine;
    }

    /**
     * テキスト数セット
     * @param  textLine テキスト数
     */
    public void settextLine(int textLine) {
        this.textLine = textLine;
    }

    /**
     * 接続なし
     * @return    true：出す、false：出さない
     */
    public boolean getnoConnection(){
        // Per the getter comments, true means the item is shown; noConnection, usbAudio and
        // analogAudio all start as true.
        return  noConnection;
    }

    /**
     * 接続なしセット
     * @param  noConnection 接続なしセット
     */
    public void setnoConnection(boolean noConnection) {
        this.noConnection = noConnection;
    }

    /**
     * USB有効
     * @return    true：出す、false：出さない
     */
    public boolean getusbAudio(){
        return  usbAudio;
    }

    /**
     * USB有効セット
     * @param  usbAudio USB有効セット
     */
    public void setusbAudio(boolean usbAudio) {
        this.usbAudio = usbAudio;
    }

    /**
     * アナログ有効
     * @return    true：出す、false：出さない
     */
    public boolean getanalogAudio(){
        return  analogAudio;
    }

    /**
     * アナログ有効セット
     * @param  analogAudio アナログ有効セット
     */
    public void setanalogAudio(boolean analogAudio) {
        this.analogAudio = analogAudio;
    }
}
