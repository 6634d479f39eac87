/*
 * Fills a list view from YiShuListBean.YiShuBean objects, using the text-only layout when a bean's
 * pic is empty and the picture layout otherwise. getView takes the ViewHolder from a recycled
 * row's tag, or inflates the layout for the position's type and caches its child views. It then
 * writes the bean's fields onto them. Unlike the map-based adapter, every text field is written on
 * each bind, so a recycled row's old text is replaced. notifyDataSetChanged(List) swaps the list,
 * and an avatar tap goes to the ItemClicker if one was given.
 */
package com.obbero.yitu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbero.bean.YiShuListBean;
import com.obbero.customview.RoundImageView;
import com.obbero.utils.ImageloaderUtils;
import com.obbero.utils.StringUtil;
import com.obbero.yitu.MyApplication;
import com.obbero.yitu.R;
import com.obbero.yitu.adapter.help.ItemClicker;
import com.obbero.yitu.view.RotateTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeYishuZuoPinTwoAdapter extends BaseAdapter {
	private ItemClicker itemClicker;
	private static final int TYPE_1 = 0;
	private static final int TYPE_2 = 1;
	private Context context;
	class ViewHolder {

		private TextView tv_text;
		private TextView tv_name;
		private RotateTextView tv_name_angle;
		private TextView tv_yuedu;
		private TextView tv_gongli;
		private ImageView iv_renzheng;
		private RoundImageView rv_touxiang;
		private RoundImageView image_pic;
		

	}

	private List<YiShuListBean.YiShuBean> list;

	/**
	 * The list starts null here, so getCount throws until notifyDataSetChanged(List) supplies one;
	 * avatar taps are ignored because itemClicker stays null.
	 */
	public HomeYishuZuoPinTwoAdapter(Context context) {
		super();
		this.context = context;
	}

	public HomeYishuZuoPinTwoAdapter(List<YiShuListBean.YiShuBean> list,
			Context context, ItemClicker itemClicker) {
		super();
		this.list = list;
		this.context = context;
		this.itemClicker = itemClicker;
	}

	/**
	 * The new list is assigned before notifying so the redraw reads the new beans; the caller's
	 * list is held by reference, not copied.
	 */
	public void notifyDataSetChanged(List<YiShuListBean.YiShuBean> list) {
		this.list = list;
		super.notifyDataSetChanged();
	}

	// Items without a picture use the text-only layout
	@Override
	public int getItemViewType(int position) {
		YiShuListBean.YiShuBean yiShuBean = list.get(position);
		String pic = yiShuBean.pic;
		// For example, a bean with pic "a.jpg" gets TYPE_2 and the layout that has image_pic.
		return StringUtil.isEmpty(pic) ? TYPE_1 : TYPE_2;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two type values so each layout gets its own recycle pool and a TYPE_1 row
		// without image_pic is never reused for a picture item.
		return 2;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		
		ViewHolder viewHolder = null;
		int type = getItemViewType(position);

		// A non-null convertView comes from the same type's pool, so its tag already holds a
		// matching ViewHolder.
		if (convertView == null) {
			switch (type) {
			case TYPE_1:
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_shouye_yishuzuopin2, null);
				viewHolder.tv_text = (TextView) convertView
						.findViewById(R.id.tv_text);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);

				viewHolder.tv_yuedu = (TextView) convertView
						.findViewById(R.id.tv_yuedu);
				viewHolder.tv_gongli = (TextView) convertView
						.findViewById(R.id.tv_gongli);
				viewHolder.tv_name_angle = (RotateTextView) convertView
						.findViewById(R.id.tv_name_angle);
				// The rotation is applied once at inflation and kept when the row is reused.
				viewHolder.tv_name_angle.setDegrees(45);
				viewHolder.iv_renzheng = (ImageView) convertView
						.findViewById(R.id.iv_renzheng);
				viewHolder.rv_touxiang = (RoundImageView) convertView
						.findViewById(R.id.rv_touxiang);
				convertView.setTag(viewHolder);
				break;

			case TYPE_2:
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_shouye_yishuzuopin, null);
				viewHolder.tv_text = (TextView) convertView
						.findViewById(R.id.tv_text);
				viewHolder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder.tv_name_angle = (RotateTextView) convertView
						.findViewById(R.id.tv_name_angle);
				viewHolder.tv_name_angle.setDegrees(45);
				viewHolder.tv_yuedu = (TextView) convertView
						.findViewById(R.id.tv_yuedu);
				viewHolder.tv_gongli = (TextView) convertView
						.findViewById(R.id.tv_gongli);
				viewHolder.iv_renzheng = (ImageView) convertView
						.findViewById(R.id.iv_renzheng);
				viewHolder.rv_touxiang = (RoundImageView) convertView
						.findViewById(R.id.rv_touxiang);
				viewHolder.image_pic = (RoundImageView) convertView
						.findViewById(R.id.image_pic);
				convertView.setTag(viewHolder);
				break;
				}
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
		}
		

		YiShuListBean.YiShuBean yiShuBean = list.get(position);

			String content = yiShuBean.content;
			viewHolder.tv_text.setText(content);
			String yitype = yiShuBean.type;
			viewHolder.tv_name_angle.setText(yitype);
			String name = yiShuBean.name;
			viewHolder.tv_name.setText(name);
			String km = yiShuBean.km;
			viewHolder.tv_gongli.setText(km);
			String dis = yiShuBean.dis;
			viewHolder.tv_yuedu.setText("阅读" + dis);
			// Only "0", "1" and "2" update the badge; other values, and a missing is_vip (read as
			// "null"), leave whatever a recycled row showed.
			String is_vip = yiShuBean.is_vip + "";
			if (is_vip.equals("0")) {
				viewHolder.iv_renzheng.setVisibility(View.GONE);
			}
			if (is_vip.equals("1")) {
				viewHolder.iv_renzheng.setVisibility(View.VISIBLE);
				viewHolder.iv_renzheng.setBackgroundResource(R.drawable.img_yellow_v);
			}
			if (is_vip.equals("2")) {
				viewHolder.iv_renzheng.setVisibility(View.VISIBLE);
				viewHolder.iv_renzheng.setBackgroundResource(R.drawable.img_blue_v);
			}
			String logo = yiShuBean.logo;
			// The request is made on every bind, so the avatar view is asked for the current
			// item's logo rather than keeping the recycled row's image.
			ImageLoader.getInstance().displayImage(logo,
					viewHolder.rv_touxiang, MyApplication.optionsHead);
			String pic = yiShuBean.pic;
			// A non-empty pic is exactly the case where getItemViewType chose TYPE_2, so image_pic
			// was looked up; text-only rows skip the load.
			if (!StringUtil.isEmpty(pic)) {
				ImageloaderUtils.loadImage(pic, viewHolder.image_pic);
		}

		// A fresh listener is attached on each bind, replacing the previous item's, so a tap
		// reports this position together with the fixed value 1.
		viewHolder.rv_touxiang.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (itemClicker != null) {
					itemClicker.myViewPosition(position, 1);
				}
			}
		});

		return convertView;
	}

}
