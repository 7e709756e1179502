package com.elrabex.quickknow;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elrabex.quickknow.ui.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (not part of the test run): the backend stand-in on a free loopback port, the `ipPort`
 * setting pointed at it, and the launcher activity opened as Android opens it. Prints what the
 * screen shows and saves it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		TestSupport.useBackend();
		System.out.println("backend stand-in on 127.0.0.1:" + TestSupport.backend().getPort());
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.elrabex.quickknow");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		View screen = activity.getWindow().getDecorView();
		// Rows arrive from a background request, so wait for them. A list holding only its header
		// and footer is not enough.
		TestSupport.waitUntil(() -> firstList(screen) != null);
		System.out.println("screen of " + activity.getLocalClassName() + ":");
		print(screen);
		// The decor view already has its size after setup(). Drawing yields real pixels because
		// this class runs in native graphics mode.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory. If target does not exist,
		// FileOutputStream throws FileNotFoundException.
		File png = new File("target/start-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png.getAbsolutePath());
	}

	/** The first shown list that holds rows besides its header and footer. */
	private static ListView firstList(View view) {
		// Header and footer count in getCount(), so an empty list reports 2.
		if (view instanceof ListView && view.isShown() && ((ListView) view).getCount() > 2) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Depth first, in child order; the first match wins.
				ListView list = firstList(((ViewGroup) view).getChildAt(i));
				if (list != null) {
					return list;
				}
			}
		}
		return null;
	}

	private static void print(View view) {
		// A hidden or fully clipped view is skipped together with all its children.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
