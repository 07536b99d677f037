package com.zennolor.audioconnect.manager;

import com.zennolor.audioconnect.R;

import java.util.ArrayList;
import java.util.Arrays;

// Nested enums that describe the key-gesture options for the talking and OVH modes,
// each with its icon, label, mapping and seek bar settings.
public class KeyCustomizeManager {

    /**
     * Options offered for a double tap of the button in OVH mode. Each constant carries its index,
     * icon, label, key mapping and seek-bar settings. Here index runs 0 to 4 in declaration order,
     * so it equals ordinal().
     */
    public enum OvhDoubleTap {
        /**
         * Index 0 and first in declaration order, so it is also ordinal 0.
         */
        EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC(
                0,
                R.drawable.ic_btn_external_soundcontrol_switching,
                R.string.id_00822,
                KeyMapping.KEY_MAPPING_EXTERNAL_SOUND_MODE_SWITCHING.getValue(),
                false,
                0,
                0,
                null
        ),
        NOISE_CANCELLING(
                1,
                R.drawable.ic_btn_noise_canceling,
                R.string.id_00002,
                KeyMapping.KEY_MAPPING_NOISE_CANCEL.getValue(),
                false,
                0,
                0,
                null
        ),

        AMBIENT(
                2,
                R.drawable.ic_btn_ambient,
                R.string.id_00548,
                KeyMapping.KEY_MAPPING_AMBIENT.getValue(),
                false,
                0,
                0,
                null
        ),
        EXTERNAL_SOUND_CONTROL_OFF(
                3,
                R.drawable.ic_btn_external_soundcontrol_off,
                R.string.id_00825,
                KeyMapping.KEY_MAPPING_EXTERNAL_SOUND_OFF.getValue(),
                false,
                0,
                0,
                null
        ),
        /**
         * Last entry, index 4. Any code that stores the index must accept values 0 to 4.
         */
        NO_FUNCTION(
                4,
                R.drawable.ic_btn_no_function,
                R.string.id_00826,
                KeyMapping.KEY_MAPPING_NO_FUNCTION.getValue(),
                false,
                0,
                0,
                null
        );

        int index;
        int imageResourceId;
        int textStringId;
        /**
         * Taken from KeyMapping.getValue() when the constant is built. The same mapping value
         * appears in several enums, for example NO_FUNCTION always uses KEY_MAPPING_NO_FUNCTION.
         */
        int keyMapping;
        /**
         * The three seek-bar fields that follow this flag carry meaning only when it is true.
         * Every constant here passes false, 0, 0.
         */
        boolean isExistSeekBar;
        int seekBarMax;
        int seekBarUnableAreaPercent;
        /**
         * Null unless the constant passes a list. In this enum every constant passes null.
         */
        ArrayList<Integer> stringAlertDialogBeforeShowSeekBar;

        /**
         * Stores every argument unchanged, with no range or null check. The list argument is kept
         * by reference.
         */
        OvhDoubleTap(
                int index,
                int imageResourceId,
                int textStringId,
                int keyMapping,
                boolean isExistSeekBar,
                int seekBarMax,
                int seekBarUnableAreaPercent,
                ArrayList<Integer> stringAlertDialogBeforeShowSeekBar
        ) {
            this.index = index;
            this.imageResourceId = imageResourceId;
            this.textStringId = textStringId;
            this.keyMapping = keyMapping;
            this.isExistSeekBar = isExistSeekBar;
            this.seekBarMax = seekBarMax;
            this.seekBarUnableAreaPercent = seekBarUnableAreaPercent;
            this.stringAlertDialogBeforeShowSeekBar = stringAlertDialogBeforeShowSeekBar;
        }

        /**
         * Returns the index given to the constant, not ordinal(). In this enum the two are equal.
         */
        public int getIndex() {
            return index;
        }

        public int getImageResourceId() {
            return imageResourceId;
        }

        public int getTextStringId() {
            return textStringId;
        }

        public int getKeyMapping() {
            return keyMapping;
        }

        /**
         * Always false in this enum, so the seek-bar getters below return 0.
         */
        public boolean getIsExistSeekBar() {
            return isExistSeekBar;
        }

