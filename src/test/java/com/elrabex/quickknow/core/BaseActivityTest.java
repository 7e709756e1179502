/*
 * Checks, through the registered-receiver list of Robolectric's shadow application, that an
 * activity built on BaseActivity holds a receiver for the "finish" broadcast while open and lets
 * go of it on destroy. Both activities must bring the count back to the same baseline, so a
 * receiver that is left registered shows up as a changed count.
 */
package com.elrabex.quickknow.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.elrabex.quickknow.ui.AboutActivity;
import com.elrabex.quickknow.ui.WebDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** BaseActivity holds its "finish" receiver while open and lets go of it exactly once. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

	@Test
	public void finishReceiverIsReleasedOnceOnDestroy() {
		Application app = RuntimeEnvironment.getApplication();
		// The baseline is read before setup() runs the lifecycle, so it holds none of the
		// activity's receivers.
		int before = shadowOf(app).getRegisteredReceivers().size();
		// Both extras are set so that WebDetailsActivity can build its page in setup() without a
		// real address.
		Intent intent = new Intent(app, WebDetailsActivity.class).putExtra("url", "about:blank").putExtra("title", "t");
		ActivityController<WebDetailsActivity> web = Robolectric.buildActivity(WebDetailsActivity.class, intent).setup();
		// Robolectric delivers the broadcast only when the main looper runs, so the idle on the
		// next line must come before the isFinishing check.
		app.sendBroadcast(new Intent("finish"));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(web.get().isFinishing());
		web.destroy();
		// Equal to the baseline only if destroy removed the receiver that setup added.
		assertEquals(before, shadowOf(app).getRegisteredReceivers().size());

		// AboutActivity calls unListener() again after super.onDestroy(): that must not throw.
		Robolectric.buildActivity(AboutActivity.class).setup().destroy();
		// The count is unchanged after the second activity as well, so its second release neither
		// threw nor disturbed the other receivers.
		assertEquals(before, shadowOf(app).getRegisteredReceivers().size());
	}
}
