/*
 * Shows each member center channel row with its display name and bound or unbound text, and passes
 * taps to the listener as the row's channel. The list is kept by reference, so the owner changes
 * it and then notifies the adapter.
 */
package com.gd.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.gd.gdcore.annotation.ViewFinder;
import com.gd.gdcore.utils.ResLoader;
import com.gd.gdcore.utils.ViewUtilV2;
import com.gd.platform.dto.GDMemberCenterBindingChannel;

import java.util.List;

/**
 * Member center bind list: each row shows the channel name and whether it is bound; a tap reports
 * the row's channel.
 */
public class GDMemberCenterBindChannelListAdapter extends RecyclerView.Adapter<GDMemberCenterBindChannelListAdapter.ViewHolder> {

    private final List<GDMemberCenterBindingChannel> mList;
    /**
     * Called without a null check, so a listener must be given.
     */
    private final OnChannelClickListener mListener;

    public interface OnChannelClickListener {
        void onClick(GDMemberCenterBindingChannel channel);
    }

    public GDMemberCenterBindChannelListAdapter(List<GDMemberCenterBindingChannel> list, OnChannelClickListener listener) {
        this.mList = list;
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        // The row is inflated with the parent but not attached, so the RecyclerView can add it
        // itself.
        View itemView = LayoutInflater.from(context).inflate(ResLoader.getLayout(context, "gd_member_center_bind_channel_item"), parent, false);
        return new ViewHolder(itemView, context);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GDMemberCenterBindingChannel channel = mList.get(position);
        Context context = holder.itemView.getContext();
        holder.gd_channel_name.setText(channel.displayName);
        // The state text is chosen from bindState: true shows the bound string and false the
        // unbound one.
        holder.gd_channel_state.setText(ResLoader.getString(context,
                channel.bindState ? "gd_member_center_bound" : "gd_member_center_unbound"));
        // The listener is set again on every bind, so a reused row reports the channel it
        // currently shows, not the one it was created for.
        holder.itemView.setOnClickListener(v -> mListener.onClick(channel));
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView gd_channel_name;
        TextView gd_channel_state;

        ViewHolder(View itemView, Context context) {
            super(itemView);
            // The holder's fields are filled through ViewUtilV2 with a finder over this row.
            ViewUtilV2.initView(this, new ViewFinder(itemView, context));
        }
    }
}