        /**
         * Always 0 in this enum, because no constant has a seek bar.
         */
        public int getSeekBarMax() {
            return seekBarMax;
        }

        /**
         * Always 0 in this enum, because no constant has a seek bar.
         */
        public int getSeekBarUnableAreaPercent() {
            return seekBarUnableAreaPercent;
        }

        /**
         * Returns the stored list itself, not a copy. It is null for every constant in this enum,
         * so callers must check for null before use.
         */
        public ArrayList<Integer> getStringAlertDialogBeforeShowSeekBar() {
            return stringAlertDialogBeforeShowSeekBar;
        }
    }

    /**
     * OVHモードボタン ３回タップ操作
     */
    public enum OvhTripleTap {
        /**
         * Same five options, icons, labels, mappings and indexes as OvhDoubleTap. The two are
         * separate types, so a value of one cannot be passed where the other is expected.
         */
        EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC(
                0,
                R.drawable.ic_btn_external_soundcontrol_switching,
                R.string.id_00822,
                KeyMapping.KEY_MAPPING_EXTERNAL_SOUND_MODE_SWITCHING.getValue(),
                false,
                0,
                0,
                null
        ),
        NOISE_CANCELLING(
                1,
                R.drawable.ic_btn_noise_canceling,
                R.string.id_00002,
                KeyMapping.KEY_MAPPING_NOISE_CANCEL.getValue(),
                false,
                0,
                0,
                null
        ),

        AMBIENT(
                2,
                R.drawable.ic_btn_ambient,
                R.string.id_00548,
                KeyMapping.KEY_MAPPING_AMBIENT.getValue(),
                false,
                0,
                0,
                null
        ),
        EXTERNAL_SOUND_CONTROL_OFF(
                3,
                R.drawable.ic_btn_external_soundcontrol_off,
                R.string.id_00825,
                KeyMapping.KEY_MAPPING_EXTERNAL_SOUND_OFF.getValue(),
                false,
                0,
                0,
                null
        ),
        /**
         * Last entry, index 4, the same as NO_FUNCTION in OvhDoubleTap.
         */
        NO_FUNCTION(
                4,
                R.drawable.ic_btn_no_function,
                R.string.id_00826,
                KeyMapping.KEY_MAPPING_NO_FUNCTION.getValue(),
                false,
                0,
                0,
                null
        );

        /**
         * Index equals ordinal() for all five constants of this enum.
         */
        int index;
        int imageResourceId;
        int textStringId;
        int keyMapping;
        boolean isExistSeekBar;
        int seekBarMax;
        int seekBarUnableAreaPercent;
        ArrayList<Integer> stringAlertDialogBeforeShowSeekBar;

        OvhTripleTap(
                int index,
                int imageResourceId,
                int textStringId,
                int keyMapping,
                boolean isExistSeekBar,
                int seekBarMax,
                int seekBarUnableAreaPercent,
                ArrayList<Integer> stringAlertDialogBeforeShowSeekBar
        ) {
            this.index = index;
            this.imageResourceId = imageResourceId;
            this.textStringId = textStringId;
            this.keyMapping = keyMapping;
            this.isExistSeekBar = isExistSeekBar;
            this.seekBarMax = seekBarMax;
            this.seekBarUnableAreaPercent = seekBarUnableAreaPercent;
            this.stringAlertDialogBeforeShowSeekBar = stringAlertDialogBeforeShowSeekBar;
        }

        public int getIndex() {
            return index;
        }

        public int getImageResourceId() {
            return imageResourceId;
        }

        public int getTextStringId() {
            return textStringId;
        }

        public int getKeyMapping() {
            return keyMapping;
        }

        public boolean getIsExistSeekBar() {
            return isExistSeekBar;
        }

        public int getSeekBarMax() {
            return seekBarMax;
        }

        public int getSeekBarUnableAreaPercent() {
            return seekBarUnableAreaPercent;
        }

        public ArrayList<Integer> getStringAlertDialogBeforeShowSeekBar() {
            return stringAlertDialogBeforeShowSeekBar;
        }
    }

