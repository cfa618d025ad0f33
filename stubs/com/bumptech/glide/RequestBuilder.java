// Stand-in for Glide (com.bumptech.glide): shows the placeholder at once,
// decodes the image on a background thread (http(s) URL through HttpURLConnection, a file: URI or
// a file path through BitmapFactory) and sets it on the main looper. On failure the placeholder
// stays. When the view was given another load meanwhile, the older result is dropped.
package com.bumptech.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestBuilder<TranscodeType> {
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "glide-standin");
        thread.setDaemon(true);
        return thread;
    });
    private static final Map<ImageView, String> PENDING = new WeakHashMap<>();

    private final String source;
    private Drawable placeholder;

    RequestBuilder(String source) {
        this.source = source;
    }

    public RequestBuilder<TranscodeType> placeholder(Drawable drawable) {
        placeholder = drawable;
        return this;
    }

    public void into(ImageView view) {
        view.setImageDrawable(placeholder);
        synchronized (PENDING) {
            PENDING.put(view, source);
        }
        LOADER.execute(() -> {
            // Decodes at full size with no caching, unlike Glide, which downsamples to the view's
            // size and caches in memory and on disk.
            Bitmap bitmap = decode(source);
            if (bitmap == null) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                synchronized (PENDING) {
                    if (source == null || !source.equals(PENDING.get(view))) {
                        return;
                    }
                    PENDING.remove(view);
                }
                view.setImageBitmap(bitmap);
            });
        });
    }

    private static Bitmap decode(String source) {
        if (source == null) {
            return null;
        }
        try {
            if (source.startsWith("http://") || source.startsWith("https://")) {
                HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                try (InputStream in = connection.getInputStream()) {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    connection.disconnect();
                }
            }
            return BitmapFactory.decodeFile(source.startsWith("file:") ? Uri.parse(source).getPath() : source);
        } catch (Exception e) {
            return null;
        }
    }
}
