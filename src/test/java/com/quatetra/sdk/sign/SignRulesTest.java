/*
 * Checks two rules directly. RequestSigner.sign orders parameters by key, drops empty and null
 * values, appends the secret key and returns the lowercase MD5 hex. AccountService allows five
 * captcha sends within ten minutes and reports how many whole minutes remain until the oldest send
 * leaves that window.
 */
package com.quatetra.sdk.sign;

import android.content.Context;

import com.quatetra.sdk.account.AccountService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

// Instrumenting AccountService puts its System.currentTimeMillis() on Robolectric's clock.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.quatetra.sdk.account")
public class SignRulesTest {

    @Test
    public void signSortsByKeySkipsEmptyValuesAndAppendsTheKey() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        params.put("Z", "9");
        params.put("c", "");
        params.put("d", null);
        // Keys sort by character code, so "Z" comes before "a". Because "c" and "d" are left out,
        // the signed text is Z=9&a=1&b=2 followed by &key=k.
        byte[] md5 = MessageDigest.getInstance("MD5").digest("Z=9&a=1&b=2&key=k".getBytes(StandardCharsets.UTF_8));
        // %032x keeps leading zeros, so the expected value is always 32 hex digits.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), RequestSigner.sign(params, "k"));
    }

    @Test
    public void captchaLimitIsFiveSendsInTenMinutes() {
        Context context = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 4; i++) {
            AccountService.onCaptchaSent(context);
            ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        }
        // Four sends at minutes 0, 1, 2 and 3 stay under the limit, so no wait is reported.
        assertEquals(0, AccountService.getLimitMinutes(context));
        AccountService.onCaptchaSent(context);
        // The fifth send is at minute 4, and the first send leaves the window at minute 10, six
        // minutes later. After 330 s, 30 s remain and are reported as 1. After 30 s more, the
        // result is 0.
        assertEquals(6, AccountService.getLimitMinutes(context));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(330));
        assertEquals(1, AccountService.getLimitMinutes(context));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        assertEquals(0, AccountService.getLimitMinutes(context));
        AccountService.onCaptchaSent(context);
        // A new send at minute 10 gives sends at minutes 1, 2, 3, 4 and 10. The one at minute 1
        // expires at minute 11, one minute away, so a further minute brings the result back to 0.
        assertEquals(1, AccountService.getLimitMinutes(context));
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        assertEquals(0, AccountService.getLimitMinutes(context));
    }
}
