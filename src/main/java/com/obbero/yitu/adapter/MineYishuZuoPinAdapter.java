/*
 * Binds a list of string maps, one per row, to list rows in one of two layouts: rows whose "pic"
 * value is empty get a text-only layout, and all other rows get a layout with a picture.
 * getItemViewType and getView apply the same test, so a recycled row always carries the holder
 * built for its own layout. getView inflates a row once, caches its child views in a ViewHolder
 * stored as the row's tag, and then fills text, avatar, badge and picture from the map on each
 * bind. A tap on the avatar is reported to the ItemClicker together with the row's position.
 */
package com.obbero.yitu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbero.customview.RoundImageView;
import com.obbero.utils.ImageloaderUtils;
import com.obbero.yitu.MyApplication;
import com.obbero.yitu.R;
import com.obbero.yitu.adapter.help.ItemClicker;
import com.obbero.yitu.view.RotateTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class MineYishuZuoPinAdapter extends BaseAdapter {
	/**
	 * Backing rows; each map's keys, such as "pic", "content", "name" and "is_vip", drive one row.
	 * notifyDataSetChanged(List) replaces this list.
	 */
	private List<Map<String, String>> artWorksList;
	private Context context;
	/**
	 * Receives avatar taps as myViewPosition(position, 1).
	 */
	private ItemClicker itemClicker;

	public MineYishuZuoPinAdapter(Context context,
			List<Map<String, String>> artWorksList, ItemClicker itemClicker) {
		this.context = context;
		this.artWorksList = artWorksList;
		this.itemClicker = itemClicker;
	}

	/**
	 * Swaps in the new list by reference and then redraws, so later rows are read from startList
	 * itself.
	 */
	public void notifyDataSetChanged(List<Map<String, String>> startList) {
		this.artWorksList = startList;
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return artWorksList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// Rows without a picture (same test as getView) use the text-only layout
	@Override
	public int getItemViewType(int position) {
		return (artWorksList.get(position).get("pic") + "").equals("") ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		Map<String, String> artworkMap = artWorksList.get(position);
		// Concatenating with "" turns a missing or null "pic" into the text "null", which is
		// non-empty, so such a row takes the picture layout.
		String pic = artworkMap.get("pic") + "";
		// The layout is chosen when a row is first inflated; getItemViewType makes the list hand
		// back only a view of this row's layout.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// Both layouts are looked up with the same ids except image_pic, so the binding code
			// below works on either holder.
			if (pic.equals("")) {
				convertView = View.inflate(context,
						R.layout.item_shouye_yishuzuopin2, null);

				viewHolder.tv_text = (TextView) convertView
						.findViewById(R.id.tv_text);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.rv_touxiang = (RoundImageView) convertView
						.findViewById(R.id.rv_touxiang);
				// The listener reads the row's position from the avatar's tag, set on every bind.
				viewHolder.rv_touxiang.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						itemClicker.myViewPosition((Integer) v.getTag(), 1);
					}
				});
				viewHolder.tv_gongli = (TextView) convertView
						.findViewById(R.id.tv_gongli);
				viewHolder.iv_renzheng = (ImageView) convertView
						.findViewById(R.id.iv_renzheng);
				viewHolder.tv_yuedu = (TextView) convertView
						.findViewById(R.id.tv_yuedu);
				viewHolder.tv_name_angle = (RotateTextView) convertView
						.findViewById(R.id.tv_name_angle);
				// Set once at inflation; a recycled row keeps this 45-degree setting, so binding
				// need not repeat it.
				viewHolder.tv_name_angle.setDegrees(45);
			} else if (!pic.equals("")) {

				convertView = View.inflate(context,
						R.layout.item_shouye_yishuzuopin, null);

				viewHolder.tv_text = (TextView) convertView
						.findViewById(R.id.tv_text);
				viewHolder.image_pic = (ImageView) convertView
						.findViewById(R.id.image_pic);
				viewHolder.tv_name_angle = (RotateTextView) convertView
						.findViewById(R.id.tv_name_angle);
				viewHolder.tv_name_angle.setDegrees(45);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.iv_renzheng = (ImageView) convertView
						.findViewById(R.id.iv_renzheng);
				viewHolder.rv_touxiang = (RoundImageView) convertView
						.findViewById(R.id.rv_touxiang);
				viewHolder.rv_touxiang.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						itemClicker.myViewPosition((Integer) v.getTag(), 1);
					}
				});
				viewHolder.tv_gongli = (TextView) convertView
						.findViewById(R.id.tv_gongli);
				viewHolder.tv_yuedu = (TextView) convertView
						.findViewById(R.id.tv_yuedu);
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Rewritten on every bind, because a recycled avatar would otherwise report the position
		// of the row it last showed.
		viewHolder.rv_touxiang.setTag(position);
		if (pic.equals("")) {
			// Each field is written only when its key is present; an absent key leaves whatever a
			// recycled view showed before.
			if (artworkMap.containsKey("content")) {
				String content = artworkMap.get("content");
				viewHolder.tv_text.setText(content);
			}
			if (artworkMap.containsKey("name")) {
				String name = artworkMap.get("name");
				viewHolder.tv_name.setText(name);
			}
			if (artworkMap.containsKey("dis")) {

				String dis = artworkMap.get("dis");
				// The "dis" value is shown after a fixed label; for example, "12" is displayed as
				// that label followed by 12.
				viewHolder.tv_yuedu.setText("阅读" + dis);
			}
			if (artworkMap.containsKey("km")) {
				String km = artworkMap.get("km");
				viewHolder.tv_gongli.setText(km);
			}
			if (artworkMap.containsKey("type")) {
				String type = artworkMap.get("type");
				viewHolder.tv_name_angle.setText(type);
			}
			if (artworkMap.containsKey("logo")) {
				String logo = artworkMap.get("logo");
				ImageLoader.getInstance().displayImage(logo,
						viewHolder.rv_touxiang, MyApplication.optionsHead);
			}
			if (artworkMap.containsKey("is_vip")) {
				String is_vip = artworkMap.get("is_vip");
				// "0" hides the badge, "1" and "2" show it with one of two images; a recycled
				// view keeps the state of its earlier row for other values.
				if (is_vip.equals("0")) {
					viewHolder.iv_renzheng.setVisibility(View.GONE);
				}
				if (is_vip.equals("1")) {
					viewHolder.iv_renzheng.setVisibility(View.VISIBLE);
					viewHolder.iv_renzheng
							.setBackgroundResource(R.drawable.img_yellow_v);
				}
				if (is_vip.equals("2")) {
					viewHolder.iv_renzheng.setVisibility(View.VISIBLE);
					viewHolder.iv_renzheng
							.setBackgroundResource(R.drawable.img_blue_v);
				}
			}
		} else if (!pic.equals("")) {

			// Same bindings as the text-only branch, plus the picture.
			if (artworkMap.containsKey("content")) {
				String content = artworkMap.get("content");
				viewHolder.tv_text.setText(content);
			}
			if (artworkMap.containsKey("name")) {
				String name = artworkMap.get("name");
				viewHolder.tv_name.setText(name);
			}
			if (artworkMap.containsKey("dis")) {

				String dis = artworkMap.get("dis");
				viewHolder.tv_yuedu.setText("阅读" + dis);
			}
			if (artworkMap.containsKey("km")) {
				String km = artworkMap.get("km");
				viewHolder.tv_gongli.setText(km);
			}
			if (artworkMap.containsKey("type")) {
				String type = artworkMap.get("type");
				viewHolder.tv_name_angle.setText(type);
			}
			if (artworkMap.containsKey("logo")) {
				String logo = artworkMap.get("logo");
				ImageLoader.getInstance().displayImage(logo,
						viewHolder.rv_touxiang, MyApplication.optionsHead);
			}
			if (artworkMap.containsKey("pic")) {
				String pic1 = artworkMap.get("pic");
				// Only reached for rows whose "pic" is non-empty, so image_pic exists.
				ImageloaderUtils.loadImage(pic1, viewHolder.image_pic);
			}
			// Same badge rules as in the text-only branch.
			if (artworkMap.containsKey("is_vip")) {
				String is_vip = artworkMap.get("is_vip");
				if (is_vip.equals("0")) {
					viewHolder.iv_renzheng.setVisibility(View.GONE);
				}
				if (is_vip.equals("1")) {
					viewHolder.iv_renzheng.setVisibility(View.VISIBLE);
					viewHolder.iv_renzheng
							.setBackgroundResource(R.drawable.img_yellow_v);
				}
				if (is_vip.equals("2")) {
					viewHolder.iv_renzheng.setVisibility(View.VISIBLE);
					viewHolder.iv_renzheng
							.setBackgroundResource(R.drawable.img_blue_v);
				}
			}
		}
		return convertView;
	}

	/**
	 * Holds the child views found at inflation; image_pic stays null in text-only rows, so only
	 * the picture branch touches it.
	 */
	class ViewHolder {
		TextView tv_text;
		TextView tv_name;
		RoundImageView rv_touxiang;
		TextView tv_gongli;
		ImageView iv_renzheng;
		TextView tv_yuedu;
		RotateTextView tv_name_angle;
		ImageView image_pic;

	}
}
