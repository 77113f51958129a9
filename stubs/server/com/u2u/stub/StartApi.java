package com.u2u.stub;

import java.util.Map;

/** Endpoints of the start, zone, home page, promotions and flash sales (jobs J0-J4). */
final class StartApi {
	static void register(Map<String, StubServer.Endpoint> routes, Shop shop) {
		// J0 the splash's settings: code "1", data = the settings row
		routes.put("getbasemessage.do", r -> shop.reply("1", "ok", shop.table("settings").get(0)));
	}
}
