/*
 * Robolectric tests, built on SdkTestBase, that check GDSDK's ad and analytics calls reach
 * AppsFlyer, TapDB and Firebase. They read back the events each library has recorded. They also
 * check that roles are stored both locally and on the local platform server, and that the ads tip
 * dialog remembers the user's choice. Helpers such as app(), game(), loggedIn(), await() and
 * server come from SdkTestBase.
 */
package com.pridevio.mubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.CheckBox;

import com.appsflyer.AppsFlyerLib;
import com.gd.gdcore.utils.ResLoader;
import com.gd.gdlib.dto.GDInfoUser;
import com.gd.gdlib.dto.GDRoleIdInfo;
import com.gd.gdlib.sp.GDDebugSharedPreferences;
import com.gd.platform.action.GDAction;
import com.gd.platform.app.GDAppInfo;
import com.gd.sdk.GDSDK;
import com.gd.sdk.util.GDUtil;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tapdb.sdk.TapDB;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import standin.platform.PlatformState;

public class AdsEventsTest extends SdkTestBase {

    /** Values of the last AppsFlyer event of that name, after checking TapDB and Firebase got it too. */
    private static Map<String, Object> sent(String name) {
        // For TapDB and Firebase only the presence of an event with this name is checked, not its
        // values.
        assertTrue(name, TapDB.getEvents().stream().anyMatch(e -> e.getKey().equals(name)));
        assertTrue(name, FirebaseAnalytics.getEvents().stream().anyMatch(e -> e.getKey().equals(name)));
        Map<String, Object> values = null;
        for (Map.Entry<String, Map<String, Object>> e : AppsFlyerLib.getEvents()) {
            // The loop keeps overwriting, so the last matching event wins: two "level_up" events
            // give the values of the second.
            values = e.getKey().equals(name) ? e.getValue() : values;
        }
        assertNotNull(name, values);
        return values;
    }

    @Test
    public void adInitStartsEachSdkOnce() {
        GDSDK.gamedreamerADInit(app());
        // A second init, this time with an activity, must not start anything again, so every count
        // below stays at 1.
        GDSDK.gamedreamerADInit(game());
        assertTrue(AppsFlyerLib.getInstance().isInitialised());
        assertEquals(1, AppsFlyerLib.getInstance().getStartCount());
        assertEquals("mubao-tapdb-client", TapDB.getClientId());
        assertEquals(1, TapDB.getInitCount());
        assertEquals(1, FirebaseAnalytics.getInstanceCount());
    }

    @Test
    public void eventAndRoleReachTheSdksAndTheRoleIsStored() {
        GDInfoUser user = loggedIn();
        Activity game = game();
        // onResume is called so that the gd_ad_on_resume event exists for the check below.
        GDSDK.onResume(game);
        Map<String, Object> values = new HashMap<>();
        values.put("lv", 3);
        GDSDK.gamedreamerEvent(game, "level_up", values);
        GDSDK.gamedreamerSaveRoleName(game, "r1", "Hero", "5");
        GDSDK.gamedreamerStartGameForEventRecorded(game);

        sent("gd_ad_on_resume");
        assertEquals(3, sent("level_up").get("lv"));
        assertEquals("level_up", sent("gd_ad_event").get("event"));
        assertEquals("r1", sent("gd_ad_save_role").get("roleid"));
        assertEquals("5", sent("save_role").get("level"));
        assertEquals("Hero", sent("start_game").get("rolename"));
        assertEquals(user.getUserid(), TapDB.getUserId());
        GDRoleIdInfo role = GDAppInfo.getInstance().getRoleInfo(app(), user.getUserid());
        assertEquals("r1", role.getRoleId());
        assertEquals("Hero", role.getRoleName());
        assertEquals("5", role.getLevel());
        PlatformState state = server.getState();
        PlatformState.User account = state.getUser(user.getUserid());
        // The role is posted without waiting for an answer, so the test polls. Reads hold the
        // state's lock because the server may update the roles from another thread.
        await(() -> {
            synchronized (state) {
                return account.roles.containsKey("r1");
            }
        });
        // The type arrives as a string, because GDRoleAction sends it through String.valueOf.
        assertEquals("8", account.roles.get("r1").get("type"));
    }

    @Test
    public void invalidAndBuiltInEventNamesReachNoSdk() {
        Activity game = game();
        // "level-up" is an invalid name and is dropped entirely, even from the debug record. The
        // built-in name "af_login" is recorded in the debug preferences but reaches no SDK.
        GDSDK.gamedreamerEvent(game, "level-up", null);
        GDSDK.gamedreamerEvent(game, "af_login", null);
        assertTrue(AppsFlyerLib.getEvents().isEmpty());
        assertTrue(TapDB.getEvents().isEmpty());
        assertTrue(FirebaseAnalytics.getEvents().isEmpty());
        // get() fails the test if no GD_EVENT debug record exists. The record's children are then
        // searched as plain text.
        String records = new GDDebugSharedPreferences(app()).getDebugParents().stream()
                .filter(p -> p.getMethod().equals(GDDebugSharedPreferences.GD_EVENT))
                .findFirst().get().getDebugChildren();
        assertTrue(records.contains("af_login"));
        assertFalse(records.contains("level-up"));
    }

    @Test
    public void machineIdIsStable() {
        String id = GDSDK.gamedreamerGetMachineID(game());
        assertFalse(id.isEmpty());
        // The id must be the same whether it is read through the activity or the application
        // context.
        assertEquals(id, GDSDK.gamedreamerGetMachineID(app()));
    }

    @Test
    public void switchedLanguageIsUsed() {
        GDSDK.gamedreamerSwitchLanguage(game(), "ja");
        assertEquals("ja", GDAppInfo.getInstance().getLanguage(app()));
        assertEquals("ja", GDUtil.getLanguage(app()));
        // A plain GDAction posts an empty event, and the first event the server receives must
        // carry the switched language.
        new GDAction(app()).handlerLogEvent(1, new HashMap<>());
        await(() -> !server.getState().getEvents().isEmpty());
        assertEquals("ja", server.getState().getEvents().get(0).get("language"));
    }

    @Test
    public void adsTipShowsOnceThenAnswersFromTheSavedChoice() {
        Activity game = game();
        // An array lets the lambda change the count.
        int[] calls = {0};
        GDSDK.gamedreamerAdsTipWithCompletion(game, () -> calls[0]++);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(0, calls[0]);
        ((CheckBox) dialog.findViewById(ResLoader.getId(app(), "id", "gd_ads_setting_child"))).setChecked(true);
        dialog.findViewById(ResLoader.getId(app(), "id", "gd_ads_setting_confirm")).performClick();
        assertEquals(1, calls[0]);
        assertFalse(dialog.isShowing());

        // With a choice already saved, the completion runs at once (count 2) and no new dialog is
        // shown.
        GDSDK.gamedreamerAdsTipWithCompletion(game, () -> calls[0]++);
        assertEquals(2, calls[0]);
        assertSame(dialog, ShadowDialog.getLatestDialog());
        boolean[] got = new boolean[2];
        GDSDK.gamedreamerGetAdsSetting(game, (isChild, isShare) -> {
            got[0] = isChild;
            // got[1] stores the opposite of isShare, so the final assert needs isChild true and
            // isShare false.
            got[1] = !isShare;
        });
        assertTrue(got[0] && got[1]);
    }
}
