/*
 * Binds a list of YiShuBean objects, each describing one post, to rows of the
 * item_home_tuxingfengcai layout. Each bean supplies its time, city, user name, text, avatar URL
 * and picture URL. The list comes from the full constructor or is swapped with
 * notifyDataSetChanged(List), which replaces the reference and then redraws. Rows are recycled
 * through a ViewHolder. The avatar's tag carries the current position for its click listener,
 * which calls the ItemClicker with action code 1. All six fields are written on every bind, so a
 * recycled row never keeps values from an earlier post.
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
 * 艺术交流adapter
 */
public class HomeTuXingFengTwoCaiAdapter extends BaseAdapter {
	private List<YiShuListBean.YiShuBean> list;
	private Context context;
	private ItemClicker itemClicker;// 点击事件

	/**
	 * Leaves list and itemClicker null. getCount reads list.size(), so a list must be set with
	 * notifyDataSetChanged(List) before rows are requested.
	 */
	public HomeTuXingFengTwoCaiAdapter(Context context) {
		this.context = context;
	}

	public HomeTuXingFengTwoCaiAdapter(List<YiShuListBean.YiShuBean> yishuList, Context context, ItemClicker itemClicker) {
		list = yishuList;
		this.context = context;
		this.itemClicker = itemClicker;
	}

	/**
	 * Swaps in the new list reference, then triggers the base class redraw.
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
					// Skips the callback when the adapter was built without an ItemClicker.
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
		// The position is stored on every bind so a recycled avatar reports its current row.
		hodler.rv_user_logo.setTag(position);

		// Bean fields are passed on unchecked; a null field is handed straight to setText or to
		// the image loaders.
		String add_time = yiShuBean.addtime;
		hodler.tv_date.setText(add_time);

		String city = yiShuBean.citys;
		hodler.tv_location.setText(city);

		String name = yiShuBean.name;
		hodler.tv_user_name.setText(name);

		String content = yiShuBean.content;
		hodler.tv_caifeng_content.setText(content);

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
		TextView tv_caifeng_content;// 采风内容
		private RoundImageView rv_image_pic;// 背景图
		private RoundImageView rv_user_logo;// 头像
		private TextView tv_user_name;// 用戶名
		private TextView tv_location;// 当前位置
		private TextView tv_date;// 日期
	}

}
