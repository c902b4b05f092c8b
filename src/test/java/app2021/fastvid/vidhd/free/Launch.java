package app2021.fastvid.vidhd.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import location.LocationServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

/**
 * The start, not part of the test suite: launches the app twice as Android does, under Robolectric,
 * with the location stand-in on loopback, allows the permission prompt and prints each screen
 * reached. With -Dlocation=off the stand-in is stopped before the launch, so the lookup fails.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void launch() throws Exception {
        LocationServer server = new LocationServer();
        server.useAsProxy();
        if ("off".equals(System.getProperty("location"))) {
            // Stopped only after useAsProxy, so lookups still go to it and fail.
            server.stop();
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The second launch runs with whatever the first one stored and granted, so it shows the
        // path of a returning user.
        for (int launch = 1; launch <= 2; launch++) {
            System.out.println("== launch " + launch + " of " + app.getClass().getSimpleName());
            Activity screen = Screens.start(launcher);
            while (screen != null) {
                System.out.println(screen.getClass().getSimpleName() + ": " + Screens.texts(screen.getWindow().getDecorView()));
                PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
                if (request != null) {
                    System.out.println("  permission prompt, allowed: " + String.join(", ", request.requestedPermissions));
                    shadowOf(screen).getNextStartedActivity(); // the system's prompt itself
                    shadowOf(app).grantPermissions(request.requestedPermissions);
                    // New int arrays hold zeros and PERMISSION_GRANTED is 0, so every requested
                    // permission reads as granted.
                    screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                            new int[request.requestedPermissions.length]);
                }
                // A screen that starts nothing within 10 simulated seconds ends this launch.
                Intent next = Screens.nextStarted(screen, 10);
                if (next == null) {
                    System.out.println("  stays on " + screen.getClass().getSimpleName());
                }
                screen = next == null ? null : Screens.start(next);
            }
            // Null means no answer was stored, as when the lookup failed.
            System.out.println("  stored location answer: " + app.getSharedPreferences("DM", 0).getString("json", null));
        }
        server.stop();
    }
}
