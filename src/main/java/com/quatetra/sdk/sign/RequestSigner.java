/*
 * Builds the qyhj_sign MD5 signature and attaches it to request parameter maps. sign(Map, String)
 * turns a map into canonical text and hashes it. sign(Map) and buildOrderParams first put app_id
 * in, then sign, then turn leftover nulls into "". That order is safe because the signature
 * already skips null and empty values alike, so blanking nulls afterwards leaves the signed text
 * unchanged.
 */
package com.quatetra.sdk.sign;

import com.quatetra.common.QiyuOrder;
import com.quatetra.sdk.SdkConfig;
import com.quatetra.sdk.core.SdkCore;
import com.quatetra.sdk.internal.data.User;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs request parameters with qyhj_sign, the MD5 the server checks.
 */
public class RequestSigner {
    /**
     * JSON text {"app_id":"…"} handed to web pages; set by SdkCore.init.
     */
    public static String extInfo;

    /**
     * Lower-case MD5 hex of the non-empty entries sorted by key as k=v joined by "&", then
     * "&key=" and the key.
     */
    public static String sign(Map<String, String> params, String key) {
        StringBuilder text = new StringBuilder();
        // The TreeMap copy orders entries by key in natural String order, so the result does not
        // depend on the caller's map order. For example, {b=2, a=1, c=""} with key k gives
        // "a=1&b=2&key=k".
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            String value = entry.getValue();
            if (value == null || value.isEmpty()) {
                continue;
            }
            // The separator goes before every kept entry but the first, so skipped empty values
            // leave no doubled '&'.
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(value);
        }
        // This is appended even when no entry survives, which gives the text "&key=" plus the key,
        // with a leading '&'.
        text.append("&key=").append(key);
        return md5(text.toString());
    }

    /**
     * Adds app_id and qyhj_sign with the configured server key, then processParams.
     */
    public static void sign(Map<String, String> params) {
        SdkConfig config = SdkCore.Holder.INSTANCE.config;
        params.put("app_id", config.getAppId());
        // app_id is put in before signing so that it is part of the signed text.
        params.put("qyhj_sign", sign(params, config.getServerKey()));
        processParams(params);
    }

    /**
     * Turns null values into "".
     */
    public static void processParams(Map<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                entry.setValue("");
            }
        }
    }

    /**
     * The signed parameters of a create-order request.
     */
    public static Map<String, String> buildOrderParams(SdkConfig config, User user, QiyuOrder order) {
        Map<String, String> params = new HashMap<>();
        // Any null value put here is left out of the signature by sign and then sent as "" by
        // processParams.
        params.put("user_id_mini", String.valueOf(user.getUserMiniId()));
        params.put("token", user.getToken());
        params.put("app_id", config.getAppId());
        params.put("cp_order_id", order.getCpOrderId());
        params.put("product_name", order.getProductName());
        params.put("amount", order.getAmount());
        params.put("extension", order.getExtension());
        params.put("qyhj_sign", sign(params, config.getServerKey()));
        processParams(params);
        return params;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff maps the signed byte onto 0..255 and %02x pads it to two digits, so the
                // 16-byte MD5 always becomes 32 lower-case hex characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 is an algorithm every Java platform must provide, so this wraps a checked
            // exception that is not expected to occur.
            throw new IllegalStateException(e);
        }
    }
}
