/*
 * Fills the favourites store through FavoritelDao before each test, then opens FavoriteActivity
 * while logged in as user 8. The screen lists only that user's favourites. A tap on a title opens
 * WebDetailsActivity, while a tap on the row opens an AlertDialog that deletes only when
 * confirmed. The stored() helper reads the store directly, so a deletion can be checked both on
 * screen and in the store.
 */
package com.elrabex.quickknow.modules;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.elrabex.quickknow.R;
import com.elrabex.quickknow.TestSupport;
import com.elrabex.quickknow.biz.favorite.FavoritelDao;
import com.elrabex.quickknow.entity.base.FavoriteItem;
import com.elrabex.quickknow.ui.FavoriteActivity;
import com.elrabex.quickknow.ui.WebDetailsActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The user's favourites; a title opens details, a row asks and then deletes. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteTest {

	/**
	 * Opened on the application context, so the rows it writes are the ones FavoriteActivity
	 * reads.
	 */
	private FavoritelDao dao;

	@Before
	public void setUp() {
		TestSupport.useBackend();
		TestSupport.login("zhangsan", 8);
		dao = new FavoritelDao(RuntimeEnvironment.getApplication());
		// Two favourites belong to userid "8" and one to "9", so the screen of user 8 must leave
		// out 行业资讯 3.
		dao.insertData(new FavoriteItem("http://news.example/industry/1", "行业资讯 1", "1", "行业网", "8", "2024-05-12"));
		dao.insertData(new FavoriteItem("http://news.example/industry/2", "行业资讯 2", "2", "行业网", "8", "2024-05-11"));
		dao.insertData(new FavoriteItem("http://news.example/industry/3", "行业资讯 3", "3", "行业网", "9", "2024-05-10"));
	}

	private List<String> stored(String userid) {
		List<String> titles = new ArrayList<String>();
		// The selection matches the userid column against the given value, returning one user's
		// favourites as they are stored.
		for (FavoriteItem item : dao.findAllData("userid= ?", new String[] { userid })) {
			titles.add(item.getTitle());
		}
		return titles;
	}

	@Test
	public void titleOpensDetailsAndDeleteAsksFirst() {
		FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
		ListView list = (ListView) favorites.findViewById(R.id.duishou_lv);
		assertEquals(List.of("行业资讯 1", "行业资讯 2"), IndustryTest.titles(list));

		// getView(1) builds the second row; clicking its title rather than the row opens the
		// details page with that favourite's link and title.
		list.getAdapter().getView(1, null, list).findViewById(R.id.news_title).performClick();
		Intent detail = shadowOf(favorites).getNextStartedActivity();
		assertEquals(WebDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("http://news.example/industry/2", detail.getStringExtra("url"));
		assertEquals("行业资讯 2", detail.getStringExtra("title"));

		list.performItemClick(null, 0, 0);
		// A row click only asks; nothing is deleted until a button is chosen.
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("真的要删除吗", shadowOf(ask).getMessage().toString());
		// The negative button closes the dialog and both rows remain.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(List.of("行业资讯 1", "行业资讯 2"), IndustryTest.titles(list));

		list.performItemClick(null, 0, 0);
		ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The positive button deletes the first row; the looper runs so the list can refresh.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(List.of("行业资讯 2"), IndustryTest.titles(list));
		assertEquals(List.of("行业资讯 2"), stored("8"));
		// User 9's favourite is untouched, so the deletion was limited to the chosen row.
		assertEquals(List.of("行业资讯 3"), stored("9"));
	}
}
