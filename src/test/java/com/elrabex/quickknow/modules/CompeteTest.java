/*
 * Opens the competitor tab ("duishou") through IndustryTest.open after a login. Each entry of the
 * outer list is one competitor whose inner lv_contain list holds its rows. Inner lists are built
 * with getView and clicked directly, and the intent they start is read from the shadow activity.
 */
package com.elrabex.quickknow.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.elrabex.quickknow.R;
import com.elrabex.quickknow.TestSupport;
import com.elrabex.quickknow.ui.MainActivity;
import com.elrabex.quickknow.ui.WebDetailsActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The competitors tab shows one section per competitor with its rows; a row opens details. */
@RunWith(RobolectricTestRunner.class)
public class CompeteTest {

	@Before
	public void setUp() {
		TestSupport.useBackend();
		TestSupport.login("zhangsan", 8);
	}

	@Test
	public void sectionPerCompetitorWhoseRowsOpenDetails() {
		// Module mode with the competitor tab chosen; setUp has already written the login that
		// this mode needs.
		MainActivity main = IndustryTest.open("duishou");
		ListView list = (ListView) main.findViewById(R.id.duishou_lv);
		TestSupport.waitUntil(() -> list.getAdapter() != null && list.getCount() > 0);
		// Each section reads "name: rows"; a competitor without rows shows 没有相关信息 instead.
		assertEquals(List.of("对手甲: 对手甲动态 1 对手甲动态 2 对手甲动态 3", "对手乙: 对手乙动态 1 对手乙动态 2",
				"对手丙: 没有相关信息"), SentimentTest.sections(list));

		// Section 2 is the third competitor, which has no rows; a click in its list starts no
		// activity.
		ListView empty = (ListView) list.getAdapter().getView(2, null, list).findViewById(R.id.lv_contain);
		empty.performItemClick(null, 0, 0);
		assertNull(shadowOf(main).getNextStartedActivity());
		ListView rows = (ListView) list.getAdapter().getView(1, null, list).findViewById(R.id.lv_contain);
		// Position 1 of the second competitor's list is its second row, so the link ends in c2-2.
		rows.performItemClick(null, 1, 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(WebDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("http://news.example/compete/c2-2", detail.getStringExtra("url"));
		assertEquals("对手乙动态 2", detail.getStringExtra("title"));
	}
}
