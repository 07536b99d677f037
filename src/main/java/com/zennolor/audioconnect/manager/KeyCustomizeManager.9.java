package com.zennolor.audioconnect.manager;
import com.zennolor.audioconnect.R;

import java.util.ArrayList;
import java.util.Arrays;

// Nested enums describing key operation choices, with their icons, text resources, key mappings and seek bar settings.
public class KeyCustomizeManager {
    /**
     * Enumeration of General Operation Press
     */
    public enum GeneralOperationPress {
        /**
         * Key mapping values are read through getValue() once, when this enum is initialized, and
         * kept as plain ints afterwards.
         */
        START_STOP(0, R.drawable.ic_btn_play_stop, R.string.id_00817, null, KeyMapping.KEY_MAPPING_START_STOP.getValue(), false, 0, 0, null),
        RETURN_MUSIC(1, R.drawable.ic_btn_song_back, R.string.id_00818, null, KeyMapping.KEY_MAPPING_SONG_BACK.getValue(), false, 0, 0, null),
        FEED_MUSIC(2, R.drawable.ic_btn_song_feed, R.string.id_00819, null, KeyMapping.KEY_MAPPING_SONG_FEED.getValue(), false, 0, 0, null),
        VOLUME_SMALL(3, R.drawable.ic_btn_vol_minus, R.string.id_00820, null, KeyMapping.KEY_MAPPING_VOLUME_DOWN.getValue(), false, 0, 0, null),
        /**
         * VOLUME_LOUD is the only constant in this file with a seek bar. It sets seekBarMax to
         * 100, an unable area of 25 percent (25 of the 100 steps) and two alert strings. Every
         * other constant passes false, 0, 0 and null for these four values.
         */
        VOLUME_LOUD(4, R.drawable.ic_btn_vol_plus, R.string.id_00821, null, KeyMapping.KEY_MAPPING_VOLUME_UP.getValue(), true, 100, 25, new ArrayList<>(Arrays.asList(R.string.id_02785, R.string.id_02786))),
        DOLBY_ATMOS(5, R.drawable.logo_dolby_atmos, R.string.id_02993, null, KeyMapping.KEY_MAPPING_DOLBY_ATMOS.getValue(), false, 0, 0, null),
        VOICE_ASSISTANT(6, R.drawable.ic_btn_voice_assistant, R.string.id_00828, null, KeyMapping.KEY_MAPPING_VOICE_ASSISTANT.getValue(), false, 0, 0, null),
        /**
         * VOICE_ASSISTANT_OFF shares index 6, text and key mapping with VOICE_ASSISTANT and
         * differs only in its icon. getIndex() or getKeyMapping() alone cannot tell the two apart,
         * and a search of values() that stops at the first match by index finds VOICE_ASSISTANT.
         */
        VOICE_ASSISTANT_OFF(6, R.drawable.ic_btn_voice_assistant_off, R.string.id_00828, null, KeyMapping.KEY_MAPPING_VOICE_ASSISTANT.getValue(), false, 0, 0, null),
        /**
         * The three EXTERNAL_SOUND_CONTROL_MODE_SWITCHING constants all carry index 7 and the same
         * key mapping. The two ANC variants differ only in their secondary text. The NO_ANC
         * variant differs in its icon and has a null secondary text.
         */
        EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC(7, R.drawable.ic_btn_external_soundcontrol_switching, R.string.id_00850, R.string.id_00681_a, KeyMapping.KEY_MAPPING_EXTERNAL_SOUND_MODE_SWITCHING.getValue(), false, 0, 0, null),
        EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC_NO_POWER_OFF(7, R.drawable.ic_btn_external_soundcontrol_switching, R.string.id_00850, R.string.id_00988_a, KeyMapping.KEY_MAPPING_EXTERNAL_SOUND_MODE_SWITCHING.getValue(), false, 0, 0, null),
        EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_NO_ANC(7, R.drawable.ic_btn_external_soundcontrol_off_switching, R.string.id_00850, null, KeyMapping.KEY_MAPPING_EXTERNAL_SOUND_MODE_SWITCHING.getValue(), false, 0, 0, null),
        NOISE_CANCELLING(8, R.drawable.ic_btn_noise_canceling, R.string.id_00002, null, KeyMapping.KEY_MAPPING_NOISE_CANCEL.getValue(), false, 0, 0, null),
        AMBIENT(9, R.drawable.ic_btn_ambient, R.string.id_00548, null, KeyMapping.KEY_MAPPING_AMBIENT.getValue(), false, 0, 0, null),
        EXTERNAL_SOUND_CONTROL_OFF(10, R.drawable.ic_btn_external_soundcontrol_off, R.string.id_00825, null, KeyMapping.KEY_MAPPING_EXTERNAL_SOUND_OFF.getValue(), false, 0, 0, null),
        LEAKAGE_PREVENTION(11, R.drawable.logo_dolby_atmos, R.string.id_03045, null, KeyMapping.KEY_MAPPING_LEAKAGE_PREVENTION.getValue(), false, 0, 0, null),
        /**
         * POWER_OFF_ANC and POWER_OFF_NO_ANC share text and key mapping yet keep separate indexes
         * 12 and 13. The switching variants above instead share one index.
         */
        POWER_OFF_ANC(12, R.drawable.ic_btn_power_off, R.string.id_00830, R.string.id_00964_a, KeyMapping.KEY_MAPPING_POWER_OFF.getValue(), false, 0, 0, null),
        POWER_OFF_NO_ANC(13, R.drawable.ic_btn_power_off, R.string.id_00830, R.string.id_00988_a, KeyMapping.KEY_MAPPING_POWER_OFF.getValue(), false, 0, 0, null),
        NO_FUNCTION(14, R.drawable.ic_btn_no_function, R.string.id_00826, null, KeyMapping.KEY_MAPPING_NO_FUNCTION.getValue(), false, 0, 0, null);

