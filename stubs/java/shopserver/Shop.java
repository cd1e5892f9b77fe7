/*
 * 商城服务器替身的数据与状态，以及账户、资讯、消息、展会、广告、折让与版本更新的回答。
 * 数据在启动时从类路径读取 shop-data.json；购物车、收藏、订单、团购申请、意见反馈与已读标记按采购商存于内存。
 */
package shopserver;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import shopserver.ShopServer.Refused;
import shopserver.ShopServer.Req;

final class Shop {

	static final String REBATE_PATH = "/mobile/ZheRangInfo";
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final String[] USER_KEYS = { "chsName", "extendCode", "userType", "isYaoLian", "ylIsBuyOther",
			"isVip", "allowOrder", "buyerChildrenId", "allowAccount", "areaCode", "address", "zip", "linkPhone" };

	/** 一条 GET 的回答 */
	static final class Page {
		final String type;
		final byte[] body;

		Page(String type, String text) {
			this(type, text.getBytes(StandardCharsets.UTF_8));
		}

		Page(String type, byte[] body) {
			this.type = type;
			this.body = body;
		}
	}

	/** 购物车中的一行 */
	static final class CartLine {
		final String id;
		final String productCode;
		double amount;

		CartLine(String id, String productCode, double amount) {
			this.id = id;
			this.productCode = productCode;
			this.amount = amount;
		}
	}

	/** 订单中的一行；oos 为缺货行（未计入金额） */
	static final class OrderLine {
		final String id;
		final String productCode;
		final double amount;
		final double price;
		final boolean oos;

		OrderLine(String id, String productCode, double amount, double price, boolean oos) {
			this.id = id;
			this.productCode = productCode;
			this.amount = amount;
			this.price = price;
			this.oos = oos;
		}
	}

	/** 订单；status：0 待确认，1 已确认未付款，2 已付款，3 已发货，9 已取消 */
	static final class Order {
		final String id;
		final String code;
		final String buyerCode;
		final String createDate;
		final String promoType;
		String status;
		final List<OrderLine> lines = new ArrayList<OrderLine>();
		final Map<String, String> delivery = new HashMap<String, String>();

		Order(String id, String buyerCode, String promoType, String status) {
			this.id = id;
			this.code = "DD" + LocalDate.now().toString().replace("-", "") + String.format(Locale.ROOT, "%04d", Integer.parseInt(id));
			this.buyerCode = buyerCode;
			this.createDate = LocalDateTime.now().format(TIME);
			this.promoType = promoType;
			this.status = status;
		}

		double money(boolean confirmedOnly) {
			double sum = 0;
			for (OrderLine l : lines)
				if (!confirmedOnly || !l.oos)
					sum += l.amount * l.price;
			return sum;
		}
	}

	/** 团购申请 */
	static final class GroupApply {
		final String id;
		final String buyerCode;
		final String productCode;
		double amount;
		final String phone;
		final String createDate = LocalDateTime.now().format(TIME);

		GroupApply(String id, String buyerCode, String productCode, double amount, String phone) {
			this.id = id;
			this.buyerCode = buyerCode;
			this.productCode = productCode;
			this.amount = amount;
			this.phone = phone;
		}
	}

	/** 一个采购商在内存中的状态 */
	static final class Buyer {
		final JSONObject user;
		final List<CartLine> cart = new ArrayList<CartLine>();
		final Set<String> favourites = new LinkedHashSet<String>();
		final Set<Integer> read = new HashSet<Integer>();
		final Set<String> suggestions = new HashSet<String>();
		/** 支付账户：银行标志 → 账户（计费替身只保存，不扣款） */
		final Map<String, JSONObject> payAccounts = new HashMap<String, JSONObject>();

		Buyer(JSONObject user) {
			this.user = user;
		}

		String code() {
			return user.optString("extendCode");
		}
	}

	final String host;
	final JSONObject data;
	final Map<String, Buyer> buyers = new LinkedHashMap<String, Buyer>();
	final Map<String, JSONObject> products = new LinkedHashMap<String, JSONObject>();
	final Map<String, JSONObject> manus = new LinkedHashMap<String, JSONObject>();
	final Map<String, Integer> stock = new HashMap<String, Integer>();
	final List<Order> orders = new ArrayList<Order>();
	final List<GroupApply> applies = new ArrayList<GroupApply>();
	private int nextId = 1;

