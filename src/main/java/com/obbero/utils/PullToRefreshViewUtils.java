package com.obbero.utils;

import android.content.Context;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbero.yitu.R;

/**
 * 设置下拉刷新列表的提示文字
 */
public class PullToRefreshViewUtils {

	/**
	 * @param type
	 *            0：顶部下拉刷新的文字；其他：底部上拉加载的文字
	 */
	public static void setText(PullToRefreshListView listView, Context context, int type) {
		ILoadingLayout layout;
		if (type == 0) {
			layout = listView.getLoadingLayoutProxy(true, false);
			layout.setPullLabel(context.getString(R.string.xlistview_header_hint_normal));
			layout.setReleaseLabel(context.getString(R.string.xlistview_header_hint_ready));
		} else {
			layout = listView.getLoadingLayoutProxy(false, true);
			layout.setPullLabel(context.getString(R.string.xlistview_footer_hint_normal));
			layout.setReleaseLabel(context.getString(R.string.xlistview_footer_hint_ready));
		}
		layout.setRefreshingLabel(context.getString(R.string.xlistview_header_hint_loading));
	}
}
