/*
 * Defines each screen state the app can be in as an enum member with a fixed integer id, and turns
 * an id back into its member by scanning all members, falling back to STATE_NONE with an error log
 * when none matches.
 */
package com.zennolor.audioconnect.ui.manager;

import com.zennolor.audioconnect.util.MyLogger;

/**
 * アプリの画面の状態についての定義を行うクラス
 */
public class ViewState {
    /**
     * アプリの画面の状態IDの列挙
     */
    public enum ViewStateEnum {

        STATE_NONE(0x00),					/**　不明な状態　*/
        STATE_LAUNCHING(0x01),				/**　アプリ起動中　*/
        STATE_PERMISSION_NG(0x02),			/**　パーミッションがNG（起動画面）　*/
        STATE_PERMISSION_OK(0x03),			/**　パーミッションがOK（起動画面）　*/
        STATE_PAIRING_START_UP(0x04),		/**　ペアリング未済（起動画面）　*/
        STATE_INIT_SETTING(0x05),			/**　初回設定（アナウンス）　*/
        STATE_SELECT_DEVICE(0x06),			/**　デバイス選択　*/
        STATE_CONNECT_DEVICE(0x07),			/**　デバイス接続済　*/
        STATE_CHANGING_CONNECT(0x08),		/**　デバイス切替中　*/

        STATE_UPDATE(0x09);				/**　アップデート中　*/

        private final int id;

        ViewStateEnum(final int newId) {
            this.id = newId;
        }

        public int getId() {
            return this.id;
        }

        /**
         * 列挙のIDから列挙を取得する
         * ＩＤが不正だった場合は、STATE_NONEを返し、エラーをログに出力する。
         *
         * @param id 取得する列挙のＩＤ
         * @return 指定されたＩＤに対応した列挙を返す。
         */
        public static ViewStateEnum getViewStateEnum(int id) {
            // Scans the members in declaration order; the ids are unique, so at most one can
            // match. For example, id 7 returns STATE_CONNECT_DEVICE, while 10 or -1 matches
            // nothing and reaches the fallback below.
            for (final ViewState.ViewStateEnum e : ViewState.ViewStateEnum.values()) {
                if (e.getId() == id) {
                    return e;
                }
            }
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "ViewState.ViewStateEnum.getViewStateEnum argument was illegal! argument was :" + id);
            return STATE_NONE;
        }
    }
}
