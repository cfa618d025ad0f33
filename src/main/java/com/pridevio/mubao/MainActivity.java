/*
 * Chains the SDK calls in order: gamedreamerStart takes a callback, and only that callback, on
 * success, calls gamedreamerLogin with onLoginResult. Each lifecycle method calls super first,
 * then the matching GDSDK method with this activity.
 */
package com.pridevio.mubao;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.gd.gdlib.dto.User;
import com.gd.sdk.GDSDK;

/**
 * The game's launcher screen: it starts the SDK, logs in after a successful start, forwards its
 * lifecycle to the SDK and prints what the SDK answers.
 */
public class MainActivity extends Activity {
    private static final String TAG = "MainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        print("starting the SDK");
        GDSDK.gamedreamerStart(this, (isSuccess, message) -> {
            print("start answered: success=" + isSuccess + " message=" + message);
            if (isSuccess) {
                print("calling gamedreamerLogin");
                // A failed start prints its message and makes no login attempt.
                GDSDK.gamedreamerLogin(this, this::onLoginResult);
            }
        });
    }

    private void onLoginResult(boolean isSuccess, User user) {
        // The user may be null, so the id is added only when a user object is present.
        print("login answered: success=" + isSuccess + (user == null ? "" : " userId=" + user.getUserId()));
    }

    private static void print(String message) {
        Log.i(TAG, message);
        // Each message goes both to logcat and to stdout with a "[game]" prefix, so it also shows
        // in a JVM run such as AppRun.
        System.out.println("[game] " + message);
    }

    @Override
    protected void onStart() {
        super.onStart();
        GDSDK.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GDSDK.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        GDSDK.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        GDSDK.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GDSDK.onDestroy(this);
    }
}
