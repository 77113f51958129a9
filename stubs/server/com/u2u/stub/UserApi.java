package com.u2u.stub;

import com.google.gson.GsonBuilder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/** Endpoints of addresses, log in, registration, password and phone (jobs J16-J18). */
final class UserApi {
	/** A verification code is good for this long after it was sent. */
	static final long CODE_LIFE = 5 * 60 * 1000L;
	private static final Random RANDOM = new Random();

	static void register(Map<String, StubServer.Endpoint> routes, Shop shop) {
		// J17 log in by phone and password, or by a third-party openid bound to that phone: code "0" and a new ticket
		routes.put("authlogin.do", r -> {
			Map<String, Object> u = shop.find("users", "userPhone", r.get("userphone"));
			if (u == null) return shop.reply("2", "该手机号未注册", null);
			if (!r.get("userpwd").equals(u.get("userPwd"))) return shop.reply("1", "密码错误", null);
			if (!r.get("openid").isEmpty()) {
				u.put("openid", r.get("openid"));
				u.put("platfrom", r.get("platfrom"));
			}
			Date now = shop.now();
			u.put("ticket", UUID.randomUUID().toString().replace("-", ""));
			Map<String, Object> data = new LinkedHashMap<>();
			data.put("ticket", u.get("ticket"));
			data.put("createTime", Shop.time().format(now));
			data.put("endTime", Shop.time().format(new Date(now.getTime() + 30L * 24 * 3600 * 1000)));
			return shop.reply("0", "登录成功", data);
		});
		// the logged-in user's profile: code "3"; a bad ticket "1"
		routes.put("getuserinfo.do", r -> {
			Map<String, Object> u = shop.user(r.get("userticket"));
			if (u == null) return shop.reply("1", "请重新登录", null);
			return shop.reply("3", "ok", Shop.pick(u, "userCode", "userPhone", "userName", "userSex", "uBirthday", "userQq",
					"userAvatar", "userAvatarStatus", "purchaseRecords", "messageStatus"));
		});
		// J17 the app version a user runs: code "0"
		routes.put("updateuserappversion.do", r -> {
			Map<String, Object> u = shop.find("users", "userCode", r.get("userCode"));
			if (u == null) return shop.reply("1", "用户不存在", null);
			u.put("versionMessage", r.get("versionMessage"));
			return shop.reply("0", "ok", null);
		});
		// J17 the registration agreement of a type and state: code "2"
		routes.put("getagreementinfo.do", r -> {
			for (Map<String, Object> a : shop.where("agreements", "type", r.get("type")))
				if (r.get("state").equals(a.get("state"))) return shop.reply("2", "ok", Shop.pick(a, "agreeText"));
			return shop.reply("3", "暂无协议", null);
		});

		// J17 a code for registering a new phone: "5" sent; "1" already registered, "2" not a phone number
		routes.put("getverificationcode.do", r -> {
			String phone = r.get("userphone");
			if (!isPhone(phone)) return shop.reply("2", "请输入正确的手机号码", null);
			if (shop.find("users", "userPhone", phone) != null) return shop.reply("1", "该手机号已注册", null);
			return sendCode(shop, phone);
		});
		// J18 a code for a registered phone: "5" sent; "2" not a phone number, "3" not registered
		routes.put("getverificationcodeno.do", r -> {
			String phone = r.get("userphone");
			if (!isPhone(phone)) return shop.reply("2", "请输入正确的手机号码", null);
			if (shop.find("users", "userPhone", phone) == null) return shop.reply("3", "该手机号未注册", null);
			return sendCode(shop, phone);
		});
		// J18 checks a phone's code and remembers that it was checked: "5" right; "6" wrong, "7" expired
		routes.put("validateverificationcode.do", r -> {
			String bad = checkCode(shop, r.get("userphone"), r.get("verificationcode"));
			if (bad != null) return shop.reply(bad.equals(EXPIRED) ? "7" : "6", bad, null);
			lastCode(shop, r.get("userphone")).put("checked", true);
			return shop.reply("5", "验证成功", null);
		});
		// J17 registers a phone with its code; a registration coupon goes with it (couponMoney): "5";
		// "1" registered, "2" bad phone, "3" bad password, "6" wrong code, "7" expired code
		routes.put("createuser.do", r -> {
			String phone = r.get("userphone");
			if (!isPhone(phone)) return shop.reply("2", "请输入正确的手机号码", null);
			if (shop.find("users", "userPhone", phone) != null) return shop.reply("1", "该手机号已注册", null);
			if (!isPassword(r.get("userpwd"))) return shop.reply("3", "密码为6-16位字母或数字", null);
			String bad = checkCode(shop, phone, r.get("verificationcode"));
			if (bad != null) return shop.reply(bad.equals(EXPIRED) ? "7" : "6", bad, null);
			shop.where("sms", "phone", phone).forEach(shop.table("sms")::remove);
			Map<String, Object> u = new LinkedHashMap<>();
			u.put("userCode", "U" + shop.nextId());
			u.put("userPhone", phone);
			u.put("userPwd", r.get("userpwd"));
			u.put("userName", phone);
			u.put("userSex", "0");
			u.put("uBirthday", "");
			u.put("userQq", "");
			u.put("userAvatar", "");
			u.put("userAvatarStatus", "0");
			u.put("purchaseRecords", "0");
			u.put("messageStatus", "0");
			u.put("businessCode", r.get("businessCode"));
			u.put("openid", "");
			u.put("platfrom", "");
			u.put("ticket", "");
			shop.table("users").add(u);
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("code", "5");
			m.put("msg", "注册成功");
			m.put("data", Shop.pick(u, "userCode", "userPhone"));
			List<Map<String, Object>> rules = shop.table("registerCoupons");
			if (!rules.isEmpty()) {
				Map<String, Object> rule = rules.get(0);
				Date now = shop.now();
				long days = Long.parseLong((String) rule.get("days"));
				Map<String, Object> c = new LinkedHashMap<>();
				c.put("id", shop.nextId());
				c.put("userCode", u.get("userCode"));
				c.put("couponAmount", rule.get("couponAmount"));
				c.put("minOrderAmount", rule.get("minOrderAmount"));
				c.put("couponStartTime", Shop.time().format(now));
				c.put("couponEndTime", Shop.time().format(new Date(now.getTime() + days * 24 * 3600 * 1000)));
				c.put("couponStatus", "0");
				shop.table("coupons").add(c);
				m.put("couponMoney", c.get("couponAmount"));
			}
			return StubServer.Reply.json(new GsonBuilder().serializeNulls().create().toJson(m));
		});
		// J18 sets a new password for a phone whose code was just checked: "3" data.userPhone;
		// "2" not registered, "4" bad password, "6" no checked code
		routes.put("updateuserinfopwd.do", r -> {
			String phone = r.get("userphone");
			Map<String, Object> u = shop.find("users", "userPhone", phone);
			if (u == null) return shop.reply("2", "该手机号未注册", null);
			if (!isPassword(r.get("userpwd"))) return shop.reply("4", "密码为6-16位字母或数字", null);
			Map<String, Object> sms = lastCode(shop, phone);
			if (sms == null || !Boolean.TRUE.equals(sms.get("checked")) || expired(shop, sms))
				return shop.reply("6", "请先验证手机号", null);
			shop.where("sms", "phone", phone).forEach(shop.table("sms")::remove);
			u.put("userPwd", r.get("userpwd"));
			return shop.reply("3", "密码修改成功", Shop.pick(u, "userPhone"));
		});
		// J18 moves the logged-in account to a new phone with that phone's code: "6" data.userPhone;
		// "1" bad ticket, "2" wrong password, "3" phone registered, "4" wrong code, "5" expired code, "7" bad phone
		routes.put("updateuserphone.do", r -> {
			Map<String, Object> u = shop.user(r.get("userticket"));
			if (u == null) return shop.reply("1", "请重新登录", null);
			String phone = r.get("userphone");
			if (!isPhone(phone)) return shop.reply("7", "请输入正确的手机号码", null);
			if (!r.get("userpwd").equals(u.get("userPwd"))) return shop.reply("2", "密码错误", null);
			if (shop.find("users", "userPhone", phone) != null) return shop.reply("3", "该手机号已注册", null);
			String bad = checkCode(shop, phone, r.get("verificationcode"));
			if (bad != null) return shop.reply(bad.equals(EXPIRED) ? "5" : "4", bad, null);
			shop.where("sms", "phone", phone).forEach(shop.table("sms")::remove);
			u.put("userPhone", phone);
			return shop.reply("6", "手机号更换成功", Shop.pick(u, "userPhone"));
		});

		// J16 the user's addresses, of one city when cityCode is sent: "3" list; "4" none, "1" bad ticket
		routes.put("getuseraddress.do", r -> {
			Map<String, Object> u = shop.user(r.get("userticket"));
			if (u == null) return shop.reply("1", "请重新登录", null);
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> a : shop.where("addresses", "userCode", (String) u.get("userCode")))
				if (r.get("cityCode").isEmpty() || r.get("cityCode").equals(a.get("cityCode")))
					out.add(Shop.pick(a, "id", "addressee", "userPhone", "povinceName", "cityName", "addressDetail",
							"businessCode", "defaultAddress"));
			return out.isEmpty() ? shop.reply("4", "暂无收货地址", null) : shop.reply("3", "ok", out);
		});
		// J16 adds an address (addCode empty) or changes one: "2" data.id; "1" unknown user,
		// "3" incomplete, "4" zone not in the city, "5" no such address. A user's first address is the default.
		routes.put("saveorupdateadd.do", r -> {
			Map<String, Object> u = shop.find("users", "userCode", r.get("userCode"));
			if (u == null) return shop.reply("1", "请重新登录", null);
			if (r.get("addressee").isEmpty() || r.get("addressDetail").isEmpty() || !isPhone(r.get("userPhone")))
				return shop.reply("3", "请完善地址信息", null);
			Map<String, Object> zone = shop.find("zones", "businessCode", r.get("businessCode"));
			Map<String, Object> city = shop.find("cities", "cityCode", r.get("cityCode"));
			if (zone == null || city == null || !city.get("cityCode").equals(zone.get("cityCode")))
				return shop.reply("4", "配送区域不在所选城市", null);
			List<Map<String, Object>> own = shop.where("addresses", "userCode", r.get("userCode"));
			Map<String, Object> a;
			if (r.get("addCode").isEmpty()) {
				a = new LinkedHashMap<>();
				a.put("id", shop.nextId());
				a.put("userCode", r.get("userCode"));
				a.put("defaultAddress", own.isEmpty() ? "0" : "1");
				shop.table("addresses").add(a);
			} else {
				a = null;
				for (Map<String, Object> o : own)
					if (r.get("addCode").equals(o.get("id"))) a = o;
				if (a == null) return shop.reply("5", "地址不存在", null);
			}
			Map<String, Object> province = shop.find("provinces", "provinceCode", r.get("provinceCode"));
			a.put("addressee", r.get("addressee"));
			a.put("userPhone", r.get("userPhone"));
			a.put("provinceCode", r.get("provinceCode"));
			a.put("povinceName", province == null ? "" : province.get("provinceName"));
			a.put("cityCode", r.get("cityCode"));
			a.put("cityName", city.get("cityName"));
			a.put("businessCode", r.get("businessCode"));
			a.put("addressDetail", r.get("addressDetail"));
			return shop.reply("2", "保存成功", Shop.pick(a, "id"));
		});
		// J16 deletes an address: "2"; "3" no such address
		routes.put("deluseradd.do", r -> {
			Map<String, Object> a = shop.find("addresses", "id", r.get("useraddressid"));
			if (a == null) return shop.reply("3", "地址不存在", null);
			shop.table("addresses").remove(a);
			return shop.reply("2", "删除成功", null);
		});
		// J16 makes an address the default (defaultAdd "0"; the user's others become "1"): "3"; "1" bad ticket, "5" no such address
		routes.put("updateaddstate.do", r -> {
			Map<String, Object> u = shop.user(r.get("userTicket"));
			if (u == null) return shop.reply("1", "请重新登录", null);
			List<Map<String, Object>> own = shop.where("addresses", "userCode", (String) u.get("userCode"));
			Map<String, Object> a = null;
			for (Map<String, Object> o : own)
				if (r.get("addCode").equals(o.get("id"))) a = o;
			if (a == null) return shop.reply("5", "地址不存在", null);
			if ("0".equals(r.get("defaultAdd")))
				for (Map<String, Object> o : own) o.put("defaultAddress", "1");
			a.put("defaultAddress", r.get("defaultAdd"));
			return shop.reply("3", "设置成功", null);
		});
	}

	private static final String EXPIRED = "验证码已过期，请重新获取";

	/** "Sends" a new 6-digit code: kept in the "sms" table {phone, code, time} and printed to the log. */
	private static StubServer.Reply sendCode(Shop shop, String phone) {
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		Map<String, Object> sms = new LinkedHashMap<>();
		sms.put("phone", phone);
		sms.put("code", code);
		sms.put("time", Shop.time().format(shop.now()));
		shop.table("sms").add(sms);
		System.out.println("stub: sms to " + phone + ": " + code);
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("userPhone", phone);
		return shop.reply("5", "验证码已发送", data);
	}

	/** The latest code sent to a phone, or null. */
	private static Map<String, Object> lastCode(Shop shop, String phone) {
		List<Map<String, Object>> sent = shop.where("sms", "phone", phone);
		return sent.isEmpty() ? null : sent.get(sent.size() - 1);
	}

	/** null when code is the phone's latest code and still good, else why not. */
	private static String checkCode(Shop shop, String phone, String code) {
		Map<String, Object> sms = lastCode(shop, phone);
		if (sms == null || !sms.get("code").equals(code)) return "验证码错误";
		return expired(shop, sms) ? EXPIRED : null;
	}

	private static boolean expired(Shop shop, Map<String, Object> sms) {
		try {
			return shop.now().getTime() - Shop.time().parse((String) sms.get("time")).getTime() > CODE_LIFE;
		} catch (ParseException e) {
			return true;
		}
	}

	private static boolean isPhone(String s) {
		return s.matches("1\\d{10}");
	}

	private static boolean isPassword(String s) {
		return s.matches("[A-Za-z0-9]{6,16}");
	}
}
