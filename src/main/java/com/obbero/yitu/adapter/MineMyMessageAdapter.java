/*
 * Turns a list of string-keyed HashMap rows into list rows of four layouts, each row followed by
 * its own stack of comment views. getItemViewType reads each map's "title" and "pic" values to
 * pick one of four type numbers, and getView uses that same number to decide which layout to
 * inflate, which holder class to keep in the row's tag, and which map keys to copy into the views.
 * Recycled rows are matched by type, so a holder pulled from a tag always has the class that was
 * stored for that type. Taps on a row's avatar go to the ItemClicker callback, and taps on a
 * comment's avatar open PersonalInfoActivity.
 */
package com.obbero.yitu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

/**
 * A BaseAdapter that uses the view-holder pattern, with four holder classes, one for each row
 * layout it can inflate.
 */
public class MineMyMessageAdapter extends BaseAdapter {

    /**
     * Receives taps on a row's avatar. It stays null when the one-argument constructor is used,
     * which is why every listener checks it before calling it.
     */
    private ItemClicker itemClicker;

    /**
     * Each map is one row, and getCount, getItemViewType and getView all index it by position.
     * With the one-argument constructor it is unset until notifyDataSetChanged(list) is called,
     * and getCount reads its size, so a list has to be supplied before the adapter is shown.
     */
    ArrayList<HashMap<String, Object>> yishuList;
    private Context context;

    /**
     * The list widget needs view-type numbers that run from 0 up to one less than
     * getViewTypeCount(), so these four values are 0, 1, 2 and 3, with no gaps.
     */
    private static final int TYPE_1 = 0;
    private static final int TYPE_2 = 1;
    private static final int TYPE_3 = 2;
    private static final int TYPE_4 = 3;


    /**
     * Sets only the context. The list and the click callback have to be supplied later, and only
     * the list can be, through notifyDataSetChanged(list).
     */
    public MineMyMessageAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list reference is stored as given, so later changes to that same list show up after the
     * next notifyDataSetChanged().
     */
    public MineMyMessageAdapter(ArrayList<HashMap<String, Object>> list, Context context, ItemClicker itemClicker) {
        this.yishuList = list;
        this.context = context;
        this.itemClicker = itemClicker;
    }

    /**
     * Swaps in a new list reference and then asks the base adapter to redraw. getCount and getView
     * read the new list from then on, and views that are still on screen are rebound rather than
     * rebuilt.
     */
    public void notifyDataSetChanged(ArrayList<HashMap<String, Object>> list) {
        this.yishuList = list;
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        // The type is built as a string and then parsed back into an int. The result is always one
        // of the four constants.
        String type;
        // The "title" value is joined to an empty string before the comparison, so a missing title
        // becomes the text "null" and falls through to the last branch. Likewise a missing "pic"
        // becomes "null" before StringUtil.isEmpty checks it, so a work with no "pic" key gets
        // TYPE_1 only if StringUtil.isEmpty treats the text "null" as empty.
        if ("艺术作品".equals("" + yishuList.get(position).get("title")) && StringUtil.isEmpty(yishuList.get(position).get("pic") + "")) {
            type = TYPE_1 + "";
        } else if ("艺术作品".equals("" + yishuList.get(position).get("title")) && !StringUtil.isEmpty(yishuList.get(position).get("pic") + "")) {
            type = TYPE_2 + "";
        } else if ("艺术活动".equals("" + yishuList.get(position).get("title"))) {
            type = TYPE_3 + "";
        } else {
            // Every other title, including a missing one, ends up here and uses the
            // item_home_tuxingfengcai layout.
            type = TYPE_4 + "";
        }
        return Integer.valueOf(type);
    }

    @Override
    public int getViewTypeCount() {
        // Has to match the number of distinct values getItemViewType can return. If a fifth type
        // is added, this must grow to 5, or the list widget's recycler will receive a type number
        // outside its range.
        return 4;
    }

    @Override
    public int getCount() {
        // There is one list row per map, and the comments inside a map do not add rows.
        return yishuList.size();

    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, boxed, not the map. Callers that want the row data must
        // index yishuList themselves.
        return i;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so the id that item-click callbacks receive tells rows apart in
        // no way.
        return 0;
    }