        /**
         * Display index of the choice. It is not unique here and stops matching ordinal() after
         * VOICE_ASSISTANT_OFF. For example, EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC has ordinal
         * 8 but index 7, and NO_FUNCTION has ordinal 17 but index 14, so ordinal() cannot stand in
         * for getIndex().
         */
        int index;
        /** Image resource ID */
        int imageResourceId;
        /** String resource ID */
        int textStringId;
        /** Secondary string resource ID (may be null) */
        Integer textStringId2;
        /** KeyMapping value */
        int keyMapping;
        /** Flag to indicate if seek bar exists */
        boolean isExistSeekBar;
        /** Seek bar maximum value */
        int seekBarMax;
        /** Seek bar unable area percent */
        int seekBarUnableAreaPercent;
        /** IDs of strings displayed in alertDialog before the seek bar is shown */
        ArrayList<Integer> stringAlertDialogBeforeShowSeekBar;

        /**
         * Constructor
         * @param index index
         * @param imageResourceId Image resource ID
         * @param textStringId String resource ID
         * @param textStringId2 Secondary string resource ID
         * @param keyMapping KeyMapping value
         * @param isExistSeekBar Flag to indicate if seek bar exists
         * @param seekBarMax Seek bar maximum value
         * @param seekBarUnableAreaPercent Seek bar unable area percent
         * @param stringAlertDialogBeforeShowSeekBar IDs of strings displayed in alertDialog
         */
        GeneralOperationPress(int index, int imageResourceId, int textStringId, Integer textStringId2, int keyMapping, boolean isExistSeekBar, int seekBarMax, int seekBarUnableAreaPercent,ArrayList<Integer> stringAlertDialogBeforeShowSeekBar) {
            // These fields are package-visible and not final, so a write from the same package
            // changes the single shared constant for the whole process.
            this.index = index;
            this.imageResourceId = imageResourceId;
            this.textStringId = textStringId;
            this.textStringId2 = textStringId2;
            this.keyMapping = keyMapping;
            this.isExistSeekBar = isExistSeekBar;
            this.seekBarMax = seekBarMax;
            this.seekBarUnableAreaPercent = seekBarUnableAreaPercent;
            // The list is stored by reference, not copied, so the constant and whoever built the
            // list hold the same object.
            this.stringAlertDialogBeforeShowSeekBar = stringAlertDialogBeforeShowSeekBar;
        }

