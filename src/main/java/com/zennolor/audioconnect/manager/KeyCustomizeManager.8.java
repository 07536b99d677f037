package com.zennolor.audioconnect.manager;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.MutableLiveData;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.ui.manager.BaseActivity;

import java.util.ArrayList;

/**
 * Holds the key customize item tables for single, double and triple tap, and shows the dialog for
 * a key map read error. The class keeps a static instance in Inst, which destroy() clears.
 */
public class KeyCustomizeManager {

    /******************************************************************
     * static
     ******************************************************************/
    private static KeyCustomizeManager Inst;

    /******************************************************************
     * enum
     ******************************************************************/

    /**
     * ・items in general operation.
     * ・single tap
     */
    public enum GeneralOperationSingleTap {
        /**
         * Every constant passes false, 0, 0 and null for the seek bar fields.
         * getStringAlertDialogBeforeShowSeekBar() therefore returns null for every item in this
         * enum.
         */
        START_STOP(0, R.drawable.ic_btn_play_stop, R.string.id_00817, KeyMapping.KEY_MAPPING_START_STOP.getValue(), false, 0, 0, null),
        RETURN_MUSIC(1, R.drawable.ic_btn_song_back, R.string.id_00818, KeyMapping.KEY_MAPPING_SONG_BACK.getValue(),false, 0, 0, null),
        FEED_MUSIC(2, R.drawable.ic_btn_song_feed, R.string.id_00819, KeyMapping.KEY_MAPPING_SONG_FEED.getValue(), false, 0, 0, null),
        VOLUME_SMALL(3, R.drawable.ic_btn_vol_minus, R.string.id_00820, KeyMapping.KEY_MAPPING_VOLUME_DOWN.getValue(), false, 0, 0, null),
        VOLUME_LOUD(4, R.drawable.ic_btn_vol_plus, R.string.id_00821, KeyMapping.KEY_MAPPING_VOLUME_UP.getValue(), false, 0, 0, null),
        DOLBY_ATMOS(5, R.drawable.logo_dolby_atmos, R.string.id_02993, KeyMapping.KEY_MAPPING_DOLBY_ATMOS.getValue(), false, 0, 0, null),
        VOICE_ASSISTANT(6, R.drawable.ic_btn_voice_assistant, R.string.id_00828, KeyMapping.KEY_MAPPING_VOICE_ASSISTANT.getValue(), false, 0, 0, null),
        // two variants of the mode switching item (with and without noise cancelling) share index 7
        EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC(7, R.drawable.ic_btn_external_soundcontrol_switching, R.string.id_00822, KeyMapping.KEY_MAPPING_EXTERNAL_SOUND_MODE_SWITCHING.getValue(), false, 0, 0, null),
        /**
         * From here on getIndex() and ordinal() differ by one. For example, NOISE_CANCELLING has
         * index 8 but ordinal 9, so the two must not be used interchangeably.
         */
        EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_NO_ANC(7, R.drawable.ic_btn_external_soundcontrol_off_switching, R.string.id_00850, KeyMapping.KEY_MAPPING_EXTERNAL_SOUND_MODE_SWITCHING.getValue(), false, 0, 0, null),
        NOISE_CANCELLING(8, R.drawable.ic_btn_noise_canceling, R.string.id_00002, KeyMapping.KEY_MAPPING_NOISE_CANCEL.getValue(), false, 0, 0, null),
        AMBIENT(9, R.drawable.ic_btn_ambient, R.string.id_00548, KeyMapping.KEY_MAPPING_AMBIENT.getValue(), false, 0, 0, null),
        EXTERNAL_SOUND_CONTROL_OFF(10, R.drawable.ic_btn_external_soundcontrol_off, R.string.id_00825, KeyMapping.KEY_MAPPING_EXTERNAL_SOUND_OFF.getValue(), false, 0, 0, null),
        LEAKAGE_PREVENTION(11, R.drawable.logo_dolby_atmos, R.string.id_03045, KeyMapping.KEY_MAPPING_LEAKAGE_PREVENTION.getValue(), false, 0, 0, null),
        NO_FUNCTION(12, R.drawable.ic_btn_no_function, R.string.id_00826, KeyMapping.KEY_MAPPING_NO_FUNCTION.getValue(), false, 0, 0, null);
        int index;
        int imageResourceId;
        int textStringId;
        int keyMapping;
        boolean isExistSeekBar;
        int seekBarMax;
        int seekBarUnableAreaPercent;
        ArrayList<Integer> stringAlertDialogBeforeShowSeekBar;
        /**
         * The seek bar fields only describe an item's optional slider. With isExistSeekBar false,
         * seekBarMax and seekBarUnableAreaPercent are 0 and carry no range.
         */
        GeneralOperationSingleTap(int index, int imageResourceId, int textStringId, int keyMapping,
                                  boolean isExistSeekBar, int seekBarMax, int seekBarUnableAreaPercent,
                                  ArrayList<Integer> stringAlertDialogBeforeShowSeekBar) {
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
            return this.index;
        }
        public int getImageResourceId() {
            return this.imageResourceId;
        }
        public int getTextStringId() {
            return this.textStringId;
        }
        public int getKeyMapping() {
            return this.keyMapping;
        }
        public boolean getIsExistSeekBar() { return this.isExistSeekBar; }
        public int getSeekBarMax() { return this.seekBarMax; }
        public int getSeekBarUnableAreaPercent() { return this.seekBarUnableAreaPercent; }
        /**
         * This may return null, and does so for every constant defined here, so callers must check
         * before iterating.
         */
        public ArrayList<Integer > getStringAlertDialogBeforeShowSeekBar() { return this.stringAlertDialogBeforeShowSeekBar;}
    }

