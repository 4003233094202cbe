/*
 * Keeps a memory status running in the background by treating each battery-change broadcast as a
 * tick. Each tick reads free and total RAM, updates the shared progress wheel on M_B_Main_Page
 * when one exists, runs a cleanup once the saved due time has passed, and reposts an ongoing
 * notification. onStart must run before any tick, because it creates the preferences, editor and
 * notification manager the receiver relies on. A binder exposes the last computed free percentage
 * and a call that removes the notification.
 */
package com.nordalor.ramspeed.rambooster;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import com.nordalor.ramspeed.rambooster.data.M_B_Constant_Data;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;

public class BatteryService extends Service {

	/**
	 * Set true when the receiver is registered in onStart and false in onDestroy.
	 */
	public static boolean isRunning;
	private int display_Style_Unit;
	public static boolean plug_flag = false;
	/**
	 * Written only by memory_boosting; the receiver uses its own local of the same name.
	 */
	private long availableBytes;
	private long newtime;
	private SharedPreferences.Editor editor;
	private SharedPreferences preferences;
	/**
	 * Index 0 to 4 that selects the cleaning interval; it defaults to 1 when unset.
	 */
	private int automatic_Memory_Cleaning;
	/**
	 * Wall-clock milliseconds when the next automatic clean is due; the default of 0 makes the
	 * first tick clean.
	 */
	private long time_milisecond;
	Notification myNotification;
	NotificationManager manager;
	/**
	 * The same id is used to post and cancel, so each post replaces the previous notification.
	 */
	private int APP_ID = 10000;
	/**
	 * Last free-memory percentage; it is 0 until the first tick and is what the binder returns.
	 */
	private int currentPercent = 0;
	private long total_ram;
	/**
	 * Passed as the amount argument when freeStorage is invoked reflectively.
	 */
	private long CACHE_APP = Long.MAX_VALUE;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/* Receives Battery Information */
	private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			total_ram = getTotalRAM();
			MemoryInfo mi = new MemoryInfo();
			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(ACTIVITY_SERVICE);
			activityManager.getMemoryInfo(mi);
			long availableBytes = mi.availMem;
			Log.e("availableBytes", String.valueOf(availableBytes));

			display_Style_Unit = preferences.getInt("display_Style_Unit", 1);
			automatic_Memory_Cleaning = preferences.getInt(
					"automatic_Memory_Cleaning", 1);
			time_milisecond = preferences.getLong("time_milisecond", 0);

			// Multiplying by 100 in long before dividing keeps the fraction from truncating to 0.
			// For example, 1.5 GB free of 3 GB gives 50, and progress_value maps it onto 360
			// degrees as 50*360/100 = 180.
			currentPercent = (int) ((100 * availableBytes) / total_ram);
			int progress_value = currentPercent * 360 / 100;

			if (M_B_Main_Page.pw_ram != null) {
				M_B_Main_Page.pw_ram.setProgress(progress_value);
				// A unit setting of 1 shows a percentage, and any other value shows the free byte
				// count.
				if (display_Style_Unit == 1) {
					M_B_Main_Page.pw_ram.setText(currentPercent + " " + "%");
				} else {
					M_B_Main_Page.pw_ram
							.setText(M_B_Constant_Data.humanReadableByteCount(
									availableBytes, true));
				}
			}

			Log.e("System.currentTimeMillis()",
					String.valueOf(System.currentTimeMillis()));
			Log.e("time_milisecond", String.valueOf(time_milisecond));

			// Each branch cleans and then stores now plus its interval: 0 half a day, 1 one day, 2
			// two days, 3 four days, 4 seven days. For example, option 2 at time T stores T +
			// 172800000. Any other value neither cleans nor moves the due time. commit writes
			// synchronously, so the next tick sees the new time.
			if (System.currentTimeMillis() >= time_milisecond) {

				if (automatic_Memory_Cleaning == 0) {

					memory_boosting(context);
					newtime = AlarmManager.INTERVAL_HALF_DAY;
					newtime = System.currentTimeMillis() + newtime;
					editor.putLong("time_milisecond", newtime);
					editor.commit();
				} else if (automatic_Memory_Cleaning == 1) {

					memory_boosting(context);
					newtime = AlarmManager.INTERVAL_DAY;
					newtime = System.currentTimeMillis() + newtime;
					editor.putLong("time_milisecond", newtime);
					editor.commit();
				} else if (automatic_Memory_Cleaning == 2) {

					memory_boosting(context);
					newtime = AlarmManager.INTERVAL_DAY * 2;
					newtime = System.currentTimeMillis() + newtime;
					editor.putLong("time_milisecond", newtime);
					editor.commit();
				} else if (automatic_Memory_Cleaning == 3) {

					memory_boosting(context);
					newtime = AlarmManager.INTERVAL_DAY * 4;
					newtime = System.currentTimeMillis() + newtime;
					editor.putLong("time_milisecond", newtime);
					editor.commit();
				} else if (automatic_Memory_Cleaning == 4) {
					memory_boosting(context);
					newtime = AlarmManager.INTERVAL_DAY * 7;
					newtime = System.currentTimeMillis() + newtime;
					editor.putLong("time_milisecond", newtime);
					editor.commit();
				}
			}

			final Intent contentIntent = new Intent(context,
					M_B_Main_Page.class);

