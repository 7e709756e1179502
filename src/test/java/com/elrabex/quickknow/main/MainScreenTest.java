package com.elrabex.quickknow.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elrabex.quickknow.R;
import com.elrabex.quickknow.TestSupport;
import com.elrabex.quickknow.entity.home.HomeContentItem;
import com.elrabex.quickknow.fragment.compete.CompeteFragment;
import com.elrabex.quickknow.fragment.industry.IndustryFragment;
import com.elrabex.quickknow.fragment.lead.LeadFragment;
import com.elrabex.quickknow.fragment.policy.PolicyFragment;
import com.elrabex.quickknow.fragment.project.ProjectFragment;
import com.elrabex.quickknow.fragment.push.PushFragment;
import com.elrabex.quickknow.fragment.yuqing.YuqingFragment;
import com.elrabex.quickknow.ui.MainActivity;
import com.elrabex.quickknow.ui.UserLoginUidActivity;
import com.elrabex.quickknow.ui.WebDetailsActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** MainActivity (guest news and module tabs), its drawer, and the login. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * Robolectric's application, whose shadow records the popups that are opened and the receivers
	 * that are registered.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Resets the URLs, the static flags and the login preferences before each test, so that no
		// test starts logged in unless it calls TestSupport.login itself.
		TestSupport.useBackend();
	}

	/** The first channel's page once it is shown (its list counts header and footer too). */
	private static View firstPage(MainActivity a) {
		// The waitUntil relies on getItem(0) returning the fragment that the pager shows, because
		// only that fragment ever gets a view.
		ViewPager pager = (ViewPager) a.findViewById(R.id.mViewPager);
		TestSupport.waitUntil(() -> pager.getAdapter() != null
				&& ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView() != null);
		return ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
	}

	private static String title(ListView list, int position) {
		// The cast holds only for item positions; position 0 is the header and the last position
		// is the footer.
		return ((HomeContentItem) list.getItemAtPosition(position)).getTitle();
	}

	private static String tab(Activity a, int i) {
		// Tab labels are the children of the tab strip in order, so index i is the label of page
		// i.
		return ((TextView) ((LinearLayout) a.findViewById(R.id.mRadioGroup_content)).getChildAt(i)).getText().toString();
	}

	@Test
	public void guestChannelsListLoadMoreAndDislike() {
		// Built without an intent or extras, MainActivity opens in guest mode with its news
		// channels.
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) firstPage(a).findViewById(R.id.list_view);
		assertEquals(5, ((LinearLayout) a.findViewById(R.id.mRadioGroup_content)).getChildCount());
		assertEquals("科技", tab(a, 0));
		// 12 = header + 10 news rows + footer, once the first page reply has arrived.
		TestSupport.waitUntil(() -> list.getCount() == 12);
		assertEquals("科技新闻 1", title(list, 1));
		assertEquals("科技新闻 10", title(list, 10));
		// Row views exist only after layout, and getChildAt indexes views on screen rather than
		// list positions; 1 - firstVisiblePosition turns position 1 into its child index.
		TestSupport.waitUntil(() -> list.getChildCount() > 2);
		list.performItemClick(list.getChildAt(1 - list.getFirstVisiblePosition()), 1, 1);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(WebDetailsActivity.class.getName(), open.getComponent().getClassName());
		// Position 1 is the first news item, whose link ends in 101.
		assertEquals("http://news.example/home/101", open.getStringExtra("url"));

		// The footer's click asks the server for the next page; 14 = 12 items + header + footer,
		// so this page added 2 items.
		list.findViewById(R.id.xlistview_footer_content).performClick();
		TestSupport.waitUntil(() -> list.getCount() == 14);
		assertEquals("科技新闻 12", title(list, 12));

		// Position 2 is the item with id 102; its icon opens a popup, and homedislike_tv in that
		// popup sends the dislike vote.
		list.getChildAt(2 - list.getFirstVisiblePosition()).findViewById(R.id.news_favorite).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView()
				.findViewById(R.id.homedislike_tv).performClick();
		// another row's popup opened before the reply: the disliked row still goes
		list.getChildAt(4 - list.getFirstVisiblePosition()).findViewById(R.id.news_favorite).performClick();
		// One row fewer than 14, so the row at position 2 is now the former third item.
		TestSupport.waitUntil(() -> list.getCount() == 13);
		assertEquals("科技新闻 3", title(list, 2));
		Map<String, String> vote = TestSupport.backend().votes().get(TestSupport.backend().votes().size() - 1);
		assertEquals("102", vote.get("id"));
		assertEquals("-1", vote.get("interest"));
	}

	// An empty channel shows the failure view; its button asks again.
	@Test
	public void emptyChannelShowsFailureAndRetries() throws Exception {
		// The data file gives the 科技 channel no items, so the first load returns an empty list.
		File data = File.createTempFile("empty", ".json");
		try (FileOutputStream out = new FileOutputStream(data)) {
			out.write("{\"home\":{\"科技\":[]}}".getBytes("UTF-8"));
		}
		// The second argument is the path of the data that this server serves in place of its
		// built-in data.
		BackendServer empty = BackendServer.start(0, data.getPath());
		try {
			TestSupport.useBackend(empty);
			MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
			View page = firstPage(a);
			ListView list = (ListView) page.findViewById(R.id.list_view);
			TestSupport.waitUntil(() -> page.findViewById(R.id.view_load_fail).getVisibility() == View.VISIBLE);
			// 2 = header and footer only.
			assertEquals(2, list.getCount());

			// Switches the static URLs to the shared backend on its own port, which has items,
			// before the refresh button asks again.
			TestSupport.useBackend();
			page.findViewById(R.id.bn_refresh).performClick();
			TestSupport.waitUntil(() -> list.getCount() == 12);
			assertEquals(View.GONE, page.findViewById(R.id.view_load_fail).getVisibility());
		} finally {
			// Stopped in finally so that a failed assertion still frees the server's port.
			empty.stop();
		}
	}

	// A screen that the system re-creates (rotation) shows its lists again
	@Test
	public void recreatedScreenShowsItsListsAgain() {
		// The guest screen must be filled first, so that recreate() replaces an activity whose
		// list has already loaded.
		ActivityController<MainActivity> guest = Robolectric.buildActivity(MainActivity.class).setup();
		TestSupport.waitUntil(() -> ((ListView) firstPage(guest.get()).findViewById(R.id.list_view)).getCount() == 12);
		guest.recreate();
		// After recreate() the views belong to a new activity, so the list is found again through
		// guest.get() rather than through an earlier reference.
		TestSupport.waitUntil(() -> guest.get().findViewById(R.id.list_view) != null
				&& ((ListView) guest.get().findViewById(R.id.list_view)).getCount() == 12);

		// Module mode reads the login preferences, so the login is written before the activity is
		// built.
		TestSupport.login("zhangsan", 8);
		Intent intent = new Intent(app, MainActivity.class).putExtra("ishome", false);
		ActivityController<MainActivity> modules = Robolectric.buildActivity(MainActivity.class, intent).setup();
		LinearLayout tabs = (LinearLayout) modules.get().findViewById(R.id.mRadioGroup_content);
		// Clicks every tab from the last to the first, idling after each one, so the pass ends
		// with page 0 selected.
		for (int i = 6; i >= 0; i--) {
			tabs.getChildAt(i).performClick();
			ShadowLooper.idleMainLooper();
		}
		TestSupport.waitUntil(() -> ((ListView) modules.get().findViewById(R.id.list_view)).getCount() == 10);
		modules.recreate();
		// The same count of 10 after recreate() shows that the new activity loaded its list again.
		TestSupport.waitUntil(() -> ((ListView) modules.get().findViewById(R.id.list_view)).getCount() == 10);
	}

	// The launcher intent opens MainActivity with the drawer attached.
	@Test
	public void launcherOpensMainWithGuestDrawer() {
		// as on platforms from 24 on, where world-readable preferences throw
		app.getApplicationInfo().targetSdkVersion = 24;
		// The launcher intent is the one that Android sends when the app icon is tapped.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		MainActivity a = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		// The decor view's first child is the SlidingMenu, so the drawer wraps the whole content
		// of the screen.
		View drawer = ((ViewGroup) a.getWindow().getDecorView()).getChildAt(0);
		assertTrue(drawer instanceof SlidingMenu);
		// The login button lives in the drawer and is shown only after top_head opens it.
		assertFalse(a.findViewById(R.id.login_btn).isShown());
		a.findViewById(R.id.top_head).performClick();
		assertTrue(a.findViewById(R.id.login_btn).isShown());
		// As a guest, favourites and messages are hidden with GONE, so they take no space.
		assertEquals(View.GONE, a.findViewById(R.id.favorite_btn).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.message_btn).getVisibility());

		TextView label = (TextView) a.findViewById(R.id.night_mode_text);
		// The label starts as the day-mode string; one click stores isNight = true in the
		// "UsingStyle" preferences and switches the label to the night-mode string.
		assertEquals(a.getString(R.string.action_day_mode), label.getText().toString());
		a.findViewById(R.id.night_mode_btn).performClick();
		assertTrue(a.getSharedPreferences("UsingStyle", 0).getBoolean("isNight", false));
		assertEquals(a.getString(R.string.action_night_mode), label.getText().toString());

		a.findViewById(R.id.login_btn).performClick();
		assertEquals(UserLoginUidActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loginChecksAndOpensModules() {
		// The login screen is tested alone; its result is the MainActivity intent it starts and
		// the preferences it writes.
		UserLoginUidActivity a = Robolectric.buildActivity(UserLoginUidActivity.class).setup().get();
		((EditText) a.findViewById(R.id.edittext_user_username)).setText("zhangsan");
		a.findViewById(R.id.button_user_login).performClick();
		// With an empty password the check fails on the screen itself: a toast is shown and the
		// screen stays open.
		assertEquals(a.getString(R.string.user_pwd_empty), ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());

		((EditText) a.findViewById(R.id.edittext_user_pwd)).setText("654321");
		a.findViewById(R.id.button_user_login).performClick();
		TestSupport.waitUntil(() -> a.getString(R.string.user_pwd_error).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());

		((EditText) a.findViewById(R.id.edittext_user_pwd)).setText("123456");
		a.findViewById(R.id.button_user_login).performClick();
		// A good login finishes the screen only after the reply, hence the wait.
		TestSupport.waitUntil(a::isFinishing);
		Intent main = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The started intent opens module mode: "ishome" is false.
		assertFalse(main.getBooleanExtra("ishome", true));
		// The userid and uid from the reply are kept in the "login" preferences.
		assertEquals(8, a.getSharedPreferences("login", 0).getInt("userid", 0));
		assertEquals("zhangsan", a.getSharedPreferences("login", 0).getString("uid", ""));
	}

	@Test
	public void moduleTabsInEnumOrderAndModelNameSelects() {
		// Module mode needs a login; "modelName" chooses the tab that opens first.
		TestSupport.login("zhangsan", 8);
		Intent intent = new Intent(app, MainActivity.class).putExtra("ishome", false).putExtra("modelName", "政策");
		MainActivity a = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// Labels and fragment types are listed in pager order, and each fragment receives its
		// label as the "text" argument.
		String[] labels = { "行业", "舆情", "竞争对手", "政策", "项目", "领导", "推送" };
		Class<?>[] kinds = { IndustryFragment.class, YuqingFragment.class, CompeteFragment.class,
				PolicyFragment.class, ProjectFragment.class, LeadFragment.class, PushFragment.class };
		ViewPager pager = (ViewPager) a.findViewById(R.id.mViewPager);
		FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
		assertEquals(7, adapter.getCount());
		for (int i = 0; i < 7; i++) {
			assertEquals(labels[i], tab(a, i));
			assertEquals(kinds[i], adapter.getItem(i).getClass());
			assertEquals(labels[i], adapter.getItem(i).getArguments().getString("text"));
		}
		// "政策" is the label at index 3, so the pager opens on page 3 and its tab is the selected
		// one.
		assertEquals(3, pager.getCurrentItem());
		LinearLayout tabs = (LinearLayout) a.findViewById(R.id.mRadioGroup_content);
		assertTrue(tabs.getChildAt(3).isSelected());

		// A tab click moves the pager and the selection together, so only tab 5 stays selected.
		tabs.getChildAt(5).performClick();
		assertEquals(5, pager.getCurrentItem());
		assertTrue(tabs.getChildAt(5).isSelected());
		assertFalse(tabs.getChildAt(3).isSelected());
	}
}