    /**
     * items in general operation.
     * double tap
     */
    public enum GeneralOperationDoubleTap {
        /**
         * The entries, indexes and key mappings match the single tap list exactly. A change here
         * leaves the tap lists different unless it is repeated in the others.
         */
        START_STOP(0, R.drawable.ic_btn_play_stop, R.string.id_00817, KeyMapping.KEY_MAPPING_START_STOP.getValue(), false, 0, 0, null),
        RETURN_MUSIC(1, R.drawable.ic_btn_song_back, R.string.id_00818, KeyMapping.KEY_MAPPING_SONG_BACK.getValue(), false, 0, 0, null),
        FEED_MUSIC(2, R.drawable.ic_btn_song_feed, R.string.id_00819, KeyMapping.KEY_MAPPING_SONG_FEED.getValue(), false, 0, 0, null),
        VOLUME_SMALL(3, R.drawable.ic_btn_vol_minus, R.string.id_00820, KeyMapping.KEY_MAPPING_VOLUME_DOWN.getValue(), false, 0, 0, null),
        VOLUME_LOUD(4, R.drawable.ic_btn_vol_plus, R.string.id_00821, KeyMapping.KEY_MAPPING_VOLUME_UP.getValue(), false, 0, 0, null),
        DOLBY_ATMOS(5, R.drawable.logo_dolby_atmos, R.string.id_02993, KeyMapping.KEY_MAPPING_DOLBY_ATMOS.getValue(), false, 0, 0, null),
        VOICE_ASSISTANT(6, R.drawable.ic_btn_voice_assistant, R.string.id_00828, KeyMapping.KEY_MAPPING_VOICE_ASSISTANT.getValue(), false, 0, 0, null),
        // two variants of the mode switching item (with and without noise cancelling) share index 7
        EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC(7, R.drawable.ic_btn_external_soundcontrol_switching, R.string.id_00822, KeyMapping.KEY_MAPPING_EXTERNAL_SOUND_MODE_SWITCHING.getValue(), false, 0, 0, null),
        /**
         * Both mode switching constants send the same key mapping value, so only the icon and text
         * tell them apart.
         */
        EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_NO_ANC(7, R.drawable.ic_btn_external_soundcontrol_off_switching, R.string.id_00850, KeyMapping.KEY_MAPPING_EXTERNAL_SOUND_MODE_SWITCHING.getValue(), false, 0, 0, null),
        NOISE_CANCELLING(8, R.drawable.ic_btn_noise_canceling, R.string.id_00002, KeyMapping.KEY_MAPPING_NOISE_CANCEL.getValue(), false, 0, 0, null),
        AMBIENT(9, R.drawable.ic_btn_ambient, R.string.id_00548, KeyMapping.KEY_MAPPING_AMBIENT.getValue(), false, 0, 0, null),
        EXTERNAL_SOUND_CONTROL_OFF(10, R.drawable.ic_btn_external_soundcontrol_off, R.string.id_00825, KeyMapping.KEY_MAPPING_EXTERNAL_SOUND_OFF.getValue(), false, 0, 0, null),
        LEAKAGE_PREVENTION(11, R.drawable.logo_dolby_atmos, R.string.id_03045, KeyMapping.KEY_MAPPING_LEAKAGE_PREVENTION.getValue(), false, 0, 0, null),
        NO_FUNCTION(12, R.drawable.ic_btn_no_function, R.string.id_00826, KeyMapping.KEY_MAPPING_NO_FUNCTION.getValue(), false, 0, 0, null);
        int index;
        int imageResourceId;
        int textStringId;
        int keyMapping;
        boolean isExistSeekBar;
        int seekBarMax;
        int seekBarUnableAreaPercent;
        ArrayList<Integer> stringAlertDialogBeforeShowSeekBar;
        GeneralOperationDoubleTap(int index, int imageResourceId, int textStringId, int keyMapping,
                                  boolean isExistSeekBar, int seekBarMax, int seekBarUnableAreaPercent,
                                  ArrayList<Integer> stringAlertDialogBeforeShowSeekBar) {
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
            return this.index;
        }
        public int getImageResourceId() {
            return this.imageResourceId;
        }
        public int getTextStringId() {
            return this.textStringId;
        }
        public int getKeyMapping() {
            return this.keyMapping;
        }
        public boolean getIsExistSeekBar() { return this.isExistSeekBar; }
        public int getSeekBarMax() { return this.seekBarMax; }
        public int getSeekBarUnableAreaPercent() { return this.seekBarUnableAreaPercent; }
        public ArrayList<Integer> getStringAlertDialogBeforeShowSeekBar() { return this.stringAlertDialogBeforeShowSeekBar;}
    }

