package com.elrabex.quickknow.core;

import static org.junit.Assert.assertEquals;

import com.elrabex.quickknow.TestSupport;
import com.elrabex.quickknow.config.RUrls;
import com.elrabex.quickknow.utils.CommonUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** RUrls.initRestUrls rests on CommonUtil.getIpAndPort: addresses with and without a port. */
@RunWith(RobolectricTestRunner.class)
public class RestUrlsTest {

	@After
	public void restore() {
		TestSupport.useBackend();
	}

	@Test
	public void initRestUrlsMovesEveryAddressAgain() {
		// The first-commit address has no port.
		assertEquals("www.backend-server.example",
				CommonUtil.getIpAndPort("http://www.backend-server.example/home/index"));
		// Replaces the port-less address everywhere.
		TestSupport.useBackend(); // a first init: every address now holds 127.0.0.1:<port>
		int port = TestSupport.backend().getPort();
		assertEquals("http://127.0.0.1:" + port + "/home/index", RUrls.HOME_URL);
		assertEquals("127.0.0.1:" + port, RUrls.BASIC_HOST);

		// A second init must replace the address a previous init wrote, not only the first one.
		RUrls.initRestUrls("127.0.0.2:6080");
		assertEquals("http://127.0.0.2:6080/home/index", RUrls.HOME_URL);
		// The path and query string stay as they were; only the host and port change.
		assertEquals("http://127.0.0.2:6080/getApk?flag=netapp", RUrls.BUSINESS_URL);
		assertEquals("127.0.0.2:6080", RUrls.BASIC_HOST);
	}
}
