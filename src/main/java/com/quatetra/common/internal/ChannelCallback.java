/*
 * The methods a channel calls to report the outcomes of init, login, logout, payment and exit back
 * to the game.
 */
package com.quatetra.common.internal;

/**
 * Results a channel reports back to the game.
 */
public interface ChannelCallback {
    void initSuccess();

    void initFailed();

    void loginSuccess(Object data);

    void logout();

    void paySuccess();

    void payFailed(String msg);

    void payCancel();

    void exit();
}
