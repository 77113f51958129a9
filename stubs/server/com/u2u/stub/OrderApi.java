/*
 * Registers order, payment, review and after-sale handlers into the routes map, each reading
 * request fields and answering through shop.reply with a code, message and data, while reading and
 * changing rows in the tables of the one Shop passed in. Placing an order prices each row from
 * products or activityProducts, and adds the zone's freight when the goods fall below its minimum
 * and the user has bought before. It then subtracts the best reachable promotion and a valid
 * coupon, with the total never below zero. Later handlers move orderState: cancel sets "10", a
 * rating sets "9", and switching to cash turns "5" into "0".
 */
package com.u2u.stub;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Endpoints of orders, payment, order tracking, evaluation and after-sale (jobs J12-J15). */
final class OrderApi {
	/** ostate filter of the order lists -> the order states it holds ("" = all). */
	private static final Map<String, List<String>> OSTATES = Map.of(
			"1", List.of("5"),
			"2", List.of("0", "1", "2", "3"),
			"3", List.of("0", "1", "2", "3", "4", "6"),
			"4", List.of("7", "8"),
			"5", List.of("7", "8", "9"));

	static void register(Map<String, StubServer.Endpoint> routes, Shop shop) {
		// J12 the zone's promotion that an order of this price reaches: code "1"; none "2"
		routes.put("getcouponactivitytheme.do", r -> {
			Map<String, Object> t = theme(shop, r.get("businessCode"), money(r.get("price")));
			if (t == null) return shop.reply("2", "暂无活动", null);
			return shop.reply("1", "ok", Shop.pick(t, "activityPrice", "activityName", "activityType"));
		});

		// J12 the user's coupons of this state that an order of this amount may use: code "2"; none "3"; a bad ticket "1"
		routes.put("getusercouponinformationuselist.do", r -> {
			Map<String, Object> u = shop.user(r.get("userTickets"));
			if (u == null) return shop.reply("1", "请重新登录", null);
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> c : shop.where("coupons", "userCode", str(u, "userCode")))
				if (c.get("couponStatus").equals(r.get("couponStatus")) && usable(shop, c, money(r.get("orderMonery"))))
					out.add(c);
			return out.isEmpty() ? shop.reply("3", "暂无可用优惠券", null) : shop.reply("2", "ok", out);
		});

