/*
 * Builds a TLS SSLContext whose trust manager accepts the single certificate read from the app's
 * assets, returning null if any step throws.
 */
package com.qr.yiai.http;

import com.qr.yiai.base.ApplicationContext;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * https 证书处理
 */
public class SSLContextUtil {
    /** 放在 assets 里的服务器证书 */
    private static final String CERT_FILE = "server.cer";

    /**
     * 信任 assets/server.cer 这张证书的 SSLContext
     *
     * @return 读不到证书时返回 null，请求按系统默认证书校验
     */
    public static SSLContext getSSLContext() {
        try {
            InputStream in = ApplicationContext.getInstance().getAssets().open(CERT_FILE);
            Certificate cert = CertificateFactory.getInstance("X.509").generateCertificate(in);
            in.close();
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty in-memory keystore, so the asset certificate is
            // its only trust entry.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("server", cert);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is presented, and a null SecureRandom
            // lets the default source be used.
            sslContext.init(null, tmf.getTrustManagers(), null);
            return sslContext;
        } catch (Exception e) {
            return null;
        }
    }
}
