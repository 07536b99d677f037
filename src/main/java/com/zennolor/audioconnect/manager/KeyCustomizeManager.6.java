package com.zennolor.audioconnect.manager;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.util.MyLogger;

/*
 * Lookup of key function text IDs and conversion of key mapping values into list indexes.
 */
public class KeyCustomizeManager {

    /**
     * Read only by convertIntToIndex, where its head phone type picks which group of targets is
     * handled. It must be set before that call is made.
     */
    private DeviceMmi deviceMmi;

    /**
     * In convertIntToIndex, the first nine constants are handled only for TWS devices and the OVH_
     * constants only for other types. getTextStringId handles all seventeen regardless of device.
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
     * Looks up the text string ID of the entry whose list index equals index, in the list that
     * belongs to target. Index values come from convertIntToIndex. For example, if an entry has
     * key mapping 5 and index 2, a device value of 5 converts to 2, and getTextStringId(target, 2)
     * returns that same entry's text ID.
     */
    public int getTextStringId(CustomizeFunctionTarget target, int index) {
        // Stays -1 when no entry in the list has the requested index. Callers must treat -1 as
        // "not found", not as a valid ID.
        int textStringId = -1;

        // target is dereferenced here, so a null target throws NullPointerException before the
        // switch is reached.
        MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getTextStringId() target:" + target.toString() + " index:" + index);
        switch (target) {
            case GENERAL_OPERATION_SINGLE_TAP:
                for (GeneralOperationSingleTap function : getGeneralOperationSingleTapList()) {
                    MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getTextStringId() getIndex:" + function.getIndex() + " index:" + index);
                    // The first entry with a matching index wins, so duplicate indexes in a list
                    // resolve to the earlier entry. This break leaves only the for loop; the break
                    // after the loop ends the case.
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getTextStringId() function:" + function.toString());
                        textStringId = function.getTextStringId();
                        break;
                    }
                }
                break;
            case GENERAL_OPERATION_DOUBLE_TAP:
                for (GeneralOperationDoubleTap function: getGeneralOperationDoubleTapList()) {
                    MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getTextStringId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getTextStringId() function:" + function.toString());
                        textStringId = function.getTextStringId();
                        break;
                    }
                }
                break;
            case GENERAL_OPERATION_TRIPLE_TAP:
                for (GeneralOperationTripleTap function: getGeneralOperationTripleTapList()) {
                    MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getTextStringId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getTextStringId() function:" + function.toString());
                        textStringId = function.getTextStringId();
                        break;
                    }
                }
                break;
            case GENERAL_OPERATION_LONG_PRESS:
                for (GeneralOperationPress function: getGeneralOperationPressList()) {
                    MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getTextStringId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getTextStringId() function:" + function.toString());
                        textStringId = function.getTextStringId();
                        break;
                    }
                }
                break;
            case INCOMING_CALL_SINGLE_TAP:
                for (IncomingCallSingleTap function : getIncomingCallSingleTapList()) {
                    MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getTextStringId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getTextStringId() function:" + function.toString());
                        textStringId = function.getTextStringId();
                        break;
                    }
                }
                break;
            case INCOMING_CALL_LONG_PRESS:
                for (IncomingCallLongPress function : getIncomingCallLongPressList()) {
                    MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getTextStringId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getTextStringId() function:" + function.toString());
                        textStringId = function.getTextStringId();
                        break;
                    }
                }
                break;
            case TALKING_DOUBLE_TAP:
                for (TalkingDoubleTap function : getTalkingDoubleTapList()) {
                    MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getTextStringId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getTextStringId() function:" + function.toString());
                        textStringId = function.getTextStringId();
                        break;
                    }
                }
                break;
            case TALKING_TRIPLE_TAP:
                for (TalkingTripleTap function : getTalkingTripleTapList()) {
                    MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getTextStringId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getTextStringId() function:" + function.toString());
                        textStringId = function.getTextStringId();
                        break;
                    }
                }
                break;
            case TALKING_LONG_PRESS:
                for (TalkingLongPress function : getTalkingLongPressList()) {
                    MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getTextStringId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getTextStringId() function:" + function.toString());
                        textStringId = function.getTextStringId();
                        break;
                    }
                }
                break;
            case OVH_DOUBLE_TAP:
                for (OvhDoubleTap function : getOvhDoubleTapList()) {
                    MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getTextStringId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getTextStringId() function:" + function.toString());
                        textStringId = function.getTextStringId();
                        break;
                    }
                }
                break;
            case OVH_TRIPLE_TAP:
                for (OvhTripleTap function : getOvhTripleTapList()) {
                    MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getTextStringId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getTextStringId() function:" + function.toString());
                        textStringId = function.getTextStringId();
                        break;
                    }
                }
                break;
            case OVH_INCOMING_CALL_DOUBLE_TAP:
                for (OvhIncomingCallDoubleTap function : getOvhIncomingCallDoubleTapList()) {
                    MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getTextStringId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getTextStringId() function:" + function.toString());
                        textStringId = function.getTextStringId();
                        break;
                    }
                }
                break;
            case OVH_INCOMING_CALL_TRIPLE_TAP:
                for (OvhIncomingCallTripleTap function : getOvhIncomingCallTripleTapList()) {
                    MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getTextStringId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getTextStringId() function:" + function.toString());
                        textStringId = function.getTextStringId();
                        break;
                    }
                }
                break;
            case OVH_INCOMING_CALL_LONG_PRESS:
                for (OvhIncomingCallLongPress function : getOvhIncomingCallLongPressList()) {
                    MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getTextStringId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getTextStringId() function:" + function.toString());
                        textStringId = function.getTextStringId();
                        break;
                    }
                }
                break;
            case OVH_TALKING_DOUBLE_TAP:
                for (OvhTalkingDoubleTap function : getOvhTalkingDoubleTapList()) {
                    MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getTextStringId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getTextStringId() function:" + function.toString());
                        textStringId = function.getTextStringId();
                        break;
                    }
                }
                break;
            case OVH_TALKING_TRIPLE_TAP:
                for (OvhTalkingTripleTap function : getOvhTalkingTripleTapList()) {
                    MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getTextStringId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getTextStringId() function:" + function.toString());
                        textStringId = function.getTextStringId();
                        break;
                    }
                }
                break;
            case OVH_TALKING_LONG_PRESS:
                for (OvhTalkingLongPress function : getOvhTalkingLongPressList()) {
                    MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getTextStringId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getTextStringId() function:" + function.toString());
                        textStringId = function.getTextStringId();
                        break;
                    }
                }
                break;
        }

        return textStringId;
    }

    /**
     * Converts a key mapping byte read from the device into the list index of the matching
     * function for customizeType. The byte is first widened by getByteToInt and then compared
     * against each entry's getKeyMapping(). The result is 0 when nothing matches. It is also 0
     * when customizeType belongs to the other device group, for example an OVH_ target on a TWS
     * device. A caller therefore gets the same 0 for a miss as for an entry whose index really is
     * 0.
     */
    private int convertIntToIndex(CustomizeFunctionTarget customizeType, byte value) {

        // Default returned for an unmatched value or for a target outside the current device
        // group.
        int index = 0;

        // Every lookup below compares against this widened value, not the raw byte. Key mappings
        // in the lists must be stored in the same form getByteToInt produces.
        int intValue = getByteToInt(value);

        // equals is called on the constant, so a null head phone type does not throw here. It is
        // simply treated as a non-TWS device, and only the OVH_ targets are handled.
        if (Constants.HeadPhoneType.TWS.equals(deviceMmi.getHeadPhoneType())) {
            // 左右独立型
            if (CustomizeFunctionTarget.GENERAL_OPERATION_SINGLE_TAP.equals(customizeType)) {
                // Only the GENERAL_, INCOMING_CALL_ and TALKING_ targets are checked in this
                // branch. Any other target falls through and keeps the default of 0.
                index = getGeneralOperationSingleTapIndex(intValue);
            }
            else if (CustomizeFunctionTarget.GENERAL_OPERATION_DOUBLE_TAP.equals(customizeType)) {
                index = getGeneralOperationDoubleTapIndex(intValue);
            }
            else if (CustomizeFunctionTarget.GENERAL_OPERATION_TRIPLE_TAP.equals(customizeType)) {
                index = getGeneralOperationTripleTapIndex(intValue);
            }
            else if (CustomizeFunctionTarget.GENERAL_OPERATION_LONG_PRESS.equals(customizeType)) {
                index = getGeneralOperationPressIndex(intValue);
            }
            else if (CustomizeFunctionTarget.INCOMING_CALL_SINGLE_TAP.equals(customizeType)) {
                index = getIncomingCallSingleTapIndex(intValue);
            }
            else if (CustomizeFunctionTarget.INCOMING_CALL_LONG_PRESS.equals(customizeType)) {
                index = getIncomingCallLongPressIndex(intValue);
            }
            else if (CustomizeFunctionTarget.TALKING_DOUBLE_TAP.equals(customizeType)) {
                index = getTalkingDoubleTapIndex(intValue);
            }
            else if (CustomizeFunctionTarget.TALKING_TRIPLE_TAP.equals(customizeType)) {
                index = getTalkingTripleTapIndex(intValue);
            }
            else if (CustomizeFunctionTarget.TALKING_LONG_PRESS.equals(customizeType)) {
                index = getTalkingLongPressIndex(intValue);
            }
        }
        else {
            // TWS 以外
            if (CustomizeFunctionTarget.OVH_DOUBLE_TAP.equals(customizeType)) {
                // Only the OVH_ targets are checked in this branch. Any non-OVH_ target falls
                // through and keeps the default of 0.
                index = getOvhDoubleTapIndex(intValue);
            }
            else if (CustomizeFunctionTarget.OVH_TRIPLE_TAP.equals(customizeType)) {
                index = getOvhTripleTapIndex(intValue);
            }
            else if (CustomizeFunctionTarget.OVH_INCOMING_CALL_DOUBLE_TAP.equals(customizeType)) {
                index = getOvhIncomingCallDoubleTapIndex(intValue);
            }
            else if (CustomizeFunctionTarget.OVH_INCOMING_CALL_TRIPLE_TAP.equals(customizeType)) {
                index = getOvhIncomingCallTripleTapIndex(intValue);
            }
            else if (CustomizeFunctionTarget.OVH_INCOMING_CALL_LONG_PRESS.equals(customizeType)) {
                index = getOvhIncomingCallLongPressIndex(intValue);
            }
            else if (CustomizeFunctionTarget.OVH_TALKING_DOUBLE_TAP.equals(customizeType)) {
                index = getOvhTalkingDoubleTapIndex(intValue);
            }
            else if (CustomizeFunctionTarget.OVH_TALKING_TRIPLE_TAP.equals(customizeType)) {
                index = getOvhTalkingTripleTapIndex(intValue);
            }
            else if (CustomizeFunctionTarget.OVH_TALKING_LONG_PRESS.equals(customizeType)) {
                index = getOvhTalkingLongPressIndex(intValue);
            }
        }

        return index;
    }

    /**
     * This helper and the ones after it share one pattern. Each scans its list in order and
     * returns the index of the first entry whose key mapping equals value, or 0 if none does. When
     * two entries share a key mapping, the earlier one always wins, so list order matters.
     */
    private int getGeneralOperationSingleTapIndex(int value) {

        // 0 marks "no match". It is indistinguishable from a real entry at index 0.
        int index = 0;

        for (GeneralOperationSingleTap key : getGeneralOperationSingleTapList()) {
            // The match is on key mapping, the device-side value. getTextStringId matches on index
            // instead, and the two must not be mixed up when adding entries.
            if (key.getKeyMapping() == value) {
                index = key.getIndex();
                break;
            }
        }

        return index;
    }

    private int getGeneralOperationDoubleTapIndex(int value) {

        int index = 0;

        for (GeneralOperationDoubleTap key : getGeneralOperationDoubleTapList()) {
            if (key.getKeyMapping() == value) {
                index = key.getIndex();
                break;
            }
        }

        return index;
    }

    private int getGeneralOperationTripleTapIndex(int value) {

        int index = 0;

        for (GeneralOperationTripleTap key : getGeneralOperationTripleTapList()) {
            if (key.getKeyMapping() == value) {
                index = key.getIndex();
                break;
            }
        }

        return index;
    }

    private int getGeneralOperationPressIndex(int value) {

        int index = 0;

        for (GeneralOperationPress key : getGeneralOperationPressList()) {
            if (key.getKeyMapping() == value) {
                index = key.getIndex();
                break;
            }
        }

        return index;
    }

    private int getIncomingCallSingleTapIndex(int value) {

        int index = 0;

        for (IncomingCallSingleTap key : getIncomingCallSingleTapList()) {
            if (key.getKeyMapping() == value) {
                index = key.getIndex();
                break;
            }
        }

        return index;
    }

    private int getIncomingCallLongPressIndex(int value) {

        int index = 0;

        for (IncomingCallLongPress key : getIncomingCallLongPressList()) {
            if (key.getKeyMapping() == value) {
                index = key.getIndex();
                break;
            }
        }

        return index;
    }

    private int getTalkingDoubleTapIndex(int value) {

        int index = 0;

        for (TalkingDoubleTap key : getTalkingDoubleTapList()) {
            if (key.getKeyMapping() == value) {
                index = key.getIndex();
                break;
            }
        }

        return index;
    }

    private int getTalkingTripleTapIndex(int value) {

        int index = 0;

        for (TalkingTripleTap key : getTalkingTripleTapList()) {
            if (key.getKeyMapping() == value) {
                index = key.getIndex();
                break;
            }
        }

        return index;
    }

    private int getTalkingLongPressIndex(int value) {

        int index = 0;

        for (TalkingLongPress key : getTalkingLongPressList()) {
            if (key.getKeyMapping() == value) {
                index = key.getIndex();
                break;
            }
        }

        return index;
    }

    /**
     * The OVH_ helpers follow the same first-match rule and return 0 on a miss. They are reached
     * only when the device is not TWS.
     */
    private int getOvhDoubleTapIndex(int value) {

        int index = 0;

        for (OvhDoubleTap key : getOvhDoubleTapList()) {
            if (key.getKeyMapping() == value) {
                index = key.getIndex();
                break;
            }
        }

        return index;
    }

    private int getOvhTripleTapIndex(int value) {

        int index = 0;

        for (OvhTripleTap key : getOvhTripleTapList()) {
            if (key.getKeyMapping() == value) {
                index = key.getIndex();
                break;
            }
        }

        return index;
    }

    private int getOvhIncomingCallDoubleTapIndex(int value) {

        int index = 0;

        for (OvhIncomingCallDoubleTap key : getOvhIncomingCallDoubleTapList()) {
            if (key.getKeyMapping() == value) {
                index = key.getIndex();
                break;
            }
        }

        return index;
    }

    private int getOvhIncomingCallTripleTapIndex(int value) {

        int index = 0;

        for (OvhIncomingCallTripleTap key : getOvhIncomingCallTripleTapList()) {
            if (key.getKeyMapping() == value) {
                index = key.getIndex();
                break;
            }
        }

        return index;
    }
}
