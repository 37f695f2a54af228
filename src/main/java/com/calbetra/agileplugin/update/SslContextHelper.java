/*
 * Builds SSL socket factories that trust the platform's default certificate store. The constructor
 * initialises the default TrustManagerFactory with a null KeyStore, which selects the system CA
 * certificates, and keeps its first X509TrustManager. getInstance lazily creates one shared
 * instance with double-checked locking, which relies on the volatile field. getSSLSocketFactory
 * builds a new SSLContext from that trust manager on each call.
 */
package com.calbetra.agileplugin.update;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslContextHelper {
    private static volatile SslContextHelper instance;
    private TrustManager trustManager;

    /**
     * If the lookup fails, the exception is printed and trustManager stays null.
     */
    public SslContextHelper() {
        try {
            String algorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(algorithm);
            tmf.init((KeyStore) null);
            TrustManager[] trustManagers = tmf.getTrustManagers();
            for (TrustManager tm : trustManagers) {
                if (tm instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) tm;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static SslContextHelper getInstance() {
        if (instance == null) {
            synchronized (SslContextHelper.class) {
                if (instance == null) {
                    instance = new SslContextHelper();
                }
            }
        }
        return instance;
    }

    public SSLSocketFactory getSSLSocketFactory() {
        List<TrustManager> trustManagers = new ArrayList<>();
        // With no trust manager, an empty array is passed to init.
        if (trustManager != null) {
            trustManagers.add(trustManager);
        }

        SSLContext sslContext = null;
        try {
            sslContext = SSLContext.getInstance("SSL");
            // A null KeyManager array means no client certificate is presented.
            sslContext.init(null, trustManagers.toArray(new TrustManager[0]), new SecureRandom());
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return sslContext.getSocketFactory();
    }
}
