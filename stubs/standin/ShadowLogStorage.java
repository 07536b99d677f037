/*
 * Robolectric shadow of the native methods of the app's util.LogStorage (library "logstorage",
 * not here), written from its callers: it keeps log data under its key, uploads it to the local
 * stand-in server (StandInServer, PUT <server>/<key>) on its own thread, and hands the results and
 * pre-signed URLs back through LogStorage's callbacks (logstorage_EndCB, logstorage_callback).
 * Registered in src/test/resources/robolectric.properties (shadows=, instrumentedPackages=).
 */
package standin;

import com.zennolor.audioconnect.util.LogStorage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Implements(LogStorage.class)
public class ShadowLogStorage {

    private static final int MODE_UPLOAD = 1;
    /** Result codes of LogStorage.LOG_STORAGE_RET_STATUS. */
    private static final int SUCCESS = 0;
    private static final int NO_DATA = 1;
    private static final int NO_UPLOAD = 2;
    private static final int FAILED = 3;
    /** Response of logstorage_callback: 0 when the URL was made (FwUpdatePromoteManager checks it). */
    private static final int URL_OK = 0;

    @RealObject
    private LogStorage realLogStorage;

    private final Map<String, ByteArrayOutputStream> data = new ConcurrentHashMap<>();
    private int mode = -1;

    /** The work directory holds the certificate copies, which the plain-HTTP stand-in does not need. */
    @Implementation
    protected void setConfigDir(String workpath) {
    }

    @Implementation
    protected void setLogstorageMode(int mode) {
        this.mode = mode;
    }

    @Implementation
    protected int getLogstorageMode() {
        return mode;
    }

    @Implementation
    protected void addLogDataInFreeFormat(String key, String logdata) {
        append(key, logdata.getBytes(StandardCharsets.UTF_8));
    }

    @Implementation
    protected void addLogDataInLogcatFormat(String key, int logLevel, String filename, String text) {
        String time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        String level = String.valueOf("??VDIWEF".charAt(logLevel < 2 || logLevel > 7 ? 0 : logLevel));
        append(key, (time + " " + level + " " + filename + ": " + text + "\n").getBytes(StandardCharsets.UTF_8));
    }

    /** Stores the file's content under the key and uploads it at once. */
    @Implementation
    protected void addLogDataInFile(String key, String file) {
        try {
            append(key, Files.readAllBytes(Paths.get(file)));
        } catch (IOException e) {
            realLogStorage.informToActivity("cannot read " + file + ": " + e);
            realLogStorage.logstorage_EndCB(key, NO_DATA);
            return;
        }
        storageForce(key);
    }

    @Implementation
    protected void eraseLogData(String key) {
        if (key.isEmpty()) {
            data.clear();
        } else {
            data.remove(key);
        }
    }

    /** Uploads what is stored under the key; the result comes back through logstorage_EndCB. */
    @Implementation
    protected void storageForce(String key) {
        ByteArrayOutputStream stored = data.get(key);
        final byte[] content = stored == null ? null : stored.toByteArray();
        new Thread(() -> {
            realLogStorage.logstorage_StartCB();
            int status;
            if (content == null || content.length == 0) {
                status = NO_DATA;
            } else if (mode != MODE_UPLOAD) {
                status = NO_UPLOAD;
            } else {
                status = put(key, content) ? SUCCESS : FAILED;
            }
            realLogStorage.logstorage_EndCB(key, status);
        }, "logstorage").start();
    }

    /** Answers with the stand-in server's URL of the object, after a network round trip (200 ms). */
    @Implementation
    protected void getPreSignedURL(int requestCode, String uri) {
        new Thread(() -> {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                return;
            }
            realLogStorage.logstorage_callback(requestCode, URL_OK, objectUrl(uri));
        }, "logstorage").start();
    }

    private void append(String key, byte[] bytes) {
        data.computeIfAbsent(key, k -> new ByteArrayOutputStream()).writeBytes(bytes);
    }

    private static String objectUrl(String key) {
        return StandInServer.url() + "/" + key;
    }

    private boolean put(String key, byte[] content) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(objectUrl(key)).openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(content);
            }
            int code = connection.getResponseCode();
            connection.disconnect();
            return code / 100 == 2;
        } catch (IOException e) {
            realLogStorage.informToActivity("upload of " + key + " failed: " + e);
            return false;
        }
    }
}
