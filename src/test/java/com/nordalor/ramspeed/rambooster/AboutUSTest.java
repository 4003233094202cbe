/*
 * Robolectric tests for the about screen's preference entries. Each tap calls the preference's
 * click listener directly and reads back the next activity the screen started. The tests check the
 * view, rating and mail intents, that an entry whose intent no activity resolves launches nothing,
 * and that the share dialog sends the edited text or, when cancelled, nothing.
 */
package com.nordalor.ramspeed.rambooster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutUSTest {
	private final AboutUS about = Robolectric.buildActivity(AboutUS.class).setup().get();

	/**
	 * Calls the listener instead of performing a UI click, then pops the next started activity,
	 * which is null when the listener launched nothing.
	 */
	private Intent tap(String key) {
		Preference preference = about.findPreference(key);
		preference.getOnPreferenceClickListener().onPreferenceClick(preference);
		return shadowOf(about).getNextStartedActivity();
	}

	/**
	 * Fails unless the intent is a chooser, then returns the wrapped intent that the chooser
	 * offers.
	 */
	private static Intent chosen(Intent chooser) {
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void entriesAskForTheirIntents() {
		Intent more = tap("MoreApps");
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertEquals("https://play.google.com/store/apps/developer?id=Example+Studio", more.getDataString());

		Intent rate = tap("RateThisapp");
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.nordalor.ramspeed.rambooster", rate.getDataString());

		Intent mail = chosen(tap("contactus"));
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] { "contact@example.com" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Contact from - RAM Booster", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		// With activity checking on, the shadow refuses intents that no installed activity
		// resolves, so the rate entry must start nothing and must not throw.
		shadowOf(about.getApplication()).checkActivities(true);
		assertNull(tap("RateThisapp"));
	}

	@Test
	public void shareDialogSendsEditedTextOrNothing() {
		// Share starts no activity at first; it only shows a dialog whose text field is prefilled
		// with the store link checked below.
		assertNull(tap("shareapps"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("RAM Booster", shadowOf(dialog).getTitle().toString());
		EditText edit = dialog.findViewById(R.id.edtName);
		assertTrue(edit.getText().toString()
				.contains("https://play.google.com/store/apps/details?id=com.nordalor.ramspeed.rambooster"));
		edit.setText("Try this one");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the dialog's posted button handling before the launched
		// intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent share = chosen(shadowOf(about).getNextStartedActivity());
		assertEquals("Try this one", share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(" RAM Booster for Android application", share.getStringExtra(Intent.EXTRA_SUBJECT));

		tap("shareapps");
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button must dismiss the dialog and launch nothing.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(about).getNextStartedActivity());
	}
}