			// Tapping the notification opens the main page.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 1,
					contentIntent, 0);

			Notification.Builder builder = new Notification.Builder(context);
			builder.setAutoCancel(false);
			builder.setTicker("Memory Status");
			builder.setContentTitle(context.getResources().getString(
					R.string.your_Memory_status));
			builder.setContentText(context.getResources().getString(
					R.string.Memory_Status)
					+ " "
					+ String.valueOf(currentPercent)
					+ "%"
					+ context.getResources().getString(R.string.Free)
					+ " "
					+ M_B_Constant_Data.humanReadableByteCount(availableBytes,
							true));
			builder.setSmallIcon(R.drawable.icon48by48);
			builder.setContentIntent(pendingIntent);
			builder.setOngoing(true);
			builder.setNumber(100);
			builder.build();

			myNotification = builder.getNotification();
			// Reusing APP_ID replaces the notification on every tick instead of stacking new ones.
			manager.notify(APP_ID, myNotification);
		}

	};

	/* Binder exposing the memory status */
	private final Memory_Info.Stub binder = new Memory_Info.Stub() {
		// Returns the value cached by the last tick or clean, not a fresh reading.
		public int getPercent() {
			return getPercentFree();
		}

		public void stopNotification() {
			removeServiceNotification();
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering mirrors the registration in onStart before the flag and notification are
		// cleared.
		unregisterReceiver(mBatInfoReceiver);
		isRunning = false;
		removeServiceNotification();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// The receiver depends on the preferences and editor created here.
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		editor = preferences.edit();
		display_Style_Unit = preferences.getInt("display_Style_Unit", 1);

		Log.d("BATTERY_STAT", "battery service onCreate");
		isRunning = true;
		// The battery-changed broadcast is sticky, so registering delivers the current state at
		// once and gives an immediate first tick.
		registerReceiver(mBatInfoReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));

		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

	}

	// Returned through the binder
	private int getPercentFree() {
		return currentPercent;
	}

	/* Removes the Status bar notification of MemoryInfo */
	public void removeServiceNotification() {
		manager.cancel(APP_ID);

	}

	/**
	 * Takes the second whitespace-separated token of the first line and scales it by 1024. For
	 * example, "MemTotal: 2048000 kB" gives 2097152000 bytes. It returns -1 if the file cannot be
	 * read.
	 */
	public long getTotalRAM() {
		long initial_memory;
		try {
			String line;
			String path = "/proc/meminfo";
			FileReader fr = new FileReader(path);
			BufferedReader br = new BufferedReader(fr, 8192);
			line = br.readLine();
			String[] tokens = line.split("\\s+");
			// first line of /proc/meminfo is MemTotal in kB
			initial_memory = (Integer.valueOf(tokens[1]).intValue()) * 1024L;
			Log.e("initial_memory", String.valueOf(initial_memory));
			br.close();
		} catch (IOException e) {
			return -1;
		}
		return initial_memory;
	}

	/**
	 * First looks up a PackageManager method named freeStorage by reflection and invokes the first
	 * match, ignoring any failure. It then kills background processes for the package of every
	 * running process except one named process, and finally re-measures memory and refreshes the
	 * wheel. Only InterruptedException is caught here.
	 */
	public void memory_boosting(Context context) {

		try {
			ActivityManager activityManager = (ActivityManager) context
					.getSystemService(ACTIVITY_SERVICE);
			PackageManager pm = getPackageManager();
			Method[] methods = pm.getClass().getDeclaredMethods();
			for (Method m : methods) {
				Log.e("methods", m.getName());
				if (m.getName().equals("freeStorage")) {
					try {
						m.invoke(pm, CACHE_APP, null);
					} catch (Exception e) {

					}
					break;
				}
			}

			List<RunningAppProcessInfo> procInfo = activityManager
					.getRunningAppProcesses();
			Log.e("procInfo.size()", String.valueOf(procInfo.size()));
			for (int iCnt = 0; iCnt < procInfo.size(); iCnt++) {
				RunningAppProcessInfo myTaskInfo = procInfo.get(iCnt);
				String sProcessName = myTaskInfo.processName;

				// A process name such as "pkg:remote" reduces to its package part, "pkg".
				String[] tmp = myTaskInfo.processName.split(":");
				String sPackageName = tmp[0];

				if (!sProcessName.equals("com.guruinfomedia.memory.cache")) {
					activityManager.killBackgroundProcesses(sPackageName);
					activityManager.restartPackage(sPackageName);
				}
			}

			// A short pause before free memory is measured again.
			Thread.sleep(10);

			availableBytes = available_mem(context);

			if (M_B_Main_Page.pw_ram != null) {
				M_B_Main_Page.pw_ram.setVisibility(View.VISIBLE);
			}

			total_ram = getTotalRAM();

			// The same percent and 360-degree scaling as in the receiver.
			currentPercent = (int) ((availableBytes * 100) / total_ram);
			int progress_value = currentPercent * 360 / 100;

			if (M_B_Main_Page.pw_ram != null) {
				M_B_Main_Page.pw_ram.setProgress(progress_value);

				if (display_Style_Unit == 1) {
					M_B_Main_Page.pw_ram.setText(currentPercent + " " + "%");
				} else {
					M_B_Main_Page.pw_ram
							.setText(M_B_Constant_Data.humanReadableByteCount(
									availableBytes, true));
				}
			}

		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Free memory in bytes as reported by ActivityManager.
	 */
	public static long available_mem(Context context) {
		MemoryInfo mi = new MemoryInfo();
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(mi);
		long availableBytes = mi.availMem;
		Log.e("availableBytes", String.valueOf(availableBytes));

		return availableBytes;
	}
}
