/*
 * Binds search results, each a HashMap of string keys to values, to one of four row layouts in a
 * list view. getItemViewType picks a layout from a row's "title" and "pic" entries, and
 * getViewTypeCount declares those four types. getView either inflates a row or reuses a recycled
 * one, caches its child views in the matching ViewHolder through the view tag, then copies
 * whichever keys are present into those views. The list is held by reference and is replaced
 * through notifyDataSetChanged(ArrayList). In every layout, tapping the avatar opens
 * PersonalInfoActivity with the row's "users_id" passed as "friends_id".
 */
package com.obbero.yitu.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.obbero.yitu.mine.PersonalInfoActivity;
import com.obbero.yitu.view.RotateTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Search_contentAdapter extends BaseAdapter {
	private ItemClicker itemClicker;
	/**
	 * Row data; each map holds the keys that getView reads, such as "title", "pic", "content",
	 * "name", "logo" and "users_id".
	 */
	private List<HashMap<String, Object>> list;
	private Context context;
	/**
	 * The four type values run from 0 to 3 with no gaps, because list views expect getItemViewType
	 * to return values from 0 up to getViewTypeCount() - 1.
	 */
	private static final int TYPE_1 = 0;// 艺术作品文字
	private static final int TYPE_2 = 1;// 艺术作品
	private static final int TYPE_3 = 2;// 艺术活动
	private static final int TYPE_4 = 3;// 艺术列表
	/**
	 * This constructor leaves list unset, so notifyDataSetChanged(ArrayList) must supply a list
	 * before getCount or getView runs.
	 */
	public Search_contentAdapter(Context context) {
		this.context = context;
	}
	
	public Search_contentAdapter(ArrayList<HashMap<String, Object>> yishuList,Context context,ItemClicker clicker) {
		this.list = yishuList;
		this.context=context;
		this.itemClicker=clicker;
	}

	/**
	 * Stores the caller's list itself rather than a copy, then asks attached views to redraw, so
	 * later edits to startList show up on the next refresh.
	 */
	public void notifyDataSetChanged(ArrayList<HashMap<String, Object>> startList) {
		this.list=startList;
		super.notifyDataSetChanged();
	}
	
	@Override
	public int getItemViewType(int position) {
		// Concatenating with "" turns any value into text, and a missing key or null value becomes
		// the text "null".
		String pic = list.get(position).get("pic") + "";
		String title = list.get(position).get("title") + "";
		// The title chooses the layout and "pic" splits artwork rows in two; for example, title
		// "艺术作品" with a non-empty pic gives TYPE_2 (1), title "艺术活动" gives TYPE_3 (2), and any
		// other title gives TYPE_4 (3).
		if (title.equals("艺术作品") && StringUtil.isEmpty(pic)) {
			return TYPE_1; // 艺术作品文字
		} else if (title.equals("艺术作品") && !StringUtil.isEmpty(pic)){
			return TYPE_2; // 艺术作品
		}else if(title.equals("艺术活动")){
			return TYPE_3; // 艺术活动 
		}else{
			return TYPE_4; // 艺术人
		}
	}
	
	@Override
	public int getViewTypeCount() {
		// Must match the number of distinct values getItemViewType can return, so the list view
		// keeps a separate recycle pool for each layout.
		return 4;
	}

	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
        // Returns the index, not the row map; callers that need the data read it from the list
        // they passed in.
        return position;
	}

	@Override
	public long getItemId(int position) {
		 return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder1 viewHolder1 = null;
		ViewHolder2 viewHolder2 = null;
		ViewHolder3 viewHolder3 = null;
		ViewHolder4 viewHolder4 = null;
		// The type is computed once and then decides the layout to inflate, the holder to build or
		// cast, and the binding branch below.
		int type = this.getItemViewType(position);
		HashMap <String, Object>tags=new HashMap<String, Object>();
		tags.put("type", type);
		// A null convertView means there is no recycled row of this type, so the layout is
		// inflated and its children are looked up once and stored in the tag.
		if (convertView == null) {
			switch (type) {
			case TYPE_1:
				viewHolder1 = new ViewHolder1();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_search_yishuzuopin2, null);
				viewHolder1.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
				viewHolder1.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder1.tv_yuedu = (TextView) convertView.findViewById(R.id.tv_yuedu);
				viewHolder1.tv_gongli = (TextView) convertView.findViewById(R.id.tv_gongli);
				viewHolder1.tv_name_angle = (RotateTextView) convertView.findViewById(R.id.tv_name_angle);
				// The 45-degree rotation is set only at creation, because a recycled row keeps its
				// holder and this setting.
				viewHolder1.tv_name_angle.setDegrees(45);
				viewHolder1.iv_renzheng=(ImageView) convertView.findViewById(R.id.iv_renzheng);
				viewHolder1.rv_touxiang = (RoundImageView) convertView.findViewById(R.id.rv_touxiang);
				convertView.setTag(viewHolder1);
				break;
			case TYPE_2:
				viewHolder2 = new ViewHolder2();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_search_yishuzuopin, null);
				viewHolder2.image_pic= (RoundImageView) convertView.findViewById(R.id.image_pic);
				viewHolder2.tv_name_angle = (RotateTextView) convertView
						.findViewById(R.id.tv_name_angle);
				viewHolder2.tv_name_angle.setDegrees(45);
				viewHolder2.tv_text = (TextView) convertView
						.findViewById(R.id.tv_text);
				viewHolder2.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				viewHolder2.iv_renzheng=(ImageView) convertView.findViewById(R.id.iv_renzheng);
				viewHolder2.tv_gongli = (TextView) convertView
						.findViewById(R.id.tv_gongli);
				viewHolder2.rv_touxiang = (RoundImageView) convertView.findViewById(R.id.rv_touxiang);
				viewHolder2.tv_yuedu = (TextView) convertView
						.findViewById(R.id.tv_yuedu);
				convertView.setTag(viewHolder2);
				break;
			case TYPE_3: // 艺术活动列表
				viewHolder3 = new ViewHolder3();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_search_yishuhuodong, null);
				viewHolder3.tv_huodong_content = (TextView) convertView
						.findViewById(R.id.tv_huodong_content);
				viewHolder3.riv_huodong_pic = (RoundImageView) convertView
						.findViewById(R.id.riv_huodong_pic);
				viewHolder3.rv_huodong_head = (RoundImageView) convertView
						.findViewById(R.id.rv_huodong_head);
				viewHolder3.tv_huodong_name = (TextView) convertView
						.findViewById(R.id.tv_huodong_name);
				viewHolder3.tv_huodong_location = (TextView) convertView
						.findViewById(R.id.tv_huodong_location);
				viewHolder3.tv_huodong_time = (TextView) convertView.findViewById(R.id.tv_huodong_time);
				convertView.setTag(viewHolder3);
				break;
			case TYPE_4:
				viewHolder4 = new ViewHolder4();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_search_tuxingdetil, null);
				viewHolder4.riv_caifeng_pic = (RoundImageView) convertView
						.findViewById(R.id.riv_caifeng_pic);
				viewHolder4.riv_caifeng_head = (RoundImageView) convertView
						.findViewById(R.id.riv_caifeng_head);
				viewHolder4.tv_caifeng_name = (TextView) convertView
						.findViewById(R.id.tv_caifeng_name);
				viewHolder4.tv_caifeng_position = (TextView) convertView
						.findViewById(R.id.tv_caifeng_position);
				viewHolder4.tv_caifeng_time = (TextView) convertView
						.findViewById(R.id.tv_caifeng_time);
				viewHolder4.tv_caifeng_content = (TextView) convertView
						.findViewById(R.id.tv_caifeng_content);
				convertView.setTag(viewHolder4);
				break;
			}
		} else {
			// The list view only hands back a recycled view of the same type, so the tag holds the
			// holder class that matches this type.
			switch (type) {
			case TYPE_1:
				viewHolder1 = (ViewHolder1) convertView.getTag();
				break;
			case TYPE_2:
				viewHolder2 = (ViewHolder2) convertView.getTag();
				break;
			case TYPE_3:
				viewHolder3 = (ViewHolder3) convertView.getTag();
				break;
			case TYPE_4:
				viewHolder4 = (ViewHolder4) convertView.getTag();
				break;
			}
		}
		// The map is declared final so the click listeners below can read it when they run.
		final HashMap<String, Object> yiShuMap = list.get(position);
		switch (type) {
			case TYPE_1: //艺术品文字
				if(yiShuMap.containsKey("content")){
					String content=yiShuMap.get("content")+"";
					viewHolder1.tv_text.setText(content);
				}
				if(yiShuMap.containsKey("name")){
					String name=yiShuMap.get("name")+"";
					viewHolder1.tv_name.setText(name);
				}
				if(yiShuMap.containsKey("km")){
					String km=yiShuMap.get("km")+"";
					 viewHolder1.tv_gongli.setText(km);
				}
				if(yiShuMap.containsKey("dis")){
					String dis=yiShuMap.get("dis")+"";
					 viewHolder1.tv_yuedu.setText(("阅读"+dis));
				}
				// Only "0", "1" and "2" change the badge; for any other value, or a missing key, a
				// recycled row keeps the badge state from the row it showed before.
				if(yiShuMap.containsKey("is_vip")){
					String is_vip=yiShuMap.get("is_vip")+"";
					if(is_vip.equals("0")){
						 viewHolder1.iv_renzheng.setVisibility(View.GONE);
					}
					if(is_vip.equals("1")){
						 viewHolder1.iv_renzheng.setVisibility(View.VISIBLE);
						 viewHolder1.iv_renzheng.setBackgroundResource(R.drawable.img_yellow_v);
					}
					if(is_vip.equals("2")){
						  viewHolder1.iv_renzheng.setVisibility(View.VISIBLE);
						  viewHolder1.iv_renzheng.setBackgroundResource(R.drawable.img_blue_v);
					}
				}
				if(yiShuMap.containsKey("logo")){
					  String logo=yiShuMap.get("logo")+"";
					  ImageLoader.getInstance().displayImage(logo, viewHolder1.rv_touxiang,MyApplication.optionsHead);
				}
				 // The listener is set on every bind so that a recycled view opens the profile for
				 // its current row; users_id is read only when the view is tapped.
				 viewHolder1.rv_touxiang.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						         String users_id = yiShuMap.get("users_id")+"";
								 Intent intent = new Intent(context, PersonalInfoActivity.class);
								 intent.putExtra("friends_id", users_id);
								 context.startActivity(intent);
					}
				});
				if(yiShuMap.containsKey("type")){
					String types=yiShuMap.get("type")+"";
					viewHolder1.tv_name_angle.setText(types);
				}
				break;
			case TYPE_2: //艺术品 文字加图片
				// Artwork rows with a picture load it through ImageloaderUtils, while avatars use
				// ImageLoader with MyApplication.optionsHead.
				if(yiShuMap.containsKey("pic")){
					String pic=yiShuMap.get("pic")+"";
					ImageloaderUtils.loadImage(pic, viewHolder2.image_pic);
				}
				if(yiShuMap.containsKey("type")){
					String types=yiShuMap.get("type")+"";
					viewHolder2.tv_name_angle.setText(types);
				}
				if(yiShuMap.containsKey("content")){
					String content=yiShuMap.get("content")+"";
					viewHolder2.tv_text.setText(content);
				}
				if(yiShuMap.containsKey("name")){
					String name=yiShuMap.get("name")+"";
					viewHolder2.tv_name.setText(name);
				}
				if(yiShuMap.containsKey("is_vip")){
					String is_vip=yiShuMap.get("is_vip")+"";
					if(is_vip.equals("0")){
						viewHolder2.iv_renzheng.setVisibility(View.GONE);
					}
					if(is_vip.equals("1")){
						viewHolder2.iv_renzheng.setVisibility(View.VISIBLE);
						viewHolder2.iv_renzheng.setBackgroundResource(R.drawable.img_yellow_v);
					}
					if(is_vip.equals("2")){
						viewHolder2.iv_renzheng.setVisibility(View.VISIBLE);
						viewHolder2.iv_renzheng.setBackgroundResource(R.drawable.img_blue_v);
					}
				}
				if(yiShuMap.containsKey("km")){
					String km=yiShuMap.get("km")+"";
					viewHolder2.tv_gongli.setText(km);
				}
				if(yiShuMap.containsKey("dis")){
					String dis=yiShuMap.get("dis")+"";
					// As in TYPE_1, the read count is shown after the label "阅读"; for example, a
					// dis of 12 displays "阅读12".
					viewHolder2.tv_yuedu.setText(("阅读"+dis));
				}
				if(yiShuMap.containsKey("logo")){
					String logo=yiShuMap.get("logo")+"";
					ImageLoader.getInstance().displayImage(logo, viewHolder2.rv_touxiang, MyApplication.optionsHead);
				}
				viewHolder2.rv_touxiang.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String users_id = yiShuMap.get("users_id")+"";
						Intent intent = new Intent(context, PersonalInfoActivity.class);
						intent.putExtra("friends_id", users_id);
						context.startActivity(intent);
					}
				});
				break;
			case TYPE_3: // 艺术活动
				// Activity rows show the city as the location and the "add_time" text as the time,
				// shown exactly as stored.
				if(yiShuMap.containsKey("name")){
					String name=yiShuMap.get("name")+"";
					viewHolder3.tv_huodong_name.setText(name);
				}
				if(yiShuMap.containsKey("logo")){
					String logo=yiShuMap.get("logo")+"";
					ImageLoader.getInstance().displayImage(logo, viewHolder3.rv_huodong_head,MyApplication.optionsHead);
				}
				viewHolder3.rv_huodong_head.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
							 String users_id = yiShuMap.get("users_id")+"";
							 Intent intent = new Intent(context, PersonalInfoActivity.class);
							 intent.putExtra("friends_id", users_id);
							 context.startActivity(intent);
					}
				});
				if(yiShuMap.containsKey("pic")){
					String pic=yiShuMap.get("pic")+"";
					ImageloaderUtils.loadImage(pic, viewHolder3.riv_huodong_pic);
				}
				if(yiShuMap.containsKey("city")){
					String city=yiShuMap.get("city")+"";
					viewHolder3.tv_huodong_location.setText(city);
				}
				if(yiShuMap.containsKey("content")){
					String content=yiShuMap.get("content")+"";
					viewHolder3.tv_huodong_content.setText(content);
				}
				if(yiShuMap.containsKey("add_time")){
					String add_time=yiShuMap.get("add_time")+"";
					viewHolder3.tv_huodong_time.setText(add_time);
				}
				break;
			case TYPE_4: //艺人列表
					// TYPE_4 catches every title that is not one of the other two, so it binds any
					// row that fits no earlier branch.
					if(yiShuMap.containsKey("pic")){
						String pic=yiShuMap.get("pic")+"";
						ImageloaderUtils.loadImage(pic, viewHolder4.riv_caifeng_pic);
					}
					if(yiShuMap.containsKey("logo")){
						String logo=yiShuMap.get("logo")+"";
						ImageLoader.getInstance().displayImage(logo, viewHolder4.riv_caifeng_head,MyApplication.optionsHead);
					}
				   viewHolder4.riv_caifeng_head.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
								String users_id = yiShuMap.get("users_id")+"";
								Intent intent = new Intent(context, PersonalInfoActivity.class);
								intent.putExtra("friends_id", users_id);
								context.startActivity(intent);
					}
				});
					if(yiShuMap.containsKey("name")){
						String name=yiShuMap.get("name")+"";
						viewHolder4.tv_caifeng_name.setText(name);
					}
					if(yiShuMap.containsKey("city")){
						String city=yiShuMap.get("city")+"";
						viewHolder4.tv_caifeng_position.setText(city);
					}
					if(yiShuMap.containsKey("add_time")){
						String add_time=yiShuMap.get("add_time")+"";
						viewHolder4.tv_caifeng_time.setText(add_time);
					}
					if(yiShuMap.containsKey("content")){
						String content=yiShuMap.get("content")+"";
						viewHolder4.tv_caifeng_content.setText(content);
					}
				break;
		}
		return convertView;
	}

	// 艺术品文字
	class ViewHolder1 {
		/**
		 * Views of the text-only artwork layout; tv_name_angle is the rotated label that shows the
		 * "type" entry.
		 */
		TextView tv_name,tv_yuedu,tv_gongli,tv_text;
		RoundImageView rv_touxiang;
		RotateTextView tv_name_angle;
		ImageView iv_renzheng;
	}

	// 艺术作品图片
	class ViewHolder2 {
		TextView tv_name,tv_gongli,tv_yuedu, tv_text;
		/**
		 * image_pic holds the artwork picture; the rest mirror ViewHolder1.
		 */
		RoundImageView image_pic;
		RoundImageView rv_touxiang;
		RotateTextView tv_name_angle;
		ImageView iv_renzheng;
	}
	// 艺术活动
	class ViewHolder3{
		/**
		 * Views of the activity layout; the head image is the one that opens the profile.
		 */
		RoundImageView rv_huodong_head,riv_huodong_pic;
		TextView  tv_huodong_name,tv_huodong_time,tv_huodong_content,tv_huodong_location;  
	}
	// 艺术人
	class ViewHolder4{
		/**
		 * Views of the layout used for every other title, filled the same way as the activity row.
		 */
		RoundImageView riv_caifeng_head,riv_caifeng_pic;
		TextView tv_caifeng_name,tv_caifeng_time,tv_caifeng_position,tv_caifeng_content;
	}
}
