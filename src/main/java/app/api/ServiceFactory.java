/*
 * Builds Retrofit instances of AuthService against the website URL from AppConfig, using either a
 * plain-string or a Gson converter. Each instance uses the HTTP client from createSecureClient.
 * That client trusts the platform's default store, has 30-second connect and read timeouts, logs
 * headers and adds a RequestInterceptor. Callbacks of enqueued calls run on the Android main
 * thread.
 */
package app.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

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

import app.utility.AppConfig;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ServiceFactory {

    public static Retrofit createService(String url, Converter.Factory converter) {
        // This builder is configured but never used; the service gets the client from createSecureClient()
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        client.connectTimeout(30, TimeUnit.SECONDS);
        client.readTimeout(30, TimeUnit.SECONDS);
        client.addNetworkInterceptor(new HttpLoggingInterceptor()
                .setLevel(HttpLoggingInterceptor.Level.HEADERS));
        client.addInterceptor(new RequestInterceptor());
        OkHttpClient httpClient = createSecureClient();
        return new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(converter)
                .client(httpClient)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }

    private static OkHttpClient createSecureClient() {
        try {
            // Trust managers backed by the platform's default trust store
            TrustManagerFactory trustManagerFactory =
                    TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system's default trust anchors.
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, new java.security.SecureRandom());
            final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(30, TimeUnit.SECONDS);
            builder.readTimeout(30, TimeUnit.SECONDS);
            builder.addNetworkInterceptor(new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.HEADERS));
            builder.addInterceptor(new RequestInterceptor());
            // The first trust manager is cast to X509TrustManager because OkHttp needs it together
            // with the socket factory for certificate checks.
            builder.sslSocketFactory(sslSocketFactory, (X509TrustManager) trustManagers[0]);
            return builder.build();
        } catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException e) {
            // Checked setup exceptions are rethrown unchecked, so createService and the two
            // factory methods fail with a RuntimeException rather than returning a service.
            throw new RuntimeException(e);
        }
    }

    public static AuthService createAuthService(Context ctx) {
        // The scalars converter gives authenticate's Call<String> the raw response body as a
        // string.
        return createService(AppConfig.getWebsiteUrl(ctx), ScalarsConverterFactory.create()).create(AuthService.class);
    }

    public static AuthService createAltAuthService(Context ctx) {
        // The Gson converter parses the NHC.json response into a List<String> for getNhcList; each
        // call builds a new client and a new Retrofit.
        return createService(AppConfig.getWebsiteUrl(ctx), GsonConverterFactory.create()).create(AuthService.class);
    }
}
