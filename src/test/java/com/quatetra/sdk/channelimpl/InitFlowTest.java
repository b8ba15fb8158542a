/*
 * Walks a first start from init to initSuccess. It passes two policy pages in the order of their
 * "type" argument, then one permission page per permission, then the update offer caused by the
 * stub server's newer version. Each page is found by polling the current dialog until its view
 * exists, and buttons are pressed by their id names. The game must hear nothing until the update
 * page is cancelled. After that, exactly one initSuccess arrives and both the policy and the
 * permission flags are saved.
 */
package com.quatetra.sdk.channelimpl;

import android.Manifest;
import android.content.pm.PackageManager;

import com.quatetra.sdk.SdkTestSupport;
import com.quatetra.sdk.permission.PermissionFragment;
import com.quatetra.sdk.policy.PolicyFragment;
import com.quatetra.sdk.self.data.QiyuPrefs;
import com.quatetra.sdk.update.VersionUpdateFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import static com.quatetra.sdk.SdkTestSupport.click;
import static com.quatetra.sdk.SdkTestSupport.dialog;
import static com.quatetra.sdk.SdkTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class InitFlowTest {

    @Test
    public void firstStartWalksPolicyPermissionsAndUpdateToInitSuccess() throws Exception {
        SdkTestSupport sdk = new SdkTestSupport().start(false);
        sdk.server.setVersionInfo("1.1.0", "修复问题", "http://127.0.0.1/app.apk", false);
        sdk.init();
        // Types 1 and 2 must arrive in that order. The wait includes getView() so that the click
        // only happens once the page's layout exists.
        for (int type = 1; type <= 2; type++) {
            waitFor(() -> dialog() instanceof PolicyFragment && dialog().getView() != null);
            assertEquals(type, dialog().getArguments().getInt("type"));
            click(dialog(), "btn_accept");
        }
        assertTrue(QiyuPrefs.isPolicyAccepted(sdk.activity));
        ShadowActivity shadow = Shadows.shadowOf(sdk.activity);
        // Answers line up with the asked permissions by index: the first is denied and the second
        // granted. This shows a denial does not stop the flow from asking for the next permission.
        int[] answers = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED};
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
        for (int i = 0; i < 2; i++) {
            waitFor(() -> dialog() instanceof PermissionFragment && dialog().getView() != null);
            PermissionFragment page = (PermissionFragment) dialog();
            click(page, "btn_request");
            // Robolectric records the system permission request as an activity started for result.
            // The requested names travel in EXTRA_REQUEST_PERMISSIONS_NAMES, one permission per
            // request.
            ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
            assertEquals(628951477, request.requestCode);
            assertArrayEquals(new String[]{asked[i]},
                    request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
            // No system dialog answers under Robolectric, so the result is handed straight to the
            // page with the same request code.
            page.onRequestPermissionsResult(628951477, new String[]{asked[i]}, new int[]{answers[i]});
        }
        waitFor(() -> dialog() instanceof VersionUpdateFragment && dialog().getView() != null);
        assertTrue(sdk.events.isEmpty());
        click(dialog(), "btn_cancel");
        waitFor(() -> !sdk.events.isEmpty());
        assertEquals("[initSuccess]", sdk.events.toString());
        assertNull(dialog());
        assertTrue(QiyuPrefs.isPermissionRequested(sdk.activity));
    }
}
