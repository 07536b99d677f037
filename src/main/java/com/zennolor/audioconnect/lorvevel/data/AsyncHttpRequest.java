/*
 * Queries a version-check server for the selected model and hands any matching firmware entry to
 * DeviceFotaConstants for comparison. Callers set the address and current version with
 * setBtVersion and the model with setTag, then call execute with a base URL. On an executor thread
 * doInBackground performs an authenticated GET and returns the body, empty on a non-200 answer;
 * the main thread then parses it as XML in onPostExecute and checks the first URI under each
 * Target named BT. Results leave only through DeviceFotaConstants calls; there is no listener.
 */
package com.zennolor.audioconnect.lorvevel.data;

import android.os.Handler;
import android.os.Looper;

import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.util.HttpDigestAuth;
import com.zennolor.audioconnect.util.MyLogger;
import com.zennolor.audioconnect.util.SdmSslSocketFactory;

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

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class AsyncHttpRequest {

    private String userId ;
    private String password;
    private String modelName = "";
    private String bdAddress;
    private String btVersion;
    /**
     * Passed unchanged to compareFwVersion together with the address and version from
     * setBtVersion.
     */
    private boolean updated;
    /**
     * Starts unset; setTag must replace it, since the tag name, credentials, x-ID rule and URL
     * filter all derive from it.
     */
    private DeviceMmiConstants model = DeviceMmiConstants.MODEL_NAME_UNSET;

    private static final String TARGET = "Target";
    private static final String NAME = "name";
    private static final String VER = "ver";
    private static final String BT = "BT";
    private static final String URI = "URI";

    public void setBtVersion(String bdAddress, String version, boolean updated) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "AsyncHttpRequest setBtVersion: argument bdAddress was " + bdAddress +
                ", btVersion was " + version + ", updated was" +updated);
        this.bdAddress = bdAddress;
        btVersion = version;
        this.updated = updated;
    }

    /**
     * Sets the model, the tag name used in the request path and agent, and the digest credentials
     * for its unit version; versions outside 1 to 5 leave userId and password as they were.
     */
    public void setTag(DeviceMmiConstants type) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "AsyncHttpRequest setTag: modelType was " + type);
        model = type;
        // ModelNameを取得
        modelName = Constants.getFotaTagName(model);

        // モデルバージョンを取得しユーザーネームとパスワードを決定
        Constants.UnitVersion unitVersion = Constants.getUnitVersion(model);

        if (Constants.UnitVersion.VERSION1.equals(unitVersion)) {
            userId = HttpDigestAuth.USER_ID_VERSION1;
            password = HttpDigestAuth.PASSWORD_VERSION1;
        } else if (Constants.UnitVersion.VERSION2.equals(unitVersion)) {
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
    }


    /**
     * Each call makes its own single-thread executor; shutdown lets the submitted task finish and
     * then ends the thread. setBtVersion and setTag must run first, as the request reads
     * bdAddress, btVersion and modelName.
     */
    public void execute(String url) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                "AsyncHttpRequest execute: url was " + url+ ".");
        ExecutorService executor = Executors.newSingleThreadExecutor();
        AsyncHttpRunnable runnable = new AsyncHttpRunnable();
        runnable.setUrl(url);
        executor.submit(runnable);
        executor.shutdown();
    }

    /**
     * Only strings[0] is used, as the base URL. Returns the joined body on 200, an empty string on
     * any other status, and whatever was read so far after an IOException; the connection is
     * disconnected in every case.
     */
    private String doInBackground(String... strings) {
        StringBuilder stringBuilder = new StringBuilder();
        HttpsURLConnection connection = null;

        try {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] AsyncHttpRequest btVersion : " + btVersion);
            HostnameVerifier hnv = new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    HostnameVerifier hv =
                            HttpsURLConnection.getDefaultHostnameVerifier();
                    String EXPECTED_HOSTNAME = "versioncheck.service.example";
                    return hostname.equals(EXPECTED_HOSTNAME) && hv.verify(hostname, session);
                }
            };
            SdmSslSocketFactory sdmSslSocketFactory = new SdmSslSocketFactory();
            // The path is the base URL followed by /pinfo/, the model tag name and a trailing
            // slash.
            final URL url = new URL(strings[0] + "/pinfo/" + modelName + "/");
            connection = (HttpsURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setHostnameVerifier(hnv);
            connection.setSSLSocketFactory(sdmSslSocketFactory.makeSSLSocketFactoryEnableVerify());
            connection.connect();

            // tryAuth's result replaces connection, so the verifier and socket factory are set
            // again on it.
            connection = HttpDigestAuth.tryAuth(connection, userId, password);
            connection.setHostnameVerifier(hnv);
            connection.setSSLSocketFactory(sdmSslSocketFactory.makeSSLSocketFactoryEnableVerify());

            // agent
            String agent = makeAgent(btVersion);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] AsyncHttpRequest agent : " + agent);
            connection.setRequestProperty("User-Agent", agent);

            // mac
            String macAddrWithoutColon = bdAddress.replaceAll(":","");
            if (Constants.isNeedRedLawActionModel(model)) {
                macAddrWithoutColon = "FFFFFFFFFFFF";
            }
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] AsyncHttpRequest macAddrWithoutColon : " + macAddrWithoutColon);
            connection.setRequestProperty("x-ID", macAddrWithoutColon);

            // The request goes out here, so User-Agent and x-ID must be set before this call.
            final int response = connection.getResponseCode();
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    "[class] AsyncHttpRequest [method] doInBackground() http status code : "
                            + response);
            if (response != HttpURLConnection.HTTP_OK) {
                return "";
            }
            final InputStream is = connection.getInputStream();
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(is, StandardCharsets.UTF_8));
            String str;
            // readLine drops line terminators, so lines are joined with no separator and the
            // parser sees one line.
            while ((str = bufferedReader.readLine()) != null) {
                stringBuilder.append(str);
            }
            is.close();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        return stringBuilder.toString();
    }


    /**
     * An empty or malformed body raises SAXException, which is printed and skipped, so a failed
     * request ends with no comparison. getAttribute returns an empty string for a missing
     * attribute, so a Target without a name is never treated as BT.
     */
    private void onPostExecute(String string) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            try {
                // 外部エンティティを読み込まない
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
                // パーサーが未対応の場合はそのまま続行
            }
            DocumentBuilder documentBuilder = factory.newDocumentBuilder();
            InputStream inputStream = new ByteArrayInputStream(string.getBytes(StandardCharsets.UTF_8));
            org.w3c.dom.Document document = documentBuilder.parse(inputStream);
            NodeList targetNodeList = document.getElementsByTagName(TARGET);
            for (int i = 0; i < targetNodeList.getLength(); i++) {
                org.w3c.dom.Node node = targetNodeList.item(i);
                String targetName = ((Element)(node)).getAttribute(NAME);
                String ver = ((Element)(node)).getAttribute(VER);
                if (targetName.equals(BT)) {
                    NodeList btChildNodeList = node.getChildNodes();
                    for (int i2 = 0; i2 < btChildNodeList.getLength(); i2++) {
                        org.w3c.dom.Node btChildNode = btChildNodeList.item(i2);
                        // Only the first URI child of each BT target is handled: the break below
                        // runs whether the URL was accepted or skipped.
                        if (btChildNode.getNodeName().equals(URI)) {
                            String binUrl = btChildNode.getTextContent();

                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] AsyncHttpRequest [Method] onPostExecute() ver:" +ver);
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] AsyncHttpRequest [Method] onPostExecute() binurl:" +binUrl);
                            // URIに機種の文字列が不確定に入るため、範囲チェック
                            if (binUrl.contains(DeviceFotaConstants.getUrlModelName(model))) {
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                                        "[class] AsyncHttpRequest [Method] onPostExecute() :  the target model string exists in the URL.");
                                String serverVersion = DeviceFotaConstants.parseVersionFromServer(ver);
                                DeviceFotaConstants.compareFwVersion(bdAddress, serverVersion, binUrl, false, model, btVersion, updated);
                                // The flag is read after compareFwVersion has run for this address
                                // and written back through the setter for the same address.
                                boolean isSingleFotaInternalBinary = DeviceFotaConstants.isSingleFotaInternalBinary(bdAddress);
                                DeviceFotaConstants.setIsSingleFotaInternalBinary(bdAddress, isSingleFotaInternalBinary);
                            } else {
                                // 上記の通り機種の範囲内に入っていないためこのURLは無視
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                                        "[class] AsyncHttpRequest [Method] onPostExecute() : " +
                                                "target model string does not exists in URL.");
                            }
                            break;
                        }
                    }
                }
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
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] AsyncHttpRequest [Method] onPostExecute() string" + string);
    }


    /**
     * Builds modelName, " BT_00", four digits, then "00". For "V1.20.30" the last five characters
     * "20.30" become "2030", giving " BT_00203000" after the name. The length test is strict, so a
     * five-character version such as "20.30" yields "0000", as does a tail containing a non-digit;
     * targetVersion must not be null.
     */
    private String makeAgent(String targetVersion) {
        String BTV_BASE = " BT_00";
        String version = "00";

        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(modelName);
        stringBuilder.append(BTV_BASE);

        // version
        if (5 < targetVersion.length()) {
            String lastVer = targetVersion.
                    substring(targetVersion.length() -5).replace(".","");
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



    private class AsyncHttpRunnable implements Runnable{
        private String url;
        private String result;
        /**
         * Bound to the main looper when the runnable is created, so onPostExecute runs on the main
         * thread.
         */
        Handler handler = new Handler(Looper.getMainLooper());

        public void setUrl(final String argumentUrl){
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    "AsyncHttpRunnable setUrl: argument url was " + argumentUrl+ ".");
            url = argumentUrl;
        }

        @Override
        public void run() {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                    "AsyncHttpRunnable run:");

            // The body string is produced on the executor thread and read by the posted runnable
            // on the main thread.
            result = doInBackground(url);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG,
                            "AsyncHttpRunnable Handler run:");
                    onPostExecute(result);
                }
            });
        }
    }
}
