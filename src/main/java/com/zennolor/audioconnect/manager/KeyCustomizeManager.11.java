package com.zennolor.audioconnect.manager;

import com.zennolor.audioconnect.R;

import java.util.ArrayList;

/*
 * Nested enums of this class describe the key customization options: talking and incoming-call actions,
 * headphone image resources, ear sides, layout and view identifiers for the operation screens, and the
 * key mapping codes.
 */
public class KeyCustomizeManager {

    /**
     * Ear side with an int code: NONE 0, LEFT 1, RIGHT 2.
     */
    public enum Ear {
        NONE(0),
        LEFT(1),
        RIGHT(2);
        private int val;
        Ear(int val) {
            this.val = val;
        }
        public int getVal() {
            return this.val;
        }
    }

    /**
     * Key functions with the byte code carried by getValue() and a separate label returned by
     * toString().
     */
    public enum KeyMapping {
        /**
         * Codes are grouped by high nibble, matching the label prefixes: 0x1_ music, 0x2_
         * function, 0x3_ incoming call, 0x4_ talking. A new code should follow the group of its
         * label.
         */
        KEY_MAPPING_NO_FUNCTION(0x00, "KEY_MAPPING_NO_FUNCTION"),
        KEY_MAPPING_START_STOP(0x10, "KEY_MAPPING_MUSIC_STOP"),
        KEY_MAPPING_SONG_BACK(0x11, "KEY_MAPPING_MUSIC_BACK"),
        KEY_MAPPING_SONG_FEED(0x12, "KEY_MAPPING_MUSIC_NEXT"),
        KEY_MAPPING_VOLUME_DOWN(0x13, "KEY_MAPPING_MUSIC_VOLUME_DOWN"),
        KEY_MAPPING_VOLUME_UP(0x14, "KEY_MAPPING_MUSIC_VOLUME_UP"),
        KEY_MAPPING_NOISE_CANCEL(0x20, "KEY_MAPPING_FUNCTION_NOISE_CANCEL"),
        KEY_MAPPING_AMBIENT(0x21, "KEY_MAPPING_FUNCTION_AMBIENT"),
        KEY_MAPPING_EXTERNAL_SOUND_OFF(0x22, "KEY_MAPPING_FUNCTION_OUTSIDE_OFF"),
        KEY_MAPPING_EXTERNAL_SOUND_MODE_SWITCHING(0x23, "KEY_MAPPING_FUNCTION_OUTSIDE"),
        KEY_MAPPING_POWER_OFF(0x24, "KEY_MAPPING_FUNCTION_POWER_OFF"),
        KEY_MAPPING_VOICE_ASSISTANT(0x25, "KEY_MAPPING_FUNCTION_VOISE_ASSISTANT"),
        KEY_MAPPING_GOOGLE_FETCH(0x26, "KEY_MAPPING_FUNCTION_FETCH"),
        KEY_MAPPING_DOLBY_ATMOS(0x27, "KEY_MAPPING_FUNCTION_SPATIAL_AUDIO"),
        KEY_MAPPING_LEAKAGE_PREVENTION(0x28, "KEY_MAPPING_FUNCTION_LEAKAGE_PREVENTION"),
        KEY_MAPPING_CALL_RECEIVED(0x30, "KEY_MAPPING_INCOMING_RECEIVED"),
        KEY_MAPPING_CALL_REJECTION(0x31, "KEY_MAPPING_INCOMING_REJECT"),
        KEY_MAPPING_CALL_END(0x40, "KEY_MAPPING_TALKING_END"),
        KEY_MAPPING_MUTE(0x41, "KEY_MAPPING_TALKING_MUTE"),
        KEY_MAPPING_NOISE_REDUCTION(0x42, "KEY_MAPPING_TALKING_NOISE_REDUCTION"),
        KEY_MAPPING_VOICE_FOCUS_AI(0x42, "KEY_MAPPING_TALKING_VOICE_FOCUS_AI");

        private final int value;
        private final String keymappingstring;

        KeyMapping(final int value, String keymappingstring) {
            this.value = value;
            this.keymappingstring = keymappingstring;
        }

        public int getValue() {
            return value;
        }

