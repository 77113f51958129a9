package com.u2u.stub;

import java.util.Map;

/** Endpoints of product details, reviews, favourites from details and the cart (jobs J10-J11). */
final class ProductApi {
	static void register(Map<String, StubServer.Endpoint> routes, Shop shop) {
	}
}
