package com.zennolor.audioconnect.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

/**
 * HTTP digest authentication (RFC 7616, MD5, qop "auth") for the app's servers. tryAuth reads the
 * server's challenge from a connected request and returns a new, unconnected connection to the
 * same URL that carries the answer, so the caller can still add headers to it.
 */
public class HttpDigestAuth {
    /** Accounts of the firmware and voice prompt servers, one per unit version. */
    public static final String USER_ID_VERSION1 = "audioconnect-unit1";
    public static final String PASSWORD_VERSION1 = "unit1-pass";
    public static final String USER_ID_VERSION2 = "audioconnect-unit2";
    public static final String PASSWORD_VERSION2 = "unit2-pass";
    public static final String USER_ID_VERSION3 = "audioconnect-unit3";
    public static final String PASSWORD_VERSION3 = "unit3-pass";
    public static final String USER_ID_VERSION4 = "audioconnect-unit4";
    public static final String PASSWORD_VERSION4 = "unit4-pass";
    public static final String USER_ID_VERSION5 = "audioconnect-unit5";
    public static final String PASSWORD_VERSION5 = "unit5-pass";
    /** Account of the app update check. */
    public static final String USER_ID_FOR_APP = "audioconnect-app";
    public static final String PASSWORD_FOR_APP = "app-pass";

    private static final Pattern PARAM = Pattern.compile("(\\w+)=(\"([^\"]*)\"|[^,\\s]*)");

    public static HttpsURLConnection tryAuth(HttpsURLConnection connection, String username, String password)
            throws IOException {
        int responseCode = connection.getResponseCode();
        URL url = connection.getURL();
        HttpsURLConnection next = (HttpsURLConnection) url.openConnection();
        next.setRequestMethod(connection.getRequestMethod());
        next.setReadTimeout(connection.getReadTimeout());
        next.setConnectTimeout(connection.getConnectTimeout());
        String challenge = connection.getHeaderField("WWW-Authenticate");
        connection.disconnect();
        if (responseCode != HttpURLConnection.HTTP_UNAUTHORIZED || challenge == null
                || !challenge.regionMatches(true, 0, "Digest ", 0, 7)) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_DEBUG, "HttpDigestAuth tryAuth: no digest challenge, status " + responseCode);
            return next;
        }
        Map<String, String> params = new HashMap<>();
        Matcher m = PARAM.matcher(challenge.substring(7));
        while (m.find()) {
            params.put(m.group(1).toLowerCase(), m.group(3) != null ? m.group(3) : m.group(2));
        }
        String realm = params.get("realm");
        String nonce = params.get("nonce");
        String qop = params.get("qop");
        String opaque = params.get("opaque");
        String uri = url.getPath().isEmpty() ? "/" : url.getPath();
        if (url.getQuery() != null) {
            uri += "?" + url.getQuery();
        }
        String ha1 = md5(username + ":" + realm + ":" + password);
        String ha2 = md5(next.getRequestMethod() + ":" + uri);
        StringBuilder header = new StringBuilder("Digest username=\"").append(username)
                .append("\", realm=\"").append(realm)
                .append("\", nonce=\"").append(nonce)
                .append("\", uri=\"").append(uri).append('"');
        String response;
        if (qop != null) {
            String nc = "00000001";
            byte[] random = new byte[8];
            new SecureRandom().nextBytes(random);
            String cnonce = hex(random);
            response = md5(ha1 + ":" + nonce + ":" + nc + ":" + cnonce + ":auth:" + ha2);
            header.append(", qop=auth, nc=").append(nc).append(", cnonce=\"").append(cnonce).append('"');
        } else {
            response = md5(ha1 + ":" + nonce + ":" + ha2);
        }
        header.append(", response=\"").append(response).append('"');
        if (opaque != null) {
            header.append(", opaque=\"").append(opaque).append('"');
        }
        next.setRequestProperty("Authorization", header.toString());
        return next;
    }

    private static String md5(String text) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
