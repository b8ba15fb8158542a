/*
 * Drives the SDK the way a game would, under Robolectric and against a local SdkServerStub: init
 * with a GameCallback, then login once initSuccess has arrived. GameCallback only prints each
 * result and sets the three flags. waitFor runs the main looper until a flag is set or an SDK
 * dialog shows up. A dialog ends the run, since nothing here clicks through it, and printDialog
 * names whichever dialog DialogFlowManager holds. The server is stopped in the finally block
 * whatever happens in between.
 */
import android.app.Activity;

import com.quatetra.common.internal.ChannelCallback;
import com.quatetra.sdk.SdkConfig;
import com.quatetra.sdk.channelimpl.BaseDialogFragment;
import com.quatetra.sdk.channelimpl.DialogFlowManager;
import com.quatetra.sdk.core.SdkCore;
import com.quatetra.server.SdkServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * The game's part of using the SDK against the server stand-in: init, then login once init succeeds.
 * Run with {@code mvn -B test -Dtest=SdkExample -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    /**
     * The same app id and key go to the server and to SdkConfig, so both sides are set up with one
     * pair.
     */
    private static final String APP_ID = "1001";
    private static final String SERVER_KEY = "example-server-key";

    /**
     * Only GameCallback sets these and only the waitFor conditions read them; each test instance
     * starts with all three false.
     */
    private boolean initSuccess;
    private boolean initFailed;
    private boolean loginSuccess;

    @Test
    public void run() throws Exception {
        SdkServerStub server = new SdkServerStub(APP_ID, SERVER_KEY);
        // The URL that start returns goes into the config below as its server URL.
        String serverUrl = server.start();
        System.out.println("server: " + serverUrl);
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            SdkConfig config = new SdkConfig(APP_ID, SERVER_KEY);
            config.setServerUrl(serverUrl);

            // Step 1: init. The SDK asks the server, then walks its start pages; initSuccess
            // arrives once they are through (or initFailed).
            SdkCore.Holder.INSTANCE.init(activity, config, new GameCallback());
            // A dialog counts as an end too: the SDK may be waiting on user input there, and then
            // no callback would come before the 5 s are up.
            waitFor(() -> initSuccess || initFailed || currentDialog() != null);
            printDialog("init");

            // Step 2: login, only after initSuccess.
            if (initSuccess) {
                SdkCore.Holder.INSTANCE.channel.login(activity);
                waitFor(() -> loginSuccess || currentDialog() != null);
                printDialog("login");
            }
            // Reached when login never reported success and a dialog is open; a timeout with no
            // dialog prints nothing more here than waitFor's own line.
            if (!loginSuccess && currentDialog() != null) {
                System.out.println("example: stops here, the dialog above waits for the user");
            }
        } finally {
            server.stop();
        }
    }

    /** What the game hands to init: it prints every callback. */
    private class GameCallback implements ChannelCallback {
        @Override
        public void initSuccess() {
            System.out.println("game: initSuccess");
            initSuccess = true;
        }

        @Override
        public void initFailed() {
            System.out.println("game: initFailed");
            initFailed = true;
        }

        @Override
        public void loginSuccess(Object user) {
            System.out.println("game: loginSuccess " + user);
            loginSuccess = true;
        }

        @Override
        public void logout() {
            System.out.println("game: logout");
        }

        @Override
        public void paySuccess() {
            System.out.println("game: paySuccess");
        }

        @Override
        public void payFailed(String msg) {
            System.out.println("game: payFailed " + msg);
        }

        @Override
        public void payCancel() {
            System.out.println("game: payCancel");
        }

        @Override
        public void exit() {
            System.out.println("game: exit");
        }
    }

    /**
     * Runs the main looper (Volley delivers there) until the condition holds, at most about 5 s.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 100 rounds with a 50 ms sleep give the 5 s bound. The looper is idled before each check
        // so that callbacks posted there have run. On timeout it only prints, so callers must
        // check their flags themselves.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        System.out.println("example: nothing happened within 5 s");
    }

    private static BaseDialogFragment currentDialog() {
        // Null when the SDK shows no dialog.
        return DialogFlowManager.Holder.INSTANCE.currentDialog;
    }

    private static void printDialog(String step) {
        BaseDialogFragment dialog = currentDialog();
        System.out.println("sdk shows after " + step + ": "
                + (dialog == null ? "no dialog" : dialog.getClass().getName()));
    }
}
