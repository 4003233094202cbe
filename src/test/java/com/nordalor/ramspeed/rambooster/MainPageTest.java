/*
 * Robolectric tests for starting the background service, both from the main page and from a boot
 * broadcast, where the start happens only while the static running flag is false. The setup clears
 * that flag and the stored screen width, so each test sees them set by the code under test.
 */
package com.nordalor.ramspeed.rambooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.nordalor.ramspeed.rambooster.data.M_B_Constant_Data;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void notRunning() {
		BatteryService.isRunning = false;
		M_B_Constant_Data.screenwidth = 0;
	}

	@Test
	public void startShowsGaugeAndStartsService() {
		ActivityController<M_B_Main_Page> controller = Robolectric.buildActivity(M_B_Main_Page.class).setup();
		M_B_Main_Page page = controller.get();

		assertNotNull(M_B_Main_Page.pw_ram);
		assertSame(page.findViewById(R.id.pw_ram), M_B_Main_Page.pw_ram);
		// The stored width equals the display metrics, which shows onCreate overwrote the reset
		// value of 0.
		assertEquals(page.getResources().getDisplayMetrics().widthPixels, M_B_Constant_Data.screenwidth);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(BatteryService.class.getName(), started.getComponent().getClassName());
		// The page only requests the start; building the service from that intent and running
		// startCommand is what sets isRunning.
		Robolectric.buildService(BatteryService.class, started).create().startCommand(0, 1);
		assertTrue(BatteryService.isRunning);

		controller.destroy();
		assertNull(M_B_Main_Page.pw_ram);
	}

	@Test
	public void bootStartsServiceOnlyWhenNotRunning() {
		// Once idling delivers the boot broadcast, the service start is requested, and with the
		// flag set to true no start is requested.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(BatteryService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		BatteryService.isRunning = true;
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedService());
	}
}
