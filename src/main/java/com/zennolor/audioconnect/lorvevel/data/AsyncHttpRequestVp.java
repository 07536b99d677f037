/*
 * Fetches voice-language update information for the connected headset from a server over HTTPS and
 * stores it on the current device. Callers set the device address and language version with init
 * and the model with setTag, then call execute. execute runs doInBackground on a new single-thread
 * executor and posts its string result to the main looper, where onPostExecute parses it.
 * doInBackground sends a digest-authenticated GET with a User-Agent built by makeAgent and an x-ID
 * header, and returns the body or an empty string. onPostExecute turns each URI entry into a
 * VoiceLanguageServerInfo and may show an update notification.
 */
package com.zennolor.audioconnect.lorvevel.data;

import android.os.Handler;
import android.os.Looper;

import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.DeviceManager;
import com.zennolor.audioconnect.manager.NotificationManager;
import com.zennolor.audioconnect.util.CommonUtil;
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
import java.util.LinkedHashMap;
import java.util.Map;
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
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class AsyncHttpRequestVp {
    /** Target */
    private static final String TARGET = "Target";
    /** Target attribute(name) */
    private static final String TARGET_NAME = "name";
    /** Target attribute(name) value VG */
    private static final String TARGET_NAME_VG = "VG";
    /** Target attribute(ver) */
    private static final String TARGET_VER = "ver";
    /** URI */
    private static final String URI = "URI";
    /** URI attribute(no) */
    private static final String URI_NO = "no";
    
    /** BD address */
    private String bdAddress;
    /** Language version */
    private String langVersion;

    /** Model name */
    private String modelName = "";
    /** Model */
    private DeviceMmiConstants model = DeviceMmiConstants.MODEL_NAME_UNSET;
    /** UserID String */
    private String userId;
    /** PASSWORD String */
    private String password;

    /**
     * Set BD address and Language version.
     * @param bdAddress ID of remote Bluetooth device
     * @param version version string for language files
     */
    public void init(String bdAddress, String version) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AsyncHttpRequestVp setBtVersion: argument bdAddress was " + bdAddress + ", langVersion was " + version);
        // Must run before execute: doInBackground calls replaceAll on bdAddress, and onPostExecute
        // compares it with the connected device's address to drop results for a device that is no
        // longer current.
        this.bdAddress = bdAddress;
        this.langVersion = version;
    }
    
    /**
     * Set model name.
     * @param model Model
     */
    public void setTag(DeviceMmiConstants model) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AsyncHttpRequestVp setTag: model was " + model);
        this.model = model;
        // modelName feeds both the request path and the User-Agent; until setTag runs it stays
        // empty, giving a path ending in /pinfo//.
        this.modelName = Constants.getVpFotaTagName(model);
        // set UserID & PASSWORD
        Constants.UnitVersion unitVersion = Constants.getUnitVersion(model);
        // If the unit version matches none of the four branches, userId and password keep their
        // previous values, which are null before any match.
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
    }
    
    /**
     * Execute asynchronous tasks
     * @param url Server URL.
     */
    public void execute(String url) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AsyncHttpRequestVp execute: url was " + url + ".");
        // Each call makes its own executor; calling shutdown right after submit still lets the
        // queued task finish and then ends the thread, so nothing needs closing later.
        ExecutorService exec = Executors.newSingleThreadExecutor();
        AsyncHttpRunnableVp runnable = new AsyncHttpRunnableVp();
        runnable.setUrl(url);
        exec.submit(runnable);
        exec.shutdown();
    }

    /**
     * Class that executes asynchronous communication tasks
     */
    private class AsyncHttpRunnableVp implements Runnable {
        /** Server URL. */
        private String url;
        /** The result passed to onPostExecute */
        private String result;
        /** Handler for UI thread. */
        Handler handler = new Handler(Looper.getMainLooper());

        /**
         * Set server URL.
         * @param url Server URL.
         */
        public void setUrl(String url) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AsyncHttpRunnableVp setUrl: argument url was " + url + ".");
            this.url = url;
        }

        /**
         * Process Background
         */
        @Override
        public void run() {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AsyncHttpRunnableVp run:");

            // The network work runs on the executor thread; only the result string crosses to the
            // main thread through the handler, so onPostExecute runs on the main thread.
            result = doInBackground(url);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AsyncHttpRunnableVp Handler run:");
                    onPostExecute(result);
                }
            });
        }
    }

    /**
     * Process to perform asynchronous communication tasks
     */
    private String doInBackground(String... params) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AsyncHttpRequestVp doInBackground:");

        HttpsURLConnection conn = null;
        StringBuilder result = new StringBuilder();

        try {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] AsyncHttpRequestVp langVersion : " + langVersion);

            HostnameVerifier hostnameVerifier = new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // A connection is accepted only when the hostname equals this one exactly and
                    // the platform default verifier also accepts the certificate for it.
                    String host = "vp-server.example";
                    // Confirm server hostname
                    return hostname.equals(host) && HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            };
            SdmSslSocketFactory factory = new SdmSslSocketFactory();

            URL url = null;

            url = new URL(params[0] + "/pinfo/" + modelName + "/");

            // HTTP digest authentication
            conn = (HttpsURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setHostnameVerifier(hostnameVerifier);
            conn.setSSLSocketFactory(factory.makeSSLSocketFactoryEnableVerify());
            conn.connect();
            // tryAuth returns the connection used from here on, so the verifier and socket factory
            // are set again on what it returns.
            conn = HttpDigestAuth.tryAuth(conn, userId, password);

            conn.setHostnameVerifier(hostnameVerifier);
            conn.setSSLSocketFactory(factory.makeSSLSocketFactoryEnableVerify());
            String userAgent = makeAgent(langVersion);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] AsyncHttpRequestVp agent : " + userAgent);
            conn.setRequestProperty("User-Agent", userAgent);
            // Delete ":"
            String macAddressWithoutColon = bdAddress.replaceAll(":", "");
            // if it is red law model then set mac address to FFFFFFFFFFFF
            if (Constants.isNeedRedLawActionModel(model)) {
                macAddressWithoutColon = "FFFFFFFFFFFF";
            }
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] AsyncHttpRequestVp macAddressWithoutColon : " + macAddressWithoutColon);
            // Set ID(MAC address)
            conn.setRequestProperty("x-ID", macAddressWithoutColon);

            // getResponseCode sends the request with the headers set above; only HTTP 200 yields a
            // body, and every other status, 401 included, leaves result empty.
            int status = conn.getResponseCode();
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] AsyncHttpRequestVp [method] doInBackground() http status code : " + status);

            switch (status) {
                case HttpURLConnection.HTTP_OK:
                    InputStream is = conn.getInputStream();
                    // Convert the line to a string
                    BufferedReader br = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
                    String line;
                    // Lines are appended with no separator, so line breaks in the body are
                    // dropped.
                    while ((line = br.readLine()) != null) {
                        result.append(line);
                    }
                    is.close();
                    break;
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                    // Authentication Error
                    break;
                default:
                    // Other errors
                    break;
            }
        } catch (IOException e) {
            // An IOException ends the request; whatever was read before it is still returned, and
            // the finally block disconnects in either case.
            e.printStackTrace();
        } finally {

            if (conn != null) {
                conn.disconnect();
            }
        }
        return result.toString();
    }

    /**
     * Parse the server response and save the voice language server info
     */
    private void onPostExecute(String string) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "AsyncHttpRequestVp onPostExecute:");
        //Save version url only when parsing server result is successful
        Map<DeviceMmiConstants, VoiceLanguage.VoiceLanguageServerInfo> serverVoiceLanguageDataMap = new LinkedHashMap<>();
        // A blank result, as from a failed request or a non-200 status, skips parsing and leaves
        // the stored server info untouched.
        if (!CommonUtil.isEmptyTrim(string)) {
            DeviceMmi deviceMmi = DeviceManager.getInstance().getDeviceMmi();
            // The result is applied only if the device connected now has the same BD address as
            // the request and already holds a language object.
            if (null != deviceMmi && bdAddress.equals(deviceMmi.getBDAddress())) {
                VoiceLanguage voiceLanguage = deviceMmi.getLang().getValue();
                if (null != voiceLanguage) {
                    try {
                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        // Do not expand entity references from the server response
                        factory.setExpandEntityReferences(false);
                        DocumentBuilder builder = factory.newDocumentBuilder();
                        ByteArrayInputStream bi = new ByteArrayInputStream(string.getBytes(StandardCharsets.UTF_8));
                        Document doc = builder.parse(bi);

                        // getElementsByTagName returns only elements, so casting each item to
                        // Element does not fail.
                        NodeList nl = doc.getElementsByTagName(TARGET);
                        for (int i = 0; i < nl.getLength(); i++) {
                            Node node = nl.item(i);
                            // Get name of attribute
                            String nameStr = ((Element) node).getAttribute(TARGET_NAME);
                            // Get version of attribute
                            String verStr = ((Element) node).getAttribute(TARGET_VER);
                            // Only Target entries named VG are used; their ver attribute becomes
                            // the server version of every URI child.
                            if (TARGET_NAME_VG.equals(nameStr)) {
                                NodeList cnl = node.getChildNodes();
                                for (int j = 0; j < cnl.getLength(); j++) {
                                    Node cn = cnl.item(j);
                                    // Only direct children are scanned; text nodes are named
                                    // #text, so the Element cast below is reached only for URI
                                    // elements.
                                    if (cn.getNodeName().equals(URI)) {
                                        // Get no of attribute
                                        String noStr = ((Element) cn).getAttribute(URI_NO);
                                        // Get text content
                                        String textContent = cn.getTextContent();
                                        // The no attribute selects the language key; a repeated
                                        // key overwrites the earlier entry, while the
                                        // LinkedHashMap keeps first-insertion order.
                                        DeviceMmiConstants emumLang = Constants.VoicePromptEnum.getLang(noStr);
                                        // Create Map
                                        VoiceLanguage.VoiceLanguageServerInfo vli = voiceLanguage.createVoiceLanguageServerInfo();
                                        vli.setDownloadUrl(textContent);
                                        vli.setServerVersion(verStr);
                                        serverVoiceLanguageDataMap.put(emumLang, vli);
                                    }
                                }
                            }
                        }
                        // Reached only when parsing succeeded, so a malformed response keeps the
                        // previous map; a well-formed reply with no VG target stores an empty map.
                        voiceLanguage.setServerInfoMap(serverVoiceLanguageDataMap);
                        // postValue hands the updated object to LiveData observers on the main
                        // thread.
                        deviceMmi.getLang().postValue(voiceLanguage);

                        /* check if the version is new version */
                        boolean isNewVersion = Constants.isVoiceLanguageNewVersion(deviceMmi.getAgentVoiceLanguageData(), serverVoiceLanguageDataMap);
                        if (isNewVersion) {
                            /** Notification */
                            NotificationManager nm = new NotificationManager();
                            nm.dispVoiceLanguageUpdateNotification(deviceMmi.getBDAddress());
                        }
                    } catch (ParserConfigurationException e) {
                        // Parse and read errors are only printed; no map is stored and no
                        // notification is shown.
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (SAXException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] AsyncHttpRequestVp [Method] onPostExecute() string" + string);
    }

    private String makeAgent(String langVersion) {
        /**
         *  VoiceLanguageDownload's agent
         */
        final String generic = "_00";
        // Accepts only strings made of digits, so a version tail containing letters falls back to
        // 0000.
        final String _REGEX_ = "^[0-9]*$"; // NON-NLS

        StringBuilder userAgent = new StringBuilder();
        // model name
        userAgent.append(modelName);
        userAgent.append(" VG" + generic);
        // last 5 characters of the version without dots, or "0000" if not numeric
        String version = null;
        // Example: modelName ABC and langVersion 1.02.03 (length 7) take 02.03, strip the dot to
        // 0203 and give ABC VG_00020300; a null version or one of five characters or fewer gives
        // ABC VG_00000000.
        if (null != langVersion && 5 < langVersion.length()) {
            version = langVersion.substring(langVersion.length()-5).replace(".", "");
            if (!Pattern.matches(_REGEX_, version)) {
                userAgent.append("0000");
            } else {
                userAgent.append(version);
            }
        } else {
            userAgent.append("0000");
        }
        userAgent.append("00");
        return userAgent.toString();
    }
}
