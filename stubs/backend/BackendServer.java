/*
 * 应用 REST 后端的替身（stand-in）：真正的后端无法获得。它用 JDK 自带的
 * com.sun.net.httpserver 只在 127.0.0.1 上监听，按 RUrls 的路径回答；答案由数据文件
 * （默认 classpath 上的 /backend/data.json）和请求参数算出，投票和反馈记在内存里。
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class BackendServer {

	private static final String[] YUQING_KINDS = { "news", "weibo", "bbs" };

	private final ObjectMapper mapper = new ObjectMapper();
	private final Map<String, Object> data;
	private final HttpServer server;
	private final List<Map<String, String>> votes = Collections
			.synchronizedList(new ArrayList<Map<String, String>>());
	private final List<String> feedback = Collections
			.synchronizedList(new ArrayList<String>());

	/**
	 * @param port 0 取一个空闲端口
	 * @param dataFile null 用自带数据，否则为同样结构的 JSON 文件路径（缺少的列表当作空）
	 */
	public static BackendServer start(int port, String dataFile) throws IOException {
		return new BackendServer(port, dataFile);
	}

	@SuppressWarnings("unchecked")
	private BackendServer(int port, String dataFile) throws IOException {
		InputStream in = dataFile == null ? BackendServer.class
				.getResourceAsStream("/backend/data.json") : new FileInputStream(dataFile);
		try {
			data = mapper.readValue(in, Map.class);
		} finally {
			in.close();
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					answer(exchange);
				} finally {
					exchange.close();
				}
			}
		});
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** home/userInterest 中成功的投票（请求参数） */
	public List<Map<String, String>> votes() {
		synchronized (votes) {
			return new ArrayList<Map<String, String>>(votes);
		}
	}

	/** home/feedback 收到的非空反馈 */
	public List<String> feedback() {
		synchronized (feedback) {
			return new ArrayList<String>(feedback);
		}
	}

	public static void main(String[] args) throws IOException {
		BackendServer server = start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : null);
		System.out.println(server.getPort());
	}

	private void answer(HttpExchange ex) throws IOException {
		Map<String, String> p = params(ex);
		String path = ex.getRequestURI().getPath().substring(1);
		Object json = null;
		String text = null;
		if (path.equals("home/index")) {
			json = new ArrayList<String>(map(data.get("home")).keySet());
		} else if (path.equals("home/count")) {
			List<Object> rows = list(map(data.get("home")).get(p.get("type")));
			if (p.get("num") == null) {
				json = rows;
			} else {
				int num = Integer.parseInt(p.get("num"));
				json = slice(rows, Integer.parseInt(p.get("page")) * num, num);
			}
		} else if (path.equals("home/userInterest")) {
			text = vote(p) ? "success" : "failure: no such item";
		} else if (path.equals("goto/industryInfo")) {
			json = list(data.get("industry"));
		} else if (path.equals("policy/findAll")) {
			json = table(list(data.get("policy")), p);
		} else if (path.equals("project/findAll_tender")) {
			json = table(projects(p.get("projectname"), p.get("area")), p);
		} else if (path.equals("leaders/findSummaryInfo")) {
			json = table(list(data.get("leaders")), p);
		} else if (path.equals("push_info/findAllBy")) {
			json = table(list(data.get("push")), p);
		} else if (path.equals("push_info/displayDetail")) {
			json = list(map(data.get("pushDetails")).get(p.get("sendid")));
		} else if (path.equals("goto/competindex")) {
			List<String> names = new ArrayList<String>();
			for (Object c : list(data.get("competitors"))) {
				names.add(map(c).get("id") + "@" + map(c).get("name"));
			}
			json = names;
		} else if (path.equals("goto/comp_count")) {
			json = new ArrayList<Object>();
			for (Object c : list(data.get("competitors"))) {
				if (map(c).get("id").equals(p.get("nameID")))
					json = list(map(c).get("rows"));
			}
		} else if (path.equals("goto/index")) {
			List<Object> kinds = new ArrayList<Object>();
			for (String kind : YUQING_KINDS) {
				List<Object> cats = new ArrayList<Object>();
				for (Object c : list(map(data.get("yuqing")).get(kind))) {
					Map<String, Object> cat = new LinkedHashMap<String, Object>();
					cat.put("nameID", map(c).get("nameID"));
					cat.put("siteType", map(c).get("siteType"));
					cats.add(cat);
				}
				kinds.add(cats);
			}
			json = kinds;
		} else if (path.equals("survey_whole/emotion")) {
			json = slice(list(data.get("focus")), 0, Integer.parseInt(p.get("count")));
		} else if (path.equals("goto/count")) {
			json = new ArrayList<Object>();
			for (String kind : YUQING_KINDS) {
				for (Object c : list(map(data.get("yuqing")).get(kind))) {
					if (map(c).get("nameID").equals(p.get("nameID"))
							&& map(c).get("siteType").equals(p.get("siteType")))
						json = list(map(c).get("rows"));
				}
			}
		} else if (path.equals("addSession")) {
			Map<String, Object> result = new LinkedHashMap<String, Object>();
			result.put("result", "failure");
			for (Object u : list(data.get("users"))) {
				if (map(u).get("uid").equals(p.get("username"))
						&& map(u).get("password").equals(p.get("password"))) {
					result.put("result", "success");
					result.put("userid", map(u).get("userid"));
				}
			}
			json = result;
		} else if (path.equals("home/feedback")) {
			String content = p.get("content") == null ? "" : p.get("content").trim();
			if (content.isEmpty()) {
				text = "failure: empty content";
			} else {
				feedback.add(content);
				text = "success";
			}
		} else if (path.equals("upgradedVersion")) {
			json = map(data.get("version"));
		} else if (path.equals("getApk") && "netapp".equals(p.get("flag"))) {
			send(ex, 200, "application/vnd.android.package-archive",
					read(BackendServer.class.getResourceAsStream("/backend/quickknow.apk")));
			return;
		} else {
			send(ex, 404, "text/plain; charset=UTF-8", "not found".getBytes("UTF-8"));
			return;
		}
		if (json != null) {
			send(ex, 200, "application/json; charset=UTF-8", mapper.writeValueAsBytes(json));
		} else {
			send(ex, 200, "text/plain; charset=UTF-8", text.getBytes("UTF-8"));
		}
	}

	/** 记下投票：data_type 2 为首页新闻的 id，1 为行业资讯的 simid；没有这一条时不记 */
	private boolean vote(Map<String, String> p) {
		String id = p.get("id");
		List<Object> rows = new ArrayList<Object>();
		String key;
		if ("2".equals(p.get("data_type"))) {
			for (Object channel : map(data.get("home")).values())
				rows.addAll(list(channel));
			key = "id";
		} else if ("1".equals(p.get("data_type"))) {
			rows = list(data.get("industry"));
			key = "simid";
		} else {
			return false;
		}
		for (Object row : rows) {
			if (String.valueOf(map(row).get(key)).equals(id)) {
				votes.add(p);
				return true;
			}
		}
		return false;
	}

	/** 项目：projectname 为空时全部，area（即 sourcearea）为空时不按地区过滤 */
	private List<Object> projects(String projectname, String area) {
		Map<String, Object> kinds = map(data.get("project"));
		List<Object> all = new ArrayList<Object>();
		if (projectname == null || projectname.isEmpty()) {
			for (Object kind : kinds.values())
				all.addAll(list(kind));
		} else {
			all.addAll(list(kinds.get(projectname)));
		}
		List<Object> rows = new ArrayList<Object>();
		for (Object row : all) {
			if (area == null || area.isEmpty() || area.equals(map(row).get("sourcearea")))
				rows.add(row);
		}
		return rows;
	}

	/** {total, rows}：pageNum 从 1 开始，每页 pageSize 条 */
	private Map<String, Object> table(List<Object> rows, Map<String, String> p) {
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("total", rows.size());
		if (p.get("pageSize") == null) {
			result.put("rows", rows);
		} else {
			int size = Integer.parseInt(p.get("pageSize"));
			int pageNum = p.get("pageNum") == null ? 1 : Integer.parseInt(p.get("pageNum"));
			result.put("rows", slice(rows, (pageNum - 1) * size, size));
		}
		return result;
	}

	private static List<Object> slice(List<Object> rows, int from, int count) {
		if (from < 0 || from >= rows.size())
			return new ArrayList<Object>();
		return rows.subList(from, Math.min(rows.size(), from + count));
	}

	@SuppressWarnings("unchecked")
	private static List<Object> list(Object value) {
		return value == null ? new ArrayList<Object>() : (List<Object>) value;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> map(Object value) {
		return value == null ? new LinkedHashMap<String, Object>() : (Map<String, Object>) value;
	}

	/** 查询串和表单（application/x-www-form-urlencoded，UTF-8）中的参数 */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		decode(ex.getRequestURI().getRawQuery(), p);
		if ("POST".equals(ex.getRequestMethod()))
			decode(new String(read(ex.getRequestBody()), "UTF-8"), p);
		return p;
	}

	private static void decode(String form, Map<String, String> p) throws IOException {
		if (form == null || form.isEmpty())
			return;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1)
			bytes.write(buffer, 0, len);
		in.close();
		return bytes.toByteArray();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
