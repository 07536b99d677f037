package com.zennolor.audioconnect.manager;

import com.zennolor.audioconnect.util.MyLogger;

/**
 * Resolves the notice URLs that a notice push carries: a JSON object keyed by locale (en_US...).
 */
public class TroubleAwsManager {
    private static TroubleAwsManager instance = null;

    private TroubleAwsManager() {
    }

    public static TroubleAwsManager getInstance() {
        if (instance == null) {
            instance = new TroubleAwsManager();
        }
        return instance;
    }

    /**
     * @param urlList JSON object of URLs keyed by locale
     * @return the URL of the app's language, or "" when there is none
     */
    public String getInfoUrl(String urlList) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "TroubleAwsManager getInfoUrl:");
        // The same locale keys as the trouble guide.
        return TroubleInfoManager.getInstance().getInfoUrl(urlList);
    }
}
