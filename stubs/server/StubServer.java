/*
 * Stand-in for the app's web service (R.string.web_url, web_wallet_url, IMAGE_HOST, UPLOAD_HOST,
 * PAY_SERVER, all on 127.0.0.1:18080). It keeps one in-memory store loaded from a data file
 * (stubs/server/data.json, or the file named by the system property "stub.data") and answers each
 * path that the app posts to in the envelope TransactionController reads:
 * {"result":{"code":0,"msg":"..."},"body":{...}}. Routes are listed in Routes.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.node.ArrayNode;
import org.codehaus.jackson.node.ObjectNode;

public class StubServer implements HttpHandler {

	/** System property naming the data file; relative paths are taken from the working directory. */
	public static final String DATA_PROPERTY = "stub.data";
	public static final String DEFAULT_DATA = "stubs/server/data.json";
	public static final int DEFAULT_PORT = 18080;

	static final Charset UTF8 = Charset.forName("UTF-8");
	static final String MSG_BAD_LOGIN = "用户名或密码错误";

	final ObjectMapper mMapper = new ObjectMapper();
	/** The store: one array of records per table. */
	final Map<String, ArrayNode> mTables = new LinkedHashMap<String, ArrayNode>();
	/** Open sessions: token to memberId. */
	final Map<String, String> mSessions = new HashMap<String, String>();
	final Random mRandom = new Random();
	HttpServer mServer;
	java.util.concurrent.ExecutorService mExecutor;
	byte[] mPng;

	public static StubServer start(int port) throws IOException {
		StubServer s = new StubServer();
		s.load(new File(System.getProperty(DATA_PROPERTY, DEFAULT_DATA)));
		s.mPng = placeholderPng(8, 8, 0xCCCCCC);
		s.mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		s.mServer.createContext("/", s);
		s.mExecutor = Executors.newCachedThreadPool();
		s.mServer.setExecutor(s.mExecutor);
		s.mServer.start();
		return s;
	}

	public void stop() {
		if (mServer != null) {
			mServer.stop(0);
			mServer = null;
			mExecutor.shutdownNow();
		}
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
		start(port);
		System.out.println("StubServer on http://127.0.0.1:" + port + "/");
		Thread.currentThread().join();
	}

	void load(File file) throws IOException {
		JsonNode root = mMapper.readTree(file);
		Iterator<Map.Entry<String, JsonNode>> it = root.getFields();
		while (it.hasNext()) {
			Map.Entry<String, JsonNode> e = it.next();
			if (e.getValue().isArray())
				mTables.put(e.getKey(), (ArrayNode) e.getValue());
		}
	}

	synchronized ArrayNode table(String name) {
		ArrayNode t = mTables.get(name);
		if (t == null) {
			t = mMapper.createArrayNode();
			mTables.put(name, t);
		}
		return t;
	}

	// ------------------------------------------------------------------ HTTP

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			// The raw request target: "//sys/param.cmd" (web_url + "/" + "/sys/...") must not lose "sys"
			// as if it were a host name.
			String target = ex.getRequestURI().toString();
			int q = target.indexOf('?');
			String path = URLDecoder.decode(q < 0 ? target : target.substring(0, q), "UTF-8").replaceAll("/+", "/");
			if (path.startsWith("/images/")) {
				send(ex, 200, "image/png", mPng);
				return;
			}
			if (path.startsWith("/pay/download/")) {
				sendDownload(ex);
				return;
			}
			if (path.startsWith("/app/")) {
				String html = "<html><body><p>" + path.substring(5) + "</p></body></html>";
				send(ex, 200, "text/html; charset=utf-8", html.getBytes(UTF8));
				return;
			}
			byte[] raw = readAll(ex.getRequestBody());
			Map<String, String> params = new LinkedHashMap<String, String>();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/")) {
				parseMultipart(raw, type, params);
			} else {
				parseForm(new String(raw, UTF8), params);
			}
			String action = path.replaceFirst("^/", "");
			if (action.startsWith("wallet/"))
				action = action.substring("wallet/".length());
			Object reply;
			synchronized (this) {
				reply = dispatch(action, params);
			}
			byte[] out = mMapper.writeValueAsBytes(reply);
			send(ex, 200, "application/json; charset=utf-8", out);
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF8));
		}
	}

	/** Size of the file every download path serves (an update package stand-in). */
	public static final int DOWNLOAD_SIZE = 10245;

	/** The bytes of the download file: byte i is (i * 31 + 7) & 0xff. */
	public static byte[] downloadBytes() {
		byte[] data = new byte[DOWNLOAD_SIZE];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) (i * 31 + 7);
		return data;
	}

	/** Serves the download file, or the part a "Range: bytes=start-end" header asks for (206). */
	static void sendDownload(HttpExchange ex) throws IOException {
		byte[] data = downloadBytes();
		String range = ex.getRequestHeaders().getFirst("Range");
		java.util.regex.Matcher m = range == null ? null
				: java.util.regex.Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range.trim());
		if (m == null || !m.matches()) {
			send(ex, 200, "application/vnd.android.package-archive", data);
			return;
		}
		int start = Integer.parseInt(m.group(1));
		int end = m.group(2).isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(m.group(2)), data.length - 1);
		if (start >= data.length || start > end) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
			ex.sendResponseHeaders(416, -1);
			ex.close();
			return;
		}
		byte[] part = java.util.Arrays.copyOfRange(data, start, end + 1);
		ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
		send(ex, 206, "application/vnd.android.package-archive", part);
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0)
			bos.write(buf, 0, n);
		return bos.toByteArray();
	}

	/** Keeps the first value of a repeated name (the caller's own params come before common ones). */
	static void parseForm(String s, Map<String, String> into) throws IOException {
		if (s == null || s.length() == 0)
			return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			if (!into.containsKey(k))
				into.put(k, v);
		}
	}

	/** Text parts become params; a file part becomes its name plus "<name>.size". */
	static void parseMultipart(byte[] raw, String type, Map<String, String> into) {
		int b = type.indexOf("boundary=");
		if (b < 0)
			return;
		String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
		String all = new String(raw, Charset.forName("ISO-8859-1"));
		for (String part : all.split(java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0)
				continue;
			String headers = part.substring(0, head);
			String content = part.substring(head + 4);
			if (content.endsWith("\r\n"))
				content = content.substring(0, content.length() - 2);
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
			if (!m.find())
				continue;
			String name = m.group(1);
			if (headers.contains("filename=")) {
				java.util.regex.Matcher f = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
				into.put(name, f.find() ? f.group(1) : name);
				into.put(name + ".size", String.valueOf(content.length()));
			} else {
				into.put(name, new String(content.getBytes(Charset.forName("ISO-8859-1")), UTF8));
			}
		}
	}

	// ------------------------------------------------------------------ replies

	ObjectNode reply(int code, String msg, ObjectNode body) {
		ObjectNode root = mMapper.createObjectNode();
		ObjectNode result = root.putObject("result");
		result.put("code", code);
		result.put("msg", msg);
		root.put("body", body == null ? mMapper.createObjectNode() : body);
		return root;
	}

	ObjectNode ok(ObjectNode body) {
		return reply(0, "成功", body);
	}

	ObjectNode fail(int code, String msg) {
		return reply(code, msg, null);
	}

	/** Puts value under each of the comma-separated keys; "." merges an object into the body itself. */
	ObjectNode body(String keys, JsonNode value) {
		ObjectNode body = mMapper.createObjectNode();
		for (String k : keys.split(",")) {
			if (k.equals(".")) {
				if (value != null && value.isObject())
					body.putAll((ObjectNode) value);
			} else {
				body.put(k, value);
			}
		}
		return body;
	}

	/**
	 * The record as sent: without the store's own fields (names beginning with "_") and passwords,
	 * joined one level deep with the records it names: shopId gives "shop", memberId "member",
	 * mentorId "mentor" (a collect's infoId gives its "shop", "member" or "party" by infoType), and a
	 * "_<table>" list of keys gives "<table>" (a mentor's "_shops" gives "shops"; "_mentors" and
	 * "_members" name users).
	 */
	JsonNode out(JsonNode rec) {
		return copy(rec, false, true);
	}

	/** The user's own copy (login, register, account changes): the password hash stays in it. */
	JsonNode withPassword(JsonNode rec) {
		return copy(rec, true, true);
	}

	JsonNode copy(JsonNode rec, boolean password, boolean join) {
		if (rec == null || !rec.isObject())
			return rec;
		ObjectNode copy = mMapper.createObjectNode();
		Iterator<Map.Entry<String, JsonNode>> it = rec.getFields();
		while (it.hasNext()) {
			Map.Entry<String, JsonNode> e = it.next();
			String k = e.getKey();
			if (k.startsWith("_")) {
				String t = k.substring(1);
				String src = t.equals("mentors") || t.equals("members") ? "users" : t;
				if (join && e.getValue().isArray() && mTables.containsKey(src) && !rec.has(t)) {
					ArrayNode list = copy.putArray(t);
					for (JsonNode id : e.getValue()) {
						JsonNode j = first(src, Routes.key(src), id.asText());
						if (j != null)
							list.add(copy(j, false, false));
					}
				}
			} else if (password || !k.equals("passWord")) {
				copy.put(k, e.getValue());
			}
		}
		if (join) {
			boolean user = rec.has("userCode");
			// a collect's "member" is the member collected (infoId), not the collector (memberId)
			if (rec.has("infoType") && rec.has("infoId")) {
				int type = rec.path("infoType").asInt();
				if (type == 1)
					joinOne(copy, rec, "infoId", "shop", "shops");
				else if (type == 2)
					joinOne(copy, rec, "infoId", "member", "users");
				else if (type == 3)
					joinOne(copy, rec, "infoId", "party", "parties");
			}
			joinOne(copy, rec, "shopId", "shop", "shops");
			if (!user)
				joinOne(copy, rec, "memberId", "member", "users");
			joinOne(copy, rec, "mentorId", "mentor", "users");
		}
		return copy;
	}

	void joinOne(ObjectNode copy, JsonNode rec, String field, String name, String table) {
		if (copy.has(name) || !rec.has(field))
			return;
		JsonNode j = first(table, Routes.key(table), rec.get(field).asText());
		if (j != null)
			copy.put(name, copy(j, false, false));
	}

	ArrayNode out(List<JsonNode> list) {
		ArrayNode a = mMapper.createArrayNode();
		for (JsonNode n : list)
			a.add(out(n));
		return a;
	}

	// ------------------------------------------------------------------ dispatch

	Object dispatch(String action, Map<String, String> p) {
		Routes.Route r = Routes.find(action);
		if (r == null)
			return fail(404, "未知的请求: " + action);
		// The bank list is the wallet's public dictionary: its caller sends no token.
		if (p.containsKey("wallte_key") && !r.op.equals("token") && !r.op.equals("latest")
				&& !r.tables[0].equals("banks")) {
			// A wallet call names its user by its token (WalletTokenUtil: base64 of
			// "<userCode>@_@<token from auth/token/get.do>").
			ObjectNode u = walletUser(p.get("token"));
			if (u == null)
				return fail(9, "请重新登录钱包");
			if (!p.containsKey("memberId"))
				p.put("memberId", text(u, "memberId"));
		}
		if (r.op.equals("list"))
			return list(r, p);
		if (r.op.equals("get") || r.op.equals("find"))
			return get(r, p);
		if (r.op.equals("add"))
			return add(r, p);
		if (r.op.equals("wish"))
			return wish(r, p);
		if (r.op.equals("set"))
			return set(r, p);
		if (r.op.equals("del"))
			return del(r, p);
		if (r.op.equals("login"))
			return login(r, p);
		if (r.op.equals("logout"))
			return logout(r, p);
		if (r.op.equals("register"))
			return register(r, p);
		if (r.op.equals("setkv"))
			return setKeyValue(r, p);
		if (r.op.equals("pwd"))
			return password(r, p);
		if (r.op.equals("sendcode"))
			return sendCode(r, p);
		if (r.op.equals("checkcode"))
			return checkCode(r, p);
		if (r.op.equals("city"))
			return cities(r, p);
		if (r.op.equals("sections"))
			return sections(r, p);
		if (r.op.equals("latest"))
			return latest(r, p);
		if (r.op.equals("token"))
			return token(r, p);
		if (r.op.equals("wallet"))
			return walletDetails(r, p);
		if (r.op.equals("confirmpay"))
			return confirmPay(r, p);
		if (r.op.equals("walletpay"))
			return walletPay(r, p);
		if (r.op.equals("walletpwd"))
			return walletPassword(r, p);
		if (r.op.equals("withdraw"))
			return withdraw(r, p);
		if (r.op.equals("upload"))
			return upload(r, p);
		if (r.op.equals("gateway"))
			return gateway(r, p);
		if (r.op.equals("contacts"))
			return contacts(r, p);
		if (r.op.equals("third"))
			return bindThird(r, p);
		if (r.op.equals("label"))
			return label(r, p);
		return fail(500, "bad route " + action);
	}

	// ------------------------------------------------------------------ matching

	static String text(JsonNode rec, String field) {
		JsonNode v = rec.get(field);
		if (v == null || v.isNull())
			return null;
		return v.isValueNode() ? v.asText() : v.toString();
	}

	/** Equal, or one of the items of an array field or a comma-separated field. */
	static boolean matches(JsonNode rec, String field, String value) {
		JsonNode v = rec.get(field);
		if (v == null || v.isNull())
			return false;
		if (v.isArray()) {
			for (JsonNode item : v)
				if (item.asText().equals(value))
					return true;
			return false;
		}
		String s = v.asText();
		if (s.equals(value))
			return true;
		if (v.isNumber() || isNumber(s)) {
			try {
				return Double.parseDouble(s) == Double.parseDouble(value);
			} catch (NumberFormatException e) {
				return false;
			}
		}
		for (String item : s.split(","))
			if (item.trim().equals(value))
				return true;
		return false;
	}

	static boolean isNumber(String s) {
		return s.matches("-?\\d+(\\.\\d+)?");
	}

	/**
	 * The route's filters over the table. A filter is "param" (field of the same name), "param:field",
	 * "param~field" (field contains the value), "field=constant" or "param@paramType" (a choice of
	 * the params table, see choice). A param that is absent or empty does not filter.
	 */
	List<JsonNode> select(Routes.Route r, String tableName, Map<String, String> p) {
		List<JsonNode> list = new ArrayList<JsonNode>();
		List<JsonNode> choices = new ArrayList<JsonNode>();
		for (String f : r.filters)
			if (f.contains("@") && choice(f, p) != null)
				choices.add(choice(f, p));
		for (JsonNode rec : table(tableName)) {
			boolean keep = true;
			for (JsonNode c : choices) {
				if (c.has("_range") && !(distance(rec, p) <= c.get("_range").asDouble()))
					keep = false;
				Iterator<String> fields = c.path("_where").getFieldNames();
				while (fields.hasNext()) {
					String field = fields.next();
					boolean any = false;
					for (JsonNode v : c.get("_where").get(field))
						any |= matches(rec, field, v.asText());
					keep &= any;
				}
			}
			for (String f : r.filters) {
				if (!keep)
					break;
				if (f.contains("@")) {
					continue; // a choice: applied above (range) and below (sort)
				} else if (f.contains("=")) {
					String[] kv = f.split("=", 2);
					if (!matches(rec, kv[0], kv[1]))
						keep = false;
				} else if (f.contains("~")) {
					String[] kv = f.split("~", 2);
					String value = p.get(kv[0]);
					String field = text(rec, kv[1]);
					if (value != null && !value.isEmpty() && (field == null || !field.contains(value)))
						keep = false;
				} else {
					String[] kv = f.split(":", 2);
					String value = p.get(kv[0]);
					if (kv[0].equals("type") && "0".equals(value) && tableName.equals("dynamics"))
						value = null; // a member's dynamics of type 0: every type
					if (value != null && !value.isEmpty() && !matches(rec, kv.length > 1 ? kv[1] : kv[0], value))
						keep = false;
				}
				if (!keep)
					break;
			}
			if (keep)
				list.add(rec);
		}
		for (JsonNode c : choices)
			if (c.has("_sortBy"))
				sort(list, c.get("_sortBy").asText(), p);
		return list;
	}

	/**
	 * The params row ("paramType" and "paramId") that a "param@paramType" filter's value names, or
	 * null. Its "_range" (metres) keeps the records within that distance of the sent latitude and
	 * longitude; its "_where" ({field: [values]}) keeps those whose field has one of the values;
	 * its "_sortBy" orders them by that field, lowest first ("_distance": by distance).
	 */
	JsonNode choice(String filter, Map<String, String> p) {
		String[] kv = filter.split("@", 2);
		String value = p.get(kv[0]);
		for (JsonNode row : table("params"))
			if (value != null && matches(row, "paramType", kv[1]) && matches(row, "paramId", value))
				return row;
		return null;
	}

	/** Metres from the sent latitude/longitude to the record's; NaN when either is missing. */
	static double distance(JsonNode rec, Map<String, String> p) {
		double lat1 = number(p.get("latitude")), lng1 = number(p.get("longitude"));
		double lat2 = number(text(rec, "latitude")), lng2 = number(text(rec, "longitude"));
		double a = Math.sin(Math.toRadians(lat2 - lat1) / 2), b = Math.sin(Math.toRadians(lng2 - lng1) / 2);
		double h = a * a + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * b * b;
		return 2 * Math.asin(Math.sqrt(h)) * 6378137.0;
	}

	static double number(String s) {
		return s != null && isNumber(s) ? Double.parseDouble(s) : Double.NaN;
	}

	/** Orders the records by a numeric field (or "_distance"), lowest first; those without one last. */
	static void sort(List<JsonNode> list, final String field, final Map<String, String> p) {
		Collections.sort(list, new Comparator<JsonNode>() {
			public int compare(JsonNode x, JsonNode y) {
				return Double.compare(key(x), key(y)); // NaN sorts after every number
			}

			double key(JsonNode rec) {
				return field.equals("_distance") ? distance(rec, p) : number(text(rec, field));
			}
		});
	}

	/** The id sent: the first of the route's id params ("param" or "param>field") that is present. */
	String[] idOf(Routes.Route r, Map<String, String> p) {
		for (String spec : r.ids) {
			String[] kv = spec.split(">", 2);
			String value = p.get(kv[0]);
			if (value != null && !value.isEmpty() && !value.equals("-1"))
				return new String[] { kv.length > 1 ? kv[1] : Routes.key(r.tables[0]), value };
		}
		return null;
	}

	/** Finds the records named by the request: by id when one was sent, else by the filters. */
	List<JsonNode> target(Routes.Route r, Map<String, String> p, String[] tableOut) {
		String[] id = idOf(r, p);
		if (id == null && r.filters.length == 0)
			return null;
		for (String t : r.tables) {
			List<JsonNode> found = new ArrayList<JsonNode>();
			if (id != null) {
				String field = id[0].equals(Routes.key(r.tables[0])) ? Routes.key(t) : id[0];
				for (JsonNode rec : table(t))
					if (matches(rec, field, id[1]) && !(rec.get(field) != null && rec.get(field).isArray()))
						found.add(rec);
			} else {
				found = select(r, t, p);
			}
			if (!found.isEmpty()) {
				tableOut[0] = t;
				return found;
			}
		}
		return new ArrayList<JsonNode>();
	}

	// ------------------------------------------------------------------ generic operations

	Object list(Routes.Route r, Map<String, String> p) {
		List<JsonNode> all = new ArrayList<JsonNode>();
		for (String t : r.tables) {
			for (JsonNode rec : select(r, t, p)) {
				if (r.tables.length > 1) {
					// A mixed list: each entry says which kind it is ("party", "dynamic").
					ObjectNode tagged = (ObjectNode) out(rec);
					tagged.put("infoType", t.endsWith("ies") ? t.substring(0, t.length() - 3) + "y" : t.replaceAll("s$", ""));
					rec = tagged;
				}
				all.add(rec);
			}
		}
		if (Routes.UNPAGED.contains(r.path)) {
			p = new HashMap<String, String>(p);
			p.remove("pageSize");
		}
		return ok(page(r.key, all, p));
	}

	/** The page that the request's pageSize and index (counting from 1) name, with its pageInfo. */
	ObjectNode page(String key, List<JsonNode> all, Map<String, String> p) {
		int size = parseInt(p.get("pageSize"), 0);
		int index = Math.max(1, parseInt(p.get("index"), 1));
		List<JsonNode> page = all;
		if (size > 0) {
			int from = Math.min(all.size(), (index - 1) * size);
			page = all.subList(from, Math.min(all.size(), from + size));
		}
		ObjectNode body = body(key, out(page));
		ObjectNode info = body.putObject("pageInfo");
		int totalPage = size > 0 ? (all.size() + size - 1) / size : 1;
		info.put("index", index);
		info.put("pageSize", size > 0 ? size : all.size());
		info.put("totalPage", totalPage);
		info.put("totalRecord", all.size());
		info.put("hasNextPage", index < totalPage);
		return body;
	}

	Object get(Routes.Route r, Map<String, String> p) {
		List<JsonNode> found = target(r, p, new String[1]);
		if (found == null)
			return fail(1, "缺少参数");
		if (found.isEmpty())
			return r.op.equals("find") ? ok(null) : fail(2, "记录不存在");
		JsonNode rec = out(found.get(0));
		if (rec.has("userCode")) {
			// a member's card as the viewer (myMemberId) sees it
			((ObjectNode) rec).put("fansCount", fans(text(rec, "memberId"), null));
			((ObjectNode) rec).put("isCollected", fans(text(rec, "memberId"), p.get("myMemberId")) > 0 ? 1 : 0);
		}
		return ok(body(r.key, rec));
	}

	/** How many follow the member (infoType 2 collects), or whether follower does (0 or 1). */
	int fans(String memberId, String follower) {
		int n = 0;
		for (JsonNode c : table("collects"))
			if (c.path("infoType").asInt() == 2 && c.path("infoId").asText().equals(memberId)
					&& (follower == null || c.path("memberId").asText().equals(follower)))
				n++;
		return n;
	}

	/** user/mentor/labelEvaluate.cmd: a member praises one of a mentor's labels (once); the reply's status and count. */
	Object label(Routes.Route r, Map<String, String> p) {
		JsonNode user = first("users", "memberId", String.valueOf(p.get("infoId")));
		for (JsonNode l : user == null ? mMapper.createArrayNode() : user.path("labels")) {
			if (!l.path("id").asText().equals(p.get("labelId")))
				continue;
			boolean again = false;
			for (JsonNode e : table(r.tables[0]))
				again |= text(e, "memberId").equals(p.get("memberId")) && text(e, "infoId").equals(p.get("infoId"))
						&& text(e, "labelId").equals(p.get("labelId"));
			if (!again) {
				ObjectNode e = table(r.tables[0]).addObject();
				e.put("memberId", p.get("memberId"));
				e.put("infoId", p.get("infoId"));
				e.put("labelId", p.get("labelId"));
				((ObjectNode) l).put("labelCount", l.path("labelCount").asInt() + 1);
			}
			ObjectNode body = mMapper.createObjectNode();
			body.put("status", "1");
			body.put("count", l.path("labelCount").asInt());
			return ok(body);
		}
		return fail(2, "记录不存在");
	}

	Object add(Routes.Route r, Map<String, String> p) {
		String t = r.tables[0];
		ObjectNode rec = mMapper.createObjectNode();
		for (Map.Entry<String, String> e : p.entrySet()) {
			if (!Routes.NOISE.contains(e.getKey()))
				rec.put(e.getKey(), value(e.getValue()));
		}
		String key = Routes.key(t);
		rec.put(key, nextId(t, key));
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		if (!rec.has("addTime"))
			rec.put("addTime", now);
		if (!rec.has("createTime"))
			rec.put("createTime", now);
		applyExtras(r, rec, p);
		// A praise or a review names who made it, as its lists show: the member's nickname and logo.
		JsonNode by = rec.has("memberId") ? first("users", "memberId", text(rec, "memberId")) : null;
		if ((t.equals("praises") || t.equals("reviews")) && by != null && !rec.has("nickname")) {
			rec.put("nickname", by.path("nickName").asText());
			rec.put("memberLogo", by.path("memberLogo").asText());
		}
		// An order's detail describes the goods it was sent with, by name.
		if (t.equals("orders") && p.get("goods") != null) {
			StringBuilder names = new StringBuilder();
			try {
				for (JsonNode g : mMapper.readTree(p.get("goods")))
					names.append(names.length() > 0 ? "," : "").append(g.path("goodsName").asText());
			} catch (IOException e) {
				names.append(p.get("goods"));
			}
			rec.putObject("details").put("describe", names.toString());
		}
		// A set-meal order carries the meal's title, shop name and days, as its rows show them.
		JsonNode meal = t.equals("goodsOrders") && rec.has("shopGoodsId") ? first("shopGoods", "id", text(rec, "shopGoodsId")) : null;
		for (String f : new String[] { "title", "shopsName", "day" })
			if (meal != null && !rec.has(f))
				rec.put(f, meal.get(f));
		// A reservation also gives its start as yyyy-MM-dd HH:mm:ss, which its rows read.
		if (t.equals("reserves") && !rec.has("startTimeStr"))
			rec.put("startTimeStr", text(rec, "startTime") + (text(rec, "startTime").length() == 16 ? ":00" : ""));
		table(t).add(rec);
		JsonNode sent = out(rec);
		if (t.equals("collects") && rec.path("infoType").asInt() == 2)
			((ObjectNode) sent).put("fansCount", fans(rec.path("infoId").asText(), null));
		return ok(body(r.key, sent));
	}

	/**
	 * A wish, stored as an add (its wishId is its orderId); the reply's "count" is how many shops it
	 * went to: those named in "shopIds", else every shop of the city sent.
	 */
	Object wish(Routes.Route r, Map<String, String> p) {
		String ids = p.get("shopIds");
		int count = ids == null || ids.isEmpty() ? 0 : ids.split(",").length;
		if (count == 0)
			for (JsonNode s : table("shops"))
				if (p.get("cityId") == null || matches(s, "cityId", p.get("cityId")))
					count++;
		ObjectNode reply = (ObjectNode) add(r, p);
		ObjectNode rec = (ObjectNode) table(r.tables[0]).get(table(r.tables[0]).size() - 1);
		rec.put("wishId", rec.path("orderId").asText());
		((ObjectNode) reply.get("body")).put("count", count);
		return reply;
	}

	Object set(Routes.Route r, Map<String, String> p) {
		String[] t = new String[1];
		List<JsonNode> found = target(r, p, t);
		if (found == null)
			return fail(1, "缺少参数");
		if (found.isEmpty())
			return fail(2, "记录不存在");
		String key = Routes.key(t[0]);
		for (JsonNode n : found) {
			ObjectNode rec = (ObjectNode) n;
			if (!r.keepFields) {
				for (Map.Entry<String, String> e : p.entrySet()) {
					// memberId names who acts (a mentor answering a reserve), not a new owner; a
					// param that an extra takes ("$param") is stored only under the extra's field
					if (!Routes.NOISE.contains(e.getKey()) && !e.getKey().equals(key) && !r.isIdParam(e.getKey())
							&& !(e.getKey().equals("memberId") && rec.has("memberId")) && !e.getKey().startsWith("_")
							&& !r.isExtraParam(e.getKey()))
						put(rec, e.getKey(), e.getValue());
				}
			}
			applyExtras(r, rec, p);
		}
		return ok(body(r.key, out(found.get(0))));
	}

	Object del(Routes.Route r, Map<String, String> p) {
		String[] t = new String[1];
		List<JsonNode> found = target(r, p, t);
		if (found == null)
			return fail(1, "缺少参数");
		if (found.isEmpty())
			return fail(2, "记录不存在");
		ArrayNode table = table(t[0]);
		for (int i = table.size() - 1; i >= 0; i--)
			if (containsSame(found, table.get(i)))
				table.remove(i);
		JsonNode sent = out(found.get(0));
		if (t[0].equals("collects") && found.get(0).path("infoType").asInt() == 2)
			((ObjectNode) sent).put("fansCount", fans(found.get(0).path("infoId").asText(), null));
		return ok(body(r.key, sent));
	}

	static boolean containsSame(List<JsonNode> list, JsonNode n) {
		for (JsonNode x : list)
			if (x == n)
				return true;
		return false;
	}

	/** Extras "field=value" ("$param" takes the request's value) are set on the record. */
	void applyExtras(Routes.Route r, ObjectNode rec, Map<String, String> p) {
		for (String x : r.extras) {
			String[] kv = x.split("=", 2);
			String v = kv[1].startsWith("$") ? p.get(kv[1].substring(1)) : kv[1];
			if (v == null)
				continue;
			if (v.equals("#"))
				v = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + rec.path(Routes.key(r.tables[0])).asText();
			put(rec, kv[0], v);
		}
	}

	/** A sent value stored as the field's own kind: a list gets it added once, text stays text. */
	void put(ObjectNode rec, String field, String v) {
		JsonNode old = rec.get(field);
		if (old != null && old.isArray()) {
			if (!matches(rec, field, v))
				((ArrayNode) old).add(value(v));
		} else {
			rec.put(field, old != null && old.isTextual() ? mMapper.getNodeFactory().textNode(v) : value(v));
		}
	}

	/** A form value as stored: short whole numbers and decimals as numbers, the rest (phones, "08"...) as text. */
	JsonNode value(String v) {
		if (v.matches("-?(0|[1-9]\\d{0,8})"))
			return mMapper.getNodeFactory().numberNode(Integer.parseInt(v));
		if (v.matches("-?(0|[1-9]\\d{0,8})\\.\\d+"))
			return mMapper.getNodeFactory().numberNode(Double.parseDouble(v));
		return mMapper.getNodeFactory().textNode(v);
	}

	long nextId(String t, String key) {
		long max = 0;
		for (JsonNode rec : table(t)) {
			JsonNode v = rec.get(key);
			if (v != null && isNumber(v.asText()))
				max = Math.max(max, (long) Double.parseDouble(v.asText()));
		}
		return max + 1;
	}

	static int parseInt(String s, int def) {
		try {
			return s == null ? def : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	// ------------------------------------------------------------------ users and sessions

	ObjectNode findUser(String userCode) {
		if (userCode == null)
			return null;
		for (JsonNode u : table("users")) {
			if (userCode.equals(text(u, "userCode")) || userCode.equals(text(u, "mobile")))
				return (ObjectNode) u;
		}
		return null;
	}

	Object login(Routes.Route r, Map<String, String> p) {
		ObjectNode u = findUser(p.get("userCode"));
		String pwd = p.get("passWord");
		if (u == null || pwd == null || !pwd.equalsIgnoreCase(text(u, "passWord")))
			return fail(1, MSG_BAD_LOGIN);
		String token = Long.toHexString(mRandom.nextLong() & Long.MAX_VALUE);
		mSessions.put(token, text(u, "memberId"));
		u.put("_token", token);
		if (p.get("latitude") != null && isNumber(p.get("latitude"))) {
			u.put("latitude", Double.parseDouble(p.get("latitude")));
			u.put("longitude", Double.parseDouble(p.get("longitude")));
		}
		ObjectNode user = (ObjectNode) withPassword(u);
		user.put("sid", mSessions.size());
		return ok(body(r.key, user));
	}

	Object logout(Routes.Route r, Map<String, String> p) {
		ObjectNode u = findUser(p.get("userCode"));
		if (u == null)
			return fail(1, "用户不存在");
		JsonNode token = u.remove("_token");
		if (token == null)
			return fail(3, "未登录");
		mSessions.remove(token.asText());
		return ok(body(r.key, out(u)));
	}

	Object register(Routes.Route r, Map<String, String> p) {
		String code = p.get("userCode");
		if (code == null || code.isEmpty())
			return fail(1, "缺少参数");
		if (findUser(code) != null)
			return fail(4, "该帐号已注册");
		ObjectNode u = mMapper.createObjectNode();
		u.put("memberId", nextId("users", "memberId"));
		u.put("userCode", code);
		u.put("mobile", code);
		u.put("passWord", p.get("passWord") == null ? "" : p.get("passWord"));
		u.put("nickName", p.get("name") == null ? code : p.get("name"));
		u.put("sex", parseInt(p.get("sex"), 0));
		u.put("birthday", p.get("birthdayStr") == null ? "" : p.get("birthdayStr"));
		try {
			u.put("age", java.time.Period.between(java.time.LocalDate.parse(text(u, "birthday")), java.time.LocalDate.now()).getYears());
		} catch (java.time.DateTimeException e) {
			u.put("age", 0);
		}
		u.put("logoUrl", p.get("logoUrl") == null ? "" : p.get("logoUrl"));
		u.put("inviteCode", p.get("inviteCode") == null ? "" : p.get("inviteCode"));
		u.put("isMentor", 0);
		u.put("verifyStatus", -1);
		u.put("hasNoPropertyPwd", 1);
		u.put("city", p.get("cityId") == null ? "" : p.get("cityId"));
		table("users").add(u);
		return ok(body(r.key, withPassword(u)));
	}

	/** user/UpdateUser.cmd: keyName/keyValue on the user named by userCode (or memberId). */
	Object setKeyValue(Routes.Route r, Map<String, String> p) {
		ObjectNode u = findUser(p.get("userCode"));
		if (u == null && p.get("memberId") != null)
			u = (ObjectNode) first("users", "memberId", p.get("memberId"));
		if (u == null)
			return fail(1, "用户不存在");
		String k = p.get("keyName");
		if (k == null || k.isEmpty() || k.equals("memberId") || k.equals("passWord"))
			return fail(1, "缺少参数");
		// the field the app reads back: "is_mentor" is its "isMentor"
		k = java.util.regex.Pattern.compile("_([a-z])").matcher(k).replaceAll(m -> m.group(1).toUpperCase());
		put(u, k, p.get("keyValue") == null ? "" : p.get("keyValue"));
		return ok(body(r.key, withPassword(u)));
	}

	JsonNode first(String table, String field, String value) {
		for (JsonNode rec : table(table))
			if (matches(rec, field, value))
				return rec;
		return null;
	}

	/** findPwd (userCode + new passWord) and updatePwd (memberId or userCode, oldPwd when sent). */
	Object password(Routes.Route r, Map<String, String> p) {
		ObjectNode u = findUser(p.get("userCode"));
		if (u == null && p.get("memberId") != null)
			u = (ObjectNode) first("users", "memberId", p.get("memberId"));
		if (u == null)
			return fail(1, "用户不存在");
		String old = p.get("oldPwd") != null ? p.get("oldPwd") : p.get("oldPassWord");
		if (old != null && !old.equalsIgnoreCase(text(u, "passWord")))
			return fail(1, "原密码错误");
		String pwd = p.get("passWord") != null ? p.get("passWord") : p.get("newPwd");
		if (pwd == null || pwd.isEmpty())
			return fail(1, "缺少参数");
		u.put("passWord", pwd);
		return ok(body(r.key, withPassword(u)));
	}

	Object sendCode(Routes.Route r, Map<String, String> p) {
		String who = p.get("mobile") != null ? p.get("mobile") : p.get("userCode");
		if (who == null || who.isEmpty())
			return fail(1, "缺少参数");
		if (r.extras.length > 0 && r.extras[0].equals("known=1") && findUser(who) == null)
			return fail(1, "用户不存在");
		String code = String.valueOf(100000 + mRandom.nextInt(900000));
		ObjectNode rec = mMapper.createObjectNode();
		rec.put("userCode", who);
		rec.put("verify", code);
		table("verifyCodes").add(rec);
		return ok(body(r.key, rec));
	}

	Object checkCode(Routes.Route r, Map<String, String> p) {
		String who = p.get("userCode");
		String code = p.get("verify");
		ArrayNode codes = table("verifyCodes");
		for (int i = codes.size() - 1; i >= 0; i--) {
			JsonNode c = codes.get(i);
			if (matches(c, "userCode", String.valueOf(who)))
				return String.valueOf(code).equals(text(c, "verify")) ? ok(body(r.key, c)) : fail(5, "验证码错误");
		}
		return fail(5, "验证码错误");
	}

	// ------------------------------------------------------------------ composed replies

	/** system/getHotCity.cmd: every city under "openCity", those marked hot under "hotCity". */
	Object cities(Routes.Route r, Map<String, String> p) {
		List<JsonNode> hot = new ArrayList<JsonNode>();
		List<JsonNode> open = new ArrayList<JsonNode>();
		for (JsonNode c : table("cities")) {
			open.add(c);
			if (c.path("_hot").asInt() == 1)
				hot.add(c);
		}
		ObjectNode body = mMapper.createObjectNode();
		body.put("hotCity", out(hot));
		body.put("openCity", out(open));
		body.put("area", out(open));
		return ok(body);
	}

	/**
	 * homepage/ListPageData.cmd: the sections of the home page, each filled with the first records
	 * ("_limit", default 4) of its "_table" in the city sent.
	 */
	Object sections(Routes.Route r, Map<String, String> p) {
		String city = p.get("cityId");
		List<JsonNode> all = new ArrayList<JsonNode>();
		for (JsonNode s : table("sections")) {
			ObjectNode sec = (ObjectNode) out(s);
			ArrayNode items = mMapper.createArrayNode();
			String filter = s.path("_filter").asText();
			int limit = s.path("_limit").asInt(4);
			String[] sources = s.path("_table").asText().split(",");
			for (String source : sources)
			for (JsonNode rec : table(source)) {
				if (items.size() >= limit)
					break;
				if (city != null && !city.isEmpty() && rec.has("cityId") && !matches(rec, "cityId", city))
					continue;
				if (!filter.isEmpty()) {
					String[] kv = filter.split("=", 2);
					if (!matches(rec, kv[0], kv[1]))
						continue;
				}
				ObjectNode item = (ObjectNode) out(rec);
				if (sources.length > 1)
					item.put("infoType", source.endsWith("ies") ? source.substring(0, source.length() - 3) + "y" : source.replaceAll("s$", ""));
				items.add(item);
			}
			sec.put("items", items);
			if (items.size() > 0)
				all.add(sec);
		}
		return ok(page(r.key, all, p));
	}

	/** The record with the highest versionCode (version check); for others the first record. */
	Object latest(Routes.Route r, Map<String, String> p) {
		JsonNode best = null;
		for (JsonNode rec : select(r, r.tables[0], p)) {
			if (best == null || rec.path("versionCode").asInt() > best.path("versionCode").asInt())
				best = rec;
		}
		if (best == null)
			return fail(2, "记录不存在");
		return ok(body(r.key, out(best)));
	}

	/** auth/token/get.do: a new wallet token. */
	Object token(Routes.Route r, Map<String, String> p) {
		String token = Long.toHexString(mRandom.nextLong() & Long.MAX_VALUE);
		ObjectNode rec = mMapper.createObjectNode();
		rec.put("token", token);
		table("walletTokens").add(rec);
		return ok(body(r.key, rec));
	}

	ObjectNode walletUser(String token) {
		if (token == null || token.isEmpty())
			return null;
		String plain;
		try {
			plain = new String(java.util.Base64.getMimeDecoder().decode(token), UTF8);
		} catch (IllegalArgumentException e) {
			return null;
		}
		int at = plain.indexOf("@_@");
		if (at < 0 || first("walletTokens", "token", plain.substring(at + 3)) == null)
			return null;
		return findUser(plain.substring(0, at));
	}

	/** The wallet of the member sent (set from the wallet token), made empty on first use. */
	ObjectNode wallet(Map<String, String> p) {
		String member = p.get("memberId");
		JsonNode w = first("wallet", "memberId", member);
		if (w == null) {
			ObjectNode n = table("wallet").addObject();
			n.put("memberId", value(member));
			n.put("balance", 0);
			n.put("banlace", 0);
			n.put("withdrawable", 0);
			w = n;
		}
		return (ObjectNode) w;
	}

	Object walletDetails(Routes.Route r, Map<String, String> p) {
		ObjectNode w = wallet(p);
		ObjectNode body = body(r.key, out(w));
		// BanlaceInfo reads the amounts (as text) and the account state (0 usable; "_frozen" 1
		// freezes it) from a "banlace" object.
		double balance = w.path("balance").asDouble();
		double withdrawable = w.path("withdrawable").asDouble(balance);
		ObjectNode banlace = body.putObject("banlace");
		banlace.put("forzen", String.valueOf(Math.max(0, balance - withdrawable)));
		banlace.put("withdrawable", String.valueOf(withdrawable));
		banlace.put("minWithdrawable", String.valueOf(w.path("minWithDraw").asDouble()));
		banlace.put("status", w.path("_frozen").asInt(0));
		return ok(body);
	}

	/**
	 * payOrder/validate.cmd: the app asks after the pay service reported the order paid; the
	 * order (reserve, order, set meal order, by orderNum) or the recharge (by orderId) becomes
	 * paid, a recharge also credits the wallet. The body's "status" 1 is "paid".
	 */
	Object confirmPay(Routes.Route r, Map<String, String> p) {
		String num = p.get("orderNum");
		if (num == null || num.isEmpty())
			return fail(1, "缺少参数");
		for (String t : r.tables) {
			ObjectNode rec = (ObjectNode) first(t, t.equals("recharges") ? "orderId" : "orderNum", num);
			if (rec == null)
				continue;
			if (t.equals("recharges") && rec.path("payStatus").asInt() != 1) {
				Map<String, String> who = new HashMap<String, String>();
				who.put("memberId", text(rec, "memberId"));
				ObjectNode w = wallet(who);
				double cash = rec.path("cash").asDouble();
				w.put("balance", w.path("balance").asDouble() + cash);
				w.put("banlace", w.path("balance").asDouble());
				ObjectNode ex = table("exchanges").addObject();
				ex.put("memberId", value(text(rec, "memberId")));
				ex.put("id", rec.path("id").asLong());
				ex.put("type", "recharge");
				ex.put("cost", cash);
				ex.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			}
			rec.put("payStatus", 1);
			if (t.equals("goodsOrders"))
				rec.put("status", 1);
			ObjectNode body = mMapper.createObjectNode();
			body.put("status", 1);
			return ok(body);
		}
		return fail(2, "记录不存在");
	}

	/**
	 * Wallet payment of an order (walletPay) or a set meal order (setMealPay): the wallet
	 * password ("passWord", md5) must be the one set, the balance must cover the amount (sent, or
	 * the record's price); the balance goes down, the record is paid, and the transaction list
	 * gets an "account_pay" entry naming it.
	 */
	Object walletPay(Routes.Route r, Map<String, String> p) {
		ObjectNode w = wallet(p);
		if (!w.has("_password") || !String.valueOf(p.get("passWord")).equalsIgnoreCase(w.path("_password").asText()))
			return fail(7, "支付密码错误");
		String[] t = new String[1];
		List<JsonNode> found = target(r, p, t);
		if (found == null || found.isEmpty())
			return fail(2, "记录不存在");
		ObjectNode rec = (ObjectNode) found.get(found.size() - 1);
		double amount = p.get("amount") != null && isNumber(p.get("amount")) ? Double.parseDouble(p.get("amount"))
				: rec.has("reallyPrice") ? rec.path("reallyPrice").asDouble() : rec.path("actuallyPaid").asDouble();
		double balance = w.path("balance").asDouble();
		if (amount > balance)
			return fail(8, "余额不足");
		w.put("balance", balance - amount);
		w.put("banlace", balance - amount);
		w.put("withdrawable", Math.min(w.path("withdrawable").asDouble(balance), balance - amount));
		rec.put("payStatus", 1);
		if (t[0].equals("goodsOrders"))
			rec.put("status", 1);
		ObjectNode ex = table("exchanges").addObject();
		ex.put("memberId", value(String.valueOf(p.get("memberId"))));
		ex.put("id", rec.path(Routes.key(t[0])).asLong());
		ex.put("type", "account_pay");
		ex.put("cost", amount);
		ex.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		return ok(body(r.key, out(rec)));
	}

	/** Wallet password: extras "mode=create|change". */
	Object walletPassword(Routes.Route r, Map<String, String> p) {
		ObjectNode w = wallet(p);
		String mode = r.extras[0].substring("mode=".length());
		String pwd = p.get("password");
		if (mode.equals("change") && p.get("oldPassword") != null
				&& !p.get("oldPassword").equalsIgnoreCase(w.path("_password").asText()))
			return fail(7, "支付密码错误");
		if (pwd == null || pwd.isEmpty())
			pwd = p.get("newPassword");
		if (pwd == null || pwd.isEmpty())
			return fail(1, "缺少参数");
		w.put("_password", pwd);
		JsonNode u = first("users", "memberId", p.get("memberId"));
		if (u != null)
			((ObjectNode) u).put("hasNoPropertyPwd", 0);
		return ok(body(r.key, out(w)));
	}

	/** withDraw/user/create.do: checks the wallet password, takes the amount, stores the request. */
	Object withdraw(Routes.Route r, Map<String, String> p) {
		ObjectNode w = wallet(p);
		if (w.has("_password") && !String.valueOf(p.get("password")).equalsIgnoreCase(w.path("_password").asText()))
			return fail(7, "支付密码错误");
		double amount;
		try {
			amount = Double.parseDouble(p.get("amount"));
		} catch (Exception e) {
			return fail(1, "金额错误");
		}
		double withdrawable = w.path("withdrawable").asDouble(w.path("balance").asDouble());
		if (amount <= 0 || amount > withdrawable)
			return fail(8, "余额不足");
		w.put("balance", w.path("balance").asDouble() - amount);
		w.put("banlace", w.path("balance").asDouble());
		w.put("withdrawable", withdrawable - amount);
		add(r, p);
		// The transaction list gets a "withdraw" entry naming the request.
		ArrayNode made = table(r.tables[0]);
		ObjectNode ex = table("exchanges").addObject();
		ex.put("memberId", value(String.valueOf(p.get("memberId"))));
		ex.put("id", made.get(made.size() - 1).path("id").asLong());
		ex.put("type", "withdraw");
		ex.put("cost", amount);
		ex.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		return ok(body(r.key, out(w)));
	}

	/** uploadfile/UploadAppImg.cmd: stores the upload's fields and answers the image path. */
	Object upload(Routes.Route r, Map<String, String> p) {
		if (p.get("data") == null)
			return fail(1, "没有文件");
		String t = r.tables[0];
		long id = nextId(t, Routes.key(t));
		ObjectNode rec = mMapper.createObjectNode();
		for (Map.Entry<String, String> e : p.entrySet())
			rec.put(e.getKey(), e.getValue());
		rec.put(Routes.key(t), id);
		rec.put("path", "/images/upload_" + id + ".jpg");
		table(t).add(rec);
		return ok(body(r.key, rec));
	}

	/** The pay gateway (WebServiceController.pay): its own envelope, data.code.state/message. */
	Object gateway(Routes.Route r, Map<String, String> p) {
		ObjectNode root = mMapper.createObjectNode();
		ObjectNode data = root.putObject("data");
		ObjectNode code = data.putObject("code");
		if (p.get("requestId") == null || p.get("amount") == null) {
			code.put("state", 1);
			code.put("message", "缺少参数");
			return root;
		}
		String t = r.tables[0];
		ObjectNode rec = mMapper.createObjectNode();
		for (Map.Entry<String, String> e : p.entrySet())
			rec.put(e.getKey(), e.getValue());
		rec.put(Routes.key(t), nextId(t, Routes.key(t)));
		rec.put("status", 0);
		table(t).add(rec);
		code.put("state", 0);
		code.put("message", "成功");
		data.putObject("result").put("info", "prepay_" + rec.get(Routes.key(t)).asText());
		return root;
	}

	/** user/uploadContact.cmd: the users whose mobile is among the uploaded contacts. */
	Object contacts(Routes.Route r, Map<String, String> p) {
		String json = p.get("contact");
		if (json == null)
			return fail(1, "缺少参数");
		List<JsonNode> found = new ArrayList<JsonNode>();
		try {
			JsonNode list = mMapper.readTree(json);
			for (JsonNode c : list) {
				String mobile = c.path("mobile").asText().replaceAll("[^0-9]", "");
				for (JsonNode u : table("users"))
					if (!mobile.isEmpty() && mobile.endsWith(String.valueOf(text(u, "mobile"))) && !found.contains(u))
						found.add(u);
			}
		} catch (IOException e) {
			return fail(1, "格式错误");
		}
		ObjectNode rec = mMapper.createObjectNode();
		rec.put("memberId", p.get("memberId"));
		rec.put("contact", json);
		table(r.tables[0]).add(rec);
		ArrayNode users = out(found);
		for (JsonNode u : users)
			((ObjectNode) u).put("isCollected", fans(text(u, "memberId"), p.get("memberId")) > 0 ? 1 : 0);
		return ok(body(r.key, users));
	}

	/**
	 * user/saveThirdLoginInfo.cmd: binds the third-party account (userId, thirdType) to the user of
	 * the phone sent (userCode), made new for a new phone; a new binding needs that phone's verify
	 * code (verifyCode). The answer is the user's login.
	 */
	Object bindThird(Routes.Route r, Map<String, String> p) {
		String code = p.get("userCode");
		JsonNode bound = first(r.tables[0], "thirdId", String.valueOf(p.get("userId")));
		if (bound == null || !matches(bound, "userCode", String.valueOf(code))) {
			Map<String, String> check = new HashMap<String, String>();
			check.put("userCode", code);
			check.put("verify", p.get("verifyCode"));
			ObjectNode checked = (ObjectNode) checkCode(r, check);
			if (checked.path("result").path("code").asInt() != 0)
				return checked;
			ObjectNode rec = bound == null ? table(r.tables[0]).addObject() : (ObjectNode) bound;
			rec.put("thirdId", p.get("userId"));
			rec.put("thirdType", p.get("thirdType"));
			rec.put("userCode", code);
		}
		if (findUser(code) == null) {
			p.put("name", p.get("nickName"));
			p.put("passWord", Long.toHexString(mRandom.nextLong()));
			register(r, p);
		}
		p.put("passWord", text(findUser(code), "passWord"));
		return login(r, p);
	}

	// ------------------------------------------------------------------ placeholder image

	/** A plain solid-colour PNG (8-bit RGB, no filter). */
	static byte[] placeholderPng(int w, int h, int rgb) throws IOException {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < h; y++) {
			raw.write(0);
			for (int x = 0; x < w; x++) {
				raw.write((rgb >> 16) & 0xff);
				raw.write((rgb >> 8) & 0xff);
				raw.write(rgb & 0xff);
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw.toByteArray());
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		while (!d.finished())
			z.write(buf, 0, d.deflate(buf));
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		writeInt(ihdr, w);
		writeInt(ihdr, h);
		ihdr.write(new byte[] { 8, 2, 0, 0, 0 });
		chunk(png, "IHDR", ihdr.toByteArray());
		chunk(png, "IDAT", z.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		writeInt(out, data.length);
		byte[] t = type.getBytes(Charset.forName("US-ASCII"));
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		writeInt(out, (int) crc.getValue());
	}

	static void writeInt(ByteArrayOutputStream out, int v) {
		out.write((v >>> 24) & 0xff);
		out.write((v >>> 16) & 0xff);
		out.write((v >>> 8) & 0xff);
		out.write(v & 0xff);
	}
}
