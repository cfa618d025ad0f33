/*
 * Builds the saved-account rows for GDUserAccountPop. Taps are passed to the popup's
 * selectListener: a row tap closes the popup and then selects the account. The delete button
 * removes the account from the list this adapter shows, refreshes the rows, and then reports the
 * deletion so the owner can remove it from storage.
 */
package com.gd.platform.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.gd.gdcore.utils.ResLoader;
import com.gd.platform.dialog.GDUserAccountPop;
import com.gd.platform.dto.GDUserRecordInfo;
import com.gd.platform.holder.GDViewHolder;

import java.util.List;

/**
 * Rows of the stored accounts: a tap on the row selects the account and closes the popup, the
 * delete button removes the row and reports it.
 */
public class GDUserAccountAdapter extends GDBaseAdapter<GDUserRecordInfo> {

    private final GDUserAccountPop mPop;

    public GDUserAccountAdapter(Context context, List<GDUserRecordInfo> list, GDUserAccountPop pop) {
        super(context, list);
        this.mPop = pop;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, ResLoader.getLayout(context, "gd_user_account_item"), null);
            holder = new ViewHolder(convertView, context);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final GDUserRecordInfo info = getItem(position);
        holder.gd_account_name.setText(info.getUserName());
        // Both listeners are set again on every call, because a reused row must act on the account
        // it shows now.
        convertView.setOnClickListener(v -> {
            // The popup closes before onSelect runs, so the selection handler works with the popup
            // already gone.
            mPop.dismiss();
            if (mPop.selectListener != null) {
                mPop.selectListener.onSelect(info);
            }
        });
        holder.gd_account_delete.setOnClickListener(v -> {
            // This removes the account from the caller's list itself, because the base class keeps
            // that list by reference, not a copy.
            list.remove(info);
            notifyDataSetChanged();
            // The listener is optional. Without one, the row disappears from the popup but nothing
            // is removed from storage.
            if (mPop.selectListener != null) {
                mPop.selectListener.onDelete(info);
            }
        });
        return convertView;
    }

    static class ViewHolder extends GDViewHolder {
        TextView gd_account_name;
        Button gd_account_delete;

        ViewHolder(View view, Context context) {
            super(view, context);
        }
    }
}
