/*
 * Builds one shared Retrofit instance for the JSON API. The first getInstance call runs init, then
 * resetApp, which builds the OkHttp client in SSLOkHttp and connects it to Gson parsing and RxJava
 * 1 Observables. The client stores cookies in the shared preferences of the first caller's
 * context, times out connects and reads after ten seconds, and does not retry failed connections.
 * Its hostname verifier and socket factory are then swapped by reflection. getServer turns the
 * instance into RetrofitService proxies.
 */
package com.project.gugu.music.service;

import android.content.Context;
import android.util.Log;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;
import com.project.gugu.music.service.support.LoggingInterceptor;
import com.project.gugu.music.service.support.NetInterceptor;

import java.lang.reflect.Field;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitHelper {
    private static final String BASE_URL = "https://api.songs.example/app/";
    private static final String TAG = "RetrofitHelper";

    public Context mContext;

    private static RetrofitHelper instance;

    private Retrofit mRetrofit = null;



    private RetrofitHelper(Context mContext) {
        this.mContext = mContext;
        init();
    }




    /**
     * Creates the single instance lazily. Every later call returns that instance and ignores its
     * own context argument, so cookies stay bound to the first context given.
     */
    public static RetrofitHelper getInstance(Context context) {
        if (instance == null) {
            instance = new RetrofitHelper(context);
        }
        return instance;
    }

    private void init() {
        resetApp();

    }

    private void resetApp() {
        // Relative paths in RetrofitService resolve against BASE_URL, and its trailing slash keeps
        // the app segment: v2/hot_playlists becomes .../app/v2/hot_playlists. Gson turns response
        // bodies into the model types, and the RxJava adapter lets methods return rx.Observable.
        mRetrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(SSLOkHttp())
                .build();
    }

    /**
     * Each call makes a fresh proxy with Retrofit.create, but all proxies share one client, so
     * cookies, timeouts and interceptors are common to them.
     */
    public RetrofitService getServer() {
        return mRetrofit.create(RetrofitService.class);
    }






    private OkHttpClient SSLOkHttp() {
        LoggingInterceptor loggingInterceptor = newLoggingInterceptor();
        // Both timeouts are 10000 ms, which is 10 s. The application interceptor sees each call
        // once, while the network interceptor sees the request as it goes out, after OkHttp adds
        // its own headers.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .cookieJar(new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(mContext)))
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(false)
                .addInterceptor(loggingInterceptor)
                .addNetworkInterceptor(new NetInterceptor())
                .build();



        SSLContext mSSLContext;
        try {
            // If getInstance throws, the outer catch passes null instead of a context. If init
            // throws, the inner catch passes the uninitialised context. On every path the already
            // built client is returned.
            mSSLContext = SSLContext.getInstance("SSL");
            try {
                // null trust managers: use the platform's default certificate validation
                mSSLContext.init(null, null, new SecureRandom());
            } catch (Exception e) {
                e.printStackTrace();
                replaceVerifierAndSocketFactory(okHttpClient, mSSLContext);
                return okHttpClient;
            }
        } catch (Exception e) {
            e.printStackTrace();
            replaceVerifierAndSocketFactory(okHttpClient, null);
            return okHttpClient;
        }
        replaceVerifierAndSocketFactory(okHttpClient, mSSLContext);
        return okHttpClient;
    }

    // Replaces the client's hostname verifier and socket factory through reflection
    private void replaceVerifierAndSocketFactory(OkHttpClient okHttpClient, SSLContext mSSLContext) {
        // The hostname verifier is set first, so it stays replaced even if the socket factory step
        // throws. If a field is missing from the OkHttp class, the catch ends the method and
        // leaves the client otherwise as built.
        HostnameVerifier mVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        try {
            Class<?> mClass;
            mClass = Class.forName("okhttp3.OkHttpClient");
            Field mFiled = mClass.getDeclaredField("hostnameVerifier");
            mFiled.setAccessible(true);
            mFiled.set(okHttpClient, mVerifier);

            Field sslFiled = mClass.getDeclaredField("sslSocketFactory");
            sslFiled.setAccessible(true);
            sslFiled.set(okHttpClient, mSSLContext.getSocketFactory());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Builds the same client as SSLOkHttp, but it uses the caller's context for cookies and skips
     * the reflective replacement.
     */
    private OkHttpClient provideOkHttp(Context context) {


        LoggingInterceptor loggingInterceptor = newLoggingInterceptor();
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .cookieJar(new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(context)))
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(false)
                .addInterceptor(loggingInterceptor)
                .addNetworkInterceptor(new NetInterceptor())
                .build();

        return okHttpClient;
    }

    /**
     * Requests carry keys, tokens and cookies, so they are logged only where this tag is loggable
     * at DEBUG (off by default; adb shell setprop log.tag.RetrofitHelper DEBUG).
     */
    private static LoggingInterceptor newLoggingInterceptor() {
        LoggingInterceptor loggingInterceptor = new LoggingInterceptor(new MyLog());
        // The level is fixed when the client is built. Changing the log property later has no
        // effect on this singleton until the process restarts.
        loggingInterceptor.setLevel(Log.isLoggable(TAG, Log.DEBUG)
                ? LoggingInterceptor.Level.BODY : LoggingInterceptor.Level.NONE);
        return loggingInterceptor;
    }

    /**
     * Sends interceptor output to Logcat at info level under TAG, with a mylog: prefix.
     */
    public static class MyLog implements LoggingInterceptor.Logger {

        @Override
        public void log(String message) {
            // Reached only at BODY level, which the clients set only where this tag is loggable
            // at DEBUG; then full request and response bodies, tokens and cookies too, are logged.
            Log.i(TAG, "mylog: " + message);
        }
    }
}
