/*
 * 商城服务器替身的商品部分：普通、特供（APP）、秒杀、团购商品的列表与详情，厂家列表，收藏。
 * 列表按关键字、类别、厂家、搜索类型筛选，排序后分页；库存、已购、团购价等由内存中的订单与申请算出。
 */
package shopserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import shopserver.Shop.Buyer;
import shopserver.Shop.CartLine;
import shopserver.Shop.GroupApply;
import shopserver.ShopServer.Req;

final class Catalog {

	private static final String[] INFO = { "i_compose", "i_character", "i_function", "i_usage", "i_badness", "i_taboo",
			"i_notice", "i_reciprocity", "i_store", "i_packing", "i_validity", "i_standard" };
	/** 详情里原样取自数据的键 */
	private static final String[] DETAIL = { "productCode", "packingUnit", "retailPrice", "salePrice", "fullSalePrice",
			"producingArea", "productName", "spell", "authorizeNumber", "productTypeName", "medicamentName",
			"medicalInsuranceName", "packingAmount", "minPackingNumber", "otcTypeName", "salePackingAmount", "barCode",
			"approveDate" };
	/** 可按标记筛选的搜索类型 */
	private static final Set<String> FLAGS = new HashSet<String>(List.of("new", "tuiJian", "yaoLian", "superMarket"));

	private final Shop shop;

	Catalog(Shop shop) {
		this.shop = shop;
	}

	// ---------- 公用 ----------

	private int stock(JSONObject p) {
		return shop.stock.get(p.optString("productCode"));
	}

	/** "0" 无货或下架，"1" 在售 */
	private String saleStatus(JSONObject p) {
		return "0".equals(p.optString("saleStatus")) || stock(p) <= 0 ? "0" : "1";
	}

	private boolean promo(JSONObject p) {
		JSONObject m = p.optJSONObject("promo");
		return m != null && Shop.current(m.optString("promoStartDate"), m.optString("promoEndDate"));
	}

	private JSONObject app(JSONObject p) {
		JSONObject a = p.optJSONObject("app");
		return a != null && Shop.current(a.optString("startDate"), a.optString("endDate")) ? a : null;
	}

	private JSONObject seckill(JSONObject p) {
		JSONObject k = p.optJSONObject("seckill");
		return k != null && Shop.current(k.optString("startTime"), k.optString("endTime")) ? k : null;
	}

	private JSONObject group(JSONObject p) {
		JSONObject g = p.optJSONObject("group");
		return g != null && Shop.current(g.optString("startTime"), g.optString("endTime")) ? g : null;
	}

	private Buyer buyerOrNull(Req r) {
		return shop.buyers.get(r.s("buyerCode"));
	}

	private String cartId(Buyer b, String productCode) {
		if (b != null)
			for (CartLine l : b.cart)
				if (l.productCode.equals(productCode))
					return l.id;
		return "";
	}

	private static JSONObject copy(JSONObject from, JSONObject to, String... keys) throws JSONException {
		for (String k : keys)
			to.put(k, from.optString(k));
		return to;
	}

	private static JSONObject merge(JSONObject to, JSONObject from) throws JSONException {
		for (java.util.Iterator<String> it = from.keys(); it.hasNext();) {
			String k = it.next();
			to.put(k, from.get(k));
		}
		return to;
	}

	/** 说明书各项；camel 为 true 时键为团购详情所用的 iCompose 形式 */
	private static JSONObject info(JSONObject p, JSONObject to, boolean camel) throws JSONException {
		JSONObject info = p.optJSONObject("info");
		for (String k : INFO)
			to.put(camel ? "i" + Character.toUpperCase(k.charAt(2)) + k.substring(3) : k, info == null ? "" : info.optString(k));
		return to;
	}

