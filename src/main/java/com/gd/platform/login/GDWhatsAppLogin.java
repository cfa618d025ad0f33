/*
 * Starts the shared web login screen with channel "whatsapp" and a mode, and turns its result into
 * a user id or a failure string. Unlike the Twitter login there is no shared instance, so
 * onActivityResult must reach the same object that called whatsAppLogin, since only it holds the
 * listener.
 */
package com.gd.platform.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.gd.gdlib.util.GDDebug;
import com.gd.platform.activity.GdAppleWebActivity;
import com.gd.platform.plugin.GDPluginActivityHelper;
import com.gd.platform.util.GDConfig;

/**
 * WhatsApp sign-in through the web login screen. The host activity must forward its
 * onActivityResult here.
 */
public class GDWhatsAppLogin {

    private static final String TAG = "GDSDK_GDWhatsAppLogin";
    /**
     * Set by whatsAppLogin() and read by onActivityResult(); both stay null until the first login
     * call.
     */
    private Activity mActivity;
    private WhatsAppLoginListener mListener;

    /**
     * The host routes results carrying this code back to onActivityResult.
     */
    public static final int WHATSAPP_LOGIN_REQUEST_CODE = 205;

    /**
     * onWhatsAppFail的错误字串格式：resultCode:intent
     */
    public interface WhatsAppLoginListener {
        void onWhatsApp(String uid);

        void onWhatsAppFail(String error);
    }

    /**
     * mode is passed to the web login screen as extra "mode", e.g. "LoginAuth".
     */
    public void whatsAppLogin(Activity activity, String mode, WhatsAppLoginListener listener) {
        this.mActivity = activity;
        this.mListener = listener;
        // The "channel" extra picks WhatsApp on the shared web screen, and "mode" goes along
        // unchanged.
        Intent intent = new Intent(activity, GdAppleWebActivity.class);
        intent.putExtra("channel", "whatsapp");
        intent.putExtra("mode", mode);
        GDPluginActivityHelper.startActivityForResult(activity, intent, WHATSAPP_LOGIN_REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with any other request code also goes to onWhatsAppFail, so the host should
        // forward only WHATSAPP_LOGIN_REQUEST_CODE results here.
        if (requestCode == WHATSAPP_LOGIN_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            String userId = data.getStringExtra("userId");
            mListener.onWhatsApp(userId);
            // The user id is also passed to the debug output.
            GDDebug.debug(mActivity, userId);
        } else {
            Log.d(TAG, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
            // Example: resultCode 0 (RESULT_CANCELED) with no data gives "0:null".
            mListener.onWhatsAppFail(String.format("%d:%s", resultCode, String.valueOf(data)));
            // Cleared only on failure; a success leaves the flag untouched.
            GDConfig.isLoginView = false;
        }
    }
}
