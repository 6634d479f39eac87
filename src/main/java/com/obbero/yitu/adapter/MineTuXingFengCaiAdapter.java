/*
 * Fills a single-layout list from string-to-string maps, each giving a row's picture, head logo,
 * name, city, time and text. The usual holder pattern caches child views on first inflation and
 * reuses them for recycled rows. Each bind writes the row position into the head view's tag. A
 * head click then reports that position with the code 1 through the ItemClicker passed to the
 * constructor.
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
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 图行风采
 */
public class MineTuXingFengCaiAdapter extends BaseAdapter {
    /**
     * Held by reference; changes made by the caller show after a data-set change notification on
     * this adapter.
     */
    private List<Map<String, String>> artWorksList; // 列表数据
    private Context context;
    private ItemClicker itemClicker;

    /**
     * itemClicker is called on head clicks without a null check, so it has to be non-null.
     */
    public MineTuXingFengCaiAdapter(Context context, List<Map<String, String>> publicList, ItemClicker itemClicker) {
        this.context = context;
        this.artWorksList = publicList;
        this.itemClicker = itemClicker;
    }

    @Override
    public int getCount() {
        return artWorksList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the row map.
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
            // View.inflate with a null root ignores the XML root's layout attributes.
            convertView = View.inflate(context, R.layout.item_mine_tuxingfengcai, null);
            viewHolder = new ViewHolder();
            viewHolder.tv_caifeng_content= (TextView) convertView.findViewById(R.id.tv_caifeng_content);
            viewHolder.tv_caifeng_time= (TextView) convertView.findViewById(R.id.tv_caifeng_time);
            viewHolder.riv_caifeng_pic= (ImageView) convertView.findViewById(R.id.riv_caifeng_pic);
            viewHolder.tv_caifeng_name= (TextView) convertView.findViewById(R.id.tv_caifeng_name);
            viewHolder.tv_caifeng_position= (TextView) convertView.findViewById(R.id.tv_caifeng_position);
            viewHolder.riv_caifeng_head= (RoundImageView) convertView.findViewById(R.id.riv_caifeng_head);
            // The head click reports code 1 with the position in the head's tag, set on every bind.
            viewHolder.riv_caifeng_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClicker.myViewPosition((Integer) v.getTag(),1);
                }
            });
            // The holder kept in the tag lets recycled rows skip the findViewById lookups.
            convertView.setTag(viewHolder);
        } else{
            viewHolder=(ViewHolder) convertView.getTag();
        }
        // Refreshed on every bind so a recycled head reports the row it currently shows.
        viewHolder.riv_caifeng_head.setTag(position);
        Map<String, String> map = artWorksList.get(position);
        // Fields are written only when their key is present. A missing key leaves the value the
        // recycled row had before.
        if (map.containsKey("content")) {
            String content = map.get("content");
            viewHolder.tv_caifeng_content.setText(content);
        }
        if (map.containsKey("logo")) {
            String logo=map.get("logo");
            ImageLoader.getInstance().displayImage(logo, viewHolder.riv_caifeng_head, MyApplication.optionsHead);
        }
        if(map.containsKey("pic")){
            String pic=map.get("pic");
            // The content picture goes through ImageloaderUtils, while the head logo above uses
            // ImageLoader with the application-wide head options.
            ImageloaderUtils.loadImage(pic, viewHolder.riv_caifeng_pic);
        }
        if (map.containsKey("name")) {
            String name = map.get("name");
            viewHolder.tv_caifeng_name.setText(name);
        }
        if (map.containsKey("city")) {
            String city = map.get("city");
            viewHolder.tv_caifeng_position.setText(city);
        }
        if (map.containsKey("add_time")) {
            String add_time = map.get("add_time");
            viewHolder.tv_caifeng_time.setText(add_time);
        }
        return convertView;
    }
    class ViewHolder{
        RoundImageView riv_caifeng_head;
        TextView tv_caifeng_name,tv_caifeng_position,tv_caifeng_time,tv_caifeng_content;
        ImageView riv_caifeng_pic;
    }
}
