/*
 * Backs a list of favourited entries. Each row is a string-keyed map, and the adapter picks one of
 * four row layouts from the row's "title" and "pic" values. For that layout it builds or reuses a
 * holder of cached child views, then copies the map's fields into those views. getView calls
 * getItemViewType itself, so the layout chosen and the binding branch taken come from the same
 * decision. Head-image clicks go back through the shared ItemClicker with the row position and the
 * code 2. notifyDataSetChanged(ArrayList) swaps in a new row list and triggers a redraw.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 我的收藏
 */
public class MineMyLoveAdapter extends BaseAdapter {
    /**
     * The four type values run from 0 to 3 because ListView requires getItemViewType to return
     * values from 0 to getViewTypeCount() - 1.
     */
    private final static int TYPE_1 = 0;
    private final static int TYPE_2 = 1;
    private final static int TYPE_3 = 2;
    private final static int TYPE_4 = 3;
    /**
     * Values are read as Object and turned into text with + "", so numbers work as well as
     * strings. A missing key or a null value becomes the text "null".
     */
    private List<HashMap<String, Object>> list; // 列表数据
    private Context context;
    /**
     * May be null; every head-click listener below checks it before calling.
     */
    private ItemClicker itemClicker;

    /**
     * Leaves list and itemClicker unset. getCount reads list.size(), so a list has to be supplied
     * through notifyDataSetChanged(ArrayList) before the list view asks for rows. With this
     * constructor, head clicks do nothing.
     */
    public MineMyLoveAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy, so later edits to that list
     * appear after a data-set change notification.
     */
    public MineMyLoveAdapter(ArrayList<HashMap<String, Object>> yishuList, Context context, ItemClicker itemClicker) {
        this.list=yishuList;
        this.context=context;
        this.itemClicker = itemClicker;
    }

