/*
 * Binds a list of YiShuBean objects, each describing one activity post, to rows of the
 * item_home_yishuhuodong layout. Each bean supplies its time, text, city, user name, avatar URL
 * and picture URL. The list comes from the full constructor or is replaced with
 * notifyDataSetChanged(List), which swaps the reference and then redraws. Rows are recycled
 * through a ViewHolder. The avatar's tag holds the current position for its click listener, which
 * calls the ItemClicker with action code 1. Every field is written on each bind, so recycled rows
 * never show an earlier post's values.
 */
package com.obbero.yitu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbero.bean.YiShuListBean;
import com.obbero.customview.RoundImageView;
import com.obbero.utils.ImageloaderUtils;
import com.obbero.yitu.MyApplication;
import com.obbero.yitu.R;
import com.obbero.yitu.adapter.help.ItemClicker;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 艺术活动adapter
 */
public class HomeYishuHuoDongTwoAdapter extends BaseAdapter {
	private List<YiShuListBean.YiShuBean> list;
	private Context context;
	private ItemClicker itemClicker;// 点击事件

	/**
	 * Leaves list and itemClicker null. getCount reads list.size(), so a list must be set through
	 * notifyDataSetChanged(List) first.
	 */
	public HomeYishuHuoDongTwoAdapter(Context context) {
		this.context = context;
	}

	public HomeYishuHuoDongTwoAdapter(List<YiShuListBean.YiShuBean> yishuList, Context context, ItemClicker itemClicker) {
		list = yishuList;
		this.context = context;
		this.itemClicker = itemClicker;
	}

	/**
	 * Swaps in the new list reference before the base class notifies observers.
	 */
	public void notifyDataSetChanged(List<YiShuListBean.YiShuBean> startList) {
		list = startList;
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the bean.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_home_yishuhuodong, null);
			hodler.rv_image_pic = (RoundImageView) convertView.findViewById(R.id.rv_image_pic);
			hodler.rv_user_logo = (RoundImageView) convertView.findViewById(R.id.rv_user_logo);
			hodler.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			hodler.tv_huodong_content = (TextView) convertView.findViewById(R.id.tv_huodong_content);
			hodler.tv_location = (TextView) convertView.findViewById(R.id.tv_location);
			hodler.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);

			hodler.rv_user_logo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					int pos = (Integer) view.getTag();
					// The callback is skipped when no ItemClicker was given.
					if (itemClicker != null) {
						itemClicker.myViewPosition(pos, 1);
					}
				}
			});
			convertView.setTag(hodler);
		} else {
			hodler = (ViewHolder) convertView.getTag();
		}

		YiShuListBean.YiShuBean yiShuBean = list.get(position);
		// Resetting the tag on each bind keeps a recycled avatar pointing at its current row.
		hodler.rv_user_logo.setTag(position);
		// Bean fields are used unchecked; a null field goes straight to setText or to the image
		// loaders.
		String addtime = yiShuBean.addtime;
		hodler.tv_date.setText(addtime);

		String content = yiShuBean.content;
		hodler.tv_huodong_content.setText(content);

		String citys = yiShuBean.citys;
		hodler.tv_location.setText(citys);

		String name = yiShuBean.name;
		hodler.tv_user_name.setText(name);

		String logo = yiShuBean.logo;
		ImageLoader.getInstance().displayImage(logo, hodler.rv_user_logo, MyApplication.optionsHead);

		String pic = yiShuBean.pic;
		// The post picture uses ImageloaderUtils, not the head-image options used for the avatar.
		ImageloaderUtils.loadImage(pic, hodler.rv_image_pic);

		return convertView;
	}

	/**
	 * Caches the row's child views between binds.
	 */
	class ViewHolder {
		private RoundImageView rv_image_pic;// 背景图
		private RoundImageView rv_user_logo;// 头像
		private TextView tv_huodong_content;// 活动内容
		private TextView tv_user_name;// 用戶名
		private TextView tv_location;// 当前位置
		private TextView tv_date;// 日期
	}

}
