package com.zennolor.audioconnect.manager;
import com.zennolor.audioconnect.util.MyLogger;

public class KeyCustomizeManager {
    /**
     * Looks up the image resource id of the function in target's list whose getIndex() equals
     * index. The match is on getIndex(), not on the element's position in the list, so the list
     * order does not matter. Returns -1 when nothing matches.
     */
    public int getImageResourceId(CustomizeFunctionTarget target, int index) {
        // target must not be null. The call to target.toString() here throws NullPointerException
        // before the switch is reached.
        MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getImageResourceId() target:" + target.toString() + " index:" + index);
        switch (target) {
            case GENERAL_OPERATION_SINGLE_TAP:
                // This is a linear scan, and the first element whose getIndex() equals index wins.
                // If two elements share an index, the later one is never returned. Every case
                // below repeats this same pattern against its own list type.
                for (GeneralOperationSingleTap function : getGeneralOperationSingleTapList()) {
                    // This logs once per element visited, so a miss writes one line for every
                    // entry in the list.
                    MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getImageResourceId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getImageResourceId() function:" + function.toString());
                        return function.getImageResourceId();
                    }
                }
                // The break keeps a miss confined to this target's list. Without it, control would
                // fall through into the next case's loop and could return an image from a
                // different target.
                break;
            case GENERAL_OPERATION_DOUBLE_TAP:
                for (GeneralOperationDoubleTap function : getGeneralOperationDoubleTapList()) {
                    MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getImageResourceId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getImageResourceId() function:" + function.toString());
                        return function.getImageResourceId();
                    }
                }
                break;
            case GENERAL_OPERATION_TRIPLE_TAP:
                for (GeneralOperationTripleTap function : getGeneralOperationTripleTapList()) {
                    MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getImageResourceId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getImageResourceId() function:" + function.toString());
                        return function.getImageResourceId();
                    }
                }
                break;
            case GENERAL_OPERATION_LONG_PRESS:
                for (GeneralOperationPress function : getGeneralOperationPressList()) {
                    MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getImageResourceId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getImageResourceId() function:" + function.toString());
                        return function.getImageResourceId();
                    }
                }
                break;
            case INCOMING_CALL_SINGLE_TAP:
                for (IncomingCallSingleTap function : getIncomingCallSingleTapList()) {
                    MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getImageResourceId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getImageResourceId() function:" + function.toString());
                        return function.getImageResourceId();
                    }
                }
                break;
            case INCOMING_CALL_LONG_PRESS:
                for (IncomingCallLongPress function : getIncomingCallLongPressList()) {
                    MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getImageResourceId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getImageResourceId() function:" + function.toString());
                        return function.getImageResourceId();
                    }
                }
                break;
            case TALKING_DOUBLE_TAP:
                for (TalkingDoubleTap function : getTalkingDoubleTapList()) {
                    MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getImageResourceId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getImageResourceId() function:" + function.toString());
                        return function.getImageResourceId();
                    }
                }
                break;
            case TALKING_TRIPLE_TAP:
                for (TalkingTripleTap function : getTalkingTripleTapList()) {
                    MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getImageResourceId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getImageResourceId() function:" + function.toString());
                        return function.getImageResourceId();
                    }
                }
                break;
            case TALKING_LONG_PRESS:
                for (TalkingLongPress function : getTalkingLongPressList()) {
                    MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getImageResourceId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getImageResourceId() function:" + function.toString());
                        return function.getImageResourceId();
                    }
                }
                break;
            case OVH_DOUBLE_TAP:
                for (OvhDoubleTap function : getOvhDoubleTapList()) {
                    MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getImageResourceId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getImageResourceId() function:" + function.toString());
                        return function.getImageResourceId();
                    }
                }
                break;
            case OVH_TRIPLE_TAP:
                for (OvhTripleTap function : getOvhTripleTapList()) {
                    MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getImageResourceId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getImageResourceId() function:" + function.toString());
                        return function.getImageResourceId();
                    }
                }
                break;
            case OVH_INCOMING_CALL_DOUBLE_TAP:
                for (OvhIncomingCallDoubleTap function : getOvhIncomingCallDoubleTapList()) {
                    MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getImageResourceId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getImageResourceId() function:" + function.toString());
                        return function.getImageResourceId();
                    }
                }
                break;
            case OVH_INCOMING_CALL_TRIPLE_TAP:
                for (OvhIncomingCallTripleTap function : getOvhIncomingCallTripleTapList()) {
                    MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getImageResourceId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getImageResourceId() function:" + function.toString());
                        return function.getImageResourceId();
                    }
                }
                break;
            case OVH_INCOMING_CALL_LONG_PRESS:
                for (OvhIncomingCallLongPress function : getOvhIncomingCallLongPressList()) {
                    MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getImageResourceId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getImageResourceId() function:" + function.toString());
                        return function.getImageResourceId();
                    }
                }
                break;
            case OVH_TALKING_DOUBLE_TAP:
                for (OvhTalkingDoubleTap function : getOvhTalkingDoubleTapList()) {
                    MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getImageResourceId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getImageResourceId() function:" + function.toString());
                        return function.getImageResourceId();
                    }
                }
                break;
            case OVH_TALKING_TRIPLE_TAP:
                for (OvhTalkingTripleTap function : getOvhTalkingTripleTapList()) {
                    MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getImageResourceId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getImageResourceId() function:" + function.toString());
                        return function.getImageResourceId();
                    }
                }
                break;
            case OVH_TALKING_LONG_PRESS:
                for (OvhTalkingLongPress function : getOvhTalkingLongPressList()) {
                    MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getImageResourceId() getIndex:" + function.getIndex() + " index:" + index);
                    if (function.getIndex() == index) {
                        MyLogger.getInstance().debugLog(10, "KeyCustomizeManager getImageResourceId() function:" + function.toString());
                        return function.getImageResourceId();
                    }
                }
                break;
            // No current constant reaches default, since every CustomizeFunctionTarget has its own
            // case. A constant added to the enum without a matching case lands here and always
            // gets -1.
            default:
                break;
        }
        // This is the "not found" result. It is reached when the target's list is empty, when no
        // element's getIndex() equals index, or through default. Callers must check for -1 before
        // using the value as a resource id.
        return -1;
    }

    /**
     * Selects which function list getImageResourceId() searches, with each constant tied to
     * exactly one list getter in that switch. Not every gesture exists in every context; for
     * example, there is no OVH_SINGLE_TAP and no INCOMING_CALL_DOUBLE_TAP. Adding a constant here
     * also needs a case in getImageResourceId(), or lookups for it return -1.
     */
    public enum CustomizeFunctionTarget {
        /**
         * The GENERAL_OPERATION constants cover all four gestures: single, double and triple tap,
         * plus long press.
         */
        GENERAL_OPERATION_SINGLE_TAP,
        GENERAL_OPERATION_DOUBLE_TAP,
        GENERAL_OPERATION_TRIPLE_TAP,
        GENERAL_OPERATION_LONG_PRESS,
        /**
         * INCOMING_CALL has only single tap and long press, while TALKING below has only double
         * tap, triple tap and long press.
         */
        INCOMING_CALL_SINGLE_TAP,
        INCOMING_CALL_LONG_PRESS,
        TALKING_DOUBLE_TAP,
        TALKING_TRIPLE_TAP,
        TALKING_LONG_PRESS,
        /**
         * The OVH constants mirror the groups above but start at double tap. OVH_INCOMING_CALL
         * adds a double and triple tap that the plain INCOMING_CALL group does not have.
         */
        OVH_DOUBLE_TAP,
        OVH_TRIPLE_TAP,
        OVH_INCOMING_CALL_DOUBLE_TAP,
        OVH_INCOMING_CALL_TRIPLE_TAP,
        OVH_INCOMING_CALL_LONG_PRESS,
        OVH_TALKING_DOUBLE_TAP,
        OVH_TALKING_TRIPLE_TAP,
        OVH_TALKING_LONG_PRESS
    }
}
