/*
 * 商城服务器替身的交易部分：购物车、下单（由所选购物车行生成订单）、确认与取消、订单列表与详情、
 * 秒杀与特供订单、团购申请，以及支付。支付是计费服务的替身：账户与支付密码照常保存和核对，
 * 但从不扣款，提交支付一律回答未支付。
 */
package shopserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import shopserver.Shop.Buyer;
import shopserver.Shop.CartLine;
import shopserver.Shop.GroupApply;
import shopserver.Shop.Order;
import shopserver.Shop.OrderLine;
import shopserver.ShopServer.Refused;
import shopserver.ShopServer.Req;

final class Trade {

	private static final Map<String, String> STATUS = Map.of("0", "待确认", "1", "已确认未付款", "2", "已付款", "3", "已发货", "9", "已取消");
	private static final Map<String, String> INVOICE = Map.of("2200", "普通发票", "2201", "增值税发票");

	private final Shop shop;
	private final Catalog catalog;

	Trade(Shop shop, Catalog catalog) {
		this.shop = shop;
		this.catalog = catalog;
		// 数据文件中预置的订单
		for (Object x : Shop.list(shop.data.optJSONArray("orders"))) {
			JSONObject j = (JSONObject) x;
			Order o = newOrder(j.optString("orderId"), shop.buyers.get(j.optString("buyerCode")), "0", j.optString("status"),
					new HashMap<String, String>());
			for (Object l : Shop.list(j.optJSONArray("lines"))) {
				JSONObject line = (JSONObject) l;
				double amount = line.optDouble("amount");
				addLine(o, line.optString("productCode"), amount, unitPrice(shop.product(line.optString("productCode")), amount));
			}
		}
	}

	// ---------- 公用 ----------

	/** 下单的采购商：业务员不能购买 */
	private Buyer purchaser(Req r) {
		Buyer b = shop.buyer(r);
		if ("4".equals(b.user.optString("userType")))
			throw new Refused("业务员暂未开放.");
		if ("0".equals(b.user.optString("allowOrder")))
			throw new Refused("您的账户暂不允许下单");
		return b;
	}

	/** 数量是否合乎商品的计量：克/g 可为小数，其余为整数；有零售包装量时须为其整数倍 */
	private static String checkAmount(JSONObject p, double amount) {
		String unit = p.optString("packingUnit");
		if (amount <= 0)
			return "购买数量必须大于0";
		if (!(unit.contains("g") || unit.contains("克")) && amount != Math.rint(amount))
			return "购买数量必须为整数";
		double pack = Shop.num(p.optString("salePackingAmount"));
		if (pack > 0 && amount % pack != 0)
			return "为防瓶罐破损等原因，请输入" + p.optString("salePackingAmount") + "的整数倍,以便发货!";
		return null;
	}

	private static List<String> ids(String joined) {
		List<String> l = new ArrayList<String>();
		for (String s : joined.split(","))
			if (!s.trim().isEmpty())
				l.add(s.trim());
		return l;
	}

	/** 所选购物车行：isSelectAll 为 1 时为全部 */
	private List<CartLine> chosen(Buyer b, Req r) {
		List<CartLine> l = new ArrayList<CartLine>();
		List<String> ids = ids(r.s("shoppingCartId"));
		for (CartLine c : b.cart)
			if ("1".equals(r.s("isSelectAll")) || ids.contains(c.id))
				l.add(c);
		return l;
	}

	private CartLine line(Buyer b, String id) {
		for (CartLine c : b.cart)
			if (c.id.equals(id))
				return c;
		throw new Refused("购物车中没有该商品");
	}

	/** 批号与有效期：批号取上市日期，有效期按说明书的月数推算 */
	private static String[] batch(JSONObject p) {
		String approve = p.optString("approveDate");
		JSONObject info = p.optJSONObject("info");
		String months = info == null ? "" : info.optString("i_validity").replaceAll("\\D", "");
		String valid = approve.isEmpty() || months.isEmpty() ? ""
				: java.time.LocalDate.parse(approve).plusMonths(Integer.parseInt(months)).toString();
		return new String[] { approve.replace("-", ""), valid };
	}

