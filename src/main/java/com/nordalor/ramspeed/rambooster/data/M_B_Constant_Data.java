package com.nordalor.ramspeed.rambooster.data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;

import com.nordalor.ramspeed.rambooster.BatteryService;

/**
 * Values and helpers shared by the app's screens, its service and its receiver.
 */
public class M_B_Constant_Data {
	public static int screenwidth;
	public static final String font_COPRGTB = "COPRGTB.TTF";
	public static final String font_COPRGTL = "COPRGTL.TTF";

	/* Starts BatteryService unless it already runs, so its receiver is registered once. */
	public static void connectToBatteryService(Context context) {
		if (!BatteryService.isRunning) {
			context.startService(new Intent(context, BatteryService.class));
		}
	}

	/* Bytes as one decimal and a unit: powers of 1000 (kB, MB) when si, of 1024 (KiB, MiB) else. */
	public static String humanReadableByteCount(long bytes, boolean si) {
		int unit = si ? 1000 : 1024;
		if (bytes < unit) {
			return bytes + " B";
		}
		// exp is the largest power of unit not above bytes: 1500 with si gives exp 1, so 1500 /
		// 1000 prints "1.5 kB".
		int exp = (int) (Math.log(bytes) / Math.log(unit));
		// A long stays below 1000^7 and 1024^7, so exp stays within 1..6 and exp - 1 within the
		// six prefix letters.
		String pre = (si ? "kMGTPE" : "KMGTPE").charAt(exp - 1) + (si ? "" : "i");
		// String.format uses the default locale, so the decimal separator can be a comma on some
		// devices.
		return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
	}

	/* The Typeface of the named font file in the app's assets. */
	public static Typeface font_style(Context context, String name) {
		return Typeface.createFromAsset(context.getAssets(), name);
	}
}
