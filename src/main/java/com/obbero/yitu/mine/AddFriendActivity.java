/*
 * Request-sent screen that inherits all its behaviour from ExamineCertificationActivity and
 * supplies only its own layout.
 */
package com.obbero.yitu.mine;

import com.obbero.yitu.R;

/**
 * @类功能 好友请求已发送（同审核页：两秒后或点击时关闭）
 */
public class AddFriendActivity extends ExamineCertificationActivity {

	@Override
	protected int layout() {
		return R.layout.layout_mine_addfriend;
	}
}
