package com.beldedor.Trojandetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import verify.VerifyServer;

/** The send button of the details screen, against the verify stand-in in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class OnlineCheckTest {

	@Before
	public void installApps() throws Exception {
		ExampleApps.installThree();
	}

	@After
	public void removeApps() {
		ExampleApps.removeAll();
	}

	/** Opens the app at the position of the all apps tab, taps send and waits for the result dialog. */
	private static AlertDialog check(int position, boolean serverRunning) throws Exception {
		VerdifyAppActivity details = ExampleApps.details("tab1", position);
		// The server is stopped only after details() has started it, so the request that send
		// makes cannot connect.
		if (!serverRunning)
			VerifyServer.stop();
		details.findViewById(R.id.send).performClick();
		// Runs the work posted to the main thread by the click, so the progress dialog is already
		// showing when it is read.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());

		// The 30 s cap makes a check that never answers fail at assertFalse instead of blocking
		// the test run.
		long deadline = System.currentTimeMillis() + 30000;
		// The result is delivered from other work. Each turn sleeps 100 ms and then runs the main
		// looper, so that a posted result dialog can appear and end the loop.
		while (ShadowAlertDialog.getLatestAlertDialog() == progress && System.currentTimeMillis() < deadline) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(progress.isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void permissionsMatchingTheServersList() throws Exception {
		AlertDialog result = check(0, true);
		assertEquals("检测结果: 权限一致", shadowOf(result).getTitle());
		// The message starts with a newline and puts each permission on its own line, in the same
		// order that Alpha requests them.
		assertEquals("\n" + StartActivity.NET_PERMI + "\n" + StartActivity.SMS_PERMI, shadowOf(result).getMessage());
	}

	@Test
	public void anotherCountThanTheServersList() throws Exception {
		AlertDialog result = check(1, true);
		assertEquals("检测结果: 权限不一致", shadowOf(result).getTitle());
		// Beta requests only CALL_PERMI, but the expected message lists two permissions.
		assertEquals("\n" + StartActivity.CALL_PERMI + "\n" + StartActivity.NET_PERMI, shadowOf(result).getMessage());
	}

	@Test
	public void otherPermissionsThanTheServersList() throws Exception {
		// Gamma requests the same permissions as Alpha, yet the verdict differs, so the result
		// depends on the package's entry on the server.
		assertEquals("检测结果: 权限不一致", shadowOf(check(2, true)).getTitle());
	}

	@Test
	public void packageTheServerDoesNotKnow() throws Exception {
		// Delta comes after Alpha, Beta and Gamma, at row 3 of the all apps tab.
		ExampleApps.install("com.example.delta", "Delta", "4.0", 10, StartActivity.CALL_PERMI);
		assertEquals("未在病毒库中找到该应用！", shadowOf(check(3, true)).getMessage());
	}

	@Test
	public void noResultOnceTheScreenIsDestroyed() throws Exception {
		ExampleApps.start();
		// Builds the controller here rather than through details(), so that the test can drive the
		// lifecycle itself.
		ActivityController<VerdifyAppActivity> details = Robolectric.buildActivity(VerdifyAppActivity.class,
				ExampleApps.tap(ExampleApps.openTab("tab1"), 0)).setup();
		details.get().findViewById(R.id.send).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ProgressDialog progress = details.get().pd;
		// Destroys the screen while the check is still waiting.
		details.pause().stop().destroy();
		Thread.sleep(4000); // the check waits 3 s before it asks the server
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(progress.isShowing());
		// No result dialog is shown after the destruction; the progress dialog stays the latest
		// and is no longer showing.
		assertSame(progress, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void serverNotRunning() throws Exception {
		// With the server stopped, the network error message is expected.
		assertEquals("网络传输出错，可能网络过慢，请稍后再试！", shadowOf(check(0, false)).getMessage());
	}
}