        /**
         * index get method
         * @return index
         */
        public int getIndex() {
            // Not unique: returns 6 for both voice assistant constants and 7 for all three
            // switching constants.
            return index;
        }

        /**
         * Image resource ID get method
         * @return Image resource ID
         */
        public int getImageResourceId() {
            return imageResourceId;
        }

        /**
         * String resource ID get method
         * @return String resource ID
         */
        public int getTextStringId() {
            return textStringId;
        }

        /**
         * Secondary string resource ID get method
         * @return Secondary string resource ID
         */
        public Integer getTextStringId2() {
            // Null for most constants. Assigning the result to an int unboxes it and throws
            // NullPointerException when it is null.
            return textStringId2;
        }

        /**
         * KeyMapping get method
         * @return KeyMapping value
         */
        public int getKeyMapping() {
            return keyMapping;
        }

        /**
         * Flag to indicate if seek bar exists get method
         * @return Flag to indicate if seek bar exists
         */
        public boolean getIsExistSeekBar() {
            return isExistSeekBar;
        }

        /**
         * Seek bar maximum value get method
         * @return Seek bar maximum value
         */
        public int getSeekBarMax() {
            return seekBarMax;
        }

        /**
         * Seek bar unable area percent get method
         * @return Seek bar unable area percent
         */
        public int getSeekBarUnableAreaPercent() {
            // A percentage of seekBarMax, not an absolute position. For VOLUME_LOUD, 25 percent of
            // 100 gives 25. It is 0 for constants without a seek bar.
            return seekBarUnableAreaPercent;
        }

        /**
         * ID of string display at alertDialog get method
         * @return ID of string display at alertDialog
         */
        public ArrayList<Integer> getStringAlertDialogBeforeShowSeekBar() {
            // Returns null for every constant except VOLUME_LOUD, so check getIsExistSeekBar() or
            // null first. The list is the one held by the constant, so adding or removing entries
            // changes it for every later caller.
            return stringAlertDialogBeforeShowSeekBar;
        }
    }

    /**
     * Enumeration of Incoming Call Single Tap
     */
    public enum IncomingCallSingleTap {
        /**
         * The single-tap and long-press enums list the same three choices with the same indexes,
         * images, texts and key mappings. Neither carries a secondary text, so they have no
         * getTextStringId2().
         */
        RECEIVE_TEL(0, R.drawable.ic_incoming_call, R.string.id_00833, KeyMapping.KEY_MAPPING_CALL_RECEIVED.getValue(), false, 0, 0, null),
        CALL_REJECTION(1, R.drawable.ic_call_rejection, R.string.id_00834, KeyMapping.KEY_MAPPING_CALL_REJECTION.getValue(), false, 0, 0, null),
        /**
         * Uses the same icon, text and key mapping as GeneralOperationPress.NO_FUNCTION, but its
         * index is 2 here rather than 14.
         */
        NO_FUNCTION(2, R.drawable.ic_btn_no_function, R.string.id_00826, KeyMapping.KEY_MAPPING_NO_FUNCTION.getValue(), false, 0, 0, null);

