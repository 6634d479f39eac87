package com.obbero.yitu.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obbero.bean.UserInfoBean;
import com.obbero.yitu.R;
import com.obbero.yitu.TestApp;
import com.obbero.yitu.shouye.ClassifyActivity;
import com.obbero.yitu.shouye.ShouyeArtWorksDetilActivity;

/**
 * The publish tab: switching its three forms, publishing an artwork, an art event and a travel
 * sketch as a person does from the launcher after logging in, the notice screen, and the checks in front of
 * each publish.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {

	private static final String PLACE = "北京市朝阳区望京街10号";
	private static final String SERVER = "http://api.example/index.php?r=default/firstpage/";

	private Activity main;
	private String phone;

	// ------------------------------------------------------------------ jobs

	@Test
	public void switchesFormsByButtonsAndBySwiping() {
		open();
		Button zuopin = (Button) main.findViewById(R.id.zuopin_btn);
		// The pager is looked up under the buttons' own layout, two levels above the button, so it
		// is the pager these buttons drive.
		ViewPager pager = (ViewPager) ((View) zuopin.getParent().getParent()).findViewById(R.id.mViewPager);
		Button huodong = (Button) main.findViewById(R.id.huodong_btn);
		Button tuxing = (Button) main.findViewById(R.id.tuxing_btn);
		assertEquals(0, pager.getCurrentItem());
		assertEquals(white(), zuopin.getCurrentTextColor());

		huodong.performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(white(), huodong.getCurrentTextColor());
		assertFalse(white() == zuopin.getCurrentTextColor());
		tuxing.performClick();
		assertEquals(2, pager.getCurrentItem());
		assertEquals(white(), tuxing.getCurrentTextColor());

		// a swipe to the right brings back the event form, and its button lights up
		TestApp.swipe(pager, pager.getWidth() * 0.1f, pager.getHeight() / 2, pager.getWidth() * 0.9f, pager.getHeight() / 2,
				true);
		// A swipe settles over several frames, so the page is polled for rather than read at once.
		assertTrue(TestApp.waitUntil(() -> pager.getCurrentItem() == 1));
		assertEquals(white(), huodong.getCurrentTextColor());
		assertFalse(white() == tuxing.getCurrentTextColor());
		zuopin.performClick();
		assertEquals(0, pager.getCurrentItem());
	}

	@Test
	public void publishesAnArtwork() throws Exception {
		open();
		// The form is reached through a static field of the fragment class. form() checks that it
		// belongs to this test's activity, so a fragment left over from an earlier test is never
		// used.
		View form = form(PublicZuopinFragment.uploadPhotoBack);
		// a shot from the camera, shown after the upload, then removed
		camera(form, "用相机拍照");
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.delete).performClick();
		assertEquals(View.GONE, form.findViewById(R.id.rv_complete).getVisibility());
		assertTrue(form.findViewById(R.id.ll_camera).isClickable());
		// then a picture from the gallery
		gallery(form);
		category(form, "油画");
		assertEquals("油画", TestApp.text(form, R.id.classify));
		((EditText) form.findViewById(R.id.descripe)).setText("晨光里的油画 " + phone);
		form.findViewById(R.id.public_btn).performClick();

		String newsId = success();
		assertEquals("", TestApp.text(form, R.id.descripe));
		assertEquals("", TestApp.text(form, R.id.classify));
		assertEquals(View.GONE, form.findViewById(R.id.rv_complete).getVisibility());
		JSONObject post = mine("艺术作品", "晨光里的油画 " + phone);
		assertEquals(newsId, post.getString("news_id"));
		assertEquals("油画", post.getString("type"));
		assertEquals(PLACE, post.getString("city"));
		assertTrue(inFeed(R.id.tv_yszp, "晨光里的油画 " + phone));
	}

	@Test
	public void publishesAnArtEvent() throws Exception {
		open();
		main.findViewById(R.id.huodong_btn).performClick();
		View form = form(PublicHuodongFragment.uploadPhotoBack);
		gallery(form);
		((EditText) form.findViewById(R.id.descripe)).setText("周末画展 " + phone);
		address(form);
		String day = date(form);
		form.findViewById(R.id.public_btn).performClick();

		String newsId = success();
		assertEquals("", TestApp.text(form, R.id.tv_huodong_address));
		assertEquals("", TestApp.text(form, R.id.tv_huodong_addtime));
		// the next event needs its own date again
		gallery(form);
		((EditText) form.findViewById(R.id.descripe)).setText("又一场 " + phone);
		address(form);
		form.findViewById(R.id.public_btn).performClick();
		// The date is cleared by the successful publish and is not carried over, so the second
		// event stops at 600 even though it has a picture, words and an address.
		assertEquals("600", notice());
		JSONObject post = mine("艺术活动", "周末画展 " + phone);
		assertEquals(newsId, post.getString("news_id"));
		assertEquals(PLACE, post.getString("citys"));
		assertEquals(PLACE, post.getString("city"));
		// The server keeps the date without leading zeros. For example, "-03-05" becomes "-3-5";
		// "-10" and "-12" are left as they are.
		assertEquals(day.replace("-0", "-"), post.getString("addtime"));
		assertTrue(inFeed(R.id.tv_yshd, "周末画展 " + phone));
	}

	@Test
	public void publishesATravelSketch() throws Exception {
		open();
		main.findViewById(R.id.tuxing_btn).performClick();
		View form = form(PublicTuxingFragment.uploadPhotoBack);
		camera(form, "相机拍照");
		((EditText) form.findViewById(R.id.descripe)).setText("山间写生 " + phone);
		address(form);
		// Cancelling the wheel takes no day, so the first publish stops at 600.
		cancelDate(form);
		form.findViewById(R.id.public_btn).performClick();
		assertEquals("600", notice());
		date(form);
		form.findViewById(R.id.public_btn).performClick();

		String newsId = success();
		assertEquals("", TestApp.text(form, R.id.descripe));
		JSONObject post = mine("途行采风", "山间写生 " + phone);
		assertEquals(newsId, post.getString("news_id"));
		assertEquals(PLACE, post.getString("city"));
		assertEquals(PLACE, post.getString("citys"));
		assertTrue(inFeed(R.id.tv_tjcf, "山间写生 " + phone));
	}

	@Test
	public void noticeShowsEachCodeAndClosesAfterTwoSecondsOrOnATap() {
		TestApp.device();
		String[][] codes = { { "100", "您还没有上传图片哦" }, { "200", "嗨！您还是写点什么吧^_^" },
				{ "300", "您还没有选择分类哦^_^" }, { "400", "发布成功！^o^\n艺术人生 有你更精彩" },
				{ "500", "您还没有选择地址哦^_^" }, { "600", "您还没有选择时间哦^_^" }, { "700", "删除成功" },
				{ "800", "已收藏" }, { "900", "已取消收藏" } };
		for (String[] code : codes) {
			Activity notice = notice(code[0], null);
			assertEquals(code[1], ((TextView) notice.findViewById(R.id.tv_sucess_text)).getText().toString());
			// The notice closes somewhere between 1900 and 2100 ms. Each side of that window is
			// asserted separately.
			idle(1900);
			assertFalse(code[0], notice.isFinishing());
			idle(200);
			assertTrue(code[0], notice.isFinishing());
		}
		// a tap closes it at once; a success without a post id opens nothing
		Activity notice = notice("400", "");
		notice.findViewById(R.id.ll_sucess).performClick();
		assertTrue(notice.isFinishing());
		// With an empty news_id, nothing is opened even after the close delay has passed.
		idle(2100);
		assertEquals(null, TestApp.nextIntent());
		// an unknown code shows nothing and stays
		notice = notice("42", null);
		assertEquals("", ((TextView) notice.findViewById(R.id.tv_sucess_text)).getText().toString());
		// An unknown code leaves the text empty and never schedules the close.
		idle(2100);
		assertFalse(notice.isFinishing());
	}

	// ------------------------------------------------------------------ checks

	@Test
	public void artworkChecksInOrderAndArticlesNeedNoPicture() throws Exception {
		open();
		View form = form(PublicZuopinFragment.uploadPhotoBack);
		View publish = form.findViewById(R.id.public_btn);
		publish.performClick();
		assertEquals("100", notice());
		// the "all" category is refused when publishing
		Intent request = clickForResult(form, R.id.rl_classify);
		// Robolectric does not launch activities started for a result, so the classify screen is
		// built from the recorded request.
		Activity classify = Robolectric.buildActivity(ClassifyActivity.class, request).setup().get();
		GridView grid = (GridView) classify.findViewById(R.id.gv_select);
		assertTrue(TestApp.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0));
		// Position 0 is the "all" category, which publishing refuses; the screen stays open.
		grid.performItemClick(null, 0, 0);
		assertEquals("请选择其他分类", ShadowToast.getTextOfLatestToast());
		assertFalse(classify.isFinishing());
		// an article needs no picture, but does need words
		pick(classify, grid, "文章", request);
		publish.performClick();
		assertEquals("200", notice());
		((EditText) form.findViewById(R.id.descripe)).setText("一篇短文 " + phone);
		publish.performClick();
		success();
		// A post published without a picture is stored with an empty pic.
		assertEquals("", mine("艺术作品", "一篇短文 " + phone).getString("pic"));

		// with a picture: words first, then the category (cleared by the last publish)
		camera(form, "用相机拍照");
		// The last success cleared both the words and the category. The checks run picture, then
		// words, then category, so 200 comes before 300.
		publish.performClick();
		assertEquals("200", notice());
		((EditText) form.findViewById(R.id.descripe)).setText("无分类 " + phone);
		publish.performClick();
		assertEquals("300", notice());
		// a removed picture counts as none again
		form.findViewById(R.id.delete).performClick();
		category(form, "国画");
		publish.performClick();
		// The words and category are still set, so the 100 shows that deleting the picture made
		// the form count as having none.
		assertEquals("100", notice());
	}

	@Test
	public void eventChecksInOrderAndRefusals() throws Exception {
		open();
		main.findViewById(R.id.huodong_btn).performClick();
		View form = form(PublicHuodongFragment.uploadPhotoBack);
		View publish = form.findViewById(R.id.public_btn);
		publish.performClick();
		assertEquals("100", notice());
		gallery(form);
		publish.performClick();
		assertEquals("200", notice());
		((EditText) form.findViewById(R.id.descripe)).setText("夜场写生 " + phone);
		publish.performClick();
		assertEquals("500", notice());
		address(form);
		cancelDate(form);
		publish.performClick();
		assertEquals("600", notice());

		// a session the server no longer knows: its message, no notice, the form kept
		date(form);
		String token = UserInfoBean.token;
		// UserInfoBean.token is static and shared with later calls. It is put back at the end of
		// this test.
		UserInfoBean.token = "expired";
		publish.performClick();
		assertTrue(TestApp.waitUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast())));
		TestApp.settle(300);
		// Drains every intent started since. Any intent naming a component, such as the notice
		// screen, fails the test; only component-less intents may have been started.
		for (Intent next; (next = TestApp.nextIntent()) != null;) {
			assertEquals(null, next.getComponent());
		}
		assertEquals("夜场写生 " + phone, TestApp.text(form, R.id.descripe));
		// nor does an upload under it go through: the picture stays off
		form.findViewById(R.id.delete).performClick();
		// Clears earlier toasts so that the wait below can only be met by this upload's failure.
		ShadowToast.reset();
		pickFromGallery(form);
		assertTrue(TestApp.waitUntil(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(View.GONE, form.findViewById(R.id.rv_complete).getVisibility());
		UserInfoBean.token = token;
	}

	// ------------------------------------------------------------------ helpers

	/** Signs up, logs in from the login screen with a location fix at hand, and opens the publish tab. */
	private void open() {
		TestApp.device();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		TestApp.locate(39.99, 116.47, PLACE);

		phone = TestApp.phone();
		// The nickname uses the phone's digits from index 7 on, so the phone must be at least 7
		// characters long.
		TestApp.signUp(phone, "pw1234", "画者" + phone.substring(7));
		main = TestApp.logIn(phone, "pw1234");
		assertNotNull(main);
		main.findViewById(R.id.iv_publish).performClick();
		assertTrue(TestApp.waitUntil(() -> main.findViewById(R.id.zuopin_btn) != null
				&& main.findViewById(R.id.zuopin_btn).isShown()));
	}

	/** The view of the form behind a hook, once that form is built in this MainActivity. */
	private View form(Object hook) {
		// The check that the form belongs to main guards against a static hook still pointing at a
		// fragment from a previous activity.
		assertTrue(TestApp.waitUntil(() -> ((Fragment) hook).getActivity() == main && ((Fragment) hook).getView() != null));
		return ((Fragment) hook).getView();
	}

	/** Taps the picture box and the sheet's item (camera or gallery); returns the intent the app asked a result for. */
	private Intent sheet(View form, String item) {
		form.findViewById(R.id.ll_camera).performClick();
		TestApp.sheetItem(item);
		// Takes the request off the queue, so each call sees only the next one.
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		assertNotNull(request);
		return request.intent;
	}

	/** Answers the camera as the camera does: the shot written to the file the intent names. */
	private void camera(View form, String item) {
		Intent request = sheet(form, item);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.getAction());
		Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The app reads the shot from the file it named in EXTRA_OUTPUT, so the picture is written
		// exactly there.
		TestApp.png(new File(out.getPath()));
		// A camera given EXTRA_OUTPUT returns no data intent, so null is passed here too.
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
		shown(form);
	}

	private void gallery(View form) {
		pickFromGallery(form);
		shown(form);
	}

	/** Answers the gallery with a file Uri of a picture on the card. */
	private void pickFromGallery(View form) {
		Intent request = sheet(form, "去相册选择");
		assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
		// nanoTime keeps the file name unique, so each pick is a new file on the card.
		File file = TestApp.png(new File(Environment.getExternalStorageDirectory(), "DCIM/pic_" + System.nanoTime()
				+ ".png"));
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	private void shown(View form) {
		assertTrue(TestApp.waitUntil(() -> form.findViewById(R.id.rv_complete).getVisibility() == View.VISIBLE
				&& form.findViewById(R.id.delete).getVisibility() == View.VISIBLE));
		// While a picture is shown, the picture box stops taking taps; it takes taps again only
		// after delete.
		assertFalse(form.findViewById(R.id.ll_camera).isClickable());
	}

	/** Picks a category on the classify screen and hands its answer back as Android would. */
	private void category(View form, String name) {
		Intent request = clickForResult(form, R.id.rl_classify);
		assertEquals("1", request.getStringExtra("publish"));
		Activity classify = Robolectric.buildActivity(ClassifyActivity.class, request).setup().get();
		GridView grid = (GridView) classify.findViewById(R.id.gv_select);
		assertTrue(TestApp.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0));
		pick(classify, grid, name, request);
	}

	private void pick(Activity classify, GridView grid, String name, Intent request) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			if (TestApp.find(cell, name) != null) {
				// The cell's position is passed as both position and id.
				grid.performItemClick(cell, i, i);
				break;
			}
		}
		// If no cell carries the name, nothing is clicked and this assertion fails.
		assertTrue(classify.isFinishing());
		// The result is handed back to main by hand, because Robolectric does not deliver it on
		// its own.
		shadowOf(main).receiveResult(request, shadowOf(classify).getResultCode(), shadowOf(classify).getResultIntent());
	}

	private Intent clickForResult(View form, int id) {
		form.findViewById(id).performClick();
		ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
		assertNotNull(request);
		return request.intent;
	}

	/** Picks the place the device stands at on the map screen. */
	private void address(View form) {
		form.findViewById(R.id.tv_huodong_address).performClick();
		Activity map = TestApp.follow();
		assertTrue(map instanceof MapActivity);
		View screen = map.findViewById(android.R.id.content);
		assertTrue(TestApp.waitUntil(() -> PLACE.equals(TestApp.text(screen, R.id.tv_address_id))));
		map.findViewById(R.id._location).performClick();
		assertTrue(map.isFinishing());
		assertEquals(PLACE, TestApp.text(form, R.id.tv_huodong_address));
	}

	/** Opens the date wheel and takes the day it shows (today); returns the label. */
	private String date(View form) {
		form.findViewById(R.id.rl_date).performClick();
		// The wheel is a PopupWindow rather than an activity, so it is found through the
		// application's shadow.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(R.id.wheel_date_submit).performClick();
		assertFalse(pop.isShowing());
		Calendar c = Calendar.getInstance();
		// MONTH is zero-based, hence the +1. Locale.US keeps the digits ASCII. March 5 gives
		// "-03-05".
		String today = String.format(Locale.US, "%d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
				c.get(Calendar.DAY_OF_MONTH));
		assertEquals(today, TestApp.text(form, R.id.tv_huodong_addtime));
		return today;
	}

	/** Opens the date wheel and closes it with cancel: no day is taken. */
	private void cancelDate(View form) {
		form.findViewById(R.id.rl_date).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.wheel_date_cancel).performClick();
	}

	/** The code of the notice the app opens next (the notice screen started and closed). */
	private String notice() {
		Intent next = started(PubulicSucessActivity.class);
		Activity notice = TestApp.start(next);
		// Closing the notice by a tap keeps it from opening anything later on its own.
		notice.findViewById(R.id.ll_sucess).performClick();
		return next.getStringExtra("toastType");
	}

	/** Waits for notice 400; after two seconds it opens the new post's detail. Returns the post id. */
	private String success() {
		Intent next = started(PubulicSucessActivity.class);
		assertEquals("400", next.getStringExtra("toastType"));
		String newsId = next.getStringExtra("news_id");
		assertFalse(newsId.isEmpty());
		Activity notice = TestApp.start(next);
		assertTrue(TestApp.texts(notice).contains("发布成功！^o^\n艺术人生 有你更精彩"));
		// 2100 ms passes the two-second close, after which the detail screen is started.
		idle(2100);
		assertTrue(notice.isFinishing());
		Intent detail = TestApp.nextIntent();
		assertEquals(ShouyeArtWorksDetilActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(newsId, detail.getStringExtra("news_id"));
		return newsId;
	}

	private Intent started(Class<?> cls) {
		// the camera, gallery and classify requests answered above are skipped
		Intent[] next = new Intent[1];
		assertTrue(cls.getSimpleName(), TestApp.waitUntil(() -> (next[0] = TestApp.nextIntent()) != null
				&& next[0].getComponent() != null && !next[0].getComponent().getClassName().equals(ClassifyActivity.class.getName())));
		assertEquals(cls.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	private Activity notice(String code, String newsId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PubulicSucessActivity.class)
				.putExtra("toastType", code);
		if (newsId != null) {
			intent.putExtra("news_id", newsId);
		}
		return TestApp.start(intent);
	}

	/** My published post of a kind with that text, as the server holds it; null when there is none. */
	private JSONObject mine(String title, String content) throws Exception {
		// The title is Chinese, so it is URL-encoded. Only page 1 of the list is searched.
		JSONArray list = new JSONObject(TestApp.call(SERVER + "IRelease&id=" + UserInfoBean.id + "&token="
				+ UserInfoBean.token + "&page=1&title=" + Uri.encode(title))).getJSONArray("list");
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).getString("content").equals(content)) {
				return list.getJSONObject(i);
			}
		}
		// A null return makes the caller's getString throw, which fails the test.
		return null;
	}

	/** Opens the home tab's feed and waits until the post shows in it. */
	private boolean inFeed(int feedTab, String content) {
		main.findViewById(R.id.iv_shouye).performClick();
		// Lets the home tab finish showing before its feed tab is tapped.
		TestApp.settle(300);
		main.findViewById(feedTab).performClick();
		boolean found = TestApp.waitUntil(() -> TestApp.texts(main).contains(content));
		if (!found) {
			// Printed only on failure, to show what the feed held instead.
			System.out.println("Feed shows: " + TestApp.texts(main));
		}
		return found;
	}

	private int white() {
		return main.getResources().getColor(R.color.white);
	}

	private static void idle(long millis) {
		// Advances the main looper's clock, so delayed posts such as the notice's close run within
		// the test.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}
}
