/*
 * Binds a list of string-keyed maps to list rows, choosing one of six row layouts from each row's
 * "title" and "pic" values and its position. Row 0 can get a full detail layout that also builds
 * nested child views for the row's "comment" and "list_list" entries; every other row gets a
 * compact card. getItemViewType picks the layout, getView first creates or reuses a cached view
 * holder for that layout, then fills it from the row map. Taps open PersonalInfoActivity with a
 * "friends_id" extra or ShowBigPhoto with a "pic" extra, or go to the ItemClicker with a numeric
 * action code. The list can be swapped through notifyDataSetChanged(ArrayList), and the fields
 * creat_id, pic and tusers_id are rewritten while rows are bound or tapped.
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

import com.obbero.bean.UserInfoBean;
import com.obbero.customview.RoundImageView;
import com.obbero.utils.ImageloaderUtils;
import com.obbero.utils.LogUtil;
import com.obbero.utils.StringUtil;
import com.obbero.yitu.MyApplication;
import com.obbero.yitu.R;
import com.obbero.yitu.adapter.help.ItemClicker;
import com.obbero.yitu.mine.PersonalInfoActivity;
import com.obbero.yitu.shouye.ShowBigPhoto;
import com.obbero.yitu.view.RotateTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 作品详情
 */
public class HomeArtworksDetailAdapter extends BaseAdapter implements View. OnClickListener {
    /**
     * Used for every LayoutInflater call, for the main rows and for each nested comment or
     * addition view, and as the source of the Intents that start PersonalInfoActivity and
     * ShowBigPhoto.
     */
    private Context context;
    /**
     * One map per row. getItemViewType reads "title" and "pic"; getView reads many other keys, and
     * a row bound as TYPE_1 or TYPE_4 must also carry "comment" and "list_list" as ArrayLists of
     * string maps, since both are cast and iterated without a null check.
     */
    private List<HashMap<String, Object>> list;
    /**
     * Receives myClick(view, code) with codes 1, 3 and 4, and myViewPosition(position, 2) on long
     * presses of the main picture; the view passed to myClick keeps any tag set on it here.
     */
    private ItemClicker itemClicker;
    /**
     * Written while nested comment views are built; each comment avatar gets a copy of its current
     * value as its tag, which onClick later reads as the profile id. A comment map without
     * "tusers_id" gets whatever value is still in the field.
     */
    private String tusers_id;
    /**
     * Written by the avatar click listeners right before starting PersonalInfoActivity, and by the
     * TYPE_4 branch to decide whether the edit icon stays visible.
     */
    private String creat_id;
    /**
     * Written only while binding a TYPE_1 or TYPE_4 row, and getItemViewType returns those types
     * only for position 0, so it holds row 0's picture; the big-photo listeners read it when
     * tapped, not when bound.
     */
    private String pic;
    /**
     * Values reported to the ListView to pick which recycled view to hand back. They must stay
     * below getViewTypeCount(); values 1 and 2 are never returned, so no row uses them.
     */
    private static final int TYPE_1 = 0;
    private static final int TYPE_4 = 3;
    private static final int TYPE_5 = 4;
    private static final int TYPE_6 = 5;
    private static final int TYPE_7 = 6;
    private static final int TYPE_8 = 7;

    /**
     * Leaves list and itemClicker unset. getCount calls list.size(), so a list has to come in
     * through notifyDataSetChanged(ArrayList) before the ListView asks for rows.
     */
    public HomeArtworksDetailAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * Stores the caller's list reference and click receiver. Later lists replace this one through
     * notifyDataSetChanged(ArrayList) rather than being merged into it.
     */
    public HomeArtworksDetailAdapter(ArrayList<HashMap<String, Object>> yishuList, Context context,ItemClicker itemClicker) {
        super();
        this.list = yishuList;
        this.context = context;
        this.itemClicker = itemClicker;
    }


    /**
     * Overload rather than override: BaseAdapter's own notifyDataSetChanged() takes no list. The
     * new list is assigned first so that the redraw triggered by the base call already reads it
     * through getCount and getView.
     */
    public void notifyDataSetChanged(ArrayList<HashMap<String, Object>> startList) {
        this.list = startList;
        super.notifyDataSetChanged();
    }

    /**
     * Picks the layout from the row's title, then from its picture. Position 0 titled "途行采风" gives
     * TYPE_4 (3); position 0 titled "艺术活动" gives TYPE_1 (0), but the same title at position 5
     * gives TYPE_7 (6). getView calls this again and uses the result for both holder lookup and
     * binding.
     */
    @Override
    public int getItemViewType(int position) {
        // Appending "" turns a missing or null value into the text "null" instead of throwing, so
        // a row without a title matches none of the titles and ends as TYPE_8.
        String pic = list.get(position).get("pic") + "";
        String title = list.get(position).get("title") + "";

        // Only the first row can get the detail layouts. If its title matches neither branch here,
        // it falls through and is judged by the card rules below like any other row.
        if (position == 0) {
            if (title.equals("艺术作品") || (title.equals("艺术活动")))
                return TYPE_1;
           else if (title.equals("途行采风"))
            return TYPE_4;
        }

        // A "艺术作品" row splits on whether StringUtil.isEmpty reports its picture text empty: empty
        // gives the text-only card TYPE_5, anything else gives the picture card TYPE_6. Every
        // title not handled here or above ends as TYPE_8.
        if (title.equals("艺术作品") && (StringUtil.isEmpty(pic)))
        {
            return TYPE_5;
        }else if (title.equals("艺术作品") && !(StringUtil.isEmpty(pic)))
        {
            return TYPE_6;
        }else if (title.equals("艺术活动"))
        {
            return TYPE_7;
        }else
        {
            return TYPE_8;
        }

    }

    /**
     * Must exceed the largest type value, which is TYPE_8 = 7; 8 covers 0 through 7. Adding a type
     * above 7 would need this count raised.
     */
    @Override
    public int getViewTypeCount() {
        return 8;
    }

    /**
     * One row per map; the list must already be set, since size() is called on it directly.
     */
    @Override
    public int getCount() {
        return list.size();

    }

