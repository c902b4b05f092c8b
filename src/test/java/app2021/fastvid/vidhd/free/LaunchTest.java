/*
 * Robolectric tests of the start flow: each builds SplashActivity and lets Screens.nextStarted run
 * the looper up to ten simulated seconds to see which screen it opens. A LocationServer set up
 * with useAsProxy answers the lookup, or is stopped first to make it fail; the answer ends up in
 * the "DM" preferences under "json". The last test drives GrantActivity's result callback for both
 * outcomes.
 */
package app2021.fastvid.vidhd.free;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import location.LocationServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void firstLaunchFetchesAndStoresTheLocationThenAsksForStorage() throws Exception {
        LocationServer server = new LocationServer();
        server.useAsProxy();
        // The finally stops the server even when an assertion fails.
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertEquals(GrantActivity.class.getName(), Screens.nextStarted(splash, 10).getComponent().getClassName());
            assertTrue(splash.isFinishing());
            assertTrue(MyApp.getMyApp().getDm().checkTarget());
            // Checked in the preferences file as well as in DM, so the answer is on disk and not
            // only in memory.
            assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("DM", 0)
                    .getString("json", "").contains("\"message\":\"reserved range\""));
        } finally {
            server.stop();
        }
    }

    @Test
    public void failedLookupStoresNothingAndStillGoesOn() throws Exception {
        LocationServer server = new LocationServer();
        server.useAsProxy();
        // Stopped before the splash starts, so the lookup cannot reach it and no finally is
        // needed.
        server.stop();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(GrantActivity.class.getName(), Screens.nextStarted(splash, 10).getComponent().getClassName());
        assertFalse(MyApp.getMyApp().getDm().checkTarget());
    }

    @Test
    public void storedLocationAndGrantedStorageGoStraightToMain() throws Exception {
        // Any non-null answer counts, since checkTarget only tests for null; "{}" is enough.
        MyApp.getMyApp().getDm().saveJson("{}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With an answer stored and storage granted, the splash skips GrantActivity.
        assertEquals(MainActivity.class.getName(), Screens.nextStarted(splash, 10).getComponent().getClassName());
    }

    @Test
    public void grantActivityOpensMainOnlyWhenAllowed() {
        for (int result : new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}) {
            GrantActivity grant = Robolectric.buildActivity(GrantActivity.class).setup().get();
            PermissionsRequest request = shadowOf(grant).getLastRequestedPermission();
            assertEquals(WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
            // Reading it here leaves the queue holding just what GrantActivity itself starts.
            shadowOf(grant).getNextStartedActivity(); // the system's prompt itself
            grant.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
            if (result == PackageManager.PERMISSION_GRANTED) {
                assertEquals(MainActivity.class.getName(), shadowOf(grant).getNextStartedActivity().getComponent().getClassName());
            } else {
                assertNull(shadowOf(grant).getNextStartedActivity());
            }
            // Finishing is expected for both outcomes.
            assertTrue(grant.isFinishing());
        }
    }
}
