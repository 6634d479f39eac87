/*
 * Drives the home tab of MainActivity under Robolectric against the server: each test makes poster
 * users through the server's sign-up and publish calls, logs a separate viewer in through the
 * login screen, and reads each feed back as one string of text per row. Posts carry a per-test
 * mark in their content, so rows from other tests or earlier runs on the same server are told
 * apart by text alone. The helpers find each pager page's pull-to-refresh list by walking the
 * ShouYeFragment's child fragments, and drive the category screen and the city wheel popup as a
 * user would. Several checks expect pages of ten rows.
 */
package com.obbero.yitu.shouye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbero.view.wheeltext.WheelView;
import com.obbero.yitu.MainActivity;
import com.obbero.yitu.R;
import com.obbero.yitu.TestApp;
import com.obbero.yitu.mine.PersonalInfoActivity;

/**
 * The home tab as a logged-in user meets it: the three feeds with paging, the category and city filters, and
 * search. Posts come from another user through the server's publish calls.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	// ------------------------------------------------------------------ jobs

	@Test
	public void artworksFeedPagesRefreshesAndOpensAPost() {
		// The poster is a different user from the viewer that home() logs in, so the feed shows
		// another person's posts.
		String[] a = user("画家");
		String mark = mark();
		// Slots 1 to 12 hold the ids by their suffix number; slot 0 is later reused for the
		// thirteenth post, so ids[5] still belongs to the "-5" post tapped at the end.
		String[] ids = new String[13];
		for (int i = 1; i <= 12; i++) {
			ids[i] = artwork(a, "1", mark + "-" + i);
		}
		Activity main = home();
		PullToRefreshListView feed = feed(main, 0);
		// The newest post showing means the first page has loaded; with twelve posts and pages of
		// ten, the page holds -12 down to -3, so -1 is absent.
		assertTrue(TestApp.waitUntil(() -> rows(feed).contains(row(feed, mark + "-12"))));
		assertEquals(10, rows(feed).size());
		assertEquals(null, row(feed, mark + "-1"));

		TestApp.refused(feed, false);
		// A pull from the bottom (false) loads the next page and appends it, so -1 lands below -12
		// and the count passes ten.
		TestApp.pull(feed, false);
		assertTrue(TestApp.waitUntil(() -> row(feed, mark + "-1") != null));
		assertTrue(rows(feed).size() > 10);
		assertTrue(rows(feed).indexOf(row(feed, mark + "-12")) < rows(feed).indexOf(row(feed, mark + "-1")));

		ids[0] = artwork(a, "1", mark + "-13");
		// A pull from the top (true) reloads from the first page and replaces the rows, so the
		// count goes back to ten with -13 on top.
		TestApp.pull(feed, true);
		assertTrue(TestApp.waitUntil(() -> row(feed, mark + "-13") != null));
		assertEquals(10, rows(feed).size());

		tap(feed, mark + "-5");
		Intent detail = TestApp.nextIntent();
		assertEquals(ShouyeArtWorksDetilActivity.class.getName(), detail.getComponent().getClassName());
		// The news_id extra carries the server id returned when the "-5" post was published.
		assertEquals(ids[5], detail.getStringExtra("news_id"));
	}

	@Test
	public void categoryFromClassifyFiltersTheArtworksFeed() {
		String[] a = user("画家");
		String mark = mark();
		// Type id 2 is the one the category cell named 油画 is expected to select; type 3 stands for
		// the post that must drop out.
		artwork(a, "2", mark + "-油画");
		artwork(a, "3", mark + "-国画");
		Activity main = home();
		PullToRefreshListView feed = feed(main, 0);
		assertTrue(TestApp.waitUntil(() -> row(feed, mark + "-国画") != null));

		// The classify screen finishes after the tap and its result is handed back to the home
		// screen, which reloads the feed.
		Activity classify = chooseCategory(main, "油画");
		assertTrue(classify.isFinishing());
		assertTrue(TestApp.waitUntil(() -> row(feed, mark + "-油画") != null && row(feed, mark + "-国画") == null));
		for (String r : rows(feed)) {
			assertTrue(r, r.contains("油画"));
		}
		// The chosen category is kept on the MainActivity instance as a string id, matching the
		// type the 油画 post was published with.
		assertEquals("2", MainActivity.instance.type_id);
	}

	@Test
	public void eventsAndTravelFeedsShowTheirPosts() {
		String[] a = user("画家");
		String mark = mark();
		// Event posts go through setyihuo and travel posts through setyicai; post() uploads a
		// picture for both.
		post(a, "setyihuo", mark + "-活动", "&city=" + TestApp.enc("北京") + "&citys=" + TestApp.enc("美术馆") + "&addtime=2024-5-1");
		post(a, "setyicai", mark + "-写生", "&city=" + TestApp.enc("杭州") + "&citys=" + TestApp.enc("西湖") + "&addtime=2024-6-1");
		Activity main = home();
		ViewPager pager = (ViewPager) main.findViewById(R.id.mViewPager);

		// tv_yshd switches the pager to page 1 (events); tv_tjcf below switches to page 2
		// (travel).
		main.findViewById(R.id.tv_yshd).performClick();
		assertEquals(1, pager.getCurrentItem());
		PullToRefreshListView events = feed(main, 1);
		assertTrue(TestApp.waitUntil(() -> row(events, mark + "-活动") != null));
		assertTrue(row(events, mark + "-活动").contains("美术馆"));
		// Each feed shows only its own route's posts.
		assertEquals(null, row(events, mark + "-写生"));

		main.findViewById(R.id.tv_tjcf).performClick();
		assertEquals(2, pager.getCurrentItem());
		PullToRefreshListView travel = feed(main, 2);
		assertTrue(TestApp.waitUntil(() -> row(travel, mark + "-写生") != null));
		assertTrue(row(travel, mark + "-写生").contains("西湖"));
		assertEquals(null, row(travel, mark + "-活动"));
	}

	@Test
	public void cityWheelFiltersTheTravelFeed() {
		String[] a = user("画家");
		String mark = mark();
		// travel() leaves the city field empty and puts the place in citys, so the city filter has
		// to match on the place text.
		travel(a, mark + "-杭州", "杭州西湖");
		travel(a, mark + "-北京", "北京朝阳公园");
		Activity main = home();
		main.findViewById(R.id.tv_tjcf).performClick();
		PullToRefreshListView feed = feed(main, 2);
		assertTrue(TestApp.waitUntil(() -> row(feed, mark + "-北京") != null && row(feed, mark + "-杭州") != null));

		chooseCity(main, 3, 0); // 浙江 / 杭州
		assertTrue(TestApp.waitUntil(() -> row(feed, mark + "-杭州") != null && row(feed, mark + "-北京") == null));
		for (String r : rows(feed)) {
			// Every row left must name the city, including posts from other runs on the same
			// server.
			assertTrue(r, r.contains("杭州"));
		}
	}

	@Test
	public void searchFindsPostsAndPeople() {
		// The poster's name carries its own mark, so the people search below finds exactly this
		// one user.
		String[] a = user("搜" + mark());
		String mark = mark();
		String id = artwork(a, "5", mark + " 晨光");
		Activity main = home();
		main.findViewById(R.id.ll_title_right).performClick();
		Activity search = TestApp.follow();
		ViewGroup tags = (ViewGroup) search.findViewById(R.id.tag_container);
		// The search screen is expected to fill six hot tags and load its ad picture before it is
		// used.
		assertTrue(TestApp.waitUntil(() -> tags.getChildCount() == 6));
		assertTrue(TestApp.waitUntil(() -> ((ImageView) search.findViewById(R.id.iv_search_ad)).getDrawable() != null));
		EditText field = (EditText) search.findViewById(R.id.et_search_content);

		// An empty field is refused with a toast and opens no screen.
		search.findViewById(R.id.Search_content).performClick();
		assertEquals("请输入要查找的内容", ShadowToast.getTextOfLatestToast());
		assertEquals(null, TestApp.nextIntent());
		TextView tag = (TextView) tags.getChildAt(1);
		// Tapping a tag copies its text into the search field.
		tag.performClick();
		assertEquals(tag.getText().toString(), field.getText().toString());

		field.setText(mark);
		search.findViewById(R.id.Search_content).performClick();
		Activity posts = TestApp.follow();
		ListView list = (ListView) posts.findViewById(R.id.listview);
		// The mark is unique to this test, so exactly one post matches.
		assertTrue(TestApp.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
		assertTrue(texts(list.getAdapter(), 0).contains("晨光"));
		click(list, 0);
		assertEquals(id, TestApp.nextIntent().getStringExtra("news_id"));

		// a[3] is the poster's full name, searched through the people button.
		field.setText(a[3]);
		search.findViewById(R.id.Search_friend).performClick();
		Activity people = TestApp.follow();
		ListView plv = (ListView) people.findViewById(R.id.plv);
		assertTrue(TestApp.waitUntil(() -> plv.getAdapter() != null && plv.getAdapter().getCount() == 1));
		assertTrue(texts(plv.getAdapter(), 0).contains(a[3]));
		click(plv, 0);
		Intent person = TestApp.nextIntent();
		assertEquals(PersonalInfoActivity.class.getName(), person.getComponent().getClassName());
		// The person screen gets the user id, a[0], in friends_id.
		assertEquals(a[0], person.getStringExtra("friends_id"));
	}

	// ------------------------------------------------------------------ rules

	/** The end of the feed, the "all" category and the "all" city clear the filters; a filter stays on paging. */
	@Test
	public void filtersAllEntriesAndTheLastPage() {
		String[] a = user("画家");
		String mark = mark();
		// Eleven Hangzhou posts fill more than one page of the filtered feed; with only these, the
		// first page holds 杭州11 to 杭州2 and the pull-up brings 杭州1, the oldest.
		for (int i = 1; i <= 11; i++) {
			travel(a, mark + "-杭州" + i, "杭州西湖");
		}
		travel(a, mark + "-北京", "北京朝阳");
		artwork(a, "2", mark + "-油画");
		artwork(a, "3", mark + "-国画");
		Activity main = home();

		PullToRefreshListView works = feed(main, 0);
		assertTrue(TestApp.waitUntil(() -> row(works, mark + "-国画") != null));
		chooseCategory(main, "国画");
		// With 国画 chosen, the 油画 post drops out; choosing 全部 brings both back.
		assertTrue(TestApp.waitUntil(() -> row(works, mark + "-油画") == null));
		chooseCategory(main, "全部");
		assertTrue(TestApp.waitUntil(() -> row(works, mark + "-油画") != null && row(works, mark + "-国画") != null));

		main.findViewById(R.id.tv_tjcf).performClick();
		PullToRefreshListView travel = feed(main, 2);
		assertTrue(TestApp.waitUntil(() -> row(travel, mark + "-北京") != null));
		chooseCity(main, 3, 0);
		// The filter holds: the Beijing post stays out and the first page is full with ten rows.
		assertTrue(TestApp.waitUntil(() -> row(travel, mark + "-北京") == null && rows(travel).size() == 10));
		TestApp.refused(travel, false);
		TestApp.pull(travel, false);
		assertTrue(TestApp.waitUntil(() -> row(travel, mark + "-杭州1") != null));
		int all = rows(travel).size();
		assertEquals(null, row(travel, mark + "-北京"));
		TestApp.pull(travel, false); // past the last page: nothing more, nothing twice
		// Waits without a condition so any late reply arrives before the count is compared.
		TestApp.settle(1500);
		assertEquals(all, rows(travel).size());

		chooseCity(main, 0, 0); // 全部
		assertTrue(TestApp.waitUntil(() -> row(travel, mark + "-北京") != null));
	}

	/** Searches with no match say so and open nothing; an empty field is refused for people too. */
	@Test
	public void searchWithoutResults() {
		// The viewer that home() logs in is a separate user.
		user("画家");
		Activity main = home();
		main.findViewById(R.id.ll_title_right).performClick();
		Activity search = TestApp.follow();
		EditText field = (EditText) search.findViewById(R.id.et_search_content);
		// With the field still empty, the people button is refused the same way as the post
		// button.
		search.findViewById(R.id.Search_friend).performClick();
		assertEquals("请输入要查找的内容", ShadowToast.getTextOfLatestToast());
		assertEquals(null, TestApp.nextIntent());

		// The mark keeps the query from matching any post.
		field.setText("无此内容" + mark());
		search.findViewById(R.id.Search_content).performClick();
		Activity posts = TestApp.follow();
		assertTrue(TestApp.waitUntil(() -> "没有找到想要的文章或文章已经删除".equals(ShadowToast.getTextOfLatestToast())));
		ListView list = (ListView) posts.findViewById(R.id.listview);
		assertTrue(list.getAdapter() == null || list.getAdapter().getCount() == 0);

		// The field still holds the query, so the people search runs and finds nobody.
		search.findViewById(R.id.Search_friend).performClick();
		Activity people = TestApp.follow();
		assertTrue(TestApp.waitUntil(() -> "没有搜到好友".equals(ShadowToast.getTextOfLatestToast())));
		ListView plv = (ListView) people.findViewById(R.id.plv);
		assertTrue(plv.getAdapter() == null || plv.getAdapter().getCount() == 0);
	}

	/** With no network the artworks feed shows the page saved when the home screen last closed, without a request. */
	@Test
	public void offlineShowsTheSavedPage() {
		String[] a = user("画家");
		String mark = mark();
		artwork(a, "1", mark + "-存");
		// The first login leaves a session behind, so the MainActivity built directly after it
		// starts logged in.
		home();
		ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
		PullToRefreshListView feed = feed(first.get(), 0);
		assertTrue(TestApp.waitUntil(() -> row(feed, mark + "-存") != null));
		// Closing the home screen is what saves the page shown offline later.
		first.pause().stop().destroy();
		// Posted after the page was saved, so it must not appear offline.
		artwork(a, "1", mark + "-新");

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network makes the app treat the device as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
		PullToRefreshListView saved = feed(offline, 0);
		// Waits without a condition, since the offline page is expected to stay as it is.
		TestApp.settle(1500);
		assertNotNull(row(saved, mark + "-存"));
		assertEquals(null, row(saved, mark + "-新"));
	}

	// ------------------------------------------------------------------ helpers

	/** A fresh user made through the server's calls: id, token, phone, name. */
	static String[] user(String name) {
		TestApp.device();
		String phone = TestApp.phone();
		// The name gets the phone's digits from index 7 on, which keeps names distinct between
		// users.
		String fullName = name + phone.substring(7);
		String id = TestApp.signUp(phone, "123456", fullName);
		// Index order is id, token, phone, name; the tests read u[0] to u[3] by these positions.
		return new String[] { id, TestApp.session(phone, "123456")[1], phone, fullName };
	}

	/** Logs a fresh viewer in through the login screen and returns the MainActivity it opens. */
	private static Activity home() {
		String[] me = user("看客");
		// The login screen takes the phone number as the account.
		Activity main = TestApp.logIn(me[2], "123456");
		assertNotNull("login opened nothing: " + ShadowToast.getTextOfLatestToast(), main);
		return main;
	}

	private static String mark() {
		// nanoTime modulo 10^8 written in base 36 gives up to six digits; for example 12345678
		// becomes "7clzi", so the mark is "m7clzi".
		return "m" + Long.toString(System.nanoTime() % 100000000L, 36);
	}

	/** publish/ROUTE as the user, with a picture but for an artwork; returns the new news_id. */
	private static String post(String[] u, String route, String content, String more) {
		// An artwork (setyishu) gets no picture; every other route gets a freshly uploaded picture
		// id.
		return TestApp.publish(u, route, content, more + ("setyishu".equals(route) ? "" : "&pic_id=" + TestApp.upload(u)));
	}

	private static String artwork(String[] u, String typeId, String content) {
		return post(u, "setyishu", content, "&type_id=" + typeId);
	}

	private static String travel(String[] u, String content, String place) {
		// The city is left empty on purpose; the place text alone carries the location.
		return post(u, "setyicai", content, "&city=&citys=" + TestApp.enc(place) + "&addtime=2024-6-1");
	}

	/** The pull-to-refresh list of home page 0, 1 or 2. */
	private static PullToRefreshListView feed(Activity main, int page) {
		// If several ShouYeFragments are attached the last one wins; with none, the child lookup
		// below fails.
		ShouYeFragment home = null;
		for (android.support.v4.app.Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
			if (f instanceof ShouYeFragment) {
				home = (ShouYeFragment) f;
			}
		}
		for (android.support.v4.app.Fragment f : home.getChildFragmentManager().getFragments()) {
			// The artworks page's list has the id xlv_shows, the events and travel pages use plv.
			if (page == 0 && f instanceof YishuZuoPinTwoFragment) {
				return (PullToRefreshListView) f.getView().findViewById(R.id.xlv_shows);
			}
			if (page == 1 && f instanceof YishuHuoDongTwoFragment || page == 2 && f instanceof TuJingFengcaiTwoFragment) {
				return (PullToRefreshListView) f.getView().findViewById(R.id.plv);
			}
		}
		throw new AssertionError("no page " + page);
	}

	/** The texts of each row the feed shows, one string a row. */
	private static List<String> rows(PullToRefreshListView feed) {
		ListAdapter adapter = feed.getRefreshableView().getAdapter();
		// With header rows the list wraps its adapter; unwrapping makes row positions skip the
		// headers.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		List<String> out = new ArrayList<String>();
		// No adapter yet gives an empty list.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			out.add(texts(adapter, i));
		}
		return out;
	}

	private static String row(PullToRefreshListView feed, String text) {
		for (String r : rows(feed)) {
			// Matching on the text followed by a space or at the end keeps "-1" from matching a
			// row that shows "-12".
			if (r.contains(text + " ") || r.endsWith(text)) {
				return r;
			}
		}
		return null;
	}

	private static String texts(ListAdapter adapter, int i) {
		// Each row is rendered afresh with no view to reuse and a throwaway ListView as parent,
		// then its texts are joined with spaces.
		return String.join(" ", TestApp.texts(adapter.getView(i, null, new ListView(RuntimeEnvironment.getApplication()))));
	}

	/** Taps the feed row that shows the text. */
	private static void tap(PullToRefreshListView feed, String text) {
		ListView list = feed.getRefreshableView();
		// Feed positions skip headers, so the header count is added back to get the ListView
		// position.
		click(list, list.getHeaderViewsCount() + rows(feed).indexOf(row(feed, text)));
	}

	private static void click(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
	}

	/** Title left on page 0, then the category cell with that name; its result goes back to the home screen. */
	private static Activity chooseCategory(Activity main, String name) {
		main.findViewById(R.id.ll_title_left).performClick();
		// The request intent is kept so the classify screen's result can be sent back to it by
		// hand.
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		TestApp.nextIntent();
		Activity classify = TestApp.start(intent);
		android.widget.GridView grid = (android.widget.GridView) classify.findViewById(R.id.gv_select);
		// The category grid is expected to hold seven cells once loaded.
		assertTrue(TestApp.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 7));
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (texts(grid.getAdapter(), i).equals(name)) {
				// Only a cell whose whole text equals the name is tapped; its position doubles as
				// the item id.
				grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
			}
		}
		// Delivers the classify screen's result code and data to the home screen, as the system
		// would on return.
		shadowOf(main).receiveResult(intent, shadowOf(classify).getResultCode(), shadowOf(classify).getResultIntent());
		return classify;
	}

	/** Title left on page 2, then the province and city wheels turned to those rows, then the submit button. */
	private static void chooseCity(Activity main, int province, int city) {
		// The popup shown before the tap is remembered, so the wait below only passes for a newly
		// shown one.
		PopupWindow before = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		main.findViewById(R.id.ll_title_left).performClick();
		assertTrue(TestApp.waitUntil(() -> {
			PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return p != null && p != before && p.isShowing();
		}));
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((WheelView) pop.findViewById(R.id.wheel_country)).setCurrentItem(province);
		((WheelView) pop.findViewById(R.id.wheel_city)).setCurrentItem(city);
		// Lets the wheels' changes run before submit reads them.
		TestApp.settle(200);
		pop.findViewById(R.id.wheel_submit).performClick();
	}

	/** A feed row whose post comes without the author's certification flag still shows, without a badge. */
	@Test
	public void artworksRowWithoutCertificationFlag() {
		Activity main = home();
		// The post is built by hand with no certification flag set, only content and name.
		com.obbero.bean.YiShuListBean.YiShuBean post = new com.obbero.bean.YiShuListBean.YiShuBean();
		post.content = "无标记";
		post.name = "画家";
		View row = new com.obbero.yitu.adapter.HomeYishuZuoPinTwoAdapter(java.util.Collections.singletonList(post), main,
				null).getView(0, null, new ListView(main));
		assertTrue(TestApp.texts(row).contains("无标记"));
		// Without the flag the certification badge is hidden.
		assertEquals(View.GONE, row.findViewById(R.id.iv_renzheng).getVisibility());
	}
}