	/** 单价：数量达到最小装箱量（无装箱量时为任意数量）且有整件价时按整件价，与购物车界面的算法相同 */
	private static double unitPrice(JSONObject p, double amount) {
		double full = Shop.num(p.optString("fullSalePrice")), min = Shop.num(p.optString("minPackingNumber"));
		return (min > 0 && amount < min) || full == 0 ? Shop.num(p.optString("salePrice")) : full;
	}

	// ---------- 购物车 ----------

	Object addToCart(Req r) throws JSONException {
		Buyer b = purchaser(r);
		JSONObject p = shop.product(r.s("productCode"));
		if ("0".equals(p.optString("saleStatus")) || shop.stock.get(p.optString("productCode")) <= 0)
			return Shop.status("该商品暂时无货", 2);
		String bad = checkAmount(p, r.d("amount"));
		if (bad != null)
			return Shop.status(bad, 2);
		for (CartLine c : b.cart)
			if (c.productCode.equals(p.optString("productCode")))
				return Shop.status("购物车中已有该产品", 0);
		b.cart.add(new CartLine(shop.newId(), p.optString("productCode"), r.d("amount")));
		return Shop.status("success", 1);
	}

	private JSONObject cartJson(Buyer b) throws JSONException {
		JSONArray items = new JSONArray();
		double total = 0, mhj = 0;
		for (CartLine c : b.cart) {
			JSONObject p = shop.product(c.productCode);
			double money = c.amount * unitPrice(p, c.amount);
			boolean isMhj = "1".equals(p.optString("isMHJ"));
			total += money;
			mhj += isMhj ? money : 0;
			items.put(new JSONObject().put("shoppingCartId", c.id).put("productCode", c.productCode)
					.put("productName", p.optString("productName")).put("producingArea", p.optString("producingArea"))
					.put("pictureUrl", shop.pic(c.productCode)).put("notReturn", p.optString("notReturn", "0"))
					.put("amount", Shop.amount(c.amount)).put("batchNumber", batch(p)[0]).put("isMHJ", isMhj ? "1" : "0")
					.put("isModifyAmount", p.optString("isModifyAmount", "1")).put("salePrice", p.optString("salePrice"))
					.put("fullSalePrice", p.optString("fullSalePrice")).put("money", Shop.money(money))
					.put("packingAmount", p.optString("minPackingNumber")).put("requirePrice", p.optString("salePrice"))
					.put("salePackingAmount", p.optString("salePackingAmount")).put("packingUnit", p.optString("packingUnit"))
					.put("isAgreement", p.optString("isAgreement", "0")));
		}
		return Shop.success().put("totalMoney", Shop.money(total)).put("MHJMoney", Shop.money(mhj))
				.put("isHaveMHJ", mhj > 0 ? "1" : "0").put("shoppingCartList", items);
	}

	Object cart(Req r) throws JSONException {
		return cartJson(shop.buyer(r));
	}

	Object changeAmount(Req r) throws JSONException {
		Buyer b = purchaser(r);
		CartLine c = line(b, r.s("shoppingCartId"));
		JSONObject p = shop.product(c.productCode);
		if ("0".equals(p.optString("isModifyAmount")))
			return Shop.status("该商品不允许修改数量！", 2);
		String bad = checkAmount(p, r.d("amount"));
		if (bad != null)
			return Shop.status(bad, 2);
		c.amount = r.d("amount");
		return Shop.status("success", 1);
	}

	Object deleteFromCart(Req r) throws JSONException {
		Buyer b = shop.buyer(r);
		List<String> ids = ids(r.s("shoppingCartId"));
		if (ids.isEmpty())
			return Shop.status("未选中商品！", 2);
		b.cart.removeIf(c -> ids.contains(c.id));
		return Shop.status("success", 1);
	}

	// ---------- 下单 ----------

	/** 所选行能否成单；不能时返回原因 */
	private String orderable(Buyer b, List<CartLine> lines) {
		if (lines.isEmpty())
			return "未选中商品！";
		int mhj = 0;
		for (CartLine c : lines)
			mhj += "1".equals(shop.product(c.productCode).optString("isMHJ")) ? 1 : 0;
		if (mhj > 0 && mhj < lines.size())
			return "麻黄碱与非麻黄碱药品请分开生成订单！";
		return null;
	}