        /**
         * Overloads the implicit valueOf(String) with a lookup by device code. The scan follows
         * declaration order and returns the first match. Because KEY_MAPPING_NOISE_REDUCTION and
         * KEY_MAPPING_VOICE_FOCUS_AI both hold 0x42, valueOf(0x42) always yields
         * KEY_MAPPING_NOISE_REDUCTION, so reordering those two changes the result.
         */
        public static KeyMapping valueOf(int arg) {
            for(KeyMapping mapping : KeyMapping.values()) {
                if(mapping.getValue() == arg) {
                    return mapping;
                }
            }
            // An unknown code, such as 0x99, falls back to KEY_MAPPING_NO_FUNCTION instead of
            // returning null or throwing, so callers cannot tell an unknown code from a real 0x00.
            return KEY_MAPPING_NO_FUNCTION;
        }

        @Override
        public String toString() {
            return keymappingstring;
        }
    }

    /**
     * Headphone illustrations per model, in the order connected left, disconnected left, connected
     * right, disconnected right.
     */
    public enum HeadPhoneResource {
        AZ70(
            R.drawable.illust_az70_l_on,
            R.drawable.illust_az70_l_off,
            R.drawable.illust_az70_r_on,
            R.drawable.illust_az70_r_off
        ),
        AZ40(
            R.drawable.illust_az40_l_on,
            R.drawable.illust_az40_l_off,
            R.drawable.illust_az40_r_on,
            R.drawable.illust_az40_r_off
        ),
        AZ60(
            R.drawable.illust_az60_l_on,
            R.drawable.illust_az60_l_off,
            R.drawable.illust_az60_r_on,
            R.drawable.illust_az60_r_off
        ),
        /**
         * A800 has a left image only. The connected and disconnected left images are the same
         * drawable, and -1 marks both right images as absent, so a right-side lookup must check
         * for -1 before use.
         */
        A800(
            R.drawable.ill_touch_sensor_a800_l,
            R.drawable.ill_touch_sensor_a800_l,
            -1,
            -1
        ),
        AZ80(
            R.drawable.illust_az80_l_on,
            R.drawable.illust_az80_l_off,
            R.drawable.illust_az80_r_on,
            R.drawable.illust_az80_r_off
        ),
        /**
         * Reuses the AZ60 drawables unchanged, so both models show the same illustration.
         */
        AZ60M2(
            R.drawable.illust_az60_l_on,
            R.drawable.illust_az60_l_off,
            R.drawable.illust_az60_r_on,
            R.drawable.illust_az60_r_off
        ),
        /**
         * Reuses the AZ40 drawables unchanged, so both models show the same illustration.
         */
        AZ40M2(
            R.drawable.illust_az40_l_on,
            R.drawable.illust_az40_l_off,
            R.drawable.illust_az40_r_on,
            R.drawable.illust_az40_r_off
        ),
        AZ100(
            R.drawable.illust_az100_l_on,
            R.drawable.illust_az100_l_off,
            R.drawable.illust_az100_r_on,
            R.drawable.illust_az100_r_off
        ),
        /**
         * Same layout as A800: one left drawable for both states and -1 for both right images.
         */
        A1000(
            R.drawable.ill_touch_sensor_a1000_l,
            R.drawable.ill_touch_sensor_a1000_l,
            -1,
            -1
        );

        private int connectLResourceId;
        private int disConnectLResourceId;
        private int connectRResourceId;
        private int disConnectRResourceId;

        HeadPhoneResource(int connectLResourceId, int disConnectLResourceId, int connectRResourceId, int disConnectRResourceId) {
            this.connectLResourceId = connectLResourceId;
            this.disConnectLResourceId = disConnectLResourceId;
            this.connectRResourceId = connectRResourceId;
            this.disConnectRResourceId = disConnectRResourceId;
        }

        /**
         * The getters are private, so only code inside KeyCustomizeManager can read these ids.
         */
        private int getConnectLResourceId() {
            return connectLResourceId;
        }

        private int getDisConnectLResourceId() {
            return disConnectLResourceId;
        }

        private int getConnectRResourceId() {
            return connectRResourceId;
        }

        private int getDisConnectRResourceId() {
            return disConnectRResourceId;
        }

    }

