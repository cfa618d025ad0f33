/*
 * Receives Firebase Cloud Messaging callbacks, stores each new registration token and passes it to
 * AppsFlyer, and routes incoming pushes. A push tagged backend that carries a notification block
 * is drawn as a system notification by sendNotification. Any other push is rebroadcast inside this
 * app's package, except one whose data holds the af-uinstall-tracking key. sendNotification
 * resolves the launcher activity for the tap action, picks the small icon and downloads an
 * optional picture through Volley. It then posts under a static counter id that advances after
 * each post.
 */
package com.gd.fcmpush;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.widget.ImageView;

import androidx.core.app.NotificationCompat;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.RequestFuture;
import com.appsflyer.AppsFlyerLib;
import com.gd.gdcore.utils.GlobalUtil;
import com.gd.gdcore.utils.ResLoader;
import com.gd.gdlib.share.GDFCMTokenShare;
import com.gd.gdlib.util.GDDebug;
import com.gd.platform.util.GDLog;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class GDFirebaseMessagingService extends FirebaseMessagingService{
    /**
     * Shared by all instances. It serves as both the notification id and the PendingIntent request
     * code, and grows by one after each post, so pushes get ids 0, 1, 2 and stack instead of
     * replacing each other. It starts again at 0 when the process restarts.
     */
    private static int notificationId=0;
    /**
     * Action of the broadcast that carries non-backend pushes; receivers must filter on this exact
     * string.
     */
    private static final String ACTION = "com.gd.fcm.action";

    @Override
    public void onCreate() {
        super.onCreate();
        GDLog.log("Token注册服务已经开启");
    }

    /**
     * 重载token
     *
     * @param token
     */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        GDLog.log(String.format("firebase推送token={\n%s\n}", token));
        // The token is saved locally first, then the same value is registered with AppsFlyer for
        // uninstall tracking.
        GDFCMTokenShare gdFcmTokenShare = new GDFCMTokenShare(getApplicationContext());
        gdFcmTokenShare.save(token);
        AppsFlyerLib.getInstance().updateServerUninstallToken(getApplicationContext(),token);
    }

    /**
     * 推送消息回调
     *
     * @param remoteMessage
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        GDLog.log("-----onMessageReceived-----");
        GDDebug.debug(this, "-----onMessageReceived-----");
        // Pushes whose data contain this key end here: nothing is shown and nothing is broadcast.
        if(remoteMessage.getData().containsKey("af-uinstall-tracking")) {
            return;
        }
        String tag = remoteMessage.getData().get("tag");
        // Only the exact tag backend counts; a missing tag gives null and therefore false.
        boolean isFromSDK = tag != null && tag.equals("backend");
        GDDebug.debug(this, "isFromSDK = " + isFromSDK);
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        // A backend push without a notification block falls through to the broadcast branch, as
        // does any push with another tag.
        if(isFromSDK && notification != null){
            sendNotification(notification.getTitle(),notification.getBody(),notification.getImageUrl());
        }else{
            Intent intent = new Intent();
            intent.setAction(ACTION);
            // Limiting the broadcast to this package keeps it inside the app; the whole
            // RemoteMessage can be attached because it is Parcelable.
            intent.setPackage(getPackageName());
            intent.putExtra("remoteMessage", remoteMessage);
            getApplicationContext().sendBroadcast(intent);
        }
    }

    /**
     * 发送推送通知
     *
     * @param title
     * @param messageBody
     * @param imageUrl
     */
    public void sendNotification(String title, String messageBody, Uri imageUrl) {
        GDDebug.debug(this, "sendNotification() called with: title = [" + title + "], messageBody = [" + messageBody + "], imageUrl = [" + imageUrl + "]");
        //notification是否能显示由NotificationManager判断
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // areNotificationsEnabled exists only from API 24; on older versions this check is skipped
        // and the notification is always built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !notificationManager.areNotificationsEnabled()){
            GDDebug.debug(this,"应用没有启用通知。");
            return;
        }
        //点击通知后启动应用的启动页
        int icon = -1;
        final Intent intentMain = new Intent(Intent.ACTION_MAIN,null);
        intentMain.addCategory(Intent.CATEGORY_LAUNCHER);
        intentMain.setPackage(getPackageName());
        List<ResolveInfo> resolveInfoCollection = getPackageManager().queryIntentActivities(intentMain,0);
        Iterator<ResolveInfo> it = resolveInfoCollection.iterator();
        // Only the first launcher activity returned for this package is used; if none resolves,
        // result stays null and the notification is posted with no tap action.
        ResolveInfo result = (it.hasNext()) ? it.next() : null;

        PendingIntent pendingIntent = null;
        if (result != null) {
            String className = result.activityInfo.name;
            Intent i = new Intent();
            i.setClassName(getApplicationContext(), className);
            // SINGLE_TOP reuses the launcher activity when it is already on top, and NEW_TASK lets
            // it start from a context outside any task.
            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            int requestCode = notificationId;
            int flag;
            // From API 23 the PendingIntent is immutable; below that it is one-shot, so its intent
            // can be sent only once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flag = PendingIntent.FLAG_IMMUTABLE;
            } else {
                flag = PendingIntent.FLAG_ONE_SHOT;
            }
            // The request code is the notification id, so each notification has its own
            // PendingIntent.
            pendingIntent = PendingIntent.getActivity(this, requestCode,
                    i, flag);
        }

        try {
            String id = "gd_ic_notification_custom";
            // The custom drawable wins; a result of 0 is taken as not found and the default name
            // is tried. If the lookup throws, icon keeps its start value of -1.
            icon = ResLoader.getDrawableId(this, id);
            if (icon == 0) {
                icon = ResLoader.getDrawableId(this, "gd_ic_notification");
            }
            GDDebug.debug(this, "appIconRes={" + icon + "}");
        }catch (Exception e){
            GDDebug.debug(this,"获取应用icon资源值失败："+e.getLocalizedMessage());
            e.printStackTrace();
        }

        Bitmap bitmap = null;
        if(imageUrl!=null) {
            // getBitmapFromUrl blocks until the download ends and gives null on failure, so the
            // notification then has no picture.
            bitmap = getBitmapFromUrl(imageUrl.toString());
        }
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        GDDebug.debug(this, "android.os.Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT);
        // From Android 8 a notification must name a registered channel, so the channel is
        // registered before each post and the platform builder is used.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String channelId = "GDChannel_1";
            NotificationChannel channel = new NotificationChannel(channelId, "Notification", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
            Notification.Builder builder = new Notification.Builder(this, channelId);
            // Passing null to bigLargeIcon hides the large icon while the notification is
            // expanded, so only the big picture shows then.
            builder.setSmallIcon(icon)
                    .setContentTitle(title)
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setLargeIcon(bitmap)
                    .setStyle(new Notification.BigPictureStyle()
                            .bigPicture(bitmap)
                            .bigLargeIcon((Bitmap) null));
            if(pendingIntent != null) {
                builder.setContentIntent(pendingIntent);
            }
            notificationManager.notify(notificationId, builder.build());
        } else {
            String channelId = "GDChannel_1";
            // Before Android 8 the channel id plays no part, and setPriority takes the place of
            // channel importance.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
            notificationBuilder.setSmallIcon(icon)
                    .setContentTitle(title)
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setLargeIcon(bitmap)
                    .setStyle(new NotificationCompat.BigPictureStyle()
                            .bigPicture(bitmap)
                            .bigLargeIcon(null));
                    if(pendingIntent != null) {
                        notificationBuilder.setContentIntent(pendingIntent);
                    }
            notificationManager.notify(notificationId, notificationBuilder.build());
        }
        // Raised only after a post; the early return for disabled notifications leaves the counter
        // as it was.
        notificationId++;
    }

    /**
     * 使用volley加载图片
     *
     * @param imageUrl
     * @return
     */
    private Bitmap getBitmapFromUrl(String imageUrl) {
        RequestQueue requestQueue = GlobalUtil.getRequestQueue(this);
        RequestFuture<Bitmap> futureRequest = RequestFuture.newFuture();

        // The RequestFuture is both the success and the error listener. A max width and height of
        // 0 leave the image unscaled, and RGB_565 stores two bytes per pixel.
        ImageRequest request = new ImageRequest(imageUrl, futureRequest,
                0, 0, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.RGB_565, futureRequest);
        requestQueue.add(request);
        try {
            // get() blocks the calling thread until Volley delivers. A failed download arrives as
            // ExecutionException and, like an interrupt, ends in null.
            return futureRequest.get();
        } catch (InterruptedException e) {
         e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns true only when a running process whose name equals packageName has foreground
     * importance; an empty process list gives false. Each process name seen is printed to standard
     * output.
     */
    public boolean isTopActivity(String packageName){
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if(processes.size() == 0){
            return false;
        }

        for(ActivityManager.RunningAppProcessInfo process:processes){
            System.out.println(" __process.processName:" + process.processName);
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && process.processName.equals(packageName)) {
                return true;
            }
        }

        return false;
    }
}