	Object cartForOrder(Req r) throws JSONException {
		Buyer b = purchaser(r);
		List<CartLine> lines = chosen(b, r);
		String bad = orderable(b, lines);
		if (bad != null)
			return Shop.msg("fail").put("info", bad);
		JSONArray items = new JSONArray();
		double total = 0;
		for (CartLine c : lines) {
			JSONObject p = shop.product(c.productCode);
			double money = c.amount * unitPrice(p, c.amount);
			total += money;
			String[] batch = batch(p);
			items.put(new JSONObject().put("productCode", c.productCode).put("productName", p.optString("productName"))
					.put("producingArea", p.optString("producingArea")).put("batchNumber", batch[0]).put("validDate", batch[1])
					.put("salePrice", Shop.money(unitPrice(p, c.amount))).put("amount", Shop.amount(c.amount)).put("money", Shop.money(money))
					.put("pictureUrl", shop.pic(c.productCode)));
		}
		JSONObject u = b.user;
		return Shop.success().put("info", "").put("totalMoney", Shop.money(total)).put("station", u.optString("station"))
				.put("address", u.optString("address")).put("zip", u.optString("zip")).put("consignee", u.optString("chsName"))
				.put("salesman", shop.salesmanOf(b.code())).put("linkman", u.optString("linkman")).put("phone", u.optString("linkPhone"))
				.put("isAddressModify", "1").put("productList", items);
	}

	/** 新订单：库存够的行扣减库存，不够或无货的行列为缺货行 */
	private Order newOrder(String id, Buyer b, String promoType, String status, Map<String, String> delivery) {
		Order o = new Order(id, b.code(), promoType, status);
		JSONObject u = b.user;
		String[][] defaults = { { "station", u.optString("station") }, { "address", u.optString("address") },
				{ "zip", u.optString("zip") }, { "consignee", u.optString("chsName") }, { "linkMan", u.optString("linkman") },
				{ "phone", u.optString("linkPhone") }, { "salesman", shop.salesmanOf(b.code()) }, { "invoiceType", "2200" },
				{ "isInvoiceAlone", "0" }, { "isPrint", "0" } };
		for (String[] d : defaults) {
			String v = delivery.get(d[0]);
			o.delivery.put(d[0], v == null || v.trim().isEmpty() ? d[1] : v.trim());
		}
		shop.orders.add(o);
		return o;
	}

	private void addLine(Order o, String productCode, double amount, double price) {
		JSONObject p = shop.product(productCode);
		int left = shop.stock.get(productCode);
		boolean oos = "0".equals(p.optString("saleStatus")) || amount > left;
		if (!oos)
			shop.stock.put(productCode, (int) Math.ceil(left - amount));
		o.lines.add(new OrderLine(shop.newId(), productCode, amount, price, oos));
	}

	Object sureForOrder(Req r) throws JSONException {
		Buyer b = purchaser(r);
		List<CartLine> lines = chosen(b, r);
		String bad = orderable(b, lines);
		if (bad != null)
			return Shop.msg("fail").put("info", bad);
		Order o = newOrder(shop.newId(), b, "0", "0", r.p);
		for (CartLine c : lines)
			addLine(o, c.productCode, c.amount, unitPrice(shop.product(c.productCode), c.amount));
		b.cart.removeAll(lines);
		return Shop.success().put("orderId", o.id);
	}

	/** 调用方可见的订单：自己的，或业务员名下客户的 */
	private Order order(Req r) {
		Buyer b = shop.buyer(r);
		for (Order o : shop.orders)
			if (o.id.equals(r.s("orderId")) && (o.buyerCode.equals(b.code())
					|| Shop.list(b.user.optJSONArray("customers")).contains(o.buyerCode)))
				return o;
		throw new Refused("订单不存在");
	}

