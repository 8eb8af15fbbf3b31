/*
 * Turns key-value parameters into one encrypted string. Caller pairs and device or app header
 * fields go into a map sorted by key, are joined as k=v&k=v, and are then encrypted. By default
 * encryption is AES with a key and IV that are lazily decrypted from CryptoConfig and cached in
 * static fields. Overloads instead take a caller key and IV, or use AES-256. The static key, IV
 * and mac are shared by all instances and worked out at most once each once they are non-empty.
 */
package com.movie.retroflix.net;

import android.text.TextUtils;

import util.Aes256Util;
import util.AesUtil;
import util.DeviceInfoUtil;
import util.NonceUtil;

import com.movie.retroflix.base.MyApp;

import java.security.GeneralSecurityException;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import app.event.AppLogger;

import config.CryptoConfig;
import config.HeaderKeys;

public class Parameter {
    /**
     * Because keys are kept in String order, the output is always sorted by key. A repeated key
     * keeps its last value.
     */
    private Map<String, String> map;
    /**
     * An empty value means the field has not been worked out yet, and once it is non-empty it is
     * never recomputed.
     */
    private static String key = "";
    private static String iv = "";
    private static String mac = "";

    public Parameter() {
        // A null key throws NullPointerException in compareTo.
        map = new TreeMap<>((first, second) -> first.compareTo(second));
        // Decrypts and caches the shared key and IV as soon as the first instance is created.
        getKey();
        getIv();
    }

    /**
     * For example, {a=1, b=2} becomes "a=1&b=2" and an empty map becomes "". Values are not
     * URL-encoded, and a null value is written as "null".
     */
    private String buildParam(Map<String, String> map) {
        if (map == null) return "";
        Iterator<Map.Entry<String, String>> entries = map.entrySet().iterator();
        boolean hasNext = entries.hasNext();
        StringBuilder param = new StringBuilder();

        Map.Entry<String, String> item;
        while (hasNext) {
            item = entries.next();
            param.append(item.getKey()).append("=").append(item.getValue());
            hasNext = entries.hasNext();
            if (hasNext) {
                param.append("&");
            }
        }
        return param.toString();
    }


    public static String getIv() {
        if (TextUtils.isEmpty(iv)) {
            CryptoConfig config = CryptoConfig.INSTANCE;
            iv = AesUtil.decrypt(config.encryptedIv(), config.bootstrapKey(), config.bootstrapIv());
        }
        return iv;
    }


    public static String getKey() {
        if (TextUtils.isEmpty(key)) {
            CryptoConfig config = CryptoConfig.INSTANCE;
            key = AesUtil.decrypt(config.encryptedKey(), config.bootstrapKey(), config.bootstrapIv());
        }

        return key;
    }

    /**
     * Caches the device ID, which is the same value the deviceIdKey entry carries.
     */
    public static String getMac() {
        if (TextUtils.isEmpty(mac)) {
            mac = DeviceInfoUtil.getDeviceId(MyApp.requireInstance());
        }
        return mac;
    }

    /**
     * Runs on every createParameters call, so timestamp and nonce are fresh each time. Any caller
     * values under these header keys are overwritten.
     */
    private void setHeaderParam() {

        if (map == null) {
            map = new TreeMap<>((first, second) -> first.compareTo(second));
        }

        HeaderKeys headerKeys = HeaderKeys.INSTANCE;

        map.put(headerKeys.deviceIdKey(), DeviceInfoUtil.getDeviceId(MyApp.requireInstance()));
        map.put(headerKeys.osVersionKey(), DeviceInfoUtil.getOsVersion());
        map.put(headerKeys.appVersionKey(), DeviceInfoUtil.getAppVersion());
        map.put(headerKeys.platformKey(), "android");
        map.put(headerKeys.timestampKey(), String.valueOf(System.currentTimeMillis()));
        map.put(headerKeys.signKey(), NonceUtil.hash(NonceUtil.generate()));
        map.put(headerKeys.macKey(), getMac());
        map.put(headerKeys.modelKey(), DeviceInfoUtil.getModel());
        map.put(headerKeys.nonceKey(), NonceUtil.generate());
        map.put(headerKeys.deviceTypeKey(), "mobile");
        map.put(headerKeys.clientKey(), "mobile");
    }

    /**
     * Puts the same entries as setHeaderParam, minus nonce, device type and client.
     */
    private void setOldHeaderParam() {

        if (map == null) {
            map = new TreeMap<>((first, second) -> first.compareTo(second));
        }

        HeaderKeys headerKeys = HeaderKeys.INSTANCE;

        map.put(headerKeys.deviceIdKey(), DeviceInfoUtil.getDeviceId(MyApp.requireInstance()));
        map.put(headerKeys.osVersionKey(), DeviceInfoUtil.getOsVersion());
        map.put(headerKeys.appVersionKey(), DeviceInfoUtil.getAppVersion());
        map.put(headerKeys.platformKey(), "android");
        map.put(headerKeys.timestampKey(), String.valueOf(System.currentTimeMillis()));
        map.put(headerKeys.signKey(), NonceUtil.hash(NonceUtil.generate()));
        map.put(headerKeys.macKey(), getMac());
        map.put(headerKeys.modelKey(), DeviceInfoUtil.getModel());
    }


    /**
     * Logs the plaintext at debug level and then encrypts it with the cached key and IV.
     */
    public String createParameters() {
        setHeaderParam();
        String param = buildParam(map);

        AppLogger.debug("param:" + param);
        return AesUtil.encrypt(param, getKey(), getIv());
    }

    /**
     * Returns this so calls can be chained. Entries have to be added before createParameters,
     * because that is when the map is serialized.
     */
    public Parameter putAll(Map<String, String> entries) {
        map.putAll(entries);
        return this;
    }

    public Parameter setParameter(String k, String v) {
        map.put(k, v);
        return this;
    }

    /**
     * Same as the no-argument form, except the log line also carries the caller's message and the
     * ciphertext.
     */
    public String createParameters(String message) {
        setHeaderParam();
        String param = buildParam(map);
        String encrypt = AesUtil.encrypt(param, getKey(), getIv());
        AppLogger.debug(message + " param:" + param + ",  encrypt:" + encrypt);
        return encrypt;
    }

    /**
     * Uses the given key and IV in place of the cached ones, and the parameter names hide the
     * static fields.
     */
    public String createParameters(String key, String iv) {

        setHeaderParam();
        String param = buildParam(map);

        AppLogger.debug("param :" + param);
        return AesUtil.encrypt(param, key, iv);
    }

    public String createParameters(String message, String key, String iv) {

        setHeaderParam();
        String param = buildParam(map);
        String encrypt = AesUtil.encrypt(param, key, iv);
        AppLogger.debug(message + " param:" + param + ", encrypt:" + encrypt);
        return AesUtil.encrypt(param, key, iv);
    }

    /**
     * Encrypts with the AES-256 key from CryptoConfig. On a GeneralSecurityException it prints the
     * stack trace and returns "" instead of throwing.
     */
    public String createParameters256() {
        setHeaderParam();
        String param = buildParam(map);
        try {
            return Aes256Util.encrypt(CryptoConfig.INSTANCE.aes256Key(), param);

        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return "";
    }
}
