/*
 * Connects the channel SDK, reached through MCApiFactory.getMCApi(), to the platform's init,
 * login, payment, role upload, exit, logout and lifecycle interfaces. Each entry method stores its
 * listener in a field and hands the SDK an anonymous callback object, which later translates the
 * SDK's result codes into the platform's numeric callback codes. initPlatformSdk has to run first:
 * it loads the channel keys from assets, initializes the SDK, registers the logout callback and
 * only then reports success. mActivity is shared state, overwritten by init, login and pay, and
 * used by the callbacks and lifecycle methods in place of their own activity argument.
 */
package com.daldara.game.sdk.platform.wuyanghuyu;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.google.gson.JsonObject;
import com.mchsdk.open.GPExitResult;
import com.mchsdk.open.GPUserResult;
import com.mchsdk.open.IGPExitObsv;
import com.mchsdk.open.IGPUserObsv;
import com.mchsdk.open.LogoutCallback;
import com.mchsdk.open.MCApiFactory;
import com.mchsdk.open.OrderInfo;
import com.mchsdk.open.PayCallback;
import com.mchsdk.open.RoleInfo;
import com.mchsdk.open.UploadRoleCallBack;
import com.daldara.game.common.util.Md5;
import com.daldara.game.sdk.SDKCallBackListener;
import com.daldara.game.sdk.DaldaRaSdkSetting;
import com.daldara.game.sdk.SdkManager;
import com.daldara.game.sdk.data.bean.GameRoleInfo;
import com.daldara.game.sdk.platform.IPlatformSdk;
import com.daldara.game.sdk.platform.IPlatformSdkLifecycle;
import com.daldara.game.sdk.platform.PayData;
import com.daldara.game.sdk.platform.PlatformCallBackListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as both the platform SDK and its lifecycle handler, since getLifecycle
 * returns this, so both roles see the same fields.
 */
public class WuYangHuYuSdkImpl implements IPlatformSdk, IPlatformSdkLifecycle {

    /**
     * ChannelApplication uses this tag as well, so all channel log lines can be filtered together.
     */
    public static final String TAG = "无央互娱SDK";
    /**
     * Returned as the platform name and used as the prefix of the pay way code, giving
     * "wuyang_sdk".
     */
    private static final String PlatformCode = "wuyang";

    /**
     * Holds the activity from the most recent init, login or pay call; the exit, logout,
     * login-failure and lifecycle paths all act on this activity.
     */
    private Activity mActivity;

    /**
     * These three listeners are saved so the SDK's asynchronous callbacks can reply to the caller
     * that started each flow; a later call of the same kind replaces the earlier listener.
     */
    private PlatformCallBackListener mInitPlatformCallBackListener;
    private PlatformCallBackListener mPayPlatformCallBackListener;
    private PlatformCallBackListener mLoginPlatformCallBackListener;

    /**
     * Stays null until setOnLogoutListener runs, and logoutCallback calls it on a successful
     * logout.
     */
    private SDKCallBackListener onLogSwitchListener;
    private SDKCallBackListener mOnAuthenticationListener;
    /**
     * Set by exitGame and called from mExitObsv once the exit dialog reports back.
     */
    private SDKCallBackListener onExitGameListener;
    //更新角色信息到SDK实体类
    RoleInfo roleInfo;
    /**
     * Sent as channel_user_age on every successful login and reset to "0" for unverified accounts.
     */
    private String age = "0";

    @Override
    public void initPlatformSdk(Activity activity, DaldaRaSdkSetting daldaRaSdkSetting, PlatformCallBackListener initPlatformCallBackListener) {
        Log.d(TAG, "initPlatformSdk");
        mActivity = activity;
        mInitPlatformCallBackListener = initPlatformCallBackListener;
        try{
            // Scanner with the \A delimiter treats the whole stream as a single token, so next()
            // returns the entire file as one string.
            InputStream is = activity.getAssets().open("channel_key.json");
            Scanner scanner = new Scanner(is, "UTF-8");
            String json = scanner.useDelimiter("\\A").next();
            scanner.close();
            JSONObject initOptions = new JSONObject(json);
            // Each key is read with getString, which throws JSONException when a key is missing;
            // that skips setParams completely, and the failure is only logged.
            MCApiFactory.getMCApi().setParams(
                    "0",
                    "自然注册",
                    initOptions.getString("paysdk_gameid"),
                    initOptions.getString("paysdk_gamename"),
                    initOptions.getString("paysdk_gameappid"),
                    initOptions.getString("paysdk_signkey"),
                    initOptions.getString("Paysdk_address")
            );
        }catch (IOException e){
            Log.e(TAG, "initPlatformSdk: 初始化失败: 找不到 assets/channel_key.json 文件。", e);
        }catch (JSONException e){
            Log.d(TAG, "initPlatformSdk: 初始化失败: 无法解析 assets/channel_key.json 文件。");
        }

        // Runs the lifecycle onCreate hook with the launch intent; in this class that hook is
        // empty.
        onCreate(activity, activity.getIntent());
        // SDK init and logout-callback registration happen whatever the outcome of loading the
        // keys, and the listener is always told 1 with a success message afterwards.
        MCApiFactory.getMCApi().init(activity, true);
        MCApiFactory.getMCApi().initLogoutCallback(logoutCallback);

        // 初始化完成回调
        mInitPlatformCallBackListener.callBack(1, "SDK初始化成功", false);
    }

