/*
 * Fills a list view with rows built from string maps, choosing between two row layouts by whether
 * the map's "pic" value is empty. getView inflates the layout for the position's type when no
 * recycled view is passed in. It caches the row's child views in a ViewHolder stored as the view's
 * tag, then copies whichever map keys are present onto them. getCount, getItemViewType and getView
 * all read the same list, which notifyDataSetChanged(List) swaps in. A tap on a row's avatar goes
 * to the ItemClicker when one was given.
 */
package com.obbero.yitu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbero.customview.RoundImageView;
import com.obbero.utils.ImageloaderUtils;
import com.obbero.utils.StringUtil;
import com.obbero.yitu.MyApplication;
import com.obbero.yitu.R;
import com.obbero.yitu.adapter.help.ItemClicker;
import com.obbero.yitu.view.RotateTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;

public class HomeYishuZuoPinAdapter extends BaseAdapter {
	private ItemClicker itemClicker;
	private static final int TYPE_1 = 0;
	private static final int TYPE_2 = 1;
	private Context context;
	/**
	 * Holds one inflated row's child views so rebinding skips findViewById; image_pic stays null
	 * in text-only rows.
	 */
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

	private List<HashMap<String, String>> list;

	/**
	 * Leaves list and itemClicker null, so getCount fails until the list is supplied through
	 * notifyDataSetChanged(List), and a tap on the avatar does nothing.
	 */
	public HomeYishuZuoPinAdapter(Context context) {
		super();
		this.context = context;
	}

	public HomeYishuZuoPinAdapter(List<HashMap<String, String>> list,
			Context context, ItemClicker itemClicker) {
		super();
		this.list = list;
		this.context = context;
		this.itemClicker = itemClicker;
	}

	/**
	 * The list is assigned before super.notifyDataSetChanged() so the redraw it triggers reads the
	 * new rows; the caller's list is kept by reference.
	 */
	public void notifyDataSetChanged(List<HashMap<String, String>> list) {
		this.list = list;
		super.notifyDataSetChanged();
	}

	// Items without a picture use the text-only layout
	@Override
	public int getItemViewType(int position) {
		HashMap<String, String> map = list.get(position);
		String pic = map.get("pic");
		// For example, pic "a.jpg" gives TYPE_2 and the layout that has image_pic, while a map
		// without the key passes null to StringUtil.isEmpty.
		return StringUtil.isEmpty(pic) ? TYPE_1 : TYPE_2;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two values getItemViewType returns, so the list view keeps one recycle
		// pool per layout and never hands a text-only row to a picture item.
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

		if (convertView == null) {
			switch (type) {
			case TYPE_1:
				viewHolder = new ViewHolder();
				// Inflating with a null parent drops the layout_* attributes on the layout's root
				// view.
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
				// The rotation is set once at inflation; a reused row keeps it.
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
		

		HashMap<String, String> yiShuMap = list.get(position);

		// Each key is applied only if present, so a missing key leaves the text a recycled row
		// last showed.
		if (yiShuMap.containsKey("content")) {
			String content = yiShuMap.get("content");
			viewHolder.tv_text.setText(content);
		}
		if (yiShuMap.containsKey("type")) {
			String yitype = yiShuMap.get("type");
			viewHolder.tv_name_angle.setText(yitype);
		}
		if (yiShuMap.containsKey("name")) {
			String name = yiShuMap.get("name");
			viewHolder.tv_name.setText(name);
		}
		if (yiShuMap.containsKey("km")) {
			String km = yiShuMap.get("km");
			viewHolder.tv_gongli.setText(km);
		}
		if (yiShuMap.containsKey("dis")) {
			String dis = yiShuMap.get("dis");
			viewHolder.tv_yuedu.setText("阅读" + dis);
		}

		if (yiShuMap.containsKey("is_vip")) {
			// Appending "" turns a missing value into "null". That value, like anything other than
			// "0", "1" or "2", leaves the badge as the recycled row had it.
			String is_vip = yiShuMap.get("is_vip") + "";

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

		if (yiShuMap.containsKey("logo")) {
			String logo = yiShuMap.get("logo");

			ImageLoader.getInstance().displayImage(logo,
					viewHolder.rv_touxiang, MyApplication.optionsHead);
		}
		if (yiShuMap.containsKey("pic")) {
			String pic = yiShuMap.get("pic");
			// A non-empty pic means getItemViewType chose TYPE_2, so image_pic was looked up for
			// this row.
			if (!StringUtil.isEmpty(pic)) {
				ImageloaderUtils.loadImage(pic, viewHolder.image_pic);
			}
		}


		// A new listener is attached on every bind and replaces the one from the row's previous
		// item, so a tap reports the current position along with the fixed value 1.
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
