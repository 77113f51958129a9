package com.u2u.stub;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Endpoints of profile, favourites and history, coupons, messages, settings, help, invite and charity (jobs J19-J24).
 * Tables: users; avatars {path, userCode, bytes}; collectedSellers {userCode, sellerCode}; browserecords {userCode,
 * businessCode, productCode, childCode, browseTime, leaveTime}; coupons {id, userCode, couponTemplateCode, couponAmount,
 * minOrderAmount, couponStartTime, couponEndTime, couponCollection, couponStatus 0 unused/1 used}; couponTemplates
 * {couponTemplateCode, businessCode, couponAmount, minOrderAmount, days, stock}; messages {id, userCode, messageTitle,
 * messageText, mDate, messageReadStatus}; helps {helpHtmlCode, helpTitle, helpText}; pages {name, title, text};
 * feedbacks {stitle, stext, userCode, phone, time}; hotlines {businessCode, phoneNumber}; charities {projectCode,
 * projectName, projectText}; donations {donationCode, userCode, projectCode, money, payState 0 unpaid/1 paid, time}.
 */
final class MeApi {
	static void register(Map<String, StubServer.Endpoint> routes, Shop shop) {
		// J19 is a nickname free: "1"; taken by a user "2"; empty "3"
		routes.put("checkusername.do", r -> {
			if (r.get("userName").isEmpty()) return shop.reply("3", "请输入昵称", null);
			if (shop.find("users", "userName", r.get("userName")) != null) return shop.reply("2", "该昵称已被使用", null);
			return shop.reply("1", "昵称可用", null);
		});
		// J19 saves the profile fields that are sent (an empty one keeps its value): "5"; a bad ticket "1"; a bad sex "2"
		routes.put("saveorupdateuserinfo.do", r -> {
			Map<String, Object> u = shop.user(r.get("userticket"));
			if (u == null) return shop.reply("1", "请重新登录", null);
			if (!r.get("usersex").isEmpty() && !r.get("usersex").matches("[0-3]")) return shop.reply("2", "性别有误", null);
			if (!r.get("username").isEmpty()) u.put("userName", r.get("username"));
			if (!r.get("usersex").isEmpty()) u.put("userSex", r.get("usersex"));
			if (!r.get("userbirthday").isEmpty()) u.put("uBirthday", r.get("userbirthday").substring(0, 10));
			if (!r.get("userqq").isEmpty()) u.put("userQq", r.get("userqq"));
			return shop.reply("5", "保存成功", null);
		});
		// J19 a new avatar (multipart: userticket, file "data"): "9"; a bad ticket "1"; no picture "8"
		routes.put("uploaduserhead.do", r -> {
			Map<String, Object> u = shop.user(r.get("userticket"));
			if (u == null) return shop.reply("1", "请重新登录", null);
			byte[] picture = r.files.get("data");
			if (picture == null || picture.length == 0) return shop.reply("8", "请选择图片", null);
			Map<String, Object> a = new LinkedHashMap<>();
			a.put("path", u.get("userCode") + "/" + shop.nextId() + ".jpg");
			a.put("userCode", u.get("userCode"));
			a.put("bytes", picture);
			shop.table("avatars").add(a);
			u.put("userAvatar", a.get("path"));
			u.put("userAvatarStatus", "0");
			return shop.reply("9", "头像上传成功", null);
		});
		// J19 an avatar picture: downloadh/<first 3 digits of the phone>.do?uhpath=<path>
		StubServer.Endpoint avatar = r -> {
			Map<String, Object> a = shop.find("avatars", "path", r.get("uhpath"));
			return a == null ? StubServer.Reply.status(404, "no avatar") : new StubServer.Reply("image/jpeg", (byte[]) a.get("bytes"));
		};
		for (int prefix = 130; prefix < 200; prefix++)
			routes.put(prefix + ".do", avatar);

		// J20 the collected sellers of a zone: "1"; none "2"; a bad ticket "0"
		routes.put("getcollectsellerlist.do", r -> {
			Map<String, Object> u = shop.user(r.get("userticket"));
			if (u == null) return shop.reply("0", "请重新登录", null);
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> c : shop.where("collectedSellers", "userCode", (String) u.get("userCode"))) {
				Map<String, Object> s = shop.find("sellers", "sellerCode", (String) c.get("sellerCode"));
				if (s == null || !s.get("businessCode").equals(r.get("businessCode"))) continue;
				Map<String, Object> row = Shop.pick(s, "sellerCode", "companyName", "address");
				row.put("imgUrl", "http://img.shop.example/images/mobile/seller/" + s.get("sellerCode") + ".png");
				row.put("sellerUrl", "http://shop.example/store/mobile/toseller.do?scode=" + s.get("sellerCode") + "&bcode="
						+ r.get("businessCode") + "&ucode=");
				out.add(row);
			}
			return out.isEmpty() ? shop.reply("2", "暂无收藏的商家", null) : shop.reply("1", "ok", out);
		});
		// J20 a page of the browse record of a zone, latest first, productCount = all records: "3"; none "2"; no user "0"
		routes.put("getuserborwserecord.do", r -> {
			if (shop.find("users", "userCode", r.get("userCode")) == null) return shop.reply("0", "没有这个用户", null);
			List<Map<String, Object>> records = new ArrayList<>();
			for (Map<String, Object> b : shop.where("browserecords", "userCode", r.get("userCode")))
				if (b.get("businessCode").equals(r.get("businessCode"))) records.add(b);
			records.sort((a, b) -> String.valueOf(b.get("browseTime")).compareTo(String.valueOf(a.get("browseTime"))));
			int max = Integer.parseInt(r.get("maxCount")), from = (Integer.parseInt(r.get("pageNum")) - 1) * max;
			List<Map<String, Object>> out = new ArrayList<>();
			for (int i = from; i < Math.min(records.size(), from + max); i++) {
				Map<String, Object> p = shop.find("products", "productCode", (String) records.get(i).get("productCode"));
				if (p == null) continue;
				Map<String, Object> row = new LinkedHashMap<>(p);
				row.put("productState", p.containsKey("productState") ? p.get("productState")
						: "3".equals(p.get("productStateCode")) ? "0" : "1");
				row.put("productCount", String.valueOf(records.size()));
				out.add(row);
			}
			return out.isEmpty() ? shop.reply("2", "暂无浏览记录", null) : shop.reply("3", "ok", out);
		});
		// J20 clears the browse record of a zone: "1"; no user "0"
		routes.put("deluserbowserecord.do", r -> {
			if (shop.find("users", "userCode", r.get("userCode")) == null) return shop.reply("0", "没有这个用户", null);
			for (Map<String, Object> b : shop.where("browserecords", "userCode", r.get("userCode")))
				if (b.get("businessCode").equals(r.get("businessCode"))) shop.table("browserecords").remove(b);
			return shop.reply("1", "删除成功", null);
		});

