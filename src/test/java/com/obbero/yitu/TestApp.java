package com.obbero.yitu;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obbero.server.YituServer;
import com.obbero.yitu.login.UserLoginActivity;

/**
 * Runs the app under Robolectric the way a phone does, for the start (Launch) and the tests: the backend
 * replacement answering, external storage mounted, the main looper turning while the network threads work in
 * real time, and each Activity the app starts created in its turn.
 */
public final class TestApp {

	private TestApp() {
	}

	/** What the device and the backend give the app before it starts. */
	public static YituServer device() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return YituServer.start();
	}

	/** Turns the main looper for a while, letting real time pass for the network threads. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			sleep(20);
		} while (System.currentTimeMillis() < end);
	}

	/** Turns the main looper until the condition holds; false when it still does not after twenty seconds. */
	public static boolean waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			sleep(20);
		}
		return true;
	}

	/** The next Activity intent the app asked for, or null. */
	public static Intent nextIntent() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Creates, starts and shows the Activity that the intent names, as Android would. */
	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Waits for the app to start another Activity and starts it; null when none comes in twenty seconds. */
	public static Activity follow() {
		final Intent[] next = new Intent[1];
		return waitUntil(() -> (next[0] = nextIntent()) != null) ? start(next[0]) : null;
	}

	/**
	 * A user that signed up earlier, made through the server's own calls (get the code, register, fill in the
	 * name): what the register and complete-profile screens do, without driving them. Returns the user's id.
	 */
	public static String signUp(String phone, String pwd, String name) {
		String server = "http://api.example/index.php?r=default/users/";
		call(server + "getCode&phone=" + phone);
		String reply = call(server + "register&phone=" + phone + "&pwd=" + pwd + "&code="
				+ YituServer.start().lastCode(phone) + "&lng=116.40&lat=39.90&city=" + enc("北京"));
		String id = field(reply, "id");
		call(server + "enphoto&id=" + id + "&token=" + field(reply, "token") + "&name=" + enc(name)
				+ "&gexing=&jieshao=&city=" + enc("北京"));
		return id;
	}

	/** Logs in on the login screen with phone and password, and follows the app to the screen it opens. */
	public static Activity logIn(String phone, String pwd) {
		Activity login = start(new Intent(RuntimeEnvironment.getApplication(), UserLoginActivity.class));
		((EditText) login.findViewById(R.id.et_login_phone)).setText(phone);
		((EditText) login.findViewById(R.id.et_login_pwd)).setText(pwd);
		((CheckBox) login.findViewById(R.id.radio_savepassword)).setChecked(false);
		login.findViewById(R.id.login_btn).performClick();
		return follow();
	}

	/** A GET to the server, as the app's requests reach it; returns the reply. */
	public static String call(String url) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			try (InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			throw new IllegalStateException(url, e);
		}
	}

	/** A string value of the reply's JSON, by key (the first one found). */
	public static String field(String json, String key) {
		Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
		return m.find() ? m.group(1) : null;
	}

	private static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	/** The texts that a person sees on the screen. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				out.add(text.toString().trim());
			}
			CharSequence hint = ((TextView) view).getHint();
			if ((text == null || text.length() == 0) && hint != null) {
				out.add("[" + hint + "]");
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Draws the screen into a PNG file. */
	public static void save(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
