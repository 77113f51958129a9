package com.u2u.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Endpoints of product details, reviews, favourites from details and the cart (jobs J10-J11).
 * Tables: products (catalog), attributes {productCode, name, values}, evaluations (Valuation rows with proCode),
 * activityProducts {activityCode, activityType, productCode, businessCode, aproductPrice, aproductCount, beginTime, endTime},
 * purchases {userCode, activityCode, productCode, quantity} (what a user already bought in an activity),
 * carts {cartCode, userCode, businessCode, productCode, quantity, salePrice, flashSaleCode, activityCode, activityType,
 * productAttributesValue, sellerCode}, favourites {userCode, productCode}, browserecords {userCode, businessCode,
 * productCode, childCode, browseTime, leaveTime}.
 */
final class ProductApi {
	static void register(Map<String, StubServer.Endpoint> routes, Shop shop) {
		// the user's collected products of a zone: code "7"; a bad ticket "1"
		routes.put("getcollectprolistbycode.do", r -> {
			Map<String, Object> u = shop.user(r.get("userticket"));
			if (u == null) return shop.reply("1", "请重新登录", null);
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> f : shop.where("favourites", "userCode", (String) u.get("userCode"))) {
				Map<String, Object> p = shop.find("products", "productCode", (String) f.get("productCode"));
				if (p != null && p.get("businessCode").equals(r.get("bcode"))) out.add(row(p));
			}
			return shop.reply("7", "ok", out);
		});
		// collect products (pcode: one code or a comma list): "7"; a bad ticket "1"; an unknown product "6"
		routes.put("saveusercollect.do", r -> {
			Map<String, Object> u = shop.user(r.get("userticket"));
			if (u == null) return shop.reply("1", "请重新登录", null);
			String[] codes = r.get("pcode").split(",");
			for (String c : codes)
				if (shop.find("products", "productCode", c) == null) return shop.reply("6", "收藏失败", null);
			for (String c : codes)
				if (favourite(shop, u, c) == null) {
					Map<String, Object> f = new LinkedHashMap<>();
					f.put("userCode", u.get("userCode"));
					f.put("productCode", c);
					shop.table("favourites").add(f);
				}
			return shop.reply("7", "收藏成功", null);
		});
		// un-collect a product: "7"; a bad ticket "1"; not collected "6"
		routes.put("delcollectbycode.do", r -> {
			Map<String, Object> u = shop.user(r.get("userticket"));
			if (u == null) return shop.reply("1", "请重新登录", null);
			Map<String, Object> f = favourite(shop, u, r.get("pcode"));
			if (f == null) return shop.reply("6", "没有收藏这个商品", null);
			shop.table("favourites").remove(f);
			return shop.reply("7", "取消收藏成功", null);
		});
		// one product with its attribute groups {name: "v1,v2"}: "2"; unknown "3"
		routes.put("getproductdetail.do", r -> {
			Map<String, Object> p = shop.find("products", "productCode", r.get("productcode"));
			if (p == null) return shop.reply("3", "没有这个商品", null);
			return shop.reply("2", "ok", detail(shop, p));
		});
		// the description pictures of a product, as a page for the details' WebView
		routes.put("getproductdetailimg.do", r -> {
			StringBuilder html = new StringBuilder("<html><body style=\"margin:0\">");
			int count = Integer.parseInt(r.get("count").isEmpty() ? "0" : r.get("count"));
			for (int i = 1; i <= count; i++)
				html.append("<img width=\"100%\" src=\"http://img.shop.example/images/mobile/product_desc/")
						.append(r.get("childCode")).append('/').append(r.get("productCode")).append('-').append(i).append(".jpg\"/>");
			return StubServer.Reply.html(html.append("</body></html>").toString());
		});
		// products of the same child category in the zone (the app drops the current one): "2"; none "3"
		routes.put("productbyrandom.do", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> p : shop.where("products", "childcaCode", r.get("ccode")))
				if (p.get("businessCode").equals(r.get("bcode")) && out.size() < 6) out.add(row(p));
			return out.isEmpty() ? shop.reply("3", "没有推荐商品", null) : shop.reply("2", "ok", out);
		});
		// the specs of a product group: "3" [{pgName, specName, pgCode, specCode}]; none "4"
		routes.put("getproinfobygcode.do", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			List<Object> seen = new ArrayList<>();
			for (Map<String, Object> p : shop.where("products", "pgCode", r.get("gcode")))
				if (!seen.contains(p.get("specCode"))) {
					seen.add(p.get("specCode"));
					out.add(Shop.pick(p, "pgName", "specName", "pgCode", "specCode", "productCode"));
				}
			return out.isEmpty() ? shop.reply("4", "没有规格", null) : shop.reply("3", "ok", out);
		});
		// the zone's product of a group and spec: "3"; none "4"
		routes.put("getproductbypbs.do", r -> {
			for (Map<String, Object> p : shop.where("products", "pgCode", r.get("pgcode")))
				if (p.get("specCode").equals(r.get("scode")) && p.get("businessCode").equals(r.get("bcode")))
					return shop.reply("3", "ok", detail(shop, p));
			return shop.reply("4", "暂时没有这个商品", null);
		});
		// a page of a product's reviews by type (1 all, 2 good, 3 middle, 4 bad, 5 with pictures) and the counts: "3"; an empty page "2"
		routes.put("getproductevaluationbyprocode.do", r -> {
			List<Map<String, Object>> all = new ArrayList<>();
			for (Map<String, Object> e : shop.where("evaluations", "proCode", r.get("proCode")))
				if ("1".equals(e.get("auditState"))) all.add(e);
			int good = 0, mid = 0, bad = 0, img = 0;
			List<Map<String, Object>> typed = new ArrayList<>();
			for (Map<String, Object> e : all) {
				String t = kind(e);
				if (t.equals("2")) good++;
				if (t.equals("3")) mid++;
				if (t.equals("4")) bad++;
				boolean pics = !String.valueOf(e.get("evalutionImagePath")).isEmpty();
				if (pics) img++;
				String type = r.get("type");
				if (type.equals("1") || type.equals(t) || type.equals("5") && pics) typed.add(e);
			}
			int page = Integer.parseInt(r.get("pageNum")), max = Integer.parseInt(r.get("maxCount"));
			int from = (page - 1) * max;
			if (from >= typed.size()) return shop.reply("2", "暂无评价", null);
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("data", typed.subList(from, Math.min(typed.size(), from + max)));
			data.put("totalCount", String.valueOf(all.size()));
			data.put("goodCont", String.valueOf(good));
			data.put("midCount", String.valueOf(mid));
			data.put("badCount", String.valueOf(bad));
			data.put("imageCount", String.valueOf(img));
			return shop.reply("3", "ok", data);
		});
		// a browse record: type "0" when a product is shown, "1" when it is left: "1"
		routes.put("saveuserbowserecord.do", r -> {
			if (shop.find("users", "userCode", r.get("userCode")) == null) return shop.reply("0", "没有这个用户", null);
			Map<String, Object> b = null;
			for (Map<String, Object> row : shop.where("browserecords", "userCode", r.get("userCode")))
				if (row.get("productCode").equals(r.get("proCode")) && row.get("businessCode").equals(r.get("businessCode"))) b = row;
			String now = Shop.time().format(shop.now());
			if (b == null) {
				b = new LinkedHashMap<>();
				b.put("userCode", r.get("userCode"));
				b.put("businessCode", r.get("businessCode"));
				b.put("productCode", r.get("proCode"));
				b.put("childCode", r.get("childCode"));
				shop.table("browserecords").add(b);
			}
			b.put(r.get("type").equals("1") ? "leaveTime" : "browseTime", now);
			return shop.reply("1", "ok", null);
		});
		// may the user still buy this activity product: "2"; the limit reached "3"; not on sale "4"
		routes.put("checkusercanbuy.do", r -> {
			String[] sale = sale(shop, r.get("proCode"), r.get("businessCode"), r.get("activityCode"), r.get("activityType"), 1);
			if (!sale[0].equals("3")) return shop.reply("4", sale[1], null);
			int bought = 0;
			for (Map<String, Object> p : shop.where("purchases", "userCode", r.get("userCode")))
				if (p.get("activityCode").equals(r.get("activityCode")) && p.get("productCode").equals(r.get("proCode")))
					bought += Integer.parseInt((String) p.get("quantity"));
			if (bought >= limit(shop)) return shop.reply("3", "您购买的商品已达到限购数量", null);
			return shop.reply("2", "可以购买", null);
		});
		// can a (local) cart row be bought: "3" yes; "0" sold out; "1" not started, "2" ended; "4" short (msg = stock)
		routes.put("checkusercartafter.do", r -> {
			String[] sale = sale(shop, r.get("proCode"), r.get("businessCode"), r.get("activityCode"), r.get("activityType"),
					Integer.parseInt(r.get("quantity")));
			return shop.reply(sale[0], sale[1], null);
		});
		// the user's cart in a zone, each row with its state (productStateCode as checkusercartafter) and productCount = its
		// quantity (short stock "4": the stock left): "7"; empty "8"; a bad ticket "1"
		routes.put("querycartinfo.do", r -> {
			Map<String, Object> u = shop.user(r.get("userticket"));
			if (u == null) return shop.reply("1", "请重新登录", null);
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> c : shop.where("carts", "userCode", (String) u.get("userCode"))) {
				if (!c.get("businessCode").equals(r.get("bcode"))) continue;
				Map<String, Object> row = row(shop.find("products", "productCode", (String) c.get("productCode")));
				row.putAll(c);
				String[] sale = sale(shop, (String) c.get("productCode"), (String) c.get("businessCode"), (String) c.get("activityCode"),
						(String) c.get("activityType"), Integer.parseInt((String) c.get("quantity")));
				row.put("productStateCode", sale[0]);
				row.put("productCount", sale[0].equals("4") ? sale[1] : c.get("quantity"));
				out.add(row);
			}
			return out.isEmpty() ? shop.reply("8", "购物车为空", null) : shop.reply("7", "ok", out);
		});
		// add to the server cart: "9"; a bad ticket "1"; not on sale "2"; over the purchase limit "10"
		routes.put("saveusercartva.do", r -> {
			Map<String, Object> u = shop.user(r.get("userticket"));
			if (u == null) return shop.reply("1", "请重新登录", null);
			String[] sale = sale(shop, r.get("pcode"), r.get("bcode"), r.get("activityCode"), r.get("activityType"), 1);
			if (!sale[0].equals("3")) return shop.reply("2", sale[1], null);
			String err = add(shop, u, r.get("bcode"), r.get("pcode"), r.get("fscode"), r.get("activityCode"), r.get("activityType"),
					r.get("productAttributes"), r.get("sellerCode"), Integer.parseInt(r.get("quantity")));
			return err == null ? shop.reply("9", "加入购物车成功", null) : shop.reply("10", err, null);
		});
		// the local cart sent at log in (comma lists; rows over the limit are cut to it): "6"; a bad ticket "1"
		routes.put("synchronousuart.do", r -> {
			Map<String, Object> u = shop.user(r.get("userticket"));
			if (u == null) return shop.reply("1", "请重新登录", null);
			String[] pcode = r.get("pcode").split(","), quantity = r.get("quantity").split(","), fscode = r.get("fscode").split(","),
					actCode = r.get("activityCode").split(","), actType = r.get("activityType").split(",");
			for (int i = 0; i < pcode.length; i++) {
				Map<String, Object> p = shop.find("products", "productCode", pcode[i]);
				if (p == null) continue;
				int q = Integer.parseInt(quantity[i]);
				if (actType[i].equals("2")) q = Math.min(q, limit(shop) - inCart(shop, u, r.get("bcode"), pcode[i], actCode[i]));
				if (q > 0) add(shop, u, r.get("bcode"), pcode[i], fscode[i], actCode[i], actType[i], "", (String) p.get("sellerCode"), q);
			}
			return shop.reply("6", "同步成功", null);
		});
		// set a cart row's quantity: "5"; short stock "8" (msg = stock); over the purchase limit "10"; a bad ticket "1"; no such row "4"
		routes.put("updquantityva.do", r -> {
			Map<String, Object> u = shop.user(r.get("userticket"));
			if (u == null) return shop.reply("1", "请重新登录", null);
			Map<String, Object> c = shop.find("carts", "cartCode", r.get("cartCode"));
			int q = Integer.parseInt(r.get("quantity"));
			if (c == null || !c.get("userCode").equals(u.get("userCode")) || q < 1) return shop.reply("4", "购物车商品数量修改失败", null);
			if (c.get("activityType").equals("2") && q > limit(shop)) return shop.reply("10", "您购买的商品已达到限购数量", null);
			String[] sale = sale(shop, (String) c.get("productCode"), (String) c.get("businessCode"), (String) c.get("activityCode"),
					(String) c.get("activityType"), q);
			if (sale[0].equals("4")) return shop.reply("8", sale[1], null);
			if (!sale[0].equals("3")) return shop.reply("4", sale[1], null);
			c.put("quantity", String.valueOf(q));
			return shop.reply("5", "购物车商品数量修改成功", null);
		});
		// delete cart rows (cartCode: one or a comma list): "5"; a bad ticket "1"
		routes.put("delproductva.do", r -> {
			Map<String, Object> u = shop.user(r.get("userticket"));
			if (u == null) return shop.reply("1", "请重新登录", null);
			for (String code : r.get("cartCode").split(",")) {
				Map<String, Object> c = shop.find("carts", "cartCode", code);
				if (c != null && c.get("userCode").equals(u.get("userCode"))) shop.table("carts").remove(c);
			}
			return shop.reply("5", "商品删除成功", null);
		});
	}

	private static Map<String, Object> favourite(Shop shop, Map<String, Object> u, String pcode) {
		for (Map<String, Object> f : shop.where("favourites", "userCode", (String) u.get("userCode")))
			if (f.get("productCode").equals(pcode)) return f;
		return null;
	}

	/** A copy of a product row with its state for the details page: productState "0" on sale, "1" sold out. */
	private static Map<String, Object> row(Map<String, Object> p) {
		Map<String, Object> d = new LinkedHashMap<>(p);
		if (!d.containsKey("productState")) d.put("productState", Integer.parseInt((String) p.get("productCount")) > 0 ? "0" : "1");
		return d;
	}

	/** A product row with productAttributeMaps {group name: "v1,v2"}. */
	private static Map<String, Object> detail(Shop shop, Map<String, Object> p) {
		Map<String, Object> d = row(p);
		Map<String, Object> att = new LinkedHashMap<>();
		for (Map<String, Object> a : shop.where("attributes", "productCode", (String) p.get("productCode")))
			att.put((String) a.get("name"), a.get("values"));
		d.put("productAttributeMaps", att);
		return d;
	}

	/** 1 all (not used here), 2 good (4-5 marks), 3 middle (2-3), 4 bad (0-1). */
	private static String kind(Map<String, Object> e) {
		double m = Double.parseDouble(String.valueOf(e.get("evaluationMarks")));
		return m >= 4 ? "2" : m >= 2 ? "3" : "4";
	}

	/** The settings' purchase limit of an activity product per user. */
	private static int limit(Shop shop) {
		return Integer.parseInt((String) shop.table("settings").get(0).get("restrictedPurchaseNumber"));
	}

	/**
	 * Whether quantity of a product can be sold in a zone, ordinary (activityType "0") or in an activity:
	 * {"3", ok}, {"0", sold out}, {"1", not started}, {"2", ended or unknown}, {"4", stock left}.
	 */
	private static String[] sale(Shop shop, String pcode, String bcode, String actCode, String actType, int quantity) {
		Map<String, Object> p = shop.find("products", "productCode", pcode);
		if (p == null || !p.get("businessCode").equals(bcode)) return new String[] {"2", "暂时没有这个商品"};
		String stock = (String) p.get("productCount");
		if (!actType.isEmpty() && !actType.equals("0")) {
			Map<String, Object> a = null;
			for (Map<String, Object> row : shop.where("activityProducts", "activityCode", actCode))
				if (row.get("productCode").equals(pcode)) a = row;
			if (a == null) return new String[] {"2", "活动已结束"};
			String begin = (String) a.get("beginTime"), end = (String) a.get("endTime");
			Map<String, Object> t = shop.find("themes", "activityCode", actCode);
			if (begin == null && t != null) { // a promotion of the home page: the times of its theme
				begin = (String) t.get("activityTimeStart");
				end = (String) t.get("activityTimeEnd");
				if ("2".equals(t.get("activityType"))) { // a flash-sale slot: its hours on every day, an end of 00:00:00 at 23:59:59
					String day = new SimpleDateFormat("yyyy-MM-dd ").format(shop.now());
					begin = day + begin.substring(11);
					end = day + (end.endsWith(" 00:00:00") ? "23:59:59" : end.substring(11));
				}
			}
			try {
				Date now = shop.now();
				if (now.before(Shop.time().parse(begin))) return new String[] {"1", "活动未开始"};
				if (now.after(Shop.time().parse(end))) return new String[] {"2", "活动已结束"};
			} catch (java.text.ParseException e) {
				throw new IllegalStateException(e);
			}
			stock = (String) a.get("aproductCount");
		}
		int left = Integer.parseInt(stock);
		if (left <= 0) return new String[] {"0", "该商品已售罄"};
		if (left < quantity) return new String[] {"4", String.valueOf(left)};
		return new String[] {"3", "ok"};
	}

	/** The quantity of an activity product in the user's cart. */
	private static int inCart(Shop shop, Map<String, Object> u, String bcode, String pcode, String actCode) {
		int n = 0;
		for (Map<String, Object> c : shop.where("carts", "userCode", (String) u.get("userCode")))
			if (c.get("businessCode").equals(bcode) && c.get("productCode").equals(pcode) && c.get("activityCode").equals(actCode))
				n += Integer.parseInt((String) c.get("quantity"));
		return n;
	}

	/** Adds quantity to the user's matching cart row (or a new row); an error message when an activity row would pass the limit. */
	private static String add(Shop shop, Map<String, Object> u, String bcode, String pcode, String fscode, String actCode,
			String actType, String attributes, String sellerCode, int quantity) {
		fscode = fscode.isEmpty() ? "0" : fscode;
		actCode = actCode.isEmpty() ? "0" : actCode;
		actType = actType.isEmpty() ? "0" : actType;
		if (actType.equals("2") && inCart(shop, u, bcode, pcode, actCode) + quantity > limit(shop)) return "您购买的商品已达到限购数量";
		for (Map<String, Object> c : shop.where("carts", "userCode", (String) u.get("userCode"))) {
			if (c.get("businessCode").equals(bcode) && c.get("productCode").equals(pcode) && c.get("flashSaleCode").equals(fscode)
					&& c.get("activityCode").equals(actCode) && c.get("activityType").equals(actType)
					&& c.get("productAttributesValue").equals(attributes) && c.get("sellerCode").equals(sellerCode)) {
				c.put("quantity", String.valueOf(Integer.parseInt((String) c.get("quantity")) + quantity));
				return null;
			}
		}
		Map<String, Object> p = shop.find("products", "productCode", pcode);
		String price = (String) p.get("salePrice");
		if (!actType.equals("0"))
			for (Map<String, Object> a : shop.where("activityProducts", "activityCode", actCode))
				if (a.get("productCode").equals(pcode)) price = (String) a.get("aproductPrice");
		Map<String, Object> c = new LinkedHashMap<>();
		c.put("cartCode", "C" + shop.nextId());
		c.put("userCode", u.get("userCode"));
		c.put("businessCode", bcode);
		c.put("productCode", pcode);
		c.put("quantity", String.valueOf(quantity));
		c.put("salePrice", price);
		c.put("flashSaleCode", fscode);
		c.put("activityCode", actCode);
		c.put("activityType", actType);
		c.put("productAttributesValue", attributes);
		c.put("sellerCode", sellerCode);
		shop.table("carts").add(c);
		return null;
	}
}
