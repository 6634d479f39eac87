package com.obbero.yitu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obbero.bean.UserInfoBean;
import com.obbero.server.YituServer;
import com.obbero.utils.LocationUtil;
import com.obbero.yitu.login.UserLoginActivity;

/**
 * Runs the app under Robolectric the way a phone does, for the start (Launch) and the tests: the backend
 * replacement answering, external storage mounted, the main looper turning while the network threads work in
 * real time, and each Activity the app starts created in its turn.
 */
public final class TestApp {

	/**
	 * The route sits in the r parameter, so callers append the route and further parameters with
	 * "&".
	 */
	private static final String API = "http://api.example/index.php?r=default/";

	private TestApp() {
	}

	/** What the device and the backend give the app before it starts. */
	public static YituServer device() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		return YituServer.start();
	}

	/** Turns the main looper for a while, letting real time pass for the network threads. */
	public static void settle(long millis) {
		// A do-while, so even settle(0) turns the looper once.
		long end = System.currentTimeMillis() + millis;
		do {
			// Each turn moves looper time 100 ms but sleeps only 20 ms of real time, so looper
			// time runs several times faster than the clock.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			sleep(20);
		} while (System.currentTimeMillis() < end);
	}

	/** Turns the main looper until the condition holds; false when it still does not after twenty seconds. */
	public static boolean waitUntil(BooleanSupplier condition) {
		// The condition is checked before the deadline, so one that already holds returns true at
		// once.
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
			// Needs an explicit component in the intent; an implicit one makes getComponent null
			// and this line throws.
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// setup() takes the Activity through create, start, resume and visible, as a launch
			// does.
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Waits for the app to ask for another Activity; its intent, or null when none comes in twenty seconds. */
	public static Intent waitIntent() {
		final Intent[] next = new Intent[1];
		// The one-element array carries the intent out of the lambda; the intent is kept because
		// the next call would return the one after it.
		return waitUntil(() -> (next[0] = nextIntent()) != null) ? next[0] : null;
	}

	/** Waits for the app to start another Activity and starts it; null when none comes in twenty seconds. */
	public static Activity follow() {
		Intent next = waitIntent();
		return next != null ? start(next) : null;
	}

	/**
	 * A user that signed up earlier, made through the server's own calls (get the code, register, fill in the
	 * name): what the register and complete-profile screens do, without driving them. Returns the user's id.
	 */
	public static String signUp(String phone, String pwd, String name) {
		String server = API + "users/";
		call(server + "getCode&phone=" + phone);
		String reply = call(server + "register&phone=" + phone + "&pwd=" + pwd + "&code="
				+ YituServer.start().lastCode(phone) + "&lng=116.40&lat=39.90&city=" + enc("北京"));
		String id = field(reply, "id");
		// The name is set with the token from the register reply; gexing and jieshao are sent
		// empty.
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

	/** A fresh mainland mobile number (the server's state lives for the whole JVM). */
	public static String phone() {
		// "13" plus nine digits of nanoTime makes an 11-digit number, e.g. 123456789012345 gives
		// "13456789012".
		return "13" + String.valueOf(System.nanoTime()).substring(3, 12);
	}

	/** Logs in through the server's own call, as the app does; returns the user's id and token. */
	public static String[] session(String phone, String pwd) {
		String reply = call(API + "users/doLogin&type=1&ID=" + phone + "&pwd=" + pwd);
		return new String[] { field(reply, "id"), field(reply, "token") };
	}

	/** A user signed up with a fresh number (signUp) and logged in on the server: id, token, phone. */
	public static String[] user(String name, String pwd) {
		String phone = phone();
		signUp(phone, pwd, name);
		String[] session = session(phone, pwd);
		return new String[] { session[0], session[1], phone };
	}

	/** publish/ROUTE as the user (id, token), with the content and the extra parameters; returns the news_id. */
	public static String publish(String[] user, String route, String content, String extra) {
		String reply = call(API + "publish/" + route + "&id=" + user[0] + "&token=" + user[1] + "&content=" + enc(content)
				+ extra);
		// The reply itself is the failure message when state is not "1".
		assertEquals(reply, "1", field(reply, "state"));
		return field(reply, "news_id");
	}

	/** A small PNG sent as the app's upload does (multipart, parts id, token, pic); returns its pic_id. */
	public static String upload(String[] user) {
		try {
			byte[] png = png();
			// A boundary made from nanoTime, so it is unlikely to occur inside the PNG bytes.
			String b = "----t" + System.nanoTime();
			HttpURLConnection c = (HttpURLConnection) new URL("http://upload.example/index.php?r=default/publish/setUpload")
					.openConnection();
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
			try (OutputStream out = c.getOutputStream()) {
				// Each part is "--boundary", its headers, a blank line, the value and CRLF; the
				// closing marker adds "--".
				for (String[] f : new String[][] { { "id", user[0] }, { "token", user[1] } }) {
					out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"\r\n\r\n" + f[1]
							+ "\r\n").getBytes(StandardCharsets.UTF_8));
				}
				out.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"pic\"; filename=\"p.png\"\r\n"
						+ "Content-Type: image/png\r\n\r\n").getBytes(StandardCharsets.UTF_8));
				out.write(png);
				out.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = c.getInputStream()) {
				// getInputStream sends the body and throws on an error status, which ends as
				// IllegalStateException.
				return field(new String(in.readAllBytes(), StandardCharsets.UTF_8), "pic_id");
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Writes a small solid PNG (the server's placeholder picture) to the file, as a camera or a gallery holds it. */
	public static File png(File file) {
		// The file must have a parent directory in its path; a bare name makes getParentFile null.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(png());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return file;
	}

	/**
	 * Fetched from the upload host, so it needs the server running.
	 */
	private static byte[] png() throws Exception {
		try (InputStream in = new URL("http://upload.example/index.php?r=upload/pic&c=336699&w=48&h=32").openStream()) {
			return in.readAllBytes();
		}
	}

	/** A solid 200x200 bitmap, as a camera or a crop hands it back. */
	public static Bitmap bitmap(int colour) {
		Bitmap b = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		b.eraseColor(colour);
		return b;
	}

	/** The colour in the middle of a drawable's bitmap (opaque); 0 when it is no bitmap. */
	public static int centre(Drawable d) {
		if (!(d instanceof BitmapDrawable)) {
			return 0;
		}
		Bitmap b = ((BitmapDrawable) d).getBitmap();
		// Forces full alpha so the result compares with an opaque colour, e.g. 0x00336699 becomes
		// 0xFF336699.
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2) | 0xFF000000;
	}

	/** A location fix on the device (GPS on, its last known position) and the address the geocoder gives, if any. */
	public static void locate(double lat, double lng, String address) {
		Application app = RuntimeEnvironment.getApplication();
		ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		// The fix carries the current time rather than zero.
		fix.setTime(System.currentTimeMillis());
		lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		if (address != null) {
			Address a = new Address(Locale.CHINA);
			a.setAddressLine(0, address);
			// Set on the geocoder that LocationUtil.getGeocoder gives the app; with a null address
			// the geocoder is left as it was.
			shadowOf(LocationUtil.getGeocoder(app)).setFromLocation(Collections.singletonList(a));
		}
	}

	/** A GET to the server, as the app's requests reach it; returns the reply. */
	public static String call(String url) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			try (InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			// The URL goes into the message so a failing call shows which request it was.
			throw new IllegalStateException(url, e);
		}
	}

	/** A value of the server's JSON reply (non-ASCII comes escaped), by key: the top level's, else the first nested. */
	public static String field(String json, String key) {
		try {
			return value(new JSONObject(json), key);
		} catch (JSONException e) {
			throw new IllegalStateException(json, e);
		}
	}

	private static String value(Object node, String key) {
		if (node instanceof JSONObject) {
			JSONObject o = (JSONObject) node;
			Object v = o.opt(key);
			// A scalar under the key is returned; objects and arrays are searched depth first, and
			// the first match in iteration order wins.
			if (v != null && !(v instanceof JSONObject) && !(v instanceof JSONArray)) {
				return o.optString(key);
			}
			for (Iterator<String> keys = o.keys(); keys.hasNext();) {
				String found = value(o.opt(keys.next()), key);
				if (found != null) {
					return found;
				}
			}
		}
		// The instanceof in the condition makes the loop skip any node that is not an array.
		for (int i = 0; node instanceof JSONArray && i < ((JSONArray) node).length(); i++) {
			String found = value(((JSONArray) node).opt(i), key);
			if (found != null) {
				return found;
			}
		}
		// Null when the key is nowhere in the tree; field returns that null.
		return null;
	}

	/** A parameter value as a URL carries it. */
	public static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	/** The texts that a person sees on the screen. */
	public static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** The texts that a person sees in the view (or would, for a list row the adapter made off the screen). */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		// A view with no parent (an adapter row made off screen) is read even though isShown is
		// false.
		if (view.isShown() || view.getParent() == null) {
			collect(view, out);
		}
		return out;
	}

	private static void collect(View view, List<String> out) {
		// A view that is not VISIBLE hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// Text is trimmed and whitespace-only text left out; the hint appears in brackets only
			// when the text is empty, not merely blank.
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

	/** The text of the TextView with that id under the root ("" for none). */
	public static String text(View root, int id) {
		CharSequence t = ((TextView) root.findViewById(id)).getText();
		return t == null ? "" : t.toString();
	}

	/** The first view under the root whose text is exactly that; null when there is none. */
	public static View find(View root, String text) {
		// Exact, untrimmed match, searched depth first with the parent before its children.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the item with that label on the sheet (the latest dialog); it must be there and answer the tap. */
	public static void sheetItem(String label) {
		View item = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
		assertNotNull(label, item);
		// performClick returns false when the item has no click listener.
		assertTrue(label, item.performClick());
	}

	/**
	 * A finger drawn across the view from one point to the other in fifteen moves 10 ms apart, lifted at once (a
	 * fling) or after resting 50 ms; then the app's answer.
	 */
	public static void swipe(View view, float x0, float y0, float x1, float y1, boolean fling) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 15; i++) {
			// Moves in equal steps of one fifteenth, e.g. from x 0 to 150 in 10 px steps.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 15,
					y0 + (y1 - y0) * i / 15, 0));
		}
		// The last move is at 150 ms, so the finger lifts 10 ms later for a fling and 50 ms later
		// otherwise.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + (fling ? 160 : 200), MotionEvent.ACTION_UP, x1, y1, 0));
		settle(300);
	}

	/** A finger swiping to the list's top (or end), then pulling it down (or up) from there. */
	public static void pull(PullToRefreshListView plv, boolean down) {
		ListView list = plv.getRefreshableView();
		// The finger travels 600 px from the centre, down to pull down and up to pull up.
		float x = plv.getWidth() / 2f, y = plv.getHeight() / 2f, to = y + (down ? 600 : -600);
		// At most 20 swipes to reach the top or end, then one more swipe that does the pull.
		for (int i = 0; i < 20 && !(down ? atTop(list) : atEnd(list)); i++) {
			swipe(plv, x, y, x, to, false);
		}
		swipe(plv, x, y, x, to, false);
	}

	private static boolean atTop(ListView list) {
		// Needs a laid-out first row; an empty list is never at the top, so all 20 swipes run
		// first.
		return list.getFirstVisiblePosition() == 0 && list.getChildAt(0) != null && list.getChildAt(0).getTop() >= 0;
	}

	private static boolean atEnd(ListView list) {
		View last = list.getChildAt(list.getChildCount() - 1);
		// With no rows, last is null and the list is never at its end.
		return list.getLastVisiblePosition() == list.getCount() - 1 && last != null && last.getBottom() <= list.getHeight();
	}

	/** A pull while the server turns the session down (as once it has expired there), until its answer is in. */
	public static void refused(PullToRefreshListView plv, boolean down) {
		String token = UserInfoBean.token;
		UserInfoBean.token = "expired";
		// Cleared so an earlier toast cannot satisfy the wait.
		ShadowToast.reset();
		pull(plv, down);
		assertTrue(waitUntil(() -> "登录已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast())));
		// The real token is restored only once the toast has appeared.
		UserInfoBean.token = token;
		settle(300);
	}

	/** Draws the screen into a PNG file. */
	public static void save(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// createBitmap throws on zero sizes, so an unlaid-out screen still gives a 1x1 image.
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
			// Restores the interrupt flag that catching cleared.
			Thread.currentThread().interrupt();
		}
	}

	/** A content provider (the phone's contacts, a gallery) whose every query answers the columns and rows set here. */
	public static class Rows extends ContentProvider {
		/**
		 * Static and shared by every instance, so they must be set before the provider is queried.
		 */
		public static String[] columns = {};
		public static String[][] rows = {};

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query gets the same rows, whatever the uri, projection, selection or order.
			MatrixCursor cursor = new MatrixCursor(columns);
			for (String[] row : rows) {
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
