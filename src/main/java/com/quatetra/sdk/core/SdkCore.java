/*
 * Stands between the game and SelfChannel. init stores the config and the game callback, creates
 * the channel, sets up MyVolley and the signer's ext info, then posts a signed sdkInit request.
 * Only a 200 reply carrying data stores initInfo and starts the channel, with SdkCore itself as
 * its callback; any other reply or a network error goes straight to the game's initFailed. Channel
 * events then arrive through the ChannelCallback methods, which keep the current user on login and
 * logout and forward every event to the game.
 */
package com.quatetra.sdk.core;

import android.app.Activity;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.quatetra.common.internal.ChannelCallback;
import com.quatetra.common.network.MyVolley;
import com.quatetra.common.network.RequestListener;
import com.quatetra.sdk.SdkConfig;
import com.quatetra.sdk.channelimpl.SelfChannel;
import com.quatetra.sdk.internal.data.InitInfo;
import com.quatetra.sdk.internal.data.Result;
import com.quatetra.sdk.internal.data.User;
import com.quatetra.sdk.sign.RequestSigner;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's single state: config, init info, the channel and the logged-in user.
 */
public class SdkCore implements ChannelCallback {
    public SdkConfig config;
    public InitInfo initInfo;
    public SelfChannel channel;
    private ChannelCallback game;
    private User user;

    /**
     * Holder idiom: the JVM creates INSTANCE once, under class-initialisation locking, when Holder
     * is first used.
     */
    public static class Holder {
        public static final SdkCore INSTANCE = new SdkCore();
    }

    /**
     * Private, so Holder.INSTANCE is the only instance.
     */
    private SdkCore() {
    }

    /**
     * Null until a login succeeds and again after logout.
     */
    public User getUser() {
        return user;
    }

    /**
     * Asks the server for init info; the channel starts only when that succeeds.
     */
    public void init(final Activity activity, SdkConfig config, ChannelCallback game) {
        this.config = config;
        this.game = game;
        // The channel is created before the request but is started only in the success branch.
        channel = new SelfChannel(config);
        // MyVolley is initialised before newGsonRequest below; the server URL may be null.
        MyVolley.init(activity, config.getServerUrl());
        JsonObject ext = new JsonObject();
        ext.addProperty("app_id", config.getAppId());
        // ext holds only app_id and is set before the init params are signed.
        RequestSigner.extInfo = ext.toString();

        Map<String, String> params = new HashMap<>();
        RequestSigner.sign(params);
        MyVolley.newGsonRequest(Result.class, InitInfo.class)
                .method(Request.Method.POST)
                .url("https://sdk-api.example/v1/game/game_info/sdkInit")
                .params(params)
                .setListener(new RequestListener<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        Result<InitInfo> result = (Result<InitInfo>) data;
                        // Integer.valueOf(200).equals treats a null code as failure, and a 200
                        // with null data fails too.
                        if (Integer.valueOf(200).equals(result.getCode()) && result.getData() != null) {
                            initInfo = result.getData();
                            channel.init(activity, SdkCore.this);
                        } else {
                            SdkCore.this.game.initFailed();
                        }
                    }

                    @Override
                    public void onFailed(VolleyError error) {
                        super.onFailed(error);
                        SdkCore.this.game.initFailed();
                    }
                }).request();
    }

    @Override
    public void initSuccess() {
        game.initSuccess();
    }

    @Override
    public void initFailed() {
        game.initFailed();
    }

    @Override
    public void loginSuccess(Object data) {
        // Only a User replaces the stored user; other payloads are forwarded without touching it.
        if (data instanceof User) {
            user = (User) data;
        }
        game.loginSuccess(data);
    }

    @Override
    public void logout() {
        user = null;
        game.logout();
    }

    @Override
    public void paySuccess() {
        game.paySuccess();
    }

    @Override
    public void payFailed(String msg) {
        game.payFailed(msg);
    }

    @Override
    public void payCancel() {
        game.payCancel();
    }

    @Override
    public void exit() {
        game.exit();
    }
}