    @Override
    public View getView(final int position, View rowView, ViewGroup viewGroup) {

        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;
        ViewHolder3 holder3 = null;
        ViewHolder4 holder4 = null;
        // The type is computed once and drives both the inflate switch and the bind switch. The
        // list widget only hands back a convertView that was created for this same type, which is
        // what makes the tag casts in the reuse branch hold.
        int type = getItemViewType(position);

        HashMap<String, Object> tags = new HashMap<String, Object>();
        tags.put("type", type);

        // A new row is needed. Each case inflates its layout, looks up every child view once, and
        // stores the holder in the row's tag so later binds can skip findViewById.
        if (rowView == null) {
            switch (type) {
                case TYPE_1:
                    holder1 = new ViewHolder1();
                    // Inflating with a null parent means the layout_ attributes on the layout's
                    // root element are not applied to this row.
                    rowView = LayoutInflater.from(context).inflate(R.layout.item_home_yishuzuopin2, null);
                    holder1.tv_text = (TextView) rowView.findViewById(R.id.tv_text);
                    holder1.tv_name = (TextView) rowView.findViewById(R.id.tv_name);
                    holder1.tv_yuedu = (TextView) rowView.findViewById(R.id.tv_yuedu);
                    holder1.tv_gongli = (TextView) rowView.findViewById(R.id.tv_gongli);
                    holder1.tv_name_angle = (RotateTextView) rowView.findViewById(R.id.tv_name_angle);
                    // The 45-degree rotation is set only when the view is created. Recycled rows
                    // keep it, so the bind step never sets it again.
                    holder1.tv_name_angle.setDegrees(45);
                    holder1.iv_renzheng = (ImageView) rowView.findViewById(R.id.iv_renzheng);
                    holder1.rv_touxiang = (RoundImageView) rowView.findViewById(R.id.rv_touxiang);
                    holder1.layout_artworks = (LinearLayout) rowView.findViewById(R.id.layout_artworks);
                    rowView.setTag(holder1);
                    break;
                case TYPE_2:
                    holder2 = new ViewHolder2();
                    // Uses a different layout from TYPE_1, one that also has the image_pic view,
                    // which only ViewHolder2 fills.
                    rowView = LayoutInflater.from(context).inflate(R.layout.item_home_yishuzuopin, null);
                    holder2.tv_name_angle = (RotateTextView) rowView.findViewById(R.id.tv_name_angle);
                    holder2.tv_name_angle.setDegrees(45);
                    holder2.tv_text = (TextView) rowView.findViewById(R.id.tv_text);
                    holder2.tv_name = (TextView) rowView.findViewById(R.id.tv_name);
                    holder2.iv_renzheng = (ImageView) rowView.findViewById(R.id.iv_renzheng);
                    holder2.tv_gongli = (TextView) rowView.findViewById(R.id.tv_gongli);
                    holder2.rv_touxiang = (RoundImageView) rowView.findViewById(R.id.rv_touxiang);
                    holder2.image_pic = (RoundImageView) rowView.findViewById(R.id.image_pic);
                    holder2.tv_yuedu = (TextView) rowView.findViewById(R.id.tv_yuedu);
                    holder2.layout_artworks = (LinearLayout) rowView.findViewById(R.id.layout_artworks);
                    rowView.setTag(holder2);
                    break;
                case TYPE_3:
                    holder3 = new ViewHolder3();
                    // The activity layout. Its holder has no reading-count, distance, badge or
                    // corner-label fields.
                    rowView = LayoutInflater.from(context).inflate(R.layout.item_mine_yishuhuodong, null);
                    holder3.tv_huodong_content = (TextView) rowView.findViewById(R.id.tv_huodong_content);
                    holder3.riv_huodong_pic = (RoundImageView) rowView.findViewById(R.id.riv_huodong_pic);
                    holder3.rv_huodong_head = (RoundImageView) rowView.findViewById(R.id.rv_huodong_head);
                    holder3.tv_huodong_name = (TextView) rowView.findViewById(R.id.tv_huodong_name);
                    holder3.tv_huodong_location = (TextView) rowView.findViewById(R.id.tv_huodong_location);
                    holder3.tv_huodong_time = (TextView) rowView.findViewById(R.id.tv_huodong_time);
                    holder3.layout_artworks = (LinearLayout) rowView.findViewById(R.id.layout_artworks);
                    rowView.setTag(holder3);
                    break;
                case TYPE_4:
                    holder4 = new ViewHolder4();
                    // The layout for all other titles. It is bound from the "name", "logos",
                    // "pic", "content", "city" and "add_time" keys.
                    rowView = LayoutInflater.from(context).inflate(R.layout.item_home_tuxingfengcai, null);
                    holder4.rv_image_pic = (RoundImageView) rowView.findViewById(R.id.rv_image_pic);
                    holder4.rv_user_logo = (RoundImageView) rowView.findViewById(R.id.rv_user_logo);
                    holder4.tv_user_name = (TextView) rowView.findViewById(R.id.tv_user_name);
                    holder4.tv_location = (TextView) rowView.findViewById(R.id.tv_location);
                    holder4.layout_artworks = (LinearLayout) rowView.findViewById(R.id.layout_artworks);
                    holder4.tv_date = (TextView) rowView.findViewById(R.id.tv_date);
                    holder4.tv_caifeng_content = (TextView) rowView.findViewById(R.id.tv_caifeng_content);
                    rowView.setTag(holder4);
                    break;

                default:
                    break;
            }

        } else {
            // Reuse branch. Only the holder matching this row's type is filled in, and the other
            // three holder variables stay null, so the bind switch below must use the same type
            // number.
            switch (type) {
                case TYPE_1:
                    holder1 = (ViewHolder1) rowView.getTag();
                    break;
                case TYPE_2:
                    holder2 = (ViewHolder2) rowView.getTag();
                    break;
                case TYPE_3:
                    holder3 = (ViewHolder3) rowView.getTag();
                    break;
                case TYPE_4:
                    holder4 = (ViewHolder4) rowView.getTag();
                    break;
                default:
                    break;
            }
        }
        // Binding starts here and is the same whether the row was just inflated or recycled.
        HashMap<String, Object> yiShuMap = yishuList.get(position);
        // An unchecked cast. The map must hold a list of string maps under "contents", since every
        // bind case reads its size and walks its entries.
        ArrayList<HashMap<String, String>> contents = (ArrayList<HashMap<String, String>>) yiShuMap.get("contents");
        switch (type) {
            case TYPE_1:
                //艺术作品没有图片部分
                if (yiShuMap.containsKey("content")) {
                    String content = "" + yiShuMap.get("content");
                    holder1.tv_text.setText(content);
                }
                if (yiShuMap.containsKey("name")) {
                    String name = "" + yiShuMap.get("name");
                    holder1.tv_name.setText(name);
                }
                if (yiShuMap.containsKey("km")) {
                    String km = "" + yiShuMap.get("km");
                    holder1.tv_gongli.setText(km);
                }
                if (yiShuMap.containsKey("dis")) {
                    String dis = "" + yiShuMap.get("dis");
                    // The reading count is shown with a fixed prefix. For example, a "dis" value
                    // of 12 is shown as "阅读12".
                    holder1.tv_yuedu.setText("阅读" + dis);
                }
                // "0" hides the badge, "1" shows the yellow one and "2" shows the blue one. Any
                // other value changes nothing, so the badge stays as the recycled row last had it.
                if (yiShuMap.containsKey("is_vip")) {
                    String is_vip = "" + yiShuMap.get("is_vip");
                    if (is_vip.equals("0")) {
                        holder1.iv_renzheng.setVisibility(View.GONE);
                    }
                    if (is_vip.equals("1")) {
                        holder1.iv_renzheng.setVisibility(View.VISIBLE);
                        holder1.iv_renzheng.setBackgroundResource(R.drawable.img_yellow_v);
                    }
                    if (is_vip.equals("2")) {
                        holder1.iv_renzheng.setVisibility(View.VISIBLE);
                        holder1.iv_renzheng.setBackgroundResource(R.drawable.img_blue_v);
                    }
                }
                if (yiShuMap.containsKey("logos")) {
                    String logo = "" + yiShuMap.get("logos");
                    // The avatar is loaded with the shared MyApplication.optionsHead display
                    // options. A new listener replaces the old one on each bind, so its captured
                    // position always matches this row.
                    ImageLoader.getInstance().displayImage(logo, holder1.rv_touxiang, MyApplication.optionsHead);
                    holder1.rv_touxiang.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemClicker != null) {
                                // Passes the row position and the constant 1 to the callback, and
                                // it does so only when a callback was supplied.
                                itemClicker.myViewPosition(position, 1);
                            }
                        }
                    });
                }
                if (yiShuMap.containsKey("type")) {
                    String types = "" + yiShuMap.get("type");
                    holder1.tv_name_angle.setText(types);
                }
                // Recycled rows still hold the comment views of the item they showed before.
                // Clearing them first stops comments from piling up across binds.
                holder1.layout_artworks.removeAllViews();
                if (contents.size() > 0 || contents != null) {
                    holder1.layout_artworks.setVisibility(View.VISIBLE);
                }

                //评论集合
                for (int i = 0; i < contents.size(); i++) {
                    View commentView = LayoutInflater.from(context).inflate(R.layout.item_comment, null);
                    final HashMap<String, String> map = contents.get(i);
                    ImageView riv_comment_head = (ImageView) commentView.findViewById(R.id.riv_comment_head);
                    View layout_comment_lastline = commentView.findViewById(R.id.layout_comment_lastline);
                    ImageView iv_comment_yinying = (ImageView) commentView.findViewById(R.id.iv_comment_yinying);
                    // The comment avatar is loaded and made clickable only when the comment has a
                    // "logo".
                    if (map.containsKey("logo")) {
                        String logo = map.get("logo") + "";
                        ImageLoader.getInstance().displayImage(logo, riv_comment_head, MyApplication.optionsHead);
                        riv_comment_head.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The user id is read when the tap happens, from the comment map
                                // captured here. A missing "users_id" is sent as the text "null".
                                String users_id = map.get("users_id") + "";
                                Intent intent = new Intent(context, PersonalInfoActivity.class);
                                intent.putExtra("friends_id", users_id);
                                context.startActivity(intent);
                            }
                        });
                    }

                    TextView tv_comment_name = (TextView) commentView.findViewById(R.id.tv_comment_name);
                    if (map.containsKey("cname")) {
                        String cname = map.get("cname") + "";
                        tv_comment_name.setText(cname);
                    }
                    ImageView iv_comment_vip = (ImageView) commentView.findViewById(R.id.iv_comment_vip);
                    // Comment badges come from the "iis_vip" key, not from "is_vip". Each comment
                    // view is freshly inflated, so "1" and "2" only need to set the background and
                    // never have to undo an earlier hide.
                    if (map.containsKey("iis_vip")) {
                        String vips = map.get("iis_vip") + "";
                        if (vips.equals("0")) {
                            iv_comment_vip.setVisibility(View.GONE);
                        }
                        if (vips.equals("1")) {
                            iv_comment_vip.setBackgroundResource(R.drawable.img_yellow_v);
                        }
                        if (vips.equals("2")) {
                            iv_comment_vip.setBackgroundResource(R.drawable.img_blue_v);
                        }
                    }
                    TextView tv_comment_signature = (TextView) commentView.findViewById(R.id.tv_comment_signature);
                    if (map.containsKey("tcontent")) {
                        String tcontent = map.get("tcontent") + "";
                        tv_comment_signature.setText(tcontent);
                    }
                    TextView tv_comment_time = (TextView) commentView.findViewById(R.id.tv_comment_time);
                    if (map.containsKey("tadd_time")) {
                        String tadd_time = map.get("tadd_time") + "";
                        tv_comment_time.setText(tadd_time);
                    }

                    // Only the last comment hides its bottom divider. With three comments, index 2
                    // hides it and indexes 0 and 1 keep it.
                    if (i == contents.size() - 1) {
                        layout_comment_lastline.setVisibility(View.GONE);
                    }
                    // Only the first comment shows the shadow image. With three comments, index 0
                    // shows it and indexes 1 and 2 hide it explicitly.
                    if (i == 0) {
                        iv_comment_yinying.setVisibility(View.VISIBLE);
                    } else {
                        iv_comment_yinying.setVisibility(View.GONE);
                    }
                    // Comments are appended, so they appear in list order under the row's content.
                    holder1.layout_artworks.addView(commentView);
                }
                break;
            case TYPE_2:
                // A work with a picture. The picture goes through ImageloaderUtils.loadImage,
                // while avatars use ImageLoader with optionsHead.
                if (yiShuMap.containsKey("pic")) {
                    String pic = "" + yiShuMap.get("pic");
                    ImageloaderUtils.loadImage(pic, holder2.image_pic);
                }
                // The "type" value goes on the rotated corner label, the same as in TYPE_1.
                if (yiShuMap.containsKey("type")) {
                    String types = "" + yiShuMap.get("type");
                    holder2.tv_name_angle.setText(types);
                }
                if (yiShuMap.containsKey("content")) {
                    String content = "" + yiShuMap.get("content");
                    holder2.tv_text.setText(content);
                }
                if (yiShuMap.containsKey("name")) {
                    String name = "" + yiShuMap.get("name");
                    holder2.tv_name.setText(name);
                }
                if (yiShuMap.containsKey("is_vip")) {
                    String is_vip = "" + yiShuMap.get("is_vip");
                    if (is_vip.equals("0")) {
                        holder2.iv_renzheng.setVisibility(View.GONE);
                    }
                    if (is_vip.equals("1")) {
                        holder2.iv_renzheng.setVisibility(View.VISIBLE);
                        holder2.iv_renzheng.setBackgroundResource(R.drawable.img_yellow_v);
                    }
                    if (is_vip.equals("2")) {
                        holder2.iv_renzheng.setVisibility(View.VISIBLE);
                        holder2.iv_renzheng.setBackgroundResource(R.drawable.img_blue_v);
                    }
                }
                if (yiShuMap.containsKey("km")) {
                    String km = "" + yiShuMap.get("km");
                    holder2.tv_gongli.setText(km);
                }
                if (yiShuMap.containsKey("dis")) {
                    String dis = "" + yiShuMap.get("dis");
                    holder2.tv_yuedu.setText("阅读" + dis);
                }
                // The avatar tap is wired the same way as in TYPE_1, sending the row position and
                // 1 to the callback.
                if (yiShuMap.containsKey("logos")) {
                    String logos = "" + yiShuMap.get("logos");
                    ImageLoader.getInstance().displayImage(logos, holder2.rv_touxiang, MyApplication.optionsHead);
                    holder2.rv_touxiang.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemClicker != null) {
                                itemClicker.myViewPosition(position, 1);
                            }
                        }
                    });
                }

                // Clears the comments left over from this row's previous item before the loop adds
                // the current ones.
                holder2.layout_artworks.removeAllViews();
                if (contents.size() > 0 || contents != null) {
                    holder2.layout_artworks.setVisibility(View.VISIBLE);
                }

                //评论集合
                for (int i = 0; i < contents.size(); i++) {
                    // This comment loop does the same work as the TYPE_1 one: avatar click to the
                    // profile, name, badge, text, time, divider on the last entry and shadow on
                    // the first.
                    View commentView = LayoutInflater.from(context).inflate(R.layout.item_comment, null);
                    final HashMap<String, String> map = contents.get(i);
                    ImageView riv_comment_head = (ImageView) commentView.findViewById(R.id.riv_comment_head);
                    ImageView iv_comment_yinying = (ImageView) commentView.findViewById(R.id.iv_comment_yinying);
                    if (map.containsKey("logo")) {
                        String tlogo = map.get("logo") + "";
                        ImageLoader.getInstance().displayImage(tlogo, riv_comment_head, MyApplication.optionsHead);
                        riv_comment_head.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The id comes from the comment's own map, not from the row map,
                                // so it opens the commenter's profile.
                                String users_id = map.get("users_id") + "";
                                Intent intent = new Intent(context, PersonalInfoActivity.class);
                                intent.putExtra("friends_id", users_id);
                                context.startActivity(intent);
                            }
                        });
                    }
                    View layout_comment_lastline = commentView.findViewById(R.id.layout_comment_lastline);
                    TextView tv_comment_name = (TextView) commentView.findViewById(R.id.tv_comment_name);
                    if (map.containsKey("cname")) {
                        String tname = map.get("cname") + "";
                        tv_comment_name.setText(tname);
                    }
                    ImageView iv_comment_vip = (ImageView) commentView.findViewById(R.id.iv_comment_vip);
                    if (map.containsKey("iis_vip")) {
                        String vips = map.get("iis_vip") + "";
                        if (vips.equals("0")) {
                            iv_comment_vip.setVisibility(View.GONE);
                        }
                        if (vips.equals("1")) {
                            iv_comment_vip.setBackgroundResource(R.drawable.img_yellow_v);
                        }
                        if (vips.equals("2")) {
                            iv_comment_vip.setBackgroundResource(R.drawable.img_blue_v);
                        }
                    }
                    TextView tv_comment_signature = (TextView) commentView.findViewById(R.id.tv_comment_signature);
                    if (map.containsKey("tcontent")) {
                        String tcontent = map.get("tcontent") + "";
                        tv_comment_signature.setText(tcontent);
                    }
                    TextView tv_comment_time = (TextView) commentView.findViewById(R.id.tv_comment_time);
                    if (map.containsKey("tadd_time")) {
                        String tadd_time = map.get("tadd_time") + "";
                        tv_comment_time.setText(tadd_time);
                    }

                    if (i == contents.size() - 1) {
                        layout_comment_lastline.setVisibility(View.GONE);
                    }
                    if (i == 0) {
                        iv_comment_yinying.setVisibility(View.VISIBLE);
                    } else {
                        iv_comment_yinying.setVisibility(View.GONE);
                    }
                    holder2.layout_artworks.addView(commentView);
                }
                break;
            case TYPE_3:
                // The activity row fills in name, avatar, picture, city, content and add_time.
                // Only these keys are read for this type.
                if (yiShuMap.containsKey("name")) {
                    String name = "" + yiShuMap.get("name");
                    holder3.tv_huodong_name.setText(name);
                }
                if (yiShuMap.containsKey("logos")) {
                    String logo = "" + yiShuMap.get("logos");
                    ImageLoader.getInstance().displayImage(logo, holder3.rv_huodong_head, MyApplication.optionsHead);
                    // Like the other types, a tap on the activity avatar sends the row position
                    // and 1 to the callback.
                    holder3.rv_huodong_head.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemClicker != null) {
                                itemClicker.myViewPosition(position, 1);
                            }
                        }
                    });
                }
                if (yiShuMap.containsKey("pic")) {
                    String pic = "" + yiShuMap.get("pic");
                    // The activity picture is loaded even when "pic" is empty, because this type
                    // was chosen from the title alone.
                    ImageloaderUtils.loadImage(pic, holder3.riv_huodong_pic);
                }
                if (yiShuMap.containsKey("city")) {
                    String city = "" + yiShuMap.get("city");
                    holder3.tv_huodong_location.setText(city);
                }
                if (yiShuMap.containsKey("content")) {
                    String content = "" + yiShuMap.get("content");
                    holder3.tv_huodong_content.setText(content);
                }
                if (yiShuMap.containsKey("add_time")) {
                    String add_time = "" + yiShuMap.get("add_time");
                    holder3.tv_huodong_time.setText(add_time);
                }
                // Comment views from the recycled row are removed before they are rebuilt.
                holder3.layout_artworks.removeAllViews();
                if (contents.size() > 0 || contents != null) {
                    holder3.layout_artworks.setVisibility(View.VISIBLE);
                }
                //评论集合
                for (int i = 0; i < contents.size(); i++) {
                    // This comment loop fills the same fields as the other three, so a change to
                    // the comment layout has to be made in all four loops.
                    View commentView = LayoutInflater.from(context).inflate(R.layout.item_comment, null);
                    final HashMap<String, String> map = contents.get(i);
                    ImageView riv_comment_head = (ImageView) commentView.findViewById(R.id.riv_comment_head);
                    if (map.containsKey("logo")) {
                        String logo = map.get("logo") + "";
                        ImageLoader.getInstance().displayImage(logo, riv_comment_head, MyApplication.optionsHead);
                        riv_comment_head.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String users_id = map.get("users_id") + "";
                                Intent intent = new Intent(context, PersonalInfoActivity.class);
                                intent.putExtra("friends_id", users_id);
                                context.startActivity(intent);
                            }
                        });
                    }
                    TextView tv_comment_name = (TextView) commentView.findViewById(R.id.tv_comment_name);
                    if (map.containsKey("cname")) {
                        String cname = map.get("cname") + "";
                        tv_comment_name.setText(cname);
                    }
                    ImageView iv_comment_vip = (ImageView) commentView.findViewById(R.id.iv_comment_vip);
                    View layout_comment_lastline = commentView.findViewById(R.id.layout_comment_lastline);
                    ImageView iv_comment_yinying = (ImageView) commentView.findViewById(R.id.iv_comment_yinying);
                    if (map.containsKey("iis_vip")) {
                        String vips = map.get("iis_vip") + "";
                        if (vips.equals("0")) {
                            iv_comment_vip.setVisibility(View.GONE);
                        }
                        if (vips.equals("1")) {
                            iv_comment_vip.setBackgroundResource(R.drawable.img_yellow_v);
                        }
                        if (vips.equals("2")) {
                            iv_comment_vip.setBackgroundResource(R.drawable.img_blue_v);
                        }
                    }
                    TextView tv_comment_signature = (TextView) commentView.findViewById(R.id.tv_comment_signature);
                    if (map.containsKey("tcontent")) {
                        String tcontent = map.get("tcontent") + "";
                        tv_comment_signature.setText(tcontent);
                    }
                    TextView tv_comment_time = (TextView) commentView.findViewById(R.id.tv_comment_time);
                    if (map.containsKey("tadd_time")) {
                        String tadd_time = map.get("tadd_time") + "";
                        tv_comment_time.setText(tadd_time);
                    }

                    // The divider and shadow rules match the other types: the last entry has no
                    // divider and the first has the shadow.
                    if (i == contents.size() - 1) {
                        layout_comment_lastline.setVisibility(View.GONE);
                    }
                    if (i == 0) {
                        iv_comment_yinying.setVisibility(View.VISIBLE);
                    } else {
                        iv_comment_yinying.setVisibility(View.GONE);
                    }
                    holder3.layout_artworks.addView(commentView);
                }
                break;
            case TYPE_4:
                // The rows for all other titles show "name" as the user name, "city" as the
                // location and "add_time" as the date.
                if (yiShuMap.containsKey("name")) {
                    String name = "" + yiShuMap.get("name");
                    holder4.tv_user_name.setText(name);
                }
                if (yiShuMap.containsKey("logos")) {
                    String logo = "" + yiShuMap.get("logos");
                    ImageLoader.getInstance().displayImage(logo, holder4.rv_user_logo, MyApplication.optionsHead);
                    // The user avatar tap goes to the callback with the row position and 1, the
                    // same as in the other types.
                    holder4.rv_user_logo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (itemClicker != null) {
                                itemClicker.myViewPosition(position, 1);
                            }
                        }
                    });
                }
                if (yiShuMap.containsKey("pic")) {
                    String pic = "" + yiShuMap.get("pic");
                    ImageloaderUtils.loadImage(pic, holder4.rv_image_pic);
                }
                if (yiShuMap.containsKey("content")) {
                    String content = "" + yiShuMap.get("content");
                    holder4.tv_caifeng_content.setText(content);
                }
                if (yiShuMap.containsKey("city")) {
                    String city = "" + yiShuMap.get("city");
                    holder4.tv_location.setText(city);
                }
                if (yiShuMap.containsKey("add_time")) {
                    String add_time = "" + yiShuMap.get("add_time");
                    holder4.tv_date.setText(add_time);
                }
                // Clears the previous item's comments before adding the ones for this map.
                holder4.layout_artworks.removeAllViews();
                if (contents.size() != 0 || contents != null) {
                    holder4.layout_artworks.setVisibility(View.VISIBLE);
                }

                //评论集合
                for (int i = 0; i < contents.size(); i++) {
                    // This loop casts the comment avatar to RoundImageView, while the other loops
                    // cast it to ImageView. The item_comment layout has to keep a RoundImageView
                    // under that id for this cast to succeed.
                    View commentView = LayoutInflater.from(context).inflate(R.layout.item_comment, null);
                    final HashMap<String, String> map = contents.get(i);
                    RoundImageView riv_comment_head = (RoundImageView) commentView.findViewById(R.id.riv_comment_head);
                    ImageView iv_comment_yinying = (ImageView) commentView.findViewById(R.id.iv_comment_yinying);
                    if (map.containsKey("logo")) {
                        String tlogo = map.get("logo") + "";
                        ImageLoader.getInstance().displayImage(tlogo, riv_comment_head, MyApplication.optionsHead);
                        riv_comment_head.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The profile screen gets the commenter's "users_id" under the
                                // "friends_id" extra. A missing id is sent as the text "null".
                                String users_id = map.get("users_id") + "";
                                Intent intent = new Intent(context, PersonalInfoActivity.class);
                                intent.putExtra("friends_id", users_id);
                                context.startActivity(intent);
                            }
                        });
                    }
                    View layout_comment_lastline = commentView.findViewById(R.id.layout_comment_lastline);
                    TextView tv_comment_name = (TextView) commentView.findViewById(R.id.tv_comment_name);
                    if (map.containsKey("cname")) {
                        String tname = map.get("cname") + "";
                        tv_comment_name.setText(tname);
                    }
                    ImageView iv_comment_vip = (ImageView) commentView.findViewById(R.id.iv_comment_vip);
                    if (map.containsKey("iis_vip")) {
                        String vips = map.get("iis_vip") + "";
                        if (vips.equals("0")) {
                            iv_comment_vip.setVisibility(View.GONE);
                        }
                        if (vips.equals("1")) {
                            iv_comment_vip.setBackgroundResource(R.drawable.img_yellow_v);
                        }
                        if (vips.equals("2")) {
                            iv_comment_vip.setBackgroundResource(R.drawable.img_blue_v);
                        }
                    }
                    TextView tv_comment_signature = (TextView) commentView.findViewById(R.id.tv_comment_signature);
                    if (map.containsKey("tcontent")) {
                        String tcontent = map.get("tcontent") + "";
                        tv_comment_signature.setText(tcontent);
                    }
                    TextView tv_comment_time = (TextView) commentView.findViewById(R.id.tv_comment_time);
                    if (map.containsKey("tadd_time")) {
                        String tadd_time = map.get("tadd_time") + "";
                        tv_comment_time.setText(tadd_time);
                    }

                    // Only the last comment hides its divider line, so the final entry has none
                    // below it.
                    if (i == contents.size() - 1) {
                        layout_comment_lastline.setVisibility(View.GONE);
                    }
                    if (i == 0) {
                        iv_comment_yinying.setVisibility(View.VISIBLE);
                    } else {
                        iv_comment_yinying.setVisibility(View.GONE);
                    }
                    holder4.layout_artworks.addView(commentView);
                }
                break;
            default:
                break;
        }
        // Returns either the view that was just inflated or the recycled one, now filled for this
        // position.
        return rowView;
    }

    /**
     * Holds the views of a work row that has no picture. It is created once per inflated row and
     * kept in the row's tag.
     */
    class ViewHolder1 {
        RotateTextView tv_name_angle;//头像挂角文字
        TextView tv_gongli;//距离
        ImageView iv_renzheng;//认证标识
        TextView tv_yuedu;//阅读量
        TextView tv_text;//艺术作品的内容
        TextView tv_name;//名字
        RoundImageView rv_touxiang;//头像的控件
        LinearLayout layout_artworks;//艺术作品下面的评论汇集
    }

    /**
     * Has the same fields as ViewHolder1 plus image_pic, which is filled only for works that have
     * a picture.
     */
    class ViewHolder2 {
        RotateTextView tv_name_angle;//头像挂角文字
        TextView tv_gongli;//距离
        ImageView iv_renzheng;//认证标识
        TextView tv_yuedu;//阅读量
        TextView tv_text;//艺术作品的内容
        TextView tv_name;//名字
        RoundImageView rv_touxiang;//头像的控件
        LinearLayout layout_artworks;//艺术作品下面的评论汇集
        RoundImageView image_pic;//艺术作品的图片
    }

    /**
     * Holds the views of an activity row, which include its own picture and avatar but none of the
     * work-row fields.
     */
    class ViewHolder3 {
        TextView tv_huodong_name;//名字
        TextView tv_huodong_location;//活动的城市
        TextView tv_huodong_content;//活动的内容
        TextView tv_huodong_time;//活动的时间
        LinearLayout layout_artworks;//活动的评论汇集
        RoundImageView riv_huodong_pic;//活动的图
        RoundImageView rv_huodong_head;//活动的头像
    }

    /**
     * Holds the views of the fallback row type. It is filled from name, logos, pic, content, city
     * and add_time.
     */
    class ViewHolder4 {
        TextView tv_user_name;//彩风的用户名字
        TextView tv_location;//彩风的位置
        TextView tv_date;//彩风的时间
        TextView tv_caifeng_content;//彩风的内容
        RoundImageView rv_user_logo;//彩风的用户头像
        RoundImageView rv_image_pic;//彩风的图片
        LinearLayout layout_artworks;//彩风的评论汇集
    }

}
