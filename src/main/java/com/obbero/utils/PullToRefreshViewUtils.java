/*
 * Sets the pull, release and refreshing labels of a PullToRefreshListView from string resources.
 */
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
	 * 设置顶部下拉刷新的文字
	 * @param type
	 *            不再区分，调用处都传0
	 */
	public static void setText(PullToRefreshListView listView, Context context, int type) {
		// (true, false) selects only the header loading layouts, so footer labels are untouched.
		// The type argument is not read.
		ILoadingLayout layout = listView.getLoadingLayoutProxy(true, false);
		layout.setPullLabel(context.getString(R.string.xlistview_header_hint_normal));
		layout.setReleaseLabel(context.getString(R.string.xlistview_header_hint_ready));
		layout.setRefreshingLabel(context.getString(R.string.xlistview_header_hint_loading));
	}
}