    /**
     * items in general operation.
     * Triple tap
     */
    public enum GeneralOperationTripleTap {
        /**
         * This list is identical to the single and double tap lists. The seek bar fields are unset
         * for every constant here as well.
         */
        START_STOP(0, R.drawable.ic_btn_play_stop, R.string.id_00817, KeyMapping.KEY_MAPPING_START_STOP.getValue(), false, 0, 0, null),
        RETURN_MUSIC(1, R.drawable.ic_btn_song_back, R.string.id_00818, KeyMapping.KEY_MAPPING_SONG_BACK.getValue(), false, 0, 0, null),
        FEED_MUSIC(2, R.drawable.ic_btn_song_feed, R.string.id_00819, KeyMapping.KEY_MAPPING_SONG_FEED.getValue(), false, 0, 0, null),
        VOLUME_SMALL(3, R.drawable.ic_btn_vol_minus, R.string.id_00820, KeyMapping.KEY_MAPPING_VOLUME_DOWN.getValue(), false, 0, 0, null),
        VOLUME_LOUD(4, R.drawable.ic_btn_vol_plus, R.string.id_00821, KeyMapping.KEY_MAPPING_VOLUME_UP.getValue(), false, 0, 0, null),
        DOLBY_ATMOS(5, R.drawable.logo_dolby_atmos, R.string.id_02993, KeyMapping.KEY_MAPPING_DOLBY_ATMOS.getValue(), false, 0, 0, null),
        VOICE_ASSISTANT(6, R.drawable.ic_btn_voice_assistant, R.string.id_00828, KeyMapping.KEY_MAPPING_VOICE_ASSISTANT.getValue(), false, 0, 0, null),
        // two variants of the mode switching item (with and without noise cancelling) share index 7
        EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_ANC(7, R.drawable.ic_btn_external_soundcontrol_switching, R.string.id_00822, KeyMapping.KEY_MAPPING_EXTERNAL_SOUND_MODE_SWITCHING.getValue(), false, 0, 0, null),
        /**
         * Both mode switching constants share index 7 and the same key mapping, so a lookup by
         * either value cannot tell them apart.
         */
        EXTERNAL_SOUND_CONTROL_MODE_SWITCHING_NO_ANC(7, R.drawable.ic_btn_external_soundcontrol_off_switching, R.string.id_00850, KeyMapping.KEY_MAPPING_EXTERNAL_SOUND_MODE_SWITCHING.getValue(), false, 0, 0, null),
        NOISE_CANCELLING(8, R.drawable.ic_btn_noise_canceling, R.string.id_00002, KeyMapping.KEY_MAPPING_NOISE_CANCEL.getValue(), false, 0, 0, null),
        AMBIENT(9, R.drawable.ic_btn_ambient, R.string.id_00548, KeyMapping.KEY_MAPPING_AMBIENT.getValue(), false, 0, 0, null),
        EXTERNAL_SOUND_CONTROL_OFF(10, R.drawable.ic_btn_external_soundcontrol_off, R.string.id_00825, KeyMapping.KEY_MAPPING_EXTERNAL_SOUND_OFF.getValue(), false, 0, 0, null),
        LEAKAGE_PREVENTION(11, R.drawable.logo_dolby_atmos, R.string.id_03045, KeyMapping.KEY_MAPPING_LEAKAGE_PREVENTION.getValue(), false, 0, 0, null),
        NO_FUNCTION(12, R.drawable.ic_btn_no_function, R.string.id_00826, KeyMapping.KEY_MAPPING_NO_FUNCTION.getValue(), false, 0, 0, null);
        int index;
        int imageResourceId;
        int textStringId;
        int keyMapping;
        boolean isExistSeekBar;
        int seekBarMax;
        int seekBarUnableAreaPercent;
        ArrayList<Integer> stringAlertDialogBeforeShowSeekBar;
        GeneralOperationTripleTap(int index, int imageResourceId, int textStringId, int keyMapping,
                                  boolean isExistSeekBar, int seekBarMax, int seekBarUnableAreaPercent,
                                  ArrayList<Integer> stringAlertDialogBeforeShowSeekBar) {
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
            return this.index;
        }
        public int getImageResourceId() {
            return this.imageResourceId;
        }
        public int getTextStringId() {
            return this.textStringId;
        }
        public int getKeyMapping() {
            return this.keyMapping;
        }
        public boolean getIsExistSeekBar() { return this.isExistSeekBar; }
        public int getSeekBarMax() { return this.seekBarMax; }
        public int getSeekBarUnableAreaPercent() { return this.seekBarUnableAreaPercent; }
        public ArrayList<Integer> getStringAlertDialogBeforeShowSeekBar() { return this.stringAlertDialogBeforeShowSeekBar;}
    }
    /******************************************************************
     * field
     ******************************************************************/
    private BaseActivity baseActivity;
    private AlertDialog execAlertDialog;
    private MutableLiveData<Boolean> isGetKeyMapError;
    /******************************************************************
     * private
     ******************************************************************/
    /**
     * Create and show the dialog for a key map read error.
     */
    private void createGetKeyMapErrorDialog() {
        // The dialog is built only once per error episode. This requires baseActivity and
        // isGetKeyMapError to be set already, and neither is checked here.
        if (execAlertDialog == null) {
            // Create alert dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle);
            builder.setMessage(R.string.id_00840).setCancelable(false);
            // This listener is the only exit path, because the dialog is not cancelable. It clears
            // the error flag, drops the dialog reference so the next error builds a fresh dialog,
            // and then closes the activity.
            builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // postValue may be called from any thread. Observers receive the false value
                    // later on the main thread, not during this callback.
                    isGetKeyMapError.postValue(false);
                    // Clearing the field before finish() lets a later error create a new dialog
                    // instead of calling show() on a dismissed one tied to a finishing activity.
                    execAlertDialog = null;
                    baseActivity.finish();
                }
            });
            // A null click listener still dismisses the dialog on OK, and that dismissal fires the
            // dismiss listener above.
            builder.setPositiveButton(R.string.button_ok, null);
            execAlertDialog = builder.create();

        }
        // The dialog object is reused across calls, so this check keeps a second show() off a
        // dialog already on screen when the read error is reported more than once.
        if (execAlertDialog != null && !execAlertDialog.isShowing()) {
            execAlertDialog.show();
        }
    }

    /******************************************************************
     * public
     ******************************************************************/
    /**
     * Destruct own object.
     */
    public void destroy() {
        // The null check allows destroy() to run before the error flag has been created. Posting
        // false resets any observer still waiting on an error state.
        if(isGetKeyMapError != null) {
            isGetKeyMapError.postValue(false);
        }
        // Dropping the static reference means the class no longer keeps this object or its
        // activity reachable.
        if (Inst != null) {
            Inst = null;
        }
    }

    /**
     * Convert value from Byte to Integer.
     */
    private int getByteToInt(byte byteVal) {
        // Masking removes the sign extension that a plain cast would keep. For example, (byte)0xF0
        // becomes 240 rather than -16, so the result is always in the range 0 to 255.
        return (byteVal & 0xff);
    }

    /**
     * Convert value from Integer to Byte.
     */
    private byte getIntToByte(int intVal) {
        // Only the low 8 bits survive. For example, 300 becomes 44, and 255 becomes the byte -1,
        // which getByteToInt turns back into 255.
        return (byte) (intVal & 0xff);
    }
}
