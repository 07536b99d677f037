package com.zennolor.audioconnect.manager;

import android.net.Uri;

import com.zennolor.audioconnect.MyApplication;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.util.MyLogger;
import com.zennolor.audioconnect.util.NetworkEnableCheck;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches the server notices of a model (a JSON array of noticeId, noticeTitle, infoUrl,
 * releaseStartAt, releaseEndAt) and merges them into the stored information list.
 */
public class TroubleApiGateway {
    private static TroubleApiGateway instance = null;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private TroubleApiGateway() {
    }

    public static TroubleApiGateway getInstance() {
        if (instance == null) {
            instance = new TroubleApiGateway();
        }
        return instance;
    }

    /**
     * Runs on a worker thread. On a failure the stored list is kept as it is.
     *
     * @param modelName model name, also the key of the stored list
     */
    public void apiGatewayNoticeList(String modelName) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "TroubleApiGateway apiGatewayNoticeList: modelName was " + modelName);
        if (modelName == null || modelName.isEmpty() || !NetworkEnableCheck.isEnableNetwork()) {
            return;
        }
        final String url = Uri.parse(MyApplication.getAppContext().getString(R.string.url_api_gateway_notice_list))
                .buildUpon().appendQueryParameter("modelName", modelName).build().toString();
        executor.submit(() -> {
            String json = TroubleInfoManager.getInstance().getHttp(url);
            try {
                // Only a well-formed list replaces the stored one.
                new JSONArray(json);
            } catch (JSONException e) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "TroubleApiGateway apiGatewayNoticeList: no notice list, " + e.getMessage());
                return;
            }
            InformationListManager.getInstance().noticeListRegist(modelName, json);
        });
    }
}
