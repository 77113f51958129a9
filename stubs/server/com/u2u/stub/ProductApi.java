package com.u2u.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Endpoints of product details, reviews, favourites from details and the cart (jobs J10-J11). */
final class ProductApi {
	static void register(Map<String, StubServer.Endpoint> routes, Shop shop) {
		// the user's collected products of a zone: code "7"; a bad ticket "1"
		routes.put("getcollectprolistbycode.do", r -> {
			Map<String, Object> u = shop.user(r.get("userticket"));
			if (u == null) return shop.reply("1", "请重新登录", null);
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> f : shop.where("favourites", "userCode", (String) u.get("userCode"))) {
				Map<String, Object> p = shop.find("products", "productCode", (String) f.get("productCode"));
				if (p != null && p.get("businessCode").equals(r.get("bcode"))) out.add(p);
			}
			return shop.reply("7", "ok", out);
		});
	}
}
