/*
 * Converts between a device key-setting structure and lists of LorvevelGestureInfo that pair a
 * gesture id with an action id. All state is static: setParam sets the relay and agent-side flags
 * that getGestureId and genKeyStruct read, so it must be called before either direction is used.
 * parseKeyMap fills mResultList, and parseKeyStruct turns it into mParseResultMap with the help of
 * containKeySetting. genKeyStruct goes the other way through getKeyType and getGeneralKeyStruct,
 * encoding only the gestures for one side.
 */
package com.lorvevel.libmmi1562.Utility;

import com.lorvevel.libmmi1562.model.KeyActionInfo;
import com.lorvevel.libutils.Common.LorvevelGestureInfo;
import com.lorvevel.libutils.Converter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KeyActionUtility {

    /**
     * Parsed entries from the latest parseKeyMap call; both containKeySetting overloads search
     * this list.
     */
    private static List<KeyActionInfo> mResultList = new ArrayList<KeyActionInfo>();
    /**
     * Maps a key type to an action id; each parseKeyStruct call rebuilds it.
     */
    private static HashMap<Byte, Integer>mParseResultMap = new HashMap<>();
    private static boolean  mIsRelay = false;
    private static boolean  mIsAgentRight = false;

    public static void setParam(boolean mIsRelay, boolean mIsAgentRight) {
        KeyActionUtility.mIsRelay = mIsRelay;
        KeyActionUtility.mIsAgentRight = mIsAgentRight;
    }

    /**
     * Gives each of the four key types action id 209, the same value parseKeyStruct assigns to a
     * key with no recognised setting. The gesture ids depend on the current flags: with both flags
     * false they are 1, 3, 5 and 7.
     */
    public static List<LorvevelGestureInfo> genDefaultResult(){
        List<LorvevelGestureInfo> mResultInfo  = new ArrayList<>();
        byte keyList[] = {
                KeyActionInfo.TAP,
                KeyActionInfo.DOUBLE_CLICK,
                KeyActionInfo.LONGPRESS,
                KeyActionInfo.TRIPLE_CLICK
        };

        for (int i =0; i<keyList.length; i++){
            LorvevelGestureInfo key = new LorvevelGestureInfo(getGestureId(keyList[i]), 209);
            mResultInfo.add(key);
        }


        return mResultInfo;
    }
    public static List<LorvevelGestureInfo> parseKeyMap(String mKeyStruct){
        // Both collections are replaced, so entries from an earlier call cannot carry into this
        // one.
        mResultList = new ArrayList<>();
        mParseResultMap = new HashMap<>();
        List<LorvevelGestureInfo> mResult  = new ArrayList<>();
        // The input is uppercased before KeyActionInfo.ToStruct parses it.
        mResultList = KeyActionInfo.ToStruct(mKeyStruct.toUpperCase());
        parseKeyStruct();
        // The result holds one entry per key type in parseKeyStruct's list, because that method
        // gives every listed key a value. HashMap iteration order decides the order of the output.
        if (mParseResultMap!=null && mParseResultMap.size()!=0){
            for (Map.Entry<Byte, Integer> keymap : mParseResultMap.entrySet()) {
                LorvevelGestureInfo key = new LorvevelGestureInfo(getGestureId(keymap.getKey()), keymap.getValue());
                mResult.add(key);
            }
        }

        return mResult;
    }
    // odd gesture ids are the left side, even ids the right side
    private static int getGestureId(byte keyType){
        // Relay mode flips the side. For example, mIsRelay true with mIsAgentRight false gives
        // mAgentRight true, so TAP maps to 2. Any key type other than the four listed returns -1.
        boolean  mAgentRight = mIsRelay ? !mIsAgentRight : mIsAgentRight;
        if (keyType==KeyActionInfo.TAP){
           return mAgentRight ? 2 : 1;
        }else if (keyType==KeyActionInfo.DOUBLE_CLICK){
           return mAgentRight ? 4 : 3;
        }else if (keyType==KeyActionInfo.LONGPRESS){
            return mAgentRight ? 6 : 5;
        }else if (keyType==KeyActionInfo.TRIPLE_CLICK){
            return mAgentRight ? 8 : 7;
        }
        return -1;
    }

    // maps the key events found in mResultList to action ids
    private static void parseKeyStruct(){

        if (mParseResultMap==null)
            mParseResultMap = new HashMap<>();

        mParseResultMap.clear();

        byte keyList[] = {
                KeyActionInfo.TAP,
                KeyActionInfo.DOUBLE_CLICK,
                KeyActionInfo.LONGPRESS,
                KeyActionInfo.TRIPLE_CLICK};

        for (int i=0; i<keyList.length; i++){

            // Event 0 counts only when its state equals KeyActionInfo.getState(0); the other
            // events ignore state. The checks run in order and put replaces any earlier value, so
            // when one key has several matching events the last match wins: TAP with events 10 and
            // 148 ends at 3.
            if (containKeySetting(keyList[i], (short) 0, KeyActionInfo.getState((short) 0))){
                mParseResultMap.put(keyList[i], 0);
            }
            if (containKeySetting(keyList[i], (short) 10)){
                mParseResultMap.put(keyList[i], 1);
            }
            if (containKeySetting(keyList[i], (short) 11)){
                mParseResultMap.put(keyList[i], 2);
            }
            if (containKeySetting(keyList[i], (short) 148)){
                mParseResultMap.put(keyList[i], 3);
            }
            if (containKeySetting(keyList[i], (short) 139)){
                mParseResultMap.put(keyList[i], 5);
            }
            if (containKeySetting(keyList[i], (short) 90)){
                mParseResultMap.put(keyList[i], 6);
            }
            if (containKeySetting(keyList[i], (short) 91)){
                mParseResultMap.put(keyList[i], 7);
            }
            if (containKeySetting(keyList[i], (short) 189)){
                mParseResultMap.put(keyList[i], 10);
            }

            if (containKeySetting(keyList[i], (short) 83)){
                mParseResultMap.put(keyList[i], 8);
            }

            if (containKeySetting(keyList[i], (short) 51)){
                mParseResultMap.put(keyList[i], 160);
            }
            if (containKeySetting(keyList[i], (short) 97)){
                mParseResultMap.put(keyList[i], 208);
            }
        }


        // Any of the four keys with no matched event gets 209, so the map ends up holding all four
        // keys.
        List<Byte>  mDeltaKeyList =new ArrayList<>();

        for (int i =0;i<keyList.length; i++){
            boolean isIncluding = false;
            for (Map.Entry<Byte, Integer> keymap : mParseResultMap.entrySet()) {
                if (keymap.getKey()==keyList[i]){
                    isIncluding = true;
                    break;
                }
            }
            if (isIncluding==false)
                mDeltaKeyList.add(keyList[i]);

        }

        for (int i=0; i<mDeltaKeyList.size(); i++){
            mParseResultMap.put(mDeltaKeyList.get(i), 209);
        }

    }

    /**
     * A linear scan of mResultList; a null or empty list means no key is set.
     */
    private static boolean  containKeySetting(byte type, short event){
        if (mResultList==null || mResultList.size()==0)
            return false;

        for (int i=0; i<mResultList.size(); i++){
            if (mResultList.get(i).keyType==type && mResultList.get(i).keyEvent==event){
                return true;
            }
        }
        return false;
    }

    private static boolean  containKeySetting(byte type, short event, int state){
        if (mResultList==null || mResultList.size()==0)
            return false;

        for (int i=0; i<mResultList.size(); i++){
            if (mResultList.get(i).keyType==type && mResultList.get(i).keyEvent==event && mResultList.get(i).keyState==state){
                return true;
            }
        }
        return false;
    }

    /**
     * Without relay, a right-side agent keeps even gesture ids and a left-side agent keeps odd
     * ones. Relay swaps this, matching the flip in getGestureId. For example, with no relay, agent
     * right, and gestures 2 and 3, only gesture 2 is encoded.
     */
    public static byte[] genKeyStruct(List<LorvevelGestureInfo> value){
        String resultAll="" ;
        String result;
        for (int i=0; i<value.size(); i++){
            LorvevelGestureInfo data =  value.get(i);
            if (mIsRelay==false){
                if (( mIsAgentRight && data.getGestureId()%2==0) || (!mIsAgentRight && data.getGestureId()%2==1) ){
                    result=  getGeneralKeyStruct(data.getGestureId() , data.getActionId());
                    resultAll +=result;
                }
            }else {
                if (( mIsAgentRight && data.getGestureId()%2==1) || (!mIsAgentRight && data.getGestureId()%2==0) ){
                    result=  getGeneralKeyStruct(data.getGestureId() , data.getActionId());
                    resultAll +=result;
                }
            }
        }
        // Reached when no gesture passed the side filter or every kept action was unmapped. In
        // that case a single NONE entry with event 0 and state 0 is written instead.
        if (resultAll.isEmpty())
            resultAll+= new KeyActionInfo(KeyActionInfo.NONE, (short) 0, 0).ToString();

        return Converter.hexStrToBytes(resultAll);
    }
    // maps an action id to the key event of the gesture's key type
    private static String getGeneralKeyStruct(int gesture , int action){
        byte gestureKeyType = getKeyType(gesture);
        String result = "";
        // These action ids are the inverse of the table in parseKeyStruct. Any other id, including
        // 209, leaves the string empty, so that gesture adds nothing to the struct.
        switch (action){
            case 0:
                result+=new KeyActionInfo(gestureKeyType, (short) 0).ToString();
                break;
            case 1:
                result+=new KeyActionInfo(gestureKeyType, (short) 10).ToString();
                break;
            case 2:
                result+=new KeyActionInfo(gestureKeyType, (short) 11).ToString();
                break;
            case 3:
                result+=new KeyActionInfo(gestureKeyType, (short) 148).ToString();
                break;
            case 5:
                result+=new KeyActionInfo(gestureKeyType, (short) 139).ToString();
                break;
            case 6:
                result+=new KeyActionInfo(gestureKeyType, (short) 90).ToString();
                break;
            case 7:
                result+=new KeyActionInfo(gestureKeyType, (short) 91).ToString();
                break;
            case 8:
                result+=new KeyActionInfo(gestureKeyType, (short) 83).ToString();
                break;
            case 10:
                result+=new KeyActionInfo(gestureKeyType, (short) 189).ToString();
                break;

            case 160:
                result+=new KeyActionInfo(gestureKeyType, (short) 51).ToString();
                break;

            case 208:
                result+=new KeyActionInfo(gestureKeyType, (short) 97).ToString();
                break;
        }
        return result;
    }
    /**
     * Each pair of gesture ids shares one key type, one id for each side.
     */
    private static byte getKeyType(int gestureId){
        switch (gestureId){
            case 1:
            case 2:
                return KeyActionInfo.TAP;

            case 3:
            case 4:
                return KeyActionInfo.DOUBLE_CLICK;

            case 5:
            case 6:
                return KeyActionInfo.LONGPRESS;

            case 7:
            case 8:
                return KeyActionInfo.TRIPLE_CLICK;

        }
        // Ids outside 1 to 8 return -1 as a byte, which getGeneralKeyStruct then uses as the key
        // type.
        return -1;
    }
}
