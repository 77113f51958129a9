package com.u2u.stub;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Endpoints of the start, zone, home page, promotions and flash sales (jobs J0-J4). */
final class StartApi {
	static void register(Map<String, StubServer.Endpoint> routes, Shop shop) {
		// J0 the splash's settings: code "1", data = the settings row; none: "0"
		routes.put("getbasemessage.do", r -> shop.table("settings").isEmpty()
				? shop.reply("0", "暂无设置", null) : shop.reply("1", "ok", shop.table("settings").get(0)));
		// J1 the cities served (no code is read)
		routes.put("getallbzcitylist.do", r -> shop.reply("2", "ok", shop.table("cities")));
		// J1 a city's delivery zones: "2"; none: "1"
		routes.put("getbzlist.do", r -> {
			List<Map<String, Object>> zones = shop.where("zones", "cityCode", r.get("citycode"));
			return zones.isEmpty() ? shop.reply("1", "该城市暂未开通配送区域", null) : shop.reply("2", "ok", zones);
		});
		// J0-J4 the server's clock: "1", data "yyyy-MM-dd HH:mm:ss"
		routes.put("getnowtime.do", r -> shop.reply("1", "ok", Shop.time().format(shop.now())));
		// J2 every promotion of a zone: "2"
		routes.put("getallactivitytheme.do", r -> shop.reply("2", "ok", shop.where("themes", "businessCode", r.get("businessCode"))));
		// J0, J3, J4 a zone's promotions of one type: "2"; none: "1"
		routes.put("getactivitytheme.do", r -> {
			List<Map<String, Object>> themes = new ArrayList<>();
			for (Map<String, Object> t : shop.where("themes", "businessCode", r.get("businessCode")))
				if (t.get("activityType").equals(r.get("activityType"))) themes.add(t);
			return themes.isEmpty() ? shop.reply("1", "暂无活动", null) : shop.reply("2", "ok", themes);
		});
		// J2-J4 a promotion's products, with their promotion price, count and sold quantity: "3"
		routes.put("getactivityproduct.do", r -> {
			Map<String, Object> theme = shop.find("themes", "activityCode", r.get("activityCode"));
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> a : shop.where("activityProducts", "activityCode", r.get("activityCode"))) {
				Map<String, Object> p = shop.find("products", "productCode", (String) a.get("productCode"));
				if (p == null || !p.get("businessCode").equals(r.get("businessCode"))) continue;
				Map<String, Object> row = product(p);
				row.put("aproductCode", p.get("productCode"));
				row.put("proName", p.get("productName"));
				row.put("childCode", p.get("childcaCode"));
				row.put("groupCode", p.get("pgCode"));
				row.put("aproductPrice", a.get("aproductPrice"));
				row.put("aproductCount", a.get("aproductCount"));
				row.put("apurchasedQuantity", a.get("apurchasedQuantity"));
				row.put("flashSaleCode", a.get("flashSaleCode"));
				row.put("activityCode", a.get("activityCode"));
				row.put("activityType", theme == null ? "" : theme.get("activityType"));
				out.add(row);
			}
			return shop.reply("3", "ok", out);
		});
		// J2 the home page's product groups, one per hot parent category (the hpid of gethotcsparentproduct.do): "1",
		// data {"hotPcaCode,hotPcaName,order": [the zone's products of its hot child categories]}
		routes.put("getallhotparentproduct.do", r -> {
			Map<String, List<Map<String, Object>>> groups = new LinkedHashMap<>();
			for (Map<String, Object> p : onSale(shop, r.get("businessCode")))
				for (Map<String, Object> h : shop.where("hotcategories", "hotChildcaCode", (String) p.get("childcaCode")))
					groups.computeIfAbsent(h.get("hotPcaCode") + "," + h.get("hotPcaName"), k -> new ArrayList<>()).add(product(p));
			Map<String, Object> data = new LinkedHashMap<>();
			for (Map.Entry<String, List<Map<String, Object>>> g : groups.entrySet())
				data.put(g.getKey() + "," + (data.size() + 1), g.getValue());
			return shop.reply("1", "ok", data);
		});
		// J2 the newest version of the app of a type and state: "2"; none: "1"
		routes.put("getversioninfo.do", r -> {
			Map<String, Object> newest = null;
			for (Map<String, Object> v : shop.where("versions", "type", r.get("type")))
				if (v.get("versionState").equals(r.get("state"))) newest = v;
			return newest == null ? shop.reply("1", "暂无版本信息", null) : shop.reply("2", "ok", newest);
		});
		// J3 the zone's products by their saving (refPrice - salePrice), largest first, a page of mcount from page
		// sindex (1-based): "3" (productCount = how many in all); past the last page: "1"
		routes.put("getproductbydiffer.do", r -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> p : onSale(shop, r.get("bcode")))
				if (saving(p) > 0) rows.add(p);
			rows.sort(Comparator.comparingDouble(p -> -saving(p)));
			return page(shop, rows, r);
		});
		// J3 the zone's best sellers: "3"
		routes.put("productbyhot.do", r -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> p : onSale(shop, r.get("bcode"))) rows.add(product(p));
			rows.sort(Comparator.comparingInt(p -> -Integer.parseInt((String) p.get("productSales"))));
			return shop.reply("3", "ok", rows.subList(0, Math.min(10, rows.size())));
		});
	}

	/** The zone's products on the shelf (productStateCode "3"). */
	private static List<Map<String, Object>> onSale(Shop shop, String bcode) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> p : shop.where("products", "businessCode", bcode))
			if ("3".equals(p.get("productStateCode"))) rows.add(p);
		return rows;
	}

	/** A copy of a product row with the state the lists read: productState "0" on sale, "1" off the shelf. */
	private static Map<String, Object> product(Map<String, Object> p) {
		Map<String, Object> row = new LinkedHashMap<>(p);
		row.put("productState", "3".equals(p.get("productStateCode")) ? "0" : "1");
		return row;
	}

	private static double saving(Map<String, Object> p) {
		return Double.parseDouble((String) p.get("refPrice")) - Double.parseDouble((String) p.get("salePrice"));
	}

	/** Page sindex (from 1) of mcount rows, each with productCount = the number of rows in all. */
	private static StubServer.Reply page(Shop shop, List<Map<String, Object>> rows, Request r) {
		int count = Integer.parseInt(r.get("mcount"));
		int from = (Integer.parseInt(r.get("sindex")) - 1) * count;
		if (from >= rows.size()) return shop.reply("1", "数据已加载完", null);
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> p : rows.subList(from, Math.min(from + count, rows.size()))) {
			Map<String, Object> row = product(p);
			row.put("productCount", String.valueOf(rows.size()));
			out.add(row);
		}
		return shop.reply("3", "ok", out);
	}
}
