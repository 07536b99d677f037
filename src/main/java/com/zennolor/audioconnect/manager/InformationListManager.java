/*
 * Keeps a per-model list of notices, stored through DataStore as a JSON array string, and opens
 * the dialogs and screens a notice leads to. Server notices come in through noticeListRegist,
 * which merges, prunes and expires them. App-generated notices (firmware, voice guidance, find me)
 * are added or removed by getInformationFromApp through noticeAppRegist and noticeAppDelete.
 * getNoticeList and getNoticeCount read the same stored array and pass each entry through
 * isIncludeNotice, which depends on the calling screen, read state, release period and live device
 * state. Every mutating method reads the whole array, edits it and writes it back, so the stored
 * string is the only notice state shared between calls; showFwUpdate wires a FotaManager whose
 * dialog taps reach the Observer fields.
 */
package com.zennolor.audioconnect.manager;

import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Observer;

import com.zennolor.audioconnect.MyApplication;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.lorvevel.data.DeviceFotaConstants;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmiConstants;
import com.zennolor.audioconnect.lorvevel.data.VoiceLanguage;
import com.zennolor.audioconnect.lorvevel.ui.view.settings.FirmwareUpdateDialogFragment;
import com.zennolor.audioconnect.lorvevel.zui.view.MainActivityZui;
import com.zennolor.audioconnect.lorvevel.zui.view.settings.SettingBaseActivityZui;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;
import com.zennolor.audioconnect.ui.manager.BaseActivity;
import com.zennolor.audioconnect.ui.view.InformationListActivity;
import com.zennolor.audioconnect.ui.view.InformationListItem;
import com.zennolor.audioconnect.util.CommonUtil;
import com.zennolor.audioconnect.util.MyLogger;
import com.zennolor.audioconnect.zui.view.AboutFindMeActivityZui;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Notice entries are JSONObjects keyed by NoticeInfo names. infoAcqSrc separates server ids from
 * app ids, so the same numeric noticeId can exist once per source. The fields mBaseActivity and
 * fotaManager belong to whichever instance showFwUpdate was last called on.
 */
public class InformationListManager {

    /**
     * Joins the two description strings of the update dialogs into one two-line message.
     */
    private static final String NEW_LINE_CHARACTER = System.getProperty("line.separator");

    /**
     * Intent extra keys written by showInformationList; the same strings must be used to read the
     * values back from the intent.
     */
    public final String TRAN_ID = "TRAN_ID";
    public final String MODEL_CD = "MODEL_CD";

    /**
     * Values passed as tranId. The main screen hides read notices, and the settings screen hides
     * server notices outside their release period. Any other value gets neither rule, so only the
     * app-source overrides in isIncludeNotice apply.
     */
    public final int TRAN_ID_MAIN = 1;
    public final int TRAN_ID_SETTING = 2;

    /**
     * Stored readFlag values. New entries from both register methods start at UNREAD_FLAG, and
     * only setNoticeRead writes READ_FLAG.
     */
    public final int READ_FLAG = 1;
    public final int UNREAD_FLAG = 0;

    /**
     * Stored infoAcqSrc values. Server entries carry a release period, and noticeListRegist
     * replaces them as a set. App entries have an empty url and empty dates, and noticeListRegist
     * keeps them untouched.
     */
    public final int INFO_ACQ_SERVER = 0;
    public final int INFO_ACQ_APP = 1;

    /**
     * Each constant name doubles as a JSON key through name(). Renaming a constant makes
     * getInt/getString throw JSONException on entries already stored under the old key.
     */
    enum NoticeInfo {
        priority,
        readFlag,
        infoAcqSrc,
        noticeId,
        noticeTitle,
        infoUrl,
        releaseStartAt,
        releaseEndAt
    }

    /**
     * Sort weights written into each entry's priority key. noticeListSort orders them ascending,
     * so READY_UPDATE (1) is listed first and QUESTIONNAIRE (7) last. Server notices always get
     * NOTIFICATION_SERVER (5).
     */
    public enum Priority {
        READY_UPDATE(1),
        WITH_UPDATE(2),
        NEW_FIRMWARE(3),
        VOICE_GUIDANCE(4),
        NOTIFICATION_SERVER(5),
        FUNCTION_SEARCH_HEADPHONE(6),
        QUESTIONNAIRE(7);

        private final int priority;

        private Priority(int priority) {
            this.priority = priority;
        }

        public int getPriority() {
            return priority;
        }
    }

    /**
     * Fixed ids of the notices the app creates itself. They carry this meaning only among entries
     * whose infoAcqSrc is INFO_ACQ_APP.
     */
    public enum NoticeIdFromApp {
        APP_UPDATE(1),
        FW_UPDATE(2),
        VOICE_GUIDANCE(3),
        FIND_ME(4);

        private final int noticeId;

        private NoticeIdFromApp(int noticeId) {
            this.noticeId = noticeId;
        }

        public int getNoticeId() {
            return noticeId;
        }
        /**
         * Reverse lookup by numeric id through a linear scan over values(). It returns null for an
         * id with no constant, e.g. 9, and isIncludeNotice then applies no app-specific rule. This
         * overloads the built-in valueOf(String) rather than replacing it.
         */
        public static NoticeIdFromApp valueOf(int noticeId) {
            for(NoticeIdFromApp value : NoticeIdFromApp.values()){
                if(value.getNoticeId() == noticeId){
                    return value;
                }
            }
            return null;
        }
    }

    /**
     * Activity from the last showFwUpdate call. updateTaped checks its concrete type to decide how
     * to hand off an update when the left and right firmware versions differ.
     */
    private BaseActivity mBaseActivity;
    // Instance
    private static InformationListManager instance;

    /**
     * Replaced on each showFwUpdate call. The observer fields dereference it, so they only work
     * after showFwUpdate has run at least once.
     */
    private FotaManager fotaManager;

    /**
     * Public, so callers can build separate instances. The constants read through getInstance()
     * are the same final values in every instance.
     */
    public InformationListManager() {
    }

