/*
 * Downloads a firmware-update guidance XML from a given URL on a background thread, finds the
 * Model entry matching the connected device, and builds a notice text from the str elements of the
 * newer firmware versions listed there. The constructor reads the model type and firmware version
 * from the current DeviceMmi once. execute then runs doInBackground on a worker thread, which
 * downloads the body and hands it to xmlParse and ParseVersionStr. The result is posted to the
 * main looper, where onPostExecute writes the text and latest version back into the DeviceMmi and
 * notifies the listener. The text and latest version travel from the worker thread to the main
 * thread only through instance fields, and a listener must be set before that post runs to be
 * notified.
 */
package com.zennolor.audioconnect.util;

import android.os.Handler;
import android.os.Looper;

import com.zennolor.audioconnect.lorvevel.data.DeviceFotaConstants;
import com.zennolor.audioconnect.lorvevel.data.DeviceMmi;
import com.zennolor.audioconnect.data.Constants;
import com.zennolor.audioconnect.manager.DeviceManager;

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

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * FW更新案内用XMLを取得・解析するクラス
 */
public class FwUpdatePromoteXmlParser {
    /**
     * Callback run on the main thread; true only when the download succeeded and a DeviceMmi was
     * present to receive the values.
     */
    public interface XmlParserListener {
        void OnXmlParseSuccess(boolean result);
    }

    /**
     * Null when no DeviceMmi or firmware version was available at construction, which makes
     * doInBackground return false without any network access.
     */
    private Integer deviceFwVersion;
    private String updatePromoteString;
    private String modelType;
    /**
     * Version from the first VersionInfo of the matching Model; it stays 0 if no Model matches or
     * that attribute fails to parse.
     */
    private int latestFwVersion;

    private XmlParserListener xmlParserListener = null;

    /**
     * FwUpdatePromoteXmlParserコンストラクタ
     * 各パラメータを取得するのみ
     */
    public FwUpdatePromoteXmlParser() {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FwUpdatePromoteXmlParser created");
        // Values are read once here, so a device that connects after construction is not seen by
        // this instance.
        DeviceMmi mmi = DeviceManager.getInstance().getDeviceMmi();
        if (mmi != null) {
            if (null != mmi.getModelId() && null != mmi.getModelId().getValue()) {
                modelType = Constants.getFotaTagName(mmi.getModelId().getValue());
            }
            if (null != mmi.getFwVersion() && null != mmi.getFwVersion().getValue()) {
                deviceFwVersion = DeviceFotaConstants.parseVersionStringToInt(mmi.getFwVersion().getValue());
            }
        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FwUpdatePromoteXmlParser created: deviceMmi was null.");
        }
    }