    /**
     * Login is asynchronous: startlogin only opens the channel flow, and the result arrives later
     * in logincallback.
     */
    @Override
    public void loginPlatformSdk(Activity activity, DaldaRaSdkSetting daldaRaSdkSetting, PlatformCallBackListener loginPlatformCallBackListener) {
        Log.d(TAG, "loginPlatformSdk");
        mActivity = activity;
        mLoginPlatformCallBackListener = loginPlatformCallBackListener;
        MCApiFactory.getMCApi().startlogin(mActivity, logincallback);
    }

    /**
     * Maps the login result codes: -1 closes the floating icon and replies 5; 1 replies 3 with a
     * JSON payload; any other code is ignored and the listener is never called.
     */
    private IGPUserObsv logincallback = new IGPUserObsv() {
        @Override
        public void onFinish(GPUserResult gpUserResult) {
            Log.d(TAG, "onFinish: " + gpUserResult.getmErrCode());
            switch (gpUserResult.getmErrCode()) {
                case -1:
                    // 登录失败
                    MCApiFactory.getMCApi().stopFloating(mActivity);
                    Log.w(TAG, "登录失败");
                    mLoginPlatformCallBackListener.callBack(5, "登录失败", false);
                    break;
                case 1:
                    // 登录成功
                    String accountNo = gpUserResult.getAccountNo(); // 用户唯一符
                    String token = gpUserResult.getToken(); // 用户token
                    String realName = gpUserResult.getReal_name(); //用户实名认证信息
                    String idcard = gpUserResult.getIdcard();
                    int ageStatus = gpUserResult.getAgeStatus(); //用户实名认证信息
                    String birthday = gpUserResult.getBirthday();
                    Log.w(TAG, "sdk登陆成功userid = " + accountNo);
                    Log.w(TAG, "sdk用户实名认证信息" +
                            "ageStatus = " + ageStatus +
                            "，" + " birthday = " + birthday);
                    // When ageStatus is below 2 the account has no verified age and "0" is sent,
                    // not the age of an earlier login.
                    if (ageStatus >= 2) {
                        // The age is derived from the birthday by SdkManager.getAge, and only for
                        // accounts whose ageStatus is 2 or higher.
                        age = SdkManager.getAge(birthday);
                    } else {
                        age = "0";
                    }
                    //用户实名信息
                    if (realName != null && idcard != null) {
                        Log.w(TAG, "sdk用户实名信息已获取");
                    } else {
                        Log.w(TAG, "name+ idcard为空");
                    }
                    // Builds a payload such as {"channel_user_id":"u123","channel_user_age":"18"},
                    // which the listener receives as a string.
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("channel_user_id", accountNo);
                    jsonObject.addProperty("channel_user_age", age);
                    mLoginPlatformCallBackListener.callBack(3, jsonObject.toString(), false);
                    break;
                default:
                    break;
            }
        }
    };