    /**
     * Get single instance of InformationListManager class
     *
     * @return singleton instance
     */
    public static InformationListManager getInstance() {
        // Created lazily on the first call and reused after that.
        if (instance == null) {
            instance = new InformationListManager();
        }
        return instance;
    }


    /**
     * Get notice List
     *
     * @param tranId   Transition ID
     * @param modelCd Model Code
     * @return        Notice items
     */
    public ArrayList<InformationListItem> getNoticeList(Context context, int tranId, String modelCd) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() +  " getNoticeList tranId = " + tranId + " modelCd = " + modelCd);
        // Loads this model's stored JSON array string. The isEmpty checks below treat an empty
        // string as no notices.
        DataStore dataStore = new DataStore(context);
        String noticeList = dataStore.getNoticeList(modelCd);
        ArrayList<InformationListItem> list = new ArrayList<>();

        try {
            // Sorting first makes the returned list follow priority order. If the stored string
            // can't be parsed, noticeListSort returns "[]", so the result is an empty list rather
            // than an exception.
            noticeList = noticeListSort(noticeList);

            JSONArray array;
            if (!noticeList.isEmpty()) {
                array = new JSONArray(noticeList);
            }else{
                array = new JSONArray();
            }

            // Each entry must hold every key read below. A missing key throws JSONException, which
            // ends the loop and returns only the items gathered before it.
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                InformationListItem item = new InformationListItem();

                // readFlag and infoAcqSrc are compared with the flag constants inside
                // isIncludeNotice, so they must be stored as ints.
                int readFlag = json.getInt(NoticeInfo.readFlag.name());
                int infoAcqSrc = json.getInt(NoticeInfo.infoAcqSrc.name());
                int noticeId = json.getInt(NoticeInfo.noticeId.name());
                String noticeTitle = json.getString(NoticeInfo.noticeTitle.name());
                String infoUrl = json.getString(NoticeInfo.infoUrl.name());

                // The period strings matter only for server entries on the settings screen. App
                // entries pass their empty strings here unused.
                boolean isInclude = isIncludeNotice(tranId,
                                                    infoAcqSrc,
                                                    noticeId,
                                                    readFlag,
                                                    json.getString(NoticeInfo.releaseStartAt.name()),
                                                    json.getString(NoticeInfo.releaseEndAt.name()));

                if(isInclude){
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() +  " getNoticeList Inclued id = " + noticeId + " title = " + noticeTitle);
                    item.setReadFlag(readFlag);
                    item.setInfoAcqSrc(infoAcqSrc);
                    item.setNoticeId(noticeId);
                    item.setNoticeTitle(noticeTitle);
                    item.setInfoUrl(infoUrl);
                    // Only the five displayed fields are copied into the item; priority and the
                    // period are dropped once filtering is done.
                    list.add(item);
                } else {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() +  " getNoticeList Exclued id = " + noticeId + " title = " + noticeTitle);
                }

            }
        } catch (JSONException e) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " getNoticeList: " + e.getMessage());
        }
        // Never null. It is empty when nothing passes the filter or when parsing fails at the
        // first entry.
        return list;
    }

    /**
     * Sort NoticeList
     *
     * @param noticeList   Notice list
     * @return             NoticeList String
     */
    private String noticeListSort(String noticeList) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " noticeListSort noticeList " + noticeList);

        // Stays empty if parsing fails, so the method then returns "[]" rather than the input
        // string.
        JSONArray array = new JSONArray();
        try {
            List<JSONObject> arrayList = new ArrayList<JSONObject>();

            JSONArray old ;
            if (!noticeList.isEmpty()) {
                old = new JSONArray(noticeList);
            }else{
                old = new JSONArray();
            }

            for (int i = 0; i < old.length(); i++) {
                arrayList.add(old.getJSONObject(i));
            }

            // Collections.sort is stable, so entries with equal priority keep their stored order,
            // e.g. two server notices at 5 stay in insertion order. A missing priority key leaves
            // the default 0: if a lacks it, both sides compare as 0; if only b lacks it, a's value
            // is compared with 0.
            Collections.sort(arrayList, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    Integer aSort = 0, bSort = 0;
                    try {
                        // The cast relies on the stored priority parsing back as an Integer, as
                        // the int values written by both register methods do.
                        aSort = (int) a.get(NoticeInfo.priority.name());
                        bSort = (int) b.get(NoticeInfo.priority.name());

                    } catch (JSONException e) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " noticeListSort: " + e.getMessage());
                    }
                    return aSort.compareTo(bSort);
                }
            });

            // Copies the sorted objects back in their new order; old.length() equals the list size
            // because every element was added above.
            for(int i = 0; i < old.length(); i++){
                array.put(arrayList.get(i));
            }

        } catch (JSONException e) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " noticeListSort: " + e.getMessage());
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " noticeListSort return = " + array.toString());
        return array.toString();
    }

    /**
     * getNoticeCount
     *
     * @param tranId      Tran Id
     * @param modelCd     Model Code
     * @return            Notice Count
     */
    public int getNoticeCount(Context context, int tranId, String modelCd) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " getNoticeCount tranId = " + tranId + " modelCd = " + modelCd);

        DataStore dataStore = new DataStore(context);
        String noticeList = dataStore.getNoticeList(modelCd);
        int count = 0;
        // Applies the same isIncludeNotice filter as getNoticeList but skips sorting. For the same
        // arguments and well-formed data, the count equals the size of that list.
        try {
            JSONArray array;
            if (!noticeList.isEmpty()) {
                array = new JSONArray(noticeList);
            }else{
                array = new JSONArray();
            }

            // A JSONException on any entry stops counting and returns the partial count reached so
            // far.
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                int readFlag = json.getInt(NoticeInfo.readFlag.name());
                boolean isInclude = isIncludeNotice(tranId,
                                                    json.getInt(NoticeInfo.infoAcqSrc.name()),
                                                    json.getInt(NoticeInfo.noticeId.name()),
                                                    readFlag,
                                                    json.getString(NoticeInfo.releaseStartAt.name()),
                                                    json.getString(NoticeInfo.releaseEndAt.name()));

                if(isInclude){
                    count++;
                }

            }
        } catch (JSONException e) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " getNoticeCount: " + e.getMessage());
        }

        return count;
    }

    /**
     * Comparison of dates.
     *
     * @param releaseStartAt  ReleaseStartAt
     * @param releaseEndAt    ReleaseEndAt
     *
     * @return  (-1 : Before the start of the period)
     *           (0  : During)
     *           (1  : After the end of the period)
     */
    private int compareWithReleasePeriod(String releaseStartAt, String releaseEndAt) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " isNoticeEnabled releaseStartAt = " + releaseStartAt + " releaseEndAt = " + releaseEndAt);
        // Stays 0 when parsing fails, so a notice with unreadable dates counts as inside its
        // period.
        int res = 0;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            // Formatting now and parsing it back drops milliseconds, so now is compared with the
            // stored times at whole-second precision, all read as UTC.
            Date nowAt = sdf.parse(sdf.format(new Date()));
            Date startAt = sdf.parse(releaseStartAt);
            Date endAt = sdf.parse(releaseEndAt);

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " isNoticeEnabled nowAt = " + nowAt.toString());
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " isNoticeEnabled startAt = " + startAt.toString());
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " isNoticeEnabled endAt = " + endAt.toString());

            // Both bounds are inclusive. When now equals start, cmpStart is 0 and the first check
            // fails; when now equals end, cmpEnd is 0 and the second check fails, so the result is
            // 0.
            int cmpStart = nowAt.compareTo(startAt);
            int cmpEnd = endAt.compareTo(nowAt);

            // Start is checked first, so a period whose end precedes its start reports -1 while
            // now is before the start and 1 once now has reached it.
            if(cmpStart < 0){
                res = -1;
            }else if(cmpEnd < 0){
                res = 1;
            }

            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " isNoticeEnabled res = " + res + " nowAt = " + nowAt);
        } catch (ParseException e) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " isNoticeEnabled: " + e.getMessage());
        }

        return res;
    }

    /**
     * Included notice or not;
     *
     * @param tranId          TranId
     * @param infoAcqSrc      InfoAcqSrc
     * @param noticeId        NoticeId
     * @param releaseStartAt  ReleaseStartAt
     * @param releaseEndAt    ReleaseEndAt
     *
     * @return  (false : NOT Included)
     *           (true : Included)
     */
    private boolean isIncludeNotice(int tranId,
                                               int infoAcqSrc,
                                               int noticeId,
                                               int readFlag,
                                               String releaseStartAt,
                                               String releaseEndAt)
    {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " isIncludeNotice : tranId = " + tranId
                                                                                   + " infoAcqSrc = " + infoAcqSrc
                                                                                   + " noticeId = " + noticeId
                                                                                   + " readFlag = " + readFlag );

        // Every notice is shown unless a rule below excludes it.
        boolean isInclude = true; //出す

        //MainActivity
        //(既読→出さない, 未読→出す）
        if( getInstance().TRAN_ID_MAIN == tranId){
            // Main screen: read notices of either source are hidden, though the app-source block
            // below can include them again.
            if(getInstance().READ_FLAG == readFlag){
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " getNoticeList Exclusion id = " + noticeId);
                isInclude = false;
            }

        //SettingActivityのみのお知らせ種別
        }else if( (getInstance().TRAN_ID_SETTING == tranId)
                && (getInstance().INFO_ACQ_SERVER == infoAcqSrc) )
        {
            //お知らせ判定（公開期間）
            int periodPosition = compareWithReleasePeriod(releaseStartAt, releaseEndAt);

            // (範囲外→出さない, 範囲内→出す）
            if( periodPosition != 0){
                // Settings screen, server source only: both not yet started (-1) and ended (1)
                // hide the notice. Read state is not checked on this screen.
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " getNoticeList Exclusion id = " + noticeId);
                isInclude = false;
            }
        }

        /**
         * アプリから取得の場合は特別な対応が必要
         */
        if(getInstance().INFO_ACQ_APP == infoAcqSrc){

            //noticeId判定
            NoticeIdFromApp noticeIdFromApp = NoticeIdFromApp.valueOf(noticeId);

            // The app-source rules run after the screen rules and overwrite their result, so a
            // read FW_UPDATE notice still shows on the main screen. Ids with no constant keep the
            // earlier result.
            if (noticeIdFromApp != null) {
                switch (noticeIdFromApp){
                    // Shown on every screen, whatever its read state.
                    case FW_UPDATE:
                        /**
                         * 新しいバージョンのファームウェアがあるか。
                         * アップデートが途中で止まっていても常に出す。
                         */
                        isInclude = true;
                        break;
                    // Shown only while a device is present and both its voice language value and
                    // that value's server info map are non-null; otherwise hidden, even if unread.
                    // The version comparison itself happens in getInformationFromApp when the
                    // entry is registered.
                    case VOICE_GUIDANCE:
                        /**
                         * 新しいバージョンの音声ガイダンスがあるか。
                         * あれば出す。無ければ出さない。
                         */
                        isInclude = false;  //無し
                        DeviceMmi device = DeviceManager.getInstance().getDeviceMmi();
                        if(device != null){
                            VoiceLanguage voiceLanguage =  device.getLang().getValue();
                            if(voiceLanguage != null && voiceLanguage.getServerInfoMap() != null){
                                isInclude = true;   //有り
                            }
                        }
                        break;
                    // These keep whatever the screen rules decided.
                    case APP_UPDATE:
                    case FIND_ME:
                    default:

                        break;
                }
            }

        }

        return isInclude;
    }

    /**
     * Notice List Registration
     *
     * @param modelCd   Model Code
     * @param notice    Notice List
     */
    public void noticeListRegist(String modelCd, String notice) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " noticeListRegist modelCd = " + modelCd + " notice = " + notice);
        // Uses the application context, so it needs no activity.
        DataStore dataStore = new DataStore(MyApplication.getAppContext());
        String noticeList = dataStore.getNoticeList(modelCd);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " noticeListRegist getNoticeList = " + noticeList);
        try {

            JSONArray noticeJsonArray;
            // An empty incoming string gives an empty batch, and the pruning pass below then drops
            // every stored server entry.
            if (!notice.isEmpty()) {
                noticeJsonArray = new JSONArray(notice);
            }else{
                noticeJsonArray = new JSONArray();
            }

            // Upsert pass: each incoming notice either refreshes the matching stored server entry
            // or is appended as a new one.
            for (int i = 0; i < noticeJsonArray.length(); i++) {
                JSONObject noticeJson = noticeJsonArray.getJSONObject(i);

                JSONArray listJson;
                // The list is reparsed from noticeList on every iteration, and noticeList is
                // reassigned at the end of each one. Notices added earlier in the batch are
                // therefore visible to later ones, and a duplicate id later in the batch updates
                // the entry added for the first.
                if (!noticeList.isEmpty()) {
                    listJson = new JSONArray(noticeList);
                }else{
                    listJson = new JSONArray();
                }
                boolean isUpdate = false;
                for (int j = 0; j < listJson.length(); j++) {

                    JSONObject json = listJson.getJSONObject(j);
                    int infoAcqSrc = json.getInt(NoticeInfo.infoAcqSrc.name());
                    // Only server entries are matched, so an app notice with the same numeric id
                    // is never overwritten.
                    if (InformationListManager.getInstance().INFO_ACQ_SERVER == infoAcqSrc) {
                        if (noticeJson.getInt(NoticeInfo.noticeId.name()) == json.getInt(NoticeInfo.noticeId.name())) {
                            // Priority and readFlag are left alone, so a notice the user already
                            // read stays read after a refresh.
                            json.put(NoticeInfo.noticeTitle.name(), noticeJson.getString(NoticeInfo.noticeTitle.name()));
                            json.put(NoticeInfo.infoUrl.name(), noticeJson.getString(NoticeInfo.infoUrl.name()));
                            json.put(NoticeInfo.releaseStartAt.name(), noticeJson.getString(NoticeInfo.releaseStartAt.name()));
                            json.put(NoticeInfo.releaseEndAt.name(), noticeJson.getString(NoticeInfo.releaseEndAt.name()));
                            isUpdate = true;
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " noticeListRegist upd = " + json.toString());
                            break;
                        }
                    }
                }
                // New server notices always get priority 5 and start unread.
                if( !isUpdate ) {
                    JSONObject json = new JSONObject();
                    json.put(NoticeInfo.priority.name(), Priority.NOTIFICATION_SERVER.getPriority());
                    json.put(NoticeInfo.readFlag.name(), UNREAD_FLAG);
                    json.put(NoticeInfo.infoAcqSrc.name(), INFO_ACQ_SERVER);
                    json.put(NoticeInfo.noticeId.name(), noticeJson.getInt(NoticeInfo.noticeId.name()));
                    json.put(NoticeInfo.noticeTitle.name(), noticeJson.getString(NoticeInfo.noticeTitle.name()));
                    json.put(NoticeInfo.infoUrl.name(), noticeJson.getString(NoticeInfo.infoUrl.name()));
                    json.put(NoticeInfo.releaseStartAt.name(), noticeJson.getString(NoticeInfo.releaseStartAt.name()));
                    json.put(NoticeInfo.releaseEndAt.name(), noticeJson.getString(NoticeInfo.releaseEndAt.name()));
                    listJson.put(json);
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " noticeListRegist add = " + json.toString());
                }

                noticeList = listJson.toString();
            }

            // Pruning pass: a server entry survives only if its id appears in the incoming batch,
            // and app entries always survive. E.g. stored server ids 10 and 11 with a batch
            // holding only 11 leave just 11.
            JSONArray listJson;
            if (!noticeList.isEmpty()) {
                listJson = new JSONArray(noticeList);
            }else{
                listJson = new JSONArray();
            }

            JSONArray updatedList = new JSONArray();

            for (int i = 0; i < listJson.length(); i++) {

                JSONObject json = listJson.getJSONObject(i);
                boolean isUpdate = false;

                int infoAcqSrc = json.getInt(NoticeInfo.infoAcqSrc.name());
                if (InformationListManager.getInstance().INFO_ACQ_SERVER == infoAcqSrc) {

                    for (int j = 0; j < noticeJsonArray.length(); j++) {

                        JSONObject noticeJson = noticeJsonArray.getJSONObject(j);

                        if (json.getInt(NoticeInfo.noticeId.name()) == noticeJson.getInt(NoticeInfo.noticeId.name())) {
                            isUpdate = true;
                            break;
                        }

                    }
                } else {
                    isUpdate = true;
                }

                if (isUpdate) {
                    updatedList.put(json);
                }
            }

            noticeList = updatedList.toString();

            JSONArray insrtedList;
            if (!noticeList.isEmpty()) {
                insrtedList = new JSONArray(noticeList);
            }else{
                insrtedList = new JSONArray();
            }

            JSONArray targetList = new JSONArray();

            // Expiry pass: server entries whose period has ended are dropped. Entries not yet
            // started are kept so they can appear once their period opens. App entries are never
            // checked.
            for (int i = 0; i < insrtedList.length(); i++) {

                JSONObject json = insrtedList.getJSONObject(i);
                boolean isTarget = true;

                int infoAcqSrc = json.getInt(NoticeInfo.infoAcqSrc.name());
                if (InformationListManager.getInstance().INFO_ACQ_SERVER == infoAcqSrc) {
                    // This uses the same period test as the settings screen, but here only an
                    // ended period removes the entry.
                    int res = compareWithReleasePeriod(json.getString(NoticeInfo.releaseStartAt.name()),
                                              json.getString(NoticeInfo.releaseEndAt.name()));

                    // (区間内) または(区間開始前も対象に含む)
                    if(res == 1){
                        isTarget = false;
                    }

                }

                if( isTarget ){
                    //判定にあってるものを追加
                    targetList.put(json);
                }else{
                    //お知らせ判定（終了後のものの確認と、ログ出力）
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " noticeListRegist delete = " + json.toString());
                }
            }
            noticeList = targetList.toString();
            // The store is written only after all three passes succeed. A JSONException anywhere
            // leaves the stored list unchanged.
            dataStore.setNoticeList(modelCd, noticeList);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " noticeListRegist setNoticeList = " + noticeList);
        } catch (JSONException e) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " noticeListRegist: " + e.getMessage());
        }
    }
    /**
     * Notice App Registration
     *
     * @param modelCd           Model Code
     * @param priority          Priority
     * @param noticeId          NoticeId
     * @param noticeTitle       NoticeTitle
     */
    public void noticeAppRegist(String modelCd, int priority, int noticeId, String noticeTitle) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " noticeAppRegist modelCd = " + modelCd + " priority = " + priority + " noticeId = " + noticeId + " noticeTitle = " + noticeTitle);
        DataStore dataStore = new DataStore(MyApplication.getAppContext());
        String noticeList = dataStore.getNoticeList(modelCd);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " noticeAppRegist getNoticeList = " + noticeList);
        try {

            JSONArray array;
            if (!noticeList.isEmpty()) {
                array = new JSONArray(noticeList);
            }else{
                array = new JSONArray();
            }

            boolean isUpdate = false;
            // Upsert by noticeId among app entries only; the first match is updated and the loop
            // stops.
            for (int i = 0; i < array.length(); i++) {

                JSONObject json = array.getJSONObject(i);
                int infoAcqSrc = json.getInt(NoticeInfo.infoAcqSrc.name());
                if ( InformationListManager.getInstance().INFO_ACQ_APP == infoAcqSrc) {
                    if ( noticeId == json.getInt(NoticeInfo.noticeId.name()) ) {
                        // Priority and title are refreshed, but readFlag is kept, so registering
                        // again from getInformationFromApp does not mark a read notice unread.
                        json.put(NoticeInfo.priority.name(), priority);
                        json.put(NoticeInfo.noticeTitle.name(), noticeTitle);

                        isUpdate = true;
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " noticeAppRegist upd = " + json.toString());
                        break;
                    }
                }
            }

            // New app entries start unread with empty url and period strings. No period check ever
            // runs on them, because every call to compareWithReleasePeriod is limited to server
            // entries.
            if( !isUpdate ) {
                JSONObject json = new JSONObject();
                json.put(NoticeInfo.priority.name(), priority);
                json.put(NoticeInfo.readFlag.name(), UNREAD_FLAG);
                json.put(NoticeInfo.infoAcqSrc.name(), INFO_ACQ_APP);
                json.put(NoticeInfo.noticeId.name(), noticeId);
                json.put(NoticeInfo.noticeTitle.name(), noticeTitle);
                json.put(NoticeInfo.infoUrl.name(), "");
                json.put(NoticeInfo.releaseStartAt.name(), "");
                json.put(NoticeInfo.releaseEndAt.name(), "");
                array.put(json);
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " noticeAppRegist add = " + json.toString());
            }

            noticeList = array.toString();
            // A JSONException skips this write and leaves the stored list as it was.
            dataStore.setNoticeList(modelCd, noticeList);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " noticeAppRegist setNoticeList = " + noticeList);
        } catch (JSONException e) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " noticeAppRegist: " + e.getMessage());
        }
    }
    /**
     * Set Notice Read
     *
     * @param modelCd           Model Code
     * @param infoAcqSrc        InfoAcqSrc
     * @param noticeId          NoticeId
     */
    public void setNoticeRead(String modelCd, int infoAcqSrc, int noticeId) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " setNoticeRead modelCd = " + modelCd + " infoAcqSrc = " + infoAcqSrc + " noticeId = " + noticeId);
        DataStore dataStore = new DataStore(MyApplication.getAppContext());
        String noticeList = dataStore.getNoticeList(modelCd);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " setNoticeRead getNoticeList = " + noticeList);
        try {

            JSONArray array;
            if (!noticeList.isEmpty()) {
                array = new JSONArray(noticeList);
            }else{
                array = new JSONArray();
            }

            // Marks only the first entry that matches both source and id. The list is written back
            // even when nothing matched.
            for (int i = 0; i < array.length(); i++) {

                JSONObject json = array.getJSONObject(i);
                if ( infoAcqSrc == json.getInt(NoticeInfo.infoAcqSrc.name()) ) {
                    if (noticeId == json.getInt(NoticeInfo.noticeId.name())) {
                        json.put(NoticeInfo.readFlag.name(), READ_FLAG);
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " setNoticeRead json = " + json);
                        break;
                    }
                }
            }

            noticeList = array.toString();
            dataStore.setNoticeList(modelCd, noticeList);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " setNoticeRead setNoticeList = " + noticeList);
        } catch (JSONException e) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " setNoticeRead: " + e.getMessage());
        }
    }
    /**
     * Set Notice Read
     *
     * @param modelCd           Model Code
     * @param infoUrl           InfoUrl
     */
    public void setNoticeRead(String modelCd, String infoUrl) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " setNoticeRead modelCd = " + modelCd + " infoUrl = " + infoUrl);
        DataStore dataStore = new DataStore(MyApplication.getAppContext());
        String noticeList = dataStore.getNoticeList(modelCd);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " setNoticeRead getNoticeList = " + noticeList);
        try {

            JSONArray array;
            if (!noticeList.isEmpty()) {
                array = new JSONArray(noticeList);
            }else{
                array = new JSONArray();
            }

            // Matches on infoUrl alone, across both sources, and marks only the first match.
            for (int i = 0; i < array.length(); i++) {

                JSONObject json = array.getJSONObject(i);
                // infoUrl must not be null, because equals is called on it.
                if ( infoUrl.equals(json.getString(NoticeInfo.infoUrl.name())) ) {
                    json.put(NoticeInfo.readFlag.name(), READ_FLAG);
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " setNoticeRead json = " + json);
                    break;
                }
            }

            noticeList = array.toString();
            dataStore.setNoticeList(modelCd, noticeList);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " setNoticeRead setNoticeList = " + noticeList);
        } catch (JSONException e) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " setNoticeRead: " + e.getMessage());
        }
    }
    /**
     * Delete Notice App
     *
     * @param modelCd           Model Code
     * @param noticeId          NoticeId
     */
    public void noticeAppDelete(String modelCd, int noticeId) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " noticeAppDelete modelCd = " + modelCd + " noticeId = " + noticeId);
        DataStore dataStore = new DataStore(MyApplication.getAppContext());
        String noticeList = dataStore.getNoticeList(modelCd);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " noticeAppDelete getNoticeList = " + noticeList);

        try {
            JSONArray array;
            if (!noticeList.isEmpty()) {
                array = new JSONArray(noticeList);
            }else{
                array = new JSONArray();
            }

            JSONArray updatedList = new JSONArray();

            // Rebuilds the array without the app entries for this id. The loop does not stop at
            // the first match, so every such entry is removed, while server entries with the same
            // id stay.
            for (int i = 0; i < array.length(); i++) {

                JSONObject json = array.getJSONObject(i);
                boolean isUpdate = true;

                int infoAcqSrc = json.getInt(NoticeInfo.infoAcqSrc.name());
                if ( InformationListManager.getInstance().INFO_ACQ_APP == infoAcqSrc) {

                    if ( noticeId == json.getInt(NoticeInfo.noticeId.name()) ) {
                        isUpdate = false;
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " noticeAppDelete delete = " + json.toString());
                    }
                }

                if (isUpdate) {
                    updatedList.put(json);
                }
            }

            noticeList = updatedList.toString();

            // Written back even when nothing was removed, so deleting an absent notice changes
            // nothing stored.
            dataStore.setNoticeList(modelCd, noticeList);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " noticeAppDelete setNoticeList = " + noticeList);
        } catch (JSONException e) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " noticeAppDelete: " + e.getMessage());
        }
    }


    /**
     * Information From App
     * **/

    public void getInformationFromApp(Context context) {

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " getInformationFromApp");
        // A missing context, device, model id or model lookup returns before the store is touched,
        // so existing app notices stay as they were.
        if(context == null){
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " getInformationFromApp context is null");
            return;
        }

        DeviceMmi device = DeviceManager.getInstance().getDeviceMmi();
        if(device == null){
            return;
        }

        // Address used below for the per-device check of whether find me was already shown.
        String modelAddress = device.getBDAddress();
        DataStore dataStore = new DataStore(context);

        DeviceMmiConstants modelId = device.getModelId().getValue();
        if(modelId == null){
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " getInformationFromApp: modelId was null.");
            return;
        }

        Constants.DeviceModel deviceModel = Constants.getDeviceModel(modelId);
        if(deviceModel == null){
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " getInformationFromApp: deviceModel was null.");
            return;
        }

        // The model code is a string resource, and it is also the key under which this model's
        // notice list is stored.
        String modelCd = context.getString(deviceModel.getResourceId());

        /**
         * ファームウェアアップデート
         */
        if(!CommonUtil.isEmptyTrim(device.getPromoteString())){
            // A non-blank promote string registers the FW_UPDATE notice at priority 3
            // (NEW_FIRMWARE); a blank one removes it.
            noticeAppRegist(modelCd, Priority.NEW_FIRMWARE.getPriority(), NoticeIdFromApp.FW_UPDATE.getNoticeId(), context.getString(R.string.id_02139_a));
        }else{
            noticeAppDelete(modelCd, NoticeIdFromApp.FW_UPDATE.getNoticeId());
        }

        /**
         * 音声ガイダンス
         */
        VoiceLanguage.VoiceLanguageData agentVoiceLanguageData = device.getAgentVoiceLanguageData();
        // Without agent voice data, the voice guidance notice is neither added nor removed. A null
        // language value removes it, a null server info map only logs, and otherwise the version
        // check decides between registering at priority 4 and removing.
        if(agentVoiceLanguageData != null){
            VoiceLanguage voiceLanguage =  device.getLang().getValue();
            if(voiceLanguage != null){
                if(voiceLanguage.getServerInfoMap() != null ) {
                    if(Constants.isVoiceLanguageNewVersion(agentVoiceLanguageData, voiceLanguage.getServerInfoMap())){
                        noticeAppRegist(modelCd, Priority.VOICE_GUIDANCE.getPriority(), NoticeIdFromApp.VOICE_GUIDANCE.getNoticeId(), context.getString(R.string.id_00765_a));
                    }else{
                        noticeAppDelete(modelCd, NoticeIdFromApp.VOICE_GUIDANCE.getNoticeId());
                    }

                }else{
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  getClass().getSimpleName() + " getInformationFromApp: ServerInfoMap was null");
                }
            }else{
                noticeAppDelete(modelCd, NoticeIdFromApp.VOICE_GUIDANCE.getNoticeId());
            }
        }


        /**
         * Find me
         */
        // build target family check
        if(("technics".equals("technics")) && (modelId != null) && (Constants.isTws(modelId))) {
            // サーチ機能に対応かどうか
            if(dataStore.isSerachEnabled()){
                // The first condition compares two equal constant strings, so the branch turns on
                // Constants.isTws(modelId), and modelId is already known to be non-null here. A
                // TWS model with search already enabled drops the find-me notice.
                noticeAppDelete(modelCd, NoticeIdFromApp.FIND_ME.getNoticeId());
            }else{
                // 機器接続時
                if(dataStore.isFindMeShowed(modelAddress)){
                    // Once showFindMe has set the shown flag for this address, the notice is
                    // removed and not added again on later calls.
                    noticeAppDelete(modelCd, NoticeIdFromApp.FIND_ME.getNoticeId());
                }else {

                    //言語やモデルによって出し分け
                    if( Constants.isSupportForChinaSpecificAndZhCNLang(context) ){
                        // Removed in the case Constants reports as China-specific with zh-CN
                        // language; otherwise registered at priority 6 with id 4.
                        noticeAppDelete(modelCd, NoticeIdFromApp.FIND_ME.getNoticeId());
                    }else{
                        noticeAppRegist(modelCd, Priority.FUNCTION_SEARCH_HEADPHONE.getPriority(), NoticeIdFromApp.FIND_ME.getNoticeId(), context.getString(R.string.id_00609));
                    }

                }
            }
        }else{
            // Non-TWS models never keep a find-me notice.
            noticeAppDelete(modelCd, NoticeIdFromApp.FIND_ME.getNoticeId());
        }

    }


    // Public

    public void showInformationList(BaseActivity baseActivity, String modelCd, int tranId) {
        // Passes the screen id and model code under the TRAN_ID and MODEL_CD keys and starts the
        // list through the activity's startActivityAssumedAsync helper.
        Intent intent = new Intent(baseActivity, InformationListActivity.class);
        intent.putExtra(InformationListManager.getInstance().TRAN_ID, tranId);
        intent.putExtra(InformationListManager.getInstance().MODEL_CD, modelCd);
        baseActivity.startActivityAssumedAsync(intent, baseActivity);
    }

    public void showFwUpdate(BaseActivity baseActivity) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() +  " showFwUpdate()" );
        // Saved so that updateTaped can look at this activity's type when the user taps update.
        mBaseActivity = baseActivity;
        //ファームアップデート
        DeviceMmi device = DeviceManager.getInstance().getDeviceMmi();

        // A new manager on each call. The observers below are bound to baseActivity's lifecycle
        // and reach the manager through this field.
        fotaManager = new FotaManager(baseActivity, device, Constants.TransferType.FIRMWARE);

        // These two observers only log.
        fotaManager.getIsComplete().observe(baseActivity, isComplete);
        fotaManager.getIsError().observe(baseActivity, isError);
        fotaManager.createFwUpdateDialog();

        // Fires once. The first non-null low-battery value removes every observer this activity
        // holds on that LiveData, then builds and shows the update dialog, so later changes to the
        // value do not reopen it.
        fotaManager.getIsLowBattery().observe( baseActivity, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean != null) {
                    fotaManager.getIsLowBattery().removeObservers(baseActivity);
                    fotaManager.createFirmwareUpdateDialogBundle();
                    fotaManager.showFwUpdateDialog();
                }
            }
        });

        // Tap events from the dialog go to the observer fields: OK opens the warning, update may
        // start the transfer, and later only logs.
        FirmwareUpdateDialogFragment dialogFragment = fotaManager.getFirmwareUpdateDialogFragment();
        dialogFragment.getOkTaped().observe(baseActivity, okTaped);
        dialogFragment.getLaterTaped().observe(baseActivity, laterTaped);
        dialogFragment.getUpdateTaped().observe(baseActivity, updateTaped);
    }

    public void showVoiceAssistUpdate(BaseActivity baseActivity) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() +  " showVcUpdate()" );
        //音声アシストアップデート
        String desc1 = baseActivity.getString(R.string.voice_assistant_update_description1);
        String desc2 = baseActivity.getString(R.string.voice_assistant_update_description2);
        // The two descriptions are shown on separate lines.
        String message = desc1 + NEW_LINE_CHARACTER + desc2;

        // Not cancelable, so the dialog closes only through one of its two buttons.
        new AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle)
                .setMessage(message)
                .setPositiveButton(R.string.voice_assistant_update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Opens the settings screen with the voice language preference key passed
                        // as a resource id extra, with FLAG_ACTIVITY_NEW_TASK set on the intent.
                        baseActivity.startActivityAssumedAsync(new Intent(baseActivity, SettingBaseActivityZui.class)
                                .putExtra("PREFERENCE_KEY", R.string.pref_key_voice_language_zui)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK), baseActivity);
                    }
                })
                .setNegativeButton(R.string.voice_assistant_update_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .show();
    }

    public void showAppUpdate(BaseActivity baseActivity) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() +  " showAppUpdate()");
        //アプリアップデート
        String desc1 = baseActivity.getString(R.string.app_update_possible);
        String desc2 = baseActivity.getString(R.string.app_store_check);
        String message = desc1 + NEW_LINE_CHARACTER + desc2;

        new AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle)
                .setMessage(message)
                .setPositiveButton(R.string.app_update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Opens the store URL from Constants with a plain ACTION_VIEW intent, sent
                        // through startActivity rather than the async helper.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(Constants.STORE_URL.TECH_AUDIOCONNECT_STORE_URL.getStoreUrl()));
                        baseActivity.startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.app_update_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .show();
    }

    public void showFindMe(String modelCd, int noticeId, Boolean flgStartFindme, BaseActivity baseActivity) {
        //find me
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() +  " showFindMe()" );

        // The shown flag is recorded under the selected device's address, and
        // getInformationFromApp checks it with the connected device's own address before adding
        // the find-me notice again.
        String bleAddress = DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress();
        Intent intent = new Intent(baseActivity, AboutFindMeActivityZui.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Tells the find-me screen whether it was started from the main screen.
        intent.putExtra("START.FROM.MAIN", flgStartFindme);
        baseActivity.startActivityAssumedAsync(intent, baseActivity);

        final DataStore data = new DataStore(baseActivity);
        // Setting this flag and then deleting the app notice keeps find me out of the list on
        // later getInformationFromApp calls.
        data.setFindMeShowed(bleAddress, true);

        // お知らせ中のメニューは削除する
        InformationListManager.getInstance().noticeAppDelete(modelCd, noticeId);
    }
    public boolean showInformationFromServer(BaseActivity baseActivity, String infoUrl) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, getClass().getSimpleName() +  " showInformationFromServer()");
        /*
         * 別アプリケーションでブラウザが存在しないと、エラーが発生する
         */
        boolean isSuccessStartBrowser = false;
        // A null or empty url does nothing and returns false.
        if (infoUrl != null && !"".equals(infoUrl)) {
            try {
                Uri uri = Uri.parse(infoUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // If no app can view the url, startActivity throws ActivityNotFoundException; the
                // catch shows a no-browser dialog and the method returns false.
                baseActivity.startActivity(intent);
                isSuccessStartBrowser = true;
            } catch (ActivityNotFoundException e) {
                new AlertDialog.Builder(baseActivity, R.style.AlertDialogStyle)
                        .setMessage(R.string.text_no_browser)
                        .setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        }
        return isSuccessStartBrowser;
    }

    // Observer
    private final Observer<Boolean> isComplete = new Observer<Boolean>() {
        // Logging only; completion changes no notice or manager state.
        @Override
        public void onChanged(Boolean aBoolean) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainFragmentZui Fota isComplete : aBoolean = " + aBoolean);
        }
    };

    // isError
    private final Observer<Boolean> isError = new Observer<Boolean>() {
        // Logging only; an error changes no notice or manager state.
        @Override
        public void onChanged(Boolean aBoolean) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "MainFragmentZui Fota isError : aBoolean = " + aBoolean);
        }
    };

    /**
     * Observe update tap event
     */
    private final Observer<Boolean> updateTaped = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean aBoolean) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  "InformationListManager FwUpdate updateTaped(): aBoolean = " + aBoolean);
            // Only a true value acts; null or false is ignored.
            if ((aBoolean != null) && (aBoolean)) {
                // The update starts here only when low battery and single use are both known and
                // false. If either is null or true, the warning dialog is shown instead.
                DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
                //Low battery Bundle logic
                if (fotaManager.getIsLowBattery().getValue() != null &&
                        fotaManager.getIsSingleUse().getValue() != null &&
                        (!fotaManager.getIsLowBattery().getValue()) &&
                        (!fotaManager.getIsSingleUse().getValue())) {

                    //ファームバージョンが異なる場合，TWS機器の場合、アップデートを中断して、メイン画面でファーム一方アップデートを開始させる。
                    if (Constants.HeadPhoneType.TWS.equals(deviceMmi.getHeadPhoneType()) &&
                            !Constants.UnitVersion.VERSION1.equals(deviceMmi.getUnitVersion()) && !DeviceFotaConstants.isLRFwVersionEqual()) {
                        // TWS device not at unit version 1 whose left and right firmware differ:
                        // the update is not started here. From the main screen newFwUpdate takes
                        // over; from the information list the app moves to the main screen for a
                        // one-sided update and this manager is destroyed. Any other activity type
                        // only logs.
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  "InformationListManager FwUpdate updateTaped(): Left and right firmware versions was different.");
                        if (mBaseActivity instanceof MainActivityZui) {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  "InformationListManager FwUpdate updateTaped(): mBaseActivity instance of MainActivityZui");
                            ((MainActivityZui) mBaseActivity).newFwUpdate();
                        } else if (mBaseActivity instanceof InformationListActivity) {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  "InformationListManager FwUpdate updateTaped(): mBaseActivity instance of InformationListActivity");
                            ((InformationListActivity) mBaseActivity).moveToMainActivityForExecSingleFota();

                            fotaManager.destroy();
                        }
                    } else {
                        //le audio connected
                        if (deviceMmi.getLeAudioConnected()) {
                            //Set transfer observer
                            fotaManager.setTransferObserver();
                        }

                        // Three conditions are not low battery, not single use and left and right firmware versions are consistent, start update
                        //Handle notification update icon
                        new NotificationManager().cancelAllNotification();

                        // After notifications are cleared, the selected address becomes the update
                        // address, and the address of the paired device found for it, if any,
                        // becomes the partner address.
                        String bdAddress = DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress();

                        fotaManager.setUpdateAddress(bdAddress);

                        // When no paired device is returned, the partner address is simply not set
                        // and the transfer still starts.
                        BluetoothDevice rightDevice = DeviceManager.getInstance().getPairBluetoothDevice(bdAddress);
                        if (rightDevice != null) {
                            fotaManager.setUpdatePartnerAddress(rightDevice.getAddress());
                        }

                        // Transfer type and id are set before fotaDoTransfer(true) is called; the
                        // id is the device's current model id value. The modal transfer dialog is
                        // shown after the transfer has been requested.
                        deviceMmi.setTransferType(Constants.TransferType.FIRMWARE);
                        deviceMmi.setTransferId(deviceMmi.getModelId().getValue());
                        deviceMmi.fotaDoTransfer(true);

                        fotaManager.showModalFotaTransferDialog();
                    }
                } else {
                    //Create waring dialog to warn  user
                    fotaManager.createFwWarningDialog();
                    fotaManager.showFwWaringDialog();
                }
            }
        }
    };

    /**
     * Observe ok tap event
     */
    private final Observer<Boolean> okTaped = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean aBoolean) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  "InformationListManager FwUpdate( okTaped(): aBoolean = " + aBoolean);
            // A true tap shows the same warning dialog used when updateTaped's battery or
            // single-use check fails.
            if ((aBoolean != null) && (aBoolean)) {
                //Create waring dialog to warn
                fotaManager.createFwWarningDialog();
                fotaManager.showFwWaringDialog();
            }
        }
    };

    /**
     * Observe later tap event
     */
    private final Observer<Boolean> laterTaped = new Observer<Boolean>() {
        @Override
        public void onChanged(Boolean aBoolean) {
            // Logs only; no notice or update state changes here.
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,  "InformationListManager FwUpdate laterTaped(): aBoolean = " + aBoolean);
        }
    };


}
