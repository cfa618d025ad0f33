/*
 * Google Sign-In. init builds options with the default sign-in plus the email scope and creates
 * the client. login stores the listener and starts the sign-in intent with REQUEST_CODE 2001 on
 * the activity. onActivityResult reads the account task from the returned data, and
 * handleSignInResult turns it into onSuccess with the account id, or into a toast, a reset of
 * GDConfig.isLoginView and onFail. onActivityResult does not check the request code, so the caller
 * must forward only this request's result.
 */
package com.gd.platform.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.gd.gdcore.utils.ResLoader;
import com.gd.gdlib.util.GDDebug;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDToast;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GDGoogleAuthLogin {
    private static final String TAG = "GDSDK_GDGoogleAuthLogin";
    private Activity mActivity;
    private GoogleAuthLoginListener mListener;
    private GoogleSignInClient mGoogleSignInClient;

    public GDGoogleAuthLogin(Activity activity) {
        this.mActivity = activity;
        init();
    }

    private void init() {
        // 配置 Google 登录
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // 创建 GoogleSignInClient
        mGoogleSignInClient = GoogleSignIn.getClient(mActivity, gso);
    }

    public static final int REQUEST_CODE = 2001;
    public static final int RESULT_CODE = 2002;

    public void login(GoogleAuthLoginListener googleAuthLoginListener) {
        this.mListener = googleAuthLoginListener;
        // 启动 Google 登录活动
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // Started directly on mActivity, so the result arrives in that activity's onActivityResult
        // and must be passed on from there.
        mActivity.startActivityForResult(signInIntent, REQUEST_CODE);
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        String message = "";
        try {
            // getResult rethrows a sign-in failure as an ApiException carrying a status code;
            // other failures are handled by the second catch block.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);

            // 登录成功
            String accountId = account.getId();
            message = "谷歌登錄成功，account id = {"+accountId+"}";
            GDDebug.debug(mActivity, message);
            // The account id from getId() is what the listener receives as the user id.
            mListener.onSuccess(accountId);
        } catch (ApiException e) { // 登录失败
            GDConfig.isLoginView = false;
            // Google Sign In failed, update UI appropriately
            Log.w(TAG, "Google Auth Login ApiException", e);
            int statusCode =  e.getStatusCode();
            String errMsg ;
            // Picks the toast text from the status code: failure suggests switching account,
            // cancel has its own text, and "in progress" suggests trying again. Any other code
            // appends it to the text, e.g. status 10 gives "<gd_google_login_error text>
            // ,Code=10".
            switch (statusCode){
                case GoogleSignInStatusCodes.SIGN_IN_FAILED:
                    errMsg = ResLoader.getString(mActivity, "gd_google_login_error_and_try_switch_account");
                    break;
                case GoogleSignInStatusCodes.SIGN_IN_CANCELLED:
                    errMsg = ResLoader.getString(mActivity, "gd_google_login_cancel");
                    break;
                case GoogleSignInStatusCodes.SIGN_IN_CURRENTLY_IN_PROGRESS:
                    errMsg = ResLoader.getString(mActivity, "gd_google_login_error_and_try_again");
                    break;
                default:
                    errMsg = ResLoader.getString(mActivity, "gd_google_login_error")+" ,Code="+statusCode;
                    break;
            }
            GDToast.showToast(mActivity, errMsg);
            GDDebug.debug(mActivity, errMsg);
            // Failures reported from this branch have the form "statusCode:message", which keeps
            // the code for the listener.
            mListener.onFail(String.format("%d:%s",e.getStatusCode(), e.getLocalizedMessage()));
        }catch (Exception e){
            GDConfig.isLoginView = false;
            // 其他异常
            Log.w(TAG, "Google Auth Login Not ApiException", e);
            GDToast.showToast(mActivity, ResLoader.getString(mActivity, "gd_google_login_error"));
            // This path reports only the message, with no code prefix, unlike the ApiException
            // branch.
            mListener.onFail(e.getLocalizedMessage());
        }
    }



    public interface GoogleAuthLoginListener{
        void onSuccess(String userId);
        void onFail(String desc);
    }

    /**
     * Neither requestCode nor resultCode is checked; a cancelled result still goes through the
     * task, and its status code is mapped above.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 处理 Google 登录结果
        Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
        handleSignInResult(task);
    }
}
