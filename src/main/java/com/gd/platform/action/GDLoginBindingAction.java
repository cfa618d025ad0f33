package com.gd.platform.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Binds a third-party account to the logged-in user. Request types: 217 fb, 218 line, 219 google,
 * 220 twitter, 221 apple, 222 whatsapp.
 */
public class GDLoginBindingAction extends GDAction {

    public GDLoginBindingAction(Context context) {
        super(context);
    }

    public void turn2Facebook(Activity activity) {
    }

    public void turn2Line(Activity activity) {
    }

    public void turn2Google(Activity activity) {
    }

    public void turn2twitter(Activity activity) {
    }

    public void turn2Apple(Activity activity) {
    }

    public void turn2WhatsApp(Activity activity) {
    }

    /**
     * Receives the sign-in results of the bind flows started here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