    public void execute(String url) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] FwUpdatePromoteXmlParser execute: url was " + url + ".");
        // Each call gets its own single-thread executor; shutdown right after submit still lets
        // the queued task finish and then ends the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        FwUpdatePromoteXmlParserRunnable r = new FwUpdatePromoteXmlParserRunnable();
        r.setUrl(url);
        executor.submit(r);
        executor.shutdown();
    }

    /**
     * FW更新案内用XMLを取得する（バックグラウンドスレッドで実行）。
     * @param param XMLのURL
     * @return 取得結果(true = 成功、false = 失敗)
     */
    private Boolean doInBackground(String... param) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FwUpdatePromoteXmlParser doInBackground()");
        // A result of false here skips both the download and the parse, so onPostExecute leaves
        // the DeviceMmi unchanged.
        if ((null == deviceFwVersion) || (null == modelType)) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "FwUpdatePromoteXmlParser doInBackground(): modelType or fwVersion was null.");
            return false;
        } else if (deviceFwVersion == 0) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "[class] FwUpdatePromoteXmlParser [Method] doInBackground(): fwVersion was 0. parse error.");
            return false;
        }

        // 取得したストリングを入れる変数
        StringBuilder result = new StringBuilder();
        HttpURLConnection uRLConnection = null;

        try {
            // An invalid URL, a connection failure or an HTTP error status all land in the catch
            // below and yield false.
            URL url = new URL(param[0]);
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FwUpdatePromoteXmlParser doInBackground() : " + url);
            // ネットワークオブジェクト作成
            uRLConnection = (HttpURLConnection) url.openConnection();
            // アクセスして開始する
            InputStream inputStream = uRLConnection.getInputStream();
            // readLine strips line terminators, so the lines are joined with no breaks, and any
            // multi-line text inside str elements reaches the parser joined into one line.
            BufferedReader bufferReader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            // 1行ずつ読み取る
            String line;
            while ((line = bufferReader.readLine()) != null) {
                result.append(line);
            }

            // 読み取り終了
            inputStream.close();
        } catch (Exception e) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "FwUpdatePromoteXmlParser doInBackground() :" + e.getMessage());
            return false;
        } finally {
            // The finally block runs on both the success and the error path, so the connection is
            // released even when false is returned.
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FwUpdatePromoteXmlParser doInBackground() :connection close");
            if (null != uRLConnection) {
                uRLConnection.disconnect();
            }
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FwUpdatePromoteXmlParser doInBackground() : 取得XML\n" + result.toString());

        // Parse failures inside xmlParse give an empty string, not false, so a reachable but
        // malformed XML still reports success with empty text.
        updatePromoteString = xmlParse(result.toString());

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FwUpdatePromoteXmlParser doInBackground() : 解析後\n" + updatePromoteString);

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] FwUpdatePromoteXmlParser [Method] doInBackground() : return true.");
        return true;
    }

    /**
     * バックグランド処理が終わったときの処理
     * DeviceMmi に取得したストリングをセットして UI 更新を促す
     *
     * @param result バックグランド処理の実行結果
     */
    private void onPostExecute(Boolean result) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FwUpdatePromoteXmlParser onPostExecute()");

        // result always holds a literal true or false from doInBackground, so unboxing cannot meet
        // null.
        boolean xmlParseResult = result;

        if (result) {
            DeviceMmi mmi = DeviceManager.getInstance().getDeviceMmi();
            if (null != mmi) {
                // UI 更新のために、値を変更する
                mmi.setPromoteString(updatePromoteString);
                // Written together with the text so the UI sees a matching pair; when the XML had
                // no matching Model this is 0 and the text is empty.
                mmi.setLatestVersionFromPromoteXml(latestFwVersion);
            } else {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FwUpdatePromoteXmlParser onPostExecute(): deviceMmi was null on this timing, so postValue false.");
                xmlParseResult = false;
            }
        }

        // リスナーが登録されている場合のみ結果を通知する
        if (xmlParserListener != null) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "FwUpdatePromoteXmlParser onPostExecute(): xmlParserListener was not null.");
            xmlParserListener.OnXmlParseSuccess(xmlParseResult);

        } else {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "FwUpdatePromoteXmlParser onPostExecute(): xmlParserListener was null.");
        }
    }


    private static final String MODEL_TYPE     = "ModelType";
    private static final String VERSION_INFO   = "VersionInfo";
    private static final String MODEL          = "Model";
    private static final String STRING_TAG     = "str";
    private static final String VERSION_ATTR   = "ver";
    /**
     * Length that ParseVersionStr requires; any attribute of another length counts as version 0.
     */
    private static final int    VER_STR_LENGTH = 8;

    /**
     * XMLのパース処理を行う
     * @param inString 取得したXML
     * @return XML解析後のストリング
     */
    private String xmlParse(String inString) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FwUpdatePromoteXmlParser xmlParse() : called argument xmlString was " + inString);

        StringBuilder resultString = new StringBuilder();
        try {
            // インスタンス生成
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // 外部エンティティを読み込まない（未対応の環境では設定をスキップする）
            try {
                // If the parser does not support these features, parsing continues with its
                // default entity handling.
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (ParserConfigurationException e) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FwUpdatePromoteXmlParser xmlParse() : external entity features not supported.");
            }
            DocumentBuilder        builder = factory.newDocumentBuilder();
            // XMLを解析
            Document  document = builder.parse(new ByteArrayInputStream(inString.getBytes(StandardCharsets.UTF_8)));
            // Searches the whole document, so Model elements at any depth are candidates, in
            // document order.
            NodeList  modelNodeList = document.getElementsByTagName(MODEL);

            // Modelノードの取得
            for (int i = 0; i < modelNodeList.getLength(); i++) {
                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FwUpdatePromoteXmlParser xmlParse() : ModelNode一覧取得");

                Node modelNode = modelNodeList.item(i);
                // A Model with no ModelType attribute yields an empty string here and never
                // matches, because modelType was already checked non-null.
                if (((Element)modelNode).getAttribute(MODEL_TYPE).equals(modelType)) {
                    // バージョンノードの取得
                    NodeList versionNodeList = ((Element)modelNode).getElementsByTagName(VERSION_INFO);
                    // バージョンリスト一括処理
                    for (int j = 0; j < versionNodeList.getLength(); j++) {
                        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FwUpdatePromoteXmlParser xmlParse() : got VersionInfo list.");

                        Node versionNode = versionNodeList.item(j);
                        // A missing ver attribute gives an empty string, which fails the length
                        // check and parses as 0.
                        int nodeVersion  = this.ParseVersionStr(((Element)versionNode).getAttribute(VERSION_ATTR));

                        // The first VersionInfo is taken as the latest. Example: with the device
                        // at 120 and entries 130, 125, 120 in that order, latestFwVersion becomes
                        // 130, the texts of 130 and 125 are appended, and the loop stops at 120.
                        if (j == 0) {
                            latestFwVersion = nodeVersion;
                        }

                        // A version of 0 from a bad attribute is never greater than a positive
                        // device version, so it ends the loop like an older version.
                        if ((deviceFwVersion != 0) && (deviceFwVersion < nodeVersion)) {
                            // デバイスより新しいバージョンの案内文字列を連結する
                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FwUpdatePromoteXmlParser xmlParse() : compared device fwVersion with XML latest fwVersion.");

                            NodeList stringNodeList = ((Element)versionNode).getElementsByTagName(STRING_TAG);

                            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FwUpdatePromoteXmlParser xmlParse() : node count was " + stringNodeList.getLength());

                            for (int k = 0; k < stringNodeList.getLength(); k++) {
                                resultString.append(stringNodeList.item(k).getTextContent());
                                // Every str element's text ends with a newline, so a non-empty
                                // result always ends with a trailing newline.
                                resultString.append("\n");
                            }
                        } else {
                            if (deviceFwVersion != 0) {
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] FwUpdatePromoteXmlParser [Method] xmlParse() : version was older version to deviceFwVersion. ");

                            } else {
                                MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "[class] FwUpdatePromoteXmlParser [Method] xmlParse() : deviceFwVersion was 0.");
                            }
                            // Only the run of entries at the front that are newer than the device
                            // contributes text; newer entries listed after an older one are
                            // ignored.
                            break;
                        }
                    }
                    // Only the first Model whose type matches is used, even when it produced no
                    // text.
                    break;
                }
            }
        } catch (ParserConfigurationException e) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "FwUpdatePromoteXmlParser xmlParse() : catch ParserConfigurationException, message was " + e.getLocalizedMessage());
            // Text gathered before the exception is discarded, so a partial parse never reaches
            // the DeviceMmi.
            resultString.setLength(0);
        } catch (UnsupportedEncodingException e) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "FwUpdatePromoteXmlParser xmlParse() : catch UnsupportedEncodingException, message was " + e.getLocalizedMessage());
            resultString.setLength(0);
        } catch (IOException e) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "FwUpdatePromoteXmlParser xmlParse() : catch IOException, message was " + e.getLocalizedMessage());
            resultString.setLength(0);
        } catch (SAXException e) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "FwUpdatePromoteXmlParser xmlParse() : catch SAXException, message was " + e.getLocalizedMessage());
            resultString.setLength(0);
        }
        return resultString.toString();
    }

    /**
     * バージョン文字列をバージョン値に解析する
     * @param versionStr バージョン文字列
     * @return バージョン値(0 = 解析失敗)
     */
    private int ParseVersionStr(String versionStr) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FwUpdatePromoteXmlParser ParseVersionStr: called argument versionStr was " + versionStr);

        // Null is not checked; the caller always passes the result of getAttribute.
        if (versionStr.length() != VER_STR_LENGTH) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "FwUpdatePromoteXmlParser ParseVersionStr: argument versionStr length was " + versionStr.length() + ", this was under " + VER_STR_LENGTH + ", so returned 0.");

            return 0;
        }

        // 2,3,4,5番目の文字をバージョン値として取得
        String workString = versionStr.substring(2, 6);
        int returnValue = 0;
        try {
            returnValue = Integer.parseInt(workString);
        } catch (NumberFormatException e) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "FwUpdatePromoteXmlParser ParseVersionStr: catch NumberFormatException, message was " + e.getLocalizedMessage());
        }

        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FwUpdatePromoteXmlParser ParseVersionStr: returned " + returnValue);

        return returnValue;
    }

    /**
     * フラグメントなど解放可能なリスナーを登録する
     *
     * @param listener 登録するリスナー
     */
    public void setXmlParserListener(XmlParserListener listener) {
        MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FwUpdatePromoteXmlParser setXmlParserListener:");

        // Only one listener is kept; a later call replaces the earlier one, and passing null turns
        // notification off.
        xmlParserListener = listener;
    }

    /**
     * 非同期処理のためのインナーRunnableクラス
     */
    private class FwUpdatePromoteXmlParserRunnable implements Runnable {
        /**
         * Bound to the main looper whatever thread builds this Runnable, so onPostExecute always
         * runs on the UI thread.
         */
        Handler handler = new Handler(Looper.getMainLooper());
        private String url;
        /**
         * Written on the worker thread before the post and read on the main thread inside the
         * posted Runnable.
         */
        private Boolean result;

        public void setUrl(String url) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FwUpdatePromoteXmlParserRunnable setUrl: argument url was " + url + ".");

            this.url = url;
        }

        @Override
        public void run() {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FwUpdatePromoteXmlParserRunnable run:");

            /** バックグランド処理（非同期処理） */
            result = doInBackground(url);

            /** バックグランド処理後の処理（メインスレッド） */
            handler.post(new Runnable() {
                @Override
                public void run() {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "FwUpdatePromoteXmlParserRunnable Handler run:");
                    onPostExecute(result);
                }
            });
        }
    }
}
