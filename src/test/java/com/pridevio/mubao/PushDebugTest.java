/*
 * Covers the SDK's debug screen, notification permission request, in-app review and push messaging
 * under Robolectric. Each test calls one GDSDK entry point or the messaging service from a bare
 * game activity and builds any activity that is started. It then checks the listener, toast,
 * posted notification or broadcast that results. The push test also overrides the server's
 * trial-login route to capture the token a login sends.
 */
package com.pridevio.mubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;
import com.gd.fcmpush.GDFirebaseMessagingService;
import com.gd.gdcore.utils.ResLoader;
import com.gd.gdlib.dto.GDDebugParent;
import com.gd.gdlib.share.GDFCMTokenShare;
import com.gd.platform.action.GDLoginAction;
import com.gd.platform.activity.GdDebugActivity;
import com.gd.platform.activity.GdNotificationPermissionRequestActivity;
import com.gd.sdk.GDSDK;
import com.gd.sdk.listener.GDNotificationPermissionRequestListener;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.platform.LoginApi;

public class PushDebugTest extends SdkTestBase {

    @Test
    public void debugScreenListsARecordedCall() {
        Activity game = game();
        GDSDK.gamedreamerDebug(game);
        GDSDK.gamedreamerNewRoleName(game, "r1", "Hero");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("gamedreamerNewRoleName"));
        GdDebugActivity screen = Robolectric.buildActivity(GdDebugActivity.class).setup().get();
        ExpandableListView list = screen.findViewById(ResLoader.getId(app(), "id", "gd_debug_list"));
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Groups are scanned for the call's method because other recorded calls may come first;
        // the loop assumes the group exists.
        int group = 0;
        while (!((GDDebugParent) adapter.getGroup(group)).getMethod().equals("gamedreamerNewRoleName")) {
            group++;
        }
        ViewGroup child = (ViewGroup) adapter.getChildView(group, 0, true, null, list);
        assertEquals("{roleId:r1, roleName:Hero}", ((TextView) child.getChildAt(0)).getText().toString());
        ((GDDebugParent) adapter.getGroup(group)).setDebugChildren("");
        assertNotNull(adapter.getGroupView(group, false, null, list));
    }

    @Test
    public void notificationPermissionAnswersDeniedThenGranted() {
        Activity game = game();
        List<String> answers = new ArrayList<>();
        GDNotificationPermissionRequestListener listener = new GDNotificationPermissionRequestListener() {
            @Override
            public void onGranted() {
                answers.add("granted");
            }

            @Override
            public void onDenied() {
                answers.add("denied");
            }
        };
        String[] asked = {Manifest.permission.POST_NOTIFICATIONS};
        int[][] results = {{PackageManager.PERMISSION_DENIED}, {PackageManager.PERMISSION_GRANTED}};
        for (int[] result : results) {
            GDSDK.gamedreamerNotificationPermissionRequest(game, listener);
            GdNotificationPermissionRequestActivity screen = next(game);
            assertEquals(asked[0], shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
            // Passes back the request code Robolectric recorded, so the screen treats the result
            // as the answer to its own request.
            screen.onRequestPermissionsResult(shadowOf(screen).getLastRequestedPermission().requestCode, asked, result);
            assertTrue(screen.isFinishing());
        }
        assertEquals(List.of("denied", "granted"), answers);
    }

    @Test
    public void reviewFinishesAndRunsOnlyWhenTheStartTurnedItOn() {
        Activity game = game();
        // Read first and compared relatively, since ReviewManagerFactory is not among the classes
        // SdkTestBase resets.
        int launches = ReviewManagerFactory.getLaunchCount();
        int[] finished = {0};
        GDSDK.gamedreamerAppReview(game, () -> finished[0]++);
        assertEquals(1, finished[0]);
        assertEquals(launches, ReviewManagerFactory.getLaunchCount());

        Boolean[] started = {null};
        GDSDK.gamedreamerStart(game, (isSuccess, message) -> started[0] = isSuccess);
        next(game);
        await(() -> started[0] != null);
        GDSDK.gamedreamerAppReview(game, () -> finished[0]++);
        assertEquals(2, finished[0]);
        assertEquals(launches + 1, ReviewManagerFactory.getLaunchCount());
    }

    @Test
    public void pushTokenIsSavedAndSentAtLoginAndABackendMessagePostsANotification() {
        GDFirebaseMessagingService service = Robolectric.setupService(GDFirebaseMessagingService.class);
        service.onNewToken("tok-1");
        assertEquals("tok-1", new GDFCMTokenShare(app()).get());
        assertEquals("tok-1", AppsFlyerLib.getInstance().getUninstallToken());
        String[] sentToken = {null};
        // Records the notifyToken parameter but still answers with a real trial login built from
        // the server's state.
        server.register("/api/login/trial", req -> {
            sentToken[0] = req.get("notifyToken");
            return LoginApi.loginAnswer(server.getState(), server.getState().newUser(), LoginApi.TYPE_TRIAL);
        });
        new GDLoginAction(app()).loginTrial();
        await(() -> sentToken[0] != null);
        assertEquals("tok-1", sentToken[0]);

        service.onMessageReceived(new RemoteMessage(Map.of("tag", "backend"), "Hello", "Body", null));
        List<Notification> posted = shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("Hello", shadowOf(posted.get(0)).getContentTitle());
        assertEquals(MainActivity.class.getName(),
                shadowOf(posted.get(0).contentIntent).getSavedIntent().getComponent().getClassName());

        // Without the backend tag the message goes out as a com.gd.fcm.action broadcast carrying
        // it under remoteMessage, and the notification count stays at 1.
        service.onMessageReceived(new RemoteMessage(Map.of("k", "v"), "Other", "Body", null));
        List<Intent> sent = shadowOf(app()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.gd.fcm.action", last.getAction());
        assertEquals("v", ((RemoteMessage) last.getParcelableExtra("remoteMessage")).getData().get("k"));
        assertEquals(1, shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications().size());
    }
}