		// J12 place an order; the server prices each row from the catalogue, or a row of an activity (activityType not "0")
		// at the activity's price; the ordered products leave the user's cart in the zone: code "12" with the order
		routes.put("saveorderinfova.do", r -> {
			Map<String, Object> u = shop.user(r.get("userticket"));
			if (u == null) return shop.reply("1", "请重新登录", null);
			String bcode = r.get("bcode");
			if (r.get("pcode").isEmpty()) return shop.reply("13", "请选择商品", null);
			if (r.get("recipients").isEmpty() || r.get("phone").isEmpty() || r.get("address").isEmpty())
				return shop.reply("13", "请填写收货地址", null);
			String[] codes = r.get("pcode").split(",");
			String[] counts = r.get("quantity").split(",");
			String[] actCodes = r.get("activityCode").split(",", -1), actTypes = r.get("activityType").split(",", -1);
			if (counts.length != codes.length) return shop.reply("13", "商品数量有误", null);
			BigDecimal goods = BigDecimal.ZERO;
			List<Map<String, Object>> rows = new ArrayList<>();
			for (int i = 0; i < codes.length; i++) {
				Map<String, Object> p = shop.find("products", "productCode", codes[i]);
				if (p == null || !bcode.equals(p.get("businessCode"))) return shop.reply("11", "商品已下架", null);
				if (!"3".equals(p.get("productStateCode"))) return shop.reply("11", p.get("productName") + "已售罄", null);
				int n = Integer.parseInt(counts[i]);
				if (n <= 0) return shop.reply("13", "商品数量有误", null);
				String price = str(p, "salePrice");
				if (!actTypes[i].isEmpty() && !actTypes[i].equals("0"))
					for (Map<String, Object> a : shop.where("activityProducts", "activityCode", actCodes[i]))
						if (codes[i].equals(a.get("productCode"))) price = str(a, "aproductPrice");
				goods = goods.add(money(price).multiply(BigDecimal.valueOf(n)));
				Map<String, Object> row = new LinkedHashMap<>();
				row.put("productCode", codes[i]);
				row.put("quantity", String.valueOf(n));
				row.put("salePrice", price);
				rows.add(row);
			}
			Map<String, Object> zone = shop.find("zones", "businessCode", bcode);
			boolean first = "0".equals(u.get("purchaseRecords"));
			BigDecimal fee = BigDecimal.ZERO;
			if (zone != null && !first && goods.compareTo(money(str(zone, "minOrderAmount"))) < 0)
				fee = money(str(zone, "distributionFreight"));
			Map<String, Object> t = theme(shop, bcode, goods.add(fee));
			BigDecimal promo = t == null ? BigDecimal.ZERO : money(str(t, "activityPrice"));
			Map<String, Object> coupon = null;
			if (!r.get("couponid").isEmpty()) {
				coupon = shop.find("coupons", "id", r.get("couponid"));
				if (coupon == null || !u.get("userCode").equals(coupon.get("userCode")) || !"0".equals(coupon.get("couponStatus"))
						|| !usable(shop, coupon, goods))
					return shop.reply("13", "优惠券不可用", null);
			}
			BigDecimal off = coupon == null ? BigDecimal.ZERO : money(str(coupon, "couponAmount"));
			BigDecimal total = goods.add(fee).subtract(promo).subtract(off).max(BigDecimal.ZERO);

			Map<String, Object> o = new LinkedHashMap<>();
			o.put("orderCode", "D" + new SimpleDateFormat("yyyyMMdd").format(shop.now()) + shop.nextId());
			o.put("userCode", u.get("userCode"));
			o.put("businessCode", bcode);
			o.put("orderState", "0".equals(r.get("payType")) ? "0" : "5");
			o.put("payType", "0".equals(r.get("payType")) ? "0" : "1");
			o.put("orderType", first ? "4" : "0");
			o.put("orderCreateTime", Shop.time().format(shop.now()));
			o.put("orderDealTime", "");
			o.put("orderStartTime", r.get("startTime"));
			o.put("orderEstimateTime", r.get("estimateTime"));
			o.put("orderTotalPrice", text(total));
			o.put("distributionFee", text(fee));
			o.put("activityTypePrice", text(promo));
			o.put("couponAmount", text(off));
			o.put("couponId", coupon == null ? "" : coupon.get("id"));
			o.put("addressee", r.get("recipients"));
			o.put("addresseePhone", r.get("phone"));
			o.put("userAddress", r.get("address"));
			o.put("orderExtra", r.get("extra"));
			o.put("overCoupon", "0");
			o.put("redUrl", redPacket(shop, o) == null ? "1" : "0");
			o.put("deliverCode", "");
			shop.table("orders").add(o);
			for (Map<String, Object> row : rows) {
				row.put("orderCode", o.get("orderCode"));
				shop.table("orderRows").add(row);
			}
			if (coupon != null) coupon.put("couponStatus", "1");
			shop.table("carts").removeIf(c -> u.get("userCode").equals(c.get("userCode")) && bcode.equals(c.get("businessCode"))
					&& Arrays.asList(codes).contains(c.get("productCode")));
			u.put("purchaseRecords", "1");
			return shop.reply("12", "下单成功", o);
		});

		// J12/J13 the red packet an order earns after paying (or when placed cash): code "0" with redUrl "0"; none "1"
		routes.put("onlinepaymentactivity.do", r -> {
			Map<String, Object> o = shop.find("orders", "orderCode", r.get("orderCode"));
			Map<String, Object> p = o == null ? null : redPacket(shop, o);
			if (p == null) return shop.reply("1", "暂无活动", null);
			Map<String, Object> data = Shop.pick(p, "businessCode", "activityType", "activityCode");
			data.put("redUrl", "0");
			return shop.reply("0", "ok", data);
		});

