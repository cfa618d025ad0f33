/*
 * LINE login. lineLogin builds parameters with the PROFILE scope, gets a login intent for the
 * channel id from GDAppInfo and starts it with request code 100. onActivityResult reads the
 * LineLoginResult and branches on its response code. Success passes the profile user id to
 * onSuccess; cancel, server/network/internal errors and unknown codes each call onFail with their
 * own message. Every failure branch resets GDConfig.isLoginView and shows a toast. lineLogin must
 * run first so that mListener is set.
 */
package com.gd.platform.login;

import android.app.Activity;
import android.content.Intent;

import com.gd.gdcore.utils.ResLoader;
import com.gd.gdlib.util.GDDebug;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.util.GDConfig;
import com.gd.platform.util.GDToast;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import java.util.Collections;

public class GDLineLogin {

    private static final String TAG = "GDLineLogin";


    private final Activity mActivity;
    /**
     * Differs from the Apple (204) and Google (2001) request codes in the other login classes.
     */
    public static final int LINE_LOGIN_REQUEST_CODE = 100;
    private LineLoginListener mListener;

    public GDLineLogin(Activity activity){
        this.mActivity = activity;
        init();
    }

    /**
     * Line登录回调
     */
    public interface LineLoginListener{
        void onSuccess(String userID);

        void onFail(String errorMsg);
    }

    public void lineLogin(LineLoginListener lineLoginListener) {
        this.mListener = lineLoginListener;
        LineAuthenticationParams lineAuthenticationParams = new LineAuthenticationParams.Builder()
                .scopes(Collections.singletonList(Scope.PROFILE))
                .build();

        // 获取登录Intent
        Intent loginIntent = LineLoginApi.getLoginIntent(mActivity, GDAppInfo.getInstance().getHostLineId(mActivity), lineAuthenticationParams);

        // 启动登录
        mActivity.startActivityForResult(loginIntent, LINE_LOGIN_REQUEST_CODE);
    }

    /**
     * 处理Line登录返回的结果
     * @param requestCode   请求码
     * @param resultCode    返回码
     * @param data          返回数据
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 从回调中获取登录结果
        LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
        // The request code is not checked, so only results of the LINE request should be forwarded
        // here.
        GDDebug.debug(mActivity, "Line登錄回調，result= {"+result+"}");
        // 处理不同的登录状态
        switch (result.getResponseCode()) {
            case SUCCESS:
                LineProfile lineProfile = result.getLineProfile();
                // A SUCCESS with a null profile ends with no callback at all and leaves
                // GDConfig.isLoginView unchanged.
                if (lineProfile != null) {
                    // 登录成功，获取用户信息
                    String lineId = lineProfile.getUserId();
                    mListener.onSuccess(lineId);
                }
                break;
            // Cancel and authentication-agent errors share the localized cancel text, which is
            // also what the listener receives.
            case CANCEL:
            case AUTHENTICATION_AGENT_ERROR:
                GDConfig.isLoginView = false;
                String msg = ResLoader.getString(mActivity,"gd_line_login_cancel");
                GDToast.showToast(mActivity, msg);
                GDDebug.debug(mActivity,msg);
                mListener.onFail(msg);
                break;

            case SERVER_ERROR:
            case NETWORK_ERROR:
            case INTERNAL_ERROR:
                GDConfig.isLoginView = false;
                GDToast.showToast(mActivity, ResLoader.getString(mActivity,"gd_line_login_error"));
                GDDebug.debug(mActivity, "Line登录失败，Line回调responseCode="+result.getResponseCode());
                // The response code prints as its enum name, e.g. "NETWORK_ERROR:<error message>".
                mListener.onFail(String.format("%s:%s", result.getResponseCode(), result.getErrorData().getMessage()));
                break;

            // Any other response code gets a fixed failure message, with no code.
            default:
                GDConfig.isLoginView = false;
                GDToast.showToast(mActivity, ResLoader.getString(mActivity,"gd_line_login_error"));
                GDDebug.debug(mActivity, "Line登录失败，Line回调responseCode未知。");
                mListener.onFail("Line登录失败，Line回调responseCode未知。");
                break;
        }
    }

    /**
     * Nothing is prepared here; all setup happens inside lineLogin.
     */
    private void init() {


    }
}
