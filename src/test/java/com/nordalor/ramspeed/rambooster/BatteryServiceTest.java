/*
 * Robolectric tests for the memory service. Each test starts it, sends a sticky battery-changed
 * broadcast and idles the main looper, then checks the gauge drawn on the main page, the ongoing
 * notification, the binder, or the automatic cleanup schedule kept in default shared preferences.
 * The setup fakes memory info so that exactly half of the total RAM is free, which makes every
 * expected percentage 50.
 */
package com.nordalor.ramspeed.rambooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.nordalor.ramspeed.rambooster.data.M_B_Constant_Data;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLegacyCanvas;

@RunWith(RobolectricTestRunner.class)
public class BatteryServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
	private final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	private long free;

	@Before
	public void halfFree() {
		// isRunning is static and outlives a test, so it is reset to drop a stale true left by an
		// earlier one.
		BatteryService.isRunning = false;
		// Half of the service's own total-RAM reading, so free memory is exactly 50% of total.
		free = new BatteryService().getTotalRAM() / 2;
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		mi.availMem = free;
		shadowOf(am).setMemoryInfo(mi);
	}

	/**
	 * startCommand(0, 1) passes no flags and start id 1, and the broadcast that follows drives the
	 * refresh that the tests check.
	 */
	private ServiceController<BatteryService> startAndBroadcast() {
		ServiceController<BatteryService> controller = Robolectric.buildService(BatteryService.class).create()
				.startCommand(0, 1);
		batteryChanged();
		return controller;
	}

	private void batteryChanged() {
		// A sticky broadcast also reaches receivers registered later, and idling runs the receiver
		// on the main thread.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ShadowLegacyCanvas drawGauge() {
		Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
		// Draws the static wheel into a bitmap canvas, whose shadow records the texts and arcs for
		// inspection.
		M_B_Main_Page.pw_ram.draw(canvas);
		return (ShadowLegacyCanvas) shadowOf(canvas);
	}

	private RunningAppProcessInfo process(String name) {
		RunningAppProcessInfo info = new RunningAppProcessInfo();
		info.processName = name;
		return info;
	}

	@Test
	public void refreshUpdatesGaugeAndNotification() {
		Robolectric.buildActivity(M_B_Main_Page.class).setup();
		startAndBroadcast();

		ShadowLegacyCanvas gauge = drawGauge();
		// Text event 0 is the label; arc 1 is the bar drawn after the full rim (arc 0), so 50%
		// maps to 180 of 360 degrees.
		assertEquals("50 %", gauge.getDrawnTextEvent(0).text);
		assertEquals(180f, gauge.getDrawnArc(1).sweepAngle, 0f);

		// The service posts its notification under id 10000, and tapping it opens the main page.
		Notification n = shadowOf(nm).getNotification(10000);
		String text = shadowOf(n).getContentText().toString();
		assertEquals("Free memory 50% free, " + M_B_Constant_Data.humanReadableByteCount(free, true), text);
		assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(M_B_Main_Page.class.getName(), tap.getComponent().getClassName());
	}

	@Test
	public void refreshShowsBytesOrSkipsClosedPage() {
		// Unit setting 0 makes the label a byte count with SI units instead of a percentage.
		prefs.edit().putInt("display_Style_Unit", 0).commit();
		Robolectric.buildActivity(M_B_Main_Page.class).setup();
		startAndBroadcast();
		assertEquals(M_B_Constant_Data.humanReadableByteCount(free, true), drawGauge().getDrawnTextEvent(0).text);

		// With the page gone the field is null, and the next refresh must skip the gauge yet still
		// post the notification.
		M_B_Main_Page.pw_ram = null;
		nm.cancelAll();
		batteryChanged();
		assertNotNull(shadowOf(nm).getNotification(10000));
	}

	@Test
	public void dueCleanupKillsOthersAndMovesDueTime() {
		// Cleanup settings 0 to 4 index these intervals: half a day, then one, two, four and seven
		// days.
		long[] intervals = { AlarmManager.INTERVAL_HALF_DAY, AlarmManager.INTERVAL_DAY,
				AlarmManager.INTERVAL_DAY * 2, AlarmManager.INTERVAL_DAY * 4, AlarmManager.INTERVAL_DAY * 7 };
		ServiceController<BatteryService> controller = startAndBroadcast();
		for (int setting = 0; setting < intervals.length; setting++) {
			String other = "org.example.other" + setting;
			// The process name carries a ":remote" suffix, yet the killed background package must
			// be the bare name.
			shadowOf(am).setProcesses(Arrays.asList(process(other + ":remote")));
			// A due time of 0 makes cleanup due at once. The stored due time must then be now plus
			// the chosen interval, bounded by the clock before and after the refresh; for setting
			// 1 that is about now plus one day.
			prefs.edit().putInt("automatic_Memory_Cleaning", setting).putLong("time_milisecond", 0).commit();
			long before = System.currentTimeMillis();
			batteryChanged();
			assertEquals(other, shadowOf(am).getBackgroundPackage());
			long due = prefs.getLong("time_milisecond", 0);
			assertTrue(due >= before + intervals[setting] && due <= System.currentTimeMillis() + intervals[setting]);
		}
		controller.destroy();
	}

	@Test
	public void cleanupSkippedWhenUnknownOrNotDue() {
		shadowOf(am).setProcesses(Arrays.asList(process("org.example.other")));
		// Setting 5 has no interval, so nothing is killed and the due time stays 0.
		prefs.edit().putInt("automatic_Memory_Cleaning", 5).putLong("time_milisecond", 0).commit();
		ServiceController<BatteryService> controller = startAndBroadcast();
		assertNull(shadowOf(am).getBackgroundPackage());
		assertEquals(0, prefs.getLong("time_milisecond", -1));

		// A due time an hour ahead is not yet reached, so nothing is killed and the stored time is
		// left unchanged.
		long later = System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR;
		prefs.edit().putInt("automatic_Memory_Cleaning", 0).putLong("time_milisecond", later).commit();
		batteryChanged();
		assertNull(shadowOf(am).getBackgroundPackage());
		assertEquals(later, prefs.getLong("time_milisecond", 0));
		controller.destroy();
	}

	@Test
	public void binderGivesPercentAndStopsNotification() throws Exception {
		ServiceController<BatteryService> controller = startAndBroadcast();
		// Wraps the service's binder in the interface proxy; getPercent reports 50 under the
		// half-free setup.
		Memory_Info info = Memory_Info.Stub.asInterface(controller.get().onBind(new Intent()));
		assertEquals(50, info.getPercent());
		info.stopNotification();
		assertNull(shadowOf(nm).getNotification(10000));
	}

	@Test
	public void destroyStopsRefreshAndNotification() {
		ServiceController<BatteryService> controller = startAndBroadcast();
		assertTrue(BatteryService.isRunning);
		// Destroy clears the flag and cancels the notification, and a later broadcast must not
		// bring the notification back.
		controller.destroy();
		assertFalse(BatteryService.isRunning);
		assertNull(shadowOf(nm).getNotification(10000));
		batteryChanged();
		assertNull(shadowOf(nm).getNotification(10000));
	}

	@Test
	public void byteCountUnits() {
		assertEquals("999 B", M_B_Constant_Data.humanReadableByteCount(999, true));
		assertEquals("1.5 kB", M_B_Constant_Data.humanReadableByteCount(1500, true));
		assertEquals("12.9 GB", M_B_Constant_Data.humanReadableByteCount(12_900_000_000L, true));
		assertEquals("1023 B", M_B_Constant_Data.humanReadableByteCount(1023, false));
		assertEquals("1.5 KiB", M_B_Constant_Data.humanReadableByteCount(1536, false));
		assertEquals("2.0 MiB", M_B_Constant_Data.humanReadableByteCount(2 * 1024 * 1024, false));
	}
}
