/*
 * Binds a list of maps, each describing one post, to rows of the item_home_tuxingfengcai layout. A
 * post map holds its time, city, user name, text, avatar URL and picture URL. The list comes from
 * the full constructor or is swapped later with notifyDataSetChanged(List), which replaces the
 * reference and then asks the list view to redraw. Rows are recycled through a ViewHolder. The
 * avatar's tag holds the current position, so a tap on the avatar tells the ItemClicker which row
 * it came from, with action code 1. Avatars load through ImageLoader with the app's head options,
 * and the main picture loads through ImageloaderUtils.
 */
package com.obbero.yitu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbero.customview.RoundImageView;
import com.obbero.utils.ImageloaderUtils;
import com.obbero.yitu.MyApplication;
import com.obbero.yitu.R;
import com.obbero.yitu.adapter.help.ItemClicker;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

/**
 * 艺术交流adapter
 */
public class HomeTuXingFengCaiAdapter extends BaseAdapter {
	private List<HashMap<String, String>> list;
	private Context context;
	private ItemClicker itemClicker;// 点击事件

	/**
	 * Leaves list and itemClicker null. getCount dereferences list, so notifyDataSetChanged(List)
	 * must supply one before the adapter is asked for rows.
	 */
	public HomeTuXingFengCaiAdapter(Context context) {
		this.context = context;
	}

	public HomeTuXingFengCaiAdapter(List<HashMap<String, String>> yishuList, Context context, ItemClicker itemClicker) {
		list = yishuList;
		this.context = context;
		this.itemClicker = itemClicker;
	}

	/**
	 * Replaces the whole list reference, not its contents, before the base class notifies
	 * observers.
	 */
	public void notifyDataSetChanged(List<HashMap<String, String>> startList) {
		list = startList;
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the map.
		return position;
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder hodler;
		if (convertView == null) {
			hodler = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_home_tuxingfengcai, null);
			hodler.tv_caifeng_content = (TextView) convertView.findViewById(R.id.tv_caifeng_content);
			hodler.rv_image_pic = (RoundImageView) convertView.findViewById(R.id.rv_image_pic);
			hodler.rv_user_logo = (RoundImageView) convertView.findViewById(R.id.rv_user_logo);

			hodler.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			hodler.tv_location = (TextView) convertView.findViewById(R.id.tv_location);
			hodler.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);

			hodler.rv_user_logo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int pos = (Integer) v.getTag();
					// Needed because the context-only constructor leaves itemClicker null; taps
					// are then ignored.
					if (itemClicker != null) {
						itemClicker.myViewPosition(pos, 1);
					}
				}
			});
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHolder) convertView.getTag();
		}
		// 复用的item需要更新头像对应的位置
		hodler.rv_user_logo.setTag(position);

		HashMap<String, String> yiShuMap = list.get(position);
		// Each field is set only when its key is present. A missing key leaves the recycled row's
		// earlier text or image in place.
		if (yiShuMap.containsKey("addtime")) {
			String add_time = yiShuMap.get("addtime");
			hodler.tv_date.setText(add_time);
		}
		if (yiShuMap.containsKey("citys")) {
			String city = yiShuMap.get("citys");
			hodler.tv_location.setText(city);
		}
		if (yiShuMap.containsKey("name")) {
			String name = yiShuMap.get("name");
			hodler.tv_user_name.setText(name);
		}
		if (yiShuMap.containsKey("content")) {
			String content = yiShuMap.get("content");
			hodler.tv_caifeng_content.setText(content);
		}
		if (yiShuMap.containsKey("logo")) {
			String logo = yiShuMap.get("logo");
			ImageLoader.getInstance().displayImage(logo, hodler.rv_user_logo, MyApplication.optionsHead);
		}
		if (yiShuMap.containsKey("pic")) {
			String pic = yiShuMap.get("pic");
			// The post picture uses the separate ImageloaderUtils path rather than the head-image
			// options used for the avatar.
			ImageloaderUtils.loadImage(pic, hodler.rv_image_pic);
		}
		return convertView;
	}

	/**
	 * Holds the inflated child views so a recycled row skips findViewById.
	 */
	class ViewHolder {
		TextView tv_caifeng_content;// 采风内容
		private RoundImageView rv_image_pic;// 背景图
		private RoundImageView rv_user_logo;// 头像
		private TextView tv_user_name;// 用戶名
		private TextView tv_location;// 当前位置
		private TextView tv_date;// 日期
	}

}
