/*
 * Builds a bottom-anchored dialog of text options. Calls must come in order: the constructor
 * records the screen size, and builder() inflates the layout and creates the Dialog.
 * setCancelable, setCanceledOnTouchOutside and show all use that dialog, which is null before
 * builder(). addSheetItem only records items, and show() turns them into views. Each option's
 * click passes its 1-based position to its listener and closes the dialog.
 */
package com.obbero.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obbero.yitu.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 从底部弹出的选择菜单，用法：new ActionSheetDialog(context).builder().addSheetItem(...).show()
 */
public class ActionSheetDialog {

	/** 选项不少于这个数目时，选项区限高为屏幕的一半并可滚动 */
	private static final int MAX_ITEMS = 7;

	private Context context;
	private Dialog dialog;
	private ScrollView sLayout_content;
	private LinearLayout lLayout_content;
	private List<SheetItem> sheetItemList = new ArrayList<SheetItem>();
	/**
	 * Screen size in pixels, filled once in the constructor. Its width is the sheet's minimum
	 * width and its height limits the scroll area.
	 */
	private Point display = new Point();

	public ActionSheetDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getSize(display);
	}

	public ActionSheetDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.toast_view_actionsheet, null);
		// 宽度占满屏幕
		view.setMinimumWidth(display.x);

		sLayout_content = (ScrollView) view.findViewById(R.id.sLayout_content);
		lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
		TextView txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
		txt_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only closes the dialog; no item listener is called.
				dialog.dismiss();
			}
		});

		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		// Gravity LEFT|BOTTOM with x and y of 0 pins the window to the bottom-left corner. Because
		// of the full-screen minimum width, the sheet spans the bottom edge.
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.ActionSheetDialogAnimation);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		// Needs builder() to have run first.
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * 添加一个选项，点击时回调listener.onClick(序号)，序号从1开始
	 */
	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
			OnSheetItemClickListener listener) {
		// The color argument is not stored; every item gets the same blue text in setSheetItems.
		sheetItemList.add(new SheetItem(strItem, listener));
		return this;
	}

	/**
	 * 按选项的位置设置背景（上、中、下或单个），排进选项区
	 */
	private void setSheetItems() {
		int size = sheetItemList.size();
		// With no items the content area stays empty and only the cancel row shows.
		if (size == 0) {
			return;
		}
		if (size >= MAX_ITEMS) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) sLayout_content
					.getLayoutParams();
			// E.g. 7 or more items on a 1920 px-high screen give a 960 px scrolling area.
			params.height = display.y / 2;
			sLayout_content.setLayoutParams(params);
		}
		float scale = context.getResources().getDisplayMetrics().density;
		// 45 dp rounded to pixels: at density 2.0, 45*2+0.5 = 90.5, which truncates to 90.
		int height = (int) (45 * scale + 0.5f);
		for (int i = 1; i <= size; i++) {
			// Copied into a final local so each click handler keeps its own 1-based number.
			final int index = i;
			final SheetItem sheetItem = sheetItemList.get(i - 1);

			TextView textView = new TextView(context);
			textView.setText(sheetItem.name);
			textView.setTextSize(18);
			textView.setGravity(Gravity.CENTER);
			// The background follows the position. E.g. with 3 items the rows are top, middle and
			// bottom; a lone item gets the single style.
			if (size == 1) {
				textView.setBackgroundResource(R.drawable.actionsheet_single_selector);
			} else if (i == 1) {
				textView.setBackgroundResource(R.drawable.actionsheet_top_selector);
			} else if (i == size) {
				textView.setBackgroundResource(R.drawable.actionsheet_bottom_selector);
			} else {
				textView.setBackgroundResource(R.drawable.actionsheet_middle_selector);
			}
			textView.setTextColor(context.getResources().getColor(R.color.actionsheet_blue));
			textView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, height));
			textView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener must be non-null; it runs before the dialog is dismissed.
					sheetItem.itemClickListener.onClick(index);
					dialog.dismiss();
				}
			});
			lLayout_content.addView(textView);
		}
	}

	public void show() {
		// Item views are created only here, just before the dialog appears.
		setSheetItems();
		dialog.show();
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	private static class SheetItem {
		String name;
		OnSheetItemClickListener itemClickListener;

		SheetItem(String name, OnSheetItemClickListener itemClickListener) {
			this.name = name;
			this.itemClickListener = itemClickListener;
		}
	}

	public enum SheetItemColor {
		Blue
	}
}
