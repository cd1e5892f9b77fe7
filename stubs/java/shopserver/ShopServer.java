/*
 * 商城服务器的替身：应用所连的商城服务器（SOAP 接口与 HTTP 页面）在此无法取得，由本程序代替。
 * 基于 JDK 的 com.sun.net.httpserver，只绑定 127.0.0.1。POST 为 SOAP 1.1 调用（命名空间
 * http://webservice.common.med.com），按方法名分派，回答 com.app.bean 各解析器所读的 JSON；
 * GET 回答更新 XML、广告 XML、展会与资讯页面、折让信息和图片。数据取自同目录的 shop-data.json，
 * 购物车、收藏、订单等状态按采购商存于内存，每个回答都由数据与状态算出。
 * 只用 JDK 与 org.json（android-all 中带有），不用 android.* 类。
 */
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ShopServer {

	static final String NAMESPACE = "http://webservice.common.med.com";

	/** 一个 SOAP 方法的处理：返回 JSONObject、JSONArray 或字符串 */
	interface Handler {
		Object handle(Req r) throws Exception;
	}

	/** 一次调用的参数：SOAP 属性或 GET 查询参数 */
	static final class Req {
		final Map<String, String> p;

		Req(Map<String, String> p) {
			this.p = p;
		}

		String s(String key) {
			String v = p.get(key);
			return v == null ? "" : v.trim();
		}

		int i(String key, int def) {
			try {
				return Integer.parseInt(s(key));
			} catch (NumberFormatException e) {
				return def;
			}
		}

		double d(String key) {
			return Shop.num(s(key));
		}
	}

	/** 业务上的拒绝：回答 {"message": 原因, "status": "2"}，而非 SOAP Fault */
	static final class Refused extends RuntimeException {
		Refused(String message) {
			super(message);
		}
	}

	private final HttpServer http;
	private final Shop shop;
	private final Map<String, Handler> methods = new HashMap<String, Handler>();

	private ShopServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		shop = new Shop("127.0.0.1:" + http.getAddress().getPort());
		Catalog catalog = new Catalog(shop);
		Trade trade = new Trade(shop, catalog);
		// 账户与资讯
		methods.put("login", shop::login);
		methods.put("getBuyers", shop::buyers);
		methods.put("getAdPictures", shop::adPictures);
		methods.put("getNewsListForJosn", shop::newsList);
		methods.put("getNewsDetailForJosn", shop::newsDetail);
		methods.put("getMessagesListForJosn", shop::messagesList);
		methods.put("getMessagesDetailForJosn", shop::messageDetail);
		methods.put("addSuggestForJosn", shop::addSuggest);
		// 商品
		methods.put("getProductListForJosn", catalog::productList);
		methods.put("getProductDetailForJosn", catalog::productDetail);
		methods.put("getAppProducts", catalog::appProducts);
		methods.put("getAppProductDetail", catalog::appProductDetail);
		methods.put("getSecKillProducts", catalog::seckillProducts);
		methods.put("getSecKillDetail", catalog::seckillDetail);
		methods.put("getGroupProducts", catalog::groupProducts);
		methods.put("getGroupProductDetail", catalog::groupDetail);
		methods.put("getManufacturerListForJosn", catalog::manuList);
		methods.put("addFavoriteForJosn", catalog::addFavorite);
		methods.put("removeFavoriteForJosn", catalog::removeFavorite);
		// 购物车与订单
		methods.put("addToCatForJson", trade::addToCart);
		methods.put("getShoppingCartDetailForJosn", trade::cart);
		methods.put("updateAmountToCatForJson", trade::changeAmount);
		methods.put("deleteProductToCatForJson", trade::deleteFromCart);
		methods.put("getShoppingCartDetailForOrderForJosn", trade::cartForOrder);
		methods.put("sureForOrderForJosn", trade::sureForOrder);
		methods.put("confirmForOrderForJosn", trade::confirmOrder);
		methods.put("cancelOrderForJosn", trade::cancelOrder);
		methods.put("getOrderListForJson", trade::orderList);
		methods.put("getAllOrder", trade::allOrders);
		methods.put("getOrderDetailForJson", trade::orderDetail);
		methods.put("addSelectProductToCartForJosn", trade::addOrderLinesToCart);
		methods.put("createSecKillOrder", trade::seckillOrder);
		methods.put("createAppOrder", trade::appOrder);
		methods.put("createGroupOrder", trade::groupApply);
		methods.put("getGroupApplys", trade::groupApplys);
		methods.put("updateGroupAppLys", trade::updateGroupApply);
		// 支付（计费替身：一律未支付）
		methods.put("findUserAccountMsgForJosn", trade::payAccount);
		methods.put("createOrUpdateUserAccountForJosn", trade::savePayAccount);
		methods.put("checkUserPwdForJosn", trade::checkPayPassword);
		methods.put("feeApplyForJosn", trade::feeApply);
		methods.put("feeSubmitForJosn", trade::feeSubmit);
		methods.put("unionPayApplyForJosn", trade::unionPayApply);
		methods.put("getPayMasage", trade::payResult);

		http.createContext("/", this::serve);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "shop-server");
			t.setDaemon(true);
			return t;
		}));
		http.start();
	}

	/** 在 127.0.0.1 的 port 端口启动（0 = 任一空闲端口） */
	public static ShopServer start(int port) {
		try {
			return new ShopServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** 设置 URLs 读取的系统属性，使应用连到这台替身；须在应用类（com.app.bean.URLs）加载之前调用 */
	public static void setAppProperties(ShopServer server) {
		String host = "127.0.0.1:" + server.getPort();
		System.setProperty("app.host", host);
		System.setProperty("app.wsdl", "http://" + host + "/customerService?wsdl");
		System.setProperty("app.rebate", "http://" + host + Shop.REBATE_PATH);
	}

	public static void main(String[] args) throws InterruptedException {
		ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(server.getPort());
		// 处理线程是守护线程，主线程在此等候
		Thread.currentThread().join();
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			if ("POST".equals(ex.getRequestMethod())) {
				soap(ex);
			} else {
				Shop.Page page = shop.get(ex.getRequestURI().getPath(), new Req(query(ex.getRequestURI().getRawQuery())));
				if (page == null)
					send(ex, 404, "text/plain;charset=utf-8", "未找到".getBytes(StandardCharsets.UTF_8));
				else
					send(ex, 200, page.type, page.body);
			}
		} catch (Refused e) {
			send(ex, 404, "text/plain;charset=utf-8", e.getMessage().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain;charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private void soap(HttpExchange ex) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Element env = f.newDocumentBuilder().parse(new ByteArrayInputStream(ex.getRequestBody().readAllBytes())).getDocumentElement();
		Element call = null;
		for (Node n = env.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && "Body".equals(n.getLocalName()))
				for (Node c = n.getFirstChild(); c != null && call == null; c = c.getNextSibling())
					if (c instanceof Element)
						call = (Element) c;
		String method = call == null ? "" : call.getLocalName();
		Handler h = call != null && NAMESPACE.equals(call.getNamespaceURI()) ? methods.get(method) : null;
		if (h == null) {
			fault(ex, "未知方法：" + method);
			return;
		}
		Map<String, String> props = new HashMap<String, String>();
		for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				props.put(n.getLocalName(), n.getTextContent());
		String text;
		try {
			synchronized (shop) {
				text = String.valueOf(h.handle(new Req(props)));
			}
		} catch (Refused e) {
			text = Shop.status(e.getMessage(), 2).toString();
		} catch (Exception e) {
			e.printStackTrace();
			fault(ex, method + "：" + e);
			return;
		}
		send(ex, 200, "text/xml;charset=utf-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><ns:" + method
				+ "Response xmlns:ns=\"" + NAMESPACE + "\"><return>" + escape(text) + "</return></ns:" + method
				+ "Response></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8));
	}

	private static void fault(HttpExchange ex, String reason) throws IOException {
		send(ex, 500, "text/xml;charset=utf-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault>"
				+ "<faultcode>soap:Server</faultcode><faultstring>" + escape(reason)
				+ "</faultstring></soap:Fault></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> m = new HashMap<String, String>();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					m.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return m;
	}
}