    /**
     * Returns the position itself, boxed as an Integer, not the row's map; code that needs the
     * data reads the list directly.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    /**
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Runs in two passes keyed on one type value: the first inflates a layout or recovers the
     * holder stored as the view's tag, the second fills that holder from the row map and attaches
     * listeners. Nested comment and addition views are inflated anew on every bind.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only the holder variable that matches this row's type is assigned below; the rest stay
        // null and are never read for this row.
        ViewHolder viewHolder = null;
        ViewHolder4 viewHolder4 = null;
        ViewHolder2 viewHolder2 = null;
        ViewHolder5 viewHolder5 = null;
        ViewHolder6 viewHolder6 = null;
        ViewHolder7 viewHolder7 = null;
        ViewHolder8 viewHolder8 = null;
        // Computed once and used by both switches, so the holder that is created or cast always
        // matches the branch that binds it.
        int type = getItemViewType(position);

        LogUtil.e("type======" + type);

        HashMap<String,Object> tags = new HashMap<String,Object>();
        tags.put("type",type);

        // A fresh row inflates its type's layout, looks each child view up once and keeps it in a
        // holder saved as the row's tag, so later reuse skips findViewById.
        if (convertView == null) {
            switch (type) {
                case TYPE_1:
                    viewHolder = new ViewHolder();
                    // Detail layout for row 0 when it is an artwork or activity; it holds the main
                    // picture, author info and two containers filled later with comments and
                    // additions.
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_home_artworksdetil, null);
                    viewHolder.image_pic = (RoundImageView) convertView.findViewById(R.id.image_pic);
                    viewHolder.iv_artsworks_vip = (ImageView) convertView.findViewById(R.id.iv_artsworks_vip);

                    viewHolder.layout_artworks = (LinearLayout) convertView.findViewById(R.id.layout_artworks);
                    viewHolder.tv_move = (TextView) convertView.findViewById(R.id.tv_move);
                    // Routed through this adapter's onClick, which forwards the view to
                    // itemClicker.myClick with code 3.
                    viewHolder.tv_move.setOnClickListener(this);
                    viewHolder.layout_artworks_add = (LinearLayout) convertView.findViewById(R.id.layout_artworks_add);

                    viewHolder.riv_artworks_head = (RoundImageView) convertView.findViewById(R.id.riv_artworks_head);
                    viewHolder.tv_artsworks_read = (TextView) convertView.findViewById(R.id.tv_artsworks_read);
                    // This adapter is only a placeholder listener for the head image; the bind
                    // pass below sets a new listener that opens the author's profile, and a view
                    // keeps only its latest click listener.
                    viewHolder.riv_artworks_head.setOnClickListener(this);
                    viewHolder.tv_artsworks_read = (TextView) convertView.findViewById(R.id.tv_artsworks_read);
                    viewHolder.tv_artworks_jieshao = (TextView) convertView.findViewById(R.id.tv_artworks_jieshao);
                    viewHolder.tv_artworks_location = (TextView) convertView.findViewById(R.id.tv_artworks_location);
                    viewHolder.tv_artworks_name = (TextView) convertView.findViewById(R.id.tv_artworks_name);
                    viewHolder.tv_artworks_sign = (TextView) convertView.findViewById(R.id.tv_artworks_sign);
                    viewHolder.tv_artworks_signature = (TextView) convertView.findViewById(R.id.tv_artworks_signature);
                    viewHolder.tv_artworks_time = (TextView) convertView.findViewById(R.id.tv_artworks_time);
                    viewHolder.tv_context = (TextView) convertView.findViewById(R.id.tv_context);
                    convertView.setTag(viewHolder);
                    break;
                case TYPE_4:
                    viewHolder4 = new ViewHolder4();
                    // Detail layout for row 0 when it is titled "途行采风"; like the TYPE_1 layout it
                    // has two containers filled during binding.
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_home_tuxingdetil, null);
                    viewHolder4.riv_tuxing_head = (ImageView) convertView.findViewById(R.id.riv_tuxing_head);
                    viewHolder4.tv_tuxing_name = (TextView) convertView.findViewById(R.id.tv_tuxing_name);
                    viewHolder4.layout_artworks = (LinearLayout) convertView.findViewById(R.id.layout_artworks);
                    viewHolder4.tv_move = (TextView) convertView.findViewById(R.id.tv_move);
                    viewHolder4.tv_move.setOnClickListener(this);
                    viewHolder4.layout_artworks_add = (LinearLayout) convertView.findViewById(R.id.layout_artworks_add);
                    viewHolder4.iv_tuxing_renzheng = (ImageView) convertView.findViewById(R.id.iv_tuxing_renzheng);
                    viewHolder4.tv_tuxing_jieshao = (TextView) convertView.findViewById(R.id.tv_tuxing_jieshao);
                    viewHolder4.tv_signature = (TextView) convertView.findViewById(R.id.tv_signature);
                    viewHolder4.tv_location = (TextView) convertView.findViewById(R.id.tv_location);
                    viewHolder4.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                    viewHolder4.iv_edit = (ImageView) convertView.findViewById(R.id.iv_edit);
                    // The edit icon goes through onClick as code 1; the bind pass hides it when
                    // the row's creator isn't the signed-in user.
                    viewHolder4.iv_edit.setOnClickListener(this);
                    viewHolder4.riv_tuxing_pic = (ImageView) convertView.findViewById(R.id.riv_tuxing_pic);
                    viewHolder4.tv_tuxing_content = (TextView) convertView.findViewById(R.id.tv_tuxing_content);
                    viewHolder4.tv_location2 = (TextView) convertView.findViewById(R.id.tv_location2);
                    viewHolder4.tv_tuxing_read = (TextView) convertView.findViewById(R.id.tv_tuxing_read);
                    viewHolder4.tv_data2 = (TextView) convertView.findViewById(R.id.tv_data2);
                    convertView.setTag(viewHolder4);
                    break;

                case TYPE_5:
                    viewHolder5 = new ViewHolder5();
                    // Text-only card for artwork rows whose picture is empty.
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_search_yishuzuopin2, null);
                    viewHolder5.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
                    viewHolder5.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                    viewHolder5.tv_yuedu = (TextView) convertView.findViewById(R.id.tv_yuedu);
                    viewHolder5.tv_gongli = (TextView) convertView.findViewById(R.id.tv_gongli);
                    viewHolder5.tv_name_angle = (RotateTextView) convertView.findViewById(R.id.tv_name_angle);
                    // The corner label is drawn at 45 degrees; the degree value is set at inflate
                    // time so recycled views already carry it.
                    viewHolder5.tv_name_angle.setDegrees(45);
                    viewHolder5.iv_renzheng = (ImageView) convertView.findViewById(R.id.iv_renzheng);
                    viewHolder5.rv_touxiang = (RoundImageView) convertView.findViewById(R.id.rv_touxiang);
                    convertView.setTag(viewHolder5);
                    break;

                case TYPE_6:
                    viewHolder6 = new ViewHolder6();
                    // Picture card for artwork rows that carry a picture.
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_search_yishuzuopin, null);
                    viewHolder6.image_pic = (RoundImageView) convertView.findViewById(R.id.image_pic);
                    viewHolder6.tv_name_angle = (RotateTextView) convertView.findViewById(R.id.tv_name_angle);
                    viewHolder6.tv_name_angle.setDegrees(45);
                    viewHolder6.tv_text = (TextView) convertView.findViewById(R.id.tv_text);
                    viewHolder6.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                    viewHolder6.iv_renzheng = (ImageView) convertView.findViewById(R.id.iv_renzheng);
                    viewHolder6.tv_gongli = (TextView) convertView.findViewById(R.id.tv_gongli);
                    viewHolder6.rv_touxiang = (RoundImageView) convertView.findViewById(R.id.rv_touxiang);
                    viewHolder6.tv_yuedu = (TextView) convertView.findViewById(R.id.tv_yuedu);
                    convertView.setTag(viewHolder6);
                    break;

                case TYPE_7:
                    viewHolder7 = new ViewHolder7();
                    // Card for "艺术活动" rows after the first.
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_search_yishuhuodong, null);
                    viewHolder7.tv_huodong_content = (TextView) convertView.findViewById(R.id.tv_huodong_content);
                    viewHolder7.riv_huodong_pic = (RoundImageView) convertView.findViewById(R.id.riv_huodong_pic);
                    viewHolder7.rv_huodong_head = (RoundImageView) convertView.findViewById(R.id.rv_huodong_head);
                    viewHolder7.tv_huodong_name = (TextView) convertView.findViewById(R.id.tv_huodong_name);
                    viewHolder7.tv_huodong_location = (TextView) convertView.findViewById(R.id.tv_huodong_location);
                    viewHolder7.tv_huodong_time = (TextView) convertView.findViewById(R.id.tv_huodong_time);
                    convertView.setTag(viewHolder7);
                    break;

                case TYPE_8:
                    viewHolder8 = new ViewHolder8();
                    // Card used for every remaining row after the first.
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_search_tuxingdetil, null);
                    viewHolder8.riv_caifeng_pic = (RoundImageView) convertView.findViewById(R.id.riv_caifeng_pic);
                    viewHolder8.riv_caifeng_head = (RoundImageView) convertView.findViewById(R.id.riv_caifeng_head);
                    viewHolder8.tv_caifeng_name = (TextView) convertView.findViewById(R.id.tv_caifeng_name);
                    viewHolder8.tv_caifeng_position = (TextView) convertView.findViewById(R.id.tv_caifeng_position);
                    viewHolder8.tv_caifeng_time = (TextView) convertView.findViewById(R.id.tv_caifeng_time);
                    viewHolder8.tv_caifeng_content = (TextView) convertView.findViewById(R.id.tv_caifeng_content);
                    convertView.setTag(viewHolder8);
                    break;
            }
        } else {
            // The ListView only hands back a recycled view that was created for the same view
            // type, so each cast matches the holder stored when that view was inflated.
            switch (type) {
                case TYPE_1:
                    viewHolder = (ViewHolder) convertView.getTag();
                    break;
                case TYPE_4:
                    viewHolder4 = (ViewHolder4) convertView.getTag();
                    break;

                case TYPE_5:
                    viewHolder5 = (ViewHolder5) convertView.getTag();
                    break;

                case TYPE_6:
                    viewHolder6 = (ViewHolder6) convertView.getTag();
                    break;

                case TYPE_7:
                    viewHolder7 = (ViewHolder7) convertView.getTag();
                    break;

                case TYPE_8:
                    viewHolder8 = (ViewHolder8) convertView.getTag();
                    break;

                default:
                    viewHolder2 = (ViewHolder2) convertView.getTag();
                    break;
            }
        }
        // Final so the anonymous listeners below can capture it; they read "creat_id" from this
        // map when tapped, so they always use the row they were bound to.
        final HashMap<String, Object> yiShuMap = list.get(position);

        switch (type)
        {
            case TYPE_1: {
                // This returns true, so a long press opens only the save dialog and not also the
                // big photo.
                viewHolder.image_pic.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {

                        // Reports the row position with code 2; returning true consumes the press
                        // so the ordinary click listener doesn't fire as well.
                        itemClicker.myViewPosition(position,2);
                        return true;
                    }
                });
                // Every field is written only when its key exists in the map; the value is turned
                // to text with + "", so non-string values such as numbers are shown as their
                // string form.
                if (yiShuMap.containsKey("name")) {
                    String name = yiShuMap.get("name")+"";
                    viewHolder.tv_artworks_name.setText(name);
                }

                if (yiShuMap.containsKey("gexing")) {
                    String gexing = yiShuMap.get("gexing")+"";
                    viewHolder.tv_artworks_signature.setText(gexing);
                }

                if (yiShuMap.containsKey("jieshao")) {
                    String jieshao = yiShuMap.get("jieshao")+"";
                    viewHolder.tv_artworks_jieshao.setText(jieshao);
                }

                if (yiShuMap.containsKey("dis")) {
                    String dis = yiShuMap.get("dis")+"";
                    // Read count label with two spaces; the TYPE_4 branch uses one space and the
                    // card branches none, e.g. dis 12 shows as "阅读  12" here and "阅读12" on a card.
                    viewHolder.tv_artsworks_read.setText("阅读  " + dis);
                }

                // "0" hides the badge; "1" and "2" pick the yellow or blue detail drawable as its
                // background; any other value leaves the badge as it is.
                if (yiShuMap.containsKey("is_vip")) {
                    String is_vip = yiShuMap.get("is_vip")+"";
                    if (is_vip.equals("0")) {
                        viewHolder.iv_artsworks_vip.setVisibility(View.GONE);
                    }
                    if (is_vip.equals("1")) {
                        viewHolder.iv_artsworks_vip.setBackgroundResource(R.drawable.img_detail_yellow_v);
                    }
                    if (is_vip.equals("2")) {
                        viewHolder.iv_artsworks_vip.setBackgroundResource(R.drawable.img_detail_blue_v);
                    }
                }

                //显示发布者头像
                if (yiShuMap.containsKey("logo")) {
                    String logo = yiShuMap.get("logo")+"";
                    // Author avatars load with MyApplication.optionsHead, while artwork pictures
                    // use optionsPic.
                    ImageLoader.getInstance().displayImage(logo,viewHolder.riv_artworks_head, MyApplication.optionsHead);
                }

                // Opens the author's profile; "creat_id" is read from the row map at tap time and
                // passed as the "friends_id" extra.
                viewHolder.riv_artworks_head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context,PersonalInfoActivity.class);
                        creat_id = yiShuMap.get("creat_id")+"";
                        intent.putExtra("friends_id",creat_id);
                        context.startActivity(intent);
                    }
                });

                if (yiShuMap.containsKey("pic")) {
                    // Stored in the field rather than a local; since only row 0 reaches this
                    // branch, the field holds this row's picture when the listener below reads it.
                    pic = yiShuMap.get("pic")+"";
                    ImageLoader.getInstance().displayImage(pic,viewHolder.image_pic, MyApplication.optionsPic);
                    //得到作品中的图片后并进行相关图片的操作
                    viewHolder.image_pic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, ShowBigPhoto.class);
                            intent.putExtra("pic", pic);
                            context.startActivity(intent);
                        }
                    });
                }

                //类型为文章时隐藏图片控件
                if (yiShuMap.containsKey("type")) {
                    // A "type" of "文章" hides the main picture view.
                    String types = yiShuMap.get("type")+"";
                    if (types.equals("文章")) {
                        viewHolder.image_pic.setVisibility(View.GONE);
                    }
                }

                if (yiShuMap.containsKey("content")) {
                    String content = yiShuMap.get("content")+"";
                    LogUtil.e("content============" + content);
                    viewHolder.tv_context.setText(content);
                }

                if (yiShuMap.containsKey("title")) {
                    String title = yiShuMap.get("title")+"";
                    viewHolder.tv_artworks_sign.setText(title);

                }
                //优先显示citys中的地址，为空时显示city
                if (!StringUtil.isEmpty(yiShuMap.get("citys").toString())) {
                    String citys = yiShuMap.get("citys")+"";
                    viewHolder.tv_artworks_location.setText(citys);
                } else {
                    String city = yiShuMap.get("city")+"";
                    if (!StringUtil.isEmpty(city)) {
                        viewHolder.tv_artworks_location.setText(city);
                    }
                }

                if (yiShuMap.containsKey("add_time")) {
                    String add_time = yiShuMap.get("add_time")+"";
                    viewHolder.tv_artworks_time.setText(add_time);
                }

                //获取但当前作品编辑所有的评论
                    ArrayList<HashMap<String, String>> commentList = (ArrayList<HashMap<String, String>>) yiShuMap.get("comment");
                    // Clearing first drops the comment views added by an earlier bind of this
                    // recycled row; without it, comments from both binds would stack up in the
                    // container.
                    viewHolder.layout_artworks.removeAllViews();

                // Each comment map becomes one inflated child view; the count of views equals the
                // size of the "comment" list, and an empty list leaves the container empty.
                for (int i = 0; i < commentList.size(); i++) {
                    HashMap<String, String> map = commentList.get(i);
                    View commentView = LayoutInflater.from(context).inflate(R.layout.item_home_zuopindetil_comment, null);
                    TextView tv_signature = (TextView) commentView.findViewById(R.id.tv_signature);
                    TextView tv_comment_time = (TextView) commentView.findViewById(R.id.tv_comment_time);
                    TextView tv_name = (TextView) commentView.findViewById(R.id.tv_name);
                    RoundImageView rv_user_logo = (RoundImageView) commentView.findViewById(R.id.rv_user_logo);
                    // Avatar taps go to this adapter's onClick, which opens the profile whose id
                    // is in the avatar's tag.
                    rv_user_logo.setOnClickListener(this);
                    ImageView iv_comment_vip = (ImageView) commentView.findViewById(R.id.iv_comment_vip);

                    if (map.containsKey("tusers_id")) {
                        tusers_id = map.get("tusers_id")+"";
                    }
                    // The tag must be a String or null, because onClick casts it with (String)
                    // before putting it in the Intent.
                    rv_user_logo.setTag(tusers_id);

                    if (map.containsKey("tcontent")) {
                        String tcontent = map.get("tcontent")+"";
                        tv_signature.setText(tcontent);
                    }

                    if (map.containsKey("tadd_time")) {
                        String tadd_time = map.get("tadd_time")+"";
                        tv_comment_time.setText(tadd_time);
                    }

                    if (map.containsKey("tname")) {
                        String tname = map.get("tname")+"";
                        tv_name.setText(tname);
                    }

                    // Same rule as the row badge, but with the smaller yellow and blue drawables
                    // used for comment entries.
                    if (map.containsKey("vips")) {
                        String vips = map.get("vips")+"";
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
                    if (map.containsKey("tlogo")) {
                        String tlogo = map.get("tlogo")+"";
                        ImageLoader.getInstance().displayImage(tlogo, rv_user_logo, MyApplication.optionsHead);
                    }
                    viewHolder.layout_artworks.addView(commentView);
                }

                //显示原作者在原作中的增加的内容
                //获取但当前作品编辑增加的内容,如果有图片和文字就显示图片和文字。如果只有文字就只显示文字
                ArrayList<HashMap<String, String>> commentListAdd = (ArrayList<HashMap<String, String>>) yiShuMap.get("list_list");
                // Cleared for the same reason as the comment container: the recycled row may still
                // hold additions from its previous bind.
                viewHolder.layout_artworks_add.removeAllViews();

                // Each "list_list" map is one addition by the author, inflated into its own child
                // view with a picture, text and delete button.
                for (int i = 0; i < commentListAdd.size(); i++) {
                    HashMap<String, String> map = commentListAdd.get(i);
                    View commentView = LayoutInflater.from(context).inflate(R.layout.item_home_tuxingdetil_add, null);
                    RoundImageView riv_tuxing_pic = (RoundImageView) commentView.findViewById(R.id.riv_tuxing_pic);
                    TextView tv_tuxing_content = (TextView) commentView.findViewById(R.id.tv_tuxing_content);
                    ImageView iv_edit_del = (ImageView) commentView.findViewById(R.id.iv_edit_del);

                    //当前用户和创建者是同一个人的时候才显示删除按钮
                    if (map.containsKey("creat_id")) {
                        // A local that shadows the creat_id field, so comparing an addition's
                        // owner does not disturb the value the head listener writes.
                        String creat_id = map.get("creat_id")+"";
                        //得到新加资料的id和newsid
                        String newsid = map.get("newsid")+"";
                        // The delete button shows only when the addition's creator equals the
                        // signed-in user's id; an addition map without "creat_id" skips this block
                        // and leaves the button as the layout defines it.
                        if (creat_id.equals(UserInfoBean.id)) {
                            iv_edit_del.setVisibility(View.VISIBLE);
                        } else if (!creat_id.equals(UserInfoBean.id)) {
                            iv_edit_del.setVisibility(View.GONE);
                        }

                        // The tag carries the addition's "newsid" for the delete handler; a
                        // missing "newsid" becomes the text "null".
                        iv_edit_del.setTag(newsid);
                        LogUtil.e("iv_edit_del.setTag(newsid)==" + newsid);
                        iv_edit_del.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                LogUtil.e("iv_edit_del.setTag(position)====" + v.getTag());
                                // Forwards the tapped delete button with code 4, the same code
                                // onClick uses for iv_edit_del, so the receiver reads the newsid
                                // from the view's tag.
                                itemClicker.myClick(v,4);
                            }
                        });
                    }

                    if (map.containsKey("pic")) {
                        // A local picture value captured by this entry's own listener, so each
                        // addition opens its own picture rather than the main picture held in the
                        // pic field.
                        String pic = map.get("pic")+"";
                        ImageLoader.getInstance().displayImage(pic, riv_tuxing_pic, MyApplication.optionsPic);
                    riv_tuxing_pic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, ShowBigPhoto.class);
                            intent.putExtra("pic", pic);
                            context.startActivity(intent);
                        }
                    });
                    }

                    if (map.containsKey("content")) {
                        String content = map.get("content")+"";
                        tv_tuxing_content.setText(content);
                    }
                    viewHolder.layout_artworks_add.addView(commentView);
                }
                break;
            }

            case TYPE_4: {
                //这里是针对途行采风类的
                viewHolder4.riv_tuxing_pic.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Same long-press report as the TYPE_1 picture: code 2 with the row
                        // position, consumed so no click follows.
                        itemClicker.myViewPosition(position,2);
                        return true;
                    }
                });
                if (yiShuMap.containsKey("name")) {
                    String name = yiShuMap.get("name")+"";
                    viewHolder4.tv_tuxing_name.setText(name);
                }

                if (yiShuMap.containsKey("gexing")) {
                    String gexing = yiShuMap.get("gexing")+"";
                    viewHolder4.tv_signature.setText(gexing);
                }

                if (yiShuMap.containsKey("jieshao")) {
                    String jieshao = yiShuMap.get("jieshao")+"";
                    viewHolder4.tv_tuxing_jieshao.setText(jieshao);
                }

                if (yiShuMap.containsKey("dis")) {
                    String dis = yiShuMap.get("dis")+"";
                    // Read count label with one space here, e.g. dis 12 shows as "阅读 12".
                    viewHolder4.tv_tuxing_read.setText("阅读 " + dis);
                }

                //等级认证
                if (yiShuMap.containsKey("is_vip")) {
                    // Same badge rule as the TYPE_1 branch: "0" hides it, "1" and "2" set the
                    // yellow or blue detail drawable.
                    String is_vip = yiShuMap.get("is_vip")+"";
                    if (is_vip.equals("0")) {
                        viewHolder4.iv_tuxing_renzheng.setVisibility(View.GONE);
                    }
                    if (is_vip.equals("1")) {
                        viewHolder4.iv_tuxing_renzheng.setBackgroundResource(R.drawable.img_detail_yellow_v);
                    }
                    if (is_vip.equals("2")) {
                        viewHolder4.iv_tuxing_renzheng.setBackgroundResource(R.drawable.img_detail_blue_v);
                    }
                }

                //显示发布者的头像

                if (yiShuMap.containsKey("logo")) {
                    String logo = yiShuMap.get("logo")+"";
                    ImageLoader.getInstance().displayImage(logo, viewHolder4.riv_tuxing_head,MyApplication.optionsHead);
                }

                viewHolder4.riv_tuxing_head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context,PersonalInfoActivity.class);
                        // The author's id is read from the row map when tapped, not when bound,
                        // and passed as "friends_id".
                        creat_id = yiShuMap.get("creat_id") + "";
                        intent.putExtra("friends_id",creat_id);
                        context.startActivity(intent);
                    }
                });

                if (yiShuMap.containsKey("pic")) {
                    // Written to the shared field; only row 0 reaches this branch, so the listener
                    // below opens this row's picture.
                    pic = yiShuMap.get("pic")+"";
                    ImageLoader.getInstance().displayImage(pic, viewHolder4.riv_tuxing_pic, MyApplication.optionsPic);
                    viewHolder4.riv_tuxing_pic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, ShowBigPhoto.class);
                            intent.putExtra("pic", pic);
                            context.startActivity(intent);
                        }
                    });
                }

                if (yiShuMap.containsKey("content")) {
                    String content = yiShuMap.get("content")+"";
                    viewHolder4.tv_tuxing_content.setText(content);
                }

                //设置位置信息
                if (yiShuMap.containsKey("citys")) {
                    // This layout shows "citys" and "city" in two separate views, where the TYPE_1
                    // branch shows one of them in a single view.
                    String citys = yiShuMap.get("citys")+"";
                    viewHolder4.tv_location.setText(citys);
                }

                if (yiShuMap.containsKey("city")) {
                    String city = yiShuMap.get("city")+"";
                    viewHolder4.tv_location2.setText(city);
                }

                if (yiShuMap.containsKey("addtime")) {
                    // Reads "addtime" here and "add_time" below; the two keys fill different date
                    // views.
                    String addtime = yiShuMap.get("addtime")+"";
                    viewHolder4.tv_date.setText(addtime);
                }

                //如果请求数据中有此项就显示，没有此项就不显示
                //得到增加的日期
                if (yiShuMap.containsKey("add_time")) {
                    String add_time = yiShuMap.get("add_time")+"";
                    viewHolder4.tv_data2.setText(add_time);
                }

                if (yiShuMap.containsKey("creat_id")) {
                    // Written to the field, then compared with the signed-in user's id; a
                    // different creator hides the edit icon.
                    creat_id = yiShuMap.get("creat_id")+"";
                    //增加编辑图标的显示和隐藏
                    if (!creat_id.equals(UserInfoBean.id)) {
                        viewHolder4.iv_edit.setVisibility(View.GONE);
                    }
                }
                    //显示原作者在原作中的加的内容
                viewHolder4.layout_artworks_add.removeAllViews();
                    //获取但当前作品编辑增加的图片和文字的评论
                    ArrayList<HashMap<String, String>> commentListAdd = (ArrayList<HashMap<String, String>>) yiShuMap.get("list_list");
                    // Additions in this layout also show their own location and date, read from
                    // "citys" and "addtime" of each addition map.
                    for (int i = 0; i < commentListAdd.size(); i++) {
                        HashMap<String, String> map = commentListAdd.get(i);
                        View commentView = LayoutInflater.from(context).inflate(R.layout.item_home_artworksdetil_add, null);
                        RoundImageView image_pic_add = (RoundImageView) commentView.findViewById(R.id.image_pic_add);
                        TextView tv_location_add = (TextView) commentView.findViewById(R.id.tv_location_add);
                        TextView tv_date_add = (TextView) commentView.findViewById(R.id.tv_date_add);
                        ImageView iv_edit_del = (ImageView) commentView.findViewById(R.id.iv_edit_del);
                        TextView tv_context_add = (TextView) commentView.findViewById(R.id.tv_context_add);

                        if (map.containsKey("pic")) {
                            // Final local captured by the listener below, so each addition opens
                            // its own picture.
                            final String pic = map.get("pic")+"";
                            ImageLoader.getInstance().displayImage(pic, image_pic_add, MyApplication.optionsPic);
                            image_pic_add.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, ShowBigPhoto.class);
                                    intent.putExtra("pic", pic);
                                    context.startActivity(intent);
                                }
                            });

                        }

                        //当前用户和创建者是同一个人的时候才显示删除按钮
                        if (map.containsKey("creat_id")) {
                            String creat_id = map.get("creat_id")+"";
                            //得到新加资料的id和newsid
                            String newsid = map.get("newsid")+"";
                            // The delete button is visible only for additions created by the
                            // signed-in user.
                            if (creat_id.equals(UserInfoBean.id)) {
                                iv_edit_del.setVisibility(View.VISIBLE);
                            } else if (!creat_id.equals(UserInfoBean.id)) {
                                iv_edit_del.setVisibility(View.GONE);
                            }
                            iv_edit_del.setTag(newsid);
                            LogUtil.e("iv_edit_del.setTag(newsid)==" + newsid);
                            // Forwards the delete tap with code 4; the view's tag carries that
                            // addition's "newsid".
                            iv_edit_del.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    LogUtil.e("iv_edit_del.setTag(position)====" + v.getTag());
                                    itemClicker.myClick(v,4);
                                }
                            });
                        }

                        if (map.containsKey("content")) {
                            String content = map.get("content")+"";
                            tv_context_add.setText(content);
                        }

                        if (map.containsKey("citys")) {
                            String citys = map.get("citys")+"";
                            tv_location_add.setText(citys);
                        }

                        if (map.containsKey("addtime")) {
                            String addtime = map.get("addtime")+"";
                            tv_date_add.setText(addtime);
                        }
                        viewHolder4.layout_artworks_add.addView(commentView);
                    }

                    //获取但当前作品编辑所有的评论
                    viewHolder4.layout_artworks.removeAllViews();
                    // Cast without a check, so a TYPE_4 row must carry "comment" as an ArrayList
                    // of string maps; an empty list leaves the container empty.
                    ArrayList<HashMap<String, String>> commentList = (ArrayList<HashMap<String, String>>) yiShuMap.get("comment");
                    for (int i = 0; i < commentList.size(); i++) {
                        HashMap<String, String> map = commentList.get(i);
                        View commentView = LayoutInflater.from(context).inflate(R.layout.item_home_zuopindetil_comment, null);
                        TextView tv_signature = (TextView) commentView.findViewById(R.id.tv_signature);
                        TextView tv_comment_time = (TextView) commentView.findViewById(R.id.tv_comment_time);
                        TextView tv_name = (TextView) commentView.findViewById(R.id.tv_name);
                        RoundImageView rv_user_logo = (RoundImageView) commentView.findViewById(R.id.rv_user_logo);
                        ImageView iv_comment_vip = (ImageView) commentView.findViewById(R.id.iv_comment_vip);

                        if (map.containsKey("tcontent")) {
                            String tcontent = map.get("tcontent")+"";
                            tv_signature.setText(tcontent);
                        }

                        if (map.containsKey("tadd_time")) {
                            String tadd_time = map.get("tadd_time")+"";
                            tv_comment_time.setText(tadd_time);
                        }

                        if (map.containsKey("tname")) {
                            String tname = map.get("tname")+"";
                            tv_name.setText(tname);
                        }

                        if (map.containsKey("vips")) {
                            String vips = map.get("vips")+"";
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
                        if (map.containsKey("tlogo")) {
                            String tlogo = map.get("tlogo") + "";
                            ImageLoader.getInstance().displayImage(tlogo, rv_user_logo, MyApplication.optionsHead);
                        }

                        //点击进入到用户的详细资料列表
                        if (map.containsKey("tusers_id")) {
                            // Shared field: a comment without "tusers_id" keeps the value from an
                            // earlier comment.
                            tusers_id = map.get("tusers_id") + "";
                        }
                        // Stored as a String tag because onClick casts the tag to String for the
                        // "friends_id" extra.
                        rv_user_logo.setTag(tusers_id);

                        // This adapter handles the tap through the rv_user_logo case in onClick.
                        rv_user_logo.setOnClickListener(this);
                        viewHolder4.layout_artworks.addView(commentView);
                    }
                break;
            }

            // Text-only artwork card; it shows distance, reads, author and a rotated type label
            // but no picture.
            case TYPE_5:
                //显示无图片的艺术作品信息
                if (yiShuMap.containsKey("content")) {
                    String content = yiShuMap.get("content")+"";
                    viewHolder5.tv_text.setText(content);
                }

                if (yiShuMap.containsKey("name")) {
                    String name = yiShuMap.get("name")+"";
                    viewHolder5.tv_name.setText(name);
                }

                if (yiShuMap.containsKey("km")) {
                    String km = yiShuMap.get("km")+"";
                    viewHolder5.tv_gongli.setText(km);
                }

                if (yiShuMap.containsKey("dis")) {
                    String dis = yiShuMap.get("dis")+"";
                    // Read count label without a space, e.g. dis 12 shows as "阅读12".
                    viewHolder5.tv_yuedu.setText("阅读" + dis);
                }

                //等级认证
                if (yiShuMap.containsKey("is_vip")) {
                    String is_vip = yiShuMap.get("is_vip")+"";
                    // "0" hides the badge; "1" and "2" show it with their background.
                    if (is_vip.equals("0")) {
                        viewHolder5.iv_renzheng.setVisibility(View.GONE);
                    }

                    if (is_vip.equals("1")) {
                        viewHolder5.iv_renzheng.setVisibility(View.VISIBLE);
                        viewHolder5.iv_renzheng.setBackgroundResource(R.drawable.img_yellow_v);
                    }

                    if (is_vip.equals("2")) {
                        viewHolder5.iv_renzheng.setVisibility(View.VISIBLE);
                        viewHolder5.iv_renzheng.setBackgroundResource(R.drawable.img_blue_v);
                    }
                }

                if (yiShuMap.containsKey("logo")) {
                    String logo = yiShuMap.get("logo")+"";
                    // The author's avatar loads with the head display options.
                    ImageLoader.getInstance().displayImage(logo, viewHolder5.rv_touxiang, MyApplication.optionsHead);
                }

                //点击进入到用户的详细资料列表
                viewHolder5.rv_touxiang.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context,PersonalInfoActivity.class);
                        // Opens the card author's profile with "creat_id" read from the row map at
                        // tap time.
                        creat_id = yiShuMap.get("creat_id") + "";
                        intent.putExtra("friends_id",creat_id);
                        context.startActivity(intent);
                    }
                });

                if (yiShuMap.containsKey("type")) {
                    String types = yiShuMap.get("type")+"";
                    viewHolder5.tv_name_angle.setText(types);
                    // The 45-degree value is set again here after the label text changes; it was
                    // already set when the view was inflated.
                    viewHolder5.tv_name_angle.setDegrees(45);
                }
                break;

            case TYPE_6:
                //这里设置获得艺术作品中带图片的处理相关信息
                if (yiShuMap.containsKey("pic")) {
                    String pic = yiShuMap.get("pic")+"";
                    // Card pictures here load through ImageloaderUtils.loadImage instead of
                    // calling ImageLoader with MyApplication display options directly.
                    ImageloaderUtils.loadImage(pic,viewHolder6.image_pic);
                }

                if (yiShuMap.containsKey("type")) {
                    String types = yiShuMap.get("type")+"";
                    // The row's "type" text is shown on the rotated corner label.
                    viewHolder6.tv_name_angle.setText(types);
                }


                if (yiShuMap.containsKey("content")) {
                    String content = yiShuMap.get("content")+"";
                    viewHolder6.tv_text.setText(content);
                }

                if (yiShuMap.containsKey("name")) {
                    String name = yiShuMap.get("name")+"";
                    viewHolder6.tv_name.setText(name);
                }

                //等级认证
                if (yiShuMap.containsKey("is_vip")) {
                    // Same badge rule as the text-only card: "0" hides it, and "1" or "2" make it
                    // visible again with the yellow or blue drawable.
                    String is_vip = yiShuMap.get("is_vip")+"";
                    if (is_vip.equals("0")) {
                        viewHolder6.iv_renzheng.setVisibility(View.GONE);
                    }
                    if (is_vip.equals("1")) {
                        viewHolder6.iv_renzheng.setVisibility(View.VISIBLE);
                        viewHolder6.iv_renzheng.setBackgroundResource(R.drawable.img_yellow_v);
                    }

                    if (is_vip.equals("2")) {
                        viewHolder6.iv_renzheng.setVisibility(View.VISIBLE);
                        viewHolder6.iv_renzheng.setBackgroundResource(R.drawable.img_blue_v);
                    }
                }

                if (yiShuMap.containsKey("km")) {
                    String km = yiShuMap.get("km")+"";
                    viewHolder6.tv_gongli.setText(km);
                }

                if (yiShuMap.containsKey("dis")) {
                    String dis = yiShuMap.get("dis")+"";
                    viewHolder6.tv_yuedu.setText("阅读" + dis);
                }

                if (yiShuMap.containsKey("logo")) {
                    String logo = yiShuMap.get("logo")+"";
                    ImageLoader.getInstance().displayImage(logo, viewHolder6.rv_touxiang, MyApplication.optionsHead);
                }

                //点击进入到用户的详细资料列表
                viewHolder6.rv_touxiang.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context,PersonalInfoActivity.class);
                        // The profile opened on tap is the card author's, read from "creat_id"
                        // when tapped.
                        creat_id = yiShuMap.get("creat_id") + "";
                        intent.putExtra("friends_id",creat_id);
                        context.startActivity(intent);
                    }
                });
                break;

            case TYPE_7:
                //得到相关活动中发布的相关信息
                if (yiShuMap.containsKey("name")) {
                    // Activity card fields; each is written only when its key exists.
                    String name = yiShuMap.get("name")+"";
                    viewHolder7.tv_huodong_name.setText(name);
                }

                if (yiShuMap.containsKey("logo")) {
                    String logo = yiShuMap.get("logo")+"";
                    ImageLoader.getInstance().displayImage(logo, viewHolder7.rv_huodong_head, MyApplication.optionsHead);
                }

                // Opens the activity author's profile, using "creat_id" read when tapped.
                viewHolder7.rv_huodong_head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context,PersonalInfoActivity.class);
                        creat_id = yiShuMap.get("creat_id") + "";
                        intent.putExtra("friends_id",creat_id);
                        context.startActivity(intent);
                    }
                });

                if (yiShuMap.containsKey("pic")) {
                    String pic = yiShuMap.get("pic")+"";
                    // The activity picture loads through the ImageloaderUtils helper.
                    ImageloaderUtils.loadImage(pic,viewHolder7.riv_huodong_pic);
                }

                if (yiShuMap.containsKey("city")) {
                    String city = yiShuMap.get("city")+"";
                    viewHolder7.tv_huodong_location.setText(city);
                }

                if (yiShuMap.containsKey("content")) {
                    String content = yiShuMap.get("content")+"";
                    viewHolder7.tv_huodong_content.setText(content);
                }

                if (yiShuMap.containsKey("add_time")) {
                    String add_time = yiShuMap.get("add_time")+"";
                    viewHolder7.tv_huodong_time.setText(add_time);
                }
                break;

            case TYPE_8:
                //得到相关采风中采风信息
                if (yiShuMap.containsKey("pic")) {
                    // Remaining rows show a picture, author, place, time and content; the picture
                    // goes through the ImageloaderUtils helper.
                    String pic = yiShuMap.get("pic")+"";
                    ImageloaderUtils.loadImage(pic,viewHolder8.riv_caifeng_pic);
                }

                if (yiShuMap.containsKey("logo")) {
                    String logo = yiShuMap.get("logo")+"";
                    ImageLoader.getInstance().displayImage(logo, viewHolder8.riv_caifeng_head, MyApplication.optionsHead);
                }

                // Opens the author's profile with the row's "creat_id" read at tap time.
                viewHolder8.riv_caifeng_head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context,PersonalInfoActivity.class);
                        creat_id = yiShuMap.get("creat_id") + "";
                        intent.putExtra("friends_id",creat_id);
                        context.startActivity(intent);
                    }
                });

                if (yiShuMap.containsKey("name")) {
                    String name = yiShuMap.get("name")+"";
                    viewHolder8.tv_caifeng_name.setText(name);
                }

                //显示地址信息
                if (yiShuMap.containsKey("city")) {
                    String city = yiShuMap.get("city")+"";
                    // Only the plain "city" value is shown; "citys" is not read for these cards.
                    viewHolder8.tv_caifeng_position.setText(city);
                }

                //显示采风时间

                if (yiShuMap.containsKey("add_time")) {
                    String add_time = yiShuMap.get("add_time")+"";
                    viewHolder8.tv_caifeng_time.setText(add_time);
                }

                //显示采风相关内容
                if (yiShuMap.containsKey("content")) {
                    String content = yiShuMap.get("content")+"";
                    viewHolder8.tv_caifeng_content.setText(content);
                }
                break;

            default:
                //设置所有内容的信息
                if (yiShuMap.containsKey("content")) {

                    String content = yiShuMap.get("content")+"";
                    viewHolder2.tv_text.setText(content);
                }
                //信息标识
                if (yiShuMap.containsKey("type")) {

                    String yitype = yiShuMap.get("type")+"";
                    viewHolder2.tv_name_angle.setText(yitype);
                }
                //显示艺术作品名称
                if (yiShuMap.containsKey("name")) {
                    String name = yiShuMap.get("name")+"";
                    viewHolder2.tv_name.setText(name);
                }
                //显示附近艺术作品中的作品到自己的距离
                if (yiShuMap.containsKey("km")) {
                    String km = yiShuMap.get("km")+"";
                    viewHolder2.tv_gongli.setText(km);
                }
                if (yiShuMap.containsKey("dis")) {
                    String dis = yiShuMap.get("dis")+"";
                    viewHolder2.tv_yuedu.setText("阅读  " + dis);
                }
                //显示个人的等级，认证的大V,默认是显示
                if (yiShuMap.containsKey("is_vip")) {
                    String is_vip = yiShuMap.get("is_vip")+"";
                    if (!StringUtil.isEmpty(is_vip)) {
                        if (is_vip.equals("0")) {
                            viewHolder2.iv_renzheng.setVisibility(View.INVISIBLE);
                        }
                    }

                }

                //显示发布者的头像
                if (yiShuMap.containsKey("logo")) {
                    String logo = yiShuMap.get("logo")+"";
                    ImageLoader.getInstance().displayImage(logo, viewHolder2.rv_touxiang, MyApplication.optionsHead);
                }

                //显示发布者的作品图片
                if (yiShuMap.containsKey("pic")) {
                    String pic = yiShuMap.get("pic")+"";
                    ImageLoader.getInstance().displayImage(pic, viewHolder2.image_pic, MyApplication.optionsPic);
                }
                break;



        }


        // The inflated or recycled row, now bound to this position's map.
        return convertView;
    }

    /**创建此项目所依赖的viewholder*/
    class ViewHolder {
        /**
         * Views of the TYPE_1 detail layout, cached once at inflate time and stored as the row's
         * tag.
         */
        RoundImageView image_pic;
        RoundImageView riv_artworks_head;
        private TextView tv_artworks_name;
        private TextView tv_artworks_sign;
        private TextView tv_artworks_signature;
        private TextView tv_artworks_location;
        private ImageView iv_artsworks_vip;
        private TextView tv_artsworks_read;
        private TextView tv_artworks_jieshao;
        private TextView tv_artworks_time;
        private TextView tv_context;
        private TextView tv_move;
        private LinearLayout layout_artworks;
        private LinearLayout layout_artworks_add;
    }

