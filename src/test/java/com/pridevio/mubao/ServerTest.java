/*
 * Tests the server list and server check calls against the platform server's servers: s1 is open,
 * s2 is new, s4 is under maintenance and s99 is unknown. check passes a listener that records its
 * answer in the success and message fields, starts the check screen and returns it. stored reads
 * the server code that GDAppInfo saved, or null when none was saved. Other tests cover the
 * three-argument check form and the retry dialog shown while the server is down.
 */
package com.pridevio.mubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import com.gd.gdcore.utils.ResLoader;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dialog.GDRetryDialog;
import com.gd.platform.dto.GDServerInfo;
import com.gd.sdk.GDSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import standin.platform.PlatformServer;

public class ServerTest extends SdkTestBase {
    /**
     * Null until a check listener answers, so await can wait for the answer.
     */
    private Boolean success;
    private String message;

    private String stored() {
        // Null when no server has been saved yet.
        return GDAppInfo.getInstance().getServer(app()) == null ? null
                : GDAppInfo.getInstance().getServer(app()).getServercode();
    }

    private Activity check(String serverCode) {
        Activity game = game();
        HashMap<String, String> params = new HashMap<>();
        params.put("serverCode", serverCode);
        params.put("roleId", "r1");
        GDSDK.gamedreamerCheckServer(game, params, (ok, msg) -> {
            success = ok;
            message = msg;
        });
        return next(game);
    }

    @Test
    public void pickingAServerStoresItAndAnswersTheListener() {
        Activity game = game();
        GDServerInfo[] picked = new GDServerInfo[1];
        GDSDK.gamedreamerServerList(game, (ok, server) -> picked[0] = server);
        Activity screen = next(game);
        ListView list = screen.findViewById(ResLoader.getId(app(), "id", "gd_server_list"));
        // The list holds the server's five entries once loaded, and position 1 is the new server
        // s2.
        await(() -> list.getCount() == 5);
        list.performItemClick(null, 1, 1);
        assertEquals("s2", picked[0].getServercode());
        assertTrue(picked[0].isNew());
        assertEquals("s2", stored());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void checkingAnOpenServerStoresItAndSucceeds() {
        check("s1");
        await(() -> success != null);
        assertTrue(success);
        assertEquals("s1", stored());
        assertEquals("Server 1", GDSDK.sServerName);
    }

    @Test
    public void aServerUnderMaintenanceFailsWithItsNotice() {
        // s4 fails with the maintenance notice as both message and toast, and nothing is stored.
        check("s4");
        await(() -> success != null);
        assertFalse(success);
        assertEquals("Maintenance until 12:00 UTC", message);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertNull(stored());
    }

    @Test
    public void theGameControlledFormHandsOverMaintenanceWithoutRefusing() {
        Activity game = game();
        HashMap<String, String> params = new HashMap<>();
        params.put("serverCode", "s4");
        Object[] got = new Object[3];
        GDSDK.gamedreamerCheckServer(game, params, (code, state, notice) -> {
            got[0] = code;
            got[1] = state;
            got[2] = notice;
        });
        next(game);
        await(() -> got[0] != null);
        assertEquals("s4", got[0]);
        assertEquals(2, got[1]);
        assertEquals("Maintenance until 12:00 UTC", got[2]);
        assertEquals("s4", stored());
    }

    @Test
    public void anUnknownServerCodeFails() {
        check("s99");
        await(() -> success != null);
        assertFalse(success);
        assertNull(stored());
    }

    @Test
    public void retryDialogSendsTheRequestAgainOnceThePlatformIsBack() {
        // With the server stopped, the request fails and a GDRetryDialog is shown without
        // answering the listener. The server is restarted on the same PORT before retry is
        // pressed, so the repeated request succeeds.
        server.stop();
        check("s1");
        await(() -> ShadowDialog.getLatestDialog() instanceof GDRetryDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNull(success);
        server = PlatformServer.start(PORT);
        dialog.findViewById(ResLoader.getId(app(), "id", "gd_retry")).performClick();
        await(() -> success != null);
        assertTrue(success);
    }
}
