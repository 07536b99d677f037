package com.zennolor.audioconnect.util;

import com.zennolor.audioconnect.MyApplication;
import com.zennolor.audioconnect.data.DataStore;

import java.util.UUID;

/**
 * Gives the per-install UUID sent with the EULA and privacy policy agreements. It is made once
 * and kept in DataStore.
 */
public class UuidMaker {
    public String getEulaAgreeUuid() {
        DataStore dataStore = new DataStore(MyApplication.getAppContext());
        String uuid = dataStore.getEulaAgreeUuid();
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "UuidMaker getEulaAgreeUuid: made new uuid " + uuid);
            dataStore.setEulaAgreeUuid(uuid);
        }
        return uuid;
    }
}
