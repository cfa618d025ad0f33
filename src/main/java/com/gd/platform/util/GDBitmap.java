/*
 * Renders fixed text to a PNG with Android's Canvas and writes it to app-private storage.
 */
package com.gd.platform.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class GDBitmap {

    /**
     * Draws the guest account's game name, id and password on an image and saves it as
     * gd_trial_&lt;showId&gt;.png in the app's files directory, so the player can find them later.
     */
    public static void saveTrialUIDBitmap(Context context, String showId, String password, String gameName) {
        // A fixed 720 by 360 white image. Black 40px text is placed at x 40 with baselines at y
        // 90, 190 and 290, so three lines fit and longer text is cut off at the right edge.
        Bitmap bitmap = Bitmap.createBitmap(720, 360, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(40);
        // String.valueOf turns a null game name into the text "null" instead of failing.
        String[] lines = {String.valueOf(gameName), "ID: " + showId, "Password: " + password};
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], 40, 90 + i * 100, paint);
        }
        // Saving again with the same showId overwrites the earlier file.
        File file = new File(context.getFilesDir(), "gd_trial_" + showId + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A write failure is only logged, and the caller is not told.
            GDLog.log("saveTrialUIDBitmap: " + e);
        } finally {
            // The bitmap is recycled whether or not the write worked, which frees its pixels.
            bitmap.recycle();
        }
    }
}
