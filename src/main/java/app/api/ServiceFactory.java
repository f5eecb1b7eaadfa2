package app.api;

import android.content.Context;

import network.RequestInterceptor;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import config.AppConfig;

import oc.b0_2;

import ve.c0_2;
import ve.h_2;

public class ServiceFactory {

    /**
     * Every call builds a new client and service, so callers that reuse one should keep the
     * returned instance.
     */
    public static c0_2 createService(String url, h_2.a_2 converter) {
        // This builder is configured but never used; the service gets the client from createSecureClient()
        b0_2.a_2 client = new b0_2.a_2();
        client.d(30, TimeUnit.SECONDS);
        client.K(30, TimeUnit.SECONDS);
        client.b(new bd.a_2()
                .c(bd.a_2.a_3.HEADERS));
        client.a(new RequestInterceptor());
        b0_2 httpClient = createSecureClient();
        return new c0_2.b_2()
                .b(url)
                .a(converter)
                .f(httpClient)
                .d();
    }

    private static b0_2 createSecureClient() {
        try {
            // Trust managers backed by the platform's default trust store
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trust store.
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is presented.
            sslContext.init(null, trustManagers, new java.security.SecureRandom());
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            b0_2.a_2 builder = new b0_2.a_2();
            builder.d(30, TimeUnit.SECONDS);
            builder.K(30, TimeUnit.SECONDS);
            builder.b(new bd.a_2().c(bd.a_2.a_3.HEADERS));
            builder.a(new RequestInterceptor());
            // Relies on the first default trust manager being an X509TrustManager; any other type
            // throws ClassCastException here.
            builder.L(sslSocketFactory, (X509TrustManager) trustManagers[0]);
            return builder.c();
        } catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException e) {
            // Wraps the checked setup exceptions so createService callers need not declare them.
            throw new RuntimeException(e);
        }
    }

    public static AuthService createAuthService(Context ctx) {
        return createService(AppConfig.getBaseUrl(ctx), we.a_2.f()).b(AuthService.class);
    }

    /**
     * Differs from createAuthService only in the converter; the base URL and interface are the
     * same.
     */
    public static AuthService createAltAuthService(Context ctx) {
        return createService(AppConfig.getBaseUrl(ctx), bf.a_2.f()).b(AuthService.class);
    }
}
