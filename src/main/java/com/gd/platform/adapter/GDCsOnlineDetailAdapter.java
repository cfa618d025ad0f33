/*
 * Renders a message thread in a ListView with two row layouts: messages whose sender is "player"
 * use the right-hand layout and all others the left-hand one. getView inflates or recycles a row
 * for the item's type and hands its holder to setView. setView shows the base64-decoded text, up
 * to three thumbnails loaded with Glide, and the total image count. Tapping a thumbnail opens
 * GdCsImagePagerActivity at that index with the full URL list.
 */
package com.gd.platform.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gd.gdcore.utils.ResLoader;
import com.gd.gdcore.view.GDFixHelper;
import com.gd.gdcore.view.GDFixRelativeLayout;
import com.gd.platform.activity.GdCsImagePagerActivity;
import com.gd.platform.dto.GDCsOnlineDetailInfo;
import com.gd.platform.holder.GDViewHolder;
import com.gd.platform.plugin.GDPluginActivityHelper;
import com.gd.platform.util.GDUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线客服详情Adapter
 * 处理图片内容
 *
 */
public class GDCsOnlineDetailAdapter extends GDBaseAdapter<GDCsOnlineDetailInfo> {

	private final int VIEW_TYPE_COUNT = 2; //一共两个类型，即右侧和左侧
	private final int TYPE_RIGHT = 0; //右侧，玩家发送的消息
	private final int TYPE_LEFT = 1; //左侧，其他来源的消息

	public GDCsOnlineDetailAdapter(List list, Context context) {
		super(context, list);
	}

	@Override
	public int getViewTypeCount() {
		// Reporting two types makes ListView recycle a row only into positions of the same type,
		// so the tag cast in getView gets a holder built from the matching layout.
		return VIEW_TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		GDCsOnlineDetailInfo info = getItem(position);
		// Compares getFrom() with the literal "player", so getFrom() must not be null. Any other
		// value, including an empty string, goes to the left layout.
		if (!info.getFrom().equals("player")) {
			return TYPE_LEFT;
		}
		return TYPE_RIGHT;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//获取当前子条目的type
		int type = getItemViewType(position);
		//ViewHolder用来缓存条目中的控件
		ViewHolder holderRight = null;
		ViewHolder holderLeft = null;

		//用type来进行ListView的动态加载
		if (convertView == null) {
			switch (type) {
				case TYPE_RIGHT:
					convertView = View.inflate(context, ResLoader.getId(context, "layout", "gd_cs_online_detail_right"), null);
					holderRight = new ViewHolder(convertView, context);
					convertView.setTag(holderRight);
					break;
				case TYPE_LEFT:
					convertView = View.inflate(context, ResLoader.getId(context, "layout", "gd_cs_online_detail_left"), null);
					holderLeft = new ViewHolder(convertView, context);
					convertView.setTag(holderLeft);
					break;
				default:
					break;
			}

		} else {//如果convertView不为空，则直接取出已经缓存的View，拿出其对应的holder对象
			switch (type) {
				case TYPE_RIGHT:
					holderRight = (ViewHolder) convertView.getTag();
					break;
				case TYPE_LEFT:
					holderLeft = (ViewHolder) convertView.getTag();
					break;
				default:
					break;
			}
		}
		//直接从holder对象中拿出配置好的相应对应的ui组件对象，这样减少findViewId的次数
		switch (type) {
			case TYPE_RIGHT:
				setView(getItem(position), holderRight);
				break;
			case TYPE_LEFT:
				setView(getItem(position), holderLeft);
				break;
			default:
				break;

		}

		return convertView;
	}

	//ViewHolder用来缓存条目中的控件
	public class ViewHolder extends GDViewHolder {
		TextView gd_content;
		GDFixRelativeLayout gd_imgs_content;

		List<ImageView> imgs;
		ImageView gd_img0;
		ImageView gd_img1;
		ImageView gd_img2;

		TextView gd_imgs_count;

		public ViewHolder(View convertView, Context context) {
			super(convertView, context);
			// The list is filled after super(...) returns, so it holds whatever gd_img0 to gd_img2
			// contain at that point. setView reaches the thumbnails only through indexes 0 to 2 of
			// this list.
			imgs = new ArrayList<>();
			imgs.add(gd_img0);
			imgs.add(gd_img1);
			imgs.add(gd_img2);
		}
	}

	private void setView(final GDCsOnlineDetailInfo item, ViewHolder holder) {

		// Null, empty and whitespace-only content all hide the text view. Otherwise the stored
		// content is base64-decoded before display.
		final boolean isContentEmpty = item.getContent() == null || item.getContent().trim().equals("");

		holder.gd_content.setVisibility(isContentEmpty ? View.GONE : View.VISIBLE);
		holder.gd_content.setText(isContentEmpty ? "" : GDUtil.base64Decode(item.getContent()));

		final List<String> imgUrls = item.getImgUrls();

		// getImgUrls() must return a non-null list. An empty list hides the whole image block and
		// leaves the thumbnails inside it untouched.
		final int size = imgUrls.size();
		holder.gd_imgs_content.setVisibility(size > 0 ? View.VISIBLE : View.GONE);

		if(size > 0) {
			// Only the first three URLs get thumbnails: with 2 URLs, images 0 and 1 show and image
			// 2 is hidden.
			for(int i = 0; i < 3; i++) {
				if(i < size) {
					holder.imgs.get(i).setVisibility(View.VISIBLE);
				} else {
					holder.imgs.get(i).setVisibility(View.GONE);
				}
			}

			// Container width grows per shown image, for example 3 or more images → 10 + 140 × 3 = 430.
			int w = 140;

			GDFixHelper.on(holder.gd_imgs_content)
					.setWidth(10 + w * Math.min(size, 3))
					.builder(GDFixHelper.ViewType.WINDOWS);

			for(int i = 0; i < holder.imgs.size(); i++) {
				ImageView img = holder.imgs.get(i);
				if(img.getVisibility() == View.VISIBLE) {
					String url = imgUrls.get(i).startsWith("http")? imgUrls.get(i) : "file://" + imgUrls.get(i);

					Glide.with(context)
							.load(url)
							.placeholder(ResLoader.getDrawable(context, "gd_cs_no_img"))
							.into(img);
				}
				// Every thumbnail, hidden or not, gets a click listener carrying its own index.
				// finalI is needed because the anonymous class can only capture an effectively
				// final value.
				final int finalI = i;
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						go2ImagePager(finalI, imgUrls);
					}
				});

			}

			// Shows the total URL count, not the number of thumbnails shown: 5 URLs give 3
			// thumbnails and the text 5.
			holder.gd_imgs_count.setText(size + "");
		}
	}

	private void go2ImagePager(int position, List<String> imgUrls) {
		Intent intent = new Intent(context, GdCsImagePagerActivity.class);
		intent.putExtra("img_position", position);
		// The raw ArrayList cast selects the Serializable putExtra overload. It throws
		// ClassCastException if getImgUrls() returned any other List type.
		intent.putExtra("img_urls", (ArrayList)imgUrls);
		GDPluginActivityHelper.startActivity(context, intent);
	}
}
