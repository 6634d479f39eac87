/*
 * Fills a single-layout list of activity entries from string-to-string maps, covering head logo,
 * picture, name, city, time and text. Child views are found once per inflated row and cached in a
 * holder kept in the row's tag. Each later getView call on a recycled row reuses that holder. Each
 * bind writes the row position into the head view's tag, and a head click returns that position
 * with the code 1 to the ItemClicker.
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

import java.util.List;
import java.util.Map;

/**
 * 艺术活动
 */
public class MineYishuHuoDongAdapter extends BaseAdapter {
    /**
     * Held by reference; the adapter never replaces it, so new data must go into this same list
     * before a change notification.
     */
    private List<Map<String, String>> artWorksList; // 列表数据
    private Context context;
    private ItemClicker itemClicker;

    /**
     * itemClicker is stored as given and used without a null check by the head-click listener.
     */
    public MineYishuHuoDongAdapter(Context context, List<Map<String, String>> publicList, ItemClicker itemClicker) {
        this.context = context;
        artWorksList = publicList;
        this.itemClicker = itemClicker;

    }

    @Override
    public int getCount() {
        return artWorksList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position rather than the row map; getItemId does the same.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with a null parent, so the XML root's layout attributes are not applied to
            // the row.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mine_yishuhuodong, null);
            viewHolder.tv_huodong_content = (TextView) convertView.findViewById(R.id.tv_huodong_content);
            viewHolder.rv_huodong_head = (RoundImageView) convertView.findViewById(R.id.rv_huodong_head);
            // The head click reports code 1 through itemClicker, which must be non-null, with the
            // position in the head's tag, set on every bind.
            viewHolder.rv_huodong_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClicker.myViewPosition((Integer) v.getTag(), 1);
                }
            });
            viewHolder.tv_huodong_name = (TextView) convertView.findViewById(R.id.tv_huodong_name);
            viewHolder.tv_huodong_location = (TextView) convertView.findViewById(R.id.tv_huodong_location);
            viewHolder.tv_huodong_time = (TextView) convertView.findViewById(R.id.tv_huodong_time);
            viewHolder.riv_huodong_pic = (RoundImageView) convertView.findViewById(R.id.riv_huodong_pic);
            // The holder in the tag is what the reuse branch casts back when the list view hands
            // this row over again.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Written on every bind, because a recycled head would otherwise report the position it
        // was inflated for.
        viewHolder.rv_huodong_head.setTag(position);
        Map<String, String> map = artWorksList.get(position);
        // Each field is set only when its key exists. Rows missing a key show the recycled row's
        // old value for that field.
        if (map.containsKey("content")) {
            String content = map.get("content");
            viewHolder.tv_huodong_content.setText(content);
        }
        if (map.containsKey("logo")) {
            String logo = map.get("logo");
            // The head logo uses the shared ImageLoader with the application-wide head options.
            ImageLoader.getInstance().displayImage(logo, viewHolder.rv_huodong_head, MyApplication.optionsHead);
        }
        if (map.containsKey("name")) {
            String name = map.get("name");
            viewHolder.tv_huodong_name.setText(name);
        }
        if (map.containsKey("city")) {
            String city = map.get("city");
            viewHolder.tv_huodong_location.setText(city);
        }
        if (map.containsKey("add_time")) {
            String add_time = map.get("add_time");
            viewHolder.tv_huodong_time.setText(add_time);
        }
        if(map.containsKey("pic")){
            String pic=map.get("pic");
            // The activity picture is loaded last, through ImageloaderUtils.
            ImageloaderUtils.loadImage(pic, viewHolder.riv_huodong_pic);
        }
        return convertView;
    }

    class ViewHolder {
        RoundImageView riv_huodong_pic, rv_huodong_head;
        TextView tv_huodong_content, tv_huodong_name, tv_huodong_location, tv_huodong_time;
    }
}
