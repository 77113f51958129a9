package com.u2u.stub;

import java.util.Map;

/** Endpoints of categories, product lists, search, scan, guides and shops (jobs J5-J9). */
final class CatalogApi {
	static void register(Map<String, StubServer.Endpoint> routes, Shop shop) {
	}
}
