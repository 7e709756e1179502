package com.elrabex.quickknow;

import static org.junit.Assert.fail;

import android.content.Context;

import com.elrabex.quickknow.config.Configs;
import com.elrabex.quickknow.config.RUrls;
import com.elrabex.quickknow.config.StaticPara;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import backend.BackendServer;

/**
 * Points the app at the backend stand-in, as the `ipPort` setting does, and waits for the app's
 * background work.
 */
public final class TestSupport {

	/**
	 * Started on first use and never stopped, so every test that calls backend() shares one server
	 * and one port.
	 */
	private static BackendServer backend;

	private TestSupport() {
	}

	/** The backend stand-in with its own data, started once for the test run. */
	public static BackendServer backend() {
		if (backend == null) {
			try {
				// Port 0 lets the system pick a free port.
				backend = BackendServer.start(0, null);
			} catch (IOException e) {
				// Wrapped unchecked so callers need no throws clause.
				throw new IllegalStateException(e);
			}
		}
		return backend;
	}

	public static void useBackend() {
		useBackend(backend());
	}

	/** Writes the `ipPort` setting for the server, applies it, and resets the app's static state. */
	public static void useBackend(BackendServer server) {
		Context context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences("ipPort", Context.MODE_PRIVATE).edit()
				.putString("ip", "127.0.0.1")
				.putString("port", String.valueOf(server.getPort())).commit();
		// Clears what login() writes, so every test starts as a guest until it calls login()
		// again.
		context.getSharedPreferences(Configs.SharedName, Context.MODE_PRIVATE).edit().clear().commit();
		// The addresses are rebuilt at once, so the app reaches the new port without a restart.
		RUrls.initRestUrls("127.0.0.1:" + server.getPort());
		// Static state outlives a single test in the same process; setting the same values each
		// time keeps one test's changes from reaching the next.
		StaticPara.ISONE = true;
		StaticPara.Leadflag = StaticPara.Competeflag = StaticPara.Pushflag = StaticPara.Projectflag = true;
		StaticPara.Policyflag = StaticPara.Industryflag = true;
		StaticPara.Kejiflag = StaticPara.Caijingflag = StaticPara.Tongxinflag = true;
		StaticPara.Dianziflag = StaticPara.Newsflag = true;
		StaticPara.curUserid = -9999;
	}

	/** The `login` preferences as a successful login leaves them. */
	public static void login(String uid, int userid) {
		// Written with commit() so the values are there before the next screen reads them.
		RuntimeEnvironment.getApplication().getSharedPreferences(Configs.SharedName, Context.MODE_PRIVATE)
				.edit().putString("uid", uid).putString("pwd", "").putInt("userid", userid).commit();
	}

	/** Runs the main looper until the condition holds, while background work goes on. */
	public static void waitUntil(BooleanSupplier condition) {
		// The deadline is wall-clock time, since background threads run outside the looper.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling first lets results that background threads posted to the main thread run
			// before the check.
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// fail() throws, which ends the loop.
				fail("the screen did not reach the expected state in 10 s");
			}
			try {
				// A short pause gives background threads time without a busy spin.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