        /**
         * Index runs 0 to 2 and matches ordinal() in this enum. It is a separate field, so
         * reordering the constants does not change the stored value.
         */
        int index;
        /** Image resource ID */
        int imageResourceId;
        /** String resource ID */
        int textStringId;
        /** KeyMapping value */
        int keyMapping;
        /** Flag to indicate if seek bar exists */
        boolean isExistSeekBar;
        /** Seek bar maximum value */
        int seekBarMax;
        /** Seek bar unable area percent */
        int seekBarUnableAreaPercent;
        /** IDs of strings displayed in alertDialog before the seek bar is shown */
        ArrayList<Integer> stringAlertDialogBeforeShowSeekBar;

        /**
         * Constructor
         * @param index index
         * @param imageResourceId Image resource ID
         * @param textStringId String resource ID
         * @param keyMapping KeyMapping value
         * @param isExistSeekBar Flag to indicate if seek bar exists
         * @param seekBarMax Seek bar maximum value
         * @param seekBarUnableAreaPercent Seek bar unable area percent
         * @param stringAlertDialogBeforeShowSeekBar IDs of strings displayed in alertDialog
         */
        IncomingCallSingleTap(int index, int imageResourceId, int textStringId, int keyMapping, boolean isExistSeekBar, int seekBarMax, int seekBarUnableAreaPercent,ArrayList<Integer> stringAlertDialogBeforeShowSeekBar) {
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
         * index get method
         * @return index
         */
        public int getIndex() {
            return index;
        }

        /**
         * Image resource ID get method
         * @return Image resource ID
         */
        public int getImageResourceId() {
            return imageResourceId;
        }

        /**
         * String resource ID get method
         * @return String resource ID
         */
        public int getTextStringId() {
            return textStringId;
        }

        /**
         * KeyMapping get method
         * @return KeyMapping value
         */
        public int getKeyMapping() {
            return keyMapping;
        }

        /**
         * Flag to indicate if seek bar exists get method
         * @return Flag to indicate if seek bar exists
         */
        public boolean getIsExistSeekBar() {
            return isExistSeekBar;
        }

        /**
         * Seek bar maximum value get method
         * @return Seek bar maximum value
         */
        public int getSeekBarMax() {
            return seekBarMax;
        }

        /**
         * Seek bar unable area percent get method
         * @return Seek bar unable area percent
         */
        public int getSeekBarUnableAreaPercent() {
            return seekBarUnableAreaPercent;
        }

        /**
         * ID of string display at alertDialog get method
         * @return ID of string display at alertDialog
         */
        public ArrayList<Integer> getStringAlertDialogBeforeShowSeekBar() {
            return stringAlertDialogBeforeShowSeekBar;
        }
    }

    /**
     * Enumeration of OVH Incoming Call Double Tap
     */
    public enum OvhIncomingCallDoubleTap {
        /**
         * This entry uses id_00988_a as secondary text, the same one GeneralOperationPress gives
         * its NO_POWER_OFF switching variant rather than id_00681_a. It is also the only constant
         * in this enum with a secondary text.
         */
        EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC(0, R.drawable.ic_btn_external_soundcontrol_switching, R.string.id_00850, R.string.id_00988_a, KeyMapping.KEY_MAPPING_EXTERNAL_SOUND_MODE_SWITCHING.getValue(), false, 0, 0, null),
        NOISE_CANCELLING(1, R.drawable.ic_btn_noise_canceling, R.string.id_00002, null, KeyMapping.KEY_MAPPING_NOISE_CANCEL.getValue(), false, 0, 0, null),
        AMBIENT(2, R.drawable.ic_btn_ambient, R.string.id_00548, null, KeyMapping.KEY_MAPPING_AMBIENT.getValue(), false, 0, 0, null),
        EXTERNAL_SOUND_CONTROL_OFF(3, R.drawable.ic_btn_external_soundcontrol_off, R.string.id_00825, null, KeyMapping.KEY_MAPPING_EXTERNAL_SOUND_OFF.getValue(), false, 0, 0, null),
        RECEIVE_TEL(4, R.drawable.ic_incoming_call, R.string.id_00833, null, KeyMapping.KEY_MAPPING_CALL_RECEIVED.getValue(), false, 0, 0, null),
        /**
         * Uses the same icon, text and key mapping as GeneralOperationPress.NO_FUNCTION, but its
         * index is 5 here rather than 14.
         */
        NO_FUNCTION(5, R.drawable.ic_btn_no_function, R.string.id_00826, null, KeyMapping.KEY_MAPPING_NO_FUNCTION.getValue(), false, 0, 0, null);

