package com.u2u.stub;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** Endpoints of addresses, log in, registration, password and phone (jobs J16-J18). */
final class UserApi {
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
	}
}
