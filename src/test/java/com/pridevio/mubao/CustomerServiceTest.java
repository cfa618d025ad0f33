/*
 * Robolectric tests for the customer service screens. They open the center from the game or the
 * member center, wait for the platform's four question types, ask questions with or without an
 * image, reply, and open an image in the pager. The helpers find views by resource name, build
 * list rows from adapters and wait on list counts, because answers arrive asynchronously.
 */
package com.pridevio.mubao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.gd.platform.activity.GdCsCenterActivity;
import com.gd.platform.activity.GdCsImagePagerActivity;
import com.gd.platform.db.GDCsQuestionTypeDb;
import com.gd.platform.dto.GDQuestionType;
import com.gd.sdk.GDSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CustomerServiceTest extends SdkTestBase {

    private static <T extends View> T row(Activity a, String list, int i, String id) {
        ListView l = view(a, list);
        // The row is built fresh from the adapter with no recycled view, so it reflects the
        // adapter's current data.
        return view(l.getAdapter().getView(i, null, l), id);
    }

    private static <T extends View> T view(View v, String id) {
        // Ids are resolved by name in the context's package at run time.
        return v.findViewById(v.getResources().getIdentifier(id, "id", v.getContext().getPackageName()));
    }

    private static int count(Activity a, String list) {
        return ((ListView) view(a, list)).getAdapter().getCount();
    }

    private static GdCsCenterActivity typesLoaded(GdCsCenterActivity cs) {
        // Types load asynchronously, and four is the number the platform serves.
        await(() -> ((Spinner) view(cs, "gd_cs_type")).getCount() == 4);
        return cs;
    }

    private GdCsCenterActivity openFromGame() {
        loggedIn();
        Activity game = game();
        GDSDK.gamedreamerCs(game).openCsCenter();
        // next returns the screen that openCsCenter started from the game activity.
        return typesLoaded(next(game));
    }

    /** Asks a question (with a 6x4 PNG when image is true) and opens its conversation. */
    private void askAndOpen(GdCsCenterActivity cs, String text, boolean image) throws IOException {
        ((EditText) view(cs, "gd_cs_content")).setText(text);
        // A real 6x4 PNG is written to the cache so the upload and the later image checks have a
        // known width.
        if (image) {
            File png = new File(app().getCacheDir(), "shot.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            view(cs, "gd_cs_add_img").performClick();
            ShadowActivity shadow = shadowOf(cs);
            // The result, RESULT_OK with the PNG's file URI, is delivered to the picker request
            // that the add-image click started.
            shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(png)));
        }
        view(cs, "gd_cs_submit").performClick();
        // The new question is the only row in the list and shows Waiting until it is answered.
        await(() -> count(cs, "gd_cs_list") == 1);
        assertEquals("Waiting", ((TextView) row(cs, "gd_cs_list", 0, "gd_status")).getText().toString());
        ((ListView) view(cs, "gd_cs_list")).performItemClick(null, 0, 0);
        await(() -> count(cs, "gd_cs_detail_list") > 0);
    }

    private static boolean loaded(ImageView img) {
        // A width of 6 identifies the uploaded PNG, as opposed to any other drawable set on the
        // view.
        return img.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 6;
    }

    @Test
    public void typesArriveFromThePlatformAndAreCached() {
        // Logging in on server "s1" lets the member center open.
        loggedInOn("s1");
        Activity center = memberCenter();
        view(center, "gd_member_center_customer_service").performClick();
        typesLoaded(next(center));
        List<String> names = new ArrayList<>();
        for (GDQuestionType type : new GDCsQuestionTypeDb(app()).query()) {
            names.add(type.getName());
        }
        // The cached types keep the order the platform served them in.
        assertEquals("[Account, Payment, Bug report, Other]", names.toString());
    }

    @Test
    public void questionWithImageIsListedAsWaitingAndShowsTextAndImage() throws IOException {
        GdCsCenterActivity cs = openFromGame();
        askAndOpen(cs, "I lost my sword", true);
        assertEquals("I lost my sword", ((TextView) row(cs, "gd_cs_detail_list", 0, "gd_content")).getText().toString());
        ImageView img = row(cs, "gd_cs_detail_list", 0, "gd_img0");
        assertEquals(View.VISIBLE, img.getVisibility());
        await(() -> loaded(img));
    }

    @Test
    public void replyAppearsInTheConversation() throws IOException {
        GdCsCenterActivity cs = openFromGame();
        askAndOpen(cs, "Where is my order?", false);
        ((EditText) view(cs, "gd_cs_reply_content")).setText("Order 42 & more");
        view(cs, "gd_cs_reply").performClick();
        await(() -> count(cs, "gd_cs_detail_list") == 2);
        assertEquals("Order 42 & more", ((TextView) row(cs, "gd_cs_detail_list", 1, "gd_content")).getText().toString());
    }

    @Test
    public void emptyQuestionIsRefused() {
        GdCsCenterActivity cs = openFromGame();
        ((EditText) view(cs, "gd_cs_content")).setText("   ");
        view(cs, "gd_cs_submit").performClick();
        assertEquals("Please enter some text first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imageOpensInThePager() throws IOException {
        GdCsCenterActivity cs = openFromGame();
        askAndOpen(cs, "Screenshot attached", true);
        row(cs, "gd_cs_detail_list", 0, "gd_img0").performClick();
        GdCsImagePagerActivity pager = next(cs);
        // "1/1" shows the pager opened on the first of one image.
        assertEquals("1/1", ((TextView) view(pager, "gd_cs_pager_index")).getText().toString());
        await(() -> loaded(view(pager, "gd_cs_pager_img")));
    }
}
