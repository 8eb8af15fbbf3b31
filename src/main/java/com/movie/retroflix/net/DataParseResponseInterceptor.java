/*
 * Rewrites every response body before callers see it. A non-200 reply is wrapped into a JSON
 * envelope and given code 200, and YouTube URLs pass through untouched. Any other body is parsed
 * into a BaseResponse. When its status is 1 and its data is a non-empty string with no "{", that
 * string is AES-decrypted with a key pair chosen by URL path, and the envelope is rebuilt around
 * the plaintext. Each branch reads the body once and builds a new body from that text.
 */
package com.movie.retroflix.net;

import android.text.TextUtils;

import util.AesUtil;

import com.google.gson.Gson;
import com.bridenix.base.network.BaseResponse;

import java.io.IOException;

import app.event.AppLogger;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import config.CryptoConfig;

/**
 * API 拦截器
 */

public class DataParseResponseInterceptor implements Interceptor {


    @Override
    public Response intercept(Chain chain) throws IOException {

        Request req = chain.request();// 请求
        Response resp = chain.proceed(req);// 响应
        int code = resp.code();
        // Takes an error body such as "Not Found" on a 404 and turns it into
        // {"status":404,"message":"Not Found","data":404}. Setting code 200 means callers have to
        // check the status field, not the HTTP code.
        if (code != 200) {
            AppLogger.error("responseCode:" + code + " ,url:" + req.url().redact().toString());
            String content = resp.body().string();
            ResponseBody body = ResponseBody.create(resp.body().contentType(), "{\"status\":" + code + ",\"message\":" + new Gson().toJson(content) + ",\"data\":" + code + "}");
            return resp.newBuilder().body(body).code(200).build();

        }

        MediaType contentType = resp.body().contentType();
        // Calling string() uses up the body, so every return below has to build a fresh
        // ResponseBody from result.
        String result = resp.body().string();

        // Lets these YouTube endpoints skip JSON parsing, returning the text exactly as it was
        // read.
        if (req.url().toString().contains("https://www.youtube.com/get_video_info?") || req.url().toString().contains("https://www.youtube.com/watch?")) {
            ResponseBody body = ResponseBody.create(contentType, result);
            return resp.newBuilder().body(body).build();

        }
        AppLogger.debug("json:" + result);
        // Gson throws JsonSyntaxException out of intercept when the body is not valid JSON.
        BaseResponse baseResponse = new Gson().fromJson(result, BaseResponse.class);


        // Only status 1 responses can be decrypted, and every other status passes through
        // unchanged.
        if (baseResponse.getStatus() != 1) {

            ResponseBody body = ResponseBody.create(contentType, result);
            return resp.newBuilder().body(body).build();

        }
        final Object dataObject = baseResponse.getData();
        // Gson gives a JSON object, array or number here as a non-String, and that data is treated
        // as already plain.
        if (!(dataObject instanceof String)) {
            AppLogger.debug("非加密数据 url:" + req.url().redact().toString() + " ,result:" + result);
            ResponseBody body = ResponseBody.create(contentType, result);
            return resp.newBuilder().body(body).build();
        }

        String data = (String) baseResponse.getData();

        // Treats an empty string or any text containing "{" as plaintext, and decrypts only the
        // rest.
        if (TextUtils.isEmpty(data) || data.contains("{")) {

            AppLogger.debug("非加密数据 url:" + req.url().redact().toString() + " ,data:" + result);
            ResponseBody body = ResponseBody.create(contentType, result);
            return resp.newBuilder().body(body).build();
        }

        String decrypt;

        // The init path uses a key and IV that are themselves decrypted from the config with the
        // bootstrap pair, the same way Parameter.getKey and getIv derive them.
        if (req.url().toString().contains("app/v1.1/init")) {
            CryptoConfig config = CryptoConfig.INSTANCE;
            String key = AesUtil.decrypt(config.encryptedKey(), config.bootstrapKey(), config.bootstrapIv());
            String iv = AesUtil.decrypt(config.encryptedIv(), config.bootstrapKey(), config.bootstrapIv());
            decrypt = AesUtil.decrypt(data, key, iv);

        } else if (req.url().toString().contains("api/v7/appAds")) {
            CryptoConfig config = CryptoConfig.INSTANCE;
            String key = config.adsKey();
            String iv = config.adsIv();
            decrypt = AesUtil.decrypt(data, key, iv);
        } else {
            CryptoConfig config = CryptoConfig.INSTANCE;
            String key = config.dataKey();
            String iv = config.dataIv();
            decrypt = AesUtil.decrypt(data, key, iv);

        }
        baseResponse.setData(decrypt);
        // Inserts decrypt raw, without quotes, so the plaintext has to be valid JSON. For example,
        // status 1, message "ok" and decrypt {"a":1} give
        // {"status":1,"message":"ok","data":{"a":1}}. The message goes back through Gson so its
        // quotes are escaped.
        result = "{\"status\":" + baseResponse.getStatus() + ",\"message\":" + new Gson().toJson(baseResponse.getMessage()) + ",\"data\":" + decrypt + "}";
        AppLogger.debug("url:" + req.url().redact().toString() + " ,decrypt:" + decrypt + " ,result:" + result + ",data:" + data);

        ResponseBody body = ResponseBody.create(contentType, result);
        return resp.newBuilder().body(body).build();


    }
}