        /**
         * Index runs 0 to 5 without duplicates and matches ordinal() in this enum. Reordering the
         * constants does not change the stored value.
         */
        int index;
        /** Image resource ID */
        int imageResourceId;
        /** String resource ID */
        int textStringId;
        /** Secondary string resource ID (may be null) */
        Integer textStringId2;
        /** KeyMapping value */
        int keyMapping;
        /** Flag to indicate if seek bar exists */
        boolean isExistSeekBar;
        /** Seek bar maximum value */
        int seekBarMax;
        /** Seek bar unable area percent */
        int seekBarUnableAreaPercent;
        /** IDs of strings displayed in alertDialog before the seek bar is shown */
        ArrayList<Integer> stringAlertDialogBeforeShowSeekBar;

        /**
         * Constructor
         * @param index index
         * @param imageResourceId Image resource ID
         * @param textStringId String resource ID
         * @param textStringId2 Secondary string resource ID
         * @param keyMapping KeyMapping value
         * @param isExistSeekBar Flag to indicate if seek bar exists
         * @param seekBarMax Seek bar maximum value
         * @param seekBarUnableAreaPercent Seek bar unable area percent
         * @param stringAlertDialogBeforeShowSeekBar IDs of strings displayed in alertDialog
         */
        OvhIncomingCallDoubleTap(int index, int imageResourceId, int textStringId, Integer textStringId2, int keyMapping, boolean isExistSeekBar, int seekBarMax, int seekBarUnableAreaPercent,ArrayList<Integer> stringAlertDialogBeforeShowSeekBar) {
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

        /**
         * index get method
         * @return index
         */
        public int getIndex() {
            return index;
        }

        /**
         * Image resource ID get method
         * @return Image resource ID
         */
        public int getImageResourceId() {
            return imageResourceId;
        }

        /**
         * String resource ID get method
         * @return String resource ID
         */
        public int getTextStringId() {
            return textStringId;
        }

        /**
         * Secondary string resource ID get method
         * @return Secondary string resource ID
         */
        public Integer getTextStringId2() {
            return textStringId2;
        }

        /**
         * KeyMapping get method
         * @return KeyMapping value
         */
        public int getKeyMapping() {
            return keyMapping;
        }

        /**
         * Flag to indicate if seek bar exists get method
         * @return Flag to indicate if seek bar exists
         */
        public boolean getIsExistSeekBar() {
            return isExistSeekBar;
        }

        /**
         * Seek bar maximum value get method
         * @return Seek bar maximum value
         */
        public int getSeekBarMax() {
            return seekBarMax;
        }

        /**
         * Seek bar unable area percent get method
         * @return Seek bar unable area percent
         */
        public int getSeekBarUnableAreaPercent() {
            return seekBarUnableAreaPercent;
        }

        /**
         * ID of string display at alertDialog get method
         * @return ID of string display at alertDialog
         */
        public ArrayList<Integer> getStringAlertDialogBeforeShowSeekBar() {
            return stringAlertDialogBeforeShowSeekBar;
        }
    }

