/*
 * Builds one shared OkHttpClient on first use and returns the same instance on every later call.
 * Every request made with it passes through a logging interceptor and then
 * DataParseResponseInterceptor, with 30-second connect and read timeouts and the system proxy
 * bypassed.
 */
package com.movie.retroflix.net;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * OkHttp工具类
 */
public class OkHttpUtil {

    private static final String LOCAL_CACHE_FILE_NAME = "lem-cache";
    private static OkHttpClient defaultClient;
    private static OkHttpClient encryptClient;


    public static OkHttpClient provideClient() {

       if(defaultClient == null){
           HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLogger());
           // At level NONE the logging interceptor writes nothing.
           loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

           // Adding the logger first makes it the outer interceptor, so if logging were turned on
           // it would see responses after DataParseResponseInterceptor rewrites them.
           defaultClient = new OkHttpClient.Builder()
                   .addInterceptor(loggingInterceptor)//日志拦截器
                   .addInterceptor(new DataParseResponseInterceptor())//解析拦截器
                   .connectTimeout(30*1000, TimeUnit.MILLISECONDS)
                   .readTimeout(30*1000, TimeUnit.MILLISECONDS)
                   .proxy(Proxy.NO_PROXY)
                   .build();
       }

        return defaultClient;
    }

}