    /**
     * 通話着信時 ボタン 長押し
     */
    public enum OvhIncomingCallLongPress {
        /**
         * Only two choices for a long press during an incoming call. The indexes are 0 and 1 and
         * match ordinal().
         */
        CALL_REJECTION(
                0,
                R.drawable.ic_call_rejection,
                R.string.id_00834,
                KeyMapping.KEY_MAPPING_CALL_REJECTION.getValue(),
                false,
                0,
                0,
                null
        ),
        /**
         * Uses the same icon, label and mapping as NO_FUNCTION in the OVH tap enums, but its index
         * here is 1, not 4.
         */
        NO_FUNCTION(
                1,
                R.drawable.ic_btn_no_function,
                R.string.id_00826,
                KeyMapping.KEY_MAPPING_NO_FUNCTION.getValue(),
                false,
                0,
                0,
                null
        );

        /**
         * Index equals ordinal() for both constants of this enum.
         */
        int index;
        int imageResourceId;
        int textStringId;
        int keyMapping;
        boolean isExistSeekBar;
        int seekBarMax;
        int seekBarUnableAreaPercent;
        ArrayList<Integer> stringAlertDialogBeforeShowSeekBar;

        /**
         * Stores every argument unchanged. Both constants pass false, 0, 0 and null for the
         * seek-bar values.
         */
        OvhIncomingCallLongPress(
                int index,
                int imageResourceId,
                int textStringId,
                int keyMapping,
                boolean isExistSeekBar,
                int seekBarMax,
                int seekBarUnableAreaPercent,
                ArrayList<Integer> stringAlertDialogBeforeShowSeekBar
        ) {
            this.index = index;
            this.imageResourceId = imageResourceId;
            this.textStringId = textStringId;
            this.keyMapping = keyMapping;
            this.isExistSeekBar = isExistSeekBar;
            this.seekBarMax = seekBarMax;
            this.seekBarUnableAreaPercent = seekBarUnableAreaPercent;
            this.stringAlertDialogBeforeShowSeekBar = stringAlertDialogBeforeShowSeekBar;
        }

        public int getIndex() {
            return index;
        }

        public int getImageResourceId() {
            return imageResourceId;
        }

        public int getTextStringId() {
            return textStringId;
        }

        public int getKeyMapping() {
            return keyMapping;
        }

        public boolean getIsExistSeekBar() {
            return isExistSeekBar;
        }

        public int getSeekBarMax() {
            return seekBarMax;
        }

        public int getSeekBarUnableAreaPercent() {
            return seekBarUnableAreaPercent;
        }

        public ArrayList<Integer> getStringAlertDialogBeforeShowSeekBar() {
            return stringAlertDialogBeforeShowSeekBar;
        }
    }




    /**
     * 通話中
     */