    /**
     * Customizable gesture slots. The non-OVH names repeat the constants of
     * GeneralOperationLeft/Right and PhoneLeft/Right, which carry the matching layout and view
     * ids.
     */
    public enum CustomizeFunctionTarget {
        GENERAL_OPERATION_SINGLE_TAP,
        GENERAL_OPERATION_DOUBLE_TAP,
        GENERAL_OPERATION_TRIPLE_TAP,
        GENERAL_OPERATION_LONG_PRESS,
        INCOMING_CALL_SINGLE_TAP,
        INCOMING_CALL_LONG_PRESS,
        TALKING_DOUBLE_TAP,
        TALKING_TRIPLE_TAP,
        TALKING_LONG_PRESS,
        OVH_DOUBLE_TAP,
        OVH_TRIPLE_TAP,
        OVH_INCOMING_CALL_DOUBLE_TAP,
        OVH_INCOMING_CALL_TRIPLE_TAP,
        OVH_INCOMING_CALL_LONG_PRESS,
        OVH_TALKING_DOUBLE_TAP,
        OVH_TALKING_TRIPLE_TAP,
        OVH_TALKING_LONG_PRESS
    }

    /**
     * Each row pairs a row layout id with the view id inside it for one left-ear gesture. The
     * fields are package-private and non-final.
     */
    public enum GeneralOperationLeft {
        GENERAL_OPERATION_SINGLE_TAP(R.id.singleTapLeftLayout, R.id.singleTapLeft),
        GENERAL_OPERATION_DOUBLE_TAP(R.id.doubleTapLeftLayout, R.id.doubleTapLeft),
        GENERAL_OPERATION_TRIPLE_TAP(R.id.tripleTapLeftLayout, R.id.tripleTapLeft),
        GENERAL_OPERATION_LONG_PRESS(R.id.longPressLeftLayout, R.id.longPressLeft);

        int layoutId;
        int viewId;
        GeneralOperationLeft(int layoutId, int viewId) {
            this.layoutId = layoutId;
            this.viewId = viewId;
        }

        public int getLayoutId() {
            return layoutId;
        }

        public int getViewId() {
            return viewId;
        }
    }

    /**
     * Right-ear counterpart of GeneralOperationLeft. The constant names are the same, so a new
     * gesture needs a row in both enums.
     */
    public enum GeneralOperationRight {
        GENERAL_OPERATION_SINGLE_TAP(R.id.singleTapRightLayout, R.id.singleTapRight),
        GENERAL_OPERATION_DOUBLE_TAP(R.id.doubleTapRightLayout, R.id.doubleTapRight),
        GENERAL_OPERATION_TRIPLE_TAP(R.id.tripleTapRightLayout, R.id.tripleTapRight),
        GENERAL_OPERATION_LONG_PRESS(R.id.longPressRightLayout, R.id.longPressRight);

        int layoutId;
        int viewId;
        GeneralOperationRight(int layoutId, int viewId) {
            this.layoutId = layoutId;
            this.viewId = viewId;
        }

        public int getLayoutId() {
            return layoutId;
        }

        public int getViewId() {
            return viewId;
        }
    }

    /**
     * Left-ear incoming-call and talking gestures, each paired with its row layout id and view id.
     */
    public enum PhoneLeft {
        INCOMING_CALL_SINGLE_TAP(R.id.incomingCallSingleTapLeftLayout, R.id.incomingCallSingleTapLeft),
        INCOMING_CALL_LONG_PRESS(R.id.incomingCallLongPressLeftLayout, R.id.incomingCallLongPressLeft),
        TALKING_DOUBLE_TAP(R.id.talkingDoubleTapLeftLayout, R.id.talkingDoubleTapLeft),
        TALKING_TRIPLE_TAP(R.id.talkingTripleTapLeftLayout, R.id.talkingTripleTapLeft),
        TALKING_LONG_PRESS(R.id.talkingLongPressLeftLayout, R.id.talkingLongPressLeft);

        int layoutId;
        int viewId;
        PhoneLeft(int layoutId, int viewId) {
            this.layoutId = layoutId;
            this.viewId = viewId;
        }

        public int getLayoutId() {
            return layoutId;
        }

        public int getViewId() {
            return viewId;
        }
    }

    /**
     * Right-ear counterpart of PhoneLeft, with the same constant names and order.
     */
    public enum PhoneRight {
        INCOMING_CALL_SINGLE_TAP(R.id.incomingCallSingleTapRightLayout, R.id.incomingCallSingleTapRight),
        INCOMING_CALL_LONG_PRESS(R.id.incomingCallLongPressRightLayout, R.id.incomingCallLongPressRight),
        TALKING_DOUBLE_TAP(R.id.talkingDoubleTapRightLayout, R.id.talkingDoubleTapRight),
        TALKING_TRIPLE_TAP(R.id.talkingTripleTapRightLayout, R.id.talkingTripleTapRight),
        TALKING_LONG_PRESS(R.id.talkingLongPressRightLayout, R.id.talkingLongPressRight);

