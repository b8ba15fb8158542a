/*
 * Checks that a saved token logs in without leaving a page behind. After autoLogin, the game has
 * heard initSuccess and then loginSuccess, in that order, and no dialog remains. The token held by
 * SdkCore's user must match the one saved in preferences.
 */
package com.quatetra.sdk.login;

import com.quatetra.sdk.SdkTestSupport;
import com.quatetra.sdk.core.SdkCore;
import com.quatetra.sdk.self.data.QiyuPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.quatetra.sdk.SdkTestSupport.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

    @Test
    public void savedTokenLogsInAfterTheSuccessGate() throws Exception {
        SdkTestSupport sdk = new SdkTestSupport().start(true);
        sdk.init();
        sdk.autoLogin("20");
        assertEquals("[initSuccess, loginSuccess]", sdk.events.toString());
        assertNull(dialog());
        assertEquals(QiyuPrefs.getLoggedInToken(sdk.activity), SdkCore.Holder.INSTANCE.getUser().getToken());
    }
}