		// J13 the user's order count per zone: code "7"; none "8"; a bad ticket "1"
		routes.put("getordercountbycode.do", r -> {
			Map<String, Object> u = shop.user(r.get("userticket"));
			if (u == null) return shop.reply("1", "请重新登录", null);
			Map<String, Map<String, Object>> byZone = new LinkedHashMap<>();
			for (Map<String, Object> o : shop.where("orders", "userCode", str(u, "userCode"))) {
				Map<String, Object> c = byZone.get(str(o, "businessCode"));
				if (c == null) {
					Map<String, Object> zone = shop.find("zones", "businessCode", str(o, "businessCode"));
					c = new LinkedHashMap<>();
					c.put("businessCode", o.get("businessCode"));
					c.put("businessName", zone == null ? "" : zone.get("businessName"));
					c.put("orderCount", "0");
					byZone.put(str(o, "businessCode"), c);
				}
				c.put("orderCount", String.valueOf(Integer.parseInt(str(c, "orderCount")) + 1));
			}
			if (byZone.isEmpty()) return shop.reply("8", "暂无订单", null);
			return shop.reply("7", "ok", new ArrayList<>(byZone.values()));
		});

		// J13 the user's orders of a zone by state, newest first: code "7" (paged: data{data[], allCount}); none "8"; a bad ticket "1"
		routes.put("getorderlistbybcode.do", r -> {
			Map<String, Object> u = shop.user(r.get("userticket"));
			if (u == null) return shop.reply("1", "请重新登录", null);
			List<String> states = OSTATES.get(r.get("ostate"));
			List<Map<String, Object>> all = new ArrayList<>();
			for (Map<String, Object> o : shop.where("orders", "userCode", str(u, "userCode")))
				if (o.get("businessCode").equals(r.get("bcode")) && (states == null || states.contains(str(o, "orderState"))))
					all.add(o);
			all.sort((a, b) -> str(b, "orderCreateTime").compareTo(str(a, "orderCreateTime")));
			if (r.get("pageMaxCount").isEmpty()) {
				return all.isEmpty() ? shop.reply("8", "暂无订单", null) : shop.reply("7", "ok", all);
			}
			int size = Integer.parseInt(r.get("pageMaxCount"));
			int from = (Integer.parseInt(r.get("pageNum")) - 1) * size;
			if (from >= all.size()) return shop.reply("8", all.isEmpty() ? "暂无订单" : "没有更多订单了", null);
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("data", all.subList(from, Math.min(all.size(), from + size)));
			data.put("allCount", String.valueOf(all.size()));
			return shop.reply("7", "ok", data);
		});

