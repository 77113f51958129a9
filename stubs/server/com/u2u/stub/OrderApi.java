package com.u2u.stub;

import java.util.Map;

/** Endpoints of orders, payment, order tracking, evaluation and after-sale (jobs J12-J15). */
final class OrderApi {
	static void register(Map<String, StubServer.Endpoint> routes, Shop shop) {
	}
}
