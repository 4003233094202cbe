/*
 * Forwards every broadcast it receives to M_B_Constant_Data.connectToBatteryService, ignoring the
 * intent's contents.
 */
package com.nordalor.ramspeed.rambooster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nordalor.ramspeed.rambooster.data.M_B_Constant_Data;

public class BatteryReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
			M_B_Constant_Data.connectToBatteryService(context);
		}
}