    class ViewHolder2{
        private RoundImageView image_pic;
        private TextView tv_text;
        private RotateTextView tv_name_angle;
        private TextView tv_name;
        private TextView tv_gongli;
        private TextView tv_yuedu;
        private RoundImageView rv_touxiang;
        private ImageView iv_renzheng;
    }

    class ViewHolder4{
        /**
         * Views of the TYPE_4 detail layout, cached once at inflate time and stored as the row's
         * tag.
         */
        ImageView riv_tuxing_head;
        TextView tv_tuxing_name;
        TextView tv_signature;
        TextView tv_tuxing_jieshao;
        ImageView iv_tuxing_renzheng;
        TextView tv_tuxing_read;
        ImageView riv_tuxing_pic;
        LinearLayout layout_artworks;
        LinearLayout layout_artworks_add;
        TextView tv_tuxing_content;
        TextView tv_date;
        TextView tv_data2;
        TextView tv_location;
        TextView tv_location2;
        TextView tv_move;
        ImageView iv_edit;
    }

    class ViewHolder5{
        /**
         * Views of the text-only artwork card used by TYPE_5.
         */
        TextView tv_text;
        RotateTextView tv_name_angle;
        TextView tv_name;
        TextView tv_yuedu;
        TextView tv_gongli;
        RoundImageView rv_touxiang;
        ImageView iv_renzheng;
    }

