/*
 * Holds one Retrofit-backed MusicDownloaderService for the whole app. The eagerly created instance
 * builds it in its constructor: first an OkHttp client that adds a From header to every request
 * and sets 15-second read and connect timeouts, then a Retrofit instance that parses JSON
 * responses with Gson. Callers reach the service through
 * getInstance().getMusicDownloaderService(). The base URL is read once, when the class
 * initializes, so changing the system property afterwards has no effect.
 */
package com.lanlevan.musicdownloader.api;

import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MusicDownloaderFactory {

    private static final MusicDownloaderFactory instance = new MusicDownloaderFactory();
    private MusicDownloaderService restApi;
    private static final int READ_TIME_OUT_SECONDS = 15;
    private static final int CONNECT_TIME_OUT_SECONDS = 15;
    /**
     * The server's address can be set with this system property; runs and tests point it at the
     * music server stand-in on this machine.
     */
    private static final String BASE_URL_PROPERTY = "musicdownloader.server";

    private MusicDownloaderFactory() {
        initRestService();
    }

    private OkHttpClient getClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Each outgoing request is rebuilt with the extra header before the chain proceeds.
        builder.interceptors().add(chain -> {
            Request.Builder requestBuilder = chain.request().newBuilder();
            requestBuilder.addHeader("From", "com.xmusic.lanlevan");
            Request request = requestBuilder.build();
            return chain.proceed(request);
        });
        builder.readTimeout(READ_TIME_OUT_SECONDS, TimeUnit.SECONDS);
        builder.connectTimeout(CONNECT_TIME_OUT_SECONDS, TimeUnit.SECONDS);
        return builder.build();
    }

    public static MusicDownloaderFactory getInstance() {
        return instance;
    }

    private void initRestService() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, "http://203.0.113.10"))
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().create()))
                .client(getClient())
                .build();
        restApi = retrofit.create(MusicDownloaderService.class);
    }

    public MusicDownloaderService getMusicDownloaderService() {
        return restApi;
    }
}
