/*
 * Fills the gift grid cells from a list of GDGameGiftData, reusing cell views through a holder
 * kept in each view's tag.
 */
package com.gd.platform.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gd.gdcore.utils.ResLoader;
import com.gd.platform.dto.GDGameGiftData;
import com.gd.platform.holder.GDViewHolder;

import java.util.List;

/**
 * One grid cell per gift: its name and content.
 */
public class GDGameGiftAdapter extends GDBaseAdapter<GDGameGiftData> {

    public GDGameGiftAdapter(Activity activity, List<GDGameGiftData> list) {
        super(activity, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new cell is inflated only when there is no view to reuse. Its holder is stored in the
        // tag so a reused cell skips the field lookup.
        if (convertView == null) {
            convertView = View.inflate(context, ResLoader.getLayout(context, "gd_game_gift_item"), null);
            holder = new ViewHolder(convertView, context);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GDGameGiftData gift = getItem(position);
        // Both texts are set on every bind, because a reused cell still shows the previous gift
        // until they are overwritten.
        holder.gd_gift_name.setText(gift.getName());
        holder.gd_gift_content.setText(gift.getContent());
        return convertView;
    }

    static class ViewHolder extends GDViewHolder {
        TextView gd_gift_name;
        TextView gd_gift_content;

        ViewHolder(View view, Context context) {
            super(view, context);
        }
    }
}
