// Stands in for the app backend's data and rules (the PHP side behind index.php?r=default/...): users, SMS codes,
// tokens, profiles, posts and their appended entries, comments, collections, friends, uploads, all kept in memory.
// Read-only data (categories, cities, ads, search tags, about text) comes from data.json beside this class.
package com.obbero.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

class Backend {

	static final String ZUOPIN = "艺术作品", HUODONG = "艺术活动", TUXING = "途行采风";
	static final int PAGE = 10;

	static class Img {
		final byte[] data;
		final String type;

		Img(byte[] data, String type) {
			this.data = data;
			this.type = type;
		}
	}

	static class User {
		String id, token, phone = "", pwd = "", thirdId = "", thirdType = "", hxId = "";
		String name = "", logo = "", logoId = "", gexing = "", jieshao = "", duty = "", company = "", city = "";
		String isVip = "0", isPass = "0", isTuan = "0", realName = "", passPic = "", businessName = "", tuanPic = "";
		Double lng, lat;
	}

	static class Post {
		String id, title, type = "", typeId = "", content = "", pic = "", userId, city = "", citys = "", addtime = "";
		String addTime;
		Double lng, lat;
		int dis;
	}

	static class Zhui {
		String id, pid, userId, pic = "", content = "", city = "", citys = "", addtime = "", addTime;
	}

	static class Comment {
		String id, newsId, userId, content, addTime;
	}

	static class Req {
		String id, from, to;
	}

	private final Map<String, Object> data;
	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, String> sent = new HashMap<String, String>();
	private final Map<String, String> unused = new HashMap<String, String>();
	private final Map<String, Post> posts = new LinkedHashMap<String, Post>();
	private final Map<String, Zhui> zhuis = new LinkedHashMap<String, Zhui>();
	private final Map<String, Comment> comments = new LinkedHashMap<String, Comment>();
	private final Map<String, List<String>> keeps = new HashMap<String, List<String>>();
	private final Set<String> friends = new HashSet<String>();
	private final Map<String, Req> reqs = new LinkedHashMap<String, Req>();
	private final Map<String, Img> uploads = new HashMap<String, Img>();
	private final Map<String, Img> placeholders = new HashMap<String, Img>();
	private final Map<String, Integer> seqs = new HashMap<String, Integer>();
	private final Random random = new Random();

	@SuppressWarnings("unchecked")
	Backend() {
		InputStreamReader in = new InputStreamReader(Backend.class.getResourceAsStream("data.json"), StandardCharsets.UTF_8);
		data = (Map<String, Object>) tree(JsonParser.parseReader(in));
	}

