// Stand-in for the channel SDK's API object (com.mchsdk.open, not part of this SDK).
// It shows nothing: results are the ones set on it beforehand, and it records what it was given.
package com.mchsdk.open;

import android.app.Activity;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/** The channel's sign-in and billing calls, answered from the public result fields. */
public class MCApi {
    /** Login result handed to the next {@code startlogin}. */
    public GPUserResult userResult = new GPUserResult();
    /** Pay result: "0" or "1" paid, "2" unpaid. */
    public String payResult = "2";
    /** Exit dialog result code: -1 dialog failed, -2 exit chosen. */
    public int exitResultCode = -1;

    /** The seven values of the last {@code setParams}. */
    public String[] params;
    public OrderInfo lastOrder;
    public RoleInfo lastRole;
    /** Names of the init, floating-icon and lifecycle calls, in order. */
    public final List<String> calls = new ArrayList<>();
    private LogoutCallback logoutCallback;

    public void setParams(String promoteId, String promoteAccount, String gameId, String gameName,
                          String gameAppId, String signKey, String address) {
        params = new String[]{promoteId, promoteAccount, gameId, gameName, gameAppId, signKey, address};
    }

    public void init(Activity activity, boolean showFloating) {
        calls.add("init");
    }

    public void initLogoutCallback(LogoutCallback callback) {
        logoutCallback = callback;
    }

    /** Passes a logout result to the registered callback, as the channel does on an account switch. */
    public void reportLogoutResult(String result) {
        logoutCallback.logoutResult(result);
    }

    public void startlogin(Activity activity, IGPUserObsv observer) {
        observer.onFinish(userResult);
    }

    public void stopFloating(Activity activity) {
        calls.add("stopFloating");
    }

    public void pay(Activity activity, OrderInfo orderInfo, PayCallback callback) {
        lastOrder = orderInfo;
        callback.callback(payResult);
    }

    public void uploadRole(RoleInfo roleInfo, UploadRoleCallBack callback) {
        lastRole = roleInfo;
        boolean complete = !TextUtils.isEmpty(roleInfo.getRoleId()) && !TextUtils.isEmpty(roleInfo.getServerId());
        callback.onUploadComplete(complete ? "1" : "0");
    }

    public void exitDialog(Activity activity, IGPExitObsv observer) {
        GPExitResult result = new GPExitResult();
        result.mResultCode = exitResultCode;
        observer.onExitFinish(result);
    }

    public void onResume(Activity activity) {
        calls.add("onResume");
    }

    public void onStop(Activity activity) {
        calls.add("onStop");
    }
}
