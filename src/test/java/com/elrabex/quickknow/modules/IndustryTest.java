package com.elrabex.quickknow.modules;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrabex.quickknow.R;
import com.elrabex.quickknow.TestSupport;
import com.elrabex.quickknow.ui.FavoriteActivity;
import com.elrabex.quickknow.ui.MainActivity;
import com.elrabex.quickknow.ui.WebDetailsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The industry tab of MainActivity in module mode, its popup and the favourites it leaves. */
@RunWith(RobolectricTestRunner.class)
public class IndustryTest {

	@Before
	public void setUp() {
		TestSupport.useBackend();
		// Must follow useBackend, which clears the preferences that this call writes.
		TestSupport.login("zhangsan", 8);
	}

	static MainActivity open(String modelName) {
		// "ishome" false switches MainActivity to module tabs, and "modelName" picks the tab that
		// opens.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		intent.putExtra("ishome", false).putExtra("modelName", modelName);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/** Titles of the rows between the list's header and footer. */
	static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		// The loop skips header and footer positions; with one of each and eight items, i runs
		// from 1 to 8.
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			// Each row is built anew by the adapter, so rows that are not on screen are read as
			// well.
			View row = list.getAdapter().getView(i, null, list);
			titles.add(((TextView) row.findViewById(R.id.news_title)).getText().toString().trim());
		}
		return titles;
	}

	/** Opens the popup of a row (0 = first item) from its icon on screen and clicks one of its entries. */
	private static void popup(ListView list, int row, int entry) {
		// Converts a row number to a child index: with one header and first visible position 0,
		// row 2 is child 3. Only rows on screen have child views.
		View shown = list.getChildAt(list.getHeaderViewsCount() + row - list.getFirstVisiblePosition());
		shown.findViewById(R.id.news_favorite).performClick();
		// The popup just opened is the latest one the shadow application has recorded.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(entry).performClick();
	}

	private static List<String> votes(int from) {
		List<String> votes = new ArrayList<String>();
		List<Map<String, String>> all = TestSupport.backend().votes();
		// Only votes recorded from index "from" on are kept, each formatted as "id interest
		// username".
		for (Map<String, String> vote : all.subList(from, all.size())) {
			votes.add(vote.get("id") + " " + vote.get("interest") + " " + vote.get("username"));
		}
		return votes;
	}

	@Test
	public void rowsFavouriteLikeDislikeAndOpen() {
		MainActivity main = open("hangye");
		ListView list = (ListView) main.findViewById(R.id.list_view);
		// More than 2 means at least one item besides header and footer has arrived.
		TestSupport.waitUntil(() -> list.getCount() > 2);
		List<String> rows = new ArrayList<String>();
		for (int i = 1; i <= 8; i++) {
			rows.add("行业资讯 " + i);
		}
		assertEquals(rows, titles(list));
		// The number of votes recorded so far, so that only the votes of this test are checked.
		int before = TestSupport.backend().votes().size();

		popup(list, 0, R.id.favor_tv);
		// Each vote is sent in the background, so the test waits for it before opening the next
		// popup.
		TestSupport.waitUntil(() -> TestSupport.backend().votes().size() == before + 1);
		popup(list, 1, R.id.like_tv);
		TestSupport.waitUntil(() -> TestSupport.backend().votes().size() == before + 2);
		popup(list, 2, R.id.dislike_tv);
		// A dislike both sends interest -1 and removes the row, leaving 7 titles.
		TestSupport.waitUntil(() -> !titles(list).contains("行业资讯 3"));
		assertEquals(List.of("s1 0 zhangsan", "s2 1 zhangsan", "s3 -1 zhangsan"), votes(before));
		assertEquals("标记成功", ShadowToast.getTextOfLatestToast());
		assertEquals(7, titles(list).size());

		// the favourite is kept for this user: the popup now reads 已收藏 and the favourites list shows it
		popup(list, 0, R.id.favor_tv);
		TextView favor = (TextView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.favor_tv);
		// Opening the popup of the favourited row again shows 已收藏, because the favourite is now
		// stored for this user.
		assertEquals("已收藏", favor.getText().toString());
		FavoriteActivity favorites = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
		assertEquals(List.of("行业资讯 1"), titles((ListView) favorites.findViewById(R.id.duishou_lv)));

		// After the removal, position 2 (header at 0) is still the second item, whose link ends in
		// industry/2.
		list.performItemClick(null, 2, 2);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(WebDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("http://news.example/industry/2", detail.getStringExtra("url"));
	}

	@Test
	public void failedLoadShowsRetryWhichLoads() throws Exception {
		// Started only to obtain a free port; stopped two lines later so that every request to it
		// fails.
		BackendServer down = BackendServer.start(0, null);
		int port = down.getPort();
		TestSupport.useBackend(down);
		// Repeated after useBackend, which cleared the login preferences.
		TestSupport.login("zhangsan", 8);
		down.stop();
		MainActivity main = open("hangye");
		View fail = main.findViewById(R.id.view_load_fail);
		TestSupport.waitUntil(() -> fail.getVisibility() == View.VISIBLE);
		ListView list = (ListView) main.findViewById(R.id.list_view);
		// No rows besides header and footer after the failed load.
		assertEquals(0, titles(list).size());

		// Restarted on the same port, so the URLs set earlier reach it without another useBackend
		// call.
		BackendServer up = BackendServer.start(port, null);
		try {
			main.findViewById(R.id.bn_refresh).performClick();
			// The retry button loads the eight rows and hides the failure view.
			TestSupport.waitUntil(() -> titles(list).size() == 8);
			assertEquals(View.GONE, fail.getVisibility());
		} finally {
			up.stop();
		}
	}
}
