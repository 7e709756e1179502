/*
 * Drives MainActivity in Robolectric with "ishome" false and a modelName, against a backend set up
 * through TestSupport, and checks the list tabs: paging, retry after a failed load, area
 * filtering, the empty placeholder and row clicks. Each test logs in during setUp and opens the
 * screen with open(). It then waits with loaded() until the fragment's own adapter is set, reads
 * the row texts through titles() and compares them with numbered() sequences. The failure tests
 * start a BackendServer on a free port and stop it so that loads fail. They then start a new
 * server on that same port so the retry reaches it.
 */
package com.elrabex.quickknow.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elrabex.quickknow.R;
import com.elrabex.quickknow.TestSupport;
import com.elrabex.quickknow.fragment.lead.LeadFragment;
import com.elrabex.quickknow.fragment.policy.PolicyFragment;
import com.elrabex.quickknow.fragment.project.ProjectFragment;
import com.elrabex.quickknow.fragment.push.PushFragment;
import com.elrabex.quickknow.ui.MainActivity;
import com.elrabex.quickknow.ui.PushSecondActivity;
import com.elrabex.quickknow.ui.WebDetailsActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;

/** The policy, project, leader and push tabs of MainActivity in module mode. */
@RunWith(RobolectricTestRunner.class)
public class ListModulesTest {

	@Before
	public void setUp() {
		// The backend is chosen before login, so the login and every load after it use it; tests
		// that need another server repeat both calls in this same order.
		TestSupport.useBackend();
		TestSupport.login("zhangsan", 8);
	}

	@Test
	public void policyAppendsSecondPageAndOpensItsRow() {
		MainActivity activity = open("zhengce");
		ListView list = loaded(activity, PolicyFragment.class);
		// The first page holds exactly ten rows, numbered 1 to 10.
		assertEquals(numbered("政策信息 ", 1, 10), titles(list));

		// A click on the footer asks for the next page. The load is asynchronous, so the next line
		// waits until rows beyond the first ten appear.
		list.findViewById(R.id.xlistview_footer_content).performClick();
		TestSupport.waitUntil(() -> titles(list).size() > 10);
		// The second page is appended rather than replacing the first, giving rows 1 to 12, so it
		// holds two rows.
		assertEquals(numbered("政策信息 ", 1, 12), titles(list));

		// Data row 10 is the eleventh row, the one titled with 11, and its url extra carries that
		// same 11.
		click(list, 10);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("http://news.example/policy/11", detail.getStringExtra("url"));
	}

	@Test
	public void policyLoadFailureShowsRetryWhichLoads() throws Exception {
		// Port 0 lets the server pick a free port; it is kept so the second server can listen
		// where the app already points.
		BackendServer down = BackendServer.start(0, null);
		int port = down.getPort();
		TestSupport.useBackend(down);
		TestSupport.login("zhangsan", 8);
		// The server stops only after login, so login succeeds and the list's first load is the
		// one that fails.
		down.stop();
		ListView list = loaded(open("zhengce"), PolicyFragment.class);
		View page = list;
		// Walks up from the list until an ancestor holds the failure view; the loop has no other
		// stop, so that view must exist above the list.
		while (page.findViewById(R.id.view_load_fail) == null) {
			page = (View) page.getParent();
		}
		assertEquals(View.VISIBLE, page.findViewById(R.id.view_load_fail).getVisibility());
		// loaded() returns even on failure because the fragment's adapter is set when the load
		// ends, here with no rows.
		assertEquals(0, titles(list).size());

		BackendServer up = BackendServer.start(port, null);
		try {
			page.findViewById(R.id.bn_refresh).performClick();
			TestSupport.waitUntil(() -> !titles(list).isEmpty());
			assertEquals(numbered("政策信息 ", 1, 10), titles(list));
			assertEquals(View.GONE, page.findViewById(R.id.view_load_fail).getVisibility());
		} finally {
			up.stop();
		}
	}

	// rows paged in under the failure view, then its button: each row shows once
	@Test
	public void retryAfterPagedInRowsShowsEachRowOnce() throws Exception {
		BackendServer down = BackendServer.start(0, null);
		int port = down.getPort();
		TestSupport.useBackend(down);
		TestSupport.login("zhangsan", 8);
		down.stop();
		// The three fragments are reached from this one screen; the loop waits until each first
		// load has failed under the stopped server.
		MainActivity activity = open("lingdao");
		Class<?>[] kinds = { ProjectFragment.class, LeadFragment.class, PushFragment.class };
		for (Class<?> kind : kinds) {
			loaded(activity, kind);
		}
		BackendServer up = BackendServer.start(port, null);
		try {
			for (Class<?> kind : kinds) {
				ListView list = loaded(activity, kind);
				View footer = list.findViewById(R.id.xlistview_footer_content);
				// Two footer clicks, with the main looper drained between them, page rows in while
				// the failure view is still up; the wait then expects ten rows.
				footer.performClick();
				ShadowLooper.idleMainLooper();
				footer.performClick();
				TestSupport.waitUntil(() -> titles(list).size() == 10);
				View page = list;
				while (page.findViewById(R.id.bn_refresh) == null) {
					page = (View) page.getParent();
				}
				// The retry must replace those paged rows, not add to them.
				page.findViewById(R.id.bn_refresh).performClick();
				View loading = page.findViewById(R.id.view_loading);
				TestSupport.waitUntil(() -> loading.getVisibility() == View.GONE);
				// A LinkedHashSet keeps the first copy of each title in order, so the lists are
				// equal only when no title repeats.
				assertEquals(new ArrayList<String>(new LinkedHashSet<String>(titles(list))), titles(list));
			}
		} finally {
			up.stop();
		}
	}

