/*
 * A Button that, when the badge flag is on, draws a red badge with the unread count over its
 * normal drawing. setCount sets both the count and the flag; setPaintMessage changes only the
 * flag.
 */
package com.gd.platform.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Message button with an unread badge drawn in its top right corner.
 */
public class MessageView extends Button {

    private final Paint mBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCount;
    private boolean mPaintMessage;

    public MessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBadgePaint.setColor(Color.RED);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Shows count on the badge; a count above 0 also shows the badge.
     */
    public void setCount(int count) {
        mCount = count;
        // A count of 0 or less hides the badge; a later setPaintMessage(true) still shows it,
        // drawing that count.
        mPaintMessage = count > 0;
        invalidate();
    }

    public int getCount() {
        return mCount;
    }

    /**
     * Shows or hides the badge.
     */
    public void setPaintMessage(boolean paintMessage) {
        mPaintMessage = paintMessage;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mPaintMessage) {
            return;
        }
        // The radius is a fifth of the height but at least 8 px, so a 100 px tall button gets 20,
        // centred 20 px in from the top right corner.
        float radius = Math.max(getHeight() / 5f, 8f);
        float cx = getWidth() - radius;
        float cy = radius;
        canvas.drawCircle(cx, cy, radius, mBadgePaint);
        mTextPaint.setTextSize(radius * 1.2f);
        // The text is capped, so 150 shows as 99+.
        String text = mCount > 99 ? "99+" : String.valueOf(mCount);
        // Lowers the baseline by half of minus (ascent + descent), which centres the text
        // vertically on cy.
        canvas.drawText(text, cx, cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
    }
}
