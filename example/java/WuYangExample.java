/*
 * Plays the host side for the channel plug-in under Robolectric. It first presets the user held by
 * the API object from MCApiFactory, then runs init, login, role upload, pay, lifecycle calls,
 * logout and exit in that order. The listeners made by platform and host print the step name with
 * each code and message. Between steps it prints what that same API object recorded (params,
 * lastRole, lastOrder, calls), so the output shows what the plug-in passed on.
 */
import android.app.Activity;
import android.view.KeyEvent;

import com.daldara.game.sdk.DaldaRaSdkSetting;
import com.daldara.game.sdk.SDKCallBackListener;
import com.daldara.game.sdk.data.bean.GameRoleInfo;
import com.daldara.game.sdk.platform.PayData;
import com.daldara.game.sdk.platform.PlatformCallBackListener;
import com.daldara.game.sdk.platform.wuyanghuyu.WuYangHuYuSdkImpl;
import com.mchsdk.open.MCApi;
import com.mchsdk.open.MCApiFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

/** Does the host's part for the WuYang channel plug-in on the channel SDK stand-in, printing what it hears. */
@RunWith(RobolectricTestRunner.class)
public class WuYangExample {

    /**
     * The extra argument is not printed.
     */
    private static PlatformCallBackListener platform(String step) {
        return (code, message, extra) -> System.out.println(step + " -> " + code + " " + message);
    }

    private static SDKCallBackListener host(String step) {
        return (code, message) -> System.out.println(step + " -> " + code + " " + message);
    }

    @Test
    public void run() {
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DaldaRaSdkSetting setting = new DaldaRaSdkSetting();
        WuYangHuYuSdkImpl sdk = new WuYangHuYuSdkImpl();

        // The channel's user, as its sign-in would return it.
        MCApi api = MCApiFactory.getMCApi();
        // These fields are set before init and login so that the login step finds a user result
        // ready to report.
        api.userResult.mErrCode = 1;
        api.userResult.accountNo = "wy10001";
        api.userResult.token = "token-wy10001";
        api.userResult.ageStatus = 2;
        api.userResult.birthday = "2000-05-20";

        sdk.initPlatformSdk(activity, setting, platform("init"));
        System.out.println("setParams: " + Arrays.toString(api.params));
        sdk.loginPlatformSdk(activity, setting, platform("login"));
        sdk.setOnLogoutListener(host("logout"));

        GameRoleInfo role = new GameRoleInfo();
        role.setServerId("s1");
        role.setServerName("一区");
        role.setRoleId("r100");
        role.setRoleName("勇者");
        role.setRoleLevel("10");
        role.setUploadType(1);
        sdk.commitGameRole(role);
        // Runs the tasks queued on the main looper, so any work commitGameRole posted there is
        // done before lastRole is read.
        ShadowLooper.idleMainLooper();
        System.out.println("uploaded role: " + api.lastRole);

        PayData pay = new PayData();
        pay.setProductName("60钻石");
        pay.setProductDec("60钻石");
        pay.setMoney(6.0f);
        pay.setServerId("s1");
        pay.setServerName("一区");
        pay.setRoleId("r100");
        pay.setRoleName("勇者");
        pay.setRoleLevel("10");
        pay.setBoRanOrderNum("order-0001");
        sdk.payPlatformSdk(activity, pay, setting, platform("pay"));
        System.out.println("order: " + api.lastOrder);

        System.out.println("platform name: " + sdk.getPlatformName(activity));
        System.out.println("pay way code: " + sdk.getPayWayCode(activity));
        // The calls list printed next shows which of these lifecycle calls reached the API object.
        sdk.getLifecycle().onResume(activity);
        sdk.getLifecycle().onPause(activity);
        sdk.getLifecycle().onStop(activity);
        System.out.println("channel calls: " + api.calls);

        // reportLogoutResult runs after setOnLogoutListener, so the host("logout") listener is
        // already in place.
        api.reportLogoutResult("1");
        // exitGame receives the back key code and a null third argument.
        sdk.exitGame(activity, KeyEvent.KEYCODE_BACK, null, host("exit"));
    }
}
