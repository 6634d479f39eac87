/*
 * Binds a list of row maps to three row layouts for a list view: the first row always uses an
 * activity layout, and later rows use a text-only or a picture layout depending on whether the
 * row's "pic" value is empty. getItemViewType picks the layout, getViewTypeCount tells the list
 * there are three, and getView either inflates that layout and stores its holder as the view's tag
 * or takes the holder back from a recycled view, then copies map values into it. Each row's
 * "contents" list becomes one inflated comment view per entry, appended under the holder's
 * layout_artworks. The row list is shared state, replaced through notifyDataSetChanged(ArrayList).
 */
package com.obbero.yitu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obbero.customview.RoundImageView;
import com.obbero.utils.StringUtil;
import com.obbero.yitu.MyApplication;
import com.obbero.yitu.R;
import com.obbero.yitu.view.RotateTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MineMyCommentAdapter extends BaseAdapter {
	private Context context;//上下文
	/**
	 * Rows read by every method; index 0 is always treated as the activity row. With the
	 * one-argument constructor it stays null until notifyDataSetChanged(ArrayList) supplies a
	 * list, and getCount reads its size.
	 */
	private List<HashMap<String, Object>> list=null;
	/**
	 * The three type constants must stay 0, 1 and 2, because the list framework expects
	 * getItemViewType to return values from 0 up to getViewTypeCount() minus one.
	 */
	private static final int TYPE_1=0;
	private static final int TYPE_2=1;
	private static final int TYPE_3=2;

	public MineMyCommentAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps a reference to the caller's list rather than a copy, so later changes to that list
	 * appear once a notifyDataSetChanged call triggers a rebind.
	 */
	public MineMyCommentAdapter(ArrayList<HashMap<String, Object>> yishuList,
			Context context) {
		super();
		this.list = yishuList;
		this.context = context;
	}

	/**
	 * Swaps in the new row list first, then calls the base notifyDataSetChanged so the list view
	 * asks getCount again and rebinds visible rows. The inherited no-argument version keeps the
	 * old list.
	 */
	public void notifyDataSetChanged(ArrayList<HashMap<String, Object>> startList) {
		this.list = startList;
		super.notifyDataSetChanged();
	}
	
	/**
	 * 判断当前item的类型
	 */
	@Override
	public int getItemViewType(int position) {
		// Example: position 0 gets TYPE_1 even when its map carries a "pic"; position 2 whose
		// "pic" StringUtil.isEmpty reports empty gets TYPE_2, and position 2 with a URL gets
		// TYPE_3.
		int type;
		if(position==0){
			type=TYPE_1;//艺术活动评论列表
		}else{
			// String concatenation turns a missing key or a null value into the text "null", and
			// that text is what StringUtil.isEmpty examines.
			String pic = ""+list.get(position).get("pic");
			//判断是否有图片
			if(StringUtil.isEmpty(pic)){
				type=TYPE_2;//无图片艺术作品评论
			}else{
				type=TYPE_3;//图片类型艺术作品评论
			}
		}
		return type;
	}
	
	@Override
	public int getViewTypeCount() {
		// Must equal the number of type constants. The list view keeps a separate recycle pool per
		// type, which is what lets getView cast a recycled view's tag to the holder class of the
		// same type.
		return 3;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the row map, and getItemId gives 0 for every
		// row.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the holder that matches the row's type is filled below; the other two stay null and
		// are not read in that call.
		ViewHolder viewHolder = null;
		ViewHolder2 viewHolder2=null;
		ViewHolder3 viewHolder3=null;
		//确定view的类型
		int type=getItemViewType(position);
		HashMap<String, Object> tags=new HashMap<String, Object>();
		tags.put("type", type);
		// A null convertView means there is nothing to recycle. The type's layout is inflated, its
		// child views are looked up once, and the holder is stored as the tag so later binds skip
		// findViewById.
		if(convertView==null){
			//根据不同的类型去做不同的处理
			switch (type) {
			case TYPE_1:
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_mine_yishuhuodong, null);
				viewHolder.tv_huodong_content = (TextView) convertView.findViewById(R.id.tv_huodong_content);
				viewHolder.riv_huodong_pic = (ImageView) convertView.findViewById(R.id.riv_huodong_pic);
				viewHolder.rv_huodong_head = (ImageView) convertView.findViewById(R.id.rv_huodong_head);
				viewHolder.tv_huodong_name = (TextView) convertView.findViewById(R.id.tv_huodong_name);
				viewHolder.tv_huodong_location = (TextView) convertView.findViewById(R.id.tv_huodong_location);
				viewHolder.tv_huodong_time = (TextView) convertView.findViewById(R.id.tv_huodong_time);
				viewHolder.layout_artworks = (LinearLayout) convertView.findViewById(R.id.layout_artworks);
				convertView.setTag(viewHolder);
				break;
			case TYPE_2:
				viewHolder2=new ViewHolder2();
				convertView=LayoutInflater.from(context).inflate(R.layout.item_home_yishuzuopin2, null);
				viewHolder2.tv_text=(TextView) convertView.findViewById(R.id.tv_text);
				viewHolder2.tv_name=(TextView) convertView.findViewById(R.id.tv_name);
				viewHolder2.tv_yuedu=(TextView) convertView.findViewById(R.id.tv_yuedu);
				viewHolder2.tv_gongli=(TextView) convertView.findViewById(R.id.tv_gongli);
				viewHolder2.tv_name_angle=(RotateTextView) convertView.findViewById(R.id.tv_name_angle);
				viewHolder2.iv_renzheng=(ImageView) convertView.findViewById(R.id.iv_renzheng);
				viewHolder2.rv_touxiang=(RoundImageView) convertView.findViewById(R.id.rv_touxiang);
				viewHolder2.layout_artworks=(LinearLayout) convertView.findViewById(R.id.layout_artworks);
				convertView.setTag(viewHolder2);
				break;
			case TYPE_3:
				viewHolder3=new ViewHolder3();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_home_yishuzuopin, null);
				viewHolder3.tv_name_angle=(RotateTextView) convertView.findViewById(R.id.tv_name_angle);
				viewHolder3.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
				viewHolder3.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder3.iv_renzheng = (ImageView) convertView.findViewById(R.id.iv_renzheng);
				viewHolder3.tv_gongli = (TextView) convertView.findViewById(R.id.tv_gongli);
				viewHolder3.rv_touxiang = (RoundImageView) convertView.findViewById(R.id.rv_touxiang);
				viewHolder3.image_pic = (RoundImageView) convertView.findViewById(R.id.image_pic);
				viewHolder3.tv_yuedu = (TextView) convertView.findViewById(R.id.tv_yuedu);
				viewHolder3.layout_artworks = (LinearLayout) convertView.findViewById(R.id.layout_artworks);
				convertView.setTag(viewHolder3);
				break;
			}
		}else{
			// A recycled view comes only from the pool of the same type, so its tag is the holder
			// class created for that type in the branch above.
			switch (type) {
			case TYPE_1:
				viewHolder=(ViewHolder) convertView.getTag();
				break;
			case TYPE_2:
				viewHolder2=(ViewHolder2) convertView.getTag();
				break;
			case TYPE_3:
				viewHolder3=(ViewHolder3) convertView.getTag();
				break;
			}
		}
		
		// Every row needs an ArrayList of string maps under "contents". Each branch below loops
		// over its size, and any other value type fails this cast.
		final HashMap<String, Object> yiShuMap = list.get(position);
		final ArrayList<HashMap<String, String>> commentList = (ArrayList<HashMap<String, String>>) yiShuMap.get("contents");
		View commentView;
		switch (type) {
		case TYPE_1:
			// Each field is written only when its key exists. When a key is absent, a recycled
			// view keeps the text or image set for the row it showed before.
			if(yiShuMap.containsKey("name")){
				String name = ""+yiShuMap.get("name");
				viewHolder.tv_huodong_name.setText(name);
			}
			
			if(yiShuMap.containsKey("logo")){
				String logo = ""+yiShuMap.get("logo");
				// Head images use MyApplication.optionsHead and pictures use optionsPic.
				// ImageLoader loads them asynchronously into the given view.
				ImageLoader.getInstance().displayImage(logo, viewHolder.rv_huodong_head, MyApplication.optionsHead);
			}
			if(yiShuMap.containsKey("pic")){
				String pic = ""+yiShuMap.get("pic");
				ImageLoader.getInstance().displayImage(pic, viewHolder.riv_huodong_pic, MyApplication.optionsPic);
			}
			
			if(yiShuMap.containsKey("city")){
				String city = ""+yiShuMap.get("city");
				viewHolder.tv_huodong_location.setText(city);
			}
			if(yiShuMap.containsKey("content")){
				String content = ""+yiShuMap.get("content");
				viewHolder.tv_huodong_content.setText(content);
			}
			if(yiShuMap.containsKey("add_time")){
				String add_time = ""+yiShuMap.get("add_time");
				viewHolder.tv_huodong_time.setText(add_time);
			}
			
			
			// 复用的item先清掉旧的评论
			viewHolder.layout_artworks.removeAllViews();
			for(int i = 0; i < commentList.size(); i++) {
				final HashMap<String, String> map = commentList.get(i);
				// A fresh comment view is inflated for every entry on every bind, so comment views
				// are never reused between rows and the cost grows with the number of comments.
				commentView = LayoutInflater.from(context).inflate(R.layout.item_comment, null);
				ImageView riv_comment_head = (ImageView) commentView.findViewById(R.id.riv_comment_head);
				if(map.containsKey("tlogo")){
					String tlogo = ""+map.get("tlogo");
					ImageLoader.getInstance().displayImage(tlogo, riv_comment_head, MyApplication.optionsHead);
				}
				TextView tv_comment_name = (TextView) commentView.findViewById(R.id.tv_comment_name);
				if(map.containsKey("tname")){
					String tname = ""+map.get("tname");
					tv_comment_name.setText(tname);
				}
				ImageView iv_comment_vip = (ImageView) commentView.findViewById(R.id.iv_comment_vip);
				// Comment badges read the key "iis_vip". Because this view was just inflated, "1"
				// and "2" need no VISIBLE reset; "0" hides the badge and other values leave the
				// layout's default.
				if(map.containsKey("iis_vip")){
					String vips = ""+map.get("iis_vip");
					if(vips.equals("0")){
						iv_comment_vip.setVisibility(View.GONE);
					}
					if(vips.equals("1")){
						iv_comment_vip.setBackgroundResource(R.drawable.img_yellow_v);
					}
					if(vips.equals("2")){
						iv_comment_vip.setBackgroundResource(R.drawable.mine_cerification2);
					}
				}
				TextView tv_comment_signature = (TextView) commentView.findViewById(R.id.tv_comment_signature);
				if(map.containsKey("tcontent")){
					String tcontent = ""+map.get("tcontent");
					tv_comment_signature.setText(tcontent);
				}
				TextView tv_comment_time = (TextView) commentView.findViewById(R.id.tv_comment_time);
				if(map.containsKey("tadd_time")){
					String tadd_time = ""+map.get("tadd_time");
					tv_comment_time.setText(tadd_time);
				}
				viewHolder.layout_artworks.addView(commentView);
				
			}
			break;
		case TYPE_2:
			if(yiShuMap.containsKey("content")){
				String content = ""+yiShuMap.get("content");
				viewHolder2.tv_text.setText(content);
			}
			if(yiShuMap.containsKey("name")){
				String name = ""+yiShuMap.get("name");
				viewHolder2.tv_name.setText(name);
			}
			if(yiShuMap.containsKey("km")){
				String km = ""+yiShuMap.get("km");
				viewHolder2.tv_gongli.setText(km);
			}
			
			if(yiShuMap.containsKey("dis")){
				String dis = ""+yiShuMap.get("dis");
				// The "dis" value is shown after a fixed text label, so "12" displays as that
				// label followed by 12.
				viewHolder2.tv_yuedu.setText("阅读"+dis);
			}
			if(yiShuMap.containsKey("is_vip")){
				String is_vip = ""+yiShuMap.get("is_vip");
				// "0" hides the badge. "1" and "2" show it with one of two badge images. Other
				// values leave the badge as it was.
				if(is_vip.equals("0")){
					viewHolder2.iv_renzheng.setVisibility(View.GONE);
				}
				// The holder's badge view is recycled, so after an earlier row hid it with "0" it
				// must be made VISIBLE again here.
				if(is_vip.equals("1")){
					viewHolder2.iv_renzheng.setVisibility(View.VISIBLE);
					viewHolder2.iv_renzheng.setBackgroundResource(R.drawable.img_yellow_v);
				}
				if(is_vip.equals("2")){
					viewHolder2.iv_renzheng.setVisibility(View.VISIBLE);
					viewHolder2.iv_renzheng.setBackgroundResource(R.drawable.mine_cerification2);
				}
			}
			if(yiShuMap.containsKey("logo")){
				String logo = ""+yiShuMap.get("logo");
				ImageLoader.getInstance().displayImage(logo, viewHolder2.rv_touxiang, MyApplication.optionsHead);
			}						
			// The "type" value is shown as text in the rotated label.
			if(yiShuMap.containsKey("type")){
				String types = ""+yiShuMap.get("type");
				viewHolder2.tv_name_angle.setText(types);
			}
			// 复用的item先清掉旧的评论
			viewHolder2.layout_artworks.removeAllViews();
			for(int i = 0; i < commentList.size(); i++) {
				final HashMap<String, String> map = commentList.get(i);
				commentView = LayoutInflater.from(context).inflate(R.layout.item_comment, null);
				ImageView riv_comment_head = (ImageView) commentView.findViewById(R.id.riv_comment_head);
				if(map.containsKey("tlogo")){
					String tlogo = ""+map.get("tlogo");
					ImageLoader.getInstance().displayImage(tlogo, riv_comment_head, MyApplication.optionsHead);
				}
				TextView tv_comment_name = (TextView) commentView.findViewById(R.id.tv_comment_name);
				if(map.containsKey("tname")){
					String tname = ""+map.get("tname");
					tv_comment_name.setText(tname);
				}
				ImageView iv_comment_vip = (ImageView) commentView.findViewById(R.id.iv_comment_vip);
				if(map.containsKey("iis_vip")){
					String vips = ""+map.get("iis_vip");
					if(vips.equals("0")){
						iv_comment_vip.setVisibility(View.GONE);
					}
					if(vips.equals("1")){
						iv_comment_vip.setBackgroundResource(R.drawable.img_yellow_v);
					}
					if(vips.equals("2")){
						iv_comment_vip.setBackgroundResource(R.drawable.mine_cerification2);
					}
				}
				
				
				TextView tv_comment_signature = (TextView) commentView.findViewById(R.id.tv_comment_signature);
				if(map.containsKey("tcontent")){
					String tcontent = ""+map.get("tcontent");
					tv_comment_signature.setText(tcontent);
				}
				TextView tv_comment_time = (TextView) commentView.findViewById(R.id.tv_comment_time);
				if(map.containsKey("tadd_time")){
					String tadd_time = ""+map.get("tadd_time");
					tv_comment_time.setText(tadd_time);
				}
				viewHolder2.layout_artworks.addView(commentView);
				
			}
			break;
		case TYPE_3:
			// Only this layout has image_pic. The "pic" URL that selected TYPE_3 is loaded into it
			// with the picture display options.
			if(yiShuMap.containsKey("pic")){
				String pic = ""+yiShuMap.get("pic");
				ImageLoader.getInstance().displayImage(pic, viewHolder3.image_pic, MyApplication.optionsPic);
			}					
			if(yiShuMap.containsKey("type")){
				String types = ""+yiShuMap.get("type");
				viewHolder3.tv_name_angle.setText(types);
			}
			if(yiShuMap.containsKey("content")){
				String content = ""+yiShuMap.get("content");
				viewHolder3.tv_text.setText(content);
			}
			if(yiShuMap.containsKey("name")){
				String name = ""+yiShuMap.get("name");
				viewHolder3.tv_name.setText(name);
			}
			if(yiShuMap.containsKey("is_vip")){
				String is_vip = ""+yiShuMap.get("is_vip");
				if(is_vip.equals("0")){
					viewHolder3.iv_renzheng.setVisibility(View.GONE);
				}
				if(is_vip.equals("1")){
					viewHolder3.iv_renzheng.setVisibility(View.VISIBLE);
					viewHolder3.iv_renzheng.setBackgroundResource(R.drawable.img_yellow_v);
				}
				if(is_vip.equals("2")){
					viewHolder3.iv_renzheng.setVisibility(View.VISIBLE);
					viewHolder3.iv_renzheng.setBackgroundResource(R.drawable.mine_cerification2);
				}
			}
			if(yiShuMap.containsKey("km")){
				String km = ""+yiShuMap.get("km");
				viewHolder3.tv_gongli.setText(km);
			}		
			if(yiShuMap.containsKey("dis")){
				String dis = ""+yiShuMap.get("dis");
				viewHolder3.tv_yuedu.setText("阅读"+dis);
			}
			if(yiShuMap.containsKey("logo")){
				String logo = ""+yiShuMap.get("logo");
				ImageLoader.getInstance().displayImage(logo, viewHolder3.rv_touxiang, MyApplication.optionsHead);
			}

			// 复用的item先清掉旧的评论
			viewHolder3.layout_artworks.removeAllViews();
			// Same comment expansion as in the other two branches, so a change to the comment
			// layout or its keys must be made in all three loops.
			for(int i = 0; i < commentList.size(); i++) {
				final HashMap<String, String> map = commentList.get(i);
				commentView = LayoutInflater.from(context).inflate(R.layout.item_comment, null);
				ImageView riv_comment_head = (ImageView) commentView.findViewById(R.id.riv_comment_head);
				if(map.containsKey("tlogo")){
					String tlogo = ""+map.get("tlogo");
					ImageLoader.getInstance().displayImage(tlogo, riv_comment_head, MyApplication.optionsHead);
				}
				TextView tv_comment_name = (TextView) commentView.findViewById(R.id.tv_comment_name);
				if(map.containsKey("tname")){
					String tname = ""+map.get("tname");
					tv_comment_name.setText(tname);
				}
				ImageView iv_comment_vip = (ImageView) commentView.findViewById(R.id.iv_comment_vip);
				if(map.containsKey("iis_vip")){
					String vips = ""+map.get("iis_vip");
					if(vips.equals("0")){
						iv_comment_vip.setVisibility(View.GONE);
					}
					if(vips.equals("1")){
						iv_comment_vip.setBackgroundResource(R.drawable.img_yellow_v);
					}
					if(vips.equals("2")){
						iv_comment_vip.setBackgroundResource(R.drawable.mine_cerification2);
					}
				}
				
				TextView tv_comment_signature = (TextView) commentView.findViewById(R.id.tv_comment_signature);
				if(map.containsKey("tcontent")){
					String tcontent = ""+map.get("tcontent");
					tv_comment_signature.setText(tcontent);
				}
				TextView tv_comment_time = (TextView) commentView.findViewById(R.id.tv_comment_time);
				if(map.containsKey("tadd_time")){
					String tadd_time = ""+map.get("tadd_time");
					tv_comment_time.setText(tadd_time);
				}
				viewHolder3.layout_artworks.addView(commentView);
				
			}
			break;
		}
		// The returned view carries its holder as its tag, and the next recycle of the same type
		// relies on that.
		return convertView;
	}

	/**
	 * Holder for the first row's activity layout. layout_artworks receives the comment views.
	 */
	class ViewHolder {
		private TextView tv_huodong_content;
		private ImageView riv_huodong_pic ;
		private ImageView rv_huodong_head;
		private TextView tv_huodong_name;
		private TextView tv_huodong_location;
		private TextView tv_huodong_time;
		private LinearLayout layout_artworks;
	}
	/**
	 * Holder for rows without a picture, filled from item_home_yishuzuopin2.
	 */
	class ViewHolder2{
		private TextView tv_text;
		private TextView tv_name;
		private TextView tv_yuedu;
		private TextView tv_gongli;
		private ImageView iv_renzheng;
		private RotateTextView tv_name_angle;
		private RoundImageView rv_touxiang;
		private LinearLayout layout_artworks;
	}
	/**
	 * Holder for picture rows. It has the same fields as ViewHolder2 plus image_pic.
	 */
	class ViewHolder3{
		private TextView tv_text;
		private TextView tv_name;
		private ImageView iv_renzheng;
		private TextView tv_gongli;
		private RoundImageView rv_touxiang;
		private RoundImageView image_pic; 
		private TextView tv_yuedu;
		private RotateTextView tv_name_angle;
		private LinearLayout layout_artworks;
	}
	
	
}
