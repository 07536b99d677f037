/*
 * Checks whether a newer app version is published. execute fetches an XML document over HTTPS with
 * digest authentication on a one-shot worker thread, then hands the body to the main thread for
 * parsing. Each Target element's ver attribute is compared with the installed version read in the
 * constructor, and a newer one posts true to isAppUpdate. Callers observe that LiveData and may
 * then call showAppUpdateDialog, whose dialog is kept so isShowAppUpdateDialog and
 * dismissAppUpdateDialog can query or close it. The constructor sets the model name, store link
 * and installed version that the request, the comparison and the dialog all rely on.
 */
package com.zennolor.audioconnect.util;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.MutableLiveData;

import com.zennolor.audioconnect.MyApplication;
import com.zennolor.audioconnect.R;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.data.DataStore;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class AppUpdateCheck {

    /**
     * The first constant is the selector passed to DataStore.getVersionName, and ERROR is the
     * result the constructor treats as that lookup failing.
     */
    private static final int PANASONIC = 0;
    private static final int TECHNICS = 1;
    private static final int ERROR = -1;

    /**
     * Tag and attribute names: onPostExecute looks up TARGET elements and their VER attribute, and
     * makeAgent uses APP as a fixed User-Agent token.
     */
    private String TARGET = "Target";
    private String BT = "BT";
    private String APP = "APP";
    private String NAME = "name";
    private String VER = "ver";
    private String URI = "URI";

    private String element;
    private Uri storeUri;
    /**
     * Installed version as an integer. It stays 0 when the constructor returns early, and
     * versionCheck then logs an error instead of comparing.
     */
    private int appVersion;
    private int flavor;
    /**
     * Used both in the request path and as the first User-Agent token, so getFlavor must have set
     * it before any request.
     */
    private String modelName = "";
    /**
     * Only ever receives true and is never reset, so an observer sees no value unless a newer
     * version is found.
     */
    private MutableLiveData<Boolean> isAppUpdate;
    private Context context;
    /**
     * Set by showAppUpdateDialog and cleared by dismissAppUpdateDialog; null means no dialog was
     * created or it was dismissed.
     */
    private Dialog appUpdateDialog;


    public AppUpdateCheck(Context context) {
        this.context = context;
        isAppUpdate = new MutableLiveData<>();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] AppUpdateCheck [method] AppUpdateCheck()");

        // getFlavor as written always returns true, so only a getVersionName result of ERROR stops
        // construction here and leaves appVersion at 0.
        if (!getFlavor()) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] AppUpdateCheck [method] AppUpdateCheck(): failed by getFlavor");
            return;
        } else if (new DataStore(context).getVersionName(PANASONIC) == ERROR) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] AppUpdateCheck [method] AppUpdateCheck(): failed by getVersionName");
            return;
        }

        appVersion = new DataStore(context).getVersionName(PANASONIC);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] AppUpdateCheck [method] AppUpdateCheck(): appVersion = " + appVersion);
    }

    /**
     * Fixes the version element, store link and model name for the single flavor. storeUri is
     * later opened by the dialog, and modelName goes into the request URL and the User-Agent.
     */
    private boolean getFlavor() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] AppUpdateCheck [method] getFlavor(): flavor is TECHNICS");
        element = Constants.VERSION_ELEMENT.TECH_VERSION_ELEMENT.getVersionElement();
        flavor = TECHNICS;
        storeUri = Uri.parse(Constants.STORE_URL.TECH_AUDIOCONNECT_STORE_URL.getStoreUrl());
        modelName = "And-Tech";
        return (flavor != ERROR);
    }

    /**
     * Each call creates its own single-thread executor. Calling shutdown right after submit lets
     * the queued task finish and then ends the thread. The url is the server base, and
     * accessTwsServer appends the path.
     */
    public void execute(String url) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] AppUpdateCheck execute: url was "+url+".");
        ExecutorService executor = Executors.newSingleThreadExecutor();
        AppUpdateCheckRunnable appUpdateCheckRunnable = new AppUpdateCheckRunnable();
        appUpdateCheckRunnable.setUrl(url);
        executor.submit(appUpdateCheckRunnable);
        executor.shutdown();
    }

    /**
     * Runs on the worker thread and uses only urls[0]. Any I/O failure is logged and becomes an
     * empty string, which onPostExecute still receives.
     */
    private String doInBackground(String... urls) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] AppUpdateCheck [method] doInBackground() ");

        String retal = "";
        try {
            retal = accessTwsServer(urls[0]);
        } catch (IOException e) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, e.getMessage());
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "AppUpdateCheck failed to get inputStream. If android OS version was 9.0 or over 9.0, you must add domain of "+urls[0]+" to res/xml/network_security_config.xml <domain> tag.");
        }
        return retal;
    }

    /**
     * Runs on the main thread through the handler. The body is turned into UTF-8 bytes for the DOM
     * parser, and Target elements are checked in document order, so with several targets the last
     * one's version is what DataStore keeps.
     */
    private void onPostExecute(String str) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] AppUpdateCheck [Method] onPostExecute() string " + str);
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = factory.newDocumentBuilder();
            Document doc = documentBuilder.parse(new ByteArrayInputStream(str.getBytes(StandardCharsets.UTF_8)));
            NodeList nl = doc.getElementsByTagName(TARGET);

            for (int i = 0; i < nl.getLength(); i++) {
                Element elm = (Element) nl.item(i);
                // Keeps characters 1 through 6 of the ver attribute, so the attribute needs at
                // least seven characters; for example "a123456" yields "123456".
                String latestVersion = elm.getAttribute(VER).substring(1, 7);
                versionCheck(latestVersion, false);
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (SAXException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passing isTestMode true compares the versions without writing the access time or the latest
     * version into DataStore.
     */
    public void versionCheck(String latestVersion, boolean isTestMode) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] AppUpdateCheck [Method] versionCheck() appVersion " + appVersion);

        if(!isTestMode){
            //DBにアプリとしての最終アクセス日時の保存
            DataStore dataStore = new DataStore(MyApplication.getAppContext());
            dataStore.setAppLastAccessDate(String.valueOf(System.currentTimeMillis()));
            //DBに取得した最新のバージョンを保存
            dataStore.setAppLatestVersion(latestVersion);
        }

        // Leading zeros drop out, so "010203" becomes 10203. Text with non-digits throws
        // NumberFormatException, which the catch blocks in onPostExecute do not handle.
        int iVersion = Integer.parseInt(latestVersion);
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] AppUpdateCheck [Method] versionCheck() iVersion " + iVersion);

        if(appVersion == 0) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] AppUpdateCheck [Method] versionCheck() appVersin is 0(Error) ");
        } else if(iVersion > appVersion) {
            isAppUpdate.postValue(true);
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] AppUpdateCheck [Method] versionCheck() appVersion is latest");
        }
    }

    public MutableLiveData<Boolean> getIsAppUpdate() {
        return isAppUpdate;
    }

    /**
     * Builds a two-line message from two string resources. The positive button opens storeUri with
     * ACTION_VIEW and only logs if no activity can handle it, while the negative button cancels.
     * The created dialog is stored so it can be queried and dismissed later.
     */
    public void showAppUpdateDialog(Context context) {
        appUpdateDialog = new AlertDialog.Builder(context, R.style.AlertDialogStyle)
                .setMessage(context.getString(R.string.id_02085)+"\n"+context.getString(R.string.id_02086))
                .setPositiveButton(R.string.text_button_to_store, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            Uri uri = storeUri;
                            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"AppUpdateCheck: ActivityNotFoundException happened on going to Google Play.");
                        }
                    }
                })
                .setNegativeButton(R.string.text_button_dialog_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .create();
        appUpdateDialog.show();
    }

    /**
     * Builds modelName, " APP_0", the version zero-padded to six digits, then "0"; for appVersion
     * 10203 the tail is "APP_00102030". A negative version formats as "-00001", fails the
     * digits-only pattern and becomes "000000". A version above six digits is appended at full
     * length.
     */
    private String makeAgent(int appVersion){
        StringBuilder builder = new StringBuilder();
        builder.append(modelName);
        builder.append(" ");
        builder.append(APP);
        builder.append("_0");
        String header = String.format("%06d", appVersion);
        if(Pattern.matches("^[0-9]*$",header)){
            builder.append(header);
        }
        else{
            builder.append("000000");
        }
        builder.append("0");
        return builder.toString();
    }
    /**
     * Returns the concatenated body on HTTP 200 and an empty string on any other status. readLine
     * drops line breaks, so the XML arrives as one line. finally disconnects the connection in
     * every path, and I/O errors are rethrown wrapped.
     */
    private String accessTwsServer(String url) throws IOException {
        StringBuilder builder = new StringBuilder();
        HttpsURLConnection con = null;

        try {
            // Accepts only the one fixed host name, and only when the platform's default verifier
            // also accepts it for the session.
            HostnameVerifier hostnameVerifier = new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
                    if (hostname.equals("update-server.example") && defaultVerifier.verify(hostname, session)) {
                        return true;
                    } else{
                        return false;
                    }
                }
            };

            SdmSslSocketFactory sdmSslSocketFactory = new SdmSslSocketFactory();

            URL urlObj = new URL(url+"/pinfo/"+modelName+"/");
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] AppUpdateCheck url : "+url+"/pinfo/"+modelName+"/");
            con = (HttpsURLConnection) urlObj.openConnection();
            con.setRequestMethod("GET");
            con.setHostnameVerifier(hostnameVerifier);
            con.setSSLSocketFactory(sdmSslSocketFactory.makeSSLSocketFactoryEnableVerify());
            con.connect();
            final HttpsURLConnection socketIn = con;
            // tryAuth returns the connection used from here on, so the verifier and socket factory
            // are applied again to that connection.
            con = HttpDigestAuth.tryAuth(socketIn, HttpDigestAuth.USER_ID_FOR_APP, HttpDigestAuth.PASSWORD_FOR_APP);

            con.setHostnameVerifier(hostnameVerifier);
            con.setSSLSocketFactory(sdmSslSocketFactory.makeSSLSocketFactoryEnableVerify());

            String agent = makeAgent(appVersion);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] AppUpdateCheck agent : "+agent);
            // Headers are set before getResponseCode, the call that sends the request and reads
            // the status.
            con.setRequestProperty("User-Agent",agent);

            // The device's ANDROID_ID is sent in the x-ID header.
            String id = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] AppUpdateCheck androidId : "+id);
            con.setRequestProperty("x-ID",id);
            final int httpStatus = con.getResponseCode();
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] AppUpdateCheck [method] doInBackground() http status code : " + httpStatus);

            if (httpStatus == HttpURLConnection.HTTP_OK) {
                InputStream in = con.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                in.close();
            } else {
                return "";
            }
        } catch (IOException e) {
            throw new IOException(e);
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        return builder.toString();
    }

    /**
     * Builds a main-looper Handler so the result produced on the executor thread goes back to
     * onPostExecute on the main thread. The result field carries the string between the two runs.
     */
    private class AppUpdateCheckRunnable implements Runnable{
        Handler handler;
        private String url;
        private String result;

        AppUpdateCheckRunnable(){
            handler = new Handler(Looper.getMainLooper());
        }

        public void setUrl(String url) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"AppUpdateCheckRunnable setUrl: argument url was "+url+".");
            this.url = url;
        }

        @Override
        public void run() {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"AppUpdateCheckRunnable run:");
            result = doInBackground(url);
            // doInBackgroundの結果をonPostExecuteへ渡す。
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"AppUpdateCheckRunnable Handler run:");
                    onPostExecute(result);
                }
            });
        }
    }

    /**
     * アプリアップデートメッセージが表示されているか
     * @return 表示されていればtrue 表示されていなければfalse
     */
    public boolean isShowAppUpdateDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] AppUpdateCheck [Method] isShowAppUpdateDialog()");
        boolean showAppUpdateMessage = false;
        // Returns false when no dialog was ever shown, or after dismissAppUpdateDialog cleared the
        // field.
        if (appUpdateDialog != null) {
            showAppUpdateMessage = appUpdateDialog.isShowing();
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] AppUpdateCheck [Method] isShowAppUpdateDialog(): return " + showAppUpdateMessage);
        return showAppUpdateMessage;
    }

    /**
     * アプリアップデートメッセージを消す
     */
    public void dismissAppUpdateDialog() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,"[class] AppUpdateCheck [Method] dismissAppUpdateDialog()");
        if (appUpdateDialog != null) {
            appUpdateDialog.dismiss();
            // Clearing the field lets isShowAppUpdateDialog report false and lets a later
            // showAppUpdateDialog create a fresh dialog.
            appUpdateDialog = null;
        }
    }
}
