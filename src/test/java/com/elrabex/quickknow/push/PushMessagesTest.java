/*
 * Fills the message store through push() broadcasts, then walks three screens: PushMegActivity,
 * PushMegSecActivity and the button back into MainActivity. PushMegActivity shows one row per
 * module with its unread count; PushMegSecActivity shows one section per push date with the
 * module's messages. Reading a module hides its count while the other module's count stays, and
 * leaving the list keeps the badge while something is still unread. The second test calls
 * PushMegDao and FavoritelDao directly, to show that deleteData and clearTableData act on message
 * rows and leave favourites in place.
 */
package com.elrabex.quickknow.push;

import static com.elrabex.quickknow.push.PushArrivalTest.payload;
import static com.elrabex.quickknow.push.PushArrivalTest.push;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elrabex.quickknow.R;
import com.elrabex.quickknow.TestSupport;
import com.elrabex.quickknow.biz.favorite.FavoritelDao;
import com.elrabex.quickknow.biz.pushMeg.PushMegDao;
import com.elrabex.quickknow.entity.base.FavoriteItem;
import com.elrabex.quickknow.ui.MainActivity;
import com.elrabex.quickknow.ui.PushMegActivity;
import com.elrabex.quickknow.ui.PushMegSecActivity;
import com.elrabex.quickknow.ui.WebDetailsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Modules with unread counts, a module's messages by push date, its way into the module. */
@RunWith(RobolectricTestRunner.class)
public class PushMessagesTest {

	@Before
	public void setUp() {
		TestSupport.useBackend();
		TestSupport.login("zhangsan", 8);
	}

	static View row(ListView lv, int position) {
		// Inflates a fresh row with no view to reuse, so it reflects the adapter's data at the
		// time of the call, for example after a click.
		return lv.getAdapter().getView(position, null, lv);
	}

	@Test
	public void messagesByModuleAndDate() {
		Application app = RuntimeEnvironment.getApplication();
		// MainActivity must exist so that the static sign_image badge can be checked at the end.
		Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("ishome", false)).setup();
		// Three pushes: two messages and then one more for "zhengce", at two dates, and one for
		// "lingdao". That makes two modules, with counts 3 and 1.
		push(new Intent().putExtra("action", 10001).putExtra("payload", payload("zhengce", "2024-05-01 09:00", "政策甲", "政策乙")));
		push(new Intent().putExtra("action", 10001).putExtra("payload", payload("zhengce", "2024-05-02 09:00", "政策丙")));
		push(new Intent().putExtra("action", 10001).putExtra("payload", payload("lingdao", "2024-05-02 10:00", "领导甲")));

		PushMegActivity modules = Robolectric.buildActivity(PushMegActivity.class).setup().get();
		ListView lv = (ListView) modules.findViewById(R.id.duishou_lv);
		assertEquals(2, lv.getAdapter().getCount());
		// "zhengce" is at position 1 and "lingdao" at 0, in the order the adapter gives.
		assertEquals("zhengce", ((TextView) row(lv, 1).findViewById(R.id.pushModel)).getText().toString());
		assertEquals("3", ((TextView) row(lv, 1).findViewById(R.id.ps_count)).getText().toString());

		// Opening "zhengce" hides its count; "lingdao" keeps its 1.
		lv.performItemClick(row(lv, 1), 1, 1);
		assertEquals(View.GONE, row(lv, 1).findViewById(R.id.ps_count).getVisibility());
		assertEquals("1", ((TextView) row(lv, 0).findViewById(R.id.ps_count)).getText().toString());
		Intent open = shadowOf(modules).getNextStartedActivity();
		assertEquals(PushMegSecActivity.class.getName(), open.getComponent().getClassName());

		PushMegSecActivity sec = Robolectric.buildActivity(PushMegSecActivity.class, open).setup().get();
		ListView dates = (ListView) sec.findViewById(R.id.pmg_lv);
		// Two push dates give two sections; the first is the earlier date, holding its two
		// messages.
		assertEquals(2, dates.getAdapter().getCount());
		View first = row(dates, 0);
		assertEquals("2024-05-01 09:00", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
		ListView inner = (ListView) first.findViewById(R.id.lv_contain);
		ListAdapter items = inner.getAdapter();
		assertEquals(2, items.getCount());
		// Position 1 is the second message of that date, so its url ends in that message's title.
		inner.performItemClick(items.getView(1, null, inner), 1, 0);
		Intent detail = shadowOf(sec).getNextStartedActivity();
		assertEquals(WebDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("http://127.0.0.1/政策乙", detail.getStringExtra("url"));

		// The enter button opens the module's tab in MainActivity, with "ishome" false, and
		// finishes this screen.
		sec.findViewById(R.id.enter_btn).performClick();
		Intent enter = shadowOf(sec).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), enter.getComponent().getClassName());
		assertEquals("zhengce", enter.getStringExtra("modelName"));
		assertFalse(enter.getBooleanExtra("ishome", true));
		assertTrue(sec.isFinishing());

		// back: lingdao is still unread, so the badge stays
		modules.findViewById(R.id.yq_back).performClick();
		assertEquals(20, shadowOf(modules).getResultCode());
		assertTrue(shadowOf(modules).getResultIntent().getBooleanExtra("flag", false));
		assertEquals(View.VISIBLE, MainActivity.sign_image.getVisibility());

		// a module with no stored messages opens with an empty list
		Intent none = new Intent(app, PushMegSecActivity.class).putExtra("modelname", "xiangmu").putExtra("userid", "8");
		ListView noDates = (ListView) Robolectric.buildActivity(PushMegSecActivity.class, none).setup().get().findViewById(R.id.pmg_lv);
		assertEquals(0, noDates.getAdapter().getCount());
	}

	// deleting and clearing the stored messages leaves the favourites alone
	@Test
	public void deleteAndClearActOnMessagesOnly() {
		Application app = RuntimeEnvironment.getApplication();
		PushMegDao dao = new PushMegDao(app);
		// mapperJson turns the same JSON a broadcast carries into the entity that insertPushData
		// stores.
		dao.insertPushData(dao.mapperJson(new String(payload("zhengce", "2024-05-01 09:00", "政策甲"))));
		dao.insertPushData(dao.mapperJson(new String(payload("lingdao", "2024-05-01 10:00", "领导甲"))));
		FavoritelDao favorites = new FavoritelDao(app);
		// The favourite goes into its own table; the final assert checks that it survives.
		favorites.insertData(new FavoriteItem("http://news.example/industry/1", "行业资讯 1", "1", "行业网", "8", "2024-05-01"));

		// Deletes only the "zhengce" row, leaving the one "lingdao" row.
		assertTrue(dao.deleteData("modelName=?", new String[] { "zhengce" }));
		assertEquals(1, dao.findAllData(null, null).size());
		// Empties the message table; the favourite count stays at 1.
		dao.clearTableData();
		assertEquals(0, dao.findAllData(null, null).size());
		assertEquals(1, favorites.findAllData(null, null).size());
	}
}