	Shop(String host) throws IOException {
		this.host = host;
		try (InputStream in = Shop.class.getResourceAsStream("shop-data.json")) {
			data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			for (Object o : list(data.getJSONArray("users"))) {
				JSONObject u = (JSONObject) o;
				buyers.put(u.getString("extendCode"), new Buyer(u));
			}
			for (Object o : list(data.getJSONArray("products"))) {
				JSONObject p = (JSONObject) o;
				products.put(p.getString("productCode"), p);
				stock.put(p.getString("productCode"), Integer.parseInt(p.getString("stockAmount")));
			}
			for (Object o : list(data.getJSONArray("manus")))
				manus.put(((JSONObject) o).getString("manuCode"), (JSONObject) o);
		} catch (JSONException e) {
			throw new IOException("shop-data.json: " + e.getMessage(), e);
		}
	}

	// ---------- 公用 ----------

	synchronized String newId() {
		return String.valueOf(nextId++);
	}

	static List<Object> list(JSONArray a) {
		List<Object> l = new ArrayList<Object>();
		for (int i = 0; a != null && i < a.length(); i++)
			l.add(a.opt(i));
		return l;
	}

	static JSONObject msg(String message) {
		try {
			return new JSONObject().put("message", message);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	static JSONObject success() {
		return msg("success");
	}

	/** 状态类调用的回答：status 1 完成，0 已存在，其余为失败 */
	static JSONObject status(String message, int status) throws JSONException {
		return msg(message).put("status", String.valueOf(status));
	}

	static String money(double v) {
		return String.format(Locale.ROOT, "%.2f", v);
	}

	/** 数量的文本：整数不带小数 */
	static String amount(double v) {
		return v == Math.rint(v) ? String.valueOf((long) v) : String.valueOf(v);
	}

	static double num(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** 分页：页码从 1 起 */
	static <T> List<T> page(List<T> all, Req r, int defSize) {
		int size = Math.max(1, r.i("pageSize", defSize));
		int from = (Math.max(1, r.i("pageIndex", 1)) - 1) * size;
		return from >= all.size() ? new ArrayList<T>() : new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
	}

	static String now() {
		return LocalDateTime.now().format(TIME);
	}

	/** 当前时刻是否在 [start, end] 之内（日期或日期时间文本） */
	static boolean current(String start, String end) {
		String now = now();
		return start.compareTo(now) <= 0 && (end.length() == 10 ? end + " 23:59:59" : end).compareTo(now) >= 0;
	}

	String pic(String name) {
		return "http://" + host + "/upload/pic/" + name + ".png";
	}

	/** 调用方（按 buyerCode），未登录则拒绝 */
	Buyer buyer(Req r) {
		Buyer b = buyers.get(r.s("buyerCode"));
		if (b == null)
			throw new Refused("请先登录");
		return b;
	}

	JSONObject product(String code) {
		JSONObject p = products.get(code);
		if (p == null)
			throw new Refused("该商品不存在");
		return p;
	}

	String manuName(JSONObject p) {
		JSONObject m = manus.get(p.optString("manuCode"));
		return m == null ? "" : m.optString("manuName");
	}

	/** 采购商所属业务员的姓名 */
	String salesmanOf(String buyerCode) {
		for (Buyer b : buyers.values())
			if (list(b.user.optJSONArray("customers")).contains(buyerCode))
				return b.user.optString("chsName");
		return "";
	}

	// ---------- 账户 ----------

	Object login(Req r) throws JSONException {
		for (Buyer b : buyers.values())
			if (b.user.getString("account").equals(r.s("userName"))) {
				if (!b.user.getString("password").equals(r.p.get("password")))
					break;
				JSONObject o = success();
				for (String k : USER_KEYS)
					o.put(k, b.user.optString(k));
				return o;
			}
		return msg("用户名或密码错误");
	}

	/** 业务员的客户列表 */
	Object buyers(Req r) throws JSONException {
		Buyer salesman = buyers.get(r.s("salesmanNo").isEmpty() ? r.s("buyerCode") : r.s("salesmanNo"));
		if (salesman == null || !"4".equals(salesman.user.optString("userType")))
			return msg("您不是业务员");
		String spell = r.s("spell");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (Object code : list(salesman.user.optJSONArray("customers"))) {
			JSONObject u = buyers.get(code).user;
			if (spell.isEmpty() || u.optString("chsName").contains(spell) || u.optString("account").contains(spell))
				found.add(new JSONObject().put("chsName", u.optString("chsName")).put("phone", u.optString("linkPhone"))
						.put("buyerCode", u.optString("extendCode")));
		}
		return success().put("total", String.valueOf(found.size())).put("buyers", new JSONArray(page(found, r, 15)));
	}

	Object addSuggest(Req r) throws JSONException {
		Buyer b = buyers.get(r.s("buyerCode"));
		String content = r.s("content");
		if (content.isEmpty())
			return status("反馈内容不能为空", 2);
		// 未登录者的反馈记在空编号下
		Set<String> seen = b == null ? anonymous : b.suggestions;
		if (!seen.add(content))
			return status("请不要提交相同内容！", 0);
		return status("success", 1);
	}

	private final Set<String> anonymous = new HashSet<String>();

	// ---------- 资讯与消息 ----------

	private List<JSONObject> news(int type) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (Object o : list(data.optJSONArray("news")))
			if (((JSONObject) o).optInt("newsType") == type)
				l.add((JSONObject) o);
		// 新的在前
		l.sort((a, b) -> b.optString("createDate").compareTo(a.optString("createDate")));
		return l;
	}

	Object newsList(Req r) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject n : news(r.i("newsType", 2)))
			if (r.s("lastDate").isEmpty() || n.optString("createDate").compareTo(r.s("lastDate")) > 0)
				found.add(new JSONObject().put("newsId", n.optString("newsId")).put("title", n.optString("title"))
						.put("pubDate", n.optString("createDate")).put("createDate", n.optString("createDate")));
		return success().put("total", String.valueOf(found.size())).put("newsList", new JSONArray(page(found, r, 15)));
	}

