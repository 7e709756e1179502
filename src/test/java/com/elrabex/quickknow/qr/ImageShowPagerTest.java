/*
 * Puts three TouchImageView pages, each showing a 100×100 bitmap, into an ImageShowViewPager with
 * a plain PagerAdapter. It then feeds synthetic MotionEvents through touch() and drag() to check
 * paging. While the first page is unzoomed, a leftward drag turns to page 1. After a two-finger
 * vertical spread zooms that page until neither edge is reached, pagerCanScroll is false and a
 * similar drag leaves the pager on page 0. setUp points mCurrentView at the first page directly.
 */
package com.elrabex.quickknow.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.elrabex.quickknow.view.imageshow.ImageShowViewPager;
import com.elrabex.quickknow.view.imageshow.TouchImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The pager pages on a drag only while the shown image is not zoomed away from its edge. */
@RunWith(RobolectricTestRunner.class)
public class ImageShowPagerTest {

	private ImageShowViewPager pager;
	/**
	 * One view per position, created once and reused each time the pager instantiates that page.
	 */
	private final TouchImageView[] pages = new TouchImageView[3];
	/**
	 * Shared across the events of one gesture, so every event carries the time of its ACTION_DOWN.
	 */
	private long downTime;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		for (int i = 0; i < pages.length; i++) {
			pages[i] = new TouchImageView(activity);
			pages[i].setImageBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		}
		pager = new ImageShowViewPager(activity);
		pager.setAdapter(new PagerAdapter() {
			public int getCount() {
				return pages.length;
			}

			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the view itself, so identity is the match.
				return view == object;
			}

			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages[position]);
				return pages[position];
			}

			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		activity.setContentView(pager);
		// Runs the queued layout so the pager instantiates its pages before the test touches them.
		ShadowLooper.idleMainLooper();
		pager.mCurrentView = pages[0];
	}

	private void touch(int action, float... xy) {
		// Coordinates come as x,y pairs, one pair per pointer; pointer ids are 0 to n-1.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		if (action == MotionEvent.ACTION_DOWN)
			downTime = SystemClock.uptimeMillis();
		// Moves Robolectric's clock 30 ms forward before each event, so the events get distinct,
		// increasing times.
		SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 30);
		pager.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, n, props, coords,
				0, 0, 1, 1, 0, 0, 0, 0));
	}

	/** A one-finger drag from x0 to x1 along the middle of the page. */
	private void drag(float x0, float x1) {
		// Down, five moves in equal steps, then up. For 260 to 40 the steps are 44 px: 216, 172,
		// 128, 84, 40.
		touch(MotionEvent.ACTION_DOWN, x0, 200);
		for (int i = 1; i <= 5; i++)
			touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, 200);
		touch(MotionEvent.ACTION_UP, x1, 200);
	}

	@Test
	public void pagesOnlyWhileNotZoomedAwayFromEdge() {
		assertTrue(pages[0].pagerCanScroll());
		// A 220 px leftward drag on the unzoomed page turns to page 1.
		drag(260, 40);
		assertEquals(1, pager.getCurrentItem());

		// Returns to page 0 without animation before the zoom.
		pager.setCurrentItem(0, false);
		// 双指竖向张开，图片放大两倍，左右边缘都在控件之外
		int pinch = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		touch(MotionEvent.ACTION_DOWN, 160, 140);
		touch(pinch, 160, 140, 160, 260);
		// Each step moves each finger 12 px apart. The gap grows from 120 px (140 to 260) to 240
		// px (80 to 320), a factor of two.
		for (int i = 1; i <= 5; i++)
			touch(MotionEvent.ACTION_MOVE, 160, 140 - 12 * i, 160, 260 + 12 * i);
		// The second finger lifts first, then the first finger ends the gesture.
		touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 160, 80, 160, 320);
		touch(MotionEvent.ACTION_UP, 160, 80);
		assertFalse(pages[0].pagerCanScroll());
		assertFalse(pages[0].onLeftSide || pages[0].onRightSide);

		// A 70 px drag on the zoomed page must leave the pager on page 0.
		drag(200, 130);
		assertEquals(0, pager.getCurrentItem());
	}
}
