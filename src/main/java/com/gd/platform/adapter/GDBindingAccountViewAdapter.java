/*
 * Shows linked accounts in a RecyclerView, one row per GDBindingAccount, and reports taps to the
 * caller through OnItemClickedListener with the tapped row's position. onCreateViewHolder picks
 * the row layout from the list size. onBindViewHolder maps each account's numeric type to a label
 * string and an icon drawable, both looked up by name through ResLoader. ViewHolder gets its three
 * views through ViewUtilV2. The adapter keeps the caller's list by reference, so getItemCount and
 * binding follow later changes to it, and the caller must notify the adapter when the list
 * changes.
 */
package com.gd.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gd.gdcore.annotation.ViewFinder;
import com.gd.gdcore.utils.ResLoader;
import com.gd.gdcore.utils.ViewUtilV2;
import com.gd.platform.dto.GDBindingAccount;

import java.util.List;

public class GDBindingAccountViewAdapter extends RecyclerView.Adapter<GDBindingAccountViewAdapter.ViewHolder> {
    private final Context mContext;
    private final List<GDBindingAccount> mList;
    private final OnItemClickedListener mListener;
    /**
     * Not final because onCreateViewHolder reassigns it each time a view holder is created.
     */
    private boolean mIsGridLayout;

    public GDBindingAccountViewAdapter(
            Context mContext,
            List<GDBindingAccount> mList,
            boolean isGridLayout,
            OnItemClickedListener listener
    ) {
        this.mContext = mContext;
        this.mList = mList;
        this.mListener = listener;
        this.mIsGridLayout = isGridLayout;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is recomputed from the current list size whenever a holder is created,
        // replacing the constructor's flag. With 5 accounts the grid item is inflated; with 4 or
        // fewer, the plain item.
        this.mIsGridLayout = mList.size() > 4;
        String gd_binding_account_item = mIsGridLayout ? "gd_binding_account_item_grid" : "gd_binding_account_item";
        View itemView = LayoutInflater.from(parent.getContext()).inflate(ResLoader.getId(mContext, "layout", gd_binding_account_item), parent, false);
        return new ViewHolder(itemView, mContext);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GDBindingAccount bindingAccount = this.mList.get(position);

        int channelType = bindingAccount.type;
        String accountName = bindingAccount.accountName;
        // These defaults hold for any type the switch does not list: the label stays Unknown, the
        // title stays empty and the drawable id stays 0, which hides the icon below.
        String channelName = "Unknown";
        String title = "";
        int drawableResId = 0;
        switch (channelType) {
            // Only the cases using the gd_email_icon and gd_phone_icon keys put the account name
            // in the title. Every other listed type shows just its label and icon.
            case 3:
                channelName = ResLoader.getString(mContext, "gd_email_icon");
                drawableResId = ResLoader.getDrawableId(mContext, "gd_email_icon");
                title = accountName;
                break;
            case 4:
                channelName = ResLoader.getString(mContext, "gd_phone_icon");
                drawableResId = ResLoader.getDrawableId(mContext, "gd_phone_icon");
                title = accountName;
                break;
            case 5:
                channelName = ResLoader.getString(mContext, "gd_facebook");
                drawableResId = ResLoader.getDrawableId(mContext, "gd_fb_icon");
                break;
            case 6:
                channelName = ResLoader.getString(mContext, "gd_line");
                drawableResId = ResLoader.getDrawableId(mContext, "gd_line_icon");
                break;
            case 7:
                channelName = ResLoader.getString(mContext, "gd_twitter");
                drawableResId = ResLoader.getDrawableId(mContext, "gd_twitter_icon");
                break;
            case 8:
                channelName = ResLoader.getString(mContext, "gd_google");
                drawableResId = ResLoader.getDrawableId(mContext, "gd_google_icon");
                break;
            case 9:
                channelName = ResLoader.getString(mContext, "gd_apple");
                drawableResId = ResLoader.getDrawableId(mContext, "gd_apple_icon");
                break;
            case 11:
                channelName = ResLoader.getString(mContext, "gd_whatsapp");
                drawableResId = ResLoader.getDrawableId(mContext, "gd_whatsapp_icon");
                break;
        }
        // INVISIBLE rather than GONE keeps the icon's space in the row. Both branches set
        // visibility because a reused holder may still carry the previous row's state.
        if (drawableResId == 0) {
            holder.binding_account_item_channel_iv.setVisibility(View.INVISIBLE);
        } else {
            holder.binding_account_item_channel_iv.setVisibility(View.VISIBLE);
            holder.binding_account_item_channel_iv.setImageDrawable(ResLoader.getDrawable(mContext, drawableResId));
        }

        holder.binding_account_item_channel_tv.setText(channelName);
        holder.binding_account_item_name_tv.setText(title);

        // set on item click
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens rather than captured at bind time, so
                // it reflects where the holder sits now if rows have moved since binding.
                mListener.onClicked(holder.getLayoutPosition());
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        // Hold the views of a view holder
        ImageView binding_account_item_channel_iv;

        TextView binding_account_item_channel_tv;

        TextView binding_account_item_name_tv;

        /**
         * The three view fields are never assigned in this class; they are filled by
         * ViewUtilV2.initView through a ViewFinder over the inflated row.
         */
        public ViewHolder(View itemView, Context mContext) {
            super(itemView);
            ViewUtilV2.initView(this, new ViewFinder(itemView, mContext));
        }
    }

    /**
     * Receives the position of a tapped row. The adapter calls it without a null check, so a
     * listener must be supplied.
     */
    public interface OnItemClickedListener {
        void onClicked(int position);
    }
}