	private JSONObject newsById(int id) {
		for (Object o : list(data.optJSONArray("news")))
			if (((JSONObject) o).optInt("newsId") == id)
				return (JSONObject) o;
		throw new Refused("该资讯不存在");
	}

	Object newsDetail(Req r) throws JSONException {
		JSONObject n = newsById(r.i("newsId", 0));
		return success().put("newsId", n.optString("newsId")).put("title", n.optString("title"))
				.put("pubDate", n.optString("createDate")).put("softwareName", n.optString("source"))
				.put("newsContent", n.optString("content"));
	}

	/** 发给该采购商（或全体）的消息，新的在前 */
	private List<JSONObject> messages(Buyer b) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (Object o : list(data.optJSONArray("messages"))) {
			String to = ((JSONObject) o).optString("to");
			if (to.isEmpty() || to.equals(b.code()))
				l.add((JSONObject) o);
		}
		l.sort((x, y) -> y.optString("createDate").compareTo(x.optString("createDate")));
		return l;
	}

	private JSONObject messageJson(JSONObject m, Buyer b) throws JSONException {
		return new JSONObject().put("messageId", m.optString("messageId")).put("messageName", m.optString("title"))
				.put("pushDate", m.optString("createDate").substring(0, 16))
				.put("isRead", b.read.contains(m.optInt("messageId")) ? "1" : "0");
	}

	Object messagesList(Req r) throws JSONException {
		Buyer b = buyer(r);
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject m : messages(b))
			found.add(messageJson(m, b));
		return success().put("total", String.valueOf(found.size())).put("messageList", new JSONArray(page(found, r, 15)));
	}

	Object messageDetail(Req r) throws JSONException {
		Buyer b = buyer(r);
		for (JSONObject m : messages(b))
			if (m.optInt("messageId") == r.i("messageId", 0)) {
				b.read.add(m.optInt("messageId"));
				JSONObject o = messageJson(m, b).put("message", "success").put("messageContent", m.optString("content"));
				o.remove("isRead");
				return o;
			}
		return msg("该消息不存在");
	}

	// ---------- 广告 ----------

	private List<JSONObject> ads(String place) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (Object o : list(data.optJSONArray("ads"))) {
			JSONObject a = (JSONObject) o;
			if (!a.optString("place").equals(place) || l.size() == 4)
				continue;
			String click = a.optString("adsClickUrl");
			// 网页类广告指向本服务器上的页面
			if ("2".equals(a.optString("adsType")) && click.startsWith("/"))
				click = "http://" + host + click;
			String name = "1".equals(a.optString("adsType")) ? click : "ad" + (l.size() + 1);
			l.add(new JSONObject().put("adsTitle", a.optString("adsTitle")).put("adsUrl", pic(name))
					.put("adsType", a.optString("adsType")).put("adsClickUrl", click).put("medtype", a.optString("medtype"))
					.put("typeCode", a.optString("typeCode")));
		}
		return l;
	}

	Object adPictures(Req r) throws JSONException {
		return success().put("pictures", new JSONArray(ads("home")));
	}

	private String adsXml(String place) throws JSONException {
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><zc511>");
		for (JSONObject a : ads(place)) {
			x.append("<product>");
			for (String k : new String[] { "adsTitle", "adsUrl", "adsType", "adsClickUrl", "typeCode" })
				x.append('<').append(k).append('>').append(ShopServer.escape(a.optString(k))).append("</").append(k).append('>');
			x.append("</product>");
		}
		return x.append("</zc511>").toString();
	}

	// ---------- 折让（药联） ----------

	/** 采购商在某类订单（promoType）中已买的数量，已取消的不计 */
	double bought(String buyerCode, String productCode, String promoType) {
		double sum = 0;
		for (Order o : orders)
			if ((buyerCode == null || o.buyerCode.equals(buyerCode)) && o.promoType.equals(promoType) && !"9".equals(o.status))
				for (OrderLine l : o.lines)
					if (l.productCode.equals(productCode) && !l.oos)
						sum += l.amount;
		return sum;
	}

	/** 采购商已确认订单的金额；onlyToday 时只计今天的 */
	double orderMoney(String buyerCode, boolean onlyToday) {
		double sum = 0;
		String today = LocalDate.now().toString();
		for (Order o : orders)
			if (o.buyerCode.equals(buyerCode) && o.status.compareTo("1") >= 0 && !"9".equals(o.status)
					&& (!onlyToday || o.createDate.startsWith(today)))
				sum += o.money(true);
		return sum;
	}

	private JSONArray rebate(String buyerCode) throws JSONException {
		Buyer me = buyers.get(buyerCode);
		if (me == null || !"1".equals(me.user.optString("isYaoLian")))
			return new JSONArray();
		double rate = data.optDouble("rebateRate", 0.03);
		double ptSale = 0, ptUsed = 0, ptSession = 0, tbSale = 0, today = 0;
		int members = 0, tbMembers = 0;
		for (Buyer b : buyers.values()) {
			JSONObject base = b.user.optJSONObject("rebate");
			if (base == null || !"1".equals(b.user.optString("isYaoLian")))
				continue;
			members++;
			double session = orderMoney(b.code(), false);
			ptSession += session;
			ptSale += base.optDouble("historyOrderMoney") + session;
			ptUsed += base.optDouble("usedZrMoney");
			tbSale += base.optDouble("lastYearMoney");
			tbMembers += base.optDouble("lastYearMoney") > 0 ? 1 : 0;
			today += orderMoney(b.code(), true);
		}
		Set<String> manuCodes = new HashSet<String>();
		for (JSONObject p : products.values())
			if (list(p.optJSONArray("flags")).contains("yaoLian"))
				manuCodes.add(p.optString("manuCode"));
		String per = money(rate * 100) + "%";
		JSONObject pt = new JSONObject().put("ptGrantPer", per).put("ptSaleAllMoney", money(ptSale))
				.put("ptJionNum", String.valueOf(members)).put("ptAvgMoney", money(members == 0 ? 0 : ptSale / members))
				.put("ptCountZrZheRang", money(ptSession * rate)).put("ptCountManer", String.valueOf(manuCodes.size()))
				.put("tbGrantPer", per).put("tbSaleAllMoney", money(tbSale)).put("tbJionNum", String.valueOf(tbMembers))
				.put("tbAvgMoney", money(tbMembers == 0 ? 0 : tbSale / tbMembers)).put("tbCountZrZheRang", money(tbSale * rate))
				.put("tbCountZheRang", money(tbSale * rate)).put("todaySaleMoney", money(today))
				.put("thisPool", money(ptSale * rate - ptUsed));
		JSONObject base = me.user.optJSONObject("rebate");
		double session = orderMoney(buyerCode, false);
		double history = (base == null ? 0 : base.optDouble("historyOrderMoney")) + session;
		double used = base == null ? 0 : base.optDouble("usedZrMoney");
		double lastYear = base == null ? 0 : base.optDouble("lastYearMoney");
		// 距下一个万元档还差的金额
		double next = (Math.floor(history / 10000) + 1) * 10000 - history;
		JSONObject mine = new JSONObject().put("enableMoney", money(history * rate - used))
				.put("historyOrderMoney", money(history)).put("usedZrMoney", money(used))
				.put("countZrZheRang", money(session * rate)).put("countZheRang", money(history * rate))
				.put("countTbZrZheRang", money((history - lastYear) * rate)).put("countTbZheRang", money(lastYear * rate))
				.put("next", money(next));
		return new JSONArray().put(pt).put(mine);
	}

	// ---------- 展会 ----------

	private List<JSONObject> exhibitions() {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (Object o : list(data.optJSONArray("exhibitions")))
			l.add((JSONObject) o);
		l.sort((a, b) -> b.optString("createDate").compareTo(a.optString("createDate")));
		return l;
	}

	private JSONArray exhibitionList(Req r) throws JSONException {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject e : exhibitions())
			if (r.s("lastDate").isEmpty() || e.optString("createDate").compareTo(r.s("lastDate")) > 0)
				found.add(e);
		int size = Math.max(1, r.i("pageSize", 5));
		String more = r.i("pageIndex", 1) * size < found.size() ? "1" : "2";
		JSONArray a = new JSONArray();
		for (JSONObject e : page(found, r, 5))
			a.put(new JSONObject().put("exhibitionId", e.optString("exhibitionId")).put("exhibitionTitle", e.optString("exhibitionTitle"))
					.put("startDate", e.optString("startDate")).put("endDate", e.optString("endDate"))
					.put("exhibitionPic", pic("exhibition" + e.optString("exhibitionId"))).put("createDate", e.optString("createDate"))
					.put("canRefresh", more));
		return a;
	}

	private JSONArray exhibitionDetail(Req r) throws JSONException {
		JSONArray a = new JSONArray();
		for (JSONObject e : exhibitions())
			if (e.optInt("exhibitionId") == r.i("exhibitionId", 0)) {
				JSONObject o = new JSONObject(e.toString());
				o.put("exhibitionId", e.optString("exhibitionId")).put("exhibitionPic", pic("exhibition" + e.optString("exhibitionId")));
				o.remove("createDate");
				a.put(o);
			}
		return a;
	}

	// ---------- GET ----------

	Page get(String path, Req r) throws IOException, JSONException {
		String json = "application/json;charset=utf-8", xml = "text/xml;charset=utf-8";
		synchronized (this) {
			switch (path) {
			case "/upload/mobile/MobileAppVersion.xml": {
				JSONObject u = data.getJSONObject("update");
				return new Page(xml, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><zc511><android><versionCode>" + u.optString("versionCode")
						+ "</versionCode><versionName>" + u.optString("versionName") + "</versionName><downloadUrl>http://" + host
						+ "/upload/mobile/app.apk</downloadUrl><updateLog>" + ShopServer.escape(u.optString("updateLog"))
						+ "</updateLog><isNewUrl>" + u.optString("isNewUrl") + "</isNewUrl><newIp>" + host + "</newIp><newUrl>http://"
						+ host + "/customerService</newUrl></android></zc511>");
			}
			case "/upload/mobile/product_list.xml":
				return new Page(xml, adsXml("product"));
			case "/page/waimao/exhibition_list.jsp":
				return new Page(json, exhibitionList(r).toString());
			case "/page/waimao/exhibition_detail.jsp":
				return new Page(json, exhibitionDetail(r).toString());
			case REBATE_PATH:
				return new Page(json, rebate(r.s("buyerCode")).toString());
			default:
				if (path.startsWith("/upload/pic/"))
					try (InputStream in = Shop.class.getResourceAsStream("picture.png")) {
						return new Page("image/png", in.readAllBytes());
					}
				return null;
			}
		}
	}
}