	/** 按请求筛选：关键字、类别或厂家（searchType 为 manu 时 typeCode 是厂家编码）、搜索类型 */
	private List<JSONObject> search(Req r, Predicate<JSONObject> kind) {
		String type = r.s("searchType"), code = r.s("typeCode"), where = r.s("searchWhere").toLowerCase();
		Buyer b = "shouCang".equals(type) ? shop.buyer(r) : null;
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject p : shop.products.values()) {
			if (!kind.test(p))
				continue;
			if (!where.isEmpty() && !(p.optString("productName").contains(where) || p.optString("spell").toLowerCase().contains(where)
					|| p.optString("engName").toLowerCase().contains(where) || shop.manuName(p).contains(where)
					|| p.optString("productCode").toLowerCase().equals(where)))
				continue;
			if (!code.isEmpty() && !("manu".equals(type) ? p.optString("manuCode").equals(code) : p.optString("typeCode").startsWith(code)))
				continue;
			if (b != null && !b.favourites.contains(p.optString("productCode")))
				continue;
			if (FLAGS.contains(type) && !Shop.list(p.optJSONArray("flags")).contains(type))
				continue;
			found.add(p);
		}
		return found;
	}

	/** 排序：1 价低到高，2 价高到低，3 最新（特供为最先结束），4 特供最晚结束 */
	private static void sort(List<JSONObject> l, Req r, String priceKey, Comparator<JSONObject> third) {
		Comparator<JSONObject> price = Comparator.comparingDouble(p -> Shop.num(priceOf(p, priceKey)));
		switch (r.s("orderBy")) {
		case "1":
			l.sort(price);
			break;
		case "2":
			l.sort(price.reversed());
			break;
		case "3":
			l.sort(third);
			break;
		case "4":
			l.sort(third.reversed());
			break;
		default:
		}
	}

	private static String priceOf(JSONObject p, String key) {
		JSONObject app = p.optJSONObject("app");
		return "appPrice".equals(key) && app != null ? app.optString("appPrice") : p.optString(key);
	}

	private static Comparator<JSONObject> newest() {
		return Comparator.comparing((JSONObject p) -> p.optString("approveDate")).reversed();
	}

	private JSONObject list(Req r, List<JSONObject> items, String listKey, String totalKey, int total) throws JSONException {
		return Shop.success().put(totalKey, String.valueOf(total)).put(listKey, new JSONArray(items));
	}

	// ---------- 普通商品 ----------

	private JSONObject normalItem(JSONObject p) throws JSONException {
		JSONObject o = copy(p, new JSONObject(), "productCode", "producingArea", "productName", "packingUnit", "retailPrice",
				"salePrice", "salePackingAmount", "approveDate", "packingAmount", "fullSalePrice");
		o.put("stockAmount", String.valueOf(stock(p))).put("pictureUrl", shop.pic(p.optString("productCode")))
				.put("saleStatus", saleStatus(p));
		JSONObject m = p.optJSONObject("promo");
		o.put("promoFlag", promo(p) ? "1" : "0").put("promoStartDate", m == null ? "" : m.optString("promoStartDate"))
				.put("promoEndDate", m == null ? "" : m.optString("promoEndDate"));
		return o;
	}

	Object productList(Req r) throws JSONException {
		List<JSONObject> found = search(r, p -> true);
		sort(found, r, "salePrice", newest());
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject p : Shop.page(found, r, 6))
			items.add(normalItem(p));
		return list(r, items, "productList", "totalAmount", found.size());
	}

	/** 普通、秒杀、特供详情共有的部分 */
	private JSONObject detail(JSONObject p, Buyer b) throws JSONException {
		JSONObject o = info(p, copy(p, Shop.success(), DETAIL), false);
		JSONObject m = p.optJSONObject("promo");
		o.put("providerName", shop.manuName(p)).put("stockAmount", String.valueOf(stock(p)))
				.put("pictureUrl", shop.pic(p.optString("productCode"))).put("saleStatus", saleStatus(p))
				.put("isFavorite", b != null && b.favourites.contains(p.optString("productCode")) ? "1" : "0")
				.put("promoFlag", promo(p) ? "1" : "0").put("promoPolicyTitle", m == null ? "" : m.optString("promoPolicyTitle"))
				.put("promoStartDate", m == null ? "" : m.optString("promoStartDate"))
				.put("promoEndDate", m == null ? "" : m.optString("promoEndDate"));
		return o;
	}

	Object productDetail(Req r) throws JSONException {
		return detail(shop.product(r.s("productCode")), buyerOrNull(r));
	}

	// ---------- 特供（APP）商品 ----------

	private JSONObject appItem(JSONObject p, JSONObject a, Buyer b) throws JSONException {
		String code = p.optString("productCode");
		double bought = b == null ? 0 : shop.bought(b.code(), code, "4");
		return copy(a, new JSONObject(), "appPrice", "limitAmount", "startDate", "endDate").put("isBuy", bought > 0 ? "1" : "0")
				.put("alreadyBuyAmount", Shop.amount(bought)).put("shoppingCartId", cartId(b, code));
	}

	Object appProducts(Req r) throws JSONException {
		List<JSONObject> found = search(r, p -> app(p) != null);
		sort(found, r, "appPrice", Comparator.comparing((JSONObject p) -> app(p).optString("endDate")));
		Buyer b = buyerOrNull(r);
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject p : Shop.page(found, r, 6)) {
			JSONObject o = normalItem(p);
			for (String k : new String[] { "promoFlag", "promoStartDate", "promoEndDate" })
				o.remove(k);
			items.add(merge(o, appItem(p, app(p), b)).put("providerName", shop.manuName(p)));
		}
		return list(r, items, "productList", "totalAmount", found.size());
	}

	Object appProductDetail(Req r) throws JSONException {
		JSONObject p = shop.product(r.s("productCode")), a = app(p);
		if (a == null)
			return Shop.msg("该商品不在特供期内");
		Buyer b = buyerOrNull(r);
		return merge(detail(p, b), appItem(p, a, b));
	}

	// ---------- 秒杀 ----------

	/** 秒杀剩余量：总量减去所有采购商已抢的 */
	double remain(JSONObject p, JSONObject k) {
		return Shop.num(k.optString("promotionTotal")) - shop.bought(null, p.optString("productCode"), "3");
	}

	private JSONObject seckillPart(JSONObject p, JSONObject k, Buyer b) throws JSONException {
		double mine = b == null ? 0 : shop.bought(b.code(), p.optString("productCode"), "3");
		return copy(k, new JSONObject(), "itemId", "promotionId", "promotionPrice", "promotionTotal", "promotionSingleS",
				"promotionSingleL", "promotionItemType").put("remainAmount", Shop.amount(remain(p, k)))
				.put("buyAmount", Shop.amount(mine)).put("saleStatus", remain(p, k) > 0 ? saleStatus(p) : "0");
	}

	Object seckillProducts(Req r) throws JSONException {
		List<JSONObject> found = search(r, p -> seckill(p) != null);
		sort(found, r, "salePrice", Comparator.comparing((JSONObject p) -> seckill(p).optString("endTime")));
		Buyer b = buyerOrNull(r);
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject p : Shop.page(found, r, 6)) {
			JSONObject k = seckill(p);
			JSONObject o = seckillPart(p, k, b);
			copy(p, o, "productCode", "engName", "authorizeNumber", "retailPrice", "packingAmount");
			copy(k, o, "startTime", "endTime", "policy", "remark");
			items.add(o.put("chsName", p.optString("productName")).put("supplyCode", p.optString("manuCode"))
					.put("providerName", shop.manuName(p)).put("providerArea", p.optString("producingArea"))
					.put("originalPrice", p.optString("salePrice")).put("unit", p.optString("packingUnit"))
					.put("pictureUrl", shop.pic(p.optString("productCode"))).put("stockAmount", String.valueOf(stock(p))));
		}
		return list(r, items, "products", "productTotal", found.size());
	}

	Object seckillDetail(Req r) throws JSONException {
		for (JSONObject p : shop.products.values()) {
			JSONObject k = seckill(p);
			if (k == null || !k.optString("itemId").equals(r.s("itemId")) && !p.optString("productCode").equals(r.s("productCode")))
				continue;
			Buyer b = buyerOrNull(r);
			JSONObject o = merge(detail(p, b), seckillPart(p, k, b));
			double mine = b == null ? 0 : shop.bought(b.code(), p.optString("productCode"), "3");
			return o.put("isBuy", mine > 0 ? "1" : "0").put("alreadyBuyAmount", Shop.amount(mine))
					.put("shoppingCartId", cartId(b, p.optString("productCode"))).put("promotionStartTime", k.optString("startTime"))
					.put("promotionEndTime", k.optString("endTime")).put("promotionPolicy", k.optString("policy"))
					.put("promotionRemark", k.optString("remark"))
					.put("buyCount", Shop.amount(shop.bought(null, p.optString("productCode"), "3")));
		}
		return Shop.msg("该秒杀活动不存在或已结束");
	}

	// ---------- 团购 ----------

	/** 该团购的申请（份数与数量） */
	private List<GroupApply> applies(JSONObject p) {
		List<GroupApply> l = new ArrayList<GroupApply>();
		for (GroupApply a : shop.applies)
			if (a.productCode.equals(p.optString("productCode")))
				l.add(a);
		return l;
	}

	double appliedAmount(JSONObject p) {
		double sum = 0;
		for (GroupApply a : applies(p))
			sum += a.amount;
		return sum;
	}

	/** 按已申报总量所达档位的团购价；next 为 true 时取下一档（无下一档则为当前档） */
	String groupPrice(JSONObject g, double applied, boolean next) {
		String price = g.optString("originalPrice");
		JSONArray tiers = g.optJSONArray("tiers");
		for (int i = 0; tiers != null && i < tiers.length(); i++) {
			JSONObject t = tiers.optJSONObject(i);
			if (Shop.num(t.optString("groupNum")) <= applied)
				price = t.optString("groupPrice");
			else if (next)
				return t.optString("groupPrice");
		}
		return price;
	}

	private static String zhe(String price, String original) {
		return String.format(java.util.Locale.ROOT, "%.1f", Shop.num(price) * 10 / Math.max(0.01, Shop.num(original)));
	}

	Object groupProducts(Req r) throws JSONException {
		List<JSONObject> found = search(r, p -> group(p) != null);
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject p : Shop.page(found, r, 6)) {
			JSONObject g = group(p);
			String price = groupPrice(g, appliedAmount(p), false);
			JSONObject o = copy(g, new JSONObject(), "orientStr", "groupId", "originalPrice", "unit", "groupTotal", "groupNumMax",
					"groupNumMin", "startTime", "endTime", "detail", "processStatus");
			copy(p, o, "productCode", "engName", "authorizeNumber", "retailPrice", "packingAmount");
			items.add(o.put("providerCode", p.optString("manuCode")).put("chsName", p.optString("productName"))
					.put("providerName", shop.manuName(p)).put("productArea", p.optString("producingArea"))
					.put("derectFlag", g.optString("directFlag")).put("realApplyNum", String.valueOf(applies(p).size()))
					.put("pictureUrl", shop.pic(p.optString("productCode"))).put("groupNumPrice", price)
					.put("zhekou", zhe(price, g.optString("originalPrice"))));
		}
		return list(r, items, "products", "productTotal", found.size());
	}

	Object groupDetail(Req r) throws JSONException {
		for (JSONObject p : shop.products.values()) {
			JSONObject g = group(p);
			if (g == null || !g.optString("groupId").equals(r.s("groupId")) && !p.optString("productCode").equals(r.s("productCode")))
				continue;
			JSONObject prod = info(p, copy(p, new JSONObject(), "productCode", "productName", "producingArea", "authorizeNumber"), true);
			prod.put("providerName", shop.manuName(p)).put("pictureUrl", shop.pic(p.optString("productCode")));
			double applied = appliedAmount(p);
			Set<String> joined = new HashSet<String>();
			for (GroupApply a : applies(p))
				joined.add(a.buyerCode);
			String price = groupPrice(g, applied, false), next = groupPrice(g, applied, true);
			JSONObject detail = copy(g, new JSONObject(), "originalPrice", "unit", "groupTotal", "groupNumMax", "groupNumMin",
					"startTime", "endTime", "directFlag", "detail", "remark", "processStatus")
					.put("retailPrice", p.optString("retailPrice")).put("groupNumPrice", price)
					.put("opPrice", next).put("opZhe", zhe(next, g.optString("originalPrice")))
					.put("allJoinNum", String.valueOf(joined.size())).put("realJoinNum", String.valueOf(joined.size()))
					.put("allApplyNum", Shop.amount(applied)).put("realApplyNum", String.valueOf(applies(p).size()))
					.put("realTradePrice", price).put("createUser", "平台").put("createTime", g.optString("startTime"))
					.put("updateUser", "平台").put("updateTime", g.optString("startTime"));
			JSONArray set = new JSONArray();
			JSONArray tiers = g.optJSONArray("tiers");
			for (int i = 0; tiers != null && i < tiers.length(); i++)
				set.put(copy(tiers.optJSONObject(i), new JSONObject(), "startNum", "groupNum", "groupPrice")
						.put("groupId", g.optString("groupId")));
			return Shop.success().put("productDetail", new JSONArray().put(prod)).put("orientStr", g.optString("orientStr"))
					.put("groupDetail", new JSONArray().put(detail)).put("groupStartSet", set);
		}
		return Shop.msg("该团购不存在或已结束");
	}

	// ---------- 厂家与收藏 ----------

	Object manuList(Req r) throws JSONException {
		String where = r.s("searchWhere");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject m : shop.manus.values()) {
			if (!where.isEmpty() && !m.optString("manuName").contains(where))
				continue;
			int n = 0;
			for (JSONObject p : shop.products.values())
				if (p.optString("manuCode").equals(m.optString("manuCode")))
					n++;
			found.add(copy(m, new JSONObject(), "manuName", "manuSaleArea", "manuCode", "viewAmount").put("productAmount", String.valueOf(n)));
		}
		return list(r, Shop.page(found, r, 10), "manuList", "totalAmount", found.size());
	}

	Object addFavorite(Req r) throws JSONException {
		Buyer b = shop.buyer(r);
		b.favourites.add(shop.product(r.s("productCode")).optString("productCode"));
		return Shop.status("success", 1);
	}

	Object removeFavorite(Req r) throws JSONException {
		Buyer b = shop.buyer(r);
		return b.favourites.remove(r.s("productCode")) ? Shop.status("success", 1) : Shop.status("该商品不在收藏中", 2);
	}
}
