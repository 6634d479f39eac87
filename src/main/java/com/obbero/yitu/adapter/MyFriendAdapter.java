/*
 * Shows a list of ModelBean contacts, each with a name, an avatar and a header string that groups
 * rows, and displays a row's header only where it starts a new group. getView caches child views
 * in a ViewHolder, sets the row's bean as the tag of both clickable views, and reports taps to
 * MyClicker along with the tapped view. getSectionForPosition and getPositionForSection map
 * between rows and the first character of their headers.
 */
package com.obbero.yitu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obbero.bean.ModelBean;
import com.obbero.customview.RoundImageView;
import com.obbero.yitu.MyApplication;
import com.obbero.yitu.MyClicker;
import com.obbero.yitu.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyFriendAdapter extends BaseAdapter {

	/**
	 * Never null after construction, because setData substitutes an empty list, which makes
	 * getCount return 0.
	 */
	private List<ModelBean> arrayList;
	private LayoutInflater inflater;
	private Context context;
	private MyClicker myClicker;

	/**
	 * @param arrayList
	 *            ModelBean的集合
	 * @param myClicker
	 *            点击事件回调接口
	 */
	public MyFriendAdapter(Context context, List<ModelBean> arrayList,
			MyClicker myClicker) {
		this.context = context;
		setData(arrayList);
		this.inflater = LayoutInflater.from(context);
		this.myClicker = myClicker;
	}

	private void setData(List<ModelBean> list) {
		if (list == null) {
			this.arrayList = new ArrayList<ModelBean>();
		} else {
			this.arrayList = list;
		}
	}

	@Override
	public int getCount() {
		return this.arrayList.size();
	}

	@Override
	public ModelBean getItem(int position) {
		return this.arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_chat_contact, null);
			holder = new ViewHolder();
			convertView.setTag(holder);
			holder.rl_one = (RelativeLayout) convertView.findViewById(R.id.rl_one);
			holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
			holder.iamge = (RoundImageView) convertView.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			// Row and avatar taps both pass the tapped view, whose tag holds the current bean; the
			// second argument is 1 for the row and 0 for the avatar.
			holder.rl_one.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					myClicker.myClick(v, 1, 0);
				}
			});
			holder.iamge.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					myClicker.myClick(v, 0, 0);
				}
			});
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ModelBean mainModel = arrayList.get(position);
		// Tags are reset on every bind, so a recycled row's listeners hand over this row's bean.
		holder.rl_one.setTag(mainModel);
		holder.iamge.setTag(mainModel);
		String header = mainModel.getHeader();
		String pic = mainModel.getPic();
		holder.alpha.setText(header);
		// Hides the header when it equals the previous row's; for example, headers A, A, B show it
		// at rows 0 and 2 only, so rows must be ordered by header.
		if (position != 0
				&& header.equals(arrayList.get(
						position - 1).getHeader())) {
			holder.alpha.setVisibility(View.GONE);
		} else {
			holder.alpha.setVisibility(View.VISIBLE);
		}

		ImageLoader.getInstance().displayImage(pic,
				holder.iamge,MyApplication.optionsHead);
		holder.name.setText(arrayList.get(position).getNickName());
		return convertView;
	}

	private class ViewHolder {
		RelativeLayout rl_one;
		RoundImageView iamge;
		TextView name, alpha;
	}

	public int getSectionForPosition(int position) {
		// Returns the first header character as its char code without changing case; for example,
		// "B" gives 66.
		return arrayList.get(position).getHeader().charAt(0);
	}

	public int getPositionForSection(int section) {
		// Linear scan for the first row whose uppercased header starts with the section char, so
		// 66 matches both "b" and "B"; returns -1 when no row matches.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = arrayList.get(i).getHeader();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

}
