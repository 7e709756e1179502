package com.elrabex.quickknow.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elrabex.quickknow.TestSupport;
import com.elrabex.quickknow.config.RUrls;
import com.elrabex.quickknow.utils.RequestCacheUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** A stored copy younger than its content type's cache time answers in place of the server. */
@RunWith(RobolectricTestRunner.class)
public class RequestCacheTest {

	@After
	public void restore() {
		TestSupport.useBackend();
	}

	@Test
	public void copyAnswersInsideCacheTimeOnlyWithUseCache() throws Exception {
		// A server of its own, started on a free port, so that stopping it leaves the shared
		// backend running for the other tests.
		BackendServer own = BackendServer.start(0, null);
		TestSupport.useBackend(own);
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageSize", "10");
		params.put("pageNum", "1");
		// With the server up, this call reaches it and leaves a stored copy; "total" in the reply
		// shows that a list page came back.
		String first = RequestCacheUtil.postRequestContent(activity, RUrls.POLICY_FIND_ALL, "json", "list", params, true);
		assertNotNull(first);
		assertTrue(first, first.contains("total"));

		own.stop(); // from here on only the stored copy can answer
		// The server is down, so an equal string can only have come from the stored copy.
		assertEquals(first, RequestCacheUtil.postRequestContent(activity, RUrls.POLICY_FIND_ALL, "json", "list", params, true));
		assertNull("useCache false asks the server",
				RequestCacheUtil.postRequestContent(activity, RUrls.POLICY_FIND_ALL, "json", "list", params, false));

		// Six minutes old: past the 5 minutes of a list, well inside the 72 hours of content.
		for (File f : activity.getCacheDir().listFiles()) {
			// 6 * 60 * 1000 = 360000 ms ago. Every file in the cache directory is aged, so the
			// copy is aged whatever its file is named.
			f.setLastModified(System.currentTimeMillis() - 6 * 60 * 1000L);
		}
		// No "content" request was made earlier, so the copy stored by the "list" request answers
		// here as well; only the age limit differs between the two types.
		assertEquals(first, RequestCacheUtil.postRequestContent(activity, RUrls.POLICY_FIND_ALL, "json", "content", params, true));
		// The same copy is now too old for a "list", and with no server the call yields null.
		assertNull(RequestCacheUtil.postRequestContent(activity, RUrls.POLICY_FIND_ALL, "json", "list", params, true));
	}
}
