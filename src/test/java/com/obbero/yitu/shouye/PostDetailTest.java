/*
 * Exercises the post detail screen and the screens it opens, against the server, under Robolectric
 * with a tall screen. Users come from TestApp with one shared password and posts are published
 * directly through the server; each test then opens its post by searching a unique key and
 * building the detail activity from the intent the result list starts. Server state is read back
 * with detailOf, which reparses the newsDetail reply so that plain contains checks can quote JSON
 * fields. Follow-up screens are driven by feeding camera, gallery and map results back through
 * Robolectric shadows, and by the date wheel popup. Notices come either as toasts or as a separate
 * notice activity, read by notice().
 */
package com.obbero.yitu.shouye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obbero.utils.Utils;
import com.obbero.view.wheel.WheelView;
import com.obbero.yitu.R;
import com.obbero.yitu.TestApp;
import com.obbero.yitu.publish.MapActivity;
import com.obbero.yitu.publish.PubulicSucessActivity;

/**
 * The post detail (opened from the feed or the search) and what it opens: comments, collecting, deleting,
 * follow-up entries with their picture, address and date, saving and sharing the picture, the big picture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class PostDetailTest {

	/**
	 * Base of every direct server call; each call appends a route and its query.
	 */
	private static final String API = "http://api.example/index.php?r=default/";
	private static final String PWD = "abc123";

	/**
	 * Used to build intents and to look up the latest popup window.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestApp.device();
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void opensPostFromFeedWithCommentsAndMore() throws Exception {
		// a publishes and b reads, so b sees the post as another user.
		String[] a = TestApp.user("画家甲", PWD), b = TestApp.user("读者乙", PWD);
		String otherText = "另一篇文章" + key();
		// Published first and without a picture, so it is the older of the two posts.
		String other = TestApp.publish(a, "setyishu", otherText, "&type_id=1");
		String mine = "山水长卷" + key();
		String news = TestApp.publish(a, "setyishu", mine, "&type_id=2&pic_id=" + TestApp.upload(a));
		// b's comment is posted straight to the server, so the detail must show it on opening.
		TestApp.call(API + "firstpage/pinglun&id=" + b[0] + "&token=" + b[1] + "&news_id=" + news + "&content=" + TestApp.enc("好画"));

		Activity main = TestApp.logIn(b[2], PWD);
		assertNotNull(main);
		// More than two entries means both new posts have loaded; position 1 is then expected to
		// be the newest one, mine.
		assertTrue(TestApp.waitUntil(() -> YishuZuoPinTwoFragment.instance != null
				&& feed().getAdapter() != null && feed().getAdapter().getCount() > 2));
		feed().performItemClick(null, 1, 0);
		Activity detail = TestApp.follow();
		assertTrue(TestApp.waitUntil(() -> shown(detail).contains(mine)));
		String s = shown(detail);
		assertTrue(s, s.contains("作品详情") && s.contains("画家甲") && s.contains("好画"));

		// tv_move loads more posts into the detail's list and then hides itself.
		detail.findViewById(R.id.tv_move).performClick();
		assertTrue(TestApp.waitUntil(() -> listed(detail).contains(otherText)));
		assertEquals(View.GONE, detail.findViewById(R.id.tv_move).getVisibility());
		ListView plv = (ListView) detail.findViewById(R.id.plv);
		plv.performItemClick(null, 1, 0);
		Activity next = TestApp.follow();
		assertTrue(TestApp.waitUntil(() -> next.findViewById(R.id.tv_context) != null
				&& otherText.equals(((TextView) next.findViewById(R.id.tv_context)).getText().toString())));
		// The next detail's news_id extra is the id of the other post.
		assertEquals(other, next.getIntent().getStringExtra("news_id"));
	}

	@Test
	public void commentsOnPost() throws Exception {
		String[] a = TestApp.user("画家丙", PWD), b = TestApp.user("读者丁", PWD);
		String k = key();
		String news = TestApp.publish(a, "setyishu", "晨雾" + k, "&type_id=1");
		TestApp.logIn(b[2], PWD);
		Activity d = open(k).get();

		// For a reader the middle button opens the comment box instead of a follow-up screen.
		d.findViewById(R.id.ibtn_artsworks_middle).performClick();
		assertEquals(View.VISIBLE, d.findViewById(R.id.rl_comment).getVisibility());
		((EditText) d.findViewById(R.id.home_detil_ET)).setText("色彩很美");
		d.findViewById(R.id.ibtn_artworks_send).performClick();
		assertTrue(TestApp.waitUntil(() -> listed(d).contains("色彩很美")));
		// After sending, the comment box is made invisible (not gone) and the share button shows
		// again.
		assertEquals(View.INVISIBLE, d.findViewById(R.id.rl_comment).getVisibility());
		assertEquals(View.VISIBLE, d.findViewById(R.id.ibtn_artworks_share).getVisibility());
		// The reply JSON carries the comment in tcontent once the server has stored it.
		assertTrue(detailOf(b, news).contains("\"tcontent\":\"色彩很美\""));
	}

	@Test
	public void collectsAndUncollects() throws Exception {
		String[] a = TestApp.user("画家戊", PWD), b = TestApp.user("读者己", PWD);
		String k = key();
		String news = TestApp.publish(a, "setyishu", "秋林" + k, "&type_id=1");
		TestApp.logIn(b[2], PWD);
		Activity d = open(k).get();

		// The same button toggles: the first tap collects, the second uncollects, each followed by
		// a notice screen.
		d.findViewById(R.id.ibtn_artworks_collect).performClick();
		Activity notice = TestApp.follow();
		assertTrue(notice instanceof PubulicSucessActivity);
		assertTrue(shown(notice).contains("已收藏"));
		// is_shouc is read as the reader b, so it reflects b's own collection.
		assertEquals("1", TestApp.field(detailOf(b, news), "is_shouc"));

		d.findViewById(R.id.ibtn_artworks_collect).performClick();
		assertTrue(shown(TestApp.follow()).contains("已取消收藏"));
		assertEquals("0", TestApp.field(detailOf(b, news), "is_shouc"));
	}

	@Test
	public void deletesFollowUpEntryThenOwnPost() throws Exception {
		String[] a = TestApp.user("画家庚", PWD);
		String k = key();
		String news = TestApp.publish(a, "setyihuo", "画展开幕" + k, event(a));
		// zhuisetyihuo adds a follow-up entry to the event whose id is given as pid.
		TestApp.call(API + "publish/zhuisetyihuo&id=" + a[0] + "&token=" + a[1] + "&pid=" + news + "&pic_id="
				+ TestApp.upload(a) + "&content=" + TestApp.enc("第二天的展厅"));
		TestApp.logIn(a[2], PWD);
		Activity d = open(k).get();
		assertTrue(shown(d), shown(d).contains("第二天的展厅") && shown(d).contains("删除"));

		View del = d.findViewById(R.id.iv_edit_del);
		// The per-entry delete icon shows only to the author.
		assertEquals(View.VISIBLE, del.getVisibility());
		del.performClick();
		assertTrue(TestApp.waitUntil(() -> !shown(d).contains("第二天的展厅") && shown(d).contains("画展开幕")));
		assertFalse(detailOf(a, news).contains("第二天的展厅"));

		// The title's right button deletes the whole post after a confirm dialog.
		d.findViewById(R.id.tv_title_right).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要删除吗？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Activity notice = TestApp.follow();
		assertTrue(shown(notice).contains("删除成功"));
		assertTrue(d.isFinishing());
		// The server keeps the post but reports its state as "0".
		assertEquals("0", TestApp.field(detailOf(a, news), "state"));
	}

	@Test
	public void addsFollowUpToOwnEvent() throws Exception {
		String[] a = TestApp.user("画家辛", PWD);
		String k = key();
		String news = TestApp.publish(a, "setyihuo", "写生活动" + k, event(a));
		// Sets the fix the map screen will report as the current place.
		TestApp.locate(39.99, 116.47, "北京市朝阳区望京街");
		TestApp.logIn(a[2], PWD);
		ActivityController<ShouyeArtWorksDetilActivity> c = open(k);
		Activity d = c.get();
		assertTrue(shown(d).contains("活动详情"));

		// On the author's own event the middle button opens the follow-up screen, not the comment
		// box.
		d.findViewById(R.id.ibtn_artsworks_middle).performClick();
		Activity pop = TestApp.follow();
		assertTrue(pop instanceof ShouyeArticleAddPopActivityHan);
		// The follow-up screen gets the post id as pid.
		assertEquals(news, pop.getIntent().getStringExtra("pid"));
		pickPicture(pop, R.id.ll_camera);
		((EditText) pop.findViewById(R.id.et_huodong_content)).setText("现场人很多");
		assertEquals("北京市朝阳区望京街", pickCurrentPlace(pop, R.id.tv_huodong_address));
		pop.findViewById(R.id.btn_huodong_add).performClick();
		Activity notice = TestApp.follow();
		assertTrue(shown(notice).contains("发布成功"));
		assertTrue(pop.isFinishing());

		// Pausing and resuming makes the detail reload and show the new entry.
		c.pause().resume();
		assertTrue(TestApp.waitUntil(() -> shown(d).contains("现场人很多")));
		// The chosen address is stored in the follow-up's citys field.
		assertTrue(detailOf(a, news).contains("\"citys\":\"北京市朝阳区望京街\""));
	}

	@Test
	public void addsFollowUpToOwnSketch() throws Exception {
		String[] a = TestApp.user("画家壬", PWD);
		String k = key();
		String news = TestApp.publish(a, "setyicai", "江南写生" + k, event(a));
		TestApp.locate(39.99, 116.47, "杭州市西湖区");
		TestApp.logIn(a[2], PWD);
		ActivityController<ShouyeArtWorksDetilActivity> c = open(k);
		Activity d = c.get();
		assertTrue(shown(d).contains("写生详情"));

		d.findViewById(R.id.ibtn_artsworks_middle).performClick();
		Activity pop = TestApp.follow();
		assertTrue(pop instanceof ShouyeArticleTuxingPopActivityHan);
		pickPicture(pop, R.id.layout_tuxing_camera);
		((EditText) pop.findViewById(R.id.et_tuxing_content)).setText("断桥残雪");
		pickCurrentPlace(pop, R.id.tv_tuxing_address);
		// The day is confirmed here; the wheel turned below is then cancelled.
		String day = pickToday(pop);
		// the wheel turned to another day, then closed with cancel: the day confirmed stays
		pop.findViewById(R.id.rl_date).performClick();
		View wheel = shadowOf(app).getLatestPopupWindow().getContentView();
		WheelView days = (WheelView) wheel.findViewById(R.id.day);
		// Picks a row other than the current one: row 0 becomes 1, any other row becomes 0.
		days.setCurrentItem(days.getCurrentItem() == 0 ? 1 : 0);
		wheel.findViewById(R.id.wheel_date_cancel).performClick();
		pop.findViewById(R.id.btn_tuxing_add).performClick();
		assertTrue(shown(TestApp.follow()).contains("发布成功"));
		assertTrue(pop.isFinishing());

		c.pause().resume();
		assertTrue(TestApp.waitUntil(() -> shown(d).contains("断桥残雪")));
		String reply = detailOf(a, news);
		// The server keeps the date unpadded, as pickToday returns it.
		assertTrue(reply, reply.contains("\"citys\":\"杭州市西湖区\"") && reply.contains("\"addtime\":\"" + day + "\""));
	}

	@Test
	public void savesPictureToGallery() throws Exception {
		String[] a = TestApp.user("画家癸", PWD);
		String k = key();
		TestApp.publish(a, "setyishu", "荷塘" + k, "&type_id=2&pic_id=" + TestApp.upload(a));
		TestApp.logIn(a[2], PWD);
		Activity d = open(k).get();
		// Saved pictures are counted in the yitu folder on external storage before and after.
		File dir = new File(Environment.getExternalStorageDirectory(), "yitu");
		int before = jpgs(dir);

		// A long press on the picture opens the save dialog.
		d.findViewById(R.id.image_pic).performLongClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.tv_savephoto).performClick();
		assertTrue(TestApp.waitUntil(() -> "图片已保存".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
		assertFalse(dialog.isShowing());
		// Exactly one new picture file appears.
		assertEquals(before + 1, jpgs(dir));
	}

	@Test
	public void sharesToEachPlatform() throws Exception {
		String[] a = TestApp.user("画家子", PWD);
		String k = key();
		TestApp.publish(a, "setyishu", "松风" + k, "&type_id=1");
		TestApp.logIn(a[2], PWD);
		Activity d = open(k).get();
		// Each platform's cell is tried in turn on a fresh share sheet.
		for (int id : new int[] { R.id.share_sina_layout, R.id.share_wxfriend_layout, R.id.share_qqzone_layout,
				R.id.share_wechat_layout }) {
			// Clears toasts so an earlier success cannot satisfy the wait for this platform.
			ShadowToast.reset();
			d.findViewById(R.id.ibtn_artworks_share).performClick();
			Dialog sheet = ShadowDialog.getLatestDialog();
			sheet.findViewById(id).performClick();
			assertFalse(sheet.isShowing());
			assertTrue(TestApp.waitUntil(() -> "分享成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
		}
	}

	@Test
	public void opensPictureFullScreen() throws Exception {
		String[] a = TestApp.user("画家丑", PWD);
		String k = key();
		String news = TestApp.publish(a, "setyishu", "竹石" + k, "&type_id=3&pic_id=" + TestApp.upload(a));
		TestApp.logIn(a[2], PWD);
		Activity d = open(k).get();

		d.findViewById(R.id.image_pic).performClick();
		Intent big = TestApp.nextIntent();
		assertEquals(ShowBigPhoto.class.getName(), big.getComponent().getClassName());
		// The big-picture screen gets the same pic value the server reports.
		assertEquals(TestApp.field(detailOf(a, news), "pic"), big.getStringExtra("pic"));
		Activity photo = TestApp.start(big);
		photo.findViewById(R.id.image).performClick();
		// Tapping the full-screen picture closes it.
		assertTrue(photo.isFinishing());
	}

	@Test
	public void picksAddressUsedBefore() throws Exception {
		String[] a = TestApp.user("画家寅", PWD);
		String k = key();
		TestApp.publish(a, "setyicai", "黄山" + k, event(a));
		// The first fix is chosen once, so it becomes an address used before.
		TestApp.locate(39.99, 116.47, "黄山市汤口镇");
		TestApp.logIn(a[2], PWD);
		Activity d = open(k).get();
		d.findViewById(R.id.ibtn_artsworks_middle).performClick();
		Activity pop = TestApp.follow();
		pickCurrentPlace(pop, R.id.tv_tuxing_address);

		// The device now reports another place, shown as current on the map screen.
		TestApp.locate(39.99, 116.47, "黄山市屯溪区");
		pop.findViewById(R.id.tv_tuxing_address).performClick();
		Activity map = TestApp.follow();
		assertTrue(TestApp.waitUntil(() -> shown(map).contains("黄山市屯溪区")));
		ListView used = (ListView) map.findViewById(R.id.list_address);
		// The used-address list holds one entry, the place chosen earlier.
		assertEquals(1, used.getAdapter().getCount());
		used.performItemClick(null, 0, 0);
		assertTrue(map.isFinishing());
		// Choosing the used entry fills in the earlier place, not the current one.
		assertEquals("黄山市汤口镇", ((TextView) pop.findViewById(R.id.tv_tuxing_address)).getText().toString());
	}

	// ------------------------------------------------------------------ rules

	@Test
	public void followUpChecksInOrder() throws Exception {
		String[] a = TestApp.user("画家卯", PWD);
		String k = key();
		TestApp.publish(a, "setyihuo", "活动" + k, event(a));
		String k2 = key();
		TestApp.publish(a, "setyicai", "采风" + k2, event(a));
		TestApp.logIn(a[2], PWD);

		// event: picture, then text; a cancelled camera leaves no picture; the address is not required
		open(k).get().findViewById(R.id.ibtn_artsworks_middle).performClick();
		Activity ev = TestApp.follow();
		// A cancelled camera leaves no picture shown.
		camera(ev, R.id.ll_camera, Activity.RESULT_CANCELED);
		assertEquals(View.GONE, ev.findViewById(R.id.iv_pic).getVisibility());
		ev.findViewById(R.id.btn_huodong_add).performClick();
		assertEquals("您还没有上传图片哦", notice());
		pickPicture(ev, R.id.ll_camera);
		ev.findViewById(R.id.btn_huodong_add).performClick();
		assertTrue(notice().startsWith("嗨！您还是写点什么吧"));
		// Deleting the picture makes a text-only entry fail the picture check again.
		ev.findViewById(R.id.ib_huodong_delete).performClick();
		((EditText) ev.findViewById(R.id.et_huodong_content)).setText("有字无图");
		ev.findViewById(R.id.btn_huodong_add).performClick();
		assertEquals("您还没有上传图片哦", notice());

		// sketch: picture (a camera shot, shown at once), text, address (none while the device has no fix), date
		open(k2).get().findViewById(R.id.ibtn_artsworks_middle).performClick();
		Activity sk = TestApp.follow();
		sk.findViewById(R.id.btn_tuxing_add).performClick();
		assertEquals("您还没有上传图片哦", notice());
		// The sketch screen shows a camera shot at once and then uploads it.
		camera(sk, R.id.layout_tuxing_camera, Activity.RESULT_OK);
		assertEquals(View.VISIBLE, sk.findViewById(R.id.iv_pic).getVisibility());
		assertTrue(TestApp.waitUntil(() -> "上传成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
		sk.findViewById(R.id.btn_tuxing_add).performClick();
		assertTrue(notice().startsWith("嗨！您还是写点什么吧"));
		((EditText) sk.findViewById(R.id.et_tuxing_content)).setText("小桥流水");
		sk.findViewById(R.id.tv_tuxing_address).performClick();
		Activity map = TestApp.follow();
		// Runs the main looper 31 seconds ahead so the locating attempt without a fix gives up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertEquals("定位失败", ((TextView) map.findViewById(R.id.tv_address_id)).getText().toString());
		// With no fix, taking the current place only toasts and the map stays open.
		map.findViewById(R.id._location).performClick();
		assertEquals("定位失败", String.valueOf(ShadowToast.getTextOfLatestToast()));
		assertFalse(map.isFinishing());
		// Leaving the map by back sets no address.
		map.onBackPressed();
		sk.findViewById(R.id.btn_tuxing_add).performClick();
		assertTrue(notice().startsWith("您还没有选择地址哦"));
		TestApp.locate(39.99, 116.47, "苏州市姑苏区");
		pickCurrentPlace(sk, R.id.tv_tuxing_address);
		sk.findViewById(R.id.btn_tuxing_add).performClick();
		// With picture, text and address set, only the date is still missing.
		assertTrue(notice().startsWith("您还没有选择时间哦"));
	}

	@Test
	public void ownerAndOtherBranches() throws Exception {
		String[] a = TestApp.user("画家辰", PWD), b = TestApp.user("读者巳", PWD);
		String k = key(), k2 = key(), k3 = key();
		TestApp.publish(a, "setyishu", "作品" + k, "&type_id=1");
		String event = TestApp.publish(a, "setyihuo", "活动" + k2, event(a));
		TestApp.call(API + "publish/zhuisetyihuo&id=" + a[0] + "&token=" + a[1] + "&pid=" + event + "&pic_id="
				+ TestApp.upload(a) + "&content=" + TestApp.enc("作者追加"));
		TestApp.publish(a, "setyicai", "写生" + k3, event(a));

		// another user: comment box instead of follow-ups, no delete, the server refuses a delete
		TestApp.logIn(b[2], PWD);
		Activity d = open(k2).get();
		// Another user's view of the event has no delete entries.
		assertFalse(shown(d).contains("删除"));
		assertEquals(View.GONE, d.findViewById(R.id.iv_edit_del).getVisibility());
		d.findViewById(R.id.ibtn_artsworks_middle).performClick();
		assertEquals(View.VISIBLE, d.findViewById(R.id.rl_comment).getVisibility());
		assertNull(TestApp.nextIntent());
		d.findViewById(R.id.ibtn_artworks_send).performClick();
		// An empty comment is refused and nothing reaches the server.
		assertEquals("请输入评论内容", String.valueOf(ShadowToast.getTextOfLatestToast()));
		assertFalse(detailOf(b, event).contains("tcontent"));
		d.findViewById(R.id.tv_title_right).performClick();
		// Confirming a delete as another user reaches the server, which refuses; the detail stays
		// open.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(TestApp.waitUntil(() -> "只能删除自己发布的内容".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
		assertFalse(d.isFinishing());
		assertNull(TestApp.nextIntent());
		Activity sketch = open(k3).get();
		// The edit icon on another user's sketch is hidden.
		assertEquals(View.GONE, sketch.findViewById(R.id.iv_edit).getVisibility());

		// the author: own artwork takes comments, own sketch's edit icon opens the sketch follow-up
		TestApp.logIn(a[2], PWD);
		Activity own = open(k).get();
		assertTrue(shown(own).contains("删除"));
		// Even for the author, an artwork's middle button opens the comment box.
		own.findViewById(R.id.ibtn_artsworks_middle).performClick();
		assertEquals(View.VISIBLE, own.findViewById(R.id.rl_comment).getVisibility());
		assertNull(TestApp.nextIntent());
		Activity ownSketch = open(k3).get();
		ownSketch.findViewById(R.id.iv_edit).performClick();
		// The author's own sketch opens the sketch follow-up screen from its edit icon.
		assertEquals(ShouyeArticleTuxingPopActivityHan.class.getName(), TestApp.nextIntent().getComponent().getClassName());
	}

	// ------------------------------------------------------------------ helpers

	private static String key() {
		// Uses the full nanoTime in base 36, so each key is distinct within the run.
		return "k" + Long.toString(System.nanoTime(), 36);
	}

	/** The extra fields an event or a sketch needs: picture, place, date. */
	private static String event(String[] u) {
		// Gives an uploaded picture, a place and a date, the fields events and sketches are
		// published with.
		return "&pic_id=" + TestApp.upload(u) + "&citys=" + TestApp.enc("美术馆") + "&city=" + TestApp.enc("北京")
				+ "&addtime=2024-5-1";
	}

	/** The post as the server now gives it to the user (JSON, text unescaped). */
	private static String detailOf(String[] u, String news) {
		// Parsing and printing through Gson turns escaped characters in the reply into the
		// characters themselves and drops whitespace, so checks can quote fields directly.
		return com.google.gson.JsonParser.parseString(TestApp.call(API + "firstpage/newsDetail&id=" + u[0] + "&token=" + u[1] + "&news_id=" + news)).toString();
	}

	/** Searches for the key and opens the one result, as the search list does; waits for the detail. */
	private ActivityController<ShouyeArtWorksDetilActivity> open(String key) {
		// Starting the result list with a content extra skips the search screen.
		Activity search = TestApp.start(new Intent(app, Search_contentActivity.class).putExtra("content", key));
		ListView list = (ListView) search.findViewById(R.id.listview);
		// The key is unique, so exactly one post must match.
		assertTrue(TestApp.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));
		list.performItemClick(null, 0, 0);
		Intent intent = TestApp.nextIntent();
		// The detail is built from the intent the result list started, so it gets the same extras.
		ActivityController<ShouyeArtWorksDetilActivity> c = Robolectric
				.buildActivity(ShouyeArtWorksDetilActivity.class, intent).setup();
		ListView plv = (ListView) c.get().findViewById(R.id.plv);
		// Waits until the detail's list has laid out rows and the key is on screen.
		assertTrue(TestApp.waitUntil(() -> plv.getChildCount() > 0 && shown(c.get()).contains(key)));
		return c;
	}

	private static ListView feed() {
		// Reaches the artworks page through its static instance; before its view exists the result
		// is null.
		View root = YishuZuoPinTwoFragment.instance.getView();
		return root == null ? null
				: ((com.handmark.pulltorefresh.library.PullToRefreshListView) root.findViewById(R.id.xlv_shows))
						.getRefreshableView();
	}

	/** Picks a picture from the gallery on a follow-up screen and waits for its upload. */
	private void pickPicture(Activity pop, int cameraId) {
		// A fresh picture file with a unique name is placed on external storage for the gallery to
		// return.
		File file = TestApp.png(new File(Environment.getExternalStorageDirectory(), "pick" + System.nanoTime() + ".png"));
		// Clears toasts so the upload wait sees only this upload's toast.
		ShadowToast.reset();
		pop.findViewById(cameraId).performClick();
		TestApp.sheetItem("去相册选择");
		Intent pick = shadowOf(pop).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// The gallery request is also the next started intent; taking it keeps later intent checks
		// clean.
		assertEquals(pick, TestApp.nextIntent());
		// The gallery result returns the file's URI as its data.
		shadowOf(pop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		assertTrue(TestApp.waitUntil(() -> "上传成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
		assertEquals(View.VISIBLE, pop.findViewById(R.id.iv_pic).getVisibility());
	}

	/** Takes a picture with the camera on a follow-up screen, or cancels the camera. */
	private void camera(Activity pop, int cameraId, int result) {
		ShadowToast.reset();
		pop.findViewById(cameraId).performClick();
		TestApp.sheetItem("用相机拍照");
		Intent shot = shadowOf(pop).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
		assertEquals(shot, TestApp.nextIntent());
		if (result == Activity.RESULT_OK) {
			// The camera writes to Utils.path, so a picture is placed there before the result is
			// delivered.
			TestApp.png(new File(Utils.path));
		}
		shadowOf(pop).receiveResult(shot, result, null);
	}

	/** Opens MapActivity from the address row and takes the current location; returns the row's text. */
	private String pickCurrentPlace(Activity pop, int addressId) {
		pop.findViewById(addressId).performClick();
		Activity map = TestApp.follow();
		assertTrue(map instanceof MapActivity);
		TextView here = (TextView) map.findViewById(R.id.tv_address_id);
		// Waits while the address still starts with 正在定位, meaning locating is under way.
		assertTrue(TestApp.waitUntil(() -> !here.getText().toString().startsWith("正在定位")));
		map.findViewById(R.id._location).performClick();
		// Taking the current place closes the map screen.
		assertTrue(map.isFinishing());
		return ((TextView) pop.findViewById(addressId)).getText().toString();
	}

	/** Chooses a date on the sketch screen's wheel (today, as it opens); returns it as the server keeps it. */
	private String pickToday(Activity pop) {
		pop.findViewById(R.id.rl_date).performClick();
		PopupWindow wheel = shadowOf(app).getLatestPopupWindow();
		assertTrue(wheel.isShowing());
		wheel.getContentView().findViewById(R.id.wheel_date_submit).performClick();
		java.util.Calendar now = java.util.Calendar.getInstance();
		// %02d pads month and day on screen while the returned string is unpadded; for month 3 and
		// day 7 the screen shows 03-07 and the return value ends in 3-7.
		String shownDay = String.format("%d-%02d-%02d", now.get(java.util.Calendar.YEAR),
				now.get(java.util.Calendar.MONTH) + 1, now.get(java.util.Calendar.DAY_OF_MONTH));
		assertEquals(shownDay, ((TextView) pop.findViewById(R.id.tv_tuxing_addtime)).getText().toString());
		return now.get(java.util.Calendar.YEAR) + "-" + (now.get(java.util.Calendar.MONTH) + 1) + "-"
				+ now.get(java.util.Calendar.DAY_OF_MONTH);
	}

	/** The text of the notice screen the app opens next. */
	private static String notice() {
		Activity n = TestApp.follow();
		assertTrue(n instanceof PubulicSucessActivity);
		return ((TextView) n.findViewById(R.id.tv_sucess_text)).getText().toString();
	}

	private static int jpgs(File dir) {
		// Pictures whose names start with revition_ or bitmap_ are left out of the count; a
		// missing folder counts as zero.
		String[] names = dir.list((f, n) -> n.endsWith(".jpg") && !n.startsWith("revition_") && !n.startsWith("bitmap_"));
		return names == null ? 0 : names.length;
	}

	private static String shown(Activity a) {
		// All texts of the activity joined with "|", so one contains check can look across views.
		return String.join("|", TestApp.texts(a));
	}

	/** The texts the detail's list shows. */
	private static String listed(Activity a) {
		// Only the detail list's texts, so matches in the rest of the screen do not count.
		return String.join("|", TestApp.texts(a.findViewById(R.id.plv)));
	}
}
