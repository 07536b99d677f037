/*
 * Holds one set of common usage-log totals for the parent device. LogInfoCommon keeps one
 * LogInfoCommonData as agent, null until setAgent is called. LogInfoCommonData is built only
 * inside this package or through createLogInfoCommonData. Its counters start at zero and are
 * replaced all at once by setLogInfoCommonData, and its getters return what was last stored.
 */
package com.zennolor.audioconnect.lorvevel.data;

/**
 * ログ取得情報（共通）
 */
public class LogInfoCommon {

    /** 親の共通情報 */
    private LogInfoCommonData agent = null;

    /**
     * 親の共通情報取得
     *
     * @return agent
     */
    public LogInfoCommonData getAgent() {
        return agent;
    }

    /**
     * 親の共通情報設定
     *
     * @param agent 親情報
     */
    public void setAgent( LogInfoCommonData agent ) {
        // The reference is kept as given; passing null puts getAgent back to returning null.
        this.agent = agent;
    }

    /**
     * The nested constructor is package-private, so this is how code outside the package gets an
     * instance. The new object is zeroed and is not attached; pass it to setAgent to make it the
     * agent.
     */
    public LogInfoCommonData createLogInfoCommonData(){
        return new LogInfoCommonData();
    }

    /**
     * ログ取得共通情報（親）
     */
    public static class LogInfoCommonData {
        /** 左右合計再生時間 / 秒単位 */
        private Integer totalTimeLeftRight;

        /** BT音楽再生時間 / 秒単位 */
        private Integer musicTotalTimeBt;
        /** BT音楽再生回数 */
        private Integer musicCountBt;
        /** BT通話時間 / 秒単位 */
        private Integer callTotalTimeBt;
        /** BT通話回数 */
        private Integer callCountBt;

        /** USB音楽再生時間 / 秒単位 */
        private Integer musicTotalTimeUsb;
        /** USB音楽再生回数 */
        private Integer musicCountUsb;
        /** USB通話時間 / 秒単位 */
        private Integer callTotalTimeUsb;
        /** USB通話回数 */
        private Integer callCountUsb;

        /** アナログ音楽再生時間 / 秒単位 */
        private Integer musicTotalTimeAnalog;
        /** アナログ音楽再生回数 */
        private Integer musicCountAnalog;

        /**
         * コンストラクタ
         */
        LogInfoCommonData() {
            // Every counter starts at zero, so getters read 0 rather than null before any data is
            // stored.
            totalTimeLeftRight = 0;

            musicTotalTimeBt = 0;
            musicCountBt = 0;
            callTotalTimeBt = 0;
            callCountBt = 0;

            musicTotalTimeUsb = 0;
            musicCountUsb = 0;
            callTotalTimeUsb = 0;
            callCountUsb = 0;

            musicTotalTimeAnalog = 0;
            musicCountAnalog = 0;
        }

        /**
         * All eleven values are replaced together, with no partial update. Null arguments are
         * stored as-is, and the matching getters then return null.
         */
        public void setLogInfoCommonData( Integer totalTimeLeftRight,
                                        Integer musicTotalTimeBt, Integer musicCountBt, Integer callTotalTimeBt, Integer callCountBt,
                                        Integer musicTotalTimeUsb, Integer musicCountUsb, Integer callTotalTimeUsb, Integer callCountUsb,
                                        Integer musicTotalTimeAnalog, Integer musicCountAnalog ){
            this.totalTimeLeftRight = totalTimeLeftRight;
            this.musicTotalTimeBt = musicTotalTimeBt;
            this.musicCountBt = musicCountBt;
            this.callTotalTimeBt = callTotalTimeBt;
            this.callCountBt = callCountBt;
            this.musicTotalTimeUsb = musicTotalTimeUsb;
            this.musicCountUsb = musicCountUsb;
            this.callTotalTimeUsb = callTotalTimeUsb;
            this.callCountUsb = callCountUsb;
            this.musicTotalTimeAnalog = musicTotalTimeAnalog;
            this.musicCountAnalog = musicCountAnalog;
        }

        public Integer getTotalTimeLeftRight() {
            return totalTimeLeftRight;
        }

        public Integer getMusicTotalTimeBt() {
            return musicTotalTimeBt;
        }

        public Integer getMusicCountBt() {
            return musicCountBt;
        }

        public Integer getCallTotalTimeBt() {
            return callTotalTimeBt;
        }

        public Integer getCallCountBt() {
            return callCountBt;
        }

        public Integer getMusicTotalTimeUsb() {
            return musicTotalTimeUsb;
        }

        public Integer getMusicCountUsb() {
            return musicCountUsb;
        }

        public Integer getCallTotalTimeUsb() {
            return callTotalTimeUsb;
        }

        public Integer getCallCountUsb() {
            return callCountUsb;
        }

        public Integer getMusicTotalTimeAnalog() {
            return musicTotalTimeAnalog;
        }

        public Integer getMusicCountAnalog() {
            return musicCountAnalog;
        }
    }
}