	/** 取消订单：退回库存；actionType 2 为放弃待确认的订单，其商品回到购物车 */
	Object cancelOrder(Req r) throws JSONException {
		Order o = order(r);
		if (!"0".equals(o.status) && !"1".equals(o.status))
			return Shop.status("该订单不能取消", 2);
		for (OrderLine l : o.lines)
			if (!l.oos)
				shop.stock.put(l.productCode, (int) (shop.stock.get(l.productCode) + l.amount));
		if ("2".equals(r.s("actionType")) && "0".equals(o.status)) {
			shop.orders.remove(o);
			Buyer b = shop.buyers.get(o.buyerCode);
			for (OrderLine l : o.lines)
				toCart(b, l.productCode, l.amount);
		} else {
			o.status = "9";
		}
		return Shop.status("success", 1);
	}

	Object confirmOrder(Req r) throws JSONException {
		Order o = order(r);
		if (!"0".equals(o.status))
			return Shop.status("该订单已确认或已取消", 2);
		if (o.money(true) <= 0)
			return Shop.status("订单中的商品均缺货，无法确认", 2);
		o.status = "1";
		return Shop.status("success", 1);
	}

	private void toCart(Buyer b, String productCode, double amount) {
		for (CartLine c : b.cart)
			if (c.productCode.equals(productCode)) {
				c.amount += amount;
				return;
			}
		b.cart.add(new CartLine(shop.newId(), productCode, amount));
	}

	/** 把订单中所选的行（含缺货行）加入购物车 */
	Object addOrderLinesToCart(Req r) throws JSONException {
		Order o = order(r);
		Buyer b = purchaser(r);
		List<String> ids = ids(r.s("confirmIDStr") + "," + r.s("oosIDStr"));
		if (ids.isEmpty())
			return Shop.status("未选中商品！", 2);
		for (OrderLine l : o.lines)
			if (ids.contains(l.id))
				toCart(b, l.productCode, l.amount);
		return Shop.status("success", 1);
	}

	// ---------- 订单查询 ----------

	private JSONObject orderItem(Order o) throws JSONException {
		return new JSONObject().put("orderId", o.id).put("orderCode", o.code).put("createDate", o.createDate)
				.put("status", o.status).put("statusName", STATUS.get(o.status)).put("confirmMoney", Shop.money(o.money(true)))
				.put("promoType", o.promoType).put("buyerName", shop.buyers.get(o.buyerCode).user.optString("chsName"));
	}

	/** 按状态页签与日期筛选：1 全部，2 未付款，3 已付款，4 已发货 */
	private JSONObject orders(Req r, List<String> buyerCodes, String nameLike) throws JSONException {
		List<String> wanted = Map.of("2", List.of("0", "1"), "3", List.of("2"), "4", List.of("3")).get(r.s("status"));
		String start = r.s("startDate"), end = r.s("endDate");
		List<JSONObject> found = new ArrayList<JSONObject>();
		List<Order> all = new ArrayList<Order>(shop.orders);
		all.sort(Comparator.comparingInt((Order o) -> Integer.parseInt(o.id)).reversed());
		for (Order o : all) {
			String day = o.createDate.substring(0, 10);
			if (buyerCodes.contains(o.buyerCode) && (wanted == null || wanted.contains(o.status))
					&& (start.isEmpty() || day.compareTo(start) >= 0) && (end.isEmpty() || day.compareTo(end) <= 0)
					&& shop.buyers.get(o.buyerCode).user.optString("chsName").contains(nameLike))
				found.add(orderItem(o));
		}
		return Shop.success().put("total", String.valueOf(found.size())).put("orderList", new JSONArray(Shop.page(found, r, 15)));
	}

	private List<String> customers(Buyer salesman) {
		List<String> l = new ArrayList<String>();
		for (Object c : Shop.list(salesman.user.optJSONArray("customers")))
			l.add((String) c);
		return l;
	}

	Object orderList(Req r) throws JSONException {
		Buyer b = shop.buyer(r);
		String customer = r.s("customerCode");
		if (!customer.isEmpty() && customers(b).contains(customer))
			return orders(r, List.of(customer), "");
		return orders(r, List.of(b.code()), "");
	}

