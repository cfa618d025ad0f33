/*
 * A FrameLayout whose XML children are the content. The constructor adds its own failure and
 * loading views, and showView sets every child's visibility by identity, so the three states never
 * show together. Retry switches to loading and then calls the listener, which is left to call
 * showView again with the outcome.
 */
package com.gd.platform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gd.gdcore.utils.ResLoader;

/**
 * Container with three states: 0 shows its own children (the content), 1 a failure text with a
 * retry button, 2 a progress indicator.
 */
public class GDLoadingLayout extends FrameLayout {

    private static final int STATE_CONTENT = 0;
    private static final int STATE_FAILED = 1;
    private static final int STATE_LOADING = 2;

    private final LinearLayout mFailedView;
    private final ProgressBar mLoadingView;
    private OnLoadingLayoutListener mListener;

    public interface OnLoadingLayoutListener {
        void onRetry();
    }

    public GDLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFailedView = new LinearLayout(context);
        mFailedView.setOrientation(LinearLayout.VERTICAL);
        mFailedView.setGravity(Gravity.CENTER);
        TextView text = new TextView(context);
        text.setText(ResLoader.getString(context, "gd_network_fail"));
        Button retry = new Button(context);
        retry.setText(ResLoader.getString(context, "gd_retry"));
        // With no listener set, a retry tap does nothing and the failure view stays.
        retry.setOnClickListener(v -> {
            if (mListener != null) {
                showView(STATE_LOADING);
                mListener.onRetry();
            }
        });
        mFailedView.addView(text);
        mFailedView.addView(retry);
        mLoadingView = new ProgressBar(context);
        LayoutParams center = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(mFailedView, center);
        // Copied so each overlay gets its own LayoutParams object.
        addView(mLoadingView, new LayoutParams(center));
        // Runs before the XML children are inflated, so it only hides the two overlays; the
        // content children start visible by default.
        showView(STATE_CONTENT);
    }

    public void setOnLoadingLayoutListener(OnLoadingLayoutListener listener) {
        this.mListener = listener;
    }

    /**
     * Shows the content (0), the failure view (1) or the loading view (2).
     */
    public void showView(int state) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Any child other than the two overlays counts as content. A state outside 0 to 2,
            // such as showView(3), hides every child.
            boolean visible = child == mFailedView ? state == STATE_FAILED
                    : child == mLoadingView ? state == STATE_LOADING : state == STATE_CONTENT;
            child.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