    /**
     * Enumeration of OVH Incoming Call Triple Tap
     */
    public enum OvhIncomingCallTripleTap {
        /**
         * Same constants and values as OvhIncomingCallDoubleTap, but a separate type, so a
         * constant of one cannot be passed where the other is expected.
         */
        EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC(0, R.drawable.ic_btn_external_soundcontrol_switching, R.string.id_00850, R.string.id_00988_a, KeyMapping.KEY_MAPPING_EXTERNAL_SOUND_MODE_SWITCHING.getValue(), false, 0, 0, null),
        NOISE_CANCELLING(1, R.drawable.ic_btn_noise_canceling, R.string.id_00002, null, KeyMapping.KEY_MAPPING_NOISE_CANCEL.getValue(), false, 0, 0, null),
        AMBIENT(2, R.drawable.ic_btn_ambient, R.string.id_00548, null, KeyMapping.KEY_MAPPING_AMBIENT.getValue(), false, 0, 0, null),
        EXTERNAL_SOUND_CONTROL_OFF(3, R.drawable.ic_btn_external_soundcontrol_off, R.string.id_00825, null, KeyMapping.KEY_MAPPING_EXTERNAL_SOUND_OFF.getValue(), false, 0, 0, null),
        RECEIVE_TEL(4, R.drawable.ic_incoming_call, R.string.id_00833, null, KeyMapping.KEY_MAPPING_CALL_RECEIVED.getValue(), false, 0, 0, null),
        NO_FUNCTION(5, R.drawable.ic_btn_no_function, R.string.id_00826, null, KeyMapping.KEY_MAPPING_NO_FUNCTION.getValue(), false, 0, 0, null);

        /**
         * Index runs 0 to 5 without duplicates and matches ordinal() in this enum. Reordering the
         * constants does not change the stored value.
         */
        int index;
        /** Image resource ID */
        int imageResourceId;
        /** String resource ID */
        int textStringId;
        /** Secondary string resource ID (may be null) */
        Integer textStringId2;
        /** KeyMapping value */
        int keyMapping;
        /** Flag to indicate if seek bar exists */
        boolean isExistSeekBar;
        /** Seek bar maximum value */
        int seekBarMax;
        /** Seek bar unable area percent */
        int seekBarUnableAreaPercent;
        /** IDs of strings displayed in alertDialog before the seek bar is shown */
        ArrayList<Integer> stringAlertDialogBeforeShowSeekBar;

        /**
         * Constructor
         * @param index index
         * @param imageResourceId Image resource ID
         * @param textStringId String resource ID
         * @param textStringId2 Secondary string resource ID
         * @param keyMapping KeyMapping value
         * @param isExistSeekBar Flag to indicate if seek bar exists
         * @param seekBarMax Seek bar maximum value
         * @param seekBarUnableAreaPercent Seek bar unable area percent
         * @param stringAlertDialogBeforeShowSeekBar IDs of strings displayed in alertDialog
         */
        OvhIncomingCallTripleTap(int index, int imageResourceId, int textStringId, Integer textStringId2, int keyMapping, boolean isExistSeekBar, int seekBarMax, int seekBarUnableAreaPercent,ArrayList<Integer> stringAlertDialogBeforeShowSeekBar) {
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

        /**
         * index get method
         * @return index
         */
        public int getIndex() {
            return index;
        }

        /**
         * Image resource ID get method
         * @return Image resource ID
         */
        public int getImageResourceId() {
            return imageResourceId;
        }

        /**
         * String resource ID get method
         * @return String resource ID
         */
        public int getTextStringId() {
            return textStringId;
        }

        /**
         * Secondary string resource ID get method
         * @return Secondary string resource ID
         */
        public Integer getTextStringId2() {
            return textStringId2;
        }

        /**
         * KeyMapping get method
         * @return KeyMapping value
         */
        public int getKeyMapping() {
            return keyMapping;
        }

        /**
         * Flag to indicate if seek bar exists get method
         * @return Flag to indicate if seek bar exists
         */
        public boolean getIsExistSeekBar() {
            return isExistSeekBar;
        }

        /**
         * Seek bar maximum value get method
         * @return Seek bar maximum value
         */
        public int getSeekBarMax() {
            return seekBarMax;
        }

        /**
         * Seek bar unable area percent get method
         * @return Seek bar unable area percent
         */
        public int getSeekBarUnableAreaPercent() {
            return seekBarUnableAreaPercent;
        }

        /**
         * ID of string display at alertDialog get method
         * @return ID of string display at alertDialog
         */
        public ArrayList<Integer> getStringAlertDialogBeforeShowSeekBar() {
            return stringAlertDialogBeforeShowSeekBar;
        }
    }

