/*
 * Builds signed POST requests through MyVolley for captcha sending, user info and the notice list,
 * and keeps a local captcha send log in shared preferences. Callers check getLimitMinutes before
 * sending, call sendCaptcha, and call onCaptchaSent only after the server confirms. The log holds
 * at most five timestamps, so five sends inside ten minutes block further sends until the oldest
 * of them is ten minutes old. userParams supplies the signed mini id and token for the profile and
 * notice calls.
 */
package com.quatetra.sdk.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.quatetra.common.network.MyVolley;
import com.quatetra.common.network.RequestListener;
import com.quatetra.sdk.internal.data.Result;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.self.data.Notice;
import com.quatetra.sdk.self.data.UserInfo;
import com.quatetra.sdk.sign.RequestSigner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Account requests (captcha, profile, notices), the captcha rate limit and WebView set-up.
 */
public class AccountService {
    /**
     * Send times of the latest captchas, in QiyuPrefs's file, as millis joined by ",".
     */
    private static final String KEY_CAPTCHA_TIMES = "captcha_send_times";
    /**
     * These two constants are the count and the window length: at most five sends per rolling
     * ten-minute window, used by getLimitMinutes and onCaptchaSent.
     */
    private static final int CAPTCHA_LIMIT = 5;
    private static final long CAPTCHA_WINDOW_MILLIS = 10 * 60 * 1000L;

    /**
     * Asks the server to text a captcha; type is sdk_quickLogin, sdk_forgetPassword or
     * sdk_bindPhone.
     */
    public static void sendCaptcha(String phone, String type, RequestListener<?> listener) {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", type);
        // Signing comes after phone and type are put, so both are in the map RequestSigner.sign
        // receives.
        RequestSigner.sign(params);
        MyVolley.newGsonRequest(Result.class, Void.class)
                .method(Request.Method.POST)
                .url("https://sdk-api.example/v1/user/sms/sendCode")
                .params(params)
                .setListener(listener)
                .request();
    }

    /**
     * Minutes, rounded up, until another captcha may be sent; 0 when one may be sent now.
     */
    public static int getLimitMinutes(Context context) {
        List<Long> times = readCaptchaTimes(context);
        if (times.size() < CAPTCHA_LIMIT) {
            return 0;
        }
        // With the log trimmed to five, the entry CAPTCHA_LIMIT from the end is the oldest of the
        // last five sends, and sending opens again ten minutes after it.
        long oldest = times.get(times.size() - CAPTCHA_LIMIT);
        long remaining = oldest + CAPTCHA_WINDOW_MILLIS - System.currentTimeMillis();
        if (remaining <= 0) {
            return 0;
        }
        // Rounds up to whole minutes: 150000 ms left gives (150000 + 59999) / 60000 = 3, so a
        // 2.5-minute wait shows as 3 and a positive wait never shows as 0.
        return (int) ((remaining + 60 * 1000L - 1) / (60 * 1000L));
    }

    /**
     * Records a captcha sent now, keeping the latest five.
     */
    public static void onCaptchaSent(Context context) {
        List<Long> times = readCaptchaTimes(context);
        // The new time goes last and the oldest are dropped from the front until five remain,
        // keeping send order, which getLimitMinutes relies on.
        times.add(System.currentTimeMillis());
        while (times.size() > CAPTCHA_LIMIT) {
            times.remove(0);
        }
        StringBuilder text = new StringBuilder();
        for (Long time : times) {
            if (text.length() > 0) {
                text.append(',');
            }
            text.append(time);
        }
        // apply writes to disk later, but the in-memory preferences change at once, so an
        // immediate getLimitMinutes already sees this send.
        prefs(context).edit().putString(KEY_CAPTCHA_TIMES, text.toString()).apply();
    }

    public static void requestUserInfo(User user, RequestListener<?> listener) {
        MyVolley.newGsonRequest(Result.class, UserInfo.class)
                .method(Request.Method.POST)
                .url("https://sdk-api.example/v1/user/user/getUserInfo")
                .params(userParams(user))
                .setListener(listener)
                .request();
    }

    public static void fetchNotices(User user, RequestListener<?> listener) {
        MyVolley.newGsonRequest(Result.class, TypeToken.getParameterized(List.class, Notice.class).getType())
                .method(Request.Method.POST)
                .url("https://sdk-api.example/v1/user/notice/list")
                .params(userParams(user))
                .setListener(listener)
                .request();
    }

    /**
     * Only switches on JavaScript and DOM storage in the given WebView's settings; loading content
     * is left to the caller.
     */
    public static void setupWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    /**
     * Shared by requestUserInfo and fetchNotices: the mini id as decimal text plus the token,
     * signed in place and then returned.
     */
    private static Map<String, String> userParams(User user) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id_mini", String.valueOf(user.getUserMiniId()));
        params.put("token", user.getToken());
        RequestSigner.sign(params);
        return params;
    }

    /**
     * Same file name and private mode on every call, so reads and writes hit one store.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("qiyu_prefs", Context.MODE_PRIVATE);
    }

    /**
     * An unset key yields the empty string, whose split gives one empty part that is skipped, so
     * no sends means an empty list; "100,200" gives [100, 200].
     */
    private static List<Long> readCaptchaTimes(Context context) {
        List<Long> times = new ArrayList<>();
        String text = prefs(context).getString(KEY_CAPTCHA_TIMES, "");
        for (String part : text.split(",")) {
            if (!part.isEmpty()) {
                times.add(Long.parseLong(part));
            }
        }
        return times;
    }
}
