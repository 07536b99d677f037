/*
 * Builds the ordered list of home-screen items, as HomeKeyData objects, for the connected device
 * and keeps that device's saved item order in DataStore up to date. A single shared instance comes
 * from getInstance, and each getHomeKeyCustomizeList call clears the list and refills it through
 * createHomeKeyCustomizeList. If DataStore holds a saved order for the device address,
 * checkVerUpItem and checkVerUpItem_app first extend it and write it back. The order is then
 * re-read and each number is mapped through HomeKeyMapping. If no order is saved, the default
 * order comes from the item enum that matches the device's unit version. HomeKeyMapping is the
 * shared table that links each numeric key map value to its text resource, display flag, text line
 * value and three availability flags, and each per-version enum copies its values from it.
 */
package com.zennolor.audioconnect.manager;

import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.data.HomeKeyData;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.util.MyLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class HomeKeyCustomizeManager {
    /**
     * The one shared instance. It is set on the first getInstance call and cleared by destroy,
     * after which the next getInstance builds a new instance from the arguments given then.
     */
    private static HomeKeyCustomizeManager Inst = null;
    /**
     * Used only as the context for the DataStore that is created on each list build.
     */
    private final BaseActivity baseActivity;
    /**
     * Supplies the model id, unit version, Bluetooth address and feature flags that decide which
     * items are built. It stays fixed for the life of this instance.
     */
    private final DeviceMmi deviceMmi;
    /**
     * The built home items in display order. Each entry is a new HomeKeyData made by
     * makeHomeKeyData.
     */
    private final List<HomeKeyData> homeKeyCustomizeList;


    /**
     * When an instance already exists it is returned unchanged, so the baseActivity and deviceMmi
     * passed on later calls are ignored until destroy clears it.
     */
    public static HomeKeyCustomizeManager getInstance(BaseActivity baseActivity, DeviceMmi deviceMmi){
        if(null == Inst){
            Inst = new HomeKeyCustomizeManager(baseActivity, deviceMmi);
        }
        return Inst;
    }

    private HomeKeyCustomizeManager(BaseActivity baseActivity, DeviceMmi deviceMmi){
        this.baseActivity = baseActivity;
        this.deviceMmi = deviceMmi;

        // Created empty here and never replaced, so every list returned by getHomeKeyCustomizeList
        // is this same object.
        this.homeKeyCustomizeList = new LinkedList<>();
        // The list is filled only when both collaborators are present. Otherwise it starts empty
        // and is first filled by getHomeKeyCustomizeList.
        if((baseActivity != null)&&(deviceMmi != null)){
            this.createHomeKeyCustomizeList();
        }

    }

    /**
     * Only appends and never clears, so the caller must empty the list first, as
     * getHomeKeyCustomizeList does. It takes one of two paths: the saved order for this device
     * address or, when there is none, the default order for the unit version.
     */
    private void createHomeKeyCustomizeList(){
        // A new DataStore is made on every build, so the saved order is read fresh each time
        // instead of being cached on this object.
        DataStore isDataStore = new DataStore(baseActivity);
        // The model constant is used only for the TWS check on the default path.
        DeviceMmiConstants deviceMmiConstants = deviceMmi.getModelId().getValue();
        // modelType is used only to choose the visible-item limit on the saved-order path.
        Constants.ModelType modelType = Constants.getModelType(deviceMmi.getModelId().getValue());

        /* Saved home item order for this device */
        String[] HomeKeyCustomizeItem = isDataStore.getHomeKeyCustomize(deviceMmi.getBDAddress());

        // An empty first element is treated as "no saved order". Any other value takes the
        // saved-order path, which returns before the default branches are reached.
        if(!HomeKeyCustomizeItem[0].isEmpty()){
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() +" createHomeKeyCustomizeList items.length:"+
                        HomeKeyCustomizeItem.length+" items[0]:"+HomeKeyCustomizeItem[0]);

            /* Add KEY_MAPPING_AURACAST to the saved list if needed */
            boolean isNeedUpdate = checkVerUpItem(isDataStore, HomeKeyCustomizeItem);
            // Re-reading is needed because checkVerUpItem writes the extended array to DataStore
            // but leaves this local array unchanged. checkVerUpItem_app rebuilds and stores its
            // list from the array it receives, so a stale array would overwrite the AURACAST entry
            // that was just added.
            if(isNeedUpdate){
                HomeKeyCustomizeItem = isDataStore.getHomeKeyCustomize(deviceMmi.getBDAddress());
            }

            /* Add KEY_MAPPING_USAGE_GUIDE / KEY_MAPPING_HOME_CUSTOMIZE to the saved list if needed */
            isNeedUpdate = checkVerUpItem_app(isDataStore, HomeKeyCustomizeItem);
            // Re-read again so that the loop below walks the order including any USAGE_GUIDE and
            // HOME_CUSTOMIZE values just appended.
            if(isNeedUpdate) {
                HomeKeyCustomizeItem = isDataStore.getHomeKeyCustomize(deviceMmi.getBDAddress());
            }

            /* Only the first items of the saved list keep their display flag */
            int limitVisibleCount = 4;
            // Only the first limitVisibleCount positions keep the display flag taken from
            // HomeKeyMapping, and every later position is built with display false. The limit is
            // 4, or 3 for EAH_AZ40M2.
            if(modelType == Constants.ModelType.EAH_AZ40M2){
                limitVisibleCount = 3;
            }

            // nIndex counts positions in the saved array, so the limit applies to the user's order
            // and not to key map values.
            int nIndex = 0;

            for(String itemKeyMapValue : HomeKeyCustomizeItem){
                // Integer.parseInt throws NumberFormatException on a non-numeric entry, which ends
                // the build. A number with no HomeKeyMapping entry maps to KEY_MAPPING_MAX, which
                // has text id 0 and display false.
                int keyMap = Integer.parseInt(itemKeyMapValue);
                // Example on EAH_AZ40M2 with saved values 1, 2, 9, 254: positions 0 to 2
                // (OUTSIDE_CTRL, SOUND_MODE, LIVE_MODE) keep display true from HomeKeyMapping, and
                // position 3 (HOME_CUSTOMIZE) is added with display false. On other models all
                // four would keep true.
                if(nIndex <limitVisibleCount) {
                    // On this path the text line and the three availability flags always come from
                    // HomeKeyMapping, whatever the unit version. Its Boolean getters are unboxed
                    // into the boolean parameters of makeHomeKeyData.
                    homeKeyCustomizeList.add(makeHomeKeyData(HomeKeyMapping.valueOf(keyMap).getTextStringId(), keyMap,
                            HomeKeyMapping.valueOf(keyMap).getitemdisplay(),
                            HomeKeyMapping.valueOf(keyMap).gettextLine(),
                            HomeKeyMapping.valueOf(keyMap).getnoConnection(),
                            HomeKeyMapping.valueOf(keyMap).getusbAudio(),
                            HomeKeyMapping.valueOf(keyMap).getanalogAudio()));
                }else{
                    // An item past the limit stays in the list at its saved position, and only its
                    // display flag is forced off.
                    homeKeyCustomizeList.add(makeHomeKeyData(HomeKeyMapping.valueOf(keyMap).getTextStringId(), keyMap,
                            false,
                            HomeKeyMapping.valueOf(keyMap).gettextLine(),
                            HomeKeyMapping.valueOf(keyMap).getnoConnection(),
                            HomeKeyMapping.valueOf(keyMap).getusbAudio(),
                            HomeKeyMapping.valueOf(keyMap).getanalogAudio()));
                }

                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() +" createHomeKeyCustomizeList keyMap:"+keyMap);
                nIndex++;
            }

            // Returning here stops the default-order branches below from appending a second set of
            // items.
            return;
        }

        /* No saved list: build the default list for the unit version */
        boolean isLeAudio = deviceMmi.hasLeAudio();
        Constants.hasLeakagePrevention(deviceMmiConstants);
        // tws matters only in the VERSION2 branch, where it chooses between the two Version2 item
        // enums.
        boolean tws = Constants.isTws(deviceMmiConstants);
        // Default path: at most one unit-version branch runs, and if the unit version matches none
        // of VERSION1 to VERSION5 the list stays empty. Items are added in enum declaration order
        // through values(), which sets their order on screen. The enums' index fields are not read
        // here.
        if(Constants.UnitVersion.VERSION1.equals(deviceMmi.getUnitVersion())){
            for(HomeKeyCustomizeItemVersion1 value : HomeKeyCustomizeItemVersion1.values()){
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() +" createHomeKeyCustomizeList homeKeyCustomize VER1:" + value +
                        " getKeyMapValue():" + value.getKeyMapValue());
                // Versions 1 to 4 pass true for all three availability flags, because their enums
                // do not carry those flags.
                homeKeyCustomizeList.add(makeHomeKeyData(value.getTextStringId(),value.getKeyMapValue(),
                        value.getitemdisplay(),
                        value.gettextLine(),
                        true,
                        true,
                        true));
            }
        }
        else if(Constants.UnitVersion.VERSION2.equals(deviceMmi.getUnitVersion())){
            // TWS devices use HomeKeyCustomizeItemVersion2. Other devices use
            // HomeKeyCustomizeItemVersion2_ovh, which lacks FIND_HEADPHONE and JUST_MY_VOICE and
            // adds CHECK_VOICE.
            if(tws) {
                for (HomeKeyCustomizeItemVersion2 value : HomeKeyCustomizeItemVersion2.values()) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " createHomeKeyCustomizeList homeKeyCustomize VER2:" + value +
                            " getKeyMapValue():" + value.getKeyMapValue());

                    /* Skip Live Mode when the music/video buffer setting is not available */
                    if((!deviceMmi.isMusicVideoBufferSettingAvailable())
                            && (HomeKeyCustomizeItemVersion2.LIVE_MODE.equals(value))){
                        // LIVE_MODE is dropped rather than hidden, so such a device's default list
                        // has 12 of the 13 Version2 items.
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " createHomeKeyCustomizeList homeKeyCustomize VER2: continue");
                    }else {
                        homeKeyCustomizeList.add(makeHomeKeyData(value.getTextStringId(), value.getKeyMapValue(),
                                value.getitemdisplay(),
                                value.gettextLine(),
                                true,
                                true,
                                true));
                    }
                }
            }else{
                // No _ovh item is filtered out, so all 12 are added in declaration order.
                for (HomeKeyCustomizeItemVersion2_ovh value : HomeKeyCustomizeItemVersion2_ovh.values()) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " createHomeKeyCustomizeList homeKeyCustomize VER2 OVH:" + value +
                            " getKeyMapValue():" + value.getKeyMapValue());
                    homeKeyCustomizeList.add(makeHomeKeyData(value.getTextStringId(), value.getKeyMapValue(),
                            value.getitemdisplay(),
                            value.gettextLine(),
                            true,
                            true,
                            true));
                }

            }
        }
        else if(Constants.UnitVersion.VERSION3.equals(deviceMmi.getUnitVersion())){
            // The Version3 default order starts with OPENING_TOUR, which carries the
            // KEY_MAPPING_USAGE_GUIDE value 0.
            for(HomeKeyCustomizeItemVersion3 value : HomeKeyCustomizeItemVersion3.values()){
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() +" createHomeKeyCustomizeList homeKeyCustomize VER3:" + value +
                        " getKeyMapValue():" + value.getKeyMapValue());

                /* Skip JUST_MY_VOICE on models without it */
                if((!Constants.hasJustMyVoice(deviceMmi.getModelId().getValue()))
                        && (HomeKeyCustomizeItemVersion3.JUST_MY_VOICE.equals(value))){
                    // JUST_MY_VOICE is dropped rather than hidden, so such models get 14 of the 15
                    // Version3 items.
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " createHomeKeyCustomizeList homeKeyCustomize VER3: continue");
                }else {
                    homeKeyCustomizeList.add(makeHomeKeyData(value.getTextStringId(), value.getKeyMapValue(),
                            value.getitemdisplay(),
                            value.gettextLine(),
                            true,
                            true,
                            true));
                }
            }
        }
        else if(Constants.UnitVersion.VERSION4.equals(deviceMmi.getUnitVersion())){
            for(HomeKeyCustomizeItemVersion4 value : HomeKeyCustomizeItemVersion4.values()){
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() +" createHomeKeyCustomizeList homeKeyCustomize VER4:" + value +
                        " getKeyMapValue():" + value.getKeyMapValue());

                /* Skip LE_AUDIO on devices without LE Audio */
                if((!isLeAudio)
                        && (HomeKeyCustomizeItemVersion4.LE_AUDIO.equals(value))){
                    // Without LE Audio only the LE_AUDIO item is dropped, and AURACAST stays in
                    // the Version4 default list.
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() + " createHomeKeyCustomizeList homeKeyCustomize VER4: continue");
                }else {
                    homeKeyCustomizeList.add(makeHomeKeyData(value.getTextStringId(), value.getKeyMapValue(),
                            value.getitemdisplay(),
                            value.gettextLine(),
                            true,
                            true,
                            true));
                }
            }
        }
        else if(Constants.UnitVersion.VERSION5.equals(deviceMmi.getUnitVersion())){
            // Version5 is the only default branch that reads the three availability flags from its
            // enum instead of passing true. For example, DEVICE_CONNECTION is built visible but
            // with all three flags false.
            for(HomeKeyCustomizeItemVersion5 value : HomeKeyCustomizeItemVersion5.values()){
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() +" createHomeKeyCustomizeList homeKeyCustomize VER5:" + value +
                        " getKeyMapValue():" + value.getKeyMapValue());

                // No item is skipped here, so all 15 Version5 items are added, including LE_AUDIO
                // and AURACAST.
                homeKeyCustomizeList.add(makeHomeKeyData(value.getTextStringId(), value.getKeyMapValue(),
                        value.getitemdisplay(),
                        value.gettextLine(),
                        value.getnoConnection(),
                        value.getusbAudio(),
                        value.getanalogAudio()));
            }
        }
    }

    /**
     * Each call creates a new HomeKeyData rather than reusing the one held inside an enum
     * constant, so changing a list entry leaves the shared tables unchanged.
     */
    private HomeKeyData makeHomeKeyData(int textStringId, int keyMapValue, boolean visible,int textLine,
                                         boolean noConnection,boolean usbAudio, boolean analogAudio){
        HomeKeyData homeKeyCustomize = new HomeKeyData();
        homeKeyCustomize.setTextStringId(textStringId);
        homeKeyCustomize.setKeyMapValue(keyMapValue);
        homeKeyCustomize.setitemdisplay(visible);
        homeKeyCustomize.settextLine(textLine);
        homeKeyCustomize.setnoConnection(noConnection);
        homeKeyCustomize.setusbAudio(usbAudio);
        homeKeyCustomize.setanalogAudio(analogAudio);
        return homeKeyCustomize;
    }

    /* Rebuilds and returns the home item list */
    public List<HomeKeyData> getHomeKeyCustomizeList(){

        // The list must be cleared first because createHomeKeyCustomizeList only appends, and
        // without the clear each call would add a full second copy. The same list object is
        // returned every time, so a reference kept from an earlier call is refilled by this one.
        homeKeyCustomizeList.clear();
        createHomeKeyCustomizeList();
        return homeKeyCustomizeList;
    }

    /***********************************************************************************************
     * checkVerUpItem
     * function
     *  : Appends KEY_MAPPING_AURACAST to the saved list of an LE Audio device (not for Ver3)
     * parameters
     *  @return : true ---> user data update
     * ***********************************************************************************************/
    private boolean checkVerUpItem(DataStore dataStore, String[] keyMapItemList) {
        boolean isNeedUpdateData = false;

        // VERSION3 devices never get AURACAST appended, whatever their LE Audio support.
        boolean isVer3 = Constants.UnitVersion.VERSION3.equals(deviceMmi.getUnitVersion());
        if(isVer3){
            return isNeedUpdateData;
        }

        boolean isLeAudio = deviceMmi.hasLeAudio();

        // Only LE Audio devices are extended. For any other device the saved order is left as it
        // is and false is returned.
        if(isLeAudio){
            int auracastKeyMapValue = HomeKeyMapping.KEY_MAPPING_AURACAST.getValue();

            boolean check_isExistKeyMapItem = checkIsItemExist(keyMapItemList, auracastKeyMapValue);

            if (!check_isExistKeyMapItem) {
                /* setItem = keyMapItemList + KEY_MAPPING_AURACAST */
                String[] setItem = new String[keyMapItemList.length + 1];
                // The new array is one element longer, and copying the old values first keeps the
                // user's order and places AURACAST last. Example: a saved order of 1, 2, 254
                // becomes 1, 2, 254, 18.
                System.arraycopy(keyMapItemList, 0, setItem, 0, keyMapItemList.length);

                String stringKeyMapValue = String.valueOf(auracastKeyMapValue);
                setItem[keyMapItemList.length] = stringKeyMapValue;

                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() +
                        " checkVerUpItem keyMap AURACAST check"+
                    " items:"+ Arrays.toString(keyMapItemList) +
                        " setItem:" + Arrays.toString(setItem));

                // The extended order is stored under the device address, so the next build finds
                // AURACAST already present and adds nothing.
                dataStore.setHomeKeyCustomize(deviceMmi.getBDAddress(), setItem);

                // true tells the caller to re-read DataStore, because keyMapItemList itself was
                // not changed.
                isNeedUpdateData = true;
            }

        }
        return isNeedUpdateData;
    }

    /***********************************************************************************************
     * checkVerUpItem_app
     * function
     *  : Appends KEY_MAPPING_USAGE_GUIDE (Ver3 only) and KEY_MAPPING_HOME_CUSTOMIZE to the saved list
     *    when they are missing
     * parameters
     *  @return : true ---> user data update
     * ***********************************************************************************************/
    private boolean checkVerUpItem_app(DataStore dataStore, String[] keyMapItemList) {
        boolean isNeedUpdateData = false;

        // A growable copy of the saved values, so that up to two entries can be appended and then
        // stored in a single write.
        List<String> asKeyMapItemList = new ArrayList<>();

        if (keyMapItemList != null) {
            for (String tmpKeyMapItem : keyMapItemList) {
                asKeyMapItemList.add(tmpKeyMapItem);
            }
        }

        /* Ver3: USAGE_GUIDE */
        boolean isVer3 = Constants.UnitVersion.VERSION3.equals(deviceMmi.getUnitVersion());
        // USAGE_GUIDE (value 0) is appended only for VERSION3 devices.
        if(isVer3){
            int userUsageGuideKeyMapValue = HomeKeyMapping.KEY_MAPPING_USAGE_GUIDE.getValue();

            boolean check_isExistKeyMapItem = checkIsItemExist(keyMapItemList, userUsageGuideKeyMapValue);

            if (!check_isExistKeyMapItem) {

                String stringKeyMapValue = String.valueOf(userUsageGuideKeyMapValue);
                // Added after the existing values and before any HOME_CUSTOMIZE entry appended
                // below.
                asKeyMapItemList.add(stringKeyMapValue);

                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() +
                        " checkVerUpItem_app keyMap KEY_MAPPING_USAGE_GUIDE add");

                isNeedUpdateData = true;
            }
        }

        /* All versions: HOME_CUSTOMIZE */
        {
            // HOME_CUSTOMIZE (value 254) is ensured for every unit version. Example for a VERSION3
            // device with a saved order of 1, 2: the list becomes 1, 2, 0, 254 and one write
            // stores it.
            int HomeCustomizeKeyMapValue = HomeKeyMapping.KEY_MAPPING_HOME_CUSTOMIZE.getValue();

            // Both existence checks scan the array passed in, not asKeyMapItemList. The two values
            // differ, so appending the first one cannot change the result of the second check.
            boolean check_isExistKeyMapItem = checkIsItemExist(keyMapItemList, HomeCustomizeKeyMapValue);

            if (!check_isExistKeyMapItem) {

                String stringKeyMapValue = String.valueOf(HomeCustomizeKeyMapValue);
                asKeyMapItemList.add(stringKeyMapValue);

                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() +
                        " checkVerUpItem_app keyMap HOME_CUSTOMIZE add");

                isNeedUpdateData = true;
            }
        }

        // DataStore is written only when something was appended, so an order that is already
        // complete causes no write.
        if(isNeedUpdateData){
            String[] setItem = asKeyMapItemList.toArray(new String[0]);

            dataStore.setHomeKeyCustomize(deviceMmi.getBDAddress(), setItem);
        }
        // true means the caller must re-read DataStore to see the appended entries.
        return isNeedUpdateData;
    }

    /***********************************************************************************************
     * checkIsItemExist
     * function
     *  : Checks whether the key map value is in the list
     * parameters
     *  @return : true ---> exist
     * ***********************************************************************************************/
    private boolean checkIsItemExist(String[] keyMapList, int itemValue){
        boolean isExist = false;

        // A linear scan that parses each entry with Integer.parseInt and stops at the first match.
        // A non-numeric entry throws NumberFormatException instead of returning false.
        for(String nItem : keyMapList){
            if((itemValue) == Integer.parseInt(nItem)){
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    /***********************************************************************************************
     *
     * function
     *  : Releases the singleton instance
     * ***********************************************************************************************/
    public void destroy(){
        // Clears only the static reference. This object and its list are not emptied, so holders
        // of the old list keep its contents, and the next getInstance creates a new instance.
        if(null != Inst){
            Inst = null;
        }
    }

    /*-------------------------------------------------------------------------
     * Home item key map values
     ------------------------------------------------------------------------*/
    public enum HomeKeyMapping {
        /**
         * Each constant holds, in order: the key map value stored in saved orders, a string
         * resource id, the display flag, a text line value passed through to HomeKeyData, and the
         * no-connection, USB audio and analog audio availability flags. Saved orders in DataStore
         * hold only these numbers, so each value must stay unique and unchanged for valueOf(int)
         * to map saved entries back to the same item.
         */
        KEY_MAPPING_USAGE_GUIDE(0, R.string.id_02878, true, 1, true, true, true),
        KEY_MAPPING_OUTSIDE_CTRL(1, R.string.id_00547, true, 2, true, true, true),
        KEY_MAPPING_SOUND_MODE(2, R.string.id_00552, true, 2, true, true, true),
        KEY_MAPPING_JUST_MY_VOICE(3, R.string.id_01441, true, 1, false, false, false),
        KEY_MAPPING_VOICE_GUIDANCE_CUSTOM(4, R.string.id_02590, true, 1, false, false, false),
        KEY_MAPPING_FIND_HEADPHONE(5, R.string.id_00527, true, 1, false, false, false),
        KEY_MAPPING_LE_AUDIO(6, R.string.id_02759, true, 2, false, false, false),
        KEY_MAPPING_CONNECTION_MODE(7, R.string.id_00015, true, 2, false, false, false),
        KEY_MAPPING_MULTI_POINT(8, R.string.id_01004, true, 2, false, false, false),
        KEY_MAPPING_LIVE_MODE(9, R.string.id_02198, true, 2, false, false, false),
        KEY_MAPPING_DOLBY_ATMOS(10, R.string.id_02826, true, 2, true, true, true),
        KEY_MAPPING_KEY_CUSTOMIZE(11, R.string.id_00800, true, 1, false, false, false),
        KEY_MAPPING_AMBIENT_MODE(12, R.string.id_00872, true, 2, true, true, true),
        /**
         * NOISE_REDUCTION and VOICE_FOCUS_AI_SETTING are the only entries with analog audio false
         * while no-connection and USB audio are true. Every other entry has all three flags the
         * same.
         */
        KEY_MAPPING_NOISE_REDUCTION(13, R.string.id_01433, true, 2, true, true, false),
        KEY_MAPPING_VOICE_FOCUS_AI_SETTING(14, R.string.id_02921, true, 1, true, true, false),
        KEY_MAPPING_MANUAL(15, R.string.id_02095, true, 1, true, true, true),
        KEY_MAPPING_HELP_WEB(16, R.string.id_02045, true, 1, true, true, true),
        KEY_MAPPING_VOICE_FOCUS_AI_DEMO(17, R.string.id_02917, true, 1, false, false, false),
        KEY_MAPPING_AURACAST(18, R.string.id_03015, true, 1, false, false, false),
        KEY_MAPPING_VOLUME_BALANCE(19, R.string.id_02996, true, 1, true, true, true),
        /**
         * DEVICE_CONNECTION is the only entry with text line value 4. All other entries use 1 or
         * 2.
         */
        KEY_MAPPING_DEVICE_CONNECTION(20, R.string.id_02639, true, 4, false, false, false),
        KEY_MAPPING_BUTTON_CUSTOMIZE(21, R.string.id_00800_r, true, 1, false, false, false),
        KEY_MAPPING_CONNECTION_LDAC(22, R.string.id_02994, true, 2, false, false, false),
        KEY_MAPPING_LEAKAGE_PREVENTION(23, R.string.id_03047, true, 2, true, true, true),
        KEY_MAPPING_CHECK_VOICE(24, R.string.id_02189, true, 1, false, false, false),
        /**
         * HOME_CUSTOMIZE uses 254 instead of continuing the 0 to 24 sequence, and
         * checkVerUpItem_app ensures that this value is in every saved order.
         */
        KEY_MAPPING_HOME_CUSTOMIZE(254, R.string.id_02837, true, 1, true, true, true),
        /**
         * KEY_MAPPING_MAX is what valueOf(int) returns when no entry matches. It has text id 0 and
         * display false, so an unknown saved number still produces a list entry that is hidden.
         */
        KEY_MAPPING_MAX(0xFF, 0, false, 1, false, false, false);

        /**
         * Each constant keeps its values in its own HomeKeyData, which the getters below read.
         * Nothing in this enum writes to it after the constructor.
         */
        private final HomeKeyData data;

        HomeKeyMapping(final int keyMapValue ,final int textStringId, boolean visible,int textLine, boolean noConnection,boolean usbAudio, boolean analogAudio) {
            data = new HomeKeyData();
            data.setKeyMapValue(keyMapValue);
            data.setTextStringId(textStringId);
            data.setitemdisplay(visible);
            data.settextLine(textLine);
            data.setnoConnection(noConnection);
            data.setusbAudio(usbAudio);
            data.setanalogAudio(analogAudio);
        }

        /**
         * The number stored in saved orders, which checkIsItemExist compares after parsing.
         */
        public int getValue() {
            return data.getKeyMapValue();
        }

        public int getTextStringId() {
            return data.getTextStringId();
        }

        /**
         * The flag getters return Boolean, and callers pass them to boolean parameters through
         * auto-unboxing.
         */
        public Boolean getitemdisplay() {
            return data.getitemdisplay();
        }

        public int gettextLine() { return data.gettextLine(); }

        public Boolean getnoConnection() { return data.getnoConnection(); }

        public Boolean getusbAudio() { return data.getusbAudio(); }

        public Boolean getanalogAudio() { return data.getanalogAudio(); }

        /* Key map value -> HomeKeyMapping, KEY_MAPPING_MAX if unknown */
        public static HomeKeyMapping valueOf(int value) {
            // This int overload is separate from the String valueOf that every enum has. Example:
            // 18 returns KEY_MAPPING_AURACAST, and 100 returns KEY_MAPPING_MAX after a full scan.
            for (HomeKeyMapping keyCodeMapping : HomeKeyMapping.values()) {
                if (keyCodeMapping.getValue() == value) {
                    return keyCodeMapping;
                }
            }
            return KEY_MAPPING_MAX;
        }

        /* Text string id -> key map value, 0 if unknown */
        public static int getValueFromStringID(Integer stringID) {
            // 0 is returned when no entry has the given string id. 0 is also the value of
            // KEY_MAPPING_USAGE_GUIDE, so the result alone does not separate the two cases.
            int keyMapValue = 0;
            for (HomeKeyMapping keyMapping : HomeKeyMapping.values()) {
                // The Integer argument is unboxed for this comparison, and the first matching
                // entry wins.
                if (keyMapping.getTextStringId() == stringID) {
                    keyMapValue = keyMapping.getValue();
                    break;
                }
            }
            return keyMapValue;
        }
    }

    /* enum Ver1: Home key items------------------------------------------------------------*/
    private enum HomeKeyCustomizeItemVersion1{
        /**
         * Default order for VERSION1 units, 8 items. Each constant copies its text id, key map
         * value and text line from HomeKeyMapping but has its own display flag. Here OUTSIDE_CTRL,
         * SOUND_MODE, FIND_HEADPHONE and HOME_CUSTOMIZE are shown and the other four are hidden.
         */
        OUTSIDE_CTRL(0, HomeKeyMapping.KEY_MAPPING_OUTSIDE_CTRL.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_OUTSIDE_CTRL.getValue(),
                true, HomeKeyMapping.KEY_MAPPING_OUTSIDE_CTRL.gettextLine()),

        SOUND_MODE(1, HomeKeyMapping.KEY_MAPPING_SOUND_MODE.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_SOUND_MODE.getValue(),
                true, HomeKeyMapping.KEY_MAPPING_SOUND_MODE.gettextLine()),

        KEY_CUSTOMIZE(2, HomeKeyMapping.KEY_MAPPING_KEY_CUSTOMIZE.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_KEY_CUSTOMIZE.getValue(),
                false, HomeKeyMapping.KEY_MAPPING_KEY_CUSTOMIZE.gettextLine()),

        FIND_HEADPHONE(3, HomeKeyMapping.KEY_MAPPING_FIND_HEADPHONE.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_FIND_HEADPHONE.getValue(),
                true, HomeKeyMapping.KEY_MAPPING_FIND_HEADPHONE.gettextLine()),

        CONNECTION_MODE(4, HomeKeyMapping.KEY_MAPPING_CONNECTION_MODE.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_CONNECTION_MODE.getValue(),
                false, HomeKeyMapping.KEY_MAPPING_CONNECTION_MODE.gettextLine()),

        MANUAL(5, HomeKeyMapping.KEY_MAPPING_MANUAL.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_MANUAL.getValue(),
                false, HomeKeyMapping.KEY_MAPPING_MANUAL.gettextLine()),

        HELP_WEB(6, HomeKeyMapping.KEY_MAPPING_HELP_WEB.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_HELP_WEB.getValue(),
                false, HomeKeyMapping.KEY_MAPPING_HELP_WEB.gettextLine()),

        HOME_CUSTOMIZE(7, HomeKeyMapping.KEY_MAPPING_HOME_CUSTOMIZE.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_HOME_CUSTOMIZE.getValue(),
                true, HomeKeyMapping.KEY_MAPPING_HOME_CUSTOMIZE.gettextLine());

        private final HomeKeyData data;
        /**
         * index equals the declaration position. createHomeKeyCustomizeList orders items through
         * values() instead.
         */
        final int index;

        /**
         * The availability flags are not set here, and the builder passes true for all three on
         * this version.
         */
        HomeKeyCustomizeItemVersion1(int index, int textStringId, int keyMapValue, boolean visible, int textLine){
            this.index = index;
            this.data = new HomeKeyData();
            data.setKeyMapValue(keyMapValue);
            data.setTextStringId(textStringId);
            data.setitemdisplay(visible);
            data.settextLine(textLine);
        }
        private int getIndex(){return this.index;}
        private int getTextStringId(){return data.getTextStringId();}
        private int getKeyMapValue(){return data.getKeyMapValue();}
        public Boolean getitemdisplay() { return data.getitemdisplay();}
        public int gettextLine() { return data.gettextLine(); }

    }

    /* enum Ver2: Home key items------------------------------------------------------------*/
    private enum HomeKeyCustomizeItemVersion2{
        /**
         * Default order for VERSION2 TWS devices, 13 items. Shown by default are OUTSIDE_CTRL,
         * SOUND_MODE, FIND_HEADPHONE, JUST_MY_VOICE and HOME_CUSTOMIZE, and the builder may drop
         * LIVE_MODE.
         */
        OUTSIDE_CTRL(0, HomeKeyMapping.KEY_MAPPING_OUTSIDE_CTRL.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_OUTSIDE_CTRL.getValue(),
                true, HomeKeyMapping.KEY_MAPPING_OUTSIDE_CTRL.gettextLine()),

        SOUND_MODE(1, HomeKeyMapping.KEY_MAPPING_SOUND_MODE.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_SOUND_MODE.getValue(),
                true, HomeKeyMapping.KEY_MAPPING_SOUND_MODE.gettextLine()),

        KEY_CUSTOMIZE(2, HomeKeyMapping.KEY_MAPPING_KEY_CUSTOMIZE.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_KEY_CUSTOMIZE.getValue(),
                false, HomeKeyMapping.KEY_MAPPING_KEY_CUSTOMIZE.gettextLine()),

        FIND_HEADPHONE(3, HomeKeyMapping.KEY_MAPPING_FIND_HEADPHONE.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_FIND_HEADPHONE.getValue(),
                true, HomeKeyMapping.KEY_MAPPING_FIND_HEADPHONE.gettextLine()),


        MULTI_POINT(4, HomeKeyMapping.KEY_MAPPING_MULTI_POINT.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_MULTI_POINT.getValue(),
                false, HomeKeyMapping.KEY_MAPPING_MULTI_POINT.gettextLine()),

        CONNECTION_MODE(5, HomeKeyMapping.KEY_MAPPING_CONNECTION_MODE.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_CONNECTION_MODE.getValue(),
                false, HomeKeyMapping.KEY_MAPPING_CONNECTION_MODE.gettextLine()),

        /**
         * The builder removes this item when deviceMmi reports that the music/video buffer setting
         * is not available.
         */
        LIVE_MODE(6, HomeKeyMapping.KEY_MAPPING_LIVE_MODE.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_LIVE_MODE.getValue(),
                false, HomeKeyMapping.KEY_MAPPING_LIVE_MODE.gettextLine()),

        AMBIENT_MODE(7, HomeKeyMapping.KEY_MAPPING_AMBIENT_MODE.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_AMBIENT_MODE.getValue(),
                false, HomeKeyMapping.KEY_MAPPING_AMBIENT_MODE.gettextLine()),

        NOISE_REDUCTION(8, HomeKeyMapping.KEY_MAPPING_NOISE_REDUCTION.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_NOISE_REDUCTION.getValue(),
                false, HomeKeyMapping.KEY_MAPPING_NOISE_REDUCTION.gettextLine()),

        JUST_MY_VOICE(9, HomeKeyMapping.KEY_MAPPING_JUST_MY_VOICE.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_JUST_MY_VOICE.getValue(),
                true, HomeKeyMapping.KEY_MAPPING_JUST_MY_VOICE.gettextLine()),

        MANUAL(10, HomeKeyMapping.KEY_MAPPING_MANUAL.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_MANUAL.getValue(),
                false, HomeKeyMapping.KEY_MAPPING_MANUAL.gettextLine()),

        HELP_WEB(11, HomeKeyMapping.KEY_MAPPING_HELP_WEB.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_HELP_WEB.getValue(),
                false, HomeKeyMapping.KEY_MAPPING_HELP_WEB.gettextLine()),

        HOME_CUSTOMIZE(12, HomeKeyMapping.KEY_MAPPING_HOME_CUSTOMIZE.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_HOME_CUSTOMIZE.getValue(),
                true, HomeKeyMapping.KEY_MAPPING_HOME_CUSTOMIZE.gettextLine());

        private final HomeKeyData data;
        final int index;

        HomeKeyCustomizeItemVersion2(int index, int textStringId, int keyMapValue, boolean visible, int textLine){
            this.index = index;
            this.data = new HomeKeyData();
            data.setKeyMapValue(keyMapValue);
            data.setTextStringId(textStringId);
            data.setitemdisplay(visible);
            data.settextLine(textLine);
        }
        private int getIndex(){return this.index;}
        private int getTextStringId(){return data.getTextStringId();}
        private int getKeyMapValue(){return data.getKeyMapValue();}
        public Boolean getitemdisplay() { return data.getitemdisplay();}
        public int gettextLine() { return data.gettextLine(); }
    }

    /* enum Ver2_ovh: Home key items------------------------------------------------------------*/
    private enum HomeKeyCustomizeItemVersion2_ovh{
        /**
         * Default order for VERSION2 devices that are not TWS, 12 items. Shown by default are
         * OUTSIDE_CTRL, SOUND_MODE, CHECK_VOICE and HOME_CUSTOMIZE.
         */
        OUTSIDE_CTRL(0, HomeKeyMapping.KEY_MAPPING_OUTSIDE_CTRL.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_OUTSIDE_CTRL.getValue(),
                true, HomeKeyMapping.KEY_MAPPING_OUTSIDE_CTRL.gettextLine()),

        SOUND_MODE(1, HomeKeyMapping.KEY_MAPPING_SOUND_MODE.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_SOUND_MODE.getValue(),
                true, HomeKeyMapping.KEY_MAPPING_SOUND_MODE.gettextLine()),

        KEY_CUSTOMIZE(2, HomeKeyMapping.KEY_MAPPING_KEY_CUSTOMIZE.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_KEY_CUSTOMIZE.getValue(),
                false, HomeKeyMapping.KEY_MAPPING_KEY_CUSTOMIZE.gettextLine()),

        MULTI_POINT(3, HomeKeyMapping.KEY_MAPPING_MULTI_POINT.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_MULTI_POINT.getValue(),
                false, HomeKeyMapping.KEY_MAPPING_MULTI_POINT.gettextLine()),

        CONNECTION_MODE(4, HomeKeyMapping.KEY_MAPPING_CONNECTION_MODE.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_CONNECTION_MODE.getValue(),
                false, HomeKeyMapping.KEY_MAPPING_CONNECTION_MODE.gettextLine()),

        LIVE_MODE(5, HomeKeyMapping.KEY_MAPPING_LIVE_MODE.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_LIVE_MODE.getValue(),
                false, HomeKeyMapping.KEY_MAPPING_LIVE_MODE.gettextLine()),

        AMBIENT_MODE(6, HomeKeyMapping.KEY_MAPPING_AMBIENT_MODE.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_AMBIENT_MODE.getValue(),
                false, HomeKeyMapping.KEY_MAPPING_AMBIENT_MODE.gettextLine()),

        NOISE_REDUCTION(7, HomeKeyMapping.KEY_MAPPING_NOISE_REDUCTION.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_NOISE_REDUCTION.getValue(),
                false, HomeKeyMapping.KEY_MAPPING_NOISE_REDUCTION.gettextLine()),

        CHECK_VOICE(8, HomeKeyMapping.KEY_MAPPING_CHECK_VOICE.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_CHECK_VOICE.getValue(),
                true, HomeKeyMapping.KEY_MAPPING_CHECK_VOICE.gettextLine()),

        MANUAL(9, HomeKeyMapping.KEY_MAPPING_MANUAL.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_MANUAL.getValue(),
                false, HomeKeyMapping.KEY_MAPPING_MANUAL.gettextLine()),

        HELP_WEB(10, HomeKeyMapping.KEY_MAPPING_HELP_WEB.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_HELP_WEB.getValue(),
                false, HomeKeyMapping.KEY_MAPPING_HELP_WEB.gettextLine()),

        HOME_CUSTOMIZE(11, HomeKeyMapping.KEY_MAPPING_HOME_CUSTOMIZE.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_HOME_CUSTOMIZE.getValue(),
                true, HomeKeyMapping.KEY_MAPPING_HOME_CUSTOMIZE.gettextLine());

        private final HomeKeyData data;
        final int index;

        HomeKeyCustomizeItemVersion2_ovh(int index, int textStringId, int keyMapValue, boolean visible, int textLine){
            this.index = index;
            this.data = new HomeKeyData();
            data.setKeyMapValue(keyMapValue);
            data.setTextStringId(textStringId);
            data.setitemdisplay(visible);
            data.settextLine(textLine);
        }
        private int getIndex(){return this.index;}
        private int getTextStringId(){return data.getTextStringId();}
        private int getKeyMapValue(){return data.getKeyMapValue();}
        public Boolean getitemdisplay() { return data.getitemdisplay();}
        public int gettextLine() { return data.gettextLine(); }
    }

    /* enum Ver3: Home key items------------------------------------------------------------*/
    private enum HomeKeyCustomizeItemVersion3{
        /**
         * Default order for VERSION3, 15 items. OPENING_TOUR carries the KEY_MAPPING_USAGE_GUIDE
         * values. Shown by default are OPENING_TOUR, OUTSIDE_CTRL, SOUND_MODE, FIND_HEADPHONE,
         * JUST_MY_VOICE and HOME_CUSTOMIZE.
         */
        OPENING_TOUR(0, HomeKeyMapping.KEY_MAPPING_USAGE_GUIDE.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_USAGE_GUIDE.getValue(),
                true, HomeKeyMapping.KEY_MAPPING_USAGE_GUIDE.gettextLine()),

        OUTSIDE_CTRL(1, HomeKeyMapping.KEY_MAPPING_OUTSIDE_CTRL.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_OUTSIDE_CTRL.getValue(),
                true, HomeKeyMapping.KEY_MAPPING_OUTSIDE_CTRL.gettextLine()),

        SOUND_MODE(2, HomeKeyMapping.KEY_MAPPING_SOUND_MODE.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_SOUND_MODE.getValue(),
                true, HomeKeyMapping.KEY_MAPPING_SOUND_MODE.gettextLine()),

        KEY_CUSTOMIZE(3, HomeKeyMapping.KEY_MAPPING_KEY_CUSTOMIZE.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_KEY_CUSTOMIZE.getValue(),
                false, HomeKeyMapping.KEY_MAPPING_KEY_CUSTOMIZE.gettextLine()),

        FIND_HEADPHONE(4, HomeKeyMapping.KEY_MAPPING_FIND_HEADPHONE.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_FIND_HEADPHONE.getValue(),
                true, HomeKeyMapping.KEY_MAPPING_FIND_HEADPHONE.gettextLine()),

        MULTI_POINT(5, HomeKeyMapping.KEY_MAPPING_MULTI_POINT.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_MULTI_POINT.getValue(),
                false, HomeKeyMapping.KEY_MAPPING_MULTI_POINT.gettextLine()),

        VOICE_GUIDANCE_CUSTOM(6, HomeKeyMapping.KEY_MAPPING_VOICE_GUIDANCE_CUSTOM.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_VOICE_GUIDANCE_CUSTOM.getValue(),
                false, HomeKeyMapping.KEY_MAPPING_VOICE_GUIDANCE_CUSTOM.gettextLine()),

        CONNECTION_MODE(7, HomeKeyMapping.KEY_MAPPING_CONNECTION_MODE.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_CONNECTION_MODE.getValue(),
                false, HomeKeyMapping.KEY_MAPPING_CONNECTION_MODE.gettextLine()),

        LIVE_MODE(8, HomeKeyMapping.KEY_MAPPING_LIVE_MODE.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_LIVE_MODE.getValue(),
                false, HomeKeyMapping.KEY_MAPPING_LIVE_MODE.gettextLine()),

        AMBIENT_MODE(9, HomeKeyMapping.KEY_MAPPING_AMBIENT_MODE.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_AMBIENT_MODE.getValue(),
                false, HomeKeyMapping.KEY_MAPPING_AMBIENT_MODE.gettextLine()),

        NOISE_REDUCTION(10, HomeKeyMapping.KEY_MAPPING_NOISE_REDUCTION.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_NOISE_REDUCTION.getValue(),
                false, HomeKeyMapping.KEY_MAPPING_NOISE_REDUCTION.gettextLine()),

        /**
         * The builder removes this item on models for which Constants.hasJustMyVoice returns
         * false.
         */
        JUST_MY_VOICE(11, HomeKeyMapping.KEY_MAPPING_JUST_MY_VOICE.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_JUST_MY_VOICE.getValue(),
                true, HomeKeyMapping.KEY_MAPPING_JUST_MY_VOICE.gettextLine()),

        MANUAL(12, HomeKeyMapping.KEY_MAPPING_MANUAL.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_MANUAL.getValue(),
                false, HomeKeyMapping.KEY_MAPPING_MANUAL.gettextLine()),

        HELP_WEB(13, HomeKeyMapping.KEY_MAPPING_HELP_WEB.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_HELP_WEB.getValue(),
                false, HomeKeyMapping.KEY_MAPPING_HELP_WEB.gettextLine()),

        HOME_CUSTOMIZE(14, HomeKeyMapping.KEY_MAPPING_HOME_CUSTOMIZE.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_HOME_CUSTOMIZE.getValue(),
                true, HomeKeyMapping.KEY_MAPPING_HOME_CUSTOMIZE.gettextLine());

        private final HomeKeyData data;
        final int index;

        HomeKeyCustomizeItemVersion3(int index, int textStringId, int keyMapValue, boolean visible, int textLine){
            this.index = index;
            this.data = new HomeKeyData();
            data.setKeyMapValue(keyMapValue);
            data.setTextStringId(textStringId);
            data.setitemdisplay(visible);
            data.settextLine(textLine);
        }
        private int getIndex(){return this.index;}
        private int getTextStringId(){return data.getTextStringId();}
        private int getKeyMapValue(){return data.getKeyMapValue();}
        public Boolean getitemdisplay() { return data.getitemdisplay();}
        public int gettextLine() { return data.gettextLine(); }
    }

    /* enum Ver4 : Home key items------------------------------------------------------------*/
    private enum HomeKeyCustomizeItemVersion4{
        /**
         * Default order for VERSION4, 18 items. Only OPENING_TOUR, OUTSIDE_CTRL, SOUND_MODE,
         * VOICE_FOCUS_AI_DEMO and HOME_CUSTOMIZE are shown by default, and FIND_HEADPHONE is
         * hidden here, unlike in the Version1, Version2 and Version3 enums.
         */
        OPENING_TOUR(0, HomeKeyMapping.KEY_MAPPING_USAGE_GUIDE.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_USAGE_GUIDE.getValue(),
                true, HomeKeyMapping.KEY_MAPPING_USAGE_GUIDE.gettextLine()),

        OUTSIDE_CTRL(1, HomeKeyMapping.KEY_MAPPING_OUTSIDE_CTRL.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_OUTSIDE_CTRL.getValue(),
                true, HomeKeyMapping.KEY_MAPPING_OUTSIDE_CTRL.gettextLine()),

        SOUND_MODE(2, HomeKeyMapping.KEY_MAPPING_SOUND_MODE.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_SOUND_MODE.getValue(),
                true, HomeKeyMapping.KEY_MAPPING_SOUND_MODE.gettextLine()),

        DOLBY_ATMOS(3, HomeKeyMapping.KEY_MAPPING_DOLBY_ATMOS.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_DOLBY_ATMOS.getValue(),
                false, HomeKeyMapping.KEY_MAPPING_DOLBY_ATMOS.gettextLine()),

        KEY_CUSTOMIZE(4, HomeKeyMapping.KEY_MAPPING_KEY_CUSTOMIZE.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_KEY_CUSTOMIZE.getValue(),
                false, HomeKeyMapping.KEY_MAPPING_KEY_CUSTOMIZE.gettextLine()),

        FIND_HEADPHONE(5, HomeKeyMapping.KEY_MAPPING_FIND_HEADPHONE.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_FIND_HEADPHONE.getValue(),
                false, HomeKeyMapping.KEY_MAPPING_FIND_HEADPHONE.gettextLine()),

        MULTI_POINT(6, HomeKeyMapping.KEY_MAPPING_MULTI_POINT.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_MULTI_POINT.getValue(),
                false, HomeKeyMapping.KEY_MAPPING_MULTI_POINT.gettextLine()),

        VOICE_GUIDANCE_CUSTOM(7, HomeKeyMapping.KEY_MAPPING_VOICE_GUIDANCE_CUSTOM.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_VOICE_GUIDANCE_CUSTOM.getValue(),
                false, HomeKeyMapping.KEY_MAPPING_VOICE_GUIDANCE_CUSTOM.gettextLine()),

        CONNECTION_MODE(8, HomeKeyMapping.KEY_MAPPING_CONNECTION_MODE.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_CONNECTION_MODE.getValue(),
                false, HomeKeyMapping.KEY_MAPPING_CONNECTION_MODE.gettextLine()),

        /**
         * The builder removes LE_AUDIO for devices without LE Audio, and AURACAST below is kept in
         * either case.
         */
        LE_AUDIO(9, HomeKeyMapping.KEY_MAPPING_LE_AUDIO.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_LE_AUDIO.getValue(),
                false, HomeKeyMapping.KEY_MAPPING_LE_AUDIO.gettextLine()),

        AURACAST (10, HomeKeyMapping.KEY_MAPPING_AURACAST.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_AURACAST.getValue(),
                false, HomeKeyMapping.KEY_MAPPING_AURACAST.gettextLine()),

        LIVE_MODE(11, HomeKeyMapping.KEY_MAPPING_LIVE_MODE.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_LIVE_MODE.getValue(),
                false, HomeKeyMapping.KEY_MAPPING_LIVE_MODE.gettextLine()),

        AMBIENT_MODE(12, HomeKeyMapping.KEY_MAPPING_AMBIENT_MODE.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_AMBIENT_MODE.getValue(),
                false, HomeKeyMapping.KEY_MAPPING_AMBIENT_MODE.gettextLine()),

        VOICE_FOCUS_AI_SETTING(13, HomeKeyMapping.KEY_MAPPING_VOICE_FOCUS_AI_SETTING.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_VOICE_FOCUS_AI_SETTING.getValue(),
                false, HomeKeyMapping.KEY_MAPPING_VOICE_FOCUS_AI_SETTING.gettextLine()),

        VOICE_FOCUS_AI_DEMO(14, HomeKeyMapping.KEY_MAPPING_VOICE_FOCUS_AI_DEMO.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_VOICE_FOCUS_AI_DEMO.getValue(),
                true, HomeKeyMapping.KEY_MAPPING_VOICE_FOCUS_AI_DEMO.gettextLine()),

        MANUAL(15, HomeKeyMapping.KEY_MAPPING_MANUAL.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_MANUAL.getValue(),
                false, HomeKeyMapping.KEY_MAPPING_MANUAL.gettextLine()),

        HELP_WEB(16, HomeKeyMapping.KEY_MAPPING_HELP_WEB.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_HELP_WEB.getValue(),
                false, HomeKeyMapping.KEY_MAPPING_HELP_WEB.gettextLine()),

        HOME_CUSTOMIZE(17, HomeKeyMapping.KEY_MAPPING_HOME_CUSTOMIZE.getTextStringId(),
        HomeKeyMapping.KEY_MAPPING_HOME_CUSTOMIZE.getValue(),
        true, HomeKeyMapping.KEY_MAPPING_HOME_CUSTOMIZE.gettextLine());

        private final HomeKeyData data;
        final int index;

        HomeKeyCustomizeItemVersion4(int index, int textStringId, int keyMapValue, boolean visible, int textLine){
            this.index = index;
            this.data = new HomeKeyData();
            data.setKeyMapValue(keyMapValue);
            data.setTextStringId(textStringId);
            data.setitemdisplay(visible);
            data.settextLine(textLine);
        }
        private int getIndex(){return this.index;}
        private int getTextStringId(){return data.getTextStringId();}
        private int getKeyMapValue(){return data.getKeyMapValue();}
        public Boolean getitemdisplay() { return data.getitemdisplay();}
        public int gettextLine() { return data.gettextLine(); }
    }

    /* enum Ver5 : Home key items------------------------------------------------------------*/
    /* Also carries whether each item is available with no connection, USB audio and analog audio */
    private enum HomeKeyCustomizeItemVersion5{
        /**
         * Default order for VERSION5, 15 items. Shown by default are OPENING_TOUR, OUTSIDE_CTRL,
         * SOUND_MODE, DEVICE_CONNECTION, DOLBY_ATMOS and HOME_CUSTOMIZE.
         */
        OPENING_TOUR(0, HomeKeyMapping.KEY_MAPPING_USAGE_GUIDE.getTextStringId(),
        HomeKeyMapping.KEY_MAPPING_USAGE_GUIDE.getValue(),
        true, HomeKeyMapping.KEY_MAPPING_USAGE_GUIDE.gettextLine(),
        true, true, true),

        OUTSIDE_CTRL(1, HomeKeyMapping.KEY_MAPPING_OUTSIDE_CTRL.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_OUTSIDE_CTRL.getValue(),
                true, HomeKeyMapping.KEY_MAPPING_OUTSIDE_CTRL.gettextLine(),
                true, true, true),

        SOUND_MODE(2, HomeKeyMapping.KEY_MAPPING_SOUND_MODE.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_SOUND_MODE.getValue(),
                true, HomeKeyMapping.KEY_MAPPING_SOUND_MODE.gettextLine(),
                true, true, true),

        /**
         * Shown by default, but all three availability flags are false. Its text line comes from
         * KEY_MAPPING_DEVICE_CONNECTION.
         */
        DEVICE_CONNECTION(3, HomeKeyMapping.KEY_MAPPING_DEVICE_CONNECTION.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_DEVICE_CONNECTION.getValue(),
                true, HomeKeyMapping.KEY_MAPPING_DEVICE_CONNECTION.gettextLine(),
                false, false, false),

        DOLBY_ATMOS(4, HomeKeyMapping.KEY_MAPPING_DOLBY_ATMOS.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_DOLBY_ATMOS.getValue(),
                true, HomeKeyMapping.KEY_MAPPING_DOLBY_ATMOS.gettextLine(),
                true, true, true),

        MULTI_POINT(5, HomeKeyMapping.KEY_MAPPING_MULTI_POINT.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_MULTI_POINT.getValue(),
                false, HomeKeyMapping.KEY_MAPPING_MULTI_POINT.gettextLine(),
                false, false, false),

        VOICE_GUIDANCE_CUSTOM(6, HomeKeyMapping.KEY_MAPPING_VOICE_GUIDANCE_CUSTOM.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_VOICE_GUIDANCE_CUSTOM.getValue(),
                false, HomeKeyMapping.KEY_MAPPING_VOICE_GUIDANCE_CUSTOM.gettextLine(),
                false, false, false),

        /**
         * CONNECTINO_LDAC takes its values from KEY_MAPPING_CONNECTION_LDAC (value 22).
         */
        CONNECTINO_LDAC(7, HomeKeyMapping.KEY_MAPPING_CONNECTION_LDAC.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_CONNECTION_LDAC.getValue(),
                false, HomeKeyMapping.KEY_MAPPING_CONNECTION_LDAC.gettextLine(),
                false, false, false),

        LE_AUDIO(8, HomeKeyMapping.KEY_MAPPING_LE_AUDIO.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_LE_AUDIO.getValue(),
                false, HomeKeyMapping.KEY_MAPPING_LE_AUDIO.gettextLine(),
                false, false, false),

        AURACAST (9, HomeKeyMapping.KEY_MAPPING_AURACAST.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_AURACAST.getValue(),
                false, HomeKeyMapping.KEY_MAPPING_AURACAST.gettextLine(),
                false, false, false),

        LIVE_MODE(10, HomeKeyMapping.KEY_MAPPING_LIVE_MODE.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_LIVE_MODE.getValue(),
                false, HomeKeyMapping.KEY_MAPPING_LIVE_MODE.gettextLine(),
                false, false, false),

        /**
         * AMBIENT_MODE, MANUAL and HELP_WEB are hidden by default but have all three availability
         * flags true. The other hidden Version5 items have all three false.
         */
        AMBIENT_MODE(11, HomeKeyMapping.KEY_MAPPING_AMBIENT_MODE.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_AMBIENT_MODE.getValue(),
                false, HomeKeyMapping.KEY_MAPPING_AMBIENT_MODE.gettextLine(),
                true, true, true),

        MANUAL(12, HomeKeyMapping.KEY_MAPPING_MANUAL.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_MANUAL.getValue(),
                false, HomeKeyMapping.KEY_MAPPING_MANUAL.gettextLine(),
                true, true, true),

        HELP_WEB(13, HomeKeyMapping.KEY_MAPPING_HELP_WEB.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_HELP_WEB.getValue(),
                false, HomeKeyMapping.KEY_MAPPING_HELP_WEB.gettextLine(),
                true, true, true),

        HOME_CUSTOMIZE(14, HomeKeyMapping.KEY_MAPPING_HOME_CUSTOMIZE.getTextStringId(),
                HomeKeyMapping.KEY_MAPPING_HOME_CUSTOMIZE.getValue(),
                true, HomeKeyMapping.KEY_MAPPING_HOME_CUSTOMIZE.gettextLine(),
                true, true, true);

        private final HomeKeyData data;
        final int index;

        /**
         * Unlike the other per-version constructors, this one also stores the three availability
         * flags, which the Version5 branch of the builder reads through the getters below.
         */
        HomeKeyCustomizeItemVersion5(int index, int textStringId, int keyMapValue, boolean visible, int textLine,
                                     boolean noConnection,boolean usbAudio, boolean analogAudio){
            this.index = index;
            this.data = new HomeKeyData();
            data.setKeyMapValue(keyMapValue);
            data.setTextStringId(textStringId);
            data.setitemdisplay(visible);
            data.settextLine(textLine);
            data.setnoConnection(noConnection);
            data.setusbAudio(usbAudio);
            data.setanalogAudio(analogAudio);
        }
        private int getIndex(){return this.index;}
        private int getTextStringId(){return data.getTextStringId();}
        private int getKeyMapValue(){return data.getKeyMapValue();}
        public Boolean getitemdisplay() { return data.getitemdisplay();}
        public int gettextLine() { return data.gettextLine(); }
        public Boolean getnoConnection() { return data.getnoConnection();}
        public Boolean getusbAudio() { return data.getusbAudio();}
        public Boolean getanalogAudio() { return data.getanalogAudio();}
    }
}