	Object allOrders(Req r) throws JSONException {
		Buyer b = shop.buyer(r);
		if (!"4".equals(b.user.optString("userType")))
			return Shop.msg("您不是业务员");
		List<String> codes = customers(b);
		if (!r.s("customerCode").isEmpty())
			codes.retainAll(List.of(r.s("customerCode")));
		return orders(r, codes, r.s("customerName"));
	}

	Object orderDetail(Req r) throws JSONException {
		Order o = order(r);
		JSONArray items = new JSONArray(), oos = new JSONArray();
		for (OrderLine l : o.lines) {
			JSONObject p = shop.product(l.productCode);
			JSONObject item = new JSONObject().put("orderItemID", l.id).put("productCode", l.productCode)
					.put("productName", p.optString("productName")).put("producingArea", p.optString("producingArea"))
					.put("salePrice", Shop.money(l.price)).put("pictureUrl", shop.pic(l.productCode));
			if (l.oos) {
				oos.put(item.put("amount", Shop.amount(l.amount)));
			} else {
				String[] batch = batch(p);
				items.put(item.put("batchNumber", batch[0]).put("validDate", batch[1]).put("confirmAmount", Shop.amount(l.amount))
						.put("confirmMoney", Shop.money(l.amount * l.price)));
			}
		}
		Map<String, String> d = o.delivery;
		JSONObject json = orderItem(o).put("message", "success")
				.put("info", oos.length() > 0 ? "部分商品库存不足，已列入缺货清单，未计入订单金额。" : "")
				.put("totalMoney", Shop.money(o.money(false))).put("station", d.get("station")).put("address", d.get("address"))
				.put("zip", d.get("zip")).put("company", d.get("consignee")).put("linkMan", d.get("linkMan"))
				.put("contack", d.get("phone")).put("invoiceType", INVOICE.getOrDefault(d.get("invoiceType"), d.get("invoiceType")))
				.put("isInvoiceAlone", "1".equals(d.get("isInvoiceAlone")) ? "是" : "否").put("productList", items)
				.put("oosproductList", oos);
		json.remove("buyerName");
		return json;
	}

	// ---------- 秒杀、特供订单 ----------

	Object seckillOrder(Req r) throws JSONException {
		Buyer b = purchaser(r);
		JSONObject p = shop.product(r.s("productCode")), k = p.optJSONObject("seckill");
		if (k == null || !k.optString("itemId").equals(r.s("itemId")) || !Shop.current(k.optString("startTime"), k.optString("endTime")))
			return Shop.msg("该秒杀活动不存在或已结束");
		double amount = r.d("amount");
		String bad = checkAmount(p, amount);
		if (bad != null)
			return Shop.msg(bad);
		if (amount < Shop.num(k.optString("promotionSingleS")))
			return Shop.msg("购买数量不能少于" + k.optString("promotionSingleS"));
		if (shop.bought(b.code(), p.optString("productCode"), "3") + amount > Shop.num(k.optString("promotionSingleL")))
			return Shop.msg("您所要购买的数量超过了限购数量");
		if (amount > catalog.remain(p, k))
			return Shop.msg("秒杀商品剩余数量不足");
		if (amount > shop.stock.get(p.optString("productCode")))
			return Shop.msg("库存不足");
		Order o = newOrder(shop.newId(), b, "3", "1", new HashMap<String, String>());
		addLine(o, p.optString("productCode"), amount, Shop.num(k.optString("promotionPrice")));
		return Shop.msg("秒杀订单生成成功，订单号：" + o.code);
	}

	Object appOrder(Req r) throws JSONException {
		Buyer b = purchaser(r);
		JSONObject p = shop.product(r.s("productCode")), a = p.optJSONObject("app");
		if (a == null || !Shop.current(a.optString("startDate"), a.optString("endDate")))
			return Shop.msg("该商品不在特供期内");
		double amount = r.d("amount");
		String bad = checkAmount(p, amount);
		if (bad != null)
			return Shop.msg(bad);
		if (shop.bought(b.code(), p.optString("productCode"), "4") + amount > Shop.num(a.optString("limitAmount")))
			return Shop.msg("您所要购买的数量超过了限购数量");
		if (amount > shop.stock.get(p.optString("productCode")))
			return Shop.msg("库存不足");
		Order o = newOrder(shop.newId(), b, "4", "1", new HashMap<String, String>());
		addLine(o, p.optString("productCode"), amount, Shop.num(a.optString("appPrice")));
		return Shop.msg("特供订单生成成功，订单号：" + o.code);
	}

