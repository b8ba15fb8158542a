package com.quatetra.sdk.login;

import com.quatetra.sdk.SdkTestSupport;
import com.quatetra.sdk.login2.LoginFragment;
import com.quatetra.sdk.self.data.QiyuPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.quatetra.sdk.SdkTestSupport.dialog;
import static com.quatetra.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

    @Test
    public void savedTokenLogsInAfterTheSuccessGate() throws Exception {
        SdkTestSupport sdk = new SdkTestSupport().start(true);
        sdk.init();
        assertEquals("[initSuccess]", sdk.events.toString());
        sdk.autoLogin("20");
        assertNull(dialog());
        assertEquals("player01", SdkTestSupport.channel().getActivity() == null ? null : QiyuPrefs.getLoggedInUsername(sdk.activity));
        assertTrue(sdk.events.contains("loginSuccess"));
    }
}