    /**
     * Replaces the whole list, then calls the base notification so the list view asks again for
     * getCount and for every visible row's view.
     */
    public void notifyDataSetChanged(ArrayList<HashMap<String, Object>> startList) {
        this.list=startList;
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // "title" decides the layout and "pic" splits artwork rows. For example, title "艺术作品" with
        // an empty pic gives TYPE_1, and with a pic gives TYPE_2. Title "艺术活动" gives TYPE_3. Any
        // other title, including a missing one that reads as "null", falls through to TYPE_4.
        String pic = list.get(position).get("pic") + "";
        String title = list.get(position).get("title") + "";
        int type;
        if(title.equals("艺术作品") && StringUtil.isEmpty(pic)) {
            type = TYPE_1;
        }else if(title.equals("艺术作品") && !StringUtil.isEmpty(pic)){
            type = TYPE_2;
        }else if(title.equals("艺术活动")){
            type = TYPE_3;
        }else{
            type = TYPE_4;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of type constants. The list view hands a recycled view only to
        // rows of the same type, and that is what lets the reuse branch in getView cast the tag
        // straight to the matching holder class.
        return 4;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the row map. Callers that need the data must
        // index the list they passed in.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder1 viewHolder1 = null;
        ViewHolder2 viewHolder2 = null;
        ViewHolder3 viewHolder3 = null;
        ViewHolder4 viewHolder4 = null;
        // Computed once and used twice: first to pick and inflate the layout, then to pick the
        // binding branch further down.
        final int type = getItemViewType(position);
        HashMap<String, Object> tags=new HashMap<String, Object>();
        tags.put("type",type);
        // Holders are created and listeners attached only when a view is first inflated. Recycled
        // views skip this branch entirely; the head images' tags carry the position.
        if (convertView == null) {
            switch (type) {
                case TYPE_1://艺术作品(无图)
                    viewHolder1 = new ViewHolder1();
                    // Inflated with a null parent, so the layout attributes on the XML root
                    // element are not applied to the row.
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_search_yishuzuopin2, null);
                    viewHolder1.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
                    viewHolder1.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                    viewHolder1.tv_yuedu = (TextView) convertView.findViewById(R.id.tv_yuedu);
                    viewHolder1.tv_gongli = (TextView) convertView.findViewById(R.id.tv_gongli);
                    viewHolder1.tv_name_angle = (RotateTextView) convertView.findViewById(R.id.tv_name_angle);
                    // The corner label is rotated once at creation; recycled views keep the
                    // rotation, so binding does not set it again.
                    viewHolder1.tv_name_angle.setDegrees(45);
                    viewHolder1.iv_renzheng = (ImageView) convertView.findViewById(R.id.iv_renzheng);
                    viewHolder1.rv_touxiang = (RoundImageView) convertView.findViewById(R.id.rv_touxiang);
                    // The head image reports the click with code 2 through itemClicker, if any,
                    // with the position in its tag, set on every bind.
                    viewHolder1.rv_touxiang.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemClicker != null) {
                                itemClicker.myViewPosition((Integer) v.getTag(), 2);
                            }
                        }
                    });
                    // Storing the holder in the row's tag lets a later getView call with this view
                    // as convertView skip every findViewById lookup.
                    convertView.setTag(viewHolder1);
                    break;
                case TYPE_2://艺术作品(有图)
                    viewHolder2 = new ViewHolder2();
                    // The artwork-with-picture layout matches TYPE_1 except for the extra
                    // image_pic view. Its head listener follows the same rule: code 2, with the
                    // position read from the tag.
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_search_yishuzuopin, null);
                    viewHolder2.image_pic = (RoundImageView) convertView.findViewById(R.id.image_pic);
                    viewHolder2.tv_name_angle = (RotateTextView) convertView.findViewById(R.id.tv_name_angle);
                    viewHolder2.tv_name_angle.setDegrees(45);
                    viewHolder2.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
                    viewHolder2.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                    viewHolder2.iv_renzheng = (ImageView) convertView.findViewById(R.id.iv_renzheng);
                    viewHolder2.tv_gongli = (TextView) convertView.findViewById(R.id.tv_gongli);
                    viewHolder2.rv_touxiang = (RoundImageView) convertView.findViewById(R.id.rv_touxiang);
                    viewHolder2.rv_touxiang.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemClicker != null) {
                                itemClicker.myViewPosition((Integer) v.getTag(), 2);
                            }
                        }
                    });
                    viewHolder2.tv_yuedu = (TextView) convertView.findViewById(R.id.tv_yuedu);
                    convertView.setTag(viewHolder2);
                    break;
                case TYPE_3:
                    viewHolder3 = new ViewHolder3();
                    // Activity rows use a different layout whose head view is rv_huodong_head. Its
                    // click is reported the same way, with code 2 and the tagged position.
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_search_yishuhuodong, null);
                    viewHolder3.tv_huodong_content = (TextView) convertView.findViewById(R.id.tv_huodong_content);
                    viewHolder3.riv_huodong_pic = (RoundImageView) convertView.findViewById(R.id.riv_huodong_pic);
                    viewHolder3.rv_huodong_head = (RoundImageView) convertView.findViewById(R.id.rv_huodong_head);
                    viewHolder3.rv_huodong_head.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemClicker != null) {
                                itemClicker.myViewPosition((Integer) v.getTag(), 2);
                            }
                        }
                    });
                    viewHolder3.tv_huodong_name = (TextView) convertView.findViewById(R.id.tv_huodong_name);
                    viewHolder3.tv_huodong_location = (TextView) convertView.findViewById(R.id.tv_huodong_location);
                    viewHolder3.tv_huodong_time = (TextView) convertView.findViewById(R.id.tv_huodong_time);
                    convertView.setTag(viewHolder3);
                    break;
                case TYPE_4:
                    viewHolder4= new ViewHolder4();
                    // Every type other than artwork or activity uses this layout. Its head view is
                    // riv_caifeng_head, and it reports clicks with code 2 like the others.
                    convertView= LayoutInflater.from(context).inflate(R.layout.item_search_tuxingdetil, null);
                    viewHolder4.riv_caifeng_pic=(RoundImageView) convertView.findViewById(R.id.riv_caifeng_pic);
                    viewHolder4.riv_caifeng_head=(RoundImageView) convertView.findViewById(R.id.riv_caifeng_head);
                    viewHolder4.riv_caifeng_head.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemClicker != null) {
                                itemClicker.myViewPosition((Integer) v.getTag(), 2);
                            }
                        }
                    });
                    viewHolder4.tv_caifeng_name=(TextView)convertView.findViewById(R.id.tv_caifeng_name);
                    viewHolder4.tv_caifeng_position=(TextView) convertView.findViewById(R.id.tv_caifeng_position);
                    viewHolder4.tv_caifeng_time=(TextView) convertView.findViewById(R.id.tv_caifeng_time);
                    viewHolder4.tv_caifeng_content=(TextView) convertView.findViewById(R.id.tv_caifeng_content);
                    convertView.setTag(viewHolder4);
                    break;
            }
        } else {
            // Reuse path: the tag set when this view was first inflated is cast back to the holder
            // of the current row's type.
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
                    viewHolder4=(ViewHolder4) convertView.getTag();
                    break;
            }
        }
        // Binding runs for fresh and recycled rows alike, so every field shown must be written
        // here on each call.
        HashMap<String, Object> yiShuMap = list.get(position);
        switch (type) {
            case TYPE_1:
                // Refreshing the head's tag on every bind makes a recycled head report the row it
                // now shows, not the row it was first inflated for.
                viewHolder1.rv_touxiang.setTag(position);
                // Each field is written only when its key is present. A row missing a key keeps
                // whatever that view showed for its previous row.
                if (yiShuMap.containsKey("content")) {
                    String content = yiShuMap.get("content") + "";
                    viewHolder1.tv_text.setText(content);
                }
                if (yiShuMap.containsKey("name")) {
                    String name = yiShuMap.get("name") + "";
                    viewHolder1.tv_name.setText(name);
                }
                if (yiShuMap.containsKey("km")) {
                    String km = yiShuMap.get("km") + "";
                    viewHolder1.tv_gongli.setText(km);
                }
                if (yiShuMap.containsKey("dis")) {
                    String dis = yiShuMap.get("dis") + "";
                    // The read count gets a fixed prefix; for example, dis = 12 is shown as
                    // "阅读12".
                    viewHolder1.tv_yuedu.setText("阅读" + dis);
                }
                // is_vip "0" hides the badge, "1" shows the yellow badge and "2" the blue one. Any
                // other value leaves the badge as the recycled view had it.
                if (yiShuMap.containsKey("is_vip")) {
                    String is_vip = yiShuMap.get("is_vip") + "";
                    if (is_vip.equals("0")) {
                        viewHolder1.iv_renzheng.setVisibility(View.GONE);
                    }
                    if (is_vip.equals("1")) {
                        viewHolder1.iv_renzheng.setVisibility(View.VISIBLE);
                        viewHolder1.iv_renzheng.setBackgroundResource(R.drawable.img_yellow_v);
                    }
                    if (is_vip.equals("2")) {
                        viewHolder1.iv_renzheng.setVisibility(View.VISIBLE);
                        viewHolder1.iv_renzheng.setBackgroundResource(R.drawable.img_blue_v);
                    }
                }
                if (yiShuMap.containsKey("logo")) {
                    String logo = yiShuMap.get("logo") + "";
                    // Head logos go through the shared ImageLoader instance with the
                    // application-wide head display options. Content pictures use ImageloaderUtils
                    // instead.
                    ImageLoader.getInstance().displayImage(logo, viewHolder1.rv_touxiang, MyApplication.optionsHead);
                }
                if (yiShuMap.containsKey("type")) {
                    String types = yiShuMap.get("type") + "";
                    viewHolder1.tv_name_angle.setText(types);
                }
                break;
            case TYPE_2:
                // This is the same per-bind tag refresh as for TYPE_1, so a click reports the
                // current row.
                viewHolder2.rv_touxiang.setTag(position);
                if (yiShuMap.containsKey("pic")) {
                    String pic = yiShuMap.get("pic") + "";
                    // The main picture exists only in this layout. The "pic" value that selected
                    // TYPE_2 is the one loaded here.
                    ImageloaderUtils.loadImage(pic, viewHolder2.image_pic);
                }
                if (yiShuMap.containsKey("type")) {
                    String types = yiShuMap.get("type") + "";
                    viewHolder2.tv_name_angle.setText(types);
                }
                if (yiShuMap.containsKey("content")) {
                    String content = yiShuMap.get("content") + "";
                    viewHolder2.tv_text.setText(content);
                }
                if (yiShuMap.containsKey("name")) {
                    String name = yiShuMap.get("name") + "";
                    viewHolder2.tv_name.setText(name);
                }
                if (yiShuMap.containsKey("is_vip")) {
                    // Same badge rule as TYPE_1: "0" hides it, "1" is yellow, "2" is blue, and
                    // other values change nothing.
                    String is_vip = yiShuMap.get("is_vip") + "";
                    if (is_vip.equals("0")) {
                        viewHolder2.iv_renzheng.setVisibility(View.GONE);
                    }
                    if (is_vip.equals("1")) {
                        viewHolder2.iv_renzheng.setVisibility(View.VISIBLE);
                        viewHolder2.iv_renzheng.setBackgroundResource(R.drawable.img_yellow_v);
                    }
                    if (is_vip.equals("2")) {
                        viewHolder2.iv_renzheng.setVisibility(View.VISIBLE);
                        viewHolder2.iv_renzheng.setBackgroundResource(R.drawable.img_blue_v);
                    }
                }
                if (yiShuMap.containsKey("km")) {
                    String km = yiShuMap.get("km") + "";
                    viewHolder2.tv_gongli.setText(km);
                }
                if (yiShuMap.containsKey("dis")) {
                    String dis = yiShuMap.get("dis") + "";
                    viewHolder2.tv_yuedu.setText("阅读" + dis);
                }
                if (yiShuMap.containsKey("logo")) {
                    String logo = yiShuMap.get("logo") + "";
                    ImageLoader.getInstance().displayImage(logo, viewHolder2.rv_touxiang, MyApplication.optionsHead);
                }
                break;
            case TYPE_3:
                // Activity rows tag their head view so the shared click path reads the current
                // position.
                viewHolder3.rv_huodong_head.setTag(position);
                if (yiShuMap.containsKey("name")) {
                    String name = yiShuMap.get("name") + "";
                    viewHolder3.tv_huodong_name.setText(name);
                }
                if (yiShuMap.containsKey("logo")) {
                    String logo = yiShuMap.get("logo") + "";
                    ImageLoader.getInstance().displayImage(logo, viewHolder3.rv_huodong_head, MyApplication.optionsHead);
                }
                if(yiShuMap.containsKey("pic")){
                    String pic = yiShuMap.get("pic") + "";
                    ImageloaderUtils.loadImage(pic, viewHolder3.riv_huodong_pic);
                }
                // Activity rows have no distance, read-count or badge views. "city" fills the
                // location text and "add_time" fills the time text.
                if (yiShuMap.containsKey("city")) {
                    String city = yiShuMap.get("city") + "";
                    viewHolder3.tv_huodong_location.setText(city);
                }
                if (yiShuMap.containsKey("content")) {
                    String content = yiShuMap.get("content") + "";
                    viewHolder3.tv_huodong_content.setText(content);
                }
                if (yiShuMap.containsKey("add_time")) {
                    String add_time = yiShuMap.get("add_time") + "";
                    viewHolder3.tv_huodong_time.setText(add_time);
                }
                break;
            case TYPE_4:
                // Rows of any other title tag riv_caifeng_head; the fields bound below mirror the
                // activity layout under different view names.
                viewHolder4.riv_caifeng_head.setTag(position);
                if(yiShuMap.containsKey("pic")){
                    String pic = yiShuMap.get("pic") + "";
                    ImageloaderUtils.loadImage(pic, viewHolder4.riv_caifeng_pic);
                }
                if (yiShuMap.containsKey("logo")) {
                    String logo = yiShuMap.get("logo") + "";
                    ImageLoader.getInstance().displayImage(logo, viewHolder4.riv_caifeng_head, MyApplication.optionsHead);
                }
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
        // The returned view is either freshly inflated or the recycled convertView, now filled
        // with this row's data.
        return convertView;
    }

    /**
     * Caches the child views of the artwork layout without a picture. tv_gongli shows "km",
     * tv_yuedu shows the prefixed "dis", and tv_name_angle is the rotated "type" label.
     */
    class ViewHolder1 {
        TextView tv_text, tv_name, tv_gongli, tv_yuedu;
        ImageView iv_renzheng;
        RoundImageView rv_touxiang;
        RotateTextView tv_name_angle;
    }

    /**
     * Same views as ViewHolder1 plus image_pic for the artwork picture.
     */
    class ViewHolder2 {
        TextView tv_text, tv_name, tv_gongli, tv_yuedu;

        ImageView iv_renzheng;
        RoundImageView rv_touxiang;
        RoundImageView image_pic;
        RotateTextView tv_name_angle;

    }

    /**
     * Caches the activity layout's views. rv_huodong_head is the clickable head and
     * riv_huodong_pic is the content picture.
     */
    class ViewHolder3 {
        TextView tv_huodong_content, tv_huodong_name, tv_huodong_location, tv_huodong_time;
        RoundImageView riv_huodong_pic, rv_huodong_head;
    }

    /**
     * Caches the views of the layout used for all remaining titles, with the same roles as
     * ViewHolder3.
     */
    class ViewHolder4{
        RoundImageView riv_caifeng_pic,riv_caifeng_head;
        TextView tv_caifeng_name,tv_caifeng_position,tv_caifeng_time,tv_caifeng_content;
    }
}
