/*
 * Binds GDQuestionInfo records into ListView rows, reusing recycled row views through a ViewHolder
 * stored in each view's tag. Each row shows a status text with a matching background level, the
 * title, the answer count and a prefixed date. The date comes from the last answer time, or from
 * the creation time when the last answer time is null.
 */
package com.gd.platform.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gd.gdcore.utils.ResLoader;
import com.gd.platform.dto.GDQuestionInfo;
import com.gd.platform.holder.GDViewHolder;
import com.gd.platform.util.GDTimeUtil;

import java.util.List;

public class GDCsOnlineAdapter extends GDBaseAdapter {
	public GDCsOnlineAdapter(Context context, List list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		// A row is inflated only when ListView has no view to recycle; otherwise the holder saved
		// in the tag is reused and rebound.
		if(convertView == null) {
			convertView = View.inflate(context, ResLoader.getId(context, "layout", "gd_cs_online_item"), null);
			holder = new ViewHolder(convertView, context);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		
		GDQuestionInfo info = (GDQuestionInfo) getItem(position);
		
		setStatus(info.getStatus(), holder.gd_status);
		holder.gd_title.setText(info.getTitle());
		holder.gd_count.setText(info.getAnswerNum()+ "");
		StringBuffer dateSb = new StringBuffer(ResLoader.getString(context, "gd_cs_online_last_data"));
		// When getLastAnswerTime() is null the creation time is formatted instead, so the date
		// line is filled in either case.
		String lastTime = info.getLastAnswerTime() == null? info.getCreateTime() : info.getLastAnswerTime();
		dateSb.append(GDTimeUtil.formatTime(lastTime, "MM-dd HH:mm"));
		holder.gd_date.setText(dateSb.toString());
		
		return convertView;
	}
	
	class ViewHolder extends GDViewHolder  {
		TextView gd_status;
		TextView gd_title;
		TextView gd_count;
		TextView gd_date;
		
		public ViewHolder(View convertView, Context context) {
			super(convertView, context);
		}
	}
	
	/**
	 * Sets the background drawable's level to the raw status and picks the text: 0 gives waiting,
	 * 1 gives replied, and any other value, such as 2 or -1, gives completed.
	 */
	private void setStatus(int status, TextView status_tv) {
		status_tv.getBackground().setLevel(status);
		String text = getString(status == 0? "gd_cs_msg_status_waiting" : 
			(status == 1? "gd_cs_msg_status_replied" : "gd_cs_msg_status_completed"));
		status_tv.setText(text);
	}
	
	private String getString(String key){
		return ResLoader.getString(context, key);
	}

	private int getDrawableId(String key) {
		return ResLoader.getDrawableId(context, key);
	}
}