        int layoutId;
        int viewId;
        PhoneRight(int layoutId, int viewId) {
            this.layoutId = layoutId;
            this.viewId = viewId;
        }

        public int getLayoutId() {
            return layoutId;
        }

        public int getViewId() {
            return viewId;
        }
    }

    /**
     * Choices for the OVH talking long press. Each entry carries a display index, an icon, a label
     * string, a key code and seek bar settings.
     */
    public enum OvhTalkingLongPress {
        /**
         * index equals the ordinal of each constant (0, 1). Keep the two in step when adding or
         * reordering entries.
         */
        TALKING_END(
            0,
            R.drawable.ic_hang_up,
            R.string.id_00836,
            KeyMapping.KEY_MAPPING_CALL_END.getValue(),
            false,
            0,
            0,
            null
        ),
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

        int index;
        int imageResourceId;
        int textStringId;
        /**
         * Holds the raw code from KeyMapping.getValue(), not the enum. Use KeyMapping.valueOf(int)
         * to get the constant back.
         */
        int keyMapping;
        boolean isExistSeekBar;
        int seekBarMax;
        int seekBarUnableAreaPercent;
        ArrayList<Integer> stringAlertDialogBeforeShowSeekBar;

        OvhTalkingLongPress(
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
        public int getIndex() { return this.index; }
        public int getImageResourceId() { return this.imageResourceId; }
        public int getTextStringId() { return  this.textStringId; }
        public int getKeyMapping() { return this.keyMapping; }
        public boolean getIsExistSeekBar() { return this.isExistSeekBar; }
        public int getSeekBarMax() { return this.seekBarMax; }
        public int getSeekBarUnableAreaPercent() { return this.seekBarUnableAreaPercent; }
        /**
         * Every constant passes null, so this always returns null. The seek bar fields are
         * likewise false and 0 for both entries.
         */
        public ArrayList<Integer> getStringAlertDialogBeforeShowSeekBar() { return this.stringAlertDialogBeforeShowSeekBar; }
    }

    public enum OvhTalkingTripleTap {
        /**
         * index runs 0 to 5 in declaration order, matching ordinal(). These rows are identical to
         * OvhTalkingDoubleTap, so a change to one table is not carried into the other.
         */
        EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC(
            0,
            R.drawable.ic_btn_external_soundcontrol_switching,
            R.string.id_00850,
            R.string.id_00988_a,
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
            null,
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
            null,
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
            null,
            KeyMapping.KEY_MAPPING_EXTERNAL_SOUND_OFF.getValue(),
            false,
            0,
            0,
            null
        ),
        TALKING_END(
            4,
            R.drawable.ic_hang_up,
            R.string.id_00836,
            null,
            KeyMapping.KEY_MAPPING_CALL_END.getValue(),
            false,
            0,
            0,
            null
        ),
        NO_FUNCTION(
            5,
            R.drawable.ic_btn_no_function,
            R.string.id_00826,
            null,
            KeyMapping.KEY_MAPPING_NO_FUNCTION.getValue(),
            false,
            0,
            0,
            null
        );

        int index;
        int imageResourceId;
        int textStringId;
        Integer textStringId2;
        /**
         * Holds the raw code from KeyMapping.getValue(). For 0x42 the reverse lookup cannot tell
         * the two talking entries apart.
         */
        int keyMapping;
        boolean isExistSeekBar;
        int seekBarMax;
        int seekBarUnableAreaPercent;
        ArrayList<Integer> stringAlertDialogBeforeShowSeekBar;

