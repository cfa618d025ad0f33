/*
 * Shows an error description followed by a localized retry prompt, with three buttons: retry,
 * cancel and customer service. Every button first closes the dialog with cancel(). Retry then
 * calls the registered onRetryClick, if there is one. Customer service opens GdCsCenterActivity
 * and passes the current server code only when both a user id and a server code are known. The
 * view comes from the "gd_retry_dialog" layout, and the text is filled in on each show, so gd_cs,
 * gd_cancel, gd_retry and gd_retry_text must be non-null before onCreate and show run.
 */
package com.gd.platform.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gd.gdcore.utils.ResLoader;
import com.gd.gdlib.dto.GDInfoUser;
import com.gd.platform.activity.GdCsCenterActivity;
import com.gd.platform.app.GDAppInfo;
import com.gd.platform.dto.GDUserServer;
import com.gd.platform.plugin.GDPluginActivityHelper;

import java.util.HashMap;

public class GDRetryDialog extends GDBaseDialog {
    private TextView gd_retry_text;
    private Button gd_retry, gd_cancel;
    /**
     * Set only by the constructor and shown ahead of the "gd_retry_text" string with one space
     * between them; a null value prints as "null".
     */
    private String errorDes;
    private ImageView gd_cs;

    public GDRetryDialog(Context activity, String errorDes) {
        super(activity);
        this.errorDes = errorDes;
    }

    @Override
    public View onCreateView() {
        return View
                .inflate(context,
                        ResLoader.getLayout(context, "gd_retry_dialog"), null);
    }

    @Override
    public void onCreate() {

        gd_cs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the user and server lookups, so it is gone whichever
                // branch below runs.
                cancel();
                GDInfoUser userInfo = GDAppInfo.getInstance().getUserInfo(context);
                // The server code is forwarded only when there is a user with a non-null id and a
                // server with a non-null code; if any piece is missing, customer service opens
                // with no extras.
                if (userInfo != null && userInfo.getUserid() != null) {
                    GDUserServer server = GDAppInfo.getInstance().getServer(context);
                    if (server != null && server.getServercode() != null) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("serverCode", server.getServercode());
                        goToCs(map);
                    } else {
                        goToCs(null);
                    }
                } else {
                    goToCs(null);
                }
            }
        });

        gd_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        gd_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
                // The retry callback is optional; without one, retry behaves exactly like cancel.
                if (retryClick != null) {
                    retryClick.onRetry();
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // This runs after super.show(), so the view exists when the text is set. For example,
        // errorDes "Network error" gives "Network error " followed by the localized retry text.
        gd_retry_text.setText(errorDes + " "
                + ResLoader.getString(context, "gd_retry_text"));
    }

    private onRetryClick retryClick;

    public interface onRetryClick {
        void onRetry();
    }

    /**
     * Returns this so that it can be chained, e.g. new GDRetryDialog(ctx,
     * msg).setOnRetryClick(cb).show().
     */
    public GDRetryDialog setOnRetryClick(onRetryClick retryClick) {
        this.retryClick = retryClick;
        return this;
    }

    /**
     * A null map adds no extra; otherwise the HashMap travels as a Serializable extra under
     * "PROXY_INTENT_DATA". The activity is started through GDPluginActivityHelper rather than
     * directly on the context.
     */
    private void goToCs(HashMap<String, String> safeMap) {
        Intent intent;
        intent = new Intent(context, GdCsCenterActivity.class);
        if (safeMap != null) {
            intent.putExtra("PROXY_INTENT_DATA", safeMap);
        }
        GDPluginActivityHelper.startActivity(context, intent);
    }
}