		// J13 an order's products, with what the catalogue says of them now: code "2"; none "3"
		routes.put("getorderrowlist.do", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> row : shop.where("orderRows", "orderCode", r.get("orderCode"))) {
				Map<String, Object> p = shop.find("products", "productCode", str(row, "productCode"));
				Map<String, Object> m = p == null ? new LinkedHashMap<>() : Shop.pick(p, "productName", "childcaCode", "refPrice",
						"spName", "brandCode", "pgCode", "specCode", "sellerCode", "measureUnit");
				m.put("productCode", row.get("productCode"));
				m.put("salePrice", row.get("salePrice"));
				m.put("productCount", row.get("quantity"));
				m.put("quantity", row.get("quantity"));
				m.put("productState", p != null && "3".equals(p.get("productStateCode")) ? "0" : "1");
				out.add(m);
			}
			return out.isEmpty() ? shop.reply("3", "暂无商品", null) : shop.reply("2", "ok", out);
		});

		// J13 the deliveryman of an order: code "7"; none yet "8"
		routes.put("getdelivermanbycode.do", r -> {
			Map<String, Object> o = own(shop, r.get("userticket"), r.get("ocode"));
			Map<String, Object> d = o == null ? null : shop.find("deliverymen", "deliverCode", str(o, "deliverCode"));
			if (d == null) return shop.reply("8", "暂无配送员", null);
			return shop.reply("7", "ok", Shop.pick(d, "deliverName", "deliverPhone", "businessCode", "deliverCode"));
		});

		// J13 a deliveryman's page: his data, how often he delivered to this user, his evaluation tags: code "2"; unknown "3"
		routes.put("getdeliverevamessage.do", r -> {
			Map<String, Object> d = shop.find("deliverymen", "deliverCode", r.get("deliverCode"));
			if (d == null) return shop.reply("3", "配送员不存在", null);
			int forMe = 0;
			for (Map<String, Object> o : shop.where("orders", "deliverCode", r.get("deliverCode")))
				if (o.get("userCode").equals(r.get("userCode"))) forMe++;
			Map<String, Object> zone = shop.find("zones", "businessCode", str(d, "businessCode"));
			Map<String, Object> data = Shop.pick(d, "deliverName", "deliverLevel", "deliverOrderTime", "deliverOrderCount");
			data.put("phoneNum", d.get("deliverPhone"));
			data.put("businessName", zone == null ? "" : zone.get("businessName"));
			data.put("forMeCount", String.valueOf(forMe));
			data.put("deliverEvaluationList", shop.where("deliverTags", "deliverCode", r.get("deliverCode")));
			return shop.reply("2", "ok", data);
		});

		// J13 cancel an order not yet out for delivery; a used coupon comes back: code "7"; refused "3"; a bad ticket "1"
		routes.put("cancelorder.do", r -> {
			if (shop.user(r.get("userticket")) == null) return shop.reply("1", "请重新登录", null);
			Map<String, Object> o = own(shop, r.get("userticket"), r.get("orderCode"));
			if (o == null) return shop.reply("3", "订单不存在", null);
			if ("10".equals(o.get("orderState"))) return shop.reply("3", "订单已取消", null);
			if (!Arrays.asList("0", "1", "2", "3", "5").contains(str(o, "orderState")))
				return shop.reply("3", "订单已配送，无法取消", null);
			o.put("orderState", "10");
			Map<String, Object> c = shop.find("coupons", "id", str(o, "couponId"));
			if (c != null) c.put("couponStatus", "0");
			return shop.reply("7", "订单已取消", null);
		});

		// J13 an unpaid online order becomes a cash order: code "6"; refused "3"; a bad ticket "1"
		routes.put("changepaywaytocash.do", r -> {
			if (shop.user(r.get("userticket")) == null) return shop.reply("1", "请重新登录", null);
			Map<String, Object> o = own(shop, r.get("userticket"), r.get("orderCode"));
			if (o == null || !"5".equals(o.get("orderState"))) return shop.reply("3", "该订单不能修改支付方式", null);
			o.put("payType", "0");
			o.put("orderState", "0");
			return shop.reply("6", "已修改为货到付款", null);
		});

		// J14 whether the order is rated: "6" rated, "5" not yet; a bad ticket "1"
		routes.put("checkorderevalution.do", r -> {
			Map<String, Object> u = shop.user(r.get("userticket"));
			if (u == null) return shop.reply("1", "请重新登录", null);
			return orderRated(shop, r.get("ocode")) ? shop.reply("6", "订单已评价", null) : shop.reply("5", "订单未评价", null);
		});

		// J14 rate a received order (speed, attitude, packing 1-5, text): code "7", the order becomes rated
		routes.put("saveorderevalution.do", r -> {
			Map<String, Object> u = shop.user(r.get("userticket"));
			if (u == null) return shop.reply("1", "请重新登录", null);
			Map<String, Object> o = own(shop, r.get("userticket"), r.get("ocode"));
			if (o == null) return shop.reply("4", "订单不存在", null);
			if (orderRated(shop, r.get("ocode"))) return shop.reply("6", "订单已评价", null);
			if (!Arrays.asList("7", "8").contains(str(o, "orderState"))) return shop.reply("4", "订单未完成，不能评价", null);
			if (r.get("text").isEmpty()) return shop.reply("3", "请输入评价内容", null);
			for (String k : new String[] {"speed", "attitude", "pack"}) {
				float v = Float.parseFloat(r.get(k).isEmpty() ? "0" : r.get(k));
				if (v < 1 || v > 5) return shop.reply("3", "请为订单打分", null);
			}
			Map<String, Object> e = new LinkedHashMap<>();
			for (String k : new String[] {"text", "speed", "attitude", "pack", "anonymous"}) e.put(k, r.get(k));
			e.put("orderCode", o.get("orderCode"));
			e.put("userCode", u.get("userCode"));
			e.put("time", Shop.time().format(shop.now()));
			shop.table("orderEvaluations").add(e);
			o.put("orderState", "9");
			return shop.reply("7", "评价成功", null);
		});

		// J14 whether the user rated this product of the order: "6" rated, "5" not yet; a bad ticket "1"
		routes.put("checkpevaluation.do", r -> {
			Map<String, Object> u = shop.user(r.get("userticket"));
			if (u == null) return shop.reply("1", "请重新登录", null);
			return productReview(shop, str(u, "userCode"), r.get("ocode"), r.get("pcode")) != null
					? shop.reply("6", "商品已评价", null) : shop.reply("5", "商品未评价", null);
		});

		// J14 review a product of a received order (marks, text, anonymous): code "10"; the review joins the product's reviews
		routes.put("saveevaluation.do", r -> {
			Map<String, Object> u = shop.user(r.get("userticket"));
			if (u == null) return shop.reply("1", "请重新登录", null);
			Map<String, Object> o = own(shop, r.get("userticket"), r.get("ocode"));
			if (o == null || !Arrays.asList("7", "8", "9").contains(str(o, "orderState")))
				return shop.reply("4", "订单未完成，不能评价", null);
			if (row(shop, r.get("ocode"), r.get("pcode")) == null) return shop.reply("4", "订单中没有该商品", null);
			if (productReview(shop, str(u, "userCode"), r.get("ocode"), r.get("pcode")) != null)
				return shop.reply("6", "商品已评价", null);
			if (r.get("text").isEmpty()) return shop.reply("3", "请输入评论内容", null);
			Map<String, Object> p = shop.find("products", "productCode", r.get("pcode"));
			Map<String, Object> e = new LinkedHashMap<>();
			e.put("ID", shop.nextId());
			e.put("proCode", r.get("pcode"));
			e.put("evaluationText", r.get("text"));
			e.put("evaluationMarks", r.get("marks"));
			e.put("whetherAnonymous", r.get("anonymous"));
			e.put("evalutionDate", Shop.time().format(shop.now()));
			e.put("auditState", "1");
			e.put("userCode", u.get("userCode"));
			e.put("orderCode", r.get("ocode"));
			e.put("childCode", p == null ? "" : p.get("childcaCode"));
			e.put("userName", u.get("userName"));
			e.put("evalutionImagePath", "");
			shop.table("evaluations").add(e);
			return shop.reply("10", "评价成功", null);
		});

		// J14 the pictures of a product review (multipart): code "10"; no review yet "4"; a bad ticket "1"
		routes.put("savepevaluationimg.do", r -> {
			Map<String, Object> u = shop.user(r.get("userticket"));
			if (u == null) return shop.reply("1", "请重新登录", null);
			Map<String, Object> e = productReview(shop, str(u, "userCode"), r.get("ocode"), r.get("pcode"));
			if (e == null) return shop.reply("4", "请先评价商品", null);
			if (r.files.isEmpty()) return shop.reply("3", "请选择图片", null);
			List<String> paths = keep(shop, "evaluationImages", r, "product_evaluation/" + r.get("ccode") + "/" + e.get("ID"));
			e.put("evalutionImagePath", String.join(",", paths));
			return shop.reply("10", "晒单成功", null);
		});

		// J15 the after-sale request already filed for a product of an order: code "1" with it; none "2"
		routes.put("getaftersale.do", r -> {
			Map<String, Object> s = afterSale(shop, r.get("orderCode"), r.get("productCode"));
			return s == null ? shop.reply("2", "暂无售后", null) : shop.reply("1", "ok", s);
		});

		// J15 file an after-sale request (type 0 return, 1 exchange, 2 other): code "2" with data.serviceCode; refused "3"
		routes.put("saveaftersale.do", r -> {
			Map<String, Object> u = shop.user(r.get("userticket"));
			if (u == null) return shop.reply("1", "请重新登录", null);
			Map<String, Object> o = own(shop, r.get("userticket"), r.get("orderCode"));
			if (o == null || !Arrays.asList("7", "8", "9").contains(str(o, "orderState")))
				return shop.reply("3", "订单未完成，不能申请售后", null);
			Map<String, Object> row = row(shop, r.get("orderCode"), r.get("productCode"));
			if (row == null) return shop.reply("3", "订单中没有该商品", null);
			if (afterSale(shop, r.get("orderCode"), r.get("productCode")) != null) return shop.reply("3", "该商品已申请售后", null);
			String bad = afterSaleCheck(r.get("type"), r.get("quantity"), row);
			if (bad != null) return shop.reply("3", bad, null);
			if (r.get("describe").trim().isEmpty()) return shop.reply("3", "请输入描述和反馈的内容", null);
			Map<String, Object> s = new LinkedHashMap<>();
			s.put("serviceCode", "S" + shop.nextId());
			s.put("serviceDescribe", r.get("describe"));
			s.put("serviceState", "0");
			s.put("serviceType", r.get("type"));
			s.put("serviceImagePath", "");
			s.put("productQuantity", r.get("quantity"));
			s.put("userPhone", o.get("addresseePhone"));
			s.put("addressee", o.get("addressee"));
			s.put("userAddress", o.get("userAddress"));
			s.put("takingType", "0");
			s.put("notByReason", "");
			s.put("userCode", u.get("userCode"));
			s.put("businessCode", o.get("businessCode"));
			s.put("productCode", r.get("productCode"));
			s.put("productCodeNew", "");
			s.put("orderCode", r.get("orderCode"));
			s.put("orderCodeNew", "");
			shop.table("afterSales").add(s);
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("serviceCode", s.get("serviceCode"));
			return shop.reply("2", "提交成功，请等待客服处理", data);
		});

		// J15 the pictures of an after-sale request (multipart): code "2"; unknown request "3"; a bad ticket "1"
		routes.put("saveaftersaleimg.do", r -> {
			Map<String, Object> u = shop.user(r.get("ticket"));
			if (u == null) return shop.reply("1", "请重新登录", null);
			Map<String, Object> s = shop.find("afterSales", "serviceCode", r.get("serviceCode"));
			if (s == null || !u.get("userCode").equals(s.get("userCode"))) return shop.reply("3", "售后申请不存在", null);
			if (r.files.isEmpty()) return shop.reply("3", "请选择图片", null);
			s.put("serviceImagePath", String.join(",", keep(shop, "afterSaleImages", r, "after_sale/" + s.get("serviceCode"))));
			return shop.reply("2", "凭证上传成功", null);
		});

		// J15 change the type or quantity of a request not yet handled: code "2"; refused "3"
		routes.put("updateaftersale.do", r -> {
			Map<String, Object> s = shop.find("afterSales", "serviceCode", r.get("serviceCode"));
			if (s == null) return shop.reply("3", "售后申请不存在", null);
			if (!"0".equals(s.get("serviceState"))) return shop.reply("3", "售后申请已受理，不能修改", null);
			String bad = afterSaleCheck(r.get("type"), r.get("count"), row(shop, str(s, "orderCode"), str(s, "productCode")));
			if (bad != null) return shop.reply("3", bad, null);
			s.put("serviceType", r.get("type"));
			s.put("productQuantity", r.get("count"));
			return shop.reply("2", "修改成功", null);
		});
	}

	private static String str(Map<String, Object> row, String key) {
		return String.valueOf(row.get(key));
	}

	private static BigDecimal money(String s) {
		return s == null || s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s.trim());
	}

	private static String text(BigDecimal m) {
		return m.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** The order, when it is this ticket's user's. */
	private static Map<String, Object> own(Shop shop, String ticket, String orderCode) {
		Map<String, Object> u = shop.user(ticket);
		Map<String, Object> o = shop.find("orders", "orderCode", orderCode);
		return u == null || o == null || !u.get("userCode").equals(o.get("userCode")) ? null : o;
	}

	/** The order row of this product. */
	private static Map<String, Object> row(Shop shop, String orderCode, String productCode) {
		for (Map<String, Object> row : shop.where("orderRows", "orderCode", orderCode))
			if (row.get("productCode").equals(productCode)) return row;
		return null;
	}

	/** The zone's best promotion that this amount reaches, or null. */
	private static Map<String, Object> theme(Shop shop, String bcode, BigDecimal amount) {
		Map<String, Object> best = null;
		for (Map<String, Object> t : shop.where("couponThemes", "businessCode", bcode))
			if (amount.compareTo(money(str(t, "minPrice"))) >= 0
					&& (best == null || money(str(t, "activityPrice")).compareTo(money(str(best, "activityPrice"))) > 0))
				best = t;
		return best;
	}

	/** A coupon is usable now by an order of this amount of goods (a day without a time lasts to its end). */
	private static boolean usable(Shop shop, Map<String, Object> c, BigDecimal goods) {
		String now = Shop.time().format(shop.now());
		String end = str(c, "couponEndTime");
		return goods.compareTo(money(str(c, "minOrderAmount"))) >= 0
				&& now.compareTo(str(c, "couponStartTime")) >= 0 && now.compareTo(end.length() == 10 ? end + " 23:59:59" : end) <= 0;
	}

	/** The zone's red packet that this order earns, or null. */
	private static Map<String, Object> redPacket(Shop shop, Map<String, Object> o) {
		for (Map<String, Object> p : shop.where("redPackets", "businessCode", str(o, "businessCode")))
			if (money(str(o, "orderTotalPrice")).compareTo(money(str(p, "minAmount"))) >= 0) return p;
		return null;
	}

	private static boolean orderRated(Shop shop, String orderCode) {
		return shop.find("orderEvaluations", "orderCode", orderCode) != null;
	}

	private static Map<String, Object> productReview(Shop shop, String userCode, String orderCode, String productCode) {
		for (Map<String, Object> e : shop.where("evaluations", "orderCode", orderCode))
			if (e.get("proCode").equals(productCode) && e.get("userCode").equals(userCode)) return e;
		return null;
	}

	private static Map<String, Object> afterSale(Shop shop, String orderCode, String productCode) {
		for (Map<String, Object> s : shop.where("afterSales", "orderCode", orderCode))
			if (s.get("productCode").equals(productCode)) return s;
		return null;
	}

	/** What is wrong with an after-sale type and quantity for this order row, or null. */
	private static String afterSaleCheck(String type, String quantity, Map<String, Object> row) {
		if (!Arrays.asList("0", "1", "2").contains(type)) return "请选择服务类型";
		int n = quantity.matches("\\d+") ? Integer.parseInt(quantity) : 0;
		if (n < 1 || n > Integer.parseInt(str(row, "quantity"))) return "申请数量有误";
		return null;
	}

	/** Keeps the uploaded files in a table; returns the image paths given to them. */
	private static List<String> keep(Shop shop, String table, Request r, String dir) {
		List<String> paths = new ArrayList<>();
		for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
			Map<String, Object> img = new LinkedHashMap<>();
			img.put("path", dir + "/" + shop.nextId() + "-" + r.fileNames.get(f.getKey()));
			img.put("fileName", r.fileNames.get(f.getKey()));
			img.put("size", f.getValue().length);
			img.put("bytes", f.getValue());
			img.put("time", Shop.time().format(shop.now()));
			shop.table(table).add(img);
			paths.add((String) img.get("path"));
		}
		return paths;
	}
}