	private static Object tree(JsonElement e) {
		if (e.isJsonObject()) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
				m.put(x.getKey(), tree(x.getValue()));
			}
			return m;
		}
		if (e.isJsonArray()) {
			List<Object> l = new ArrayList<Object>();
			for (JsonElement x : e.getAsJsonArray()) {
				l.add(tree(x));
			}
			return l;
		}
		return e.isJsonNull() ? "" : e.getAsString();
	}

	synchronized String lastCode(String phone) {
		return sent.get(phone);
	}

	synchronized void approve(String userId) {
		User u = users.get(userId);
		if (u == null) {
			return;
		}
		if (u.isPass.equals("1")) {
			u.isPass = "2";
			u.isVip = "1";
		}
		if (u.isTuan.equals("1")) {
			u.isTuan = "2";
			u.isVip = "2";
		}
	}

	// ---------------------------------------------------------------- dispatch

	synchronized Object handle(String route, Map<String, String> p, Map<String, byte[]> files) {
		switch (route) {
		case "users/doLogin": return doLogin(p);
		case "users/getCode": return sendCode(v(p, "phone"), false);
		case "users/getPwdCode": return sendCode(v(p, "phone"), true);
		case "users/register": return register(p);
		case "users/newpwd": return newpwd(p);
		case "firstpage/logolist": return ok(data.get("ads"));
		case "firstpage/listn": return ok(m("list", data.get("categories")));
		case "firstpage/city": return ok(m("list", data.get("cities")));
		case "firstpage/guanyu": return ok(m("content", data.get("about")));
		case "upload/file": return uploads.containsKey(v(p, "id")) ? uploads.get(v(p, "id")) : fail("图片不存在");
		case "upload/pic": return placeholder(v(p, "c"), v(p, "w"), v(p, "h"));
		// for a YituServer started in another class loader of the same JVM (see YituServer.start)
		case "stub/ping": return ok(m());
		case "stub/lastCode": return ok(m("code", lastCode(v(p, "phone"))));
		case "stub/approve": approve(v(p, "id")); return ok(m());
		}
		User u = auth(p);
		if (u == null) {
			return fail("登录已失效，请重新登录");
		}
		Double[] at = locate(p, u);
		switch (route) {
		case "publish/setUpload": return upload(files.get("pic"));
		case "users/enphoto":
		case "firstpage/xiudetail": return editProfile(u, p, route.startsWith("users"));
		case "firstpage/userinfo": return ok(userInfo(u));
		case "firstpage/setvips": return certify(u, v(p, "pic_id"), v(p, "real_name"), false);
		case "firstpage/tuanvip": return certify(u, v(p, "business_pic"), v(p, "business_name"), true);
		case "publish/setyishu": return publish(u, p, ZUOPIN, at);
		case "publish/setyihuo": return publish(u, p, HUODONG, at);
		case "publish/setyicai": return publish(u, p, TUXING, at);
		case "publish/zhuisetyihuo":
		case "publish/zhuisetyicai": return append(u, p);
		case "firstpage/delzhui": return delzhui(u, v(p, "tid"));
		case "firstpage/newsList": return feed(u, p, ZUOPIN, at);
		case "firstpage/newshuo": return feed(u, p, HUODONG, at);
		case "firstpage/newstu": return feed(u, p, TUXING, at);
		case "firstpage/newsDetail": return detail(u, v(p, "news_id"), at);
		case "firstpage/unsetnews": return unsetnews(u, v(p, "news_id"));
		case "firstpage/pinglun": return comment(u, v(p, "news_id"), v(p, "content"));
		case "firstpage/shoucang": return keep(u, v(p, "news_id"), true);
		case "firstpage/unsetshoucang": return keep(u, v(p, "news_id"), false);
		case "firstpage/recommend": return recommend();
		case "firstpage/sousuonews": return searchPosts(u, v(p, "key"), at);
		case "firstpage/sousuoyou": return searchUsers(u, v(p, "key"));
		case "firstpage/infos":
		case "firstpage/otherInfo": return profile(u, p, ZUOPIN, at);
		case "firstpage/infohuo":
		case "firstpage/otherInfohuo": return profile(u, p, HUODONG, at);
		case "firstpage/infocai":
		case "firstpage/otherInfocai": return profile(u, p, TUXING, at);
		case "firstpage/IRelease": return mine(u, p, at);
		case "firstpage/Ikeep": return kept(u, p, at);
		case "firstpage/Iwords": return words(u, p, at);
		case "firstpage/IComments": return myComments(u, p, at);
		case "firstpage/setfriend": return setfriend(u, v(p, "fid"));
		case "firstpage/unsetfriene": return unsetfriend(u, v(p, "fid"));
		case "firstpage/newsfriend": return newsfriend(u);
		case "firstpage/beVerify": return beVerify(u, v(p, "tid"));
		case "firstpage/friends": return friendsOf(u);
		case "firstpage/friendList": return nearby(u, at);
		case "firstpage/addressBook": return addressBook(u, p);
		}
		return fail("接口不存在");
	}

	// ---------------------------------------------------------------- helpers

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		}
		return m;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> ok(Object payload) {
		Map<String, Object> r = m("state", "1", "message", "ok");
		r.putAll((Map<String, Object>) payload);
		return r;
	}

	private static Map<String, Object> fail(String message) {
		return m("state", "0", "message", message);
	}

	/** A parameter, "" when absent or the text "null" (what the app's String.format makes of a Java null). */
	private static String v(Map<String, String> p, String k) {
		String s = p.get(k);
		return s == null || s.equals("null") ? "" : s;
	}

	private String next(String kind) {
		Integer n = seqs.get(kind);
		n = n == null ? 1 : n + 1;
		seqs.put(kind, n);
		return String.valueOf(n);
	}

	private static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
	}

	private User auth(Map<String, String> p) {
		User u = users.get(v(p, "id"));
		return u != null && u.token.equals(v(p, "token")) ? u : null;
	}

	private static Double num(String s) {
		try {
			double d = Double.parseDouble(s);
			return Double.isNaN(d) || d == 0 ? null : d;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** The caller's position: the lng/lat it sends (kept as the user's position), else the one kept before. */
	private static Double[] locate(Map<String, String> p, User u) {
		Double lng = num(v(p, "lng")), lat = num(v(p, "lat"));
		if (lng != null && lat != null) {
			u.lng = lng;
			u.lat = lat;
		}
		return new Double[] { u.lng, u.lat };
	}

	private static String km(Double[] a, Double lng, Double lat) {
		if (a[0] == null || a[1] == null || lng == null || lat == null) {
			return "";
		}
		double r1 = Math.toRadians(a[1]), r2 = Math.toRadians(lat);
		double h = Math.pow(Math.sin((r2 - r1) / 2), 2)
				+ Math.cos(r1) * Math.cos(r2) * Math.pow(Math.sin(Math.toRadians(lng - a[0]) / 2), 2);
		return String.format(Locale.US, "%.1fkm", 2 * 6371 * Math.asin(Math.sqrt(h)));
	}

	private static <T> List<T> page(List<T> all, Map<String, String> p) {
		int n = 1;
		try {
			n = Math.max(1, Integer.parseInt(v(p, "page")));
		} catch (NumberFormatException e) {
			// page 1
		}
		int from = Math.min(all.size(), (n - 1) * PAGE);
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + PAGE)));
	}

	/** Live posts, newest first. */
	private List<Post> posts(Predicate<Post> which) {
		List<Post> l = new ArrayList<Post>();
		for (Post q : posts.values()) {
			if (which.test(q)) {
				l.add(0, q);
			}
		}
		return l;
	}

	private String picUrl(String picId) {
		return picId.isEmpty() ? "" : "http://upload.example/index.php?r=upload/file&id=" + picId;
	}

	private String category(String id) {
		for (Object o : (List<?>) data.get("categories")) {
			Map<?, ?> c = (Map<?, ?>) o;
			if (c.get("id").equals(id)) {
				return (String) c.get("type");
			}
		}
		return null;
	}

	private boolean collected(User u, Post q) {
		List<String> k = keeps.get(u.id);
		return k != null && k.contains(q.id);
	}

	private int reads(User u) {
		int n = 0;
		for (Post q : posts.values()) {
			if (q.userId.equals(u.id)) {
				n += q.dis;
			}
		}
		return n;
	}

	private Map<String, Object> userFields(User u) {
		return m("id", u.id, "users_id", u.id, "hx_id", u.hxId, "phone", u.phone, "name", u.name, "logo", u.logo,
				"logo_id", u.logoId, "gexing", u.gexing, "jieshao", u.jieshao, "duty", u.duty, "company", u.company,
				"city", u.city, "is_vip", u.isVip);
	}

	private Map<String, Object> userInfo(User u) {
		Map<String, Object> r = userFields(u);
		r.putAll(m("count", String.valueOf(reads(u)), "is_pass", u.isPass, "is_tuan", u.isTuan));
		return r;
	}

	private Map<String, Object> postEntry(Post q, User viewer, Double[] at) {
		User a = users.get(q.userId);
		return m("news_id", q.id, "users_id", q.userId, "creat_id", q.userId, "title", q.title, "type", q.type,
				"content", q.content, "pic", q.pic, "name", a.name, "logo", a.logo, "is_vip", a.isVip,
				"dis", String.valueOf(q.dis), "km", km(at, q.lng, q.lat), "city", q.city.isEmpty() ? a.city : q.city,
				"citys", q.citys, "addtime", q.addtime, "add_time", q.addTime, "is_shouc", collected(viewer, q) ? "1" : "0");
	}

	private List<Object> entries(List<Post> l, User viewer, Double[] at) {
		List<Object> r = new ArrayList<Object>();
		for (Post q : l) {
			r.add(postEntry(q, viewer, at));
		}
		return r;
	}

	// ---------------------------------------------------------------- account

	private Object doLogin(Map<String, String> p) {
		String id = v(p, "ID"), type = v(p, "type");
		if (id.isEmpty()) {
			return fail("请输入账号");
		}
		User u = null;
		if (type.equals("1") || type.isEmpty()) {
			u = byPhone(id);
			if (u == null) {
				return fail("该手机号未注册");
			}
			if (!u.pwd.equals(v(p, "pwd"))) {
				return fail("密码错误");
			}
		} else {
			for (User x : users.values()) {
				if (x.thirdType.equals(type) && x.thirdId.equals(id)) {
					u = x;
				}
			}
			if (u == null) {
				u = newUser();
				u.thirdType = type;
				u.thirdId = id;
				u.hxId = id;
				u.name = v(p, "name");
				u.logo = v(p, "picture");
			}
		}
		locate(p, u);
		return ok(login(u));
	}

	private Map<String, Object> login(User u) {
		Map<String, Object> r = userFields(u);
		r.putAll(m("token", u.token, "lng", u.lng == null ? "" : String.valueOf(u.lng),
				"lat", u.lat == null ? "" : String.valueOf(u.lat)));
		return r;
	}

	private User byPhone(String phone) {
		for (User x : users.values()) {
			if (!phone.isEmpty() && x.phone.equals(phone)) {
				return x;
			}
		}
		return null;
	}

	private User newUser() {
		User u = new User();
		u.id = next("user");
		u.token = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
		users.put(u.id, u);
		return u;
	}

	private Object sendCode(String phone, boolean forPwd) {
		if (phone.isEmpty()) {
			return fail("请输入手机号");
		}
		if (forPwd && byPhone(phone) == null) {
			return fail("该手机号未注册");
		}
		if (!forPwd && byPhone(phone) != null) {
			return fail("该手机号已注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		sent.put(phone, code);
		unused.put(phone, code);
		System.out.println("SMS code for " + phone + ": " + code);
		return ok(m("message", "验证码已发送"));
	}

	private boolean useCode(String phone, String code) {
		if (code.isEmpty() || !code.equals(unused.get(phone))) {
			return false;
		}
		unused.remove(phone);
		return true;
	}

	private Object register(Map<String, String> p) {
		String phone = v(p, "phone");
		if (byPhone(phone) != null) {
			return fail("该手机号已注册");
		}
		if (!useCode(phone, v(p, "code"))) {
			return fail("验证码错误");
		}
		User u = newUser();
		u.phone = phone;
		u.hxId = phone;
		u.pwd = v(p, "pwd");
		locate(p, u);
		return ok(login(u));
	}

	private Object newpwd(Map<String, String> p) {
		User u = byPhone(v(p, "phone"));
		if (u == null) {
			return fail("该手机号未注册");
		}
		if (!useCode(u.phone, v(p, "code"))) {
			return fail("验证码错误");
		}
		u.pwd = v(p, "pwd");
		return ok(m("message", "密码已修改"));
	}

	private Object editProfile(User u, Map<String, String> p, boolean first) {
		String logoId = v(p, "logo_id");
		if (!logoId.isEmpty() && !uploads.containsKey(logoId)) {
			return fail("头像不存在，请重新上传");
		}
		if (!logoId.isEmpty()) {
			u.logoId = logoId;
			u.logo = picUrl(logoId);
		}
		u.name = v(p, "name");
		u.gexing = v(p, "gexing");
		u.jieshao = v(p, "jieshao");
		if (first) {
			u.city = v(p, "city");
		}
		return ok(userFields(u));
	}

	private Object certify(User u, String picId, String name, boolean organisation) {
		if (!uploads.containsKey(picId)) {
			return fail("请上传证件照片");
		}
		if (organisation) {
			u.businessName = name;
			u.tuanPic = picId;
			u.isTuan = "1";
		} else {
			u.realName = name;
			u.passPic = picId;
			u.isPass = "1";
		}
		return ok(m("message", "提交成功，等待审核"));
	}

	private Object upload(byte[] pic) {
		if (pic == null || pic.length == 0) {
			return fail("请选择图片");
		}
		String id = next("pic");
		String type = pic.length > 3 && pic[0] == (byte) 0x89 && pic[1] == 'P' ? "image/png"
				: pic.length > 2 && pic[0] == (byte) 0xFF && pic[1] == (byte) 0xD8 ? "image/jpeg" : "application/octet-stream";
		uploads.put(id, new Img(pic, type));
		return ok(m("pic_id", id, "logo", picUrl(id)));
	}

	// ---------------------------------------------------------------- posts

	private Object publish(User u, Map<String, String> p, String title, Double[] at) {
		String picId = v(p, "pic_id"), type = "";
		if (!picId.isEmpty() && !uploads.containsKey(picId)) {
			return fail("图片不存在，请重新上传");
		}
		if (v(p, "content").isEmpty()) {
			return fail("请输入内容");
		}
		if (title.equals(ZUOPIN)) {
			type = category(v(p, "type_id"));
			if (type == null || v(p, "type_id").equals("23")) {
				return fail("请选择分类");
			}
		} else if (picId.isEmpty() || v(p, "citys").isEmpty() || v(p, "addtime").isEmpty()) {
			return fail(picId.isEmpty() ? "请上传图片" : v(p, "citys").isEmpty() ? "请选择地点" : "请选择时间");
		}
		Post q = new Post();
		q.id = next("post");
		q.title = title;
		q.type = type;
		q.typeId = v(p, "type_id");
		q.content = v(p, "content");
		q.pic = picUrl(picId);
		q.userId = u.id;
		q.city = v(p, "city");
		q.citys = v(p, "citys");
		q.addtime = v(p, "addtime");
		q.addTime = now();
		q.lng = at[0];
		q.lat = at[1];
		posts.put(q.id, q);
		return ok(m("message", "发布成功", "news_id", q.id));
	}

	private Object append(User u, Map<String, String> p) {
		Post q = posts.get(v(p, "pid"));
		if (q == null || !q.userId.equals(u.id)) {
			return fail("只能追加自己发布的内容");
		}
		if (!uploads.containsKey(v(p, "pic_id"))) {
			return fail("请上传图片");
		}
		if (v(p, "content").isEmpty()) {
			return fail("请输入内容");
		}
		Zhui z = new Zhui();
		z.id = next("zhui");
		z.pid = q.id;
		z.userId = u.id;
		z.pic = picUrl(v(p, "pic_id"));
		z.content = v(p, "content");
		z.city = v(p, "city");
		z.citys = v(p, "citys");
		z.addtime = v(p, "addtime");
		z.addTime = now();
		zhuis.put(z.id, z);
		return ok(m("message", "发布成功", "newsid", z.id));
	}

	private Object delzhui(User u, String tid) {
		Zhui z = zhuis.get(tid);
		if (z == null || !z.userId.equals(u.id)) {
			return fail("删除失败");
		}
		zhuis.remove(tid);
		return ok(m("message", "删除成功"));
	}

	private Object feed(User u, Map<String, String> p, final String title, Double[] at) {
		final String type = v(p, "type").equals("23") ? "" : v(p, "type");
		final String region = region(v(p, "pid"), v(p, "tid"));
		List<Post> l = posts(q -> q.title.equals(title) && (type.isEmpty() || q.typeId.equals(type))
				&& (region.isEmpty() || (q.city + " " + q.citys).contains(region)));
		return ok(m("list", entries(page(l, p), u, at)));
	}

	/** The city name of tid, else the province name of pid ("" for none or for the "all" entry 35/391). */
	private String region(String pid, String tid) {
		for (Object o : (List<?>) data.get("cities")) {
			Map<?, ?> prov = (Map<?, ?>) o;
			for (Object c : (List<?>) prov.get("lists")) {
				if (!tid.isEmpty() && !tid.equals("391") && ((Map<?, ?>) c).get("tid").equals(tid)) {
					return (String) ((Map<?, ?>) c).get("cityname");
				}
			}
		}
		for (Object o : (List<?>) data.get("cities")) {
			Map<?, ?> prov = (Map<?, ?>) o;
			if (!pid.isEmpty() && !pid.equals("35") && prov.get("id").equals(pid)) {
				return (String) prov.get("name");
			}
		}
		return "";
	}

	private Object detail(User u, String newsId, Double[] at) {
		final Post q = posts.get(newsId);
		if (q == null) {
			return fail("文章不存在或已删除");
		}
		q.dis++;
		User a = users.get(q.userId);
		Map<String, Object> r = ok(postEntry(q, u, at));
		r.putAll(m("gexing", a.gexing, "jieshao", a.jieshao, "duty", a.duty, "company", a.company));
		List<Object> list = new ArrayList<Object>();
		for (Comment c : comments.values()) {
			if (c.newsId.equals(q.id)) {
				User w = users.get(c.userId);
				list.add(m("id", c.id, "tusers_id", w.id, "tname", w.name, "tlogo", w.logo, "vips", w.isVip,
						"tcontent", c.content, "tadd_time", c.addTime));
			}
		}
		List<Post> others = posts(x -> x.userId.equals(q.userId) && x != q);
		List<Object> zl = new ArrayList<Object>();
		for (Zhui z : zhuis.values()) {
			if (z.pid.equals(q.id)) {
				User w = users.get(z.userId);
				zl.add(m("creat_id", w.id, "newsid", z.id, "name", w.name, "is_vip", w.isVip, "logo", w.logo,
						"pic", z.pic, "city", z.city, "citys", z.citys, "content", z.content, "add_time", z.addTime,
						"addtime", z.addtime, "title", q.title, "type", q.type, "dis", "", "is_shouc", "", "km", ""));
			}
		}
		r.put("list", list);
		r.put("list_info", entries(others.subList(0, Math.min(PAGE, others.size())), u, at));
		r.put("list_list", zl);
		return r;
	}

	private Object unsetnews(User u, String newsId) {
		Post q = posts.get(newsId);
		if (q == null || !q.userId.equals(u.id)) {
			return fail("只能删除自己发布的内容");
		}
		posts.remove(newsId);
		zhuis.values().removeIf(z -> z.pid.equals(newsId));
		comments.values().removeIf(c -> c.newsId.equals(newsId));
		for (List<String> k : keeps.values()) {
			k.remove(newsId);
		}
		return ok(m("message", "删除成功"));
	}

	private Object comment(User u, String newsId, String content) {
		if (!posts.containsKey(newsId)) {
			return fail("文章不存在或已删除");
		}
		if (content.isEmpty()) {
			return fail("请输入评论内容");
		}
		Comment c = new Comment();
		c.id = next("comment");
		c.newsId = newsId;
		c.userId = u.id;
		c.content = content;
		c.addTime = now();
		comments.put(c.id, c);
		return ok(m("message", "评论成功"));
	}

	private Object keep(User u, String newsId, boolean add) {
		if (add && !posts.containsKey(newsId)) {
			return fail("文章不存在或已删除");
		}
		List<String> k = keeps.get(u.id);
		if (k == null) {
			keeps.put(u.id, k = new ArrayList<String>());
		}
		k.remove(newsId);
		if (add) {
			k.add(newsId);
		}
		return ok(m("message", add ? "已收藏" : "已取消收藏"));
	}

	// ---------------------------------------------------------------- search

	private Object recommend() {
		Map<?, ?> rec = (Map<?, ?>) data.get("recommend");
		List<Object> list = new ArrayList<Object>();
		for (Object t : (List<?>) rec.get("tags")) {
			list.add(m("content", t));
		}
		return ok(m("pic", rec.get("pic"), "list", list));
	}

	private Object searchPosts(User u, final String key, Double[] at) {
		List<Post> l = key.isEmpty() ? new ArrayList<Post>() : posts(q -> q.content.contains(key)
				|| q.type.contains(key) || users.get(q.userId).name.contains(key));
		return ok(m("list", entries(l, u, at)));
	}

	private Object searchUsers(User u, String key) {
		List<Object> list = new ArrayList<Object>();
		for (User x : users.values()) {
			if (!key.isEmpty() && x != u && (x.name.contains(key) || x.phone.equals(key))) {
				list.add(userFields(x));
			}
		}
		return ok(m("list", list));
	}

	// ---------------------------------------------------------------- mine / profiles

	private static String title(Map<String, String> p, String fallback) {
		String t = v(p, "title");
		return t.equals(ZUOPIN) || t.equals(HUODONG) || t.equals(TUXING) ? t : fallback;
	}

	private Object profile(User u, Map<String, String> p, String fallback, Double[] at) {
		User o = users.get(v(p, "fid"));
		if (o == null && !v(p, "phone").isEmpty()) {
			o = byPhone(v(p, "phone"));
		}
		if (o == null && (!v(p, "fid").isEmpty() || !v(p, "phone").isEmpty())) {
			return fail("用户不存在");
		}
		if (o == null) {
			o = u;
		}
		final User owner = o;
		final String title = title(p, fallback);
		Map<String, Object> r = ok(userInfo(owner));
		r.put("id_friend", owner == u ? "" : friends.contains(u.id + ":" + owner.id) ? "1" : "0");
		r.put("list", entries(page(posts(q -> q.userId.equals(owner.id) && q.title.equals(title)), p), u, at));
		return r;
	}

	private Object mine(final User u, Map<String, String> p, Double[] at) {
		final String title = title(p, ZUOPIN);
		return ok(m("list", entries(page(posts(q -> q.userId.equals(u.id) && q.title.equals(title)), p), u, at)));
	}

	private Object kept(User u, Map<String, String> p, Double[] at) {
		List<Post> l = new ArrayList<Post>();
		List<String> k = keeps.containsKey(u.id) ? keeps.get(u.id) : new ArrayList<String>();
		for (String id : k) {
			if (posts.containsKey(id)) {
				l.add(0, posts.get(id));
			}
		}
		return ok(m("list", entries(page(l, p), u, at)));
	}

	/** My posts that others commented on; contents = those comments (content_id). */
	private Object words(final User u, Map<String, String> p, Double[] at) {
		List<Object> list = new ArrayList<Object>();
		for (Post q : page(posts(x -> x.userId.equals(u.id) && commented(x, null, u.id)), p)) {
			list.add(withComments(q, u, at, null, u.id, "content_id"));
		}
		return ok(m("list", list));
	}

	/** Posts I commented on; contents = my comments (id). */
	private Object myComments(final User u, Map<String, String> p, Double[] at) {
		List<Object> list = new ArrayList<Object>();
		for (Post q : page(posts(x -> commented(x, u.id, null)), p)) {
			list.add(withComments(q, u, at, u.id, null, "id"));
		}
		return ok(m("list", list));
	}

	private boolean commented(Post q, String by, String notBy) {
		for (Comment c : comments.values()) {
			if (c.newsId.equals(q.id) && (by == null || c.userId.equals(by)) && (notBy == null || !c.userId.equals(notBy))) {
				return true;
			}
		}
		return false;
	}

	private Map<String, Object> withComments(Post q, User u, Double[] at, String by, String notBy, String idKey) {
		Map<String, Object> e = postEntry(q, u, at);
		e.put("logos", e.get("logo"));
		List<Object> contents = new ArrayList<Object>();
		for (Comment c : comments.values()) {
			if (c.newsId.equals(q.id) && (by == null || c.userId.equals(by)) && (notBy == null || !c.userId.equals(notBy))) {
				User w = users.get(c.userId);
				contents.add(m(idKey, c.id, "users_id", w.id, "cname", w.name, "logo", w.logo, "iis_vip", w.isVip,
						"tcontent", c.content, "tadd_time", c.addTime));
			}
		}
		e.put("contents", contents);
		return e;
	}

	// ---------------------------------------------------------------- friends

	private Req request(String from, String to) {
		for (Req q : reqs.values()) {
			if (q.from.equals(from) && q.to.equals(to)) {
				return q;
			}
		}
		return null;
	}

	private Object setfriend(User u, String fid) {
		if (!users.containsKey(fid) || fid.equals(u.id)) {
			return fail("用户不存在");
		}
		if (friends.contains(u.id + ":" + fid)) {
			return fail("你们已经是好友了");
		}
		if (request(u.id, fid) == null) {
			Req q = new Req();
			q.id = next("req");
			q.from = u.id;
			q.to = fid;
			reqs.put(q.id, q);
		}
		return ok(m("message", "好友请求已发送"));
	}

	private Object unsetfriend(User u, String fid) {
		if (!friends.remove(u.id + ":" + fid)) {
			return fail("你们还不是好友");
		}
		friends.remove(fid + ":" + u.id);
		return ok(m("message", "好友已删除"));
	}

	private Object newsfriend(User u) {
		List<Object> list = new ArrayList<Object>();
		for (Req q : reqs.values()) {
			if (q.to.equals(u.id)) {
				User w = users.get(q.from);
				list.add(m("tid", q.id, "users_id", w.id, "name", w.name, "logo", w.logo, "hx_id", w.hxId));
			}
		}
		return ok(m("list", list));
	}

	private Object beVerify(User u, String tid) {
		Req q = reqs.get(tid);
		if (q == null || !q.to.equals(u.id)) {
			return fail("好友请求不存在");
		}
		reqs.remove(tid);
		Req back = request(u.id, q.from);
		if (back != null) {
			reqs.remove(back.id);
		}
		friends.add(u.id + ":" + q.from);
		friends.add(q.from + ":" + u.id);
		return ok(m("message", "已添加好友"));
	}

	private Object friendsOf(User u) {
		List<Object> list = new ArrayList<Object>();
		for (User x : users.values()) {
			if (friends.contains(u.id + ":" + x.id)) {
				list.add(m("friends_id", x.id, "name", x.name, "logo", x.logo, "hx_id", x.hxId));
			}
		}
		int n = 0;
		for (Req q : reqs.values()) {
			if (q.to.equals(u.id)) {
				n++;
			}
		}
		return ok(m("counts", n == 0 ? "" : String.valueOf(n), "list", list));
	}

	private Object nearby(User u, final Double[] at) {
		List<User> l = new ArrayList<User>();
		for (User x : users.values()) {
			if (x != u && x.lng != null && x.lat != null) {
				l.add(x);
			}
		}
		if (at[0] != null) {
			Collections.sort(l, (a, b) -> Double.compare(dist(at, a), dist(at, b)));
		}
		List<Object> list = new ArrayList<Object>();
		for (User x : l) {
			list.add(m("users_id", x.id, "name", x.name, "logo", x.logo, "hx_id", x.hxId, "is_vip", x.isVip,
					"km", km(at, x.lng, x.lat)));
		}
		return ok(m("list", list));
	}

	private static double dist(Double[] at, User x) {
		return Double.parseDouble(km(at, x.lng, x.lat).replace("km", ""));
	}

	/** Which of the posted phone numbers (phone / phones / phonelist, comma separated) belong to users. */
	private Object addressBook(User u, Map<String, String> p) {
		String all = v(p, "phone") + "," + v(p, "phones") + "," + v(p, "phonelist");
		List<Object> list = new ArrayList<Object>();
		for (String ph : all.split("[,;\\s]+")) {
			if (ph.isEmpty()) {
				continue;
			}
			User x = byPhone(ph);
			list.add(m("phone", ph, "flag", x == null ? "0" : friends.contains(u.id + ":" + x.id) ? "2" : "1",
					"id", x == null ? "" : x.id, "name", x == null ? "" : x.name, "logo", x == null ? "" : x.logo,
					"hx_id", x == null ? "" : x.hxId));
		}
		return ok(m("list", list));
	}

	// ---------------------------------------------------------------- placeholder pictures

	/** A solid-colour PNG (ads and the search picture in data.json point here). */
	private Object placeholder(String c, String w, String h) {
		String key = c + "/" + w + "/" + h;
		Img img = placeholders.get(key);
		if (img == null) {
			int rgb, wi, hi;
			try {
				rgb = Integer.parseInt(c, 16);
				wi = Math.min(2048, Math.max(1, Integer.parseInt(w)));
				hi = Math.min(2048, Math.max(1, Integer.parseInt(h)));
			} catch (NumberFormatException e) {
				return fail("参数错误");
			}
			img = new Img(png(wi, hi, rgb), "image/png");
			placeholders.put(key, img);
		}
		return img;
	}

	private static byte[] png(int w, int h, int rgb) {
		byte[] row = new byte[1 + 3 * w];
		for (int x = 0; x < w; x++) {
			row[1 + 3 * x] = (byte) (rgb >> 16);
			row[2 + 3 * x] = (byte) (rgb >> 8);
			row[3 + 3 * x] = (byte) rgb;
		}
		Deflater d = new Deflater();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int y = 0; y < h; y++) {
			d.setInput(row);
			while (!d.needsInput()) {
				z.write(buf, 0, d.deflate(buf));
			}
		}
		d.finish();
		while (!d.finished()) {
			z.write(buf, 0, d.deflate(buf));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' }, 0, 8);
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(body);
		out.write(ByteBuffer.allocate(4).putInt(body.length).array(), 0, 4);
		out.write(t, 0, 4);
		out.write(body, 0, body.length);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
	}
}
