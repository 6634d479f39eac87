/*
 * Shows a list of people from search results, each a HashMap of strings, in one row layout with a
 * photo, name, "jieshao" text and city. getView inflates or recycles a row, keeps its children in
 * a ViewHolder in the view tag, and fills in whichever keys are present. Tapping the photo opens
 * PersonalInfoActivity with the row's "id" passed as "friends_id".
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

import com.obbero.yitu.MyApplication;
import com.obbero.yitu.R;
import com.obbero.yitu.mine.PersonalInfoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Search_friendAdapter extends BaseAdapter {

	private ArrayList<HashMap<String, String>> personList;
	private Context context;
	public Search_friendAdapter(Context context,ArrayList<HashMap<String, String>> personList) {
		this.context = context;
		this.personList=personList;
	}
	/**
	 * Takes the caller's list in place of the old one and redraws; no copy is made.
	 */
	public void notifyDataSetChanged(ArrayList<HashMap<String, String>> startList) {
		this.personList=startList;
		super.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return personList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index, not the person map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		// A new row is inflated only when there is nothing to recycle; otherwise the holder stored
		// in the tag is reused.
		if (view == null) {
			viewHolder = new ViewHolder();

			view = LayoutInflater.from(context).inflate(
					R.layout.item_home_search_friend, null);
			viewHolder.riv_person_head = (ImageView) view
					.findViewById(R.id.riv_person_head);
			viewHolder.tv_person_name = (TextView) view
					.findViewById(R.id.tv_person_name);
			viewHolder.tv_person_duty = (TextView) view
					.findViewById(R.id.tv_person_duty);
			viewHolder.tv_person_city = (TextView) view
					.findViewById(R.id.tv_person_city);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// Declared final so the click listener can read the row's "id" when the photo is tapped.
		final Map<String, String> map = personList.get(position);
		if(map.containsKey("logo")){
			String logo=map.get("logo");
			ImageLoader.getInstance().displayImage(logo, viewHolder.riv_person_head,MyApplication.optionsHead);
		}
		 viewHolder.riv_person_head.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
							// Concatenating with "" turns a missing "id" into the text "null"
							// rather than null.
							String users_id = map.get("id")+"";
							Intent intent = new Intent(context, PersonalInfoActivity.class);
							intent.putExtra("friends_id", users_id);
							context.startActivity(intent);
				}
			});
		 if(map.containsKey("name")){
			 String name=map.get("name");
			 viewHolder.tv_person_name.setText(name);
		 }
		 // A row without a key keeps the text from the recycled row it replaced, because only keys
		 // that are present are written.
		 if(map.containsKey("jieshao")){
			 String jieshao=map.get("jieshao");
			 viewHolder.tv_person_duty.setText(jieshao);
		 }
		 if(map.containsKey("city")){
			 String city=map.get("city");
	 		 viewHolder.tv_person_city.setText(city);
		 }
		return view;
	}

	class ViewHolder {
		ImageView riv_person_head;
		TextView tv_person_name, tv_person_duty, tv_person_city;
	}
}
