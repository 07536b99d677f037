/*
 * Downloads a voice-language binary for the selected device over HTTPS, saves it in the app's
 * private files directory and reports a checksum result to a listener. Callers configure it with
 * setData and setListener, then call execute, which runs doInBackground on a fresh single-thread
 * executor and posts onPostExecute to the main thread. doInBackground calls connect, which opens
 * an authenticated connection and leaves the response body in the bufferedInputStream field. The
 * copy loop then writes that stream through fileOutputStream, and close releases both. The
 * connection field is shared across the two threads and is disconnected last, in onPostExecute.
 */
package com.zennolor.audioconnect.lorvevel.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zennolor.audioconnect.MyApplication;
import com.zennolor.audioconnect.lorvevel.data.DeviceFotaConstants.VpUrlModel;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.util.HttpDigestAuth;
import com.zennolor.audioconnect.util.MyLogger;
import com.zennolor.audioconnect.util.SdmSslSocketFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class AsyncFileDownloadVp {
    private String urlString;
    private String serverVersion;
    /**
     * Model passed to setData; it selects the tag name, the digest credentials, the x-ID rule and
     * the stored binary deleted before writing.
     */
    private DeviceMmiConstants model;
    /**
     * Model derived from the download URL in setData; it names the saved file and is passed to the
     * checksum, and doInBackground returns false while it is null.
     */
    private DeviceMmiConstants downloadModel;
    private DeviceMmiConstants downloadLanguage;
    private String userId;
    private String password;
    private HttpsURLConnection connection;
    /**
     * Both timeouts are in milliseconds, as HttpURLConnection expects: 5 s to read, 30 s to
     * connect.
     */
    private final int TIMEOUT_READ = 5 * 1000;
    private final int TIMEOUT_CONNECT = 30 * 1000;
    private final int BUFFER_SIZE = 1024;
    /**
     * One chunk buffer reused by every read in the copy loop; its size matches the
     * BufferedInputStream buffer created in connect.
     */
    private byte[] buffer = new byte[BUFFER_SIZE];
    private BufferedInputStream bufferedInputStream;
    private FileOutputStream fileOutputStream;
    private DownloadCompleteListener listener;
    private String modelName = "";
    /**
     * Handle of the submitted task; the copy loop polls its cancelled flag to stop early.
     */
    private Future<?> future;

    public AsyncFileDownloadVp() {
        model =         DeviceMmiConstants.MODEL_NAME_UNSET;
        downloadModel = null;
        downloadLanguage = null;
    }

    /**
     * Copies the URL and server version, picks digest credentials from the model's unit version,
     * and derives downloadModel by finding a known model name inside the URL. Must run before
     * execute, since connect and doInBackground read every field set here.
     */
    public void setData(VoiceLanguage.VoiceLanguageServerInfo serverData, DeviceMmiConstants type,
                        DeviceMmiConstants language) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "AsyncFileDownloadVp setData: called argument url was " + serverData.getDownloadUrl() +
                        ", serverVersion" + serverData.getServerVersion() +
                        ", model was " + type);

        // メンバに代入
        this.urlString = serverData.getDownloadUrl();
        this.serverVersion = serverData.getServerVersion();
        this.model = type;
        downloadLanguage = language;

        // ModelNameを取得
        modelName = Constants.getVpFotaTagName(model);
        // モデルバージョンを取得しユーザーネームとパスワードを決定
        Constants.UnitVersion unitVersion = Constants.getUnitVersion(model);

        // Only unit versions 2 to 5 set credentials; for any other value userId and password keep
        // their previous values, which are null on a fresh instance.
        if (Constants.UnitVersion.VERSION2.equals(unitVersion)) {
            userId = HttpDigestAuth.USER_ID_VERSION2;
            password = HttpDigestAuth.PASSWORD_VERSION2;
        } else if (Constants.UnitVersion.VERSION3.equals(unitVersion)) {
            userId = HttpDigestAuth.USER_ID_VERSION3;
            password = HttpDigestAuth.PASSWORD_VERSION3;
        } else if (Constants.UnitVersion.VERSION4.equals(unitVersion)) {
            userId = HttpDigestAuth.USER_ID_VERSION4;
            password = HttpDigestAuth.PASSWORD_VERSION4;
        } else if (Constants.UnitVersion.VERSION5.equals(unitVersion)) {
            userId = HttpDigestAuth.USER_ID_VERSION5;
            password = HttpDigestAuth.PASSWORD_VERSION5;
        }

        // URLからモデルを決定
        VpUrlModel vpUrlModel = null;
        // These two names are tested before the general loop so they win over any other value
        // whose name also occurs in the URL; otherwise the first match in enum order is taken.
        if (urlString.contains(VpUrlModel.AZ60M2.getName())) {
            vpUrlModel = VpUrlModel.AZ60M2;
        } else if (urlString.contains(VpUrlModel.AZ40M2.getName())) {
            vpUrlModel = VpUrlModel.AZ40M2;
        } else {
            for (VpUrlModel searchModel : VpUrlModel.values()) {
                if (urlString.contains(searchModel.getName())) {
                    vpUrlModel = searchModel;
                    break;
                }
            }
        }
        // With no match downloadModel is left unchanged, so on a fresh instance it stays null and
        // the download later ends with false.
        if (vpUrlModel != null){
            downloadModel = vpUrlModel.getDefaultModel();
        }
    }

    public void setListener(DownloadCompleteListener aListener) {
        listener = aListener;
    }

    /**
     * Each call creates its own executor; shutdown after submit only refuses new work, so the
     * submitted task still runs to completion before the thread ends.
     */
    public void execute() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "[class] AsyncFileDownload execute:");
        ExecutorService executor = Executors.newSingleThreadExecutor();
        AsyncFileDownloadVpRunnable runnable = new AsyncFileDownloadVpRunnable();
        runnable.setUrl(urlString);
        future = executor.submit(runnable);
        executor.shutdown();
    }

    /**
     * Returns false on a failed or non-200 connection or a null downloadModel; otherwise the
     * result comes from DeviceFotaConstants.checkSumVp on the stored file, not from the copy
     * itself. params is not read; the URL comes from the urlString field.
     */
    private Boolean doInBackground(String... params) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "AsyncFileDownloadVp doInBackground() : ");

        boolean bConnect;
        String binFileName;
        int count;
        Boolean result = false;
        File saveFile;

        try {
            bConnect = connect();
            if (!bConnect) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                        "AsyncFileDownloadVp doInBackground: connect() was false");
                return false;
            }
        } catch (IOException e) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                    "AsyncFileDownloadVp doInBackground: ConnectError:" + e);
            return false;
        }

        if (bufferedInputStream != null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    "AsyncFileDownloadVp doInBackground: bufferedInputStream was exist.");

            // バイナリファイル名の取得
            if (downloadModel != null) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                        "AsyncFileDownloadVp doInBackground: downloadModel was exist.");
                // saveFile only carries the name and is used for delete on failure; openFileOutput
                // writes into the same getFilesDir directory, so both refer to one file.
                binFileName = Constants.getBinDownlodedName(
                        downloadLanguage, Constants.TransferType.VOICE_LANGUAGE, downloadModel, serverVersion);
                // ファイル保存場所の取得
                File fileBase = MyApplication.getAppContext().getFilesDir();
                File destDir = new File(fileBase.getAbsolutePath());
                // ファイル作成
                saveFile = new File(destDir, binFileName);
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                        "AsyncFileDownloadVp doInBackground: downloadModel was null.");
                return false;
            }
            DeviceManager.getInstance().deleteLorvevelBin(Constants.TransferType.VOICE_LANGUAGE, model, downloadLanguage);
            try {
                // MODE_PRIVATE replaces any existing file of that name rather than appending to
                // it.
                fileOutputStream = MyApplication.getAppContext().openFileOutput(saveFile.getName(),
                        Context.MODE_PRIVATE);
                count = 1;
                // count starts at 1 only so the first test passes; read returns -1 at end of
                // stream, which ends the loop. Cancellation is checked after each chunk is
                // written, so a cancelled download keeps the bytes written so far and still falls
                // through to close and the checksum.
                while (count > 0) {
                    count = bufferedInputStream.read(buffer);
                    if (count == -1) {
                        break;
                    }
                    fileOutputStream.write(buffer, 0, count);
                    if (future.isCancelled()) {
                        break;
                    }
                }
            } catch (IOException e) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                        "AsyncFileDownloadVp doInBackground: catch IOException message was "+ e.getMessage());
                // On a read or write error both streams are closed and the partly written file is
                // removed with delete before returning false.
                try {
                    close();
                } catch (IOException closeException) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                            "AsyncFileDownloadVp doInBackground: CloseError:" + closeException);
                }
                saveFile.delete();
                return false;
            }
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    "AsyncFileDownloadVp doInBackground: bufferedInputStream == null");
        }
        try {
            // Reached after a full copy and also when the stream was null; closing flushes the
            // output so the checksum reads every byte written.
            close();
        } catch (IOException e) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR,
                    "AsyncFileDownloadVp doInBackground: CloseError:" + e);
        }
        // チェックサムの検証
        result = DeviceFotaConstants.checkSumVp(downloadModel, downloadLanguage, serverVersion);
        return result;
    }

    /**
     * Runs on the main thread via the Handler; the listener gets the result with the language from
     * setData, and the connection is disconnected only after the listener returns.
     */
    private void onPostExecute(Boolean result) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "onPostExecute() result: " + result);
        if (listener != null) {
            listener.OnDownloaded(result, downloadLanguage);
        }
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * Returns true only on HTTP 200, with the body left in bufferedInputStream. A non-200 answer
     * disconnects and returns false, a null DeviceMmi returns false, and URL or network errors
     * reach doInBackground as IOException.
     */
    private boolean connect() throws IOException {
        SdmSslSocketFactory sdmSslSocketFactory = new SdmSslSocketFactory();
        // Accepts only an exact, case-sensitive match of the expected host, whose certificate the
        // default verifier also accepts.
        HostnameVerifier hnv = new HostnameVerifier() {
            @Override
            public boolean verify(String hostname, SSLSession session) {
                String EXPECTED_HOSTNAME = "download.service.example";
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                        "[class] AsyncFileDownloadVp hostname : " + hostname);
                return hostname.equals(EXPECTED_HOSTNAME) && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
            }
        };

        URL url = new URL(urlString);
        connection = (HttpsURLConnection) url.openConnection();
        connection.setReadTimeout(TIMEOUT_READ);
        connection.setConnectTimeout(TIMEOUT_CONNECT);
        connection.setHostnameVerifier(hnv);
        connection.setSSLSocketFactory(sdmSslSocketFactory.makeSSLSocketFactoryEnableVerify());

        connection.connect();
        // The field is replaced by whatever tryAuth returns, so the verifier and socket factory
        // are applied again to that object.
        connection = HttpDigestAuth.tryAuth(connection, userId, password);
        connection.setHostnameVerifier(hnv);
        connection.setSSLSocketFactory(sdmSslSocketFactory.makeSSLSocketFactoryEnableVerify());

        // bd address(BT address)
        String bdAddress  = DeviceManager.getInstance().getSelectBluetoothDeviceBDAddress();
        // Colons are stripped, so 00:11:22:33:44:55 is sent as 001122334455; for models where
        // isNeedRedLawActionModel is true a fixed twelve-character value is sent instead.
        String macAddressWithoutColon = bdAddress.replaceAll(":","");
        if (Constants.isNeedRedLawActionModel(model)) {
            macAddressWithoutColon = "FFFFFFFFFFFF";
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] AsyncFileDownloadVp macAddressWithoutColon : " + macAddressWithoutColon);
        connection.setRequestProperty("x-ID", macAddressWithoutColon);

        DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
        if (deviceMmi == null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] AsyncFileDownloadVp DeviceMmi was null");
            return false;
        }
        // agent
        String agent = makeAgent(deviceMmi.getAgentVoiceLanguageData().getVersion());
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] AsyncFileDownloadVp agent : " + agent);
        connection.setRequestProperty("User-Agent", agent);

        // getResponseCode sends the request, so both headers must already be set above.
        int response = connection.getResponseCode();
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "[class] AsyncFileDownloadVp [method] connect() http status code : " + response);
        if (response != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            return false;
        }

        InputStream is = connection.getInputStream();
        bufferedInputStream = new BufferedInputStream(is, BUFFER_SIZE);
        return true;
    }

    /**
     * Closes output before input and skips each one that is null, so it can be called when a
     * stream was never opened.
     */
    private void close() throws IOException {
        if (fileOutputStream != null) {
            fileOutputStream.flush();
            fileOutputStream.close();
        }
        if (bufferedInputStream != null) {
            bufferedInputStream.close();
        }
    }

    /**
     * Builds modelName, then " VG_00", four version digits and a fixed "00". The digits are the
     * last five characters with dots removed: "10.20.30" gives "20.30", then "2030", so the agent
     * ends " VG_00203000". A null or shorter version, or a tail holding a non-digit, gives "0000"
     * instead.
     */
    private String makeAgent(String targetVersion) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "AsyncFileDownloadVp makeAgent: called argument targetVersion was "
                        + targetVersion);

        String BTV_BASE = " VG_00";
        String version = "00";

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(modelName);
        stringBuilder.append(BTV_BASE);

        // version
        if ((targetVersion != null) && (5 <= targetVersion.length())) {
            String lastVer = targetVersion.
                    substring(targetVersion.length() - 5).replace(".","");
            if (!Pattern.matches("^[0-9]*$", lastVer)) {
                stringBuilder.append("0000");
            } else {
                stringBuilder.append(lastVer);
            }
        } else {
            stringBuilder.append("0000");
        }
        stringBuilder.append(version);
        return stringBuilder.toString();
    }

    /**
     * Called on the main thread with the checksum result and the language of the download.
     */
    public interface DownloadCompleteListener {
        void OnDownloaded(boolean result, DeviceMmiConstants lang);
    }

    /**
     * Created per execute call; the Handler is bound to the main looper at construction, so the
     * completion callback runs on the main thread whichever thread runs the task.
     */
    private class AsyncFileDownloadVpRunnable implements Runnable {
        private String url;
        private Boolean result;
        Handler handler = new Handler(Looper.getMainLooper());

        public void setUrl(final String argumentUrl){
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    "AsyncFileDownloadVpRunnable setUrl: argument url was " + argumentUrl+ ".");
            url = argumentUrl;
        }

        @Override
        public void run() {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    "AsyncFileDownloadVpRunnable run:");

            // Runs on the executor thread; the result reaches the main thread by posting, not by
            // returning.
            result = doInBackground(url);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                            "AsyncFileDownloadVpRunnable Handler run:");
                    onPostExecute(result);
                }
            });
        }
    }
}
