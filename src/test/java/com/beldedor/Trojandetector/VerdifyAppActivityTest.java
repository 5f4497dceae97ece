/*
 * Checks the details screen that opens when a row in a tab is tapped. It covers the name, version,
 * size, icon and permission list the screen shows, and the name's text size by screen width. It
 * also checks that cancel and back return to StartActivity on the tab the app came from, and that
 * isNetworkAvailable follows the connection state. Each test starts from the three apps of
 * installThree; ExampleApps.details starts StartActivity, opens the tab and builds the activity
 * from the tapped row's intent.
 */
package com.beldedor.Trojandetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class VerdifyAppActivityTest {

	@Before
	public void installApps() throws Exception {
		ExampleApps.installThree();
	}

	@After
	public void removeApps() {
		ExampleApps.removeAll();
	}

	/**
	 * Reads the text of the TextView with the given id on the details screen.
	 */
	private static String text(VerdifyAppActivity details, int id) {
		return ((TextView) details.findViewById(id)).getText().toString();
	}

	@Test
	public void detailsOfTheAppTappedInTheNetworkTab() throws Exception {
		// The network tab lists Alpha and Gamma, so row 1 is Gamma.
		VerdifyAppActivity details = ExampleApps.details("tab2", 1);

		assertEquals("Gamma", text(details, R.id.name));
		assertEquals("版本：3.0", text(details, R.id.vers));
		// Gamma's 100 byte APK is shown in bytes; Beta's 1536 * 1024 = 1572864 bytes is shown as
		// 1.50 MB in the wider screen test.
		assertEquals("大小：100 Bytes", text(details, R.id.size));
		assertNotNull(((ImageView) details.findViewById(R.id.image)).getDrawable());
		ListAdapter permissions = ((ListView) details.findViewById(R.id.listApp)).getAdapter();
		// Both permissions are listed in the order that Gamma requests them.
		assertEquals(2, permissions.getCount());
		assertEquals(StartActivity.NET_PERMI, permissions.getItem(0));
		assertEquals(StartActivity.SMS_PERMI, permissions.getItem(1));
		// share_list on the default 320 px wide screen
		assertEquals(16f, ((TextView) details.findViewById(R.id.name)).getTextSize(), 0.01f);
	}

	@Test
	public void appWithoutPermissionsShowsAnEmptyList() throws Exception {
		// With no permissions, ExampleApps sets requestedPermissions to null, so the screen must
		// cope with a null array.
		ExampleApps.install("com.example.delta", "Delta", "4.0", 10);
		// Delta comes after the three apps, at row 3 of the all apps tab.
		VerdifyAppActivity details = ExampleApps.details("tab1", 3);

		assertEquals("Delta", text(details, R.id.name));
		assertEquals(0, ((ListView) details.findViewById(R.id.listApp)).getAdapter().getCount());
	}

	@Test
	@Config(qualifiers = "w480dp")
	public void widerScreenShowsBigShareList() throws Exception {
		// The call tab holds only Beta, at row 0.
		VerdifyAppActivity details = ExampleApps.details("tab4", 0);

		assertEquals("Beta", text(details, R.id.name));
		assertEquals("大小：1.50 MB", text(details, R.id.size));
		// On a 480 dp wide screen the name is 22 px, against 16 px on the default screen.
		assertEquals(22f, ((TextView) details.findViewById(R.id.name)).getTextSize(), 0.01f);
	}

	@Test
	public void cancelAndBackReturnToTheTabTheAppWasTappedIn() throws Exception {
		VerdifyAppActivity details = ExampleApps.details("tab3", 1);
		details.findViewById(R.id.cancel).performClick();

		assertTrue(details.isFinishing());
		// The intent returns to StartActivity. When it is built, the tab index shown is WHICH
		// minus one: tab3 gives index 2, and tab4 gives index 3 below.
		Intent back = shadowOf(details).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), back.getComponent().getClassName());
		// Building StartActivity again replaces the static tabHost, which is why it is read after
		// this line.
		Robolectric.buildActivity(StartActivity.class, back).setup();
		assertEquals(2, StartActivity.tabHost.getCurrentTab());

		details = Robolectric.buildActivity(VerdifyAppActivity.class,
				ExampleApps.tap(ExampleApps.openTab("tab4"), 0)).setup().get();
		assertTrue(details.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_BACK)));
		assertTrue(details.isFinishing());
		back = shadowOf(details).getNextStartedActivity();
		Robolectric.buildActivity(StartActivity.class, back).setup();
		assertEquals(3, StartActivity.tabHost.getCurrentTab());
	}

	@Test
	public void isNetworkAvailableOnlyWithAConnectedNetwork() throws Exception {
		StartActivity start = ExampleApps.start();
		// Under Robolectric the default networks report connected, so the first check is true.
		NetworkInfo[] networks = ((ConnectivityManager) start.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getAllNetworkInfo();
		assertTrue(VerdifyAppActivity.isNetworkAvailable(start));

		for (NetworkInfo network : networks)
			shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		assertFalse(VerdifyAppActivity.isNetworkAvailable(start));
	}
}
