/*
 * Opens the scanner from MainActivity's drawer and feeds QRCodeActivity's camera synthetic NV21
 * preview frames through Robolectric's camera shadow. A frame without a code keeps scanning; a
 * frame with a QR code finishes the activity with RESULT_OK and the decoded text. Pausing must
 * release the camera. When the result is delivered back to MainActivity for request code 0, it
 * opens WebDetailsActivity with the scanned address. frame() builds each frame at the camera's own
 * preview size.
 */
package com.elrabex.quickknow.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import com.elrabex.quickknow.R;
import com.elrabex.quickknow.TestSupport;
import com.elrabex.quickknow.ui.MainActivity;
import com.elrabex.quickknow.ui.QRCodeActivity;
import com.elrabex.quickknow.ui.WebDetailsActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** The drawer's scanner decodes a camera frame and MainActivity opens the scanned address. */
@RunWith(RobolectricTestRunner.class)
public class QRCodeScanTest {

	@Before
	public void setUp() {
		TestSupport.useBackend();
	}

	/** An NV21 frame of the camera's preview size: white, with the code (if any) drawn black. */
	static byte[] frame(Camera camera, String text) throws Exception {
		Camera.Size size = camera.getParameters().getPreviewSize();
		// NV21 holds a full-size luma plane followed by chroma of half that size. For a 640×480
		// preview that is 307200 + 153600 = 460800 bytes.
		byte[] nv21 = new byte[size.width * size.height * 3 / 2];
		Arrays.fill(nv21, (byte) 255);
		if (text != null) {
			// The code is a 200×200 matrix drawn into the luma plane at x+40, y+20, so the preview
			// must be at least 240 wide and 220 tall.
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
			for (int y = 0; y < code.getHeight(); y++)
				for (int x = 0; x < code.getWidth(); x++)
					if (code.get(x, y))
						nv21[(y + 20) * size.width + x + 40] = 0;
		}
		return nv21;
	}

	@Test
	public void scannedAddressOpensInDetails() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.top_head).performClick();
		// The scan button lives in the drawer opened by the click above, so it is found through
		// the decor view.
		main.getWindow().getDecorView().findViewById(R.id.qrcode_btn).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(0, scan.requestCode);
		assertEquals(QRCodeActivity.class.getName(), scan.intent.getComponent().getClassName());

		ActivityController<QRCodeActivity> controller = Robolectric.buildActivity(QRCodeActivity.class, scan.intent).setup();
		QRCodeActivity qr = controller.get();
		// Reads the activity's private "camera" field to reach the shadow that delivers preview
		// frames.
		Camera camera = ReflectionHelpers.getField(qr, "camera");

		// 没有二维码的帧：继续扫描
		shadowOf(camera).invokePreviewCallback(frame(camera, null));
		assertFalse(qr.isFinishing());

		String url = "http://127.0.0.1/qr/news?id=7";
		shadowOf(camera).invokePreviewCallback(frame(camera, url));
		assertTrue(qr.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(qr).getResultCode());
		Intent result = shadowOf(qr).getResultIntent();
		assertEquals(url, result.getStringExtra("result"));
		// Pausing the activity is what must release the camera.
		controller.pause();
		assertTrue(shadowOf(camera).isReleased());

		// Feeds the scanner's result back to MainActivity, as if the scan had returned for that
		// request.
		shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, result);
		Intent web = shadowOf(main).getNextStartedActivity();
		assertEquals(WebDetailsActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(url, web.getStringExtra("url"));
	}
}
