package com.nordalor.ramspeed.rambooster;

/** Memory status exposed by BatteryService's binder. */
interface Memory_Info {
	int getPercent();
	void stopNotification();
}
