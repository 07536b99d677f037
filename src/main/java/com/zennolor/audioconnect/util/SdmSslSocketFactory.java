package com.zennolor.audioconnect.util;

import com.zennolor.audioconnect.MyApplication;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Makes the socket factory for the app's HTTPS connections. Server certificates are verified
 * against the root CA certificates the app ships in its assets (the same ones the log upload
 * uses); without them, against the platform's trusted certificates.
 */
public class SdmSslSocketFactory {
    private static final String[] CA_ASSETS = {"DigiCertGlobalRootCA.pem", "DigiCertGlobalRootG2.pem"};

    public SSLSocketFactory makeSSLSocketFactoryEnableVerify() {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            keyStore.load(null, null);
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            for (String asset : CA_ASSETS) {
                try (InputStream in = MyApplication.getAppContext().getAssets().open(asset)) {
                    Certificate certificate = certificateFactory.generateCertificate(in);
                    keyStore.setCertificateEntry(asset, certificate);
                } catch (IOException | GeneralSecurityException e) {
                    MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_WARNING, "SdmSslSocketFactory: could not read " + asset + ", " + e.getMessage());
                }
            }
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore.size() > 0 ? keyStore : null);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tmf.getTrustManagers(), null);
            return sslContext.getSocketFactory();
        } catch (GeneralSecurityException | IOException e) {
            MyLogger.getInstance().debugLog(MyLogger.ERRLEVEL_ERROR, "SdmSslSocketFactory makeSSLSocketFactoryEnableVerify: " + e.getMessage());
            return (SSLSocketFactory) SSLSocketFactory.getDefault();
        }
    }
}
