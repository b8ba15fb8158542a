/*
 * Robolectric tests of WuYangHuYuSdkImpl against the MCApi from MCApiFactory. The tests set its
 * public fields to script the channel's answers and read them back to see what the SDK sent. setUp
 * resets those fields and inits the SDK before every test, so heard already holds the init report
 * when a test body starts. Platform callbacks are recorded as "code msg" strings, and host
 * callbacks go into each test's own list.
 */
package com.daldara.game.sdk.platform.wuyanghuyu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.daldara.game.sdk.DaldaRaSdkSetting;
import com.daldara.game.sdk.data.bean.GameRoleInfo;
import com.daldara.game.sdk.platform.PayData;
import com.daldara.game.sdk.platform.PlatformCallBackListener;
import com.mchsdk.open.GPUserResult;
import com.mchsdk.open.MCApi;
import com.mchsdk.open.MCApiFactory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class WuYangHuYuSdkImplTest {
    /**
     * Each platform callback is stored as "code msg"; the extra argument is dropped.
     */
    private final List<String> heard = new ArrayList<>();
    private final PlatformCallBackListener listener = (code, msg, extra) -> heard.add(code + " " + msg);
    private final DaldaRaSdkSetting setting = new DaldaRaSdkSetting();
    private final WuYangHuYuSdkImpl sdk = new WuYangHuYuSdkImpl();
    private final MCApi api = MCApiFactory.getMCApi();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Every field the tests script or read is reset here, so one test's answers do not carry
        // into the next.
        api.userResult = new GPUserResult();
        api.payResult = "2";
        api.exitResultCode = -1;
        api.lastOrder = null;
        api.lastRole = null;
        api.calls.clear();
        // Init runs here, so heard.get(0) in every test is "1 SDK初始化成功".
        sdk.initPlatformSdk(activity, setting, listener);
    }

    @Test
    public void initPassesChannelKeysAndReportsSuccess() throws Exception {
        // The \A delimiter makes next() return the whole asset stream as one token.
        JSONObject keys = new JSONObject(new Scanner(activity.getAssets().open("channel_key.json"), "UTF-8")
                .useDelimiter("\\A").next());
        // The expected params start with "0" and "自然注册" and then hold the channel keys.
        // Paysdk_address is read with a capital P, exactly as the key is spelled there.
        assertArrayEquals(new String[]{"0", "自然注册", keys.getString("paysdk_gameid"), keys.getString("paysdk_gamename"),
                keys.getString("paysdk_gameappid"), keys.getString("paysdk_signkey"), keys.getString("Paysdk_address")},
                api.params);
        assertEquals(List.of("1 SDK初始化成功"), heard);
    }

    @Test
    public void loginSuccessGivesUserIdAndAgeAndFailureGives5() throws Exception {
        // mErrCode 1 with an account marks success. ageStatus 2 with a birthday exactly 20 years
        // back must yield the age "20".
        api.userResult.mErrCode = 1;
        api.userResult.accountNo = "u1";
        api.userResult.ageStatus = 2;
        api.userResult.birthday = LocalDate.now().minusYears(20).toString();
        sdk.loginPlatformSdk(activity, setting, listener);
        // Index 0 holds the init report, so the login report is at index 1. Its text after "3 " is
        // JSON.
        assertTrue(heard.get(1).startsWith("3 "));
        JSONObject json = new JSONObject(heard.get(1).substring(2));
        assertEquals("u1", json.getString("channel_user_id"));
        assertEquals("20", json.getString("channel_user_age"));

        // A second account without a verified age does not get the first one's age.
        api.userResult.accountNo = "u2";
        // ageStatus 0 must give "0" even though the first login's birthday is still set on the
        // result.
        api.userResult.ageStatus = 0;
        sdk.loginPlatformSdk(activity, setting, listener);
        assertEquals("0", new JSONObject(heard.get(2).substring(2)).getString("channel_user_age"));

        // A fresh GPUserResult carries default fields, which the SDK must report as "5 登录失败".
        api.userResult = new GPUserResult();
        sdk.loginPlatformSdk(activity, setting, listener);
        assertEquals("5 登录失败", heard.get(3));
    }

    @Test
    public void payHandsFenToChannelAndReportsResult() {
        PayData pay = new PayData();
        // Money 6.5 must reach the channel as 650, that is, multiplied by 100.
        pay.setMoney(6.5f);
        sdk.payPlatformSdk(activity, pay, setting, listener);
        assertEquals(650, api.lastOrder.getAmount());
        // The expected list shows that payResult "2" from setUp reports nothing, "1" reports
        // failure code 8 and "" reports success code 6.
        api.payResult = "1";
        sdk.payPlatformSdk(activity, pay, setting, listener);
        api.payResult = "";
        sdk.payPlatformSdk(activity, pay, setting, listener);
        assertEquals(List.of("1 SDK初始化成功", "8 支付失败", "6 支付成功"), heard);
    }

    @Test
    public void roleUploadsOnMainThreadUnlessNoServerOrType6Or7() {
        // A missing server id and upload types 6 and 7 are never uploaded, even after the looper
        // runs.
        sdk.commitGameRole(role(null, 1));
        sdk.commitGameRole(role("s1", 6));
        sdk.commitGameRole(role("s1", 7));
        ShadowLooper.idleMainLooper();
        assertNull(api.lastRole);

        sdk.commitGameRole(role("s1", 1));
        // The upload is posted to the main looper, so nothing reaches api until idleMainLooper
        // runs it.
        assertNull(api.lastRole);
        ShadowLooper.idleMainLooper();
        assertEquals("r1", api.lastRole.getRoleId());
        assertEquals("s1", api.lastRole.getServerId());
    }

    @Test
    public void exitFailureAndAccountSwitchReachHost() {
        List<String> host = new ArrayList<>();
        sdk.setOnLogoutListener((code, msg) -> host.add(code + " " + msg));
        // reportLogoutResult("1") drives the channel's logout path, which must reach the host as
        // 215.
        api.reportLogoutResult("1");
        // exitResultCode -1 from setUp makes the exit fail. exitGame still returns true and
        // reports 243 to the host.
        assertTrue(sdk.exitGame(activity, 4, null, (code, msg) -> host.add(code + " " + msg)));
        assertEquals(List.of("215 注销成功", "243 退出游戏失败"), host);
    }

    @Test
    public void namesAndLifecycle() {
        assertEquals("wuyang", sdk.getPlatformName(activity));
        assertEquals("wuyang_sdk", sdk.getPayWayCode(activity));
        sdk.onResume(activity);
        sdk.onPause(activity);
        sdk.onStop(activity);
        // calls logs api calls in order: init from setUp, onResume, then stopFloating from onPause
        // and onStop from onStop.
        assertEquals(List.of("init", "onResume", "stopFloating", "onStop"), api.calls);
    }

    /**
     * Builds a role with the fixed id r1; only the server id and upload type vary between cases.
     */
    private static GameRoleInfo role(String serverId, int uploadType) {
        GameRoleInfo role = new GameRoleInfo();
        role.setServerId(serverId);
        role.setRoleId("r1");
        role.setUploadType(uploadType);
        return role;
    }
}
