/*
 * Checks how the channel uploads game roles to the stub server. The first upload carries the role
 * name, the user id and the saved token. An identical repeat is skipped. Type 3 uploads close
 * together are held, so only the latest one is sent. Once the server refuses a role because the
 * account signed in elsewhere, the channel's last role is cleared and the same role goes out
 * again. upload builds a role with fixed server and role ids, and pause waits 800 ms of wall time
 * so anything that would be sent can arrive.
 */
package com.quatetra.sdk.channelimpl;

import com.quatetra.common.QiyuRole;
import com.quatetra.sdk.SdkTestSupport;
import com.quatetra.sdk.self.data.QiyuPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static com.quatetra.sdk.SdkTestSupport.channel;
import static com.quatetra.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RoleUploadTest {
    private SdkTestSupport sdk;

    @Test
    public void rolesAreSentSignedSkippedThrottledAndResentAfterRefusal() throws Exception {
        sdk = new SdkTestSupport().start(true);
        sdk.init();
        long id = sdk.autoLogin("20");

        upload("甲", 1);
        waitFor(() -> submits().size() == 1);
        Map<String, String> sent = submits().get(0);
        assertEquals("甲", sent.get("cp_role_name"));
        assertEquals(String.valueOf(id), sent.get("user_id_mini"));
        assertEquals(QiyuPrefs.getLoggedInToken(sdk.activity), sent.get("token"));
        pause();
        upload("甲", 1);
        pause();
        assertEquals(1, submits().size());

        // Two type 3 uploads in a row send nothing at once. Only advancing the main looper by 10
        // seconds releases a single submit, and it carries the later name.
        upload("乙", 3);
        upload("丙", 3);
        pause();
        assertEquals(1, submits().size());
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        waitFor(() -> submits().size() == 2);
        pause();
        assertEquals(2, submits().size());
        assertEquals("丙", submits().get(1).get("cp_role_name"));

        sdk.server.signInElsewhere(id);
        upload("丁", 1);
        // The refused submit still counts in the server's list. A null lastRole is what lets the
        // identical upload below go out as a fourth submit.
        waitFor(() -> submits().size() == 3 && channel().lastRole == null);
        upload("丁", 1);
        waitFor(() -> submits().size() == 4);
    }

    private void upload(String name, int type) {
        QiyuRole role = new QiyuRole();
        role.setServerId("s1");
        role.setRoleId("r1");
        role.setRoleName(name);
        role.setUploadType(type);
        channel().uploadRole(sdk.activity, role);
    }

    private List<Map<String, String>> submits() {
        return sdk.server.roleSubmits();
    }

    private static void pause() {
        long end = System.currentTimeMillis() + 800;
        waitFor(() -> System.currentTimeMillis() > end);
    }
}