    /**
     * 通話中モードボタン ダブルタップ操作用アイテム保存クラス
     */
    public enum TalkingDoubleTap {
        /**
         * Double-tap options during a call. There are eleven constants but indexes stop at 9, so
         * values().length is 11 while the largest index is 9.
         */
        MUTE(
                0,
                R.drawable.ic_mute,
                R.string.id_00835,
                KeyMapping.KEY_MAPPING_MUTE.getValue(),
                false,
                0,
                0,
                null
        ),
        NOISE_REDUCTION(
                1,
                R.drawable.ic_btn_noise_reduction,
                R.string.id_01436,
                KeyMapping.KEY_MAPPING_NOISE_REDUCTION.getValue(),
                false,
                0,
                0,
                null
        ),
        /**
         * VOICE_FOCUS_AI shares index 1 with NOISE_REDUCTION, so index is not unique in this enum.
         * From this entry on, index runs one behind ordinal(): VOLUME_SMALL has index 2 but
         * ordinal 3, and NO_FUNCTION has index 9 but ordinal 10. A search of values() for index 1
         * matches two constants, so code must not treat index and ordinal() as interchangeable.
         */
        VOICE_FOCUS_AI(
                1,
                R.drawable.ic_btn_voice_focus_ai,
                R.string.id_02928,
                KeyMapping.KEY_MAPPING_VOICE_FOCUS_AI.getValue(),
                false,
                0,
                0,
                new ArrayList<>(Arrays.asList(
                    R.string.id_02939
                ))
        ),
        VOLUME_SMALL(
                2,
                R.drawable.ic_btn_vol_minus,
                R.string.id_00820,
                KeyMapping.KEY_MAPPING_VOLUME_DOWN.getValue(),
                false,
                0,
                0,
                null
        ),
        VOLUME_LOUD(
                3,
                R.drawable.ic_btn_vol_plus,
                R.string.id_00821,
                KeyMapping.KEY_MAPPING_VOLUME_UP.getValue(),
                false,
                0,
                0,
                null
        ),
        EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC(
                4,
                R.drawable.ic_btn_external_soundcontrol_switching,
                R.string.id_00822,
                KeyMapping.KEY_MAPPING_EXTERNAL_SOUND_MODE_SWITCHING.getValue(),
                false,
                0,
                0,
                null
        ),
        NOISE_CANCELLING(
                5,
                R.drawable.ic_btn_noise_canceling,
                R.string.id_00002,
                KeyMapping.KEY_MAPPING_NOISE_CANCEL.getValue(),
                false,
                0,
                0,
                null
        ),
        AMBIENT(
                6,
                R.drawable.ic_btn_ambient,
                R.string.id_00548,
                KeyMapping.KEY_MAPPING_AMBIENT.getValue(),
                false,
                0,
                0,
                null
        ),
        EXTERNAL_SOUND_CONTROL_OFF(
                7,
                R.drawable.ic_btn_external_soundcontrol_off,
                R.string.id_00825,
                KeyMapping.KEY_MAPPING_EXTERNAL_SOUND_OFF.getValue(),
                false,
                0,
                0,
                null
        ),
        /**
         * Ends the call through KEY_MAPPING_CALL_END. The label and icon are specific to this
         * gesture set and do not appear in the OVH enums.
         */
        TALKING_END(
                8,
                R.drawable.ic_hang_up,
                R.string.id_00836,
                KeyMapping.KEY_MAPPING_CALL_END.getValue(),
                false,
                0,
                0,
                null
        ),
        /**
         * Index 9 while ordinal() is 10, because index 1 is used twice above.
         */
        NO_FUNCTION(
                9,
                R.drawable.ic_btn_no_function,
                R.string.id_00826,
                KeyMapping.KEY_MAPPING_NO_FUNCTION.getValue(),
                false,
                0,
                0,
                null
        );

        /**
         * The fields are package-private and not final, so code in this package can read them
         * directly, bypassing the getters.
         */
        int index;
        int imageResourceId;
        int textStringId;
        int keyMapping;
        boolean isExistSeekBar;
        int seekBarMax;
        int seekBarUnableAreaPercent;
        ArrayList<Integer> stringAlertDialogBeforeShowSeekBar;

        /**
         * Stores every argument unchanged. The list for VOICE_FOCUS_AI is a new ArrayList built
         * once when the enum class is initialised.
         */
        TalkingDoubleTap(
                int index,
                int imageResourceId,
                int textStringId,
                int keyMapping,
                boolean isExistSeekBar,
                int seekBarMax,
                int seekBarUnableAreaPercent,
                ArrayList<Integer> stringAlertDialogBeforeShowSeekBar
        ) {
            this.index = index;
            this.imageResourceId = imageResourceId;
            this.textStringId = textStringId;
            this.keyMapping = keyMapping;
            this.isExistSeekBar = isExistSeekBar;
            this.seekBarMax = seekBarMax;
            this.seekBarUnableAreaPercent = seekBarUnableAreaPercent;
            this.stringAlertDialogBeforeShowSeekBar = stringAlertDialogBeforeShowSeekBar;
        }

        /**
         * Returns the index given to the constant, which can differ from ordinal() and is shared
         * by two entries.
         */
        public int getIndex() {
            return index;
        }

        public int getImageResourceId() {
            return imageResourceId;
        }