    class ViewHolder6{
        /**
         * Views of the artwork card with a picture used by TYPE_6.
         */
        RoundImageView image_pic;
        RotateTextView tv_name_angle;
        TextView tv_text;
        TextView tv_name;
        ImageView iv_renzheng;
        TextView tv_gongli;
        RoundImageView rv_touxiang;
        TextView tv_yuedu;
    }

    class ViewHolder7{
        /**
         * Views of the activity card used by TYPE_7.
         */
        RoundImageView rv_huodong_head;
        TextView tv_huodong_name;
        RoundImageView riv_huodong_pic;
        TextView tv_huodong_location;
        TextView tv_huodong_content;
        TextView tv_huodong_time;
    }

    class ViewHolder8{
        /**
         * Views of the card used by TYPE_8 for rows not matched by the other rules.
         */
        RoundImageView riv_caifeng_head;
        TextView tv_caifeng_name;
        TextView tv_caifeng_position;
        RoundImageView riv_caifeng_pic;
        TextView tv_caifeng_time;
        TextView tv_caifeng_content;
    }

    /**实现View.OnClickListener的方法*/
    @Override
    public void onClick(View v) {
        // One handler serves every row, so it tells views apart by id alone; row data reaches the
        // receiver through the view passed on and its tag.
        switch (v.getId()) {
            case R.id.tv_move:
                // Code 3 for the tv_move button of either detail layout.
                itemClicker.myClick(v,3);
                break;

            //删除内容(点击时间传递的tag是string类型)
             case R.id.iv_edit_del:
                // Code 4, the same code the anonymous delete listeners send, so the receiver sees
                // the same call either way.
                itemClicker.myClick(v,4);
                break;

            //编辑增加评论的点击事件
            case R.id.image_pic_add:
                // Shares code 1 with iv_edit, so the code alone doesn't tell which view was
                // tapped; the view itself is passed on as well.
                itemClicker.myClick(v,1);
                break;

            // Code 1 for the edit icon of the TYPE_4 layout.
            case R.id.iv_edit:
                //编辑主页面
                itemClicker.myClick(v,1);
            break;

            //用户头像点击
           case R.id.rv_user_logo:
           // Comment avatars carry the commenter's id as a String tag set during binding; the cast
           // expects that, and the id goes out as "friends_id".
           Intent intent = new Intent(context,PersonalInfoActivity.class);
             //头像上保存的评论者id
              intent.putExtra("friends_id",(String) v.getTag());
              context.startActivity(intent);
               break;

            default:
                break;
        }
    }
}
