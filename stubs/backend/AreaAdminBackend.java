/*
 * Stand-in for the area-admin backend (/SKSQuick/areaadmin/...), used by the tests and by hand.
 * It holds its data in memory, loaded from seed.json, and answers on 127.0.0.1 in the JSON shapes
 * that the app's models read. Run: java backend.AreaAdminBackend [port] [seed.json]
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class AreaAdminBackend {
	private static final String BASE = "/SKSQuick/areaadmin/";

	public static class Account {
		public int id;
		public String userName;
		public String password;
		public int areaId;
		public String name;
		public String telephone;
		public String address;
		public long createTime;
		public boolean isEnable;
	}

	public static class Order {
		public int id;
		public String orderNumber;
		public int status;
		public long createTime;
		public int areaId;
		public String areaName;
		public int shopId;
		public String shopName;
		public String shopAddress;
		public String shopTelephone;
		public int shopUserId;
		public String shopUserAddress;
		public String shopUserTelephone;
		public String annotation;
		public int deliverymanId;
		public String deliverymanName;
		public String deliverymanTelephone;
	}

	static class Area {
		int id;
		String name;
	}

	static class NewOrders {
		int count;
		int firstId;
		Order template;
	}

	static class Seed {
		Area area;
		List<Account> admins, shops, shopUsers, deliverymen;
		NewOrders newOrders;
		List<Order> orders;
	}

	public final List<Order> orders = new ArrayList<>();
	public final List<Account> admins = new ArrayList<>();
	public final List<Account> shops = new ArrayList<>();
	public final List<Account> shopUsers = new ArrayList<>();
	public final List<Account> deliverymen = new ArrayList<>();
	/** user id -> push client id */
	public final Map<Integer, String> pushClients = new HashMap<>();
	/** safety code -> admin id, one per login */
	public final Map<String, Integer> safetyCodes = new HashMap<>();

	private final Path seed;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private HttpServer server;

	public AreaAdminBackend(Path seed) {
		this.seed = seed;
		reset();
	}

	/** Reloads the seed; orders get creation times of a few seconds ago, never before today's midnight. */
	public synchronized void reset() {
		Seed s;
		try (Reader r = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
			s = gson.fromJson(r, Seed.class);
		} catch (IOException e) {
			throw new UncheckedIOException("cannot read seed " + seed, e);
		}
		admins.clear();
		admins.addAll(s.admins);
		shops.clear();
		shops.addAll(s.shops);
		shopUsers.clear();
		shopUsers.addAll(s.shopUsers);
		deliverymen.clear();
		deliverymen.addAll(s.deliverymen);
		pushClients.clear();
		safetyCodes.clear();
		orders.clear();
		for (int i = 0; i < s.newOrders.count; i++) {
			Order o = gson.fromJson(gson.toJson(s.newOrders.template), Order.class);
			o.id = s.newOrders.firstId + i;
			o.orderNumber = s.newOrders.template.orderNumber + o.id;
			orders.add(o);
		}
		orders.addAll(s.orders);
		long now = System.currentTimeMillis() / 1000;
		long midnight = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
		for (int i = 0; i < orders.size(); i++) {
			Order o = orders.get(i);
			o.createTime = Math.max(midnight, now - 5L * (orders.size() - i));
			if (o.areaId == 0) o.areaId = s.area.id;
			if (o.areaName == null) o.areaName = s.area.name;
			Account shop = find(shops, o.shopId), user = find(shopUsers, o.shopUserId), man = find(deliverymen, o.deliverymanId);
			if (o.shopName == null) o.shopName = shop == null ? "" : shop.name;
			if (o.shopAddress == null) o.shopAddress = shop == null ? "" : shop.address;
			if (o.shopTelephone == null) o.shopTelephone = shop == null ? "" : shop.telephone;
			if (o.shopUserAddress == null) o.shopUserAddress = user == null ? "" : user.address;
			if (o.shopUserTelephone == null) o.shopUserTelephone = user == null ? "" : user.telephone;
			if (o.deliverymanName == null) o.deliverymanName = man == null ? "" : man.name;
			if (o.deliverymanTelephone == null) o.deliverymanTelephone = man == null ? "" : man.telephone;
			if (o.annotation == null) o.annotation = "";
		}
	}

	public int start(int port) {
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.createContext(BASE, this::handle);
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		if (server != null) server.stop(0);
		server = null;
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(BASE.length());
		Map<String, String> p = new HashMap<>();
		parse(ex.getRequestURI().getRawQuery(), p);
		parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
		Object answer;
		synchronized (this) {
			answer = answer(path, p);
		}
		if (answer == null) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private Object answer(String path, Map<String, String> p) {
		if (path.equals("login/areaAdminLogin")) return login(p.get("userName"), p.get("password"));
		Integer user = safetyCodes.get(p.get("safetyCode"));
		if (path.equals("add/addPushSupport")) {
			if (user == null || user != num(p.get("userId"))) return map("status", false, "failCodes", List.of(1));
			pushClients.put(user, p.get("clientId"));
			return map("status", true);
		}
		boolean change = path.startsWith("add/") || path.startsWith("update/");
		boolean known = List.of("query/getTodayOrderList", "query/getDeliverymanList2", "query/getDeliverymanList",
				"query/getShopList", "query/getShopUserList", "add/receivingOrder", "add/markSuccess", "add/markFail",
				"update/enabledOrDisableShop", "update/enabledOrDisableDeliveryman", "add/addShop", "add/addDeliveryman").contains(path);
		if (!known) return null;
		if (user == null) return change ? map("status", false, "failCodes", List.of(1), "failCode", List.of(1)) : map("status", false, "failCodes", List.of(1));
		int areaId = num(p.get("areaId"));
		switch (path) {
		case "query/getTodayOrderList":
			long midnight = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
			int status = num(p.get("status"));
			return page(orders.stream().filter(o -> o.areaId == areaId && o.status == status && o.createTime >= midnight)
					.sorted(Comparator.comparingLong((Order o) -> o.createTime).thenComparingInt(o -> o.id).reversed()), p);
		case "query/getDeliverymanList2":
			return page(deliverymen.stream().filter(a -> a.areaId == areaId && a.isEnable), p);
		case "query/getDeliverymanList":
			return page(deliverymen.stream().filter(a -> a.areaId == areaId), p);
		case "query/getShopList":
			return page(shops.stream().filter(a -> a.areaId == areaId), p);
		case "query/getShopUserList":
			return page(shopUsers.stream().filter(a -> a.areaId == areaId), p);
		case "add/receivingOrder": {
			Order o = order(p.get("orderId"));
			Account man = find(deliverymen, num(p.get("deliverymanId")));
			if (o == null || o.status != 1 || man == null || man.areaId != o.areaId || !man.isEnable) return map("status", false);
			o.status = 2;
			o.deliverymanId = man.id;
			o.deliverymanName = man.name;
			o.deliverymanTelephone = man.telephone;
			return map("status", true);
		}
		case "add/markSuccess":
		case "add/markFail": {
			Order o = order(p.get("orderId"));
			if (o == null || o.status != 2) return map("status", false);
			o.status = path.equals("add/markSuccess") ? 3 : 4;
			return map("status", true);
		}
		case "update/enabledOrDisableShop":
		case "update/enabledOrDisableDeliveryman": {
			Account a = path.endsWith("Shop") ? find(shops, num(p.get("shopId"))) : find(deliverymen, num(p.get("deliverymanId")));
			if (a == null) return map("status", false, "failCode", List.of());
			a.isEnable = !a.isEnable;
			return map("status", true);
		}
		case "add/addShop":
			return add(shops, areaId, p.get("shopName"), p.get("shopUserName"), p.get("shopPassword"), p.get("shopTelephone"), p.get("shopAddress"));
		default: // add/addDeliveryman
			return add(deliverymen, areaId, p.get("name"), p.get("userName"), p.get("password"), p.get("telephone"), "");
		}
	}

	private Object login(String userName, String password) {
		Account a = admins.stream().filter(x -> x.userName.equals(userName)).findFirst().orElse(null);
		if (a == null) return map("status", false, "failCodes", List.of(2));
		if (!a.password.equals(password)) return map("status", false, "failCodes", List.of(3));
		if (!a.isEnable) return map("status", false, "failCodes", List.of(4));
		String code = UUID.randomUUID().toString().replace("-", "");
		safetyCodes.put(code, a.id);
		return map("status", true, "safetyCode", code, "failCodes", List.of(), "entity", a);
	}

	private Object add(List<Account> list, int areaId, String name, String userName, String password, String telephone, String address) {
		if (Stream.concat(shops.stream(), deliverymen.stream()).anyMatch(a -> a.userName.equals(userName))) {
			return map("status", false, "failCode", List.of(5));
		}
		Account a = new Account();
		a.id = Stream.of(admins, shops, shopUsers, deliverymen).flatMap(List::stream).mapToInt(x -> x.id).max().orElse(1000000) + 1;
		a.userName = userName;
		a.password = password;
		a.areaId = areaId;
		a.name = name;
		a.telephone = telephone;
		a.address = address;
		a.createTime = System.currentTimeMillis() / 1000;
		a.isEnable = true;
		list.add(a);
		return map("status", true);
	}

	private <T> Object page(Stream<T> rows, Map<String, String> p) {
		List<T> all = rows.collect(Collectors.toList());
		int size = num(p.get("pageRecordNum"));
		if (size <= 0) size = 15;
		int from = Math.min(all.size(), (Math.max(num(p.get("targetPage")), 1) - 1) * size);
		return map("status", true, "count", all.size(), "failCodes", List.of(), "result", all.subList(from, Math.min(all.size(), from + size)));
	}

	private Order order(String id) {
		int n = num(id);
		return orders.stream().filter(o -> o.id == n).findFirst().orElse(null);
	}

	private static Account find(List<Account> list, int id) {
		return list.stream().filter(a -> a.id == id).findFirst().orElse(null);
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private static void parse(String s, Map<String, String> into) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
		Path seed = Paths.get(args.length > 1 ? args[1] : "stubs/backend/seed.json");
		int bound = new AreaAdminBackend(seed).start(port);
		System.out.println("http://127.0.0.1:" + bound);
	}
}
