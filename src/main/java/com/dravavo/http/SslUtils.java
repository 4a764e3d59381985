/*
 * Builds TLS socket factories for HTTPS from optional CA certificate streams and an optional
 * client keystore. createSslConfig turns these into trust and key managers. When custom CAs load,
 * a composite trust manager accepts a server chain that either the system store or the custom
 * store validates; otherwise the system store alone is used. getDefaultSocketFactory lazily builds
 * and caches a factory with no custom material. Failures while loading certificates or keys yield
 * null managers instead of exceptions.
 */
package com.dravavo.http;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SslUtils {
    /**
     * Built on first use by getDefaultSocketFactory and shared by later calls. It stays null if
     * that build fails, so a later call tries again.
     */
    private static SSLSocketFactory cachedSocketFactory;

    /**
     * Any of the three arguments may be null. Missing or unreadable keystore input means no client
     * certificate is offered, since SSLContext.init accepts null key managers.
     */
    public static SslConfig createSslConfig(InputStream[] caInputStreams, InputStream p12, String p12Password) {
        SslConfig config = new SslConfig();
        TrustManager[] trustManagers = null;
        KeyManager[] keyManagers = null;
        SSLContext sslContext;

        try {
            trustManagers = createTrustManagers(caInputStreams);
            keyManagers = createKeyManagers(p12, p12Password);

            sslContext = SSLContext.getInstance("TLS");

            // A null array here covers both the case of no CA streams and a failed load, so bad CA
            // input falls back to system trust only.
            TrustManager trustManager;
            if (trustManagers != null) {
                X509TrustManager customTrustManager = findX509TrustManager(trustManagers);
                trustManager = new CompositeTrustManager(customTrustManager);
            } else {
                // no custom certificates: rely on the system trust store
                TrustManagerFactory systemFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                systemFactory.init((KeyStore) null);
                trustManager = findX509TrustManager(systemFactory.getTrustManagers());
            }

            sslContext.init(keyManagers, new TrustManager[]{trustManager}, null);
            config.socketFactory = sslContext.getSocketFactory();

        } catch (NoSuchAlgorithmException e) {
            // Algorithm, key-management and keystore errors are rethrown unchecked, so from these
            // causes the caller gets no config at all rather than one with a null socket factory.
            throw new AssertionError(e);
        } catch (KeyManagementException e) {
            throw new AssertionError(e);
        } catch (KeyStoreException e) {
            throw new AssertionError(e);
        }
        return config;
    }

    public static class SslConfig {
        public SSLSocketFactory socketFactory;
    }

    /**
     * Double-checked locking on the class: the outer null test skips the lock once the factory
     * exists, and the inner test stops two threads that both saw null from each building one.
     * Exceptions are swallowed, so callers must handle a null return.
     */
    public static SSLSocketFactory getDefaultSocketFactory() {
        if (cachedSocketFactory == null) {
            synchronized (SslUtils.class) {
                if (cachedSocketFactory == null) {
                    try {
                        SslConfig config = createSslConfig(null, null, null);
                        if (config != null) {
                            cachedSocketFactory = config.socketFactory;
                        }
                    } catch (Exception e) {
                        // ignore
                    }
                }
            }
        }
        return cachedSocketFactory;
    }

    /**
     * Loads a password-protected BKS keystore and uses the same password to unlock its private
     * keys. Returns null if either argument is null or any step fails.
     */
    private static KeyManager[] createKeyManagers(InputStream p12, String p12Password) {
        if (p12 == null || p12Password == null) {
            return null;
        }

        try {
            KeyStore keyStore = KeyStore.getInstance("BKS");
            keyStore.load(p12, p12Password.toCharArray());
            KeyManagerFactory keyManagerFactory = KeyManagerFactory
                    .getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagerFactory.init(keyStore, p12Password.toCharArray());
            return keyManagerFactory.getKeyManagers();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Each stream is parsed as one X.509 certificate and stored under its position as alias ("0",
     * "1" and so on) in an empty in-memory keystore, and each stream is closed after parsing. Any
     * failure discards all certificates and returns null.
     */
    private static TrustManager[] createTrustManagers(InputStream... caInputStreams) {
        if (caInputStreams == null || caInputStreams.length <= 0) {
            return null;
        }
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            // 创建一个默认类型的KeyStore，存储我们信任的证书
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // load(null) initializes an empty keystore; entries cannot be added before a keystore
            // is loaded.
            keyStore.load(null);
            int index = 0;
            for (InputStream inputStream : caInputStreams) {
                String certificateAlias = Integer.toString(index++);
                keyStore.setCertificateEntry(certificateAlias, certificateFactory.generateCertificate(inputStream));
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        // Ignore this exception.
                    }
                }
            }

            // 使用keyStore初始化证书管理器
            String algorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(algorithm);
            trustManagerFactory.init(keyStore);
            return trustManagerFactory.getTrustManagers();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the first X509TrustManager in the array, or null if there is none.
     */
    private static X509TrustManager findX509TrustManager(TrustManager[] trustManagers) {
        for (TrustManager trustManager : trustManagers) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        return null;
    }

    /**
     * Wraps a custom X509TrustManager together with the platform default one, which the
     * constructor builds.
     */
    private static class CompositeTrustManager implements X509TrustManager {
        private X509TrustManager customTrustManager;
        private X509TrustManager systemTrustManager;

        public CompositeTrustManager(X509TrustManager customTrustManager) throws KeyStoreException, NoSuchAlgorithmException {
            String alg = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory systemTrustManagerFactory = TrustManagerFactory.getInstance(alg);
            systemTrustManagerFactory.init((KeyStore) null);
            TrustManager[] trustManagers = systemTrustManagerFactory.getTrustManagers();
            systemTrustManager = findX509TrustManager(trustManagers);
            this.customTrustManager = customTrustManager;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {

            // The system store is tried first. Only when it rejects the chain is the custom store
            // consulted, and its exception, if any, is what the caller sees.
            try {
                systemTrustManager.checkServerTrusted(x509Certificates, authType);
            } catch (CertificateException e) {
                customTrustManager.checkServerTrusted(x509Certificates, authType);
            }

        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
