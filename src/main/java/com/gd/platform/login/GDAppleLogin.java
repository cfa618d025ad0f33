/*
 * Starts GdAppleWebActivity for a result with request code 204 and turns the answer into a
 * listener call. A matching request code with RESULT_OK gives onSuccess with the "userId" extra;
 * anything else gives onFail with "resultCode:data" and clears GDConfig.isLoginView. appleLogin
 * must run before onActivityResult so that mListener is set, and the host activity must forward
 * its results here.
 */
package com.gd.platform.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.gd.gdlib.util.GDDebug;
import com.gd.platform.activity.GdAppleWebActivity;
import com.gd.platform.plugin.GDPluginActivityHelper;
import com.gd.platform.util.GDConfig;

public class GDAppleLogin {

    private static final String TAG = "GDSDK_GDAppleLogin";
    private Activity mActivity;
    private AppleLoginListener mListener;

    public GDAppleLogin(Activity activity) {
        this.mActivity = activity;
        init();
    }


    /**
     * GD苹果登陆回调，onFail的错误字串格式：errorCode:errorDes
     */
    public interface AppleLoginListener{
        void onSuccess(String userID);

        void onFail(String errorMsg);
    }

    public void init(){


    }
    /**
     * Differs from the Line (100) and Google (2001) request codes used by the other login classes.
     */
    public static final int APPLE_LOGIN_REQUEST_CODE = 204;
    public void appleLogin(AppleLoginListener appleLoginListener) {
        this.mListener = appleLoginListener;
        Intent intent = new Intent(mActivity, GdAppleWebActivity.class);
        GDPluginActivityHelper.startActivityForResult(mActivity, intent, APPLE_LOGIN_REQUEST_CODE);
    }

    /**
     * Any other request code also lands in the failure branch, so the host should forward only
     * results for APPLE_LOGIN_REQUEST_CODE.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == APPLE_LOGIN_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // A missing extra gives a null userId, which is passed on unchanged.
            String userId = data.getStringExtra("userId");
            mListener.onSuccess(userId);
            GDDebug.debug(mActivity, userId);
        } else {
            Log.d(TAG, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
            // For example, a cancelled result (RESULT_CANCELED, 0) with null data reports
            // "0:null".
            mListener.onFail(String.format("%d:%s", resultCode, String.valueOf(data)));
            GDConfig.isLoginView = false;
        }
    }
}
