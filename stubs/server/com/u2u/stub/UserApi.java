package com.u2u.stub;

import java.util.Map;

/** Endpoints of addresses, log in, registration, password and phone (jobs J16-J18). */
final class UserApi {
	static void register(Map<String, StubServer.Endpoint> routes, Shop shop) {
	}
}
