/*
 * Starts the shared web login screen with channel "twitter" and turns its result into a success
 * with a user id or a failure string. login() stores the activity and listener on the one shared
 * instance; the host must then pass its onActivityResult here, which reads them.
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
 * Twitter sign-in through the web login screen. The host activity must forward its
 * onActivityResult here.
 */
public class GDTwitterLogin {

    private static final String TAG = "GDSDK_GDTwitterLogin";
    /**
     * One instance for the process, so the stored listener is shared by all callers.
     */
    private static GDTwitterLogin instance;
    /**
     * Kept between login() and onActivityResult(); a second login before the result replaces both,
     * and only the newer listener hears back.
     */
    private Activity mActivity;
    private GDTwitterLoginListener mListener;

    /**
     * The host routes results carrying this code back to onActivityResult.
     */
    public static final int TWITTER_LOGIN_REQUEST_CODE = 301;

    /**
     * Synchronized so two threads asking at once get the same instance.
     */
    public static synchronized GDTwitterLogin getInstance() {
        if (instance == null) {
            instance = new GDTwitterLogin();
        }
        return instance;
    }

    /**
     * onFail的错误字串格式：resultCode:intent
     */
    public interface GDTwitterLoginListener {
        void onSuccess(String uid);

        void onFail(String error);
    }

    public void login(Activity activity, GDTwitterLoginListener listener) {
        this.mActivity = activity;
        this.mListener = listener;
        // The same web activity serves several channels; the "channel" extra picks Twitter.
        Intent intent = new Intent(activity, GdAppleWebActivity.class);
        intent.putExtra("channel", "twitter");
        GDPluginActivityHelper.startActivityForResult(activity, intent, TWITTER_LOGIN_REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both checks must pass: a result with another request code also lands in onFail, so the
        // host should forward only results with TWITTER_LOGIN_REQUEST_CODE.
        if (requestCode == TWITTER_LOGIN_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            String userId = data.getStringExtra("userId");
            mListener.onSuccess(userId);
            // The user id is also passed to the debug output.
            GDDebug.debug(mActivity, userId);
        } else {
            Log.d(TAG, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
            // Example: a cancelled screen with no data gives resultCode 0 (RESULT_CANCELED) and
            // the string "0:null".
            mListener.onFail(String.format("%d:%s", resultCode, String.valueOf(data)));
            // The flag is cleared only on failure; the success path leaves it as it was.
            GDConfig.isLoginView = false;
        }
    }
}
