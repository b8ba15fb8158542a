/*
 * A shared Robolectric harness for the SDK tests. start must run first: it starts the server,
 * hands its URL to the config and creates the activity. init then starts SdkCore.Holder.INSTANCE
 * with a ChannelCallback that records every game callback by name in events. Tests drive pages
 * through the static helpers, which read the SDK core's channel and DialogFlowManager's current
 * dialog, and they wait on events or the dialog through waitFor.
 */
package com.quatetra.sdk;

import android.app.Activity;
import android.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.quatetra.common.internal.ChannelCallback;
import com.quatetra.common.util.ResourceUtils;
import com.quatetra.sdk.channelimpl.BaseDialogFragment;
import com.quatetra.sdk.channelimpl.DialogFlowManager;
import com.quatetra.sdk.core.SdkCore;
import com.quatetra.sdk.self.data.QiyuPrefs;
import com.quatetra.server.SdkServerStub;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/**
 * Test support: the server stand-in, an activity and the SDK started on it as a game starts it,
 * with the game's callbacks recorded in events.
 */
public class SdkTestSupport {
    public static final String APP_ID = "1001";
    public static final String SERVER_KEY = "test-server-key";

    /**
     * The server gets the same APP_ID and SERVER_KEY as config, so both sides share one app id and
     * signing key.
     */
    public final SdkServerStub server = new SdkServerStub(APP_ID, SERVER_KEY);
    public final List<String> events = new ArrayList<>();
    public final SdkConfig config = new SdkConfig(APP_ID, SERVER_KEY);
    public Activity activity;

    /** Starts the server and an activity; with policyDone the policy and permission pages count as seen. */
    public SdkTestSupport start(boolean policyDone) throws Exception {
        // The SDK's server URL is whatever server.start returns, so start must come before init.
        config.setServerUrl(server.start());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        if (policyDone) {
            QiyuPrefs.setPolicyAccepted(activity, true);
            QiyuPrefs.setPermissionRequested(activity, true);
        }
        return this;
    }

    /** Inits the SDK and waits for the game to hear the result. */
    public void init() {
        SdkCore.Holder.INSTANCE.init(activity, config, new ChannelCallback() {
            public void initSuccess() { events.add("initSuccess"); }
            public void initFailed() { events.add("initFailed"); }
            public void loginSuccess(Object user) { events.add("loginSuccess"); }
            public void logout() { events.add("logout"); }
            public void paySuccess() { events.add("paySuccess"); }
            // The message is kept after a colon so tests can compare the whole event string.
            public void payFailed(String msg) { events.add("payFailed:" + msg); }
            public void payCancel() { events.add("payCancel"); }
            public void exit() { events.add("exit"); }
        });
        // The wait also ends as soon as a dialog opens, which covers an init that stops on a page
        // when the policy pages were not marked seen.
        waitFor(() -> events.contains("initSuccess") || events.contains("initFailed") || dialog() != null);
    }

    /** Logs a server user in through auto login, as a returning player is; returns the user id. */
    public long autoLogin(String age) {
        // Registers the user on the server, then saves its username and a token from
        // signInElsewhere as the stored login, so channel().login starts from a saved session.
        long id = server.addUser("player01", "secret01", "13800000001", age);
        QiyuPrefs.setLoggedInUsername(activity, "player01");
        QiyuPrefs.setLoggedInToken(activity, server.signInElsewhere(id));
        channel().login(activity);
        // Only loginSuccess ends the wait, so a failed auto login ends in waitFor's assertion.
        waitFor(() -> events.contains("loginSuccess"));
        return id;
    }

    public static com.quatetra.sdk.channelimpl.SelfChannel channel() {
        return SdkCore.Holder.INSTANCE.channel;
    }

    public static BaseDialogFragment dialog() {
        return DialogFlowManager.Holder.INSTANCE.currentDialog;
    }

    /** Runs the main looper, 100 ms of its clock a step, until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        // 200 steps of 100 ms of looper time make the 10 s bound. The 50 ms real sleep gives work
        // running on other threads real time to answer.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // The condition is checked once more after the loop, so one met on the last step still
        // passes.
        assertTrue("waited 10 s in vain", condition.getAsBoolean());
    }

    /** The view of a fragment with the given id name. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T view(Fragment fragment, String id) {
        View root = fragment.getView();
        return (T) root.findViewById(ResourceUtils.getId(root.getContext(), id));
    }

    public static void type(Fragment fragment, String id, String text) {
        SdkTestSupport.<EditText>view(fragment, id).setText(text);
    }

    public static void click(Fragment fragment, String id) {
        view(fragment, id).performClick();
        // Idles after the click so that work the click posted to the main looper is done before
        // the test checks anything.
        ShadowLooper.idleMainLooper();
    }
}
