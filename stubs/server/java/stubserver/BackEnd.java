// BackEnd: a small stand-in for the app's back end. One JDK HttpServer on 127.0.0.1 serves the API
// (/SKZQ/<path> of every UrlUtils name, form or multipart POST, ReturnData JSON replies), uploads and
// files (/SKZQ/upload, /SKZQ/getImage, /SKZQ/download/, /APP/download/, video paths) and the WebView
// pages, all from an in-memory store loaded from data.json (system property skzq.data, else
// stubs/server/data.json) and changed by what the app sends.
package stubserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class BackEnd {
	/** 数据：种类 -> 记录（字段名即 app 的 bean 字段），如 db.get("user")、db.get("post") */
	public final Map<String, List<JSONObject>> db = new HashMap<>();
	/** 上传的文件：地址 -> 内容 */
	public final Map<String, byte[]> files = new HashMap<>();
	public JSONObject config = new JSONObject();
	private final Map<String, Api> api = new HashMap<>();
	private final Map<String, Object[]> pending = new HashMap<>(); // 等待上传图片的地址 -> {帖子或回复, 文字字段}
	private final Random random = new Random();
	private HttpServer server;
	private String url;

	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final Pattern TODAY = Pattern.compile("today([+-]\\d+)?( [\\d:]+)?");
	static final String[] ADDRESS = {"userName", "tel", "province", "city", "district", "address"};

	interface Api {
		JSONObject call(P p) throws Exception;
	}

	/** 请求参数（缺少的参数读作 ""） */
	static class P extends HashMap<String, String> {
		String s(String k) {
			String v = get(k);
			return v == null ? "" : v;
		}

		int i(String k) {
			try {
				return Integer.parseInt(s(k).trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}
	}

	public static BackEnd start(int port) {
		BackEnd b = new BackEnd();
		try {
			b.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			b.url = "http://127.0.0.1:" + b.server.getAddress().getPort();
			b.load(new String(Files.readAllBytes(Paths.get(System.getProperty("skzq.data", "stubs/server/data.json"))), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		b.routes();
		b.server.createContext("/", b::handle);
		b.server.setExecutor(Executors.newCachedThreadPool());
		b.server.start();
		return b;
	}

	public String url() {
		return url;
	}

	public void stop() {
		server.stop(0);
		((ExecutorService) server.getExecutor()).shutdownNow();
	}

	public static void main(String[] args) {
		System.out.println("skzq back end at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
	}

	// ---------------------------------------------------------------- 数据

	void load(String text) {
		JSONObject root = JSON.parseObject(text.replace("{url}", url), Feature.OrderedField);
		for (String k : root.keySet()) {
			Object v = fix(root.get(k));
			if (v instanceof JSONArray) {
				List<JSONObject> l = new ArrayList<>();
				for (Object o : (JSONArray) v)
					l.add((JSONObject) o);
				db.put(k, l);
			} else if (k.equals("config")) {
				config = (JSONObject) v;
			}
		}
	}

	/** "today"、"today+3"、"today-2 19:35:00" 换成真实时间 */
	static Object fix(Object v) {
		if (v instanceof JSONObject) {
			for (Map.Entry<String, Object> e : ((JSONObject) v).entrySet())
				e.setValue(fix(e.getValue()));
		} else if (v instanceof JSONArray) {
			JSONArray a = (JSONArray) v;
			for (int i = 0; i < a.size(); i++)
				a.set(i, fix(a.get(i)));
		} else if (v instanceof String) {
			Matcher m = TODAY.matcher((String) v);
			if (m.matches())
				return LocalDate.now().plusDays(m.group(1) == null ? 0 : Integer.parseInt(m.group(1))) + (m.group(2) == null ? " 00:00:00" : m.group(2));
		}
		return v;
	}

	List<JSONObject> all(String kind) {
		return db.computeIfAbsent(kind, k -> new ArrayList<>());
	}

	List<JSONObject> where(String kind, Predicate<JSONObject> f) {
		return all(kind).stream().filter(f).collect(Collectors.toList());
	}

	JSONObject one(String kind, String key, String value) {
		for (JSONObject o : all(kind))
			if (!value.isEmpty() && value.equals(o.getString(key)))
				return o;
		return null;
	}

	/** 某用户对某对象的记录（关注、收藏、签到、竞猜…） */
	JSONObject mineOne(String kind, String key, String user, String id) {
		for (JSONObject o : all(kind))
			if (user.equals(o.getString("userId")) && id.equals(o.getString(key)))
				return o;
		return null;
	}

	/** 某用户的记录，按时间从新到旧、分页 */
	List<JSONObject> mine(String kind, P p, String date, Predicate<JSONObject> f) {
		List<JSONObject> l = where(kind, x -> p.s("USERID").equals(x.getString("userId")) && f.test(x));
		l.sort(by(date).reversed());
		return page(l, p);
	}

	JSONObject add(String kind, JSONObject o) {
		o.put(kind + "Id", kind.toUpperCase() + "_" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmssSSS")) + "_" + UUID.randomUUID().toString().substring(0, 8));
		all(kind).add(o);
		return o;
	}

	JSONObject user(P p) {
		return one("user", "userId", p.s("USERID"));
	}

	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2)
			o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	/** 参数 KEY 写入字段 key */
	static JSONObject fill(JSONObject o, P p, String... keys) {
		for (String k : keys)
			o.put(k, p.s(k.toUpperCase()));
		return o;
	}

	static JSONObject copy(JSONObject o) {
		return new JSONObject(new LinkedHashMap<>(o));
	}

	static void inc(JSONObject o, String k, int n) {
		o.put(k, o.getIntValue(k) + n);
	}

	static String now() {
		return LocalDateTime.now().format(TIME);
	}

	static String day(JSONObject o, String k) {
		String s = o.getString(k);
		return s == null ? "" : s.substring(0, Math.min(10, s.length()));
	}

	/** "2017-7-5" -> "2017-07-05"，"2017-7" -> "2017-07" */
	static String ymd(String s) {
		String[] a = s.trim().split("-");
		for (int i = 1; i < a.length; i++)
			a[i] = a[i].length() == 1 ? "0" + a[i] : a[i];
		return String.join("-", a);
	}

	static List<String> list(String s) {
		return s == null || s.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(s.split("[,|]")));
	}

	static Comparator<JSONObject> by(String k) {
		return Comparator.comparing(o -> o.getString(k) == null ? "" : o.getString(k));
	}

	/** PAGENO 从 1 起，每页 PAGESIZE（默认 10）条 */
	static List<JSONObject> page(List<JSONObject> l, P p) {
		int size = p.i("PAGESIZE") > 0 ? p.i("PAGESIZE") : 10, from = (Math.max(p.i("PAGENO"), 1) - 1) * size;
		return from >= l.size() ? new ArrayList<>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
	}

	// ---------------------------------------------------------------- 回复

	static JSONObject reply(String code, Object data) {
		return obj("RETURN_CODE", code, "DATA", data == null ? "" : data instanceof String ? data : JSON.toJSONString(data));
	}

	static JSONObject ok(Object data) {
		return reply("0001", data);
	}

	static JSONObject code(String code) {
		return reply(code, null);
	}

	static JSONObject found(Object o) {
		return o == null ? code("0002") : ok(o);
	}

	JSONObject userOut(JSONObject u) {
		JSONObject o = copy(u);
		o.remove("password");
		return o;
	}

	JSONObject postOut(JSONObject x) {
		JSONObject o = copy(x), u = one("user", "userId", s(x.getString("userId")));
		if (u != null)
			o.fluentPut("userName", u.getString("name")).fluentPut("userLogo", u.getString("imgAddress"));
		o.put("replyNum", where("reply", r -> x.getString("postId").equals(r.getString("postId"))).size());
		o.putIfAbsent("imgAddress", "");
		o.putIfAbsent("readNum", 0);
		o.putIfAbsent("followNum", 0);
		return o;
	}

	List<JSONObject> posts(List<JSONObject> l, P p) {
		return page(l, p).stream().map(this::postOut).collect(Collectors.toList());
	}

	/** 资讯（圈子帖以外），SOURCE 是用户退订的来源 */
	List<JSONObject> news(P p, Predicate<JSONObject> f) {
		List<String> off = list(p.s("SOURCE"));
		List<JSONObject> l = where("post", x -> x.getIntValue("postType") != 5 && !off.contains(x.getString("source")) && f.test(x));
		l.sort(by("postDate").reversed());
		return l;
	}

	/** 回复带楼层 talkNum */
	List<JSONObject> replies(String postId) {
		List<JSONObject> l = where("reply", r -> postId.equals(r.getString("postId")));
		l.sort(by("replyDate"));
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject r : l) {
			JSONObject o = copy(r), u = one("user", "userId", s(r.getString("userId")));
			if (u != null)
				o.fluentPut("userName", u.getString("name")).fluentPut("userLogo", u.getString("imgAddress"));
			out.add(o.fluentPut("talkNum", out.size() + 1));
		}
		return out;
	}

	/** 关注记录，带双方的名字、签名、头像 */
	List<JSONObject> talks(String key, P p) {
		List<JSONObject> l = where("talk", x -> p.s("USERID").equals(x.getString(key)));
		l.sort(by("registerDate").reversed());
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject t : page(l, p)) {
			JSONObject o = copy(t), u = one("user", "userId", s(t.getString("userId"))), v = one("user", "userId", s(t.getString("toUserId")));
			if (u != null)
				o.fluentPut("userName", u.getString("name")).fluentPut("summary", u.getString("summary")).fluentPut("imgAddress", u.getString("imgAddress"));
			if (v != null)
				o.fluentPut("toUserName", v.getString("name")).fluentPut("toSummary", v.getString("summary")).fluentPut("toImgAddress", v.getString("imgAddress"));
			out.add(o);
		}
		return out;
	}

	static String s(String v) {
		return v == null ? "" : v;
	}

	static boolean plays(JSONObject m, String team) {
		return team.equals(m.getString("teamName")) || team.equals(m.getString("toTeamName"));
	}

	JSONObject matchOut(JSONObject m) {
		JSONObject o = copy(m);
		o.putIfAbsent("formation", "");
		o.putIfAbsent("toFormation", "");
		return o;
	}

	/** 比赛，按时间先后 */
	List<JSONObject> matches(Predicate<JSONObject> f) {
		List<JSONObject> l = where("match", f);
		l.sort(by("matchDate"));
		return l.stream().map(this::matchOut).collect(Collectors.toList());
	}

	/** 交战历史、近期战绩、未来赛事："联赛,日期,主队,比分,客队" 以 | 连接，各至多 5 场 */
	JSONObject history(JSONObject m) {
		String home = m.getString("teamName"), away = m.getString("toTeamName"), date = m.getString("matchDate");
		List<JSONObject> past = where("match", x -> x.getIntValue("state") == 2 && x.getString("matchDate").compareTo(date) < 0);
		List<JSONObject> next = where("match", x -> x.getIntValue("state") != 2 && x.getString("matchDate").compareTo(date) > 0);
		past.sort(by("matchDate").reversed());
		next.sort(by("matchDate"));
		JSONObject h = obj("vshistory", games(past, x -> plays(x, home) && plays(x, away)));
		pair(h, "homehistory", games(past, x -> plays(x, home)), "awayhistory", games(past, x -> plays(x, away)));
		pair(h, "homeFuture", games(next, x -> plays(x, home)), "awayFuture", games(next, x -> plays(x, away)));
		return h;
	}

	static String games(List<JSONObject> l, Predicate<JSONObject> f) {
		return l.stream().filter(f).limit(5).map(x -> x.getString("leagueName") + "," + day(x, "matchDate") + "," + x.getString("teamName") + ","
				+ (x.get("score") == null ? "VS" : x.getString("score") + "-" + x.getString("toScore")) + "," + x.getString("toTeamName")).collect(Collectors.joining("|"));
	}

	/** 主客两队的记录各给各的，一方没有时为 "" */
	static void pair(JSONObject h, String k1, String v1, String k2, String v2) {
		h.put(k1, v1);
		h.put(k2, v2);
	}

	/** 积分榜：由已完赛的比赛算出 */
	List<JSONObject> standings(String league) {
		Map<String, JSONObject> t = new LinkedHashMap<>();
		for (JSONObject m : where("match", m -> league.equals(m.getString("leagueName")) || league.equals(m.getString("leagueId")))) {
			JSONObject a = team(t, m.getString("teamName"), m.getString("logoAddress")), b = team(t, m.getString("toTeamName"), m.getString("toLogoAddress"));
			if (m.getIntValue("state") == 2) {
				result(a, m.getIntValue("score"), m.getIntValue("toScore"));
				result(b, m.getIntValue("toScore"), m.getIntValue("score"));
			}
		}
		List<JSONObject> l = new ArrayList<>(t.values());
		l.sort(Comparator.comparingInt((JSONObject x) -> -x.getIntValue("integral")).thenComparingInt(x -> x.getIntValue("loseGoalNum") - x.getIntValue("goalNum"))
				.thenComparingInt(x -> -x.getIntValue("goalNum")));
		for (int i = 0; i < l.size(); i++)
			l.get(i).put("rank", i + 1);
		return l;
	}

	static JSONObject team(Map<String, JSONObject> t, String name, String logo) {
		return t.computeIfAbsent(name, k -> obj("teamName", k, "logoAddress", logo, "matchNum", 0, "winNum", 0, "drawNum", 0, "loseNum", 0, "goalNum", 0, "loseGoalNum", 0, "integral", 0));
	}

	static void result(JSONObject x, int goals, int against) {
		inc(x, "matchNum", 1);
		inc(x, "goalNum", goals);
		inc(x, "loseGoalNum", against);
		inc(x, goals > against ? "winNum" : goals == against ? "drawNum" : "loseNum", 1);
		inc(x, "integral", goals > against ? 3 : goals == against ? 1 : 0);
	}

	/** 射手、助攻、红黄牌榜：outNum 为所计字段之和 */
	List<JSONObject> rank(P p, String... fields) {
		List<JSONObject> l = new ArrayList<>();
		for (JSONObject x : where("personalData", x -> p.s("LEAGUENAME").equals(x.getString("leagueName")))) {
			int n = 0;
			for (String f : fields)
				n += x.getIntValue(f);
			if (n > 0)
				l.add(copy(x).fluentPut("outNum", n));
		}
		l.sort(Comparator.comparingInt((JSONObject x) -> -x.getIntValue("outNum")));
		return l;
	}

	/** 单场竞猜，带比赛信息和该用户的竞猜 */
	List<JSONObject> singleGuessings(P p) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject g : where("singleGuessing", g -> p.s("FINDID").isEmpty() || p.s("FINDID").equals(g.getString("findId")))) {
			JSONObject m = one("match", "matchId", s(g.getString("matchId"))), o = m == null ? obj() : matchOut(m);
			o.putAll(g);
			out.add(o.fluentPut("userSingleGuessing", mineOne("userSingleGuessing", "singleGuessingId", p.s("USERID"), g.getString("singleGuessingId"))));
		}
		return out;
	}

	String sms(String tel) {
		String c = String.format("%04d", random.nextInt(10000));
		add("sms", obj("tel", tel, "code", c, "sendDate", now()));
		return c;
	}

	JSONObject newUser(String name, String tel, String password) {
		JSONObject u = add("user", obj("name", name, "tel", tel, "password", password, "summary", "", "source", "", "followLabel", "", "club", "", "keyword", "", "integral", 0,
				"registerDate", now()));
		u.put("imgAddress", "user/" + u.getString("userId") + ".jpg");
		return u;
	}

	JSONObject set(P p, String field, String param) {
		JSONObject u = user(p);
		if (u == null)
			return code("0002");
		u.put(field, p.s(param));
		return ok(null);
	}

	/** 带图发帖或回复：先存文字，图片随后上传到返回的地址 */
	JSONObject photos(P p, JSONObject x, String kind, String field) {
		if (p.i("PHOTO") == 0)
			return ok(x);
		String a = kind + "/" + x.getString(kind + "Id");
		pending.put(a, new Object[] {x, field});
		return ok(obj("imgAddress", a, kind + "Id", x.getString(kind + "Id")));
	}

	/** 用掉该用户每个卡牌 id 各一张可用卡；不够时什么也不改 */
	boolean useCards(String user, List<String> ids) {
		List<JSONObject> used = new ArrayList<>();
		for (String id : ids) {
			JSONObject c = null;
			for (JSONObject x : all("userCard"))
				if (c == null && user.equals(x.getString("userId")) && id.equals(x.getString("cardId")) && x.getIntValue("state") == 1 && !used.contains(x))
					c = x;
			if (c == null)
				return false;
			used.add(c);
		}
		used.forEach(c -> c.put("state", 0));
		return true;
	}

	JSONObject newCard(JSONObject u, JSONObject c) {
		return add("userCard", obj("userId", u.getString("userId"), "cardId", c.getString("cardId"), "cardName", c.getString("cardName"), "imgAddress", c.getString("imgAddress"), "state", 1,
				"registerDate", now()));
	}

	JSONObject exchange(P p, JSONObject u) {
		JSONObject x = add("userPrizeExchange", fill(obj(), p, "findId", "prizeExchangeId", "prizeName", "type", "prizeType", "integral", "cardIds", "imgAddress", "cardImgAddress", "province",
				"city", "district", "address", "content", "userName", "tel").fluentPut("userId", u.getString("userId")).fluentPut("registerDate", now()));
		if (x.getString("imgAddress").isEmpty())
			x.put("imgAddress", list(p.s("CARDIMGADDRESS")).stream().findFirst().orElse(""));
		return x;
	}

	/** 签到、抽奖时活动须在进行中：返回错误码 0022（未开始）、0023（已结束），或活动开始时间 */
	String window(JSONObject sign, P p) {
		JSONObject f = one("find", "findId", s(sign.getString("findId")));
		String start = p.s("STARTDATE").isEmpty() ? f.getString("startDate") : p.s("STARTDATE"), end = p.s("ENDDATE").isEmpty() ? f.getString("endDate") : p.s("ENDDATE");
		return now().compareTo(start) < 0 ? "0022" : now().compareTo(end) > 0 ? "0023" : start;
	}

	String hmac(String text) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(config.getString("signKey").getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
		return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}

	// ---------------------------------------------------------------- 接口（路径同 UrlUtils）

	void on(Api a, String... paths) {
		for (String path : paths)
			api.put(path, a);
	}

	void routes() {
		// 用户
		on(p -> ok(config.getString("version")).fluentPut("focus", config.getIntValue("focus")), "user/getAppVersion");
		on(p -> one("user", "tel", p.s("TEL")) != null ? code("0003") : one("user", "name", p.s("NAME")) != null ? code("0010")
				: ok(userOut(newUser(p.s("NAME"), p.s("TEL"), p.s("PASSWORD")))), "user/register", "user/registerWithChannel");
		on(p -> {
			JSONObject u = one("user", "tel", p.s("TEL"));
			return u == null ? code("0002") : !p.s("PASSWORD").equals(u.getString("password")) ? code("1001") : ok(userOut(u));
		}, "user/login");
		on(p -> !p.s("TEL").matches("1\\d{10}") ? code("0004") : one("user", "tel", p.s("TEL")) != null ? code("0003") : ok(sms(p.s("TEL"))), "user/getCode");
		on(p -> !p.s("TEL").matches("1\\d{10}") ? code("0004") : one("user", "tel", p.s("TEL")) == null ? code("0002") : ok(sms(p.s("TEL"))), "user/updatePassWordGetCode");
		on(p -> {
			JSONObject u = one("user", "tel", p.s("TEL"));
			if (u == null)
				return code("0002");
			u.put("password", p.s("PASSWORD"));
			return ok(null);
		}, "user/updatePassword");
		on(p -> {
			JSONObject u = user(p), other = one("user", "tel", p.s("TEL"));
			if (!p.s("TEL").matches("1\\d{10}"))
				return code("0004");
			if (other != null && other != u)
				return code("0003");
			if (u == null)
				return code("0002");
			u.fluentPut("tel", p.s("TEL")).put("password", p.s("PASSWORD"));
			return ok(userOut(u));
		}, "user/bindTel");
		on(p -> {
			JSONObject u = null;
			for (JSONObject o : all("user"))
				if (p.s("TYPE").equals(o.getString("thirdType")) && p.s("NUMBER").equals(o.getString("thirdNumber")))
					u = o;
			boolean created = u == null;
			if (created)
				u = newUser(p.s("NAME").isEmpty() ? "球迷" + p.s("NUMBER") : p.s("NAME"), "", null).fluentPut("thirdType", p.s("TYPE")).fluentPut("thirdNumber", p.s("NUMBER"));
			return ok(userOut(u)).fluentPut("THIRDPARTY", created ? 0 : 1);
		}, "user/thirdPartyLogin", "user/thirdPartyLoginWithChannel");
		on(p -> {
			JSONObject u = user(p);
			if (u == null)
				return code("0002");
			String id = u.getString("userId");
			return ok(userOut(u).fluentPut("postNum", where("post", x -> id.equals(x.getString("userId"))).size())
					.fluentPut("followNum", where("talk", x -> id.equals(x.getString("userId"))).size())
					.fluentPut("fansNum", where("talk", x -> id.equals(x.getString("toUserId"))).size()).fluentPut("user", userOut(u)));
		}, "user/getPersonalDataNum");
		on(p -> mineOne("talk", "toUserId", p.s("USERID"), p.s("TOUSERID")) != null ? code("0008") : code("0001"), "user/checkFollow");
		on(p -> {
			if (user(p) == null || one("user", "userId", p.s("TOUSERID")) == null)
				return code("0002");
			if (mineOne("talk", "toUserId", p.s("USERID"), p.s("TOUSERID")) == null)
				add("talk", obj("userId", p.s("USERID"), "toUserId", p.s("TOUSERID"), "registerDate", now()));
			return ok(null);
		}, "user/addFollow");
		on(p -> {
			all("talk").remove(mineOne("talk", "toUserId", p.s("USERID"), p.s("TOUSERID")));
			return ok(null);
		}, "user/deleteFollow");
		on(p -> ok(talks("toUserId", p)), "user/getFans");
		on(p -> ok(talks("userId", p)), "user/getFollows");
		on(p -> set(p, "club", "CLUB"), "user/updateClub");
		on(p -> set(p, "followLabel", "FOLLOWLABEL"), "user/updateFollowLabel");
		on(p -> set(p, "source", "SOURCE"), "source/updateUserSource");

		// 球队、频道、来源、标签
		on(p -> ok(all("club")), "club/getClubs");
		on(p -> found(one("club", "clubId", p.s("CLUBID"))), "club/getClubById");
		on(p -> ok(where("navigation", x -> p.s("CLUBID").equals(x.getString("clubId")))), "navigation/getNavigationsByClubId");
		on(p -> ok(all("searchNavigation")), "navigation/getNavigationsWithSearch");
		on(p -> ok(all("subscription").stream().map(x -> copy(x).fluentPut("num",
				String.valueOf(x.getIntValue("num") + all("user").stream().filter(u -> !list(u.getString("source")).contains(x.getString("name"))).count()))).collect(Collectors.toList())),
				"source/getSourceList");
		on(p -> ok(all("firstLabel")), "label/getFirstLabels");
		on(p -> ok(where("secondLabel", x -> p.s("FRISTLABELID").equals(x.getString("firstLabelId")))), "label/getSecondLabelsByFirstLabelId");

		// 资讯与圈子帖
		on(p -> ok(posts(news(p, x -> p.s("NAVIGATIONID").isEmpty() || p.s("NAVIGATIONID").equals(x.getString("navigationId"))), p)), "post/getPostByNavigationId");
		on(p -> ok(posts(news(p, x -> list(x.getString("label")).contains(p.s("SECONDLABELNAME"))), p)), "post/getPostBySecondLabelName");
		on(p -> {
			List<String> names = list(p.s("SECONDLABELID")).stream().map(id -> one("secondLabel", "secondLabelId", id)).filter(Objects::nonNull).map(l -> l.getString("secondLabelName"))
					.collect(Collectors.toList());
			return ok(posts(news(p, x -> list(x.getString("label")).stream().anyMatch(names::contains)), p));
		}, "post/getPostBySecondLabelId");
		on(p -> {
			List<JSONObject> l = where("post", x -> x.getIntValue("postType") != 5 && (p.s("SOURCE").isEmpty() || p.s("SOURCE").equals(x.getString("source")))
					&& (p.s("POSTBARID").isEmpty() ? s(x.getString("title")).contains(p.s("TITLE")) : p.s("POSTBARID").equals(x.getString("postBarId"))));
			l.sort(by("postDate").reversed());
			return ok(posts(l, p));
		}, "post/getNews");
		on(p -> {
			List<JSONObject> l = where("post", x -> x.getIntValue("postType") == 5 && p.s("POSTBARID").equals(x.getString("postBarId")));
			l.sort(Comparator.comparingInt((JSONObject x) -> -x.getIntValue("topType")).thenComparing(by("postDate").reversed()));
			return ok(posts(l, p));
		}, "post/getPostsByCircle");
		on(p -> {
			List<JSONObject> l = where("post", x -> p.s("USERID").equals(x.getString("userId")));
			l.sort(by("postDate").reversed());
			return ok(posts(l, p));
		}, "post/getPostsByUserId", "");
		on(p -> {
			JSONObject x = one("post", "postId", p.s("POSTID"));
			return x == null ? code("0002") : ok(postOut(x));
		}, "post/getPost");
		on(p -> ok(list(p.s("POSTIDS")).stream().map(id -> one("post", "postId", id)).filter(Objects::nonNull).map(this::postOut).collect(Collectors.toList())), "post/getSpecialPosts");
		on(p -> {
			JSONObject u = user(p);
			if (u == null)
				return code("0002");
			JSONObject x = add("post", fill(obj(), p, "postBarId", "postBarName", "title", "summary", "postType", "userState", "goodPost", "state", "topType", "isRecommend", "source")
					.fluentPut("userId", u.getString("userId")).fluentPut("imgAddress", "").fluentPut("readNum", 0).fluentPut("followNum", 0).fluentPut("postDate", now()));
			return photos(p, x, "post", "summary");
		}, "post/postPublishForCircle");
		on(p -> {
			JSONObject x = one("post", "postId", p.s("POSTID"));
			if (x == null || !p.s("USERID").equals(x.getString("userId")))
				return code("0002");
			all("post").remove(x);
			return ok(null);
		}, "post/deletePostByUserId");
		on(p -> ok(page(replies(p.s("POSTID")), p)), "reply/getReplys");
		on(p -> {
			JSONObject u = user(p);
			if (u == null || one("post", "postId", p.s("POSTID")) == null)
				return code("0002");
			JSONObject r = add("reply", fill(obj(), p, "postId", "postBarId", "content", "toUserId", "isMessage").fluentPut("userId", u.getString("userId")).fluentPut("imgAddress", "")
					.fluentPut("replyDate", now()));
			return photos(p, r, "reply", "content");
		}, "reply/publish");
		on(p -> {
			if (user(p) == null)
				return code("0002");
			add("report", fill(obj(), p, "userId", "toUserId", "postId", "report", "content").fluentPut("reportDate", now()));
			return ok(null);
		}, "report/publish");
		on(p -> {
			JSONObject c = mineOne("collection", "postId", p.s("USERID"), p.s("POSTID"));
			return ok(c == null ? "" : c.getString("collectionId"));
		}, "collection/checkCollection");
		on(p -> {
			if (user(p) == null || one("post", "postId", p.s("POSTID")) == null)
				return code("0002");
			if (mineOne("collection", "postId", p.s("USERID"), p.s("POSTID")) == null)
				add("collection", obj("userId", p.s("USERID"), "postId", p.s("POSTID"), "collectionDate", now()));
			return ok(null);
		}, "collection/collectionPublish");
		on(p -> {
			all("collection").remove(mineOne("collection", "postId", p.s("USERID"), p.s("POSTID")));
			return ok(null);
		}, "collection/deleteCollection");
		on(p -> ok(mine("collection", p, "collectionDate", x -> true).stream().map(c -> one("post", "postId", c.getString("postId"))).filter(Objects::nonNull).map(this::postOut)
				.collect(Collectors.toList())), "collection/getCollections");
		on(p -> {
			add("statistic", fill(obj(), p, "deviceType", "number", "pageName", "postId").fluentPut("date", now()));
			JSONObject x = one("post", "postId", p.s("POSTID"));
			if (x != null)
				inc(x, "readNum", 1);
			return ok(null);
		}, "statistic/setPageVisit", "statistic/setPostRead");
		on(p -> mineOne("postBarMember", "postBarId", p.s("USERID"), p.s("POSTBARID")) != null ? code("0011") : code("0001"), "postBar/checkUserPostBar");
		on(p -> found(one("postBar", "postBarId", p.s("POSTBARID"))), "postBar/getTPostBar");

		// 赛事
		on(p -> ok(all("league")), "match/getAllLeagues");
		on(p -> {
			JSONObject c = one("club", "clubId", p.s("CLUBID"));
			if (c == null)
				return code("0002");
			String n = c.getString("clubName");
			return ok(all("league").stream().filter(l -> !where("match", m -> l.getString("leagueId").equals(m.getString("leagueId")) && plays(m, n)).isEmpty())
					.map(l -> copy(l).fluentPut("clubName", n)).collect(Collectors.toList()));
		}, "match/getLeagueListByClubId");
		on(p -> {
			// down：MATCHDATE 之后的日子，up：之前的日子；整天地取，满 10 场为止
			String d = ymd(p.s("MATCHDATE"));
			boolean up = "up".equals(p.s("DIRECTION"));
			List<String> days = all("match").stream().map(m -> day(m, "matchDate")).filter(x -> up ? x.compareTo(d) < 0 : x.compareTo(d) > 0).distinct()
					.sorted(up ? Comparator.<String>reverseOrder() : Comparator.<String>naturalOrder()).collect(Collectors.toList());
			List<String> take = new ArrayList<>();
			for (String x : days)
				if (take.isEmpty() || where("match", m -> take.contains(day(m, "matchDate"))).size() < 10)
					take.add(x);
			return ok(matches(m -> take.contains(day(m, "matchDate"))));
		}, "match/getMatchListByDate", "match/getMatchsByPageNum");
		on(p -> {
			List<JSONObject> l = matches(m -> p.s("LEAGUENAME").equals(m.getString("leagueName")));
			int max = l.stream().mapToInt(m -> m.getIntValue("rounds")).max().orElse(1), n = p.i("PAGENUM");
			if (n <= 0)
				n = l.stream().filter(m -> m.getIntValue("state") != 2).mapToInt(m -> m.getIntValue("rounds")).findFirst().orElse(max);
			int r = Math.max(1, Math.min(n, max));
			return ok(l.stream().filter(m -> m.getIntValue("rounds") == r).collect(Collectors.toList())).fluentPut("ROUNDS", "第" + r + "轮").fluentPut("ROUNDSNUM", r)
					.fluentPut("HASMORE", r < max);
		}, "match/getSchedule");
		on(p -> ok(matches(m -> plays(m, p.s("CLUBNAME")) && (p.s("LEAGUEID").isEmpty() || p.s("LEAGUEID").equals(m.getString("leagueId"))))).fluentPut("ROUNDS", "")
				.fluentPut("ROUNDSNUM", 1).fluentPut("HASMORE", false), "match/getMatchListByClubName");
		on(p -> ok(rank(p, "goalNum")), "match/getShoot");
		on(p -> ok(rank(p, "assistNum")), "match/getAssists");
		on(p -> ok(rank(p, "redCardNum", "yellowCardNum")), "match/getCard");
		on(p -> {
			JSONObject m = one("match", "matchId", p.s("MATCHID"));
			return m == null ? code("0002") : ok("history".equals(p.s("TYPE")) ? history(m) : matchOut(m));
		}, "match/getMatchById");
		on(p -> ok(matches(m -> p.s("LEAGUEID").equals(m.getString("leagueId")) && ymd(p.s("MATCHDATE")).equals(day(m, "matchDate")))), "match/getMatchWithSign");
		on(p -> ok(standings(p.s("LEAGUENAME").isEmpty() ? p.s("LEAGUEID") : p.s("LEAGUENAME"))), "match/getIntegrals");
		on(p -> {
			JSONObject c = one("club", "clubId", p.s("CLUBID"));
			String team = c != null ? c.getString("clubName") : p.s("CLUBNAME"), d = ymd(p.s("MONTH")), month = d.substring(0, Math.min(7, d.length()));
			// 战报：该队标签的资讯，标题和发布时间
			List<JSONObject> post = news(p, x -> day(x, "postDate").startsWith(month) && list(x.getString("label")).contains(team)).stream()
					.map(x -> obj("title", x.getString("title"), "matchPostDate", x.getString("postDate"))).collect(Collectors.toList());
			return ok(obj("match", matches(m -> day(m, "matchDate").startsWith(month) && (team.isEmpty() || plays(m, team))), "post", post));
		}, "match/getMatchsByMonth");

		// 活动：签到抽奖、兑换、竞猜
		on(p -> ok(page(all("find"), p)), "find/getFinds");
		on(p -> {
			JSONObject s = p.s("SIGNID").isEmpty() ? one("sign", "findId", p.s("FINDID")) : one("sign", "signId", p.s("SIGNID"));
			return s == null ? code("0002") : ok(obj("sign", s, "userSign", mineOne("userSign", "signId", p.s("USERID"), s.getString("signId"))));
		}, "sign/getSign");
		on(p -> {
			JSONObject u = user(p), s = one("sign", "signId", p.s("SIGNID"));
			if (u == null || s == null)
				return code("0002");
			String start = window(s, p);
			if (start.startsWith("00"))
				return code(start);
			int today = (int) ChronoUnit.DAYS.between(LocalDate.parse(start.substring(0, 10)), LocalDate.now());
			JSONObject us = mineOne("userSign", "signId", u.getString("userId"), s.getString("signId"));
			if (us == null)
				us = add("userSign", obj("userId", u.getString("userId"), "signId", s.getString("signId"), "sign", ""));
			// 签到记录每个活动日一项
			JSONObject f = one("find", "findId", s(s.getString("findId")));
			String end = p.s("ENDDATE").isEmpty() ? f.getString("endDate") : p.s("ENDDATE");
			List<String> days = list(us.getString("sign"));
			while (days.size() <= ChronoUnit.DAYS.between(LocalDate.parse(start.substring(0, 10)), LocalDate.parse(end.substring(0, 10))))
				days.add("0");
			if ("1".equals(days.get(today)))
				return code("0028");
			days.set(today, "1");
			us.put("sign", String.join("|", days) + "|");
			int streak = 0, integral = s.getIntValue("singleIntegral");
			for (int i = today; i >= 0 && "1".equals(days.get(i)); i--)
				streak++;
			for (String c : s.getString("continuityIntegral").split("\\|"))
				if (c.split("#")[0].equals(String.valueOf(streak)))
					integral += Integer.parseInt(c.split("#")[1]);
			inc(u, "integral", integral);
			List<JSONObject> cards = new ArrayList<>();
			if (!all("card").isEmpty())
				cards.add(newCard(u, all("card").get(random.nextInt(all("card").size()))));
			return ok(obj("integral", integral, "card", cards, "userSign", us));
		}, "sign/updateUserIntegral");
		on(p -> {
			JSONObject u = user(p), s = p.s("SIGNID").isEmpty() ? one("sign", "findId", p.s("FINDID")) : one("sign", "signId", p.s("SIGNID"));
			if (u == null || s == null)
				return code("0002");
			String start = window(s, p);
			if (start.startsWith("00"))
				return code(start);
			if (u.getIntValue("integral") < s.getIntValue("drawIntegral"))
				return code("0025");
			List<JSONObject> prizes = where("prize", x -> s.getString("signId").equals(x.getString("signId")));
			int r = random.nextInt(prizes.stream().mapToInt(x -> Math.max(1, x.getIntValue("weight"))).sum());
			JSONObject w = null;
			for (JSONObject x : prizes)
				if (w == null && (r -= Math.max(1, x.getIntValue("weight"))) < 0)
					w = x;
			inc(u, "integral", w.getIntValue("integral") - s.getIntValue("drawIntegral"));
			List<JSONObject> cards = new ArrayList<>();
			if (w.getIntValue("type") == 2)
				cards.add(newCard(u, one("card", "cardId", w.getString("cardId"))));
			JSONObject up = add("userPrize", obj("userId", u.getString("userId"), "userName", u.getString("name"), "signId", s.getString("signId"), "prizeId", w.getString("prizeId"), "prizeName",
					w.getString("prizeName"), "type", w.getIntValue("type"), "content", w.getString("content"), "imgAddress", w.getString("imgAddress"), "tel", "", "registerDate", now()));
			return ok(obj("userPrize", up, "integral", u.getIntValue("integral"), "card", cards));
		}, "sign/luckDraw");
		on(p -> {
			List<JSONObject> l = where("userPrize", x -> p.s("SIGNID").isEmpty() || p.s("SIGNID").equals(x.getString("signId")));
			l.sort(by("registerDate").reversed());
			return ok(page(l, p));
		}, "sign/getUserPrizes");
		on(p -> ok(mine("userPrize", p, "registerDate", x -> p.s("SIGNID").isEmpty() || p.s("SIGNID").equals(x.getString("signId")))), "sign/getUserPrizesById");
		on(p -> {
			JSONObject x = one("userPrize", "userPrizeId", p.s("USERPRIZEID"));
			return x == null ? code("0002") : ok(fill(x, p, "province", "city", "district", "address", "content", "userName", "tel"));
		}, "sign/updateUserPrize");
		on(p -> ok(obj("userCard", where("userCard", c -> p.s("USERID").equals(c.getString("userId"))))), "prizeExchange/getUserCards");
		on(p -> {
			JSONObject u = user(p);
			if (u == null)
				return code("0002");
			if (!useCards(u.getString("userId"), list(p.s("CARDIDS"))))
				return code("0024");
			inc(u, "integral", p.i("INTEGRAL"));
			return ok(exchange(p, u));
		}, "prizeExchange/cardExchangeIntegral");
		on(p -> {
			JSONObject u = user(p), x = one("prizeExchange", "prizeExchangeId", p.s("PRIZEEXCHANGEID"));
			if (u == null || x == null)
				return code("0002");
			if (x.getIntValue("num") <= 0)
				return code("0026");
			if (x.getIntValue("type") == 0) {
				if (u.getIntValue("integral") < x.getIntValue("integral"))
					return code("0025");
				inc(u, "integral", -x.getIntValue("integral"));
			} else if (!useCards(u.getString("userId"), list(x.getString("cardIds")))) {
				return code("0024");
			}
			inc(x, "num", -1);
			return ok(exchange(p, u));
		}, "prizeExchange/setPrizeExchange");
		on(p -> ok(mine("userPrizeExchange", p, "registerDate", x -> p.s("FINDID").isEmpty() || p.s("FINDID").equals(x.getString("findId")))), "prizeExchange/getUserPrizeExchanges");
		on(p -> ok(page(where("prizeExchange", x -> (p.s("FINDID").isEmpty() || p.s("FINDID").equals(x.getString("findId"))) && (p.s("TYPE").isEmpty() || p.s("TYPE").equals(x.getString("type")))), p)),
				"prizeExchange/getPrizeExchanges");
		// 活动的竞猜题（选项为列表）及该用户的竞猜
		on(p -> where("guessing", g -> p.s("FINDID").equals(g.getString("findId"))).stream().findFirst()
				.map(g -> ok(obj("guessing", copy(g).fluentPut("options", list(g.getString("options"))), "userGuessing", mineOne("userGuessing", "guessingId", p.s("USERID"), g.getString("guessingId")))))
				.orElse(code("0002")), "guessing/getGuessing");
		on(p -> {
			JSONObject u = user(p), g = one("guessing", "guessingId", p.s("GUESSINGID"));
			if (u == null || g == null || !list(g.getString("options")).contains(p.s("ANSWER")))
				return code("0002");
			if (now().compareTo(g.getString("endDate")) > 0)
				return code("0023");
			if (mineOne("userGuessing", "guessingId", p.s("USERID"), p.s("GUESSINGID")) != null)
				return code("0029");
			return ok(add("userGuessing", obj("userId", p.s("USERID"), "guessingId", p.s("GUESSINGID"), "findId", g.getString("findId"), "answer", p.s("ANSWER"), "state", 0, "registerDate", now())));
		}, "guessing/setUserGuessing");
		on(p -> {
			JSONObject x = one("userGuessing", "userGuessingId", p.s("USERGUESSINGID"));
			return x == null ? code("0002") : ok(fill(x, p, "address", "userName", "tel").fluentPut("alipay", p.s("ALIPLY")));
		}, "guessing/updateUserGuessing");
		// 活动的单场竞猜（带比赛信息）及该用户的竞猜
		on(p -> singleGuessings(p).stream().findFirst().map(g -> ok(obj("singleGuessing", g, "userSingleGuessing", g.remove("userSingleGuessing")))).orElse(code("0002")),
				"singleGuessing/getSingleGuessing");
		on(p -> {
			JSONObject u = user(p), g = one("singleGuessing", "singleGuessingId", p.s("SINGLEGUESSINGID"));
			if (u == null || g == null)
				return code("0002");
			JSONObject m = one("match", "matchId", s(g.getString("matchId")));
			if (m != null && now().compareTo(m.getString("matchDate")) >= 0)
				return code("0023");
			if (mineOne("userSingleGuessing", "singleGuessingId", p.s("USERID"), p.s("SINGLEGUESSINGID")) != null)
				return code("0029");
			return ok(add("userSingleGuessing", obj("userId", p.s("USERID"), "singleGuessingId", p.s("SINGLEGUESSINGID"), "findId", g.getString("findId"), "score", p.s("SCORE"), "toScore",
					p.s("TOSCORE"), "registerDate", now())));
		}, "singleGuessing/setUserSingleGuessing");

		// 商城、订单、收货地址
		on(p -> ok(page(where("mallCommodity", x -> p.s("FINDID").equals(x.getString("findId"))), p)), "mallCommodity/getMallCommoditys");
		on(p -> {
			JSONObject u = user(p), c = one("mallCommodity", "mallCommodityId", p.s("MALLCOMMODITYID"));
			if (u == null || c == null)
				return code("0002");
			BigDecimal price = c.getBigDecimal("money");
			return ok(add("userOrder", fill(obj(), p, "findId", "mallCommodityId", "mallCommodityName", "size", "colour", "imgAddress", "quantity", "address", "province", "city",
					"district", "tel", "userName", "payType").fluentPut("userId", u.getString("userId")).fluentPut("price", price.toString())
					.fluentPut("money", price.multiply(BigDecimal.valueOf(p.i("QUANTITY")))).fluentPut("state", 0).fluentPut("registerDate", now())));
		}, "userOrder/setUserOrder");
		on(p -> ok(mine("userOrder", p, "registerDate", x -> p.s("FINDID").isEmpty() || p.s("FINDID").equals(x.getString("findId")))), "userOrder/getUserOrders");
		on(p -> found(one("userOrder", "userOrderId", p.s("USERORDERID"))), "userOrder/getUserOrder");
		on(p -> {
			JSONObject o = one("userOrder", "userOrderId", p.s("USERORDERID"));
			return o == null ? code("0002") : ok(o.fluentPut("state", 1));
		}, "userOrder/updateStatePayMentin");
		on(p -> ok(hmac(p.s("SARRAY"))), "userOrder/getSign");
		on(p -> ok(mine("userReceiptAddress", p, "registerDate", x -> true)), "userReceiptAddress/getUserReceiptAddresses");
		on(p -> user(p) == null ? code("0002")
				: ok(add("userReceiptAddress", fill(obj(), p, ADDRESS).fluentPut("userId", p.s("USERID")).fluentPut("registerDate", now()))), "userReceiptAddress/setUserReceiptAddress");
		on(p -> {
			JSONObject a = one("userReceiptAddress", "userReceiptAddressId", p.s("USERRECEIPTADDRESSID"));
			return a == null ? code("0002") : ok(fill(a, p, ADDRESS));
		}, "userReceiptAddress/updateUserReceiptAddress");
	}

	// ---------------------------------------------------------------- 上传与文件

	/** IMGADDRESS 为发帖、回帖时给出的地址：图片存为 地址_i.jpg，填回帖子的 imgAddress 和正文的 <imgi/>；否则（头像）存在该地址 */
	JSONObject upload(P p, List<byte[]> parts) {
		String a = p.s("IMGADDRESS").isEmpty() ? "upload/" + UUID.randomUUID() : p.s("IMGADDRESS");
		Object[] target = pending.remove(a);
		if (target == null && parts.size() == 1) {
			files.put(a, parts.get(0));
			return ok(a);
		}
		List<String> names = new ArrayList<>();
		for (byte[] b : parts) {
			names.add(a + "_" + names.size() + ".jpg");
			files.put(names.get(names.size() - 1), b);
		}
		if (target != null) {
			JSONObject o = (JSONObject) target[0];
			String field = (String) target[1], text = o.getString(field);
			for (int i = 0; i < names.size(); i++)
				text = text.replace("<img" + i + "/>", "<img src='" + url + "/SKZQ/download/" + names.get(i) + "' onClickImg>");
			o.fluentPut(field, text).put("imgAddress", String.join("|", names));
		}
		return ok(String.join("|", names));
	}

	/** 没有存过的地址给一张按地址着色的纯色图 */
	byte[] file(String a) throws IOException {
		byte[] b = files.get(a);
		if (b == null && a.endsWith("_thumb"))
			b = files.get(a.substring(0, a.length() - 6));
		if (b != null)
			return b;
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 64; x++)
			for (int y = 0; y < 64; y++)
				img.setRGB(x, y, a.hashCode() & 0xFFFFFF);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// ---------------------------------------------------------------- 页面

	static String esc(Object v) {
		return v == null ? "" : v.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}

	static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width,initial-scale=1'><title>" + esc(title) + "</title></head><body>"
				+ body + "</body></html>";
	}

	/** 表格，列写作 "标题:字段" */
	static String table(List<JSONObject> rows, String... cols) {
		StringBuilder b = new StringBuilder("<table border='1' cellspacing='0' cellpadding='4'><tr>");
		for (String c : cols)
			b.append("<th>").append(c.split(":")[0]).append("</th>");
		for (JSONObject r : rows) {
			b.append("</tr><tr>");
			for (String c : cols)
				b.append("<td>").append(esc(r.get(c.split(":")[1]))).append("</td>");
		}
		return b.append("</tr></table>").toString();
	}

	/** 正文 HTML：未上传的 <imgN/> 去掉，onClickImg/onClickVideo 换成调用 app */
	static String text(String h) {
		return s(h).replaceAll("<img\\d+/>", "").replace("onClickImg", "onclick='JSInterface.showImage(this.src)'")
				.replace("onClickVideo", "onclick='JSInterface.showVideo(this.src,this.getAttribute(\"videosrc\"))'");
	}

	String img(String a, int width) {
		return "<img src='" + url + "/SKZQ/download/" + esc(a) + "' style='max-width:100%' width='" + width + "' onclick='JSInterface.showImage(this.src)'>";
	}

	String page(String path, P p) {
		if (path.endsWith("/integralindex.html"))
			return html(config.getString("integralLeague") + "积分榜", table(standings(config.getString("integralLeague")), "排名:rank", "球队:teamName", "场次:matchNum", "胜:winNum",
					"平:drawNum", "负:loseNum", "进球:goalNum", "失球:loseGoalNum", "积分:integral"));
		if (path.endsWith("/messageindex.html"))
			return html("球员时刻", table(where("personalData", x -> config.getString("playerTeam").equals(x.getString("teamName"))), "球员:name", "联赛:leagueName", "进球:goalNum",
					"助攻:assistNum", "黄牌:yellowCardNum", "红牌:redCardNum"));
		if (path.endsWith("/game/game.html")) {
			JSONObject f = one("find", "findId", p.s("FINDID"));
			List<JSONObject> rows = singleGuessings(p);
			for (JSONObject r : rows)
				r.put("guess", r.get("userSingleGuessing") == null ? "未竞猜" : r.getJSONObject("userSingleGuessing").getString("score") + ":" + r.getJSONObject("userSingleGuessing").getString("toScore"));
			return html(f == null ? "竞猜游戏" : f.getString("title"), "<h3>" + esc(f == null ? "竞猜游戏" : f.getString("title")) + "</h3><p>" + esc(f == null ? "" : f.getString("subtitle"))
					+ "</p>" + table(rows, "比赛时间:matchDate", "主队:teamName", "客队:toTeamName", "我的竞猜:guess"));
		}
		if (!path.contains("/jsp/") && !path.endsWith("/getPostWithHtml"))
			return html(path, "<p>" + esc(path) + "</p>");
		// 帖子页（jsp/circleDetail.html、newsDetail.html、videoDetail.html 及分享页），带评论；app 调 getuserid、getcomment
		JSONObject x = one("post", "postId", p.s("POSTID"));
		if (x == null)
			return html("帖子不存在", "<p>帖子不存在或已删除</p>");
		inc(x, "readNum", 1);
		JSONObject o = postOut(x);
		StringBuilder b = new StringBuilder("<h3>").append(esc(o.get("title"))).append("</h3><p style='color:#999'>")
				.append(esc(o.get(o.getIntValue("postType") == 5 ? "userName" : "source"))).append(" ").append(esc(o.get("postDate"))).append(" ").append(o.get("readNum")).append("浏览</p>");
		if (o.getIntValue("postType") == 6) {
			List<String> caps = list(o.getString("summary")), pics = list(o.getString("imgAddress"));
			for (int i = 0; i < pics.size(); i++)
				b.append(img(pics.get(i), 320)).append("<p>").append(esc(i < caps.size() ? caps.get(i) : "")).append("</p>");
		} else {
			b.append(text(o.containsKey("content") ? o.getString("content") : o.getString("summary")));
		}
		if (!s(o.getString("sourceUrl")).isEmpty())
			b.append("<p><a href='javascript:void(0)' onclick='JSInterface.askYuanwen(JSON.stringify({sourceUrl:").append(esc(JSON.toJSONString(o.getString("sourceUrl"))))
					.append("}))'>阅读原文</a></p>");
		b.append("<p><button onclick='JSInterface.askPinglun(postid)'>写评论</button></p><h4>评论 ").append(o.get("replyNum")).append("</h4>");
		for (JSONObject r : replies(o.getString("postId")))
			b.append("<div style='border-top:1px solid #eee'><p><img src='").append(url).append("/SKZQ/getImage?IMGADDRESS=").append(esc(r.get("userLogo"))).append("' width='32'> <b>")
					.append(esc(r.get("userName"))).append("</b> ").append(r.get("talkNum")).append("楼 ").append(esc(r.get("replyDate"))).append("</p>").append(text(r.getString("content")))
					.append("</div>");
		b.append("<script>var postid=").append(JSON.toJSONString(o.getString("postId"))).append(",userid=").append(JSON.toJSONString(p.s("USERID")))
				.append(";function getuserid(id){userid=id;}function getcomment(){location.reload();}</script>");
		return html(o.getString("title"), b.toString());
	}

	// ---------------------------------------------------------------- HTTP

	static void form(P p, String s) {
		if (s == null)
			return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0)
				p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j])
					continue outer;
			return i;
		}
		return -1;
	}

	/** multipart/form-data：文字部分进参数，文件部分按顺序进 parts */
	static void multipart(byte[] body, String type, P p, List<byte[]> parts) {
		Matcher bm = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (!bm.find())
			return;
		byte[] sep = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		for (int i = indexOf(body, sep, 0), next; i >= 0 && i + sep.length + 2 <= body.length && body[i + sep.length] != '-'; i = next) {
			int start = i + sep.length + 2, head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			next = indexOf(body, sep, start);
			if (head < 0 || next < 0)
				return;
			String h = new String(body, start, head - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, head + 4, next - 2);
			Matcher nm = Pattern.compile("\\bname=\"([^\"]*)\"").matcher(h);
			if (h.contains("filename="))
				parts.add(content);
			else if (nm.find())
				p.put(nm.group(1), new String(content, StandardCharsets.UTF_8));
		}
	}

	static void send(HttpExchange x, int status, String type, byte[] b) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
		try (OutputStream out = x.getResponseBody()) {
			out.write(b);
		}
	}

	void handle(HttpExchange x) throws IOException {
		try {
			String path = x.getRequestURI().getPath(), type = x.getRequestHeaders().getFirst("Content-Type");
			byte[] body = x.getRequestBody().readAllBytes();
			P p = new P();
			List<byte[]> parts = new ArrayList<>();
			form(p, x.getRequestURI().getRawQuery());
			if (type != null && type.startsWith("multipart/"))
				multipart(body, type, p, parts);
			else
				form(p, new String(body, StandardCharsets.UTF_8));
			String name = path.startsWith("/SKZQ/") ? path.substring(6) : "-";
			String json = "application/json;charset=UTF-8";
			synchronized (this) {
				if (name.equals("upload"))
					send(x, 200, json, upload(p, parts).toJSONString().getBytes(StandardCharsets.UTF_8));
				else if (api.containsKey(name))
					send(x, 200, json, api.get(name).call(p).toJSONString().getBytes(StandardCharsets.UTF_8));
				else if (path.endsWith(".html") || name.equals("post/getPostWithHtml"))
					send(x, 200, "text/html;charset=UTF-8", page(path, p).getBytes(StandardCharsets.UTF_8));
				else if ("POST".equals(x.getRequestMethod()))
					send(x, 404, json, code("0404").toJSONString().getBytes(StandardCharsets.UTF_8));
				else {
					String a = name.equals("getImage") ? p.s("IMGADDRESS") : name.startsWith("download/") ? name.substring(9)
							: path.startsWith("/APP/download/") ? path.substring(14) : path.substring(1);
					String t = URLConnection.guessContentTypeFromName(a);
					send(x, 200, files.containsKey(a) && t != null ? t : files.containsKey(a) ? "image/jpeg" : "image/png", file(a));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(x, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}
}