        /**
         * textStringId2 is an Integer so that entries without a second label can pass null.
         */
        OvhTalkingTripleTap(
            int index,
            int imageResourceId,
            int textStringId,
            Integer textStringId2,
            int keyMapping,
            boolean isExistSeekBar,
            int seekBarMax,
            int seekBarUnableAreaPercent,
            ArrayList<Integer> stringAlertDialogBeforeShowSeekBar
        ) {
            this.index = index;
            this.imageResourceId = imageResourceId;
            this.textStringId = textStringId;
            this.textStringId2 = textStringId2;
            this.keyMapping = keyMapping;
            this.isExistSeekBar = isExistSeekBar;
            this.seekBarMax = seekBarMax;
            this.seekBarUnableAreaPercent = seekBarUnableAreaPercent;
            this.stringAlertDialogBeforeShowSeekBar = stringAlertDialogBeforeShowSeekBar;
        }
        public int getIndex() { return this.index; }
        public int getImageResourceId() { return this.imageResourceId; }
        public int getTextStringId() { return  this.textStringId; }
        /**
         * Only EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC sets a second string. Every other
         * constant returns null here, so assigning the result to an int unboxes null and throws
         * NullPointerException.
         */
        public Integer getTextStringId2() { return this.textStringId2; }
        public int getKeyMapping() { return this.keyMapping; }
        public boolean getIsExistSeekBar() { return this.isExistSeekBar; }
        public int getSeekBarMax() { return this.seekBarMax; }
        public int getSeekBarUnableAreaPercent() { return this.seekBarUnableAreaPercent; }
        /**
         * Every constant passes null, and the getter hands back the stored reference. A caller
         * must check for null before iterating.
         */
        public ArrayList<Integer> getStringAlertDialogBeforeShowSeekBar() { return this.stringAlertDialogBeforeShowSeekBar; }
    }

    public enum OvhTalkingDoubleTap {
        /**
         * index runs 0 to 5 in declaration order, matching ordinal(). These rows are identical to
         * OvhTalkingTripleTap, so a change to one table is not carried into the other.
         */
        EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC(
            0,
            R.drawable.ic_btn_external_soundcontrol_switching,
            R.string.id_00850,
            R.string.id_00988_a,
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
            null,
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
            null,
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
            null,
            KeyMapping.KEY_MAPPING_EXTERNAL_SOUND_OFF.getValue(),
            false,
            0,
            0,
            null
        ),
        TALKING_END(
            4,
            R.drawable.ic_hang_up,
            R.string.id_00836,
            null,
            KeyMapping.KEY_MAPPING_CALL_END.getValue(),
            false,
            0,
            0,
            null
        ),
        NO_FUNCTION(
            5,
            R.drawable.ic_btn_no_function,
            R.string.id_00826,
            null,
            KeyMapping.KEY_MAPPING_NO_FUNCTION.getValue(),
            false,
            0,
            0,
            null
        );

        int index;
        int imageResourceId;
        int textStringId;
        Integer textStringId2;
        int keyMapping;
        boolean isExistSeekBar;
        int seekBarMax;
        int seekBarUnableAreaPercent;
        ArrayList<Integer> stringAlertDialogBeforeShowSeekBar;

        OvhTalkingDoubleTap(
            int index,
            int imageResourceId,
            int textStringId,
            Integer textStringId2,
            int keyMapping,
            boolean isExistSeekBar,
            int seekBarMax,
            int seekBarUnableAreaPercent,
            ArrayList<Integer> stringAlertDialogBeforeShowSeekBar
        ) {
            this.index = index;
            this.imageResourceId = imageResourceId;
            this.textStringId = textStringId;
            this.textStringId2 = textStringId2;
            this.keyMapping = keyMapping;
            this.isExistSeekBar = isExistSeekBar;
            this.seekBarMax = seekBarMax;
            this.seekBarUnableAreaPercent = seekBarUnableAreaPercent;
            this.stringAlertDialogBeforeShowSeekBar = stringAlertDialogBeforeShowSeekBar;
        }
        public int getIndex() { return this.index; }
        public int getImageResourceId() { return this.imageResourceId; }
        public int getTextStringId() { return  this.textStringId; }
        /**
         * Only EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC sets a second string. Every other
         * constant returns null here, so assigning the result to an int unboxes null and throws
         * NullPointerException.
         */
        public Integer getTextStringId2() { return this.textStringId2; }
        public int getKeyMapping() { return this.keyMapping; }
        public boolean getIsExistSeekBar() { return this.isExistSeekBar; }
        public int getSeekBarMax() { return this.seekBarMax; }
        public int getSeekBarUnableAreaPercent() { return this.seekBarUnableAreaPercent; }
        public ArrayList<Integer> getStringAlertDialogBeforeShowSeekBar() { return this.stringAlertDialogBeforeShowSeekBar; }
    }

}