        public int getTextStringId() {
            return textStringId;
        }

        public int getKeyMapping() {
            return keyMapping;
        }

        /**
         * Always false in this enum, including VOICE_FOCUS_AI, whose alert list is set.
         */
        public boolean getIsExistSeekBar() {
            return isExistSeekBar;
        }

        public int getSeekBarMax() {
            return seekBarMax;
        }

        public int getSeekBarUnableAreaPercent() {
            return seekBarUnableAreaPercent;
        }

        /**
         * Returns the list held by the constant itself. It is non-null only for VOICE_FOCUS_AI and
         * null for every other entry. Enum constants live for the whole process and are shared, so
         * a caller that adds to or removes from this list changes it for every later caller.
         */
        public ArrayList<Integer> getStringAlertDialogBeforeShowSeekBar() {
            return stringAlertDialogBeforeShowSeekBar;
        }
    }

    /**
     * 通話中モードボタン 3回タップ操作用アイテム保存クラス
     */
    public enum TalkingTripleTap {
        /**
         * Triple-tap options during a call. They have the same entries, indexes and mappings as
         * TalkingDoubleTap, including the shared index 1.
         */
        MUTE(
                0,
                R.drawable.ic_mute,
                R.string.id_00835,
                KeyMapping.KEY_MAPPING_MUTE.getValue(),
                false,
                0,
                0,
                null
        ),
        NOISE_REDUCTION(
                1,
                R.drawable.ic_btn_noise_reduction,
                R.string.id_01436,
                KeyMapping.KEY_MAPPING_NOISE_REDUCTION.getValue(),
                false,
                0,
                0,
                null
        ),
        /**
         * Shares index 1 with NOISE_REDUCTION, as in TalkingDoubleTap, so index and ordinal()
         * differ for every later entry.
         */
        VOICE_FOCUS_AI(
                1,
                R.drawable.ic_btn_voice_focus_ai,
                R.string.id_02928,
                KeyMapping.KEY_MAPPING_VOICE_FOCUS_AI.getValue(),
                false,
                0,
                0,
                new ArrayList<>(Arrays.asList(
                        R.string.id_02939
                ))
        ),
        VOLUME_SMALL(
                2,
                R.drawable.ic_btn_vol_minus,
                R.string.id_00820,
                KeyMapping.KEY_MAPPING_VOLUME_DOWN.getValue(),
                false,
                0,
                0,
                null
        ),
        VOLUME_LOUD(
                3,
                R.drawable.ic_btn_vol_plus,
                R.string.id_00821,
                KeyMapping.KEY_MAPPING_VOLUME_UP.getValue(),
                false,
                0,
                0,
                null
        ),
        EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC(
                4,
                R.drawable.ic_btn_external_soundcontrol_switching,
                R.string.id_00822,
                KeyMapping.KEY_MAPPING_EXTERNAL_SOUND_MODE_SWITCHING.getValue(),
                false,
                0,
                0,
                null
        ),
        NOISE_CANCELLING(
                5,
                R.drawable.ic_btn_noise_canceling,
                R.string.id_00002,
                KeyMapping.KEY_MAPPING_NOISE_CANCEL.getValue(),
                false,
                0,
                0,
                null
        ),
        AMBIENT(
                6,
                R.drawable.ic_btn_ambient,
                R.string.id_00548,
                KeyMapping.KEY_MAPPING_AMBIENT.getValue(),
                false,
                0,
                0,
                null
        ),
        EXTERNAL_SOUND_CONTROL_OFF(
                7,
                R.drawable.ic_btn_external_soundcontrol_off,
                R.string.id_00825,
                KeyMapping.KEY_MAPPING_EXTERNAL_SOUND_OFF.getValue(),
                false,
                0,
                0,
                null
        ),
        TALKING_END(
                8,
                R.drawable.ic_hang_up,
                R.string.id_00836,
                KeyMapping.KEY_MAPPING_CALL_END.getValue(),
                false,
                0,
                0,
                null
        ),
        /**
         * Index 9 while ordinal() is 10, for the same reason as in TalkingDoubleTap.
         */
        NO_FUNCTION(
                9,
                R.drawable.ic_btn_no_function,
                R.string.id_00826,
                KeyMapping.KEY_MAPPING_NO_FUNCTION.getValue(),
                false,
                0,
                0,
                null
        );