    /**
     * Enumeration of Incoming Call Long Press
     */
    public enum IncomingCallLongPress {
        /**
         * Same constants and values as IncomingCallSingleTap, but a separate type, so a constant
         * of one cannot be passed where the other is expected.
         */
        RECEIVE_TEL(0, R.drawable.ic_incoming_call, R.string.id_00833, KeyMapping.KEY_MAPPING_CALL_RECEIVED.getValue(), false, 0, 0, null),
        CALL_REJECTION(1, R.drawable.ic_call_rejection, R.string.id_00834, KeyMapping.KEY_MAPPING_CALL_REJECTION.getValue(), false, 0, 0, null),
        NO_FUNCTION(2, R.drawable.ic_btn_no_function, R.string.id_00826, KeyMapping.KEY_MAPPING_NO_FUNCTION.getValue(), false, 0, 0, null);

        /**
         * Index runs 0 to 2 and matches ordinal() in this enum. Reordering the constants does not
         * change the stored value.
         */
        int index;
        /** Image resource ID */
        int imageResourceId;
        /** String resource ID */
        int textStringId;
        /** KeyMapping value */
        int keyMapping;
        /** Flag to indicate if seek bar exists */
        boolean isExistSeekBar;
        /** Seek bar maximum value */
        int seekBarMax;
        /** Seek bar unable area percent */
        int seekBarUnableAreaPercent;
        /** IDs of strings displayed in alertDialog before the seek bar is shown */
        ArrayList<Integer> stringAlertDialogBeforeShowSeekBar;

        /**
         * Constructor
         * @param index index
         * @param imageResourceId Image resource ID
         * @param textStringId String resource ID
         * @param keyMapping KeyMapping value
         * @param isExistSeekBar Flag to indicate if seek bar exists
         * @param seekBarMax Seek bar maximum value
         * @param seekBarUnableAreaPercent Seek bar unable area percent
         * @param stringAlertDialogBeforeShowSeekBar IDs of strings displayed in alertDialog
         */
        IncomingCallLongPress(int index, int imageResourceId, int textStringId, int keyMapping, boolean isExistSeekBar, int seekBarMax, int seekBarUnableAreaPercent,ArrayList<Integer> stringAlertDialogBeforeShowSeekBar) {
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
         * index get method
         * @return index
         */
        public int getIndex() {
            return index;
        }

        /**
         * Image resource ID get method
         * @return Image resource ID
         */
        public int getImageResourceId() {
            return imageResourceId;
        }

        /**
         * String resource ID get method
         * @return String resource ID
         */
        public int getTextStringId() {
            return textStringId;
        }

        /**
         * KeyMapping get method
         * @return KeyMapping value
         */
        public int getKeyMapping() {
            return keyMapping;
        }

        /**
         * Flag to indicate if seek bar exists get method
         * @return Flag to indicate if seek bar exists
         */
        public boolean getIsExistSeekBar() {
            return isExistSeekBar;
        }

        /**
         * Seek bar maximum value get method
         * @return Seek bar maximum value
         */
        public int getSeekBarMax() {
            return seekBarMax;
        }

        /**
         * Seek bar unable area percent get method
         * @return Seek bar unable area percent
         */
        public int getSeekBarUnableAreaPercent() {
            return seekBarUnableAreaPercent;
        }

        /**
         * ID of string display at alertDialog get method
         * @return ID of string display at alertDialog
         */
        public ArrayList<Integer> getStringAlertDialogBeforeShowSeekBar() {
            return stringAlertDialogBeforeShowSeekBar;
        }
    }

}
