/*
 * Robolectric tests for the settings, about and feedback screens, run against the backend that
 * TestSupport.useBackend prepares before each test. Screens are reached in one of two ways:
 * through the guest main screen's drawer, via drawer(), which also keeps that main activity in a
 * field for later checks, or directly from an intent built by settings(). The tests cover
 * downloading and installing a newer version, exit closing every screen, the logout popup, failure
 * toasts when two RUrls addresses point at a dead port, and feedback being stored by the server.
 */
package com.elrabex.quickknow.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrabex.quickknow.R;
import com.elrabex.quickknow.TestSupport;
import com.elrabex.quickknow.config.Constants;
import com.elrabex.quickknow.config.RUrls;
import com.elrabex.quickknow.ui.AboutActivity;
import com.elrabex.quickknow.ui.FeedbackActivity;
import com.elrabex.quickknow.ui.MainActivity;
import com.elrabex.quickknow.ui.SettingsActivity;
import com.elrabex.quickknow.ui.UserLoginUidActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;

/** Settings, update and exit; about; feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Set only by drawer(), so a test must call drawer() before reading it; the update test reuses
	 * it to click the drawer again and to check that exit finishes it.
	 */
	private MainActivity main;

	@Before
	public void setUp() {
		TestSupport.useBackend();
	}

	/** Opens the guest main screen and its drawer, taps an entry and returns what it started. */
	private Intent drawer(int entry, Class<?> opens) {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.top_head).performClick();
		main.getWindow().getDecorView().findViewById(entry).performClick();
		// getNextStartedActivity removes the intent from the queue, so each call sees only what
		// was started after the last one; if nothing was started, started is null and the next
		// line fails with a NullPointerException rather than an assertion.
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(opens.getName(), started.getComponent().getClassName());
		// Returned so callers can build the target activity with the exact extras the drawer put
		// in.
		return started;
	}

	/**
	 * The extra keys are spelled as the update test reads them back from the drawer's intent
	 * (isupade included); versionNum fixes the offered version at 1.1.
	 */
	private static Intent settings(boolean ishome, boolean update) {
		return new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
				.putExtra("ishome", ishome).putExtra("isupade", update).putExtra("versionNum", "1.1");
	}

	@Test
	public void newerVersionDownloadsAndInstallsThenExitClosesEveryScreen() throws Exception {
		drawer(R.id.setting_btn, SettingsActivity.class);
		// 抽屉的版本检查在后台：检查完成后再点设置，带着有更新的标记打开设置
		final Intent[] open = new Intent[1];
		// Each poll clicks the drawer entry again and consumes its intent; polling stops on the
		// first intent whose isupade flag is true. The one-element array carries that intent out,
		// since a lambda can only capture effectively final locals.
		TestSupport.waitUntil(() -> {
			main.getWindow().getDecorView().findViewById(R.id.setting_btn).performClick();
			open[0] = shadowOf(main).getNextStartedActivity();
			return open[0].getBooleanExtra("isupade", false);
		});
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, open[0]).setup().get();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.qz_version_image).getVisibility());
		// The current version comes from the installed version name, 1.0, while the offer below is
		// 1.1.
		assertEquals("当前版本1.0", ((TextView) settings.findViewById(R.id.qz_current_version)).getText().toString());

		File apk = new File(Environment.getExternalStorageDirectory(), "business/" + Constants.FileType.BUSINESS_FILE_NAME);
		// Deleted first, so the byte comparison below proves this download wrote the file rather
		// than an earlier run.
		apk.delete();
		settings.findViewById(R.id.setting_update).performClick();
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("商情监测 1.1新版本发布", shadowOf(notice).getTitle().toString());
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The download runs in the background; peek leaves the intent queued so the next line can
		// take it.
		TestSupport.waitUntil(() -> shadowOf(settings).peekNextStartedActivity() != null);
		Intent install = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		// Expected bytes are the same classpath resource that BackendServer sends for getApk with
		// flag netapp.
		assertArrayEquals(BackendServer.class.getResourceAsStream("/backend/quickknow.apk").readAllBytes(),
				Files.readAllBytes(apk.toPath()));

		// 游客模式：退出发出 finish，两种基类的界面都关闭
		settings.findViewById(R.id.setting_logout).performClick();
		// Runs the finish work that exit posted to the main looper; without it neither activity
		// would report finishing yet.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(settings.isFinishing());
		assertTrue(main.isFinishing());
	}

	@Test
	public void moduleModeLogoutPopupClosesOutsideAndSwitchesAccount() {
		// ishome false with no update flag: the update badge stays hidden.
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, settings(false, false)).setup().get();
		assertEquals(View.GONE, settings.findViewById(R.id.qz_version_image).getVisibility());
		settings.findViewById(R.id.setting_logout).performClick();
		// Read by reflection from the private field pop, so renaming that field breaks this test.
		PopupWindow pop = ReflectionHelpers.getField(settings, "pop");
		assertTrue(pop.isShowing());
		// A delta of 0 demands exactly 0.7, the dimming applied while the popup shows.
		assertEquals(0.7f, settings.getWindow().getAttributes().alpha, 0f);
		// 点到弹窗之外：弹窗关闭，窗口不再变暗
		pop.getContentView().getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
		assertFalse(pop.isShowing());
		assertEquals(1.0f, settings.getWindow().getAttributes().alpha, 0f);
		settings.findViewById(R.id.setting_logout).performClick();
		// The popup is shown again before tapping its switch-account item, because the outside
		// touch dismissed it.
		pop.getContentView().findViewById(R.id.menu_item_txt_zhuxiao).performClick();
		Intent login = shadowOf(settings).getNextStartedActivity();
		assertEquals(UserLoginUidActivity.class.getName(), login.getComponent().getClassName());
		// The login screen is opened in account-switching mode and the settings screen finishes
		// behind it.
		assertTrue(login.getBooleanExtra("isAccout", false));
		assertTrue(settings.isFinishing());
	}

	@Test
	public void deadServerFailuresAreToldAndNothingInstalls() {
		String apkUrl = RUrls.BUSINESS_URL;
		String sendUrl = RUrls.FK_SEND;
		// Both fields are static, so one assignment redirects the APK download and feedback
		// sending to a loopback port the test expects to refuse connections.
		RUrls.BUSINESS_URL = RUrls.FK_SEND = "http://127.0.0.1:1/x";
		try {
			// The update flag is set so that the update entry shows the download dialog.
			SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, settings(true, true)).setup().get();
			settings.findViewById(R.id.setting_update).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			TestSupport.waitUntil(() -> ShadowToast.showedToast("新版本下载失败"));
			// A failed download must not queue an install intent.
			assertNull(shadowOf(settings).getNextStartedActivity());

			FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
			((EditText) feedback.findViewById(R.id.feedback_content_edit)).setText("意见");
			feedback.findViewById(R.id.submit_button).performClick();
			TestSupport.waitUntil(() -> ShadowToast.showedToast("提交失败，请稍后再试"));
			// On failure the feedback screen stays open, unlike the success path, which finishes
			// it.
			assertFalse(feedback.isFinishing());
		} finally {
			// Restored in finally even when an assertion fails, so later tests in the same run
			// still reach the working backend.
			RUrls.BUSINESS_URL = apkUrl;
			RUrls.FK_SEND = sendUrl;
		}
	}

	@Test
	public void aboutShowsInstalledVersionName() {
		Intent open = drawer(R.id.indus_btn, AboutActivity.class);
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, open).setup().get();
		// The title joins the app name with the installed version name, 1.0.
		assertEquals("快知 1.0", ((TextView) about.findViewById(R.id.about_title)).getText().toString());
	}

	@Test
	public void feedbackReachesServerAndEmptyTextSendsNothing() {
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, drawer(R.id.feedback_btn, FeedbackActivity.class)).setup().get();
		// Counted first because the server's list can already hold entries from earlier tests;
		// only the growth is checked.
		int before = TestSupport.backend().feedback().size();
		((EditText) feedback.findViewById(R.id.feedback_content_edit)).setText("  ");
		feedback.findViewById(R.id.submit_button).performClick();
		// Text that is only spaces is rejected on the device with a toast, before any request.
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

		((EditText) feedback.findViewById(R.id.feedback_content_edit)).setText("列表能按时间排序吗");
		((EditText) feedback.findViewById(R.id.feedback_contact_edit)).setText("13800000000");
		feedback.findViewById(R.id.submit_button).performClick();
		// Finishing is the success signal, so the test waits for it instead of sleeping.
		TestSupport.waitUntil(feedback::isFinishing);
		assertEquals("提交成功，谢谢您的反馈", ShadowToast.getTextOfLatestToast());
		// 空内容没有发出：服务器只多了这一条，也没有失败的提示
		List<String> kept = TestSupport.backend().feedback();
		assertEquals(before + 1, kept.size());
		assertEquals("列表能按时间排序吗", kept.get(kept.size() - 1));
		// One warning for the blank text plus one success message makes 2; a failure toast would
		// make 3.
		assertEquals(2, ShadowToast.shownToastCount());
	}
}
