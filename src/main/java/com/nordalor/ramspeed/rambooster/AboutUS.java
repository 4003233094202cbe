/*
 * Builds a settings-style about screen from a preference XML resource and wires four of its
 * entries to handlers that leave the app: the developer's page on the app store, an email chooser
 * addressed to a fixed contact, an editable share dialog, and this app's own store page. The web
 * store URL for this package is built once in onCreate before any listener is attached, and only
 * the share dialog reads it. Each handler returns false, so the click is not reported as consumed.
 */
package com.nordalor.ramspeed.rambooster;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

public class AboutUS extends PreferenceActivity {
	/**
	 * Web store URL ending in this package's name; it is filled in onCreate and read only by the
	 * share dialog text.
	 */
	private String APP_LINK;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every key looked up below must exist in this XML, because findPreference returns null
		// for an unknown key and the listener calls would then throw NullPointerException.
		addPreferencesFromResource(R.xml.preference);
		APP_LINK = "https://play.google.com/store/apps/details?id="
				+ getPackageName();

		Preference mailTo = findPreference("contactus");
		Preference shareapps = findPreference("shareapps");
		Preference RateThisapp = findPreference("RateThisapp");
		Preference MoreApps = findPreference("MoreApps");

		MoreApps.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// Any exception from starting the view intent, for example when no app handles the
				// URL, is swallowed, so the click then does nothing.
				try {

					Uri marketUri = Uri
							.parse("https://play.google.com/store/apps/developer?id=Example+Studio");
					Intent marketIntent = new Intent(Intent.ACTION_VIEW)
							.setData(marketUri);
					startActivity(marketIntent);
				} catch (Exception e) {
				}
				return false;
			}
		});

		mailTo.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				final Intent sendIntent = new Intent(Intent.ACTION_SEND);
				// The message carries a fixed recipient and a subject naming the app, and its body
				// is left empty for the user to fill in.
				sendIntent.setType("text/html");
				String[] aEmailList = { "contact@example.com" };
				sendIntent.putExtra(Intent.EXTRA_EMAIL,
						aEmailList);
				sendIntent.putExtra(Intent.EXTRA_SUBJECT,
						"Contact from - " + getString(R.string.app_name));
				String body = "";
				sendIntent.putExtra(Intent.EXTRA_TEXT, body);
				// The chooser lets the user pick which mail app sends the message.
				startActivity(Intent.createChooser(sendIntent, "Send email..."));
				return false;
			}
		});

		shareapps.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				LayoutInflater li = LayoutInflater.from(AboutUS.this);
				// Inflated with a null parent because the dialog supplies the container through
				// setView.
				View promptsView = li.inflate(R.layout.edit, null);
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						AboutUS.this);
				alertDialogBuilder.setTitle(getString(R.string.app_name));
				alertDialogBuilder.setView(promptsView);
				final EditText edtText = (EditText) promptsView
						.findViewById(R.id.edtName);
				// The default share text joins the top string, app name, middle string, store link
				// and bottom string with single spaces, and the user can edit it before sending.
				String body = getString(R.string.Share_App_Body_top) + " "
						+ getString(R.string.app_name) + " "
						+ getString(R.string.Share_App_Body_middle) + " "
						+ APP_LINK + " "
						+ getString(R.string.Share_App_Body_bottom);
				edtText.setText(body);
				alertDialogBuilder
						.setCancelable(false)
						.setPositiveButton(getString(R.string.Send),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										// The text is read when Send is pressed, so any edits the
										// user made are what gets shared.
										final String finalString = edtText
												.getText().toString();
										final Intent email = new Intent(
												Intent.ACTION_SEND);
										email.setType("text/plain");
										email.putExtra(Intent.EXTRA_EMAIL, "");
										// The chooser is started with a new-task flag on the
										// intent.
										email.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										email.putExtra(
												Intent.EXTRA_SUBJECT,
												" "
														+ getString(R.string.app_name)
														+ " "
														+ getString(R.string.Share_Andoird)
														+ getString(R.string.Share_Application));
										email.putExtra(Intent.EXTRA_TEXT,
												finalString);
										// If no app can receive the send intent, the exception is
										// swallowed and the dialog simply closes.
										try {
											startActivity(Intent.createChooser(
													email, "Send Message..."));
										} catch (ActivityNotFoundException ex) {
										}
									}
								})
						.setNegativeButton(getString(R.string.Cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int id) {
										dialog.cancel();
									}
								});
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
				return false;
			}
		});

		RateThisapp.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				try {

					// The market scheme opens the store app directly; if nothing handles it, the
					// exception is swallowed and no web link is tried.
					Uri marketUri = Uri.parse(String.format(
							"market://details?id=%s", getPackageName()));
					Intent marketIntent = new Intent(Intent.ACTION_VIEW)
							.setData(marketUri);
					startActivity(marketIntent);
				} catch (Exception e) {
				}
				return false;
			}
		});

	}

}