		// J21 the user's coupons, couponStatus 0 unused/1 used/2 expired (3 = all): "2"; none "3"; a bad ticket "1"
		routes.put("getusercouponinformationlist.do", r -> {
			Map<String, Object> u = shop.user(r.get("userTickets"));
			if (u == null) return shop.reply("1", "请重新登录", null);
			String now = Shop.time().format(shop.now());
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> c : shop.where("coupons", "userCode", (String) u.get("userCode"))) {
				Map<String, Object> row = new LinkedHashMap<>(c);
				String end = String.valueOf(c.get("couponEndTime"));
				if ("0".equals(c.get("couponStatus")) && (end.length() == 10 ? end + " 23:59:59" : end).compareTo(now) < 0)
					row.put("couponStatus", "2");
				if ("3".equals(r.get("couponStatus")) || row.get("couponStatus").equals(r.get("couponStatus"))) out.add(row);
			}
			return out.isEmpty() ? shop.reply("3", "暂无优惠券", null) : shop.reply("2", "ok", out);
		});
		// J21 the coupon centre page (activityName of a type-10 carousel row + ticket): its buttons post receivecoupon.do,
		// then call demo.toapp; without a ticket demo.login
		routes.put("toreceivecoupon.do", r -> {
			StringBuilder b = page("领券中心");
			b.append("<script>var ticket='").append(r.get("userticket").replaceAll("[^0-9A-Za-z]", "")).append("';\n")
					.append("function receive(code){if(!ticket){demo.login('1');return;}var x=new XMLHttpRequest();")
					.append("x.open('POST','receivecoupon.do',false);x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');")
					.append("x.send('userticket='+ticket+'&templateCode='+code);var a=JSON.parse(x.responseText);")
					.append("if(a.code=='0'){demo.login('1');}else if(a.code=='1'){demo.toapp('1');}else{alert(a.msg);}}</script>\n");
			for (Map<String, Object> t : shop.where("couponTemplates", "businessCode", r.get("businessCode")))
				b.append("<p>满").append(t.get("minOrderAmount")).append("元减").append(t.get("couponAmount")).append("元 <button id='")
						.append(t.get("couponTemplateCode")).append("' onclick=\"receive('").append(t.get("couponTemplateCode"))
						.append("')\">领取</button></p>\n");
			return StubServer.Reply.html(b.append("</body></html>").toString());
		});
		// J21 receives a coupon of a template, valid for its days from now: "1"; a bad ticket "0"; had one "2"; none left "3"
		routes.put("receivecoupon.do", r -> {
			Map<String, Object> u = shop.user(r.get("userticket"));
			if (u == null) return shop.reply("0", "请先登录", null);
			Map<String, Object> t = shop.find("couponTemplates", "couponTemplateCode", r.get("templateCode"));
			if (t == null || Integer.parseInt((String) t.get("stock")) <= 0) return shop.reply("3", "优惠券已领完", null);
			for (Map<String, Object> c : shop.where("coupons", "userCode", (String) u.get("userCode")))
				if (t.get("couponTemplateCode").equals(c.get("couponTemplateCode"))) return shop.reply("2", "您已领取过该优惠券", null);
			Date now = shop.now();
			Map<String, Object> c = new LinkedHashMap<>();
			c.put("id", "C" + shop.nextId());
			c.put("userCode", u.get("userCode"));
			c.put("couponTemplateCode", t.get("couponTemplateCode"));
			c.put("couponAmount", t.get("couponAmount"));
			c.put("minOrderAmount", t.get("minOrderAmount"));
			c.put("couponStartTime", Shop.time().format(now).substring(0, 10));
			c.put("couponEndTime", Shop.time().format(new Date(now.getTime() + Long.parseLong((String) t.get("days")) * 24 * 3600 * 1000)).substring(0, 10));
			c.put("couponCollection", "领券中心");
			c.put("couponStatus", "0");
			shop.table("coupons").add(c);
			t.put("stock", String.valueOf(Integer.parseInt((String) t.get("stock")) - 1));
			return shop.reply("1", "领取成功", null);
		});

		// J22 the user's messages, newest first (messstate "" all, else that read state): "5"; none "6"; a bad ticket "1"
		routes.put("getallumessage.do", r -> {
			Map<String, Object> u = shop.user(r.get("userticket"));
			if (u == null) return shop.reply("1", "请重新登录", null);
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> m : shop.where("messages", "userCode", (String) u.get("userCode")))
				if (r.get("messstate").isEmpty() || r.get("messstate").equals(m.get("messageReadStatus"))) out.add(m);
			out.sort((a, b) -> String.valueOf(b.get("mDate")).compareTo(String.valueOf(a.get("mDate"))));
			return out.isEmpty() ? shop.reply("6", "暂无消息", null) : shop.reply("5", "ok", out);
		});
		// J22 marks a message read: "2"; unknown "3"
		routes.put("readumbycode.do", r -> {
			Map<String, Object> m = shop.find("messages", "id", r.get("mid"));
			if (m == null) return shop.reply("3", "该消息不存在", null);
			m.put("messageReadStatus", "1");
			return shop.reply("2", "ok", null);
		});
		// J22 deletes a message: "2"; unknown or deleted before "3"
		routes.put("delumbycode.do", r -> {
			Map<String, Object> m = shop.find("messages", "id", r.get("mid"));
			if (m == null) return shop.reply("3", "该消息不存在或已删除", null);
			shop.table("messages").remove(m);
			return shop.reply("2", "删除成功", null);
		});

		// J23 messages on ("0") or off ("1"): "6"; a bad ticket "0"; another state "2"
		routes.put("umstate.do", r -> {
			Map<String, Object> u = shop.user(r.get("userticket"));
			if (u == null) return shop.reply("0", "请先登录", null);
			if (!r.get("mstate").matches("[01]")) return shop.reply("2", "设置失败", null);
			u.put("messageStatus", r.get("mstate"));
			return shop.reply("6", "0".equals(r.get("mstate")) ? "已开启消息提醒" : "已关闭消息提醒", null);
		});
		// J23 the help pages' titles and codes: "1"; none "2"
		routes.put("getappuserhelp.do", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> h : shop.table("helps"))
				out.add(Shop.pick(h, "helpTitle", "helpHtmlCode"));
			return out.isEmpty() ? shop.reply("2", "暂无帮助", null) : shop.reply("1", "ok", out);
		});
		// J23 one help page: user-help/<code>.html
		for (Map<String, Object> h : shop.table("helps"))
			routes.put(h.get("helpHtmlCode") + ".html", r -> StubServer.Reply.html(page((String) h.get("helpTitle"))
					.append("<p>").append(h.get("helpText")).append("</p></body></html>").toString()));
		// J21, J23 the app's plain pages (coupon instructions detail.html, app introduction appintroduce.html)
		for (Map<String, Object> p : shop.table("pages"))
			routes.put((String) p.get("name"), r -> StubServer.Reply.html(page((String) p.get("title"))
					.append("<p>").append(p.get("text")).append("</p></body></html>").toString()));
		// J23 feedback, from a user (ticket) or a phone: "7"; a bad ticket "1"; no text or neither "2"
		routes.put("saveusersugges.do", r -> {
			Map<String, Object> u = shop.user(r.get("userticket"));
			if (!r.get("userticket").isEmpty() && u == null) return shop.reply("1", "请重新登录", null);
			if (r.get("stext").isEmpty() || (u == null && r.get("phone").isEmpty())) return shop.reply("2", "请填写反馈内容和联系方式", null);
			Map<String, Object> f = new LinkedHashMap<>();
			f.put("stitle", r.get("stitle"));
			f.put("stext", r.get("stext"));
			f.put("userCode", u == null ? "" : u.get("userCode"));
			f.put("phone", u == null ? r.get("phone") : u.get("userPhone"));
			f.put("time", Shop.time().format(shop.now()));
			shop.table("feedbacks").add(f);
			return shop.reply("7", "感谢您的反馈", null);
		});
		// J13, J23 the zone's hotline: "1"; none "2"
		routes.put("gethotlinephone.do", r -> {
			Map<String, Object> h = shop.find("hotlines", "businessCode", r.get("businessCode"));
			return h == null ? shop.reply("2", "暂无热线", null) : shop.reply("1", "ok", Shop.pick(h, "phoneNumber"));
		});

		// J24 the invite page: its button calls demo.share(title, content, url) with the shop's invite texts; the app adds the ticket
		routes.put("toshare.do", r -> {
			Map<String, Object> s = shop.table("settings").get(0);
			return StubServer.Reply.html(page("推荐有奖").append("<p>").append(s.get("inviteFriendContent"))
					.append("</p><button id='share' onclick=\"demo.share('").append(s.get("inviteFriendTitle")).append("','")
					.append(s.get("inviteFriendContent")).append("','").append(s.get("shareUrl")).append("')\">邀请好友</button></body></html>")
					.toString());
		});
		// J24 the charity page (ucode = ticket): each project's buttons post mqwelfaredonate.do, then call demo.donation(money, code);
		// without a valid ticket the page asks demo.login()
		routes.put("tomqwelfare.do", r -> {
			StringBuilder b = page("公益");
			b.append("<script>var ucode='").append(shop.user(r.get("ucode")) == null ? "" : r.get("ucode")).append("';\n")
					.append("function donate(p,m){if(!ucode){demo.login();return;}var x=new XMLHttpRequest();")
					.append("x.open('POST','mqwelfaredonate.do',false);x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');")
					.append("x.send('ucode='+ucode+'&projectCode='+p+'&money='+m);var a=JSON.parse(x.responseText);")
					.append("if(a.code=='1'){demo.donation(m,a.data.donationCode);}else{alert(a.msg);}}</script>\n")
					.append("<p><a onclick='demo.closeweb()'>返回</a></p>\n");
			for (Map<String, Object> c : shop.table("charities")) {
				b.append("<h3>").append(c.get("projectName")).append("</h3><p>").append(c.get("projectText")).append("</p><p>");
				for (String m : new String[] {"10", "50", "100"})
					b.append("<button onclick=\"donate('").append(c.get("projectCode")).append("','").append(m).append("')\">捐")
							.append(m).append("元</button> ");
				b.append("</p>\n");
			}
			return StubServer.Reply.html(b.append("</body></html>").toString());
		});
		// J24 a donation to pay (unpaid until the pay channel's callback): "1" {donationCode}; a bad ticket "0"; bad money or project "2"
		routes.put("mqwelfaredonate.do", r -> {
			Map<String, Object> u = shop.user(r.get("ucode"));
			if (u == null) return shop.reply("0", "请先登录", null);
			if (shop.find("charities", "projectCode", r.get("projectCode")) == null || !r.get("money").matches("[1-9][0-9]*(\\.[0-9]{1,2})?"))
				return shop.reply("2", "捐款信息有误", null);
			Map<String, Object> d = new LinkedHashMap<>();
			d.put("donationCode", "D" + shop.nextId());
			d.put("userCode", u.get("userCode"));
			d.put("projectCode", r.get("projectCode"));
			d.put("money", r.get("money"));
			d.put("payState", "0");
			d.put("time", Shop.time().format(shop.now()));
			shop.table("donations").add(d);
			return shop.reply("1", "ok", Shop.pick(d, "donationCode"));
		});
	}

	private static StringBuilder page(String title) {
		return new StringBuilder("<!DOCTYPE html><html><head><meta charset='utf-8'><title>").append(title)
				.append("</title></head><body>\n");
	}
}
