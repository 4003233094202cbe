/*
 * Sets up the gauge screen: it inflates the layout, publishes the wheel through a static field,
 * stores the display width in the shared data class and starts the service unless it already runs.
 */
package com.nordalor.ramspeed.rambooster;

import android.app.Activity;
import android.os.Bundle;

import com.nordalor.ramspeed.rambooster.data.M_B_Constant_Data;
import com.todddavies.components.progressbar.ProgressWheel;

/**
 * Main page: shows the free-memory gauge that BatteryService updates and starts that service.
 */
public class M_B_Main_Page extends Activity {
	public static ProgressWheel pw_ram;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.m_b_main_page);
		pw_ram = (ProgressWheel) findViewById(R.id.pw_ram);
		M_B_Constant_Data.screenwidth = getWindowManager().getDefaultDisplay().getWidth();
		M_B_Constant_Data.connectToBatteryService(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared on destroy so the static field never keeps a dead page's view, which means any
		// reader of pw_ram must handle null.
		pw_ram = null;
	}
}
