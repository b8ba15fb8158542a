/*
 * Timer task that, on each run, posts the stored user's mini id and token as a signed
 * single-sign-on request. The response goes to the logout handler's responseListener, so all runs
 * share that listener.
 */
package com.quatetra.sdk.channelimpl;

import com.android.volley.Request;
import com.quatetra.common.network.MyVolley;
import com.quatetra.sdk.internal.data.Result;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.sign.RequestSigner;

import java.util.HashMap;
import java.util.TimerTask;

public class SingleSignOnTask extends TimerTask {

    public final SelfChannel.LogoutHandler handler;
    public final User user;

    public SingleSignOnTask(SelfChannel.LogoutHandler handler, User user) {
        this.handler = handler;
        this.user = user;
    }

    @Override
    public void run() {
        // A new map is built on every run, and the token is read at run time, so a changed token
        // is sent on the next run.
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id_mini", String.valueOf(user.getUserMiniId()));
        map.put("token", user.getToken());
        RequestSigner.sign(map);
        MyVolley.newGsonRequest(Result.class, Void.class)
                .method(Request.Method.POST)
                .url("https://sdk-api.example/v1/user/user/singleSignOn")
                .params(map)
                .setListener(handler.responseListener)
                .request();
    }
}
