/*
 * Builds a vertical list of buttons in bindList order. The list is kept by reference, so show()
 * must be called after construction and again whenever that list changes. getView always returns
 * the same LinearLayout, so it can be added to a parent once and refreshed in place.
 */
package com.gd.platform.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.gd.gdcore.utils.ResLoader;

import java.util.List;

/**
 * Builds one button per channel key of bindList (phone, email, fb, line, google, twitter, apple,
 * whatsapp); a tap reports the key's index in bindList.
 */
public class GDChannelView {

    private final Context mContext;
    private final List<String> mBindList;
    private final onClickListener mListener;
    private final LinearLayout mLayout;

    public interface onClickListener {
        void onClick(int index);
    }

    public GDChannelView(Context context, List<String> bindList, onClickListener listener) {
        this.mContext = context;
        this.mBindList = bindList;
        this.mListener = listener;
        this.mLayout = new LinearLayout(context);
        mLayout.setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Rebuilds the buttons from the current list.
     */
    public void show() {
        // Clears the previous buttons first, so repeated calls do not stack duplicates.
        mLayout.removeAllViews();
        for (int i = 0; i < mBindList.size(); i++) {
            // Captured per iteration so each lambda reports its own position; the third button
            // reports 2.
            final int index = i;
            Button button = new Button(mContext);
            button.setText(getLabel(mBindList.get(i)));
            button.setOnClickListener(v -> mListener.onClick(index));
            mLayout.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public View getView() {
        return mLayout;
    }

    private String getLabel(String channel) {
        String name;
        // A switch on a String throws NullPointerException for a null entry.
        switch (channel) {
            case "phone":
                name = "gd_member_center_phone_msg";
                break;
            case "email":
                name = "gd_member_center_email_msg";
                break;
            // fb uses the gd_facebook resource, not gd_fb.
            case "fb":
                name = "gd_facebook";
                break;
            case "line":
            case "google":
            case "twitter":
            case "apple":
            case "whatsapp":
                // These keys map straight to resource names, so line uses gd_line.
                name = "gd_" + channel;
                break;
            default:
                // Unknown keys are shown as raw text without a resource lookup.
                return channel;
        }
        return ResLoader.getString(mContext, name);
    }
}
