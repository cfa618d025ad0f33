// Stand-in for Firebase Cloud Messaging (com.google.firebase.messaging): one push message, its data
// map and an optional notification part. Runs and tests build it with the public constructor.
package com.google.firebase.messaging;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Only data and notification are held, while Firebase's RemoteMessage also reports sender, message
 * id, sent time, priority and more.
 */
public final class RemoteMessage implements Parcelable {
    private final Map<String, String> data;
    private final Notification notification;

    /** The notification part is left out when title, body and imageUrl are all null. */
    public RemoteMessage(Map<String, String> data, String title, String body, String imageUrl) {
        this.data = new HashMap<>(data);
        this.notification = title == null && body == null && imageUrl == null ? null : new Notification(title, body, imageUrl);
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
        }
        dest.writeBundle(bundle);
        dest.writeInt(notification == null ? 0 : 1);
        if (notification != null) {
            dest.writeString(notification.title);
            dest.writeString(notification.body);
            dest.writeString(notification.imageUrl);
        }
    }

    public static final Creator<RemoteMessage> CREATOR = new Creator<RemoteMessage>() {
        @Override
        public RemoteMessage createFromParcel(Parcel in) {
            Bundle bundle = in.readBundle(RemoteMessage.class.getClassLoader());
            Map<String, String> data = new HashMap<>();
            for (String key : bundle.keySet()) {
                data.put(key, bundle.getString(key));
            }
            if (in.readInt() == 0) {
                return new RemoteMessage(data, null, null, null);
            }
            return new RemoteMessage(data, in.readString(), in.readString(), in.readString());
        }

        @Override
        public RemoteMessage[] newArray(int size) {
            return new RemoteMessage[size];
        }
    };

    /**
     * Holds only title, body and image URL, while the Firebase Notification also carries icon,
     * color, channel id, click action and more.
     */
    public static class Notification {
        private final String title;
        private final String body;
        private final String imageUrl;

        Notification(String title, String body, String imageUrl) {
            this.title = title;
            this.body = body;
            this.imageUrl = imageUrl;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public Uri getImageUrl() {
            return imageUrl == null ? null : Uri.parse(imageUrl);
        }
    }
}
