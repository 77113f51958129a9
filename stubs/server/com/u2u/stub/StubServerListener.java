package com.u2u.stub;

import org.junit.runner.Description;
import org.junit.runner.Result;
import org.junit.runner.notification.RunListener;

/**
 * Registered in surefire: starts the stub shop server once per test JVM, before any Robolectric
 * sandbox (i.e. before Conscrypt is installed as the first security provider), stops it at the end.
 */
public class StubServerListener extends RunListener {
	private StubServer server;

	@Override
	public void testRunStarted(Description d) throws Exception {
		server = new StubServer(Integer.getInteger("stub.httpPort", 80), Integer.getInteger("stub.httpsPort", 443));
		// initialise SunJSSE's static tables now, while the JDK providers are still the only ones
		javax.net.ssl.SSLContext warm = javax.net.ssl.SSLContext.getInstance("TLS", "SunJSSE");
		warm.init(null, null, null);
		warm.createSSLEngine();
	}

	@Override
	public void testRunFinished(Result r) {
		if (server != null) server.close();
	}
}
