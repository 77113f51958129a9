package com.u2u.stub;

import com.google.gson.Gson;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Endpoints of categories, product lists, search, scan, guides and shops (jobs J5-J9). */
final class CatalogApi {
	static final String STORE = "http://shop.example/store/mobile/";
	/** JSON put into the pages' script calls (HTML-safe: quotes and angle brackets are escaped). */
	private static final Gson GSON = new Gson();

	static void register(Map<String, StubServer.Endpoint> routes, Shop shop) {
		// J5 the category tab: "1" = {"pcaName,order,pcaImage": [{"subcaName,order": [ClassFy]}]}, "2" = the hot
		// child categories; only child categories that have products in the zone are shown
		routes.put("getcategorylist.do", r -> {
			List<Map<String, Object>> zone = shop.where("products", "businessCode", r.get("businessCode"));
			Map<String, Object> parents = new LinkedHashMap<>();
			Map<String, Map<String, Object>> subsOf = new LinkedHashMap<>();
			List<Map<String, Object>> hot = new ArrayList<>();
			for (Map<String, Object> c : shop.table("categories")) {
				if (count(zone, "childcaCode", c.get("childcaCode")) == 0) continue;
				String pca = (String) c.get("pcaCode");
				Map<String, Object> subs = subsOf.get(pca);
				if (subs == null) {
					subs = new LinkedHashMap<>();
					subsOf.put(pca, subs);
					List<Object> one = new ArrayList<>();
					one.add(subs);
					parents.put(c.get("pcaName") + "," + subsOf.size() + "," + c.get("pcaImage"), one);
				}
				String subKey = null;
				for (String k : subs.keySet())
					if (k.startsWith(c.get("subcaName") + ",")) subKey = k;
				if (subKey == null) {
					subKey = c.get("subcaName") + "," + (subs.size() + 1);
					subs.put(subKey, new ArrayList<Object>());
				}
				@SuppressWarnings("unchecked")
				List<Object> children = (List<Object>) subs.get(subKey);
				children.add(Shop.pick(c, "childcaCode", "childcaName", "childcaImage", "subcaCode"));
				if ("1".equals(c.get("hot"))) {
					Map<String, Object> h = new LinkedHashMap<>();
					h.put("hotChildcaCode", c.get("childcaCode"));
					h.put("hotChildcaName", c.get("childcaName"));
					h.put("hotChildcaImage", c.get("childcaImage"));
					h.put("hotSubcaCode", c.get("subcaCode"));
					hot.add(h);
				}
			}
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("1", parents);
			data.put("2", hot);
			return shop.reply("2", "ok", data);
		});
		// J5 a child category's products, a page of mcount from page sindex (1-based): "3", productCount = all
		// of them; "1" the category has none, "2" past the last page
		routes.put("getproductbycbcode.do", r -> paged(shop, inZone(shop, r.get("bcode"), "childcaCode", r.get("ccode")),
				r.get("sindex"), r.get("mcount"), "productCount"));
		// J5 a home product group (hot parent category hpid): the products of its child categories, paged
		routes.put("gethotcsparentproduct.do", r -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> h : shop.where("hotcategories", "hotPcaCode", r.get("hpid")))
				rows.addAll(inZone(shop, r.get("bcode"), "childcaCode", (String) h.get("hotChildcaCode")));
			return paged(shop, rows, r.get("pageNum"), r.get("maxCount"), "productCount");
		});
		// J5 the theme's sub categories (hot parent hpcode): "2", "1" none
		routes.put("gethotproduct.do", r -> {
			List<Map<String, Object>> subs = new ArrayList<>();
			for (Map<String, Object> h : shop.where("hotcategories", "hotPcaCode", r.get("hpcode")))
				if (count(subs, "hotSubcaCode", h.get("hotSubcaCode")) == 0)
					subs.add(Shop.pick(h, "hotSubcaId", "hotSubcaName", "hotSubcaCode", "hotSubcaImage", "hotPcaCode"));
			return subs.isEmpty() ? shop.reply("1", "没有分类", null) : shop.reply("2", "ok", subs);
		});
		// J5 a theme sub category's child categories: "2", "1" none
		routes.put("hotgetproductinfo.do", r -> {
			List<Map<String, Object>> children = new ArrayList<>();
			for (Map<String, Object> h : shop.where("hotcategories", "hotSubcaCode", r.get("scode")))
				children.add(Shop.pick(h, "hotChildcaId", "hotChildcaCode", "hotChildcaName"));
			return children.isEmpty() ? shop.reply("1", "没有分类", null) : shop.reply("2", "ok", children);
		});
		// J5 the products of a theme child category (by its id) in the zone: "2", "1" none
		routes.put("getproductlistbyhcid.do", r -> {
			Map<String, Object> h = shop.find("hotcategories", "hotChildcaId", r.get("hcid"));
			List<Map<String, Object>> rows = h == null ? new ArrayList<Map<String, Object>>()
					: inZone(shop, r.get("bcode"), "childcaCode", (String) h.get("hotChildcaCode"));
			return rows.isEmpty() ? shop.reply("1", "没有商品", null) : shop.reply("2", "ok", rows);
		});
		// J6 search by name in the zone (and shop): "3" a page, totalCount = all matches, with each product's
		// productAttributeMaps {pgName: the specs of its group}; "4" nothing matches, "2" past the last page
		routes.put("getproductlistbyname.do", r -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> p : shop.where("products", "businessCode", r.get("bcode"))) {
				if (!String.valueOf(p.get("productName")).contains(r.get("proname"))) continue;
				if (!r.get("sellerCode").isEmpty() && !r.get("sellerCode").equals(p.get("sellerCode"))) continue;
				Map<String, Object> row = new LinkedHashMap<>(p);
				Map<String, Object> attrs = new LinkedHashMap<>();
				StringBuilder specs = new StringBuilder();
				for (Map<String, Object> g : shop.where("products", "pgCode", (String) p.get("pgCode")))
					specs.append(specs.length() == 0 ? "" : ",").append(g.get("specName"));
				attrs.put((String) p.get("pgName"), specs.toString());
				row.put("productAttributeMaps", attrs);
				rows.add(row);
			}
			if (rows.isEmpty() || r.get("proname").isEmpty()) return shop.reply("4", "没有相关商品", null);
			return paged(shop, rows, r.get("sindex"), r.get("mcount"), "totalCount");
		});
		// J6 the hot searches: the zone's products most often chosen from search results, "3"; "2" none yet
		routes.put("getsearch.do", r -> {
			List<Map<String, Object>> picks = shop.where("searches", "businessCode", r.get("businessCode"));
			List<Map<String, Object>> hot = new ArrayList<>();
			for (Map<String, Object> s : picks) {
				Map<String, Object> p = shop.find("products", "productCode", (String) s.get("productCode"));
				if (p != null && !hot.contains(p)) hot.add(p);
			}
			hot.sort((a, b) -> count(picks, "productCode", b.get("productCode")) - count(picks, "productCode", a.get("productCode")));
			return hot.isEmpty() ? shop.reply("2", "没有热搜", null) : shop.reply("3", "ok", hot.subList(0, Math.min(10, hot.size())));
		});
		// J6 a search result was chosen: recorded for the hot searches, "1"
		routes.put("addsearchpro.do", r -> {
			Map<String, Object> s = new LinkedHashMap<>();
			s.put("productCode", r.get("productCode"));
			s.put("childCode", r.get("childCode"));
			s.put("businessCode", r.get("businessCode"));
			s.put("userCode", r.get("userCode"));
			shop.table("searches").add(s);
			return shop.reply("1", "ok", null);
		});
		// J7 the products whose code (qrcode) was scanned, in the zone: "3", "2" unknown code
		routes.put("getproductbyqrcode.do", r -> {
			List<Map<String, Object>> rows = inZone(shop, r.get("bcode"), "qrcode", r.get("pcode"));
			return rows.isEmpty() ? shop.reply("2", "没有该商品", null) : shop.reply("3", "ok", rows);
		});
		// J8 the try-out guides: "2", "1" none
		routes.put("getpleasurelist.do", r -> shop.table("raiders").isEmpty() ? shop.reply("1", "没有攻略", null)
				: shop.reply("2", "ok", shop.table("raiders")));
		// J9 the zone's shops as a page; its links call the app's "demo" interface
		routes.put("tosellerlist.do", r -> {
			StringBuilder b = page("全部商家");
			b.append("<p><a onclick='demo.toapp(\"1\")'>返回</a> <a onclick='demo.login(\"1\")'>登录</a></p>\n");
			List<Map<String, Object>> sellers = shop.where("sellers", "businessCode", r.get("bcode"));
			for (Map<String, Object> s : sellers)
				b.append("<p><a onclick='demo.getMopSellerInfo(\"").append(STORE).append("toseller.do?scode=").append(s.get("sellerCode"))
						.append("&amp;bcode=").append(r.get("bcode")).append("&amp;ucode=\", \"").append(s.get("sellerCode")).append("\")'>")
						.append(s.get("companyName")).append("</a> ").append(count(shop.where("products", "businessCode", r.get("bcode")),
								"sellerCode", s.get("sellerCode"))).append("件商品</p>\n");
			if (sellers.isEmpty()) b.append("<p>本商圈暂无商家</p>\n");
			return StubServer.Reply.html(b.append("</body></html>").toString());
		});
		// J9 one shop's page: its promotions and products in the zone; log in when ucode is no valid ticket
		routes.put("toseller.do", r -> {
			Map<String, Object> s = shop.find("sellers", "sellerCode", r.get("scode"));
			if (s == null) return StubServer.Reply.status(404, "no seller " + r.get("scode"));
			Map<String, Object> u = shop.user(r.get("ucode"));
			StringBuilder b = page(String.valueOf(s.get("companyName")));
			b.append("<p><a onclick='demo.toapp(\"1\")'>返回</a> ");
			b.append(u == null ? "<a onclick='demo.login()'>登录</a>" : "欢迎 " + u.get("userPhone"));
			b.append(" <a onclick='demo.toSellerDetail(\"").append(STORE).append("tosellerinfo.do?scode=").append(s.get("sellerCode"))
					.append("&amp;ucode=\")'>商家详情</a></p>\n");
			for (Map<String, Object> t : shop.where("themes", "sellerCode", r.get("scode")))
				if (r.get("bcode").equals(t.get("businessCode")) && !"18".equals(t.get("activityType")))
					b.append("<p><a onclick='demo.toSellerActivity(JSON.stringify(").append(GSON.toJson(t)).append("))'>")
							.append(t.get("activityName")).append("</a></p>\n");
			for (Map<String, Object> p : inZone(shop, r.get("bcode"), "sellerCode", r.get("scode")))
				b.append("<p><a onclick='demo.getProductInfo(JSON.stringify(").append(GSON.toJson(Shop.pick(p, "productCode", "productName",
						"salePrice", "refPrice", "spName", "childcaCode", "brandCode", "pgCode", "specCode", "productState", "sellerCode")))
						.append("))'>").append(p.get("productName")).append(" ￥").append(p.get("salePrice")).append("</a></p>\n");
			return StubServer.Reply.html(b.append("</body></html>").toString());
		});
		// J9 a shop's details page
		routes.put("tosellerinfo.do", r -> {
			Map<String, Object> s = shop.find("sellers", "sellerCode", r.get("scode"));
			if (s == null) return StubServer.Reply.status(404, "no seller " + r.get("scode"));
			return StubServer.Reply.html(page(String.valueOf(s.get("companyName"))).append("<p>地址：").append(s.get("address"))
					.append("</p>\n</body></html>").toString());
		});
	}

	/** The zone's products whose field key equals value. */
	private static List<Map<String, Object>> inZone(Shop shop, String bcode, String key, String value) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> p : shop.where("products", key, value))
			if (bcode.equals(p.get("businessCode"))) out.add(p);
		return out;
	}

	private static int count(List<Map<String, Object>> rows, String key, Object value) {
		int n = 0;
		for (Map<String, Object> row : rows)
			if (value != null && value.equals(row.get(key))) n++;
		return n;
	}

	/** Page sindex (1-based) of size mcount: "3" with copies whose totalField holds the number of all rows; "1" no rows, "2" past the end. */
	private static StubServer.Reply paged(Shop shop, List<Map<String, Object>> rows, String sindex, String mcount, String totalField) {
		if (rows.isEmpty()) return shop.reply("1", "没有商品", null);
		int size = Integer.parseInt(mcount);
		int from = (Integer.parseInt(sindex) - 1) * size;
		if (from >= rows.size()) return shop.reply("2", "数据已加载完", null);
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> p : rows.subList(from, Math.min(from + size, rows.size()))) {
			Map<String, Object> row = new LinkedHashMap<>(p);
			row.put(totalField, String.valueOf(rows.size()));
			out.add(row);
		}
		return shop.reply("3", "ok", out);
	}

	private static StringBuilder page(String title) {
		return new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>").append(title)
				.append("</title></head><body>\n<h1>").append(title).append("</h1>\n");
	}
}