	// ---------- 团购申请 ----------

	private JSONObject groupOf(String groupId) {
		for (JSONObject p : shop.products.values()) {
			JSONObject g = p.optJSONObject("group");
			if (g != null && g.optString("groupId").equals(groupId))
				return p;
		}
		throw new Refused("该团购不存在");
	}

	/** 申报量须在单家上下限之内，且各家合计不超过团购总量 */
	private String checkApply(JSONObject p, double amount, double others) {
		JSONObject g = p.optJSONObject("group");
		if (!"3".equals(g.optString("processStatus")) || !Shop.current(g.optString("startTime"), g.optString("endTime")))
			return "该团购未开放申报";
		if (amount < Shop.num(g.optString("groupNumMin")) || amount > Shop.num(g.optString("groupNumMax")))
			return "申报数量须在" + g.optString("groupNumMin") + "到" + g.optString("groupNumMax") + "之间";
		if (others + amount > Shop.num(g.optString("groupTotal")))
			return "申报总量已超过团购总量";
		return checkAmount(p, amount);
	}

	Object groupApply(Req r) throws JSONException {
		Buyer b = purchaser(r);
		JSONObject p = groupOf(r.s("groupId"));
		for (GroupApply a : shop.applies)
			if (a.buyerCode.equals(b.code()) && a.productCode.equals(p.optString("productCode")))
				return Shop.msg("您已经申报过该团购商品，如需修改数量，请进购物车操作");
		String bad = checkApply(p, r.d("amount"), catalog.appliedAmount(p));
		if (bad != null)
			return Shop.msg(bad);
		shop.applies.add(new GroupApply(shop.newId(), b.code(), p.optString("productCode"), r.d("amount"), r.s("phone")));
		return Shop.msg("团购申请单生成成功");
	}

	private GroupApply apply(Req r, Buyer b) {
		for (GroupApply a : shop.applies)
			if (a.id.equals(r.s("applyId")) && a.buyerCode.equals(b.code()))
				return a;
		throw new Refused("团购申请不存在");
	}

	Object updateGroupApply(Req r) throws JSONException {
		Buyer b = purchaser(r);
		GroupApply a = apply(r, b);
		JSONObject p = shop.product(a.productCode);
		String bad = checkApply(p, r.d("amount"), catalog.appliedAmount(p) - a.amount);
		if (bad != null)
			return Shop.msg(bad);
		a.amount = r.d("amount");
		return Shop.msg("团购申请单修改成功");
	}