        /**
         * Index is not unique here, because NOISE_REDUCTION and VOICE_FOCUS_AI both use 1.
         */
        int index;
        int imageResourceId;
        int textStringId;
        int keyMapping;
        boolean isExistSeekBar;
        int seekBarMax;
        int seekBarUnableAreaPercent;
        ArrayList<Integer> stringAlertDialogBeforeShowSeekBar;

        /**
         * Stores every argument unchanged. The VOICE_FOCUS_AI list is kept by reference.
         */
        TalkingTripleTap(
                int index,
                int imageResourceId,
                int textStringId,
                int keyMapping,
                boolean isExistSeekBar,
                int seekBarMax,
                int seekBarUnableAreaPercent,
                ArrayList<Integer> stringAlertDialogBeforeShowSeekBar
        ) {
            this.index = index;
            this.imageResourceId = imageResourceId;
            this.textStringId = textStringId;
            this.keyMapping = keyMapping;
            this.isExistSeekBar = isExistSeekBar;
            this.seekBarMax = seekBarMax;
            this.seekBarUnableAreaPercent = seekBarUnableAreaPercent;
            this.stringAlertDialogBeforeShowSeekBar = stringAlertDialogBeforeShowSeekBar;
        }

        /**
         * Returns the index given to the constant, which can differ from ordinal() and is shared
         * by two entries.
         */
        public int getIndex() {
            return index;
        }

        public int getImageResourceId() {
            return imageResourceId;
        }

        public int getTextStringId() {
            return textStringId;
        }

        public int getKeyMapping() {
            return keyMapping;
        }

        /**
         * Always false in this enum, including VOICE_FOCUS_AI, whose alert list is set.
         */
        public boolean getIsExistSeekBar() {
            return isExistSeekBar;
        }

        public int getSeekBarMax() {
            return seekBarMax;
        }

        public int getSeekBarUnableAreaPercent() {
            return seekBarUnableAreaPercent;
        }

        /**
         * Returns the shared list held by the constant. It is non-null only for VOICE_FOCUS_AI, so
         * callers must check for null and must not modify it.
         */
        public ArrayList<Integer> getStringAlertDialogBeforeShowSeekBar() {
            return stringAlertDialogBeforeShowSeekBar;
        }
    }

