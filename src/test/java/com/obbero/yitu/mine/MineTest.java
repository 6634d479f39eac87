/*
 * Exercises the fourth tab of MainActivity and the screens it opens. logIn signs up and logs in
 * through TestApp; openMine clicks the tab and waits for the fragment view with a non-empty name.
 * The tests then click through screens, following each started intent with TestApp.follow. Data is
 * seeded through the API, with api acting as the logged-in user and TestApp.call with another
 * user's id and token. Results are checked on screen and by reading server routes back. backTo
 * pauses and resumes an activity so it reloads, and the server from setUp approves certifications.
 */
package com.obbero.yitu.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.android.volley.RequestQueue;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbero.bean.UserInfoBean;
import com.obbero.server.YituServer;
import com.obbero.utils.Utils;
import com.obbero.yitu.MyApplication;
import com.obbero.yitu.R;
import com.obbero.yitu.TestApp;
import com.obbero.yitu.chat.ChatActivity;
import com.obbero.yitu.chat.util.HXSDKHelper;
import com.obbero.yitu.login.UserLoginActivity;
import com.obbero.yitu.shouye.ShouyeArtWorksDetilActivity;

/** The "mine" tab (fourth tab of MainActivity) and the screens it opens, driven as a person does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MineTest {

	/**
	 * One password for every account that logIn or TestApp.user creates.
	 */
	private static final String PWD = "abc123";
	/**
	 * Route prefix for the API. Tests append a route plus the acting user's id and token.
	 */
	private static final String API = "http://api.example/index.php?r=default/";

	private YituServer server;

	@Before
	public void setUp() {
		server = TestApp.device();
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void seesOwnProfile() {
		String me = TestApp.phone();
		// TestApp.user returns the new account's id, token and phone at indexes 0, 1 and 2, as the
		// tests below index them.
		String[] reader = TestApp.user("读者", PWD);
		FragmentActivity main = logIn(me, "画家甲");
		api("firstpage/xiudetail&name=" + TestApp.enc("画家甲") + "&gexing=" + TestApp.enc("爱画山水") + "&jieshao=" + TestApp.enc("北京画院"));
		String news = post(UserInfoBean.id, UserInfoBean.token, "第一幅");
		// The reader opening the post is what makes the influence count read 1.
		TestApp.call(API + "firstpage/newsDetail&id=" + reader[0] + "&token=" + reader[1] + "&news_id=" + news);

		View mine = openMine(main);
		// The profile arrives asynchronously, so the wait is on the personality text. The other
		// fields are then read at once.
		assertTrue(TestApp.waitUntil(() -> "爱画山水".equals(TestApp.text(mine, R.id.tv_mine_gexing))));
		assertEquals("画家甲", TestApp.text(mine, R.id.tv_name));
		assertEquals("北京画院", TestApp.text(mine, R.id.tv_signature));
		assertEquals("艺旅影响力：1", TestApp.text(mine, R.id.tv_mine_count));
		// The badge stays hidden for an account without certification.
		assertEquals(View.GONE, mine.findViewById(R.id.iv_mine_vip).getVisibility());
		assertNotNull(((ImageView) mine.findViewById(R.id.touxiang)).getDrawable());
	}

	@Test
	public void editsProfileWithNewAvatar() {
		FragmentActivity main = logIn(TestApp.phone(), "旧名");
		View mine = openMine(main);
		mine.findViewById(R.id.ll_title_right).performClick();
		Activity setting = TestApp.follow();
		assertEquals("旧名", ((EditText) setting.findViewById(R.id.et_set_name)).getText().toString());

		// camera thumbnail, then the crop's Bitmap, then the upload
		setting.findViewById(R.id.touxiang).performClick();
		TestApp.sheetItem("用相机更换头像");
		Intent camera = shadowOf(setting).getNextStartedActivityForResult().intent;
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		// The gray thumbnail is only the camera's answer. The red bitmap from the crop is what
		// gets uploaded, which the centre check at the end proves.
		shadowOf(setting).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", TestApp.bitmap(Color.GRAY)));
		Intent crop = shadowOf(setting).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(setting).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", TestApp.bitmap(Color.RED)));
		assertTrue(TestApp.waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast())));

		EditText name = (EditText) setting.findViewById(R.id.et_set_name);
		// An empty name is refused with a toast, and the screen stays open.
		name.setText("");
		setting.findViewById(R.id.ll_title_right).performClick();
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		assertFalse(setting.isFinishing());

		name.setText("新名");
		((EditText) setting.findViewById(R.id.et_set_personality)).setText("写意");
		((EditText) setting.findViewById(R.id.et_set_introduce)).setText("自由画家");
		setting.findViewById(R.id.ll_title_right).performClick();
		assertTrue(TestApp.waitUntil(setting::isFinishing));
		assertEquals("信息已保存", ShadowToast.getTextOfLatestToast());
		// The saved values are read back from the server, not only from the screen.
		String info = api("firstpage/userinfo");
		assertEquals("新名", TestApp.field(info, "name"));
		assertEquals("写意", TestApp.field(info, "gexing"));
		assertTrue(TestApp.field(info, "logo").startsWith("http://upload.example/"));

		// Resuming MainActivity makes the tab reload the new name, introduction and red avatar.
		backTo(main);
		assertTrue(TestApp.waitUntil(() -> "新名".equals(TestApp.text(mine, R.id.tv_name))));
		assertEquals("自由画家", TestApp.text(mine, R.id.tv_signature));
		ImageView avatar = (ImageView) mine.findViewById(R.id.touxiang);
		assertTrue(TestApp.waitUntil(() -> TestApp.centre(avatar.getDrawable()) == Color.RED));
	}

	@Test
	public void switchesSoundAndVibrationAndReadsAbout() {
		FragmentActivity main = logIn(TestApp.phone(), "设置者");
		View mine = openMine(main);
		mine.findViewById(R.id.ll_title_right).performClick();
		Activity setting = TestApp.follow();
		ToggleButton voice = (ToggleButton) setting.findViewById(R.id.voice_btn);
		ToggleButton shock = (ToggleButton) setting.findViewById(R.id.shock_btn);
		// Both toggles are set on first, so each click turns one off and the model must then
		// report false for it.
		voice.setChecked(true);
		shock.setChecked(true);
		voice.performClick();
		shock.performClick();
		assertFalse(HXSDKHelper.getInstance().getModel().getSettingMsgSound());
		assertFalse(HXSDKHelper.getInstance().getModel().getSettingMsgVibrate());
		// A new settings screen must show both switches off, read back from the model.
		Activity again = TestApp.start(new Intent(setting, SettingActivity.class));
		assertFalse(((ToggleButton) again.findViewById(R.id.voice_btn)).isChecked());
		assertFalse(((ToggleButton) again.findViewById(R.id.shock_btn)).isChecked());
		((ToggleButton) again.findViewById(R.id.voice_btn)).performClick();
		assertTrue(HXSDKHelper.getInstance().getModel().getSettingMsgSound());
		assertFalse(HXSDKHelper.getInstance().getModel().getSettingMsgVibrate());
		again.findViewById(R.id.ll_title_left).performClick();

		setting.findViewById(R.id.tv_about).performClick();
		Activity about = TestApp.follow();
		assertTrue(about instanceof AboutYituActivity);
		// The about text is fetched from the server directly and must match what the about screen
		// shows.
		String content = TestApp.field(TestApp.call(API + "firstpage/guanyu"), "content");
		assertTrue(TestApp.waitUntil(() -> content.equals(TestApp.text(about.getWindow().getDecorView(), R.id.tv_about))));
	}

	@Test
	public void logsOutToLogin() {
		FragmentActivity main = logIn(TestApp.phone(), "离开者");
		View mine = openMine(main);
		mine.findViewById(R.id.ll_title_right).performClick();
		Activity setting = TestApp.follow();
		setting.findViewById(R.id.exit_btn).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming the dialog logs out of the app session and chat, and finishes both the main
		// and settings screens.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.settle(200);

		Application app = RuntimeEnvironment.getApplication();
		assertFalse(UserInfoBean.getIsLogin(app));
		assertFalse(HXSDKHelper.getInstance().isLogined());
		assertTrue(main.isFinishing());
		assertTrue(setting.isFinishing());
		Activity login = TestApp.follow();
		assertTrue(login instanceof UserLoginActivity);

		// Resolves the launcher activity through the package manager instead of naming it. It then
		// follows every started intent to the last screen; with no session the chain must end at
		// login.
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		Activity screen = TestApp.start(launcher.setClassName(app,
				app.getPackageManager().resolveActivity(launcher, 0).activityInfo.name));
		for (Activity next; (next = TestApp.follow()) != null;) {
			screen = next;
		}
		assertTrue(screen instanceof UserLoginActivity);
	}

	@Test
	public void appliesForPersonalCertification() {
		FragmentActivity main = logIn(TestApp.phone(), "申请人");
		View mine = openMine(main);
		mine.findViewById(R.id.ll_organzition).performClick();
		Activity choose = TestApp.follow();
		choose.findViewById(R.id.tv_person).performClick();
		Activity form = TestApp.follow();
		assertTrue(form instanceof CertificationDetilActivity);

		// Fills and sends the form. The examine screen that follows finishes itself, and the
		// server marks the request pending with is_pass 1.
		submitCertification(form);
		Activity examine = TestApp.follow();
		assertTrue(examine instanceof ExamineCertificationActivity);
		assertTrue(form.isFinishing());
		assertTrue(TestApp.waitUntil(examine::isFinishing));
		assertEquals("1", TestApp.field(api("firstpage/userinfo"), "is_pass"));

		// Closes the choice screen and resumes main. The 500 ms settle lets the tab reload the new
		// status before the next click.
		choose.findViewById(R.id.ll_title_left).performClick();
		backTo(main);
		TestApp.settle(500);
		mine.findViewById(R.id.ll_organzition).performClick();
		TestApp.follow().findViewById(R.id.tv_person).performClick();
		// A second personal request is refused while the first is pending.
		assertEquals("正在认证中，请耐心等待", ShadowToast.getTextOfLatestToast());

		// the staff approve: the profile shows the yellow V
		server.approve(UserInfoBean.id);
		// After approval, resuming main makes the tab reload, and the badge must appear.
		backTo(main);
		assertTrue(TestApp.waitUntil(() -> mine.findViewById(R.id.iv_mine_vip).getVisibility() == View.VISIBLE));
	}

	@Test
	public void seesAnotherPersonAndBefriendsAndDeletes() {
		String[] o = TestApp.user("乙", PWD);
		String other = o[0], otherPhone = o[2];
		post(o[0], o[1], "乙的画");
		logIn(TestApp.phone(), "甲");
		String me = UserInfoBean.id;

		// personPage opens another person's page through the friends_id extra.
		Activity page = personPage(other);
		assertTrue(TestApp.waitUntil(() -> "加好友".equals(TestApp.text(page.getWindow().getDecorView(), R.id.tv_title_right))));
		assertEquals("乙", TestApp.text(page.getWindow().getDecorView(), R.id.tv_name));
		assertEquals(View.VISIBLE, page.findViewById(R.id.ib_tochat).getVisibility());
		assertTrue(TestApp.waitUntil(() -> TestApp.texts(page).contains("乙的画")));
		page.findViewById(R.id.tv_yshd).performClick();
		// The events tab shows its empty view, because this person posted no events.
		assertTrue(TestApp.waitUntil(() -> tab(page, MineYishuHuoDongFragment.class).findViewById(R.id.iv_person_none).isShown()));

		// The title's right-hand control sends a friend request. The screen it opens finishes
		// itself once the request is sent.
		page.findViewById(R.id.ll_title_right).performClick();
		Activity sent = TestApp.follow();
		assertTrue(sent instanceof AddFriendActivity);
		assertTrue(TestApp.waitUntil(sent::isFinishing));
		// The request appears in the other user's pending list with this user as users_id. Its tid
		// is used below to accept it.
		String request = TestApp.call(API + "firstpage/newsfriend&id=" + o[0] + "&token=" + o[1]);
		assertTrue(request.contains("\"users_id\":\"" + me + "\""));
		// Until the request is accepted, a fresh page still offers "加好友".
		Activity waiting = personPage(other);
		assertTrue(TestApp.waitUntil(() -> "加好友".equals(TestApp.text(waiting.getWindow().getDecorView(), R.id.tv_title_right))));
		// The other user accepts the request with beVerify, acting as themselves.
		TestApp.call(API + "firstpage/beVerify&id=" + o[0] + "&token=" + o[1] + "&tid=" + TestApp.field(request, "tid"));

		Activity friend = personPage(other);
		assertTrue(TestApp.waitUntil(() -> "删除".equals(TestApp.text(friend.getWindow().getDecorView(), R.id.tv_title_right))));
		friend.findViewById(R.id.ib_tochat).performClick();
		// The chat button opens ChatActivity with the friend's phone as hx_id and chatType 1.
		Intent chat = TestApp.nextIntent();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(otherPhone, chat.getStringExtra("hx_id"));
		assertEquals(1, chat.getIntExtra("chatType", 0));
		// The same title control now deletes the friend. The page returns to "加好友", and the
		// server's friend list no longer holds that user.
		friend.findViewById(R.id.ll_title_right).performClick();
		assertTrue(TestApp.waitUntil(() -> "好友已删除".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(TestApp.waitUntil(() -> "加好友".equals(TestApp.text(friend.getWindow().getDecorView(), R.id.tv_title_right))));
		assertFalse(api("firstpage/friends").contains("\"friends_id\":\"" + other + "\""));
	}

	@Test
	public void opensMyPostsCommentsCollectionsAndMessages() {
		String[] o = TestApp.user("丙", PWD);
		String theirs = post(o[0], o[1], "丙的画");
		FragmentActivity main = logIn(TestApp.phone(), "丁");
		String mine = post(UserInfoBean.id, UserInfoBean.token, "丁的画");
		// Seeds one row for each list: this user comments on and keeps the other's post, and the
		// other comments on this user's post.
		api("firstpage/pinglun&news_id=" + theirs + "&content=" + TestApp.enc("画得好"));
		api("firstpage/shoucang&news_id=" + theirs);
		TestApp.call(API + "firstpage/pinglun&id=" + o[0] + "&token=" + o[1] + "&news_id=" + mine + "&content=" + TestApp.enc("谢谢分享"));
		View tab = openMine(main);

		tab.findViewById(R.id.ll_public).performClick();
		Activity published = TestApp.follow();
		ListView list = listIn(tab(published, MyYishuZuoPinFragment.class), R.id.xlv_shows);
		assertEquals(View.VISIBLE, tab(published, MyYishuHuoDongFragment.class).getVisibility()); // the page a swipe brings in
		// assertOpens taps the first row and expects the detail screen for this user's own post.
		assertOpens(published, list, mine, "丁的画");

		tab.findViewById(R.id.ll_comment).performClick();
		Activity comments = TestApp.follow();
		assertOpens(comments, listIn(comments.getWindow().getDecorView(), R.id.plv), theirs, "画得好");
		slowPullDown(comments.getWindow().getDecorView(), R.id.plv, "画得好");

		tab.findViewById(R.id.ll_love).performClick();
		Activity kept = TestApp.follow();
		assertOpens(kept, listIn(kept.getWindow().getDecorView(), R.id.pelv_mylove), theirs, "丙的画");
		slowPullDown(kept.getWindow().getDecorView(), R.id.pelv_mylove, "丙的画");

		tab.findViewById(R.id.ll_message).performClick();
		Activity words = TestApp.follow();
		// The messages list shows the comment left on this user's post, and tapping it opens that
		// post.
		assertOpens(words, listIn(words.getWindow().getDecorView(), R.id.pelv_mylove), mine, "谢谢分享");
		slowPullDown(words.getWindow().getDecorView(), R.id.pelv_mylove, "谢谢分享");
	}

	// ------------------------------------------------------------------ rules and branches

	@Test
	public void certificationRulesAndOrganisationForm() {
		// Each row holds the is_vip, is_pass and is_tuan extras and the expected toast. Every row
		// is refused, so no intent may start.
		String[][] person = { { "2", "0", "0", "您已经是机构会员" }, { "0", "0", "1", "正在机构认证，请耐心等待" },
				{ "0", "1", "0", "正在认证中，请耐心等待" }, { "1", "2", "0", "您已通过认证，不需重复认证" } };
		String[][] organisation = { { "1", "0", "0", "您已经是个人会员" }, { "0", "1", "0", "正在个人认证，请耐心等待" },
				{ "0", "0", "1", "正在认证中，请耐心等待" }, { "2", "0", "2", "您已通过认证，不需要重复认证" } };
		for (String[] c : person) {
			certification(c).findViewById(R.id.tv_person).performClick();
			// The failure message joins the three flags, so a failing row can be told apart.
			assertEquals(c[0] + c[1] + c[2], c[3], ShadowToast.getTextOfLatestToast());
			assertEquals(null, TestApp.nextIntent());
		}
		for (String[] c : organisation) {
			certification(c).findViewById(R.id.tv_organization).performClick();
			assertEquals(c[0] + c[1] + c[2], c[3], ShadowToast.getTextOfLatestToast());
			assertEquals(null, TestApp.nextIntent());
		}

		FragmentActivity main = logIn(TestApp.phone(), "机构");
		View mine = openMine(main);
		mine.findViewById(R.id.ll_organzition).performClick();
		Activity choose = TestApp.follow();
		choose.findViewById(R.id.tv_organization).performClick();
		Activity form = TestApp.follow();
		// The organisation choice opens the organisation form, and submitting it leaves is_tuan 1
		// with is_pass 0 on the server.
		assertTrue(form instanceof CertificationDetiljigouActivity);
		submitCertification(form);
		assertTrue(TestApp.follow() instanceof ExamineCertificationActivity);
		String info = api("firstpage/userinfo");
		assertEquals("1", TestApp.field(info, "is_tuan"));
		assertEquals("0", TestApp.field(info, "is_pass"));

		backTo(main);
		TestApp.settle(500);
		mine.findViewById(R.id.ll_organzition).performClick();
		TestApp.follow().findViewById(R.id.tv_person).performClick();
		// While the organisation request is pending, a personal request is refused with its own
		// toast.
		assertEquals("正在机构认证，请耐心等待", ShadowToast.getTextOfLatestToast());
		server.approve(UserInfoBean.id);
		backTo(main);
		assertTrue(TestApp.waitUntil(() -> mine.findViewById(R.id.iv_mine_vip).getVisibility() == View.VISIBLE));
	}

	@Test
	public void ownPageAndEmptyLists() {
		FragmentActivity main = logIn(TestApp.phone(), "自己");
		post(UserInfoBean.id, UserInfoBean.token, "自己的画");
		View mine = openMine(main);
		mine.findViewById(R.id.touxiang).performClick();
		Activity own = TestApp.follow();
		assertTrue(own instanceof PersonalInfoActivity);
		assertTrue(TestApp.waitUntil(() -> "自己".equals(TestApp.text(own.getWindow().getDecorView(), R.id.tv_name))));
		// On one's own page the chat button is hidden and the title's right text is empty, so
		// clicking it starts nothing.
		assertEquals(View.GONE, own.findViewById(R.id.ib_tochat).getVisibility());
		assertEquals("", TestApp.text(own.getWindow().getDecorView(), R.id.tv_title_right));
		assertTrue(TestApp.waitUntil(() -> TestApp.texts(own).contains("自己的画")));
		own.findViewById(R.id.ll_title_right).performClick();
		assertEquals(null, TestApp.nextIntent());
		own.findViewById(R.id.tv_tjcf).performClick();
		assertTrue(TestApp.waitUntil(() -> tab(own, MineTuJingFengcaiFragment.class).findViewById(R.id.iv_person_none).isShown()));
		assertEquals(View.VISIBLE, tab(own, MineYishuHuoDongFragment.class).getVisibility());

		// nothing commented, kept or answered: the lists stay empty and the screens stay up
		for (int row : new int[] { R.id.ll_comment, R.id.ll_love, R.id.ll_message }) {
			mine.findViewById(row).performClick();
			Activity screen = TestApp.follow();
			TestApp.settle(800);
			assertFalse(screen.isFinishing());
			ListView list = listIn(screen.getWindow().getDecorView(), row == R.id.ll_comment ? R.id.plv : R.id.pelv_mylove);
			// Counts only data rows, leaving out the list's header and footer views.
			assertEquals(0, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		}
	}

	@Test
	public void slowAndRefusedRefreshesOfMyPostLists() {
		FragmentActivity main = logIn(TestApp.phone(), "庚");
		String[] me = { UserInfoBean.id, UserInfoBean.token };
		// The picture, place and date extras are shared by the sketch and every event posted
		// below.
		String where = "&pic_id=" + TestApp.upload(me) + "&citys=" + TestApp.enc("美术馆") + "&addtime=2024-5-1";
		post(me[0], me[1], "庚的画");
		TestApp.publish(me, "setyicai", "庚的写生", where);
		// Eleven events are posted. The first page shows ten, checked below, so one is left for
		// the next page.
		for (int i = 0; i <= 10; i++) {
			TestApp.publish(me, "setyihuo", "庚的活动" + i, where);
		}
		View mine = openMine(main);

		// the person page's tabs
		mine.findViewById(R.id.touxiang).performClick();
		Activity own = TestApp.follow();
		slowPullDown(tab(own, MineYishuZuoPinFragment.class), R.id.plv, "庚的画");
		own.findViewById(R.id.tv_yshd).performClick();
		slowPullDown(tab(own, MineYishuHuoDongFragment.class), R.id.plv, "庚的活动10");
		own.findViewById(R.id.tv_tjcf).performClick();
		slowPullDown(tab(own, MineTuJingFengcaiFragment.class), R.id.plv, "庚的写生");

		// my events: a refused pull-up ends its spinner, and the next one brings the page it missed
		mine.findViewById(R.id.ll_public).performClick();
		Activity published = TestApp.follow();
		published.findViewById(R.id.tv_yshd).performClick();
		PullToRefreshListView events = (PullToRefreshListView) tab(published, MyYishuHuoDongFragment.class).findViewById(R.id.plv);
		ListView list = events.getRefreshableView();
		// The first page holds ten events. A refused pull-up must stop the spinner, and the next
		// pull-up must bring the eleventh.
		assertTrue(TestApp.waitUntil(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 10));
		TestApp.refused(events, false);
		assertFalse(events.isRefreshing());
		TestApp.pull(events, false);
		assertTrue(TestApp.waitUntil(() -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 11));
	}

	// ------------------------------------------------------------------ helpers

	private static FragmentActivity logIn(String phone, String name) {
		TestApp.signUp(phone, PWD, name);
		return (FragmentActivity) TestApp.logIn(phone, PWD);
	}

	/** A call as the logged-in user. */
	private static String api(String route) {
		// Reads UserInfoBean's id and token at call time, so it must run after logIn.
		return TestApp.call(API + route + "&id=" + UserInfoBean.id + "&token=" + UserInfoBean.token);
	}

	/** An artwork of category 文章 (needs no picture); returns its news_id. */
	private static String post(String id, String token, String content) {
		return TestApp.publish(new String[] { id, token }, "setyishu", content, "&type_id=1");
	}

	/** Clicks the mine tab and returns the fragment's view once its profile has arrived. */
	private static View openMine(FragmentActivity main) {
		main.findViewById(R.id.iv_mine).performClick();
		// The one-element array lets the lambda hand the found view out. The wait also needs a
		// non-empty name, so the profile request has answered.
		final View[] v = new View[1];
		assertTrue(TestApp.waitUntil(() -> (v[0] = fragmentView(main, MineFragment.class)) != null
				&& !TestApp.text(v[0], R.id.tv_name).isEmpty()));
		return v[0];
	}

	private static View fragmentView(FragmentActivity a, Class<? extends Fragment> cls) {
		// Guards against getFragments returning null. Returns the view of the first fragment of
		// the class that has one, or null.
		if (a.getSupportFragmentManager().getFragments() != null) {
			for (Fragment f : a.getSupportFragmentManager().getFragments()) {
				if (cls.isInstance(f) && f.getView() != null) {
					return f.getView();
				}
			}
		}
		return null;
	}

	private static View tab(Activity a, Class<? extends Fragment> cls) {
		final View[] v = new View[1];
		// Waits until a fragment of the class has a view, because tabs build their views
		// asynchronously.
		assertTrue(TestApp.waitUntil(() -> (v[0] = fragmentView((FragmentActivity) a, cls)) != null));
		return v[0];
	}

	/** The screen under the one that closed comes back (pause then resume, as Android does). */
	private static void backTo(Activity a) {
		// Pausing and then resuming lets the activity's resume path reload. The 100 ms settle
		// gives that reload time to start.
		new Instrumentation().callActivityOnPause(a);
		new Instrumentation().callActivityOnResume(a);
		TestApp.settle(100);
	}

	private static Activity personPage(String friendsId) {
		return TestApp.start(new Intent(RuntimeEnvironment.getApplication(), PersonalInfoActivity.class)
				.putExtra("friends_id", friendsId));
	}

	private static Activity certification(String[] c) {
		// The three flags are passed as extras, so the choice screen decides from them alone.
		return TestApp.start(new Intent(RuntimeEnvironment.getApplication(), CertificationActivity.class)
				.putExtra("is_vip", c[0]).putExtra("is_pass", c[1]).putExtra("is_tuan", c[2]));
	}

	/** Fills the certification form: refusals first, then a camera picture, uploaded, and the contact. */
	private static void submitCertification(Activity form) {
		// The form is refused twice: first with no contact, then with a contact but no picture.
		form.findViewById(R.id.ll_title_right).performClick();
		assertEquals("您还没有留下联系方式哦", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.et_person_phone)).setText("13900001111");
		form.findViewById(R.id.ll_title_right).performClick();
		assertEquals("您还没有上传图片哦", ShadowToast.getTextOfLatestToast());

		// a gallery picture without a file path, then a shot that the camera kept but the user cancelled: nothing is sent
		form.findViewById(R.id.tv_person_camera).performClick();
		TestApp.sheetItem("相册");
		Intent gallery = shadowOf(form).getNextStartedActivityForResult().intent;
		// Takes the camera or gallery intent off the general queue, so a later follow or
		// nextIntent sees only fresh intents.
		TestApp.nextIntent();
		TestApp.Rows.columns = new String[] { OpenableColumns.DISPLAY_NAME }; // no _data column, as a cloud gallery's
		TestApp.Rows.rows = new String[][] { { "p.jpg" } };
		Robolectric.buildContentProvider(TestApp.Rows.class).create("pictures.example");
		// The gallery answer points at a provider row that has a name but no file path. The form
		// must send nothing for it.
		shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://pictures.example/1")));
		form.findViewById(R.id.tv_person_camera).performClick();
		TestApp.sheetItem("相机");
		Intent cancelled = shadowOf(form).getNextStartedActivityForResult().intent;
		TestApp.nextIntent();
		// A picture already exists at Utils.path before the cancel, so the form must act on the
		// result code, not on the file.
		TestApp.png(new File(Utils.path));
		shadowOf(form).receiveResult(cancelled, Activity.RESULT_CANCELED, null);
		TestApp.settle(1500);
		// After 1500 ms the picture area is still hidden, so neither attempt was taken.
		assertEquals(View.GONE, form.findViewById(R.id.layout_person_pic).getVisibility());

		form.findViewById(R.id.tv_person_camera).performClick();
		TestApp.sheetItem("相机");
		Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
		TestApp.nextIntent();
		// The camera answer carries no data. The form must read the JPEG written to Utils.path,
		// upload it and show the picture area.
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		TestApp.bitmap(Color.BLUE).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		try {
			Files.write(Paths.get(Utils.path), jpeg.toByteArray());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
		assertTrue(TestApp.waitUntil(() -> form.findViewById(R.id.layout_person_pic).getVisibility() == View.VISIBLE));
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.ll_title_right).performClick();
	}

	private static ListView listIn(View root, int id) {
		return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
	}

	/** The list shows the text; tapping its first row opens the post. */
	private static void assertOpens(Activity screen, ListView list, String newsId, String shown) {
		assertTrue(TestApp.waitUntil(() -> TestApp.texts(screen).contains(shown)));
		// Drains pending intents, so the intent read after the tap is the one the row started.
		TestApp.nextIntent();
		// The position skips the header views, so it lands on the first data row.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent open = TestApp.nextIntent();
		assertEquals(ShouyeArtWorksDetilActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(newsId, open.getStringExtra("news_id"));
	}

	/**
	 * A row view that a list hands back for another post shows and opens that post's own author: the avatar in
	 * the collection, the badge in my comments and my posts (certified authors), the head in my posts' adapters,
	 * and a text-only row's view is not reused for a post with a picture.
	 */
	@Test
	public void reusedRowsShowAndOpenTheirOwnPost() {
		String[] a = TestApp.user("戊", PWD), b = TestApp.user("己", PWD);
		FragmentActivity main = logIn(TestApp.phone(), "庚");
		for (String[] u : new String[][] { b, { UserInfoBean.id, UserInfoBean.token } }) {
			TestApp.call(API + "firstpage/setvips&id=" + u[0] + "&token=" + u[1] + "&pic_id=" + TestApp.upload(u)
					+ "&real_name=" + TestApp.enc("实名"));
			// The other user and this user both apply and are approved, so their rows must show
			// the badge. The first user is left uncertified.
			server.approve(u[0]);
		}
		for (String[] u : new String[][] { a, b }) {
			String news = post(u[0], u[1], u == a ? "戊的画" : "己的画");
			api("firstpage/shoucang&news_id=" + news);
			api("firstpage/pinglun&news_id=" + news + "&content=" + TestApp.enc("好"));
		}
		String[] me = { UserInfoBean.id, UserInfoBean.token };
		// Two posts with pictures and one text-only post, so reused rows mix both kinds.
		TestApp.publish(me, "setyishu", "庚的画一", "&type_id=1&pic_id=" + TestApp.upload(me));
		TestApp.publish(me, "setyishu", "庚的画二", "&type_id=1&pic_id=" + TestApp.upload(me));
		post(me[0], me[1], "庚的字");
		View tab = openMine(main);

		tab.findViewById(R.id.ll_love).performClick();
		Activity kept = TestApp.follow();
		assertTrue(TestApp.waitUntil(() -> TestApp.texts(kept).contains("己的画") && TestApp.texts(kept).contains("戊的画")));
		android.widget.ListAdapter rows = ((android.widget.HeaderViewListAdapter) listIn(kept.getWindow().getDecorView(),
				R.id.pelv_mylove).getAdapter()).getWrappedAdapter();
		// Builds a fresh row at position 0 to learn which position belongs to 己: byB is 0 if row 0
		// shows that name, else 1.
		int byB = TestApp.text(rows.getView(0, null, null), R.id.tv_name).equals("己") ? 0 : 1;
		View row = rows.getView(byB, rows.getView(1 - byB, null, null), null); // 戊's row view reused for 己's
		TestApp.nextIntent();
		row.findViewById(R.id.rv_touxiang).performClick();
		// The avatar on the reused row must open 己's page, not 戊's.
		assertEquals(b[0], TestApp.nextIntent().getStringExtra("friends_id"));

		tab.findViewById(R.id.ll_comment).performClick();
		Activity comments = TestApp.follow();
		assertTrue(TestApp.waitUntil(() -> TestApp.texts(comments).contains("己的画") && TestApp.texts(comments).contains("戊的画")));
		rows = ((android.widget.HeaderViewListAdapter) listIn(comments.getWindow().getDecorView(), R.id.plv).getAdapter())
				.getWrappedAdapter();
		byB = TestApp.text(rows.getView(0, null, null), R.id.tv_name).equals("己") ? 0 : 1;
		row = rows.getView(byB, rows.getView(1 - byB, null, null), null);
		// 己 is certified, so the badge must show even on a view first built for 戊.
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_renzheng).getVisibility());

		tab.findViewById(R.id.ll_public).performClick();
		Activity published = TestApp.follow();
		assertTrue(TestApp.waitUntil(() -> TestApp.texts(published).contains("庚的字")));
		android.widget.ListAdapter posts = ((android.widget.HeaderViewListAdapter) listIn(
				tab(published, MyYishuZuoPinFragment.class), R.id.xlv_shows).getAdapter()).getWrappedAdapter();
		ListView lv = new ListView(published); // one row high: each selection puts the rows it leaves in the scrap
		lv.setAdapter(posts);
		for (int i = 0; i < posts.getCount(); i++) {
			lv.setSelection(i);
			lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
			lv.layout(0, 0, 480, 10);
			// Each selection lays out exactly one row in the 480×10 frame. Every post is this
			// certified user's, so every row must show the badge.
			assertEquals(View.VISIBLE, lv.getChildAt(0).findViewById(R.id.iv_renzheng).getVisibility());
		}

		// The one-element array lets the anonymous clicker report the position it was told.
		int[] tapped = { -1 };
		com.obbero.yitu.adapter.help.ItemClicker clicker = new com.obbero.yitu.adapter.help.ItemClicker() {
			public void myClick(View v, int position) {
			}

			public void myViewPosition(int position, int type) {
				tapped[0] = position;
			}
		};
		// Two rows holding only content, enough to build row 0 and then reuse its view for row 1.
		java.util.List<java.util.Map<String, String>> two = java.util.Arrays.asList(java.util.Map.of("content", "一"),
				java.util.Map.of("content", "二"));
		android.widget.BaseAdapter[] adapters = { new com.obbero.yitu.adapter.MineYishuZuoPinAdapter(main, two, clicker),
				new com.obbero.yitu.adapter.MineTuXingFengCaiAdapter(main, two, clicker),
				new com.obbero.yitu.adapter.MineYishuHuoDongAdapter(main, two, clicker) };
		int[] heads = { R.id.rv_touxiang, R.id.riv_caifeng_head, R.id.rv_huodong_head };
		for (int i = 0; i < adapters.length; i++) {
			// Builds row 0, reuses its view for row 1 and taps the head there. The callback must
			// report 1, not the position the view was first made for.
			adapters[i].getView(1, adapters[i].getView(0, null, lv), lv).findViewById(heads[i]).performClick();
			assertEquals(1, tapped[0]);
		}
	}

	/**
	 * Once the list shows the text, a pull down on a slow network: while page 1 is on its way no row of the cleared
	 * list stays on screen; then the page shows it again.
	 */
	private static void slowPullDown(View root, int id, String shown) {
		PullToRefreshListView plv = (PullToRefreshListView) root.findViewById(id);
		assertTrue(TestApp.waitUntil(() -> TestApp.texts(plv.getRefreshableView()).contains(shown)));
		// Waits one second so the rows' images have loaded before the network is stopped.
		TestApp.settle(1000); // the rows' pictures are in
		RequestQueue network = MyApplication.getRequestQueue(plv.getContext());
		// Stopping the request queue keeps page 1 from arriving, so the spinner and the cleared
		// list can be checked mid-refresh.
		network.stop();
		try {
			TestApp.pull(plv, true);
			assertTrue(plv.isRefreshing());
			assertFalse(TestApp.texts(plv.getRefreshableView()).contains(shown));
		} finally {
			// The queue is restarted even if an assertion fails, so the final wait can see page 1
			// arrive.
			network.start();
		}
		assertTrue(TestApp.waitUntil(() -> TestApp.texts(plv.getRefreshableView()).contains(shown)));
	}
}