    private void bindingIdentify(String name, String idCard, String uid) {

        String sign = Md5.MD5("uid=" + uid + "&realName=" + name + "&identify=" + idCard + "&channelCode=" + PlatformCode + "&key=" + "YOUR_IDENTIFY_SIGN_KEY");

        OkHttpClient client = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .add("uid", uid)
                .add("realName", name)
                .add("identify", idCard)
                .add("channelCode", PlatformCode)
                .add("sign", sign)
                .build();
        Request request = new Request.Builder()
                .url("http://ucenter.api.example/identify/user/set")
                .post(formBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.e(TAG, "onResponse: " + response.body().string());
            }
        });
    }

    /**
     * Turns the platform's PayData into the SDK's OrderInfo and starts the channel payment; the
     * outcome comes back later through payCallback.
     */
    @Override
    public void payPlatformSdk(Activity activity, PayData payData, DaldaRaSdkSetting daldaRaSdkSetting,
                               PlatformCallBackListener payPlatformCallBackListener) {
        Log.d(TAG, "上传支付信息 -> 调用方法：payPlatformSdk（）-> PayData:" + payData.toString());
        mActivity = activity;
        mPayPlatformCallBackListener = payPlatformCallBackListener;
        // The amount is money times 100, rounded to an int number of cents: 6.0 gives 600, and
        // rounding keeps a float product that falls just short of a whole number from losing a
        // cent.
        OrderInfo orderInfo = new OrderInfo();
        // 商品名称
        orderInfo.setProductName(payData.getProductName());
        // 商品描述
        orderInfo.setProductDesc(payData.getProductDec());
        // 支付金额（以分为单位,乘以100）
        orderInfo.setAmount(Math.round(payData.getMoney() * 100.0F));
        // 区服名称
        orderInfo.setServerName(payData.getServerName());
        // 区服id
        orderInfo.setGameServerId(payData.getServerId());
        // 角色名称
        orderInfo.setRoleName(payData.getRoleName());
        // 角色id
        orderInfo.setRoleId(payData.getRoleId());
        // 角色等级
        orderInfo.setRoleLevel(payData.getRoleLevel());
        // 用户自定义扩展数据（将在支付成功后通知联运服务器）
        orderInfo.setExtendInfo(payData.getBoRanOrderNum());
        // The game's order number goes in as the extend info, so the payment notice can be matched
        // to the game order.
        MCApiFactory.getMCApi().pay(mActivity, orderInfo, payCallback);
    }

    /**
     * Role uploads with a null server id or an upload type of 6 or 7 return early, and nothing is
     * sent.
     */
    @Override
    public void commitGameRole(GameRoleInfo gameRoleInfo) {
        Log.d(TAG, "上传角色 -> 调用方法：commitGameRole（）-> GameRoleInfo:" + gameRoleInfo.toString());
        if (gameRoleInfo.getServerId() == null || gameRoleInfo.getUploadType() == 7 || gameRoleInfo.getUploadType() == 6) {
            return;
        }
        // roleInfo is replaced on every accepted call and so always holds the latest role.
        roleInfo = new RoleInfo();
        // 服务器名称
        roleInfo.setServerName(gameRoleInfo.getServerName());
        // 服务器ID
        roleInfo.setServerId(gameRoleInfo.getServerId());
        // 角色名称
        roleInfo.setRoleName(gameRoleInfo.getRoleName());
        // 角色ID
        roleInfo.setRoleId(gameRoleInfo.getRoleId());
        // 角色等级
        roleInfo.setRoleLevel(gameRoleInfo.getRoleLevel());

        // The upload is posted to the main thread, so this can be called from any thread. The
        // runnable uploads this call's role, so a newer commit made before it runs is sent too.
        final RoleInfo role = roleInfo;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MCApiFactory.getMCApi().uploadRole(role, uploadRoleCallBack);
            }
        });
    }

    /**
     * Only logs the result; "1" and every other value both end in empty branches, so a failed
     * upload reaches nobody.
     */
    private UploadRoleCallBack uploadRoleCallBack = new UploadRoleCallBack() {
        @Override
        public void onUploadComplete(String s) {
            Log.i(TAG, "上传角色回调: " + s);
            if ("1".equals(s)) {
                // 上传角色成功
            } else {
                // 上传角色失败
            }
        }
    };

    /**
     * A null or empty result is ignored; "0" and "1" both reply 6 (success), while "2" and all
     * other values reply 8 (failure), always to the listener of the latest pay call.
     */
    private PayCallback payCallback = new PayCallback() {
        @Override
        public void callback(String result) {
            if (TextUtils.isEmpty(result)) {
                return;
            }
            Log.w(TAG, (result));
            if ("0".equals(result)) {
                mPayPlatformCallBackListener.callBack(6, "支付成功", false);
            } else if ("1".equals(result)) {
                // 支付成功，回调在这里
                mPayPlatformCallBackListener.callBack(6, "支付成功", false);
            } else if ("2".equals(result)) {
                mPayPlatformCallBackListener.callBack(8, "支付失败", false);
            } else {
                mPayPlatformCallBackListener.callBack(8, "支付失败", false);
            }
        }
    };

    /**
     * 退出游戏处理
     *
     * @return 是否已经被处理了
     */
    @Override
    public boolean exitGame(Activity activity, int keyCode, KeyEvent event, SDKCallBackListener exitGameCallback) {
        Log.d(TAG, "exitGame");
        onExitGameListener = exitGameCallback;
        MCApiFactory.getMCApi().exitDialog(mActivity, mExitObsv);
        return true;
    }

    /**
     * -1 means the dialog could not be shown and replies 243; -2 confirms the exit; any other code
     * leaves the game running without calling the listener.
     */
    private IGPExitObsv mExitObsv = new IGPExitObsv() {

        @Override
        public void onExitFinish(GPExitResult gpExitResult) {
            switch (gpExitResult.mResultCode) {
                case -1:
                    Log.e(TAG, "退出回调:调用退出弹框失败");
                    onExitGameListener.callBack(243, "退出游戏失败");
                    break;

                case -2:
                    Log.e(TAG, "退出回调:退出方法回调");
                    MCApiFactory.getMCApi().stopFloating(mActivity);
                    // The order matters: the floating icon is closed and the activity finished
                    // before the listener is told 241.
                    mActivity.finish();
                    onExitGameListener.callBack(241, "游戏退出成功");
                    // System.exit ends the process right after the callback, so the listener has
                    // to finish its work inside callBack.
                    System.exit(0);
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public String getPlatformName(Activity activity) {
        Log.d(TAG, "platformName配置：" + PlatformCode);
        return PlatformCode;
    }


    @Override
    public String getPayWayCode(Activity activity) {
        Log.d(TAG, "payWayCode配置：" + PlatformCode + "_sdk");
        return PlatformCode + "_sdk";
    }
    /**
     * 注销回调（账号切换）
     */
    private LogoutCallback logoutCallback = new LogoutCallback() {
        // A null or empty result is ignored; "1" closes the floating icon and replies 215, and any
        // other value is only logged.
        @Override
        public void logoutResult(String result) {
            if (TextUtils.isEmpty(result)) {
                return;
            }
            if ("1".equals(result)) {
                // 注销回调
                Log.i(TAG, "注销成功");
                // 注销成功，关闭浮标
                MCApiFactory.getMCApi().stopFloating(mActivity);
                // Requires setOnLogoutListener to have been called first, because
                // onLogSwitchListener is null until then.
                onLogSwitchListener.callBack(215, "注销成功");
            } else {
                Log.e(TAG, "注销失败");
            }
        }
    };

    /**
     * Each lifecycle forward uses mActivity, so init or login has to have set it before the first
     * resume, pause or stop arrives.
     */
    @Override
    public void onResume(Activity activity) {
        MCApiFactory.getMCApi().onResume(mActivity);
    }

    /**
     * Pausing closes the SDK's floating icon and does not forward a pause event.
     */
    @Override
    public void onPause(Activity activity) {
        MCApiFactory.getMCApi().stopFloating(mActivity);
    }

    @Override
    public void onStop(Activity activity) {
        MCApiFactory.getMCApi().onStop(mActivity);
    }

    /**
     * 监听返回键
     */
    @Override
    public void onBackPressed(Activity activity) {
    }

    /**
     * Empty, though initPlatformSdk still calls it during initialization.
     */
    @Override
    public void onCreate(Activity activity, Intent intent) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    /**
     * Must be called before any logout result arrives, because logoutCallback calls this listener.
     */
    @Override
    public void setOnLogoutListener(SDKCallBackListener logoutCallback) {
        Log.d(TAG, "setOnLogoutListener");
        onLogSwitchListener = logoutCallback;
    }

    @Override
    public void setOnAuthenticationListener(SDKCallBackListener onAuthenticationListener) {
        mOnAuthenticationListener = onAuthenticationListener;
    }



    /******以下为接口扩展******/

    @Override
    public void onLiuLianInitComplete(Activity activity, DaldaRaSdkSetting daldaRaSdkSetting) {
        // Only logs; no channel work happens here.
        Log.d(TAG, "onLiuLianInitComplete");

    }

    /**
     * 显示悬浮框
     */
    @Override
    public void showFloatView(Activity activity) {
        // Only logs; the floating icon is opened and closed by the SDK itself, and this class
        // closes it through stopFloating on pause, logout, failed login and exit.
        Log.d(TAG, "showFloatView");

    }

    /**
     * 关闭悬浮框
     */
    @Override
    public void closeFloatView(Activity activity) {
        Log.d(TAG, "closeFloatView");

    }

    /**
     * Returns this same object, so lifecycle events reach the instance whose fields init, login
     * and pay set.
     */
    @Override
    public IPlatformSdkLifecycle getLifecycle() {
        return this;
    }

    /**
     * Both this and isDelayInit return fixed true answers to the platform's queries.
     */
    @Override
    public boolean isSkipSplash() {
        return true;
    }

    @Override
    public boolean isDelayInit() {
        return true;
    }


}