    /**
     * 通話中モードボタン 長押し操作用アイテム保存クラス
     */
    public enum TalkingLongPress {
        /**
         * Long-press options during a call. They have the same eleven entries and indexes as the
         * other talking enums, including the shared index 1.
         */
        MUTE(
                0,
                R.drawable.ic_mute,
                R.string.id_00835,
                KeyMapping.KEY_MAPPING_MUTE.getValue(),
                false,
                0,
                0,
                null
        ),
        NOISE_REDUCTION(
                1,
                R.drawable.ic_btn_noise_reduction,
                R.string.id_01436,
                KeyMapping.KEY_MAPPING_NOISE_REDUCTION.getValue(),
                false,
                0,
                0,
                null
        ),
        /**
         * Shares index 1 with NOISE_REDUCTION, as in the other talking enums, so index is not a
         * unique key and differs from ordinal() from here on.
         */
        VOICE_FOCUS_AI(
                1,
                R.drawable.ic_btn_voice_focus_ai,
                R.string.id_02928,
                KeyMapping.KEY_MAPPING_VOICE_FOCUS_AI.getValue(),
                false,
                0,
                0,
                new ArrayList<>(Arrays.asList(
                        R.string.id_02939
                ))
        ),
        VOLUME_SMALL(
                2,
                R.drawable.ic_btn_vol_minus,
                R.string.id_00820,
                KeyMapping.KEY_MAPPING_VOLUME_DOWN.getValue(),
                false,
                0,
                0,
                null
        ),
        VOLUME_LOUD(
                3,
                R.drawable.ic_btn_vol_plus,
                R.string.id_00821,
                KeyMapping.KEY_MAPPING_VOLUME_UP.getValue(),
                false,
                0,
                0,
                null
        ),
        EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC(
                4,
                R.drawable.ic_btn_external_soundcontrol_switching,
                R.string.id_00822,
                KeyMapping.KEY_MAPPING_EXTERNAL_SOUND_MODE_SWITCHING.getValue(),
                false,
                0,
                0,
                null
        ),
        NOISE_CANCELLING(
                5,
                R.drawable.ic_btn_noise_canceling,
                R.string.id_00002,
                KeyMapping.KEY_MAPPING_NOISE_CANCEL.getValue(),
                false,
                0,
                0,
                null
        ),
        AMBIENT(
                6,
                R.drawable.ic_btn_ambient,
                R.string.id_00548,
                KeyMapping.KEY_MAPPING_AMBIENT.getValue(),
                false,
                0,
                0,
                null
        ),
        EXTERNAL_SOUND_CONTROL_OFF(
                7,
                R.drawable.ic_btn_external_soundcontrol_off,
                R.string.id_00825,
                KeyMapping.KEY_MAPPING_EXTERNAL_SOUND_OFF.getValue(),
                false,
                0,
                0,
                null
        ),
        TALKING_END(
                8,
                R.drawable.ic_hang_up,
                R.string.id_00836,
                KeyMapping.KEY_MAPPING_CALL_END.getValue(),
                false,
                0,
                0,
                null
        ),
        /**
         * Index 9 while ordinal() is 10, because index 1 is used twice above.
         */
        NO_FUNCTION(
                9,
                R.drawable.ic_btn_no_function,
                R.string.id_00826,
                KeyMapping.KEY_MAPPING_NO_FUNCTION.getValue(),
                false,
                0,
                0,
                null
        );

        /**
         * Index is not unique here, because NOISE_REDUCTION and VOICE_FOCUS_AI both use 1.
         */
        int index;
        int imageResourceId;
        int textStringId;
        int keyMapping;
        boolean isExistSeekBar;
        int seekBarMax;
        int seekBarUnableAreaPercent;
        ArrayList<Integer> stringAlertDialogBeforeShowSeekBar;

        /**
         * Stores every argument unchanged. The VOICE_FOCUS_AI list is kept by reference.
         */
        TalkingLongPress(
                int index,
                int imageResourceId,
                int textStringId,
                int keyMapping,
                boolean isExistSeekBar,
                int seekBarMax,
                int seekBarUnableAreaPercent,
                ArrayList<Integer> stringAlertDialogBeforeShowSeekBar
        ) {
            this.index = index;
            this.imageResourceId = imageResourceId;
            this.textStringId = textStringId;
            this.keyMapping = keyMapping;
            this.isExistSeekBar = isExistSeekBar;
            this.seekBarMax = seekBarMax;
            this.seekBarUnableAreaPercent = seekBarUnableAreaPercent;
            this.stringAlertDialogBeforeShowSeekBar = stringAlertDialogBeforeShowSeekBar;
        }

        /**
         * Returns the index given to the constant, which can differ from ordinal() and is shared
         * by two entries.
         */
        public int getIndex() {
            return index;
        }

        public int getImageResourceId() {
            return imageResourceId;
        }

        public int getTextStringId() {
            return textStringId;
        }

        public int getKeyMapping() {
            return keyMapping;
        }

        /**
         * Always false in this enum, including VOICE_FOCUS_AI, whose alert list is set.
         */
        public boolean getIsExistSeekBar() {
            return isExistSeekBar;
        }

        public int getSeekBarMax() {
            return seekBarMax;
        }

        public int getSeekBarUnableAreaPercent() {
            return seekBarUnableAreaPercent;
        }

        /**
         * Returns the shared list held by the constant. It is non-null only for VOICE_FOCUS_AI, so
         * callers must check for null and must not modify it.
         */
        public ArrayList<Integer> getStringAlertDialogBeforeShowSeekBar() {
            return stringAlertDialogBeforeShowSeekBar;
        }
    }
}
