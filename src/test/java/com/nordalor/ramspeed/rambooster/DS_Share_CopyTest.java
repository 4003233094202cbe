/*
 * Robolectric tests for the screen that shows one labelled value and copies or shares it. Each
 * test opens the screen with a label extra and an optional value extra, after starting the main
 * page so that the shared screen width is set. The tests check fonts, container width, clipboard
 * text, the toast and the send intent, and that both actions finish the screen.
 */
package com.nordalor.ramspeed.rambooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.text.ClipboardManager;
import android.widget.TextView;

import com.nordalor.ramspeed.rambooster.data.M_B_Constant_Data;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DS_Share_CopyTest {

	@Before
	public void mainPageSetsWidth() {
		// The static running flag persists across tests, so it is cleared before the main page
		// starts the service again.
		BatteryService.isRunning = false;
		// This screen sizes its container from the width the main page stores.
		Robolectric.buildActivity(M_B_Main_Page.class).setup();
	}

	private DS_Share_Copy open(String value) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DS_Share_Copy.class)
				.putExtra("str_lbl", "Model");
		// Leaving out str_data exercises the missing-value path.
		if (value != null) {
			intent.putExtra("str_data", value);
		}
		return Robolectric.buildActivity(DS_Share_Copy.class, intent).setup().get();
	}

	private String clipboard(DS_Share_Copy screen) {
		return ((ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
	}

	private Intent shared(DS_Share_Copy screen) {
		screen.findViewById(R.id.btn_Share).performClick();
		// Share must finish the screen and launch a chooser that wraps a send intent.
		assertTrue(screen.isFinishing());
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void showsAndCopies() {
		DS_Share_Copy screen = open("Pixel 9");
		TextView label = screen.findViewById(R.id.lbl_androiddata);
		TextView value = screen.findViewById(R.id.txt_androiddata);
		assertEquals("Model", label.getText().toString());
		assertEquals("Pixel 9", value.getText().toString());
		assertEquals(M_B_Constant_Data.font_COPRGTB, shadowOf(label.getTypeface()).getFontDescription().getFamilyName());
		assertEquals(M_B_Constant_Data.font_COPRGTL, shadowOf(value.getTypeface()).getFontDescription().getFamilyName());
		// The test display is under 480 pixels wide, and in that case the container is 50 pixels
		// narrower than the display.
		assertTrue(M_B_Constant_Data.screenwidth < 480);
		assertEquals(M_B_Constant_Data.screenwidth - 50,
				screen.findViewById(R.id.ll_share_main).getLayoutParams().width);

		screen.findViewById(R.id.btn_Copy).performClick();
		// The clipboard and the toast both use "label: value".
		assertEquals("Model: Pixel 9", clipboard(screen));
		assertEquals("Copied Model: Pixel 9 to the clipboard", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void sharesValueWithLabelAsSubject() {
		Intent send = shared(open("Pixel 9"));
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Pixel 9", send.getStringExtra(Intent.EXTRA_TEXT));
		// The subject wraps the label in single spaces.
		assertEquals(" Model ", send.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void missingValueIsASpace() {
		DS_Share_Copy screen = open(null);
		// A missing value becomes one space, so the copied text ends with two spaces after the
		// colon.
		assertEquals(" ", ((TextView) screen.findViewById(R.id.txt_androiddata)).getText().toString());
		screen.findViewById(R.id.btn_Copy).performClick();
		assertEquals("Model:  ", clipboard(screen));
		assertEquals(" ", shared(open(null)).getStringExtra(Intent.EXTRA_TEXT));
	}
}
