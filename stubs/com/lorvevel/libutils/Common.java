package com.lorvevel.libutils;

/**
 * Stand-in for the vendor SDK's shared model types, written from their callers in this app.
 */
public class Common {

    /** One gesture of a key and the action it is mapped to. */
    public static class LorvevelGestureInfo {
        private int mGestureId;
        private int mActionId;

        public LorvevelGestureInfo(int gestureId, int actionId) {
            mGestureId = gestureId;
            mActionId = actionId;
        }

        public int getGestureId() {
            return mGestureId;
        }

        public int getActionId() {
            return mActionId;
        }

        public void setActionId(int actionId) {
            mActionId = actionId;
        }
    }
}
