/*
 * Robolectric tests of GDSDK.gamedreamerStart: start() launches it, takes the version-check screen
 * it opens and waits for the listener. The tests then check the stored login types and the answer,
 * first with the platform server up and then with it stopped.
 */
package com.pridevio.mubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.gd.gdlib.GDLib;
import com.gd.sdk.GDSDK;
import com.gd.sdk.activity.GdCheckVersionActivity;

import org.junit.Test;

public class StartTest extends SdkTestBase {
    private Boolean success;
    private String message;

    /**
     * success stays null until the listener runs, and that is what the wait polls.
     */
    private GdCheckVersionActivity start() {
        Activity game = game();
        GDSDK.gamedreamerStart(game, (isSuccess, msg) -> {
            success = isSuccess;
            message = msg;
        });
        GdCheckVersionActivity check = next(game);
        await(() -> success != null);
        return check;
    }

    @Test
    public void startStoresTheSettingsAndAnswersSuccess() {
        GdCheckVersionActivity check = start();
        assertTrue(success);
        assertEquals("tourist,fb,line,google,twitter,apple,whatsapp,account",
                GDLib.getInstance().getConfigSP(app()).getLoginType());
        assertTrue(check.isFinishing());
    }

    @Test
    public void startAnswersFailureWhenThePlatformIsUnreachable() {
        server.stop();
        start();
        assertFalse(success);
        assertFalse(message.isEmpty());
        // A failed start stores no settings, so the login types read back as an empty string.
        assertEquals("", GDLib.getInstance().getConfigSP(app()).getLoginType());
    }
}
