package com.beldedor.Trojandetector;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import verify.VerifyServer;

/**
 * Installs example apps as the app finds them (a PackageInfo and an APK file of the given size at
 * /data/app/<package>-1/base.apk, as Android installs them), starts StartActivity with the verify
 * stand-in running, opens tabs and taps rows, and deletes the files it made.
 */
class ExampleApps {
	private static final List<File> made = new ArrayList<File>();

	static void install(String pname, String label, String version, long size, String... permissions)
			throws IOException {
		File apk = new File("/data/app/" + pname + "-1/base.apk");
		makeDirs(apk.getParentFile());
		try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
			file.setLength(size);
		}
		made.add(apk);
		PackageInfo info = new PackageInfo();
		info.packageName = pname;
		info.versionName = version;
		info.requestedPermissions = permissions.length == 0 ? null : permissions;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pname;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.publicSourceDir = apk.getPath();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** Alpha: network and SMS, 2048 bytes; Beta: calls, 1.5 MB; Gamma: network and SMS, 100 bytes. */
	static void installThree() throws IOException {
		install("com.example.alpha", "Alpha", "1.0", 2048, StartActivity.NET_PERMI, StartActivity.SMS_PERMI);
		install("com.example.beta", "Beta", "2.0", 1536 * 1024, StartActivity.CALL_PERMI);
		install("com.example.gamma", "Gamma", "3.0", 100, StartActivity.NET_PERMI, StartActivity.SMS_PERMI);
	}

	private static void makeDirs(File dir) {
		if (!dir.exists()) {
			makeDirs(dir.getParentFile());
			dir.mkdir();
			made.add(dir);
		}
	}

	static void removeAll() {
		for (int i = made.size() - 1; i >= 0; i--)
			made.get(i).delete();
		made.clear();
		StartActivity.which = 0;
	}

	static StartActivity start() throws IOException {
		VerifyServer.start();
		return Robolectric.buildActivity(StartActivity.class).setup().get();
	}

	@SuppressWarnings("unchecked")
	static Activity openTab(String tag) throws ClassNotFoundException {
		Intent intent = shadowOf(shadowOf(StartActivity.tabHost).getSpecByTag(tag)).getContentAsIntent();
		Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Taps a row of a list tab and returns the intent that it started. */
	static Intent tap(Activity list, int position) {
		shadowOf((ListView) shadowOf(list).getContentView()).performItemClick(position);
		return shadowOf(list).getNextStartedActivity();
	}

	/** Starts StartActivity, opens the tab and taps the row: the details screen that this opens. */
	static VerdifyAppActivity details(String tag, int position) throws Exception {
		start();
		return Robolectric.buildActivity(VerdifyAppActivity.class, tap(openTab(tag), position)).setup().get();
	}
}
