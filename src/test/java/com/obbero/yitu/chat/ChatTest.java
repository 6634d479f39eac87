/*
 * Each test makes users with fresh numbers through the backend's HTTP calls and links them with
 * ask or befriend, or sends messages on the chat service with say. It then logs in on the login
 * screen and drives the 艺友 tab through friendsPage or conversations. Server replies come back on
 * other threads, so checks poll with TestApp.waitUntil. Lists are read either through the adapter
 * (rows) or through the rows laid out on screen (row, rows with an id). The fragment is found
 * through the static ContactlistFragmentTwo.instance, and phone contacts through TestApp.Rows'
 * static columns and rows.
 */
package com.obbero.yitu.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.obbero.bean.ModelBean;
import com.obbero.yitu.R;
import com.obbero.yitu.TestApp;
import com.obbero.yitu.mine.PersonalInfoActivity;

/**
 * The chat tab ("艺友"): friends list, friend requests, people nearby, phone contacts, chatting and the
 * conversations, each from logging in, with users made on the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/**
	 * Endpoints are appended to this base, with their parameters joined by "&".
	 */
	private static final String API = "http://api.example/index.php?r=default/";
	/**
	 * Every user in these tests signs up and logs in on the backend with this password.
	 */
	private static final String PWD = "abc123";

	@Before
	public void setUp() {
		// Each test starts with storage mounted and the backend replacement running.
		TestApp.device();
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void friendsListSortedWithLetterBarFilterAndRedDot() {
		// Thirteen names, each with a different pinyin initial, so the expected order below is
		// fully determined.
		String[] names = { "周一", "王二", "马三", "刘四", "孔五", "金六", "黄七", "高八", "方九", "丁十", "陈丰", "白雪", "安然" };
		String me = TestApp.phone();
		String myId = TestApp.signUp(me, PWD, "主人");
		for (String name : names) {
			String p = TestApp.phone();
			befriend(p, TestApp.signUp(p, PWD, name), me, myId);
		}
		String asker = TestApp.phone();
		// The asker is never accepted. This leaves one pending request, which lights the red dot
		// without adding a friend.
		ask(asker, TestApp.signUp(asker, PWD, "路人"), myId);

		ContactlistFragmentTwo friends = friendsPage(me);
		ListView list = (ListView) friends.getView().findViewById(R.id.contact_list);
		assertTrue(TestApp.waitUntil(() -> rows(list).size() == names.length));
		// The order follows the pinyin initials: an, bai, chen, ding, fang, gao, huang, jin, kong,
		// liu, ma, wang, zhou.
		assertEquals("安然 白雪 陈丰 丁十 方九 高八 黄七 金六 孔五 刘四 马三 王二 周一", String.join(" ", rows(list)));
		assertEquals(View.VISIBLE, friends.getView().findViewById(R.id.iv_newfriend_redpoint).getVisibility());

		// the letter bar: "J" brings 金六 to the top, under no header
		View bar = friends.getView().findViewById(R.id.ContactLetterListView);
		// The touch position below is a share of the bar's height, so the bar must already be laid
		// out.
		assertTrue(bar.getHeight() > 0);
		// The bar's height is split into 27 equal slots, and this is the middle of slot 10
		// counting from 0. For example, a height of 540 gives y = 210.
		float y = bar.getHeight() * 10.5f / 27;
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same instant and place make a tap, not a drag.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
		// Position 8 is one header row plus the seven friends sorted before 金六 (安然 through 黄七), so
		// 金六 becomes the first row shown.
		assertTrue(TestApp.waitUntil(() -> list.getFirstVisiblePosition() == 1 + 7));
		assertTrue(TestApp.texts(friends.getActivity()).contains("金六"));

		// typing filters by pinyin
		type(friends, "wang");
		// Only 王二's pinyin contains "wang".
		assertEquals("王二", String.join(" ", rows(list)));
	}

	@Test
	public void acceptFriendRequestThenFriendInBothLists() {
		String me = TestApp.phone(), other = TestApp.phone();
		String myId = TestApp.signUp(me, PWD, "甲方");
		String otherId = TestApp.signUp(other, PWD, "乙方");
		// The other user asks, so the request waits on this account.
		ask(other, otherId, myId);

		ContactlistFragmentTwo friends = friendsPage(me);
		ListView list = (ListView) friends.getView().findViewById(R.id.contact_list);
		assertTrue(TestApp.waitUntil(() -> friends.getView().findViewById(R.id.iv_newfriend_redpoint).isShown()));
		friends.getView().findViewById(R.id.rl_newfriend).performClick();
		Activity requests = TestApp.follow();
		assertTrue(requests instanceof ChatNewFriend);
		ListView lv = (ListView) requests.findViewById(R.id.lv_newfriend);
		assertTrue(TestApp.waitUntil(() -> row(lv, "乙方") != null));
		row(lv, "乙方").findViewById(R.id.btn_agree).performClick();
		// Agreeing closes the request screen at once.
		assertTrue(requests.isFinishing());

		// The friends list reloads with the new friend, and with no request left the red dot is
		// gone.
		assertTrue(TestApp.waitUntil(() -> rows(list).contains("乙方")));
		assertFalse(friends.getView().findViewById(R.id.iv_newfriend_redpoint).isShown());
		// The other side's friend list on the server must now hold this user's id, so the
		// friendship goes both ways.
		String theirs = TestApp.call(API + "firstpage/friends&id=" + otherId + "&token="
				+ TestApp.session(other, PWD)[1]);
		assertTrue(theirs, theirs.contains("\"friends_id\":\"" + myId + "\""));
	}

	@Test
	public void peopleNearbyAndTheirPage() {
		String me = TestApp.phone(), near = TestApp.phone();
		TestApp.signUp(me, PWD, "观者");
		String nearId = TestApp.signUp(near, PWD, "邻居");
		// the neighbour was last seen where this device now is
		TestApp.call(API + "firstpage/userinfo&id=" + nearId + "&token=" + TestApp.session(near, PWD)[1]
				+ "&lng=87.61&lat=43.82");
		// This is the same point the neighbour reported, with latitude passed first here while the
		// URL above sends lng first. The distance shown is therefore 0.0km.
		TestApp.locate(43.82, 87.61, null);

		ContactlistFragmentTwo friends = friendsPage(me);
		friends.getView().findViewById(R.id.layout_header_near).performClick();
		Activity nearby = TestApp.follow();
		assertTrue(nearby instanceof ChatNearFriendActivity);
		ListView lv = (ListView) nearby.findViewById(R.id.lv_nearfriend);
		assertTrue(TestApp.waitUntil(() -> row(lv, "邻居") != null));
		assertTrue(TestApp.texts(nearby).contains("0.0km"));
		click(lv, row(lv, "邻居"));
		// Taking the intent instead of following it lets the test read its extras before the page
		// starts.
		Intent page = TestApp.nextIntent();
		assertEquals(PersonalInfoActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(nearId, page.getStringExtra("friends_id"));
		Activity person = TestApp.start(page);
		assertTrue(TestApp.waitUntil(() -> TestApp.texts(person).contains("邻居")));
	}

	@Test
	public void phoneContactsThatUseTheAppAndTheirPage() {
		String me = TestApp.phone(), user = TestApp.phone(), friend = TestApp.phone();
		String myId = TestApp.signUp(me, PWD, "通讯");
		String userId = TestApp.signUp(user, PWD, "同学");
		befriend(friend, TestApp.signUp(friend, PWD, "老友"), me, myId);
		// The first number is written with a country code, a space and a dash, and the screen must
		// still match it to the user. The friend appears under a different contact name. The third
		// number is not one any user here signed up with.
		contacts(new String[][] { { "小张", "+86 " + user.substring(0, 3) + "-" + user.substring(3) },
				{ "老友本名", friend }, { "外人", "13000000000" } });

		ContactlistFragmentTwo friends = friendsPage(me);
		friends.getView().findViewById(R.id.layout_header_phone).performClick();
		Activity contacts = TestApp.follow();
		assertTrue(contacts instanceof ChatContactActivity);
		ListView lv = (ListView) contacts.findViewById(R.id.lv_contact);
		// Only the two contacts that have accounts get rows.
		assertTrue(TestApp.waitUntil(() -> lv.getChildCount() == 2 && row(lv, "同学") != null));
		List<String> seen = TestApp.texts(contacts);
		// A user's row shows the contact name, two spaces and the number as bare digits, while the
		// friend shows under the app name 老友 instead of the contact name.
		assertTrue(seen.toString(), seen.contains("小张  " + user) && seen.contains("老友"));
		assertFalse(seen.toString(), seen.toString().contains("外人"));
		// only the friend is marked 好友
		assertFalse(row(lv, "同学").findViewById(R.id.tv_newmsg).isShown());
		assertTrue(row(lv, "老友").findViewById(R.id.tv_newmsg).isShown());

		click(lv, row(lv, "同学"));
		Intent page = TestApp.nextIntent();
		assertEquals(PersonalInfoActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(userId, page.getStringExtra("friends_id"));
	}

	@Test
	public void chatWithFriendAndTheOtherSeesIt() {
		String me = TestApp.phone(), other = TestApp.phone();
		String myId = TestApp.signUp(me, PWD, "说话人");
		// The other user asks and this one accepts, so each is the other's friend.
		befriend(other, TestApp.signUp(other, PWD, "听话人"), me, myId);

		ContactlistFragmentTwo friends = friendsPage(me);
		ListView list = (ListView) friends.getView().findViewById(R.id.contact_list);
		assertTrue(TestApp.waitUntil(() -> row(list, "听话人") != null));
		// Tapping the rl_one part of the friend's row opens the chat with them.
		row(list, "听话人").findViewById(R.id.rl_one).performClick();
		Activity chat = TestApp.follow();
		assertTrue(chat instanceof ChatActivity);
		assertTrue(TestApp.texts(chat).contains("听话人"));
		((TextView) chat.findViewById(R.id.et_sendmessage)).setText("周末去看展吗");
		chat.findViewById(R.id.btn_send).performClick();
		ListView messages = (ListView) chat.findViewById(R.id.list);
		// The sent text shows up among the message rows, and the input is emptied.
		assertTrue(TestApp.waitUntil(() -> row(messages, "周末去看展吗") != null));
		assertEquals("", ((TextView) chat.findViewById(R.id.et_sendmessage)).getText().toString());

		// the other person signs in: an unread count on the tab and in the conversations
		Activity main = TestApp.logIn(other, PWD);
		TextView tabCount = (TextView) main.findViewById(R.id.tv_unread_msg_number2);
		assertTrue(tabCount.isShown());
		// The single message sent above counts as one unread.
		assertEquals("1", tabCount.getText().toString());
		ListView conversations = conversations(main);
		assertTrue(TestApp.waitUntil(() -> row(conversations, "说话人") != null));
		View row = row(conversations, "说话人");
		assertEquals("周末去看展吗", ((TextView) row.findViewById(R.id.message)).getText().toString());
		assertEquals("1", ((TextView) row.findViewById(R.id.unread_msg_number)).getText().toString());
		click(conversations, row);
		Activity reply = TestApp.follow();
		ListView received = (ListView) reply.findViewById(R.id.list);
		assertTrue(TestApp.waitUntil(() -> row(received, "周末去看展吗") != null));
		// Chat conversations are keyed by phone number. Opening the chat marks the sender's
		// message read, so the receiver's conversation with this user has no unread left.
		assertEquals(0, EMChatManager.getInstance().getConversation(me).getUnreadMsgCount());
	}

	@Test
	public void conversationsNewestFirstAndOpenOne() {
		String me = TestApp.phone(), b = TestApp.phone(), c = TestApp.phone();
		String myId = TestApp.signUp(me, PWD, "收信人");
		befriend(b, TestApp.signUp(b, PWD, "早来的"), me, myId);
		befriend(c, TestApp.signUp(c, PWD, "晚来的"), me, myId);
		// One message from b, then two from c after 50 ms of real time, so c's conversation is the
		// newer one.
		say(b, me, "早上好");
		TestApp.settle(50);
		say(c, me, "晚上好");
		say(c, me, "在吗");

		Activity main = TestApp.logIn(me, PWD);
		ListView conversations = conversations(main);
		// Newest first, so 晚来的 comes before 早来的.
		assertTrue(TestApp.waitUntil(() -> rows(conversations, R.id.name).equals(List.of("晚来的", "早来的"))));
		// Both of c's messages are unread.
		assertEquals("2", ((TextView) row(conversations, "晚来的").findViewById(R.id.unread_msg_number)).getText().toString());
		click(conversations, row(conversations, "早来的"));
		Intent open = TestApp.nextIntent();
		// The chat is opened by the other user's chat id, which is their phone number.
		assertEquals(b, open.getStringExtra("hx_id"));
		Activity chat = TestApp.start(open);
		assertTrue(TestApp.texts(chat).containsAll(List.of("早来的", "早上好")));
	}

	// ------------------------------------------------------------------ rules

	@Test
	public void filterAndSortCases() {
		String me = TestApp.phone();
		String myId = TestApp.signUp(me, PWD, "过滤");
		// Two names share 三, one is Latin, one starts with a digit, and 李四 sorts first under L.
		for (String name : new String[] { "张三", "张小三", "Zoe", "1号", "李四" }) {
			String p = TestApp.phone();
			befriend(p, TestApp.signUp(p, PWD, name), me, myId);
		}
		ContactlistFragmentTwo friends = friendsPage(me);
		ListView list = (ListView) friends.getView().findViewById(R.id.contact_list);
		assertTrue(TestApp.waitUntil(() -> rows(list).size() == 5));
		// by the letter of the pinyin; names without one come last; no red dot without requests
		List<String> all = rows(list);
		assertEquals("李四", all.get(0));
		assertEquals("1号", all.get(4));
		assertFalse(friends.getView().findViewById(R.id.iv_newfriend_redpoint).isShown());

		type(friends, "三");
		// Both names sort under Z, so only which names match is checked, not their order.
		assertEquals(List.of("张三", "张小三"), sorted(rows(list)));
		type(friends, "Zo");
		assertEquals(List.of("Zoe"), rows(list));
		// No friend's name or pinyin matches 赵, so the list is empty.
		type(friends, "赵");
		assertTrue(rows(list).isEmpty());
		type(friends, "");
		// An empty filter brings back the full list in its first order.
		assertEquals(all, rows(list));
	}

	@Test
	public void emptyCases() {
		String me = TestApp.phone(), stranger = TestApp.phone();
		TestApp.signUp(me, PWD, "孤单");
		// The stranger is never befriended, and the one phone contact has no account.
		TestApp.signUp(stranger, PWD, "陌生");
		contacts(new String[][] { { "外人", "13000000001" } });

		ContactlistFragmentTwo friends = friendsPage(me);
		ListView list = (ListView) friends.getView().findViewById(R.id.contact_list);
		// The expected state is empty, so there is no condition to wait for. The test instead
		// gives the replies half a second.
		TestApp.settle(500);
		assertTrue(rows(list).isEmpty());
		assertFalse(friends.getView().findViewById(R.id.iv_newfriend_redpoint).isShown());
		// The conversations list is reached through the parent ChatFragment and holds no entries
		// for a new user.
		assertEquals(0, ((ListView) ((ChatFragment) friends.getParentFragment()).chatHistoryFragment.getView()
				.findViewById(R.id.list)).getCount());

		// no request waiting
		friends.getView().findViewById(R.id.rl_newfriend).performClick();
		Activity requests = TestApp.follow();
		TestApp.settle(500);
		assertEquals(0, ((ListView) requests.findViewById(R.id.lv_newfriend)).getCount());

		// no contact uses the app
		friends.getView().findViewById(R.id.layout_header_phone).performClick();
		Activity contacts = TestApp.follow();
		TestApp.settle(500);
		assertEquals(0, ((ListView) contacts.findViewById(R.id.lv_contact)).getCount());

		// no location: nothing asked of the server
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		// With both providers off, the device has no fix.
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		friends.getView().findViewById(R.id.layout_header_near).performClick();
		Activity nearby = TestApp.follow();
		assertTrue(TestApp.waitUntil(() -> "定位失败".equals(ShadowToast.getTextOfLatestToast())));
		// An adapter is never set, so no nearby request's reply was shown.
		assertEquals(null, ((ListView) nearby.findViewById(R.id.lv_nearfriend)).getAdapter());

		// an empty message is not sent
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
		intent.putExtra("chatType", 1);
		intent.putExtra("hx_id", stranger);
		Activity chat = TestApp.start(intent);
		// The send button is tapped with the input still empty.
		chat.findViewById(R.id.btn_send).performClick();
		assertEquals(0, ((ListView) chat.findViewById(R.id.list)).getCount());
		// Nothing for this id was stored on the chat service either.
		assertEquals(0, EMChatManager.getInstance().getConversation(stranger).getMsgCount());
	}

	// ------------------------------------------------------------------ helpers

	/** The first user asks the second to be friends (firstpage/setfriend). */
	private static void ask(String phone, String id, String toId) {
		// Each call logs the asker in on the server first, to get a current token.
		TestApp.call(API + "firstpage/setfriend&id=" + id + "&token=" + TestApp.session(phone, PWD)[1] + "&fid="
				+ toId);
	}

	/** The first user asks, the second accepts (setfriend, newsfriend, beVerify). */
	private static void befriend(String phone, String id, String toPhone, String toId) {
		ask(phone, id, toId);
		String t = TestApp.session(toPhone, PWD)[1];
		// The accepting user reads their pending requests. The pattern finds the tid of the one
		// from the asker, and relies on "tid" coming right before "users_id" in the reply.
		String reqs = TestApp.call(API + "firstpage/newsfriend&id=" + toId + "&token=" + t);
		Matcher m = Pattern.compile("\"tid\":\"([^\"]*)\",\"users_id\":\"" + id + "\"").matcher(reqs);
		assertTrue(reqs, m.find());
		// Accepting needs that tid, together with the accepting user's own id and token.
		TestApp.call(API + "firstpage/beVerify&id=" + toId + "&token=" + t + "&tid=" + m.group(1));
	}

	/** A text message sent on the chat service by one user to another. */
	private static void say(String from, String to, String text) {
		// A callback that ignores every result: the tests check the outcome through the app, not
		// here.
		EMCallBack none = new EMCallBack() {
			public void onSuccess() {
			}

			public void onError(int code, String error) {
			}

			public void onProgress(int progress, String status) {
			}
		};
		// The chat service is logged in as the sender, who then sends to the recipient named by
		// setReceipt. Note the chat password here is not PWD.
		EMChatManager.getInstance().login(from, "123456", none);
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(text));
		message.setReceipt(to);
		EMChatManager.getInstance().sendMessage(message, none);
	}

	/** Logs in, opens the 艺友 tab and its friends page. */
	private static ContactlistFragmentTwo friendsPage(String phone) {
		Activity main = TestApp.logIn(phone, PWD);
		main.findViewById(R.id.iv_chat).performClick();
		// instance may still point at a fragment from an earlier test, so it must belong to this
		// activity before it is used.
		assertTrue(TestApp.waitUntil(() -> ContactlistFragmentTwo.instance != null
				&& ContactlistFragmentTwo.instance.getActivity() == main && main.findViewById(R.id.ll_friend) != null));
		// The friends page opens from the ll_friend switch.
		main.findViewById(R.id.ll_friend).performClick();
		ContactlistFragmentTwo friends = ContactlistFragmentTwo.instance;
		// The page counts as ready once it is shown and its new-friend row exists.
		assertTrue(TestApp.waitUntil(() -> friends.getView().isShown()
				&& friends.getView().findViewById(R.id.rl_newfriend) != null));
		return friends;
	}

	/** The conversations page of the 艺友 tab. */
	private static ListView conversations(Activity main) {
		main.findViewById(R.id.iv_chat).performClick();
		// The same stale-instance guard as in friendsPage.
		assertTrue(TestApp.waitUntil(() -> ContactlistFragmentTwo.instance != null
				&& ContactlistFragmentTwo.instance.getActivity() == main));
		// The conversations fragment hangs off the tab fragment that holds the friends page.
		ChatFragment tab = (ChatFragment) ContactlistFragmentTwo.instance.getParentFragment();
		return (ListView) tab.chatHistoryFragment.getView().findViewById(R.id.list);
	}

	private static void type(ContactlistFragmentTwo friends, String text) {
		((TextView) friends.getView().findViewById(R.id.filter_edit)).setText(text);
		// Gives the filter time to run before the list is read.
		TestApp.settle(200);
	}

	/** The names of the friends list, in order. */
	private static List<String> rows(ListView list) {
		List<String> names = new ArrayList<String>();
		// Starting after the header views and reading adapter items includes rows scrolled off
		// screen. This differs from row, which sees only laid-out children.
		for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
			// The cast only holds for the friends list, whose items are ModelBean.
			names.add(((ModelBean) list.getItemAtPosition(i)).getNickName());
		}
		return names;
	}

	/** The texts of one view of the shown rows, top to bottom. */
	private static List<String> rows(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		// Only rows laid out on screen are read, top to bottom.
		for (int i = 0; i < list.getChildCount(); i++) {
			texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
		}
		return texts;
	}

	private static List<String> sorted(List<String> l) {
		List<String> s = new ArrayList<String>(l);
		java.util.Collections.sort(s);
		return s;
	}

	/** The shown row holding the text, or null. */
	private static View row(ListView list, String text) {
		// Searches only the rows currently laid out, so an off-screen row gives null.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (holds(list.getChildAt(i), text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	private static boolean holds(View v, String text) {
		// A hidden TextView does not count, even when its text matches.
		if (v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (holds(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The phone's contacts: name and number rows. */
	private static void contacts(String[][] rows) {
		TestApp.Rows.columns = new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER };
		TestApp.Rows.rows = rows;
		// The provider is registered under the contacts authority, so every contacts query the app
		// makes gets these rows, whatever its uri or projection.
		Robolectric.buildContentProvider(TestApp.Rows.class).create(ContactsContract.AUTHORITY);
	}

		private static void click(ListView list, View row) {
		int position = list.getPositionForView(row);
		// This goes through the list's item-click listener with the row's adapter position,
		// headers included, just as a tap would.
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}
}
