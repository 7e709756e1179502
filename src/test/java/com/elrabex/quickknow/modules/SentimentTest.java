/*
 * Opens MainActivity on the "yuqing" tab through IndustryTest.open and checks its four kind rows.
 * It then opens CompanyYqActivity from a kind and reads it through sections(), which renders each
 * section and its nested list with the screen's own adapters. It checks that a refresh replaces
 * the sections, that the placeholder row starts nothing and that a real row opens
 * WebDetailsActivity with its url and title. A recycled row refilled with the placeholder must
 * show empty count, site and date. A second kind opened from the same MainActivity loads through
 * its own request.
 */
package com.elrabex.quickknow.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrabex.quickknow.R;
import com.elrabex.quickknow.TestSupport;
import com.elrabex.quickknow.adapter.YQTwoItemAdapter;
import com.elrabex.quickknow.entity.yuqing.YuqingContentItem;
import com.elrabex.quickknow.ui.CompanyYqActivity;
import com.elrabex.quickknow.ui.MainActivity;
import com.elrabex.quickknow.ui.WebDetailsActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The sentiment tab's four kinds; a kind opens CompanyYqActivity with one section per category. */
@RunWith(RobolectricTestRunner.class)
public class SentimentTest {

	@Before
	public void setUp() {
		// Same order as in the other tests: the backend first, then login.
		TestSupport.useBackend();
		TestSupport.login("zhangsan", 8);
	}

	/** Each section as "title: row titles", built by the screen's own adapters. */
	static List<String> sections(ListView list) {
		List<String> sections = new ArrayList<String>();
		// Each section view is inflated anew, and its nested lv_contain list is read from that
		// view.
		for (int i = 0; i < list.getCount(); i++) {
			View section = list.getAdapter().getView(i, null, list);
			ListView rows = (ListView) section.findViewById(R.id.lv_contain);
			// Builds "title:" followed by each row title after a space, for example "T: a b".
			String text = ((TextView) section.findViewById(R.id.tv_title)).getText() + ":";
			for (int j = 0; j < rows.getCount(); j++) {
				View row = rows.getAdapter().getView(j, null, rows);
				text += " " + ((TextView) row.findViewById(R.id.news_title)).getText();
			}
			sections.add(text);
		}
		return sections;
	}

	@Test
	public void kindOpensItsSectionsWhoseRowsOpenDetails() {
		MainActivity main = IndustryTest.open("yuqing");
		ListView kinds = (ListView) main.findViewById(R.id.yuqing_lv);
		assertEquals(4, kinds.getCount());
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < 4; i++) {
			View row = kinds.getAdapter().getView(i, null, kinds);
			labels.add(((TextView) row.findViewById(R.id.yuqing_text)).getText().toString());
			assertNotNull(((ImageView) row.findViewById(R.id.yuqing_image)).getDrawable());
		}
		assertEquals(List.of("焦点舆情", "新闻舆情", "微博舆情", "论坛舆情"), labels);

		// The click passes no view; position 3 picks the fourth kind, so the handler needs only
		// the position.
		kinds.performItemClick(null, 3, 3);
		Intent kind = shadowOf(main).getNextStartedActivity();
		assertEquals(CompanyYqActivity.class.getName(), kind.getComponent().getClassName());
		CompanyYqActivity yq = Robolectric.buildActivity(CompanyYqActivity.class, kind).setup().get();
		ListView list = (ListView) yq.findViewById(R.id.duishou_lv);
		// The sections load asynchronously; waits until the adapter is set and holds at least one
		// section.
		TestSupport.waitUntil(() -> list.getAdapter() != null && list.getCount() > 0);
		// The second category has no items, so its only row is the placeholder text.
		assertEquals(List.of("行业论坛: 行业论坛舆情 1 行业论坛舆情 2", "企业论坛: 没有相关信息"), sections(list));
		assertEquals(View.GONE, yq.findViewById(R.id.view_load_fail).getVisibility());
		// reloading replaces the sections instead of adding them again
		yq.findViewById(R.id.bn_refresh).performClick();
		TestSupport.waitUntil(() -> yq.findViewById(R.id.view_loading).getVisibility() == View.GONE);
		// Still two sections after the reload, not four.
		assertEquals(2, list.getCount());

		// Section 1 is the empty one; clicking its placeholder row must start nothing.
		ListView empty = (ListView) list.getAdapter().getView(1, null, list).findViewById(R.id.lv_contain);
		empty.performItemClick(null, 0, 0);
		assertNull(shadowOf(yq).getNextStartedActivity());
		ListView rows = (ListView) list.getAdapter().getView(0, null, list).findViewById(R.id.lv_contain);
		// Position 1 is the second row of the first section; its url ends in "5-2" and its title
		// goes along as an extra.
		rows.performItemClick(null, 1, 1);
		Intent detail = shadowOf(yq).getNextStartedActivity();
		assertEquals(WebDetailsActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("http://news.example/yuqing/5-2", detail.getStringExtra("url"));
		assertEquals("行业论坛舆情 2", detail.getStringExtra("title"));
		// a recycled row filled with the placeholder keeps nothing of the earlier item
		YQTwoItemAdapter section = (YQTwoItemAdapter) rows.getAdapter();
		// A row filled with a real item serves as the recycled view for the placeholder below.
		View recycled = section.getView(0, null, rows);
		section.clear();
		// The placeholder item is taken from the empty section's adapter, so it is the same object
		// the screen builds.
		section.addItem((YuqingContentItem) empty.getAdapter().getItem(0));
		View placeholder = section.getView(0, recycled, rows);
		// The three texts joined equal "" only if count, site and date are all empty.
		assertEquals("", ((TextView) placeholder.findViewById(R.id.news_count)).getText().toString()
				+ ((TextView) placeholder.findViewById(R.id.news_site)).getText()
				+ ((TextView) placeholder.findViewById(R.id.news_pubdate)).getText());

		// the focus kind comes from its own request
		kinds.performItemClick(null, 0, 0);
		CompanyYqActivity focus = Robolectric.buildActivity(CompanyYqActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		ListView focusList = (ListView) focus.findViewById(R.id.duishou_lv);
		TestSupport.waitUntil(() -> focusList.getAdapter() != null && focusList.getCount() > 0);
		// Expects a single section holding ten rows, numbered 1 to 10.
		String rows10 = "焦点舆情:";
		for (int i = 1; i <= 10; i++) {
			rows10 += " 焦点舆情 " + i;
		}
		assertEquals(List.of(rows10), sections(focusList));
	}
}
