/*
 * Points the SDK at a stub server that holds a different key for the same app id, so requests
 * signed with the expected key do not match. Init must then report exactly one initFailed event
 * and nothing else.
 */
package com.quatetra.sdk.channelimpl;

import com.quatetra.sdk.SdkTestSupport;
import com.quatetra.server.SdkServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.quatetra.sdk.SdkTestSupport.APP_ID;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class InitFailedTest {

    @Test
    public void wrongServerKeyReportsInitFailedOnly() throws Exception {
        SdkTestSupport sdk = new SdkTestSupport().start(false);
        sdk.config.setServerUrl(new SdkServerStub(APP_ID, "other-key").start());
        sdk.init();
        assertEquals("[initFailed]", sdk.events.toString());
    }
}
