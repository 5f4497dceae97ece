/*
 * Checks what StartActivity builds on setup, what its options menu does, and that the back key
 * finishes it and each list tab. Each test installs its own packages, and removeApps deletes their
 * files and resets StartActivity.which afterwards. The setup test installs five packages and
 * expects three in StartActivity.apps. It also checks that the four tab specs carry their labels,
 * icons and activity classes, and that the static which chooses the current tab.
 */
package com.beldedor.Trojandetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.TabHost;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

	@After
	public void removeApps() {
		ExampleApps.removeAll();
	}

	@Test
	public void startListsTheAppsWithTheirFileAndVersionInFourTabs() throws Exception {
		ExampleApps.installThree();
		// Passing null as the versionName leaves this package without a version, and it is
		// expected to be left out of the list.
		ExampleApps.install("com.example.noversion", "NoVersion", null, 10);
		ExampleApps.install("com.example.nofile", "NoFile", "1.0", 10);
		// Deletes the APK after installing, so this package is still known to the package manager
		// but has no file at its publicSourceDir.
		new File("/data/app/com.example.nofile-1/base.apk").delete();
		// Set before start, so StartActivity opens on tab index 2 (tab3).
		StartActivity.which = 2;

		ExampleApps.start();

		// Five packages are installed but only three are listed: NoVersion and NoFile are dropped.
		assertEquals(3, StartActivity.apps.size());
		AppInfo alpha = StartActivity.apps.get(0), beta = StartActivity.apps.get(1);
		assertEquals("Alpha", alpha.appname);
		// The three flags follow the requested permissions: Alpha asks for network and SMS, but
		// not for calls.
		assertTrue(alpha.net_permis && alpha.sms_permis && !alpha.call_permis);
		assertEquals("Beta", beta.appname);
		assertTrue(beta.call_permis && !beta.net_permis && !beta.sms_permis);
		assertEquals("Gamma", StartActivity.apps.get(2).appname);
		// Each entry holds a tag, its indicator label and the simple name of the activity class
		// that the tab hosts.
		String[][] tabs = { { "tab1", "应用列表", "MainActivity" }, { "tab2", "网络权限", "NetActivity" },
				{ "tab3", "短信权限", "SMSActivity" }, { "tab4", "电话权限", "CallActivity" } };
		for (String[] tab : tabs) {
			TabHost.TabSpec spec = shadowOf(StartActivity.tabHost).getSpecByTag(tab[0]);
			assertEquals(tab[1], shadowOf(spec).getIndicatorLabel());
			assertNotNull(shadowOf(spec).getIndicatorIcon());
			// The tab activities are expected in StartActivity's own package.
			assertEquals(StartActivity.class.getPackage().getName() + "." + tab[2],
					shadowOf(spec).getContentAsIntent().getComponent().getClassName());
		}
		assertEquals(2, StartActivity.tabHost.getCurrentTab());
	}

	@Test
	public void optionsMenuShowsAboutAndTipsAndExits() throws Exception {
		StartActivity start = ExampleApps.start();
		start.openOptionsMenu();
		Menu menu = shadowOf(start).getOptionsMenu();

		assertEquals("关于我们", menu.getItem(0).getTitle());
		// performIdentifierAction runs the item's handler as if the item were tapped.
		menu.performIdentifierAction(menu.getItem(0).getItemId(), 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("关于我们", shadowOf(dialog).getTitle());

		assertEquals("安全提示", menu.getItem(1).getTitle());
		menu.performIdentifierAction(menu.getItem(1).getItemId(), 0);
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("安全提示", shadowOf(dialog).getTitle());
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("防范Android手机吸费陷阱八大招"));
		// Neither the about item nor the tips item finishes the screen; only the third item does.
		assertFalse(start.isFinishing());

		assertEquals("退出", menu.getItem(2).getTitle());
		menu.performIdentifierAction(menu.getItem(2).getItemId(), 0);
		assertTrue(start.isFinishing());
	}

	@Test
	public void backFinishesTheStartScreenAndEachListTab() throws Exception {
		// The four tabs come from the static tabHost that the StartActivity built first in this
		// array.
		Activity[] screens = { ExampleApps.start(), ExampleApps.openTab("tab1"), ExampleApps.openTab("tab2"),
				ExampleApps.openTab("tab3"), ExampleApps.openTab("tab4") };
		for (Activity screen : screens) {
			// onKeyDown returns true, so the back key is handled and not passed on.
			assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,
					KeyEvent.KEYCODE_BACK)));
			assertTrue(screen.isFinishing());
		}
	}
}
