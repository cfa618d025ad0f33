/*
 * Polls for eight seconds. Each pass idles the main looper so posted callbacks run, prints the
 * stored login types whenever they change, and builds any activity started since the last pass
 * using its intent. The server is stopped in finally, so its port is released even when a screen
 * throws.
 */
package com.pridevio.mubao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.gd.gdlib.GDLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.platform.PlatformServer;

/**
 * The start run (not part of the test suite): starts the platform stand-in on this machine, opens
 * the app's launcher activity under Robolectric and opens each SDK screen it starts, printing the
 * screens and, through MainActivity, every answer the game gets. Run it with the README's start
 * command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void run() throws Exception {
        // The gd_domain resource points at this port (CoreTest checks it), so SDK requests reach
        // this server.
        PlatformServer server = PlatformServer.start(SdkTestBase.PORT);
        try {
            System.out.println("[run] platform stand-in started");
            System.out.println("[run] screen opened: MainActivity");
            Robolectric.buildActivity(MainActivity.class).setup();
            // Starting from "" means nothing is printed until a non-empty login type has been
            // stored.
            String loginTypes = "";
            long deadline = System.currentTimeMillis() + 8000;
            while (System.currentTimeMillis() < deadline) {
                // Idling runs callbacks that were posted to the main thread, including answers to
                // SDK requests.
                shadowOf(Looper.getMainLooper()).idle();
                String stored = GDLib.getInstance().getConfigSP(RuntimeEnvironment.getApplication()).getLoginType();
                if (!stored.equals(loginTypes)) {
                    loginTypes = stored;
                    System.out.println("[run] settings stored, login types: " + stored);
                }
                Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (intent != null && intent.getComponent() != null) {
                    String name = intent.getComponent().getClassName();
                    System.out.println("[run] screen opened: " + name.substring(name.lastIndexOf('.') + 1));
                    // The activity is built with its intent so it receives the extras. Any screens
                    // it starts are picked up in later passes.
                    Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup();
                }
                // The short sleep gives request threads time to finish between passes.
                Thread.sleep(10);
            }
        } finally {
            server.stop();
        }
    }
}