	@Test
	public void projectTenderInOneAreaListsOnlyThoseRows() {
		ListView list = loaded(open("zhaobiao"), ProjectFragment.class);
		assertEquals("中标项目 移动 1", titles(list).get(0));
		View page = list;
		while (page.findViewById(R.id.searchRadio2) == null) {
			page = (View) page.getParent();
		}

		// The second radio switches the tender kind; the first row's title shows the switch took
		// effect.
		page.findViewById(R.id.searchRadio2).performClick();
		TestSupport.waitUntil(() -> !titles(list).isEmpty());
		assertEquals("招标项目 移动 1", titles(list).get(0));

		// Choosing this area leaves exactly three rows, numbered 1 to 3.
		page.findViewById(R.id.dxRE).performClick();
		TestSupport.waitUntil(() -> !titles(list).isEmpty());
		assertEquals(numbered("招标项目 电信 ", 1, 3), titles(list));
	}

	@Test
	public void leadersTotalZeroShowsPlaceholderThatOpensNothing() throws Exception {
		// A data file holding only "{}" gives the server nothing to list, so the leaders tab shows
		// one placeholder row.
		File data = File.createTempFile("no-leaders", ".json");
		Files.write(data.toPath(), "{}".getBytes("UTF-8"));
		BackendServer server = BackendServer.start(0, data.getPath());
		try {
			TestSupport.useBackend(server);
			TestSupport.login("zhangsan", 8);
			MainActivity activity = open("lingdao");
			ListView list = loaded(activity, LeadFragment.class);
			assertEquals(Collections.singletonList("无数据可显示"), titles(list));

			// Drains any activities already started, so the assertNull below sees only what the
			// placeholder click starts.
			while (shadowOf(activity).getNextStartedActivity() != null) {
			}
			click(list, 0);
			assertNull(shadowOf(activity).getNextStartedActivity());
		} finally {
			server.stop();
			data.delete();
		}
	}

	@Test
	public void pushRowOpensItsSendWhoseRowsOpenDetails() {
		MainActivity activity = open("tuisong");
		ListView list = loaded(activity, PushFragment.class);
		assertEquals(numbered("推送 ", 1, 10), titles(list));

		// Row index 1 is the second push, whose send id is "2".
		click(list, 1);
		Intent send = shadowOf(activity).getNextStartedActivity();
		assertEquals(PushSecondActivity.class.getName(), send.getComponent().getClassName());
		assertEquals("2", send.getStringExtra("sendid"));

		// The detail screen is built from the very intent the row started; the next line waits for
		// its asynchronous rows.
		PushSecondActivity second = Robolectric.buildActivity(PushSecondActivity.class, send).setup().get();
		assertEquals("推送详情", ((TextView) second.findViewById(R.id.title)).getText().toString());
		ListView rows = (ListView) second.findViewById(R.id.pushlistView);
		TestSupport.waitUntil(() -> rows.getAdapter() != null && !titles(rows).isEmpty());
		assertEquals(Arrays.asList("推送 2 详情 1", "推送 2 详情 2"), titles(rows));

		// The second row of send 2 opens a url that ends in "2-2".
		click(rows, 1);
		Intent detail = shadowOf(second).getNextStartedActivity();
		assertEquals(WebDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("http://news.example/push/2-2", detail.getStringExtra("url"));
	}

	private static MainActivity open(String modelName) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		// With "ishome" false, the modelName extra picks which module tab the screen shows.
		intent.putExtra("ishome", false);
		intent.putExtra("modelName", modelName);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/** Waits for the fragment's first load to end and returns its list. */
	private static ListView loaded(MainActivity activity, Class<?> fragment) {
		// Searches the whole decor view, since the lists sit deep inside fragments.
		View screen = activity.getWindow().getDecorView();
		TestSupport.waitUntil(() -> find(screen, fragment) != null);
		// find() runs a second time once the wait holds, and returns the list the wait found.
		return find(screen, fragment);
	}

	/** The list whose adapter is the fragment's own (set when its load ends). */
	private static ListView find(View view, Class<?> fragment) {
		if (view instanceof ListView) {
			ListAdapter adapter = ((ListView) view).getAdapter();
			// A list with header or footer views wraps its adapter, so the fragment's adapter is
			// unwrapped before the class test.
			if (adapter instanceof HeaderViewListAdapter) {
				adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
			}
			// Only adapters declared inside the fragment class match; until the load sets one,
			// find() returns null and the wait goes on.
			if (adapter != null && adapter.getClass().getEnclosingClass() == fragment) {
				return (ListView) view;
			}
		}
		// Depth-first search; the first matching list in child order wins.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView list = find(((ViewGroup) view).getChildAt(i), fragment);
				if (list != null) {
					return list;
				}
			}
		}
		return null;
	}

	/** The titles the rows show, without the list's header and footer. */
	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		// Skips header and footer positions. For example, with 1 header, 10 rows and 1 footer the
		// count is 12 and i runs from 1 to 10. Each row is inflated anew with no view to reuse.
		for (int i = list.getHeaderViewsCount(); i < adapter.getCount() - list.getFooterViewsCount(); i++) {
			TextView title = (TextView) adapter.getView(i, null, list).findViewById(R.id.news_title);
			titles.add(title.getText().toString().trim());
		}
		return titles;
	}

	private static void click(ListView list, int row) {
		// Offsets by the header count so that row 0 is the first data row; the position also
		// serves as the item id.
		int position = list.getHeaderViewsCount() + row;
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/**
	 * Both ends are inclusive: ("x ", 1, 3) gives "x 1", "x 2", "x 3".
	 */
	private static List<String> numbered(String prefix, int from, int to) {
		List<String> titles = new ArrayList<String>();
		for (int i = from; i <= to; i++) {
			titles.add(prefix + i);
		}
		return titles;
	}
}
