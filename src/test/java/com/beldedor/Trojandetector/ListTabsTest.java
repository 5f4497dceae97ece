/*
 * Checks the four list tabs of StartActivity against the three apps that ExampleApps.installThree
 * adds before each test; removeApps deletes them after. checkTab inflates every row through the
 * tab's adapter, collects the names shown, and checks that each row shows ">" and an icon. It then
 * taps the last row and checks the intent it starts. The expected names follow from the
 * permissions installThree gives: Alpha and Gamma ask for network and SMS, Beta only for calls.
 */
package com.beldedor.Trojandetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListTabsTest {

	@Before
	public void startWithThreeApps() throws Exception {
		ExampleApps.installThree();
		// The apps are installed before StartActivity is set up, so its list already holds them
		// when a tab is opened.
		ExampleApps.start();
	}

	@After
	public void removeApps() {
		// removeAll also resets the static StartActivity.which to 0, so a tab chosen in one test
		// does not carry into the next.
		ExampleApps.removeAll();
	}

	/** Checks the rows that the tab lists and that a tap on the last row opens its details. */
	private void checkTab(String tag, int which, String... names) throws Exception {
		Activity tab = ExampleApps.openTab(tag);
		ListView listView = (ListView) shadowOf(tab).getContentView();
		ListAdapter adapter = listView.getAdapter();
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A null convertView makes the adapter build a fresh row for each position.
			View row = adapter.getView(i, null, listView);
			shown.add(((TextView) row.findViewById(R.id.p_name)).getText().toString());
			// The size column shows ">" for every row, whatever the APK length (2048, 1572864 or
			// 100 bytes).
			assertEquals(">", ((TextView) row.findViewById(R.id.p_size)).getText().toString());
			assertNotNull(((ImageView) row.findViewById(R.id.p_icon)).getDrawable());
		}
		assertEquals(Arrays.asList(names), shown);

		// Taps the last row: for example, row 2 (Gamma) in tab1 and row 0 (Beta) in tab4.
		Intent intent = ExampleApps.tap(tab, names.length - 1);
		assertEquals(VerdifyAppActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(which, intent.getIntExtra("WHICH", 0));
		// The default of -1 makes a missing POSITION fail even when the expected row is 0.
		assertEquals(names.length - 1, intent.getIntExtra("POSITION", -1));
		assertTrue(tab.isFinishing());
	}

	@Test
	public void allAppsTab() throws Exception {
		// The WHICH numbers 1 to 4 follow the tags tab1 to tab4.
		checkTab("tab1", 1, "Alpha", "Beta", "Gamma");
	}

	@Test
	public void networkTab() throws Exception {
		checkTab("tab2", 2, "Alpha", "Gamma");
	}

	@Test
	public void smsTab() throws Exception {
		checkTab("tab3", 3, "Alpha", "Gamma");
	}

	@Test
	public void callTab() throws Exception {
		checkTab("tab4", 4, "Beta");
	}
}
