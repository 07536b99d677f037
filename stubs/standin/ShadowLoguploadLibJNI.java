/*
 * Robolectric shadow of the native methods of the app's loguploadlib.LoguploadLibJNI (library
 * "logupload", not here), written from the class itself: it collects the log lines, reads the
 * mode and the two device ids from the fields the class fills before each call, and uploads the
 * lines to the local stand-in server (PUT <server>/logupload/<localId>_<remoteId>/<time>.txt) on
 * its own thread, reporting through logupload_StartCB and logupload_EndCB (0 = uploaded).
 * Registered in src/test/resources/robolectric.properties (shadows=, instrumentedPackages=).
 */
package standin;

import com.zennolor.audioconnect.loguploadlib.LoguploadLibJNI;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

@Implements(LoguploadLibJNI.class)
public class ShadowLoguploadLibJNI {

    /** LogUploadMode 0: logs are kept but not uploaded. */
    private static final int MODE_OFF = 0;

    @RealObject
    private LoguploadLibJNI realLib;

    private final StringBuffer lines = new StringBuffer();
    private int mode = MODE_OFF;
    private String localId = "";
    private String remoteId = "";

    @Implementation
    protected void setLoguploadMode() {
        mode = ReflectionHelpers.getField(realLib, "inLogUploadMode");
    }

    @Implementation
    protected void setKikiId() {
        localId = new String((byte[]) ReflectionHelpers.getField(realLib, "stKikiID_st"), Charset.defaultCharset());
        remoteId = new String((byte[]) ReflectionHelpers.getField(realLib, "stKikiID_ss"), Charset.defaultCharset());
    }

    @Implementation
    protected void addLogData(int inLevel, String tag, String message) {
        lines.append(inLevel).append(' ').append(tag).append(": ").append(message);
    }

    @Implementation
    protected void uploadLogForce() {
        final byte[] content = lines.toString().getBytes(StandardCharsets.UTF_8);
        final String path = "/logupload/" + localId + "_" + remoteId + "/" + System.currentTimeMillis() + ".txt";
        new Thread(() -> {
            realLib.logupload_StartCB();
            int result = -1;
            if (mode != MODE_OFF && content.length > 0 && put(path, content)) {
                lines.setLength(0);
                result = 0;
            }
            realLib.logupload_EndCB(result);
        }, "logupload").start();
    }

    private static boolean put(String path, byte[] content) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(StandInServer.url() + path).openConnection();
            connection.setRequestMethod("PUT");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(content);
            }
            return connection.getResponseCode() / 100 == 2;
        } catch (IOException e) {
            return false;
        }
    }
}
