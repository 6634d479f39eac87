/*
 * Drives the start-up and account screens under Robolectric the way a user would. Each test starts
 * an activity through TestApp, types into its fields and clicks, then picks up the next started
 * intent with TestApp.follow, waitIntent or nextIntent. It checks toasts, the static session in
 * UserInfoBean and the chat helper's id. setUp must run first: it takes the server from
 * TestApp.device, logs out and drains queued intents, so every test begins with no session and no
 * pending navigation. Server-side results are read back by calling doLogin directly with
 * TestApp.call and pulling fields out of the reply with TestApp.field.
 */
package com.obbero.yitu.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.obbero.bean.UserInfoBean;
import com.obbero.server.YituServer;
import com.obbero.yitu.MainActivity;
import com.obbero.yitu.R;
import com.obbero.yitu.TestApp;
import com.obbero.yitu.ad.AdActivity;
import com.obbero.yitu.chat.util.HXSDKHelper;

/**
 * Start-up and account: the splash, logging in (phone, QQ/WeChat/Weibo), registering, completing the profile and
 * resetting the password, each from the screen the app starts, on the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {

	/**
	 * Route prefix for a phone-and-password login (type=1). Tests append the phone and "&pwd=" to
	 * read back what the server stored for that account.
	 */
	private static final String DOLOGIN = "http://api.example/index.php?r=default/users/doLogin&type=1&ID=";

	private Application app;
	private YituServer server;

	@Before
	public void setUp() {
		// The server handle is kept for lastCode, which returns the SMS code the server issued to
		// a number.
		server = TestApp.device();
		app = RuntimeEnvironment.getApplication();
		// a phone whose app was just installed: no session in memory or on disk
		UserInfoBean.userLogout(app);
		// Each nextIntent call takes one started intent off the queue until it returns null, so
		// the loop body is empty. Later waits then see only intents this test caused.
		while (TestApp.nextIntent() != null) {
		}
	}

	// ---------------------------------------------------------------- jobs

	/** Splash: the ad for 3 s, then login; with a remembered session and chat login, MainActivity. */
	@Test
	public void splashShowsTheAdThenOpensLoginOrHome() {
		// t0 is taken before start, so the duration check below covers everything from launch to
		// the intent for the login screen.
		long t0 = SystemClock.uptimeMillis();
		Activity ad = TestApp.start(new Intent(app, AdActivity.class));
		final ImageView iv = (ImageView) ad.findViewById(R.id.iv_ad);
		// The colour check gets a second waitUntil window, so a slow image load does not fail the
		// test on the first timeout.
		assertTrue("the ad image shows", TestApp.waitUntil(() -> adColour(iv.getDrawable()))
				|| TestApp.waitUntil(() -> adColour(iv.getDrawable())));
		Intent next = TestApp.waitIntent();
		assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
		// Passes only if the splash waited out its full countdown before opening login.
		assertTrue("the ad stays about 3 s", SystemClock.uptimeMillis() - t0 >= 3000);
		assertTrue(TestApp.waitUntil(ad::isFinishing));

		// Second half: a real login writes the session to prefs, so a fresh splash should skip the
		// login screen.
		String phone = TestApp.phone();
		TestApp.signUp(phone, "secret1", "闪屏");
		Activity login = loginScreen();
		text(login, R.id.et_login_phone, phone);
		text(login, R.id.et_login_pwd, "secret1");
		login.findViewById(R.id.login_btn).performClick();
		assertEquals(MainActivity.class.getName(), TestApp.waitIntent().getComponent().getClassName());
		// the app starts again: what is in memory is gone, the prefs remain
		UserInfoBean.id = null;
		UserInfoBean.token = null;
		// Drains the intents from the first launch, so waitIntent below returns the one the second
		// splash starts.
		while (TestApp.nextIntent() != null) {
		}
		TestApp.start(new Intent(app, AdActivity.class));
		assertEquals(MainActivity.class.getName(), TestApp.waitIntent().getComponent().getClassName());
		// The chat id equals the phone number, which shows the splash also signed in to chat from
		// the remembered session.
		assertEquals(phone, HXSDKHelper.getInstance().getModel().getHXId());
	}

	/** Splash with no reply from the server: login at once, no countdown. */
	@Test
	public void splashWithoutReplyGoesOnAtOnce() {
		// the device cannot reach the server (an unreachable proxy), the server itself keeps running
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "9");
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", "9");
		// The finally block clears all four properties, so the unreachable proxy does not affect
		// later tests in the same JVM.
		try {
			long t0 = SystemClock.uptimeMillis();
			TestApp.start(new Intent(app, AdActivity.class));
			Intent next = TestApp.waitIntent();
			assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
			// Under 3000 ms shows the splash skipped the ad countdown once the request failed,
			// instead of waiting it out.
			assertTrue(SystemClock.uptimeMillis() - t0 < 3000);
			assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			System.clearProperty("https.proxyHost");
			System.clearProperty("https.proxyPort");
		}
	}

	/** Phone and password: doLogin, the session saved, the chat login, MainActivity; remembered next time. */
	@Test
	public void logInWithPhoneAndRememberedPassword() {
		String phone = TestApp.phone();
		// The ampersand in the password checks that it reaches the server intact. signUp gets it
		// through TestApp.enc, while the login field gets the raw text.
		String id = TestApp.signUp(phone, TestApp.enc("secret&1"), "登录者");
		Activity login = loginScreen();
		text(login, R.id.et_login_phone, phone);
		text(login, R.id.et_login_pwd, "secret&1");
		((CheckBox) login.findViewById(R.id.radio_savepassword)).setChecked(true);
		// plain HTTP goes nowhere on this network (an unreachable proxy): the login travels over TLS
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "9");
		// main is assigned inside try, so the proxy properties are cleared before any assertion
		// below can fail.
		Activity main;
		try {
			login.findViewById(R.id.login_btn).performClick();
			main = TestApp.follow();
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
		assertSame(MainActivity.class, main.getClass());
		assertTrue(login.isFinishing());
		assertEquals(id, UserInfoBean.id);
		assertEquals("登录者", UserInfoBean.name);
		assertTrue(UserInfoBean.getIsLogin(app));
		assertEquals(phone, HXSDKHelper.getInstance().getModel().getHXId());

		// A second login screen must restore the checked box, the phone and the raw password from
		// what the first login remembered.
		Activity again = loginScreen();
		assertTrue(((CheckBox) again.findViewById(R.id.radio_savepassword)).isChecked());
		assertEquals(phone, TestApp.text(again.getWindow().getDecorView(), R.id.et_login_phone));
		assertEquals("secret&1", TestApp.text(again.getWindow().getDecorView(), R.id.et_login_pwd));
	}

	/** QQ, WeChat, Weibo: authorize, doLogin with the platform's ID and type 2/3/4, MainActivity. */
	@Test
	public void logInWithQqWechatAndWeibo() {
		// The three arrays are parallel. Index i pairs a login button with the platform user id
		// and display name its authorization yields, and with doLogin type i+2.
		int[] buttons = { R.id.iv_login_qq, R.id.iv_login_weixin, R.id.iv_login_xinlang };
		String[] ids = { "qq_user_1", "wechat_user_1", "sinaweibo_user_1" };
		String[] names = { "QQ用户", "Wechat用户", "SinaWeibo用户" };
		for (int i = 0; i < 3; i++) {
			// Logging out before each platform makes every round start with no session.
			UserInfoBean.userLogout(app);
			Activity login = loginScreen();
			login.findViewById(buttons[i]).performClick();
			Activity main = TestApp.follow();
			assertNotNull(names[i], main);
			assertSame(MainActivity.class, main.getClass());
			assertEquals(names[i], UserInfoBean.name);
			assertEquals(ids[i], HXSDKHelper.getInstance().getModel().getHXId());
			// Calling doLogin with the same type and ID must return the id the app stored. This
			// shows the app used that account, not another. For i=0 the URL carries type=2.
			String reply = TestApp.call("http://api.example/index.php?r=default/users/doLogin&type=" + (i + 2) + "&ID="
					+ ids[i] + "&pwd=&picture=&name=");
			assertEquals("the same account on the server", UserInfoBean.id, TestApp.field(reply, "id"));
		}
	}

	/** Register: the SMS code, the 60 s countdown, the location, register, then complete the profile. */
	@Test
	public void registerThenCompleteProfileAndLogInAgain() {
		String phone = TestApp.phone();
		// register leaves the app on the profile-completion screen after the SMS code and a
		// location fix.
		Activity perfect = register(phone, "secret1");
		assertSame(UserLoginPerfectActivity.class, perfect.getClass());
		text(perfect, R.id.et_perfect_name, "新用户");
		text(perfect, R.id.et_perfect_personality, "爱画画");
		perfect.findViewById(R.id.perfect_complete_btn).performClick();
		assertSame(MainActivity.class, TestApp.follow().getClass());
		assertEquals(phone, HXSDKHelper.getInstance().getModel().getHXId());

		// Reads the saved profile back through a password login. The city must be the address that
		// register fed to TestApp.locate.
		String reply = TestApp.call(DOLOGIN + phone + "&pwd=secret1");
		assertEquals("新用户", TestApp.field(reply, "name"));
		assertEquals("爱画画", TestApp.field(reply, "gexing"));
		assertEquals("北京市东城区景山前街4号", TestApp.field(reply, "city"));

		// Logging out and in again checks that the name comes back from the server, not from
		// session fields left in memory.
		UserInfoBean.userLogout(app);
		assertSame(MainActivity.class, TestApp.logIn(phone, "secret1").getClass());
		assertEquals("新用户", UserInfoBean.name);
	}

	/** Complete profile: avatar from the camera through the crop, uploaded and shown; enphoto; MainActivity. */
	@Test
	public void completeProfileWithCameraAvatar() {
		String phone = TestApp.phone();
		Activity perfect = register(phone, "secret1");
		// The camera answers with a red bitmap, but avatar returns the blue crop. assertSame below
		// checks that the screen shows the crop's own Bitmap, not the thumbnail.
		Bitmap crop = avatar(perfect, "用相机更换头像", new Intent().putExtra("data", TestApp.bitmap(Color.RED)));
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		Drawable shown = ((ImageView) perfect.findViewById(R.id.rv_touxiang)).getDrawable();
		assertSame(crop, ((BitmapDrawable) shown).getBitmap());
		text(perfect, R.id.et_perfect_name, "有头像");
		perfect.findViewById(R.id.perfect_complete_btn).performClick();
		assertSame(MainActivity.class, TestApp.follow().getClass());

		String reply = TestApp.call(DOLOGIN + phone + "&pwd=secret1");
		assertEquals("有头像", TestApp.field(reply, "name"));
		String logo = TestApp.field(reply, "logo");
		assertTrue(logo, logo.startsWith("http://upload.example/"));
		assertEquals("the session keeps the avatar", logo, UserInfoBean.logo);
		// Fetching the logo URL must not return a JSON body carrying a state field.
		assertFalse(TestApp.call(logo).contains("\"state\""));
	}

	/** Reset password: the code, newpwd, then the login screen takes the new password. */
	@Test
	public void resetPasswordThenLogInWithTheNewOne() {
		String phone = TestApp.phone();
		TestApp.signUp(phone, "oldpass1", "忘记者");
		Activity login = loginScreen();
		login.findViewById(R.id.forget_password).performClick();
		Activity forget = TestApp.follow();
		assertSame(UserLoginForgetPasswordActivity.class, forget.getClass());
		text(forget, R.id.et_forget_phone, phone);
		forget.findViewById(R.id.send_code).performClick();
		// The send-code label ends in "S" while its countdown runs, which shows the code request
		// was accepted.
		assertTrue(TestApp.waitUntil(() -> TestApp.text(forget.getWindow().getDecorView(), R.id.send_code).endsWith("S")));
		text(forget, R.id.et_forget_code, server.lastCode(phone));
		text(forget, R.id.et_forget_pwd, "new&pass1");
		forget.findViewById(R.id.forgetpd_btn).performClick();
		Activity next = TestApp.follow();
		assertSame(UserLoginActivity.class, next.getClass());
		assertTrue(forget.isFinishing());
		// The new password works on the server before the app logs in with it: a direct doLogin
		// reply carries state 1.
		assertTrue(TestApp.call(DOLOGIN + phone + "&pwd=" + TestApp.enc("new&pass1")).contains("\"state\":\"1\""));

		text(next, R.id.et_login_phone, phone);
		// The old password must now be refused with a toast; the new one then reaches
		// MainActivity.
		text(next, R.id.et_login_pwd, "oldpass1");
		next.findViewById(R.id.login_btn).performClick();
		assertTrue(TestApp.waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast())));
		text(next, R.id.et_login_pwd, "new&pass1");
		next.findViewById(R.id.login_btn).performClick();
		assertSame(MainActivity.class, TestApp.follow().getClass());
	}

	// ---------------------------------------------------------------- checks and refusals

	/** Login: the four checks in their order, none reaching the server; the server's refusals shown. */
	@Test
	public void loginChecksAndRefusals() {
		String phone = TestApp.phone();
		Activity login = loginScreen();
		// Each row is phone, password and expected toast. Every row passes the checks before it
		// and fails exactly one, so the toasts pin down the check order. A five-character password
		// is refused locally.
		String[][] cases = { { "", "secret1", "请输入您的手机号" }, { "1234567", "secret1", "请输入正确的手机号" },
				{ phone, "", "请输入您的密码" }, { phone, "12345", "请输入6位以上的密码" } };
		for (String[] c : cases) {
			text(login, R.id.et_login_phone, c[0]);
			text(login, R.id.et_login_pwd, c[1]);
			login.findViewById(R.id.login_btn).performClick();
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
			// A showing wait dialog would mean the click had started a request, so its absence
			// proves the check stayed local.
			assertFalse("no wait dialog", ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		}
		// The last row left a valid phone. A six-character password passes the local checks and
		// reaches the server, which refuses the unregistered number without navigating or logging
		// in.
		text(login, R.id.et_login_pwd, "secret1");
		login.findViewById(R.id.login_btn).performClick();
		assertTrue(TestApp.waitUntil(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(TestApp.nextIntent());
		assertFalse(UserInfoBean.getIsLogin(app));
	}

	/** Register: the checks in order, the code refused, a number already taken, no location fix. */
	@Test
	public void registerChecksAndRefusals() {
		String phone = TestApp.phone();
		Activity regist = registScreen();
		// The send-code button runs its own checks: first an empty field, then a ten-digit number
		// starting with 2, which the format check refuses.
		regist.findViewById(R.id.send_code).performClick();
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		text(regist, R.id.et_regist_phone, "2345678901");
		regist.findViewById(R.id.send_code).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		// Each row is phone, code, password and expected toast, in the order the register button
		// checks them.
		String[][] cases = { { "", "123456", "secret1", "请输入手机号" }, { "12345", "123456", "secret1", "请输入正确的手机号" },
				{ phone, "", "secret1", "请输入验证码" }, { phone, "123456", "", "请输入密码" },
				{ phone, "123456", "12345", "请输入大于6位的密码" } };
		for (String[] c : cases) {
			text(regist, R.id.et_regist_phone, c[0]);
			text(regist, R.id.et_regist_code, c[1]);
			text(regist, R.id.et_regist_pwd, c[2]);
			regist.findViewById(R.id.regist_btn).performClick();
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		// None of the local refusals may ask the server for a code, so lastCode for this number
		// stays null.
		assertNull("no code was asked for", server.lastCode(phone));

		// no location fix: no request
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// With both providers off there is no fix. The register click must stop at the location
		// step with a toast, before any request.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		text(regist, R.id.et_regist_phone, phone);
		text(regist, R.id.et_regist_code, "000000");
		text(regist, R.id.et_regist_pwd, "secret1");
		regist.findViewById(R.id.regist_btn).performClick();
		// Gives the location attempt 300 ms to fail before the toast is read.
		TestApp.settle(300);
		assertEquals("定位失败", ShadowToast.getTextOfLatestToast());

		// a wrong code is refused by the server
		TestApp.locate(39.916, 116.397, "北京市东城区景山前街4号");
		// Code 000000 was never issued, so the server refuses it and no next screen opens.
		regist.findViewById(R.id.regist_btn).performClick();
		assertTrue(TestApp.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(TestApp.nextIntent());

		// a number already registered gets no code
		String taken = TestApp.phone();
		TestApp.signUp(taken, "secret1", "先来");
		// Records whatever code the number's own sign-up left. An unchanged value afterwards
		// proves no new code was sent.
		String before = server.lastCode(taken);
		text(regist, R.id.et_regist_phone, taken);
		regist.findViewById(R.id.send_code).performClick();
		assertTrue(TestApp.waitUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(before, server.lastCode(taken));
		// The label keeps its default text, so no countdown started for the refused number.
		assertEquals("发送验证码", TestApp.text(regist.getWindow().getDecorView(), R.id.send_code));

		text(regist, R.id.et_regist_phone, phone);
		// Switches back to the fresh number, which has had no code yet, and runs it up to the
		// daily limit.
		sendCodeUntilUsedUp(regist);
	}

	/** Reset password and complete profile: their checks, and the server's refusals. */
	@Test
	public void resetAndProfileChecksAndRefusals() {
		// The reset screen is started directly, without going through the login screen.
		Activity forget = TestApp.start(new Intent(app, UserLoginForgetPasswordActivity.class));
		String phone = TestApp.phone();
		// Each row is phone, code, new password and expected toast, in the order the reset button
		// checks them.
		String[][] cases = { { "", "123456", "newpass1", "请输入手机号" }, { "1234567", "123456", "newpass1", "请输入正确的手机号" },
				{ phone, "", "newpass1", "请输入验证码" }, { phone, "123456", "", "请输入密码" } };
		for (String[] c : cases) {
			text(forget, R.id.et_forget_phone, c[0]);
			text(forget, R.id.et_forget_code, c[1]);
			text(forget, R.id.et_forget_pwd, c[2]);
			forget.findViewById(R.id.forgetpd_btn).performClick();
			assertEquals(c[3], ShadowToast.getTextOfLatestToast());
		}
		text(forget, R.id.et_forget_phone, phone);
		forget.findViewById(R.id.send_code).performClick();
		assertTrue(TestApp.waitUntil(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast())));
		// After sign-up, the code field still holds 123456 from the last row. The server refuses
		// it, nothing opens, and the old password still logs in.
		TestApp.signUp(phone, "oldpass1", "某人");
		text(forget, R.id.et_forget_pwd, "newpass1");
		forget.findViewById(R.id.forgetpd_btn).performClick();
		assertTrue(TestApp.waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertNull(TestApp.nextIntent());
		assertTrue(TestApp.call(DOLOGIN + phone + "&pwd=oldpass1").contains("\"state\":\"1\""));
		sendCodeUntilUsedUp(forget);

		// complete profile: the name is required
		Activity perfect = register(TestApp.phone(), "secret1");
		perfect.findViewById(R.id.perfect_complete_btn).performClick();
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		TestApp.settle(300);
		assertNull(TestApp.nextIntent());
	}

	// ---------------------------------------------------------------- helpers

	/** Sends the code, then again after each 60 s countdown: four codes in all, then the day's codes are used up. */
	private void sendCodeUntilUsedUp(final Activity screen) {
		// Four rounds: each click must start a countdown, and idling the main looper 61 s outlasts
		// the 60 s countdown so the label resets. The fifth click is refused at once.
		for (int n = 0; n < 4; n++) {
			screen.findViewById(R.id.send_code).performClick();
			assertTrue("code " + n, TestApp.waitUntil(
					() -> TestApp.text(screen.getWindow().getDecorView(), R.id.send_code).endsWith("S")));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
			assertEquals("发送验证码", TestApp.text(screen.getWindow().getDecorView(), R.id.send_code));
		}
		screen.findViewById(R.id.send_code).performClick();
		assertEquals("今天的验证码已发送完毕", ShadowToast.getTextOfLatestToast());
		// After the refusal the label keeps its default text 300 ms later, so no countdown was
		// started.
		TestApp.settle(300);
		assertEquals("发送验证码", TestApp.text(screen.getWindow().getDecorView(), R.id.send_code));
	}

	private Activity loginScreen() {
		return TestApp.start(new Intent(app, UserLoginActivity.class));
	}

	/** The register screen, as the login screen's title opens it. */
	private Activity registScreen() {
		// The title's right-hand control on the login screen opens registration.
		loginScreen().findViewById(R.id.ll_title_right).performClick();
		Activity regist = TestApp.follow();
		assertSame(UserLoginRegistActivity.class, regist.getClass());
		return regist;
	}

	/** Registers through the register screen (code from the server's log, a location fix) to the profile screen. */
	private Activity register(String phone, String pwd) {
		// The location must be set before the register click reads it. The address later comes
		// back as the profile's city.
		TestApp.locate(39.916, 116.397, "北京市东城区景山前街4号");
		final Activity regist = registScreen();
		text(regist, R.id.et_regist_phone, phone);
		regist.findViewById(R.id.send_code).performClick();
		// The label must read a number in full-width brackets followed by S. If the countdown
		// never starts, the failure message carries the latest toast.
		assertTrue("countdown: " + ShadowToast.getTextOfLatestToast(), TestApp.waitUntil(
				() -> TestApp.text(regist.getWindow().getDecorView(), R.id.send_code).matches("（\\d+）S")));
		// The button is not clickable during the countdown, so a second code cannot be requested.
		assertFalse(regist.findViewById(R.id.send_code).isClickable());
		text(regist, R.id.et_regist_code, server.lastCode(phone));
		text(regist, R.id.et_regist_pwd, pwd);
		regist.findViewById(R.id.regist_btn).performClick();
		return TestApp.follow();
	}

	/** Picks the avatar from the sheet item, answers the camera/gallery and the crop; returns the cropped bitmap. */
	private Bitmap avatar(Activity perfect, String item, Intent picked) {
		// The order is fixed. The first result answers the camera or gallery, which makes the
		// screen start a crop. The crop's result then carries the bitmap that gets uploaded.
		perfect.findViewById(R.id.rv_touxiang).performClick();
		TestApp.sheetItem(item);
		ShadowActivity sa = shadowOf(perfect);
		ShadowActivity.IntentForResult source = sa.getNextStartedActivityForResult();
		sa.receiveResult(source.intent, Activity.RESULT_OK, picked);
		ShadowActivity.IntentForResult crop = sa.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		Uri uri = crop.intent.getData();
		assertNotNull(uri);
		Bitmap cropped = TestApp.bitmap(Color.BLUE);
		sa.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// Either toast ends the wait. Callers check which one appeared.
		assertTrue(TestApp.waitUntil(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast())
				|| "上传失败".equals(ShadowToast.getTextOfLatestToast())));
		// Drains the intents started while the avatar was chosen and uploaded, so the caller's
		// follow sees only later ones.
		while (TestApp.nextIntent() != null) {
		}
		return cropped;
	}

	/** The ad the server gives is a plain 3a6ea5 picture. */
	private static boolean adColour(Drawable d) {
		// TestApp.centre gives the colour at the drawable's middle. Each channel may differ from
		// the expected value by up to 7, to allow for scaling or compression; for example, a red
		// of 0x3d passes.
		int c = TestApp.centre(d);
		return Math.abs(Color.red(c) - 0x3a) < 8 && Math.abs(Color.green(c) - 0x6e) < 8 && Math.abs(Color.blue(c) - 0xa5) < 8;
	}

	private static void text(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}
}
