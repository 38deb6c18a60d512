/*
 * Stand-in for the shop backend and its order-statistics service, which cannot be had here: a small
 * working replacement written from the app's requests and parsers. On 127.0.0.1 it serves
 *   /mall/mobile/<name>.do   the shop API (form POSTs, XML answers as the app's parsers read them),
 *   /mall/mobile/searchhotterm.json   the hot search terms as JSON (for the library's JSON calls),
 *   /mall/stat/{client,time,order}.do   the order-statistics service (it keeps what it receives),
 *   /mall/img/<name>[-WxH].png   solid-colour PNGs it draws itself for every image URL it hands out,
 * over its own state: the catalogue in shop-data.txt beside this file (read from the class path, else
 * from the file given by -Dshopserver.data, default stubs/shopserver/shop-data.txt), and users,
 * sessions, carts, addresses and orders held in memory.
 *
 * Run: java -cp <classes> shopserver.ShopServer [port]   (or -Dshopserver.port=N; default 8080)
 * The app talks to it when started with -Dsyrevik.server=http://127.0.0.1:<port>/mall/mobile/
 */
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class ShopServer {

	private static final String[] USER_COOKIES = { "_1.100.N", "_1.100.LD", "_1.100.SN", "_1.100.D", "_1.100.L", "_1.100.CI" };
	private static final Set<String> NEEDS_LOGIN = Set.of("addCart", "golistCart", "updateCart", "delCart", "getaddresslist",
			"setaddress", "deladdress", "dealcart", "checkcart", "checkoutcart", "dealdirect", "checkdirect", "checkoutdirect",
			"getorder", "getorderdetail", "delorder");
	private static final String CASH = "货到付款-现金", POS = "货到付款-POS机";
	private static final BigDecimal FREIGHT = new BigDecimal("10.00"), FREE_FREIGHT_FROM = new BigDecimal("99.00");
	private static final BigDecimal ZERO = BigDecimal.ZERO.setScale(2);
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final DateTimeFormatter COMPACT = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
	private static final Pattern IMAGE = Pattern.compile("/mall/img/([A-Za-z0-9_]+?)(?:-(\\d{1,3})x(\\d{1,3}))?\\.png");
	private static final Pattern LOGGED = Pattern.compile("<result>(\\w+)</result>(?:.|\\n)*?<desc>(.*)</desc>");
	private static final int[] COLOURS = { 0xE57373, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8, 0x4DB6AC, 0xF06292, 0x9575CD };

	private final HttpServer http;
	private final String base;
	private int seq;

	private final Map<String, Category> cats = new LinkedHashMap<>();
	private final List<String[]> channels = new ArrayList<>();
	private final Map<String, Brand> brands = new LinkedHashMap<>();
	private final Map<String, Product> products = new LinkedHashMap<>();
	private final List<News> news = new ArrayList<>();
	private final Map<String, Rec> banners = new LinkedHashMap<>(), weekly = new LinkedHashMap<>();
	private final List<Sale> sales = new ArrayList<>();
	private final Map<String, Integer> hotTerms = new LinkedHashMap<>();
	private final Map<String, User> users = new LinkedHashMap<>();
	private final Map<String, Session> sessions = new HashMap<>();
	private final Map<String, byte[]> images = new HashMap<>();
	private final List<Map<String, String>> statReceived = Collections.synchronizedList(new ArrayList<>());

	private ShopServer(int port) throws IOException {
		load();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort();
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts a server with a fresh state on the port (0 = any free port). */
	public static ShopServer start(int port) throws IOException {
		return new ShopServer(port);
	}

	public void stop() {
		http.stop(0);
	}

	/** The value for the app's syrevik.server property. */
	public String getApiUrl() {
		return base + "/mall/mobile/";
	}

	/** Every request the statistics endpoints received, oldest first: its form fields plus "_endpoint". */
	public List<Map<String, String>> getStatReceived() {
		synchronized (statReceived) {
			return new ArrayList<>(statReceived);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("shopserver.port", 8080);
		ShopServer server = start(port);
		System.out.println("[shop] listening on " + server.base + ", app setting: -Dsyrevik.server=" + server.getApiUrl());
	}

	// ---------------------------------------------------------------- catalogue

	private void load() throws IOException {
		InputStream resource = ShopServer.class.getResourceAsStream("shop-data.txt");
		String text;
		try (InputStream in = resource != null ? resource
				: new FileInputStream(System.getProperty("shopserver.data", "stubs/shopserver/shop-data.txt"))) {
			text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		for (String line : text.split("\n")) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\\|", -1);
			switch (f[0]) {
			case "cat" -> {
				Category c = new Category(f[1], f[3], cats.get(f[2]));
				cats.put(c.id, c);
				if (c.parent == null) {
					channels.add(new String[] { c.id, c.name });
				} else {
					c.parent.children.add(c);
				}
			}
			case "brand" -> brands.put(f[1], new Brand(f[1], f[2], f[3]));
			case "product" -> products.put(f[1], new Product(products.size(), f, cats.get(f[2]), brands.get(f[11])));
			case "spec" -> products.get(f[1]).specs.add(new Spec(f[2], f[3], Integer.parseInt(f[4])));
			case "gift" -> {
				Product p = products.get(f[1]), g = products.get(f[2]);
				p.gift = g;
				p.giftSpec = g.spec(f[3]);
			}
			case "news" -> news.add(new News(f));
			case "banner", "week" -> (f[0].equals("banner") ? banners : weekly).put(f[1], new Rec(f[1], f[2], productList(f[3])));
			case "sale" -> sales.add(new Sale(products.get(f[1]), new BigDecimal(f[2]), Integer.parseInt(f[3]), Integer.parseInt(f[4])));
			case "hotterm" -> hotTerms.put(f[1], Integer.parseInt(f[2]));
			case "user" -> users.put(f[1], new User(f[1], f[2], f[3], f[4], users.size() + 1));
			case "address" -> users.get(f[1]).addresses.add(new Address("A" + (++seq), Arrays.copyOfRange(f, 2, 12), false));
			case "order" -> {
				User u = users.get(f[1]);
				Product p = products.get(f[4]);
				Item i = new Item("OP" + (++seq), p, p.spec(f[5]), Integer.parseInt(f[6]), p.shelfPrice, p.type);
				BigDecimal subtotal = i.price.multiply(BigDecimal.valueOf(i.qty));
				Order o = new Order(f[2], LocalDateTime.now().minusDays(Integer.parseInt(f[3])), CASH, u.addresses.get(0), null, subtotal,
						subtotal.compareTo(FREE_FREIGHT_FROM) >= 0 ? ZERO : FREIGHT);
				o.items.add(i);
				o.statusId = f[7];
				o.status = f[8];
				u.orders.add(o);
			}
			default -> throw new IOException("shop-data.txt: unknown record " + line);
			}
		}
		for (User u : users.values()) {
			if (!u.addresses.isEmpty()) {
				u.addresses.get(0).isDefault = true;
			}
		}
	}

	private List<Product> productList(String ids) {
		List<Product> list = new ArrayList<>();
		for (String id : ids.split(",")) {
			list.add(products.get(id));
		}
		return list;
	}

	/** Products on sale in the category or below it, gifts left out, in file order. */
	private List<Product> productsUnder(Category c) {
		List<Product> list = new ArrayList<>();
		for (Product p : products.values()) {
			if (!p.type.equals("2") && p.cat.isUnder(c)) {
				list.add(p);
			}
		}
		return list;
	}

	private String img(String name, int w, int h) {
		return base + "/mall/img/" + name + "-" + w + "x" + h + ".png";
	}

	/** The flash-sale session running now for the product, with stock left, or null. */
	private Sale activeSale(Product p) {
		LocalDateTime now = LocalDateTime.now();
		for (Sale s : sales) {
			if (s.product == p && s.qty > 0 && !now.isBefore(s.start()) && now.isBefore(s.end())) {
				return s;
			}
		}
		return null;
	}

	private BigDecimal price(Product p) {
		Sale s = activeSale(p);
		return s != null ? s.limitPrice : p.shelfPrice;
	}

	// ---------------------------------------------------------------- HTTP

	private synchronized void handle(HttpExchange ex) throws IOException {
		try (ex) {
			String path = ex.getRequestURI().getPath();
			Map<String, String> params = new LinkedHashMap<>();
			parseForm(ex.getRequestURI().getRawQuery(), params);
			parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
			Matcher m = IMAGE.matcher(path);
			byte[] body;
			if (path.startsWith("/mall/mobile/") && path.endsWith(".do")) {
				Req r = new Req(path.substring(13, path.length() - 3), params, ex.getRequestHeaders().get("Cookie"));
				String xml = api(r);
				if (xml == null) {
					ex.sendResponseHeaders(404, -1);
					return;
				}
				for (String c : r.setCookies) {
					ex.getResponseHeaders().add("Set-Cookie", c);
				}
				ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
				body = xml.getBytes(StandardCharsets.UTF_8);
			} else if (path.matches("/mall/stat/(client|time|order)\\.do")) {
				params.put("_endpoint", path.substring(11, path.length() - 3));
				ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
				body = stat(params).getBytes(StandardCharsets.UTF_8);
			} else if (path.equals("/mall/mobile/searchhotterm.json")) {
				ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
				body = searchhottermJson().getBytes(StandardCharsets.UTF_8);
			} else if (m.matches()) {
				int w = m.group(2) == null ? 120 : Math.max(1, Integer.parseInt(m.group(2)));
				int h = m.group(3) == null ? 120 : Math.max(1, Integer.parseInt(m.group(3)));
				body = images.computeIfAbsent(m.group(1) + "-" + w + "x" + h,
						k -> png(w, h, COLOURS[Math.floorMod(m.group(1).hashCode(), COLOURS.length)]));
				ex.getResponseHeaders().set("Content-Type", "image/png");
			} else {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
		}
	}

	/** Form or query fields; a key with no "=" or an empty value counts as null. */
	private static void parseForm(String raw, Map<String, String> into) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			into.put(key, value.isEmpty() ? null : value);
		}
	}

	/** One API call: its name, fields, cookies in, cookies out, and the session and user found from JSESSIONID. */
	private final class Req {
		final String name;
		final Map<String, String> params;
		final Map<String, String> cookies = new HashMap<>();
		final List<String> setCookies = new ArrayList<>();
		Session session;
		User user;

		Req(String name, Map<String, String> params, List<String> cookieHeaders) {
			this.name = name;
			this.params = params;
			if (cookieHeaders != null) {
				for (String header : cookieHeaders) {
					for (String c : header.split(";")) {
						int eq = c.indexOf('=');
						if (eq > 0) {
							cookies.put(c.substring(0, eq).trim(), c.substring(eq + 1).trim());
						}
					}
				}
			}
			session = sessions.get(cookies.get("JSESSIONID"));
			user = session == null ? null : session.user;
		}

		String p(String key) {
			String v = params.get(key);
			return v == null ? null : v.trim();
		}

		int qty(String key) {
			String v = p(key);
			return v == null ? 0 : Integer.parseInt(v);
		}

		void cookie(String name, String value) {
			setCookies.add(name + "=" + value + "; Path=/");
		}

		void expire(String name) {
			setCookies.add(name + "=deleted; Path=/; Max-Age=0; Expires=Thu, 01-Jan-1970 00:00:00 GMT");
		}

		Session session() {
			if (session == null) {
				session = new Session(UUID.randomUUID().toString().replace("-", "").toUpperCase());
				sessions.put(session.id, session);
			}
			return session;
		}
	}

	private String api(Req r) {
		if (NEEDS_LOGIN.contains(r.name) && r.user == null) {
			return fail(r.name, "请先登录");
		}
		String xml;
		try {
			xml = switch (r.name) {
			case "getweblogid" -> getweblogid(r);
			case "login" -> login(r);
			case "logout" -> logout(r);
			case "register" -> register(r);
			case "getcat" -> getcat(r);
			case "listNewsAll", "getNews" -> news(r);
			case "getrec" -> getrec(r);
			case "getrecdetail" -> getrecdetail(r);
			case "getcatrec" -> getcatrec(r);
			case "getcatrecdetail" -> getcatrecdetail(r);
			case "timelimitsalelist" -> timelimitsalelist(r);
			case "searchhotterm" -> searchhotterm(r);
			case "searchproduct", "getproductbycat" -> productList(r);
			case "getproductdetail" -> getproductdetail(r);
			case "addCart" -> addCart(r);
			case "golistCart" -> golistCart(r);
			case "updateCart" -> updateCart(r);
			case "delCart" -> delCart(r);
			case "getaddresslist" -> getaddresslist(r);
			case "setaddress" -> setaddress(r);
			case "deladdress" -> deladdress(r);
			case "dealcart", "checkcart", "dealdirect", "checkdirect" -> checkout(r, false);
			case "checkoutcart", "checkoutdirect" -> checkout(r, true);
			case "getorder" -> getorder(r);
			case "getorderdetail" -> getorderdetail(r);
			case "delorder" -> delorder(r);
			default -> null;
			};
		} catch (NumberFormatException e) {
			xml = fail(r.name, "参数有误：" + e.getMessage());
		}
		if (xml != null) {
			Matcher m = LOGGED.matcher(xml);
			System.out.println("[shop] " + r.name + ".do " + (m.find() ? m.group(1) + " " + m.group(2) : ""));
		}
		return xml;
	}

	// ---------------------------------------------------------------- XML

	/** A response document: result, title and desc, then the payload. */
	private static final class Xml {
		private final StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response>\n");

		Xml(boolean result, String title, String desc) {
			el("result", result).el("title", title).el("desc", desc);
		}

		Xml open(String name) {
			sb.append('<').append(name).append(">\n");
			return this;
		}

		Xml close(String name) {
			sb.append("</").append(name).append(">\n");
			return this;
		}

		/** One element on one line; a null value writes nothing. */
		Xml el(String name, Object value) {
			if (value != null) {
				String v = String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
				sb.append('<').append(name).append('>').append(v).append("</").append(name).append(">\n");
			}
			return this;
		}

		@Override
		public String toString() {
			return sb + "</response>\n";
		}
	}

	private static Xml ok(String title) {
		return new Xml(true, title, "ok");
	}

	private static String fail(String title, String desc) {
		return new Xml(false, title, desc).toString();
	}

	private static String money(BigDecimal v) {
		return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	// ---------------------------------------------------------------- session and account

	private String getweblogid(Req r) {
		Session s = r.session();
		String id = r.p("weblogid") != null ? r.p("weblogid") : r.cookies.get("WEBLOGID");
		if (id == null || id.isEmpty()) {
			id = s.weblogid != null ? s.weblogid : "WL" + LocalDateTime.now().format(COMPACT) + (++seq);
		}
		s.weblogid = id;
		r.cookie("WEBLOGID", id);
		r.cookie("JSESSIONID", s.id);
		return ok("getweblogid").el("weblogid", id).toString();
	}

	private String login(Req r) {
		User u = r.p("userid") == null ? null : users.get(r.p("userid"));
		if (u == null || !u.password.equals(r.params.get("password"))) {
			return fail("login.do", "用户名或密码错误");
		}
		Session s = r.session();
		s.user = u;
		if (s.weblogid == null) {
			s.weblogid = r.cookies.containsKey("WEBLOGID") ? r.cookies.get("WEBLOGID") : "WL" + LocalDateTime.now().format(COMPACT) + (++seq);
		}
		r.cookie("WEBLOGID", s.weblogid);
		r.cookie("JSESSIONID", s.id);
		String[] values = { "U" + u.no, LocalDateTime.now().format(COMPACT), s.id, "shop", "1", String.valueOf(u.no) };
		for (int i = 0; i < USER_COOKIES.length; i++) {
			r.cookie(USER_COOKIES[i], values[i]);
		}
		return new Xml(true, "login.do", "登录成功").toString();
	}

	private String logout(Req r) {
		if (r.session != null) {
			r.session.user = null;
		}
		for (String c : USER_COOKIES) {
			r.expire(c);
		}
		return new Xml(true, "logout.do", "已退出登录").toString();
	}

	private String register(Req r) {
		String id = r.p("userid"), password = r.params.get("password");
		if (id == null || password == null) {
			return fail("register.do", "请填写用户名和密码");
		}
		if (users.containsKey(id)) {
			return fail("register.do", "该用户名已被注册");
		}
		users.put(id, new User(id, password, r.p("phoneno"), r.p("email"), users.size() + 1));
		return new Xml(true, "register.do", "注册成功").toString();
	}

	// ---------------------------------------------------------------- catalogue endpoints

	private String getcat(Req r) {
		String id = r.p("catid");
		List<String[]> entries = new ArrayList<>();
		if ("0".equals(id)) {
			entries = channels;
		} else if (cats.containsKey(id)) {
			for (Category c : cats.get(id).children) {
				entries.add(new String[] { c.id, c.name });
			}
		} else if (channels.stream().noneMatch(e -> e[0].equals(id))) {
			return fail("getcat", "分类不存在");
		}
		Xml x = ok("getcat").open("category");
		for (String[] e : entries) {
			x.el("category_id", e[0]).el("category_name", e[1]);
		}
		return x.close("category").toString();
	}

	private String news(Req r) {
		boolean detail = r.name.equals("getNews");
		Xml x = ok(r.name).open("dataset");
		for (News n : news) {
			if (!detail || n.nid.equals(r.p("newsid"))) {
				x.open("news").el("nid", n.nid).el("subject", n.subject).el("body", detail ? "<p>" + n.body + "</p>" : n.body)
						.el("createdate", n.created).el("startdate", n.start).el("enddate", n.end).close("news");
				if (detail) {
					return x.close("dataset").toString();
				}
			}
		}
		return detail ? fail(r.name, "公告不存在") : x.close("dataset").toString();
	}

	private String getrec(Req r) {
		String recid = String.valueOf(r.p("recid"));
		Xml x = ok("getrec");
		switch (recid) {
		case "mobile_main_rec", "mobile_week_rec" -> {
			boolean main = recid.equals("mobile_main_rec");
			x.el("rectype", main ? "image" : "text").open("dataset");
			for (Rec rec : (main ? banners : weekly).values()) {
				String url = main ? "W640*H480|" + img("b_" + rec.id, 640, 480) + ",W320*H240|" + img("b_" + rec.id, 320, 240)
						: "W100*H100|" + img("w_" + rec.id, 100, 100) + ",W300*H300|" + img("w_" + rec.id, 300, 300);
				x.open("rec").el("recid", rec.id).el("rectitle", rec.title).el("recimageurl", url).close("rec");
			}
		}
		case "mobile_brand_rec" -> {
			x.el("rectype", "brand").open("dataset");
			for (Brand b : brands.values()) {
				String url = "W100*H50|" + img("br_" + b.id, 100, 50) + ",W200*H100|" + img("br_" + b.id, 200, 100);
				x.open("rec").el("recid", b.id).el("rectitle", b.name).el("recimageurl", url).close("rec");
			}
		}
		default -> {
			return fail("getrec", "推荐位不存在");
		}
		}
		return x.close("dataset").toString();
	}

	/** A banner's or weekly item's products, or a brand's products and the keyword to search it by. */
	private String getrecdetail(Req r) {
		String recid = String.valueOf(r.p("recid"));
		Rec rec = banners.containsKey(recid) ? banners.get(recid) : weekly.get(recid);
		Brand brand = brands.get(recid);
		if (rec == null && brand == null) {
			return fail("getrecdetail", "推荐不存在");
		}
		List<Product> list = new ArrayList<>();
		if (rec != null) {
			list = rec.products;
		} else {
			for (Product p : products.values()) {
				if (p.brand == brand && !p.type.equals("2")) {
					list.add(p);
				}
			}
		}
		String keyword = rec != null ? rec.title : brand.keyword;
		Xml x = ok("getrecdetail").el("rectype", brand != null ? "brand" : "product").open("dataset");
		for (Product p : list) {
			x.open("rec").el("reckey", recid).el("keyword", keyword).el("product_id", p.id).el("productimaeurl", img("p_" + p.id, 120, 120))
					.el("product_name", p.name).el("product_price", money(price(p))).close("rec");
		}
		if (list.isEmpty()) {
			x.open("rec").el("reckey", recid).el("keyword", keyword).close("rec");
		}
		return x.close("dataset").toString();
	}

	/** A home channel's special areas: the category's sub-categories. */
	private String getcatrec(Req r) {
		Category c = cats.get(String.valueOf(r.p("reccatid")));
		if (c == null) {
			return fail("getcatrec", "专区不存在");
		}
		Xml x = ok("getcatrec").open("dataset");
		for (Category child : c.children) {
			x.open("rec").el("reccatid", child.id).el("reccatname", child.name).close("rec");
		}
		return x.close("dataset").toString();
	}

	/** A special area's products: everything under its category. */
	private String getcatrecdetail(Req r) {
		Category c = cats.get(String.valueOf(r.p("reccatid")));
		if (c == null) {
			return fail("getcatrecdetail", "专区不存在");
		}
		Xml x = ok("getcatrecdetail").open("dataset");
		for (Product p : productsUnder(c)) {
			x.open("rec").el("product_id", p.id).el("productimaeurl", img("p_" + p.id, 120, 120)).el("product_name", p.name)
					.el("product_price", money(price(p))).close("rec");
		}
		return x.close("dataset").toString();
	}

	private String timelimitsalelist(Req r) {
		Xml x = ok("timelimitsalelist").el("genTime", LocalDateTime.now().format(COMPACT)).open("dataset");
		for (Sale s : sales) {
			x.open("product").el("product_id", s.product.id).el("product_name", s.product.name).el("limit_price", money(s.limitPrice))
					.el("member_price", money(s.product.shelfPrice)).el("start_date", s.start().format(TIME) + ".0")
					.el("end_date", s.end().format(TIME) + ".0").el("qty", s.qty).el("image_s_path", img("p_" + s.product.id, 120, 120))
					.close("product");
		}
		return x.close("dataset").toString();
	}

	private String searchhotterm(Req r) {
		List<Map.Entry<String, Integer>> terms = new ArrayList<>(hotTerms.entrySet());
		terms.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
		Xml x = ok("searchhotterm").open("hotterms");
		for (Map.Entry<String, Integer> t : terms.subList(0, Math.min(10, terms.size()))) {
			x.el("hotterm", t.getKey());
		}
		return x.close("hotterms").toString();
	}

	/** The same terms as JSON, for the library's JSON calls: {"hotterms":["…",…]}. */
	private String searchhottermJson() {
		List<Map.Entry<String, Integer>> terms = new ArrayList<>(hotTerms.entrySet());
		terms.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
		return terms.stream().limit(10).map(t -> "\"" + t.getKey().replace("\\", "\\\\").replace("\"", "\\\"") + "\"")
				.collect(java.util.stream.Collectors.joining(",", "{\"hotterms\":[", "]}"));
	}

	/** searchproduct.do (keyword, catid filter) and getproductbycat.do (catid): sorted, one page from the 1-based start. */
	private String productList(Req r) {
		boolean search = r.name.equals("searchproduct");
		Category filter = r.p("catid") == null ? null : cats.get(r.p("catid"));
		if (r.p("catid") != null && filter == null || !search && filter == null) {
			return fail(r.name, "分类不存在");
		}
		Map<Product, Integer> score = new HashMap<>();
		List<Product> found = new ArrayList<>();
		Map<Category, Integer> perCategory = new LinkedHashMap<>();
		if (search) {
			String keyword = r.p("keyword") == null ? "" : r.p("keyword");
			try {
				keyword = URLDecoder.decode(keyword, StandardCharsets.UTF_8).trim();
			} catch (IllegalArgumentException e) {
				// not encoded a second time: keep it as it came
			}
			if (!keyword.isEmpty()) {
				hotTerms.merge(keyword, 1, Integer::sum);
			}
			for (Product p : productsUnder(null)) {
				int s = keyword.isEmpty() ? 1 : (p.name.contains(keyword) ? 4 : 0) + (p.keywords.contains(keyword) ? 2 : 0)
						+ (p.brand != null && p.brand.name.contains(keyword) ? 2 : 0) + (p.cat.pathName().contains(keyword) ? 1 : 0);
				if (s > 0) {
					score.put(p, s);
					perCategory.merge(p.cat, 1, Integer::sum);
					if (filter == null || p.cat.isUnder(filter)) {
						found.add(p);
					}
				}
			}
		} else {
			found = productsUnder(filter);
		}
		Comparator<Product> relevance = Comparator.comparingInt(p -> score.getOrDefault(p, 0));
		Comparator<Product> order = switch (String.valueOf(r.p("sorttype"))) {
		case "newp" -> Comparator.comparingInt(p -> -p.seq);
		case "aprice" -> Comparator.comparing(this::price);
		case "dprice" -> Comparator.comparing(this::price).reversed();
		case "asale" -> Comparator.comparingInt(p -> p.sales);
		case "dsale" -> Comparator.comparingInt(p -> -p.sales);
		case "arelat" -> relevance;
		default -> relevance.reversed();
		};
		found.sort(order);
		int start = Math.max(1, r.p("start") == null ? 1 : r.qty("start")), size = r.p("size") == null ? 25 : r.qty("size");
		Xml x = ok(r.name).el("total_size", found.size());
		if (search) {
			x.open("category_search");
			for (Map.Entry<Category, Integer> e : perCategory.entrySet()) {
				x.open("category").el("category_id", e.getKey().id).el("category_name", e.getKey().name).el("search_amount", e.getValue())
						.close("category");
			}
			x.close("category_search");
		}
		x.open("dataset");
		for (Product p : found.subList(Math.min(start - 1, found.size()), Math.min(start - 1 + size, found.size()))) {
			x.open("product").el("product_id", p.id).el("product_name", p.name).el("product_promote_name", p.promote)
					.el("list_price", money(p.listPrice)).el("shelf_price", money(price(p))).el("image_s_path", img("p_" + p.id, 120, 120))
					.close("product");
		}
		return x.close("dataset").toString();
	}

	private String getproductdetail(Req r) {
		Product p = products.get(String.valueOf(r.p("productid")));
		if (p == null) {
			return fail("getproductdetail", "商品不存在");
		}
		Xml x = ok("getproductdetail").open("product").el("product_id", p.id).el("product_promote_name", p.promote)
				.el("product_name", p.name).el("product_text_brief", p.brief).el("product_html_desc", p.name + "：" + p.brief)
				.el("product_html_details", "<p>" + p.details + "</p>")
				.el("product_html_ordernotice", "货到付款，商品金额满" + money(FREE_FREIGHT_FROM) + "元免运费，否则运费" + money(FREIGHT) + "元。")
				.el("product_keyword", p.keywords).el("product_brand", p.brand == null ? null : p.brand.id)
				.el("product_brand_name", p.brand == null ? null : p.brand.name).el("category_path", p.cat.path())
				.el("category_path_name", p.cat.pathName()).el("product_type", p.type).el("product_status", p.status)
				.el("product_weight", p.weight).el("list_price", money(p.listPrice)).el("shelf_price", money(price(p)))
				.el("canusecod", p.cod).el("image_path", img("p_" + p.id, 300, 300)).open("specifications");
		for (Spec s : p.specs) {
			x.open("specification").el("specification_id", s.id).el("specification_name", s.name)
					.el("specification_image", img("s_" + s.id, 60, 60)).el("specification_inventory", s.inventory).close("specification");
		}
		x.close("specifications").open("image_ext").el("image", img("p_" + p.id + "_1", 300, 300)).el("image", img("p_" + p.id + "_2", 300, 300))
				.close("image_ext");
		if (p.gift != null) {
			x.open("gift_list").open("gift").el("gift_name", p.gift.name).el("gift_product_id", p.gift.id)
					.el("gift_spec_id", p.giftSpec.id).close("gift").close("gift_list");
		}
		return x.close("product").toString();
	}

	// ---------------------------------------------------------------- cart

	/** Checks that the product can be bought in this quantity; returns the refusal, or null. */
	private static String refusal(Product p, Spec s, int qty) {
		if (p == null) {
			return "商品不存在";
		} else if (s == null) {
			return "请选择商品规格";
		} else if (p.type.equals("6")) {
			return "该商品不能购买";
		} else if (p.status.equals("Y") || p.status.equals("Q")) {
			return "该商品尚未开卖";
		} else if (qty < 1) {
			return "购买数量有误";
		} else if (qty > s.inventory) {
			return p.name + "库存不足";
		}
		return null;
	}

	/** The quantity chosen replaces that of a line already in the cart, as the product page keeps it in its local cart. */
	private String addCart(Req r) {
		Product p = products.get(String.valueOf(r.p("productid")));
		Spec s = p == null ? null : p.spec(r.p("specification_code"));
		Item line = r.user.line(r.p("productid"), r.p("specification_code"));
		int qty = r.qty("qty");
		String refusal = refusal(p, s, qty);
		if (refusal != null) {
			return fail("addCart.do", refusal);
		}
		if (line == null) {
			r.user.cart.add(new Item("COP" + (++seq), p, s, qty, null, p.type));
		} else {
			line.qty = qty;
		}
		return new Xml(true, "addCart.do", "已加入购物车").toString();
	}

	private String updateCart(Req r) {
		Item line = r.user.line(r.p("productid"), r.p("specification_code"));
		if (line == null) {
			return fail("updateCart.do", "购物车中没有该商品");
		}
		String refusal = refusal(line.product, line.spec, r.qty("qty"));
		if (refusal != null) {
			return fail("updateCart.do", refusal);
		}
		line.qty = r.qty("qty");
		return new Xml(true, "updateCart.do", "操作成功").toString();
	}

	private String delCart(Req r) {
		Item line = r.user.line(r.p("productid"), r.p("productspecid"));
		if (line == null) {
			return fail("delCart.do", "购物车中没有该商品");
		}
		r.user.cart.remove(line);
		return new Xml(true, "delCart.do", "操作成功").toString();
	}

	/** The lines followed by the gifts that go with them (a gift unit per unit bought, free). */
	private static List<Item> withGifts(List<Item> lines) {
		List<Item> all = new ArrayList<>(lines);
		for (Item i : lines) {
			if (i.product.gift != null) {
				all.add(new Item(i.id + "G", i.product.gift, i.product.giftSpec, i.qty, ZERO, "2"));
			}
		}
		return all;
	}

	private void item(Xml x, String tag, String cartId, Item i, boolean inCart) {
		x.open(tag).el("cart_id", cartId).el("cart_order_product_id", i.id).el("product_id", i.product.id).el("product_spec_id", i.spec.id)
				.el("product_name", i.product.name).el("product_spec_name", i.spec.name).el("qty", i.qty)
				.el("unit_price", money(i.price != null ? i.price : price(i.product))).el("image_path", img("p_" + i.product.id, 120, 120))
				.el("product_Tp", i.type);
		if (inCart) {
			x.el("specification_inventory", i.spec.inventory).el("canusecod", i.product.cod);
		}
		x.close(tag);
	}

	private String golistCart(Req r) {
		User u = r.user;
		Xml x = ok("golistCart").el("shopcartid", u.cartId());
		BigDecimal subtotal = ZERO;
		int count = 0, grams = 0;
		for (Item i : withGifts(u.cart)) {
			item(x, "shoppingcart", u.cartId(), i, true);
			subtotal = subtotal.add((i.price != null ? i.price : price(i.product)).multiply(BigDecimal.valueOf(i.qty)));
			count += u.cart.contains(i) ? i.qty : 0;
			grams += i.product.weight * i.qty;
		}
		return x.el("totalcount", count).el("totalweight", BigDecimal.valueOf(grams, 3).stripTrailingZeros().toPlainString())
				.el("cheap", money(subtotal)).el("totalsum", money(subtotal)).toString();
	}

	// ---------------------------------------------------------------- addresses

	private String getaddresslist(Req r) {
		Xml x = ok("getaddresslist").open("addresslist");
		for (Address a : r.user.addresses) {
			address(x, a);
		}
		return x.close("addresslist").toString();
	}

	private static void address(Xml x, Address a) {
		x.open("addressinfo").el("addressid", a.id).el("receiver", a.f[0]).el("province", a.f[1]).el("city", a.f[2]).el("district", a.f[3])
				.el("address", a.f[4]).el("zip", a.f[5]).el("telarea", a.f[6]).el("tel", a.f[7]).el("tel_ext", a.f[8]).el("mobileno", a.f[9])
				.el("default", a.isDefault ? "Y" : "N").close("addressinfo");
	}

	private String setaddress(Req r) {
		String[] f = { r.p("receiver"), r.p("province"), r.p("city"), r.p("district"), r.p("address"), r.p("zip"), r.p("telarea"),
				r.p("tel"), r.p("ext"), r.p("mobileno") };
		if (f[0] == null || f[1] == null || f[2] == null || f[4] == null || f[9] == null) {
			return fail("setaddress.do", "请填写完整的收货地址");
		}
		Address a = r.user.address(r.p("addressid"));
		if (r.p("addressid") != null && a == null) {
			return fail("setaddress.do", "收货地址不存在");
		}
		if (a == null) {
			a = new Address("A" + (++seq), f, false);
			r.user.addresses.add(a);
		}
		a.f = f;
		if ("Y".equals(r.p("default")) || r.user.addresses.size() == 1) {
			for (Address other : r.user.addresses) {
				other.isDefault = other == a;
			}
		}
		return new Xml(true, "setaddress.do", "保存成功").toString();
	}

	private String deladdress(Req r) {
		Address a = r.user.address(r.p("addressid"));
		if (a == null) {
			return fail("deladdress.do", "收货地址不存在");
		}
		r.user.addresses.remove(a);
		if (a.isDefault && !r.user.addresses.isEmpty()) {
			r.user.addresses.get(0).isDefault = true;
		}
		return new Xml(true, "deladdress.do", "删除成功").toString();
	}

	// ---------------------------------------------------------------- checkout and orders

	/**
	 * dealcart/checkcart/dealdirect/checkdirect (summary) and checkoutcart/checkoutdirect (order), over the
	 * user's cart (cartid) or the one product bought at once (productid, productspecid, amount).
	 */
	private String checkout(Req r, boolean submit) {
		User u = r.user;
		boolean cart = r.name.endsWith("cart");
		List<Item> lines;
		if (cart) {
			if (!u.cartId().equals(r.p("cartid"))) {
				return fail(r.name, "购物车不存在");
			}
			if (u.cart.isEmpty()) {
				return fail(r.name, "购物车是空的");
			}
			lines = u.cart;
		} else {
			Product p = products.get(String.valueOf(r.p("productid")));
			Spec s = p == null ? null : p.spec(r.p("productspecid"));
			lines = List.of(new Item("D1", p, s, r.qty("amount"), null, p == null ? null : p.type));
		}
		for (Item i : lines) {
			String refusal = refusal(i.product, i.spec, i.qty);
			if (refusal != null) {
				return fail(r.name, refusal);
			}
		}
		List<Item> items = withGifts(lines);
		String addressId = r.p("addressed");
		Address a = addressId != null ? u.address(addressId) : u.defaultAddress();
		if (a == null && (addressId != null || submit)) {
			return fail(r.name, "请选择收货地址");
		}
		String payCode = submit ? r.p("codtype") : r.p("paytype");
		if (submit && !"cash".equals(payCode) && !"pos".equals(payCode)) {
			return fail(r.name, "请选择支付方式");
		}
		if (a == null) {
			return new Xml(true, r.name, "无地址项目").toString();
		}
		BigDecimal subtotal = ZERO;
		for (Item i : items) {
			subtotal = subtotal.add((i.price != null ? i.price : price(i.product)).multiply(BigDecimal.valueOf(i.qty)));
		}
		BigDecimal carriage = subtotal.compareTo(FREE_FREIGHT_FROM) >= 0 ? ZERO : FREIGHT, total = subtotal.add(carriage);
		if (submit) {
			Order o = placeOrder(u, items, a, "pos".equals(payCode) ? POS : CASH, r.p("invoice"), subtotal, carriage);
			if (cart) {
				u.cart.clear();
			}
			return new Xml(true, r.name, "订单提交成功").open("order").el("order_id", o.id).el("order_price", money(total)).close("order")
					.toString();
		}
		Xml x = ok(r.name);
		for (Item i : items) {
			item(x, cart ? "shoppingcart" : "shoppingdirect", cart ? u.cartId() : null, i, false);
		}
		address(x, a);
		x.open("paytype");
		for (String t : "pos".equals(payCode) ? List.of(POS, CASH) : List.of(CASH, POS)) {
			x.el("itemtype1", t).el("itemtype", t);
		}
		return x.close("paytype").open("summary").el("subtotal", money(subtotal)).el("carriage", money(carriage)).el("poundage", money(ZERO))
				.el("cheapdiscount", money(ZERO)).el("cheapcoupon", money(ZERO)).el("cheapbonus", money(ZERO)).el("accountpay", money(ZERO))
				.el("totalsum", money(total)).close("summary").toString();
	}

	/** Books the items at today's prices, takes them from stock (and from a running flash sale) and files the order. */
	private Order placeOrder(User u, List<Item> items, Address a, String payType, String invoice, BigDecimal subtotal, BigDecimal carriage) {
		LocalDateTime now = LocalDateTime.now();
		Order o = new Order("O" + now.format(DateTimeFormatter.ofPattern("yyyyMMdd")) + String.format("%04d", ++seq), now, payType,
				new Address(a.id, a.f, a.isDefault), invoice, subtotal, carriage);
		for (Item i : items) {
			BigDecimal unit = i.price != null ? i.price : price(i.product);
			Sale sale = activeSale(i.product);
			if (sale != null && i.price == null) {
				sale.qty = Math.max(0, sale.qty - i.qty);
			}
			i.spec.inventory -= i.qty;
			i.product.sales += i.qty;
			o.items.add(new Item(i.id, i.product, i.spec, i.qty, unit, i.type));
		}
		u.orders.add(0, o);
		return o;
	}

	private Order order(Req r) {
		for (Order o : r.user.orders) {
			if (o.id.equals(r.p("orderno"))) {
				return o;
			}
		}
		return null;
	}

	/** Newest first, so the orders of the last month (type_ID 1) come before the older ones (0). */
	private String getorder(Req r) {
		Xml x = ok("getorder").open("orders");
		LocalDateTime monthAgo = LocalDateTime.now().minusMonths(1);
		for (Order o : r.user.orders) {
			boolean recent = o.date.isAfter(monthAgo);
			x.open("order").el("orderno", o.id).el("orderdate", o.date.format(TIME)).el("price", money(o.subtotal.add(o.carriage)))
					.el("paytype", o.payType).el("orderstatus_id", o.statusId).el("orderstatus", o.status).el("type_ID", recent ? "1" : "0")
					.el("type", recent ? "一个月内订单" : "历史订单").close("order");
		}
		return x.close("orders").toString();
	}

	private String getorderdetail(Req r) {
		Order o = order(r);
		if (o == null) {
			return fail("getorderdetail", "订单不存在");
		}
		String[] f = o.address.f;
		Xml x = ok("getorderdetail").open("order").el("orderno", o.id).el("orderdate", o.date.format(TIME)).el("totalprice", money(o.subtotal))
				.el("paytype", o.payType).el("orderstatus", o.status).el("logisticfee", money(o.carriage)).el("codfee", money(ZERO))
				.el("usediscount", money(ZERO)).el("usecoupon", money(ZERO)).el("usebonus", money(ZERO)).el("depositpay", money(ZERO))
				.el("sendname", f[0]).el("telarea", f[6]).el("tel", f[7]).el("mobileno", f[9]).el("province", f[1]).el("city", f[2])
				.el("district", f[3]).el("address", f[4]).el("zip", f[5]).el("invoicinfo", o.invoice == null ? "不开发票" : o.invoice)
				.open("products");
		for (Item i : o.items) {
			x.open("product").el("productid", i.product.id).el("productname", i.product.name).el("producttype", i.type)
					.el("specid", i.spec.id).el("specname", i.spec.name).el("unitprice", money(i.price)).el("amount", i.qty)
					.el("productimaeurl", img("p_" + i.product.id, 120, 120)).close("product");
		}
		return x.close("products").close("order").toString();
	}

	/** Cancels an order still waiting (status 00, 10 or 20) and puts its items back in stock. */
	private String delorder(Req r) {
		Order o = order(r);
		if (o == null) {
			return fail("delorder.do", "订单不存在");
		}
		if (!List.of("00", "10", "20").contains(o.statusId)) {
			return fail("delorder.do", "该订单已不能取消");
		}
		o.statusId = "99";
		o.status = "已取消";
		o.cancelReason = r.p("reason") + (r.p("appendnote") == null ? "" : "：" + r.p("appendnote"));
		for (Item i : o.items) {
			i.spec.inventory += i.qty;
		}
		return new Xml(true, "delorder.do", "订单已取消").toString();
	}

	// ---------------------------------------------------------------- order statistics

	/** client.do gives a session id, time.do the server time, order.do takes an order; all are kept in statReceived. */
	private String stat(Map<String, String> p) {
		String endpoint = p.get("_endpoint");
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response>");
		if (endpoint.equals("time")) {
			x.append("<time>").append(LocalDateTime.now().format(TIME)).append("</time>");
		} else if (endpoint.equals("client")) {
			p.put("_sessionid", UUID.randomUUID().toString().replace("-", ""));
			x.append("<result>success</result><desc>ok</desc><sessionid>").append(p.get("_sessionid")).append("</sessionid>");
		} else if (p.get("orderid") == null) {
			x.append("<result>fail</result><desc>no orderid</desc>");
		} else {
			x.append("<result>success</result><desc>ok</desc>");
		}
		statReceived.add(p);
		System.out.println("[stat] " + endpoint + ".do " + (endpoint.equals("order")
				? "orderid=" + p.get("orderid") + " amount=" + p.get("amount") + " username=" + p.get("username") + " itemdata=" + p.get("itemdata")
				: endpoint.equals("client") ? "udid=" + p.get("udid") + " -> sessionid=" + p.get("_sessionid") : ""));
		return x.append("</response>\n").toString();
	}

	// ---------------------------------------------------------------- images

	/** A solid-colour RGB PNG, written by hand (signature, IHDR, one deflated IDAT, IEND). */
	private static byte[] png(int w, int h, int rgb) {
		ByteArrayOutputStream raw = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
		byte[] row = new byte[1 + 3 * w];
		for (int i = 0; i < w; i++) {
			row[1 + 3 * i] = (byte) (rgb >> 16);
			row[2 + 3 * i] = (byte) (rgb >> 8);
			row[3 + 3 * i] = (byte) rgb;
		}
		for (int y = 0; y < h; y++) {
			raw.writeBytes(row);
		}
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			raw.writeTo(d);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		out.writeBytes(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] { 8, 2, 0, 0, 0 }).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(t);
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	// ---------------------------------------------------------------- state

	private static final class Category {
		final String id, name;
		final Category parent;
		final List<Category> children = new ArrayList<>();

		Category(String id, String name, Category parent) {
			this.id = id;
			this.name = name;
			this.parent = parent;
		}

		/** True when c is this category or one above it; null stands for the whole tree. */
		boolean isUnder(Category c) {
			return c == null || c == this || parent != null && parent.isUnder(c);
		}

		String path() {
			return parent == null ? id : parent.path() + "/" + id;
		}

		String pathName() {
			return parent == null ? name : parent.pathName() + "/" + name;
		}
	}

	private record Brand(String id, String name, String keyword) {
	}

	private static final class Spec {
		final String id, name;
		int inventory;

		Spec(String id, String name, int inventory) {
			this.id = id;
			this.name = name;
			this.inventory = inventory;
		}
	}

	private static final class Product {
		final int seq;
		final String id, name, promote, type, status, cod, keywords, brief, details;
		final BigDecimal listPrice, shelfPrice;
		final int weight;
		final Category cat;
		final Brand brand;
		final List<Spec> specs = new ArrayList<>();
		Product gift;
		Spec giftSpec;
		int sales;

		Product(int seq, String[] f, Category cat, Brand brand) {
			this.seq = seq;
			id = f[1];
			this.cat = cat;
			name = f[3];
			promote = f[4];
			listPrice = new BigDecimal(f[5]);
			shelfPrice = new BigDecimal(f[6]);
			type = f[7];
			status = f[8];
			weight = Integer.parseInt(f[9]);
			cod = f[10];
			this.brand = brand;
			keywords = f[12];
			sales = Integer.parseInt(f[13]);
			brief = f[14];
			details = f[15];
		}

		Spec spec(String specId) {
			for (Spec s : specs) {
				if (s.id.equals(specId)) {
					return s;
				}
			}
			return null;
		}
	}

	private record News(String nid, String created, String start, String end, String subject, String body) {
		News(String[] f) {
			this(f[1], f[2], f[3], f[4], f[5], f[6]);
		}
	}

	private record Rec(String id, String title, List<Product> products) {
	}

	private static final class Sale {
		final Product product;
		final BigDecimal limitPrice;
		final int slot;
		int qty;

		Sale(Product product, BigDecimal limitPrice, int qty, int slot) {
			this.product = product;
			this.limitPrice = limitPrice;
			this.qty = qty;
			this.slot = slot;
		}

		LocalDateTime start() {
			return LocalDateTime.now().truncatedTo(ChronoUnit.HOURS).plusHours(slot);
		}

		LocalDateTime end() {
			return start().plusHours(1);
		}
	}

	private static final class Session {
		final String id;
		String weblogid;
		User user;

		Session(String id) {
			this.id = id;
		}
	}

	/** A cart line (price null: today's price) or an order line (price booked). */
	private static final class Item {
		final String id, type;
		final Product product;
		final Spec spec;
		final BigDecimal price;
		int qty;

		Item(String id, Product product, Spec spec, int qty, BigDecimal price, String type) {
			this.id = id;
			this.product = product;
			this.spec = spec;
			this.qty = qty;
			this.price = price;
			this.type = type;
		}
	}

	/** f: receiver, province, city, district, address, zip, telarea, tel, ext, mobileno. */
	private static final class Address {
		final String id;
		String[] f;
		boolean isDefault;

		Address(String id, String[] f, boolean isDefault) {
			this.id = id;
			this.f = Arrays.stream(f).map(v -> v == null || v.isEmpty() ? null : v).toArray(String[]::new);
			this.isDefault = isDefault;
		}
	}

	private static final class Order {
		final String id, payType, invoice;
		final LocalDateTime date;
		final Address address;
		final BigDecimal subtotal, carriage;
		final List<Item> items = new ArrayList<>();
		String statusId = "00", status = "待处理", cancelReason;

		Order(String id, LocalDateTime date, String payType, Address address, String invoice, BigDecimal subtotal, BigDecimal carriage) {
			this.id = id;
			this.date = date;
			this.payType = payType;
			this.address = address;
			this.invoice = invoice;
			this.subtotal = subtotal;
			this.carriage = carriage;
		}
	}

	private static final class User {
		final String id, password, phone, email;
		final int no;
		final List<Item> cart = new ArrayList<>();
		final List<Address> addresses = new ArrayList<>();
		final List<Order> orders = new ArrayList<>();

		User(String id, String password, String phone, String email, int no) {
			this.id = id;
			this.password = password;
			this.phone = phone;
			this.email = email;
			this.no = no;
		}

		String cartId() {
			return "CART" + (1000 + no);
		}

		Item line(String productId, String specId) {
			for (Item i : cart) {
				if (i.product.id.equals(productId) && i.spec.id.equals(specId)) {
					return i;
				}
			}
			return null;
		}

		Address address(String addressId) {
			for (Address a : addresses) {
				if (a.id.equals(addressId)) {
					return a;
				}
			}
			return null;
		}

		Address defaultAddress() {
			for (Address a : addresses) {
				if (a.isDefault) {
					return a;
				}
			}
			return addresses.isEmpty() ? null : addresses.get(0);
		}
	}
}
