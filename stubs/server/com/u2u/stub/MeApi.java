package com.u2u.stub;

import java.util.Map;

/** Endpoints of profile, favourites and history, coupons, messages, settings, help, invite and charity (jobs J19-J24). */
final class MeApi {
	static void register(Map<String, StubServer.Endpoint> routes, Shop shop) {
	}
}
