/*
 * A fresh user is made on the backend and logged in through the login screen. The test then taps
 * each of the four bar buttons in turn and lets the main looper run. After each tap, shows checks
 * three things: only the matching fragment is visible, only its button is selected, and its title
 * is on screen.
 */
package com.obbero.yitu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.obbero.yitu.chat.ChatFragment;
import com.obbero.yitu.mine.MineFragment;
import com.obbero.yitu.publish.PublishFragment;
import com.obbero.yitu.shouye.ShouYeFragment;

/** The main screen after logging in: the four tabs of the bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void bottomBarSwitchesBetweenTheFourTabs() {
		TestApp.device();
		String phone = TestApp.phone();
		// A new number each run, because the backend keeps its users for the whole JVM.
		TestApp.signUp(phone, "123456", "切换");
		Activity main = TestApp.logIn(phone, "123456");
		assertNotNull(main);
		assertTrue(main instanceof MainActivity);
		shows(main, ShouYeFragment.class, R.id.iv_shouye, "艺旅");

		main.findViewById(R.id.iv_publish).performClick();
		// The tab switch is a fragment transaction, so the looper has to turn before the new page
		// is visible.
		TestApp.settle(300);
		shows(main, PublishFragment.class, R.id.iv_publish, "发布");
		main.findViewById(R.id.iv_chat).performClick();
		TestApp.settle(300);
		shows(main, ChatFragment.class, R.id.iv_chat, "艺友");
		main.findViewById(R.id.iv_mine).performClick();
		TestApp.settle(300);
		shows(main, MineFragment.class, R.id.iv_mine, "个人中心");
		main.findViewById(R.id.iv_shouye).performClick();
		TestApp.settle(300);
		shows(main, ShouYeFragment.class, R.id.iv_shouye, "艺旅");
		// After every tab has been visited twice, the manager still holds exactly four fragments.
		// Going back to a tab therefore reuses its page instead of adding another.
		assertEquals(4, ((FragmentActivity) main).getSupportFragmentManager().getFragments().size());
	}

	/** Only the tab's page is visible, its bar button is the selected one, and its title is on screen. */
	private static void shows(Activity main, Class<?> page, int tab, String title) {
		for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
			// The fragment's class name is the failure message, and each fragment must be visible
			// exactly when it is the expected page.
			assertEquals(f.getClass().getSimpleName(), page.isInstance(f), f.isVisible());
		}
		for (int id : new int[] { R.id.iv_shouye, R.id.iv_publish, R.id.iv_chat, R.id.iv_mine }) {
			assertEquals(id == tab, main.findViewById(id).isSelected());
		}
		List<String> texts = TestApp.texts(main);
		assertTrue(texts.toString(), texts.contains(title));
		// The home title must be absent on the other three tabs, which shows that the hidden home
		// page's texts are not counted as seen.
		assertFalse(texts.toString(), page != ShouYeFragment.class && texts.contains("艺旅"));
	}
}