	/** 申请状态：1 申报中（团购期内），2 已截止 */
	Object groupApplys(Req r) throws JSONException {
		Buyer b = shop.buyer(r);
		String start = r.s("startDate"), end = r.s("endDate");
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = shop.applies.size() - 1; i >= 0; i--) {
			GroupApply a = shop.applies.get(i);
			JSONObject p = shop.product(a.productCode), g = p.optJSONObject("group");
			String status = Shop.current(g.optString("startTime"), g.optString("endTime")) ? "1" : "2";
			String day = a.createDate.substring(0, 10);
			if (!a.buyerCode.equals(b.code()) || !r.s("status").isEmpty() && !r.s("status").equals(status)
					|| !start.isEmpty() && day.compareTo(start) < 0 || !end.isEmpty() && day.compareTo(end) > 0)
				continue;
			found.add(new JSONObject().put("applyId", a.id).put("groupId", g.optString("groupId")).put("productCode", a.productCode)
					.put("productName", p.optString("productName")).put("amount", Shop.amount(a.amount))
					.put("packingUnit", p.optString("packingUnit")).put("phone", a.phone)
					.put("groupPrice", catalog.groupPrice(g, catalog.appliedAmount(p), false)).put("createDate", a.createDate)
					.put("status", status).put("statusName", "1".equals(status) ? "申报中" : "已截止"));
		}
		return Shop.success().put("total", String.valueOf(found.size())).put("applyList", new JSONArray(Shop.page(found, r, 15)));
	}

	// ---------- 支付（计费替身：从不扣款） ----------

	Object payAccount(Req r) throws JSONException {
		Buyer b = shop.buyer(r);
		JSONObject acc = b.payAccounts.get(r.s("bankFlag"));
		if (acc != null && !acc.optString("accountId").isEmpty() && !acc.optString("mobilePhoneNo").isEmpty())
			return Shop.success().put("mobilePhoneNo", acc.optString("mobilePhoneNo")).put("accountId", acc.optString("accountId"));
		return Shop.msg("fail").put("isHavePayPwd", acc != null && !acc.optString("payPwd").isEmpty() ? "1" : "0");
	}

	Object savePayAccount(Req r) throws JSONException {
		Buyer b = shop.buyer(r);
		String phone = r.s("mobilePhoneNo"), card = r.s("bankCardNo"), bank = r.s("bankFlag");
		JSONObject acc = b.payAccounts.get(bank);
		// taskStatus 1 只修改已有账户的支付密码，不带卡号
		boolean pwdOnly = "1".equals(r.s("taskStatus")) && acc != null;
		if (pwdOnly ? r.s("payPwd").isEmpty() : !phone.matches("1\\d{10}") || !card.matches("\\d{14,25}") || bank.isEmpty())
			return Shop.msg("fail");
		if (acc == null) {
			acc = new JSONObject().put("accountId", "A" + shop.newId());
			b.payAccounts.put(bank, acc);
		}
		if (!pwdOnly)
			acc.put("mobilePhoneNo", phone).put("bankCardNo", card);
		if (!r.s("payPwd").isEmpty())
			acc.put("payPwd", r.s("payPwd").toLowerCase());
		return Shop.success();
	}

	Object checkPayPassword(Req r) throws JSONException {
		Buyer b = shop.buyer(r);
		for (JSONObject acc : b.payAccounts.values())
			if (!r.s("pwd").isEmpty() && r.s("pwd").equalsIgnoreCase(acc.optString("payPwd")))
				return Shop.success().put("isPass", "1").put("info", "支付密码正确").put("accountId", acc.optString("accountId"));
		return Shop.msg("fail").put("info", "支付密码验证失败").put("reasonMsg", "支付密码错误");
	}

	/** 支付申请：核对订单与金额后登记一笔待提交的支付（不发短信、不扣款） */
	Object feeApply(Req r) throws JSONException {
		Buyer b = shop.buyer(r);
		for (Order o : shop.orders)
			if (o.code.equals(r.s("orderCode")) && o.buyerCode.equals(b.code())) {
				if (!"1".equals(o.status))
					return Shop.msg("fail").put("info", "支付申请失败").put("reasonMsg", "该订单当前状态不能支付");
				if (Math.abs(r.d("feeAmount") - o.money(true)) > 0.005)
					return Shop.msg("fail").put("info", "支付申请失败").put("reasonMsg", "支付金额与订单金额不符");
				return Shop.success().put("info", "支付申请已受理，订单号" + o.code + "，金额" + Shop.money(o.money(true)) + "元")
						.put("feeId", "F" + shop.newId());
			}
		return Shop.msg("fail").put("info", "支付申请失败").put("reasonMsg", "订单不存在");
	}

	Object feeSubmit(Req r) throws JSONException {
		shop.buyer(r);
		return Shop.msg("fail").put("info", "支付未完成，订单仍为未付款").put("reasonMsg", "本环境不连接银行，不能完成支付");
	}

	Object unionPayApply(Req r) throws JSONException {
		return Shop.msg("fail").put("info", "支付未完成，订单仍为未付款").put("reasonMsg", "本环境不连接银行，不能完成支付");
	}

	Object payResult(Req r) throws JSONException {
		return Shop.success().put("Result", "2").put("ErrorMsg", "订单未支付");
	}
}
